/*
 * Shows a lab or visit report PDF in a WebView through an online document viewer, and asks for
 * biometric verification again when the user comes back after pressing Home. onCreate checks which
 * intent extra is present and calls one of three request methods. Each method POSTs a JSON body to
 * a backend endpoint. A successful response's filePath is joined to the stored base URL to form
 * pdfURL; the share button sends that URL and the WebView loads it. HomeWatcher sets the
 * KEEP_BIO_LOGIN preference, and onResume reads it to open a prompt backed by an Android Keystore
 * EC signing key. Pause, back and home actions also write a dashboard-paused state to
 * MyPreferences.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LabHistoryDetails;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LaboratoryTest;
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
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = PdfViewerActivity.class.getName();
    private LinearLayout share_layout;
    /**
     * Stays empty until a response carrying filePath arrives, and is replaced on each later
     * success. The share click tests it against "" to choose between sharing and a failure toast.
     */
    String pdfURL = "";
    private WebView webView;
    private ImageView back_img;
    private ProgressBar progressBar;
    private final boolean isProgressShow = false;
    /**
     * One-shot guard that is set once and never reset. After the single retry, every later finish
     * with an empty title just hides the progress bar.
     */
    private boolean isReloaded = false;
    private MyPreferences myPreferences;
    private LaboratoryModel laboratoryModel;
    private PatientTimelineModel patientTimelineModel;
    private LaboratoryTest laboratoryTest;
    private LabHistoryDetails labHistoryDetails;

    /**
     * Compared with "Setting" after a successful biometric check to decide whether to show a toast
     * and close. This class only initializes it to the empty string.
     */
    private String from_where = "";
    /**
     * Set to the Signature returned in the crypto object of each successful authentication.
     */
    private Signature signature;
    /**
     * A fixed alias, so every key generated here, in this process or a later one, shares it.
     */
    private static final String KEY_NAME = PdfViewerActivity.class.getName();
    /**
     * Built in showBioMetric before the prompt opens and read in onAuthenticationSucceeded, so it
     * is always set before any success callback that uses it.
     */
    private String mToBeSignedMessage;
    /**
     * Both prompt fields are rebuilt on each showBiometricPrompt call.
     */
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_pdf_viewer);
        myPreferences = new MyPreferences(this);
        // Cleared at creation so the first onResume does not prompt. Only a Home press sets it to
        // true again.
        myPreferences.setKEEP_BIO_LOGIN(false);
        // Short and long Home presses both set the flag, so the next onResume after returning from
        // the launcher asks for a biometric.
        HomeWatcher homeWatcher = new HomeWatcher(PdfViewerActivity.this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        homeWatcher.startWatch();
        webView = findViewById(R.id.webview);
        back_img = findViewById(R.id.back_img);
        share_layout = findViewById(R.id.share_layout);
        // Shares the report's URL as plain text, not the file itself.
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pdfURL.equals("")) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, pdfURL);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Share PDF");
                    startActivity(Intent.createChooser(share, "Share via"));
                } else {
                    StaticData.showToast(PdfViewerActivity.this, getString(R.string.strReportShareFailed));
                }
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Allows JavaScript, multiple windows and script-opened windows for the viewer page, and
        // turns the app cache off.
        WebSettings webviewSetting = webView.getSettings();
        webView.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
        webviewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webviewSetting.setSupportMultipleWindows(true);
        webviewSetting.setJavaScriptEnabled(true);
        webviewSetting.setAppCacheEnabled(false);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        // Shows the progress bar when each page starts loading and hides it when the page finishes
        // or a load error arrives.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The embedded viewer sometimes finishes with an empty page; retry once if it has no title
                if (TextUtils.isEmpty(view.getTitle()) && !isReloaded) {
                    isReloaded = true;
                    view.reload();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        });
        // These checks are independent, not else-if. An intent that carries more than one of these
        // keys starts one request per key, and the last response to arrive sets pdfURL and the
        // page.
        if (getIntent() != null && getIntent().hasExtra("laboratoryModels")) {
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("laboratoryModels");
            callGetLaboratoryDescriptionsAPI(false);
        }
        if (getIntent() != null && getIntent().hasExtra("PatientTimeLineModel")) {
            patientTimelineModel = (PatientTimelineModel) getIntent().getSerializableExtra("PatientTimeLineModel");
            callGetLaboratoryDescriptionsAPI(true);
        }
        if (getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryTests")) {
            laboratoryTest = (LaboratoryTest) getIntent().getSerializableExtra("DoctorSideLaboratoryTests");
            // MRNNO comes from the intent. If it is absent, getStringExtra returns null, and
            // org.json's put with a null value removes the MRNO key instead of sending it.
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"), true);
        }
        if (getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryHistory")) {
            labHistoryDetails = (LabHistoryDetails) getIntent().getSerializableExtra("DoctorSideLaboratoryHistory");
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"), false);
        }
        if (getIntent() != null && getIntent().hasExtra("DoctorSideCriticalOutPatientTest")) {
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("DoctorSideCriticalOutPatientTest");
            callDoctorSideCriticalLabPDFAPI(getIntent().getStringExtra("MRNNO"));
        }
    }

    /**
     * Shows the text back button, hides the home icon, and routes both clicks to this activity's
     * onClick.
     */
    private void setToolbar() {
        TextView textBack = findViewById(R.id.txtBack);
        ImageView imgvHome = findViewById(R.id.img_home);
        textBack.setVisibility(View.VISIBLE);
        imgvHome.setVisibility(View.GONE);
        textBack.setOnClickListener(this);
        imgvHome.setOnClickListener(this);
    }

    /**
     * Home opens PatientHomeScreenActivity with CLEAR_TOP and marks the dashboard "Resume". Back
     * text simply finishes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                Intent docIntent = new Intent(this, PatientHomeScreenActivity.class);
                docIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(docIntent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.txtBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the WebView's disk cache, so loaded viewer pages are not kept
        // after this screen is destroyed.
        webView.clearCache(true);
    }

    /**
     * from=true uses the timeline model and the past-appointment endpoint. from=false uses the
     * logged-in user's MRNO plus the lab model's fields. When offline, no request is sent and only
     * a toast appears.
     */
    private void callGetLaboratoryDescriptionsAPI(boolean from) {
        if (Connectivity.isConnected(this)) {
            JSONObject json = null;

            try {
                // Created before any put, so a JSONException leaves a partly filled body, and that
                // body is still sent.
                json = new JSONObject();
                if (from) {
                    json.put("MRNO", patientTimelineModel.getMrno());
                    // The encounter id is sent as its string form, not as a number.
                    json.put("PatFinEncounterId", patientTimelineModel.getPatFinEncounterId().toString());
                } else {
                    json.put("MRNO", myPreferences.getUserloginData().getMrno());
                    json.put("CurrentPage", 0);
                    json.put("IsCultureService", laboratoryModel.getIsCultureService());
                    json.put("LocationCode", laboratoryModel.getLocationCode());
                    json.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
                    json.put("emrPatDtlsInvOrderId", laboratoryModel.getEmrPatDtlsInvOrderId());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // A progress dialog opens before the request. Every response and error path below
            // dismisses it.
            StaticData.isProgressShow(PdfViewerActivity.this, getResources().getString(R.string.pleasewait));
            String url = from ? "/api/Appointment/Mob_GetPastAppointmentDetail"
                    : "/api/Laboratory/Mob_GetLaboratoryDescriptions";
            VolleyClient client = new VolleyClient(this);
            client.sendPostRequestWithJsonPara(this, url, json, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Boolean.parseBoolean treats only "true" (any case) as success. For
                        // example, a status of "1" or "yes" goes to the error branch.
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            // If status is true but filePath is missing, nothing loads, no toast
                            // appears, and pdfURL keeps its previous value.
                            if (jsonObject.has("filePath")) {
                                pdfURL = myPreferences.getBaseUrl() + "/" + jsonObject.getString("filePath");
                                progressBar.setVisibility(View.VISIBLE);
                                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
                            }
                        } else {
                            if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(PdfViewerActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    // Dismissal is repeated after the try, so the dialog closes even when a
                    // JSONException skipped the call inside it.
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // A Volley error dismisses the dialog first, then shows the message derived from
                // the error.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(PdfViewerActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * msg=true reads laboratoryTest and msg=false reads labHistoryDetails. Both use the
     * lab-descriptions endpoint with CurrentPage 0. Unlike the patient branch, the body has no
     * emrPatDtlsInvOrderId, and the billing id comes from getPatientBillId. The response is
     * handled the same way as in callGetLaboratoryDescriptionsAPI.
     */
    private void callDoctorSidePDFAPI(String mrnno, boolean msg) {
        if (Connectivity.isConnected(this)) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                if (msg) {
                    json.put("MRNO", mrnno);
                    json.put("CurrentPage", 0);
                    json.put("IsCultureService", laboratoryTest.getIsCultureService());
                    json.put("LocationCode", laboratoryTest.getLocationCode());
                    json.put("InvoicePatBillingId", laboratoryTest.getPatientBillId());
                } else {
                    json.put("MRNO", mrnno);
                    json.put("CurrentPage", 0);
                    json.put("IsCultureService", labHistoryDetails.getIsCultureService());
                    json.put("LocationCode", labHistoryDetails.getLocationCode());
                    json.put("InvoicePatBillingId", labHistoryDetails.getPatientBillId());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(PdfViewerActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient client = new VolleyClient(this);
            client.sendPostRequestWithJsonPara(this, "/api/Laboratory/Mob_GetLaboratoryDescriptions", json, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            if (jsonObject.has("filePath")) {
                                pdfURL = myPreferences.getBaseUrl() + "/" + jsonObject.getString("filePath");
                                progressBar.setVisibility(View.VISIBLE);
                                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
                            }
                        } else {
                            if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(PdfViewerActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(PdfViewerActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Reuses the laboratoryModel field, filled from the critical-test extra, with the MRNO passed
     * in the intent. The body matches the patient lab body except for the MRNO source and the
     * missing order id.
     */
    private void callDoctorSideCriticalLabPDFAPI(String mrnno) {
        if (Connectivity.isConnected(this)) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("MRNO", mrnno);
                json.put("CurrentPage", 0);
                json.put("IsCultureService", laboratoryModel.getIsCultureService());
                json.put("LocationCode", laboratoryModel.getLocationCode());
                json.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(PdfViewerActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient client = new VolleyClient(this);
            client.sendPostRequestWithJsonPara(this, "/api/Laboratory/Mob_GetLaboratoryDescriptions", json, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            if (jsonObject.has("filePath")) {
                                pdfURL = myPreferences.getBaseUrl() + "/" + jsonObject.getString("filePath");
                                progressBar.setVisibility(View.VISIBLE);
                                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
                            }
                        } else {
                            if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(PdfViewerActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(PdfViewerActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(PdfViewerActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs. The back and home actions write
        // "Resume", so the stored value follows the last of these events.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the screen; the preference is written after
        // that.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are required: the Home flag, and a stored biometric setting that equals
        // "True" exactly (case-sensitive). Below API 23 nothing happens.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // Needs fingerprint hardware and at least one enrolled fingerprint. showBioMetric
                // then checks separately for the strong biometric class.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared after the prompt opens, so a later resume does not prompt again
                    // unless Home is pressed once more.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    /**
     * Generates a key pair under KEY_NAME on every call, then loads the entry for that alias back
     * to initialize a Signature for the prompt. Any exception is rethrown unchecked, so it
     * propagates out of onResume or the error callback.
     */
    private void showBioMetric() {
        Signature mSignature = null;
        if (canAuthenticateWithStrongBiometrics()) {
            KeyPair keyPair;
            try {
                keyPair = generateKeyPair(KEY_NAME, true);
                // Joins three fields with ":": the public key, the alias, and a fixed value.
                // URL_SAFE without NO_WRAP still adds line breaks. A P-256 public key's 91-byte
                // X.509 encoding gives 124 Base64 characters, with a newline after the 76th and at
                // the end.
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE)
                        + ":"
                        + KEY_NAME
                        + ":"
                        + "12345";

                // Loads the stored entry, so the Signature holds the private key whose use
                // requires user authentication. The CryptoObject passed to the prompt is what
                // unlocks it.
                mSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            showBiometricPrompt(mSignature);
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the prompt with the executor and callback. When the signature is null, no prompt is
     * shown at all.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ").build();

        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {
        // Each call creates a new instance of the executor class nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Requires the BIOMETRIC_STRONG class, matching the crypto-object use. Any other status,
        // such as no hardware or nothing enrolled, yields false.
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC signing key on the P-256 curve in AndroidKeyStore, allowing SHA-256, SHA-384
     * and SHA-512 digests. The builder is non-null in practice because showBioMetric is reached
     * only from the API 23+ branch of onResume, or from the error callback of a prompt opened
     * there.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");


        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With true, the key becomes permanently invalid once a new biometric is enrolled, so
            // initSignature would then fail with an exception.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            keyPairGenerator.initialize(builder.build());

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches the SHA-256 digest the key allows. Returns null when the alias is
     * missing, which makes showBiometricPrompt skip the prompt.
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
        // AndroidKeyStore needs no input stream, so load takes null. Keystore keys have no
        // password, so getKey also takes null.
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
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // A user cancel or the negative button re-opens the prompt, so cancelling cannot
                // dismiss it: showBioMetric generates a new key and opens another prompt. A
                // lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Calls showBioMetric again, so each cancel generates a new key and rebuilds
                    // the message before the next prompt.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // super runs after the handling, including the lockout case that has already
                // called finish.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Signing can happen only after the prompt has authorized the key. The message
                // bytes use the platform default charset.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Stores "True", which keeps the onResume check passing on later returns
                        // from Home.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(PdfViewerActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Error
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a biometric that does not match. The prompt stays open and nothing
                // else happens here.
                super.onAuthenticationFailed();
            }
        };
    }
}
