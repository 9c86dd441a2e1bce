/*
 * Shows a doctor's appointments for one day at a time, filtered by physical or virtual visits, and
 * lets the user step through days or pick one. The shared calendar and isVC fields are the state
 * behind every load: each day change or switch tap updates one of them and then calls
 * callGetAllAppointmentAPI with the other. getDateForAPI turns the calendar into the server date
 * and also writes the display date into tvDate. Each response replaces upcomingAppointmentLists,
 * and setupAdapter then rebuilds the list view, count and empty-state text from that field.
 */
package com.synozo.dmfh.ui.doctorui;

import android.app.DatePickerDialog;
import android.graphics.drawable.GradientDrawable;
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

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorAppointmentAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.DoctorAppointmentListScreen;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllDoctorAppointmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Which switch is selected: false for physical, true for virtual. Day changes and the date
     * picker reuse it so they keep the current filter.
     */
    private boolean isVC = false;
    private DoctorAppointmentAdapter adapter;
    private TextView tvAppointmentCount, tvDate;
    private final String tag = ViewAllDoctorAppointmentActivity.class.getName();
    private MyPreferences myPreferences;
    private RecyclerView rvAppointments;
    /**
     * The day being shown. It starts at today and is moved by the arrows and the date picker, so
     * getDateForAPI must be called after each change to pick up the new day.
     */
    private Calendar calendar;
    private ImageView ivPreviousDate, ivNextDate;
    private TextView tvUpcomingNoAppointment;
    /**
     * Replaced, not appended to, on every load. It is never null, so showHideRecycler can call
     * isEmpty on it directly.
     */
    private List<UpcomingAppointmentList> upcomingAppointmentLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.doctor_viewall_appointment_layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        myPreferences = new MyPreferences(this);
        tvDate = findViewById(R.id.tv_date);
        tvAppointmentCount = findViewById(R.id.tvAppointmentCount);
        ivPreviousDate = findViewById(R.id.iv_previous_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        tvUpcomingNoAppointment = findViewById(R.id.tvUpcomingNoAppointment);
        ivPreviousDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        rvAppointments = findViewById(R.id.rvAppointments);
        rvAppointments.setHasFixedSize(true);
        rvAppointments.setLayoutManager(new LinearLayoutManager(this));

        // This must be set before setSwitchData and getDateForAPI run, because both the switch
        // listeners and the first load read the calendar.
        calendar = Calendar.getInstance();
        setSwitchData();

        // The view opens on today, so the previous-day arrow starts hidden; the previous-day
        // branch in onClick and the date picker apply the same rule later.
        ivPreviousDate.setVisibility(View.INVISIBLE);
        // The first load always uses the physical filter, matching the switch state that
        // setSwitchData just drew.
        callGetAllAppointmentAPI(isVC, getDateForAPI());
    }

    private void setToolbar() {
        TextView backButton = findViewById(R.id.txtBack);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        ImageView whatsApp_contact = findViewById(R.id.iv_whatsappcontact);
        whatsApp_contact.setVisibility(View.VISIBLE);
        whatsApp_contact.setOnClickListener(this);

    }

    private void setSwitchData() {
        TextView tvSwitchOne = findViewById(R.id.tvSwitchOne);
        TextView tvSwitchTwo = findViewById(R.id.tvSwitchTwo);
        tvSwitchOne.setText(getResources().getString(R.string.physical));
        tvSwitchTwo.setText(getResources().getString(R.string.virtual));

        GradientDrawable gradientDrawableI = (GradientDrawable) tvSwitchOne.getBackground();
        GradientDrawable gradientDrawableII = (GradientDrawable) tvSwitchTwo.getBackground();
        // true marks the first switch (physical) as selected; the listeners below pass true or
        // false the same way to redraw the pair.
        StaticData.setButton(this, true, tvSwitchOne, tvSwitchTwo, gradientDrawableI, gradientDrawableII);

        tvSwitchOne.setOnClickListener(v -> {
            isVC = false;
            StaticData.setButton(this, true, tvSwitchOne, tvSwitchTwo, gradientDrawableI, gradientDrawableII);
            callGetAllAppointmentAPI(false, getDateForAPI());
        });

        tvSwitchTwo.setOnClickListener(v -> {
            isVC = true;
            StaticData.setButton(this, false, tvSwitchOne, tvSwitchTwo, gradientDrawableI, gradientDrawableII);
            callGetAllAppointmentAPI(true, getDateForAPI());
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;

            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            case R.id.iv_next_date:
                // The day is moved before the request is built, because getDateForAPI reads the
                // calendar to get both the server date and the label.
                calendar.add(Calendar.DATE, 1);
                callGetAllAppointmentAPI(isVC, getDateForAPI());
                ivPreviousDate.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_previous_date:
                calendar.add(Calendar.DATE, -1);
                callGetAllAppointmentAPI(isVC, getDateForAPI());
                // The arrow is hidden again only when the new day equals today by day, month and
                // year. For example, stepping back from tomorrow to today hides it, and stepping
                // back from two days ahead keeps it visible.
                Calendar tCalendar = Calendar.getInstance();
                if (calendar.get(Calendar.DAY_OF_MONTH) == tCalendar.get(Calendar.DAY_OF_MONTH)
                        && calendar.get(Calendar.MONTH) == tCalendar.get(Calendar.MONTH)
                        && calendar.get(Calendar.YEAR) == tCalendar.get(Calendar.YEAR)) {
                    ivPreviousDate.setVisibility(View.INVISIBLE);
                } else {
                    ivPreviousDate.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * A new adapter is built on every call instead of refreshing the old one, because
     * upcomingAppointmentLists points to a new list after each load. The count label shows the
     * size of that list.
     */
    private void setupAdapter(boolean isForVc) {
        if (rvAppointments != null && upcomingAppointmentLists != null) {
            tvAppointmentCount.setText("" + upcomingAppointmentLists.size());
            adapter = new DoctorAppointmentAdapter(this, upcomingAppointmentLists, isForVc);
            rvAppointments.setAdapter(adapter);
        }
        showHideRecycler();
    }

    /**
     * Posts the employee id, the date and the virtual flag, then shows the reply. A true status
     * that carries a detail list replaces the rows, and a false status or no connection clears
     * them. An unparsable or empty reply redraws the current rows, and a Volley error only reports
     * the error.
     */
    public void callGetAllAppointmentAPI(boolean isForVc, String apptDate) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonInputs = null;
            try {
                jsonInputs = new JSONObject();
                // The three fields are added only when a stored login with a non-empty user id
                // exists. Without one, an empty JSON object is still posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getUserid())) {
                    jsonInputs.put("EmpId", myPreferences.getUserloginData().getUserid());
                    jsonInputs.put("ApptAllocationDate", apptDate);
                    jsonInputs.put("IsVc", isForVc);
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }

            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this,
                    "/api/DoctorAppointment/Mob_GetDoctorUpcomingAppointment", jsonInputs,
                    response -> {
                        StaticData.isProgressCancel();
                        if (!TextUtils.isEmpty(response.toString())) {
                            JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                            try {
                                if (Boolean.parseBoolean(jsonObject.getString("status"))) {

                                    DoctorAppointmentListScreen doctorAppointmentListScreenDetails = ResponseParser.getInstance().getDoctorAppointmentListScreenDetails(jsonObject.toString());
                                    if (doctorAppointmentListScreenDetails != null) {
                                        if (doctorAppointmentListScreenDetails.getDoctorUpcomingAppointmentDetail() != null) {
                                            // If the status is true but the detail list is null,
                                            // this branch is skipped and the rows from the
                                            // previous load stay on screen.
                                            upcomingAppointmentLists = doctorAppointmentListScreenDetails.getDoctorUpcomingAppointmentDetail();
                                            setupAdapter(isForVc);
                                        }
                                    }
                                } else {
                                    if (jsonObject.has("statusMsg"))
                                        StaticData.showToast(this, jsonObject.getString("statusMsg"));
                                    else
                                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                    // A failed status clears the list, so no rows from the
                                    // previous load are shown under the new date.
                                    upcomingAppointmentLists = new ArrayList<>();
                                    setupAdapter(isForVc);
                                }
                            } catch (JSONException e) {
                                Log.d(tag, "error", e);
                                StaticData.isProgressCancel();
                                // A parse failure keeps whatever list the previous load left and
                                // redraws it.
                                setupAdapter(isForVc);
                            }
                        } else {
                            StaticData.isProgressCancel();
                            setupAdapter(isForVc);
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                    }, error -> {
                        StaticData.isProgressCancel();
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        } else {
            // Offline, no request is made and the list is cleared.
            StaticData.isProgressCancel();
            upcomingAppointmentLists = new ArrayList<>();
            setupAdapter(isForVc);
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Formats the calendar day as d-MM-yyyy, for example day 5 of March as "5-03" plus the
     * four-digit year. StaticData then converts that string to the yyyy-MM-dd value for the server
     * and to the localized dd MMM yyyy label. The label is written into tvDate as a side effect,
     * so every caller also refreshes the header.
     */
    private String getDateForAPI() {
        try {
            Date date = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
            String dateFinal = simpleDateFormat.format(date);
            String dateToPassServer = StaticData.getDateToPassServer(dateFinal, "d-MM-yyyy", "yyyy-MM-dd");
            String dobResult = StaticData.getDateToShowInDoctorList(dateFinal, "d-MM-yyyy", "dd MMM yyyy");
            dobResult = StaticData.MultiLanDateFormatChange(dobResult, "dd MMM yyyy", "dd MMM yyyy");
            tvDate.setText(dobResult);
            return dateToPassServer;
        } catch (Exception e) {

            // Any failure returns an empty date string, and tvDate keeps its old text.
            return "";
        }
    }

    private void showDatePicker() {
        if (calendar == null)
            calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            // DatePickerDialog months are zero-based like Calendar's, so the picked values can be
            // set directly.
            calendar.set(year1, monthOfYear, dayOfMonth);
            callGetAllAppointmentAPI(isVC, getDateForAPI());
            Calendar tCalendar = Calendar.getInstance();
            // This uses the same today check as the previous-day arrow, so after picking today the
            // user cannot step back before it.
            if (calendar.get(Calendar.DAY_OF_MONTH) == tCalendar.get(Calendar.DAY_OF_MONTH)
                    && calendar.get(Calendar.MONTH) == tCalendar.get(Calendar.MONTH)
                    && calendar.get(Calendar.YEAR) == tCalendar.get(Calendar.YEAR)) {
                ivPreviousDate.setVisibility(View.INVISIBLE);
            } else {
                ivPreviousDate.setVisibility(View.VISIBLE);
            }
        }, year, month, day);
        Date currentdate = new Date();
        // Days before the current moment cannot be picked, which keeps the picker in line with the
        // hidden previous arrow.
        datePickerDialog.getDatePicker().setMinDate(currentdate.getTime());
        datePickerDialog.show();
    }

    private void showHideRecycler() {
        if (upcomingAppointmentLists.isEmpty()) {
            rvAppointments.setVisibility(View.GONE);
            tvUpcomingNoAppointment.setVisibility(View.VISIBLE);
        } else {
            rvAppointments.setVisibility(View.VISIBLE);
            tvUpcomingNoAppointment.setVisibility(View.GONE);
        }
    }
}
