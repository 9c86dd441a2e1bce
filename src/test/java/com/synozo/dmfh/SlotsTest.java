/*
 * Drives the booking screens that list slots in other ways than the plain search: the nearest-slot
 * list, a clinic's slots while rescheduling, and the walk-in schedule. Each test signs in as
 * patient 100001 and uses the helpers nearestSlots or clinicSlots to reach a slot screen. It then
 * clicks through the UI and checks the rows in the stub server's store, always reading them under
 * the store's lock. nearestSlots records seededUpcoming, which a later assertion compares against.
 * The static reschedule flag is reset there because tests share one JVM.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorNearestSlotActivity;
import com.synozo.dmfh.ui.DoctorSlotActivity;
import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.ServiceAppointmentActivity;
import com.synozo.dmfh.ui.SettingsActivity;
import com.synozo.dmfh.ui.fragment.DoctorsNearestSlotFragment;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.HomeApi;

/** The booking's other slot screens: nearest slots, the clinic's slots on a reschedule, the walk-in schedule. */
public class SlotsTest extends AppTest {
    /**
     * Matched exactly, through contentEquals, against the visible doctor-name views on the slot
     * screens and the confirmation screen.
     */
    private static final String KHALID = "Dr. Khalid Alotaibi";
    private static final String HUDA = "Dr. Huda Alqahtani";
    /**
     * Escaped strings used only once the app runs in the second language, and compared verbatim
     * with the shown text.
     */
    private static final String KHALID_AR = "\u062f. \u062e\u0627\u0644\u062f \u0627\u0644\u0639\u062a\u064a\u0628\u064a";
    private static final String CARDIOLOGY_AR = "\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u0642\u0644\u0628";
    /** The patient's upcoming appointments before the test books. */
    private int seededUpcoming;

    /**
     * Books the first visible slot of KHALID and finds the stored row by the slot id the activity
     * keeps in its static scheduleDtlsId. It then reloads the same list and checks that this id is
     * gone from every doctor's slots.
     */
    @Test
    public void nearestSlotIsBookedFromHomeAndThenGone() {
        DoctorNearestSlotActivity nearest = nearestSlots();
        View khalid = fragmentOf(nearest, KHALID);
        assertNotNull(fragmentOf(nearest, HUDA));
        View slot = firstSlot(khalid);
        // Read before the click so it can be compared with the time the confirmation screen shows.
        String time = text(slot, R.id.tv_time_details);
        slot.performClick();
        nearest.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        book(confirm);
        waitUntil("the booking", () -> confirm.findViewById(R.id.layoutappointmentConfirmed).getVisibility() == View.VISIBLE);

        // The slot id is read from the activity's static field, which is set when a slot is
        // chosen.
        JsonObject booked = appointmentIn(DoctorNearestSlotActivity.scheduleDtlsId);
        assertEquals("100001", booked.get("mrno").getAsString());
        assertEquals("1", booked.get("doctorId").getAsString());
        assertEquals(KHALID, text(confirm, R.id.textDrNameConfirmed));
        assertEquals(time, text(confirm, R.id.textconfirmTime));

        // Relaunching with the original intent makes the screen ask the server again, so the list
        // reflects the booking.
        DoctorNearestSlotActivity again = launch(DoctorNearestSlotActivity.class, nearest.getIntent());
        waitUntil("the nearest slots again", () -> fragmentOf(again, KHALID) != null);
        List<Integer> shown = new ArrayList<>();
        // Each doctor fragment carries its model in its arguments under "EXTRA_MESSAGE", so the
        // shown ids come from what the fragments were given.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof DoctorsNearestSlotFragment)) {
                continue;
            }
            BookAppointmentDoctorSlotModel doctor = (BookAppointmentDoctorSlotModel) f.requireArguments().getSerializable("EXTRA_MESSAGE");
            doctor.getDateSlots().forEach(d -> d.getSlots().forEach(c -> shown.add(c.getScheduleSettingsDtlsId())));
        }
        // Without this check, an empty list would make the next assertion pass without testing
        // anything.
        assertFalse(shown.isEmpty());
        assertFalse(shown.contains(Integer.valueOf(DoctorNearestSlotActivity.scheduleDtlsId)));
    }

    /**
     * Next is not blocked on this screen, so the refusal comes from the server as a toast. The
     * confirmed layout stays hidden, and the patient keeps only the appointments counted before
     * the test.
     */
    @Test
    public void nearestNextWithoutSlotIsRefusedByServer() {
        DoctorNearestSlotActivity nearest = nearestSlots();
        nearest.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        book(confirm);
        waitUntil("the server's refusal", () -> "Please choose a time slot".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, confirm.findViewById(R.id.layoutappointmentConfirmed).getVisibility());
        assertEquals(seededUpcoming, mine().size());
    }

    @Test
    public void upcomingAppointmentIsRescheduledThroughClinicSlots() {
        // Starts from tomorrow, so a test run on a Monday uses the Monday a week later. For
        // example, Wednesday goes to Thursday, then forward four more days to Monday.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() != DateTimeConstants.MONDAY) {
            day = day.plusDays(1);
        }
        DoctorSlotActivity slots = clinicSlots(day);
        // Next stays disabled until a slot is picked.
        assertFalse(slots.findViewById(R.id.btnNext).isEnabled());
        View huda = fragmentOf(slots, HUDA);
        assertNotNull(fragmentOf(slots, KHALID));
        firstSlot(huda).performClick();
        assertTrue(slots.findViewById(R.id.btnNext).isEnabled());
        slots.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        book(confirm);
        waitUntil("the reschedule", () -> confirm.findViewById(R.id.layoutappointmentConfirmed).getVisibility() == View.VISIBLE);

        // Appointment 9504 is the one clinicSlots opened, so rescheduling must move that same
        // record to doctor 4. The date is written in the store as dd-MM-yyyy followed by 10:00:00,
        // the time of HUDA's first slot that day.
        JsonObject moved = appointment("9504");
        assertEquals("4", moved.get("doctorId").getAsString());
        assertEquals(day.toString("dd-MM-yyyy") + " 10:00:00", moved.get("allocationDate").getAsString());
        assertEquals("Booked", moved.get("appointmentStatus").getAsString());
    }

    /**
     * On Saturdays HUDA has no bookable slots, only a visible walk-in link that opens a dialog
     * with the clinic's walk-in hours.
     */
    @Test
    public void walkInDayShowsServersWalkInTimes() {
        LocalDate saturday = LocalDate.now().plusDays(1);
        while (saturday.getDayOfWeek() != DateTimeConstants.SATURDAY) {
            saturday = saturday.plusDays(1);
        }
        DoctorSlotActivity slots = clinicSlots(saturday);
        View huda = fragmentOf(slots, HUDA);
        assertNull(firstSlotOrNull(huda));
        View walkIn = find(huda, v -> v.getId() == R.id.tvWalkInAvailableSlotClinic && v.isShown());
        assertNotNull(walkIn);
        walkIn.performClick();
        // The latest dialog may still be an earlier one, so the wait also requires the walk-in
        // list to be present.
        waitUntil("the walk-in schedule", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvWalkingFragmentDialog) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(slots.getString(R.string.clinic_schedule) + "\n " + slots.getString(R.string.at) + " Riyadh Main Hospital",
                text(dialog.getWindow().getDecorView(), R.id.tvWalkingTitle));
        RecyclerView days = dialog.findViewById(R.id.rvWalkingFragmentDialog);
        // One row only, for the chosen day. Its date is formatted in English as dd MMM yyyy after
        // the day name.
        assertEquals(1, TimelineTest.count(days));
        View row = TimelineTest.row(days, 0);
        assertEquals("Saturday | " + saturday.toString("dd MMM yyyy", Locale.ENGLISH), text(row, R.id.tvWalkingSlotRowDateDay));
        assertEquals("05:00 PM\u200E" + slots.getString(R.string.to) + "\u200E08:00 PM", text(row, R.id.tvWalkingSlotRowTimeSlots));
    }

    @Test
    public void arabicMorningSlotIsAskedAsMorning() {
        // Switches the app language through Settings, then books in cardiology under the escaped
        // clinic name.
        SettingsActivity settings = SettingsTest.settings(signIn("100001", "Patient123", PatientHomeScreenActivity.class));
        waitUntil("the language row", () -> withText(settings.getWindow().getDecorView(), settings.getString(R.string.change_language)) != null);
        rowOf(withText(settings.getWindow().getDecorView(), settings.getString(R.string.change_language))).performClick();
        View languages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil("Arabic", () -> withText(languages, "Arabic") != null);
        View arabic = withText(languages, "Arabic");
        (arabic.hasOnClickListeners() ? arabic : rowOf(arabic)).performClick();
        PatientHomeScreenActivity home = next(PatientHomeScreenActivity.class);
        home.findViewById(R.id.layoutBookAppointment).performClick();
        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        book.findViewById(R.id.imgtick).performClick();
        book.findViewById(R.id.btnNext).performClick();
        openUntilListed(book, R.id.clinicLayout, R.id.clinicSpecil_rcv, CARDIOLOGY_AR);
        Dialog clinics = ShadowDialog.getLatestDialog();
        rowOf(withText(clinics.getWindow().getDecorView(), CARDIOLOGY_AR)).performClick();
        clinics.findViewById(R.id.save_btn).performClick();
        book.findViewById(R.id.btnSearch).performClick();
        DoctorSlotActivity slots = next(DoctorSlotActivity.class);
        waitUntil("Dr. Khalid's slots", () -> fragmentOf(slots, KHALID_AR) != null);
        View khalid = fragmentOf(slots, KHALID_AR);
        // Tomorrow: his clinic opens at 09:00 every day.
        khalid.findViewById(R.id.iv_next_time_slot).performClick();
        // The arrow moves the fragment to the next day behind a loading dialog. The wait ends only
        // once that dialog is gone and a slot is visible.
        waitUntil("tomorrow's slots", () -> !ShadowDialog.getLatestDialog().isShowing() && firstSlotOrNull(khalid) != null);
        View slot = firstSlot(khalid);
        String time = text(slot, R.id.tv_time_details);
        // A morning slot is needed so that the question can be checked for the escaped suffix in
        // place of AM.
        assertTrue(time, time.endsWith("AM"));
        slot.performClick();
        slots.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        // Confirm is pressed but the question is not answered, so nothing is booked; only the
        // dialog's message is read.
        confirm.findViewById(R.id.btnConfirmBook).performClick();
        String asked = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(asked, asked.contains(time.replace("AM", "\u0635")));
    }

    /**
     * On a Thursday HUDA has slots and the more-slots button shows; moving to the next day leaves
     * no slots and hides the button.
     */
    @Test
    public void moreSlotsButtonGoesOnADayWithoutSlots() {
        LocalDate thursday = LocalDate.now().plusDays(1);
        while (thursday.getDayOfWeek() != DateTimeConstants.THURSDAY) {
            thursday = thursday.plusDays(1);
        }
        DoctorSlotActivity slots = clinicSlots(thursday);
        View huda = fragmentOf(slots, HUDA);
        assertNotNull(firstSlotOrNull(huda));
        assertEquals(View.VISIBLE, huda.findViewById(R.id.btn_moreslots_booking).getVisibility());
        // She has no clinic on Fridays.
        showDay(huda, thursday.plusDays(1));
        assertNull(firstSlotOrNull(huda));
        assertEquals(View.GONE, huda.findViewById(R.id.btn_moreslots_booking).getVisibility());
    }

    /** Home -> Book appointment -> Next -> the nearest-slot box -> Cardiology -> Search. */
    private DoctorNearestSlotActivity nearestSlots() {
        // Static: a reschedule started by an earlier test in this JVM leaves it set, as a new process would not.
        FindDoctorNewAppointmentActivity1.checkIsReschedule = false;
        // Each call signs in afresh, so every test starts from the home screen.
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Counted before anything is booked, for the refusal test to compare against.
        seededUpcoming = mine().size();
        home.findViewById(R.id.layoutBookAppointment).performClick();
        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        book.findViewById(R.id.imgtick).performClick();
        book.findViewById(R.id.btnNext).performClick();
        // Selects nearest-slot mode; Search stays disabled until a clinic is chosen.
        book.findViewById(R.id.imgRoundNearest).performClick();
        assertFalse(book.findViewById(R.id.btnSearch).isEnabled());
        chooseCardiology(book);
        // Dr. Khalid's slots start on the hour and half hour: one shown in the minute before could start before it is booked.
        waitUntil("the minute before a slot to pass", () -> java.time.LocalTime.now().getMinute() % 30 != 29);
        book.findViewById(R.id.btnSearch).performClick();
        DoctorNearestSlotActivity nearest = next(DoctorNearestSlotActivity.class);
        // The list loads asynchronously, so the helper returns only after KHALID's fragment is
        // shown.
        waitUntil("the nearest slots", () -> fragmentOf(nearest, KHALID) != null);
        return nearest;
    }

    /** The upcoming appointment with Dr. Khalid -> Reschedule -> Cardiology, all doctors -> the day -> Search. */
    private DoctorSlotActivity clinicSlots(LocalDate day) {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Opens the appointments card from home to reach the upcoming list.
        TimelineTest.openCard(home, R.string.appointment);
        ServiceAppointmentActivity list = next(ServiceAppointmentActivity.class);
        RecyclerView upcoming = list.findViewById(R.id.rcv_upcoming_appointment);
        List<JsonObject> rows = mine();
        // Rows are clicked by index, so the list must first hold as many rows as the store
        // returns.
        waitUntil("the upcoming list", () -> TimelineTest.count(upcoming) == rows.size());
        int position = 0;
        // Finds 9504 by its position in the store's order, which the clicked row is taken to
        // match. If 9504 is absent, get runs past the end and throws IndexOutOfBoundsException.
        while (rows.get(position).get("apptAllocationId").getAsInt() != 9504) {
            position++;
        }
        TimelineTest.row(upcoming, position).findViewById(R.id.activity_landing).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        // Reschedule is pressed only after the appointment's details have loaded.
        waitUntil("the appointment", () -> text(confirm, R.id.txtConfirmAppointmentDocName).equals(KHALID));
        confirm.findViewById(R.id.textReschedule).performClick();

        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        chooseCardiology(book);
        // In reschedule mode, choosing a clinic leaves the doctor as all doctors and hides the
        // doctor list.
        assertEquals(book.getString(R.string.text_all_doctors), text(book, R.id.getDoctorName));
        assertEquals(View.GONE, book.findViewById(R.id.special_dr_rcv).getVisibility());
        pickDay(book, day);
        book.findViewById(R.id.btnSearch).performClick();
        DoctorSlotActivity slots = next(DoctorSlotActivity.class);
        waitUntil("the clinic's doctors", () -> fragmentOf(slots, HUDA) != null && fragmentOf(slots, KHALID) != null);
        // Only HUDA's fragment is moved to the day; KHALID's stays on whatever it shows first.
        showDay(fragmentOf(slots, HUDA), day);
        return slots;
    }

    /**
     * Chooses Cardiology in the picker, saves, and checks that the clinic label reflects the
     * choice.
     */
    static void chooseCardiology(FindDoctorNewAppointmentActivity1 book) {
        openUntilListed(book, R.id.clinicLayout, R.id.clinicSpecil_rcv, "Cardiology");
        Dialog clinics = ShadowDialog.getLatestDialog();
        rowOf(withText(clinics.getWindow().getDecorView(), "Cardiology")).performClick();
        clinics.findViewById(R.id.save_btn).performClick();
        assertEquals("Cardiology", text(book, R.id.textView_clinicType));
    }

    /** Opens the picker until its list (which shows what the screen's request has brought so far) holds the name. */
    static void openUntilListed(FindDoctorNewAppointmentActivity1 book, int opener, int list, String name) {
        // On each poll: if the latest dialog is the picker and lists the name, the wait ends.
        // Otherwise that picker is dismissed and the opener is clicked again. The list shows only
        // what the screen's request has returned so far, so several openings may be needed.
        waitUntil(name + " in the picker", () -> {
            Dialog open = ShadowDialog.getLatestDialog();
            if (open != null && open.findViewById(list) != null) {
                if (withText(open.getWindow().getDecorView(), name) != null) {
                    return true;
                }
                open.dismiss();
            }
            book.findViewById(opener).performClick();
            return false;
        });
    }

    /**
     * Presses confirm, then the positive button of the question dialog. The cast fails if the
     * latest dialog is not an AlertDialog.
     */
    private static void book(ConfirmAppointmentActivity confirm) {
        confirm.findViewById(R.id.btnConfirmBook).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The stub server writes the store from its own threads, so reads hold the store's lock.
     */
    private List<JsonObject> mine() {
        synchronized (server.store()) {
            return HomeApi.upcoming(server.store(), "100001");
        }
    }

    private JsonObject appointment(String id) {
        synchronized (server.store()) {
            // Copied inside the lock so that later server writes cannot change the returned
            // object.
            return server.store().find("appointments", "apptAllocationId", id).deepCopy();
        }
    }

    /** The patient's appointment in that slot. */
    private JsonObject appointmentIn(String slotId) {
        // Rows without the key are skipped, and the first row whose id, as a string, equals slotId
        // is returned. If no row matches, the test fails.
        synchronized (server.store()) {
            for (JsonElement e : server.store().table("appointments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("scheduleSettingsDtlsId") && slotId.equals(a.get("scheduleSettingsDtlsId").getAsString())) {
                    return a.deepCopy();
                }
            }
        }
        throw new AssertionError("no appointment in slot " + slotId);
    }

    /** The slot fragment (a child of addViewLinear) showing the doctor, or null. */
    static View fragmentOf(Activity a, String doctor) {
        // Takes the first visible name view under addViewLinear with exactly this text. It then
        // climbs parents until the view's parent is addViewLinear, so the direct child holding the
        // doctor is returned, or null if no name matched.
        View name = find(a.findViewById(R.id.addViewLinear), v -> v.getId() == R.id.tv_doctor_name && v.isShown()
                && doctor.contentEquals(((TextView) v).getText()));
        while (name != null && ((View) name.getParent()).getId() != R.id.addViewLinear) {
            name = (View) name.getParent();
        }
        return name;
    }

    /**
     * Fails the test when the fragment shows no slot.
     */
    private static View firstSlot(View fragment) {
        View slot = firstSlotOrNull(fragment);
        assertNotNull(slot);
        return slot;
    }

    private static View firstSlotOrNull(View fragment) {
        // Only shown slot views count, so slots of a day not on screen are ignored, and a day
        // without slots gives null.
        return find(fragment, v -> v.getId() == R.id.ll_time_slot && v.isShown());
    }
}
