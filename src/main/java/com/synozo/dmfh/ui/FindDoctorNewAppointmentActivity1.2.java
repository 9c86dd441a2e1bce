package com.synozo.dmfh.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptrmentAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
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

/**
 * New-appointment screen: binds the views, wires the click and selection listeners
 * and routes the user to the slot screens based on the chosen doctor, clinic and date.
 */
public class FindDoctorNewAppointmentActivity1 extends AppCompatActivity implements ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener, PatientAppointmentSelectListListener, View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterSectionRecycler.ViewClickListener {
    ImageView img_sp;
    private static Activity activity;
    /**
     * Day count passed to StaticData.addDays to derive toDate from the chosen fromDate.
     */
    int SLOT_DAY_COUNT = 2;
    private int showcurrentMonth;
    String[] dateSpilt;
    private String date;

    private TextView doctor_name_textView, doctor_special_textView, doctor_special_textView_desc;

    private ImageView iv_whatsappcontact;
    private AppCompatButton btnSearch, btnNext, btnCancelsearch, btnCancel;
    private ConstraintLayout appointmentDateLayout;
    private ConstraintLayout appointmentSearchLayout;
    private RecyclerView special_dr_rcv, available_dr_rcv;
    private ConstraintLayout appointmentOneLayout, dateLayout, clinicLayout, doctorLayout;
    private AppCompatTextView textNewAppointmentTitle, textNewAppointmentSubTitle, textDate, textView_clinicType, getDoctorName;
    AppCompatTextView textNewAppointmentPatientTitle;
    private AppCompatTextView textDateTop, textView_clinicTypeTop, getDoctorNameTop;


    private AppCompatCheckBox imgRoundNearest, imgtick;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private SpecialistDeptrmentAdapter specialistDeptAdapter;
    public String todayDate, todayDDMM;
    /**
     * Index of the selected doctor in specialistDoctorModelList; only the arrow buttons move it.
     */
    int firstposition;
    int totalDrNamelist;

    private MyPreferences myPreferences;

    private String departmentID, getClinicname,  doctorDesignation;

    private String drSpecialization, drName, drId;
    private int getDocId;
    private int getCliniId;

    private List<SectionHeader> sectionHeaders;
    private List<SpecialistDoctorModel> specialistDoctorModelList;

    private CardView doctor_card;

    /**
     * Static, so shared by all instances and kept after this screen closes.
     */
    public static boolean checkIsReschedule;
    public static int str_appt_id = -1, str_isvc = -1, str_vcId = -1;

    private CardView cardPhysical, cardVirtual;
    private String fromDateSlash;
    /**
     * 1 when opened with a "drId" extra, otherwise 0.
     */
    private int from;

    private String getDrname, fromDate, toDate, fromDay;

    boolean activitySwitchFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticData.setForceFullyLanguage(FindDoctorNewAppointmentActivity1.this);
        myPreferences = new MyPreferences(FindDoctorNewAppointmentActivity1.this);
        // Reset on every creation; picking a clinic sets it to "Visible".
        myPreferences.setshowallDr_layout("Hide");
        setContentView(R.layout.activity_new_appointment_page_);

        activity = FindDoctorNewAppointmentActivity1.this;
        sectionHeaders = new ArrayList<>();

        // The same location code is written again before each slot search and sent with the
        // department request.
        myPreferences.setLocationCode("01");


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbar();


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

        // contains("ar") matches any language tag that includes "ar". Title and subtitle get the
        // same text, with the Arabic display name in that case.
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

        // Both formats use Locale.ENGLISH, so digits and month names stay English on any device.
        // todayDDMM spells the month out in full, in day/month/year order.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH);

        todayDate = sdf.format(date);
        // Placeholder only; replaced below once the reschedule state is known.
        textDate.setText("Date");

        todayDDMM = sdf1.format(date);


        cardPhysical = findViewById(R.id.cardPhysical);
        cardVirtual = findViewById(R.id.cardVirtual);

        doctor_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, FindDoctorProfileActivity.class);
                activitySwitchFlag = true;
                intent.putExtra("name", drName);
                // str_appt_id holds the doctor id only on the drId path. On a reschedule it holds
                // the appointment id; otherwise it is -1 or whatever an earlier instance left.
                intent.putExtra("doctorId", str_appt_id);
                intent.putExtra("doctorSpecilization", drSpecialization);
                intent.putExtra("doctorDesignation", doctorDesignation);

                // "Resume" is stored, and activitySwitchFlag set, before each launch of another
                // screen from here.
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


        if (myPreferences.isRESCHEDULE()) {
            if (textNewAppointmentTitle.getVisibility() == View.VISIBLE) {
                textNewAppointmentTitle.setText(getString(R.string.reschedule));
            }
            if (getIntent().getExtras() != null) {
                // Bundle getters return false or 0 for a missing key, so an absent "apptId" leaves
                // str_appt_id at 0 rather than -1. These fields are static and keep their values
                // across instances until overwritten here or on the drId path.
                checkIsReschedule = getIntent().getExtras().getBoolean("isReschedule");
                str_appt_id = getIntent().getExtras().getInt("apptId");
                str_isvc = getIntent().getExtras().getInt("Isvc");
                str_vcId = getIntent().getExtras().getInt("vcId");

            }
            // checkIsReschedule is static; when the intent has no extras it keeps whatever an
            // earlier instance set.
            if (checkIsReschedule) {
                appointmentOneLayout.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
                appointmentSearchLayout.setVisibility(View.VISIBLE);
            }
        }

        // Ticking the box clears the reschedule flag in preferences; unticking does not set it
        // back. Next is made clickable only while the box is ticked.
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
        // Moves to the search step. The first layout is hidden, the doctor label is reset and the
        // multi-doctor mode is stored.
        btnNext.setOnClickListener(view -> {

            appointmentOneLayout.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);

            appointmentSearchLayout.setVisibility(View.VISIBLE);
            getDoctorName.setText(getResources().getString(R.string.text_doctor));
            imgdoctorListLeft.setVisibility(View.GONE);
            imgdoctorListRight.setVisibility(View.GONE);
            myPreferences.setTextSignleDr("Multiple");
            img_sp.setVisibility(View.GONE);
        });

        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setselectedDrname("");
                myPreferences.setselectedGetDoctorName(getDoctorName.getText().toString());
                selectionDoctor(view);
            }
        });


        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectionDateAppointment(view);
                // The month offset is reset once the date picker has been opened.
                showcurrentMonth = 0;
            }
        });

        clinicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setshowallDr_layout("Visible");
                myPreferences.setselectedClinicname(textView_clinicType.getText().toString());
                selectionOfClinic(view);
                // Choosing a clinic clears getDocId, so a doctor id set earlier no longer counts.
                getDocId = -1;
            }
        });

        // Today's date split into year, month and day

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDate = df.format(c);
        // "yyyy-MM-dd" splits into year, month and day, all zero-padded.
        dateSpilt = formattedDate.split("-");

        // Fresh bookings start at today's date as dd/MM/yyyy. Reschedules and edits reuse the last
        // saved date text.
        if (!myPreferences.isRESCHEDULE() && !myPreferences.isEditRESCHEDULE()) {
            textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
            textDateTop.setVisibility(View.VISIBLE);
        } else {
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
        }


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // textDate must hold three slash-separated numbers in day/month/year order, or
                // parsing throws. It is set in that form on creation, or, for reschedules,
                // restored from the text saved by settextDate below.
                String[] gettimerDate = textDate.getText().toString().split("/");
                Calendar c = Calendar.getInstance();

                String date = null;
                // Integer.parseInt drops leading zeros, so "05" becomes 5.
                int day = Integer.parseInt(gettimerDate[0]);
                int month = Integer.parseInt(gettimerDate[1]);
                int year = Integer.parseInt(gettimerDate[2]);

                // Each branch pads the month to two digits but appends the int day as is, so day 5
                // of month 3 becomes "<year>-03-5". That string is fromDate and the start passed
                // to StaticData.addDays. Only months 1 to 12 assign date; any other value leaves
                // it null and the split below throws NullPointerException.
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

                String[] separated = date.split("-");

                // dayTask comes from a fresh Calendar, so it is today's weekday, not the chosen
                // one. The names picked below only last if parsing the chosen date fails;
                // otherwise the EEEE step replaces fromDay.
                Calendar cals = Calendar.getInstance() ;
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


                // separated comes from date, so this gives day/month/year with the day unpadded
                // and the month padded, e.g. "5/03/<year>".
                String todayDateGet = "";

                if (Integer.parseInt(separated[1]) >= 10) {
                    todayDateGet = separated[2] + "/" + separated[1] + "/" + separated[0];
                } else {
                    todayDateGet = separated[2] + "/" + separated[1] + "/" + separated[0];
                }

                // Rebuilds the chosen date without padding to match "yyyy-M-d", e.g. day 5 and
                // month 3 give "<year>-3-5". The weekday is formatted in the device locale, so
                // fromDateSlash reads like "Tuesday, 5/03/<year>" in English and uses the device
                // language otherwise.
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

                fromDateSlash = fromDay + ", " + todayDateGet;
                myPreferences.setFromDateSlash(fromDateSlash);


                myPreferences.setFromDate(fromDate);
                myPreferences.setToDate(toDate);

                myPreferences.setFromDateSlash(fromDateSlash);


                if (!fromDate.equals("") || imgRoundNearest.isChecked()) {
                    Log.e("QWERTY", "11111111");


                    // Routing: a reschedule without the nearest-slot box goes to
                    // DoctorAllSlotActivity when a single doctor is shown in special_dr_rcv,
                    // otherwise to DoctorSlotActivity. Every other case is handled in the else
                    // branch.
                    if ((!imgRoundNearest.isChecked() && myPreferences.isEditRESCHEDULE()) || (!imgRoundNearest.isChecked() && myPreferences.isRESCHEDULE())) {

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
                            map.put("age", "29");
                            map.put("gender", "Male");
                            map.put("MRNO", myPreferences.getUserloginData().getMrno());
                            map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
                            map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
                            map.put("fromDateSlash", myPreferences.getFromDateSlash());
                            map.put("isVirtual", "0");
                            // Saved so the scroll listener can restore this index in reschedule
                            // modes.
                            myPreferences.setFirstposition(firstposition + "");
                            // The all-doctors choice is found by matching the localized label
                            // text. In that case the clinic name is sent under "getClinicname" in
                            // place of a doctor name.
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

                        // Within this else branch the test is true exactly when the nearest-slot
                        // box is checked, since an unchecked box with either reschedule flag set
                        // was taken by the branch above.
                        if (imgRoundNearest.isChecked() || myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {
                            myPreferences.setDashboardPaused("Resume");
                            Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorNearestSlotActivity.class);

                            myPreferences.setTextSignleDr("Multiple");
                            activitySwitchFlag = true;
                            // This map uses the keys "Gender", "Age" and "IsVirtual" next to
                            // "isVirtual", and carries no fromDate or toDate. HashMap.put replaces
                            // earlier values, so locationCode ends as "01" and getClinicname as
                            // set by the check below.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("locationCode", myPreferences.getLocationCode());
                            map.put("MRNO", myPreferences.getUserloginData().getMrno());
                            map.put("Gender", "Male");
                            map.put("DepartmentId", myPreferences.getDepartmentID());
                            map.put("locationCode", "01");
                            map.put("Age", "29");
                            map.put("IsGuestUser", "false");
                            map.put("getClinicname", getClinicname);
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

                            if (special_dr_rcv.getVisibility() == View.VISIBLE) {
                                available_dr_rcv.setVisibility(View.VISIBLE);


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
                                    // A stored DoctID takes precedence over PhysicianID for
                                    // doctorId.
                                    if (!TextUtils.isEmpty(myPreferences.getDoctID())) {
                                        map.put("doctorId", myPreferences.getDoctID());
                                    } else {
                                        map.put("doctorId", myPreferences.getPhysicianID());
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
                                    // then cleared, so the next pass through this branch sends
                                    // that id through DoctID.
                                    myPreferences.setDoctID(myPreferences.getPhysicianID() + "");
                                    Log.e("qwertyy", myPreferences.getDoctID() + "");
                                    myPreferences.setPhysicianID("");
                                    myPreferences.setFromDate(fromDate);
                                    myPreferences.setToDate(toDate);
                                    startActivity(intent);
                                }
                            } else {
                                Log.e("QWERTY", "666666666");

                                myPreferences.setTextSignleDr("Multiple");
                                myPreferences.setDashboardPaused("Resume");

                                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, DoctorSlotActivity.class);
                                HashMap<String, String> map = new HashMap<>();
                                // Preferences are written before the map reads them back, so
                                // doctorId goes out as the empty string and the dates are the ones
                                // computed above. This map uses "departmentId" in lower camel case
                                // and has no fromDateSlash.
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

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only marks the screen to close. The rest of this handler still runs and
                // opens PatientHomeScreenActivity.
                finish();
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                Intent intent = new Intent(FindDoctorNewAppointmentActivity1.this, PatientHomeScreenActivity.class);
                startActivity(intent);
            }
        });

        btnCancelsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                // from is 1 only when the screen was opened with a "drId" extra. The resets after
                // finish() still apply to this instance before it closes.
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

        // Every scroll-state change snaps the list back to the selected index, so swiping cannot
        // change the doctor; only the arrow buttons move firstposition. In reschedule modes the
        // index comes from the stored firstposition, which must parse as an int.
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
        // Checking the nearest-slot box clears the clinic, hides the doctor arrows and list, and
        // disables date, doctor and search. Unchecking re-enables date and doctor only, and shows
        // the doctor list only when the label names a single doctor.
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

        // Steps the selected doctor forward. In normal mode the first step stops at the last index
        // of specialistDoctorModelList and also updates PhysicianID; in reschedule modes the
        // position is read from, and written back to, the stored firstposition.
        imgdoctorListRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialistDeptAdapter.notifyDataSetChanged();
                TextView gettextView = view.findViewById(R.id.doctor_name_textView);
                // The stored total is a string and must parse as an int, or the tap throws.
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
                if (firstposition <= totalDrNamelist) {
                    // Reaching totalDrNamelist pulls the position back one, e.g. 5 becomes 4,
                    // before the list is read.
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

        // Never moves below index 0. Unlike the right arrow it ignores the reschedule state and
        // uses the in-memory firstposition.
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


        // Opening with a "drId" extra skips the first step and preselects that doctor. The id is
        // read through get().toString(), so it may arrive as a number or a string, but it must
        // parse as an int.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("drId")) {
                from = 1;
                myPreferences.setPhysicianID(getIntent().getExtras().get("drId").toString());
                drId = getIntent().getExtras().get("drId").toString();
                drName = getIntent().getExtras().getString("drName");
                drSpecialization = getIntent().getExtras().getString("drSpecialization");
                doctorDesignation = getIntent().getExtras().getString("doctorDesignation");
                getDrname = drName;
                // Both fields get the doctor id; the doctor card sends str_appt_id as "doctorId".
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

        // The department request is made last, after any drId extras have been applied.
        HashMap<String, String> map = new HashMap<>();
        map.put("locationCode", "01");
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", map);
    }


}
