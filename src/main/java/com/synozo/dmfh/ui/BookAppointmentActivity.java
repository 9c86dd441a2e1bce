/*
 * Collects the criteria for a doctor-slot search and hands them to DoctorSlotActivity as one
 * parameter map. The criteria are a date, a location, a department and an optional physician, held
 * as rows for a RecyclerView adapter. A signed-in user gets locations from the server, and the
 * first one, or the rescheduled appointment's location, is applied. A guest user gets the location
 * stored with the login data. Choosing a location loads specialists and doctors, and choosing a
 * department reloads doctors filtered by it. The current choice lives in shared fields that the
 * search tap reads. On resume, preference flags can trigger a biometric prompt backed by an
 * Android Keystore EC key.
 */
package com.synozo.dmfh.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.BookAppointmentAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.SearchDepartmentPhysicianFragment;
import com.synozo.dmfh.interfaces.BottomSheetNewInterface;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnBookingValue;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.bookappointment.GetLocationModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookAppointmentActivity extends AppCompatActivity implements View.OnClickListener, OnBookingValue, BottomSheetNewInterface, DialogSelectItemListner {

    /**
     * Logging tag; the class name is used so log lines can be filtered by this screen.
     */
    private final String tag=BookAppointmentActivity.class.getName();
    private RecyclerView recyclerViewBookAppointment;
    /**
     * Rows in fixed order: index 0 date, 1 location, 2 department, 3 physician. Each map holds a
     * "datakey" label and a "datavalue" display text, and other methods reach rows by these
     * indexes directly.
     */
    private List<HashMap<String,String>> bookList;
    private List<GetLocationModel> allLocationList;
    private List<DepartmentPhysicianModel> departmentList;
    private List<DepartmentPhysicianModel> physicianList;
    private BookAppointmentAdepter bookAppointmentAdepter;
    private Calendar calendar;
    /**
     * Index of the row last tapped, stored by onBookingValueClick. onDialogItemSelect reads it to
     * tell a department pick (2) from a physician pick (3).
     */
    private int popupValueForSearchList;
    /**
     * Last date chosen in the picker, built as day-month-year with no zero padding and a month
     * counted from 1.
     */
    private String date;
    /**
     * Map key under which the location code goes into every request and into the search
     * parameters.
     */
    private final String LOCATION_CODE_KYE="locationCode";
    private String locationName="";
    private String locationCode = "";
    private String departmentID = "";
    private String physicianID = "";
    /**
     * Search range start in yyyy-MM-dd, set by setDataToList and replaced on each picker choice.
     * toDate is derived from it through StaticData.addDays with 90.
     */
    private String fromDate = "";
    private String toDate = "";
    public static final String DOCTOR_LIST_PARAM_KEY = "doctorListParam";
    /**
     * True only when the launching intent carries a BOOKED_APPOINTMENT model.
     */
    private boolean isForReschedule=false;
    private ViewAllAppointmentModel viewallAppointmentModel;
    /**
     * Location of the appointment being rescheduled; kept even if the user changes locationCode,
     * and passed on to DoctorSlotActivity.
     */
    private String oldLocationCode="";
    /**
     * Chosen date as "dd MMMM yyyy" with English month names. showDatePicker parses it back with
     * that pattern and Locale.ENGLISH, so both must stay in step.
     */
    private String englishDateString="";
    /**
     * statusMsg from the last doctors response, handed to the department and physician search
     * dialogs.
     */
    private String noDoctorMessage="";
    private String from_where="";

    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";

    private MyPreferences myPreferences;
    /**
     * Assigned from the authenticated CryptoObject, so it is only usable for signing after a
     * successful prompt.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Built in showBioMetric before the prompt opens; the success callback signs exactly this
     * text.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = BookAppointmentActivity.class.getName();

    /**
     * Order matters. Preferences must exist before the home listener and setToolbar use them, and
     * setToolbar may set the guest flag that the branches below read. setDataToList must build the
     * rows before any request callback writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_bookappointment);
        myPreferences = new MyPreferences(this);
        // Cleared on entry so the first resume does not prompt; a home press sets it again, so
        // returning to the app triggers the biometric check in onResume.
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
        mHomeWatcher.startWatch();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        recyclerViewBookAppointment = findViewById(R.id.recyclerViewBookAppointment);
        recyclerViewBookAppointment.setHasFixedSize(true);
        recyclerViewBookAppointment.setLayoutManager(new LinearLayoutManager(this));

        initWidgets();

        // The model's ids are stored as strings via String.valueOf. Later code compares them with
        // list ids through Integer.parseInt and equalsIgnoreCase, so they must stay numeric text.
        viewallAppointmentModel = (ViewAllAppointmentModel) getIntent().getSerializableExtra("BOOKED_APPOINTMENT");
        if (viewallAppointmentModel != null) {
            locationCode = viewallAppointmentModel.getLocationCode();
            oldLocationCode = viewallAppointmentModel.getLocationCode();
            locationName = viewallAppointmentModel.getLocationName();
            departmentID = String.valueOf(viewallAppointmentModel.getDepartmentId());
            physicianID = String.valueOf(viewallAppointmentModel.getDoctorId());
            isForReschedule = true;
        }

        // Runs after the reschedule fields are read, because it seeds the date row and the search
        // range from the appointment's allocation date.
        setDataToList();
        // Guests skip the location request. Their location came from preferences in setToolbar,
        // and setDataToList has already asked for specialists. A guest reschedule also restores
        // the appointment's department and physician.
        if (StaticData.isCheckGuestUser()){
            if (viewallAppointmentModel!=null){
                if (isForReschedule){
                    setLocationDataReschedule();
                }
            }
        }else {
            callGetAllLocation();
        }
    }

    /**
     * The guest flag lives in StaticData, so it outlasts this screen. This method only sets it and
     * never clears it, so an earlier guest session still counts here.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        if (getIntent().getBooleanExtra("isforguestuser", false)) {
            txtBack.setVisibility(View.GONE);
            StaticData.setCheckGuestUser(true);
        } else {
            txtBack.setVisibility(View.VISIBLE);
        }
        img_home.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        img_home.setOnClickListener(this);
        if (StaticData.isCheckGuestUser()) {
            // Guests cannot choose a location; the code stored with the login data is used for
            // every request.
            locationCode = myPreferences.getUserloginData().getLocationCode();
        }
    }

    private void initWidgets() {
        LinearLayout llBookAppointmentSearch = findViewById(R.id.llBookAppointmentSearch);
        llBookAppointmentSearch.setOnClickListener(this);
    }

    /**
     * Handles the back label, the search row and the home icon; any other id falls through with no
     * action.
     */
    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.llBookAppointmentSearch:
                if (isValidate()) {

                    // Empty departmentID or physicianID are sent as empty strings, which is how
                    // "any department" and the optional physician are expressed.
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put(LOCATION_CODE_KYE, locationCode);
                    paramMap.put("fromDate", fromDate);
                    paramMap.put("toDate", toDate);
                    paramMap.put("DepartmentId", departmentID);
                    paramMap.put("doctorId", physicianID);
                    // MRNO is added only when the login data has a non-empty value; Gender and Age
                    // are added only when both are present.
                    if (myPreferences!=null && myPreferences.getUserloginData()!=null
                            && myPreferences.getUserloginData().getMrno()!=null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                        paramMap.put("MRNO", myPreferences.getUserloginData().getMrno());
                    // The boolean is turned into the text "true" or "false".
                    paramMap.put("IsGuestUser", StaticData.isCheckGuestUser() + "");
                    if (myPreferences!=null && myPreferences.getUserloginData()!=null && myPreferences.getUserloginData().getAge()!=null && myPreferences.getUserloginData().getGender()!=null) {
                        paramMap.put("Gender", myPreferences.getUserloginData().getGender());
                        paramMap.put("Age", myPreferences.getUserloginData().getAge());
                    }
                    Intent intent = new Intent(this, DoctorSlotActivity.class);
                    myPreferences.setDashboardPaused("Resume");
                    // A reschedule adds the video-consult fields and passes the allocation id as
                    // "isReschedule". A new booking passes an empty "isReschedule".
                    if (viewallAppointmentModel != null && isForReschedule) {
                        paramMap.put("VCInfoId", "" + viewallAppointmentModel.getVcInfoId());
                        paramMap.put("ISVC", "" + viewallAppointmentModel.isVc());
                        intent.putExtra("isReschedule", String.valueOf(viewallAppointmentModel.getApptAllocationId()));
                        intent.putExtra("oldLocationCode", oldLocationCode);
                    } else {
                        intent.putExtra("isReschedule", "");
                    }
                    intent.putExtra(DOCTOR_LIST_PARAM_KEY, paramMap);

                    startActivity(intent);
                }
                break;
            case R.id.img_home:
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing home screen in the task and finishes
                // the activities above it, so no second copy is stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;
        }
    }

    /**
     * Picks the picker's start day. While englishDateString is empty for a reschedule, the
     * appointment's allocation date is used; otherwise the last chosen date is parsed back from
     * englishDateString.
     */
    private void showDatePicker() {
        String dateTimeUTC = englishDateString;
        if (viewallAppointmentModel != null && TextUtils.isEmpty(dateTimeUTC)) {
            Date myDate = null;
            // Only the day, month and year of the parsed value are used, so the 12-hour "hh" field
            // has no effect on the picker.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);
            TimeZone tz = TimeZone.getDefault();
            simpleDateFormat.setTimeZone(tz);
            try {
                myDate = simpleDateFormat.parse(viewallAppointmentModel.getAllocationDateUTC());
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
            }
            calendar.setTime(myDate);
        }else{
            SimpleDateFormat sdf24 = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
            TimeZone tz = TimeZone.getDefault();
            sdf24.setTimeZone(tz);
            Date myDate = null;
            try {
                myDate = sdf24.parse(dateTimeUTC);
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
            }
            calendar.setTime(myDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The picker reports the month from 0, hence the +1. Day 5 in month index 2 gives "5-3-"
        // followed by the year, which is then converted to the server's yyyy-MM-dd form.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            String currentDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year1; //dd-MM-yyyy
            date = currentDate;
            String finalDate = StaticData.getDateToPassServer(currentDate, "d-MM-yyyy", "yyyy-MM-dd");
            fromDate = finalDate;
            // The range end is recomputed from the new start, so both search bounds follow each
            // picker choice.
            toDate = StaticData.addDays(calendar, finalDate, 90);

            // Stored so the next opening of the picker starts on this day rather than on today or
            // the appointment date.
            englishDateString = StaticData.dateFormatChange(date);

            String dateToShow = StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, "d-MM-yyyy", "dd MMMM yyyy");
            // Row 0 shows a localized form of the same date; notifyDataSetChanged below makes it
            // visible.
            bookList.get(0).put("datavalue", dateToShow); //dd MMMM yyyy

            bookAppointmentAdepter.notifyDataSetChanged();


        },
                year,
                month,
                day);
        // Days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Builds the four rows and sets fromDate and toDate up front, so a search works even if the
     * date is never changed.
     */
    private void setDataToList() {
        bookList = new ArrayList<>();
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("datakey", getResources().getString(R.string.date));

        // The calendar is kept in a field because showDatePicker and the picker callback reuse it.
        calendar = Calendar.getInstance();

        if (viewallAppointmentModel != null) {
            Date myDate = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);
            TimeZone tz = TimeZone.getDefault();
            simpleDateFormat.setTimeZone(tz);
            try {
                myDate = simpleDateFormat.parse(viewallAppointmentModel.getAllocationDateUTC());
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
            }
            calendar.setTime(myDate);
        }
        // For a new booking the calendar was just created, so this is the current moment.
        Date myDate = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(STANDARD_INPUT_FORMAT, Locale.ENGLISH); //d-MM-yyyy
        String currentDate = simpleDateFormat.format(myDate);

        String finalDate = StaticData.getDateToPassServer(currentDate, STANDARD_INPUT_FORMAT, "yyyy-MM-dd");
        fromDate = finalDate;
        toDate = StaticData.addDays(calendar, finalDate, 90);

        SimpleDateFormat sdf24 = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH); //dd MMMM yyyy
        TimeZone tz = TimeZone.getDefault();
        sdf24.setTimeZone(tz);
        if (viewallAppointmentModel != null) {
            String dateTimeUTC = viewallAppointmentModel.getAllocationDateUTC();
            // For a reschedule the date row shows the appointment's own date, reduced to day,
            // month and year by StaticData.appointmentDateOnly.
            englishDateString = StaticData.appointmentDateOnly(dateTimeUTC, "dd MMMM yyyy");
            String dateToShow = StaticData.MultiLanDateFormatChangeToLocalTimeZone(englishDateString, "dd MMMM yyyy", "dd MMMM yyyy");
            hashMap1.put("datavalue", dateToShow);
        }else {
            englishDateString = sdf24.format(myDate);
            String dateToShow = StaticData.MultiLanDateFormatChangeToLocalTimeZone(englishDateString, "dd MMMM yyyy", "dd MMMM yyyy");
            hashMap1.put("datavalue", dateToShow);
        }

        // Rows are added in a fixed order because the rest of the class addresses them by index.
        bookList.add(hashMap1);

        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("datakey", getResources().getString(R.string.location));

        bookList.add(hashMap2);

        HashMap<String, String> hashMap3 = new HashMap<>();
        hashMap3.put("datakey", getResources().getString(R.string.department));

        bookList.add(hashMap3);

        HashMap<String, String> hashMap4 = new HashMap<>();
        hashMap4.put("datakey", getResources().getString(R.string.physician_optional));


        bookList.add(hashMap4);

        // The adapter receives this activity, which is how row taps reach onBookingValueClick.
        bookAppointmentAdepter = new BookAppointmentAdepter(bookList, BookAppointmentActivity.this);
        recyclerViewBookAppointment.setAdapter(bookAppointmentAdepter);
        // Guests get their stored location name in row 1 and an immediate specialists request. No
        // doctors request is made here.
        if (StaticData.isCheckGuestUser()){
            bookList.get(1).put("datavalue",myPreferences.getUserloginData().getLocationName());
            bookAppointmentAdepter.notifyDataSetChanged();
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("locationCode",locationCode);
            // This wipes departmentID and physicianID. For a guest reschedule they are restored
            // afterwards in setLocationDataReschedule from the model.
            clearValue(2);
            getDepartmentPhysician(true,"/api/Slot/Mob_GetAllSpecialists",paramMap);
        }
    }

    /**
     * Called with the tapped row index. Row 0 opens the date picker, and rows 2 and 3 open the
     * department or physician dialog (modes 0 and 1). Rows 1 and 4 do nothing here. The dialogs
     * need a chosen location and a loaded list; otherwise a toast explains which is missing.
     */
    @Override
    public void onBookingValueClick(int value) {
        popupValueForSearchList = value;
        switch (popupValueForSearchList) {
            case 0:
                showDatePicker();
                break;
            case 1:
                break;
            case 2:
                try {
                    if (checkLocationValidation()) {
                        if (departmentList !=null) {
                            showFragmentDialog(new SearchDepartmentPhysicianFragment(0,departmentList,noDoctorMessage));
                        }else {
                            Toast.makeText(this, getResources().getString(R.string.department_list_not_found), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        StaticData.showToast(this, getResources().getString(R.string.please_select_location));
                    }
                } catch (Resources.NotFoundException e) {
                    Log.d(tag,"error",e);
                }
                break;
            case 3:
                try {
                    if (checkLocationValidation()) {
                            if (physicianList != null) {
                                showFragmentDialog(new SearchDepartmentPhysicianFragment(1,physicianList,noDoctorMessage));
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.physician_list_not_found), Toast.LENGTH_LONG).show();
                            }
                    } else {
                        StaticData.showToast(this, getResources().getString(R.string.please_select_location));
                    }
                } catch (Resources.NotFoundException e) {
                    Log.d(tag,"error",e);
                }
                break;
            case 4:
                break;
        }
    }

    /**
     * position is the index, as text, into allLocationList; Integer.parseInt throws on anything
     * else. Choosing the location already in use, ignoring case, changes nothing and keeps the
     * department and physician. Otherwise both are cleared and specialists and doctors are
     * reloaded for the new code.
     */
    @Override
    public void onGetLocationData(String position) {
        int pos = Integer.parseInt(position);
        if (!locationCode.equalsIgnoreCase(allLocationList.get(pos).getLocationCode())) {
            bookList.get(1).put("datavalue", allLocationList.get(pos).getLocationName());
            bookAppointmentAdepter.notifyDataSetChanged();
            locationCode = allLocationList.get(pos).getLocationCode();

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put(LOCATION_CODE_KYE, locationCode);
            clearValue(2);
            // One progress dialog covers two requests, and each response cancels it, so it closes
            // when the first of them answers.
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            getDepartmentPhysician(true,"/api/Slot/Mob_GetAllSpecialists",paramMap);
            getDepartmentPhysician(false,"/api/Slot/Mob_GetAllDoctors_V2",paramMap);
        }
    }

    /**
     * Guests skip the row update because setDataToList already put the stored location name there.
     * The ids are restored after clearValue so the response handlers can preselect the
     * appointment's department and physician.
     */
    private void setLocationDataReschedule() {
        if (!StaticData.isCheckGuestUser()){
            bookList.get(1).put("datavalue", locationName);
            bookAppointmentAdepter.notifyDataSetChanged();
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LOCATION_CODE_KYE, locationCode);
        clearValue(2);
        if (viewallAppointmentModel != null) {
            departmentID = String.valueOf(viewallAppointmentModel.getDepartmentId());
            physicianID = String.valueOf(viewallAppointmentModel.getDoctorId());
        }

        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        getDepartmentPhysician(true,"/api/Slot/Mob_GetAllSpecialists",paramMap);
        getDepartmentPhysician(false,"/api/Slot/Mob_GetAllDoctors_V2",paramMap);
    }

    /**
     * Marks the department whose id equals departmentID as selected and all others as not
     * selected, and writes its name into row 2. departmentID must be numeric text because of
     * Integer.parseInt.
     */
    private void setDepartmentDataReschedule() {
        if (!TextUtils.isEmpty(departmentID) && departmentList!=null) {
            for (int i = 0; i < departmentList.size(); i++) {
                if (Integer.parseInt(departmentID) == departmentList.get(i).getDepartmentId()) {
                    departmentList.get(i).setSelected(true);
                    bookList.get(2).put("datavalue", departmentList.get(i).getDepartmentName());
                    bookAppointmentAdepter.notifyDataSetChanged();
                } else {
                    departmentList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Same matching for physicians against physicianID, writing the matched doctor's name into row
     * 3.
     */
    private void setPhysicianDataReschedule() {
        if (!TextUtils.isEmpty(physicianID) && physicianList!=null) {
            for (int i = 0; i < physicianList.size(); i++) {
                if (Integer.parseInt(physicianID) == physicianList.get(i).getDoctorId()) {
                    physicianList.get(i).setSelected(true);
                    bookList.get(3).put("datavalue", physicianList.get(i).getDoctorName());
                    bookAppointmentAdepter.notifyDataSetChanged();
                } else {
                    physicianList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Writes row 4 only when the list has more than four rows. setDataToList builds exactly four,
     * so here only the refresh runs.
     */
    @Override
    public void onGetConsultationType(String consultationType) {
        if (bookList.size() > 4) {
            bookList.get(4).put("datavalue", consultationType);
        }
        bookAppointmentAdepter.notifyDataSetChanged();
    }

    /**
     * Shown with an empty tag; any exception raised while showing is logged and the dialog is not
     * shown.
     */
    private void showFragmentDialog(DialogFragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            fragment.show(ft, "");
        }catch (Exception e){
            Log.d(tag,"error",e);
        }
    }

    /**
     * pos is a list index as text, and an empty or null pos means the selection was cleared. A new
     * department reloads doctors filtered by it and clears the physician. Choosing the same
     * department again only updates departmentID. Clearing the department reloads doctors for the
     * location alone. Parse or index errors are caught and logged.
     */
    @Override
    public void onDialogItemSelect(String pos) {
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put(LOCATION_CODE_KYE, locationCode);
            if (popupValueForSearchList == 2) {
                if (pos != null && !TextUtils.isEmpty(pos)) {
                    int position = Integer.parseInt(pos);
                    departmentID = String.valueOf(departmentList.get(position).getDepartmentId());
                    if (!bookList.get(2).get("datavalue").equalsIgnoreCase(departmentList.get(position).getDepartmentName())) {
                        bookList.get(2).put("datavalue", departmentList.get(position).getDepartmentName());
                        paramMap.put("DepartmentId", departmentID);
                        StaticData.isProgressShow(this,getResources().getString(R.string.pleasewait));
                        getDepartmentPhysician(false,"/api/Slot/Mob_GetAllDoctors_V2",paramMap);
                        // Runs after the request is sent, but the response arrives later and sees
                        // the cleared physicianID, so no doctor is preselected in the new list.
                        clearValue(1);
                    }
                } else {
                    bookList.get(2).put("datavalue", "");
                    departmentID = "";
                    getDepartmentPhysician(false,"/api/Slot/Mob_GetAllDoctors_V2",paramMap);
                }
                bookAppointmentAdepter.notifyDataSetChanged();
            } else if (popupValueForSearchList == 3) {
                if (!TextUtils.isEmpty(pos)) {
                    int position = Integer.parseInt(pos);
                    physicianID = String.valueOf(physicianList.get(position).getDoctorId());
                    bookList.get(3).put("datavalue", physicianList.get(position).getDoctorName());
                    bookAppointmentAdepter.notifyDataSetChanged();
                } else {
                    // Clearing the physician writes pos itself into row 3; pos is empty or null on
                    // this path.
                    bookList.get(3).put("datavalue", pos);
                    physicianID = "";
                    bookAppointmentAdepter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.d(tag,"error",e);
        }
    }

    /**
     * Loads every location with a GET request. On a non-empty answer, a reschedule restores the
     * appointment's location and any other case applies the first location, if there is one. An
     * empty answer or a request error shows a toast. Without a connection nothing is loaded and
     * only a toast is shown.
     */
    private void callGetAllLocation() {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient2 = new VolleyClient(this);
            volleyClient2.sendGetRequest(this, "/api/Location/Mob_GetAllLocation", response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    allLocationList = ResponseParser.getInstance().getAllLocation(jsonArray);
                    StaticData.isProgressCancel();
                    if (viewallAppointmentModel != null && isForReschedule) {
                        setLocationDataReschedule();
                    } else {
                        if (allLocationList != null) {
                            if (allLocationList.size() > 0) {
                                onGetLocationData("0");
                            }
                        }
                    }
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.location_not_found));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(this, getResources().getString(R.string.location_not_found));
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * flag true requests specialists into departmentList; flag false requests doctors into
     * physicianList along with their statusMsg. For doctor requests, Gender and Age are added into
     * the caller's own map. During a reschedule, each specialists answer chains a doctors request
     * filtered by the restored department, so physicianList ends up holding whichever doctors
     * answer arrives last.
     */
    private void getDepartmentPhysician(boolean flag, String urlGet, HashMap<String, String> paramMap) {
        if (Connectivity.isConnected(this)) {
            if (!flag) {
                if (myPreferences!=null && myPreferences.getUserloginData()!=null && myPreferences.getUserloginData().getAge()!=null && myPreferences.getUserloginData().getGender()!=null) {
                    paramMap.put("Gender", myPreferences.getUserloginData().getGender());
                    paramMap.put("Age", myPreferences.getUserloginData().getAge());
                }
            }

            VolleyClient volleyClient2 = new VolleyClient(this);
            volleyClient2.sendPostRequestWithMap(this, urlGet, paramMap, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (flag) {
                        departmentList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                        StaticData.isProgressCancel();
                        if (viewallAppointmentModel != null) {
                            setDepartmentDataReschedule();
                            HashMap<String, String> paramMap1 = new HashMap<>();
                            paramMap1.put(LOCATION_CODE_KYE, locationCode);
                            paramMap1.put("DepartmentId", departmentID);
                            getDepartmentPhysician(false, "/api/Slot/Mob_GetAllDoctors_V2", paramMap1);
                        }
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject obj = new JSONObject(response);
                            // noDoctorMessage was reset just before, so a missing or empty
                            // statusMsg leaves it empty rather than stale.
                            if (obj.has("statusMsg") && !TextUtils.isEmpty(obj.getString("statusMsg").toString())) {
                                noDoctorMessage = obj.getString("statusMsg").toString();
                            }

                        } catch (Exception ex) {
                            Log.e("Exception", ex.getMessage());
                        }
                        physicianList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                        // A doctor whose id text equals physicianID is marked selected. During a
                        // reschedule, setPhysicianDataReschedule then walks the list again and
                        // writes that doctor's name into row 3.
                        for (int i = 0; i < physicianList.size(); i++) {
                            if (physicianID.equalsIgnoreCase(String.valueOf(physicianList.get(i).getDoctorId()))) {
                                physicianList.get(i).setSelected(true);
                                if (viewallAppointmentModel != null) {
                                    setPhysicianDataReschedule();
                                }
                            }
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * A location counts as chosen once locationCode is non-empty, whether set by a pick, a
     * reschedule or guest login data.
     */
    private boolean checkLocationValidation() {
        return !TextUtils.isEmpty(locationCode);
    }

    /**
     * 0 clears the department, 1 the physician and 2 both, each with its row text. These cases do
     * not refresh the adapter; only an unmatched value calls notifyDataSetChanged, so the cleared
     * rows appear on the next refresh.
     */
    private void clearValue(int listPositon) {
        switch (listPositon) {
            case 0:
                departmentID = "";
                bookList.get(2).put("datavalue", "");
                break;
            case 1:
                bookList.get(3).put("datavalue", "");
                physicianID = "";
                break;
            case 2:
                bookList.get(2).put("datavalue", "");
                bookList.get(3).put("datavalue", "");
                departmentID = "";
                physicianID = "";
                break;
            default:
                bookAppointmentAdepter.notifyDataSetChanged();
        }
    }

    private boolean isValidate() {
        return true;
    }

    /**
     * Generates a new key pair under KEY_NAME on each call. It then builds the text to sign from
     * the URL-safe Base64 public key, the alias and a fixed suffix, and prepares a signature from
     * the stored private key. Any key or signature failure is rethrown unchecked. Without strong
     * biometrics only a toast is shown.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            KeyPair kp = null;
            Signature signature;
            try {
                kp = generateKeyPair(KEY_NAME, true);

                PublicKey publicKey = kp.getPublic();
                byte[] publickeydata = publicKey.getEncoded();
                mToBeSignedMessage = Base64.encodeToString(publickeydata, Base64.URL_SAFE) + ":" + KEY_NAME + ":" + "12345";

                // initSignature reads the key back by alias; if it is missing, null is passed and
                // showBiometricPrompt opens nothing.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            showBiometricPrompt(signature);
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
    }

    /**
     * Because the key requires user authentication, the signature can only sign after this prompt
     * succeeds. The CryptoObject ties the two together.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(BookAppointmentActivity.this, getMainThreadExecutor(), authenticationCallback);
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
     * Prompt callbacks run on the executor that BiometricLoginActivity.MainThreadExecutor
     * supplies.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * BIOMETRIC_SUCCESS is returned only when strong biometric hardware is present and enrolled,
     * which a key bound to a CryptoObject requires.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC signing key inside AndroidKeyStore that allows SHA-256, SHA-384 and
     * SHA-512 digests. initSignature's SHA256withECDSA depends on SHA-256 being in this list.
     * Below API 23 no spec is built and the generator is used without initialize.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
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
            // The builder is non-null here because every level that passes this check also passed
            // the earlier one.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Initialization of key generator with the parameters we have specified above.
            kpg.initialize(builder.build());
        }

        // The private key stays in the keystore under the alias, and generating again under the
        // same alias replaces the earlier entry.
        KeyPair keyPair = kpg.generateKeyPair();
        return keyPair;
    }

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
     * The AndroidKeyStore must be loaded with null before aliases can be queried. The private key
     * is read with a null password, and the method returns null when the alias is absent.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey =
                    keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);

            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    /**
     * Records the paused state in shared preferences; the check skips rewriting a value that is
     * already "onPause".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Marks the dashboard as resumed after the back navigation has been handed to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    /**
     * Prompts only when a home press set KEEP_BIO_LOGIN and the biometric preference is "True". On
     * API 23 and up, fingerprint hardware with enrolled prints is also required. The flag is
     * cleared once the prompt is shown, so it appears once per return to the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    /**
     * Builds the prompt callback that decides what follows an error, a success or a failed
     * attempt.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The superclass handler still runs after each case above, including after finish.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // On success the CryptoObject's signature is the one the user authorized. Signing
                // the prepared text shows the key was usable, and the preference is then set to
                // "True".
                BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                if (cryptoObject != null && cryptoObject.getSignature() != null) {
                    try {
                        signature = cryptoObject.getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(BookAppointmentActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    // Error
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // An unrecognized attempt only reaches the superclass, so the prompt stays open for
            // another try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

}
