/*
 * Shows one doctor's appointment slots for a single day, lets the user step day by day or pick a
 * date, and books or reschedules the chosen slot. Arguments from newInstance seed dataModel and
 * searchDoctorFilter. onCreateView derives the shown day, and setDataAsPerDate filters dataModel's
 * sorted date slots into childList, which both grids render. Moving outside the loaded window
 * triggers getDataFromCalenderDate, whose answer replaces dataModel and moves the window before
 * the list is rebuilt. A slot tap reaches selectTimeSlot, which broadcasts this page's position so
 * sibling pages clear their selection, then hands the choice to the host activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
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
 * Implements the adapter's ViewClickListener, so slot taps, next-available taps and walk-in taps
 * from AdapterSectionRecycler land in selectTimeSlot, nextAvailableSlot and walkingSlot. The host
 * activity is cast to ActivityCommunicator and TextClicked without checks.
 */
public class DoctorsSlotFragment extends Fragment implements View.OnClickListener, AdapterSectionRecycler.ViewClickListener {
    private final String tag = DoctorsSlotFragment.class.getName();
    public Context context;
    /**
     * Argument key for this page's index. The same index travels in the listUpdated broadcast, so
     * each page can tell its own selection from a sibling's.
     */
    public static final String EXTRA_FRAGMENT_POS = "EXTRA_FRAGMENT_POS";
    private static final String EXTRA_PARENT_SLOT_LIST = "parentSlotList";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_ISRESCHEDULE = "isReschedule";
    private static final String EXTRA_IS_VC = "ISVC";
    private static final String EXTRA_APPTREALLOCATIONID = "apptReallocationId";
    private static final String EXTRA_VC_INFO_ID = "VCInfoId";
    private static final String EXTRA_OLD_LOCATION_CODE = "oldLocationCode";

    /**
     * bookAppointmentString is rebuilt on every slot selection and passed to the host activity
     * with the schedule id and title.
     */
    String bookAppointmentString, title;
    /**
     * Taken from the host activity each time a slot is selected; a host that doesn't implement
     * TextClicked makes that cast throw ClassCastException.
     */
    TextClicked mCallback;
    private static final String FROMDATEKEY = "fromDate";
    /**
     * Pattern of selectedDateInEnglish and of every day comparison here: two-digit day, full month
     * name, four-digit year. Parsing uses Locale.ENGLISH, so month names must be English.
     */
    private static final String DATE_FORMAT_KEY = "dd MMMM yyyy";
    /**
     * Base calendar for StaticData.addDays and for today's day in loadBackDateData. It holds the
     * time of onCreate, or of the last date-picker opening, which replaces it.
     */
    private Calendar   calendar;
    private FoldingCell fcAppointment;
    private RecyclerView recyclerView;
    private AdapterSectionRecycler adapterRecycler;
    private AdapterSectionRecycler1 adapterRecycler1;
    private android.widget.Button btnConfirmBooking, btn_moreslots_booking;
    /**
     * Holds exactly one SectionHeader wrapping childList after each rebuild; selectTimeSlot walks
     * it by section and child index to set selection flags.
     */
    private List<SectionHeader> sectionHeaders;
    private TextView tvDoctorName, tvDoctorLoc, tvDoctorDate, tv_doctor_Department, tvSpecialMessage;
    private ImageView ivDoctorPhoto, ivDoctorInfo, ivPreviousTimeSlot;
    /**
     * Day picked in the date dialog, as day, month and year joined by hyphens, without zero
     * padding on day or month.
     */
    private String date;
    private BookAppointmentDoctorSlotModel dataModel;
    private RecyclerView recyclerView1;
    private Intent intent;
    DoctorSlotActivity doctorSlotActivity;
    private TextView tvDoctorSlotDate;
    onSomeEventListener someEventListener;
    /**
     * Bounds, as yyyy-MM-dd, of the next slot request. Every path that calls
     * getDataFromCalenderDate assigns both before the call.
     */
    private String fromDateDoctorSlot, toDateDoctorSlot;
    private MyPreferences myPreferences;
    /*for list filter*/
    private Map<String, String> searchDoctorFilter = new HashMap<>();
    /**
     * Host activity that receives the full booking details on each selection; assigned in
     * onAttach.
     */
    private ActivityCommunicator activityCommunicator;
    ChooseAppointmentDate chooseAppointmentDate;
    /**
     * First day shown, in DATE_FORMAT_KEY, taken from the fromDate argument; null when that
     * argument fails to parse.
     */
    private String currentDate = "";
    /**
     * True only when the shown day has regular, non walk-in slots; it decides whether the
     * more-slots button is visible.
     */
    private boolean isSlotAvailable = false;
    /**
     * Slots of the shown day. For a day with regular slots this is the model's own list, so the
     * selection flags written here live inside dataModel. Otherwise it is a fresh list holding at
     * most one walk-in placeholder.
     */
    private List<Child> childList = new ArrayList<>();
    private List<BookAppointmentDoctorSlotModel> parentList = new ArrayList<>();
    /**
     * Copied from the selected Child in selectTimeSlot; scheduleDtlsId is the id that the save or
     * reschedule request books.
     */
    private String scheduleDtlsId = "", scheduleDay = "", scheduleDate = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Time-only text of the selected slot, built by StaticData.appointmentTimeOnly from its
     * fromTimeUTC; both confirmation messages use it.
     */
    private String selectedTimeSlot = "";
    private boolean isReschedule = false;
    /**
     * Identifiers of the appointment being moved; they are only sent when isReschedule is true.
     */
    private String ReApptAllocationId = "", VCInfoId = "", oldLocationCode = "";
    /**
     * Parsed from the ISVC string argument, and 0 when that string is null or empty; sent as
     * OldApptIsVc on reschedule.
     */
    private int isVc;
    /**
     * Fixed at 0 and sent as IsVc in every save or reschedule request.
     */
    private final int isVCSelected = 0;
    /**
     * Start day of the original search; previous-day navigation compares the shown day against it.
     */
    private Date selectedDate;
    /**
     * Shown day in DATE_FORMAT_KEY. It is the key matched against each date slot and the day that
     * the window checks test.
     */
    private String selectedDateInEnglish = "";
    /**
     * nextday, nextmonth and nextyear come from the first slot's toTimeUTC. getChildpos is the
     * child index selected last, used to scroll the grid back to it after a rebuild.
     */
    private int nextday, nextmonth, nextyear, getChildpos = 0;
    /**
     * Index passed by the creator through EXTRA_FRAGMENT_POS and compared with incoming
     * broadcasts.
     */
    private int fragmentPosition;

    public interface onSomeEventListener {
        void someEvent(String s);
    }

    public DoctorsSlotFragment() {
    }

    /**
     * @param dataModel doctors Full details
     * @param param         doctors list parameters.
     */
    public static final DoctorsSlotFragment newInstance(BookAppointmentDoctorSlotModel dataModel, Map<String, String> param, boolean isReschedule, String reApptAllocationId, String VCInfoId, String oldLocationCode, String isVC, int fragmentPos) {
        // Everything goes into arguments so the framework can recreate the fragment. dataModel and
        // param are cast to Serializable, which throws ClassCastException here if their runtime
        // types aren't serializable.
        final DoctorsSlotFragment fragment = new DoctorsSlotFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_MESSAGE, (Serializable) dataModel);
        args.putSerializable(EXTRA_PARAM, (Serializable) param);
        args.putBoolean(EXTRA_ISRESCHEDULE, isReschedule);
        args.putBoolean(EXTRA_ISRESCHEDULE, isReschedule);
        args.putString(EXTRA_APPTREALLOCATIONID, reApptAllocationId);
        args.putString(EXTRA_VC_INFO_ID, VCInfoId);
        args.putString(EXTRA_OLD_LOCATION_CODE, oldLocationCode);
        // Kept as a string. onCreateView parses it with Integer.parseInt, so a non-empty value
        // that isn't a whole number throws NumberFormatException there.
        args.putString(EXTRA_IS_VC, isVC);

        args.putInt(EXTRA_FRAGMENT_POS,fragmentPos);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences supply the app language, the login data and the stored calendar event ids
        // used later.
        myPreferences = new MyPreferences(getContext());
        calendar = Calendar.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        getActivity().setTheme(R.style.AppTheme);

        // Registered for the fragment's whole life and removed in onDestroy. The fragment also
        // receives its own listUpdated broadcasts, which the receiver filters by position.
        getActivity().registerReceiver(updateProfileBroadcast, new IntentFilter("listUpdated"));
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateProfileBroadcast);
        super.onDestroy();
    }

    /**
     * Keeps a single selected slot across sibling pages. selectTimeSlot broadcasts this page's
     * position, and every other page clears its childList flags and redraws.
     */
    private final BroadcastReceiver updateProfileBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // selectTimeSlot always puts this key; if the key were absent, getInt would return its
            // default of 0.
            int pos = b.getInt("fragmentPos");
            // Skipping the sender's own broadcast keeps the slot it just marked as selected.
            if (pos != fragmentPosition) {
                clearSlotSelection();
            }
        }
    };

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Throws ClassCastException at attach time when the host activity doesn't implement
        // ActivityCommunicator.
        this.activityCommunicator = (ActivityCommunicator) getActivity();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments written by newInstance; requireArguments throws
        // IllegalStateException when the fragment was created without arguments.
        dataModel = (BookAppointmentDoctorSlotModel) requireArguments().getSerializable(EXTRA_MESSAGE);
        searchDoctorFilter = (Map<String, String>) requireArguments().getSerializable(EXTRA_PARAM);
        parentList = (List<BookAppointmentDoctorSlotModel>) getArguments().getSerializable(EXTRA_PARENT_SLOT_LIST);
        isReschedule = getArguments().getBoolean(EXTRA_ISRESCHEDULE, false);
        oldLocationCode = getArguments().getString(EXTRA_OLD_LOCATION_CODE);
        ReApptAllocationId = requireArguments().getString(EXTRA_APPTREALLOCATIONID);
        VCInfoId = requireArguments().getString(EXTRA_VC_INFO_ID);
        fragmentPosition =getArguments().getInt(EXTRA_FRAGMENT_POS);
        View view = inflater.inflate(R.layout.doctor_appointment_time_slot, container, false);
        // An empty or absent ISVC value means 0.
        if (!TextUtils.isEmpty(getArguments().getString(EXTRA_IS_VC))) {
            isVc = Integer.parseInt(requireArguments().getString(EXTRA_IS_VC));
        } else {
            isVc = 0;
        }

        fcAppointment = view.findViewById(R.id.fcAppointment);
        fcAppointment.setClipToPadding(false);

        // Both grids get adapters over the same sectionHeaders. Nested scrolling is off so the
        // outer layout scrolls them, and recyclerView1 itself is marked non-clickable.
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView1 = view.findViewById(R.id.recycler1);
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView1.setClickable(false);

        tvDoctorName = view.findViewById(R.id.tv_doctor_name);
        tvDoctorLoc = view.findViewById(R.id.tv_doctor_loc);
        tvDoctorDate = view.findViewById(R.id.tv_doctor_date);
        tv_doctor_Department = view.findViewById(R.id.tv_doctor_Department);

        ivDoctorPhoto = view.findViewById(R.id.iv_doctor_pic);
        ivDoctorInfo = view.findViewById(R.id.ivDoctorInfo);

        ivPreviousTimeSlot = view.findViewById(R.id.iv_pre_time_slot);
        // Starts hidden. onClick shows it whenever the day moves, and checkAndHidePreviousButton
        // hides it again when the day is today.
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
        View finalView = view;
        btn_moreslots_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionOfMoreslots(finalView);
            }
        });


        // fromDate arrives as yyyy-MM-dd and is re-rendered in DATE_FORMAT_KEY. If parsing fails,
        // the failure is only logged: dateString stays null, and that null becomes currentDate and
        // the value handed to setDateValue and setDataAsPerDate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String dateString = null;
        try {
            selectedDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));
            dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
            dateString = dateFormat.format(selectedDate);
        } catch (ParseException e) {
            Log.e(tag, "" + e);
        }
        currentDate = dateString;

        // The order matters. setDateValue sets selectedDateInEnglish before adapterSection builds
        // the list and creates adapterRecycler, and the previous-arrow check in setDoctorData
        // reads that same day.
        setDateValue(dateString);
        adapterSection();
        setDoctorData();
        return view;
    }

    /**
     * Opens a dialog that lists the same slots in a three-column grid, under the doctor's name,
     * designation and the date stored in preferences. It reuses adapterRecycler, so a tap inside
     * the dialog reaches selectTimeSlot just like a tap on the page. Both buttons only dismiss the
     * dialog.
     */
    private void selectionOfMoreslots(View finalView) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppBaseTheme);
        ViewGroup viewgroup = finalView.findViewById(android.R.id.content);
        AlertDialog.Builder builder = alert;
        View dialogView = LayoutInflater.from(finalView.getContext()).inflate(R.layout.custome_moreslot_selection_view, viewgroup, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        AppCompatButton cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        AppCompatButton saveBtn = dialogView.findViewById(R.id.save_btn);

        AppCompatTextView docteName = dialogView.findViewById(R.id.bottom_text_Dr_name);
        AppCompatTextView docterSpecil = dialogView.findViewById(R.id.bottom_text_Dr_specialist);
        AppCompatTextView docterDate = dialogView.findViewById(R.id.bottom_text_Dr_date);

        docteName.setText(dataModel.getDoctorName());
        docterSpecil.setText(dataModel.getDesignation());
        docterDate.setText(myPreferences.getFromDateSlash());

        RecyclerView clinicSpecilRcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Position 0 is the section header and spans all three columns. When the first child is
        // the walk-in placeholder, with an empty fromTimeUTC, every row spans the full width.
        // Otherwise each slot takes one column, so seven slots lay out as a header row and rows of
        // 3, 3 and 1. This lookup also shows the more-slots button when regular slots exist.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty()) {
                        return 3;
                    } else {
                        if (isSlotAvailable)
                            btn_moreslots_booking.setVisibility(View.VISIBLE);
                        return 1;
                    }

                }
            }
        });
        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        clinicSpecilRcv.addItemDecoration(decoration);
        clinicSpecilRcv.setLayoutManager(layoutManager);

        // sectionHeaders is replaced by one header that wraps the current childList, the list that
        // selectTimeSlot walks.
        sectionHeaders = new ArrayList<>();
        String docDetails = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" +
                "<br/>" + "<font color=\"#b2b2b2\">" + dataModel.getDesignation() + "</font>";

        sectionHeaders.add(new SectionHeader(childList, docDetails, "" + dataModel.getDoctorId(), 0));
        clinicSpecilRcv.setAdapter(adapterRecycler);

        alertDialog.show();

    }

    @Override
    public void onClick(final View v) {
        // Handles the location, profile, previous-day, next-day, confirm and date-label taps
        // registered in onCreateView.
        switch (v.getId()) {
            case R.id.tv_doctor_loc:
                try {
                    // With coordinates, opens navigation to them; without coordinates, falls back
                    // to a map search query. Any exception, such as no app handling the intent, is
                    // logged instead of crashing.
                    if (dataModel != null && dataModel.getLocationLatitude() != null && dataModel.getLocationLongitude() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + dataModel.getLocationLatitude() + "," + dataModel.getLocationLongitude()));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("DMFH")));
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                    Log.d(tag, "error", ex);
                }

                break;
            case R.id.tv_doctor_name:
            case R.id.iv_doctor_pic:
            case R.id.ivDoctorInfo:
                // The profile page opens only when a profile URL exists; the intent field is
                // overwritten each time.
                intent = new Intent(getActivity(), WebviewActivity.class);
                if (!TextUtils.isEmpty(dataModel.getProfileUrl())) {
                    intent.putExtra("DOCTOR_PROFILE_URL", dataModel.getProfileUrl());
                    startActivity(intent);
                }
                break;

            // Moves the label one day back. If that day falls before the loaded window,
            // loadBackDateData sets new bounds and the slots are fetched. Otherwise the day is
            // compared with selectedDate: a day before it only hides the arrow and leaves the list
            // unchanged, and any other day is rebuilt from the loaded model.
            case R.id.iv_pre_time_slot:
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.previousDate(selectedDateInEnglish));
                if (loadBackDateData(selectedDateInEnglish)) {
                    getDataFromCalenderDate();
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                    try {
                        Date currentDate = dateFormat.parse(selectedDateInEnglish);
                        if (selectedDate.getTime() > currentDate.getTime()) {
                            ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                        } else {
                            setDataAsPerDate(selectedDateInEnglish);
                        }
                    } catch (ParseException pe) {
                        Log.d(tag, "error: " + pe);
                    }
                }
                // Hides the arrow again when the day just reached is today.
                checkAndHidePreviousButton();
                break;

            // Moves one day forward. A day past the loaded window starts a new 90-day window at
            // that day: for a window ending on day N, stepping to N+1 requests N+1 through N+91. A
            // day inside the window is rebuilt from the loaded model.
            case R.id.iv_next_time_slot:
                ivPreviousTimeSlot.setVisibility(View.VISIBLE);
                setDateValue(StaticData.nextDate(selectedDateInEnglish));
                if (checkIsDateAvailable()) {
                    String dateServerFormat = fromDateDoctorSlot;
                    dateServerFormat = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
                    fromDateDoctorSlot = dateServerFormat;
                    toDateDoctorSlot = StaticData.addDays(calendar, dateServerFormat, 90);
                    getDataFromCalenderDate();
                } else {
                    setDataAsPerDate(selectedDateInEnglish);
                }

                break;

            // Rebuilds the confirmation text from the current label and slot, then asks the user.
            // The callback books scheduleDtlsId only when a network connection exists; otherwise
            // it shows a toast.
            case R.id.btn_confirm_booking:

                // The Arabic text needs a localized time suffix: AM is replaced by one suffix,
                // otherwise PM by another. A time containing neither is kept as it is.
                String localeStr_appointmentTime = selectedTimeSlot.contains("AM") ? selectedTimeSlot.replace("AM",
                        "\u0635") : selectedTimeSlot.replace("PM", "\u0645\u0633");

                String appointmentMsgConfirmation = getResources().getString(R.string.bookingconfimation);
                String appointmentDoctorName = dataModel.getDoctorName();
                String appointmentOn = getResources().getString(R.string.on);
                String appointmentDate = tvDoctorSlotDate.getText().toString();
                String appointmentAt = getResources().getString(R.string.at);
                String appointmentLocationName = dataModel.getLocationName();
                String questionMark = getResources().getString(R.string.question_mark);

                String message;
                // Arabic users get the localized month from getDate_ddMMMMYYYYArabic and the
                // localized suffix; everyone else gets the label text and the original time.
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    message = appointmentMsgConfirmation + " " + appointmentDoctorName + " " + appointmentOn + " \u200e " +
                            getDate_ddMMMMYYYYArabic() + " , \u200e" + localeStr_appointmentTime + " \u200e" +
                            appointmentAt + " " + appointmentLocationName + "\u200e" + questionMark;
                } else {
                    message = appointmentMsgConfirmation + " " + appointmentDoctorName + " " + appointmentOn + " \u200e" +
                            appointmentDate + "\u200e, \u200e" + selectedTimeSlot + " " + appointmentAt + " " +
                            appointmentLocationName + questionMark;
                }

                StaticData.showDialogWithCustomData(getActivity(), title, message, getResources().getString(R.string.yes), getResources().getString(R.string.no), dialog -> {
                    if (Connectivity.isConnected(getContext())) {
                        callSaveOrRescheduleAppointmentApi(scheduleDtlsId);
                    } else {
                        StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
                    }
                });
                break;
            case R.id.tv_doctor_slot_date:
                showDatePicker();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the first day's list from currentDate, the day derived from the fromDate argument.
     */
    private void adapterSection() {
        setDataAsPerDate(currentDate);
    }

    /**
     * Called by the adapter with section index i and child index j. Marks exactly that child as
     * selected and all others as unselected: i 0 and j 2 in a five-slot section sets child 2 and
     * clears children 0, 1, 3 and 4. It stores the child's schedule fields, builds the
     * confirmation text, and hands it to the host through both TextClicked and
     * ActivityCommunicator.
     */
    @Override
    public void selectTimeSlot(int i, int j, String from, String to) {

        getChildpos = j;
        recyclerView.scrollToPosition(j);
        recyclerView.smoothScrollToPosition(getChildpos);
        // The broadcast goes out first so sibling pages clear their own selections. This page
        // ignores it because the position matches.
        Intent intent = new Intent("listUpdated");
        intent.putExtra("fragmentPos", fragmentPosition);
        getActivity().sendBroadcast(intent);

        for (int section = 0; section < sectionHeaders.size(); section++) {
            List<Child> childList = sectionHeaders.get(section).getChildItems();
            for (int pos = 0; pos < childList.size(); pos++) {
                if (section == i) {
                    if (pos == j) {
                        childList.get(pos).setTimeSelected(true);
                        scheduleDtlsId = String.valueOf(childList.get(pos).getScheduleSettingsDtlsId());
                        scheduleDay = String.valueOf(childList.get(pos).getWeekDay());
                        // scheduleDate holds the slot's toTimeUTC, not its start time.
                        scheduleDate = String.valueOf(childList.get(pos).getToTimeUTC());
                        selectedTimeSlot = "";
                        selectedTimeSlot = StaticData.appointmentTimeOnly(childList.get(pos).getFromTimeUTC());
                        mCallback = (TextClicked) getActivity();
                        String appointmentMsgConfirmation = getResources().getString(R.string.bookingconfimation);
                        String appointmentDoctorName = dataModel.getDoctorName();
                        String appointmentOn = getResources().getString(R.string.on);
                        String appointmentAt = getResources().getString(R.string.at);
                        String appointmentLocationName = dataModel.getLocationName();
                        String questionMark = getResources().getString(R.string.question_mark);

                        String localeStr_appointmentTime = selectedTimeSlot.contains("AM") ? selectedTimeSlot.replace("AM",
                                "\u0635") : selectedTimeSlot.replace("PM", "\u0645\u0633");


                        // The Arabic message uses the localized month and the localized time
                        // suffix.
                        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                            bookAppointmentString = appointmentMsgConfirmation + " " + appointmentDoctorName + " " + appointmentOn + " \u200e" + getDate_ddMMMMYYYYArabic() + selectedTimeSlot + " " + appointmentAt + " " + appointmentLocationName + questionMark;
                            bookAppointmentString = appointmentMsgConfirmation + " " + appointmentDoctorName + " " + appointmentOn + " \u200e " + getDate_ddMMMMYYYYArabic() + " , \u200e" + localeStr_appointmentTime + " \u200e" + appointmentAt + " " + appointmentLocationName + "\u200e" + questionMark;
                        } else {
                            bookAppointmentString = appointmentMsgConfirmation + " " + appointmentDoctorName + " " + appointmentOn + " \u200e" + tvDoctorSlotDate.getText().toString() + "\u200e, \u200e" + selectedTimeSlot + " " + appointmentAt + " " + appointmentLocationName + questionMark;

                        }

                        // The title shows whether this page moves an existing appointment or makes
                        // a new one.
                        String appBarTitle = isReschedule ? getResources().getString(R.string.reschedule) : getResources().getString(R.string.book_appointment);
                        mCallback.sendText(scheduleDtlsId, bookAppointmentString, appBarTitle);

                        String doctorName = dataModel.getDoctorName(),
                                departmentName = dataModel.getDepartmentName(),
                                locationCode = dataModel.getLocationCode(),
                                doctorId = "" + dataModel.getDoctorId(),
                                designation = "";
                        // An empty designation is sent as N/A.
                        if (!dataModel.getDesignation().equals("")) {
                            designation = "" + dataModel.getDesignation();
                        } else {
                            designation = "N/A";
                        }
                        // Passes the selected slot's from and to strings, as received from the
                        // adapter, alongside the schedule and doctor fields.
                        activityCommunicator.passDataToActivity(scheduleDtlsId, bookAppointmentString, appBarTitle, 0, isReschedule, doctorName, departmentName, scheduleDay, scheduleDate, locationCode, from, to, designation, doctorId);
                        // The confirm button stays hidden; a booking started here goes through the
                        // host activity.
                        btnConfirmBooking.setVisibility(View.GONE);
                    } else {
                        childList.get(pos).setTimeSelected(false);
                    }

                } else {
                    childList.get(pos).setTimeSelected(false);
                }

            }
        }


        // One notify call redraws every flag changed above.
        adapterRecycler.notifyDataSetChanged();

    }

    /**
     * Builds the Arabic form of the date label. It splits the label on spaces and replaces the
     * English month token with its string resource, keeping the day and year tokens. A month token
     * that matches no month returns an empty string, and a label with fewer than three tokens
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getDate_ddMMMMYYYYArabic() {

        String[] DateAtappoinDate = tvDoctorSlotDate.getText().toString().split(" ");
        String appoinDate = "";
        if (DateAtappoinDate[1].contains("January")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_jan) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("February")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_feb) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("March")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_mar) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("April")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_apr) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("May")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_may) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("June")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_jun) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("July")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_jul) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("August")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_aug) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("September")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_sep) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("October")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_oct) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("November")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_nov) + " " + DateAtappoinDate[2];

        } else if (DateAtappoinDate[1].contains("December")) {
            appoinDate = DateAtappoinDate[0] + " " + getResources().getString(R.string.app_month_dec) + " " + DateAtappoinDate[2];

        }

        return appoinDate;
    }

    /**
     * Adapter callback for the next-available link. slotSelectedDate is compared with dates
     * formatted in DATE_FORMAT_KEY, so it must use that pattern.
     */
    @Override
    public void nextAvailableSlot(String slotSelectedDate) {
        setDataAsPerNextslotDate(slotSelectedDate);
    }

    /**
     * A walk-in tap fetches the walk-in schedule for the shown day; the indices are not used.
     */
    @Override
    public void walkingSlot(int i, int j) {
        showWalkingSlotDialog();

    }

    /**
     * Opens a date picker set to today that rejects earlier days. A pick sets a 90-day window
     * starting at the picked day and moves the label. It then fetches slots when the day is
     * outside the loaded window, or rebuilds from the loaded model when the day is inside it.
     */
    private void showDatePicker() {

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(requireActivity(), (view, year1, monthOfYear, dayOfMonth) -> {
            // DatePicker months count from 0, so one is added: picking the third month gives index
            // 2, and the string carries 3.
            monthOfYear = monthOfYear + 1;
            date = dayOfMonth + "-" + monthOfYear + "-" + year1;
            String dateServerFormat = fromDateDoctorSlot;
            dateServerFormat = StaticData.getDateToPassServer(date, "d-MM-yyyy", "yyyy-MM-dd");
            fromDateDoctorSlot = dateServerFormat;
            toDateDoctorSlot = StaticData.addDays(calendar, dateServerFormat, 90);
            // selectedDateInEnglish comes from StaticData.dateFormatChange; later code parses it
            // with DATE_FORMAT_KEY.
            selectedDateInEnglish = StaticData.dateFormatChange(date);

            tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, "d-MM-yyyy", DATE_FORMAT_KEY));
            if (checkIsDateAvailable()) {
                getDataFromCalenderDate();
            } else {
                setDataAsPerDate(selectedDateInEnglish);
            }

        }, year, month, day);

        // Days before today can't be picked.
        datePicker.getDatePicker().setMinDate(new Date().getTime());
        datePicker.show();
    }

    /**
     * Posts the selected slot to one of four endpoints, chosen by guest status and by
     * isReschedule. A response with data is parsed into the new appointment, logged to analytics,
     * mirrored into the device calendar when calendar permissions are held, and shown in
     * ConfirmAppointmentActivity. A response without data shows its errorMessage.
     */
    private void callSaveOrRescheduleAppointmentApi(String scheduledId) {
        String apiName = "";
        JSONObject jsonObject = new JSONObject();

        try {
            // MRNO is sent only for a logged-in user who has one.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            }

            jsonObject.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonObject.put("IsVc", isVCSelected);

            // Reschedule requests use capitalised keys and also carry the old allocation, the old
            // location and the old call flag. New bookings send only the slot id and the location,
            // in lower camel case.
            if (isReschedule) {
                if (StaticData.isCheckGuestUser()) {
                    apiName = "/api/GuestUser/Mob_Reschedule_AppointmentGuest";
                } else {
                    apiName = "/api/eAppointment/Mob_Reschedule_Appointment";
                }

                jsonObject.put("ScheduleSettingsDtlsId", scheduledId);
                jsonObject.put("LocationCode", dataModel.getLocationCode());
                jsonObject.put("IsReschedule", 1);
                jsonObject.put("ReApptAllocationId", ReApptAllocationId);
                jsonObject.put("OldLocationCode", oldLocationCode);

                // VCInfoId is added only when it is non-null, non-empty and not 0; OldApptIsVc is
                // added in every case.
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    jsonObject.put("VCInfoId", VCInfoId);
                    jsonObject.put("OldApptIsVc", isVc);
                } else {
                    jsonObject.put("OldApptIsVc", isVc);
                }

            } else {
                if (StaticData.isCheckGuestUser()) {
                    apiName = "/api/GuestUser/Mob_SaveAppointmentGuest";
                } else {
                    apiName = "/api/eAppointment/Mob_SaveAppointment";
                }

                jsonObject.put("scheduleSettingsDtlsId", scheduledId);
                jsonObject.put("locationCode", dataModel.getLocationCode());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the request still goes out with whatever was put
            // before the failure.
            Log.e(tag, "JSONException", e);
        }

        VolleyClient volleyClient = new VolleyClient(getContext());
        // The progress dialog is cancelled in both the success callback and the error callback.
        StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(getContext(), apiName, jsonObject, response -> {
            if (response != null) {
                try {
                    // A non-null data object means the server accepted the booking.
                    if (!response.isNull("data")) {
                        JSONObject jobject = response.getJSONObject("data");
                        ViewAllAppointmentModel viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(jobject);
                        if (viewAllAppointmentModel != null) {
                           /*FireBAse Analytics*/
                            if (mFirebaseAnalytics != null) {
                                if (isReschedule) {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                } else {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", params);
                                }
                            }
                            // Calendar sync runs only when both read and write calendar
                            // permissions are already granted; this code never asks for them.
                            String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

                            if (getActivity() != null && EasyPermissions.hasPermissions(getActivity(), perms)) {
                                if (myPreferences == null) {
                                    myPreferences = new MyPreferences(getActivity());
                                }

                                HashMap<String, String> allCalEvent = myPreferences.getAllCalEvent();
                                // On reschedule, the event stored under the old allocation id is
                                // removed from preferences and from the device calendar before the
                                // new event is added. Its id is read from allCalEvent, which was
                                // fetched before the removal.
                                if (isReschedule) {
                                    myPreferences.removeCalEvent(ReApptAllocationId);
                                    StaticData.removeCalenderEvent(getActivity(), allCalEvent.get(ReApptAllocationId));
                                }
                                String eventInCalendar = StaticData.addEventInCalender(getActivity(), viewAllAppointmentModel.getAllocationDateUTC(), viewAllAppointmentModel.getDuration(), getActivity().getResources().getString(R.string.appointment_with) + " " + viewAllAppointmentModel.getDoctorName());
                                // The new event id is stored under the new allocation id, so a
                                // later reschedule can find it.
                                myPreferences.setCalEvent(eventInCalendar, "" + viewAllAppointmentModel.getApptAllocationId());
                            }

                            intent = new Intent(getActivity(), ConfirmAppointmentActivity.class);
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", viewAllAppointmentModel);
                            // CLEAR_TOP closes any activities above an existing
                            // ConfirmAppointmentActivity in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else {
                        String errorMsg = response.getString("errorMessage");
                        // When the server reports a clashing appointment time, the @@DateTime@@
                        // placeholder in its message is replaced with that time, reformatted from
                        // dd-MM-yyyy HH:mm:ss to dd MMM yyyy hh:mm a, so 14:30:00 reads 02:30 PM.
                        // An empty value or the text null leaves the message unchanged.
                        if (response.has("apptAllocationDate")) {
                            String apptAllocationDateUTC = response.getString("apptAllocationDate");
                            if (apptAllocationDateUTC != null && !TextUtils.isEmpty(apptAllocationDateUTC) && !apptAllocationDateUTC.equalsIgnoreCase("null")) {
                                errorMsg = errorMsg.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(apptAllocationDateUTC, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                            }
                        }
                        StaticData.showToast(getContext(), errorMsg);
                    }

                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }
            }
            // Reached after parsing even when parsing threw, so the progress dialog closes on
            // every non-null response.
            StaticData.isProgressCancel();
        }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(getContext(), error);
        });
    }

    /**
     * Fills the doctor header once per view creation; nothing is filled when dataModel is null.
     */
    private void setDoctorData() {
        if (dataModel != null) {
            tvDoctorName.setText(dataModel.getDoctorName());
            tv_doctor_Department.setText(dataModel.getDepartmentName());
            tvDoctorLoc.setText(dataModel.getLocationAddress());
            StaticData.setImageFromServer(getContext(), dataModel.getProfilePhotoUrl(), Color.BLACK, ivDoctorPhoto);
            // The note row appears only for a non-empty special message, prefixed with the note
            // string.
            if (dataModel.getSpecialMessage() != null && dataModel.getSpecialMessage().length() != 0) {
                tvSpecialMessage.setVisibility(View.VISIBLE);
                tvSpecialMessage.setText(getActivity().getResources().getString(R.string.note) + dataModel.getSpecialMessage());
            } else {
                tvSpecialMessage.setVisibility(View.GONE);
            }
            checkAndHidePreviousButton();
        }

    }

    /**
     * Hides the previous arrow when the shown day has today's day, month and year in the device
     * calendar. It never shows the arrow; callers set it visible first. A day that fails to parse
     * leaves the arrow as it is.
     */
    private void checkAndHidePreviousButton() {
        if (!TextUtils.isEmpty(selectedDateInEnglish) && selectedDateInEnglish.length() != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
            try {
                Date date = dateFormat.parse(selectedDateInEnglish);
                Calendar lastDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();

                selectedDate.setTime(date);

                if (selectedDate.get(Calendar.DATE) == lastDate.get(Calendar.DATE) &&
                        selectedDate.get(Calendar.MONTH) == lastDate.get(Calendar.MONTH) &&
                        selectedDate.get(Calendar.YEAR) == lastDate.get(Calendar.YEAR)) {
                    ivPreviousTimeSlot.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException pe) {
                Log.d(tag, "error: " + pe);
            }
        }
    }

    /**
     * Stores the day unchanged as selectedDateInEnglish. The label is converted by StaticData,
     * with DATE_FORMAT_KEY as both the input and the output pattern.
     */
    private void setDateValue(String dateServerFormat) {

        this.selectedDateInEnglish = dateServerFormat;
        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(dateServerFormat, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
    }

    /*get Data as per nextSlot Date*/
    private void setDataAsPerNextslotDate(String date) {
        // Builds the shown list for a day reached through the next-available link. It matches
        // setDataAsPerDate, except that it keeps the earlier isSlotAvailable when the day has no
        // regular slots and doesn't recolour the host layout. It also writes the weekday and date
        // into the host's date text and leaves selectedDateInEnglish unchanged.
        childList = new ArrayList<>();
        /*sort date and time*/
        sortDateSlot();
        // Both sorts run before matching, so slots appear in time order and getNextAvailableSlot
        // meets days in date order.
        sortTimeSlotData();

        // Each date slot is formatted to DATE_FORMAT_KEY and compared with the requested day,
        // ignoring case.
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String dateServerFormatAppDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            if (date.equalsIgnoreCase(dateServerFormatAppDate)) {
                // A day has regular slots when its list is non-empty and its first entry isn't
                // marked WalkingSlot; childList then points at the model's own list.
                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot")) {
                    childList = dataModel.getDateSlots().get(i).getSlots();
                    isSlotAvailable = true;

                    /*set Selected Date*/
                    String mTime = childList.get(0).getToTimeUTC();
                    // toTimeUTC is read as day-month-year and time separated by a space. Splitting
                    // on the space and then on hyphens yields day, month and year, and parseInt
                    // drops leading zeros, so 07 becomes 7.
                    String[] dateAtTime = mTime.split(" ");
                    String[] splited = dateAtTime[0].split("-");

                    nextday = Integer.parseInt(splited[0]);
                    nextmonth = Integer.parseInt(splited[1]);
                    nextyear = Integer.parseInt(splited[2]);
                    String str = String.format("%d-%d-%d", nextday, nextmonth, nextyear);
                    String dayOfTheWeek;
                    try {
                        Date date2 = new SimpleDateFormat("yyyy-M-d").parse(str);
                        dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date2);
                        System.out.println(dayOfTheWeek);
                        // Preferences get the day, month and year joined by slashes.
                        myPreferences.settextDate(str.replace("-", "/"));
                        Date date3 = new SimpleDateFormat("dd-MM-yyyy").parse(nextday + "-" + nextmonth + "-" + nextyear);
                        dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date3) + " ";
                        // The host's static date text shows the weekday name in the device
                        // language, followed by the slash date.
                        DoctorSlotActivity.textSelectedDate.setText(dayOfTheWeek + ", " + str.replace("-", "/"));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < childList.size(); j++) {
                    }
                } else {
                    /*
                     * add WalkingSlot*/
                    if (childList.isEmpty()) {
                        // Only one placeholder is added. Its empty fromTimeUTC is what the span
                        // lookups test, and its toTimeUTC carries the next day with slots in
                        // DATE_FORMAT_KEY, or an empty string when no such day exists.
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

        // Two managers are needed because a LayoutManager can belong to only one RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 3);
        // Uses the same rule as the dialog grid: the header row spans the full width, placeholder
        // rows span the full width, and slot rows hold three per line.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty()) {
                        return 3;
                    } else {
                        return 1;
                    }

                }
            }
        });
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty()) {
                        return 3;
                    } else {
                        return 1;
                    }

                }
            }
        });
        // The list is rebuilt on every day change, so decorations are added only while none exist;
        // adding them each time would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(decoration);
        recyclerView1.setLayoutManager(gridLayoutManager1);

        // Each rebuild creates new adapters, each over a single header that wraps childList.
        sectionHeaders = new ArrayList<>();
        String docDetails = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" +
                "<br/>" + "<font color=\"#b2b2b2\">" + dataModel.getDesignation() + "</font>";

        sectionHeaders.add(new SectionHeader(childList, docDetails, "" + dataModel.getDoctorId(), 0));

        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecycler1(getActivity(), sectionHeaders);
        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);
        // Scrolls to the child index selected last.
        recyclerView.scrollToPosition(getChildpos);
        if (isSlotAvailable)
            btn_moreslots_booking.setVisibility(View.VISIBLE);
        else btn_moreslots_booking.setVisibility(View.GONE);

        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        // A new day starts with no selection: the confirm button is hidden and the flags are
        // cleared. This matters because childList may be the model's list, still holding flags
        // from an earlier visit.
        btnConfirmBooking.setVisibility(View.GONE);
        clearSlotSelection();
        // The arrow is shown, then hidden again only when the day is today.
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);
        checkAndHidePreviousButton();

    }

    private void setDataAsPerDate(String date) {
        // Builds the shown list for a day chosen by the arrows, the date picker or a reload.
        // isSlotAvailable is reset first, so a day without regular slots hides the more-slots
        // button.
        childList = new ArrayList<>();
        isSlotAvailable = false;
        /*sort date and time*/
        sortDateSlot();
        sortTimeSlotData();

        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String dateServerFormatAppDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
            if (date.equalsIgnoreCase(dateServerFormatAppDate)) {
                if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && !dataModel.getDateSlots().get(i).getSlots().get(0).getFromTime().equalsIgnoreCase("WalkingSlot")) {
                    childList = dataModel.getDateSlots().get(i).getSlots();
                    isSlotAvailable = true;
                    // A day with regular slots also gives the host's edit layout the green
                    // background.
                    DoctorSlotActivity.editAppoitmenttLayout.setBackground(getResources().getDrawable(R.drawable.dashboard_green_layout));

                    /*set Selected Date*/
                    String mTime = childList.get(0).getToTimeUTC();
                    String[] dateAtTime = mTime.split(" ");
                    String[] splited = dateAtTime[0].split("-");

                    // The weekday is computed here but not displayed; only the slash date reaches
                    // preferences.
                    nextday = Integer.parseInt(splited[0]);
                    nextmonth = Integer.parseInt(splited[1]);
                    nextyear = Integer.parseInt(splited[2]);
                    String str = String.format("%d-%d-%d", nextday, nextmonth, nextyear);
                    String dayOfTheWeek;
                    try {
                        Date date2 = new SimpleDateFormat("yyyy-M-d").parse(str);
                        dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date2);
                        System.out.println(dayOfTheWeek);
                        myPreferences.settextDate(str.replace("-", "/"));
                        Date date3 = new SimpleDateFormat("dd-MM-yyyy").parse(nextday + "-" + nextmonth + "-" + nextyear);
                        dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date3);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < childList.size(); j++) {
                    }
                } else {
                    /*
                     * add WalkingSlot*/
                    if (childList.isEmpty()) {
                        // Placeholder for a day whose entries are walk-in only or empty; it points
                        // at the next day that has slots.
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

        // The same span rule as above applies: three columns, with a full-width header and
        // placeholder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty()) {
                        return 3;
                    } else {
                        return 1;
                    }

                }
            }
        });
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    return 3;
                } else {
                    if (childList.get(0).getFromTimeUTC().isEmpty()) {
                        return 3;
                    } else {
                        return 1;
                    }

                }
            }
        });
        // Guarded so that repeated rebuilds don't stack decorations.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        RecyclerViewMargin decoration = new RecyclerViewMargin(1, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView1.getItemDecorationCount() == 0)
            recyclerView1.addItemDecoration(decoration);
        recyclerView1.setLayoutManager(gridLayoutManager1);

        sectionHeaders = new ArrayList<>();
        String docDetails = "<font color=\"#000\"><bold>" + dataModel.getDoctorName() + "</bold></font>" +
                "<br/>" + "<font color=\"#b2b2b2\">" + dataModel.getDesignation() + "</font>";

        sectionHeaders.add(new SectionHeader(childList, docDetails, "" + dataModel.getDoctorId(), 0));

        // Only the main grid's adapter gets this fragment as its listener; the second adapter gets
        // none.
        adapterRecycler = new AdapterSectionRecycler(getActivity(), sectionHeaders, true);
        adapterRecycler1 = new AdapterSectionRecycler1(getActivity(), sectionHeaders);
        adapterRecycler.setListener(this);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView1.setAdapter(adapterRecycler1);
        recyclerView.scrollToPosition(getChildpos);
        if (isSlotAvailable)
            btn_moreslots_booking.setVisibility(View.VISIBLE);
        else btn_moreslots_booking.setVisibility(View.GONE);

        tvDoctorSlotDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        tvDoctorDate.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(date, DATE_FORMAT_KEY, DATE_FORMAT_KEY));
        btnConfirmBooking.setVisibility(View.GONE);
        // Clears flags left in the model's list by an earlier selection on this day.
        clearSlotSelection();
        ivPreviousTimeSlot.setVisibility(View.VISIBLE);
        checkAndHidePreviousButton();

    }

    /**
     * Sorts each day's slots by start time, parsed with toDateConversion, so 09:30:00 comes before
     * 14:00:00 on the same day. A start time that doesn't parse makes the comparator throw
     * IllegalArgumentException, which ends the sort and propagates to the caller.
     */
    private void sortTimeSlotData() {
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            Collections.sort(dataModel.getDateSlots().get(i).getSlots(), (left, right) -> {
                Date leftDate, rightDate;
                try {
                    leftDate = toDateConversion(left.getFromTimeUTC());
                    rightDate = toDateConversion(right.getFromTimeUTC());
                    return leftDate.compareTo(rightDate);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }

            });
        }
    }

    /**
     * Sorts the days by slotDateUTC, earliest first, with the same parse rule;
     * getNextAvailableSlot relies on this order to return the nearest later day.
     */
    private void sortDateSlot() {
        Collections.sort(dataModel.getDateSlots(), (left, right) -> {
            Date leftDate, rightDate;
            try {
                leftDate = toDateConversion(left.getSlotDateUTC());
                rightDate = toDateConversion(right.getSlotDateUTC());
                return leftDate.compareTo(rightDate);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }

        });
    }

    /**
     * Returns the first day after date that has at least one slot entry, in DATE_FORMAT_KEY, or an
     * empty string when no such day follows. Days come in sorted order, so the first match is the
     * nearest one. An entry that fails to parse is logged and skipped; if date itself fails to
     * parse, every entry is skipped and the result is empty.
     */
    private String getNextAvailableSlot(String date) {
        String nextAvailDate = "";
        for (int i = 0; i < dataModel.getDateSlots().size(); i++) {
            String dateServerFormatAppDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);

            try {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
                Date NextAvailableDate = format.parse(dateServerFormatAppDate);
                Date CurrentDate = format.parse(date);

                if (CurrentDate.getTime() < NextAvailableDate.getTime()) {
                    if (dataModel.getDateSlots().get(i).getSlots().size() > 0 && TextUtils.isEmpty(nextAvailDate)) {
                        nextAvailDate = StaticData.appointmentDateOnly(dataModel.getDateSlots().get(i).getSlotDateUTC(), DATE_FORMAT_KEY);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d(tag, "error " + e);
            }
        }
        return nextAvailDate;
    }


    /**
     * Parses the server's timestamp pattern, with a 24-hour clock, in the device's default time
     * zone.
     */
    private Date toDateConversion(String createdTime) throws ParseException {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).parse(createdTime);
    }

    /**
     * Unmarks every slot of the shown day and redraws; adapterRecycler must already exist, and it
     * is created by the first list build in onCreateView.
     */
    private void clearSlotSelection() {
        for (Child child : childList) {
            child.setTimeSelected(false);
        }
        adapterRecycler.notifyDataSetChanged();
    }

    /**
     * Requests slots for fromDateDoctorSlot..toDateDoctorSlot. Merging the answered request into
     * searchDoctorFilter makes checkIsDateAvailable and loadBackDateData compare later days
     * against the window just loaded.
     */
    private void getDataFromCalenderDate() {
        // These request parameters also define the new window: they are merged into
        // searchDoctorFilter once the server answers.
        Map<String, String> param = new HashMap<>();
        param.put("locationCode", dataModel.getLocationCode());
        param.put(FROMDATEKEY, fromDateDoctorSlot);
        param.put("toDate", toDateDoctorSlot);

        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
            param.put("MRNO", myPreferences.getUserloginData().getMrno());
        }
        param.put("departmentId", String.valueOf(dataModel.getDepartmentId()));
        param.put("doctorId", String.valueOf(dataModel.getDoctorId()));
        param.put("IsGuestUser", "" + StaticData.isCheckGuestUser());
        param.put("IsContractPatient", "" + myPreferences.getUserloginData().isContractPatient());
        if (myPreferences != null && myPreferences.getUserloginData() != null) {
            // Gender and Age are sent only when both are known.
            if (myPreferences.getUserloginData().getAge() != null && myPreferences.getUserloginData().getGender() != null) {
                param.put("Gender", myPreferences.getUserloginData().getGender());
                param.put("Age", myPreferences.getUserloginData().getAge());
            }
        }

        String domain = "";
        // Guests and registered users use different slot endpoints.
        if (StaticData.isCheckGuestUser()) {
            domain = "/api/GuestUser/Mob_GetSlotDetailsGuest";
        } else {
            domain = "/api/Slot/Mob_GetSlotDetails_V2";
        }

        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            volleyClient.sendPostRequestWithMap(getContext(), domain, param, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    List<BookAppointmentDoctorSlotModel> mSlotModel = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);
                    // The merge happens even when no doctor comes back, so the window checks move
                    // to the requested range either way.
                    searchDoctorFilter.putAll(param);
                    // An empty result keeps the old dataModel; otherwise the first returned doctor
                    // replaces it. In both cases the list is rebuilt for the shown day.
                    if (!mSlotModel.isEmpty()) {
                        dataModel = new BookAppointmentDoctorSlotModel();
                        dataModel = mSlotModel.get(0);

                    }

                    setDataAsPerDate(selectedDateInEnglish);

                }
                StaticData.isProgressCancel();
            }, error -> {
                // On failure, and also without a network, the list is still rebuilt from the old
                // model, so the grid matches the label that has already moved.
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
     * Returns true when the shown day lies outside the window loaded last, meaning before
     * searchDoctorFilter's fromDate or after its toDate, so a fetch is needed. For a window from
     * day F to day T, day T+1 returns true and day T returns false. A parse failure is logged and
     * returns false.
     */
    private boolean checkIsDateAvailable() {
        boolean isRequire = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH);
        try {
            Date currentDate = dateFormat.parse(selectedDateInEnglish);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));
            Date toDate = dateFormat.parse(searchDoctorFilter.get("toDate"));

            if (currentDate.getTime() > toDate.getTime() || currentDate.getTime() < fromDate.getTime()) {
                isRequire = true;
            }
        } catch (ParseException e) {
            Log.e(tag, "ParseException", e);
        }

        return isRequire;
    }

    /**
     * Returns true when the shown day lies before the loaded window's start, after setting a
     * window that ends at that day and begins 90 days earlier. For a shown day 10 days from now,
     * that start falls 80 days in the past, so it is replaced by the calendar's day.
     * currentDateServer must be in DATE_FORMAT_KEY.
     */
    private boolean loadBackDateData(String currentDateServer) {
        boolean isBackDate = false;

        try {
            Date date = new SimpleDateFormat(DATE_FORMAT_KEY, Locale.ENGLISH).parse(selectedDateInEnglish);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date fromDate = dateFormat.parse(searchDoctorFilter.get(FROMDATEKEY));

            if (date.getTime() < fromDate.getTime()) {
                currentDateServer = StaticData.getDateToPassServer(currentDateServer, DATE_FORMAT_KEY, "yyyy-MM-dd");
                fromDateDoctorSlot = StaticData.addDays(calendar, currentDateServer, -90);
                Date previousFromdate = dateFormat.parse(fromDateDoctorSlot);

                // Any start earlier than the present moment is replaced by the calendar's day;
                // today counts too, since it parses to midnight.
                if (previousFromdate.getTime() < System.currentTimeMillis()) {
                    fromDateDoctorSlot = StaticData.getDateToPassServer(dateFormat.format(calendar.getTime()), "yyyy-MM-dd", "yyyy-MM-dd");
                }

                toDateDoctorSlot = currentDateServer;
                isBackDate = true;
            }
        } catch (ParseException e) {
            Log.e(tag, "ParseException", e);
        }

        return isBackDate;
    }

    private void showWalkingSlotDialog() {
        getWalkInSlotScheduleDetails();
    }

    /**
     * Fetches the walk-in schedule for the shown day and opens WalkingSlotDialogFragment with the
     * first returned entry, or shows a toast when the list is empty. It reassigns
     * fromDateDoctorSlot, which every slot-window path sets again before its own request.
     */
    private void getWalkInSlotScheduleDetails() {
        fromDateDoctorSlot = StaticData.getDateToPassServer(selectedDateInEnglish, DATE_FORMAT_KEY, "yyyy-MM-dd");
        Map<String, String> param = new HashMap<>();
        param.put("locationCode", dataModel.getLocationCode());
        param.put(FROMDATEKEY, fromDateDoctorSlot);
        param.put("doctorId", String.valueOf(dataModel.getDoctorId()));

        if (Connectivity.isConnected(getContext())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getContext());
            String domain = "";
            if (StaticData.isCheckGuestUser()) {
                domain = "/api/GuestUser/Mob_WalkInScheduleDetailsGuest";
            } else {
                domain = "/api/Slot/Mob_WalkInScheduleDetails";
            }

            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithMap(getContext(), domain, param, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    try {
                        String scheduleTime = "";
                        if (jsonArray.length() > 0) {
                            // The first object is turned back into a string because the walk-in
                            // parser takes text.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            scheduleTime = jsonObject.toString();
                        }

                        if (jsonArray.length() > 0) {
                            try {
                                WalkInSlotScheduleDetailsModel WalkInSCheduleTime = ResponseParser.getInstance().getWalkInSlotScheduleDetails(scheduleTime);
                                WalkingSlotDialogFragment dialogFragment = new WalkingSlotDialogFragment(getActivity(), WalkInSCheduleTime);
                                dialogFragment.show(getChildFragmentManager(), "WalkInSlotScheduleDetailsModel");
                            } catch (Exception e) {
                                // Parser or dialog failures are only logged; the user sees no
                                // message.
                                Log.d(tag, "error", e);
                            }
                        } else {
                            StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.no_walking_slot_available));
                        }


                    } catch (Exception ex) {
                        Log.e(tag, "JSONException", ex);
                    }

                }
                StaticData.isProgressCancel();
            }, error -> {
                // Any request error shows a generic message.
                StaticData.isProgressCancel();
                StaticData.showToast(getActivity(), getActivity().getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Implemented by the host activity. In selectTimeSlot, the first argument receives
     * scheduleDtlsId, the second the confirmation text and the third the app bar title.
     */
    public interface TextClicked {
        public void sendText(String appointmentTime, String appointmentMsgConfirmation, String appBarTitle);
    }

}
