/*
 * Shows a patient's radiology records for one visit in a paged list, in one of two modes picked by
 * the "isHistory" intent extra. In list mode it posts to the radiology details endpoint with
 * ServiceId 0. Tapping a row starts this same activity in history mode for that row's service,
 * which posts to the history endpoint instead. Both request methods append each page to the shared
 * radiologyList, then call setWidget to refresh the patient header and setAdepter to build or
 * refresh the adapter and attach the scroll listener that asks for the next page. The header is
 * first filled from the serialized patient passed in the intent, and each response later replaces
 * it.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.EmrRadiologyAdepter;
import com.synozo.dmfh.adapter.doctorui.EmrRadiologyHistoryAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.EmrRadiologyPopupFragment;
import com.synozo.dmfh.interfaces.EmrRadiologyListner;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology.DocEmrRadiologyHistroyModel;
import com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology.DocEmrRadiologyModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocEmrRadiologyActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = DocEmrRadiologyActivity.class.getName();
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    private EmrRadiologyAdepter emrRadiologyAdepter;
    /**
     * Rows from every page loaded so far, in arrival order. Both adapters are built over this
     * list, and each response appends to it before the adapter is notified; nothing here ever
     * clears it.
     */
    private final List<RadiologyModel> radiologyList = new ArrayList<>();

    private int visitNumber;
    private String LocationCode;
    private int ServiceId;
    /**
     * Read once from the intent in onCreate. It then selects the endpoint, the adapter type, the
     * header source and whether the history test name label is shown.
     */
    private boolean checkHistory = false;

    //widget
    private RecyclerView rvDoctorEmrRadiology;
    private TextView tvDoctorEmrRadPatient, tvDocRadiologySecondInfoLine, tvDocRadiologyAdmissionDate, tvNoRadiologyFound, tvDocEmrRadiologyHistoryTestName;
    private EmrRadiologyHistoryAdepter emrRadiologyDetailsAdepter;

    //Pagination
    private LinearLayoutManager layoutManager;

    private int lastVisiblePositionRadiology;

    /**
     * Set while a page request is in flight or once every record is loaded; the scroll listener
     * asks for no page while it is set.
     */
    private Boolean loadingMoreRadiology = false;
    /**
     * Zero-based page last requested. It is bumped before a scroll-triggered request and rolled
     * back by one when that request is refused, fails, or cannot be sent.
     */
    private int currentPageNumber = 0;
    /**
     * Taken from the response's totalRecords field. It stays 0 if that field never arrives, and
     * then no further page is requested, because the list size is never below it.
     */
    private int radiologyTotalRecords;

    /**
     * Header data from the latest list-mode response, or from the latest history-mode response in
     * the field below.
     */
    private DocEmrRadiologyModel docEmrRadiologyList;
    private DocEmrRadiologyHistroyModel docEmrRadiologyHistroyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(DocEmrRadiologyActivity.this);
        setContentView(R.layout.activity_doc_emr_radiology);
        // Extras read here fall back to false, 0 and null when absent; a history screen is
        // normally opened by OnTapItem below, which sets all of them.
        checkHistory = getIntent().getBooleanExtra("isHistory", false);
        visitNumber = getIntent().getIntExtra("visitNumber", 0);
        LocationCode = getIntent().getStringExtra("locationCode");

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        // Views and the layout manager must exist before any request, since the response handlers
        // and the scroll listener use them.
        initWidget();

        if (checkHistory) {
            // serviceID is only read in history mode; list requests always send ServiceId 0.
            ServiceId = getIntent().getIntExtra("serviceID", 0);
            callEMRRadiologyHistoryApi(currentPageNumber);
        } else {
            callEMRRadiologyList(currentPageNumber);
        }
    }

    private void initWidget() {
        rvDoctorEmrRadiology = findViewById(R.id.rvDoctorEmrRadiology);
        tvDoctorEmrRadPatient = findViewById(R.id.tvDoctorEmrRadPatient);
        tvDocRadiologySecondInfoLine = findViewById(R.id.tvDocRadiologySecondInfoLine);
        tvDocRadiologyAdmissionDate = findViewById(R.id.tvDocRadiologyAdmissionDate);
        tvNoRadiologyFound = findViewById(R.id.tvNoRadiologyFound);
        tvDocEmrRadiologyHistoryTestName = findViewById(R.id.tvDocEmrRadiologyHistoryTestName);

        Button btnRadiologyNewOrder = findViewById(R.id.btnRadiologyNewOrder);

        layoutManager = new LinearLayoutManager(DocEmrRadiologyActivity.this);
        rvDoctorEmrRadiology.setLayoutManager(layoutManager);

        // The new order button is hidden in both branches; only the history test name label
        // differs between modes.
        if (checkHistory) {
            btnRadiologyNewOrder.setVisibility(View.GONE);
            tvDocEmrRadiologyHistoryTestName.setVisibility(View.VISIBLE);
        } else {
            btnRadiologyNewOrder.setVisibility(View.GONE);
            tvDocEmrRadiologyHistoryTestName.setVisibility(View.GONE);
        }

        // Runs last because it writes into the text views looked up above.
        setCurrentIPDetailsData();
    }

    /**
     * Replaces the intent-supplied header with patient data from the latest response, and does
     * nothing while the current mode's model is still null. The date is reformatted from
     * dd-MM-yyyy HH:mm:ss to dd MMM yyyy, and the LEFT-TO-RIGHT MARK (U+200E) before it keeps it
     * in left-to-right order inside right-to-left text.
     */
    private void setWidget() {
        if (checkHistory) {
            if (docEmrRadiologyHistroyModel != null) {
                tvDocEmrRadiologyHistoryTestName.setText(docEmrRadiologyHistroyModel.getRadiologyTestHistory().getTestName());
                tvDoctorEmrRadPatient.setText(docEmrRadiologyHistroyModel.getPatientName());
                String iNFOSecondline = getResources().getString(R.string.mrn) + " " + docEmrRadiologyHistroyModel.getMrno() + " | " + docEmrRadiologyHistroyModel.getGender() + " | " + docEmrRadiologyHistroyModel.getAge();
                tvDocRadiologySecondInfoLine.setText(iNFOSecondline);
                String DocEnNadmissionDate = getResources().getString(R.string.admission_date) + " : \u200E" + StaticData.MultiLanDateFormatChange(docEmrRadiologyHistroyModel.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
                tvDocRadiologyAdmissionDate.setText(DocEnNadmissionDate);
            }
        } else {
            if (docEmrRadiologyList != null) {
                tvDoctorEmrRadPatient.setText(docEmrRadiologyList.getPatientName());
                String iNFOSecondline = getResources().getString(R.string.mrn) + " " + docEmrRadiologyList.getMrno() + " | " + docEmrRadiologyList.getGender() + " | " + docEmrRadiologyList.getAge();
                tvDocRadiologySecondInfoLine.setText(iNFOSecondline);
                String DocEnNadmissionDate = getResources().getString(R.string.admission_date) + " : \u200E" + StaticData.MultiLanDateFormatChange(docEmrRadiologyList.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
                tvDocRadiologyAdmissionDate.setText(DocEnNadmissionDate);
            }
        }
    }

    private void setAdepter() {

        // When every record is loaded the flag stays set and paging stops; otherwise it is cleared
        // so the next scroll can ask for more. For example, with totalRecords 25 and 10 rows
        // loaded it becomes false; once later pages bring the list to 25 it becomes true.
        loadingMoreRadiology = (radiologyList.size() == radiologyTotalRecords);

        // List mode shows the list once any details response has been parsed, even with no rows;
        // history mode also needs at least one row. Otherwise the no-records label is shown.
        if (docEmrRadiologyList != null || (docEmrRadiologyHistroyModel != null && !radiologyList.isEmpty())) {

            if (checkHistory) {
                // After the first page the existing adapter is only notified, since later pages
                // were appended to radiologyList.
                if (emrRadiologyDetailsAdepter != null) {
                    emrRadiologyDetailsAdepter.notifyDataSetChanged();
                } else {
                    // Tapping a history row opens the detail popup for that row, labelled with the
                    // test name from the latest history response.
                    emrRadiologyDetailsAdepter = new EmrRadiologyHistoryAdepter(radiologyList, position -> {
                        EmrRadiologyPopupFragment docEmrPrescriptionOrderPopupFragment =
                                new EmrRadiologyPopupFragment(radiologyList.get(position), docEmrRadiologyHistroyModel.getRadiologyTestHistory().getTestName());
                        docEmrPrescriptionOrderPopupFragment.show(getSupportFragmentManager().beginTransaction(), "");
                    });
                    rvDoctorEmrRadiology.setAdapter(emrRadiologyDetailsAdepter);
                    tvNoRadiologyFound.setVisibility(View.GONE);
                }
            } else {
                if (emrRadiologyAdepter != null) {
                    emrRadiologyAdepter.notifyDataSetChanged();
                } else {
                    emrRadiologyAdepter = new EmrRadiologyAdepter(radiologyList, new EmrRadiologyListner() {
                        @Override
                        public void OnTapItem(int position) {
                            // Opens this same activity in history mode. It passes the visit,
                            // location and patient on unchanged and adds the tapped row's service
                            // id and test name, which drive the history request and the test name
                            // label.
                            Intent intent = new Intent(DocEmrRadiologyActivity.this, DocEmrRadiologyActivity.class);
                            intent.putExtra("isHistory", true);
                            intent.putExtra("visitNumber", visitNumber);
                            intent.putExtra("locationCode", LocationCode);
                            intent.putExtra("currentInPatient", currentPatientsDetailsModel);
                            intent.putExtra("serviceID", radiologyList.get(position).getServiceId());
                            intent.putExtra("radiologyTestName", radiologyList.get(position).getTestName());
                            startActivity(intent);
                        }

                        @Override
                        public void onTapInfoButton(int position) {
                            try {
                                // Shows the same popup with an empty test name; any exception from
                                // building or showing it is only logged.
                                EmrRadiologyPopupFragment docEmrPrescriptionOrderPopupFragment =
                                        new EmrRadiologyPopupFragment(radiologyList.get(position), "");
                                docEmrPrescriptionOrderPopupFragment.show(getSupportFragmentManager().beginTransaction(),
                                        "EmrRadiologyPopupFragment");
                            } catch (Exception ex) {
                                Log.d(TAG, "error",ex);
                            }
                        }
                    });
                    rvDoctorEmrRadiology.setAdapter(emrRadiologyAdepter);
                    tvNoRadiologyFound.setVisibility(View.GONE);
                }
            }

            //Set Pagination
            rvDoctorEmrRadiology.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls are checked. A page is requested when the last fully
                    // visible row is the last loaded row and fewer rows are loaded than the total:
                    // with 10 of 25 loaded, row index 9 becoming fully visible asks for the next
                    // page.
                    if (dy > 0) {
                        lastVisiblePositionRadiology = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreRadiology) {
                            //Load the next page once the last item is fully visible
                            if (lastVisiblePositionRadiology == radiologyList.size() - 1 && radiologyList.size() < radiologyTotalRecords) {
                                // The page number moves forward before the request; the request
                                // methods roll it back by one if the call does not succeed.
                                currentPageNumber = currentPageNumber + 1;
                                // Set before the request, so further scroll events don't send the
                                // same page again. setAdepter recomputes it when the response is
                                // handled, and a failed request clears it.
                                loadingMoreRadiology = true;
                                // The mode fixed in onCreate chooses which endpoint serves the
                                // next page.
                                if (checkHistory) {
                                    callEMRRadiologyHistoryApi(currentPageNumber);
                                } else {
                                    callEMRRadiologyList(currentPageNumber);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                }
            });
        } else {
            tvNoRadiologyFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the back and home controls, both routed to onClick, and hides the contact icon.
     */
    private void setToolbar() {

        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        img_home.setOnClickListener(this);
        findViewById(R.id.iv_whatsappcontact).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_home) {
            Intent ih = new Intent(DocEmrRadiologyActivity.this, DoctorHomeScreenActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a home screen is already in the task, the
            // activities above it, this one included, are finished instead of stacking a new copy
            // on top.
            ih.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ih);
        } else if (id == R.id.txtBack) {
            onBackPressed();
        }
    }


    /**
     * Requests one page of the visit's radiology list. Without a connection no request is sent,
     * and the paging flag is cleared and the page rolled back so a later scroll can retry the same
     * page.
     */
    private void callEMRRadiologyList(int CurrentPageNumber) {
        if (Connectivity.isConnected(DocEmrRadiologyActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("VisitNo", visitNumber);
                jsonObject.put("locationCode", LocationCode);
                // The list sends ServiceId 0, while the history request sends the tapped row's
                // service id.
                jsonObject.put("ServiceId", 0);
                jsonObject.put("CurrentPage", CurrentPageNumber);

            } catch (JSONException e) {
                Log.d(TAG, "error",e);
            }
            StaticData.isProgressShow(DocEmrRadiologyActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyAPI = new VolleyClient(DocEmrRadiologyActivity.this);
            volleyAPI.sendPostRequestWithJsonPara(DocEmrRadiologyActivity.this, "/api/DR_Radiology/Mob_RadiologyDetails", jsonObject,
                    jsonObject1 -> {
                        if (!TextUtils.isEmpty(jsonObject1.toString())) {
                            // The raw response goes through ResponseParser.ParseDataObject. Status
                            // is read as a string, and Boolean.parseBoolean yields true only for
                            // "true" in any letter case, so any other value takes the failure
                            // branch.
                            JSONObject JData = ResponseParser.getInstance().ParseDataObject(jsonObject1.toString());
                            try {
                                boolean status = Boolean.parseBoolean(JData.getString("status"));
                                if (status) {
                                    // A null patientRadiologyDetails leaves the model and list
                                    // unchanged, yet setWidget and setAdepter still run; on the
                                    // first page this shows the no-records label.
                                    if (!JData.getJSONObject("radiologyDetails").isNull("patientRadiologyDetails")) {
                                        docEmrRadiologyList = ResponseParser.getInstance().getDocEmrRadiologyList(JData.getJSONObject("radiologyDetails").getJSONObject("patientRadiologyDetails"));

                                        // Appends rather than replaces, so each page extends the
                                        // rows already shown.
                                        radiologyList.addAll(docEmrRadiologyList.getRadiology());
                                        if (JData.has("totalRecords"))
                                            radiologyTotalRecords = Integer.parseInt(JData.getString("totalRecords"));
                                    }
                                } else {
                                    // A refused request rolls the page back so the same page is
                                    // asked for again; setAdepter below then recomputes the paging
                                    // flag.
                                    currentPageNumber = CurrentPageNumber - 1;
                                    if (JData.has("statusMsg")) {
                                        StaticData.showToast(DocEmrRadiologyActivity.this, JData.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                // The header and adapter refresh run for both status outcomes; a
                                // JSONException anywhere above skips them and is only logged.
                                StaticData.isProgressCancel();
                                setWidget();
                                setAdepter();
                            } catch (JSONException ex) {
                                Log.d(TAG, "error",ex);
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        // end parsing code
                        StaticData.isProgressCancel();
                    }, error -> {
                StaticData.isProgressCancel();
                // A network or server error clears the paging flag and rolls back the page, so the
                // next qualifying scroll repeats the same request.
                loadingMoreRadiology = false;
                currentPageNumber = CurrentPageNumber - 1;
                StaticData.setErrorMessageFromVolley(DocEmrRadiologyActivity.this, error);
            });
        } else {
            loadingMoreRadiology = false;
            currentPageNumber = CurrentPageNumber - 1;
            StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Same flow as callEMRRadiologyList, but it posts to the history endpoint with the service id
     * read in onCreate and takes rows from radiologyHistory's test history.
     */
    private void callEMRRadiologyHistoryApi(int CurrentPageNumber) {
        if (Connectivity.isConnected(DocEmrRadiologyActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("VisitNo", visitNumber);
                jsonObject.put("locationCode", LocationCode);
                jsonObject.put("ServiceId", ServiceId);
                jsonObject.put("CurrentPage", CurrentPageNumber);

            } catch (JSONException e) {
                Log.d(TAG, "error",e);
            }
            StaticData.isProgressShow(DocEmrRadiologyActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyAPI = new VolleyClient(DocEmrRadiologyActivity.this);
            volleyAPI.sendPostRequestWithJsonPara(DocEmrRadiologyActivity.this, "/api/DR_Radiology/Mob_RadiologyHistory", jsonObject,
                    jsonObject1 -> {
                        if (!TextUtils.isEmpty(jsonObject1.toString())) {
                            JSONObject JData = ResponseParser.getInstance().ParseDataObject(jsonObject1.toString());
                            try {
                                boolean status = Boolean.parseBoolean(JData.getString("status"));
                                if (status) {
                                    // A null radiologyHistory keeps the previous model; on the
                                    // first page setAdepter then shows the no-records label, since
                                    // the list is still empty.
                                    if (!JData.isNull("radiologyHistory")) {
                                        docEmrRadiologyHistroyModel = ResponseParser.getInstance().getDocEmrRadiologyHistroy(JData.getJSONObject("radiologyHistory"));

                                        // Rows are appended across pages, while the test name used
                                        // in popups comes from the model of the most recent
                                        // response.
                                        radiologyList.addAll(docEmrRadiologyHistroyModel.getRadiologyTestHistory().getRadiology());
                                        if (JData.has("totalRecords"))
                                            radiologyTotalRecords = Integer.parseInt(JData.getString("totalRecords"));
                                    }
                                } else {
                                    // As in list mode, a refused request rolls the page back and
                                    // setAdepter recomputes the paging flag.
                                    currentPageNumber = CurrentPageNumber - 1;
                                    if (JData.has("statusMsg")) {
                                        StaticData.showToast(DocEmrRadiologyActivity.this, JData.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                StaticData.isProgressCancel();
                                setWidget();
                                setAdepter();
                            } catch (JSONException ex) {
                                Log.d(TAG, "error",ex);
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        // end parsing code
                        StaticData.isProgressCancel();
                    }, error -> {
                StaticData.isProgressCancel();
                loadingMoreRadiology = false;
                // Clearing the flag and rolling back the page lets the next qualifying scroll
                // retry this history page.
                currentPageNumber = CurrentPageNumber - 1;
                StaticData.setErrorMessageFromVolley(DocEmrRadiologyActivity.this, error);
            });
        } else {
            loadingMoreRadiology = false;
            currentPageNumber = CurrentPageNumber - 1;
            StaticData.showToast(DocEmrRadiologyActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Fills the header from the patient object serialized into the intent, so it shows before any
     * response arrives. It also keeps that object so OnTapItem can forward it to the history
     * screen. Without that extra the header stays empty until setWidget runs.
     */
    private void setCurrentIPDetailsData() {
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        if (currentPatientsDetailsModel != null) {
            tvDoctorEmrRadPatient.setText(currentPatientsDetailsModel.getPatientName());
            String iNFOSecondline = getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " + currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge();
            tvDocRadiologySecondInfoLine.setText(iNFOSecondline);
            String DocEnNadmissionDate = getResources().getString(R.string.admission_date) + " : " + StaticData.MultiLanDateFormatChange(currentPatientsDetailsModel.getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            tvDocRadiologyAdmissionDate.setText(DocEnNadmissionDate);

            // In history mode the test name passed by the tapping screen is shown until a response
            // supplies its own.
            if (checkHistory)
                tvDocEmrRadiologyHistoryTestName.setText(getIntent().getStringExtra("radiologyTestName"));
        }
    }
}
