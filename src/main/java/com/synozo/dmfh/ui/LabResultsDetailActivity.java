/*
 * Shows the results of one laboratory order: it reads the test name, the sample and report
 * timestamps and the order number from the launching intent, then prints both dates with a month
 * name taken from string resources. It posts the order to the lab results endpoint and binds the
 * returned rows to a RecyclerView. The same response gives a PDF path, which is kept in a field
 * and in preferences so the PDF button can open a viewer with it and the first row. A preference
 * flag set by the Home key makes onResume raise a biometric prompt, backed by an EC key created in
 * the Android keystore. The lifecycle and navigation handlers also write a pause or resume marker
 * into preferences.
 */
package com.synozo.dmfh.ui;

import android.app.ProgressDialog;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.LabResultsDetailAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.LaboratoryListModel;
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

/**
 * The activity must be started with the extras lab_test_name, lab_issued_date, lab_report_date and
 * OrderNo. onCreate reads them through getExtras() with no null check, so a launch with no extras
 * bundle throws.
 */
public class LabResultsDetailActivity extends AppCompatActivity {

    //region Variable Declaration
    private final String TAG = LabResultsDetailActivity.class.getName();

    /**
     * Bound twice: once in onCreate over laboratoryModels, and again by setAdapter after the
     * results call answers.
     */
    private RecyclerView rcv_detail_lab_results;
    /**
     * Replaced by setAdapter with a new adapter over the same list, so any code holding the first
     * adapter sees the rows but is no longer attached.
     */
    private LabResultsDetailAdapter labResultsDetailAdapter;
    private ImageView find_back_img, upload_pdf_img;
    /**
     * Shared state with the other screens: the biometric flags, the pause marker, the login data
     * used in the request and the stored PDF path all go through this object.
     */
    private MyPreferences myPreferences;

    /**
     * Rows from the results call, appended with addAll and never cleared in this class, so a
     * second successful call would add to the rows already here. Both adapters wrap this same
     * instance, and the PDF button passes on its first element.
     */
    private final List<LaboratoryListModel> laboratoryModels = new ArrayList<>();

    private TextView textview_labtest_name, textview_issued_date, textview_reportDate;
    /**
     * The empty defaults are overwritten in onCreate by the intent extras, which are null when a
     * key is absent.
     */
    private String str_testName = "", str_testIssuedDate = "",str_testReportDate ="";

    /**
     * Bundle.getInt gives 0 when the OrderNo key is absent, so a missing extra still sends a
     * request, with OrderNo 0.
     */
    private Integer OrderNo;
    private final List<LaboratoryListModel> labworkResultsDetailModelList = new ArrayList<>();
    /**
     * getPDFPath stays null until a successful response reaches the labTestResultsPath line. The
     * PDF button checks for exactly that.
     */
    private String from_where="",getPDFPath;

    /**
     * Holds the issued date reformatted to the dd MMMM yyyy pattern and split on spaces: index 0
     * is the day, 1 the month name, 2 the year.
     */
    String[] sampledateSpilt;
    String[] reportdateSpilt;


    //Finger Print

    private BiometricPrompt mBiometricPrompt;
    /**
     * Rebuilt on each showBiometricPrompt call, together with mBiometricPrompt.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = LabResultsDetailActivity.class.getName();
    /**
     * Built by showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it must be set before any success callback can run.
     */
    private String mToBeSignedMessage;
    /**
     * Keeps the authorized Signature from the last successful prompt. The local variable of the
     * same name in showBioMetric shadows it.
     */
    private Signature signature;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_results_detail);

        //set MyPreference
        myPreferences = new MyPreferences(LabResultsDetailActivity.this);
        // Cleared at creation so that the first onResume after opening does not prompt. Only a
        // Home key press, seen by the watcher below, sets it back to true.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // Short and long Home presses both set the flag, so returning to this screen from the
        // launcher triggers the biometric check in onResume.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //Home key clicked
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
                //Home key long clicked
            }
        });
        mHomeWatcher.startWatch();

        // getString returns null for a missing key. The date formatting below then gets null as
        // its input.
        str_testName = getIntent().getExtras().getString("lab_test_name");
        str_testIssuedDate = getIntent().getExtras().getString("lab_issued_date");
        str_testReportDate = getIntent().getExtras().getString("lab_report_date");
        // Auto-boxed into the Integer field and sent as the OrderNo request field.
        OrderNo = getIntent().getExtras().getInt("OrderNo");

        rcv_detail_lab_results = findViewById(R.id.rcv_detail_lab_results);
        find_back_img = findViewById(R.id.find_back_img);
        upload_pdf_img = findViewById(R.id.upload_pdf_img);

        textview_labtest_name  = findViewById(R.id.textview_labtest_name);
        textview_issued_date  = findViewById(R.id.textview_issued_date);
        textview_reportDate = findViewById(R.id.textview_reportDate);

        // The request is started before the adapter is attached. The response callback calls
        // setAdapter itself, so the order of these steps does not matter for the rows shown.
        callGetLabWorkListAPI(OrderNo);

        // The pattern arguments ask for input in dd-MM-yyyy hh:mm:ss and output in dd MMMM yyyy.
        // The split below needs at least three space-separated parts, or index 1 or 2 throws
        // ArrayIndexOutOfBoundsException.
        String issuedDateTime = StaticData.MultiLanDateFormatChange(str_testIssuedDate, "dd-MM-yyyy hh:mm:ss", "dd MMMM yyyy");
        // The time part goes on its own line under the date in both date views.
        String issuedTime = StaticData.appointmentTimeOnly(str_testIssuedDate);
        String reportDateTime = StaticData.MultiLanDateFormatChange(str_testReportDate, "dd-MM-yyyy hh:mm:ss", "dd MMMM yyyy");
        String reportTime = StaticData.appointmentTimeOnly(str_testReportDate);
        sampledateSpilt = issuedDateTime.split(" ");
        reportdateSpilt = reportDateTime.split(" ");

        // The test name is shown as received, with no formatting.
        textview_labtest_name.setText(str_testName);

        //Lab Test DateTime
        if (sampledateSpilt[1].equals("January"))
        {
            // In each month block, the text is the day, the month's string resource, the year, a
            // newline and the time. Both the ar branch and the other branch build the same text,
            // so the language comes only from the resource lookup. If the month token matches no
            // block, the view keeps its layout text.
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jan) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jan) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        // contains("Feb") accepts any token holding Feb, so an abbreviated or full English name
        // both reach the February resource.
        if (sampledateSpilt[1].equals("Feburary") || sampledateSpilt[1].contains("Feb"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_feb) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_feb) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        if (sampledateSpilt[1].equals("March"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_mar) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_mar) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        if (sampledateSpilt[1].equals("April"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_apr) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_apr) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        if (sampledateSpilt[1].equals("May"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_may) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_may) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        if (sampledateSpilt[1].equals("June"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jun) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jun) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }
        if (sampledateSpilt[1].equals("July"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jul) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_jul) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        // As with February, contains("Aug") makes this block match both the short and the full
        // English name.
        if (sampledateSpilt[1].equals("Aug") || sampledateSpilt[1].contains("Aug"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_aug) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_aug) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        if (sampledateSpilt[1].equals("September"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_sep) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_sep) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        if (sampledateSpilt[1].equals("October"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_oct) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_oct) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        if (sampledateSpilt[1].equals("November"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_nov) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_nov) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        if (sampledateSpilt[1].equals("December"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_dec) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            } else {
                textview_issued_date.setText(sampledateSpilt[0] + " " + getResources().getString(R.string.app_month_dec) + " " + sampledateSpilt[2] + "\n" + issuedTime);
            }
        }

        //Lab Report DateTime
        if (reportdateSpilt[1].equals("January"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jan) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jan) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        // contains("Feb") catches the English spelling whatever the equals literal holds.
        if (reportdateSpilt[1].equals("Febuary") || reportdateSpilt[1].contains("Feb"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_feb) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_feb) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("March"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_mar) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_mar) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("April"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_apr) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_apr) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("May"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_may) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_may) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("June"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jun) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jun) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("July"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jul) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_jul) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        // contains("Aug") lets this block match the full English month name as well as the short
        // form.
        if (reportdateSpilt[1].equals("Augest") || reportdateSpilt[1].contains("Aug"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_aug) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_aug) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("September"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_sep) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_sep) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("October"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_oct) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_oct) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("November"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_nov) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_nov) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }
        if (reportdateSpilt[1].equals("December"))
        {
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_dec) + " " + reportdateSpilt[2] + "\n" + reportTime);
            } else {
                textview_reportDate.setText(reportdateSpilt[0] + " " + getResources().getString(R.string.app_month_dec) + " " + reportdateSpilt[2] + "\n" + reportTime);
            }
        }


        // Attached so the list has an adapter before the response arrives. setAdapter later binds
        // a new adapter over the same list.
        labResultsDetailAdapter = new LabResultsDetailAdapter(LabResultsDetailActivity.this, laboratoryModels);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(LabResultsDetailActivity.this);

        // setHasFixedSize tells the RecyclerView that adapter changes do not resize the view
        // itself.
        rcv_detail_lab_results.setHasFixedSize(true);
        rcv_detail_lab_results.setLayoutManager(mLayoutManager);
        rcv_detail_lab_results.setItemAnimator(new DefaultItemAnimator());
        rcv_detail_lab_results.setAdapter(labResultsDetailAdapter);


        // Back opens LabWorkMainActivity as a new start instead of finishing. The marker is set to
        // Resume first, as onBackPressed does.
        find_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(LabResultsDetailActivity.this, LabWorkMainActivity.class));
            }
        });
        upload_pdf_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is set before checking for a path, so it is written even when the tap
                // only shows the error toast.
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(LabResultsDetailActivity.this, PdfViewerLabActivity.class);
                // getPDFPath and the first entry of laboratoryModels are set only in the results
                // call's success branch; without them the tap shows an error. Backslashes become
                // forward slashes, so "a\b\r.pdf" is passed on as "a/b/r.pdf".
                if (getPDFPath == null || laboratoryModels.isEmpty()) {
                    StaticData.showToast(LabResultsDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                    return;
                }
                intent.putExtra("pdfpath", getPDFPath.replace("\\", "/"));
                // putExtra accepts the model directly, so LaboratoryListModel must be Serializable
                // or Parcelable. Only the first row is passed, whatever the row count.
                intent.putExtra("laboratoryModels", laboratoryModels.get(0));
                startActivity(intent);
            }
        });

    }

    //<Summary>
    //Call API for Lab Test
    //</summary>
    private void callGetLabWorkListAPI(Integer OrderNo) {
        // When offline, the user sees only a toast: no dialog and no retry, and the list stays as
        // it was.
        if (Connectivity.isConnected(LabResultsDetailActivity.this)) {
            // The non-cancelable dialog blocks the screen until a callback branch calls dismiss.
            // Each branch below, success, JSONException, empty text and Volley error, does so.
            final ProgressDialog progressDialog = new ProgressDialog(LabResultsDetailActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleasewait));
            progressDialog.show();
            // If the login data is missing or its MRNO is empty, the fields are skipped and the
            // request carries an empty JSON object.
            JSONObject jsonObjectPara = null;

            try {

                jsonObjectPara = new JSONObject();

                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObjectPara.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObjectPara.put("OrderNo", OrderNo);
                    // DepartmentIds is always sent as an empty string.
                    jsonObjectPara.put("DepartmentIds", "");
                    jsonObjectPara.put("UserId", myPreferences.getUserloginData().getUserid());
                    jsonObjectPara.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
                }

            } catch (JSONException jex) {
                Log.d(TAG, "error", jex);
            }

            final VolleyClient client = new VolleyClient(LabResultsDetailActivity.this);
            // Relative endpoint path. The JSON body and both callbacks are handed to VolleyClient.
            client.sendPostRequestWithJsonPara(LabResultsDetailActivity.this, "/api/Laboratory/Mob_GetLaboratoryTestResults", jsonObjectPara,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject postResult) {
                            if (!TextUtils.isEmpty(postResult.toString())) {
                                // The response is turned back into text and parsed again by
                                // ResponseParser. The result is read as a JSONObject below.
                                JSONObject jobject = ResponseParser.getInstance().ParseDataObject(postResult.toString());
                                try {
                                    // status is read as text and given to Boolean.parseBoolean,
                                    // which is true only for "true" in any letter case. For
                                    // example, "1" or "yes" falls into the else branch and shows
                                    // statusMsg.
                                    if (Boolean.parseBoolean(jobject.getString("status"))) {
                                        String labTestList = jobject.get("laboratoryTestList").toString();
                                        List<LaboratoryListModel> labTestListModels = ResponseParser.getInstance().getLaboratoryListDetails(labTestList);
                                        // Appends the parsed rows, so they are visible to the
                                        // adapter that setAdapter creates next.
                                        laboratoryModels.addAll(labTestListModels);

                                        // The raw path is kept in the field. Preferences get the
                                        // copy with backslashes turned into forward slashes. If
                                        // this key is missing, the JSONException leaves the rows
                                        // added but the path null.
                                        getPDFPath = jobject.getString("labTestResultsPath");
                                        myPreferences.setLabPDFPath(getPDFPath.replace("\\", "/"));

                                        jobject.has("totalRecords");

                                    } else {
                                        // Shows the server's statusMsg when present, otherwise the
                                        // generic error string.
                                        if (jobject.has("statusMsg")) {
                                            String errMsg = jobject.getString("statusMsg");
                                            StaticData.showToast(LabResultsDetailActivity.this, errMsg);
                                        } else
                                            StaticData.showToast(LabResultsDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                    // Runs for both status outcomes, so a false status still
                                    // rebinds the list, unchanged.
                                    setAdapter();
                                    progressDialog.dismiss();

                                } catch (JSONException jex) {
                                    // A JSON error is only logged and the dialog closed. The user
                                    // sees no toast, and fields set before the failing key keep
                                    // their values.
                                    Log.d(TAG, "error", jex);
                                    progressDialog.dismiss();
                                }

                            } else {
                                progressDialog.dismiss();
                                StaticData.showToast(LabResultsDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }

                    }, volleyError -> {
                        // Volley failures are turned into a user message by
                        // StaticData.setErrorMessageFromVolley.
                        progressDialog.dismiss();
                        StaticData.setErrorMessageFromVolley(LabResultsDetailActivity.this, volleyError);
                    });
        } else {
            StaticData.showToast(LabResultsDetailActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Creates a new adapter and layout manager on each call instead of notifying the existing
     * adapter. Both adapters share the laboratoryModels instance.
     */
    private void setAdapter() {
        labResultsDetailAdapter = new LabResultsDetailAdapter(LabResultsDetailActivity.this, laboratoryModels);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(LabResultsDetailActivity.this);

        rcv_detail_lab_results.setHasFixedSize(true);
        rcv_detail_lab_results.setLayoutManager(mLayoutManager);
        rcv_detail_lab_results.setItemAnimator(new DefaultItemAnimator());
        rcv_detail_lab_results.setAdapter(labResultsDetailAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes onPause only when the stored marker differs. getDashboardPaused must not return
        // null here, or equals throws.
        if (!myPreferences.getDashboardPaused().equals("onPause")){
            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and starts finishing the activity; the marker is written
        // after that.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when all three hold: a Home press has set the flag, the stored biometric
        // setting is exactly "True" (case-sensitive), and the device runs API 23 or later, where
        // FingerprintManager exists.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                // The prompt appears only when fingerprint hardware exists and at least one
                // fingerprint is enrolled. Otherwise the flag stays true and the checks run again
                // on the next resume.
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared after the prompt is requested, so later resumes, such as the one
                    // after the prompt closes, do not prompt again until the next Home press.
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }
            }

        }

    }

    private void showBioMetric() {

        // When strong biometrics are not usable, the user gets only a toast and the screen stays
        // open with no check done.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // A new key pair is generated on every call under the fixed alias, replacing the
                // previous entry. Each retry from a cancel therefore signs with a new key.
                KeyPair keyPair = generateKeyPair(keyName, true);
                // Base64.URL_SAFE without NO_WRAP uses - and _ in place of + and /, keeps padding
                // and inserts line breaks. Those breaks become part of the signed message.
                String publicKeyToSendToServer = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                // The message joins the encoded public key, the alias and a fixed literal with
                // colons.
                mToBeSignedMessage = publicKeyToSendToServer + ":" + keyName + ":" + "12345";
                // Loads the pair just generated from the keystore and returns a Signature ready to
                // sign, or null if the alias is absent.
                signature = initSignature(keyName);

            } catch (Exception e) {
                // Any keystore or provider failure is rethrown unchecked and is not caught in this
                // class.
                throw new RuntimeException(e);
            }

            // Show biometrics prompt
            showBiometricPrompt(signature);


        } else {
            // Update UI to show that biometrics can not be used
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds a new prompt and PromptInfo on every call, with a fixed title and description.
     */
    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(LabResultsDetailActivity.this, getMainThreadExecutor(), authenticationCallback);
        // PromptInfo.Builder.build requires non-empty negative button text when device credentials
        // are not allowed. A single space meets that while showing a blank button.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // With a null signature, no prompt is shown and nothing else reports it.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * A new executor instance from BiometricLoginActivity is made on each call; it delivers the
     * callback results.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(LabResultsDetailActivity.this);
        // Checks for strong biometrics, so any state other than BIOMETRIC_SUCCESS (no
        // hardware, none enrolled, unavailable) leads to the toast in showBioMetric.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC key on the secp256r1 curve, for signing only, with SHA-256, SHA-384 and
     * SHA-512 digests. Because user authentication is required with no validity duration, each
     * signing needs a biometric prompt through a CryptoObject.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The builder exists only from API 23, where KeyGenParameterSpec was added. Both
            // version checks below depend on it.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)

                    .setUserAuthenticationRequired(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, passing true means enrolling a new biometric makes the key unusable.
            // showBioMetric always passes true.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        // Generating under an alias that already exists replaces that keystore entry.
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA uses the SHA-256 digest allowed when the key was made. initSign
            // succeeds before authentication; the keystore checks it only when update or sign
            // runs.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Rebuilds the pair from the stored certificate's public key and the private key entry, or
     * returns null when the alias is not present.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with null parameters, before any alias
        // query.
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
        // Handles three outcomes: an error, a success with a signing key, and a non-matching
        // attempt. Errors other than cancel, negative button and lockout only reach super, leaving
        // the screen as it is.
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errorString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errorString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

                // The Signature in the result is now authorized by the biometric check, so update
                // and sign can run once on it.
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                        Signature signature = cryptoObject.getSignature();
                        LabResultsDetailActivity.this.signature = signature;
                        // getBytes uses the platform default charset to turn the message into
                        // bytes.
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] signedData = signature.sign();
                        String signatureString = Base64.encodeToString(signedData, Base64.URL_SAFE);
                        // Confirms the stored setting that onResume checks, so prompting stays
                        // enabled after a success.
                        myPreferences.setBioMetric("True");

                        // The toast and finish run only when from_where equals "Setting". For any
                        // other value, the prompt closes and the screen stays.
                        if (from_where.equals("Setting")){
                            Toast.makeText(LabResultsDetailActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {
                        // Signing failures are rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                } else {
                    // A success with no CryptoObject or no signature turns the stored setting to
                    // "False", which stops future prompts in onResume, then closes the screen.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            // Called for a biometric that is read but not matched. The prompt stays open for
            // another try, and nothing here changes state.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
