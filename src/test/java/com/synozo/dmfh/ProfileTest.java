/*
 * Drives patient 100001's signed-in home through its Profile tab, the wallet and the profile edit
 * dialog, and compares what the screens show with the rows in the server's store. The helpers
 * profileTab, openWallet and openEditDialog each bring a screen to a ready state by waiting on
 * data that has to be visible, so the tests call them before touching any view. Most reads of the
 * store are made inside a block synchronized on the store object, including those that waitUntil
 * polls. Tests that hold server calls release them and then wait a fixed two seconds for the late
 * answers to land. Only after that do they check that the screen still shows the profile.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.ui.PatientProfileDetailsActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The wallet, and the profile with its edit dialog and MRN QR code. */
public class ProfileTest extends AppTest {

    /** The home's Profile tab, once patient 100001's profile is shown. */
    private static void profileTab(PatientHomeScreenActivity home) {
        // profileTab runs again for every edit dialog a test opens, so the tab is selected only
        // when Profile is not already the current item.
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        if (tabs.getSelectedItemId() != R.id.navigation_profile) {
            tabs.setSelectedItemId(R.id.navigation_profile);
        }
        // The null check comes before text() because the MRN view is only found once the tab's
        // layout is in place. The tab counts as ready only when that view shows 100001.
        waitUntil("the profile tab", () -> home.findViewById(R.id.textPatientMRNno) != null
                && text(home, R.id.textPatientMRNno).equals("100001"));
    }

    /** The wallet, from the Profile tab's wallet row. */
    static WalletActivity openWallet(PatientHomeScreenActivity home) {
        profileTab(home);
        // The wallet row starts WalletActivity, and next(WalletActivity.class) then yields the
        // activity that click started.
        home.findViewById(R.id.llWalletView).performClick();
        return next(WalletActivity.class);
    }

    /**
     * Reads one field of patient 100001's row in the patients table while holding the store's
     * monitor, which lets waitUntil poll it safely between the app's requests.
     */
    private String patient(String field) {
        synchronized (server.store()) {
            return Store.text(server.store().find("patients", "mrno", "100001"), field);
        }
    }

    @Test
    public void walletShowsTheBalanceAndHistoryOfTheServersEntries() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        profileTab(home);
        String balance;
        int entries = 0;
        // Recomputes the expected balance from walletEntries: a transactionType of "1" subtracts
        // the amount and any other type adds it. For example, 100 with type 0 and 30 with type 1
        // give 70. The number of matching rows is counted as well, for the history list.
        synchronized (server.store()) {
            double sum = 0;
            for (com.google.gson.JsonElement e : server.store().table("walletEntries")) {
                com.google.gson.JsonObject row = e.getAsJsonObject();
                if ("100001".equals(Store.text(row, "mrno"))) {
                    double amount = Double.parseDouble(Store.text(row, "amount"));
                    sum += "1".equals(Store.text(row, "transactionType")) ? -amount : amount;
                    entries++;
                }
            }
            // Locale.ROOT keeps the decimal separator a dot whatever the JVM default is, so
            // "70.00" can be compared as text on both screens.
            balance = String.format(java.util.Locale.ROOT, "%.2f", sum);
        }
        assertEquals(balance, text(home, R.id.tvWalletAmount));
        // The only check on the QR image is that a drawable has been set; its content is not read.
        assertTrue(((android.widget.ImageView) home.findViewById(R.id.patientDetailsQRCode)).getDrawable() != null);

        home.findViewById(R.id.llWalletView).performClick();
        WalletActivity wallet = next(WalletActivity.class);
        RecyclerView history = wallet.findViewById(R.id.rvWalletHistory);
        // The lambda below needs an effectively final copy of the counter.
        int count = entries;
        // The history is compared only once its adapter holds one row per store entry for this
        // patient.
        waitUntil("the wallet history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == count);
        assertEquals(balance, text(wallet, R.id.tvAmount));
        // Row 0 must be the laboratory refund, which depends on the seeded walletEntries and the
        // order the list shows them in.
        assertEquals("Refund - Laboratory", ((TextView) TimelineTest.row(history, 0).findViewById(R.id.tvHeader)).getText().toString());
    }

    @Test
    public void walletAsksForTheFromDateBeforeTheToDate() {
        WalletActivity wallet = openWallet(signIn("100001", "Patient123", PatientHomeScreenActivity.class));
        // No From date has been chosen, so tapping the To date must show this toast, and it is
        // read at once without waiting.
        wallet.findViewById(R.id.tvToDate).performClick();
        assertEquals(wallet.getString(R.string.select_from_date_first), ShadowToast.getTextOfLatestToast());
    }

    private DialogFragment openEditDialog(PatientHomeScreenActivity home) {
        profileTab(home);
        // The QR image doubles as the button that opens the edit dialog, which is found under the
        // tag "Dialog".
        home.findViewById(R.id.patientDetailsQRCode).performClick();
        waitUntil("the edit dialog", () -> home.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog");
        // The dialog is returned only after both the city and the relation spinners hold items,
        // because reading or saving fields before the dropdown answers arrive would work on empty
        // lists.
        waitUntil("the dialog's lists", () -> dialog.getDialog() != null
                && ((android.widget.Spinner) dialog.getDialog().findViewById(R.id.spinner_city)).getCount() > 0
                && ((android.widget.Spinner) dialog.getDialog().findViewById(R.id.spinner_relation)).getCount() > 0);
        return dialog;
    }

    @Test
    public void profileEditIsSavedAndShownAgain() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        DialogFragment dialog = openEditDialog(home);
        EditText address = dialog.getDialog().findViewById(R.id.editAddress);
        // The address field must be filled from the first line of the address the profile shows,
        // trimmed.
        assertEquals(text(home, R.id.textPatientAddressDetails).split("\n")[0].trim(), address.getText().toString());
        address.setText("Villa 7 Al Nakheel Street");
        android.view.View view = dialog.getDialog().findViewById(R.id.editEmail);
        ((EditText) view).setText("ahmed.new@example.com");
        ((EditText) dialog.getDialog().findViewById(R.id.editRelationName)).setText("Fahad Alharbi");
        // Saving goes to the server. The first wait is on the store and the second on the home
        // screen showing the new values.
        dialog.getDialog().findViewById(R.id.save_btn).performClick();
        waitUntil("the profile saved", () -> "ahmed.new@example.com".equals(patient("email")));
        assertEquals("Fahad Alharbi", patient("emergencyContactName"));
        waitUntil("the profile shown again", () -> text(home, R.id.textPatientMailDetails).equals("ahmed.new@example.com"));
        assertEquals("Fahad Alharbi", text(home, R.id.textPatientEmergencyUName));
        assertEquals("Villa 7 Al Nakheel Street", text(home, R.id.textPatientAddressDetails).split("\n")[0].trim());
        // Opening the dialog a second time checks that it is filled from the saved profile.
        assertEquals("Villa 7 Al Nakheel Street", ((EditText) openEditDialog(home).getDialog().findViewById(R.id.editAddress)).getText().toString());
    }

    @Test
    public void theEditDialogClosedBeforeItsListsArriveLeavesTheProfileOpen() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        profileTab(home);
        // Every dropdown request is held, so the dialog can be cancelled before its lists arrive.
        server.hold(call -> call.path.startsWith("/api/DropDown/"));
        home.findViewById(R.id.patientDetailsQRCode).performClick();
        waitUntil("the edit dialog", () -> home.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().findViewById(R.id.cancel_btn).performClick();
        // The release lets the held answers reach a dialog that is already gone. The two-second
        // wait gives them time to land, and the profile tab must still show the MRN afterwards.
        server.release();
        long answered = System.currentTimeMillis() + 2000;
        waitUntil("the lists' answers", () -> System.currentTimeMillis() > answered);
        assertEquals("100001", text(home, R.id.textPatientMRNno));
    }

    @Test
    public void inArabicTheChosenStatesCitiesAreLoaded() {
        // language() switches the app to Arabic and returns the home it restarts in, and the
        // dialog is opened on that new home.
        PatientHomeScreenActivity home = SettingsTest.language(SettingsTest.settings(signIn("100001", "Patient123", PatientHomeScreenActivity.class)), "Arabic");
        // The dialog opens once the state's cities have loaded into their list.
        openEditDialog(home);
    }

    @Test
    public void theProfilePageShowsItsDataWithoutToasts() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // MainActivity is launched over the signed-in session so that its options menu can be
        // used.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_my_profile);
        PatientProfileDetailsActivity profile = next(PatientProfileDetailsActivity.class);
        // The address view starting with the seeded building text marks the profile as loaded.
        waitUntil("the profile", () -> text(profile, R.id.tv_address).startsWith("Building 12"));
        // Neither the allergy value nor the shown address may have appeared as a toast while the
        // page loaded.
        assertFalse(ShadowToast.showedToast("Penicillin"));
        assertFalse(ShadowToast.showedToast(text(profile, R.id.tv_address)));
    }

    @Test
    public void profileEditNeedsTheRelativesNumber() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        DialogFragment dialog = openEditDialog(home);
        ((EditText) dialog.getDialog().findViewById(R.id.editRelativeMobileNumber)).setText("");
        dialog.getDialog().findViewById(R.id.save_btn).performClick();
        assertEquals(home.getString(R.string.invalid_relative_mobile_number), ShadowToast.getTextOfLatestToast());
        assertEquals("Saleh Alharbi", Store.text(server.store().find("patientDetails", "mrno", "100001"), "emergencyContactName"));
    }

    @Test
    public void aNewMobileNumberIsSavedOnlyWithTheRightCode() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        DialogFragment dialog = openEditDialog(home);
        ((EditText) dialog.getDialog().findViewById(R.id.editMobileNumber)).setText("555000111");
        dialog.getDialog().findViewById(R.id.save_btn).performClick();
        OTPActivityNew otp = next(OTPActivityNew.class);
        waitUntil("the code sent", () -> server.store().otpFor("555000111") != null);
        ((EditText) otp.findViewById(R.id.editOtp)).setText("0000".equals(server.store().otpFor("555000111")) ? "1111" : "0000");
        otp.findViewById(R.id.btnOtpVerify).performClick();
        waitUntil("the refusal", () -> "Invalid verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the store still holds the old number.
        assertEquals("501234567", patient("mobileNumber"));
        ((EditText) otp.findViewById(R.id.editOtp)).setText(server.store().otpFor("555000111"));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        waitUntil("the new number saved", () -> "555000111".equals(patient("mobileNumber")));
        // The address must survive the number change: the three address parts, joined with spaces
        // and trimmed, must give the seeded text.
        assertEquals("Building 12, King Fahd Road Olaya",
                String.join(" ", patient("homeAddress1"), patient("homeAddress2"), patient("homeAddress3")).trim());
    }
}
