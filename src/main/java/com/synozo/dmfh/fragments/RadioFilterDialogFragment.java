/*
 * Presents a filter dialog in which the user picks a start date, an end date and a clinic, then
 * reports the choice to the host activity through RadioFilterInterface. onCreate reads any
 * prefilled values from the arguments and starts a POST request that loads the clinic list into
 * chooseClinicModelList. Each date row opens a second AlertDialog holding a year spinner and a
 * calendar list. Day taps in that list reach the shared listener, which writes the picked day to
 * MyPreferences, and the save button copies it into the visible text and into passfromDate or
 * passtoDate. The two calendar dialogs share the fields calendar_list, HRCalendarListAdapter,
 * save_btn, textselectAppointmentDate and arr, so only the most recently opened one is wired to
 * onItemSelected and the listener.
 */
package com.synozo.dmfh.fragments;

import android.annotation.SuppressLint;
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

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.RadioFilterInterface;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.HRDateUtilNew;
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
 * Acts as its own click listener for the dialog's rows and buttons, as the ChooseClinic callback
 * for the clinic list adapter, and as the item listener for the year spinner in both calendar
 * dialogs.
 */
public class RadioFilterDialogFragment extends DialogFragment implements View.OnClickListener, ChooseClinic, AdapterView.OnItemSelectedListener {

    /**
     * Rebuilt each time the clinic chooser opens, from whatever chooseClinicModelList holds at
     * that moment.
     */
    private ChooseClinicAdapter chooseClinicAdapter;
    private ImageView to_date_image, from_date_image;
    private TextView textView_to_date, textView_from_date;
    private Button clear_btn, show_results_btn;
    String getYear = "2021";
    /**
     * Set in onAttach from the host context and called by the show results and clear buttons.
     */
    private RadioFilterInterface labworkFilterInterface;
    private ImageView close_dialog_imageView;
    private TextView textView_clinicType;
    private String fromDate = "", toDate = "";
    private RelativeLayout choose_clinic_layout,to_relative_layout,from_relative_layout;
    /**
     * Starts empty and is replaced with a new list when the clinic request in onCreate returns a
     * non-empty response, so a chooser opened before that shows no clinics.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private Context context;
    /**
     * Static, so these lists are shared by every instance of the fragment; onClick empties both
     * before the clinic chooser opens.
     */
    public static List<String> listOfNames = new ArrayList<>();
    public static ArrayList<Integer> listOfDeptId = new ArrayList<>();
    /**
     * Key and value of the single entry in the request body sent by onCreate.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private String noDoctorMessage = "";
    private String getClinicname = "";
    private final String selectedDoctorName = "";
    /**
     * Holds -1 until onClickOfClinic reports a department code, and show results refuses to
     * proceed while it is still -1.
     */
    private int getCliniId = -1;
    private final int selectedDoctorId = -1;
    private final String Stryears = "";
    /**
     * Filled from the "fromDate" and "toDate" arguments and shown unchanged in the date text views
     * when the view is built.
     */
    private String passStartdate = "";
    private String passEnddate = "";
    private int addYear;

    private final String passDeptId = "";
    private final String passDoctorId = "";
    private String passDeptName = "";
    private final String passDoctorName = "";
    private final int passSortBy = 1;
    private final int passAppointmentType = 0;
    TextView textselectAppointmentDate;
    private HRCalendarListAdapter HRCalendarListAdapter;
    LocalDate datesLoc, tomorrow, dates;
    Date datee;
    private MyPreferences myPreferences;
    ListView calendar_list;
    String[] dateSpilt;
    int dayOfMonth, month, year;
    String date;
    AppCompatButton save_btn;
// =======================for calendar==========================================================================================
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    int getCheckCurrentYear;

    private String convertedDate;
    private String fromDay="";
    private final String calenderPurpose="Filter";
    ListView calendarList;
    String[] arr;
    ArrayList<String> years;
    /**
     * Month count passed to HRCalendarListAdapter; it is derived from monthsBetweenDates when a
     * calendar opens and again when a year is picked.
     */
    int minYear = 1;
    /**
     * Set to 0 by onClick before a calendar opens and to 1 after onItemSelected first builds an
     * adapter.
     */
    private int showcurrentMonth = 0;
    /**
     * The date values handed to onLabworkFilter; they start as the argument dates and are replaced
     * when a calendar's save button is pressed.
     */
    String passfromDate;
    String passtoDate;

    public RadioFilterDialogFragment() {
    }

    /**
     * Returns a fragment with no arguments; param1 is not read, so prefilled dates and clinic
     * appear only if the caller sets arguments before the fragment is created.
     */
    public static RadioFilterDialogFragment newInstance(String param1) {
        RadioFilterDialogFragment fragment = new RadioFilterDialogFragment();

        return fragment;
    }

    /**
     * Applies the no-title style, copies the argument values into both the display fields and the
     * pass fields, and starts the clinic request so the list can arrive before the user opens the
     * chooser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        // Without arguments the date and clinic fields keep their empty defaults, and passfromDate
        // and passtoDate stay null until a date is saved.
        if (getArguments() != null) {
            Bundle mArgs = getArguments();
            passStartdate = mArgs.getString("fromDate");
            passEnddate = mArgs.getString("toDate");
            passDeptName = mArgs.getString("clinicname");
            passfromDate = passStartdate;
            passtoDate = passEnddate;
        }
        // The request body carries only the location code; isClinicList true makes the response
        // fill chooseClinicModelList instead of noDoctorMessage.
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put(LOCATION_CODE_KYE, locationCode);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", params1);
    }

    /**
     * The host activity must implement RadioFilterInterface; if the cast fails it is only logged
     * and labworkFilterInterface remains null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            labworkFilterInterface = (RadioFilterInterface) context;
        } catch (ClassCastException e) {
            Log.d("trace",""+e.getStackTrace());
        }
    }

    /**
     * Builds the dialog view, binds every row and button to this fragment's onClick, and shows the
     * argument values when arguments exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        // Inflated with a null parent, so the layout's own root layout parameters are not applied
        // against a container.
        View view = inflater.inflate(R.layout.filter_lab_dialogfragment, null, false);
        myPreferences = new MyPreferences(getActivity());
        to_date_image = view.findViewById(R.id.to_date_image);
        from_date_image = view.findViewById(R.id.from_date_image);
        close_dialog_imageView = view.findViewById(R.id.close_dialog_imageView);
        choose_clinic_layout = view.findViewById(R.id.choose_clinic_layout);
        textView_clinicType = view.findViewById(R.id.textView_clinicType);
        textView_to_date = view.findViewById(R.id.textView_to_date);
        textView_from_date = view.findViewById(R.id.textView_from_date);
        clear_btn = view.findViewById(R.id.clear_btn);
        show_results_btn = view.findViewById(R.id.show_results_btn);
        choose_clinic_layout.setOnClickListener(this);
        close_dialog_imageView.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        show_results_btn.setOnClickListener(this);
        to_relative_layout = view.findViewById(R.id.to_relative_layout);
        from_relative_layout = view.findViewById(R.id.from_relative_layout);
        from_relative_layout.setOnClickListener(this);
        to_relative_layout.setOnClickListener(this);

        if (getArguments() != null) {
            textView_from_date.setText(passStartdate);
            textView_to_date.setText(passEnddate);
            textView_clinicType.setText(passDeptName);
        }

        // Switched on here and switched off in onDestroy, so the date utility applies this setting
        // only while the filter dialog exists.
        HRDateUtilNew.setCurrentDateAsMax(true);
        return view;
    }

    /**
     * Routes taps from the dialog: the two date rows open the calendar dialogs, the clinic row
     * opens the chooser, and the two buttons send the result to the host and close the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The "To" row uses selectionDateNew and the "From" row uses selectionDate; the only
            // difference between them is which text view and pass field their save button writes.
            case R.id.to_relative_layout:
                showcurrentMonth =0;
                selectionDateNew(view,"To");
                break;
            case R.id.from_relative_layout:
                showcurrentMonth =0;
                selectionDate(view,"From");
                break;
            case R.id.close_dialog_imageView:
                getDialog().dismiss();
                break;
            case R.id.choose_clinic_layout:
                // Clears the static name and id lists before showing the chooser, so each opening
                // starts them empty.
                listOfDeptId.clear();
                listOfNames.clear();
                selectionOfClinic(view);
                break;
            // Checks run in order, from text, then to text, then clinic id, and only the first
            // failing one shows a toast.
            case R.id.show_results_btn:
                if (TextUtils.isEmpty(textView_from_date.getText().toString())) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.validation_fromdate),Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(textView_to_date.getText().toString())) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.validation_todate),Toast.LENGTH_SHORT).show();
                } else if(getCliniId == -1){
                    Toast.makeText(getActivity(),getResources().getString(R.string.validation_dept), Toast.LENGTH_SHORT).show();
                }else {
                    // Sends the pass dates rather than the visible text, with an empty third value
                    // and true as the last argument.
                    labworkFilterInterface.onLabworkFilter(passfromDate, passtoDate, "", textView_clinicType.getText().toString(), true);
                    getDialog().dismiss();
                }
                break;
            // Reports empty strings with false to the host and closes the dialog without checking
            // any field.
            case R.id.clear_btn:
                labworkFilterInterface.onLabworkFilter("", "", "", "", false);
                getDialog().dismiss();
                break;
        }

    }
    /**
     * Opens the start-date calendar: a spinner of the last eleven years, a calendar list, a header
     * showing the day in words, and save and cancel buttons; saving copies the day stored in
     * MyPreferences into the from text view and passfromDate.
     */
    private void selectionDate(View view,String txt) {
        AlertDialog.Builder builderNew = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        final Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);


        // Years run from ten before the current year up to the current year, so the spinner holds
        // eleven entries with the current year last.
        years = new ArrayList<String>();

        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear - 10;
        for (int i = thisYear - 10; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        arr = new String[years.size()];
        int i = 0;
        for (String num : years) {
            arr[i] = num;
            i++;
        }

        System.out.println("Elements of int array...");
        for (String num : arr)
            System.out.println(num);

        // arr is kept as a field because onItemSelected maps the spinner position back to a year
        // through it.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(dataAdapter);
        // Preselects the last entry, which is the current year.
        spin.setSelection(years.size() - 1);
        ImageView imageView = dialogView.findViewById(R.id.imgSpinnerdown);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spin.performClick();
            }
        });

        // Stored in a field so that onItemSelected can replace the adapter of this dialog's list.
        calendar_list = dialogView.findViewById(R.id.calendar_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();
            LocalDate yesterday = today.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = today.plusMonths(1);
        }

        // Counts months from February 1 of the current year to today; for example on day 15 of
        // month index 5 the count is 1 + (5 - 1) = 5, minYear becomes 4 and the adapter below
        // receives 3.
        minYear = monthsBetweenDates(thisYear, 1, 1);
        minYear = minYear - 1;

        // The shared listener handles day taps, and today's date from HRDateUtil goes to the
        // adapter together with the month count.
        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener ,HRDateUtil.getTodaysDate(), null, minYear-1,"Filter",false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        builderNew.setView(dialogView);
        // Created before the buttons are wired because the save and cancel handlers capture this
        // dialog to dismiss it.
        final AlertDialog alertDialog = builderNew.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);;
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        // df gives "yyyy-MM-dd", so splitting on "-" puts the year at index 0, the month at index
        // 1 and the day at index 2.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df1 = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        String date = df.format(new Date());
         final String datee = df1.format(new Date());
        dateSpilt = date.split("-");
        // Seeds the stored text date with today as dd/MM/yyyy, so pressing save without tapping a
        // day saves today.
        myPreferences.settextDate(dateSpilt[2] +"/"+dateSpilt[1]+"/"+dateSpilt[0]);


        // Builds the header as day, English month name and four-digit year; exactly one of the
        // twelve checks matches because the month is always two digits from "01" to "12".
        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "May "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "June "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "July "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "August "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "September "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "October "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "November "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "December "+dateSpilt[0]);
        }




        // save_btn is a field shared with the listener, which also gives it a green background
        // when a day is tapped.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        //Getting current day
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the checks below
        // map to day names stored in fromDay.
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

       //Below is the checking of current day via interger value and assign day name in string.
        if (currentDay == 1) {
            fromDay = "Sunday";
        }
        if (currentDay == 2) {
            fromDay = "Monday";
        }
        if (currentDay == 3) {
            fromDay = "Tuesday";
        }
        if (currentDay == 4) {
            fromDay = "Wednesday";
        }
        if (currentDay == 5) {
            fromDay = "Thursday";
        }
        if (currentDay == 6) {
            fromDay = "Friday";
        }
        if (currentDay == 7) {
            fromDay = "Saturday";
        }

        String recvDateFormat;
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            recvDateFormat = dateSpilt[2] + "-" + dateSpilt[1] + "-" + dateSpilt[0];
        } else {
            recvDateFormat = dateSpilt[2] + "-" + dateSpilt[1] + "-" + dateSpilt[0];
        }

        // Reads the stored text date, not the header, so the last day tapped in this dialog, or
        // today if none was tapped, becomes the start date.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_from_date.setText(myPreferences.gettextDate());
                // The result must hold at least three space-separated parts, because the next
                // lines index positions 0 to 2.
                String getDate = StaticData.MultiLanDateFormatChange(textView_from_date.getText().toString(), "dd/MM/yyyy", "dd MM yy");
                String abc[]=getDate.split(" ");
                // Joins the parts with hyphens; a result of "05 03 24" would become "05-03-24".
                passfromDate = abc[0]+"-"+abc[1]+"-"+abc[2];
                alertDialog.dismiss();
            }
        });

        // Cancel only closes the calendar; the text view and passfromDate keep their values, while
        // MyPreferences keeps whatever the seeding or a day tap wrote.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }

    /**
     * Same calendar dialog as selectionDate, but its save button writes the end date into
     * textView_to_date and passtoDate.
     */
    private void selectionDateNew(View view,String txt) {
        AlertDialog.Builder builderNew = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        final Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);


        years = new ArrayList<String>();

        // Recomputes thisYear and arr, replacing what an earlier calendar dialog set, so the
        // spinner here maps positions to the same eleven years ending at the current year.
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        addYear = thisYear - 10;
        for (int i = thisYear - 10; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        arr = new String[years.size()];
        int i = 0;
        for (String num : years) {
            arr[i] = num;
            i++;
        }

        System.out.println("Elements of int array...");
        for (String num : arr)
            System.out.println(num);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(dataAdapter);
        spin.setSelection(years.size() - 1);
        ImageView imageView = dialogView.findViewById(R.id.imgSpinnerdown);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spin.performClick();
            }
        });

        calendar_list = dialogView.findViewById(R.id.calendar_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();
            LocalDate yesterday = today.minusDays(1);
            datesLoc = LocalDate.parse("2022-01-08");
            tomorrow = today.plusMonths(1);
        }

        // Same month count as the start-date dialog: with a day argument of 1 the count is the
        // months since February 1 of the current year, and the adapter gets that count minus 2.
        minYear = monthsBetweenDates(thisYear, 1, 1);
        minYear = minYear - 1;

        HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener ,HRDateUtil.getTodaysDate(), null, minYear-1,"Filter",false);
        calendar_list.setAdapter(HRCalendarListAdapter);

        builderNew.setView(dialogView);
        final AlertDialog alertDialog = builderNew.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);;
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df1 = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        String date = df.format(new Date());
        final String datee = df1.format(new Date());
        dateSpilt = date.split("-");
        // Seeds today as the stored text date, overwriting any day kept from the start-date
        // dialog.
        myPreferences.settextDate(dateSpilt[2] +"/"+dateSpilt[1]+"/"+dateSpilt[0]);


        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "January "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "February "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "March "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "April "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "May "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "June "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "July "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "August "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "September "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+  "October "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "November "+dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] +" "+ "December "+dateSpilt[0]);
        }




        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);

        //Getting current day
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        //Below is the checking of current day via interger value and assign day name in string.
        if (currentDay == 1) {
            fromDay = "Sunday";
        }
        if (currentDay == 2) {
            fromDay = "Monday";
        }
        if (currentDay == 3) {
            fromDay = "Tuesday";
        }
        if (currentDay == 4) {
            fromDay = "Wednesday";
        }
        if (currentDay == 5) {
            fromDay = "Thursday";
        }
        if (currentDay == 6) {
            fromDay = "Friday";
        }
        if (currentDay == 7) {
            fromDay = "Saturday";
        }

        String recvDateFormat;
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            recvDateFormat = dateSpilt[2] + "-" + dateSpilt[1] + "-" + dateSpilt[0];
        } else {
            recvDateFormat = dateSpilt[2] + "-" + dateSpilt[1] + "-" + dateSpilt[0];
        }

        // Copies the stored text date into the to text view and derives passtoDate from it in the
        // same way as the start-date save.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_to_date.setText(myPreferences.gettextDate());
                String getDate = StaticData.MultiLanDateFormatChange(textView_to_date.getText().toString(), "dd/MM/yyyy", "dd MM yy");
                String abc[]=getDate.split(" ");
                // Needs three space-separated parts from the conversion, as with passfromDate.
                passtoDate = abc[0]+"-"+abc[1]+"-"+abc[2];
                alertDialog.dismiss();
            }
        });

        // Closing without saving leaves textView_to_date and passtoDate unchanged.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }
    /**
     * Returns a month count from the given year, month index and day up to now, counting the
     * current month when today's day is not before the start day.
     */
    private int  monthsBetweenDates(int thisYear, int i, int i1) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month index 1 is February; the time of day stays at
        // the current time because only the date fields are set.
        startDate.set(thisYear, i, i1);

        Calendar endDate = Calendar.getInstance();

        int monthsBetween = 0;
        // With a day argument of 1, as in every call here, the difference is never negative, so
        // the borrow branch is not taken and the count starts at 1.
        int dateDiff = endDate.get(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH);

        // When today's day is earlier than the start day, a full month of days is added and the
        // partial month is counted only if some days remain.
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
        // Adds the month-index difference; for example a start in February and today in June adds
        // 5 - 1 = 4.
        monthsBetween += endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
        // Adds twelve months per year of difference, so picking the previous year in the spinner
        // adds 12 to the count for the same day.
        monthsBetween += (endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)) * 12;
        return monthsBetween;
    }

    /**
     * Shows the clinic list in its own dialog; taps on a clinic reach onClickOfClinic, and the
     * save button shows the chosen name in the main dialog.
     */
    private void selectionOfClinic(View view) {
        AlertDialog.Builder builderNew = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builderNew.setView(dialogView);
        final AlertDialog alertDialog = builderNew.create();
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView chooseClinicRecyclerView = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // Passes the current id so the adapter can mark a clinic picked earlier, and this fragment
        // as the ChooseClinic callback.
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList, this, getCliniId, "LabFilter");
        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity());
        chooseClinicRecyclerView.setLayoutManager(mLayoutManager4);
        chooseClinicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        chooseClinicRecyclerView.setAdapter(chooseClinicAdapter);
        // Displays getClinicname, which holds the last clinic reported by the adapter, or an empty
        // string if none was reported.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_clinicType.setText(getClinicname);
                alertDialog.dismiss();
            }
        });

        // Closing does not undo a clinic already reported through onClickOfClinic; getCliniId and
        // getClinicname keep that choice.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }

    /**
     * Called by ChooseClinicAdapter when a clinic is tapped; it stores the name and department
     * code immediately, before the chooser's save button is pressed.
     */
    @Override
    public void onClickOfClinic(String name, int getDepartmentCode) {
        getClinicname = name;
        getCliniId = getDepartmentCode;

    }

    /**
     * Sends a POST with the given map body and, on a non-empty response, fills either the clinic
     * list or the no-doctor message depending on isClinicList.
     */
    private void getDepartmentPhysician(final boolean isClinicList, String url, HashMap<String, String> body) {
        // Offline, no request is made and only a toast is shown, so chooseClinicModelList keeps
        // its previous contents.
        if (Connectivity.isConnected(getActivity())) {
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithMap(getActivity(), url, body, response -> {

                // An empty response leaves the list and message untouched and does not reach the
                // progress-cancel call below.
                if (!TextUtils.isEmpty(response)) {
                    JSONArray dataArray = ResponseParser.getInstance().ParseDataArray(response);
                    // Replaces the list field itself, so a chooser that is already open keeps the
                    // list it was built with.
                    if (isClinicList) {
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(dataArray);
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg")))
                                noDoctorMessage = jsonObject.getString("statusMsg");
                        } catch (Exception exception) {
                            Log.e("Exception", exception.getMessage());
                        }
                    }
                    // Cancels progress on a non-empty response, and the error callback below does
                    // the same when the request fails.
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            // The offline message comes from the app's string resources.
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));

        }
    }
    /**
     * Runs when a year is picked in either calendar dialog; it turns the chosen year into a month
     * count and replaces the adapter of the calendar list that dialog stored most recently.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // arr holds the spinner's years, so the position maps straight back to a four-digit year.
        int getCheckCurrentYear2 = Integer.parseInt(arr[position]);
        if(getCheckCurrentYear ==getCheckCurrentYear2){
            showcurrentMonth =0;
        }
       // Converting date formate.
       String originalDate = "2010-05-23T09:01:02";

        @SuppressLint("SimpleDateFormat") SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        inSDF.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            datee = inSDF.parse(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // minYear is recomputed for the chosen year on every API level.
        {
            LocalDate yesterday = LocalDate.now().minusDays(1);
            dates = LocalDate.now();
            // Unlike the calendar setup, no 1 or 2 is taken off here; on day 15 of month index 5,
            // picking the current year passes 5, while opening the calendar passed 3.
            minYear = monthsBetweenDates(Integer.parseInt(arr[position]), 1, 1);
        }

        // Both branches build the same adapter; the first also marks that an adapter has been
        // built since the calendar last opened.
        if (showcurrentMonth == 0) {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener ,HRDateUtil.getTodaysDate(), null, minYear,"Filter", false);
            calendar_list.setAdapter(HRCalendarListAdapter);
            showcurrentMonth =1;
        } else {
            HRCalendarListAdapter = new HRCalendarListAdapter(getActivity(),listener , HRDateUtil.getTodaysDate(),null, minYear,"Filter",false);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Current year, set each time a calendar dialog opens and used to build its list of years.
     */
    private int thisYear;
    /**
     * Handles a day tap in either calendar list; the tapped view's tag must be a Joda LocalDate,
     * whose toString gives yyyy-MM-dd.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag of another type throws ClassCastException, and a missing tag leaves dateNew
            // null so toString throws.
            LocalDate dateNew = (LocalDate) v.getTag();
             // Stored in the date field; splitting it on "-" gives year, month and day at indexes
             // 0, 1 and 2.
             date = dateNew.toString();  // for get current date
            String dateFormat[] = date.split("-");  // for get current date
            //for get current date object
            Calendar cal = Calendar.getInstance();
            fromDate = date ;
            // toDate comes from StaticData.addDays with the tapped date and 90, and both dates are
            // stored in MyPreferences.
            toDate =  StaticData.addDays(cal,date,90);
            myPreferences.setFromDate(fromDate);
            myPreferences.setToDate(toDate);
            // Turns the shared save button green, so it is the button of the calendar dialog
            // opened most recently.
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);
            // Stores the tap as dd/MM/yyyy; this is the value each calendar's save button reads,
            // so a tap only takes effect in the dialog once save is pressed.
            myPreferences.settextDate(dateFormat[2] +"/"+dateFormat[1]+"/"+dateFormat[0]);


            if (dateFormat[1].equals("01")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+ "January "+dateFormat[0]);
            }
            if (dateFormat[1].equals("02")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+ "February "+dateFormat[0]);
            }
            if (dateFormat[1].equals("03")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "March "+dateFormat[0]);
            }
            if (dateFormat[1].equals("04")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "April "+dateFormat[0]);
            }
            if (dateFormat[1].equals("05")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+ "May "+dateFormat[0]);
            }
            if (dateFormat[1].equals("06")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "June "+dateFormat[0]);
            }
            if (dateFormat[1].equals("07")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "July "+dateFormat[0]);
            }
            if (dateFormat[1].equals("08")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "August "+dateFormat[0]);
            }
            if (dateFormat[1].equals("09")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "September "+dateFormat[0]);
            }
            if (dateFormat[1].equals("10")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+  "October "+dateFormat[0]);
            }
            if (dateFormat[1].equals("11")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+ "November "+dateFormat[0]);
            }
            if (dateFormat[1].equals("12")) {
                textselectAppointmentDate.setText(dateFormat[2] +" "+ "December "+dateFormat[0]);
            }
            // Tells the adapter which day is now selected, with null as its second argument.
            HRCalendarListAdapter.updateSelection(dateNew,null);
        }
    };
    /**
     * Ends the setting switched on in onCreateView, so date handling outside this dialog goes back
     * to the false setting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HRDateUtilNew.setCurrentDateAsMax(false);
    }

}
