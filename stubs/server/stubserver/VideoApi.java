// Stand-in backend for the app: the patient's side of a video visit (joining the doctor's call,
// confirming, leaving, rejecting) and the record the doctor's side saves when a call ends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Works on the virtual rows (isVc 1) of the appointments table (seed/video.json): vcApptStatus
 * Pending (isShowConfirm: the patient is asked to confirm), Confirmed, InProgress (the doctor has
 * started the call), OnHold (the patient left or rejected the call), Completed; rejectedCalls
 * counts the calls the patient rejected or missed; calls holds what the doctor's side saved of
 * each call. A seed row with startsInMinutes gets allocationDate = now plus that (now if that is tomorrow), at start.
 * The video and chat tokens are the caller's identity (the stand-in Twilio services take a token
 * that is not a JWT as the identity): the MRN for the patient, the employee id for the doctor;
 * the room and the chat channel are named after the appointment.
 */
public final class VideoApi {

    private VideoApi() {
    }

    public static void register(StubServer s) {
        for (JsonElement e : s.store().table("appointments")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("startsInMinutes") && !row.has("allocationDate")) {
                LocalDateTime at = LocalDateTime.now().plusMinutes(row.get("startsInMinutes").getAsLong()).withSecond(0).withNano(0);
                if (!at.toLocalDate().equals(LocalDate.now())) {
                    at = LocalDateTime.now().withSecond(0).withNano(0); // a call of today's: near midnight it starts now
                }
                row.addProperty("allocationDate", at.toString());
            }
        }
        s.on("/api/Appointment/MOB_UpdateVCAppointmentStatus", VideoApi::updateStatus);
        s.on("/api/Appointment/Mob_PatientRejectedCall", VideoApi::rejected);
        s.on("/api/Appointment/MOB_SaveVCAppointmentDetail", VideoApi::saveCall);
    }

    /** The signed-in patient's virtual appointment with this id, or null. */
    private static JsonObject patientVc(Call c) {
        String mrno = HomeApi.mrno(c);
        JsonObject row = c.store().find("appointments", "apptAllocationId", c.param("ApptAllocationId"));
        if (mrno == null || row == null || !mrno.equals(Store.text(row, "mrno")) || !"1".equals(Store.text(row, "isVc"))
                || HomeApi.cancelled(row)) {
            return null;
        }
        return row;
    }

    private static Reply notFound(Call c) {
        return Reply.fail(c.msg("Appointment not found", "الموعد غير موجود"));
    }

    /**
     * MOB_StartVcAppointment for a patient (DoctorApi.startVc hands it over): form
     * {ApptAllocationId, LocationCode, VCInfoId, ApptStatus, IsDoctor "false", EmpId, MRNO}:
     * the patient joins the call the doctor has started, today; data {status, statusMsg,
     * chatDetail {chatToken, channelSid}, videoDetail {videoToken, roomSid}}.
     */
    static Reply start(Call c) {
        JsonObject row = patientVc(c);
        if (row == null) {
            return notFound(c);
        }
        if (!"InProgress".equalsIgnoreCase(Store.text(row, "vcApptStatus"))) {
            return Reply.fail(c.msg("The doctor has not started the consultation yet", "لم يبدأ الطبيب الاستشارة بعد"));
        }
        if (!LocalDate.now().equals(HomeApi.when(row).toLocalDate())) {
            return Reply.fail(c.msg("This consultation is not today", "هذه الاستشارة ليست اليوم"));
        }
        String id = Store.text(row, "apptAllocationId");
        String mrno = Store.text(row, "mrno");
        row.addProperty("patientJoinedAt", LocalDateTime.now().toString());
        JsonObject chat = new JsonObject();
        chat.addProperty("chatToken", mrno);
        chat.addProperty("channelSid", Store.text(row, "channelSid") == null ? "CH" + id : Store.text(row, "channelSid"));
        JsonObject video = new JsonObject();
        video.addProperty("videoToken", mrno);
        video.addProperty("roomSid", Store.text(row, "roomSid") == null ? "RM" + id : Store.text(row, "roomSid"));
        JsonObject data = Reply.result(true, c.msg("Joining the consultation", "جارٍ الانضمام إلى الاستشارة"));
        data.add("chatDetail", chat);
        data.add("videoDetail", video);
        return Reply.ok("Success", data);
    }

    /**
     * Form {ApptAllocationId, LocationCode, ApptStatus, VCInfoId, MRNO, EmpId}: the patient
     * confirms a Pending appointment (Confirmed) or leaves a call in progress (OnHold).
     */
    static Reply updateStatus(Call c) {
        JsonObject row = patientVc(c);
        if (row == null) {
            return notFound(c);
        }
        String to = c.paramOr("", "ApptStatus");
        String from = Store.text(row, "vcApptStatus");
        if ("Confirmed".equalsIgnoreCase(to) && "Pending".equalsIgnoreCase(from)) {
            row.addProperty("vcApptStatus", "Confirmed");
            row.addProperty("isShowConfirm", false);
            return Reply.ok("Success", Reply.result(true, c.msg("Your availability is confirmed", "تم تأكيد حضورك")));
        }
        if ("OnHold".equalsIgnoreCase(to) && "InProgress".equalsIgnoreCase(from)) {
            row.addProperty("vcApptStatus", "OnHold");
            return Reply.ok("Success", Reply.result(true, c.msg("You left the consultation", "غادرت الاستشارة")));
        }
        return Reply.fail(c.msg("The appointment cannot change from " + from + " to " + to,
                "لا يمكن تغيير حالة الموعد"));
    }

    /** Form {ApptAllocationId, MRNO}: the patient rejected or missed the doctor's call. */
    static Reply rejected(Call c) {
        JsonObject row = patientVc(c);
        if (row == null) {
            return notFound(c);
        }
        if (!"InProgress".equalsIgnoreCase(Store.text(row, "vcApptStatus"))) {
            return Reply.fail(c.msg("There is no call to reject", "لا توجد مكالمة لرفضها"));
        }
        row.addProperty("vcApptStatus", "OnHold");
        row.addProperty("rejectedCalls", row.has("rejectedCalls") ? row.get("rejectedCalls").getAsInt() + 1 : 1);
        return Reply.ok("Success", Reply.result(true, c.msg("The doctor has been told", "تم إبلاغ الطبيب")));
    }

    /**
     * Form {VCInfoId, LocationCode, ChannelId, RoomId, then StartDate and EndDate, or
     * ApptAllocationId, MRNO and IsFromReject (2: the doctor rejected), and MobVCChatDetails (JSON
     * [{Message, ChatDate, Type, UserId}])}: the signed-in doctor's call on this appointment
     * ended; it is kept in the row's calls and the appointment is OnHold until completed.
     */
    static Reply saveCall(Call c) {
        JsonObject user = c.user();
        JsonObject row = c.param("ApptAllocationId") != null
                ? c.store().find("appointments", "apptAllocationId", c.param("ApptAllocationId"))
                : c.store().find("appointments", "vcInfoId", c.param("VCInfoId"));
        if (user == null || row == null || Store.text(user, "doctorId") == null
                || !Store.text(user, "doctorId").equals(Store.text(row, "doctorId"))) {
            return notFound(c);
        }
        JsonObject call = new JsonObject();
        call.addProperty("roomId", c.param("RoomId"));
        call.addProperty("channelId", c.param("ChannelId"));
        call.addProperty("startDate", c.param("StartDate"));
        call.addProperty("endDate", c.param("EndDate"));
        call.addProperty("rejectedByDoctor", "2".equals(c.param("IsFromReject")));
        String chats = c.param("MobVCChatDetails");
        call.add("chat", chats == null ? new JsonArray() : JsonParser.parseString(chats).getAsJsonArray());
        if (!row.has("calls")) {
            row.add("calls", new JsonArray());
        }
        row.getAsJsonArray("calls").add(call);
        if (!"Completed".equalsIgnoreCase(Store.text(row, "vcApptStatus"))) {
            row.addProperty("vcApptStatus", "OnHold");
        }
        return Reply.ok("Success", Reply.result(true, c.msg("The call has been saved", "تم حفظ المكالمة")));
    }
}
