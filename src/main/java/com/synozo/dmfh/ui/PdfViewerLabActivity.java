/*
 * Shows a laboratory report PDF inside a WebView by loading it through the Google Docs embedded
 * viewer. The report URL comes from preferences when the "laboratoryModels" extra is present, or
 * from a server POST chosen by whichever doctor-side extra the launching intent carries. pdfURL is
 * shared between the loaders and the share button, so the share button sends whichever URL was set
 * last. A HomeWatcher sets a preference flag when Home is pressed, and onResume checks that flag.
 * If it is set, onResume creates a fresh keystore key and shows a biometric prompt whose success
 * signs a message with that key. Pause, back and home actions also record a dashboard state string
 * in preferences.
 */
package com.synozo.dmfh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * Handles clicks for the toolbar back text and home icon that setToolbar registers. Every other
 * listener in the screen is an anonymous class.
 */
public class PdfViewerLabActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PdfViewerLabActivity.class.getCanonicalName();
    private WebView webView;
    private ProgressBar progressBar;
    private String pdfPath;
    /**
     * The empty string means no report URL is known yet. The share listener compares against
     * exactly "" to choose between sharing and a failure toast. Each successful doctor-side
     * response overwrites it.
     */
    String pdfURL = "";
    private ImageView back_img;
    private MyPreferences myPreferences;
    private final boolean isProgressShow = false;
    /**
     * Limits the blank-page retry in onPageFinished to one per activity instance. Nothing in the
     * shown code sets it back to false, so a later load after the retry, such as one triggered by
     * a server response, gets no retry.
     */
    private boolean blankPageReloaded = false;
    private LinearLayout share_layout;
    private PatientTimelineModel patientTimelineModel;
    private LaboratoryTest laboratoryTest;
    private LaboratoryModel laboratoryModel;
    private LabHistoryDetails labHistoryDetails;
    /**
     * Compared with "Setting" after successful authentication to decide whether the screen closes.
     */
    private String from_where = "";
    /**
     * Fixed keystore alias. It is also written into the text that is signed after authentication.
     */
    private static final String KEY_NAME = PdfViewerLabActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric before the prompt appears and read in onAuthenticationSucceeded. The
     * success callback therefore depends on showBioMetric having run first.
     */
    private String mToBeSignedMessage;
    /**
     * Receives the unlocked Signature from the authentication result. The local variable in
     * showBioMetric and the local String in the success callback both shadow it.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language setting is
        // applied.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_pdf_viewer);
        myPreferences = new MyPreferences(PdfViewerLabActivity.this);
        // A fresh launch starts with the re-verification flag off. Only a Home press turns it on,
        // and onResume turns it off again after it shows the prompt.
        myPreferences.setKEEP_BIO_LOGIN(false);
        final HomeWatcher homeWatcher;
        homeWatcher = new HomeWatcher(this);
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
        // Shares the report URL as plain text, not the PDF file. A chooser lets the user pick the
        // target app.
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!pdfURL.equals(""))
                {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, pdfURL);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Share PDF");
                    startActivity(Intent.createChooser(share, "Share via"));
                }
                else {
                    StaticData.showToast(PdfViewerLabActivity.this,getString(R.string.strReportShareFailed));
                }

            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // Preference-driven path. pdfPath is read from the intent or from saved state, but the
        // page that is loaded is built from the stored lab PDF path instead.
        if(getIntent() != null && getIntent().hasExtra("laboratoryModels")){
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if(extras == null) {
                    pdfPath= null;
                } else {
                    pdfPath = extras.getString("pdfpath");
                }
            } else {
                // On recreation the value is read from the saved-state key "pdfpath" rather than
                // from the intent.
                pdfPath= (String) savedInstanceState.getSerializable("pdfpath");
            }
            pdfURL = myPreferences.getLabPDFPath();
            // Joins the base URL and the stored relative path with one slash. For example, base
            // "B" and path "r/1.pdf" give "B/r/1.pdf".
            pdfURL= myPreferences.getBaseUrl()+"/"+pdfURL;
            progressBar.setVisibility(View.VISIBLE);
            // Uri.encode escapes characters such as ':', '/', '?' and '&', so the whole report URL
            // arrives at the viewer as the value of the single url parameter.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
            // The client keeps the spinner in step with loading. It shows at page start, hides on
            // error, and hides on finish unless the blank-page retry is under way.
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The viewer can finish with an untitled, blank page. Such a page is reloaded
                    // once, and the spinner is hidden after that.
                    if (TextUtils.isEmpty(view.getTitle()) && !blankPageReloaded)
                    {
                        blankPageReloaded = true;
                        view.reload();
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    progressBar.setVisibility(View.GONE);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        // These extra checks are independent of one another. An intent carrying several extras
        // starts several requests, and each success that carries a filePath overwrites pdfURL and
        // reloads the viewer.
        if(getIntent() != null && getIntent().hasExtra("PatientTimeLineModel")){
            patientTimelineModel = (PatientTimelineModel) getIntent().getSerializableExtra("PatientTimeLineModel");
            callGetLaboratoryDescriptionsAPI(true);// For patient
        }
        if(getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryTests")){
            laboratoryTest = (LaboratoryTest) getIntent().getSerializableExtra("DoctorSideLaboratoryTests");
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"),true);// For doctor other Tests
        }
        if(getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryHistory")){
            labHistoryDetails = (LabHistoryDetails) getIntent().getSerializableExtra("DoctorSideLaboratoryHistory");
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"),false);// For doctor lab history
        }
        if(getIntent() != null && getIntent().hasExtra("DoctorSideCriticalOutPatientTest")){
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("DoctorSideCriticalOutPatientTest");
            callDoctorSideCriticalLabPDFAPI(getIntent().getStringExtra("MRNNO"));// For doctor critical Test
        }
    }

    private void setToolbar() {
        TextView txt_back =findViewById(R.id.txtBack);
        ImageView img_home =findViewById(R.id.img_home);
        txt_back.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        txt_back.setOnClickListener(this);
        img_home.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                Intent intent = new Intent(PdfViewerLabActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);

                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also removes the WebView's on-disk cache files, not only the memory cache.
        webView.clearCache(true);
    }
    /**
     * With isPatient, it posts the timeline entry's MRN and encounter id to the past-appointment
     * endpoint. Without it, it posts the logged-in user's MRN and the laboratoryModel fields to
     * the laboratory endpoint. No request is made when Connectivity reports no connection; a toast
     * is shown instead.
     */
    private void callGetLaboratoryDescriptionsAPI(boolean isPatient)
    {
        if (Connectivity.isConnected(PdfViewerLabActivity.this))
        {
            // If a put throws, the exception is only logged and the partly filled object is still
            // sent.
            JSONObject postParams = null;
            try {
                postParams = new JSONObject();
                if (isPatient){
                    postParams.put("MRNO", patientTimelineModel.getMrno());
                    postParams.put("PatFinEncounterId", patientTimelineModel.getPatFinEncounterId().toString());
                }
                else {
                    postParams.put("MRNO", myPreferences.getUserloginData().getMrno());
                    // Page index 0 is always requested.
                    postParams.put("CurrentPage", 0);
                    postParams.put("IsCultureService", laboratoryModel.getIsCultureService());
                    postParams.put("LocationCode", laboratoryModel.getLocationCode());
                    postParams.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
                    postParams.put("emrPatDtlsInvOrderId", laboratoryModel.getEmrPatDtlsInvOrderId());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // The progress dialog opens before the request. The success, empty-response and
            // Volley-error paths each cancel it.
            StaticData.isProgressShow(PdfViewerLabActivity.this, getResources().getString(R.string.pleasewait));
            String URL;
            if (isPatient)
                URL = "/api/Appointment/Mob_GetPastAppointmentDetail";
            else
                URL = "/api/Laboratory/Mob_GetLaboratoryDescriptions";


            new VolleyClient(PdfViewerLabActivity.this).sendPostRequestWithJsonPara(PdfViewerLabActivity.this, URL, postParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    if (!TextUtils.isEmpty(result.toString())) {
                        JSONObject json = ResponseParser.getInstance().ParseDataObject(result.toString());
                        try {
                            if (Boolean.parseBoolean(json.getString("status"))) {
                                if (json.has("filePath"))
                                {
                                }
                            } else {
                                 // A failure shows the server's statusMsg when the response has
                                 // one, and a generic message otherwise.
                                 if (json.has("statusMsg")) {
                                     StaticData.showToast(PdfViewerLabActivity.this,json.getString("statusMsg"));
                                } else {
                                     StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                        StaticData.isProgressCancel();
                    }
                    else
                    {
                        StaticData.isProgressCancel();
                        StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    // StaticData maps the Volley error to a user-facing message.
                    StaticData.setErrorMessageFromVolley(PdfViewerLabActivity.this, error);
                }
            });
        }
        else
        {
            StaticData.showToast(PdfViewerLabActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Both branches send the same five keys: MRN, page 0, culture flag, location code and billing
     * id. They differ only in which model supplies the values.
     */
    private void callDoctorSidePDFAPI(String MRNNO, boolean isLab)
    {
        if (Connectivity.isConnected(PdfViewerLabActivity.this))
        {
            JSONObject postParams = null;
            try {
                postParams = new JSONObject();
                if (isLab){
                    postParams.put("MRNO", MRNNO);
                    postParams.put("CurrentPage", 0);
                    postParams.put("IsCultureService", laboratoryTest.getIsCultureService());
                    postParams.put("LocationCode", laboratoryTest.getLocationCode());
                    postParams.put("InvoicePatBillingId", laboratoryTest.getPatientBillId());
                }
                else {
                    postParams.put("MRNO", MRNNO);
                    postParams.put("CurrentPage", 0);
                    postParams.put("IsCultureService", labHistoryDetails.getIsCultureService());
                    postParams.put("LocationCode", labHistoryDetails.getLocationCode());
                    postParams.put("InvoicePatBillingId", labHistoryDetails.getPatientBillId());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(PdfViewerLabActivity.this, getResources().getString(R.string.pleasewait));
            String URL =  "/api/Laboratory/Mob_GetLaboratoryDescriptions";

            new VolleyClient(PdfViewerLabActivity.this).sendPostRequestWithJsonPara(PdfViewerLabActivity.this, URL, postParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    if (!TextUtils.isEmpty(result.toString())) {
                        JSONObject json = ResponseParser.getInstance().ParseDataObject(result.toString());
                        try {
                            // On success with a filePath, the viewer is pointed at the new report
                            // and pdfURL is updated for sharing. A success without filePath leaves
                            // the screen unchanged.
                            if (Boolean.parseBoolean(json.getString("status"))) {
                                if (json.has("filePath"))
                                {
                                    pdfURL = myPreferences.getBaseUrl()+"/"+json.getString("filePath");
                                    progressBar.setVisibility(View.VISIBLE);
                                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
                                }
                            } else {
                                if (json.has("statusMsg")) {
                                    StaticData.showToast(PdfViewerLabActivity.this,json.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                        StaticData.isProgressCancel();
                    }
                    else
                    {
                        StaticData.isProgressCancel();
                        StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(PdfViewerLabActivity.this, error);
                }
            });
        }
        else
        {
            StaticData.showToast(PdfViewerLabActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Posts to the same laboratory endpoint as callDoctorSidePDFAPI, using laboratoryModel. Unlike
     * the non-patient branch of callGetLaboratoryDescriptionsAPI, it takes the MRN from the caller
     * and sends no emrPatDtlsInvOrderId.
     */
    private void callDoctorSideCriticalLabPDFAPI(String MRNNO)
    {
        if (Connectivity.isConnected(PdfViewerLabActivity.this))
        {
            JSONObject postParams = null;
            try {
                postParams = new JSONObject();

                postParams.put("MRNO", MRNNO);
                postParams.put("CurrentPage", 0);
                postParams.put("IsCultureService", laboratoryModel.getIsCultureService());
                postParams.put("LocationCode", laboratoryModel.getLocationCode());
                postParams.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
                
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(PdfViewerLabActivity.this, getResources().getString(R.string.pleasewait));
            String URL =  "/api/Laboratory/Mob_GetLaboratoryDescriptions";

            new VolleyClient(PdfViewerLabActivity.this).sendPostRequestWithJsonPara(PdfViewerLabActivity.this, URL, postParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    if (!TextUtils.isEmpty(result.toString())) {
                        JSONObject json = ResponseParser.getInstance().ParseDataObject(result.toString());
                        try {
                            if (Boolean.parseBoolean(json.getString("status"))) {
                                if (json.has("filePath"))
                                {
                                    // A successful response with a filePath replaces pdfURL, so
                                    // sharing afterwards uses this report.
                                    pdfURL = myPreferences.getBaseUrl()+"/"+json.getString("filePath");
                                    progressBar.setVisibility(View.VISIBLE);
                                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfURL));
                                }
                            } else {
                                 if (json.has("statusMsg")) {
                                    StaticData.showToast(PdfViewerLabActivity.this,json.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                        StaticData.isProgressCancel();
                    }
                    else
                    {
                        StaticData.isProgressCancel();
                        StaticData.showToast(PdfViewerLabActivity.this,getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(PdfViewerLabActivity.this, error);
                }
            });
        }
        else
        {
            StaticData.showToast(PdfViewerLabActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the "onPause" marker only when the stored value differs from it, which avoids a
        // redundant preference write.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
        {
            myPreferences.setDashboardPaused("onPause");
        }
    }
    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity. The "Resume" marker is written afterwards,
        // the same value the home icon path writes.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The prompt appears only when all of these hold: the Home-press flag is set, the stored
        // biometric setting is exactly "True", the API level is at least M, and fingerprint
        // hardware with enrolled fingerprints exists. If any check fails, the flag stays set and
        // is checked again on the next resume.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared after showing the prompt, so later resumes do not prompt again
                        // until Home is pressed again.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }
    /**
     * A new key pair is generated under KEY_NAME on every call. KEY_NAME is a fixed alias, so a
     * new process uses the same alias.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                // The message has the form "<public key in URL-safe Base64>:<alias>:<fixed
                // suffix>". Without NO_WRAP, Android's Base64 adds a line break inside the first
                // part.
                mToBeSignedMessage = Base64.encodeToString(publicKey.getEncoded(),
                        Base64.URL_SAFE) + ":"
                        + KEY_NAME + ":"
                        + "12345";
                // Reads back from AndroidKeyStore the key generated just above. If the alias is
                // absent, this yields null and showBiometricPrompt shows nothing.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any key generation or keystore failure is rethrown unchecked, so no prompt is
                // shown.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A new prompt and callback are built on every call. The Signature is wrapped in a
     * CryptoObject because the key requires user authentication before each use, and only a
     * successful prompt makes it usable for signing.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(PdfViewerLabActivity.this, getMainThreadExecutor(), authenticationCallback);
        // The builder rejects an empty negative-button text when device credentials are not
        // allowed, so a single space is passed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }
    private Executor getMainThreadExecutor() {

        // Authentication callbacks run on the executor returned here.
        return new BiometricLoginActivity.MainThreadExecutor();

    }
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {

            @Override

            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // User cancellation and the negative button lead back to the prompt, and a lockout
                // closes the screen. Every other error code just reaches the base handler and the
                // prompt stays dismissed.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Prompt again when the user cancels
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);

            }
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null &&
                        result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] sign_result = signature.sign();
                        String signature = Base64.encodeToString(sign_result, Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(PdfViewerLabActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked instead of being reported to the
                        // user.
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a CryptoObject, nothing can be signed. The stored setting becomes
                    // "False", so onResume stops prompting, and the screen closes.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // Something wrong because we do not have CryptoObject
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
    /**
     * True only for BIOMETRIC_SUCCESS with the BIOMETRIC_STRONG class. Any other status, such as
     * no hardware or nothing enrolled, makes showBioMetric show a toast instead of a prompt.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        final BiometricManager biometricManager =
                androidx.biometric.BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;
    }
    /**
     * Creates a P-256 (secp256r1) EC key pair in AndroidKeyStore, usable only for signing with
     * SHA-256, SHA-384 or SHA-512 digests, and needing user authentication for each use.
     * showBioMetric passes true for the second argument, so on N and later enrolling a new
     * biometric makes the key unusable.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPair kp = null;
        KeyGenParameterSpec.Builder builder = null;
        String algorithm = KeyProperties.KEY_ALGORITHM_EC;

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN )
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setInvalidatedByBiometricEnrollment exists only from API 24, so this setting is
            // guarded separately from the M-level builder.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        kp = keyPairGenerator.generateKeyPair();
        return kp;
    }
    /**
     * SHA256withECDSA matches the SHA-256 digest the key allows. initSign succeeds before
     * authentication, but the Signature only becomes usable for signing after the prompt succeeds.
     * Returns null when the alias is not in the keystore.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);
        Signature signature = null;
        if (keyPair != null) {
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
        }

        return signature;
    }
    private KeyPair getKeyPair(String keyName) throws Exception {

        // AndroidKeyStore must be loaded, here with a null parameter, before aliases or entries
        // can be queried.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The public key comes from the certificate the keystore stores for the alias. The private
        // key is fetched without a password and stays a keystore handle that is used through
        // Signature.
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
}
