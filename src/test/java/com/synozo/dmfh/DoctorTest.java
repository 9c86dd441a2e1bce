/*
 * Exercises the doctor side of the app through Robolectric against the test server. signInDoctor
 * goes through the splash, welcome, doctor landing and shared login screens, then waits for the
 * dashboard's five cards, and most tests start there. Tests change rows in the server store under
 * its lock and read them back through appointment to see what the app sent, mostly the virtual
 * appointment 9003. Screens are taken with next, or read as raw intents with nextIntent. View
 * texts are joined by texts for substring checks, so only visible views count.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synozo.dmfh.ui.DoctorLandingActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.VCDoctorAppointmentDetailActivity;
import com.synozo.dmfh.ui.VideoCallingActivity;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.ui.doctorui.ViewAllDoctorAppointmentActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkDetailActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkListActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DoctorProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;


/** The doctor's sign-in and dashboard, appointments, profile, and critical out-patients' lab work. */
public class DoctorTest extends AppTest {

    @Test
    public void doctorSignsInAndSeesTodaysAppointments() {
        // Patient names and tokens are matched as substrings of the joined visible texts, and the
        // whole text is the failure message.
        DoctorHomeScreenActivity home = signInDoctor("dr.khalid", "Doctor123");
        String card = texts(home.findViewById(R.id.rvAppointments));
        assertTrue(card, card.contains("Ahmed Alharbi") && card.contains("A12"));
        assertTrue(card, card.contains("Omar Alqahtani") && card.contains("A13"));
        // Sara's physical visit today is with another doctor; her virtual one is on the other tab.
        assertFalse(card, card.contains("Sara Khan"));
        // The card stack's visible texts must include these values and the signed-in doctor's
        // name.
        String stack = texts(home.findViewById(R.id.cardStack));
        assertTrue(stack, stack.contains("W2-204") && stack.contains("ICU-3") && stack.contains("Dr. Khalid Alotaibi"));
    }

    @Test
    public void wrongDoctorPasswordStaysOnSignIn() {
        Activity login = openDoctorSignIn();
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText("dr.khalid");
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText("Doctor124");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        // The test waits for the exact refusal toast, then checks that no screen was started.
        waitUntil("the refusal", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void doctorMovesADayAndCancelsAVirtualAppointment() {
        DoctorHomeScreenActivity home = signInDoctor("dr.khalid", "Doctor123");
        ViewAllDoctorAppointmentActivity list = openList(home);
        // The count label is compared as its text.
        assertEquals("2", count(list));

        list.findViewById(R.id.iv_next_date).performClick();
        // A token from tomorrow's list is awaited before checking the date label and count, since
        // the list reloads after the tap.
        waitUntil("tomorrow's list", () -> texts(list.findViewById(R.id.rvAppointments)).contains("A03"));
        // showDate formats as dd MMM yyyy in English month names, matching the list's date label.
        assertEquals(showDate(LocalDate.now().plusDays(1)), ((TextView) list.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("1", count(list));

        list.findViewById(R.id.iv_previous_date).performClick();
        waitUntil("today's list", () -> texts(list.findViewById(R.id.rvAppointments)).contains("A12"));
        // tvSwitchTwo switches to the virtual tab, where Sara's appointment is listed.
        list.findViewById(R.id.tvSwitchTwo).performClick();
        waitUntil("today's virtual list", () -> texts(list.findViewById(R.id.rvAppointments)).contains("Sara Khan"));
        list.findViewById(R.id.fcAppointment).performClick();
        VCDoctorAppointmentDetailActivity detail = next(VCDoctorAppointmentDetailActivity.class);
        assertEquals("Sara Khan", ((TextView) detail.findViewById(R.id.txtPatientName)).getText().toString());

        detail.findViewById(R.id.btnCancelAppointment).performClick();
        // Cancelling asks for confirmation. Its positive button sends the cancel, and dashboard
        // then waits for the doctor's home screen.
        confirmDialog();
        DoctorHomeScreenActivity back = dashboard();
        // Both the appointment status and the video-call status must become Cancelled.
        assertEquals("Cancelled", appointment(9003).get("appointmentStatus").getAsString());
        assertEquals("Cancelled", appointment(9003).get("vcApptStatus").getAsString());

        ViewAllDoctorAppointmentActivity again = openList(back);
        again.findViewById(R.id.tvSwitchTwo).performClick();
        // Sara's row is gone, so the wait is on the Virtual Appointment label instead.
        waitUntil("the virtual list", () -> texts(again.findViewById(R.id.rvAppointments)).contains("Virtual Appointment"));
        assertTrue(texts(again.findViewById(R.id.rvAppointments)).contains("Ahmed Alharbi"));
        assertFalse(texts(again.findViewById(R.id.rvAppointments)).contains("Sara Khan"));
        // Only Ahmed's virtual appointment remains.
        assertEquals("1", count(again));
    }

    @Test
    public void cancelRefusedWhenAlreadyCancelled() {
        VCDoctorAppointmentDetailActivity detail = openVirtualDetail(signInDoctor("dr.khalid", "Doctor123"));
        // The appointment is marked cancelled in the store after the detail screen has loaded, so
        // only the server's check can refuse.
        synchronized (server.store()) {
            appointment(9003).addProperty("appointmentStatus", "Cancelled");
        }
        detail.findViewById(R.id.btnCancelAppointment).performClick();
        confirmDialog();
        waitUntil("the refusal", () -> "This appointment is already cancelled or completed".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the detail screen, and no new screen is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void doctorStartsAndCompletesAVirtualConsultation() {
        // Camera and audio permissions are granted before Start call is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VCDoctorAppointmentDetailActivity detail = openVirtualDetail(signInDoctor("dr.khalid", "Doctor123"));
        detail.findViewById(R.id.btnStartCall).performClick();
        // The call intent is taken from the queue instead of through next, so its extras are
        // checked before it is launched by hand.
        Intent call = nextIntent();
        assertEquals(VideoCallingActivity.class.getName(), call.getComponent().getClassName());
        // The room id for appointment 9003 is RM9003.
        assertEquals("RM9003", call.getStringExtra("VCRoomSID"));
        // Starting the call has already moved the server's video-call status to InProgress.
        assertEquals("InProgress", appointment(9003).get("vcApptStatus").getAsString());
        VideoCallingActivity video = launch(VideoCallingActivity.class, call);
        assertEquals("Sara Khan", ((TextView) video.findViewById(R.id.tvPatientNameWaiting)).getText().toString());
        assertTrue(video.findViewById(R.id.llWaitingForPatient).isShown());

        // The doctor ends the call before the patient joins; back from it the consultation is on hold and can be ended.
        video.findViewById(R.id.ivEndCall).performClick();
        assertTrue(video.isFinishing());
        // The video screen's result code and intent are handed to the detail screen as the result
        // for the call intent.
        shadowOf(detail).receiveResult(call, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // Back from the call, the End consultation button is shown.
        assertTrue(detail.findViewById(R.id.btnEndConsultation).isShown());
        detail.findViewById(R.id.btnEndConsultation).performClick();
        next(DoctorHomeScreenActivity.class);
        // Ending the consultation opens the doctor's home screen and marks the appointment
        // Completed.
        assertEquals("Completed", appointment(9003).get("appointmentStatus").getAsString());
    }

    @Test
    public void unpaidConsultationCannotStart() {
        VCDoctorAppointmentDetailActivity detail = openVirtualDetail(signInDoctor("dr.khalid", "Doctor123"));
        // The patient's payment is withdrawn after the list was loaded.
        synchronized (server.store()) {
            // The payment is withdrawn in the store after the list loaded, so only the server's
            // check can refuse the start.
            appointment(9003).addProperty("paymentStatus", "Unpaid");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.btnStartCall).performClick();
        waitUntil("the refusal", () -> "Payment is not done for this appointment".equals(ShadowToast.getTextOfLatestToast()));
        // The refused start leaves the video-call status at Confirmed.
        assertEquals("Confirmed", appointment(9003).get("vcApptStatus").getAsString());
    }

    @Test
    public void doctorOpensProfileWithEmployeeQrCode() throws Exception {
        DoctorHomeScreenActivity home = signInDoctor("dr.khalid", "Doctor123");
        // The profile card is the stack card that holds the QR image.
        View profileCard = cardWith(home, R.id.imagqrcode);
        profileCard.findViewById(R.id.btnViewMore).performClick();
        DoctorProfileActivity profile = next(DoctorProfileActivity.class);
        waitUntil("the profile", () -> "Dr. Khalid Alotaibi".equals(((TextView) profile.findViewById(R.id.tvName)).getText().toString()));
        assertEquals("5001", ((TextView) profile.findViewById(R.id.tvEID)).getText().toString());
        assertEquals("Cardiology", ((TextView) profile.findViewById(R.id.tvDepartmentName)).getText().toString());
        assertEquals("Interventional Cardiology", ((TextView) profile.findViewById(R.id.tvSpeciality)).getText().toString());
        // The QR image must decode to the same employee id shown in tvEID.
        assertEquals("5001", readQr((ImageView) profile.findViewById(R.id.imagqrcode)));
    }

    @Test
    public void criticalOutPatientsCardShowsLastVisitsAndEveryLabTestOrNoneFoundBelowTheName() {
        DoctorHomeScreenActivity home = signInDoctor("dr.khalid", "Doctor123");
        // The critical out-patients card is the stack card that holds this inner list.
        View card = cardWith(home, R.id.rvCriticalOutPatientCard);
        // Sara's row is in seed/emr.json, Ahmed's in seed/doctor.json.
        View sara = rowOf(withText(card, "Sara Khan"));
        assertEquals("01 Jun 2025", text(sara, R.id.tvLastVisitDate));
        assertEquals("10:15 AM", text(sara, R.id.tvLastVisitTime));
        assertEquals("Cardiology Clinic", text(sara, R.id.tvlocation));

        // Ahmed's row opens the lab list with the lab calls held; see openLabs.
        CriticalOPLabWorkListActivity labWork = openLabs(rowOf(withText(card, "Ahmed Alharbi")), CriticalOPLabWorkListActivity.class);
        // Ahmed's four lab orders hold eight tests (seed/labs.json); the newest order's second test shows second.
        waitUntil("every test", () -> TimelineTest.count(labWork.findViewById(R.id.rvLabWorks)) == 8
                && withText(labWork.getWindow().getDecorView(), "Fasting Glucose") != null);
        assertFalse(labWork.findViewById(R.id.tv_no_labwork_found).isShown());
        // Row 0's llLabWork view is tapped to open that test's results.
        View test = TimelineTest.row(labWork.findViewById(R.id.rvLabWorks), 0).findViewById(R.id.llLabWork);
        CriticalOPLabWorkDetailActivity results = openLabs(test, CriticalOPLabWorkDetailActivity.class);
        waitUntil("the test's results", () -> TimelineTest.count(results.findViewById(R.id.rvLabWorks)) > 0);
        assertFalse(results.findViewById(R.id.tv_no_labwork_found).isShown());

        // Back twice returns to the dashboard card.
        results.onBackPressed();
        labWork.onBackPressed();
        // Omar is the third row of the card's list, at index 2.
        View omar = TimelineTest.row(card.findViewById(R.id.rvCriticalOutPatientCard), 2);
        assertEquals("Omar Alqahtani", text(omar, R.id.tvPatientName));
        CriticalOPLabWorkListActivity none = openLabs(omar, CriticalOPLabWorkListActivity.class);
        View text = none.findViewById(R.id.tv_no_labwork_found);
        waitUntil("no lab results found", text::isShown);
        assertEquals("Omar Alqahtani", text(none, R.id.tvPatientName));
        // The no-results message must sit below the MRN and location line: its top is at or under
        // that view's bottom.
        assertTrue(text.getTop() >= none.findViewById(R.id.tvPatientMRNLocation).getBottom());
    }

    // ---- helpers ----

    /** Taps the view for a lab screen, its answer held back: "No lab results found." does not show while it loads. */
    private <T extends Activity> T openLabs(View tap, Class<T> screen) {
        // Lab requests are held before the tap so the screen can be checked while still loading.
        // The hold must come first, or the answer could arrive before the check.
        server.hold(call -> call.path.startsWith("/api/Laboratory/"));
        tap.performClick();
        T labs = next(screen);
        assertFalse(labs.findViewById(R.id.tv_no_labwork_found).isShown());
        server.release();
        return labs;
    }

    private Activity openDoctorSignIn() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.lt_switchtodoctor).performClick();
        next(DoctorLandingActivity.class).findViewById(R.id.btn_doctorLanding_login).performClick();
        Activity login = next(Patient_Login_Activity.class);
        // The shared login screen is in doctor mode when its title shows the doctor title string.
        assertEquals(login.getString(R.string.login_title_doctor), ((TextView) login.findViewById(R.id.tvLoginTitle)).getText().toString());
        return login;
    }

    private DoctorHomeScreenActivity signInDoctor(String user, String password) {
        Activity login = openDoctorSignIn();
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText(password);
        login.findViewById(R.id.btnLoginSignIn).performClick();
        return dashboard();
    }

    /** The doctor's home the app opens, once its cards are shown. */
    private static DoctorHomeScreenActivity dashboard() {
        DoctorHomeScreenActivity home = next(DoctorHomeScreenActivity.class);
        // The wait ends only once the stack holds exactly five cards.
        waitUntil("the dashboard cards", () -> ((ViewGroup) home.findViewById(R.id.cardStack)).getChildCount() == 5);
        return home;
    }

    /** The appointments card's View all. */
    private ViewAllDoctorAppointmentActivity openList(DoctorHomeScreenActivity home) {
        home.findViewById(R.id.tvViewAll).performClick();
        ViewAllDoctorAppointmentActivity list = next(ViewAllDoctorAppointmentActivity.class);
        // The count label is empty until the list has loaded.
        waitUntil("the appointment list", () -> !count(list).isEmpty());
        return list;
    }

    /** From the dashboard: all appointments, the virtual tab, today's first (Sara Khan, 9003). */
    private VCDoctorAppointmentDetailActivity openVirtualDetail(DoctorHomeScreenActivity home) {
        ViewAllDoctorAppointmentActivity list = openList(home);
        list.findViewById(R.id.tvSwitchTwo).performClick();
        waitUntil("the virtual list", () -> texts(list.findViewById(R.id.rvAppointments)).contains("Sara Khan"));
        list.findViewById(R.id.fcAppointment).performClick();
        return next(VCDoctorAppointmentDetailActivity.class);
    }

    private static String count(Activity list) {
        return ((TextView) list.findViewById(R.id.tvAppointmentCount)).getText().toString();
    }

    private static String showDate(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    private static void confirmDialog() {
        waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent nextIntent() {
        // A one-slot array lets the lambda keep the intent it removed. getNextStartedActivity
        // takes it off the queue, so the first non-null read must be stored.
        Intent[] started = new Intent[1];
        waitUntil("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private JsonObject appointment(int id) {
        // Tests add properties to the returned row to change what the server sees, doing so under
        // the store's lock.
        return server.store().find("appointments", "apptAllocationId", String.valueOf(id));
    }

    private static View cardWith(Activity home, int id) {
        ViewGroup stack = home.findViewById(R.id.cardStack);
        for (int i = 0; i < stack.getChildCount(); i++) {
            // findViewById also matches the card itself, so the first card containing the id
            // anywhere in its tree wins.
            if (stack.getChildAt(i).findViewById(id) != null) {
                return stack.getChildAt(i);
            }
        }
        throw new AssertionError("no card with the view");
    }

    /** The visible texts under a view, joined with " | ". */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE subtrees are skipped whole, so none of their texts count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by " | ", so two labels A and B give "A | B | ".
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static String readQr(ImageView view) throws Exception {
        assertNotNull(view.getDrawable());
        // The image must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixels are read as ARGB ints row by row with the width as the stride, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white. decode throws when no QR code
        // is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
