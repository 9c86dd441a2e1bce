/*
 * Shows a paged list of one inpatient visit's laboratory tests and lets the doctor mark each test
 * reviewed or unreviewed with a remark. onCreate reads the visit, location and patient from the
 * Intent and requests page 0. Each successful page is appended to laboratoryTestList, and setData
 * then refreshes the header, the empty state and the adapter. Scrolling to the last row requests
 * the next page, and loadingMoreLabWork blocks a second request while one is pending. Review
 * changes go through the remark popup, whose callbacks post the change and flip the row's flag
 * once the server confirms its result id.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorLabReportAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.DocLabReportsRemarkPopupFragment;
import com.synozo.dmfh.interfaces.LabReportAdepterClickListener;
import com.synozo.dmfh.interfaces.LabReportRemarkListener;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.DoctorLaboratoryDetails;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LaboratoryTest;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three sources: the toolbar back and home views, the adapter's row and
 * review callbacks, and the remark popup's submit and dismiss callbacks.
 */
public class LabReportListActivity extends AppCompatActivity implements View.OnClickListener, LabReportAdepterClickListener, LabReportRemarkListener {
    private final String TAG = LabReportListActivity.class.getName();
    private MyPreferences preferences;

    private RecyclerView rvLabReportEmr;
    private TextView tvNoLabEMRFound, tvPatientName, tvPatientMRNGenderAge, tvAdmissionDate;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private int visitNumber;
    private String locationCode;
    private Switch swReviewAll;
    /**
     * Holds every loaded page in request order. The list is cleared and appended in place and
     * never reassigned, and positions from adapter and popup callbacks index into it.
     */
    private final List<LaboratoryTest> laboratoryTestList = new ArrayList<>();
    private DoctorLabReportAdapter doctorLabReportAdapter;
    private DoctorLaboratoryDetails doctorLaboratoryDetails;
    /**
     * labWorkTotalRecords is the server's total count across all pages. Paging continues only
     * while the list is smaller than this total.
     */
    private int labWorkTotalRecords, lastVisiblePositionLabWork;
    /**
     * Is true while a next-page request is pending, and also once every record is loaded. In both
     * cases the scroll listener does not start another request.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * Zero-based number of the latest page requested. It is stepped back when that page fails, so
     * a later scroll asks for it again.
     */
    private int currentPageNumber = 0;
    private LinearLayoutManager linearLayoutManager;
    private DocLabReportsRemarkPopupFragment remarkPopupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A remark popup open when the screen was rebuilt, for example by a turn of the device.
        remarkPopupFragment = (DocLabReportsRemarkPopupFragment) getSupportFragmentManager().findFragmentByTag("DocLabReportsRemarkPopupFragment");
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_lab_report_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        initWidget();
        // Runs after initWidget because the request reads preferences, locationCode and
        // visitNumber, which are all set there.
        callLabReportListAPI(currentPageNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history screen's static flag forces a full reload from page 0. The flag is reset
        // first so that later resumes do not reload again.
        if(DocEmrLabReportsHistoryActivity.isCheckReviewUnreview()) {
            DocEmrLabReportsHistoryActivity.setCheckReviewUnreview(false);
            currentPageNumber=0;
            laboratoryTestList.clear();
            // Dropping the adapter makes setData build a new one and register the scroll listener
            // again, instead of only notifying.
            doctorLabReportAdapter= null;
            callLabReportListAPI(currentPageNumber);
        }
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setVisibility(View.GONE);
    }

    private void initWidget() {
        preferences = new MyPreferences(this);
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNGenderAge = findViewById(R.id.tvPatientMRNGenderAge);
        tvAdmissionDate = findViewById(R.id.tvAdmissionDate);
        // Stays blank until patient data arrives, either from the Intent below or from the first
        // response.
        tvAdmissionDate.setText("");
        tvNoLabEMRFound = findViewById(R.id.tvNoLabEMRFound);
        rvLabReportEmr = findViewById(R.id.rvLabReportEmr);
        swReviewAll = findViewById(R.id.swReviewAll);
        swReviewAll.setVisibility(View.GONE);

        // Falls back to 0 when the caller supplied no visit number.
        visitNumber = getIntent().getIntExtra("VISIT_NUMBER", 0);
        locationCode = getIntent().getStringExtra("LOCATION_CODE");
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        // Fills the header from the Intent so it shows before the first response. setData later
        // overwrites it with the server's copy.
        if (currentPatientsDetailsModel != null) {
            tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
            // For example, with mrno 123, gender "M" and age "40", this builds the mrn label, then
            // " 123 | M | 40".
            String mrnGenderAge = getResources().getString(R.string.mrn) + " "
                    + currentPatientsDetailsModel.getMrno() +
                    " | " + currentPatientsDetailsModel.getGender() + " | "
                    + currentPatientsDetailsModel.getAge();
            tvPatientMRNGenderAge.setText(mrnGenderAge);
            // Converts the admission date from "dd-MM-yyyy HH:mm:ss" to day, short month name and
            // year.
            String admission_date = getResources().getString(R.string.admission_date_raw) +
                    StaticData.MultiLanDateFormatChange(currentPatientsDetailsModel.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            tvAdmissionDate.setText(admission_date);
        }
    }

    /**
     * Runs after every successful page, including one with no tests, so the empty state and the
     * paging flag are recomputed each time.
     */
    private void setData() {
        if (doctorLaboratoryDetails != null && doctorLaboratoryDetails.getLaboratoryDetails() != null) {
            tvPatientName.setText(doctorLaboratoryDetails.getLaboratoryDetails().getPatientName());
            String mrnGenderAge = getResources().getString(R.string.mrn) + " "
                    + doctorLaboratoryDetails.getLaboratoryDetails().getMrno() +
                    " | " + doctorLaboratoryDetails.getLaboratoryDetails().getGender() + " | "
                    + doctorLaboratoryDetails.getLaboratoryDetails().getAge();
            tvPatientMRNGenderAge.setText(mrnGenderAge);
            // The Unicode left-to-right mark keeps the date's digits and month in order when the
            // label text is in a right-to-left language.
            String admission_date = getResources().getString(R.string.admission_date_raw) + "\u200E" +
                    StaticData.MultiLanDateFormatChange(doctorLaboratoryDetails.getLaboratoryDetails().getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            tvAdmissionDate.setText(admission_date);

            // For example, 20 of 20 records loaded sets the flag true and stops paging for good,
            // while 10 of 20 sets it false and allows the next page. If totalRecords was never
            // sent, the total stays 0.
            loadingMoreLabWork = laboratoryTestList.size() == labWorkTotalRecords;

            if (laboratoryTestList.isEmpty()) {
                rvLabReportEmr.setVisibility(View.GONE);
                tvNoLabEMRFound.setVisibility(View.VISIBLE);
            } else {
                rvLabReportEmr.setVisibility(View.VISIBLE);
                tvNoLabEMRFound.setVisibility(View.GONE);
            }

            // Once the adapter exists, new pages only need a notify because they were appended to
            // the list it already shows.
            if (doctorLabReportAdapter != null) {
                doctorLabReportAdapter.notifyDataSetChanged();
            } else {
                // The adapter is built from the response's mrno rather than from the Intent's
                // patient model.
                doctorLabReportAdapter = new DoctorLabReportAdapter(this, laboratoryTestList, doctorLaboratoryDetails.getLaboratoryDetails().getMrno());
                doctorLabReportAdapter.setClickListener(this);
                rvLabReportEmr.setHasFixedSize(true);
                linearLayoutManager = new LinearLayoutManager(this);
                rvLabReportEmr.setLayoutManager(linearLayoutManager);
                rvLabReportEmr.setAdapter(doctorLabReportAdapter);
                // Clearing first keeps a rebuilt adapter after a reload from stacking a second
                // listener, which would request each page twice.
                rvLabReportEmr.clearOnScrollListeners();
                // Load the next page once the last item is fully visible while scrolling down
                rvLabReportEmr.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only downward scrolls can trigger a page, so scrolling back up at the
                        // bottom does nothing.
                        if (dy > 0) {
                            lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            // For example, with 10 rows loaded and 25 in total, the last fully
                            // visible position 9 requests page currentPageNumber + 1.
                            if (!loadingMoreLabWork && (lastVisiblePositionLabWork == (laboratoryTestList.size() - 1))
                                    && laboratoryTestList.size() < labWorkTotalRecords) {
                                currentPageNumber = currentPageNumber + 1;
                                // Set before the request so the scroll events that follow cannot
                                // start another one while this page is on its way.
                                loadingMoreLabWork = true;
                                callLabReportListAPI(currentPageNumber);
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtBack) {
            finish();
        }
        if (view.getId() == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            // CLEAR_TOP closes the activities above an existing home screen in the back stack,
            // including this one, instead of stacking a new home screen on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onLabReportItemClick(int position) {
        // Opens the history for the tapped test and passes on visit, location and patient so that
        // screen can run its own queries.
        Intent i = new Intent(this, DocEmrLabReportsHistoryActivity.class);
        i.putExtra("VISIT_NUMBER", visitNumber);
        i.putExtra("LOCATION_CODE", locationCode);
        i.putExtra("SERVICE_ID", laboratoryTestList.get(position).getServiceId());
        i.putExtra("REFERENCE_RANGE", laboratoryTestList.get(position).getNormalRange());
        i.putExtra("LAB_TEST_NAME", laboratoryTestList.get(position).getTestName());
        i.putExtra("currentInPatient", currentPatientsDetailsModel);

        startActivity(i);
    }

    @Override
    public void onClickReviewUnReview(int position, boolean reviewStatus) {
        try {
            // Kept in a field so the submit path and the dismiss callback can close this popup
            // later.
            remarkPopupFragment = new DocLabReportsRemarkPopupFragment(position, reviewStatus);
            remarkPopupFragment.show(getSupportFragmentManager(), "DocLabReportsRemarkPopupFragment");
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
    }

    /**
     * This fetches one page and appends its tests to the list. Without a connection it shows a
     * toast, sends nothing and steps a scroll-triggered page back.
     */
    private void callLabReportListAPI(int currentPage) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient client = new VolleyClient(this);
            JSONObject jsonBody = null;

            try {
                // If no logged-in user id is stored, the body stays an empty object and is still
                // sent.
                jsonBody = new JSONObject();
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    jsonBody.put("LocationCode", locationCode);
                    jsonBody.put("VisitNo", visitNumber);
                    jsonBody.put("ServiceId", 0);
                    jsonBody.put("EmployeeId", preferences.getUserloginData().getUserid());
                    // The page index sent here is zero-based, matching currentPageNumber.
                    jsonBody.put("CurrentPage", currentPage);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            client.sendPostRequestWithJsonPara(this, "/api/DR_Laboratory/Mob_LaboratoryDetails", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        // All further reads come from the parsed object, not from the raw
                        // response.
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // parseBoolean is true only for "true" in any letter case. Any other
                            // status value, such as "1", takes the failure branch.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                // Keeps the previous total when a response omits the count.
                                if (jsonObject.has("totalRecords")) {
                                    labWorkTotalRecords = Integer.parseInt(jsonObject.getString("totalRecords"));
                                }
                                // Replaced on each page, so the header and the adapter's mrno come
                                // from the latest page.
                                doctorLaboratoryDetails = ResponseParser.getInstance().getDoctorLaboratoryDetails(jsonObject.get("doctorLaboratoryDetails").toString());
                                if (doctorLaboratoryDetails != null && doctorLaboratoryDetails.getLaboratoryDetails() != null && doctorLaboratoryDetails.getLaboratoryDetails().getLaboratoryTest() != null) {
                                    // Pages are appended and never replace earlier ones, so a
                                    // reload has to clear the list first, as onResume does.
                                    laboratoryTestList.addAll(doctorLaboratoryDetails.getLaboratoryDetails().getLaboratoryTest());
                                }
                                setData();
                            } else {
                                onLabReportPageFailed(currentPage);
                                if (jsonObject.has("statusMsg")) {
                                    StaticData.showToast(LabReportListActivity.this, jsonObject.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(LabReportListActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();

                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                            onLabReportPageFailed(currentPage);
                        }
                        StaticData.isProgressCancel();
                    } else {
                        onLabReportPageFailed(currentPage);
                        StaticData.isProgressCancel();
                        StaticData.showToast(LabReportListActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                // On a network or server error, the page is released for retry before the error
                // message is shown.
                onLabReportPageFailed(currentPage);
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(LabReportListActivity.this, error);
            });

        } else {
            onLabReportPageFailed(currentPage);
            StaticData.showToast(LabReportListActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Steps back only when the failed page is the latest one and above 0. For example, if page 2
     * fails while currentPageNumber is 2, it becomes 1 and the next scroll requests page 2 again.
     * A failed page 0 leaves the number at 0.
     */
    private void onLabReportPageFailed(int currentPage) {
        if (currentPage > 0 && currentPageNumber == currentPage) {
            currentPageNumber = currentPage - 1;
        }
        // Always cleared so scrolling can retry. setData sets the flag again once a page succeeds.
        loadingMoreLabWork = false;
    }

    @Override
    public void onSubmitButton(String reviewRemark, int position, boolean reviewStatus) {
        // Ignores a negative position or an empty list. The single result id is sent inside an
        // array.
        if (!laboratoryTestList.isEmpty() && position >= 0) {
            JSONArray invPatTestResultId = new JSONArray();
            invPatTestResultId.put(laboratoryTestList.get(position).getInvPatTestResultId());
            callReviewUnReviewApi(reviewRemark, invPatTestResultId, reviewStatus, position);
        }
    }

    @Override
    public void onDismissDialog(int position) {
        // A negative position skips the refresh. The popup is closed in either case.
        if (position >= 0) {
            if (doctorLabReportAdapter != null) {
                doctorLabReportAdapter.notifyDataSetChanged();
            }
        }
        remarkPopupFragment.dismiss();
    }

    private void callReviewUnReviewApi(String reviewRemark, JSONArray invPatTestResultId, boolean reviewStatus, int positionForUpdateList) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient client = new VolleyClient(this);
            JSONObject jsonBody = null;

            try {
                jsonBody = new JSONObject();
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    // The MRNO comes from the Intent's patient model, not from the lab response.
                    jsonBody.put("MRNO", currentPatientsDetailsModel.getMrno());
                    jsonBody.put("LocationCode", locationCode);
                    jsonBody.put("InvPatTestResultId", invPatTestResultId);
                    jsonBody.put("EmployeeId", preferences.getUserloginData().getUserid());
                    jsonBody.put("ReviewRemark", reviewRemark);
                    // The requested state is sent as 1 for reviewed and 0 for unreviewed.
                    if (reviewStatus) {
                        jsonBody.put("ReviewStatus", 1);
                    } else {
                        jsonBody.put("ReviewStatus", 0);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            // The popup closes as soon as the request is sent, whatever the outcome. When offline
            // it stays open, because this line is skipped.
            remarkPopupFragment.dismiss();

            client.sendPostRequestWithJsonPara(this, "/api/DR_Laboratory/Mob_LaboratoryReviewUnreview", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // If successResultIds or statusMsg is absent, the JSONException skips
                            // the toggle below and the row keeps its old flag.
                            JSONArray successResultIds = jsonObject.getJSONArray("successResultIds");
                            if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                StaticData.showToast(LabReportListActivity.this, jsonObject.getString("statusMsg"));
                            }
                            // Toggle the review flag of the item if the server accepted its result id
                            for (int i = 0; i < successResultIds.length(); i++) {
                                if (successResultIds.get(i).equals(invPatTestResultId.get(0))) {
                                    boolean isReview = false;
                                    // The flag is inverted from its current value rather than set
                                    // from the requested reviewStatus.
                                    boolean getValue = laboratoryTestList.get(positionForUpdateList).getIsReview();
                                    if (getValue) {
                                        isReview = false;
                                    } else {
                                        isReview = true;
                                    }
                                    laboratoryTestList.get(positionForUpdateList).setIsReview(isReview);
                                    // Redraws the list so the toggled row shows its new state. The
                                    // loop stops at the first match because only one id was sent.
                                    doctorLabReportAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException", e);
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(LabReportListActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(LabReportListActivity.this, error);
            });
        } else {
            // When offline, nothing is sent and no row changes.
            StaticData.showToast(LabReportListActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
