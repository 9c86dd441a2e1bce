/*
 * Shows the signed-in employee's critical outpatients as a list that loads one page at a time.
 * onCreate posts the request for page 0. Each successful response is appended to a single list
 * that is also passed to the adapter, and setAdapter then refreshes the empty-state view and
 * recomputes the loading flag. On its first run, setAdapter also wires the RecyclerView and a
 * scroll listener. Scrolling down until the last row is fully visible advances currentPageNumber
 * and requests the next page while fewer rows are held than the server's totalRecords. If a
 * scroll-triggered request fails, or the device is offline, restorePageAfterFailedRequest steps
 * the page back and clears the flag so the same page can be requested again.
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
import com.synozo.dmfh.adapter.doctorui.CriticalOutPatientsAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllCriticalOutPatientsActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = ViewAllCriticalOutPatientsActivity.class.getName();
    private RecyclerView rvCritivalOutPatient;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Server total taken from totalRecords. It stays 0 until a successful response carries it, and
     * both setAdapter and the scroll check compare the list size against it.
     */
    private int currentCriticalPatientTotalRecords;
    /**
     * Written and read only inside onScrolled. It holds the position of the last fully visible
     * row, or RecyclerView.NO_POSITION (-1) when no row is fully visible.
     */
    private int lastVisiblePositionCriticalPatient;
    /**
     * Guards against overlapping page requests. It is set before each request, recomputed in
     * setAdapter and cleared when a scroll-triggered request fails.
     */
    private Boolean loadingMoreCriticalPatient = false;
    private MyPreferences preferences;
    /**
     * Sent as CurrentPage. The first request sends 0, and each scroll load adds one before
     * posting.
     */
    private int currentPageNumber = 0;
    /**
     * Holds every page received so far: responses append to it, and the same instance is handed to
     * the adapter, which setAdapter later notifies.
     */
    private final List<CriticalOutPatientModel> criticalOutPatientModelList = new ArrayList<>();
    private TextView tvNOCriticalOutPatientFound;
    private CriticalOutPatientsAdapter criticalOutPatientsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_critical_out_patients);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        initWidget();
        // loadingMoreCriticalPatient is still false at this point, so a failure of this first
        // request leaves currentPageNumber at 0.
        callCriticalOutPatientsAPI(currentPageNumber);
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        iv_whatsappcontact.setOnClickListener(this);
    }

    private void initWidget() {
        preferences = new MyPreferences(this);
        rvCritivalOutPatient = findViewById(R.id.rvCritivalOutPatient);
        tvNOCriticalOutPatientFound = findViewById(R.id.tvNOCriticalOutPatientFound);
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
     * Shows a progress dialog and posts one page request. The response is appended to the list and
     * handed to setAdapter. When offline, a toast is shown and a scroll-triggered page is stepped
     * back so it can be requested again.
     */
    private void callCriticalOutPatientsAPI(int pageNumber) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // Without stored login data or a non-empty user id, neither field is added and an
                // empty JSON object is still posted.
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    jsonObject.put("EmployeeId", preferences.getUserloginData().getUserid());
                    jsonObject.put("CurrentPage", pageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(this,
                    "/api/CriticalOutPatients/Mob_CriticalOutPatientsList", jsonObject, response -> {
                        // An empty response only shows a toast. setAdapter is not called, and the
                        // page counter and loading flag keep their values.
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                // Boolean.parseBoolean returns true only for "true" (ignoring
                                // case), so any other status text takes the failure branch.
                                if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                                    List<CriticalOutPatientModel> criticalOutPatientList = ResponseParser.getInstance()
                                            .getCriticalOutPatientList(jsonObject1.get("criticalPatientsDetails").toString());
                                    criticalOutPatientModelList.addAll(criticalOutPatientList);
                                    if (jsonObject1.has("totalRecords")) {
                                        // Refreshed on every successful page, so the most recent
                                        // server total decides when paging stops.
                                        currentCriticalPatientTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                                    }
                                } else {
                                    // Runs before setAdapter, so a failed scroll page is already
                                    // stepped back when the flag is recomputed there.
                                    restorePageAfterFailedRequest();
                                    if (jsonObject1.has("statusMsg")) {
                                        StaticData.showToast(this, jsonObject1.getString("statusMsg"));
                                    } else {
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    }
                                }
                                // setAdapter also runs after a failed status, so the empty-state
                                // view and loading flag are refreshed. A JSONException shows a
                                // message, steps the page back and then refreshes them too.
                                StaticData.isProgressCancel();
                                setAdapter();
                            } catch (JSONException e) {
                                Log.d(TAG, "error", e);
                                restorePageAfterFailedRequest();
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
                StaticData.setErrorMessageFromVolley(ViewAllCriticalOutPatientsActivity.this, error);
                // A network or server error steps the page back without calling setAdapter, so the
                // list and the empty-state view keep their last state.
                restorePageAfterFailedRequest();
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            // Nothing is posted here. For a scroll load, the flag was set just before this call,
            // so this step undoes both the page increment and the flag.
            restorePageAfterFailedRequest();
        }
    }

    private void restorePageAfterFailedRequest() {
        // Only the scroll listener sets the flag before it requests, so the page 0 request from
        // onCreate is never stepped back.
        if (loadingMoreCriticalPatient) {
            currentPageNumber--;
            loadingMoreCriticalPatient = false;
        }
    }

    private void setAdapter() {
        // Worked example: 10 rows of 25 gives false, so scrolling may load more, and 25 of 25
        // gives true. An empty list with no total yet (0 == 0) also gives true.
        loadingMoreCriticalPatient = criticalOutPatientModelList.size() == currentCriticalPatientTotalRecords;
        if (criticalOutPatientModelList.isEmpty()) {
            rvCritivalOutPatient.setVisibility(View.GONE);
            tvNOCriticalOutPatientFound.setVisibility(View.VISIBLE);
        } else {
            rvCritivalOutPatient.setVisibility(View.VISIBLE);
            tvNOCriticalOutPatientFound.setVisibility(View.GONE);
        }
        // Only the first call builds the adapter, the layout manager and the scroll listener.
        // Later calls only notify, so exactly one listener is attached.
        if (criticalOutPatientsAdapter != null) {
            criticalOutPatientsAdapter.notifyDataSetChanged();
        } else {
            criticalOutPatientsAdapter = new CriticalOutPatientsAdapter(this, criticalOutPatientModelList);
            rvCritivalOutPatient.setHasFixedSize(true);
            this.linearLayoutManager = new LinearLayoutManager(this);
            rvCritivalOutPatient.setLayoutManager(linearLayoutManager);
            rvCritivalOutPatient.setAdapter(criticalOutPatientsAdapter);
            rvCritivalOutPatient.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Load the next page once the last item is fully visible while scrolling down
                    if (dy > 0) {
                        lastVisiblePositionCriticalPatient = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: with 10 rows held and a total of 25, scrolling until position 9
                        // is fully visible requests the next page. The size check blocks requests
                        // once the list has caught up with the total.
                        if (!loadingMoreCriticalPatient && lastVisiblePositionCriticalPatient == criticalOutPatientModelList.size() - 1 && criticalOutPatientModelList.size() < currentCriticalPatientTotalRecords) {
                            // The page counter is advanced before the request and stepped back
                            // if that request fails.
                            currentPageNumber++;
                            loadingMoreCriticalPatient = true;
                            callCriticalOutPatientsAPI(currentPageNumber);
                        }
                    }
                }
            });
        }
    }
}
