/*
 * Shows the free appointment slots for one clinic and date, lets the user pick one, and forwards
 * the choice to ConfirmAppointmentActivity. onCreate reads the request map from the
 * "doctorListParam" extra and leaves Next disabled. The first onResume posts that map to the slot
 * endpoint and adds one DoctorsSlotFragment per returned entry. A fragment reports a pick through
 * passDataToActivity, which fills hidden text views and enables Next, and Next copies those views
 * into the next screen's extras. Separately, a Home press recorded by HomeWatcher makes the next
 * onResume ask for a biometric check signed with a keystore key.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ActivityCommunicator;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.fragment.DoctorsSlotFragment;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.VerticalViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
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
 * The fragments reach this activity through the ActivityCommunicator and DoctorsSlotFragment
 * listener interfaces it implements, so those callbacks are how a slot choice gets here.
 */
public class DoctorSlotActivity extends AppCompatActivity implements View.OnClickListener, ActivityCommunicator, DoctorsSlotFragment.onSomeEventListener, DoctorsSlotFragment.TextClicked {

    /**
     * Static, so the latest slot id survives across instances; someEvent and passDataToActivity
     * both overwrite it.
     */
    public static String scheduleDtlsId;
    private MyPreferences myPreferences;
    private TabLayout tabLayout;
    private VerticalViewPager pager;
    private AppCompatButton btnNext, btnBack;
    private LinearLayout addViewLinear;
    private AppCompatTextView textgetDrname, textgetDrSpecialist, textgetDesc, textscheduleDay, textscheduleDate, textisReschedule, textavailableTime, textnoAvailabeTime, textgetLocationcode, textisVCSelected, textgetDate, textgetTime;
    /**
     * Static and public so code outside this instance can read or change the shown date; it is set
     * from preferences in onCreate.
     */
    public static AppCompatTextView textSelectedDate;
    private AppCompatTextView textSelectedDepartment, textgetNumber, textgetTitle, textNewAppointmentSubTitle, textNewAppointmentTitle, textgetDrId;
    private RecyclerView viewpager_doctorlist;
    private AppCompatImageView imgRoundNearest;
    private int pageTotalCount;
    private boolean boolisReschedule;
    /**
     * Replaced with the parser's list on each non-empty slot response; the fragments are built
     * from it by index.
     */
    private List<BookAppointmentDoctorSlotModel> docSlotList = new ArrayList<>();
    private ConstraintLayout bottomLayoutBtn;
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = DoctorSlotActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    private Intent intent;
    /**
     * Request parameters for the slot call, taken from the intent; callGetNewDoctorSlot removes
     * "getClinicname" from this same map, so every fragment later receives it without that key.
     */
    private Map<String, String> param = new HashMap<>();
    private String fromDateSlash, getClinicname;
    /**
     * Static values read by the Next button; DrDesignation is set in passDataToActivity, and with
     * "" + a null value becomes the text "null".
     */
    public static String title, Desc, DrDesignation;
    private String myDate, myTime;
    private long mRequestStartTime;
    private TextView txtDoctorSlotNoDoctor;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the "isReschedule" extra; any non-empty value switches the screen into reschedule mode
     * in onCreate.
     */
    private String appReAllocationID = "";
    private String VCInfoId = "";
    private String ISVC = "";
    private boolean isReschedule = false;
    private String oldLocationCode = "";
    private ConstraintLayout btnBottomLayout;
    public static LinearLayout editAppoitmenttLayout;
    private ImageView iv_whatsappcontact;
    /**
     * Points at the most recently created instance; onDestroy and the slot response use it to tell
     * whether the current instance is the live one.
     */
    private static WeakReference<DoctorSlotActivity> wrActivity;
    private String strscheduleDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);
        wrActivity = new WeakReference<>(this);

        myPreferences = new MyPreferences(this);
        // The biometric flag starts false; the HomeWatcher listener sets it true on a Home press
        // or long press, and onResume then prompts once and clears it again.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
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

        setContentView(R.layout.activity_doctor_slot);

        textSelectedDate = findViewById(R.id.textSelectedDate);
        textSelectedDepartment = findViewById(R.id.textSelectedDepartment);
        textgetNumber = findViewById(R.id.textgetNumber);
        textgetTitle = findViewById(R.id.textgetTitle);
        imgRoundNearest = findViewById(R.id.imgRoundNearest);
        viewpager_doctorlist = findViewById(R.id.viewpager_doctorlist);
        textisVCSelected = findViewById(R.id.textisVCSelected);
        textisReschedule = findViewById(R.id.textisReschedule);
        textgetDrname = findViewById(R.id.textgetDrname);
        textgetDrSpecialist = findViewById(R.id.textgetDrSpecialist);
        textscheduleDay = findViewById(R.id.textscheduleDay);
        textscheduleDate = findViewById(R.id.textscheduleDate);
        textgetLocationcode = findViewById(R.id.textgetLocationcode);
        btnBottomLayout = findViewById(R.id.btnBottomLayout);
        addViewLinear = findViewById(R.id.addViewLinear);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        textavailableTime = findViewById(R.id.textavailableTime);
        textnoAvailabeTime = findViewById(R.id.textnoAvailabeTime);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        editAppoitmenttLayout = findViewById(R.id.editAppoitmenttLayout);

        iv_whatsappcontact.setOnClickListener(this);

        // The Arabic display name is used when the applied language code contains "ar", otherwise
        // the regular one; the subtitle reads "For", the name, a comma, then the age followed by
        // the year suffix string.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        } else {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }

        btnBack = findViewById(R.id.btnBack);
        textNewAppointmentTitle = findViewById(R.id.textNewAppointmentTitle);

        if (myPreferences.isRESCHEDULE() && (textNewAppointmentTitle.getVisibility() == View.VISIBLE)) {
            textNewAppointmentTitle.setText(getString(R.string.reschedule));
        }

        // requireNonNull throws when the intent has no extras, and the cast needs the extra to be
        // a HashMap of strings; a missing key leaves param null and the loop below throws.
        param = (HashMap<String, String>) Objects.requireNonNull(getIntent().getExtras()).get("doctorListParam");
        // Keys are matched with contains rather than equality, so any key holding "fromDateSlash"
        // or "getClinicname" as a substring sets the field.
        for (String key : param.keySet()) {
            String value = param.get(key);
            if (key.contains("fromDateSlash"))
                fromDateSlash = value;
            if (key.contains("getClinicname"))
                getClinicname = value;
        }
        // The date label comes from preferences, not from the fromDateSlash value read just above.
        textSelectedDate.setText("" + myPreferences.getFromDateSlash());

        // When the stored layout flag contains "Hide", the clinic name comes from preferences;
        // otherwise it comes from the intent map.
        if (myPreferences.getshowallDr_layout().contains("Hide")) {
            textSelectedDepartment.setText("" + myPreferences.getClinicName());
        } else {
            textSelectedDepartment.setText("" + getClinicname);
        }

        // Back leaves this screen and opens the doctor search screen, the same steps as
        // onBackPressed.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(DoctorSlotActivity.this, FindDoctorNewAppointmentActivity1.class));
            }
        });

        imgRoundNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appReAllocationID = getIntent().getStringExtra("isReschedule");
        if (getIntent().getStringExtra("oldLocationCode") != null) {
            oldLocationCode = getIntent().getStringExtra("oldLocationCode");
        }
        if (!TextUtils.isEmpty(appReAllocationID)) {
            // A non-empty reallocation id means this is a reschedule
            isReschedule = true;
            // Both may be null when the map lacks these keys; they are only read in reschedule
            // mode and passed to each fragment.
            VCInfoId = param.get("VCInfoId");
            ISVC = param.get("ISVC");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        tabLayout = findViewById(R.id.tabPagerIndictor);
        btnNext = findViewById(R.id.btnNext);

        // Next stays disabled and grey until a fragment reports a slot through passDataToActivity,
        // which turns it green and enabled.
        btnNext.setClickable(false);
        btnNext.setFocusable(false);
        btnNext.setEnabled(false);
        btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));

        textgetDesc = findViewById(R.id.textgetDesc);
        textgetDate = findViewById(R.id.textgetDate);
        textgetTime = findViewById(R.id.textgetTime);
        textgetDrId = findViewById(R.id.textgetDrId);

        myPreferences.setisUpComing(false);

        // Next reads the selection back from the text views filled by passDataToActivity, sends it
        // as extras, and saves date, time, doctor id and clinic name in preferences; finish after
        // startActivity drops this screen from the back stack.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dr_descriptionString = Desc;
                String get_title = title;

                strscheduleDay = textscheduleDay.getText().toString();
                myPreferences.setDashboardPaused("Resume");
                Intent in = new Intent(DoctorSlotActivity.this, ConfirmAppointmentActivity.class);
                in.putExtra("scheduleDtlsId", "" + textgetNumber.getText().toString());
                in.putExtra("textgetDrname", "" + textgetDrname.getText().toString());
                in.putExtra("textgetDrSpecialist", "" + textgetDrSpecialist.getText().toString());
                in.putExtra("textscheduleDate", "" + textscheduleDate.getText().toString());
                in.putExtra("textscheduleDay", strscheduleDay);
                in.putExtra("textisVCSelected", "" + textisVCSelected.getText().toString());
                in.putExtra("textisReschedule", "" + textisReschedule.getText().toString());
                in.putExtra("textgetTitle", "" + textgetTitle.getText().toString());
                in.putExtra("textgetDesc", "" + textgetDesc.getText().toString());
                in.putExtra("textgetDrId", "" + textgetDrId.getText().toString());
                in.putExtra("DrDesignation", "" + DrDesignation);
                in.putExtra("textgetLocationcode", "" + textgetLocationcode.getText().toString());
                in.putExtra("textgetDate", "" + textgetDate.getText().toString());
                in.putExtra("textgetTime", "" + textgetTime.getText().toString());

                myPreferences.setTextgetDate(textgetDate.getText().toString());
                myPreferences.setTextgetTime(textgetTime.getText().toString());
                myPreferences.setsavetextgetDrId("" + textgetDrId.getText().toString());
                myPreferences.setGetClinicname("" + textgetDrSpecialist.getText().toString());

                startActivity(in);
                finish();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the guard in onPause means returning to this screen never fetches the slots
        // again, so existing fragments are not added a second time.
        stopRepeatCall = 1;
        // Writes the pause marker only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog left open, for example by a request that was still running
        // when the screen was left.
        StaticData.isProgressCancel();

        // The guard is 0 only before the first fetch and the first pause, so the slot call runs at
        // most once per instance.
        if (stopRepeatCall == 0)
            callGetNewDoctorSlot(param);

        // A prompt needs all of these: a Home press since the last check, biometrics enabled in
        // preferences, API 23 or later, fingerprint hardware, and at least one enrolled
        // fingerprint; the flag is then cleared so the next resume does not prompt again.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                    if (fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            showBioMetric();
                            myPreferences.setKEEP_BIO_LOGIN(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Each call makes a new EC key pair under the same alias and builds the text to sign from the
     * URL-safe Base64 public key, the alias and a fixed suffix; it then loads a Signature for that
     * key and shows the prompt; any keystore error becomes a RuntimeException.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(KEY_NAME, true).getPublic().getEncoded(), Base64.URL_SAFE) + ":" + KEY_NAME + ":" + "12345";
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
     * Set in showBioMetric and signed in onAuthenticationSucceeded, so a prompt must be shown
     * before a success can use it.
     */
    private String mToBeSignedMessage;

    /**
     * The negative button text is a single space, which the prompt builder accepts as non-empty;
     * with a null signature no prompt is shown at all.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_SUCCESS for the strong class counts; any other status, such as no hardware or
     * nothing enrolled, returns false and leads to the toast.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        int canAuthenticate = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 signing key in AndroidKeyStore that allows SHA-256, SHA-384 and SHA-512 and
     * needs user authentication, so the private key can sign only through a CryptoObject after a
     * successful prompt.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        // Below API 23 the builder stays null and the generator is used without this spec.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512).setUserAuthenticationRequired(true);
        }
        // From API 24 the key can be made invalid by a new biometric enrollment, according to the
        // flag; showBioMetric passes true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is missing; SHA256withECDSA matches the SHA-256 digest allowed
     * on the key. initSign succeeds before authentication, while sign works only after the prompt
     * succeeds.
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

    /**
     * The AndroidKeyStore must be loaded with a null parameter before its entries can be read; the
     * public half comes from the entry's certificate.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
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
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // On success the message is signed to confirm the key works, the signature value
                // itself is not kept, and biometrics are stored as "True"; the screen closes only
                // when from_where is "Setting".
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(DoctorSlotActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A SignatureException here, for example from a key that cannot sign, ends
                        // the app with a RuntimeException.
                        throw new RuntimeException(e);
                    }
                } else {
                    // A success without a signature turns biometrics off in preferences and closes
                    // the screen.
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

    /**
     * Always 0 and sent as "IsVc" in the booking body.
     */
    private final int isVCSelected = 0;
    private int isVc;
    /**
     * Sent as "ReApptAllocationId" in reschedule requests; it is a constant empty string.
     */
    private final String ReApptAllocationId = "";
    private String from_where = "";
    /**
     * 0 until the first slot fetch or first pause; see onResume.
     */
    private int stopRepeatCall = 0;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears the static layout only when this instance is still the latest one, so destroying
        // an older instance keeps a newer instance's view.
        if (wrActivity != null && wrActivity.get() == this) {
            editAppoitmenttLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this screen; the search screen is then opened
        // explicitly.
        super.onBackPressed();
        finish();
        myPreferences.setDashboardPaused("Resume");
        startActivity(new Intent(this, FindDoctorNewAppointmentActivity1.class));
    }

    /**
     * Clears the saved state so that fragments are not restored on recreation.
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The super call runs first, then its output is emptied, so a recreated activity restores
        // no fragments and onCreate builds the screen again from the intent.
        outState.clear();
    }

    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        if (!docSlotList.isEmpty()) {
            fList = new ArrayList<Fragment>();
            for (int i = 0; i < docSlotList.size(); i++) {
            }
        }
        return fList;
    }

    /**
     * The back text and home icon are hidden, yet they keep this activity as their click listener.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        txtBack.setVisibility(View.GONE);
        img_home.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);
        img_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the toolbar items and the WhatsApp icon; home clears the activities
        // above PatientHomeScreenActivity instead of finishing this one.
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;

        }
    }

    /**
     * Only the first value is kept, as the schedule id in preferences; value2 and value3 are not
     * used.
     */
    @Override
    public void sendText(String value, String value2, String value3) {
        MyPreferences myPreferences = new MyPreferences(this);
        myPreferences.setScheduleDtlsId(value);
    }

    @Override
    public void someEvent(String s) {
        scheduleDtlsId = s;
    }

    /**
     * The guard is set before the connectivity check, so an offline first resume only shows a
     * toast and later resumes do not retry. Guest users post to the guest endpoint, others to the
     * V2 slot endpoint.
     */
    private void callGetNewDoctorSlot(Map<String, String> param) {
        stopRepeatCall = 1;
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            String url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_GetSlotDetailsGuest" : "/api/Slot/Mob_GetSlotDetails_V2";
            // Removing the key changes the shared param field, so the same map without
            // "getClinicname" is both posted and passed to the fragments.
            if (param.containsKey("getClinicname")) {
                param.remove("getClinicname");
            }

            volleyClient.sendPostRequestWithMap(this, url, param, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty response leaves the list and the views unchanged and only closes
                    // the progress dialog.
                    if (!TextUtils.isEmpty(response)) {
                        JSONArray dataObj = ResponseParser.getInstance().ParseDataArray(response);
                        docSlotList.clear();
                        docSlotList = ResponseParser.getInstance().getDoctorSlotDetails(dataObj);
                        // With no slots, the no-slot label replaces the available-time label and
                        // the edit layout turns grey when it still exists; the bottom buttons stay
                        // hidden because the loop below never runs.
                        if (docSlotList.size() == 0) {
                            textavailableTime.setVisibility(View.GONE);
                            textnoAvailabeTime.setVisibility(View.VISIBLE);
                            if (editAppoitmenttLayout != null) {
                                editAppoitmenttLayout.setBackground(getResources().getDrawable(R.drawable.edit_appointment_gray_bg));
                            }
                        } else {
                            textavailableTime.setVisibility(View.VISIBLE);
                            textnoAvailabeTime.setVisibility(View.GONE);
                        }
                        imgRoundNearest.setClickable(true);
                        imgRoundNearest.setFocusable(true);
                        imgRoundNearest.setFocusableInTouchMode(true);
                        // The weak reference gives the latest instance; fragments are added only
                        // while it exists and is not finishing.
                        final Activity activity = wrActivity.get();
                        if (activity != null && !activity.isFinishing()) {
                            for (int i = 0; i < docSlotList.size(); i++) {
                                try {
                                    LayoutInflater.from(DoctorSlotActivity.this);
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    // Set inside the loop, so the bottom bar appears only when at
                                    // least one slot entry exists.
                                    btnBottomLayout.setVisibility(View.VISIBLE);
                                    // Adds one fragment per slot entry to addViewLinear in list
                                    // order, passing the index i. The commit is allowed after
                                    // state is saved, since saved state is cleared anyway. Any
                                    // other exception is dropped and only that entry's fragment
                                    // is skipped.
                                    fragmentManager.beginTransaction().add(R.id.addViewLinear, DoctorsSlotFragment.newInstance(docSlotList.get(i), param, isReschedule, appReAllocationID, VCInfoId, oldLocationCode, ISVC, i)).commitAllowingStateLoss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // Runs for both empty and non-empty responses; the error listener does the
                    // same for failed requests.
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                }
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Fragment callback for a chosen slot: copies its details into hidden text views that Next
     * reads later, keeps isReschedule as the text "true" or "false", and enables Next. A later
     * choice overwrites all of them.
     */
    @Override
    public void passDataToActivity(String value, String desc, String titles, int position, boolean isReschedule, String getDrName, String getClinicName, String getScheduleDay, String getScheduleDate, String getLocationCode, String getDate, String getTime, String DrDescennation, String getDrId) {

        scheduleDtlsId = value;
        textgetDesc.setText(desc);
        textgetDrId.setText(getDrId);
        textgetTitle.setText(titles);
        textgetNumber.setText(value);
        textisReschedule.setText("" + isReschedule);
        textscheduleDay.setText(getScheduleDay);
        textscheduleDate.setText(getScheduleDate);
        boolisReschedule = isReschedule;
        textgetDrname.setText(getDrName);
        textgetDrSpecialist.setText(getClinicName);
        DrDesignation = DrDescennation;
        textgetLocationcode.setText(getLocationCode);
        textgetDate.setText(getDate);
        textgetTime.setText(getTime);

        btnNext.setClickable(true);
        btnNext.setFocusable(true);
        btnNext.setEnabled(true);
        btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));

    }

    /**
     * Builds the booking body. MRNO is added only when the logged-in user has one. Reschedule uses
     * capitalised keys plus location and VC fields, while a new booking uses lower-case
     * "scheduleSettingsDtlsId" and "locationCode". A JSONException is dropped, and whatever was
     * already built is still sent.
     */
    private void callSaveOrRescheduleAppointmentApi(String value) {
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
            jsonObject.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonObject.put("IsVc", isVCSelected);
            if (isReschedule) {
                url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_Reschedule_AppointmentGuest" : "/api/eAppointment/Mob_Reschedule_Appointment";
                jsonObject.put("ScheduleSettingsDtlsId", value);
                jsonObject.put("LocationCode", textgetLocationcode.getText().toString());
                jsonObject.put("IsReschedule", 1);
                jsonObject.put("ReApptAllocationId", ReApptAllocationId);
                jsonObject.put("OldLocationCode", oldLocationCode);
                // "VCInfoId" is sent only when it is non-null, not empty and not "0";
                // "OldApptIsVc" is sent either way.
                if (VCInfoId!=null && !VCInfoId.equalsIgnoreCase("") && !VCInfoId.equalsIgnoreCase("0")) {
                    jsonObject.put("VCInfoId", VCInfoId);
                    jsonObject.put("OldApptIsVc", isVc);
                } else {
                    jsonObject.put("OldApptIsVc", isVc);
                }
            } else {
                url = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_SaveAppointmentGuest" : "/api/eAppointment/Mob_SaveAppointment";
                jsonObject.put("scheduleSettingsDtlsId", value);
                jsonObject.put("locationCode", textgetLocationcode.getText().toString());
            }
        } catch (JSONException e) {
        }
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(this, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // A non-null "data" object means the booking succeeded; otherwise the
                        // server's error text is shown.
                        if (!response.isNull("data")) {
                            JSONObject allAppointmentResp = response.getJSONObject("data");
                            final ViewAllAppointmentModel bookAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(allAppointmentResp);
                            if (bookAppointmentModel != null) {
                                // Analytics events are logged only when the analytics field is
                                // set, with the event name depending on reschedule mode.
                                if (mFirebaseAnalytics != null) {
                                    if (isReschedule) {
                                        Bundle params = new Bundle();
                                        mFirebaseAnalytics.logEvent("reschedule_appointment", params);
                                    } else {
                                        Bundle params = new Bundle();
                                        mFirebaseAnalytics.logEvent("book_appointment", params);
                                    }
                                }
                                String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                                // Calendar entries are written only when both calendar permissions
                                // are granted; the new event id is saved against the appointment's
                                // allocation id.
                                if (EasyPermissions.hasPermissions(DoctorSlotActivity.this, perms)) {
                                    if (myPreferences == null) {
                                        myPreferences = new MyPreferences(DoctorSlotActivity.this);
                                    }
                                    HashMap<String, String> allEvent = myPreferences.getAllCalEvent();
                                    //delete previous appointment
                                    if (isReschedule) {
                                        myPreferences.removeCalEvent("");
                                        StaticData.removeCalenderEvent(DoctorSlotActivity.this, allEvent.get(""));
                                    }
                                    //add new event
                                    String eventID = StaticData.addEventInCalender(DoctorSlotActivity.this, bookAppointmentModel.getAllocationDateUTC(), bookAppointmentModel.getDuration(), getApplicationContext().getResources().getString(R.string.appointment_with) + " " + bookAppointmentModel.getDoctorName());
                                    myPreferences.setCalEvent(eventID, bookAppointmentModel.getApptAllocationId() + "");
                                }
                                myPreferences.setDashboardPaused("Resume");
                                // The confirmation screen receives the parsed appointment;
                                // CLEAR_TOP removes activities above an existing
                                // ConfirmAppointmentActivity in the task.
                                intent = new Intent(DoctorSlotActivity.this, ConfirmAppointmentActivity.class);
                                intent.putExtra("IS_FOR_CONFIRMATION", true);
                                intent.putExtra("appointmentDetails", bookAppointmentModel);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myPreferences.setDashboardPaused("Resume");
                                startActivity(intent);
                            }
                        } else {
                            // The "@@DateTime@@" placeholder is replaced only when
                            // "apptAllocationDate" is present, non-empty and not the text "null";
                            // the date is reformatted from "dd-MM-yyyy HH:mm:ss" to "dd MMM yyyy
                            // hh:mm a", so a time of 14:30:00 shows as 02:30 PM.
                            String respoforAppointment = response.getString("errorMessage");
                            if (response.has("apptAllocationDate")) {
                                String appointmentDate = response.getString("apptAllocationDate");
                                if (appointmentDate != null && !TextUtils.isEmpty(appointmentDate) && !appointmentDate.equalsIgnoreCase("null")) {
                                    respoforAppointment = respoforAppointment.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(appointmentDate, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                                }
                            }
                            StaticData.showToast(DoctorSlotActivity.this, respoforAppointment);
                        }
                    } catch (JSONException e) {
                    }
                }
                // Closes the progress dialog on every success callback, including a null response
                // or a JSONException.
                StaticData.isProgressCancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed before the error message taken from the Volley
                // error is shown.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(DoctorSlotActivity.this, error);
            }
        });
    }
}
