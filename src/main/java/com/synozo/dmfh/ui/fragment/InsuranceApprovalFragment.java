/*
 * Loads the logged-in patient's insurance approvals from the server and lists them, with four
 * filter buttons above the list. Each new view clears both lists and asks for page 0 of the
 * unfiltered endpoint. Each button restyles the buttons, clears the lists and asks for page 0 of a
 * V2 endpoint with a status value. Both request methods append the parsed entries to
 * insuranceApprovalListMain and insuranceApprovalList, then call setAdapter, which either shows
 * the list or shows the no-insurance layout. A progress dialog is opened before each request and
 * closed in the reply handlers.
 */
package com.synozo.dmfh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.InsuranceApprovalAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of all four filter buttons in onCreateView, so onClick has to
 * handle each of their ids.
 */
public class InsuranceApprovalFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rcv_insurance_approvals;
    /**
     * Holds every entry received since the last clear, in arrival order. filterList only reads it,
     * so the shown entries can be narrowed without asking the server again.
     */
    private final List<InsuranceApprovalList> insuranceApprovalListMain = new ArrayList<>();
    /**
     * The list on screen. setAdapter hands this same object to the adapter, so clearing or
     * refilling it changes what an existing adapter shows once the adapter is notified. Both lists
     * are final fields that outlive the view, which is why each load clears them first.
     */
    private final List<InsuranceApprovalList> insuranceApprovalList = new ArrayList<>();
    private MyPreferences myPreferences;
    private InsuranceApprovalAdapter insuranceApprovalAdapter;
    /**
     * Holds the totalRecords count from the latest successful reply that carried it. A reply
     * without that key leaves the previous count in place.
     */
    private int approvalsTotalRecords;
    private LinearLayout no_insurance_layout;
    private Button all_btn, sent_for_approval_btn, approved_btn, rejected_btn;
    /**
     * Set by the filter buttons: 0 for all, 1 for sent for approval and for approved, 2 for
     * rejected.
     */
    private int insuranceType = 0;

    public static InsuranceApprovalFragment newInstance() {
        return new InsuranceApprovalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(getActivity());
        // The preferences are read on each request for the logged-in user's MRNO.
        myPreferences = new MyPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_approval, container, false);
        rcv_insurance_approvals = view.findViewById(R.id.rcv_insurance_approvals);
        no_insurance_layout = view.findViewById(R.id.no_insurance_layout);
        all_btn = view.findViewById(R.id.all_btn);
        sent_for_approval_btn = view.findViewById(R.id.sent_for_approval_btn);
        approved_btn = view.findViewById(R.id.approved_btn);
        rejected_btn = view.findViewById(R.id.rejected_btn);
        all_btn.setOnClickListener(this);
        sent_for_approval_btn.setOnClickListener(this);
        approved_btn.setOnClickListener(this);
        rejected_btn.setOnClickListener(this);
        // Each new view reloads page 0 from the unfiltered endpoint, whichever filter was chosen
        // before.
        callAPI();
        return view;
    }

    /**
     * Requests one page of approvals without a status filter and appends the parsed entries to
     * both lists. Callers must clear the lists first, as callAPI does; otherwise the page is added
     * after the earlier entries.
     */
    private void callApprovalsAPI(int pageNum) {
        // When offline, only a toast is shown: no request is sent, and the lists and the screen
        // stay as they were.
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // MRNO is added only when login data exists and its MRNO is not empty; otherwise
                // the request goes without that key.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());

                jsonObject.put("CurrentPage", pageNum);
                // ServiceName, Month and Year are sent as fixed values, and this endpoint gets no
                // status filter.
                jsonObject.put("ServiceName", "");
                jsonObject.put("Month", 0);
                jsonObject.put("Year", 0);
            } catch (JSONException ignored) {
            }
            // The dialog opened here is closed by the cancel calls in both reply handlers and in
            // setAdapter.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            new VolleyClient(getActivity()).sendPostRequestWithJsonPara(getActivity(), "/api/Insurance/Mob_GetPatientInsuranceApprovals", jsonObject, response -> {
                // A reply that comes after this fragment has left its activity (a turn of the
                // device rebuilds both, and the new fragment asks again) has nothing to show on.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonRootObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // status is read as a string and passed to Boolean.parseBoolean, so "true"
                        // in any letter case counts as success and any other text counts as
                        // failure.
                        if (Boolean.parseBoolean(jsonRootObject.getString("status"))) {
                            List<InsuranceApprovalList> insuranceApprovals = ResponseParser.getInstance().getInsuranceApprovalList(jsonRootObject.get("insuranceApprovals").toString());
                            // Example: if page 0 on an empty screen returns three approvals, each
                            // list then holds three entries and setAdapter shows all three.
                            insuranceApprovalListMain.addAll(insuranceApprovals);
                            insuranceApprovalList.addAll(insuranceApprovals);
                            if (jsonRootObject.has("totalRecords"))
                                approvalsTotalRecords = Integer.parseInt(jsonRootObject.getString("totalRecords"));
                        } else if (jsonRootObject.has("statusMsg"))
                            StaticData.showToast(getActivity(), jsonRootObject.getString("statusMsg"));
                        else
                            StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                        // setAdapter also runs after a failed status, so the empty layout appears
                        // behind the toast when nothing was loaded. A JSONException skips this
                        // call and leaves the screen as it was.
                        setAdapter();
                    } catch (JSONException ignored) {

                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                StaticData.isProgressCancel();
                // The Volley error is passed to StaticData, which turns it into the message shown.
                StaticData.setErrorMessageFromVolley(getActivity(), error);
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Follows the same flow as callApprovalsAPI, but against the V2 endpoint, and it sends
     * InsuranceStatus in place of ServiceName, Month and Year. The reply is parsed, appended and
     * shown in the same way. onClick calls it after clearing both lists.
     */
    private void callApprovalsAPIFilter(int insuranceStatus, int pageNum) {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());

                jsonObject.put("CurrentPage", pageNum);
                // The value comes from the pressed button: -1 for all, and 3, 5 or 6 for sent for
                // approval, approved and rejected.
                jsonObject.put("InsuranceStatus", insuranceStatus);
            } catch (JSONException ignored) {
            }
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            new VolleyClient(getActivity()).sendPostRequestWithJsonPara(getActivity(), "/api/Insurance/Mob_GetPatientInsuranceApprovals_V2", jsonObject, response -> {
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonRootObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (Boolean.parseBoolean(jsonRootObject.getString("status"))) {
                            List<InsuranceApprovalList> insuranceApprovals = ResponseParser.getInstance().getInsuranceApprovalList(jsonRootObject.get("insuranceApprovals").toString());
                            insuranceApprovalListMain.addAll(insuranceApprovals);
                            insuranceApprovalList.addAll(insuranceApprovals);
                            if (jsonRootObject.has("totalRecords"))
                                approvalsTotalRecords = Integer.parseInt(jsonRootObject.getString("totalRecords"));
                        } else if (jsonRootObject.has("statusMsg"))
                            StaticData.showToast(getActivity(), jsonRootObject.getString("statusMsg"));
                        else
                            StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                        setAdapter();
                    } catch (JSONException ignored) {

                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(getActivity(), error);
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Shows insuranceApprovalList, or the no-insurance layout when that list is empty.
     */
    private void setAdapter() {
        if (insuranceApprovalList.size() > 0) {
            rcv_insurance_approvals.setVisibility(View.VISIBLE);
            no_insurance_layout.setVisibility(View.GONE);
            // Each call sets a new adapter, layout manager and animator. The adapter wraps the
            // same list object, so onClick can later clear that list and notify this adapter.
            insuranceApprovalAdapter = new InsuranceApprovalAdapter(getActivity(), insuranceApprovalList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rcv_insurance_approvals.setLayoutManager(mLayoutManager);
            rcv_insurance_approvals.setItemAnimator(new DefaultItemAnimator());
            rcv_insurance_approvals.setAdapter(insuranceApprovalAdapter);
        } else {
            rcv_insurance_approvals.setVisibility(View.GONE);
            no_insurance_layout.setVisibility(View.VISIBLE);
        }
        // The progress dialog is closed here as well, so every path that reaches this method
        // dismisses it.
        StaticData.isProgressCancel();
    }

    @Override
    public void onClick(View view) {
        // Each case fills the pressed button blue with white text and gives the other three a
        // white background with water-blue text. It then empties both lists and asks for page 0
        // with the matching status.
        switch (view.getId()) {
            case R.id.all_btn:
                all_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                all_btn.setTextColor(getResources().getColor(R.color.white));
                sent_for_approval_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                sent_for_approval_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                approved_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                approved_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                rejected_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                rejected_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                insuranceType = 0;
                insuranceApprovalList.clear();
                insuranceApprovalListMain.clear();
                // The all button uses the V2 endpoint with status -1 instead of callAPI, so it
                // does not send the same request as the first load.
                callApprovalsAPIFilter(-1, 0);
                break;

            case R.id.sent_for_approval_btn:
                all_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                all_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                sent_for_approval_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                sent_for_approval_btn.setTextColor(getResources().getColor(R.color.white));
                approved_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                approved_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                rejected_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                rejected_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                insuranceType = 1;
                insuranceApprovalList.clear();
                insuranceApprovalListMain.clear();
                callApprovalsAPIFilter(3, 0);
                break;

            case R.id.approved_btn:
                all_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                all_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                sent_for_approval_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                sent_for_approval_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                approved_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                approved_btn.setTextColor(getResources().getColor(R.color.white));
                rejected_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                rejected_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                insuranceType = 1;
                insuranceApprovalList.clear();
                insuranceApprovalListMain.clear();
                callApprovalsAPIFilter(5, 0);
                break;

            case R.id.rejected_btn:
                all_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                all_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                sent_for_approval_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                sent_for_approval_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                approved_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                approved_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                rejected_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                rejected_btn.setTextColor(getResources().getColor(R.color.white));
                insuranceType = 2;
                insuranceApprovalList.clear();
                insuranceApprovalListMain.clear();
                callApprovalsAPIFilter(6, 0);
                break;
        }
        // Every button has emptied the lists; the adapter is told so before the reply comes.
        if (insuranceApprovalAdapter != null)
            insuranceApprovalAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both lists before asking for page 0, so a rebuilt view does not show the previous
     * entries a second time.
     */
    private void callAPI() {
        insuranceApprovalListMain.clear();
        insuranceApprovalList.clear();
        callApprovalsAPI(0);
    }

    /**
     * Narrows the shown list to the entries of insuranceApprovalListMain whose getCurrentStatus()
     * equals type, without a server request. Because the main list is left as it is, a later call
     * with another type starts again from the full set. Example: statuses A, B, A with type A
     * leave two entries shown.
     */
    private void filterList(String type) {
        List<InsuranceApprovalList> insuranceApprovalTemp = new ArrayList<>();

        // The loop variable has the same name as the field. Inside the loop the name means one
        // element; from the clear below onward it means the field again.
        for (InsuranceApprovalList insuranceApprovalList : insuranceApprovalListMain) {
            if (insuranceApprovalList.getCurrentStatus().equals(type))
                insuranceApprovalTemp.add(insuranceApprovalList);
        }
        insuranceApprovalList.clear();
        // The field is final, so the matches are copied into the same list object that setAdapter
        // hands to the adapter. If no entry matched, the empty layout is shown.
        insuranceApprovalList.addAll(insuranceApprovalTemp);
        setAdapter();

    }
}
