/*
 * Fetches the logged-in user's expired prescriptions and shows them in a RecyclerView, or an
 * empty-state layout when none come back. The flow matches ActivePrescriptionFragment. onCreate
 * creates the preferences helper, and onCreateView binds the list and empty-state views before
 * starting the request. The response callback clears and refills activePrescriptionModelList1 and
 * attaches a new ExpiredPrescriptionAdapter. It posts IsOngoing 0, touches no badge, and only logs
 * a JSONException, with no toast and no change to the empty layout.
 */
package com.synozo.dmfh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ActivePrescriptionMainAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ExpiredPrescriptionAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpiredPrescriptionFragment extends Fragment {

    private RecyclerView rcv_expired_prescription;

    private LinearLayout no_expired_layout;

    private final List<MedicationModel> expiredList = new ArrayList<>();

    /**
     * Backs the shown list. It is passed to ExpiredPrescriptionAdapter and refilled from each
     * response.
     */
    private final List<ActivePrescriptionModel> activePrescriptionModelList1 = new ArrayList<>();

    private ExpiredPrescriptionAdapter expiredPrescriptionAdapter;

    MyPreferences myPreferences;
    private ActivePrescriptionMainAdapter activePrescriptionMainAdapter;


    public static ExpiredPrescriptionFragment newInstance(){
        return new ExpiredPrescriptionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before prepareMedicineList runs; onCreate precedes onCreateView, which calls
        // it.
        myPreferences = new MyPreferences(getActivity());

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_expired_prescription, container, false);

        rcv_expired_prescription =  v.findViewById(R.id.rcv_expired_prescription);
        no_expired_layout =  v.findViewById(R.id.no_expired_layout);

        // Called on every onCreateView, so a recreated view sends a fresh request.
        prepareMedicineList();

        return v;
    }

    private void prepareMedicineList() {

        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                // The keys are added only when login data exists and its MRNO is non-empty;
                // otherwise the body is an empty JSON object.
                if (!(myPreferences.getUserloginData() == null))
                {
                    if ((!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())))
                    {
                        jsonObj.put("MRNO",myPreferences.getUserloginData().getMrno());
                        // 0 here, where the active list posts 1 to the same endpoint.
                        jsonObj.put("IsOngoing",0);
                        jsonObj.put("CurrentPage",0);
                    }
                }
            } catch (JSONException e) {
                Log.d("bb", "error", e);
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/Medication/Mob_GetPrescriptionList", jsonObj, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {

                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {

                            Boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                            // getJSONArray throws if prescriptionList is missing or not an array.
                            // The catch below only logs, so the list and empty layout keep their
                            // previous state.
                            JSONArray jsonArray = jsonObject.getJSONArray("prescriptionList");
                            List<ActivePrescriptionModel> activePrescriptionModelList = ResponseParser.getInstance().getPrescriptionList(jsonObject.getString("prescriptionList"));

                            // The field list is cleared here, so each response replaces what it
                            // already holds.
                            activePrescriptionModelList1.clear();
                            activePrescriptionModelList1.addAll(activePrescriptionModelList);

                            // Four entries hide the empty layout; zero entries show it.
                            if (activePrescriptionModelList1.size() > 0) {
                                no_expired_layout.setVisibility(View.GONE);
                            } else {
                                no_expired_layout.setVisibility(View.VISIBLE);
                            }

                            // A new adapter and layout manager are attached on every response
                            // rather than refreshing an existing adapter.
                            expiredPrescriptionAdapter = new ExpiredPrescriptionAdapter(getActivity(), activePrescriptionModelList1);

                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            rcv_expired_prescription.setHasFixedSize(true);
                            rcv_expired_prescription.setLayoutManager(mLayoutManager);
                            rcv_expired_prescription.setItemAnimator(new DefaultItemAnimator());
                            rcv_expired_prescription.setAdapter(expiredPrescriptionAdapter);

                        } catch (JSONException e) {
                            Log.e("bb", "JSONException", e);
                        }
                    } else {
                        StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // A network error is only reported; the list and empty layout are left
                    // unchanged.
                    StaticData.setErrorMessageFromVolley(getActivity(), error);
                }
            });
        } else {
            // When offline no request is made, and the views keep their layout-file defaults.
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }

    }
}
