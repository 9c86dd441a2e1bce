package com.synozo.dmfh.ui;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
 * Implements five listener interfaces so the activity itself receives toggle clicks, filter text
 * picks, clinic and doctor row picks and the year spinner's selection, passing this to the widgets
 * and adapters instead of separate listener objects.
 */
public class FilterRadioActivity extends AppCompatActivity implements DialogSelectItemListner, View.OnClickListener, ChooseClinic, ChooseDoctorInterface,AdapterView.OnItemSelectedListener {

    private final String newYear = "";
    private final int newMonth = 0;
    private final String TAG = FilterRadioActivity.class.getName();
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationCode = "01";
    private final String passStartdate = "";
    private final String passEnddate = "";
    private final String passDeptId = "";
    private final String passDoctorId = "";
    private final String passDeptName = "";
    private final String passDoctorName = "";
    private final String passFilterByAll = "";
    private final String fromDay = "";
    private final String fromDateSlash = "";
    /**
     * Input pattern handed to StaticData.getDateToPassServerTimeLine for both the from and the to
     * date; the day-change listeners build that text as day-month-year joined by hyphens to match
     * it.
     */
    public static final String STANDARD_INPUT_FORMAT = "dd-MM-yy";
    /**
     * Choices for the year spinner in both vertical calendar dialogs; onItemSelected reads back
     * years[position], so those adapters must keep being built from this same array in the same
     * order.
     */
    String[] years =  {"2021","2020","2019","2018","2017","2016","2015","2014","2013","2012","2011"};
    /**
     * Routes the date listener: 0, the starting value, stores a tapped date as the from date, and
     * any other value stores it as the to date; selectionToDateNew sets it to 1 before opening its
     * dialog.
     */
    private int i;
    int month,dayOfMonth,year;
    /**
     * Filled in init from the yearsModel intent extra; setFilterDropDownForYearList turns each
     * entry's year into a spinner row and setDefaultMonth searches it by selectedYear.
     */
    private List<TimelineYearModel> timelineYearModels = new ArrayList<>();
    private List<String> department = new ArrayList<>();
    private final List<TemplateModel> templateList = new ArrayList<>();
    private Context context;
    private RelativeLayout choose_clinic_layout, doctor_layout;
    private ImageView close_dialog_imageView, from_date_image, to_date_image;
    private String selectedYear = "";
    private ArrayAdapter<String> spinnerYearArrayAdapter, spinnerMonthArrayAdapter;
    private final List<String> spinnerYearArray = new ArrayList<>();
    private final List<String> spinnerMonthArray = new ArrayList<>();
    private String selectedFilter = "";
    private String filterName = "";
    private TextView textView_from_date, textView_to_date, textView_clinicType, textView_doctor;
    /**
     * Month number received in the selectedMonth extra; 0, the default when the extra is absent,
     * makes setDefaultMonth skip its search.
     */
    private int selectedMonth = 0;
    /**
     * Starts true and is set false once setFilterDropDownForMonthList has built or refreshed the
     * month rows.
     */
    private boolean isForFirstTime = true;
    /**
     * Date texts for the result: fromDate is written by selectionDate, toEndDate by
     * selectionDate1, and toDate by both, from fromDate plus 90 days; fromDate and toEndDate
     * become the StartDate and EndDate extras, and each stays empty until its day is picked.
     */
    private String fromDate = "", toDate = "", toEndDate = "";
    /**
     * date holds the from day as day-month-year text, and the date listener also overwrites it
     * with yyyy-MM-dd text; dateend is the to day text written by selectionDate1.
     */
    private String date, dateend;
    /**
     * Replaced as a whole by the specialist request callback; an adapter built in
     * selectionOfClinic keeps the list object it was given, so it does not see a later
     * replacement.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    /**
     * Doctor rows for the doctor dialog and for filter; replaced by the getAllDoctors and
     * getDoctors callbacks and emptied when a clinic is saved, so it can be empty while a
     * department's doctors load.
     */
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();
    private ChooseClinicAdapter chooseClinicAdapter;
    private SpecialistDeptFilterAdapter specialistDeptAdapter;
    /**
     * Written only by the isForSearch false branch of the three request methods, which clear it
     * first and then copy a non-empty statusMsg from the response.
     */
    private String noDoctorMessage = "";
    private String getClinicname = "";
    private String selectedDoctorName = "";
    /**
     * Department id from onClickOfClinic, -1 until a clinic row is tapped; it preselects the
     * clinic adapter, goes into the doctor URL and is returned as DepartmentIds, so -1 reaches the
     * caller when no clinic was chosen.
     */
    private int getCliniId = -1;
    /**
     * Doctor id from onClickOfDoctor, -1 until a doctor row is tapped; each new doctor adapter
     * receives it as the preselected id.
     */
    private int selectedDoctorId = -1;
    /**
     * Set by the toggles in onClick: passAppointmentType 0 for all, 1 out patient, 2 inpatient, 3
     * emergency; the two sort fields always move together, 1 for new and 2 for old.
     */
    private int passSortBy = 1, passAppointmentType = 0, passFilterSortBy = 1;
    private AppCompatButton btn_all, btn_out_patient, btn_inpatient, btn_emergency, btn_new, btn_old;
    AppCompatButton Datesave_btn;
    /**
     * Code text matching passAppointmentType: OP, IP, ER, or OP,ER,IP for all; it stays empty
     * until a type button is clicked.
     */
    private String passFilterBy = "";
    /**
     * Month number of today's date, parsed in each vertical calendar dialog from a dd-MM-yyyy
     * string.
     */
    private int checkCurrentMonth = 0;
    private AppCompatButton show_results_btn,clear_btn;
    private TextView textselectAppointmentDate;
    GetFilterParamInterface getFilterParamInterface;
    private String mrnno;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = FilterRadioActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    MyPreferences myPreferences;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Holds the authorized signature taken from a successful authentication result; showBioMetric
     * starts the prompt with its own local signature instead.
     */
    private Signature signature;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    private String Stryears = "";
    String[] dateSpilt;
    /**
     * Text built in showBioMetric from the Base64 public key, KEY_NAME and a fixed string joined
     * by colons; onAuthenticationSucceeded signs its bytes, so it must be set before the prompt
     * can succeed.
     */
    private String mToBeSignedMessage;
    private String convertedDate;
    /**
     * Starts empty; when it equals Setting, a successful biometric check shows a toast and closes
     * the screen.
     */
    private String from_where = "";
    /**
     * Bound to the list view of whichever vertical calendar dialog opened last.
     */
    private ListView calendarList;

    // Stores the date tagged on a clicked view as the from date (i == 0) or the to date
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view must carry a Joda LocalDate as its tag; its toString gives ISO
            // yyyy-MM-dd text, the form the show-results handler parses from the from label.
            LocalDate localDate = (LocalDate) view.getTag();
            date = localDate.toString();
            if (i == 0) {
                // Dates go through preferences rather than straight to a field because the
                // calendar dialogs' save buttons read them back from there.
                myPreferences.settextDate(date);
            } else {
                myPreferences.setToDate(date);
            }
            // The labels are refreshed right after each tap, so they change even if the dialog is
            // then cancelled.
            if (myPreferences.gettextDate() != null) {
                textView_from_date.setText(myPreferences.gettextDate());
            }
            if (myPreferences.getToDate() != null) {
                textView_to_date.setText(myPreferences.gettextDate());
            }
        }
    };

    /**
     * Order matters here: setForceFullyLanguage runs before setContentView so whatever it sets is
     * in place when the layout inflates, init binds the views clickEvents needs, and myPreferences
     * exists before clickEvents registers the handler that reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_radiology_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        init();
        // The specialist request posts this map, holding locationCode under the key
        // LOCATION_CODE_KYE, as its parameters.
        HashMap<String,String> map=new HashMap<>();
        map.put(LOCATION_CODE_KYE,locationCode);
        // Both requests are asynchronous and each shows its own non-cancelable progress dialog;
        // their lists fill only when the responses arrive, so a picker opened sooner shows the
        // earlier contents.
        getDepartmentPhysician(true,"/api/Slot/Mob_GetAllSpecialists",map);
        getAllDoctors(true, "/api/Slot/Mob_GetAllDoctorList");
        myPreferences = new MyPreferences(this);
        // Reset on every creation so opening the screen does not prompt; the home watcher sets it
        // true on a home press or long press, and onResume prompts only while it is true.
        myPreferences.setKEEP_BIO_LOGIN(false);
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
        // startWatch begins delivering home presses to the listener registered above.
        mHomeWatcher.startWatch();
        clickEvents();
    }
    /**
     * With isForSearch true the parsed doctor list replaces specialistDoctorModelList. With false only
     * the response's statusMsg is kept in noDoctorMessage. The dialog is dismissed inside those
     * branches.
     */
    private void getAllDoctors(boolean isForSearch, String url) {
        // The dialog is shown before the connectivity check, so the offline branch below must
        // dismiss it as well or the non-cancelable dialog would stay over the screen.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Connectivity.isConnected(this)) {
            new VolleyClient(this).sendGetRequest(this, url, response -> {
                JSONArray jsonArray;
                // An empty response skips parsing and leaves specialistDoctorModelList and
                // noDoctorMessage untouched; the dismiss after this block still closes the dialog.
                if (!TextUtils.isEmpty(response)) {
                    jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (isForSearch) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        progressDialog.dismiss();

                    } else {
                        JSONObject jsonObject;
                        try {
                            // Cleared first so a response without a non-empty statusMsg leaves it
                            // empty rather than holding an older message.
                            noDoctorMessage = "";
                            jsonObject = new JSONObject(response);
                            progressDialog.dismiss();
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
                progressDialog.dismiss();
            }, error -> {
                // A network or server error closes the dialog too, leaving the lists as they were.
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });
        } else {
            progressDialog.dismiss();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Same flow as getAllDoctors, but sent as a POST with hashMap as parameters; with isForSearch
     * true the parsed rows replace chooseClinicModelList through
     * ResponseParser.getDepartmentPhysician.
     */
    private void getDepartmentPhysician(boolean isForSearch, String url, HashMap<String, String> hashMap) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Connectivity.isConnected(this)) {
            new VolleyClient(this).sendPostRequestWithMap(this, url, hashMap, response -> {
                JSONArray jsonArray;
                if (!TextUtils.isEmpty(response)) {
                    jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (isForSearch) {
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                        progressDialog.dismiss();

                    } else {
                        JSONObject jsonObject;
                        try {
                            noDoctorMessage = "";
                            jsonObject = new JSONObject(response);
                            progressDialog.dismiss();
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
                progressDialog.dismiss();
            }, error -> {
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });
        } else {
            progressDialog.dismiss();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Binds the views and registers this activity as their click listener, then copies the filter
     * extras when the from extra names one of four list screens.
     */
    private void init() {
        // A local MyPreferences is used because the myPreferences field is only assigned in
        // onCreate after init returns.
        MyPreferences pref=new MyPreferences(FilterRadioActivity.this);
        show_results_btn = findViewById(R.id.show_results_btn);
        btn_all = findViewById(R.id.btn_all);
        btn_out_patient = findViewById(R.id.btn_out_patient);
        btn_inpatient = findViewById(R.id.btn_inpatient);
        btn_emergency = findViewById(R.id.btn_emergency);
        btn_new = findViewById(R.id.btn_new);
        btn_old = findViewById(R.id.btn_old);
        to_date_image = findViewById(R.id.to_date_image);
        from_date_image = findViewById(R.id.from_date_image);
        choose_clinic_layout = findViewById(R.id.choose_clinic_layout);
        doctor_layout = findViewById(R.id.doctor_layout);
        textView_from_date = findViewById(R.id.textView_from_date);
        textView_to_date = findViewById(R.id.textView_to_date);
        textView_clinicType = findViewById(R.id.textView_clinicType);
        textView_doctor = findViewById(R.id.textView_doctor);
        close_dialog_imageView = findViewById(R.id.close_dialog_imageView);

        // Every toggle, date image, picker layout and the close icon share onClick, which tells
        // them apart by view id.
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
        close_dialog_imageView.setOnClickListener(this);
        pref.getAppliedLanguage().equalsIgnoreCase("ar");
        try {

            // getStringExtra returns null when from is absent, and equalsIgnoreCase on null throws
            // NullPointerException; the catch below logs it and the year, filter and selection
            // fields keep their defaults.
            if (getIntent() != null
                    &&  getIntent().getStringExtra("from").equalsIgnoreCase("patientTimeLineList")
                    || getIntent().getStringExtra("from").equalsIgnoreCase("patientLabWorkList")
                    || getIntent().getStringExtra("from").equalsIgnoreCase("patientRadiologyList")
                    || getIntent().getStringExtra("from").equalsIgnoreCase("patientApprovalsActivity")) {

                // These casts are unchecked: the cast to List succeeds for any list, so extras
                // holding other element types only fail with ClassCastException when an element is
                // used.
                timelineYearModels = (List<TimelineYearModel>) getIntent().getSerializableExtra("yearsModel");
                department = (List<String>) getIntent().getSerializableExtra("filters");
                selectedYear = getIntent().getStringExtra("selectedYear");
                selectedMonth = getIntent().getIntExtra("selectedMonth", 0);
                selectedFilter = getIntent().getStringExtra("selectedFilter");
                filterName = getIntent().getStringExtra("filterName");
                selectedFilter.length();
                // Called only after timelineYearModels is assigned, since it builds the year rows
                // from that list.
                setFilterDropDownForYearList();
            }


        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }
    /**
     * Registers the show-results handler; it needs show_results_btn from init and myPreferences
     * from onCreate, which is why onCreate calls it last.
     */
    private void clickEvents() {
        show_results_btn.setOnClickListener(v -> {



            Intent intent = new Intent();
            String formattedDate;
            // The from label is parsed as yyyy-MM-dd, the form the date listener writes, and
            // reformatted as dd-MM-yy; a label in another form, or still empty, throws
            // ParseException, which is printed and passed over.
            String dateend = textView_from_date.getText().toString();
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sourceDateFormat.parse(dateend);

                SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd-MM-yy");
                 formattedDate = desiredDateFormat.format(date);


            } catch (ParseException e) {
                e.printStackTrace();
            }
           // getUserloginData must return an object here, or the call to getMrno throws before any
           // result is set.
           mrnno=myPreferences.getUserloginData().getMrno();
           // The caller gets RESULT_OK with StartDate and EndDate as texts, DepartmentIds as an
           // int (-1 when no clinic was chosen) and MRNO; setResult comes before finish so the
           // result is delivered.
           intent.putExtra("StartDate", fromDate);
            intent.putExtra("EndDate", toEndDate);
            intent.putExtra("DepartmentIds", getCliniId);
            intent.putExtra("MRNO", mrnno);
            setResult(RESULT_OK, intent);
            finish();
        });


    }
    /**
     * Rebuilds the year rows as a placeholder at index 0 followed by each model's year in list
     * order, so spinner position n stands for timelineYearModels index n - 1.
     */
    private void setFilterDropDownForYearList() {
        spinnerYearArray.clear();
        if (spinnerYearArray.isEmpty()) {
            spinnerYearArray.add(getResources().getString(R.string.select_year));

        }
        for (TimelineYearModel timelineYearModel : timelineYearModels) {
            spinnerYearArray.add(timelineYearModel.getYear());
        }

        // Creating adapter for spinner
        if (spinnerYearArrayAdapter != null) {
            // On later calls the adapter already wraps spinnerYearArray, so notifying it is
            // enough; the month rows are also cut back to their placeholder so months of a
            // previously chosen year do not linger.
            spinnerYearArrayAdapter.notifyDataSetChanged();
            try {
                if (spinnerMonthArray != null && !spinnerMonthArray.isEmpty()) {
                    if (spinnerMonthArrayAdapter != null) {
                        spinnerMonthArray.clear();

                        if (spinnerMonthArray.isEmpty()) {
                            spinnerMonthArray.add(getResources().getString(R.string.select_month));

                        }
                    }
                }
            } catch (Resources.NotFoundException nameNotFountExp) {
                Log.e(TAG, "Resources.NotFoundException", nameNotFountExp);

            }
        } else {
            // The first call creates the adapter over spinnerYearArray itself, so later
            // clear-and-add calls change what it shows.
            spinnerYearArrayAdapter = new ArrayAdapter<String>(FilterRadioActivity.this,
                    android.R.layout.simple_spinner_item,
                    spinnerYearArray) {

                // Every row, the placeholder included, reports as enabled and can be picked.
                @Override
                public boolean isEnabled(int position) {
                    return true;
                }



            };
            spinnerYearArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
        }
    }
    /**
     * Rebuilds the month rows: only the placeholder when isYearNotSelected is true, which also
     * lets selectedValue be null; otherwise the placeholder plus each month name of selectedValue,
     * so a year with three months gives four rows.
     */
    private void setFilterDropDownForMonthList(boolean isYearNotSelected, TimelineYearModel selectedValue) {

        spinnerMonthArray.clear();
        if (spinnerMonthArray.isEmpty()) {
            spinnerMonthArray.add(getResources().getString(R.string.select_month));
        }
        if (!isYearNotSelected) {
            for (int i = 0; i < selectedValue.getMonth().size(); i++) {
                spinnerMonthArray.add(selectedValue.getMonth().get(i).getMonthName());

            }
        }
        // Creating adapter for spinner
        if (spinnerMonthArrayAdapter != null) {
            // Same create-once pattern as the year adapter: later calls only notify it that the
            // shared list changed.
            spinnerMonthArrayAdapter.notifyDataSetChanged();
        } else {
            spinnerMonthArrayAdapter = new ArrayAdapter<String>(FilterRadioActivity.this,
                    android.R.layout.simple_spinner_item,
                    spinnerMonthArray) {

                @Override
                public boolean isEnabled(int position) {
                    return true;
                }

            };
            spinnerMonthArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
        }
        isForFirstTime = false;
    }
    /**
     * With selectedMonth 0 nothing is searched; otherwise it finds the first year model whose year
     * equals selectedYear ignoring case, walks that year's months by month number, and stops at
     * that year.
     */
    private void setDefaultMonth() {
        if (selectedMonth != 0) {
            for (int i = 0; i < timelineYearModels.size(); i++) {
                if (timelineYearModels.get(i).getYear().equalsIgnoreCase(selectedYear)) {
                    for (int j = 0; j < timelineYearModels.get(i).getMonth().size(); j++) {
                        if (timelineYearModels.get(i).getMonth().get(j).getMonthNumber() == selectedMonth) {
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * Callback from a filter dialog: the picked text becomes selectedFilter, then
     * setClearButtonVisibility runs.
     */
    @Override
    public void onDialogItemSelect(String selectedValue) {
        selectedFilter = selectedValue;
        selectedFilter.length();
        setClearButtonVisibility();
    }
    /**
     * Dispatches by view id; the appointment-type and sort cases update the pass fields and
     * restyle the buttons, the rest open a dialog or close the screen.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Each appointment-type case fills its own button and resets the other three to the
            // empty style, so after any of these clicks exactly one of the four looks selected.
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

            // All uses type 0 and joins the three codes with commas.
            case R.id.btn_all:
                passAppointmentType = 0;
                passFilterBy = "OP,ER,IP";
                btn_all.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                btn_all.setTextColor(getResources().getColor(R.color.white));
                btn_out_patient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                btn_out_patient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_inpatient.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                btn_inpatient.setTextColor(getResources().getColor(R.color.water_blue_color));
                btn_emergency.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                btn_emergency.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;

            // The two sort buttons form a pair: choosing one fills it and empties the other.
            case R.id.btn_old:
                passSortBy = 2;
                passFilterSortBy = 2;
                btn_old.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                btn_old.setTextColor(getResources().getColor(R.color.white));
                btn_new.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                btn_new.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;

            case R.id.btn_new:
                passSortBy = 1;
                passFilterSortBy = 1;
                btn_new.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                btn_new.setTextColor(getResources().getColor(R.color.white));
                btn_old.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_empty_bg));
                btn_old.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;


            // Both date images open vertical calendar dialogs; the to-date one also switches the
            // date listener to the to date.
            case R.id.from_date_image:
                selectionDateNew(view);
                break;
            case R.id.to_date_image:
                selectionToDateNew(view);
                break;
            // The clinic picker's save also reloads the doctor list for the chosen department.
            case R.id.choose_clinic_layout:
                selectionOfClinic(view);
                break;
            case R.id.doctor_layout:
                showDoctorDialog(view);
                break;
            // Closing without setResult leaves the caller with RESULT_CANCELED and no extras.
            case R.id.close_dialog_imageView: {
                finish();
                break;
            }

        }
    }
    /**
     * Opens the doctor picker over the current specialistDoctorModelList with selectedDoctorId
     * preselected; save copies selectedDoctorName, the value last stored by onClickOfDoctor, into
     * the doctor label, and cancel only closes.
     */
    private void showDoctorDialog(View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated with the content view as parent only for layout parameters; false keeps it
        // unattached so the dialog can own it.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custom_filter_doctor_view, viewGroup, false);
        alertDialog.setView(dialogView);
        final AlertDialog subDialog = alertDialog.create();
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView doctor_special_rcv = dialogView.findViewById(R.id.doctor_special_rcv);
        EditText editText_doctorName = dialogView.findViewById(R.id.editText_doctorName);
        // A new adapter is made on each opening from the full list, so filtering done in an
        // earlier opening does not carry over.
        specialistDeptAdapter = new SpecialistDeptFilterAdapter(this, this, specialistDoctorModelList,selectedDoctorId);

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        doctor_special_rcv.setLayoutManager(mLayoutManager2);
        doctor_special_rcv.setItemAnimator(new DefaultItemAnimator());
        doctor_special_rcv.setAdapter(specialistDeptAdapter);
        // Arabic switches the search box to right-to-left; every other language uses
        // left-to-right.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Every text change refilters, so the rows track the box as the user types or deletes.
        editText_doctorName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // filter your list from your input
                filter(editable.toString());
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_doctor.setText(selectedDoctorName);
                subDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subDialog.dismiss();
            }
        });
        subDialog.show();
    }
    /**
     * Matches by lower-cased substring of getSpecialist_dr_name, always scanning the whole
     * specialistDoctorModelList, so deleting characters widens the rows again and empty text keeps
     * every row; typing AN, for example, keeps each name containing an in any case. It relies on
     * specialistDeptAdapter, which showDoctorDialog creates before attaching the watcher that
     * calls this.
     */
    private void filter(String text) {

        // creating a new array list to filter our data.
        ArrayList<SpecialistDoctorModel> filteredlist = new ArrayList<>();

        // running a for loop to compare elements.
        for (SpecialistDoctorModel item : specialistDoctorModelList) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getSpecialist_dr_name().toLowerCase().contains(text.toLowerCase().toString())) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredlist.add(item);
            }
        }


        // at last we are passing that filtered
        // list to our adapter class.
        specialistDeptAdapter.filterList(filteredlist);
    }
    /**
     * Opens the clinic picker over chooseClinicModelList with getCliniId preselected;
     * onClickOfClinic stores a tapped row's name and id, and only save applies the choice to the
     * label and the doctor list.
     */
    private void selectionOfClinic(View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        alertDialog.setView(dialogView);
        final AlertDialog subDialog = alertDialog.create();
        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        final AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);

        RecyclerView articleRecyclerView = dialogView.findViewById(R.id.clinicSpecil_rcv);
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList, this, getCliniId,"Filter");


        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        articleRecyclerView.setLayoutManager(mLayoutManager2);
        articleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        articleRecyclerView.setAdapter(chooseClinicAdapter);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_clinicType.setText(getClinicname);
                // The old department's doctors are cleared before the request, so a doctor dialog
                // opened while it loads shows no rows instead of stale ones; a successful response
                // then replaces the list, and a failed one leaves it empty.
                specialistDoctorModelList.clear();

                // The department id is appended as a query value, so id 7 gives departmentid=7;
                // with no clinic tapped it is -1.
                getDoctors(true, "/api/Slot/Mob_GetAllDoctorList?departmentid=" + getCliniId);

                subDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subDialog.dismiss();
            }
        });
        subDialog.show();

    }
    /**
     * Same flow as getAllDoctors against a department-filtered URL; on success
     * specialistDoctorModelList is replaced by a new list, while selectedDoctorId and
     * selectedDoctorName keep their earlier values.
     */
    private void getDoctors(boolean isForSearch, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Connectivity.isConnected(this)) {
            new VolleyClient(this).sendGetRequest(this, url, response -> {
                JSONArray jsonArray;
                if (!TextUtils.isEmpty(response)) {
                    jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (isForSearch) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        progressDialog.dismiss();

                    } else {
                        JSONObject jsonObject;
                        try {
                            noDoctorMessage = "";
                            jsonObject = new JSONObject(response);
                            progressDialog.dismiss();
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                noDoctorMessage = jsonObject.getString("statusMsg");
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
                progressDialog.dismiss();
            }, error -> {
                progressDialog.dismiss();
                StaticData.isProgressCancel();
            });
        } else {
            progressDialog.dismiss();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

        /**
         * Opens the vertical calendar dialog for the to date: i becomes 1 so the date listener
         * stores taps as the to date, the year spinner reports to onItemSelected, and save copies
         * the stored to date into its label.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
    private void selectionToDateNew(View view) {
            i=1;
        final AlertDialog.Builder builder = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        final ViewGroup nullParent = findViewById(android.R.id.content);
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, nullParent, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        calendarList = dialogView.findViewById(R.id.calendar_list);
        //Creating  adapter for spinner

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
        //Drop down layout style
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //attaching data adapter to spinner
        spin.setAdapter(aa);
        // Today's date is formatted with a fixed English locale so the dd-MM-yyyy text splits on
        // hyphens into day, month and year; index 1 then parses to checkCurrentMonth, giving 3
        // from a month part of 03.
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currentDate = sdf.format(currentTime);
        dateSpilt = currentDate.split("-");
        checkCurrentMonth = Integer.parseInt(dateSpilt[1]);

        // Tapping the arrow image opens the spinner the same way a tap on the spinner itself does.
        ImageView img_down= dialogView.findViewById(R.id.imgSpinnerdown);
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin.performClick();
            }
        });
        // Save is enabled from the start, so it can be pressed before any day is tapped and then
        // shows whatever to date preferences already hold.
        Datesave_btn = dialogView.findViewById(R.id.save_btn);
        Datesave_btn.setClickable(true);
        Datesave_btn.setFocusable(true);
        Datesave_btn.setEnabled(true);
        Datesave_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));

        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        builder.setView(dialogView);
        final AlertDialog alertDialog2 = builder.create();
        Datesave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_to_date.setText(myPreferences.getToDate());
                alertDialog2.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * Opens the same vertical calendar dialog for the from date; save copies gettextDate from
     * preferences, written by the date listener while i is 0, into the from label.
     */
    private void selectionDateNew(View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        final ViewGroup nullParent = findViewById(android.R.id.content);
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, nullParent, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        calendarList = dialogView.findViewById(R.id.calendar_list);
        //Creating  adapter for spinner

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
        //Drop down layout style
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //attaching data adapter to spinner
        spin.setAdapter(aa);
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currentDate = sdf.format(currentTime);
        dateSpilt = currentDate.split("-");
        checkCurrentMonth = Integer.parseInt(dateSpilt[1]);

        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        ImageView img_down= dialogView.findViewById(R.id.imgSpinnerdown);
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin.performClick();
            }
        });
        // Save is enabled at once here too, before any day is tapped.
        Datesave_btn = dialogView.findViewById(R.id.save_btn);
        Datesave_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        Datesave_btn.setClickable(true);
        Datesave_btn.setFocusable(true);
        Datesave_btn.setEnabled(true);
        builder.setView(dialogView);
        final AlertDialog alertDialog2 = builder.create();
        Datesave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_from_date.setText(myPreferences.gettextDate());
                alertDialog2.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }



    /**
     * Calendar dialog for the end date: each day change enables and recolours save, records
     * dateend and derives toEndDate and toDate; save puts convertedDate into the label named by
     * from.
     */
    private void selectionDate1(View view, final String from) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_date_selection_view, viewGroup, false);
        alertDialog.setView(dialogView);
        final AlertDialog alertDialog2 = alertDialog.create();
        final String[] getDate = new String[1];

        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        final AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);

        final TextView textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);


        Calendar max_date_c = Calendar.getInstance();
        max_date_c.set(Calendar.MONTH, 6);
        max_date_c.set(Calendar.DAY_OF_MONTH, 9);
        max_date_c.set(Calendar.YEAR, 2021);
        max_date_c.add(Calendar.DAY_OF_MONTH, 1);
        max_date_c.add(Calendar.YEAR, +1);
        final CalendarView simpleCalendarView = dialogView.findViewById(R.id.calendarView);
        simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                // CalendarView months are zero-based, hence month + 1 in the text: day 5 of month
                // index 2 gives 5-3 followed by the year, in the day-month-year order
                // STANDARD_INPUT_FORMAT expects.
                dateend = dayOfMonth + "-" + (month + 1) + "-" + year;
                String presentDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
                try {

                    Date fromUser = formatter.parse(presentDate);
                    convertedDate = formatter.format(fromUser);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // toEndDate is the server form of dateend; toDate is worked out by
                // StaticData.addDays from max_date_c, the current fromDate and 90, so it depends
                // on the from date picked earlier.
                toEndDate = StaticData.getDateToPassServerTimeLine(dateend, STANDARD_INPUT_FORMAT, "dd-MM-yy");
                toDate = StaticData.addDays(max_date_c, fromDate, 90);


                if (month == 1) {
                    String viewDate = dayOfMonth + " " + "January" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 2) {
                    String viewDate = dayOfMonth + " " + "Feburay" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 3) {
                    String viewDate = dayOfMonth + " " + "March" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 4) {
                    String viewDate = dayOfMonth + " " + "April" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 5) {
                    String viewDate = dayOfMonth + " " + "May" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 6) {
                    String viewDate = dayOfMonth + " " + "June" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 7) {
                    String viewDate = dayOfMonth + " " + "July" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 8) {
                    String viewDate = dayOfMonth + " " + "August" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }

                if (month == 9) {
                    String viewDate = dayOfMonth + " " + "September" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 10)

                {
                    String viewDate = dayOfMonth + " " + "October" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 11) {
                    String viewDate = dayOfMonth + " " + "November" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 12) {
                    String viewDate = dayOfMonth + " " + "December" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }

                if (month >= 10) {
                    getDate[0] = dayOfMonth + "/" + month + "/" + year;
                } else {
                    getDate[0] = dayOfMonth + "/0" + month + "/" + year;
                }

            }
        });

        // from chooses the label: From writes the from date, To the to date, and any other text
        // only closes the dialog.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (from.equals("From")) {
                    textView_from_date.setText(convertedDate);
                } else if (from.equals("To")) {
                    textView_to_date.setText(convertedDate);
                }

                alertDialog2.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();

    }

    /**
     * Calendar dialog for the start date, built like selectionDate1 but storing the day in date
     * and its server form in fromDate, which later becomes the StartDate extra.
     */
    private void selectionDate(View view, final String from) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilterRadioActivity.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_date_selection_view, viewGroup, false);
        alertDialog.setView(dialogView);
        final AlertDialog alertDialog2 = alertDialog.create();
        final String[] getDate = new String[1];

        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        final AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);

        final TextView textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);


        Calendar max_date_c = Calendar.getInstance();
        max_date_c.set(Calendar.MONTH, 6);
        max_date_c.set(Calendar.DAY_OF_MONTH, 9);
        max_date_c.set(Calendar.YEAR, 2021);
        max_date_c.add(Calendar.DAY_OF_MONTH, 1);
        max_date_c.add(Calendar.YEAR, +1);
        final CalendarView simpleCalendarView = dialogView.findViewById(R.id.calendarView);
        simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                date = dayOfMonth + "-" + (month + 1) + "-" + year;
                String presentDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
                try {

                    Date fromUser = formatter.parse(presentDate);
                    convertedDate = formatter.format(fromUser);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // fromDate is set before toDate because toDate is computed from it; the end-date
                // dialog also reads the fromDate stored here.
                fromDate = StaticData.getDateToPassServerTimeLine(date, STANDARD_INPUT_FORMAT, "dd-MM-yy");
                toDate = StaticData.addDays(max_date_c, fromDate, 90);


                if (month == 1) {
                    String viewDate = dayOfMonth + " " + "January" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 2) {
                    String viewDate = dayOfMonth + " " + "Feburay" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 3) {
                    String viewDate = dayOfMonth + " " + "March" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 4) {
                    String viewDate = dayOfMonth + " " + "April" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 5) {
                    String viewDate = dayOfMonth + " " + "May" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 6) {
                    String viewDate = dayOfMonth + " " + "June" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);
                }
                if (month == 7) {
                    String viewDate = dayOfMonth + " " + "July" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 8) {
                    String viewDate = dayOfMonth + " " + "August" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }

                if (month == 9) {
                    String viewDate = dayOfMonth + " " + "September" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 10)

                {
                    String viewDate = dayOfMonth + " " + "October" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 11) {
                    String viewDate = dayOfMonth + " " + "November" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }
                if (month == 12) {
                    String viewDate = dayOfMonth + " " + "December" + "  " + year;
                    Toast.makeText(FilterRadioActivity.this, viewDate, Toast.LENGTH_SHORT).show();
                    textselectAppointmentDate.setText(viewDate);

                }

                if (month >= 10) {
                    getDate[0] = dayOfMonth + "/" + month + "/" + year;
                } else {
                    getDate[0] = dayOfMonth + "/0" + month + "/" + year;
                }

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (from.equals("From")) {
                    textView_from_date.setText(convertedDate);
                } else if (from.equals("To")) {
                    textView_to_date.setText(convertedDate);
                }

                alertDialog2.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }
    /**
     * ChooseClinic callback: stores the tapped clinic's name and id only; the label and the doctor
     * reload wait for the clinic dialog's save.
     */
    @Override
    public void onClickOfClinic(String getClinicName, int clinicId) {

        getClinicname = getClinicName;
        getCliniId = clinicId;
    }

    /**
     * ChooseDoctorInterface callback: stores the tapped doctor's name and id; the doctor label
     * changes only on the dialog's save.
     */
    @Override
    public void onClickOfDoctor(String getDoctorName, int doctorId) {

        selectedDoctorName = getDoctorName;
        selectedDoctorId = doctorId;
    }
    /**
     * Both calendar spinners are built over years, so position indexes that array directly; the
     * choice is kept in Stryears.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Stryears = years[position];
    }
    /**
     * Stryears keeps its last value when the spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * super.onBackPressed finishes the activity without a result, so the caller sees
     * RESULT_CANCELED; the dashboard flag is then set to Resume.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        myPreferences.setDashboardPaused("Resume");
    }
    /**
     * Marks the dashboard as paused, writing only when the stored text is not already onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");

        }


    }
    /**
     * A prompt opens only when all of these hold: KEEP_BIO_LOGIN is true, the biometric preference
     * is True, the device runs API M or later, fingerprint hardware exists and at least one
     * fingerprint is enrolled.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN()) {

            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            showBioMetric();
                            // The flag is cleared right after the prompt starts, so one home press
                            // gives one prompt and later resumes do not stack prompts.
                            myPreferences.setKEEP_BIO_LOGIN(false);

                        }

                    }
                }
            }
        }

    }


    /**
     * Checks for strong biometrics, then generates a fresh EC key pair under KEY_NAME, builds the
     * message to sign and initialises a signature from the stored private key before showing the
     * prompt; without strong biometrics it only shows a toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                PublicKey publicKey = generateKeyPair(KEY_NAME, true).getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                String applicationId = KEY_NAME;
                String random = "12345";
                mToBeSignedMessage = publicKeyString + ":" + applicationId + ":" + random;
                // initSignature reads back the key just generated, so generation must come first;
                // it returns null only if KEY_NAME is absent from the keystore.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown as a RuntimeException and propagates
                // to the caller instead of showing the prompt.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a prompt whose callbacks run on the executor from getMainThreadExecutor and binds the
     * signature as its CryptoObject, so a successful check authorizes that signature; with a null
     * signature no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(FilterRadioActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {

            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }


    /**
     * A new executor of the type nested in BiometricLoginActivity is created for each prompt.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Any status other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, counts as
     * unable.
     */
    private boolean canAuthenticateWithStrongBiometrics() {

        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Generates an EC signing pair on the secp256r1 curve inside AndroidKeyStore whose private key
     * can be used only after user authentication; with invalidatedByBiometricEnrollment true, on
     * API N and later enrolling a new biometric invalidates the key.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        // The version checks match the RequiresApi levels; onResume calls this only on API M or
        // later, so builder is set before it is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Loads the pair under keyName and initialises SHA256withECDSA signing with its private key;
     * SHA-256 is one of the digests listed in generateKeyPair. Returns null when the alias is
     * missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * AndroidKeyStore must be loaded with null before use; the public key comes from the
     * certificate stored with the entry and the private key is a handle whose material stays in
     * the keystore. An absent alias gives null.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    /**
     * Callback for the prompt: errors either reopen it or close the screen, and a success signs
     * mToBeSignedMessage with the authorized signature and records biometrics as enabled.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {

        return new BiometricPrompt.AuthenticationCallback() {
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

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A success without a signature in its CryptoObject is treated as a failure:
                // biometrics are switched off in preferences and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // The signature unlocked by the prompt signs the message built in
                        // showBioMetric, and the result is Base64 encoded in URL-safe form.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(FilterRadioActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        // A SignatureException from update or sign is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // Called for a rejected attempt while the prompt stays open for another try; nothing
            // beyond the default runs.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
    private void setClearButtonVisibility() {
    }

}
