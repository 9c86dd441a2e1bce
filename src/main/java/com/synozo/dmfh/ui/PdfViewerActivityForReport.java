/*
 * Displays a lab, radiology, service or timeline report, or an invoice, for the patient or doctor
 * screens. onCreate checks the intent extras one by one to choose the source. An invoice URL loads
 * into the WebView, and a direct PDF link is streamed straight into the PDFView. Every other extra
 * builds a JSON POST that is sent through VolleyClient. A successful response carries a filePath,
 * which is appended to the stored base URL, saved in loadUrl and then streamed into the PDFView by
 * RetrivePDFfromUrl. Share and Download both act on whatever loadUrl holds when they are tapped,
 * and each network call shows a progress dialog that its response or error callback dismisses.
 */
package com.synozo.dmfh.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LabHistoryDetails;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LaboratoryTest;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick tells the views apart by their id. It keeps
 * the request inputs read from the intent in fields, so the request builders below can read them
 * without parameters.
 */
public class PdfViewerActivityForReport extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = PdfViewerActivityForReport.class.getName();

    /**
     * Shown only in the invoice branch; the other branches render into pdfView.
     */
    private WebView webView;
    private LaboratoryModel laboratoryModel;
    private LaboratoryTest laboratoryTest;
    private LabHistoryDetails labHistoryDetails;
    private PatientTimelineModel patientTimelineModel;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private final boolean isProgressShow = false;
    private RadiologyModel radiologyModel;
    private PDFView pdfView;
    private LinearLayout llShare, llDownload;
    private MyPreferences myPreferences;
    /**
     * Starts empty and is overwritten by each branch that resolves a URL, so the last assignment
     * wins. Share refuses to act while it is still empty, and downloadPdfOrFile ignores it unless
     * it is a valid URL.
     */
    private String loadUrl = "";
    private RelativeLayout relPdfLayout;
    private ImageView wave_img;
    private String reportName = "";
    /**
     * Request inputs for the radiology and service requests. They come from the intent extras on
     * first launch, or from the saved state after the activity is recreated, and
     * onSaveInstanceState writes them back out.
     */
    private String getMRNO, getinvPatBillingId, getlocationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_lab_report_download);

        ImageView imgBack = findViewById(R.id.back_img);
        imgBack.setOnClickListener(this);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // its status bar is not translucent, which is why the two flag changes come first.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        myPreferences = new MyPreferences(this);
        pdfView = findViewById(R.id.pdfView);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webview);
        llShare = findViewById(R.id.llShare);
        llDownload = findViewById(R.id.llDownload);
        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        relPdfLayout = findViewById(R.id.relPdfLayout);
        wave_img = findViewById(R.id.wave_img);
        // These settings apply only to the invoice page. JavaScript and DOM storage are on, and
        // with a wide viewport plus overview mode the page is scaled out to fit the screen width.
        WebSettings websettings = webView.getSettings();
        webView.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setSupportMultipleWindows(true);
        websettings.setJavaScriptEnabled(true);
        websettings.setAppCacheEnabled(false);
        websettings.supportZoom();
        websettings.setAppCacheEnabled(true);
        websettings.setDomStorageEnabled(true);
        webView.zoomOut();
        webView.zoomIn();
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);
        websettings.setPluginState(WebSettings.PluginState.ON);

        // Hidden at start. It is shown when a page starts loading or an API call returns a
        // filePath, and hidden again when a page finishes with a title, a page fails, or a PDF
        // fetch completes.
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // a page with an empty title is treated as not loaded yet
                if ("".equals(view.getTitle())) {
                    // The bar is left visible during the reload, because only a finished page with
                    // a non-empty title hides it.
                    view.reload();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Without this, a failed load would leave the bar spinning, since onPageFinished
                // only hides it when the page has a title.
                progressBar.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                String urlStr = request.getUrl().toString();
                view.loadUrl(urlStr);
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return false;
            }
        });

        // Only this branch uses the WebView. It hides the PDF views and the share and download
        // buttons, even though loadUrl is still set to the invoice URL.
        if (getIntent() != null && getIntent().hasExtra("invoiceUrl")) {
            loadUrl = getIntent().getStringExtra("invoiceUrl");
            webView.setVisibility(View.VISIBLE);
            relPdfLayout.setVisibility(View.GONE);
            webView.loadUrl(loadUrl);
            llShare.setVisibility(View.GONE);
            llDownload.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            wave_img.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.strInvoices);
        }

        // The link is used as it stands, with no base URL prefix and no API call first. loadUrl
        // gets the same link, so Share and Download work on it.
        if (getIntent() != null && getIntent().hasExtra("pdfLink")) {
            loadUrl = getIntent().getExtras().getString("pdfLink");
            tvTitle.setText(getString(R.string.str_report));
            new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(getIntent().getExtras().getString("pdfLink"));
        }

        // Same flow as pdfLink, differing only in the extra's key and the title.
        if (getIntent() != null && getIntent().hasExtra("medicalReport_pdfLink")) {
            loadUrl = getIntent().getExtras().getString("medicalReport_pdfLink");
            tvTitle.setText(getString(R.string.medical_report));
            new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(getIntent().getExtras().getString("medicalReport_pdfLink"));
        }

        // A null savedInstanceState means a first launch, so the IDs come from the intent. After
        // recreation they come from the bundle that onSaveInstanceState filled. They were stored
        // with putString, and since a String is Serializable the cast back to String succeeds.
        if (getIntent() != null && getIntent().hasExtra("RadiologyModels")) {
            tvTitle.setText(getString(R.string.radiology_txt_report));
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    getMRNO = null;
                    getinvPatBillingId = null;
                    getlocationCode = null;

                } else {
                    getMRNO = extras.getString("getMRNO");
                    getinvPatBillingId = extras.getString("getinvPatBillingId");
                    getlocationCode = extras.getString("getlocationCode");
                }
            } else {
                getMRNO = (String) savedInstanceState.getSerializable("getMRNO");
                getinvPatBillingId = (String) savedInstanceState.getSerializable("getinvPatBillingId");
                getlocationCode = (String) savedInstanceState.getSerializable("getlocationCode");
            }
            // Calls the no-argument variant, which posts the three IDs to the radiology order
            // endpoint.
            callGetLaboratoryDescriptionsAPI();
        }

        // Same ID handling as the RadiologyModels branch, except that the model object is also
        // kept.
        if (getIntent() != null && getIntent().hasExtra("RadiologyModel")) {
            tvTitle.setText(getString(R.string.radiology_txt_report));
            // The two-flag patient-timeline request also reads radiologyModel, and this is the
            // only place it is assigned.
            radiologyModel = (RadiologyModel) getIntent().getSerializableExtra("RadiologyModel");
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    getMRNO = null;
                    getinvPatBillingId = null;
                    getlocationCode = null;

                } else {
                    getMRNO = extras.getString("getMRNO");
                    getinvPatBillingId = extras.getString("getinvPatBillingId");
                    getlocationCode = extras.getString("getlocationCode");
                }
            } else {
                getMRNO = (String) savedInstanceState.getSerializable("getMRNO");
                getinvPatBillingId = (String) savedInstanceState.getSerializable("getinvPatBillingId");
                getlocationCode = (String) savedInstanceState.getSerializable("getlocationCode");
            }
            callGetLaboratoryDescriptionsAPI();
        }

        // laboratoryModel has to be assigned before the call, because the non-timeline body of
        // callGetLaboratoryDescriptionsAPI(false) reads its fields.
        if (getIntent() != null && getIntent().hasExtra("laboratoryModels")) {
            tvTitle.setText(R.string.strLabReport);
            reportName = getString(R.string.strLabReport);
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("laboratoryModels");
            callGetLaboratoryDescriptionsAPI(false);
        }

        if (getIntent() != null && getIntent().hasExtra("PatientTimeLineModel")) {
            patientTimelineModel = (PatientTimelineModel) getIntent().getSerializableExtra("PatientTimeLineModel");
            // The one-flag variant with true posts the timeline model's fields to the
            // past-appointment endpoint.
            callGetLaboratoryDescriptionsAPI(true);
        }

        if (getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryTests")) {
            laboratoryTest = (LaboratoryTest) getIntent().getSerializableExtra("DoctorSideLaboratoryTests");
            // The doctor-side screens pass the medical record number in the MRNNO extra. true
            // tells callDoctorSidePDFAPI to build its body from laboratoryTest.
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"), true);
        }

        if (getIntent() != null && getIntent().hasExtra("DoctorSideLaboratoryHistory")) {
            labHistoryDetails = (LabHistoryDetails) getIntent().getSerializableExtra("DoctorSideLaboratoryHistory");
            // false tells callDoctorSidePDFAPI to build its body from labHistoryDetails.
            callDoctorSidePDFAPI(getIntent().getStringExtra("MRNNO"), false);
        }

        if (getIntent() != null && getIntent().hasExtra("DoctorSideCriticalOutPatientTest")) {
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("DoctorSideCriticalOutPatientTest");
            // This reuses the laboratoryModel field, so callDoctorSideCriticalLabPDFAPI reads its
            // fields from the critical-test model.
            callDoctorSideCriticalLabPDFAPI(getIntent().getStringExtra("MRNNO"));
        }

        // Unlike the radiology branches, this one always reads the IDs from the intent extras and
        // ignores any saved state.
        if (getIntent() != null && getIntent().hasExtra("ServiceModel")) {
            tvTitle.setText(R.string.view_report);
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                getMRNO = null;
                getinvPatBillingId = null;
                getlocationCode = null;
            } else {
                getMRNO = extras.getString("getMRNO");
                getinvPatBillingId = extras.getString("getinvPatBillingId");
                getlocationCode = extras.getString("getlocationCode");
            }
            // With isFromPrimaryHistory set, the request body uses the logged-in user's MRN
            // together with the IDs read just above.
            callGetLaboratoryDescriptionsAPI(false, true);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The radiology branches of onCreate read these back when the screen is recreated.
        outState.putString("getMRNO", getMRNO);
        outState.putString("getinvPatBillingId", getinvPatBillingId);
        outState.putString("getlocationCode", getlocationCode);
    }

    @Override
    public void onClick(View v) {
        // Only back_img, llShare and llDownload get this listener in onCreate. The img_home case
        // can run only if that view is wired to this listener from elsewhere.
        switch (v.getId()) {

            case R.id.back_img:
                finish();
                break;

            case R.id.img_home:

                // Sends a local broadcast named home_pressed, so any receiver registered for it
                // can react, then closes this screen.
                Intent intent = new Intent("home_pressed");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
                break;

            case R.id.llDownload:
                // Downloads the URL currently held in loadUrl. An empty or invalid value does
                // nothing and shows no message.
                downloadPdfOrFile(loadUrl);
                break;

            case R.id.llShare:
                // Shares the report URL as plain text, not the PDF file. With nothing resolved
                // yet, the user gets a toast instead.
                if (!loadUrl.equals("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, loadUrl);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.strReportShareFailed));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true);
    }

    /**
     * Fetches a PDF off the main thread and hands the result to pdfView. doInBackground returns
     * null on an IO failure or any status other than 200, such as 404. onPostExecute runs on the
     * main thread, hides the bar and loads whatever stream came back, null included. A new
     * instance is created for each fetch, because an AsyncTask can be executed only once.
     */
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                // Only the first argument is used; any extra URLs passed to execute are ignored.
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request. The response body is only opened and wrapped
                // when the status is exactly 200.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            progressBar.setVisibility(View.GONE);
            // The stream is read by PDFView and is not closed here.
            pdfView.fromStream(inputStream).load();
        }
    }

    /**
     * Hands the download to the system DownloadManager, which keeps running after this activity
     * closes. The link must be non-null, non-empty and a valid URL, or the method does nothing.
     * The file name is the current title text with the pdf_extension string appended, so a title X
     * saves as X followed by that resource. Since the title is used unchanged, it keeps any
     * spaces.
     */
    private void downloadPdfOrFile(String link) {

        if (link != null && !TextUtils.isEmpty(link) && URLUtil.isValidUrl(link)) {
            Uri uri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Lets the media scanner index the saved file. The notification stays visible during
            // the download and after it completes.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String getRemoveSpaceTitle = tvTitle.getText().toString() + getResources().getString(R.string.pdf_extension);
            // The file is saved under the shared public Downloads folder, not app-private storage.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getRemoveSpaceTitle);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }
    }

    /**
     * Radiology report request, built from the three ID fields. The progress dialog opens before
     * the POST, and every callback path dismisses it. On success with a filePath, the method
     * resolves the URL, stores it in loadUrl and starts the PDF fetch.
     */
    private void callGetLaboratoryDescriptionsAPI() {
        if (Connectivity.isConnected(this)) {
            JSONObject jObj_ = null;
            try {
                // Android's JSONObject.put removes the key when the value is null, so any missing
                // ID is simply left out of the body.
                jObj_ = new JSONObject();
                jObj_.put("MRNO", getMRNO);
                jObj_.put("InvPatBillingId", getinvPatBillingId);
                jObj_.put("LocationCode", getlocationCode);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            // Shown only when the device is connected. The offline branch shows a toast and sends
            // nothing.
            StaticData.isProgressShow(PdfViewerActivityForReport.this, getResources().getString(R.string.pleasewait));

            new VolleyClient(PdfViewerActivityForReport.this).sendPostRequestWithJsonPara(PdfViewerActivityForReport.this, "/api/Radiology/Mob_GetRadiologyOrderDetails", jObj_, response -> {
                // An empty response body counts as a failure and falls through to the generic
                // error toast.
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // The status is read as a string and parsed. Boolean.parseBoolean is true
                        // only for "true" in any letter case, so "True" succeeds while "1" or
                        // "yes" take the failure branch.
                        boolean result = Boolean.parseBoolean(jsonObj.getString("status"));
                        if (result) {
                            if (jsonObj.has("filePath")) {
                                // The server's relative path is joined to the stored base with one
                                // slash: a base of base and a filePath of r/1.pdf give
                                // base/r/1.pdf.
                                String filePathUrl = myPreferences.getBaseUrl() + "/" + jsonObj.getString("filePath");

                                progressBar.setVisibility(View.VISIBLE);
                                loadUrl = filePathUrl;
                                // The radiology path is the only place that makes pdfView visible
                                // before the fetch.
                                pdfView.setVisibility(View.VISIBLE);
                                new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(filePathUrl);
                            }
                        } else {
                            // The server's statusMsg is shown when present, and a generic message
                            // otherwise.
                            if (jsonObj.has("statusMsg"))
                                StaticData.showToast(PdfViewerActivityForReport.this, jsonObj.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        // A JSONException, such as a missing status key, skips the toasts. The
                        // cancel calls after the try still dismiss the dialog.
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    // Inside these lambdas, this refers to the activity, so it serves as the
                    // Context for the toast.
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // Dismisses the dialog and lets StaticData turn the Volley error into a message
                // for the user.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * The timeline flag is checked first and wins if both flags are true. onCreate calls this
     * variant only with (false, true), from the ServiceModel branch. If the login data or its MRN
     * is missing, the body stays empty but the request is still sent.
     */
    private void callGetLaboratoryDescriptionsAPI(boolean isFromPetientTimeLine, boolean isFromPrimaryHistory) {
        if (Connectivity.isConnected(this)) {
            JSONObject jObj_ = null;
            try {
                jObj_ = new JSONObject();

                // The timeline body mixes patientTimelineModel fields with radiologyModel's
                // location and billing IDs, so both models must be set.
                if (isFromPetientTimeLine) {
                    jObj_.put("MRNO", patientTimelineModel.getMrno());

                    jObj_.put("LocationCode", radiologyModel.getLocationCode());
                    jObj_.put("invPatBillingId", radiologyModel.getInvPatBillingId());

                    jObj_.put("PatFinEncounterId", patientTimelineModel.getPatFinEncounterId().toString());
                    jObj_.put("VisitNo", String.valueOf(patientTimelineModel.getVisitNo()));
                    jObj_.put("IsDischarged", patientTimelineModel.getIsDischarged().toString());

                } else if (isFromPrimaryHistory) {

                    // getUserloginData is called again for each field. The null and empty-MRN
                    // check guards only this block.
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                        jObj_.put("MRNO", myPreferences.getUserloginData().getMrno());
                        jObj_.put("CurrentPage", 0);
                        jObj_.put("IsCultureService", "");
                        jObj_.put("LocationCode", getlocationCode);
                        jObj_.put("InvoicePatBillingId", getinvPatBillingId);
                    }
                } else {
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                        jObj_.put("MRNO", myPreferences.getUserloginData().getMrno());
                        jObj_.put("CurrentPage", 0);

                        jObj_.put("IsCultureService", laboratoryModel.getIsCultureService());
                        jObj_.put("LocationCode", laboratoryModel.getLocationCode());
                        jObj_.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());


                    }
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(PdfViewerActivityForReport.this, getResources().getString(R.string.pleasewait));

            String apiPath;
            // The timeline path goes to the past-appointment endpoint. Every other case uses the
            // laboratory descriptions endpoint.
            if (isFromPetientTimeLine) {
                apiPath = "/api/Appointment/Mob_GetPastAppointmentDetail";
            } else {
                apiPath = "/api/Laboratory/Mob_GetLaboratoryDescriptions";
            }
            // Response handling matches the radiology variant, except that pdfView visibility is
            // not changed here.
            new VolleyClient(PdfViewerActivityForReport.this).sendPostRequestWithJsonPara(PdfViewerActivityForReport.this, apiPath, jObj_, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        boolean result = Boolean.parseBoolean(jsonObj.getString("status"));
                        if (result) {
                            if (jsonObj.has("filePath")) {
                                String filePathUrl = myPreferences.getBaseUrl() + "/" + jsonObj.getString("filePath");
                                loadUrl = filePathUrl;
                                progressBar.setVisibility(View.VISIBLE);
                                new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(filePathUrl);
                            }
                        } else {
                            if (jsonObj.has("statusMsg"))
                                StaticData.showToast(PdfViewerActivityForReport.this, jsonObj.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Used by the lab and timeline branches of onCreate. With the flag set, the body comes from
     * patientTimelineModel alone, location code included. Otherwise it combines the login MRN with
     * laboratoryModel's fields.
     */
    private void callGetLaboratoryDescriptionsAPI(boolean isFromPetientTimeLine) {
        if (Connectivity.isConnected(this)) {
            JSONObject jObj_ = null;
            try {
                jObj_ = new JSONObject();

                if (isFromPetientTimeLine) {
                    jObj_.put("MRNO", patientTimelineModel.getMrno());

                    jObj_.put("LocationCode", patientTimelineModel.getLocationCode());
                    jObj_.put("invPatBillingId", "10774788");

                    jObj_.put("PatFinEncounterId", patientTimelineModel.getPatFinEncounterId().toString());
                    jObj_.put("VisitNo", String.valueOf(patientTimelineModel.getVisitNo()));
                    jObj_.put("IsDischarged", patientTimelineModel.getIsDischarged().toString());

                } else {
                    // If there is no logged-in MRN, the body stays empty. laboratoryModel is only
                    // read inside this check.
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                        jObj_.put("MRNO", myPreferences.getUserloginData().getMrno());
                        jObj_.put("CurrentPage", 0);

                        jObj_.put("IsCultureService", laboratoryModel.getIsCultureService());
                        jObj_.put("LocationCode", laboratoryModel.getLocationCode());
                        jObj_.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
                    }
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(PdfViewerActivityForReport.this, getResources().getString(R.string.pleasewait));

            String apiPath;
            // The endpoint follows the same rule as the two-flag variant.
            if (isFromPetientTimeLine) {
                apiPath = "/api/Appointment/Mob_GetPastAppointmentDetail";
            } else {
                apiPath = "/api/Laboratory/Mob_GetLaboratoryDescriptions";
            }
            new VolleyClient(PdfViewerActivityForReport.this).sendPostRequestWithJsonPara(PdfViewerActivityForReport.this, apiPath, jObj_, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        boolean result = Boolean.parseBoolean(jsonObj.getString("status"));
                        if (result) {
                            if (jsonObj.has("filePath")) {
                                String filePathUrl = myPreferences.getBaseUrl() + "/" + jsonObj.getString("filePath");
                                // loadUrl is set before the fetch starts, so Share and Download
                                // can use the URL even if the PDF fails to load.
                                loadUrl = filePathUrl;
                                progressBar.setVisibility(View.VISIBLE);
                                new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(filePathUrl);
                            }
                        } else {
                            if (jsonObj.has("statusMsg"))
                                StaticData.showToast(PdfViewerActivityForReport.this, jsonObj.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Doctor-side lab report request. The MRN comes from the caller, not from the logged-in user,
     * and the flag decides which intent model supplies the culture flag, location and bill ID.
     * Either way the request goes to the laboratory descriptions endpoint, and a returned filePath
     * is handled as in the other calls.
     */
    private void callDoctorSidePDFAPI(String MRNo, boolean isIndoorLab) {
        if (Connectivity.isConnected(this)) {
            JSONObject jObj_ = null;
            try {
                jObj_ = new JSONObject();
                // Only the model matching the flag is read. onCreate sets laboratoryTest for true
                // and labHistoryDetails for false before calling.
                if (isIndoorLab) {
                    jObj_.put("MRNO", MRNo);
                    jObj_.put("CurrentPage", 0);

                    jObj_.put("IsCultureService", laboratoryTest.getIsCultureService());
                    jObj_.put("LocationCode", laboratoryTest.getLocationCode());
                    jObj_.put("InvoicePatBillingId", laboratoryTest.getPatientBillId());
                } else {
                    jObj_.put("MRNO", MRNo);
                    jObj_.put("CurrentPage", 0);

                    jObj_.put("IsCultureService", labHistoryDetails.getIsCultureService());
                    jObj_.put("LocationCode", labHistoryDetails.getLocationCode());
                    jObj_.put("InvoicePatBillingId", labHistoryDetails.getPatientBillId());
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(PdfViewerActivityForReport.this, getResources().getString(R.string.pleasewait));

            // The same response handling is used as in the patient-side lab call.
            new VolleyClient(PdfViewerActivityForReport.this).sendPostRequestWithJsonPara(PdfViewerActivityForReport.this, "/api/Laboratory/Mob_GetLaboratoryDescriptions", jObj_, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        boolean result = Boolean.parseBoolean(jsonObj.getString("status"));
                        if (result) {
                            if (jsonObj.has("filePath")) {
                                String filePathUrl = myPreferences.getBaseUrl() + "/" + jsonObj.getString("filePath");
                                loadUrl = filePathUrl;

                                progressBar.setVisibility(View.VISIBLE);
                                new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(filePathUrl);
                            }
                        } else {
                            if (jsonObj.has("statusMsg"))
                                StaticData.showToast(PdfViewerActivityForReport.this, jsonObj.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Critical outpatient lab request. The body uses the passed MRN and laboratoryModel, which the
     * DoctorSideCriticalOutPatientTest branch assigns just before calling, and it posts to the
     * same laboratory endpoint.
     */
    private void callDoctorSideCriticalLabPDFAPI(String MRNo) {
        if (Connectivity.isConnected(this)) {
            JSONObject jObj_ = null;
            try {
                jObj_ = new JSONObject();
                jObj_.put("MRNO", MRNo);
                jObj_.put("CurrentPage", 0);

                jObj_.put("IsCultureService", laboratoryModel.getIsCultureService());
                jObj_.put("LocationCode", laboratoryModel.getLocationCode());
                jObj_.put("InvoicePatBillingId", laboratoryModel.getInvPatientBillingId());
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(PdfViewerActivityForReport.this, getResources().getString(R.string.pleasewait));

            new VolleyClient(PdfViewerActivityForReport.this).sendPostRequestWithJsonPara(PdfViewerActivityForReport.this, "/api/Laboratory/Mob_GetLaboratoryDescriptions", jObj_, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Any status value other than a case-insensitive "true" leads to the
                        // statusMsg or generic toast.
                        boolean result = Boolean.parseBoolean(jsonObj.getString("status"));
                        if (result) {
                            if (jsonObj.has("filePath")) {
                                // As with the other doctor-side call, loadUrl is set before the
                                // fetch.
                                String filePathUrl = myPreferences.getBaseUrl() + "/" + jsonObj.getString("filePath");
                                loadUrl = filePathUrl;

                                progressBar.setVisibility(View.VISIBLE);
                                new PdfViewerActivityForReport.RetrivePDFfromUrl().execute(filePathUrl);
                            }
                        } else {
                            if (jsonObj.has("statusMsg"))
                                StaticData.showToast(PdfViewerActivityForReport.this, jsonObj.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // The dialog is dismissed here as well, so a network failure does not leave it
                // open.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
