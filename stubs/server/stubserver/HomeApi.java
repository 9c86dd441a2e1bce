// Stand-in backend for the app: the patient home (profile, upcoming appointments), notifications,
// feedback and promotions, with the promotion images and videos it serves.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: appointments (rows as the app's appointment models name their fields; the date either
 * allocationDate as yyyy-MM-ddTHH:mm[:ss] or dayOffset from today and time HH:mm), notifications
 * and feedback (rows as NotificationList; status 0 unread or pending, 1 read or given),
 * promotions (PromotionalVideoModel with promotionTypeCode, and visitedBy: the MRNs that marked it
 * visited). Lists page 10 rows at a time from CurrentPage 0.
 */
public final class HomeApi {
    static final int PAGE = 10;
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private HomeApi() {
    }

    public static void register(StubServer s) {
        s.on("/api/HomeScreen/Mob_GetHomeScreenDetail", HomeApi::homeScreen);
        s.on("/api/Mob_GetUserDetails_V2", HomeApi::userDetails);
        s.on("/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT", HomeApi::upcomingAppointments);
        s.on("/api/Mob_GetNotification", HomeApi::notifications);
        s.on("/api/Appointment/Mob_NotificationRead", HomeApi::notificationRead);
        s.on("/api/Feedback/Mob_SaveFeedback", HomeApi::saveFeedback);
        s.on("/api/Promotion/Mob_GetAllPromotion", HomeApi::allPromotions);
        s.on("/api/Promotion/Mob_GetPromotionAfterLogin", HomeApi::promotionsAfterLogin);
        s.on("/api/Promotion/Mob_PromotionMarkVisited", HomeApi::markVisited);
        s.onPublic("/media/promotions/image", HomeApi::image);
        s.onPublic("/media/promotions/video", HomeApi::video);
    }

    /** The signed-in patient, or the one of the MRNO sent. */
    static JsonObject patient(Call c) {
        String mrno = c.param("MRNO", "Mrno");
        if (mrno == null && c.user() != null) {
            mrno = Store.text(c.user(), "mrno");
        }
        return AuthApi.patientByLogin(c.store(), mrno);
    }

    static String mrno(Call c) {
        JsonObject p = patient(c);
        return p == null ? null : Store.text(p, "mrno");
    }

    static Reply noPatient(Call c) {
        return Reply.fail(c.msg("Patient not found", "لم يتم العثور على المريض"));
    }

    /** Form {MRNO (or a guest's profileId)}: data PatientProfileModel's fields and age. */
    static Reply userDetails(Call c) {
        JsonObject p = patient(c);
        JsonObject guest = p == null ? c.store().find("guests", "profileId", c.param("MRNO", "Mrno")) : null;
        if (guest != null) {
            p = guest.deepCopy();
            p.addProperty("mrno", Store.text(guest, "profileId"));
        }
        if (p == null) {
            return noPatient(c);
        }
        return Reply.ok("Success", profile(c, p));
    }

    static JsonObject profile(Call c, JsonObject p) {
        JsonObject data = Reply.result(true, "Success");
        data.addProperty("mrno", Store.text(p, "mrno"));
        data.addProperty("fullName", c.arabic() ? AuthApi.patientNameArabic(p) : AuthApi.patientName(p));
        data.addProperty("age", AuthApi.age(Store.text(p, "dob")));
        data.addProperty("gender", Store.text(p, "gender"));
        data.addProperty("dob", Store.text(p, "dob"));
        data.addProperty("mobileNumber", Store.text(p, "mobileNumber"));
        data.addProperty("email", Store.text(p, "email"));
        data.addProperty("idNumber", Store.text(p, "nationalId"));
        data.addProperty("nationality", Store.text(p, "nationality"));
        data.addProperty("homeCityName", Store.text(p, "city"));
        data.addProperty("homeStateName", Store.text(p, "state"));
        data.addProperty("businessCountyName", Store.text(p, "country"));
        data.addProperty("isVip", "false");
        ProfileApi.addDetails(c, p, data);
        return data;
    }

    // ---- home screen ----

    /**
     * JSON {MRNO}: data {status, statusMsg, homeScreenDetail: {patientDetail, upComingAppointmentList,
     * currentMedicationList, pastMedicationList, laboratoryList, radiologyList, insuranceDetailsList,
     * insuranceApprovals, notificationList, feedbackNotificationList, promotionList,
     * healthEducationList, timelineOverList}}, each from the patient's own rows of the tables the other screens use.
     */
    static Reply homeScreen(Call c) {
        JsonObject p = patient(c);
        if (p == null) {
            return noPatient(c);
        }
        Store store = c.store();
        String mrno = Store.text(p, "mrno");
        JsonObject home = new JsonObject();
        home.add("patientDetail", profile(c, p));
        JsonArray appointments = new JsonArray();
        for (JsonObject row : upcoming(store, mrno)) {
            appointments.add(appointmentView(c, row));
        }
        home.add("upComingAppointmentList", appointments);
        JsonArray current = new JsonArray();
        JsonArray past = new JsonArray();
        for (JsonObject row : rows(store, "medications", mrno)) {
            JsonObject m = medication(row);
            (LocalDate.parse(Store.text(m, "endDateUTC"), UTC).isBefore(LocalDate.now()) ? past : current).add(m);
        }
        home.add("currentMedicationList", current);
        home.add("pastMedicationList", past);
        JsonArray labs = new JsonArray();
        for (JsonObject row : rows(store, "labOrders", mrno)) {
            String at = daysAgo(row).format(UTC);
            for (JsonElement t : row.has("tests") ? row.getAsJsonArray("tests") : new JsonArray()) {
                JsonObject test = t.getAsJsonObject();
                JsonObject l = new JsonObject();
                text(test, l, "testName", "result", "normalRange", "variation", "remark");
                text(row, l, "locationCode", "remark");
                number(test, l, "serviceId");
                number(row, l, "invPatientBillingId", "emrPatDtlsInvOrderId", "orderID");
                bool(row, l, "isCultureService", "isNew");
                if (!l.has("normalRange")) {
                    l.addProperty("normalRange", Store.text(test, "refRange"));
                }
                if (!l.has("variation")) {
                    l.addProperty("variation", Store.text(test, "resultStatus"));
                }
                l.addProperty("testDateTime", at);
                l.addProperty("testDateTimeUTC", at);
                l.addProperty("reportDateTime", at);
                l.addProperty("reportDateTimeUTC", at);
                labs.add(l);
            }
        }
        home.add("laboratoryList", labs);
        JsonArray radiology = new JsonArray();
        for (JsonObject row : rows(store, "radiologyOrders", mrno)) {
            JsonObject r = new JsonObject();
            String at = daysAgo(row).format(UTC);
            r.addProperty("mrno", mrno);
            text(row, r, "testName", "result", "verifyBy", "orderBy", "releasedBy", "locationCode", "invPatBillingId");
            number(row, r, "serviceId", "refId");
            for (String f : new String[]{"entryDate", "orderDate", "verifyDate", "releasedDate"}) {
                r.addProperty(f, at);
                r.addProperty(f + "UTC", at);
            }
            radiology.add(r);
        }
        home.add("radiologyList", radiology);
        JsonArray cards = new JsonArray();
        for (JsonObject row : rows(store, "insuranceCards", mrno)) {
            JsonObject i = new JsonObject();
            text(row, i, "companyName", "expireOn", "insuranceName", "membershipNo", "planDetails", "policyNo", "validFrom");
            i.addProperty("expireOnUTC", Store.text(row, "expireOn"));
            cards.add(i);
        }
        home.add("insuranceDetailsList", cards);
        JsonArray approvals = new JsonArray();
        for (JsonObject row : rows(store, "insuranceApprovals", mrno)) {
            JsonObject a = new JsonObject();
            for (String f : new String[]{"acceptedOn", "approvalSentOn", "lastUpdatedOn", "orderOn", "rejectedOn"}) {
                text(row, a, f);
                if (a.has(f)) {
                    a.add(f + "UTC", a.get(f));
                }
            }
            text(row, a, "companyName", "currentStatus", "serviceName");
            bool(row, a, "isBilled");
            approvals.add(a);
        }
        home.add("insuranceApprovals", approvals);
        JsonArray notifications = new JsonArray();
        open(store, "notifications", mrno).forEach(n -> notifications.add(n.deepCopy()));
        home.add("notificationList", notifications);
        JsonArray feedback = new JsonArray();
        open(store, "feedback", mrno).forEach(n -> feedback.add(n.deepCopy()));
        home.add("feedbackNotificationList", feedback);
        JsonArray promotions = new JsonArray();
        promotions(store, "1").forEach(r -> promotions.add(promotionView(c, r)));
        home.add("promotionList", promotions);
        JsonArray education = new JsonArray();
        promotions(store, "2").forEach(r -> education.add(promotionView(c, r)));
        home.add("healthEducationList", education);
        home.add("timelineOverList", TimelineApi.overviewOf(c, mrno));
        JsonObject data = Reply.result(true, "Success");
        data.add("homeScreenDetail", home);
        return Reply.ok("Success", data);
    }

    /** The patient's rows of a table. */
    static List<JsonObject> rows(Store store, String table, String mrno) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            if (mrno.equals(Store.text(e.getAsJsonObject(), "mrno"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** A row's time given as daysAgo (and time HH:mm[:ss]) before today. */
    static LocalDateTime daysAgo(JsonObject row) {
        String time = Store.text(row, "time") == null ? "09:00" : Store.text(row, "time");
        long days = row.has("daysAgo") ? row.get("daysAgo").getAsLong() : 0;
        return LocalDate.now().minusDays(days).atTime(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3, 5)));
    }

    /** A medication row as MedicationModel, its dates from startDate/endDate or startDaysAgo and days. */
    static JsonObject medication(JsonObject row) {
        JsonObject m = new JsonObject();
        text(row, m, "medicationName", "frequency", "rxyb", "reason", "remark", "timeOfMed", "isPickedUp");
        LocalDate start;
        LocalDate end;
        if (row.has("startDaysAgo")) {
            start = LocalDate.now().minusDays(row.get("startDaysAgo").getAsLong());
            end = start.plusDays(row.has("days") ? row.get("days").getAsLong() : 1);
        } else {
            start = LocalDate.parse(Store.text(row, "startDate").substring(0, 10), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            end = LocalDate.parse(Store.text(row, "endDate").substring(0, 10), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        }
        m.addProperty("startDate", start.atStartOfDay().format(UTC));
        m.addProperty("startDateUTC", start.atStartOfDay().format(UTC));
        m.addProperty("endDate", end.atStartOfDay().format(UTC));
        m.addProperty("endDateUTC", end.atStartOfDay().format(UTC));
        boolean ongoing = !end.isBefore(LocalDate.now());
        m.addProperty("isOngoingMedicine", ongoing ? "1" : "0");
        m.addProperty("isEndingSoon", ongoing && end.isBefore(LocalDate.now().plusDays(7)) ? "1" : "0");
        return m;
    }

    /** Copies the fields present as text. */
    static void text(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (Store.text(from, f) != null && !to.has(f)) {
                to.addProperty(f, Store.text(from, f));
            }
        }
    }

    /** Copies the fields that are whole numbers. */
    static void number(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            String v = Store.text(from, f);
            if (v != null && v.matches("-?\\d+")) {
                to.addProperty(f, Long.parseLong(v));
            }
        }
    }

    /** Copies the fields that are booleans. */
    static void bool(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            String v = Store.text(from, f);
            if ("true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v)) {
                to.addProperty(f, Boolean.parseBoolean(v));
            }
        }
    }

    // ---- appointments ----

    /** The appointment's time, from allocationDate (ISO) or dayOffset and time; null if none. */
    static LocalDateTime when(JsonObject row) {
        String date = Store.text(row, "allocationDate");
        if (date != null && date.length() >= 16 && date.charAt(4) == '-') {
            return LocalDateTime.parse(date.length() == 16 ? date + ":00" : date.substring(0, 19));
        }
        if (row.has("dayOffset")) {
            String time = Store.text(row, "time") == null ? "09:00" : Store.text(row, "time");
            return LocalDate.now().plusDays(row.get("dayOffset").getAsLong()).atTime(
                    Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3, 5)));
        }
        String utc = Store.text(row, "allocationDateUTC");
        return utc == null ? null : LocalDateTime.parse(utc, UTC);
    }

    static boolean cancelled(JsonObject row) {
        String status = Store.text(row, "appointmentStatus");
        return status != null && status.toLowerCase().startsWith("cancel");
    }

    /** The patient's appointments not cancelled, from today on (today's all day), soonest first. */
    public static List<JsonObject> upcoming(Store store, String mrno) {
        List<JsonObject> rows = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonElement e : store.table("appointments")) {
            JsonObject row = e.getAsJsonObject();
            LocalDateTime at = when(row);
            if (mrno.equals(Store.text(row, "mrno")) && !cancelled(row) && at != null && !at.toLocalDate().isBefore(today)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(HomeApi::when));
        return rows;
    }

    /** The row as the app reads an appointment: dates in its formats, doctor, clinic and place. */
    static JsonObject appointmentView(Call c, JsonObject row) {
        Store store = c.store();
        JsonObject out = row.deepCopy();
        LocalDateTime at = when(row);
        out.addProperty("allocationDate", at.format(LOCAL));
        out.addProperty("allocationDateUTC", at.format(UTC));
        out.addProperty("allocationDateDT", at.toString());
        JsonObject d = store.find("doctors", "doctorId", Store.text(row, "doctorId"));
        if (d != null) {
            String name = c.arabic() ? Store.text(d, "doctorNameArabic") : Store.text(d, "doctorName");
            out.addProperty("doctorName", name);
            out.addProperty("doctorNameEng", Store.text(d, "doctorName"));
            out.addProperty("doctorNameAr", Store.text(d, "doctorNameArabic"));
            out.addProperty("empId", Store.text(d, "employeeId"));
            if (!out.has("departmentId")) {
                out.add("departmentId", d.get("departmentId"));
            }
            if (!out.has("designation")) {
                out.addProperty("designation", Store.text(d, "qualification"));
            }
        }
        JsonObject dep = store.find("departments", "departmentId", Store.text(out, "departmentId"));
        if (dep != null) {
            out.addProperty("departmentName", c.arabic() ? Store.text(dep, "departmentNameArabic") : Store.text(dep, "departmentName"));
            out.addProperty("departmentNameArabic", Store.text(dep, "departmentNameArabic"));
        }
        JsonObject loc = Store.text(row, "locationId") != null ? store.find("locations", "locationId", Store.text(row, "locationId"))
                : store.find("locations", "locationCode", Store.text(row, "locationCode"));
        if (loc != null) {
            out.addProperty("locationCode", Store.text(loc, "locationCode"));
            out.addProperty("locationCodeId", Store.text(loc, "locationId"));
            out.addProperty("locationName", c.arabic() ? Store.text(loc, "locationNameArabic") : Store.text(loc, "locationName"));
            out.addProperty("locationAddress", Store.text(loc, "address"));
            out.addProperty("locationLatitude", Store.text(loc, "latitude"));
            out.addProperty("locationLongitude", Store.text(loc, "longitude"));
        }
        if (!out.has("appointmentStatus")) {
            out.addProperty("appointmentStatus", "Booked");
        }
        if (!out.has("isVc")) {
            out.addProperty("isVc", 0);
        }
        if (!out.has("paymentStatusCode")) {
            out.addProperty("paymentStatusCode", "Paid".equalsIgnoreCase(Store.text(row, "paymentStatus")) ? 1 : 0);
        }
        if (!out.has("isShowPayment")) {
            out.addProperty("isShowPayment", out.get("paymentStatusCode").getAsInt() == 0);
        }
        if (out.get("paymentStatusCode").getAsInt() == 1 && !out.has("paymentReceiptUrl")) {
            out.addProperty("paymentReceiptUrl", PaymentApi.RECEIPT_PAGE + "?ApptAllocationId=" + Store.text(row, "apptAllocationId"));
        }
        out.addProperty("mrno", Store.text(row, "mrno"));
        return out;
    }

    /**
     * JSON {MRNO, isCancelAppt, apptAllocationId, isGuestUser}: data {mobUpComingAppointmentList};
     * with an apptAllocationId (not 0) only that appointment, when still upcoming (or, with
     * isCancelAppt, when cancelled).
     */
    static Reply upcomingAppointments(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return noPatient(c);
        }
        return upcomingReply(c, mrno);
    }

    static Reply upcomingReply(Call c, String mrno) {
        String id = c.paramOr("0", "apptAllocationId");
        boolean cancelledOne = "true".equalsIgnoreCase(c.param("isCancelAppt"));
        List<JsonObject> rows = upcoming(c.store(), mrno);
        if (!id.equals("0")) {
            JsonObject row = AppointmentApi.appointment(c, mrno, id);
            rows = new ArrayList<>();
            if (row != null && (cancelledOne ? cancelled(row) : upcoming(c.store(), mrno).contains(row))) {
                rows.add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(appointmentView(c, row));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobUpComingAppointmentList", list);
        return Reply.ok("Success", data);
    }

    // ---- notifications and feedback ----

    /** The patient's rows of a table with the status given (0 unread / pending), newest first. */
    static List<JsonObject> open(Store store, String table, String mrno) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (mrno.equals(Store.text(row, "mrno")) && "0".equals(Store.text(row, "status"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Store.text(r, "notificationDateUTC") == null ? ""
                : LocalDateTime.parse(Store.text(r, "notificationDateUTC"), UTC).toString()).reversed());
        return rows;
    }

    /** One page (CurrentPage from 0) of the rows. */
    static JsonArray page(Call c, List<JsonObject> rows) {
        int page = Integer.parseInt(c.paramOr("0", "CurrentPage"));
        JsonArray out = new JsonArray();
        for (int i = page * PAGE; i < Math.min(rows.size(), (page + 1) * PAGE); i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    /**
     * JSON {MRNO, NotificationType (0: unread notifications, 1: feedback still to give),
     * CurrentPage}: data {status, statusMsg, notificationList, totalRecords}.
     */
    static Reply notifications(Call c) {
        String mrno = mrno(c);
        if (mrno == null) {
            return noPatient(c);
        }
        boolean feedback = "1".equals(c.param("NotificationType"));
        List<JsonObject> rows = open(c.store(), feedback ? "feedback" : "notifications", mrno);
        JsonArray list = page(c, rows);
        JsonObject data = Reply.result(!list.isEmpty(), list.isEmpty()
                ? (feedback ? c.msg("No pending feedback found", "لا توجد ملاحظات معلقة")
                : c.msg("No notifications found", "لا توجد إشعارات")) : "Success");
        data.add("notificationList", list);
        data.addProperty("totalRecords", String.valueOf(rows.size()));
        return Reply.ok("Success", data);
    }

    /** The patient's notification or feedback row with this id, or null. */
    static JsonObject notification(Call c, String mrno, String id) {
        for (String table : new String[]{"notifications", "feedback"}) {
            JsonObject row = c.store().find(table, "notificationId", id);
            if (row != null && mrno.equals(Store.text(row, "mrno"))) {
                return row;
            }
        }
        return null;
    }

    /** JSON {NotificationId, MRNO}: marks the notification read. */
    static Reply notificationRead(Call c) {
        String mrno = mrno(c);
        JsonObject row = mrno == null ? null : notification(c, mrno, c.param("NotificationId"));
        if (row == null) {
            return Reply.fail(c.msg("Notification not found", "لم يتم العثور على الإشعار"));
        }
        row.addProperty("status", 1);
        return Reply.ok("Success", Reply.result(true, c.msg("Notification marked as read", "تم تعليم الإشعار كمقروء")));
    }

    /**
     * JSON {MRNO, UserType, UserRating, FeedbackRemark, FeedbackTypeCode, NotificationId}: keeps
     * the rating and remark on the feedback row, which then leaves the pending list.
     */
    static Reply saveFeedback(Call c) {
        String mrno = mrno(c);
        JsonObject row = mrno == null ? null : c.store().find("feedback", "notificationId", c.param("NotificationId"));
        if (row == null || !mrno.equals(Store.text(row, "mrno"))) {
            return Reply.fail(c.msg("Feedback request not found", "لم يتم العثور على طلب التقييم"));
        }
        String rating = c.param("UserRating");
        if (rating == null || Double.parseDouble(rating) <= 0) {
            return Reply.fail(c.msg("Please rate your experience", "يرجى تقييم تجربتك"));
        }
        if (!"0".equals(Store.text(row, "status"))) {
            return Reply.fail(c.msg("Feedback has already been given", "تم تقديم التقييم مسبقاً"));
        }
        row.addProperty("status", 1);
        row.addProperty("userRating", rating);
        row.addProperty("feedbackRemark", c.paramOr("", "FeedbackRemark"));
        row.addProperty("feedbackDate", LocalDateTime.now().format(UTC));
        return Reply.ok("Success", Reply.result(true, c.msg("Thank you for your feedback", "شكراً لتقييمك")));
    }

    // ---- promotions ----

    /**
     * The promotion as the app reads it: its image paths below the base URL, its video's full address. A video
     * promotion has no imageUrl (the app's sign-in dialog tells a video from a picture by it) but keeps the thumbnail
     * that the lists show.
     */
    static JsonObject promotionView(Call c, JsonObject row) {
        JsonObject out = new JsonObject();
        String id = Store.text(row, "promotionId");
        out.add("promotionId", row.get("promotionId"));
        out.addProperty("promotionName", c.arabic() && row.has("promotionNameArabic")
                ? Store.text(row, "promotionNameArabic") : Store.text(row, "promotionName"));
        out.addProperty("videoTypeName", Store.text(row, "videoTypeName"));
        out.addProperty("imageUrl", row.has("videoTypeName") ? "" : "media/promotions/image?id=" + id);
        out.addProperty("thumbnailImageUrl", "media/promotions/image?id=" + id + "&thumb=1");
        out.addProperty("videoUrl", row.has("videoTypeName") ? c.server().url() + "/media/promotions/video?id=" + id : "");
        return out;
    }

    static List<JsonObject> promotions(Store store, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("promotions")) {
            JsonObject row = e.getAsJsonObject();
            if (type == null || type.equals(Store.text(row, "promotionTypeCode"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean visited(JsonObject row, String mrno) {
        if (row.has("visitedBy")) {
            for (JsonElement e : row.getAsJsonArray("visitedBy")) {
                if (e.getAsString().equals(mrno)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject promotionData(Call c, List<JsonObject> rows, JsonArray page) {
        JsonObject data = Reply.result(!page.isEmpty(), page.isEmpty()
                ? c.msg("No promotions found", "لا توجد عروض") : "Success");
        data.add("promotionDetails", page);
        data.addProperty("totalRecords", String.valueOf(rows.size()));
        return data;
    }

    /** JSON {MRNO, PromotionTypeCode (1 promotions, 2 health education), CurrentPage}. */
    static Reply allPromotions(Call c) {
        List<JsonObject> rows = promotions(c.store(), c.paramOr("1", "PromotionTypeCode"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject row : rows) {
            views.add(promotionView(c, row));
        }
        return Reply.ok("Success", promotionData(c, rows, page(c, views)));
    }

    /** JSON {MRNO}: the promotions the patient has not marked visited. */
    static Reply promotionsAfterLogin(Call c) {
        String mrno = mrno(c);
        JsonArray list = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : promotions(c.store(), null)) {
            if (mrno != null && !visited(row, mrno)) {
                rows.add(row);
                list.add(promotionView(c, row));
            }
        }
        return Reply.ok("Success", promotionData(c, rows, list));
    }

    /** JSON {MRNO, PromotionId}: the promotion is no longer shown after sign-in. */
    static Reply markVisited(Call c) {
        String mrno = mrno(c);
        JsonObject row = c.store().find("promotions", "promotionId", c.param("PromotionId", "PromotionID"));
        if (mrno == null || row == null) {
            return Reply.fail(c.msg("Promotion not found", "لم يتم العثور على العرض"));
        }
        if (!visited(row, mrno)) {
            if (!row.has("visitedBy")) {
                row.add("visitedBy", new JsonArray());
            }
            row.getAsJsonArray("visitedBy").add(mrno);
        }
        return Reply.ok("Success", Reply.result(true, "Success"));
    }

    /** GET ?id=: a small PNG in the promotion's colour (a plain placeholder made here). */
    static Reply image(Call c) throws java.io.IOException {
        JsonObject row = c.store().find("promotions", "promotionId", c.param("id"));
        if (row == null) {
            return Reply.json(404, Reply.envelope(false, "No such image", null));
        }
        boolean thumb = c.param("thumb") != null;
        int w = thumb ? 80 : 320;
        int h = thumb ? 45 : 180;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.decode(Store.text(row, "colour") == null ? "#2E7D9A" : Store.text(row, "colour")));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** GET ?id=: a few bytes standing for the promotion's video (the player stand-in decodes nothing). */
    static Reply video(Call c) {
        JsonObject row = c.store().find("promotions", "promotionId", c.param("id"));
        if (row == null || !row.has("videoTypeName")) {
            return Reply.json(404, Reply.envelope(false, "No such video", null));
        }
        byte[] body = ("placeholder video of promotion " + Store.text(row, "promotionId")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return new Reply(200, "video/mp4", body);
    }
}
