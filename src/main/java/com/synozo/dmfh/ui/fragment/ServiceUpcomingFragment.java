/*
 * Shows the user's upcoming appointments and sets a badge count on a static view held by
 * ServiceAppointmentActivity. Creating the view sends one POST, to a guest or a regular endpoint
 * chosen by StaticData.isCheckGuestUser, carrying the login MRNO and fixed cancel, allocation and
 * guest values. The reply's mobUpComingAppointmentList array is parsed into one shared model list
 * that backs the list's adapter.
 */
package com.synozo.dmfh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistallDoctorAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.viewappointment.ViewAllDoctorAppointmentModel;
import com.synozo.dmfh.ui.ServiceAppointmentActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUpcomingFragment extends Fragment {
    private RecyclerView rcv_upcoming_appointment;
    private LinearLayout no_appoitment_layout;
    /**
     * Kept for the fragment's life; each reply clears it and then fills it one item at a time.
     */
    private final List<ViewAllDoctorAppointmentModel> viewAllDoctorAppointmentModel = new ArrayList<>();
    private ViewAllDoctorAppointmentModel viewAllDoctorAppointmentModel_;
    ServiceAppointmentActivity serviceAppointmentActivity;
    private SpecialistallDoctorAdapter specialistallDoctorAdapter;
    private MyPreferences myPreferences;

    public static ServiceUpcomingFragment newInstance() {
        return new ServiceUpcomingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPreferences = new MyPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_upcoming, container, false);
        // The cast means only ServiceAppointmentActivity can host this fragment; any other host
        // throws ClassCastException here.
        serviceAppointmentActivity = (ServiceAppointmentActivity) getActivity();
        rcv_upcoming_appointment = view.findViewById(R.id.rcv_upcoming_appointment);
        no_appoitment_layout = view.findViewById(R.id.no_appoitment_layout);
        // Asks for the user's upcoming appointments as a non-cancel, non-guest call with
        // allocation id 0.
        getAllAppointmentDetails(myPreferences.getUserloginData().getMrno(), false, 0, false);
        return view;
    }

    private void getAllAppointmentDetails(String mrno, boolean IsCancel, int ApptID, boolean IsGuest) {
        JSONObject requestJson = new JSONObject();
        try {
            // All four fields are added only when login data has a non-empty MRNO; otherwise the
            // body is an empty object.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                requestJson.put("MRNO", myPreferences.getUserloginData().getMrno());
                requestJson.put("isCancelAppt", IsCancel);
                requestJson.put("apptAllocationId", ApptID);
                requestJson.put("isGuestUser", IsGuest);
            }
        } catch (JSONException ex) {
            Log.e("Error", "JSONException", ex);
        }
        VolleyClient mVolleyClient = new VolleyClient(getActivity());
        String UpComing;
        // Guest users are sent to the guest endpoint; everyone else goes to the regular
        // appointment endpoint.
        if (StaticData.isCheckGuestUser()) {
            UpComing = "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest";
        } else {
            UpComing = "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT";
        }
        mVolleyClient.sendPostRequestWithJsonPara(getActivity(), UpComing, requestJson, response -> {
            try {
                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("mobUpComingAppointmentList");
                // Cleared first so a later reply replaces the rows instead of adding to them.
                viewAllDoctorAppointmentModel.clear();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObjectcslist = jsonArray.getJSONObject(i);
                            // Create New Object and parsing data //
                            viewAllDoctorAppointmentModel_ = ResponseParser.getInstance().getAllAppointmentLists(jsonObjectcslist);
                            viewAllDoctorAppointmentModel.add(ResponseParser.getInstance().getAllAppointmentLists(jsonObjectcslist));
                            // Runs once per added item, so the badge ends at the full count; three
                            // items set it to 1, 2, then 3.
                            if (viewAllDoctorAppointmentModel.size() > 0) {
                                ServiceAppointmentActivity.badge_textView.setVisibility(View.VISIBLE);
                                ServiceAppointmentActivity.badge_textView.setText("" + viewAllDoctorAppointmentModel.size());
                                no_appoitment_layout.setVisibility(View.GONE);
                                rcv_upcoming_appointment.setVisibility(View.VISIBLE);
                            } else {
                                no_appoitment_layout.setVisibility(View.VISIBLE);
                                rcv_upcoming_appointment.setVisibility(View.GONE);
                            }
                            // A new adapter over the shared list is attached after each item; the
                            // last one holds every row.
                            specialistallDoctorAdapter = new SpecialistallDoctorAdapter(getActivity(), viewAllDoctorAppointmentModel);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            rcv_upcoming_appointment.setHasFixedSize(true);
                            rcv_upcoming_appointment.setLayoutManager(mLayoutManager);
                            rcv_upcoming_appointment.setItemAnimator(new DefaultItemAnimator());
                            rcv_upcoming_appointment.setAdapter(specialistallDoctorAdapter);
                        } catch (JSONException ex) {
                            Log.e("Error", "JSONException", ex);
                        }
                    }
                } else {
                    // An empty array only hides the badge; the list and the empty-state layout
                    // keep their current visibility.
                    ServiceAppointmentActivity.badge_textView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            // Runs after parsing whether or not it threw, since any exception is caught above.
            StaticData.isProgressCancel();
        }, error -> {
            StaticData.isProgressCancel();
            // StaticData turns the Volley error into the message shown.
            StaticData.setErrorMessageFromVolley(getActivity(), error);
        });
    }
}
