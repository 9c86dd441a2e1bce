/*
 * Shows the radiology filter screen and raises a strong biometric prompt when the user comes back
 * to it after pressing Home. A HomeWatcher sets the KEEP_BIO_LOGIN preference on Home presses, and
 * onResume reads it together with the stored biometric setting; when fingerprints are enrolled it
 * calls showBioMetric and clears the flag. showBioMetric creates a fresh EC key pair in the
 * Android keystore that needs user authentication, builds a message from its public key, and hands
 * an initialised Signature to a BiometricPrompt as its CryptoObject. The callback signs that
 * message on success, prompts again on cancel and closes the screen on lockout.
 */
package com.synozo.dmfh.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptFilterAdapter;
import com.synozo.dmfh.interfaces.GetFilterParamInterface;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

public class FilterRadiologyActivity extends AppCompatActivity {
    private RelativeLayout doctor_layout,choose_clinic_layout;
    private ImageView close_dialog_imageView,from_date_image,to_date_image;
    private TextView textView_from_date,textView_to_date,textView_doctor,textView_clinicType;
    private Button show_results_btn,clear_btn;
    private final List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private final List<SpecialistDoctorModel> specialistDoctorModelList =  new ArrayList<>();
    /**
     * Compared with "Setting" after a successful check; only that value makes the success path
     * show a toast and finish.
     */
    private String from_where = "";
    private Button btn_all,btn_new,btn_old,btn_out_patient,btn_virtual;
    private String convertedDate;
    private String date;
    Calendar calendar;
    DatePickerDialog datePickerDialog;

    int year;
    int month;
    int dayOfMonth;
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    MyPreferences myPreferences;
    private BiometricPrompt mBiometricPrompt;//Receives updates about authentication-related events
    private BiometricPrompt.PromptInfo promptInfo;//Contains the Title, Description, and Negative Button required to build a prompt
    /**
     * Written by showBioMetric before each prompt and read back in onAuthenticationSucceeded, so a
     * new prompt replaces the text that the next success signs.
     */
    private String mToBeSignedMessage;
    /**
     * Receives the Signature returned inside the authentication result; the local variable in
     * showBioMetric is a separate one.
     */
    private Signature signature;
    private ChooseClinicAdapter chooseClinicAdapter;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME =  FilterRadiologyActivity.class.getName();
    private SpecialistDeptFilterAdapter specialistDeptAdapter;

    private final String fromDate = "";
    private final String toDate = "";
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private final String noDoctorMessage = "";
    private final String getClinicname = "";
    private final String selectedDoctorName = "";
    private final int getCliniId = -1;
    private final int selectedDoctorId = -1;
    private final String passStartdate = "";
    private final String passEnddate = "";
    private final String passDeptId = "";
    private final String passDoctorId = "";
    private final String passDeptName = "";
    private final String passDoctorName = "";
    private final int passSortBy = 1;
    private final int passAppointmentType = 0;

    GetFilterParamInterface getFilterParamInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.filter_radiology);
        myPreferences = new MyPreferences (this);
        // Cleared on every create so the first onResume never prompts; only a Home press between
        // creation and a later resume sets it again.
        myPreferences.setKEEP_BIO_LOGIN (false);
        HomeWatcher mHomeWatcher = new HomeWatcher (this);
        // Both a short and a long Home press arm the flag, so either one leads to a biometric
        // check on the next resume.
        mHomeWatcher.setOnHomePressedListener (new OnHomePressedListener () {
            @Override
            public void onHomePressed () {
                myPreferences.setKEEP_BIO_LOGIN (true);
            }

            @Override
            public void onHomeLongPressed () {
                myPreferences.setKEEP_BIO_LOGIN (true);
            }
        });
        mHomeWatcher.startWatch ();

    }
    @Override
    public void onBackPressed () {
        super.onBackPressed ();
        finish ();
        // Records "Resume" after finishing, so the dashboard flag no longer reads "onPause" for a
        // screen the user has left.
        myPreferences.setDashboardPaused ("Resume");
    }

    @Override
    protected void onPause () {
        super.onPause ();
        // Writes only when the value differs, so repeated pauses leave the stored preference
        // unchanged.
        if (!myPreferences.getDashboardPaused ().equals ("onPause")) {
            myPreferences.setDashboardPaused ("onPause");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The SDK check guards FingerprintManager, which exists from API 23; the && order means
        // the preferences are read before the system service is touched.
        if (myPreferences.isKEEP_BIO_LOGIN () && myPreferences.getBioMetic ().equals ("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext ().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Cleared after the prompt is shown, so resuming again without another Home press
                // does not stack a second prompt.
                myPreferences.setKEEP_BIO_LOGIN (false);
            }
        }
    }
    private void showBioMetric() {
        /* Check if the device can use Biometric authentication */
        if(canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                /*-> Generate a new set of (public, private) key pair <-*/
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                /*-> Concatenate the message to be signed <-*/
                mToBeSignedMessage = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP) + ":" + KEY_NAME + ":" + 12345;
                /*-> Initialize Signature object with private key <-*/
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked, so it ends the activity
                // rather than skipping the check.
                throw new RuntimeException(e);
            }
            // If initSignature found no alias it returns null, and showBiometricPrompt then builds
            // the prompt but never calls authenticate.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText (getApplicationContext (), getString (R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show ();
        }
    }
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ").build();
        if (signature != null) {
            BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(signature);
            // Binding the Signature as a CryptoObject means a successful result unlocks that
            // object for one signing operation with the auth-bound key.
            mBiometricPrompt.authenticate(promptInfo, cryptoObject);
        }
    }
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // Using the "AndroidKeyStore" provider keeps the private key inside the keystore under
        // keyName, and generating under an existing alias replaces that entry.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This branch only runs on N or later, which also meets the M check above, so builder
            // is non-null here.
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
            // SHA256withECDSA matches DIGEST_SHA256, one of the digests allowed when the key was
            // generated; initSign succeeds before authentication, and only sign() needs it.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyPair key = null;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with a null parameter, before aliases or keys can
        // be read from it.
        keyStore.load(null);

        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            key = new KeyPair(publicKey, privateKey);
        }
        // Null when the alias is absent, which makes initSignature return null as well.
        return key;
    }
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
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
                // Called after the branches, so the base callback runs for every error code,
                // including ones neither branch handles.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A success without a usable Signature turns the stored biometric setting off and
                // closes the screen instead of continuing.
                if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText (getApplicationContext(),"Something wrong",Toast.LENGTH_SHORT).show ();
                    myPreferences.setBioMetric("False");
                    finish ();
                    return;
                }
                try {
                    signature = result.getCryptoObject().getSignature();
                    // getBytes uses the platform default charset; the key must have been unlocked
                    // by this authentication, or sign() below throws.
                    signature.update(mToBeSignedMessage.getBytes());
                    // The signature bytes are discarded; a sign() that completes is taken as proof
                    // that the authorised key was used.
                    Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                    myPreferences.setBioMetric("True");
                    if (from_where.equals ("Setting")){
                        Toast.makeText (FilterRadiologyActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show ();
                        finish ();
                    }


                } catch (SignatureException e) {
                    // A signing failure after a reported success is rethrown unchecked and is not
                    // shown to the user.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match only reaches this method; the prompt stays open for
                // another try, and errors such as lockout come through onAuthenticationError.
                super.onAuthenticationFailed();
            }
        };
    }

}
