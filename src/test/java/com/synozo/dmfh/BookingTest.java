/*
 * Drives the patient booking flow end to end through Robolectric screens against the test server.
 * slotScreen walks from the splash screen through the Cardiology search, the doctor's profile,
 * sign-in and the booking calendar to the slot screen, and every test starts there. slotScreen
 * also sets the picked and slotSearch fields, so it must run before a test reads them or replays
 * the search. appointmentOf reads the server's appointments table under the store's lock and
 * matches rows on the static DoctorAllSlotActivity.scheduleDtlsId. The static helpers slotsOn,
 * book and firstSlotOrNull are package-visible.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorAllSlotActivity;
import com.synozo.dmfh.ui.FindDoctorActivity;
import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.FindDoctorProfileActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** Find a doctor, open the profile, pick a date and a free slot, and book it. */
public class BookingTest extends AppTest {
    /**
     * Rows in the search list are found by this exact text, and the slot screen and booking screen
     * are checked against it.
     */
    private static final String DOCTOR = "Dr. Khalid Alotaibi";
    private static final String HUDA = "Dr. Huda Alqahtani";
    /**
     * Computed once when JUnit creates the test instance, so every date assertion in one test uses
     * the same day.
     */
    private final LocalDate day = LocalDate.now().plusDays(1);
    /** The day picked in the booking calendar: the day, or the calendar's last day when it lists no later one. */
    private LocalDate picked;
    /** The search the booking screen sent to the slot screen, to run it again. */
    private Intent slotSearch;

    @Test
    public void patientFindsDoctorAndReachesSlotsForChosenDate() {
        // The selected-date label is checked against picked, which may fall short of day. The
        // doctor fragment is checked against day, because slotsOn moves the fragment onto it.
        DoctorAllSlotActivity slots = slotScreen();
        // The day of month is unpadded and the month padded, so the ninth of a month reads 9/
        // followed by a two-digit month.
        assertTrue(text(slots, R.id.textSelectedDate).contains(picked.toString("d/MM/yyyy")));
        View fragment = slots.findViewById(R.id.addViewLinear1);
        assertEquals(DOCTOR, text(fragment, R.id.tv_doctor_name));
        assertEquals(day.toString("dd MMMM yyyy", Locale.ENGLISH), text(fragment, R.id.tv_doctor_slot_date));
        // The first shown slot must be 09:00 AM, and patientBooksFreeSlotAndItLeavesTheDay relies
        // on this being the slot book takes.
        assertEquals("09:00 AM", text(firstSlot(slots), R.id.tv_time_details));
    }

    @Test
    public void patientBooksFreeSlotAndItLeavesTheDay() {
        // Calendar permissions are granted before booking because the test then reads the calendar
        // event insert from the shadow content resolver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ConfirmAppointmentActivity confirm = book(slotScreen());

        // 100001 is the patient number typed at sign-in in slotScreen.
        JsonObject booked = appointmentOf("100001");
        assertEquals("1", booked.get("doctorId").getAsString());
        // The server keeps the slot as dd-MM-yyyy plus the 09:00:00 start of the first slot that
        // book clicked.
        assertEquals(day.toString("dd-MM-yyyy") + " 09:00:00", booked.get("allocationDate").getAsString());
        assertEquals(booked.get("tokenNo").getAsString(), text(confirm, R.id.textTokennumber));
        List<ShadowContentResolver.InsertStatement> events = shadowOf(confirm.getContentResolver()).getInsertStatements();
        // Only the last insert is read, so any earlier inserts in the same test do not affect the
        // check.
        ContentValues event = events.get(events.size() - 1).getContentValues();
        assertEquals("Appointment with " + DOCTOR, event.getAsString(CalendarContract.Events.TITLE));
        // duration is in minutes: a 30-minute appointment must give an event whose end minus start
        // is 30 × 60000 = 1,800,000 ms.
        assertEquals(booked.get("duration").getAsLong() * 60000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        // A non-empty calendar-event entry must be stored in preferences under the appointment's
        // allocation id.
        assertFalse(new MyPreferences(confirm).getCalEvent(booked.get("apptAllocationId").getAsString()).isEmpty());

        // Relaunching the slot screen with the copied intent repeats the original search, so the
        // list reloads from the server and the booked 09:00 slot must no longer be first.
        DoctorAllSlotActivity again = slotsOn(launch(DoctorAllSlotActivity.class, slotSearch), day);
        // 09:30 is held by another patient's seeded appointment (seed/doctor.json).
        assertEquals("10:00 AM", text(firstSlot(again), R.id.tv_time_details));
    }

    @Test
    public void slotTakenMeanwhileShowsServerMessage() {
        // Another patient's booked appointment is added to the same slot after the confirm screen
        // opens but before Book is pressed, so the server must refuse the booking.
        DoctorAllSlotActivity slots = slotScreen();
        firstSlot(slots).performClick();
        slots.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        // The server also reads this store while it answers requests, so it is changed under the
        // store's lock, as appointmentOf reads it.
        synchronized (server.store()) {
            JsonObject other = new JsonObject();
            other.addProperty("mrno", "100002");
            // The slot id is taken from DoctorAllSlotActivity after the first slot was clicked, so
            // the rival row sits on exactly the slot being booked.
            other.addProperty("scheduleSettingsDtlsId", DoctorAllSlotActivity.scheduleDtlsId);
            other.addProperty("appointmentStatus", "Booked");
            server.store().table("appointments").add(other);
        }
        confirm.findViewById(R.id.btnConfirmBook).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The wait ends only when the exact refusal text has been shown as a toast.
        waitUntil("the server's refusal", () -> ShadowToast.shownToastCount() > 0 && ShadowToast.showedToast(
                "This time slot is no longer available. Please choose another one."));
        // After the refusal, the confirmation layout stays hidden and patient 100001 has no
        // appointment on that slot.
        assertEquals(View.GONE, confirm.findViewById(R.id.layoutappointmentConfirmed).getVisibility());
        assertEquals(null, appointmentOf("100001"));
    }

    /** After booking Dr. Khalid, Dr. Huda chosen in the booking screen's picker is searched, again after going back, and booked. */
    @Test
    public void twoDoctorsAreBookedInOneSession() {
        // The first booking goes to Dr. Khalid (doctorId 1). Home is then tapped to start the
        // second booking from the patient home screen.
        book(slotScreen()).findViewById(R.id.btnHome).performClick();
        assertEquals("1", appointmentOf("100001").get("doctorId").getAsString());
        next(PatientHomeScreenActivity.class).findViewById(R.id.layoutBookAppointment).performClick();
        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        book.findViewById(R.id.imgtick).performClick();
        book.findViewById(R.id.btnNext).performClick();
        SlotsTest.chooseCardiology(book);
        SlotsTest.openUntilListed(book, R.id.doctorLayout, R.id.clinicDoctor_rcv, HUDA);
        Dialog doctors = ShadowDialog.getLatestDialog();
        // The picker row holding Dr. Huda's name is tapped, and the picker's save button applies
        // the choice to the booking screen.
        rowOf(withText(doctors.getWindow().getDecorView(), HUDA)).performClick();
        doctors.findViewById(R.id.save_btn_appointment).performClick();
        assertEquals(HUDA, text(book, R.id.getDoctorName));
        // Dr. Huda sees patients Sunday to Thursday (seed/booking.json).
        LocalDate weekday = day;
        // Friday and Saturday are skipped, so if tomorrow is a Friday, weekday moves two days on
        // to Sunday.
        while (weekday.getDayOfWeek() == DateTimeConstants.FRIDAY || weekday.getDayOfWeek() == DateTimeConstants.SATURDAY) {
            weekday = weekday.plusDays(1);
        }
        pickDay(book, weekday);
        // The first search is opened and left with back, and the search is then run again, so
        // booking also proves a repeat search after going back reaches Dr. Huda's slots.
        hudasSlots(book, weekday).onBackPressed();
        ConfirmAppointmentActivity second = book(hudasSlots(book, weekday));
        // appointmentOf now matches the slot id left by the second slot screen, and that
        // appointment must carry Dr. Huda's doctorId 4.
        assertEquals("4", appointmentOf("100001").get("doctorId").getAsString());
        assertEquals(HUDA, text(second, R.id.textDrNameConfirmed));
    }

    /**
     * Runs the search and asserts the slot screen shows Dr. Huda, so a wrong doctor fails here and
     * not later at booking.
     */
    private static DoctorAllSlotActivity hudasSlots(FindDoctorNewAppointmentActivity1 book, LocalDate day) {
        book.findViewById(R.id.btnSearch).performClick();
        DoctorAllSlotActivity slots = slotsOn(next(DoctorAllSlotActivity.class), day);
        assertEquals(HUDA, text(slots, R.id.tv_doctor_name));
        return slots;
    }

    /**
     * Welcome -> Find a doctor -> Cardiology -> the doctor's profile -> sign in from the booking
     * prompt -> Book -> the chosen day -> the slot screen.
     */
    @SuppressWarnings("unchecked")
    private DoctorAllSlotActivity slotScreen() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_find_doctor).performClick();
        FindDoctorActivity find = next(FindDoctorActivity.class);
        // Dr. Mona's row shows in the unfiltered list. Waiting for it first lets its later
        // disappearance prove that the Cardiology filter was applied.
        waitUntil("all doctors", () -> withText(find.getWindow().getDecorView(), "Dr. Mona Alshehri") != null);
        find.findViewById(R.id.choose_clinic_layout).performClick();
        Dialog clinics = ShadowDialog.getLatestDialog();
        waitUntil("the clinics", () -> withText(clinics.getWindow().getDecorView(), "Cardiology") != null);
        rowOf(withText(clinics.getWindow().getDecorView(), "Cardiology")).performClick();
        clinics.findViewById(R.id.save_btn).performClick();
        waitUntil("the cardiologists", () -> withText(find.getWindow().getDecorView(), "Dr. Mona Alshehri") == null);
        assertEquals("Cardiology", text(find, R.id.textView_clinicType));
        assertNotNull(withText(find.getWindow().getDecorView(), HUDA));
        rowOf(withText(find.getWindow().getDecorView(), DOCTOR)).performClick();

        FindDoctorProfileActivity profile = next(FindDoctorProfileActivity.class);
        waitUntil("the profile", () -> text(profile, R.id.textView_about_us).length() > 0);
        assertEquals(DOCTOR, text(profile, R.id.textview_name));
        profile.findViewById(R.id.book_appointment_layout).performClick();
        // Booking from the profile before sign-in shows a prompt, and its login button opens the
        // sign-in screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        Activity login = next(Patient_Login_Activity.class);
        ((TextView) login.findViewById(R.id.editLoginUserName)).setText("100001");
        ((TextView) login.findViewById(R.id.editLoginPassword)).setText("Patient123");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        // Success is read from the started-activity queue, where the home screen's intent is
        // peeked and never launched.
        waitUntil("the sign-in", () -> {
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return home != null && PatientHomeScreenActivity.class.getName().equals(home.getComponent().getClassName());
        });
        // The home intent is removed from the queue so it is not taken as the next screen, and the
        // profile stays the screen tapped below.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The profile's Book button is tapped again, now signed in, and this time opens the
        // booking screen.
        profile.findViewById(R.id.book_appointment_layout).performClick();
        FindDoctorNewAppointmentActivity1 book = next(FindDoctorNewAppointmentActivity1.class);
        assertEquals(DOCTOR, text(book, R.id.getDoctorName));
        // The day pickDay actually selected is kept for the date label check in
        // patientFindsDoctorAndReachesSlotsForChosenDate.
        picked = pickDay(book, day);
        book.findViewById(R.id.btnSearch).performClick();

        // The slot screen's intent is peeked before next takes it, so its extras can be copied.
        waitUntil("the slot screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Both the intent and its doctorListParam map are copied, so the replayed search keeps the
        // values present at this moment.
        slotSearch = new Intent(search).putExtra("doctorListParam",
                new java.util.HashMap<>((java.util.Map<String, String>) search.getSerializableExtra("doctorListParam")));
        return slotsOn(next(DoctorAllSlotActivity.class), day);
    }

    /** The slot screen on the day (moved on to it where the calendar stopped short), once its slots show. */
    static DoctorAllSlotActivity slotsOn(DoctorAllSlotActivity slots, LocalDate day) {
        ViewGroup doctor = slots.findViewById(R.id.addViewLinear1);
        // Waits for the doctor fragment before showDay, which works on that fragment's views. It
        // then waits again for a visible slot after the day is shown.
        waitUntil("the doctor's slots", () -> doctor.getChildCount() > 0);
        showDay(doctor, day);
        waitUntil("the slots", () -> firstSlotOrNull(slots) != null);
        return slots;
    }

    /** Books the slot screen's first free slot and waits for the confirmation. */
    private static ConfirmAppointmentActivity book(DoctorAllSlotActivity slots) {
        return book(slots, firstSlot(slots));
    }

    /** Books the slot on the slot screen and waits for the confirmation. */
    static ConfirmAppointmentActivity book(Activity slots, View slot) {
        // The slot is tapped first so Next has a selection. The confirm screen's Book button then
        // opens an alert whose positive button sends the booking.
        slot.performClick();
        slots.findViewById(R.id.btnNext).performClick();
        ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
        confirm.findViewById(R.id.btnConfirmBook).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Success is the confirmation layout turning visible. A refusal leaves it hidden, as
        // slotTakenMeanwhileShowsServerMessage checks.
        waitUntil("the booking", () -> confirm.findViewById(R.id.layoutappointmentConfirmed).getVisibility() == View.VISIBLE);
        return confirm;
    }

    /** The patient's appointment in the slot picked on the slot screen, or null. */
    private JsonObject appointmentOf(String mrno) {
        // Read under the store's lock because the server may change the table while requests are
        // answered.
        synchronized (server.store()) {
            for (JsonElement e : server.store().table("appointments")) {
                JsonObject a = e.getAsJsonObject();
                // Rows without scheduleSettingsDtlsId are skipped before get() is called on that
                // field. The first row matching both the patient and the current slot id is
                // returned.
                if (mrno.equals(a.get("mrno").getAsString()) && a.has("scheduleSettingsDtlsId")
                        && DoctorAllSlotActivity.scheduleDtlsId.equals(a.get("scheduleSettingsDtlsId").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static View firstSlot(Activity a) {
        View slot = firstSlotOrNull(a);
        assertNotNull(slot);
        return slot;
    }

    static View firstSlotOrNull(Activity a) {
        // isShown needs the view and every ancestor to be visible, so slots in hidden sections are
        // passed over, and the first match in find's order wins.
        return find(a.getWindow().getDecorView(), v -> v.getId() == R.id.ll_time_slot && v.isShown());
    }
}
