/*
 * Tests notifications and feedback against the stub server: notifications are opened from the home
 * bell, and feedback from the all-notifications screen or from pushed system notifications. Each
 * test acts on the views, then reads the status or rating the server stored for a notification id.
 * The shown helper waits for a list to reach a row count, and status reads one stored field under
 * the store's lock.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.ui.FeedbackActivity;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.NotificationActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.ViewAllFeedbackNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Notifications and feedback. */
public class NotificationFeedbackTest extends AppTest {

    /**
     * Waits until the adapter exists and has exactly count rows, then returns the list so a test
     * can take rows from it.
     */
    private static RecyclerView shown(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }


    /**
     * Reads the status field of the row in the given table whose notificationId matches; Java
     * locks are re-entrant, so callers already holding the store's lock can use it.
     */
    private String status(String table, String id) {
        synchronized (server.store()) {
            return Store.text(server.store().find(table, "notificationId", id), "status");
        }
    }

    @Test
    public void readNotificationLeavesTheUnreadList() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        waitUntil("the home", () -> home.findViewById(R.id.iv_notification_blue) != null);
        home.findViewById(R.id.iv_notification_blue).performClick();
        NotificationActivity notifications = next(NotificationActivity.class);
        RecyclerView list = shown(notifications.findViewById(R.id.rvNotifications), 2);
        // newest first: 8002 (lab result), then 8001
        TimelineTest.row(list, 0).findViewById(R.id.ivDeleteNotification).performClick();
        // Tapping that row's icon is expected to mark 8002 read, its stored status turning from
        // "0" to "1".
        waitUntil("the notification read", () -> "1".equals(status("notifications", "8002")));

        // Back on the home, the bell opens the list again.
        notifications.findViewById(R.id.txtBack).performClick();
        home.findViewById(R.id.iv_notification_blue).performClick();
        NotificationActivity again = next(NotificationActivity.class);
        // Only 8001 is still listed, and it must still be unread.
        shown(again.findViewById(R.id.rvNotifications), 1);
        assertEquals("0", status("notifications", "8001"));
    }

    @Test
    public void savedFeedbackLeavesThePendingList() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // The all-notifications screen is reached through MainActivity's menu, so MainActivity is
        // launched after sign-in.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_notification);
        ActivityController<ViewAllFeedbackNotificationActivity> allScreen = nextController(ViewAllFeedbackNotificationActivity.class);
        ViewAllFeedbackNotificationActivity all = allScreen.get();
        // It opens on the unread notifications.
        shown(all.findViewById(R.id.rvViewAllNotifications), 2);
        all.findViewById(R.id.tvFeedback).performClick();
        RecyclerView list = shown(all.findViewById(R.id.rvViewAllFeedback), 2);
        TimelineTest.row(list, 0).findViewById(R.id.cardViewRawFeedback).performClick();
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // The list screen is paused by hand to stand for it going behind the feedback screen, so
        // the resume later triggers its reload.
        allScreen.pause();
        ((RatingBar) feedback.findViewById(R.id.ratingFeedback)).setRating(4);
        ((EditText) feedback.findViewById(R.id.edtFeedbackInput)).setText("Short wait, kind staff");
        feedback.findViewById(R.id.btnFeedbackSubmit).performClick();
        waitUntil("the feedback screen to close", feedback::isFinishing);
        synchronized (server.store()) {
            assertEquals("1", status("feedback", "8502"));
            // The rating of 4 set on the bar is stored as the string "4" for notification 8502.
            assertEquals("4", Store.text(server.store().find("feedback", "notificationId", "8502"), "userRating"));
        }

        // The list comes back to the front and reloads.
        allScreen.resume();
        // Once 8502 has its feedback it drops out, leaving one of the two pending rows.
        shown(list, 1);
    }

    @Test
    public void eachFeedbackPushOpensItsOwnFeedback() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Two feedback pushes are posted, 8501 for a visit and 8502 for the pharmacy, each with
        // its own title, subject and type code.
        VideoTest.push("SEEINGDOCTOR", "9000", "notification_id", "8501", "notification_type", "7", "feedback_type_code", "1",
                "feedback_subject", "Visit with Dr. Khalid Alotaibi", "title", "How was your visit?", "body", "Please rate your visit to Cardiology.");
        VideoTest.push("COLLECTINGMEDICINE", "0", "notification_id", "8502", "notification_type", "7", "feedback_type_code", "2",
                "feedback_subject", "Pharmacy service", "title", "Rate our pharmacy", "body", "Tell us about your pharmacy pick-up.");
        // The later push's notification first: each opens its own feedback, which is then given.
        String[][] pushes = {{"Rate our pharmacy", "Pharmacy service", "8502"}, {"How was your visit?", "Visit with Dr. Khalid Alotaibi", "8501"}};
        // Each pass opens a notification by its title, checks the feedback screen shows that
        // push's subject, submits, and expects the app back on the home with that id marked given;
        // opening the later push first shows that neither notification takes the other's details.
        for (String[] push : pushes) {
            VideoTest.notification(push[0]).contentIntent.send();
            FeedbackActivity feedback = next(FeedbackActivity.class);
            assertEquals(push[1], text(feedback, R.id.txtFeedbackDescription));
            feedback.findViewById(R.id.btnFeedbackSubmit).performClick();
            next(PatientHomeScreenActivity.class);
            assertEquals("1", status("feedback", push[2]));
        }
    }
}
