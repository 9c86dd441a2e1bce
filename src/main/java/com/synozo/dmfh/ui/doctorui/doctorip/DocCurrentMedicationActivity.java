/*
 * Shows an in-patient's medications in two tabs, current and past, loading each list page by page
 * from a POST endpoint. init reads the patient model, visit number and location code from the
 * launching intent, fills the header, and sends one request for each list. Each successful
 * response appends its rows to the matching list and hands it to fillDataInView. That method picks
 * which RecyclerView or empty-state text to show, builds the adapter the first time, and attaches
 * a scroll listener that asks for the next page once the last row is on screen. The page counters
 * and loadingMore flags are shared by the scroll listeners, the request callbacks and resetPaging,
 * which steps a page back when a request fails.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorCurrentMadicationAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.DoctorMedicationDetails;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationDatum;
import com.synozo.dmfh.model.doctoruimodel.CurrentPatientsDetailsModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DocCurrentMedicationActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {

    private TextView tvPatientName, tvPatientMRNLocation, tvGenderAgeWard, tvCurrent, tvPast, tvNoCurrentMedicationFound, tvNoPastMedicationFound;
    /**
     * Background drawables of the two tab labels; changeSelection recolours them in place to mark
     * which tab is active.
     */
    private GradientDrawable tvPastPrescriptionShape, tvCurrentPrescriptionShape;
    private RecyclerView rvCurrentMedications, rvPastMedications;
    private LinearLayout llOngoingIndicator, llEndingSoonIndicator, llCompleterIndicator;
    private CurrentPatientsDetailsModel currentPatientsDetailsModel;
    /**
     * Each list only grows: every page that arrives is appended, and nothing in this class clears
     * either list.
     */
    private final ArrayList<MedicationDatum> currentMedicationList = new ArrayList<>();
    private final ArrayList<MedicationDatum> pastMedicationList = new ArrayList<>();
    private DoctorCurrentMadicationAdepter currentMedicationAdepter, pastMedicationAdepter;
    private DoctorMedicationDetails doctorMedicationDetails;
    /**
     * Page counters start at 0 as int defaults. The total-record counts stay 0 until a response
     * carries "totalRecords".
     */
    private int visitNumber, currentMedicationTotalRecords, pastMedicationTotalRecords, currentPageNumber, pastPageNumber, lastVisiblePositionCurrentMedication, lastVisiblePositionPastMedication;
    private String locationCode;
    /**
     * isCurrentSelected starts true, so the first changeSelection highlights the Current tab. Each
     * loadingMore flag blocks a new page request while one is in flight, and also once the list
     * already holds every record.
     */
    private boolean isCurrentSelected = true, loadingMoreCurrentMedication, loadingMorePastMedication;
    private LinearLayoutManager currentLinearLayoutManager, pastLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on this activity is in place before the
        // layout inflates.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doc_current_medication);
        init();
    }

    private void init() {
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNLocation = findViewById(R.id.tvPatientMRNLocation);
        tvGenderAgeWard = findViewById(R.id.tvGenderAgeWard);

        tvCurrent = findViewById(R.id.tvCurrent);
        tvPast = findViewById(R.id.tvPast);

        tvNoCurrentMedicationFound = findViewById(R.id.tvNoCurrentMedicationFound);
        tvNoPastMedicationFound = findViewById(R.id.tvNoPastMedicationFound);

        rvCurrentMedications = findViewById(R.id.rvCurrentMedications);
        rvPastMedications = findViewById(R.id.rvPastMedications);

        llOngoingIndicator = findViewById(R.id.llOngoingIndicator);
        llEndingSoonIndicator = findViewById(R.id.llEndingSoonIndicator);
        llCompleterIndicator = findViewById(R.id.llCompleterIndicator);

        // Both casts require the tab labels' backgrounds to be GradientDrawable shapes; any other
        // background type throws ClassCastException here.
        tvPastPrescriptionShape = (GradientDrawable) tvPast.getBackground();
        tvCurrentPrescriptionShape = (GradientDrawable) tvCurrent.getBackground();

        // setGeneralDetails dereferences this model without a null check, so the caller must put a
        // "currentInPatient" extra. A missing "visitNumber" falls back to 0.
        currentPatientsDetailsModel = (CurrentPatientsDetailsModel) getIntent().getSerializableExtra("currentInPatient");
        visitNumber = getIntent().getIntExtra("visitNumber", 0);
        locationCode = getIntent().getStringExtra("locationCode");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setToolbar();
        setGeneralDetails();
        // changeSelection must run before any response arrives, because fillDataInView reads the
        // indicator rows' visibility to tell which tab is showing.
        changeSelection();
        interactionEvents();

        // Both page numbers are still 0 here. The first call passes isOngoing false, so its
        // response fills pastMedicationList under the main progress dialog. The second passes
        // true, so its response fills currentMedicationList under the other dialog.
        callGetCurrentPastMedicationAPI(currentPageNumber, false, true);
        callGetCurrentPastMedicationAPI(pastPageNumber, true, false);
    }

    /**
     * Each tab handler flips isCurrentSelected, restyles the tabs, then shows that tab's list or
     * its empty message. It also hides the other tab's views, so only one list area is ever
     * visible.
     */
    private void interactionEvents() {
        tvCurrent.setOnClickListener(view -> {
            isCurrentSelected = true;
            changeSelection();

            if (currentMedicationList != null && currentMedicationList.size() > 0) {
                // Re-running fillDataInView on a non-empty list refreshes the adapter and shows
                // the RecyclerView for this tab.
                fillDataInView(currentMedicationList, true);

                rvCurrentMedications.setVisibility(View.VISIBLE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);

                rvPastMedications.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.GONE);

            } else {
                rvCurrentMedications.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);

                rvPastMedications.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.GONE);
            }
        });

        tvPast.setOnClickListener(view -> {
            isCurrentSelected = false;
            changeSelection();

            if (pastMedicationList != null && pastMedicationList.size() > 0) {
                fillDataInView(pastMedicationList, false);

                rvPastMedications.setVisibility(View.VISIBLE);
                tvNoPastMedicationFound.setVisibility(View.GONE);

                rvCurrentMedications.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);
            } else {
                rvPastMedications.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.VISIBLE);

                rvCurrentMedications.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void OnItemClick(int position) {
        Intent intent = new Intent(DocCurrentMedicationActivity.this, DocCurrentMedicationHistoryActivity.class);
        intent.putExtra("currentInPatient", currentPatientsDetailsModel);
        intent.putExtra("medicationData", currentMedicationList.get(position));
        intent.putExtra("locationCode", locationCode);
        startActivity(intent);
    }

    /**
     * isOngoing picks the target list: true appends to currentMedicationList, false to
     * pastMedicationList. isProgressAvailable picks which of the two StaticData progress dialogs
     * is shown and later cancelled. The currentPageNumber parameter shadows the field of the same
     * name, so the payload and resetPaging both use the page that was requested.
     */
    public void callGetCurrentPastMedicationAPI(int currentPageNumber, boolean isOngoing, boolean isProgressAvailable) {
        JSONObject jsonParam = null;
        // When offline, a toast is shown and the page is stepped back, with no request and no
        // dialog.
        if (Connectivity.isConnected(this)) {
            try {
                // The object exists before any put, so if a put throws, the request still goes out
                // with only the keys added so far.
                jsonParam = new JSONObject();
                jsonParam.put("LocationCode", locationCode);
                jsonParam.put("VisitNo", visitNumber);
                jsonParam.put("IsOnGoing", isOngoing);
                jsonParam.put("CurrentPage", currentPageNumber);
            } catch (JSONException e) {
                Log.d("JSONException", "error", e);
            }
            if (isProgressAvailable) {
                StaticData.isProgressShow(DocCurrentMedicationActivity.this, getResources().getString(R.string.pleasewait));
            } else {
                StaticData.isProgressShowPastMedication(DocCurrentMedicationActivity.this, getResources().getString(R.string.pleasewait));
            }
            new VolleyClient(DocCurrentMedicationActivity.this).sendPostRequestWithJsonPara(DocCurrentMedicationActivity.this, "/api/DR_Medication/Mob_MedicationDetailList", jsonParam,
                    response -> {

                        // Takes the success path only when the response text is non-empty; an
                        // empty body just shows the generic error toast.
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());

                            try {
                                // Boolean.parseBoolean yields true only for the text "true",
                                // ignoring case; any other status value falls through to the
                                // statusMsg or generic-error branches.
                                if (Boolean.parseBoolean(object.getString("status"))) {
                                    if (!isOngoing) {
                                        doctorMedicationDetails = ResponseParser.getInstance().getMedicationDetail(object.getString("doctorMedicationDetails"));
                                        if (doctorMedicationDetails != null) {
                                            pastMedicationList.addAll(doctorMedicationDetails.getMedicationData());
                                            if (object.has("totalRecords")) {
                                                // totalRecords is stored as the grand total for this
                                                // list. The scroll listener compares it with the
                                                // list size to decide whether another page exists.
                                                // For example, a total of 25 with 10 rows loaded
                                                // allows a fetch.
                                                pastMedicationTotalRecords = Integer.parseInt(object.getString("totalRecords"));
                                            }
                                        }
                                        fillDataInView(pastMedicationList, false);
                                    } else {
                                        doctorMedicationDetails = ResponseParser.getInstance().getMedicationDetail(object.getString("doctorMedicationDetails"));
                                        if (doctorMedicationDetails != null) {
                                            currentMedicationList.addAll(doctorMedicationDetails.getMedicationData());
                                            if (object.has("totalRecords")) {
                                                currentMedicationTotalRecords = Integer.parseInt(object.getString("totalRecords"));
                                            }
                                        }
                                        fillDataInView(currentMedicationList, true);
                                    }
                                    // Dismisses the dialog that matches the one opened for this
                                    // request.
                                    if (isProgressAvailable) {
                                        StaticData.isProgressCancel();
                                    } else {
                                        StaticData.isProgressCancelPastMedication();
                                    }
                                } else if (object.has("statusMsg")) {
                                    // On a false status the page counter is stepped back, so the
                                    // next scroll retries the same page instead of skipping it.
                                    resetPaging(isOngoing, currentPageNumber);
                                    StaticData.showToast(DocCurrentMedicationActivity.this, object.getString("statusMsg"));
                                } else {
                                    resetPaging(isOngoing, currentPageNumber);
                                    StaticData.showToast(DocCurrentMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                            } catch (JSONException e) {
                                Log.e("JSONException", "JSONException", e);
                                if (isProgressAvailable) {
                                    StaticData.isProgressCancel();
                                } else {
                                    StaticData.isProgressCancelPastMedication();
                                }
                            }
                        } else {
                            StaticData.showToast(DocCurrentMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                        }

                        // Runs after every branch of the success handler, so a false status or an
                        // empty body also dismisses the dialog.
                        if (isProgressAvailable) {
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancelPastMedication();
                        }
                    }, error -> {
                        // On a network or server error the page is rolled back, the matching
                        // dialog is closed, and StaticData turns the Volley error into a message.
                        resetPaging(isOngoing, currentPageNumber);
                        if (isProgressAvailable) {
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancelPastMedication();
                        }
                        StaticData.setErrorMessageFromVolley(DocCurrentMedicationActivity.this, error);
                    }
            );

        } else {
            resetPaging(isOngoing, currentPageNumber);
            StaticData.showToast(DocCurrentMedicationActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Steps the requested page back by one, but never below 0, and clears the in-flight flag so
     * scrolling can request again. For example, a failed page 3 sets the counter to 2, and a
     * failed page 0 stays at 0.
     */
    private void resetPaging(boolean isOngoing, int pageNumber) {
        if (isOngoing) {
            currentPageNumber = Math.max(pageNumber - 1, 0);
            loadingMoreCurrentMedication = false;
        } else {
            pastPageNumber = Math.max(pageNumber - 1, 0);
            loadingMorePastMedication = false;
        }
    }

    /**
     * The tab colours swap between accent and white. The indicator rows do double duty: Ongoing
     * and Ending Soon show on the Current tab, Completed shows on the Past tab. fillDataInView
     * reads these to know which tab is active.
     */
    private void changeSelection() {
        if (isCurrentSelected) {
            tvCurrentPrescriptionShape.setColor(getResources().getColor(R.color.colorAccent));
            tvCurrent.setTextColor(getResources().getColor(R.color.white));

            tvPastPrescriptionShape.setColor(getResources().getColor(R.color.white));
            tvPast.setTextColor(getResources().getColor(R.color.colorAccent));

            llOngoingIndicator.setVisibility(View.VISIBLE);
            llEndingSoonIndicator.setVisibility(View.VISIBLE);
            llCompleterIndicator.setVisibility(View.GONE);

        } else {
            tvCurrentPrescriptionShape.setColor(getResources().getColor(R.color.white));
            tvCurrent.setTextColor(getResources().getColor(R.color.colorAccent));

            tvPastPrescriptionShape.setColor(getResources().getColor(R.color.colorAccent));
            tvPast.setTextColor(getResources().getColor(R.color.white));

            llOngoingIndicator.setVisibility(View.GONE);
            llEndingSoonIndicator.setVisibility(View.GONE);
            llCompleterIndicator.setVisibility(View.VISIBLE);
        }
    }


    /**
     * isMedicationFilter true means the list passed in is the current list, false the past list.
     * For an empty list it shows only that list's empty message.
     */
    private void fillDataInView(ArrayList<MedicationDatum> medicationData, boolean isMedicationFilter) {
        if (medicationData.isEmpty()) {
            if (isMedicationFilter) {
                rvCurrentMedications.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);

                rvPastMedications.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.GONE);
            } else {
                rvPastMedications.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.VISIBLE);

                rvCurrentMedications.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);
            }
        } else {
            if (isMedicationFilter) {
                // Current data can arrive while the Past tab is showing. In that case the past
                // views stay in front, so the visible list always matches the selected tab.
                if (llCompleterIndicator.getVisibility() == View.VISIBLE) {
                    rvCurrentMedications.setVisibility(View.GONE);
                    tvNoCurrentMedicationFound.setVisibility(View.GONE);

                    if (pastMedicationList != null && !pastMedicationList.isEmpty()) {
                        rvPastMedications.setVisibility(View.VISIBLE);
                        tvNoPastMedicationFound.setVisibility(View.GONE);
                    } else {
                        rvPastMedications.setVisibility(View.GONE);
                        tvNoPastMedicationFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvCurrentMedications.setVisibility(View.VISIBLE);
                    rvPastMedications.setVisibility(View.GONE);
                    tvNoPastMedicationFound.setVisibility(View.GONE);

                    tvNoCurrentMedicationFound.setVisibility(View.GONE);
                }

                // The flag is true once every record is loaded, which stops further page requests.
                // For example, with 25 total and 25 loaded it becomes true; with 10 loaded it
                // becomes false.
                loadingMoreCurrentMedication = currentMedicationList.size() == currentMedicationTotalRecords;

                // The first non-empty fill creates the adapter and layout manager. Later fills
                // only notify the existing adapter of the appended rows.
                if (currentMedicationAdepter != null) {
                    currentMedicationAdepter.notifyDataSetChanged();
                } else {
                    currentMedicationAdepter = new DoctorCurrentMadicationAdepter(this, currentMedicationList, true, DocCurrentMedicationActivity.this);
                    rvCurrentMedications.setHasFixedSize(true);
                    currentLinearLayoutManager = new LinearLayoutManager(this);
                    rvCurrentMedications.setLayoutManager(currentLinearLayoutManager);
                    rvCurrentMedications.setAdapter(currentMedicationAdepter);
                }

                // A listener is added on every call that reaches this branch, not only the first,
                // so each refill attaches one more.
                rvCurrentMedications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only downward scrolls (dy > 0) are checked. Another page is requested
                        // when the bottom row, at index size-1, is visible, no load is pending and
                        // fewer rows than totalRecords are held.
                        if (dy > 0) {
                            lastVisiblePositionCurrentMedication = currentLinearLayoutManager.findLastVisibleItemPosition();
                            if (!loadingMoreCurrentMedication && lastVisiblePositionCurrentMedication == currentMedicationList.size() - 1 && currentMedicationList.size() < currentMedicationTotalRecords) {
                                // Here currentPageNumber is the field, since the anonymous class
                                // does not see the method's parameter. It is bumped before the
                                // request, and resetPaging undoes the bump if the request fails.
                                ++currentPageNumber;
                                loadingMoreCurrentMedication = true;
                                callGetCurrentPastMedicationAPI(currentPageNumber, true, true);
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    }
                });
            } else {
                // Mirror of the current-list case: if the Current tab is active, past data that
                // arrives stays hidden and the current views are shown instead.
                if (llOngoingIndicator.getVisibility() == View.VISIBLE) {
                    rvPastMedications.setVisibility(View.GONE);
                    tvNoPastMedicationFound.setVisibility(View.GONE);

                    if (currentMedicationList != null && !currentMedicationList.isEmpty()) {
                        rvCurrentMedications.setVisibility(View.VISIBLE);
                        tvNoCurrentMedicationFound.setVisibility(View.GONE);
                    } else {
                        rvCurrentMedications.setVisibility(View.GONE);
                        tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvPastMedications.setVisibility(View.VISIBLE);
                    rvCurrentMedications.setVisibility(View.GONE);
                    tvNoPastMedicationFound.setVisibility(View.GONE);

                    tvNoCurrentMedicationFound.setVisibility(View.GONE);
                }

                // Same stop rule as for the current list, using the past list's size and total.
                loadingMorePastMedication = pastMedicationList.size() == pastMedicationTotalRecords;

                if (pastMedicationAdepter != null) {
                    pastMedicationAdepter.notifyDataSetChanged();
                } else {
                    pastMedicationAdepter = new DoctorCurrentMadicationAdepter(this, pastMedicationList, false, DocCurrentMedicationActivity.this);
                    rvPastMedications.setHasFixedSize(true);
                    pastLinearLayoutManager = new LinearLayoutManager(this);
                    rvPastMedications.setLayoutManager(pastLinearLayoutManager);
                    rvPastMedications.setAdapter(pastMedicationAdepter);
                }

                rvPastMedications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0) {
                            lastVisiblePositionPastMedication = pastLinearLayoutManager.findLastVisibleItemPosition();
                            // Same trigger as the current-list listener: bottom row reached, no
                            // load pending, and more past records remain.
                            if (!loadingMorePastMedication && lastVisiblePositionPastMedication == pastMedicationList.size() - 1 && pastMedicationList.size() < pastMedicationTotalRecords) {
                                ++pastPageNumber;
                                loadingMorePastMedication = true;
                                // Next past page is requested with isOngoing false and the main
                                // progress dialog.
                                callGetCurrentPastMedicationAPI(pastPageNumber, false, true);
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

    private void setGeneralDetails() {
        tvPatientName.setText(currentPatientsDetailsModel.getPatientName());
        // Builds two lines from the model: "MRN <no> | Bed <no>" using localized labels, then
        // "gender | age | nursing station".
        tvPatientMRNLocation.setText(getResources().getString(R.string.mrn) + " " + currentPatientsDetailsModel.getMrno() + " | " +
                getResources().getString(R.string.bed) + " " + currentPatientsDetailsModel.getBedNumber());
        tvGenderAgeWard.setText(currentPatientsDetailsModel.getGender() + " | " + currentPatientsDetailsModel.getAge() + " | " +
                currentPatientsDetailsModel.getNursingStation());
    }

    /**
     * Shows the back and home controls, both routed to onClick, and hides the WhatsApp contact
     * icon on this screen.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView ivHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.VISIBLE);

        ivHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        ImageView ivWhatsApp = findViewById(R.id.iv_whatsappcontact);
        ivWhatsApp.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent ifs, and each id matches only one of them.
        if (view.getId() == R.id.txtBack) {
            finish();
        }

        if (view.getId() == R.id.img_home) {
            Intent intent = new Intent(DocCurrentMedicationActivity.this, DoctorHomeScreenActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities stacked above an
            // existing home-screen instance instead of adding a second copy of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
