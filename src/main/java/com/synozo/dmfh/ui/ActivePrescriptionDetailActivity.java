/*
 * Displays one active prescription handed over in the launching intent: its issue date with a
 * localized month name, the doctor's name, a prescription number and a RecyclerView of
 * medications. It also re-checks the user's biometrics after the app comes back from the home
 * screen: onCreate clears the KEEP_BIO_LOGIN preference, a HomeWatcher sets it on any home press,
 * and onResume then calls showBioMetric when biometrics are enabled and a fingerprint is enrolled.
 * showBioMetric regenerates an EC key in the Android keystore that needs user authentication,
 * initSignature loads it into an ECDSA Signature, and showBiometricPrompt wraps that in a
 * CryptoObject so the success callback can sign mToBeSignedMessage. The dashboard-paused
 * preference reads "onPause" while this screen is up and becomes "Resume" when the user leaves by
 * back. prepareMedicineList can refill the list and the medication badge of
 * ServiceMedicationActivity from the server.
 */
package com.synozo.dmfh.ui;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ActivePrescriptionAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.utils.Connectivity;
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
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivePrescriptionDetailActivity extends AppCompatActivity {
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = ActivePrescriptionDetailActivity.class.getName();
    private RecyclerView rcv_detail_medication;
    private ActivePrescriptionAdapter activePrescriptionAdapter;

    private ImageView find_back_img;
    private TextView textview_issued_date, textview_drName, textView_pre_id;
    /**
     * Set from the CryptoObject of a successful authentication and used there to sign; it is a
     * different object from the local Signature built in showBioMetric before the prompt opens.
     */
    private Signature signature;
    /**
     * Both the prompt and its PromptInfo are rebuilt on every showBiometricPrompt call, so each
     * retry after a cancel gets a fresh prompt.
     */
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    MyPreferences myPreferences;
    /**
     * Built in showBioMetric as the URL-safe Base64 public key, the keystore alias and a fixed
     * suffix joined by colons; it must be set before authentication succeeds, because the success
     * callback signs its bytes.
     */
    private String mToBeSignedMessage;
    /**
     * Filled from intent extras in onCreate; getString returns null for a missing key, which
     * replaces these empty defaults.
     */
    private String str_drname = "", str_date = "", str_medicinename = "";
    /**
     * Replaced by the "medicineList" extra in onCreate and handed to the adapter;
     * prepareMedicineList appends to this same list rather than replacing it.
     */
    private List<MedicationModel> activePrescriptionModelList = new ArrayList<>();
    /**
     * Only compared with "Setting" in the success callback to decide whether a successful check
     * also closes the screen.
     */
    private String from_where = "";
    /**
     * Tokens of the issue date split on single spaces; index 0 is read as the day, 1 as the month
     * abbreviation, 2 as the year.
     */
    String[] sampledateSpilt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_prescription_detail);
        myPreferences= new MyPreferences(this);
        // Marks the dashboard as paused while this screen is in front; onBackPressed switches it
        // to "Resume" and onPause restores "onPause" if something else changed it.
        myPreferences.setDashboardPaused("onPause");
        // Cleared here so the onResume that follows creation shows no prompt; only a home press
        // sets it again, so the check runs only when the user comes back from outside the app.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Short and long home presses are handled the same: either one arms the biometric check
        // for the next onResume.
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

        // Unchecked cast of the serialized extra; if "medicineList" is absent the field becomes
        // null and is passed to the adapter as is.
        activePrescriptionModelList = (List<MedicationModel>) getIntent().getSerializableExtra("medicineList");
        // getExtras() is called for each key, so the launching intent must carry extras for these
        // lookups.
        str_date = getIntent().getExtras().getString("issue_date");
        str_drname = getIntent().getExtras().getString("Dr_name");
        str_medicinename = getIntent().getExtras().getString("medicine_name");

        textview_issued_date = findViewById(R.id.textview_issued_date);
        textview_drName = findViewById(R.id.textview_drName);
        textView_pre_id = findViewById(R.id.textView_pre_id);
        find_back_img = findViewById(R.id.find_back_img);
        rcv_detail_medication = findViewById(R.id.rcv_detail_medication);

        // The date string needs at least three space-separated tokens; with fewer, reading index 1
        // or 2 throws ArrayIndexOutOfBoundsException, and a null date leaves the date view with
        // its layout text.
        if (str_date != null) {
            sampledateSpilt = str_date.split(" ");

            // The month checks are separate ifs, not else-ifs, and use contains, so each block
            // whose abbreviation occurs in the month token runs and the last match sets the text;
            // a token matching none leaves the view unchanged. Both sides of each language check
            // build the same text, because getString already returns the month name for the active
            // locale.
            if (sampledateSpilt[1].contains("Jan")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jan) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jan) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Feb")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_feb) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_feb) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Mar")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_mar) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_mar) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Apr")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_apr) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_apr) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("May")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_may) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_may) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Jun")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jun) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jun) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Jul")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jul) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_jul) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Aug")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_aug) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_aug) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Sep")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_sep) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_sep) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Oct")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_oct) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_oct) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Nov")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_nov) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_nov) + " " +
                            sampledateSpilt[2]);
                }
            }if (sampledateSpilt[1].contains("Dec")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_dec) + " " +
                            sampledateSpilt[2]);
                } else {
                    textview_issued_date.setText(sampledateSpilt[0] + " " +
                            getResources().getString(R.string.app_month_dec) + " " +
                            sampledateSpilt[2]);
                }
            }

        }

        // A null doctor name shows as empty text, since setText accepts null.
        textview_drName.setText(str_drname);
        // The label and the prescription number sit on separate lines, the number prefixed with
        // "#".
        textView_pre_id.setText(getResources().getString(R.string.medicationCPOE)+
                "\n#" + str_medicinename);

        // The back icon goes through onBackPressed rather than finish so the "Resume" preference
        // is written as for the hardware back key.
        find_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activePrescriptionAdapter = new ActivePrescriptionAdapter(ActivePrescriptionDetailActivity.this,
                activePrescriptionModelList, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivePrescriptionDetailActivity.this);
        // Fixed size tells the RecyclerView its own bounds do not change with the adapter's
        // contents, so item changes skip a full layout pass.
        rcv_detail_medication.setHasFixedSize(true);
        rcv_detail_medication.setLayoutManager(layoutManager);
        rcv_detail_medication.setItemAnimator(new DefaultItemAnimator());
        rcv_detail_medication.setAdapter(activePrescriptionAdapter);
    }

    /**
     * Posts the patient's MRNO to the prescription-list endpoint and, on a parsed reply, appends
     * the returned medications to activePrescriptionModelList, updates the medication badge and
     * installs a new adapter; with no network it only shows a toast.
     */
    private void prepareMedicineList() {

        JSONObject ActivePrescriptionParams = null;
        if (Connectivity.isConnected(this)) {
            try {
                ActivePrescriptionParams = new JSONObject();
                // Fields are added only when login data with a non-empty MRNO exists; otherwise an
                // empty JSON object is still posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    ActivePrescriptionParams.put("MRNO", myPreferences.getUserloginData().getMrno());
                    // IsOngoing 1 asks for ongoing prescriptions and CurrentPage 0 requests the
                    // first page.
                    ActivePrescriptionParams.put("IsOngoing", 1);
                    ActivePrescriptionParams.put("CurrentPage", 0);
                }
            } catch (JSONException e) {
                // A JSON error is only logged; the request below is still sent with whatever
                // fields were added before the failure.
                Log.d("bb", "error", e);
            }

            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Medication/Mob_GetPrescriptionList",
                    ActivePrescriptionParams, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!TextUtils.isEmpty(response.toString())) {

                                // A missing "status" or "medicationList" key makes getString throw
                                // JSONException, caught below, so the list and badge stay as they
                                // were.
                                JSONObject ParseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                                try {
                                    Boolean.parseBoolean(ParseObject.getString("status"));
                                    List<MedicationModel> medicineList = ResponseParser.getInstance().getMedicationList(ParseObject.getString("medicationList"));

                                    // Appending keeps the entries that came from the intent, so
                                    // the badge count below includes them as well as the fetched
                                    // ones.
                                    activePrescriptionModelList.addAll(medicineList);

                                    if (activePrescriptionModelList.size() > 0) {
                                        // The badge is a static view owned by
                                        // ServiceMedicationActivity; a non-empty list shows its
                                        // total size, for example 3 entries show "3", and an empty
                                        // one hides it.
                                        ServiceMedicationActivity.medicine_badge_textView.setVisibility(View.VISIBLE);
                                        ServiceMedicationActivity.medicine_badge_textView.setText("" + activePrescriptionModelList.size());
                                    } else {
                                        ServiceMedicationActivity.medicine_badge_textView.setVisibility(View.GONE);
                                    }
                                    // A new adapter is installed instead of notifying the old one,
                                    // so the list is redrawn from scratch over the updated shared
                                    // list.
                                    activePrescriptionAdapter = new ActivePrescriptionAdapter(ActivePrescriptionDetailActivity.this,
                                            activePrescriptionModelList, true);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActivePrescriptionDetailActivity.this);
                                    rcv_detail_medication.setHasFixedSize(true);
                                    rcv_detail_medication.setLayoutManager(layoutManager);
                                    rcv_detail_medication.setItemAnimator(new DefaultItemAnimator());
                                    rcv_detail_medication.setAdapter(activePrescriptionAdapter);


                                } catch (JSONException e) {
                                    Log.e("bb", "JSONException", e);
                                }
                            } else {
                                StaticData.showToast(ActivePrescriptionDetailActivity.this,
                                        getResources().getString(R.string.something_went_wrong));
                            }
                        }
                    },
                    error -> StaticData.setErrorMessageFromVolley(ActivePrescriptionDetailActivity.this, error));
        } else {
            StaticData.showToast(ActivePrescriptionDetailActivity.this,
                    getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, restoring "onPause" after something else has
        // changed it.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the preference write that follows still
        // runs, because finishing takes effect later on the main thread.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    /**
     * FingerprintManager calls need the fingerprint permission, so the lint check for it is
     * suppressed on this method.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();

        // The prompt needs all of these: the flag armed by a home press, the biometric preference
        // exactly "True" (case-sensitive), API 23 or later, fingerprint hardware and at least one
        // enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // The flag is cleared as soon as the prompt opens, not when it succeeds,
                        // so a later resume prompts again only after another home press.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    /**
     * Each call creates a new key pair under the same alias, which replaces the previous entry,
     * then loads it back into a Signature for the prompt; without strong biometrics it shows a
     * toast instead.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                PublicKey pub = keyPair.getPublic();
                byte[] keyBytes = pub.getEncoded();
                // URL_SAFE swaps "+" and "/" for "-" and "_" so the key can travel inside the
                // colon-separated message.
                String key = Base64.encodeToString(keyBytes, Base64.URL_SAFE);
                mToBeSignedMessage = key + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or signature failure becomes a RuntimeException and is not handled
                // on this path.
                throw new RuntimeException(e);
            }
            // If the alias could not be loaded, initSignature returns null and showBiometricPrompt
            // opens nothing.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback
                = getAuthenticationCallback();
        // Callbacks run on the executor from getMainThreadExecutor, so the callback code can call
        // finish and show toasts directly.
        mBiometricPrompt = new BiometricPrompt(this,
                getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            // A CryptoObject binds the prompt to the Signature: its private key needs user
            // authentication, so it can sign only after this prompt succeeds.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Each call returns a new executor instance of a type defined in BiometricLoginActivity.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * CryptoObject authentication requires Class 3 biometrics, so any weaker or missing sensor
     * returns false here.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates a P-256 EC key pair in AndroidKeyStore that may only sign, with SHA-256, SHA-384 or
     * SHA-512 digests, and whose private key is usable only after user authentication. On API 24
     * and later the flag decides whether enrolling a new biometric invalidates the key; below API
     * 23 the builder stays null and the generator runs without a spec.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new
                            ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // The API 24 check implies API 23, so the builder is non-null by the time
        // setInvalidatedByBiometricEnrollment is called.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(
                    invalidatedByBiometricEnrollment);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            keyPairGenerator.initialize(builder.build());
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Loads the alias and prepares a SHA256withECDSA signer, which matches the SHA-256 digest the
     * key allows; initSign succeeds before authentication, and the key becomes usable for signing
     * only after the prompt succeeds. Returns null when the alias is absent.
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
        // An AndroidKeyStore instance must be loaded before use; it takes no stream, hence null.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey =
                    keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey =
                    (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The base callback is still invoked after the local handling, for every error
                // code.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A missing CryptoObject or Signature counts as failure: the biometric preference
                // turns "False" and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {

                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset; the message only holds
                        // Base64 characters, colons and digits.
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] signed = signature.sign();
                        Base64.encodeToString(signed, Base64.URL_SAFE);
                        // A successful signature keeps biometrics enabled; unless from_where is
                        // "Setting", the user simply stays on this screen.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ActivePrescriptionDetailActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A SignatureException is rethrown unchecked and is not handled on this
                        // path.
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A single rejected attempt leaves the prompt open for another try; nothing else
            // happens here.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

}
