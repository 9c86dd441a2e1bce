/*
 * Shows the server's list of current in-patients for the stored user id, one page at a time, in a
 * scrolling list with an empty-state message. onCreate requests page 0. Each successful response
 * is appended to one shared list, and setAdapter then refreshes the view and decides whether more
 * pages may be loaded. A scroll listener asks for the next page when the last row comes fully into
 * view. The page counter and the loading flag are shared by the scroll listener, the request
 * method and its callbacks, and each failure path steps the counter back.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.synozo.dmfh.adapter.doctorui.CurrentInPatientAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllIPActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = ViewAllIPActivity.class.getName();
    private RecyclerView rvInPatient;
    private CurrentInPatientAdepter currentInPatientAdepter;
    /**
     * Holds every row loaded so far, in page order; the adapter is built on this same list, and
     * the shown code only appends to it.
     */
    private final List<CurrentInPatientModel> currentInPatientList = new ArrayList<>();
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Index of the last completely visible row, refreshed on each downward scroll and compared
     * with the list's last index.
     */
    private int lastVisiblePositionCurrentInPatient;
    /**
     * Total row count reported by the server; it stays 0 until a response carries totalRecords.
     */
    private int currentInPatientTotalRecords;
    /**
     * While true, scrolling sends no request; it is true both while a page is in flight and once
     * every record has been loaded.
     */
    private Boolean loadingMoreCurrentInPatient = false;
    private TextView tvNOIPFound;
    private MyPreferences preferences;
    /**
     * Zero-based page last requested; it is raised before a scroll-triggered request and lowered
     * again if that request fails.
     */
    private int currentPageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_in_patient);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        initWidget();
        // The first page is requested during onCreate, so the list and the empty-state text appear
        // only after a response arrives.
        callCurrentInPatientAppointmentAPI(currentPageNumber);
    }

    /**
     * set Toolbar
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        iv_whatsappcontact.setOnClickListener(this);
    }

    /**
     * init widgets
     */
    private void initWidget() {
        preferences = new MyPreferences(this);
        rvInPatient = findViewById(R.id.rvInPatient);
        tvNOIPFound = findViewById(R.id.tvNOIPFound);

    }

    /***
     * Set Adapter
     */
    private void setAdapter() {
        // Once every record is loaded, the flag stays true to stop further paging. For example,
        // with 25 records in pages of 10, sizes 10 and 20 clear it, and size 25 sets it. An empty
        // result with no totalRecords is 0 == 0, so it is also set.
        if (currentInPatientList.size() == currentInPatientTotalRecords) {
            loadingMoreCurrentInPatient = true;
        } else {
            loadingMoreCurrentInPatient = false;
        }

        // The empty-state text replaces the list whenever nothing has been loaded, including after
        // a failed first page.
        if (currentInPatientList.isEmpty()) {
            rvInPatient.setVisibility(View.GONE);
            tvNOIPFound.setVisibility(View.VISIBLE);
        } else {
            rvInPatient.setVisibility(View.VISIBLE);
            tvNOIPFound.setVisibility(View.GONE);
        }
        // The adapter and scroll listener are created only on the first call; later calls just
        // notify the existing adapter that the shared list has grown.
        if (currentInPatientAdepter != null) {
            currentInPatientAdepter.notifyDataSetChanged();
        } else {
            currentInPatientAdepter = new CurrentInPatientAdepter(this, currentInPatientList, true);
            rvInPatient.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            rvInPatient.setLayoutManager(linearLayoutManager);
            rvInPatient.setAdapter(currentInPatientAdepter);

            rvInPatient.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Objects.requireNonNull(recyclerView);
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls are checked, so scrolling back up never triggers a
                    // load.
                    if (dy > 0) {
                        //check for scroll down
                        lastVisiblePositionCurrentInPatient = ((LinearLayoutManager) linearLayoutManager).findLastCompletelyVisibleItemPosition();
                        // This triggers only when the last row is fully visible and no page is in
                        // flight. Because the flag is set before the request and reset only after
                        // a response is merged or the request fails, one scroll-down sends at most
                        // one request.
                        if (!loadingMoreCurrentInPatient && lastVisiblePositionCurrentInPatient == currentInPatientList.size() - 1) {
                            //bottom of list!
                            if (currentInPatientList.size() < currentInPatientTotalRecords) {
                                // The counter and flag are updated before the call, so any step
                                // back on failure starts from the page that was actually
                                // requested.
                                currentPageNumber = currentPageNumber + 1;
                                loadingMoreCurrentInPatient = true;
                                callCurrentInPatientAppointmentAPI(currentPageNumber);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(ViewAllIPActivity.this,
                        getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;
        }
    }

    /***
     * Get Current In Patient List from server.
     */
    private void callCurrentInPatientAppointmentAPI(int pageNumber) {
        // When offline, no request is sent; a toast is shown and a scroll-triggered page is
        // stepped back.
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            // If no login data or user id is stored, an empty JSON object is posted, with no
            // EmployeeId and no CurrentPage.
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                // getUserloginData() is called again for each use rather than kept in a local
                // variable; the null and empty checks guard both puts.
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getUserid())) {
                    obj.put("EmployeeId", preferences.getUserloginData().getUserid());
                    obj.put("CurrentPage", pageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/CurrentInPatients/Mob_CurrentInPatientsList", obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object) {
                            if (!TextUtils.isEmpty(object.toString())) {
                                JSONObject jsRes = ResponseParser.getInstance().ParseDataObject(object.toString());
                                try {
                                    // parseBoolean gives true only for the text "true", ignoring
                                    // case; any other status value takes the failure branch.
                                    if (Boolean.parseBoolean(jsRes.getString("status"))) {
                                        // This local list has the same name as the field, so the
                                        // field is reached through ViewAllIPActivity.this in the
                                        // next lines.
                                        List<CurrentInPatientModel> currentInPatientList = ResponseParser.getInstance().getCurrentInPatientList(jsRes.get("currentInPatientList").toString());
                                        if (currentInPatientList != null) {
                                            ViewAllIPActivity.this.currentInPatientList.addAll(currentInPatientList);
                                        }
                                        // If a response has no totalRecords, the previous total is
                                        // kept, and the paging check in setAdapter compares
                                        // against that value.
                                        if (jsRes.has("totalRecords"))
                                            ViewAllIPActivity.this.currentInPatientTotalRecords = Integer.parseInt(jsRes.getString("totalRecords"));
                                    } else {
                                        // A rejected page is stepped back so the same page number
                                        // is asked for again on the next scroll. On the first page
                                        // (0) nothing is changed.
                                        if (pageNumber > 0) currentPageNumber = pageNumber - 1;
                                        if (jsRes.has("statusMsg")) {
                                            StaticData.showToast(ViewAllIPActivity.this, jsRes.getString("statusMsg"));
                                        } else {
                                            StaticData.showToast(ViewAllIPActivity.this, getResources().getString(R.string.something_went_wrong));
                                        }
                                    }
                                    StaticData.isProgressCancel();
                                    // setAdapter runs on both success and a server-side failure.
                                    // It recomputes the loading flag, which releases a
                                    // scroll-triggered request.
                                    setAdapter();
                                } catch (JSONException e) {
                                    Log.d(TAG, "error", e);
                                }
                                StaticData.isProgressCancel();
                            } else {
                                StaticData.isProgressCancel();
                                StaticData.showToast(ViewAllIPActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                        }
                    }, error -> {
                StaticData.isProgressCancel();
                // The page is stepped back only for a later page; a failed first page leaves the
                // counter at 0 and the flag as it was.
                if (pageNumber > 0) {
                    currentPageNumber = pageNumber - 1;
                    loadingMoreCurrentInPatient = false;
                }
                // The message shown to the user is taken from the Volley error object by
                // StaticData.
                StaticData.setErrorMessageFromVolley(ViewAllIPActivity.this, error);
            });
        } else {
            // Same step-back as the error callback, because a scroll-triggered call has already
            // raised the counter and set the flag before reaching this branch.
            if (pageNumber > 0) {
                currentPageNumber = pageNumber - 1;
                loadingMoreCurrentInPatient = false;
            }
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
}
