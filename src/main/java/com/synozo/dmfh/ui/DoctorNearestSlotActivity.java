/*
 * Loads the nearest free doctor slots for the request map passed in by the launching screen, posts
 * it to a slot endpoint, and adds one DoctorsNearestSlotFragment per returned slot into a linear
 * container. Fragments report the chosen slot through passDataToActivity, which writes its fields
 * into text views; the Next button reads those views back and forwards them as extras to
 * ConfirmAppointmentActivity. A KEEP_BIO_LOGIN preference, cleared on create and set when the home
 * key is pressed, decides whether onResume asks for a strong biometric check that signs a message
 * with an Android keystore EC key. The dashboard pause state is kept in MyPreferences as the
 * strings "Resume" and "onPause".
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.fragment.DoctorsNearestSlotFragment;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.VerticalViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the fragment callback interfaces so each slot fragment can push its selection back
 * here. The static fields below are shared by every instance and outlive the activity.
 */
public class DoctorNearestSlotActivity extends AppCompatActivity implements View.OnClickListener, ActivityCommunicator, DoctorsNearestSlotFragment.onSomeEventListener , DoctorsNearestSlotFragment.TextClicked {
    private RecyclerView viewpager_doctorlist;
    private TextView txtDoctorSlotNoDoctor;
    /**
     * Replaced by a new list on each slot response, so references to an older list are not
     * updated.
     */
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();
    /**
     * Filled from the "doctorListParam" extra; sent as the slot request body and handed to every
     * fragment.
     */
    private Map<String, String> param = new HashMap<>();
    private VerticalViewPager pager;
    private Intent intent;
    private AppCompatTextView textSelectedDate;
    private AppCompatTextView textnoAvailabeTime;
    private AppCompatTextView textavailableAllTime;
    private AppCompatTextView textSelectedDepartment;
    /**
     * These text views hold the selected slot's fields between passDataToActivity and the Next
     * button.
     */
    private  AppCompatTextView textgetNumber,textgetTitle,textgetDesc,textgetDrId,textgetDate,textgetTime;
    private String fromDateSlash, getClinicname,designation;
    private AppCompatImageView imgRoundNearest;
    /**
     * A non-empty appReAllocationID switches the screen to reschedule mode; VCInfoId and ISVC are
     * read from param only in that mode.
     */
    private String appReAllocationID = "", VCInfoId = "", ISVC = "";
    private boolean isReschedule = false;
    private String oldLocationCode = "";
    private AppCompatButton btnNext;
    private AppCompatButton btnCancel;
    private TabLayout tabLayout;
    private AppCompatTextView textgetDrname;
    private AppCompatTextView textgetLocationcode;
    private AppCompatTextView textgetDrSpecialist;
    private ConstraintLayout btnBottomLayout;
    private AppCompatTextView textNewAppointmentSubTitle;
    private  LinearLayout addViewLinear,addViewLinear1;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean boolisReschedule;
    private AppCompatTextView textscheduleDate;
    private AppCompatTextView textscheduleDay;
    private  int isVCSelected;
    private  String ReApptAllocationId = "";
    private int isVc;
    /**
     * Written by someEvent and passDataToActivity; Desc and title are read back when Next is
     * tapped.
     */
    public static String scheduleDtlsId;
    public static String Desc;
    public static String title;
    private AppCompatTextView textisVCSelected;
    private AppCompatTextView textisReschedule;
    private int pageTotalCount;
    private MyPreferences myPreferences;
    private String from_where="";
    private ImageView iv_whatsappcontact;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric and signed in the success callback, so showBioMetric must run before
     * any success is delivered.
     */
    private String mToBeSignedMessage;
    /**
     * Receives the authenticated Signature from the prompt result; the local of the same name in
     * showBioMetric shadows it.
     */
    private   Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = DoctorNearestSlotActivity.class.getName();
    /**
     * Captured from textscheduleDay when Next is tapped.
     */
    private String strscheduleDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language and theme are applied before setContentView, so the inflated layout uses
        // the forced locale's strings and the app style.
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);
        myPreferences=new MyPreferences(this);
        // Reset on every create so a freshly opened screen never prompts; only a home press sets
        // it back to true for the next onResume.
        myPreferences.setKEEP_BIO_LOGIN(false);



        // Pressing or long-pressing home flags the next resume to ask for biometric verification.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new  OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true); }
            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();

        setContentView(R.layout.activity_doctor_nearest_slot);

        textSelectedDate = findViewById(R.id.textSelectedDate);
        textSelectedDepartment = findViewById(R.id.textSelectedDepartment);
        textgetNumber = findViewById(R.id.textgetNumber);
        textgetTitle = findViewById(R.id.textgetTitle);
        imgRoundNearest = findViewById(R.id.imgRoundNearest);
        viewpager_doctorlist = findViewById(R.id.viewpager_doctorlist);
        textisVCSelected=findViewById(R.id.textisVCSelected);
        textisReschedule=findViewById(R.id.textisReschedule);
        myPreferences=new MyPreferences(this);

        textgetDrname=findViewById(R.id.textgetDrname);
        textgetDrSpecialist=findViewById(R.id.textgetDrSpecialist);
        textscheduleDay=findViewById(R.id.textscheduleDay);
        textscheduleDate=findViewById(R.id.textscheduleDate);
        textgetLocationcode=findViewById(R.id.textgetLocationcode);
        btnBottomLayout = findViewById(R.id.btnBottomLayout);
        addViewLinear = findViewById(R.id.addViewLinear);
        textgetDate = findViewById(R.id.textgetDate);
        textgetTime = findViewById(R.id.textgetTime);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        textnoAvailabeTime = findViewById(R.id.textnoAvailabeTime);
        textavailableAllTime = findViewById(R.id.textavailableAllTime);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(this);

        // Any applied language code containing "ar" selects the Arabic display name; the subtitle
        // reads as strFor, name, ", ", age and strYr.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText((getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr)));
        } else {
            textNewAppointmentSubTitle.setText(((getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr))));
        }

        Bundle bundleObject = getIntent().getExtras();
        // Throws at once if the activity was started without extras.
        Objects.requireNonNull(bundleObject);
        // The cast assumes "doctorListParam" holds a HashMap; if the key is absent, param is null
        // and the loop below throws.
        param = (HashMap<String, String>) bundleObject.get("doctorListParam");
        // Keys are matched by substring, so any key containing the text counts; if several match,
        // the last one visited wins, and HashMap iteration order is unspecified.
        for (String key : param.keySet()) {
            String value = param.get(key);
            if (key.contains("fromDateSlash")) {
                fromDateSlash = value;
            }
            if (key.contains("getClinicname")) {
                getClinicname = value;
            }
        }
        // Both branches set the same text; the department comes from the stored clinic name, not
        // from the getClinicname value read above.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textSelectedDate.setText(getResources().getString(R.string.text_nearest_appointment));
            textSelectedDepartment.setText("" + myPreferences.getGetClinicname());
        } else {
            textSelectedDate.setText(getResources().getString(R.string.text_nearest_appointment));
            textSelectedDepartment.setText(""+ myPreferences.getGetClinicname());
        }

        imgRoundNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appReAllocationID=getIntent().getStringExtra("isReschedule");
        if (getIntent().getStringExtra("oldLocationCode")!=null)
        {
            oldLocationCode=getIntent().getStringExtra("oldLocationCode");

        }
        if (!TextUtils.isEmpty(appReAllocationID))
        {
            this.isReschedule=true;
            VCInfoId=param.get("VCInfoId");
            ISVC=param.get("ISVC");
        }

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        tabLayout = findViewById(R.id.tabPagerIndictor);
        btnNext = findViewById(R.id.btnNext);
        btnCancel = findViewById(R.id.btnCancel);
        textgetDesc=findViewById(R.id.textgetDesc);
        textgetDrId=findViewById(R.id.textgetDrId);

        // Cancel leaves this screen and opens FindDoctorNewAppointmentActivity1; finish only
        // schedules the close, so the following startActivity still runs.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(DoctorNearestSlotActivity.this, FindDoctorNewAppointmentActivity1.class));
            }
        });

        // Every value sent comes from the views filled by passDataToActivity; if no slot was
        // chosen they hold the layout's defaults, and "" + designation gives "null" while
        // designation is unset.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scheduleIdDecs=Desc;
                String titleText=title;

                myPreferences.setDashboardPaused("Resume");
                strscheduleDay=textscheduleDay.getText().toString();
                Intent intent = new Intent(DoctorNearestSlotActivity.this, ConfirmAppointmentActivity.class);

                intent.putExtra("scheduleDtlsId", "" + textgetNumber.getText().toString());
                intent.putExtra("textgetDrname", "" + textgetDrname.getText().toString());
                intent.putExtra("textgetDrSpecialist", "" + textgetDrSpecialist.getText().toString());
                intent.putExtra("textscheduleDate", "" + textscheduleDate.getText().toString());
                intent.putExtra("textscheduleDay", strscheduleDay);
                intent.putExtra("textisVCSelected", "" + textisVCSelected.getText().toString());
                intent.putExtra("textisReschedule", "" + textisReschedule.getText().toString());
                intent.putExtra("textgetTitle", "" + textgetTitle.getText().toString());
                intent.putExtra("textgetDesc", "" + textgetDesc.getText().toString());
                intent.putExtra("textgetDrId", "" + textgetDrId.getText().toString());
                intent.putExtra("textgetLocationcode", "" + textgetLocationcode.getText().toString());
                intent.putExtra("textgetDate", "" + textgetDate.getText().toString());
                intent.putExtra("textgetTime", "" + textgetTime.getText().toString());
                intent.putExtra("DrDesignation", "" + designation);
                // The date, time, doctor id and specialist are also saved to preferences; the
                // specialist text is stored under the clinic name key.
                myPreferences.setTextgetDate(textgetDate.getText().toString());
                myPreferences.setTextgetTime(textgetTime.getText().toString());
                myPreferences.setsavetextgetDrId(""+textgetDrId.getText().toString());
                myPreferences.setGetClinicname(""+textgetDrSpecialist.getText().toString());
                startActivity(intent);
                // Finishing after the start keeps this screen out of the back stack behind the
                // confirmation screen.
                finish();
            }
        });

        // The slot request runs once per create, including after a recreation, because the saved
        // state is cleared.
        callGetNewDoctorSlot(param);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored state differs, so repeated pauses do not rewrite the
        // preference.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
        {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt appears only when a home press happened since create and biometric login is
        // stored as exactly "True" (case-sensitive).
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // The flag is cleared only when a prompt is actually shown; without fingerprint
                // hardware or enrolled fingerprints it stays true and is checked again on the next
                // resume.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    /**
     * Each call generates a new key pair under KEY_NAME, replacing the previous key, then builds
     * the message as encoded public key, ":", KEY_NAME, ":" and a fixed suffix. Any key or
     * signature error is rethrown unchecked and ends the process. Without strong biometrics only a
     * toast is shown.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);

                PublicKey publicKey = keyPair.getPublic();
                byte[] publicKeyBytes = publicKey.getEncoded();

                // Without the NO_WRAP flag the encoder inserts line breaks; a 91-byte P-256 public
                // key becomes 124 characters, wrapped after 76.
                String publicKeyString = Base64.encodeToString(publicKeyBytes, Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + "12345";

                signature = initSignature(KEY_NAME);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binding the Signature in a CryptoObject means it can be used to sign only after the user
     * authenticates, as the key requires.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        this.promptInfo = promptInfo;
        // A null signature means the keystore alias was missing, and then no prompt is shown at
        // all.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Prompt callbacks are delivered through a new BiometricLoginActivity.MainThreadExecutor on
     * each call.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_STRONG is accepted, the class BiometricPrompt requires for crypto-bound
        // authentication.
        return BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing after super drops the fragment and view state as well, so a recreated activity
        // rebuilds from the intent and the new request instead of restoring old fragments
        // alongside new ones.
        super.onSaveInstanceState(outState);
        //  this line is important you need remove all the bundle data
        outState.clear();
    }

    //Get all the fragments
    private List<Fragment> getFragments() {
        // Builds one fragment per slot, each with its list index as position; the list is empty
        // when there are no slots.
        List<Fragment> fragments = new ArrayList<>();
        if (!docSlotList.isEmpty()) {
            fragments = new ArrayList<>();
            for (int i = 0; i < docSlotList.size(); i++) {
                Fragment fragment;
                fragment = DoctorsNearestSlotFragment.newInstance(docSlotList.get(i), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, i);
                fragments.add(fragment);
            }

        }
        return fragments;
    }



    /**
     * Back and home are hidden yet wired to onClick, so they respond only if another path makes
     * them visible.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.GONE);
        imgHome.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                // CLEAR_TOP returns to an existing home screen in the task and closes the
                // activities above it.
                Intent intent = new Intent(DoctorNearestSlotActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
                break;
            case R.id.iv_whatsappcontact:
                // Passes the app name, an alert text and two button labels to the StaticData
                // contact helper.
                StaticData.getWhatsApp(DoctorNearestSlotActivity.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
        }
    }

    //Call NewDoctorSlot API
    private void callGetNewDoctorSlot(Map<String, String> params) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(DoctorNearestSlotActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithMap(this, StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_GetSlotDetailsGuest" : "/api/Slot/Mob_GetNearestSlots", params,
                    response -> {
                        // An empty response body leaves the list and the views unchanged, and only
                        // the progress dialog is closed.
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jArray = ResponseParser.getInstance().ParseDataArray(response);
                            docSlotList.clear();
                            docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(jArray);

                            // Zero slots shows the "no available time" label; one or more shows
                            // the "available" label instead.
                            if(docSlotList.size() == 0){
                                textavailableAllTime.setVisibility(View.GONE);
                                textnoAvailabeTime.setVisibility(View.VISIBLE);
                            }else{
                                textavailableAllTime.setVisibility(View.VISIBLE);
                                textnoAvailabeTime.setVisibility(View.GONE);
                            }

                            imgRoundNearest.setClickable(true);
                            imgRoundNearest.setFocusable(true);

                            if (docSlotList != null || !docSlotList.isEmpty()) {
                                // Each slot is added in list order with its own committed
                                // transaction, so a second response would append more fragments
                                // after the first set.
                                for (int i = 0; i < docSlotList.size(); i++) {
                                    getSupportFragmentManager().beginTransaction().add(R.id.addViewLinear, DoctorsNearestSlotFragment.newInstance(docSlotList.get(i), params, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, i)).commit();
                                    // The bottom Next and Cancel bar appears only once at least
                                    // one slot fragment has been added.
                                    btnBottomLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            getFragments();
                        }
                        // The progress dialog is closed on success and on a network error; the
                        // error path shows no message.
                        StaticData.isProgressCancel();
                    },
                    volleyError -> StaticData.isProgressCancel());
        } else {
            StaticData.showToast(DoctorNearestSlotActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }



    @Override
    public void sendText(String textScheduleId, String getClinicname, String getDoctorname) {
        // Only the schedule id is stored, through a new MyPreferences; the clinic and doctor names
        // are not used.
        MyPreferences myPreferences=new MyPreferences(DoctorNearestSlotActivity.this);
        myPreferences.setScheduleDtlsId(textScheduleId);
    }

    @Override
    public void someEvent(String s) {
        // Stores the id in the shared static field, which passDataToActivity also writes.
        scheduleDtlsId=s;
    }

    @Override
    public void passDataToActivity(String scheduleDtlsId, String desc, String title, int slot_pos_arraylist, boolean isReschedule,String getDrName, String getDrSpecialist, String scheduleDay, String scheduleDate, String getLocationcode, String getDate, String getTime, String designation, String drId) {
        DoctorNearestSlotActivity.scheduleDtlsId=scheduleDtlsId;
        textgetDesc.setText(desc);
        textgetDrId.setText(drId);
        textgetTitle.setText(title);
        textgetNumber.setText(scheduleDtlsId);
        textisReschedule.setText(""+isReschedule);
        textscheduleDay.setText(scheduleDay);
        textscheduleDate.setText(scheduleDate);
        this.boolisReschedule =isReschedule;
        textgetDrname.setText(getDrName);
        textgetDrSpecialist.setText(getDrSpecialist);
        textgetLocationcode.setText(getLocationcode);
        textgetDate.setText(getDate);
        textgetTime.setText(getTime);
        this.designation=designation;

    }

    /**
     * Builds a JSON body and posts it to a save or reschedule endpoint, guest or member. IsVc is
     * always 0, and MRNO is sent only when the login data has a non-empty value.
     */
    private void callSaveOrRescheduleAppointmentApi(String scheduleConfirmationNO) {
        String APIURl = "";

        JSONObject jsonParams = new JSONObject();
        try {
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                jsonParams.put("MRNO",myPreferences.getUserloginData().getMrno());
            }
            jsonParams.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonParams.put("IsVc", 0);
            if (isReschedule) {
                APIURl =  StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_Reschedule_AppointmentGuest" : "/api/eAppointment/Mob_Reschedule_Appointment";
                // The reschedule body uses the key "ScheduleSettingsDtlsId" while a new booking
                // uses "scheduleSettingsDtlsId"; the keys differ only in case.
                jsonParams.put("ScheduleSettingsDtlsId", scheduleConfirmationNO);
                jsonParams.put("IsReschedule", 1);
                jsonParams.put("OldLocationCode", oldLocationCode);
                // VCInfoId is sent only when it is non-null, non-empty and not "0".
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    jsonParams.put("VCInfoId", VCInfoId);
                }
            } else {
                APIURl = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_SaveAppointmentGuest" : "/api/eAppointment/Mob_SaveAppointment";
                jsonParams.put("scheduleSettingsDtlsId", scheduleConfirmationNO);
            }
        } catch (JSONException e) {

        }

        // A JSONException above is ignored, so the request is still sent with whatever fields were
        // already put.
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(this, APIURl, jsonParams, jsonObj -> {
            if (jsonObj != null) {
                try {
                    // A non-null "data" object means success; otherwise the body's "errorMessage"
                    // is shown.
                    if (!jsonObj.isNull("data")) {
                        ViewAllAppointmentModel viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(jsonObj.getJSONObject("data"));
                        if (viewAllAppointmentModel != null) {
                            // Analytics events are logged only when mFirebaseAnalytics has been
                            // set.
                            if (mFirebaseAnalytics != null) {
                                if (isReschedule) {
                                    Bundle bundle = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", bundle);
                                }
                            }
                            // The calendar is updated only when both calendar permissions are
                            // granted; a reschedule removes the stored event before adding the new
                            // one.
                            if (EasyPermissions.hasPermissions(DoctorNearestSlotActivity.this, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                                //Add appointment in device calander
                                if (myPreferences == null) {
                                    myPreferences = new MyPreferences(DoctorNearestSlotActivity.this);
                                }

                                // Fetch all event from shared preference
                                HashMap<String, String> allEvent = myPreferences.getAllCalEvent();

                                if (isReschedule) {
                                    myPreferences.removeCalEvent("");
                                    StaticData.removeCalenderEvent(DoctorNearestSlotActivity.this, allEvent.get(""));
                                }

                                String eventID = StaticData.addEventInCalender(DoctorNearestSlotActivity.this, viewAllAppointmentModel.getAllocationDateUTC(), viewAllAppointmentModel.getDuration(), getApplicationContext().getResources().getString(R.string.appointment_with) + " " + viewAllAppointmentModel.getDoctorName());
                                // The new event id is stored against the allocation id so a later
                                // reschedule can find and remove it.
                                myPreferences.setCalEvent(eventID, "" + viewAllAppointmentModel.getApptAllocationId());
                            }
                            myPreferences.setDashboardPaused("Resume");
                            intent = new Intent(DoctorNearestSlotActivity.this, ConfirmAppointmentActivity.class);
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", viewAllAppointmentModel);
                            // CLEAR_TOP closes activities above an existing confirmation screen in
                            // the task, and the appointment model is passed along for display.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        String strError = jsonObj.getString("errorMessage");
                        // The "@@DateTime@@" placeholder is replaced only when a real date is
                        // present; the literal text "null" is skipped. The date is converted from
                        // day-month-year 24-hour form to day, short month, year and 12-hour time
                        // with AM/PM.
                        if (jsonObj.has("apptAllocationDate")) {
                            String date = jsonObj.getString("apptAllocationDate");
                            if (date != null && !TextUtils.isEmpty(date) && !date.equalsIgnoreCase("null")) {
                                date= StaticData.MultiLanDateFormatChange(date,"dd-MM-yyyy HH:mm:ss","dd MMM yyyy hh:mm a");
                                strError = strError.replace("@@DateTime@@", date);
                            }
                        }
                        StaticData.showToast(DoctorNearestSlotActivity.this, strError);
                    }
                } catch (JSONException e) {

                }
            }
            // Runs whether parsing succeeded or not; the error path also turns the Volley error
            // into a message.
            StaticData.isProgressCancel();
        }, volleyError -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(DoctorNearestSlotActivity.this, volleyError);
        });
    }

    /**
     * Creates a P-256 EC signing key in AndroidKeyStore that accepts SHA-256, SHA-384 or SHA-512
     * digests and needs user authentication. Generating under an existing alias replaces that
     * entry.
     */
    private KeyPair generateKeyPair(String KEY_NAME, boolean invalidate) throws Exception {
        KeyPair keyPair;
        KeyPairGenerator generator;
        KeyGenParameterSpec.Builder builder = null;

        generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The N check implies M, so the builder is always set when it is used here.
            builder.setInvalidatedByBiometricEnrollment(invalidate);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(builder.build());
        }

        // On releases below M the generator is not initialized with a spec before this call.
        keyPair = generator.generateKeyPair();

        return keyPair;
    }

    /**
     * SHA256withECDSA uses one of the digests the key allows. It returns null when the alias is
     * missing, and showBiometricPrompt then shows nothing.
     */
    private Signature initSignature(String KEY_NAME) throws Exception {
        KeyPair keyPair = getKeyPair(KEY_NAME);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String KEY_NAME) throws Exception {
        // The AndroidKeyStore must be loaded with a null parameter before its entries can be read.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        // The public key comes from the alias's certificate and the private key is read with no
        // password.
        if (keyStore.containsAlias(KEY_NAME)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(KEY_NAME).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_NAME, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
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
                // Other error codes neither re-prompt nor finish, so the screen stays open without
                // a prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The result must carry the Signature bound in showBiometricPrompt; only then is
                // the message signed.
                super.onAuthenticationSucceeded(result);

                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset; the encoded signature is
                        // computed but not kept.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // A successful signature keeps biometric login on; the screen closes only
                        // when from_where equals "Setting".
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(DoctorNearestSlotActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // A result without a crypto object turns biometric login off and closes the
                    // screen.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }


            @Override
            public void onAuthenticationFailed() {
                // A finger that is not recognized leaves the prompt open so the user can try
                // again.
                super.onAuthenticationFailed();
            }
        };
    }
}
