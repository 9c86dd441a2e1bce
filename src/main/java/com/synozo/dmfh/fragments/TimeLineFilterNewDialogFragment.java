/*
 * Shows a timeline filter dialog where the user picks a start and end date, one or more
 * departments and doctors, a visit type and a sort order, then hands the result to the host
 * activity through TimeLineNewFilterInterface. onCreate reads any earlier filter from the
 * arguments and starts two POST requests whose responses fill the department and doctor lists.
 * onCreateView binds the views and splits the earlier comma-separated picks into the public static
 * lists. Each date row opens a calendar popup whose day taps go through one shared listener, which
 * stores the day in MyPreferences as dd/MM/yyyy for that popup's save button to read back.
 * Department and doctor picks come back through onClickOfClinic and onClickOfDr, which rebuild
 * comma-joined strings from the static lists; show results checks and sends them, and clear
 * empties them and sends an empty filter.
 */
package com.synozo.dmfh.fragments;

import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseDrAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseMultipleClinicAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDrForFilter;
import com.synozo.dmfh.interfaces.TimeLineNewFilterInterface;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.ui.TimeLineNewActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Serves as the click listener for every row and button, as the year spinner's listener in both
 * calendar popups, and as the ChooseClinic and ChooseClinicDrForFilter callback handed to the
 * department and doctor adapters.
 */
public class TimeLineFilterNewDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ChooseClinic, ChooseClinicDrForFilter {
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";

    String getYear="2021";
    int year;
    int month,dayOfMonth;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    String[] dateSpilt;
    int thisYear,addYear;
    /**
     * Holds the last month count from monthsBetweenDates and is passed to each new
     * HRCalendarListAdapter; both calendar popups and onItemSelected overwrite it.
     */
    int minYear=1;
    ArrayList<String> years;
    /**
     * Year strings shown in the calendar popup's spinner, oldest first; onItemSelected reads the
     * chosen year back from it by position.
     */
    String[] arr;
    /**
     * Header of the calendar popup opened most recently; it is reassigned on each opening, so the
     * shared day listener always writes to the popup on screen.
     */
    TextView textselectAppointmentDate;
    private HRCalendarListAdapter HRCalendarListAdapter;
    private Button clear_btn,show_results_btn;
    private ListView calendarList;
    ListView calendar_list;
    private RelativeLayout from_relative_layout,to_relative_layout,choose_doctors_layout,choose_clinic_layout;
    private TextView textView_clinicType,textView_DrType,textView_from_date,textView_to_date;
    private  ImageView to_date_image,from_date_image,close_dialog_imageView;
    TimeLineNewFilterInterface labworkFilterInterface;
    private  Context context;
    private String date;
    private String fromDate="";
    private String  toDate ="";
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private ChooseMultipleClinicAdapter chooseClinicAdapter;
    /**
     * Both startup requests send locationCode 01 under this key.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    /**
     * Written only in the false branches of the two request handlers, which the calls in onCreate
     * do not take.
     */
    private String noDoctorMessage = "";
    private ChooseDrAdapter chooseDrAdapter;
    /**
     * Current picks as comma-joined strings, such as "3, 7" for two ids; an empty getCliniId means
     * no department, which show results rejects.
     */
    private String getClinicname = "",selectedDoctorName= "", getCliniId= "", selectedDoctorId = "";
    /**
     * Public and static, so these four lists are shared by every instance and reachable from other
     * classes. They keep their contents after the dialog closes until clear empties them or the
     * next argument load replaces them.
     */
    public static List<String> listOfDoctorNames = new ArrayList<>();
    public static ArrayList<Integer> listOfDoctorId = new ArrayList<>();
    public static List<String> listOfNames = new ArrayList<>();
    public static ArrayList<Integer> listOfDeptId = new ArrayList<>();
    /**
     * Earlier filter values copied from the arguments in onCreate; they remain empty strings only
     * when no arguments were attached.
     */
    private String passStartdate = "",passEnddate= "",  passDeptId= "",passDoctorId= "", passDeptName= "",passDoctorName= "";
    private int passSortBy=1;
    private int passAppointmentType=0;
    private int passFilterSortBy = 1;
    /**
     * Of these, passFilterBy and passFilterSortBy are what show results sends. passfromDate and
     * passtoDate start null unless the arguments or a calendar save set them.
     */
    private String passFilterBy = "OP,IP,ER",passfromDate,passtoDate;
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();
    private AppCompatButton btn_all, btn_out_patient, btn_emergency, btn_new, btn_old, btn_inpatient;
    private String fromDay = "";
    /**
     * Created in onCreateView; the calendar popups and the day listener use it to pass the picked
     * date between them.
     */
    MyPreferences myPreferences;
    private final int checkCurrentMonth=0;
    private final String Stryears = "";
    private final String calenderPurpose = "Filter";
    /**
     * 0 makes the next year-spinner callback take its first branch; the From and To clicks set it
     * back to 0.
     */
    private int showcurrentMonth=0;
    LocalDate dates,datesLoc,tomorrow;
    private int getCheckCurrentYear;
    Date datee;
    /**
     * Save button of the calendar popup opened last; the shared day listener restyles whichever
     * button this points to.
     */
    AppCompatButton save_btn;
    /**
     * Public no-argument constructor, which the fragment framework needs in order to recreate the
     * dialog.
     */
    public TimeLineFilterNewDialogFragment() {
    }

    /**
     * title is not used and no arguments are attached, so a dialog made here opens with no earlier
     * filter unless the caller sets arguments afterwards.
     */
    public static TimeLineFilterNewDialogFragment newInstance( String title) {
        TimeLineFilterNewDialogFragment frag = new TimeLineFilterNewDialogFragment();
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a title-less style; setStyle has to run before the dialog is created, which is
        // why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        // The keys must match what the host puts in the bundle; the same values prefill the views
        // in onCreateView.
        if (getArguments() != null) {
            Bundle args = getArguments();
            passStartdate = args.getString("fromDate");
            passEnddate = args.getString("toDate");
            passDeptId = args.getString("dept_id");
            passDoctorId = args.getString("doctor_id");
            passDeptName = args.getString("clinicname");
            passDoctorName = args.getString("docNames");
            passfromDate = passStartdate;
            passtoDate = passEnddate;
        }

        // Both requests start as soon as the fragment is created, so a picker opened before its
        // response arrives shows an empty list.
        HashMap<String, String> params = new HashMap<>();
        params.put(LOCATION_CODE_KYE, locationCode);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", params);

        HashMap<String, String> params1 = new HashMap<>();
        params1.put(LOCATION_CODE_KYE, locationCode);
        params1.put("DepartmentId", null);
        params1.put("Gender", "MALE");
        params1.put("Age", "40");
        getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", params1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only a TimeLineNewActivity host is accepted; any other host leaves the field null,
            // and show results and clear call it with no null check, so the dialog has to be shown
            // from that activity.
            labworkFilterInterface = (TimeLineNewActivity) context;
        } catch (ClassCastException e) {

            Log.d("trace",""+e.getStackTrace());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets back press and outside taps close the dialog without calling the host.
        setCancelable(true);
        // Inflated without a parent; DialogFragment puts the returned view into its dialog.
        View view = inflater.inflate(R.layout.filter_timelinenew_dialogfragment, null, false);
        // Built here, so the preference object exists before any calendar popup can be opened from
        // this view.
        myPreferences=new MyPreferences(getActivity());
        to_date_image = view.findViewById(R.id.to_date_image);
        from_date_image = view.findViewById(R.id.from_date_image);
        close_dialog_imageView = view.findViewById(R.id.close_dialog_imageView);
        choose_clinic_layout = view.findViewById(R.id.choose_clinic_layout);
        choose_doctors_layout = view.findViewById(R.id.choose_doctors_layout);
        textView_DrType = view.findViewById(R.id.textView_DrType);
        textView_clinicType = view.findViewById(R.id.textView_clinicType);
        textView_to_date = view.findViewById(R.id.textView_to_date);
        textView_from_date = view.findViewById(R.id.textView_from_date);
        from_relative_layout = view.findViewById(R.id.from_relative_layout);
        to_relative_layout = view.findViewById(R.id.to_relative_layout);
        clear_btn = view.findViewById(R.id.clear_btn);
        show_results_btn = view.findViewById(R.id.show_results_btn);
        // Every row and button goes to onClick, which switches on the view id.
        from_relative_layout.setOnClickListener(this);
        to_relative_layout.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        choose_doctors_layout.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        show_results_btn.setOnClickListener(this);


        btn_all = view.findViewById(R.id.btn_all);
        btn_out_patient = view.findViewById(R.id.btn_out_patient);
        btn_inpatient = view.findViewById(R.id.btn_inpatient);
        btn_emergency = view.findViewById(R.id.btn_emergency);
        btn_new = view.findViewById(R.id.btn_new);
        btn_old = view.findViewById(R.id.btn_old);

        btn_all.setOnClickListener(this);
        btn_out_patient.setOnClickListener(this);
        btn_inpatient.setOnClickListener(this);
        btn_emergency.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        btn_old.setOnClickListener(this);

        // Rebuilds the selection state from the earlier filter, so reopening the dialog shows and
        // keeps the earlier picks.
        if (getArguments() != null) {
            textView_from_date.setText(passStartdate);
            textView_to_date.setText(passEnddate);
            textView_DrType.setText(passDoctorName);
            textView_clinicType.setText(passDeptName);
            getCliniId = passDeptId;
            selectedDoctorId = passDoctorId;
            getClinicname = passDeptName;
            selectedDoctorName = passDoctorName;
            String string = getClinicname;
            // Spaces are removed before splitting, so "Cardiology, ENT" gives [Cardiology, ENT];
            // this also takes the ", " separators that onClickOfClinic and onClickOfDr produce.
            String[] parts = string.replace(" ", "").split(",");
            listOfNames = new ArrayList<>(Arrays.asList(parts));
            String string1 = selectedDoctorName;
            String[] parts1 = string1.replace(" ", "").split(",");
            listOfDoctorNames = new ArrayList<>(Arrays.asList(parts1));
            // Each part goes through Integer.parseInt, so doctor_id and dept_id have to be
            // comma-separated integers whenever arguments are given.
            String[] items1 = selectedDoctorId.replace(" ", "").split(",");
            ArrayList<Integer> ints1 = new ArrayList<>();
            for (int i = 0; i < items1.length; i++) {
                int s = Integer.parseInt(items1[i]);
                ints1.add(s);
            }
            // The id lists are cleared and refilled in place, keeping the same list objects, while
            // the name lists above are replaced with new ones.
            listOfDoctorId.clear();
            listOfDoctorId.addAll(ints1);
            String[] items = getCliniId.replace(" ", "").split(",");
            ArrayList<Integer> ints = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                int s = Integer.parseInt(items[i]);
                ints.add(s);
            }
            listOfDeptId.clear();
            listOfDeptId.addAll(ints);
        }

        return view;
    }



    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_relative_layout:
                // Reset so that the new popup's first year callback takes the first branch in
                // onItemSelected.
                showcurrentMonth=0;
                selectionDate(v, "From");
                break;
            case R.id.to_relative_layout:
                showcurrentMonth=0;
                // Opens the end-date popup; the start-date row above uses selectionDate instead.
                selectionDateNew(v, "To");
                break;
            case R.id.choose_clinic_layout:
                selectionOfClinic(v);
                break;
            case R.id.choose_doctors_layout:
                selectionOfClinic1(v);
                break;
            // passFilterSortBy is sent with the filter as 1 from btn_new or 2 from btn_old;
            // passSortBy is kept in step but is not passed to the host. The chosen button is
            // filled and the other outlined.
            case R.id.btn_new:
                passSortBy = 1;
                passFilterSortBy = 1;
                btn_new.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_new.setTextColor(getResources().getColor(R.color.white));
                btn_old.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_old.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_old:
                passSortBy = 2;
                passFilterSortBy = 2;
                btn_old.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_old.setTextColor(getResources().getColor(R.color.white));
                btn_new.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_new.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            // The four visit-type buttons act as a single choice: each sets passFilterBy to one
            // code, or to all three for btn_all, and outlines the other three. passAppointmentType
            // (0 to 3) changes alongside, but only passFilterBy is sent.
            case R.id.btn_all:
                passAppointmentType = 0;
                passFilterBy = "OP,ER,IP";
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_all.setTextColor(getResources().getColor(R.color.white));
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_inpatient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_emergency.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_inpatient:
                passAppointmentType = 2;
                passFilterBy = "IP";
                btn_inpatient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_inpatient.setTextColor(getResources().getColor(R.color.white));
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_emergency.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_out_patient:
                passAppointmentType = 1;
                passFilterBy = "OP";
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.white));
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_inpatient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_emergency.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_emergency:
                passAppointmentType = 3;
                passFilterBy = "ER";
                btn_emergency.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_emergency.setTextColor(getResources().getColor(R.color.white));
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_inpatient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.close_dialog_imageView:
                // Closes without calling the host.
                getDialog().dismiss();
                break;
            case R.id.show_results_btn:
                // These checks read the displayed text; the dates sent are passfromDate and
                // passtoDate, from the arguments or the calendar save buttons. A department is
                // required; the doctor may be empty.
                if (TextUtils.isEmpty(textView_from_date.getText().toString()))
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_fromdate), Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(textView_to_date.getText().toString()))
                    Toast.makeText(getActivity(),getResources().getString(R.string.validation_todate), Toast.LENGTH_SHORT).show();
                else if (getCliniId.equals("")) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.validation_dept), Toast.LENGTH_SHORT).show();
                } else {
                    // Department and doctor ids go as comma-joined strings. The department name
                    // comes from the text view and the doctor name from the field, and the final
                    // true marks an applied filter, as against clear's false.
                    labworkFilterInterface.onTimeLineNewWorkFilter(passfromDate,passtoDate, "" + getCliniId,textView_clinicType.getText().toString(), "" + selectedDoctorId,selectedDoctorName, passFilterBy, passFilterSortBy,true);
                    getDialog().dismiss();
                }
                break;
            case R.id.clear_btn:
                // Emptying the static lists keeps the next instance from inheriting these picks;
                // the host then receives empty strings, sort order 1 and false.
                listOfDeptId.clear();
                listOfNames.clear();
                listOfDoctorId.clear();
                listOfDoctorNames.clear();
                labworkFilterInterface.onTimeLineNewWorkFilter("","", "","", "","", "", 1,false);
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Opens the calendar popup for the end date. It matches selectionDate except that saving
     * writes textView_to_date and passtoDate; strType is not read.
     */
    private void selectionDateNew(View v, String strType) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        // The spinner offers the current year and the ten before it, eleven entries in all, for
        // example 2014 to 2024.
        years = new ArrayList<String>();
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear-10;
        for (int y = addYear; y <= thisYear; y++) {
            years.add(Integer.toString(y));
        }
        arr = new String[years.size()];
        int i = 0;
        for (String year : years) {
            arr[i] = year;
            i++;
        }
        System.out.println("Elements of int array...");
        for (String element : arr) {
            System.out.println(element);
        }
        ArrayAdapter ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(ad);
        // Starts on the current year, the last entry. Android spinners report the initial
        // selection to onItemSelected once laid out, which then rebuilds the calendar adapter for
        // that year.
        spin.setSelection(years.size()-1);
        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        // The arrow image opens the same drop-down as a tap on the spinner.
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin.performClick();
            }
        });
        calendar_list = dialogView.findViewById(R.id.calendar_list);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
             datesLoc=LocalDate.parse("2022-01-08");
             tomorrow = date.plusMonths(1);
        }

        // With a start of 1 February of this year, monthsBetweenDates returns the current 0-based
        // month: on 15 May 2024 it returns 4, minYear becomes 3 and the adapter receives 2.
        minYear=monthsBetweenDates(thisYear,1,1);
        minYear=minYear-1;
        // The adapter sends day taps to the shared listener field and also receives
        // HRDateUtil.getTodaysDate() and the Filter purpose string.
        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener, HRDateUtil.getTodaysDate(),null,minYear-1,"Filter",false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        alertDialog.setView(dialogView);
        final AlertDialog alert = alertDialog.create();
        // These fields are reassigned before the popup shows, so the shared listener updates the
        // popup the user is looking at.
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
       save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        // Seeds the preference with today as dd/MM/yyyy, for example 2024-05-15 becomes
        // 15/05/2024, so saving without tapping a day keeps today.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String dateFormatedString = dateFormat.format(new Date());
        String myFormat1 = "yy-MM-dd";
        SimpleDateFormat dateFormatSendtoServer = new SimpleDateFormat(myFormat1, Locale.ENGLISH);
        String getCurrentDateForServer = dateFormatSendtoServer.format(new Date());
         dateSpilt=dateFormatedString.split("-");
         myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);

        // The header uses the English month name, so 2024-05-15 shows as "15 May 2024"; just one
        // branch matches because the formatted month is always two digits from 01 to 12.
        if (dateSpilt[1].equals("01")){
            textselectAppointmentDate.setText(dateSpilt[2]+" January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")){
            textselectAppointmentDate.setText(dateSpilt[2]+" February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")){
            textselectAppointmentDate.setText(dateSpilt[2]+" March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")){
            textselectAppointmentDate.setText(dateSpilt[2]+" April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")){
            textselectAppointmentDate.setText(dateSpilt[2]+" May "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")){
            textselectAppointmentDate.setText(dateSpilt[2]+" June "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")){
            textselectAppointmentDate.setText(dateSpilt[2]+" July "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")){
            textselectAppointmentDate.setText(dateSpilt[2]+" August "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")){
            textselectAppointmentDate.setText(dateSpilt[2]+" September "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")){
            textselectAppointmentDate.setText(dateSpilt[2]+" October "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")){
            textselectAppointmentDate.setText(dateSpilt[2]+" November "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")){
            textselectAppointmentDate.setText(dateSpilt[2]+" December "+dateSpilt[0]);
        }
        // Save is usable before any tap, in line with the seeded date above.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            fromDay = "Sunday";
        }
        if (dayOfWeek == Calendar.MONDAY) {
            fromDay = "Monday";
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            fromDay = "Tuesday";
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            fromDay = "Wednesday";
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            fromDay = "Thursday";
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            fromDay = "Friday";
        }
        if (dayOfWeek == Calendar.SATURDAY) {
            fromDay = "Saturday";
        }
        if (Integer.parseInt(dateSpilt[1])>=10){
        String dayssss = dateSpilt[2];
        String month=dateSpilt[1];
        String yearss=dateSpilt[0];
        }
        else{
        String dayssss = dateSpilt[2];
        String year=dateSpilt[1];
        String yearss=dateSpilt[0];
        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Save copies the stored dd/MM/yyyy text into the To field and then derives
                // passtoDate from that same text, so the shown date and the sent date agree.
                textView_to_date.setText(myPreferences.gettextDate());
               String firstIndexdateFormat = "dd/MM/yyyy";
                String AfterindexdateFormat = "dd MM yy";
                // The helper is asked to turn dd/MM/yyyy into dd MM yy, and the three
                // space-separated parts are then joined with hyphens, so a result of 15 05 24
                // gives 15-05-24; reading index 2 needs at least three parts.
                String date = StaticData.MultiLanDateFormatChange(textView_to_date.getText().toString(), firstIndexdateFormat, AfterindexdateFormat);
                String[] startDate_sort1 = date.split(" ");
                String day = startDate_sort1[0];
                String month = startDate_sort1[1];
                String year = startDate_sort1[2];
                passtoDate = day + "-" + month+ "-" + year;
                alert.dismiss();

            }
        });
        // Cancel leaves the To field and passtoDate unchanged; a tapped day stays in the textDate
        // preference until the next popup seeds it again.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();

    }
    /**
     * Opens the calendar popup for the start date; saving writes textView_from_date and
     * passfromDate. Its spinner, adapter, header and seeded preference are built the same way as
     * in selectionDateNew.
     */
    private void selectionDate(View v, String strType) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        years = new ArrayList<String>();
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear-10;
        for (int y = addYear; y <= thisYear; y++) {
            years.add(Integer.toString(y));
        }
        arr = new String[years.size()];
        int i = 0;
        for (String year : years) {
            arr[i] = year;
            i++;
        }
        System.out.println("Elements of int array...");
        for (String element : arr) {
            System.out.println(element);
        }
        ArrayAdapter ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(ad);
        spin.setSelection(years.size()-1);
        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin.performClick();
            }
        });
        calendar_list = dialogView.findViewById(R.id.calendar_list);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
             datesLoc=LocalDate.parse("2022-01-08");
             tomorrow = date.plusMonths(1);
        }

        // Same month count as in selectionDateNew; the adapter again gets two less than
        // monthsBetweenDates returns.
        minYear=monthsBetweenDates(thisYear,1,1);
        minYear=minYear-1;
        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener, HRDateUtil.getTodaysDate(),null,minYear-1,"Filter",false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        alertDialog.setView(dialogView);
        final AlertDialog alert = alertDialog.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
       save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String dateFormatedString = dateFormat.format(new Date());
        String myFormat1 = "yy-MM-dd";
        SimpleDateFormat dateFormatSendtoServer = new SimpleDateFormat(myFormat1, Locale.ENGLISH);
        String getCurrentDateForServer = dateFormatSendtoServer.format(new Date());
         dateSpilt=dateFormatedString.split("-");
         // Seeding runs each time a popup opens, so a day tapped earlier in the other popup does
         // not carry over.
         myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);

        if (dateSpilt[1].equals("01")){
            textselectAppointmentDate.setText(dateSpilt[2]+" January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")){
            textselectAppointmentDate.setText(dateSpilt[2]+" February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")){
            textselectAppointmentDate.setText(dateSpilt[2]+" March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")){
            textselectAppointmentDate.setText(dateSpilt[2]+" April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")){
            textselectAppointmentDate.setText(dateSpilt[2]+" May "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")){
            textselectAppointmentDate.setText(dateSpilt[2]+" June "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")){
            textselectAppointmentDate.setText(dateSpilt[2]+" July "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")){
            textselectAppointmentDate.setText(dateSpilt[2]+" August "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")){
            textselectAppointmentDate.setText(dateSpilt[2]+" September "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")){
            textselectAppointmentDate.setText(dateSpilt[2]+" October "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")){
            textselectAppointmentDate.setText(dateSpilt[2]+" November "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")){
            textselectAppointmentDate.setText(dateSpilt[2]+" December "+dateSpilt[0]);
        }
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            fromDay = "Sunday";
        }
        if (dayOfWeek == Calendar.MONDAY) {
            fromDay = "Monday";
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            fromDay = "Tuesday";
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            fromDay = "Wednesday";
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            fromDay = "Thursday";
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            fromDay = "Friday";
        }
        if (dayOfWeek == Calendar.SATURDAY) {
            fromDay = "Saturday";
        }
        if (Integer.parseInt(dateSpilt[1])>=10){
        String dayssss = dateSpilt[2];
        String month=dateSpilt[1];
        String yearss=dateSpilt[0];
        }
        else{
        String dayssss = dateSpilt[2];
        String year=dateSpilt[1];
        String yearss=dateSpilt[0];
        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Reads the value the day listener wrote last, or today's date seeded when this
                // popup opened.
                textView_from_date.setText(myPreferences.gettextDate());
                String firstIndexdateFormat = "dd/MM/yyyy";
                String AfterindexdateFormat = "dd MM yy";
                String date = StaticData.MultiLanDateFormatChange(textView_from_date.getText().toString(), firstIndexdateFormat, AfterindexdateFormat);
                String[] startDate_sort1 = date.split(" ");
                String day = startDate_sort1[0];
                String month = startDate_sort1[1];
                String year = startDate_sort1[2];
                // Same hyphen-joined day, month, two-digit-year shape as passtoDate; show results
                // sends it as the start date.
                passfromDate = day + "-" + month+ "-" + year;
                alert.dismiss();

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();

    }
    /**
     * Shared day-tap handler for every HRCalendarListAdapter built here; it works on whichever
     * popup last assigned save_btn and textselectAppointmentDate.
     */
    private  final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast to a Joda LocalDate, whose toString gives yyyy-MM-dd, such as
            // 2024-05-15, so the split yields year, month and day in that order.
            LocalDate dateinfo = (LocalDate) v.getTag();
            date = dateinfo.toString();
            String[] splitDate = date.split("-");
                        Calendar c = Calendar.getInstance();
                        fromDate = date;
                        // Also stores the tapped day and the day 90 days after it as from and to
                        // dates in MyPreferences; the save buttons here read only textDate.
                        toDate = StaticData.addDays(c, date, 90);
                        myPreferences.setFromDate(date);
                        myPreferences.setToDate(toDate);
                        // Marks the open popup's save button green once a day is chosen.
                        save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
                        save_btn.setClickable(true);
            // This is the value the open popup's save button later copies into its date field, for
            // example 15/05/2024.
            myPreferences.settextDate(splitDate[2] + "/" + splitDate[1] + "/" + splitDate[0]);
            if (splitDate[1].equals("01")){
                textselectAppointmentDate.setText(splitDate[2]+" January "+splitDate[0]);
            }

            if (splitDate[1].equals("02")){
                textselectAppointmentDate.setText(splitDate[2]+" February "+splitDate[0]);
            }
            if (splitDate[1].equals("03")){
                textselectAppointmentDate.setText(splitDate[2]+" March "+splitDate[0]);
            }
            if (splitDate[1].equals("04")){
                textselectAppointmentDate.setText(splitDate[2]+" April "+splitDate[0]);
            }
            if (splitDate[1].equals("05")){
                textselectAppointmentDate.setText(splitDate[2]+" May "+splitDate[0]);
            }
            if (splitDate[1].equals("06")){
                textselectAppointmentDate.setText(splitDate[2]+" June "+splitDate[0]);
            }
            if (splitDate[1].equals("07")){
                textselectAppointmentDate.setText(splitDate[2]+" July "+splitDate[0]);
            }
            if (splitDate[1].equals("08")){
                textselectAppointmentDate.setText(splitDate[2]+" August "+splitDate[0]);
            }
            if (splitDate[1].equals("09")){
                textselectAppointmentDate.setText(splitDate[2]+" September "+splitDate[0]);
            }
            if (splitDate[1].equals("10")){
                textselectAppointmentDate.setText(splitDate[2]+" October "+splitDate[0]);
            }
            if (splitDate[1].equals("11")){
                textselectAppointmentDate.setText(splitDate[2]+" November "+splitDate[0]);
            }
            if (splitDate[1].equals("12")){
                textselectAppointmentDate.setText(splitDate[2]+" December "+splitDate[0]);
            }

                // Asks the adapter to show the tapped day as selected, with null as the second
                // argument.
                HRCalendarListAdapter.updateSelection(dateinfo, null);

        }
    };

    /**
     * Counts months from the given start date up to now. Every call here passes day 1, so today's
     * day of month is never below the start day, the else branch sets 1, and the result is 1 plus
     * the month difference plus twelve per year of difference.
     */
    private int monthsBetweenDates(int todayyear,int todaymonth,int todayday) {
        Calendar calStart = Calendar.getInstance();
        calStart.set(todayyear, todaymonth, todayday);  // Note that Month value is 0-based. e.g., 0 for January.
        Calendar calEnd = Calendar.getInstance();
        int countedMonths;
        // Compares only the day-of-month fields of start and now.
        int dateDiff = calEnd.get(Calendar.DATE) - calStart.get(Calendar.DATE);
        if (dateDiff < 0) {
            int daysInMonth = calEnd.getActualMaximum(Calendar.DATE);
            // For a start day of 20 on the 15th of a 31-day month, 15 + 31 - 20 = 26 is positive,
            // which gives 0.
            countedMonths = calEnd.get(Calendar.DATE) + daysInMonth - calStart.get(Calendar.DATE) > 0 ? 0 : -1;
        } else {
            countedMonths = 1;
        }
        // For example, a start year of 2023 on 10 January 2024 gives 1 + (0 - 1) + 12 * 1 = 12.
        return countedMonths + (calEnd.get(Calendar.MONTH) - calStart.get(Calendar.MONTH)) + 12 * (calEnd.get(Calendar.YEAR) - calStart.get(Calendar.YEAR));
    }

    /**
     * Opens the doctor picker. Picks reach this fragment through onClickOfDr while it is open, and
     * save only copies selectedDoctorName into the doctor field.
     */
    private void selectionOfClinic1(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);

        alertDialog.setView(dialogView);
        final AlertDialog alert = alertDialog.create();
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);


        // A new adapter is built from the list as it is now, with the current comma-joined names
        // and ids and this fragment as its callback; it replaces any adapter made in getDoctors.
        chooseDrAdapter = new ChooseDrAdapter(specialistDoctorModelList,this, selectedDoctorName,selectedDoctorId,"LabFilter");
        clinicSpecil_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseDrAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                textView_DrType.setText(selectedDoctorName);
                alert.dismiss();

            }
        });
        // Cancel only closes the picker; selectedDoctorName, selectedDoctorId and the static lists
        // keep any changes already made.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Department picker built on the same layout as the doctor picker; save copies getClinicname
     * into the department field.
     */
    private void selectionOfClinic(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);

        alertDialog.setView(dialogView);
        final AlertDialog alert = alertDialog.create();
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);


        // Receives the comma-joined ids in getCliniId and this fragment as its ChooseClinic
        // callback.
        chooseClinicAdapter = new ChooseMultipleClinicAdapter(chooseClinicModelList, this, getCliniId,"LabFilter");
        clinicSpecil_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseClinicAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                textView_clinicType.setText(getClinicname);
                alert.dismiss();

            }
        });
        // As in the doctor picker, cancel does not restore getClinicname, getCliniId or the static
        // lists.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();

    }
    @Override
    public void onClickOfClinic(String clinicName, int clinicId) {
        if (listOfNames.size() > 0) {
            getClinicname = listOfNames.toString().replaceAll("\\[|\\]", "");
        } else {
            getClinicname = "";
        }
        if (listOfDeptId.size() > 0) {
            getCliniId = listOfDeptId.toString().replaceAll("\\[|\\]", "");
        } else {
            getCliniId = "";
        }
    }
    @Override
    public void onClickOfDr(String DrName, int DrId) {
        if (listOfDoctorNames.size() > 0) {
            selectedDoctorName = listOfDoctorNames.toString().replaceAll("\\[|\\]", "");

        } else {
            selectedDoctorName = "";
        }
        if (listOfDoctorId.size() > 0) {
            selectedDoctorId = listOfDoctorId.toString().replaceAll("\\[|\\]", "");
        } else {
            selectedDoctorId = "";
        }
    }

    /**
     * When online, POSTs the params and fills specialistDoctorModelList from the response; when
     * offline it only shows a toast. The success and error handlers both cancel the progress
     * indicator.
     */
    private void getDoctors(boolean status, String url, HashMap<String, String> params) {
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithMap(getActivity(), url, params, obj -> {
                // The list is still empty on the first response, so the progress indicator is
                // cancelled before parsing.
                if (specialistDoctorModelList.size() == 0) {
                    StaticData.isProgressCancel();
                }
                // An empty body skips parsing and leaves the list as it was.
                if (!TextUtils.isEmpty(obj)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(obj);
                    // onCreate passes true, so the list branch runs; false would instead copy a
                    // non-empty statusMsg into noDoctorMessage.
                    if (status) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        if (specialistDoctorModelList.size() > 0) {
                            // Built only for a non-empty list; selectionOfClinic1 replaces it when
                            // the doctor picker opens.
                            chooseDrAdapter = new ChooseDrAdapter(specialistDoctorModelList, this, selectedDoctorName, selectedDoctorId,"LabFilter");
                        }
                        if (specialistDoctorModelList.size() == 0) {
                            StaticData.isProgressCancel();
                        }
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(obj);
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");
                            }
                        } catch (Exception ee) {
                            Log.e("Exception", ee.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, volleyError -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Same request pattern for the department list, stored in chooseClinicModelList for
     * selectionOfClinic; an empty body leaves the list unchanged.
     */
    private void getDepartmentPhysician(boolean status, String url, HashMap<String, String> params) {
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithMap(getActivity(), url, params, obj -> {
                if (!TextUtils.isEmpty(obj)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(obj);
                    if (status) {
                        // selectionOfClinic reads this field when it opens, so a picker opened
                        // before the response arrives gets the earlier, empty list.
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(obj);
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");
                            }
                        } catch (Exception ee) {
                            Log.e("Exception", ee.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, volleyError -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // arr holds year strings, so the position maps straight to a year such as 2022.
        int getDate= Integer.parseInt(arr[position]);
        if (getCheckCurrentYear==getDate){
        showcurrentMonth=0;
        }

        Boolean todayss=false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            datee = format.parse("2010-05-23T09:01:02");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
            dates=LocalDate.now();
        }
        // Unlike the popup setup, no 1 is subtracted here. Picking 2022 on 15 May 2024 gives 1
        // + 3 + 24 = 28.
        minYear=monthsBetweenDates(Integer.parseInt(arr[position]),1,1);
        // Both branches install the same new adapter with this year's month count and todayss
        // false; only the first also sets showcurrentMonth to 1.
        if (showcurrentMonth==0) {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear,"Filter",todayss);
            calendar_list.setAdapter(HRCalendarListAdapter);
            showcurrentMonth=1;
        }
        else{
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear, "Filter",todayss);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }
    }

    /**
     * Required by OnItemSelectedListener; nothing changes when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
