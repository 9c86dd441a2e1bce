// Stand-in backend for the app: finding a doctor, the doctor's free slots and booking one.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Departments, doctors and locations come from seed.json; seed/booking.json adds the doctors'
 * schedules (doctorId, weekDays 1=Sunday..7=Saturday, fromTime, toTime, slotMinutes, walkIn) and
 * profiles. A doctor's slots are worked out from the schedules for the asked days; each slot gets
 * a row in "slots" (slotId = the app's scheduleSettingsDtlsId) the first time it is shown, and is
 * free while no appointment holds it. Times are UTC in the server format "dd-MM-yyyy HH:mm:ss".
 */
public final class BookingApi {
    static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final int DAYS_WITHOUT_TO_DATE = 7;

    private BookingApi() {
    }

    public static void register(StubServer s) {
        s.onPublic("/api/Location/Mob_GetAllLocation", BookingApi::locations);
        s.onPublic("/api/Slot/Mob_GetAllSpecialists", BookingApi::specialists);
        s.onPublic("/api/Slot/Mob_GetAllDoctors_V2", BookingApi::doctors);
        s.onPublic("/api/Slot/Mob_GetAllDoctorList", BookingApi::doctors);
        s.onPublic("/api/Slot/Mob_GetAllDoctorList_V2", BookingApi::doctorPage);
        s.onPublic("/api/DoctorProfile/Mob_DoctorProfile_V2", BookingApi::profileV2);
        s.on("/api/Slot/Mob_GetSlotDetails_V2", BookingApi::slotDetails);
        s.on("/api/Slot/Mob_GetNearestSlots", BookingApi::nearestSlots);
        s.on("/api/Slot/Mob_WalkInScheduleDetails", BookingApi::walkIn);
        s.on("/api/eAppointment/Mob_SaveAppointment", BookingApi::save);
        s.onPublic("/api/GuestUser/Mob_GetSlotDetailsGuest", BookingApi::slotDetails);
        s.onPublic("/api/GuestUser/Mob_WalkInScheduleDetailsGuest", BookingApi::walkIn);
        s.onPublic("/api/GuestUser/Mob_SaveAppointmentGuest", BookingApi::save);
    }

    /** GET: data [{locationCode, locationName}] (GetLocationModel). */
    static Reply locations(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("locations")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("locationCode", l.get("locationCode"));
            row.addProperty("locationName", name(c, l, "locationName"));
            list.add(row);
        }
        return Reply.ok("Success", list);
    }

    /** {locationCode}: data [{departmentId, departmentName}] of the departments with doctors there. */
    static Reply specialists(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (!doctorsOf(c, Store.text(d, "departmentId")).isEmpty()) {
                JsonObject row = new JsonObject();
                row.add("departmentId", d.get("departmentId"));
                row.addProperty("departmentName", name(c, d, "departmentName"));
                list.add(row);
            }
        }
        return Reply.ok("Success", list);
    }

    /** {locationCode, DepartmentId} or ?departmentid=: data [SpecialistDoctorModel]. */
    static Reply doctors(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject d : doctorsOf(c, c.param("DepartmentId", "departmentid"))) {
            list.add(doctorRow(c, d));
        }
        if (list.isEmpty()) {
            JsonObject out = Reply.envelope(false, c.msg("No doctors found", "لا يوجد أطباء"), list);
            out.addProperty("statusMsg", c.msg("No doctors found", "لا يوجد أطباء"));
            return Reply.json(out);
        }
        return Reply.ok("Success", list);
    }

    /** ?departmentId=(0: all)&currentPage=(from 0)&itemPerPage=: data {doctorList, totalRecords}. */
    static Reply doctorPage(Call c) {
        List<JsonObject> all = doctorsOf(c, c.param("departmentId"));
        int page = Integer.parseInt(c.paramOr("0", "currentPage"));
        int size = Integer.parseInt(c.paramOr("20", "itemPerPage"));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            list.add(doctorRow(c, all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("doctorList", list);
        data.addProperty("totalRecords", String.valueOf(all.size()));
        return Reply.ok("Success", data);
    }

    /** {EmployeeId (the doctor's id)}: data {status, statusMsg, profile{...}} for the find-a-doctor profile. */
    static Reply profileV2(Call c) {
        JsonObject d = doctorByEmployee(c, c.param("EmployeeId"));
        if (d == null) {
            return Reply.fail(c.msg("Doctor not found", "الطبيب غير موجود"));
        }
        JsonObject p = profileOf(c, d);
        JsonObject profile = new JsonObject();
        profile.addProperty("doctorName", name(c, d, "doctorName"));
        profile.addProperty("employeeId", Store.text(d, "employeeId"));
        profile.addProperty("profilePhoto", "");
        profile.addProperty("department", departmentName(c, d));
        profile.addProperty("designation", Store.text(p, "designation"));
        profile.addProperty("about", Store.text(p, "about"));
        profile.addProperty("countryName", Store.text(p, "countryName"));
        profile.addProperty("countryFlagpath", Store.text(p, "countryFlagpath"));
        profile.addProperty("specialCases", Store.text(p, "specialCases"));
        profile.addProperty("membership", Store.text(p, "membership"));
        profile.addProperty("employeeQualification", Store.text(p, "employeeQualification"));
        profile.addProperty("qualification", Store.text(d, "qualification"));
        JsonObject data = Reply.result(true, "Success");
        data.add("profile", profile);
        return Reply.ok("Success", data);
    }

    /**
     * {fromDate, toDate (yyyy-M-d), doctorId and/or DepartmentId, MRNO, ...}: data
     * [BookAppointmentDoctorSlotModel] with one dateSlot per day from fromDate to toDate, each with
     * the doctor's free slots that are still ahead.
     */
    static Reply slotDetails(Call c) {
        LocalDate from = day(c.param("fromDate"), today());
        LocalDate to = day(c.param("toDate"), from.plusDays(DAYS_WITHOUT_TO_DATE - 1));
        JsonArray list = new JsonArray();
        for (JsonObject d : askedDoctors(c)) {
            list.add(doctorSlots(c, d, from, to, false));
        }
        return Reply.ok("Success", list);
    }

    /** {DepartmentId, ...}: each doctor with the next day (within 30) that has a free slot. */
    static Reply nearestSlots(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject d : askedDoctors(c)) {
            JsonObject row = doctorSlots(c, d, today(), today().plusDays(30), true);
            if (row.getAsJsonArray("dateSlots").size() > 0) {
                list.add(row);
            }
        }
        return Reply.ok("Success", list);
    }

    /** {doctorId, fromDate}: data [{locationName, scheduleDate[{scheduleDate, scheduleDateUTC, time[...]}]}], or [] when none. */
    static Reply walkIn(Call c) {
        JsonObject d = c.store().find("doctors", "doctorId", c.param("doctorId"));
        LocalDate from = day(c.param("fromDate"), today());
        JsonArray days = new JsonArray();
        for (int i = 0; d != null && i < DAYS_WITHOUT_TO_DATE; i++) {
            LocalDate date = from.plusDays(i);
            JsonArray times = new JsonArray();
            for (JsonObject s : schedules(c, d, date, true)) {
                JsonObject t = new JsonObject();
                t.addProperty("fromTime", SERVER.format(date.atTime(LocalTime.parse(Store.text(s, "fromTime")))));
                t.addProperty("toTime", SERVER.format(date.atTime(LocalTime.parse(Store.text(s, "toTime")))));
                t.add("fromTimeUTC", t.get("fromTime"));
                t.add("toTimeUTC", t.get("toTime"));
                times.add(t);
            }
            if (times.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("scheduleDate", SERVER.format(date.atStartOfDay()));
                row.add("scheduleDateUTC", row.get("scheduleDate"));
                row.add("time", times);
                days.add(row);
            }
        }
        JsonArray list = new JsonArray();
        if (days.size() > 0) {
            JsonObject row = new JsonObject();
            JsonObject l = c.store().find("locations", "locationId", Store.text(d, "locationId"));
            row.addProperty("locationName", name(c, l, "locationName"));
            row.add("scheduleDate", days);
            list.add(row);
        }
        return Reply.ok("Success", list);
    }

    /**
     * JSON {MRNO, IsGuestUser, scheduleSettingsDtlsId, locationCode, IsVc}: books the slot for the
     * patient (or guest profile) and answers the appointment (ViewAllAppointmentModel); a slot
     * already taken, or a second booking with the same doctor that day, answers data null with
     * errorMessage (and apptAllocationDate for the one already held).
     */
    static Reply save(Call c) {
        Store store = c.store();
        String mrno = c.param("MRNO", "Mrno");
        if (mrno == null && c.user() != null) {
            mrno = Store.text(c.user(), "mrno");
        }
        JsonObject slot = store.find("slots", "slotId", c.param("scheduleSettingsDtlsId", "ScheduleSettingsDtlsId"));
        if (mrno == null || slot == null) {
            return refuse(c, c.msg("Please choose a time slot", "يرجى اختيار موعد"), null);
        }
        LocalDateTime start = LocalDateTime.parse(Store.text(slot, "start"), SERVER);
        if (holder(store, slot) != null || start.isBefore(now())) {
            return refuse(c, c.msg("This time slot is no longer available. Please choose another one.",
                    "هذا الموعد لم يعد متاحاً. يرجى اختيار موعد آخر."), null);
        }
        for (JsonElement e : store.table("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (mrno.equals(Store.text(a, "mrno")) && Store.text(slot, "doctorId").equals(Store.text(a, "doctorId"))
                    && String.valueOf(Store.text(a, "allocationDate")).startsWith(Store.text(slot, "start").substring(0, 10))) {
                return refuse(c, c.msg("You already have an appointment with this doctor on @@DateTime@@",
                        "لديك موعد مع هذا الطبيب في @@DateTime@@"), Store.text(a, "allocationDate"));
            }
        }
        JsonObject d = store.find("doctors", "doctorId", Store.text(slot, "doctorId"));
        JsonObject dept = store.find("departments", "departmentId", Store.text(d, "departmentId"));
        JsonObject l = store.find("locations", "locationId", Store.text(d, "locationId"));
        JsonObject a = new JsonObject();
        long id = store.nextNumber("appointments", "apptAllocationId", 1001);
        a.addProperty("apptAllocationId", id);
        a.addProperty("mrno", mrno);
        a.addProperty("isGuestUser", "true".equalsIgnoreCase(c.param("IsGuestUser")));
        a.add("doctorId", d.get("doctorId"));
        a.addProperty("empId", Store.text(d, "employeeId"));
        a.addProperty("doctorName", Store.text(d, "doctorName"));
        a.addProperty("designation", Store.text(profileOf(c, d), "designation"));
        a.add("departmentId", d.get("departmentId"));
        a.addProperty("departmentName", Store.text(dept, "departmentName"));
        a.addProperty("departmentNameArabic", Store.text(dept, "departmentNameArabic"));
        a.addProperty("scheduleSettingsDtlsId", Long.parseLong(Store.text(slot, "slotId")));
        a.addProperty("allocationDate", Store.text(slot, "start"));
        a.addProperty("allocationDateUTC", Store.text(slot, "start"));
        a.addProperty("appointmentSlot", Long.parseLong(Store.text(slot, "slotId")));
        a.add("duration", slot.get("minutes"));
        a.addProperty("sessionType", LocalTime.parse(Store.text(slot, "start").substring(11)).getHour() < 12 ? "Morning" : "Evening");
        a.addProperty("appointmentStatusId", 1);
        a.addProperty("appointmentStatus", "Booked");
        a.addProperty("tokenNo", String.valueOf(1 + booked(store, Store.text(slot, "doctorId"), Store.text(slot, "start").substring(0, 10))));
        a.addProperty("locationCode", Store.text(l, "locationCode"));
        a.addProperty("locationCodeId", Store.text(l, "locationCode"));
        a.addProperty("locationName", Store.text(l, "locationName"));
        a.addProperty("locationAddress", Store.text(l, "address"));
        a.addProperty("locationLatitude", Store.text(l, "latitude"));
        a.addProperty("locationLongitude", Store.text(l, "longitude"));
        a.addProperty("isVc", Integer.parseInt(c.paramOr("0", "IsVc")));
        a.addProperty("vcInfoId", 0);
        a.addProperty("isShowConfirm", false);
        a.addProperty("isShowPayment", true);
        a.addProperty("isShowReceipt", false);
        a.addProperty("paymentStatus", "Unpaid");
        a.addProperty("paymentStatusCode", 0);
        a.addProperty("dueAmount", Store.text(profileOf(c, d), "fee"));
        store.table("appointments").add(a);
        return Reply.ok(c.msg("Your appointment is booked", "تم حجز موعدك"), a.deepCopy());
    }

    // ---- helpers ----

    private static Reply refuse(Call c, String message, String heldDate) {
        JsonObject out = Reply.envelope(false, message, null);
        out.addProperty("errorMessage", message);
        if (heldDate != null) {
            out.addProperty("apptAllocationDate", heldDate);
        }
        return Reply.json(out);
    }

    /** The doctor row with one dateSlot per day (only days with free slots when onlyFree). */
    private static JsonObject doctorSlots(Call c, JsonObject d, LocalDate from, LocalDate to, boolean firstFreeDay) {
        JsonObject l = c.store().find("locations", "locationId", Store.text(d, "locationId"));
        JsonObject row = new JsonObject();
        row.add("doctorId", d.get("doctorId"));
        row.addProperty("doctorName", name(c, d, "doctorName"));
        row.addProperty("designation", Store.text(profileOf(c, d), "designation"));
        row.add("departmentId", d.get("departmentId"));
        row.addProperty("departmentName", departmentName(c, d));
        row.addProperty("profileUrl", "");
        row.addProperty("profilePhotoUrl", "");
        row.addProperty("locationCode", Store.text(l, "locationCode"));
        row.addProperty("locationName", name(c, l, "locationName"));
        row.addProperty("locationAddress", Store.text(l, "address"));
        row.addProperty("locationLatitude", Store.text(l, "latitude"));
        row.addProperty("locationLongitude", Store.text(l, "longitude"));
        row.addProperty("specialMessage", "");
        JsonArray dates = new JsonArray();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            JsonArray slots = freeSlots(c, d, date);
            if (firstFreeDay && slots.isEmpty()) {
                continue;
            }
            JsonObject ds = new JsonObject();
            ds.addProperty("slotDate", SERVER.format(date.atStartOfDay()));
            ds.add("slotDateUTC", ds.get("slotDate"));
            // "1" slots to book, "2" only a walk-in clinic that day, "3" nothing.
            ds.addProperty("slotStatus", !slots.isEmpty() ? "1" : schedules(c, d, date, true).isEmpty() ? "3" : "2");
            ds.add("slots", slots);
            dates.add(ds);
            if (firstFreeDay) {
                break;
            }
        }
        row.add("dateSlots", dates);
        return row;
    }

    private static JsonArray freeSlots(Call c, JsonObject d, LocalDate date) {
        JsonArray list = new JsonArray();
        for (JsonObject s : schedules(c, d, date, false)) {
            int minutes = Integer.parseInt(Store.text(s, "slotMinutes"));
            LocalDateTime end = date.atTime(LocalTime.parse(Store.text(s, "toTime")));
            for (LocalDateTime t = date.atTime(LocalTime.parse(Store.text(s, "fromTime")));
                 !t.plusMinutes(minutes).isAfter(end); t = t.plusMinutes(minutes)) {
                JsonObject slot = slotRow(c.store(), d, s, t, minutes);
                if (t.isBefore(now()) || holder(c.store(), slot) != null) {
                    continue;
                }
                JsonObject child = new JsonObject();
                child.addProperty("fromTime", SERVER.format(t));
                child.addProperty("toTime", SERVER.format(t.plusMinutes(minutes)));
                child.add("fromTimeUTC", child.get("fromTime"));
                child.add("toTimeUTC", child.get("toTime"));
                child.addProperty("duration", String.valueOf(minutes));
                child.addProperty("sessionName", t.getHour() < 12 ? "Morning" : "Evening");
                child.addProperty("slotName", t.toLocalTime().toString());
                child.add("scheduleSettingsDtlsId", slot.get("slotId"));
                child.addProperty("isVirtual", 0);
                child.addProperty("slotStatus", "1");
                child.addProperty("weekDay", weekDay(date));
                list.add(child);
            }
        }
        return list;
    }

    /** The "slots" row of this doctor's slot starting at t, made the first time it is shown. */
    private static JsonObject slotRow(Store store, JsonObject d, JsonObject schedule, LocalDateTime t, int minutes) {
        String start = SERVER.format(t);
        for (JsonElement e : store.table("slots")) {
            JsonObject s = e.getAsJsonObject();
            if (start.equals(Store.text(s, "start")) && Store.text(d, "doctorId").equals(Store.text(s, "doctorId"))) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("slotId", store.nextNumber("slots", "slotId", 50001));
        s.add("doctorId", d.get("doctorId"));
        s.add("scheduleId", schedule.get("scheduleId"));
        s.addProperty("start", start);
        s.addProperty("minutes", minutes);
        store.table("slots").add(s);
        return s;
    }

    /** The active appointment holding the slot, or having its doctor at its time, or null. */
    private static JsonObject holder(Store store, JsonObject slot) {
        LocalDateTime start = LocalDateTime.parse(Store.text(slot, "start"), SERVER);
        for (JsonElement e : store.table("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (!HomeApi.cancelled(a) && (Store.text(slot, "slotId").equals(Store.text(a, "scheduleSettingsDtlsId"))
                    || Store.text(slot, "doctorId").equals(Store.text(a, "doctorId")) && start.equals(HomeApi.when(a)))) {
                return a;
            }
        }
        return null;
    }

    private static int booked(Store store, String doctorId, String day) {
        int n = 0;
        for (JsonElement e : store.table("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (doctorId.equals(Store.text(a, "doctorId")) && String.valueOf(Store.text(a, "allocationDate")).startsWith(day)) {
                n++;
            }
        }
        return n;
    }

    /** The doctor's schedules working on that day: bookable ones, or the walk-in ones. */
    private static List<JsonObject> schedules(Call c, JsonObject d, LocalDate date, boolean walkIn) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store().table("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.text(d, "doctorId").equals(Store.text(s, "doctorId")) && walkIn == "true".equals(Store.text(s, "walkIn"))
                    && s.getAsJsonArray("weekDays").contains(new com.google.gson.JsonPrimitive(weekDay(date)))) {
                list.add(s);
            }
        }
        return list;
    }

    /** 1 = Sunday .. 7 = Saturday, as the app's weekDay. */
    private static int weekDay(LocalDate date) {
        return date.getDayOfWeek().getValue() % 7 + 1;
    }

    /** doctorId if sent (not empty or 0), else the department's doctors, else all. */
    private static List<JsonObject> askedDoctors(Call c) {
        String doctorId = c.param("doctorId", "DoctorId");
        if (doctorId != null && !doctorId.equals("0")) {
            List<JsonObject> one = new ArrayList<>();
            JsonObject d = c.store().find("doctors", "doctorId", doctorId);
            if (d != null) {
                one.add(d);
            }
            return one;
        }
        return doctorsOf(c, c.param("DepartmentId", "departmentId"));
    }

    /** The doctors of a department ("0", "-1", empty or null: all), in seed order. */
    private static List<JsonObject> doctorsOf(Call c, String departmentId) {
        boolean all = departmentId == null || departmentId.equals("0") || departmentId.equals("-1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store().table("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (all || departmentId.equals(Store.text(d, "departmentId"))) {
                list.add(d);
            }
        }
        return list;
    }

    private static JsonObject doctorRow(Call c, JsonObject d) {
        JsonObject row = new JsonObject();
        row.add("doctorId", d.get("doctorId"));
        row.addProperty("doctorName", Store.text(d, "doctorName"));
        row.addProperty("doctorNameArabic", Store.text(d, "doctorNameArabic"));
        row.addProperty("designation", Store.text(profileOf(c, d), "designation"));
        row.addProperty("qualification", Store.text(d, "qualification"));
        row.addProperty("department", departmentName(c, d));
        return row;
    }

    private static JsonObject doctorByEmployee(Call c, String id) {
        JsonObject d = c.store().find("doctors", "doctorId", id);
        return d != null ? d : c.store().find("doctors", "employeeId", id);
    }

    private static JsonObject profileOf(Call c, JsonObject d) {
        JsonObject p = c.store().find("doctorProfiles", "doctorId", Store.text(d, "doctorId"));
        return p == null ? new JsonObject() : p;
    }

    private static String departmentName(Call c, JsonObject d) {
        return name(c, c.store().find("departments", "departmentId", Store.text(d, "departmentId")), "departmentName");
    }

    /** The row's field in the asked language (field + "Arabic" when there is one). */
    private static String name(Call c, JsonObject row, String field) {
        if (row == null) {
            return "";
        }
        String arabic = c.arabic() ? Store.text(row, field + "Arabic") : null;
        return arabic != null ? arabic : Store.text(row, field);
    }


    private static LocalDate day(String text, LocalDate fallback) {
        try {
            return text == null ? fallback : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            return fallback;
        }
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    private static LocalDate today() {
        return now().toLocalDate();
    }
}
