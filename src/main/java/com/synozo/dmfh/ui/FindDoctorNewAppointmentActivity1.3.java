package com.synozo.dmfh.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDrSlotAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MyAppointmentDateViewAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.DateSlot;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;

/**
 * Screen for choosing a clinic doctor and time slot. It implements the adapter and list callback
 * interfaces so those adapters report selections back here.
 */
public class FindDoctorNewAppointmentActivity1 extends AppCompatActivity implements ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener,
        PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    private static Activity activity;
    public AppCompatCheckBox radio_btn_alldoctor;
    /**
     * This list is static, so every instance of this screen shares it.
     */
    protected static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();
    boolean hideCheckbox = false;
    /**
     * Set to 0 when the all-doctors box is checked and to 1 when it is unchecked; passed to each
     * new doctor adapter.
     */
    int checkboxPos = 0;
    int firstposition;
    /**
     * Index into specialistDoctorModelList used for the clinic name when the all-doctors row is
     * hidden.
     */
    int movefirstPosition;
    ImageView imgNotificationBlue;
    ImageView img_sp;
    private String getDrname, getClinicname, departmentID;
    private int from, getCliniId, getDocId;
    private ChooseClinicDoctorAdapter chooseClinicDoctorAdapter;
    private ChooseClinicDrSlotAdapter chooseClinicDrSlotAdapter;
    private MyPreferences myPreferences;
    private MyAppointmentDateViewAdapter adapter;
    private List<BookAppointmentDoctorSlotModel> docSlotList;
    private List<Child> childList;
    private AppCompatTextView getDoctorName;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private RecyclerView special_dr_rcv, available_dr_rcv;
    private CardView doctor_card;
    private RecyclerView clinicDoctor_rcv;
    private AppCompatButton btnSearch;
    private AppCompatTextView getDoctorNameTop;
    private ConstraintLayout allDr_layout;
    private List<SpecialistDoctorModel> specialistDoctorModelList;

    private void setToolbar() {
        TextView txtToolbarTitle = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        imgNotificationBlue = findViewById(R.id.iv_notification_blue);
        img_sp = findViewById(R.id.img_sp);

        imgNotificationBlue.setVisibility(View.GONE);
        img_sp.setVisibility(View.GONE);

        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        // Taps on the back title go to this activity's onClick.
        txtToolbarTitle.setOnClickListener(this);
    }

    private void callViewAllAppointment() {
        HashMap<String, String> hashMap = new HashMap<>();
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

        // MRNO is sent only when a logged-in user has a non-empty one; otherwise the request goes
        // out with an empty map.
        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
            hashMap.put("MRNO", myPreferences.getUserloginData().getMrno());
        }
        APICommunicator.getInstance().callViewAllAppointment(FindDoctorNewAppointmentActivity1.this, hashMap, () -> {
            // setAdapter reads the static list, so it runs in the completion callback. The
            // progress dialog is closed there too.
            setAdapter();
            StaticData.isProgressCancel();
        });
    }

    private void setAdapter() {
        adapter = new MyAppointmentDateViewAdapter(FindDoctorNewAppointmentActivity1.this, viewAllAppointmentModelList,
                FindDoctorNewAppointmentActivity1.this, true);
    }

    private void callGetNewDoctorSlot(HashMap<String, String> params) {
        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
            String methodName;

            // Guest users are sent to a separate slot endpoint with the same params.
            if (StaticData.isCheckGuestUser()) {
                methodName = "/api/GuestUser/Mob_GetSlotDetailsGuest";
            } else {
                methodName = "/api/Slot/Mob_GetSlotDetails_V2";
            }

            new VolleyClient(this).sendPostRequestWithMap(FindDoctorNewAppointmentActivity1.this, methodName, params, successListener -> {
                        // An empty response body skips parsing, so docSlotList and the list
                        // adapter keep their previous values.
                        if (!TextUtils.isEmpty(successListener)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(successListener);
                            docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);

                            for (int i = 0; i < docSlotList.size(); i++) {
                                // After this loop the adapter holds only the last entry of
                                // docSlotList. An empty list leaves whatever adapter an earlier
                                // call built, or null, to be attached below.
                                chooseClinicDrSlotAdapter = new ChooseClinicDrSlotAdapter(docSlotList.get(i),
                                        FindDoctorNewAppointmentActivity1.this, getCliniId);
                            }

                            LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
                            available_dr_rcv.setLayoutManager(rLayoutManager);
                            available_dr_rcv.setItemAnimator(new DefaultItemAnimator());
                            available_dr_rcv.setAdapter(chooseClinicDrSlotAdapter);

                            // After these loops childList holds the slots of the final DateSlot of
                            // the final doctor. Each date entry must be a DateSlot or the cast
                            // throws; an empty list leaves childList as it was.
                            for (int i = 0; i < docSlotList.size(); i++) {
                                for (int j = 0; j < docSlotList.get(i).getDateSlots().size(); j++) {
                                    childList = ((DateSlot) docSlotList.get(i).getDateSlots().get(j)).getSlots();
                                }

                            }
                        }
                        StaticData.isProgressCancel();
                    },
                    errorListener -> StaticData.isProgressCancel());

            StaticData.isProgressCancel();
        } else {
            // Offline, no request is sent and the user gets a toast.
            StaticData.showToast(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.internetnotavailable));
        }
        StaticData.isProgressCancel();
    }

    /**
     * Builds a new doctor picker dialog on each call. specialistDoctorModelList, btnSearch,
     * doctor_card, getDoctorName, getDoctorNameTop, special_dr_rcv and both arrow images must
     * already be set, since all are used without null checks.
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

        // The field is pointed at this dialog's layout, so it always refers to the most recently
        // opened dialog.
        allDr_layout = alertDialogView.findViewById(R.id.allDr_layout);

        btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        btnSearch.setEnabled(true);
        btnSearch.setClickable(true);

        // The stored preference string decides this; it only needs to contain "Visible" to show
        // the row.
        if (myPreferences.getshowallDr_layout().contains("Visible")) {
            allDr_layout.setVisibility(View.VISIBLE);
        } else {
            allDr_layout.setVisibility(View.GONE);
        }

        radio_btn_alldoctor = alertDialogView.findViewById(R.id.radio_btn_alldoctor);

        // An empty doctor list hides the list and shows the no-doctors text; a non-empty list does
        // the opposite.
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

        // Checking sets getDocId to -1 and checkboxPos to 0, meaning no single doctor, and
        // rebuilds the list with those values. Unchecking only sets checkboxPos to 1 and swaps the
        // icon; the list is not rebuilt.
        radio_btn_alldoctor.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) {

                        getDocId = -1;
                        hideCheckbox = radio_btn_alldoctor.isChecked();
                        // Calling setChecked(true) on a box that is already checked fires no new
                        // change event, so this does not re-enter the listener.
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
        // Save is enabled only when at least one doctor exists, so the save handler can index into
        // the list.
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

        editSearchDoctor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseClinicDoctorAdapter.getFilter().filter(s);
            }

            // Typing clears any chosen doctor: getDocId goes back to -1 and a fresh adapter over
            // the full list replaces the old one. The filter must run again after setAdapter,
            // because the earlier filter calls act on the adapter being discarded.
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

        // The current getDocId and checkboxPos are passed in, and these fields keep their values
        // from the previous time the dialog was opened.
        chooseClinicDoctorAdapter = new ChooseClinicDoctorAdapter(FindDoctorNewAppointmentActivity1.this, specialistDoctorModelList, FindDoctorNewAppointmentActivity1.this, getDocId, checkboxPos);
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
        clinicDoctor_rcv.setLayoutManager(rLayoutManager);
        clinicDoctor_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicDoctor_rcv.setAdapter(chooseClinicDoctorAdapter);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFrame();
                // The clinic id is stored as text, e.g. 12 becomes "12".
                departmentID = String.valueOf(getCliniId);
                myPreferences.setDepartmentID(departmentID);
                btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
                btnSearch.setClickable(true);
                btnSearch.setText(R.string.next);


                // Choosing all doctors shows the all-doctors label and hides the doctor strip. A
                // single choice shows getDrname and saves it.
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

                // In the "Hide" case the clinic name comes from the list entry at
                // movefirstPosition. That index must lie within specialistDoctorModelList, or
                // get() throws.
                if (myPreferences.getshowallDr_layout().contains("Hide")) {
                    myPreferences.setClinicName(specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept());
                    getClinicname = specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept();
                    myPreferences.setGetClinicname(specialistDoctorModelList.get(movefirstPosition).getSpecialist_dr_dept());
                    myPreferences.setDrName(getDoctorName.getText().toString());

                } else {
                    myPreferences.setDrName(getDoctorName.getText().toString());
                }

                // This checks whether the stored name contains the all-doctors text, so any doctor
                // name containing that text also hides the doctor strip.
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

        // Cancel resets only the shown label to all doctors. getDocId and the stored preferences
        // keep their previous values.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                getDoctorNameTop.setVisibility(View.VISIBLE);
                getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
            }
        });

        alertDialog.show();

        // When a specific doctor was chosen before, the box opens unchecked. If it was checked,
        // this runs the listener's unchecked branch, setting checkboxPos to 1.
        if (getDocId != -1) {
            radio_btn_alldoctor.setChecked(false);
        }
    }
}
