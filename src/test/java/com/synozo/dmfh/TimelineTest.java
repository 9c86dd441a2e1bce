/*
 * Exercises the patient's visit timeline against the test server: the range buttons and filter
 * dialog of both timeline screens, paging as a list is scrolled, a visit's detail screen with its
 * diagnosis, medications and reports, report PDFs, and visit-summary pushes. Each test reaches a
 * screen by signing in, tapping a home card or the card stack's view-all, and taking the next
 * started activity. Loading is asynchronous, so each step polls with waitUntil for an expected row
 * count or text. The static helpers count, row and openCard are also used by other test classes.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.PastAppointmentTimeDetailActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.PdfViewerActivity;
import com.synozo.dmfh.ui.PdfViewerActivityForReport;
import com.synozo.dmfh.ui.TimeLineNewActivity;
import com.synozo.dmfh.ui.TimelineDetailsActivity;
import com.synozo.dmfh.ui.ViewAllTimeLineActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The timeline of past visits, a visit's details and its reports. */
public class TimelineTest extends AppTest {

    @Test
    public void timelineListsVisitsFilterNarrowsAndVisitOpensWithReport() {
        TimeLineNewActivity timeline = openTimeline();
        RecyclerView list = timeline.findViewById(R.id.recyclerView_timeline);
        // The seeded data gives patient 100001 three visits in the default three-month range and
        // four in the last twelve months, and the counts in these tests rely on those numbers.
        waitUntil("the last three months' visits", () -> count(list) == 3);
        timeline.findViewById(R.id.last_12_months_btn).performClick();
        waitUntil("the last year's visits", () -> count(list) == 4);
        timeline.findViewById(R.id.last_3_months_btn).performClick();
        waitUntil("the filter to narrow the list", () -> count(list) == 3);
        assertEquals("Chest pain follow-up", text(row(list, 0), R.id.tv_department_name));
        assertEquals("Dr. Khalid Alotaibi", text(row(list, 0), R.id.textDoctornameView));

        // The click goes to the card layout inside the row, the view that opens the visit, not to
        // the row view itself.
        row(list, 0).findViewById(R.id.rl_timeline_card).performClick();
        // The controller is kept, not just the activity, so the screen can be rotated later while
        // the reports dialog is open.
        ActivityController<PastAppointmentTimeDetailActivity> visitScreen = nextController(PastAppointmentTimeDetailActivity.class);
        PastAppointmentTimeDetailActivity visit = visitScreen.get();
        waitUntil("the visit's diagnosis", () -> text(visit.getWindow().getDecorView(), R.id.textview_pro_code).contains("I10"));
        RecyclerView medications = visit.findViewById(R.id.medication_rcv);
        waitUntil("the visit's medications", () -> count(medications) == 2);
        assertTrue(text(visit.getWindow().getDecorView(), R.id.textview_chief).contains("chest tightness"));
        waitUntil("the medical report button", () -> visit.findViewById(R.id.llMedicalReport).getVisibility() == View.VISIBLE);

        visit.findViewById(R.id.llMedicalReport).performClick();
        waitUntil("the reports dialog", () -> visit.getSupportFragmentManager().findFragmentByTag("MedicalReport") != null);
        // The dialog open while the device turns is rebuilt with the visit's reports.
        rotate(visitScreen);
        // Rotation recreates the activity, so the dialog is looked up through the controller's new
        // instance instead of the old visit reference.
        DialogFragment dialog = (DialogFragment) visitScreen.get().getSupportFragmentManager().findFragmentByTag("MedicalReport");
        RecyclerView reports = dialog.getDialog().findViewById(R.id.rvInvoices);
        waitUntil("the report names", () -> count(reports) == 2);
        assertEquals("BRIEF MEDICAL REPORT", text(row(reports, 0), R.id.tvInvoiceNo));
        row(reports, 0).findViewById(R.id.tvInvoiceNo).performClick();

        PdfViewerActivityForReport viewer = next(PdfViewerActivityForReport.class);
        PDFView pdf = viewer.findViewById(R.id.pdfView);
        waitUntil("the report PDF", () -> pdf.getPageCount() == 1);
        // The store records each report file the server makes; its visit number ties the opened
        // PDF back to seeded visit 5001 in the first row.
        JsonObject made = server.store().find("reportFiles", "reportName", "BRIEF MEDICAL REPORT");
        assertEquals("5001", made.get("visitNo").getAsString());
    }

    @Test
    public void filterWithoutDatesIsRefusedAndVisitWithoutSickLeaveHidesIt() {
        TimeLineNewActivity timeline = openTimeline();
        RecyclerView list = timeline.findViewById(R.id.recyclerView_timeline);
        waitUntil("the visits", () -> count(list) == 3);
        timeline.findViewById(R.id.filter_image).performClick();
        waitUntil("the filter dialog", () -> timeline.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        DialogFragment filter = (DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("Dialog");
        // Showing results with no dates chosen must be refused with the from-date validation
        // toast, and the dialog must stay open.
        filter.getDialog().findViewById(R.id.show_results_btn).performClick();
        assertEquals(timeline.getString(R.string.validation_fromdate), ShadowToast.getTextOfLatestToast());
        assertTrue(filter.getDialog().isShowing());
        // Clear goes back to the default range, which the count of three confirms.
        filter.getDialog().findViewById(R.id.clear_btn).performClick();
        waitUntil("the default list again", () -> count(list) == 3);

        // The third row is a visit with no sick leave and no reports, so its sick-leave block is
        // hidden and no report file is made.
        row(list, 2).findViewById(R.id.rl_timeline_card).performClick();
        PastAppointmentTimeDetailActivity visit = next(PastAppointmentTimeDetailActivity.class);
        waitUntil("the visit's diagnosis", () -> text(visit.getWindow().getDecorView(), R.id.textview_pro_code).contains("L50.0"));
        waitUntil("the sick leave answer", () -> visit.findViewById(R.id.llSickLeave).getVisibility() == View.GONE);
        assertTrue(server.store().table("reportFiles").isEmpty());
    }

    @Test
    public void viewAllTimelineFromTheCardStackChangesRangeAndClearsFilter() {
        // Opening view-all waits for its three default rows before the range is changed.
        ViewAllTimeLineActivity all = openViewAllTimeline(3);
        RecyclerView list = all.findViewById(R.id.recyclerView_timeline);
        all.findViewById(R.id.last_12_months_btn).performClick();
        waitUntil("the last year's visits", () -> count(list) == 4);
        assertEquals("Chest pain follow-up", text(row(list, 0), R.id.tv_department_name));

        all.findViewById(R.id.filter_image).performClick();
        waitUntil("the filter dialog", () -> all.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        DialogFragment filter = (DialogFragment) all.getSupportFragmentManager().findFragmentByTag("Dialog");
        filter.getDialog().findViewById(R.id.show_results_btn).performClick();
        assertEquals(all.getString(R.string.validation_fromdate), ShadowToast.getTextOfLatestToast());
        filter.getDialog().findViewById(R.id.clear_btn).performClick();
        // Clearing the filter on view-all brings back its default six months, three rows.
        waitUntil("the six months again", () -> count(list) == 3);
    }

    @Test
    public void oldestFirstChosenInTheFilterOrdersTheViewAllTimeline() {
        ViewAllTimeLineActivity all = openViewAllTimeline(3);
        RecyclerView list = all.findViewById(R.id.recyclerView_timeline);

        // The filter: from ten days ago, tapped in the calendar, to today (the picker's saved day), the first clinic, oldest
        // first.
        all.findViewById(R.id.filter_image).performClick();
        waitUntil("the filter dialog", () -> all.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        Dialog filter = ((DialogFragment) all.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        filter.findViewById(R.id.from_relative_layout).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ListView months = calendar.findViewById(R.id.calendar_list);
        // The from day is ten days back; the calendar lists months, so the list is first
        // positioned at the month that holds the day, matched by that month's first day.
        LocalDate from = LocalDate.now().minusDays(10);
        waitUntil("the calendar", () -> months.getCount() > 0);
        for (int i = 0; i < months.getCount(); i++) {
            if (from.withDayOfMonth(1).equals(months.getItemAtPosition(i))) {
                months.setSelection(i);
            }
        }
        // Day views carry their LocalDate as a tag; the wait lasts until that day's view has been
        // laid out in the month shown.
        waitUntil("the day", () -> find(months, v -> from.equals(v.getTag())) != null);
        find(months, v -> from.equals(v.getTag())).performClick();
        calendar.findViewById(R.id.save_btn).performClick();
        // The chosen day is shown as dd/MM/yyyy, so ten days before, for example, the 15th of
        // March shows as 05/03/yyyy for that year.
        assertEquals(from.toString("dd/MM/yyyy"), ((TextView) filter.findViewById(R.id.textView_from_date)).getText().toString());
        filter.findViewById(R.id.to_relative_layout).performClick();
        // The to picker is saved without a tap, so it keeps the day it opens on.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        // The picker lists the clinics loaded when it opens: as a user would, reopen it until they have come.
        Dialog[] clinics = new Dialog[1];
        waitUntil("the clinics", () -> {
            if (clinics[0] != null) {
                // The previous clinic picker is dismissed first, so each poll leaves only one open
                // and getLatestDialog returns the new one.
                clinics[0].dismiss();
            }
            filter.findViewById(R.id.choose_clinic_layout).performClick();
            clinics[0] = ShadowDialog.getLatestDialog();
            return count(clinics[0].findViewById(R.id.clinicSpecil_rcv)) > 0;
        });
        row(clinics[0].findViewById(R.id.clinicSpecil_rcv), 0).performClick();
        clinics[0].findViewById(R.id.save_btn).performClick();
        filter.findViewById(R.id.btn_old).performClick();
        filter.findViewById(R.id.show_results_btn).performClick();
        // With no visits in the last ten days, the filtered list is empty.
        waitUntil("the last ten days' visits, none", () -> count(list) == 0);

        // The last year's visits keep the chosen order: the oldest first.
        all.findViewById(R.id.last_12_months_btn).performClick();
        waitUntil("the last year's visits", () -> count(list) == 4);
        // Oldest first puts the admission at the top and the follow-up last, the reverse of the
        // default order seen in the range test.
        assertEquals("Admission for chest pain observation", text(row(list, 0), R.id.tv_department_name));
        assertEquals("Chest pain follow-up", text(row(list, 3), R.id.tv_department_name));
    }

    @Test
    public void timelineScrolledToItsEndLoadsTheNextPageOnce() {
        // The twelve added visits plus the three seeded ones make fifteen in range: a first page
        // of ten, then a second page of five after scrolling.
        addVisits(12);
        RecyclerView list = openTimeline().findViewById(R.id.recyclerView_timeline);
        waitUntil("the first page", () -> count(list) == 10);
        assertEquals(15, countAfterScrollingToTheEnd(list));
    }

    @Test
    public void viewAllTimelineScrolledToItsEndLoadsTheNextPageOnce() {
        addVisits(12);
        // Here openViewAllTimeline waits for the ten-row first page before scrolling.
        RecyclerView list = openViewAllTimeline(10).findViewById(R.id.recyclerView_timeline);
        assertEquals(15, countAfterScrollingToTheEnd(list));
    }

    /** Patient 100001's visits on each of the last days, beside the seeded ones. */
    private void addVisits(int days) {
        // The store is changed under its own monitor, the same lock the tests take around their
        // other store edits and reads.
        synchronized (server.store()) {
            JsonObject seeded = server.store().find("visits", "visitNo", "5001");
            for (int i = 1; i <= days; i++) {
                JsonObject visit = seeded.deepCopy();
                // Numbers 6001 to 6012 keep the copies apart from seeded visit 5001 they are
                // cloned from.
                visit.addProperty("visitNo", 6000 + i);
                // Each copy is dated i days back at nine in the morning in dd-MM-yyyy form, for
                // example yesterday as dd-MM-yyyy 09:00:00, and the same string is used for both
                // date fields.
                String at = java.time.LocalDate.now().minusDays(i).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 09:00:00";
                visit.addProperty("fromDate", at);
                visit.addProperty("fromTimeUTC", at);
                server.store().table("visits").add(visit);
            }
        }
    }

    /** Scrolls the list down to its last row, as a user's swipe does, and counts the rows once the next page is in. */
    private static int countAfterScrollingToTheEnd(RecyclerView list) {
        int before = count(list);
        // A scroll of 100000 pixels overshoots any of these lists, so it always reaches the last
        // row, as a user's swipe to the end does.
        list.scrollBy(0, 100000);
        // The count only grows once the next page is in, so the wait ends then and the new total
        // is returned.
        waitUntil("the next page", () -> count(list) > before);
        return count(list);
    }

    @Test
    public void summaryPushOpensTheVisitWithItsDetails() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // The summary push names visit 7002 at location 01; sending its notification's intent
        // opens the visit details.
        VideoTest.push("VCSUMMARYADDED", "7002", "LocationCode", "01", "title", "Visit summary", "body", "Your visit summary is ready.");
        VideoTest.notification("Visit summary").contentIntent.send();
        TimelineDetailsActivity details = next(TimelineDetailsActivity.class);
        waitUntil("the visit's doctor", () -> text(details.getWindow().getDecorView(), R.id.tv_doctor_name).equals("Dr. Faisal Alzahrani"));
        RecyclerView sections = details.findViewById(R.id.rvTimeLineDetails);
        waitUntil("the visit's sections", () -> count(sections) == 6);
        // Each expected text must appear in a shown TextView of one of the six sections; the
        // search stops at the first section holding it, and the text is named in the failure.
        for (String shown : new String[]{"Itchy rash on both arms", "L50.0 - Allergic urticaria\nStatus: Provisional", "Antihistamine for a week",
                "IgE level", "Blood pressure: 128/80 mmHg", "Cetirizine 10mg - Tablet", "Acute urticaria treated in the emergency room."}) {
            View found = null;
            for (int i = 0; i < 6 && found == null; i++) {
                found = find(row(sections, i), v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(shown));
            }
            assertNotNull(shown, found);
        }
        // The generic error toast must not have shown while the details loaded.
        assertNotEquals(details.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summaryPushAsksForTheVisitsDetailsAtItsLocation() throws Exception {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        List<String> asked = new CopyOnWriteArrayList<>();
        // The hold predicate always returns false, so nothing is held; it only records the
        // LocationCode of each past-visit detail request.
        server.hold(call -> {
            if (call.path.equalsIgnoreCase("/api/Appointment/Mob_GetPastAppointmentDetail")) {
                asked.add(String.valueOf(call.param("LocationCode")));
            }
            return false;
        });
        VideoTest.push("VCSUMMARYADDED", "7002", "LocationCode", "02", "title", "Visit summary", "body", "Your visit summary is ready.");
        VideoTest.notification("Visit summary").contentIntent.send();
        next(TimelineDetailsActivity.class);
        waitUntil("the visit's details request", () -> !asked.isEmpty());
        // The location code 02 in the push must be the one sent with the first details request.
        assertEquals("02", asked.get(0));
    }

    @Test
    public void labVisitFromViewAllTimelineOpensItsResultsPdf() throws Exception {
        // Patient 100002 has two visits, and opening the first one opens a web page viewer for its
        // report, not the in-app PDF view.
        signIn("100002", "Patient456", PatientHomeScreenActivity.class);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        android.view.ViewGroup stack = main.findViewById(R.id.cardStack);
        View[] viewAll = new View[1];
        waitUntil("the timeline card's view-all", () -> (viewAll[0] = timelineViewAll(stack)) != null);
        viewAll[0].performClick();
        ViewAllTimeLineActivity all = next(ViewAllTimeLineActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerView_timeline);
        waitUntil("the visits", () -> count(list) == 2);
        row(list, 0).findViewById(R.id.rl_timeline_card).performClick();

        PdfViewerActivity viewer = next(PdfViewerActivity.class);
        WebView web = viewer.findViewById(R.id.webview);
        waitUntil("the report page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The page loaded in the web view carries the PDF's address in its url query parameter,
        // which must point at the test server.
        String pdf = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("url");
        assertTrue(pdf, pdf.startsWith(server.url()));
        try (InputStream in = new URL(pdf).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the PDF's raw text can be searched for the
            // result line whatever bytes surround it.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("(Nickel sulfate: positive"));
        }
        assertEquals("5102", server.store().find("reportFiles", "reportName", "Patch test results").get("visitNo").getAsString());
    }

    /** The card stack's timeline card's view-all once the card shows visits. */
    /** The view-all timeline, opened from the card stack's timeline card, with its six months shown. */
    private ViewAllTimeLineActivity openViewAllTimeline(int shown) {
        // The card stack's timeline card is reached through MainActivity after sign-in; its
        // view-all is tapped once it is visible.
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        android.view.ViewGroup stack = main.findViewById(R.id.cardStack);
        View[] viewAll = new View[1];
        // The lambda stores the button in a one-slot array because locals it captures must be
        // effectively final.
        waitUntil("the timeline card's view-all", () -> (viewAll[0] = timelineViewAll(stack)) != null);
        viewAll[0].performClick();
        ViewAllTimeLineActivity all = next(ViewAllTimeLineActivity.class);
        waitUntil("the last six months' visits", () -> count(all.findViewById(R.id.recyclerView_timeline)) == shown);
        return all;
    }

    /**
     * Returns the view-all button of the first card in the stack that has a visible view-all
     * button and a timeline list with an adapter, or null while none does.
     */
    private static View timelineViewAll(android.view.ViewGroup stack) {
        for (int i = 0; i < stack.getChildCount(); i++) {
            View card = stack.getChildAt(i);
            View button = card.findViewById(R.id.btnViewAll);
            RecyclerView visits = card.findViewById(R.id.recyclerView_timeline);
            if (button != null && visits != null && visits.getAdapter() != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** Signs in as patient 100001 and opens the timeline with the home's timeline card. */
    private TimeLineNewActivity openTimeline() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        openCard(home, R.string.timeline);
        return next(TimeLineNewActivity.class);
    }

    /** Taps the home card whose name is the given string. */
    static void openCard(PatientHomeScreenActivity home, int name) {
        RecyclerView cards = home.findViewById(R.id.rvPatientItems);
        waitUntil("the home cards", () -> count(cards) > 0);
        for (int i = 0; i < count(cards); i++) {
            View card = row(cards, i);
            // Cards are matched by their shown name against the string resource, so this works in
            // any language; if no card matches, an AssertionError is thrown.
            if (text(card, R.id.tvCardName).equals(home.getString(name))) {
                card.findViewById(R.id.rlCards).performClick();
                return;
            }
        }
        throw new AssertionError("no card " + home.getString(name));
    }

    static int count(RecyclerView list) {
        // A list with no adapter counts as empty, so polling can start before the list is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list's row at this position, as a user brings it up: the list scrolled to it and the page it sits in scrolled to show it. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the list create the row's holder, which the wait then polls for.
        list.scrollToPosition(position);
        waitUntil("row " + position + " of the list", () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Asking for the row's rectangle with immediate true makes its parents, such as a pager,
        // bring the row into view.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        // There are at most 50 rounds of 100 ms, five seconds of looper time, before the on-screen
        // check fails.
        for (int i = 0; i < 50 && !row.getGlobalVisibleRect(new Rect()); i++) {
            // A slide, such as a pager's to its page, moves as the screen draws frames; Robolectric draws none, so time
            // passes and the screen draws one, as the display would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View screen = row.getRootView();
            // The frame is drawn onto a throwaway bitmap the size of the screen only so that
            // moving views advance.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue("row " + position + " on screen", row.getGlobalVisibleRect(new Rect()));
        return row;
    }
}
