/*
 * Shows one inpatient visit's clinical notes as a paged, filterable list. initWidget reads the
 * visit number, location code and patient model from the launching intent, wires the RecyclerView,
 * and starts the first fetch. Each getClinicalNotes call posts the visit, location, tab index,
 * template and page, then appends the returned notes to clinicalNoteListData, which the adapter
 * displays. setAdepterData then refreshes the list and switches between the list and the
 * empty-state text. Tab clicks and a template picked in the filter dialog (fed by getTemplates and
 * returned through onDialogItemSelect) call resetListAndPage before fetching again; scrolling to
 * the last row fetches the next page, guarded by loadingMore.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.DocClinicalNoteAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.ClinicalNoteFilterSelectionFragment;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes.ClinicalNoteListData;
import com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes.ClinicalNoteListResponse;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocClinicalNotesActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner, DialogSelectItemListner {

    private TextView tvPatientName,tvPatientMRNLocation,tvGenderAgeWard,tvFilter,tvNoClinicalNotesFound;
    private RecyclerView rvClinicalNotes;
    private TextView tvDoctorTab,tvNurseTab,tvNonMDTab;
    /**
     * The doctor and non-MD tab backgrounds are cast to GradientDrawable so setSelectedTab can
     * recolor them with setColor and keep the drawable's shape. The nurse tab instead gets a flat
     * background colour through setBackgroundColor.
     */
    private GradientDrawable tvDoctorTabShape,tvNonMDTabShape;

    private DocClinicalNoteAdepter docClinicalNoteAdepter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * currentPageNumber starts at 0, is reset to 0 by resetListAndPage, and is sent as
     * CurrentPage. totalRecords comes from the last non-empty notes response, and the scroll
     * listener compares it with the list size to decide whether more pages exist.
     */
    private int currentPageNumber,totalRecords;
    /**
     * True only from a scroll-triggered page request until that request finishes. Its failure
     * paths use it to undo the page increment, and the scroll listener skips new page requests
     * while it is set.
     */
    private boolean loadingMore;
    private int lastVisiblePositionCurrentMedication;
    /**
     * Holds the entries for the filter dialog. It is rebuilt only when the template call returns a
     * non-empty array, so an empty reply leaves the previous contents in place.
     */
    private final List<TemplateModel> templateList=new ArrayList<>();
    /**
     * The list is passed to the adapter and changed in place (cleared on reset, appended per
     * page). setAdepterData must run afterwards so the adapter is notified.
     */
    private final List<ClinicalNoteListData> clinicalNoteListData=new ArrayList<>();
    /**
     * Starts empty until a template is picked in the dialog. It is sent as TemplateName on every
     * notes request and marks the matching template as selected when the dialog list is built.
     */
    private String selectedTemplate="";
    /**
     * selectedTab is 0, 1 or 2 for the doctor, nurse and non-MD tabs; setSelectedTab colours only
     * those values. It is sent to the server as CategoryType.
     */
    private int selectedTab=0,visitNumber;
    private String locationCode;

    private final String TAG = DocClinicalNotesActivity.class.getName();

    private CurrentPatientsDetailsModel currentPatientsDetailsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doc_clinical_notes);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Shows the back and home controls and hides the contact icon. Both visible controls route
        // to onClick.
        setToolbar();
        initWidget();
        // initWidget has already created the adapter and queued the first request, which completes
        // asynchronously. At this point the list is still empty, so this call shows the
        // empty-state text until the response arrives.
        setAdepterData();
    }

    private void setToolbar() {
        TextView text_back = findViewById(R.id.txtBack);
        ImageView home = findViewById(R.id.img_home);
        text_back.setVisibility(View.VISIBLE);
        home.setVisibility(View.VISIBLE);
        text_back.setOnClickListener(this);
        home.setOnClickListener(this);

        ImageView whatsapp = findViewById(R.id.iv_whatsappcontact);
        whatsapp.setVisibility(View.GONE);
    }

    private void initWidget() {
        tvPatientName=findViewById(R.id.tvPatientName);
        tvPatientMRNLocation=findViewById(R.id.tvPatientMRNLocation);
        tvGenderAgeWard=findViewById(R.id.tvGenderAgeWard);
        tvFilter=findViewById(R.id.tvFilter);
        rvClinicalNotes=findViewById(R.id.rvClinicalNotes);
        tvNoClinicalNotesFound=findViewById(R.id.tvNoClinicalNotesFound);
        tvDoctorTab=findViewById(R.id.tvDoctorTab);
        tvNurseTab=findViewById(R.id.tvNurseTab);
        tvNonMDTab=findViewById(R.id.tvNonMDTab);

        // Throws ClassCastException if the layout gives these tabs a background that is not a
        // GradientDrawable.
        tvDoctorTabShape=(GradientDrawable)tvDoctorTab.getBackground();
        tvNonMDTabShape=(GradientDrawable)tvNonMDTab.getBackground();

        tvDoctorTab.setOnClickListener(this);
        tvNurseTab.setOnClickListener(this);
        tvNonMDTab.setOnClickListener(this);

        tvFilter.setOnClickListener(this);

        // A missing extra gives visitNumber 0 and locationCode null; both are still sent in every
        // request.
        visitNumber=getIntent().getIntExtra("visitNumber",0);
        locationCode=getIntent().getStringExtra("locationCode");

        // Can be null when the extra is absent; setGeneralDetails then leaves the header views
        // untouched.
        currentPatientsDetailsModel=(CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");

        docClinicalNoteAdepter = new DocClinicalNoteAdepter(this,clinicalNoteListData, this);
        linearLayoutManager=new LinearLayoutManager(DocClinicalNotesActivity.this);

        setGeneralDetails();
        // Applies the initial tab-0 highlight, because selectedTab starts at 0 and no click has
        // happened yet.
        setSelectedTab();

        //Recyclerview & Adepter setup under recyclerView
        rvClinicalNotes.setHasFixedSize(true);
        rvClinicalNotes.setLayoutManager(linearLayoutManager);
        rvClinicalNotes.setAdapter(docClinicalNoteAdepter);

        rvClinicalNotes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can request a page. Example: totalRecords 25 and
                // 10 items loaded from page 0; when position 9 becomes the last visible row, the
                // page goes to 1 and is fetched. After 25 items are loaded, size no longer falls
                // below totalRecords and paging stops. After a reset totalRecords is 0, so no page
                // request fires until a response sets it.
                if (dy > 0) {
                    lastVisiblePositionCurrentMedication = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loadingMore) {
                        if ((lastVisiblePositionCurrentMedication) == (clinicalNoteListData.size() - 1)) {
                            if(clinicalNoteListData.size()<totalRecords){
                                currentPageNumber++;
                                loadingMore=true;
                                getClinicalNotes();
                            }
                        }
                    }
                }
            }
        });

        // Fetches page 0 for tab 0 with the initial empty template.
        getClinicalNotes();
    }

    /*-------------------------------------------------This method is used to set up adapter--------------------------------------------- */
    private void setAdepterData(){
        if(docClinicalNoteAdepter==null){
            docClinicalNoteAdepter=new DocClinicalNoteAdepter(this,clinicalNoteListData, this);
            rvClinicalNotes.setAdapter(docClinicalNoteAdepter);
        }

        // Notifies before toggling visibility, so the list is current whenever it is shown.
        docClinicalNoteAdepter.notifyDataSetChanged();
        if(clinicalNoteListData.size()>0){
            rvClinicalNotes.setVisibility(View.VISIBLE);
            tvNoClinicalNotesFound.setVisibility(View.GONE);
        }else {
            rvClinicalNotes.setVisibility(View.GONE);
            tvNoClinicalNotesFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txtBack:
                onBackPressed();
                break;
            case R.id.img_home:
                Intent newIntent = new Intent(DocClinicalNotesActivity.this, DoctorHomeScreenActivity.class);
                // With CLEAR_TOP, if the home activity is already in the task, the activities
                // above it, including this one, are finished instead of a second home being
                // stacked.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                break;
            case R.id.tvDoctorTab:
                // Re-tapping the active tab does nothing. Otherwise the highlight moves, the list
                // and paging state are cleared, and page 0 of the new category is requested. The
                // nurse and non-MD cases below follow the same pattern.
                if(selectedTab!=0){
                    selectedTab=0;
                    setSelectedTab();
                    resetListAndPage();
                    getClinicalNotes();
                }
                break;
            case R.id.tvNurseTab:
                if(selectedTab!=1){
                    selectedTab=1;
                    setSelectedTab();
                    resetListAndPage();
                    getClinicalNotes();
                }
                break;
            case R.id.tvNonMDTab:
                if(selectedTab!=2){
                    selectedTab=2;
                    setSelectedTab();
                    resetListAndPage();
                    getClinicalNotes();
                }
                break;
            case R.id.tvFilter:
                // Templates are fetched again on every filter tap, so the dialog reflects the
                // current server list and the current selection.
                getTemplates();
                break;
        }
    }

    @Override
    public void OnItemClick(int position) {
    }

    @Override
    public void onDialogItemSelect(String selectedItem) {
        // Any choice, including the one already active, clears the list and reloads from page 0.
        selectedTemplate=selectedItem;
        resetListAndPage();
        getClinicalNotes();
    }

    /*-------------------------------------------------This method is used to get All Templates.--------------------------------------------- */
    private void getTemplates(){
        // When offline, no progress dialog is shown and only the no-internet toast appears.
        if(Connectivity.isConnected(DocClinicalNotesActivity.this)) {
            StaticData.isProgressShow(DocClinicalNotesActivity.this, getResources().getString(R.string.pleasewait));
            JSONObject request = null;
            try {
                request = new JSONObject();
                request.put("VisitNo", visitNumber);
                request.put("LocationCode", locationCode);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }

            //api call to fetch the templates
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(DocClinicalNotesActivity.this, "/api/ClinicalNotes/Mob_ClinicalNotesTemplateList", request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null) {
                            if (response.has("data")) {
                                JSONObject mainObject = response.getJSONObject("data");
                                // The dialog opens only when data.status is true and templateList
                                // is a non-empty array. Every other branch shows the server's
                                // statusMsg if it is non-empty, otherwise a generic error.
                                if (mainObject != null && mainObject.has("status") && mainObject.getBoolean("status")) {
                                    if (mainObject.has("templateList")) {
                                        JSONArray jaTemplateListData = mainObject.getJSONArray("templateList");
                                        if (jaTemplateListData != null && jaTemplateListData.length() > 0) {
                                            templateList.clear();
                                            TemplateModel templateModel;
                                            for (int i = 0; i < jaTemplateListData.length(); i++) {
                                                templateModel = new TemplateModel();
                                                templateModel.setTemplateName(jaTemplateListData.get(i).toString());
                                                // Matching ignores case, so "Progress" and
                                                // "progress" both mark the entry as selected.
                                                templateModel.setSelected(templateModel.getTemplateName().equalsIgnoreCase(selectedTemplate));
                                                templateList.add(templateModel);
                                            }
                                            //Open filter dialog
                                            ClinicalNoteFilterSelectionFragment clinicalNoteFilterSelectionFragment = new ClinicalNoteFilterSelectionFragment(getResources().getString(R.string.template_name), selectedTemplate, templateList);
                                            // The fragment receives the title, the current
                                            // selection and the list. Its pick comes back through
                                            // onDialogItemSelect.
                                            clinicalNoteFilterSelectionFragment.show(getSupportFragmentManager(), "ClinicalNoteFilterSelectionFragment");
                                        } else {
                                            if (mainObject.has("statusMsg") && mainObject.getString("statusMsg").length() > 0) {
                                                StaticData.showToast(DocClinicalNotesActivity.this, mainObject.getString("statusMsg"));
                                            } else {
                                                StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                                            }
                                        }
                                    } else {
                                        if (mainObject.has("statusMsg") && mainObject.getString("statusMsg").length() > 0) {
                                            StaticData.showToast(DocClinicalNotesActivity.this, mainObject.getString("statusMsg"));
                                        } else {
                                            StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                                        }
                                    }
                                } else {
                                    if (mainObject != null && mainObject.has("statusMsg") && mainObject.getString("statusMsg").length() > 0) {
                                        StaticData.showToast(DocClinicalNotesActivity.this, mainObject.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                            } else {
                                StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        } else {
                            StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    // Runs after every success-listener outcome, including caught parse
                    // exceptions, so the progress dialog is always dismissed here.
                    StaticData.isProgressCancel();
                }
            }, error -> {
                // Volley's error listener, for network or HTTP failures; it hides the progress
                // dialog and shows the generic error.
                StaticData.isProgressCancel();
                StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
            });
        }else{
            StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /*-------------------------------------------------This method is used to get All Notes List.--------------------------------------------- */
    private void getClinicalNotes(){
        if(Connectivity.isConnected(DocClinicalNotesActivity.this)) {
            // A page-load request also shows the blocking progress dialog, not just the initial
            // load.
            StaticData.isProgressShow(DocClinicalNotesActivity.this, getResources().getString(R.string.pleasewait));
            JSONObject request = null;
            try {
                request = new JSONObject();
                request.put("VisitNo", visitNumber);
                request.put("LocationCode", locationCode);
                request.put("CategoryType", selectedTab);
                request.put("TemplateName", selectedTemplate);
                request.put("CurrentPage", currentPageNumber);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }

            //api call to fetch the notes page
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(DocClinicalNotesActivity.this, "/api/ClinicalNotes/Mob_ClinicalNotes", request, response -> {
                try {
                    if (response != null) {
                        // getJSONObject throws if "data" is missing. The catch below turns that
                        // into the generic toast, and the shared cleanup after it still runs.
                        JSONObject mainObject = response.getJSONObject("data");
                        ClinicalNoteListResponse clinicalNoteListResponse = ResponseParser.getInstance().getClinicalNoteListResponse(mainObject.toString());
                        if (clinicalNoteListResponse != null) {
                            if (clinicalNoteListResponse.isStatus()) {
                                // Only a non-empty page updates totalRecords and appends items. A
                                // successful empty page leaves both unchanged.
                                if (clinicalNoteListResponse.getClinicalNotesData() != null && clinicalNoteListResponse.getClinicalNotesData().size() > 0) {
                                    totalRecords=clinicalNoteListResponse.getTotalRecords();
                                    clinicalNoteListData.addAll(clinicalNoteListResponse.getClinicalNotesData());
                                }
                            } else {
                                // Undoes the scroll listener's increment so the next scroll to the
                                // end asks for the same page again. Example: a failed request for
                                // page 2 puts the counter back to 1, and the next scroll raises it
                                // to 2 again.
                                if (loadingMore) currentPageNumber--;
                                if (clinicalNoteListResponse.getStatusMsg() != null && clinicalNoteListResponse.getStatusMsg().length() > 0) {
                                    StaticData.showToast(DocClinicalNotesActivity.this, clinicalNoteListResponse.getStatusMsg());
                                } else {
                                    StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                        } else {
                            StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                // Shared cleanup for every success-listener outcome: allow further paging, refresh
                // the list or empty state, and hide the progress dialog.
                loadingMore=false;
                setAdepterData();
                StaticData.isProgressCancel();
            }, error -> {
                // The error path repeats the rollback and cleanup of the failed-status case, then
                // shows the generic error.
                if (loadingMore) currentPageNumber--;
                loadingMore=false;
                setAdepterData();
                StaticData.isProgressCancel();
                StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.something_went_wrong));
            });
        }else{
            // No request was sent and no progress dialog shown here, so only the paging state is
            // restored. setAdepterData is not called, so the adapter is not refreshed.
            if (loadingMore) currentPageNumber--;
            loadingMore=false;
            StaticData.showToast(DocClinicalNotesActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void resetListAndPage(){
        // Scrolls to the top before clearing the list. Zeroing totalRecords keeps the scroll
        // listener from paging until the next response sets it. The adapter is not notified here;
        // the following fetch's callbacks call setAdepterData.
        rvClinicalNotes.scrollToPosition(0);
        clinicalNoteListData.clear();
        currentPageNumber=0;
        totalRecords=0;
    }

    private void setGeneralDetails(){
        if(currentPatientsDetailsModel!=null){
            tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
            // Builds a header such as "<mrn label> 12345 | <bed label> 7" from the string
            // resources and the model's fields.
            tvPatientMRNLocation.setText(getResources().getString(R.string.mrn)+" "+currentPatientsDetailsModel.getMrno()+" | "+getResources().getString(R.string.bed)+" "+currentPatientsDetailsModel.getBedNumber());
            // Joins gender, age and nursing station with " | ", in that order.
            tvGenderAgeWard.setText(currentPatientsDetailsModel.getGender()+" | "+currentPatientsDetailsModel.getAge()+" | "+currentPatientsDetailsModel.getNursingStation());
        }
    }

    private void setSelectedTab(){
        // The active tab gets an accent background with white text, and the other two get a white
        // background with accent text. A selectedTab outside 0 to 2 leaves all colours as they
        // were.
        if(selectedTab==0){
            tvDoctorTabShape.setColor(getResources().getColor(R.color.colorAccent));
            tvDoctorTab.setTextColor(getResources().getColor(R.color.white));

            tvNurseTab.setBackgroundColor(getResources().getColor(R.color.white));
            tvNurseTab.setTextColor(getResources().getColor(R.color.colorAccent));

            tvNonMDTabShape.setColor(getResources().getColor(R.color.white));
            tvNonMDTab.setTextColor(getResources().getColor(R.color.colorAccent));
        }else if(selectedTab==1){
            tvDoctorTabShape.setColor(getResources().getColor(R.color.white));
            tvDoctorTab.setTextColor(getResources().getColor(R.color.colorAccent));

            tvNurseTab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            tvNurseTab.setTextColor(getResources().getColor(R.color.white));

            tvNonMDTabShape.setColor(getResources().getColor(R.color.white));
            tvNonMDTab.setTextColor(getResources().getColor(R.color.colorAccent));
        }else if(selectedTab==2){
            tvDoctorTabShape.setColor(getResources().getColor(R.color.white));
            tvDoctorTab.setTextColor(getResources().getColor(R.color.colorAccent));

            tvNurseTab.setBackgroundColor(getResources().getColor(R.color.white));
            tvNurseTab.setTextColor(getResources().getColor(R.color.colorAccent));

            tvNonMDTabShape.setColor(getResources().getColor(R.color.colorAccent));
            tvNonMDTab.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
