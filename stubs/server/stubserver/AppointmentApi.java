// Stand-in backend for the app: a patient's (or guest's) upcoming and past appointments, the
// cancel reasons, cancelling and rescheduling.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Works on the shared "appointments" table (rows as HomeApi reads them), "cancelReasons"
 * (reason_id, reason_name, reason_name_arabic) and the "slots" the booking screens showed (slotId,
 * doctorId, start "dd-MM-yyyy HH:mm:ss", minutes). A cancel sets appointmentStatus "Cancelled" with
 * the reason; a reschedule moves the appointment to a free slot of the request.
 */
public final class AppointmentApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private AppointmentApi() {
    }

    public static void register(StubServer s) {
        s.onPublic("/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest", AppointmentApi::guestUpcoming);
        s.on("/api/Appointment/Mob_GetPastAppointments", AppointmentApi::past);
        s.onPublic("/api/DropDown/Mod_Get_ReasonList", AppointmentApi::reasons);
        s.on("/api/Appointment/MOB_CancelAppointment_V2", AppointmentApi::cancel);
        s.on("/api/Appointment/MOB_CancelAppointment", AppointmentApi::cancel);
        s.onPublic("/api/GuestUser/MOB_CancelAppointmentGuest", AppointmentApi::guestCancel);
        s.on("/api/eAppointment/Mob_Reschedule_Appointment", AppointmentApi::reschedule);
        s.onPublic("/api/GuestUser/Mob_Reschedule_AppointmentGuest", AppointmentApi::guestReschedule);
    }

    /** The guest's profile id (or MRN) from the MRNO sent or the guest session's token. */
    static String guest(Call c) {
        String id = c.param("MRNO", "Mrno");
        return id != null ? id : c.token() == null ? null : Store.text(c.store().map("guestSessions"), c.token());
    }

    /** JSON {MRNO, isCancelAppt, apptAllocationId}: as MOB_GETALLUPCOMINGAPPOINTMENT, for a guest. */
    static Reply guestUpcoming(Call c) {
        String owner = guest(c);
        if (owner == null) {
            return HomeApi.noPatient(c);
        }
        return HomeApi.upcomingReply(c, owner);
    }

    /**
     * JSON {MRNO, StartDate, EndDate (dd/MM/yyyy), DepartmentIds, DoctorIds, SortBy (1 newest
     * first), AppointmentType (0 all, 1 in person, 2 video)}: data [PastAppoitmentModel], the
     * patient's appointments of the days before today in the range.
     */
    static Reply past(Call c) {
        String mrno = HomeApi.mrno(c);
        if (mrno == null) {
            return HomeApi.noPatient(c);
        }
        LocalDate from = day(c.param("StartDate"), LocalDate.now().minusMonths(3));
        LocalDate to = day(c.param("EndDate"), LocalDate.now());
        String department = c.param("DepartmentIds");
        String doctor = c.param("DoctorIds");
        String type = c.paramOr("0", "AppointmentType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : HomeApi.rows(c.store(), "appointments", mrno)) {
            LocalDateTime at = HomeApi.when(row);
            JsonObject view = at == null ? null : HomeApi.appointmentView(c, row);
            if (view == null || HomeApi.cancelled(row) || !at.toLocalDate().isBefore(LocalDate.now())
                    || at.toLocalDate().isBefore(from) || at.toLocalDate().isAfter(to)
                    || department != null && !department.equals(Store.text(view, "departmentId"))
                    || doctor != null && !doctor.equals(Store.text(view, "doctorId"))
                    || !type.equals("0") && !String.valueOf(Integer.parseInt(type) - 1).equals(Store.text(view, "isVc"))) {
                continue;
            }
            rows.add(view);
        }
        Comparator<JsonObject> byTime = Comparator.comparing(v -> Store.text(v, "allocationDateDT"));
        rows.sort("1".equals(c.paramOr("1", "SortBy")) ? byTime.reversed() : byTime);
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return Reply.ok("Success", list);
    }

    private static LocalDate day(String text, LocalDate fallback) {
        try {
            return text == null ? fallback : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            return fallback;
        }
    }

    /** JSON {ListType: REASON, ListId}: data {status, statusMsg, mobReasonListModel: [...]}. */
    static Reply reasons(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("cancelReasons")) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobReasonListModel", list);
        return Reply.ok("Success", data);
    }

    /** Form {ApptAllocationId, MRNO, LocationCode, IsVC, VCInfoId, ReasonId}: cancels the patient's appointment. */
    static Reply cancel(Call c) {
        String mrno = HomeApi.mrno(c);
        return mrno == null ? HomeApi.noPatient(c) : cancel(c, mrno);
    }

    static Reply guestCancel(Call c) {
        String owner = guest(c);
        return owner == null ? HomeApi.noPatient(c) : cancel(c, owner);
    }

    private static Reply cancel(Call c, String owner) {
        JsonObject row = appointment(c, owner, c.param("ApptAllocationId"));
        if (row == null || HomeApi.cancelled(row) || !HomeApi.when(row).isAfter(LocalDateTime.now())) {
            return Reply.fail(c.msg("This appointment can no longer be cancelled", "لم يعد بالإمكان إلغاء هذا الموعد"));
        }
        String reason = c.param("ReasonId");
        if (reason != null && c.store().find("cancelReasons", "reason_id", reason) == null) {
            return Reply.fail(c.msg("Please choose a reason for cancelling", "يرجى اختيار سبب الإلغاء"));
        }
        row.addProperty("appointmentStatus", "Cancelled");
        row.addProperty("appointmentStatusId", 3);
        if (reason != null) {
            row.addProperty("cancelReasonId", Integer.parseInt(reason));
        }
        return Reply.ok("Success", Reply.result(true, c.msg("Your appointment has been cancelled", "تم إلغاء موعدك")));
    }

    /** The owner's appointment with this id, or null. */
    static JsonObject appointment(Call c, String owner, String id) {
        JsonObject row = c.store().find("appointments", "apptAllocationId", id);
        return row != null && owner.equals(Store.text(row, "mrno")) ? row : null;
    }

    /**
     * JSON {MRNO, scheduleSettingsDtlsId, ReApptAllocationId, IsVc, ...}: moves the appointment to
     * the free slot and answers it (ViewAllAppointmentModel); a taken or past slot answers data null
     * with errorMessage.
     */
    static Reply reschedule(Call c) {
        String mrno = HomeApi.mrno(c);
        return mrno == null ? HomeApi.noPatient(c) : reschedule(c, mrno);
    }

    static Reply guestReschedule(Call c) {
        String owner = guest(c);
        return owner == null ? HomeApi.noPatient(c) : reschedule(c, owner);
    }

    private static Reply reschedule(Call c, String owner) {
        Store store = c.store();
        JsonObject row = appointment(c, owner, c.param("ReApptAllocationId"));
        if (row == null || HomeApi.cancelled(row) || !HomeApi.when(row).isAfter(LocalDateTime.now())) {
            return refuse(c.msg("This appointment can no longer be rescheduled", "لم يعد بالإمكان إعادة جدولة هذا الموعد"));
        }
        JsonObject slot = store.find("slots", "slotId", c.param("scheduleSettingsDtlsId"));
        if (slot == null) {
            return refuse(c.msg("Please choose a time slot", "يرجى اختيار موعد"));
        }
        LocalDateTime start = LocalDateTime.parse(Store.text(slot, "start"), HomeApi.UTC);
        if (!start.isAfter(LocalDateTime.now()) || taken(store, slot, start)) {
            return refuse(c.msg("This time slot is no longer available. Please choose another one.",
                    "هذا الموعد لم يعد متاحاً. يرجى اختيار موعد آخر."));
        }
        row.remove("dayOffset");
        row.remove("time");
        row.add("doctorId", slot.get("doctorId"));
        row.add("scheduleSettingsDtlsId", slot.get("slotId"));
        row.add("appointmentSlot", slot.get("slotId"));
        row.addProperty("allocationDate", Store.text(slot, "start"));
        row.addProperty("allocationDateUTC", Store.text(slot, "start"));
        row.add("duration", slot.get("minutes"));
        row.addProperty("sessionType", start.getHour() < 12 ? "Morning" : "Evening");
        row.addProperty("isVc", Integer.parseInt(c.paramOr("0", "IsVc")));
        row.addProperty("isRescheduled", true);
        JsonObject d = store.find("doctors", "doctorId", Store.text(slot, "doctorId"));
        if (d != null) {
            row.add("departmentId", d.get("departmentId"));
            row.addProperty("doctorName", Store.text(d, "doctorName"));
            row.remove("designation");
            row.remove("departmentName");
        }
        return Reply.ok(c.msg("Your appointment is rescheduled", "تمت إعادة جدولة موعدك"), HomeApi.appointmentView(c, row));
    }

    /** True when an active appointment holds the slot, or has its doctor at its time. */
    private static boolean taken(Store store, JsonObject slot, LocalDateTime start) {
        for (JsonElement e : store.table("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (HomeApi.cancelled(a)) {
                continue;
            }
            if (Store.text(slot, "slotId").equals(Store.text(a, "scheduleSettingsDtlsId"))
                    || Store.text(slot, "doctorId").equals(Store.text(a, "doctorId")) && start.equals(HomeApi.when(a))) {
                return true;
            }
        }
        return false;
    }

    private static Reply refuse(String message) {
        JsonObject out = Reply.envelope(false, message, null);
        out.addProperty("errorMessage", message);
        return Reply.json(out);
    }
}
