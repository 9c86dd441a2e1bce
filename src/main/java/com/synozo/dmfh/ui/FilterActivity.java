/*
 * Screen where the user picks filters for a list: a date range, a clinic (department), a doctor, a
 * visit type and a sort order, returned to the caller as result extras when the show-results
 * button is pressed. onCreate loads the clinic and doctor lists from the server into fields, and
 * the clinic and doctor dialogs later build adapters from those fields. The adapters report picks
 * back through onClickOfClinic and onClickOfDoctor, which store the name and id that the dialogs'
 * save buttons and the result intent read. A home-press watcher sets a preference flag, and
 * onResume then asks for a biometric check that signs a message with an Android keystore key.
 */
package com.synozo.dmfh.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptFilterAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseDoctorInterface;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.GetFilterParamInterface;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, the date-dialog year spinner, the clinic and doctor
 * adapters, and a dialog item callback, so picks made in dialogs write straight into this
 * activity's fields.
 */
public class FilterActivity extends AppCompatActivity implements DialogSelectItemListner,  View.OnClickListener, ChooseClinic, ChooseDoctorInterface, AdapterView.OnItemSelectedListener {
    /**
     * Visit-type buttons (all, outpatient, inpatient, emergency) and sort buttons (new, old), each
     * group restyled together in onClick so one button looks filled and the rest outlined.
     */
    private AppCompatButton show_results_btn, btn_all, btn_out_patient, btn_inpatient, btn_emergency,btn_new, btn_old;
private ImageView to_date_image,from_date_image;
private TextView textView_from_date , textView_to_date ,textView_clinicType ,textView_doctor;
    /**
     * Two-digit-year day-month-year pattern; the date dialogs pass the same pattern literal to
     * StaticData.
     */
    public static final String STANDARD_INPUT_FORMAT = "dd-MM-yy";
    /**
     * Alias of the keystore key pair; generateKeyPair creates it and getKeyPair reads it back
     * under this same name, so both must keep using it.
     */
    private static final String KEY_NAME = FilterActivity.class.getName();
    /**
     * Fixed year labels for the spinner in the date dialogs; onItemSelected indexes this same
     * array by spinner position, so the adapter and the array must stay in step.
     */
    String[] years = { "2021","2020","2019","2018","2017", "2016","2015","2014","2013", "2012","2011"};
    private String date;
    private final String newYear = "";
    private String dateend;
    /**
     * Filter value and label taken from the launching intent or from onDialogItemSelect.
     */
    private String selectedFilter = "", filterName = "";
    private int selectedMonth=0;
    private final int newMonth = 0;
    private boolean isForFirstTime = true;
    private final String TAG = FilterActivity.class.getName();
    private RelativeLayout choose_clinic_layout ,doctor_layout;
    private AppCompatButton clear_btn;
    private List<TimelineYearModel> timelineYearModels = new ArrayList<>();
    private final List<String> spinnerYearArray = new ArrayList<>();
    private final List<String> spinnerMonthArray = new ArrayList<>();
    private List<String> department = new ArrayList<>();
    private final List<TemplateModel> templateList = new ArrayList<>();
    private String selectedYear = "";
    MyPreferences myPreferences;
    DatePickerDialog datePickerDialog;
    GetFilterParamInterface getFilterParamInterface;
    private ArrayAdapter<String> spinnerYearArrayAdapter;
    private ArrayAdapter<String> spinnerMonthArrayAdapter;
    private Context context;
    /**
     * fromDate and toEndDate are written by the date dialogs and sent as startDate and endDate;
     * toDate is computed there as well but is not put in the result.
     */
    private String fromDate = "", toDate = "", toEndDate = "";
    private String convertedDate;
    /**
     * Clinics from the specialists request; the reference is replaced by each response, so the
     * clinic dialog builds its adapter from whatever list is current when it opens.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private ChooseClinicAdapter chooseClinicAdapter;
    private SpecialistDeptFilterAdapter specialistDeptAdapter;
    /**
     * Doctors from the server; replaced on each doctor response and cleared when a new clinic is
     * saved, and the doctor dialog and filter read it.
     */
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();

    /**
     * Key and value of the single form field posted with the specialists request.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private String noDoctorMessage = "";
    private String getClinicname="";
    private String selectedDoctorName="";
    /**
     * Clinic id reported by ChooseClinicAdapter; it stays -1 until a clinic is tapped, and -1 is
     * then what both the department query and the result extra carry.
     */
    private int getCliniId = -1;
    /**
     * Doctor id reported by the doctor adapter; -1 until one is tapped, and it is sent as
     * doctorIds as is.
     */
    private int selectedDoctorId = -1;
    private final String passStartdate = "";
    private final String passEnddate = "";
    private final String passDeptId = "";
    private final String passDoctorId = "";
    private final String passDeptName = "";
    private final String passDoctorName = "";
    /**
     * Sort code set together with passFilterSortBy by the sort buttons: 1 for new, 2 for old.
     */
    private int passSortBy = 1 ;
    /**
     * Visit-type code from the buttons: 0 all, 1 outpatient, 2 inpatient, 3 emergency.
     */
    private int passAppointmentType = 0 ;
    /**
     * Sort code placed in the result as sortBy; defaults to 1, the same value the new button sets.
     */
    private int passFilterSortBy = 1 ;
    /**
     * Comma-separated visit types for the result; filled with all three codes by the all button
     * or, if still empty, when results are shown.
     */
    private String passFilterBy = "";
    private final String passFilterByAll = "";
    private Signature signature;
    /**
     * Text signed after a successful biometric check; built in showBioMetric, so that method must
     * run before the success callback reads it.
     */
    private String  mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Current month number written by the calendar dialogs.
     */
    private int checkCurrentMonth = 0;

    private ImageView close_dialog_imageView;
    /**
     * List view of whichever calendar dialog opened last; both dialogs overwrite it.
     */
    private ListView calendarList;
    /**
     * Year label last chosen in a calendar dialog's spinner.
     */
    private String Stryears = "";
    int year, month, dayOfMonth;
    /**
     * Compared with "Setting" after a successful biometric check to decide whether to close the
     * screen.
     */
    private String from_where = "";
    Calendar calendar;

    // Stores and shows the day carried in the clicked view's tag
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry a Joda LocalDate as its tag, or the cast throws;
            // toString yields the ISO year-month-day form stored in date.
            LocalDate selectedDay = (LocalDate) v.getTag();
            date = selectedDay.toString();
            Toast.makeText(getApplicationContext(), "" + date, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any language it applies is already in force when the
        // layout inflates.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_timeline_filter);

        // The layout must contain a Toolbar with id toolbar; it becomes the action bar.
        setSupportActionBar(findViewById(R.id.toolbar));
        // init must precede clickEvents, which sets a listener on show_results_btn and needs the
        // view that init looks up.
        init();

        //Getting all  specialist

        HashMap<String, String> hashMap = new HashMap<>();
        // The specialists request posts this single locationCode entry.
        hashMap.put(LOCATION_CODE_KYE, locationCode);
        // Starts the clinic request and the doctor request back to back; each shows its own
        // non-cancelable progress dialog and fills its own field when it answers, in either order.
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", hashMap);
        getAllDoctors(true, "/api/Slot/Mob_GetAllDoctorList");
        myPreferences = new MyPreferences(this);
        // Cleared on entry so the first onResume after creation does not ask for a biometric
        // check; only a later home press arms it.
        myPreferences.setKEEP_BIO_LOGIN(false);
        // Both a short and a long home press arm the biometric check for the next onResume.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        // The watcher starts reporting presses only after startWatch.
        mHomeWatcher.startWatch();

        // Wires the show-results button after init has found the views.
        clickEvents();
    }

    /**
     * Fetches doctors with a GET while a blocking progress dialog shows. With isForSearch true,
     * the only value onCreate passes, the parsed array replaces specialistDoctorModelList;
     * otherwise only a statusMsg from the top-level JSON is kept in noDoctorMessage. An empty body
     * leaves the list as it was.
     */
    private void getAllDoctors(boolean isForSearch, final String specilist_UrlName) {
        // Not cancelable by back or outside touch, so the screen stays blocked until the response,
        // the error callback or the offline branch dismisses it.
        final ProgressDialog dialog = new ProgressDialog(FilterActivity.this);
        dialog.setMessage(getString(R.string.pleasewait));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Offline, no request is sent; the dialog is closed and a no-internet toast shown.
        if (Connectivity.isConnected(FilterActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FilterActivity.this);
            volleyClient.sendGetRequest(FilterActivity.this, specilist_UrlName, response -> {
                // Dismissed first in the callback; the later dismiss calls on the same dialog have
                // no further effect.
                dialog.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    // Replacing the field's reference means adapters built earlier keep the old
                    // list; showDoctorDialog builds a fresh adapter each time, so it sees this
                    // one.
                    if (isForSearch) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);

                        dialog.dismiss();
                    } else {
                        // A body that is not a JSON object throws here; the exception is logged
                        // and noDoctorMessage stays cleared.
                        try {
                            noDoctorMessage = "";
                            JSONObject mainObject = new JSONObject(response);
                            dialog.dismiss();
                            // A statusMsg is kept only when present and non-empty.
                            if (mainObject.has("statusMsg") && !TextUtils.isEmpty(mainObject.getString("statusMsg"))) {
                                noDoctorMessage = mainObject.getString("statusMsg");

                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    // Called after a non-empty response and in the error callback, not for an
                    // empty body.
                    StaticData.isProgressCancel();
                }

            }, error -> {
                // On a network error the list field keeps its previous contents.
                dialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            // Offline path: the dialog is closed right after it was shown.
            dialog.dismiss();
            StaticData.showToast(FilterActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Same flow as getAllDoctors, but posts the given map and, for a search, replaces
     * chooseClinicModelList with the parsed clinics.
     */
    private void getDepartmentPhysician(boolean isForSearch, final String specilist_UrlName, final HashMap<String, String> hashMap) {
        final ProgressDialog dialog = new ProgressDialog(FilterActivity.this);
        dialog.setMessage(getString(R.string.pleasewait));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (Connectivity.isConnected(FilterActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FilterActivity.this);
            // The map is sent as the POST form fields; onCreate passes only locationCode.
            volleyClient.sendPostRequestWithMap(FilterActivity.this, specilist_UrlName, hashMap, response -> {
                dialog.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (isForSearch) {
                        // The clinic dialog reads this field when it opens, so opening it before
                        // this response arrives shows the list from before.
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);

                        dialog.dismiss();
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject mainObject = new JSONObject(response);
                            dialog.dismiss();
                            if (mainObject.has("statusMsg") && !TextUtils.isEmpty(mainObject.getString("statusMsg"))) {
                                noDoctorMessage = mainObject.getString("statusMsg");

                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }

            }, error -> {
                dialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            dialog.dismiss();
            StaticData.showToast(FilterActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Looks up the views, makes this activity their click listener, and loads year and filter data
     * from the launching intent.
     */
    private void init()
    {
        // A local instance, because the myPreferences field is only assigned later in onCreate,
        // after init returns.
        MyPreferences myPreferences = new MyPreferences(this);
        show_results_btn  = findViewById(R.id.show_results_btn);
        btn_all  = findViewById(R.id.btn_all);
        btn_out_patient  = findViewById(R.id.btn_out_patient);
        btn_inpatient  = findViewById(R.id.btn_inpatient);
        btn_emergency  = findViewById(R.id.btn_emergency);
        btn_new  = findViewById(R.id.btn_new);
        btn_old  = findViewById(R.id.btn_old);
        to_date_image  = findViewById(R.id.to_date_image);
        from_date_image  = findViewById(R.id.from_date_image);
        choose_clinic_layout  = findViewById(R.id.choose_clinic_layout);
        doctor_layout  = findViewById(R.id.doctor_layout);
        textView_from_date  = findViewById(R.id.textView_from_date);
        textView_to_date  = findViewById(R.id.textView_to_date);
        textView_clinicType  = findViewById(R.id.textView_clinicType);
        textView_doctor  = findViewById(R.id.textView_doctor);
        btn_all.setOnClickListener(this);
        btn_out_patient.setOnClickListener(this);
        btn_inpatient.setOnClickListener(this);
        btn_emergency.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        btn_old.setOnClickListener(this);
        from_date_image.setOnClickListener(this);
        to_date_image.setOnClickListener(this);
        choose_clinic_layout.setOnClickListener(this);
        doctor_layout.setOnClickListener(this);

        boolean hhhh =  myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")?true:false;


        try {
            // Only the first test checks getIntent for null. If the "from" extra is absent,
            // getStringExtra returns null and equalsIgnoreCase throws; the catch below logs it and
            // the screen carries on without the year data.
            if ((getIntent() != null && getIntent().getStringExtra("from").equalsIgnoreCase("patientTimeLineList")) ||
                    (getIntent().getStringExtra("from").equalsIgnoreCase("patientLabWorkList")) ||
                    (getIntent().getStringExtra("from").equalsIgnoreCase("patientRadiologyList")) ||
                    (getIntent().getStringExtra("from").equalsIgnoreCase("patientApprovalsActivity"))
            ) {
                // These extras are read only when "from" names one of the four accepted screens;
                // the casts assume the caller put serializable lists here.
                timelineYearModels = (List<TimelineYearModel>) getIntent().getSerializableExtra("yearsModel");
                department = (List<String>) getIntent().getSerializableExtra("filters");
                selectedYear = getIntent().getStringExtra("selectedYear");
                // selectedMonth falls back to 0 when the extra is missing; setDefaultMonth does
                // nothing for 0.
                selectedMonth = getIntent().getIntExtra("selectedMonth",0);
                selectedFilter = getIntent().getStringExtra("selectedFilter");
                filterName = getIntent().getStringExtra("filterName");
                selectedFilter.length();
                // A null yearsModel extra makes the loop in this call throw, and the catch below
                // absorbs it.
                setFilterDropDownForYearList();
            }
        } catch (Exception e) {
            // Any failure above leaves the fields at their defaults rather than closing the
            // screen.
            Log.e(TAG, "Exception", e);
        }

    }




    /**
     * Wires the show-results button, which returns the collected filters to the caller.
     */
    private void clickEvents() {

        // A new Intent is built on each press, so the extras show the field values at that moment.
        show_results_btn.setOnClickListener(view -> {
            Intent intent = new Intent();

                    // With no visit-type button pressed, the result asks for all three types, the
                    // same as pressing the all button.
                    if (TextUtils.isEmpty(passFilterBy)) {
                        passFilterBy = "OP,ER,IP";
                    }
                        // Dates stay at their initial values unless a date dialog stored them; the
                        // visit-type code in passAppointmentType is not included.
                        intent.putExtra("startDate", fromDate);
                        intent.putExtra("endDate", toEndDate);
                        // Ids are sent as ints and are -1 when nothing was picked.
                        intent.putExtra("departmentIds", getCliniId);
                        intent.putExtra("doctorIds", selectedDoctorId);
                        // 1 for new and 2 for old, from the sort buttons.
                        intent.putExtra("sortBy", passFilterSortBy);
                        intent.putExtra("filterBy", passFilterBy);

                        // RESULT_OK plus finish hands the intent to the activity that started this
                        // one for a result.
                        setResult(RESULT_OK, intent);
                        finish();
        });

    }

    /**
     * Rebuilds the year list: a select-year placeholder at index 0, then one label per year model,
     * so the model at index i sits at position i + 1. Three models give four entries.
     */
    private void setFilterDropDownForYearList() {
        spinnerYearArray.clear();
        // Always true right after clear, so the placeholder is always first.
        if (spinnerYearArray.isEmpty()) {
            spinnerYearArray.add(getResources().getString(R.string.select_year));
        }
        // Order follows timelineYearModels exactly, and repeated years are kept.
        for (TimelineYearModel model : timelineYearModels) {
            spinnerYearArray.add(model.getYear());
        }
        // On later calls the existing adapter is told about the change, and a month list that had
        // entries is cut back to its placeholder.
        if (spinnerYearArrayAdapter != null) {
            spinnerYearArrayAdapter.notifyDataSetChanged();
            try {
                // The month list is reset only when it already has entries and an adapter exists.
                if (spinnerMonthArray != null && !spinnerMonthArray.isEmpty() && spinnerMonthArrayAdapter != null) {
                    spinnerMonthArray.clear();
                    if (spinnerMonthArray.isEmpty()) {
                        spinnerMonthArray.add(getResources().getString(R.string.select_month));
                    }
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "Resources.NotFoundException", e);
            }
        } else {
            // First call creates the adapter over the same list object, so later clear and add
            // calls on that list show through it.
            spinnerYearArrayAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerYearArray) {
                        @Override
                        public boolean isEnabled(int position) {
                            return true;
                        }
                    };
            spinnerYearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    /**
     * Rebuilds the month list in place: the select-month placeholder, then, unless isForMy is
     * true, each month name of yearModel in order. A year model with three months gives four
     * entries; isForMy true gives only the placeholder, and yearModel may then be null.
     */
    private void setFilterDropDownForMonthList(boolean isForMy, TimelineYearModel yearModel) {
        spinnerMonthArray.clear();
        if (spinnerMonthArray.isEmpty()) {
            spinnerMonthArray.add(getResources().getString(R.string.select_month));
        }
        // yearModel must be non-null when isForMy is false.
        if (!isForMy) {
            for (int i = 0; i < yearModel.getMonth().size(); i++) {
                spinnerMonthArray.add(yearModel.getMonth().get(i).getMonthName());
            }
        }
        // Reuses the existing adapter when there is one; the list object is shared, so notifying
        // is enough.
        if (spinnerMonthArrayAdapter != null) {
            spinnerMonthArrayAdapter.notifyDataSetChanged();
            if (spinnerMonthArray != null) {
                spinnerMonthArray.isEmpty();
            }
            } else {
            spinnerMonthArrayAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerMonthArray) {

                        @Override
                        public boolean isEnabled(int position) {
                            return true;
                        }
                    };
            spinnerMonthArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // Marks that the month list has been built at least once.
        isForFirstTime = false;
    }

    /**
     * Finds the year model whose label matches selectedYear ignoring case and walks its months,
     * returning at the first match.
     */
    private void setDefaultMonth() {
        // A selectedMonth of 0, the default when no month was passed in, skips the search.
        if (selectedMonth != 0) {
            for (int i = 0; i < timelineYearModels.size(); i++) {
                // The loop stops at the first matching year, so a later entry with the same label
                // is never visited.
                if (timelineYearModels.get(i).getYear().equalsIgnoreCase(selectedYear)) {
                    for (int j = 0; j < timelineYearModels.get(i).getMonth().size(); j++) {
                        timelineYearModels.get(i).getMonth().get(j).getMonthNumber().intValue();
                    }
                    return;
                }
            }
        }
    }


    @Override
    public void onDialogItemSelect(String value) {
        selectedFilter = value;
        value.length();
        setClearButtonVisibility();
    }

    private void setClearButtonVisibility() {

    }

    /**
     * Routes clicks from the views registered in init: date images open calendar dialogs, the
     * clinic and doctor rows open pickers, and the type and sort buttons update the result fields
     * and their styling.
     */
    @Override
    public void onClick(View v) {

       switch (v.getId()
       )
           {
               // From and to date images open the same kind of year-spinner dialog.
               case R.id.from_date_image:
                   selectionDateNew(v);
                   break;
               case R.id.to_date_image:
                   selectionToDateNew(v);
                   break;
               case R.id.choose_clinic_layout:
                   selectionOfClinic(v);
                   break;
               case R.id.doctor_layout:
                   showDoctorDialog(v);
                   break;
               // The all button picks code 0 and all three type codes at once; it fills itself and
               // outlines the other three type buttons.
               case R.id.btn_all:
                   passAppointmentType = 0;
                   // Comma-separated with no spaces, the same string the show-results button falls
                   // back to.
                   passFilterBy = "OP,ER,IP";
                   // Each branch sets all four type buttons, so exactly one ends up filled after
                   // any press.
                   btn_all.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_all.setTextColor(getResources().getColor(R.color.white));
                   btn_out_patient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_inpatient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_emergency.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));

                   break;
               // Outpatient: code 1, filter OP.
               case R.id.btn_out_patient:
                   passAppointmentType = 1;
                   passFilterBy = "OP";
                   btn_out_patient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_out_patient.setTextColor(getResources().getColor(R.color.white));
                   btn_all.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_inpatient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_emergency.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));
                   break;
               // Inpatient: code 2, filter IP.
               case R.id.btn_inpatient:
                   passAppointmentType = 2;
                   passFilterBy = "IP";
                   btn_inpatient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_inpatient.setTextColor(getResources().getColor(R.color.white));
                   btn_all.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_out_patient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_emergency.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));

                   break;

               // Emergency: code 3, filter ER.
               case R.id.btn_emergency:
                   passAppointmentType = 3;
                   passFilterBy = "ER";
                   btn_emergency.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_emergency.setTextColor(getResources().getColor(R.color.white));
                   btn_all.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_all.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_out_patient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                   btn_inpatient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));

                   break;

               // New and old set both sort fields to the same value; only passFilterSortBy reaches
               // the result.
               case R.id.btn_new:
                   // Chained assignment: passSortBy gets 1, then passFilterSortBy gets that same
                   // 1.
                   passFilterSortBy = passSortBy = 1;
                   btn_new.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_new.setTextColor(getResources().getColor(R.color.white));
                   btn_old.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_old.setTextColor(getResources().getColor(R.color.water_blue_color));

                   break;
               // Old: both sort fields become 2, and new is outlined.
               case R.id.btn_old:
                   passFilterSortBy = passSortBy = 2;
                   btn_old.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                   btn_old.setTextColor(getResources().getColor(R.color.white));
                   btn_new.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                   btn_new.setTextColor(getResources().getColor(R.color.water_blue_color));

                   break;
           }

    }
    /**
     * Shows the doctor picker: a search box over a list of doctors. Tapping a row calls
     * onClickOfDoctor through the adapter; save copies the stored name to the doctor label.
     */
    private void showDoctorDialog(View view)
    {

        // A new dialog and adapter are built on each open, from the doctor list current at that
        // moment.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_filter_doctor_view, viewGroup, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView doctor_special_rcv = dialogView.findViewById(R.id.doctor_special_rcv);
        final EditText editText_doctorName = dialogView.findViewById(R.id.editText_doctorName);
        // selectedDoctorId is passed so the adapter can mark the current doctor; the adapter also
        // gets this activity as its callback target.
        specialistDeptAdapter = new SpecialistDeptFilterAdapter(this,FilterActivity.this,specialistDoctorModelList,selectedDoctorId);

        doctor_special_rcv.setLayoutManager(new LinearLayoutManager(this));
        doctor_special_rcv.setItemAnimator(new DefaultItemAnimator());

        doctor_special_rcv.setAdapter(specialistDeptAdapter);

        // hhhh is true when the applied language is "ar", ignoring case, and picks right-to-left
        // text in the search box.
        boolean hhhh =  myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")?true:false;



        // Reads the myPreferences field, which onCreate sets before any click can reach this
        // dialog.
        if(hhhh)
        {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_RTL);
        }else {

            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        // Each edit refilters the list; only afterTextChanged does work.
        editText_doctorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so deleting all text filters on the empty string and
                // brings back every doctor.
                filter(s.toString());
            }
        });


        // Save shows the name last reported by the adapter; it leaves selectedDoctorId as the
        // adapter set it.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // If no doctor was tapped, this writes the stored name, which starts empty.
                textView_doctor.setText(selectedDoctorName);
                alertDialog.dismiss();
            }
        });
        // Cancel only closes the dialog; a doctor already reported through onClickOfDoctor stays
        // selected and is still sent as doctorIds.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Case-insensitive substring match on doctor names over the full list, handed to the adapter
     * as a new list; the full list is not changed, so widening the text widens the results again.
     * Typing "an" keeps any name containing "an" in any case.
     */
    private void filter(String text) {
        ArrayList<SpecialistDoctorModel> filterList = new ArrayList<>();
        for (SpecialistDoctorModel item : specialistDoctorModelList) {
            // Lowercases with the default locale; the empty string is contained in every name.
            if (item.getSpecialist_dr_name().toLowerCase().contains(text.toLowerCase())) {

                filterList.add(item);
            }
        }
        // specialistDeptAdapter is set when the dialog opens, before the watcher can fire.
        specialistDeptAdapter.filterList(filterList);

    }
    /**
     * Shows the clinic picker. A tap calls onClickOfClinic; save shows that clinic and reloads the
     * doctor list for it.
     */
    private void selectionOfClinic(View view)
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);

        // The current clinic id is passed for marking, and "Filter" is passed as the adapter's
        // mode string.
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList,FilterActivity.this,getCliniId,"Filter");

        clinicSpecil_rcv.setLayoutManager(new LinearLayoutManager(this));
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseClinicAdapter);

        // Save works even if no clinic was tapped; the label then shows the stored name and the
        // query carries -1.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_clinicType.setText(getClinicname);
                // Cleared before the request, so a doctor dialog opened before the response shows
                // no doctors; selectedDoctorId and selectedDoctorName are left as they were.
                specialistDoctorModelList.clear();
                // The clinic id is appended as a query parameter; id 7 gives
                // Mob_GetAllDoctorList?departmentid=7 under the same path.
                getDoctors(true, "/api/Slot/Mob_GetAllDoctorList" + "?departmentid=" +getCliniId);
                alertDialog.dismiss();
            }
        });

        // Cancel keeps any clinic the adapter already reported; the label and doctor list are left
        // unchanged.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Fetches doctors for one department with a GET and, when isForSearch is true, replaces
     * specialistDoctorModelList with the parsed list.
     */
    private void getDoctors(boolean isForSearch, final String doctor_Url)
    {
        final ProgressDialog dialog = new ProgressDialog(FilterActivity.this);
        dialog.setMessage(getString(R.string.pleasewait));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (Connectivity.isConnected(FilterActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FilterActivity.this);
            // Here the dialog is dismissed inside each branch and in the error callback, not at
            // the top of the success callback.
            volleyClient.sendGetRequest(FilterActivity.this, doctor_Url, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    // The new list reaches the doctor dialog on its next open, since that dialog
                    // builds its adapter then.
                    if (isForSearch) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);

                        dialog.dismiss();
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject mainObject = new JSONObject(response);
                            dialog.dismiss();
                            if (mainObject.has("statusMsg") && !TextUtils.isEmpty(mainObject.getString("statusMsg"))) {
                                noDoctorMessage = mainObject.getString("statusMsg");

                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }

            }, error -> {
                dialog.dismiss();
                StaticData.isProgressCancel();
            });

        } else {
            dialog.dismiss();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Opens a dialog with a year spinner over years and a calendar list. The spinner reports to
     * onItemSelected, which stores the chosen label in Stryears.
     */
    private void selectionToDateNew(View view)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Both date images inflate this same layout.
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        // The activity is the listener, so both date dialogs share onItemSelected and write the
        // same Stryears field.
        spin.setOnItemSelectedListener(this);
        // Overwrites the field, so only the last opened dialog's list is reachable through it.
        calendarList=dialogView.findViewById(R.id.calendar_list);


        //Creating the ArrayAdapter instance having the year list
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,years);
        // Same year array as onItemSelected indexes, keeping positions aligned.
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);


        // Current time, used only to get this month's number.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // An English locale keeps the digits ASCII so the parseInt below can read them.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        Toast.makeText(getApplicationContext(),""+formattedDate,Toast.LENGTH_LONG).show();

        String selectedDate = formattedDate;
        // A string like 09-11-yyyy splits into three parts, and part 1, "11", parses to month 11.
        String[] splitDate = selectedDate.split("-");

        int month = Integer.parseInt(splitDate[1]);
        // Month number from 1 to 12, as the pattern writes it.
        checkCurrentMonth = month;
        ImageView imgSpinner = dialogView.findViewById(R.id.imgSpinnerdown);
        // Tapping the arrow image opens the spinner just as a tap on it would.
        imgSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                spin.performClick();
            }
        });

        // No buttons are added, so the dialog closes through back or an outside touch.
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();



        // Nothing here writes a chosen day back to fromDate or toEndDate.
        alertDialog.show();
    }
    /**
     * Same dialog as selectionToDateNew, opened from the from-date image.
     */
    private void selectionDateNew(View view)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        // Shares the activity's spinner listener with the to-date dialog.
        spin.setOnItemSelectedListener(this);
        calendarList=dialogView.findViewById(R.id.calendar_list);


        //Creating the ArrayAdapter instance having the year list
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,years);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);


        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        Toast.makeText(getApplicationContext(),""+formattedDate,Toast.LENGTH_LONG).show();

        String selectedDate = formattedDate;
        String[] splitDate = selectedDate.split("-");

        // Sets the same checkCurrentMonth field as the to-date dialog.
        int month = Integer.parseInt(splitDate[1]);
        checkCurrentMonth = month;
        ImageView imgSpinner = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                spin.performClick();
            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();



        alertDialog.show();
    }

    /**
     * Calendar dialog for the end date: each day pick stores dateend, convertedDate, toEndDate and
     * toDate and shows the pick, and save copies convertedDate to the label that from names.
     */
    private void selectionDate1(View view, String from)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_date_selection_view, viewGroup, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals; the array stays final while its slot changes.
        String[]  selectedDate = new String[1];
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);
        TextView textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        // This calendar is passed to StaticData.addDays with fromDate and 90.
        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so 6 is the seventh month.
        cal.set(Calendar.MONTH,6);
        cal.set(Calendar.DATE, 9);
        cal.set(Calendar.YEAR, 2021);

        // The day is added before the year, so the date is moved forward one day and then one
        // year.
        cal.add(Calendar.DATE, 1);

        cal.add(Calendar.YEAR, 1);

        // The listener runs on each day the user picks, overwriting the stored values each time.
        CalendarView dateSelection = dialogView.findViewById(R.id.calendarView);
        // CalendarView gives month as 0 to 11 here.
        dateSelection.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Turns the save button on and green once any day is picked.
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                // Adds 1 to the zero-based month: day 9 of the third month arrives as month 2 and
                // becomes 9-3-year.
                dateend = dayOfMonth + "-" + (month + 1) + "-" + year;
                // Same day with slashes, parsed with the dash pattern below; on a ParseException
                // convertedDate keeps its previous value.
                String dateInString = dayOfMonth + "/" + (month + 1) + "/" + year;
                // Uses the default locale for parsing and formatting.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
                Date d = null;
                try {
                    d = sdf.parse(dateInString);
                    convertedDate = sdf.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Converted by StaticData with the same pattern given for input and output.
                toEndDate = StaticData.getDateToPassServerTimeLine(dateend, "dd-MM-yy", "dd-MM-yy");
                // Recomputed from fromDate on each pick in this dialog as well.
                toDate = StaticData.addDays(cal, fromDate, 90);

                if(month == 1){
                    String dateSelect = dayOfMonth + " January" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 2){
                    String dateSelect = dayOfMonth + " Feburay" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 3){
                    String dateSelect = dayOfMonth + " March" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 4){
                    String dateSelect = dayOfMonth + " April" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 5){
                    String dateSelect = dayOfMonth + " May" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 6){
                    String dateSelect = dayOfMonth + " June" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 7){
                    String dateSelect = dayOfMonth + " July" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 8){
                    String dateSelect = dayOfMonth + " August" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 9){
                    String dateSelect = dayOfMonth + " September" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 10){
                    String dateSelect = dayOfMonth + " October" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 11){
                    String dateSelect = dayOfMonth + " November" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 12){
                    String dateSelect = dayOfMonth + " December" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                // Pads with a leading zero below ten: month 3 and day 9 give 9/03/year; 10 and up
                // are written as is.
                if(month >= 10) {
                    selectedDate[0] = dayOfMonth + "/" + month + "/" + year;
                } else {
                    selectedDate[0] = dayOfMonth + "/0" + month + "/" + year;
                }
            }
        });

        // Save writes convertedDate to the from or to label depending on the from argument, then
        // closes.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared case-sensitively; any other value just closes the dialog.
                if(from.equals("From")){
                    textView_from_date.setText(convertedDate);
                } else if (from.equals("To")){
                    textView_to_date.setText(convertedDate);
                }

                alertDialog.dismiss();
            }
        });

        // Cancel leaves the values the listener already stored.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Start-date version of selectionDate1: each pick stores date, convertedDate, fromDate and
     * toDate, and save writes the same way.
     */
    private void selectionDate(View view, String from)
    {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_date_selection_view, viewGroup, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        // Final one-slot holder so the listener can change it.
        String[]  selectedDate = new String[1];
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);
        TextView textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.MONTH,6);
        cal.set(Calendar.DATE, 9);
        cal.set(Calendar.YEAR, 2021);

        cal.add(Calendar.DATE, 1);

        cal.add(Calendar.YEAR, 1);

        CalendarView dateSelection = dialogView.findViewById(R.id.calendarView);
        dateSelection.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                // Month is zero-based from CalendarView, hence the +1.
                date = dayOfMonth + "-" + (month + 1) + "-" + year;
                String dateInString = dayOfMonth + "/" + (month + 1) + "/" + year;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
                Date d = null;
                try {
                    d = sdf.parse(dateInString);
                    convertedDate = sdf.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // fromDate becomes the startDate extra of the result.
                fromDate = StaticData.getDateToPassServerTimeLine(date, "dd-MM-yy", "dd-MM-yy");
                // toDate is derived from the new fromDate via StaticData.addDays with 90.
                toDate = StaticData.addDays(cal, fromDate, 90);

                if(month == 1){
                    String dateSelect = dayOfMonth + " January" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 2){
                    String dateSelect = dayOfMonth + " Feburay" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 3){
                    String dateSelect = dayOfMonth + " March" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 4){
                    String dateSelect = dayOfMonth + " April" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 5){
                    String dateSelect = dayOfMonth + " May" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 6){
                    String dateSelect = dayOfMonth + " June" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 7){
                    String dateSelect = dayOfMonth + " July" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 8){
                    String dateSelect = dayOfMonth + " August" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 9){
                    String dateSelect = dayOfMonth + " September" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 10){
                    String dateSelect = dayOfMonth + " October" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 11){
                    String dateSelect = dayOfMonth + " November" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month == 12){
                    String dateSelect = dayOfMonth + " December" + "  " + year;
                    Toast.makeText(FilterActivity.this, dateSelect  , Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(dateSelect );
                }
                if(month >= 10) {
                    selectedDate[0] = dayOfMonth + "/" + month + "/" + year;
                } else {
                    selectedDate[0] = dayOfMonth + "/0" + month + "/" + year;
                }
            }
        });

        // Same save rule as in selectionDate1.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "From" updates the from label; "To" updates the to label.
                if(from.equals("From")){
                    textView_from_date.setText(convertedDate);
                } else if (from.equals("To")){
                    textView_to_date.setText(convertedDate);
                }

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
     * Called by ChooseClinicAdapter on a tap; the label changes only when the dialog's save runs.
     */
    @Override
    public void onClickOfClinic(String clinic, int ids) {
        // Both name and id are overwritten on every tap, so the last tapped clinic wins.
        getClinicname = clinic;
        getCliniId = ids;
    }

    /**
     * Called by the doctor adapter on a tap; the last tapped doctor wins.
     */
    @Override
    public void onClickOfDoctor(String doctor, int ids) {
        selectedDoctorName = doctor;
        selectedDoctorId = ids;
    }

    /**
     * Spinner callback shared by both date dialogs; position indexes years because their adapters
     * are built from that array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       // Stores the label of the chosen row.
       Stryears= years[position];
        if(years[position].equals("2021"))
        {

        }else if(years[position].equals("2020"))
        {

        }else if(years[position].equals("2019"))
        {

        }

    }

    /**
     * Nothing changes when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * The super call starts finishing the screen; the preference write below still runs after it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records "Resume" under the dashboard-paused preference.
        myPreferences.setDashboardPaused("Resume");
        finish();

    }

    /**
     * Marks the screen as paused in preferences each time it leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, so repeated pauses do not rewrite it.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }

    }

    /**
     * Asks for a biometric check on return only after a home press armed the flag and the stored
     * biometric setting is "True".
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold; otherwise the screen resumes with no prompt.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists from API 23, so older devices skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // Needs fingerprint hardware and at least one enrolled fingerprint.
                if( fingerprintManager != null && (fingerprintManager.isHardwareDetected()) && (fingerprintManager.hasEnrolledFingerprints()) ) {
                    showBioMetric();
                    // Disarmed after showing the prompt, so the next resume does not prompt again
                    // unless home is pressed again.
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }
            }

        }
    }
    /**
     * Creates a fresh signing key, builds the message to sign, and opens the prompt bound to a
     * Signature for that key; without strong biometrics it shows a toast instead.
     */
    private void showBioMetric() {
        // A CryptoObject prompt requires Class 3 biometrics, hence the strong check.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // Generates a new pair under the same alias on every call, replacing any earlier
                // key with that name.
                KeyPair keyPair = generateKeyPair(keyName, true);
                // Base64 with only URL_SAFE set also wraps lines at 76 characters and pads, so the
                // encoded key can contain newlines.
                String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                String token = "12345";
                // Public key, alias and token joined with colons; the success callback signs this
                // text.
                mToBeSignedMessage = publicKey + ":" + keyName + ":" + token;
                // Returns null if the alias cannot be read back, and then no prompt is shown.
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked and ends the activity with
                // a crash.
                throw new RuntimeException(e);
            }

            // The local signature is passed in; the field of the same name is set only after
            // success.
            showBiometricPrompt(signature);

        } else Toast.makeText(getApplicationContext(),getString(R.string.can_not_use_biometric),Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the prompt bound to the given signature, so the signature becomes usable only after
     * the user authenticates.
     */
    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks are delivered through the executor from getMainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(FilterActivity.this, getMainThreadExecutor(), authenticationCallback);
        // The negative button text is a single space because PromptInfo.Builder.build rejects
        // empty negative text.
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ");
        promptInfo = promptInfoBuilder.build();
        // With a null signature no prompt appears.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }
    /**
     * A new executor instance on every call.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * True only when the device reports success for strong biometrics.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Any status other than BIOMETRIC_SUCCESS, such as no enrollment or no hardware, gives
        // false.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC P-256 signing key in the Android keystore that needs user authentication for
     * each use, optionally invalidated when new biometrics are enrolled.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception {
        // The private key is created inside the keystore provider under keyName.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        // The spec builder exists only from API 23; the API 24 branch below is reached only on
        // devices that also pass this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key

                    .setUserAuthenticationRequired(true);

        }
        // Generated keys will be invalidated if the biometric templates are added more to user device

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With true, enrolling another biometric invalidates the key.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Spec applied from API 23, binding the pair to keyName.
            keyPairGenerator.initialize(builder.build());
        }
        // Returns both halves; the private half stays inside the keystore.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Prepares an ECDSA over SHA-256 signer for the stored key; null when the alias is missing.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);
        if (keyPair != null) {
            // SHA-256 is one of the digests allowed in the key spec, so this algorithm matches the
            // key.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // Because the key needs authentication per use, init succeeds here, but sign works
            // only after the prompt authorizes this object.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        // The caller treats null as no prompt.
        return null;
    }

    /**
     * Reads the stored pair for keyName from the Android keystore, or null when the alias is
     * absent.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore must be loaded before use; null means no load parameters.
        keyStore.load(null);
        // A missing alias returns null instead of throwing.
        if (keyStore.containsAlias(keyName)) {
            // Get public key

            PublicKey publicKey = keyStore.getCertificate(keyName)
                    .getPublicKey();
            // Get private key

            PrivateKey privateKey =
                    (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair

            return new KeyPair(publicKey, privateKey);
        }
        // Reached only when the alias is absent.
        return null;
    }


    /**
     * Builds the callback that handles the prompt's outcome.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            // Error codes not matched below only pass on to the base class.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            // On success, signs the message with the now authorized signature and marks biometrics
            // enabled; without a signature in the result it shows a toast, marks them disabled and
            // closes.
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Both the crypto object and its signature must be present to count as success.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {

                        // The authorized signature from the result replaces the field, not the one
                        // created before the prompt.
                        signature = result.getCryptoObject().getSignature();
                        // Bytes use the platform default charset; mToBeSignedMessage must have
                        // been set by showBioMetric.
                        signature.update(mToBeSignedMessage.getBytes());
                        // Encoded in URL-safe Base64 with line wrapping, as for the public key.
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Stored as the string "True", the value onResume compares against.
                        myPreferences.setBioMetric("True");
                        // Closes the screen only when from_where is "Setting"; otherwise the user
                        // stays on the filter screen.
                        if(from_where.equals("Setting")) {
                            Toast.makeText(FilterActivity.this,"Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked and crashes the screen.
                        throw new RuntimeException(e);
                    }
                } else {
                    // Missing crypto data turns biometrics off in preferences and closes the
                    // screen.
                    Toast.makeText(getApplicationContext(),"Something wrong",Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A rejected biometric; the prompt stays up for another try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

            }
        };
    }

}
