/*
 * Shows one doctor's bookable time slots for a single day inside a paged slot screen, and turns a
 * tapped slot into a booking or reschedule request. The slot model, search filter and reschedule
 * details arrive in the argument Bundle built by newInstance. setDataAsPerDate and
 * setDataAsPerNextslotDate sort that model, put the day's slots (or a walk-in placeholder) into
 * childList and rebuild the adapters. The arrows and the date picker move selectedDateInEnglish,
 * and getDataFromCalenderDate refetches from the server when that day falls outside the loaded
 * fromDate..toDate window. A tapped slot goes through selectTimeSlot, which broadcasts
 * "listUpdated" so pages at other positions clear their selection, and hands the booking summary
 * to the host activity. The confirm button posts the save or reschedule call, records a device
 * calendar event when calendar permission is already held, and opens the confirmation screen.
 */
package com.synozo.dmfh.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler2;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecyclerNearest;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.ChooseAppointmentDate;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.WalkInSlotScheduleDetailsModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.DoctorSlotActivity;
import com.synozo.dmfh.ui.WebviewActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.GridSpacingItemDecoration;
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
 * Acts as its own click listener for the header views and arrows, and as the
 * AdapterSectionRecycler.ViewClickListener that the main slot list calls back through
 * selectTimeSlot, nextAvailableSlot and walkingSlot.
 */
public class DoctorsNearestSlotFragment extends Fragment implements View.OnClickListener, AdapterSectionRecycler.ViewClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreateView. The fragment position key
     * is spelled out as a literal in both places, so the two literals must stay identical.
     */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_ISRESCHEDULE = "isReschedule";
    private static final String EXTRA_APPTREALLOCATIONID = "apptReallocationId";
    private static final String EXTRA_VC_INFO_ID = "VCInfoId";
    private static final String EXTRA_IS_VC = "ISVC";
    private static final String EXTRA_OLD_LOCATION_CODE = "oldLocationCode";
    private MyPreferences myPreferences;
    private ImageView ivPreviousTimeSlot;
    private ImageView ivDoctorPhoto, ivDoctorInfo;
    private TextView tvDoctorName, tvDoctorDate, tv_doctor_Department, tvDoctorLoc, tvDoctorSlotDate, tvSpecialMessage;
    private Button btn_moreslots_booking;
    private RecyclerView recyclerView, recyclerView2, recyclerView1;
    private Calendar calendar;
    /**
     * Key in searchDoctorFilter whose "yyyy-MM-dd" value is the first day of the slot range
     * currently loaded. checkIsDateAvailable and loadBackDateData parse it to decide whether a day
     * can be shown from the cached model.
     */
    private static final String FROMDATEKEY = "fromDate";
    /**
     * Pattern of selectedDateInEnglish and of the date text produced by
     * StaticData.appointmentDateOnly: two-digit day, full English month name, four-digit year.
     * Every parse of those strings here uses Locale.ENGLISH so that month names still parse when
     * the device language differs.
     */
    private static final String DATE_FORMAT_KEY = "dd MMMM yyyy";
    /**
     * Date text of the earliest date slot after sorting. setDataAsPerDate fills it, and it becomes
     * part of the section header key.
     */
    String apptDate_str = "";
    private final String tag = DoctorsNearestSlotFragment.class.getName();
    /**
     * Starts as the search map from the arguments. getDataFromCalenderDate merges each new
     * fromDate/toDate into it, so it always holds the bounds of the last requested range.
     */
    private Map<String, String> searchDoctorFilter = new HashMap<>();
    private AdapterSectionRecycler adapterRecycler;
    private AdapterSectionRecyclerNearest adapterRecycler1;
    private AdapterSectionRecycler2 adapterRecycler2;
    /**
     * Day, month and year parsed from the first slot's toTimeUTC in setDataAsPerNextslotDate. They
     * are used to build the slash date saved in preferences and the weekday label.
     */
    private int nextday;
    private int nextmonth;
    private int nextyear;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Date selectedDate;
    private String date;
    private final String currentDate = "";
    /**
     * Becomes true once a render finds a date slot with ordinary (non walk-in) slots. It decides
     * whether the more-slots button is shown.
     */
    private boolean isSlotAvailable = false;
    /**
     * Slots of the day being shown, or a single placeholder Child whose fromTime is "WalkingSlot"
     * and whose fromTimeUTC is empty. The span lookups read its first element to tell the two
     * cases apart.
     */
    private List<Child> childList = new ArrayList<>();
    /**
     * Details of the slot last picked in selectTimeSlot. scheduleDtlsId is the id that the confirm
     * button sends to the save or reschedule API.
     */
    private String scheduleDtlsId = "";
    private String scheduleDay = "";
    private String scheduleDate = "";
    private String selectedTimeSlot = "";
    ChooseAppointmentDate chooseAppointmentDate;
    private BookAppointmentDoctorSlotModel dataModel;
    private boolean isReschedule = false;
    private String ReApptAllocationId = "";
    private String VCInfoId = "";
    private String oldLocationCode = "";
    private final int isVCSelected = 0;
    /**
     * A one-element list wrapping childList under a doctor header. It is rebuilt on every render,
     * and selectTimeSlot walks it to set the selected flag.
     */
    private List<SectionHeader> sectionHeaders;
    private Button btnConfirmBooking;
    /**
     * The day being shown, in DATE_FORMAT_KEY form. It stays empty until an arrow or the date
     * picker sets it, so the first render runs with an empty date.
     */
    private String selectedDateInEnglish = "";
    /**
     * Index of the last tapped slot. The list scrolls back to it after each rebuild so the
     * selection stays in view.
     */
    private int getChildpos = 0;
    /**
     * Packs every input into the argument Bundle so the fragment can be recreated by the system.
     * The search map is cast to Serializable, so callers must pass a serializable Map such as
     * HashMap or the cast throws ClassCastException. ISVC is stored as text and parsed later in
     * onCreateView, and fragmentPos identifies this page in the "listUpdated" broadcasts.
     */
    public static final DoctorsNearestSlotFragment newInstance(BookAppointmentDoctorSlotModel message, Map<String, String> param, boolean isReschedule, String apptReallocationId, String VCInfoId, String oldLocationCode, String ISVC, int fragmentPos) {
        DoctorsNearestSlotFragment f = new DoctorsNearestSlotFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable(EXTRA_MESSAGE, message);
        bdl.putSerializable(EXTRA_PARAM, (Serializable) param);
        bdl.putBoolean(EXTRA_ISRESCHEDULE, isReschedule);
        bdl.putString(EXTRA_APPTREALLOCATIONID, apptReallocationId);
        bdl.putString(EXTRA_VC_INFO_ID, VCInfoId);
        bdl.putString(EXTRA_OLD_LOCATION_CODE, oldLocationCode);
        bdl.putString(EXTRA_IS_VC, ISVC);
        bdl.putInt("EXTRA_FRAGMENT_POS", fragmentPos);
        f.setArguments(bdl);
        return f;
    }

    /**
     * The host activity, cast in onAttach. selectTimeSlot passes it the full selection details.
     */
    private ActivityCommunicator activityCommunicator;
    public Context context;

    /**
     * This page's index from the arguments. The broadcast receiver compares against it so that a
     * page ignores its own "listUpdated" broadcast.
     */
    private int fragmentPosition;


     DoctorSlotActivity doctorSlotActivity;

    onSomeEventListener someEventListener;

    private String getDrName;
    private int isVc;
    /**
     * Bounds of the last server request, in "yyyy-MM-dd". getDataFromCalenderDate sets them and
     * copies them into searchDoctorFilter.
     */
    private String fromDateDoctorSlot;
    private String toDateDoctorSlot;
    /**
     * Shared by the profile click and the post-booking navigation; each of them overwrites it
     * before use.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPreferences = new MyPreferences(getContext());
        calendar = Calendar.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        getActivity().setTheme(R.style.AppTheme);

        // Registering in onCreate rather than onCreateView keeps the receiver alive across view
        // recreation. onDestroy unregisters it from the same activity, and the two calls must stay
        // paired or the activity reports a leaked receiver.
        getActivity().registerReceiver(updateProfileBroadcast, new IntentFilter("listUpdated"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateProfileBroadcast);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();

        activityCommunicator = (ActivityCommunicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataModel = (BookAppointmentDoctorSlotModel) requireArguments().getSerializable(EXTRA_MESSAGE);
        searchDoctorFilter = (Map<String, String>) requireArguments().getSerializable(EXTRA_PARAM);
        isReschedule = getArguments().getBoolean(EXTRA_ISRESCHEDULE, false);
        oldLocationCode = getArguments().getString(EXTRA_OLD_LOCATION_CODE);
        ReApptAllocationId = requireArguments().getString(EXTRA_APPTREALLOCATIONID);
        VCInfoId = requireArguments().getString(EXTRA_VC_INFO_ID);
        fragmentPosition = getArguments().getInt("EXTRA_FRAGMENT_POS");

        View view = inflater.inflate(R.layout.doctor_appointment_time_slot_nearest, container, false);

        // A missing or empty ISVC means 0. Any other value must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException here.
        if (!TextUtils.isEmpty(getArguments().getString(EXTRA_IS_VC))) {
            isVc = Integer.parseInt(requireArguments().getString(EXTRA_IS_VC));
        } else {
            isVc = 0;
        }

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView1 = view.findViewById(R.id.recycler1);
        // Both lists sit inside the fragment layout, so they are kept out of nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView1.setNestedScrollingEnabled(false);
        tvDoctorName = view.findViewById(R.id.tv_doctor_name);
        tvDoctorLoc = view.findViewById(R.id.tv_doctor_loc);
        tvDoctorDate = view.findViewById(R.id.tv_doctor_date);
        tv_doctor_Department = view.findViewById(R.id.tv_doctor_Department);
        ivDoctorPhoto = view.findViewById(R.id.iv_doctor_pic);
        ivDoctorInfo = view.findViewById(R.id.ivDoctorInfo);

        ivPreviousTimeSlot = view.findViewById(R.id.iv_pre_time_slot);
        // The previous arrow starts hidden. Each render shows it again, then
        // checkAndHidePreviousButton hides it when the shown day is today.
        ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
        ImageView ivNextTimeSlot = view.findViewById(R.id.iv_next_time_slot);

        tvDoctorSlotDate = view.findViewById(R.id.tv_doctor_slot_date);
        tvSpecialMessage = view.findViewById(R.id.tvSpecialMessage);
        btnConfirmBooking = view.findViewById(R.id.btn_confirm_booking);
        btn_moreslots_booking = view.findViewById(R.id.btn_moreslots_booking);
        // Hidden until a render finds ordinary slots and sets isSlotAvailable.
        btn_moreslots_booking.setVisibility(View.GONE);
        tvDoctorName.setOnClickListener(this);
        tvDoctorLoc.setOnClickListener(this);
        ivDoctorPhoto.setOnClickListener(this);
        ivDoctorInfo.setOnClickListener(this);
        ivPreviousTimeSlot.setOnClickListener(this);
        ivNextTimeSlot.setOnClickListener(this);
        btnConfirmBooking.setOnClickListener(this);
        // A separate listener passes the inflated root view, so the dialog in selectionOfMoreslots
        // inflates with that view's context.
        btn_moreslots_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionOfMoreslots(view);
            }
        });


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getDefault());

        // adapterSection builds childList, sectionHeaders and the adapters first. setDoctorData
        // then fills the doctor header views from the same dataModel.
        adapterSection();
        setDoctorData();

        return view;
    }

    /**
     * Opens a dialog that shows the doctor's name, the saved from-date and the current slots in a
     * three-column grid. The grid gets the same adapterRecycler instance as the main list, so both
     * show and change the same Child objects.
     */
    private void selectionOfMoreslots(View v) {


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = v.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_moreslot_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        AppCompatTextView tvDoctorName = dialogView.findViewById(R.id.bottom_text_Dr_name);
        tvDoctorName.setText(dataModel.getDoctorName());
        AppCompatTextView tvDoctorDate = dialogView.findViewById(R.id.bottom_text_Dr_date);
        tvDoctorDate.setText(myPreferences.getFromDateSlash());
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecilRcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // A separate manager is needed because a LayoutManager can be attached to only one
        // RecyclerView.
        GridLayoutManager managernew = new GridLayoutManager(getActivity(), 3);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Save and cancel both only dismiss the dialog. Any slot tapped inside the grid has
        // already been reported through the shared adapter's listener.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Position 0 is the header and takes all three columns. Later positions take one column
        // each, so seven slots lay out as a header row then rows of 3, 3 and 1; when the first
        // child has an empty fromTimeUTC (the walk-in placeholder), every row is full width.
        managernew.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    return 1;
                }
            }
        });

        RecyclerViewMargin decoration1 = new RecyclerViewMargin(1, 1);
        clinicSpecilRcv.addItemDecoration(decoration1);
        clinicSpecilRcv.setLayoutManager(managernew);
        // The new header list wraps the current childList object, so selectTimeSlot still reaches
        // the same Child objects that the shared adapter draws.
        sectionHeaders = new ArrayList<>();
        String doctorName = dataModel.getDoctorName() + "<br/>" + dataModel.getDesignation();
        sectionHeaders.add(new SectionHeader(childList, doctorName, dataModel.getDesignation(), 0));
        clinicSpecilRcv.setAdapter(adapterRecycler);


        alertDialog.show();
    }

    /**
     * Each slot page broadcasts "listUpdated" when a slot is tapped. Every other page receives it
     * and clears its own selection, so only one slot across the pager looks selected.
     */
    private final BroadcastReceiver updateProfileBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as position 0.
            int position = intent.getExtras().getInt("fragmentPos");
            if (position != fragmentPosition) {
                clearSlotSelection();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Moves the shown day back one day. When the new day is earlier than the loaded
            // fromDate, the range is refetched starting at that day; otherwise the day is rendered
            // from the cached model unless selectedDate is later than it.
            case R.id.iv_pre_time_slot:
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.previousDate(selectedDateInEnglish));
                // loadBackDateData returns true only for a day strictly before fromDate. Parse
                // failures return false and fall through to the local branch.
                if (loadBackDateData(selectedDateInEnglish)) {
                    getDataFromCalenderDate();
                } else {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                        Date date1 = simpleDateFormat.parse(selectedDateInEnglish);


                        // When selectedDate is later than the new day, only the arrow is hidden
                        // and no re-render happens.
                        if (selectedDate.getTime() > date1.getTime()) {

                            ivPreviousTimeSlot.setVisibility(View.INVISIBLE);

                        } else {
                            setDataAsPerDate(selectedDateInEnglish);
                        }
                    } catch (ParseException e) {
                        Log.d(tag, "error: " + e);

                    }

                }
                // Runs after both branches, so stepping back onto today always ends with the arrow
                // hidden.
                checkAndHidePreviousButton();
                break;

            // Moves the shown day forward one day and shows the previous arrow again.
            case R.id.iv_next_time_slot:

                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.nextDate(selectedDateInEnglish));

                // checkIsDateAvailable returns true when the day lies outside the loaded
                // fromDate..toDate window. That case needs a server fetch, and an in-window day is
                // rendered from dataModel.
                if (checkIsDateAvailable()) {
                    getDataFromCalenderDate();
                } else {
                    setDataAsPerDate(selectedDateInEnglish);
                }

                break;

            case R.id.tv_doctor_slot_date:
                showDatePicker();
                break;
            // Picks the dialog title from the reschedule flag. The stored title field is reused
            // for each confirmation.
            case R.id.btn_confirm_booking:

                if (isReschedule) {
                    title = getResources().getString(R.string.reschedule);
                } else {
                    title = getResources().getString(R.string.book_appointment);
                }

                // The positive button sends scheduleDtlsId from the last selectTimeSlot.
                // Connectivity is checked when the user answers, not when the dialog opens.
                StaticData.showDialogWithCustomData(getActivity(),
                        title,
                        "",
                        getResources().getString(R.string.yes),
                        getResources().getString(R.string.no),
                        dialog -> {
                            if (Connectivity.isConnected(getContext()))
                                callSaveOrRescheduleAppointmentApi(scheduleDtlsId);
                            else
                                StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
                        });

                break;

            // All three views open the doctor profile page. Nothing happens when the profile URL
            // is null or empty.
            case R.id.ivDoctorInfo:
            case R.id.iv_doctor_pic:
            case R.id.tv_doctor_name:
                intent = new Intent(getActivity(), WebviewActivity.class);
                if (!(TextUtils.isEmpty(dataModel.getProfileUrl()))) {
                    intent.putExtra("DOCTOR_PROFILE_URL", dataModel.getProfileUrl());
                    startActivity(intent);
                }
                break;

            // With both coordinates present, builds a navigation URI of the form
            // latitude,longitude; otherwise it sends a geo query with fixed encoded text. Any
            // exception from startActivity, such as ActivityNotFoundException when no app handles
            // the URI, is logged and ignored.
            case R.id.tv_doctor_loc:
                try {
                    Intent navigation;
                    if (dataModel != null && dataModel.getLocationLatitude() != null && dataModel.getLocationLongitude() != null) {
                        navigation = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + dataModel.getLocationLatitude() + "," + dataModel.getLocationLongitude()));
                    } else {
                        navigation = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:0,0?q=" + Uri.encode("DMFH")));
                    }
                    startActivity(navigation);
                } catch (Exception ex) {
                    Log.d(tag, "error", ex);
                }
                break;
        }
    }

    /**
     * First render, run from onCreateView with an empty date. The empty string only reaches
     * getNextAvailableSlot, where its parse fails for each entry and is logged, so a walk-in
     * placeholder built here gets "" as its next-slot date.
     */
    private void adapterSection() {

        setDataAsPerDate("");

    }

    /**
     * Dialog title for the confirm button, chosen from isReschedule just before the dialog is
     * shown.
     */
    String title;


    /**
     * The host activity, cast to TextClicked inside selectTimeSlot. The host must implement that
     * interface or the cast throws ClassCastException on the first tap.
     */
    TextClicked mCallback;
    /**
     * Confirmation sentence built in selectTimeSlot and passed to the host through both callback
     * interfaces.
     */
    String bookAppointmentString;

    @Override
    public void selectTimeSlot(int section, int pos, String drName, String drDept) {

        getChildpos = pos;

        // Jumps to the tapped index and then animates to it, so the row is in view even after the
        // list was rebuilt.
        recyclerView.scrollToPosition(getChildpos);
        recyclerView.smoothScrollToPosition(getChildpos);


        // This fragment's own receiver also gets the broadcast but ignores it, because the
        // positions are equal.
        Intent intent = new Intent("listUpdated");
        intent.putExtra("fragmentPos", fragmentPosition);
        getActivity().sendBroadcast(intent);

        // Both loops visit every Child in every header. This is what resets flags left on other
        // slots by an earlier tap.
        for (int p = 0; p < sectionHeaders.size(); p++) {
                List<Child> items = sectionHeaders.get(p).getChildItems();
                for (int k = 0; k < items.size(); k++) {
                    if (p == section) {
                        if (k == pos) {
                            items.get(k).setTimeSelected(true);
                            // Stores the date for the booking from toTimeUTC, while
                            // selectedTimeSlot takes only the clock time of fromTimeUTC.
                            scheduleDtlsId = String.valueOf(items.get(k).getScheduleSettingsDtlsId());
                            scheduleDay = String.valueOf(items.get(k).getWeekDay());
                            scheduleDate = String.valueOf(items.get(k).getToTimeUTC());
                            selectedTimeSlot = StaticData.appointmentTimeOnly(items.get(k).getFromTimeUTC());
                            String str = scheduleDate;
                            String str1 = "";
                            // The date part before the first space is split on '-'. With
                            // toDateConversion's "dd-MM-yyyy HH:mm:ss" layout, index 0 is the day,
                            // index 1 the month and index 2 the year.
                            String[] parts = str.split(" ");
                            String part1 = parts[0];
                            String[] tomporDateTime = part1.split("-");

                            // Each branch swaps the numeric month for a translated month name. A
                            // two-digit month matches exactly one branch, for example "03" gives
                            // day, March string, year; a one-digit month matches none, and the
                            // label is left as "".
                            if (tomporDateTime[1].contains("01")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_jan) + " " + tomporDateTime[2];
                            }
                            if (tomporDateTime[1].contains("02")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_feb) + " " + tomporDateTime[2];
                            }
                            if (tomporDateTime[1].contains("03")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_mar) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("04")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_apr) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("05")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_may) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("06")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_jun) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("07")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_jul) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("08")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_aug) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("09")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_sep) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("10")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_oct) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("11")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_nov) + " " + tomporDateTime[2];

                            }
                            if (tomporDateTime[1].contains("12")) {
                                str1 = tomporDateTime[0] + " " + getResources().getString(R.string.app_month_dec) + " " + tomporDateTime[2];

                            }


                            // The label is read back below when the sentence is built, so it must
                            // be set first.
                            tvDoctorSlotDate.setText(str1);
                            mCallback = (TextClicked) getActivity(); // get a reference to the activity which is executing the fragment.

                            // The U+200E left-to-right marks around the date and time keep those
                            // runs in reading order when the surrounding translated text is
                            // right-to-left.
                            bookAppointmentString = getResources().getString(R.string.bookingconfimation) + " " + dataModel.getDoctorName() + " " + getResources().getString(R.string.on) + " " +"\u200E" + tvDoctorSlotDate.getText().toString() + "\u200E"+ ", "+ "\u200E" + selectedTimeSlot + " "+ getResources().getString(R.string.at)+" " + dataModel.getLocationName() + getResources().getString(R.string.question_mark);
                            String actionTitle;

                            if (isReschedule) {
                                actionTitle = getResources().getString(R.string.reschedule);
                            } else {
                                actionTitle = getResources().getString(R.string.book_appointment);
                            }
                            // sendText gets the slot id, the sentence and the action title. The
                            // host uses them to drive its own confirm action.
                            mCallback.sendText(scheduleDtlsId, bookAppointmentString, actionTitle);
                            String drName1 = dataModel.getDoctorName();
                            String drDept1 = dataModel.getDepartmentName();
                            String drDesg = dataModel.getDesignation();
                            String locationCode = dataModel.getLocationCode();
                            String docId = "" + dataModel.getDoctorId();

                            // Sends the model's doctor name and department and also the drName and
                            // drDept supplied by the adapter, together with the slot's weekday,
                            // date, location code and doctor id.
                            activityCommunicator.passDataToActivity(scheduleDtlsId, bookAppointmentString, actionTitle, 0, isReschedule,
                                    drName1, drDept1, scheduleDay, scheduleDate, locationCode, drName, drDept, drDesg, docId);

                            selectedTimeSlot = StaticData.appointmentTimeOnly(items.get(k).getFromTimeUTC());
                            // The fragment's own confirm button stays hidden once a slot is
                            // picked, so confirmation goes through the host activity.
                            btnConfirmBooking.setVisibility(View.GONE);
                        } else {
                            items.get(k).setTimeSelected(false);
                        }
                    } else {
                        items.get(k).setTimeSelected(false);
                    }


            }
        }

        // Redraws the main list so the new selection flags show. Other lists sharing this adapter
        // redraw with it.
        adapterRecycler.notifyDataSetChanged();

    }

    @Override
    public void nextAvailableSlot(String slotDate) {
        setDataAsPerNextslotDate(slotDate);
    }

    /**
     * Renders the date slot whose date text equals slotDate, ignoring case. It also saves that day
     * in preferences and writes a weekday label into DoctorSlotActivity's static date view.
     */
    private void setDataAsPerNextslotDate(String slotDate) {
        childList = new ArrayList<>();
        // Both sorts reorder dataModel's own lists in place, so later index-based reads see dates
        // and times in ascending order.
        sortDateSlot();
        sortTimeSlotData();
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            // The match is on the formatted date text, so slotDate must be in DATE_FORMAT_KEY form
            // to match anything.
            if (slotDate.equalsIgnoreCase(StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY))) {
                // A date counts as having ordinary slots when its list is non-empty and its first
                // entry is not the "WalkingSlot" marker.
                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !(dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot"))) {
                    childList = dataModel.getDateSlots().get(i).getSlots();
                    isSlotAvailable = true;
                    // Reads the date part of the first slot's toTimeUTC, split on '-' into day,
                    // month and year integers.
                    String str = childList.get(0).getToTimeUTC();
                    String[] parts = str.split(" ");
                    String part1 = parts[0];
                    String[] tomporDateTime = part1.split("-");
                    nextday = Integer.parseInt(tomporDateTime[0]);
                    nextmonth = Integer.parseInt(tomporDateTime[1]);
                    nextyear = Integer.parseInt(tomporDateTime[2]);
                    String tomprDate = String.format("%d-%d-%d", nextday, nextmonth, nextyear);
                    try {
                        String inputString1 = tomprDate;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");

                        java.util.Date date1 = format.parse(inputString1);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault()); // the day of the week spelled out completely
                        String today = dateFormat.format(date1);
                        System.out.println(today);
                        String getDate = tomprDate;
                        // Saves the day as "d/M/yyyy" without leading zeros. For example, day 4,
                        // month 7 gives "4/7/" followed by the year.
                        myPreferences.settextDate(getDate.replace("-", "/"));

                        // Rebuilds a Date from day, month and year so the weekday name can be put
                        // in front of the slash date in the activity's label. The weekday uses the
                        // device locale.
                        Date d1 = new SimpleDateFormat("dd-MM-yyyy").parse(nextday + "-" + nextmonth + "-" + nextyear);
                        String saturday = new SimpleDateFormat("EEEE", Locale.getDefault()).format(d1) + " ";
                        DoctorSlotActivity.textSelectedDate.setText(saturday + ", " + getDate.replace("-", "/"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < childList.size(); j++) {

                    }
                } else {
                    // A placeholder is added only while childList is still empty. It has an empty
                    // fromTimeUTC, the "WalkingSlot" marker, the date's slot status and, as
                    // toTimeUTC, the next later date that has slots.
                    if (childList.isEmpty()) {
                        Child child = new Child();
                        child.setFromTimeUTC("");
                        child.setFromTime("WalkingSlot");
                        child.setSlotStatus(dataModel.getDateSlots().get(i).getSlotStatus());
                        child.setToTimeUTC(getNextAvailableSlot(slotDate));
                        childList.add(child);
                    }
                }
            }
        }
        // Two managers are needed because a LayoutManager can belong to only one RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 3);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())

                        return 3;
                    return 1;
                }
            }
        });
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    return 1;
                }
            }
        });

        // Decorations are added only when a list has none, so repeated renders do not stack extra
        // spacing on the same RecyclerView.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 10, false);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(decoration);
        RecyclerViewMargin decoration1 = new RecyclerViewMargin(1, 1);
        recyclerView.setLayoutManager(manager);
        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(decoration1);
        recyclerView1.setLayoutManager(manager1);

        sectionHeaders = new ArrayList<>();

        // The header text is HTML markup: the name in black on one line and the designation in
        // grey below it.
        String doctorName = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font><br/>" +
                "<font color=\"#b2b2b2\">" + dataModel.getDesignation() + "</font>";
        sectionHeaders.add(new SectionHeader(childList, doctorName, dataModel.getDesignation(), 0));
        // Fresh adapters are built around the new sectionHeaders. Only the main list's adapter
        // gets this fragment as listener, so taps are reported from that list alone.
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecyclerNearest(getActivity(), sectionHeaders);

        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);





        // Scrolls to the last tapped index, which may point at a different slot now that the day
        // has changed.
        recyclerView.scrollToPosition(getChildpos);

        btn_moreslots_booking.setVisibility(isSlotAvailable ? View.VISIBLE : View.GONE);
        // The slot-date and doctor-date labels both show slotDate converted through StaticData
        // into the local time zone form.
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(slotDate, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(slotDate, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        btnConfirmBooking.setVisibility(View.GONE);
        // Runs after the new adapter exists, because clearSlotSelection notifies adapterRecycler.
        clearSlotSelection();
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);

        checkAndHidePreviousButton();
    }

    @Override
    public void walkingSlot(final int section, final int pos) {
        showWalkingSlotDialog();
    }

    /**
     * Opens a date picker that starts on today and blocks earlier days. The picked day then
     * follows the same inside- or outside-window decision as the next arrow.
     */
    private void showDatePicker() {
        calendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Month is zero-based in the callback, hence the +1. Picking day 5 with month
                    // index 2 builds "5-3-" followed by the year, and StaticData.dateFormatChange
                    // turns that into selectedDateInEnglish.
                    date = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    selectedDateInEnglish = StaticData.dateFormatChange(date);
                    if (checkIsDateAvailable()) {
                        getDataFromCalenderDate();
                    } else {
                        setDataAsPerDate(selectedDateInEnglish);
                    }
                }, mYear, mMonth, mDay);
        // The minimum date is the current instant, so the picker cannot go back past today.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Builds the JSON body and endpoint for a new booking or a reschedule, posts it, and on
     * success logs analytics, updates the device calendar and opens the confirmation screen. A
     * JSONException while building is logged and the request is still sent with whatever fields
     * were added.
     */
    private void callSaveOrRescheduleAppointmentApi(final String scheduleId) {
        String api_method = "";
        final JSONObject json = new JSONObject();
        try {
            if (myPreferences.getUserloginData() != null) {
                if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    json.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            }
            // Sent on every request: the guest flag and an IsVc of 0.
            json.put("IsGuestUser", StaticData.isCheckGuestUser());
            json.put("IsVc", 0);


            // Reschedule bodies use capitalised keys and carry the old allocation id, the old
            // location code and the old video-call flag. The endpoint depends on the guest flag.
            if (isReschedule) {
                if (StaticData.isCheckGuestUser()) {
                    api_method = "/api/GuestUser/Mob_Reschedule_AppointmentGuest";
                } else {
                    api_method = "/api/eAppointment/Mob_Reschedule_Appointment";

                }
                json.put("ScheduleSettingsDtlsId", scheduleId);
                json.put("LocationCode", dataModel.getLocationCode());
                json.put("IsReschedule", 1);
                json.put("ReApptAllocationId", ReApptAllocationId);
                json.put("OldLocationCode", oldLocationCode);
                // VCInfoId is added only when it is non-null, non-empty and not "0". OldApptIsVc
                // is sent either way.
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    json.put("VCInfoId", VCInfoId);
                    json.put("OldApptIsVc", isVc);
                } else {
                    json.put("OldApptIsVc", isVc);
                }
            } else {
                // New bookings use lower camel-case keys and send only the schedule id and
                // location code, to the guest or member save endpoint.
                if (StaticData.isCheckGuestUser()) {
                    api_method = "/api/GuestUser/Mob_SaveAppointmentGuest";
                } else {
                    api_method = "/api/eAppointment/Mob_SaveAppointment";
                }
                json.put("scheduleSettingsDtlsId", scheduleId);
                json.put("locationCode", dataModel.getLocationCode());
            }

        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }

        VolleyClient volleyClient = new VolleyClient(getContext());

        // The progress dialog opens before the post and is closed in the success path, even for a
        // null response, and in the error path.
        StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(getContext(),
                api_method,
                json,
                response -> {

                    // A null response skips all handling and only closes the progress dialog.
                    if (null != response) {
                        try {
                            // A null "data" means the server refused the request. Its errorMessage
                            // is shown, with the "@@DateTime@@" token replaced when
                            // apptAllocationDate is present and not empty or the literal "null".
                            if (response.isNull("data")) {
                                String errorMessage = response.getString("errorMessage");

                                // The allocation date is converted from "dd-MM-yyyy HH:mm:ss" to
                                // "dd MMM yyyy hh:mm a" before it goes into the message.
                                if (response.has("apptAllocationDate")) {
                                    String apptAllocationDate = response.getString("apptAllocationDate");
                                    if (apptAllocationDate != null && !TextUtils.isEmpty(apptAllocationDate) && !apptAllocationDate.equalsIgnoreCase("null")) {
                                        errorMessage = errorMessage.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(apptAllocationDate, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                                    }
                                }
                                StaticData.showToast(getContext(), errorMessage);

                            } else {
                                // On success the "data" object is parsed into the appointment
                                // model. A null model ends handling silently apart from closing
                                // the progress dialog.
                                JSONObject jsonObject = response.getJSONObject("data");
                                ViewAllAppointmentModel appointmentModel = ResponseParser.getInstance().getAllAppointmentList(jsonObject);
                                if (appointmentModel != null) {
                                    // The analytics event name depends on the reschedule flag, and
                                    // an empty parameter Bundle is sent.
                                    if (mFirebaseAnalytics != null) {
                                        if (isReschedule) {
                                            Bundle bundle = new Bundle();
                                            mFirebaseAnalytics.logEvent("reschedule_appointment", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            mFirebaseAnalytics.logEvent("book_appointment", bundle);
                                        }

                                    }

                                    // The calendar is touched only when both read and write
                                    // calendar permissions are already granted. No permission
                                    // request is made here.
                                    String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                                    if (getActivity() != null && EasyPermissions.hasPermissions(getActivity(), perms)) {
                                        if (myPreferences == null)
                                            myPreferences = new MyPreferences(getActivity());

                                        // For a reschedule, the old event id is looked up under
                                        // ReApptAllocationId, that preference entry is removed,
                                        // and the event is deleted from the device calendar before
                                        // the new event is added.
                                        HashMap<String, String> calEvent = myPreferences.getAllCalEvent();
                                        String eventId;
                                        if (isReschedule) {
                                            myPreferences.removeCalEvent(ReApptAllocationId);
                                            String removeCalenderEvent = calEvent.get(ReApptAllocationId);
                                            StaticData.removeCalenderEvent(getActivity(), removeCalenderEvent);
                                        }
                                        // Adds an event at the new allocation time for the
                                        // appointment's duration, with a title built from a
                                        // translated prefix and the doctor's name. The returned id
                                        // is saved against the new allocation id so a later
                                        // reschedule can find it.
                                        eventId = StaticData.addEventInCalender(getActivity(), appointmentModel.getAllocationDateUTC(), appointmentModel.getDuration(), getActivity().getResources().getString(R.string.appointment_with) + " " + appointmentModel.getDoctorName());
                                        myPreferences.setCalEvent(eventId, appointmentModel.getApptAllocationId() + "");

                                    }

                                    // Opens the confirmation screen with the parsed appointment.
                                    // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                                    // instance of that screen.
                                    intent = new Intent(getActivity(), ConfirmAppointmentActivity.class);
                                    intent.putExtra("IS_FOR_CONFIRMATION", true);
                                    intent.putExtra("appointmentDetails", appointmentModel);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(tag, "JSONException", e);
                        }
                    }
                    // Closes the progress dialog after handling or after a JSON parse error.
                    StaticData.isProgressCancel();
                },
                error -> {
                    // Network errors close the progress dialog and are reported through
                    // StaticData's Volley error handler.
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(getContext(), error);
                }
        );
    }

    /**
     * Fills the doctor header from dataModel and loads the profile photo through StaticData. A
     * null model leaves the header empty.
     */
    private void setDoctorData() {
        if (dataModel != null) {
            tvDoctorName.setText(dataModel.getDoctorName());

            tv_doctor_Department.setText(dataModel.getDepartmentName());

            tvDoctorLoc.setText(dataModel.getLocationAddress());
            StaticData.setImageFromServer(getContext(), dataModel.getProfilePhotoUrl(), Color.BLACK, ivDoctorPhoto);

            // The special-message line is shown only when the message has text, prefixed by the
            // translated note label.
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
     * Only ever hides the previous arrow, never shows it. The arrow is hidden when
     * selectedDateInEnglish is today; an empty date or a parse failure leaves the arrow unchanged.
     */
    private void checkAndHidePreviousButton() {
        if (!TextUtils.isEmpty(selectedDateInEnglish) && selectedDateInEnglish.length() != 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                Date selectedApptDate = simpleDateFormat.parse(selectedDateInEnglish);


                // Comparing day, month and year fields separately ignores the time of day, so any
                // selected day equal to today's calendar date matches.
                Calendar currentDateCalendar = Calendar.getInstance();
                Calendar selectedDateCalendar = Calendar.getInstance();
                selectedDateCalendar.setTime(selectedApptDate);

                // checking current date and selected appointment date
                if (selectedDateCalendar.get(Calendar.DAY_OF_MONTH) ==
                        currentDateCalendar.get(Calendar.DAY_OF_MONTH) &&
                        selectedDateCalendar.get(Calendar.MONTH) ==
                                currentDateCalendar.get(Calendar.MONTH) &&
                        selectedDateCalendar.get(Calendar.YEAR) ==
                                currentDateCalendar.get(Calendar.YEAR)) {


                    ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException e) {
                Log.d(tag, "error: " + e);
            }
        }
    }

    /**
     * Single point where the shown day changes before an arrow re-render.
     */
    private void setDateValue(String date) {
        selectedDateInEnglish = date;
    }

    /**
     * Re-renders from the cached dataModel without matching a day. Every date slot with ordinary
     * slots replaces childList, so the list ends up holding the last such date in sorted order;
     * only when none has ordinary slots does the walk-in placeholder built for the first empty
     * date remain. The date argument is used only to look up that placeholder's next-slot date.
     */
    private void setDataAsPerDate(String date) {
        childList = new ArrayList<>();
        sortDateSlot();
        sortTimeSlotData();
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            // Reads entry 0 on every pass, so after sorting it always holds the earliest date
            // slot's date text.
            apptDate_str = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(0).getSlotDateUTC(), DATE_FORMAT_KEY);


            // Same ordinary-slot test as in setDataAsPerNextslotDate: a non-empty list whose first
            // entry is not the "WalkingSlot" marker.
            if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !(dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot"))) {
                childList = dataModel.getDateSlots().get(i).getSlots();
                isSlotAvailable = true;

                for (int j = 0; j < childList.size(); j++) {

                }
            } else {
                // The placeholder is built only once, because childList is non-empty after the
                // first one is added.
                if (childList.isEmpty()) {
                    Child child = new Child();
                    child.setFromTimeUTC("");
                    child.setFromTime("WalkingSlot");
                    child.setSlotStatus(dataModel.getDateSlots().get(i).getSlotStatus());
                    child.setToTimeUTC(getNextAvailableSlot(date));
                    childList.add(child);
                }
            }
        }
        // One manager per RecyclerView, each with the header and placeholder full-width rule used
        // elsewhere in this class.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 3);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    return 1;
                }
            }
        });
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    return 1;
                }
            }
        });
        // One RecyclerViewMargin instance serves both lists, and each list gets it only when it
        // has no decoration yet.
        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(manager);
        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(decoration);
        recyclerView1.setLayoutManager(manager1);

        recyclerView.scrollToPosition(getChildpos);
        sectionHeaders = new ArrayList<>();

        // Plain-text header here, the doctor name over the department, unlike the HTML header
        // built in setDataAsPerNextslotDate.
        String doctorName = dataModel.getDoctorName() + "<br/>" + dataModel.getDepartmentName();

        for (int j = 0; j < childList.size(); j++) {
            String str = childList.get(j).getFromTimeUTC();
        }
        // The header's third value joins the earliest date text with the doctor id.
        sectionHeaders.add(new SectionHeader(childList, doctorName, apptDate_str + dataModel.getDoctorId(), 0));
        // Adapters are recreated on every render, so anything holding an older adapterRecycler
        // (such as an open more-slots dialog) keeps the old one.
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecyclerNearest(getActivity(), sectionHeaders);
        adapterRecycler2 = new AdapterSectionRecycler2(getActivity(), sectionHeaders);

        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);


        // Once isSlotAvailable is true, the more-slots button stays visible on later renders.
        btn_moreslots_booking.setVisibility(isSlotAvailable ? View.VISIBLE : View.GONE);

        btnConfirmBooking.setVisibility(View.GONE);
        clearSlotSelection();
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);

        checkAndHidePreviousButton();
    }


    /**
     * Sorts each date slot's own slot list in place, ascending by fromTimeUTC parsed as
     * "dd-MM-yyyy HH:mm:ss". An unparseable time throws IllegalArgumentException out of the sort
     * and out of the calling render.
     */
    private void sortTimeSlotData() {
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            // Lists with fewer than two entries are never compared, so a single slot with any
            // fromTimeUTC text passes.
            Collections.sort(dataModel.getDateSlots().get(i).getSlots(), (child1, child2) -> {
                try {
                    return toDateConversion(child1.getFromTimeUTC()).compareTo(toDateConversion(child2.getFromTimeUTC()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            });
        }
    }

    /**
     * Sorts the date slots in place, ascending by slotDateUTC in the same format and with the same
     * exception rule as the time sort.
     */
    private void sortDateSlot() {
        Collections.sort(dataModel.getDateSlots(), (dateSlot, t1) -> {
            try {
                return toDateConversion(dateSlot.getSlotDateUTC()).compareTo(
                        toDateConversion(t1.getSlotDateUTC()));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /**
     * Returns the date text of the first date slot, in sorted order, that is strictly later than
     * date and has a non-empty slot list, or "" when none qualifies. For example, with date slots
     * on days 3, 5 and 8, day 5's list empty and date on day 3, day 5 fails the size test and day
     * 8 is returned.
     */
    private String getNextAvailableSlot(String date) {
        SimpleDateFormat simpleDateFormat;
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String slotDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            try {
                simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                Date date1 = simpleDateFormat.parse(slotDate);
                Date inputDate = simpleDateFormat.parse(date);
                // The size test counts walk-in marker entries as slots, so a later date holding
                // only a walk-in entry can still be returned.
                if ((inputDate.getTime() < date1.getTime()) && (dataModel.getDateSlots().get(i).getSlots().size() > 0) && TextUtils.isEmpty(currentDate)) {
                    return StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
                }
            } catch (Exception e) {
                // A date that fails to parse is logged and skipped, and the loop goes on to later
                // entries.
                Log.d(tag, "error " + e);
            }
        }
        // Returned as the placeholder's toTimeUTC when no later date has slots.
        return "";
    }

    /**
     * Shared by both sorts. A new SimpleDateFormat is made per call because that class is not
     * thread-safe.
     */
    private Date toDateConversion(String dateFromAPI) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        return dateFormat.parse(dateFromAPI);
    }

    /**
     * Drops the selected flag from every Child in the current childList and redraws the main list.
     * It runs after each render and from the broadcast receiver.
     */
    private void clearSlotSelection() {
        for (Child child : childList) {
            child.setTimeSelected(false);
        }

        // Redraws whichever adapter is current, which after a render wraps the same childList.
        adapterRecycler.notifyDataSetChanged();
    }

    /**
     * Requests a fresh slot range for the doctor and location, starting at selectedDateInEnglish.
     * It replaces dataModel with the first returned model and re-renders that day, keeping the old
     * model when the list comes back empty.
     */
    private void getDataFromCalenderDate() {
        Map<String, String> map = new HashMap<>();
        map.put("locationCode", dataModel.getLocationCode());
        if (myPreferences.getUserloginData() != null) {
            if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                map.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
        }
        // Department, doctor, guest and contract-patient flags always go out. Gender and age are
        // sent only when both are present.
        map.put("departmentId", String.valueOf(dataModel.getDepartmentId()));
        map.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        map.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
        map.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
        if(myPreferences!=null&&myPreferences.getUserloginData()!=null&&myPreferences.getUserloginData().getAge()!=null&&myPreferences.getUserloginData().getGender()!=null){
            map.put("Gender",myPreferences.getUserloginData().getGender());
            map.put("Age",myPreferences.getUserloginData().getAge());
        }
        // The range asked for starts at the chosen date and runs 90 days on. Merging map here
        // makes it the loaded fromDate..toDate that checkIsDateAvailable and loadBackDateData
        // compare against.
        fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
        toDateDoctorSlot = StaticData.addDays(Calendar.getInstance(), fromDateDoctorSlot, 90);
        map.put(FROMDATEKEY, fromDateDoctorSlot);
        map.put("toDate", toDateDoctorSlot);
        searchDoctorFilter.putAll(map);
        // Guests use the guest slot endpoint, and everyone else uses the nearest-slots endpoint.
        String api_Url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_GetSlotDetailsGuest" : "/api/Slot/Mob_GetNearestSlots";
        // Without a connection, only a toast is shown and no request is made.
        if (Connectivity.isConnected(getContext())) {

            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            volleyClient.sendPostRequestWithMap(getContext(),
                    api_Url,
                    map,
                    response -> {
                        // An empty response skips the re-render and only closes the progress
                        // dialog.
                        if (!TextUtils.isEmpty(response)) {

                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            List<BookAppointmentDoctorSlotModel> list = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);
                            // An empty result keeps the previous dataModel, so the render below
                            // falls back to the older slots.
                            if (!list.isEmpty()) {
                                dataModel = new BookAppointmentDoctorSlotModel();
                                dataModel = list.get(0);
                            }

                            // Re-renders even when the model was kept, which refreshes the labels
                            // and clears any selection.
                            setDataAsPerDate(selectedDateInEnglish);
                        }
                        StaticData.isProgressCancel();

                    },
                    error -> {
                        // A failed request only closes the progress dialog; the view keeps its
                        // current day.
                        StaticData.isProgressCancel();
                    }
            );
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Returns true when selectedDateInEnglish lies outside the loaded window, meaning a fetch is
     * needed. Both bounds count as inside: with a window from day 1 to day 91, day 91 returns
     * false and day 92 returns true.
     */
    private boolean checkIsDateAvailable() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date date1 = simpleDateFormat.parse(selectedDateInEnglish);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Both bounds come from searchDoctorFilter as "yyyy-MM-dd", so they are the ones
            // written by the last getDataFromCalenderDate.
            Date startDate = formatter.parse(searchDoctorFilter.get(FROMDATEKEY));
            Date endDate = formatter.parse(searchDoctorFilter.get("toDate"));
            return (date1.getTime() > endDate.getTime()) || (date1.getTime() < startDate.getTime());
        } catch (ParseException ex) {
            Log.e(tag, "ParseException", ex);
            // A parse failure counts as inside the window, so the caller renders locally instead
            // of fetching.
            return false;
        }
    }

    /**
     * Returns true only when the given day is strictly before the loaded fromDate. Being later
     * than toDate does not count here, and a parse failure returns false.
     */
    private boolean loadBackDateData(String selectedDateInEnglish) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date date1 = simpleDateFormat.parse(selectedDateInEnglish);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date startDate = formatter.parse(searchDoctorFilter.get(FROMDATEKEY));
            // An equal day is not earlier, so stepping back onto fromDate itself renders from the
            // cached model.
            if (date1.getTime() < startDate.getTime()) {
                String date = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
                return true;
            }
        } catch (ParseException ex) {
            Log.e(tag, "ParseException", ex);
            return false;
        }
        return false;
    }

    /**
     * Entry point from walkingSlot. The dialog appears only after getWalkInSlotScheduleDetails
     * gets data back.
     */
    private void showWalkingSlotDialog() {
        getWalkInSlotScheduleDetails();
    }

    /**
     * Fetches the walk-in schedule for this doctor and location, then shows it in a
     * WalkingSlotDialogFragment on the child fragment manager. An empty array shows a no-walk-in
     * toast instead.
     */
    private void getWalkInSlotScheduleDetails() {
        Map<String, String> map = new HashMap<>();
        map.put("locationCode", dataModel.getLocationCode());
        map.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        // Without a connection, only a toast is shown and no request is made.
        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            String api_url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_WalkInScheduleDetailsGuest" : "/api/Slot/Mob_WalkInScheduleDetails";
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithMap(getContext(),
                    api_url,
                    map,
                    response -> {
                        // An empty response is ignored apart from closing the progress dialog.
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            String data = "";
                            try {
                                // Only the first array element is converted back to JSON text and
                                // parsed into the walk-in model.
                                if (jsonArray.length() > 0) {
                                    data = jsonArray.getJSONObject(0).toString();
                                }

                                if (jsonArray.length() > 0) {
                                    try {

                                        WalkInSlotScheduleDetailsModel walkInSlotScheduleDetails = ResponseParser.getInstance().getWalkInSlotScheduleDetails(data);
                                        // Any exception while parsing or showing the dialog is
                                        // logged and no dialog appears.
                                        WalkingSlotDialogFragment dialog = new WalkingSlotDialogFragment(getActivity(), walkInSlotScheduleDetails);
                                        dialog.show(getChildFragmentManager(), WalkInSlotScheduleDetailsModel.class.getSimpleName());

                                    } catch (Exception ex) {
                                        Log.d(tag, "error", ex);
                                    }
                                } else {
                                    // An array with no elements means there is no walk-in
                                    // schedule, and the user is told so.
                                    StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.no_walking_slot_available));
                                }
                            } catch (Exception ex) {
                                Log.e(tag, "JSONException", ex);
                            }
                        }
                        StaticData.isProgressCancel();
                    },
                    error -> {
                        StaticData.isProgressCancel();
                        // Network errors close the progress dialog and show a generic failure
                        // toast.
                        StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.something_went_wrong));
                    }
            );
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Callback type of the someEventListener field, carrying a single string.
     */
    public interface onSomeEventListener {
        public void someEvent(String s);
    }

    /**
     * Must be implemented by the host activity. selectTimeSlot calls sendText with the slot id,
     * the confirmation sentence and the action title.
     */
    public interface TextClicked {
        void sendText(String scheduleId, String msg, String actionTitle);

    }

}
