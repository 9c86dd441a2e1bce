/*
 * Collects a new password twice and either resets a forgotten password or signs the user in,
 * depending on the IS_FOR_FORGOT intent extra, then posts the form with VolleyClient and acts on
 * the JSON reply. On a valid login the user data goes into MyPreferences and
 * PatientHomeScreenActivity opens with a cleared task; on a reset the user is sent back to
 * Patient_Login_Activity. MyPreferences holds the state the steps share: the remember-me choice, a
 * "Resume"/"onPause" dashboard marker, the stored biometric setting and a KEEP_BIO_LOGIN flag that
 * HomeWatcher sets when Home is pressed. When that flag and the stored biometric setting are both
 * on at resume, it generates an EC key in AndroidKeyStore, ties a signature to it and shows a
 * BiometricPrompt, whose callback signs a message and records the result.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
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
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private final String tag = PasswordActivity.class.getName();
    private EditText editPassword;
    private EditText editPasswordConfirm;
    private Button btnPasswordSignIn;
    private TextView tvFeatureName;
    private CheckBox checkPasswordRememberMe;
    private MyPreferences myPreferences;
    private final FieldValidation fieldValidation = new FieldValidation();
    /**
     * Compared with "Setting" after a successful biometric signature to decide whether to confirm
     * with a toast and close the screen.
     */
    private String from_where = "";
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric before the prompt opens, as the Base64 public key, the alias and
     * 12345 joined by colons, and signed in onAuthenticationSucceeded, which calls getBytes on it,
     * so it must be set before authenticate runs.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed keystore alias: each showBioMetric call generates a fresh pair under the same alias.
     */
    private static final String KEY_NAME = PasswordActivity.class.getName();
    /**
     * Set only by the success callback, unlike the local of the same name in showBioMetric that is
     * handed to the prompt.
     */
    private Signature signature;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        myPreferences=new MyPreferences(PasswordActivity.this);
        // Cleared on each creation, so onResume can show the biometric prompt only after
        // HomeWatcher has set the flag, that is, after Home was pressed and the app came back.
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
        initWidget();
        // The stored value is applied before the listener is attached, so restoring the checkbox
        // does not write the same value back to preferences.
        checkPasswordRememberMe.setChecked(myPreferences.isKeepMeLogin());
        checkPasswordRememberMe.setOnCheckedChangeListener((compoundButton, b) -> myPreferences.setKeepMeLogin(b));

    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    private void initWidget() {
        editPassword = findViewById(R.id.editPassword);
        editPasswordConfirm = findViewById(R.id.editPasswordConfirm);
        btnPasswordSignIn = findViewById(R.id.btnPasswordSignIn);
        checkPasswordRememberMe = findViewById(R.id.checkPasswordRememberMe);
        tvFeatureName = findViewById(R.id.tv_feature_name);
        btnPasswordSignIn.setOnClickListener(this);
        // A true IS_FOR_FORGOT switches the screen to reset mode: forgot-password title, hidden
        // remember-me box and a submit label; a missing extra or false gives the sign-in layout.
        if (getIntent().hasExtra("IS_FOR_FORGOT") && getIntent().getBooleanExtra("IS_FOR_FORGOT",false)) {
            tvFeatureName.setText(getResources().getString(R.string.forgot_password));
            checkPasswordRememberMe.setVisibility(View.GONE);
            btnPasswordSignIn.setText(getResources().getString(R.string.submit_cap));
        } else {
            tvFeatureName.setText(getResources().getString(R.string.login));
            checkPasswordRememberMe.setVisibility(View.VISIBLE);
            btnPasswordSignIn.setText(getResources().getString(R.string.sign_in));
        }
        StaticData.setEnglishKeyboard(this, editPassword);
        StaticData.setEnglishKeyboard(this, editPasswordConfirm);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPasswordSignIn) {
            // Connectivity is checked before validation, so with no network only the toast appears
            // and the fields are not checked.
            if(Connectivity.isConnected(this)) {
                if (validate()) {
                    HashMap<String, String> hashList = new HashMap<>();
                    // These three fields go into both requests; the branch below adds the
                    // mode-specific ones.
                    hashList.put("tokenId", myPreferences.getFcmToken());
                    hashList.put("DeviceName", "ANDROID");
                    hashList.put("UserType", "1");
                    if (getIntent().hasExtra("IS_FOR_FORGOT") && getIntent().getBooleanExtra("IS_FOR_FORGOT",false)) {
                        // The reset request sends the password as typed and the record number
                        // under "Mrno", both taken from this screen's input and the "mrnno" extra.
                        hashList.put("password", editPassword.getText().toString());
                        hashList.put("Mrno", getIntent().getStringExtra("mrnno"));
                        callForgotPasswordCreatePasswordAPICall(true, "/api/Mob_ForgotPassword", hashList);
                    } else {
                        // The sign-in request sends the password through
                        // StaticData.encryptStringData and reuses the same "mrnno" extra as the
                        // user name.
                        hashList.put("password", StaticData.encryptStringData(editPassword.getText().toString()));
                        hashList.put("userName", getIntent().getStringExtra("mrnno"));
                        hashList.put("grant_type", "password");
                        hashList.put("client_id", "yasasiiMobile");
                        hashList.put("IsNewUser", "1");
                        callForgotPasswordCreatePasswordAPICall(false, "/api/MOB_AuthenticateUser", hashList);
                    }

                }
            }else {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            }
        }
        // The toolbar back text closes the screen without sending anything.
        if (view.getId() == R.id.txtBack) {
            finish();
        }
    }

    /**
     * Checks run in order, and only the first failing one shows its toast. Empty password and
     * empty confirmation show the same message. Comparison is case-sensitive, so "Abc1" and "abc1"
     * do not match. The pattern branches only apply when both fields match, so differing
     * fields always reach the mismatch message.
     */
    private boolean validate() {
        boolean isValid = false;
        if (fieldValidation.isEditTextNull(editPassword)) {
            StaticData.showToast(this, getResources().getString(R.string.enterconfirmpassword));

        } else if (fieldValidation.isEditTextNull(editPasswordConfirm)) {
            StaticData.showToast(this, getResources().getString(R.string.enterconfirmpassword));

        }
        else if (fieldValidation.isPassPattern(editPassword) && editPassword.getText().toString().equals(editPasswordConfirm.getText().toString()) ) {
            StaticData.showToast(this, getResources().getString(R.string.passwordvalidation));

        }
        else if (fieldValidation.isPassPattern(editPasswordConfirm) && editPassword.getText().toString().equals(editPasswordConfirm.getText().toString())) {
            StaticData.showToast(this, getResources().getString(R.string.passwordvalidation));

        }
        else if (!editPassword.getText().toString().equals(editPasswordConfirm.getText().toString())) {
            StaticData.showToast(this, getResources().getString(R.string.error_change_password));

        } else {
            isValid = true;
        }
        return isValid;
    }

    private void callForgotPasswordCreatePasswordAPICall(boolean isForgotCreatePassword, String API_URL, HashMap<String, String> params) {
        VolleyClient volleyClient = new VolleyClient(PasswordActivity.this);
        // The progress dialog opens before the request, and every exit closes it: normal
        // completion, the catch block and the Volley error listener.
        StaticData.isProgressShow(PasswordActivity.this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithMap(PasswordActivity.this, API_URL, params,
                response -> {
                    try {
                        // An empty response gives a null object; the check below keeps the
                        // branches that use it from running in that case.
                        JSONObject object = TextUtils.isEmpty(response) ? null : new JSONObject(response);
                        if (!TextUtils.isEmpty(response)) {
                            if (!isForgotCreatePassword) {
                                LoginUserModel loginUserModel = ResponseParser.getInstance().getUserLogin(object);
                                // Login data is stored only when the response marks the user
                                // valid. An invalid login shows the server's message.
                                if (loginUserModel.getIsvalid()) {
                                    myPreferences.storeUserLoginData(loginUserModel);
                                    // The checkbox is read when the response arrives, not when the
                                    // button was pressed, and it sets all three flags to true or
                                    // all three to false.
                                    if (checkPasswordRememberMe.isChecked()) {
                                        myPreferences.setLogin(true);
                                        myPreferences.setKeepMeLogin(true);
                                        myPreferences.setIsPatient(true);
                                    } else {
                                        myPreferences.setLogin(false);
                                        myPreferences.setKeepMeLogin(false);
                                        myPreferences.setIsPatient(false);
                                    }
                                    // Hides the soft keyboard from whichever view has focus before
                                    // leaving; with no focused view there is nothing to hide.
                                    View v = getCurrentFocus();
                                    if (v != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                    Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                    // back on the home screen cannot return to this password form.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    myPreferences.setDashboardPaused("Resume");
                                } else {
                                    // Shows the server's error_description, or a generic message
                                    // when that key is absent.
                                    StaticData.showToast(PasswordActivity.this, object.optString("error_description", getResources().getString(R.string.something_went_wrong)));
                                }
                            } else {
                                // Reset reply handling. A reply without a "data" object or
                                // "status" throws a JSONException, which the catch below logs and
                                // follows by closing the progress dialog, with no toast.
                                if (!TextUtils.isEmpty(object.getJSONObject("data").get("status").toString())) {
                                    if (isForgotCreatePassword) {
                                        if (object.getJSONObject("data").has("statusMsg")) {
                                            StaticData.showToast(PasswordActivity.this, object.getJSONObject("data").get("statusMsg").toString());
                                        }
                                        // Reached only for a non-empty status. The optional
                                        // statusMsg is shown first, then the login screen opens in
                                        // a fresh task.
                                        Intent intent = new Intent(PasswordActivity.this, Patient_Login_Activity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // Passes the record number and mobile number received by
                                        // this screen on to the login screen.
                                        intent.putExtra("mrn", getIntent().getStringExtra("mrnno"));
                                        intent.putExtra("mobilenumber", getIntent().getStringExtra("mobilenumber"));
                                        startActivity(intent);
                                        myPreferences.setDashboardPaused("Resume");
                                    }
                                } else {
                                    // An empty status leaves the user on this screen, showing
                                    // statusMsg only when the reply includes one.
                                    if (object.getJSONObject("data").has("statusMsg")) {
                                        StaticData.showToast(PasswordActivity.this, object.getJSONObject("data").get("statusMsg").toString());
                                    }
                                }
                            }
                        } else {
                            StaticData.showToast(PasswordActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (Exception e) {
                        Log.e(tag, "Exception", e);
                        StaticData.isProgressCancel();
                    }

                }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(PasswordActivity.this, error);
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the marker only when it differs, so repeated pauses do not write the same value
        // again.
        if(!myPreferences.getDashboardPaused().equals("onPause")){
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the marker to "Resume" after the default back handling has run.
        myPreferences.setDashboardPaused("Resume");
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed: Home was pressed since creation, and biometrics were enabled
        // earlier, stored as the exact string "True" by the success callback.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists from API 23, so older devices never reach the prompt from
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

                // Requires detected hardware and at least one enrolled fingerprint, and also
                // guards against a null service.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Clearing the flag right after showing the prompt means later resumes, such
                    // as after the prompt closes, do not reopen it until Home is pressed again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }


            }

        }
    }

    private void showBioMetric() {
        // Only strong biometrics qualify, because the prompt is tied to a CryptoObject; otherwise
        // a toast explains that biometrics can't be used.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                // Each call generates a new pair under the fixed alias, replacing the key a
                // previous call stored.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                // getEncoded gives the public key in its standard X.509 encoding, written here as
                // URL-safe Base64.
                String publicKeyHex = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyHex + ":" + KEY_NAME + ":" + 12345;
                // Reads the key back from the keystore by alias rather than using keyPair
                // directly, so the signature is initialized with the stored private key.
                signature = initSignature(KEY_NAME);

            } catch (Exception e) {
                // Any keystore or provider failure is rethrown unchecked from this lifecycle path,
                // so it is not handled here.
                throw new RuntimeException(e);
            }
            // A null signature, when no key exists under the alias, creates the prompt but never
            // calls authenticate, so nothing is shown.
            showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt and callback are built on every call, including the repeat calls from the
        // cancel handler.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // The negative button text must be non-empty when device credentials are not allowed, or
        // build() throws; a single space meets that rule.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            // Wrapping the signature in a CryptoObject lets a successful authentication authorize
            // the key behind it for signing.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // Callbacks are delivered through the executor nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {

        // The key is created inside AndroidKeyStore, so the private key stays in the keystore and
        // is reached later only by alias.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The key may only sign, on the P-256 curve, with SHA-256, SHA-384 or SHA-512 digests;
            // initSignature uses SHA-256.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // showBioMetric passes true, so enrolling a new biometric after generation makes this
            // key unusable.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Initializing with the built spec is what applies the alias, purpose and
            // authentication rules to the generated key.
            kpg.initialize(builder.build());
        }

        return kpg.generateKeyPair();
    }

    /**
     * Initialize the {@link Signature} instance with the created key in
     * the {@link #generateKeyPair(String, boolean)} method.
     *
     * @param keyName The key name to be associated with the generated key pair.
     * @return the initialized {@link Signature}, or {@code null} if no key pair exists for the key name.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // The algorithm must match an allowed digest and the EC key type; initSign succeeds
            // before authentication, but signing needs the prompt's authorization.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }


    /**
     * Returns the key pair associated with the given key name from {@link KeyStore}
     *
     * @param keyName The key name to be associated with the generated key pair.
     * @return KeyPair instance associated with the generated key name, or {@code null} if not found
     * @throws Exception throws when the key store cannot be loaded or read.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null); // Keystore must be loaded before it can be accessed
        if (keyStore.containsAlias(keyName)) {
            // The keystore exposes the public key through the certificate stored with the entry,
            // and the private key is read with a null password.
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;

    }


    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {

                // Cancelling does not dismiss verification: showBioMetric regenerates the key and
                // prompts anew. A lockout closes the screen.
                if(errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }

                // The superclass handler still runs after the cancel and lockout cases; other
                // error codes only reach that call.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {

                super.onAuthenticationSucceeded(result);
                // Without the signature returned by the prompt, nothing can be signed, so the else
                // branch marks biometrics off and closes the screen.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {

                        // Keeps the authorized signature in the field.
                        signature = result.getCryptoObject().getSignature();
                        // Feeds the message built in showBioMetric; it must be non-null because
                        // getBytes is called on it directly.
                        signature.update(mToBeSignedMessage.getBytes());
                        // sign() only succeeds because the prompt has just authorized this key; a
                        // refusal surfaces as the SignatureException caught below.
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);


                        // Stored as the exact string that onResume compares against, so later
                        // resumes may prompt again.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(PasswordActivity.this,"Enabled finger print security",Toast.LENGTH_SHORT).show();
                            finish();


                        }


                    } catch (
                            SignatureException e) {

                        // A signing failure is rethrown unchecked from the callback rather than
                        // reported to the user.
                        throw new RuntimeException(e);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }


            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a biometric that was read but not recognized; the prompt stays open
                // for another attempt, and nothing else is done here.
                super.onAuthenticationFailed();
            }
        };
    }
}
