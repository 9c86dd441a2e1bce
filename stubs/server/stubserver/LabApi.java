// Stand-in backend for the app: a patient's lab results and radiology reports, their history and
// filters, the lab report PDF and the radiology image.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Tables labOrders (an order with its tests, each with result, range and status) and
 * radiologyOrders (a report with its image), keyed by mrno and seeded from seed/labs.json. At
 * start each row's daysAgo and time become its dates ("dd-MM-yyyy HH:mm:ss", the form the app
 * reads): testDateTime/reportDateTime for an order, entryDate/verifyDate for a report. A result's
 * history is the same service's results over the patient's orders.
 */
public final class LabApi {
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    static final int PAGE_SIZE = 10;

    private LabApi() {
    }

    public static void register(StubServer s) {
        datesFromAge(s.store().table("labOrders"), "testDateTime", "reportDateTime");
        datesFromAge(s.store().table("radiologyOrders"), "entryDate", "verifyDate");
        s.on("/api/Laboratory/Mob_GetLaboratoryDetails_V3", LabApi::labOrders);
        s.on("/api/Laboratory/Mob_GetLaboratorydetails", LabApi::labOrdersByMonth);
        s.on("/api/Laboratory/Mob_GetLaboratoryTestResults", LabApi::labTestResults);
        s.on("/api/Laboratory/Mob_GetLaboratoryTestHistory", LabApi::labTestHistory);
        s.on("/api/Laboratory/Mob_GetLaboratoryHistory", LabApi::labHistory);
        s.on("/api/Laboratory/Mob_GetLaboratoryDescriptions", LabApi::labDescriptions);
        s.on("/api/Laboratory/Mob_LaboratoryFilter", c -> filterLists(c, "labOrders", "testDateTime"));
        s.onPublic("/api/Laboratory/LabReportPdf", LabApi::labReportPdf);
        s.on("/api/RAdiology/Mob_GetRadiologyList_V2", LabApi::radiologyList);
        s.on("/api/Radiology/Mob_GetRadiologyDetail_V2", LabApi::radiologyDetail);
        s.on("/api/radiology/Mob_GetRadiologyHistory", LabApi::radiologyHistory);
        s.on("/api/Radiology/Mob_GetRadiologyOrderDetails", LabApi::radiologyOrderDetails);
        s.on("/api/Radiology/Mob_RadiologyFilter", c -> filterLists(c, "radiologyOrders", "entryDate"));
        s.onPublic("/api/Radiology/RadiologyImage", LabApi::radiologyImage);
        s.onPublic("/api/Radiology/RadiologyReportPdf", LabApi::radiologyReportPdf);
    }

    /** Turns each row's daysAgo, time and reportHours into its two dates. */
    private static void datesFromAge(JsonArray rows, String taken, String reported) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (!row.has("daysAgo")) {
                continue;
            }
            LocalDateTime at = LocalDate.now().minusDays(row.get("daysAgo").getAsLong())
                    .atTime(java.time.LocalTime.parse(Store.text(row, "time") == null ? "09:00:00" : Store.text(row, "time")));
            row.addProperty(taken, APP_DATE.format(at));
            row.addProperty(reported, APP_DATE.format(at.plusHours(row.has("reportHours") ? row.get("reportHours").getAsLong() : 0)));
            row.remove("daysAgo");
        }
    }

    // ---- laboratory ----

    /**
     * JSON {MRNO, StartDate, EndDate (dd/MM/yyyy), DepartmentIds ("1, 3" or ""), CurrentPage
     * (optional)}: data {status, statusMsg, laboratoryList: [order], totalRecords}, newest first.
     */
    static Reply labOrders(Call c) {
        String mrno = mrno(c);
        LocalDate from = date(c.param("StartDate"));
        LocalDate to = date(c.param("EndDate"));
        if (from != null && to != null && from.isAfter(to)) {
            LocalDate t = from;
            from = to;
            to = t;
        }
        Set<String> departments = new LinkedHashSet<>();
        for (String id : c.paramOr("", "DepartmentIds").split(",")) {
            if (!id.isBlank() && !id.trim().equals("-1")) {
                departments.add(id.trim());
            }
        }
        LocalDate start = from;
        LocalDate end = to;
        List<JsonObject> orders = rows(c, "labOrders", mrno, "testDateTime", o -> within(Store.text(o, "testDateTime"), start, end)
                && (departments.isEmpty() || departments.contains(Store.text(o, "departmentId"))));
        return labList(c, orders, "laboratoryList", false);
    }

    /**
     * JSON {MRNO, CurrentPage, TestName ("" for all), Month (0 for all), Year ("" for all),
     * isDoctor}: data {status, statusMsg, laboratoryList, totalRecords}; a row an order, or for a
     * doctor (a critical out-patient's lab work) a row for each test of each order.
     */
    static Reply labOrdersByMonth(Call c) {
        String test = c.param("TestName");
        List<JsonObject> orders = rows(c, "labOrders", mrno(c), "testDateTime", o -> inMonth(c, Store.text(o, "testDateTime"))
                && (test == null || hasTest(o, test)));
        return labList(c, orders, "laboratoryList", "true".equalsIgnoreCase(c.param("isDoctor")));
    }

    /**
     * JSON {MRNO, OrderNo}: data {status, statusMsg, laboratoryTestList: [test], labTestResultsPath}
     * where the path (relative to the base URL) gives the order's report as a PDF.
     */
    static Reply labTestResults(Call c) {
        JsonObject order = ownRow(c, "labOrders", "orderID", c.param("OrderNo"));
        if (order == null) {
            return Reply.fail(c.msg("No lab results found for this order", "لا توجد نتائج مختبر لهذا الطلب"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("tests")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("testName", t.get("testName"));
            row.add("arabicTestName", t.get("arabicTestName"));
            row.add("testDateTimeUTC", order.get("testDateTime"));
            row.addProperty("result", resultWithUnit(t));
            row.add("refRange", t.get("refRange"));
            row.addProperty("invPatBillingID", Store.text(order, "invPatientBillingId"));
            row.addProperty("invTestResultID", Store.text(t, "invTestResultID"));
            row.add("resultStatus", t.get("resultStatus"));
            row.add("locationCode", order.get("locationCode"));
            row.addProperty("locationName", locationName(c, Store.text(order, "locationCode")));
            row.addProperty("serviceID", Store.text(t, "serviceId"));
            row.add("mrno", order.get("mrno"));
            list.add(row);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("laboratoryTestList", list);
        data.addProperty("labTestResultsPath", labPdfPath(order));
        return Reply.ok("Success", data);
    }

    /**
     * JSON {MRNO, ServiceId, StartDate, EndDate (dd/MM/yyyy), CurrentPage (optional)}: data
     * {status, statusMsg, laboratoryTestHistoryList: [result], totalRecords}, oldest first (the
     * order a chart draws them).
     */
    static Reply labTestHistory(Call c) {
        String service = c.param("ServiceId");
        if (service == null) {
            return Reply.fail(c.msg("Please choose a test", "يرجى اختيار الفحص"));
        }
        LocalDate from = date(c.param("StartDate"));
        LocalDate to = date(c.param("EndDate"));
        JsonArray list = new JsonArray();
        for (JsonObject[] r : results(c, mrno(c), service)) {
            if (within(Store.text(r[0], "testDateTime"), from, to)) {
                list.add(historyRow(r[0], r[1]));
            }
        }
        JsonArray page = page(c, list);
        JsonObject data = Reply.result(true, "Success");
        data.add("laboratoryTestHistoryList", page);
        data.addProperty("totalRecords", list.size());
        return Reply.ok("Success", data);
    }

    /** JSON {MRNO, ServiceId, IsCultureService, CurrentPage, isDoctor}: data {status, laboratoryList: [result], totalRecords}, newest first. */
    static Reply labHistory(Call c) {
        String service = c.param("ServiceId");
        List<JsonObject[]> results = results(c, mrno(c), service == null ? "" : service);
        JsonArray list = new JsonArray();
        for (int i = results.size() - 1; i >= 0; i--) {
            list.add(orderRow(c, results.get(i)[0], results.get(i)[1]));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("laboratoryList", page(c, list));
        data.addProperty("totalRecords", list.size());
        return Reply.ok("Success", data);
    }

    /** JSON {MRNO, InvoicePatBillingId, LocationCode, IsCultureService}: data {status, statusMsg, filePath} of the order's PDF. */
    static Reply labDescriptions(Call c) {
        JsonObject order = ownRow(c, "labOrders", "invPatientBillingId", c.param("InvoicePatBillingId", "InvPatBillingId"));
        if (order == null) {
            return Reply.fail(c.msg("No report found", "لا يوجد تقرير"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("filePath", labPdfPath(order));
        return Reply.ok("Success", data);
    }

    /** GET ?OrderNo=: the order's report, a PDF the server writes from the order's results. */
    static Reply labReportPdf(Call c) {
        JsonObject order = c.store().find("labOrders", "orderID", c.param("OrderNo"));
        if (order == null) {
            return Reply.text(404, "text/plain", "No such report");
        }
        JsonObject patient = c.store().find("patients", "mrno", Store.text(order, "mrno"));
        List<String> lines = new ArrayList<>();
        lines.add("Laboratory Report - Order " + Store.text(order, "orderID"));
        lines.add("Patient: " + (patient == null ? "" : AuthApi.patientName(patient)) + "  MRN " + Store.text(order, "mrno"));
        lines.add("Sample taken: " + Store.text(order, "testDateTime") + "   Reported: " + Store.text(order, "reportDateTime"));
        lines.add("");
        for (JsonElement e : order.getAsJsonArray("tests")) {
            JsonObject t = e.getAsJsonObject();
            lines.add(Store.text(t, "testName") + ": " + resultWithUnit(t) + "  (range " + Store.text(t, "refRange") + ")  "
                    + Store.text(t, "resultStatus"));
        }
        return new Reply(200, "application/pdf", pdf(lines));
    }

    // ---- radiology ----

    /**
     * JSON {MRNO, StartDate, EndDate (dd-MM-yy or dd/MM/yyyy, either order), DepartmentIds,
     * CurrentPage}: data {status, statusMsg, radiologyList: [report], totalRecords}, newest first.
     */
    static Reply radiologyList(Call c) {
        LocalDate a = date(c.param("StartDate"));
        LocalDate b = date(c.param("EndDate"));
        LocalDate from = a != null && b != null && a.isAfter(b) ? b : a;
        LocalDate to = a != null && b != null && a.isAfter(b) ? a : b;
        Set<String> departments = new LinkedHashSet<>();
        for (String id : c.paramOr("", "DepartmentIds").split(",")) {
            if (!id.isBlank() && !id.trim().equals("-1")) {
                departments.add(id.trim());
            }
        }
        List<JsonObject> reports = rows(c, "radiologyOrders", mrno(c), "entryDate", r -> within(Store.text(r, "entryDate"), from, to)
                && (departments.isEmpty() || departments.contains(Store.text(r, "departmentId"))));
        return radiologyPage(c, reports, "radiologyList");
    }

    /** JSON {MRNO, ServiceId, CurrentPage}: data {status, statusMsg, radiologyHistoryList, totalRecords}. */
    static Reply radiologyHistory(Call c) {
        String service = c.paramOr("", "ServiceId");
        return radiologyPage(c, rows(c, "radiologyOrders", mrno(c), "entryDate",
                r -> service.equals(Store.text(r, "serviceId"))), "radiologyHistoryList");
    }

    /**
     * JSON {MRNO, RadiologyMSGDetails_ID (the report's refId)}: data {status, statusMsg, testName,
     * doctorName, result, verifyDate, verifyDateUTC, entryDateUTC, imageUrl, imageStatus}.
     */
    static Reply radiologyDetail(Call c) {
        JsonObject r = ownRow(c, "radiologyOrders", "refId", c.param("RadiologyMSGDetails_ID", "RefId"));
        if (r == null) {
            return Reply.fail(c.msg("No radiology report found", "لا يوجد تقرير أشعة"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("testName", r.get("testName"));
        data.addProperty("doctorName", doctorName(c, Store.text(r, "doctorId")));
        data.add("result", r.get("result"));
        data.add("verifyDate", r.get("verifyDate"));
        data.add("verifyDateUTC", r.get("verifyDate"));
        data.add("entryDateUTC", r.get("entryDate"));
        boolean image = "true".equals(Store.text(r, "imageStatus"));
        data.addProperty("imageStatus", image);
        data.addProperty("imageUrl", image ? "api/Radiology/RadiologyImage?RefId=" + Store.text(r, "refId") : "");
        return Reply.ok("Success", data);
    }

    /** JSON {MRNO, InvPatBillingId, LocationCode}: data {status, statusMsg, filePath} of the report's PDF. */
    static Reply radiologyOrderDetails(Call c) {
        JsonObject r = ownRow(c, "radiologyOrders", "invPatBillingId", c.param("InvPatBillingId"));
        if (r == null) {
            return Reply.fail(c.msg("No report found", "لا يوجد تقرير"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("filePath", "api/Radiology/RadiologyReportPdf?RefId=" + Store.text(r, "refId"));
        return Reply.ok("Success", data);
    }

    /** GET ?RefId=: the report's image, a small PNG the server draws (dark film, one light shape). */
    static Reply radiologyImage(Call c) {
        JsonObject r = c.store().find("radiologyOrders", "refId", c.param("RefId"));
        if (r == null || !"true".equals(Store.text(r, "imageStatus"))) {
            return Reply.text(404, "text/plain", "No such image");
        }
        return new Reply(200, "image/png", png(96, 96));
    }

    /** GET ?RefId=: the report as a PDF. */
    static Reply radiologyReportPdf(Call c) {
        JsonObject r = c.store().find("radiologyOrders", "refId", c.param("RefId"));
        if (r == null) {
            return Reply.text(404, "text/plain", "No such report");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Radiology Report - " + Store.text(r, "testName"));
        lines.add("MRN " + Store.text(r, "mrno") + "   Scan: " + Store.text(r, "entryDate") + "   Reported: " + Store.text(r, "verifyDate"));
        lines.add("");
        lines.add(Store.text(r, "result"));
        lines.add("Reported by " + doctorName(c, Store.text(r, "doctorId")));
        return new Reply(200, "application/pdf", pdf(lines));
    }

    // ---- shared ----

    /**
     * JSON {MRNO}: data {status, statusMsg, year: [{year, month: [{monthName, monthNumber}]}],
     * testName: [names]} over the patient's rows of the table.
     */
    static Reply filterLists(Call c, String table, String dateField) {
        Map<Integer, Set<Integer>> years = new LinkedHashMap<>();
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject row : rows(c, table, mrno(c), dateField, r -> true)) {
            LocalDateTime at = LocalDateTime.parse(Store.text(row, dateField), APP_DATE);
            years.computeIfAbsent(at.getYear(), y -> new java.util.TreeSet<>()).add(at.getMonthValue());
            if (row.has("tests")) {
                for (JsonElement t : row.getAsJsonArray("tests")) {
                    names.add(Store.text(t.getAsJsonObject(), "testName"));
                }
            } else {
                names.add(Store.text(row, "testName"));
            }
        }
        JsonArray yearList = new JsonArray();
        for (Map.Entry<Integer, Set<Integer>> y : years.entrySet()) {
            JsonObject year = new JsonObject();
            year.addProperty("year", String.valueOf(y.getKey()));
            JsonArray months = new JsonArray();
            for (int m : y.getValue()) {
                JsonObject month = new JsonObject();
                month.addProperty("monthName", java.time.Month.of(m).getDisplayName(java.time.format.TextStyle.FULL,
                        c.arabic() ? new Locale("ar") : Locale.ENGLISH));
                month.addProperty("monthNumber", m);
                months.add(month);
            }
            year.add("month", months);
            yearList.add(year);
        }
        JsonArray testNames = new JsonArray();
        names.forEach(testNames::add);
        JsonObject data = Reply.result(true, "Success");
        data.add("year", yearList);
        data.add("testName", testNames);
        return Reply.ok("Success", data);
    }

    /** The MRN asked for, else the signed-in patient's. */
    private static String mrno(Call c) {
        String mrno = c.param("MRNO", "Mrno");
        return mrno != null ? mrno : c.user() == null ? null : Store.text(c.user(), "mrno");
    }

    /** The row with this key that belongs to the MRN asked for, or null. */
    private static JsonObject ownRow(Call c, String table, String field, String value) {
        JsonObject row = c.store().find(table, field, value);
        return row != null && Store.text(row, "mrno").equals(mrno(c)) ? row : null;
    }

    /** The patient's rows of the table that pass the test, newest first. */
    private static List<JsonObject> rows(Call c, String table, String mrno, String dateField, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store().table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (mrno != null && mrno.equals(Store.text(row, "mrno")) && keep.test(row)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((JsonObject r) -> LocalDateTime.parse(Store.text(r, dateField), APP_DATE)).reversed());
        return out;
    }

    /** [order, test] of each of the patient's results for the service, oldest first. */
    private static List<JsonObject[]> results(Call c, String mrno, String service) {
        List<JsonObject> orders = rows(c, "labOrders", mrno, "testDateTime", o -> true);
        List<JsonObject[]> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            for (JsonElement t : orders.get(i).getAsJsonArray("tests")) {
                if (service.equals(Store.text(t.getAsJsonObject(), "serviceId"))) {
                    out.add(new JsonObject[]{orders.get(i), t.getAsJsonObject()});
                }
            }
        }
        return out;
    }

    /** The orders' rows, each under its first test, or with eachTest a row for each of its tests. */
    private static Reply labList(Call c, List<JsonObject> orders, String key, boolean eachTest) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            for (JsonElement t : o.getAsJsonArray("tests")) {
                list.add(orderRow(c, o, t.getAsJsonObject()));
                if (!eachTest) {
                    break;
                }
            }
        }
        JsonObject data = Reply.result(true, "Success");
        data.add(key, page(c, list));
        data.addProperty("totalRecords", list.size());
        return Reply.ok("Success", data);
    }

    /** An order as the app's LaboratoryModel reads it, with one of its tests for the test fields. */
    private static JsonObject orderRow(Call c, JsonObject o, JsonObject t) {
        JsonObject department = c.store().find("departments", "departmentId", Store.text(o, "departmentId"));
        JsonObject row = new JsonObject();
        row.addProperty("department", department == null ? "" : Store.text(department, "departmentName"));
        row.addProperty("arabicDepartment", department == null ? "" : Store.text(department, "departmentNameArabic"));
        row.add("testName", t.get("testName"));
        row.add("testDateTime", o.get("testDateTime"));
        row.add("testDateTimeUTC", o.get("testDateTime"));
        row.addProperty("result", resultWithUnit(t));
        row.add("normalRange", t.get("refRange"));
        row.add("variation", t.get("resultStatus"));
        row.add("serviceId", t.get("serviceId"));
        row.add("isCultureService", o.get("isCultureService"));
        row.add("remark", o.get("remark"));
        row.add("locationCode", o.get("locationCode"));
        row.add("reportDateTime", o.get("reportDateTime"));
        row.add("reportDateTimeUTC", o.get("reportDateTime"));
        row.add("invPatientBillingId", o.get("invPatientBillingId"));
        row.add("emrPatDtlsInvOrderId", o.get("emrPatDtlsInvOrderId"));
        row.add("orderID", o.get("orderID"));
        row.addProperty("isNew", "true".equals(Store.text(o, "isNew")));
        return row;
    }

    private static JsonObject historyRow(JsonObject order, JsonObject t) {
        JsonObject row = new JsonObject();
        row.add("testName", t.get("testName"));
        row.add("arabicTestName", t.get("arabicTestName"));
        row.add("testDateTime", order.get("testDateTime"));
        row.add("testDateTimeUTC", order.get("testDateTime"));
        row.add("reportDateTime", order.get("reportDateTime"));
        row.add("reportDateTimeUTC", order.get("reportDateTime"));
        row.add("result", t.get("result"));
        row.add("normalRange", t.get("refRange"));
        row.add("variation", t.get("resultStatus"));
        row.add("serviceId", t.get("serviceId"));
        row.add("invPatientBillingId", order.get("invPatientBillingId"));
        row.add("unit", t.get("unit"));
        return row;
    }

    private static Reply radiologyPage(Call c, List<JsonObject> reports, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject r : reports) {
            JsonObject row = new JsonObject();
            row.add("mrno", r.get("mrno"));
            row.add("serviceId", r.get("serviceId"));
            row.add("testName", r.get("testName"));
            row.add("entryDate", r.get("entryDate"));
            row.add("entryDateUTC", r.get("entryDate"));
            row.add("result", r.get("result"));
            row.addProperty("verifyBy", doctorName(c, Store.text(r, "doctorId")));
            row.add("verifyDate", r.get("verifyDate"));
            row.add("verifyDateUTC", r.get("verifyDate"));
            row.addProperty("orderBy", doctorName(c, Store.text(r, "doctorId")));
            row.addProperty("releasedBy", doctorName(c, Store.text(r, "doctorId")));
            row.add("releasedDate", r.get("verifyDate"));
            row.add("releasedDateUTC", r.get("verifyDate"));
            row.add("orderDate", r.get("entryDate"));
            row.add("orderDateUTC", r.get("entryDate"));
            row.add("locationCode", r.get("locationCode"));
            row.add("refId", r.get("refId"));
            row.add("invPatBillingId", r.get("invPatBillingId"));
            list.add(row);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add(key, page(c, list));
        data.addProperty("totalRecords", list.size());
        return Reply.ok("Success", data);
    }

    /** The page CurrentPage (from 0) asks for, PAGE_SIZE rows; all rows when none is sent. */
    private static JsonArray page(Call c, JsonArray all) {
        String current = c.param("CurrentPage");
        if (current == null) {
            return all;
        }
        int from = Integer.parseInt(current) * PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static boolean hasTest(JsonObject order, String name) {
        for (JsonElement t : order.getAsJsonArray("tests")) {
            if (name.equalsIgnoreCase(Store.text(t.getAsJsonObject(), "testName"))) {
                return true;
            }
        }
        return false;
    }

    /** Month (1-12, 0 for any) and Year ("" for any) of the request against the date. */
    private static boolean inMonth(Call c, String appDate) {
        LocalDateTime at = LocalDateTime.parse(appDate, APP_DATE);
        String month = c.paramOr("0", "Month");
        String year = c.param("Year");
        return (month.equals("0") || Integer.parseInt(month) == at.getMonthValue())
                && (year == null || year.equals(String.valueOf(at.getYear())));
    }

    private static boolean within(String appDate, LocalDate from, LocalDate to) {
        LocalDate d = LocalDateTime.parse(appDate, APP_DATE).toLocalDate();
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** A date as the screens send it: dd/MM/yyyy, dd-MM-yyyy, dd-MM-yy or yyyy-MM-dd; null when empty. */
    static LocalDate date(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String t = text.trim().split(" ")[0].replace('/', '-');
        String[] parts = t.split("-");
        String pattern = parts[0].length() == 4 ? "yyyy-M-d" : parts.length == 3 && parts[2].length() == 2 ? "d-M-yy" : "d-M-yyyy";
        try {
            return LocalDate.parse(t, DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("bad date " + text);
        }
    }

    private static String resultWithUnit(JsonObject t) {
        String unit = Store.text(t, "unit");
        return Store.text(t, "result") + (unit == null || unit.isEmpty() ? "" : " " + unit);
    }

    private static String labPdfPath(JsonObject order) {
        return "api/Laboratory/LabReportPdf?OrderNo=" + Store.text(order, "orderID");
    }

    private static String doctorName(Call c, String doctorId) {
        JsonObject d = c.store().find("doctors", "doctorId", doctorId);
        return d == null ? "" : Store.text(d, c.arabic() ? "doctorNameArabic" : "doctorName");
    }

    private static String locationName(Call c, String code) {
        JsonObject l = c.store().find("locations", "locationCode", code);
        return l == null ? "" : Store.text(l, c.arabic() ? "locationNameArabic" : "locationName");
    }

    /** A one-page PDF 1.4 with the lines in Helvetica (ASCII; other characters become '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A width x height RGB PNG: a light grey ellipse on near-black. */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                double dx = (x - width / 2.0) / (width * 0.35);
                double dy = (y - height / 2.0) / (height * 0.42);
                int v = dx * dx + dy * dy <= 1 ? 0xC8 : 0x18;
                raw.write(v);
                raw.write(v);
                raw.write(v);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
