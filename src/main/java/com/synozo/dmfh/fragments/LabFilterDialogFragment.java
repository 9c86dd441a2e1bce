/*
 * Shows a filter dialog where the user picks a from date, a to date and a clinic, then passes them
 * to the hosting activity through LabworkFilterInterface. onCreate copies any earlier filter
 * values out of the arguments and posts a request whose parsed reply becomes the clinic list for
 * the picker. Each date row opens a calendar AlertDialog: its year spinner rebuilds the calendar
 * adapter, tapping a day saves that date in MyPreferences, and Save copies the saved date into the
 * from or to field. Show results checks both dates and a chosen clinic id before calling
 * onLabworkFilter with true. Clear sends empty values with false.
 */
package com.synozo.dmfh.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapterLab;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.LabworkFilterInterface;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.ui.LabWorkMainActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment serves as click listener for its own views, as the ChooseClinic callback that
 * ChooseClinicAdapterLab calls on a tap, and as the item listener for each calendar dialog's year
 * spinner.
 */
public class LabFilterDialogFragment extends DialogFragment implements View.OnClickListener, ChooseClinic, AdapterView.OnItemSelectedListener {

    private TextView textView_to_date, textView_from_date, textselectAppointmentDate;
    private RelativeLayout to_relative_layout, from_relative_layout, choose_clinic_layout;
    private ImageView to_date_image, from_date_image, close_dialog_imageView;
    private TextView textView_clinicType;
    private Button clear_btn, show_results_btn;
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    /**
     * These lists are static, so every instance of the fragment shares them. Opening the clinic
     * picker clears listOfNames and listOfDeptId.
     */
    public static List<String> listOfNames = new ArrayList<String>();
    /**
     * After a clinic-picker Cancel this holds at most one id, the one that was active when the
     * picker opened.
     */
    public static ArrayList<Integer> listOfDeptId = new ArrayList<Integer>();
    public static List<String> listOfDoctorNames = new ArrayList<String>();
    public static ArrayList<Integer> listOfDoctorId = new ArrayList<Integer>();
    private static final String LOCATION_CODE_KYE = "locationCode";
    /**
     * Sent as the locationCode parameter of the specialist request in onCreate.
     */
    private final String locationCode = "01";
    private Context context;
    private String clinicName;
    private  ChooseClinicAdapterLab chooseClinicAdapter;
    private final String selectedDoctorName ="";
    private final int selectedDoctorId =-1;
    private final String passDoctorId = "", passDoctorName="";
    private final int passSortBy = 1;
    private final int passAppointmentType = 0;
    private String date;
    Date datee;
    LocalDate dates;
    AppCompatButton save_btn;
    LabworkFilterInterface labworkFilterInterface;
    MyPreferences myPreferences;
    String[] dateSpilt;
    private  final String calenderPurpose= "Filter";
     int minYear=1;
     /**
      * Set by the calendar day listener. They are mirrored to MyPreferences as setFromDate and
      * setToDate.
      */
     private  String fromDate="", toDate="";
     private String passfromDate, passtoDate;
     int addYear;
     ListView calendar_list;
     LocalDate datesLoc;
     LocalDate tomorrow;
     DatePickerDialog datePickerDialog;
    private  List<DepartmentPhysicianModel> chooseClinicModelList=new ArrayList<>();
    private String noDoctorMessage = "", getClinicname = "";
    /**
     * A value of -1 means no clinic is chosen. It is set from the dept_id argument, from
     * onClickOfClinic, and from the picker's Cancel restore. Show results refuses to filter while
     * it is still -1.
     */
    private int getCliniId =-1;
    /**
     * Copied from the arguments in onCreate and written into the views in onCreateView, so an
     * earlier filter reappears when the dialog reopens.
     */
    private String passStartdate="",passEnddate="",passDeptId="",passDeptName="";
    private ListView calendarList;
    private HRCalendarListAdapter HRCalendarListAdapter;

    /**
     * The fragment is returned with no arguments. A caller that wants prefilled fields must set a
     * Bundle with fromDate, toDate, dept_id and clinicname.
     */
    public static LabFilterDialogFragment newInstance(String param1) {
        LabFilterDialogFragment fragment = new LabFilterDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the title-less theme
        // to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        // All four keys are read as strings. A missing key leaves the matching field null.
        if (getArguments() != null) {
            Bundle arg = getArguments();
            passStartdate = arg.getString("fromDate");
            passEnddate = arg.getString("toDate");
            passDeptId = arg.getString("dept_id");
            passDeptName = arg.getString("clinicname");
        }
        // The clinic list is requested as soon as the fragment is created, so it can arrive before
        // the user opens the picker. A picker opened sooner shows whatever chooseClinicModelList
        // holds at that moment.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(LOCATION_CODE_KYE, locationCode);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", param);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be LabWorkMainActivity. With any other host the cast fails, only a log
            // line is written, and labworkFilterInterface stays unset for the Clear and Show
            // results buttons.
            labworkFilterInterface = (LabWorkMainActivity) context;
        } catch (ClassCastException e) {
            Log.d("trace",""+e.getStackTrace());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        // The view is inflated without a parent because DialogFragment attaches it to its own
        // dialog window.
        View root = inflater.inflate(R.layout.filter_lab_dialogfragment, null, false);
        myPreferences = new MyPreferences(getActivity());
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);
        // The default shown in both date fields is today in dd/MM/yyyy, the same pattern the
        // calendar Save buttons write. For example, 5 March 2024 shows as 05/03/2024.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String formattedDate = df.format(date);
        to_date_image = root.findViewById(R.id.to_date_image);
        from_date_image = root.findViewById(R.id.from_date_image);
        close_dialog_imageView = root.findViewById(R.id.close_dialog_imageView);
        choose_clinic_layout = root.findViewById(R.id.choose_clinic_layout);
        textView_clinicType = root.findViewById(R.id.textView_clinicType);
        textView_to_date = root.findViewById(R.id.textView_to_date);
        textView_from_date = root.findViewById(R.id.textView_from_date);
        to_relative_layout = root.findViewById(R.id.to_relative_layout);
        from_relative_layout = root.findViewById(R.id.from_relative_layout);
        clear_btn = root.findViewById(R.id.clear_btn);
        show_results_btn = root.findViewById(R.id.show_results_btn);

        from_relative_layout.setOnClickListener(this);
         to_relative_layout.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        show_results_btn.setOnClickListener(this);
        textView_from_date.setText(formattedDate);
        textView_to_date.setText(formattedDate);
        // Argument values replace the today defaults. dept_id must hold a decimal integer, or
        // Integer.parseInt throws while the view is being created.
        if (getArguments() != null) {
            textView_from_date.setText(passStartdate);
            textView_to_date.setText(passEnddate);
            textView_clinicType.setText(passDeptName);
            getCliniId=Integer.parseInt(passDeptId);
        }

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_clinic_layout:
                // The static lists are emptied before the picker opens, so they never carry ids
                // from an earlier session into it.
                listOfDeptId.clear();
                listOfNames.clear();
                selectionOfClinic(v);
                break;
            case R.id.clear_btn:
                // Clear reports an empty filter with false to the activity and closes the dialog
                // without touching the fields.
                labworkFilterInterface.onLabworkFilter("", "","", "",false);
                getDialog().dismiss();
                break;
            case R.id.close_dialog_imageView:
                getDialog().dismiss();
                break;
            case R.id.from_relative_layout:
                // The flag is reset before a calendar opens, so the spinner's first selection in
                // the new dialog takes the first-time branch of onItemSelected.
                showcurrentMonth=0;
                selectionDate(v,"From");
                break;
            case R.id.show_results_btn:
                // Checks run in order: from date, then to date, then clinic. Only the first
                // failing check shows a toast, and the dialog stays open. For example, with both
                // dates filled but no clinic, getCliniId is -1 and the department message appears.
                if(TextUtils.isEmpty(textView_from_date.getText().toString())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_fromdate), Toast.LENGTH_SHORT).show();

                }else if(TextUtils.isEmpty(textView_to_date.getText().toString())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_todate), Toast.LENGTH_SHORT).show();

                }else if(getCliniId !=-1){
                    labworkFilterInterface.onLabworkFilter(textView_from_date.getText().toString(), textView_to_date.getText().toString(), "" + getCliniId, textView_clinicType.getText().toString(), true);
                    getDialog().dismiss();

                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_dept), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.to_relative_layout:
                showcurrentMonth=0;
                selectionDateNew(v,"To");
                break;
        }
    }

    private int showcurrentMonth=0;
    private String fromDay="";
    /**
     * Builds the calendar dialog for the from date. The calendar views it stores in fields
     * (save_btn, textselectAppointmentDate, calendar_list and the adapter) are the ones the day
     * listener and onItemSelected update, so they always refer to the most recently opened
     * calendar.
     */
    private void selectionDate(View v,String clickType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);


        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        // The spinner offers eleven years, from ten years back up to the current year. With a
        // current year of 2024, arr is 2014 through 2024.
        years = new ArrayList<String>();
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear-10;
        for (int i = thisYear-10; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }


        arr = new String[years.size()];

        int x1 = 0;
        for (String y : years) {
            arr[x1] = y;
            x1++;
        }

        System.out.println("Elements of int array...");
        for(String s : arr)
            System.out.println(s);

        ArrayAdapter adapterSpin = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(adapterSpin);
        // The last entry, the current year, is preselected. onItemSelected, registered on this
        // spinner, rebuilds the calendar adapter for whichever year is selected.
        spin.setSelection(years.size() -1);

        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spin.performClick();
            }
        });
        calendar_list = dialogView.findViewById(R.id.calendar_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = date.plusMonths(1);
        }

        // Calendar months are zero-based, so month 1 here is February. With today 15 June 2024,
        // the count from 1 February is 5; after this decrement minYear is 4, and the adapter
        // receives 3.
        minYear = monthsBetweenDates(thisYear,1,1);
        minYear=minYear-1;
        // The listener passed here is the day-tap handler that records the picked date.
        HRCalendarListAdapter =new HRCalendarListAdapter(getActivity(), listener,  HRDateUtil.getTodaysDate(), null, minYear-1,calenderPurpose,false);
        calendar_list.setAdapter(HRCalendarListAdapter);


        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        String startScheduler="";
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String fromDateFormat = postFormater.format(new Date());
        new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH).format(new Date());
        // Today formatted as yyyy-MM-dd and split on dashes gives year, month and day at indexes
        // 0, 1 and 2.
        dateSpilt= fromDateFormat.split("-");

        // Today is stored as the pending date in dd/MM/yyyy, so pressing Save without tapping a
        // day writes today into the field.
        myPreferences.settextDate(dateSpilt[2] + "/"+ dateSpilt[1] +"/"+dateSpilt[0]);

        // The two-digit month selects an English month name for the header. For example,
        // 2024-06-15 becomes "15 June 2024".
        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "January " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "February " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "March " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "April " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "May " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "June " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "July " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "August " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "September " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "October " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "November " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "December " + dateSpilt[0]);
        }


        // Save starts enabled because a pending date (today) already exists before any day is
        // tapped.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);


        Calendar calFrom = Calendar.getInstance();
        int calfromPlus = calFrom.get(Calendar.DAY_OF_WEEK);
        if (calfromPlus == 1) {
            fromDay = "Sunday";
        }
        if (calfromPlus == 2) {
            fromDay = "Monday";
        }
        if (calfromPlus == 3) {
            fromDay = "Tuesday";
        }
        if (calfromPlus == 4) {
            fromDay = "Wednesday";
        }
        if (calfromPlus == 5) {
            fromDay = "Thursday";
        }
        if (calfromPlus == 6) {
            fromDay = "Friday";
        }
        if (calfromPlus == 7) {
            fromDay = "Saturday";
        }
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            startScheduler = dateSpilt[2]+"/"+ dateSpilt[1] +"/"+dateSpilt[0];
        } else {
            startScheduler = dateSpilt[2]+"/"+ dateSpilt[1] +"/"+dateSpilt[0];

        }
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending date from MyPreferences is copied into the field that opened this
                // dialog, so the latest tapped day wins, or today if none was tapped.
                if(clickType.equals("From")) textView_from_date.setText(myPreferences.gettextDate());
                else textView_to_date.setText(myPreferences.gettextDate());
                // This dialog always reads the from field. onClick opens it only with "From", so
                // it reads the field it has just written.
                String dateFormat = textView_from_date.getText().toString();
                // The displayed dd/MM/yyyy text is reformatted with the "dd MM yy" pattern. The
                // result is split on spaces, and its three parts are joined with dashes.
                dateFormat = StaticData.MultiLanDateFormatChange(dateFormat, "dd/MM/yyyy", "dd MM yy");
                String[] dd = dateFormat.split(" ");
                if(clickType.equals("From"))passfromDate = dd[0] + "-" + dd[1] + "-" + dd[2];
                else passtoDate = dd[0] + "-" + dd[1] + "-" + dd[2];
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }
    /**
     * Builds the same calendar dialog as selectionDate for the to date. The only difference is
     * that its Save reads back the to field.
     */
    private void selectionDateNew(View v,String clickType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);


        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        years = new ArrayList<String>();
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear-10;
        for (int i = thisYear-10; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }


        arr = new String[years.size()];

        int x1 = 0;
        for (String y : years) {
            arr[x1] = y;
            x1++;
        }

        System.out.println("Elements of int array...");
        for(String s : arr)
            System.out.println(s);

        ArrayAdapter adapterSpin = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(adapterSpin);
        spin.setSelection(years.size() -1);

        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spin.performClick();
            }
        });
        calendar_list = dialogView.findViewById(R.id.calendar_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = date.plusMonths(1);
        }

        minYear = monthsBetweenDates(thisYear,1,1);
        minYear=minYear-1;
        HRCalendarListAdapter =new HRCalendarListAdapter(getActivity(), listener,  HRDateUtil.getTodaysDate(), null, minYear-1,calenderPurpose,false);
        calendar_list.setAdapter(HRCalendarListAdapter);


        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        String startScheduler="";
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String fromDateFormat = postFormater.format(new Date());
        new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH).format(new Date());
        dateSpilt= fromDateFormat.split("-");

        myPreferences.settextDate(dateSpilt[2] + "/"+ dateSpilt[1] +"/"+dateSpilt[0]);

        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "January " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "February " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "March " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "April " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "May " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "June " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "July " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "August " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "September " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "October " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "November " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " " + "December " + dateSpilt[0]);
        }


        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);


        Calendar calFrom = Calendar.getInstance();
        int calfromPlus = calFrom.get(Calendar.DAY_OF_WEEK);
        if (calfromPlus == 1) {
            fromDay = "Sunday";
        }
        if (calfromPlus == 2) {
            fromDay = "Monday";
        }
        if (calfromPlus == 3) {
            fromDay = "Tuesday";
        }
        if (calfromPlus == 4) {
            fromDay = "Wednesday";
        }
        if (calfromPlus == 5) {
            fromDay = "Thursday";
        }
        if (calfromPlus == 6) {
            fromDay = "Friday";
        }
        if (calfromPlus == 7) {
            fromDay = "Saturday";
        }
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            startScheduler = dateSpilt[2]+"/"+ dateSpilt[1] +"/"+dateSpilt[0];
        } else {
            startScheduler = dateSpilt[2]+"/"+ dateSpilt[1] +"/"+dateSpilt[0];

        }
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickType.equals("From")) textView_from_date.setText(myPreferences.gettextDate());
                else textView_to_date.setText(myPreferences.gettextDate());
                // onClick opens this dialog only with "To", so it reads the to field it has just
                // written.
                String dateFormat = textView_to_date.getText().toString();
                dateFormat = StaticData.MultiLanDateFormatChange(dateFormat, "dd/MM/yyyy", "dd MM yy");
                String[] dd = dateFormat.split(" ");
                if(clickType.equals("From"))passfromDate = dd[0] + "-" + dd[1] + "-" + dd[2];
                else passtoDate = dd[0] + "-" + dd[1] + "-" + dd[2];
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Handles a tap on a calendar day. It records the date as the pending value for Save, updates
     * the header, and moves the highlight. It works on the views of the calendar dialog opened
     * last.
     */
    private final View.OnClickListener listener  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each day cell carries its Joda LocalDate as the view tag. toString gives ISO
            // yyyy-MM-dd, which is then split into year, month and day.
            LocalDate selectedDate = (LocalDate) view.getTag();
            date = selectedDate.toString();
            String[] dateSpilt= date.split("-");
            Calendar calendar = Calendar.getInstance();

            String selectedFromDate = date;
            fromDate = selectedFromDate;
            // The to date is derived from the tapped date by StaticData.addDays with an offset of
            // 90.
            toDate = StaticData.addDays(calendar, selectedFromDate, 90);
            myPreferences.setFromDate(fromDate);
            myPreferences.setToDate(toDate);
            // A tapped day turns Save green and keeps it clickable.
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);
            // The tapped day becomes the pending date in dd/MM/yyyy, which Save later copies into
            // the field. For example, tapping 2024-03-05 stores 05/03/2024 and shows the header
            // "05 March 2024".
            myPreferences.settextDate(dateSpilt[2] + "/"+ dateSpilt[1] +"/"+dateSpilt[0]);
            if (dateSpilt[1].equals("01")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "January " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("02")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "February " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("03")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "March " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("04")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "April " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("05")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "May " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("06")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "June " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("07")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "July " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("08")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "August " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("09")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "September " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("10")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "October " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("11")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "November " + dateSpilt[0]);
            }
            if (dateSpilt[1].equals("12")) {
                textselectAppointmentDate.setText(dateSpilt[2] + " " + "December " + dateSpilt[0]);
            }
            // The adapter is told the new selection so the highlight moves to the tapped day.
            HRCalendarListAdapter.updateSelection(selectedDate, null);
        }
    };

    /**
     * arr and years are rebuilt each time a calendar dialog opens. onItemSelected indexes arr by
     * spinner position, so both must come from the same dialog.
     */
    String[] arr;
    ArrayList<String> years;
    int thisYear;
    int year=0;
    int month=0;
    int dayOfMonth=0;
    private int getCheckCurrentYear=0;
    Calendar calendar;
    // number of months from the given date up to today
    private  int monthsBetweenDates(int year, int month, int day) {
        // The start keeps the current time of day and changes only the date. Month is zero-based,
        // so every call shown, which passes 1, starts from 1 February of the given year.
        Calendar startDate = Calendar.getInstance();
        startDate.set(year, month, day);

        Calendar endDate = Calendar.getInstance();

        int monthsBetween = 0;
        // With day 1, today's day of month minus 1 is never negative, so those calls skip the
        // borrow branch and start the count at 1. For example, from 20 February to 10 March the
        // borrow gives 31 + 10 - 20 = 21 days, so the count is 0 + (2 - 1) = 1.
        int dateDiff = endDate.get(Calendar.DAY_OF_MONTH)-startDate.get(Calendar.DAY_OF_MONTH);

        if(dateDiff<0) {
            int borrrow = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (endDate.get(Calendar.DAY_OF_MONTH)+borrrow)-startDate.get(Calendar.DAY_OF_MONTH);
            monthsBetween--;

            if(dateDiff>0) {
                monthsBetween++;
            }
        }
        else {
            monthsBetween++;
        }
        // Month and year differences are added. For example, from 1 February 2020 to 15 June 2024
        // the result is 1 + (5 - 1) + 4 × 12 = 53.
        monthsBetween += endDate.get(Calendar.MONTH)-startDate.get(Calendar.MONTH);
        monthsBetween  += (endDate.get(Calendar.YEAR)-startDate.get(Calendar.YEAR))*12;
        return monthsBetween;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes arr, the year list of the calendar dialog opened last.
        int year = Integer.parseInt(arr[position]);
        if(getCheckCurrentYear==year){

            showcurrentMonth =0;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            datee = format.parse("2010-05-23T09:01:02");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now().minusDays(1);
            dates = LocalDate.now();
        }
        // The month count is recomputed for the year chosen on the spinner.
        minYear = monthsBetweenDates(Integer.parseInt(arr[position]),1,1);
        // Both branches install a fresh adapter with the count for the chosen year, which is not
        // decremented as it is at the first build. The flag only records that the first selection
        // has run.
        if(showcurrentMonth ==0) {
             HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear,calenderPurpose,false);
            calendar_list.setAdapter(HRCalendarListAdapter);
            showcurrentMonth = 1;
        }
        else {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear,calenderPurpose,false);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens the clinic list. Taps update getCliniId and the pending name at once through
     * onClickOfClinic, Save then publishes the name, and Cancel rolls the id back.
     */
    private void selectionOfClinic(View v) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder( getActivity() ,R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        final Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        final Button saveBtn = dialogView.findViewById(R.id.save_btn);
        RecyclerView rvClinicSpeciality = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // The id in force when the picker opened, kept so Cancel can restore it.
        final int previousClinicId = getCliniId;
        // The pending name starts as the current label, so Save without a tap writes the same name
        // back.
        getClinicname = textView_clinicType.getText().toString();
        // The adapter receives the current id so it can reflect the existing choice. Its list is
        // whatever the specialist request has stored so far.
        chooseClinicAdapter = new ChooseClinicAdapterLab(chooseClinicModelList, this,getCliniId,"LabFilter");
        rvClinicSpeciality.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvClinicSpeciality.setItemAnimator(new DefaultItemAnimator());
        rvClinicSpeciality.setAdapter(chooseClinicAdapter);
        // save btn click
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id was already set by onClickOfClinic, so only the name needs saving, both
                // to preferences and to the label.
                myPreferences.setLabClininames(getClinicname);
                textView_clinicType.setText(getClinicname);
                alertDialog.dismiss();
            }
        });

        // cancel btn click
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the pending name and restores the clinic id held when the dialog
                // opened, which is also the one the request sends.
                getClinicname ="";
                getCliniId = previousClinicId;
                listOfDeptId.clear();
                if (previousClinicId != -1) listOfDeptId.add(previousClinicId);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Called by ChooseClinicAdapterLab on each tap. Only the last tap before Save or Cancel
     * counts.
     */
    @Override
    public void onClickOfClinic(String clinicName, int clinicId) {
        getClinicname = clinicName;
        getCliniId = clinicId;
    }
    /**
     * Posts the request when a connection is available. On a non-empty reply it either replaces
     * the clinic list (first call) or records the status message. Every call shown passes true.
     */
    private  void  getDepartmentPhysician(final boolean isfirstClinic, String postApiName, HashMap<String, String> parameter) {
        // When offline, no request is sent and the clinic list keeps its previous contents, which
        // start empty.
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient volleyclient = new VolleyClient(getActivity());
            VolleyClient.VolleyCallback callback = new VolleyClient.VolleyCallback() {
                @Override
                public void getResults(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        // The reply's data array is parsed once and used only by the first-clinic
                        // branch.
                        final JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                        // A successful reply also clears the pending clinic name.
                        if (isfirstClinic) {
                            getClinicname = "";
                                chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                        } else {
                            try {
                                noDoctorMessage = "";
                                // The statusMsg is kept only when present and non-empty. Otherwise
                                // noDoctorMessage stays empty after the reset above.
                                JSONObject json = new JSONObject(response);
                                if (json.has("statusMsg") && !TextUtils.isEmpty(json.getString("statusMsg")))
                                    noDoctorMessage = json.getString("statusMsg");

                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());

                            }
                        }

                        // The progress indicator is closed here only when the reply was non-empty.
                        StaticData.isProgressCancel();
                    }
                }
            };
            VolleyClient.VolleyErrorCallback errorcallback = new VolleyClient.VolleyErrorCallback() {
                @Override
                public void getError(VolleyError error) {
                    // A failed request closes the progress indicator and leaves the clinic list
                    // unchanged.
                    StaticData.isProgressCancel();
                }
            };

            volleyclient.sendPostRequestWithMap(getActivity(), postApiName, parameter, callback, errorcallback);
        } else {
            // The user is told there is no connection. No request or callback follows.
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
}
