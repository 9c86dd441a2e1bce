/*
 * Shows the signed-in patient's timeline as a list that loads one page at a time from the timeline
 * filter endpoint, and can ask for a biometric check when the screen comes back after the Home
 * key. The query uses a date range held as "dd-MM-yy" strings and a visit-type string. It also
 * uses department and doctor ID lists that live as static fields on
 * TimeLineFilterNewDialogFragment, so this screen and that dialog share the selection. The range
 * buttons, the filter dialog callback and clearFilter all change these values and then call
 * callAPI, which clears the list and calls callGetLabWorkListAPI. Each response is appended to
 * patientTimelineModels, and setAdapter then shows the list or the empty layout and adds a scroll
 * listener that requests the next page. A HomeWatcher sets a preference flag on Home presses;
 * onResume reads it and signs a message with a fresh Android Keystore EC key behind a
 * BiometricPrompt.
 */
package com.synozo.dmfh.ui;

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

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyLabWorksAdapter;
import com.synozo.dmfh.adapter.PatientTimeLineAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.LabFilterDeptAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.TimeLineDialogFragment;
import com.synozo.dmfh.fragments.TimeLineFilterNewDialogFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.TimeLineNewFilterInterface;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.PatientTimelineModel;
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

public class TimeLineNewActivity extends AppCompatActivity implements View.OnClickListener, TimeLineNewFilterInterface
{
    private final String TAG = ViewAllLabWorkActivity.class.getName();

    private RecyclerView rvLabWorks, rvTimeLine;
    private LinearLayoutManager linearLayoutManager;
    private final Boolean loadingMoreLabWork = false;
    private final List<LaboratoryModel> laboratoryModels = new ArrayList<>();
    private final List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private final List<String> LabTestList = new ArrayList<>();
    private PatientTimeLineAdapter timeLineAdapter;
    private int labWorkTotalRecords;
    private int lastVisiblePositionLabWork, lastVisiblePositionTimeLine;
    private TextView noLabWorkFound, noTimeLineFound, textView_filtered_date;
    private TextView imgBack;
    private MyLabWorksAdapter myLabWorksAdapter;
    private final int passSortBy = 1;
    private RecyclerView rcv_filter;
    private LabFilterDeptAdapter labFilterDeptAdapter;
    private LinearLayout filter_layout;
    ImageView filter_image;
    private final List<PatientTimelineModel> patientTimelineModels = new ArrayList<>();
    private LinearLayout no_appoitment_layout;
    private MyPreferences myPreferences;
    private final List<String> department = new ArrayList<>();
    String strgetCliniId = null;
    String strselectedDoctorId = null;
    private int DepartmentIds, doctorIds;
    private BiometricPrompt mBiometricPrompt;
    /**
     * One fixed alias. Every showBioMetric call generates a key under this same alias again.
     */
    private static final String KEY_NAME = TimeLineNewActivity.class.getName();

    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    private String mToBeSignedMessage;
    /**
     * Sent as CurrentPage. It starts at 0 and goes up by one for each scroll-triggered load.
     * callAPI does not reset it; only onActivityResult sets it back to 0.
     */
    private int currentPageNumber = 0;
    /**
     * passFilterBy is sent as filterBy. Its default "OP,IP,ER" is restored by clearFilter, and the
     * filter dialog can replace it through onTimeLineNewWorkFilter.
     */
    private String passFilterBy = "OP,IP,ER", selectedYear = "", selectedTestName = "";
    private int selectedMonth = 0;
    /**
     * Range bounds in "dd-MM-yy" form, sent as StartDate and EndDate. onCreate, the three range
     * buttons, clearFilter and the filter dialog overwrite them.
     */
    private String passStartdate = "", passEnddate = "";
    /**
     * Set true only when the filter dialog applies a filter. While it is true, tapping the filter
     * image passes the current values back to the dialog as arguments. The range buttons and
     * clearFilter set it false.
     */
    private boolean fromFilter = false;
    /**
     * These values are only handed back to the filter dialog for display. The request body takes
     * department and doctor IDs from the dialog's static lists instead. passDeptId becomes null
     * when the dialog reports "-1".
     */
    private String passDeptId = null, passDeptName = "", passDrName = "", passDoctorId = null;
    private int passFilterSortBy = 1;
    /**
     * Starts as false, copied from loadingMoreLabWork. It is set true before a scroll-triggered
     * page request and recomputed by setAdapter as "every record is loaded". The network error and
     * offline paths reset it to false. While it is true, the scroll listener requests no further
     * page.
     */
    private Boolean loadingMoreTimeLine = loadingMoreLabWork;
    public static int passMonthType;
    /**
     * Taken from totalRecords in the response and compared with the loaded list size. The
     * comparison decides whether more pages exist.
     */
    private int timeLineTotalRecords;

    private Button last_3_months_btn, last_6_months_btn, last_12_months_btn;

    /**
     * List position of the opening notification, read from the "itemPosition" extra. onBackPressed
     * sets it as the "position" result extra.
     */
    private int notificationPosition;
    private final String from_where ="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.viewall_timeline_layout);
        {
            //get the current date
            Calendar calendar = Calendar.getInstance();
            // Calendar.add keeps the day of month but clamps it to the target month's length, so
            // running this on a 31st can give a start day of 28, 29 or 30. The two-digit "yy" year
            // pattern must match what the endpoint parses.
            SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
            //to get the date 3 months before the current date
            calendar.add(Calendar.MONTH, -3);
            //getting the date
            String yesterday = sdfs.format(calendar.getTime());
            passStartdate = "" + yesterday;

            //get the Current Date
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
            String date = sdf.format(cal.getTime());
            passEnddate = ("" + date);
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        myPreferences = new MyPreferences(this);
        // Cleared on entry so the prompt does not appear the first time this screen resumes. The
        // HomeWatcher listener below sets it true on a short or long Home press, so the next
        // onResume asks for the biometric check.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener()
        {
            @Override
            public void onHomePressed()
            {
                myPreferences.setKEEP_BIO_LOGIN(true);

            }

            @Override
            public void onHomeLongPressed()
            {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();
        rvTimeLine = findViewById(R.id.recyclerView_timeline);
        TextView tvViewAllTimelinePatientIP = findViewById(R.id.tvViewAllTimelinePatientOP);

        noTimeLineFound = findViewById(R.id.tv_no_timeline_found);

        filter_image = findViewById(R.id.filter_image);

        imgBack = findViewById(R.id.txtBack);

        no_appoitment_layout = findViewById(R.id.no_appoitment_layout);

        filter_image.setOnClickListener(this);
        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);
        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);

        imgBack.setOnClickListener(this);

        // Opened from a lab work notification, so the notification is marked read right away and
        // its list position is kept for onBackPressed.
        if (getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION", false))
        {
            notificationPosition = getIntent().getIntExtra("itemPosition", 0);
            callMarkReadLabWorkNotifications(getIntent().getIntExtra("notificationID", 0));
        }
        ImageView filter_image = findViewById(R.id.filter_image);

        // This view is the same one held in the filter_image field, so this listener replaces the
        // setOnClickListener(this) made earlier. The onClick switch has no case for this id
        // anyway.
        filter_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TimeLineFilterNewDialogFragment timeLineFilterDialogFragment = new TimeLineFilterNewDialogFragment();

                // Without an applied filter, the dialog opens with no arguments. The range buttons
                // therefore do not pre-fill it.
                if (fromFilter)
                {
                    Bundle extras = new Bundle();

                    extras.putString("fromDate", passStartdate);
                    extras.putString("toDate", passEnddate);
                    extras.putString("doctor_id", passDoctorId);
                    extras.putString("dept_id", passDeptId);
                    extras.putString("clinicname", passDeptName);
                    extras.putString("docNames", passDrName);
                    timeLineFilterDialogFragment.setArguments(extras);

                }

                timeLineFilterDialogFragment.show(getSupportFragmentManager(),
                        "Dialog");
            }
        });

        // First load uses the default last-three-months range, page 0 and the filter type
        // "OP,IP,ER".
        callAPI();
    }

    private void setToolbar()
    {
        // Back and WhatsApp get this activity as their listener, and home is hidden. Both then
        // reach the matching cases in onClick.
        TextView tvToolbarBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView imgWhatsApp = findViewById(R.id.iv_whatsappcontact);

        tvToolbarBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        imgWhatsApp.setVisibility(View.VISIBLE);

        tvToolbarBack.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
    }

    private void setAdapter()
    {
        StaticData.isProgressCancel();

        //checking showing adapter count and total records count
        loadingMoreTimeLine = patientTimelineModels.size() == timeLineTotalRecords;

        if (patientTimelineModels.isEmpty())
        {
            rvTimeLine.setVisibility(View.GONE);
            no_appoitment_layout.setVisibility(View.VISIBLE);
        } else
        {
            rvTimeLine.setVisibility(View.VISIBLE);
            no_appoitment_layout.setVisibility(View.GONE);
        }
        // The adapter holds the same list object that responses append to. After the first
        // response, a notify is enough to show new rows.
        if (timeLineAdapter != null)
        {
            timeLineAdapter.notifyDataSetChanged();
        } else
        {
            timeLineAdapter = new PatientTimeLineAdapter(this, patientTimelineModels, true);
            rvTimeLine.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvTimeLine.setLayoutManager(linearLayoutManager);
            rvTimeLine.setAdapter(timeLineAdapter);

            // Added only when the adapter is first created, so there is one listener however many
            // pages arrive.
            rvTimeLine.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolls can trigger a load. Upward scrolling and the layout
                    // pass with dy 0 never do.
                    if (dy > 0)
                    {
                        lastVisiblePositionTimeLine = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreTimeLine)
                        {
                            // For example, with 10 rows loaded and 25 total, the last fully
                            // visible index 9 equals 10 - 1 and 10 < 25, so page currentPageNumber
                            // + 1 is requested.
                            if (lastVisiblePositionTimeLine == patientTimelineModels.size() - 1
                                    && (patientTimelineModels.size() < timeLineTotalRecords))
                            {
                                currentPageNumber = currentPageNumber + 1;
                                // Raised before the request starts, so further scroll events
                                // during the call cannot send the same page twice.
                                loadingMoreTimeLine = true;
                                callGetLabWorkListAPI(currentPageNumber);
                            }

                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {

                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches clicks for views that were given this activity as their listener.
        switch (view.getId())
        {
            case R.id.txtBack:
                onBackPressed();
                break;
            case R.id.img_home: {
                Intent HomeScreenActivity = new Intent(this, PatientHomeScreenActivity.class);
                HomeScreenActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Written before leaving, so the pause state stored by onPause is replaced with
                // "Resume".
                myPreferences.setDashboardPaused("Resume");
                startActivity(HomeScreenActivity);
                break;
            }
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp)
                        , getResources().getString(R.string.cancel));

                break;

            case R.id.last_3_months_btn: {

                //get the current date
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                //to get the date 3 months before the current date
                calendar.add(Calendar.MONTH, -3);
                //getting the date
                String yesterday = sdfs.format(calendar.getTime());
                passStartdate = "" + yesterday;

                //get the Current Date
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                String date = sdf.format(cal.getTime());
                passEnddate = ("" + date);
                // Only the dates and fromFilter change here. Department and doctor IDs in the
                // dialog's static lists stay selected and are still sent with the new range.
                fromFilter = false;

                // Highlights the chosen range button with the filled style and returns the other
                // two to the outlined style.
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                // callAPI clears the shown list first, so the new range replaces rows rather than
                // appending to them.
                callAPI();

                break;
            }

            case R.id.last_6_months_btn: {

                //get the current date
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                //to get the date 6 months before the current date
                calendar.add(Calendar.MONTH, -6);
                //getting the date
                String yesterday = sdfs.format(calendar.getTime());
                passStartdate = "" + yesterday;

                //get the Current Date
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                String date = sdf.format(cal.getTime());
                passEnddate = ("" + date);
                fromFilter = false;

                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                callAPI();

                break;
            }

            case R.id.last_12_months_btn: {

                //get the current date
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                //to get the date 12 months before the current date
                calendar.add(Calendar.MONTH, -12);
                //getting the date
                String yesterday = sdfs.format(calendar.getTime());
                passStartdate = "" + yesterday;

                //get the Current Date
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                String date = sdf.format(cal.getTime());
                passEnddate = ("" + date);
                fromFilter = false;

                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                callAPI();

                break;
            }

            // Opens FilterActivity with request code 100. Its result is read in onActivityResult.
            case R.id.tvFilter:
                Intent filterActivity = new Intent(this, FilterActivity.class);
                myPreferences.setDashboardPaused("Resume");
                filterActivity.putExtra("yearsModel", (Serializable) YearModelsList);
                filterActivity.putExtra("filters", (Serializable) LabTestList);
                filterActivity.putExtra("selectedYear", selectedYear);
                filterActivity.putExtra("selectedMonth", selectedMonth);
                filterActivity.putExtra("selectedFilter", selectedTestName);
                filterActivity.putExtra("filterName", getResources().getString(R.string.test_name));
                filterActivity.putExtra("from", "patientLabWorkList");
                startActivityForResult(filterActivity, 100);
                break;
        }

    }

    /**
     * Builds the timeline filter request for one page and posts it. On success it appends the
     * rows, updates the total and calls setAdapter. Failures show a toast or a Volley error
     * message.
     */
    public void callGetLabWorkListAPI(int pagination) {

        if (Connectivity.isConnected(this)) {
            // Progress is cancelled in the success, empty-response and network-error branches, and
            // again inside setAdapter.
            StaticData.isProgressShow(this, getString(R.string.pleasewait));

            JSONObject json = null;
            try {
                json = new JSONObject();

                // With no login data or an empty MRNO, nothing is added, and an empty JSON object
                // is posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                {
                    json.put("MRNO", myPreferences.getUserloginData().getMrno());
                    json.put("CurrentPage", pagination);
                    // The sort order sent is always 1, whatever the filter dialog stored in
                    // passFilterSortBy.
                    passFilterSortBy = 1;
                    json.put("StartDate", passStartdate);
                    json.put("EndDate", passEnddate);
                    if (TimeLineFilterNewDialogFragment.listOfDeptId.size() > 0) {
                        // List.toString gives "[3, 7]", and the regex removes both brackets, so
                        // the endpoint receives "3, 7".
                        json.put("DepartmentIds", TimeLineFilterNewDialogFragment.listOfDeptId.toString().replaceAll("\\[|\\]", ""));
                    } else {
                        // In org.json, putting a null value removes the key. With no selection,
                        // DepartmentIds is left out of the body rather than sent as null.
                        // DoctorIds below works the same way.
                        json.put("DepartmentIds", null);
                    }
                    if (TimeLineFilterNewDialogFragment.listOfDoctorId.size() > 0) {
                        json.put("DoctorIds", TimeLineFilterNewDialogFragment.listOfDoctorId.toString().replaceAll("\\[|\\]", ""));
                    } else {
                        json.put("DoctorIds", null);
                    }
                    json.put("sortBy", passFilterSortBy);
                    json.put("filterBy", passFilterBy);
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            new VolleyClient(this)
                    .sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetPatientTimelineFilterResult", json,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!TextUtils.isEmpty(response.toString())) {
                                        JSONObject responceBodyJson = ResponseParser.getInstance()
                                                .ParseDataObject(response.toString());
                                        try {
                                            // Boolean.parseBoolean is true only for "true",
                                            // ignoring case. Any other status text takes the error
                                            // branches.
                                            if (Boolean.parseBoolean(responceBodyJson.getString("status"))) {
                                                JSONObject timelineFilterResult = responceBodyJson
                                                        .getJSONObject("timelineFilterResult");

                                                List<PatientTimelineModel> responsePatienModelList = ResponseParser
                                                        .getInstance().getPatienModelList(
                                                                timelineFilterResult
                                                                        .get("patientTimelineFilterResult").toString());
                                                // Pages accumulate here. A fresh query relies on
                                                // callAPI having cleared the list first.
                                                patientTimelineModels.addAll(responsePatienModelList);

                                                // When totalRecords is missing, the previous total
                                                // is kept, and paging keeps comparing against it.
                                                if (responceBodyJson.has("totalRecords"))
                                                    timeLineTotalRecords = Integer
                                                            .parseInt(responceBodyJson.getString("totalRecords"));

                                            } else if (responceBodyJson.has("statusMsg")) {
                                                StaticData.showToast(TimeLineNewActivity.this,
                                                        responceBodyJson.getString("statusMsg"));

                                            } else {
                                                StaticData.showToast(TimeLineNewActivity.this,
                                                        getResources().getString(R.string.something_went_wrong));
                                            }

                                            StaticData.isProgressCancel();
                                            // Runs for failed statuses as well, so the empty
                                            // layout and the paging flag reflect the current list.
                                            setAdapter();
                                        } catch (JSONException e) {
                                            Log.d(TAG, "error", e);
                                        }
                                    } else {
                                        StaticData.isProgressCancel();
                                        StaticData.showToast(TimeLineNewActivity.this,
                                                getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                            }, error -> {
                                StaticData.isProgressCancel();
                                // Reset so a later scroll to the end can retry the same page.
                                loadingMoreTimeLine = false;
                                StaticData.setErrorMessageFromVolley(this, error);
                            });
        } else
        {
            // No request is sent while offline, and the flag is reset so scrolling can try again
            // once connected.
            loadingMoreTimeLine = false;
            StaticData.showToast(this,
                    getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only laboratoryModels is cleared. The timeline list goes away with the activity.
        laboratoryModels.clear();
    }


    @Override
    public void onBackPressed()
    {
        // Stored before leaving in every branch.
        myPreferences.setDashboardPaused("Resume");
        finish();
        // There are three exits. Without the notification extra the screen just finishes. From an
        // FCM notification it opens the home screen with CLEAR_TOP. Otherwise it sets result code
        // 8 with the notification position.
        if(getIntent().getBooleanExtra("IS_FOR_LAB_WORK_NOTIFICATION",false))
        {
            if(getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE",false))
            {
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(8, intent);
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Marks a notification as read on the server. The response status is stored through
     * StaticData.setCheckReadNotification, and a Volley error stores false and shows the error.
     */
    private void callMarkReadLabWorkNotifications(int notificationID)
    {
        APICommunicator.getInstance().callMarkReadApi(this, notificationID, response
                        -> {
                    JSONObject responceBodyJson = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try
                    {
                        StaticData.setCheckReadNotification(responceBodyJson.getBoolean("status"));
                    }
                    catch(JSONException ex)
                    {
                        Log.e(TAG,"JSONException",ex);
                    }
                 }
                , error -> {
                    StaticData.setCheckReadNotification(false);
                    StaticData.setErrorMessageFromVolley(this,error);
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode is not checked, so any OK result carrying data stores the chosen year, test
        // name and month. It then requests page 0.
        if (resultCode == RESULT_OK && data != null)
        {
            selectedYear = data.getStringExtra("newYear");
            selectedTestName = data.getStringExtra("selectedFilter");
            selectedMonth = data.getIntExtra("newMonth", 0);
            currentPageNumber = 0;
            laboratoryModels.clear();
            callGetLabWorkListAPI(currentPageNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void callAPI()
    {
        // Both lists are emptied before the request. The notify that follows keeps the
        // RecyclerView from holding positions for rows that no longer exist.
        department.clear();
        patientTimelineModels.clear();

        if (timeLineAdapter != null)
        {
            timeLineAdapter.notifyDataSetChanged();
        }
        // Uses the current page number as it stands. The range buttons and the filter callback do
        // not reset it.
        callGetLabWorkListAPI(currentPageNumber);
    }
    public void clearFilter()
    {

        // Department IDs are not cleared here. When the dialog clears its filter,
        // onTimeLineNewWorkFilter empties them before calling this method.
        TimeLineFilterNewDialogFragment.listOfDoctorId.clear();
        TimeLineFilterNewDialogFragment.listOfDoctorId.clear();

        //get the current date
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        //to get the date 3 months before the current date
        calendar.add(Calendar.MONTH, -3);
        //getting the date
        String yesterday = sdfs.format(calendar.getTime());
        passStartdate = "" + yesterday;

        //get the Current Date
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        String date = sdf.format(cal.getTime());
        passEnddate = ("" + date);
        // Returns to the same state as onCreate: last three months, all three visit types, and the
        // dialog opening blank.
        fromFilter = false;
        passFilterBy = "OP,IP,ER";
        doctorIds = 0;

        last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
        last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
        last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
        last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
        last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

        // Reloads with the reset values and the cleared static lists.
        callAPI();
    }

    @Override
    public void onTimeLineNewWorkFilter(String frmDate, String toDate, String deptID, String clinicname, String doctorIDs, String docNames, String passFilterBy, int passFilterSortBy, boolean fromFilter)
    {
        // Called by the filter dialog. An applied filter stores its values and reloads. A cleared
        // filter empties all shared selection lists, including TimeLineDialogFragment.listOfDrId,
        // and then resets through clearFilter.
        if (fromFilter)
        {
            passStartdate = frmDate;
            passEnddate = toDate;
            passDeptName = clinicname;
            // "-1" marks that no department was chosen, so passDeptId becomes null rather than
            // that text.
            if (deptID.equals("-1"))
            {
                passDeptId = null;
            } else
            {
                passDeptId = deptID;
            }
            passDoctorId = doctorIDs;
            passDrName = docNames;
            this.passFilterSortBy = passFilterSortBy;
            this.passFilterBy = passFilterBy;
            this.fromFilter = fromFilter;

            callAPI();
        } else
        {
            TimeLineFilterNewDialogFragment.listOfDoctorNames.clear();
            TimeLineFilterNewDialogFragment.listOfNames.clear();
            TimeLineDialogFragment.listOfDrId.clear();
            TimeLineFilterNewDialogFragment.listOfDeptId.clear();

            clearFilter();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Writes only when the stored value differs, which saves a preference write on repeated
        // pauses.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
        {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The prompt needs three things: the flag set by a Home press, a stored biometric
        // preference of exactly "True", and API 23+ with fingerprint hardware that has at least
        // one enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN())
        {
            if (myPreferences.getBioMetic().equals("True"))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fth = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fth != null && fth.isHardwareDetected() && fth.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared after the prompt is shown, so it appears once per Home press and
                        // not on every resume.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }

    }

    /**
     * Runs only when strong biometrics are usable, and shows a toast otherwise. Each call
     * generates a new key pair, builds the text to sign, and opens the prompt with a signature for
     * that key. Any keystore failure is rethrown as a RuntimeException.
     */
    private void showBioMetric()
    {

        if (canAuthenticateWithStrongBiometrics())
        {
            Signature signature;
            try
            {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                // The text to sign is the URL-safe Base64 public key, then KEY_NAME, then a fixed
                // suffix, joined by colons. onAuthenticationSucceeded signs this exact text.
                mToBeSignedMessage = Base64.encodeToString(
                        keyPair.getPublic().getEncoded(), Base64.URL_SAFE             /* flags */)
                        + ":"                                           /* separator */
                        + KEY_NAME                                      /* key name */
                        + ":"                                           /* separator */
                        + "12345";                                      /* transaction ID */
                signature = initSignature(KEY_NAME);
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }

            // This local signature differs from the field of the same name, which is set only
            // after a successful authentication.
            showBiometricPrompt(signature);
        } else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new prompt each time and starts authentication bound to the given signature. Its
     * callbacks go to getAuthenticationCallback.
     */
    public void showBiometricPrompt(Signature signature)
    {
        BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), callback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // A null signature means initSignature found no key under the alias. In that case no
        // prompt is shown and the screen stays as it is.
        if (null != signature) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor()
    {
        // A new executor is created on each call, and the prompt callbacks run on it.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics()
    {
        // Requires Class 3 (strong) biometrics, which BiometricPrompt needs when authentication is
        // bound to a CryptoObject.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC signing key in the Android Keystore under keyName, replacing any key
     * under that alias. Because user authentication is required, the private key can sign only
     * after the biometric prompt succeeds.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByEnrollment) throws Exception {

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // This is reached only on API 24+, so the builder has already been built by the API 23
        // branch. With true, enrolling a new biometric makes the key unusable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
        }
        // Below API 23 no spec is applied, and the generator uses its default parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            keyPairGenerator.initialize(builder.build());

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a SHA256withECDSA signer started with the stored private key, or null when the alias
     * is missing. The algorithm matches the DIGEST_SHA256 allowed in generateKeyPair.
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
     * Reads the pair stored under keyName from the Android Keystore, taking the public key from
     * its certificate. Returns null when the alias is absent.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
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
            // Error codes other than cancel, negative button and lockout are only passed to super.
            // The prompt then closes, and this screen stays open.
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // Cancelling does not dismiss the flow: showBioMetric builds a fresh key and shows
                // another prompt. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Called when user cancels the prompt
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The signature arrives through the CryptoObject passed to authenticate. Its
                // presence confirms the key was unlocked by this authentication.
                if (result.getCryptoObject() != null &&
                        result.getCryptoObject().getSignature() != null)
                {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset, and the signer then hashes
                        // the message with SHA-256.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE );

                        // A successful signature keeps the stored biometric preference at "True",
                        // so the check can run again after the next Home press.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked and ends the app.
                        throw new RuntimeException(e);
                    }
                } else
                    {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT)
                            .show();
                        // Without a CryptoObject, biometric login is switched off in preferences
                        // and this screen closes.
                        myPreferences.setBioMetric("False");
                        finish();
                    }
            }

            @Override
            public void onAuthenticationFailed() {
                // A biometric that does not match lands here. The prompt stays open for another
                // attempt, and nothing else changes.
                super.onAuthenticationFailed();
            }
        };
    }

}
