/*
 * Shows one in-patient's admission details on a doctor's screen. onCreate applies the forced
 * language, inflates the layout, wires the toolbar and calls initWidget. initWidget reads the
 * intent extras, fills the header from the passed model and posts a details request. A successful
 * response replaces the model and calls setData, which rewrites the header and fills the recycler
 * with label/value rows. onClick handles back, home and the EMR button, which forwards the same
 * extras this screen received.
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

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.CurrentIPDetailsAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick method serves the back text, the home
 * icon and the EMR button.
 */
public class InPatientDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvInPatient;
    private Button btnIPDetailsViewEmr;
    private TextView tvCurrentIPDetailsPatientName;
    private TextView tvCurrentIPDetailsIPMRN;
    private TextView txtCurrentIPDetailsGender;
    private final String TAG = ViewAllIPActivity.class.getName();
    /**
     * Static, so it is shared by every instance of this activity; each launch overwrites it from
     * the intent, and the EMR button forwards the latest value.
     */
    private static String locationCode = "";
    /**
     * Stays 0 when the launching intent has no VISIT_NUMBER extra, and that 0 is still sent to the
     * server.
     */
    private int visitNumber = 0;
    /**
     * Starts as the serialized extra and is replaced by the server's copy on a successful
     * response; whichever is current goes to the EMR screen.
     */
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private TextView card_title;
    private ImageView card_icon;
    private String mTitle;
    private MyPreferences preferences;
    private TextView tvCurrentIPDetailsAge;
    private TextView tvRawCurrentIPLOS;
    private TextView tvCurrentIPDetailsBedNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the views inflated next are created after the language
        // setting has been applied.
        StaticData.setForceFullyLanguage(InPatientDetailsActivity.this);
        setContentView(R.layout.activity_current_ip_details);

        // The layout must contain a toolbar with this id, and it is registered before setToolbar
        // looks up views inside it.
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        initWidget();
    }

    /**
     * Shows the back text and home icon and routes both to onClick; the WhatsApp contact icon is
     * hidden on this screen.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);

        imgHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        findViewById(R.id.iv_whatsappcontact).setVisibility(View.GONE);
    }

    /**
     * Fills the header from the intent's model first, so it is not blank while the network call
     * runs, then requests fresh details.
     */
    private void initWidget() {
        rvInPatient = findViewById(R.id.rvInPatient);
        tvCurrentIPDetailsPatientName = findViewById(R.id.tvCurrentIPDetailsPatientName);
        tvCurrentIPDetailsIPMRN = findViewById(R.id.tvCurrentIPDetailsIPMRN);
        txtCurrentIPDetailsGender = findViewById(R.id.txtCurrentIPDetailsGender);
        btnIPDetailsViewEmr = findViewById(R.id.btnIPDetailsViewEmr);
        card_title = findViewById(R.id.card_title);
        card_icon = findViewById(R.id.card_icon);
        btnIPDetailsViewEmr.setOnClickListener(this);

        btnIPDetailsViewEmr.setVisibility(View.VISIBLE);
        visitNumber = getIntent().getIntExtra("VISIT_NUMBER", 0);
        locationCode = getIntent().getStringExtra("LOCATION_CODE");
        mTitle = getIntent().getStringExtra("TITLE");
        card_title.setText(mTitle);

        // The TITLE extra is dereferenced here, so the launching intent must supply it; only the
        // high-care title gets a different icon, and every other title falls back to the profile
        // icon.
        if (mTitle.equalsIgnoreCase(getString(R.string.current_in_patient))) {
            card_icon.setImageDrawable(getDrawable(R.drawable.ic_profile));
        } else if (mTitle.equalsIgnoreCase(getString(R.string.high_care))) {
            card_icon.setImageDrawable(getDrawable(R.drawable.high_care));
        } else {
            card_icon.setImageDrawable(getDrawable(R.drawable.ic_profile));
        }

        // Mirror the card icon for right-to-left Arabic layout
        String languageApplied=new MyPreferences(this).getAppliedLanguage();
        if(languageApplied.equalsIgnoreCase("ar")) {
            // A scaleX of -1 flips the icon horizontally; the else branch resets it to 1 so
            // non-Arabic languages show it unflipped.
            card_icon.setScaleX(-1);
        }else {
            card_icon.setScaleX(1);
        }

        // Null when the extra is absent; the header then keeps its layout defaults until the
        // response arrives.
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        if (currentPatientsDetailsModel != null) {
            tvCurrentIPDetailsPatientName.setText(currentPatientsDetailsModel.getPatientName());
            tvCurrentIPDetailsIPMRN.setText(getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " +
                    getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber());
            txtCurrentIPDetailsGender.setText(currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " +
                    getResources().getString(R.string.los) + " " + currentPatientsDetailsModel.getLosDays());
        }

        callCurrentInDetailsAPI(visitNumber, locationCode);

    }

    /**
     * Builds six rows in display-list order: admission date, discharge date, nursing station, call
     * station number, diagnosis and surgery. Each row is a map with the keys "datakey" and
     * "datavalue", read by CurrentIPDetailsAdepter.
     */
    private void setData() {
        if (currentPatientsDetailsModel != null) {
            tvCurrentIPDetailsPatientName.setText(currentPatientsDetailsModel.getPatientName());
            tvCurrentIPDetailsIPMRN.setText(getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " +
                    getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber());
            txtCurrentIPDetailsGender.setText(currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " +
                    getResources().getString(R.string.los) + " " + currentPatientsDetailsModel.getLosDays());


            List<HashMap<String, String>> currentIPList = new ArrayList<>();

            HashMap<String, String> hashMapCurrentIp2 = new HashMap<>();
            hashMapCurrentIp2.put("datakey", getResources().getString(R.string.admission_date));
            // Reparses the stored timestamp from the "dd-MM-yyyy HH:mm:ss" pattern into the
            // shorter "dd MMM yyyy" pattern, dropping the time.
            hashMapCurrentIp2.put("datavalue", StaticData.MultiLanDateFormatChange(currentPatientsDetailsModel.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            currentIPList.add(hashMapCurrentIp2);

            HashMap<String, String> hashMapCurrentIp6 = new HashMap<>();
            hashMapCurrentIp6.put("datakey", getResources().getString(R.string.discharge_rec_date));
            hashMapCurrentIp6.put("datavalue", StaticData.MultiLanDateFormatChange(currentPatientsDetailsModel.getDischargeDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            currentIPList.add(hashMapCurrentIp6);

            HashMap<String, String> hashMapCurrentIp7 = new HashMap<>();
            hashMapCurrentIp7.put("datakey", getResources().getString(R.string.nursing_station));
            hashMapCurrentIp7.put("datavalue", currentPatientsDetailsModel.getNursingStation());
            currentIPList.add(hashMapCurrentIp7);

            HashMap<String, String> hashMapCurrentIp8 = new HashMap<>();
            hashMapCurrentIp8.put("datakey", getResources().getString(R.string.call_station_number));
            // The call station row is always added with an empty value.
            hashMapCurrentIp8.put("datavalue", "");
            currentIPList.add(hashMapCurrentIp8);

            HashMap<String, String> hashMapCurrentIp3 = new HashMap<>();
            hashMapCurrentIp3.put("datakey", getResources().getString(R.string.admission_diagnosis));
            String diagnosisString = "";
            // Joins the diagnoses with newlines, with none after the last one. For example, ["A",
            // "", "C"] gives "A\nC", because the empty entry adds no line break. A null list
            // leaves the value empty.
            if (currentPatientsDetailsModel.getDiagnosis()!=null) {
                for(int i = 0; i < currentPatientsDetailsModel.getDiagnosis().size(); i++) {
                    String diag = currentPatientsDetailsModel.getDiagnosis().get(i);
                    if (!TextUtils.isEmpty(diag) && i < currentPatientsDetailsModel.getDiagnosis().size() - 1)
                        diag = diag + "\n";
                    diagnosisString += diag;
                }
            }
            hashMapCurrentIp3.put("datavalue", diagnosisString);
            currentIPList.add(hashMapCurrentIp3);


            HashMap<String, String> hashCurrentIP5 = new HashMap<>();
            hashCurrentIP5.put("datakey", getResources().getString(R.string.surgery));
            String surgeryString = "";
            // Uses the same joining rule as the diagnosis row, so ["X", "Y"] becomes "X\nY".
            if (currentPatientsDetailsModel.getSurgery()!=null) {
                for(int i = 0; i < currentPatientsDetailsModel.getSurgery().size(); i++) {
                    String surgery = currentPatientsDetailsModel.getSurgery().get(i);
                    if (!TextUtils.isEmpty(surgery) && i < currentPatientsDetailsModel.getSurgery().size() - 1)
                        surgery = surgery + "\n";
                    surgeryString += surgery;
                }
            }
            hashCurrentIP5.put("datavalue", surgeryString);
            currentIPList.add(hashCurrentIP5);


            rvInPatient.setHasFixedSize(true);
            rvInPatient.setLayoutManager(new LinearLayoutManager(this));
            // A new adapter is built on every call, so a later response replaces the rows instead
            // of appending to them.
            CurrentIPDetailsAdepter currentIPDetailsAdepter = new CurrentIPDetailsAdepter(currentIPList);
            rvInPatient.setAdapter(currentIPDetailsAdepter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtBack) {
            finish();
        }
        if (v.getId() == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            // CLEAR_TOP makes Android finish the activities above an existing home screen in the
            // task, so the user returns to that instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (v.getId() == R.id.btnIPDetailsViewEmr) {
            // Forwards the same four extras under the same keys this screen reads, so
            // ViewEMRActivity gets the current model and location code.
            Intent intent = new Intent(this, ViewEMRActivity.class);
            intent.putExtra("LOCATION_CODE", locationCode);
            intent.putExtra("VISIT_NUMBER", visitNumber);
            intent.putExtra("TITLE", mTitle);
            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
            startActivity(intent);
        }
    }

    /**
     * When offline, only a toast is shown and no request is sent. Otherwise a progress dialog is
     * shown and a body of {"VisitNo": visitNumber, "LocationCode": locationCode} is posted.
     */
    private void callCurrentInDetailsAPI(int visitNumber, String locationCode) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject j = null;
            try {
                j = new JSONObject();
                j.put("VisitNo", visitNumber);
                j.put("LocationCode", locationCode);
            } catch (JSONException e) {
                Log.d(TAG, "error ", e);
            }
            // The listener runs when the request completes; the error lambda below handles Volley
            // failures.
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/CurrentInPatients/Mob_CurrentInPatientDetails", j, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject objectResult) {
                    if (!TextUtils.isEmpty(objectResult.toString())) {
                        JSONObject parse = ResponseParser.getInstance().ParseDataObject(objectResult.toString());
                        try {
                            // The status is read as a string and passed to Boolean.parseBoolean,
                            // so only "true" in any letter case counts as success; "1" or "yes"
                            // take the failure branch.
                            if (Boolean.parseBoolean(parse.getString("status"))) {
                                // The nested "currentPatientsDetails" string is parsed into a new
                                // model, and setData redraws the whole screen from it.
                                currentPatientsDetailsModel = ResponseParser.getInstance().currentPatientsDetailsModel(parse.getString("currentPatientsDetails"));
                                setData();
                            } else {
                                // Shows the server's own statusMsg when the response includes one,
                                // and a generic message otherwise.
                                if(parse.has("statusMsg")){
                                    StaticData.showToast(InPatientDetailsActivity.this, parse.getString("statusMsg"));
                                }else
                                    StaticData.showToast(InPatientDetailsActivity.this,getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                        // The progress dialog is cancelled on every path, including after a
                        // JSONException, which is only logged and shows no toast.
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(InPatientDetailsActivity.this,getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                // Cancels the progress dialog before handing the Volley error to StaticData to
                // display.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
