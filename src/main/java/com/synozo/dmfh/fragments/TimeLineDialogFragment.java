/*
 * Shows a full-screen filter dialog for a timeline: the user picks a from date and a to date on a
 * month-list calendar, a clinic, optionally a doctor, an appointment type and a sort order. Show
 * Results hands these to the host activity through its two filter callbacks and then dismisses.
 * onCreate reads the prefill arguments and starts two POST requests, whose replies later fill the
 * clinic and doctor lists used by the selection dialogs. Each date picker and selection dialog is
 * a separate AlertDialog. Taps inside them reach the shared listener, onClickOfClinic or
 * onClickOfDoctor, which stage a choice in fields or in MyPreferences. The dialog's save button
 * then copies that staged choice into this dialog's text views and pass fields, so the views and
 * MyPreferences created in onCreateView must exist before any of these paths run.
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicTimelineDrFilterAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicTimelineFilterAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseDoctorInterface;
import com.synozo.dmfh.interfaces.TimeLineDrFilterInterface;
import com.synozo.dmfh.interfaces.TimeLineFilterInterface;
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
 * Acts as its own click, clinic-choice, year-spinner and doctor-choice listener, so every callback
 * below reads and writes the same instance fields.
 */
public class TimeLineDialogFragment extends DialogFragment implements View.OnClickListener, ChooseClinic,
        AdapterView.OnItemSelectedListener, ChooseDoctorInterface {

    private Button clear_btn, show_results_btn;
    private ImageView close_dialog_imageView;
    private RelativeLayout choose_clinic_layout, choose_doctor_layout;
    private ImageView to_date_image, from_date_image;
    private CardView doctor_card;
    private TextView textView_clinicType, textView_to_date, textView_from_date, textView_doctorname;
    private RelativeLayout from_relative_layout, to_relative_layout;

    /**
     * Rebuilt from chooseClinicModelList each time the clinic picker opens.
     */
    private ChooseClinicTimelineFilterAdapter chooseClinicAdapter;
    /**
     * Assigned by openFrame when the doctor reply has entries, and replaced by a fresh adapter
     * each time the doctor picker opens.
     */
    private ChooseClinicTimelineDrFilterAdapter chooseClinicTimelineDrFilterAdapter;
    private TextView doctor_name_textView;
    private AppCompatButton btn_all, btn_out_patient, btn_inpatient, btn_emergency, btn_new, btn_old;

    /**
     * Label of the date picker that is open now; each picker reassigns it on opening, so listener
     * always writes to the latest picker.
     */
    TextView textselectAppointmentDate;
    ListView calendar_list;
    DatePickerDialog datePickerDialog;
    LocalDate tomorrow, datesLoc;
    Date datee;
    Calendar calendar;
    String[] dateSpilt;
    private String date;
    /**
     * Choices for the year spinner in both date pickers, newest first; the spinner position
     * indexes this array in onItemSelected.
     */
    String[] years = {"2021", "2020", "2019", "2018", "2017", "2016",
            "2015", "2014", "2013", "2012", "2011"};
    String getYear = "2021";
    /**
     * Month count handed to HRCalendarListAdapter; each picker resets it from monthsBetweenDates
     * before building its list, and onItemSelected overwrites it.
     */
    int minYear = 1;

    /**
     * Public and static, so their contents are shared by every instance and outlive this dialog;
     * both are emptied whenever the clinic or doctor picker opens, after which listOfDrId collects
     * tapped clinic ids and listOfDrNames collects tapped doctor ids as strings.
     */
    public static List<String> listOfDrNames = new ArrayList();
    public static ArrayList<Integer> listOfDrId = new ArrayList();

    /**
     * Written by listener on each day tap: fromDate is the tapped date, and toDate is what
     * StaticData.addDays returns for 90 days on it.
     */
    private String fromDate = "", toDate = "";
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<DepartmentPhysicianModel>();
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<SpecialistDoctorModel>();
    /**
     * Both requests in onCreate send locationCode under this key with the value 01.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    private final String locationCode = "01";
    private String noDoctorMessage = "";
    private String getClinicname = "", selectedDoctorName = "";
    /**
     * -1 means nothing chosen; Show Results refuses to go on while getCliniId is -1, but it still
     * sends selectedDoctorId when that is -1.
     */
    private int getCliniId = -1, selectedDoctorId = -1;
    /**
     * Clinic tapped in the open clinic picker, copied to getCliniId only by that picker's save
     * button.
     */
    private int pendingClinicId = -1;
    TimeLineFilterInterface labworkFilterInterface;
    /**
     * Prefill from the arguments; a key missing from the bundle makes Bundle.getString return
     * null, so the field becomes null rather than empty.
     */
    private String passStartdate = "", passEnddate = "", passDeptId = "", passDoctorId = "", passDeptName = "", passDoctorName = "";
    private int passSortBy = 1, passAppointmentType = 0, checkCurrentMonth = 0;
    TimeLineDrFilterInterface timeLineDrFilterInterface;
    /**
     * Dates handed to both callbacks; they start as the argument dates and are replaced by the
     * matching date picker's save button.
     */
    private String passtoDate, passfromDate;

    /**
     * Created in onCreateView; listener and both pickers exchange the staged date through its
     * textDate value.
     */
    MyPreferences myPreferences;

    /**
     * Save button of the most recently opened date picker; listener turns it green and clickable
     * on each day tap.
     */
    AppCompatButton save_btn;
    private String Stryears = "";
    private String fromDay = "";

    // Handles a tapped calendar day: stores the selected range and shows the chosen date
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // Each calendar day view carries its LocalDate as its tag; Joda's toString gives
            // yyyy-MM-dd, so after the split index 0 holds the year, 1 the month and 2 the day.
            LocalDate selectedDate = (LocalDate) clickedView.getTag();
            date = selectedDate.toString();
            String[] dateParts = date.split("-");
            Calendar calendarInstance = Calendar.getInstance();
            // Both pickers share this listener, so a tap in the To picker also rewrites fromDate
            // and the stored from date; only the save buttons decide which text view changes.
            fromDate = date;
            toDate = StaticData.addDays(calendarInstance, date, 90);
            myPreferences.setFromDate(date);
            myPreferences.setToDate(toDate);
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);
            // Stages the tap as dd/MM/yyyy, which the open picker's save button reads back; a tag
            // of 2022-01-08 stores 08/01/2022 and the label below becomes 08 January 2022.
            myPreferences.settextDate(dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]);
            // The month part always has two digits, so exactly one of these twelve checks matches
            // and writes the English month name into the label.
            if (dateParts[1].equals("01"))
                textselectAppointmentDate.setText(dateParts[2] + " January " + dateParts[0]);
            if (dateParts[1].equals("02"))
                textselectAppointmentDate.setText(dateParts[2] + " February " + dateParts[0]);
            if (dateParts[1].equals("03"))
                textselectAppointmentDate.setText(dateParts[2] + " March " + dateParts[0]);
            if (dateParts[1].equals("04"))
                textselectAppointmentDate.setText(dateParts[2] + " April " + dateParts[0]);
            if (dateParts[1].equals("05"))
                textselectAppointmentDate.setText(dateParts[2] + " May " + dateParts[0]);
            if (dateParts[1].equals("06"))
                textselectAppointmentDate.setText(dateParts[2] + " June " + dateParts[0]);
            if (dateParts[1].equals("07"))
                textselectAppointmentDate.setText(dateParts[2] + " July " + dateParts[0]);
            if (dateParts[1].equals("08"))
                textselectAppointmentDate.setText(dateParts[2] + " August " + dateParts[0]);
            if (dateParts[1].equals("09"))
                textselectAppointmentDate.setText(dateParts[2] + " September " + dateParts[0]);
            if (dateParts[1].equals("10"))
                textselectAppointmentDate.setText(dateParts[2] + " October " + dateParts[0]);
            if (dateParts[1].equals("11"))
                textselectAppointmentDate.setText(dateParts[2] + " November " + dateParts[0]);
            if (dateParts[1].equals("12"))
                textselectAppointmentDate.setText(dateParts[2] + " December " + dateParts[0]);
        }
    };

    /**
     * Returns a fragment with no arguments bundle, so onCreate and onCreateView skip their prefill
     * unless the caller sets arguments before the fragment is shown.
     */
    public static TimeLineDialogFragment newInstance(String title) {
        TimeLineDialogFragment frag = new TimeLineDialogFragment();
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style with the app theme makes the dialog fill the screen without a title
        // bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        // Arguments are optional; without them the pass fields stay empty and the doctor request
        // sends an empty DepartmentId.
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            passStartdate = bundle.getString("fromDate");
            passEnddate = bundle.getString("toDate");
            passDeptId = bundle.getString("dept_id");
            passDeptName = bundle.getString("clinicname");
            passfromDate = passStartdate;
            passtoDate = passEnddate;


        }

        // Fetches the clinic list; passing true routes the parsed array into
        // chooseClinicModelList. The request starts before any view exists, so the reply may land
        // before or after the clinic picker opens.
        HashMap<String, String> requestModelParam = new HashMap<>();
        requestModelParam.put(LOCATION_CODE_KYE, locationCode);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", requestModelParam);


        // Fetches doctors for the argument department, with fixed Gender and Age values; passing
        // true routes the parsed list into specialistDoctorModelList for the doctor picker.
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put(LOCATION_CODE_KYE, locationCode);
        requestParam.put("DepartmentId", passDeptId);
        requestParam.put("Gender", "MALE");
        requestParam.put("Age", "40");
        getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", requestParam);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces: the casts run in order, a failed cast
        // is only logged and leaves that field and any after it null, and Clear and Show Results
        // call both callbacks without a null check.
        try {
            labworkFilterInterface = (TimeLineFilterInterface) context;
            timeLineDrFilterInterface = (TimeLineDrFilterInterface) context;
        } catch (ClassCastException e) {
            Log.d("trace", "" + e.getStackTrace());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setCancelable(true);
        // Inflated without a parent because the dialog window hosts the view.
        View mView = inflater.inflate(R.layout.filter_timeline_dialogfragment, null, false);
        myPreferences = new MyPreferences(getActivity());

        to_date_image = mView.findViewById(R.id.to_date_image);
        from_date_image = mView.findViewById(R.id.from_date_image);
        close_dialog_imageView = mView.findViewById(R.id.close_dialog_imageView);
        choose_clinic_layout = mView.findViewById(R.id.choose_clinic_layout);
        choose_doctor_layout = mView.findViewById(R.id.choose_doctor_layout);
        textView_clinicType = mView.findViewById(R.id.textView_clinicType);
        textView_to_date = mView.findViewById(R.id.textView_to_date);
        textView_from_date = mView.findViewById(R.id.textView_from_date);
        textView_doctorname = mView.findViewById(R.id.textView_doctorname);
        clear_btn = mView.findViewById(R.id.clear_btn);
        show_results_btn = mView.findViewById(R.id.show_results_btn);
        to_relative_layout = mView.findViewById(R.id.to_relative_layout);
        from_relative_layout = mView.findViewById(R.id.from_relative_layout);

        btn_all = mView.findViewById(R.id.btn_all);
        btn_out_patient = mView.findViewById(R.id.btn_out_patient);
        btn_inpatient = mView.findViewById(R.id.btn_inpatient);
        btn_emergency = mView.findViewById(R.id.btn_emergency);
        btn_new = mView.findViewById(R.id.btn_new);
        btn_old = mView.findViewById(R.id.btn_old);

        btn_all.setOnClickListener(this);
        btn_out_patient.setOnClickListener(this);
        btn_inpatient.setOnClickListener(this);
        btn_emergency.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        btn_old.setOnClickListener(this);

        from_relative_layout.setOnClickListener(this);
        to_relative_layout.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        choose_doctor_layout.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        show_results_btn.setOnClickListener(this);

        // When arguments exist, dept_id must be an integer string: Integer.parseInt throws
        // NumberFormatException on null or non-numeric text, which would stop view creation.
        if (getArguments() != null) {
            textView_from_date.setText(passStartdate);
            textView_to_date.setText(passEnddate);
            textView_clinicType.setText(passDeptName);
            getCliniId = Integer.parseInt(passDeptId);
        }
        return mView;
    }

    /**
     * Appointment-type codes sent as a comma list; the default holds all three types, like the All
     * button, though in another order.
     */
    private String passFilterBy = "OP,IP,ER";
    /**
     * 1 after btn_new, 2 after btn_old; this is the sort value sent to both callbacks.
     */
    private int passFilterSortBy = 1;

    @Override
    public void onClick(View clickedView) {
        // The four type buttons and the two sort buttons behave as radio groups: each case fills
        // the tapped button and resets the other buttons of its group to the empty blue style.
        switch (clickedView.getId()) {
            case R.id.btn_all:
                // Type codes are 0 for All, 1 for OP, 2 for IP and 3 for ER, matching the
                // passFilterBy string set alongside each one.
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


            case R.id.from_relative_layout:
                // From and To open separate pickers that share listener; each save button writes
                // only its own text view and pass field.
                selectionDate(clickedView, "From");
                break;
            case R.id.to_relative_layout:
                selectionDateNew(clickedView, "To");
                break;


            case R.id.choose_clinic_layout:
                // Emptied before the picker opens, so the static lists hold only the taps made
                // during this one picker session.
                listOfDrId.clear();
                listOfDrNames.clear();
                selectionOfClinic(clickedView);
                break;

            case R.id.choose_doctor_layout:
                listOfDrId.clear();
                listOfDrNames.clear();
                selectionOfDoctor(clickedView);
                break;


            case R.id.close_dialog_imageView:
                // Closing sends nothing to the host, so the host's filters stay as they were.
                getDialog().dismiss();
                break;


            case R.id.clear_btn:
                // Clear resets the host's filters by sending empty strings, sort 1 and false as
                // the last flag to both callbacks, then dismisses.
                labworkFilterInterface.onTimeLineFilter("",
                        "", "", "", "", "", 1, false);
                timeLineDrFilterInterface.onTimeLineDrFilter("",
                        "", "", "", "", "", 1, false);
                getDialog().dismiss();
                break;


            case R.id.show_results_btn:
                // Validation stops at the first failure, in this order: from text, to text,
                // clinic; each failure only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(textView_from_date.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_fromdate), Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(textView_to_date.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_todate), Toast.LENGTH_SHORT).show();

                } else if (getCliniId == -1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_dept), Toast.LENGTH_SHORT).show();

                } else {
                    // The checks above look only at the text views. passtoDate and passfromDate
                    // come from the arguments or from the date pickers' save buttons. The to date
                    // goes first, the from date second.
                    labworkFilterInterface.onTimeLineFilter(passtoDate,
                            passfromDate, "" + getCliniId, textView_clinicType.getText().toString(), "", passFilterBy, passFilterSortBy, true);

                    // The doctor callback gets an empty department id but the clinic name and the
                    // doctor id, which is the string -1 when no doctor was chosen.
                    timeLineDrFilterInterface.onTimeLineDrFilter(passtoDate,
                            passfromDate, "", textView_clinicType.getText().toString(), selectedDoctorId + "", passFilterBy, passFilterSortBy, true);

                    getDialog().dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the From picker as a full-screen AlertDialog holding a year spinner, a month-list
     * calendar whose day taps go to listener, a label with the staged date, and save and cancel
     * buttons.
     */
    private void selectionDate(View view, String fromDate) {
        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);

        Spinner spin = dialogView.findViewById(R.id.spinner);
//Performing action onItemSelected and onNothing selected
        spin.setOnItemSelectedListener(this);

//Creating the ArrayAdapter instance having the year list
        ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.dropdown_item, years);
        aa.setDropDownViewResource(R.layout.dropdown_item);
//Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);

        // The arrow image only forwards a click to the spinner, so tapping either one opens the
        // year list.
        ImageView imgDropDown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });

        calendar_list = dialogView.findViewById(R.id.calendar_list);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();  //right now
            today.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = today.plusMonths(1);
        }

        // Reset on every opening, so a year picked earlier in the spinner does not carry over into
        // this list.
        minYear = monthsBetweenDates(2022, 1, 1);
        // The months from February 2022 to this one, each day tappable through listener.
        calendar_list.setAdapter(new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear, "Filter", false));

        builderSingle.setView(dialogView);

        AlertDialog alertDialog = builderSingle.create();

        // These fields are pointed at this dialog's views so that listener updates the picker that
        // is open now.
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        String strDateFormat = "yyyy-MM-dd";

        String strDateFormat1 = "yy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);


        // Today's date as yyyy-MM-dd; it seeds the label and the staged textDate, so saving
        // without a tap picks today.
        String formattedDate = sdf.format(new Date());

        sdf = new SimpleDateFormat(strDateFormat1, Locale.ENGLISH);
        sdf.format(new Date());

        dateSpilt = formattedDate.split("-");

        // Overwrites any date staged by an earlier picker session.
        myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
        if (dateSpilt[1].equals("01"))
            textselectAppointmentDate.setText(dateSpilt[2] + " January " + dateSpilt[0]);
        if (dateSpilt[1].equals("02"))
            textselectAppointmentDate.setText(dateSpilt[2] + " February " + dateSpilt[0]);
        if (dateSpilt[1].equals("03"))
            textselectAppointmentDate.setText(dateSpilt[2] + " March " + dateSpilt[0]);
        if (dateSpilt[1].equals("04"))
            textselectAppointmentDate.setText(dateSpilt[2] + " April " + dateSpilt[0]);
        if (dateSpilt[1].equals("05"))
            textselectAppointmentDate.setText(dateSpilt[2] + " May " + dateSpilt[0]);
        if (dateSpilt[1].equals("06"))
            textselectAppointmentDate.setText(dateSpilt[2] + " June " + dateSpilt[0]);
        if (dateSpilt[1].equals("07"))
            textselectAppointmentDate.setText(dateSpilt[2] + " July " + dateSpilt[0]);
        if (dateSpilt[1].equals("08"))
            textselectAppointmentDate.setText(dateSpilt[2] + " August " + dateSpilt[0]);
        if (dateSpilt[1].equals("09"))
            textselectAppointmentDate.setText(dateSpilt[2] + " September " + dateSpilt[0]);
        if (dateSpilt[1].equals("10"))
            textselectAppointmentDate.setText(dateSpilt[2] + " October " + dateSpilt[0]);
        if (dateSpilt[1].equals("11"))
            textselectAppointmentDate.setText(dateSpilt[2] + " November " + dateSpilt[0]);
        if (dateSpilt[1].equals("12"))
            textselectAppointmentDate.setText(dateSpilt[2] + " December " + dateSpilt[0]);
        // Save is usable at once because today is already staged.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            //handle sunday
            fromDay = "Sunday";

        }

        if (day == Calendar.MONDAY) {
            //handle monday
            fromDay = "Monday";

        }

        if (day == Calendar.TUESDAY) {
            //handle tuesday
            fromDay = "Tuesday";


        }
        if (day == Calendar.WEDNESDAY) {
            //handle wednesday
            fromDay = "Wednesday";


        }
        if (day == Calendar.THURSDAY) {
            //handle thursday
            fromDay = "Thursday";

        }
        if (day == Calendar.FRIDAY) {
            //handle friday
            fromDay = "Friday";

        }
        if (day == Calendar.SATURDAY) {
            //handle saturday
            fromDay = "Saturday";

        }

        String passstartDate;
        if (Integer.parseInt(dateSpilt[1]) >= 10)
            passstartDate = dateSpilt[2] + "" + dateSpilt[1] + "" + dateSpilt[0];
        else
            passstartDate = dateSpilt[2] + "" + dateSpilt[1] + "" + dateSpilt[0];

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Copies the staged textDate (today, or the last tapped day) into the From text
                // view. That text goes through StaticData.MultiLanDateFormatChange with the
                // patterns dd/MM/yyyy and dd MM yy, and the first three space-separated pieces of
                // the result are joined with hyphens into passfromDate. A result with fewer than
                // three pieces throws ArrayIndexOutOfBoundsException here.
                textView_from_date.setText(myPreferences.gettextDate());
                String dateValue = StaticData.MultiLanDateFormatChange(textView_from_date.getText().toString(), "dd/MM/yyyy", "dd MM yy");
                String[] myValue = dateValue.split(" ");

                passfromDate = myValue[0] + "-" + myValue[1] + "-" + myValue[2];

                alertDialog.dismiss();

            }
        });


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Cancel leaves passfromDate and the text view unchanged, although any day tapped
                // before cancelling has already rewritten fromDate, toDate and the stored dates
                // through listener.
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }



    /**
     * Builds the same picker as selectionDate, except that its save button writes the To text view
     * and passtoDate; the two methods must be kept in step when either one changes.
     */
    private void selectionDateNew(View view, String to_date) {
        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);

        Spinner spin = dialogView.findViewById(R.id.spinner);
//Performing action onItemSelected and onNothing selected
        spin.setOnItemSelectedListener(this);

//Creating the ArrayAdapter instance having the year list
        ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.dropdown_item, years);
        aa.setDropDownViewResource(R.layout.dropdown_item);
//Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);

        ImageView imgDropDown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });
        calendar_list = dialogView.findViewById(R.id.calendar_list);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();  //right now
            today.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = today.plusMonths(1);
        }

        // Reset on every opening, as in the From picker, so the spinner's last year does not carry
        // over.
        minYear = monthsBetweenDates(2022, 1, 1);
        // The months from February 2022 to this one, each day tappable through listener.
        calendar_list.setAdapter(new HRCalendarListAdapter(getActivity(), listener, HRDateUtil.getTodaysDate(), null, minYear, "Filter", false));

        builderSingle.setView(dialogView);


        AlertDialog alertDialog = builderSingle.create();
        // Pointed at this dialog's views so that listener writes to the To picker while it is
        // open.
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        String strDateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);


        String formattedDate = sdf.format(new Date());

        dateSpilt = formattedDate.split("-");

        // Stages today as dd/MM/yyyy, replacing any date left by an earlier picker, so saving
        // without a tap picks today.
        myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
        if (dateSpilt[1].equals("01"))
            textselectAppointmentDate.setText(dateSpilt[2] + " January " + dateSpilt[0]);
        if (dateSpilt[1].equals("02"))
            textselectAppointmentDate.setText(dateSpilt[2] + " February " + dateSpilt[0]);
        if (dateSpilt[1].equals("03"))
            textselectAppointmentDate.setText(dateSpilt[2] + " March " + dateSpilt[0]);
        if (dateSpilt[1].equals("04"))
            textselectAppointmentDate.setText(dateSpilt[2] + " April " + dateSpilt[0]);
        if (dateSpilt[1].equals("05"))
            textselectAppointmentDate.setText(dateSpilt[2] + " May " + dateSpilt[0]);
        if (dateSpilt[1].equals("06"))
            textselectAppointmentDate.setText(dateSpilt[2] + " June " + dateSpilt[0]);
        if (dateSpilt[1].equals("07"))
            textselectAppointmentDate.setText(dateSpilt[2] + " July " + dateSpilt[0]);
        if (dateSpilt[1].equals("08"))
            textselectAppointmentDate.setText(dateSpilt[2] + " August " + dateSpilt[0]);
        if (dateSpilt[1].equals("09"))
            textselectAppointmentDate.setText(dateSpilt[2] + " September " + dateSpilt[0]);
        if (dateSpilt[1].equals("10"))
            textselectAppointmentDate.setText(dateSpilt[2] + " October " + dateSpilt[0]);
        if (dateSpilt[1].equals("11"))
            textselectAppointmentDate.setText(dateSpilt[2] + " November " + dateSpilt[0]);
        if (dateSpilt[1].equals("12"))
            textselectAppointmentDate.setText(dateSpilt[2] + " December " + dateSpilt[0]);
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            //handle sunday
            fromDay = "Sunday";

        }

        if (day == Calendar.MONDAY) {
            //handle monday
            fromDay = "Monday";


        }

        if (day == Calendar.TUESDAY) {
            //handle tuesday
            fromDay = "Tuesday";


        }
        if (day == Calendar.WEDNESDAY) {
            //handle wednesday
            fromDay = "Wednesday";

        }
        if (day == Calendar.THURSDAY) {
            //handle thursday
            fromDay = "Thursday";

        }
        if (day == Calendar.FRIDAY) {
            //handle friday
            fromDay = "Friday";

        }
        if (day == Calendar.SATURDAY) {
            //handle saturday
            fromDay = "Saturday";

        }

        String passstartDate;
        if (Integer.parseInt(dateSpilt[1]) >= 10)
            passstartDate = dateSpilt[2] + "" + dateSpilt[1] + "" + dateSpilt[0];
        else
            passstartDate = dateSpilt[2] + "" + dateSpilt[1] + "" + dateSpilt[0];

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Same conversion as the From save button; the staged textDate becomes the To
                // text, and the hyphen-joined pieces become passtoDate.
                textView_to_date.setText(myPreferences.gettextDate());
                String dateValue = StaticData.MultiLanDateFormatChange(textView_to_date.getText().toString(), "dd/MM/yyyy", "dd MM yy");
                String[] myValue = dateValue.split(" ");

                passtoDate = myValue[0] + "-" + myValue[1] + "-" + myValue[2];

                alertDialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Cancel leaves passtoDate and the To text unchanged, while any day already tapped
                // has gone through listener.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Counts calendar months from the start month to the current month, both included.
     * Calendar.set takes a zero-based month, so M=1 means February, and the start keeps the
     * current time of day. Example: on day 15 of May in the start year, dateDiff is 15-1=14, so
     * the count starts at 1, the month difference 4-1=3 brings it to 4, and a zero year difference
     * leaves 4, February through May.
     */
    private int monthsBetweenDates(int Y, int M, int D) {
        Calendar startDate = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();
        startDate.set(Y, M, D);

        int monthsBetween = 0;
        int dateDiff = endDate.get(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH);

        // Reached only when D is later than today's day of the month, and every caller passes D=1.
        // Here the days of the current month are borrowed, and the partial month counts only if
        // some days remain.
        if (dateDiff < 0) {
            int borrrow = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (endDate.get(Calendar.DAY_OF_MONTH) + borrrow) - startDate.get(Calendar.DAY_OF_MONTH);
            monthsBetween--;

            if (dateDiff > 0) {
                monthsBetween++;
            }
        } else {
            monthsBetween++;
        }
        // A start month later in the year than the current one lowers the total here, and a start
        // year later than now gives zero or less.
        monthsBetween += endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
        monthsBetween += (endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)) * 12;
        return monthsBetween;
    }


    /**
     * Shows the clinic list fetched in onCreate; taps stage the choice through onClickOfClinic,
     * and the dialog's save button commits it.
     */
    private void selectionOfClinic(View view) {

        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);

        builderSingle.setView(dialogView);

        AlertDialog alertDialog = builderSingle.create();

        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // The adapter gets chooseClinicModelList as it is at this moment; if the clinic reply has
        // not arrived yet the list is empty, and reopening the picker later builds an adapter on
        // the loaded list.
        chooseClinicAdapter = new ChooseClinicTimelineFilterAdapter(chooseClinicModelList, this, getCliniId, "LabFilter");
        // Staging starts from the committed values, so cancelling leaves the clinic as it was.
        pendingClinicId = getCliniId;
        getClinicname = textView_clinicType.getText().toString();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        clinicSpecil_rcv.setLayoutManager(mLayoutManager);
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseClinicAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // getClinicname is set by onClickOfClinic. Saving without a tap keeps the shown
                // name and id.
                textView_clinicType.setText(getClinicname);
                getCliniId = pendingClinicId;
                alertDialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the doctor list fetched in onCreate for the argument department, built from
     * specialistDoctorModelList as it is at opening.
     */
    private void selectionOfDoctor(View view) {

        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);

        builderSingle.setView(dialogView);


        AlertDialog alertDialog = builderSingle.create();

        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        // Stored in a field declared further down, while the clinic picker keeps its list view in
        // a local variable.
        clinicDrSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);


        // Passes selectedDoctorId, the last tapped doctor, to the adapter together with this
        // fragment as the tap callback.
        chooseClinicTimelineDrFilterAdapter = new ChooseClinicTimelineDrFilterAdapter(specialistDoctorModelList, this, selectedDoctorId, "LabFilter");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        clinicDrSpecil_rcv.setLayoutManager(mLayoutManager);
        clinicDrSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicDrSpecil_rcv.setAdapter(chooseClinicTimelineDrFilterAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // onClickOfDoctor has already set selectedDoctorId on the tap, so save only
                // updates the label. Cancelling still leaves the tapped id in place for Show
                // Results, while the label keeps the old name.
                textView_doctorname.setText(selectedDoctorName);
                chooseClinicTimelineDrFilterAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    @Override
    public void onClickOfClinic(String clinicname, int clinicId) {
        getClinicname = clinicname;
        pendingClinicId = clinicId;
        listOfDrId.add(clinicId);
    }


    /**
     * When a network is available, posts mapData to url, and on a non-empty reply either replaces
     * chooseClinicModelList with the parsed array (isDepartmentList true, the only value onCreate
     * passes) or stores the reply's statusMsg in noDoctorMessage. An empty reply returns without
     * cancelling the progress indicator, a request error cancels it, and without a network only a
     * toast appears.
     */
    private void getDepartmentPhysician(boolean isDepartmentList, String url, HashMap<String, String> mapData) {
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient mVolleyClient = new VolleyClient(getActivity());
            mVolleyClient.sendPostRequestWithMap(getActivity(), url, mapData, strResponse -> {
                if (!TextUtils.isEmpty(strResponse)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(strResponse);
                    if (isDepartmentList) {
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(strResponse);
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    private RecyclerView clinicDrSpecil_rcv;
    private RecyclerView clinicSpecil_rcv;

    /**
     * Same request flow as getDepartmentPhysician, but the parsed array goes into
     * specialistDoctorModelList; the first check cancels progress while that list is still empty,
     * which is always the case for the first reply.
     */
    private void getDoctors(boolean isDoctorList, String url, HashMap<String, String> mapData) {
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient mVolleyClient = new VolleyClient(getActivity());
            mVolleyClient.sendPostRequestWithMap(getActivity(), url, mapData, strResponse -> {
                if (specialistDoctorModelList.size() == 0) {
                    StaticData.isProgressCancel();
                }
                if (!TextUtils.isEmpty(strResponse)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(strResponse);
                    if (isDoctorList) {
                        // Replaces the list field, so adapters built earlier keep the old list;
                        // the doctor picker reads this field afresh each time it opens.
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        if (specialistDoctorModelList.size() > 0) {
                            openFrame();
                        }
                        if (specialistDoctorModelList.size() == 0) {
                            StaticData.isProgressCancel();
                        }
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(strResponse);
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Builds a doctor adapter on the loaded list, with getCliniId as the selected id;
     * selectionOfDoctor replaces it with its own adapter at every opening.
     */
    private void openFrame() {
        chooseClinicTimelineDrFilterAdapter = new ChooseClinicTimelineDrFilterAdapter(specialistDoctorModelList, this, getCliniId, "LabFilter");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Stryears = years[position];
        Toast.makeText(getActivity(), years[position], Toast.LENGTH_LONG).show();
        getYear = years[position];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            datee = formatter.parse("2010-05-23T09:01:02");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();  //right now
            today.minusDays(1);
            // years holds 2011 to 2021: 2021 sets minYear to -9, 2020 and 2019 count months from
            // February of that year through monthsBetweenDates, and the years 2011 to 2018 leave
            // datesLoc and minYear unchanged.
            if (getYear.contains("2021")) {
                datesLoc = LocalDate.now();
                minYear = -9;  //for 2021
            }
            if (getYear.contains("2022")) {
                datesLoc = LocalDate.parse("2022-01-01");
                minYear = monthsBetweenDates(2022, 1, 1);

            }
            if (getYear.contains("2023")) {
                datesLoc = LocalDate.parse("2023-01-01");
                minYear = monthsBetweenDates(2023, 1, 1);

            }
            if (getYear.contains("2020")) {
                datesLoc = LocalDate.parse("2020-01-01");

                try {
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                    Date now = format.parse("13/10/2021");
                    Date appointDate = format.parse("01/01/2020");


                    minYear = monthsBetweenDates(2020, 1, 1);


                } catch (Exception e) {
                    Log.e("DIDN'T WORK", "exception " + e);
                }
            }
            if (getYear.contains("2019")) {
                datesLoc = LocalDate.parse("2019-01-01");
                try {
                    minYear = monthsBetweenDates(2019, 1, 1);

                } catch (Exception e) {
                    Log.e("DIDN'T WORK", "exception " + e);
                }
            }
            tomorrow = today.plusMonths(1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Runs on each tap in the doctor picker: adds the id as a string to listOfDrNames and changes
     * the selection at once, without the pending copy that the clinic picker keeps.
     */
    @Override
    public void onClickOfDoctor(String doctor_name, int doctorId) {
        listOfDrNames.add(doctorId + "");
        selectedDoctorId = doctorId;
        selectedDoctorName = doctor_name;

    }
}
