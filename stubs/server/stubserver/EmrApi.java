// Stand-in backend for the app: a doctor's in-patients, high-care and critical out-patients, and each visit's EMR.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Patient lists come from the "inPatients", "highCarePatients" and "criticalOutPatients" tables
 * (rows link to a patient by mrno and to the signed-in doctor by doctorId), with names, gender and
 * age from the patients table. A visit (VisitNo) is a row of inPatients or highCarePatients; its
 * records are the rows with that visitNumber in emrVitals, emrLabResults, emrRadiology,
 * emrMedications (administrations in emrMedicationAdmins), emrClinicalNotes and emrSurgeries.
 * Lists are paged by CurrentPage (from 0), PAGE_SIZE rows a page, with totalRecords. Dates are
 * kept as the app reads them (dd-MM-yyyy HH:mm:ss).
 */
public final class EmrApi {
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private EmrApi() {
    }

    public static void register(StubServer s) {
        s.on("/api/CurrentInPatients/Mob_CurrentInPatientsList", c -> patientList(c, "inPatients", "currentInPatientList"));
        s.on("/api/HighCarePatients/Mob_HighCarePatients", c -> patientList(c, "highCarePatients", "highCarePatients"));
        s.on("/api/CriticalOutPatients/Mob_CriticalOutPatientsList", EmrApi::criticalOutPatients);
        s.on("/api/CurrentInPatients/Mob_CurrentInPatientDetails", EmrApi::inPatientDetails);
        s.on("/api/PatientEMR/MobPatient_EMR_Record", EmrApi::emrSummary);
        s.on("/api/DoctorVital/Mob_VitalDetails", EmrApi::vitals);
        s.on("/api/DoctorVital/Mob_VitalHistory", EmrApi::vitalHistory);
        s.on("/api/DR_Laboratory/Mob_LaboratoryDetails", EmrApi::labDetails);
        s.on("/api/DR_Laboratory/Mob_LaboratoryHistory", EmrApi::labHistory);
        s.on("/api/DR_Laboratory/Mob_LaboratoryReviewUnreview", EmrApi::labReview);
        s.on("/api/DR_Radiology/Mob_RadiologyServiceList", EmrApi::radiologyServices);
        s.on("/api/DR_Radiology/Mob_RadiologyDetails", EmrApi::radiologyDetails);
        s.on("/api/DR_Radiology/Mob_RadiologyHistory", EmrApi::radiologyHistory);
        s.on("/api/DR_Medication/Mob_MedicationDetailList", EmrApi::medications);
        s.on("/api/DR_Medication/Mob_MedicationHistory", EmrApi::medicationHistory);
        s.on("/api/ClinicalNotes/Mob_ClinicalNotes", EmrApi::clinicalNotes);
        s.on("/api/ClinicalNotes/Mob_ClinicalNotesTemplateList", EmrApi::clinicalNoteTemplates);
        s.on("/api/SurgicalProcedure/MobSurgicalProcedure", EmrApi::surgeries);
        s.on("/api/SurgicalProcedure/MobSurgicalProcedureDetails", EmrApi::surgeryDetails);
    }

    // ---- patient lists ----

    /** {EmployeeId, CurrentPage}: the signed-in doctor's rows of the table, a page at a time. */
    static Reply patientList(Call c, String table, String field) {
        String doctorId = doctorId(c);
        if (doctorId == null) {
            return notDoctor(c);
        }
        List<JsonObject> rows = rows(c, table, r -> doctorId.equals(Store.text(r, "doctorId")));
        rows.sort(Comparator.comparing((JsonObject r) -> date(Store.text(r, "admissionDate"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : page(c, rows)) {
            JsonObject p = patientFields(c, r);
            p.addProperty("bedNumber", Store.text(r, "bedNumber"));
            p.addProperty("nursingStation", Store.text(r, "nursingStation"));
            p.addProperty("locationCode", locationCode(c, r));
            p.add("visitNumber", r.get("visitNumber"));
            p.addProperty("admissionDate", appDate(Store.text(r, "admissionDate")));
            p.addProperty("admissionDateUTC", appDate(Store.text(r, "admissionDate")));
            list.add(p);
        }
        return paged(rows.size(), field, list);
    }

    /** {EmployeeId, CurrentPage}: the doctor's critical out-patients, latest visit first. */
    static Reply criticalOutPatients(Call c) {
        String doctorId = doctorId(c);
        if (doctorId == null) {
            return notDoctor(c);
        }
        List<JsonObject> rows = rows(c, "criticalOutPatients", r -> doctorId.equals(Store.text(r, "doctorId")));
        rows.sort(Comparator.comparing((JsonObject r) -> date(lastVisit(r))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : page(c, rows)) {
            JsonObject p = patientFields(c, r);
            p.addProperty("sex", Store.text(p, "gender"));
            p.remove("gender");
            addLastVisit(c, r, p);
            list.add(p);
        }
        return paged(rows.size(), "criticalPatientsDetails", list);
    }

    /** A critical out-patient row's location and last visit, for this list and the dashboard's card (DoctorApi). */
    static void addLastVisit(Call c, JsonObject r, JsonObject out) {
        String location = Store.text(r, "location");
        out.addProperty("location", location != null ? location
                : Store.text(c.store().find("locations", "locationId", Store.text(r, "locationId")), "locationName"));
        out.addProperty("lastVisitDateTime", appDate(lastVisit(r)));
        out.addProperty("lastVisitDateTimeUTC", appDate(lastVisit(r)));
    }

    private static String lastVisit(JsonObject r) {
        String at = Store.text(r, "lastVisitDateTime");
        return at != null ? at : Store.text(r, "lastVisitDate");
    }

    /** {VisitNo, LocationCode}: data {status, currentPatientsDetails}. */
    static Reply inPatientDetails(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        JsonObject d = patientFields(c, visit);
        d.addProperty("bedNumber", Store.text(visit, "bedNumber"));
        d.addProperty("nursingStation", Store.text(visit, "nursingStation"));
        String admitted = appDate(Store.text(visit, "admissionDate"));
        String discharged = appDate(Store.text(visit, "dischargeDate"));
        d.addProperty("admissionDate", admitted);
        d.addProperty("admissionDateUTC", admitted);
        d.addProperty("dischargeDate", discharged);
        d.addProperty("dischargeDateUTC", discharged);
        LocalDateTime end = discharged == null ? LocalDateTime.now() : date(discharged);
        d.addProperty("losDays", Math.max(0, java.time.Duration.between(date(admitted), end).toDays()));
        d.add("diagnosis", visit.has("diagnosis") ? visit.get("diagnosis") : new JsonArray());
        d.add("surgery", visit.has("surgery") ? visit.get("surgery") : new JsonArray());
        JsonObject data = Reply.result(true, "Success");
        data.add("currentPatientsDetails", d);
        return Reply.ok("Success", data);
    }

    // ---- EMR summary ----

    /** {VisitNo, LocationCode}: one summary per record kind, null where the visit has none. */
    static Reply emrSummary(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        JsonObject data = Reply.result(true, "Success");
        List<JsonObject> vitals = latestPerService(records(c, "emrVitals", visit), "testDate");
        if (!vitals.isEmpty()) {
            JsonObject vital = new JsonObject();
            String last = latest(vitals, "testDate");
            vital.addProperty("entryDate", last);
            vital.addProperty("entryDateUTC", last);
            JsonArray values = new JsonArray();
            for (JsonObject v : vitals) {
                JsonObject o = new JsonObject();
                o.addProperty("testName", Store.text(v, "testName"));
                o.addProperty("value", Store.text(v, "value"));
                values.add(o);
            }
            vital.add("vitalRecord", values);
            data.add("vital", vital);
        }
        List<JsonObject> labs = latestPerService(records(c, "emrLabResults", visit), "entryDate");
        if (!labs.isEmpty()) {
            JsonObject lab = new JsonObject();
            String last = latest(labs, "entryDate");
            lab.addProperty("entryDate", last);
            lab.addProperty("entryDateUTC", last);
            lab.add("laboratory", counts(labs, "variation", "variation", "CRITICAL", "ABNORMAL", "NORMAL"));
            data.add("laboratoryRecord", lab);
        }
        List<JsonObject> radiology = records(c, "emrRadiology", visit);
        if (!radiology.isEmpty()) {
            JsonObject rad = new JsonObject();
            String last = latest(radiology, "entryDate");
            rad.addProperty("count", radiology.size());
            rad.addProperty("entryDate", last);
            rad.addProperty("entryDateUTC", last);
            data.add("radiologyRecord", rad);
        }
        List<JsonObject> meds = records(c, "emrMedications", visit);
        if (!meds.isEmpty()) {
            JsonObject med = new JsonObject();
            List<JsonObject> given = new ArrayList<>();
            for (JsonObject m : meds) {
                given.addAll(rows(c, "emrMedicationAdmins", a -> same(a, m, "emrPatDtlsPHOrderId") && Boolean.TRUE.equals(bool(a, "isGiven"))));
            }
            String last = given.isEmpty() ? latest(meds, "startDate") : latest(given, "adminDate");
            med.addProperty("adminDate", last);
            med.addProperty("adminDateUTC", last);
            JsonArray counts = new JsonArray();
            counts.add(count("medication", "Ongoing", meds.stream().filter(m -> "true".equals(Store.text(m, "isOngoingMedicine"))).count()));
            counts.add(count("medication", "Completed", meds.stream().filter(m -> !"true".equals(Store.text(m, "isOngoingMedicine"))).count()));
            counts.add(count("medication", "EndingSoon", meds.stream().filter(m -> "true".equals(Store.text(m, "isEndingSoon"))).count()));
            med.add("medication", counts);
            data.add("medicationRecord", med);
        }
        List<JsonObject> surgeries = records(c, "emrSurgeries", visit);
        if (!surgeries.isEmpty()) {
            JsonArray counts = new JsonArray();
            for (String status : new String[]{"DONE", "CHARTED"}) {
                long n = surgeries.stream().filter(s -> status.equalsIgnoreCase(Store.text(s, "surgeryStatus"))).count();
                JsonObject o = new JsonObject();
                o.addProperty("surgeryStatus", status);
                o.addProperty("count", String.valueOf(n));
                counts.add(o);
            }
            data.add("surgicalRecord", counts);
        }
        List<JsonObject> notes = records(c, "emrClinicalNotes", visit);
        if (!notes.isEmpty()) {
            JsonObject cn = new JsonObject();
            cn.addProperty("counterSign", String.valueOf(notes.stream().filter(n -> !Boolean.TRUE.equals(bool(n, "isCounterSigned"))).count()));
            data.add("clinicalNotesRecord", cn);
        }
        return Reply.ok("Success", data);
    }

    // ---- vitals ----

    /** {MRNO, VisitNo, LocationCode}: data {status, vitalDetails {vitals}}, each vital's latest reading. */
    static Reply vitals(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : latestPerService(records(c, "emrVitals", visit), "testDate")) {
            list.add(vital(v));
        }
        JsonObject details = new JsonObject();
        details.add("vitals", list);
        JsonObject data = Reply.result(true, "Success");
        data.add("vitalDetails", details);
        return Reply.ok("Success", data);
    }

    /** {VisitNo, ServiceId}: data {status, vitalHistory {vitals: latest with testHistory, newest first}}. */
    static Reply vitalHistory(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        String serviceId = c.param("ServiceId");
        List<JsonObject> readings = records(c, "emrVitals", visit);
        readings.removeIf(v -> !Store.text(v, "serviceId").equals(serviceId));
        if (readings.isEmpty()) {
            return Reply.fail(c.msg("No readings of this vital", "لا توجد قراءات لهذه العلامة الحيوية"));
        }
        newestFirst(readings, "testDate");
        JsonObject vital = vital(readings.get(0));
        JsonArray history = new JsonArray();
        for (JsonObject v : readings) {
            JsonObject h = new JsonObject();
            h.addProperty("value", Store.text(v, "value"));
            h.addProperty("variation", Store.text(v, "variation"));
            h.addProperty("remark", Store.text(v, "remark"));
            h.addProperty("testDateUTC", Store.text(v, "testDate"));
            history.add(h);
        }
        vital.add("testHistory", history);
        JsonObject wrap = new JsonObject();
        wrap.add("vitals", vital);
        JsonObject data = Reply.result(true, "Success");
        data.add("vitalHistory", wrap);
        return Reply.ok("Success", data);
    }

    private static JsonObject vital(JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("serviceId", v.get("serviceId"));
        o.addProperty("testName", Store.text(v, "testName"));
        o.addProperty("value", Store.text(v, "value"));
        o.addProperty("variation", Store.text(v, "variation"));
        o.addProperty("testDateUTC", Store.text(v, "testDate"));
        o.addProperty("normalRange", Store.text(v, "normalRange"));
        return o;
    }

    // ---- laboratory ----

    /** {VisitNo, LocationCode, ServiceId, EmployeeId, CurrentPage}: each test's latest result, a page. */
    static Reply labDetails(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        List<JsonObject> tests = latestPerService(records(c, "emrLabResults", visit), "entryDate");
        JsonArray list = new JsonArray();
        for (JsonObject r : page(c, tests)) {
            JsonObject t = labFields(visit, r);
            t.addProperty("testName", Store.text(r, "testName"));
            t.add("serviceId", r.get("serviceId"));
            t.addProperty("normalRange", Store.text(r, "normalRange"));
            list.add(t);
        }
        JsonObject details = header(c, visit);
        details.add("laboratoryTest", list);
        JsonObject wrap = new JsonObject();
        wrap.add("years", new JsonArray());
        wrap.add("laboratoryDetails", details);
        JsonObject data = paged(tests.size());
        data.add("doctorLaboratoryDetails", wrap);
        return Reply.ok("Success", data);
    }

    /** {VisitNo, ServiceId, CurrentPage}: one test's results, newest first, with review and remark. */
    static Reply labHistory(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        String serviceId = c.param("ServiceId");
        List<JsonObject> results = records(c, "emrLabResults", visit);
        results.removeIf(r -> !Store.text(r, "serviceId").equals(serviceId));
        newestFirst(results, "entryDate");
        JsonArray list = new JsonArray();
        for (JsonObject r : page(c, results)) {
            JsonObject h = labFields(visit, r);
            h.addProperty("remark", Store.text(r, "remark"));
            h.addProperty("reviewedBy", Store.text(r, "reviewedBy"));
            h.addProperty("reviewedDate", Store.text(r, "reviewedDate"));
            h.addProperty("reviewedDateUTC", Store.text(r, "reviewedDate"));
            list.add(h);
        }
        JsonObject test = new JsonObject();
        test.addProperty("testName", results.isEmpty() ? null : Store.text(results.get(0), "testName"));
        test.addProperty("normalRange", results.isEmpty() ? null : Store.text(results.get(0), "normalRange"));
        test.add("historyDetails", list);
        JsonObject history = header(c, visit);
        history.add("laboratoryTestHistory", test);
        JsonObject data = paged(results.size());
        data.add("laboratoryHistory", history);
        return Reply.ok("Success", data);
    }

    private static JsonObject labFields(JsonObject visit, JsonObject r) {
        JsonObject t = new JsonObject();
        t.addProperty("locationCode", Store.text(visit, "locationCode"));
        t.add("patientBillId", r.get("patientBillId"));
        t.add("invPatTestResultId", r.get("invPatTestResultId"));
        t.add("allowReview", r.get("allowReview"));
        t.add("isCultureService", r.get("isCultureService"));
        t.addProperty("entryDate", Store.text(r, "entryDate"));
        t.addProperty("entryDateUTC", Store.text(r, "entryDate"));
        t.add("isReview", r.get("isReview"));
        t.add("isReviewRequried", r.get("isReviewRequried"));
        t.addProperty("variation", Store.text(r, "variation"));
        t.addProperty("resultValue", Store.text(r, "resultValue"));
        return t;
    }

    /**
     * {MRNO, LocationCode, InvPatTestResultId [ids], EmployeeId, ReviewRemark, ReviewStatus 1|0}:
     * marks each reviewable result reviewed (with the remark, the doctor and the time) or not;
     * data {status, statusMsg, successResultIds}.
     */
    static Reply labReview(Call c) {
        String doctorId = doctorId(c);
        if (doctorId == null) {
            return notDoctor(c);
        }
        boolean review = "1".equals(c.param("ReviewStatus"));
        String remark = c.paramOr("", "ReviewRemark");
        JsonElement ids = c.params().get("InvPatTestResultId");
        JsonArray wanted = ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (ids != null && ids.isJsonPrimitive()) {
            wanted.add(ids);
        }
        JsonObject doctor = c.store().find("doctors", "doctorId", doctorId);
        JsonArray done = new JsonArray();
        for (JsonElement id : wanted) {
            JsonObject r = c.store().find("emrLabResults", "invPatTestResultId", id.getAsString());
            if (r == null || !Boolean.TRUE.equals(bool(r, "allowReview"))) {
                continue;
            }
            r.addProperty("isReview", review);
            r.addProperty("remark", remark);
            r.addProperty("reviewedBy", review ? Store.text(doctor, "doctorName") : null);
            r.addProperty("reviewedDate", review ? LocalDateTime.now().format(DATE) : null);
            done.add(r.get("invPatTestResultId"));
        }
        if (done.isEmpty()) {
            JsonObject data = Reply.result(false, c.msg("No result could be updated", "تعذر تحديث أي نتيجة"));
            data.add("successResultIds", done);
            return Reply.json(Reply.envelope(false, Store.text(data, "statusMsg"), data));
        }
        JsonObject data = Reply.result(true, review ? c.msg("Marked as reviewed", "تمت المراجعة")
                : c.msg("Marked as not reviewed", "تم إلغاء المراجعة"));
        data.add("successResultIds", done);
        return Reply.ok("Success", data);
    }

    // ---- radiology ----

    /** {VisitNo}: data {status, radiologyServiceList [{serviceId, testName}]}, the visit's radiology services. */
    static Reply radiologyServices(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : latestPerService(records(c, "emrRadiology", visit), "entryDate")) {
            JsonObject o = new JsonObject();
            o.add("serviceId", r.get("serviceId"));
            o.addProperty("testName", Store.text(r, "testName"));
            list.add(o);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("radiologyServiceList", list);
        return Reply.ok("Success", data);
    }

    /** {VisitNo, locationCode, ServiceId, CurrentPage}: each service's latest report, a page. */
    static Reply radiologyDetails(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        List<JsonObject> reports = latestPerService(records(c, "emrRadiology", visit), "entryDate");
        JsonObject details = header(c, visit);
        details.add("radiology", radiology(c, visit, page(c, reports)));
        JsonObject wrap = new JsonObject();
        wrap.add("patientRadiologyDetails", details);
        JsonObject data = paged(reports.size());
        data.add("radiologyDetails", wrap);
        return Reply.ok("Success", data);
    }

    /** {VisitNo, ServiceId, CurrentPage}: one service's reports, newest first. */
    static Reply radiologyHistory(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        String serviceId = c.param("ServiceId");
        List<JsonObject> reports = records(c, "emrRadiology", visit);
        reports.removeIf(r -> !Store.text(r, "serviceId").equals(serviceId));
        newestFirst(reports, "entryDate");
        JsonObject test = new JsonObject();
        test.addProperty("testName", reports.isEmpty() ? null : Store.text(reports.get(0), "testName"));
        test.add("radiology", radiology(c, visit, page(c, reports)));
        JsonObject history = header(c, visit);
        history.add("radiologyTestHistory", test);
        JsonObject data = paged(reports.size());
        data.add("radiologyHistory", history);
        return Reply.ok("Success", data);
    }

    private static JsonArray radiology(Call c, JsonObject visit, List<JsonObject> reports) {
        JsonArray list = new JsonArray();
        for (JsonObject r : reports) {
            JsonObject o = new JsonObject();
            o.addProperty("mrno", Store.text(visit, "mrno"));
            o.add("serviceId", r.get("serviceId"));
            o.addProperty("testName", Store.text(r, "testName"));
            o.addProperty("result", Store.text(r, "result"));
            o.addProperty("orderBy", Store.text(r, "orderBy"));
            o.addProperty("verifyBy", Store.text(r, "verifyBy"));
            o.addProperty("releasedBy", Store.text(r, "releasedBy"));
            for (String f : new String[]{"entryDate", "orderDate", "verifyDate", "releasedDate"}) {
                o.addProperty(f, Store.text(r, f));
                o.addProperty(f + "UTC", Store.text(r, f));
            }
            o.addProperty("locationCode", Store.text(visit, "locationCode"));
            o.add("refId", r.get("refId"));
            o.addProperty("invPatBillingId", Store.text(r, "invPatBillingId"));
            list.add(o);
        }
        return list;
    }

    // ---- medication ----

    /** {VisitNo, LocationCode, IsOnGoing, CurrentPage}: the visit's current (or past) medication orders. */
    static Reply medications(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        boolean ongoing = "true".equalsIgnoreCase(c.param("IsOnGoing"));
        List<JsonObject> meds = records(c, "emrMedications", visit);
        meds.removeIf(m -> "true".equals(Store.text(m, "isOngoingMedicine")) != ongoing);
        newestFirst(meds, "startDate");
        JsonArray list = new JsonArray();
        for (JsonObject m : page(c, meds)) {
            JsonObject o = m.deepCopy();
            o.remove("visitNumber");
            o.addProperty("mrno", Store.text(visit, "mrno"));
            o.addProperty("startDateUTC", Store.text(m, "startDate"));
            o.addProperty("endDateUTC", Store.text(m, "endDate"));
            list.add(o);
        }
        JsonObject details = new JsonObject();
        details.add("medicationData", list);
        JsonObject data = paged(meds.size());
        data.add("doctorMedicationDetails", details);
        return Reply.ok("Success", data);
    }

    /** {LocationCode, emrPatDtlsPHOrderId, CurrentPage}: the order's administrations, newest first. */
    static Reply medicationHistory(Call c) {
        String order = c.param("emrPatDtlsPHOrderId");
        if (order == null || c.store().find("emrMedications", "emrPatDtlsPHOrderId", order) == null) {
            return Reply.fail(c.msg("No such medication order", "لا يوجد طلب دواء بهذا الرقم"));
        }
        List<JsonObject> admins = rows(c, "emrMedicationAdmins", a -> order.equals(Store.text(a, "emrPatDtlsPHOrderId")));
        newestFirst(admins, "adminDate");
        JsonArray list = new JsonArray();
        for (JsonObject a : page(c, admins)) {
            JsonObject o = a.deepCopy();
            o.remove("emrPatDtlsPHOrderId");
            o.addProperty("adminDateUTC", Store.text(a, "adminDate"));
            list.add(o);
        }
        JsonObject history = new JsonObject();
        history.add("medicationTestHistory", list);
        JsonObject data = paged(admins.size());
        data.add("medicationHistory", history);
        return Reply.ok("Success", data);
    }

    // ---- clinical notes ----

    /** {VisitNo, LocationCode, CategoryType 0 doctor|1 nurse|2 non-MD, TemplateName, CurrentPage}. */
    static Reply clinicalNotes(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        String category = c.paramOr("0", "CategoryType");
        String template = c.param("TemplateName");
        List<JsonObject> notes = records(c, "emrClinicalNotes", visit);
        notes.removeIf(n -> !category.equals(Store.text(n, "categoryType"))
                || template != null && !template.equalsIgnoreCase(Store.text(n, "templateName")));
        newestFirst(notes, "entryDate");
        JsonArray list = new JsonArray();
        for (JsonObject n : page(c, notes)) {
            JsonObject o = new JsonObject();
            o.addProperty("templateName", Store.text(n, "templateName"));
            o.addProperty("employeeName", Store.text(n, "employeeName"));
            o.addProperty("entryDateUTC", Store.text(n, "entryDate"));
            o.addProperty("isCounterSigned", Boolean.TRUE.equals(bool(n, "isCounterSigned")));
            list.add(o);
        }
        JsonObject data = paged(notes.size());
        data.add("clinicalNotesData", list);
        return Reply.ok("Success", data);
    }

    /** {VisitNo, LocationCode}: data {status, templateList [names]}, the templates of the visit's notes. */
    static Reply clinicalNoteTemplates(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        JsonArray names = new JsonArray();
        for (JsonObject n : records(c, "emrClinicalNotes", visit)) {
            JsonElement name = n.get("templateName");
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        JsonObject data = Reply.result(true, names.isEmpty() ? c.msg("No templates found", "لا توجد قوالب") : "Success");
        data.add("templateList", names);
        return Reply.ok("Success", data);
    }

    // ---- surgical procedures ----

    /** {VisitNo, LocationCode, CurrentPage}: data {status, totalRecords, patientSurgicalDetails {surgeryList}}. */
    static Reply surgeries(Call c) {
        JsonObject visit = visit(c);
        if (visit == null) {
            return noVisit(c);
        }
        List<JsonObject> list = records(c, "emrSurgeries", visit);
        newestFirst(list, "scheduleDate");
        JsonArray out = new JsonArray();
        for (JsonObject s : page(c, list)) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"surgeryName", "surgeryLocation", "surgeonName", "surgeryStatus"}) {
                o.addProperty(f, Store.text(s, f));
            }
            for (String f : new String[]{"scheduleDate", "surgeryDate"}) {
                o.addProperty(f, Store.text(s, f));
                o.addProperty(f + "UTC", Store.text(s, f));
            }
            o.add("isSurgeryDone", s.get("isSurgeryDone"));
            o.add("otMastRegisterId", s.get("otMastRegisterId"));
            out.add(o);
        }
        JsonObject details = new JsonObject();
        details.add("surgeryList", out);
        JsonObject data = paged(list.size());
        data.add("patientSurgicalDetails", details);
        return Reply.ok("Success", data);
    }

    /** {LocationCode, otMastRegisterId}: data {status, surgicalProcedureDetails}. */
    static Reply surgeryDetails(Call c) {
        JsonObject s = c.store().find("emrSurgeries", "otMastRegisterId", c.param("otMastRegisterId"));
        if (s == null) {
            return Reply.fail(c.msg("No such surgical procedure", "لا يوجد إجراء جراحي بهذا الرقم"));
        }
        JsonObject d = new JsonObject();
        for (String f : new String[]{"preOperationPlannedProcedure", "postOperationActualProcedure", "surgeon", "anesthetist",
                "scrubNurse", "circulatingNurse", "technician", "woundClass", "asaScore", "bloodLoss", "complications",
                "discrepancyInGauze", "collectedPatientTissue", "intraOPTransfusion", "technicalDetailsOfPerformedProcedure"}) {
            d.addProperty(f, Store.text(s, f));
        }
        for (String f : new String[]{"procedureStartTime", "procedureEndTime"}) {
            d.addProperty(f, Store.text(s, f));
            d.addProperty(f + "UTC", Store.text(s, f));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("surgicalProcedureDetails", d);
        return Reply.ok("Success", data);
    }

    // ---- helpers ----

    /** The signed-in user's doctorId, or null when the user is not a doctor. */
    private static String doctorId(Call c) {
        return "2".equals(Store.text(c.user(), "userType")) ? Store.text(c.user(), "doctorId") : null;
    }

    private static Reply notDoctor(Call c) {
        return Reply.fail(c.msg("This list is for doctors only", "هذه القائمة للأطباء فقط"));
    }

    private static Reply noVisit(Call c) {
        return Reply.fail(c.msg("No admission was found for this visit", "لم يتم العثور على تنويم لهذه الزيارة"));
    }

    /** The in-patient or high-care row of VisitNo, or null. */
    private static JsonObject visit(Call c) {
        String no = c.param("VisitNo");
        JsonObject v = c.store().find("inPatients", "visitNumber", no);
        return v != null ? v : c.store().find("highCarePatients", "visitNumber", no);
    }

    private static List<JsonObject> rows(Call c, String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store().table(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> records(Call c, String table, JsonObject visit) {
        return rows(c, table, r -> same(r, visit, "visitNumber"));
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        String x = Store.text(a, field);
        return x != null && x.equals(Store.text(b, field));
    }

    private static Boolean bool(JsonObject o, String field) {
        String v = Store.text(o, field);
        return v == null ? null : Boolean.parseBoolean(v);
    }

    /** patientName, mrno, gender and age of the row's patient. */
    private static JsonObject patientFields(Call c, JsonObject row) {
        JsonObject p = c.store().find("patients", "mrno", Store.text(row, "mrno"));
        JsonObject o = new JsonObject();
        o.addProperty("patientName", p == null ? null : c.arabic() ? AuthApi.patientNameArabic(p) : AuthApi.patientName(p));
        o.addProperty("mrno", Store.text(row, "mrno"));
        o.addProperty("gender", p == null ? null : Store.text(p, "gender"));
        String age = p == null ? null : AuthApi.age(Store.text(p, "dob"));
        o.addProperty("age", age == null ? null : age + c.msg(" Years", " سنة"));
        return o;
    }

    /** The patient header the lab and radiology screens read: patientName, mrno, gender, age, admissionDateUTC. */
    private static JsonObject header(Call c, JsonObject visit) {
        JsonObject h = patientFields(c, visit);
        h.addProperty("admissionDateUTC", appDate(Store.text(visit, "admissionDate")));
        return h;
    }

    private static List<JsonObject> page(Call c, List<JsonObject> rows) {
        int page = Math.max(0, Integer.parseInt(c.paramOr("0", "CurrentPage")));
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static JsonObject paged(int total) {
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("totalRecords", total);
        return data;
    }

    private static Reply paged(int total, String field, JsonArray list) {
        JsonObject data = paged(total);
        data.add(field, list);
        return Reply.ok("Success", data);
    }

    /** Per serviceId the row with the latest date, in first-seen service order. */
    private static List<JsonObject> latestPerService(List<JsonObject> rows, String dateField) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            latest.merge(Store.text(r, "serviceId"), r,
                    (a, b) -> date(Store.text(b, dateField)).isAfter(date(Store.text(a, dateField))) ? b : a);
        }
        return new ArrayList<>(latest.values());
    }

    private static String latest(List<JsonObject> rows, String dateField) {
        String best = null;
        for (JsonObject r : rows) {
            String d = Store.text(r, dateField);
            if (d != null && (best == null || date(d).isAfter(date(best)))) {
                best = d;
            }
        }
        return best;
    }

    private static void newestFirst(List<JsonObject> rows, String dateField) {
        rows.sort(Comparator.comparing((JsonObject r) -> date(Store.text(r, dateField))).reversed());
    }

    private static JsonArray counts(List<JsonObject> rows, String field, String name, String... values) {
        JsonArray out = new JsonArray();
        for (String v : values) {
            out.add(count(name, v, rows.stream().filter(r -> v.equalsIgnoreCase(Store.text(r, field))).count()));
        }
        return out;
    }

    private static JsonObject count(String name, String value, long n) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        o.addProperty("count", n);
        return o;
    }

    /** A dd-MM-yyyy HH:mm:ss date (or ISO, as seed/doctor.json keeps its rows); a missing one sorts first. */
    private static LocalDateTime date(String text) {
        if (text == null) {
            return LocalDateTime.MIN;
        }
        try {
            return LocalDateTime.parse(text, DATE);
        } catch (java.time.format.DateTimeParseException iso) {
            return LocalDateTime.parse(text.trim().replace(' ', 'T'));
        }
    }

    /** A stored date as the app reads it (dd-MM-yyyy HH:mm:ss); null stays null. */
    private static String appDate(String text) {
        return text == null ? null : date(text).format(DATE);
    }

    /** The row's locationCode, or that of its locationId. */
    private static String locationCode(Call c, JsonObject row) {
        String code = Store.text(row, "locationCode");
        return code != null ? code : Store.text(c.store().find("locations", "locationId", Store.text(row, "locationId")), "locationCode");
    }
}
