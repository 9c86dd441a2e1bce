/*
 * Checks when the biometric prompt appears: at launch for a patient who has turned biometrics on,
 * and on resuming after a Home press but not after an ordinary pause. Each test starts on a device
 * set up by enrolFingerprint, with biometrics available and one enrolled fingerprint.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.synozo.dmfh.ui.BiometricLoginActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The biometric prompt at the start and the re-check after Home. */
public class BiometricTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void enrol() {
        enrolFingerprint();
    }

    /** The device's strong biometric is a face: no fingerprint is enrolled, and the same prompt asks for it. */
    @Test
    public void signedInPatientWithBiometricsIsPromptedAtStart() {
        // Signs in first so a patient exists, then turns biometrics on in preferences before
        // launching again from the splash screen.
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        new MyPreferences(app).setBioMetric("True");
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setDefaultFingerprints(0);
        launch(SplashScreen.class, new Intent(app, SplashScreen.class));
        BiometricLoginActivity biometric = next(BiometricLoginActivity.class);
        waitUntil("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // The do-later button stays hidden when the prompt appears at start.
        assertFalse(biometric.findViewById(R.id.btn_do_later).isShown());
    }

    @Test
    public void homePressArmsThePromptOnReturn() {
        new MyPreferences(app).setBioMetric("True");
        launch(SplashScreen.class, new Intent(app, SplashScreen.class));
        Intent[] started = new Intent[1];
        waitUntil("the welcome screen", () ->
                (started[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, started[0]).setup();
        // A plain pause and resume must not bring up the prompt.
        welcome.pause().resume();
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        // The app takes this broadcast with reason homekey as a Home press; the wait below sees it
        // store the flag in preferences.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitUntil("the Home press", () -> new MyPreferences(app).isKEEP_BIO_LOGIN());
        welcome.pause().resume();
        waitUntil("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // The flag is cleared once the prompt shows, so a Home press arms only the next return.
        assertFalse(new MyPreferences(app).isKEEP_BIO_LOGIN());
        assertTrue(welcome.get().findViewById(R.id.bt_login).isShown());
    }
}
