/*
 * Shows the signed-in patient's lab results in a paged list for a date range and optional
 * departments, with an optional biometric check on return to the screen. onResume, each range
 * button, clearFilter and the filter callbacks all go through callAPI, which empties the list,
 * resets the page to 0 and calls callGetLabWorkListAPI. Each response adds rows to
 * laboratoryModels, and setAdapter then refreshes the RecyclerView. The RecyclerView's scroll
 * listener requests the next page when the last row is fully visible and fewer rows are held than
 * the server's total. Department ids are read from the static lists in LabFilterDialogFragment.
 * The biometric path makes an EC key in AndroidKeyStore and asks BiometricPrompt to unlock a
 * signature made with it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyLabWorksAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.LabFilterDeptAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.LabFilterDialogFragment;
import com.synozo.dmfh.interfaces.ClearLabFilter;
import com.synozo.dmfh.interfaces.LabworkFilterInterface;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button clicks through onClick, filter choices through onLabworkFilter, and clear events
 * through the two ClearLabFilter methods.
 */
public class LabWorkMainActivityNew extends AppCompatActivity implements View.OnClickListener, LabworkFilterInterface, ClearLabFilter {
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = LabWorkMainActivityNew.class.getName();
    private final String TAG = ViewAllLabWorkActivity.class.getName();

    private MyPreferences myPreferences;

    private TextView noLabWorkFound;
    /**
     * The adapter is built around this same list instance, so clearing it or adding to it and then
     * calling notifyDataSetChanged updates the view. It is emptied by callAPI, onActivityResult, a
     * successful page-0 response and onDestroy.
     */
    private final List<LaboratoryModel> laboratoryModels = new ArrayList<>();

    /**
     * Both lists are sent to FilterActivity as Serializable extras in the tvFilter case, and
     * LabTestList is emptied by every callAPI.
     */
    private final List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private final List<String> LabTestList = new ArrayList<>();

    private final String passDrName = "", passDoctorId = null;
    private final int passSortBy = 1;
    /**
     * Blocks scroll paging while a page request is in flight or once every row is held. Only
     * setAdapter resets it, and setAdapter runs after a parsed response.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * Zero-based page index sent as CurrentPage. callAPI and onActivityResult set it back to 0,
     * and the scroll listener raises it by one for each extra page.
     */
    private int currentPageNumber = 0, lastVisiblePositionLabWork;
    private String selectedYear = "", selectedTestName = "";
    /**
     * Total row count reported by the server's totalRecords field. It stays 0 until a response
     * carries that field, and paging compares the list size against it.
     */
    private int labWorkTotalRecords;
    /**
     * The year, test name and month filled in from FilterActivity's result in onActivityResult.
     */
    private int selectedMonth = 0;
    private RecyclerView rvLabWorks;
    private MyLabWorksAdapter myLabWorksAdapter;
    private LinearLayoutManager linearLayoutManager;
    ImageView filter_image;

    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    private LinearLayout filter_layout;
    private TextView textView_filtered_date;
    private ImageView imageView_delete2;
    private RelativeLayout date_fliter;
    private RecyclerView rcv_filter;
    private LabFilterDeptAdapter labFilterDeptAdapter;
    private LinearLayout no_lab_result;
    private Button last_3_months_btn, last_6_months_btn, last_12_months_btn;

    /**
     * List position passed in by a notification launch and handed back with result code 8 in
     * onBackPressed.
     */
    private int notificationPosition;
    /**
     * Built in showBioMetric from the new public key and the alias, then fed into the signature
     * once authentication succeeds.
     */
    private String mToBeSignedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the language call has
        // finished.
        StaticData.setForceFullyLanguage(LabWorkMainActivityNew.this);
        setContentView(R.layout.activity_lab_work_main_new);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The default range runs from three months back to today, in dd/MM/yyyy form. Calendar.add
        // keeps the day of month where it can; a day such as the 31st becomes the last day of a
        // shorter target month.
        c.add(Calendar.MONTH, -3);
        Calendar enddatecal = Calendar.getInstance();
        SimpleDateFormat dateformatend = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        passStartdate = "" + dateformat.format(c.getTime());
        passEnddate = "" + dateformatend.format(enddatecal.getTime());
        setSupportActionBar(findViewById(R.id.toolbar));

        setToolbar();

        myPreferences = new MyPreferences(this);
        // The biometric flag starts off on every create. The home-key watcher below turns it on,
        // so onResume asks for a biometric only after the user has left with the home key.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher hw = new HomeWatcher(this);
        hw.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        hw.startWatch();


        noLabWorkFound = findViewById(R.id.tv_no_lab_result);
        rvLabWorks = findViewById(R.id.rv_lab_test_list);
        filter_image = findViewById(R.id.filter_image);
        filter_layout = findViewById(R.id.filter_layout);
        textView_filtered_date = findViewById(R.id.textView_filtered_date);
        imageView_delete2 = findViewById(R.id.imageView_delete2);
        date_fliter = findViewById(R.id.date_fliter);
        rcv_filter = findViewById(R.id.rcv_filter);
        no_lab_result = findViewById(R.id.no_lab_result);
        filter_image.setOnClickListener(this);

        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);
        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);

        // A launch from a lab-work notification records the item position for the back result and
        // reports the notification as read.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION", false)) {
            notificationPosition = getIntent().getIntExtra("itemPosition", 0);
            callMarkReadLabWorkNotifications(getIntent().getIntExtra("notificationID", 0));
        }

        // This local variable refers to the same view as the field. The listener set here replaces
        // the one set earlier in onCreate, because a view keeps only one click listener.
        ImageView filter_image = findViewById(R.id.filter_image);
        filter_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabFilterDialogFragment labFilterDialogFragment = new LabFilterDialogFragment();
                // The dialog is given the current range and department only after a dialog filter
                // has been applied; otherwise it opens with no arguments.
                if (fromFilter) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromDate", passStartdate);
                    bundle.putString("toDate", passEnddate);
                    bundle.putString("dept_id", passDeptId);
                    bundle.putString("clinicname", passDeptName);
                    labFilterDialogFragment.setArguments(bundle);
                }
                labFilterDialogFragment.show(getSupportFragmentManager(), "Dialog");

            }
        });

    }


    private void setToolbar() {
        TextView txtBack = this.findViewById(R.id.txtBack);
        ImageView imVvFilter = this.findViewById(R.id.iv_notification_blue);

        txtBack.setVisibility(View.VISIBLE);
        imVvFilter.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    /**
     * Called after each parsed response. It sets the paging guard, switches between the list and
     * the empty-state view, and builds the adapter only on its first call.
     */
    private void setAdapter() {
        // For example, 20 rows held against 20 total sets the guard and stops further page
        // requests. Holding 10 of 25 clears it, so scrolling can load more. An empty list with a
        // total of 0 also sets the guard.
        if (laboratoryModels.size() == labWorkTotalRecords) {
            loadingMoreLabWork = true;
        } else {
            loadingMoreLabWork = false;
        }

        if (laboratoryModels.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            no_lab_result.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            no_lab_result.setVisibility(View.GONE);
        }
        // When the adapter already exists, only a refresh is needed. The else branch runs only
        // once, so the layout manager and scroll listener are never added twice.
        if (myLabWorksAdapter != null) {
            myLabWorksAdapter.notifyDataSetChanged();
        } else {

            myLabWorksAdapter = new MyLabWorksAdapter(LabWorkMainActivityNew.this, laboratoryModels, true, true);
            rvLabWorks.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(LabWorkMainActivityNew.this);
            rvLabWorks.setLayoutManager(linearLayoutManager);
            rvLabWorks.setAdapter(myLabWorksAdapter);
            myLabWorksAdapter.notifyDataSetChanged();
            rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls count. For example, with 10 rows held out of 25 and
                    // row index 9 fully visible, page currentPageNumber+1 is requested. Setting
                    // the guard before the call stops the scroll events that follow from sending
                    // the same page again.
                    if (dy > 0) {
                        lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreLabWork) {
                            if ((lastVisiblePositionLabWork == (laboratoryModels.size() - 1)) && (laboratoryModels.size() < labWorkTotalRecords)) {
                                currentPageNumber++;
                                loadingMoreLabWork = true;
                                callGetLabWorkListAPI(currentPageNumber);
                            }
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
        // The navigation cases set the dashboard state to "Resume" before leaving. Each range
        // button rebuilds the start and end dates, turns off fromFilter, highlights only its own
        // button, records the month count and reloads from page 0.
        switch (v.getId()) {
            case R.id.img_home:
                myPreferences.setDashboardPaused("Resume");
                Intent i = new Intent(LabWorkMainActivityNew.this, PatientHomeScreenActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // PatientHomeScreenActivity instance instead of stacking a new one on top of them.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // This if for go first activity
                startActivity(i);
                break;
            case R.id.tvFilter:
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("yearsModel", (Serializable) YearModelsList);
                intent.putExtra("filters", (Serializable) LabTestList);
                intent.putExtra("selectedYear", selectedYear);
                intent.putExtra("selectedMonth", selectedMonth);
                intent.putExtra("selectedFilter", selectedTestName);
                intent.putExtra("filterName", getResources().getString(R.string.test_name));
                intent.putExtra("from", "patientLabWorkList");
                // Request code 100. onActivityResult does not check the request code; it acts on
                // any RESULT_OK result that carries data.
                startActivityForResult(intent, 100);

                break;
            case R.id.txtBack:
                myPreferences.setDashboardPaused("Resume");
                Intent i1 = new Intent(LabWorkMainActivityNew.this, PatientHomeScreenActivity.class);
                startActivity(i1);
                break;
            case R.id.last_3_months_btn:

                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                c.add(Calendar.MONTH, -3);
                Calendar enddatecal = Calendar.getInstance();
                SimpleDateFormat dateformatend = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passStartdate = "" + dateformat.format(c.getTime());
                passEnddate = "" + dateformatend.format(enddatecal.getTime());
                fromFilter = false;
                last_3_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                // Public and static, so other classes can read the chosen window; the code shown
                // here does not read it.
                passMonthType = 3;
                callAPI();
                break;
            case R.id.last_6_months_btn:

                Calendar c6 = Calendar.getInstance();
                SimpleDateFormat dateformat6 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                c6.add(Calendar.MONTH, -6);
                Calendar enddatecal6 = Calendar.getInstance();
                SimpleDateFormat dateformatend6 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passStartdate = "" + dateformat6.format(c6.getTime());
                passEnddate = "" + dateformatend6.format(enddatecal6.getTime());
                fromFilter = false;

                last_6_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                passMonthType = 6;
                callAPI();
                break;
            case R.id.last_12_months_btn:

                Calendar c12 = Calendar.getInstance();
                SimpleDateFormat dateformat12 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                c12.add(Calendar.MONTH, -12);
                Calendar enddatecal12 = Calendar.getInstance();
                SimpleDateFormat dateformatend12 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passStartdate = "" + dateformat12.format(c12.getTime());
                passEnddate = "" + dateformatend12.format(enddatecal12.getTime());
                fromFilter = false;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                passMonthType = 12;
                callAPI();
                break;
        }
    }


    /*
     *Get lab work list
     * @param temNo pagination count
     * */
    public void callGetLabWorkListAPI(int temNo) {
        // Without a connection it only shows a toast, so the list, the page number and the paging
        // guard keep their current values.
        if (Connectivity.isConnected(LabWorkMainActivityNew.this)) {

            // Modal, and not cancellable by the user. Every response and error path below
            // dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(LabWorkMainActivityNew.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleasewait));
            progressDialog.show();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // With no stored login or an empty MRNO, the request is still sent, with an empty
                // JSON body.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("CurrentPage", temNo);
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);
                    if (LabFilterDialogFragment.listOfDeptId.size() > 0) {
                        // The list's text form has its square brackets stripped, so [3, 7] is sent
                        // as "3, 7". An empty list sends an empty string.
                        jsonObject.put("DepartmentIds", LabFilterDialogFragment.listOfDeptId.toString().replaceAll("\\[|\\]", ""));
                    } else {
                        jsonObject.put("DepartmentIds", "");
                    }
                    jsonObject.put("UserId", myPreferences.getUserloginData().getUserid());
                    jsonObject.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            VolleyClient volleyClient = new VolleyClient(LabWorkMainActivityNew.this);
            volleyClient.sendPostRequestWithJsonPara(LabWorkMainActivityNew.this, "/api/Laboratory/Mob_GetLaboratoryDetails_V3", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Boolean.parseBoolean is true only for the text "true" in any letter
                        // case, so a missing or different value takes the else branch.
                        if (Boolean.parseBoolean(responseObject.getString("status"))) {
                            // On success the first page replaces the list and a later page is
                            // appended to it; on a false status the rows already held are kept.
                            if (temNo == 0)
                                laboratoryModels.clear();
                            List<LaboratoryModel> laboratoryModelList = ResponseParser.getInstance().getLaboratoryList(responseObject.get("laboratoryList").toString());
                            laboratoryModels.addAll(laboratoryModelList);
                            if (responseObject.has("totalRecords")) {
                                labWorkTotalRecords = Integer.parseInt(responseObject.getString("totalRecords"));
                            }
                        } else {
                            if (responseObject.has("statusMsg"))
                                StaticData.showToast(LabWorkMainActivityNew.this, responseObject.getString("statusMsg"));
                            else
                                StaticData.showToast(LabWorkMainActivityNew.this, getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs on both success and a false status, so the empty-state view and the
                        // paging guard are refreshed either way. A JSONException skips it.
                        setAdapter();
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    StaticData.showToast(LabWorkMainActivityNew.this, getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                progressDialog.dismiss();
                StaticData.setErrorMessageFromVolley(LabWorkMainActivityNew.this, error);
            });
        } else
            StaticData.showToast(LabWorkMainActivityNew.this, getResources().getString(R.string.internetnotavailable));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        laboratoryModels.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only if the home-key flag is set and the stored biometric setting is the text
        // "True". The device must also run API 23 or later, have fingerprint hardware and have a
        // fingerprint enrolled. The flag is then turned off, so a later resume without a home-key
        // press does not prompt again.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) { //if device has fingerprint scanner
                    if (fingerprintManager.hasEnrolledFingerprints()) { //if any fingerprint is enrolled on the device
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
        // Runs on every resume. onCreate does not fetch, so the first list load also starts here.
        callAPI();
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        // Each branch below picks where the user goes next and then closes this screen.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION", false)) {
            // Opened from a push-service notification, back goes to the home screen. Opened from
            // the in-app notification list, it returns result code 8 with the item position and
            // closes.
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent i = new Intent(LabWorkMainActivityNew.this, PatientHomeScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // This if for go first activity
                myPreferences.setDashboardPaused("Resume");
                startActivity(i);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(8, intent);
                finish();
            }
        } else
            finish();
    }

    /**
     * Stores the server's read status in StaticData. A request error stores false, and a response
     * without a boolean status leaves the stored value unchanged.
     */
    private void callMarkReadLabWorkNotifications(int id) {
        APICommunicator.getInstance().callMarkReadApi(LabWorkMainActivityNew.this, id, response -> {
            JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(responseObject.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(LabWorkMainActivityNew.this, error);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resets paging and the rows directly rather than through callAPI, so LabTestList is kept.
        if (resultCode == RESULT_OK && data != null) {
            selectedYear = data.getStringExtra("newYear");
            selectedTestName = data.getStringExtra("selectedFilter");
            selectedMonth = data.getIntExtra("newMonth", 0);
            currentPageNumber = 0;
            laboratoryModels.clear();
            callGetLabWorkListAPI(currentPageNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void callAPI() {
        // Both lists are emptied and paging restarts before each fetch, so a failed request leaves
        // the screen showing no results.
        LabTestList.clear();
        laboratoryModels.clear();
        currentPageNumber = 0;
        callGetLabWorkListAPI(currentPageNumber);
    }

    /**
     * passDeptId is null at first and after the "-1" choice. In this class it is read only to seed
     * the filter dialog's arguments.
     */
    private String passDeptId, passDeptName = "";
    /**
     * True only after onLabworkFilter applies a dialog filter. It decides whether the dialog
     * reopens with the current values, and every range button and clearFilter turns it off.
     */
    private boolean fromFilter = false;
    private String passEnddate = "", passStartdate = "";
    public static int passMonthType = 0;

    /**
     * Shows the applied range as "start To end". The delete icon runs the clear branch of
     * onLabworkFilter, which drops the department ids and restores the three-month range.
     */
    public void filterLab() {
        textView_filtered_date.setText(passStartdate + " To " + passEnddate);
        imageView_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabworkFilter("", "", "", "", false);
                date_fliter.setVisibility(View.GONE);
                clearFilter();
            }
        });
    }

    /**
     * Restores the default three-month range and the highlighted 3-month button, then reloads. It
     * leaves LabFilterDialogFragment.listOfDeptId as it is, so departments are still sent unless
     * the caller has cleared them.
     */
    public void clearFilter() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        c.add(Calendar.MONTH, -3);
        Calendar enddatecal = Calendar.getInstance();
        SimpleDateFormat dateformatend = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        passStartdate = "" + dateformat.format(c.getTime());
        passEnddate = "" + dateformatend.format(enddatecal.getTime());
        fromFilter = false;
        last_3_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.blue_filter_filled_bg));
        last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
        last_6_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
        last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        last_12_months_btn.setBackground(ContextCompat.getDrawable(LabWorkMainActivityNew.this, R.drawable.white_filter_bg));
        last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        callAPI();
    }

    /**
     * The true branch takes the dialog's dates and department and treats "-1" as no department. It
     * then shows the range and the department names from the dialog's static list in a horizontal
     * row and reloads. The false branch hides both filter areas, empties the department ids and
     * falls back to clearFilter.
     */
    @Override
    public void onLabworkFilter(String fromDate, String toDate, String deptId, String deptName, boolean fromFilterb) {
        if (fromFilterb == true) {
            passStartdate = fromDate;
            passEnddate = toDate;
            passDeptName = deptName;
            if (deptId.equals("-1")) {
                passDeptId = null;
            } else {
                passDeptId = deptId;
            }
            fromFilter = fromFilterb;
            filter_layout.setVisibility(View.VISIBLE);
            date_fliter.setVisibility(View.VISIBLE);
            filterLab();

            labFilterDeptAdapter = new LabFilterDeptAdapter(LabFilterDialogFragment.listOfNames, LabWorkMainActivityNew.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rcv_filter.setLayoutManager(layoutManager);
            rcv_filter.setAdapter(labFilterDeptAdapter);
            callAPI();
        } else {
            filter_layout.setVisibility(View.GONE);
            date_fliter.setVisibility(View.GONE);
            LabFilterDialogFragment.listOfDeptId.clear();
            clearFilter();
        }
    }

    @Override
    public void onClickOfClearFilter(String deptName, int pos) {
        clearFilter();
    }

    @Override
    public void onClickOfClearClinicFilter(String deptName, int pos) {
        LabFilterDialogFragment.listOfDeptId.clear();
        callAPI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /*
    set biometric prompt
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            try {
                String keyName = KEY_NAME;
                byte[] publicKeyBytes = generateKeyPair(keyName, true).getPublic().getEncoded();
                mToBeSignedMessage = Base64.encodeToString(publicKeyBytes, Base64.URL_SAFE)
                        + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The prompt is shown only when a signature was produced. initSignature returns null if the
     * alias is missing from the keystore.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(LabWorkMainActivityNew.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification")
                .setTitle("DMFH").setNegativeButtonText(" ").build();
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));

    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Requires a BIOMETRIC_STRONG authenticator. Any other status, such as no hardware or nothing
     * enrolled, makes showBioMetric show a toast instead.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager manager = BiometricManager.from(LabWorkMainActivityNew.this);
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC signing key that allows SHA-256, SHA-384 and SHA-512 digests and requires
     * user authentication for every use. On API 24 and later, enrolling a new biometric
     * invalidates it when the flag is true, which is how showBioMetric calls it.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        // Use the builder specification to generate a key pair
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        return keyPair;
    }

    /**
     * SHA256withECDSA matches the SHA-256 digest allowed on the key. Because the key needs
     * authentication on each use, this signature can sign only after the prompt succeeds with it
     * wrapped in a CryptoObject.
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

    /**
     * Loading with a null parameter opens the device's AndroidKeyStore. The public key comes from
     * the stored certificate, and the private key is looked up with no password.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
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
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The unlocked signature signs the message bytes in the platform default charset,
                // and the biometric setting is stored as "True". The screen closes only when
                // from_where is "Setting".
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(LabWorkMainActivityNew.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a signature in the result, biometrics are turned off in preferences,
                    // so onResume stops prompting, and the screen closes.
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

    /**
     * Compared with "Setting" after a successful scan; any other value leaves the screen open.
     */
    private String from_where = "";

}
