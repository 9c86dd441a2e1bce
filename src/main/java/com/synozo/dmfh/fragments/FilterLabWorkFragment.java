/*
 * Provides a lab-work filter dialog where the user picks a from date, a to date and a clinic, each
 * in its own alert dialog opened by tapping a row. When the view is created, the fragment posts a
 * location-code map to the specialists endpoint and keeps the parsed list for the clinic picker.
 * The date picker rewrites the shared fields date, convertedDate, fromDate and toDate on every day
 * change. Its save button copies convertedDate into the row the picker was opened from, so the
 * last day picked in either picker is the one saved. The clinic adapter reports taps through
 * onClickOfClinic, which stores the name and id that the clinic picker's save button later shows.
 */
package com.synozo.dmfh.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterLabWorkFragment extends DialogFragment implements View.OnClickListener, ChooseClinic {
    private RelativeLayout from_relative_layout, to_relative_layout, choose_clinic_layout;
    private TextView textView_clinicType, textView_from, textView_to;
    private ImageView close_dialog_imageView;
    private AppCompatButton show_results_btn,clear_btn;
    private ChooseClinicAdapter chooseClinicAdapter;
    /**
     * Filled from the specialists response by assigning a new reference. An adapter built before
     * the response arrives keeps the initial empty list.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    MyPreferences myPreferences;
    /**
     * Sent as the only request parameter, together with locationCode.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private String noDoctorMessage = "", getClinicname = "";
    private String selectedDoctorName = "";

    /**
     * A value of -1 means no clinic has been tapped yet. getCliniId is handed to every new clinic
     * adapter, so the picker gets the last tapped id.
     */
    private int getCliniId = -1, selectedDoctorId = -1;
    /**
     * Both are overwritten on every day change in either date picker. fromDate is derived from
     * date, and toDate from fromDate.
     */
    private String fromDate = "", toDate = "";
    /**
     * date holds the picked day as unpadded day-month-year joined by dashes, and convertedDate the
     * same day zero padded with slashes. For example, day 9 with month index 6 gives "9-7-" and
     * "09/07/", each followed by the year.
     */
    private String date, convertedDate;
    /**
     * Used to read date, whose day is unpadded. SimpleDateFormat parsing also accepts a one-digit
     * month against MM.
     */
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    public FilterLabWorkFragment() {
    }

    public static FilterLabWorkFragment newInstance(String param2) {
        FilterLabWorkFragment fragment = new FilterLabWorkFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is called here rather than
        // in onCreateView. It removes the title and applies the app theme.
        setStyle(STYLE_NO_TITLE, R.style.AppBaseTheme);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        View view = inflater.inflate(R.layout.filter_lab_dialogfragment, null, false);


        myPreferences = new MyPreferences(getActivity());

        from_relative_layout = view.findViewById(R.id.from_relative_layout);
        to_relative_layout = view.findViewById(R.id.to_relative_layout);
        choose_clinic_layout = view.findViewById(R.id.choose_clinic_layout);
        textView_clinicType = view.findViewById(R.id.textView_clinicType);
        textView_from = view.findViewById(R.id.textView_from);
        textView_to = view.findViewById(R.id.textView_to);
        close_dialog_imageView = view.findViewById(R.id.close_dialog_imageView);
        show_results_btn = view.findViewById(R.id.show_results_btn);
        clear_btn = view.findViewById(R.id.clear_btn);
        from_relative_layout.setOnClickListener(this);
        to_relative_layout.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);

        // The specialist list is requested each time the view is created. Passing true routes the
        // response into chooseClinicModelList rather than noDoctorMessage.
        HashMap<String, String> specMap = new HashMap<>();
        specMap.put(LOCATION_CODE_KYE, locationCode);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", specMap);


        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The "From" or "To" tag is captured by the picker's save handler to choose which text
            // view it fills.
            case R.id.from_relative_layout :
                selectionDate(v,"From");
                break;
            case R.id.to_relative_layout :
                selectionDate(v,"To");
                break;

            case R.id.choose_clinic_layout:
                selectionOfClinic(v);
                break;
            // Close and clear both only dismiss the dialog; no picked value is reset.
            case R.id.close_dialog_imageView:
                getDialog().dismiss();
                break;
            case R.id.clear_btn:
                getDialog().dismiss();
                break;
        }

    }

    private void selectionDate(View v, String fromWhere) {

        // Each tap builds a fresh dialog. Inflating against the activity's content view supplies
        // layout params, but the view stays unattached until setView.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_date_selection_view, viewGroup, false);
        alertDialog.setView(dialogView);

        final AlertDialog alertDialog2 = alertDialog.create();

        final String[] getDate = new String[1];
        Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
        Button saveButton = dialogView.findViewById(R.id.save_btn);
        TextView textselectAppointmentDate = (dialogView).findViewById(R.id.textselectAppointmentDate);

        // The calendar is set to fixed fields and shifted by one day and one year before the
        // listener captures it. Its only use is as an argument to StaticData.addDays.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH,6);
        calendar.set(Calendar.DAY_OF_MONTH,9);
        calendar.set(Calendar.YEAR,2021);
        calendar.add(Calendar.DATE,1);
        calendar.add(Calendar.YEAR,1);


        CalendarView calendarView = (dialogView).findViewById(R.id.calendarView);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, final int year, final int month, final int dayOfMonth) {

                // The first day change switches save to the green background and makes it
                // clickable, focusable and enabled.
                saveButton.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                saveButton.setClickable(true);
                saveButton.setFocusable(true);
                saveButton.setEnabled(true);

                // CalendarView months are zero-based, so one is added before building the text.
                date = dayOfMonth + "-" + (month+1) + "-" + year;

                String oldDateString = "";
                oldDateString = dayOfMonth + "/" + (month+1) + "/" + year;

                // The parse-then-format round trip pads day and month to two digits, e.g.
                // "9/7/..." becomes "09/07/...". On ParseException, convertedDate keeps its
                // previous value.
                SimpleDateFormat oldDateFormat = new SimpleDateFormat("dd/MM/yyyy");

                Date myDate = null;
                try {
                    myDate = oldDateFormat.parse(oldDateString);


                    convertedDate = oldDateFormat.format(myDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }



                // date is passed with STANDARD_INPUT_FORMAT as its pattern and yyyy-MM-dd as the
                // target. The result and the captured calendar then go to StaticData.addDays with
                // 90.
                fromDate = StaticData.getDateToPassServer(date, STANDARD_INPUT_FORMAT, "yyyy-MM-dd");
                toDate = StaticData.addDays(calendar,fromDate, 90);





                // The month name is chosen from the zero-based index, so exactly one of the twelve
                // branches matches. That name is shown both as a toast and in the dialog's header.
                if(month == 0) {
                    String dateMonthYear = dayOfMonth + " January  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month == 1) {
                    String dateMonthYear = dayOfMonth + " Feburay  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month == 2) {
                    String dateMonthYear = dayOfMonth + " March  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==3) {
                    String dateMonthYear = dayOfMonth + " April  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==4) {
                    String dateMonthYear = dayOfMonth + " May  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==5) {
                    String dateMonthYear = dayOfMonth + " June  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==6) {
                    String dateMonthYear = dayOfMonth + " July  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==7) {
                    String dateMonthYear = dayOfMonth + " August  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==8) {
                    String dateMonthYear = dayOfMonth + " September  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==9) {
                    String dateMonthYear = dayOfMonth + " October  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==10) {
                    String dateMonthYear = dayOfMonth + " November  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }
                if(month ==11) {
                    String dateMonthYear = dayOfMonth + " December  " + year;
                    Toast.makeText(getActivity(), dateMonthYear, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateMonthYear);
                }

                if (month >= 10) {
                    getDate[0] = dayOfMonth + "/" + month + "/" + year;
                }
                else {
                    getDate[0] = dayOfMonth + "/0" + month + "/" + year;
                }

            }
        });
        // Reads convertedDate at click time, so it shows whatever day the latest change in either
        // picker produced. If no day change has fired since the fragment was created, the value is
        // still null.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fromWhere.equals("From")){
                    textView_from.setText(convertedDate);
                }else if(fromWhere.equals("To")){
                    textView_to.setText(convertedDate);
                }

                alertDialog2.dismiss();
            }
        });




        // Cancel closes the picker but leaves date, convertedDate, fromDate and toDate as the last
        // day change set them.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();

            }

        });
        alertDialog2.show();
    }

    private void selectionOfClinic(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        alertDialog.setView(dialogView);
        final AlertDialog alertDialog2 = alertDialog.create();
        Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
        Button saveButton = dialogView.findViewById(R.id.save_btn);

        RecyclerView clinicRecyclerView = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // The adapter receives the current list reference, the last tapped id and the "Filter"
        // tag, and reports taps back to this fragment through ChooseClinic.
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList, this, getCliniId,"Filter");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        clinicRecyclerView.setLayoutManager(mLayoutManager);
        clinicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        clinicRecyclerView.setAdapter(chooseClinicAdapter);


        // Shows the name stored by onClickOfClinic. If nothing was tapped, this is the initial
        // empty string.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textView_clinicType.setText(getClinicname);
                alertDialog2.dismiss();


            }
        });
        // Cancel does not revert getClinicname or getCliniId, so a tap made before cancelling
        // still counts on the next save and preselection.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * Only records the tapped clinic; the visible text changes when the picker's save button is
     * pressed.
     */
    @Override
    public void onClickOfClinic(String s,int ClinicId) {
        getClinicname = s;
        getCliniId = ClinicId;
    }


    /**
     * Posts params to strUrl behind a modal progress dialog. isDepartment selects whether the
     * response fills the clinic list or only its status message is read.
     */
    private void getDepartmentPhysician(final boolean isDepartment, String strUrl, HashMap<String, String> params){
        final ProgressDialog pgProgressDialog;
        pgProgressDialog = new ProgressDialog(getActivity());
        pgProgressDialog.setMessage(getString(R.string.pleasewait));
        pgProgressDialog.setCancelable(false);
        pgProgressDialog.setCanceledOnTouchOutside(false);
        // Shown before the connectivity check, so each branch below has to dismiss it itself.
        pgProgressDialog.show();
        if (Connectivity.isConnected(getActivity())){
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithMap(getActivity(), strUrl, params, response -> {
                pgProgressDialog.dismiss();

                // An empty response only dismisses the dialog; the list and message stay as they
                // were.
                if (!TextUtils.isEmpty(response)){
                    JSONArray jArrayDepartPhysician = ResponseParser.getInstance().ParseDataArray(response);
                    if (isDepartment){
                        // Replaces the list with the parsed data array; pickers opened from now on
                        // use it.
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jArrayDepartPhysician);
                        pgProgressDialog.dismiss();
                    }else {
                        try {
                            // Reset first, so an earlier message does not survive a response that
                            // has no non-empty statusMsg.
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(response);
                            pgProgressDialog.dismiss();
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");

                            }

                        } catch (Exception ex) {
                            Log.e("Exception", ex.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }

            }, error -> {
                pgProgressDialog.dismiss();
                StaticData.isProgressCancel();
            });
        }else {
            // Without a connection, no request is sent: the dialog is dismissed and a toast is
            // shown instead.
            pgProgressDialog.dismiss();
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

}
