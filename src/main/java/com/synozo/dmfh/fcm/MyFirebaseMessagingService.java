/*
 * Turns incoming Firebase data messages into app notifications and, for video-call messages, into
 * an incoming-call screen or a missed-call alert. onMessageReceived acts only on payloads that
 * carry a numeric "commonid". It picks a target activity and extras from "notification_title" and
 * posts a notification whose tap opens that activity, while a few titles instead broadcast to an
 * open call screen and return. For CALLINITIATE, a PhoneStateListener on a helper thread and a
 * delayed main-thread check choose between showCallingUi and the missed-call path, sharing the
 * last payload, the appointment id and two boolean flags held in fields. The static count gives
 * each posted notification a new id and PendingIntent request code.
 */
package com.synozo.dmfh.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.services.IncomingCallNotificationService;
import com.synozo.dmfh.services.RejectNoPickupCallService;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.FeedbackActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.TimelineDetailsActivity;
import com.synozo.dmfh.ui.VCAppointmentDetailActivity;
import com.synozo.dmfh.ui.VCCallUiActivity;
import com.synozo.dmfh.ui.VCDoctorAppointmentDetailActivity;
import com.synozo.dmfh.ui.VideoCallingActivity;
import com.synozo.dmfh.ui.ViewAllApprovalsActivity;
import com.synozo.dmfh.ui.ViewAllMedicationActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Instance fields carry state from onMessageReceived to the callbacks it schedules (the delayed
 * check on the main looper and the listener on its helper thread), so a later message overwrites
 * what an earlier one left there.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag; getName gives the fully qualified class name.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getName();
    /**
     * Static, so it keeps growing across messages for as long as the process lives.
     * onMessageReceived and showMissCallNotification each add one before using it as both
     * notification id and request code, e.g. the third handled message uses id 3, so earlier
     * notifications stay instead of being replaced.
     */
    private static int count = 0;
    /**
     * Channel id used both when creating the channel and when building every notification; on API
     * 26+ the two must match for the notification to land in this channel.
     */
    private final String notificationchannelid = "DMFH Messaging";
    /**
     * Created anew in each onMessageReceived; rejectNotPickUpVCCallService reads the login data
     * from it, so that path relies on a message having been handled first.
     */
    private MyPreferences myPreferences;
    /**
     * Cleared at the start of each handled message: a branch that does not assign it (for example
     * PATIENTREJECTEDCALL when no matching call screen is open, or an unknown title) leaves it
     * null, and the post below then posts nothing.
     */
    private Intent intent;

    /**
     * Payload of the last message that had a commonid. The delayed check, the phone-state listener
     * and the missed-call notification read doctor_name and commonid from it after
     * onMessageReceived has returned.
     */
    private RemoteMessage remoteMessageValue;


    /**
     * Set only by the CALLINITIATE branch and read by showCallingUi; the listener's own
     * appointmentId field is a separate value.
     */
    private int appointmentId;

    /**
     * Set by the first rejectNotPickUpVCCallService call and not cleared anywhere in this class,
     * so from then on that method and showCallingUi do nothing for the life of this service
     * object.
     */
    private boolean isRejectNoPickupCallService = false;
    /**
     * Raised by the listener on its helper thread when it receives a call state;
     * checkShowCallingUi reads it 1.5 s later to avoid showing the call UI a second time, then
     * lowers it again.
     */
    private boolean isPhoneStateChangeCalled = false;


    /**
     * Static so other code can dismiss every notification of this app with only a Context;
     * getSystemService may return null, which is checked before cancelling.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Hands the new registration token, with the application context, to APICommunicator's
        // callRefreshToken.
        APICommunicator.getInstance().callRefreshToken(getApplicationContext(), s);

    }

    /**
     * Only data payloads with a commonid are acted on; anything else ends after the counter and
     * channel steps without posting.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        myPreferences = new MyPreferences(this);
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Incremented before any branch is chosen, so a message that ends up posting nothing still
        // uses up a number.
        count++;
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // is allowed and keeps its current user settings, so repeating this for every message does
        // not reset them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationchannelid, "My Notifications"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{100, 250});
            notificationChannel.enableVibration(true);
            manager.createNotificationChannel(notificationChannel);
        }

        if (remoteMessage.getData() != null && remoteMessage.getData().get("commonid") != null) {

            // Kept so the callbacks started below can still read this payload after the method
            // returns.
            remoteMessageValue = remoteMessage;
            // Cleared first so an intent built for an earlier message can never be posted for this
            // one.
            intent = null;
            // A commonid that is not an integer throws NumberFormatException here, and a missing
            // notification_title makes the requireNonNull calls below throw NullPointerException,
            // ending this message's handling.
            int appID = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("commonid")));
            // Titles are compared case-insensitively, one branch after another, so
            // "cancelappointment" and "CANCELAPPOINTMENT" take the same branch. Most branches only
            // pick the activity and its extras; the shared block after the chain builds and posts
            // the notification.
            if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CANCELAPPOINTMENT")) {
                intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.putExtra("IS_FOR_CANCEL_NOTIFICATION", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("REMINDERAPPOINTMENT")) {
                intent = new Intent(this, ConfirmAppointmentActivity.class);
                intent.putExtra("IS_FOR_REMINDER_NOTIFICATION", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CONFIRMAPPOINTMENT")) {
                intent = new Intent(this, ConfirmAppointmentActivity.class);
                intent.putExtra("IS_FOR_CONFIRM_NOTIFICATION", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("MEDICATION")) {
                intent = new Intent(this, ViewAllMedicationActivity.class);
                intent.putExtra("IS_FOR_MEDICATION_NOTIFICATION", true);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CANCELVCBYDOCTOR")) {
                // Opens the home screen with no extras apart from the common ones added after the
                // chain.
                intent = new Intent(this, PatientHomeScreenActivity.class);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("VCCANCELAPPOINTMENT")) {
                intent = new Intent(this, PatientHomeScreenActivity.class);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CONFIRMVCAPPOINTMENT")) {
                intent = new Intent(this, VCDoctorAppointmentDetailActivity.class);
                intent.putExtra("IS_FOR_CONFIRM_VC", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CONFIRMVCAPPOINTMENTTOPATIENT")) {
                intent = new Intent(this, VCAppointmentDetailActivity.class);
                intent.putExtra("IS_FOR_CONFIRM_VC", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("BEFOREVCCALLTOPATIENT")) {
                intent = new Intent(this, VCAppointmentDetailActivity.class);
                intent.putExtra("JUST_BEFORE_CALL", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("BEFOREVCCALLTODOCTOR")) {
                intent = new Intent(this, VCDoctorAppointmentDetailActivity.class);
                intent.putExtra("JUST_BEFORE_CALL", true);
                intent.putExtra("appId", appID);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("VCSUMMARYADDED")) {
                intent = new Intent(this, TimelineDetailsActivity.class);
                intent.putExtra("AFTER_VC_SUMMARY_ADDED", true);
                intent.putExtra("PatFinEncounterId", appID);
                // Here commonid is passed as an encounter id; a missing LocationCode throws
                // NullPointerException, so no notification is posted for that message.
                intent.putExtra("LocationCode", Objects.requireNonNull(remoteMessage.getData().get("LocationCode")));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("CALLINITIATE")) {

                // StaticData.appointmentDateOnly reformats notification_time into the given
                // pattern, which the next step parses back into a Date.
                String appointmentDate = StaticData.appointmentDateOnly(remoteMessage.getData().get("notification_time"), "dd-MM-yyyy HH:mm:ss");

                Date fromDate = null;
                try {
                    // If parsing fails the error is only logged and fromDate stays null, which
                    // below makes the call count as fresh.
                    fromDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).parse(appointmentDate);
                } catch (ParseException e) {
                    Log.d(TAG, "Error", e);
                }

                Date toDate = new Date();

                // Age of the call request in milliseconds: sent at 10:00:00 and received at
                // 10:00:12 gives 12000 ms.
                long diff = 0;
                if(fromDate != null) {
                    diff = toDate.getTime() - fromDate.getTime();
                }

                int diffTime = 0;
                // Only positive ages are converted, e.g. 12000 ms becomes 12 s. A timestamp in the
                // future or an unparsed date leaves 0, which still passes the 30-second test
                // below.
                if (diff > 0) {
                    diffTime = (int) (diff / 1000);
                }

                intent = new Intent(this, VCAppointmentDetailActivity.class);
                intent.putExtra("IS_FOR_CALL_JOIN", true);
                intent.putExtra("appId", appID);
                // Stored for showCallingUi, which runs later from the main-thread handler or the
                // listener thread.
                appointmentId = appID;

                // Only ring for calls initiated within the last 30 seconds
                if (diffTime <= 30) {
                    TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);

                    // A PhoneStateListener delivers callbacks on the looper of the thread that
                    // created it, so it is built on a helper thread with its own looper.
                    // Looper.loop() blocks that thread until the listener quits the looper.
                    Thread contactThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // The listener unregisters itself and quits this looper after its
                            // first callback, which lets the thread end.
                            telephonyManager.listen(new MyPhoneStateListener(true,
                                            appID),
                                    PhoneStateListener.LISTEN_CALL_STATE);
                            Looper.loop();
                        }
                    });
                    // The listener and the delayed check below race: whichever reaches
                    // showCallingUi first acts, and the flag isPhoneStateChangeCalled keeps the
                    // check from repeating what the listener did.
                    contactThread.start();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After 1.5 s checkShowCallingUi shows the call UI only if the listener has
                    // not reported a call state by then.
                    handler.postDelayed(this::checkShowCallingUi, 1500);

                    // On Android 10 and later the call is announced through
                    // IncomingCallNotificationService, so the ordinary notification below is
                    // skipped. Older versions fall through and also post a notification that opens
                    // the appointment details; a call older than 30 s skips the ringing and falls
                    // through on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        return;
                    }
                }
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("PATIENTREJECTEDCALL")) {
                // The rejection is forwarded only when a video-call screen is running for this
                // same appointment; the intent names the receiver class, so only that receiver
                // gets it, and no notification is posted.
                if (VideoCallingActivity.isVideoCallingActivityRunning() && VideoCallingActivity.getAppointmentIdFromVideoCallScreen() == appID) {
                    Intent intent = new Intent(this, VideoCallingActivity.PatientRejectCallReceiver.class);
                    intent.setAction("PatientRejectCallBroadcastReceiverForVideoCall");
                    intent.putExtra("body", remoteMessage.getData().get("body"));
                    sendBroadcast(intent);
                    return;
                }
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("DOCTORREJECTEDCALL")) {
                try {
                    // When the call screen is open for this appointment, it is told through its
                    // own receiver and no notification is posted.
                    if (VCCallUiActivity.isVCUiCallingScreenRunning() && VCCallUiActivity.getAppointmentIdFromVideoUIScreen() == appID) {
                        Intent intent = new Intent(this, VCCallUiActivity.DoctorRejectCallBeforeJoinCallReceiver.class);
                        intent.setAction("DoctorDisconnectCallBeforePatientJoin");
                        intent.putExtra("body", remoteMessage.getData().get("body"));
                        sendBroadcast(intent);
                        return;
                    } else {
                        try {
                            // Closes open system dialogs such as the notification shade; newer
                            // Android versions may refuse with SecurityException, which is only
                            // logged so the service stop and the missed-call notification still
                            // run.
                            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        } catch (SecurityException se) {
                            Log.d(TAG, "Error", se);
                        }
                        // Stops the service that showCallingUi starts on Android 10+, before the
                        // missed-call notification is posted.
                        stopService(new Intent(this, IncomingCallNotificationService.class));
                        showMissCallNotification();
                        return;
                    }
                } catch (Exception ex) {
                    // Any other exception is logged and handling continues to the intent check,
                    // where intent is still null, so nothing is posted.
                    Log.e("DOCTORREJECTEDCALL", ex.toString());
                }
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("REGISTRATION")) {
                // All feedback branches put the same extras; notification_id, notification_type,
                // feedback_subject and feedback_type_code are passed through as they are, null
                // when the payload lacks them.
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("RECEPTIONBILLING")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("isRefresh", true);
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("LABCOLLECTION")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("RADIOLOGY")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("IPDISCHARGE")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("ERDISCHARGE")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("ADMISSION")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("isRefresh", true);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("SEEINGDOCTOR")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("isRefresh", true);
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));

            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("COLLECTINGMEDICINE")) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("IS_FOR_FEEDBACK", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("notificationType", remoteMessage.getData().get("notification_type"));
                intent.putExtra("isRefresh", true);
                intent.putExtra("feedbackSubject", remoteMessage.getData().get("feedback_subject"));
                intent.putExtra("feedbackTypeCode", remoteMessage.getData().get("feedback_type_code"));


            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("PAYMENT")) {
                // Payment messages open the appointment confirmation screen with their own flag
                // and the notification id.
                intent = new Intent(this, ConfirmAppointmentActivity.class);
                intent.putExtra("IS_FOR_PAYMENT_NOTIFICATION", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("VCDUEAMOUNT")) {
                // Due-amount messages open the video appointment details with IS_FOR_DUE_AMOUNT
                // set.
                intent = new Intent(this, VCAppointmentDetailActivity.class);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
                intent.putExtra("IS_FOR_DUE_AMOUNT", true);
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("INSURANCEAPPROVED")) {
                intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.putExtra("IS_FOR_INSURANCEAPPROVED", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("INSURANCEREJECTED")) {
                intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.putExtra("IS_FOR_INSURANCEREJECTED", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("INSURANCEAPPROVALSENT")) {
                // The three insurance approval and claim titles open the approvals list with
                // identical extras.
                intent = new Intent(this, ViewAllApprovalsActivity.class);
                intent.putExtra("IS_FOR_INSURANCE_NOTIFICATION", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("INSURANCECLAIMAPPROVED")) {
                intent = new Intent(this, ViewAllApprovalsActivity.class);
                intent.putExtra("IS_FOR_INSURANCE_NOTIFICATION", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("INSURANCECLAIMREJECTED")) {
                intent = new Intent(this, ViewAllApprovalsActivity.class);
                intent.putExtra("IS_FOR_INSURANCE_NOTIFICATION", true);
                intent.putExtra("appId", appID);
                intent.putExtra("notificationID", remoteMessage.getData().get("notification_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("PROMOTIONADDED")
                    || Objects.requireNonNull(remoteMessage.getData().get("notification_title")).equalsIgnoreCase("HEALTHEDUCATIONADDED")) {
                // Both titles open the home screen with show_promotion and no appId.
                intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.putExtra("show_promotion", true);
            }


            // Only the branches that assigned an intent reach this block; the shared extras, the
            // style and the tap action are added here.
            if (intent != null) {
                intent.putExtra("IS_FROM_FCM_SERVICE", true);
                // If the target activity is already in the task, the activities above it are
                // closed when the notification is tapped.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                // Title and body come from the data keys title and body, not from a notification
                // payload; the big-text style shows the whole body when expanded.
                bigText.setBigContentTitle(remoteMessage.getData().get("title"));
                bigText.bigText(remoteMessage.getData().get("body"));

                PendingIntent resultPendingIntent;
                // From API 31 a PendingIntent must declare its mutability. The request code is the
                // notification's id, so each notification gets a PendingIntent of its own with its
                // own extras; FLAG_UPDATE_CURRENT gives them to the one an earlier process left
                // under that id (count starts again at 0), whose notification this one replaces.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(
                            this,
                            count,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );
                } else {
                    resultPendingIntent = PendingIntent.getActivity(
                            this,
                            count,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );
                }


                // setAutoCancel removes the notification once it is tapped, and the content intent
                // opens the activity chosen above.
                builder = new NotificationCompat.Builder(this, notificationchannelid)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setStyle(bigText)
                        .setVibrate(new long[]{100, 250})
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

                Notification notification;
                // On API 26 and later the channel's settings decide sound and vibration; these
                // builder values take effect on older versions.
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                notification = builder.build();

                // Posting with count as id keeps each notification separate; reusing an id would
                // replace the earlier one.
                manager.notify(count, notification);
            }
        }
    }

    /**
     * Posts a fixed missed-call notification whose tap opens the appointment details for the last
     * stored payload. It is called from the DOCTORREJECTEDCALL path and from the listener thread
     * when a phone call is active or ringing, and it needs remoteMessageValue to be set.
     */
    private void showMissCallNotification() {
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Shares the static counter with onMessageReceived, so this notification never overwrites
        // one posted there.
        count++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationchannelid, "My Notifications"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{100, 250});
            notificationChannel.enableVibration(true);
            manager.createNotificationChannel(notificationChannel);
        }

        // Unlike the main notification, this intent gets no CLEAR_TOP flag and no
        // IS_FROM_FCM_SERVICE extra.
        Intent intent = new Intent(this, VCAppointmentDetailActivity.class);
        intent.putExtra("IS_FOR_CALL_JOIN", true);
        // Reads the "commonid" key of the last stored payload and passes it on as an int.
        intent.putExtra("appId", Integer.parseInt(Objects.requireNonNull(remoteMessageValue.getData().get("commonid"))));

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // Title and text come from string resources rather than the payload, so they follow the
        // device language.
        bigText.setBigContentTitle(getResources().getString(R.string.reject_missed_call_for_notification));
        bigText.bigText(getResources().getString(R.string.doctor_missed_call));

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this,
                count,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        builder = new NotificationCompat.Builder(this, notificationchannelid)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setStyle(bigText)
                .setVibrate(new long[]{100, 250})
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        Notification notification;
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // PRIORITY_HIGH only matters before API 26; on newer versions the channel's default
        // importance decides.
        builder.setPriority(Notification.PRIORITY_HIGH);
        notification = builder.build();

        manager.notify(count, notification);
    }


    /**
     * Receives telephony call states on the helper thread's looper, acts on the first state it
     * gets, then unregisters and stops that looper.
     */
    public class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Both values are set by the constructor; appointmentId is the one passed to the reject
         * service.
         */
        boolean isForCall = false;
        int appointmentId = 0;

        private MyPhoneStateListener(boolean isForCall, int appointmentId) {
            this.isForCall = isForCall;
            this.appointmentId = appointmentId;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Set before acting, so the pending checkShowCallingUi on the main thread does not
            // show the call UI a second time.
            isPhoneStateChangeCalled = true;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // No phone call in progress, so the video call is offered as an incoming call.
                    showCallingUi();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // The user is on a phone call or being rung, so the video call is shown as
                    // missed and RejectNoPickupCallService is started for this appointment.
                    showMissCallNotification();
                    rejectNotPickUpVCCallService(appointmentId);
                    break;
                default:
                    break;
            }
            // Unregistering with LISTEN_NONE and quitting the looper make this a one-shot
            // listener: Looper.loop() on the helper thread returns and the thread ends.
            super.onCallStateChanged(state, incomingNumber);
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(this, PhoneStateListener.LISTEN_NONE);
            Looper.myLooper().quit();
        }
    }

    /**
     * Starts RejectNoPickupCallService at most once per service object, passing the appointment,
     * the logged-in user's Mrno from preferences and isPatient true. ContextCompat uses
     * startForegroundService from API 26 and startService before. It runs on the listener thread
     * and needs myPreferences set by onMessageReceived.
     */
    private void rejectNotPickUpVCCallService(int appointmentId) {
        if (!isRejectNoPickupCallService) {
            isRejectNoPickupCallService = true;
            Intent intent = new Intent(this, RejectNoPickupCallService.class);
            intent.putExtra("VcAppointmentId", appointmentId);
            intent.putExtra("Mrno", myPreferences.getUserloginData().getMrno());
            intent.putExtra("isPatient", true);
            ContextCompat.startForegroundService(this, intent);
        }

    }

    /**
     * Runs on the main thread 1.5 s after a CALLINITIATE message. If the listener has reported
     * nothing, the call UI is shown here; otherwise the flag is lowered for the next call.
     */
    private void checkShowCallingUi() {

        if (!isPhoneStateChangeCalled) {
            showCallingUi();
        } else {
            isPhoneStateChangeCalled = false;
        }
    }

    /**
     * Does nothing once the reject service has been started. Android 10+ limits starting
     * activities from the background, so there the incoming call goes through
     * IncomingCallNotificationService, while older versions open VCCallUiActivity directly.
     */
    private void showCallingUi() {
        if (!isRejectNoPickupCallService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Intent intent = new Intent(this, IncomingCallNotificationService.class);
                    intent.putExtra("appId", appointmentId);
                    intent.putExtra("doctorName", remoteMessageValue.getData().get("doctor_name"));
                    startService(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            } else {
                Intent intent = new Intent(this, VCCallUiActivity.class);
                intent.putExtra("IS_FOR_CALL_JOIN", true);
                intent.putExtra("appId", appointmentId);
                intent.putExtra("doctorName", remoteMessageValue.getData().get("doctor_name"));
                // A service has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            try {
                // When called from the listener this ends the helper thread's loop; any exception
                // from quit is only logged.
                Looper.myLooper().quit();
            } catch (Exception ex) {
                Log.d(TAG, "error ", ex);
            }
        }
    }

}
