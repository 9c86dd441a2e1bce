/*
 * Covers the menu's settings for a signed-in patient and for a guest: the rows listed, the
 * password change with its refusals, switching the language both ways, logging out, and the about
 * page. The helpers go from home to menu to settings and find views by their visible text, so the
 * Arabic test can reuse them with translated labels. settings, logOut and language are
 * package-visible so that other test classes reach these screens the same way. The stored password
 * is read from the users table under the store's monitor.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synozo.dmfh.ui.ChangePasswordActivity;
import com.synozo.dmfh.ui.MenuActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SettingsActivity;
import com.synozo.dmfh.ui.WebviewActivity;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The menu, and its settings: the password change, the language and signing out. */
public class SettingsTest extends AppTest {

    private static MenuActivity menu(PatientHomeScreenActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_menu);
        return next(MenuActivity.class);
    }

    /** Home -> Menu -> Settings. */
    static SettingsActivity settings(PatientHomeScreenActivity home) {
        menu(home).findViewById(R.id.lt_settings).performClick();
        return next(SettingsActivity.class);
    }

    /** The settings rows' labels, once the list shows them all. */
    private static List<String> rows(SettingsActivity settings) {
        RecyclerView list = settings.findViewById(R.id.rvSettings);
        // Rows are read only once the child count equals the adapter count. This relies on every
        // row fitting on screen, since a RecyclerView only keeps children for laid-out rows.
        waitUntil("the settings rows", () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(text(list.getChildAt(i), R.id.tvSettingAdepterTitle));
        }
        return labels;
    }

    private static void click(View root, String label) {
        waitUntil("\"" + label + "\"", () -> withText(root, label) != null);
        // The matched view may be a label inside a row; when it has no click listener of its own,
        // the click goes to the row that holds it.
        View v = withText(root, label);
        (v.hasOnClickListeners() ? v : rowOf(v)).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void changePassword(ChangePasswordActivity change, String old, String password, String confirm) {
        type(change, R.id.editChangePasswordOldPassword, old);
        type(change, R.id.editChangePasswordNewPassword, password);
        type(change, R.id.editChangePasswordConfirm, confirm);
        change.findViewById(R.id.btnChangePasswordSubmit).performClick();
    }

    private static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so polling before any toast has
        // appeared compares instead of throwing.
        waitUntil("the toast \"" + text + "\"", () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private String password() {
        synchronized (server.store()) {
            return Store.text(server.store().find("users", "mrno", "100001"), "password");
        }
    }

    /** The settings row "Log Out", then Yes: the welcome screen. */
    static WelcomeActivity logOut(SettingsActivity settings) {
        click(settings.getWindow().getDecorView(), "Log Out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return next(WelcomeActivity.class);
    }

    @Test
    public void passwordChangeFromTheMenuThenTheNewPasswordSignsInAfterLogout() {
        SettingsActivity settings = settings(signIn("100001", "Patient123", PatientHomeScreenActivity.class));
        assertEquals(Arrays.asList("Privacy Policy", "Change Password", "Change Language", "Log Out"), rows(settings));
        click(settings.getWindow().getDecorView(), "Change Password");
        ChangePasswordActivity change = next(ChangePasswordActivity.class);

        // The wrong old password is refused by the server, so its toast is waited for. The
        // mismatch that follows is read at once, and the screen must stay open.
        changePassword(change, "Wrong1234", "NewPass789", "NewPass789");
        waitForToast("Your old password is incorrect");
        changePassword(change, "Patient123", "NewPass789", "NewPass780");
        assertEquals(change.getString(R.string.newpassword_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // After both refusals the stored password is still the original one.
        assertEquals("Patient123", password());
        changePassword(change, "Patient123", "NewPass789", "NewPass789");
        waitUntil("the password changed", change::isFinishing);
        assertEquals("NewPass789", password());

        // signing in again after the logout, without starting the app again
        logOut(settings).findViewById(R.id.bt_login).performClick();
        // Logging out must have removed every session from the store.
        assertTrue(server.store().map("sessions").entrySet().isEmpty());
        Patient_Login_Activity login = next(Patient_Login_Activity.class);
        type(login, R.id.editLoginUserName, "100001");
        type(login, R.id.editLoginPassword, "Patient123");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        // The old password must now fail, and the same screen then signs in with the new one.
        waitForToast("Invalid user name or password");
        type(login, R.id.editLoginPassword, "NewPass789");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        next(PatientHomeScreenActivity.class);
    }

    /** Settings -> Change Language -> the language; the home the app restarts in it. */
    static PatientHomeScreenActivity language(SettingsActivity settings, String language) {
        // The row label comes from resources, so this helper works in either language.
        click(settings.getWindow().getDecorView(), settings.getString(R.string.change_language));
        // Languages in the picker are matched as displayed, so switching back from Arabic passes
        // the Arabic name for English.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), language);
        return next(PatientHomeScreenActivity.class);
    }

    @Test
    public void languageRowSwitchesToArabicAndBack() {
        PatientHomeScreenActivity arabic = language(settings(signIn("100001", "Patient123", PatientHomeScreenActivity.class)), "Arabic");
        // The stored language code must follow the switch, and the greeting must appear in the new
        // language.
        assertEquals("ar", new MyPreferences(arabic).getAppliedLanguage());
        assertNotNull(withText(arabic.getWindow().getDecorView(), "مرحباً،"));
        SettingsActivity settings = settings(arabic);
        assertEquals(Arrays.asList("سياسة الخصوصية", "تغيير كلمة المرور", "تغيير اللغة", "تسجيل الخروج"), rows(settings));

        PatientHomeScreenActivity english = language(settings, "الإنجليزية");
        assertEquals("en", new MyPreferences(english).getAppliedLanguage());
        assertNotNull(withText(english.getWindow().getDecorView(), "Hello,"));
    }

    @Test
    public void guestSettingsHaveNoPasswordRowAndLogOut() {
        SettingsActivity settings = settings(GuestTest.guestHome(server));
        // Guests see no Change Password row.
        assertEquals(Arrays.asList("Privacy Policy", "Change Language", "Log Out"), rows(settings));
        logOut(settings);
        // Logging out clears the guest flag kept in StaticData.
        assertFalse(StaticData.isCheckGuestUser());
    }

    @Test
    public void aboutUsOpensItsPageInTheWebView() {
        menu(signIn("100001", "Patient123", PatientHomeScreenActivity.class)).findViewById(R.id.lt_about_us).performClick();
        WebviewActivity web = next(WebviewActivity.class);
        // The web view's last loaded URL must be the English about-us page.
        assertEquals("https://hospital.example/en/about-us/",
                shadowOf(((android.webkit.WebView) web.findViewById(R.id.webview))).getLastLoadedUrl());
    }
}
