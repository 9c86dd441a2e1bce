/*
 * Shows one radiology report fetched from the server by the reference id passed in the launching
 * intent, filling the report name, doctor, result text and report and scan date and time, and
 * hiding both image entries when the server reports no image. It also fills two lists from fixed
 * entries built in code. A preference flag is cleared in onCreate and set when Home is pressed, so
 * onResume asks for a strong biometric only after such a return, and only when biometric login is
 * stored as "True". For that check, showBioMetric creates an EC key pair under a fixed alias,
 * builds the message to sign and initialises a SHA256withECDSA signature with the new key. It then
 * hands that signature to BiometricPrompt, whose callbacks sign the message, prompt again or close
 * the screen. The image URL from the response is what both image entries and the share button pass
 * on.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicalServiceAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.MedicationDoseAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class RadiologyDetailActivity extends AppCompatActivity {
    /**
     * Filled by prepareList before onCreate builds MedicationDoseAdapter with it. The services
     * list below is filled the same way by prepareServiceList.
     */
    private List<MedicationDoseModel> medicationDoseModelList = new ArrayList<>();
    private List<MedicalServiceModel> medicalServiceModelList = new ArrayList<>();
    private String TAG = RadiologyDetailActivity.class.getName();
    private RecyclerView services_rcv;
    private RecyclerView medication_rcv;
    private ConstraintLayout cLayoutAttachment;
    private ConstraintLayout layoutBookAppointment;
    private MedicationDoseAdapter medicationDoseAdapter;
    private MedicalServiceAdapter medicalServiceAdapter;
    private AppCompatTextView textReportTimeView, textReportDateView;
    private AppCompatTextView textScanTimeView, textScanDateView;
    private AppCompatTextView textReportname, textPrepareDrname, textReportDesc, tvImageUrl;
    private ImageView imgShare, backArrowImg;
    private MyPreferences myPreferences;
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed keystore alias, the same for every instance and process. Each call to showBioMetric
     * generates a new pair under this alias, and later lookups return that latest key.
     */
    private static final String KEY_NAME = RadiologyDetailActivity.class.getName();
    /**
     * Set in showBioMetric before the prompt opens and read in onAuthenticationSucceeded. The
     * success path therefore depends on showBioMetric having run first.
     */
    private String mToBeSignedMessage; // The message to be signed.
    /**
     * Compared with "Setting" after a successful prompt. When equal, the screen shows a toast and
     * closes.
     */
    private String from_where = "";
    /**
     * Assigned from the server response in callGetRadiologyHistoryAPI; they stay null until a
     * response with "data" arrives.
     */
    String testName, doctorName, verifyDate, entryDateUTC, result;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Receives the authenticated signature from the prompt result. The local variable of the same
     * name in showBioMetric shadows it.
     */
    private Signature signature;
    /**
     * Null until the response is parsed. The attachment, appointment and share handlers read it at
     * click time, so a tap before the response arrives passes null.
     */
    private String getImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radiology_detail);
        myPreferences = new MyPreferences(RadiologyDetailActivity.this);
        // Cleared here so that the onResume that follows creation does not open the biometric
        // prompt. Only a Home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Both a short and a long Home press set the flag. The next onResume then runs the
        // biometric check.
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

        cLayoutAttachment = findViewById(R.id.cLayoutAttachment);

        medication_rcv = findViewById(R.id.medication_rcv);
        services_rcv = findViewById(R.id.services_rcv);
        textReportTimeView = findViewById(R.id.textReportTimeView);
        textReportDateView = findViewById(R.id.textReportDateView);
        textScanTimeView = findViewById(R.id.textScanTimeView);
        textScanDateView = findViewById(R.id.textScanDateView);
        textReportname = findViewById(R.id.textReportname);
        textPrepareDrname = findViewById(R.id.textPrepareDrname);
        textReportDesc = findViewById(R.id.textReportDesc);
        tvImageUrl = findViewById(R.id.tvImageUrl);

        imgShare = findViewById(R.id.imgShare);
        layoutBookAppointment = findViewById(R.id.layoutBookAppointment);
        backArrowImg = findViewById(R.id.backArrowImg);

        // With no "refId" extra, the report with id 1 is requested.
        int refId = getIntent().getIntExtra("refId", 1);

        imgShare.setVisibility(View.VISIBLE);
        // The request starts before the adapters exist. The response handler only touches the text
        // views, the image URL and the two image layouts, so this order does not matter to the
        // lists.
        callGetRadiologyHistoryAPI(refId);

        // Both lists must be filled before the adapters are created below, because nothing here
        // notifies the adapters later.
        prepareList();
        prepareServiceList();

        medicationDoseAdapter = new MedicationDoseAdapter(RadiologyDetailActivity.this, medicationDoseModelList);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(RadiologyDetailActivity.this);
        medication_rcv.setLayoutManager(mLayoutManager2);
        medication_rcv.setItemAnimator(new DefaultItemAnimator());
        medication_rcv.setAdapter(medicationDoseAdapter);

        medicalServiceAdapter = new MedicalServiceAdapter(RadiologyDetailActivity.this, medicalServiceModelList);
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(RadiologyDetailActivity.this);
        services_rcv.setLayoutManager(mLayoutManager3);
        services_rcv.setItemAnimator(new DefaultItemAnimator());
        services_rcv.setAdapter(medicalServiceAdapter);

        // This entry and the appointment layout both open the image screen with the same URL
        // extra, then write "Resume" to the dashboard preference.
        cLayoutAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentImageUrl = new Intent(RadiologyDetailActivity.this, RadiologyImageDetailActivity.class);
                intentImageUrl.putExtra("STRING_I_NEED", getImageUrl);
                startActivity(intentImageUrl);
                myPreferences.setDashboardPaused("Resume");
            }
        });

        layoutBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentImageUrl = new Intent(RadiologyDetailActivity.this, RadiologyImageDetailActivity.class);
                intentImageUrl.putExtra("STRING_I_NEED", getImageUrl);
                startActivity(intentImageUrl);
                myPreferences.setDashboardPaused("Resume");
            }
        });

        // Sends the image URL as plain text through an implicit ACTION_SEND intent, without a
        // chooser.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getImageUrl);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        backArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the back arrow also writes
                // "Resume" like the system back key.
                onBackPressed();
            }
        });
    }

    private void callGetRadiologyHistoryAPI(int refId) {
        // When offline, no request is sent and no wait dialog is shown, so the report fields keep
        // their layout defaults.
        if (Connectivity.isConnected(RadiologyDetailActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();

                // Both keys are added only when login data with a non-empty MRNO exists. Otherwise
                // an empty JSON object is posted.
                if (myPreferences.getUserloginData() != null &&
                        !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("RadiologyMSGDetails_ID", refId);
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(RadiologyDetailActivity.this, "/api/Radiology/Mob_GetRadiologyDetail_V2", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    // The key check runs on the raw response, while the fields are read from jObj,
                    // the object ResponseParser extracts from it.
                    if (!response.isNull("data")) {
                        try {
                            // Each getString throws JSONException for a missing key, which skips
                            // every remaining step down to the catch. For example, if
                            // "imageStatus" is missing, the name, image URL, doctor and result are
                            // already set, but the visibility and date steps never run.
                            testName = jObj.getString("testName");
                            doctorName = jObj.getString("doctorName");
                            verifyDate = jObj.getString("verifyDate");
                            entryDateUTC = jObj.getString("entryDateUTC");
                            result = jObj.getString("result");

                            textReportname.setText(testName);
                            getImageUrl = jObj.getString("imageUrl");
                            textPrepareDrname.setText(doctorName);
                            textReportDesc.setText(result);
                            // Only false changes visibility, hiding both image entries. True
                            // leaves them as the layout defines them.
                            boolean imageStatus = jObj.getBoolean("imageStatus");
                            if (!imageStatus) {
                                cLayoutAttachment.setVisibility(View.GONE);
                                layoutBookAppointment.setVisibility(View.GONE);
                            }
                            // Reading "verifyDateUTC" here also throws when the key is absent,
                            // which skips the scan-date block as well.
                            if (!TextUtils.isEmpty(jObj.getString("verifyDateUTC"))) {

                                String verifyDateUTC = jObj.getString("verifyDateUTC");
                                String utCtoDate = "dd-MM-yyyy HH:mm:ss";
                                String dateFormat = "dd MMM yyyy";
                                String timeFormat = "hh:mm a";

                                // StaticData.uTCToLocal gets the input pattern, an output pattern
                                // and the raw value. With "hh:mm a", an hour of 14:30 prints as
                                // "02:30 PM".
                                textReportDateView.setText("" + StaticData.uTCToLocal(utCtoDate, dateFormat, verifyDateUTC));
                                textReportTimeView.setText("" + StaticData.uTCToLocal(utCtoDate, timeFormat, verifyDateUTC));
                            }
                            if (!TextUtils.isEmpty(jObj.getString("entryDateUTC"))) {

                                // This local shadows the entryDateUTC field set above from the
                                // same key.
                                String entryDateUTC = jObj.getString("entryDateUTC");
                                String utCtoDate = "dd-MM-yyyy HH:mm:ss";
                                String dateFormat = "dd MMM yyyy";
                                String timeFormat = "hh:mm a";

                                textScanDateView.setText("" + StaticData.uTCToLocal(utCtoDate, dateFormat, entryDateUTC));
                                textScanTimeView.setText("" + StaticData.uTCToLocal(utCtoDate, timeFormat, entryDateUTC));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // A missing or unreadable "status" is only logged, and the parsed value
                        // does not affect what follows.
                        Boolean.parseBoolean(jObj.getString("status"));
                    } catch (Exception e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                }
                StaticData.isProgressCancel();
            }, error -> {
                // A network or server error only closes the wait dialog, so no message is shown.
                StaticData.isProgressCancel();
            });
            // The wait dialog opens after the request is handed to VolleyClient. Both the success
            // lambda and the error lambda close it.
            StaticData.isProgressShow(RadiologyDetailActivity.this, getResources().getString(R.string.pleasewait));
        }
    }

    /**
     * Appends two fixed entries with ids 0 and 1. Each call adds two more, so it runs once in
     * onCreate.
     */
    private void prepareServiceList() {
        MedicalServiceModel medicalServiceModel = new MedicalServiceModel();
        medicalServiceModel.setService_id(0);
        medicalServiceModel.setService_title("Radiology");
        medicalServiceModel.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        this.medicalServiceModelList.add(medicalServiceModel);

        MedicalServiceModel medicalServiceModel2 = new MedicalServiceModel();
        medicalServiceModel2.setService_id(1);
        medicalServiceModel2.setService_title("Laboratory");
        medicalServiceModel2.setService_desc("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ");
        this.medicalServiceModelList.add(medicalServiceModel2);
    }

    /**
     * Appends two fixed medication entries with ids 0 and 1. Like prepareServiceList, a second
     * call would duplicate them.
     */
    private void prepareList() {
        MedicationDoseModel medicationDoseModel = new MedicationDoseModel();
        medicationDoseModel.setMedication_id(0);
        medicationDoseModel.setMedication_name("Esomeprazole 20mg - Tablet (28)(nexIUM)");
        medicationDoseModel.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        this.medicationDoseModelList.add(medicationDoseModel);

        MedicationDoseModel medicationDoseModel2 = new MedicationDoseModel();
        medicationDoseModel2.setMedication_id(1);
        medicationDoseModel2.setMedication_name("Amoxicilin 500mg");
        medicationDoseModel2.setMedication_dose("1 tab Once Daily Per Oral for 14 Days");
        this.medicationDoseModelList.add(medicationDoseModel2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing writes "onPause", while back navigation and the image taps write "Resume".
        myPreferences.setDashboardPaused("onPause");
    }

    @Override
    public void onBackPressed() {
        // The system back handling runs first, and the preference is written after it.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both conditions must hold: a Home press since creation or the last prompt, and biometric
        // login stored as "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists from API 23, so older devices never see the prompt here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    // Fingerprint sensor is available; check whether a fingerprint is enrolled.
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared after the prompt is requested, so later resumes, such as when
                        // the prompt closes, do not prompt again until Home is pressed. If
                        // showBioMetric throws, this line is not reached.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    private void showBioMetric() {
        // When the strong-biometric check fails, no key is generated and only a toast is shown.
        boolean canAuthenticate = canAuthenticateWithStrongBiometrics();
        if (canAuthenticate) {
            Signature signature;
            try {
                // Generate key pair. The key will be invalidated when a new finger is enrolled.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);

                String encodedPublicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);

                // The message to be signed holds the encoded public key, the key name and a fixed challenge.
                long random_number = 12345;
                // The message has the form "<encoded public key>:<alias>:12345".
                mToBeSignedMessage = encodedPublicKey + ":" + KEY_NAME + ":" + random_number;

                // Obtain a Signature object, which will be used for signing mToBeSignedMessage.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any key-store or signature setup failure is rethrown unchecked. It reaches the
                // caller, which is onResume or the error callback.
                throw new RuntimeException(e);
            }
            // If initSignature returned null because the alias was absent, showBiometricPrompt
            // opens nothing.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt and callback are built on each call, so each retry gets its own instance.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature != null) {
            // Because the key requires user authentication, the signature can sign only after the
            // user passes this prompt. The CryptoObject ties the two together.
            mBiometricPrompt.authenticate(promptInfo,
                    new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // Returns a fresh executor from BiometricLoginActivity on each call, so callbacks run on
        // whatever thread that executor uses.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // True only for BIOMETRIC_SUCCESS; every other status, such as no hardware or none
        // enrolled, counts as false.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Generates an EC key pair in the Android key store.
     *
     * @param invalidatedByBiometricEnrollment Whether the key should be invalidated when a new biometric is enrolled.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg;
        KeyGenParameterSpec.Builder builder = null;
        // Keys from the "AndroidKeyStore" provider are stored under the alias given in the spec
        // rather than returned only in memory.
        kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate before the key can be used.
                    .setUserAuthenticationRequired(true);
        }

        // setInvalidatedByBiometricEnrollment exists from API 24. Since N is above M, builder is
        // always set when this runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M no spec is applied, and generateKeyPair runs with the provider's defaults.
            kpg.initialize(builder.build());
        }
        return kpg.generateKeyPair();
    }

    /**
     * Initialize the Signature instance with the private key of the given key name.
     */
    private Signature initSignature(String keyName) throws Exception {
        // Reads back the pair just stored under keyName rather than using the pair returned by
        // generateKeyPair.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches DIGEST_SHA256, one of the digests the key spec allows.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Return a KeyPair given a key name, or null if the key store has no such alias.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        // Without this alias the method returns null, and initSignature then returns null too.
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // User cancellation and the negative button prompt again; a lockout closes the
                // screen. Other errors go to the default handling only.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Cancelling or pressing the negative button calls showBioMetric again, which
                    // generates a new key and opens a new prompt. The prompt therefore reopens
                    // until authentication succeeds, the user is locked out or another error
                    // occurs.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    // Both temporary and permanent lockout close this screen.
                    finish();
                }
                // Runs for every error code, including after finish or a new prompt has been
                // requested.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset, so the signed bytes follow
                        // that encoding.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // Success keeps biometric login stored as "True", so a later Home return
                        // triggers the check again.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(RadiologyDetailActivity.this, "Enabled finger print security",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a signature in the result, biometric login is stored as "False" and
                    // the screen closes. Later resumes then skip the prompt because the condition
                    // in onResume fails.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A biometric that doesn't match only reaches the default handler, and no retry or
                // closing happens here.
                super.onAuthenticationFailed();
            }
        };
    }
}
