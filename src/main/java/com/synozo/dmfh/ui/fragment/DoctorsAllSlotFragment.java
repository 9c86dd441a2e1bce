/*
 * Shows one doctor's bookable time slots for a single day, lets the user step between days or pick
 * a date, and books or reschedules the chosen slot. onCreateView unpacks the doctor model and the
 * search filter from the arguments, then setDataAsPerDate picks the matching day from the cached
 * model and rebuilds both slot grids around one SectionHeader. Day changes either re-render from
 * the cached model or, when the day lies outside the range recorded in searchDoctorFilter, fetch a
 * new range and render again. Tapping a slot marks it, broadcasts "listUpdated" so fragments at
 * other positions clear theirs, and hands the booking details to the host activity. Confirming
 * posts to a save or reschedule endpoint and, on success, may add a device calendar event before
 * opening the confirmation screen. Most methods read and replace the shared fields childList,
 * sectionHeaders, adapterRecycler, selectedDateInEnglish and the from/to request dates, so the
 * order of calls matters.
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
import com.synozo.dmfh.utils.GridSpacingItemDecoration;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.RecyclerViewMargin;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ramotion.foldingcell.FoldingCell;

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
 * The host activity must implement ActivityCommunicator (cast in onAttach) and TextClicked (cast
 * in selectTimeSlot), or those casts throw ClassCastException.
 */
public class DoctorsAllSlotFragment extends Fragment implements View.OnClickListener, AdapterSectionRecycler.ViewClickListener {
    /**
     * Log tag used by every error and debug log in this class.
     */
    private final String tag = DoctorsAllSlotFragment.class.getName();
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_ISRESCHEDULE = "isReschedule";
    private static final String EXTRA_APPTREALLOCATIONID = "apptReallocationId";
    private static final String EXTRA_VC_INFO_ID = "VCInfoId";
    private static final String EXTRA_OLD_LOCATION_CODE = "oldLocationCode";
    private static final String EXTRA_IS_VC = "ISVC";
    private static final String DATE_FORMAT_KEY = "dd MMMM yyyy";
    private static final String FROMDATEKEY = "fromDate";
    /**
     * Fallback for isVc when the ISVC argument is null or empty.
     */
    private final int isVCSelected = 0;
    /**
     * Parsed from the ISVC string argument; sent as OldApptIsVc in every reschedule request.
     */
    private int isVc;
    private Button btnConfirmBooking, btn_moreslots_booking;
    private ImageView ivDoctorPhoto, ivDoctorInfo, ivPreviousTimeSlot;
    private TextView tvDoctorName, tvDoctorLoc, tvDoctorDate, tv_doctor_Department, tvDoctorSlotDate, tvSpecialMessage;
    private RecyclerView recyclerView, recyclerView1;
    private AdapterSectionRecycler adapterRecycler;
    private AdapterSectionRecycler1 adapterRecycler1;
    private MyPreferences myPreferences;
    private FoldingCell fcAppointment;
    private BookAppointmentDoctorSlotModel dataModel;
    /**
     * Replaced in onCreateView by the argument map. Its fromDate and toDate entries, in yyyy-MM-dd
     * form, mark the day range the current dataModel covers, and getDataFromCalenderDate widens or
     * moves that range after a fetch.
     */
    private Map<String, String> searchDoctorFilter = new HashMap<>();
    public Context context;
    private Intent intent;
    /**
     * Both hold days in the "dd MMMM yyyy" form. currentDate is the first day shown, and
     * selectedDateInEnglish is the day now on screen, which the arrows step from and the fetches
     * re-render.
     */
    private String currentDate = "", selectedDateInEnglish = "";
    private Calendar calendar;
    /**
     * Set to true only when the rendered day has real slots, meaning a non-empty list whose first
     * entry is not "WalkingSlot". It controls the more-slots button.
     */
    private boolean isSlotAvailable = false;
    /**
     * Rebuilt by each render as a one-element list; selectTimeSlot walks it to set the selection
     * flags.
     */
    private List<SectionHeader> sectionHeaders;
    /**
     * Slots of the day on screen. For a day with real slots this is the model's own list, so
     * selection flags set through it are stored in dataModel itself.
     */
    private List<Child> childList = new ArrayList<>();
    /**
     * The from/to dates are the request range in yyyy-MM-dd form for the next slot fetch. The
     * schedule fields and selectedTimeSlot hold the last slot tapped, and scheduleDtlsId stays ""
     * until a slot is chosen.
     */
    private String fromDateDoctorSlot, toDateDoctorSlot, scheduleDtlsId = "", scheduleDay = "", scheduleDate = "", selectedTimeSlot = "";
    String bookAppointmentString;
    /**
     * The initial fromDate parsed once in onCreateView. The previous arrow hides itself when the
     * new day would fall before it.
     */
    private Date selectedDate;
    private boolean isReschedule = false;
    /**
     * Reschedule inputs from the arguments; they are only sent when isReschedule is true.
     */
    private String ReApptAllocationId = "", VCInfoId = "", oldLocationCode = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    private String date;
    /**
     * Day, month and year taken from the first slot's ToTimeUTC during each render.
     */
    private int nextday, nextmonth, nextyear;
    DoctorSlotActivity doctorSlotActivity;
    TextClicked mCallback;
    String title;
    ChooseAppointmentDate chooseAppointmentDate;
    onSomeEventListener someEventListener;
    /**
     * Every instance registers this receiver. selectTimeSlot broadcasts its own position, so the
     * sender ignores its own message while fragments at any other position clear their selection,
     * leaving at most one selected slot across the pager.
     */
    private final BroadcastReceiver updateProfileBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras must carry "fragmentPos"; getExtras() on an intent with no extras returns
            // null.
            int pos = intent.getExtras().getInt("fragmentPos");
            if (pos != fragmentPosition) {
                clearSlotSelection();
            }
        }
    };

    /**
     * Callback for activity communication
     */
    private ActivityCommunicator activityCommunicator;
    /**
     * Index of the last tapped slot; each render scrolls the main grid back to it.
     */
    private int getChildpos = 0;
    /**
     * This fragment's position, read from "EXTRA_FRAGMENT_POS" and used to tell its own broadcasts
     * apart from others.
     */
    private int fragmentPosition;

    /**
     * Packs all inputs into the argument Bundle so they survive recreation. The filter map must be
     * Serializable (a HashMap is), or the cast throws ClassCastException. isVC travels as a string
     * and is parsed with Integer.parseInt in onCreateView, so it must be numeric or empty.
     */
    public static final DoctorsAllSlotFragment newInstance(BookAppointmentDoctorSlotModel dataModel, Map<String, String> searchDoctorFilterData, boolean isReschedule,
                                                           String reApptAllocationId, String vcInfoId, String oldLocationCode, String isVC, int fragmentPosition) {
        DoctorsAllSlotFragment mFragment = new DoctorsAllSlotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MESSAGE, dataModel);
        bundle.putSerializable(EXTRA_PARAM, (Serializable) searchDoctorFilterData);
        bundle.putBoolean(EXTRA_ISRESCHEDULE, isReschedule);
        bundle.putString(EXTRA_APPTREALLOCATIONID, reApptAllocationId);
        bundle.putString(EXTRA_VC_INFO_ID, vcInfoId);
        bundle.putString(EXTRA_OLD_LOCATION_CODE, oldLocationCode);
        bundle.putString(EXTRA_IS_VC, isVC);
        // This literal key must match the one read in onCreateView.
        bundle.putInt("EXTRA_FRAGMENT_POS",fragmentPosition);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    //region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on the activity here and unregistered in onDestroy; the two
        // calls must stay paired so each instance registers exactly once.
        super.onCreate(savedInstanceState);
        myPreferences = new MyPreferences(getContext());
        calendar = Calendar.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The theme is applied to the host activity before any view of this fragment is inflated.
        getActivity().setTheme(R.style.AppTheme);
        getActivity().registerReceiver(updateProfileBroadcast, new IntentFilter("listUpdated"));

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy while getActivity() still returns
        // the host.
        getActivity().unregisterReceiver(updateProfileBroadcast);
        super.onDestroy();
    }

    public interface onSomeEventListener {
        void someEvent(String data);
    }

    /**
     * Called from selectTimeSlot with the schedule detail id, the confirmation sentence and the
     * dialog title, in that order.
     */
    public interface TextClicked {
        void sendText(String btn_select_confirmationatteString, String s, String s1);
    }

    @Override
    public void onAttach(Activity activity) {
        // The Activity overload of onAttach is used, and the cast below requires the host to
        // implement ActivityCommunicator.
        super.onAttach(activity);
        context = getActivity();
        activityCommunicator = (ActivityCommunicator) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are unpacked before any view work because every click handler and render reads
        // dataModel and searchDoctorFilter.
        dataModel = (BookAppointmentDoctorSlotModel) requireArguments().getSerializable(EXTRA_MESSAGE);
        searchDoctorFilter = (Map<String, String>) requireArguments().getSerializable(EXTRA_PARAM);
        isReschedule = getArguments().getBoolean(EXTRA_ISRESCHEDULE, false);
        oldLocationCode = getArguments().getString(EXTRA_OLD_LOCATION_CODE);
        ReApptAllocationId = requireArguments().getString(EXTRA_APPTREALLOCATIONID);
        VCInfoId = requireArguments().getString(EXTRA_VC_INFO_ID);
        fragmentPosition = getArguments().getInt("EXTRA_FRAGMENT_POS");

        View view = inflater.inflate(R.layout.doctor_appointment_time_slot, container,
                false);

        // An empty or absent ISVC falls back to 0, while a non-numeric value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty (getArguments().getString(EXTRA_IS_VC)))
            isVc = Integer.parseInt(requireArguments().getString(EXTRA_IS_VC));
        else isVc = isVCSelected;
        fcAppointment = view.findViewById(R.id.fcAppointment);
        fcAppointment.setClipToPadding(false);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView1 = view.findViewById(R.id.recycler1);
        recyclerView1.setClickable(false);
        recyclerView1.setNestedScrollingEnabled(false);
        tvDoctorName = view.findViewById(R.id.tv_doctor_name);
        tvDoctorLoc = view.findViewById(R.id.tv_doctor_loc);
        tvDoctorDate = view.findViewById(R.id.tv_doctor_date);
        tv_doctor_Department = view.findViewById(R.id.tv_doctor_Department);

        ivDoctorPhoto = view.findViewById(R.id.iv_doctor_pic);
        ivDoctorInfo = view.findViewById(R.id.ivDoctorInfo);
        ivPreviousTimeSlot = view.findViewById(R.id.iv_pre_time_slot);
        // The arrow starts hidden because the first day shown is the start of the loaded range;
        // later renders show it again and then hide it only on today.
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
        //selectionOfMoreslots
        btn_moreslots_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionOfMoreslots(view);
            }
        });
        // The filter's fromDate comes in yyyy-MM-dd form and is turned into the "dd MMMM yyyy"
        // form that every later date comparison in this class parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());

        String date = null;
        try {
            selectedDate = sdf.parse(searchDoctorFilter.get( FROMDATEKEY));
            sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            date = sdf.format(selectedDate);
        } catch (ParseException e) {
            Log.e(tag,  e+"");
        }


        // The order matters: setDateValue fills selectedDateInEnglish, adapterSection renders the
        // grids, and setDoctorData's previous-arrow check needs both the date and the views.
        currentDate = date;
        setDateValue(date);
        adapterSection();
        setDoctorData();


        return view;
    }


    /**
     * Opens a dialog with a three-column grid of the same slots. It reuses the existing
     * adapterRecycler, so taps in the dialog reach this fragment's selectTimeSlot. Both buttons
     * only dismiss the dialog.
     */
    private void selectionOfMoreslots(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_moreslot_selection_view, viewGroup, false);
        builder.setView(dialogView);


        final AlertDialog alertDialog = builder.create();

        //init the alert dialog view

        AppCompatTextView bottom_text_Dr_name = dialogView.findViewById(R.id.bottom_text_Dr_name);
        AppCompatTextView bottom_text_Dr_date = dialogView.findViewById(R.id.bottom_text_Dr_date);
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // Three columns. The span lookup below gives the header at position 0 the full width and
        // gives slots width 1, so seven slots fill rows of three, three and one. When the first
        // child's FromTimeUTC is empty (the walk-in placeholder), every row takes the full width.
        // The lookup reads childList.get(0), so childList must be non-empty whenever the grid has
        // a position after the header.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        bottom_text_Dr_name.setText(dataModel.getDoctorName());
        // The date text comes from MyPreferences, not from selectedDateInEnglish.
        bottom_text_Dr_date.setText(myPreferences.getFromDateSlash());

        //  to loop in 3
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    //For header view
                    return 3;
                } else {
                    //For rest of items
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    else if (isSlotAvailable)
                        return 1;
                    else
                        return 1;
                }
            }
        });

        clinicSpecil_rcv.addItemDecoration(new RecyclerViewMargin(1, 1));
        clinicSpecil_rcv.setLayoutManager(layoutManager);

        sectionHeaders = new ArrayList<>();
        // The header text is an HTML snippet of the doctor name over the department name that the
        // adapter renders.
        final String s = ("<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" + "<br/><font color=\"#b2b2b2\">" + dataModel.getDepartmentName() + "</font>");
        sectionHeaders.add(new SectionHeader(childList, s, dataModel.getDoctorId() + "", 0));
        clinicSpecil_rcv.setAdapter(adapterRecycler);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The name view has a listener but does nothing.
        switch (v.getId()) {
            case R.id.tv_doctor_name:
                break;
            case R.id.tv_doctor_loc:
                try {
                    Intent intent;
                    //Launch external map app to show the clinic address using latitude and longitude info
                    if (dataModel != null && dataModel.getLocationLatitude() != null && dataModel.getLocationLongitude() != null) {
                        // With both coordinates present a navigation intent is built for
                        // "lat,long". Otherwise a geo query for a fixed place name is used. If no
                        // app can handle either intent, the ActivityNotFoundException is caught
                        // and logged.
                        intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + dataModel.getLocationLatitude() + "," + dataModel.getLocationLongitude()));
                    } else {
                        intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:0,0?q=" + Uri.encode("Example Hospital")));
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(tag, "error", ex);
                }
                break;
            case R.id.tv_doctor_slot_date:
                //Show date picker for choosing the date
                showDatePicker();
                break;
            case R.id.iv_doctor_pic:
                // The shared intent field is reused here. The profile page opens only when the
                // model has a non-empty profile URL.
                intent = new Intent(getActivity(), WebviewActivity.class);
                if (!TextUtils.isEmpty(dataModel.getProfileUrl())) {
                    intent.putExtra("DOCTOR_PROFILE_URL", dataModel.getProfileUrl());
                    startActivity(intent);
                }
                break;
            case R.id.iv_pre_time_slot:
                // The display day moves back one day first. If that day is before the loaded
                // fromDate, loadBackDateData sets a new request range and a fetch follows.
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.previousDate(selectedDateInEnglish));
                if (loadBackDateData(selectedDateInEnglish)) {
                    //Data needs to reload from server
                    getDataFromCalenderDate();
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                        Date selectedPreviousDate = sdf.parse(selectedDateInEnglish);

                        // Inside the loaded range, a day earlier than the initial day hides the
                        // arrow and leaves the grids as they were. Any other day re-renders from
                        // the cached model.
                        if(selectedDate.getTime() > selectedPreviousDate.getTime())
                        {
                            //No action required
                            ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                        }
                        else
                            setDataAsPerDate(selectedDateInEnglish);
                    } catch (ParseException e) {
                        Log.d(tag, "error: " + e);
                    }

                }
                // Also hides the arrow when the new day is today, since earlier days cannot be
                // booked.
                checkAndHidePreviousButton();
                break;
            case R.id.iv_next_time_slot:
                // The next arrow always shows the previous arrow again, then moves the display day
                // forward by one.
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.nextDate(selectedDateInEnglish));
                if (checkIsDateAvailable()) {
                    //Data needs to reload from server
                    fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
                    // A day past the loaded range starts a new window from that day to 90 days
                    // later, which checkIsDateAvailable reads back through searchDoctorFilter
                    // after the fetch.
                    toDateDoctorSlot = StaticData.addDays(calendar, fromDateDoctorSlot, 90);
                    getDataFromCalenderDate();
                } else {
                    setDataAsPerDate(selectedDateInEnglish);
                }
                break;
            case R.id.btn_confirm_booking:
                    String message = getResources().getString(R.string.bookingconfimation) + " " + dataModel.getDoctorName()
                            + " " + getResources().getString(R.string.on) + " \u200E" + tvDoctorSlotDate.getText().toString()
                            + "\u200E, \u200E" + selectedTimeSlot + " " + getResources().getString(R.string.at) + " " + dataModel.getLocationName()
                            + getResources().getString(R.string.question_mark);

                    if (isReschedule) {
                     title = getResources().getString(R.string.reschedule);
                    } else {
                     title = getResources().getString(R.string.book_appointment);
                    }

                    // The booking call runs only after the user taps Yes and only when a
                    // connection is available. It sends the scheduleDtlsId of the last tapped
                    // slot, which is "" if none was tapped.
                    StaticData.showDialogWithCustomData(getActivity(), title, message, getResources().getString(R.string.yes), getResources().getString(R.string.no), dialog -> {
                        if (Connectivity.isConnected(getContext())) {
                            callSaveOrRescheduleAppointmentApi(scheduleDtlsId);
                        } else
                            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));

                    });

                break;
        }
    }
//endregion

    private void adapterSection() {
        // The first render uses the day taken from the filter's fromDate.
        setDataAsPerDate(currentDate);
    }

    //region SLOT TIME ITEM CLICK CALLBACK
    @Override
    public void selectTimeSlot(int secPos, int itemPos, String date, String time) {
        // Called by AdapterSectionRecycler when a slot is tapped. The index is stored so later
        // renders scroll back to it.
        this.getChildpos = itemPos;
        recyclerView.scrollToPosition(itemPos);
        recyclerView.smoothScrollToPosition(getChildpos);
        // The broadcast makes fragments at other positions clear their selection; this fragment's
        // own receiver ignores it because the positions match.
        Intent intent = new Intent("listUpdated");
        intent.putExtra("fragmentPos" ,fragmentPosition);
        getActivity().sendBroadcast(intent);

        // Exactly one child, the one at (secPos, itemPos), ends up selected and every other child
        // in every section is cleared. With the single header built by each render, secPos is 0.
        for (int i = 0; i < sectionHeaders.size(); i++) {
            List<Child> chList = sectionHeaders.get(i).getChildItems();
            for (int j = 0; j < chList.size(); j++) {
                if (i == secPos) {
                    if (j == itemPos) {
                        chList.get(j).setTimeSelected(true);
                        // These values come from the tapped child and are used later by the
                        // confirm path and by the host callbacks.
                        scheduleDtlsId = String.valueOf(chList.get(j).getScheduleSettingsDtlsId());
                        scheduleDay = String.valueOf(chList.get(j).getWeekDay());
                        scheduleDate = String.valueOf(chList.get(j).getToTimeUTC());
                        selectedTimeSlot = StaticData.appointmentTimeOnly(chList.get(j).getFromTimeUTC());


                     // The host is cast to TextClicked on every selection, so the host must
                     // implement it.
                     mCallback = (DoctorsAllSlotFragment.TextClicked) getActivity();

                        bookAppointmentString = getResources().getString(R.string.bookingconfimation) + " " + dataModel.getDoctorName()
                                + " " + getResources().getString(R.string.on) + " \u200E" + tvDoctorSlotDate.getText().toString()
                                + "\u200E, \u200E" + selectedTimeSlot + " " + getResources().getString(R.string.at) + " " + dataModel.getLocationName()
                                + getResources().getString(R.string.question_mark);

                        String dialogTitle;
                        if (isReschedule) {
                            dialogTitle = getResources().getString(R.string.reschedule);
                        } else {
                            dialogTitle = getResources().getString(R.string.book_appointment);
                        }

                        mCallback.sendText(scheduleDtlsId, bookAppointmentString, dialogTitle);


                        String doctorName = dataModel.getDoctorName();
                        String depText = dataModel.getDepartmentName();
                        String designation = dataModel.getDesignation();
                        String locCode = dataModel.getLocationCode();
                        String drid = dataModel.getDoctorId() + "";
                        // The date and time passed on are the adapter's arguments, not
                        // selectedDateInEnglish. The literal 0 fills the fourth parameter.
                        activityCommunicator.passDataToActivity(scheduleDtlsId, bookAppointmentString, dialogTitle, 0, isReschedule, doctorName, depText, scheduleDay, scheduleDate, locCode, date, time, designation, drid);
                        btnConfirmBooking.setVisibility(View.GONE);
                    } else {
                        chList.get(j).setTimeSelected(false);
                    }
                } else {

                    chList.get(j).setTimeSelected(false);
                }
            }
        }

        // Redraws the grid so the checked states just set become visible.
        adapterRecycler.notifyDataSetChanged();

    }
    //endregion

    @Override
    public void nextAvailableSlot(String date) {
        // Renders the given day, expected in "dd MMMM yyyy", from the cached model without a
        // fetch. selectedDateInEnglish is not changed, so the arrows keep stepping from the
        // previously selected day.
        setDataAsPerNextslotDate(date);
    }

    @Override
    public void walkingSlot(int secPos, int itemPos) {
        // The tapped positions are not used; the walk-in schedule is fetched for
        // selectedDateInEnglish.
        showWalkingSlotDialog();
    }

    /**
     * The picker opens on today and its minimum date is now, so past days cannot be picked.
     * calendar is reset here and later passed to StaticData.addDays.
     */
    private void showDatePicker() {
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                (view, year1, monthOfYear, dayOfMonth) -> {
                    // monthOfYear is zero-based, hence +1, and the parts are not zero-padded:
                    // picking day 5 of the third month gives "5-3-" followed by the year. The
                    // "d-MM-yyyy" parse still accepts a one-digit month because SimpleDateFormat
                    // parses numeric fields by digits, not by pattern width.
                    final String dateReturned = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year1;
                    date = dateReturned;
                    fromDateDoctorSlot = StaticData.getDateToPassServer(dateReturned, "d-MM-yyyy", "yyyy-MM-dd");
                    // The 90-day request range is computed up front but is only used when the
                    // picked day is outside the loaded range.
                    toDateDoctorSlot = StaticData.addDays(calendar, fromDateDoctorSlot, 90);
                    // The converted day must come out in "dd MMMM yyyy" form, because
                    // checkIsDateAvailable and setDataAsPerDate parse and compare it with
                    // DATE_FORMAT_KEY.
                    selectedDateInEnglish = StaticData.dateFormatChange(date);
                    tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(dateReturned,"d-MM-yyyy",DATE_FORMAT_KEY));
                    if (checkIsDateAvailable()) {
                        //Data needs to reload from server
                        getDataFromCalenderDate();
                    } else {
                        setDataAsPerDate(selectedDateInEnglish);
                    }
                }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }


    /**
     * The endpoint is chosen from two flags, reschedule or new booking and guest or registered
     * user, giving four possible URLs. Reschedule bodies use capitalized keys and new bookings use
     * camel-case keys, so the key spelling must follow the endpoint. IsVc is always sent as 0.
     */
    private void callSaveOrRescheduleAppointmentApi(String scheduleDtlsId) {
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // MRNO is sent only when a logged-in user with a non-empty MRNO is stored.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());

            jsonObject.put("IsGuestUser",StaticData.isCheckGuestUser());
            jsonObject.put("IsVc", 0);

            if (isReschedule) {
                if (StaticData.isCheckGuestUser()) {
                    url = "/api/GuestUser/Mob_Reschedule_AppointmentGuest";
                } else {
                    url = "/api/eAppointment/Mob_Reschedule_Appointment";
                }
                jsonObject.put("ScheduleSettingsDtlsId", scheduleDtlsId);
                jsonObject.put("LocationCode", dataModel.getLocationCode());
                jsonObject.put("IsReschedule", 1);
                jsonObject.put("ReApptAllocationId", (ReApptAllocationId));
                jsonObject.put("OldLocationCode", (oldLocationCode));
                //Added for VC
                if ((VCInfoId != null) && (!VCInfoId.equalsIgnoreCase("")) && (!VCInfoId.equalsIgnoreCase("0"))) {
                    // VCInfoId is added only when it is non-null, non-empty and not "0";
                    // OldApptIsVc is sent in both branches.
                    jsonObject.put("VCInfoId", VCInfoId);
                    jsonObject.put("OldApptIsVc", isVc);
                } else {
                    jsonObject.put("OldApptIsVc", isVc);
                }
            } else {
                if (StaticData.isCheckGuestUser()) {
                    url = "/api/GuestUser/Mob_SaveAppointmentGuest";
                } else {
                    url = "/api/eAppointment/Mob_SaveAppointment";
                }
                jsonObject.put("scheduleSettingsDtlsId", scheduleDtlsId);
                jsonObject.put("locationCode", dataModel.getLocationCode());
            }

        } catch (JSONException ex) {
            // A JSONException only logs, and the request is still sent with whatever keys were put
            // before it.
            Log.e(tag, "JSONException", ex);
        }
        VolleyClient mVolleyClient = new VolleyClient(getContext());
        // The progress dialog shown here is cancelled at the end of the success callback and in
        // the error callback.
        StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
        mVolleyClient.sendPostRequestWithJsonPara(getContext(), url, jsonObject, jsonObjectResponse -> {
            // A null response only cancels the progress dialog. A non-null "data" means success,
            // while a missing or null "data" shows the server's errorMessage.
            if (jsonObjectResponse != null) {
                try {
                    if (!jsonObjectResponse.isNull("data")) {
                        final ViewAllAppointmentModel appointmentDetails = ResponseParser.getInstance().getAllAppointmentList(jsonObjectResponse.getJSONObject("data"));
                        if (appointmentDetails != null) {
                            //Firebase event log
                            if (mFirebaseAnalytics != null) {
                                // Analytics events are logged with empty parameter bundles.
                                if (isReschedule) {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                } else {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", params);
                                }
                            }

                            //Add appointment in calender only if calendar permissions are granted
                            String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                            // Calendar writes happen only when both calendar permissions are
                            // already granted; permissions are not requested here.
                            if (getActivity() != null && EasyPermissions.hasPermissions(getActivity(), permissions)) {
                                if (this.myPreferences == null)
                                    myPreferences = new MyPreferences(getActivity());
                                HashMap<String, String> map = myPreferences.getAllCalEvent();
                                if (isReschedule) {
                                    //If reschedule remove old appointment from calender and add new appointment to calender
                                    myPreferences.removeCalEvent(ReApptAllocationId);
                                    // For a reschedule, the old event's calendar id is looked up
                                    // under ReApptAllocationId and that event is deleted before
                                    // the new one is added.
                                    StaticData.removeCalenderEvent(getActivity(), map.get(ReApptAllocationId));
                                }
                                String calendarId = StaticData.addEventInCalender(getActivity(), appointmentDetails.getAllocationDateUTC(), appointmentDetails.getDuration(), getActivity().getResources().getString(R.string.appointment_with) + " " + appointmentDetails.getDoctorName());
                                // The new calendar event id is stored against the new allocation
                                // id so a later reschedule can find and remove it.
                                myPreferences.setCalEvent(calendarId, appointmentDetails.getApptAllocationId() + "");
                            }

                            //Open confirmation screen
                            intent = new Intent(getActivity(), ConfirmAppointmentActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP makes an existing ConfirmAppointmentActivity
                            // in the task be reused with the activities above it closed.
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", appointmentDetails);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        String message = jsonObjectResponse.getString("errorMessage");
                        if (jsonObjectResponse.has("apptAllocationDate")) {
                            String date = jsonObjectResponse.getString("apptAllocationDate");
                            // The @@DateTime@@ token is replaced only when apptAllocationDate is
                            // present, non-empty and not the text "null"; otherwise the message is
                            // shown as sent.
                            if (date != null && !TextUtils.isEmpty(date) && !date.equalsIgnoreCase("null"))
                                message = message.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(date, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                        }
                        StaticData.showToast(getContext(), message);
                    }

                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }
            }
            StaticData.isProgressCancel();
        }, volleyError -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(getContext(), volleyError);
        });
    }


    //region SET DATA METHOD

    private void setDoctorData() {
        // Fills the doctor header. The special message row is hidden when the message is null or
        // empty, and otherwise shown after the "note" prefix string.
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

            //iv_pre_time_slot
            checkAndHidePreviousButton();
        }
    }

    /**
     * Only ever hides the previous arrow, and only when the shown day is today in the device
     * calendar; callers make it visible beforehand. An empty day returns at once.
     */
    private void checkAndHidePreviousButton() {
        if (TextUtils.isEmpty(selectedDateInEnglish) || selectedDateInEnglish.length() == 0) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date selectedPreviousDate = sdf.parse(selectedDateInEnglish);
            Calendar cal = Calendar.getInstance();
            Calendar calSelectedDate = Calendar.getInstance();
            calSelectedDate.setTime(selectedPreviousDate);

            // Day, month and year are compared separately so the time of day does not matter.
            if (calSelectedDate.get(Calendar.DATE) == cal.get(Calendar.DATE) && calSelectedDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && calSelectedDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
            }
        } catch (ParseException e) {
            Log.d(tag, "error: " + e);
        }

    }

    /**
     * Stores the English "dd MMMM yyyy" form for later comparisons and shows the same day in the
     * local-language format.
     */
    private void setDateValue(String currentDate) {
        selectedDateInEnglish = currentDate;
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(currentDate, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
    }

    /**
     * Mirrors setDataAsPerDate with these differences: isSlotAvailable is not reset first, the
     * header subtitle shows the designation, the main grid gets a spacing decoration once, and the
     * host's static date label is updated.
     */
    private void setDataAsPerNextslotDate(String nextslotdata) {
        childList = new ArrayList<>();

        //region Sort the date array and time array
        sortDateSlot();
        // Both sorts run before matching, so the slots come out in time order and
        // getNextAvailableSlot can return the earliest later day.
        sortTimeSlotData();
        //endregion

        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            // A day matches when its SlotDateUTC, formatted as "dd MMMM yyyy", equals the
            // requested day, ignoring case.
            if (nextslotdata.equalsIgnoreCase(StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY))) {

                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot")) {
                    // This assigns the model's own list, not a copy.
                    childList = dataModel.getDateSlots().get(i).getSlots();

                    isSlotAvailable = true;
                    // ToTimeUTC uses the "dd-MM-yyyy HH:mm:ss" form. The text before the space is
                    // split on "-" into day, month and year, and parseInt drops leading zeros, so
                    // "09" becomes 9.
                    String[] date = childList.get(0).getToTimeUTC().split(" ")[0].split("-");
                 nextday = Integer.parseInt(date[0]);
                 nextmonth = Integer.parseInt(date[1]);
                 nextyear = Integer.parseInt(date[2]);
                    // The unpadded day-month-year text, with "-" replaced by "/", is what gets
                    // stored in preferences and shown as the date label.
                    String text = String.format("%d-%d-%d", nextday, nextmonth, nextyear);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
                    try
                    {
                        Date date1 = formatter.parse(text);

                        myPreferences.settextDate(text.replace("-","/"));

                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        date1 = format.parse(nextday + "-" + nextmonth + "-" + nextyear);
                        // The weekday name is formatted in the device locale from the dd-MM-yyyy
                        // parse.
                        SimpleDateFormat formatday = new SimpleDateFormat("EEEE",Locale.getDefault() );
                        String day = formatday.format(date1 != null ? date1 : null);

                        // DoctorSlotActivity.textSelectedDate is a static field; it must already
                        // reference a live view when this runs.
                        DoctorSlotActivity.textSelectedDate.setText (day + " " + ", " + text.replace("-","/"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < childList.size(); j++) {

                    }
                } else {
                    // A placeholder is added only while childList is still empty. Its empty
                    // FromTimeUTC makes the span lookup give it the full row, and its ToTimeUTC
                    // carries the next later day with slots, or "" if there is none.
                    if (childList.isEmpty()) {
                        Child child = new Child();
                        child.setFromTimeUTC("");
                        child.setFromTime("WalkingSlot");
                        child.setSlotStatus(dataModel.getDateSlots().get(i).getSlotStatus());
                        child.setToTimeUTC(getNextAvailableSlot(nextslotdata));
                        childList.add(child);
                    }
                }
            }
        }


        // Each RecyclerView needs its own layout manager because one LayoutManager cannot be
        // attached to two RecyclerViews.
        GridLayoutManager gridListLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gridListLayoutManager1 = new GridLayoutManager(getActivity(), 3);

        //  to loop in 3
        gridListLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    //For header view
                    return 3;
                } else {
                    //For rest of items
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    else if (isSlotAvailable)
                        return 1;
                    else
                        return 1;
                }
            }
        });

        gridListLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    else if (isSlotAvailable)
                        return 1;
                    else
                        return 1;
                }
            }
        });

        // The decoration is added only when none exists, so repeated renders do not stack spacing.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        recyclerView.setLayoutManager(gridListLayoutManager);

        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(new RecyclerViewMargin(1, 1));
        recyclerView1.setLayoutManager(gridListLayoutManager1);
        recyclerView1.setClickable(false);


        // A new header, new adapters and a new listener are made on every render, so
        // adapterRecycler always refers to the latest grid. Only the main adapter gets the click
        // listener.
        sectionHeaders = new ArrayList<>();
        final String s = ("<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" + "<br/><font color=\"#b2b2b2\">" + dataModel.getDesignation() + "</font>");
        sectionHeaders.add(new SectionHeader(childList, s, dataModel.getDoctorId() + "", 0));
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecycler1(getActivity(), sectionHeaders);
        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);
 recyclerView.scrollToPosition(getChildpos);


        // The more-slots button is visible only when the day has real slots.
        btn_moreslots_booking.setVisibility(isSlotAvailable ? View.VISIBLE : View.GONE);
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(nextslotdata, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(nextslotdata, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        btnConfirmBooking.setVisibility(View.GONE);
        // clearSlotSelection clears the flags on the day just rendered; because childList is the
        // model's list, this also clears any flags stored in the model for that day.
        clearSlotSelection();
       // The arrow is shown first and then hidden again if the day is today.
       ivPreviousTimeSlot.setVisibility(View.VISIBLE);
        checkAndHidePreviousButton();
    }

    /**
     * The render used on first display, for navigation inside the loaded range, and after every
     * fetch, whether it succeeds, fails or the device is offline. isSlotAvailable is reset to
     * false here so a day without real slots hides the more-slots button.
     */
    private void setDataAsPerDate(String date) {
        childList = new ArrayList<>();
        isSlotAvailable = false;

        //region Sort the date array and time array
        sortDateSlot();
        // Sorting happens before placeholders are created, and a placeholder only ever lives in
        // the fresh childList, so its empty FromTimeUTC never reaches the comparators.
        sortTimeSlotData();
        //endregion

        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            // A day matches when its SlotDateUTC, formatted as "dd MMMM yyyy", equals the given
            // day, ignoring case.
            if (date.equalsIgnoreCase(StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY))) {

                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot")) {
                    childList = dataModel.getDateSlots().get(i).getSlots();
                    isSlotAvailable = true;
                    // Same split as in setDataAsPerNextslotDate: the date part of ToTimeUTC gives
                    // day, month and year in that order.
                    String[] date_ = childList.get(0).getToTimeUTC().split(" ")[0].split("-");
                  nextday = Integer.parseInt(date_[0]);
                   nextmonth = Integer.parseInt(date_[1]);
                   nextyear = Integer.parseInt(date_[2]);

                    String text1 = String.format("%d-%d-%d", nextday, nextmonth, nextyear);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The first parse only serves as a check, because its result is replaced
                        // by the dd-MM-yyyy parse on the next line.
                        Date date1 = formatter.parse(text1);

                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        date1 = format.parse(nextday + "-" + nextmonth + "-" + nextyear);
                        SimpleDateFormat formatday = new SimpleDateFormat("EEEE", Locale.getDefault());
                        String day = formatday.format(date1 != null ? date1 : null);
                        // Stores the unpadded day-month-year text with "/" separators, which the
                        // more-slots dialog later reads back through MyPreferences.
                        myPreferences.settextDate(text1.replace("-", "/"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < childList.size(); j++) {

                    }
                } else {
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
        }


        GridLayoutManager gridListLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gridListLayoutManager1 = new GridLayoutManager(getActivity(), 3);

        //  to loop in 3
        gridListLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    //For header view
                    return 3;
                } else {
                    //For rest of items
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    else if (isSlotAvailable)
                        return 1;
                    else
                        return 1;
                }
            }
        });

        gridListLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty())
                        return 3;
                    else if (isSlotAvailable)
                        return 1;
                    else
                        return 1;
                }
            }
        });

        // No spacing decoration is added here; the main grid keeps any decoration added earlier by
        // setDataAsPerNextslotDate.
        recyclerView.setLayoutManager(gridListLayoutManager);

        // The margin decoration is added only when none exists, so repeated renders do not stack
        // margins.
        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(new RecyclerViewMargin(1, 1));
        recyclerView1.setLayoutManager(gridListLayoutManager1);


        sectionHeaders = new ArrayList<>();
        // The header subtitle here is the department name, while setDataAsPerNextslotDate uses the
        // designation.
        final String s = ("<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" + "<br/><font color=\"#b2b2b2\">" + dataModel.getDepartmentName() + "</font>");
        sectionHeaders.add(new SectionHeader(childList, s, dataModel.getDoctorId() + "", 0));
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecycler1(getActivity(), sectionHeaders);
        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);
        recyclerView.scrollToPosition(getChildpos);


        // The more-slots button is visible only when the day has real slots.
        btn_moreslots_booking.setVisibility(isSlotAvailable ? View.VISIBLE : View.GONE);
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        btnConfirmBooking.setVisibility(View.GONE);
        // Clears the selection flags on the day just rendered, so switching days never carries a
        // checked slot over to the new grid.
        clearSlotSelection();
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);
        checkAndHidePreviousButton();
    }
    //endregion


    /**
     * To sort the time slot data for each date slot
     */
    private void sortTimeSlotData() {
        // Sorts every day's slots in place by FromTimeUTC, earliest first. A value that does not
        // parse makes the comparator throw IllegalArgumentException, which is not caught here.
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            Collections.sort(dataModel.getDateSlots().get(i).getSlots(), (o1, o2) -> {
                try {
                    return toDateConversion(o1.getFromTimeUTC()).compareTo(toDateConversion(o2.getFromTimeUTC()));
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(ex);
                }
            });
        }
    }

    /**
     * To sort the date slot array
     */
    private void sortDateSlot() {
        // Sorts the model's day list in place by SlotDateUTC, earliest first. An unparsable date
        // throws IllegalArgumentException out of Collections.sort.
        Collections.sort(dataModel.getDateSlots(), (o1, o2) -> {
            try {
                return toDateConversion(o1.getSlotDateUTC()).compareTo(toDateConversion(o2.getSlotDateUTC()));
            } catch (ParseException ex) {
                throw new IllegalArgumentException(ex);
            }
        });
    }

    /**
     * Walks the day list, which has already been sorted, and returns the first day strictly after
     * selectedDate that holds at least one slot, in "dd MMMM yyyy" form. The same day is never
     * returned. A day whose entry cannot be parsed is logged and skipped, and "" is returned when
     * no later day has slots. For example, with sorted days D, D+2 (no slots) and D+5 (three
     * slots) and D selected, it returns D+5.
     */
    private String getNextAvailableSlot(String selectedDate) {
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String doctorApptDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                Date doctorAvailableDate = sdf.parse(doctorApptDate);
                Date userSelectedDate = sdf.parse(selectedDate);
                if (userSelectedDate.getTime() < doctorAvailableDate.getTime()) {
                    if (dataModel.getDateSlots().get(i).getSlots().size() > 0 || !"".isEmpty()) {
                        return StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
                    }
                }
            } catch (Exception e) {
                Log.d(tag, "error " + e);
            }
        }

        return "";
    }

    /**
     * Date conversion for sorting the array
     */
    private Date toDateConversion(String dateString) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // holds parse state.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        return formatter.parse(dateString);
    }


    private void clearSlotSelection() {
        // Needs adapterRecycler to exist; the first render in onCreateView creates it.
        for (Child ch : childList) {
            ch.setTimeSelected(false);
        }
        adapterRecycler.notifyDataSetChanged();
    }

    /**
     * This method is used to get the appointment data if calender date selected one
     */
    private void getDataFromCalenderDate() {
        // Uses fromDateDoctorSlot and toDateDoctorSlot exactly as the caller left them, whether
        // that was the next arrow, the date picker or loadBackDateData.
        Map<String, String> params = new HashMap<>();
        params.put("locationCode", dataModel.getLocationCode());
        params.put("fromDate", fromDateDoctorSlot);
        params.put("toDate", toDateDoctorSlot);
        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
            params.put("MRNO", myPreferences.getUserloginData().getMrno());
        params.put("departmentId", String.valueOf(dataModel.getDepartmentId()));
        params.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        params.put("IsGuestUser", StaticData.isCheckGuestUser() + "");
        params.put("IsContractPatient", myPreferences.getUserloginData().isContractPatient() + "");
        // Gender and Age are sent only when both are present.
        if (myPreferences != null && myPreferences.getUserloginData() != null && myPreferences.getUserloginData().getAge() != null && myPreferences.getUserloginData().getGender() != null) {
            params.put("Gender", myPreferences.getUserloginData().getGender());
            params.put("Age", myPreferences.getUserloginData().getAge());
        }

        String url = "/api/Slot/Mob_GetSlotDetails_V2";

        // Guest users use a separate slot endpoint that takes the same parameters.
        if (StaticData.isCheckGuestUser())
            url = "/api/GuestUser/Mob_GetSlotDetailsGuest";

        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            volleyClient.sendPostRequestWithMap(getContext(), url, params, stringResponse -> {
                // An empty response string only cancels the progress dialog, with no re-render.
                if (!TextUtils.isEmpty(stringResponse)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(stringResponse);
                    List<BookAppointmentDoctorSlotModel> doctorSlotModel = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);
                    // Merging the answered params into searchDoctorFilter makes its fromDate/toDate
                    // the new loaded range, which checkIsDateAvailable and loadBackDateData read.
                    searchDoctorFilter.putAll(params);
                    // When the server returns no doctor, the previous dataModel is kept and the
                    // new day is rendered from it.
                    if (!doctorSlotModel.isEmpty()) {
                        dataModel = new BookAppointmentDoctorSlotModel();
                        dataModel = doctorSlotModel.get(0);
                    }

                    // Set date wise data to the bottom time slot with refreshing the recyclerview
                    setDataAsPerDate(selectedDateInEnglish);
                }

                StaticData.isProgressCancel();
            }, volleyError -> {
                // On a network error or when offline, the day is still rendered from the cached
                // model so the label and the grid agree.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(getContext(), volleyError);
                setDataAsPerDate(selectedDateInEnglish);
            });
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
            setDataAsPerDate(selectedDateInEnglish);
        }
    }

    /**
     * The name says available, but true means the shown day lies outside the loaded
     * fromDate..toDate range (inclusive) and must be fetched. With a range from day 0 to day 90,
     * day 91 returns true and day 90 returns false. A parse failure returns false, which leads to
     * a cached render.
     */
    private boolean checkIsDateAvailable() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date selectedPreviousDate = sdf.parse(selectedDateInEnglish);

            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = sdf.parse(searchDoctorFilter.get(FROMDATEKEY));
            Date toDateDoctorSlot = sdf.parse(searchDoctorFilter.get("toDate"));
            if (selectedPreviousDate.getTime() > toDateDoctorSlot.getTime() || selectedPreviousDate.getTime() < fromDate.getTime()) {
                //Selected date is outside the loaded range
                return true;
            }
        } catch (ParseException ex) {
            Log.e(tag, "ParseException", ex);
            //No action required
        }
        return false;
    }

    /**
     * Returns true only when the given day is before the loaded fromDate, and in that case also
     * sets the fetch range. The parameter shadows the field of the same name, so
     * this.toDateDoctorSlot is written explicitly.
     */
    private boolean loadBackDateData(String selectedDateInEnglish) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            Date selectedPreviousDate = sdf.parse(selectedDateInEnglish);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = sdf.parse(searchDoctorFilter.get(FROMDATEKEY));
            if (selectedPreviousDate.getTime() < fromDate.getTime()) {
                //Selected date is before the loaded range, so data needs to be loaded
                fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, "dd MMMM yyyy", "yyyy-MM-dd");
                // The range would start 90 days before the day. If that start is earlier than now,
                // it is clamped to the day held in calendar, so a step back never requests past
                // dates.
                fromDateDoctorSlot = StaticData.addDays(calendar, fromDateDoctorSlot, -90);
                Date dateValidation = sdf.parse(fromDateDoctorSlot);
                if (dateValidation.getTime() < System.currentTimeMillis())
                    fromDateDoctorSlot = StaticData.getDateToPassServer(sdf.format(calendar.getTime()), "yyyy-MM-dd", "yyyy-MM-dd");
                // The range ends at the day being moved to, so the fetch covers only the days
                // before the old range.
                this.toDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, "dd MMMM yyyy", "yyyy-MM-dd");
                return true;
            }
        } catch (ParseException ex) {
            Log.e(tag, "ParseException", ex);
            //No action required
        }
        return false;
    }

    private void showWalkingSlotDialog() {
        // Delegates to the walk-in schedule fetch; the dialog is only shown once the response
        // arrives.
        getWalkInSlotScheduleDetails();
    }


    //this method is used to get walking slot details schedule wise

    private void getWalkInSlotScheduleDetails() {
        // Only a start day is sent, the shown day in yyyy-MM-dd form; the walk-in request carries
        // no toDate.
        fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, "dd MMMM yyyy", "yyyy-MM-dd");
        Map<String, String> params = new HashMap<>();
        params.put("locationCode", dataModel.getLocationCode());
        params.put("fromDate", fromDateDoctorSlot);
        params.put("doctorId", String.valueOf(dataModel.getDoctorId()));

        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            String url = "/api/Slot/Mob_WalkInScheduleDetails";
            if (StaticData.isCheckGuestUser())
                url = "/api/GuestUser/Mob_WalkInScheduleDetailsGuest";
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithMap(getContext(), url, params, stringResponse -> {
                if (!TextUtils.isEmpty(stringResponse)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(stringResponse);
                    try {
                        // jsonString stays "" for an empty array, but that value is never parsed
                        // because the empty case goes to the toast branch.
                        String jsonString = "";
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            jsonString = jsonObject.toString();
                        }

                        if (jsonArray.length() > 0) {
                            try {
                                final WalkInSlotScheduleDetailsModel scheduleDetailsModel = ResponseParser.getInstance().getWalkInSlotScheduleDetails(jsonString);
                                // Only the first element of the data array is used. The dialog is
                                // shown through the child fragment manager so it is tied to this
                                // fragment's lifecycle.
                                WalkingSlotDialogFragment dialog = new WalkingSlotDialogFragment(getActivity(), scheduleDetailsModel);
                                dialog.show(getChildFragmentManager(), "WalkInSlotScheduleDetailsModel");
                            } catch (Exception ex) {
                                Log.d(tag, "error", ex);
                            }
                        } else {
                            // An empty data array means no walk-in slot, so the user gets a toast
                            // instead of a dialog.
                            StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.no_walking_slot_available));
                        }
                    } catch (Exception ex) {
                        Log.e(tag, "JSONException", ex);
                    }
                }
                StaticData.isProgressCancel();
            }, volleyError -> {
                StaticData.isProgressCancel();
                // On a network error a generic message is shown instead of the Volley error text
                // used elsewhere in this class.
                StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
        }
    }


}
