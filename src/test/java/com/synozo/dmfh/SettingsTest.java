package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.ui.ChangePasswordActivity;
import com.synozo.dmfh.ui.LanguageSettingActivity;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.MenuActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SettingsActivity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WebviewActivity;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 19: settings, the menu, the language, the password change and signing out. */
public class SettingsTest extends AppTest {

    private static RecyclerView shown(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private SettingsActivity settings() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.iv_setting).performClick();
        return next(SettingsActivity.class);
    }

    private ChangePasswordActivity changePassword(String old, String password, String confirm) {
        SettingsActivity settings = settings();
        shown(settings.findViewById(R.id.rvSettings), 4).getChildAt(1).findViewById(R.id.rlSettingRaw).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.editChangePasswordOldPassword)).setText(old);
        ((EditText) change.findViewById(R.id.editChangePasswordNewPassword)).setText(password);
        ((EditText) change.findViewById(R.id.editChangePasswordConfirm)).setText(confirm);
        change.findViewById(R.id.btnChangePasswordSubmit).performClick();
        return change;
    }

    private String password() {
        synchronized (server.store()) {
            return Store.text(server.store().find("users", "mrno", "100001"), "password");
        }
    }

    private Activity signInAgain(String password) {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        Activity login = next(Patient_Login_Activity.class);
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText("100001");
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText(password);
        login.findViewById(R.id.btnLoginSignIn).performClick();
        return login;
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneIsRefused() {
        ChangePasswordActivity change = changePassword("Patient123", "NewPass789", "NewPass789");
        waitUntil("the password changed", change::isFinishing);
        assertEquals("NewPass789", password());

        // sign out from the settings
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        shown(settings.findViewById(R.id.rvSettings), 4).getChildAt(3).findViewById(R.id.rlSettingRaw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(WelcomeActivity.class);
        assertEquals(0, server.store().map("sessions").size());

        signInAgain("Patient123");
        waitUntil("the refusal", () -> "Invalid user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        signInAgain("NewPass789");
        next(PatientHomeScreenActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        ChangePasswordActivity change = changePassword("Wrong1234", "NewPass789", "NewPass789");
        waitUntil("the refusal", () -> "Your old password is incorrect".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!change.isFinishing());
        assertEquals("Patient123", password());
    }

    @Test
    public void newPasswordsMustMatch() {
        ChangePasswordActivity change = changePassword("Patient123", "NewPass789", "NewPass780");
        assertEquals(change.getString(R.string.newpassword_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("Patient123", password());
    }

    @Test
    public void arabicFromTheMenuShowsArabicStrings() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_menu);
        MenuActivity menu = next(MenuActivity.class);
        menu.findViewById(R.id.lt_settings).performClick();
        LanguageSettingActivity language = next(LanguageSettingActivity.class);
        shown(language.findViewById(R.id.rvLanguageSetting), 2).getChildAt(1).findViewById(R.id.txtRawSearchTitle).performClick();
        assertEquals("ar", new MyPreferences(language).getAppliedLanguage());
        PatientHomeScreenActivity arabic = next(PatientHomeScreenActivity.class);
        waitUntil("the Arabic home", () -> arabic.findViewById(R.id.textName) != null);
        assertTrue(visibleTexts(arabic.getWindow().getDecorView()).contains("مرحباً"));
    }

    private static String visibleTexts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(visibleTexts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void aboutUsOpensItsPageInTheWebView() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        MenuActivity menu = launch(MenuActivity.class, new Intent(home, MenuActivity.class));
        menu.findViewById(R.id.lt_about_us).performClick();
        WebviewActivity web = next(WebviewActivity.class);
        assertEquals("https://hospital.example/en/about-us/",
                shadowOf(((android.webkit.WebView) web.findViewById(R.id.webview))).getLastLoadedUrl());
    }
}
