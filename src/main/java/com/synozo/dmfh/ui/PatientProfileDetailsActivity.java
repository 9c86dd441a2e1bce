/*
 * Shows the logged-in patient's profile from the server and lets the user change the address or
 * mobile number. A biometric check can come first when the screen resumes. onCreate clears a
 * keep-bio-login preference, and a home-key watcher sets it again. onResume reads it and, when
 * biometrics are enabled in preferences and a fingerprint is enrolled, starts an ECDSA signing
 * prompt. Otherwise it fetches details straight away, and the response fills the views through
 * setProfileData. The isBiometricPending field is shared by onResume and the authentication
 * callback, so the fetch is held back until the prompt succeeds or proves unusable. Address edits
 * post to the update endpoint and then fetch again; mobile number edits are passed to
 * OTPActivityNew.
 */
package com.synozo.dmfh.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.zxing.EncodeHintType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.concurrent.Executor;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that displays patient details, handles taps on its own views through the
 * View.OnClickListener it implements, and guards reloading with a key store backed biometric
 * prompt.
 */
public class PatientProfileDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key, sent as true when the mobile number dialog launches OTPActivityNew.
     */
    public static final String IS_FOR_PATIENT_PROFILE = "isforpatientprofile";
    /**
     * Log tag used when the update response cannot be parsed as JSON.
     */
    private static final String TAG = OTPActivityNew.class.getName();
    /**
     * Alias of the EC key pair in AndroidKeyStore; it is also embedded in the message that is
     * signed after authentication.
     */
    private static final String  KEY_NAME = PatientProfileDetailsActivity.class.getName();
    private Context mContext;
    private TextView tvPatientName, tvMrnNo, tvIdNumber, tvAllergy, tvAddress, tvMobileNumber, tvWalletAmount,
            tvNationality, tvAddressExpand, tvClinicalWarning, tvIsVip, tvShareMyAddress, tvActiveProblemExpand, tvActiveProblem;
    private RelativeLayout rLActiveProblemExpandCollapse, rlAddressExpandCollapse;
    private ImageView ivDetailsAddressField, ivMobileNumberEdit, ivAddressEdit, ivWave, ivMRNQRCode,ivDetailsActiveProblemField;
    private PatientProfileModel patientProfileModel;
    private MyPreferences myPreferences;
    private LinearLayout llWalletView;
    /**
     * Compared to "Setting" after a successful authentication; when they match the activity shows
     * a toast and finishes.
     */
    private String from_where ="";
    /**
     * QR code of the MRN, built in setProfileData and reused when the QR image is tapped; it stays
     * null until a profile with a non-empty MRN has loaded.
     */
    private Bitmap bitmap;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    /**
     * Built in showBioMetric as base64 public key, key alias and challenge joined by colons, then
     * signed once authentication succeeds.
     */
    private String mToBeSignedMessage;
    /**
     * True while a biometric prompt is outstanding; onResume skips the profile fetch while it is
     * set, and the callbacks clear it.
     */
    private boolean isBiometricPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_patient_profile_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        mContext = this;
        myPreferences = new MyPreferences(mContext);
        // Starting with the flag false means the first onResume after creation fetches directly;
        // only a later home-key press arms the biometric check.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // Any home press or long press sets the flag so the next onResume asks for biometric
        // verification before showing data again.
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

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The "Resume" marker is stored in preferences; onPause in this class overwrites it with
        // "onPause".
        myPreferences.setDashboardPaused("Resume");
        }

    @Override
    protected void onResume() {
        super.onResume();
        // The inner if has no braces, so both conditions must hold; whichever branch runs, the
        // fetch check below still executes.
        if (myPreferences.isKEEP_BIO_LOGIN())
            if (myPreferences.getBioMetic().equals("True")  ) {

                // FingerprintManager exists only from API 23, so older devices never prompt and
                // always fall through to the fetch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                // Ask for biometric verification only when a scanner exists and a fingerprint is enrolled
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    // Set before showBioMetric because that method clears it again when strong
                    // biometrics are unavailable, which lets the check below fetch at once.
                    isBiometricPending = true;
                    showBioMetric();
                    // Cleared so a later resume, such as after the prompt closes, does not prompt
                    // again unless the home key is pressed again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }

        }
        // Runs on every resume without a pending prompt, so returning from the wallet or OTP
        // screens also refreshes the profile.
        if (!isBiometricPending) {
            callPatientProfileDetailsAPI();
        }
    }

    /**
     * Shows the back text and hides the home icon; the home icon still gets the click listener, so
     * its onClick case only runs if it is made visible.
     */
    private void setToolbar() {

        TextView tvBack = findViewById(R.id.txtBack);
        ImageView ivHome = findViewById(R.id.img_home);
        tvBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
    }

    /**
     * Called after every successful fetch, so it looks the views up and rebinds all listeners each
     * time; fields from an earlier load keep their text when the new model lacks them.
     */
    private void setProfileData() {

        tvMrnNo = findViewById(R.id.tv_mrno);
        tvNationality = findViewById(R.id.tv_nationality);
        tvPatientName = findViewById(R.id.tv_patient_name);
        tvMobileNumber = findViewById(R.id.tv_mobile_no);
        tvIsVip = findViewById(R.id.tv_is_vip);
        tvWalletAmount = findViewById(R.id.tvWalletAmount);
        rlAddressExpandCollapse = findViewById(R.id.rl_address_expandCollapse);
        tvAddress = findViewById(R.id.tv_address);
        tvAddressExpand = findViewById(R.id.tv_address_expand);
        ivDetailsAddressField = findViewById(R.id.iv_address_field);
        ivDetailsAddressField.setOnClickListener(this);

        tvShareMyAddress = findViewById(R.id.tv_shared_my_location);
        tvShareMyAddress.setOnClickListener(this);
        llWalletView = findViewById(R.id.llWalletView);
        llWalletView.setOnClickListener(this);

        rLActiveProblemExpandCollapse = findViewById(R.id.rl_active_problem_expand_collapse);
        tvActiveProblem = findViewById(R.id.tv_active_problem);
        tvActiveProblemExpand = findViewById(R.id.tv_active_problem_expand);
        ivDetailsActiveProblemField = findViewById(R.id.iv_active_problem_field);
        ivDetailsActiveProblemField.setOnClickListener(this);

        ivWave = findViewById(R.id.ivWave);
        ivWave.setAlpha(0.3f);
        ivAddressEdit = findViewById(R.id.iv_address_edit);
        ivAddressEdit.setOnClickListener(this);
        ivMobileNumberEdit = findViewById(R.id.iv_mobile_no_edit);
        ivMobileNumberEdit.setOnClickListener(this);
        String lang = new MyPreferences(mContext).getAppliedLanguage();
        // Edit icons are mirrored horizontally when the applied language is Arabic, matching
        // right-to-left layout.
        if (lang.equalsIgnoreCase("ar")){
            ivAddressEdit.setScaleX(-1);
            ivMobileNumberEdit.setScaleX(-1);

        }else {
            ivAddressEdit.setScaleX(1);
            ivMobileNumberEdit.setScaleX(1);

        }
        tvIdNumber = findViewById(R.id.tv_id_number);
        tvClinicalWarning = findViewById(R.id.tv_clinical_warning);
        tvAllergy = findViewById(R.id.tv_allergy);
        ivMRNQRCode = findViewById(R.id.imagqrcode);
        ivMRNQRCode.setOnClickListener(this);
        if (patientProfileModel != null) {
            // Only the string "1" shows the VIP badge; INVISIBLE rather than GONE keeps the
            // badge's space in the layout.
            if (patientProfileModel.getIsVip().equalsIgnoreCase("1")){
                tvIsVip.setVisibility(View.VISIBLE);
            }else {
                tvIsVip.setVisibility(View.INVISIBLE);
            }

            String mrNo = patientProfileModel.getMrno();

            // Encodes the MRN as a 1000 by 1000 pixel QR bitmap with a one-module margin; with an
            // empty MRN the earlier bitmap, if any, remains.
            if (mrNo != null && !TextUtils.isEmpty(mrNo)) {
                bitmap = QRCode.from(mrNo).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000).bitmap();
                ivMRNQRCode.setImageBitmap(bitmap);
            }
            tvPatientName.setText(patientProfileModel.getFullName());
            tvMrnNo.setText(patientProfileModel.getMrno());
            tvAddress.setText(patientProfileModel.getAddress());
            tvAddressExpand.setText(patientProfileModel.getAddress());
            tvNationality.setText(patientProfileModel.getNationality());
            tvMobileNumber.setText(patientProfileModel.getMobileNumber());
            tvIdNumber.setText(patientProfileModel.getIdNumber());
            tvClinicalWarning.setText(patientProfileModel.getClinicalWarning());
            tvAllergy.setText(patientProfileModel.getAllergy());
            tvWalletAmount.setText(patientProfileModel.getWalletAmount());

            // Both the collapsed and expanded text views get the same value; a null active problem
            // leaves their earlier text unchanged.
            if (patientProfileModel.getActiveProblem() != null) {
                tvActiveProblem.setText(patientProfileModel.getActiveProblem());
                tvActiveProblemExpand.setText(patientProfileModel.getActiveProblem());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack: {
                // Returns result code 4 with isPatientProfileUpdate set to true, so the caller can
                // tell the profile screen was closed through this button.
                Intent mIntent = new Intent();
                mIntent.putExtra("isPatientProfileUpdate",true);
                setResult(4,mIntent);
                finish();
                break;
            }
            case R.id.img_home: {
                Intent intent = new Intent(mContext, PatientHomeScreenActivity.class);
                // CLEAR_TOP removes activities above an existing home activity in the task and
                // brings it to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
                break;
            }
            case R.id.llWalletView: {
                myPreferences.setDashboardPaused("Resume");
                 Intent mIntent = new Intent(this, WalletActivity.class);
                startActivity(mIntent);
                break;
            }
            case R.id.iv_active_problem_field:
                // The expanded state is read from the visibility of the expanded text view; the
                // arrow turns 180 degrees when expanded and back to 0 when collapsed.
                if (tvActiveProblemExpand.getVisibility() != View.VISIBLE) {
                    tvActiveProblem.setVisibility(View.GONE);
                    tvActiveProblemExpand.setVisibility(View.VISIBLE);
                    Utils.expandByViewHeight(rLActiveProblemExpandCollapse);
                    ivDetailsActiveProblemField.setRotation(180);
                } else {
                    Utils.collapseByViewHeight(rLActiveProblemExpandCollapse);
                    tvActiveProblem.setVisibility(View.VISIBLE);
                    tvActiveProblemExpand.setVisibility(View.GONE);
                    ivDetailsActiveProblemField.setRotation(0);
                }
                break;
            case R.id.iv_address_field:
                // Same toggle as the active problem section, applied to the address row.
                if (tvAddressExpand.getVisibility() != View.VISIBLE) {
                    tvAddress.setVisibility(View.GONE);
                    tvAddressExpand.setVisibility(View.VISIBLE);
                    Utils.expandByViewHeight(rlAddressExpandCollapse);
                    ivDetailsAddressField.setRotation(180);
                } else {
                    Utils.collapseByViewHeight(rlAddressExpandCollapse);
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddressExpand.setVisibility(View.GONE);
                    ivDetailsAddressField.setRotation(0);
                }
                break;


            case R.id.iv_address_edit:
                // The dialog is prefilled with the text currently shown; true selects multi-line
                // address mode.
                inputDialog(getResources().getString(R.string.address),true,tvAddress.getText().toString());
                break;

            case R.id.iv_mobile_no_edit:
                // False selects the digits-only mobile number mode.
                inputDialog(getResources().getString(R.string.mobile_number),false,tvMobileNumber.getText().toString());
                break;
            case R.id.imagqrcode:

                // Shows the QR code enlarged; bitmap is null if no profile with an MRN has loaded
                // yet.
                StaticData.setBarCodeEnlarge(PatientProfileDetailsActivity.this,bitmap);

        }
    }

    /**
     * Builds an edit dialog in code. On a validation failure it reopens itself with the original
     * text, so the rejected entry is not kept.
     */
    private void inputDialog(String title,boolean isAddress,String strInputText) {
        EditText etInput;
        final String inputText = strInputText;
        LinearLayout layout = new LinearLayout(mContext);
        etInput = new EditText(mContext);
        etInput.setText(inputText);
        // Places the caret after the prefilled text.
        etInput.setSelection(etInput.getText().length());
        StaticData.setEnglishKeyboard(PatientProfileDetailsActivity.this,etInput);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixels, not density-independent units.
        params.setMargins(32,16,32,16);

        etInput.setLayoutParams(params);

        if (isAddress){
            etInput.setSingleLine(false);
            etInput.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etInput.setLines(3);
            etInput.setMaxLines(5);
            etInput.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII);
            etInput.setVerticalScrollBarEnabled(true);
            etInput.setMovementMethod(ScrollingMovementMethod.getInstance());
            etInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            StaticData.setEnglishKeyboard(PatientProfileDetailsActivity.this,etInput);
        }else {
            etInput.setSingleLine(true);
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The key listener accepts only the characters 0-9, whatever keys the numeric keyboard
            // offers.
            etInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }



        layout.addView(etInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.save), (dialog, which) -> {
            // Empty input shows a field-specific toast and reopens the dialog with the original
            // text.
            if (!TextUtils.isEmpty(etInput.getText())) {
                if (isAddress==true){
                    // The address update sends the mobile number from the loaded model, so only
                    // the address changes.
                    callUpdatePatientProfileAPI(etInput.getText().toString(),patientProfileModel.getMobileNumber());
                }else {
                    // Entering the number already shown is treated as no change and just closes
                    // the dialog.
                    if (tvMobileNumber.getText().toString().equalsIgnoreCase(etInput.getText().toString())){
                        dialog.cancel();
                    }else if (etInput.getText().length()>=8 && etInput.getText().length()<=15){
                        Intent intent = new Intent(mContext, OTPActivityNew.class);
                        intent.putExtra(IS_FOR_PATIENT_PROFILE,true);
                        intent.putExtra("mrnno",patientProfileModel.getMrno());
                        intent.putExtra("mobilenumber",etInput.getText().toString());
                        intent.putExtra("patientaddress",tvAddress.getText().toString());
                        startActivity(intent);
                    }else {
                        StaticData.showToast(mContext,mContext.getString(R.string.mobile_number_validation));
                        dialog.cancel();
                        // Closes this dialog and opens a fresh one so the validation toast is
                        // followed by another attempt.
                        inputDialog(title,isAddress,strInputText);
                    }

                }
                // Closes the dialog after any non-empty branch.
                dialog.cancel();
            } else {
                if (isAddress==true)
                StaticData.showToast(mContext,mContext.getString(R.string.please_enter_address));
                else {
                    StaticData.showToast(mContext,mContext.getString(R.string.please_enter_mobile_number));
                }
                dialog.cancel();
                inputDialog(title,isAddress,strInputText);

            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
        });
        // getButton returns the buttons only after show(), so styling has to follow it.
        AlertDialog dialog = builder.create();
        dialog.show();
        // Both buttons get a transparent background and primary-dark text; the two-argument
        // getColor exists only from API 23.
        Button yButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        yButton.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            yButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }
        Button nButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nButton.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            nButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    /**
     * Sends MRNO, MobileNumber and Address to the update endpoint. MRNO comes from the stored
     * login data, not from the loaded profile, and without it the map is sent empty.
     */
    public void callUpdatePatientProfileAPI(String address, String mobileNumber) {
        if (Connectivity.isConnected(mContext)) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (myPreferences != null && myPreferences.getUserloginData() != null) {
                if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    map.put("MRNO", myPreferences.getUserloginData().getMrno());
                    map.put("MobileNumber", mobileNumber);
                    map.put("Address", address);
                }
            }
            // The progress dialog must be cancelled on every path; the success path cancels it
            // early because the follow-up fetch opens its own.
            StaticData.isProgressShow(PatientProfileDetailsActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient clsVolleyClient = new VolleyClient(mContext);
            clsVolleyClient.sendPostRequestWithMap(mContext, "/api/Mob_UpdatePatientProfile", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jObjdata = ResponseParser.getInstance().ParseDataObject(response);

                            if (jObjdata != null && jObjdata.has("status")) {
                                // status must be a JSON boolean; true together with a
                                // statusMessage counts as success.
                                boolean isUpdateStatus = (boolean) jObjdata.get("status");

                                if (isUpdateStatus && jObjdata.has("statusMessage")) {
                                    StaticData.showToast(mContext, jObjdata.getString("statusMessage"));
                                    StaticData.isProgressCancel();
                                    // Reloads the profile so the screen shows the saved address;
                                    // the return skips the final cancel, which has already run.
                                    callPatientProfileDetailsAPI();
                                    return;
                                } else {
                                    // The server message is shown on failure; a missing
                                    // statusMessage makes getString throw, and that exception is
                                    // logged below.
                                    StaticData.showToast(mContext, jObjdata.getString("statusMessage"));

                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException", e);
                        }
                    } else {
                        StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            // With no connection no request is made and only a toast is shown.
            StaticData.showToast(mContext, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Posts the MRNO from the stored login data to the details endpoint, parses the response into
     * a PatientProfileModel and binds it to the views.
     */
    private void callPatientProfileDetailsAPI() {
        if (Connectivity.isConnected(mContext)) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (myPreferences != null && myPreferences.getUserloginData() != null) {
                if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())){
                    map.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            }
            StaticData.isProgressShow(PatientProfileDetailsActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient clsVolleyClient = new VolleyClient(mContext);
            clsVolleyClient.sendPostRequestWithMap(mContext, "/api/Mob_GetUserDetails_V2", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jObjdata = ResponseParser.getInstance().ParseDataObject(response);
                        // The model is replaced even when parsing yields null; in that case
                        // setProfileData is skipped and the views keep their earlier values.
                        patientProfileModel = ResponseParser.getInstance().getPatientProfileDetails(jObjdata);
                        if (patientProfileModel != null) {
                            setProfileData();
                        } else {
                            StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            StaticData.showToast(mContext, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Shows a non-cancelable message dialog with one OK button that only dismisses it, styled like
     * the edit dialog.
     */
    private void AlertMessageDialog(String strTitle, String strMessage) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle(strTitle);
        builder1.setMessage(strMessage);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                mContext.getString(R.string.okay),
                (dialog, id) -> dialog.dismiss());

        AlertDialog alert = builder1.create();
        alert.show();
        Button nButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nButton.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            nButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Records "onPause" as the paused marker, writing only when a different value is stored.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Creates the signing key, builds the message to sign and opens the prompt when strong
     * biometrics are available; any key store failure is rethrown unchecked.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // A new key pair is generated under the same alias each time, which replaces the
                // earlier entry in AndroidKeyStore.
                KeyPair kp = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = kp.getPublic();
                byte[] publicKeyBytes = publicKey.getEncoded();
                String base64PublicKey = Base64.encodeToString(publicKeyBytes, Base64.URL_SAFE);
                // Fixed challenge string placed at the end of the message to be signed.
                String base64challenge = "12345";
                mToBeSignedMessage = base64PublicKey + ":" + KEY_NAME + ":" + base64challenge;
                // initSignature returns null if the alias is absent, in which case
                // showBiometricPrompt opens no prompt.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            // Clearing the flag lets onResume, or the error callback, go on with the profile fetch
            // without verification.
            isBiometricPending = false;
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show the Biometric Login Dialog
     */
    public void showBiometricPrompt(Signature signature) {
        // Builds the prompt and authenticates with a CryptoObject, so a success unlocks the
        // signature for the key that requires user authentication.
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks are delivered on the executor from BiometricLoginActivity.MainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(PatientProfileDetailsActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt
                .PromptInfo
                .Builder()
                .setDescription(("Bio metric verification"))
                .setTitle(("DMFH"))
                .setNegativeButtonText(" ")
                .build();
        // With a null signature no prompt is shown and isBiometricPending stays true.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Checks whether biometric authentication is available on this device.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts; results such as no hardware or nothing enrolled return
        // false.
        BiometricManager biometricManager = BiometricManager.from(PatientProfileDetailsActivity.this);
        int res = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return res == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC signing key in AndroidKeyStore. It allows SHA-256, SHA-384 and SHA-512
     * digests, and each use of the private key needs biometric authentication.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator =
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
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

        // Generated keys will be invalidated if new biometrics are enrolled on the device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The parameter spec is applied only from API 23, where KeyGenParameterSpec exists.
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Prepares a SHA256withECDSA signer with the stored private key, which matches the SHA-256
     * digest allowed at generation; returns null when the alias is missing.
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
     * Reads the certificate's public key and the private key for the alias and returns them as a
     * pair, or null if the alias is not in the store.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore is loaded with a null parameter because it has no backing stream.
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

    /**
     * Handles prompt results: a success enables biometrics and loads the profile, and the error
     * codes decide whether to prompt again, prompt on a later resume, or close.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // User cancel or the negative button shows the prompt again right away, so
                // dismissing it does not reveal the profile; the fetch runs only if showBioMetric
                // cleared the pending flag.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                    if (!isBiometricPending) {
                        callPatientProfileDetailsAPI();
                    }
                } else if (errorCode == BiometricPrompt.ERROR_CANCELED) {
                    myPreferences.setKEEP_BIO_LOGIN(true);
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success counts only when the result carries the signature passed in the
                // CryptoObject.
                if(result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null){
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signing uses the private key that authentication just unlocked; a
                        // SignatureException is rethrown unchecked.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Marks biometrics as enabled, clears the pending flag and loads the
                        // profile.
                        myPreferences.setBioMetric("True");
                        isBiometricPending = false;
                        callPatientProfileDetailsAPI();
                        // When opened from settings, the screen confirms fingerprint security with
                        // a toast and closes.
                        if (from_where.equals("Setting")){
                            Toast.makeText(PatientProfileDetailsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e1) {
                        throw new RuntimeException(e1);
                    }
                }else{
                    // Without a signature the biometric preference is turned off and the screen
                    // closes.
                    Toast.makeText(getApplicationContext(),"Something wrong",Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that is not recognised adds no handling here, so no flag or preference
                // changes.
                super.onAuthenticationFailed();
            }
        };
    }



}
