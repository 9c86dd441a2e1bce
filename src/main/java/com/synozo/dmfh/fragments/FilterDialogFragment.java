/*
 * Shows a full-screen filter dialog where the user picks a from-date, a to-date, a department, a
 * doctor, an appointment type and a sort order, then hands the choices to the target fragment
 * through GetFilterParamInterface. When it opens, it loads the department list by POST, plus
 * either the doctors of a passed-in department or all doctors by GET, and keeps each result in a
 * list field. Each picker opens a nested AlertDialog whose row taps only update pending fields:
 * save commits them to the on-screen TextViews, and cancel restores the values captured when the
 * picker opened. The two date pickers share the year spinner handler, the calendar list field and
 * the save button field, so whichever picker opened last owns them. Show results checks that all
 * four selections are filled before calling the interface, and clear sends empty values.
 */
package com.synozo.dmfh.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptFilterAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseDoctorInterface;
import com.synozo.dmfh.interfaces.GetFilterParamInterface;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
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
 * Besides click handling, it receives row taps from the clinic and doctor adapters through
 * ChooseClinic and ChooseDoctorInterface, and year changes from both date pickers' spinners
 * through OnItemSelectedListener.
 */
public class FilterDialogFragment extends DialogFragment implements View.OnClickListener,
        ChooseClinic, ChooseDoctorInterface, AdapterView.OnItemSelectedListener {

    private ImageView to_date_image, close_dialog_imageView, from_date_image;
    private RelativeLayout choose_clinic_layout, doctor_layout;
    private TextView textView_doctor, textView_clinicType, textView_to_date, textView_from_date;
    private Button btn_all, btn_out_patient, btn_virtual, btn_new, btn_old, clear_btn, show_results_btn;
    private ChooseClinicAdapter chooseClinicAdapter;
    /**
     * Both adapters are rebuilt each time their picker opens; the doctor adapter is kept in a
     * field so that filter() can push the search results into it.
     */
    private SpecialistDeptFilterAdapter specialistDeptAdapter;

    MyPreferences myPreferences;

    /**
     * Receives the final filter values, or the cleared values; it is looked up in onAttach and
     * used without a null check in the clear and show-results clicks.
     */
    GetFilterParamInterface getFilterParamInterface;

    private String convertedDate;
    /**
     * Hold the committed dates rebuilt as "dd-MM-yy" by each date picker's save button; the
     * visible TextViews keep the "dd/MM/yyyy" form.
     */
    private String passfromDate, passtoDate;
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private final String calenderPurpose = "Filter";
    int addYear;
    /**
     * Copy of years as an array, backing the spinner adapter; onItemSelected reads the chosen year
     * from it by position, so both must be rebuilt together.
     */
    String[] arr;
    ArrayList<String> years;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    private ListView calendarList;
    private Context context;
    /**
     * Points at the calendar list of the most recently opened date picker, which is the one
     * onItemSelected re-adapts.
     */
    ListView calendar_list;

    private int getCheckCurrentYear;
    String[] dateSpilt;
    LocalDate datesLoc;

    LocalDate dates;

    /**
     * Both fields are reassigned each time a date picker opens, so the shared day-tap listener
     * always updates the picker that is currently showing.
     */
    AppCompatButton save_btn;
    TextView textselectAppointmentDate;

    /**
     * Holds the month count from monthsBetweenDates that each HRCalendarListAdapter is built with.
     */
    int  month, dayOfMonth, year, minYear = 1;
    private final String fromDate = "";
    /**
     * Set by the day-tap listener: date is the picked day as "yyyy-MM-dd", and toDate is what
     * StaticData.addDays returns for it with 90.
     */
    private String toDate = "", date;
    /**
     * Replaced whenever a picker opens or a year is chosen; the day-tap listener calls
     * updateSelection on whichever instance is current.
     */
    private HRCalendarListAdapter HRCalendarListAdapter;
    /**
     * Both lists are replaced wholesale by the network responses rather than filled in place, so
     * adapters built before a response keep the older list.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();
    /**
     * Filled from a response's statusMsg only when a loader runs with isTrue false.
     */
    private String noDoctorMessage = "", getClinicname = "", selectedDoctorName = "";
    /**
     * -1 means nothing chosen yet; show results refuses to proceed while either id is -1.
     */
    private int getCliniId = -1;
    private int selectedDoctorId = -1;

    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";

    /**
     * Seeded from the arguments in onCreate; passSortBy and passAppointmentType then follow the
     * highlighted buttons and are sent as-is on show results.
     */
    private String passStartdate = "", passEnddate = "", passDeptId = "", passDoctorId = "",
            passDeptName = "", passDoctorName = "";
    /**
     * Sort 1 is newest first and 2 is oldest first; these defaults apply only when no arguments
     * are set.
     */
    private int passSortBy = 1, passAppointmentType = 0;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public FilterDialogFragment() {
    }

    /**
     * Returns a fragment with no arguments, so onCreateView takes the load-all-doctors path unless
     * a caller sets arguments before showing it.
     */
    public static FilterDialogFragment newInstance(String desc) {
        return new FilterDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects the dialog if it is called before the dialog is created, which is
        // why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Missing string keys come back as null, and the TextViews in onCreateView then show
            // empty text.
            passStartdate = bundle.getString("fromDate");
            passEnddate = bundle.getString("toDate");
            passDeptId = bundle.getString("dept_id");
            passDoctorId = bundle.getString("doctor_id");
            passDeptName = bundle.getString("clinicname");
            passDoctorName = bundle.getString("doctorname");
            // A missing "sort" or "type" key reads as 0: type 0 selects All, but sort 0 matches
            // neither sort button, so neither is highlighted and 0 is sent on show results.
            passSortBy = bundle.getInt("sort");
            passAppointmentType = bundle.getInt("type");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The caller must set a target fragment that implements GetFilterParamInterface; if
            // the cast fails, the exception is only logged and the field stays null.
            getFilterParamInterface = (GetFilterParamInterface) getTargetFragment();
        }catch (ClassCastException e){
            Log.d("trace",""+e.getStackTrace());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        // Inflated with no parent; the DialogFragment attaches the view to its own dialog window.
        View v = inflater.inflate(R.layout.filter_dialog_fragment, null, false);
        myPreferences = new MyPreferences(getActivity());
        to_date_image = v.findViewById(R.id.to_date_image);
        from_date_image = v.findViewById(R.id.from_date_image);
        close_dialog_imageView = v.findViewById(R.id.close_dialog_imageView);
        doctor_layout = v.findViewById(R.id.doctor_layout);
        choose_clinic_layout = v.findViewById(R.id.choose_clinic_layout);
        textView_doctor = v.findViewById(R.id.textView_doctor);
        textView_clinicType = v.findViewById(R.id.textView_clinicType);
        textView_to_date = v.findViewById(R.id.textView_to_date);
        textView_from_date = v.findViewById(R.id.textView_from_date);
        
        btn_all = v.findViewById(R.id.btn_all);
        btn_out_patient = v.findViewById(R.id.btn_out_patient);
        btn_virtual = v.findViewById(R.id.btn_virtual);
        btn_new = v.findViewById(R.id.btn_new);
        btn_old = v.findViewById(R.id.btn_old);
        clear_btn = v.findViewById(R.id.clear_btn);
        show_results_btn = v.findViewById(R.id.show_results_btn);

        // Listeners must be attached before the performClick calls below, or those clicks would do
        // nothing and the passed type and sort would not be highlighted.
        from_date_image.setOnClickListener(this);
        to_date_image.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        doctor_layout.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_out_patient.setOnClickListener(this);
        btn_virtual.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        btn_old.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        show_results_btn.setOnClickListener(this);

        if (getArguments() != null) {
            textView_from_date.setText(passStartdate);
            textView_to_date.setText(passEnddate);
            textView_clinicType.setText(passDeptName);
            textView_doctor.setText(passDoctorName);
            getClinicname = passDeptName;
            selectedDoctorName = passDoctorName;
            // Clicking the matching button both highlights it and stores the same value back into
            // passAppointmentType or passSortBy.
            if (passAppointmentType == 0) btn_all.performClick();
            else if (passAppointmentType == 1) btn_out_patient.performClick();
            else if (passAppointmentType == 2) btn_virtual.performClick();
            if (passSortBy == 1) btn_new.performClick();
            else if (passSortBy == 2) btn_old.performClick();

            // With arguments present, dept_id and doctor_id must be numeric strings, because
            // parseInt throws on null or non-numeric text and the view would fail to build.
            getCliniId = Integer.parseInt(passDeptId);
            selectedDoctorId = Integer.parseInt(passDoctorId);

            String url = "/api/Slot/Mob_GetAllDoctorList?departmentid="+getCliniId;
            // With arguments present, only the doctors of the passed department load, and the
            // full list below is skipped.
            getDoctors(true, url);
        }

        // The department request always carries location code "01".
        HashMap<String, String> params = new HashMap<>();
        params.put("locationCode", "01");

        String url = "/api/Slot/Mob_GetAllSpecialists";
        // Departments load whether or not arguments were passed; this and the doctor request each
        // show their own blocking progress dialog.
        getDepartmentPhysician(true, url, params);

        String url2 = "/api/Slot/Mob_GetAllDoctorList";
        if (getArguments() == null) {
            getAllDoctors(true, url2);
        }

        return v;
    }


    @Override
    public void onClick(View v) {
        // Routes every view registered in onCreateView; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.to_date_image:
                // Reset so that, in the picker about to open, the first year selection takes the
                // first-build branch in onItemSelected.
                showcurrentMonth=0;
                selectionDateNew(v,"To");
                break;
            case R.id.from_date_image:
                showcurrentMonth=0;
                selectionDate(v,"From");
                break;
            case R.id.close_dialog_imageView:
                getDialog().dismiss();
                break;
            case R.id.clear_btn:
                // Clearing reports empty strings, -1 for both sort and type, and false as the last
                // flag, then closes without any validation.
                getFilterParamInterface.onClikFilter("","","","",
                        "","",-1,-1, false);
                getDialog().dismiss();
                break;
            case R.id.show_results_btn:
                // Checks run in order from date, to date, department, doctor; the first missing
                // one shows its toast, and the dialog stays open for correction.
                if (TextUtils.isEmpty(textView_from_date.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_fromdate), Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(textView_to_date.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_todate), Toast.LENGTH_SHORT).show();
                } else if (getCliniId == -1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_dept), Toast.LENGTH_SHORT).show();
                } else if (selectedDoctorId == -1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_doctor), Toast.LENGTH_SHORT).show();
                } else {
                    // The names are read from the TextViews, so they are the last values committed
                    // by the pickers' save buttons, while the ids come from the fields.
                    getFilterParamInterface.onClikFilter(textView_from_date.getText().toString(),
                            textView_to_date.getText().toString(), ""+getCliniId, ""+selectedDoctorId,
                            textView_clinicType.getText().toString(), textView_doctor.getText().toString(),
                            passSortBy,passAppointmentType, true);
                    getDialog().dismiss();
                }
                break;
            case R.id.choose_clinic_layout:
                selectionOfClinic(v);
                break;
            case R.id.doctor_layout:
                showDoctorDialog(v);
                break;
            case R.id.btn_out_patient:
                // Appointment type is 0 for all, 1 for out-patient and 2 for virtual. Only these
                // clicks change the highlight, and on open a passed-in type clicks its button.
                passAppointmentType = 1;
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.white));
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_virtual.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_virtual.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_all:
                passAppointmentType = 0;
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_all.setTextColor(getResources().getColor(R.color.white));
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_virtual.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_virtual.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_virtual:
                passAppointmentType = 2;
                btn_virtual.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_virtual.setTextColor(getResources().getColor(R.color.white));
                btn_all.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_out_patient.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_new:
                // Each sort button sets its code and swaps the filled and empty backgrounds
                // between the two buttons, so exactly one looks selected after any click.
                passSortBy = 1;
                btn_new.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_new.setTextColor(getResources().getColor(R.color.white));
                btn_old.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_old.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
            case R.id.btn_old:
                passSortBy = 2;
                btn_old.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_filter_filled_bg));
                btn_old.setTextColor(getResources().getColor(R.color.white));
                btn_new.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_empty_bg));
                btn_new.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;
        }
    }


    /**
     * Builds and shows the To-date picker: a year spinner covering the last ten years up to now, a
     * vertical calendar list, and a header that shows the pending date. A day tap goes through
     * listener, and save copies the pending date into textView_to_date and passtoDate.
     */
    private void selectionDateNew(View v, String from_toDate) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        final Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        // addYear is ten years back, so the loop adds eleven entries, oldest first, ending with
        // the current year.
        years = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        addYear = thisYear - 10;
        for (int y = addYear; y <= thisYear; y++) {
            years.add(Integer.toString(y));
        }
        arr=new String[years.size()];
        int i=0;
        for (String str:years) {
            arr[i]=str;
            i++;
        }
        System.out.println("Elements of int array...");
        for (String ss : arr) {
            System.out.println(ss);
        }

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(myAdapter);
        // The last position is the current year, since the list is in ascending order.
        spin.setSelection(years.size()-1);
        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // With the start fixed at 1 February of this year, a Calendar.MONTH of 5 gives 1 + (5 - 1)
        // = 5, then minYear becomes 4 and the adapter below receives 3.
        minYear = monthsBetweenDates(thisYear, 1, 1);
        minYear = minYear - 1;
        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear-1,calenderPurpose, false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn=dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn=dialogView.findViewById(R.id.cancel_btn);

        // Locale.ENGLISH keeps the digits ASCII whatever the app language, so the split parts
        // match the "01" to "12" checks and parse with parseInt.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String currentDate_text = new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date());
        dateSpilt = currentDate.split("-");

        // Resets the pending date to today each time a picker opens, so pressing save without
        // tapping a day commits today's date.
        myPreferences.settextDate(dateSpilt[2]+"/"+dateSpilt[1]+"/"+dateSpilt[0]);

        // Builds the header as day, English month name and year from the split parts, for example
        // "dd March yyyy" when the month part is "03".
        if (dateSpilt[1].equals("01"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" May "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("06"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" June "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("07"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" July "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("08"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" August "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("09"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" September "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("10"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" October "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("11"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" November "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("12"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" December "+dateSpilt[0]);
        }
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday; fromDay gets today's
        // English name.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(currentDay == 1){
            fromDay = "Sunday";
        }
        if(currentDay == 2){
            fromDay = "Monday";
        }
        if(currentDay == 3){
            fromDay = "Tuesday";
        }
        if(currentDay == 4){
            fromDay = "Wednesday";
        }
        if(currentDay == 5){
            fromDay = "Thursday";
        }
        if(currentDay == 6){
            fromDay = "Friday";
        }
        if(currentDay == 7){
            fromDay = "Saturday";
        }
        
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            String day = dateSpilt[2];
            String monthText = dateSpilt[1];
            String yearText = dateSpilt[0];
        } else {
            String day = dateSpilt[2];
            String monthText = dateSpilt[1];
            String yearText = dateSpilt[0];
        }

        // Commits the pending "dd/MM/yyyy" text, then reshapes it with
        // StaticData.MultiLanDateFormatChange into "dd MM yy" and joins the three parts with
        // dashes.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_to_date.setText(myPreferences.gettextDate());
                String changeFromDate = StaticData.MultiLanDateFormatChange(textView_to_date.getText().toString(), "dd/MM/yyyy", "dd MM yy");
                String[] changedstart = changeFromDate.split(" ");
                passtoDate = changedstart[0] + "-" + changedstart[1] + "-" + changedstart[2];
                alertDialog.dismiss();
            }
        });
        // Cancel leaves textView_to_date untouched; a day tapped before cancel stays only in
        // preferences until the next picker resets it.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Builds and shows the From-date picker; it is the same as selectionDateNew except that save
     * writes textView_from_date and passfromDate.
     */
    private void selectionDate(View v, String from_toDate) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        final Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        years = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        addYear = thisYear - 10;
        for (int y = addYear; y <= thisYear; y++) {
            years.add(Integer.toString(y));
        }
        arr=new String[years.size()];
        int i=0;
        for (String str:years) {
            arr[i]=str;
            i++;
        }
        System.out.println("Elements of int array...");
        for (String ss : arr) {
            System.out.println(ss);
        }

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(myAdapter);
        spin.setSelection(years.size()-1);
        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        minYear = monthsBetweenDates(thisYear, 1, 1);
        minYear = minYear - 1;
        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear-1,calenderPurpose, false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn=dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn=dialogView.findViewById(R.id.cancel_btn);

        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String currentDate_text = new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date());
        dateSpilt = currentDate.split("-");

        // As in the To picker, the pending date starts as today, so saving without a tap commits
        // today.
        myPreferences.settextDate(dateSpilt[2]+"/"+dateSpilt[1]+"/"+dateSpilt[0]);
        
        
        
        
        if (dateSpilt[1].equals("01"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" May "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("06"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" June "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("07"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" July "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("08"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" August "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("09"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" September "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("10"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" October "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("11"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" November "+dateSpilt[0]);
        }
        
        if (dateSpilt[1].equals("12"))  
        {
            textselectAppointmentDate.setText(dateSpilt[2]+" December "+dateSpilt[0]);
        }


        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(currentDay == 1){
            fromDay = "Sunday";
        }
        if(currentDay == 2){
            fromDay = "Monday";
        }
        if(currentDay == 3){
            fromDay = "Tuesday";
        }
        if(currentDay == 4){
            fromDay = "Wednesday";
        }
        if(currentDay == 5){
            fromDay = "Thursday";
        }
        if(currentDay == 6){
            fromDay = "Friday";
        }
        if(currentDay == 7){
            fromDay = "Saturday";
        }
        
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            String day = dateSpilt[2];
            String monthText = dateSpilt[1];
            String yearText = dateSpilt[0];
        } else {
            String day = dateSpilt[2];
            String monthText = dateSpilt[1];
            String yearText = dateSpilt[0];
        }


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shared pending date from preferences, so the last day tapped in this
                // picker is what gets committed.
                textView_from_date.setText(myPreferences.gettextDate());
                String changeToDate = StaticData.MultiLanDateFormatChange(textView_from_date.getText().toString(),"dd/MM/yyyy", "dd MM yy");
                String[] changedstart = changeToDate.split(" ");
                passfromDate = changedstart[0] + "-" + changedstart[1] + "-" + changedstart[2];
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Counts months from day dayStart of month index monthStart in the given year up to now,
     * adding one when today's day of month has reached the start day.
     */
    private int monthsBetweenDates(int year, int monthStart, int dayStart) {

        Calendar start = Calendar.getInstance();
        // Calendar months count from 0, so the monthStart of 1 passed by every caller here places
        // the start on 1 February.
        start.set(year, monthStart, dayStart);

        Calendar end = Calendar.getInstance();

        int monthsDiff;

        // the day of month of today decides whether the current month is counted
        if (end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH) < 0) {
            // Only reached when today's day of month is below dayStart; with dayStart 1 it never
            // runs, because a day of month is at least 1.
            int actualMaximum = end.getActualMaximum(Calendar.DAY_OF_MONTH);
            int daysDiff = end.get(Calendar.DAY_OF_MONTH) + actualMaximum - start.get(Calendar.DAY_OF_MONTH);
            monthsDiff = -1;
            if (daysDiff > 0) {
                monthsDiff = 0;
            }
        } else {
            monthsDiff = 1;
        }

        // For a start year 10 back and a Calendar.MONTH of 5 today, the result is 1 + (5 - 1) + 10
        // * 12 = 125.
        return monthsDiff + (end.get(Calendar.MONTH) - start.get(Calendar.MONTH))
                + (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12;
    }

    /**
     * Shows the department picker; row taps update getCliniId and getClinicname at once through
     * onClickOfClinic, save commits them, and cancel restores them.
     */
    private void selectionOfClinic(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        Button save_btn = dialogView.findViewById(R.id.save_btn);
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);

        // Captured so cancel can undo any row taps, and so save can tell whether the department
        // actually changed.
        final int previousCliniId = getCliniId;
        final String previousClinicname = getClinicname;
        // The current id is passed so the adapter can mark the current department.
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList, this, getCliniId, "Filter");
        RecyclerView.LayoutManager layoutManagerState = new LinearLayoutManager(getActivity());
        clinicSpecil_rcv.setLayoutManager(layoutManagerState);
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseClinicAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_clinicType.setText(getClinicname);
                // A different department invalidates the chosen doctor, so the doctor is reset to
                // -1 and show results will ask for a new one.
                if (getCliniId != previousCliniId) {
                    selectedDoctorId = -1;
                    selectedDoctorName = "";
                    textView_doctor.setText("");
                }
                // The old doctors are cleared first, then the response replaces the list; a doctor
                // picker opened before the response arrives shows the cleared list.
                specialistDoctorModelList.clear();
                String url2 = "/api/Slot/Mob_GetAllDoctorList?departmentid="+getCliniId;
                getDoctors(true, url2);
                alertDialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes row taps made in this picker session, since onClickOfClinic writes the
                // fields immediately.
                getCliniId = previousCliniId;
                getClinicname = previousClinicname;
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the doctor picker over the doctors currently loaded, with a search box; row taps
     * update the pending doctor through onClickOfDoctor, save commits the name to textView_doctor,
     * and cancel restores the previous choice.
     */
    private void showDoctorDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_filter_doctor_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView doctor_special_rcv = dialogView.findViewById(R.id.doctor_special_rcv);
        EditText editText_doctorName = dialogView.findViewById(R.id.editText_doctorName);

        final int previousDoctorId = selectedDoctorId;
        final String previousDoctorName = selectedDoctorName;
        // The adapter is given the list held at this moment and the current id for marking; later
        // reloads don't reach an already-open picker.
        specialistDeptAdapter = new SpecialistDeptFilterAdapter(getActivity(), this,
                specialistDoctorModelList, selectedDoctorId);
        RecyclerView.LayoutManager layoutManagerState = new LinearLayoutManager(getActivity());
        doctor_special_rcv.setLayoutManager(layoutManagerState);
        doctor_special_rcv.setItemAnimator(new DefaultItemAnimator());
        doctor_special_rcv.setAdapter(specialistDeptAdapter);

        // For Arabic the search text runs right to left, otherwise left to right.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        editText_doctorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-filters on every edit, so clearing the box shows every doctor again.
                filter(editable.toString());
            }
        });
        
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is shown here; selectedDoctorId was already updated by the row tap
                // and is what show results sends.
                textView_doctor.setText(selectedDoctorName);
                alertDialog.dismiss();
            }
        });
        
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Restores both fields, because onClickOfDoctor writes them as soon as a row is
               // tapped.
               selectedDoctorId = previousDoctorId;
               selectedDoctorName = previousDoctorName;
               alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Case-insensitive substring match on the doctor name; an empty query matches every entry.
     * Only the adapter's shown rows change, and specialistDoctorModelList stays whole.
     */
    private void filter(String text) {
        ArrayList<SpecialistDoctorModel> filteredList = new ArrayList<>();
        for (SpecialistDoctorModel item : specialistDoctorModelList) {
            if (item.getSpecialist_dr_name().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        specialistDeptAdapter.filterList(filteredList);
    }

    /**
     * GETs the doctor list and, with isTrue, replaces specialistDoctorModelList with the parsed
     * entries; with isTrue false it keeps the list and records only statusMsg.
     */
    private void getAllDoctors(boolean isTrue, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The progress dialog is shown before the connectivity check, so each path below must
        // dismiss it.
        progressDialog.show();
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendGetRequest(getActivity(), url,
                    response -> {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            // Parsing happens before this check, so the response must be in the
                            // shape ParseDataArray accepts in both cases.
                            if (isTrue) {
                                specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                                progressDialog.dismiss();
                            } else {
                                try {
                                    noDoctorMessage = "";
                                    JSONObject json = new JSONObject(response);
                                    progressDialog.dismiss();
                                    if (json.has("statusMsg") && !TextUtils.isEmpty(json.getString("statusMsg"))) {
                                        noDoctorMessage = json.getString("statusMsg");
                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", e.getMessage());
                                }
                            }
                            // Runs for any non-empty response, after the local progress dialog has
                            // been handled.
                            StaticData.isProgressCancel();
                        } else {
                            // An empty body leaves the current list as it was.
                            progressDialog.dismiss();
                        }
                    }, error -> {
                // A request failure also leaves the list as it was, only closing the progress
                // dialogs.
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            // Offline, no request is made; the list keeps its earlier contents and a toast
            // explains why.
            progressDialog.dismiss();
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Loads departments by POST with the given form parameters; on a non-empty response with
     * isTrue it replaces chooseClinicModelList, which the department picker reads when it next
     * opens.
     */
    private void getDepartmentPhysician(boolean isTrue, String url, HashMap<String, String> params) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithMap(getActivity(), url, params,
                    response -> {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            if (isTrue) {
                                chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                                progressDialog.dismiss();
                            } else {
                                try {
                                    noDoctorMessage = "";
                                    JSONObject json = new JSONObject(response);
                                    progressDialog.dismiss();
                                    if (json.has("statusMsg") && !TextUtils.isEmpty(json.getString("statusMsg"))) {
                                        noDoctorMessage = json.getString("statusMsg");
                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", e.getMessage());
                                }
                            }
                            StaticData.isProgressCancel();
                        } else {
                            progressDialog.dismiss();
                        }
                    }, error -> {
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            progressDialog.dismiss();
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Same GET and parse path as getAllDoctors, used with a departmentid query so
     * specialistDoctorModelList holds only one department's doctors.
     */
    private void getDoctors(boolean isTrue, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendGetRequest(getActivity(), url,
                    response -> {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            if (isTrue) {
                                specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                                progressDialog.dismiss();
                            } else {
                                try {
                                    noDoctorMessage = "";
                                    JSONObject json = new JSONObject(response);
                                    progressDialog.dismiss();
                                    if (json.has("statusMsg") && !TextUtils.isEmpty(json.getString("statusMsg"))) {
                                        noDoctorMessage = json.getString("statusMsg");
                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", e.getMessage());
                                }
                            }
                            StaticData.isProgressCancel();
                        } else {
                            progressDialog.dismiss();
                        }
                    }, error -> {
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            progressDialog.dismiss();
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }


    @Override
    public void onClickOfClinic(String clinicname, int cliniId) {
        getClinicname = clinicname;
        getCliniId = cliniId;
    }

    @Override
    public void onClickOfDoctor(String doctorName, int doctorId) {
        selectedDoctorName = doctorName;
        selectedDoctorId = doctorId;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    LocalDate tomorrow;
    /**
     * Holds today's weekday name, set each time a date picker opens.
     */
    private String fromDay ="";
    /**
     * Current year, refreshed when a picker builds its year list.
     */
    int thisYear;
    /**
     * 0 means the calendar of the current picker has not yet been rebuilt by a year selection; set
     * back to 0 each time a date button is clicked.
     */
    private int showcurrentMonth=0;
    Date datee;
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes arr, which matches the spinner adapter built in the picker that
        // opened last.
        int d=Integer.parseInt(arr[i]);

        if(getCheckCurrentYear==d)
        {
            showcurrentMonth = 0;
        }

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");
        input.setTimeZone(TimeZone.getTimeZone("UTC"));


        try {
            datee = input.parse("2010-05-23T09:01:02");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            date.minusDays(1);
            dates = LocalDate.now();
        }
        // Recomputed from the chosen spinner year, so picking the year ten back adds 120 to the
        // count.
        minYear = monthsBetweenDates(Integer.parseInt(arr[i]), 1, 1);

        // Both branches build the same adapter; the first one also sets showcurrentMonth to 1
        // after the first rebuild in this picker.
        if (showcurrentMonth==0)
        {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear,calenderPurpose, false);
            calendar_list.setAdapter(HRCalendarListAdapter);
            showcurrentMonth = 1;
        }
        else
        {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear,calenderPurpose, false);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }


    }

    /**
     * Handles a day tap in either date picker: it stores the picked day and a derived to-date in
     * preferences, sets the pending "dd/MM/yyyy" text, updates the header, and highlights the day
     * in the current adapter.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each day view must carry a LocalDate tag; any other tag type makes this cast throw.
            LocalDate mySelectedDate = (LocalDate) view.getTag();
            // LocalDate.toString gives "yyyy-MM-dd", so after the split ss[0] is the year, ss[1]
            // the month and ss[2] the day.
            date = mySelectedDate.toString();
            String[] ss = date.split("-");
            Calendar calendar = Calendar.getInstance();
            toDate = StaticData.addDays(calendar,date,90);
            myPreferences.setFromDate(date);
            myPreferences.setToDate(toDate);
            // Turns save green to show that a day has been picked; save was already enabled when
            // the picker opened.
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);
            // This is the value both save buttons read back, so the last tap before save decides
            // the committed date.
            myPreferences.settextDate(ss[2]+"/"+ss[1]+"/"+ss[0]);

            if (ss[1].equals("01"))
            {
                textselectAppointmentDate.setText(ss[2]+" January "+ss[0]);
            }
            if (ss[1].equals("02"))
            {
                textselectAppointmentDate.setText(ss[2]+" February "+ss[0]);
            }
            if (ss[1].equals("03"))
            {
                textselectAppointmentDate.setText(ss[2]+" March "+ss[0]);
            }
            if (ss[1].equals("04"))
            {
                textselectAppointmentDate.setText(ss[2]+" April "+ss[0]);
            }
            if (ss[1].equals("05"))
            {
                textselectAppointmentDate.setText(ss[2]+" May "+ss[0]);
            }

            if (ss[1].equals("06"))
            {
                textselectAppointmentDate.setText(ss[2]+" June "+ss[0]);
            }

            if (ss[1].equals("07"))
            {
                textselectAppointmentDate.setText(ss[2]+" July "+ss[0]);
            }

            if (ss[1].equals("08"))
            {
                textselectAppointmentDate.setText(ss[2]+" August "+ss[0]);
            }

            if (ss[1].equals("09"))
            {
                textselectAppointmentDate.setText(ss[2]+" September "+ss[0]);
            }

            if (ss[1].equals("10"))
            {
                textselectAppointmentDate.setText(ss[2]+" October "+ss[0]);
            }

            if (ss[1].equals("11"))
            {
                textselectAppointmentDate.setText(ss[2]+" November "+ss[0]);
            }

            if (ss[1].equals("12"))
            {
                textselectAppointmentDate.setText(ss[2]+" December "+ss[0]);
            }

            // Tells the current adapter which day to mark; only the adapter built most recently
            // receives this.
            HRCalendarListAdapter.updateSelection(mySelectedDate, null);
        }
    };
}
