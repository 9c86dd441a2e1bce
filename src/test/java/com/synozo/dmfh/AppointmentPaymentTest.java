/*
 * Drives the patient app through paying for, rescheduling and cancelling upcoming appointments,
 * then checks both the screens and the stub server's store. Most tests sign in and reach an
 * appointment through openUpcoming. It reads the store's own upcoming list to find the row's
 * position, so the list on screen and the store must agree in order. Store reads and writes happen
 * under the store's monitor because the server answers the app's requests on other threads.
 * Dialogs and fragments are looked up by tag only after waitUntil, since the app opens them once
 * its requests answer.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synozo.dmfh.fragments.CancelBookingDialogFragment;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorAllSlotActivity;
import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.PaymentDetailsActivity;
import com.synozo.dmfh.ui.PaymentReceiptWebView;
import com.synozo.dmfh.ui.ServiceAppointmentActivity;
import com.synozo.dmfh.ui.WalletActivity;
import com.synozo.dmfh.ui.WebViewPaymentControllerActivity;
import com.synozo.dmfh.utils.MyPreferences;

import stubserver.HomeApi;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paying for an appointment; upcoming appointments, rescheduling and cancelling. */
public class AppointmentPaymentTest extends AppTest {

    @Test
    public void upcomingAppointmentIsRescheduledThenCancelledWithReasonAndLeavesList() {
        ConfirmAppointmentActivity confirm = openUpcoming(signIn("100001", "Patient123", PatientHomeScreenActivity.class),
                9501, "Dr. Mona Alshehri");
        // Reschedule leads to the booking screen for the same doctor rather than straight to a new
        // booking.
        confirm.findViewById(R.id.textReschedule).performClick();

        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        // The doctor card opens the profile of the appointment's doctor, Dr. Mona Alshehri (2).
        book.findViewById(R.id.doctor_card).performClick();
        // Taking the profile intent off the started-activity queue here keeps the next call to
        // next() from seeing the profile screen instead of the slot screen.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("doctorId", 0));
        // Starts tomorrow and walks forward to the first Monday or Wednesday. From a Tuesday,
        // tomorrow is Wednesday and the loop does not run; from a Thursday it steps through
        // Friday, Saturday and Sunday to Monday.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() != DateTimeConstants.MONDAY && day.getDayOfWeek() != DateTimeConstants.WEDNESDAY) {
            day = day.plusDays(1);
        }
        LocalDate chosen = day;
        pickDay(book, chosen);
        book.findViewById(R.id.btnSearch).performClick();
        DoctorAllSlotActivity slots = BookingTest.slotsOn(next(DoctorAllSlotActivity.class), chosen);
        BookingTest.firstSlotOrNull(slots).performClick();
        slots.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity moved = next(ConfirmAppointmentActivity.class);
        // Confirming the new slot raises an alert; its positive button sends the reschedule.
        moved.findViewById(R.id.btnConfirmBook).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The confirmed layout becomes visible only after the server has answered, so the store is
        // read after this wait.
        waitUntil("the reschedule", () -> moved.findViewById(R.id.layoutappointmentConfirmed).getVisibility() == View.VISIBLE);
        JsonObject row = appointment(9501);
        // The store keeps the allocation as the day in dd-MM-yyyy form followed by the slot's
        // time. The first slot that day is expected to be 08:00.
        assertEquals(chosen.toString("dd-MM-yyyy") + " 08:00:00", row.get("allocationDate").getAsString());
        // Appointment 9502 is still Booked, so the reschedule changed only the row it was opened
        // from.
        assertEquals("Booked", appointment(9502).get("appointmentStatus").getAsString());

        CancelBookingDialogFragment cancel = openCancel(moved);
        RecyclerView reasons = cancel.getDialog().findViewById(R.id.cancel_booking_rcv);
        // Row 1 of the reasons list is picked; the store later records cancelReasonId 2 for it.
        TimelineTest.row(reasons, 1).performClick();
        cancel.getDialog().findViewById(R.id.cancel_bk_btn).performClick();
        // The cancel button only opens a second confirmation; this click on its confirm view sends
        // the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_confirm).performClick();
        waitUntil("the cancel confirmation", () -> moved.getSupportFragmentManager().findFragmentByTag("DialogCancelled") != null);
        assertEquals("Cancelled", appointment(9501).get("appointmentStatus").getAsString());
        assertEquals(2, appointment(9501).get("cancelReasonId").getAsInt());

        DialogFragment done = (DialogFragment) moved.getSupportFragmentManager().findFragmentByTag("DialogCancelled");
        done.getDialog().findViewById(R.id.home_cardView).performClick();
        PatientHomeScreenActivity home = next(PatientHomeScreenActivity.class);
        TimelineTest.openCard(home, R.string.appointment);
        ServiceAppointmentActivity list = next(ServiceAppointmentActivity.class);
        RecyclerView upcoming = list.findViewById(R.id.rcv_upcoming_appointment);
        // The expected count is taken from the store after the cancel, so the wait compares the
        // screen against a list that no longer holds 9501.
        int left = upcoming().size();
        waitUntil("the upcoming list", () -> TimelineTest.count(upcoming) == left);
        assertTrue(upcoming().stream().noneMatch(a -> a.get("apptAllocationId").getAsInt() == 9501));
    }

    @Test
    public void cancellingWithoutReasonIsRefused() {
        ConfirmAppointmentActivity confirm = openUpcoming(signIn("100001", "Patient123", PatientHomeScreenActivity.class),
                9501, "Dr. Mona Alshehri");
        CancelBookingDialogFragment cancel = openCancel(confirm);
        // Pressing cancel with no reason selected must stop on the client: toast shown, dialog
        // kept open, store row unchanged.
        cancel.getDialog().findViewById(R.id.cancel_bk_btn).performClick();
        assertEquals(confirm.getString(R.string.cancel_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.getDialog().isShowing());
        assertEquals("Booked", appointment(9501).get("appointmentStatus").getAsString());
    }

    @Test
    public void payingByCardReachesStandInPageAndEndsUnpaid() throws Exception {
        ConfirmAppointmentActivity confirm = openUpcoming(signIn("100001", "Patient123", PatientHomeScreenActivity.class),
                9504, "Dr. Khalid Alotaibi");
        confirm.findViewById(R.id.cvPayNow).performClick();
        PaymentDetailsActivity pay = next(PaymentDetailsActivity.class);
        // The amount text carries a suffix after the number, so only its start is compared.
        waitUntil("the amounts", () -> text(pay, R.id.tvAmountToBePaid).startsWith("345"));
        // The insurance list answers on its own and then selects the insurance tab.
        waitUntil("the insurance list", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Choosing the wallet option fills in the card amount, which has to be present before the
        // card checkbox is ticked.
        pay.findViewById(R.id.llWallet).performClick();
        waitUntil("the card amount", () -> text(pay, R.id.tvCardAmount).startsWith("345"));
        pay.findViewById(R.id.checkCardPayment).performClick();
        pay.findViewById(R.id.btnPayment).performClick();

        WebViewPaymentControllerActivity page = next(WebViewPaymentControllerActivity.class);
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The payment page is served by the stub server, and the app asks for it in English.
        assertEquals(server.url() + "/YasasiiPayment/Payment?lang=en", url);
        String html;
        // The shadow WebView records URLs without loading them, so the page is fetched over HTTP
        // to read what it would answer.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("ALWAYS answers unpaid"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page makes the client load a javascript: call that passes the amount as
        // 345.0 and the appointment id 9504 among its quoted arguments.
        client.onPageFinished(web, url);
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:initializePayment(") && call.contains(",345.0,'") && call.contains("','9504','5001',"));

        // Pulls the first single-quoted paymentfailed: URL out of the page; for text
        // 'paymentfailed:abc' group 1 is paymentfailed:abc.
        Matcher answer = Pattern.compile("'(paymentfailed:[a-z]*)'").matcher(html);
        assertTrue(answer.find());
        // Handing that URL to the client as the page's own navigation makes the app leave the
        // payment page and reopen the appointment.
        client.shouldOverrideUrlLoading(web, request(answer.group(1)));
        ConfirmAppointmentActivity after = next(ConfirmAppointmentActivity.class);
        waitUntil("the appointment again", () -> text(after, R.id.txtConfirmAppointmentDocName).equals("Dr. Khalid Alotaibi"));
        // Pay now is still offered and the store row stays Unpaid after the failed answer.
        assertEquals(View.VISIBLE, after.findViewById(R.id.cvPayNow).getVisibility());
        assertEquals("Unpaid", appointment(9504).get("paymentStatus").getAsString());
    }

    @Test
    public void payingFromWalletMarksAppointmentPaidAndLowersBalance() {
        PaymentDetailsActivity pay = openPayment();
        pay.findViewById(R.id.llWallet).performClick();
        waitUntil("the card amount", () -> text(pay, R.id.tvCardAmount).startsWith("345"));
        // With the wallet covering the whole fee, nothing is left for the card, so the card amount
        // drops to 0.00 SAR.
        pay.findViewById(R.id.checkAdvancedWallet).performClick();
        assertEquals("0.00 SAR", text(pay, R.id.tvCardAmount));
        pay.findViewById(R.id.btnPayment).performClick();

        WebViewPaymentControllerActivity page = next(WebViewPaymentControllerActivity.class);
        JsonObject row = appointment(9504);
        // The payment is already recorded in the store once the page screen has started, before
        // the page itself finishes.
        assertEquals("Paid", row.get("paymentStatus").getAsString());
        assertEquals("Wallet", row.get("paidBy").getAsString());
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // For a paid appointment, finishing the page sends the user to the receipt instead of
        // starting a card payment.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:redirectToReceipt("));

        // Uses the home screen saved by openPayment; the wallet screen reads the balance again
        // from the server after the charge.
        WalletActivity wallet = ProfileTest.openWallet(home);
        waitUntil("the wallet balance", () -> text(wallet, R.id.tvAmount).equals("30.50"));
    }

    @Test
    public void walletSpentMeanwhileIsRefusedWithServersMessage() {
        PaymentDetailsActivity pay = openPayment();
        pay.findViewById(R.id.llWallet).performClick();
        waitUntil("the card amount", () -> text(pay, R.id.tvCardAmount).startsWith("345"));
        pay.findViewById(R.id.checkAdvancedWallet).performClick();
        // A spend is appended after the wallet was chosen, so the balance the screen worked from
        // is stale when pay is pressed.
        synchronized (server.store()) {
            JsonObject spent = new JsonObject();
            spent.addProperty("mrno", "100001");
            spent.addProperty("transactionType", 1);
            spent.addProperty("amount", "100.00");
            spent.addProperty("visiteDateTimeUTC", "01-12-2026 10:00");
            server.store().table("walletEntries").add(spent);
        }
        pay.findViewById(R.id.btnPayment).performClick();
        // The refusal toast carries the server's own message text.
        waitUntil("the refusal", () -> "Your wallet balance is not enough".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unpaid", appointment(9504).get("paymentStatus").getAsString());
        // No screen starts after the refusal, and the row stays Unpaid.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void insurancePaysItsShareAndTheWalletTheRest() {
        PaymentDetailsActivity pay = openPayment();
        ((Spinner) pay.findViewById(R.id.spinnerInsuranceLabel)).setSelection(1);
        // Selecting insurance position 1 splits the 345 fee: 276.00 for the insurer and 69.00 for
        // the patient, which sum to 345.
        waitUntil("the insurance share", () -> text(pay, R.id.tvSponsorAmount).equals("276.00 SAR"));
        assertEquals("69.00 SAR", text(pay, R.id.tvAmountToBePaid));
        // The wallet then pays only the patient's 69.00 share.
        pay.findViewById(R.id.checkAdvancedWallet).performClick();
        pay.findViewById(R.id.btnPayment).performClick();

        next(WebViewPaymentControllerActivity.class);
        JsonObject row = appointment(9504);
        assertEquals("Paid", row.get("paymentStatus").getAsString());
        // The store records the insurer's share and the patient's part as separate fields on the
        // paid row.
        assertEquals("Insurance", row.get("paidBy").getAsString());
        assertEquals(501, row.get("insuranceId").getAsInt());
        assertEquals(276.0, row.get("insuranceShare").getAsDouble(), 0.001);
        assertEquals(69.0, row.get("paidAmount").getAsDouble(), 0.001);
    }

    @Test
    public void contractPatientsAppointmentIsPaidByTheContract() {
        ConfirmAppointmentActivity confirm = openUpcoming(signIn("100002", "Patient456", PatientHomeScreenActivity.class),
                "100002", 9505, "Dr. Mona Alshehri");
        // For this contract patient, Pay now goes straight to the receipt without a payment
        // screen.
        confirm.findViewById(R.id.cvPayNow).performClick();
        PaymentReceiptWebView receipt = next(PaymentReceiptWebView.class);
        JsonObject row = appointment(9505);
        assertEquals("Paid", row.get("paymentStatus").getAsString());
        assertEquals("Contract", row.get("paidBy").getAsString());
        assertEquals(server.url() + "/YasasiiPayment/Receipt?ApptAllocationId=9505",
                shadowOf((WebView) receipt.findViewById(R.id.webReceipt)).getLastLoadedUrl());

        // Returns the receipt's result to the confirm screen as if the receipt had finished with
        // RESULT_OK. The receipt's intent is what matches the request, so the confirm screen
        // reloads and shows View Receipt.
        shadowOf(confirm).receiveResult(receipt.getIntent(), Activity.RESULT_OK, new Intent());
        waitUntil("the paid status", () -> confirm.findViewById(R.id.cvViewReceipt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, confirm.findViewById(R.id.cvPayNow).getVisibility());
    }

    @Test
    public void calendarEventAddedForAppointmentIsDeletedWhenItIsCancelled() {
        // Calendar permissions are granted beforehand so the insert and the later delete reach the
        // content resolver without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ConfirmAppointmentActivity confirm = openUpcoming(signIn("100001", "Patient123", PatientHomeScreenActivity.class),
                9501, "Dr. Mona Alshehri");
        ShadowContentResolver calendar = shadowOf(confirm.getContentResolver());
        // The insert count is taken first, so the new event is found at index before whatever was
        // inserted earlier.
        int before = calendar.getInsertStatements().size();
        confirm.findViewById(R.id.btnAddtoCalender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_confirm).performClick();
        assertEquals(before + 1, calendar.getInsertStatements().size());
        ShadowContentResolver.InsertStatement added = calendar.getInsertStatements().get(before);
        assertEquals("Appointment with Dr. Mona Alshehri", added.getContentValues().getAsString(CalendarContract.Events.TITLE));
        // The app keeps the calendar event's id in preferences keyed by the appointment id; it
        // builds the URI the cancel is expected to delete.
        String event = new MyPreferences(confirm).getCalEvent("9501");

        confirm.findViewById(R.id.imageViewCancel).performClick();
        waitUntil("the appointment actions", () -> confirm.getSupportFragmentManager().findFragmentByTag("BottomSheetFragment") != null);
        DialogFragment actions = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("BottomSheetFragment");
        // Row 0 of the bottom sheet's actions starts the cancel, and the alert's positive button
        // confirms it.
        TimelineTest.row(actions.getDialog().findViewById(R.id.recyclerBottomSheet), 0).findViewById(R.id.txtRawBottomSheetDialog).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        next(PatientHomeScreenActivity.class);
        assertEquals("Cancelled", appointment(9501).get("appointmentStatus").getAsString());
        // Exactly one URI is deleted, the one for the event added above.
        assertEquals(Collections.singletonList(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, event)), calendar.getDeletedUris());
    }

    /**
     * Set by openPayment and read by the wallet test afterwards; it stays null in tests that do
     * not call openPayment.
     */
    private PatientHomeScreenActivity home;

    /** Signs 100001 in and opens the payment of the unpaid appointment 9504 once both lists answered. */
    private PaymentDetailsActivity openPayment() {
        ConfirmAppointmentActivity confirm = openUpcoming(home = signIn("100001", "Patient123", PatientHomeScreenActivity.class),
                9504, "Dr. Khalid Alotaibi");
        confirm.findViewById(R.id.cvPayNow).performClick();
        PaymentDetailsActivity pay = next(PaymentDetailsActivity.class);
        // The amounts and the insurance list answer separately, so both waits are needed before
        // the payment options are used.
        waitUntil("the amounts", () -> text(pay, R.id.tvAmountToBePaid).startsWith("345"));
        waitUntil("the insurance list", () -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private ConfirmAppointmentActivity openUpcoming(PatientHomeScreenActivity home, int id, String doctor) {
        // Uses the default patient 100001.
        return openUpcoming(home, "100001", id, doctor);
    }

    /** From the home's appointments card, opens the patient's upcoming appointment (listed soonest first). */
    private ConfirmAppointmentActivity openUpcoming(PatientHomeScreenActivity home, String mrno, int id, String doctor) {
        TimelineTest.openCard(home, R.string.appointment);
        ServiceAppointmentActivity list = next(ServiceAppointmentActivity.class);
        RecyclerView upcoming = list.findViewById(R.id.rcv_upcoming_appointment);
        // Reads the expected order from the store, since the screen shows the same list soonest
        // first.
        List<JsonObject> rows = upcoming(mrno);
        // Waits until the screen holds every row, so the position found below points at a row that
        // exists.
        waitUntil("the upcoming list", () -> TimelineTest.count(upcoming) == rows.size());
        int position = 0;
        // Linear scan for the appointment; it must be in the list, or get() runs past the end.
        // With rows 9501 then 9504 and id 9504, position ends at 1.
        while (rows.get(position).get("apptAllocationId").getAsInt() != id) {
            position++;
        }
        View row = TimelineTest.row(upcoming, position);
        // The doctor's name confirms that the screen's order matches the store's.
        assertEquals(doctor, text(row, R.id.textDrName));
        row.findViewById(R.id.activity_landing).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        // The confirm screen fills its fields from a request, so it is returned only after the
        // doctor's name arrives.
        waitUntil("the appointment", () -> text(confirm, R.id.txtConfirmAppointmentDocName).equals(doctor));
        return confirm;
    }

    private List<JsonObject> upcoming() {
        return upcoming("100001");
    }

    private List<JsonObject> upcoming(String mrno) {
        synchronized (server.store()) {
            return HomeApi.upcoming(server.store(), mrno);
        }
    }

    private static CancelBookingDialogFragment openCancel(FragmentActivity screen) {
        screen.findViewById(R.id.textCancel).performClick();
        waitUntil("the cancel dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        CancelBookingDialogFragment cancel = (CancelBookingDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Dialog");
        RecyclerView reasons = cancel.getDialog().findViewById(R.id.cancel_booking_rcv);
        // The cancel reasons load after the dialog opens, and four are expected.
        waitUntil("the reasons", () -> TimelineTest.count(reasons) == 4);
        return cancel;
    }

    private JsonObject appointment(int id) {
        synchronized (server.store()) {
            // The deep copy lets assertions read a snapshot after the lock is released, while the
            // server may keep changing the live row.
            return server.store().find("appointments", "apptAllocationId", String.valueOf(id)).deepCopy();
        }
    }
}
