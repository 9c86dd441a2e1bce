/*
 * Shows every doctor's free slots for a chosen clinic and date, lets the patient pick one, and
 * passes the pick on to ConfirmAppointmentActivity. onCreate reads the doctorListParam map and the
 * reschedule extras. The first onResume posts that map to the slot API, and the parsed list
 * becomes one DoctorsAllSlotFragment per doctor, split between two containers. A fragment reports
 * a pick through passDataToActivity, which fills text views and enables Next; Next copies those
 * views into the confirmation intent. Separately, a home key press sets a preference flag, so the
 * next onResume asks for a biometric signature on a freshly generated keystore key.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.fragment.DoctorsAllSlotFragment;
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
 * Receives slot picks from DoctorsAllSlotFragment through passDataToActivity and sendText. It
 * handles taps on the toolbar and contact icons through onClick.
 */
public class DoctorAllSlotActivity extends AppCompatActivity implements View.OnClickListener, ActivityCommunicator, DoctorsAllSlotFragment.onSomeEventListener, DoctorsAllSlotFragment.TextClicked {

    //BottomLayout
    private AppCompatButton btnNext, btnBack;
    private TabLayout tabLayout;

    private VerticalViewPager pager;
    private RecyclerView viewpager_doctorlist;
    private ConstraintLayout btnBottomLayout;
    private TextView txtDoctorSlotNoDoctor;

    //Dr Slot Data
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();

    /**
     * Request map taken from the doctorListParam extra. callGetNewDoctorSlot strips its two
     * display-only keys before posting it, and the same map instance is then handed to each
     * fragment.
     */
    private Map<String, String> param = new HashMap<>();

    //Reschedule Appointment
    private String appReAllocationID = "", VCInfoId = "", ISVC = "";
    /**
     * True when the isReschedule extra carries a non-empty allocation id. It is forwarded to every
     * fragment and selects the reschedule branch when the appointment is saved.
     */
    private boolean isReschedule = false;
    private String oldLocationCode = "";
    private AppCompatTextView textgetDate, textgetTime;
    private String getClinicname;
    /**
     * Static, so the last picked schedule id can be read without a reference to this activity and
     * outlives it. passDataToActivity overwrites it on each pick.
     */
    public static String scheduleDtlsId, Desc, title;
    private final int isVCSelected = 0;
    private final String ReApptAllocationId = "";
    private String DrDesignation = "";
    private String from_where = "";

    /**
     * Holds the Signature that the prompt hands back on success. showBioMetric works with its own
     * local variable instead.
     */
    private Signature signature;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Intent intent;

    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = DoctorAllSlotActivity.class.getName();
    private MyPreferences myPreferences;
    /**
     * Signing in onAuthenticationSucceeded reads this message, so it has to be set first.
     * showBioMetric builds it before it starts the prompt.
     */
    private String mToBeSignedMessage;

    /**
     * Stays 0 until the first slot request starts. callGetNewDoctorSlot and onPause both set it to
     * 1, so onResume fetches slots only on the first resume of each activity instance.
     */
    private int stopRepeatCall = 0;
    Handler mainHandler;
    private LinearLayout addViewLinear, editAppoitmenttLayout, addViewLinear1;
    private AppCompatTextView textNewAppointmentSubTitle, textSelectedDepartment, textgetLocationcode, textgetDrId;
    private AppCompatTextView textisVCSelected, textisReschedule, textscheduleDay, textscheduleDate;
    /**
     * Static view handle assigned in onCreate. onDestroy clears it only while it still belongs to
     * that instance, because a newer instance may already have replaced it.
     */
    public static AppCompatTextView textSelectedDate;
    private String strscheduleDay, fromDateSlash;
    private AppCompatImageView imgRoundNearest;
    private boolean boolisReschedule;
    private AppCompatTextView textgetTitle, textgetDesc, textgetNumber, textgetDrname, textgetDrSpecialist;
    private ImageView iv_whatsappcontact;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int isVc;
    private int pageTotalCount;


    /**
     * Wires the views, reads the request map and the reschedule extras, and leaves Next disabled.
     * The slot request itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);

        mainHandler = new Handler(this.getMainLooper());
        myPreferences = new MyPreferences(this);
        // Cleared on each creation and set again only by a home key press. As a result, onResume
        // asks for biometrics only after the user has left through home and come back.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        homeWatcher.startWatch();

        setContentView(R.layout.activity_doctor_all_slot);
        textSelectedDate = findViewById(R.id.textSelectedDate);
        textSelectedDepartment = findViewById(R.id.textSelectedDepartment);
        textgetNumber = findViewById(R.id.textgetNumber);
        textgetTitle = findViewById(R.id.textgetTitle);
        imgRoundNearest = findViewById(R.id.imgRoundNearest);
        viewpager_doctorlist = findViewById(R.id.viewpager_doctorlist);
        textisVCSelected = findViewById(R.id.textisVCSelected);
        textisReschedule = findViewById(R.id.textisReschedule);

        myPreferences = new MyPreferences(DoctorAllSlotActivity.this);
        textgetDrname = findViewById(R.id.textgetDrname);
        textgetDrSpecialist = findViewById(R.id.textgetDrSpecialist);

        textscheduleDay = findViewById(R.id.textscheduleDay);
        textscheduleDate = findViewById(R.id.textscheduleDate);
        textgetLocationcode = findViewById(R.id.textgetLocationcode);

        btnBottomLayout = findViewById(R.id.btnBottomLayout);
        addViewLinear = findViewById(R.id.addViewLinear);
        addViewLinear1 = findViewById(R.id.addViewLinear1);

        btnBack = findViewById(R.id.btnBack);
        textgetDate = findViewById(R.id.textgetDate);
        textgetTime = findViewById(R.id.textgetTime);

        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);

        editAppoitmenttLayout = findViewById(R.id.editAppoitmenttLayout);
        iv_whatsappcontact.setOnClickListener(this);

        // The subtitle joins strFor, the patient's display name and age. The Arabic display name
        // is used whenever the applied language string contains "ar".
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        } else {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }

        // Back opens FindDoctorNewAppointmentActivity1 as a new screen instead of only returning,
        // and marks the dashboard state as Resume.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(DoctorAllSlotActivity.this, FindDoctorNewAppointmentActivity1.class));
                myPreferences.setDashboardPaused("Resume");
            }
        });

        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException at once if the activity was started without extras. The cast
        // below expects doctorListParam to be a HashMap of strings.
        Objects.requireNonNull(extras);
        param = (HashMap<String, String>) extras.get("doctorListParam");
        // Keys are matched with contains, so any key holding fromDateSlash or getClinicname as a
        // substring sets the value. A later matching key in iteration order overwrites an earlier
        // one.
        for (String key : param.keySet()) {
            String value = param.get(key);

            if (key.contains("fromDateSlash")) {
                fromDateSlash = value;
            }


            if (key.contains("getClinicname")) {
                getClinicname = value;
            }

        }

        textSelectedDate.setText("" + fromDateSlash);
        // When the stored showallDr_layout value contains Hide, the department label shows the
        // clinic name from preferences instead of the one passed in the map.
        if (myPreferences.getshowallDr_layout().contains("Hide")) {
            textSelectedDepartment.setText("" + myPreferences.getClinicName());
        } else {
            textSelectedDepartment.setText("" + getClinicname);
        }

        imgRoundNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The isReschedule extra carries the allocation id of the appointment being moved, not a
        // boolean. Null or empty means a new booking.
        appReAllocationID = getIntent().getStringExtra("isReschedule");
        if (getIntent().getStringExtra("oldLocationCode") != null) {
            oldLocationCode = getIntent().getStringExtra("oldLocationCode");
        }

        // Only a reschedule reads VCInfoId and ISVC from the map; for a new booking they stay
        // empty strings.
        if (!TextUtils.isEmpty(appReAllocationID)) {
            isReschedule = true;
            VCInfoId = param.get("VCInfoId");
            ISVC = param.get("ISVC");
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();
        tabLayout = findViewById(R.id.tabPagerIndictor);
        btnNext = findViewById(R.id.btnNext);


        // Next stays disabled and grey until a fragment reports a slot through passDataToActivity,
        // which turns it green.
        btnNext.setClickable(false);
        btnNext.setFocusable(false);
        btnNext.setEnabled(false);
        btnNext.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_corner_grey));
        textgetDesc = findViewById(R.id.textgetDesc);
        textgetDrId = findViewById(R.id.textgetDrId);

        // Copies the text views that passDataToActivity filled into extras for
        // ConfirmAppointmentActivity. It also stores date, time, doctor id and specialty in
        // preferences, then finishes so that back does not return to this list.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strscheduleDay = textscheduleDay.getText().toString();
                myPreferences.setDashboardPaused("Resume");
                Intent i = new Intent(DoctorAllSlotActivity.this, ConfirmAppointmentActivity.class);
                i.putExtra("scheduleDtlsId", "" + textgetNumber.getText().toString());
                i.putExtra("textgetDrname", "" + textgetDrname.getText().toString());
                i.putExtra("textgetDrSpecialist", "" + textgetDrSpecialist.getText().toString());
                i.putExtra("DrDesignation", "" + DrDesignation);
                i.putExtra("textscheduleDate", "" + textscheduleDate.getText().toString());
                i.putExtra("textscheduleDay", strscheduleDay);
                i.putExtra("textisVCSelected", "" + textisVCSelected.getText().toString());
                i.putExtra("textisReschedule", "" + textisReschedule.getText().toString());
                i.putExtra("textgetTitle", "" + textgetTitle.getText().toString());
                i.putExtra("textgetDesc", "" + textgetDesc.getText().toString());

                i.putExtra("textgetDrId", "" + textgetDrId.getText().toString());
                i.putExtra("textgetLocationcode", "" + textgetLocationcode.getText().toString());

                i.putExtra("textgetDate", "" + textgetDate.getText().toString());
                i.putExtra("textgetTime", "" + textgetTime.getText().toString());
                myPreferences.setTextgetDate(textgetDate.getText().toString());
                myPreferences.setTextgetTime(textgetTime.getText().toString());
                myPreferences.setsavetextgetDrId("" + textgetDrId.getText().toString());
                myPreferences.setGetClinicname("" + textgetDrSpecialist.getText().toString());
                startActivity(i);
                finish();
            }

        });

    }

    /**
     * Marks the dashboard state as onPause, writing the preference only when it differs. The
     * counter set here keeps any later resume from fetching slots again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRepeatCall = 1;
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textSelectedDate != null && textSelectedDate.getContext() == this) {
            textSelectedDate = null;
        }
    }

    /**
     * Dismisses any leftover progress dialog first, then fetches slots only on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StaticData.isProgressCancel();
        if (stopRepeatCall == 0) {
            callGetNewDoctorSlot(param);
        }

        // The prompt needs all of these: the home-key flag, the stored bio preference equal to
        // True, API 23 or above, fingerprint hardware, and at least one enrolled fingerprint. The
        // flag is then cleared, so the prompt appears once per return.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    /**
     * Creates a new executor for each prompt, and the prompt delivers its callbacks through it.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only strong-class biometrics qualify, which is what authentication bound to a keystore
     * CryptoObject requires.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a fresh EC key pair under KEY_NAME and builds the message to sign by joining, with
     * colons, the URL-safe Base64 public key, the alias and a fixed algorithm string. It then
     * opens the prompt with a signature on that key.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                String algorithm = "12345";
                mToBeSignedMessage = publicKey + ":" + KEY_NAME + ":" + algorithm;

                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked and is not caught further
                // in this class.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);

        } else {
            // Without strong biometrics the user only gets a toast and no prompt opens. onResume
            // clears KEEP_BIO_LOGIN anyway, so the next resume will not try again.
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new prompt each time it is shown. The single-space negative text meets the
     * builder's demand for non-empty negative text while the button appears blank.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(DoctorAllSlotActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // Displays the "log in" prompt.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    /**
     * Leaves the screen and records the dashboard state as Resume.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        myPreferences.setDashboardPaused("Resume");
    }

    /**
     * Clearing the bundle drops whatever super saved. A recreated activity therefore restores
     * nothing from it, rebuilds from its intent, and fetches slots again on its first resume.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Builds one DoctorsAllSlotFragment per doctor with the same arguments the slot callback uses,
     * index included. With no doctors it returns an empty list.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();

        if (!docSlotList.isEmpty()) {
            fList = new ArrayList<>();

            for (int i = 0; i < docSlotList.size(); i++) {
                fList.add(DoctorsAllSlotFragment.newInstance(docSlotList.get(i), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, i));
            }

        }

        return fList;
    }

    /*
     * Set UP Custom layout ToolBar
     * */
    private void setToolbar() {
        // Hides the back, home, notification and img_sp icons. Back and home still get click
        // listeners that route to onClick.
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        ImageView imgSp = findViewById(R.id.img_sp);
        ImageView imgNotification = findViewById(R.id.iv_notification_blue);
        imgNotification.setVisibility(View.GONE);
        txtBack.setVisibility(View.GONE);
        imgHome.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgSp.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, and home returns to PatientHomeScreenActivity with CLEAR_TOP.
        // The contact icon opens StaticData's WhatsApp dialog with the title, message and button
        // labels taken from resources.
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;

            case R.id.img_home:
                Intent dmfhHome = new Intent(DoctorAllSlotActivity.this, PatientHomeScreenActivity.class);
                dmfhHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dmfhHome);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(DoctorAllSlotActivity.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
        }
    }

    /*
     * Call Get Doctor Slot API
     * */
    private void callGetNewDoctorSlot(Map<String, String> param) {
        // Set before any check, so an offline or failed attempt also counts and onResume will not
        // retry it.
        stopRepeatCall = 1;
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            String api = "/api/Slot/Mob_GetSlotDetails_V2";
            // Guest sessions post the same map to a separate slot endpoint.
            if (StaticData.isCheckGuestUser()) {
                api = "/api/GuestUser/Mob_GetSlotDetailsGuest";
            }

            // These two keys only fed the labels in onCreate, so they are removed from the shared
            // map before it is posted. For example, a map holding fromDateSlash, getClinicname and
            // two request keys sends only the two request keys. Offline, the removal is skipped.
            if (param.containsKey("getClinicname")) {
                param.remove("getClinicname");
            }

            if (param.containsKey("fromDateSlash")) {
                param.remove("fromDateSlash");
            }

            // A non-empty response replaces docSlotList with the parsed list. An empty response or
            // an error only dismisses the progress dialog and leaves the list as it was.
            volleyClient.sendPostRequestWithMap(this, api, param, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray data = ResponseParser.getInstance().ParseDataArray(response);
                    docSlotList.clear();
                    docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(data);
                    imgRoundNearest.setClickable(true);
                    imgRoundNearest.setFocusable(true);
                    imgRoundNearest.setFocusableInTouchMode(true);

                    // Fragment insertion is posted to the main looper as its own message rather
                    // than run inline. getFragments and the progress dismissal below are reached
                    // without waiting for it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The loop counter shadows the pageTotalCount field, which keeps its
                            // own value.
                            for (int pageTotalCount = 0; pageTotalCount < docSlotList.size(); pageTotalCount++) {
                                LayoutInflater.from(DoctorAllSlotActivity.this);
                                FragmentManager mainFragmentManager = getSupportFragmentManager();
                                // One index picks both the doctor and an entry in that doctor's
                                // dateSlots. At index 2 it tests the third doctor's third date
                                // entry, and the size check keeps that read in range. An empty
                                // slots string turns editAppoitmenttLayout grey.
                                if (pageTotalCount < docSlotList.get(pageTotalCount).getDateSlots().size() && (docSlotList.get(pageTotalCount).getDateSlots().get(pageTotalCount).getSlots().equals("") || docSlotList.get(pageTotalCount).getDateSlots().get(pageTotalCount).getSlots().isEmpty())) {
                                    editAppoitmenttLayout.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_grey));
                                }

                                // A doctor whose name appears inside getClinicname, as a
                                // substring, goes to addViewLinear1. All others go to
                                // addViewLinear in response order, each added with its own commit.
                                boolean isSelectedSlot = getClinicname.contains(docSlotList.get(pageTotalCount).getDoctorName());
                                try {
                                    if (isSelectedSlot) {
                                        mainFragmentManager.beginTransaction().add(R.id.addViewLinear1, DoctorsAllSlotFragment.newInstance(docSlotList.get(pageTotalCount), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, pageTotalCount)).commit();
                                        btnBottomLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        mainFragmentManager.beginTransaction().add(R.id.addViewLinear, DoctorsAllSlotFragment.newInstance(docSlotList.get(pageTotalCount), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, pageTotalCount)).commit();
                                        btnBottomLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    // If a transaction throws, a generic toast appears and the
                                    // loop moves on to the next doctor.
                                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    getFragments();
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            // Offline, the user only sees a toast. Because stopRepeatCall is already 1, coming
            // back to the screen does not retry.
            String message = getResources().getString(R.string.internetnotavailable);
            StaticData.showToast(this, message);
        }
    }

    @Override
    public void sendText(String text, String data, String additionalData) {
        // Persists only text, the schedule id, through a fresh MyPreferences instance rather than
        // the field.
        MyPreferences myPreferences = new MyPreferences(this);
        myPreferences.setScheduleDtlsId(text);
    }

    @Override
    public void someEvent(String s) {
    }

    @Override
    public void passDataToActivity(String scheduleDtlsId, String data, String Title, int visibility, boolean isReschedule, String drName, String drSpecialist, String scheduleDay, String scheduleDate, String locationCode, String gettextgetDatetext, String gettextgetTimetext, String Desc, String doctorId) {
        DoctorAllSlotActivity.scheduleDtlsId = scheduleDtlsId;

        textgetDesc.setText(data);

        textgetDrId.setText(doctorId);

        textgetTitle.setText(Title);
        textgetNumber.setText(scheduleDtlsId);
        textgetDate.setText(gettextgetDatetext);
        textgetTime.setText(gettextgetTimetext);
        // The boolean is stored as text, so the confirmation screen receives "true" or "false" as
        // a string.
        textisReschedule.setText("" + isReschedule);
        textscheduleDay.setText(scheduleDay);
        textscheduleDate.setText(scheduleDate);
        boolisReschedule = isReschedule;

        textgetDrname.setText(drName);
        textgetDrSpecialist.setText(drSpecialist);
        DrDesignation = Desc;
        textgetLocationcode.setText(locationCode);
        btnNext.setClickable(true);
        btnNext.setFocusable(true);
        btnNext.setEnabled(true);
        btnNext.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_corner_green));
    }

    /*
     * Call Save New Appointemtn API
     * */
    private void callSaveOrRescheduleAppointmentApi(String appSlotId) {
        // Builds the booking body and then posts it. IsVc is always sent as 0 from this method.
        String API = "";
        JSONObject param1 = new JSONObject();

        try {
            // MRNO is sent only when login data exists and its MRNO is non-empty; otherwise the
            // key is left out.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                param1.put("MRNO", myPreferences.getUserloginData().getMrno());
            }

            param1.put("IsGuestUser", StaticData.isCheckGuestUser());
            param1.put("IsVc", 0);
            // Reschedule and new booking use different endpoints and different key casing. A
            // reschedule sends ScheduleSettingsDtlsId with IsReschedule and OldLocationCode; a new
            // booking sends scheduleSettingsDtlsId alone.
            if (isReschedule) {
                API = "/api/eAppointment/Mob_Reschedule_Appointment";
                if (StaticData.isCheckGuestUser()) {
                    API = "/api/GuestUser/Mob_Reschedule_AppointmentGuest";
                }
                param1.put("ScheduleSettingsDtlsId", appSlotId);
                param1.put("IsReschedule", 1);
                param1.put("OldLocationCode", oldLocationCode);
                // A null, empty or "0" VCInfoId leaves the key out of the body.
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    param1.put("VCInfoId", VCInfoId);
                }
            } else {
                API = "/api/eAppointment/Mob_SaveAppointment";
                if (StaticData.isCheckGuestUser()) {
                    API = "/api/GuestUser/Mob_SaveAppointmentGuest";
                }
                param1.put("scheduleSettingsDtlsId", appSlotId);
            }
        } catch (JSONException e) {
        }
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        // A non-null data object means success; otherwise errorMessage is shown. If JSON parsing
        // throws, both branches are skipped and only the progress dialog closes.
        volleyClient.sendPostRequestWithJsonPara(this, API, param1, response -> {
            if (response != null) {

                try {
                    if (!response.isNull("data")) {
                        JSONObject data1 = response.getJSONObject("data");
                        ViewAllAppointmentModel obj = ResponseParser.getInstance().getAllAppointmentList(data1);
                        if (obj != null) {

                            // Analytics events are logged only once mFirebaseAnalytics is set,
                            // each with an empty parameter bundle.
                            if (mFirebaseAnalytics != null) {
                                if (isReschedule) {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                } else {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", params);
                                }
                            }


                            String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                            String calId;
                            // Calendar sync needs both calendar permissions. For a reschedule, the
                            // stored event is removed before the new one is added, and the new
                            // calendar id is stored against the appointment's allocation id.
                            if (EasyPermissions.hasPermissions(this, permissions)) {

                                if (myPreferences == null) {
                                    myPreferences = new MyPreferences(this);
                                }
                                HashMap<String, String> allEvents = myPreferences.getAllCalEvent();
                                if (isReschedule) {
                                    myPreferences.removeCalEvent("");
                                    StaticData.removeCalenderEvent(this, allEvents.get(""));
                                }
                                calId = StaticData.addEventInCalender(this, obj.getAllocationDateUTC(), obj.getDuration(), getApplicationContext().getResources().getString(R.string.appointment_with) + " " + obj.getDoctorName());
                                myPreferences.setCalEvent(calId, "" + obj.getApptAllocationId());
                            }
                            myPreferences.setDashboardPaused("Resume");
                            // Opens the confirmation screen with the parsed appointment, the
                            // IS_FOR_CONFIRMATION flag and CLEAR_TOP set. This activity does not
                            // finish itself here.
                            intent = new Intent(this, ConfirmAppointmentActivity.class);
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", obj);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    } else {
                        String appointCancel = response.getString("errorMessage");

                        // The @@DateTime@@ placeholder in errorMessage is replaced only when
                        // apptAllocationDate is present, non-empty and not the literal text null.
                        // The date is reformatted from dd-MM-yyyy HH:mm:ss to dd MMM yyyy hh:mm a,
                        // so a time of 14:30:00 reads 02:30 PM.
                        if (response.has("apptAllocationDate")) {
                            String apptAllocationDate = response.getString("apptAllocationDate");

                            if (apptAllocationDate != null && !TextUtils.isEmpty(apptAllocationDate) && !apptAllocationDate.equalsIgnoreCase("null"))
                                appointCancel = appointCancel.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(apptAllocationDate, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                        }
                        StaticData.showToast(this, appointCancel);
                    }
                } catch (JSONException e) {
                }
            }
            StaticData.isProgressCancel();
        }, error -> {
            // On a network error the dialog closes and StaticData turns the Volley error into a
            // user message.
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(this, error);
        });
    }


    /**
     * Each call creates a new P-256 signing key under keyName in the Android keystore, replacing
     * any key already stored under that alias. Below API 23 no spec is passed, and the generator
     * uses its defaults.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
// Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 is above 23, so builder was already set in the block above by the time it is
            // used here.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kpg.initialize(builder.build());
        }
        return kpg.generateKeyPair();
    }

    /**
     * Returns null when no key exists under keyName, and showBiometricPrompt then opens no prompt.
     * Because the key requires user authentication, sign() works only after the prompt authorizes
     * this Signature object.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        String AndroidKeyStore = "AndroidKeyStore";
        KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        // The Android keystore takes no stream or password, so load(null) just opens it. Below,
        // the public key comes from the alias's certificate and the private key is fetched with a
        // null password.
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

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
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

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(DoctorAllSlotActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        // A signing failure after a successful prompt is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                } else {
                    // A result without a signature sets the bio preference to False and closes the
                    // screen. Since onResume needs True, later returns through home no longer
                    // prompt.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

}
