/*
 * Walks the signed-out flows from the splash screen to a signed-in home and checks each one
 * against the server's store. The flows are account creation, registration with an ID photo and an
 * address, guest entry, the password reset by code, and sign-in refusals. Several paths reach the
 * OTP screen; sentCode waits until the server has made a code for a number and returns it, so
 * tests type either the real code or one known to be wrong. When a flow ends by starting the home,
 * nextIntent takes the started Intent without creating that screen. Two tests rotate a screen
 * through its ActivityController and check that the dialog fragment open at that moment keeps its
 * data.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.GuestLoginActivity;
import com.synozo.dmfh.ui.NewAccountActivity;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.ui.PasswordActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.RegistrationActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Sign-in, sign-up, guest and the SMS code. */
public class SignInTest extends AppTest {

    /**
     * Types into an activity's field; the overload lower down does the same inside a dialog's
     * view.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Patient_Login_Activity loginScreen() {
        // Starting at the splash screen lets the welcome screen come up as it does on a launch,
        // before its Login button is used.
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        return next(Patient_Login_Activity.class);
    }

    private static void waitForToast(String text) {
        // String.equals is true only when the latest toast text is a String with the same
        // characters; while no toast exists it is false.
        waitUntil("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the OTP screen's send to reach the server; returns the code the server made. */
    private String sentCode(String mobile) {
        // otpFor returns null until the server has made a code for that key.
        waitUntil("a code for " + mobile, () -> server.store().otpFor(mobile) != null);
        return server.store().otpFor(mobile);
    }

    private Store store() {
        return server.store();
    }

    @Test
    public void newPatientSignsUpSetsPasswordAndSignsIn() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_create_account).performClick();
        NewAccountActivity account = next(NewAccountActivity.class);
        type(account, R.id.edtFirstName, "Omar");
        type(account, R.id.edtMiddleName, "Hassan");
        type(account, R.id.edtLastName, "Zahrani");
        ((Spinner) account.findViewById(R.id.spinnerGender)).setSelection(1);
        waitUntil("the gender", () -> true);
        account.findViewById(R.id.btnNext).performClick();
        assertTrue(account.findViewById(R.id.lt_second_form).isShown());

        account.findViewById(R.id.txtNationality).performClick();
        waitUntil("the nationality list", () -> dialogFragment(account) != null);
        RecyclerView list = dialogFragment(account).requireView().findViewById(R.id.rcv_nationality);
        waitUntil("the nationality rows", () -> list.getChildCount() > 0);
        // The first nationality row is picked and saved. Its shown text is kept so it can be
        // compared with what the server stores.
        list.getChildAt(0).performClick();
        dialogFragment(account).requireView().findViewById(R.id.save_btn).performClick();
        String nationality = ((TextView) account.findViewById(R.id.txtNationality)).getText().toString();
        assertTrue(nationality.length() > 0);

        type(account, R.id.edtNewMemberSaudiOrIqama, "1098765432");
        account.findViewById(R.id.editDob).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        // The date dialog is saved with its starting date.
        calendar.findViewById(R.id.save_btn).performClick();
        type(account, R.id.editMobileNumber, "561234567");
        account.findViewById(R.id.btnCreateAccount).performClick();

        OTPActivityNew otp = next(OTPActivityNew.class);
        // The code is read from the store, as the SMS would carry it.
        type(otp, R.id.editOtp, sentCode("561234567"));
        otp.findViewById(R.id.btnOtpVerify).performClick();

        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.editPassword, "Omar2024x");
        type(password, R.id.editPasswordConfirm, "Omar2024x");
        password.findViewById(R.id.btnPasswordSignIn).performClick();
        // The home is checked only as the started Intent; it is not brought up.
        Intent home = nextIntent();
        assertEquals(PatientHomeScreenActivity.class.getName(), home.getComponent().getClassName());

        // The new patient is found by national ID. The server assigns the MRN, which must own the
        // new password and be the signed-in user saved in preferences.
        JsonObject patient = store().find("patients", "nationalId", "1098765432");
        assertNotNull(patient);
        assertEquals("Omar", Store.text(patient, "firstName"));
        assertEquals(nationality, Store.text(patient, "nationality"));
        String mrn = Store.text(patient, "mrno");
        assertEquals("Omar2024x", Store.text(store().find("users", "mrno", mrn), "password"));
        assertEquals(mrn, new MyPreferences(password).getUserloginData().getMrno());
    }

    @Test
    public void guestContinuesWithIdAndReachesGuestHome() {
        loginScreen().findViewById(R.id.tvLoginAsGuest).performClick();
        GuestLoginActivity guest = next(GuestLoginActivity.class);
        Spinner types = guest.findViewById(R.id.spinnerGuestSelectID);
        // The test waits until the ID types fill the spinner with more than one entry before
        // picking index 2.
        waitUntil("the identity types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        types.setSelection(2);
        // The ID number is typed only once its field is enabled after the selection.
        waitUntil("the ID field", () -> guest.findViewById(R.id.edtGuestIDNumber).isEnabled());
        type(guest, R.id.edtGuestIDNumber, "2123456789");
        guest.findViewById(R.id.btnLoginGuestUserSubmit).performClick();

        OTPActivityNew otp = next(OTPActivityNew.class);
        // The code goes to 551112233, the number the store links to this ID, not to a number typed
        // on screen.
        type(otp, R.id.editOtp, sentCode("551112233"));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        Intent home = nextIntent();
        assertEquals(PatientHomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Guest mode shows both in the started Intent's extra and in StaticData.
        assertTrue(home.getBooleanExtra("isforguestuser", false));
        assertTrue(StaticData.isCheckGuestUser());
        String token = new MyPreferences(otp).getUserloginData().getAccess_token();
        // The guestSessions map ties the new access token to the guest record G1.
        assertEquals("G1", Store.text(store().map("guestSessions"), token));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndUnknownGuestIsRefused() {
        Patient_Login_Activity login = loginScreen();
        type(login, R.id.editLoginUserName, "100001");
        type(login, R.id.editLoginPassword, "Wrong123");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        waitForToast("Invalid user name or password");
        // A wrong password starts no screen and creates no session.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(store().map("sessions").entrySet().isEmpty());

        login.findViewById(R.id.tvLoginAsGuest).performClick();
        GuestLoginActivity guest = next(GuestLoginActivity.class);
        Spinner types = guest.findViewById(R.id.spinnerGuestSelectID);
        waitUntil("the identity types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        types.setSelection(1);
        waitUntil("the ID field", () -> guest.findViewById(R.id.edtGuestIDNumber).isEnabled());
        type(guest, R.id.edtGuestIDNumber, "1999999999");
        guest.findViewById(R.id.btnLoginGuestUserSubmit).performClick();
        // An ID with no record is refused with the server's message.
        waitForToast("No record was found for this ID. Please register as a new user.");
    }

    @Test
    public void forgotPasswordWithWrongThenRightCodeSetsNewPassword() {
        Patient_Login_Activity login = loginScreen();
        type(login, R.id.editLoginUserName, "100001");
        login.findViewById(R.id.tvLoginForgotPassword).performClick();
        OTPActivityNew otp = next(OTPActivityNew.class);
        String code = sentCode("501234567");
        // The typed code is certain to be wrong: 1111 when the real code is 0000, and 0000
        // otherwise.
        type(otp, R.id.editOtp, code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btnOtpVerify).performClick();
        waitForToast("Invalid verification code");
        // The wrong code starts no screen; the right one typed below leads to the password screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(otp, R.id.editOtp, code);
        otp.findViewById(R.id.btnOtpVerify).performClick();
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.editPassword, "Ahmed@2024");
        type(password, R.id.editPasswordConfirm, "Ahmed@2024");
        password.findViewById(R.id.btnPasswordSignIn).performClick();
        // A password containing "@" is refused with this toast, read at once, and the plain one is
        // then accepted.
        assertEquals(password.getString(R.string.passwordvalidation), ShadowToast.getTextOfLatestToast());
        type(password, R.id.editPassword, "Ahmed2024");
        type(password, R.id.editPasswordConfirm, "Ahmed2024");
        password.findViewById(R.id.btnPasswordSignIn).performClick();
        // On success the login screen comes back with the MRN already filled in. The success toast
        // is waited for last.
        Patient_Login_Activity again = next(Patient_Login_Activity.class);
        assertEquals("100001", ((EditText) again.findViewById(R.id.editLoginUserName)).getText().toString());
        assertEquals("Ahmed2024", Store.text(store().find("users", "mrno", "100001"), "password"));
        waitForToast("Your password has been changed successfully");
    }

    @Test
    public void aConfirmationDifferingInLetterCaseIsRefused() {
        Patient_Login_Activity login = loginScreen();
        type(login, R.id.editLoginUserName, "100001");
        login.findViewById(R.id.tvLoginForgotPassword).performClick();
        OTPActivityNew otp = next(OTPActivityNew.class);
        type(otp, R.id.editOtp, sentCode("501234567"));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.editPassword, "Ahmed2024");
        // The confirmation differs from the password only in the case of one letter, so it must be
        // refused. No screen may start, and the stored password keeps its old value.
        type(password, R.id.editPasswordConfirm, "AhMed2024");
        password.findViewById(R.id.btnPasswordSignIn).performClick();
        assertEquals(password.getString(R.string.error_change_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Patient123", Store.text(store().find("users", "mrno", "100001"), "password"));
    }

    @Test
    public void smsCodeIsReadAndVerified() {
        Patient_Login_Activity login = loginScreen();
        type(login, R.id.editLoginUserName, "100002");
        login.findViewById(R.id.tvLoginForgotPassword).performClick();
        OTPActivityNew otp = next(OTPActivityNew.class);
        // For 100002 the code is keyed by the user id itself rather than by a mobile number.
        String code = sentCode("100002");
        // Builds the SMS Retriever broadcast with a SUCCESS status and the message the server last
        // sent. The OTP screen has to put the code in the field and move on to the password screen
        // by itself.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, store().get("lastOtpMessage"));
        sms.putExtras(extras);
        otp.sendBroadcast(sms);
        waitUntil("the code to be typed in", () -> code.equals(((EditText) otp.findViewById(R.id.editOtp)).getText().toString()));
        next(PasswordActivity.class);
        // Once verified, the code for 100002 is gone from the store.
        assertNull(store().otpFor("100002"));
    }

    @Test
    public void registrationWithIdPhotoAndAddressMakesPatientWhoSetsPassword() throws Exception {
        loginScreen().findViewById(R.id.tvLoginRegister).performClick();
        RegistrationActivity reg = next(RegistrationActivity.class);
        ((Spinner) reg.findViewById(R.id.spinnerSaudiOrIqamaID)).setSelection(2);
        // Idling the main looper lets the spinner's selection callbacks run before the ID is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(reg, R.id.edtNewMemberSaudiOrIqama, "2087654321");
        reg.findViewById(R.id.btnRegisterGuestUserSubmit).performClick();
        // Submitting without an ID photo is refused first.
        assertEquals(reg.getString(R.string.please_select_image), ShadowToast.getTextOfLatestToast());

        // A real 4x4 PNG is written to external storage. Its byte length is compared with the
        // uploaded file's size at the end.
        File photo = new File(Environment.getExternalStorageDirectory(), "identity.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reg.findViewById(R.id.tvNewMemberAddPhoto).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
        // This also pops the camera Intent from the application's queue of started activities, so
        // it is not taken for a later screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An OK result with an empty Intent is delivered as the camera's answer.
        shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        type(reg, R.id.edtGuestFirstName, "Layla");
        type(reg, R.id.edtNewMemberMiddleName, "Faisal");
        type(reg, R.id.edtNewMemRegiFamilyName, "Qahtani");
        reg.findViewById(R.id.rbRegistrationFemale).performClick();
        reg.findViewById(R.id.txtSelectDOB).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the stored dob becomes 1990-05-12.
        dob.updateDate(1990, 4, 12);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reg.findViewById(R.id.txtNationality).performClick();
        waitUntil("the nationality list", () -> dialogFragment(reg) != null);
        RecyclerView list = dialogFragment(reg).requireView().findViewById(R.id.rcv_nationality);
        waitUntil("the nationality rows", () -> list.getChildCount() > 1);
        // Row 1 of the nationality list is picked; the store later shows EGYPTIAN for this
        // patient.
        list.getChildAt(1).performClick();
        dialogFragment(reg).requireView().findViewById(R.id.save_btn).performClick();

        reg.findViewById(R.id.tvNewMemberFullAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The address dialog fragment is found by the home_address string used as its tag.
        View address = ((DialogFragment) reg.getSupportFragmentManager()
                .findFragmentByTag(reg.getString(R.string.home_address))).requireView();
        // Country, state and city are picked in this order, each once its own list holds more than
        // one entry. The store later shows Riyadh as the city.
        pick(address, R.id.spinnerNewMemberCountry);
        pick(address, R.id.spinnerNewMemberState);
        pick(address, R.id.spinnerNewMemberCity);
        type(address, R.id.edtNewMemberAddressLine1, "12 King Fahd Road");
        address.findViewById(R.id.mbtnNewMemberAddressDone).performClick();
        type(reg, R.id.edtGuestMobileNumber, "559876543");
        type(reg, R.id.edtNewMemberEmergencyFirstName, "Faisal");
        type(reg, R.id.edtNewMemberEmergencyPhone, "551230000");
        // With every field filled, this submit leads to the OTP screen for the typed mobile
        // number.
        reg.findViewById(R.id.btnRegisterGuestUserSubmit).performClick();

        OTPActivityNew otp = next(OTPActivityNew.class);
        type(otp, R.id.editOtp, sentCode("559876543"));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.editPassword, "Layla2024x");
        type(password, R.id.editPasswordConfirm, "Layla2024x");
        password.findViewById(R.id.btnPasswordSignIn).performClick();
        assertEquals(PatientHomeScreenActivity.class.getName(), nextIntent().getComponent().getClassName());

        JsonObject patient = store().find("patients", "nationalId", "2087654321");
        assertEquals("Female", Store.text(patient, "gender"));
        assertEquals("1990-05-12", Store.text(patient, "dob"));
        assertEquals("Riyadh", Store.text(patient, "city"));
        assertEquals("EGYPTIAN", Store.text(patient, "nationality"));
        // The upload is found by the new patient's MRN; it must be named IDImage and be exactly as
        // long as the PNG written above.
        JsonObject upload = store().find("uploads", "owner", Store.text(patient, "mrno"));
        assertEquals("IDImage", Store.text(upload, "name"));
        assertEquals(photo.length(), upload.get("size").getAsLong());
        assertEquals("Layla2024x", Store.text(store().find("users", "mrno", Store.text(patient, "mrno")), "password"));
    }

    /** Picks the first real entry of an address spinner once the server's list has filled it. */
    private static void pick(View dialog, int id) {
        Spinner spinner = dialog.findViewById(id);
        // The wait is described by the spinner's resource entry name, so a timeout names the list
        // that stayed empty.
        waitUntil("the list of " + dialog.getResources().getResourceEntryName(id),
                () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        // Index 1 is the first entry after the spinner's first item.
        spinner.setSelection(1);
        // Idling lets the selection's callbacks run before the next spinner is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNationalityPickedAfterTheDeviceTurnsIsShown() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_create_account).performClick();
        // nextController returns the ActivityController so the screen can be rotated later.
        ActivityController<NewAccountActivity> screen = nextController(NewAccountActivity.class);
        NewAccountActivity account = screen.get();
        type(account, R.id.edtFirstName, "Omar");
        type(account, R.id.edtLastName, "Zahrani");
        ((Spinner) account.findViewById(R.id.spinnerGender)).setSelection(1);
        account.findViewById(R.id.btnNext).performClick();
        account.findViewById(R.id.txtNationality).performClick();
        waitUntil("the nationality list", () -> dialogFragment(account) != null);

        // rotate recreates the activity, and the nationality dialog must be found again on the new
        // instance, with rows to pick from.
        rotate(screen);
        NewAccountActivity turned = screen.get();
        RecyclerView list = dialogFragment(turned).requireView().findViewById(R.id.rcv_nationality);
        waitUntil("the nationality rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        dialogFragment(turned).requireView().findViewById(R.id.save_btn).performClick();
        // The pick made in the restored dialog must reach the new activity's field.
        assertTrue(((TextView) turned.findViewById(R.id.txtNationality)).getText().length() > 0);
    }

    @Test
    public void theRecordsOfAnIdStayListedWhenTheDeviceTurns() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        ActivityController<Patient_Login_Activity> screen = nextController(Patient_Login_Activity.class);
        type(screen.get(), R.id.editLoginUserName, "1012345678");
        // An ID typed as the user name, followed by the OTP sign-in, opens a list of that ID's
        // records.
        screen.get().findViewById(R.id.tvLoginWithOtp).performClick();
        waitUntil("the ID's records", () -> screen.get().getSupportFragmentManager().findFragmentByTag("NationalityIdSelectionFragment") != null);

        rotate(screen);
        DialogFragment records = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NationalityIdSelectionFragment");
        // After the rotation the dialog still shows the ID and lists one record.
        assertTrue(((TextView) records.requireView().findViewById(R.id.txtShowNationalId)).getText().toString().endsWith("1012345678"));
        RecyclerView list = records.requireView().findViewById(R.id.recyclerSearch);
        waitUntil("the record rows", () -> list.getChildCount() == 1);
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    private static DialogFragment dialogFragment(FragmentActivity a) {
        // The nationality picker is found under this tag on both sign-up screens.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NationalityPatientAppointmentSelectFragment");
    }

    /** The next screen the app starts, without bringing it up. */
    private static Intent nextIntent() {
        // The one-element array lets the lambda keep the Intent it pops. Each poll removes one
        // started Intent, so the one that ends the wait is the one returned.
        Intent[] started = new Intent[1];
        waitUntil("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
