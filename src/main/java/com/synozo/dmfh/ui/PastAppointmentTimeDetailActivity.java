/*
 * Shows the details of one past appointment: the doctor, the local date and time, the chief
 * complaint, provisional diagnosis codes, medications and ordered services, plus buttons for
 * medical and sick-leave reports. It reads a PatientTimelineModel from the launching intent, then
 * onCreate starts three independent POST requests through VolleyClient. One request fills the
 * detail views and two RecyclerViews; the other two decide whether the report buttons are shown.
 * Each report callback sets its own success flag and calls setMedicalSickLeaveUI. That way the
 * divider between the buttons ends up right whichever response arrives last. Tapping a visible
 * button opens a dialog fragment over the data the matching callback stored.
 */
package com.synozo.dmfh.ui;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicalServiceAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicationDoseAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.ShowMedicalReportsFragment;
import com.synozo.dmfh.fragments.ShowTimeLineReportsFragment;
import com.synozo.dmfh.model.MedicalReportModel;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.model.SickLeaveReport;
import com.synozo.dmfh.model.dmfhNew.MedicalServiceModel;
import com.synozo.dmfh.model.dmfhNew.MedicationDoseModel;
import com.synozo.dmfh.utils.AppSignatureHashHelper;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the two report buttons, so onClick is the only place
 * that reacts to them.
 */
public class PastAppointmentTimeDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String STANDARD_INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TextView textview_dr_name, textview_dr_special, textView_time, textView_date, textview_chief, textview_pro_code;

    /**
     * Backing list for medicationDoseAdapter, filled from the medicationDetails part of the
     * appointment detail response.
     */
    private final List<MedicationDoseModel> medicationDoseModelList = new ArrayList<>();
    /**
     * Backing list for medicalServiceAdapter; each entry is one cpoe group from the detail
     * response.
     */
    private final List<MedicalServiceModel> medicalServiceModelList = new ArrayList<>();

    /**
     * Scratch list reused while parsing each service group; its contents are joined into that
     * group's description.
     */
    private final ArrayList<String> serviceList = new ArrayList<>();
    private ImageView backArrowImg;
    /**
     * Set only from the intent extra; every request below reads visit, MRNO or allocation values
     * from it.
     */
    private PatientTimelineModel patientTimelineModel;
    private final String str_Dr_name = "", str_Dr_special = "", str_appt_date = "";
    private final int str_appLoc = 0;

    private RecyclerView medication_rcv, services_rcv;

    private MedicalServiceAdapter medicalServiceAdapter;
    private MedicationDoseAdapter medicationDoseAdapter;
    private LinearLayout llMedicalReport, llSickLeave;
    private TextView tvMedical, tvSick;
    private ImageView ivMedical, ivSick, ivDownloadMedical, ivDownloadSick;

    private String getDate;
    /**
     * Both start false and are set by the two report callbacks; the divider between the buttons is
     * visible only when both are true.
     */
    private boolean isMedicalSuccess, isSickLeaveSuccess;

    private View viewMedicalSick;
    /**
     * Filled by the availability callback, then replaced by showMedicalReportUI with only the
     * available reports; onClick hands it to the medical report dialog.
     */
    private List<MedicalReportModel> mMedicalReportList = new ArrayList<>();
    /**
     * Replaced by the sick-leave callback, with an empty list when the parser returns null, so
     * onClick can always call size on it.
     */
    private List<SickLeaveReport> sickLeaveRequests = new ArrayList<>();
    MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_appointment_timelinedetail);

        myPreferences = new MyPreferences(this);
        textView_date = findViewById(R.id.textView_date);
        textView_time = findViewById(R.id.textView_time);
        textview_chief = findViewById(R.id.textview_chief);
        textview_pro_code = findViewById(R.id.textview_pro_code);
        textview_dr_special = findViewById(R.id.textview_dr_special);
        textview_dr_name = findViewById(R.id.textview_dr_name);
        medication_rcv = findViewById(R.id.medication_rcv);
        services_rcv = findViewById(R.id.services_rcv);
        llMedicalReport = findViewById(R.id.llMedicalReport);
        llSickLeave = findViewById(R.id.llSickLeave);
        viewMedicalSick = findViewById(R.id.viewMedicalSick);
        ivMedical = findViewById(R.id.ivMedicalReport);
        ivSick = findViewById(R.id.ivSickLeave);
        ivDownloadMedical = findViewById(R.id.ivDownloadMedical);
        ivDownloadSick = findViewById(R.id.ivDownloadSick);
        tvMedical = findViewById(R.id.tvMedicalReport);
        tvSick = findViewById(R.id.tvSickLeaveReport);

        llMedicalReport.setOnClickListener(this);
        llSickLeave.setOnClickListener(this);

        // The requests started below read patientTimelineModel, so they depend on this extra being
        // present.
        if (getIntent() != null && getIntent().hasExtra("PatientTimeLineModel")) {
            patientTimelineModel = (PatientTimelineModel) getIntent().getSerializableExtra("PatientTimeLineModel");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            textview_dr_name.setText(patientTimelineModel.getDoctorName());
            textview_dr_special.setText(patientTimelineModel.getDoctorDesignation());

            // The stored time is in UTC in the dd-MM-yyyy HH:mm:ss form; it is shown once as a
            // 12-hour clock time and once as a weekday and date, both in the device zone.
            String amPm = uTCToLocal("dd-MM-yyyy HH:mm:ss", "hh:mm a", patientTimelineModel.getFromUTCTime());
            textView_time.setText(amPm);

            String amDate = uTCToLocal("dd-MM-yyyy HH:mm:ss", "EEEE dd MMM yyyy", patientTimelineModel.getFromUTCTime());
            textView_date.setText(amDate);
        }


        backArrowImg = findViewById(R.id.backArrowImg);

        // The lists start empty before the fetch, so the adapters show only what the response
        // adds.
        medicationDoseModelList.clear();
        medicalServiceModelList.clear();
        serviceList.clear();

        // The three requests run independently and their callbacks can arrive in any order; the UI
        // code in the callbacks does not assume an order.
        getPastAppointmentList();

        callApiForSickLeaveReports();
        callApiForMedicalReportAvailability();

        backArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PastAppointmentTimeDetailActivity.this.onBackPressed();
            }
        });

    }


    /**
     * Appends two fixed service entries, with ids 0 and 1 and placeholder descriptions, to
     * medicalServiceModelList.
     */
    private void prepareServiceList() {
        MedicalServiceModel mServiceModel = new MedicalServiceModel();
        mServiceModel.setService_id(0);
        mServiceModel.setService_title("Radiology");
        mServiceModel.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        medicalServiceModelList.add(mServiceModel);

        MedicalServiceModel mServiceModel_1 = new MedicalServiceModel();
        mServiceModel_1.setService_id(1);
        mServiceModel_1.setService_title("Laboratory");
        mServiceModel_1.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        medicalServiceModelList.add(mServiceModel_1);
    }

    /**
     * Appends two fixed medication entries, with ids 0 and 1, to medicationDoseModelList.
     */
    private void prepareList() {
        MedicationDoseModel mModel = new MedicationDoseModel();
        mModel.setMedication_id(0);
        mModel.setMedication_name("Esomeprazole 20mg - Tablet (28)(nexIUM)");
        mModel.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        medicationDoseModelList.add(mModel);

        MedicationDoseModel mModel_1 = new MedicationDoseModel();
        mModel_1.setMedication_id(1);
        mModel_1.setMedication_name("Amoxicilin 500mg");
        mModel_1.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        medicationDoseModelList.add(mModel_1);
    }



    /**
     * Fetches the appointment detail and fills the chief complaint, diagnosis code text and the
     * two RecyclerViews. A blocking, non-cancelable progress dialog covers the screen until either
     * callback dismisses it. When offline only a toast is shown and nothing is requested.
     */
    private void getPastAppointmentList() {
        if (Connectivity.isConnected(this)) {
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setCancelable(false);
            loading.setCanceledOnTouchOutside(false);
            loading.setMessage(getString(R.string.pleasewait));
            loading.show();

            JSONObject mJsonObject = new JSONObject();
            try {
                // MRNO is sent only when the stored login has a non-empty one; the location code
                // is always the fixed value 01.
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    mJsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
                mJsonObject.put("LocationCode", "01");
                mJsonObject.put("ApptAllocationId", patientTimelineModel.getApptAllocationId());
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Appointment/Mob_GetPastAppointmentDetail", mJsonObject, response -> {
                if (response != null) {
                    try {

                        // getJSONObject and getJSONArray throw JSONException when a key is
                        // missing. Any of these four missing skips all parsing below and goes to
                        // the catch, which leaves every view unfilled.
                        JSONObject mObject = response.getJSONObject("data");
                        JSONArray chiefArray = mObject.getJSONArray("chiefComplaint");
                        JSONArray mProCodeArray = mObject.getJSONArray("diagnosisNPlan");
                        JSONArray mDrugsArray = mObject.getJSONArray("medicationDetails");
                        JSONArray mServicesArray = mObject.getJSONArray("cpoe");
                        if (mProCodeArray.length() > 0) {
                            for (int i = 0; i < mProCodeArray.length(); i++) {
                                JSONObject mColJsonObj = mProCodeArray.getJSONObject(i);
                                // Only groups whose title matches this text exactly are used; each
                                // name is appended to the view followed by a newline, so two codes
                                // produce two lines.
                                if (mColJsonObj.getString("title").equals("PROVISIONAL DIAGNOSIS CODE")){
                                    JSONArray title = mColJsonObj.getJSONArray("headingDetails");
                                    for (int j = 0; j < title.length(); j++) {
                                        JSONObject mTitle = title.getJSONObject(j);
                                        String name = mTitle.getString("name");
                                        textview_pro_code.append(name+"\n");
                                    }
                                }
                            }

                        }
                        if (mDrugsArray.length() > 0) {
                            for (int i = 0; i < mDrugsArray.length(); i++) {
                                // Each drug entry holds its own nested medicationDetails array.
                                // Every item in it becomes one row, with medicineName as the name
                                // and medicineNameExt as the dose text.
                                JSONArray mMedicationDetails = mDrugsArray.getJSONObject(i).getJSONArray("medicationDetails");
                                if (mMedicationDetails.length() > 0) {
                                    for (int j = 0; j < mMedicationDetails.length(); j++) {
                                        JSONObject mColJsonObj = mMedicationDetails.getJSONObject(j);
                                        MedicationDoseModel mModel = new MedicationDoseModel();
                                        mModel.setMedication_name(mColJsonObj.getString("medicineName"));
                                        mModel.setMedication_dose(mColJsonObj.getString("medicineNameExt"));
                                        medicationDoseModelList.add(mModel);
                                    }

                                }
                            }
                        }
                        if (mServicesArray.length() > 0) {
                            for (int i = 0; i < mServicesArray.length(); i++) {
                                // One model per cpoe group, titled by the group. If its
                                // headingDetails array is empty, the loop never reaches its last
                                // index and the description stays unset.
                                MedicalServiceModel mServiceModel = new MedicalServiceModel();
                                JSONObject mColJsonObj = mServicesArray.getJSONObject(i);
                                mServiceModel.setService_title(mColJsonObj.getString("title"));
                                // Cleared per group so one group's services do not leak into the
                                // next group's description.
                                serviceList.clear();
                                JSONArray mHeadDeatilsArray = mColJsonObj.getJSONArray("headingDetails");
                                if (mHeadDeatilsArray.length() > 0) {
                                    for (int j = 0; j < mHeadDeatilsArray.length(); j++) {
                                        JSONObject title = mHeadDeatilsArray.getJSONObject(j);
                                        String serviec_name = title.getString("service");
                                        // serviceList is cleared for each service, and
                                        // the description is built from it. Its list text has the
                                        // brackets stripped, so ["X-Ray", "CT"] prints as "[X-Ray,
                                        // CT]" and is stored as "X-Ray, CT". Brackets inside a
                                        // service name are stripped as well.
                                        serviceList.add(serviec_name);
                                        // The description is written once, after the last service
                                        // in the group has been added.
                                        if ((j + 1) == mHeadDeatilsArray.length()) {
                                            mServiceModel.setService_desc(serviceList.toString().replaceAll("\\[|\\]", ""));
                                        }
                                    }
                                }
                                medicalServiceModelList.add(mServiceModel);
                            }
                        }
                        // Adapters and layout managers are attached only when there is at least
                        // one row; an empty list leaves the RecyclerView without an adapter.
                        if (medicalServiceModelList.size() > 0) {
                            medicalServiceAdapter = new MedicalServiceAdapter(this, medicalServiceModelList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                            services_rcv.setLayoutManager(mLayoutManager);
                            services_rcv.setItemAnimator(new DefaultItemAnimator());
                            services_rcv.setAdapter(medicalServiceAdapter);
                        }
                        if (medicationDoseModelList.size() > 0) {
                            medicationDoseAdapter = new MedicationDoseAdapter(this, medicationDoseModelList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                            medication_rcv.setLayoutManager(mLayoutManager);
                            medication_rcv.setItemAnimator(new DefaultItemAnimator());
                            medication_rcv.setAdapter(medicationDoseAdapter);
                        }

                        // An empty chiefComplaint array makes getString(0) throw. The catch then
                        // skips only this text, because the lists and diagnosis codes were already
                        // set above.
                        String chiefcom = chiefArray.getString(0);
                        textview_chief.setText(chiefcom);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed after the try block, so it closes even when parsing
                    // fails partway.
                    loading.dismiss();
                } else {
                    loading.dismiss();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                loading.dismiss();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Parses dateToConvert as a UTC time in dateFormatInPut and formats it in the device's default
     * zone with dateFormatOutPut. For example, a time of 14:30:00 UTC formatted with hh:mm a gives
     * 05:30 PM on a device set to UTC+3.
     */
    private String uTCToLocal(
            String dateFormatInPut, // Input dateFormat
            String dateFormatOutPut, // Output dateFormat
            String dateToConvert) { // Input Date To convert your local

        // On a ParseException the input string is returned unchanged, so a malformed time is
        // displayed as received.
        String dateToReturn = dateToConvert;

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // set UTC time to the formatter

        SimpleDateFormat outputFmt = new SimpleDateFormat(dateFormatOutPut);
        outputFmt.setTimeZone(TimeZone.getDefault()); // convert to the user's local TimeZone

        try {

            Date date = sdf.parse(dateToConvert); // parse input
            dateToReturn = outputFmt.format(date); // format output

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToReturn;
    }

    @Override
    public void onClick(View view) {
        // Each button restyles itself, then opens a dialog only if its callback stored at least
        // one report; otherwise it shows a not-found toast. Before the callbacks run, both lists
        // are empty, so a tap only shows the toast.
        switch (view.getId()) {
            case R.id.llMedicalReport:
                showSelectedButton(1);
                if (mMedicalReportList.size() != 0) {
                    ShowMedicalReportsFragment mDialog = new ShowMedicalReportsFragment(myPreferences, mMedicalReportList, patientTimelineModel);
                    mDialog.show(getSupportFragmentManager(), "MedicalReport");
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.strReportsNotFound));
                }
                break;
            case R.id.llSickLeave:
                showSelectedButton(2);
                if (sickLeaveRequests.size() > 0) {
                    ShowTimeLineReportsFragment mDialog = new ShowTimeLineReportsFragment(sickLeaveRequests, myPreferences, getString(R.string.strSickLeave_title));
                    mDialog.show(getSupportFragmentManager(), "SickLeaveReport");
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.strReportsNotFound));
                }
                break;
        }
    }

    /**
     * Every value of types, including 1 and 2 from onClick, gives both buttons the same green
     * background with white icons and text.
     */
    private void showSelectedButton(int types) {
        if (types == 1) {
            llMedicalReport.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            llSickLeave.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            ivMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            tvMedical.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            tvSick.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
        } else if (types == 2) {
            llMedicalReport.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            llSickLeave.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            ivMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            tvMedical.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            tvSick.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
        } else if (types == 3) {
            llMedicalReport.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            llSickLeave.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            ivMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            tvMedical.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            tvSick.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
        } else {
            llMedicalReport.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            llSickLeave.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_green));
            ivMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadMedical.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            ivDownloadSick.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));
            tvMedical.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            tvSick.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
        }
    }

    /**
     * Asks whether sick-leave reports exist for this visit and shows or hides the sick-leave
     * button accordingly. Errors from Volley are passed to StaticData for display; offline, only a
     * toast is shown.
     */
    private void callApiForSickLeaveReports() {
        if (Connectivity.isConnected(this)) {
            JSONObject request = new JSONObject();
            try {
                // The body is filled only when the stored login has a non-empty MRNO, but the
                // values sent come from patientTimelineModel. With no login MRNO the request still
                // goes out with an empty JSON object.
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    request.put("MRNO", patientTimelineModel.getMrno());
                    request.put("LocationCode", patientTimelineModel.getLocationCode());
                    request.put("VisitNo", String.valueOf(patientTimelineModel.getVisitNo()));
                    // The visit date is passed with input form dd-MM-yyyy HH:mm:ss and output form
                    // yyyy-MM-dd, so the server receives only the date part.
                    request.put("VisitDate", StaticData.getDateToPassServer(patientTimelineModel.getFromDate(), "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd"));
                }
            } catch (JSONException e) {
                Log.e(AppSignatureHashHelper.TAG, "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetSickLeaveReport", request,
                    jsonResponse -> {
                        try {
                            ResponseParser responseParser = ResponseParser.getInstance();
                            JSONObject object = responseParser.ParseDataObject(jsonResponse.toString());
                            // Boolean.parseBoolean gives true only for the text true in any letter
                            // case; any other status, including a missing one, counts as failure.
                            isSickLeaveSuccess = Boolean.parseBoolean(object.getString("status"));
                            // The divider is recomputed right after the flag changes. If the
                            // medical callback already finished, this call settles the final
                            // state.
                            setMedicalSickLeaveUI();
                            if (isSickLeaveSuccess) {
                                llSickLeave.setVisibility(View.VISIBLE);
                                // An exception here, such as a missing list key, is caught below
                                // after the button was already made visible, leaving the previous
                                // list in place.
                                sickLeaveRequests = ResponseParser.getInstance().getSickLeaveRequest(object.getString("sickLeaveReportList"));
                                if (sickLeaveRequests == null) {
                                    sickLeaveRequests = new ArrayList<SickLeaveReport>();
                                }
                            } else {
                                llSickLeave.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.d(AppSignatureHashHelper.TAG, "error ", e);
                        }
                    }, error -> {
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Loads which medical reports exist for the visit and shows the medical report button only if
     * at least one is available. Like the sick-leave call, the body is empty unless the stored
     * login has an MRNO.
     */
    private void callApiForMedicalReportAvailability() {
        if (Connectivity.isConnected(this)) {
            JSONObject request = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    request.put("MRNO", patientTimelineModel.getMrno());
                    request.put("LocationCode", patientTimelineModel.getLocationCode());
                    request.put("VisitNo", String.valueOf(patientTimelineModel.getVisitNo()));
                }
            } catch (JSONException e) {
                Log.e(AppSignatureHashHelper.TAG, "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Timeline/Mob_GetMedicalReportAvailability", request,
                    jsonResponse -> {
                        try {
                            ResponseParser responseParser = ResponseParser.getInstance();
                            JSONObject object = responseParser.ParseDataObject(jsonResponse.toString());
                            // optJSONArray returns null when the key is absent. The length call
                            // then throws, the catch logs it, and showMedicalReportUI is not run,
                            // so the button keeps its layout visibility.
                            JSONArray jsonArray = object.optJSONArray("reportAvailabilityList");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    MedicalReportModel medicalReportModel = new MedicalReportModel();
                                    medicalReportModel.setReportName(jsonObject.optString("reportName"));
                                    medicalReportModel.setReportAvailable(jsonObject.optBoolean("isReportAvailable"));
                                    // Entries are appended, not replaced, and the filter in
                                    // showMedicalReportUI later drops those with isReportAvailable
                                    // false.
                                    mMedicalReportList.add(medicalReportModel);
                                }
                            }
                            showMedicalReportUI();
                        } catch (Exception e) {
                            Log.d(AppSignatureHashHelper.TAG, "error ", e);
                        }
                    }, error -> {
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * The divider between the two buttons shows only when both report kinds succeeded. The two
     * checks cover all four flag combinations, so exactly one branch applies on every call.
     */
    private void setMedicalSickLeaveUI() {
        if (!isMedicalSuccess || !isSickLeaveSuccess) {
            viewMedicalSick.setVisibility(View.GONE);
        }
        if (isMedicalSuccess && isSickLeaveSuccess) {
            viewMedicalSick.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the availability list is filled. It sets isMedicalSuccess from whether any report
     * is left and then refreshes the divider.
     */
    private void showMedicalReportUI() {
        // Stream filtering needs API level 24. On older devices the list is not filtered, so
        // unavailable reports also count toward showing the button and appear in the dialog.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The filtered result is a new list that replaces the field. For example, three
            // reports with only one available leave one entry, which onClick passes to the dialog.
            mMedicalReportList = mMedicalReportList.stream().filter(model -> model.isReportAvailable()).collect(Collectors.toList());
        }
        if (mMedicalReportList.size() > 0) {
            llMedicalReport.setVisibility(View.VISIBLE);
            isMedicalSuccess = true;
        } else {
            llMedicalReport.setVisibility(View.GONE);
            isMedicalSuccess = false;
        }
        setMedicalSickLeaveUI();
    }

}
