/*
 * Foreground service that tells the server a patient did not pick up a video call, using the
 * appointment id and MRNO from its start intent. onCreate promotes the service with notification
 * id 2, and onStartCommand checks the extras. rejectCallFromPatient then posts the request and
 * stops the service when it finishes, or at once when there is no connection.
 */
package com.synozo.dmfh.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.utils.Connectivity;

import java.util.HashMap;

public class RejectNoPickupCallService extends Service {
    private final String TAG = RejectNoPickupCallService.class.getName();
    public static final String CHANNEL_ID = "RejectNoPickupCallService";
    private int appointmentID;
    private String mrno;
    private boolean isPatient = false;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.reject_missed_call_for_notification_service))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .build();

        // Promoted in onCreate because the call-notification receiver starts it with
        // startForegroundService, which requires startForeground soon after.
        startForeground(2, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent from a sticky restart carries nothing to send, so the service stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        isPatient = intent.getBooleanExtra("isPatient", false);

        // Starts with isPatient false send nothing and fall through to the stop below.
        if (isPatient) {
            appointmentID = intent.getIntExtra("VcAppointmentId", 0);
            mrno = intent.getStringExtra("Mrno");
            // A zero or missing appointment id, or an empty MRNO, sends nothing, and the service
            // stops without leaving the foreground notification up.
            if (appointmentID > 0 && !TextUtils.isEmpty(mrno)) {
                rejectCallFromPatient();
                return START_STICKY;
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, so a later
        // command still being handled is not cut short.
        stopSelf(startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Missed Call Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }


    private void rejectCallFromPatient() {

        if (Connectivity.isConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            // The id goes out as decimal text under ApptAllocationId; for example, 42 becomes
            // "42".
            params.put("ApptAllocationId", String.valueOf(appointmentID));
            params.put("MRNO", mrno);

            // stopSelf() without an id stops the service regardless of pending starts once this
            // request answers or fails.
            APICommunicator.getInstance().rejectVCCallFromPatient(this, params, response -> {
                stopSelf();
            }, error -> {
                stopSelf();
            });
        } else {
            stopSelf();
        }
    }

}
