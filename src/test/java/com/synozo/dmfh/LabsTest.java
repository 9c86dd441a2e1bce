/*
 * Exercises lab and radiology results for a seeded patient: the lab order list and its periods, an
 * order's results, a result's history chart and the full chart, text results that open a PDF
 * report, the department filter, radiology reports with their image, and the view-all screen
 * reached from the card stack. open signs in and taps a home card to reach a screen, and
 * openFirstResultsHistory goes one level further, to a result's history. count gives -1 until a
 * list has an adapter and is shown, so waits on exact counts also wait for the list to appear.
 * Some tests change seeded rows under the store's lock before opening a screen.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonElement;
import com.synozo.dmfh.adapter.MyLabWorksAdapter;
import com.synozo.dmfh.ui.LabResultsDetailActivity;
import com.synozo.dmfh.ui.LabWorkMainActivity;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.LabDetailsChartActivity;
import com.synozo.dmfh.ui.PatientLabWorkDetailsActivityNew;
import com.synozo.dmfh.ui.PdfViewerLabActivity;
import com.synozo.dmfh.ui.RadiologyDetailActivity;
import com.synozo.dmfh.ui.RadiologyImageDetailActivity;
import com.synozo.dmfh.ui.ViewAllLabWorkActivity;
import com.synozo.dmfh.ui.ViewAllRadiologyActivity;
import com.synozo.dmfh.utils.MyPreferences;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Lab results with their history chart, radiology reports with their image. */
public class LabsTest extends AppTest {

    @Test
    public void labListOpensAnOrderAndAResultsHistoryChart() {
        // The default period lists three orders, and the first row is seeded order 5001.
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        RecyclerView orders = list.findViewById(R.id.rv_lab_test_list);
        waitUntil("the lab orders", () -> count(orders) == 3);
        assertEquals("Cardiology", text(TimelineTest.row(orders, 0), R.id.tv_lab_test_name));
        assertTrue(text(TimelineTest.row(orders, 0), R.id.tv_lab_orderNo).endsWith("5001"));

        // Opening the first order lists its three results in the seeded order.
        TimelineTest.row(orders, 0).findViewById(R.id.llLabWork).performClick();
        LabResultsDetailActivity detail = next(LabResultsDetailActivity.class);
        RecyclerView tests = detail.findViewById(R.id.rcv_detail_lab_results);
        waitUntil("the order's results", () -> count(tests) == 3);
        assertEquals("Hemoglobin", text(TimelineTest.row(tests, 0), R.id.textView_testName));
        assertEquals("13.8 g/dL", text(TimelineTest.row(tests, 0), R.id.textView_result));
        assertEquals("13.0 - 17.0", text(TimelineTest.row(tests, 0), R.id.textView_refRangeResult));
        assertEquals("Fasting Glucose", text(TimelineTest.row(tests, 1), R.id.textView_testName));

        // The first result's history plots three readings in the order the points are asserted;
        // the full chart opened from filter_image keeps the same values.
        TimelineTest.row(tests, 0).findViewById(R.id.labCarddetailView).performClick();
        PatientLabWorkDetailsActivityNew history = next(PatientLabWorkDetailsActivityNew.class);
        LineChart chart = history.findViewById(R.id.reportingChart);
        // The chart's data appears after a load, so the wait checks both that data exists and that
        // the first set has three points.
        waitUntil("the history chart", () -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 3);
        LineDataSet points = chart.getData().getDataSetByIndex(0);
        assertEquals(14.1f, points.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(12.4f, points.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(13.8f, points.getEntryForIndex(2).getY(), 0.001f);
        assertTrue(chart.isShown());

        history.findViewById(R.id.filter_image).performClick();
        LineChart full = next(LabDetailsChartActivity.class).findViewById(R.id.reportingChart);
        assertEquals(12.4f, full.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
    }

    @Test
    public void theFullChartKeepsAnEarlierHigherReading() {
        PatientLabWorkDetailsActivityNew history = openFirstResultsHistory();
        LineChart chart = history.findViewById(R.id.reportingChart);
        waitUntil("the history chart", () -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 3);
        history.findViewById(R.id.filter_image).performClick();
        LineChart full = next(LabDetailsChartActivity.class).findViewById(R.id.reportingChart);
        // The first reading, 14.1, is above the last one, 13.8: the axis reaches it.
        assertEquals(14.1f, full.getAxisLeft().getAxisMaximum(0f), 0.001f);
    }

    /** On a phone's height the list below the chart shows whole rows, so its last one can come fully into view. */
    @Test
    @Config(qualifiers = "h800dp")
    public void aResultsHistoryScrolledToItsEndLoadsTheNextPageOnce() {
        // Twelve more Hemoglobin readings, from three to four months ago.
        synchronized (server.store()) {
            // Copies are made from seeded order 5002 under the store's lock, so each keeps that
            // order's tests and patient; only the id and the date change.
            JsonObject seeded = server.store().find("labOrders", "orderID", "5002");
            for (int i = 1; i <= 12; i++) {
                JsonObject order = seeded.deepCopy();
                // Ids run from 6001 to 6012, with dates 101 to 112 days before today, written as
                // dd-MM-yyyy with a fixed 09:00:00 time.
                order.addProperty("orderID", 6000 + i);
                order.addProperty("testDateTime", java.time.LocalDate.now().minusDays(100 + i)
                        .format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 09:00:00");
                server.store().table("labOrders").add(order);
            }
        }
        PatientLabWorkDetailsActivityNew history = openFirstResultsHistory();
        RecyclerView readings = history.findViewById(R.id.rvLabWorks);
        // Three months show three readings and twelve months a first page of ten. Scrolling far
        // past the end must then reach exactly sixteen (10 + 6), which shows the next page loaded
        // once.
        waitUntil("the last three months' readings", () -> count(readings) == 3);
        history.findViewById(R.id.last_12_months_btn).performClick();
        waitUntil("the first page", () -> count(readings) == 10);
        readings.scrollBy(0, 100000);
        waitUntil("the next page: the year's other six", () -> count(readings) == 16);

        // The full chart reaches the sixteenth reading, under the month that its row shows.
        readings.scrollToPosition(15);
        // Idling binds the sixteenth row so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        String sixteenth = text(readings.findViewHolderForAdapterPosition(15).itemView, R.id.textView_testName);
        history.findViewById(R.id.filter_image).performClick();
        LineChart full = next(LabDetailsChartActivity.class).findViewById(R.id.reportingChart);
        // The X axis spans entry indexes 0 to 15, and the label at 15 must equal the second
        // space-separated word of that row's text.
        assertEquals(15f, full.getXAxis().getAxisMaximum(0f), 0f);
        assertEquals(sixteenth.split(" ")[1], full.getXAxis().getValueFormatter().getFormattedValue(15f));
    }

    @Test
    public void aShortTextReadingInTheHistoryHidesTheChart() {
        synchronized (server.store()) {
            // Replacing the first test's result in order 5002 with a short text puts a non-numeric
            // reading into the history.
            server.store().find("labOrders", "orderID", "5002").getAsJsonArray("tests").get(0).getAsJsonObject().addProperty("result", "QNS");
        }
        PatientLabWorkDetailsActivityNew history = openFirstResultsHistory();
        // The wait ends once the no-data card is shown; the chart must then be gone, not just
        // empty.
        waitUntil("the text reading's card", () -> history.findViewById(R.id.noDataCardview).isShown());
        assertEquals(View.GONE, history.findViewById(R.id.reportingChart).getVisibility());
    }

    @Test
    public void thePdfIconBeforeTheResultsArriveShowsAnError() {
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        RecyclerView orders = list.findViewById(R.id.rv_lab_test_list);
        waitUntil("the lab orders", () -> count(orders) == 3);
        // Holding the results call leaves the detail screen without results, so the PDF tap
        // happens before they arrive; the call is released at the end.
        server.hold(call -> call.path.startsWith("/api/Laboratory/Mob_GetLaboratoryTestResults"));
        TimelineTest.row(orders, 0).findViewById(R.id.llLabWork).performClick();
        LabResultsDetailActivity detail = next(LabResultsDetailActivity.class);
        detail.findViewById(R.id.upload_pdf_img).performClick();
        assertEquals(detail.getString(R.string.something_went_wrong), String.valueOf(ShadowToast.getTextOfLatestToast()));
        server.release();
    }

    @Test
    public void longerPeriodsAndEmptyPeriods() {
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        RecyclerView orders = list.findViewById(R.id.rv_lab_test_list);
        waitUntil("the lab orders", () -> count(orders) == 3);
        list.findViewById(R.id.last_12_months_btn).performClick();
        // The 12-month period adds one older order to the three.
        waitUntil("a year of orders", () -> count(orders) == 4);

        synchronized (server.store()) {
            // Moving every order to another record number makes the next load return none, so the
            // three-month period shows the empty message and hides the list.
            server.store().table("labOrders").forEach(o -> o.getAsJsonObject().addProperty("mrno", "100002"));
        }
        list.findViewById(R.id.last_3_months_btn).performClick();
        waitUntil("the empty list", () -> list.findViewById(R.id.no_lab_result).isShown());
        assertEquals(View.GONE, orders.getVisibility());
    }

    @Test
    public void aTextResultOpensTheOrdersPdfReport() throws Exception {
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        RecyclerView orders = list.findViewById(R.id.rv_lab_test_list);
        waitUntil("the lab orders", () -> count(orders) == 3);
        TimelineTest.row(orders, 0).findViewById(R.id.llLabWork).performClick();
        LabResultsDetailActivity detail = next(LabResultsDetailActivity.class);
        RecyclerView tests = detail.findViewById(R.id.rcv_detail_lab_results);
        waitUntil("the order's results", () -> count(tests) == 3);
        // The third result is a text result, so tapping it opens the PDF viewer instead of a
        // history chart.
        assertEquals("No growth", text(TimelineTest.row(tests, 2), R.id.textView_result));

        TimelineTest.row(tests, 2).findViewById(R.id.labCarddetailView).performClick();
        next(PdfViewerLabActivity.class);
        // The server base and the PDF's path both come from the app's preferences.
        MyPreferences prefs = new MyPreferences(RuntimeEnvironment.getApplication());
        String pdf = read(prefs.getBaseUrl() + "/" + prefs.getLabPDFPath());
        // The body must be a PDF that holds the text result and the order number.
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("Urine Culture: No growth"));
        assertTrue(pdf.contains("Order 5001"));
    }

    @Test
    public void filterNeedsADepartment() {
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        waitUntil("the lab orders", () -> count(list.findViewById(R.id.rv_lab_test_list)) == 3);
        // The filter dialog is a DialogFragment tagged Dialog. Pressing Show results without a
        // department must show the validation toast and leave the dialog open.
        list.findViewById(R.id.filter_image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                list.getSupportFragmentManager().findFragmentByTag("Dialog");
        dialog.getDialog().findViewById(R.id.show_results_btn).performClick();
        assertEquals(list.getString(R.string.validation_dept), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void radiologyByDateOpensAReportAndItsImage() throws Exception {
        ViewAllRadiologyActivity list = open(ViewAllRadiologyActivity.class);
        RecyclerView reports = list.findViewById(R.id.rvRadiology);
        // Three months show one report and twelve months three; rows are compared in list order.
        waitUntil("the last three months' reports", () -> count(reports) == 1);
        list.findViewById(R.id.last_12_months_btn).performClick();
        waitUntil("a year of reports", () -> count(reports) == 3);
        assertEquals("Chest X-Ray", text(TimelineTest.row(reports, 0), R.id.doctor_special_textView));
        assertEquals("Abdominal Ultrasound", text(TimelineTest.row(reports, 1), R.id.doctor_special_textView));

        TimelineTest.row(reports, 0).findViewById(R.id.doctor_card).performClick();
        RadiologyDetailActivity detail = next(RadiologyDetailActivity.class);
        // Fields are read from the decor view once the loaded report name matches.
        waitUntil("the report", () -> text(detail.getWindow().getDecorView(), R.id.textReportname).equals("Chest X-Ray"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.textReportDesc).startsWith("Both lungs are clear"));
        assertEquals("Dr. Khalid Alotaibi", text(detail.getWindow().getDecorView(), R.id.textPrepareDrname));
        // Texts that belong to other kinds of records must not appear on the report screen.
        assertNull(withText(detail.getWindow().getDecorView(), "Esomeprazole 20mg - Tablet (28)(nexIUM)"));
        assertNull(withText(detail.getWindow().getDecorView(), "Laboratory"));

        detail.findViewById(R.id.cLayoutAttachment).performClick();
        RadiologyImageDetailActivity image = next(RadiologyImageDetailActivity.class);
        // The image path comes from the intent extra and is fetched from the base URL; bytes 1 to
        // 3 spell PNG, as in the PNG file signature.
        String url = image.getIntent().getStringExtra("STRING_I_NEED");
        assertTrue(image.findViewById(R.id.ivRadiologyImage).isShown());
        byte[] png;
        try (InputStream in = new URL(new MyPreferences(image).getBaseUrl() + "/" + url).openStream()) {
            png = in.readAllBytes();
        }
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);
        assertEquals('G', png[3]);
    }

    @Test
    public void aReportWithoutImageHidesTheAttachment() {
        synchronized (server.store()) {
            // Every radiology row is marked as having no image before the list loads.
            for (JsonElement r : server.store().table("radiologyOrders")) {
                r.getAsJsonObject().addProperty("imageStatus", false);
            }
        }
        ViewAllRadiologyActivity list = open(ViewAllRadiologyActivity.class);
        RecyclerView reports = list.findViewById(R.id.rvRadiology);
        waitUntil("the reports", () -> count(reports) == 1);
        // Here the report is opened from its info icon rather than its card.
        TimelineTest.row(reports, 0).findViewById(R.id.imgRadioInfo).performClick();
        RadiologyDetailActivity detail = next(RadiologyDetailActivity.class);
        waitUntil("the report", () -> text(detail.getWindow().getDecorView(), R.id.textReportname).equals("Chest X-Ray"));
        assertEquals(View.GONE, detail.findViewById(R.id.cLayoutAttachment).getVisibility());
    }

    @Test
    public void viewAllFromTheCardStackListsEveryOrder() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // MainActivity is launched directly after sign-in, and its card stack fills after a load.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        android.view.ViewGroup stack = main.findViewById(R.id.cardStack);
        View[] viewAll = new View[1];
        // Assigning inside the lambda keeps the button found on the check that passed.
        waitUntil("the lab card's view-all", () -> (viewAll[0] = labViewAll(stack)) != null);
        viewAll[0].performClick();
        ViewAllLabWorkActivity all = next(ViewAllLabWorkActivity.class);
        RecyclerView orders = all.findViewById(R.id.rvLabWorks);
        // All four orders are listed, from 5001 first to 5004 last, and the no-results text stays
        // hidden.
        waitUntil("all the lab orders", () -> count(orders) == 4);
        assertTrue(text(TimelineTest.row(orders, 0), R.id.tv_lab_orderNo).endsWith("5001"));
        assertTrue(text(TimelineTest.row(orders, 3), R.id.tv_lab_orderNo).endsWith("5004"));
        assertEquals(View.GONE, all.findViewById(R.id.tv_no_labwork_found).getVisibility());
    }

    /** The card stack's lab card's view-all once the card shows orders. */
    private static View labViewAll(android.view.ViewGroup stack) {
        // A card qualifies only when it has both a view-all button and a lab list backed by
        // MyLabWorksAdapter, and the button is visible. The first such card is returned; otherwise
        // null, so the wait keeps polling.
        for (int i = 0; i < stack.getChildCount(); i++) {
            View card = stack.getChildAt(i);
            View button = card.findViewById(R.id.btnViewAll);
            RecyclerView orders = card.findViewById(R.id.rvLabWorks);
            if (button != null && orders != null && orders.getAdapter() instanceof MyLabWorksAdapter && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** Signs in as patient 100001 from the start and taps the home's card for the screen. */
    /** The first order's first result's history, opened from the lab list. */
    private PatientLabWorkDetailsActivityNew openFirstResultsHistory() {
        LabWorkMainActivity list = open(LabWorkMainActivity.class);
        RecyclerView orders = list.findViewById(R.id.rv_lab_test_list);
        waitUntil("the lab orders", () -> count(orders) == 3);
        TimelineTest.row(orders, 0).findViewById(R.id.llLabWork).performClick();
        RecyclerView tests = next(LabResultsDetailActivity.class).findViewById(R.id.rcv_detail_lab_results);
        waitUntil("the order's results", () -> count(tests) == 3);
        // Tapping the first result's card opens its history, as in the first test.
        TimelineTest.row(tests, 0).findViewById(R.id.labCarddetailView).performClick();
        return next(PatientLabWorkDetailsActivityNew.class);
    }

    /**
     * Signs in each time, then taps the radiology card for ViewAllRadiologyActivity and the lab
     * work card for any other screen.
     */
    private <T extends Activity> T open(Class<T> screen) {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        TimelineTest.openCard(home, screen == ViewAllRadiologyActivity.class ? R.string.radiology : R.string.labwork);
        return next(screen);
    }

    /**
     * Returns -1 while the list has no adapter or isn't shown, so a wait for an exact count also
     * waits for the list to appear.
     */
    private static int count(View list) {
        RecyclerView rv = (RecyclerView) list;
        return rv.getAdapter() == null || !rv.isShown() ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * ISO-8859-1 maps each byte to one char, so the PDF header and its plain-text content can be
     * matched as strings.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }
}
