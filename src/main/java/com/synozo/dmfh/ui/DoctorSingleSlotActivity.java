/*
 * Shows the open appointment slots for a doctor and clinic chosen on an earlier screen, then
 * passes the chosen slot on to ConfirmAppointmentActivity. The request map arrives as the
 * "doctorListParam" extra and is posted to the slot endpoint. The response is split into two
 * vertical pagers: slots of the doctor named in that map, and slots of every other doctor. When a
 * fragment reports a chosen slot through passDataToActivity, the text views are filled, and the
 * Next button reads them back into extras. A home press sets KEEP_BIO_LOGIN so that the next
 * onResume runs a biometric check with an EC key from AndroidKeyStore and a BiometricPrompt bound
 * to a signature. A separate JSON booking or rescheduling request records a calendar event on
 * success and opens the confirmation screen.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.synozo.dmfh.adapter.ViewPagerAdapter;
import com.synozo.dmfh.adapter.ViewPagerAdapter1;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.fragment.DoctorsSingleSlotFragment;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.VerticalViewPagerMoreSlot;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.Key;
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
 * Acts as the click listener for the toolbar and contact icon, as the ActivityCommunicator that
 * receives slot details, and as the target of the fragment's someEvent and sendText callbacks.
 */
public class DoctorSingleSlotActivity extends AppCompatActivity implements View.OnClickListener, ActivityCommunicator, DoctorsSingleSlotFragment.onSomeEventListener, DoctorsSingleSlotFragment.TextClicked {
    private VerticalViewPagerMoreSlot pager,pager1;
    private AppCompatTextView textgetDesc,textgetDrId,textNewAppointmentTitle;
    private RecyclerView viewpager_doctorlist;
    private String fromDateSlash;
    private String getClinicname,strscheduleDay;
    private TabLayout tabLayout;
    private MyPreferences myPreferences;
    /**
     * Static, so the last slot id reported by someEvent or passDataToActivity stays visible across
     * instances of this activity.
     */
    public static String scheduleDtlsId;
    private AppCompatTextView textisReschedule,textisVCSelected;
    private TextView txtDoctorSlotNoDoctor;


    public static String Desc;
    public static String title;
    private int isVc;

    private boolean boolisReschedule;
    private String getDoctorName;
    private AppCompatImageView imgRoundNearest;
    private AppCompatTextView textSelectedDate,textSelectedDepartment,textscheduleDate,textscheduleDay;
    private AppCompatButton btnBack,btnNext;
    private AppCompatTextView textgetNumber,textgetDrname,textgetLocationcode,textgetDrSpecialist,textgetTitle;
    private final int isVCSelected = 0;
    private final String ReApptAllocationId = "";
    /**
     * Replaced wholesale on each non-empty slot response; getFragments and getFragments1 read it
     * right after.
     */
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();
    /**
     * Holds the map from the "doctorListParam" extra; it is both the slot request body and an
     * argument to every fragment created.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Filled from the "isReschedule" extra; only a non-null, non-empty value switches the screen
     * into reschedule mode.
     */
    private String appReAllocationID = "";
    private String VCInfoId = "";
    private String ISVC = "";
    private boolean isReschedule = false;
    private Intent intent;
    private ImageView iv_whatsappcontact;
    private AppCompatTextView textNewAppointmentSubTitle;
    private ConstraintLayout btnBottomLayout;
    /**
     * Stays empty when the "oldLocationCode" extra is absent; passed to fragments and sent with a
     * reschedule request.
     */
    private String oldLocationCode = "";
    private String from_where = "";

    //Fingerprint...
    private static final String KEY_NAME = DoctorSingleSlotActivity.class.getName();
    private Signature signature;
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it must be set before authentication can succeed.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    private FirebaseAnalytics mFirebaseAnalytics;
    private BiometricPrompt.PromptInfo promptInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setTheme and setContentView, so anything it sets is already in place when
        // the layout below is inflated.
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);

        Toast.makeText(getApplicationContext(), "OOO", Toast.LENGTH_SHORT).show();

        myPreferences = new MyPreferences(this);
        // Cleared at creation; only the HomeWatcher callbacks below set it back to true, which is
        // what makes a later onResume ask for biometrics.
        myPreferences.setKEEP_BIO_LOGIN(false);


        HomeWatcher mHomeWatcher  = new HomeWatcher(this);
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

        // Any applied language string containing "ar" selects the Arabic layout; every
        // findViewById below expects the same ids in both layouts.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            setContentView(R.layout.activity_doctor_single_slot_new_arabic);
        } else {
            setContentView(R.layout.activity_doctor_single_slot_new);
        }

        textSelectedDate = findViewById(R.id.textSelectedDate);
        textSelectedDepartment = findViewById(R.id.textSelectedDepartment);
        textgetNumber = findViewById(R.id.textgetNumber);
        textgetTitle = findViewById(R.id.textgetTitle);
        imgRoundNearest = findViewById(R.id.imgRoundNearest);
        viewpager_doctorlist = findViewById(R.id.viewpager_doctorlist);
        textisVCSelected = findViewById(R.id.textisVCSelected);
        textisReschedule = findViewById(R.id.textisReschedule);

        // Replaces the instance created above with a new one for the same activity; later code
        // uses this one.
        myPreferences = new MyPreferences(this);
        textgetDrname = findViewById(R.id.textgetDrname);
        textgetDrSpecialist = findViewById(R.id.textgetDrSpecialist);
        textscheduleDay = findViewById(R.id.textscheduleDay);
        textscheduleDate = findViewById(R.id.textscheduleDate);
        textgetLocationcode = findViewById(R.id.textgetLocationcode);
        btnBack = findViewById(R.id.btnBack);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        btnBottomLayout=findViewById(R.id.btnBottomLayout);


        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(this);
        // Builds text such as strFor + " Name, 34" + strYr, using the Arabic display name only for
        // the Arabic language.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText((getString(R.string.strFor)) + " "
                    + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        } else {
            textNewAppointmentSubTitle.setText((getString(R.string.strFor)) + " "
                    + myPreferences.getUserloginData().getDisplayName() + ", "
                    + myPreferences.getpatientAge() + getString(R.string.strYr));
        }
        textNewAppointmentTitle = findViewById(R.id.textNewAppointmentTitle);
        // The title only changes when the inflated layout shows it, so a layout that hides it
        // keeps the title hidden.
        if (myPreferences.isRESCHEDULE()) {
            if (textNewAppointmentTitle.getVisibility() == View.VISIBLE) {
                textNewAppointmentTitle.setText(getString(R.string.reschedule));
            }

        }

        Bundle args = getIntent().getExtras();
        // Throws NullPointerException when the intent has no extras, and ClassCastException if the
        // extra is not a HashMap.
        param = (HashMap<String, String>) Objects.requireNonNull(args).get("doctorListParam");
        for (String key : param.keySet()) {

            String value = param.get(key);

            // Keys are matched with contains, not equals, so any key holding the substring
            // matches; with several matches, the last one in HashMap iteration order wins.
            if (key.contains("fromDateSlash")) {

                fromDateSlash = value;
            }
            if (key.contains("getDoctorName")) {

                getDoctorName = value;
            }
            if (key.contains("getClinicname")) {
                getClinicname = value;

            }
        }
        // The date shown comes from preferences, not from fromDateSlash; string concatenation
        // turns a null clinic name into the text "null".
        textSelectedDate.setText(""+myPreferences.getFromDateSlash());
        textSelectedDepartment.setText(""+getClinicname);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes this screen and reopens the doctor search screen, so Back never returns
                // here.
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(DoctorSingleSlotActivity.this,FindDoctorNewAppointmentActivity1.class));


            }
        });

        imgRoundNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the flow as a reschedule before opening the search screen; unlike Back,
                // this screen stays on the stack.
                myPreferences.setRESCHEDULE(true);
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(DoctorSingleSlotActivity.this,FindDoctorNewAppointmentActivity1.class));
            }
        });



        appReAllocationID = getIntent().getStringExtra("isReschedule");
        if(getIntent().getStringExtra("oldLocationCode")!=null){
            oldLocationCode = getIntent().getStringExtra("oldLocationCode");
        }
        // Example: an "isReschedule" extra of "123" sets isReschedule and copies VCInfoId and ISVC
        // from the map; either can end up null if the map lacks the key.
        if (appReAllocationID!= null){
            if (!TextUtils.isEmpty(appReAllocationID)){
                isReschedule = true;
                VCInfoId = param.get("VCInfoId");
                ISVC = param.get("ISVC");
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();


        tabLayout = findViewById(R.id.tabPagerIndictor);
        // Inheriting the direction lets the tab indicator follow the parent's layout, which
        // matters for the Arabic layout.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);

        txtDoctorSlotNoDoctor = findViewById(R.id.txtDoctorSlotNoDoctor);
        pager = findViewById(R.id.viewpager_doctor);
        pager1 = findViewById(R.id.viewpager_doctor1);
        btnNext = findViewById(R.id.btnNext);
        textgetDesc = findViewById(R.id.textgetDesc);
        textgetDrId = findViewById(R.id.textgetDrId);

        // Every value sent on comes from text views that passDataToActivity fills, so Next
        // forwards whatever they hold, even their initial text if no slot was reported.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strdoctor = Desc;
                String strtitle = title;
                strscheduleDay= textscheduleDay.getText().toString();

               myPreferences.setDashboardPaused("Resume");

                Intent in = new Intent(DoctorSingleSlotActivity.this, ConfirmAppointmentActivity.class);
                in.putExtra("scheduleDtlsId", ""+textgetNumber.getText().toString());
                in.putExtra("textgetDrname", ""+textgetDrname.getText().toString());
                in.putExtra("textgetDrSpecialist", ""+textgetDrSpecialist.getText().toString());
                in.putExtra("textscheduleDate", ""+textscheduleDate.getText().toString());
                in.putExtra("textscheduleDay", strscheduleDay);
                in.putExtra("textisVCSelected", ""+textisVCSelected.getText().toString());
                in.putExtra("textisReschedule", ""+textisReschedule.getText().toString());
                in.putExtra("textgetTitle", ""+textgetTitle.getText().toString());
                in.putExtra("textgetDesc", ""+textgetDesc.getText().toString());
                in.putExtra("textgetDrId", ""+textgetDrId.getText().toString());
                in.putExtra("textgetLocationcode", ""+textgetLocationcode.getText().toString());
                // Saves the doctor id and stores the specialist text as the clinic name for later
                // screens.
                myPreferences.setsavetextgetDrId(""+textgetDrId.getText().toString());
                myPreferences.setGetClinicname(""+textgetDrSpecialist.getText().toString());
                startActivity(in);
                // Finishes after starting the confirmation screen, so Back from there skips this
                // screen.
                finish();
            }
        });
        // The request is sent last because its callbacks touch pager, pager1, tabLayout,
        // txtDoctorSlotNoDoctor and btnBottomLayout, which are all bound above.
        callGetNewDoctorSlot(param);

    }

    @Override
    protected void onPause() {
        super.onPause();


        // Writes the "onPause" state only when a different value is stored.
        if (!myPreferences.getDashboardPaused().equals("onPause")){

            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The prompt appears only after a home press set KEEP_BIO_LOGIN, the stored biometric flag
        // is "True", the API level is 23 or higher, and the fingerprint hardware has enrolled
        // prints.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                    // Check if the fingerprint sensor is present
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        // Check if the user has fingerprints enrolled
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            showBioMetric();
                            // Cleared right after the prompt starts, so later resumes do not
                            // prompt again until another home press.
                            myPreferences.setKEEP_BIO_LOGIN(false);
                        }
                    }
                }

            }
        }
    }


    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature sgn = null;
            try {
                String generatedKeyName = KEY_NAME;
                // A new key pair is generated under the same alias on every call, so each prompt
                // signs with a fresh key.
                KeyPair key0 = generateKeyPair(generatedKeyName, true);

                Key pubKey = key0.getPublic();

                // The message to sign is the URL-safe Base64 of the encoded public key, the key
                // name and a fixed suffix, joined by colons.
                mToBeSignedMessage = Base64.encodeToString(pubKey.getEncoded(), Base64.URL_SAFE)
                        + ":"
                        + generatedKeyName
                        + ":"
                        + "12345";

                // Reads the pair back from the keystore by alias; a null result means
                // showBiometricPrompt builds the prompt but never calls authenticate.
                sgn = initSignature(generatedKeyName);

            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked, so it ends in a crash
                // rather than a toast.
                throw new RuntimeException(e);
            }

            showBiometricPrompt(sgn);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature sgn) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        // A new prompt and callback are built on every call; results come back through the
        // executor from getMainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        if (sgn != null) {
            // Wrapping the signature in a CryptoObject ties it to this authentication; the key
            // requires user authentication, so sign can only work after success.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(sgn));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_SUCCESS from canAuthenticate for strong biometrics counts. Every other status
     * leads to the toast in showBioMetric.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    @Override
    public void onBackPressed() {
        // Also writes the "Resume" state after finishing, as the other exits from this screen do.
        super.onBackPressed();

        finish();

        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops the saved view and fragment state, so a recreated
        // activity rebuilds the pagers from the intent and a new request instead of restoring old
        // fragments.
        outState.clear();
    }

    /**
     * Matches slots to the selected doctor by exact name equality; a null getDoctorName matches
     * nothing. Example: three slots with one matching give one fragment here and two in
     * getFragments1.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();

        if (!docSlotList.isEmpty()) {
            fList = new ArrayList<>();
            for (int i = 0; i < docSlotList.size(); i++) {
                if (docSlotList.get(i).getDoctorName().equals(getDoctorName)) {
                    // The bottom button bar is shown only when at least one slot belongs to the
                    // selected doctor.
                    btnBottomLayout.setVisibility(View.VISIBLE);
                    fList.add(DoctorsSingleSlotFragment.newInstance(docSlotList.get(i), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC));
                }

            }
        }
        return fList;
    }


    /**
     * Builds the complement of getFragments: the same test is negated, so each slot lands in
     * exactly one of the two lists.
     */
    private List<Fragment> getFragments1() {
        List<Fragment> fList = new ArrayList<>();

        if (!docSlotList.isEmpty()) {
            fList = new ArrayList<>();

            for (int i = 0; i < docSlotList.size(); i++) {
                if (!docSlotList.get(i).getDoctorName().equals(getDoctorName)) {

                    fList.add(DoctorsSingleSlotFragment.newInstance(docSlotList.get(i), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC));
                }

            }
        }
        return fList;
    }

    /**
     * The back text and home icon are hidden, but their listeners are still attached, so onClick
     * handles them if a layout shows them.
     */
    private void setToolbar() {
        TextView txt_back = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        txt_back.setVisibility(View.GONE);
        img_home.setVisibility(View.GONE);
        txt_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                Intent intent1 = new Intent(this, PatientHomeScreenActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing home screen in the task and removes
                // the activities above it.
                intent1.setFlags(intent1.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent1);
              break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
        }

    }

    /**
     * Guest users post to the guest endpoint and others to the V2 endpoint. The progress dialog
     * opens before the request and closes in both callbacks. When offline, only a toast appears
     * and the pagers keep their layout state.
     */
    private void callGetNewDoctorSlot(final Map<String, String> param) {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            String URL;
            VolleyClient client = new VolleyClient(this);
            URL = StaticData.isCheckGuestUser()?"/api/GuestUser/Mob_GetSlotDetailsGuest":"/api/Slot/Mob_GetSlotDetails_V2";
            client.sendPostRequestWithMap(this, URL, param, response -> {
                // An empty response body only closes the progress dialog; pagers and message are
                // left as they were.
                if (!TextUtils.isEmpty(response)) {

                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    docSlotList.clear();
                    docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(jsonArray);

                    List<Fragment> fList = getFragments();
                    List<Fragment> fList1 = getFragments1();

                    // The other-doctors pager is filled and shown only when the selected doctor
                    // has slots; otherwise both pagers are hidden and the not-available text is
                    // shown, even if other doctors have slots.
                    if (!fList.isEmpty()) {
                        ViewPagerAdapter ff = new ViewPagerAdapter(getSupportFragmentManager(), fList);
                        pager.setAdapter(ff);

                        ViewPagerAdapter1 ff1 = new ViewPagerAdapter1(getSupportFragmentManager(), fList1);
                        pager1.setAdapter(ff1);

                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        // Asking the parent not to intercept keeps an enclosing scroll container
                        // from taking the pager's vertical swipes; returning false leaves the
                        // event to the pager itself.
                        pager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                pager.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        pager1.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                pager1.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        // Tabs are attached only for two or more pages of the selected doctor; a
                        // single page hides the tab strip.
                        if (fList.size() > 1) {
                            tabLayout.setupWithViewPager(pager);
                        } else {
                            tabLayout.setVisibility(View.GONE);
                        }

                        pager.setVisibility(View.VISIBLE);
                        pager1.setVisibility(View.VISIBLE);
                        txtDoctorSlotNoDoctor.setVisibility(View.GONE);
                    } else {
                        pager.setVisibility(View.GONE);
                        pager1.setVisibility(View.GONE);
                        txtDoctorSlotNoDoctor.setVisibility(View.VISIBLE);
                        txtDoctorSlotNoDoctor.setText(getResources().getString(R.string.doctor_not_available));
                    }

                }
                StaticData.isProgressCancel();
            }, error -> {
                // A failed request hides both pagers and shows the list-not-found text instead of
                // the not-available text.
                StaticData.isProgressCancel();
                pager.setVisibility(View.GONE);
                pager1.setVisibility(View.GONE);
                txtDoctorSlotNoDoctor.setVisibility(View.VISIBLE);
                txtDoctorSlotNoDoctor.setText(getResources().getString(R.string.doctorlist_not_found));
            });

        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }


    @Override
    public void sendText(String text,String text1,String text2) {
        // Only the first argument is stored, as the schedule details id in preferences; text1 and
        // text2 are not used.
        new MyPreferences(this).setScheduleDtlsId(text);

    }



    @Override
    public void someEvent(String s) {
        scheduleDtlsId = s;
    }



    /**
     * Called by a slot fragment when a slot is chosen; it copies the values into the text views
     * that the Next handler later reads.
     */
    @Override
    public void passDataToActivity(String scheduleDtlsId, String title, String desc, int isVC, boolean boolisReschedule, String getDoctorName, String getClinicname, String scheduleDay, String scheduleMonthYearSlash, String scheduleTime, String scheduleDate, String locationcode, String Desc2, String strgetDrId) {

        DoctorSingleSlotActivity.scheduleDtlsId = scheduleDtlsId;

        textgetDesc.setText(title);
        textgetDrId.setText(strgetDrId);
        textgetTitle.setText(desc);
        textgetNumber.setText(scheduleDtlsId);
        // The flag is stored as text, "true" or "false", because Next forwards it as a string
        // extra.
        textisReschedule.setText(""+boolisReschedule);

        textscheduleDay.setText(scheduleDay);
        textscheduleDate.setText(scheduleMonthYearSlash);

        this.boolisReschedule = boolisReschedule;

        textgetDrname.setText(getDoctorName);

        textgetDrSpecialist.setText(getClinicname);
        textgetLocationcode.setText(scheduleTime);

    }

    /**
     * New bookings send the lower-case key "scheduleSettingsDtlsId" and reschedules send
     * "ScheduleSettingsDtlsId"; guest users get the guest variant of either endpoint.
     */
    private void callSaveOrRescheduleAppointmentApi(String tScheduleDtlsID) {
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // MRNO is sent only when login data exists and has a non-empty MRNO.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            jsonObject.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonObject.put("IsVc", 0);
            if (isReschedule) {
                url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_Reschedule_AppointmentGuest" : "/api/eAppointment/Mob_Reschedule_Appointment";
                jsonObject.put("ScheduleSettingsDtlsId", tScheduleDtlsID);
                jsonObject.put("IsReschedule", 1);
                jsonObject.put("OldLocationCode", oldLocationCode);
                // VCInfoId is added only when it is non-null, non-empty and not "0".
                if (VCInfoId != null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0"))
                    jsonObject.put("VCInfoId", VCInfoId);
            } else {
                url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_SaveAppointmentGuest" : "/api/eAppointment/Mob_SaveAppointment";
                jsonObject.put("scheduleSettingsDtlsId", tScheduleDtlsID);
            }
        } catch (JSONException e) {
        }

        VolleyClient volleyClient = new VolleyClient(DoctorSingleSlotActivity.this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(DoctorSingleSlotActivity.this, url, jsonObject, response -> {
            if (response!=null) {
                try {
                    // A non-null "data" object counts as success; anything else is treated as an
                    // error that carries "errorMessage".
                    if (!response.isNull("data")) {
                        ViewAllAppointmentModel viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(response.getJSONObject("data"));
                        if (viewAllAppointmentModel != null) {
                            // The event name depends on the reschedule flag, and nothing is logged
                            // unless the analytics instance is set.
                            if (mFirebaseAnalytics != null) {
                                if(isReschedule)
                                {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                }
                                else
                                {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("book_appointment", params);
                                }
                            }
                            // Calendar changes happen only when both calendar permissions are
                            // granted; on a reschedule the stored old event is removed before the
                            // new one is added.
                            if (EasyPermissions.hasPermissions(DoctorSingleSlotActivity.this, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                                if(myPreferences==null)
                                {
                                    myPreferences = new MyPreferences(DoctorSingleSlotActivity.this);
                                }

                                HashMap<String,String> allCalEvent = myPreferences.getAllCalEvent();
                                if (isReschedule){
                                    myPreferences.removeCalEvent("");
                                    StaticData.removeCalenderEvent(DoctorSingleSlotActivity.this,allCalEvent.get(""));
                                }
                                String eventUri = StaticData.addEventInCalender(DoctorSingleSlotActivity.this,viewAllAppointmentModel.getAllocationDateUTC(),viewAllAppointmentModel.getDuration(),
                                        getApplicationContext().getResources().getString(R.string.appointment_with) + " " + viewAllAppointmentModel.getDoctorName());
                                // The new event URI is stored under the appointment allocation id,
                                // so a later reschedule can find it.
                                myPreferences.setCalEvent(eventUri,""+viewAllAppointmentModel.getApptAllocationId());
                            }
                            myPreferences.setDashboardPaused("Resume");

                            //Move to next screen
                            intent = new Intent(DoctorSingleSlotActivity.this, ConfirmAppointmentActivity.class);
                            intent.putExtra("IS_FOR_CONFIRMATION", true);
                            intent.putExtra("appointmentDetails", viewAllAppointmentModel);
                            // CLEAR_TOP reuses an existing confirmation screen in the task instead
                            // of stacking a new copy.
                            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myPreferences.setDashboardPaused("Resume");

                            startActivity(intent);
                        }
                    } else {
                        // The "@@DateTime@@" placeholder is replaced only when
                        // "apptAllocationDate" is present and is neither empty nor the text
                        // "null"; the date is turned from "dd-MM-yyyy HH:mm:ss" into "dd MMM yyyy
                        // hh:mm a".
                        String ErrorMsg = response.getString("errorMessage");
                        if (response.has("apptAllocationDate")) {
                            String date = response.getString("apptAllocationDate");
                            if (date!=null && !TextUtils.isEmpty(date) && !date.equalsIgnoreCase("null"))
                                ErrorMsg = ErrorMsg.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(date,"dd-MM-yyyy HH:mm:ss","dd MMM yyyy hh:mm a"));
                        }
                        StaticData.showToast(this, ErrorMsg);
                    }
                } catch (JSONException e) {
                }
            }
            StaticData.isProgressCancel();
        }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(DoctorSingleSlotActivity.this, error);
        });
    }

    /**
     * Generates a sign-only EC key on the P-256 curve (secp256r1) that allows SHA-256, SHA-384 and
     * SHA-512 digests and needs user authentication for each use. The biometric-enrollment setting
     * applies from API 24, and the spec is applied only from API 23.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if new biometrics are enrolled on the device
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kpg.initialize(builder.build());
        }
        KeyPair kp = kpg.generateKeyPair();

        return kp;
    }

    /**
     * SHA256withECDSA uses the SHA-256 digest that generateKeyPair allows; the result is ready to
     * sign but needs the prompt before sign works.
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
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        // A missing alias returns null instead of throwing, which makes initSignature return null.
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
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Other error codes fall through to the default handler with no action here.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success needs both a CryptoObject and its Signature; if either is missing, a
                // toast is shown, the biometric flag is set to "False" and the screen closes.
                if (result.getCryptoObject() != null) {
                    if (result.getCryptoObject().getSignature() != null) {
                        try {

                            signature = result.getCryptoObject().getSignature();

                            // The message must be fed to the signature before sign; sign then
                            // consumes it.
                            signature.update(mToBeSignedMessage.getBytes());

                            String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                            // Signing success confirms the key works, so biometric login stays
                            // enabled.
                            myPreferences.setBioMetric("True");

                            if ((from_where.equals("Setting"))){
                                Toast.makeText(DoctorSingleSlotActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } catch (SignatureException e) {
                            // A signing failure is rethrown unchecked and crashes instead of
                            // resetting the flag.
                            throw new RuntimeException(e);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                        myPreferences.setBioMetric("False");
                        finish();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();

                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A single unmatched attempt changes nothing; the prompt stays open, and only
                // errors or success act.
                super.onAuthenticationFailed();

            }
        };
    }







}
