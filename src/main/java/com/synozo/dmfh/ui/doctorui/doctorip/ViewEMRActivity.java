/*
 * Shows a summary of one inpatient's electronic medical record as up to six cards: vitals, lab,
 * radiology, medication, clinical notes and surgical procedures. onCreate reads the visit number,
 * location code, title and patient model from the launching intent, fills the header, then posts
 * VisitNo and LocationCode to the patient EMR endpoint. On a true status the parsed
 * PatientViewEMRModel is stored and setData runs every card setter; each one shows or hides its
 * card, fills its counts and sets the shared isAnyDataShowing flag. After all six have run, that
 * flag decides between the card scroll view and the no-EMR message. Tapping a card goes through
 * onTapEMRItem, which opens a detail screen and forwards the same visit, location and patient
 * values under keys that differ per target.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.EMRClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.LaboratoryVariationCountModel;
import com.synozo.dmfh.model.doctoruimodel.Medication;
import com.synozo.dmfh.model.doctoruimodel.PatientViewEMRModel;
import com.synozo.dmfh.model.doctoruimodel.SurgicalRecord;
import com.synozo.dmfh.model.doctoruimodel.VitalRecord;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the toolbar back text and home icon, and EMRClickListner,
 * whose onTapEMRItem is also the target of every card's click lambda.
 */
public class ViewEMRActivity extends AppCompatActivity implements View.OnClickListener, EMRClickListner {

    private final String TAG = ViewEMRActivity.class.getName();

    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private RecyclerView rvViewEmr;
    /**
     * Read from the VISIT_NUMBER extra with a default of 0 when it is absent. It is sent to the
     * API and forwarded to each detail screen.
     */
    private int visitNumber;
    /**
     * Null when the LOCATION_CODE extra is absent. It is passed through unchanged to the request
     * and to the detail screens.
     */
    private String locationCode;
    /**
     * initWidget calls equalsIgnoreCase on this value without a null check, so the launching
     * intent must supply a TITLE extra.
     */
    private String mTitle;
    private TextView tvPatientLocation, txtCurrentIPDetailsGender;
    private TextView tvPatientName;
    private TextView tvPatientMRN;
    private TextView tvCurrentInPatientUnit;
    private TextView tvCurrentIPDetailsAge;
    private ScrollView scrollVitalData;
    /**
     * Stays null until a response arrives with a true status. Every card setter checks it for null
     * first.
     */
    private PatientViewEMRModel patientViewEMRModel;
    /**
     * Starts false and is only ever set to true, by whichever card setter finds data. setData
     * reads it once all setters have run.
     */
    private boolean isAnyDataShowing = false;
    private Button btnAddNewOrder;
    private TextView tvNoEMRFound;
    private TextView card_title;
    private ImageView card_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_viewemr);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        // Must run before callPatientEMRAPI, because the request body is built from the
        // visitNumber and locationCode that initWidget reads from the intent.
        initWidget();
        callPatientEMRAPI();
    }

    private void setToolbar() {

        // Makes the back text and home icon visible and routes both to onClick; the WhatsApp
        // contact icon is hidden on this screen.
        TextView tvTitle = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        tvTitle.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ImageView ivWhatApp = findViewById(R.id.iv_whatsappcontact);
        ivWhatApp.setVisibility(View.GONE);
    }

    /**
     * Initialize Widget
     */
    private void initWidget() {
        visitNumber = getIntent().getIntExtra("VISIT_NUMBER", 0);
        locationCode = getIntent().getStringExtra("LOCATION_CODE");
        mTitle = getIntent().getStringExtra("TITLE");
        rvViewEmr = findViewById(R.id.rvViewEmr);
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRN = findViewById(R.id.tvPatientMRN);
        scrollVitalData = findViewById(R.id.scrollVitalData);
        txtCurrentIPDetailsGender = findViewById(R.id.txtCurrentIPDetailsGender);
        btnAddNewOrder = findViewById(R.id.btnAddNewOrder);
        tvNoEMRFound = findViewById(R.id.tvNoEMRFound);
        card_title = findViewById(R.id.card_title);
        card_icon = findViewById(R.id.card_icon);
        // Kept hidden until setData knows whether any card has data.
        tvNoEMRFound.setVisibility(View.GONE);
        btnAddNewOrder.setOnClickListener(this);
        card_title.setText(mTitle);
        // Only the high-care title changes the card text, to the high_care_patient string, and
        // uses the high-care icon. The current-inpatient title and any other title both keep the
        // caller's text and the profile icon.
        if (mTitle.equalsIgnoreCase(getString(R.string.current_in_patient))) {
            card_icon.setImageDrawable(ViewEMRActivity.this.getDrawable(R.drawable.ic_profile));
        } else if (mTitle.equalsIgnoreCase(getString(R.string.high_care))) {
            card_title.setText(getString(R.string.high_care_patient));
            card_icon.setImageDrawable(ViewEMRActivity.this.getDrawable(R.drawable.high_care));
        } else {
            card_icon.setImageDrawable(ViewEMRActivity.this.getDrawable(R.drawable.ic_profile));
        }

        // May be null when the extra is missing. The header views then keep their layout text, and
        // null is still forwarded to every detail screen.
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        if (currentPatientsDetailsModel != null) {
            tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
            String strMRN = getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno();
            tvPatientMRN.setText(strMRN);
            // Joins three fields with " | ", so gender "M", age "45" and station "W1" display as
            // "M | 45 | W1".
            String strGenderAndAge = currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " + currentPatientsDetailsModel.getNursingStation();
            txtCurrentIPDetailsGender.setText(strGenderAndAge);

        }
        // For the Arabic language code the card icon is mirrored horizontally with scaleX -1, to
        // suit right-to-left layout; every other language keeps the normal orientation.
        if (new MyPreferences(ViewEMRActivity.this).getAppliedLanguage().equalsIgnoreCase("ar")) {
            card_icon.setScaleX(-1);
        } else {
            card_icon.setScaleX(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back text and home icon reach this method; any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the home activity is already in the task, the
                // activities above it, this one included, are finished instead of a second copy
                // being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * Call Patient EMR API
     */
    private void callPatientEMRAPI() {
        // When offline, only a toast is shown; no progress dialog is opened and no request is
        // sent, so every card keeps its layout state.
        if (Connectivity.isConnected(ViewEMRActivity.this)) {
            StaticData.isProgressShow(ViewEMRActivity.this, getResources().getString(R.string.pleasewait));
            // If a put throws, the exception is only logged, and the object is still sent with
            // whatever keys were added before the failure.
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("VisitNo", visitNumber);
                params.put("LocationCode", locationCode);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            VolleyClient volleyClient = new VolleyClient(ViewEMRActivity.this);
            // The first listener handles a successful HTTP response; the lambda after it handles
            // Volley errors by closing the progress dialog and showing the error message.
            volleyClient.sendPostRequestWithJsonPara(ViewEMRActivity.this, "/api/PatientEMR/MobPatient_EMR_Record", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // An empty body skips parsing and shows the generic error toast.
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case. "True" shows the data, while "false", "1" or a missing value
                            // fall to the statusMsg or generic error toast.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                // Analytics is wrapped in its own try, so a failure while logging
                                // the event is only logged and does not stop the EMR data from
                                // being shown.
                                try {
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ViewEMRActivity.this);
                                    mFirebaseAnalytics.logEvent("view_emr", new Bundle());
                                } catch (Exception e) {
                                    Log.e("FirebaseAnalytics", e.toString());
                                }
                                // The stored model is what every card setter reads. setData only
                                // runs on this branch, so a failed status leaves the cards in
                                // their layout state.
                                patientViewEMRModel = ResponseParser.getInstance().getPatientViewEMRDetails(jsonObject.toString());
                                setData();
                            } else if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(ViewEMRActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(ViewEMRActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }

                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(ViewEMRActivity.this, getResources().getString(R.string.something_went_wrong));
                    }

                    // Runs on every path out of onResponse, including after a caught
                    // JSONException, so the progress dialog is dismissed whatever the response
                    // held.
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(ViewEMRActivity.this, error);
            });

        } else {
            StaticData.showToast(ViewEMRActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onTapEMRItem(String strTag) {
        if (strTag.equalsIgnoreCase(getResources().getString(R.string.vitals))) {
            Intent intent = new Intent(ViewEMRActivity.this, DoctorEMRVitalsActivity.class);
            intent.putExtra("visit_number", visitNumber);
            intent.putExtra("location_code", locationCode);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            startActivity(intent);
        } else if (strTag.equalsIgnoreCase(getResources().getString(R.string.lab))) {
            Intent intent = new Intent(ViewEMRActivity.this, LabReportListActivity.class);
            intent.putExtra("VISIT_NUMBER", visitNumber);
            intent.putExtra("LOCATION_CODE", locationCode);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            startActivity(intent);
        } else if (strTag.equalsIgnoreCase(getResources().getString(R.string.radiology))) {
            Intent intent = new Intent(ViewEMRActivity.this, DocEmrRadiologyActivity.class);
            // Sent as false so the radiology screen is opened for the current visit and not in
            // history mode.
            intent.putExtra("isHistory", false);
            intent.putExtra("visitNumber", visitNumber);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            intent.putExtra("locationCode", locationCode);
            startActivity(intent);
        } else if (strTag.equalsIgnoreCase(getResources().getString(R.string.medication))) {
            Intent intent = new Intent(ViewEMRActivity.this, DocCurrentMedicationActivity.class);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            intent.putExtra("visitNumber", visitNumber);
            intent.putExtra("locationCode", locationCode);
            startActivity(intent);
        } else if (strTag.equalsIgnoreCase(getResources().getString(R.string.surgical_procedure))) {
            Intent intent = new Intent(ViewEMRActivity.this, DocSurgicalProcedureActivity.class);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            intent.putExtra("visitNumber", visitNumber);
            intent.putExtra("locationCode", locationCode);
            startActivity(intent);
        } else if (strTag.equalsIgnoreCase(getResources().getString(R.string.clinical_notes))) {
            Intent intent = new Intent(ViewEMRActivity.this, DocClinicalNotesActivity.class);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            intent.putExtra("visitNumber", visitNumber);
            intent.putExtra("locationCode", locationCode);
            startActivity(intent);
        }
    }

    /**
     * Set data of all cards
     */
    private void setData() {
        // Each setter has its own try block, so an exception while filling one card is logged and
        // the remaining cards are still filled.
        setVitalsData();
        setLabData();
        setRadiologyRecordData();
        setMedicationData();
        setClinicalNotesData();
        setSurgicalProcedureData();

        // This check is valid only after all six setters above have run, since any one of them may
        // set the flag. If even one card has data, the scroll view is shown.
        if (isAnyDataShowing) {
            tvNoEMRFound.setVisibility(View.GONE);
            scrollVitalData.setVisibility(View.VISIBLE);
        } else {
            tvNoEMRFound.setVisibility(View.VISIBLE);
            scrollVitalData.setVisibility(View.GONE);
        }
    }

    /**
     * Set Vitals data, hide view if not available
     */
    private void setVitalsData() {
        // Any runtime exception in this card, such as a null record list, is caught and logged.
        // Fields set before the failure keep their new values.
        try {
            CardView cardView = findViewById(R.id.cardVitals);
            // The card is shown whenever the vital object exists, even when its record list is
            // empty; in that case the value fields keep their layout text.
            if (patientViewEMRModel != null && patientViewEMRModel.getVital() != null) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.vitals)));
                TextView tvVitalDate = findViewById(R.id.tvVitalDate);
                TextView tvVitalTempValue = findViewById(R.id.tvVitalTempValue);
                TextView tvVitalPulseValue = findViewById(R.id.tvVitalPulseValue);
                TextView tvVitalRRValue = findViewById(R.id.tvVitalRRValue);
                TextView tvVitalO2Value = findViewById(R.id.tvVitalO2Value);
                TextView tvVitalBPValue = findViewById(R.id.tvVitalBPValue);
                // Converts the server's "dd-MM-yyyy HH:mm:ss" timestamp to "dd MMM yyyy hh:mm a",
                // so a 24-hour time of 14:30:00 is displayed as 02:30 PM after the day, month name
                // and year.
                if (patientViewEMRModel.getVital().getEntryDateUTC() != null)
                    tvVitalDate.setText(StaticData.MultiLanDateFormatChange(patientViewEMRModel.getVital().getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                // Each record is matched to a field by test name, ignoring case. Records with a
                // null name or value, or an unknown name, are skipped, and a later record with the
                // same name overwrites an earlier one.
                for (int i = 0; i < patientViewEMRModel.getVital().getVitalRecord().size(); i++) {
                    VitalRecord vitalRecord = patientViewEMRModel.getVital().getVitalRecord().get(i);
                    if (vitalRecord != null && vitalRecord.getTestName() != null && vitalRecord.getValue() != null) {
                        if (vitalRecord.getTestName().equalsIgnoreCase("Temperature")) {
                            tvVitalTempValue.setText(vitalRecord.getValue());
                        } else if (vitalRecord.getTestName().equalsIgnoreCase("Pulse")) {
                            tvVitalPulseValue.setText(vitalRecord.getValue());
                        } else if (vitalRecord.getTestName().equalsIgnoreCase("Respiration")) {
                            tvVitalRRValue.setText(vitalRecord.getValue());
                        } else if (vitalRecord.getTestName().equalsIgnoreCase("O2 Saturation")) {
                            tvVitalO2Value.setText(vitalRecord.getValue());
                        } else if (vitalRecord.getTestName().equalsIgnoreCase("BP")) {
                            tvVitalBPValue.setText(vitalRecord.getValue());
                        }
                    }
                }
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Set Lab data, hide view if not available
     */
    private void setLabData() {
        try {
            CardView cardView = findViewById(R.id.cardLab);
            // The card is shown when the laboratory record object exists. Its three counts are
            // filled from entries whose variation is CRITICAL, ABNORMAL or NORMAL.
            if (patientViewEMRModel != null && patientViewEMRModel.getLaboratoryRecord() != null) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.lab)));
                TextView tvLabDate = findViewById(R.id.tvLabDate);
                TextView tvLabCriticalValue = findViewById(R.id.tvLabCriticalValue);
                TextView tvLabAbnormalValue = findViewById(R.id.tvLabAbnormalValue);
                TextView tvLabNormalValue = findViewById(R.id.tvLabNormalValue);
                if (patientViewEMRModel.getLaboratoryRecord().getEntryDateUTC() != null)
                    tvLabDate.setText(StaticData.MultiLanDateFormatChange(patientViewEMRModel.getLaboratoryRecord().getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                for (int i = 0; i < patientViewEMRModel.getLaboratoryRecord().getLaboratory().size(); i++) {
                    LaboratoryVariationCountModel labVariationModel = patientViewEMRModel.getLaboratoryRecord().getLaboratory().get(i);
                    // String.valueOf turns the count into display text, so a count of 3 appears as
                    // "3". Variations other than the three handled ones are ignored.
                    if (labVariationModel.getVariation().equalsIgnoreCase("CRITICAL")) {
                        tvLabCriticalValue.setText(String.valueOf(labVariationModel.getCount()));
                    } else if (labVariationModel.getVariation().equalsIgnoreCase("ABNORMAL")) {
                        tvLabAbnormalValue.setText(String.valueOf(labVariationModel.getCount()));
                    } else if (labVariationModel.getVariation().equalsIgnoreCase("NORMAL")) {
                        tvLabNormalValue.setText(String.valueOf(labVariationModel.getCount()));
                    }
                }
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Set Radiology data, hide view if not available
     */
    private void setRadiologyRecordData() {
        try {
            CardView cardView = findViewById(R.id.cardRadiology);
            // Shows only the latest entry date and the report count; a null count leaves the value
            // field with its layout text.
            if (patientViewEMRModel != null && patientViewEMRModel.getRadiologyRecord() != null) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.radiology)));
                TextView tvRadiologyReportsValue = findViewById(R.id.tvRadiologyReportsValue);
                TextView tvRadiologyDate = findViewById(R.id.tvRadiologyDate);
                if (patientViewEMRModel.getRadiologyRecord().getEntryDateUTC() != null)
                    tvRadiologyDate.setText(StaticData.MultiLanDateFormatChange(patientViewEMRModel.getRadiologyRecord().getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                if (patientViewEMRModel.getRadiologyRecord().getCount() != null)
                    tvRadiologyReportsValue.setText(patientViewEMRModel.getRadiologyRecord().getCount().toString());
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Set Medication data, hide view if not available
     */
    private void setMedicationData() {
        try {
            CardView cardView = findViewById(R.id.cardMedication);
            // Uses the administration date, not an entry date, for the card's timestamp, in the
            // same format conversion as the other cards.
            if (patientViewEMRModel != null && patientViewEMRModel.getMedicationRecord() != null) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.medication)));
                TextView tvCurrentMedicationDate = findViewById(R.id.tvCurrentMedicationDate);
                TextView tvCMOngoingValue = findViewById(R.id.tvCMOngoingValue);
                TextView tvCMCompletedValue = findViewById(R.id.tvCMCompletedValue);
                TextView tvCMEndingSoonValue = findViewById(R.id.tvCMEndingSoonValue);
                if (patientViewEMRModel.getMedicationRecord().getAdminDateUTC() != null)
                    tvCurrentMedicationDate.setText(StaticData.MultiLanDateFormatChange(patientViewEMRModel.getMedicationRecord().getAdminDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                for (int i = 0; i < patientViewEMRModel.getMedicationRecord().getMedication().size(); i++) {
                    Medication medication = patientViewEMRModel.getMedicationRecord().getMedication().get(i);
                    // Status names are matched ignoring case against Ongoing, Completed and
                    // EndingSoon. Entries with a null name or count, or with any other status, are
                    // skipped.
                    if (medication != null && medication.getMedication() != null && medication.getCount() != null) {
                        if (medication.getMedication().equalsIgnoreCase("Ongoing")) {
                            tvCMOngoingValue.setText(medication.getCount().toString());
                        } else if (medication.getMedication().equalsIgnoreCase("Completed")) {
                            tvCMCompletedValue.setText(medication.getCount().toString());
                        } else if (medication.getMedication().equalsIgnoreCase("EndingSoon")) {
                            tvCMEndingSoonValue.setText(medication.getCount().toString());
                        }
                    }
                }
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Set Clinical Notes data, hide view if not available
     */
    private void setClinicalNotesData() {
        try {
            CardView cardView = findViewById(R.id.cardClinicalNotes);
            // Only the counter-sign value is displayed; it is set when the record provides one.
            if (patientViewEMRModel != null && patientViewEMRModel.getClinicalNotesRecord() != null) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.clinical_notes)));
                TextView tvCNCounterSignValue = findViewById(R.id.tvCNCounterSignValue);
                if (patientViewEMRModel.getClinicalNotesRecord().getCounterSign() != null)
                    tvCNCounterSignValue.setText(patientViewEMRModel.getClinicalNotesRecord().getCounterSign());
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Set Surgical Procedure data, hide view if not available
     */
    private void setSurgicalProcedureData() {
        try {
            CardView cardView = findViewById(R.id.cardSurgicalProcedure);
            // Unlike the other cards, this one also needs a non-empty list, so an empty surgical
            // list hides the card and does not set isAnyDataShowing.
            if (patientViewEMRModel != null && patientViewEMRModel.getSurgicalRecord() != null && patientViewEMRModel.getSurgicalRecord().size() > 0) {
                isAnyDataShowing = true;
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(view -> onTapEMRItem(getResources().getString(R.string.surgical_procedure)));
                TextView tvSPDoneValue = findViewById(R.id.tvSPDoneValue);
                TextView tvSPScheduleValue = findViewById(R.id.tvSPScheduleValue);
                for (int i = 0; i < patientViewEMRModel.getSurgicalRecord().size(); i++) {
                    SurgicalRecord surgicalRecord = patientViewEMRModel.getSurgicalRecord().get(i);
                    if (surgicalRecord != null && surgicalRecord.getSurgeryStatus() != null && surgicalRecord.getCount() != null) {
                        // DONE fills the done field and CHARTED fills the scheduled field; every
                        // other status is ignored, and a later match overwrites an earlier one.
                        if (surgicalRecord.getSurgeryStatus().equalsIgnoreCase("DONE")) {
                            tvSPDoneValue.setText(surgicalRecord.getCount());
                        } else if (surgicalRecord.getSurgeryStatus().equalsIgnoreCase("CHARTED")) {
                            tvSPScheduleValue.setText(surgicalRecord.getCount());
                        }
                    }
                }
            } else {
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }
}
