/*
 * Drives the new-appointment and reschedule search screen. The patient picks a clinic
 * (department), optionally one doctor and a start date, and the search button then sends a
 * parameter map to one of three slot screens. Dialog helpers fill shared fields such as
 * getClinicname, getCliniId, getDrname, firstposition and fromDate, and copy most of them into
 * MyPreferences. onResume reads those preferences back to restore labels and visibility when a
 * slot screen returns. VolleyClient requests fill chooseClinicModelList and
 * specialistDoctorModelList, which the dialogs and the horizontal doctor strip read. A
 * keystore-backed biometric check can run on resume when a stored flag asks for it.
 */
package com.synozo.dmfh.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapterNew;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDrSlotAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MyAppointmentDateViewAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptrmentAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.DateSlot;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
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
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class FindDoctorNewAppointmentActivity1
        extends AppCompatActivity
        implements ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener, PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {


    /**
     * Intent extra key for the search parameter map. The search handlers put the same literal
     * string, so a change here must be matched there.
     */
    public static final String DOCTOR_LIST_PARAM_KEY = "doctorListParam";
    /**
     * Same day-month-year pattern that selectionDate passes as a literal to
     * StaticData.getDateToPassServer when it turns a picked day into fromDate.
     */
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = FindDoctorNewAppointmentActivity1.class.getName();
    /**
     * Static holder for the most recent instance. onCreate assigns it and getActivity returns it;
     * nothing in this class resets it.
     */
    private static Activity activity;
    /**
     * Static, so it keeps its value across instances. It is overwritten from the isReschedule
     * extra only when the stored reschedule flag is set and the intent has extras. It decides
     * whether onCreate skips straight to the search panel and which id the doctor card sends.
     */
    public static boolean checkIsReschedule;
    public static final String mypreference = "mypref";
    /**
     * Starts at -1. A reschedule launch stores the apptId extra here and a doctor-profile launch
     * stores the parsed drId, so its meaning depends on how the screen was opened. Being static,
     * it keeps the last value across instances.
     */
    public static int str_appt_id = -1;
    /**
     * Both this and str_vcId are filled from the Isvc and vcId extras on a reschedule launch and
     * stay at -1 otherwise.
     */
    public static int str_isvc = -1;
    public static int str_vcId = -1;
    /**
     * Set true in onResume when ConfirmAppointmentActivity reports a cancellation. That flag is
     * cleared at the same time, so each cancellation is consumed once.
     */
    protected static boolean isAppointmentCanceled;
    protected static boolean isBookingAllowed = true;
    /**
     * The list that setAdapter hands to MyAppointmentDateViewAdapter. Every instance shares it
     * because it is static.
     */
    protected static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();

    boolean startfirstPosition = false;
    boolean hideCheckbox = false;
    /**
     * Passed to ChooseClinicDoctorAdapter together with getDocId. It is 0 while the all-doctors
     * radio is checked and 1 after the radio is unchecked, and it starts at 0.
     */
    int checkboxPos = 0;
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationName = "";
    private final String locationCode = "01";
    /**
     * Department id that the new-booking search branches push into preferences. It starts with a
     * fixed value and becomes String.valueOf(getCliniId) whenever the clinic or doctor dialog is
     * saved, so an untouched getCliniId yields "0".
     */
    private String departmentID = "8";
    private final String physicianID = "";
    /**
     * Filled from the response's statusMsg only on the non-list path of getDepartmentPhysician and
     * getDoctors, and reset to empty before each such parse.
     */
    private String noDoctorMessage = "";
    private final int clickCount = 0;
    private final String tag = ViewAllAppointmentActivity.class.getName();
    private final int checkCurrentMonth = 0;
    private final String Stryears = "";
    private final String calenderPurpose = "Appointment";
    /**
     * Today in dd/MM/yyyy, set once in onCreate. todayDDMM holds today as dd/MMMM/yyyy with
     * English month names and is the starting label of the selectionDate dialog.
     */
    public String todayDate;
    public String todayDDMM;
    public AppCompatCheckBox radio_btn_alldoctor;
    /**
     * Replaced by the signature carried back in a successful authentication result. showBioMetric
     * keeps its own local signature and passes that one to the prompt.
     */
    private Signature signature;
    /**
     * Built by showBioMetric from the new public key, the key alias and a fixed suffix. The
     * success callback signs exactly these bytes, so it must be set before the prompt can succeed.
     */
    private String mToBeSignedMessage;
    private Context context;
    int addYear;
    int thisYear;
    /**
     * Index into specialistDoctorModelList of the doctor shown in the horizontal strip.
     * onClickOfDrName sets it from the tapped row and the arrow buttons move it by one. The scroll
     * listener snaps the strip back to it, and the single-doctor search stores it in preferences
     * for onResume to restore.
     */
    int firstposition;
    /**
     * Doctor count reported by the doctor adapter through onClickOfDrName. It is also kept in
     * preferences, and the right arrow parses it back from there.
     */
    int totalDrNamelist;
    ImageView imgNotificationBlue;
    /**
     * Month offset handed to HRCalendarListAdapter. monthsBetweenDates derives it from February of
     * a year, as traced at that method, and selectionDateAppointment lowers it by one.
     */
    int minYear = 1;
    /*--Year Selection*/
    ArrayList<String> years;
    /**
     * Save button of the most recently opened date dialog. It is reassigned on each open, and the
     * calendar day listener turns it green and clickable.
     */
    AppCompatButton save_btn;
    /**
     * Set together with firstposition in onClickOfDrName, but the arrows do not move it. The
     * doctor dialog's save reads the department of the doctor at this index. It starts at 0, so
     * when no row was tapped the first doctor's department is used.
     */
    int movefirstPosition;
    /**
     * Raised just before this screen starts another activity or closes itself through a button.
     * onPause reads it to write "onResume" rather than "onPause" into the dashboard state and then
     * clears it, so each switch is counted once.
     */
    boolean activitySwitchFlag = false;
    LocalDate dates;
    LocalDate datesLoc;
    AppCompatTextView textNewAppointmentPatientTitle;
    ListView calendar_list;
    LocalDate tomorrow;
    Date datee;
    TextView textselectAppointmentDate;
    SharedPreferences sharedpreferences;
    ImageView img_sp;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Compared with "Setting" after a successful biometric check. Only that value makes the
     * callback show the enabled toast and close the screen.
     */
    private String from_where = "";
    private ImageView backPress_img;
    private ConstraintLayout allDr_layout, appointmentOneLayout, appointmentSearchLayout, appointmentDateLayout;
    private RelativeLayout search_dr_name_layout;
    private int selectedListPos;
    private ConstraintLayout doctorLayout;
    private AppCompatTextView getDoctorNameTop;
    private AppCompatTextView getDoctorName;
    private ChooseClinicDoctorAdapter chooseClinicDoctorAdapter;
    private RecyclerView clinicDoctor_rcv;
    private ChooseClinicDrSlotAdapter chooseClinicDrSlotAdapter;
    private RecyclerView available_dr_rcv;
    private MyPreferences myPreferences;
    private String date;
    private ListView calendarList;
    private ConstraintLayout stepProgressLayout, stepProgressTextLayout, dateLayout;
    private AppCompatTextView textDateTop;
    private AppCompatTextView textDate;
    private ConstraintLayout clinicLayout;
    private AppCompatTextView textView_clinicTypeTop;
    private AppCompatTextView textView_clinicType;
    private ChooseClinicAdapterNew chooseClinicAdapter;
    private CardView doctor_card;
    private AppCompatTextView selectAppointmentLayout;
    private TextView doctor_name_textView;
    private TextView doctor_special_textView;
    private TextView doctor_special_textView_desc;
    private AppCompatButton btnCancel;
    private CardView cardPhysical;
    private CardView cardVirtual;
    private AppCompatButton btnSearch;
    private AppCompatButton btnCancelsearch;
    private AppCompatTextView textNewAppointmentSubTitle;
    private AppCompatTextView textNewAppointmentTitle;
    private ConstraintLayout nearestApptLayout, doctor_frameLayout;
    private RecyclerView rvAppointments;
    private FrameLayout doctor_frame;
    private MyAppointmentDateViewAdapter adapter;
    private TextView tvUpcomingNoAppointment;
    private AppCompatButton btnNext;
    private RecyclerView special_dr_rcv;
    private SpecialistDeptrmentAdapter specialistDeptAdapter;


    /**
     * Department list for the clinic dialog. getDepartmentPhysician replaces the whole list object
     * on a list response, and the dialog builds its adapter on each open, so it always takes the
     * latest list.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    /**
     * Doctors of the current department. getDoctors assigns a fresh list and the clinic save
     * clears it in place. The doctor dialog, the strip adapter and both arrow buttons index into
     * it, so indices such as firstposition must stay below its size.
     */
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();
    /**
     * fromDate and toDate are the search range strings, also kept in preferences. fromDateSlash is
     * the weekday label, such as "Tuesday, 5/03/2024". getClinicname is the department chosen
     * through onClickOfClinic, and getDrname is the doctor chosen through onClickOfDrName.
     */
    private String getClinicname = "", getDrname = "", fromDate = "", toDate = "", fromDateSlash = "", fromDay = "";
    private AppCompatCheckBox imgtick, imgRoundNearest;
    private ImageView iv_whatsappcontact;
    /**
     * Result of callGetNewDoctorSlot: one model per doctor, each with its date slots.
     */
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();
    private AdapterSectionRecycler adapterRecycler;
    /**
     * Starts empty in onCreate. selectTimeSlot walks its children to keep only one slot selected.
     */
    private List<SectionHeader> sectionHeaders;
    private BookAppointmentDoctorSlotModel dataModel;
    private List<Child> childList = new ArrayList<>();
    private String drId = "";
    private String drName = "";
    private String drSpecialization = "", doctorDesignation = "";
    /**
     * Set to 1 only when the intent carries drId. The cancel-search button uses it to decide
     * whether to reset the panels before closing.
     */
    private int from = 0;
    private GridLayout mainGrid;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private HRCalendarListAdapter HRCalendarListAdapter;
    /**
     * Doctor id that the doctor card sends when rescheduling. It comes from the doctorId extra on
     * a reschedule launch, and onResume parses it again from drId when it restores the FindDoctor
     * state.
     */
    private int getDrId = 0;

    /**
     * Gate for the calendar rebuild in onItemSelected. At 0 the adapter is built with its last
     * argument true and the gate moves to 1; later selections pass false. Clicking the date row or
     * picking the current year resets it to 0.
     */
    private int showcurrentMonth = 0;

    /**
     * Day count given to StaticData.addDays to turn fromDate into toDate, both on a calendar day
     * click and on search.
     */
    int SLOT_DAY_COUNT = 2;
    String getYear = "2021";
    /**
     * Current year, recorded when the date dialog opens. onItemSelected compares the picked year
     * with it.
     */
    private int getCheckCurrentYear;
    /**
     * Id of the chosen doctor; -1 means none or all doctors. onClickOfDrName sets it and the drId
     * launch sets it to the parsed id. Opening the clinic dialog, checking all doctors or typing a
     * search resets it. The doctor adapters receive it to mark the current choice.
     */
    private int getDocId = -1;

    /**
     * Year strings of the spinner, in the same order as the spinner positions, so onItemSelected
     * can parse arr[position] directly.
     */
    String[] arr;
    /**
     * Today split from yyyy-MM-dd into {year, month, day}; for example "2024-03-05" gives {"2024",
     * "03", "05"}. onCreate sets it before onResume reads it to build the dd/MM/yyyy label.
     */
    String[] dateSpilt;
    /**
     * Department id from onClickOfClinic. It is 0 until a clinic is tapped and -1 while
     * nearest-slot is checked. onResume adds DepartmentId to the doctor request only when this is
     * above 0 or a reschedule is active.
     */
    private int getCliniId;

    public FindDoctorNewAppointmentActivity1() {

    }


    // Handles a date picked on the calendar: loads the doctors for the slot range
    // starting at that date and shows the date in the label.
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The day view's tag must be a Joda LocalDate, whose toString gives yyyy-MM-dd, e.g.
            // "2024-03-05". Any other tag type fails the cast.
            LocalDate selectedDate = (LocalDate) v.getTag();
            String str_selectedDate = selectedDate.toString();
            date = str_selectedDate;
            HRCalendarListAdapter.updateSelection(selectedDate, null);
            // Split into {year, month, day}, e.g. {"2024", "03", "05"}. The parts are reused below
            // for both the stored dd/MM/yyyy text and the spelled-out label.
            String[] appt_date_arr = date.split("-");

            Calendar cal = Calendar.getInstance();
            fromDate = date;
            // The range ends SLOT_DAY_COUNT days after the picked date; StaticData.addDays
            // computes it from this yyyy-MM-dd string.
            toDate = StaticData.addDays(cal, date, SLOT_DAY_COUNT);

            HashMap<String, String> param = new HashMap<>();
            param.put(LOCATION_CODE_KYE, myPreferences.getLocationCode());
            // Reloads the doctor list with only the location code, so the result is not narrowed
            // to the chosen department.
            getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", param);

            myPreferences.setFromDate(date);
            myPreferences.setToDate(toDate);

            // Picking a day is what makes the dialog's save button look active.
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);

            // The flag is cleared here, and a new HomeWatcher sets it back to true on a home press
            // or long press. onResume shows the biometric prompt only when this flag is true and
            // biometrics are enabled.
            myPreferences.setKEEP_BIO_LOGIN(false);
            HomeWatcher mHomeWatcher = new HomeWatcher(FindDoctorNewAppointmentActivity1.this);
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

            // Stored as dd/MM/yyyy, e.g. "05/03/2024". The dialog's save button copies this stored
            // text into the date row, so it is the value a later search parses.
            myPreferences.settextDate(appt_date_arr[2] + "/" + appt_date_arr[1] + "/" + appt_date_arr[0]);
            // Exactly one of the twelve month checks matches the two-digit month. Each writes "day
            // monthname year" from a month string resource, e.g. "05 " + app_month_mar + " 2024".
            // Both language branches are the same, so localisation comes from the resources alone.
            if (appt_date_arr[1].equals("01")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jan) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jan) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("02")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_feb) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_feb) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("03")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_mar) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_mar) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("04")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_apr) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_apr) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("05")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_may) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_may) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("06")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jun) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jun) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("07")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jul) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_jul) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("08")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_aug) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_aug) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("09")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_sep) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_sep) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("10")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_oct) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_oct) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("11")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_nov) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_nov) + " " + appt_date_arr[0]);
                }
            }
            if (appt_date_arr[1].equals("12")) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_dec) + " " + appt_date_arr[0]);
                } else {
                    textselectAppointmentDate.setText(appt_date_arr[2] + " " + getResources().getString(R.string.app_month_dec) + " " + appt_date_arr[0]);
                }
            }

            HRCalendarListAdapter.updateSelection(selectedDate, null);


        }
    };

    public static void setBookingAllowed(boolean isBookingAllowed) {
        ViewAllAppointmentActivity.isBookingAllowed = isBookingAllowed;
    }

    public static void setViewAllAppointmentModelListActivity(List<ViewAllAppointmentModel> viewAllAppointmentModelList) {
        ViewAllAppointmentActivity.viewAllAppointmentModelList = viewAllAppointmentModelList;
    }

    /**
     * Returns the instance last stored by onCreate; this is null before any onCreate has run.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Applies the language, inflates the layout, binds views and wires every listener. It then
     * reads launch extras to pick the starting panel and asks for the department list. onResume
     * runs after it, reloads the lists and overwrites several labels, so label text set here can
     * be replaced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so whatever locale it applies is in place when the layout
        // and its strings inflate.
        StaticData.setForceFullyLanguage(FindDoctorNewAppointmentActivity1.this);
        myPreferences = new MyPreferences(FindDoctorNewAppointmentActivity1.this);
        // Marks the doctor dialog's all-doctors row as hidden. Only the clinic row sets it to
        // "Visible", and onResume resets it. The doctor dialog's save also uses "Hide" to derive
        // the clinic from the chosen doctor.
        myPreferences.setshowallDr_layout("Hide");
        setContentView(R.layout.activity_new_appointment_page_);

        // Published for other screens through getActivity.
        activity = FindDoctorNewAppointmentActivity1.this;
        sectionHeaders = new ArrayList<>();

        // Every request in this class uses this location code, either from preferences or as the
        // same literal.
        myPreferences.setLocationCode("01");


        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();


        // The icon sits inside the title view, so it is looked up there rather than in the whole
        // layout.
        iv_whatsappcontact = findViewById(R.id.imgNewAppointmentTitle).findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(this);
        iv_whatsappcontact.setVisibility(View.VISIBLE);

        imgtick = findViewById(R.id.imgtick);
        btnNext = findViewById(R.id.btnNext);
        btnSearch = findViewById(R.id.btnSearch);
        btnCancelsearch = findViewById(R.id.btnCancelsearch);
        btnCancel = findViewById(R.id.btnCancel);
        clinicLayout = findViewById(R.id.clinicLayout);
        dateLayout = findViewById(R.id.dateLayout);
        doctorLayout = findViewById(R.id.doctorLayout);

        textDateTop = findViewById(R.id.textDateTop);
        textView_clinicTypeTop = findViewById(R.id.textView_clinicTypeTop);
        getDoctorNameTop = findViewById(R.id.getDoctorNameTop);
        getDoctorName = findViewById(R.id.getDoctorName);

        appointmentOneLayout = findViewById(R.id.appointmentOneLayout);
        appointmentSearchLayout = findViewById(R.id.appointmentSearchLayout);
        appointmentDateLayout = findViewById(R.id.appointmentDateLayout);


        special_dr_rcv = findViewById(R.id.special_dr_rcv);
        available_dr_rcv = findViewById(R.id.available_dr_rcv);

        imgdoctorListRight = findViewById(R.id.imgdoctorListRight);
        imgdoctorListLeft = findViewById(R.id.imgdoctorListLeft);

        imgRoundNearest = findViewById(R.id.imgRoundNearest);

        textDate = findViewById(R.id.textDate);
        textView_clinicType = findViewById(R.id.textView_clinicType);

        textNewAppointmentTitle = findViewById(R.id.textNewAppointmentTitle);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        textNewAppointmentPatientTitle = findViewById(R.id.textNewAppointmentPatientTitle);

        doctor_special_textView = findViewById(R.id.doctor_special_textView);
        doctor_special_textView_desc = findViewById(R.id.doctor_special_textView_desc);

        // Title and subtitle get the same "For name, age yr" text. Any language code containing
        // "ar" selects the Arabic display name, while other checks in this class compare the code
        // with equalsIgnoreCase.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentPatientTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        } else {
            textNewAppointmentPatientTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }

        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        } else {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }


        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        doctor_card = findViewById(R.id.doctor_card);
        doctor_name_textView = findViewById(R.id.doctor_name_textView);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH);

        todayDate = sdf.format(date);
        // Overwritten further down in onCreate, and again in onResume, with a dd/MM/yyyy date.
        textDate.setText("Date");

        todayDDMM = sdf1.format(date);


        cardPhysical = findViewById(R.id.cardPhysical);
        cardVirtual = findViewById(R.id.cardVirtual);

        // Opens the doctor profile. The flag keeps onPause from marking the dashboard as
        // backgrounded. Clearing TextSignleDr makes onResume take its empty-state branch on
        // return.
        doctor_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, FindDoctorProfileActivity.class);
                activitySwitchFlag = true;
                intent.putExtra("name", drName);
                // str_appt_id holds the doctor id only on the drId path. On a reschedule it holds
                // the appointment id, so the card sends the rescheduled appointment's doctor.
                intent.putExtra("doctorId", checkIsReschedule ? getDrId : str_appt_id);
                intent.putExtra("doctorSpecilization", drSpecialization);
                intent.putExtra("doctorDesignation", doctorDesignation);

                myPreferences.setDashboardPaused("Resume");
                myPreferences.setTextSignleDr("");
                startActivity(intent);
            }
        });
        cardPhysical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        cardVirtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Reschedule mode comes from preferences, not from the intent. The extras are read only in
        // that mode and only when present.
        if (myPreferences.isRESCHEDULE()) {
            if (textNewAppointmentTitle.getVisibility() == View.VISIBLE) {
                textNewAppointmentTitle.setText(getString(R.string.reschedule));
            }
            if (getIntent().getExtras() != null) {
                checkIsReschedule = getIntent().getExtras().getBoolean("isReschedule");
                str_appt_id = getIntent().getExtras().getInt("apptId");
                getDrId = getIntent().getExtras().getInt("doctorId");
                str_isvc = getIntent().getExtras().getInt("Isvc");
                str_vcId = getIntent().getExtras().getInt("vcId");

            }
            // A reschedule skips the intro step and opens straight on the search panel.
            if (checkIsReschedule) {
                appointmentOneLayout.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
                appointmentSearchLayout.setVisibility(View.VISIBLE);
            }
        }

        // Gates the Next button. Checking enables it and also clears the stored reschedule flag,
        // so later onResume passes and searches follow the new-booking paths. Unchecking greys the
        // button out and makes it non-clickable.
        imgtick.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                myPreferences.setRESCHEDULE(false);
                imgtick.setButtonDrawable(getResources().getDrawable(R.drawable.custom_greenround_checkbox));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));

                btnNext.setClickable(true);
            } else {

                imgtick.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_unchecked));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));

                btnNext.setClickable(false);
            }

        });
        // Moves from the intro to the search panel. Setting TextSignleDr to "Multiple" makes
        // onResume show the all-doctors label and hide the doctor strip.
        btnNext.setOnClickListener(view -> {

            appointmentOneLayout.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);

            appointmentSearchLayout.setVisibility(View.VISIBLE);
            getDoctorName.setText(getResources().getString(R.string.text_doctor));
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);
            myPreferences.setTextSignleDr("Multiple");
            // img_sp is bound in setToolbar, which onCreate runs before this listener can fire.
            img_sp.setVisibility(View.GONE);
        });

        // Saves the current doctor label before the dialog opens and clears the stored selected
        // name, which the dialog's choices then fill.
        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setselectedDrname("");
                myPreferences.setselectedGetDoctorName(getDoctorName.getText().toString());
                selectionDoctor(view);
            }
        });


        // The reset runs after the dialog is built but before the spinner reports its first
        // selection. That first onItemSelected therefore sees 0 and builds the calendar with its
        // last flag true.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectionDateAppointment(view);
                showcurrentMonth = 0;
            }
        });

        // Opening the clinic dialog shows the all-doctors row, remembers the clinic label and
        // drops any chosen doctor.
        clinicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setshowallDr_layout("Visible");
                myPreferences.setselectedClinicname(textView_clinicType.getText().toString());
                selectionOfClinic(view);
                getDocId = -1;
            }
        });

        // Today's date split into year, month and day

        Date c = Calendar.getInstance().getTime();
        // Fills dateSpilt with today's parts, which onResume later uses for the date row.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDate = df.format(c);
        dateSpilt = formattedDate.split("-");

        // New bookings start on today's date. Reschedules and edits restore the date text stored
        // in preferences.
        if (!myPreferences.isRESCHEDULE() && !myPreferences.isEditRESCHEDULE()) {
            textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
            textDateTop.setVisibility(View.VISIBLE);
        } else {
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
        }


        // Parses the dd/MM/yyyy date row into fromDate and toDate, builds the weekday label, then
        // picks the next screen. A reschedule without nearest-slot goes to DoctorAllSlotActivity
        // when the doctor strip is visible and to DoctorSlotActivity otherwise. With nearest-slot
        // checked it goes to DoctorNearestSlotActivity. A new booking goes to
        // DoctorAllSlotActivity for one shown doctor or to DoctorSlotActivity for all doctors.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The date row must hold three numeric parts separated by "/", or parseInt throws.
                String[] gettimerDate = textDate.getText().toString().split("/");
                Calendar c = Calendar.getInstance();

                String date = null;
                // For "05/03/2024" this gives day 5, month 3 and year 2024, and the month branch
                // below builds fromDate "2024-03-5". The month is written with two digits but the
                // day is not padded.
                int day = Integer.parseInt(gettimerDate[0]);
                int month = Integer.parseInt(gettimerDate[1]);
                int year = Integer.parseInt(gettimerDate[2]);

                // The twelve branches differ only in the month literal. Each sets fromDate,
                // derives toDate through StaticData.addDays and stores both.
                if (month == 1) {
                    date = year + "-01-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }
                if (month == 2) {
                    date = year + "-02-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 3) {
                    date = year + "-03-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 4) {
                    date = year + "-04-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 5) {
                    date = year + "-05-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 6) {
                    date = year + "-06-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 7) {
                    date = year + "-07-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 8) {
                    date = year + "-08-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 9) {
                    date = year + "-09-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 10) {
                    date = year + "-10-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 11) {
                    date = year + "-11-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                if (month == 12) {
                    date = year + "-12-" + day;
                    fromDate = date;
                    toDate = StaticData.addDays(c, fromDate, SLOT_DAY_COUNT);
                    myPreferences.setFromDate(fromDate);
                    myPreferences.setToDate(toDate);

                }

                // For "2024-03-5" this is {"2024", "03", "5"}.
                String[] separated = date.split("-");

                Calendar cals = Calendar.getInstance() ;
                // DAY_OF_WEEK here is today's weekday, not the chosen date's. The parse below
                // overwrites fromDay with the chosen date's weekday whenever it succeeds.
                int dayTask = cals.get(Calendar.DAY_OF_WEEK);

                myPreferences.settextDate(textDate.getText().toString());

                if (dayTask == 1)
                    fromDay = getResources().getString(R.string.text_sunday);
                if (dayTask == 2)
                    fromDay = getResources().getString(R.string.text_monday);
                if (dayTask == 3)
                    fromDay = getResources().getString(R.string.text_tuesday);
                if (dayTask == 4)
                    fromDay = getResources().getString(R.string.text_wednesday);
                if (dayTask == 5)
                    fromDay = getResources().getString(R.string.text_thursday);
                if (dayTask == 6)
                    fromDay = getResources().getString(R.string.text_friday);
                if (dayTask == 7)
                    fromDay = getResources().getString(R.string.text_saturday);


                // Both branches build the same day/month/year text, e.g. "5/03/2024".
                String todayDateGet = "";

                if (Integer.parseInt(separated[1]) >= 10) {
                    todayDateGet = separated[2] + "/" + separated[1] + "/" + separated[0];
                } else {
                    todayDateGet = separated[2] + "/" + separated[1] + "/" + separated[0];
                }

                // "2024-3-5" parses under yyyy-M-d, and EEEE in the default locale names its
                // weekday: "Tuesday" for an English locale.
                String dateString = String.format("%d-%d-%d", year, month, day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                try {
                    Date dates = sdf.parse(dateString);

                    //  get day
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.getDefault()); // the day of the week spelled out completely
                    String fromDaysF = simpleDateformat.format(dates);
                    fromDay = fromDaysF;


                    System.out.println(fromDaysF);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // For example "Tuesday, 5/03/2024", stored for the slot screens.
                fromDateSlash = fromDay + ", " + todayDateGet;
                myPreferences.setFromDateSlash(fromDateSlash);


                myPreferences.setFromDate(fromDate);
                myPreferences.setToDate(toDate);

                myPreferences.setFromDateSlash(fromDateSlash);


                // fromDate is filled above for any month from 1 to 12, so this holds whenever the
                // date row parsed.
                if (!fromDate.equals("") || imgRoundNearest.isChecked()) {
                    Log.e("QWERTY", "11111111");


                    // True only for a reschedule or edit with nearest-slot unchecked. A reschedule
                    // with nearest-slot checked falls to the else branch.
                    if ((!imgRoundNearest.isChecked() && myPreferences.isEditRESCHEDULE()) || (!imgRoundNearest.isChecked() && myPreferences.isRESCHEDULE())) {

                        // A visible doctor strip means one doctor is selected, so the
                        // single-doctor slot screen is used.
                        if (special_dr_rcv.getVisibility() == View.VISIBLE) {
                            Log.e("QWERTY", "2222222222");

                            myPreferences.setDashboardPaused("Resume");
                            Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorAllSlotActivity.class);

                            HashMap<String, String> map = new HashMap<>();
                            activitySwitchFlag = true;
                            myPreferences.setTextSignleDr("Single");
                            map.put("locationCode", myPreferences.getLocationCode());
                            map.put("fromDate", myPreferences.getFromDate());
                            map.put("toDate", myPreferences.getToDate());
                            map.put("DepartmentId", myPreferences.getDepartmentID());
                            map.put("doctorId", myPreferences.getPhysicianID());
                            // Age and gender go out as fixed strings in every branch, not from the
                            // patient's profile.
                            map.put("age", "29");
                            map.put("gender", "Male");
                            map.put("MRNO", myPreferences.getUserloginData().getMrno());
                            map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
                            map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
                            map.put("fromDateSlash", myPreferences.getFromDateSlash());
                            map.put("isVirtual", "0");
                            // Stored so onResume and the scroll listener can put the strip back on
                            // this doctor.
                            myPreferences.setFirstposition(firstposition + "");
                            // When the doctor row reads all doctors, the clinic name goes out
                            // under getClinicname; otherwise the doctor's name does.
                            if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                                map.put("getClinicname", getClinicname);
                                myPreferences.setDoctorName(getClinicname);
                                myPreferences.setDrName(getClinicname);

                            } else {
                                map.put("getClinicname", getDoctorName.getText().toString());
                                myPreferences.setDoctorName(getDoctorName.getText().toString());
                                myPreferences.setDrName(getDoctorName.getText().toString());

                            }
                            intent.putExtra("doctorListParam", map);

                            startActivity(intent);
                        } else {
                            Log.e("QWERTY", "33333333");

                            myPreferences.setDashboardPaused("Resume");
                            Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorSlotActivity.class);
                            myPreferences.setTextSignleDr("Multiple");
                            // No single doctor is shown, so no doctor id goes out (as in the
                            // new-booking branch below), not the rescheduled appointment's doctor.
                            myPreferences.setPhysicianID("");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("locationCode", myPreferences.getLocationCode());
                            map.put("fromDate", myPreferences.getFromDate());
                            map.put("toDate", myPreferences.getToDate());
                            map.put("DepartmentId", myPreferences.getDepartmentID());
                            map.put("doctorId", myPreferences.getPhysicianID());
                            map.put("age", "29");
                            map.put("gender", "Male");
                            map.put("MRNO", myPreferences.getUserloginData().getMrno());
                            map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
                            map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
                            map.put("fromDateSlash", myPreferences.getFromDateSlash());
                            map.put("isVirtual", "0");

                            if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                                map.put("getClinicname", myPreferences.getGetClinicname());
                                myPreferences.setDoctorName(getClinicname);
                                myPreferences.setDrName(getClinicname);

                            } else {
                                map.put("getClinicname", getDoctorName.getText().toString());
                                myPreferences.setDoctorName(getDoctorName.getText().toString());
                                myPreferences.setDrName(getDoctorName.getText().toString());

                            }
                            intent.putExtra("doctorListParam", map);
                            startActivity(intent);
                        }
                    } else {
                        Log.e("QWERTY", "44444444444");

                        // Since the outer test failed, this holds exactly when nearest-slot is
                        // checked.
                        if (imgRoundNearest.isChecked() || myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {
                            myPreferences.setDashboardPaused("Resume");
                            Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorNearestSlotActivity.class);

                            myPreferences.setTextSignleDr("Multiple");
                            activitySwitchFlag = true;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("locationCode", myPreferences.getLocationCode());
                            map.put("MRNO", myPreferences.getUserloginData().getMrno());
                            map.put("Gender", "Male");
                            map.put("DepartmentId", myPreferences.getDepartmentID());
                            // The same key is put twice, and this literal replaces the preference
                            // value put above. The later getClinicname puts likewise replace the
                            // first one.
                            map.put("locationCode", "01");
                            map.put("Age", "29");
                            map.put("IsGuestUser", "false");
                            map.put("getClinicname", getClinicname);
                            // "IsVirtual" and "isVirtual" are separate keys because HashMap keys
                            // are case-sensitive, so both are sent.
                            map.put("IsVirtual", "0");
                            map.put("fromDateSlash", myPreferences.getFromDateSlash());
                            map.put("isVirtual", "0");


                            if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                                map.put("getClinicname", myPreferences.getGetClinicname());
                            } else {
                                map.put("getClinicname", getDoctorName.getText().toString());
                            }


                            intent.putExtra("doctorListParam", map);
                            startActivity(intent);
                        } else {
                            Log.e("QWERTY", "555555555555555");

                            // New booking: a visible strip means one doctor; otherwise all doctors
                            // of the clinic are searched.
                            if (special_dr_rcv.getVisibility() == View.VISIBLE) {
                                available_dr_rcv.setVisibility(View.VISIBLE);


                                // Labels saved for onResume to restore when the slot screen
                                // returns.
                                myPreferences.settextDate(textDate.getText().toString());
                                myPreferences.setclinic(textView_clinicType.getText().toString());
                                myPreferences.setDrName(getDoctorName.getText().toString());

                                if (special_dr_rcv.getVisibility() == View.VISIBLE) {


                                    myPreferences.setFirstposition(firstposition + "");
                                    myPreferences.setDashboardPaused("Resume");

                                    Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorAllSlotActivity.class);
                                    myPreferences.setTextSignleDr("Single");

                                    activitySwitchFlag = true;
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("locationCode", myPreferences.getLocationCode());
                                    map.put("fromDate", myPreferences.getFromDate());
                                    map.put("toDate", myPreferences.getToDate());
                                    map.put("DepartmentId", myPreferences.getDepartmentID());
                                    // A PhysicianID chosen since the last search takes precedence
                                    // over the stored DoctID (the last search's doctor) for doctorId.
                                    if (!TextUtils.isEmpty(myPreferences.getPhysicianID())) {
                                        map.put("doctorId", myPreferences.getPhysicianID());
                                    } else {
                                        map.put("doctorId", myPreferences.getDoctID());
                                    }
                                    map.put("age", "29");
                                    map.put("gender", "Male");
                                    map.put("MRNO", myPreferences.getUserloginData().getMrno());
                                    map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
                                    map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());

                                    map.put("fromDateSlash", myPreferences.getFromDateSlash());
                                    map.put("isVirtual", "0");
                                    if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                                        map.put("getClinicname", myPreferences.getGetClinicname());
                                        myPreferences.setDrName(getDoctorName.getText().toString());
                                    } else {
                                        map.put("getClinicname", getDoctorName.getText().toString());
                                        myPreferences.setDrName(getDoctorName.getText().toString());
                                    }
                                    intent.putExtra("doctorListParam", map);
                                    myPreferences.setLocationCode("01");
                                    myPreferences.setDepartmentID(departmentID);
                                    myPreferences.setFromDateSlash(fromDateSlash);
                                    // These writes come after the map is filled, so the map keeps
                                    // the values read above. PhysicianID is moved into DoctID and
                                    // then cleared, so a next pass with no doctor chosen since
                                    // sends that id through DoctID.
                                    myPreferences.setDoctID(myPreferences.getPhysicianID() + "");
                                    Log.e("qwertyy", myPreferences.getDoctID() + "");
                                    myPreferences.setPhysicianID("");
                                    myPreferences.setFromDate(fromDate);
                                    myPreferences.setToDate(toDate);
                                    startActivity(intent);
                                }
                            } else {
                                // New booking for all doctors. Preferences are written before the
                                // map is filled, so the map reads the fresh values and doctorId
                                // goes out empty.
                                Log.e("QWERTY", "666666666");

                                myPreferences.setTextSignleDr("Multiple");
                                myPreferences.setDashboardPaused("Resume");

                                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorSlotActivity.class);
                                HashMap<String, String> map = new HashMap<>();
                                myPreferences.setLocationCode("01");
                                activitySwitchFlag = true;
                                myPreferences.setDepartmentID(departmentID);
                                myPreferences.setFromDateSlash(fromDateSlash);
                                myPreferences.settextDate(textDate.getText().toString());
                                myPreferences.setclinic(textView_clinicType.getText().toString());
                                myPreferences.setPhysicianID("");
                                myPreferences.setFromDate(fromDate);
                                myPreferences.setToDate(toDate);
                                map.put("locationCode", myPreferences.getLocationCode());
                                map.put("fromDate", myPreferences.getFromDate());
                                map.put("toDate", myPreferences.getToDate());
                                // This branch uses the lower-case key departmentId, while the
                                // other branches send DepartmentId.
                                map.put("departmentId", myPreferences.getDepartmentID());
                                map.put("doctorId", myPreferences.getPhysicianID());
                                map.put("age", "29");
                                map.put("gender", "Male");
                                map.put("MRNO", myPreferences.getUserloginData().getMrno());
                                map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
                                map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
                                map.put("isVirtual", "0");
                                if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                                    myPreferences.setGetClinicname(getClinicname);
                                    map.put("getClinicname", getClinicname);
                                    myPreferences.setDrName(getDoctorName.getText().toString());
                                } else {
                                    map.put("getClinicname", getDoctorName.getText().toString());
                                    myPreferences.setDoctorName(getDoctorName.getText().toString());
                                    myPreferences.setDrName(getDoctorName.getText().toString());
                                    myPreferences.setDrName(getDoctorName.getText().toString());
                                }
                                intent.putExtra("doctorListParam", map);
                                myPreferences.setLocationCode("01");
                                myPreferences.setDepartmentID(departmentID);
                                myPreferences.setFromDateSlash(fromDateSlash);
                                myPreferences.setPhysicianID("");
                                myPreferences.setFromDate(fromDate);
                                myPreferences.setToDate(toDate);
                                myPreferences.setDrName(getDoctorName.getText().toString());
                                myPreferences.setTextgetDate(textDate.getText().toString());
                                startActivity(intent);
                            }

                        }
                    }
                }
            }
        });

        // Closes this screen and opens the home screen. The flag stops onPause from recording a
        // background pause.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, PatientHomeScreenActivity.class);
                startActivity(intent);
            }
        });

        // Both branches finish the screen. When the screen was not opened from a doctor profile,
        // it first resets the panels and labels to the intro step.
        btnCancelsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                if (from != 1) {
                    finish();
                    appointmentSearchLayout.setVisibility(View.GONE);
                    appointmentOneLayout.setVisibility(View.VISIBLE);
                    special_dr_rcv.setVisibility(View.GONE);
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                    textView_clinicTypeTop.setVisibility(View.GONE);
                    textView_clinicType.setText(getResources().getString(R.string.text_clinic));
                    getDoctorNameTop.setText(getResources().getString(R.string.text_doctor));

                } else {
                    finish();
                }

            }
        });

        // Any scroll state change snaps the strip back to the stored index, so swiping cannot move
        // it; only the arrows and selections change the shown doctor. During a reschedule the
        // index comes from preferences, which must hold an integer string.
        special_dr_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()))
                    special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                else
                    special_dr_rcv.scrollToPosition(firstposition);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Nearest-slot mode. Checking clears the department and greys out and disables the date
        // row, the doctor row and search. Unchecking re-enables the date and doctor rows and shows
        // the strip only when the doctor row names one doctor. Unchecking does not itself
        // re-enable search.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    getCliniId = -1;
                    textView_clinicType.setText(getResources().getString(R.string.text_clinic));
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                    special_dr_rcv.setVisibility(View.GONE);
                    dateLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_blue_inactive));
                    dateLayout.setClickable(false);
                    doctorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_blue_inactive));
                    doctorLayout.setClickable(false);
                    btnSearch.setClickable(false);
                    btnSearch.setFocusable(false);
                    btnSearch.setEnabled(false);

                    btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));
                } else {
                    try {
                        dateLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_white));
                        dateLayout.setClickable(true);
                        doctorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_white));
                        doctorLayout.setClickable(true);

                        if (getDoctorName.getText().toString().contains(getResources().getString(R.string.text_all_doctors))) {
                            imgdoctorListLeft.setVisibility(View.GONE);
                            imgdoctorListRight.setVisibility(View.GONE);
                            special_dr_rcv.setVisibility(View.GONE);
                        } else if (getDoctorName.getText().toString().contains("Doctor")) {
                            imgdoctorListLeft.setVisibility(View.GONE);
                            imgdoctorListRight.setVisibility(View.GONE);
                            special_dr_rcv.setVisibility(View.GONE);
                        } else {
                            imgdoctorListLeft.setVisibility(View.VISIBLE);
                            imgdoctorListRight.setVisibility(View.VISIBLE);
                            special_dr_rcv.setVisibility(View.VISIBLE);
                            doctor_card.setVisibility(View.GONE);

                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        imgRoundNearest.setOnCheckedChangeListener(checkedChangeListener);

        // Moves the strip one doctor forward. In a new booking the index stops at the last entry;
        // with 4 doctors, index 3 stays 3. The label, stored name and PhysicianID then follow the
        // new doctor. In a reschedule the index is read from and written back to preferences, and
        // PhysicianID is not changed.
        imgdoctorListRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialistDeptAdapter.notifyDataSetChanged();
                TextView gettextView = view.findViewById(R.id.doctor_name_textView);
                // The stored count must be an integer string, or parseInt throws.
                totalDrNamelist = Integer.parseInt(myPreferences.getTotalDrNamelist());
                if ((!myPreferences.isEditRESCHEDULE() && !myPreferences.isRESCHEDULE())) {
                    int length = specialistDoctorModelList.size() - 1;
                    if (firstposition <= length) {

                        if (firstposition == length) {
                            firstposition = length;
                        } else {
                            firstposition++;
                        }
                        special_dr_rcv.scrollToPosition(firstposition);
                        getDoctorName.setText(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name() + "");
                        myPreferences.setselectedDrname(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name());
                        specialistDeptAdapter.notifyDataSetChanged();
                        myPreferences.setPhysicianID(specialistDoctorModelList.get(firstposition).getSpecialist_id() + "");
                    }
                } else {
                    firstposition = Integer.parseInt(myPreferences.getFirstposition());
                    if (firstposition <= totalDrNamelist) {
                        firstposition++;
                        myPreferences.setFirstposition(firstposition + "");
                    }
                }
                if ((myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) && firstposition <= totalDrNamelist) {
                    if (firstposition == totalDrNamelist) {
                        firstposition = totalDrNamelist - 1;
                    } else {
                        firstposition++;
                    }
                    special_dr_rcv.scrollToPosition(firstposition);
                    getDoctorName.setText(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name() + "");
                    myPreferences.setselectedDrname(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name());
                    specialistDeptAdapter.notifyDataSetChanged();
                }
            }
        });

        // Moves one doctor back, stopping at index 0, and updates the label, stored name and
        // PhysicianID. Unlike the right arrow, it uses the in-memory index in every mode.
        imgdoctorListLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialistDeptAdapter.notifyDataSetChanged();
                if (firstposition > 0) {
                    firstposition--;
                    special_dr_rcv.scrollToPosition(firstposition);
                    getDoctorName.setText(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name() + "");
                    myPreferences.setselectedDrname(specialistDoctorModelList.get(firstposition).getSpecialist_dr_name());

                    specialistDeptAdapter.notifyDataSetChanged();
                    myPreferences.setPhysicianID(specialistDoctorModelList.get(firstposition).getSpecialist_id() + "");
                }

            }
        });


        // A launch from a doctor profile carries drId. The screen opens on the search panel with
        // that doctor fixed, the card visible and the arrows hidden. TextSignleDr "FindDoctor"
        // tells onResume to keep that layout.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("drId")) {
                from = 1;
                myPreferences.setPhysicianID(getIntent().getExtras().get("drId").toString());
                drId = getIntent().getExtras().get("drId").toString();
                drName = getIntent().getExtras().getString("drName");
                drSpecialization = getIntent().getExtras().getString("drSpecialization");
                doctorDesignation = getIntent().getExtras().getString("doctorDesignation");
                getDrname = drName;
                // drId must parse as an int. The same id also goes into the static str_appt_id and
                // into getDocId, whose positive value confirms the FindDoctor mode below.
                getDocId = str_appt_id = Integer.parseInt(drId);


                appointmentOneLayout.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);

                appointmentSearchLayout.setVisibility(View.VISIBLE);
                getDoctorName.setText(drName);
                textView_clinicType.setText(drSpecialization);
                imgdoctorListLeft.setVisibility(View.GONE);
                imgdoctorListRight.setVisibility(View.GONE);
                myPreferences.setTextSignleDr("FindDoctor");

                btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));


                btnSearch.setEnabled(true);

                btnSearch.setClickable(true);
                btnSearch.setText(R.string.next);


                special_dr_rcv.setVisibility(View.VISIBLE);

                myPreferences.setDrName(getDoctorName.getText().toString());

                special_dr_rcv.setVisibility(View.VISIBLE);
                doctor_card.setVisibility(View.VISIBLE);
                special_dr_rcv.scrollToPosition(firstposition);
                imgdoctorListLeft.setVisibility(View.GONE);
                imgdoctorListRight.setVisibility(View.GONE);
                if (getDocId > 0)
                    myPreferences.setTextSignleDr("FindDoctor");
            }
        }

        // Department list for the clinic dialog, requested once per creation with only the
        // location.
        HashMap<String, String> map = new HashMap<>();
        map.put("locationCode", "01");
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", map);
    }

    /**
     * Shows the back text and hides the home and notification icons. Taps on the back text go to
     * onClick, which closes the screen.
     */
    private void setToolbar() {
        TextView txtToolbarTitle = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        imgNotificationBlue = findViewById(R.id.iv_notification_blue);
        img_sp = findViewById(R.id.img_sp);

        imgNotificationBlue.setVisibility(View.GONE);
        img_sp.setVisibility(View.GONE);

        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        txtToolbarTitle.setOnClickListener(this);
    }

    /**
     * Shows progress and adds MRNO only when login data with a non-empty MRNO exists. The callback
     * builds the adapter and hides progress.
     */
    private void callViewAllAppointment() {
        HashMap<String, String> hashMap = new HashMap<>();
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
            hashMap.put("MRNO", myPreferences.getUserloginData().getMrno());
        }
        APICommunicator.getInstance().callViewAllAppointment(FindDoctorNewAppointmentActivity1.this, hashMap, () -> {
            setAdapter();
            StaticData.isProgressCancel();
        });
    }

    /**
     * Builds the appointment-date adapter over the static list, with this activity as its
     * listener.
     */
    private void setAdapter() {
        adapter = new MyAppointmentDateViewAdapter(FindDoctorNewAppointmentActivity1.this, viewAllAppointmentModelList,
                FindDoctorNewAppointmentActivity1.this, true);
    }

    /**
     * Posts the slot request, using the guest endpoint when StaticData says the user is a guest,
     * and binds the parsed slot models to available_dr_rcv.
     */
    private void callGetNewDoctorSlot(HashMap<String, String> params) {
        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
            String methodName;

            if (StaticData.isCheckGuestUser()) {
                methodName = "/api/GuestUser/Mob_GetSlotDetailsGuest";
            } else {
                methodName = "/api/Slot/Mob_GetSlotDetails_V2";
            }

            new VolleyClient(this).sendPostRequestWithMap(FindDoctorNewAppointmentActivity1.this, methodName, params, successListener -> {
                        if (!TextUtils.isEmpty(successListener)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(successListener);
                            docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);

                            for (int i = 0; i < docSlotList.size(); i++) {
                                chooseClinicDrSlotAdapter = new ChooseClinicDrSlotAdapter(docSlotList.get(i),
                                        FindDoctorNewAppointmentActivity1.this, getCliniId);
                            }

                            LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
                            available_dr_rcv.setLayoutManager(rLayoutManager);
                            available_dr_rcv.setItemAnimator(new DefaultItemAnimator());
                            available_dr_rcv.setAdapter(chooseClinicDrSlotAdapter);

                            for (int i = 0; i < docSlotList.size(); i++) {
                                for (int j = 0; j < docSlotList.get(i).getDateSlots().size(); j++) {
                                    childList = docSlotList.get(i).getDateSlots().get(j).getSlots();
                                }

                            }
                        }
                        StaticData.isProgressCancel();
                    },
                    errorListener -> StaticData.isProgressCancel());

            StaticData.isProgressCancel();
        } else {
            StaticData.showToast(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.internetnotavailable));
        }
        StaticData.isProgressCancel();
    }

    /**
     * Doctor dialog: lists the department's doctors with a search box and an all-doctors radio.
     * Row taps come back through onClickOfDrName. Save copies the choice into the labels,
     * preferences and the doctor strip.
     */
    private void selectionDoctor(View view) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View alertDialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_doctor_selection_view, viewGroup, false);
        alertDialogBuilder.setView(alertDialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        final Button cancelButton = alertDialogView.findViewById(R.id.cancel_btn);
        final Button saveBtn = alertDialogView.findViewById(R.id.save_btn_appointment);

        final AppCompatEditText editSearchDoctor = alertDialogView.findViewById(R.id.editSearchDoctor);

        // Dialog-local list; the activity's clinicDoctor_rcv field is left untouched
        final RecyclerView clinicDoctor_rcv = alertDialogView.findViewById(R.id.clinicDoctor_rcv);

        final AppCompatTextView textView_clinic_alldoctors = alertDialogView.findViewById(R.id.textView_clinic_alldoctors);
        final AppCompatTextView textNoDoctors = alertDialogView.findViewById(R.id.text_no_doctors);

        // Re-bound on each open, so the field points at the newest dialog's row.
        allDr_layout = alertDialogView.findViewById(R.id.allDr_layout);

        // Opening the dialog is enough to enable search, whether or not anything is chosen.
        btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        btnSearch.setEnabled(true);
        btnSearch.setClickable(true);

        if (myPreferences.getshowallDr_layout().contains("Visible")) {
            allDr_layout.setVisibility(View.VISIBLE);
        } else {
            allDr_layout.setVisibility(View.GONE);
        }

        radio_btn_alldoctor = alertDialogView.findViewById(R.id.radio_btn_alldoctor);

        if (specialistDoctorModelList.size() <= 0 && specialistDoctorModelList.isEmpty() && specialistDoctorModelList == null) {
            if (specialistDoctorModelList.size() == 0) {
                clinicDoctor_rcv.setVisibility(View.GONE);
                textNoDoctors.setVisibility(View.VISIBLE);
            } else {
                clinicDoctor_rcv.setVisibility(View.GONE);
                textNoDoctors.setVisibility(View.VISIBLE);
            }
        } else if (specialistDoctorModelList.size() == 0) {
            clinicDoctor_rcv.setVisibility(View.GONE);
            textNoDoctors.setVisibility(View.VISIBLE);
        } else {
            clinicDoctor_rcv.setVisibility(View.VISIBLE);
            textNoDoctors.setVisibility(View.GONE);
        }

        // Checking all doctors drops the chosen doctor (getDocId -1, checkboxPos 0) and rebuilds
        // the list with nothing marked. Unchecking only records checkboxPos 1.
        radio_btn_alldoctor.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) {

                        getDocId = -1;
                        hideCheckbox = radio_btn_alldoctor.isChecked();
                        radio_btn_alldoctor.setChecked(true);
                        checkboxPos = 0;
                        doctor_card.setVisibility(View.GONE);
                        radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_checked));

                        chooseClinicDoctorAdapter = new ChooseClinicDoctorAdapter(FindDoctorNewAppointmentActivity1.this, specialistDoctorModelList, FindDoctorNewAppointmentActivity1.this, getDocId, checkboxPos);
                        chooseClinicDoctorAdapter.notifyDataSetChanged();

                        LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
                        clinicDoctor_rcv.setLayoutManager(rLayoutManager);
                        clinicDoctor_rcv.setItemAnimator(new DefaultItemAnimator());
                        clinicDoctor_rcv.setAdapter(chooseClinicDoctorAdapter);

                        chooseClinicDoctorAdapter.notifyDataSetChanged();
                    } else {
                        hideCheckbox = radio_btn_alldoctor.isChecked();
                        radio_btn_alldoctor.setChecked(false);
                        checkboxPos = 1;

                        radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_unchecked));
                    }
                }
        );
        // Save is enabled only when at least one doctor is loaded, which also keeps the index
        // reads in its click handler within the list.
        if (specialistDoctorModelList.size() > 0) {
            saveBtn.setEnabled(true);
            saveBtn.setFocusable(true);
            saveBtn.setClickable(true);
            saveBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        } else {
            saveBtn.setEnabled(false);
            saveBtn.setFocusable(false);
            saveBtn.setClickable(false);
            saveBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));
        }

        // Typing filters the current adapter, then replaces it with a fresh one that marks no
        // doctor and filters that one too. So any edit of the search text clears the chosen
        // doctor.
        editSearchDoctor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseClinicDoctorAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable search) {
                chooseClinicDoctorAdapter.getFilter().filter(search);
                getDocId = -1;
                chooseClinicDoctorAdapter = new ChooseClinicDoctorAdapter(FindDoctorNewAppointmentActivity1.this, specialistDoctorModelList,
                        FindDoctorNewAppointmentActivity1.this, getDocId, checkboxPos);
                LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
                clinicDoctor_rcv.setLayoutManager(rLayoutManager);
                clinicDoctor_rcv.setItemAnimator(new DefaultItemAnimator());
                clinicDoctor_rcv.setAdapter(chooseClinicDoctorAdapter);
                chooseClinicDoctorAdapter.getFilter().filter(search);

            }
        });

        // The initial adapter gets the current getDocId, so a doctor chosen earlier shows as
        // selected.
        chooseClinicDoctorAdapter = new ChooseClinicDoctorAdapter(FindDoctorNewAppointmentActivity1.this, specialistDoctorModelList, FindDoctorNewAppointmentActivity1.this, getDocId, checkboxPos);
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
        clinicDoctor_rcv.setLayoutManager(rLayoutManager);
        clinicDoctor_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicDoctor_rcv.setAdapter(chooseClinicDoctorAdapter);

        // Saving rebuilds the strip through openFrame and copies getCliniId into departmentID and
        // preferences. It then sets the doctor row to all doctors or to the tapped doctor's name.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFrame();
                departmentID = String.valueOf(getCliniId);
                myPreferences.setDepartmentID(departmentID);
                btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
                btnSearch.setClickable(true);
                btnSearch.setText(R.string.next);


                if (radio_btn_alldoctor.isChecked()) {

                    getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
                    getDoctorNameTop.setVisibility(View.VISIBLE);
                    special_dr_rcv.setVisibility(View.GONE);
                } else {
                    getDoctorName.setText(getDrname);
                    myPreferences.setselectedDrname(getDrname);
                    special_dr_rcv.setVisibility(View.VISIBLE);
                    doctor_card.setVisibility(View.GONE);

                }

                // "Hide" means the clinic dialog has not been opened since the last onResume. The
                // clinic is then taken from the department of the doctor at movefirstPosition,
                // which is the first doctor when none was tapped.
                if (myPreferences.getshowallDr_layout().contains("Hide")) {
                    myPreferences.setClinicName(specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept());
                    getClinicname = specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept();
                    myPreferences.setGetClinicname(specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept());
                    myPreferences.setDrName(getDoctorName.getText().toString());

                } else {
                    myPreferences.setDrName(getDoctorName.getText().toString());
                }

                // Visibility follows the stored name. All doctors hides the strip and arrows; a
                // single doctor shows them and hides the card.
                if (myPreferences.getDrName().contains(getResources().getString(R.string.text_all_doctors))) {
                    special_dr_rcv.setVisibility(View.GONE);
                    special_dr_rcv.scrollToPosition(firstposition);
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);

                } else {
                    special_dr_rcv.setVisibility(View.VISIBLE);
                    doctor_card.setVisibility(View.GONE);
                    special_dr_rcv.scrollToPosition(firstposition);
                    imgdoctorListLeft.setVisibility(View.VISIBLE);
                    imgdoctorListRight.setVisibility(View.VISIBLE);

                }

                if (myPreferences.getDrName().contains(getResources().getString(R.string.text_all_doctors))) {
                    special_dr_rcv.setVisibility(View.GONE);
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                }

                alertDialog.dismiss();
            }
        });

        // Cancelling falls back to the all-doctors label, even if a doctor row was tapped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                getDoctorNameTop.setVisibility(View.VISIBLE);
                getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
            }
        });

        alertDialog.show();

        // Runs after show. When a doctor is chosen and the radio was checked, unchecking it fires
        // its listener, which records checkboxPos 1.
        if (getDocId != -1) {
            radio_btn_alldoctor.setChecked(false);
        }
    }

    /**
     * Date dialog: fills a year spinner, shows a scrolling calendar whose day clicks go to
     * listener, and starts the label on today. Save copies the date text stored in preferences
     * into the date row and rebuilds fromDateSlash from it.
     */
    private void selectionDateAppointment(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this,R.style.AppBaseTheme);
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
         Spinner spin=dialogView.findViewById(R.id.spinner);
        ImageView imageView=dialogView.findViewById(R.id.imgSpinnerdown);
        spin.setOnItemSelectedListener(this);
        years = new ArrayList<>();

        //Current Year
         thisYear = Calendar.getInstance().get(Calendar.YEAR);
        getCheckCurrentYear=thisYear;
        //SetMax Year
         addYear = thisYear+ 10;


        // For example, thisYear 2024 gives 2024 to 2034, which is eleven entries.
        for (int i = thisYear; i <= addYear; i++) {
            years.add(Integer.toString(i));
        }


        // Copied into arr so onItemSelected can map a spinner position to its year.
        arr = new String[years.size()];
        int i = 0;
        for(String item: years)
        {
            arr[i] = item;
            i++;
        }
        System.out.println("Elements of int array...");
        for(String item: arr)
        {
            System.out.println(item);
        }

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(aa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spin.performClick();

            }
        });

        calendar_list = dialogView.findViewById(R.id.calendar_list);

        // Months from February of this year to now, minus one. On 5 March 2024 monthsBetweenDates
        // gives 2, so minYear is 1.
        minYear = monthsBetweenDates(thisYear,1, 1);
        minYear = minYear - 1;

        HRCalendarListAdapter = new HRCalendarListAdapter(this, listener,
                HRDateUtil.getTodaysDate(),null,minYear, "Appointment",true );
        calendar_list.setAdapter(HRCalendarListAdapter);


        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
      save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        String formatType = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.ENGLISH);
        String currentDate = sdf.format(new Date());
        String Date = currentDate.toString();
        dateSpilt = Date.split("-");

        textDateTop.setVisibility(View.VISIBLE);
        // Stored before any day is picked, so saving without a pick writes back the current date
        // row.
        myPreferences.settextDate(textDate.getText().toString());


        if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
            textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);
        }


        // The same month-name chain as the day listener, here applied to today. It also overrides
        // the single Arabic line just above.
        if(dateSpilt[1].equals("01")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("02")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_feb)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_feb)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("03")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_mar)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_mar)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("04")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_apr)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_apr)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("05")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_may)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_may)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("06")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jun)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jun)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("07")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jul)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jul)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("08")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_aug)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_aug)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("09")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_sep)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_sep)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("10")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_oct)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_oct)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("11")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_nov)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_nov)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("12")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_dec)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_dec)+" "+dateSpilt[0]);

            }

        }



        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        //------Date Selection------

        final Calendar calendar = Calendar.getInstance();
        // fromDay gets an English weekday name for today, e.g. "Tuesday". fromDateSlash becomes
        // "Tuesday, 05/03/2024" until a save recomputes it.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == 1) {
            fromDay = "Sunday";
        }
        if (day == 2) {
            fromDay = "Monday";
        }
        if (day == 3) {
            fromDay = "Tuesday";
        }
        if (day == 4) {
            fromDay = "Wednesday";
        }
        if (day == 5) {
            fromDay = "Thursday";
        }
        if (day == 6) {
            fromDay = "Friday";
        }
        if (day == 7) {
            fromDay = "Saturday";
        }

        String date = "";


        // Both branches build dd/MM/yyyy from today's parts, e.g. "05/03/2024".
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        } else {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        }


        //Date
        fromDateSlash = fromDay + ", " + date;
        myPreferences.setFromDateSlash(fromDateSlash);
        // The stored dd/MM/yyyy text becomes the date row. StaticData.MultiLanDateFormatChange
        // turns it into "dd MMMM yyyy", which is parsed to name the weekday in the default locale.
        // If that parse fails, fromDateSlash keeps the value computed when the dialog opened.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textDate.setText(myPreferences.gettextDate());
                textDateTop.setVisibility(View.VISIBLE);

                String inputDateStr=StaticData.MultiLanDateFormatChange(textDate.getText().toString(),"dd/MM/yyyy","dd MMMM yyyy");
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMMM yyyy");
                try {
                    java.util.Date dateParse = inputFormat.parse(inputDateStr);


                    SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                    String selected_date = outputFormat.format(dateParse);


                    fromDateSlash = selected_date + ", " + textDate.getText().toString();
                    myPreferences.setFromDateSlash(fromDateSlash);
                    myPreferences.settextDate(textDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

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
     * Writes today's day, month name and year into the dialog label with no spaces between them,
     * e.g. "05" + app_month_mar + "2024". It uses the textselectAppointmentDate of the last opened
     * dialog.
     */
    private void applyDate() {
        if(dateSpilt[1].equals("01")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jan)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jan)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("02")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_feb)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_feb)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("03")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_mar)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_mar)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("04")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_apr)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_apr)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("05")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_may)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_may)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("06")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jun)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jun)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("07")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jul)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jul)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("08")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_aug)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_aug)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("09")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_sep)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_sep)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("10")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_oct)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_oct)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("11")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_nov)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_nov)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("12")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_dec)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_dec)+dateSpilt[0]);

            }

        }


    }

    /**
     * Counts months using the zero-based Calendar month, so month 1 means February. Every call in
     * this class passes day 1, so the day difference is never negative and the inner branch is
     * skipped. The result is then diffYear * 12 + the current month index. On 5 March 2024, year
     * 2024 gives 0 + 2 = 2 and year 2025 gives -12 + 2 = -10.
     */
    private int monthsBetweenDates(int year, int month, int day){
        Calendar startDate=Calendar.getInstance();
        // set keeps the current time of day; only year, month and day matter below.
        startDate.set(year,month,day);

        Calendar endDate= Calendar.getInstance();
        int diffYear=endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
        int diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH)) + 1;

        if((endDate.get(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH)) < 0){
            diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH) + 1);
            int maxDay=endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            if(((endDate.get(Calendar.DAY_OF_MONTH) + maxDay) - startDate.get(Calendar.DAY_OF_MONTH))>0){
                diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH));
            }
        }

        int monthsBetween = diffYear * 12 + diffMonth;
        return monthsBetween;
    }

    /**
     * Date dialog that takes its spinner entries from the years list and resets the date row to
     * today when it opens. It writes an English month-name label and saves the same way as
     * selectionDateAppointment.
     */
    private void selectionDateNew(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater li = LayoutInflater.from(view.getContext());
        final View dialogView = li.inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item, years);
        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });
        calendarList = dialogView.findViewById(R.id.calendar_list);
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        String todayDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        dateSpilt = todayDD.split("-");
        // Opening this dialog resets the date row and the stored text to today before any pick.
        textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
        textDateTop.setVisibility(View.VISIBLE);
        myPreferences.settextDate(textDate.getText().toString());

        // English month names are written directly here, without string resources.
        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " January " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " February " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " March " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " April " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " May " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " June " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " July " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " August " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " September " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " October " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " November " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " December " + dateSpilt[0]);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            datee = sdf.parse("2010-05-23T09:01:02");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();
            today.minusDays(1);

            datesLoc = LocalDate.parse("2022-01-08");//min year
            tomorrow = today.plusMonths(1);
        }
        // Months from February 2022 to now; on 5 March 2024 that is 2 * 12 + 2 = 26.
        minYear = monthsBetweenDates(2022, 1, 1);
        datesLoc = LocalDate.parse("2022-01-08");//min year

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        final Calendar calendar = Calendar.getInstance();
        int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayNumber == 1) {
            fromDay = "Sunday";
        }
        if (dayNumber == 2) {
            fromDay = "Monday";
        }
        if (dayNumber == 3) {
            fromDay = "Tuesday";
        }
        if (dayNumber == 4) {
            fromDay = "Wednesday";
        }
        if (dayNumber == 5) {
            fromDay = "Thursday";
        }
        if (dayNumber == 6) {
            fromDay = "Friday";
        }
        if (dayNumber == 7) {
            fromDay = "Saturday";
        }
        String date;
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        } else {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        }

        // For example "Tuesday, 05/03/2024" for today.
        fromDateSlash = fromDay + ", " + date;
        myPreferences.setFromDateSlash(fromDateSlash);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textDate.setText(myPreferences.gettextDate());
                textDateTop.setVisibility(View.VISIBLE);
                String datett = StaticData.MultiLanDateFormatChange(textDate.getText().toString(), "dd/MM/yyyy", "dd MMMM yyyy");
                Date date = null;
                SimpleDateFormat spf = new SimpleDateFormat("dd MMMM yyyy");
                try {
                    date = spf.parse(datett);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.getDefault());
                String day = formatter.format(date);
                fromDateSlash = day + ", " + textDate.getText().toString();
                myPreferences.setFromDateSlash(fromDateSlash);
                myPreferences.settextDate(textDate.getText().toString());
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
     * Date dialog built on CalendarView. The earliest selectable moment is now minus one second,
     * which keeps today selectable. A day change stores fromDate and a toDate 90 days later,
     * builds the weekday label and enables save. Save writes the picked d/MM/yyyy into the date
     * row.
     */
    private void selectionDate(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater li = LayoutInflater.from(view.getContext());
        final View dialogView = li.inflate(R.layout.custome_date_selection_view, viewGroup, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        final String[] getDate = new String[1];
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        TextView textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);

        textselectAppointmentDate.setText(todayDDMM);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 6);
        calendar.set(Calendar.DAY_OF_MONTH, 9);
        calendar.set(Calendar.YEAR, 2021);

        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.YEAR, 1);
        final CalendarView calendar1 = dialogView.findViewById(R.id.calendarView);
        calendar1.setMinDate(System.currentTimeMillis() - 1000);

        calendar1.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {

                textDateTop.setVisibility(View.VISIBLE);
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                final Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth); // New date
                int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);

                if (dayNumber == 1) {
                    fromDay = "Sunday";
                }
                if (dayNumber == 2) {
                    fromDay = "Monday";
                }
                if (dayNumber == 3) {
                    fromDay = "Tuesday";
                }
                if (dayNumber == 4) {
                    fromDay = "Wednesday";
                }
                if (dayNumber == 5) {
                    fromDay = "Thursday";
                }
                if (dayNumber == 6) {
                    fromDay = "Friday";
                }
                if (dayNumber == 7) {
                    fromDay = "Saturday";
                }
                date = dayOfMonth + "-" + (month + 1) + "-" + year;// month is zero-based
                // Converted from d-MM-yyyy to yyyy-MM-dd by StaticData.getDateToPassServer; 5
                // March 2024 arrives here as "5-3-2024".
                fromDate = StaticData.getDateToPassServer(date, "d-MM-yyyy", "yyyy-MM-dd");
                // This dialog uses a 90-day range, unlike the SLOT_DAY_COUNT range used elsewhere.
                toDate = StaticData.addDays(calendar, fromDate, 90);
                myPreferences.setFromDate(fromDate);
                myPreferences.setToDate(toDate);

                // month is zero-based here, so 0 is January. Each label puts two spaces before the
                // year.
                if (month == 0) {
                    textselectAppointmentDate.setText(dayOfMonth + " January " + " " + year);
                }
                if (month == 1) {
                    textselectAppointmentDate.setText(dayOfMonth + " Feburay " + " " + year);
                }
                if (month == 2) {
                    textselectAppointmentDate.setText(dayOfMonth + " March " + " " + year);
                }
                if (month == 3) {
                    textselectAppointmentDate.setText(dayOfMonth + " April " + " " + year);
                }
                if (month == 4) {
                    textselectAppointmentDate.setText(dayOfMonth + " May " + " " + year);
                }
                if (month == 5) {
                    textselectAppointmentDate.setText(dayOfMonth + " June " + " " + year);
                }
                if (month == 6) {
                    textselectAppointmentDate.setText(dayOfMonth + " July " + " " + year);
                }
                if (month == 7) {
                    textselectAppointmentDate.setText(dayOfMonth + " August " + " " + year);
                }
                if (month == 8) {
                    textselectAppointmentDate.setText(dayOfMonth + " September " + " " + year);
                }
                if (month == 9) {
                    textselectAppointmentDate.setText(dayOfMonth + " October " + " " + year);
                }
                if (month == 10) {
                    textselectAppointmentDate.setText(dayOfMonth + " November " + " " + year);
                }
                if (month == 11) {
                    textselectAppointmentDate.setText(dayOfMonth + " December " + " " + year);
                }
                // zero-pad single-digit months
                if (month + 1 >= 10) {
                    getDate[0] = dayOfMonth + "/" + (month + 1) + "/" + year;
                } else {
                    getDate[0] = dayOfMonth + "/0" + (month + 1) + "/" + year;
                }
                // A pick of Tuesday 5 March 2024 gives "Tuesday, 5/03/2024".
                fromDateSlash = fromDay + ", " + getDate[0];
                myPreferences.setFromDateSlash(fromDateSlash);

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDateTop.setVisibility(View.VISIBLE);
                textDate.setText("" + getDate[0]);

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
     * Builds the horizontal doctor strip over the current doctor list. The layout manager is
     * reversed, so position 0 is laid out at the end side of the row. In reschedule or edit mode
     * it sets strip and arrow visibility from the stored doctor name and TextSignleDr.
     */
    private void openFrame() {
        specialistDeptAdapter = new SpecialistDeptrmentAdapter(FindDoctorNewAppointmentActivity1.this,
                specialistDoctorModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
        special_dr_rcv.setLayoutManager(new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this, RecyclerView.HORIZONTAL, true));
        special_dr_rcv.setItemAnimator(new DefaultItemAnimator());
        special_dr_rcv.setAdapter(specialistDeptAdapter);
        if (myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {

            if (myPreferences.getDrName().equals(getResources().getString(R.string.text_all_doctors))) {
                special_dr_rcv.setVisibility(View.GONE);
                imgdoctorListLeft.setVisibility(View.GONE);
                imgdoctorListRight.setVisibility(View.GONE);
            } else if (myPreferences.getTextSignleDr().contains("Single")) {
                special_dr_rcv.setVisibility(View.VISIBLE);
                imgdoctorListLeft.setVisibility(View.VISIBLE);
                imgdoctorListRight.setVisibility(View.VISIBLE);
                doctor_card.setVisibility(View.GONE);
                try {
                    // A non-numeric stored position is ignored and the strip stays where it is.
                    special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                } catch (Exception e) {
                }

            } else {
                getDoctorName.setText(myPreferences.getDrName());
            }
        } else {
            special_dr_rcv.setVerticalScrollbarPosition(firstposition);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) special_dr_rcv.getLayoutManager();
        specialistDeptAdapter.notifyDataSetChanged();
        int current_visible_index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last_visible_index = linearLayoutManager.findLastVisibleItemPosition();
        int middle_index = linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * Clinic dialog: rows report taps through onClickOfClinic, which already sets getClinicname
     * and getCliniId. Save shows the clinic label, stores the department and name, and resets the
     * doctor choice to all doctors. It enables search only when a clinic is named and reloads the
     * doctors of that department.
     */
    private void selectionOfClinic(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        Button Cancel = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView special_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);


        chooseClinicAdapter = new ChooseClinicAdapterNew(FindDoctorNewAppointmentActivity1.this, chooseClinicModelList, FindDoctorNewAppointmentActivity1.this, getCliniId, "Appointment");
        special_rcv.setLayoutManager(new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this));
        special_rcv.setItemAnimator(new DefaultItemAnimator());
        special_rcv.setAdapter(chooseClinicAdapter);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying TextSignleDr and drId ends any doctor-profile or single-doctor mode, so
                // onResume takes its empty-state branch.
                myPreferences.setTextSignleDr("");
                drId = "";

                // The response or error handlers of getDoctors hide this progress.
                StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
                if (getClinicname.equals("")) {

                    textView_clinicType.setText(getResources().getString(R.string.text_clinic));


                } else {

                    textView_clinicType.setText(getClinicname);

                }

                departmentID = String.valueOf(getCliniId);
                myPreferences.setDepartmentID(departmentID);
                myPreferences.setGetClinicname(getClinicname);

                myPreferences.setclinic(getClinicname);

                textView_clinicTypeTop.setVisibility(View.VISIBLE);
                if (myPreferences.getselectedClinicname() != null && TextUtils.isEmpty(getClinicname)) {
                } else if (getClinicname.equals(myPreferences.getselectedClinicname())) {
                    getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
                    doctor_card.setVisibility(View.GONE);
                } else {
                    doctor_card.setVisibility(View.GONE);
                    getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
                }
                getDoctorNameTop.setVisibility(View.VISIBLE);
                // Without a named clinic, the user is told to pick a department and search stays
                // disabled.
                if ((textView_clinicType.getText().toString()).equals(getResources().getString(R.string.text_clinic))) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_dept), Toast.LENGTH_LONG).show();
                    btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));
                    btnSearch.setClickable(false);
                    btnSearch.setFocusable(false);
                    btnSearch.setEnabled(false);
                } else {

                    btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
                    btnSearch.setClickable(true);
                    btnSearch.setFocusable(true);
                    btnSearch.setEnabled(true);
                }

                // Emptied in place right away, so the strip and dialogs see no doctors until
                // getDoctors assigns the new list.
                specialistDoctorModelList.clear();

                HashMap<String, String> params = new HashMap<>();
                params.put("locationCode", myPreferences.getLocationCode());
                params.put("DepartmentId", myPreferences.getDepartmentID());
                params.put("Gender", "MALE");
                params.put("Age", "40");

                // Uses the DepartmentId just stored, so the doctor list is narrowed to the saved
                // clinic; gender and age go out as fixed strings.
                getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", params);

                if (getDoctorName.getText().toString().contains(getResources()
                        .getString(R.string.text_all_doctors)) || getDoctorName.getText().toString().contains("All Doctor") ||
                        getDoctorName.getText().toString().contains("Doctor")) {

                    special_dr_rcv.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                    imgdoctorListLeft.setVisibility(View.GONE);
                    special_dr_rcv.setVisibility(View.GONE);
                }


                alertDialog.dismiss();

            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });




        alertDialog.show();

    }

    /**
     * Runs on each clinic row tap, before save, so preferences already hold the tapped department
     * even if the dialog is then cancelled.
     */
    @Override
    public void onClickOfClinic(String getClinicname, int clinicId) {

        this.getClinicname = getClinicname;
        getCliniId = clinicId;
        myPreferences.setDepartmentID("" + getCliniId);
        myPreferences.setselectedClinicname(getClinicname);
    }

    /**
     * Marks the dashboard state "Resume" when the user backs out.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");

    }



    /**
     * True only when BiometricManager reports that strong biometric authentication can be used.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates an EC key pair on curve secp256r1 in the Android keystore, usable only for signing
     * with SHA-256, SHA-384 or SHA-512 digests. From API 24, the flag decides whether enrolling a
     * new biometric invalidates the key. Below API 23 no spec is built and the generator is not
     * initialised.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * @param keyName the Key name to be used for getting the key
     * @return Signature object or null
     * @throws Exception in case of any exception
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA pairs with the EC key and with the SHA-256 digest allowed in
            // generateKeyPair.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Reads the public/private key pair stored in the keystore under the given name
     *
     * @param keyName the name under which the key pair is stored in the keystore
     * @return KeyPair or null if no such key exists
     * @throws Exception in case of any exception
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with a null parameter, before aliases can be
        // queried.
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
     * Each call makes a fresh key under KEY_NAME and builds the message to sign from the URL-safe
     * Base64 public key, the alias and a fixed suffix. It then opens the prompt with a signature
     * bound to that key. Without strong biometrics it only shows a toast.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            KeyPair keyPair;
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // Create a new key pair
                keyPair = generateKeyPair(keyName, true);
                // Encode the public key into the message to be signed
                mToBeSignedMessage =
                        Base64.encodeToString(
                                keyPair.getPublic().getEncoded(), Base64.URL_SAFE
                        ) + ":" + keyName + ":" + "12345";
                // Initialize the signature object for signing
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or signature failure leaves showBioMetric as an unchecked
                // exception, passed to whichever of onResume or the error callback called it.
                throw new RuntimeException(e);
            }

            // Display the sign-in UI and have the user authenticate
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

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

            // Success needs the signature back in the crypto object. Without it, the stored
            // biometric setting becomes "False" and the screen closes. With it, the message is
            // signed and the setting becomes "True"; when from_where is "Setting", a toast shows
            // and the screen closes.
            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                if (result.getCryptoObject() == null
                        || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                } else {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Sign the message; the resulting token is not used further
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(FindDoctorNewAppointmentActivity1.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                }

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * The blank negative text satisfies the prompt builder, which requires a negative button label
     * when device credentials are not allowed. The error callback treats a press on that button as
     * a retry. With a null signature no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(FindDoctorNewAppointmentActivity1.this,
                getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));

        }
    }

    /**
     * A pause caused by opening another screen, or by a button that closes this one, is recorded
     * as "onResume". Any other pause, such as going to the background, is recorded as "onPause".
     * The flag is cleared in both cases.
     */
    @Override
    protected void onPause() {
        super.onPause();


        if (activitySwitchFlag) {
            myPreferences.setDashboardPaused("onResume");
            activitySwitchFlag = false;
        } else { //for on background
            activitySwitchFlag = false;
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        //on home button press
    }

    /**
     * Offers the biometric check when requested and reloads doctors and departments. It then
     * restores labels and strip visibility from preferences according to TextSignleDr and
     * reschedule mode, and consumes a pending cancellation flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myPreferences.setshowallDr_layout("Hide");
        // The home watcher sets KEEP_BIO_LOGIN. It is cleared right after prompting, so the prompt
        // shows once per return from home.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager mgr = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // This check uses FingerprintManager, while showBioMetric checks for strong
                // biometrics again through BiometricManager.
                if (mgr != null && mgr.isHardwareDetected() && mgr.hasEnrolledFingerprints()) { // only prompt when a fingerprint is enrolled

                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }

            }
        }
        // ----------------------Load all doctors and specialists----------------------------

        HashMap<String, String> chooseClinicDoctorList = new HashMap<>();
        chooseClinicDoctorList.put("locationCode", "01");
        chooseClinicDoctorList.put("Gender", "MALE");
        chooseClinicDoctorList.put("Age", "0");
        // A copy, so DepartmentId goes only to the doctor request and the department request keeps
        // the base parameters.
        HashMap<String, String> doctorListParams = new HashMap<>(chooseClinicDoctorList);
        // The request is narrowed to a department only after a clinic was tapped or during a
        // reschedule, whose department comes from preferences.
        if (getCliniId > 0 || myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {
            doctorListParams.put("DepartmentId", myPreferences.getDepartmentID());
        }
        getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", doctorListParams);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", chooseClinicDoctorList);

        if (!myPreferences.isRESCHEDULE() && !myPreferences.isEditRESCHEDULE()) {
            textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
            textDateTop.setVisibility(View.VISIBLE);
        } else {
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
        }
        // TextSignleDr picks the restore path. "Multiple" shows all doctors without the strip, and
        // empty restores the stored name without the strip. "Single" shows the strip with arrows,
        // and "FindDoctor" shows the doctor card with the profile's details and no arrows. Any
        // other value shows the strip with arrows.
        if (myPreferences.getTextSignleDr().contains("Multiple")) {
            textDate.setText(myPreferences.gettextDate());
            getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
            special_dr_rcv.setVisibility(View.GONE);
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);
        } else if (myPreferences.getTextSignleDr().equals("")) {
            getDoctorName.setText(getResources().getString(R.string.text_doctor));
            getDoctorName.setText(myPreferences.getDrName());
            special_dr_rcv.setVisibility(View.GONE);
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);
        } else if (myPreferences.getTextSignleDr().equals("Single")) {
            textDate.setText(myPreferences.gettextDate());
            getDoctorName.setText(myPreferences.getDrName());
            special_dr_rcv.setVisibility(View.VISIBLE);
            imgdoctorListLeft.setVisibility(View.VISIBLE);
            imgdoctorListRight.setVisibility(View.VISIBLE);
            doctor_card.setVisibility(View.GONE);
        } else if (myPreferences.getTextSignleDr().equals("FindDoctor")) {
            getDoctorName.setText(myPreferences.getDrName());
            special_dr_rcv.setVisibility(View.VISIBLE);
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);
            doctor_special_textView.setText(textView_clinicType.getText().toString());
            doctor_special_textView_desc.setText(doctorDesignation);
            try {
                // A non-numeric drId, such as the empty one left by a clinic save, is ignored and
                // getDrId keeps its value.
                if (drId != null)
                    getDrId = Integer.parseInt(drId);
            } catch (Exception e) {
            }
            doctor_name_textView.setText(myPreferences.getDrName());
            doctor_card.setVisibility(View.VISIBLE);
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);

        } else {
            getDoctorName.setText(myPreferences.getDrName());
            special_dr_rcv.setVisibility(View.VISIBLE);
            imgdoctorListLeft.setVisibility(View.VISIBLE);
            imgdoctorListRight.setVisibility(View.VISIBLE);
            doctor_card.setVisibility(View.GONE);
        }
        // A stored name that names one doctor puts the strip back at the stored index, with arrows
        // only in single mode. A non-numeric stored index falls back to the in-memory one.
        if (!myPreferences.getDrName().contains(getResources().getString(R.string.text_all_doctors)) && !myPreferences.getDrName().contains("Doctor")) {
            try {
                special_dr_rcv.setVisibility(View.VISIBLE);
                if (myPreferences.getTextSignleDr().equals("Single")) {
                    imgdoctorListLeft.setVisibility(View.VISIBLE);
                    imgdoctorListRight.setVisibility(View.VISIBLE);
                } else {
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                }
                special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                firstposition = Integer.parseInt(myPreferences.getFirstposition());
            } catch (Exception e) {
                special_dr_rcv.scrollToPosition(firstposition);
            }
        }

        // Reschedule or edit restore. The department and clinic come from preferences, the search
        // panel is forced open with search enabled, and the doctors of that department are
        // reloaded.
        if (myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {
            if (myPreferences.isRESCHEDULE()) {
                getDoctorName.setText("" + myPreferences.getDrName());
                doctor_name_textView.setText("" + myPreferences.getDrName());
                doctor_card.setVisibility(View.VISIBLE);
            }

            // parseInt throws if the stored DepartmentID is empty or not a number.
            getCliniId = Integer.parseInt(myPreferences.getDepartmentID());
            getClinicname = myPreferences.getGetClinicname();
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
            appointmentSearchLayout.setVisibility(View.VISIBLE);
            appointmentOneLayout.setVisibility(View.GONE);

            getDoctorName.getText().toString();
            if (myPreferences.getDrName().equals(getResources().getString(R.string.text_all_doctors))) {
                special_dr_rcv.setVisibility(View.GONE);
                imgdoctorListLeft.setVisibility(View.GONE);
                imgdoctorListRight.setVisibility(View.GONE);
            } else if (myPreferences.getTextSignleDr().contains("Single")) {
                doctor_card.setVisibility(View.GONE);
                if (myPreferences.isRESCHEDULE()) {
                    doctor_card.setVisibility(View.VISIBLE);
                }
                special_dr_rcv.setVisibility(View.VISIBLE);
                imgdoctorListLeft.setVisibility(View.VISIBLE);
                imgdoctorListRight.setVisibility(View.VISIBLE);

                try {
                    special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                } catch (Exception e) {
                }
            }
            textDateTop.setVisibility(View.VISIBLE);
            textView_clinicTypeTop.setVisibility(View.VISIBLE);
            getDoctorNameTop.setVisibility(View.VISIBLE);
            textDate.setText("" + myPreferences.gettextDate());
            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            dateSpilt = currentDateTimeString.split("-");
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
            // The next setText replaces this one, so the clinic row ends up showing the stored
            // GetClinicname.
            textView_clinicType.setText("" + myPreferences.getclinic());

            textView_clinicType.setText("" + myPreferences.getGetClinicname());
            appointmentOneLayout.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);
            appointmentSearchLayout.setVisibility(View.VISIBLE);
            btnSearch.setClickable(true);
            btnSearch.setFocusable(true);
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            HashMap<String, String> chooseSearchDoctorList = new HashMap<>();
            chooseSearchDoctorList.put("locationCode", myPreferences.getLocationCode());
            chooseSearchDoctorList.put("DepartmentId", myPreferences.getDepartmentID());
            chooseSearchDoctorList.put("Gender", "MALE");
            chooseSearchDoctorList.put("Age", "40");
            getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", chooseSearchDoctorList);
        }
        // Reads and clears ConfirmAppointmentActivity's flag, so one cancellation sets
        // isAppointmentCanceled once.
        if (ConfirmAppointmentActivity.isCheckAppointmentCanceled()) {
            ConfirmAppointmentActivity.setCheckAppointmentCanceled(false);
            isAppointmentCanceled = true;

        }

    }

    /**
     * Shows progress, then posts the request if online. A list request replaces
     * chooseClinicModelList; any other request stores statusMsg in noDoctorMessage. Offline, it
     * hides progress and shows a toast. Every call in this class asks for the list.
     */
    private void getDepartmentPhysician(boolean isListReq, String url, HashMap<String, String> params) {
        StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            new VolleyClient(FindDoctorNewAppointmentActivity1.this).sendPostRequestWithMap(
                    FindDoctorNewAppointmentActivity1.this, url, params,
                    response -> {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            if (isListReq) {
                                chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                            } else {
                                try {
                                    noDoctorMessage = "";
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                        noDoctorMessage = jsonObject.getString("statusMsg");
                                    }
                                } catch (Exception exception) {
                                    Log.e("Exception", exception.getMessage());
                                }
                            }
                        }
                        // The dialog is closed once the response arrives, empty or not.
                        StaticData.isProgressCancel();
                    },
                    error -> {
                        StaticData.isProgressCancel();
                    });
        } else {
            StaticData.isProgressCancel();
            StaticData.showToast(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.internetnotavailable));

        }
    }

    /**
     * Posts the doctor request if online and, for a list request, replaces
     * specialistDoctorModelList with the parsed result. It shows no progress itself but hides the
     * progress its callers show; offline it only shows a toast. With an empty response the list
     * keeps its previous content.
     */
    private void getDoctors(boolean isListReq, String url, HashMap<String, String> params) {

        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            new VolleyClient(FindDoctorNewAppointmentActivity1.this).sendPostRequestWithMap(
                    FindDoctorNewAppointmentActivity1.this, url, params,
                    response -> {
                        if (specialistDoctorModelList.size() == 0) {
                            StaticData.isProgressCancel();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            if (isListReq) {
                                // A new list object, so any adapter built before this keeps the
                                // old list until the doctor dialog or openFrame rebuilds it.
                                specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                                if (specialistDoctorModelList.size() == 0) {
                                    StaticData.isProgressCancel();
                                }
                            } else {
                                try {
                                    noDoctorMessage = "";
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                        noDoctorMessage = jsonObject.getString("statusMsg");
                                    }
                                } catch (Exception exception) {
                                    Log.e("Exception", exception.getMessage());
                                }
                            }
                            StaticData.isProgressCancel();
                        }
                    },
                    error -> {
                        StaticData.isProgressCancel();
                    });
        } else {
            StaticData.showToast(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onContactSelected(SpecialistDoctorModel contact) {

    }

    /**
     * Keeps one slot selected across all sections: only childPosition within sectionPosition is
     * marked. For section 1, child 2, every other child of section 1 and all children of sections
     * 0 and 2 are cleared.
     */
    @Override
    public void selectTimeSlot(int sectionPosition, int childPosition, String day, String time) {

        for (int i = 0; i < sectionHeaders.size(); i++) {
            List<Child> childList = sectionHeaders.get(i).getChildItems();
            for (int j = 0; j < childList.size(); j++) {
                if (i == sectionPosition) {
                    childList.get(j).setTimeSelected(j == childPosition ? true : false);
                } else {
                    childList.get(j).setTimeSelected(false);
                }

            }
        }
        adapterRecycler.notifyDataSetChanged();

    }

    @Override
    public void walkingSlot(int slotDay, int slotTime) {

    }

    @Override
    public void nextAvailableSlot(String slotDate) {

    }

    @Override
    public void onSelectItem(int position) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Callback from the doctor list. It records the tapped doctor's id, name and index, plus the
     * list size, in fields and preferences, so the strip, the arrows and the next search use them.
     * darName true unchecks the all-doctors radio; false checks it.
     */
    @Override
    public void onClickOfDrName(String doctorname, int position, boolean darName, int totalDr, int getDocId) {
        this.getDocId = getDocId;
        myPreferences.setselectedDrname(doctorname);
        this.getDrname = doctorname;
        firstposition = position;
        movefirstPosition = position;
        totalDrNamelist = totalDr;
        myPreferences.setPhysicianID("" + getDocId);
        myPreferences.setTotalDrNamelist("" + totalDr);
        if (darName) {
            radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_unchecked));
            radio_btn_alldoctor.setChecked(false);
        } else {
            radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_checked));
            radio_btn_alldoctor.setChecked(true);
        }

    }

    /**
     * Year spinner pick: rebuilds the calendar with a month offset counted from February of that
     * year; in March 2024, picking 2025 gives -10. Picking the current year resets
     * showcurrentMonth, so that rebuild passes true; later picks pass false.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // arr must have been filled by selectionDateAppointment before a pick arrives, since the
        // spinner position indexes into it.
        if (getCheckCurrentYear == Integer.parseInt(arr[position])) {
            showcurrentMonth = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now().minusDays(1);
            dates = LocalDate.now();


        }
        minYear = monthsBetweenDates(Integer.parseInt(arr[position]), 1, 1);

        if (showcurrentMonth == 0) {
            HRCalendarListAdapter = new HRCalendarListAdapter(FindDoctorNewAppointmentActivity1.this, listener, HRDateUtil.getTodaysDate()
                    , null, minYear, "Appointment", true);
            calendar_list.setAdapter(HRCalendarListAdapter);
            showcurrentMonth = 1;
        } else {
            HRCalendarListAdapter = new HRCalendarListAdapter(FindDoctorNewAppointmentActivity1.this, listener, HRDateUtil.getTodaysDate()
                    , null, minYear, "Appointment", false);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shared click handler for the toolbar back text, which closes the screen, and the contact
     * icon, which hands four string resources to StaticData.getWhatsApp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
        }
    }
}
