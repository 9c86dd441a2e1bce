/*
 * Shows the biometric login screen and, based on the "intent_from" extra (Splash, OTP or Setting),
 * lets the user turn biometric login on or put it off, then opens the patient home screen.
 * Launched from Splash with biometrics stored as "True", it hides both buttons and opens the
 * prompt at once. Otherwise the enable button runs fingerprint checks before showBioMetric, and
 * "do later" stores "False" and moves on according to origin. showBioMetric makes an EC key in the
 * Android Keystore, builds a message from its public key, and passes a Signature to a
 * BiometricPrompt; the success callback signs the message, stores "True" and opens home in a
 * cleared task. The dashboard-paused preference gates this: showBioMetric prompts only when it is
 * "Resume", while onResume calls showBioMetric when it is not.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.utils.MyPreferences;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.concurrent.Executor;

public class BiometricLoginActivity extends AppCompatActivity {

    /**
     * Keystore alias for this screen's key, distinct from the one AppointmentPaymentActvity uses.
     */
    private static final String KEY_NAME = BiometricLoginActivity.class.getName();// alias for our android key store
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.AuthenticationCallback authenticationCallback;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Replaced in onCreate with the "intent_from" extra; every later branch compares it with
     * "Splash", "OTP" or "Setting".
     */
    private String from_where="";
    MyPreferences myPreferences;
    private String mToBeSignedMessage;
    private Signature signature;
    private ImageView launchAuthentication;
    private LinearLayout enable_bio_metric_btn;
    private Button btn_do_later;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_login);

        // Callers must supply extras carrying a non-null "intent_from" string: with no extras
        // getExtras() is null and this line throws, and a missing key leaves from_where null, so
        // the equals calls below throw.
        from_where =  getIntent().getExtras().getString("intent_from");
        myPreferences = new MyPreferences(BiometricLoginActivity.this);

        launchAuthentication = findViewById(R.id.launchAuthentication);
        enable_bio_metric_btn = findViewById(R.id.enable_bio_metric_btn);
        btn_do_later = findViewById(R.id.btn_do_later);


        //Biometric already on
            if (from_where.equals("Splash") && myPreferences.getBioMetic().equals("True")) {

                enable_bio_metric_btn.setVisibility(View.GONE);
                btn_do_later.setVisibility(View.GONE);

                // Unlike showBioMetric, this path does not check the dashboard-paused value before
                // prompting.
                if (canAuthenticateWithStrongBiometrics()) {
                    final Signature signature;
                    try {
                        final String keyName = KEY_NAME;
                        mToBeSignedMessage = Base64.encodeToString(generateKeyPair(keyName, true/*invalidatedByBiometricEnrollment*/).getPublic().getEncoded(), Base64.NO_WRAP) + ":" + keyName + ":" + "12345";
                        signature = initSignature(keyName);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                    // The strong-biometric check above also passes for a face or an iris, which the
                    // same prompt asks for; with the buttons hidden the prompt is the way on.
                    showBiometricPrompt(signature);
                } else {
                    // The home intent carries no clear flags, so this screen stays in the back
                    // stack beneath it. The setting is stored as lowercase "false", which still
                    // fails every "True" check.
                    startActivity(new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class));
                    myPreferences.setBioMetric("false");
                    Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                enable_bio_metric_btn.setVisibility(View.VISIBLE);
                btn_do_later.setVisibility(View.VISIBLE);
            }

        enable_bio_metric_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FingerprintManager needs API 23; on older devices the click goes straight to the
                // home screen with biometrics stored as off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) BiometricLoginActivity.this.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    // With no manager or no hardware, the click does nothing: no toast, no
                    // navigation.
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {

                            // Unless the stored value is exactly "Resume", an enrolled device gets
                            // no prompt and the click has no visible effect.
                            if(myPreferences.getDashboardPaused().equals("Resume"))
                                showBioMetric();
                        } else {
                            startActivity(new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class));
                            myPreferences.setBioMetric("false");
                            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    startActivity(new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class));
                    myPreferences.setBioMetric("false");
                    Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*
         * Do later
         * */
        btn_do_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any origin other than the three named here makes the button do nothing.
                if(from_where.equals("OTP"))
                {
                    myPreferences.setBioMetric("False");
                    myPreferences.setDashboardPaused("Resume");

                    Intent intent = new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class);
                    intent.putExtra("show_promotion",true);
                    // NEW_TASK with CLEAR_TASK makes the home screen the root of a fresh task,
                    // removing this screen and everything under it, so Back from home cannot
                    // return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    myPreferences.setDashboardPaused("Resume");
                    startActivity(intent);
                }
                else if(from_where.equals("Splash"))
                {
                    myPreferences.setBioMetric("False");
                    myPreferences.setDashboardPaused("Resume");

                    Intent intent = new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class);
                    intent.putExtra("show_promotion",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    myPreferences.setDashboardPaused("Resume");
                }
                else if(from_where.equals("Setting"))
                {
                    // From settings the screen just closes, returning to the screen that opened
                    // it.
                    myPreferences.setBioMetric("False");

                    finish();

                }

            }
        });
    }

    /**
     * Shared by the enable button and onResume. Without strong biometrics it opens the home screen
     * and stores "false" whatever the origin.
     */
    public void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            final Signature signature;
            try {
                final String keyName = KEY_NAME;
                // Making a new pair under the alias replaces any earlier entry, so the key that
                // initSignature reads back is the one just generated and the message carries its
                // public key.
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(keyName, true/*invalidatedByBiometricEnrollment*/).getPublic().getEncoded(), Base64.NO_WRAP) + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The key and message are already regenerated before this gate, even when it holds the
            // prompt back.
            if(myPreferences.getDashboardPaused().equals("Resume"))
                showBiometricPrompt(signature);

        } else {
            startActivity(new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class));
            myPreferences.setBioMetric("false");
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new prompt per call. Pressing "Cancel" ends it with ERROR_NEGATIVE_BUTTON, which
     * the error callback only passes to super, leaving this screen as it was.
     */
    public void showBiometricPrompt(Signature signature) {

        authenticationCallback = getAuthenticationCallback();

        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setDescription("Bio metric verification")
                        .setTitle("DMFH")
                        .setNegativeButtonText("Cancel")
                        .build();

        // A null signature, returned when the alias is absent, means no prompt and no message to
        // the user.
        if (null != signature) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));

        }

    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        final BiometricPrompt.AuthenticationCallback mAuthenticationCallback =
                new BiometricPrompt.AuthenticationCallback() {

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                        // Every error, cancel and lockout included, only reaches super, so the
                        // screen stays open; from Splash its buttons are already hidden.
                        super.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);

                        // The crypto object or its signature may be missing from the result
                        if (null != result.getCryptoObject() &&
                                null != result.getCryptoObject().getSignature()) {

                            try {
                                // Signing is what needs the biometric authorisation given to this
                                // CryptoObject; a SignatureException is rethrown unchecked.
                                Signature signature = result.getCryptoObject().getSignature();
                                signature.update(mToBeSignedMessage.getBytes());
                                Base64.encodeToString(signature.sign(), Base64.NO_WRAP);

                                myPreferences.setBioMetric("True");

                                if (from_where.equals("Setting")) {

                                    Toast.makeText(BiometricLoginActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                                    // finish only schedules closing, so the lines after it still
                                    // run and home is opened as in the other branch.
                                    finish();
                                    myPreferences.setDashboardPaused("Resume");
                                    Intent intent = new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class);
                                    intent.putExtra("show_promotion", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    myPreferences.setDashboardPaused("Resume");

                                } else {
                                    // From Splash, OTP or any other origin, success opens home in
                                    // a cleared task with the promotion extra set.
                                    Intent intent = new Intent(BiometricLoginActivity.this, PatientHomeScreenActivity.class);
                                    intent.putExtra("show_promotion", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    startActivity(intent);
                                    myPreferences.setDashboardPaused("Resume");

                                }

                            } catch (SignatureException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();

                            // A result with no crypto object counts as failure: biometrics are
                            // stored as off and the screen closes without opening home.
                            myPreferences.setBioMetric("False");

                            finish();
                        }

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A non-matching fingerprint only reaches here; the prompt stays open for
                        // another attempt.
                        super.onAuthenticationFailed();

                    }
                };
        return mAuthenticationCallback;
    }

    /**
     * @param keyName                          the alias to use for the generated key
     * @param invalidatedByBiometricEnrollment whether the created key is invalidated when a new
     *                                         biometric is enrolled
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {

        // Makes a P-256 EC signing key that allows SHA-256, SHA-384 or SHA-512 digests and needs
        // user authentication for each use.
        KeyPairGenerator keyPairGenerator =
                KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Callers here always pass true, so on N and later a newly enrolled biometric makes
            // the key unusable until showBioMetric makes the next one.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is absent, which initSignature turns into a null signature and
     * showBiometricPrompt into no prompt.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Load the key pair from the Android Keystore
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // initSign needs no authentication; only the later sign call depends on the prompt
            // having authorised this object.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private Executor getMainThreadExecutor() {

        // A new executor per prompt; each holds its own Handler on the main looper.
        return new MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {

        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Posts every Runnable to the main looper's queue instead of running it on the calling thread,
     * so prompt callbacks run later, in posting order, on the UI thread; AppointmentPaymentActvity
     * uses it too.
     */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post returns without waiting, so execute never blocks the caller.
            handler.post(command);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With "onPause" stored, showBioMetric runs and regenerates the key, but its own "Resume"
        // gate then holds the prompt back. Without strong biometrics it opens the home screen
        // instead. With "Resume" stored, nothing happens here.
        if (!myPreferences.getDashboardPaused().equals("Resume"))
            showBioMetric();

    }
}
