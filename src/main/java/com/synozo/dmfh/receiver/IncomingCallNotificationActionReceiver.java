/*
 * Handles the buttons of the incoming video-call notification. Each broadcast carries a "Response"
 * action plus the doctor name and appointment id, which onReceive copies into fields before
 * dispatching. Accepting opens the video call in a fresh task, and the calling-screen response
 * opens the join screen on top of the existing task. Cancelling posts a missed-call notification
 * and starts RejectNoPickupCallService to report the unanswered call. The helpers read context and
 * appointmentId from the fields, so they work only after onReceive has set them for the current
 * broadcast.
 */
package com.synozo.dmfh.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.synozo.dmfh.services.IncomingCallNotificationService;
import com.synozo.dmfh.services.RejectNoPickupCallService;
import com.synozo.dmfh.ui.VCAppointmentDetailActivity;
import com.synozo.dmfh.ui.VCCallUiActivity;
import com.synozo.dmfh.ui.VideoCallingActivity;
import com.synozo.dmfh.utils.MyPreferences;

public class IncomingCallNotificationActionReceiver extends BroadcastReceiver {

    /**
     * Set at the start of onReceive and read by showMissCallNotification and
     * rejectNotPickUpVCCallService.
     */
    private Context context;
    private String doctorName;
    /**
     * Holds 0 when the broadcast has no "appId"; RejectNoPickupCallService then sends nothing,
     * because it needs a positive id.
     */
    private int appointmentId;
    /**
     * The channel created on Android O and later and the notification builder both use this id; on
     * those versions the notification shows only if they match.
     */
    private String notificationchannelid = "DMFH Messaging";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // A broadcast without extras is ignored entirely, including the service stop below.
        if (intent != null && intent.getExtras() != null) {

            String result = intent.getStringExtra("Response");
            doctorName = intent.getStringExtra("doctorName");
            appointmentId = intent.getIntExtra("appId", 0);

            // A missing "Response" skips every action but still falls through to stop the ringing
            // service.
            if (result != null) {
                performClickAction(context, result, null);
            }
            // Runs for every broadcast with extras, so the notification shade closes and the
            // incoming-call service stops whichever button was pressed.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            context.stopService(new Intent(context, IncomingCallNotificationService.class));
        }
    }

    private void performClickAction(Context context, String response, Bundle data) {

        // Responses are matched exactly and case-sensitively; any other value does nothing here.
        if (response.equals("RECEIVE")) {
            try {
                Intent acceptCall = new Intent(context, VideoCallingActivity.class);

                acceptCall.putExtra("IS_FROM_CALL_NOTIFICATION", true);
                acceptCall.putExtra("appId", appointmentId);
                acceptCall.putExtra("doctorName", doctorName);

                // CLEAR_TASK removes the activities already in the app's task, so the video call
                // becomes its only screen; NEW_TASK is needed because a receiver context is not an
                // activity.
                acceptCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(acceptCall);
            } catch (Exception e) {
                // A failed launch is only logged, and onReceive still stops the ringing service,
                // so the ringing ends with no call screen shown.
                Log.e("Call Receiver", e.toString());
            }
        } else if (response.equals("CANCEL")){
            // The missed-call notification is posted before the reject request starts, so it
            // appears even when the service later finds no connection.
            showMissCallNotification();
            rejectNotPickUpVCCallService();
            context.stopService(new Intent(context, IncomingCallNotificationService.class));
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } else if (response.equals("CALLING_UI")) {
            Intent callingUiTemp = new Intent(context, VCCallUiActivity.class);
            callingUiTemp.putExtra("IS_FOR_CALL_JOIN", true);
            callingUiTemp.putExtra("appId", appointmentId);
            callingUiTemp.putExtra("doctorName", doctorName);
            // Only NEW_TASK is set here, so existing activities stay in the task behind the
            // calling screen.
            callingUiTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callingUiTemp);
        }
    }

    private void showMissCallNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(notificationchannelid, "My Notifications", importance);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{100, 250});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(context, VCAppointmentDetailActivity.class);
        //Notification Click handle
        intent.putExtra("IS_FOR_CALL_JOIN", true);
        intent.putExtra("appId", appointmentId);

        String message = context.getResources().getString(R.string.doctor_missed_call);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.reject_missed_call_for_notification));
        bigTextStyle.bigText(message);

        // Request code 0 and FLAG_UPDATE_CURRENT reuse one pending intent whose appId is refreshed
        // on each missed call; FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, notificationchannelid)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setStyle(bigTextStyle)
                        .setVibrate(new long[]{100, 250})
                        .setAutoCancel(true)
                        .setContentIntent(resultIntent);

        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // PRIORITY_HIGH governs only versions before O; from O on, the channel's
        // IMPORTANCE_DEFAULT applies.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The fixed id 1 makes each new missed call replace the previous missed-call notification
        // instead of stacking.
        int mId = 1;
        mNotificationManager.notify(mId, builder.build());

    }

    private void rejectNotPickUpVCCallService() {
        MyPreferences prefs = new MyPreferences(context);
        LoginUserModel mlModel = prefs.getUserloginData();
        // Falls back to an empty MRNO when no user is stored or the stored MRNO is null;
        // RejectNoPickupCallService treats an empty value as nothing to send and stops.
        String mrno = "";
        if (mlModel != null) {
            mrno = mlModel.getMrno();
        }

        if (mrno == null) {
            mrno = "";
        }

        Intent intent = new Intent(context, RejectNoPickupCallService.class);
        intent.putExtra("VcAppointmentId", appointmentId);
        intent.putExtra("Mrno", mrno);
        intent.putExtra("isPatient", true);
        // The service calls startForeground in its onCreate, which this start mode requires on
        // Android O and later.
        ContextCompat.startForegroundService(context, intent);
    }
}
