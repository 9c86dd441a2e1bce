/*
 * Shows the signed-in patient's laboratory results as a paged list that can be filtered by year,
 * month and test name, and asks for a strong biometric check again when the user comes back after
 * pressing Home. On create it first asks the server for the filter choices, then requests the
 * first page of results whether that call succeeds, fails or cannot be made offline. Later pages
 * are requested as the user scrolls to the last row. Results build up in laboratoryModels, and
 * setAdapter refreshes the list and recomputes the loadingMoreLabWork flag that controls paging. A
 * filter chosen in FilterActivity resets paging and fetches again.
 */
package com.synozo.dmfh.ui;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyLabWorksAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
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

public class ViewAllLabWorkActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = ViewAllLabWorkActivity.class.getName();
    private RecyclerView rvLabWorks;
    private LinearLayoutManager linearLayoutManager;
    private MyPreferences myPreferences;
    private MyLabWorksAdapter myLabWorksAdapter;
    /**
     * True while a page request is pending or once every record is loaded; the scroll listener
     * asks for more only while it is false.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * labWorkTotalRecords holds the server's "totalRecords" and is compared with the loaded count
     * to decide whether more pages exist.
     */
    private int labWorkTotalRecords, lastVisiblePositionLabWork;
    /**
     * Zero-based page last requested; raised before each next-page request, reset to 0 by a new
     * filter and lowered again when the latest page request fails.
     */
    private int currentPageNumber = 0;
    /**
     * Every loaded page is appended here, and the same list is handed to the adapter, which is
     * refreshed through notifyDataSetChanged.
     */
    private final List<LaboratoryModel> laboratoryModels = new ArrayList<>();
    private TextView noLabWorkFound;
    /**
     * Filter choices from Mob_LaboratoryFilter, passed to FilterActivity; they stay empty until
     * that call succeeds.
     */
    private List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private List<String> LabTestList = new ArrayList<>();
    /**
     * The current filter, sent with every list request; it stays empty and 0 until FilterActivity
     * returns a choice.
     */
    private String selectedYear = "", selectedTestName = "";
    private int selectedMonth = 0, notificationPosition;
    private BiometricPrompt mBiometricPrompt;
    /**
     * mToBeSignedMessage is built in showBioMetric and signed in the success callback; from_where
     * is compared with "Setting" there.
     */
    private String mToBeSignedMessage, from_where = "";
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * One fixed alias: every instance of this screen shares it, also after a restart.
     */
    private static final String KEY_NAME = ViewAllLabWorkActivity.class.getName();
    /**
     * Holds the signature handed back by a successful biometric prompt.
     */
    private Signature signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_view_all_labwork);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        myPreferences = new MyPreferences(ViewAllLabWorkActivity.this);
        // Cleared on create and set only by the Home watcher, so onResume prompts only after the
        // user left through Home.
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

        noLabWorkFound = findViewById(R.id.tv_no_labwork_found);
        rvLabWorks = findViewById(R.id.rvLabWorks);
        TextView tvFilter = findViewById(R.id.tvFilter);
        tvFilter.setOnClickListener(this);

        // Besides loading the filter choices, this call also starts the first list request on
        // every path.
        callGetLabWorkYearMonth();

        // Opened from a lab-work notification: the item position is kept for onBackPressed, and
        // the notification is marked read.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION", false)) {
            notificationPosition = getIntent().getIntExtra("itemPosition", 0);
            callMarkReadLabWorkNotifications(getIntent().getIntExtra("notificationID", 0));
        }
    }

    private void setToolbar() {
        TextView title = findViewById(R.id.txtBack);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
    }

    private void setAdapter() {
        // Example: after a first page of 10 with totalRecords 25, 10 != 25 gives false and paging
        // is allowed; once 25 are loaded it gives true and no more requests are made. An empty
        // result with a total of 0 also gives true.
        loadingMoreLabWork = laboratoryModels.size() == labWorkTotalRecords;
        if (laboratoryModels.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            noLabWorkFound.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            noLabWorkFound.setVisibility(View.GONE);
        }

        // The adapter, layout manager and scroll listener are created only once, on the first
        // call; later calls just notify the adapter.
        if (myLabWorksAdapter != null) {
            myLabWorksAdapter.notifyDataSetChanged();
        } else {
            myLabWorksAdapter = new MyLabWorksAdapter(ViewAllLabWorkActivity.this, laboratoryModels, true, true);
            rvLabWorks.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvLabWorks.setLayoutManager(linearLayoutManager);
            rvLabWorks.setAdapter(myLabWorksAdapter);
            rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolling can trigger paging.
                    if (dy > 0) { //check for scroll down
                        lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: 10 of 25 loaded, no request pending, and row index 9 fully
                        // visible, so page 1 is requested. The flag is set before the call so that
                        // further scroll events do not send duplicate requests.
                        if (!loadingMoreLabWork && lastVisiblePositionLabWork == laboratoryModels.size() - 1
                                && (laboratoryModels.size() < labWorkTotalRecords)) {
                            currentPageNumber++;
                            loadingMoreLabWork = true;
                            callGetLabWorkListAPI(currentPageNumber);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                // CLEAR_TOP brings back an existing dashboard instead of stacking a new one.
                Intent intent2 = new Intent(this, PatientHomeScreenActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.tvFilter:
                // Current choices and lists go to the filter screen; its answer comes back in
                // onActivityResult under request code 100.
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("yearsModel", (Serializable) YearModelsList);
                myPreferences.setDashboardPaused("Resume");
                intent.putExtra("filters", (Serializable) LabTestList);
                intent.putExtra("selectedYear", selectedYear);
                intent.putExtra("selectedMonth", selectedMonth);
                intent.putExtra("selectedFilter", selectedTestName);
                intent.putExtra("filterName", getResources().getString(R.string.test_name));
                intent.putExtra("from", "patientLabWorkList");
                startActivityForResult(intent, 100);
                break;
            case R.id.txtBack:
                finish();
                // onBackPressed also returns the notification position or opens the dashboard for
                // notification launches.
                onBackPressed();
                break;
        }
    }

    //API call to get lab works
    public void callGetLabWorkListAPI(int currentPage) {
        if (Connectivity.isConnected(ViewAllLabWorkActivity.this)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject();
                // The body is filled only when login data with an MRNO exists; otherwise an empty
                // JSON object is posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("CurrentPage", currentPage);
                    jsonObject.put("TestName", selectedTestName);
                    jsonObject.put("Month", selectedMonth);
                    jsonObject.put("Year", selectedYear);
                    jsonObject.put("isDoctor", false);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            // The progress dialog is cancelled on every response path, sometimes more than once.
            StaticData.isProgressShow(ViewAllLabWorkActivity.this, getResources().getString(R.string.pleasewait));
            //common api call
            VolleyClient volleyClient = new VolleyClient(ViewAllLabWorkActivity.this);
            volleyClient.sendPostRequestWithJsonPara(ViewAllLabWorkActivity.this, "/api/Laboratory/Mob_GetLaboratorydetails", jsonObject,
                    response -> {
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());

                            try {
                                // "status" is read as a string, so only a case-insensitive "true"
                                // counts as success and any other value takes the failure branch.
                                boolean aBoolean = Boolean.parseBoolean(jsonObjectResult.getString("status"));
                                if (aBoolean) {
                                    List<LaboratoryModel> laboratoryList = ResponseParser.getInstance().getLaboratoryList(jsonObjectResult.get("laboratoryList").toString());
                                    // Pages are appended, not replaced; a new filter clears the
                                    // list before page 0 is fetched again.
                                    laboratoryModels.addAll(laboratoryList);
                                    if (jsonObjectResult.has("totalRecords")) {
                                        // When "totalRecords" is absent, the previous total is
                                        // kept.
                                        labWorkTotalRecords = Integer.parseInt(jsonObjectResult.getString("totalRecords"));
                                    }
                                } else {
                                    if (jsonObjectResult.has("statusMsg")) {
                                        StaticData.showToast(ViewAllLabWorkActivity.this, jsonObjectResult.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(ViewAllLabWorkActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }

                                StaticData.isProgressCancel();
                                // Runs for both success and failure statuses, so
                                // loadingMoreLabWork is recomputed either way. A JSONException
                                // skips it and leaves the flag as it was.
                                setAdapter();

                            } catch (JSONException e) {
                                Log.d(TAG, "error", e);
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(ViewAllLabWorkActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    }, volleyError -> {
                        StaticData.isProgressCancel();
                        // A failed next page is given back, so the next scroll asks for it again.
                        if (currentPage > 0 && currentPage == currentPageNumber) {
                            currentPageNumber--;
                            loadingMoreLabWork = false;
                        }
                        StaticData.setErrorMessageFromVolley(ViewAllLabWorkActivity.this, volleyError);
                    });
        } else {
            // Offline, no request is sent and only a message is shown.
            StaticData.showToast(ViewAllLabWorkActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }


    public void callGetLabWorkYearMonth() {
        if (Connectivity.isConnected(ViewAllLabWorkActivity.this)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject();
                // Without an MRNO the request goes out with an empty body.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(ViewAllLabWorkActivity.this, getResources().getString(R.string.pleasewait));
            //common api call
            VolleyClient volleyClient = new VolleyClient(ViewAllLabWorkActivity.this);
            volleyClient.sendPostRequestWithJsonPara(ViewAllLabWorkActivity.this, "/api/Laboratory/Mob_LaboratoryFilter", jsonObject,
                    response -> {
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());

                            try {
                                boolean aBoolean = Boolean.parseBoolean(jsonObjectResult.getString("status"));
                                if (aBoolean) {
                                    // The lists are replaced only on a true status; otherwise the
                                    // earlier lists stay.
                                    YearModelsList = ResponseParser.getInstance().getYearMonthFilter(jsonObjectResult.get("year").toString());
                                    LabTestList = ResponseParser.getInstance().getFilterList(jsonObjectResult.get("testName").toString());
                                }

                                StaticData.isProgressCancel();
                            } catch (Exception e) {
                                Log.d(TAG, "error", e);
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                        }
                        StaticData.isProgressCancel();
                        // The list request is chained after the filter request ends, on success,
                        // on error and offline alike, so page 0 is requested exactly once at
                        // start-up.
                        callGetLabWorkListAPI(currentPageNumber);
                    }, volleyError -> {
                        StaticData.isProgressCancel();
                        callGetLabWorkListAPI(currentPageNumber);
                    });
        } else {
            callGetLabWorkListAPI(currentPageNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loaded records when the screen is destroyed.
        laboratoryModels.clear();
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        finish();

        // Notification launches: from the FCM service the dashboard is reopened; otherwise result
        // code 8 carries the item position back to the caller.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION", false)) {
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(8, intent);
                finish();
            }
        } else {
            finish();
        }
    }

    //Mark as read notification
    private void callMarkReadLabWorkNotifications(int Id) {
        // The server's status is stored through StaticData; a network error stores false.
        APICommunicator.getInstance().callMarkReadApi(this, Id,
                response -> {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        StaticData.setCheckReadNotification(jsonObject.getBoolean("status"));
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }
                }, volleyError -> {
                    StaticData.setCheckReadNotification(false);
                    StaticData.setErrorMessageFromVolley(ViewAllLabWorkActivity.this, volleyError);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result with data applies a filter. A missing extra gives null, and
        // JSONObject.put with a null value leaves that key out of the next request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            selectedYear = data.getStringExtra("newYear");
            selectedTestName = data.getStringExtra("selectedFilter");
            selectedMonth = data.getIntExtra("newMonth", 0);
            // Paging restarts from page 0 on an emptied list so that results from the old filter
            // are not mixed in.
            currentPageNumber = 0;
            laboratoryModels.clear();
            callGetLabWorkListAPI(currentPageNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the screen was paused; onClick and onBackPressed set it to "Resume" before
        // leaving.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt needs both the Home flag and the saved biometric setting "True", plus
        // fingerprint hardware with enrolled prints on API 23 or later. The flag is cleared
        // afterwards, so the next resume does not prompt again.
        if ((myPreferences.isKEEP_BIO_LOGIN()) && (myPreferences.getBioMetic().equals("True"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }

    }

    private void showBioMetric() {
        // Each call generates a new key pair under the fixed alias, which replaces the earlier key
        // in AndroidKeyStore. The message joins the URL-safe Base64 public key, the alias and a
        // fixed suffix with colons, and initSignature then reads the key back by alias. Any
        // failure is rethrown unchecked.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE) + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // showBiometricPrompt shows nothing when the signature is null.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks run on the executor that BiometricLoginActivity supplies.
        mBiometricPrompt = new BiometricPrompt(ViewAllLabWorkActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // The signature goes in as a CryptoObject because the key requires user authentication; it
        // can sign only after this prompt succeeds.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // BIOMETRIC_STRONG is required because authentication backed by a CryptoObject works only
        // with strong biometrics.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // Creates an EC secp256r1 signing key inside AndroidKeyStore that allows SHA-256/384/512
        // digests and needs user authentication for each use. On API 24 or later, enrolling a new
        // biometric can invalidate it.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
            // SHA256withECDSA matches the SHA-256 digest allowed for the key above.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) must run before the store can be queried; getKeyPair returns null when the
        // alias is absent.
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
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Cancel or the negative button reopens the prompt with a freshly generated key; a
                // lockout closes the screen; other errors do nothing more.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // On success the stored message is signed and the biometric setting stays "True";
                // only the "Setting" caller closes the screen afterwards.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllLabWorkActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // With no signature returned, biometric login is turned off and the screen
                    // closes.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
