/*
 * Shows a booked appointment's confirmation screen, filled from intent extras. Cancel opens a
 * dialog fragment given the same details, reschedule opens the doctor search screen flagged as a
 * reschedule, and home restarts the patient home screen as a fresh task. MyPreferences holds state
 * shared with other screens: a keep-bio-login flag, cleared on creation and set by the HomeWatcher
 * listener, and a dashboard-paused string toggled between "onPause" and "Resume". When that flag
 * and the stored biometric setting allow it, onResume opens a biometric prompt bound to a
 * signature over a freshly generated keystore key. The success callback then signs a message built
 * from that key's public half.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.CancelBookingDialogFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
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

public class BookingConfirmedActivity extends AppCompatActivity {
    private MyPreferences myPreferences;
    /**
     * Holds the signature returned by a successful prompt; showBioMetric works with its own local
     * variable and does not set this field.
     */
    private Signature signature;
    /**
     * Set in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so a
     * success callback depends on it being built first; for a public key string P it reads
     * "P:com.synozo.dmfh.ui.BookingConfirmedActivity:12345".
     */
    private String mToBeSignedMessage;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = BookingConfirmedActivity.class.getName();

    /**
     * Both prompt fields are rebuilt on every showBiometricPrompt call and keep only the latest
     * instances.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    private AppCompatButton btnConfirmModify;
    private AppCompatTextView textCancel, textReschedule;
    /**
     * Zero when the intent carries no "appointmentID" extra, and passed on unchanged to the cancel
     * dialog and the reschedule screen.
     */
    private int apptId = 0;
    private String mrno = "", locCode = "";
    private int isVc = 0, VCid = 0;
    private String nameOfDoctor = "";
    private String nameOfDept = "";
    private String dateOfAppt="";
    /**
     * Compared with "Setting" after a successful prompt; only that value makes success show a
     * toast and close the screen.
     */
    private String from_where="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_appointment_confirmed);
        myPreferences = new MyPreferences(this);
        // Cleared at creation so the onResume that directly follows does not prompt; only a Home
        // press reported to the listener below sets it again.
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
        mHomeWatcher.startWatch();

        apptId = getIntent().getIntExtra("appointmentID", 0);
        isVc = getIntent().getExtras().getInt("Isvc", 0);
        VCid = getIntent().getExtras().getInt("vcId", 0);
        // These string extras come back null when absent, replacing the fields' empty-string
        // defaults.
        mrno = getIntent().getExtras().getString("mrno");
        locCode = getIntent().getExtras().getString("locationCode");
        nameOfDoctor = getIntent().getExtras().getString("doctorName");
        nameOfDept = getIntent().getExtras().getString("doctorDept");
        dateOfAppt=getIntent().getExtras().getString("apptDate");

        textCancel = findViewById(R.id.textCancel);
        textReschedule = findViewById(R.id.textReschedule);
        btnConfirmModify = findViewById(R.id.btnHome);

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's keys for doctor name, department and date ("dName", "dept",
                // "dateOfAppt") differ from this intent's keys, while the remaining arguments keep
                // the names they arrived under.
                CancelBookingDialogFragment bookingDialogFragment = new CancelBookingDialogFragment();
                Bundle args = new Bundle();
                args.putInt("appointmentID", apptId);
                args.putString("mrno", mrno);
                args.putString("locationCode", locCode);
                args.putInt("Isvc", isVc);
                args.putInt("vcId", VCid);
                args.putString("dName", nameOfDoctor);
                args.putString("dept", nameOfDept);
                args.putString("dateOfAppt", dateOfAppt);

                bookingDialogFragment.setArguments(args);
                bookingDialogFragment.show(getSupportFragmentManager(), "Dialog");
            }
        });

        btnConfirmModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
                // so both are set to leave the home screen alone in a new task.
                Intent intent = new Intent(BookingConfirmedActivity.this, PatientHomeScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //finish all other activity
                startActivity(intent);
                finish();
                // finish only schedules the close, so this write still runs after it.
                myPreferences.setDashboardPaused("Resume");
            }
        });

        textReschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appointment id goes under "apptId" rather than "appointmentID"; this screen
                // is not finished, so it stays in the back stack beneath the search screen.
                Intent in = new Intent(BookingConfirmedActivity.this,FindDoctorNewAppointmentActivity1.class);
                in.putExtra("isReschedule",true);
                in.putExtra("apptId",apptId);
                in.putExtra("Isvc",isVc);
                in.putExtra("vcId",VCid);
                startActivity(in);
                myPreferences.setDashboardPaused("Resume");
            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the value differs, so repeated pauses leave a stored "onPause"
        // untouched.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has started closing the screen.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when a Home press set the flag, the stored biometric setting is exactly the
        // string "True", and the device runs API 23 or later, where FingerprintManager exists.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // Needs fingerprint hardware and at least one enrolled fingerprint; otherwise the flag
            // stays set and the check repeats on the next resume.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Cleared once the prompt opens, so later resumes skip it until the next Home
                // press.
                myPreferences.setKEEP_BIO_LOGIN(false);
            }

        }
    }

    /**
     * Shows a toast instead when strong biometrics are unavailable. The key must be generated
     * before initSignature, which reads it back from the keystore by alias; because the key
     * requires user authentication, the signature can sign only after the prompt succeeds.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                PublicKey publicKey = keyPair.getPublic();
                // URL_SAFE without NO_WRAP keeps Android Base64's line breaks and trailing newline
                // inside the encoded key.
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString + ":" + keyName + ":" + 12345;
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Authenticates only when a signature was supplied, so a null from initSignature means no
     * prompt appears. The negative button text is a single space because the builder rejects empty
     * negative text.
     */
    public void showBiometricPrompt(Signature mSignature) {
        BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();
        // Set up the prompt
        mBiometricPrompt = new BiometricPrompt(BookingConfirmedActivity.this, getMainThreadExecutor(), callback);
        String title = "DMFH";
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle(title)
                .setNegativeButtonText(" ").build();
        if (mSignature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(mSignature));
    }

    private Executor getMainThreadExecutor() {

        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts; any other status, such as no hardware or nothing
        // enrolled, yields false.
        boolean is = (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS);

        return is;


    }

    /**
     * Creates a P-256 EC signing key in AndroidKeyStore that allows SHA-256, SHA-384 and SHA-512
     * digests and needs user authentication for each use. On API 24 and up, the flag decides
     * whether enrolling a new biometric makes the key unusable.
     */
    private KeyPair generateKeyPair(String keystoreAlias, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keystoreAlias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // This is a workaround to avoid crashes on devices whose API level is < 24
// because KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only visible on API level >= 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }


        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is absent. SHA256withECDSA must stay among the digests allowed
     * in generateKeyPair, or the keystore refuses the operation.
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
        // An AndroidKeyStore instance has to be loaded, with a null parameter, before it can be
        // queried.
        keyStore.load(null);
        // The public key comes from the entry's certificate, and the private key comes from getKey
        // with a null password, which AndroidKeyStore entries use.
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
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Any other error code gets no handling here and leaves the screen open.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {

                super.onAuthenticationSucceeded(authenticationResult);

                // The crypto object is present because showBiometricPrompt always authenticates
                // with one; the successful authentication has unlocked its signature.
                if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getSignature() != null) {

                    try {
                        signature = authenticationResult.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        signature.update(mToBeSignedMessage.getBytes());
                        String sigString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Stores "True", the exact value onResume checks.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(BookingConfirmedActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    // Handle auth without a crypto object
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // Storing "False" makes onResume skip the prompt on later resumes until "True"
                    // is stored again.
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised attempt keeps the prompt open for another try; nothing else
                // happens here.
                super.onAuthenticationFailed();
            }


        };
    }


}
