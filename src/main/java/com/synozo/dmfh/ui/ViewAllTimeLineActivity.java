/*
 * Shows a patient's timeline entries, fetched page by page from the server and narrowed by a date
 * window, department and doctor choices, sort order and filter text. On start it asks for
 * year/month filter options and the department list, then always loads page zero of the filtered
 * list, whether that first call succeeds, fails or is skipped offline. The range buttons, the
 * filter dialog callback and the activity result each rewrite the shared filter fields and start a
 * new fetch. Further pages load from a scroll listener that compares loaded rows with the server's
 * total. When the app comes back from the Home key and biometric login is switched on, the screen
 * shows a fingerprint prompt backed by an Android Keystore signing key.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.PatientTimeLineAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.TimeLineFilterDeptAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.LabFilterDialogFragment;
import com.synozo.dmfh.fragments.TimeLineDialogFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.TimeLineDrFilterInterface;
import com.synozo.dmfh.interfaces.TimeLineFilterInterface;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.TimelineOverViewModel;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.yarhelthcare.cardstack.utils.Units;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter dialog reports an applied or cleared filter through onTimeLineFilter. The three range
 * buttons, the filter icon and the back text all send their clicks to the single onClick below.
 */
public class ViewAllTimeLineActivity extends AppCompatActivity implements View.OnClickListener,
    TimeLineFilterInterface, TimeLineDrFilterInterface {

  String strgetCliniId = null;
  String strselectedDoctorId = null;

  private final String TAG = ViewAllTimeLineActivity.class.getName();
  private RecyclerView rvTimeLine;
  private TextView noTimeLineFound;
  /**
   * This is the row count the server reports for the current query, and paging compares it with
   * the rows loaded so far. If a response lacks totalRecords, the previous value stays.
   */
  private int timeLineTotalRecords;
  /**
   * This flag blocks the scroll listener from asking for another page. It is true while a page
   * request is in flight, and it stays true once every reported row is loaded.
   */
  private Boolean loadingMoreTimeLine = false;
  /**
   * This is the zero-based page sent as CurrentPage. The scroll listener raises it, a failed later
   * page lowers it again, and only onActivityResult sets it back to 0.
   */
  private int currentPageNumber = 0;
  private int lastVisiblePositionTimeLine;
  private int selectedMonth = 0;
  private String selectedYear = "";
  private String selectedDepartment = "";

  /**
   * The same list instance is handed to the adapter, so it is only cleared or appended to and
   * never replaced.
   */
  private final List<PatientTimelineModel> patientTimelineModels = new ArrayList<>();
  /**
   * Both lists are filled by the year/month call. callAPI also empties department.
   */
  private List<TimelineYearModel> timelineYearModels = new ArrayList<>();
  private List<String> department = new ArrayList<>();
  private PatientTimeLineAdapter timeLineAdapter;
  private LinearLayoutManager linearLayoutManager;


  private AppCompatButton last_3_months_btn;
  private AppCompatButton last_6_months_btn;
  private TextView tvFilter;
  private AppCompatButton last_12_months_btn;


  /**
   * These hold the date window as "dd-MM-yy" strings sent as StartDate and EndDate. By default the
   * window runs from six months back to today.
   */
  private String passStartdate = "";
  private String passEnddate = "";
  /**
   * This is true once the dialog has applied a filter. The filter icon then passes the current
   * choices back into the dialog, and the range buttons and clearFilter set it false.
   */
  private boolean fromFilter = false;
  /**
   * sortBy defaults to 1. While passFilterBy is null, putting it into the request body drops the
   * filterBy key, because Android's JSONObject removes a key when it is put with a null value.
   */
  private int passFilterSortBy = 1;
  private String passFilterBy = null;
  private String passDeptId = null;
  private String passDeptName = "";
  private TimeLineFilterDeptAdapter timeLineFilterDeptAdapter;
  private TextView imgBack;
  private MyPreferences myPreferences;
  /**
   * Both are set from the activity result or the filter callback. Only doctorIds is written into a
   * request.
   */
  private int DepartmentIds;
  private int doctorIds;
  /**
   * This is the biometric state. KEY_NAME, the class name, is the Keystore alias, and
   * mToBeSignedMessage is built before the prompt and signed once it succeeds.
   */
  private Signature signature;
  private BiometricPrompt.PromptInfo promptInfo;
  private BiometricPrompt mBiometricPrompt;
  private static final String KEY_NAME = ViewAllTimeLineActivity.class.getName();
  private String mToBeSignedMessage;
  /**
   * The success callback compares this with "Setting" to decide whether to close the screen.
   */
  private String from_where = "";


  /**
   * Setting KEEP_BIO_LOGIN false here keeps the first onResume from prompting. The Home watcher
   * sets it true, so coming back from the launcher triggers the prompt in onResume.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StaticData.setForceFullyLanguage(this);

    setContentView(R.layout.viewall_timeline_layout);



    Toolbar mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);

    myPreferences = new MyPreferences(ViewAllTimeLineActivity.this);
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


    // The views are looked up before any fetch, because setAdapter toggles rvTimeLine and
    // noTimeLineFound when the first response arrives.
    rvTimeLine = findViewById(R.id.recyclerView_timeline);
    TextView timelinePatientOp = findViewById(R.id.tvViewAllTimelinePatientOP);
    noTimeLineFound = findViewById(R.id.tv_no_timeline_found);
    ImageView filterImage = findViewById(R.id.filter_image);
    TextView txtBack = findViewById(R.id.txtBack);

    filterImage.setOnClickListener(this);


    last_3_months_btn = findViewById(R.id.last_3_months_btn);
    last_6_months_btn = findViewById(R.id.last_6_months_btn);
    last_12_months_btn = findViewById(R.id.last_12_months_btn);

    last_3_months_btn.setOnClickListener(this);
    last_6_months_btn.setOnClickListener(this);
    last_12_months_btn.setOnClickListener(this);

    // The default window matches the six-month button. Calendar.add clamps the day, so a day 31
    // that lands in a 30-day month becomes day 30, and "yy" keeps only two year digits.
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
    cal.add(Calendar.MONTH, -6);
    passStartdate = sdf.format(cal.getTime()) + "";

    Calendar cal1 = Calendar.getInstance();
    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yy");
    passEnddate = sdf1.format(cal1.getTime()) + "";


    // This starts the chain. The filter-options call always ends by requesting page
    // currentPageNumber, which is 0 here.
    callGetTimelineYearMonth();

    // Tapping the back text here closes the screen without opening another one.
    txtBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Toast.makeText(getApplicationContext(), "click", Toast.LENGTH_LONG).show();
        finish();
      }
    });

    // For Arabic the patient OP text is capped at 120dp, converted to pixels for the current
    // display density.
    if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
      timelinePatientOp.setMaxWidth(Units.dpToPx(this, 120));
    }
  }

  private void setToolbar() {
    TextView txtBack = findViewById(R.id.txtBack);
    txtBack.setVisibility(View.VISIBLE);
    txtBack.setOnClickListener(this);
  }


    /**
     * Each range button rebuilds the window so it ends today, clears fromFilter, highlights
     * itself, whitens the other two and reloads. The filter icon opens the dialog, pre-filled only
     * when a filter is already applied.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.last_3_months_btn:

                final Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
                // For example, on the 15th the three-month button sends a start date on the 15th
                // three months earlier, and an end date of today.
                cal.add(Calendar.MONTH, -3);
                passStartdate = sdf.format(cal.getTime()) + "";

                Calendar cal1 = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yy");
                passEnddate = sdf1.format(cal1.getTime()) + "";
                fromFilter = false;

                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                // The reload clears the loaded rows first, so the new window's rows replace the
                // old ones.
                callAPI();

                break;

            case R.id.last_6_months_btn:

                final Calendar cal3 = Calendar.getInstance();
                SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yy");
                cal3.add(Calendar.MONTH, -6);
                passStartdate = sdf3.format(cal3.getTime()) + "";

                Calendar cal4 = Calendar.getInstance();
                SimpleDateFormat sdf4 = new SimpleDateFormat("dd-MM-yy");
                passEnddate = sdf4.format(cal4.getTime()) + "";
                fromFilter = false;

                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();


                break;

            case R.id.last_12_months_btn:

                final Calendar cal5 = Calendar.getInstance();
                SimpleDateFormat sdf5 = new SimpleDateFormat("dd-MM-yy");
                cal5.add(Calendar.MONTH, -12);
                passStartdate = sdf5.format(cal5.getTime()) + "";

                Calendar cal6 = Calendar.getInstance();
                SimpleDateFormat sdf6 = new SimpleDateFormat("dd-MM-yy");
                passEnddate = sdf6.format(cal6.getTime()) + "";
                fromFilter = false;

                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();

                break;

            // finish() only marks the activity to close, so the lines after it still run. They set
            // the dashboard state to "Resume" and open the home screen.
            case R.id.txtBack:

                finish();
                myPreferences.setDashboardPaused("Resume");
                Intent i = new Intent(this, PatientHomeScreenActivity.class);
                startActivity(i);

                break;

            case R.id.filter_image:
                TimeLineDialogFragment lf = new TimeLineDialogFragment();
                // Without an applied filter the dialog opens with no arguments.
                if (fromFilter) {
                    Bundle bdl = new Bundle();
                    bdl.putString("fromDate", passStartdate);
                    bdl.putString("toDate", passEnddate);
                    bdl.putString("dept_id", passDeptId);
                    bdl.putString("clinicname", passDeptName);
                    lf.setArguments(bdl);
                }
                lf.show(getSupportFragmentManager(), "Dialog");
                break;

        }
    }

    /**
     * This empties the loaded rows and the department names, then requests the page held in
     * currentPageNumber under the current filter fields.
     */
    private void callAPI() {
        department.clear();

        patientTimelineModels.clear();
        callGetTimelineListAPI1(currentPageNumber);
    }

    /**
     * This posts the MRNO to the filter endpoint. If there is no login data or the MRNO is empty,
     * it posts an empty JSON object. On status true it replaces the year list and the department
     * list, and otherwise both keep their old contents. Every path, whether success, false status,
     * parse error, network error or offline, ends by requesting the first list page.
     */
    public void callGetTimelineYearMonth() {

        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_TimelineFilter", jsonObject,
                response -> {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject parseResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // Boolean.parseBoolean gives true only for the text "true" in any
                            // case. If status is missing, getString throws and the catch below
                            // logs it, skipping the list update.
                            boolean status = Boolean.parseBoolean(parseResponse.getString("status"));
                            if (status) {
                                timelineYearModels = ResponseParser.getInstance().getYearMonthFilter(parseResponse.get("year").toString());
                                department = ResponseParser.getInstance().getFilterList(parseResponse.get("department").toString());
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
                    // This runs after every response, so the timeline loads even when the filter
                    // options did not.
                    callGetTimelineListAPI1(currentPageNumber);
                },
                error -> {
                    StaticData.isProgressCancel();
                    callGetTimelineListAPI1(currentPageNumber);
                });

        } else {
            // Offline, the list call shows the no-internet toast itself.
            callGetTimelineListAPI1(currentPageNumber);
        }


    }


    /**
     * This posts the MRNO, date window and department ids with isDoctor false to the overview
     * endpoint. It appends the overview's patientTimeline rows when present and stores
     * totalRecords. A false status shows the server's statusMsg, or a generic message if there is
     * none.
     */
    public void callGetTimelineListAPI(int PageNo) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);
                    if (LabFilterDialogFragment.listOfDeptId.size() > 0) {
                        // The department ids come from a static list held by the lab filter
                        // dialog. List.toString gives "[3, 7]", and stripping the brackets sends
                        // "3, 7".
                        jsonObject.put("DepartmentIds", LabFilterDialogFragment.listOfDeptId.toString().replaceAll("\\[|\\]", ""));
                    } else {
                        // Putting null removes the key, so DepartmentIds is left out of the body.
                        jsonObject.put("DepartmentIds", null);
                    }

                    jsonObject.put("isDoctor", false);

                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetPatientTimelineOverview", jsonObject,
                response -> {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject parseResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            boolean status = Boolean.parseBoolean(parseResponse.getString("status"));
                            if (status) {
                                TimelineOverViewModel model = ResponseParser.getInstance().getTimelineOverViewModel(parseResponse.get("timelineOverView").toString());
                                if (model != null && model.getPatientTimeline() != null)
                                    patientTimelineModels.addAll(model.getPatientTimeline());

                                if (parseResponse.has("totalRecords")) {
                                    timeLineTotalRecords = Integer.parseInt(parseResponse.getString("totalRecords"));
                                }

                            } else {
                                if (parseResponse.has("statusMsg"))
                                    StaticData.showToast(ViewAllTimeLineActivity.this, parseResponse.getString("statusMsg"));
                                else
                                    StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();

                        } catch (Exception e) {
                            Log.d(TAG, "error", e);
                            StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();

                },
                error -> {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(ViewAllTimeLineActivity.this, error);
                });

        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }

    }

    /**
     * This is the main paged fetch. It posts the MRNO, page, window, department ids, doctor ids,
     * sortBy and filterBy. Each page's rows are appended to patientTimelineModels, so callers
     * wanting a fresh list clear it first. The body is an empty object when no MRNO is stored.
     */
    public void callGetTimelineListAPI1(int PageNo) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {

                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("CurrentPage", PageNo);
                    jsonObject.put("StartDate", passStartdate);
                    jsonObject.put("EndDate", passEnddate);


                    // The static department list is read when each request is built, so a change
                    // made in the dialog affects later pages too.
                    if (LabFilterDialogFragment.listOfDeptId.size() > 0) {
                        jsonObject.put("DepartmentIds", LabFilterDialogFragment.listOfDeptId.toString().replaceAll("\\[|\\]", ""));
                    } else {
                        jsonObject.put("DepartmentIds", null);
                    }

                    // Whether the doctor list is empty decides if doctorIds is sent. The value
                    // sent is this activity's doctorIds int, not the list's contents.
                    if (LabFilterDialogFragment.listOfDoctorId.size() > 0) {
                        jsonObject.put("doctorIds", doctorIds);
                    } else {
                        jsonObject.put("doctorIds", null);
                    }


                    jsonObject.put("sortBy", passFilterSortBy);
                    jsonObject.put("filterBy", passFilterBy);


                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetPatientTimelineFilterResult", jsonObject,
                response -> {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject parseResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            boolean status = Boolean.parseBoolean(parseResponse.getString("status"));
                            if (status) {
                                JSONObject timeLineFilterResult = parseResponse.getJSONObject("timelineFilterResult");
                                // The rows are appended, not replaced. callAPI and
                                // onActivityResult clear the list beforehand, while
                                // scroll-triggered pages rely on it being kept.
                                List<PatientTimelineModel> patientTimelineModelList = ResponseParser.getInstance().getPatienModelList(timeLineFilterResult.get("patientTimelineFilterResult").toString());
                                patientTimelineModels.addAll(patientTimelineModelList);
                                if (parseResponse.has("totalRecords")) {
                                    // With totalRecords present, setAdapter can tell whether more
                                    // pages remain. Integer.parseInt throws on non-numeric text,
                                    // and the catch then shows the generic toast.
                                    timeLineTotalRecords = Integer.parseInt(parseResponse.getString("totalRecords"));
                                }
                            } else {
                                if (parseResponse.has("statusMsg"))
                                    StaticData.showToast(ViewAllTimeLineActivity.this, parseResponse.getString("statusMsg"));
                                else
                                    StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                            // setAdapter runs after both status branches, so the empty view and
                            // the loading flag are updated even when the server rejects the query.
                            // It is skipped only when parsing throws.
                            setAdapter();

                        } catch (Exception e) {
                            Log.d(TAG, "error", e);
                            StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(ViewAllTimeLineActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();

                },
                error -> {
                    StaticData.isProgressCancel();
                    // A failed next page is given back, so the next scroll asks for it again.
                    if (PageNo > 0 && PageNo == currentPageNumber) {
                        // For example, if page 2 fails while currentPageNumber is 2, the counter
                        // drops to 1 and the flag clears, so the next downward scroll to the last
                        // row asks for page 2 again. A failure on page 0 leaves the counter at 0.
                        currentPageNumber--;
                        loadingMoreTimeLine = false;
                    }
                    StaticData.setErrorMessageFromVolley(ViewAllTimeLineActivity.this, error);
                });

        } else {
            // Offline, no request is sent and the counters are left as they are.
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * This sets the loading flag to (loaded == total), which stops paging once everything is in.
     * For example, with a total of 25 and pages of 10, the flag is false at 10 and 20 and true at
     * 25. If the total is 0 and nothing loaded, it is also true. The adapter and scroll listener
     * are built only on the first call, and later calls just notify the adapter.
     */
    private void setAdapter() {
        loadingMoreTimeLine = patientTimelineModels.size() == timeLineTotalRecords;

        if (patientTimelineModels.isEmpty()) {
            rvTimeLine.setVisibility(View.GONE);
            noTimeLineFound.setVisibility(View.VISIBLE);
        } else {
            rvTimeLine.setVisibility(View.VISIBLE);
            noTimeLineFound.setVisibility(View.GONE);
        }
        if (timeLineAdapter != null) {
            timeLineAdapter.notifyDataSetChanged();
        } else {
            timeLineAdapter = new PatientTimeLineAdapter(this, patientTimelineModels, true);
            rvTimeLine.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvTimeLine.setLayoutManager(linearLayoutManager);
            rvTimeLine.setAdapter(timeLineAdapter);
            rvTimeLine.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls count, so scrolling up never fetches.
                    if (dy > 0) {
                        lastVisiblePositionTimeLine = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // The last row must be fully visible, and no request may be pending or all
                        // rows already loaded.
                        if (!loadingMoreTimeLine && lastVisiblePositionTimeLine == patientTimelineModels.size() - 1) {
                            if (patientTimelineModels.size() < timeLineTotalRecords) {
                                // The page is raised and the flag set before the request, so the
                                // stream of onScrolled events during one fling cannot send the
                                // same page twice.
                                currentPageNumber = currentPageNumber + 1;
                                loadingMoreTimeLine = true;
                                callGetTimelineListAPI1(currentPageNumber);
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
     * This reads the filter chosen by the started screen. When extras are missing, the defaults
     * are 1 for sortBy, 1 for departmentIds, 8 for doctorIds and 0 for newMonth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            selectedYear = data.getStringExtra("newYear");
            selectedDepartment = data.getStringExtra("selectedFilter");
            selectedMonth = data.getIntExtra("newMonth", 0);

            passFilterBy = "" + data.getStringExtra("filterBy");
            passFilterSortBy = data.getIntExtra("sortBy", 1);
            passStartdate = "" + data.getStringExtra("startDate");
            passEnddate = "" + data.getStringExtra("endDate");
            DepartmentIds = data.getIntExtra("departmentIds", 1);
            doctorIds = data.getIntExtra("doctorIds", 8);


            // The page is reset and the rows cleared before the fetch, so the new filter starts
            // from page zero with no old rows.
            currentPageNumber = 0;
            patientTimelineModels.clear();
            callGetTimelineListAPI1(currentPageNumber);

        }
        // super is called for every result, including cancelled ones, which leave the filter
        // fields untouched.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Leaving by back marks the dashboard state as "Resume", the same as the back text.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
        finish();
    }

    @Override
    public void onTimeLineDrFilter(String startDate, String endDate, String clinicId, String clinicName, String doctorId, String doctorName, int checked, boolean fromFilter) {

    }

    /**
     * A call with fromFilter false resets everything through clearFilter. Otherwise the choices
     * are copied into the fields read by the next request and the list is reloaded. A value of
     * "-1" for the id or name stores null in place of the value.
     */
    @Override
    public void onTimeLineFilter(String startDate, String endDate, String clinicId, String deptName, String clinicName, String filterBy, int sortBy, boolean fromFilter) {
        if (fromFilter) {
            this.passStartdate = startDate;
            this.passEnddate = endDate;
            // passDeptName is set from deptName first, then overwritten just below by the
            // clinicName value or null.
            this.passDeptName = deptName;
            if (clinicId.equals("-1")) {
                this.passDeptId = null;
            } else {
                this.passDeptId = clinicId;
            }

            if (clinicName.equals("-1")) {
                this.passDeptName = null;
            } else {
                this.passDeptName = clinicName;
            }
            // "-1" parses to -1 here. Text that is not an integer makes Integer.parseInt throw
            // NumberFormatException before the reload starts.
            this.DepartmentIds = Integer.parseInt(clinicId);
            this.passFilterSortBy = sortBy;
            this.passFilterBy = filterBy;
            this.fromFilter = fromFilter;

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            // The reload clears and refetches at the current page number with the new fields.
            callAPI();
        } else {
            clearFilter();

        }

    }


    /**
     * This restores the default six-month window, sort order 1 and zero department and doctor ids,
     * highlights the six-month button and reloads. It matches what a tap on that button does.
     */
    private void clearFilter() {
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
        cal.add(Calendar.MONTH, -6);
        passStartdate = sdf.format(cal.getTime()) + "";

        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yy");
        passEnddate = sdf1.format(cal1.getTime()) + "";
        fromFilter = false;
        passFilterSortBy = 1;
        DepartmentIds = 0;
        doctorIds = 0;


        last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
        last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
        last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
        last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
        last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
        callAPI();
    }


    /**
     * The dashboard state is written only when it differs, so repeated pauses leave the stored
     * value as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");

        }
    }

    /**
     * The prompt shows only after a Home press set KEEP_BIO_LOGIN, when biometric login is stored
     * as "True", on API 23 or later. The flag is cleared once the prompt is shown, so one Home
     * press gives one prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (myPreferences.isKEEP_BIO_LOGIN()) {

            if ((myPreferences.getBioMetic().equals("True"))) {
                // FingerprintManager exists only from API 23, so older devices skip the prompt.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    FingerprintManager mBiometricManager;
                    mBiometricManager =
                        (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    // only prompt when a scanner exists and a fingerprint is enrolled
                    if (mBiometricManager != null && mBiometricManager.isHardwareDetected() && mBiometricManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);

                    }
                }
            }
        }

    }

    /**
     * This needs a strong biometric. It creates a fresh EC key pair under KEY_NAME and builds the
     * message from the URL-safe Base64 public key, the alias and a fixed suffix. It then reads the
     * key back from the Keystore to set up a Signature. Any Keystore or crypto exception is
     * rethrown unchecked.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(KEY_NAME, true).getPublic().getEncoded(), Base64.URL_SAFE) + ":" + KEY_NAME + ":12345";
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(),
                getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * A new prompt and callback are made on every call, and results arrive on the executor below.
     * Authentication starts only with a non-null Signature, so a key missing from the Keystore
     * means no prompt appears.
     */
    public void showBiometricPrompt(Signature signature) {


        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        // The negative button text is a single space, which satisfies the builder's requirement
        // for a non-empty negative label.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
            .setDescription("Bio metric verification")
            .setTitle("DMFH")
            .setNegativeButtonText(" ")
            .build();

        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }


    }


    /**
     * The returned executor is the one the prompt uses to deliver its callbacks.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }


    /**
     * This is true only when BIOMETRIC_STRONG authentication is available and enrolled. Any other
     * status takes the toast branch in showBioMetric.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * This makes a P-256 EC signing key that allows SHA-256, SHA-384 or SHA-512 digests. The
     * builder is non-null in the API 24 branch because that level also passes the API 23 check
     * that built it. Below API 23 the generator keeps its defaults.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512)
                // Require the user to authenticate to authorize every use of the key
                .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if new biometrics are enrolled on the device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }


    /**
     * SHA256withECDSA uses one of the digests the key allows. initSign can run before the user
     * authenticates, and the prompt's CryptoObject then unlocks this Signature for a single sign.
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
     * The AndroidKeyStore needs load(null) before use. The result is null when the alias is
     * absent, and initSignature passes that on as a null Signature.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore;
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        PublicKey publicKey;
        PrivateKey privateKey;
        if (keyStore.containsAlias(keyName)) {
            publicKey = keyStore.getCertificate(keyName).getPublicKey();
            privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    /**
     * The callback rebuilds a prompt when it is dismissed, ends the screen on lockout, and records
     * the biometric setting on success.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // If the user cancels or taps the negative button, the prompt is shown again, so
                // this screen stays behind the prompt until authentication succeeds. On a
                // temporary or permanent lockout the screen closes. Other error codes leave it
                // open with no prompt.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The unlocked Signature signs the message, and the encoded result is not kept.
                // Only the stored "True" setting and, for "Setting", the toast and finish()
                // follow.
                if ((result.getCryptoObject() != null) && (result.getCryptoObject().
                    getSignature() != null)) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllTimeLineActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {

                        throw new RuntimeException(e);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();

                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected fingerprint only reports the attempt. The prompt stays up for another
                // try.
                super.onAuthenticationFailed();
            }
        };
    }
}
