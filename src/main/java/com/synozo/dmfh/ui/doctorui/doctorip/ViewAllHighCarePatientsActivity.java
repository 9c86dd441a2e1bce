/*
 * Shows the signed-in employee's high-care patients as a list that loads one page at a time from
 * the HighCarePatients endpoint. onCreate requests page 0, and every response's highCarePatients
 * array is appended to one list that the adapter shares. setAdapter toggles the empty-state text,
 * recomputes the loading flag and, on its first run only, attaches the layout manager and a scroll
 * listener. That listener increments currentPageNumber and posts the next request once the final
 * row is fully visible and fewer rows are held than totalRecords. When such a request fails or no
 * connection exists, restorePendingPage undoes the increment so the page can be requested again.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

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
import com.synozo.dmfh.adapter.doctorui.HighCarePatientAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllHighCarePatientsActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = ViewAllHighCarePatientsActivity.class.getName();
    private RecyclerView rvHighCarePatient;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Stays 0 until a successful response includes totalRecords. The list size is measured against
     * it to decide whether more pages exist.
     */
    private int currentHighCarePatientTotalRecords;
    private int lastVisiblePositionHighCarePatient;
    private Boolean loadingMoreHighCarePatient = false;
    private MyPreferences preferences;
    /**
     * Page index posted as CurrentPage. It starts at 0 and moves only through the scroll listener
     * and restorePendingPage.
     */
    private int currentPageNumber = 0;
    /**
     * The same instance is given to the adapter, so appended pages become visible once setAdapter
     * calls notifyDataSetChanged.
     */
    private final List<HighCarePatientModel> highCarePatientModelList = new ArrayList<>();
    private TextView tvNOHighCarePatientFound;
    private HighCarePatientAdapter highCarePatientsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_high_care_patients);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        initWidget();
        // Despite the method name, the request goes to the high-care endpoint. The flag is false
        // here, so a failure does not decrement page 0.
        callCriticalOutPatientsAPI(currentPageNumber);
    }

    private void initWidget() {
        preferences = new MyPreferences(this);
        rvHighCarePatient = findViewById(R.id.rvHighCarePatient);
        tvNOHighCarePatientFound = findViewById(R.id.tvNOHighCarePatientFound);
        ImageView ivHighCareIcon = findViewById(R.id.ivHighCareIcon);
        // When the applied language is Arabic ("ar", any case), the icon is mirrored horizontally
        // with scaleX -1. Any other language keeps its normal orientation.
        if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            ivHighCareIcon.setScaleX(-1.0f);
        } else {
            ivHighCareIcon.setScaleX(1.0f);
        }
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        iv_whatsappcontact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtBack) {
            finish();
        } else if (id == R.id.iv_whatsappcontact) {
            StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                    getResources().getString(R.string.WhtasAppAlert),
                    getResources().getString(R.string.whatsApp),
                    getResources().getString(R.string.cancel));
        }
    }

    /**
     * Posts one page request to the high-care endpoint and appends the returned patients to the
     * shared list. When offline, a toast is shown and a pending scroll page request is withdrawn.
     */
    private void callCriticalOutPatientsAPI(int pageNumber) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // If no user id is stored, an empty JSON body is posted without EmployeeId or
                // CurrentPage.
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    jsonObject.put("EmployeeId", preferences.getUserloginData().getUserid());
                    jsonObject.put("CurrentPage", pageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(this,
                    "/api/HighCarePatients/Mob_HighCarePatients", jsonObject, response -> {
                        // An empty response shows a toast only. Neither restorePendingPage nor
                        // setAdapter runs in that case.
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                // Any status other than "true" (case-insensitive) counts as
                                // failure.
                                if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                                    List<HighCarePatientModel> highCarePatientList = ResponseParser.getInstance()
                                            .getHighCarePatientList(jsonObject1.get("highCarePatients").toString());
                                    highCarePatientModelList.addAll(highCarePatientList);
                                    if (jsonObject1.has("totalRecords")) {
                                        currentHighCarePatientTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                                    }
                                } else {
                                    // Clears a pending scroll load before setAdapter recomputes
                                    // the flag from the list size.
                                    restorePendingPage();
                                    if (jsonObject1.has("statusMsg")) {
                                        StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                StaticData.isProgressCancel();
                                setAdapter();
                            } catch (JSONException e) {
                                Log.d(TAG, "error", e);
                                restorePendingPage();
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                setAdapter();
                            }
                            StaticData.isProgressCancel();
                        } else {
                            StaticData.isProgressCancel();
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        StaticData.isProgressCancel();
                    }, error -> {
                StaticData.isProgressCancel();
                // Volley errors withdraw the pending page but leave the list and views untouched,
                // because setAdapter is not called.
                restorePendingPage();
                StaticData.setErrorMessageFromVolley(ViewAllHighCarePatientsActivity.this, error);
            });
        } else {
            // Offline scroll loads are undone at once: the page goes back by one and the flag is
            // cleared.
            restorePendingPage();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void restorePendingPage() {
        // Only a scroll load sets the flag before requesting, so the decrement never applies to
        // the initial page 0 request.
        if (loadingMoreHighCarePatient) {
            currentPageNumber--;
            loadingMoreHighCarePatient = false;
        }
    }

    private void setAdapter() {
        // True once every record is held, for example 30 of 30, which keeps the listener from
        // firing. False while rows remain, for example 10 of 30. An empty list with a total of 0
        // also yields true.
        loadingMoreHighCarePatient = highCarePatientModelList.size() == currentHighCarePatientTotalRecords;
        if (highCarePatientModelList.isEmpty()) {
            rvHighCarePatient.setVisibility(View.GONE);
            tvNOHighCarePatientFound.setVisibility(View.VISIBLE);
        } else {
            rvHighCarePatient.setVisibility(View.VISIBLE);
            tvNOHighCarePatientFound.setVisibility(View.GONE);
        }
        // The adapter, layout manager and listener are created only once. Later pages reuse them
        // and only notify the adapter.
        if (highCarePatientsAdapter != null) {
            highCarePatientsAdapter.notifyDataSetChanged();
        } else {
            highCarePatientsAdapter = new HighCarePatientAdapter(this, highCarePatientModelList);
            rvHighCarePatient.setHasFixedSize(true);
            this.linearLayoutManager = new LinearLayoutManager(this);
            rvHighCarePatient.setLayoutManager(linearLayoutManager);
            rvHighCarePatient.setAdapter(highCarePatientsAdapter);
            rvHighCarePatient.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Load the next page once the last item is fully visible while scrolling down
                    if (dy > 0) {
                        lastVisiblePositionHighCarePatient = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreHighCarePatient && lastVisiblePositionHighCarePatient == highCarePatientModelList.size() - 1 && highCarePatientModelList.size() < currentHighCarePatientTotalRecords) {
                            // Advanced before the call so that restorePendingPage can step it back
                            // if the request fails.
                            currentPageNumber++;
                            loadingMoreHighCarePatient = true;
                            callCriticalOutPatientsAPI(currentPageNumber);
                        }
                    }
                }
            });
        }
    }
}
