/*
 * Shows one inpatient's surgical procedures as a list that loads in pages as the doctor scrolls.
 * The patient, visit number and location code come from the launching Intent; the header is filled
 * from the patient, and page 0 is then requested from the surgical procedure API. Each successful
 * response is appended to one shared list that the adapter also holds, and the total record count
 * it carries limits further loads. A scroll listener requests the next page, `resetPageRequest`
 * rolls back a page request that fails, and tapping a completed surgery opens its details in a
 * dialog fragment.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorSurgicalProcedureAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.PatientSurgicalDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.SurgicalProcedureModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.ui.fragment.DocSurgicalProcedureDetailFragment;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DocSurgicalProcedureActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {

    private final String TAG=DocSurgicalProcedureActivity.class.getName();
    private TextView tvPatientName,tvPatientMRNLocation,tvGenderAgeWard,tvNoSurgicalProcedureFound;
    private RecyclerView rvSurgicalProcedure;
    private DoctorSurgicalProcedureAdapter doctorSurgicalProcedureAdapter;
    /**
     * Holds every page loaded so far, in server order; the adapter is built on this same instance,
     * so appending here and notifying is enough to refresh the list.
     */
    private final ArrayList<SurgicalProcedureModel> surgicalProcedureModelList=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * `currentPageNumber` is the zero-based page last requested, and `surgicalListTotalRecords`
     * stays 0 until a response carries `totalRecords`.
     */
    private int currentPageNumber=0,surgicalListTotalRecords,lastVisiblePositionsurgicalList;
    /**
     * True while a page request is in flight, and also once every record has been loaded, so that
     * the scroll listener sends no further requests.
     */
    private Boolean loadingMoresurgicalList=false;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private PatientSurgicalDetailsModel patientSurgicalDetailsModel;
    private int visitNumber;
    private String locationCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticData.setForceFullyLanguage(DocSurgicalProcedureActivity.this);

        setContentView(R.layout.activity_doc_surgical_procedure);

        init();
    }

    private void init(){
        tvPatientName=findViewById(R.id.tvPatientName);
        tvPatientMRNLocation=findViewById(R.id.tvPatientMRNLocation);
        tvGenderAgeWard=findViewById(R.id.tvGenderAgeWard);
        tvNoSurgicalProcedureFound=findViewById(R.id.tvNoSurgicalProcedureFound);

        rvSurgicalProcedure=findViewById(R.id.rvSurgicalProcedure);

        // Every screen value comes from the Intent; `visitNumber` falls back to 0 when the extra
        // is missing.
        currentPatientsDetailsModel= (CurrentPatientsDetailsModel)getIntent().getSerializableExtra("currentInPatient");
        visitNumber=getIntent().getIntExtra("visitNumber",0);
        locationCode=getIntent().getStringExtra("locationCode");

        // Load the next page when the last item becomes visible while scrolling down
        rvSurgicalProcedure.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load, so scrolling back up never requests a
                // page.
                if(dy>0){
                    lastVisiblePositionsurgicalList=linearLayoutManager.findLastVisibleItemPosition();

                    // For example, with 10 of 25 records loaded and no load pending, reaching
                    // position 9 requests the next page; with all 25 loaded, the size check blocks
                    // any request.
                    if (!loadingMoresurgicalList && lastVisiblePositionsurgicalList==surgicalProcedureModelList.size()-1 && surgicalProcedureModelList.size()<surgicalListTotalRecords){
                        currentPageNumber++;
                        // The flag is set before the request is sent, so the many `onScrolled`
                        // calls that arrive during one fling send only one request.
                        loadingMoresurgicalList=true;
                        callSurgicalProcedureList();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        setGeneralDetails();
        // The first request uses page 0 with the flag false, so a failure here leaves nothing for
        // `resetPageRequest` to undo.
        callSurgicalProcedureList();
    }

    private void setToolbar(){
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);

        imgHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        ImageView ivWhatsAppContact = findViewById(R.id.iv_whatsappcontact);
        ivWhatsAppContact.setVisibility(View.GONE);
    }

    private void setGeneralDetails(){
        tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
        // Builds the first header line from the MRN label and MRN number, a bar separator, then
        // the bed label and bed number.
        tvPatientMRNLocation.setText(getResources().getString(R.string.mrn)+" "+currentPatientsDetailsModel.getMrno()+" | "+getResources().getString(R.string.bed)+" "+currentPatientsDetailsModel.getBedNumber());
        tvGenderAgeWard.setText(currentPatientsDetailsModel.getGender()+" | "+currentPatientsDetailsModel.getAge()+" | "+currentPatientsDetailsModel.getNursingStation());
    }

    private void callSurgicalProcedureList(){
        if (Connectivity.isConnected(this)){

            JSONObject jsonObject=null;
            try {

                jsonObject=new JSONObject();
                jsonObject.put("VisitNo",visitNumber);
                jsonObject.put("LocationCode",locationCode);
                // The server receives the page index as kept here, so a rolled-back page is
                // requested again under the same number.
                jsonObject.put("CurrentPage",currentPageNumber);

            }catch (JSONException je){
                Log.d(TAG, "error", je);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/SurgicalProcedure/MobSurgicalProcedure", jsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {

                        // `status` arrives as a string; any value other than "true" (case ignored)
                        // is treated as failure.
                        boolean success = Boolean.parseBoolean(jsonObject1.getString("status"));

                        if (success) {

                            PatientSurgicalDetailsModel patientSurgicalDetailsModel1= ResponseParser.getInstance().getPatientSurgicalDetailsModel(jsonObject1.getString("patientSurgicalDetails"));
                            patientSurgicalDetailsModel=patientSurgicalDetailsModel1;

                                if(patientSurgicalDetailsModel!=null){
                                    // Appends rather than replaces, so each new page extends the
                                    // pages already shown.
                                    surgicalProcedureModelList.addAll(patientSurgicalDetailsModel.getSurgeryList());
                                    if(jsonObject1.has("totalRecords")){
                                        // If a response has no `totalRecords`, the previous total
                                        // is kept.
                                        surgicalListTotalRecords=Integer.parseInt(jsonObject1.getString("totalRecords"));
                                    }
                                }
                            // Runs even when no details model was parsed, so the empty state still
                            // reflects the records loaded so far.
                            fillDataList(surgicalProcedureModelList);

                        } else if (jsonObject1.has("statusMsg")) {
                                // A failed page is rolled back, so the same page is requested on
                                // the next scroll.
                                resetPageRequest();
                                StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                        } else {
                            resetPageRequest();
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }

                        StaticData.isProgressCancel();

                    } catch (JSONException je) {
                        Log.d(TAG, "error", je);
                    }

                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                // Network and server errors also roll back the page before the Volley error
                // message is shown.
                resetPageRequest();
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });

        }else {
            // With no connection no request is sent, so a pending page increment is undone right
            // away.
            resetPageRequest();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Undoes a pending scroll-triggered page request so the same page can be requested again.
     */
    private void resetPageRequest(){
        if(loadingMoresurgicalList){
            currentPageNumber--;
            loadingMoresurgicalList=false;
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes only this screen.
        if(v.getId()==R.id.txtBack){
            finish();
        }

        if(v.getId()==R.id.img_home){

            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            // `FLAG_ACTIVITY_CLEAR_TOP` brings an existing home screen in the back stack to the
            // front and closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void OnItemClick(int position) {
        try{
            // Only procedures marked as done open a detail view; taps on other rows do nothing.
            if(surgicalProcedureModelList!=null && surgicalProcedureModelList.get(position).getSurgeryDone()){
                // The dialog is given the location code, the register id and the surgery name of
                // the tapped row.
                DocSurgicalProcedureDetailFragment procedureDetailFragment= new DocSurgicalProcedureDetailFragment(locationCode,surgicalProcedureModelList.get(position).getOtMastRegisterId(),surgicalProcedureModelList.get(position).getSurgeryName());

                procedureDetailFragment.show(getSupportFragmentManager().beginTransaction(),"");

            }
        }catch (Exception e){
            // Any exception from the lookup or the dialog is logged and otherwise ignored, so a
            // bad tap leaves the screen as it was.
            Log.d(TAG, "error", e);
        }
    }

    private void fillDataList(ArrayList<SurgicalProcedureModel> surgicalProcedureModelList1) {
        if(surgicalProcedureModelList1!=null) {
            // An empty list shows the empty-state text and leaves the loading flag as it was.
            if (surgicalProcedureModelList1.isEmpty()) {
                tvNoSurgicalProcedureFound.setVisibility(View.VISIBLE);
            } else {
                // Clears the flag after a page arrives unless every record is in; for example, 10
                // of 25 loaded sets false, and 25 of 25 sets true.
                loadingMoresurgicalList = surgicalProcedureModelList1.size() == surgicalListTotalRecords;
                tvNoSurgicalProcedureFound.setVisibility(View.GONE);


                // Later pages reuse the existing adapter, because it already holds this list
                // instance.
                if (doctorSurgicalProcedureAdapter != null) {
                    doctorSurgicalProcedureAdapter.notifyDataSetChanged();
                } else {
                    doctorSurgicalProcedureAdapter = new DoctorSurgicalProcedureAdapter(this, surgicalProcedureModelList1,this);
                    rvSurgicalProcedure.setHasFixedSize(true);
                    // The layout manager is first created here, on the first non-empty result, and
                    // the scroll listener reads positions from it.
                    linearLayoutManager = new LinearLayoutManager(this);
                    rvSurgicalProcedure.setLayoutManager(linearLayoutManager);
                    rvSurgicalProcedure.setAdapter(doctorSurgicalProcedureAdapter);
                }
            }
        }else{
            tvNoSurgicalProcedureFound.setVisibility(View.VISIBLE);
        }
    }
}
