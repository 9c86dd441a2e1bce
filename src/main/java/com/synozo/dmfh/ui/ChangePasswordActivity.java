/*
 * Lets a patient change the password. onClick runs validate, builds a JSON body from the stored
 * login record and the three text fields, and posts it through VolleyClient to the change-password
 * endpoint, closing the screen when the response status is true. MyPreferences carries state
 * shared with other screens: a keep-bio-login flag, cleared at creation and set by the HomeWatcher
 * listener, and a dashboard-paused string. On resume, if the flag is set and biometrics are
 * enabled, a biometric prompt opens bound to an ECDSA signature from a newly generated keystore
 * key. A successful prompt then signs a message derived from that key's public half.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves both the back text and the submit button, telling them apart by view id.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private final String tag = ChangePasswordActivity.class.getName();
    private EditText editChangePasswordOldPassword, editChangePasswordNewPassword, editChangePasswordConfirm;
    private FieldValidation fieldValidation;
    /**
     * preferences supplies the login data and myPreferences the biometric and dashboard flags;
     * both are built on this activity's context.
     */
    private MyPreferences preferences;
    private MyPreferences myPreferences;
    private Signature signature;
    /**
     * Built in showBioMetric and signed in the success callback; for a public key string P it
     * reads "P:com.synozo.dmfh.ui.ChangePasswordActivity:12345".
     */
    private String mToBeSignedMessage;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = ChangePasswordActivity.class.getName();

    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Only the value "Setting" makes a successful prompt show a toast and close the screen.
     */
    private String from_where="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout inflates after it.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_changepassword);
        myPreferences = new MyPreferences(this);
        // Cleared at creation so the onResume right after it does not prompt; only a Home press
        // reported to the listener below sets it again.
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
        fieldValidation = new FieldValidation();
        preferences = new MyPreferences(this);
        // Both helpers look up views, so they must run after setContentView.
        setToolbar();
        initWidget();

    }

    private void initWidget() {
        editChangePasswordOldPassword = findViewById(R.id.editChangePasswordOldPassword);
        editChangePasswordNewPassword = findViewById(R.id.editChangePasswordNewPassword);
        editChangePasswordConfirm = findViewById(R.id.editChangePasswordConfirm);
        // Only the button's listener is kept; the button itself is not stored in a field.
        Button btnChangePasswordSubmit = findViewById(R.id.btnChangePasswordSubmit);

        btnChangePasswordSubmit.setOnClickListener(this);
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        // The back text is shown and the home icon hidden, so onClick has only txtBack and the
        // submit button to handle.
        img_home.setVisibility(View.GONE);

        txtBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No return follows finish; the submit check below simply fails to match for the back
        // view.
        if (v.getId() == R.id.txtBack)
            finish();

        if (v.getId() == R.id.btnChangePasswordSubmit) {
            // validate shows its own toast on failure, so nothing else is shown here.
            if (validate()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Without login data, or with an empty MRNO, only UserType is added, so the
                    // body sent is {"UserType":"1"}.
                    if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getMrno())) {
                        jsonObject.put("MRNO", preferences.getUserloginData().getMrno());
                        jsonObject.put("OldPassword", editChangePasswordOldPassword.getText().toString());
                        jsonObject.put("Password", editChangePasswordNewPassword.getText().toString());
                        jsonObject.put("ConfirmPassword", editChangePasswordConfirm.getText().toString());
                    }
                    // UserType is sent as the string "1", not as a number.
                    jsonObject.put("UserType", "1");
                } catch (JSONException ex) {
                    // The request is still sent, carrying whatever fields were added before the
                    // exception.
                    Log.e(tag, "JSONException", ex);
                }
                callChangePasswordApi(jsonObject);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: old password empty,
     * new password empty, new password failing the pattern, confirmation empty, then mismatch. The
     * old password is never checked against the pattern.
     */
    private boolean validate() {
        boolean isValide = false;

        if (fieldValidation.isEditTextNull(editChangePasswordOldPassword)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_old_password));
        } else if (fieldValidation.isEditTextNull(editChangePasswordNewPassword)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_new_password));
        } else if (fieldValidation.isPassPattern(editChangePasswordNewPassword)) {
            StaticData.showToast(this, getResources().getString(R.string.passwordvalidation));
        } else if (fieldValidation.isEditTextNull(editChangePasswordConfirm)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_confirm_password));
        } else if (!editChangePasswordNewPassword.getText().toString().equals(editChangePasswordConfirm.getText().toString())) {
            StaticData.showToast(this, getResources().getString(R.string.newpassword_not_match));
        } else {
            isValide = true;
        }
        return isValide;
    }

    /**
     * Without a connection, only a toast appears and no request is made. The loader opened here is
     * closed in both the success and the error callback.
     */
    private void callChangePasswordApi(JSONObject jsonObject) {
        if (Connectivity.isConnected(this)) {
            //Loader
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            final VolleyClient volleyClient = new VolleyClient(this);
            // A relative path, passed to VolleyClient as given.
            String url = "/api/Mob_ChangePatientPassword";
            volleyClient.sendPostRequestWithJsonPara(this, url, jsonObject, response -> {
                JSONObject jsonRootObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                // The loader closes before any field is read, so a JSONException below still
                // leaves it dismissed.
                StaticData.isProgressCancel();//Stop loader
                try {
                    // The server's statusMessage is shown whether or not the change worked; if
                    // that key is missing, getString throws, status is never read, and the screen
                    // stays open.
                    StaticData.showToast(this, jsonRootObject.getString("statusMessage"));
                    boolean statusBoolean = jsonRootObject.getBoolean("status");
                    // Only a true status closes the screen; on false the entered fields stay for
                    // another attempt.
                    if (statusBoolean) {
                        finish();
                    }
                } catch (JSONException ex) {
                    Log.e(tag, "JSONException", ex);
                }
            }, error -> {
                StaticData.isProgressCancel();//Stop loader
                // Turns the Volley error into a message for the user.
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs from "onPause".
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has begun closing the screen.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three gates must pass: a Home press set the flag, the biometric setting is exactly
        // "True", and the API level is 23 or above, where FingerprintManager is available.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // Without fingerprint hardware or an enrolled fingerprint, the flag stays set, so the
            // same check runs again on the next resume.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Cleared once the prompt opens, so later resumes skip it until another Home
                // press.
                myPreferences.setKEEP_BIO_LOGIN(false);
            }

        }
    }

    /**
     * Falls back to a toast when strong biometrics are unavailable. Generation has to come first,
     * because initSignature reads the key back from the keystore by alias, and that key signs only
     * after the user authenticates.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                PublicKey publicKey = keyPair.getPublic();
                // URL_SAFE without NO_WRAP keeps Android Base64's line breaks and trailing newline
                // in the encoded key.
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
     * A new prompt is built on each call, and it authenticates only with a non-null signature; a
     * null from initSignature shows nothing. The single-space negative text exists because the
     * builder refuses empty negative text.
     */
    public void showBiometricPrompt(Signature mSignature) {
        BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();
        // Set up the prompt
        mBiometricPrompt = new BiometricPrompt(ChangePasswordActivity.this, getMainThreadExecutor(), callback);
        String title = "DMFH";
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle(title)
                .setNegativeButtonText(" ").build();
        if (mSignature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(mSignature));
    }

    private Executor getMainThreadExecutor() {

        // Returns a new BiometricLoginActivity.MainThreadExecutor on each call, and the prompt
        // delivers its callbacks through it.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Any status other than BIOMETRIC_SUCCESS, such as missing hardware or no enrolment, gives
        // false.
        boolean is = (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS);

        return is;


    }

    /**
     * Generates a P-256 EC key in AndroidKeyStore for signing only, limited to SHA-256, SHA-384 or
     * SHA-512 digests, with user authentication needed for each use. From API 24, the argument
     * decides whether a new biometric enrolment invalidates it.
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

    private Signature initSignature(String keyName) throws Exception {
        // Null when no entry exists under the alias. SHA256withECDSA has to match one of the
        // digests allowed at generation.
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
        // The AndroidKeyStore must be loaded with a null parameter before aliases can be checked.
        keyStore.load(null);
        // The public half is read from the entry's certificate, and the private half is read with
        // a null password, as AndroidKeyStore entries have none.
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
                // Codes other than cancel, negative button and lockout are left to super, and the
                // screen stays open.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {

                super.onAuthenticationSucceeded(authenticationResult);

                // The crypto object is present because the prompt was started with one, and its
                // signature is usable now that authentication has succeeded.
                if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getSignature() != null) {

                    try {
                        signature = authenticationResult.getCryptoObject().getSignature();
                        // getBytes encodes with the platform default charset, UTF-8 on Android.
                        signature.update(mToBeSignedMessage.getBytes());
                        String sigString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // "True" is the exact string onResume compares against.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ChangePasswordActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    // Handle auth without a crypto object
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // With "False" stored, onResume stops prompting until "True" is stored again.
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt leaves the prompt open for another try, with no further
                // action.
                super.onAuthenticationFailed();
            }


        };
    }

}
