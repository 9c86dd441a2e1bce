/*
 * Tests video appointments end to end against the test server. A push message is handed to the
 * messaging service, its notification's intent is sent, and the appointment, ringing or call
 * screen that opens is driven by clicks. The doctor is brought into a call with
 * Room.remoteParticipantJoined. Server effects are checked on the store's appointment record,
 * keyed by allocation id and read under the store's monitor. Started services do not run by
 * themselves, so runService takes the matching started intent and runs the service by hand. The
 * push and notification helpers here, and TimelineTest's row, are shared between test classes.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.synozo.dmfh.fcm.MyFirebaseMessagingService;
import com.synozo.dmfh.services.EndCallService;
import com.synozo.dmfh.services.IncomingCallNotificationService;
import com.synozo.dmfh.services.RejectNoPickupCallService;
import com.synozo.dmfh.ui.FullScreenImageActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.VCAppointmentDetailActivity;
import com.synozo.dmfh.ui.VCCallUiActivity;
import com.synozo.dmfh.ui.VideoCallingActivity;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.Message;
import com.twilio.video.Room;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A video visit opened from its push notification, joined, chatted in and left;
 * an incoming call's push that rings and is declined.
 */
public class VideoTest extends AppTest {
    /**
     * STARTED's appointment is one the doctor has begun, so it can be joined; TO_CONFIRM's still
     * asks the patient to confirm being available.
     */
    private static final String STARTED = "9601";
    private static final String TO_CONFIRM = "9602";

    @Test
    public void patientJoinsTheDoctorsCallChatsLeavesAndSeesTheSummary() {
        VCAppointmentDetailActivity detail = openFromNotification(STARTED);
        View join = detail.findViewById(R.id.btnJoinNow);
        assertTrue(join.isShown() && join.isEnabled());

        join.performClick();
        Intent[] started = new Intent[1];
        // The join click only starts the call activity, so its intent is taken here and the
        // activity is built by hand, which lets the test end its life cycle later.
        waitUntil("the call to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent callIntent = started[0];
        assertEquals(VideoCallingActivity.class.getName(), callIntent.getComponent().getClassName());
        // The server stamps patientJoinedAt on the appointment when the patient joins.
        assertNotNull(appointment(STARTED).get("patientJoinedAt"));
        ActivityController<VideoCallingActivity> controller = Robolectric.buildActivity(VideoCallingActivity.class, callIntent).setup();
        VideoCallingActivity call = controller.get();
        View chat = call.findViewById(R.id.ivChatToggle);
        waitUntil("the chat to open", chat::isEnabled);

        // Participant 5002 joining the room stands for the doctor, whose video must then show.
        assertNotNull(Room.remoteParticipantJoined("5002"));
        waitUntil("the doctor's video", () -> call.findViewById(R.id.vtvRemote).isShown());
        chat.performClick();
        EditText message = call.findViewById(R.id.etMessage);
        // A message of spaces is not sent: after both sends the chat holds one item, the second
        // message with its spaces trimmed.
        message.setText("   ");
        call.findViewById(R.id.tvSend).performClick();
        message.setText("  Good morning, doctor  ");
        call.findViewById(R.id.tvSend).performClick();
        RecyclerView list = call.findViewById(R.id.rvChatList);
        waitUntil("the message in the chat", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Good morning, doctor", ((TextView) TimelineTest.row(list, 0).findViewById(R.id.tvMessageMine)).getText().toString());

        call.findViewById(R.id.ivEndCall).performClick();
        assertTrue(call.isFinishing());
        // The activity is torn down by hand after finishing, and only then is the EndCallService
        // it started run.
        controller.pause().stop().destroy();
        runService(EndCallService.class);
        // Ending the call moves the appointment to OnHold on the server.
        waitUntil("the server to hold the call", () -> "OnHold".equals(status(STARTED)));

        // The call's result is handed back to the detail screen as if it had returned from the
        // call, which makes it show the summary fragment.
        shadowOf(detail).receiveResult(callIntent, shadowOf(call).getResultCode(), shadowOf(call).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment summary = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("VCCallSummaryFragment");
        assertNotNull(summary);
        String text = ((TextView) summary.getView().findViewById(R.id.tvDetailSummary)).getText().toString();
        // A call this short lasts under a minute, so the duration starts with 00.0; afterwards the
        // join button is disabled.
        assertTrue(text, text.startsWith("The video call lasted 00.0") && text.endsWith("mins with Dr. Mona Alshehri"));
        assertFalse(join.isEnabled());
    }

    @Test
    public void patientConfirmsAvailabilityAndCannotJoinBeforeTheDoctorStarts() {
        VCAppointmentDetailActivity detail = openFromNotification(TO_CONFIRM);
        assertTrue(detail.findViewById(R.id.llConfirmAppointment).isShown());

        detail.findViewById(R.id.btnConfirm).performClick();
        // The confirmation asks in an alert dialog, and clickDialog presses its positive button.
        clickDialog();
        waitUntil("the confirmation", () -> "Your availability is confirmed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Confirmed", status(TO_CONFIRM));
        View join = detail.findViewById(R.id.btnJoinNow);
        assertTrue(join.isShown());
        assertFalse(join.isEnabled());
        assertFalse(detail.findViewById(R.id.llConfirmAppointment).isShown());
    }

    @Test
    public void joiningAfterTheDoctorLeftIsRefused() {
        VCAppointmentDetailActivity detail = openFromNotification(STARTED);
        synchronized (server.store()) {
            // The status is changed after the screen has opened, so the refusal depends on the
            // state read at the click, not on what the screen loaded.
            appointment(STARTED).addProperty("vcApptStatus", "OnHold");
        }
        detail.findViewById(R.id.btnJoinNow).performClick();
        waitUntil("the refusal", () -> "The doctor has not started the consultation yet".equals(ShadowToast.getTextOfLatestToast()));
        // Neither a call screen nor a join stamp may follow the refusal.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, appointment(STARTED).get("patientJoinedAt"));
    }

    @Test
    public void incomingCallRingsAndDecliningItTellsTheServer() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // The call push carries the doctor's name and the current time formatted dd-MM-yyyy
        // HH:mm:ss in English digits.
        push("CALLINITIATE", STARTED, "doctor_name", "Dr. Mona Alshehri",
                "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        // Running the service posts the ringing notification as a foreground notification, with
        // Answer as action 0 and Decline as action 1.
        IncomingCallNotificationService ringing = runService(IncomingCallNotificationService.class);
        Notification call = shadowOf(ringing).getLastForegroundNotification();
        assertNotNull(call);
        assertEquals("Dr. Mona Alshehri", call.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Incoming video call", call.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Answer", call.actions[0].title.toString());
        assertEquals("Decline", call.actions[1].title.toString());

        // After Decline, the main looper is idled so the action is handled before the reject
        // service is run.
        call.actions[1].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runService(RejectNoPickupCallService.class);
        waitUntil("the server to record the rejection", () -> "OnHold".equals(status(STARTED)));
        // A single decline counts one rejected call and also posts a Missed Call notice.
        assertEquals(1, appointment(STARTED).get("rejectedCalls").getAsInt());
        Notification missed = notification("Missed Call");

        // the missed-call notice opens the appointment, which now waits for the doctor's next call
        missed.contentIntent.send();
        VCAppointmentDetailActivity detail = next(VCAppointmentDetailActivity.class);
        waitUntil("the appointment", () -> "Dr. Mona Alshehri".contentEquals(((TextView) detail.findViewById(R.id.txtConfirmAppointmentDocName)).getText()));
        assertTrue(detail.findViewById(R.id.btnJoinNow).isShown());
        assertFalse(detail.findViewById(R.id.btnJoinNow).isEnabled());
    }

    @Test
    public void backOnTheRingingCallScreenTellsTheServer() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        push("CALLINITIATE", STARTED, "doctor_name", "Dr. Mona Alshehri",
                "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        // The notification's full-screen intent opens the ringing screen without any action being
        // tapped.
        shadowOf(runService(IncomingCallNotificationService.class)).getLastForegroundNotification().fullScreenIntent.send();
        VCCallUiActivity ringing = next(VCCallUiActivity.class);
        waitUntil("the doctor's department", () -> "Pediatrics".contentEquals(((TextView) ringing.findViewById(R.id.tvDoctorSpeciality)).getText()));

        // Back on the ringing screen counts as a rejection, just as Decline does.
        ringing.onBackPressed();
        assertTrue(ringing.isFinishing());
        runService(RejectNoPickupCallService.class);
        waitUntil("the server to record the rejection", () -> "OnHold".equals(status(STARTED)));
        assertEquals(1, appointment(STARTED).get("rejectedCalls").getAsInt());
    }

    @Test
    public void theMissedCallNoticeOfADoctorWhoHungUpOpensThatAppointment() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // A doctor hanging up also leads to a Missed Call notice for that appointment.
        push("DOCTORREJECTEDCALL", STARTED, "body", "The doctor ended the call.");
        notification("Missed Call").contentIntent.send();
        VCAppointmentDetailActivity detail = next(VCAppointmentDetailActivity.class);
        waitUntil("the appointment", () -> "Dr. Mona Alshehri".contentEquals(((TextView) detail.findViewById(R.id.txtConfirmAppointmentDocName)).getText()));
    }

    @Test
    public void theMissedCallNoticeOpensTheLatestMissedAppointment() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Two calls are declined in turn, STARTED then TO_CONFIRM, so the notice must carry the
        // later one's id as appId.
        for (String id : new String[]{STARTED, TO_CONFIRM}) {
            push("CALLINITIATE", id, "doctor_name", "Dr. Mona Alshehri",
                    "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
            shadowOf(runService(IncomingCallNotificationService.class)).getLastForegroundNotification().actions[1].actionIntent.send();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            runService(RejectNoPickupCallService.class);
        }
        notification("Missed Call").contentIntent.send();
        // The default of 0 makes a missing appId fail the comparison.
        assertEquals(Integer.parseInt(TO_CONFIRM), next(VCAppointmentDetailActivity.class).getIntent().getIntExtra("appId", 0));
    }

    @Test
    public void answeringTheIncomingCallJoinsIt() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Camera and microphone are granted first, so answering goes straight into the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push("CALLINITIATE", STARTED, "doctor_name", "Dr. Mona Alshehri",
                "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        shadowOf(runService(IncomingCallNotificationService.class)).getLastForegroundNotification().actions[0].actionIntent.send();
        VideoCallingActivity call = next(VideoCallingActivity.class);
        waitUntil("the chat to open", () -> call.findViewById(R.id.ivChatToggle).isEnabled());
        waitUntil("the doctor's name", () -> "Dr. Mona Alshehri".contentEquals(((TextView) call.findViewById(R.id.tvDoctorName)).getText()));
        assertNotNull(appointment(STARTED).get("patientJoinedAt"));

        Room.remoteParticipantJoined("5002");
        waitUntil("the doctor's video", () -> call.findViewById(R.id.vtvRemote).isShown());
        call.findViewById(R.id.ivEndCall).performClick();
        // Ending the call shows a toast with the call's duration and the doctor's name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("mins with Dr. Mona Alshehri"));
    }

    @Test
    public void decliningAfterTheDoctorHungUpIsNotRecorded() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        push("CALLINITIATE", STARTED, "doctor_name", "Dr. Mona Alshehri",
                "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        Notification call = shadowOf(runService(IncomingCallNotificationService.class)).getLastForegroundNotification();
        // The doctor hangs up before the patient declines; the decline must then change nothing on
        // the server.
        synchronized (server.store()) {
            appointment(STARTED).addProperty("vcApptStatus", "OnHold");
        }
        call.actions[1].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RejectNoPickupCallService reject = runService(RejectNoPickupCallService.class);
        // With no store change to wait for, the test waits for the service to stop itself and then
        // checks that no rejection was counted.
        waitUntil("the service to stop", () -> shadowOf(reject).isStoppedBySelf());
        assertEquals(null, appointment(STARTED).get("rejectedCalls"));
    }

    @Test
    public void theFullScreenCallScreenShowsTheDoctorAndAnsweringJoinsTheCall() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push("CALLINITIATE", STARTED, "doctor_name", "Dr. Mona Alshehri",
                "notification_time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        shadowOf(runService(IncomingCallNotificationService.class)).getLastForegroundNotification().fullScreenIntent.send();
        VCCallUiActivity ringing = next(VCCallUiActivity.class);
        waitUntil("the doctor's department", () -> "Pediatrics".contentEquals(((TextView) ringing.findViewById(R.id.tvDoctorSpeciality)).getText()));
        assertEquals("Dr. Mona Alshehri", ((TextView) ringing.findViewById(R.id.tvDoctorName)).getText().toString());

        ringing.findViewById(R.id.btnCallPickup).performClick();
        VideoCallingActivity call = next(VideoCallingActivity.class);
        assertTrue(ringing.isFinishing());
        assertNotNull(appointment(STARTED).get("patientJoinedAt"));
        waitUntil("the chat to open", () -> call.findViewById(R.id.ivChatToggle).isEnabled());
        Room.remoteParticipantJoined("5002");
        waitUntil("the doctor's video", () -> call.findViewById(R.id.vtvRemote).isShown());
    }

    @Test
    public void aPhotoTheDoctorSendsInTheChatDownloadsAndOpensFullScreen() throws Exception {
        openFromNotification(STARTED).findViewById(R.id.btnJoinNow).performClick();
        VideoCallingActivity call = next(VideoCallingActivity.class);
        waitUntil("the chat to open", () -> call.findViewById(R.id.ivChatToggle).isEnabled());
        call.findViewById(R.id.ivChatToggle).performClick();
        RecyclerView list = call.findViewById(R.id.rvChatList);
        int before = list.getAdapter().getItemCount();

        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An 8 by 8 JPEG at quality 90 is sent; its byte count is later compared with the
        // downloaded file's length.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // A second chat client signed in as 5002, the doctor, sends the photo to the channel named
        // by the appointment id.
        ChatClient.create(call, "5002", new ChatClient.Properties.Builder().createProperties(), new CallbackListener<ChatClient>() {
            @Override
            public void onSuccess(ChatClient doctor) {
                doctor.getChannels().getChannel(STARTED, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel channel) {
                        channel.getMessages().sendMessage(Message.options()
                                .withMedia(new ByteArrayInputStream(photo.toByteArray()), "image/jpeg").withMediaFileName("IMG_xray"), null);
                    }
                });
            }
        });
        waitUntil("the photo in the chat", () -> list.getAdapter().getItemCount() == before + 1);
        View row = TimelineTest.row(list, before);
        assertTrue(row.findViewById(R.id.ivDownloadOther).isShown());
        row.findViewById(R.id.ivDownloadOther).performClick();
        // The download icon hides once the file is saved; the row is fetched again each poll
        // because its holder may be rebound.
        waitUntil("the photo to download", () -> !TimelineTest.row(list, before).findViewById(R.id.ivDownloadOther).isShown());

        TimelineTest.row(list, before).findViewById(R.id.ivOtherImage).performClick();
        FullScreenImageActivity image = next(FullScreenImageActivity.class);
        File file = new File(image.getIntent().getStringExtra("IMAGE_PATH"));
        // The saved file is named from the sent file name plus a .jpeg extension, and its size
        // must match the bytes sent.
        assertTrue(file.getPath(), file.getName().equals("IMG_xray.jpeg") && file.length() == photo.size());
        // The full-screen time must match the date shown on the chat row.
        assertEquals(((TextView) TimelineTest.row(list, before).findViewById(R.id.tvMessageOtherDate)).getText().toString(),
                ((TextView) image.findViewById(R.id.tvTime)).getText().toString());
    }

    // ---- helpers ----

    /** Signs in; the server's reminder push for the appointment arrives and tapping it opens the appointment. */
    private VCAppointmentDetailActivity openFromNotification(String id) {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Permissions are granted here, so any test that opens a call from this helper is not
        // stopped by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push("BEFOREVCCALLTOPATIENT", id, "title", "Virtual appointment", "body", "Your consultation starts soon.");
        Notification reminder = notification("Virtual appointment");
        try {
            reminder.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // CanceledException is checked, so it is rethrown as an AssertionError, which keeps
            // this helper free of throws clauses.
            throw new AssertionError(e);
        }
        VCAppointmentDetailActivity detail = next(VCAppointmentDetailActivity.class);
        waitUntil("the appointment", () -> "Dr. Mona Alshehri".contentEquals(((TextView) detail.findViewById(R.id.txtConfirmAppointmentDocName)).getText()));
        return detail;
    }

    static void push(String title, String id, String... more) {
        // Every push carries commonid and notification_title; the rest are key-value pairs, and an
        // odd count makes more[i + 1] throw ArrayIndexOutOfBoundsException.
        RemoteMessage.Builder message = new RemoteMessage.Builder("dmfh@fcm.googleapis.com")
                .addData("commonid", id).addData("notification_title", title);
        for (int i = 0; i < more.length; i += 2) {
            message.addData(more[i], more[i + 1]);
        }
        // A new service instance is set up for each push, and the message is handed straight to
        // onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    /** The posted notification with this title. */
    static Notification notification(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Notifications are matched on their big title, not the plain one; the first match is
            // returned, and an AssertionError is thrown when none matches.
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE_BIG))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Runs the app's last start of this service (started services run only when asked to here). */
    private static <T extends Service> T runService(Class<T> type) {
        Intent[] started = new Intent[1];
        // Each poll drains the started-service queue; non-matching intents taken along the way are
        // dropped, and the first matching one drained is used.
        waitUntil(type.getSimpleName() + " to start", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The service is built with that intent, created and given one start command, flags 0 and
        // start id 1, and the running instance is returned.
        return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
    }

    private static void clickDialog() {
        // Idling lets the dialog appear; -1 is DialogInterface.BUTTON_POSITIVE.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
    }

    private JsonObject appointment(String id) {
        // Appointments are found by apptAllocationId, so the ids above are allocation ids as
        // strings.
        return server.store().find("appointments", "apptAllocationId", id);
    }

    private String status(String id) {
        // The read is done under the store's monitor because the server can change the record at
        // the same time.
        synchronized (server.store()) {
            return appointment(id).get("vcApptStatus").getAsString();
        }
    }
}
