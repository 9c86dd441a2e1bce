/*
 * Shows one video-consultation appointment to a doctor and lets them start or rejoin the call, end
 * the consultation, cancel the appointment, or enlarge a QR code of the patient's MRN. The
 * appointment either arrives whole as a serialized intent extra or only as an id from a
 * notification; in the second case it is fetched from the server and the notification is then
 * marked read. Each server action posts the appointment's ids behind a progress dialog and, on
 * success, returns the doctor to DoctorHomeScreenActivity, while setDetailsData redraws the fields
 * and picks the visible buttons from the appointment status. Static fields expose the last created
 * instance, a foreground flag and the appointment id, so code outside the activity, such as
 * PatientRejectCallReceiver, can reach this screen. After the Home key has been pressed, the next
 * onResume can require a biometric check backed by a keystore signing key.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.VCCallSummaryFragment;
import com.synozo.dmfh.interfaces.AlertDialogListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.DoctorAppointmentListScreen;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.model.VC.ChatDetail;
import com.synozo.dmfh.model.VC.VideoDetail;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.zxing.EncodeHintType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VCDoctorAppointmentDetailActivity extends AppCompatActivity implements View.OnClickListener {


    public static final String PatientRejectCallBroadcastReceiver = "PatientRejectCallBroadcastReceiver";
    /**
     * Set true in onResume and false in onPause, so it tells whether a detail screen is currently
     * in the foreground. Because it is static, all instances share this one flag.
     */
    private static boolean isVCDoctorDetailRunning = false;
    /**
     * Holds the most recently created instance, assigned in onCreate. PatientRejectCallReceiver
     * reads it to reach the live screen without an Activity reference of its own.
     */
    private static VCDoctorAppointmentDetailActivity vcDoctorAppointmentDetailActivity;
    /**
     * Id of the appointment this screen shows. It is stored statically so other classes can ask
     * which appointment the doctor has open; init sets it before any fetch is started.
     */
    private static int appointmentId;
    /**
     * Makes onResume skip the server refresh once. That covers the first resume after onCreate,
     * because init has already shown or fetched the data. It also covers the resume right after a
     * call returns, because onActivityResult sets it back to true so that its local "OnHold"
     * status is not overwritten by a refetch.
     */
    private boolean isForFirstTime = true;
    private final String tag = VCDoctorAppointmentDetailActivity.class.getName();
    private TextView txtBackButton;
    private TextView txtAppointmentDate, txtAppointmentTime, txtPatientName, txtMrnNumber,
            txtSexAge, tvAppointmentStatus, tvMessageForDoctor, tvDoctorName, tvDepartmentName,
            txtPreviousAppointmentDate, txtLastAppointmentTime;
    private Button btnCancelAppointment, btnEndConsultation, btnPatientDueAmount, btnStartCall, btnReJoinCall;
    private ImageView imageViewAppointmentDetailsQRCode;
    /**
     * QR image built from the MRN in setDetailsData. It stays null until that has run, and onClick
     * checks for null before enlarging it.
     */
    private Bitmap bitmap;
    /**
     * The appointment shown on screen, and the object every button handler reads. It comes from
     * the intent extra or from the first entry of a server response, and each successful refresh
     * replaces it. It can still be null while a notification-driven fetch is running.
     */
    private UpcomingAppointmentList upcomingAppointmentList;
    /**
     * Appointment id as text, sent as the ApptAllocationId filter when the appointment is fetched
     * from the server. It stays empty when init matches none of its three intent branches.
     */
    private String ApptAllocationId = "";
    private LinearLayout llLastVisitDetails;
    /**
     * Set only when the doctor acknowledges the passed-or-cancelled dialog. It tells
     * callMarkReadApi's success handler to leave for the home screen instead of staying here.
     */
    private boolean isPassedTime = false;
    /**
     * Preference wrapper created in init. onResume and onPause use it, which works because
     * onCreate, and therefore init, runs before either of them.
     */
    private MyPreferences myPreferences;
    /**
     * Analytics handle. Each logEvent call checks it for null first and runs in its own try block.
     */
    private FirebaseAnalytics firebaseAnalytics;

    //biometric
    private static final String KEY_NAME = VCDoctorAppointmentDetailActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Receives the Signature handed back in a successful biometric result. The local variable of
     * the same name in showBioMetric hides this field inside that method.
     */
    private Signature signature;
    /**
     * Text to be signed after authentication succeeds. showBioMetric fills it before showing the
     * prompt, and onAuthenticationSucceeded signs its bytes.
     */
    private String mToBeSignedMessage;
    /**
     * Only the value "Setting" makes a successful authentication show the enabled toast and close
     * the screen. It starts empty.
     */
    private String from_where="";
    private static final String TAG = VCDoctorAppointmentDetailActivity.class.getName();


    public static boolean isVCDoctorDetailRunning() {
        return isVCDoctorDetailRunning;
    }

    public static void setVCDoctorDetailRunning(boolean vcDoctorDetailRunning) {
        isVCDoctorDetailRunning = vcDoctorDetailRunning;
    }


    public static void setVcDoctorAppointmentDetailActivity(VCDoctorAppointmentDetailActivity vcDoctorAppointmentDetailActivity) {
        VCDoctorAppointmentDetailActivity.vcDoctorAppointmentDetailActivity = vcDoctorAppointmentDetailActivity;
    }

    /**
     * Returns null until some instance's onCreate has run in this process, because static
     * references start out null.
     */
    public static VCDoctorAppointmentDetailActivity getVCDoctorAppointmentDetailsActivity() {
        return vcDoctorAppointmentDetailActivity;
    }

    public static int getDoctorToPatientAppointmentId() {
        return appointmentId;
    }

    public static void setDoctorToPatientAppointmentId(int id) {
        appointmentId = id;
    }

    /**
     * setToolbar and init look up views, so both must run after setContentView. The instance is
     * published through setVcDoctorAppointmentDetailActivity before init, so it is already
     * reachable when init's network requests start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(VCDoctorAppointmentDetailActivity.this);
        setContentView(R.layout.activity_vcdoctor_appointment_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setSupportActionBar(toolbar);
        setToolbar();
        setVcDoctorAppointmentDetailActivity(this);
        init();
    }

    /**
     * Binds views and click listeners, resets the biometric flag, starts the Home-key watcher, and
     * then loads the appointment through one of three intent paths.
     */
    private void init() {
        txtAppointmentDate = findViewById(R.id.txtAppointmentDate);
        txtAppointmentTime = findViewById(R.id.txtAppointmentTime);
        txtPatientName = findViewById(R.id.txtPatientName);
        txtMrnNumber = findViewById(R.id.txtMrnNumber);
        txtSexAge = findViewById(R.id.txtSexAge);
        tvAppointmentStatus = findViewById(R.id.tvAppointmentStatus);
        tvMessageForDoctor = findViewById(R.id.tvMessageForDoctor);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        tvDepartmentName = findViewById(R.id.tvDepartmentName);
        txtPreviousAppointmentDate = findViewById(R.id.txtPreviousAppointmentDate);
        txtLastAppointmentTime = findViewById(R.id.txtLastAppointmentTime);
        btnCancelAppointment = findViewById(R.id.btnCancelAppointment);
        btnCancelAppointment.setOnClickListener(this);
        btnEndConsultation = findViewById(R.id.btnEndConsultation);
        btnEndConsultation.setOnClickListener(this);
        btnStartCall = findViewById(R.id.btnStartCall);
        btnStartCall.setOnClickListener(this);
        btnReJoinCall = findViewById(R.id.btnReJoinCall);
        llLastVisitDetails = findViewById(R.id.llLastVisitDetails);
        btnReJoinCall.setOnClickListener(this);
        imageViewAppointmentDetailsQRCode = findViewById(R.id.imageViewAppointmentDetailsQRCode);
        imageViewAppointmentDetailsQRCode.setOnClickListener(this);
        btnPatientDueAmount = findViewById(R.id.btnPatientDueAmount);
        // These are the default button states before any data arrives. setDetailsData overrides
        // them once it knows the appointment status.
        btnReJoinCall.setVisibility(View.GONE);
        btnEndConsultation.setVisibility(View.GONE);
        btnStartCall.setVisibility(View.VISIBLE);
        btnCancelAppointment.setVisibility(View.VISIBLE);

        myPreferences = new MyPreferences(this);
        // Clears the flag that makes onResume ask for biometrics. The HomeWatcher listener below
        // sets it again when Home is pressed, and onResume clears it once the prompt is shown.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // Both a short and a long Home press set the flag, so whenever the doctor leaves through
        // Home, the next onResume may demand a biometric check.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();


        // A full UpcomingAppointmentList extra is shown at once with no network call. The two
        // notification flags carry only appId and notificationID, so the appointment is fetched.
        // That fetch marks the notification read only when notificationID is non-zero.
        if (getIntent().hasExtra("appointmentDetails")) {
            upcomingAppointmentList = (UpcomingAppointmentList) getIntent().getSerializableExtra("appointmentDetails");
            if (upcomingAppointmentList != null) {
                ApptAllocationId = upcomingAppointmentList.getApptAllocationId() + "";
                setDoctorToPatientAppointmentId(upcomingAppointmentList.getApptAllocationId());
                setDetailsData();
            }
        } else if (getIntent().hasExtra("IS_FOR_CONFIRM_VC")
                && getIntent().getBooleanExtra("IS_FOR_CONFIRM_VC", false)) {

            // This condition is used for Notification Background
            if (getIntent().hasExtra("appId")) {
                // Defaults to 0 when the extra is missing. After a successful fetch,
                // callGetAllAppointmentAPI treats 0 as "no notification to mark read".
                int uid = getIntent().getIntExtra("notificationID", 0);
                ApptAllocationId = getIntent().getIntExtra("appId", 0) + "";
                setDoctorToPatientAppointmentId(getIntent().getIntExtra("appId", 0));
                callGetAllAppointmentAPI(uid);
            }
        } else if (getIntent().hasExtra("JUST_BEFORE_CALL")
                && getIntent().getBooleanExtra("JUST_BEFORE_CALL", false)) {
            if (getIntent().hasExtra("appId")) {
                int uid = getIntent().getIntExtra("notificationID", 0);
                ApptAllocationId = getIntent().getIntExtra("appId", 0) + "";
                setDoctorToPatientAppointmentId(getIntent().getIntExtra("appId", 0));
                callGetAllAppointmentAPI(uid);
            }
        }
    }

    /**
     * Shows the back and home views in the toolbar and routes their taps to onClick.
     */
    private void setToolbar() {
        txtBackButton = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBackButton.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        txtBackButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    /**
     * The preference write runs after super.onBackPressed, so it still happens even though the
     * activity is finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                onBackPressed();
                break;
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing DoctorHomeScreenActivity in the task is
            // brought forward and the activities above it, including this one, are finished.
            // Without the flag, a second home screen would be stacked on top.
            case R.id.img_home: {
                Intent intent = new Intent(VCDoctorAppointmentDetailActivity.this, DoctorHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
            }
            break;
            // Cancellation runs only through the dialog's positive button; the network call
            // happens in doCancelAppointment.
            case R.id.btnCancelAppointment: {
                StaticData.showDialogWithCustomData(this, "", getResources().getString(R.string.cancelappointmentdialog), getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogListner() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        doCancelAppointment(upcomingAppointmentList);
                    }
                });

            }
            break;
            // Start and rejoin share one path. Payment must be done first. If camera or microphone
            // permission is missing, this tap only asks for it and does not start the call, so the
            // doctor has to tap again after granting.
            case R.id.btnReJoinCall:
            case R.id.btnStartCall: {
                // Guards against taps that arrive while a notification-driven fetch has not yet
                // filled the appointment.
                if (upcomingAppointmentList == null) break;
                if (upcomingAppointmentList.getPaymentStatus()) {
                    if (!checkPermissionForCameraAndMicrophone()) {
                        requestPermissionForCameraAndMicrophone();
                    } else {
                        startCallFromDoctor(upcomingAppointmentList);
                    }
                } else {
                    StaticData.showSingleButtonDialogWithCustomData(this, "", getResources().getString(R.string.payment_is_not_done_for_this_appointment), getResources().getString(R.string.okay), false, new AlertDialogListner() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
            break;

            case R.id.btnEndConsultation:
                // If the appointment is still null, completeVCFromDoctor posts an empty parameter
                // map.
                completeVCFromDoctor(upcomingAppointmentList);
                break;

            case R.id.imageViewAppointmentDetailsQRCode:
                if (bitmap != null) {
                    StaticData.setBarCodeEnlarge(this, bitmap);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts the appointment's identifiers, including MRNO and IsVC, to the cancel endpoint. Every
     * response path first closes the progress dialog. On success it logs an analytics event, shows
     * the server's message or a default one, and returns to the home screen. On failure it shows
     * statusMsg, then errorMessage, then a generic text, in that order of preference.
     */
    private void doCancelAppointment(UpcomingAppointmentList list) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> customparam = new HashMap<>();
            if (list != null) {
                customparam.put("ApptAllocationId", list.getApptAllocationId().toString());
                customparam.put("MRNO", list.getMrno());
                customparam.put("LocationCode", list.getLocationCode());
                customparam.put("IsVC", String.valueOf(list.getIsVc()));
                customparam.put("VCInfoId", "" + list.getVcInfoId());
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            APICommunicator.getInstance().callDoctorCancelAppointment(this, customparam,
                    response -> {
                        try {
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);

                                // org.json's getBoolean also accepts the strings "true" and
                                // "false". A status value of any other type throws JSONException,
                                // which lands in the catch below with the not-canceled message.
                                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                    // The analytics call has its own try, so a logging failure
                                    // cannot stop the toast and the navigation that follow.
                                    try {
                                        if (firebaseAnalytics != null) {
                                            Bundle params = new Bundle();
                                            firebaseAnalytics.logEvent("doctor_cancel_appointment", params);
                                        }
                                    } catch (Exception e) {
                                        String error = e.toString();
                                        Log.e("FirebaseAnalytics", error);
                                    }
                                    // An empty statusMsg counts as absent, so the localized
                                    // default text is shown instead.
                                    if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast.makeText(this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG).show();
                                    }

                                    Intent intent = new Intent(VCDoctorAppointmentDetailActivity.this, DoctorHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    myPreferences.setDashboardPaused("Resume");
                                } else {
                                    // jsonObject can be null here when the parser returns nothing.
                                    // Each check tests for null first, and the generic
                                    // not-canceled text is the fallback.
                                    if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast.makeText(this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                    } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                        Toast.makeText(this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StaticData.isProgressCancel();
                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Ends the consultation using only the appointment id, location code and VC info id. Response
     * handling follows doCancelAppointment: it closes the progress dialog, prefers server
     * messages, and returns home on success. It logs no analytics event.
     */
    private void completeVCFromDoctor(UpcomingAppointmentList list) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> customparam = new HashMap<>();
            if (list != null) {
                customparam.put("ApptAllocationId", list.getApptAllocationId().toString());
                customparam.put("LocationCode", list.getLocationCode());
                customparam.put("VCInfoId", "" + list.getVcInfoId());
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            APICommunicator.getInstance().completeVCFromDoctor(this, customparam,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                StaticData.isProgressCancel();
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);

                                    if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                        if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.consultation_end), Toast.LENGTH_LONG).show();
                                        }

                                        Intent intent = new Intent(VCDoctorAppointmentDetailActivity.this, DoctorHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        myPreferences.setDashboardPaused("Resume");
                                        startActivity(intent);
                                    } else {
                                        if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                        } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, error -> {
                        StaticData.isProgressCancel();
                        Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Asks the server to mark the appointment InProgress on the doctor's side and to return chat
     * and video credentials. The call screen opens only if both credential objects parse and both
     * tokens are non-empty; every other outcome shows a can-not-start message.
     */
    private void startCallFromDoctor(UpcomingAppointmentList upcomingAppointmentList) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> customparam = new HashMap<>();
            if (upcomingAppointmentList != null) {
                customparam.put("ApptAllocationId", upcomingAppointmentList.getApptAllocationId().toString());
                customparam.put("LocationCode", upcomingAppointmentList.getLocationCode());
                customparam.put("VCInfoId", "" + upcomingAppointmentList.getVcInfoId());
                customparam.put("ApptStatus", "InProgress");
                customparam.put("IsDoctor", "true");
                customparam.put("EmpId", upcomingAppointmentList.getEmpId());
                customparam.put("MRNO", upcomingAppointmentList.getMrno());
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.verifying_appointment));
            APICommunicator.getInstance().startCall(this, customparam, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        StaticData.isProgressCancel();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                            if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                try {
                                    if (firebaseAnalytics != null) {
                                        Bundle params = new Bundle();
                                        firebaseAnalytics.logEvent("start_vc_call", params);
                                    }
                                } catch (Exception e) {
                                    String error = e.toString();
                                    Log.e("FirebaseAnalytics", error);
                                }
                                // getJSONObject throws JSONException when either key is missing or
                                // is not an object. The outer catch then shows the can-not-start
                                // toast.
                                String chatDetailToken = jsonObject.getJSONObject("chatDetail").toString();
                                String videoDetailToken = jsonObject.getJSONObject("videoDetail").toString();

                                Gson gson = new Gson();
                                if (!TextUtils.isEmpty(chatDetailToken) && !TextUtils.isEmpty(videoDetailToken)) {
                                    // Gson maps the two JSON objects onto ChatDetail and
                                    // VideoDetail, whose getters supply the tokens and SIDs passed
                                    // to the call screen.
                                    ChatDetail chatDetailsData = gson.fromJson(chatDetailToken, ChatDetail.class);
                                    VideoDetail videoDetailData = gson.fromJson(videoDetailToken, VideoDetail.class);
                                    myPreferences.setDashboardPaused("Resume");
                                    if (chatDetailsData != null && videoDetailData != null &&
                                            !TextUtils.isEmpty(chatDetailsData.getChatToken())
                                            && !TextUtils.isEmpty(videoDetailData.getVideoToken())) {

                                        // The call screen gets the appointment, the video token
                                        // and room SID, the chat token and channel SID, and
                                        // isPatient=false for the doctor side. Request code 100 is
                                        // the one onActivityResult reacts to.
                                        Intent intent = new Intent(VCDoctorAppointmentDetailActivity.this, VideoCallingActivity.class);
                                        intent.putExtra("appointmentDetails", upcomingAppointmentList);
                                        intent.putExtra("VCVideoCallToken", videoDetailData.getVideoToken());
                                        intent.putExtra("VCRoomSID", videoDetailData.getRoomSid());
                                        intent.putExtra("VCChatToken", chatDetailsData.getChatToken());
                                        myPreferences.setDashboardPaused("Resume");
                                        intent.putExtra("VCChannelSID", chatDetailsData.getChannelSid());
                                        intent.putExtra("isPatient", false);
                                        startActivityForResult(intent, 100);

                                    } else {
                                        Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    Toast.makeText(VCDoctorAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are granted; one missing permission is
     * enough to return false.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the system reports that a rationale should be shown for either permission, the doctor
     * gets a toast and the app's system settings page instead of a fresh request. Otherwise both
     * permissions are requested together with request code 458.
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
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    },
                    458);
        }
    }

    /**
     * Handles the return from VideoCallingActivity. The status is set to OnHold locally for every
     * result code, and the next onResume skips its refetch, so the screen switches to rejoin and
     * end. A call duration summary is shown only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                isForFirstTime = true;
                upcomingAppointmentList.setVcApptStatus("OnHold");
                if (resultCode == RESULT_OK) {
                    // A missing start or end extra defaults to the current time. With both
                    // missing, diff is 0 and the summary reads "00.00".
                    Date DateStart = new Date(data.getLongExtra("startDate", new Date().getTime()));
                    Date DateEnd = new Date(data.getLongExtra("endDate", new Date().getTime()));
                    long diff = DateEnd.getTime() - DateStart.getTime();
                    // Minutes include whole hours. For example, 125,000 ms shows as "02.05",
                    // and 3,725,000 ms (1 h 2 min 5 s) shows as "62.05".
                    int diffMinutes = (int) (diff / (60 * 1000));
                    long diffSeconds = (int) (diff / 1000) % 60;
                    // The patient name is wrapped in <b> tags, and the whole text is passed
                    // unchanged to VCCallSummaryFragment.
                    String lastedForMinutes = getResources().getString(R.string.vc_lasted_for) + " "
                            + (String.format("%02d", diffMinutes))
                            + "." + (String.format("%02d", diffSeconds)) + " "
                            + getResources().getString(R.string.mins_with) + " <b>"
                            + upcomingAppointmentList.getPatientName() + "</b>";
                    new VCCallSummaryFragment(lastedForMinutes).show(getSupportFragmentManager().beginTransaction(), "VCCallSummaryFragment");
                }
                // Runs even when the call screen did not return RESULT_OK, so the buttons follow
                // the locally set OnHold status.
                setDetailsData();
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "error", e);
            }
        }
    }

    /**
     * A biometric prompt appears only when all of these hold: Home was pressed since the flag was
     * last cleared, the biometric preference is exactly "True", the API level is 23 or higher, and
     * fingerprint hardware with enrolled fingerprints exists. After that the foreground flag is
     * set and the appointment is refetched, except on resumes that isForFirstTime marks for
     * skipping.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (myPreferences.isKEEP_BIO_LOGIN()
                && myPreferences.getBioMetic().equals("True")
                &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FingerprintManager fingerprintManager =
                    (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared once the prompt is shown, so one return through Home produces one
                    // prompt.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }

        setVCDoctorDetailRunning(true);
        // Refetches with notificationID 0, so a successful refresh makes no mark-read call. If the
        // refetch finds no appointment, the passed-or-cancelled dialog still appears, and its
        // button calls the mark-read API with 0.
        if (!isForFirstTime) {
            callGetAllAppointmentAPI(0);
        } else {
            isForFirstTime = false;
        }
    }

    /**
     * "onPause" is written only when it is not already stored. The foreground flag is cleared so
     * other code sees this screen as inactive.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
        setVCDoctorDetailRunning(false);
    }

    /**
     * A static nested class, so it can be created without an outer Activity instance. It forwards
     * to the last published instance, whose onReceiverGet shows the patient-busy dialog and does
     * not read the intent's contents.
     */
    public static class PatientRejectCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getVCDoctorAppointmentDetailsActivity().onReceiverGet(intent);
        }
    }

    /**
     * Fetches the doctor's upcoming VC appointments filtered by the logged-in user id and
     * ApptAllocationId, and takes the first entry as this screen's appointment. The body fields
     * are added only when a login user id exists; otherwise an empty JSON object is posted. An
     * empty list or a missing detail block leads to the passed-or-cancelled dialog.
     */
    private void callGetAllAppointmentAPI(final int notificationID) {

        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getUserid())) {
                    jsonObject.put("EmpId", myPreferences.getUserloginData().getUserid());
                    jsonObject.put("IsVc", "true");
                    jsonObject.put("ApptAllocationId", ApptAllocationId);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            // api end point
            String url = "/api/DoctorAppointment/Mob_GetDoctorUpcomingAppointment";
            VolleyClient volleyClientObj = new VolleyClient(this);
            volleyClientObj.sendPostRequestWithJsonPara(this, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // getString throws when "status" is absent, and the catch below shows
                            // a generic message. Only the text "true", in any case, counts as success.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {

                                DoctorAppointmentListScreen vcAppointmentListData = ResponseParser.getInstance().getDoctorAppointmentListScreenDetails(jsonObject.toString());
                                if (vcAppointmentListData != null && vcAppointmentListData.getDoctorUpcomingAppointmentDetail() != null) {
                                    List<UpcomingAppointmentList> mUpcomingAppointmentList = vcAppointmentListData.getDoctorUpcomingAppointmentDetail();
                                    if (mUpcomingAppointmentList != null && mUpcomingAppointmentList.size() > 0) {
                                        // Takes the first entry of the returned list as the
                                        // appointment for this screen. The refresh in onResume
                                        // also relies on this to pick up status changes made on
                                        // the server.
                                        upcomingAppointmentList = mUpcomingAppointmentList.get(0);
                                        setDetailsData();
                                        // The notification is marked read only after the
                                        // appointment has been shown, and only for launches from a
                                        // notification.
                                        if (notificationID != 0)
                                            callMarkReadApi(notificationID);
                                    } else {
                                        showDialogForCancelOrPassed(notificationID);

                                    }
                                } else {
                                    showDialogForCancelOrPassed(notificationID);

                                }
                            } else if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(VCDoctorAppointmentDetailActivity.this,
                                        jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(VCDoctorAppointmentDetailActivity.this,
                                        getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (JSONException e) {
                            Log.d(tag, "error", e);
                            StaticData.isProgressCancel();
                            StaticData.showToast(VCDoctorAppointmentDetailActivity.this,
                                    getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(VCDoctorAppointmentDetailActivity.this,
                                getResources().getString(R.string.something_went_wrong));
                    }
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(VCDoctorAppointmentDetailActivity.this, error);
            });

        } else {
            StaticData.isProgressCancel();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Tells the doctor the appointment has passed or was cancelled. OK sets isPassedTime and then
     * calls mark-read, whose success handler goes home. The builder's dialog is cancelable by
     * default, so the back key closes it without marking anything or leaving.
     */
    private void showDialogForCancelOrPassed(int notificationID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getResources().getString(R.string.appointment_passed_or_cancelled);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.okay), (dialog, which) -> {
            isPassedTime = true;
            callMarkReadApi(notificationID);
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Redraws every field from upcomingAppointmentList and picks the buttons by status. The due
     * amount is parsed before any text is set, so a NumberFormatException from a non-numeric
     * amount leaves the whole screen as it was. A missing string resource is caught and only
     * logged as well.
     */
    @SuppressLint("SetTextI18n")
    private void setDetailsData() {
        try {
            if (upcomingAppointmentList != null) {

                double dueAmount = 0.0;
                String lblPatientDueAmount = "";
                if (upcomingAppointmentList.getDueAmount() != null) {
                    dueAmount = Double.parseDouble(upcomingAppointmentList.getDueAmount());
                }
                if (dueAmount > 0) {
                    btnPatientDueAmount.setVisibility(View.VISIBLE);
                } else {
                    btnPatientDueAmount.setVisibility(View.GONE);
                }
                // The label is built even when the button is hidden. The amount prints as a
                // double, so "150" becomes 150.0 between the patient_due_amount and sar strings.
                lblPatientDueAmount = getResources().getString(R.string.patient_due_amount) + dueAmount + getResources().getString(R.string.sar);
                btnPatientDueAmount.setText(lblPatientDueAmount);

                // The server dates use the pattern "dd-MM-yyyy HH:mm:ss". Each one is reformatted
                // twice, into a day-month-year date and a 12-hour time with AM/PM.
                txtAppointmentDate.setText(StaticData.MultiLanDateFormatChange(upcomingAppointmentList.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
                txtAppointmentTime.setText(StaticData.MultiLanDateFormatChange(upcomingAppointmentList.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
                txtPatientName.setText(upcomingAppointmentList.getPatientName());
                // The raw server status word is shown in front of the localized "appointment"
                // suffix, unchanged.
                tvAppointmentStatus.setText(upcomingAppointmentList.getVcApptStatus() + " " + getResources().getString(R.string.appointment_only));
                txtMrnNumber.setText(getResources().getString(R.string.mrn) + upcomingAppointmentList.getMrno());
                txtSexAge.setText(upcomingAppointmentList.getPatientGender() +" | "+ upcomingAppointmentList.getPatientAge() + getResources().getString(R.string.years));

                // The last-visit block is shown only when the doctor name, department and date are
                // all non-empty; if any one is missing, the whole block is hidden.
                if (!TextUtils.isEmpty(upcomingAppointmentList.getLastVisitedDoctorName())
                        && !TextUtils.isEmpty(upcomingAppointmentList.getLastVisitedDepartment())
                        && !TextUtils.isEmpty(upcomingAppointmentList.getLastVisitedDateUTC())) {
                    llLastVisitDetails.setVisibility(View.VISIBLE);
                    tvDoctorName.setText(upcomingAppointmentList.getLastVisitedDoctorName());
                    tvDepartmentName.setText(upcomingAppointmentList.getLastVisitedDepartment());

                    if (upcomingAppointmentList.getLastVisitedDateUTC() != null && !upcomingAppointmentList.getLastVisitedDateUTC().isEmpty()) {
                        txtPreviousAppointmentDate.setText(StaticData.MultiLanDateFormatChange(upcomingAppointmentList.getLastVisitedDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
                        txtLastAppointmentTime.setText(StaticData.MultiLanDateFormatChange(upcomingAppointmentList.getLastVisitedDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
                    }
                } else {
                    llLastVisitDetails.setVisibility(View.GONE);
                }


                // Encodes the MRN as a 1000x1000 pixel QR code with a one-module margin. It is
                // rebuilt on every redraw, and the same bitmap is used for the enlarged view.
                QRCode qrCode = QRCode.from(upcomingAppointmentList.getMrno()).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000);

                bitmap = qrCode.bitmap();
                imageViewAppointmentDetailsQRCode.setImageBitmap(bitmap);

                // Status is compared case-insensitively. Confirmed shows start and cancel, and
                // start is enabled only when IsVCApptStart is 1. Pending and unknown statuses show
                // only cancel. OnHold and InProgress show rejoin and end consultation.
                if (upcomingAppointmentList.getVcApptStatus().equalsIgnoreCase("Confirmed")) {
                    tvMessageForDoctor.setText(getResources().getString(R.string.patient_status_confirmed));
                    btnReJoinCall.setVisibility(View.GONE);
                    btnEndConsultation.setVisibility(View.GONE);
                    btnStartCall.setVisibility(View.VISIBLE);
                    btnCancelAppointment.setVisibility(View.VISIBLE);
                    // The start button stays visible when the server flag is not 1, but
                    // setStartButton disables it and tints it grey.
                    setStartButton(upcomingAppointmentList.getIsVCApptStart() == 1);

                } else if (upcomingAppointmentList.getVcApptStatus().equalsIgnoreCase("Pending")) {
                    tvMessageForDoctor.setText(getResources().getString(R.string.patient_status_yet_to_confirm));
                    btnReJoinCall.setVisibility(View.GONE);
                    btnEndConsultation.setVisibility(View.GONE);
                    btnStartCall.setVisibility(View.GONE);
                    btnCancelAppointment.setVisibility(View.VISIBLE);
                } else if (upcomingAppointmentList.getVcApptStatus().equalsIgnoreCase("OnHold")) {
                    tvMessageForDoctor.setText(getResources().getString(R.string.patient_status_confirmed));
                    btnReJoinCall.setVisibility(View.VISIBLE);
                    btnEndConsultation.setVisibility(View.VISIBLE);
                    btnStartCall.setVisibility(View.GONE);
                    btnCancelAppointment.setVisibility(View.GONE);
                } else if (upcomingAppointmentList.getVcApptStatus().equalsIgnoreCase("InProgress")) {
                    tvMessageForDoctor.setText(getResources().getString(R.string.patient_status_confirmed));
                    btnReJoinCall.setVisibility(View.VISIBLE);
                    btnEndConsultation.setVisibility(View.VISIBLE);
                    btnStartCall.setVisibility(View.GONE);
                    btnCancelAppointment.setVisibility(View.GONE);
                } else {
                    tvMessageForDoctor.setText(getResources().getString(R.string.patient_status_yet_to_confirm));
                    btnReJoinCall.setVisibility(View.GONE);
                    btnEndConsultation.setVisibility(View.GONE);
                    btnStartCall.setVisibility(View.GONE);
                    btnCancelAppointment.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "error", e);
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, "error", e);
        }
    }

    /**
     * Only the enabled state and the background tint differ between the two cases; the text stays
     * white in both. refreshDrawableState applies the new tint immediately.
     */
    private void setStartButton(boolean isStart) {
        if (isStart) {
            btnStartCall.setEnabled(true);
            btnStartCall.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));
            btnStartCall.setTextColor(getResources().getColor(R.color.white));
            btnStartCall.refreshDrawableState();
        } else {
            btnStartCall.setEnabled(false);
            btnStartCall.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.bodytextgray));
            btnStartCall.setTextColor(getResources().getColor(R.color.white));
            btnStartCall.refreshDrawableState();
        }
    }

    /**
     * Reports the notification as read and stores the server's status result through
     * setCheckReadNotification. If status is missing, getBoolean throws, the error is only logged
     * and there is no navigation. A network error stores false and shows the Volley error message.
     */
    private void callMarkReadApi(int notificationID) {

        APICommunicator.getInstance().callMarkReadApi(this, notificationID,
                response -> {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        StaticData.setCheckReadNotification(jsonObj.getBoolean("status"));
                        // Navigates home only after the passed-or-cancelled dialog, not after the
                        // mark-read that follows a successful fetch.
                        if (isPassedTime) {
                            Intent mIntent = new Intent(VCDoctorAppointmentDetailActivity.this, DoctorHomeScreenActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            myPreferences.setDashboardPaused("Resume");
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                    }

                },
                error -> {
                    StaticData.setCheckReadNotification(false);
                    StaticData.setErrorMessageFromVolley(VCDoctorAppointmentDetailActivity.this, error);
                });


    }

    /**
     * Shows a patient-busy message whenever the reject broadcast arrives. Touches outside the
     * dialog do not close it, so the doctor has to press OK.
     */
    private void onReceiverGet(Intent intent) {


        AlertDialog.Builder builder = new AlertDialog.Builder(VCDoctorAppointmentDetailActivity.this);
        builder.setMessage(getResources().getString(R.string.patient_busy_message));
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * Runs only when strong biometrics are available. Each call generates a new EC key pair under
     * KEY_NAME and builds the message to sign from the Base64 public key, the alias and a fixed
     * suffix. It then reloads the key from the keystore into a Signature and shows the prompt. Any
     * setup exception is rethrown as an unchecked RuntimeException.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String name = KEY_NAME;
                KeyPair keyPair = generateKeyPair(name, true);
                // The message looks like:
                // <base64 encoded public key>:<keyName>:some random string
                // Here we encode the public key and concatenate it with the payload
                // in order to make it easier to pass the public key to the backend.
                byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
                // NO_WRAP keeps the Base64 text on one line, so the colon-separated fields are not
                // split by line breaks.
                String prefix = Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP) + ":" + name + ":";
                String random = "12345";
                mToBeSignedMessage = prefix + random;

                signature = initSignature(name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // If initSignature returned null because no key exists under the alias,
            // showBiometricPrompt creates the prompt but does not start authentication.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show(); }

    }

    /**
     * Builds the prompt with the callback from getAuthenticationCallback. Authentication runs with
     * the Signature wrapped in a CryptoObject, so a successful result releases the key for
     * signing. The negative button label is a single space; pressing it reports
     * ERROR_NEGATIVE_BUTTON, and the callback answers by showing a new prompt.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Accepts only BIOMETRIC_STRONG, so weaker biometrics make this false and showBioMetric shows
     * the can-not-use toast instead.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates a P-256 ECDSA signing key in AndroidKeyStore that allows SHA-256, SHA-384 and
     * SHA-512 digests. Below API 23 no spec is applied, but callers here reach this method only
     * after onResume's API 23 check. invalidatedByBiometricEnrollment takes effect only on API 24
     * and above.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kpg.initialize(builder.build());
        }

        // Generating a key under an alias that already exists in AndroidKeyStore replaces the
        // stored entry, so each prompt uses a new key.
        return kpg.generateKeyPair();
    }

    // initialize the Signature instance
    private Signature initSignature(String keyName) throws Exception {
        // Reads the key back from the keystore by alias instead of using the pair just generated.
        // initSign succeeds here, but sign works only after the prompt authenticates with this
        // Signature in its CryptoObject, because the key requires user authentication. Returns
        // null if the alias is absent.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    // get public and private key
    private KeyPair getKeyPair(String keyName) throws Exception {
        // Returns null when no entry exists under the alias, which initSignature turns into a null
        // Signature.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    /**
     * Success signs the prepared message and stores the biometric preference as "True". A result
     * without a signature stores "False" and closes the screen. A failed single attempt leaves the
     * prompt open.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {

        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Error code 10 and the negative button run the whole key-and-prompt setup once
                // more through showBioMetric. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success counts only when the result carries the CryptoObject's Signature. That
                // Signature is the same instance passed to authenticate, now allowed to sign once.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset. sign completes the ECDSA
                        // operation that the key's authentication rule permits after this prompt.
                        signature.update(mToBeSignedMessage.getBytes());
                        String sigStr = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                        myPreferences.setBioMetric("True");
                        // The enabled toast and finish run only when from_where is "Setting".
                        // Otherwise the prompt closes and the doctor stays on this screen.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(VCDoctorAppointmentDetailActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // Called for each biometric that is not recognised. The prompt stays open for another
            // try, and only the lockout errors in onAuthenticationError close the screen.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };

    }

}
