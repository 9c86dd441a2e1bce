/*
 * Lists the recorded history of one vital for an inpatient. The starting intent supplies the
 * patient model ("currentInPatient"), visit number, location code, service id and vital name.
 * onCreate reads these before initWidget fills the patient header and getVitalHistoryList posts
 * them to the vital history endpoint. A successful response is parsed into vitalHistoryModel, its
 * test history is copied into vitalsHistoryList, and setAdepterData shows the list or a no-history
 * message. Tapping a row opens VitalHistoryPopupFragment for that entry.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorEmrVitalsHistoryAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.VitalHistoryPopupFragment;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.TestHistory;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.VitalHistoryModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EMRVitalsHistoryActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {
    private static final String TAG = EMRVitalsHistoryActivity.class.getName();
    /**
     * Null until a status-true response is parsed; both setAdepterData and OnItemClick read it.
     */
    private VitalHistoryModel vitalHistoryModel;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private String locationCode;
    private int serviceId;
    /**
     * Final and handed to the adapter by reference; entries are only ever appended, from the
     * response callback.
     */
    private final List<TestHistory> vitalsHistoryList = new ArrayList<>();
    private RecyclerView rvDoctorVitals;
    private TextView tvDoctorVitalsHistoryName, tvVitalsUserLineTwo;
    /**
     * Defaults to 0 when the intent has no "visit_number" extra; serviceId likewise defaults to 0.
     */
    private int Visit_number;
    private TextView tvDoctorVitalsHistoryValue, card_title, tvNoVitalsFound,
            tvDoctorVitalsPatientName, tvVitalsUserLineOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(EMRVitalsHistoryActivity.this);
        setContentView(R.layout.activity_doctor_vitals);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar before setToolbar looks up its back and home
        // views.
        setSupportActionBar(toolbar);
        setToolbar();
        Intent i = getIntent();
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) i.
                getSerializableExtra("currentInPatient");
        Visit_number = getIntent().getIntExtra("visit_number", 0);
        locationCode = getIntent().getStringExtra("location_code");
        serviceId = getIntent().getIntExtra("service_id", 0);
        // Must follow the extras being read, because setIPData inside initWidget uses
        // currentPatientsDetailsModel.
        initWidget();
        getVitalHistoryList();
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView ivHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);

        ImageView ivWhatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ivWhatsappcontact.setVisibility(View.GONE);
    }

    private void initWidget() {
        rvDoctorVitals = findViewById(R.id.rvDoctorVitals);
        RelativeLayout rlDoctorVitalHistory = findViewById(R.id.rlDoctorVitalHistory);
        rlDoctorVitalHistory.setVisibility(View.VISIBLE);
        tvDoctorVitalsHistoryName = findViewById(R.id.tvDoctorVitalsHistoryName);
        tvDoctorVitalsHistoryValue = findViewById(R.id.tvDoctorVitalsHistoryValue);
        card_title = findViewById(R.id.card_title);
        tvNoVitalsFound = findViewById(R.id.tvNoVitalsFound);
        tvDoctorVitalsPatientName = findViewById(R.id.tvDoctorVitalsPatientName);
        tvVitalsUserLineOne = findViewById(R.id.tvVitalsUserLineOne);
        tvVitalsUserLineTwo = findViewById(R.id.tvVitalsUserLineTwo);
        setIPData();

    }

    /**
     * Also runs when status is false, so a failed lookup ends with the no-history message. The
     * reference line is the reference_range string followed directly by the normal range, with no
     * separator added here. It is hidden when the range is null or empty.
     */
    private void setAdepterData() {
        if (vitalHistoryModel != null && vitalHistoryModel.getVitals() != null &&
                !TextUtils.isEmpty(vitalHistoryModel.getVitals().getNormalRange())) {
            String s = getResources().getString(R.string.reference_range) + vitalHistoryModel.getVitals().getNormalRange();
            tvDoctorVitalsHistoryValue.setText(s);
            tvDoctorVitalsHistoryValue.setVisibility(View.VISIBLE);
        } else {
            tvDoctorVitalsHistoryValue.setVisibility(View.GONE);
        }
        rvDoctorVitals.setHasFixedSize(true);
        rvDoctorVitals.setLayoutManager(new LinearLayoutManager(this));
        // The list is shown only when a model was parsed and at least one history entry was
        // copied; otherwise the no-history text appears.
        if (vitalHistoryModel != null && !vitalsHistoryList.isEmpty()) {
            DoctorEmrVitalsHistoryAdepter doctorEmrVitalsHistoryAdepter = new DoctorEmrVitalsHistoryAdepter(this, vitalsHistoryList, this);
            rvDoctorVitals.setAdapter(doctorEmrVitalsHistoryAdepter);
            tvNoVitalsFound.setVisibility(View.GONE);
        } else {
            tvNoVitalsFound.setText(getResources().getString(R.string.no_history_found_for_vitals));
            tvNoVitalsFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View vi) {
        if (vi.getId() == R.id.txtBack) {
            finish();
        }
        // Separate ifs, but the two ids differ, so at most one branch runs. CLEAR_TOP removes
        // activities above an existing home screen instance in the task.
        if (vi.getId() == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void OnItemClick(int pos) {
        try {
            VitalHistoryPopupFragment doctor = new VitalHistoryPopupFragment(
                    vitalHistoryModel.getVitals().getTestHistory().get(pos), vitalHistoryModel.getVitals().getTestName());
            doctor.show(getSupportFragmentManager(), "VitalHistoryPopupFragment");
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
    }

    private void setIPData() {
        card_title.setText(getResources().getString(R.string.vitals_history));
        // The vital's display name comes from the "vital" extra rather than from the response.
        tvDoctorVitalsHistoryName.setText(getIntent().getStringExtra("vital"));
        if (currentPatientsDetailsModel != null) {
            tvDoctorVitalsPatientName.setText(currentPatientsDetailsModel.getPatientName());
            // Builds "<mrn label> <Mrno> | <bed label> <BedNumber>", followed on the next line by
            // gender, age and nursing station joined with " | ".
            String s = getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " + getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber();
            tvVitalsUserLineOne.setText(s);
            String s2 = currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " + currentPatientsDetailsModel.getNursingStation();
            tvVitalsUserLineTwo.setText(s2);
        }
    }

    private void getVitalHistoryList() {
        if (Connectivity.isConnected(this)) {
            // A JSONException while filling the body is only logged, and the request is still sent
            // with whatever keys were set.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("MRNO", currentPatientsDetailsModel.getMrno());
                jsonObject.put("VisitNo", Visit_number);
                jsonObject.put("LocationCode", locationCode);
                jsonObject.put("ServiceId", serviceId);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DoctorVital/Mob_VitalHistory", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // status is read as a string and parsed, so a JSON true (read as "true")
                        // or the string "TRUE" both pass, and any other value counts as false.
                        if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                            vitalHistoryModel = ResponseParser.getInstance().getVitalsHistory(jsonObject1.getJSONObject("vitalHistory"));
                            // Appends without clearing the list first.
                            vitalsHistoryList.addAll(vitalHistoryModel.getVitals().getTestHistory());
                        } else {
                            if (jsonObject1.has("statusMsg")) {
                                StaticData.showToast(this, jsonObject1.
                                        getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().
                                        getString(R.string.something_went_wrong));
                            }
                        }
                        // The list or the empty state is refreshed on both status branches, before
                        // the progress dialog is closed.
                        setAdepterData();
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().
                            getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, (VolleyError error) -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            // When there is no connectivity, no request is sent and the list area keeps its
            // initial state.
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
