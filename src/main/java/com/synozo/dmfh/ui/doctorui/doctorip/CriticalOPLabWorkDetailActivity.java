/*
 * Shows the result history of one lab test for one critical outpatient, loaded page by page from
 * the server as the user scrolls. The test and the patient come in as serializable intent extras.
 * The first page is requested only when the test extra is present, and each request also reads the
 * patient's MRNO, so both extras are needed. callGetLabWorkDetails appends each page to
 * laboratoryLists and calls setAdapter. setAdapter builds the adapter and scroll listener on its
 * first call, and the listener then asks for the next page. currentPageNumber and
 * loadingMoreLabWork are shared between the listener and the request callbacks, and
 * onLabWorkPageFailed rolls them back when a page fails.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.CriticalOPLabWorkAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CriticalOPLabWorkDetailActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_critical_out_patient_labwork_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        if (getIntent() != null && getIntent().hasExtra("laboratoryModels")) {
            laboratoryModel = (LaboratoryModel) getIntent().getSerializableExtra("laboratoryModels");
        }
        if (getIntent() != null && getIntent().hasExtra("criticalOutPatientModel")) {
            criticalOutPatientModel = (CriticalOutPatientModel) getIntent().getSerializableExtra("criticalOutPatientModel");
        }
        tvLabTest = findViewById(R.id.tv_lab_test_name);
        tvLabTestReferenceRange = findViewById(R.id.tv_reference_range);
        // The reference range text is set below but stays hidden.
        tvLabTestReferenceRange.setVisibility(View.GONE);
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNLocation = findViewById(R.id.tvPatientMRNLocation);
        noLabWorkFound = findViewById(R.id.tv_no_labwork_found);
        rvLabWorks = findViewById(R.id.rvLabWorks);

        if (criticalOutPatientModel != null) {
            setGeneralDetails();
        }

        if (laboratoryModel != null) {
            tvLabTest.setText(laboratoryModel.getTestName());
            tvLabTestReferenceRange.setText(getResources().getString(R.string.reference_range) + laboratoryModel.getNormalRange());
            // This first call uses page 0; later pages come only from the scroll listener.
            callGetLabWorkDetails(currentPageNumber);
        }
    }

    private void setGeneralDetails() {
        tvPatientName.setText(criticalOutPatientModel.getPatientName());
        // This produces a line such as the MRN label followed by the number, the sex and the age,
        // separated by " | ".
        tvPatientMRNLocation.setText(getResources().getString(R.string.mrn) + " " + criticalOutPatientModel.getMrno() + " | " + criticalOutPatientModel.getSex() + " | " + criticalOutPatientModel.getAge());
    }

    private final String TAG = CriticalOPLabWorkDetailActivity.class.getName();
    private LaboratoryModel laboratoryModel;
    private CriticalOutPatientModel criticalOutPatientModel;
    private TextView tvLabTest, tvLabTestReferenceRange, tvPatientName, tvPatientMRNLocation;
    private TextView noLabWorkFound;
    private RecyclerView rvLabWorks;
    /**
     * Server page index. It is increased before a page request and stepped back by
     * onLabWorkPageFailed if that page fails.
     */
    private int lastVisiblePositionLabWork;
    private LinearLayoutManager linearLayoutManager;
    private CriticalOPLabWorkAdapter myLabWorksAdapter;
    /**
     * While true, the scroll listener will not ask for another page. It is set when a request
     * starts, and also when every record has already been loaded.
     */
    private Boolean loadingMoreLabWork = false;
    private int currentPageNumber = 0;
    /**
     * Final and only ever appended to, so the adapter built once over this list sees each new page
     * after notifyDataSetChanged.
     */
    private final List<LaboratoryModel> laboratoryLists = new ArrayList<LaboratoryModel>();
    /**
     * Total count reported by the server. It stays 0 until a reply carries totalRecords.
     */
    private int labWorkTotalRecords;

    private void setToolbar() {
        android.widget.TextView backButton = findViewById(R.id.txtBack);
        ImageView homeIcon = findViewById(R.id.img_home);
        backButton.setVisibility(View.VISIBLE);
        homeIcon.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        ImageView whatsApp_contact = findViewById(R.id.iv_whatsappcontact);
        whatsApp_contact.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }
    }

    private void setAdapter() {
        // The flag is true exactly when the loaded count equals the total. With 20 of 20 loaded,
        // paging stops; with 10 of 25 loaded, it is false and the next page can load. If every
        // reply failed, both are 0 and the flag is true.
        loadingMoreLabWork = !(laboratoryLists.size() != labWorkTotalRecords);
        if (laboratoryLists.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            noLabWorkFound.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            noLabWorkFound.setVisibility(View.GONE);
        }

        // Only the first call creates the adapter, layout manager and scroll listener; later calls
        // just refresh, so the listener is attached once.
        if (myLabWorksAdapter != null)
            myLabWorksAdapter.notifyDataSetChanged();
        else {
            myLabWorksAdapter = new CriticalOPLabWorkAdapter(this, laboratoryLists, true, false, criticalOutPatientModel);
            rvLabWorks.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvLabWorks.setLayoutManager(linearLayoutManager);
            rvLabWorks.setAdapter(myLabWorksAdapter);
            rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Load the next page once the last item is fully visible while scrolling down
                    if (dy > 0) {
                        lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // All three checks must hold. For example, with 10 rows, a total of 25 and
                        // index 9 fully visible, page 0 becomes page 1 and the flag blocks repeats
                        // until the reply arrives.
                        if (!loadingMoreLabWork && lastVisiblePositionLabWork == laboratoryLists.size() - 1 && laboratoryLists.size() < labWorkTotalRecords) {
                            currentPageNumber++;
                            loadingMoreLabWork = true;
                            callGetLabWorkDetails(currentPageNumber);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests one page of lab history for this patient and test. The page number in the request
     * is also used to roll back on failure.
     */
    public void callGetLabWorkDetails(int currentPage) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("MRNO", criticalOutPatientModel.getMrno());
                jsonObject.put("ServiceId", laboratoryModel.getServiceId());
                jsonObject.put("IsCultureService", laboratoryModel.getIsCultureService());
                jsonObject.put("CurrentPage", currentPage);
                jsonObject.put("isDoctor", true);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this,
                    "/api/Laboratory/Mob_GetLaboratoryHistory", jsonObject,
                    response -> {
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                                    List<LaboratoryModel> laboratoryList = ResponseParser.getInstance().getLaboratoryList(jsonObject1.get("laboratoryList").toString());
                                    // The new page is appended after the rows already shown,
                                    // keeping the earlier pages in order.
                                    laboratoryLists.addAll(laboratoryList);
                                    if (jsonObject1.has("totalRecords"))
                                        labWorkTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                                } else {
                                    onLabWorkPageFailed(currentPage);
                                    if (jsonObject1.has("statusMsg"))
                                        StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                                    else
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                }
                                StaticData.isProgressCancel();
                                // setAdapter runs after both success and false status, so
                                // loadingMoreLabWork is recomputed from the counts. After a
                                // failure it is also true while the loaded count still equals the
                                // total.
                                setAdapter();
                            } catch (JSONException e) {
                                // On a parse error only the log entry is written; setAdapter is
                                // not called, so the list and the paging flag stay as they were.
                                Log.d(TAG, "error", e);
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    }, error -> {
                        StaticData.isProgressCancel();
                        // A network error rolls back the page so scrolling can request it again.
                        onLabWorkPageFailed(currentPage);
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        } else {
            onLabWorkPageFailed(currentPage);
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Steps the page number back and clears the pending flag so the same page can be requested
     * again on the next scroll.
     */
    private void onLabWorkPageFailed(int currentPage) {
        // For example, if page 2 fails the counter goes back to 1, and the next qualifying scroll
        // asks for page 2 again. A failed page 0 leaves the counter at 0.
        if (currentPage > 0)
            currentPageNumber = currentPage - 1;
        loadingMoreLabWork = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the rows held by this screen when it is destroyed.
        laboratoryLists.clear();
    }
}
