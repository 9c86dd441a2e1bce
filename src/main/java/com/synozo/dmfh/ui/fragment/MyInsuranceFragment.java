/*
 * Shows the patient's saved insurance policies as cards that page horizontally, with a dot
 * indicator, and opens AddNewInsuranceActivity from an add layout. On each resume,
 * callGetMyInsurance posts the MRNo. On a successful reply it builds one MyInsuranceModel per
 * element of mobInsuranceDetailsModel, then one per outer element of insuranceImageList. It then
 * sets a new adapter over the shared list, and replies that arrive after the fragment has left its
 * activity are dropped.
 */
package com.synozo.dmfh.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.synozo.dmfh.CustomeView.CirclePagerIndicatorDecoration;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MyInsuranceAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.dmfhNew.MyInsuranceModel;
import com.synozo.dmfh.ui.AddNewInsuranceActivity;
import com.synozo.dmfh.utils.AppSignatureHashHelper;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInsuranceFragment extends Fragment {
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    View rootView;
    private RecyclerView rcv_my_insurance;
    private LinearLayout add_insu_layout;
    /**
     * Shared by every adapter created in callGetMyInsurance. It is final and outlives the view, so
     * onResume empties it before each reload.
     */
    private final List<MyInsuranceModel> myInsuranceModelList = new ArrayList<>();
    MyPreferences myPreferences;

    private MyInsuranceAdapter myInsuranceAdapter;


    public static MyInsuranceFragment newInstance() {
        return new MyInsuranceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences supply the MRNo sent with each request.
        myPreferences = new MyPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_insurance, container, false);
        rcv_my_insurance = rootView.findViewById(R.id.rcv_my_insurance);
        add_insu_layout = rootView.findViewById(R.id.add_insu_layout);


        // A horizontal layout with a PagerSnapHelper makes a fling settle on one card at a time,
        // and the circle indicator added later follows that paging.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rcv_my_insurance.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();

        rcv_my_insurance.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(rcv_my_insurance);

        // The add layout opens AddNewInsuranceActivity, and onResume reloads the list on return.
        add_insu_layout.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddNewInsuranceActivity.class)));


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and reloaded on every resume. A policy added in
        // AddNewInsuranceActivity therefore appears on return, and parsed entries, which are only
        // appended, are not duplicated. The list's adapter is told that it was emptied.
        myInsuranceModelList.clear();
        if (myInsuranceAdapter != null)
            myInsuranceAdapter.notifyDataSetChanged();
        callGetMyInsurance();
    }

    /**
     * Appends models to the list without clearing it. onResume clears it first, so any other
     * caller would add cards after the existing ones. Example: two elements in
     * mobInsuranceDetailsModel plus one insuranceImageList element holding three inner entries
     * give three cards, and the third card has the last inner entry's values.
     */
    public void callGetMyInsurance() {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("MRNo", myPreferences.getUserloginData().getMrno());
            } catch (JSONException e) {
                // A JSONException while building the body is only logged, and the request is still
                // sent.
                Log.d(AppSignatureHashHelper.TAG, "error", e);
            }
            // This is the PastMedication variant of the progress dialog, and it is closed by the
            // matching isProgressCancelPastMedication calls below.
            StaticData.isProgressShowPastMedication(getActivity(), getResources().getString(R.string.pleasewait));
            new VolleyClient(getActivity()).sendPostRequestWithJsonPara(getActivity(), "/api/Insurance/Mob_GetPatientInsurance", jsonObject, response -> {
                // A reply that comes after this fragment has left its activity (a turn of the
                // device rebuilds both, and the new fragment asks again) has nothing to show on.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonRootObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    // A null result from ParseDataObject skips parsing, but the dialog is still
                    // closed below.
                    if (jsonRootObject != null) {
                        try {
                            // getBoolean accepts a JSON boolean or the strings "true" and "false".
                            // Any other value throws a JSONException, which is logged, and nothing
                            // is added.
                            if (jsonRootObject.getBoolean("status")) {
                                MyInsuranceModel myInsuranceModel;

                                // optJSONArray returns null when the key is missing or is not an
                                // array, so that section is skipped.
                                if (jsonRootObject.optJSONArray("mobInsuranceDetailsModel") != null) {
                                    JSONArray insuranceThirdParty = jsonRootObject.getJSONArray("mobInsuranceDetailsModel");
                                    for (int i = 0; i < insuranceThirdParty.length(); i++) {
                                        JSONObject jsonObject1 = insuranceThirdParty.getJSONObject(i);

                                        myInsuranceModel = new MyInsuranceModel();

                                        // getString throws when a key is missing. Parsing then
                                        // ends in the catch, the models added so far stay in the
                                        // list, and no new adapter is set.
                                        myInsuranceModel.setInsurance_name(jsonObject1.getString("insuranceName"));
                                        myInsuranceModel.setInsurance_policy_no(jsonObject1.getString("policyNo"));
                                        myInsuranceModel.setInsurance_image(jsonObject1.getString("companyLogo"));
                                        myInsuranceModel.setInsurance_customer_name(jsonObject1.getString("policyHolderName"));
                                        myInsuranceModel.setInsurance_membership_no(jsonObject1.getString("membershipNo"));

                                        myInsuranceModelList.add(myInsuranceModel);

                                    }
                                }
                                if (jsonRootObject.optJSONArray("insuranceImageList") != null) {
                                    JSONArray insuranceThirdParty = jsonRootObject.getJSONArray("insuranceImageList");

                                    for (int i = 0; i < insuranceThirdParty.length(); i++) {


                                        // Each outer element carries its own inner array under the
                                        // same key name as the outer one.
                                        JSONArray data = insuranceThirdParty.getJSONObject(i).optJSONArray("insuranceImageList");


                                        myInsuranceModel = new MyInsuranceModel();

                                        // Each inner entry overwrites the same model's fields, so
                                        // the last inner entry's values are the ones kept. An
                                        // empty or missing inner array adds a model with none of
                                        // the fields set.
                                        for (int j = 0; data != null && j < data.length(); j++) {
                                            JSONObject jsonObject1 = data.getJSONObject(j);
                                            myInsuranceModel.setInsurance_name(jsonObject1.getString("insuranceProvider"));
                                            myInsuranceModel.setInsurance_policy_no(jsonObject1.getString("policyNo"));
                                            // A non-empty insuranceImageUrl (the uploaded card
                                            // photo) is what the card shows; without one the card
                                            // falls back to insuranceLogoImageUrl.
                                            if ((!jsonObject1.getString("insuranceImageUrl").isEmpty()) && jsonObject1.getString("insuranceImageUrl") != "") {
                                                myInsuranceModel.setInsurance_image(jsonObject1.getString("insuranceImageUrl"));
                                            } else {
                                                myInsuranceModel.setInsurance_image(jsonObject1.getString("insuranceLogoImageUrl"));
                                            }
                                            myInsuranceModel.setInsurance_customer_name(jsonObject1.getString("policyHolderName"));
                                            myInsuranceModel.setInsurance_membership_no(jsonObject1.getString("membershipNo"));

                                        }

                                        // One model is added for each outer element, after its
                                        // inner loop has finished.
                                        myInsuranceModelList.add(myInsuranceModel);
                                    }
                                }
                                if (myInsuranceModelList != null) {
                                    // A new adapter is created over the shared list on each
                                    // successful response; the page indicator is added once.
                                    myInsuranceAdapter = new MyInsuranceAdapter(getActivity(), myInsuranceModelList);
                                    if (rcv_my_insurance.getItemDecorationCount() == 0)
                                        rcv_my_insurance.addItemDecoration(new CirclePagerIndicatorDecoration());
                                    rcv_my_insurance.setAdapter(myInsuranceAdapter);
                                }
                            }

                        } catch (JSONException e) {
                            Log.e(AppSignatureHashHelper.TAG, "JSONException", e);
                        }
                    }

                    StaticData.isProgressCancelPastMedication();
                } else {
                    StaticData.isProgressCancelPastMedication();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancelPastMedication();
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                StaticData.isProgressCancelPastMedication();
                // Every Volley error gets the same generic message, and the error itself is not
                // inspected.
                StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
            });
        } else {
            // When offline, only a toast is shown, and the list that onResume emptied stays empty.
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
}
