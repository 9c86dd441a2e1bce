/*
 * Tests past appointments, a paid appointment's receipt and rescheduling, against the stub
 * server's seeded data for patient 100001. openPast and openUpcoming take the app from sign-in to
 * the appointment list and return the screen a test starts from. openUpcoming also keeps the
 * confirmation screen's controller in a field so the rescheduling test can rotate it. Filter and
 * booking checks wait until no ProgressDialog is showing before reading loaded choices.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.BookAppointmentActivity;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorSlotActivity;
import com.synozo.dmfh.ui.PastAppointmentDetailActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.PaymentReceiptWebView;
import com.synozo.dmfh.ui.ServiceAppointmentActivity;

import stubserver.HomeApi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** A past appointment's details, a paid appointment's receipt, rescheduling through the booking search. */
public class PastAndReceiptTest extends AppTest {

    @Test
    public void pastAppointmentOpensItsVisitDetails() {
        ServiceAppointmentActivity list = openPast();
        // The Past list holds the two seeded visits; row 0 is the one with this doctor.
        View row = TimelineTest.row(list.findViewById(R.id.rcv_past_appointment), 0);
        assertEquals("Dr. Khalid Alotaibi", text(row, R.id.doctor_name_textView));
        row.performClick();

        PastAppointmentDetailActivity visit = next(PastAppointmentDetailActivity.class);
        View screen = visit.getWindow().getDecorView();
        // The visit details load after the screen opens, so the chief complaint is waited for
        // before the other fields are read.
        waitUntil("the visit's chief complaint", () -> text(screen, R.id.textview_chief).contains("chest tightness"));
        assertEquals("I10 - Essential (primary) hypertension", text(screen, R.id.textview_pro_code));
        assertEquals("Cardiology", text(screen, R.id.textview_dr_special));
        RecyclerView medications = visit.findViewById(R.id.medication_rcv);
        RecyclerView services = visit.findViewById(R.id.services_rcv);
        assertEquals(2, TimelineTest.count(medications));
        // The first medication row and the second service row are checked by their text.
        assertEquals("Amlodipine 5mg - Tablet", text(TimelineTest.row(medications, 0), R.id.textView_colomn1));
        assertEquals(2, TimelineTest.count(services));
        assertEquals("Chest X-ray", text(TimelineTest.row(services, 1), R.id.textView_subline));
    }

    @Test
    public void pastFilterDropsTheDoctorWhenTheDepartmentChanges() {
        ServiceAppointmentActivity list = openPast();
        list.findViewById(R.id.filter_image).performClick();
        waitUntil("the filter", () -> list.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        // The filter is a DialogFragment tagged "Dialog"; its Dialog holds the fields that are
        // tapped.
        Dialog filter = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        // Departments and doctors load behind a ProgressDialog, so the choices are read only once
        // none is showing.
        waitUntil("the departments and doctors", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        chooseInFilter(filter, R.id.choose_clinic_layout, R.id.clinicSpecil_rcv, 0);
        chooseInFilter(filter, R.id.doctor_layout, R.id.doctor_special_rcv, 0);
        assertTrue(text(filter.getWindow().getDecorView(), R.id.textView_doctor).length() > 0);
        // Choosing a different department must clear the doctor chosen for the first one.
        chooseInFilter(filter, R.id.choose_clinic_layout, R.id.clinicSpecil_rcv, 1);
        assertEquals("", text(filter.getWindow().getDecorView(), R.id.textView_doctor));
    }

    /** Signs in as 100001 and opens the appointments' Past tab once its two visits are listed. */
    private ServiceAppointmentActivity openPast() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        TimelineTest.openCard(home, R.string.appointment);
        ServiceAppointmentActivity list = next(ServiceAppointmentActivity.class);
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView past = list.findViewById(R.id.rcv_past_appointment);
        waitUntil("the past appointments", () -> TimelineTest.count(past) == 2);
        return list;
    }

    /** Opens a filter field's list, taps its row and saves, then waits for the doctors it loads. */
    private static void chooseInFilter(Dialog filter, int field, int rows, int position) {
        filter.findViewById(field).performClick();
        // The field's click shows a picker dialog, the latest one shown.
        Dialog choice = ShadowDialog.getLatestDialog();
        RecyclerView list = choice.findViewById(rows);
        // Waiting for more rows than position ensures the row about to be tapped exists.
        waitUntil("the rows", () -> TimelineTest.count(list) > position);
        TimelineTest.row(list, position).performClick();
        choice.findViewById(R.id.save_btn).performClick();
        waitUntil("the doctors", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void paidAppointmentOpensItsReceiptPage() throws Exception {
        ConfirmAppointmentActivity confirm = openUpcoming(9501, "Dr. Mona Alshehri");
        // The Pay Now card is hidden for an appointment that is already paid.
        assertEquals(View.GONE, confirm.findViewById(R.id.cvPayNow).getVisibility());
        confirm.findViewById(R.id.cvViewReceipt).performClick();

        PaymentReceiptWebView receipt = next(PaymentReceiptWebView.class);
        String url = shadowOf((WebView) receipt.findViewById(R.id.webReceipt)).getLastLoadedUrl();
        // The receipt page is the stub server's Receipt path with the appointment id as the query.
        assertEquals(server.url() + "/YasasiiPayment/Receipt?ApptAllocationId=9501", url);
        // Fetching the same URL from the stub server checks the page itself belongs to appointment
        // 9501.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Appointment 9501"));
        }
    }

    @Test
    public void rescheduleFromTheMenuOpensTheSearchWithTheAppointmentsChoices() {
        ConfirmAppointmentActivity confirm = openUpcoming(9501, "Dr. Mona Alshehri");
        confirm.findViewById(R.id.imageViewCancel).performClick();
        // The cancel icon opens the appointment's actions as a bottom sheet fragment.
        waitUntil("the menu", () -> confirm.getSupportFragmentManager().findFragmentByTag("BottomSheetFragment") != null);
        // The menu open while the device turns is rebuilt with the appointment's actions.
        rotate(confirmScreen);
        Dialog menu = ((DialogFragment) confirmScreen.get().getSupportFragmentManager().findFragmentByTag("BottomSheetFragment")).getDialog();
        // Row 1 of the sheet is tapped and the AlertDialog it raises is confirmed, which opens the
        // booking search.
        TimelineTest.row(menu.findViewById(R.id.recyclerBottomSheet), 1).findViewById(R.id.txtRawBottomSheetDialog).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        BookAppointmentActivity search = next(BookAppointmentActivity.class);
        RecyclerView rows = search.findViewById(R.id.recyclerViewBookAppointment);
        // The search rows are prefilled from the appointment; row 3 is the doctor, row 1 the
        // hospital and row 2 the department.
        waitUntil("the appointment's doctor", () -> value(rows, 3).equals("Dr. Mona Alshehri"));
        assertEquals("Riyadh Main Hospital", value(rows, 1));
        assertEquals("Pediatrics", value(rows, 2));
        search.findViewById(R.id.llBookAppointmentSearch).performClick();

        DoctorSlotActivity slots = next(DoctorSlotActivity.class);
        // The slot screen gets the appointment id as isReschedule and, in the doctor list
        // parameters, the appointment's doctor and department ids.
        assertEquals("9501", slots.getIntent().getStringExtra("isReschedule"));
        Map<?, ?> params = (Map<?, ?>) slots.getIntent().getSerializableExtra(BookAppointmentActivity.DOCTOR_LIST_PARAM_KEY);
        assertEquals("2", params.get("doctorId"));
        assertEquals("2", params.get("DepartmentId"));
    }

    /**
     * Returns the value text of one row of the booking search list.
     */
    private static String value(RecyclerView rows, int position) {
        return text(TimelineTest.row(rows, position), R.id.txtRowBookAppointmentValue);
    }

    /** From the home's appointments card, opens the upcoming appointment (listed soonest first). */
    private ActivityController<ConfirmAppointmentActivity> confirmScreen;

    /**
     * Opens the upcoming appointment with the given id from the home's appointments card, keeping
     * the new screen's controller in confirmScreen. The store's upcoming rows give the expected
     * count and order: the test waits until the list shows that many, then scans for the id, so if
     * 9501 is the third row, position ends at 2. An id not among them runs the scan past the end
     * and fails with an exception. Returns only once the confirmation screen shows the given
     * doctor.
     */
    private ConfirmAppointmentActivity openUpcoming(int id, String doctor) {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        TimelineTest.openCard(home, R.string.appointment);
        ServiceAppointmentActivity list = next(ServiceAppointmentActivity.class);
        RecyclerView upcoming = list.findViewById(R.id.rcv_upcoming_appointment);
        List<JsonObject> rows;
        synchronized (server.store()) {
            rows = HomeApi.upcoming(server.store(), "100001");
        }
        waitUntil("the upcoming list", () -> TimelineTest.count(upcoming) == rows.size());
        int position = 0;
        while (rows.get(position).get("apptAllocationId").getAsInt() != id) {
            position++;
        }
        TimelineTest.row(upcoming, position).findViewById(R.id.activity_landing).performClick();
        confirmScreen = nextController(ConfirmAppointmentActivity.class);
        ConfirmAppointmentActivity confirm = confirmScreen.get();
        View screen = confirm.getWindow().getDecorView();
        waitUntil("the appointment", () -> text(screen, R.id.txtConfirmAppointmentDocName).equals(doctor));
        return confirm;
    }
}
