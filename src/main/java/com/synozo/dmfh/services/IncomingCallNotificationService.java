package com.synozo.dmfh.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.receiver.IncomingCallNotificationActionReceiver;
import com.synozo.dmfh.ui.VCCallUiActivity;
import com.synozo.dmfh.ui.VideoCallingActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.Objects;

/**
 * Foreground service that rings for an incoming call, offers Answer and Decline plus a full-screen
 * intent, and declines the call automatically after a timeout.
 */
public class IncomingCallNotificationService extends Service {
    private final String CHANNEL_ID = "VoipChannel";
    private final String CHANNEL_NAME = "Voip Channel";
    private int appointmentId;
    private String doctorName;
    /**
     * 40000 ms, so a call not answered within 40 seconds is declined through the CANCEL broadcast.
     */
    private final int timeOutTime = 40000;

    private PendingIntent cancelCallPendingIntent;

    private Handler handler;
    private Runnable timeOutRunnable;

    public IncomingCallNotificationService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras, as on a sticky restart, no timeout is scheduled. appointmentId and
        // doctorName then keep their earlier or default values.
        if (intent != null && intent.getExtras() != null) {
            doctorName = intent.getStringExtra("doctorName");
            appointmentId = intent.getIntExtra("appId", 0);

            handler = new Handler();
            timeOutRunnable = this::disconnectCallNotPickupTimeOut;
            handler.postDelayed(timeOutRunnable, timeOutTime);
        }
        try {
            Intent acceptCall = new Intent(getApplicationContext(), IncomingCallNotificationActionReceiver.class);
            acceptCall.putExtra("Response", "RECEIVE");
            acceptCall.putExtra("appId", appointmentId);
            acceptCall.putExtra("doctorName", doctorName);
            // The distinct actions and request codes 1200 to 1202 keep the three PendingIntents
            // from matching each other. FLAG_UPDATE_CURRENT replaces their extras with this call's
            // appId and doctorName.
            acceptCall.setAction("RECEIVE_CALL");

            Intent callingUI = new Intent(getApplicationContext(), IncomingCallNotificationActionReceiver.class);
            callingUI.putExtra("Response", "CALLING_UI");
            callingUI.putExtra("appId", appointmentId);
            callingUI.putExtra("doctorName", doctorName);
            callingUI.setAction("CALLING_UI");

            Intent cancelCall = new Intent(getApplicationContext(), IncomingCallNotificationActionReceiver.class);
            cancelCall.putExtra("Response", "CANCEL");
            cancelCall.putExtra("appId", appointmentId);
            cancelCall.putExtra("doctorName", doctorName);
            cancelCall.setAction("CANCEL_CALL");

            PendingIntent acceptCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1200, acceptCall, PendingIntent.FLAG_UPDATE_CURRENT);
            cancelCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1201, cancelCall, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent callingUIPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1202, callingUI, PendingIntent.FLAG_UPDATE_CURRENT);

            createChannel();

            String msg = this.getResources().getString(R.string.incoming_call);
            String strRecieve = this.getResources().getString(R.string.answer);
            String strDecline = this.getResources().getString(R.string.decline);
            MyPreferences prefs = new MyPreferences(this);
            String lang = prefs.getAppliedLanguage();
            // A null language here throws, the exception is caught below, and startForeground is
            // never reached.
            if (lang.equalsIgnoreCase("ar")) {
                msg = this.getResources().getString(R.string.incoming_call_ar);
                strRecieve = this.getResources().getString(R.string.answer_ar);
                strDecline = this.getResources().getString(R.string.decline_ar);
            }

            NotificationCompat.Builder builder = null;
            Notification notification = null;
            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentText(msg)
                    .setContentTitle(doctorName)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_CALL)
                    .addAction(R.drawable.ic_notification_icon, strRecieve, acceptCallPendingIntent)
                    .addAction(R.drawable.ic_notification_icon, strDecline, cancelCallPendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544"))
                    .setFullScreenIntent(callingUIPendingIntent, true);

            if (builder != null) {
                notification = builder.build();
                // Plain assignment replaces every flag the builder set, auto-cancel included, with
                // FLAG_INSISTENT alone. That loops the sound until the notification is removed.
                notification.flags = Notification.FLAG_INSISTENT;
            }

            // Stopping this service removes notification 120.
            startForeground(120, notification);
        } catch (Exception e) {
            Log.e("Call Service", e.toString());
        }
        return START_STICKY;
    }

    /**
     * From API 26 the sound comes from the channel, not the builder. A channel's sound cannot
     * change once created, so a new sound needs a new CHANNEL_ID.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            AudioAttributes audioAttributes = null;
            audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription("Call Notifications");
            channel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544"), audioAttributes);

            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the pending timeout so an answered or declined call is not auto-declined later.
        if (timeOutRunnable != null && handler != null) {
            handler.removeCallbacks(timeOutRunnable);
        }
        cancelCallPendingIntent = null;
        super.onDestroy();
    }

    private void disconnectCallNotPickupTimeOut() {
        // The timeout does nothing while either call screen is open, and the service is then not
        // stopped.
        if (!VideoCallingActivity.isVideoCallingActivityRunning() && !VCCallUiActivity.isVCUiCallingScreenRunning()) {
            if (cancelCallPendingIntent != null) {
                try {
                    // Sends the same broadcast as Decline, so a timeout also posts the missed-call
                    // notice and the reject request.
                    cancelCallPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e("Call Service", e.toString());
                }
                stopSelf();
            }
        }
    }
}
