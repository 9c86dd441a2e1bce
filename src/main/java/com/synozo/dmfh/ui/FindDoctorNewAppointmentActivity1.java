package com.synozo.dmfh.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * Booking screen that walks through clinic, doctor, date and slot selection. Besides the
 * interfaces it implements, it owns static booking state shared with other screens through the
 * static setters below.
 */
public class FindDoctorNewAppointmentActivity1
        extends AppCompatActivity
        implements ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener, PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {


    /**
     * Extra key under which a doctor list is passed to this screen.
     */
    public static final String DOCTOR_LIST_PARAM_KEY = "doctorListParam";
    /**
     * Day is unpadded and month is two digits, for example "7-03-2021". This differs from the
     * yyyy-MM-dd strings the calendar listener splits.
     */
    public static final String STANDARD_INPUT_FORMAT = "d-MM-yyyy";
    /**
     * Static, so a new random value is made each time the class is loaded, and it stays fixed for
     * the life of the process.
     */
    private static final String KEY_NAME = UUID.randomUUID().toString();
    private static Activity activity;
    public static boolean checkIsReschedule;
    public static final String mypreference = "mypref";
    public static int str_appt_id = -1;
    public static int str_isvc = -1;
    public static int str_vcId = -1;
    protected static boolean isAppointmentCanceled;
    /**
     * Booking starts allowed until a caller turns it off.
     */
    protected static boolean isBookingAllowed = true;
    /**
     * Static, so every instance of this screen shares one list.
     */
    protected static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();

    boolean startfirstPosition = false;
    boolean hideCheckbox = false;
    int checkboxPos = 0;
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationName = "";
    private final String locationCode = "01";
    private String departmentID = "8";
    private final String physicianID = "";
    private String noDoctorMessage = "";
    private final int clickCount = 0;
    /**
     * Log tag takes ViewAllAppointmentActivity's class name, so log lines from this screen appear
     * under that name.
     */
    private final String tag = ViewAllAppointmentActivity.class.getName();
    private final int checkCurrentMonth = 0;
    private final String Stryears = "";
    private final String calenderPurpose = "Appointment";
    public String todayDate;
    public String todayDDMM;
    public AppCompatCheckBox radio_btn_alldoctor;
    private Signature signature;
    private String mToBeSignedMessage;
    private Context context;
    int addYear;
    int thisYear;
    int firstposition;
    int totalDrNamelist;
    ImageView imgNotificationBlue;
    int minYear = 1;
    ArrayList<String> years;
    AppCompatButton save_btn;
    int movefirstPosition;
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


    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();
    private String getClinicname = "", getDrname = "", fromDate = "", toDate = "", fromDateSlash = "", fromDay = "";
    private AppCompatCheckBox imgtick, imgRoundNearest;
    private ImageView iv_whatsappcontact;
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();
    private AdapterSectionRecycler adapterRecycler;
    private List<SectionHeader> sectionHeaders;
    private BookAppointmentDoctorSlotModel dataModel;
    private List<Child> childList = new ArrayList<>();
    private String drId = "";
    private String drName = "";
    private String drSpecialization = "", doctorDesignation = "";
    private int from = -1;
    private GridLayout mainGrid;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private HRCalendarListAdapter HRCalendarListAdapter;
    private int getDrId = 0;

    private int showcurrentMonth = 0;

    /**
     * Day count handed to StaticData.addDays when building toDate from the picked date.
     */
    int SLOT_DAY_COUNT = 2;
    String getYear = "2021";
    private int getCheckCurrentYear;
    private int getDocId = -1;

    String[] arr;
    String[] dateSpilt;
    private int getCliniId;

    public FindDoctorNewAppointmentActivity1() {

    }


    // Handles a date picked on the calendar: loads the doctors for the slot range
    // starting at that date and shows the date in the label.
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each calendar cell must carry a Joda LocalDate as its tag. Any other tag type throws
            // ClassCastException, and a null tag fails on toString.
            LocalDate selectedDate = (LocalDate) v.getTag();
            // Joda prints ISO yyyy-MM-dd, so the split below yields [year, month, day] with month
            // and day zero-padded. For example, "2021-03-07" gives ["2021", "03", "07"], which is
            // why the month checks compare against "01" to "12".
            String str_selectedDate = selectedDate.toString();
            date = str_selectedDate;
            HRCalendarListAdapter.updateSelection(selectedDate, null);
            String[] appt_date_arr = date.split("-");

            Calendar cal = Calendar.getInstance();
            // fromDate is the picked day itself. toDate is derived from it with SLOT_DAY_COUNT as
            // the day count.
            fromDate = date;
            toDate = StaticData.addDays(cal, date, SLOT_DAY_COUNT);

            HashMap<String, String> param = new HashMap<>();
            // The request key is "locationCode", but the value comes from saved preferences, not
            // from the locationCode field.
            param.put(LOCATION_CODE_KYE, myPreferences.getLocationCode());
            getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", param);

            // Both range ends are saved so other screens can read the picked window after this
            // one.
            myPreferences.setFromDate(date);
            myPreferences.setToDate(toDate);

            // The save button only becomes green and clickable here, once a date has been chosen.
            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);

            // Cleared on every date pick. Pressing or long-pressing Home sets it back to true
            // through the watcher below.
            myPreferences.setKEEP_BIO_LOGIN(false);
            // A new watcher is created and started on each date click.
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

            // Saved as dd/MM/yyyy, reversing the ISO order. For example, "2021-03-07" is stored as
            // "07/03/2021".
            myPreferences.settextDate(appt_date_arr[2] + "/" + appt_date_arr[1] + "/" + appt_date_arr[0]);
            // These are separate ifs, not else-ifs. Exactly one matches because the month is
            // always two digits from 01 to 12. The label reads "day month-name year", with the
            // month name taken from string resources, so the active locale picks its wording.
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

            // The selection is applied again after the label text is set.
            HRCalendarListAdapter.updateSelection(selectedDate, null);


        }
    };

    /**
     * Writes ViewAllAppointmentActivity's static field, not the field of the same name declared in
     * this class. This class's own isBookingAllowed is left unchanged.
     */
    public static void setBookingAllowed(boolean isBookingAllowed) {
        ViewAllAppointmentActivity.isBookingAllowed = isBookingAllowed;
    }

    /**
     * Stores the list reference in ViewAllAppointmentActivity's static field. This class's own
     * viewAllAppointmentModelList is not touched.
     */
    public static void setViewAllAppointmentModelListActivity(List<ViewAllAppointmentModel> viewAllAppointmentModelList) {
        ViewAllAppointmentActivity.viewAllAppointmentModelList = viewAllAppointmentModelList;
    }

    /**
     * Returns the static activity reference. It is shared across all instances of this class.
     */
    public static Activity getActivity() {
        return activity;
    }
}
