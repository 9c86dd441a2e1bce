/*
 * Shows the details of one past appointment and guards the screen with a biometric check on
 * return. onCreate reads the appointment allocation id, doctor name, speciality and date from the
 * intent extras, shows the date with its weekday name, then posts to the past-appointment-detail
 * endpoint; the reply fills the provisional diagnosis code, the chief complaint, a medication list
 * and a services list. The screen shares preference state with the rest of the app: the home-key
 * watcher sets KEEP_BIO_LOGIN, and onResume reads it with the stored biometric setting before
 * creating a Keystore EC signing key and opening BiometricPrompt. onPause and onBackPressed write
 * the dashboard paused marker.
 */
package com.synozo.dmfh.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicalServiceAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicationDoseAdapter;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.dmfhNew.MedicalServiceModel;
import com.synozo.dmfh.model.dmfhNew.MedicationDoseModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastAppointmentDetailActivity extends AppCompatActivity {

    /**
     * Preference wrapper used for KEEP_BIO_LOGIN, the biometric setting, the dashboard paused
     * marker, the applied language and the logged-in user's data.
     */
    MyPreferences myPreferences;
    /**
     * Filled by the response parser and handed to the adapters, which are built over these same
     * list objects.
     */
    private List<MedicationDoseModel> medicationDoseModelList=new ArrayList<>();
    private List<MedicalServiceModel> medicalServiceModelList=new ArrayList<>();
    private RecyclerView medication_rcv,services_rcv;
    private ImageView backArrowImg;
    private TextView textview_chief,textview_pro_code,textview_dr_special,textview_dr_name,textView_date;
    /**
     * Scratch list reused for each cpoe entry to collect its service names before they are joined
     * into one description.
     */
    private ArrayList<String> serviceList = new ArrayList<>();
    private MedicationDoseAdapter medicationDoseAdapter;
    private MedicalServiceAdapter medicalServiceAdapter;
    /**
     * Appointment allocation id from the extras, 0 when absent, sent as ApptAllocationId.
     */
    private int str_appLoc = 0;
    private String str_Dr_name="";
    private String str_Dr_special="";
    private String str_appt_date="";

    /**
     * Compared with "Setting" after a successful authentication to decide whether to show the
     * enabled toast and close the screen.
     */
    private String from_where = "";
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it must be set before that callback runs.
     */
    private String mToBeSignedMessage;
    /**
     * Holds the Signature handed back in the authentication result, which can sign only after the
     * user has authenticated.
     */
    private Signature signature;
    /**
     * A fixed keystore alias. generateKeyPair and initSignature must use this same alias for the
     * private key to be found.
     */
    private static final String KEY_NAME = PastAppointmentDetailActivity.class.getName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_appointment_detail);

        myPreferences = new MyPreferences(this);
        // Cleared on creation so the onResume that directly follows does not prompt; only a later
        // home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // A short or long home press marks that the next resume must ask for biometric
        // verification.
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

         // The launching intent must carry extras, and ApptDate must be present because it is
         // compared with equals below; missing name or speciality strings come back as null.
         str_appLoc = getIntent().getExtras().getInt("Apploc_id",0);
         str_Dr_name = getIntent().getExtras().getString("DrName");
         str_Dr_special = getIntent().getExtras().getString("DrSpecial");
         str_appt_date = getIntent().getExtras().getString("ApptDate");


        medication_rcv = findViewById(R.id.medication_rcv);
        services_rcv = findViewById(R.id.services_rcv);
        backArrowImg = findViewById(R.id.backArrowImg);
        textView_date = findViewById(R.id.textView_date);
        textview_chief = findViewById(R.id.textview_chief);
        textview_pro_code = findViewById(R.id.textview_pro_code);
        textview_dr_special = findViewById(R.id.textview_dr_special);
        textview_dr_name = findViewById(R.id.textview_dr_name);

        // An empty date leaves the date line blank and skips the weekday lookup.
        if (str_appt_date.equals("")) {
            textView_date.setText("");
        } else {
            Date date = null;
            // The list wrote the date in Arabic when the default language is Arabic, else in English.
            SimpleDateFormat input_date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault().getLanguage().equals("ar") ? new Locale("ar") : Locale.ENGLISH);
            try {
                date = input_date.parse(str_appt_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The day name follows the default locale. The Arabic branch below takes the English
            // name instead and replaces it with the matching localized string.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.getDefault());
            // Formats the weekday in the device's default locale, used as is by the non-Arabic
            // branch.
            String dayofTheWeek =  simpleDateformat.format(date);


            // The check uses the app's applied language, not the device locale. The weekday is
            // formatted again in English so the comparisons below match, then swapped for the
            // localized string resource; for example an English "Friday" becomes text_friday,
            // shown as that string, a comma and ApptDate.
            if (myPreferences.getAppliedLanguage().contains("ar")) {
                dayofTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
                if (dayofTheWeek.equals("Sunday")) {
                    dayofTheWeek = getResources().getString(R.string.text_sunday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }

                if (dayofTheWeek.equals("Monday")) {
                    dayofTheWeek = getResources().getString(R.string.text_monday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }

                if (dayofTheWeek.equals("Tuesday")) {
                    dayofTheWeek = getResources().getString(R.string.text_tuesday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }

                if (dayofTheWeek.equals("Wednesday")) {
                    dayofTheWeek = getResources().getString(R.string.text_wednesday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }

                if (dayofTheWeek.equals("Thursday")) {
                    dayofTheWeek = getResources().getString(R.string.text_thursday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }
                if (dayofTheWeek.equals("Friday")) {
                    dayofTheWeek = getResources().getString(R.string.text_friday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }
                if (dayofTheWeek.equals("Saturday")) {
                    dayofTheWeek = getResources().getString(R.string.text_saturday);
                    textView_date.setText(dayofTheWeek + ", " + str_appt_date);
                }
            } else {
                // For example a Monday appointment shows "Monday, " followed by ApptDate in the
                // device's language.
                textView_date.setText(dayofTheWeek + ", " + str_appt_date);
            }
        }

        textview_dr_name.setText(str_Dr_name);
        textview_dr_special.setText(str_Dr_special);

        // The lists are emptied before the request because the response handler only appends to
        // them.
        medicationDoseModelList.clear();
        medicalServiceModelList.clear();
        serviceList.clear();
        getPastAppointmentList();

        backArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void prepareServiceList() {
        MedicalServiceModel medicalServiceModel = new MedicalServiceModel();
        medicalServiceModel.setService_id(0);
        medicalServiceModel.setService_title("Radiology");
        medicalServiceModel.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        medicalServiceModelList.add(medicalServiceModel);

        MedicalServiceModel medicalServiceModel1 = new MedicalServiceModel();
        medicalServiceModel1.setService_id(1);
        medicalServiceModel1.setService_title("Laboratory");
        medicalServiceModel1.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        medicalServiceModelList.add(medicalServiceModel1);

    }

    private void prepareList() {
        MedicationDoseModel medicationDoseModel = new MedicationDoseModel();
        medicationDoseModel.setMedication_id(0);
        medicationDoseModel.setMedication_name("Esomeprazole 20mg - Tablet (28)(nexIUM)");
        medicationDoseModel.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        medicationDoseModelList.add(medicationDoseModel);

        MedicationDoseModel medicationDoseModel1 = new MedicationDoseModel();
        medicationDoseModel1.setMedication_id(1);
        medicationDoseModel1.setMedication_name("Amoxicilin 500mg");
        medicationDoseModel1.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        medicationDoseModelList.add(medicationDoseModel1);
    }

    /**
     * Posts MRNO, a fixed LocationCode and the allocation id, then parses the reply into the text
     * views and both lists. A blocking progress dialog stays up until the success or error
     * callback dismisses it; with no connection only a toast is shown and no request is made.
     */
    private void getPastAppointmentList(){
        if (Connectivity.isConnected(this)) {
            final ProgressDialog pd = new ProgressDialog(this);
            // The dialog cannot be dismissed by the user, so each callback path below must dismiss
            // it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(getString(R.string.pleasewait));
            pd.show();

            JSONObject postData = new JSONObject();
            try {
                // MRNO is added only when login data exists and its number is non-empty; otherwise
                // the request goes without it.
                if (myPreferences.getUserloginData() != null) {
                    if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        postData.put("MRNO", myPreferences.getUserloginData().getMrno());
                    }

                }
                    postData.put("LocationCode", "01");
                    postData.put("ApptAllocationId", str_appLoc);

            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }


            VolleyClient volleyClient = new VolleyClient(this);
            // The response lambda runs after the request completes; a null response is treated
            // like an error.
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Appointment/Mob_GetPastAppointmentDetail", postData, response -> {
                if (response != null) {
                    JSONObject jObjData;

                    try {
                        // The data object and all four arrays are read with getJSONObject and
                        // getJSONArray, which throw JSONException if any is missing; the catch
                        // then skips the rest of the filling, but the dialog is still dismissed
                        // afterwards.
                        jObjData = response.getJSONObject("data");
                        JSONArray chiefComplaint = jObjData.getJSONArray("chiefComplaint");

                        JSONArray diagnosisNPlan = jObjData.getJSONArray("diagnosisNPlan");

                        JSONArray medicationDetails = jObjData.getJSONArray("medicationDetails");


                        JSONArray cpoe = jObjData.getJSONArray("cpoe");


                        if (diagnosisNPlan.length() > 0) {

                            for (int i = 0; i<diagnosisNPlan.length();i++) {
                                JSONObject diagnosisNPlan_1 = diagnosisNPlan.getJSONObject(i);
                                // Only entries titled exactly "PROVISIONAL DIAGNOSIS CODE" are
                                // used, showing the name of their first heading detail; if several
                                // match, the last one wins.
                                if (diagnosisNPlan_1.getString("title").equals("PROVISIONAL DIAGNOSIS CODE")) {
                                    JSONArray headingDetails = diagnosisNPlan_1.getJSONArray("headingDetails");
                                    JSONObject headingDetails_1 = headingDetails.getJSONObject(0);

                                    String name = headingDetails_1.getString("name");

                                    textview_pro_code.setText(name);
                                }

                            }
                        }

                        if (medicationDetails.length() > 0) {


                            // Each top-level entry holds its own inner medicationDetails array,
                            // and every inner item becomes one row with medicineName as the name
                            // and medicineNameExt as the dose.
                            for (int j = 0; j < medicationDetails.length();j++) {
                                JSONObject medicationDetail_1 = medicationDetails.getJSONObject(j);

                                JSONArray medicationDetail_2 = medicationDetail_1.getJSONArray("medicationDetails");

                                if (medicationDetail_2.length() > 0) {
                                    for (int k = 0; k < medicationDetail_2.length();k++) {
                                        JSONObject jsonObject = medicationDetail_2.getJSONObject(k);
                                        MedicationDoseModel medicationDoseModel = new MedicationDoseModel();
                                        medicationDoseModel.setMedication_name(jsonObject.getString("medicineName"));
                                        medicationDoseModel.setMedication_dose(jsonObject.getString("medicineNameExt"));
                                        medicationDoseModelList.add(medicationDoseModel);
                                    }

                                }


                            }
                        }

                        // Each cpoe entry becomes one service row: its title, plus a description
                        // built from the "service" values of its heading details.
                        if (cpoe.length() > 0) {
                            for (int i = 0; i < cpoe.length();i++) {
                                MedicalServiceModel medicalServiceModel  = new MedicalServiceModel();
                                JSONObject cpoe_1 = cpoe.getJSONObject(i);
                                // Cleared per entry so a row lists only its own services and not
                                // those of earlier entries.
                                serviceList.clear();

                                medicalServiceModel.setService_title(cpoe_1.getString("title"));

                                JSONArray headingDetails = cpoe_1.getJSONArray("headingDetails");

                                if (headingDetails.length() > 0) {
                                    for (int j = 0; j<headingDetails.length();j++) {
                                        JSONObject headingDetails_1 = headingDetails.getJSONObject(j);

                                        String service = headingDetails_1.getString("service");

                                        serviceList.add(service);

                                        // On the last heading the collected names are joined; for
                                        // example services CBC and ESR give "[CBC, ESR]" from
                                        // toString, and the regex strips the brackets to "CBC,
                                        // ESR". An entry with no heading details gets no
                                        // description.
                                        if ((j+1) == headingDetails.length()) {
                                            medicalServiceModel.setService_desc(serviceList.toString().replaceAll("\\[|\\]",""));
                                        }

                                    }
                                }

                                medicalServiceModelList.add(medicalServiceModel);
                            }

                        }

                        // An adapter is attached only when rows were parsed; an empty list leaves
                        // the RecyclerView without an adapter.
                        if (medicalServiceModelList.size() > 0) {
                            medicalServiceAdapter = new MedicalServiceAdapter(this,medicalServiceModelList);
                            LinearLayoutManager medication_layoutManager = new LinearLayoutManager(this);
                            services_rcv.setLayoutManager(medication_layoutManager);
                            services_rcv.setItemAnimator(new DefaultItemAnimator());
                            services_rcv.setAdapter(medicalServiceAdapter);
                        }

                        if (medicationDoseModelList.size() > 0) {
                            medicationDoseAdapter = new MedicationDoseAdapter(this, medicationDoseModelList);
                            LinearLayoutManager medication_layoutManager = new LinearLayoutManager(this);
                            medication_rcv.setLayoutManager(medication_layoutManager);
                            medication_rcv.setItemAnimator(new DefaultItemAnimator());
                            medication_rcv.setAdapter(medicationDoseAdapter);
                        }
                        // Reads the first chief complaint as a string; an empty array throws here,
                        // after both lists have already been shown.
                        String chief_desc = chiefComplaint.getString(0);
                        textview_chief.setText(chief_desc);

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Reached after both successful parsing and a caught JSONException.
                    pd.dismiss();

                } else {
                    pd.dismiss();

                    // A null response dismisses the dialog and shows the generic failure toast.
                    StaticData.showToast(PastAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong));

                }
            }
                    ,
                    (VolleyError error) -> {
                        // Network or server errors end the same way as a null response.
                        pd.dismiss();

                        StaticData.showToast(PastAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
            );
        }
        else {
            // Without a connection the request is not sent and no dialog is shown.
            StaticData.showToast(PastAppointmentDetailActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Marks the dashboard state as paused; the check skips writing a value that is already stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }
    /**
     * Sets the shared dashboard marker back to "Resume" when leaving through back navigation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
    /**
     * Prompts only when a home press set KEEP_BIO_LOGIN, the biometric setting is exactly "True"
     * and fingerprint hardware with enrolled fingerprints exists; the flag is then cleared so
     * later resumes do not prompt until the next home press.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }
    /**
     * Creates a key pair under KEY_NAME, builds the message to sign from the URL-safe Base64
     * public key, the alias and a fixed suffix joined by colons, then loads a Signature bound to
     * the private key. Any failure is rethrown unchecked. If strong biometrics are unavailable,
     * only a toast is shown.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private void showBioMetric() {
        Signature sig;
        if (canAuthenticateWithStrongBiometrics()) {
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                String publicKeyStr = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = String.format("%s:%s:%s", publicKeyStr, KEY_NAME, "12345");
                sig = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(sig);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the prompt with a main-thread executor and the callback below. authenticate is called
     * only with a non-null signature, so a null from initSignature means no prompt appears.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    public void showBiometricPrompt(Signature signature) {
        Executor executor = getMainThreadExecutor();
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ").build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }
    /**
     * Returns the MainThreadExecutor nested in BiometricLoginActivity; the prompt delivers its
     * callbacks through it.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }
    /**
     * True only for BIOMETRIC_SUCCESS; any other status, such as no hardware or nothing enrolled,
     * gives false.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }
    /**
     * Generates a P-256 (secp256r1) EC key in AndroidKeyStore for signing with SHA-256, SHA-384 or
     * SHA-512. Every use of the private key needs user authentication. Passing true for
     * invalidatedByBiometricEnrollment, as showBioMetric does, makes enrolling a new fingerprint
     * invalidate the key from API 24 on.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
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

        // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
        // available from API level 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }
    /**
     * SHA256withECDSA matches the EC key and the SHA-256 digest allowed at generation; returns
     * null when the alias is absent from the keystore.
     */
    @RequiresApi(Build.VERSION_CODES.M)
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
     * AndroidKeyStore is loaded with a null parameter because it reads no stream. The public key
     * comes from the alias's certificate and the private key from getKey with no password; null
     * when the alias is missing.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName)
                    .getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }
    /**
     * Receives the prompt's results on the executor chosen in showBiometricPrompt.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAuthenticationError(int errorCode, final CharSequence errString) {
                // Cancelling or pressing the negative button restarts the whole flow with a fresh
                // key, so the prompt reappears; lockouts close the screen, and other errors get no
                // handling beyond super.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureStr = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(PastAppointmentDetailActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAuthenticationFailed() {
                // A single unrecognised attempt leaves the prompt open for another try; nothing
                // else changes.
                super.onAuthenticationFailed();

            }
        };
    }
}
