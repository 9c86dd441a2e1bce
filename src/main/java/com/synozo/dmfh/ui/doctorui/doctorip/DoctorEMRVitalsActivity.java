/*
 * Shows the vital signs recorded for one inpatient visit and lets the doctor open the history of
 * any one of them. The patient, visit number and location code come from the launching Intent; the
 * header is filled from the patient and the vitals API is called once on start. Vitals from each
 * successful response are appended to one list, and `setAdepterData` rebuilds the adapter or shows
 * an empty message from it. The filter button opens `DoctorFilterActivity` for a result, and a
 * confirmed filter clears the list and fetches the vitals again.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorEMRVitalsAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.Vital;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.VitalDetails;
import com.synozo.dmfh.ui.DoctorFilterActivity;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEMRVitalsActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {
    private RecyclerView rvDoctorVitals;
    private TextView tvDoctorVitalsPatientName, tvVitalsUserLineOne, tvVitalsUserLineTwo, tvNoVitalsFound, tvFilter;
    /**
     * Vitals are only ever appended during a fetch; the list is cleared only before a refetch in
     * `onActivityResult`.
     */
    private final List<Vital> emrVitalList = new ArrayList<>();
    private int selectedMonth;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private int Visit_number;
    private String LocationCode;
    private final List<TimelineYearModel> timelineYearModels = new ArrayList<>();
    private final List<String> department = new ArrayList<>();
    /**
     * The year, month and departments picked in the filter screen are stored here and sent back to
     * it on the next filter click, so earlier choices stay selected.
     */
    private String selectedYear = "";
    private ArrayList<String> selectedDepartment = new ArrayList<>();
    private final String TAG=DoctorEMRVitalsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticData.setForceFullyLanguage(DoctorEMRVitalsActivity.this);

        setContentView(R.layout.activity_doctor_vitals);

        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        // This screen reads `visit_number` and `location_code`, and it passes the same keys on to
        // the vital history screen.
        Visit_number= getIntent().getIntExtra("visit_number",0);
        LocationCode = getIntent().getStringExtra("location_code");

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        initWidget();

        callEMRVitalActivity();
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);

        ImageView ivWhatsAppContact = findViewById(R.id.iv_whatsappcontact);
        ivWhatsAppContact.setVisibility(View.GONE);
    }

    private void initWidget() {
        rvDoctorVitals = findViewById(R.id.rvDoctorVitals);

        tvVitalsUserLineOne = findViewById(R.id.tvVitalsUserLineOne);
        tvVitalsUserLineTwo = findViewById(R.id.tvVitalsUserLineTwo);

        tvFilter = findViewById(R.id.tvFilter);
        tvFilter.setOnClickListener(this);

        tvDoctorVitalsPatientName = findViewById(R.id.tvDoctorVitalsPatientName);
        tvNoVitalsFound=findViewById(R.id.tvNoVitalsFound);
        setIPDetailsData();

    }

    /**
     * Sets a new layout manager and, when there is data, a new adapter on every call, so it can
     * run again after a refetch.
     */
    private void setAdepterData() {
        rvDoctorVitals.setHasFixedSize(true);
        rvDoctorVitals.setLayoutManager(new LinearLayoutManager(this));

        if(!emrVitalList.isEmpty()){
            DoctorEMRVitalsAdepter doctorIPDetailsAdepter = new DoctorEMRVitalsAdepter(this, emrVitalList, this);
            rvDoctorVitals.setAdapter(doctorIPDetailsAdepter);
            tvNoVitalsFound.setVisibility(View.GONE);
        }else{
            // With no vitals the RecyclerView keeps any adapter it had, and only the empty message
            // is shown.
            tvNoVitalsFound.setText(getResources().getString(R.string.no_vital_found));
            tvNoVitalsFound.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtBack) {
            finish();
        }
        if (view.getId() == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (view.getId() == R.id.tvFilter) {
            Intent intent = new Intent(this, DoctorFilterActivity.class);
            intent.putExtra("yearsModel", (Serializable) timelineYearModels);
            intent.putExtra("filters",(Serializable) department);
            intent.putExtra("selectedYear",selectedYear);
            intent.putExtra("selectedMonth",selectedMonth);
            intent.putStringArrayListExtra("selectedFilter",selectedDepartment);
            intent.putExtra("filterName", getResources().getString(R.string.vital));
            intent.putExtra("from","vitalFilter");
            intent.putExtra("selectionMessage",getResources().getString(R.string.vitals_selected));
            intent.putExtra("maxMessage",getResources().getString(R.string.vitals));
            // The result arrives in `onActivityResult`, which acts on `RESULT_OK` without checking
            // request code 100.
            startActivityForResult(intent,100);
        }
    }

    @Override
    public void OnItemClick(int position) {
        // The history screen receives the vital name and service id of the tapped row, together
        // with the patient, visit number and location code.
        Intent intent = new Intent(this, EMRVitalsHistoryActivity.class);
        intent.putExtra("vital", emrVitalList.get(position).getTestName());
        intent.putExtra("currentInPatient", currentPatientsDetailsModel);
        intent.putExtra("visit_number",Visit_number);
        intent.putExtra("location_code",LocationCode);
        intent.putExtra("service_id",emrVitalList.get(position).getServiceId());
        startActivity(intent);
    }
    private void callEMRVitalActivity() {
        if (Connectivity.isConnected(this)) {

            JSONObject jsonObject = null;
            try {

                jsonObject = new JSONObject();
                // The request identifies the visit by patient MRN, visit number and location code.
                jsonObject.put("MRNO", currentPatientsDetailsModel.getMrno());
                jsonObject.put("VisitNo",Visit_number);
                jsonObject.put("LocationCode", LocationCode);
            } catch (JSONException je) {
                Log.d(TAG, "error", je);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/DoctorVital/Mob_VitalDetails", jsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {

                        // `status` is a string; any value other than "true" (case ignored) counts
                        // as failure.
                        boolean success = Boolean.parseBoolean(jsonObject1.getString("status"));

                        if (success) {

                            VitalDetails vitalDetails = ResponseParser.getInstance().getVitalsDetails(jsonObject1.getJSONObject("vitalDetails"));

                            if(vitalDetails!=null && vitalDetails.getVitals()!=null){
                                // A null details object or null vitals list leaves the list
                                // unchanged, so the empty message appears.
                                emrVitalList.addAll(vitalDetails.getVitals());
                            }

                        } else if (jsonObject1.has("statusMsg")) {
                            // On failure the list keeps any earlier entries and only a message is
                            // shown.
                            StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                        } else {
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }

                        StaticData.isProgressCancel();

                    } catch (JSONException je) {
                        Log.d(TAG, "error", je);
                    }
                    // Runs after both success and a JSON parse error, so the list or the empty
                    // message is always refreshed once a response body arrives.
                    setAdepterData();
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

    private void setIPDetailsData() {
        // Without a patient model the header views keep their layout text.
        if (currentPatientsDetailsModel != null) {


            tvDoctorVitalsPatientName.setText(currentPatientsDetailsModel.getPatientName());
            String userMrnBed = getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno()
                    + " | " + getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber();
            tvVitalsUserLineOne.setText(userMrnBed);


            String userGenderAgeBed = currentPatientsDetailsModel.getGender() + " | "
                    + currentPatientsDetailsModel.getAge() + " | " + currentPatientsDetailsModel.getNursingStation();

            tvVitalsUserLineTwo.setText(userGenderAgeBed);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen changes nothing and triggers no refetch.
        if (resultCode==RESULT_OK){
            selectedYear=data.getStringExtra("newYear");
            selectedDepartment=data.getStringArrayListExtra("selectedFilter");
            // The month falls back to 0 when the filter screen returns none.
            selectedMonth=data.getIntExtra("newMonth",0);
            // Clearing is needed because each fetch appends, so refetching without it would
            // duplicate every vital.
            emrVitalList.clear();
            if (rvDoctorVitals.getAdapter() != null) {
                // The current adapter is told the list is empty before the new fetch, so no rows
                // from the old data stay on screen.
                rvDoctorVitals.getAdapter().notifyDataSetChanged();
            }
            // Shows the empty message while the new request is in flight.
            setAdepterData();
            callEMRVitalActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
