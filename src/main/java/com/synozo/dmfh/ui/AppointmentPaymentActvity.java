/*
 * Shows the appointment details screen, sends the confirm button on to the confirmation screen,
 * and asks for a biometric check again when the user comes back after pressing Home. onCreate
 * clears a stored re-check flag and starts a HomeWatcher whose callbacks set it. onResume runs the
 * check only when that flag is set, biometric login is stored as "True" and fingerprints are
 * enrolled, and then clears the flag. showBioMetric makes an EC key in the Android Keystore,
 * builds a message from its public key, and hands a Signature on the private key to a
 * BiometricPrompt. On success the callback signs that message and stores the biometric setting.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.concurrent.Executor;

public class AppointmentPaymentActvity extends AppCompatActivity implements View.OnClickListener{

    /*
     * BIO METRIC CONFIGURATION
     * */
    private static final String KEY_NAME = AppointmentPaymentActvity.class.getName();

    /**
     * Set by showBioMetric before the prompt opens and read by the success callback, so it must be
     * assigned before any authentication result arrives.
     */
    private String mToBeSignedMessage;
    private Signature signature;
    /**
     * Starts empty; the success callback compares it with "Setting" to decide whether to show a
     * toast and close the screen.
     */
    private String from_where = "";
    private MyPreferences myPreferences;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticData.changeStatusBarColor(this);
        setContentView(R.layout.activity_appointment_details);

        myPreferences = new MyPreferences(AppointmentPaymentActvity.this);
        // Clearing the flag here makes the first onResume after opening this screen return early,
        // so no prompt appears until the user has left through Home and come back.
        myPreferences.setKEEP_BIO_LOGIN(false);

        //When the home key is pressed, biometric verification is requested again on return
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both set the flag, so either way out of the app triggers a
        // check on the next onResume.
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Must run after setContentView, because it looks up the back text and home icon in that
        // layout.
        setToolbar();


        Button btnPaymentConfirm = findViewById(R.id.btnPaymentConfirm);
        btnPaymentConfirm.setOnClickListener(this);

    }

    /**
     * Shows the back text and home icon and routes both clicks to onClick, which tells them apart
     * by view id.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);

        txtBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);
        img_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through every case and do nothing.
        switch (v.getId())
        {
            case R.id.btnPaymentConfirm:
                startActivity(new Intent(this, ConfirmAppointmentActivity.class));
                // Records "Resume" for the screens that read this value; onPause, which runs once
                // this screen leaves the foreground, later writes "onPause" over any other value.
                myPreferences.setDashboardPaused("Resume");
                break;

            case R.id.txtBack:
                finish();
                break;

            case R.id.img_home:
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                // With CLEAR_TOP, if the home screen is already in the task, every activity above
                // it, this one included, is removed and that instance is brought forward instead
                // of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The write is skipped only when the value is already "onPause"; "Resume" or any other
        // value is replaced.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {

            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is treated like the forward navigation in onClick and also stores "Resume".
        myPreferences.setDashboardPaused("Resume");
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Ordinary resumes, such as the first display or a return from a child screen, leave the
        // flag false and end here without a prompt.
        if(!myPreferences.isKEEP_BIO_LOGIN())
            return;

        // The match is exact, so values like "false", "False" or "true" all skip the check; only
        // "True" leads on.
        if (myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager needs API 23, so older devices never get the check here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                FingerprintManager fingerprintManager = (FingerprintManager) this.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // With no manager or no hardware the flag stays set, so every later onResume tries
                // again.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {

                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();

                        // The prompt runs asynchronously, so the flag is cleared at once, before
                        // any result; one Home return gives at most one prompt from here.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh key, message and signature, then opens the prompt; without strong biometrics
     * it shows a toast and leaves the screen open.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            final Signature signature;
            try {
                final String keyName = KEY_NAME;
                // The message is the Base64 public key with no line wraps, a colon, the alias,
                // another colon and a fixed literal. Making a new pair under the same alias
                // replaces the old entry, so initSignature reads back the key just made.
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(keyName, true).getPublic().getEncoded(), Base64.NO_WRAP) + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Keystore or key-generation failures are rethrown unchecked; nothing here catches
                // them, so they leave onResume or the error callback that called this.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a new BiometricPrompt tied to this activity on every call, with results delivered on
     * the main thread.
     */
    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setDescription("Bio metric verification")
                        .setTitle("DMFH")
                        .setNegativeButtonText(" ")
                        .build();

        // A null signature, which initSignature returns when the alias is absent, means no prompt
        // is shown and nothing is reported.
        if (null != signature) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {

        // Reuses BiometricLoginActivity's executor, which posts each callback to the main looper,
        // so the callbacks may show toasts and finish the screen.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {

        // Only BIOMETRIC_SUCCESS counts; any other status, such as no hardware or nothing
        // enrolled, makes this return false.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS;
    }



    /**
     * Makes a P-256 EC signing key that allows SHA-256, SHA-384 or SHA-512 digests and can be used
     * only after user authentication.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {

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
            // Callers here always pass true, so on N and later, enrolling a new biometric makes
            // the key unusable; the next showBioMetric makes a new one anyway.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the EC key and one of its allowed digests. initSign works
            // without authentication; only the later sign call needs the prompt to have authorised
            // this object.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // The public key comes from the alias's certificate. Android Keystore takes no
            // password for the private key, hence the null.
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Load the key pair from the Android Keystore
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        final BiometricPrompt.AuthenticationCallback mAuthenticationCallback =
                new BiometricPrompt.AuthenticationCallback() {

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                        // neither ends the check; a lockout closes the screen.
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                                || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            showBioMetric();
                        } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                                || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            // finish only schedules closing, so the super call below still runs.
                            finish();
                        }
                        super.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);

                        // The crypto object or its signature may be missing from the result
                        if (null != result.getCryptoObject() &&
                                null != result.getCryptoObject().getSignature()) {

                            try {
                                // Keeps the authorised signature from the result in the field, not
                                // the one built in showBioMetric.
                                signature = result.getCryptoObject().getSignature();
                                // getBytes uses the platform default charset; the bytes must be
                                // fed in before sign.
                                signature.update(mToBeSignedMessage.getBytes());
                                Base64.encodeToString(signature.sign(), Base64.NO_WRAP);

                                // Storing "True" keeps onResume's check active on later returns
                                // from Home.
                                myPreferences.setBioMetric("True");

                                if (from_where.equals("Setting")) {
                                    Toast.makeText(AppointmentPaymentActvity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } catch (SignatureException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();

                            // Storing "False" makes onResume's "True" test fail, so no further
                            // prompts come from this screen.
                            myPreferences.setBioMetric("False");

                            finish();
                        }

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A fingerprint that doesn't match only reaches here; the prompt stays
                        // open for another try.
                        super.onAuthenticationFailed();

                    }
                };
        return mAuthenticationCallback;
    }

}
