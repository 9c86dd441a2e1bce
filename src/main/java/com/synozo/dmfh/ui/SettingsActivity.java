/*
 * Shows a settings list (privacy policy, password change, language, logout) and a toolbar, sending
 * each tap to onclickItem or onClick, which start other screens, change the language or log out.
 * Every in-app navigation sets activitySwitchFlag so that onPause stores "onResume" instead of
 * "onPause" as the dashboard state in preferences. A home-button watcher sets a keep-bio-login
 * flag that onResume reads, together with the stored biometric setting, to decide whether to ask
 * for biometric verification again. That check creates an EC signing key in the Android keystore
 * that needs user authentication, reads it back to start a SHA256withECDSA signature, and passes
 * the signature to a BiometricPrompt whose callback signs a message made from the public key.
 */
package com.synozo.dmfh.ui;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.LanguageAdapter;
import com.synozo.dmfh.adapter.SettingAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.SettingItemListener;
import com.synozo.dmfh.model.LanguageModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.LocaleHelper;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, SettingItemListener {

    /**
     * Log tag: the fully qualified class name.
     */
    private final String tag = SettingsActivity.class.getName();
    private RecyclerView rvSettings;
    private MyPreferences myPreferences;
    private TextView tvAppVersion;
    /**
     * Read only by the authentication success callback, which shows a toast and closes the screen
     * when this equals "Setting".
     */
    private String from_where = "";

    /**
     * A fixed alias, so getKeyPair finds the key generated under it in this or an earlier process.
     */
    private static final String KEY_NAME = SettingsActivity.class.getName();
    /**
     * Holds the signature returned by a successful authentication; showBioMetric uses its own
     * local variable, not this field.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric before the prompt opens, so it is already set when the success
     * callback signs its bytes.
     */
    private String mToBeSignedMessage;
    /**
     * Set to true by each in-app navigation path before onPause runs; onPause reads it and then
     * clears it, so each pause is judged on its own.
     */
    boolean activitySwitchFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);

        setContentView(R.layout.settings_activity);
        setSupportActionBar(findViewById(R.id.toolbar));

        setToolbar();
        myPreferences = new MyPreferences(this);

        // Cleared at creation, so the onResume that follows creation does not show the biometric
        // prompt; only a home press after this point sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Either kind of home press marks the next onResume as one that needs biometric
        // verification, provided the stored biometric setting is also "True".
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

        rvSettings = findViewById(R.id.rvSettings);
        tvAppVersion = findViewById(R.id.tvAppVersion);


        // Needs myPreferences and the two views above to be assigned first.
        setValue();
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);

        txtBack.setVisibility(View.VISIBLE);
        // The home icon is hidden here, although it still gets a click listener below.
        imgHome.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
    }

    private void setValue() {
        // Version label: a resource prefix followed by the installed version name.
        String version = getResources().getString(R.string.app_version) + Utils.getAppVersionName(this);
        tvAppVersion.setText(version);

        // Each row is a map with a single "value" key holding the display text; onclickItem
        // matches taps against the same string resources, so the two places must use identical
        // strings.
        List<HashMap<String, String>> settingList;
        settingList = new ArrayList<>();
        HashMap<String, String> hashMap;

        hashMap = new HashMap<>();
        hashMap.put("value", getResources().getString(R.string.privacy_policy));
        settingList.add(hashMap);

        // Guests and doctors get no password row, so for them the list has three rows instead of
        // four.
        if (!StaticData.isCheckGuestUser() && !myPreferences.isDoctor()) {
            hashMap = new HashMap<>();
            hashMap.put("value", getResources().getString(R.string.change_password));
            settingList.add(hashMap);
        }

        hashMap = new HashMap<>();
        hashMap.put("value", getResources().getString(R.string.change_language));
        settingList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("value", getResources().getString(R.string.log_out));
        settingList.add(hashMap);

        SettingAdepter settingAdepter = new SettingAdepter(this, settingList, this);
        rvSettings.setHasFixedSize(true);
        rvSettings.setLayoutManager(new LinearLayoutManager(this));
        rvSettings.setAdapter(settingAdepter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                // onBackPressed already sets the flag, stores the state and finishes; finish does
                // not stop this method, so the two lines below still run.
                onBackPressed();
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.img_home:
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                // With CLEAR_TOP, if the patient home screen is already in the task, the
                // activities above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        activitySwitchFlag = true;
        myPreferences.setDashboardPaused("Resume");
        // Returns result code 2 with an empty intent to the activity that started this one.
        setResult(2, new Intent());
        finish();
    }

    private void doLogout() {
        // With no connection, only a toast is shown and no request is sent.
        if (Connectivity.isConnected(this)) {

            JSONObject mJsonObject = new JSONObject();
            try {
                // A doctor who is neither a patient nor a guest sends UserType 2 with the user id,
                // e.g. {"UserType":2,"MRNO":<userid>}; all other users send UserType 1 with their
                // MRNO.
                if (!myPreferences.isPatient() && !StaticData.isCheckGuestUser()) {
                    if (myPreferences.isDoctor()) {
                        mJsonObject.put("UserType", 2);
                        mJsonObject.put("MRNO", myPreferences.getUserloginData().getUserid());
                    } else {
                        mJsonObject.put("UserType", 1);
                        mJsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    }
                } else {
                    mJsonObject.put("UserType", 1);
                    mJsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                // If building the body fails, the error is logged and the request still goes out
                // with whatever fields were already added.
                Log.e(tag, "JSONException", e);
            }
            // The progress indicator is shown before the request, and both the success and error
            // callbacks cancel it.
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Mob_Logout", mJsonObject, response -> {
                JSONObject mResponseObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                try {
                    // Local data is cleared only when status is true; a false status, or a missing
                    // key that causes a caught JSONException, leaves the user logged in and only
                    // hides the progress indicator.
                    boolean status = mResponseObj.getBoolean("status");
                    if (status) {
                        StaticData.logoutAndClearData(SettingsActivity.this);
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }
                StaticData.isProgressCancel();

            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showErrorMSGOrLogout(SettingsActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onclickItem(String modelName) {
        // Matching uses the localized display text, so it compares the tapped row against the
        // strings of the current locale.
        if (modelName.equalsIgnoreCase(getResources().getString(R.string.privacy_policy))) {
            myPreferences.setDashboardPaused("Resume");
            Intent intent = new Intent(this, WebviewActivity.class);
            activitySwitchFlag = true;
            // Arabic uses a page under the configured base URL; every other language opens one
            // fixed English address.
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                intent.putExtra("PRIVACY_POLICY_URL", myPreferences.getBaseUrl() + "/PrivacyPolicyArabic.html");
            } else {
                intent.putExtra("PRIVACY_POLICY_URL", "https://hospital.example/en/privacy-policy/");
            }
            startActivity(intent);
        } else if (modelName.equalsIgnoreCase(getResources().getString(R.string.change_password))) {
            myPreferences.setDashboardPaused("Resume");
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
            activitySwitchFlag = true;
        } else if (modelName.equalsIgnoreCase(getResources().getString(R.string.log_out))) {
            // Only the "yes" action runs the callback: guests are cleared locally without a server
            // call, and everyone else goes through doLogout.
            StaticData.showDialogWithCustomData(this, getResources().getString(R.string.log_out),
                    getResources().getString(R.string.logout_msg), getResources().getString(R.string.yes), getResources().getString(R.string.no),
                    dialog -> {
                        if (StaticData.isCheckGuestUser()) {
                            StaticData.logoutAndClearData(SettingsActivity.this);
                        } else {
                            doLogout();
                        }
                    });
        } else if (modelName.equalsIgnoreCase(getResources().getString(R.string.change_language))) {
            languageDialog();
        }
    }

    /**
     * Kept as a field so onDestroy can cancel a dialog that is still open.
     */
    private Dialog languageDialog;

    private void languageDialog() {
        // A new dialog is built on every call, and the field then points to the newest one.
        languageDialog = new Dialog(this);
        View languageView = getLayoutInflater().inflate(R.layout.dialog_language, null);
        RecyclerView rvDialogLanguage = languageView.findViewById(R.id.rvDialogLanguage);
        rvDialogLanguage.setHasFixedSize(true);
        rvDialogLanguage.setLayoutManager(new LinearLayoutManager(this));
        languageDialog.setContentView(languageView);
        // Two fixed entries: position 0 is English ("en") and position 1 is Arabic ("ar").
        List<LanguageModel> languageModelList = new ArrayList<>();

        LanguageModel languageModel;
        languageModel = new LanguageModel();
        languageModel.setLanguageTitle(getResources().getString(R.string.english));
        languageModel.setLanguageCode("en");
        languageModelList.add(languageModel);

        languageModel = new LanguageModel();
        languageModel.setLanguageTitle(getResources().getString(R.string.arabic));
        languageModel.setLanguageCode("ar");
        languageModelList.add(languageModel);

        LanguageAdapter languageAdapter = new LanguageAdapter(this, languageModelList, position -> {
            // Read before the preference changes, so it holds the previous language for the
            // comparison below.
            String langCode = myPreferences.getAppliedLanguage();

            FirebaseAnalytics firebaseAnalytic = FirebaseAnalytics.getInstance(this);
            // The English locale keeps the timestamp in Latin digits and in one fixed format,
            // whatever the app language is.
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            Bundle bundle = new Bundle();
            bundle.putString("time", timeStamp);

            // The chosen entry is matched by its title text, and the matching code is stored.
            if (languageModelList.get(position).getLanguageTitle().equalsIgnoreCase(getResources().getString(R.string.english))) {
                myPreferences.setAppliedLanguage("en");
                bundle.putString("language", "english");
            } else if (languageModelList.get(position).getLanguageTitle().equalsIgnoreCase(getResources().getString(R.string.arabic))) {
                myPreferences.setAppliedLanguage("ar");
                bundle.putString("language", "arabic");
            }

            if (!TextUtils.isEmpty(myPreferences.getAppliedLanguage())) {
                LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());

                // Choosing the current language, e.g. tapping Arabic while "ar" is applied, only
                // dismisses the dialog: no analytics event is logged and no screen restarts.
                if (languageModelList.get(position).getLanguageCode().equalsIgnoreCase(langCode)) {
                    languageDialog.dismiss();
                } else {
                    // User type 1 returns to the patient home screen; any other type returns to
                    // the doctor home screen. In both cases CLEAR_TOP removes the activities above
                    // it.
                    if (myPreferences.getUserType() == 1) {
                        if (firebaseAnalytic != null) {
                            firebaseAnalytic.logEvent("language_change", bundle);
                        }
                        Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activitySwitchFlag = true;
                        startActivity(intent);
                        myPreferences.setDashboardPaused("Resume");
                    } else {
                        if (firebaseAnalytic != null) {
                            firebaseAnalytic.logEvent("language_change", bundle);
                        }
                        Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        activitySwitchFlag = true;
                        myPreferences.setDashboardPaused("Resume");
                    }
                }
                // Runs in both branches, including right after the dismiss above.
                languageDialog.cancel();
            }
        });
        rvDialogLanguage.setAdapter(languageAdapter);
        languageDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that is still showing, so its window is not left attached after the
        // activity is destroyed.
        if (languageDialog != null) {
            languageDialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause that the app caused by navigating stores "onResume"; any other pause, such as
        // the user leaving the app, stores "onPause".
        if (activitySwitchFlag) {
            myPreferences.setDashboardPaused("onResume");
            activitySwitchFlag = false;
        } else {
            activitySwitchFlag = false;
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // Hardware and enrolment are checked only on API 23 and above; on older versions no
            // prompt is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager mFingerPrintManager = (FingerprintManager) (getApplicationContext()).getSystemService(Context.FINGERPRINT_SERVICE);
                if (mFingerPrintManager != null && mFingerPrintManager.isHardwareDetected() && mFingerPrintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared after the prompt is shown, so a later return needs another home
                    // press before it prompts again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }


    private void showBioMetric() {
        // Without strong biometrics, only a toast is shown and nothing is recorded.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // A new key pair is generated under KEY_NAME on every call; the message embeds its
                // URL-safe Base64 public key.
                PublicKey key = generateKeyPair(KEY_NAME, true).getPublic();
                String publicKeyString = Base64.encodeToString(key.getEncoded(), Base64.URL_SAFE);
                // Message format: <public key>:<KEY_NAME>:12345.
                mToBeSignedMessage = new StringBuilder()
                        .append(publicKeyString)
                        .append(":")
                        .append(KEY_NAME)
                        .append(":")
                        .append("12345") // Just a fake transaction data
                        .toString();
                // Reads the key back from the keystore by alias; if the alias is absent it returns
                // null, and showBiometricPrompt then shows nothing.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked and propagates out of
                // onResume.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt and callback are created on every call.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // The builder requires negative button text when device-credential fallback is not
        // allowed; a single space meets that requirement.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("Clinic")
                .setNegativeButtonText(" ")
                .build();

        // Authentication always goes through a CryptoObject, so the signature can be used only
        // after the user verifies.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }


    /**
     * Returns a new instance of the executor class nested in BiometricLoginActivity on every call.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_SUCCESS counts; any other status, such as no hardware or nothing enrolled,
     * returns false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Generates a P-256 EC key for signing with SHA-256, SHA-384 or SHA-512 digests. Because user
     * authentication is required, the private key can sign only after a biometric prompt unlocks
     * it through a CryptoObject. The builder is created only on API 23 and above.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator;
        keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        // On API 24 and above, passing true makes enrolling a new biometric permanently invalidate
        // the key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when no key exists under the alias. SHA256withECDSA uses one of the digests
     * allowed at key generation, and initSign succeeds before authentication; only sign() needs
     * the user to have verified.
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
        // The Android keystore takes no input stream, so load(null) just opens it.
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
                // Cancelling or the negative button opens the prompt again, so the user cannot
                // leave it by cancelling. A lockout closes the screen; other error codes close the
                // prompt without further action.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // On success with a signature, the message bytes are signed and the biometric
                // setting is stored as "True".
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(SettingsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked.
                        throw new RuntimeException(e);
                    }

                } else {
                    // Success without a crypto object turns the stored setting to "False", so
                    // later onResume calls do not prompt, and then closes the screen.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called when a biometric is read but not recognised; the prompt stays open for
                // another try.
                super.onAuthenticationFailed();
            }
        };
    }
}
