/*
 * Shows the signed-in patient's laboratory results in a list, fetched from the server for a date
 * range and an optional set of department ids, and can re-check the user with a biometric prompt.
 * The quick-range buttons, the filter dialog callbacks and the clear actions all change the shared
 * range and department state, then call callAPI. callAPI clears the list and calls
 * callGetLabWorkListAPI, whose response fills laboratoryModels and then setAdapter refreshes the
 * view. Pressing Home sets a preference flag; the next onResume reads it and, if biometrics are
 * enabled, makes a fresh signing key and shows a prompt bound to a Signature.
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
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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
 * The activity is the click listener for its own toolbar icons and range buttons. It also receives
 * filter choices and clear requests through the two filter interfaces, so the filter dialog and
 * chip adapter can drive the reloads.
 */
public class LabWorkMainActivity extends AppCompatActivity implements View.OnClickListener, LabworkFilterInterface, ClearLabFilter {

    private final String TAG = ViewAllLabWorkActivity.class.getName();
    /**
     * Backs the result list. It is handed to MyLabWorksAdapter in setAdapter, and after each
     * change the activity calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    private final List<LaboratoryModel> laboratoryModels = new ArrayList<>();
    /**
     * Sent, together with LabTestList, as serializable extras to FilterActivity from the tvFilter
     * case.
     */
    private final List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private final List<String> LabTestList = new ArrayList<>();
    private final String passDrName = "";
    private final String passDoctorId = null;
    private final int passSortBy = 1;
    LinearLayoutManager linearLayoutManager;
    private TextView noLabWorkFound;
    private RecyclerView rvLabWorks;
    private MyLabWorksAdapter myLabWorksAdapter;
    /**
     * True blocks the scroll listener from asking for another page. It is set when a page request
     * starts, recomputed in setAdapter from the list size against labWorkTotalRecords, and cleared
     * again when a request fails or the device is offline.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * currentPageNumber starts at 0 and goes up by one on each scroll-triggered load. A failed or
     * offline load rolls it back, but never below 0. labWorkTotalRecords holds the server's
     * totalRecords, and notificationPosition is the list position from the launching intent.
     */
    private int lastVisiblePositionLabWork, labWorkTotalRecords, currentPageNumber = 0, notificationPosition;
    /**
     * passStartdate and passEnddate are always dd/MM/yyyy strings and are sent as StartDate and
     * EndDate. selectedYear, selectedTestName and selectedMonth come back from FilterActivity.
     */
    private String selectedYear = "", selectedTestName = "",passStartdate = "", passEnddate = "";
    private int selectedMonth = 0;
    private MyPreferences myPreferences;
    /**
     * True only while a range picked in the filter dialog is in force. It decides whether the
     * dialog is opened with the current values as arguments.
     */
    private boolean fromFilter = false;
    /**
     * passDeptId becomes null when the dialog reports "-1". Otherwise it holds the id string the
     * dialog sent.
     */
    private String passDeptName = "", passDeptId = null;
    private String from_where = "";
    private RelativeLayout date_fliter,clininame_fliter;
    private ImageView imageView_delete2, imageView_clicniname_delete;
    private RecyclerView rcv_filter;
    private LabFilterDeptAdapter labFilterDeptAdapter;
    private TextView textView_filtered_date, textView_filtered_clininames;
    private LinearLayout no_lab_result;

    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = LabWorkMainActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    /**
     * First holds a Signature initialised with the private key before the prompt. After a
     * successful authentication it is replaced by the one returned in the CryptoObject.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * The payload signed after authentication: the URL-safe Base64 public key and the key alias,
     * joined by colons with a fixed suffix.
     */
    private String mToBeSignedMessage;
    ImageView filter_image;
    private LinearLayout filter_layout;
    private Button last_3_months_btn,last_6_months_btn,last_12_months_btn;
    /**
     * Static, so it outlives this instance and is visible outside the class. Each quick-range
     * button writes its month count here: 3, 6 or 12.
     */
    public static int passMonthType;
    /**
     * Builds the screen, sets the default three-month range, wires the listeners and, for a
     * notification launch, marks that notification as read. The list itself is loaded from
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language setting is
        // applied.
        StaticData.setForceFullyLanguage(LabWorkMainActivity.this);
        setContentView(R.layout.activity_lab_work_main);

        // The default range runs from three months ago to today. Calendar.add clamps a
        // day-of-month that does not exist in the target month to that month's last day.
        // Locale.ENGLISH keeps the formatted digits the same whatever the device locale is.
        Calendar calendarto = Calendar.getInstance();
        SimpleDateFormat formatto = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        calendarto.add(Calendar.MONTH, -3);
        passStartdate = ""+formatto.format(calendarto.getTime());

        Calendar calendarfrom = Calendar.getInstance();
        SimpleDateFormat formatfrom = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        passEnddate = ""+formatfrom.format(calendarfrom.getTime());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        myPreferences = new MyPreferences(this);
        // Cleared at creation so the first onResume does not prompt. Only a Home press or long
        // press, reported by HomeWatcher, sets it again.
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
        noLabWorkFound = findViewById(R.id.tv_no_lab_result);
        rvLabWorks = findViewById(R.id.rv_lab_test_list);
        filter_image = findViewById(R.id.filter_image);
        filter_layout = findViewById(R.id.filter_layout);
        textView_filtered_date = findViewById(R.id.textView_filtered_date);
        imageView_delete2 = findViewById(R.id.imageView_delete2);
        imageView_clicniname_delete = findViewById(R.id.imageView_clicniname_delete);
        date_fliter = findViewById(R.id.date_fliter);
        rcv_filter = findViewById(R.id.rcv_filter);
        no_lab_result = findViewById(R.id.no_lab_result);
        clininame_fliter = findViewById(R.id.clininame_fliter);
        textView_filtered_clininames = findViewById(R.id.textView_filtered_clininames);
        // This registration is replaced by the anonymous listener set on the same view further
        // down, because a view keeps only one click listener.
        filter_image.setOnClickListener(this);
        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);

        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);
        // Removing the clinic chip empties the shared department id list before reloading, so the
        // next request sends an empty DepartmentIds.
        imageView_clicniname_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LabFilterDialogFragment.listOfDeptId.clear();
                callAPI();
                clininame_fliter.setVisibility(View.GONE);

            }
        });
        // For a notification launch the position is kept for the result sent in onBackPressed. The
        // notification id defaults to 0 when the extra is missing.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION",false)) {
            notificationPosition =  getIntent().getIntExtra("itemPosition",0);
            callMarkReadLabWorkNotifications(getIntent().getIntExtra("notificationID", 0));
        }


        // Opens the filter dialog. Only while a custom range is active does it get the current
        // dates, department id and clinic name as arguments; otherwise it is shown with none.
        findViewById(R.id.filter_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                LabFilterDialogFragment labFilterDialogFragment = new LabFilterDialogFragment();
                if(fromFilter){
                    Bundle bundle = new Bundle();
                    bundle.putString("fromDate",passStartdate);
                    bundle.putString("toDate",passEnddate);
                    bundle.putString("dept_id",passDeptId);
                    bundle.putString("clinicname",passDeptName);
                    labFilterDialogFragment.setArguments(bundle);
                }
                labFilterDialogFragment.show(getSupportFragmentManager(), "Dialog");
            }
        });
    }

    private void setToolbar() {

        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView iv_notification = findViewById(R.id.iv_notification_blue);
        iv_notification.setVisibility(View.VISIBLE);
        iv_notification.setOnClickListener(this);
        txtBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        iv_whatsappcontact.setOnClickListener(this);
        txtBack.setOnClickListener(this);
    }

    /**
     * Syncs the visible state with laboratoryModels after each response. It switches between the
     * list and the empty-state view, and on the first call it creates the adapter, layout manager
     * and scroll listener.
     */
    private void setAdapter() {
        // Example: with 10 models and totalRecords 25 this is false, so scrolling may load more.
        // With 25 of 25 it is true and paging stops.
        loadingMoreLabWork = laboratoryModels.size() == labWorkTotalRecords;
        if (laboratoryModels.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            no_lab_result.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            no_lab_result.setVisibility(View.GONE);
        }
       // Later calls only notify the existing adapter. That keeps a single scroll listener on the
       // RecyclerView instead of adding one per response.
       if (myLabWorksAdapter != null) {
        myLabWorksAdapter.notifyDataSetChanged();
        } else {
        myLabWorksAdapter = new MyLabWorksAdapter(this, laboratoryModels, true,true);
        rvLabWorks.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        rvLabWorks.setLayoutManager(linearLayoutManager);
        rvLabWorks.setAdapter(myLabWorksAdapter);
        myLabWorksAdapter.notifyDataSetChanged();
         rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked. A page loads when the last fully visible row
                // is the last model, nothing is loading, and fewer models than totalRecords are
                // held. Example: with 10 of 25 held and row 9 fully visible, page 1 is requested.
                if (dy > 0) {
                    lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    if (!loadingMoreLabWork && lastVisiblePositionLabWork == (laboratoryModels.size() - 1)) {
                        if (laboratoryModels.size() < labWorkTotalRecords) {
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

    /**
     * Handles the toolbar icons, the three quick-range buttons and the test filter. Several
     * branches write "Resume" to the dashboard-paused preference before leaving, and onPause sets
     * the same preference to "onPause".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;

            case R.id.iv_notification_blue:
                startActivity(new Intent(LabWorkMainActivity.this, NotificationActivity.class));
                myPreferences.setDashboardPaused("Resume");
                break;

            case R.id.txtBack:
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(LabWorkMainActivity.this, PatientHomeScreenActivity.class));
                break;

            // Each range button does the same four things. It sets the range to the last N months
            // ending today, drops the custom-filter flag, highlights itself while resetting the
            // other two buttons, and reloads. Department ids chosen in the dialog stay in the
            // shared list, so they still apply to the reload.
            case R.id.last_3_months_btn:
                Calendar calendarto = Calendar.getInstance();
                SimpleDateFormat formatto = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                calendarto.add(Calendar.MONTH, -3);
                passStartdate = ""+formatto.format(calendarto.getTime());

                Calendar calendarfrom = Calendar.getInstance();
                SimpleDateFormat formatfrom = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = ""+formatfrom.format(calendarfrom.getTime());
                fromFilter = false;
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                passMonthType = 3;
                callAPI();
                break;

            case R.id.last_6_months_btn:
                Calendar calendarto6 = Calendar.getInstance();
                SimpleDateFormat formatto6 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                calendarto6.add(Calendar.MONTH, -6);
                passStartdate = ""+formatto6.format(calendarto6.getTime());

                Calendar calendarfrom6 = Calendar.getInstance();
                SimpleDateFormat formatfrom6 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = ""+formatfrom6.format(calendarfrom6.getTime());
                fromFilter = false;
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                passMonthType = 6;
                callAPI();
                break;

            case R.id.last_12_months_btn:
                Calendar calendarto12 = Calendar.getInstance();
                SimpleDateFormat formatto12 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                calendarto12.add(Calendar.MONTH, -12);
                passStartdate = ""+formatto12.format(calendarto12.getTime());

                Calendar calendarfrom12 = Calendar.getInstance();
                SimpleDateFormat formatfrom12 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = ""+formatfrom12.format(calendarfrom12.getTime());
                fromFilter = false;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                passMonthType = 12;
                callAPI();
                break;

            // Opens FilterActivity with request code 100. The chosen year, month and test come
            // back through onActivityResult.
            case R.id.tvFilter:
                myPreferences.setDashboardPaused("Resume");
                Intent filterIntent = new Intent(LabWorkMainActivity.this, FilterActivity.class);
                filterIntent.putExtra("yearsModel", (Serializable) YearModelsList);
                filterIntent.putExtra("filters", (Serializable) LabTestList);
                filterIntent.putExtra("selectedYear", selectedYear);
                filterIntent.putExtra("selectedMonth", selectedMonth);
                filterIntent.putExtra("selectedFilter", selectedTestName);
                filterIntent.putExtra("filterName", getResources().getString(R.string.test_name));
                filterIntent.putExtra("from", "patientLabWorkList");
                startActivityForResult(filterIntent, 100);
                break;
        }
    }

    /**
     * Posts one request for the current range and department ids and shows a progress dialog that
     * cannot be dismissed. Every outcome path dismisses it. The pageNo argument is not put into
     * the request body.
     */
    public void callGetLabWorkListAPI(int pageNo) {
        if (Connectivity.isConnected(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleasewait));
            progressDialog.show();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // With no stored login, or an empty MRNO, none of the fields are added, and the
                // request goes out with an empty JSON object.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);
                    // The shared id list is sent as its toString() with the brackets removed. For
                    // a standard list holding 3 and 7 the value is "3, 7"; with no ids it is an
                    // empty string.
                    if(LabFilterDialogFragment.listOfDeptId.size()>0){
                        jsonObject.put("DepartmentIds", LabFilterDialogFragment.listOfDeptId.toString().replaceAll("\\[|\\]",""));
                    }else {
                        jsonObject.put("DepartmentIds", "");
                    }
                    jsonObject.put("UserId",myPreferences.getUserloginData().getUserid());
                    jsonObject.put("UniqueKey",myPreferences.getUserloginData().getUniqueKey());

                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            VolleyClient client = new VolleyClient(LabWorkMainActivity.this);
            client.sendPostRequestWithJsonPara(LabWorkMainActivity.this, "/api/Laboratory/Mob_GetLaboratoryDetails_V3", jsonObject,
                    response -> {
                        // A blank response string gets a generic error toast. The progress dialog
                        // is closed, but the list and the loading flag are not touched.
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                // The status is read as a string. Boolean.parseBoolean is true
                                // only for "true" in any letter case, so anything else takes the
                                // error-toast branch.
                                if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                                    // A successful response replaces the list contents with the
                                    // returned records instead of appending them.
                                    laboratoryModels.clear();
                                    List<LaboratoryModel> laboratoryListNew = ResponseParser.getInstance().getLaboratoryList(jsonObject1.get("laboratoryList").toString());
                                    laboratoryModels.addAll(laboratoryListNew);
                                    // When the response has no totalRecords, the previous total is
                                    // kept. That total controls paging in setAdapter and the
                                    // scroll listener.
                                    if (jsonObject1.has("totalRecords")) {
                                        labWorkTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                                    }
                                } else {
                                    if (jsonObject1.has("statusMsg")) {
                                        StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    }

                                }
                                // Runs on both status branches, so the empty-state view and
                                // loadingMoreLabWork are refreshed even when the server reports a
                                // failure.
                                setAdapter();
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                Log.d(TAG, "error", e);
                                progressDialog.dismiss();

                            }

                        } else {
                            progressDialog.dismiss();
                            StaticData.showToast(LabWorkMainActivity.this, getResources().getString(R.string.something_went_wrong));
                        }

                    }, error -> {
                // A network error undoes the page increment done by the scroll listener and clears
                // the loading flag, so the same page can be asked for again.
                progressDialog.dismiss();
                if (currentPageNumber > 0) {
                    currentPageNumber--;
                }
                loadingMoreLabWork = false;
                StaticData.setErrorMessageFromVolley(this,error);
            });


        } else {
            // Offline: no request is sent. The page counter and loading flag are restored the same
            // way as on a network error.
            if (currentPageNumber > 0) {
                currentPageNumber--;
            }
            loadingMoreLabWork = false;
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        laboratoryModels.clear();
    }

    /**
     * The biometric prompt appears only when all of these hold: KEEP_BIO_LOGIN was set by a Home
     * press, biometrics are stored as "True", the API level is M or higher, and fingerprint
     * hardware with an enrolled fingerprint is present. The flag is then cleared so the prompt
     * shows once per return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
        // Resets the filter on every resume. The false branch of onLabworkFilter hides the filter
        // bar, empties the department ids and runs clearFilter, which sets the three-month range
        // and reloads; callAPI then sends a further request.
        onLabworkFilter("","","","",false); //clear filter at first
        callAPI();

    }



    /**
     * The result and navigation are chosen only for notification launches. A launch from the FCM
     * service opens the home screen with CLEAR_TOP. Any other notification launch sets result code
     * 8 with the stored list position.
     */
    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        finish();
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION",false)){
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(LabWorkMainActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(8, intent);
                finish();
            }
        }else {
           finish();
        }
    }

    // Mark read Lab Work Notifications
    private void callMarkReadLabWorkNotifications(int notificationID){
        // Sends the mark-read request. StaticData's read flag is set from the response status, and
        // forced to false on a network error.
        APICommunicator.getInstance().callMarkReadApi(LabWorkMainActivity.this,notificationID,response -> {
            JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(jsonObject.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
            },error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(LabWorkMainActivity.this,error);
            });
    }

    /**
     * The request code is not checked, so any RESULT_OK result that carries data stores the year,
     * test and month. It then restarts from page 0 with an emptied list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (resultCode == RESULT_OK) {

            if (data != null) {
                selectedYear = data.getStringExtra("newYear");
                selectedTestName = data.getStringExtra("selectedFilter");
                selectedMonth = data.getIntExtra("newMonth",0);

                currentPageNumber = 0;
                laboratoryModels.clear();
                callGetLabWorkListAPI(currentPageNumber);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the test list and the displayed list, then requests the current page. Every filter
     * change reaches the server through here.
     */
    public void callAPI(){
        LabTestList.clear();
        laboratoryModels.clear();
        callGetLabWorkListAPI(currentPageNumber);
    }
    /**
     * Shows the active range as "start To end" on the date chip. Its delete icon gets a fresh
     * listener that resets to the default range.
     */
    public void filterLab(){
        textView_filtered_date.setText(passStartdate + " To " + passEnddate);
        imageView_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLabworkFilter("","","","",false);
                date_fliter.setVisibility(View.GONE);
                clearFilter();
            }
        });

    }

    /**
     * Returns to the default state used at creation: the last three months ending today, no
     * custom-filter flag, and the three-month button highlighted. It then reloads. passMonthType
     * and the department ids are left as they are.
     */
    public void clearFilter(){
        Calendar calendarto = Calendar.getInstance();
        SimpleDateFormat formatto = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        calendarto.add(Calendar.MONTH, -3);
        passStartdate = ""+formatto.format(calendarto.getTime());

        Calendar calendarfrom = Calendar.getInstance();
        SimpleDateFormat formatfrom = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        passEnddate = ""+formatfrom.format(calendarfrom.getTime());
        fromFilter = false;
        last_3_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.blue_filter_filled_bg));
        last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
        last_6_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
        last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        last_12_months_btn.setBackground(ContextCompat.getDrawable(this,R.drawable.white_filter_bg));
        last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        callAPI();
    }

    /**
     * Called by the filter dialog, and locally with fromFilter false to reset. With true, it
     * stores the chosen range and department, shows the filter bar and chips, rebuilds the chip
     * list and reloads. deptid must be non-null on this path, because it is compared with equals.
     */
    @Override
    public void onLabworkFilter(String startdate, String enddate, String deptid,String deptname,boolean fromFilter) {
        if(fromFilter){
            passStartdate = startdate;
            passEnddate = enddate;
            passDeptName = deptname;
            // "-1" from the dialog means no single department, so the value passed back to the
            // dialog later becomes null.
            if(deptid.equals("-1")){
                passDeptId = null;
            }else {
                passDeptId = deptid;
            }
            this.fromFilter = fromFilter;
            filter_layout.setVisibility(View.VISIBLE);
            date_fliter.setVisibility(View.VISIBLE);
            filterLab();
            textView_filtered_clininames.setText(myPreferences.getLabClininames());
            // The static chip list is rebuilt with exactly two entries: the clinic names stored in
            // preferences, then the range text.
            LabFilterDialogFragment.listOfNames.clear();
            LabFilterDialogFragment.listOfNames.add(myPreferences.getLabClininames());
            LabFilterDialogFragment.listOfNames.add(passStartdate + " To " + passEnddate);

            labFilterDeptAdapter = new LabFilterDeptAdapter(LabFilterDialogFragment.listOfNames, this);
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(
                    LabWorkMainActivity.this,
                    LinearLayoutManager.HORIZONTAL,
                    false);
            rcv_filter.setLayoutManager(horizontalLayoutManager);
            clininame_fliter.setVisibility(View.VISIBLE);
            rcv_filter.setAdapter(labFilterDeptAdapter);
            rcv_filter.setVisibility(View.GONE);
            callAPI();
        }else {
            // The reset path. It hides both filter bars and empties the department ids before
            // clearFilter reloads with the default range.
            filter_layout.setVisibility(View.GONE);
            date_fliter.setVisibility(View.GONE);
            LabFilterDialogFragment.listOfDeptId.clear();
            clearFilter();
        }

    }



    /**
     * Both parameters are ignored; any clear request restores the default range and reloads.
     */
    @Override
    public void onClickOfClearFilter(String arrayList,int filterType) {
        clearFilter();
    }

    @Override
    public void onClickOfClearClinicFilter(String arrayList, int val) {
        // A value of 0 clears only the department ids and reloads with the current range. Any
        // other value resets the whole filter.
        if(0==val){
            LabFilterDialogFragment.listOfDeptId.clear();
            callAPI();
        }else {
            onLabworkFilter("","","","",false);
            date_fliter.setVisibility(View.GONE);
            clearFilter();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs, so a repeated pause does not write
        // the same value again.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Runs only when a strong biometric can be used; otherwise it shows a toast. A new key pair is
     * generated each time under the same alias, which replaces the stored key. Any key or
     * signature error is rethrown as a RuntimeException.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            //Generate a key pair for signing
            KeyPair keyPair = null;
            try {
                keyPair = generateKeyPair(KEY_NAME, true);
                // Builds the payload from this call's public key, so the signature made after
                // authentication matches the key just generated.
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE)
                        + ":"
                        + KEY_NAME
                        + ":"
                        + "12345";

                // initSign works before authentication. Because the key requires user
                // authentication, the sign call only succeeds after the prompt unlocks this
                // Signature through the CryptoObject.
                signature = initSignature(KEY_NAME);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new prompt and callback on every call. When initSignature returned null, no prompt
     * is shown and nothing else happens.
     */
    public void showBiometricPrompt(final Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

            if (signature != null) {
                mBiometricPrompt.authenticate(promptInfo,
                        new BiometricPrompt.CryptoObject(signature));
            }
    }


    /**
     * BiometricPrompt delivers its callbacks on the executor returned here. A new instance is
     * created for each prompt.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * True only when BiometricManager reports BIOMETRIC_SUCCESS for the BIOMETRIC_STRONG class.
     * Missing hardware or no enrolment gives another code, so the result is false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     *
     * @param keyName the Key name to be used for the crypto
     * @param invalidatedByBiometricEnrollment if the key to be invalidated
     * @return Generated Key
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // Creates an EC P-256 signing key inside the Android key store. The private key stays in
        // the store, and only the KeyPair handle is returned.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        // The builder exists only on API M and above. showBioMetric is reached only from inside
        // onResume's API M check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Passing true makes a newly enrolled biometric permanently invalidate the key. This N
        // check only runs when the builder was built, because N is above M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        // Generating under an existing alias replaces that entry. So each prompt works with a new
        // key.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a Signature ready for signing with the stored private key, or null when the alias
     * has no entry.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches DIGEST_SHA256, one of the digests the key was created with.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Loads the Key Pair from the Android key store
     * @param keyName the Key name used for the crypto
     * @return the stored Key Pair, or null if there is none
     */
    @Nullable
    private KeyPair getKeyPair(String keyName) throws Exception {

        // The Android key store takes no load parameters, and its keys have no password, hence the
        // two nulls.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get the Key data
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }

        return null;
    }
    /**
     * Builds the callbacks for one prompt. Success signs the payload and records biometrics as
     * enabled. A success without a signature disables biometrics and closes the screen.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        final BiometricPrompt.AuthenticationCallback authenticationCallback
                = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Error codes other than cancel, negative button and lockout only reach the base
                // handler, so the screen stays open without a new prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Check if result includes signature
                // or cipher depending on what was used to
                // initialize biometric prompt
                if (result.getCryptoObject() != null &&
                        result.getCryptoObject().getSignature() != null) {
                    try {
                        // Uses the Signature returned by the prompt, which is the one the
                        // authentication unlocked.
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset on the payload built in
                        // showBioMetric. A SignatureException from signing is rethrown as a
                        // RuntimeException.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // Stores "True", the value onResume checks before prompting again.
                        myPreferences.setBioMetric("True");

                        // from_where is only set at its declaration in this class, so this branch
                        // depends on that value.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(LabWorkMainActivity.this,"Enabled finger print security",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                   // Without a signature in the result, biometrics are stored as "False", which
                   // stops later onResume prompts, and the screen closes.
                   Toast.makeText(getApplicationContext(),"Something wrong",Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            // Called for a biometric that was read but not recognised. Nothing is done here, so
            // the prompt stays up for another try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();


            }
        };
        return authenticationCallback;
    }
}
