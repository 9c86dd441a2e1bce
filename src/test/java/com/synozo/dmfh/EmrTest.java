/*
 * Drives the doctor side of the app through its screens under Robolectric, checking what they show
 * against the stub server's store and sometimes changing that store mid-test. Every test starts at
 * the splash screen. signInDoctor walks to the doctor home, doctorOpens adds opening the list
 * behind one home card, and ahmedsEmr adds reaching Ahmed Alharbi's EMR summary. The store is
 * shared with the server's answers, so each read or change of it is made while holding the store
 * object's lock. Several tests keep an ActivityController so they can pause, resume or rotate a
 * screen and then look it up again.
 */
package com.synozo.dmfh;

import static com.synozo.dmfh.TimelineTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.DoctorLandingActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkDetailActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkListActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocClinicalNotesActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocCurrentMedicationActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocCurrentMedicationHistoryActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocEmrLabReportsHistoryActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocEmrRadiologyActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DocSurgicalProcedureActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DoctorEMRVitalsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.EMRVitalsHistoryActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.InPatientDetailsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.LabReportListActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllCriticalOutPatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllHighCarePatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllIPActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewEMRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A doctor's in-patients, their EMR details, high-care and critical out-patients. */
public class EmrTest extends AppTest {

    @Test
    public void doctorOpensAnInPatientsEmr() {
        // The in-patient list is the screen behind the home card that holds rvInPatientCard.
        ViewAllIPActivity list = doctorOpens(ViewAllIPActivity.class, R.id.rvInPatientCard);
        RecyclerView rv = list.findViewById(R.id.rvInPatient);
        // Three rows are expected. The test checks the names in rows 1 and 2 only, so Ahmed
        // Alharbi is row 2.
        waitForRows(rv, 3);
        assertEquals("Sara Khan", text(row(rv, 1), R.id.txtRawCurrentIPName));
        assertEquals("Ahmed Alharbi", text(row(rv, 2), R.id.txtRawCurrentIPName));

        row(rv, 2).performClick();
        InPatientDetailsActivity details = next(InPatientDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.rvInPatient);
        // The details list has six rows. Index 2 holds the ward and index 4 the diagnosis, and the
        // MRN sits in the header outside the list.
        waitForRows(rows, 6);
        assertTrue(text(details, R.id.tvCurrentIPDetailsIPMRN).contains("100001"));
        assertEquals("Ward 3A", text(row(rows, 2), R.id.tvRowCurrentIPDetailsValue));
        assertTrue(text(row(rows, 4), R.id.tvRowCurrentIPDetailsValue).contains("Community-acquired pneumonia"));

        details.findViewById(R.id.btnIPDetailsViewEmr).performClick();
        ViewEMRActivity emr = next(ViewEMRActivity.class);
        // The summary is filled in after it is loaded, so the test waits for the temperature value
        // before reading the other counts.
        waitUntil("the EMR summary", () -> "37.1".equals(text(emr, R.id.tvVitalTempValue)));
        assertEquals("1", text(emr, R.id.tvLabCriticalValue));
        assertEquals("2", text(emr, R.id.tvRadiologyReportsValue));
        assertEquals("2", text(emr, R.id.tvCMOngoingValue));
        // Ahmed's EMR hides the surgery card. Sara Khan's, opened in
        // surgicalProceduresListAndOpenTheirDetail, shows it.
        assertFalse(emr.findViewById(R.id.cardSurgicalProcedure).isShown());
    }

    @Test
    public void vitalsShowTheLatestReadingsAndEachHistory() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardVitals).performClick();
        DoctorEMRVitalsActivity vitals = next(DoctorEMRVitalsActivity.class);
        RecyclerView rv = vitals.findViewById(R.id.rvDoctorVitals);
        // The vitals list has five rows, and the Temperature row carries the same 37.1 that the
        // summary showed.
        waitForRows(rv, 5);
        assertEquals("Temperature", text(row(rv, 0), R.id.tvRawDoctorVitalName));
        assertEquals("37.1", text(row(rv, 0), R.id.tvDoctorVitalValue));

        row(rv, 0).performClick();
        EMRVitalsHistoryActivity history = next(EMRVitalsHistoryActivity.class);
        RecyclerView readings = history.findViewById(R.id.rvDoctorVitals);
        // The Temperature history has two readings: 37.1, the one on the summary, comes first and
        // 38.4 second.
        waitForRows(readings, 2);
        assertEquals("37.1", text(row(readings, 0), R.id.tvDoctorVitalHistoryValue));
        assertEquals("38.4", text(row(readings, 1), R.id.tvDoctorVitalHistoryValue));
    }

    @Test
    public void markingALabResultReviewedWithARemarkIsKept() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardLab).performClick();
        // A controller is kept here, not just the activity, because the test later pauses and
        // resumes this list to make it reload.
        ActivityController<LabReportListActivity> labsScreen = nextController(LabReportListActivity.class);
        LabReportListActivity labs = labsScreen.get();
        RecyclerView rv = labs.findViewById(R.id.rvLabReportEmr);
        waitForRows(rv, 3);
        assertEquals("Hemoglobin", text(row(rv, 0), R.id.tv_lab_test_name_fold));
        assertEquals("12.8 g/dL", text(row(rv, 0), R.id.tv_lab_test_result_fold));

        // The history button inside the Hemoglobin row opens that test's past results, two of
        // them.
        row(rv, 0).findViewById(R.id.btnViewHistory).performClick();
        DocEmrLabReportsHistoryActivity history = next(DocEmrLabReportsHistoryActivity.class);
        RecyclerView results = history.findViewById(R.id.rvDoctorLabReportsHistory);
        waitForRows(results, 2);

        // The newest result (9002): review it without a remark first, which the popup refuses.
        row(results, 0).findViewById(R.id.swReviewNotReview).performClick();
        DialogFragment popup = popup(history);
        // Submitting with an empty remark is refused with the please_enter_remark toast, and the
        // popup stays open for the second try.
        popup.getView().findViewById(R.id.btnDialogLabReportSubmitRemark).performClick();
        assertEquals(history.getString(R.string.please_enter_remark), ShadowToast.getTextOfLatestToast());

        ((EditText) popup.getView().findViewById(R.id.etDialogLabReportRemarks)).setText("Repeat in 2 days");
        popup.getView().findViewById(R.id.btnDialogLabReportSubmitRemark).performClick();
        // The wait below reads this stored row under the store's lock until the server has written
        // isReview into it.
        JsonObject result = server.store().find("emrLabResults", "invPatTestResultId", "9002");
        waitUntil("the review to be stored", () -> {
            synchronized (server.store()) {
                return result.get("isReview").getAsBoolean();
            }
        });
        assertEquals("Repeat in 2 days", result.get("remark").getAsString());
        // reviewedBy is expected to carry the name of the dr.khalid account that signInDoctor
        // signed in.
        assertEquals("Dr. Khalid Alotaibi", result.get("reviewedBy").getAsString());

        // Back on the list, it reloads and shows the review from the server's answer.
        history.finish();
        // Pausing and resuming the list's controller brings it back to the front as leaving the
        // history would, which is when it asks the server again.
        labsScreen.pause().resume();
        // The wait needs both the history screen's static review flag cleared and the three rows
        // back, before row 0's status is read.
        waitUntil("the reloaded list", () -> !DocEmrLabReportsHistoryActivity.isCheckReviewUnreview()
                && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals(labs.getString(R.string.reviewed), text(row(rv, 0), R.id.tv_review_status));
    }

    @Test
    public void radiologyListsReportsAndEachServiceHistory() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardRadiology).performClick();
        DocEmrRadiologyActivity radiology = next(DocEmrRadiologyActivity.class);
        RecyclerView rv = radiology.findViewById(R.id.rvDoctorEmrRadiology);
        waitForRows(rv, 1);
        assertEquals("Chest X-ray PA view", text(row(rv, 0), R.id.tvRawEmrRadiologyTestName));

        row(rv, 0).performClick();
        // Tapping a report opens a second DocEmrRadiologyActivity that lists that service's
        // reports. It uses the same recycler id and shows the test name in its header.
        DocEmrRadiologyActivity history = next(DocEmrRadiologyActivity.class);
        RecyclerView reports = history.findViewById(R.id.rvDoctorEmrRadiology);
        waitForRows(reports, 2);
        assertEquals("Chest X-ray PA view", text(history, R.id.tvDocEmrRadiologyHistoryTestName));
    }

    @Test
    public void medicationShowsCurrentAndPastOrdersAndAdministrations() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardMedication).performClick();
        DocCurrentMedicationActivity meds = next(DocCurrentMedicationActivity.class);
        RecyclerView current = meds.findViewById(R.id.rvCurrentMedications);
        // The current tab lists two orders, with insulin first.
        waitForRows(current, 2);
        assertEquals("Insulin glargine 20 units SC", text(row(current, 0), R.id.tvMedicationName));

        // tvPast switches to a separate recycler for past orders. tvCurrent switches back before
        // row 1, the ceftriaxone order, is tapped.
        meds.findViewById(R.id.tvPast).performClick();
        RecyclerView past = meds.findViewById(R.id.rvPastMedications);
        waitForRows(past, 1);
        assertEquals("Paracetamol 1 g PO", text(row(past, 0), R.id.tvMedicationName));

        meds.findViewById(R.id.tvCurrent).performClick();
        row(current, 1).performClick();
        DocCurrentMedicationHistoryActivity history = next(DocCurrentMedicationHistoryActivity.class);
        RecyclerView given = history.findViewById(R.id.rvMedications);
        // The history screen lists three administrations of that order and names the order in its
        // header.
        waitForRows(given, 3);
        assertEquals("Ceftriaxone 1 g IV", text(history, R.id.tvMedicationName));
    }

    @Test
    public void clinicalNotesFollowTheTabAndTemplate() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardClinicalNotes).performClick();
        DocClinicalNotesActivity notes = next(DocClinicalNotesActivity.class);
        RecyclerView rv = notes.findViewById(R.id.rvClinicalNotes);
        // The screen opens on the doctor tab with two notes. The nurse tab has one, and returning
        // to the doctor tab shows two again.
        waitForRows(rv, 2);

        notes.findViewById(R.id.tvNurseTab).performClick();
        waitForRows(rv, 1);

        notes.findViewById(R.id.tvDoctorTab).performClick();
        waitForRows(rv, 2);
        notes.findViewById(R.id.tvFilter).performClick();
        DialogFragment templates = popup(notes);
        RecyclerView names = templates.getView().findViewById(R.id.recyclerSearch);
        // The template picker lists four names, with Progress Note at index 1. Picking it leaves
        // one doctor's note.
        waitForRows(names, 4);
        assertEquals("Progress Note", text(row(names, 1), R.id.txtRawSearchTitle));
        row(names, 1).findViewById(R.id.txtRawSearchTitle).performClick();
        waitForRows(rv, 1);
        assertEquals("Progress Note", text(row(rv, 0), R.id.tvClinicalNoteTitle));

        // no nurse's note has that template: the empty state says so
        notes.findViewById(R.id.tvNurseTab).performClick();
        // The picked template still applies after switching tabs. With no matching nurse note the
        // list is replaced by the emr_no_clinical_notes message, which appears only after loading,
        // hence the wait.
        waitUntil("the empty state", () -> notes.findViewById(R.id.tvNoClinicalNotesFound).isShown());
        assertEquals(notes.getString(R.string.emr_no_clinical_notes), text(notes, R.id.tvNoClinicalNotesFound));
    }

    @Test
    public void theTemplatePickerOpenWhileTheDeviceTurnsStillFilters() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardClinicalNotes).performClick();
        // The controller is what rotate acts on, and get() afterwards returns the recreated
        // activity, not the one held before.
        ActivityController<DocClinicalNotesActivity> notesScreen = nextController(DocClinicalNotesActivity.class);
        waitForRows(notesScreen.get().findViewById(R.id.rvClinicalNotes), 2);
        notesScreen.get().findViewById(R.id.tvFilter).performClick();
        popup(notesScreen.get());

        rotate(notesScreen);
        DocClinicalNotesActivity notes = notesScreen.get();
        RecyclerView rv = notes.findViewById(R.id.rvClinicalNotes);
        waitForRows(rv, 2);
        // The picker is looked up again in the recreated activity. Picking from it must filter the
        // new activity's list, which is checked by the count dropping from 2 to 1.
        RecyclerView names = popup(notes).getView().findViewById(R.id.recyclerSearch);
        waitForRows(names, 4);
        row(names, 1).findViewById(R.id.txtRawSearchTitle).performClick();
        waitForRows(rv, 1);
        assertEquals("Progress Note", text(row(rv, 0), R.id.tvClinicalNoteTitle));
    }

    @Test
    public void aRemarkWrittenWhileTheDeviceTurnsReviewsItsOwnResult() {
        ViewEMRActivity emr = ahmedsEmr();
        emr.findViewById(R.id.cardLab).performClick();
        LabReportListActivity labs = next(LabReportListActivity.class);
        RecyclerView rv = labs.findViewById(R.id.rvLabReportEmr);
        waitForRows(rv, 3);
        row(rv, 0).findViewById(R.id.btnViewHistory).performClick();
        ActivityController<DocEmrLabReportsHistoryActivity> historyScreen = nextController(DocEmrLabReportsHistoryActivity.class);
        waitForRows(historyScreen.get().findViewById(R.id.rvDoctorLabReportsHistory), 2);
        // The older result (9001) is marked reviewed; the device turns before the remark is written.
        row(historyScreen.get().findViewById(R.id.rvDoctorLabReportsHistory), 1).findViewById(R.id.swReviewNotReview).performClick();
        popup(historyScreen.get());

        rotate(historyScreen);
        DocEmrLabReportsHistoryActivity history = historyScreen.get();
        waitForRows(history.findViewById(R.id.rvDoctorLabReportsHistory), 2);
        // After rotating, the popup found in the new activity must still belong to 9001. The
        // checks on 9001's remark and on 9002 staying unreviewed prove it.
        DialogFragment popup = popup(history);
        ((EditText) popup.getView().findViewById(R.id.etDialogLabReportRemarks)).setText("Seen, stable");
        popup.getView().findViewById(R.id.btnDialogLabReportSubmitRemark).performClick();
        JsonObject older = server.store().find("emrLabResults", "invPatTestResultId", "9001");
        waitUntil("the review to be stored", () -> {
            synchronized (server.store()) {
                return older.get("isReview").getAsBoolean();
            }
        });
        assertEquals("Seen, stable", older.get("remark").getAsString());
        assertFalse(server.store().find("emrLabResults", "invPatTestResultId", "9002").get("isReview").getAsBoolean());
    }

    @Test
    public void surgicalProceduresListAndOpenTheirDetail() {
        ViewAllIPActivity list = doctorOpens(ViewAllIPActivity.class, R.id.rvInPatientCard);
        RecyclerView rv = list.findViewById(R.id.rvInPatient);
        waitForRows(rv, 3);
        row(rv, 1).performClick();
        InPatientDetailsActivity details = next(InPatientDetailsActivity.class);
        waitForRows(details.findViewById(R.id.rvInPatient), 6);
        details.findViewById(R.id.btnIPDetailsViewEmr).performClick();
        ViewEMRActivity emr = next(ViewEMRActivity.class);
        // Row 1 is Sara Khan, whose EMR shows the surgery card once its data has arrived.
        waitUntil("the surgery card", () -> emr.findViewById(R.id.cardSurgicalProcedure).isShown());
        emr.findViewById(R.id.cardSurgicalProcedure).performClick();
        ActivityController<DocSurgicalProcedureActivity> surgeriesScreen = nextController(DocSurgicalProcedureActivity.class);
        DocSurgicalProcedureActivity surgeries = surgeriesScreen.get();
        RecyclerView procedures = surgeries.findViewById(R.id.rvSurgicalProcedure);
        // Two procedures are listed. Tapping row 1 opens a detail popup whose anesthetist is
        // filled in after loading, so the wait also covers a view that does not exist yet.
        waitForRows(procedures, 2);
        assertEquals("Wound review under sedation", text(row(procedures, 0), R.id.tvSurgeryName));

        row(procedures, 1).performClick();
        DialogFragment detail = popup(surgeries);
        waitUntil("the procedure detail", () -> detail.getView() != null
                && "Dr. Samir Haddad".equals(text(detail.getView(), R.id.tvanesthetist)));

        // Turning the device rebuilds the open detail, of the same procedure.
        rotate(surgeriesScreen);
        // After rotation the detail popup is looked up in the recreated activity and must show the
        // same procedure's anesthetist.
        DialogFragment turned = popup(surgeriesScreen.get());
        waitUntil("the procedure detail again", () -> turned.getView() != null
                && "Dr. Samir Haddad".equals(text(turned.getView(), R.id.tvanesthetist)));
    }

    @Test
    public void highCareListPagesThroughTheServersPatients() {
        // Adds 12 high-care rows for doctor 1, alternating MRN 100001 and 100002. Each has bed
        // HC-i and a different admission day, i + 1.
        addRows("highCarePatients", 12, i -> {
            JsonObject r = new JsonObject();
            r.addProperty("visitNumber", 7200 + i);
            r.addProperty("mrno", i % 2 == 0 ? "100001" : "100002");
            r.addProperty("doctorId", 1);
            r.addProperty("locationCode", "RYD");
            r.addProperty("bedNumber", "HC-" + i);
            r.addProperty("nursingStation", "High Dependency Unit");
            r.addProperty("admissionDate", String.format("%02d-05-2025 10:00:00", i + 1));
            return r;
        });
        ViewAllHighCarePatientsActivity list = doctorOpens(ViewAllHighCarePatientsActivity.class, R.id.rvHighCarePatientCard);
        RecyclerView rv = list.findViewById(R.id.rvHighCarePatient);
        // The first page is 10 rows, and row 0 carries MRN 100003, which none of the added rows
        // has. After scrolling, 14 rows means 4 more: 12 added plus 2 already in the store.
        waitForRows(rv, 10);
        assertTrue(text(row(rv, 0), R.id.tvRawCurrentIPMRN).contains("100003"));
        scrollToEnd(rv);
        waitForRows(rv, 14);
        // The row added with i = 0, bed HC-0, is expected as the last of the 14.
        assertTrue(text(row(rv, 13), R.id.tvRawCurrentIPMRN).contains("HC-0"));
    }

    @Test
    public void aHighCarePageTheServerFailsIsAskedForAgain() {
        // Twelve rows for MRN 100001 again fill the first page of 10 and leave more for the next
        // page.
        addRows("highCarePatients", 12, i -> {
            JsonObject r = new JsonObject();
            r.addProperty("visitNumber", 7300 + i);
            r.addProperty("mrno", "100001");
            r.addProperty("doctorId", 1);
            r.addProperty("admissionDate", String.format("%02d-05-2025 10:00:00", i + 1));
            return r;
        });
        ViewAllHighCarePatientsActivity list = doctorOpens(ViewAllHighCarePatientsActivity.class, R.id.rvHighCarePatientCard);
        RecyclerView rv = list.findViewById(R.id.rvHighCarePatient);
        waitForRows(rv, 10);

        // a row the server cannot read makes it answer the next page with an error (500)
        JsonObject unreadable = new JsonObject();
        // This row has no visitNumber and an admission date that is not a date.
        unreadable.addProperty("doctorId", 1);
        unreadable.addProperty("admissionDate", "not a date");
        // The function ignores its index, so the same single object is added, and it is the one
        // removed later.
        addRows("highCarePatients", 1, i -> unreadable);
        // The toast count taken before scrolling lets the wait notice the new toast, whatever its
        // text.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(rv);
        waitUntil("the failed page's message", () -> ShadowToast.shownToastCount() > toasts);
        // The failed page adds nothing, so the 10 rows of the first page stay.
        assertEquals(10, rv.getAdapter().getItemCount());

        // once the server reads its rows again, scrolling back to the end asks for that page again
        synchronized (server.store()) {
            server.store().table("highCarePatients").remove(unreadable);
        }
        // Scrolling back up one view height first means the next scrollToEnd is a fresh scroll
        // that reaches the end again. Fourteen rows prove the failed page was requested once more.
        rv.scrollBy(0, -rv.getHeight());
        scrollToEnd(rv);
        waitForRows(rv, 14);
    }

    @Test
    public void criticalOutPatientsPageThroughAndOpenTheirLabWork() {
        // Ten critical out-patient rows are added for doctor 1. After scrolling the list holds 13,
        // three beyond the first page of 10.
        addRows("criticalOutPatients", 10, i -> {
            JsonObject r = new JsonObject();
            r.addProperty("mrno", "100001");
            r.addProperty("doctorId", 1);
            r.addProperty("location", "Diabetes Clinic");
            r.addProperty("lastVisitDateTime", String.format("%02d-04-2025 09:00:00", i + 1));
            return r;
        });
        ViewAllCriticalOutPatientsActivity list = doctorOpens(ViewAllCriticalOutPatientsActivity.class, R.id.rvCriticalOutPatientCard);
        RecyclerView rv = list.findViewById(R.id.rvCritivalOutPatient);
        waitForRows(rv, 10);
        assertEquals("Sara Khan", text(row(rv, 1), R.id.tvPatientName));
        scrollToEnd(rv);
        waitForRows(rv, 13);

        row(rv, 1).performClick();
        CriticalOPLabWorkListActivity labWork = next(CriticalOPLabWorkListActivity.class);
        assertEquals("Sara Khan", text(labWork, R.id.tvPatientName));
        RecyclerView tests = labWork.findViewById(R.id.rvLabWorks);
        // How many lab tests Sara has is not fixed here, so the wait is for any. The first test's
        // name is saved and must reappear in the detail header.
        waitUntil("Sara's lab work", () -> tests.getAdapter() != null && tests.getAdapter().getItemCount() > 0);
        String test = text(row(tests, 0), R.id.tv_lab_test_name);
        row(tests, 0).performClick();
        CriticalOPLabWorkDetailActivity detail = next(CriticalOPLabWorkDetailActivity.class);
        RecyclerView results = detail.findViewById(R.id.rvLabWorks);
        waitUntil("the test's results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals(test, text(detail, R.id.tv_lab_test_name));
    }

    @Test
    public void aVisitTheServerDoesNotKnowShowsItsMessage() {
        signInDoctor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InPatientDetailsActivity.class);
        // Visit 9999 is not in the store. The extras are the ones the details screen is started
        // with here, and the server's refusal text is expected as a toast.
        intent.putExtra("VISIT_NUMBER", 9999);
        intent.putExtra("LOCATION_CODE", "RYD");
        intent.putExtra("TITLE", RuntimeEnvironment.getApplication().getString(R.string.current_in_patient));
        launch(InPatientDetailsActivity.class, intent);
        waitUntil("the server's message", () -> "No admission was found for this visit".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** From the start: welcome -> doctor landing -> sign-in in doctor mode -> the doctor home with its cards. */
    private DoctorHomeScreenActivity signInDoctor() {
        // Starts from the splash screen and goes through the welcome screen's doctor switch and
        // the doctor landing's login button before filling in the login form.
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.lt_switchtodoctor).performClick();
        next(DoctorLandingActivity.class).findViewById(R.id.btn_doctorLanding_login).performClick();
        Activity login = next(Patient_Login_Activity.class);
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText("dr.khalid");
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText("Doctor123");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        DoctorHomeScreenActivity home = next(DoctorHomeScreenActivity.class);
        // The home is ready only when cardStack holds five cards, since doctorOpens searches those
        // children.
        waitUntil("the dashboard cards", () -> ((ViewGroup) home.findViewById(R.id.cardStack)).getChildCount() == 5);
        return home;
    }

    /** Signs the doctor in and opens a list with "view more" on the home's card holding the view. */
    private <T extends Activity> T doctorOpens(Class<T> screen, int cardView) {
        DoctorHomeScreenActivity home = signInDoctor();
        ViewGroup stack = home.findViewById(R.id.cardStack);
        // Each card is searched for the given view id, and the view-more button of the first card
        // that holds it is clicked. If no card holds it, an AssertionError ends the test.
        for (int i = 0; i < stack.getChildCount(); i++) {
            if (stack.getChildAt(i).findViewById(cardView) != null) {
                stack.getChildAt(i).findViewById(R.id.btnViewMore).performClick();
                return next(screen);
            }
        }
        throw new AssertionError("no card with the view");
    }

    private ViewEMRActivity ahmedsEmr() {
        ViewAllIPActivity list = doctorOpens(ViewAllIPActivity.class, R.id.rvInPatientCard);
        RecyclerView rv = list.findViewById(R.id.rvInPatient);
        waitForRows(rv, 3);
        // Row 2 is Ahmed Alharbi. Each step waits for its screen's data, the six detail rows and
        // then the vitals card, before clicking on.
        row(rv, 2).performClick();
        InPatientDetailsActivity details = next(InPatientDetailsActivity.class);
        waitForRows(details.findViewById(R.id.rvInPatient), 6);
        details.findViewById(R.id.btnIPDetailsViewEmr).performClick();
        ViewEMRActivity emr = next(ViewEMRActivity.class);
        waitUntil("the EMR summary", () -> emr.findViewById(R.id.cardVitals).isShown());
        return emr;
    }

    private void addRows(String table, int count, java.util.function.IntFunction<JsonObject> row) {
        // The whole batch is added under the store's lock. Row i is built by calling the function
        // with i from 0 to count - 1.
        synchronized (server.store()) {
            for (int i = 0; i < count; i++) {
                server.store().table(table).add(row.apply(i));
            }
        }
    }

    private static void waitForRows(RecyclerView rv, int count) {
        // The row count must equal the given number exactly. A list that grows past it keeps the
        // wait going instead of passing early.
        waitUntil(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
    }

    /** Scrolls down to the last row the way a finger would, so the screen asks for the next page. */
    private static void scrollToEnd(RecyclerView rv) {
        // Twenty scrolls of one view height each reach the end of lists of the sizes used here. A
        // list more than twenty screens long would stop short.
        for (int i = 0; i < 20; i++) {
            rv.scrollBy(0, rv.getHeight());
        }
    }


    private static DialogFragment popup(FragmentActivity activity) {
        // Only fragments in the activity's support fragment manager are searched. With several
        // dialogs open, the first one found is returned.
        waitUntil("a popup", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment));
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
    }
}
