/*
 * Foreground service that reports the end of a video call to the server. The "isPatient" extra
 * chooses between a patient-side request and a doctor-side request. onCreate creates the channel
 * and promotes the service with its notification before any command is handled. onStartCommand
 * then reads the appointment extras into fields that the two request builders use. Each request
 * path stops the service when the server responds, on error, or at once when there is no
 * connection.
 */
package com.synozo.dmfh.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.model.VC.ChatModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndCallService extends Service {

    /**
     * On O and later this channel must exist before startForeground uses it, and onCreate creates
     * it first.
     */
    public static final String CHANNEL_ID = "EndCallServiceChannel";

    private ViewAllAppointmentModel viewallAppointmentModel;
    private UpcomingAppointmentList upcomingAppointment;
    private boolean isPatient = false;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.ending_call_for_notification))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .build();

        // Promoting in onCreate covers every start, since onCreate runs before the first
        // onStartCommand.
        startForeground(1, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky restart delivers a null intent. The exception is caught below, nothing is
            // sent and the service stops itself.
            isPatient = intent.getBooleanExtra("isPatient", false);

            if (isPatient) {
                // The same "appointmentDetails" extra holds a ViewAllAppointmentModel for patients
                // and an UpcomingAppointmentList for doctors. A missing object sends nothing, and
                // an object of the other type throws, which the outer catch turns into a stop.
                viewallAppointmentModel = (ViewAllAppointmentModel) intent.getSerializableExtra("appointmentDetails");
                if (viewallAppointmentModel != null) {
                    endCallFromPatient();
                }
            } else {
                upcomingAppointment = (UpcomingAppointmentList) intent.getSerializableExtra("appointmentDetails");
                if (upcomingAppointment != null) {
                    try {
                        endCallFromDoctor(intent);
                    } catch (Exception e) {
                        stopSelf();
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("EndCallService", "error", e);
            stopSelf();
        }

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
                    "End Call Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void endCallFromPatient() {

        if (Connectivity.isConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            // An exception while building these values is caught in onStartCommand, which stops
            // the service.
            params.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
            params.put("LocationCode", viewallAppointmentModel.getLocationCode());
            params.put("ApptStatus", "OnHold");
            params.put("VCInfoId", viewallAppointmentModel.getVcInfoId() + "");
            params.put("MRNO", viewallAppointmentModel.getMrno());
            params.put("EmpId", viewallAppointmentModel.getEmpId());

            APICommunicator.getInstance().endCallFromPatient(this, params, response -> {
                stopSelf();
            }, error -> {
                stopSelf();
            });
        } else {
            stopSelf();
        }
    }

    private void endCallFromDoctor(Intent intent) {

        if (Connectivity.isConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("VCInfoId", upcomingAppointment.getVcInfoId() + "");
            params.put("LocationCode", upcomingAppointment.getLocationCode());
            // Channel and room ids come straight from the extras and are put as null when absent.
            params.put("ChannelId", intent.getStringExtra("VCChannelSID"));
            params.put("RoomId", intent.getStringExtra("VCRoomSID"));

            // One of two shapes is sent. With both StartTime and EndTime, the call times go out as
            // UTC strings. Otherwise the request carries the allocation id, the MRNO and, if that
            // extra exists, the reject flag.
            if (intent != null && intent.hasExtra("StartTime") && intent.hasExtra("EndTime")) {
                // The value is treated as epoch milliseconds because it is wrapped directly in a
                // Date; for example, 0 becomes the epoch instant.
                Long startTime = intent.getLongExtra("StartTime", 0);
                Long endTime = intent.getLongExtra("EndTime", 0);

                params.put("StartDate", StaticData.dateToUTC(new Date(startTime)));
                params.put("EndDate", StaticData.dateToUTC(new Date(endTime)));
            } else {
                params.put("ApptAllocationId", upcomingAppointment.getApptAllocationId() + "");
                params.put("MRNO", upcomingAppointment.getMrno());
                // Without the "isDoctorRejectCall" extra no IsFromReject key is sent; with it, the
                // value is "2" when true and "0" when false.
                if (intent != null && intent.hasExtra("isDoctorRejectCall")) {
                    if (intent.getBooleanExtra("isDoctorRejectCall", false)) {
                        params.put("IsFromReject", "2"); // 2 For Doctor Rejects Call
                    } else
                        params.put("IsFromReject", "0");
                }
            }

            if (intent != null && intent.hasExtra("NewMessages")) {
                ArrayList<ChatModel> chats = (ArrayList<ChatModel>) intent.getSerializableExtra("NewMessages");

                // A null or empty chat list leaves MobVCChatDetails out of the request.
                if (chats != null && chats.size() > 0) {

                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < chats.size(); i++) {

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Message", chats.get(i).getMessage());
                            jsonObject.put("ChatDate", chats.get(i).getUtcDate());

                            // Messages sent from this device are attributed to the doctor's EmpId
                            // and all others to the patient's MRNO. Two chats, one of each, give a
                            // JSON array with one Doctor entry and one Patient entry in chat
                            // order.
                            if (chats.get(i).isFromMe()) {
                                jsonObject.put("Type", "Doctor");
                                jsonObject.put("UserId", upcomingAppointment.getEmpId());
                            } else {
                                jsonObject.put("Type", "Patient");
                                jsonObject.put("UserId", upcomingAppointment.getMrno());
                            }
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            // A chat that fails to serialise is logged and skipped, and the rest
                            // are still sent.
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    params.put("MobVCChatDetails", jsonArray.toString());
                }
            }

            // Both the response callback and the error callback stop the service, so it runs only
            // as long as this one request.
            APICommunicator.getInstance().endCallFromDoctor(this, params, response -> {
                stopSelf();
            }, error -> {
                stopSelf();
            });
        } else {
            stopSelf();
        }
    }
}
