/*
 * Lists a patient's radiology reports, fetched page by page from a server, and asks for biometric
 * verification again when the user comes back after leaving with the home button. onCreate picks
 * one of two flows from the launching intent. The history flow calls callGetRadiologyHistoryAPI
 * with a service id. The default flow calls callGetRadiologyYearMonth, which on every outcome,
 * including offline, goes on to callGetRadiologyAPI. Both loaders append parsed rows to the shared
 * radiologyModels list, store totalRecords and call setAdapter, which builds the adapter once and
 * afterwards only notifies it. The KEEP_BIO_LOGIN preference ties HomeWatcher, onResume and the
 * prompt together: a home press sets it, while onCreate and a shown prompt clear it.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.RadiologyAdepter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.RadiologyListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.TimeLineAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.RadiologyPopupFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;
import com.synozo.dmfh.model.dmfhNew.PastAppoitmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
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
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three date-range buttons handled in onClick, and as the row
 * listener that RadiologyAdepter calls with a list index.
 */
public class TimeLineActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {

    // Bio metric variables
    private static final String KEY_NAME = TimeLineActivity.class.getName();

    /**
     * Assigned only in onAuthenticationSucceeded, from the prompt result. showBioMetric works with
     * its own local variable of the same name, so this field stays null until an authentication
     * succeeds.
     */
    private Signature signature;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Built in showBioMetric from the Base64 public key and the alias. It must be set before the
     * prompt succeeds, because the success callback calls getBytes on it.
     */
    private String mToBeSignedMessage;
    /**
     * Created in onCreate before any other use; the lifecycle callbacks, the request builders and
     * the biometric callback all dereference it.
     */
    private com.synozo.dmfh.utils.MyPreferences myPreferences;

    private int lastVisiblePositionRadiology;
    private RecyclerView rvRadiology;
    private final String TAG = TimeLineActivity.class.getName();
    /**
     * Final, so the adapter built in setAdapter keeps pointing at this same list. Loaders add to
     * it and onActivityResult clears it, and notifyDataSetChanged is then enough to redraw.
     */
    private final List<RadiologyModel> radiologyModels = new ArrayList<>();
    private RadiologyAdepter radiologyAdepter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in setAdapter to whether every record is loaded: 20 rows of 20 total gives true, 20 of
     * 45 gives false.
     */
    private Boolean loadingMoreRadiology = false;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Read from the "itemPosition" extra when the screen opens from a radiology notification, and
     * handed back to the caller in onBackPressed.
     */
    private int notificationPosition;

    /**
     * Overwritten from the server's "totalRecords" after each successful page; it stays at its
     * last value, initially 0, when the field is absent.
     */
    private int radiologyTotalRecords;
    /**
     * Sent as CurrentPage. It starts at 0, and onActivityResult sets it back to 0 before
     * reloading.
     */
    private int currentPageNumber = 0;
    /**
     * Taken from the "ServiceID" extra, 0 when missing, and sent only by the history request.
     */
    private int serviceID = 0;
    /**
     * Decides the last boolean passed to RadiologyAdepter when setAdapter first builds the
     * adapter.
     */
    private boolean isHistory = false;

    private RecyclerView rcv_past_appointment;
    private LinearLayout no_appoitment_layout;
    private RadiologyListAdapter radiologyListAdapter;

    private TimeLineAdapter timeLineAdapter;
    private RecyclerView rcv_active_prescription;

    /**
     * Replaced with parsed filter data when callGetRadiologyYearMonth gets a true status;
     * otherwise it and LabTestList stay empty lists.
     */
    private List<TimelineYearModel> YearModelsList = new ArrayList<>();

    private List<String> LabTestList = new ArrayList<>();
    private TextView tvNoRadiologyFound;
    /**
     * Together with selectedTestName and selectedMonth, these are the filter values sent with each
     * radiology list request. They start as "", "" and 0 and are replaced in onActivityResult.
     */
    private String selectedYear = "";
    private String selectedTestName = "";
    private int selectedMonth = 0;
    private AppCompatButton last_3_months_btn, last_6_months_btn, last_12_months_btn;
    private List<PastAppoitmentModel> pastAppoitmentModelList = new ArrayList<>();
    /**
     * Date strings in dd/MM/yyyy form, written by the range buttons in onClick and sent as
     * StartDate and EndDate by getPastAppointmentList.
     */
    private String passStartdate = "", passEnddate = "";
    /**
     * Constants read only by the fromFilter branch of getPastAppointmentList; they hold the same
     * values the other branch writes as literals.
     */
    private final String passDeptName = "", passDrName = "";
    private final String passDeptId = null;
    private final String passDoctorId = null;
    private final int passSortBy = 1, passAppointmentType = 0;
    /**
     * Chooses which branch builds the past-appointment request body; every range button sets it to
     * false.
     */
    private boolean fromFilter = false;
    private final List<ActivePrescriptionModel> activePrescriptionModelList = new ArrayList<>();
    /**
     * Starts as ""; the success callback shows a toast and finishes the screen only when it equals
     * "Setting".
     */
    private String from_where = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setTheme and setContentView, so the layout is inflated only after this call.
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_timeline);

        myPreferences = new com.synozo.dmfh.utils.MyPreferences(this);
        // Cleared on each create so a newly opened screen does not prompt at once; only the
        // home-button listener turns it back on for onResume to see.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Both a short and a long home press mark that the user left, so the next onResume can
        // show the biometric prompt.
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {      // Home button pressed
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        rcv_active_prescription = findViewById(R.id.rcv_active_prescription);
        rvRadiology = findViewById(R.id.rvRadiology);

        prepareMedicineList();
        timeLineAdapter = new TimeLineAdapter(this, activePrescriptionModelList);
        // This local shadows the field of the same name; the field is assigned later, in
        // setAdapter, for the radiology list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv_active_prescription.setHasFixedSize(true);
        rcv_active_prescription.setLayoutManager(linearLayoutManager);
        rcv_active_prescription.setItemAnimator(new DefaultItemAnimator());
        rcv_active_prescription.setAdapter(timeLineAdapter);

        ImageView filterImage = findViewById(R.id.filter_image);

        // The history flow skips both the filter fetch and the notification handling that the else
        // branch performs.
        if (getIntent().getBooleanExtra("FOR_HISTORY", false)) {
            // An analytics failure is only logged, so the history list still loads.
            try {
                // Initialize Firebase Analytics
                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("radiology_report_view", bundle);
            } catch (Exception e) {
                Log.e("FirebaseAnalytics", e.toString());
            }
            isHistory=getIntent().getBooleanExtra("FOR_HISTORY", false);
            serviceID = getIntent().getIntExtra("ServiceID", 0);
            // currentPageNumber is still 0 here, so the first history page is requested.
            callGetRadiologyHistoryAPI(currentPageNumber, serviceID);


        }else {
           // The radiology list is loaded from inside this call once the filter request finishes,
           // fails or is skipped offline.
           callGetRadiologyYearMonth();
           // When the screen opens from a notification, the item position is stored for
           // onBackPressed and the notification is marked read on the server.
           if (getIntent().getBooleanExtra("IS_FOR_RADIOLOGY_NOTIFICATION", false)) {
               notificationPosition = getIntent().getIntExtra("itemPosition", 0);
               callMarkReadNotificationAPi(getIntent().getIntExtra("notificationID", 0));
           }
        }
    }

    /**
     * Posts the date range and filters to the past-appointments endpoint, then shows either the
     * list or the empty layout. A missing connection only shows a toast.
     */
    private void getPastAppointmentList() {
        if (Connectivity.isConnected(this)) {

            // The dialog cannot be cancelled by the user, so it stays until the response or error
            // lambda dismisses it.
            final ProgressDialog mProgressDialog = new ProgressDialog(TimeLineActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(getString(R.string.pleasewait));
            mProgressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                // With the current constant field values, both branches build the same body.
                // Android's JSONObject.put with a null value removes the key, so DepartmentIds and
                // DoctorIds are left out of the body.
                if (!fromFilter) {
                    // MRNO is added only when login data exists and its MRNO is non-empty;
                    // otherwise the request goes without it.
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    }
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);
                    jsonObject.put("DepartmentIds", null);
                    jsonObject.put("DoctorIds", null);
                    jsonObject.put("SortBy",1);
                    jsonObject.put("AppointmentType", 0);

                } else if (fromFilter) {
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    }
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);
                    jsonObject.put("DepartmentIds", passDeptId);
                    jsonObject.put("DoctorIds", passDoctorId);
                    jsonObject.put("SortBy", passSortBy);
                    jsonObject.put("AppointmentType", passAppointmentType);

                }
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }

            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Appointment/Mob_GetPastAppointments", jsonObject, response -> {

                if (response != null) {

                    // The envelope is unwrapped to its data array first, and that array is then
                    // parsed into appointment models.
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response.toString());
                    pastAppoitmentModelList = ResponseParser.getInstance().getPastAppointment(jsonArray);

                    if (pastAppoitmentModelList.size() > 0) {
                        rcv_past_appointment.setVisibility(View.VISIBLE);
                        no_appoitment_layout.setVisibility(View.GONE);

                        if (pastAppoitmentModelList != null) {

                            // A new adapter and layout manager are built on every response instead
                            // of reusing the previous ones.
                            radiologyListAdapter = new RadiologyListAdapter(this, pastAppoitmentModelList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                            rcv_past_appointment.setLayoutManager(linearLayoutManager);
                            rcv_past_appointment.setItemAnimator(new DefaultItemAnimator());
                            rcv_past_appointment.setAdapter(radiologyListAdapter);
                        }
                    } else {
                        rcv_past_appointment.setVisibility(View.GONE);
                        no_appoitment_layout.setVisibility(View.VISIBLE);
                    }
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                mProgressDialog.dismiss();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * The first call builds the adapter with the history flag and registers this activity for row
     * taps. Later calls only notify, because the adapter already holds radiologyModels. Loaders
     * call this after addAll, so the new rows are already in the list.
     */
    private void setAdapter() {

        loadingMoreRadiology = radiologyModels.size() == radiologyTotalRecords;
        if (radiologyModels.isEmpty()) {

        }

        if (radiologyAdepter != null) {
            radiologyAdepter.notifyDataSetChanged();
        } else {
            if(isHistory){
                radiologyAdepter = new RadiologyAdepter(this, radiologyModels,true,true);}
            else {
                radiologyAdepter = new RadiologyAdepter(this, radiologyModels,true,false);
            }
            radiologyAdepter.setClickListener(this);
            linearLayoutManager = new LinearLayoutManager(this);
            rvRadiology.setLayoutManager(linearLayoutManager);
            rvRadiology.setAdapter(radiologyAdepter);
        }
    }

    /**
     * Each range button sets the start to today minus 3, 6 or 12 months and the end to today, both
     * as dd/MM/yyyy. It then highlights the pressed button and resets the other two to the
     * outlined style. No request is sent here; the values wait for getPastAppointmentList.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.last_3_months_btn:

                Calendar calendar_3 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat_3 = new SimpleDateFormat("dd/MM/yyyy");
                // Calendar.add clamps a day that does not exist in the target month, so the 31st
                // minus three months lands on the last day of that month.
                calendar_3.add(Calendar.MONTH, -3);
                passStartdate = "" + simpleDateFormat_3.format(calendar_3.getTime());


                Calendar calendarEndDate_3 = Calendar.getInstance();
                SimpleDateFormat simpleDateEndFormat_3 = new SimpleDateFormat("dd/MM/yyyy");
                passEnddate = "" + simpleDateEndFormat_3.format(calendarEndDate_3.getTime());
                fromFilter = false;

                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));

                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));


                break;

            case R.id.last_6_months_btn:

                Calendar calendar_6 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat_6 = new SimpleDateFormat("dd/MM/yyyy");
                calendar_6.add(Calendar.MONTH, -6);
                passStartdate = "" + simpleDateFormat_6.format(calendar_6.getTime());


                Calendar calendarEndDate_6 = Calendar.getInstance();
                SimpleDateFormat simpleDateEndFormat_6 = new SimpleDateFormat("dd/MM/yyyy");
                passEnddate = "" + simpleDateEndFormat_6.format(calendarEndDate_6.getTime());
                fromFilter = false;

                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));

                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                break;


            case R.id.last_12_months_btn:

                Calendar calendar_12 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat_12 = new SimpleDateFormat("dd/MM/yyyy");
                calendar_12.add(Calendar.MONTH, -12);
                passStartdate = "" + simpleDateFormat_12.format(calendar_12.getTime());


                Calendar calendarEndDate_12 = Calendar.getInstance();
                SimpleDateFormat simpleDateEndFormat_12 = new SimpleDateFormat("dd/MM/yyyy");
                passEnddate = "" + simpleDateEndFormat_12.format(calendarEndDate_12.getTime());
                fromFilter = false;

                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));

                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                break;
        }
    }

    /**
     * Fetches the year, month and test-name filter options. When there is no connection it goes
     * straight to the list request, which then shows the offline toast.
     */
    public void callGetRadiologyYearMonth() {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // The body holds MRNO only when login data has a non-empty MRNO; otherwise an
                // empty object is posted.
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());

                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Radiology/Mob_RadiologyFilter", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {

                            // The status arrives as a string; Boolean.parseBoolean treats only
                            // "true", in any case, as success. A missing "status" throws, and the
                            // exception is logged by the catch below.
                            boolean status = Boolean.parseBoolean(object.getString("status"));
                            if (status) {


                                // The year and testName values are handed to the parser as JSON
                                // text and replace the previous filter lists.
                                YearModelsList = ResponseParser.getInstance().getYearMonthFilter(object.get("year").toString());
                                LabTestList = ResponseParser.getInstance().getFilterList(object.get("testName").toString());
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
                    // The list request is chained whatever the filter outcome, so reports load
                    // even when the filter options could not be read.
                    callGetRadiologyAPI(currentPageNumber);
                }
            }, error -> {
                StaticData.isProgressCancel();
                callGetRadiologyAPI(currentPageNumber);
            });
        } else {
            callGetRadiologyAPI(currentPageNumber);
        }
    }

    /**
     * The parameter shadows the field of the same name, and the value passed in is what goes out
     * as CurrentPage.
     */
    private void callGetRadiologyAPI(int currentPageNumber) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // All filter fields, not only MRNO, depend on this check, so without a valid MRNO
                // the server receives an empty object.
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("CurrentPage", currentPageNumber);
                    jsonObject.put("TestName", selectedTestName);
                    jsonObject.put("Month", selectedMonth);
                    jsonObject.put("Year", selectedYear);

                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }


            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/RAdiology/Mob_GetRadiologyList_V2", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {

                        boolean status = Boolean.parseBoolean(object.getString("status"));
                        if (status) {
                            // This local list shadows the field; its rows are appended to the
                            // field below, so asking for the same page twice without clearing
                            // would show them twice.
                            List<RadiologyModel> radiologyModels = ResponseParser.getInstance().getRadiologyList(object.get("radiologyList").toString());
                            this.radiologyModels.addAll(radiologyModels);
                            // When the count field is absent, radiologyTotalRecords keeps its
                            // previous value.
                            if (object.has("totalRecords")) {
                                radiologyTotalRecords = Integer.parseInt(object.getString("totalRecords"));
                            }
                        } else {
                            // A false status shows the server's statusMsg when it is present, and
                            // a generic message otherwise.
                            if (object.has("statusMsg")) {
                                StaticData.showToast(TimeLineActivity.this, object.getString("statusMsg"));
                            } else {
                                StaticData.showToast(TimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                        // Runs for both status outcomes. A JSONException thrown before this line
                        // skips it, so the list is not refreshed.
                        setAdapter();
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
                // Volley errors are turned into a user message by StaticData, after the progress
                // indicator is closed.
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Mirrors callGetRadiologyAPI for the history flow. It sends ServiceId instead of the filter
     * fields and reads rows from "radiologyHistoryList".
     */
    private void callGetRadiologyHistoryAPI(int currentPageNumber,int ServiceID) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("ServiceId", ServiceID);
                    jsonObject.put("CurrentPage", currentPageNumber);

                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }


            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/radiology/Mob_GetRadiologyHistory" , jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {

                        boolean status = Boolean.parseBoolean(object.getString("status"));
                        if (status) {
                            // Rows are appended to the shared list, just as in the main list
                            // request, and setAdapter then picks them up.
                            List<RadiologyModel> radiologyModels = ResponseParser.getInstance().getRadiologyList(object.get("radiologyHistoryList").toString());
                            this.radiologyModels.addAll(radiologyModels);
                            if (object.has("totalRecords")) {
                                radiologyTotalRecords = Integer.parseInt(object.getString("totalRecords"));
                            }
                        } else {
                            if (object.has("statusMsg")) {
                                StaticData.showToast(TimeLineActivity.this, object.getString("statusMsg"));
                            } else {
                                StaticData.showToast(TimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                        setAdapter();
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

    private void setToolbar() {

    }

    /**
     * Opens a bottom sheet for the tapped report. An index outside radiologyModels throws, and the
     * catch logs the exception instead of crashing.
     */
    @Override
    public void OnItemClick(int position) {
        try {
            RadiologyPopupFragment bottomSheetDialog = new RadiologyPopupFragment(radiologyModels.get(position));
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            bottomSheetDialog.show(ft, "RadiologyPopupFragment");
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
    }


    /**
     * Marks the notification read on the server and stores the returned status in StaticData. Any
     * error stores false before the error message is shown.
     */
    private void callMarkReadNotificationAPi(int notificationID) {

        APICommunicator.getInstance().callMarkReadApi(this, notificationID, response -> {
            JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                // getBoolean accepts a JSON boolean or a "true"/"false" string; any other value
                // throws and is only logged, leaving the stored flag unchanged.
                boolean status = object.getBoolean("status");
                StaticData.setCheckReadNotification(status);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(TimeLineActivity.this, error);
        });
    }

    /**
     * Any request code with RESULT_OK and non-null data is treated as a filter result. The filters
     * are replaced, paging restarts at 0 and the list is cleared before the reload, so old rows
     * are not kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // getStringExtra returns null for a missing extra; a null put into the request
                // JSON drops that key.
                selectedYear = data.getStringExtra("newYear");
                selectedTestName = data.getStringExtra("selectedFilter");
                selectedMonth = data.getIntExtra("newMonth", 0);
                currentPageNumber = 0;
                radiologyModels.clear();
                callGetRadiologyAPI(currentPageNumber);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Has three exits. Opened by a notification from the push service, it starts the home screen
     * with CLEAR_TOP. Opened by an in-app notification, it returns result code 9 carrying the row
     * position. In every other case it just finishes.
     */
    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        if (getIntent().getBooleanExtra("IS_FOR_RADIOLOGY_NOTIFICATION", false)) {
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent intent = new Intent(TimeLineActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("position", notificationPosition);
                setResult(9, returnIntent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preference is written only when it does not already hold "onPause".
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }


    /**
     * Shows the prompt only when the home-watch flag is set, biometrics are enabled in
     * preferences, the API level is 23 or higher, and a fingerprint sensor with enrolled prints
     * exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // The flag is cleared once the prompt is shown, so the resume that follows the
                    // prompt closing does not start a second prompt.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    /**
     * Creates a new key pair under KEY_NAME on every call, replacing any earlier entry with that
     * alias, and builds the message to sign. It then loads the private key into a Signature that
     * needs user authentication. Any key error is rethrown unchecked.
     */
    private void showBioMetric() {
        Signature signature = null;
        if (canAuthenticateWithStrongBiometrics()) {
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + 12345; // Generate a key-pair for signing and a public key to be sent to the server.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A null signature from initSignature reaches the prompt method, which then shows
            // nothing.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the signature in a CryptoObject so that the key is unlocked only by a successful
     * biometric match.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        // The negative button text must not be empty, so a single space is passed and the button
        // shows no visible label.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Each prompt gets a new BiometricLoginActivity.MainThreadExecutor instance, and the prompt
     * delivers its callbacks through it.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_STRONG is accepted, since an authentication tied to a CryptoObject needs a
     * strong biometric class.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Generates a P-256 EC key for signing with SHA-256, 384 or 512 digests, and the key can be
     * used only after user authentication. On API 24 and above, true here means that enrolling a
     * new biometric makes the key permanently unusable.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        // Below API 23 the builder stays null and the generator is never initialised; onResume
        // calls this path only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512).setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches the SHA-256 digest allowed at key generation. Null is returned when
     * the alias is missing, and the prompt is then skipped.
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
     * load(null) is required before AndroidKeyStore can be queried. The private key is fetched
     * with a null password because it stays inside the keystore.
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
            // Error codes other than cancel, negative button and lockout only reach the
            // superclass, so the screen stays open without a prompt.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 10 is BiometricPrompt.ERROR_USER_CANCELED. On cancel or the negative button,
                // showBioMetric runs again, which creates a new key pair and a new prompt. A
                // lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The signature inside the result is unlocked at this point; signing the stored
                // message proves that the key could be used after the match.
                super.onAuthenticationSucceeded(result);
                BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                if (cryptoObject != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // A successful signing keeps biometrics enabled; a result without a crypto
                        // object turns the setting off and closes the screen.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(TimeLineActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked, which ends the app instead of
                        // leaving the prompt flow half done.
                        throw new RuntimeException(e);
                    }
                } else {
                    // Error
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A single unrecognised attempt while the prompt stays open; nothing beyond the
            // superclass call happens, and the user may try again.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    private void prepareMedicineList() {

    }
}
