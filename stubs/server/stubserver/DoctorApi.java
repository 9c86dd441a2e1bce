// Stand-in backend for the app: the doctor's dashboard, appointments (physical and virtual), video consultation state and profile.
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
 * Answers for the signed-in doctor (the token's user, userType "2", and its doctorId) from the
 * tables appointments (mrno, doctorId, allocationDate, isVc, tokenNo, locationId,
 * appointmentStatus, vcInfoId, vcApptStatus, paymentStatus, dueAmount), inPatients,
 * highCarePatients, criticalOutPatients and doctorProfiles (seed/doctor.json; criticalOutPatients
 * also in seed/emr.json, read as EmrApi reads them); patient details come from the patients table by mrno.
 */
public final class DoctorApi {
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private DoctorApi() {
    }

    public static void register(StubServer s) {
        resolveDays(s.store(), "appointments", "allocationDate");
        resolveDays(s.store(), "inPatients", "admissionDate");
        resolveDays(s.store(), "highCarePatients", "admissionDate");
        resolveDays(s.store(), "criticalOutPatients", "lastVisitDate");
        s.on("/api/DoctorHomeScreen/Mob_GetDoctorHomeScreenDetail", DoctorApi::homeScreen);
        s.on("/api/DoctorAppointment/Mob_GetDoctorUpcomingAppointment", DoctorApi::upcoming);
        s.on("/api/Appointment/MOB_CancelAppointmentByDoctor", DoctorApi::cancel);
        s.on("/api/DoctorAppointment/MOB_StartVcAppointment", DoctorApi::startVc);
        s.on("/api/DoctorAppointment/MOB_CompleteVCAppointmentByDoctor", DoctorApi::completeVc);
        s.on("/api/DoctorProfile/Mob_DoctorProfile", DoctorApi::profile);
    }

    /** Seed rows with dayOffset and time get field = today + dayOffset at that time. */
    private static void resolveDays(Store store, String table, String field) {
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("dayOffset") && !row.has(field)) {
                LocalDate day = LocalDate.now().plusDays(row.get("dayOffset").getAsLong());
                String time = Store.text(row, "time") == null ? "09:00" : Store.text(row, "time");
                row.addProperty(field, day + "T" + time + ":00");
            }
        }
    }

    /**
     * JSON {EmployeeId}: data {status, statusMsg, upcomingAppointmentList (today's physical
     * appointments), vcUpcomingAppointmentList (today's virtual ones), currentInPatientList,
     * criticalOutPatientList, highCarePatientList, doctorProfile}.
     */
    static Reply homeScreen(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return notDoctor(c);
        }
        String doctorId = Store.text(doctor, "doctorId");
        LocalDate today = LocalDate.now();
        JsonObject data = Reply.result(true, "Success");
        data.add("upcomingAppointmentList", appointmentList(c, doctorId, today, false));
        data.add("vcUpcomingAppointmentList", appointmentList(c, doctorId, today, true));
        JsonArray inPatients = new JsonArray();
        for (JsonObject row : rowsOf(c.store(), "inPatients", doctorId)) {
            inPatients.add(inPatientRow(c, row));
        }
        data.add("currentInPatientList", inPatients);
        JsonArray highCare = new JsonArray();
        for (JsonObject row : rowsOf(c.store(), "highCarePatients", doctorId)) {
            highCare.add(inPatientRow(c, row));
        }
        data.add("highCarePatientList", highCare);
        JsonArray critical = new JsonArray();
        for (JsonObject row : rowsOf(c.store(), "criticalOutPatients", doctorId)) {
            JsonObject p = patient(c.store(), row);
            JsonObject out = new JsonObject();
            out.addProperty("patientName", patientName(c, p));
            out.addProperty("mrno", Store.text(row, "mrno"));
            out.addProperty("sex", Store.text(p, "gender"));
            out.addProperty("age", AuthApi.age(Store.text(p, "dob")));
            EmrApi.addLastVisit(c, row, out);
            critical.add(out);
        }
        data.add("criticalOutPatientList", critical);
        data.add("doctorProfile", profileOf(c, doctor));
        return Reply.ok("Success", data);
    }

    /**
     * JSON {EmpId, ApptAllocationDate (yyyy-MM-dd), IsVc} for one day's active appointments of
     * one kind, or {EmpId, IsVc, ApptAllocationId} for that one appointment: data {status,
     * statusMsg, doctorUpcomingAppointmentDetail: [...]}.
     */
    static Reply upcoming(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return notDoctor(c);
        }
        String doctorId = Store.text(doctor, "doctorId");
        JsonArray list;
        String id = c.param("ApptAllocationId");
        if (id != null) {
            list = new JsonArray();
            JsonObject a = appointmentOf(c.store(), doctorId, id);
            if (a != null) {
                list.add(appointmentRow(c, a));
            }
        } else {
            LocalDate day;
            try {
                day = LocalDate.parse(c.paramOr(LocalDate.now().toString(), "ApptAllocationDate"));
            } catch (RuntimeException e) {
                return Reply.fail(c.msg("Invalid date", "تاريخ غير صحيح"));
            }
            list = appointmentList(c, doctorId, day, "true".equalsIgnoreCase(c.param("IsVc")));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("doctorUpcomingAppointmentDetail", list);
        return Reply.ok("Success", data);
    }

    /** Form {ApptAllocationId, MRNO, LocationCode, IsVC, VCInfoId}: cancels the doctor's booked appointment. */
    static Reply cancel(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return notDoctor(c);
        }
        JsonObject a = appointmentOf(c.store(), Store.text(doctor, "doctorId"), c.param("ApptAllocationId"));
        if (a == null) {
            return Reply.fail(c.msg("Appointment not found", "الموعد غير موجود"));
        }
        if (!"Booked".equalsIgnoreCase(Store.text(a, "appointmentStatus"))) {
            return Reply.fail(c.msg("This appointment is already cancelled or completed",
                    "هذا الموعد ملغى أو مكتمل بالفعل"));
        }
        String vc = Store.text(a, "vcApptStatus");
        if ("InProgress".equalsIgnoreCase(vc) || "OnHold".equalsIgnoreCase(vc)) {
            return Reply.fail(c.msg("A consultation in progress cannot be cancelled", "لا يمكن إلغاء استشارة جارية"));
        }
        a.addProperty("appointmentStatus", "Cancelled");
        a.addProperty("cancelledBy", "doctor");
        if (isVc(a)) {
            a.addProperty("vcApptStatus", "Cancelled");
        }
        return Reply.ok("Success", Reply.result(true, c.msg("The appointment has been cancelled", "تم إلغاء الموعد")));
    }

    /**
     * Form {ApptAllocationId, LocationCode, VCInfoId, ApptStatus, IsDoctor, EmpId, MRNO}: starts
     * (or rejoins) a paid, confirmed virtual appointment of today; data {status, statusMsg,
     * chatDetail {chatToken, channelSid}, videoDetail {videoToken, roomSid}}, the tokens being the
     * doctor's employee id (the identity in the stand-in Twilio services). A patient joins through
     * VideoApi.start.
     */
    static Reply startVc(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return VideoApi.start(c);
        }
        JsonObject a = appointmentOf(c.store(), Store.text(doctor, "doctorId"), c.param("ApptAllocationId"));
        if (a == null || !isVc(a) || !"Booked".equalsIgnoreCase(Store.text(a, "appointmentStatus"))) {
            return Reply.fail(c.msg("Appointment not found", "الموعد غير موجود"));
        }
        String status = Store.text(a, "vcApptStatus");
        if (!"Confirmed".equalsIgnoreCase(status) && !"InProgress".equalsIgnoreCase(status) && !"OnHold".equalsIgnoreCase(status)) {
            return Reply.fail(c.msg("The patient has not confirmed this appointment yet", "لم يؤكد المريض هذا الموعد بعد"));
        }
        if (!paid(a)) {
            return Reply.fail(c.msg("Payment is not done for this appointment", "لم يتم الدفع لهذا الموعد"));
        }
        if (!dateOf(a).toLocalDate().equals(LocalDate.now())) {
            return Reply.fail(c.msg("This consultation is not today", "هذه الاستشارة ليست اليوم"));
        }
        a.addProperty("vcApptStatus", c.paramOr("InProgress", "ApptStatus"));
        String room = "RM" + Store.text(a, "apptAllocationId");
        if (Store.text(a, "roomSid") == null) {
            a.addProperty("roomSid", room);
            a.addProperty("channelSid", "CH" + Store.text(a, "apptAllocationId"));
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("chatToken", Store.text(doctor, "employeeId"));
        chat.addProperty("channelSid", Store.text(a, "channelSid"));
        JsonObject video = new JsonObject();
        video.addProperty("videoToken", Store.text(doctor, "employeeId"));
        video.addProperty("roomSid", Store.text(a, "roomSid"));
        JsonObject data = Reply.result(true, c.msg("Consultation started", "بدأت الاستشارة"));
        data.add("chatDetail", chat);
        data.add("videoDetail", video);
        return Reply.ok("Success", data);
    }

    /** Form {ApptAllocationId, LocationCode, VCInfoId}: completes a started virtual appointment. */
    static Reply completeVc(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return notDoctor(c);
        }
        JsonObject a = appointmentOf(c.store(), Store.text(doctor, "doctorId"), c.param("ApptAllocationId"));
        if (a == null || !isVc(a)) {
            return Reply.fail(c.msg("Appointment not found", "الموعد غير موجود"));
        }
        String status = Store.text(a, "vcApptStatus");
        if (!"InProgress".equalsIgnoreCase(status) && !"OnHold".equalsIgnoreCase(status)) {
            return Reply.fail(c.msg("This consultation has not started", "لم تبدأ هذه الاستشارة"));
        }
        a.addProperty("vcApptStatus", "Completed");
        a.addProperty("appointmentStatus", "Completed");
        return Reply.ok("Success", Reply.result(true, c.msg("The consultation has ended", "انتهت الاستشارة")));
    }

    /** Form {EmployeeId}: data {status, statusMsg, profile} of that doctor, else of the signed-in one. */
    static Reply profile(Call c) {
        JsonObject doctor = doctor(c);
        if (doctor == null) {
            return notDoctor(c);
        }
        JsonObject asked = c.store().find("doctors", "employeeId", c.param("EmployeeId"));
        JsonObject data = Reply.result(true, "Success");
        data.add("profile", profileOf(c, asked != null ? asked : doctor));
        return Reply.ok("Success", data);
    }

    // ---- rows ----

    /** The signed-in user's doctor row, or null for a patient. */
    private static JsonObject doctor(Call c) {
        if (!"2".equals(Store.text(c.user(), "userType"))) {
            return null;
        }
        return c.store().find("doctors", "doctorId", Store.text(c.user(), "doctorId"));
    }

    private static Reply notDoctor(Call c) {
        return Reply.fail(c.msg("Only doctors can use this service", "هذه الخدمة للأطباء فقط"));
    }

    private static JsonObject appointmentOf(Store store, String doctorId, String id) {
        JsonObject a = store.find("appointments", "apptAllocationId", id);
        return a != null && doctorId.equals(Store.text(a, "doctorId")) ? a : null;
    }

    /** The doctor's booked appointments of the day and kind, by time. */
    private static JsonArray appointmentList(Call c, String doctorId, LocalDate day, boolean vc) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : rowsOf(c.store(), "appointments", doctorId)) {
            LocalDateTime at = dateOf(a);
            if ("Booked".equalsIgnoreCase(Store.text(a, "appointmentStatus")) && isVc(a) == vc
                    && at != null && at.toLocalDate().equals(day)) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing(DoctorApi::dateOf));
        JsonArray list = new JsonArray();
        for (JsonObject a : rows) {
            list.add(appointmentRow(c, a));
        }
        return list;
    }

    /** An appointment as UpcomingAppointmentList reads it, with the patient's last completed visit. */
    private static JsonObject appointmentRow(Call c, JsonObject a) {
        JsonObject p = patient(c.store(), a);
        JsonObject doctor = c.store().find("doctors", "doctorId", Store.text(a, "doctorId"));
        JsonObject location = c.store().find("locations", "locationId", Store.text(a, "locationId"));
        JsonObject out = new JsonObject();
        out.add("apptAllocationId", a.get("apptAllocationId"));
        out.addProperty("tokenNo", Store.text(a, "tokenNo"));
        out.addProperty("allocationDateUTC", appDate(Store.text(a, "allocationDate")));
        out.addProperty("mrno", Store.text(a, "mrno"));
        out.addProperty("patientName", patientName(c, p));
        out.addProperty("patientGender", Store.text(p, "gender"));
        out.addProperty("patientAge", AuthApi.age(Store.text(p, "dob")));
        out.addProperty("locationCode", Store.text(location, "locationCode"));
        out.addProperty("locationName", locationName(c, a));
        out.addProperty("isVc", isVc(a) ? 1 : 0);
        out.addProperty("vcInfoId", a.has("vcInfoId") ? a.get("vcInfoId").getAsInt() : 0);
        out.addProperty("vcApptStatus", Store.text(a, "vcApptStatus") == null ? "" : Store.text(a, "vcApptStatus"));
        LocalDateTime at = dateOf(a);
        out.addProperty("isVCApptStart", at != null && at.toLocalDate().equals(LocalDate.now()) ? 1 : 0);
        out.addProperty("empId", Store.text(doctor, "employeeId"));
        out.addProperty("paymentStatus", paid(a));
        out.addProperty("dueAmount", Store.text(a, "dueAmount") == null ? "0" : Store.text(a, "dueAmount"));
        JsonObject last = lastVisit(c.store(), a);
        out.addProperty("isFollowUp", last != null);
        JsonObject lastDoctor = last == null ? null : c.store().find("doctors", "doctorId", Store.text(last, "doctorId"));
        JsonObject lastDepartment = lastDoctor == null ? null
                : c.store().find("departments", "departmentId", Store.text(lastDoctor, "departmentId"));
        out.addProperty("lastVisitedDoctorName", lastDoctor == null ? ""
                : Store.text(lastDoctor, c.arabic() ? "doctorNameArabic" : "doctorName"));
        out.addProperty("lastVisitedDepartment", lastDepartment == null ? ""
                : Store.text(lastDepartment, c.arabic() ? "departmentNameArabic" : "departmentName"));
        out.addProperty("lastVisitedDateUTC", last == null ? "" : appDate(Store.text(last, "allocationDate")));
        return out;
    }

    /** The patient's latest completed appointment before this one, or null. */
    private static JsonObject lastVisit(Store store, JsonObject a) {
        JsonObject last = null;
        LocalDateTime at = dateOf(a);
        for (JsonElement e : store.table("appointments")) {
            JsonObject b = e.getAsJsonObject();
            LocalDateTime bt = dateOf(b);
            if (Store.text(a, "mrno").equals(Store.text(b, "mrno")) && "Completed".equalsIgnoreCase(Store.text(b, "appointmentStatus"))
                    && bt != null && at != null && bt.isBefore(at) && (last == null || bt.isAfter(dateOf(last)))) {
                last = b;
            }
        }
        return last;
    }

    private static JsonObject inPatientRow(Call c, JsonObject row) {
        JsonObject p = patient(c.store(), row);
        JsonObject location = c.store().find("locations", "locationId", Store.text(row, "locationId"));
        JsonObject out = new JsonObject();
        out.addProperty("mrno", Store.text(row, "mrno"));
        out.addProperty("patientName", patientName(c, p));
        out.addProperty("bedNumber", Store.text(row, "bedNumber"));
        out.addProperty("gender", Store.text(p, "gender"));
        out.addProperty("age", AuthApi.age(Store.text(p, "dob")));
        out.addProperty("locationCode", Store.text(location, "locationCode"));
        out.add("visitNumber", row.get("visitNumber"));
        out.addProperty("nursingStation", Store.text(row, "nursingStation"));
        out.addProperty("admissionDate", appDate(Store.text(row, "admissionDate")));
        out.addProperty("admissionDateUTC", appDate(Store.text(row, "admissionDate")));
        return out;
    }

    /** DoctorProfileModel: doctorName, employeeId, profilePhoto, department, designation, speciality. */
    private static JsonObject profileOf(Call c, JsonObject doctor) {
        JsonObject extra = c.store().find("doctorProfiles", "doctorId", Store.text(doctor, "doctorId"));
        JsonObject department = c.store().find("departments", "departmentId", Store.text(doctor, "departmentId"));
        JsonObject out = new JsonObject();
        out.addProperty("doctorName", Store.text(doctor, c.arabic() ? "doctorNameArabic" : "doctorName"));
        out.addProperty("employeeId", Store.text(doctor, "employeeId"));
        out.addProperty("profilePhoto", Store.text(doctor, "profilePhoto"));
        JsonArray departments = new JsonArray();
        if (department != null) {
            departments.add(Store.text(department, c.arabic() ? "departmentNameArabic" : "departmentName"));
        }
        out.add("department", departments);
        out.add("designation", listOf(extra, c.arabic() ? "designationArabic" : "designation"));
        out.add("speciality", listOf(extra, c.arabic() ? "specialityArabic" : "speciality"));
        return out;
    }

    private static JsonArray listOf(JsonObject row, String field) {
        JsonArray list = new JsonArray();
        if (row != null && row.has(field)) {
            if (row.get(field).isJsonArray()) {
                return row.getAsJsonArray(field);
            }
            list.add(row.get(field));
        }
        return list;
    }

    private static List<JsonObject> rowsOf(Store store, String table, String doctorId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            if (doctorId.equals(Store.text(e.getAsJsonObject(), "doctorId"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject patient(Store store, JsonObject row) {
        return store.find("patients", "mrno", Store.text(row, "mrno"));
    }

    private static String patientName(Call c, JsonObject p) {
        return p == null ? "" : c.arabic() ? AuthApi.patientNameArabic(p) : AuthApi.patientName(p);
    }

    private static String locationName(Call c, JsonObject row) {
        JsonObject l = c.store().find("locations", "locationId", Store.text(row, "locationId"));
        return l == null ? "" : Store.text(l, c.arabic() && l.has("locationNameArabic") ? "locationNameArabic" : "locationName");
    }

    private static boolean isVc(JsonObject a) {
        String v = Store.text(a, "isVc");
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** paymentStatus "Paid" (as the patient side keeps it) or true. */
    private static boolean paid(JsonObject a) {
        String v = Store.text(a, "paymentStatus");
        return "Paid".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
    }

    /** A stored date (yyyy-MM-ddTHH:mm[:ss], a space for the T allowed), or null. */
    static LocalDateTime dateOf(JsonObject row) {
        String s = Store.text(row, "allocationDate");
        try {
            return s == null ? null : LocalDateTime.parse(s.trim().replace(' ', 'T'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A stored date as the app reads it: dd-MM-yyyy HH:mm:ss. */
    private static String appDate(String stored) {
        try {
            return stored == null ? "" : LocalDateTime.parse(stored.trim().replace(' ', 'T')).format(APP_DATE);
        } catch (RuntimeException e) {
            return stored;
        }
    }
}
