/*
 * Shows the signed-in patient's radiology list, with paging and filters for date range and
 * department, and can instead show the history for one service. onCreate sets a three-month window
 * and then either calls the history endpoint at once, or first loads the year and test-name filter
 * options, whose callback then asks for the first list page. Each page response is appended to
 * radiologyModels and passed to setAdapter. setAdapter builds the adapter and scroll listener
 * once, and the listener requests further pages. The fields MRNO, StartDate, EndDate and
 * DepartmentIds are set by the range buttons, the filter dialog callback, clearFilter and
 * onActivityResult, and callGetRadiologyAPI reads them. When a home-key press was recorded,
 * onResume shows a biometric prompt that signs a message with a freshly generated keystore EC key.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.RadiologyAdepter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.RadioFilterDialogFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.RadioFilterInterface;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.TimelineYearModel;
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
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllRadiologyActivity extends AppCompatActivity implements View.OnClickListener,
        OnItemClickListner, RadioFilterInterface {
    private final String TAG = ViewAllRadiologyActivity.class.getName();
    /**
     * Built in showBioMetric from the Base64 public key, KEY_NAME and a fixed suffix, joined by
     * colons. The success callback signs its bytes, so it is null until showBioMetric has run
     * once.
     */
    private String mToBeSignedMessage;
    private Toolbar toolbar;
    private TextView txtBack;
    private RecyclerView rvRadiology;

    /**
     * Final and only changed in place, so the list handed to the adapter the first time setAdapter
     * runs is the same list that later pages are added to and that callAPI and onActivityResult
     * clear.
     */
    private final List<RadiologyModel> radiologyModels = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private RadiologyAdepter radiologyAdepter;
    private LinearLayout linNoRadiologyFound;
    private MyPreferences myPreferences;
    // Fingerprint
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Assigned only in the authentication success callback; showBioMetric keeps its own local
     * Signature for the prompt.
     */
    private Signature signature;
    private final String selectedYear = "", selectedTestName = "";
    private final int selectedMonth = 0;
    /**
     * Gate for the scroll listener. It is true while a page request is in flight and also once
     * every record is loaded, as set in setAdapter. It turns false again through undoPageRequest,
     * or when a response leaves records still to fetch.
     */
    private Boolean loadingMoreRadiology = false;
    /**
     * currentPageNumber starts at 0 and is sent as CurrentPage. radiologyTotalRecords comes from
     * the server's totalRecords and stays 0 until a response carries it. serviceID comes from the
     * intent and is used only in history mode.
     */
    private int lastVisiblePositionRadiology, currentPageNumber = 0, radiologyTotalRecords, serviceID = 0;
    /**
     * Copied from the FOR_HISTORY extra; it picks the last flag passed to the adapter.
     */
    private boolean isHistory = false;
    /**
     * Sent back under the "position" extra when the screen was opened from an in-app notification.
     */
    private int notificationPosition;
    /**
     * Replaced wholesale by the filter-options response when its status is true.
     */
    private List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private List<String> LabTestList = new ArrayList<>();
    private AppCompatButton last_3_months_btn, last_6_months_btn, last_12_months_btn;
    /**
     * Dates as dd-MM-yy. passStartdate is the earlier bound and passEnddate the later one. They
     * also prefill the filter dialog while fromFilter is true.
     */
    private String passStartdate = "", passEnddate = "";
    /**
     * True only after the dialog applied a filter; every range button sets it back to false, so
     * the dialog then opens without prefilled values.
     */
    private boolean fromFilter = false;
    /**
     * Null when the dialog reports "-1", otherwise the chosen code.
     */
    private String passDeptId = null;
    private String passDeptName = "";
    private FirebaseAnalytics firebaseAnalytics;
    private AppCompatImageView ac_iv_notification;
    private final String from_where = "";
    /**
     * Query state for callGetRadiologyAPI. StartDate holds the later date and EndDate the earlier
     * one. The request writes EndDate under the "StartDate" key and StartDate under "EndDate", so
     * the server receives the earlier date as its start.
     */
    String MRNO, StartDate, EndDate, DepartmentIds;
    /**
     * A fixed alias, so each process signs with the same keystore entry. showBioMetric regenerates
     * the pair under this alias on every prompt.
     */
    private static final String KEY_NAME = ViewAllRadiologyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets up is in place before the layout is
        // inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.fragment_radiologynew);
        myPreferences = new MyPreferences(this);
        // Cleared on entry. Only the home-key callbacks below set it again, and onResume reads it
        // to decide whether to show the biometric prompt.
        myPreferences.setKEEP_BIO_LOGIN(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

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
        // Watching starts here, and nothing in this class stops it.
        mHomeWatcher.startWatch();

        txtBack = findViewById(R.id.txtBack);
        ac_iv_notification = findViewById(R.id.ac_iv_notification);
        ac_iv_notification.setVisibility(View.VISIBLE);
        // Replaces the listener that setToolbar put on this same view. A tap therefore opens the
        // home screen on top and leaves this activity in the back stack, instead of reaching the
        // txtBack case in onClick.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ViewAllRadiologyActivity.this, PatientHomeScreenActivity.class));
            }
        });
        rvRadiology = findViewById(R.id.rvRadiology);

        linNoRadiologyFound = findViewById(R.id.no_appoitment_layout);

        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);
        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);

        // Default window: passStartdate is today minus three months and passEnddate is today, both
        // formatted with English month digits so the output does not depend on the device locale.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        calendar.add(Calendar.MONTH, -3);
        passStartdate = "" + simpleDateFormat.format(calendar.getTime());
        Calendar calendar_ = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        passEnddate = "" + simpleDateFormat_.format(calendar_.getTime());
        MRNO = myPreferences.getUserloginData().getMrno();
        // Stored crosswise (StartDate is the later date). callGetRadiologyAPI swaps them back when
        // it builds the request.
        StartDate = passEnddate;
        EndDate = passStartdate;
        DepartmentIds = "";

        ImageView filter_image = findViewById(R.id.filter_image);
        filter_image.setOnClickListener(this);
        // History mode skips the filter-options call and loads page 0 of the service history
        // directly.
        if (getIntent().getBooleanExtra("FOR_HISTORY", false)) {

            try {
                // Obtain the FirebaseAnalytics instance.
                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("radiology_report_view", bundle);
            } catch (Exception e) {
                Log.e("FirebaseAnalytics", e.toString());
            }
            isHistory = getIntent().getBooleanExtra("FOR_HISTORY", false);
            serviceID = getIntent().getIntExtra("ServiceID", 0);
            // currentPageNumber is still 0 here, so this is always the first page.
            callGetRadiologyHistoryAPI(currentPageNumber, serviceID);
        } else {
            // The first list page is requested from inside this call once the filter options have
            // loaded or failed, not right here.
            callGetRadiologyYearMonth();
            if (getIntent().getBooleanExtra("IS_FOR_RADIOLOGY_NOTIFICATION", false)) {
                notificationPosition = getIntent().getIntExtra("itemPosition", 0);
                // Runs alongside the list load; its result only updates StaticData and does not
                // affect this screen.
                callMarkReadNotificationAPi(getIntent().getIntExtra("notificationID", 0));
            }
        }
    }

    private void setToolbar() {
        TextView tvBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);

        tvBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        // The home icon is hidden. The back text and the contact icon are routed to onClick,
        // although onCreate replaces the back text's listener afterwards.
        iv_whatsappcontact.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
    }

    private void setAdapter() {
        // Doubles as an end-of-data flag. For example, 20 of 45 loaded gives false, so more pages
        // can load, while 45 of 45 gives true and the listener stops. An empty list with
        // totalRecords still 0 also gives true.
        loadingMoreRadiology = (radiologyModels.size() == radiologyTotalRecords);
        // Setting visibility on every call covers both the first load and a reload that returns
        // nothing.
        if (radiologyModels.isEmpty()) {
            rvRadiology.setVisibility(View.GONE);
            linNoRadiologyFound.setVisibility(View.VISIBLE);
        } else {
            rvRadiology.setVisibility(View.VISIBLE);
            linNoRadiologyFound.setVisibility(View.GONE);
        }
        // The adapter, layout manager and scroll listener are created only on the first call.
        // Later calls just refresh, so the listener is never added twice.
        if (radiologyAdepter != null) {
            radiologyAdepter.notifyDataSetChanged();
        } else {
            // The third flag is true in both branches; only the last one follows isHistory.
            if (isHistory) {
                radiologyAdepter = new RadiologyAdepter(
                        this, radiologyModels, true, true
                );
            } else {
                radiologyAdepter = new RadiologyAdepter(
                        this, radiologyModels, true, false
                );
            }

            radiologyAdepter.setClickListener(this);

            rvRadiology.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvRadiology.setLayoutManager(linearLayoutManager);
            rvRadiology.setAdapter(radiologyAdepter);

            rvRadiology.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls can trigger a load; upward scrolls and layout passes
                    // with dy 0 are ignored.
                    if (dy > 0) {
                        lastVisiblePositionRadiology = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreRadiology) {
                            // Load only when the last fully visible row is the last loaded row and
                            // the server reported more. For example, with 20 rows of 45, row index
                            // 19 coming fully into view requests page 1.
                            if ((lastVisiblePositionRadiology == radiologyModels.size() - 1)
                                    && (radiologyModels.size() < radiologyTotalRecords)) {
                                // The page counter moves forward before the request.
                                // undoPageRequest moves it back if the request fails or its JSON
                                // cannot be read.
                                currentPageNumber++;
                                loadingMoreRadiology = true;
                                // Reads the intent extra again instead of isHistory; both come
                                // from the same FOR_HISTORY value.
                                if (getIntent().getBooleanExtra("FOR_HISTORY", false)) {
                                    callGetRadiologyHistoryAPI(currentPageNumber, serviceID);
                                } else {
                                    callGetRadiologyAPI(currentPageNumber);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });
        }
    }

    @Override
    public void OnItemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_image:
                RadioFilterDialogFragment dashboardDialogFragment = new RadioFilterDialogFragment();
                // The dialog is prefilled with the last applied dates and clinic name only after a
                // dialog filter; after a range button it opens empty.
                if (fromFilter) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromDate", passStartdate);
                    bundle.putString("toDate", passEnddate);
                    bundle.putString("clinicname", passDeptName);
                    dashboardDialogFragment.setArguments(bundle);
                }
                dashboardDialogFragment.show(getSupportFragmentManager(), "Dialog");
                break;
            // Each range button recomputes its window from today, clears fromFilter, highlights
            // itself, greys the other two and reloads from page 0 through callAPI. MRNO and
            // DepartmentIds keep their current values.
            case R.id.last_12_months_btn:
                Calendar calendar3 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                calendar3.add(Calendar.MONTH, -12);
                passStartdate = "" + simpleDateFormat3.format(calendar3.getTime());
                Calendar calendar1_ = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat1_ = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                passEnddate = "" + simpleDateFormat1_.format(calendar1_.getTime());
                fromFilter = false;
                StartDate = passEnddate;
                EndDate = passStartdate;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            // Same steps as the 12-month case, with a six-month window.
            case R.id.last_6_months_btn:
                Calendar calendar2 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                calendar2.add(Calendar.MONTH, -6);
                passStartdate = "" + simpleDateFormat2.format(calendar2.getTime());
                Calendar calendar1_1 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat1_1 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                passEnddate = "" + simpleDateFormat1_1.format(calendar1_1.getTime());
                StartDate = passEnddate;
                EndDate = passStartdate;
                fromFilter = false;
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            // Same steps again with a three-month window, which matches the onCreate and
            // clearFilter defaults.
            case R.id.last_3_months_btn:
                Calendar calendar1 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                calendar1.add(Calendar.MONTH, -3);
                passStartdate = "" + simpleDateFormat.format(calendar1.getTime());
                Calendar calendar1_2 = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat1_2 = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
                passEnddate = "" + simpleDateFormat1_2.format(calendar1_2.getTime());
                fromFilter = false;
                StartDate = passEnddate;
                EndDate = passStartdate;
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            case R.id.txtBack:
                // finish only schedules the close, so the preference write and startActivity below
                // still run.
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ViewAllRadiologyActivity.this, PatientHomeScreenActivity.class));
                break;
            case R.id.iv_whatsappcontact:
                // The four strings are the title, message and two button labels for the dialog
                // that StaticData builds.
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;

        }
    }

    private void callAPI() {
        // Responses append to the list, so it is cleared first; otherwise the new range's rows
        // would follow the old ones.
        radiologyModels.clear();
        // A new filter starts again from the first page
        currentPageNumber = 0;
        callGetRadiologyAPI(currentPageNumber);
    }

    public void callGetRadiologyYearMonth() {
        if (Connectivity.isConnected(this)) {
            // If the login data or its MRNO is missing, the body goes out as an empty JSON object.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null &&
                        !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this,
                    "/api/Radiology/Mob_RadiologyFilter",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!TextUtils.isEmpty(response.toString())) {
                                JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                                try {
                                    // status arrives as a string and is read with parseBoolean, so
                                    // any value other than "true" (ignoring case) leaves the
                                    // filter lists as they were.
                                    if (Boolean.parseBoolean(responseObject.getString("status"))) {
                                        YearModelsList = ResponseParser.getInstance().getYearMonthFilter(responseObject.get("year").toString());
                                        LabTestList = ResponseParser.getInstance().getFilterList(responseObject.get("testName").toString());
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
                            // Reached on every response that gets this far. Together with the
                            // error handler and the no-connection branch, this means the first
                            // list page is requested in every outcome.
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
     * The CurrentPage sent comes from the field, not from this parameter that shadows it. Every
     * caller passes the field's own value, so the two match.
     */
    private void callGetRadiologyAPI(int currentPageNumber) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null &&
                        !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    // Sends the MRNO field, which onActivityResult can replace, not the logged-in
                    // value tested just above.
                    jsonObject.put("MRNO", MRNO);
                    jsonObject.put("StartDate", EndDate);
                    jsonObject.put("EndDate", StartDate);
                    jsonObject.put("DepartmentIds", DepartmentIds);
                    // Page numbers start at 0: the first request sends 0, and each
                    // scroll-triggered load adds one.
                    jsonObject.put("CurrentPage", ViewAllRadiologyActivity.this.currentPageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this,
                    "/api/RAdiology/Mob_GetRadiologyList_V2",
                    jsonObject, response -> {
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                // On a true status the page is appended, so earlier pages stay in
                                // place.
                                if (Boolean.parseBoolean(responseObject.getString("status"))) {
                                    List<RadiologyModel> radiologyModels_ =
                                            ResponseParser.getInstance().getRadiologyList(responseObject.get("radiologyList").toString());
                                    radiologyModels.addAll(radiologyModels_);
                                    // The count changes only when the key is present; otherwise
                                    // the previous total keeps driving the paging checks.
                                    if (responseObject.has("totalRecords")) {
                                        radiologyTotalRecords = Integer.parseInt(responseObject.getString("totalRecords"));
                                    }
                                } else {
                                    // When statusMsg is present, no toast is shown here, unlike
                                    // the history call, which shows that message.
                                    if (!responseObject.has("statusMsg")) {
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                StaticData.isProgressCancel();
                                // Runs for a false status too, so the empty-state view appears
                                // when nothing has been loaded.
                                setAdapter();
                            } catch (JSONException e) {
                                // A parse failure skips setAdapter and gives the page number back,
                                // so the same page can be requested again.
                                Log.d(TAG, "error", e);
                                undoPageRequest();
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    }, error -> {
                // On a network error the progress is hidden, the page is given back, and
                // StaticData reports the error.
                StaticData.isProgressCancel();
                undoPageRequest();
                StaticData.setErrorMessageFromVolley(this, error);
            });

        } else {
            // Without a connection no request is made, and the page counter and loading flag stay
            // as the caller left them.
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Gives back a next page that could not be loaded, so the next scroll asks for it again.
     */
    private void undoPageRequest() {
        // Never goes below 0. For example, if page 2 fails, the counter returns to 1 and the flag
        // clears, so the next scroll to the end asks for page 2 again.
        if (currentPageNumber > 0) {
            currentPageNumber--;
        }
        loadingMoreRadiology = false;
    }

    /**
     * Same flow as callGetRadiologyAPI, but keyed by ServiceId and reading radiologyHistoryList.
     * Here the parameter is what gets sent as CurrentPage.
     */
    private void callGetRadiologyHistoryAPI(int currentPageNumber, int serviceID) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null &&
                        !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    // Always the logged-in MRNO, never the MRNO field that onActivityResult can
                    // change.
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("ServiceId", serviceID);
                    jsonObject.put("CurrentPage", currentPageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this,
                    "/api/radiology/Mob_GetRadiologyHistory",
                    jsonObject, response -> {
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                if (Boolean.parseBoolean(responseObject.getString("status"))) {
                                    List<RadiologyModel> radiologyModels_ =
                                            ResponseParser.getInstance().getRadiologyList(responseObject.get("radiologyHistoryList").toString());
                                    radiologyModels.addAll(radiologyModels_);
                                    if (responseObject.has("totalRecords")) {
                                        radiologyTotalRecords = Integer.parseInt(responseObject.getString("totalRecords"));
                                    }
                                } else {
                                    // A false status shows the server's statusMsg when there is
                                    // one, and a generic message otherwise.
                                    if (responseObject.has("statusMsg")) {
                                        StaticData.showToast(this, responseObject.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                StaticData.isProgressCancel();
                                setAdapter();
                            } catch (JSONException e) {
                                Log.d(TAG, "error", e);
                                undoPageRequest();
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    }, error -> {
                StaticData.isProgressCancel();
                undoPageRequest();
                StaticData.setErrorMessageFromVolley(this, error);
            });

        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void callMarkReadNotificationAPi(int notificationId) {
        // Stores the server's boolean status on a response and false on a network error. A
        // response without a boolean status only logs the exception.
        APICommunicator.getInstance().callMarkReadApi(this, notificationId, response -> {
            final JSONObject responseObject =
                    ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(responseObject.getBoolean("status"));

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(this, error);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result with data replaces all four query fields, MRNO included; an extra that is
        // missing sets its field to null. The list then reloads from page 0.
        if (resultCode == RESULT_OK && data != null) {
            MRNO = data.getStringExtra("MRNO");
            StartDate = data.getStringExtra("StartDate");
            EndDate = data.getStringExtra("EndDate");
            DepartmentIds = data.getStringExtra("DepartmentIds");

            currentPageNumber = 0;
            radiologyModels.clear();
            callGetRadiologyAPI(currentPageNumber);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // There are three exits. With both notification extras set, the home screen is started
        // with CLEAR_TOP. With only IS_FOR_RADIOLOGY_NOTIFICATION, result code 9 is set with the
        // item position. Otherwise the screen just finishes.
        myPreferences.setDashboardPaused("Resume");
        this.finish();
        if (getIntent().getBooleanExtra("IS_FOR_RADIOLOGY_NOTIFICATION", false)) {
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(9, intent);
                finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onLabworkFilter(String fromDate, String toDate, String specialitycode, String clinicname, boolean isapply) {
        // A false isapply means the dialog was cleared, and everything goes back to the defaults
        // through clearFilter.
        if (isapply) {
            // The dates are stored twice: as given, for the dialog prefill, and crosswise in
            // StartDate and EndDate for the request, as in onCreate.
            passStartdate = fromDate;
            passEnddate = toDate;
            StartDate = toDate;
            EndDate = fromDate;
            passDeptName = clinicname;
            // "-1" clears passDeptId but is still sent as DepartmentIds, because that field takes
            // specialitycode unchanged.
            if (specialitycode.equals("-1")) {
                passDeptId = null;
            } else {
                passDeptId = specialitycode;
            }
            DepartmentIds = specialitycode;
            fromFilter = isapply;
            int orientation = LinearLayoutManager.HORIZONTAL;
            boolean reverseLayout = false;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, orientation, reverseLayout);
            // Reloads from page 0 with the new MRNO-less changes; MRNO itself is left as it was.
            callAPI();
        } else {
            clearFilter();
        }
    }

    /**
     * Restores the onCreate state: the last three months, the logged-in MRNO, no departments and
     * the three-month button highlighted. It then reloads. fromFilter and passDeptName are not
     * changed here.
     */
    private void clearFilter() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        calendar.add(Calendar.MONTH, -3);
        passStartdate = "" + simpleDateFormat.format(calendar.getTime());
        Calendar calendar_ = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        passEnddate = "" + simpleDateFormat_.format(calendar_.getTime());
        MRNO = myPreferences.getUserloginData().getMrno();
        StartDate = passEnddate;
        EndDate = passStartdate;
        DepartmentIds = "";
        last_3_months_btn.setBackground(ContextCompat.getDrawable(ViewAllRadiologyActivity.this, R.drawable.blue_filter_filled_bg));
        last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
        last_6_months_btn.setBackground(ContextCompat.getDrawable(ViewAllRadiologyActivity.this, R.drawable.white_filter_bg));
        last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        last_12_months_btn.setBackground(ContextCompat.getDrawable(ViewAllRadiologyActivity.this, R.drawable.white_filter_bg));
        last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        callAPI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The marker is written only when it differs, so repeated pauses do not rewrite the
        // preference. The back paths set it to "Resume" before leaving.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt shows only when a home-key press set KEEP_BIO_LOGIN during this visit, the
        // biometric preference holds "True" and the device runs API 23 or later.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Cleared only when the prompt was shown. Without fingerprint hardware or enrolled
                // fingerprints, the flag stays set and the check runs again on the next resume.
                myPreferences.setKEEP_BIO_LOGIN(false);
            }
        }
    }

    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // A new key pair is generated under KEY_NAME each time. initSignature then reads
                // that alias back from the keystore, so it must run after generation.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();

                final byte[] publicKeyFromPrivateKey = publicKey.getEncoded();
                final String publicKeyStringEncoded =
                        Base64.encodeToString(publicKeyFromPrivateKey, Base64.URL_SAFE);
                // The message is the URL-safe Base64 public key, the alias and a fixed suffix,
                // joined by colons. The success callback signs exactly these bytes.
                mToBeSignedMessage =
                        publicKeyStringEncoded + ":"
                                + KEY_NAME + ":"
                                + "12345";

                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or algorithm failure is rethrown unchecked, so the prompt is not
                // shown.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            // Shown when strong biometrics cannot be used, for example with no hardware or nothing
            // enrolled.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        // The negative button text is a single space, because the builder rejects an empty
        // negative text when device credentials are not allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification").setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // A null signature means the alias was missing, and then no prompt is shown.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo,
                    new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(ViewAllRadiologyActivity.this);
        // Only BIOMETRIC_STRONG is checked, because the key below needs authentication for each
        // use and must be unlocked through a CryptoObject.
        final int resultCode = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return resultCode == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC secp256r1 signing key that can only be used after user authentication. On API
     * 24 and later, enrolling a new biometric invalidates it when the flag is true. Below API 23
     * the generator is used without any spec.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512).setUserAuthenticationRequired(true);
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
            // SHA256withECDSA matches the SHA-256 digest allowed for the key. initSign succeeds
            // now, but sign needs the prompt to unlock the key first.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        // The Android keystore must be loaded with a null parameter before aliases can be queried.
        // A missing alias returns null, which initSignature passes on.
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
                // For a cancel or the negative button a whole new key and prompt are built through
                // showBioMetric. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Other error codes, such as timeouts or a missing enrollment, leave the screen
                // open without another prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                // The prompt hands back the same Signature, now unlocked by authentication, so
                // update and sign only succeed here.
                if (result.getCryptoObject() != null
                        && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform's default charset; the message itself is
                        // ASCII Base64 text plus the alias and suffix.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // A successful signature keeps biometric login enabled for the next
                        // onResume check.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    // Without a crypto object the biometric preference is turned off and the
                    // screen closes, so later resumes do not prompt.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a biometric that is not recognised. The prompt stays open for another
                // try, and nothing changes here.
                super.onAuthenticationFailed();
            }
        };
    }
}
