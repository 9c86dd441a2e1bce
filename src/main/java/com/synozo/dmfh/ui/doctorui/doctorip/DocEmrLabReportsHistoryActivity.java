/*
 * Shows the paged result history of one lab test for an inpatient visit and lets the doctor mark
 * each result as reviewed or unreviewed with a remark. onCreate fills the header from intent
 * extras and requests page 0 from the laboratory history endpoint. Each successful page appends
 * its rows to one shared list and refreshes the header; the first load also builds the adapter and
 * a scroll listener that asks for the next page. Tapping review on a row opens a remark popup, and
 * its submit posts that row's result id to the review endpoint, flipping the row locally when the
 * server confirms the id. A failed page load rolls the page counter back so a later scroll asks
 * for the same page again.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorEmrLabReportHistoryAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.DocLabReportsRemarkPopupFragment;
import com.synozo.dmfh.interfaces.LabReportAdepterClickListener;
import com.synozo.dmfh.interfaces.LabReportRemarkListener;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.DoctorLaboratoryHistory;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LabHistoryDetails;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocEmrLabReportsHistoryActivity extends AppCompatActivity implements View.OnClickListener, LabReportAdepterClickListener, LabReportRemarkListener {
    private final String TAG = DocEmrLabReportsHistoryActivity.class.getName();
    private TextView tvPatientMRNGenderAge, tvPatientName, tvLabReportTestName, tvReferenceRange, tvAdmissionDate, tvDoctorLabReportsHistoryNotFound;
    private RecyclerView rvDoctorLabReportsHistory;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private MyPreferences preferences;
    private int visitNumber, serviceId;
    private String locationCode;
    private DoctorEmrLabReportHistoryAdapter doctorEmrLabReportHistoryAdapter;
    /**
     * Position of the last visible row, updated on each downward scroll and compared with the last
     * index of the list.
     */
    private int lastVisiblePositionLabWork;
    /**
     * True while a next-page request is in flight, or once every record is loaded; either way it
     * blocks further page requests from the scroll listener.
     */
    private Boolean loadingMoreLabWork = false;
    private LinearLayoutManager linearLayoutManager;
    private DoctorLaboratoryHistory doctorLaboratoryHistory;
    private DocLabReportsRemarkPopupFragment remarkPopupFragment;
    /**
     * Grows across pages and is handed to the adapter, which is notified after every change to it.
     */
    private final List<LabHistoryDetails> labHistoryDetailsList = new ArrayList<>();
    /**
     * Static, so it outlives this screen; set to true after a confirmed review change and never
     * reset in this class.
     */
    private static boolean checkReviewUnreview;
    /**
     * labWorkTotalRecords stays 0 until a response carries totalRecords; currentPageNumber is the
     * zero-based page last requested.
     */
    private int labWorkTotalRecords, currentPageNumber = 0;

    /**
     * Static accessor for the review-change flag.
     */
    public static boolean isCheckReviewUnreview() {
        return checkReviewUnreview;
    }

    /**
     * Static setter for the review-change flag.
     */
    public static void setCheckReviewUnreview(boolean checkReviewUnreview) {
        DocEmrLabReportsHistoryActivity.checkReviewUnreview = checkReviewUnreview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A remark popup open when the screen was rebuilt, for example by a turn of the device.
        remarkPopupFragment = (DocLabReportsRemarkPopupFragment) getSupportFragmentManager().findFragmentByTag("DocReviewFragment");
        // Runs before setContentView so the layout inflates under the chosen language.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doc_emr_labreports_history);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        initWidget();
        // Must follow initWidget, because the request reads visitNumber, serviceId, locationCode
        // and preferences set there.
        callLabReportHistoryListAPI(currentPageNumber);
    }

    /**
     * Shows the back and home controls, routes both to onClick, and hides the contact icon.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView ivHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        findViewById(R.id.iv_whatsappcontact).setVisibility(View.GONE);
    }

    /**
     * Binds the views and reads the intent extras; missing int extras default to 0, and a missing
     * LOCATION_CODE leaves locationCode null.
     */
    private void initWidget() {
        preferences = new MyPreferences(this);
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNGenderAge = findViewById(R.id.tvPatientMRNGenderAge);
        tvAdmissionDate = findViewById(R.id.tvAdmissionDate);
        tvAdmissionDate.setText("");
        tvLabReportTestName = findViewById(R.id.tvLabReportTestName);
        tvReferenceRange = findViewById(R.id.tvReferenceRange);
        rvDoctorLabReportsHistory = findViewById(R.id.rvDoctorLabReportsHistory);
        tvDoctorLabReportsHistoryNotFound = findViewById(R.id.tvDoctorLabReportsHistoryNotFound);

        // get data from intent
        visitNumber = getIntent().getIntExtra("VISIT_NUMBER", 0);
        locationCode = getIntent().getStringExtra("LOCATION_CODE");
        serviceId = getIntent().getIntExtra("SERVICE_ID", 0);

        this.currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");

        // Without a patient model the header stays empty until setData fills it from the first
        // response.
        if (currentPatientsDetailsModel != null) {
            tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
            String msg = getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " + currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge();
            tvPatientMRNGenderAge.setText(msg);
            // Reformats the admission date from the pattern dd-MM-yyyy HH:mm:ss to dd MMM yyyy.
            msg = getResources().getString(R.string.admission_date_raw) + StaticData.MultiLanDateFormatChange(currentPatientsDetailsModel.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            tvAdmissionDate.setText(msg);
            tvLabReportTestName.setText(getIntent().getStringExtra("LAB_TEST_NAME"));
            // The range is shown here even when the extra is empty; setData, by contrast, hides it
            // in that case.
            msg = getResources().getString(R.string.reference_range) + getIntent().getStringExtra("REFERENCE_RANGE");
            tvReferenceRange.setText(msg);
        }
    }

    /**
     * Runs after each successful page and overwrites the header from the latest response. It does
     * nothing at all, not even list visibility, when the history or its test-history object is
     * null.
     */
    private void setData() {
        if (doctorLaboratoryHistory != null && doctorLaboratoryHistory.getLaboratoryTestHistory() != null) {
            tvPatientName.setText(doctorLaboratoryHistory.getPatientName());
            tvLabReportTestName.setText(doctorLaboratoryHistory.getLaboratoryTestHistory().getTestName());
            if (!TextUtils.isEmpty(doctorLaboratoryHistory.getLaboratoryTestHistory().getNormalRange())) {
                String msg = getResources().getString(R.string.reference_range) + doctorLaboratoryHistory.getLaboratoryTestHistory().getNormalRange();
                tvReferenceRange.setText(msg);
                tvReferenceRange.setVisibility(View.VISIBLE);
            } else {
                tvReferenceRange.setVisibility(View.GONE);
            }
            String msg = getResources().getString(R.string.mrn) + " " + doctorLaboratoryHistory.getMrno() + " | " + doctorLaboratoryHistory.getGender() + " | " + doctorLaboratoryHistory.getAge();
            tvPatientMRNGenderAge.setText(msg);
            msg = getResources().getString(R.string.admission_date_raw) + StaticData.MultiLanDateFormatChange(doctorLaboratoryHistory.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            tvAdmissionDate.setText(msg);

            // With 25 total records and 25 loaded this becomes true and stops paging. With 10
            // loaded it becomes false, which also clears the in-flight flag set by the scroll
            // listener. If totalRecords never arrived, the total stays 0, and the scroll check
            // below then blocks further pages.
            loadingMoreLabWork = labHistoryDetailsList.size() == labWorkTotalRecords;
            if (labHistoryDetailsList.isEmpty()) {
                rvDoctorLabReportsHistory.setVisibility(View.GONE);
                tvDoctorLabReportsHistoryNotFound.setVisibility(View.VISIBLE);
            } else {
                rvDoctorLabReportsHistory.setVisibility(View.VISIBLE);
                tvDoctorLabReportsHistoryNotFound.setVisibility(View.GONE);
            }
            // The adapter and listener are built only once; later pages just notify the existing
            // adapter.
            if (doctorEmrLabReportHistoryAdapter != null) {
                doctorEmrLabReportHistoryAdapter.notifyDataSetChanged();
            } else {
                doctorEmrLabReportHistoryAdapter = new DoctorEmrLabReportHistoryAdapter(this, labHistoryDetailsList, doctorLaboratoryHistory.getMrno());
                doctorEmrLabReportHistoryAdapter.setClickListener(this);
                rvDoctorLabReportsHistory.setHasFixedSize(true);

                linearLayoutManager = new LinearLayoutManager(this);
                rvDoctorLabReportsHistory.setLayoutManager(linearLayoutManager);
                rvDoctorLabReportsHistory.setAdapter(doctorEmrLabReportHistoryAdapter);

                rvDoctorLabReportsHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only downward scrolls can trigger a page load.
                        if (dy > 0) {
                            lastVisiblePositionLabWork = linearLayoutManager.findLastVisibleItemPosition();
                            // With 10 of 25 rows loaded, showing position 9 while not loading
                            // requests the next page.
                            if (!loadingMoreLabWork && lastVisiblePositionLabWork == labHistoryDetailsList.size() - 1 && (labHistoryDetailsList.size() < labWorkTotalRecords)) {
                                // The counter is bumped before the request so that
                                // onLabWorkPageFailed can tell whether the failed page is still
                                // the current one.
                                currentPageNumber++;
                                loadingMoreLabWork = true;
                                callLabReportHistoryListAPI(currentPageNumber);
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


    /**
     * Home relaunches the home screen with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the
     * task is kept and the activities above it are finished.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.txtBack) {
            onBackPressed();
        }

    }

    /**
     * Posts one page request. When no stored user id exists, the body goes out as an empty JSON
     * object.
     */
    private void callLabReportHistoryListAPI(int pageNumber) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject jParam = null;
            try {
                jParam = new JSONObject();
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    jParam.put("LocationCode", locationCode);
                    jParam.put("VisitNo", visitNumber);
                    jParam.put("ServiceId", serviceId);
                    jParam.put("EmployeeId", preferences.getUserloginData().getUserid());
                    jParam.put("CurrentPage", pageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            VolleyClient volleyClient = new VolleyClient(this);
            // Every branch of this callback cancels the progress dialog opened above.
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DR_Laboratory/Mob_LaboratoryHistory", jParam, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jdata = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Boolean.parseBoolean is true only for the text "true" in any case; any
                        // other status takes the failure branch.
                        if (Boolean.parseBoolean(jdata.getString("status"))) {
                            if (jdata.has("totalRecords")) {
                                // When a page omits totalRecords, the total from the previous page
                                // is kept.
                                labWorkTotalRecords = Integer.parseInt(jdata.getString("totalRecords"));
                            }

                            // Replaced by each page's object, so the header always reflects the
                            // latest page.
                            doctorLaboratoryHistory = ResponseParser.getInstance().getDoctorLaboratoryHistory(jdata.get("laboratoryHistory").toString());
                            if (doctorLaboratoryHistory != null && doctorLaboratoryHistory.getLaboratoryTestHistory() != null && doctorLaboratoryHistory.getLaboratoryTestHistory().getHistoryDetails() != null) {
                                // Rows are appended in arrival order, so list order follows page
                                // order.
                                labHistoryDetailsList.addAll(doctorLaboratoryHistory.getLaboratoryTestHistory().getHistoryDetails());
                            }

                            setData();
                        } else {
                            // On server-reported failure the page counter is rolled back before
                            // the message is shown.
                            onLabWorkPageFailed(pageNumber);
                            if (jdata.has("statusMsg")) {
                                StaticData.showToast(this, jdata.getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();

                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        // A parse error also rolls the page back, so the same page can be asked
                        // for again.
                        onLabWorkPageFailed(pageNumber);
                    }
                    StaticData.isProgressCancel();
                } else {
                    onLabWorkPageFailed(pageNumber);
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // Network errors roll back the page the same way as server failures.
                onLabWorkPageFailed(pageNumber);
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            // When offline, no request is sent and no progress dialog is shown.
            onLabWorkPageFailed(pageNumber);
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Rolls back only pages after the first, and only while that page is still the latest one
     * asked for. If page 2 fails with the counter at 2, the counter drops to 1 and loading is
     * cleared, so the next scroll asks for page 2 again. A failed page 0 is not retried by this
     * code.
     */
    private void onLabWorkPageFailed(int pageNumber) {
        if (pageNumber > 0 && pageNumber == currentPageNumber) {
            currentPageNumber--;
            loadingMoreLabWork = false;
        }
    }


    /**
     * The tag used here is the one onCreate looks up, so the popup reference is restored after the
     * screen is rebuilt.
     */
    @Override
    public void onClickReviewUnReview(int position, boolean reviewFlag) {
        try {
            remarkPopupFragment = new DocLabReportsRemarkPopupFragment(position, reviewFlag);
            remarkPopupFragment.show(getSupportFragmentManager(), "DocReviewFragment");
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }

    }

    /**
     * Sends the chosen row's result id as a one-element array. Only emptiness and a negative
     * position are checked before indexing the list.
     */
    @Override
    public void onSubmitButton(String remarkText, int position, boolean reviewFlag) {
        if (!labHistoryDetailsList.isEmpty() && position >= 0) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(labHistoryDetailsList.get(position).getInvPatTestResultId());
            callReviewUnReviewApi(remarkText, jsonArray, reviewFlag, position);
        }
    }

    /**
     * Redraws the rows when a valid position comes back, then closes the popup held in
     * remarkPopupFragment.
     */
    @Override
    public void onDismissDialog(int remarkPosition) {
        if (remarkPosition >= 0 && doctorEmrLabReportHistoryAdapter != null) {
            doctorEmrLabReportHistoryAdapter.notifyDataSetChanged();
        }
        remarkPopupFragment.dismiss();
    }


    /**
     * Row taps need no action on this screen.
     */
    @Override
    public void onLabReportItemClick(int position) {}


    /**
     * Posts the review change for the given result ids and, when the server confirms the first id,
     * updates the row at positionForUpdateList.
     */
    private void callReviewUnReviewApi(String remarkText, JSONArray testResultIdArray, boolean reviewFlag, int positionForUpdateList) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject jParam = null;
            try {
                jParam = new JSONObject();
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    // The MRN is taken from the patient model passed in the intent, or from the
                    // loaded history when the intent carried no model.
                    jParam.put("MRNO", currentPatientsDetailsModel != null ? currentPatientsDetailsModel.getMrno() : doctorLaboratoryHistory.getMrno());
                    jParam.put("LocationCode", locationCode);
                    jParam.put("InvPatTestResultId", testResultIdArray);
                    jParam.put("EmployeeId", preferences.getUserloginData().getUserid());
                    jParam.put("ReviewRemark", remarkText);
                    // ReviewStatus is 1 to mark the result reviewed and 0 to unmark it.
                    if (reviewFlag) {
                        jParam.put("ReviewStatus", 1);
                    } else {
                        jParam.put("ReviewStatus", 0);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            VolleyClient volleyClient = new VolleyClient(this);
            // Every branch of this callback cancels the progress dialog.
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DR_Laboratory/Mob_LaboratoryReviewUnreview", jParam, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jdata = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // successResultIds and statusMsg are both required. If either is absent a
                        // JSONException skips the update, leaving the row unchanged and the popup
                        // open.
                        JSONArray successResultIds = jdata.getJSONArray("successResultIds");
                        if (!TextUtils.isEmpty(jdata.getString("statusMsg"))) {
                            StaticData.showToast(this, jdata.getString("statusMsg"));
                        }

                        for (int j = 0; j < successResultIds.length(); j++) {
                            // A match uses Object.equals between each returned id and the single
                            // id that was sent.
                            if (successResultIds.get(j).equals(testResultIdArray.get(0))) {
                                // The stored flag is inverted rather than set from reviewFlag, so
                                // the row's current state drives the change.
                                boolean oldStatus = labHistoryDetailsList.get(positionForUpdateList).getIsReview();
                                labHistoryDetailsList.get(positionForUpdateList).setIsReview(!oldStatus);
                                // A reviewer name is filled in only when the row has none. The
                                // Arabic name is used when the applied language is ar; otherwise
                                // the localized prefix plus first and last name is used.
                                if (TextUtils.isEmpty(labHistoryDetailsList.get(positionForUpdateList).getReviewedBy())) {
                                    String drName = getResources().getString(R.string.dr) + preferences.getUserloginData().getFirstName() + " " + preferences.getUserloginData().getLastName();
                                    String drNameAr = preferences.getUserloginData().getArabicName();
                                    if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                                        labHistoryDetailsList.get(positionForUpdateList).setReviewedBy(drNameAr);
                                    } else {
                                        labHistoryDetailsList.get(positionForUpdateList).setReviewedBy(drName);
                                    }
                                }
                                // After a confirmed change the popup closes, the list redraws, and
                                // the static flag is raised. The loop stops at the first match
                                // because only one id was sent.
                                remarkPopupFragment.dismiss();
                                doctorEmrLabReportHistoryAdapter.notifyDataSetChanged();
                                setCheckReviewUnreview(true);
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // A network error leaves the list and the popup as they were.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);

            });
        } else {
            // When offline, no request is sent and the popup stays open.
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
