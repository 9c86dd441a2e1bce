/*
 * Drives the app as a guest through sign-in, booking, the upcoming list and cancellation, and
 * checks each step against the stub server's store. guestHome walks from the splash screen to the
 * guest home; it is static and takes the server as a parameter, so it needs no test instance. The
 * test then books a shown slot for tomorrow, reads the booking back through upcoming(), reopens it
 * from the home list and cancels it through a reason dialog and a confirmation dialog. Store reads
 * hold the store's lock, and waitUntil guards each step that depends on a load finishing.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorSlotActivity;
import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.GuestLoginActivity;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.StaticData;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.HomeApi;
import stubserver.Store;
import stubserver.StubServer;

/** The guest's appointments: a guest books through the booking screens, sees it as upcoming and cancels it. */
public class GuestTest extends AppTest {
    /**
     * Key under which upcoming() asks HomeApi for the guest's appointments.
     */
    private static final String GUEST = "G1";

    @Test
    public void guestBooksFreeSlotSeesItUpcomingAndCancelsIt() {
        PatientHomeScreenActivity home = guestHome(server);
        // Tomorrow keeps the slot in the future; the same date is picked in the search form and
        // then shown on the doctor's card.
        LocalDate day = LocalDate.now().plusDays(1);
        home.findViewById(R.id.layoutBookAppointment).performClick();
        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        book.findViewById(R.id.imgtick).performClick();
        book.findViewById(R.id.btnNext).performClick();
        SlotsTest.chooseCardiology(book);
        pickDay(book, day);
        book.findViewById(R.id.btnSearch).performClick();

        // The slot screen adds each doctor's fragment after a load, so the test waits until the
        // named doctor is found and then looks it up again outside the lambda.
        DoctorSlotActivity slots = next(DoctorSlotActivity.class);
        waitUntil("Dr. Khalid's slots", () -> SlotsTest.fragmentOf(slots, "Dr. Khalid Alotaibi") != null);
        View khalid = SlotsTest.fragmentOf(slots, "Dr. Khalid Alotaibi");
        showDay(khalid, day);
        // slot() matches only shown slot views, so this also waits for the chosen day's slots to
        // be displayed.
        waitUntil("the slots", () -> slot(khalid) != null);
        ConfirmAppointmentActivity confirm = BookingTest.book(slots, slot(khalid));
        // Exactly one upcoming appointment proves a single booking was stored. Its schedule id
        // must equal the one the slot screen kept in its static field, and it must be flagged as a
        // guest booking.
        List<JsonObject> upcoming = upcoming();
        assertEquals(1, upcoming.size());
        JsonObject booked = upcoming.get(0);
        assertEquals(DoctorSlotActivity.scheduleDtlsId, Store.text(booked, "scheduleSettingsDtlsId"));
        assertTrue(booked.get("isGuestUser").getAsBoolean());

        confirm.findViewById(R.id.btnHome).performClick();
        PatientHomeScreenActivity again = next(PatientHomeScreenActivity.class);
        RecyclerView list = again.findViewById(R.id.rvUpComingItems);
        // The home list fills after a load, so the test waits for the single row before tapping
        // it.
        waitUntil("the upcoming appointment", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.activity_landing).performClick();
        ConfirmAppointmentActivity details = next(ConfirmAppointmentActivity.class);
        // The details screen loads after it opens. A match between the stored doctor name and the
        // shown one confirms that the booked appointment is the one displayed.
        waitUntil("the appointment", () -> Store.text(booked, "doctorName").contentEquals(
                ((TextView) details.findViewById(R.id.txtConfirmAppointmentDocName)).getText()));
        details.findViewById(R.id.textCancel).performClick();
        // The cancel reasons come up as a DialogFragment, which cancelDialog finds once it is
        // attached.
        waitUntil("the cancel dialog", () -> cancelDialog(details) != null);
        View reasons = cancelDialog(details).requireView();
        waitUntil("the reasons", () -> withText(reasons, "I feel better") != null);
        // The tap goes to the row that holds the reason text, not to the text itself, so the
        // reason is selected before the cancel button is pressed.
        rowOf(withText(reasons, "I feel better")).performClick();
        reasons.findViewById(R.id.cancel_bk_btn).performClick();
        // A second, plain dialog asks for confirmation, and the latest dialog is that one.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_confirm).performClick();
        waitUntil("the cancel", () -> "Your appointment has been cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The stored status and the now empty upcoming list are both checked, so the cancel must
        // reach the store and not only the screen.
        assertEquals("Cancelled", Store.text(appointment(Store.text(booked, "apptAllocationId")), "appointmentStatus"));
        assertTrue(upcoming().isEmpty());
    }

    /** Welcome -> sign in -> Continue as a guest -> Iqama 2123456789 -> the code sent by SMS -> the guest home. */
    static PatientHomeScreenActivity guestHome(StubServer server) {
        // Launches the splash screen with an explicit intent, then follows each screen that the
        // previous tap opens.
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        next(Patient_Login_Activity.class).findViewById(R.id.tvLoginAsGuest).performClick();
        GuestLoginActivity guest = next(GuestLoginActivity.class);
        Spinner types = guest.findViewById(R.id.spinnerGuestSelectID);
        // The identity types are filled after a load, so the selection waits for the adapter to
        // hold entries.
        waitUntil("the identity types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        types.setSelection(2);
        // The ID field is enabled only once a type is chosen, so typing waits for it.
        waitUntil("the ID field", () -> guest.findViewById(R.id.edtGuestIDNumber).isEnabled());
        ((EditText) guest.findViewById(R.id.edtGuestIDNumber)).setText("2123456789");
        guest.findViewById(R.id.btnLoginGuestUserSubmit).performClick();
        OTPActivityNew otp = next(OTPActivityNew.class);
        // The code is read from the stub server's store once the app has requested it, so the test
        // types the same code the server will accept.
        waitUntil("the code", () -> server.store().otpFor("551112233") != null);
        ((EditText) otp.findViewById(R.id.editOtp)).setText(server.store().otpFor("551112233"));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        PatientHomeScreenActivity home = next(PatientHomeScreenActivity.class);
        // The guest flag is read through a static accessor on StaticData, so it reflects app-wide
        // state rather than this screen's.
        assertTrue(StaticData.isCheckGuestUser());
        return home;
    }

    /**
     * Reads the guest's upcoming appointments while holding the store's monitor, so the read does
     * not interleave with other code that synchronizes on the same store.
     */
    private List<JsonObject> upcoming() {
        synchronized (server.store()) {
            return HomeApi.upcoming(server.store(), GUEST);
        }
    }

    /**
     * Returns a deep copy taken under the lock, so assertions read a snapshot that later changes
     * to the stored row can't alter.
     */
    private JsonObject appointment(String id) {
        synchronized (server.store()) {
            return server.store().find("appointments", "apptAllocationId", id).deepCopy();
        }
    }

    /**
     * Returns the first DialogFragment attached to the activity, or null while none is attached,
     * which is the condition the cancel-dialog wait polls.
     */
    private static DialogFragment cancelDialog(ConfirmAppointmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The shown time-slot view under the doctor's card; the waits compare the result with null.
     */
    private static View slot(View doctor) {
        return find(doctor, v -> v.getId() == R.id.ll_time_slot && v.isShown());
    }
}
