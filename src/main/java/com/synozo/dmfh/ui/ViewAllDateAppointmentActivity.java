/*
 * Shows the signed-in patient's appointments in a list, lets the patient cancel or reschedule one,
 * and asks for a biometric check when the screen comes back after the Home key. onCreate loads the
 * list through callViewAllAppointment, whose callback builds the adapter over the static
 * viewAllAppointmentModelList. Tapping a row stores its index in selectedListPos and opens a
 * bottom sheet; its choice returns to onDialogItemSelect, which leads to doCancelAppointment or to
 * BookAppointmentActivity, and the cancel reply removes that row from the shared list by index.
 * The KEEP_BIO_LOGIN preference links the Home listener, which sets it, to onResume, which checks
 * it, prompts and clears it.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyAppointmentAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.fragments.BottomSheetFragment;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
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
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click handler for the back text and the book button, as the bottom sheet's
 * result listener, and as the adapter's row-selection listener.
 */
public class ViewAllDateAppointmentActivity extends AppCompatActivity implements View.OnClickListener, DialogSelectItemListner, PatientAppointmentSelectListListener {

    private final String tag = ViewAllDateAppointmentActivity.class.getName();
    private RecyclerView rvAppointments;
    /**
     * Set true after a cancel succeeds here or after ConfirmAppointmentActivity reports one; being
     * static, it outlives this instance.
     */
    protected static boolean isAppointmentCanceled;
    private TextView tvUpcomingNoAppointment;
    private MyAppointmentAdapter adapter;

    /**
     * Index of the last tapped row; both the dialog callback and the cancel response read it, so
     * the list must keep its order between the tap and the server reply.
     */
    private int selectedListPos;
    /**
     * Holds the most recently created instance, set in onCreate and returned by getActivity;
     * nothing here clears it.
     */
    private static Activity activity;

    /**
     * Assigned only on successful authentication, from the result's crypto object; showBioMetric
     * works with a local variable of the same name instead.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric as the Base64 public key, the alias and a fixed number joined by
     * colons; its bytes are what the authorised signature signs.
     */
    private String mToBeSignedMessage;
    /**
     * The alias is fixed, also across restarts. Every prompt reuses it.
     */
    private static final String KEY_NAME = ViewAllDateAppointmentActivity.class.getName();
    /**
     * Compared with "Setting" after a successful check to decide whether to show the enabled toast
     * and close the screen.
     */
    private String from_where = "";
    private MyPreferences myPreferences;
    /**
     * Static and true by default; when false, the book button opens the call dialog instead of the
     * booking screen.
     */
    protected static boolean isBookingAllowed = true;

    public static void setBookingAllowed(boolean isBooking) {
        isBookingAllowed = isBooking;
    }

    protected static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();

    /**
     * Assigns the passed reference itself, so the caller and this screen share one list object and
     * later changes by either are seen by both.
     */
    public static void setViewAllAppointmentModelListActivity(List<ViewAllAppointmentModel> viewAllAppointmentModelListActivity) {
        ViewAllDateAppointmentActivity.viewAllAppointmentModelList = viewAllAppointmentModelListActivity;
    }

    public static Activity getActivity(){
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the language is applied before the layout and its strings
        // are inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.viewall_apointment_layout);

        activity = this;



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setToolbar();
        myPreferences = new MyPreferences(this);
        // Cleared on creation so a fresh open does not prompt; only a Home press sets it again,
        // and onResume consumes it.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses are treated alike: both mark that the next resume must ask
        // for a biometric check.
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

        rvAppointments = findViewById(R.id.rvAppointments);
        LinearLayout llBookAppointment = findViewById(R.id.llBookAppointment);
        tvUpcomingNoAppointment = findViewById(R.id.tvUpcomingNoAppointment);
        llBookAppointment.setOnClickListener(this);

        callViewAllAppointment();
    }

    private void setToolbar() {

        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {


        // The two checks are separate ifs, but a view has one id, so at most one branch runs per
        // click.
        if (v.getId() == R.id.txtBack) {
            finish();

        }

        if (v.getId() == R.id.llBookAppointment) {
            if(!isBookingAllowed){
               callForAppointmentDialog();
            }
            else {
                // Written before leaving for the booking screen; onPause writes "onPause" to the
                // same preference.
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ViewAllDateAppointmentActivity.this, BookAppointmentActivity.class));
            }
        }



    }

    @Override
    public void onBackPressed() {
        // The preference is written after super finishes the activity; the field is still usable
        // at that point.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when Home was pressed, biometrics were enabled (stored as the string
        // "True"), and the device is on API 23 or later, where FingerprintManager exists.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // The flag is cleared only when the prompt is actually shown, so with no hardware or
            // no enrolled fingerprint it stays true and the check repeats on the next resume.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {

                showBioMetric();
                myPreferences.setKEEP_BIO_LOGIN(false);

            }
        }

        // The other screen's flag is cleared before reloading, so each reported cancellation
        // triggers a single reload.
        if (ConfirmAppointmentActivity.isCheckAppointmentCanceled()) {
            ConfirmAppointmentActivity.setCheckAppointmentCanceled(false);
            callViewAllAppointment();
            isAppointmentCanceled = true;

        }
    }

    @Override
    public void onDialogItemSelect(String selectedItem) {

        // A selection of "0" means cancel and any other value means reschedule; the same test
        // chooses both the message text and the action run on Yes.
        StaticData.showDialogWithCustomData(ViewAllDateAppointmentActivity.this, "", selectedItem.equalsIgnoreCase("0") ?
                getResources().getString(R.string.cancelappointmentdialog) : getResources().getString(R.string.rescheduleppointmentdialog),
                getResources().getString(R.string.yes), getResources().getString(R.string.no), dialogInterface -> {

                    if (selectedItem.equalsIgnoreCase("0")) {
                        doCancelAppointment(viewAllAppointmentModelList.get(selectedListPos));
                        dialogInterface.dismiss();
                    } else {
                        Intent intent = new Intent(ViewAllDateAppointmentActivity.this, BookAppointmentActivity.class);
                        // The booking screen receives the existing appointment as the
                        // BOOKED_APPOINTMENT extra, picked by the stored row index.
                        intent.putExtra("BOOKED_APPOINTMENT", viewAllAppointmentModelList.get(selectedListPos));
                        startActivity(intent);
                        myPreferences.setDashboardPaused("Resume");
                    }
                });

    }

    public void callViewAllAppointment() {
        HashMap<String, String> params = new HashMap<>();
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        // MRNO is sent only when login data exists and its MRNO is non-empty; otherwise the
        // request goes with empty params.
        if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
            params.put("MRNO", myPreferences.getUserloginData().getMrno());
        }
        // The success callback rebuilds the adapter first and then dismisses the progress dialog.
        APICommunicator.getInstance().callViewAllAppointment(this, params, () -> {

            setAdapter();
            StaticData.isProgressCancel();

        });


    }

    private void showHideRecycler() {
        // An empty list shows the no-appointment message; a non-empty one shows the list and hides
        // the message.
        if (viewAllAppointmentModelList.isEmpty()) {
            tvUpcomingNoAppointment.setVisibility(View.VISIBLE);
        } else {
            rvAppointments.setVisibility(View.VISIBLE);
            tvUpcomingNoAppointment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectItem(int itemPos) {

        try {
            this.selectedListPos = itemPos;
            // The row index is stored before the sheet opens, so the later dialog choice acts on
            // this row; any failure while showing it is only logged.
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(1, "dialog");
            bottomSheetFragment.show(getSupportFragmentManager(), tag);
        } catch (Exception e) {
            Log.d(tag, "error", e);
        }
    }

    private void doCancelAppointment(ViewAllAppointmentModel model) {

        // With no connection, nothing is sent; the user only gets a toast.
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            HashMap<String, String> params = new HashMap<>();
            params.put("ApptAllocationId", model.getApptAllocationId().toString());
            params.put("MRNO", model.getMrno());
            params.put("LocationCode", model.getLocationCode());
            // IsVC and VCInfoId are sent only when isVc is 1 or 2; with isVc 0 the request carries
            // just the allocation id, MRNO and location code.
            if (model.isVc() == 1 || model.isVc() == 2) {
                params.put("IsVC", String.valueOf(model.isVc()));
                params.put("VCInfoId", "" + model.getVcInfoId());
            }

            APICommunicator.getInstance().callCancelAppointment(this, params, response -> {
                try {
                    StaticData.isProgressCancel();

                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                        // Success needs a parsed object with a "status" key that is true; a
                        // missing key or a false value goes to the failure messages.
                        if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {

                            // Analytics logging has its own try, so a failure there is only logged
                            // and does not stop the toast or the row removal.
                            try {

                                Bundle bundle = new Bundle();
                                FirebaseAnalytics.getInstance(this).logEvent("patient_cancel_appointment", bundle);

                            } catch (Exception e) {
                                Log.e("FirebaseAnalytics", e.toString());

                            }
                            // A non-empty server statusMsg is shown in place of the local success
                            // text.
                            if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                Toast.makeText(this, "" + jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG).show();
                            }

                            //Delete event from here
                            String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                            // The stored event map is read before removeCalEvent deletes the
                            // entry, so the saved event id is still available for removing the
                            // device calendar event. Both steps run only when both calendar
                            // permissions are granted.
                            HashMap<String, String> eventmap = new MyPreferences(this).getAllCalEvent();

                            if (EasyPermissions.hasPermissions(this, perms)) {
                                new MyPreferences(this).removeCalEvent(model.getApptAllocationId().toString());
                                StaticData.removeCalenderEvent(this, eventmap.get(model.getApptAllocationId().toString()));
                            }


                            // Removes by stored index, then tells the adapter so the rows below
                            // rebind their positions. Example: with 5 rows, cancelling index 1
                            // leaves 4 and calls notifyItemRangeChanged(1, 4).
                            viewAllAppointmentModelList.remove(selectedListPos);
                            adapter.notifyItemRemoved(selectedListPos);
                            adapter.notifyItemRangeChanged(selectedListPos, viewAllAppointmentModelList.size());
                            showHideRecycler();
                            isAppointmentCanceled = true;
                        } else {
                            // On failure, messages are tried in order: statusMsg, then
                            // errorMessage, then the generic not-cancelled text.
                            if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {

                                Toast.makeText(this, "" + jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();

                            }else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {

                                Toast.makeText(this, "" + jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                            }


                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // getBoolean and getString throw on a wrong type; the progress dialog is
                    // already closed at the top of the callback, so only a toast is needed here.
                    Log.e(tag, "JSONException", e);

                    Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                // Network or server errors close the progress dialog and show the generic failure
                // text.
                StaticData.isProgressCancel();
                Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
            });

        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void setAdapter() {
        // The adapter wraps the static list directly, which is why the cancel path can edit the
        // list and then notify this adapter.
        adapter = new MyAppointmentAdapter(this, viewAllAppointmentModelList, this, true);

        rvAppointments.setHasFixedSize(true);
        rvAppointments.setLayoutManager(new LinearLayoutManager(this));
        rvAppointments.setAdapter(adapter);
        showHideRecycler();
    }

    private void callForAppointmentDialog() {


        // Not cancelable, so only the two buttons close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.book_appointment));
        builder.setMessage(getString(R.string.call_to_appointment));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.call), (dialogInterface, i) -> {

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "0100000000"));
            startActivity(intent);
            dialogInterface.dismiss();

        });

        builder.setNegativeButton(getString(R.string.not_now), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons exist only after show(), so styling has to come after it.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setBackgroundColor(Color.TRANSPARENT);
        negativeButton.setBackgroundColor(Color.TRANSPARENT);
        // The two-argument getColor is available from API 23; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark, null));
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preference is written only when its value differs from "onPause".
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    private void showBioMetric() {

        // BIOMETRIC_STRONG is required because the prompt is tied to a crypto object, which weaker
        // biometric classes cannot unlock.
        if (canAuthenticateWithStrongBiometrics()) {

            Signature signature;
            try {
                // Each call creates a new key pair under the same alias, replacing the previous
                // one, and initSignature then loads that new key. Any failure is rethrown
                // unchecked.
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(KEY_NAME, true).getPublic().getEncoded(), Base64.URL_SAFE) + ":" + KEY_NAME + ":" + 12345;
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authCallback = getAuthenticationCallback();

        // A new prompt object is created on every call, with callbacks delivered through the
        // executor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authCallback);

        // A non-empty negative button text is required when device credentials are not allowed; a
        // single space satisfies that rule.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("Sample Clinic").setNegativeButtonText(" ").build();

        // initSignature returns null when the alias is missing, and in that case no prompt is
        // shown.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));


    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, counts
        // as false, and showBioMetric then shows the can't-use toast.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // The key is EC, created inside the Android keystore provider, so the private key material
        // stays in the keystore.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The key is P-256 and may only sign. Because user authentication is required, the
            // private key can be used only through a Signature that the prompt has authorised.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        // The pair is stored in the keystore under the alias given in the spec, where getKeyPair
        // finds it.
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed in the key spec. initSign
            // succeeds before the prompt; the signing itself works only after the prompt
            // authorises this object.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with a null parameter, before it can be queried.
        keyStore.load(null);
        // The public key is read from the certificate stored with the entry; the private key is
        // fetched with a null password.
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
            public void onAuthenticationError(int errMsgId, CharSequence errString) {


                // Error code 10 and the negative button show the prompt again. That goes through
                // showBioMetric, which generates a new key under the same alias. A lockout closes
                // the screen.
                if (errMsgId == 10 || errMsgId == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {


                    showBioMetric();

                } else if (errMsgId == BiometricPrompt.ERROR_LOCKOUT || errMsgId == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The base callback runs after the re-prompt or finish decision.
                super.onAuthenticationError(errMsgId, errString);

            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                // The success path needs the crypto object and its signature; without them
                // biometrics are switched off and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {


                    try {
                        signature = result.getCryptoObject().getSignature();

                        // update and sign work here because the prompt authorised this Signature;
                        // a SignatureException is rethrown unchecked.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // Biometrics stay enabled after each successful check.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {

                            Toast.makeText(ViewAllDateAppointmentActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();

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

            @Override
            public void onAuthenticationFailed() {
                // A single failed match leaves the prompt open for another try; nothing else
                // happens here.
                super.onAuthenticationFailed();

            }
        };
    }


}
