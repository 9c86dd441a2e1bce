/*
 * Shows the details of one past appointment from the patient timeline and asks for a biometric
 * check again when the user comes back after pressing home. There are two ways in. An intent
 * carrying a PatientTimelineModel goes straight to the detail request. An intent carrying an
 * encounter id and location code first fetches the appointment list, takes its first entry, then
 * makes the same request. The detail reply is parsed with Gson and shown through a RecyclerView of
 * six titled groups, and a notification that opened the screen is marked read once that request
 * ends. Shared preferences carry the relogin flag and the dashboard pause state between screens.
 */
package com.synozo.dmfh.ui;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.TimelineDetail.TimelineDetailAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.TimelineDetail.ExpandableMainModel;
import com.synozo.dmfh.model.TimelineDetail.TimelineDetail;
import com.synozo.dmfh.model.TimelineOverViewModel;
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
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back text, the home icon and the receipt row; onClick
 * picks the action by view id.
 */
public class TimelineDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = TimelineDetailsActivity.class.getName();
    private TimelineDetail timelineDetail;
    private PatientTimelineModel patientTimelineModel;
    private AppCompatTextView tvDepartmentName, tvDoctorName;
    private TextView tvDoctorLocation;
    private TextView tvPatientType;
    private AppCompatTextView tvDate;
    private ImageView ivPatientType;
    private ImageView ivDepartmentType;
    private MyPreferences myPreferences;

    private RecyclerView rvTimeLineDetails;
    private TimelineDetailAdapter adapter;
    private LinearLayout llViewReceipt;
    private ImageView ivViewPaymentForwardArrow;
    /**
     * Rebuilt from scratch each time a detail reply arrives, so a second reply replaces the groups
     * rather than appending to them.
     */
    private ArrayList<ExpandableMainModel> expandableMainModelList;
    private NestedScrollView nsView;
    /**
     * Zero means the screen was not opened from a notification; any other value makes both detail
     * callbacks call callMarkReadApi.
     */
    private int notificationID = 0;
    /**
     * Used as-is when the model comes straight from the intent; callGetTimelineListAPI overwrites
     * it with its own argument before the detail request is made from its reply.
     */
    private String detailsLocationCode = "01";


    private ImageView ivWave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(TimelineDetailsActivity.this);
        // Set after super.onCreate but before setContentView, so the layout below is inflated with
        // this theme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_timeline_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        tvDepartmentName = findViewById(R.id.tv_department_name);
        tvDoctorName = findViewById(R.id.tv_doctor_name);
        tvDoctorLocation = findViewById(R.id.tv_doctor_location);
        tvPatientType = findViewById(R.id.tv_patient_type);
        tvDate = findViewById(R.id.tv_date);
        ivPatientType = findViewById(R.id.iv_patient_type);
        ivDepartmentType = findViewById(R.id.iv_department_type);
        rvTimeLineDetails = findViewById(R.id.rvTimeLineDetails);
        llViewReceipt = findViewById(R.id.llViewReceipt);
        ivViewPaymentForwardArrow = findViewById(R.id.ivViewPaymentForwardArrow);
        llViewReceipt.setOnClickListener(this);
        nsView = findViewById(R.id.nsView);
        // Stops the children of the scroll view, such as the RecyclerView, from taking focus, so
        // filling the list does not scroll the view to the focused child.
        nsView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        myPreferences = new MyPreferences(TimelineDetailsActivity.this);
        // Cleared at creation so the first onResume of a fresh screen does not prompt. Only the
        // home listeners below set it back to true, e.g. home pressed, flag true, user returns,
        // onResume shows the prompt and clears it again.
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
        ivWave = findViewById(R.id.ivWave);
        ivWave.setAlpha(0.3f);
        // The extra must be a Serializable PatientTimelineModel; when it is absent the field stays
        // null and the else branch below is taken.
        if (getIntent() != null && getIntent().hasExtra("PatientTimeLineModel")) {
            patientTimelineModel = (PatientTimelineModel) getIntent().getSerializableExtra("PatientTimeLineModel");
        }
        if (patientTimelineModel != null) {
            setBasicData();
            setParamsAndGetDetails();
        } else {
            if (getIntent() != null && getIntent().hasExtra("notificationID")) {
                notificationID = getIntent().getIntExtra("notificationID", 0);
            }
            // Both extras are needed; a missing encounter id inside a present extra would read as
            // 0, and with neither extra only a toast is shown and the screen stays empty.
            if (getIntent() != null && getIntent().hasExtra("PatFinEncounterId") && getIntent().hasExtra("LocationCode")) {
                callGetTimelineListAPI(getIntent().getIntExtra("PatFinEncounterId", 0), getIntent().getStringExtra("LocationCode"));
            } else {
                StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
            }
        }
        // Turns the receipt arrow the opposite way for Arabic so it points along the reading
        // direction.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            ivViewPaymentForwardArrow.setRotation(90f);
        } else {
            ivViewPaymentForwardArrow.setRotation(-90f);
        }
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    /**
     * Runs on both entry paths before the detail request, once patientTimelineModel is known to be
     * non-null.
     */
    private void setBasicData() {
        tvDoctorName.setText(patientTimelineModel.getDoctorName());
    }

    /**
     * Needs patientTimelineModel to be set. The progress dialog opened here is closed in the
     * callbacks of getTimelineDetails; when offline only a toast is shown and no dialog is opened.
     */
    private void setParamsAndGetDetails() {
        if (Connectivity.isConnected(TimelineDetailsActivity.this)) {
            StaticData.isProgressShow(TimelineDetailsActivity.this, getResources().getString(R.string.pleasewait));
            HashMap<String,String> stringStringHashMap = new HashMap<>();
            // The empty-string prefix turns the MRNO into a string for the string-only parameter
            // map.
            stringStringHashMap.put("MRNO",""+patientTimelineModel.getMrno());
            stringStringHashMap.put("LocationCode",detailsLocationCode);
            stringStringHashMap.put("ApptAllocationId",patientTimelineModel.getApptAllocationId());
            getTimelineDetails(stringStringHashMap);
        } else {
            Toast.makeText(TimelineDetailsActivity.this, getResources().getString(R.string.internetnotavailable), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen to the front and closes the
            // screens above it. The dashboard state is set to "Resume" before starting it.
            case R.id.img_home:
                Intent intent1 = new Intent(this, PatientHomeScreenActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Looks up one past appointment by encounter and location, then feeds its first timeline entry
     * into the same path as the intent model. It stores the location code first so the later
     * detail request uses it.
     */
    public void callGetTimelineListAPI(int patFinEncounterId, String locationCode) {
        detailsLocationCode = locationCode;
        if (Connectivity.isConnected(TimelineDetailsActivity.this)) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                // The three fields are added only when login data with a non-empty MRNO exists;
                // otherwise an empty JSON object is posted.
                if (myPreferences.getUserloginData() != null) {
                    if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        json.put("MRNO", "" + myPreferences.getUserloginData().getMrno());
                        json.put("LocationCode", locationCode);
                        json.put("PatFinEncounterId", patFinEncounterId);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(TimelineDetailsActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient loginVolley = new VolleyClient(this);
            loginVolley.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetPastAppointmentDetail", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // The status comes back as a string and is read with
                            // Boolean.parseBoolean, so anything other than "true" (any case)
                            // counts as failure and falls to statusMsg or the generic toast.
                            if (Boolean.parseBoolean(jObj.getString("status"))) {

                                TimelineOverViewModel timelineOverViewModel = ResponseParser.getInstance().getTimelineOverViewModel(jObj.get("timelineOverView").toString());
                                // A successful reply with an empty or missing timeline list shows
                                // nothing and only closes the progress dialog.
                                if (timelineOverViewModel != null && timelineOverViewModel.getPatientTimeline() != null && timelineOverViewModel.getPatientTimeline().size() > 0) {
                                    patientTimelineModel = timelineOverViewModel.getPatientTimeline().get(0);
                                    if (patientTimelineModel != null) {
                                        setBasicData();
                                        setParamsAndGetDetails();
                                    } else {
                                        StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                            } else if (jObj.has("statusMsg")) {
                                StaticData.showToast(TimelineDetailsActivity.this, jObj.getString("statusMsg"));
                            } else {
                                StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                            StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                // Network or server failures close the dialog and let StaticData turn the Volley
                // error into a message.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(TimelineDetailsActivity.this, error);
            });
        } else {
            StaticData.showToast(TimelineDetailsActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Fetches the visit details with the MRNO, location code and allocation id. It shows the six
     * groups or a toast, then marks the notification read if there is one.
     */
    private void getTimelineDetails(HashMap<String,String> params) {
        APICommunicator.getInstance().getTimelineDetails(TimelineDetailsActivity.this, params, response -> {
            try {
                // Closed before parsing so the dialog goes away even when parsing throws into the
                // catch below.
                StaticData.isProgressCancel();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject resObj = new JSONObject(response);
                    // A reply without the sections (a failed one) throws here and ends in the toast.
                    JSONArray jArray = ResponseParser.getInstance().ParseDataObject(response)
                            .getJSONArray("diagnosisNPlan");
                    // The parsed data object is deserialised as a whole into TimelineDetail and
                    // handed to the adapter next to the group list.
                    timelineDetail = new Gson().fromJson(ResponseParser.getInstance().ParseDataObject(response).toString(), TimelineDetail.class);
                    // One group a section, under the title the adapter draws it by.
                    expandableMainModelList = new ArrayList<>();
                    for (int title : new int[]{R.string.chiefComplaint, R.string.diagnosisNPlan, R.string.cpoe, R.string.vitalSigns, R.string.medicationCPOE, R.string.visitSummary}) {
                        expandableMainModelList.add(new ExpandableMainModel(getResources().getString(title), new ArrayList<String>()));
                    }
                    // Each group is created with an empty string list; the adapter receives the
                    // parsed TimelineDetail as a separate argument.
                    adapter = new TimelineDetailAdapter(expandableMainModelList, this, timelineDetail);
                    rvTimeLineDetails.setAdapter(adapter);
                }
            } catch (Exception ex) {
                Log.e(TAG, "error ", ex);
                Toast.makeText(TimelineDetailsActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }

            // Placed after the try/catch, so the notification is marked read whether the reply
            // parsed or not.
            if (notificationID != 0) {
                callMarkReadApi();
            }
        }, error -> {
            StaticData.isProgressCancel();
            Toast.makeText(TimelineDetailsActivity.this,  getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            if (notificationID != 0) {
                callMarkReadApi();
            }
        });
    }
    /**
     * Records in StaticData whether the server reported the notification as read; an error
     * response records false.
     */
    private void callMarkReadApi() {
        APICommunicator.getInstance().callMarkReadApi(TimelineDetailsActivity.this, notificationID, response -> {
            JSONObject jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                // A reply without a boolean "status" only logs, and leaves the stored flag
                // unchanged.
                StaticData.setCheckReadNotification(jObj.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(TimelineDetailsActivity.this, error);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, so repeated pauses do not rewrite the
        // preference.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the screen, marking the dashboard
        // as resumed for the screen returned to.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when both hold: home was pressed since the last prompt, and the biometric
        // preference is exactly "True" (case-sensitive).
        if (myPreferences.isKEEP_BIO_LOGIN()  && myPreferences.getBioMetic().equals("True")) {
            // Fingerprint hardware and at least one enrolled print are required. Otherwise the
            // flag stays true and the check is tried again on the next resume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }

        }

    }

    /**
     * Creates a fresh key, builds the message to sign and opens the prompt. Without strong
     * biometrics it only shows a toast.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            // Generate a signing key pair and bind its public key into the message to be signed
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // The message is the URL-safe Base64 public key, the alias and a fixed suffix
                // joined by colons. It must be set before the prompt, because the success callback
                // signs it.
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(keyName, true).getPublic().getEncoded(), Base64.URL_SAFE) + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any key store or key generation failure is rethrown unchecked, so it ends this
                // call instead of showing the prompt.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A fixed alias, so every prompt uses it, and generateKeyPair replaces the key stored under it
     * each time.
     */
    private static final String KEY_NAME = TimelineDetailsActivity.class.getName();
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    private String mToBeSignedMessage;

    /**
     * Builds a new prompt each call. When initSignature returned null because the alias was
     * missing, no prompt is shown.
     */
    public void  showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // BiometricPrompt requires non-empty negative button text when device credentials are not
        // allowed, and a single space meets that.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }
    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts; results such as no hardware or nothing enrolled return
        // false.
        int canAuthenticate = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }
    /**
     * Generates an EC key pair on the P-256 curve inside AndroidKeyStore, usable only for signing
     * with SHA-256/384/512 and only after user authentication.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric authentication to use the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and up, passing true here makes enrolling a new biometric invalidate
            // the key.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        // Use the builder specification to generate the key
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }
    /**
     * Returns a SHA256withECDSA signer bound to the stored private key, or null when the alias
     * holds no key. Because the key needs user authentication, it can sign only after the prompt
     * unlocks it through the CryptoObject.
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
        // AndroidKeyStore must be loaded, with a null parameter, before aliases or keys can be
        // read.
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
                // Cancelling or the negative button does not close the check: the prompt is
                // raised again, so the user cannot leave it without authenticating. A lockout
                // closes the screen.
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

                // A success without a usable signature turns the biometric preference off and
                // closes the screen.
                if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();

                } else {
                    try {
                        // The signature returned by the prompt is the one unlocked by the user's
                        // biometric; signing mToBeSignedMessage with it proves the key was usable,
                        // and only then is the preference kept at "True".
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        // The toast and finish happen only when from_where equals "Setting";
                        // otherwise the screen stays open after success.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(TimelineDetailsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // Called for a biometric that is read but not recognised; the prompt stays open for
            // another try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
    /**
     * Read only by the success callback, which compares it with "Setting" to decide whether to
     * show the enabled toast and close.
     */
    private String from_where="";



}
