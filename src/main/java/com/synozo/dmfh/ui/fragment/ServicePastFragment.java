/*
 * Shows the signed-in patient's past appointments in a list fetched from the server by a POST
 * whose date range and filters are held in this fragment's fields. The range starts as the last
 * three months. It changes through three preset buttons, which set a fresh range and turn the
 * filter off, or through the filter dialog's values passed to onClikFilter. Every change goes
 * through callAPI, which empties the shown list and then has getPastAppointmentList build the
 * request from the current fields. The reply replaces the list and switches between the list and
 * the empty-state layout.
 */
package com.synozo.dmfh.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.PastAppointmentAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.FilterDialogFragment;
import com.synozo.dmfh.interfaces.GetFilterParamInterface;
import com.synozo.dmfh.model.dmfhNew.PastAppoitmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the three preset range buttons and as the GetFilterParamInterface
 * receiver whose onClikFilter takes the chosen filter values.
 */
public class ServicePastFragment extends Fragment implements View.OnClickListener, GetFilterParamInterface {
    /**
     * Backs the adapter. Each parsed reply replaces it, and callAPI clears it before each fetch.
     */
    private List<PastAppoitmentModel> pastAppoitmentModelList = new ArrayList<>();
    private PastAppointmentAdapter pastAppointmentAdapter;
    private RecyclerView rcv_past_appointment;
    private LinearLayout no_appoitment_layout;
    private MyPreferences myPreferences;
    private Button last_3_months_btn, last_6_months_btn, last_12_months_btn;

    /*filter data*/
    private String passStartdate = "", passEnddate = "", passDeptId, passDoctorId, passDeptName = "", passDrName = "";
    /**
     * Stored sort and type values. The request sends them only when fromFilter is true; otherwise
     * it sends 1 and 0 directly.
     */
    private int passSortBy = 1, passAppointmentType = 0;
    /**
     * Becomes true only when onClikFilter applies a filter. It decides which request fields are
     * sent and whether the dialog opens with the last filter as arguments. The preset buttons and
     * clearFilter set it back to false.
     */
    private boolean fromFilter = false;

    public static ServicePastFragment newInstance() {
        return new ServicePastFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Force the configured app language.
        StaticData.setForceFullyLanguage(getActivity());
        // Created before onCreateView runs, because the first request, started from onCreateView,
        // reads the login data through it.
        myPreferences = new MyPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_past, container, false);
        // calling start date //
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Calendar.add moves the month back and clamps the day when the target month is shorter,
        // so the 31st can become the 28th, 29th or 30th.
        calendar.add(Calendar.MONTH, -3);
        passStartdate = "" + simpleDateFormat.format(calendar.getTime());

        // calling end date //
        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        // End is today, so the first load covers the last three months up to now.
        passEnddate = "" + simpleDateFormat1.format(calendar1.getTime());

        rcv_past_appointment = view.findViewById(R.id.rcv_past_appointment);
        no_appoitment_layout = view.findViewById(R.id.no_appoitment_layout);
        last_3_months_btn = view.findViewById(R.id.last_3_months_btn);
        last_6_months_btn = view.findViewById(R.id.last_6_months_btn);
        last_12_months_btn = view.findViewById(R.id.last_12_months_btn);
        ImageView filter = view.findViewById(R.id.filter_image);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
                // Makes this fragment the dialog's target fragment, with request code 1.
                filterDialogFragment.setTargetFragment(ServicePastFragment.this, 1);
                // The current filter is passed only after one has been applied; otherwise the
                // dialog opens without arguments. The ids here may be null, since onClikFilter
                // stores null for -1.
                if (fromFilter) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromDate", passStartdate);
                    bundle.putString("toDate", passEnddate);
                    bundle.putString("dept_id", passDeptId);
                    bundle.putString("doctor_id", passDoctorId);
                    bundle.putString("clinicname", passDeptName);
                    bundle.putString("doctorname", passDrName);
                    bundle.putInt("sort", passSortBy);
                    bundle.putInt("type", passAppointmentType);
                    filterDialogFragment.setArguments(bundle);
                }
                filterDialogFragment.show(getActivity().getSupportFragmentManager(), "Dialog");
            }
        });

        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);
        // First load runs as the view is created, with the three-month default and fromFilter
        // false.
        callAPI();
        return view;
    }

    /**
     * Shows a progress dialog the user cannot close, builds the request body from the current
     * fields and posts it. The success callback rebuilds the list and adapter. With no connection
     * it only shows a toast, and the list stays as callAPI just cleared it.
     */
    private void getPastAppointmentList() {
        if (Connectivity.isConnected(getActivity())) {
            // initialize and show the progress dialog
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.pleasewait));
            progressDialog.show();
            JSONObject requestJson = new JSONObject();
            try {
                // Without a filter, sort and type go as 1 and 0. With one, the stored values are
                // sent instead.
                if (!fromFilter) {
                    // MRNO is added only when login data exists and its MRNO is non-empty;
                    // otherwise the body goes without it.
                    if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                        requestJson.put("MRNO", myPreferences.getUserloginData().getMrno());
                    requestJson.put("StartDate", passStartdate);
                    requestJson.put("EndDate", passEnddate);
                    // JSONObject.put with a null value removes the key, so the department and
                    // doctor fields are left out of the body rather than sent as null.
                    requestJson.put("DepartmentIds", null);
                    requestJson.put("DoctorIds", null);
                    requestJson.put("SortBy", 1);
                    requestJson.put("AppointmentType", 0);
                } else {
                    if (fromFilter) {
                        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                            requestJson.put("MRNO", myPreferences.getUserloginData().getMrno());
                        requestJson.put("StartDate", passStartdate);
                        requestJson.put("EndDate", passEnddate);
                        // Ids stored as null (a dialog value of -1) are dropped from the body the
                        // same way.
                        requestJson.put("DepartmentIds", passDeptId);
                        requestJson.put("DoctorIds", passDoctorId);
                        requestJson.put("SortBy", passSortBy);
                        requestJson.put("AppointmentType", passAppointmentType);
                    }
                }
            } catch (JSONException ex) {
                // A failure here is only logged; the request still goes out with whatever fields
                // were put before it.
                Log.e("Error", "JSONException", ex);
            }
            VolleyClient mVolleyClient = new VolleyClient(getActivity());
            mVolleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/Appointment/Mob_GetPastAppointments", requestJson, response -> {
                // A reply that comes after this fragment has left its activity (a turn of the
                // device rebuilds both, and the new fragment asks again) has nothing to show on.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    // Takes the data array out of the reply and maps it to models through
                    // ResponseParser.
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response.toString());
                    pastAppoitmentModelList = ResponseParser.getInstance().getPastAppointment(jsonArray);
                    // A non-empty list gets a new adapter and layout manager on each reply. An
                    // empty one hides the list and shows the no-appointment layout.
                    if (pastAppoitmentModelList.size() > 0) {
                        rcv_past_appointment.setVisibility(View.VISIBLE);
                        no_appoitment_layout.setVisibility(View.GONE);
                        if(pastAppoitmentModelList != null) {
                            pastAppointmentAdapter = new PastAppointmentAdapter(getActivity(), pastAppoitmentModelList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            rcv_past_appointment.setLayoutManager(mLayoutManager);
                            rcv_past_appointment.setItemAnimator(new DefaultItemAnimator());
                            rcv_past_appointment.setAdapter(pastAppointmentAdapter);
                        }
                    }
                    else {
                        rcv_past_appointment.setVisibility(View.GONE);
                        no_appoitment_layout.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // A null reply is handled like an error: the dialog closes, a generic message
                    // shows, and the list stays as callAPI cleared it.
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                if (!isAdded()) {
                    return;
                }
               progressDialog.dismiss();
                // The error's details are not shown; the user sees only the generic message.
                StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
            });
        } else
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
    }

    /**
     * Each preset sets start to today minus 3, 6 or 12 months and end to today. It turns the
     * filter off, highlights its own button, restores the other two, and reloads. The stored
     * department, doctor, sort and type keep their values, but with fromFilter false they stay out
     * of the request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.last_3_months_btn:
                // calling start date //
                Calendar pal3monthsCal = Calendar.getInstance();
                // Locale.ENGLISH fixes the date text so its digits do not follow the device
                // locale.
                SimpleDateFormat pal3monthsstr = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                pal3monthsCal.add(Calendar.MONTH, -3);
                passStartdate = "" + pal3monthsstr.format(pal3monthsCal.getTime());

                // calling end date //
                Calendar pal3monthsCal1 = Calendar.getInstance();
                SimpleDateFormat palsimpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = "" + palsimpleDateFormat1.format(pal3monthsCal1.getTime());

                // After a preset, the next filter dialog opens without the old filter as
                // arguments.
                fromFilter = false;
                // The chosen button gets the filled background and white text; the other two get
                // the outline background and water_blue_color text.
                last_3_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            case R.id.last_6_months_btn:
                // calling start date //
                Calendar pal6monthsCal = Calendar.getInstance();
                SimpleDateFormat pal6monthsstr = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                pal6monthsCal.add(Calendar.MONTH, -6);
                passStartdate = "" + pal6monthsstr.format(pal6monthsCal.getTime());

                // calling end date //
                Calendar pal6monthsCal1 = Calendar.getInstance();
                SimpleDateFormat palsimpleDateFormat61 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = "" + palsimpleDateFormat61.format(pal6monthsCal1.getTime());

                fromFilter = false;
                last_6_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            case R.id.last_12_months_btn:
                // calling start date //
                Calendar pal12monthsCal = Calendar.getInstance();
                SimpleDateFormat pal12monthsstr = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                // Going back twelve months lands on the same day a year earlier, clamped only when
                // that month is shorter.
                pal12monthsCal.add(Calendar.MONTH, -12);
                passStartdate = "" + pal12monthsstr.format(pal12monthsCal.getTime());

                // calling end date //
                Calendar pal12monthsCal1 = Calendar.getInstance();
                SimpleDateFormat palsimpleDateFormat121 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                passEnddate = "" + palsimpleDateFormat121.format(pal12monthsCal1.getTime());

                fromFilter = false;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
        }
    }

    /**
     * With fromFilter true it stores every value and reloads. With false it goes to clearFilter,
     * which resets only the range and the flag.
     */
    @Override
    public void onClikFilter(String passStartdate, String passEnddate, String passDeptId, String passDoctorId, String passDeptName, String passDrName, int passSortBy, int passAppointmentType, boolean fromFilter) {
        if (fromFilter) {
            this.passStartdate = passStartdate;
            this.passEnddate = passEnddate;
            this.passDeptName = passDeptName;
            this.passDrName = passDrName;
            // A -1 id is kept as null, so it is dropped from the request body and passed back to
            // the dialog as null next time.
            if(passDeptId.equals("-1"))
                this.passDeptId = null;
            else
                this.passDeptId = passDeptId;
            if(passDoctorId.equals("-1"))
                this.passDoctorId = null;
            else
                this.passDoctorId = passDoctorId;
            this.passSortBy = passSortBy;
            this.passAppointmentType = passAppointmentType;
            this.fromFilter = fromFilter;
            callAPI();
        } else {
            clearFilter();
        }
    }

    /**
     * Every reload comes through here: onCreateView, the preset buttons, onClikFilter and
     * clearFilter.
     */
    private void callAPI() {
        // Empties the current list before every fetch, and tells the list's adapter.
        pastAppoitmentModelList.clear();
        if (pastAppointmentAdapter != null)
            pastAppointmentAdapter.notifyDataSetChanged();
        getPastAppointmentList();
    }
    /**
     * Resets to the same last-three-months range as the first load, turns the filter off and
     * reloads. Button highlights are not touched, so a previously chosen 6- or 12-month button
     * stays highlighted.
     */
    public void clearFilter() {
        // calling start date //
        Calendar pal3monthsCal = Calendar.getInstance();
        SimpleDateFormat pal3monthsstr = new SimpleDateFormat("dd/MM/yyyy");
        pal3monthsCal.add(Calendar.MONTH, -3);
        passStartdate = "" + pal3monthsstr.format(pal3monthsCal.getTime());

        // calling end date //
        Calendar pal3monthsCal1 = Calendar.getInstance();
        SimpleDateFormat palsimpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        passEnddate = "" + palsimpleDateFormat1.format(pal3monthsCal1.getTime());

        fromFilter = false;
        callAPI();
    }
}
