/*
 * Shows the paged history of one medication order for an inpatient, taking the patient, the order
 * and a location code from the launching intent. init wires the views and an adapter over a shared
 * list, fills the header, then requests page zero. A scroll listener asks for the next page when
 * the last row comes into view and fewer rows are held than the server's total, using a loading
 * flag to keep one scroll request in flight. Each response appends rows and switches between the
 * list and an empty-state label. A false status, a network error or no connection steps the page
 * counter back so the same page can be asked for again.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorCurrentMedicationHistoryAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationDatum;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationHistory;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationTestHistory;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DocCurrentMedicationHistoryActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {

    /**
     * The adapter holds this same list, so rows are appended here and then announced with
     * notifyDataSetChanged; the field is final and is never replaced.
     */
    private final ArrayList<MedicationTestHistory> currentMedicationList = new ArrayList<>();


    private TextView tvPatientName, tvPatientMRNLocation, tvGenderAgeWard, tvMedicationName, tvFrequency;
    private DoctorCurrentMedicationHistoryAdepter doctorCurrentMedicationHistoryAdepter;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private RecyclerView rvMedications;
    private TextView tvNoMedicationFound;
    private Button btnReOrder;

    /**
     * currentPageNumber starts at 0, so the first request is for page 0.
     * currentMedicationTotalRecords stays 0 until a response carries totalRecords, and until then
     * the scroll check cannot pass.
     */
    private int currentPageNumber, currentMedicationTotalRecords, lastVisiblePositionCurrentMedication;
    /**
     * Set when a scroll asks for a page and cleared by every outcome of the request, so further
     * scroll events cannot send a duplicate request.
     */
    private boolean loadingMoreCurrentMedication;
    private LinearLayoutManager currentLinearLayoutManager;

    private String locationCode;
    /**
     * The request body reads the order id from this object, so the intent is expected to carry
     * medicationData.
     */
    private MedicationDatum medicationDatum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doc_current_medication_history);
        init();
    }

    private void init() {
        // Extras are read by the keys "currentInPatient", "medicationData" and "locationCode". A
        // missing extra yields null.
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        medicationDatum = (MedicationDatum) getIntent().getSerializableExtra("medicationData");
        locationCode = getIntent().getStringExtra("locationCode");
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNLocation = findViewById(R.id.tvPatientMRNLocation);
        tvGenderAgeWard = findViewById(R.id.tvGenderAgeWard);
        tvMedicationName = findViewById(R.id.tvMedicationName);
        tvFrequency = findViewById(R.id.tvFrequency);
        tvNoMedicationFound = findViewById(R.id.tvNoMedicationFound);

        btnReOrder = findViewById(R.id.btnReOrder);

        rvMedications = findViewById(R.id.rvMedications);
        currentLinearLayoutManager = new LinearLayoutManager(this);
        rvMedications.setLayoutManager(currentLinearLayoutManager);
        // The activity is passed as the item listener, but its OnItemClick does nothing, so row
        // taps have no effect.
        doctorCurrentMedicationHistoryAdepter = new DoctorCurrentMedicationHistoryAdepter(this, currentMedicationList, this);
        rvMedications.setAdapter(doctorCurrentMedicationHistoryAdepter);

        Toolbar globalToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(globalToolbar);
        setToolbar();
        interactionEvents();
        setGeneralDetails();
        // currentPageNumber is still 0 here, so this loads the first page without setting the
        // loading flag.
        callGetCurrentPastMedicationAPI(currentPageNumber);
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        ImageView whatsappContact = findViewById(R.id.iv_whatsappcontact);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        whatsappContact.setVisibility(View.GONE);
    }

    private void interactionEvents() {
        rvMedications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging. Upward scrolls and layout passes with
                // dy of 0 are ignored.
                if (dy > 0) { //check for scroll down
                    lastVisiblePositionCurrentMedication = currentLinearLayoutManager.findLastVisibleItemPosition();
                    // Example: the total is 25 and page 0 returned 10 rows. When last visible
                    // position 9 equals 10 - 1 and 10 < 25, page 1 is requested. The flag then
                    // holds until that response or error arrives.
                    if (!loadingMoreCurrentMedication && lastVisiblePositionCurrentMedication == currentMedicationList.size() - 1 && currentMedicationList.size() < currentMedicationTotalRecords) {
                        currentPageNumber++;
                        loadingMoreCurrentMedication = true;
                        callGetCurrentPastMedicationAPI(currentPageNumber);
                    }
                }
            }
        });
    }

    private void setGeneralDetails() {
        if (currentPatientsDetailsModel != null) {
            tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
            // The labels come from string resources and the parts are joined with " | ".
            tvPatientMRNLocation.setText(getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " + getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber());
            tvGenderAgeWard.setText(currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " + currentPatientsDetailsModel.getNursingStation());
        }
        // The medication header is filled only when the order object arrived in the intent.
        if (medicationDatum != null) {
            tvMedicationName.setText(medicationDatum.getMedicationName());
            tvFrequency.setText(medicationDatum.getFrequency());
        }
    }

    /**
     * Required by OnItemClickListner; intentionally left empty.
     */
    @Override
    public void OnItemClick(int pos) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtBack) {
            finish();
        }
        if (v.getId() == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            // With CLEAR_TOP, if the home screen is already in the back stack, the activities
            // above it are finished and it is brought forward instead of stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }


    /**
     * Requests one page of history and appends it to the list; without a connection it shows a
     * toast and steps a scroll-triggered page back.
     */
    public void callGetCurrentPastMedicationAPI(int pageNumber) {
        if (Connectivity.isConnected(this)) {
            // If building the body throws, the request is still sent with whatever fields were
            // already put.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("LocationCode", locationCode);
                jsonObject.put("emrPatDtlsPHOrderId", medicationDatum.getEmrPatDtlsPHOrderId());
                // Pages are numbered from 0, matching the initial value of currentPageNumber.
                jsonObject.put("CurrentPage", pageNumber);
            } catch (JSONException e) {
                Log.d("JSONException", "error", e);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyTokenClient = new VolleyClient(DocCurrentMedicationHistoryActivity.this);
            volleyTokenClient.sendPostRequestWithJsonPara(this, "/api/DR_Medication/Mob_MedicationHistory", jsonObject, response -> {
                // Cleared first so that every later path through this callback, success or not,
                // lets the next scroll request a page.
                loadingMoreCurrentMedication = false;
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Status is read as text and parsed with parseBoolean, so only "true" in
                        // any letter case counts as success.
                        if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                            if (jsonObject1.has("totalRecords"))
                                currentMedicationTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                            if (jsonObject1.has("medicationHistory")) {
                                MedicationHistory medicationHistory = ResponseParser.getInstance().getMedicationHistory(jsonObject1.getJSONObject("medicationHistory").toString());
                                // Rows are appended in arrival order, so the list grows page by
                                // page behind the existing rows.
                                currentMedicationList.addAll(medicationHistory.getMedicationTestHistory());
                                doctorCurrentMedicationHistoryAdepter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: if page 2 reports failure, the counter drops to 1 and the
                            // next qualifying scroll asks for page 2 again. Page 0 is left at 0.
                            if (pageNumber > 0) currentPageNumber = pageNumber - 1;
                            if (jsonObject1.has("statusMsg"))
                                StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                            else
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException", "JSONException", e);
                        // A malformed body leaves the list unchanged. Both progress dialogs are
                        // dismissed, and the empty-state check below still runs.
                        StaticData.isProgressCancelPastMedication();
                        StaticData.isProgressCancel();
                    }
                } else
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));

                // Runs after every response that reaches here, so an empty first page or a failed
                // first load shows the no-medication label instead of an empty list.
                if (currentMedicationList.size() == 0) {
                    rvMedications.setVisibility(View.GONE);
                    tvNoMedicationFound.setVisibility(View.VISIBLE);
                } else {
                    tvNoMedicationFound.setVisibility(View.GONE);
                    rvMedications.setVisibility(View.VISIBLE);
                }
                // Dismisses the progress dialog shown before the request, on every path through
                // the success callback.
                StaticData.isProgressCancel();
            }, error -> {
                // Network error: the flag and page counter are reset the same way as for a false
                // status, so the page can be requested again.
                loadingMoreCurrentMedication = false;
                if (pageNumber > 0) currentPageNumber = pageNumber - 1;
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            // Offline: no request is sent. The flag and page step back so a later scroll can retry
            // once a connection returns.
            loadingMoreCurrentMedication = false;
            if (pageNumber > 0) currentPageNumber = pageNumber - 1;
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
