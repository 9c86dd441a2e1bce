/*
 * Shows a doctor the paged laboratory work list for one critical outpatient, whose model arrives
 * as the serializable intent extra "criticalOutPatient". onCreate fills the patient header and
 * requests page 0. Each successful response appends its items to one shared list, which the single
 * adapter displays. setAdapter recomputes the loading flag, and a scroll listener uses that flag
 * to request the next page once the last item is fully visible. Failed requests step the page
 * counter back so the next scroll retries the same page.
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

import com.android.volley.Response;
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

public class CriticalOPLabWorkListActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = CriticalOPLabWorkListActivity.class.getName();
    private RecyclerView rvLabWorks;
    private LinearLayoutManager linearLayoutManager;
    private TextView noLabWorkFound;
    /**
     * Blocks extra page requests. It is true while a request is in flight, and setAdapter also
     * sets it to true once every record has been loaded.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * Zero-based index of the page last requested. It is stepped back by one, never below 0, when
     * a request fails.
     */
    private int currentPageNumber = 0;
    private CriticalOutPatientModel criticalOutPatientModel;
    /**
     * Record count reported by the server. It stays 0 until a response carries "totalRecords".
     */
    private int labWorkTotalRecords;
    /**
     * Collects the items from every page in arrival order. This same list instance is handed to
     * the adapter, so appending to it and then notifying is enough to refresh the view.
     */
    private final List<LaboratoryModel> laboratoryModels = new ArrayList<>();
    private TextView tvPatientName, tvPatientMRNLocation;
    private int lastVisiblePositionLabWork;
    private CriticalOPLabWorkAdapter myLabWorksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_critical_out_patients_labwork);

        //get Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        noLabWorkFound = findViewById(R.id.tv_no_labwork_found);
        rvLabWorks = findViewById(R.id.rvLabWorks);
        tvPatientName = findViewById(R.id.tvPatientName);
        tvPatientMRNLocation = findViewById(R.id.tvPatientMRNLocation);

        // Everything below reads this model, so the activity must be started with the extra set.
        criticalOutPatientModel = (CriticalOutPatientModel) getIntent().getSerializableExtra("criticalOutPatient");

        //patient data
        setGeneralDetails();

        callGetLabWorkListAPI(currentPageNumber);

    }

    private void setGeneralDetails() {
        tvPatientName.setText(criticalOutPatientModel.getPatientName());
        // Builds a line such as "MRN 123 | M | 40", using the localized MRN label followed by the
        // patient's values.
        tvPatientMRNLocation.setText(getResources().getString(R.string.mrn) + " " + criticalOutPatientModel.getMrno() + " | " + criticalOutPatientModel.getSex() + " | " + criticalOutPatientModel.getAge());
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView ivHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ImageView ivWhatsApp = findViewById(R.id.iv_whatsappcontact);
        ivWhatsApp.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_home) {
            Intent intent = new Intent(this, DoctorHomeScreenActivity.class);
            // CLEAR_TOP finishes the activities above an existing home screen in the back stack
            // instead of stacking a second one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.txtBack) {
            finish();
        }
    }

    /**
     * The parameter shadows the field of the same name. Rollbacks below compute from the requested
     * page, so a failed request for page 2 sets the field to 1.
     */
    public void callGetLabWorkListAPI(int currentPageNumber) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObjectRequest = null;
            try {
                jsonObjectRequest = new JSONObject();
                jsonObjectRequest.put("MRNO", criticalOutPatientModel.getMrno());
                // The server receives the zero-based page index.
                jsonObjectRequest.put("CurrentPage", currentPageNumber);
                jsonObjectRequest.put("isDoctor", true);

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(CriticalOPLabWorkListActivity.this);

            volleyClient.sendPostRequestWithJsonPara(this, "/api/Laboratory/Mob_GetLaboratorydetails", jsonObjectRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // The server's status value is read as a string and parsed, so only
                            // the text "true" in any case counts as success.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                List<LaboratoryModel> labWorks = ResponseParser.getInstance().getLaboratoryList(jsonObject.get("laboratoryList").toString());
                                // Pages are appended, never replaced, so items accumulate across
                                // scrolling.
                                laboratoryModels.addAll(labWorks);

                                if (jsonObject.has("totalRecords")) {
                                    // Replaced on every response that includes the field, so the
                                    // total tracks the latest server count.
                                    labWorkTotalRecords = Integer.parseInt(jsonObject.getString("totalRecords"));
                                }

                            } else if (jsonObject.has("statusMsg")) {
                                // A refused page rolls the counter back. Because setAdapter still
                                // runs afterwards, it recomputes the loading flag and allows the
                                // next scroll to retry.
                                CriticalOPLabWorkListActivity.this.currentPageNumber = Math.max(0, currentPageNumber - 1);
                                StaticData.showToast(CriticalOPLabWorkListActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                CriticalOPLabWorkListActivity.this.currentPageNumber = Math.max(0, currentPageNumber - 1);
                                StaticData.showToast(CriticalOPLabWorkListActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                            // Runs for success and for refusals, but it is skipped if reading the
                            // JSON throws.
                            setAdapter();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(CriticalOPLabWorkListActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                CriticalOPLabWorkListActivity.this.currentPageNumber = Math.max(0, currentPageNumber - 1);
                // Network errors never reach setAdapter, so the flag is cleared here to let
                // scrolling request again.
                loadingMoreLabWork = false;
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(CriticalOPLabWorkListActivity.this, error);
            });

        } else {
            // With no connection, no request is sent, so the page increment made by the scroll
            // listener is undone right away.
            this.currentPageNumber = Math.max(0, currentPageNumber - 1);
            loadingMoreLabWork = false;
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void setAdapter() {
        // The flag reads as "nothing more to load". For example, with a total of 25 it is false
        // after the first 10 items arrive and true once all 25 are present. If both counts are 0,
        // it is also true.
        loadingMoreLabWork = laboratoryModels.size() == labWorkTotalRecords;

        // An empty list, including after a first page that failed, shows the no-results text
        // instead of the list.
        if (laboratoryModels.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            noLabWorkFound.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            noLabWorkFound.setVisibility(View.GONE);
        }

        // The adapter, layout manager and scroll listener are created only on the first call.
        // Later calls just redraw the shared list.
        if (myLabWorksAdapter != null) {
            myLabWorksAdapter.notifyDataSetChanged();
        } else {
            myLabWorksAdapter = new CriticalOPLabWorkAdapter(CriticalOPLabWorkListActivity.this, laboratoryModels, true, true, criticalOutPatientModel);
            rvLabWorks.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(CriticalOPLabWorkListActivity.this);
            rvLabWorks.setLayoutManager(linearLayoutManager);
            rvLabWorks.setAdapter(myLabWorksAdapter);

            // Load the next page when scrolled down to the last item
            rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls can trigger paging.
                    if (dy > 0) {
                        lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                        // Fires only when the final loaded item is completely visible. For
                        // example, with 10 items this means position 9.
                        if (!loadingMoreLabWork && lastVisiblePositionLabWork == laboratoryModels.size() - 1) {
                            // The total check stops requests once every record is present, even if
                            // the flag was cleared elsewhere.
                            if (laboratoryModels.size() < labWorkTotalRecords) {
                                currentPageNumber++;
                                // The flag is set before the call so that further scroll events
                                // cannot request the same page twice.
                                loadingMoreLabWork = true;
                                callGetLabWorkListAPI(currentPageNumber);
                            }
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
