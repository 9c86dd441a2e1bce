// Stand-in backend for the app: the patient's timeline of past visits, visit details, medical and
// sick-leave reports (small PDFs made from the visit), medications, prescriptions and refills.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables (seed/timeline.json): "visits" (one past visit each, keyed by mrno and visitNo, with
 * departmentId, doctorId, chiefComplaint, diagnosis, plan, vitals, services, summary, reports and sickLeaveDays; a lab visit
 * (episodestatus LAB) its results)
 * and "medications" (keyed by mrno, with the visit's encounterId). The seed gives their dates as
 * days before today (daysAgo, startDaysAgo + days); register() turns them into the dates the app
 * reads. Calls add "reportFiles" (the PDFs made) and "refillRequests".
 */
public final class TimelineApi {
    static final DateTimeFormatter APP_DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    static final DateTimeFormatter ISO_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    private static final int PAGE_SIZE = 10;
    private static final String BRIEF = "BRIEF MEDICAL REPORT";
    private static final String DETAILED = "DETAILED MEDICAL REPORT";

    private TimelineApi() {
    }

    public static void register(StubServer s) {
        fillDates(s.store());
        s.on("/api/Timeline/Mob_GetPatientTimelineFilterResult", TimelineApi::filterResult);
        s.on("/api/Timeline/Mob_GetPatientTimelineOverview", TimelineApi::overview);
        s.on("/api/Timeline/Mob_TimelineFilter", TimelineApi::filterOptions);
        s.on("/api/Appointment/Mob_GetPastAppointmentDetail", TimelineApi::visitDetail);
        s.on("/api/Timeline/Mob_GetPastAppointmentDetail", TimelineApi::visitDetail);
        s.on("/api/Timeline/Mob_GetMedicalReportAvailability", TimelineApi::reportAvailability);
        s.on("/api/Timeline/Mob_GetBriefMedicalReport", c -> medicalReport(c, BRIEF));
        s.on("/api/Timeline/Mob_GetMedicalReport", c -> medicalReport(c, DETAILED));
        s.on("/api/Timeline/Mob_GetSickLeaveReport", TimelineApi::sickLeave);
        s.onPublic("/Reports/File", TimelineApi::reportFile);
        s.on("/api/Medication/Mob_GetMedication", TimelineApi::medications);
        s.on("/api/Medication/Mob_GetPrescriptionList", TimelineApi::prescriptions);
        s.on("/api/Medication/Mob_MedicationRefillRequest", TimelineApi::refillRequest);
    }

    /** Visits get fromDate/fromTimeUTC, medications their start and end dates, from today. */
    static void fillDates(Store store) {
        LocalDate today = LocalDate.now();
        for (JsonElement e : store.table("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("daysAgo") && !v.has("fromDate")) {
                String time = Store.text(v, "time");
                LocalDateTime at = today.minusDays(v.get("daysAgo").getAsLong())
                        .atTime(time == null ? LocalTime.of(9, 0) : LocalTime.parse(time));
                v.addProperty("fromDate", APP_DATE_TIME.format(at));
                v.addProperty("fromTimeUTC", APP_DATE_TIME.format(at));
            }
        }
        for (JsonElement e : store.table("medications")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("startDaysAgo") && !m.has("startDate")) {
                LocalDateTime start = today.minusDays(m.get("startDaysAgo").getAsLong()).atTime(8, 0);
                LocalDateTime end = start.plusDays(m.has("days") ? m.get("days").getAsLong() : 1);
                m.addProperty("startDate", APP_DATE_TIME.format(start));
                m.addProperty("startDateUTC", APP_DATE_TIME.format(start));
                m.addProperty("endDate", APP_DATE_TIME.format(end));
                m.addProperty("endDateUTC", APP_DATE_TIME.format(end));
            }
        }
    }

    // ---- timeline ----

    /**
     * {MRNO, StartDate, EndDate (dd-MM-yy), DepartmentIds, DoctorIds ("1, 3"), sortBy (1 newest
     * first, 2 oldest first), filterBy ("OP,IP,ER"), CurrentPage (from 0)}:
     * data {status, totalRecords, timelineFilterResult {patientTimelineFilterResult [a page of
     * PAGE_SIZE]}}.
     */
    static Reply filterResult(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        JsonArray list = timeline(c, mrno, true);
        JsonArray rows = new JsonArray();
        int page = Integer.parseInt(c.paramOr("0", "CurrentPage"));
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            rows.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("patientTimelineFilterResult", rows);
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("totalRecords", list.size());
        data.add("timelineFilterResult", result);
        return Reply.ok("Success", data);
    }

    /** {MRNO, StartDate, EndDate, DepartmentIds}: data {status, totalRecords, timelineOverView {year, patientTimeline}}. */
    static Reply overview(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        JsonObject overview = overviewOf(c, mrno);
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("totalRecords", overview.getAsJsonArray("patientTimeline").size());
        data.add("timelineOverView", overview);
        return Reply.ok("Success", data);
    }

    /** TimelineOverViewModel {year, patientTimeline} of the visits in the call's dates (all without dates); also the home screen's timelineOverList. */
    static JsonObject overviewOf(Call c, String mrno) {
        JsonObject overview = new JsonObject();
        overview.add("year", years(c.store(), mrno));
        overview.add("patientTimeline", timeline(c, mrno, false));
        return overview;
    }

    /** {MRNO}: data {status, year [{year, month [{monthName, monthNumber}]}], department [names]}. */
    static Reply filterOptions(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        Set<String> departments = new java.util.LinkedHashSet<>();
        for (JsonObject v : visitsOf(c.store(), mrno)) {
            departments.add(departmentName(c, v));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("year", years(c.store(), mrno));
        JsonArray names = new JsonArray();
        departments.forEach(names::add);
        data.add("department", names);
        return Reply.ok("Success", data);
    }

    private static JsonArray timeline(Call c, String mrno, boolean withTypesAndDoctors) {
        LocalDate from = parseDate(c.param("StartDate"));
        LocalDate to = parseDate(c.param("EndDate"));
        Set<String> departments = ids(c.param("DepartmentIds"));
        Set<String> doctors = withTypesAndDoctors ? ids(c.param("DoctorIds")) : new HashSet<>();
        Set<String> types = new HashSet<>();
        if (withTypesAndDoctors && c.param("filterBy") != null) {
            for (String t : c.param("filterBy").split(",")) {
                types.add(t.trim().toUpperCase(Locale.ROOT));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : visitsOf(c.store(), mrno)) {
            LocalDate day = visitTime(v).toLocalDate();
            if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))
                    || (!departments.isEmpty() && !departments.contains(Store.text(v, "departmentId")))
                    || (!doctors.isEmpty() && !doctors.contains(Store.text(v, "doctorId")))
                    || (!types.isEmpty() && !types.contains(Store.text(v, "episodestatus")))) {
                continue;
            }
            rows.add(v);
        }
        Comparator<JsonObject> byTime = Comparator.comparing(TimelineApi::visitTime);
        rows.sort("2".equals(c.param("sortBy")) ? byTime : byTime.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject v : rows) {
            out.add(entry(c, v));
        }
        return out;
    }

    /** A visit as the app's PatientTimelineModel reads it. */
    public static JsonObject entry(Call c, JsonObject v) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"visitNo", "mrno", "locationCode", "patFinEncounterId", "isDischarged", "visitPurpose",
                "fromDate", "episodestatus", "apptAllocationId", "doctorDesignation", "fromTimeUTC"}) {
            if (v.has(f)) {
                o.add(f, v.get(f));
            }
        }
        o.addProperty("department", departmentName(c, v));
        o.addProperty("doctorName", doctorName(c, Store.text(v, "doctorId")));
        return o;
    }

    private static JsonArray years(Store store, String mrno) {
        Map<Integer, Set<Integer>> months = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (JsonObject v : visitsOf(store, mrno)) {
            LocalDate d = visitTime(v).toLocalDate();
            months.computeIfAbsent(d.getYear(), y -> new java.util.TreeSet<>()).add(d.getMonthValue());
        }
        JsonArray years = new JsonArray();
        for (Map.Entry<Integer, Set<Integer>> y : months.entrySet()) {
            JsonObject year = new JsonObject();
            year.addProperty("year", String.valueOf(y.getKey()));
            JsonArray list = new JsonArray();
            for (int m : y.getValue()) {
                JsonObject month = new JsonObject();
                month.addProperty("monthName", java.time.Month.of(m).getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH));
                month.addProperty("monthNumber", m);
                list.add(month);
            }
            year.add("month", list);
            years.add(year);
        }
        return years;
    }

    // ---- one visit ----

    /**
     * {MRNO, ApptAllocationId or PatFinEncounterId}: data {status, chiefComplaint [text], diagnosisNPlan [{title,
     * headingDetails [{name, status} or {treatmentPlan}]}], medicationDetails [{medicationDetails [{medicineName,
     * medicineNameExt}]}], cpoe [{title, headingDetails [{service}]}], vitalSigns [{entryDateUTC, signs [text]}],
     * visitSummary [text], timelineOverView}; for a visit that is not OP, IP or ER (a lab visit) also filePath, its
     * results' PDF.
     */
    static Reply visitDetail(Call c) {
        JsonObject v = c.param("PatFinEncounterId") != null ? visitOf(c, "patFinEncounterId", c.param("PatFinEncounterId"))
                : visitOf(c, "apptAllocationId", c.param("ApptAllocationId"));
        if (v == null) {
            return Reply.fail(c.msg("Visit not found", "الزيارة غير موجودة"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("chiefComplaint", array(v, "chiefComplaint"));
        JsonArray plan = new JsonArray();
        JsonObject diagnosis = heading("PROVISIONAL DIAGNOSIS CODE", "name", array(v, "diagnosis"));
        diagnosis.getAsJsonArray("headingDetails").forEach(d -> d.getAsJsonObject().addProperty("status", "Provisional"));
        plan.add(diagnosis);
        plan.add(heading("TREATMENT PLAN", "treatmentPlan", array(v, "plan")));
        data.add("diagnosisNPlan", plan);
        JsonArray drugs = new JsonArray();
        for (JsonElement e : c.store().table("medications")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.text(v, "mrno").equals(Store.text(m, "mrno")) && Store.text(v, "visitNo").equals(Store.text(m, "visitNo"))) {
                JsonObject drug = new JsonObject();
                drug.addProperty("medicineName", Store.text(m, "medicationName"));
                drug.addProperty("medicineNameExt", Store.text(m, "medicineNameExt"));
                drugs.add(drug);
            }
        }
        JsonObject prescription = new JsonObject();
        prescription.add("medicationDetails", drugs);
        JsonArray medicationDetails = new JsonArray();
        medicationDetails.add(prescription);
        data.add("medicationDetails", medicationDetails);
        JsonArray cpoe = new JsonArray();
        for (JsonElement e : array(v, "services")) {
            JsonObject s = e.getAsJsonObject();
            cpoe.add(heading(Store.text(s, "title"), "service", array(s, "services")));
        }
        data.add("cpoe", cpoe);
        JsonObject vitals = new JsonObject();
        vitals.addProperty("entryDateUTC", Store.text(v, "fromTimeUTC"));
        JsonArray signs = new JsonArray();
        array(v, "vitals").forEach(e -> signs.add(Store.text(e.getAsJsonObject(), "name") + ": " + Store.text(e.getAsJsonObject(), "value")));
        vitals.add("signs", signs);
        JsonArray vitalSigns = new JsonArray();
        vitalSigns.add(vitals);
        data.add("vitalSigns", vitalSigns);
        data.add("visitSummary", array(v, "summary"));
        JsonObject overview = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(entry(c, v));
        overview.add("patientTimeline", one);
        data.add("timelineOverView", overview);
        if (!Set.of("OP", "IP", "ER").contains(Store.text(v, "episodestatus"))) {
            data.addProperty("filePath", saveFile(c.store(), v, Store.text(v, "visitPurpose"), LabApi.pdf(resultLines(c, v))));
        }
        return Reply.ok("Success", data);
    }

    /** The report of a visit that is not a consultation (a lab visit): its results. */
    private static List<String> resultLines(Call c, JsonObject v) {
        List<String> lines = new ArrayList<>();
        lines.add(Store.text(v, "visitPurpose"));
        lines.add("Patient: " + patientName(c, Store.text(v, "mrno")) + "  MRN: " + Store.text(v, "mrno"));
        lines.add("Visit " + Store.text(v, "visitNo") + " (" + Store.text(v, "episodestatus") + ") on " + Store.text(v, "fromDate"));
        lines.add("Clinic: " + departmentName(c, v) + "  Doctor: " + doctorName(c, Store.text(v, "doctorId")));
        for (JsonElement e : array(v, "results")) {
            lines.add(e.getAsString());
        }
        return lines;
    }

    private static JsonObject heading(String title, String field, JsonArray values) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        JsonArray details = new JsonArray();
        for (JsonElement e : values) {
            JsonObject d = new JsonObject();
            d.add(field, e);
            details.add(d);
        }
        o.add("headingDetails", details);
        return o;
    }

    /** {MRNO, LocationCode, VisitNo}: data {status, reportAvailabilityList [{reportName, isReportAvailable}]}. */
    static Reply reportAvailability(Call c) {
        JsonObject v = visitOf(c, "visitNo", c.param("VisitNo"));
        if (v == null) {
            return Reply.fail(c.msg("Visit not found", "الزيارة غير موجودة"));
        }
        JsonArray list = new JsonArray();
        for (String name : new String[]{BRIEF, DETAILED}) {
            JsonObject r = new JsonObject();
            r.addProperty("reportName", name);
            r.addProperty("isReportAvailable", array(v, "reports").contains(new com.google.gson.JsonPrimitive(name)));
            list.add(r);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("reportAvailabilityList", list);
        return Reply.ok("Success", data);
    }

    /** {MRNO, LocationCode, VisitNo}: makes the report's PDF from the visit; data {status, statusMsg, filePath}. */
    static Reply medicalReport(Call c, String name) {
        JsonObject v = visitOf(c, "visitNo", c.param("VisitNo"));
        if (v == null) {
            return Reply.fail(c.msg("Visit not found", "الزيارة غير موجودة"));
        }
        if (!array(v, "reports").contains(new com.google.gson.JsonPrimitive(name))) {
            return Reply.fail(c.msg("This report is not available for this visit", "هذا التقرير غير متوفر لهذه الزيارة"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(name);
        lines.add("Patient: " + patientName(c, Store.text(v, "mrno")) + "  MRN: " + Store.text(v, "mrno"));
        lines.add("Visit " + Store.text(v, "visitNo") + " (" + Store.text(v, "episodestatus") + ") on " + Store.text(v, "fromDate"));
        lines.add("Clinic: " + departmentName(c, v) + "  Doctor: " + doctorName(c, Store.text(v, "doctorId")));
        lines.add("Chief complaint: " + join(array(v, "chiefComplaint")));
        lines.add("Diagnosis: " + join(array(v, "diagnosis")));
        for (JsonElement e : array(v, "vitals")) {
            lines.add(Store.text(e.getAsJsonObject(), "name") + ": " + Store.text(e.getAsJsonObject(), "value"));
        }
        for (JsonElement e : c.store().table("medications")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.text(v, "mrno").equals(Store.text(m, "mrno")) && Store.text(v, "visitNo").equals(Store.text(m, "visitNo"))) {
                lines.add("Medication: " + Store.text(m, "medicationName") + " - " + Store.text(m, "medicineNameExt"));
            }
        }
        JsonObject data = Reply.result(true, c.msg("Report ready", "التقرير جاهز"));
        data.addProperty("filePath", saveFile(c.store(), v, name, LabApi.pdf(lines)));
        return Reply.ok("Success", data);
    }

    /** {MRNO, LocationCode, VisitNo, VisitDate}: data {status, sickLeaveReportList [...]}, or status false without leave. */
    static Reply sickLeave(Call c) {
        JsonObject v = visitOf(c, "visitNo", c.param("VisitNo"));
        int days = v == null || !v.has("sickLeaveDays") ? 0 : v.get("sickLeaveDays").getAsInt();
        if (days == 0) {
            return Reply.fail(c.msg("No sick leave was given at this visit", "لم تمنح إجازة مرضية في هذه الزيارة"));
        }
        String doctorId = Store.text(v, "doctorId");
        JsonObject doctor = c.store().find("doctors", "doctorId", doctorId);
        JsonObject dept = c.store().find("departments", "departmentId", Store.text(v, "departmentId"));
        List<String> lines = new ArrayList<>();
        lines.add("SICK LEAVE REPORT");
        lines.add("Patient: " + patientName(c, Store.text(v, "mrno")) + "  MRN: " + Store.text(v, "mrno"));
        lines.add("Sick leave of " + days + " day(s) from " + Store.text(v, "fromDate").substring(0, 10));
        lines.add("Doctor: " + doctorName(c, doctorId));
        JsonObject r = new JsonObject();
        r.addProperty("id", v.get("visitNo").getAsInt());
        r.addProperty("leaveDate", ISO_DATE_TIME.format(visitTime(v)));
        r.addProperty("doctorName", Store.text(doctor, "doctorName"));
        r.addProperty("arabicDoctorName", Store.text(doctor, "doctorNameArabic"));
        r.addProperty("speciality", Store.text(dept, "departmentName"));
        r.addProperty("arabicSpeciality", Store.text(dept, "departmentNameArabic"));
        r.addProperty("designation", Store.text(v, "doctorDesignation"));
        r.addProperty("arabicDesignation", Store.text(v, "doctorDesignation"));
        r.addProperty("filePath", saveFile(c.store(), v, "SICK LEAVE REPORT", LabApi.pdf(lines)));
        JsonArray list = new JsonArray();
        list.add(r);
        JsonObject data = Reply.result(true, "Success");
        data.add("sickLeaveReportList", list);
        return Reply.ok("Success", data);
    }

    /** GET ?id=: the PDF a report call made (the app's viewer fetches it without a token; ids are random). */
    static Reply reportFile(Call c) {
        JsonObject f = c.store().find("reportFiles", "fileId", c.param("id"));
        if (f == null) {
            return Reply.text(404, "text/plain", "No such file");
        }
        return new Reply(200, "application/pdf", Base64.getDecoder().decode(Store.text(f, "data")));
    }

    private static String saveFile(Store store, JsonObject v, String name, byte[] pdf) {
        JsonObject f = new JsonObject();
        String id = Store.randomToken();
        f.addProperty("fileId", id);
        f.addProperty("mrno", Store.text(v, "mrno"));
        f.addProperty("visitNo", Store.text(v, "visitNo"));
        f.addProperty("reportName", name);
        f.addProperty("data", Base64.getEncoder().encodeToString(pdf));
        store.table("reportFiles").add(f);
        return "Reports/File?id=" + id;
    }

    // ---- medications ----

    /**
     * {MRNO, IsOngoing (1 current, 0 past), CurrentPage}: data {status, statusMsg, totalRecords,
     * medicationList (a page of 10), isShowRefillRequest (any current medication),
     * isEnableRefillRequest (no refill already requested)}.
     */
    static Reply medications(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        boolean ongoing = !"0".equals(c.paramOr("1", "IsOngoing"));
        List<JsonObject> all = medicationsOf(c.store(), mrno, ongoing);
        int page = Integer.parseInt(c.paramOr("0", "CurrentPage"));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("totalRecords", all.size());
        data.add("medicationList", list);
        data.addProperty("isShowRefillRequest", !medicationsOf(c.store(), mrno, true).isEmpty());
        data.addProperty("isEnableRefillRequest", pendingRefill(c.store(), mrno) == null);
        return Reply.ok("Success", data);
    }

    /** {MRNO, IsOngoing, CurrentPage}: data {status, prescriptionList [{encounterId, medicationList}]}, newest first. */
    static Reply prescriptions(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        Map<String, JsonArray> byEncounter = new LinkedHashMap<>();
        for (JsonObject m : medicationsOf(c.store(), mrno, !"0".equals(c.paramOr("1", "IsOngoing")))) {
            byEncounter.computeIfAbsent(Store.text(m, "encounterId"), k -> new JsonArray()).add(m);
        }
        JsonArray list = new JsonArray();
        byEncounter.forEach((id, meds) -> {
            JsonObject p = new JsonObject();
            p.addProperty("encounterId", id);
            p.add("medicationList", meds);
            list.add(p);
        });
        JsonObject data = Reply.result(true, "Success");
        data.add("prescriptionList", list);
        return Reply.ok("Success", data);
    }

    /** {MRNO}: records a refill request of the current medications; refused without any or while one is pending. */
    static Reply refillRequest(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return Reply.fail(c.msg("MRN is required", "رقم الملف مطلوب"));
        }
        List<JsonObject> current = medicationsOf(c.store(), mrno, true);
        if (current.isEmpty()) {
            return Reply.fail(c.msg("You have no current medication to refill", "لا توجد لديك أدوية حالية لإعادة صرفها"));
        }
        if (pendingRefill(c.store(), mrno) != null) {
            return Reply.fail(c.msg("Your refill request is already being processed", "طلب إعادة الصرف قيد المعالجة بالفعل"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("requestId", c.store().nextNumber("refillRequests", "requestId", 1));
        r.addProperty("mrno", mrno);
        r.addProperty("requestedOn", ISO_DATE_TIME.format(LocalDateTime.now()));
        r.addProperty("status", "Requested");
        JsonArray names = new JsonArray();
        current.forEach(m -> names.add(Store.text(m, "medicationName")));
        r.add("medications", names);
        c.store().table("refillRequests").add(r);
        return Reply.ok("Success", Reply.result(true, c.msg("Your refill request has been sent", "تم إرسال طلب إعادة الصرف")));
    }

    private static JsonObject pendingRefill(Store store, String mrno) {
        for (JsonElement e : store.table("refillRequests")) {
            JsonObject r = e.getAsJsonObject();
            if (mrno.equals(Store.text(r, "mrno")) && "Requested".equals(Store.text(r, "status"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * The patient's medications still running today (ongoing) or ended, newest first, each with
     * isOngoingMedicine and isEndingSoon (ending within 7 days) as of today.
     */
    static List<JsonObject> medicationsOf(Store store, String mrno, boolean ongoing) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("medications")) {
            JsonObject m = e.getAsJsonObject();
            if (!mrno.equals(Store.text(m, "mrno")) || Store.text(m, "endDate") == null) {
                continue;
            }
            LocalDateTime end = LocalDateTime.parse(Store.text(m, "endDate"), APP_DATE_TIME);
            boolean running = !end.isBefore(now);
            if (running == ongoing) {
                m.addProperty("isOngoingMedicine", running ? "1" : "0");
                m.addProperty("isEndingSoon", running && end.isBefore(now.plusDays(7)) ? "1" : "0");
                if (!m.has("timeOfMed")) {
                    m.addProperty("timeOfMed", "");
                }
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> LocalDateTime.parse(Store.text(m, "startDate"), APP_DATE_TIME)).reversed());
        return out;
    }

    // ---- helpers ----

    /** The MRNO sent, else the signed-in patient's. */
    private static String mrno(Call c) {
        String mrno = c.param("MRNO", "Mrno");
        return mrno != null ? mrno : Store.text(c.user(), "mrno");
    }

    private static JsonObject visitOf(Call c, String field, String value) {
        String mrno = mrno(c);
        for (JsonObject v : visitsOf(c.store(), mrno)) {
            if (value != null && value.equals(Store.text(v, field))) {
                return v;
            }
        }
        return null;
    }

    static List<JsonObject> visitsOf(Store store, String mrno) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (mrno != null && mrno.equals(Store.text(v, "mrno")) && v.has("fromDate")) {
                out.add(v);
            }
        }
        return out;
    }

    private static LocalDateTime visitTime(JsonObject v) {
        return LocalDateTime.parse(Store.text(v, "fromDate"), APP_DATE_TIME);
    }

    /** "dd-MM-yy", "d-M-yyyy", "dd/MM/yyyy" or "yyyy-MM-dd"; null when absent or unreadable. */
    static LocalDate parseDate(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.trim().split("[-/ T]");
        try {
            if (p[0].length() == 4) {
                return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            }
            int year = Integer.parseInt(p[2]);
            return LocalDate.of(year < 100 ? 2000 + year : year, Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException notADate) {
            return null;
        }
    }

    /** "1, 3" or [1,3] as a set of ids ("-1" and empty parts left out). */
    private static Set<String> ids(String s) {
        Set<String> out = new HashSet<>();
        if (s != null) {
            for (String id : s.replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!id.trim().isEmpty() && !id.trim().equals("-1") && !id.trim().equals("0")) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static String join(JsonArray a) {
        List<String> parts = new ArrayList<>();
        a.forEach(e -> parts.add(e.getAsString()));
        return String.join("; ", parts);
    }

    private static String departmentName(Call c, JsonObject v) {
        JsonObject d = c.store().find("departments", "departmentId", Store.text(v, "departmentId"));
        if (d == null) {
            return Store.text(v, "department");
        }
        return Store.text(d, c.arabic() && d.has("departmentNameArabic") ? "departmentNameArabic" : "departmentName");
    }

    private static String doctorName(Call c, String doctorId) {
        JsonObject d = c.store().find("doctors", "doctorId", doctorId);
        if (d == null) {
            return null;
        }
        return Store.text(d, c.arabic() && d.has("doctorNameArabic") ? "doctorNameArabic" : "doctorName");
    }

    private static String patientName(Call c, String mrno) {
        JsonObject p = c.store().find("patients", "mrno", mrno);
        return p == null ? "" : AuthApi.patientName(p);
    }
}
