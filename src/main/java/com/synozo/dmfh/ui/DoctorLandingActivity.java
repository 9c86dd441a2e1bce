/*
 * Runs the doctor landing screen. Every tappable view sends its click to one onClick switch, which
 * opens the patient welcome screen, the login screen, an in-app web view with a fixed link, an
 * email chooser or the dialer, or switches between Arabic and English and restarts the screen.
 * Shared state lives in MyPreferences: a dashboard state string, a language code, a biometric
 * on/off string and a keep-bio-login flag. onCreate clears that flag, a Home press sets it, and
 * onResume uses it to decide whether to show a biometric prompt. The prompt is backed by an EC
 * signing key in the Android keystore, and a successful check signs a message with that key.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.LocaleHelper;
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

/**
 * Registers itself as the one click listener, so each new clickable view needs a case in onClick
 * and a setOnClickListener call in initWidget.
 */
public class DoctorLandingActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout rl_switch_to_patient;

    ImageView iv_send_icon, iv_instagram, iv_twitter, iv_linked_in, iv_facebook, iv_location;
    TextView tv_language, tv_email, tv_contactno;
    Button bt_login;
    /**
     * Compared against "Setting" after a successful prompt to decide whether the screen closes. In
     * the shown code it keeps its empty initial value.
     */
    private String from_where = "";
    /**
     * Static so it survives refreshActivity(), which finishes this instance and starts a new one.
     * The tap itself follows the saved language, so after a restart the first tap switches away
     * from whatever language was saved before.
     */
    private static int flag = 0;
    /**
     * Created in onCreate before initWidget, because every click handler and lifecycle method
     * reads or writes through it.
     */
    private MyPreferences myPreferences;


    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = DoctorLandingActivity.class.getName();
    /**
     * Holds the Signature handed back by the prompt's CryptoObject. The local of the same name in
     * showBioMetric is a different variable.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Set in showBioMetric before the prompt opens and read in the success callback, so the prompt
     * must never be shown without first passing through showBioMetric.
     */
    private String mToBeSignedMessage;
    private String positionForDocOrPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_landing);
        myPreferences = new MyPreferences(DoctorLandingActivity.this);
        /**
         * Home button press/long pressed
         */
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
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
        // Listening has to start here, or the Home callbacks never set the flag that onResume
        // checks.
        mHomeWatcher.startWatch();

        // Runs after setContentView, because findViewById only works once the layout has been
        // inflated.
        initWidget();
    }

    public void initWidget() {
        rl_switch_to_patient = findViewById(R.id.rl_switch_to_patient);
        tv_language = findViewById(R.id.tv_language);
        rl_switch_to_patient.setOnClickListener(this);
        tv_language.setOnClickListener(this);

        bt_login = findViewById(R.id.btn_doctorLanding_login);
        iv_send_icon = findViewById(R.id.iv_send_icon);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_twitter = findViewById(R.id.iv_twitter);
        iv_linked_in = findViewById(R.id.iv_linked_in);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_location = findViewById(R.id.iv_location);
        tv_language = findViewById(R.id.tv_language);
        tv_email = findViewById(R.id.tv_email);
        tv_contactno = findViewById(R.id.tv_contactno);


        iv_send_icon.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_linked_in.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tv_language.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_contactno.setOnClickListener(this);
        bt_login.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and do nothing. The navigation branches write
        // "Resume" to the dashboard state, but the email, dial and language branches do not.
        switch (view.getId()) {

            case R.id.rl_switch_to_patient:
                myPreferences.setDashboardPaused("Resume");

                // CLEAR_TOP means that if the welcome screen is already in the task, the screens
                // above it are finished and it comes to the front instead of a second copy
                // starting.
                startActivity(new Intent(DoctorLandingActivity.this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.btn_doctorLanding_login:
                myPreferences.setDashboardPaused("Resume");


                Intent intent = new Intent(DoctorLandingActivity.this, Patient_Login_Activity.class);
                // The value travels as the String "1", so the receiving screen has to read it as a
                // String extra and not as an int.
                intent.putExtra("positionForDocOrPatient", "1");
                startActivity(intent);
                break;
            case R.id.iv_send_icon:

                // Reuses the intent variable declared in the login case. A switch shares one scope
                // across its cases, and each case assigns the variable before using it.
                intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                intent.putExtra("SOCIAL_LINK", "https://www.examplecare.example/");
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");

                break;
            case R.id.iv_instagram:

                intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                intent.putExtra("SOCIAL_LINK", "https://www.instagram.com/examplecare");
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");

                break;
            case R.id.iv_twitter:
                myPreferences.setDashboardPaused("Resume");

                Intent twitter_intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                twitter_intent.putExtra("SOCIAL_LINK", "https://twitter.com/examplecare");
                startActivity(twitter_intent);
                break;
            case R.id.iv_linked_in:

                intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                intent.putExtra("SOCIAL_LINK", "https://www.linkedin.com/company/examplecare");
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");

                break;
            case R.id.iv_location:

                intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                intent.putExtra("SOCIAL_LINK", "https://www.google.com/maps/place/ExampleCare");
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_facebook:

                intent = new Intent(DoctorLandingActivity.this, WebviewActivity.class);
                myPreferences.setDashboardPaused("Resume");

                intent.putExtra("SOCIAL_LINK", "https://www.facebook.com/examplecare");
                startActivity(intent);
                break;
            case R.id.tv_email:

                // An ACTION_SEND with type text/html and fixed recipients, CC, subject and body.
                // setPackage narrows resolution to one named package before the chooser is built.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@examplecare.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Subject text here...");
                email.putExtra(Intent.EXTRA_TEXT, "Body of the content here...");
                email.putExtra(Intent.EXTRA_CC, new String[]{"cc@examplecare.example"});
                email.setType("text/html");
                email.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(email, "Send mail"));


                break;
            case R.id.tv_contactno:

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:" + "000000000"));
                startActivity(call);


                break;
            case R.id.tv_language:

                // Any saved value other than "ar", including null, switches to Arabic, and only
                // "ar" switches back to English.
                if (!"ar".equals(myPreferences.getAppliedLanguage())) {
                    myPreferences.setAppliedLanguage("ar");
                    // The code saves the code first and then reads it back for LocaleHelper, so
                    // the preference and the applied locale hold the same value.
                    LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());


                    refreshActivity();
                    // Still runs after refreshActivity, because finish() only schedules teardown
                    // and does not stop the current method.
                    flag = 1;
                } else {
                    myPreferences.setAppliedLanguage("en");
                    LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());

                    refreshActivity();
                    flag = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the screen with its original intent, extras included. Each
     * overridePendingTransition(0, 0) suppresses the animation of the call just before it, so the
     * restart appears as a redraw in place.
     */
    public void refreshActivity() {

        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the value differs, and assumes getDashboardPaused never returns null.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // There are four gates in order: the Home flag, a stored "True" biometric setting, API 23
        // or later, and fingerprint hardware with enrolled prints. The flag is cleared only when
        // the prompt is actually shown, so a failed gate leaves it set for the next resume.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) DoctorLandingActivity.this.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    boolean is_hardware_avail = fingerprintManager != null && fingerprintManager.isHardwareDetected();
                    boolean is_finger_print_enrolled = is_hardware_avail && fingerprintManager.hasEnrolledFingerprints();
                    if (is_hardware_avail && is_finger_print_enrolled) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }


    private void showBioMetric() {

        // Checks canAuthenticate for strong biometrics; any result other than BIOMETRIC_SUCCESS only
        // shows a toast.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                // The message joins three parts with colons: the public key's encoded bytes in
                // URL-safe Base64, the alias, and a fixed suffix. Without NO_WRAP, the Base64
                // output keeps its line breaks and padding.
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE) + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception ex) {
                // Keystore failures are rethrown unchecked, so they leave onResume or the error
                // callback as a crash.
                throw new RuntimeException(ex);
            }
            // If initSignature returned null, showBiometricPrompt skips authenticate and nothing
            // appears.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt is built on every call, and its callbacks arrive on the executor returned
        // by getMainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // The builder rejects empty negative-button text when device credentials are not allowed,
        // and a single space passes that check.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("ExampleCare").setNegativeButtonText(" ").build();
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts. Statuses such as no hardware or none enrolled return
        // false, and the caller then shows a toast.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Builds a P-256 key for signing only, usable with SHA-256, 384 or 512 and only after user
     * authentication. The one caller always passes true for invalidation on new biometric
     * enrollment.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // The invalidation setter exists only from API 24, hence this separate check. Any device
        // at N or later also passed the M check, so builder is not null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is absent. Otherwise it returns SHA256withECDSA, which matches
     * the SHA-256 digest the key allows, set up for signing with the stored private key.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore must be loaded before any lookup, and the Android keystore takes no input
        // stream.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Each retry passes through showBioMetric, which generates a new key pair and
                    // a new message before prompting again.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Error codes not listed above only reach super, and the screen stays as it is.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // On success, the message bytes are fed in using the platform default charset,
                // signed and Base64-encoded, and the biometric preference is stored as "True".
                if(result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null){
                try {
                    signature = result.getCryptoObject().getSignature();
                    signature.update(mToBeSignedMessage.getBytes());
                    String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                    myPreferences.setBioMetric("True");

                    // Only when from_where is "Setting" does a success show a toast and close the
                    // screen; otherwise the user stays here.
                    if (from_where.equals("Setting")) {
                        Toast.makeText(DoctorLandingActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (SignatureException e) {
                    // A SignatureException is rethrown unchecked from inside the callback.
                    throw new RuntimeException(e);
                }

                }else {
                    // With no signature in the result, the code turns biometric login off in
                    // preferences and closes the screen, so onResume will not prompt again until
                    // the setting is "True" once more.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();

                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a single non-matching attempt. The prompt stays open for another try,
                // and only super runs.
                super.onAuthenticationFailed();
            }
        };
    }
}
