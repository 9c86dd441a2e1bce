/*
 * Shows one doctor's bookable time slots for a single date and lets the user move between dates,
 * pick a slot, and book or reschedule it. The slot model and a search map come in through the
 * fragment arguments. The map holds the fromDate/toDate window that the model covers.
 * setDataAsPerDate is the one redraw path: it picks the displayed date's slots out of dataModel
 * and rebuilds both grids. The previous, next and date-picker controls change
 * selectedDateInEnglish. When the new date falls outside the loaded window,
 * getDataFromCalenderDate fetches slots again, replaces dataModel and then redraws. Slot taps come
 * back through the adapter listener and are forwarded to the host activity, which must implement
 * ActivityCommunicator and TextClicked.
 */
package com.synozo.dmfh.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler1;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.ChooseAppointmentDate;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.DateSlot;
import com.synozo.dmfh.model.bookappointment.WalkInSlotScheduleDetailsModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorSlotActivity;
import com.synozo.dmfh.ui.WebviewActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.RecyclerViewMargin;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens for clicks on the header views and navigation arrows, and receives slot, next-date and
 * walk-in callbacks from AdapterSectionRecycler. The host is cast to ActivityCommunicator in
 * onAttach and to TextClicked in selectTimeSlot, so a host that implements neither fails with
 * ClassCastException at those points.
 */
public class DoctorsSingleSlotFragment extends Fragment implements View.OnClickListener, AdapterSectionRecycler.ViewClickListener {


    /**
     * Argument keys written by newInstance and read back in onCreateView; onCreateView also reads
     * two of them through the same literal strings.
     */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_PARAM = "param";
    /**
     * Used both as the key of the window start in searchDoctorFilter and as the request parameter
     * name in getDataFromCalenderDate, so the merged request map updates the window.
     */
    private static final String FROMDATEKEY = "fromDate";
    /**
     * Pattern of selectedDateInEnglish and of every date string compared in setDataAsPerDate and
     * getNextAvailableSlot: two-digit day, full English month name, four-digit year. Parsing
     * always uses Locale.ENGLISH so the month names match regardless of device language.
     */
    private static final String DATE_FORMAT_KEY = "dd MMMM yyyy";
    private final String tag = DoctorsSingleSlotFragment.class.getName();
    ChooseAppointmentDate chooseAppointmentDate;
    public Context context;
    TextClicked mCallback;
    String bookAppointmentString;
    String title;
    private RecyclerView recyclerView, recyclerView1;
    private AdapterSectionRecycler adapterRecycler;
    private AdapterSectionRecycler1 adapterRecycler1;
    private TextView tvDoctorName, tvDoctorLoc, tvDoctorDate, tv_doctor_Department;
    private ImageView ivDoctorPhoto, ivDoctorInfo, ivPreviousTimeSlot;
    private TextView tvDoctorSlotDate;
    private Button btnConfirmBooking;
    private List<SectionHeader> sectionHeaders;
    private BookAppointmentDoctorSlotModel dataModel;
    /**
     * Replaced in onCreateView by the argument map. Its fromDate and toDate values, both in
     * yyyy-MM-dd, are the bounds checked by checkIsDateAvailable and loadBackDateData.
     */
    private Map<String, String> searchDoctorFilter = new HashMap<>();
    private Calendar calendar;
    private String date;
    /**
     * Initial date in DATE_FORMAT_KEY form, derived from the argument fromDate; stays null if that
     * value cannot be parsed.
     */
    private String currentDate = "";
    /**
     * Only assigned true, in setDataAsPerDate when a date with regular slots is found; the span
     * lookups read it.
     */
    private boolean isSlotAvailable = false;
    /**
     * Slots for the displayed date. It holds either the list returned by the matching date slot's
     * getSlots(), a single walk-in placeholder, or an empty list when no date entry matches.
     */
    private List<Child> childList = new ArrayList<>();
    private TextView tvSpecialMessage;
    /**
     * Filled by selectTimeSlot from the tapped slot; scheduleDtlsId is what the confirm dialog
     * sends to the save or reschedule API, and it stays empty until a slot is tapped.
     */
    private String scheduleDtlsId = "", scheduleDay = "", scheduleDate = "", selectedTimeSlot = "";
    private boolean isReschedule = false;
    private static final String EXTRA_IS_VC = "ISVC";
    private static final String EXTRA_APPTREALLOCATIONID = "apptReallocationId";
    private static final String EXTRA_VC_INFO_ID = "VCInfoId";
    private static final String EXTRA_OLD_LOCATION_CODE = "oldLocationCode";
    private static final String EXTRA_ISRESCHEDULE = "isReschedule";
    /**
     * Reschedule context from the arguments, sent in the reschedule request body; VCInfoId is only
     * sent when it is non-empty and not "0".
     */
    private String ReApptAllocationId = "", VCInfoId = "", oldLocationCode = "";
    /**
     * Window end and start, in yyyy-MM-dd, for the next slot fetch. The next arrow, the previous
     * arrow and the date picker set them before calling getDataFromCalenderDate;
     * getWalkInSlotScheduleDetails also overwrites the start.
     */
    private String toDateDoctorSlot;
    private String fromDateDoctorSlot;
    private Intent intent;
    private MyPreferences myPreferences;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Sent as IsVc in every save or reschedule request.
     */
    private final int isVCSelected = 0;
    /**
     * The argument fromDate parsed at midnight. The previous arrow hides itself instead of
     * redrawing when the displayed date goes earlier than this.
     */
    private Date selectedDate;
    private Button btn_moreslots_booking;
    /**
     * The displayed date as DATE_FORMAT_KEY English text, independent of the localised label.
     * Navigation steps from it, and the range checks, redraws and walk-in request all parse it.
     */
    private String selectedDateInEnglish="";
    /**
     * Child index of the last tapped slot; setDataAsPerDate scrolls the main grid back to it after
     * a rebuild.
     */
    private int getChildpos=0;
    private ActivityCommunicator activityCommunicator;
    /**
     * Parsed from the ISVC argument (0 when that is empty) and sent as OldApptIsVc on reschedule.
     */
    private int isVc;
    private String getDrName;
    DoctorSlotActivity doctorSlotActivity;
    onSomeEventListener someEventListener;



    /**
     * Implemented by the host activity; receives the chosen schedule id, the confirmation sentence
     * and the dialog title on each slot tap.
     */
    public interface TextClicked {
        public void sendText(String scheduleDtlsId, String bookAppointmentString, String title);
    }

    public DoctorsSingleSlotFragment() {
        // Required empty public constructor
    }

    /**
     * Bundles every argument for onCreateView. param is cast to Serializable, so the map passed in
     * must be a serializable implementation such as HashMap, or the cast throws. ISVC must be
     * empty, null or an integer string, because onCreateView runs Integer.parseInt on any
     * non-empty value. The Bundle capacity of 1 is only an initial size; the Bundle grows to hold
     * all seven entries.
     */
    public static final DoctorsSingleSlotFragment newInstance(BookAppointmentDoctorSlotModel message, Map<String, String> param, boolean isReschedule, String apptReallocationId, String vCInfoId, String oldLocationCode, String ISVC) {
        DoctorsSingleSlotFragment f = new DoctorsSingleSlotFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(EXTRA_MESSAGE, message);
        bundle.putSerializable(EXTRA_PARAM, (Serializable) param);
        bundle.putBoolean(EXTRA_ISRESCHEDULE, isReschedule);
        bundle.putString(EXTRA_APPTREALLOCATIONID, apptReallocationId);
        bundle.putString(EXTRA_VC_INFO_ID, vCInfoId);
        bundle.putString(EXTRA_OLD_LOCATION_CODE, oldLocationCode);
        bundle.putString(EXTRA_IS_VC, ISVC);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the Calendar made here are used by later requests. The Calendar is also
        // the base for the 90-day window arithmetic until showDatePicker replaces it.
        myPreferences = new MyPreferences(getContext());
        calendar = Calendar.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        getActivity().setTheme(R.style.AppTheme);
        Toast.makeText(getContext(), "2", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Keeps the host as context and as ActivityCommunicator; selectTimeSlot relies on this
        // having run before any slot tap.
        context = getActivity();
        activityCommunicator=(ActivityCommunicator)context;
    }

    @SuppressLint("StringFormatInvalid")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate, so they are re-read each time the view
        // is recreated, and any earlier in-memory changes to dataModel or searchDoctorFilter are
        // replaced.
        dataModel = (BookAppointmentDoctorSlotModel) requireArguments().getSerializable(EXTRA_MESSAGE);
        searchDoctorFilter = (Map<String, String>) requireArguments().getSerializable(EXTRA_PARAM);
        isReschedule = getArguments().getBoolean("isReschedule", false);
        oldLocationCode = getArguments().getString("oldLocationCode");
        ReApptAllocationId = requireArguments().getString(EXTRA_APPTREALLOCATIONID);
        VCInfoId = requireArguments().getString(EXTRA_VC_INFO_ID);
        View view = inflater.inflate(R.layout.doctor_appointment_time_slot, container, false);


        // An empty or missing ISVC gives 0; a non-numeric value throws NumberFormatException from
        // parseInt.
        if (!TextUtils.isEmpty(getArguments().getString(EXTRA_IS_VC))) {
            isVc = Integer.parseInt(requireArguments().getString(EXTRA_IS_VC));
        } else {
            isVc = 0;
        }

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView1 = view.findViewById(R.id.recycler1);

        tvDoctorName = view.findViewById(R.id.tv_doctor_name);
        tvDoctorLoc = view.findViewById(R.id.tv_doctor_loc);
        tvDoctorDate = view.findViewById(R.id.tv_doctor_date);
        tv_doctor_Department = view.findViewById(R.id.tv_doctor_Department);
        ivDoctorPhoto = view.findViewById(R.id.iv_doctor_pic);
        ivDoctorInfo = view.findViewById(R.id.ivDoctorInfo);
        ivPreviousTimeSlot = view.findViewById(R.id.iv_pre_time_slot);
        // The previous arrow starts hidden and is only shown once the user navigates or a redraw
        // happens.
        ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
        ImageView ivNextTimeSlot = view.findViewById(R.id.iv_next_time_slot);
        tvDoctorSlotDate = view.findViewById(R.id.tv_doctor_slot_date);
        tvSpecialMessage = view.findViewById(R.id.tvSpecialMessage);
        btnConfirmBooking = view.findViewById(R.id.btn_confirm_booking);
        btn_moreslots_booking = view.findViewById(R.id.btn_moreslots_booking);



        tvDoctorName.setOnClickListener(this);
        tvDoctorLoc.setOnClickListener(this);
        ivDoctorPhoto.setOnClickListener(this);
        ivDoctorInfo.setOnClickListener(this);
        ivPreviousTimeSlot.setOnClickListener(this);
        ivNextTimeSlot.setOnClickListener(this);
        btnConfirmBooking.setOnClickListener(this);
        tvDoctorSlotDate.setOnClickListener(this);
        // Opens the slot grid in a dialog; selectionOfMoreslots needs the fragment root view to
        // inflate the dialog layout.
        btn_moreslots_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionOfMoreslots(view);
            }
        });

        // Local variable that shadows the field; it is copied into the field after parsing so the
        // field is null when parsing fails.
        String currentDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());

        // Doctor name from the search map; read here and kept in getDrName, with no other use in
        // this class.
        getDrName=searchDoctorFilter.get("getDoctorName");

        // The argument window start arrives as yyyy-MM-dd and is reformatted to DATE_FORMAT_KEY,
        // the form every later comparison uses. On a ParseException only a log entry is written.
        try {
            selectedDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));
            dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
            currentDate = dateFormat.format(selectedDate);
        } catch (ParseException e) {
            Log.e(tag, "" + e);
        }

        

        // Order matters: setDateValue sets selectedDateInEnglish before setDoctorData checks it,
        // and adapterSection creates adapterRecycler, which clearSlotSelection then notifies.
        this.currentDate = currentDate;
        setDateValue(currentDate);
        adapterSection();
        setDoctorData();
        return view;
    }

    /**
     * Shows the current childList in a three-column grid inside a dialog. The dialog's adapter
     * replaces adapterRecycler and sectionHeaders, so while it is open a slot tap updates and
     * notifies the dialog's list. Both dialog buttons only dismiss it.
     */
    private void selectionOfMoreslots(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        int designID = R.layout.custome_moreslot_selection_view;
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        // attachToRoot is false, so the lookup of android.R.id.content on the fragment view only
        // supplies layout parameters, and it may find nothing.
        View vv = LayoutInflater.from(view.getContext()).inflate(designID, viewGroup, false);
        alertDialog.setView(vv);
        AlertDialog dialog = alertDialog.create();

        Button cancel_btn = vv.findViewById(R.id.cancel_btn);
        Button save_btn = vv.findViewById(R.id.save_btn);
        RecyclerView rcv = vv.findViewById(R.id.clinicSpecil_rcv);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Position 0 (the section header) takes all three columns; every other position takes one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 3;
                } else if (childList.get(0).getFromTimeUTC().isEmpty()) {
                    return 1;
                } else if (isSlotAvailable) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });


        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        rcv.addItemDecoration(decoration);
        rcv.setLayoutManager(gridLayoutManager);
         sectionHeaders = new ArrayList<>();


        // Header markup with the doctor's name in bold and the department below, both in black in
        // this dialog.
        String abc = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font><br/>" + "<font color=\"#000\">" + dataModel.getDepartmentName() + "</font>";
        sectionHeaders.add(new SectionHeader(childList, abc, dataModel.getDepartmentName(), 0));
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler.setListener(this);
        rcv.setAdapter(adapterRecycler);
        dialog.show();

    }

    /**
     * Routes clicks from every view registered in onCreateView except the more-slots button, which
     * has its own listener.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_confirm_booking://bookappointmentbutton
                // The U+200E left-to-right marks around the date and time keep those parts in
                // order when the surrounding translated text is right-to-left.
                String message = getResources().getString(R.string.bookingconfimation) + " " + dataModel.getDoctorName() + " " + getResources().getString(R.string.on) + " " + '\u200E' + tvDoctorSlotDate.getText().toString() + '\u200E' + ", " + '\u200E' + selectedTimeSlot + " " + getResources().getString(R.string.at) + " " + dataModel.getLocationName() + getResources().getString(R.string.question_mark);
                if (isReschedule) {
                    title = getResources().getString(R.string.reschedule);
                } else {
                    title = getResources().getString(R.string.book_appointment);
                }
                // On "yes" the booking call goes out only when a connection is present; it sends
                // whatever scheduleDtlsId the last slot tap stored.
                StaticData.showDialogWithCustomData(getActivity(), title, message, getResources().getString(R.string.yes), getResources().getString(R.string.no), dialog -> {
                    if (Connectivity.isConnected(getContext())) {
                        callSaveOrRescheduleAppointmentApi(scheduleDtlsId);
                    } else {
                        StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
                    }
                });

                break;
            case R.id.tv_doctor_loc:
                try {
                    Intent intent14;
                    // Uses a navigation URI built from the location's latitude and longitude when
                    // both are non-null, and otherwise a geo: search query. Any exception from
                    // startActivity, such as no app handling the URI, is only logged.
                    if (dataModel != null && dataModel.getLocationLatitude() != null && dataModel.getLocationLongitude() != null) {
                        intent14 = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + dataModel.getLocationLatitude() + "," + dataModel.getLocationLongitude()));
                    } else {
                        intent14 = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("DMFH")));
                    }
                    startActivity(intent14);
                } catch (Exception e) {
                    Log.d(tag, "error", e);
                }
                break;
            case R.id.tv_doctor_name:
            case R.id.ivDoctorInfo:
            case R.id.iv_doctor_pic:
                // The name, info icon and photo all open the profile page, but only when the model
                // has a non-empty profile URL; otherwise the click does nothing.
                intent = new Intent(getActivity(), WebviewActivity.class);
                if (!TextUtils.isEmpty(dataModel.getProfileUrl())) {
                    intent.putExtra("DOCTOR_PROFILE_URL", dataModel.getProfileUrl());
                    startActivity(intent);
                }
                break;
            case R.id.iv_pre_time_slot:
                // The previous arrow moves the displayed date with StaticData.previousDate. If the
                // date is now before the loaded window start, loadBackDateData sets a new window
                // and slots are fetched again. Otherwise, a date earlier than the original
                // argument date only hides the arrow, and any other date is redrawn from the
                // cached model. checkAndHidePreviousButton then hides the arrow when the displayed
                // date is today.
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.previousDate(selectedDateInEnglish));
                    if (loadBackDateData(selectedDateInEnglish)) {
                    getDataFromCalenderDate();
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                            try {
                            Date selectedDateOfCal = dateFormat.parse(selectedDateInEnglish);
                            if (selectedDate.getTime() > selectedDateOfCal.getTime()) {
                                ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                                    } else {
                                setDataAsPerDate(selectedDateInEnglish);
                                }
                            } catch (ParseException e) {
                            Log.d(tag, "error: " + e);
                            }
                    }
                    checkAndHidePreviousButton();
                break;
            case R.id.iv_next_time_slot:
                // The next arrow moves the displayed date with StaticData.nextDate. Outside the
                // loaded window, the new fetch window starts at the displayed date and runs 90
                // days on, through StaticData.addDays. Inside the window, the date is redrawn from
                // the cached model without a request.
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.nextDate(selectedDateInEnglish));
                if (checkIsDateAvailable()) {
                    fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
                    toDateDoctorSlot = StaticData.addDays(calendar, fromDateDoctorSlot, 90);
                    getDataFromCalenderDate();
                } else {
                    setDataAsPerDate(selectedDateInEnglish);
                }
                break;
            case R.id.tv_doctor_slot_date:
                showDatePicker();
                break;
        }
    }

    /**
     * Draws the initial date chosen in onCreateView.
     */
    private void adapterSection() {
        setDataAsPerDate(currentDate);
    }

    @Override
    public void selectTimeSlot(int pos, int pos1, String drDeptName, String empDesignation) {



        getChildpos=pos1;
        // Scrolls the main grid to the tapped child's index; setDataAsPerDate repeats this scroll
        // after rebuilding.
        recyclerView.scrollToPosition(getChildpos);

        recyclerView.smoothScrollToPosition(getChildpos);





        for (int i = 0; i < sectionHeaders.size(); i++) {
            List<Child> listChild = sectionHeaders.get(i).getChildItems();

            for (int j = 0; j < listChild.size(); j++) {
                if (i == pos) {
                    if (j == pos1) {
                        listChild.get(j).setTimeSelected(true);
                        scheduleDtlsId = String.valueOf(listChild.get(j).getScheduleSettingsDtlsId());
                        scheduleDay = String.valueOf(listChild.get(j).getWeekDay());
                        scheduleDate = String.valueOf(listChild.get(j).getToTimeUTC());
                        selectedTimeSlot = StaticData.appointmentTimeOnly(listChild.get(j).getFromTimeUTC());
                        // Cast on every tap; throws ClassCastException if the host does not
                        // implement TextClicked.
                        mCallback = (TextClicked) getActivity();
                        bookAppointmentString = getResources().getString(R.string.bookingconfimation) + " " + dataModel.getDoctorName() + " " + getResources().getString(R.string.on) + " " + '\u200E' + tvDoctorSlotDate.getText().toString() + '\u200E' + ", " + '\u200E' + selectedTimeSlot + " " + getResources().getString(R.string.at) + " " + dataModel.getLocationName() + getResources().getString(R.string.question_mark);
                        String dialogTitle;
                        if (isReschedule) {
                            dialogTitle = getResources().getString(R.string.reschedule);
                        } else {
                            dialogTitle = getResources().getString(R.string.book_appointment);
                        }
                        mCallback.sendText(scheduleDtlsId, bookAppointmentString, dialogTitle);


                        String scheduleDrName=dataModel.getDoctorName();
                        String drDeptNm=dataModel.getDepartmentName();
                        String drDesignation=dataModel.getDesignation();
                        String scheduleLocCode=dataModel.getLocationCode();
                        String drID=dataModel.getDoctorId()+"";

                        activityCommunicator.passDataToActivity
                                (scheduleDtlsId,bookAppointmentString,dialogTitle,0,isReschedule,scheduleDrName,
                                        drDeptNm,scheduleDay,scheduleDate,scheduleLocCode,drDeptName,empDesignation,
                                        drDesignation, drID);

                        btnConfirmBooking.setVisibility(View.GONE);
                    } else {
                        listChild.get(j).setTimeSelected(false);
                    }
                } else {
                    listChild.get(j).setTimeSelected(false);
                }
            }
        }
        // Notifies whichever adapter was assigned last: the main grid's, or the more-slots
        // dialog's while that dialog's adapter is current.
        adapterRecycler.notifyDataSetChanged();
    }

    @Override
    public void nextAvailableSlot(String date) {
        setDataAsPerDate(date);
    }


    @Override
    public void walkingSlot(int pos, int pos1) {
        showWalkingSlotDialog();
    }

    private void showDatePicker() {
        // A fresh Calendar gives today as the picker's start value and becomes the base for later
        // window arithmetic.
        calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                (view1, year, monthOfYear, dayOfMonth) -> {
                    // DatePicker months are zero-based, so monthOfYear 2 becomes 3 in the string.
                    // SimpleDateFormat parsing does not require two digits for the MM field when
                    // reading a separated number, so the unpadded month still parses with
                    // "d-MM-yyyy".
                    date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    // The window start and end are set before the range check, so a fetch, if one
                    // follows, covers the picked date and the 90 days after it.
                    fromDateDoctorSlot = StaticData.getDateToPassServer(date, "d-MM-yyyy", "yyyy-MM-dd");
                    toDateDoctorSlot = StaticData.addDays(calendar, fromDateDoctorSlot, 90);
                    selectedDateInEnglish = StaticData.dateFormatChange(date);
                    tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, "d-MM-yyyy", DATE_FORMAT_KEY));
                    if (checkIsDateAvailable()) {
                        getDataFromCalenderDate();
                    } else {
                        setDataAsPerDate(selectedDateInEnglish);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Stops the picker from offering days before the current day.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Posts a new booking or a reschedule; the endpoint depends on isReschedule and on whether the
     * user is a guest. Reschedule bodies use capitalised keys and carry the old allocation, old
     * location and old IsVc value. New bookings send only the schedule id and location code in
     * camelCase. A JSONException while building the body is logged and the request is still sent
     * with the fields already added.
     */
    private void callSaveOrRescheduleAppointmentApi(String scheduleDtlsId) {
     String apiName = "";
        JSONObject jsonBodyObj = new JSONObject();
        try {
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                jsonBodyObj.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
            jsonBodyObj.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonBodyObj.put("IsVc", isVCSelected);

            if (isReschedule) {
                if (StaticData.isCheckGuestUser()) {
                 apiName = "/api/GuestUser/Mob_Reschedule_AppointmentGuest";
                } else {
                 apiName = "/api/eAppointment/Mob_Reschedule_Appointment";
                }
                jsonBodyObj.put("ScheduleSettingsDtlsId", scheduleDtlsId);
                jsonBodyObj.put("LocationCode", dataModel.getLocationCode());
                jsonBodyObj.put("IsReschedule", 1);
                jsonBodyObj.put("ReApptAllocationId", ReApptAllocationId);
                jsonBodyObj.put("OldLocationCode", oldLocationCode);
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    jsonBodyObj.put("VCInfoId", VCInfoId);
                    jsonBodyObj.put("OldApptIsVc", isVc);
                } else {
                    jsonBodyObj.put("OldApptIsVc", isVc);
                }
            } else {
                if (StaticData.isCheckGuestUser()) {
                 apiName = "/api/GuestUser/Mob_SaveAppointmentGuest";
                } else {
                 apiName = "/api/eAppointment/Mob_SaveAppointment";
                }
                jsonBodyObj.put("scheduleSettingsDtlsId", scheduleDtlsId);
                jsonBodyObj.put("locationCode", dataModel.getLocationCode());
            }
        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }
        final VolleyClient mVolleyAPI = new VolleyClient(getContext());
        StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
        mVolleyAPI.sendPostRequestWithJsonPara(getContext(), apiName, jsonBodyObj, response -> {
            // A non-null "data" object means success; a null or missing one means the server sent
            // errorMessage instead. The progress dialog is cancelled after either branch,
            // including when getString throws and the JSONException is logged.
            if (response != null) {
                try {
                    if (!response.isNull("data")) {
                        ViewAllAppointmentModel appointmentModel = ResponseParser.getInstance().getAllAppointmentList(response.getJSONObject("data"));
                        if (appointmentModel != null) {
                            if (mFirebaseAnalytics != null) {
                                if (isReschedule) {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                } else {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", params);
                                }
                            }
                            // Calendar sync runs only with both calendar permissions granted. A
                            // reschedule first removes the old event stored under
                            // ReApptAllocationId, then an event for the new allocation is added
                            // and saved in preferences.
                            String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                            if (getActivity() != null && EasyPermissions.hasPermissions(getActivity(), perms)) {
                                if (myPreferences == null) {
                                    myPreferences = new MyPreferences(getActivity());
                                }
                                HashMap<String, String> eventHashMap = myPreferences.getAllCalEvent();
                                if (isReschedule) {
                                    myPreferences.removeCalEvent(ReApptAllocationId);
                                    StaticData.removeCalenderEvent(getActivity(), eventHashMap.get(ReApptAllocationId));
                                }
                                String calenderAppointId = StaticData.addEventInCalender(getActivity(), appointmentModel.getAllocationDateUTC(), appointmentModel.getDuration(), getActivity().getResources().getString(R.string.appointment_with) + " " + appointmentModel.getDoctorName());
                                myPreferences.setCalEvent(calenderAppointId, appointmentModel.getApptAllocationId() + "");
                            }
                            intent = new Intent(getActivity(), ConfirmAppointmentActivity.class);
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", appointmentModel);
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance
                            // of the confirmation screen in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        String getMessage = response.getString("errorMessage");
                        if (response.has("apptAllocationDate")) {
                            String doctorAvailableTime = response.getString("apptAllocationDate");
                            if (doctorAvailableTime != null && !TextUtils.isEmpty(doctorAvailableTime) && !doctorAvailableTime.equalsIgnoreCase("null")) {
                                // Replaces the placeholder with the server's suggested time,
                                // converted from 24-hour to 12-hour form; for example 14:30:00
                                // becomes 02:30 PM. A missing, empty or literal "null" value
                                // leaves the message unchanged.
                                getMessage = getMessage.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(doctorAvailableTime, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                            }
                        }
                        StaticData.showToast(getContext(), getMessage);
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }
            }
            StaticData.isProgressCancel();
        }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(getContext(), error);
        });
    }

    /**
     * Fills the header from dataModel. The special message row is hidden when the message is null
     * or empty; otherwise its text is prefixed with the localised note label.
     */
    private void setDoctorData() {
        if (dataModel != null) {
            tvDoctorName.setText(dataModel.getDoctorName());
            tv_doctor_Department.setText(dataModel.getDepartmentName());
            tvDoctorLoc.setText(dataModel.getLocationAddress());
            StaticData.setImageFromServer(getContext(), dataModel.getProfilePhotoUrl(), Color.BLACK, ivDoctorPhoto);
            if (dataModel.getSpecialMessage() == null || dataModel.getSpecialMessage().length() == 0) {
                tvSpecialMessage.setVisibility(View.GONE);
            } else {
                tvSpecialMessage.setVisibility(View.VISIBLE);
                tvSpecialMessage.setText(getActivity().getResources().getString(R.string.note) + dataModel.getSpecialMessage());
            }
            checkAndHidePreviousButton();
        }
    }

    /**
     * Only ever hides the previous arrow, when the displayed date falls on today's day, month and
     * year in the default time zone. Callers that want the arrow shown must set it visible first.
     */
    private void checkAndHidePreviousButton() {
        if (!TextUtils.isEmpty(selectedDateInEnglish) && selectedDateInEnglish.length() != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            try {
                Date dateSelected = dateFormat.parse(selectedDateInEnglish);
                Calendar todayCal = Calendar.getInstance();
                Calendar dateSelectedCal = Calendar.getInstance();
                dateSelectedCal.setTime(dateSelected);
                if (dateSelectedCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH) && dateSelectedCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && dateSelectedCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
                    ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException e) {
                Log.d(tag, "error: " + e);
            }
        }
    }

    /**
     * Keeps the English date for later parsing, while the label gets the localised rendering from
     * StaticData.
     */
    private void setDateValue(String date) {
        selectedDateInEnglish = date;
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
    }

    /**
     * Central redraw for one DATE_FORMAT_KEY date. Date slots are sorted chronologically, then
     * each date's slots. The date entry whose formatted slotDateUTC equals the argument, ignoring
     * case, supplies the list. When no entry matches, childList stays empty. New layout managers
     * and adapters replace the old ones every time, so callers need not clear anything first.
     */
    private void setDataAsPerDate(String date) {
        childList = new ArrayList<>();
        sortDateSlot();
        sortTimeSlotData();
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String apptDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            if (date.equalsIgnoreCase(apptDate)) {
                // Regular slots are used only when the list is non-empty and its first item is not
                // the WalkingSlot marker; any other case for this date falls through to the
                // placeholder.
                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot")) {
                    childList = dataModel.getDateSlots().get(i).getSlots();
                    isSlotAvailable = true;
                    for (int j = 0; j < childList.size(); j++) {
                    }
                } else if (childList.isEmpty()) {
                    // No regular slots on this date: show a walk-in placeholder pointing to the next available date
                    Child child = new Child();
                    child.setFromTimeUTC("");
                    child.setFromTime("WalkingSlot");
                    child.setSlotStatus(dataModel.getDateSlots().get(i).getSlotStatus());
                    // The placeholder carries the next later date with slots in its end-time
                    // field, or an empty string when there is none.
                    child.setToTimeUTC(getNextAvailableSlot(date));
                    childList.add(child);
                }
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 3);
        // The lookups read the childList field when the grid lays out, not when they are created,
        // so they always see the current list.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 3;
                } else if (childList.get(0).getFromTimeUTC().isEmpty()) {
                    return 1;
                } else if (isSlotAvailable) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });
        // In the second grid, when the first child is the walk-in placeholder (empty fromTimeUTC),
        // every item spans all three columns. Otherwise only the header does.
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 3;
                } else if (childList.get(0).getFromTimeUTC().isEmpty()) {
                    return 3;
                } else if (isSlotAvailable) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });


        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        // Decorations are added only once, since this method runs on every redraw and each added
        // decoration would add its margins again.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(decoration);
        recyclerView1.setLayoutManager(gridLayoutManager1);

        sectionHeaders = new ArrayList<>();

        recyclerView.scrollToPosition(getChildpos);


        String abc = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font><br/>" + "<font color=\"#b2b2b2\">" + dataModel.getDepartmentName() + "</font>";
        sectionHeaders.add(new SectionHeader(childList, abc, dataModel.getDepartmentName(), 0));
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        // Both adapters share the same sectionHeaders list, but only the main grid's adapter
        // reports taps back to this fragment.
        adapterRecycler1 = new AdapterSectionRecycler1(getActivity(), sectionHeaders);
        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);

        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        // A redraw always drops any selection: the confirm button is hidden and every child in the
        // new list is unselected.
        btnConfirmBooking.setVisibility(View.GONE);
        clearSlotSelection();
        // Shown unconditionally first, then hidden again when the date is today.
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);
        checkAndHidePreviousButton();
    }

    /**
     * Sorts each date's slots by fromTimeUTC parsed as "dd-MM-yyyy HH:mm:ss". An unparseable time
     * is rethrown as IllegalArgumentException, which escapes Collections.sort and this method.
     */
    private void sortTimeSlotData() {
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            Collections.sort(dataModel.getDateSlots().get(i).getSlots(), (s1, s2) -> {
                try {
                    return toDateConversion(s1.getFromTimeUTC()).compareTo(toDateConversion(s2.getFromTimeUTC()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            });
        }
    }

    /**
     * Orders the date entries chronologically, so the scan in getNextAvailableSlot finds the
     * earliest qualifying date first.
     */
    private void sortDateSlot() {
        Collections.sort(dataModel.getDateSlots(), (s1, s2) -> {
            try {
                return toDateConversion(s1.getSlotDateUTC()).compareTo(toDateConversion(s2.getSlotDateUTC()));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /**
     * Returns the first date entry, in sorted order, that is strictly later than the given date
     * and has a non-empty slot list, formatted with DATE_FORMAT_KEY. Both sides are parsed from
     * day-only strings, so an entry on the same day never qualifies. An entry whose date cannot be
     * parsed is logged and skipped, and "" means no later date exists.
     */
    private String getNextAvailableSlot(String date) {
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            Date date1;
            String apptDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            try {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                date1 = dateFormat1.parse(apptDate);
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                Date date2 = dateFormat.parse(date);
                if (date2.getTime() < date1.getTime() && dataModel.getDateSlots().get(i).getSlots().size() > 0 && TextUtils.isEmpty("")) {
                    return StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
                }
            } catch (Exception exception) {
                Log.d(tag, "error " + exception);
            }
        }
        return "";
    }

    /**
     * A new formatter per call shares no SimpleDateFormat state between comparisons; the default
     * time zone applies.
     */
    private Date toDateConversion(String time) throws ParseException {
        SimpleDateFormat formatterOut = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        return formatterOut.parse(time);
    }

    /**
     * Needs adapterRecycler to exist already; setDataAsPerDate only calls it after creating the
     * adapter.
     */
    private void clearSlotSelection() {
        for (Child child : childList) {
            child.setTimeSelected(false);
        }
        adapterRecycler.notifyDataSetChanged();
    }

    /**
     * Requests slots for the fromDateDoctorSlot–toDateDoctorSlot window, with the user's MRNO,
     * contract flag and, when both are present, gender and age. The first returned model replaces
     * dataModel, and an empty result keeps the old one. Every outcome ends in a redraw of
     * selectedDateInEnglish: success, Volley error or no connection.
     */
    private void getDataFromCalenderDate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("locationCode", dataModel.getLocationCode());
        map.put(FROMDATEKEY, fromDateDoctorSlot);
        map.put("toDate", toDateDoctorSlot);
        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
            map.put("MRNO", myPreferences.getUserloginData().getMrno());
        }
        map.put("departmentId", String.valueOf(dataModel.getDepartmentId()));
        map.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        map.put("IsGuestUser", StaticData.isCheckGuestUser() + "");
        map.put("IsContractPatient", myPreferences.getUserloginData().isContractPatient() + "");
        if (myPreferences != null && myPreferences.getUserloginData() != null && myPreferences.getUserloginData().getAge() != null && myPreferences.getUserloginData().getGender() != null) {
            map.put("Gender", myPreferences.getUserloginData().getGender());
            map.put("Age", myPreferences.getUserloginData().getAge());
        }
        String apiName = "";
        if (StaticData.isCheckGuestUser()) {
            apiName = "/api/GuestUser/Mob_GetSlotDetailsGuest";
        } else {
            apiName = "/api/Slot/Mob_GetSlotDetails_V2";
        }
        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient mVolleyAPI = new VolleyClient(getContext());
            mVolleyAPI.sendPostRequestWithMap(getContext(), apiName, map, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray array = ResponseParser.getInstance().ParseDataArray(response);
                    List<BookAppointmentDoctorSlotModel> listDoctorSlot = ResponseParser.getInstance().getDoctorSlotDetails(array);
                    // Merging the answered request into searchDoctorFilter makes the new window the
                    // one that later range checks use.
                    searchDoctorFilter.putAll(map);
                    if (!listDoctorSlot.isEmpty()) {
                        dataModel = new BookAppointmentDoctorSlotModel();
                        dataModel = listDoctorSlot.get(0);
                    }
                    setDataAsPerDate(selectedDateInEnglish);
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(getContext(), error);
                setDataAsPerDate(selectedDateInEnglish);
            });
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
            setDataAsPerDate(selectedDateInEnglish);
        }
    }

    /**
     * Returns true when the displayed date lies outside the loaded window in searchDoctorFilter,
     * meaning a fetch is needed. Both bounds are inclusive: a date equal to toDate counts as
     * inside, one day later as outside. A ParseException returns false, so the date is drawn from
     * the cached model.
     */
    private boolean checkIsDateAvailable() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date selectedDateOfCal = dateFormat.parse(selectedDateInEnglish);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));
            Date toDate = dateFormat.parse(searchDoctorFilter.get("toDate"));
            if (selectedDateOfCal.getTime() > toDate.getTime() || selectedDateOfCal.getTime() < fromDate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            Log.e(tag, "ParseException", e);
        }
        return false;
    }


    /**
     * Returns true when the displayed date is before the window start, and then sets a new window:
     * it ends on that date and starts 90 days earlier. A start that lands before the current time
     * is moved to the date held by the calendar field. The comparison parses
     * selectedDateInEnglish, while the window end is built from the argument; every call in this
     * class passes that same field.
     */
    private boolean loadBackDateData(String selectedDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date selectedDateOfCal = dateFormat.parse(selectedDateInEnglish);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));
            if (selectedDateOfCal.getTime() < fromDate.getTime()) {
                toDateDoctorSlot = StaticData.getDateToPassServer(selectedDate, DATE_FORMAT_KEY, "yyyy-MM-dd");
                fromDateDoctorSlot = StaticData.addDays(calendar, toDateDoctorSlot, -90);
                Date current = dateFormat.parse(fromDateDoctorSlot);
                if (current.getTime() < System.currentTimeMillis()) {
                    fromDateDoctorSlot = StaticData.getDateToPassServer(dateFormat.format(calendar.getTime()), "yyyy-MM-dd", "yyyy-MM-dd");
                }
                return true;
            }
        } catch (ParseException e) {
            Log.e(tag, "ParseException", e);
        }
        return false;
    }

    /**
     * Walk-in details are fetched first; the dialog itself is opened from the response handler.
     */
    private void showWalkingSlotDialog() {
        getWalkInSlotScheduleDetails();
    }


    private void getWalkInSlotScheduleDetails() {
        // Sends the displayed date as yyyy-MM-dd and stores it in fromDateDoctorSlot, which the
        // arrow and picker paths also write before their fetches.
        fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
        HashMap<String, String> doctorSlotMap = new HashMap<>();
        doctorSlotMap.put("locationCode", dataModel.getLocationCode());
        doctorSlotMap.put("fromDate", fromDateDoctorSlot);
        doctorSlotMap.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient mVolleyAPI = new VolleyClient(getContext());
            String apiName = "";
            if (StaticData.isCheckGuestUser()) {
                apiName = "/api/GuestUser/Mob_WalkInScheduleDetailsGuest";
            } else {
                apiName = "/api/Slot/Mob_WalkInScheduleDetails";
            }
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            String finalApiName = apiName;
            // The first array element is re-serialised and parsed into the walk-in model, then
            // shown in a dialog under the child fragment manager. An empty array shows the "no
            // walk-in slot" toast, and an empty response string only cancels the progress dialog.
            mVolleyAPI.sendPostRequestWithMap(getContext(), finalApiName, doctorSlotMap, response -> {
                JSONArray array = null;
                if (!TextUtils.isEmpty(response)) {
                    array = ResponseParser.getInstance().ParseDataArray(response);
                    try {
                        String walkDetails = "";
                        if (array.length() > 0) {
                            walkDetails = array.getJSONObject(0).toString();
                        }
                        if (array.length() > 0) {
                            try {
                                WalkInSlotScheduleDetailsModel model = ResponseParser.getInstance().getWalkInSlotScheduleDetails(walkDetails);
                                WalkingSlotDialogFragment newEditNameFragment = new WalkingSlotDialogFragment(getActivity(), model);
                                newEditNameFragment.show(getChildFragmentManager(), "WalkInSlotScheduleDetailsModel");
                            } catch (Exception e) {
                                Log.d(tag, "error", e);
                            }
                        } else {
                            StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.no_walking_slot_available));
                        }
                    } catch (Exception e) {
                        Log.e(tag, "JSONException", e);
                    }
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Callback interface carrying one string; the someEventListener field has this type.
     */
    public interface onSomeEventListener {
        public void someEvent(String s);
    }



}
