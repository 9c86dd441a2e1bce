package com.synozo.dmfh.ui;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MyAppointmentDateViewAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for finding a doctor and searching appointment slots: resuming the
 * screen, loading doctors and specialists, handling slot and doctor selection,
 * and the calendar list.
 */
public class FindDoctorNewAppointmentActivity1 extends AppCompatActivity implements ChooseClinic,
        View.OnClickListener, ChooseClinicDoctorAdapter.ContactsAdapterListener,
        PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener,
        ChooseClinicDr, AdapterView.OnItemSelectedListener {

    /**
     * Static, so the flag is shared by every instance of this activity and outlives a single
     * instance within the process.
     */
    protected static boolean isAppointmentCanceled;
    private List<SpecialistDoctorModel> specialistDoctorModelList;
    private String noDoctorMessage;
    private AppCompatButton btnNext, btnSearch;
    private AppCompatTextView textDate, textView_clinicType, textDateTop, textView_clinicTypeTop,
            getDoctorName, getDoctorNameTop;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private ConstraintLayout appointmentOneLayout, appointmentSearchLayout;
    private String getClinicname, drId, getDrname, doctorDesignation;
    private int getDocId, getDrId;
    /**
     * firstposition starts at 0 and is the fallback scroll target when the stored position cannot
     * be parsed.
     */
    int firstposition = 0, movefirstPosition, totalDrNamelist;
    private TextView doctor_name_textView, doctor_special_textView, doctor_special_textView_desc;
    private CardView doctor_card;
    private HRCalendarListAdapter HRCalendarListAdapter;
    private RecyclerView special_dr_rcv;
    private List<SectionHeader> sectionHeaders;
    private AdapterSectionRecycler adapterRecycler;
    private int showcurrentMonth, getCheckCurrentYear, getCliniId;
    String[] dateSpilt, arr;
    int minYear = 1;
    ListView calendar_list;
    LocalDate dates;
    private MyAppointmentDateViewAdapter adapter;
    private List<DepartmentPhysicianModel> chooseClinicModelList;
    private MyPreferences myPreferences;
    public AppCompatCheckBox radio_btn_alldoctor;
    /**
     * Passed to every HRCalendarListAdapter built in onItemSelected.
     */
    private final View.OnClickListener listener;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the all-doctors layout starts hidden each time the screen
        // returns.
        myPreferences.setshowallDr_layout("Hide");
        // The prompt shows at most once per stored opt-in: KEEP_BIO_LOGIN is cleared right after
        // showBioMetric(), so later resumes skip it until the flag is set again. The BioMetic
        // value is compared to the exact string "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists only from API 23, so older devices skip the prompt
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager mgr = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (mgr.isHardwareDetected() && mgr.hasEnrolledFingerprints()) { // only prompt when a fingerprint is enrolled

                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }

            }
        }
        // ----------------------Load all doctors and specialists----------------------------

        HashMap<String, String> chooseClinicDoctorList = new HashMap<>();
        // The same map is sent to both requests, so a change here affects the doctor and
        // specialist lists alike.
        chooseClinicDoctorList.put("locationCode", "01");
        chooseClinicDoctorList.put("Gender", "MALE");
        chooseClinicDoctorList.put("Age", "0");
        getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", chooseClinicDoctorList);
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists", chooseClinicDoctorList);

        if (!myPreferences.isRESCHEDULE() && !myPreferences.isEditRESCHEDULE()) {
            // Expects dateSpilt as [year, month, day] and shows it reversed as day/month/year.
            textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
            textDateTop.setVisibility(View.VISIBLE);
        } else {
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
        }
        // Order matters: "Multiple" is a substring test checked before the exact-match branches,
        // so any value containing it takes this branch first.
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
            // A null drId is skipped, and a non-numeric one is swallowed, so getDrId keeps its
            // previous value in both cases.
            try {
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
        if (!myPreferences.getDrName().contains(getResources().getString(R.string.text_all_doctors)) && !myPreferences.getDrName().contains("Doctor")) {
            try {
                special_dr_rcv.setVisibility(View.VISIBLE);
                if (myPreferences.getDrName().contains("Doctor")) {
                    imgdoctorListLeft.setVisibility(View.VISIBLE);
                    imgdoctorListRight.setVisibility(View.VISIBLE);
                } else {
                    imgdoctorListLeft.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                }
                // If the stored position is not an integer, the catch scrolls to the current
                // firstposition instead and leaves it unchanged.
                special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                firstposition = Integer.parseInt(myPreferences.getFirstposition());
            } catch (Exception e) {
                special_dr_rcv.scrollToPosition(firstposition);
            }
        }

        // This block runs after the mode branches above and overrides their text and visibility
        // for reschedules.
        if (myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {
            if (myPreferences.isRESCHEDULE()) {
                getDoctorName.setText("" + myPreferences.getDrName());
                doctor_name_textView.setText("" + myPreferences.getDrName());
                doctor_card.setVisibility(View.VISIBLE);
            }

            // Requires the stored department ID to be a plain integer string; anything else throws
            // NumberFormatException out of onResume.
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
            // Locale.ENGLISH keeps the digits ASCII, so splitting on "-" always yields [yyyy, MM,
            // dd] for the day/month/year display.
            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            dateSpilt = currentDateTimeString.split("-");
            textDate.setText(myPreferences.gettextDate());
            textDateTop.setVisibility(View.VISIBLE);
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
            // This second request goes out after the unfiltered one from the top of onResume. Both
            // write specialistDoctorModelList asynchronously, so whichever response arrives last
            // decides the list.
            HashMap<String, String> chooseSearchDoctorList = new HashMap<>();
            chooseSearchDoctorList.put("locationCode", myPreferences.getLocationCode());
            chooseSearchDoctorList.put("DepartmentId", myPreferences.getDepartmentID());
            chooseSearchDoctorList.put("Gender", "MALE");
            chooseSearchDoctorList.put("Age", "40");
            getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", chooseSearchDoctorList);
        }
        // The cancel flag is consumed once: the static flag in ConfirmAppointmentActivity is
        // cleared and copied into this class's own static flag.
        if (ConfirmAppointmentActivity.isCheckAppointmentCanceled()) {
            ConfirmAppointmentActivity.setCheckAppointmentCanceled(false);
            isAppointmentCanceled = true;

        }

    }

    private void getDepartmentPhysician(boolean isListReq, String url, HashMap<String, String> params) {
        StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            new VolleyClient(FindDoctorNewAppointmentActivity1.this).sendPostRequestWithMap(
                    FindDoctorNewAppointmentActivity1.this, url, params,
                    response -> {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            // A list request stores the parsed array. Otherwise only statusMsg is
                            // read, and noDoctorMessage is reset to "" first so a stale message
                            // never survives a response without one.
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
                            // The dialog is closed only for a non-empty response. An empty one
                            // falls through without a cancel in this callback.
                            StaticData.isProgressCancel();

                        }
                    },
                    error -> {
                        StaticData.isProgressCancel();
                    });
        } else {
            StaticData.isProgressCancel();
            StaticData.showToast(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.internetnotavailable));

        }
        StaticData.isProgressCancel();
    }

    private void getDoctors(boolean isListReq, String url, HashMap<String, String> params) {

        // This method opens no progress dialog of its own. The cancels below close whatever
        // progress StaticData is currently showing.
        if (Connectivity.isConnected(FindDoctorNewAppointmentActivity1.this)) {
            new VolleyClient(FindDoctorNewAppointmentActivity1.this).sendPostRequestWithMap(
                    FindDoctorNewAppointmentActivity1.this, url, params,
                    response -> {
                        // Requires specialistDoctorModelList to be non-null before the first
                        // response, or size() throws here.
                        if (specialistDoctorModelList.size() == 0) {
                            StaticData.isProgressCancel();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                            if (isListReq) {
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
     * Keeps a single selection across all sections: only the child at (sectionPosition,
     * childPosition) ends up selected. If either index is out of range, nothing stays selected.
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
        // A full refresh is needed because the previous selection may sit in any section.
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
     * The getDocId parameter shadows the field, hence this.getDocId. Position and total are kept
     * both in fields and, as strings, in preferences.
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
        // darName true means a specific doctor was picked, so the all-doctors radio is unchecked.
        // False shows it checked.
        if (darName) {
            radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_unchecked));
            radio_btn_alldoctor.setChecked(false);
        } else {
            radio_btn_alldoctor.setButtonDrawable(getResources().getDrawable(R.drawable.green_radio_checked));
            radio_btn_alldoctor.setChecked(true);
        }

    }

    /**
     * arr holds year strings and must parse as integers. Picking the current year resets
     * showcurrentMonth to 0, so the next adapter is built with the true flag once. Later picks
     * pass false until the current year is chosen again.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (getCheckCurrentYear == Integer.parseInt(arr[position])) {
            showcurrentMonth = 0;
        }
        // Below API 26 minYear is not recomputed and keeps its previous value, initially 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate.now().minusDays(1);
            dates = LocalDate.now();
            minYear = monthsBetweenDates(Integer.parseInt(arr[position]), 1, 1);


        }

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

    @Override
    public void onClick(View v) {
        // View IDs other than these two are ignored.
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
