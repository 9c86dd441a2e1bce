package com.synozo.dmfh.ui;

import android.app.Activity;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapterNew;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Lets the user pick a clinic from a dialog and reload its doctors. It also enrols a
 * biometric-bound signing key and records the result in preferences.
 */
public class FindDoctorNewAppointmentActivity1 extends AppCompatActivity implements ChooseClinic, ChooseClinicDr,
        ChooseClinicDoctorAdapter.ContactsAdapterListener,
        PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private String drId, from_where;

    private int getCliniId;
    private AppCompatButton btnSearch;
    private String getClinicname;
    private int from = 0;
    private AppCompatTextView textView_clinicType,textView_clinicTypeTop,getDoctorName,getDoctorNameTop;



    private CardView doctor_card;
    private RecyclerView special_dr_rcv;
    private String departmentID;
    private ChooseClinicAdapterNew chooseClinicAdapter;
    private List<DepartmentPhysicianModel> chooseClinicModelList;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private List<SpecialistDoctorModel> specialistDoctorModelList;
    private MyPreferences myPreferences;
    AppCompatButton save_btn;




    /**
     * Generated once per class load, so the alias stays fixed within one process and changes on
     * the next run. Keys made under earlier aliases are never looked up again.
     */
    private static final String KEY_NAME = UUID.randomUUID().toString();
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    private String mToBeSignedMessage;
    private static Activity activity;


    private void selectionOfClinic(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        Button Cancel = (Button) dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
        RecyclerView special_rcv = (RecyclerView) dialogView.findViewById(R.id.clinicSpecil_rcv);


        // The current getCliniId is passed in so the adapter can mark the previous choice. Picks
        // come back through onClickOfClinic.
        chooseClinicAdapter = new ChooseClinicAdapterNew(FindDoctorNewAppointmentActivity1.this, chooseClinicModelList, FindDoctorNewAppointmentActivity1.this, getCliniId, "Appointment");
        special_rcv.setLayoutManager(new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this));
        special_rcv.setItemAnimator(new DefaultItemAnimator());
        special_rcv.setAdapter(chooseClinicAdapter);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new clinic invalidates any single-doctor choice, so the stored doctor text and
                // drId are cleared first.
                myPreferences.setTextSignleDr("");
                drId = "";

                StaticData.isProgressShow(FindDoctorNewAppointmentActivity1.this, getResources().getString(R.string.pleasewait));
                // An empty name shows the placeholder text. The check below compares against that
                // text and keeps search disabled.
                if (getClinicname.equals("")) {

                    textView_clinicType.setText(getResources().getString(R.string.text_clinic));


                } else {

                    textView_clinicType.setText(getClinicname);

                }

                departmentID = String.valueOf(getCliniId);
                myPreferences.setDepartmentID(departmentID);
                myPreferences.setGetClinicname(getClinicname);

                myPreferences.setclinic(getClinicname);

                textView_clinicTypeTop.setVisibility(View.VISIBLE);
                if (myPreferences.getselectedClinicname() != null && TextUtils.isEmpty(getClinicname)) {
                } else if (getClinicname.equals(myPreferences.getselectedClinicname())) {
                    getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
                    doctor_card.setVisibility(View.GONE);
                } else {
                    doctor_card.setVisibility(View.GONE);
                    getDoctorName.setText(getResources().getString(R.string.text_all_doctors));
                }
                getDoctorNameTop.setVisibility(View.VISIBLE);
                // This compares against the same string resource set above, so the button state
                // follows from whether a clinic name was chosen.
                if ((textView_clinicType.getText().toString()).equals(getResources().getString(R.string.text_clinic))) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_dept), Toast.LENGTH_LONG).show();
                    btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));
                    btnSearch.setClickable(false);
                    btnSearch.setFocusable(false);
                    btnSearch.setEnabled(false);
                } else {

                    btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
                    btnSearch.setClickable(true);
                    btnSearch.setFocusable(true);
                    btnSearch.setEnabled(true);
                }

                // Cleared before the fetch so doctors from the previous clinic do not stay in the
                // list.
                specialistDoctorModelList.clear();

                HashMap<String, String> params = new HashMap<>();
                params.put("locationCode", myPreferences.getLocationCode());
                // Read back from preferences, which were written from getCliniId a few lines
                // above.
                params.put("DepartmentId", myPreferences.getDepartmentID());
                params.put("Gender", "MALE");
                params.put("Age", "40");

                getDoctors(true, "/api/Slot/Mob_GetAllDoctors_V2", params);

                // The label was set to the all-doctors text just above, so the doctor strip and
                // its arrows end up hidden here.
                if (getDoctorName.getText().toString().contains(getResources()
                        .getString(R.string.text_all_doctors)) || getDoctorName.getText().toString().contains("All Doctor") ||
                        getDoctorName.getText().toString().contains("Doctor")) {

                    special_dr_rcv.setVisibility(View.GONE);
                    imgdoctorListRight.setVisibility(View.GONE);
                    imgdoctorListLeft.setVisibility(View.GONE);
                    special_dr_rcv.setVisibility(View.GONE);
                }


                alertDialog.dismiss();

            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });




        alertDialog.show();

    }

    /**
     * Writes straight to preferences. Pressing Cancel in the dialog does not undo the department
     * ID or selected name.
     */
    @Override
    public void onClickOfClinic(String getClinicname, int clinicId) {

        this.getClinicname = getClinicname;
        getCliniId = clinicId;
        myPreferences.setDepartmentID("" + getCliniId);
        myPreferences.setselectedClinicname(getClinicname);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Runs after super, so the dashboard flag is written as this screen closes.
        myPreferences.setDashboardPaused("Resume");

    }



    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // True only for BIOMETRIC_SUCCESS. Missing hardware or no enrolled biometric both give
        // false.
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates a P-256 signing key in AndroidKeyStore. Under an existing alias, it replaces that
     * entry.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * @param keyName the Key name to be used for getting the key
     * @return Signature object or null
     * @throws Exception in case of any exception
     */
    private Signature initSignature(String keyName) throws Exception {
        // Returns null when no key exists under the alias; showBiometricPrompt then shows nothing.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA uses the SHA-256 digest the key allows. initSign works before
            // authentication; sign() needs the CryptoObject to pass through BiometricPrompt.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Reads the public/private key pair stored in the keystore under the given name
     *
     * @param keyName the name under which the key pair is stored in the keystore
     * @return KeyPair or null if no such key exists
     * @throws Exception in case of any exception
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before use; it takes no input stream.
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

    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            KeyPair keyPair;
            Signature signature;
            try {
                // The message is "<public key, base64 URL-safe>:<alias>:12345". Without NO_WRAP,
                // the base64 part has line breaks every 76 characters and a trailing newline.
                String keyName = KEY_NAME;
                // Create a new key pair
                keyPair = generateKeyPair(keyName, true);
                // Encode the public key into the message to be signed
                mToBeSignedMessage =
                        Base64.encodeToString(
                                keyPair.getPublic().getEncoded(), Base64.URL_SAFE
                        ) + ":" + keyName + ":" + "12345";
                // Initialize the signature object for signing
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or signature setup failure becomes unchecked and is not handled
                // here.
                throw new RuntimeException(e);
            }

            // Display the sign-in UI and have the user authenticate
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 10 is BiometricPrompt.ERROR_USER_CANCELED. On cancel the prompt is started
                // again, and showBioMetric generates a new key and prompts once more.
                if (errorCode == 10) {
                    mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
                    showBioMetric();
                }

                super.onAuthenticationError(errorCode, errString);


            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Without an authenticated Signature, the biometric setting is stored as "False"
                // and the screen closes.
                if (result.getCryptoObject() == null
                        || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                } else {
                    try {
                        // The Signature is unlocked only through this authenticated result, so
                        // signing must use this object.
                        signature = result.getCryptoObject().getSignature();
                        // Sign the message; the resulting token is not used further
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        // Only the "Setting" caller gets the toast and the screen closing. Other
                        // callers stay here with the setting already stored as "True".
                        if (from_where.equals("Setting")) {
                            Toast.makeText(FindDoctorNewAppointmentActivity1.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {
                        throw new RuntimeException();
                    }
                }

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(FindDoctorNewAppointmentActivity1.this,
                getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature != null) {
            // Nothing is shown when no signature could be prepared.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // The flag defaults to false. When it is true, the pause is recorded as "onResume";
        // otherwise it is recorded as "onPause".
        if (activitySwitchFlag) {
            myPreferences.setDashboardPaused("onResume");
        } else { //for on background
            activitySwitchFlag = false;
            myPreferences.setDashboardPaused("onPause");
        }
    }

    boolean activitySwitchFlag;

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        //on home button press
    }

}
