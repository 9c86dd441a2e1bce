/*
 * Logs a guest in by identity document. Identity types are fetched into a spinner with a hint
 * entry at position 0. checkValidation checks the chosen type and an ID number, which are then
 * posted to the guest-login API, and a successful reply opens the OTP screen with the returned
 * mobile, profile and location values. Separately, a HomeWatcher sets the KEEP_BIO_LOGIN
 * preference when the home key is pressed. The next onResume can then show a BiometricPrompt bound
 * to a signature from a freshly generated AndroidKeyStore EC key. The MyPreferences flags
 * KEEP_BIO_LOGIN, DashboardPaused and BioMetric are the state shared across these paths and the
 * lifecycle callbacks.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.guestuser.IdentityModel;
import com.synozo.dmfh.model.guestuser.SaveGuestUserModel;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtGuestIDNumber;
    /**
     * Intent extra key that the successful login puts as true on the OTP screen's intent.
     */
    public static final String IS_FOR_MRN_GUEST_LOGIN = "isForMrnGuestLogin";
    private Spinner spinnerGuestSelectID;
    private FieldValidation fieldValidation;
    /**
     * Filled by getSelectIDType, with the hint entry inserted at index 0 when the server returns
     * any types, so a spinner position i maps directly to identityList.get(i).
     */
    private List<IdentityModel> identityList;
    /**
     * Empty means no real type is chosen, and checkValidation blocks submit while it is empty; the
     * spinner listener sets it from the selected entry's type id.
     */
    private String identityDocId = "";
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = GuestLoginActivity.class.getName();
    /**
     * The Base64 public key, the key alias and a fixed suffix, joined by colons; built in
     * showBioMetric and fed to the signature after authentication succeeds.
     */
    private String mToBeSignedMessage;
    /**
     * Compared with "Setting" after a successful biometric check; it starts empty.
     */
    private String from_where = "";
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    private MyPreferences myPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_guest_login);
        myPreferences = new MyPreferences(GuestLoginActivity.this);
        // Cleared on entry, so onResume shows the biometric prompt only after a home-key press has
        // set the flag again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(GuestLoginActivity.this);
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
        // From here on, a home press or long press marks the next resume as needing a biometric
        // check.
        mHomeWatcher.startWatch();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before the spinner listener below is attached, because it assigns
        // spinnerGuestSelectID and edtGuestIDNumber.
        init();
        setToolbar();
        // The response arrives later, so the spinner has no entries until the request's success
        // callback sets its adapter.
        getSelectIDType();
        spinnerGuestSelectID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection change wipes the typed number and resets identityDocId, so a value
                // for the previous type never carries over, including a switch back to the hint.
                edtGuestIDNumber.setText("");
                identityDocId = "";
                // Position 0 is the hint (type id 0). For example, choosing position 2 takes
                // identityList.get(2)'s type id and enables the number field, while position 0
                // disables the field and leaves identityDocId empty.
                if (i > 0) {
                    identityDocId = String.valueOf(identityList.get(i).getIdentityTypeId());
                    edtGuestIDNumber.setEnabled(true);
                    edtGuestIDNumber.setFocusableInTouchMode(true);
                    edtGuestIDNumber.requestFocus();
                } else {
                    edtGuestIDNumber.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Initialize views
     */
    private void init() {
        edtGuestIDNumber = findViewById(R.id.edtGuestIDNumber);
        spinnerGuestSelectID = findViewById(R.id.spinnerGuestSelectID);
        Button btnSubmit = findViewById(R.id.btnLoginGuestUserSubmit);
        fieldValidation = new FieldValidation();
        btnSubmit.setOnClickListener(this);
        StaticData.setEnglishKeyboard(this, edtGuestIDNumber);
    }

    @Override
    public void onClick(View view) {
        // The submit button and the toolbar's txtBack both use this activity as their click
        // listener, so the view id decides the action.
        int i = view.getId();
        if (i == R.id.btnLoginGuestUserSubmit) {
            if (checkValidation()) {
                HashMap<String, String> hmPost = new HashMap<>();
                hmPost.put("IdentityDocId", identityDocId);
                hmPost.put("IdentityDocNumber", edtGuestIDNumber.getText().toString());
                loginWithGuestUser(hmPost);
            }
        } else if (i == R.id.txtBack) {
            // Unlike onBackPressed, this path does not reset DashboardPaused to "Resume".
            finish();
        }
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    /**
     * Checks run in order, and only the first failure shows its toast: no type chosen, then an
     * empty number, then the 6-character minimum as reported by checkMinChar.
     */
    private boolean checkValidation() {
        boolean result = false;
        if (TextUtils.isEmpty(identityDocId)) {
            StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.select_identity));
        } else if (fieldValidation.isEditTextNull(edtGuestIDNumber)) {
            StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.enter_id_number));
        } else if (fieldValidation.checkMinChar(edtGuestIDNumber, 6)) {
            StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.id_number) + " " + getResources().getString(R.string.must_be_atleast) + " 6 " + getResources().getString(R.string.characters_long));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Retrieve Identity types
     */
    private void getSelectIDType() {
        // When offline, only a toast is shown and the spinner stays without entries.
        if (Connectivity.isConnected(this)) {
            String sWaitTitle = getResources().getString(R.string.pleasewait);
            // The progress dialog opened here is cancelled in both the success and the error
            // callback.
            StaticData.isProgressShow(GuestLoginActivity.this, sWaitTitle);
            VolleyClient volleyClient = new VolleyClient(GuestLoginActivity.this);
            volleyClient.sendGetRequest(this, "/api/DropDown/Mob_Get_Identity_Type", response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    identityList = ResponseParser.getInstance().getIdentityList(jsonArray);
                    // The hint is inserted only when at least one type came back; for an empty
                    // array, identityList and the spinner both stay empty.
                    if (jsonArray.length() > 0) {
                        IdentityModel identityModel = new IdentityModel();
                        identityModel.setIdentityTypeId(0);
                        identityModel.setIdentityTypeValue(getResources().getString(R.string.select_id_type));
                        identityList.add(0, identityModel);
                    }
                    // Labels are collected in list order, so adapter positions line up with
                    // identityList indices and with the check in the spinner listener.
                    List<String> departmentArray = new ArrayList<>();
                    for (IdentityModel identityModel : identityList) {
                        departmentArray.add(identityModel.getIdentityTypeValue());
                    }
                    // The overrides grey out position 0 and make it unselectable in the dropdown,
                    // while it stays the spinner's initial selection.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(GuestLoginActivity.this, android.R.layout.simple_spinner_item, departmentArray) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            if (position == 0) {
                                // Show the hint item in gray
                                tv.setTextColor(ContextCompat.getColor(GuestLoginActivity.this, R.color.bodytextgray));
                            } else {
                                tv.setTextColor(ContextCompat.getColor(GuestLoginActivity.this, R.color.bodytextblack));
                            }
                            return view;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                // Disable the first item from Spinner
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };
                    // Specify the layout to use when the list of choices appears
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    spinnerGuestSelectID.setAdapter(adapter);
                } else {
                    StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * @param hmPost gets Identity type and Identity number as parameters
     *               API call to Login using Identity number
     */
    private void loginWithGuestUser(HashMap<String, String> hmPost) {
        if (Connectivity.isConnected(GuestLoginActivity.this)) {
            // The reply and the error callback both cancel the progress dialog first; any
            // exception while parsing ends in the generic error toast.
            APICommunicator.getInstance().guestUserLogin(this, hmPost, response -> {
                try {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                        SaveGuestUserModel saveGuestUserModel = ResponseParser.getInstance().getSaveUserModel(jsonObject);
                        // A false status shows the server's message, or the generic error when
                        // that message is empty.
                        if (saveGuestUserModel.getStatus()) {
                            myPreferences.setDashboardPaused("Resume");
                            // This activity is not finished, so it stays under the OTP screen in
                            // the back stack.
                            Intent I = new Intent(GuestLoginActivity.this, OTPActivityNew.class);
                            I.putExtra(IS_FOR_MRN_GUEST_LOGIN, true);
                            I.putExtra("mobilenumber", saveGuestUserModel.getMobileNumber());
                            I.putExtra("mrnno", saveGuestUserModel.getProfileId());
                            I.putExtra("locationName", saveGuestUserModel.getLocationName());
                            I.putExtra("locationCode", saveGuestUserModel.getLocationCode());
                            I.putExtra("locationID", saveGuestUserModel.getLocationId());
                            I.putExtra("SwitchPatientOTP", "Login");
                            startActivity(I);
                        } else if (!TextUtils.isEmpty(saveGuestUserModel.getStatusMsg())) {
                            Toast.makeText(GuestLoginActivity.this, saveGuestUserModel.getStatusMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                StaticData.isProgressCancel();
                Toast.makeText(GuestLoginActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            });
        } else {
            StaticData.showToast(GuestLoginActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, so repeated pauses cause no extra preference
        // writes.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the screen.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();

        FingerprintManager fingerprintManager;
        // Both flags must hold: KEEP_BIO_LOGIN is true only after a home press since onCreate or
        // the last prompt, and BioMetric must equal the exact string "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists from API 23 on, so older devices skip the check entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared once the prompt is shown, so later resumes do not prompt again until
                    // the next home press.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    private void showBioMetric() {
        // Requires the strong biometric class; any other result only shows a toast.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                String keyName = KEY_NAME;
                // Each call replaces the key under the same alias, and initSignature then reads it
                // back, so the message carries the public key of the key actually used; its form
                // is <Base64 public key>:<class name>:12345.
                KeyPair keyPair = generateKeyPair(keyName, true);
                signature = initSignature(keyName);
                PublicKey publicKey = keyPair.getPublic();
                // Test string
                String randomString = "12345";
                mToBeSignedMessage = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP)
                        + ":"
                        + keyName // Associated key name
                        + ":"
                        + randomString;
            } catch (Exception e) {
                // Key or signature setup failures are rethrown unchecked and are not handled on
                // this path.
                throw new RuntimeException(e);
            }

            //signature in CryptoObject i.e. AuthenticationCallback called with this object as the param
            showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        // A new prompt and callback are built on every call, including the re-prompts started from
        // the error callback.
        mBiometricPrompt = new BiometricPrompt(GuestLoginActivity.this,
                getMainThreadExecutor(), authenticationCallback);
        // PromptInfo.Builder.build rejects empty negative text when device credentials are not
        // allowed; a single space passes, and tapping it reports ERROR_NEGATIVE_BUTTON.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // A null signature, for example when the alias is missing, shows no prompt at all.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        // The executor comes from BiometricLoginActivity's nested class and is the one the
        // prompt's callbacks are delivered on.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // BIOMETRIC_SUCCESS is returned only when strong biometric hardware is present, enrolled
        // and available.
        return BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // The AndroidKeyStore provider creates and keeps the private key inside the platform
        // keystore under the alias given in the spec.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        // KeyGenParameterSpec exists from API 23 on, so the builder is created only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        // Stores the new pair under keyName, replacing any earlier entry with that alias.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is absent. SHA256withECDSA matches the EC key and its allowed
     * SHA-256 digest, and initSign succeeds before authentication because the authorization is
     * only checked when signing.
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
        // An AndroidKeyStore instance must be loaded, with a null parameter, before any of its
        // entries can be read.
        keyStore.load(null);
        // Keystore entries here carry no password, hence the null passed to getKey; a missing
        // alias yields null rather than an exception.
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
                // The superclass is notified after the error has been handled, for every error
                // code.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // The signature inside the CryptoObject is now authorized for this operation, so
                // signing the message checks that the key works after authentication.
                if (result.getCryptoObject() != null
                        && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.NO_WRAP);

                        // A successful signing re-confirms biometric login as enabled.
                        myPreferences.setBioMetric("True");
                        // Only a "Setting" caller gets a toast and has the screen closed;
                        // otherwise the user stays on the guest login form.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(GuestLoginActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked and is not caught anywhere on
                        // this path.
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a CryptoObject or signature, biometric login is switched off and the
                    // screen is closed.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching biometric leaves the prompt open for another try; nothing else
                // happens here.
                super.onAuthenticationFailed();
            }
        };
    }
}
