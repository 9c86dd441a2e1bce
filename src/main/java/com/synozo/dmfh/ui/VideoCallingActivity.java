/*
 * Runs a one-to-one video consultation with text and image chat for either the patient or the
 * doctor side, using TwilioHelper for the room and the chat channel. A normal launch passes tokens
 * and appointment data in the intent, and onCreate goes straight to init, initView and
 * clickEvents. A launch from a call notification first checks camera and microphone permission,
 * fetches the appointment, asks the server to start the call, then feeds the returned tokens into
 * init on this same instance. Room and chat callbacks update the remote video view and the shared
 * messages list, and any disconnect or hang-up goes through setIntentResult and finish. Static
 * fields expose the current instance, a running flag and the doctor-side appointment id to other
 * components, and checkEndCallService starts EndCallService at most once per instance.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.ChatListAdepter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.RequestForDownloadListners;
import com.synozo.dmfh.interfaces.VCListners;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.model.VC.ChatDetail;
import com.synozo.dmfh.model.VC.ChatModel;
import com.synozo.dmfh.model.VC.VideoDetail;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.services.EndCallService;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.ImageFilePath;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.TwilioUtils.TwilioHelper;
import com.synozo.dmfh.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;
import com.twilio.chat.StatusListener;
import com.twilio.video.Participant;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoTextureView;
import com.twilio.video.VideoTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements VCListners so TwilioHelper can deliver chat history, live messages and image-send
 * results here. Implements RequestForDownloadListners so the chat adapter can ask this screen to
 * download an attached image.
 */
public class VideoCallingActivity extends AppCompatActivity implements VCListners, RequestForDownloadListners {

    /**
     * Points at the live instance so the static PatientRejectCallReceiver can reach it; the only
     * assignment in this class is in onCreate.
     */
    private static VideoCallingActivity videoCallingActivity;
    /**
     * True between onResume and onPause, so other components can tell whether this call screen is
     * in the foreground.
     */
    private static boolean videoCallingActivityRunning;

    /**
     * Returns whatever instance onCreate last registered, which may be a finished activity if
     * nothing has replaced it since.
     */
    public static VideoCallingActivity getVideoCallingActivity() {
        return videoCallingActivity;
    }

    public static void setVideoCallingActivity(VideoCallingActivity videoCallingActivity) {
        VideoCallingActivity.videoCallingActivity = videoCallingActivity;
    }



    /**
     * vtvLocal shows the camera preview handed to initVideoSDK, and vtvRemote shows the first
     * subscribed remote video track.
     */
    private VideoTextureView vtvLocal, vtvRemote;
    private RecyclerView rvChatList;
    private LinearLayout llBack,llWaitingForPatient;
    private RelativeLayout rlChat;
    private ImageView ivChatToggle, ivVideoOnOff, ivAudioOnOff, ivEndCall, ivSwitchCamera,ivSendAttachment;

    private FrameLayout flSwitchCamera;
    private TextView tvSend, tvDoctorSpeciality, tvDoctorName, tvUserName,tvPatientNameWaiting;
    private EditText etMessage;
    /**
     * The same list object is handed to ChatListAdepter in initView, so it must be changed in
     * place with clear and add; assigning a new list would leave the adapter showing stale data.
     */
    private ArrayList<ChatModel> messages = new ArrayList<>();
    /**
     * Collects only messages that arrive live during this session, never the loaded history, and
     * is forwarded to EndCallService on the doctor side when the call actually started.
     */
    private ArrayList<ChatModel> newMessages = new ArrayList<>();
    private ViewAllAppointmentModel viewallAppointmentModel;
    private UpcomingAppointmentList upcomingAppointment;
    private ChatListAdepter adepter;
    /**
     * Maps a remote participant to the view its video is drawn in, so removeParticipantVideo can
     * find the view and the track stored in its tag.
     */
    private Map<Participant, VideoTextureView> videoViewMap = new HashMap<>();
    /**
     * Holds the result of disconnectFromRoom in onDestroy; while it is true, onDisconnected skips
     * configureAudio(false).
     */
    private boolean disconnectedFromOnDestroy;
    /**
     * dateStartCall is set the first time remote video is attached and stays null if nobody ever
     * joined; dateEndCall is set by setIntentResult.
     */
    private Date dateStartCall, dateEndCall;
    /**
     * Guards checkEndCallService, which both onDisconnected and onDestroy call, so the end-call
     * service is started at most once.
     */
    private boolean isEndCallServiceCalled = false;
    private RemoteParticipant remoteParticipant;
    /**
     * Filled from intent extras in init; getStringExtra returns null for a missing key, so these
     * empty defaults do not survive a launch without the extras.
     */
    private String chatToken = "", channelSid = "", videoToken = "", roomSid = "";

    private boolean isPatient;
    private TwilioHelper twilioHelper;
    private String name = "", speciality = "", difference = "";
    private MyPreferences myPreferences;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays false until onAllMessageGet has loaded the history; onNewMessageGet ignores messages
     * until then.
     */
    private boolean isChatEnabled = false;

    /**
     * Registered in onResume and unregistered in onPause, so the headset and Bluetooth receivers
     * are only active while the screen is in the foreground.
     */
    private BecomingNoisyReceiver myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();
    private BluetoothChangeReceiver bluetoothAudioStreamReceiver = new BluetoothChangeReceiver();
    /**
     * ACTION_HEADSET_PLUG fires when a wired headset is plugged in or removed.
     */
    private IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
    /**
     * Bluetooth ACL connect and disconnect actions are added in init, before onResume registers
     * the receiver with this filter.
     */
    private IntentFilter intentFilterBluetooth = new IntentFilter();
    /**
     * Remembers the user's mute choice so onResume can restore it after onPause forced audio off.
     */
    private boolean audioCurrentStage = true;
    /**
     * Request codes: 459 is used for the camera and microphone request and the settings screen,
     * and 460 for the attachment permissions request.
     */
    private int PERMISSION_FOR_CAMERA_AND_AUDIO = 459, PERMISSION_FOR_CAMERA_AND_WRITE = 460;
    public static final String PatientRejectCallBroadcastReceiverForVideoCall = "PatientRejectCallBroadcastReceiverForVideoCall";
    /**
     * Set once the patient-busy broadcast arrives; checkEndCallService then reports
     * isDoctorRejectCall as false instead of true.
     */
    private boolean isPatientRejectCallOrBusy = false;
    /**
     * Set only on the doctor side in init, and read by other components through
     * getAppointmentIdFromVideoCallScreen; it is 0 until then.
     */
    private static int appointmentId;
    /**
     * True only when the patient call was started through the notification flow in
     * startCallFromPatient; it enables the call-summary toast in setIntentResult.
     */
    private boolean isFromVcCallUIScreen = false;
    private boolean isAllowCameraRecordAudioPermission = false;
    /**
     * Tracks whether the user left local video on; onResume replays the toggle when it is false.
     */
    private boolean lastVideoState = true;

    /**
     * Base name for an outgoing image; onActivityResult resets it on every successful result
     * before choosing a source.
     */
    private String imageName = "";
    private String picUri = "";
    private String tempImgKey = "temporary.jpg";
    /**
     * Absolute path of the camera temp file, kept because the camera writes to that file and
     * onActivityResult must read it back.
     */
    private String filePath = "";
    private File file = null;
    private File storageDir = null;

    /**
     * Reads the foreground flag maintained by onResume and onPause.
     */
    public static boolean isVideoCallingActivityRunning() {
        return videoCallingActivityRunning;
    }

    public static void setVideoCallingActivityRunning(boolean videoCallingActivityRunning) {
        VideoCallingActivity.videoCallingActivityRunning = videoCallingActivityRunning;
    }

    /**
     * Returns the doctor-side appointment id, or 0 if no doctor call has been set up in this
     * process.
     */
    public static int getAppointmentIdFromVideoCallScreen() {
        return appointmentId;
    }

    public static void setAppointmentId(int appointmentId) {
        VideoCallingActivity.appointmentId = appointmentId;
    }

    //Broad cast receiver methods
    public static class PatientRejectCallReceiver extends BroadcastReceiver {


        /**
         * Runs on the registered activity instance, so it depends on onCreate having called
         * setVideoCallingActivity first.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            getVideoCallingActivity().onReceiverGet(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any configuration it applies is in place when the layout
        // is inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_video_calling);
        // Registers this instance before any broadcast can be routed through
        // PatientRejectCallReceiver.
        setVideoCallingActivity(this);


        myPreferences = new MyPreferences(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // On the notification path, the appointment id comes from the appId extra and defaults to
        // 0. init and clickEvents are postponed until startCallFromPatient has tokens.
        if (getIntent() != null && getIntent().getBooleanExtra("IS_FROM_CALL_NOTIFICATION", false)) {
            if (checkPermissionForCameraAndMicrophone()) {
                getAppointmentDetails(getIntent().getIntExtra("appId", 0));
            } else {
                // The outcome returns later through onRequestPermissionsResult or
                // onActivityResult, and both call getAppointmentDetails on success.
                requestPermissionForCameraAndMicrophone();
            }
        } else {
            // On a direct launch the intent already carries tokens and appointment data, so the
            // call starts right away.
            init(getIntent());
            clickEvents();
        }
    }

    /**
     * Copies tokens and the role from the intent, then loads the appointment model that matches
     * the role. Only the doctor side receives the room and channel SIDs and publishes the
     * appointment id. It ends by calling initView, which connects to the room.
     */
    private void init(Intent intent) {
        chatToken = intent.getStringExtra("VCChatToken");
        videoToken = intent.getStringExtra("VCVideoCallToken");
        // Defaults to the patient side when the isPatient extra is missing.
        isPatient = intent.getBooleanExtra("isPatient", true);
        intentFilterBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilterBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Patient launches carry a ViewAllAppointmentModel and the doctor's name; doctor launches
        // carry an UpcomingAppointmentList and the patient's name.
        if (isPatient) {
            viewallAppointmentModel = (ViewAllAppointmentModel) intent.getSerializableExtra("appointmentDetails");
            if (intent.hasExtra("isFromVCCallUIScreen"))
                isFromVcCallUIScreen = intent.getBooleanExtra("isFromVCCallUIScreen", false);
            if (viewallAppointmentModel != null) {
                name = viewallAppointmentModel.getDoctorName();

            }
        } else {
            upcomingAppointment = (UpcomingAppointmentList) intent.getSerializableExtra("appointmentDetails");
            if (upcomingAppointment != null) {
                name = upcomingAppointment.getPatientName();
                // The room and channel SIDs are only read on the doctor side; checkEndCallService
                // is the only reader and forwards them to EndCallService.
                roomSid = intent.getStringExtra("VCRoomSID");
                channelSid = intent.getStringExtra("VCChannelSID");

                setAppointmentId(upcomingAppointment.getApptAllocationId());

            }
        }
        initView();
    }

    /**
     * Binds the views and attaches the chat adapter to the shared messages list. If the device is
     * online, it creates TwilioHelper with the appointment allocation id and starts both the video
     * and chat SDKs. If offline, it sets the activity result and closes the screen.
     */
    private void initView() {
        rvChatList = findViewById(R.id.rvChatList);
        llBack = findViewById(R.id.llBack);
        rlChat = findViewById(R.id.rlChat);
        ivChatToggle = findViewById(R.id.ivChatToggle);
        ivSwitchCamera = findViewById(R.id.ivSwitchCamera);
        flSwitchCamera = findViewById(R.id.flSwitchCamera);
        ivVideoOnOff = findViewById(R.id.ivVideoOnOff);
        ivAudioOnOff = findViewById(R.id.ivAudioOnOff);
        ivEndCall = findViewById(R.id.ivEndCall);
        llWaitingForPatient=findViewById(R.id.llWaitingForPatient);
        tvPatientNameWaiting=findViewById(R.id.tvPatientNameWaiting);
        tvUserName = findViewById(R.id.tvUserName);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        tvDoctorSpeciality = findViewById(R.id.tvDoctorSpeciality);
        tvSend = findViewById(R.id.tvSend);
        etMessage = findViewById(R.id.etMessage);

        vtvLocal = findViewById(R.id.vtvLocal);
        vtvRemote = findViewById(R.id.vtvRemote);

        ivSendAttachment = findViewById(R.id.ivSendAttachment);

        // The activity is passed as the download listener, so adapter clicks on media reach
        // onDownloadRequested.
        adepter = new ChatListAdepter(this, messages, this);
        rvChatList.setAdapter(adepter);
        // The patient sees the speciality line; the doctor instead gets the patient's name on the
        // waiting panel that stays up until remote video appears.
        if (isPatient) {
            tvDoctorSpeciality.setVisibility(View.VISIBLE);
            tvDoctorSpeciality.setText(speciality);
        }else {
            tvPatientNameWaiting.setText(name);
            tvDoctorSpeciality.setVisibility(View.GONE);
        }
        tvUserName.setText(name);
        tvDoctorName.setText(name);
        if (Connectivity.isConnected(this)) {
            // The connecting progress stays up until the room listener calls onConnected or
            // onConnectFailure.
            StaticData.isProgressShow(this, getResources().getString(R.string.connecting));
            if (isPatient)
                twilioHelper = new TwilioHelper(this, viewallAppointmentModel.getApptAllocationId() + "", this);
            else
                twilioHelper = new TwilioHelper(this, upcomingAppointment.getApptAllocationId() + "", this);
            // roomListener() routes every connection event back to this activity, and vtvLocal
            // receives the local camera preview.
            twilioHelper.initVideoSDK(videoToken, roomListener(), vtvLocal);
            // Chat history and later messages arrive through onAllMessageGet and onNewMessageGet.
            twilioHelper.initChatSDK(chatToken);
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            setIntentResult();
            finish();
        }
    }

    /**
     * Wires the call controls. It must run after initView, because the handlers use twilioHelper
     * and the bound views.
     */
    private void clickEvents() {
        // The icon and the camera-switch visibility follow the state returned by
        // toggleVideoAvailability rather than a guessed state, and lastVideoState records it for
        // onResume.
        ivVideoOnOff.setOnClickListener(v -> {
            boolean on = twilioHelper.toggleVideoAvailability();
            if (on) {
                lastVideoState = true;
                ivVideoOnOff.setImageDrawable(getResources().getDrawable(R.drawable.video_on, null));
                ivSwitchCamera.setVisibility(View.VISIBLE);
                flSwitchCamera.setVisibility(View.VISIBLE);
            } else {
                lastVideoState = false;
                ivVideoOnOff.setImageDrawable(getResources().getDrawable(R.drawable.video_off, null));
                ivSwitchCamera.setVisibility(View.GONE);
                flSwitchCamera.setVisibility(View.GONE);
            }
        });

        // audioCurrentStage keeps the returned state, so onResume restores mute or unmute after
        // onPause forced audio off.
        ivAudioOnOff.setOnClickListener(v -> {
            boolean on = twilioHelper.toggleAudioAvailability();
            audioCurrentStage = on;
            if (on)
                ivAudioOnOff.setImageDrawable(getResources().getDrawable(R.drawable.audio_on, null));
            else
                ivAudioOnOff.setImageDrawable(getResources().getDrawable(R.drawable.audio_off, null));
        });

        // The chat button stays disabled until onAllMessageGet enables it, so the panel cannot
        // open before the history is loaded.
        ivChatToggle.setEnabled(false);
        ivChatToggle.setOnClickListener(v -> {
            rlChat.setVisibility(View.VISIBLE);
            ivChatToggle.setImageResource(R.drawable.chat_enable);
        });

        // Hides the chat panel and the keyboard without leaving the call.
        llBack.setOnClickListener(v -> {
            StaticData.hideKeyboard(this);
            rlChat.setVisibility(View.GONE);
            ivChatToggle.setImageResource(R.drawable.chat_enable);
        });

        // The analytics call sits in a try block so a logging failure cannot stop the hang-up.
        // setIntentResult runs before finish so the caller receives the start and end times.
        ivEndCall.setOnClickListener(v -> {
            try {
                if (firebaseAnalytics != null) {
                    if (isPatient) {
                        Bundle params = new Bundle();
                        firebaseAnalytics.logEvent("end_vc_patient", params);
                    } else {
                        Bundle params = new Bundle();
                        firebaseAnalytics.logEvent("end_vc_doctor", params);
                    }
                }
            } catch (Exception e) {
                Log.e("FirebaseAnalytics", e.toString());
            }
            setIntentResult();
            finish();
        });

        ivSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twilioHelper.switchCamera();
            }
        });

        // Sends only non-blank text, trimmed, and clears the field after handing it to
        // twilioHelper. When offline, the text stays in the field and a toast explains why.
        tvSend.setOnClickListener(v -> {
            if (Connectivity.isConnected(this)) {
                if (etMessage.getText().toString().trim().length() > 0) {
                    twilioHelper.sendMessage(etMessage.getText().toString().trim());
                    etMessage.setText("");
                }
            } else {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            }
        });

        // Needs camera plus storage read and write; if any is missing, EasyPermissions asks with
        // request code 460, which onRequestPermissionsResult turns back into showImageDialog.
        ivSendAttachment.setOnClickListener(v -> {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Already have permission, do the thing
                showImageDialog();
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.camera_file_permission),
                        PERMISSION_FOR_CAMERA_AND_WRITE, perms);
            }
        });
    }

    /**
     * Looks only at the participant's first video publication. If it is already subscribed, the
     * video is attached now and the call start time is stamped. The listener is set in every case,
     * so a track subscribed later still arrives through onVideoTrackSubscribed.
     */
    public void addRemoteParticipant(RemoteParticipant remoteParticipant) {
        if (remoteParticipant.getRemoteVideoTracks().size() > 0) {
            RemoteVideoTrackPublication remoteVideoTrackPublication =
                    remoteParticipant.getRemoteVideoTracks().get(0);
            if (remoteVideoTrackPublication.isTrackSubscribed()) {
                if (dateStartCall == null)
                    dateStartCall = Calendar.getInstance().getTime();
                addRemoteParticipantVideo(remoteParticipant, remoteVideoTrackPublication.getRemoteVideoTrack());
            }
        }
        remoteParticipant.setListener(remoteParticipantListener());
    }

    /**
     * Hides the doctor's waiting panel and stamps the start time if it is still unset. It then
     * draws the track into vtvRemote, storing the track in the view tag so removal can find it.
     */
    private void addRemoteParticipantVideo(RemoteParticipant remoteParticipant, VideoTrack videoTrack) {
        if(!isPatient)
        {
            llWaitingForPatient.setVisibility(View.GONE);
        }
        if (dateStartCall == null)
            dateStartCall = Calendar.getInstance().getTime();
        // The tag is what removeParticipantVideo casts back to VideoTrack to detach the sink.
        vtvRemote.setTag(videoTrack);
        vtvRemote.setVisibility(View.VISIBLE);
        videoTrack.addSink(vtvRemote);
        videoViewMap.put(remoteParticipant, vtvRemote);
        // Kept so onResume and onPause can switch this participant's audio playback on and off.
        this.remoteParticipant = remoteParticipant;
    }

    /**
     * Only detaches video when the first video publication exists and is subscribed, mirroring the
     * condition under which addRemoteParticipant attached it.
     */
    private void removeRemoteParticipant(RemoteParticipant remoteParticipant) {
        if (remoteParticipant.getRemoteVideoTracks().isEmpty()) {
            return;
        }
        RemoteVideoTrackPublication remoteVideoTrackPublication = remoteParticipant.getRemoteVideoTracks().get(0);
        if (!remoteVideoTrackPublication.isTrackSubscribed()) {
            return;
        }
        removeParticipantVideo(remoteParticipant);
    }

    /**
     * Detaches the track from its view, clears the tag and map entry, and hides the view. It
     * relies on the participant having an entry in videoViewMap.
     */
    private void removeParticipantVideo(RemoteParticipant remoteParticipant) {
        VideoTextureView videoView = videoViewMap.get(remoteParticipant);
        ((VideoTrack) videoView.getTag()).removeSink(videoView);
        videoView.setTag(null);
        videoViewMap.remove(remoteParticipant);
        videoView.setVisibility(View.GONE);
    }

    /**
     * Builds the listener passed to initVideoSDK. The connect, reconnect and participant callbacks
     * drive the UI, and every terminal event sets the result and finishes.
     */
    private Room.Listener roomListener() {
        return new Room.Listener() {
            @Override
            public void onConnected(@NonNull Room room) {
                StaticData.isProgressCancel();
                twilioHelper.setLocalParticipant(room.getLocalParticipant());
                if (room.getRemoteParticipants().size() > 0) {
                    addRemoteParticipant(room.getRemoteParticipants().get(0));
                }else
                {
                    if(!isPatient)
                        llWaitingForPatient.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReconnecting(@NonNull Room room, @NonNull TwilioException twilioException) {
                if (Connectivity.isConnected(VideoCallingActivity.this)) {
                    StaticData.isProgressShow(VideoCallingActivity.this, getResources().getString(R.string.connecting));
                } else {
                    StaticData.showToast(VideoCallingActivity.this, getResources().getString(R.string.internetnotavailable));
                    setIntentResult();
                    finish();
                }
            }

            @Override
            public void onReconnected(@NonNull Room room) {
                StaticData.isProgressCancel();
                twilioHelper.setLocalParticipant(room.getLocalParticipant());
                if (room.getRemoteParticipants().size() > 0) {
                    addRemoteParticipant(room.getRemoteParticipants().get(0));
                }
            }

            @Override
            public void onConnectFailure(@NonNull Room room, @NonNull TwilioException error) {
                StaticData.isProgressCancel();
                Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                setIntentResult();
                finish();
            }

            @Override
            public void onDisconnected(@NonNull Room room, TwilioException error) {
                twilioHelper.setLocalParticipant(null);
                twilioHelper.setRoom(null);
                if (!disconnectedFromOnDestroy) {
                    twilioHelper.configureAudio(false);
                }
                setIntentResult();
                checkEndCallService();
                finish();
            }

            @Override
            public void onParticipantConnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {
                addRemoteParticipant(remoteParticipant);
            }

            @Override
            public void onParticipantDisconnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {
                removeRemoteParticipant(remoteParticipant);
                setIntentResult();
                finish();
            }

            @Override
            public void onRecordingStarted(@NonNull Room room) {

            }

            @Override
            public void onRecordingStopped(@NonNull Room room) {

            }

        };
    }

    /**
     * Only onVideoTrackSubscribed does work; audio plays through the SDK without handling here,
     * and the other track events are ignored.
     */
    private RemoteParticipant.Listener remoteParticipantListener() {
        return new RemoteParticipant.Listener() {
            @Override
            public void onAudioTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {

            }

            @Override
            public void onAudioTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull RemoteAudioTrack remoteAudioTrack) {

            }

            @Override
            public void onAudioTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onAudioTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {

            }

            @Override
            public void onAudioTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull RemoteAudioTrack remoteAudioTrack) {

            }

            @Override
            public void onDataTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onDataTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onDataTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onAudioTrackEnabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {

            }

            @Override
            public void onAudioTrackDisabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {

            }

            @Override
            public void onVideoTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull RemoteVideoTrack remoteVideoTrack) {
                // Covers the case where the participant was known before its video subscription
                // completed, so addRemoteParticipant could not attach it yet.
                addRemoteParticipantVideo(remoteParticipant, remoteVideoTrack);
            }

            @Override
            public void onVideoTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onVideoTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull RemoteVideoTrack remoteVideoTrack) {

            }

            @Override
            public void onVideoTrackEnabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackDisabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }
        };
    }

    @Override
    public void onAllMessageGet(List<Message> messages) {
        isChatEnabled = true;
        ivChatToggle.setEnabled(true);
        ivChatToggle.setImageResource(R.drawable.chat_enable);
        this.messages.clear();
        ChatModel model;
        for (int i = 0; i < messages.size(); i++) {
            model = new ChatModel();
            if (messages.get(i).hasMedia()) {
                model.setHasMedia(true);
                model.setMessageMedia(messages.get(i).getMedia());
            } else {
                model.setHasMedia(false);
                model.setMessage(messages.get(i).getMessageBody());
            }
            // The same created date is stored three ways: raw, converted by dateToUTC, and
            // formatted by getChatTime for display.
            model.setDateTime(messages.get(i).getDateCreatedAsDate());
            model.setUtcDate(StaticData.dateToUTC(messages.get(i).getDateCreatedAsDate()));
            model.setChatTime(StaticData.getChatTime(messages.get(i).getDateCreatedAsDate()));
            model.setFromMe(isMessageFromMySide(messages.get(i)));
            this.messages.add(model);
        }
        adepter.notifyDataSetChanged();
    }

    @Override
    public void onNewMessageGet(Message message) {
        if (isChatEnabled) {
            ChatModel model = new ChatModel();
            if (message.hasMedia()) {
                model.setHasMedia(true);
                model.setMessageMedia(message.getMedia());
            } else {
                model.setHasMedia(false);
                model.setMessage(message.getMessageBody());
            }
            model.setDateTime(message.getDateCreatedAsDate());
            model.setUtcDate(StaticData.dateToUTC(message.getDateCreatedAsDate()));
            model.setChatTime(StaticData.getChatTime(message.getDateCreatedAsDate()));
            model.setFromMe(isMessageFromMySide(message));
            messages.add(model);
            newMessages.add(model);
            adepter.notifyDataSetChanged();
            rvChatList.scrollToPosition(messages.size() - 1);
            // The new-message icon appears only when the panel is hidden and the message came from
            // the other side; the user's own messages never raise it.
            if (rlChat.getVisibility() != View.VISIBLE && !model.isFromMe()) {
                ivChatToggle.setEnabled(true);
                ivChatToggle.setImageResource(R.drawable.chat_new);
            }
        }
    }

    @Override
    protected void onResume() {
        if (twilioHelper != null) {
            twilioHelper.gainVideoTrack();
            twilioHelper.setAudioAvailability(audioCurrentStage);
        }
        registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
        registerReceiver(bluetoothAudioStreamReceiver, intentFilterBluetooth);

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        if (remoteParticipant != null && remoteParticipant.getRemoteAudioTracks() != null) {
            for (int i = 0; i < remoteParticipant.getRemoteAudioTracks().size(); i++) {
                RemoteAudioTrack remoteAudioTrack = remoteParticipant.getRemoteAudioTracks().get(i).getRemoteAudioTrack();
                if (remoteAudioTrack != null)
                    remoteAudioTrack.enablePlayback(true);
            }
        }
        // When video was off before the pause, a simulated click runs the toggle handler again,
        // which sets the icons and lastVideoState from the state the helper returns.
        if (!lastVideoState)
            ivVideoOnOff.callOnClick();
        setVideoCallingActivityRunning(true);
        super.onResume();
    }

    @Override
    protected void onPause() {

        if (twilioHelper != null) {
            twilioHelper.releaseVideoTrack();
            twilioHelper.setAudioAvailability(false);
        }

        if (remoteParticipant != null && remoteParticipant.getRemoteAudioTracks() != null) {
            for (int i = 0; i < remoteParticipant.getRemoteAudioTracks().size(); i++) {
                RemoteAudioTrack remoteAudioTrack = remoteParticipant.getRemoteAudioTracks().get(i).getRemoteAudioTrack();
                if (remoteAudioTrack != null)
                    remoteAudioTrack.enablePlayback(false);
            }
        }

        // These calls assume each receiver was registered in the matching onResume.
        unregisterReceiver(myNoisyAudioStreamReceiver);
        unregisterReceiver(bluetoothAudioStreamReceiver);
        unregisterReceiver(mReceiver);
        setVideoCallingActivityRunning(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (twilioHelper != null) {
            // The returned flag tells onDisconnected, which may fire during teardown, to skip its
            // audio reset.
            disconnectedFromOnDestroy = twilioHelper.disconnectFromRoom();
            twilioHelper.shutDownTwilioService();
            checkEndCallService();
        }
        super.onDestroy();
    }

    /**
     * Starts EndCallService as a foreground service at most once. The doctor side sends the
     * appointment, SIDs, reject flag and call data; the patient side sends only the appointment
     * and role. Any exception is caught and logged so teardown continues.
     */
    private void checkEndCallService(){
        try {
            if (!isEndCallServiceCalled && !isPatient) {
                isEndCallServiceCalled = true;
                Intent msgIntent = new Intent(this, EndCallService.class);
                msgIntent.putExtra("appointmentDetails", upcomingAppointment);
                msgIntent.putExtra("isPatient", isPatient);
                msgIntent.putExtra("VCRoomSID", roomSid);
                msgIntent.putExtra("VCChannelSID", channelSid);
                // isDoctorRejectCall is true by default and false only after the patient-busy
                // broadcast set isPatientRejectCallOrBusy.
                if (isPatientRejectCallOrBusy) {
                    msgIntent.putExtra("isDoctorRejectCall", false);
                } else {
                    msgIntent.putExtra("isDoctorRejectCall", true);
                }
                // Times and messages are attached only when remote video ever started. EndTime is
                // present only if setIntentResult ran after that, as it does in every finishing
                // path before this call.
                if (dateStartCall != null) {
                    msgIntent.putExtra("StartTime", dateStartCall.getTime());
                    if (dateEndCall != null)
                        msgIntent.putExtra("EndTime", dateEndCall.getTime());
                    if (newMessages.size() > 0)
                        msgIntent.putExtra("NewMessages", newMessages);
                }
                ContextCompat.startForegroundService(this, msgIntent);
            } else if (!isEndCallServiceCalled && isPatient) {
                isEndCallServiceCalled = true;
                Intent msgIntent = new Intent(this, EndCallService.class);
                msgIntent.putExtra("appointmentDetails", viewallAppointmentModel);
                msgIntent.putExtra("isPatient", isPatient);
                ContextCompat.startForegroundService(this, msgIntent);
            }
        }catch (Exception e)
        {
            Log.d("VideoCallingActivity", "error");
        }
    }

    @Override
    public void onBackPressed() {
        if (rlChat != null && rlChat.getVisibility() == View.VISIBLE) {
            StaticData.hideKeyboard(this);
            rlChat.setVisibility(View.GONE);
            ivChatToggle.setImageResource(R.drawable.chat_enable);
        }
    }

    /**
     * If remote video ever started, it stamps dateEndCall and returns RESULT_OK with start and end
     * in epoch milliseconds, also showing the summary toast for notification-started patient
     * calls. Otherwise the result is RESULT_CANCELED.
     */
    private void setIntentResult() {
        if (dateStartCall != null) {
            Intent returnIntent = new Intent();
            // checkEndCallService reads dateEndCall, so this must run before it for EndTime to be
            // sent.
            dateEndCall = Calendar.getInstance().getTime();
            returnIntent.putExtra("startDate", dateStartCall.getTime());
            returnIntent.putExtra("endDate", dateEndCall.getTime());
            setResult(RESULT_OK, returnIntent);
            if (isPatient && isFromVcCallUIScreen)
                showCallSummaryMessageForPatient(returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Compares the message author with the appointment's MRNO, ignoring case. For a patient, a
     * match means the message is theirs; for a doctor, a match means the patient wrote it, so the
     * result is inverted.
     */
    private boolean isMessageFromMySide(Message message) {
        if (isPatient) {
            if (viewallAppointmentModel.getMrno().equalsIgnoreCase(message.getAuthor()))
                return true;
            else
                return false;
        } else {
            if (upcomingAppointment.getMrno().equalsIgnoreCase(message.getAuthor()))
                return false;
            else
                return true;
        }
    }

    /**
     * Shows a non-dismissable-by-outside-touch busy dialog and records the busy state, which
     * changes isDoctorRejectCall to false when the end-call service starts.
     */
    private void onReceiverGet(Intent intent) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getResources().getString(R.string.patient_busy_message));
        builder1.setPositiveButton(
                getResources().getString(R.string.okay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert1 = builder1.create();
        alert1.setCanceledOnTouchOutside(false);
        alert1.show();
        isPatientRejectCallOrBusy = true;
    }

    /**
     * Formats the call length as minutes.seconds from the result extras. For example, 125000 ms
     * gives mins = 125000 / 60000 = 2 and sec = 125 % 60 = 5, shown as 02.05. The minutes wrap at
     * 60, so a call of 61 minutes shows as 01.
     */
    private void showCallSummaryMessageForPatient(Intent intent) {
        Date dateStart = new Date(intent.getLongExtra("startDate", new Date().getTime()));
        Date dateEnd = new Date(intent.getLongExtra("endDate", new Date().getTime()));
        long diffInMs = dateEnd.getTime() - dateStart.getTime();
        int mins = (int) (diffInMs / (1000 * 60)) % 60;
        long sec = (int) (diffInMs / 1000) % 60;
        StaticData.showToastLongDuration(this, getResources().getString(R.string.vc_lasted_for) + " " + String.format("%02d", mins) + "." + String.format("%02d", sec) + " " + getResources().getString(R.string.mins_with) + " " + viewallAppointmentModel.getDoctorName());
    }

    /**
     * Reacts to wired headset plug events by waiting one second on the main-thread Handler, then
     * asking twilioHelper to update the audio route.
     */
    private class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                new Handler().postDelayed(() -> {
                    if (twilioHelper != null) {
                        twilioHelper.updateAudioStreaming();
                    }
                }, 1000);
            } catch (Exception e) {
                Log.d("VideoCallingActivity", "error", e);
            }
        }
    }

    /**
     * Handles Bluetooth ACL connect and disconnect with the same one-second delayed audio update
     * as the headset receiver.
     */
    private class BluetoothChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(() -> {
                if (twilioHelper != null)
                    twilioHelper.updateAudioStreaming();
            }, 1000);
        }
    }

    /**
     * Notification path. It posts the MRNO and appointment id to the upcoming-appointments
     * endpoint, using the guest variant for guest users. Each entry in the returned list is parsed
     * into viewallAppointmentModel and passed to startCallFromPatient. An empty list, a network
     * error or no connection closes the screen.
     */
    private void getAppointmentDetails(int apptId) {
        if (Connectivity.isConnected(this)) {
            JSONObject mRequestJsonObject = new JSONObject();
            try {
                // The body is filled only when stored login data has an MRNO; otherwise an empty
                // JSON object is posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    mRequestJsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    mRequestJsonObject.put("IsCancelAppt", false);
                    mRequestJsonObject.put("ApptAllocationId", apptId);
                }

            } catch (JSONException ex) {
                Log.d("VideoCallingActivity", "error ", ex);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            // This progress is dismissed at the start of both response handlers.
            StaticData.isProgressShow(this, getResources().getString(R.string.call_connecting));
            volleyClient.sendPostRequestWithJsonPara(this, StaticData.isCheckGuestUser() ? "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest" : "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT", mRequestJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StaticData.isProgressCancel();
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataObject(response.toString()).optJSONArray("mobUpComingAppointmentList");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                object = jsonArray.getJSONObject(i);
                                viewallAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(object);
                                startCallFromPatient(viewallAppointmentModel);
                            } catch (JSONException e) {
                                finish();
                                Log.d("VideoCallingActivity", "error ", e);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(VideoCallingActivity.this, error);
                    finish();
                }
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            finish();
        }
    }

    /**
     * Asks the server to mark the appointment InProgress from the patient side. On a status-true
     * reply containing both tokens, it builds the intent a normal launch would carry and runs
     * init, clickEvents and onResume on this same instance. Every other outcome shows a toast and
     * finishes.
     */
    private void startCallFromPatient(ViewAllAppointmentModel mViewallAppointmentModel) {
        if (mViewallAppointmentModel != null && mViewallAppointmentModel.getApptAllocationId() != null) {
            if (Connectivity.isConnected(this)) {
                Map<String, String> params = new HashMap<>();
                params.put("ApptAllocationId", mViewallAppointmentModel.getApptAllocationId().toString());
                params.put("LocationCode", mViewallAppointmentModel.getLocationCode());
                params.put("VCInfoId", mViewallAppointmentModel.getVcInfoId() + "");
                // IsDoctor is sent as the string false, because this path is only reached from the
                // patient notification flow.
                params.put("ApptStatus", "InProgress");
                params.put("IsDoctor", "false");
                params.put("EmpId", mViewallAppointmentModel.getEmpId());
                params.put("MRNO", mViewallAppointmentModel.getMrno());
                StaticData.isProgressShow(this, getResources().getString(R.string.verifying_appointment));
                APICommunicator.getInstance().startCall(VideoCallingActivity.this, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject objects = ResponseParser.getInstance().ParseDataObject(response);
                                // Replies are checked in order: status true with details, then a
                                // non-empty statusMsg, then a non-empty errorMessage, then a
                                // generic failure toast.
                                if (objects != null && objects.has("status") && objects.getBoolean("status")) {
                                    String chatDetails = objects.getJSONObject("chatDetail").toString();
                                    String videoDetails = objects.getJSONObject("videoDetail").toString();
                                    Gson gson = new Gson();
                                    if (!TextUtils.isEmpty(chatDetails) && !TextUtils.isEmpty(videoDetails)) {
                                        ChatDetail detail = gson.fromJson(chatDetails, ChatDetail.class);
                                        VideoDetail videoDetail = gson.fromJson(videoDetails, VideoDetail.class);

                                        // Both tokens must be non-empty; a reply with a chat token
                                        // but no video token still ends the screen.
                                        if (detail != null && videoDetail != null && !TextUtils.isEmpty(detail.getChatToken()) && !TextUtils.isEmpty(videoDetail.getVideoToken())) {
                                            // The intent is never started; it only packages the
                                            // extras so init can read them the same way it does on
                                            // a direct launch.
                                            Intent intent = new Intent(VideoCallingActivity.this, VideoCallingActivity.class);
                                            intent.putExtra("appointmentDetails", viewallAppointmentModel);
                                            intent.putExtra("VCVideoCallToken", videoDetail.getVideoToken());
                                            intent.putExtra("VCChatToken", detail.getChatToken());
                                            intent.putExtra("isFromVCCallUIScreen", true);
                                            intent.putExtra("isPatient", true);
                                            init(intent);
                                            clickEvents();
                                            // onResume is called directly so the camera, audio
                                            // state and receivers are set up for the newly created
                                            // helper.
                                            onResume();
                                        } else {
                                            Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                } else if (objects != null && objects.has("statusMsg") && objects.getString("statusMsg").length() > 0) {
                                    Toast.makeText(VideoCallingActivity.this, objects.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                    finish();
                                } else if (objects != null && objects.has("errorMessage") && objects.getString("errorMessage").length() > 0) {
                                    Toast.makeText(VideoCallingActivity.this, objects.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else {
                                Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                            StaticData.isProgressCancel();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticData.isProgressCancel();

                        Toast.makeText(VideoCallingActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            } else {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
                finish();
            }
        } else {
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            finish();
        }
    }

    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are granted, and stores the answer in
     * isAllowCameraRecordAudioPermission.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED) {
            isAllowCameraRecordAudioPermission = true;
        } else {
            isAllowCameraRecordAudioPermission = false;
        }
        return isAllowCameraRecordAudioPermission;
    }

    /**
     * When the system says a rationale should be shown, the user is sent to this app's settings
     * screen with code 459, and the outcome arrives in onActivityResult. Otherwise the system
     * permission dialog is shown, and the outcome arrives in onRequestPermissionsResult.
     */
    private void requestPermissionForCameraAndMicrophone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this,
                    R.string.permissions_needed,
                    Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, PERMISSION_FOR_CAMERA_AND_AUDIO);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_FOR_CAMERA_AND_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == PERMISSION_FOR_CAMERA_AND_AUDIO) {
                // Relies on the results being in the order requested: index 0 is CAMERA and index
                // 1 is RECORD_AUDIO, and a result of 0 means PERMISSION_GRANTED. Both must be
                // granted, or the screen closes.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[0] == 0 && permissions[1].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO) && grantResults[1] == 0) {
                    isAllowCameraRecordAudioPermission = true;
                    getAppointmentDetails(getIntent().getIntExtra("appId", 0));
                } else {
                    isAllowCameraRecordAudioPermission = false;
                    finish();
                }
            } else if(requestCode == PERMISSION_FOR_CAMERA_AND_WRITE) {
                // For the attachment request, all requested permissions are re-checked before the
                // picker dialog is opened; a refusal just leaves the user in the call.
                if (permissions.length > 0 && EasyPermissions.hasPermissions(this, permissions)) {
                    showImageDialog();
                }
            }
        }catch (Exception e)
        {
            Log.d("VideoCallingActivity", "error", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_FOR_CAMERA_AND_AUDIO) {

            // After returning from settings, a rationale that should still be shown is treated as
            // refusal and closes the screen; otherwise the appointment fetch proceeds.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECORD_AUDIO)) {
                isAllowCameraRecordAudioPermission = false;
                finish();
            } else {
                isAllowCameraRecordAudioPermission = true;
                getAppointmentDetails(getIntent().getIntExtra("appId", 0));
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // A timestamp name is the default; the camera branch replaces it, and the gallery
            // branch keeps it for the copied file.
            imageName = "IMG_" + System.currentTimeMillis();
            if (requestCode == 4589) {
                // createTempFile puts generated characters between the IMG_ prefix and the .jpeg
                // suffix, so a temp file IMG_123.jpeg yields the image name 123.
                imageName = file.getName().replace("IMG_", "").replace(".jpeg", "");
                // Compresses the photo the camera wrote into the temp file, then sends it from the
                // same path.
                Utils.compressImage(this, filePath, file, 1500);
                picUri = filePath;
                if (Connectivity.isConnected(this)) {
                    StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
                    // The progress stays up until TwilioHelper reports back through onImageSent.
                    twilioHelper.sendImage(picUri, imageName);
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
                }
            } else if (requestCode == 2) {
                // Looks up the picked image's file path through the MediaStore DATA column,
                // compresses it into the app's images folder as imageName.jpeg, and sends that
                // copy.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                    c.close();
                    if (picturePath != null) {
                        File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name) + "/images/" + imageName + ".jpeg");
                        // Creates the images folder if needed before compression writes into it.
                        f.getParentFile().mkdirs();
                        Utils.compressImage(this, picturePath, f, 1500);
                        picUri = ImageFilePath.getPath(this, Uri.fromFile(f));
                        if (Connectivity.isConnected(this)) {
                            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
                            twilioHelper.sendImage(picUri, imageName);
                        } else {
                            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onImageSent(boolean isImageSent) {
        StaticData.isProgressCancel();
        if (!isImageSent) {
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
        }
    }

    // Lets the user pick an attachment from the camera or the gallery
    private void showImageDialog() {
        CharSequence[] options = {getResources().getString(R.string.camera), getResources().getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCallingActivity.this);
        builder.setItems(options, (dialog, item) -> {
            // The tapped option is matched by its label text, so both branches depend on the
            // camera and gallery strings being different.
            if (options[item].equals(getResources().getString(R.string.camera))) {
                // Failing to create the app folder only shows a toast; the flow continues and may
                // then fail when creating the temp file.
                File file = new File(getExternalFilesDir(null), getString(R.string.app_name));
                if (!file.exists() && !file.mkdirs()) {
                    StaticData.showToast(VideoCallingActivity.this, "Storage Not Found!");
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // Camera photos go into the same images folder that gallery copies and downloads
                // use.
                storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name) + "/images/");
                storageDir.mkdirs();
                try {
                    File image = File.createTempFile(
                            "IMG_",
                            ".jpeg",
                            storageDir
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.file = null;
                try {
                    Uri imageUri;
                    // The camera writes the photo into this temp file through a FileProvider URI.
                    // The file object and its path are kept in fields because onActivityResult
                    // with code 4589 reads them back.
                    this.file = File.createTempFile(
                            "IMG_",
                            ".jpeg",
                            storageDir
                    );
                    imageUri = FileProvider.getUriForFile(VideoCallingActivity.this, "com.twilio.chat.provider", this.file);
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(camera_intent, 4589);
                    filePath = this.file.getAbsolutePath();

                } catch (IOException e) {
                    // If the temp file cannot be created, the camera is not launched, and only the
                    // stack trace is printed.
                    e.printStackTrace();
                }
            } else if (options[item].equals(getResources().getString(R.string.gallery))) {
                // The gallery result arrives with request code 2 and is handled in
                // onActivityResult.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 2);
            }
        });
        builder.show();
    }

   //OnDownloadRequest ---------
    @Override
    public void onDownloadRequested(Message.Media media) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            media.download(outputStream, new StatusListener() {
                @Override
                public void onSuccess() {

                    try {
                        // Adds the IMG_ prefix only when the name lacks it, so IMG_123 stays
                        // IMG_123 and 123 becomes IMG_123.
                        String imgFileName = media.getFileName().contains("IMG_") ? media.getFileName() : "IMG_" + media.getFileName();
                        File imagesDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name) + "/images/");
                        imagesDir.mkdirs();
                        File imgFile = new File(imagesDir, imgFileName + ".jpeg");
                        // A name that resolves outside imagesDir, such as ../x, fails this
                        // canonical-path check; the IOException is caught and logged, and nothing
                        // is written.
                        if (!imgFile.getCanonicalPath().startsWith(imagesDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid file name: " + imgFileName);
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
                            outputStream.writeTo(fileOutputStream);
                        }
                    } catch (Exception ex) {
                        Log.d("VideoCallingActivity", "error", ex);
                    }
                    // Refreshes the list after the write attempt, whether or not the write
                    // succeeded.
                    adepter.notifyDataSetChanged();
                    StaticData.isProgressCancel();
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // A failed download closes the progress and shows a generic error toast.
                    StaticData.isProgressCancel();
                    StaticData.showToast(VideoCallingActivity.this, getResources().getString(R.string.something_went_wrong));
                }
            }, new ProgressListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgress(long l) {

                }

                @Override
                public void onCompleted(String s) {
                    // The progress is also dismissed here, so it closes whichever download
                    // callback arrives first.
                    StaticData.isProgressCancel();
                }
            });
        }
    }

    /**
     * Listens for Bluetooth adapter state changes and, only when the adapter turns off, re-routes
     * audio after a one-second delay; other states are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the default, so an intent without a state extra never matches
                // STATE_OFF.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    new Handler().postDelayed(() -> {
                        if (twilioHelper != null)
                            twilioHelper.updateAudioStreaming();
                    }, 1000);
                }
            }
        }
    };


}
