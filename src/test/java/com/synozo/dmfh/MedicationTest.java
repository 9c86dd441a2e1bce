/*
 * Drives the medication screens under Robolectric against the stub server, signing in as a seeded
 * patient and checking lists, dialogs and the rows the server stores. Screens fill from server
 * replies, so each check first waits on a view condition with waitUntil and only then asserts. The
 * server's hold and release, given a call predicate, let two tests choose whether the current or
 * the past medication reply lands first. The private helpers start the medication screen from an
 * Intent and return either its controller, which rotation needs, or just the activity.
 */
package com.synozo.dmfh;

import static com.synozo.dmfh.TimelineTest.count;
import static com.synozo.dmfh.TimelineTest.row;
import static com.synozo.dmfh.TimelineTest.openCard;
import static com.synozo.dmfh.TimelineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.ActivePrescriptionDetailActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.ServiceMedicationActivity;
import com.synozo.dmfh.ui.ViewAllMedicationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

import stubserver.Call;

/** Active and expired prescriptions, a prescription's details and the refill request. */
public class MedicationTest extends AppTest {

    @Test
    public void prescriptionsAreToldApartAndOneOpens() {
        // The Medication card on the home opens the prescriptions screen, whose active and expired
        // lists load separately and are each waited for.
        openCard(signIn("100001", "Patient123", PatientHomeScreenActivity.class), R.string.medication);
        ServiceMedicationActivity screen = next(ServiceMedicationActivity.class);
        RecyclerView active = screen.findViewById(R.id.rcv_active_prescription);
        waitUntil("the active prescriptions", () -> count(active) == 1);
        RecyclerView expired = screen.findViewById(R.id.rcv_expired_prescription);
        waitUntil("the expired prescriptions", () -> count(expired) == 2);
        // Row 0 is the only active prescription, so its name and the drug in its dosage line come
        // from that one seeded prescription.
        assertEquals("Prescription #7001", text(row(active, 0), R.id.textView_prescriptionName));
        assertTrue(text(row(active, 0), R.id.textView_prescriptionDosage).contains("Amlodipine"));
        // The badge is a static view on the activity, read directly; "1" matches the single active
        // row counted above.
        assertEquals("1", ServiceMedicationActivity.medicine_badge_textView.getText().toString());

        row(active, 0).performClick();
        ActivePrescriptionDetailActivity detail = next(ActivePrescriptionDetailActivity.class);
        RecyclerView medicines = detail.findViewById(R.id.rcv_detail_medication);
        // The detail screen is checked right after it opens, so its two medicine rows and the
        // doctor's name are expected to be present already.
        assertEquals(2, count(medicines));
        assertEquals("Dr. Khalid Alotaibi", text(detail.getWindow().getDecorView(), R.id.textview_drName));
    }

    @Test
    public void refillRequestIsRecordedAndShownAsRequested() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        ViewAllMedicationActivity screen = openMedications();
        View refill = screen.findViewById(R.id.cvRefill);
        // The button only counts as ready when it is both visible and enabled, since the screen
        // can show it before it is usable.
        waitUntil("the refill button", () -> refill.getVisibility() == View.VISIBLE && refill.isEnabled());
        RecyclerView current = screen.findViewById(R.id.rvMedication);
        waitUntil("the current medications", () -> count(current) == 2);

        refill.performClick();
        // The refill click raises a confirmation; getLatestAlertDialog returns the most recently
        // shown AlertDialog, which is that confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is checked in the stub server's refillRequests table, the first row being
        // the one just made.
        waitUntil("the refill to be recorded", () -> !server.store().table("refillRequests").isEmpty());
        JsonObject request = server.store().table("refillRequests").get(0).getAsJsonObject();
        assertEquals("100001", request.get("mrno").getAsString());
        assertEquals("Requested", request.get("status").getAsString());
        waitUntil("the button to show the request", () -> !refill.isEnabled());
        assertEquals(screen.getString(R.string.processing_refill), text(screen.getWindow().getDecorView(), R.id.tvRefillText));

        // Opening the screen a second time checks that the pending request is read back from the
        // server: the button stays disabled and the table still holds exactly one row, so
        // reopening records nothing new.
        ViewAllMedicationActivity again = openMedications();
        waitUntil("the medications", () -> count(again.findViewById(R.id.rvMedication)) == 2);
        assertFalse(again.findViewById(R.id.cvRefill).isEnabled());
        assertEquals(1, server.store().table("refillRequests").size());
    }

    @Test
    public void currentMedicationHidesTheEmptyTextWhicheverReplyComesFirst() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Each pass holds the opposite list's call: with first "0" the current list (IsOngoing 1)
        // is held so the past reply arrives first, and with first "1" the past list is held.
        for (String first : new String[]{"0", "1"}) {
            server.hold(medicationList(first.equals("0") ? "1" : "0"));
            ViewAllMedicationActivity screen = openMedications();
            RecyclerView current = screen.findViewById(R.id.rvMedication);
            RecyclerView past = screen.findViewById(R.id.rvPastMedication);
            // A list gains an adapter when its reply is handled, so this waits for the reply that
            // was not held.
            waitUntil("the first reply", () -> (first.equals("0") ? past : current).getAdapter() != null);
            server.release();
            waitUntil("both replies", () -> count(current) == 2 && past.getAdapter() != null);
            // Whichever order the replies came in, the filled current list must stay visible and
            // the empty-list text hidden.
            assertEquals(View.VISIBLE, current.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.tv_no_current_medication_found).getVisibility());
        }
    }

    @Test
    public void patientWithoutCurrentMedicationGetsNoRefill() {
        // Patient 100002 is expected to have no current medication and one past medication.
        signIn("100002", "Patient456", PatientHomeScreenActivity.class);
        // Holding the past list makes the empty current reply land first, so the empty text is
        // seen before the past rows arrive.
        server.hold(medicationList("0"));
        ViewAllMedicationActivity screen = openMedications();
        View empty = screen.findViewById(R.id.tv_no_current_medication_found);
        waitUntil("the empty current list", () -> empty.getVisibility() == View.VISIBLE);
        server.release();
        waitUntil("the past medication", () -> count(screen.findViewById(R.id.rvPastMedication)) == 1);
        // The late past reply must not hide the empty text or bring back the refill button.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cvRefill).getVisibility());
        // Switching to the past tab shows the past list in place of the empty text, which is for
        // the current list only.
        screen.findViewById(R.id.tvPastPrescription).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rvPastMedication).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void medicationInformationShowsTheStartDatesOwnYear() {
        // The first stored medication's start dates are changed before signing in, while holding
        // the store's lock, so the screen's request reads the new values.
        synchronized (server.store()) {
            JsonObject m = server.store().table("medications").get(0).getAsJsonObject();
            m.addProperty("startDate", "30-12-2024 08:00:00");
            m.addProperty("startDateUTC", "30-12-2024 08:00:00");
        }
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        ActivityController<ViewAllMedicationActivity> medications = medicationsScreen();
        ViewAllMedicationActivity screen = medications.get();
        RecyclerView current = screen.findViewById(R.id.rvMedication);
        waitUntil("the current medications", () -> count(current) == 2);
        assertEquals("Amlodipine 5mg - Tablet", text(row(current, 1), R.id.tv_medication_name));
        row(current, 1).findViewById(R.id.card_view_medication).performClick();
        waitUntil("the medication information", () -> screen.getSupportFragmentManager().findFragmentByTag("MedicationInformationFragment") != null);
        // The date is expected to begin with the edited day and year; the actual text is the
        // failure message.
        assertTrue(text(information(screen), R.id.tvDate), text(information(screen), R.id.tvDate).startsWith("30 Dec 2024"));

        // Turning the device rebuilds the open dialog, still about the same medication.
        rotate(medications);
        assertEquals("Amlodipine 5mg - Tablet", text(information(medications.get()), R.id.tvMedicineName));
    }

    /**
     * Finds the open information dialog by its fragment tag and returns its window's root view, so
     * text lookups search the dialog; if the fragment is not open the lookup throws instead of
     * returning null.
     */
    private static View information(ViewAllMedicationActivity screen) {
        return ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("MedicationInformationFragment")).getDialog().getWindow().getDecorView();
    }

    /** The medication list call for the current (1) or past (0) list. */
    private static Predicate<Call> medicationList(String isOngoing) {
        // Matches a call by the path suffix and the IsOngoing value, "1" for the current list and
        // "0" for the past one.
        return call -> call.path.endsWith("/Mob_GetMedication") && isOngoing.equals(call.paramOr("1", "IsOngoing"));
    }

    private ViewAllMedicationActivity openMedications() {
        return medicationsScreen().get();
    }

    /**
     * setup drives the new activity through create, start and resume to visible; the
     * isForCurrentMedication extra is always true here.
     */
    private ActivityController<ViewAllMedicationActivity> medicationsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllMedicationActivity.class);
        intent.putExtra("isForCurrentMedication", true);
        return Robolectric.buildActivity(ViewAllMedicationActivity.class, intent).setup();
    }
}
