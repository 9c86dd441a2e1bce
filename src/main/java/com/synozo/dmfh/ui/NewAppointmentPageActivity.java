/*
 * Runs the new-appointment screen: a bottom-sheet calendar writes the picked date into a label,
 * and a clinic dialog's save button posts a doctor query. When the reply lists doctors, they
 * appear in a recycler inside a collapsible frame. A home-button watcher and the lifecycle
 * callbacks share state through MyPreferences: a home press sets a flag that the next onResume
 * reads to decide whether to ask for a biometric check. That check generates an EC key pair in the
 * Android keystore and builds a message from the public key and alias. BiometricPrompt then
 * unlocks a SHA256withECDSA signature over that message, and the outcome is stored back as the
 * biometric preference.
 */
package com.synozo.dmfh.ui;

import android.graphics.Point;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ChooseClinic, but its callback onClickOfClinic does nothing here, so clinic choice
 * only takes effect through the dialog's save button.
 */
public class NewAppointmentPageActivity extends AppCompatActivity implements ChooseClinic {
    private ConstraintLayout clinicLayout;
    private FrameLayout doctor_frame;
    private AppCompatImageView imgDatePicker;
    private RecyclerView special_dr_rcv;
    private SpecialistDeptAdapter specialistDeptAdapter;
    private ChooseClinicAdapter chooseClinicAdapter;
    /**
     * Tracks which background the tick checkbox shows; each click flips it and swaps the drawable
     * to match.
     */
    boolean flag=false;
    private ImageView backPress_img;
    private final String LOCATION_CODE_KYE="locationCode";
    private final String locationName="";
    private final String locationCode="01";
    /**
     * Starts as "8", but the save button overwrites it with "-1" before it is sent as
     * DepartmentId.
     */
    private String departmentID="8";
    private final String physicianID="";
    private RelativeLayout choose_clinic_layout, search_dr_name_layout;
    private String noDoctorMessage="";
    private final List<DepartmentPhysicianModel> chooseClinicModelList=new ArrayList<>();
    /**
     * Replaced, not refilled, by each doctor-list reply, so the adapter built in openFrame holds
     * whichever list object the field has at that moment.
     */
    private List<SpecialistDoctorModel> specialistDoctorModelList=new ArrayList<>();
    private final int clickCount=0;
    private final String getClinicname="";
    private final int getCliniId=-1;
    private TextView textView_clinicType;
    private String from_where="";
    /**
     * A fixed alias, so every key generated in this process and in later ones uses the same alias.
     */
    private static final String KEY_NAME = NewAppointmentPageActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Holds the signature handed back by a successful authentication.
     */
    private Signature signature;
    MyPreferences myPreferences;
    /**
     * Set in showBioMetric before the prompt opens and read in the success callback, so it must be
     * assigned before any authentication can succeed.
     */
    private String mToBeSignedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_appointment_page);
        // Runs before the listeners below are attached, because they dereference the view fields
        // that init fills.
        init();
        myPreferences = new MyPreferences(this);
        // Clearing the flag here means a freshly created screen never triggers the biometric
        // prompt in onResume; only a later home press re-arms it.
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
        // Without startWatch the listener above never fires, and KEEP_BIO_LOGIN stays false.
        mHomeWatcher.startWatch();
        imgDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"click",Toast.LENGTH_LONG).show();

                showBottomSheetDialog();
            }
            // on below line we are creating a method for bottom sheet.
            private void showBottomSheetDialog() {

                // on below line we are creating a new bottom sheet dialog.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(NewAppointmentPageActivity.this);

                // on below line we are inflating a layout file which we have created.
               bottomSheetDialog.setContentView( R.layout.bottom_sheet_dialog_date_layout);
                Calendar c=Calendar.getInstance();
                c.set(Calendar.MONTH,6);
                c.set(Calendar.DAY_OF_MONTH,9);
                c.set(Calendar.YEAR,2021);
                c.add(Calendar.DATE,1);
                c.add(Calendar.YEAR,1);
                CalendarView simpleCalendarView = bottomSheetDialog.findViewById(R.id.calendarView);
               final AppCompatTextView textselectAppointmentDate = bottomSheetDialog.findViewById(R.id.textselectAppointmentDate);
               LinearLayout layout=bottomSheetDialog.findViewById(R.id.copyLinearLayout);



                bottomSheetDialog.show();
                // Measures the screen so the bottom sheet can be stretched to its full width.
                Display display = getWindowManager().getDefaultDisplay();

                Point size = new Point();
                try {
                    // getRealSize includes system bars; if the method is missing at runtime,
                    // getSize gives the usable area instead.
                    display.getRealSize(size);
                }
                catch (NoSuchMethodError err) {
                    display.getSize(size);
                }
                int width = size.x;
                int height = size.y;

                // design_bottom_sheet is the Material bottom-sheet container, whose layout params
                // control the sheet's size.
                View getbottom=bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                ViewGroup.LayoutParams layoutParams = getbottom.getLayoutParams();
                layoutParams.height = 5000;
                Toast.makeText(getApplicationContext(),height+"par"+layoutParams.height,Toast.LENGTH_LONG).show();
                layoutParams.width = width;


                // Each day change rebuilds the label text. For example, year 2000, month 0, day 5
                // gives "5 January  2000", with two spaces before the year.
                simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                        // The calendar gives zero-based months, which index the English month names.
                        String date=dayOfMonth+" "+new DateFormatSymbols(Locale.ENGLISH).getMonths()[month]+"  "+year;
                        Toast.makeText(getApplicationContext(), date, Toast.LENGTH_SHORT).show();
                        textselectAppointmentDate.setText(date);

                    }
                });
        }

        });

        clinicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh dialog on every click; the recycler inside it reuses the
                // activity's chooseClinicAdapter.
                selectionOfClinic(v);
            }
            //selection of clinic
            private void selectionOfClinic(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(NewAppointmentPageActivity.this, R.style.AppBaseTheme);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
                Button save_btn = dialogView.findViewById(R.id.save_btn);
                RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
                clinicSpecil_rcv.setLayoutManager(new LinearLayoutManager(NewAppointmentPageActivity.this));
                clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
                clinicSpecil_rcv.setAdapter(chooseClinicAdapter);


                // on below line we are calling click listener
                // for our positive button of dialog.
                save_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving resets the shown clinic type and the department before querying
                        // again.
                        textView_clinicType.setText("");
                        departmentID=String.valueOf(-1);

                        // Hiding the frame first matters: openFrame toggles, so it will switch the
                        // frame from GONE to VISIBLE when the new list arrives, instead of hiding
                        // it.
                        if (doctor_frame.getVisibility() == View.VISIBLE) {
                            doctor_frame.setVisibility(View.GONE);

                        }
                        // Empties the old list so stale doctors are not shown while the request is
                        // in flight.
                        specialistDoctorModelList.clear();
                        HashMap<String, String> param_get_doctor = new HashMap<>();
                        param_get_doctor.put("locationCode", "01");
                        param_get_doctor.put("DepartmentId",departmentID);
                        param_get_doctor.put("Gender","MALE");
                        param_get_doctor.put("Age","40");
                        // is_specialist is true, so the reply is parsed as a doctor list rather
                        // than a status message.
                        getDoctors(true,"/api/Slot/Mob_GetAllDoctors_V2",param_get_doctor);


                        // The dialog closes right away; the request finishes later in its own
                        // callback.
                        alertDialog.dismiss();

                    }
                });
                // on below line we are calling click listener so
                // we can close the dialog box
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        // Drops the translucent status bar so the colour set below is drawn as its background.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));


        final AppCompatCheckBox imgtick=findViewById(R.id.imgtick);

        // A two-state toggle: the first click shows the ticked drawable, the next the unselected
        // one, and so on.
        imgtick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!flag){
                    imgtick.setBackgroundResource(R.drawable.dmfh_new_appointment_rick);
                    flag=true;
                } else {
                    imgtick.setBackgroundResource(R.drawable.dmfh_img_newappoinment_unselect);
                    flag=false;
                }
            }
        });

    }

    /**
     * Binds only the views used outside their own click handlers; views inside dialogs are looked
     * up when those dialogs are built.
     */
    private void init(){
        imgDatePicker=findViewById(R.id.imgDatePicker);
        clinicLayout=findViewById(R.id.clinicLayout);
        textView_clinicType=findViewById(R.id.textView_clinicType);
        doctor_frame=findViewById(R.id.doctor_frame);
        special_dr_rcv=findViewById(R.id.special_dr_rcv);
    }
    //get Doctor list
    private void getDoctors(boolean is_specialist,String ApiPath,HashMap<String,String> param_get_doctor) {

        // When offline, no request is sent and only a toast is shown.
        if (Connectivity.isConnected(this)) {


            VolleyClient volleyClient = new VolleyClient(this);

            // Both the success and error callbacks end by dismissing the shared progress indicator
            // through StaticData.
            volleyClient.sendPostRequestWithMap(this, ApiPath, param_get_doctor, response -> {
                // Only a non-empty response is parsed.
                if (!TextUtils.isEmpty(response)) {

                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (is_specialist) {
                        // With a specialist query, the parsed array becomes the new doctor list.
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);

                        // An empty list leaves the frame hidden, so the user sees no doctor
                        // section.
                        if (specialistDoctorModelList.size() > 0) {

                            openFrame();
                        }

                    } else {
                        // With a non-specialist query, only the reply's statusMsg is kept. It is
                        // reset first, so a reply without a non-empty statusMsg leaves
                        // noDoctorMessage empty.
                        try {
                            noDoctorMessage="";
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            // A malformed JSON reply is logged and otherwise ignored.
                            Log.e("Exception", e.getMessage());
                        }


                    }
                    StaticData.isProgressCancel();

                }

            }, error -> {

                StaticData.isProgressCancel();
            });

        } else {

            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }

    }

/**
 * Toggles the doctor frame. Going from GONE to VISIBLE builds a new adapter over the current list;
 * going from VISIBLE to GONE only hides it. INVISIBLE matches neither branch, so it is left
 * unchanged.
 */
private void openFrame() {
    if (doctor_frame.getVisibility() == View.GONE) {
        doctor_frame.setVisibility(View.VISIBLE);
        specialistDeptAdapter = new SpecialistDeptAdapter(this, specialistDoctorModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        special_dr_rcv.setLayoutManager(mLayoutManager);
        special_dr_rcv.setItemAnimator(new DefaultItemAnimator());
        special_dr_rcv.setAdapter(specialistDeptAdapter);


    } else if (doctor_frame.getVisibility() == View.VISIBLE) {
        doctor_frame.setVisibility(View.GONE);
    }
}

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the marker only when it differs, which avoids a redundant preference write on
        // each pause.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the dashboard state as resumed when the user leaves with back, overriding the
        // "onPause" value that onPause will write.
        myPreferences.setDashboardPaused("Resume");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is only considered after a home press armed KEEP_BIO_LOGIN and biometrics are
        // enabled in preferences ("True").
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                // FingerprintManager and the keystore spec used later both need API 23, matching
                // the method's RequiresApi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                    // Without fingerprint hardware or enrolled fingerprints, nothing happens and
                    // the flag stays set.
                    if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

                    } else {
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            // This happens when no fingerprints are registered.

                        } else {
                            showBioMetric();

                            // Cleared after the prompt starts, so further resumes don't prompt
                            // again until the next home press.
                            myPreferences.setKEEP_BIO_LOGIN(false);

                        }
                    }

                }
            }
        }
    }

    private void showBioMetric() {
        // Only strong (class 3) biometrics qualify, since the prompt must unlock a keystore key
        // through a CryptoObject.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature sign;
            try {
                String keyName = KEY_NAME;
                // A new key pair is generated on every call under the same alias, replacing any
                // key already stored there.
                KeyPair keyPair = generateKeyPair(keyName, true);
                String b64KeyPublicService = Base64.encodeToString(keyPair.getPublic().getEncoded(),
                        Base64.URL_SAFE);
                // The message is the URL-safe Base64 public key, a colon, the alias, a colon and a
                // fixed suffix.
                mToBeSignedMessage = b64KeyPublicService + ":" +
                        keyName + ":" +
                        "12345";

                // initSignature reads the key back from the keystore by alias and returns null if
                // the alias is absent.
                sign = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or signature setup failure propagates as an unchecked exception
                // instead of reaching the toast branch.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(sign);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {


        final BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        // A new prompt and callback are created per call, so a retry from the error callback
        // starts from scratch.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // With a null signature, no prompt is shown and nothing else reports it.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // Supplies the executor on which BiometricPrompt delivers the callbacks below.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Anything other than BIOMETRIC_SUCCESS, such as no hardware or no enrollment, counts as
        // unavailable.
        int canAuthenticate = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // The AndroidKeyStore provider keeps the private key inside the platform keystore, where
        // it is only usable through keystore operations.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The key can only sign, and only after user authentication, which is why
            // initSignature's signature must be unlocked through the prompt before sign() works.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512).setUserAuthenticationRequired(true);

        }
        // Invalidate the keys if the user has registered a new biometric, for example if a new fingerprint is registered
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // builder is non-null here because every API level that reaches this line is also at
            // least M.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(builder.build());
        }

        return generator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA-256 is one of the digests the key was generated with, so this algorithm is
            // accepted by the key.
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

        // If the alias is absent, null is returned and the caller skips the prompt.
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
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // On error code 10 or the negative button, showBioMetric creates a new key pair
                // and a new prompt. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The base callback is still invoked after the retry or finish handling above.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // A signature in the result means the keystore key was unlocked by this
                // authentication.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {

                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signs the message built in showBioMetric; getBytes uses the platform
                        // default charset.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Records biometrics as enabled after a successful signature.
                        myPreferences.setBioMetric("True");
                        // Only a caller marked "Setting" gets a confirmation toast and closes the
                        // screen; otherwise the user stays on it.
                        if(from_where.equals("Setting")){
                            Toast.makeText(NewAppointmentPageActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        // A signing failure after authentication is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                } else {
                    // Success without a signature turns biometrics off in preferences and closes
                    // the screen.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger does not close the prompt, so the user can try again until an
                // error callback ends it.
                super.onAuthenticationFailed();

            }
        };
    }

    @Override
    public void onClickOfClinic(String name, int position) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
