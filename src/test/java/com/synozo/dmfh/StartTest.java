/*
 * Starts the app at the splash screen and checks where each start ends up. Signed out, it reaches
 * the welcome screen. On an Arabic phone it starts in Arabic, and the language toggle switches it
 * to English. If back is pressed while the base-URL lookup is held, nothing opens. If the server's
 * stored minimum version is raised, an update dialog appears. Every test begins with the same
 * launch intent and follows the next activity the start opens.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and its base-URL lookup. */
public class StartTest extends AppTest {

    @Test
    public void signedOutStartLandsOnWelcome() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertTrue(welcome.findViewById(R.id.bt_login).isShown());
    }

    /** A phone in Arabic starts the app in Arabic; the welcome's language toggle then switches to English. */
    @Test
    @Config(qualifiers = "ar")
    public void languageToggleOnAnArabicPhoneSwitchesToEnglish() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        WelcomeActivity arabic = next(WelcomeActivity.class);
        assertEquals("ar", new MyPreferences(arabic).getAppliedLanguage());
        String arabicLogin = text(arabic, R.id.bt_login);
        // The toggle is expected to bring up a fresh welcome screen, so the English instance is
        // fetched with next instead of reusing the Arabic one.
        arabic.findViewById(R.id.tv_language).performClick();
        WelcomeActivity english = next(WelcomeActivity.class);
        assertEquals("en", new MyPreferences(english).getAppliedLanguage());
        // Comparing the login button's text before and after the toggle shows the resources were
        // reloaded, without the test depending on the Arabic wording itself.
        assertNotEquals(arabicLogin, text(english, R.id.bt_login));
    }

    @Test
    public void aStartLeftBeforeTheLookupAnswersOpensNothing() {
        // The hold predicate matches the lookup by its path suffix, so the splash screen's request
        // gets no answer until release is called after back is pressed.
        server.hold(call -> call.path.endsWith("/Mob_GetBaseURL"));
        SplashScreen splash = launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        splash.onBackPressed();
        server.release();
        // When nothing opens there is no event to wait for, so the test lets two seconds of
        // wall-clock time pass for the released answer to be handled before it checks that no
        // activity was started.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil("the lookup's answer", () -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unsupportedVersionShowsUpdateDialog() {
        // Setting the stored minimum to 9.0 is what makes the start stop at the update dialog; the
        // dialog's message is then expected to contain 1.0.0.
        server.store().set("minAppVersion", "9.0");
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().contains("1.0.0"));
    }
}
