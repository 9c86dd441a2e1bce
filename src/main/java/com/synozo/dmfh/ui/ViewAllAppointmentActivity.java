/*
 * Shows the patient's appointments, lets the user cancel or reschedule one, and asks for a
 * biometric check again when the user comes back after pressing Home. callViewAllAppointment sends
 * the MRNO, and its completion callback binds the static viewAllAppointmentModelList to a new
 * adapter. A row tap stores selectedListPos and opens a bottom sheet. Its choice returns through
 * onDialogItemSelect, which confirms and then either cancels through doCancelAppointment or opens
 * the booking screen. For the biometric path, onResume checks a preference flag that HomeWatcher
 * sets, creates an EC key in AndroidKeyStore and wraps a signature from it in a BiometricPrompt.
 * On success that signature signs a message. Static fields hold state that outlives any one
 * instance.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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
 * Receives the bottom sheet's choice through onDialogItemSelect and row taps through onSelectItem.
 */
public class ViewAllAppointmentActivity extends AppCompatActivity implements  View.OnClickListener, DialogSelectItemListner, PatientAppointmentSelectListListener {

    private final String tag = ViewAllAppointmentActivity.class.getName();
    private RecyclerView rvAppointments;
    private AppCompatButton btnnextDate;
    /**
     * Index of the row last tapped, set in onSelectItem and read later by the confirmation dialog
     * and by the cancel success path, so the list must keep its order in between.
     */
    private int selectedListPos;
    private MyAppointmentAdapter adapter;
    /**
     * Set in onCreate; each new instance replaces the previous reference returned by getActivity.
     */
    private static Activity activity;
    /**
     * Static, so it outlives one instance; setViewAllAppointmentModelListActivity swaps the whole
     * list reference, and setAdapter binds whichever list the field holds at that moment.
     */
    protected static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();
    private MyPreferences myPreferences;
    private TextView tvUpcomingNoAppointment;
    /**
     * Set to true after a cancel succeeds here or after onResume sees a cancel reported by
     * ConfirmAppointmentActivity; nothing in this class sets it back to false.
     */
    protected static boolean isAppointmentCanceled;
    /**
     * Starts as true and changes only through setBookingAllowed.
     */
    protected static boolean isBookingAllowed=true;

    public static void setBookingAllowed(boolean bookingAllowed) {
        isBookingAllowed = bookingAllowed;
    }

    public static void setViewAllAppointmentModelListActivity(List<ViewAllAppointmentModel> viewAllAppointmentModelList) {
        ViewAllAppointmentActivity.viewAllAppointmentModelList = viewAllAppointmentModelList;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Signature handed back by a successful prompt; the local variable of the same name in
     * showBioMetric is a separate value.
     */
    private Signature signature;

    /**
     * A fixed alias, so every prompt reuses it, also after a process restart.
     */
    private static final String KEY_NAME = ViewAllAppointmentActivity.class.getName();
    /**
     * Text signed after authentication: the URL-safe Base64 public key, the key alias and a fixed
     * suffix, joined by colons.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Compared with "Setting" after a successful prompt; it starts empty.
     */
    private String  from_where="";
    private BiometricPrompt mBiometricPrompt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_new_appointment_date);
        activity = this;

        setSupportActionBar(findViewById(R.id.toolbar));

        myPreferences = new MyPreferences(this);
        // Cleared on create and set to true only when HomeWatcher reports a Home press, so
        // onResume prompts only after the user left through Home.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher;
        mHomeWatcher = new HomeWatcher(this);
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
        rvAppointments = findViewById(R.id.available_dr_rcv);

        btnnextDate = findViewById(R.id.btnnextDate);
        btnnextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPreferences.setDashboardPaused("Resume");
                Intent startNe12wActivity = new  Intent(ViewAllAppointmentActivity.this,
                        ConfirmAppointmentActivity.class);
                startActivity(startNe12wActivity);
            }
        });
        // Loads on every create; adapter stays null until the first response runs setAdapter.
        callViewAllAppointment();


    }

    private void setToolbar() {
        // Shows the back text and routes its clicks to this activity's onClick.
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both must hold: a Home press since the last check and biometrics enabled, stored as the
        // string "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager needs API 23; on older devices no prompt is shown and the flag
            // stays set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager  fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared after prompting, so later resumes without a new Home press do not
                    // prompt again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }

        // The flag is reset before reloading, so each cancel reported by
        // ConfirmAppointmentActivity triggers one reload.
        if(ConfirmAppointmentActivity.isCheckAppointmentCanceled()){
            ConfirmAppointmentActivity.setCheckAppointmentCanceled(false);
            callViewAllAppointment();
            isAppointmentCanceled=true;
        }
    }


    @Override
    public void onDialogItemSelect(String name) {

        // "0" picks the cancel text and action, any other value the reschedule text and action;
        // for example "0" asks to cancel, "1" asks to reschedule.
        StaticData.showDialogWithCustomData(this, "",name.equalsIgnoreCase("0")?getResources().getString(R.string.cancelappointmentdialog):getResources().getString(R.string.rescheduleppointmentdialog),
                getResources().getString(R.string.yes), getResources().getString(R.string.no), dialogInterface -> {

                    if (name.equalsIgnoreCase("0")) {
                        // Uses the position stored by onSelectItem; only this branch dismisses the
                        // dialog itself.
                        doCancelAppointment(viewAllAppointmentModelList.get(selectedListPos));
                        dialogInterface.dismiss();

                    } else {
                        myPreferences.setDashboardPaused("Resume");
                        Intent intent = new Intent(this, BookAppointmentActivity.class);
                        // The selected model goes to BookAppointmentActivity as an extra, so it
                        // must be Serializable or Parcelable.
                        intent.putExtra("BOOKED_APPOINTMENT", viewAllAppointmentModelList.get(selectedListPos));
                        startActivity(intent);

                    }


                });
    }


    public void callViewAllAppointment() {
        HashMap<String, String> params = new HashMap<>();
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

        // MRNO is added only when login data exists and its MRNO is non-empty; otherwise the
        // request carries no parameters.
        if(myPreferences.getUserloginData()!=null&& !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
            params.put("MRNO", myPreferences.getUserloginData().getMrno());

        // The progress shown above is hidden only in this completion callback, which also builds a
        // fresh adapter every time.
        APICommunicator.getInstance().callViewAllAppointment(this,
                params, () -> {
                    setAdapter();
                    StaticData.isProgressCancel();
                });

    }




    private void showHideRecycler() {
        // Only makes the list visible when it has entries; an empty list leaves the visibility as
        // it was.
        if (!viewAllAppointmentModelList.isEmpty()) {
            rvAppointments.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSelectItem(int position) {
        try {
            selectedListPos = position;
            // The bottom sheet's choice comes back through onDialogItemSelect, which reads
            // selectedListPos set just above.
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(1, "dialog");
            bottomSheetFragment.show(getSupportFragmentManager(), tag);
        }catch (Exception e){

            // Any failure while showing the sheet is only logged.
            Log.d(tag,"error",e);
        }
    }


    private void doCancelAppointment(ViewAllAppointmentModel viewAllAppointmentModel) {

        // Checked before the progress dialog appears, so an early return leaves nothing to hide.
        if (!Connectivity.isConnected(this)) {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            return;
        }
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

        HashMap<String, String> params = new HashMap<>();
        // getApptAllocationId must be non-null, as toString is called on it here and again on
        // success.
        params.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId().toString());
        params.put("MRNO",viewAllAppointmentModel.getMrno() );
        params.put("LocationCode",viewAllAppointmentModel.getLocationCode() );

        // IsVC and VCInfoId are sent only when isVc is 1 or 2; with 0 the request has just the
        // three keys above.
        if(viewAllAppointmentModel.isVc()==1||viewAllAppointmentModel.isVc()==2) {
            params.put("IsVC", String.valueOf(viewAllAppointmentModel.isVc()));
            params.put("VCInfoId", "" + viewAllAppointmentModel.getVcInfoId());
        }


        // Two callbacks: the first receives the response text, the second any request error.
        APICommunicator.getInstance().callCancelAppointment(ViewAllAppointmentActivity.this,
                params, response -> {
                    try {
                        // Hidden first, so every outcome below runs with the progress dialog
                        // closed.
                        StaticData.isProgressCancel();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject obj = ResponseParser.getInstance().ParseDataObject(response);

                            // Success needs a "status" key whose value is true; a missing key or a
                            // null parse result counts as failure.
                            if (obj != null && obj.has("status") && obj.getBoolean("status")) {

                                try {
                                    // Analytics errors are caught so they cannot stop the toast
                                    // and the list update below.
                                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                                    Bundle eventParams = new Bundle();
                                    firebaseAnalytics.logEvent("patient_cancel_appointment", eventParams);
                                } catch (Exception ear) {
                                    Log.e("FirebaseAnalytics", ear.toString());
                                }

                                // A non-empty server "statusMsg" is shown; otherwise the local
                                // cancel text.
                                if(obj.has("statusMsg") && obj.getString("statusMsg").length() > 0){
                                    Toast.makeText(this, obj.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG).show();
                                }

                                // delete the calendar event of the canceled appointment
                                String[] PERMISSIONS = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                                // The event map is read before removeCalEvent, so the stored
                                // calendar event id is still available for removeCalenderEvent
                                // below.
                                HashMap<String, String> mycalEvent = new MyPreferences(this).getAllCalEvent();
                                // Both the stored mapping and the calendar event are removed only
                                // when both calendar permissions are granted; without them the
                                // mapping stays.
                                if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                                    new MyPreferences(this).removeCalEvent(viewAllAppointmentModel.getApptAllocationId().toString());
                                    StaticData.removeCalenderEvent(this, mycalEvent.get(viewAllAppointmentModel.getApptAllocationId().toString()));
                                }


                                // Removes by the stored position, then notifies removal and a
                                // range change from that position so following rows rebind with
                                // their new indexes; for example removing index 2 of 5 leaves 4
                                // items and rebinds from index 2.
                                viewAllAppointmentModelList.remove(selectedListPos);
                                // adapter is non-null here because the list was shown through
                                // setAdapter.
                                adapter.notifyItemRemoved(selectedListPos);
                                adapter.notifyItemRangeChanged(selectedListPos, viewAllAppointmentModelList.size());
                                showHideRecycler();
                                isAppointmentCanceled=true;

                            } else {
                                // Failure message order: "statusMsg", then "errorMessage", then
                                // the local failure text.
                                if(obj!=null&&(obj.has("statusMsg") && obj.getString("statusMsg").length() > 0)){
                                    Toast.makeText(this, obj.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                }else if(obj !=null && (obj.has("errorMessage") && obj.getString("errorMessage").length() > 0)){
                                    Toast.makeText(this, obj.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        else {
                            // An empty response counts as failure.
                            Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                        Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    // A request error also hides the progress and shows the failure text.
                    StaticData.isProgressCancel();
                    Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                });
    }

    private void setAdapter() {
        // A new adapter per load; setHasFixedSize tells RecyclerView that content changes do not
        // alter its own size.
        adapter = new MyAppointmentAdapter(this, viewAllAppointmentModelList, this, true);
        rvAppointments.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvAppointments.setLayoutManager(mLayoutManager);
        rvAppointments.setAdapter(adapter);
        showHideRecycler();

    }

    /**
     * @description show the dialog for the call patient care
     */
    private void callForAppointmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.book_appointment));
        builder.setMessage(getString(R.string.call_to_appointment));
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.call), (dialogInterface, i) -> {
            // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0115550100"));
            startActivity(intent);
            dialogInterface.dismiss();
        });


        builder.setNegativeButton(getString(R.string.not_now), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns buttons only after show, which is why styling follows dialog.show().
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        buttonPositive.setBackgroundColor(Color.TRANSPARENT);
        buttonNegative.setBackgroundColor(Color.TRANSPARENT);

        // The getColor overload with a theme exists from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimaryDark, null));
            buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which may already be finishing the activity.
        myPreferences.setDashboardPaused("Resume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    private void showBioMetric() {
        // Only strong biometrics are accepted; otherwise a toast is shown and no key is made.
        if (canAuthenticateWithStrongBiometrics()) {

            Signature signature;
            try {
                String keyName = KEY_NAME;
                // Each call generates a new key pair under the same fixed alias, replacing the
                // previous one, so the message below always carries the current public key.
                KeyPair kp = generateKeyPair(keyName, true);

                byte[] publicKeyBytes = kp.getPublic().getEncoded();
                String publicKeyBase64 = Base64.encodeToString(publicKeyBytes, Base64.URL_SAFE);

                mToBeSignedMessage = publicKeyBase64 + ":"
                        + keyName
                        + ":"
                        + "12345";


                // Reads back the key just stored; returns null if the alias is missing, and
                // showBiometricPrompt then shows nothing.
                signature = initSignature(keyName);


            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
            // Called outside the try, so a null signature still reaches showBiometricPrompt.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Show the biometric dialog
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt per call; callbacks run on the main thread through the executor below.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // A single space is passed as the negative button text because the builder needs a
        // non-empty value there.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")

                .build();
        if (signature != null) {
            // The CryptoObject ties the signature to this prompt; the key requires user
            // authentication, so it can sign only after the user passes.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }


    // Executor that runs the biometric callbacks on the main thread
    private Executor getMainThreadExecutor() {
        // Uses the executor class nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * @return true if the device can authenticate with biometrics, false otherwise.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Generate an asymmetric key.
     *
     * @param keyName key name
     * @return The private key and public key as a key pair
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception {

        // EC key pair kept by the AndroidKeyStore provider, so the private key stays in the
        // keystore.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Signing only, on the secp256r1 curve, with the SHA-256, SHA-384 or SHA-512 digests
            // allowed, and user authentication needed for each use.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
        // available on API level 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // When true, enrolling a new biometric invalidates this key.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the EC key and the SHA-256 digest allowed at generation.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;

    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with a null parameter, before any alias lookup.
        keyStore.load(null);
        // The public key comes from the alias's certificate; the private key is a handle to the
        // keystore entry.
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
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancel and the negative button both call showBioMetric, which makes a new key
                // and prompts again; lockout finishes the activity; other errors only reach super.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // The user canceled the prompt: ask for authentication again
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);

            }


            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Only the signature returned here has been unlocked by authentication, so it
                // replaces the field before signing.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset.
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] signatureBytes = signature.sign();
                        Base64.encodeToString(signatureBytes, Base64.URL_SAFE);
                        // Stored as "True", the exact value onResume compares against.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllAppointmentActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a crypto object biometrics are turned off ("False") and the activity
                    // finishes, so onResume will not prompt until it is enabled again.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected biometric keeps the prompt open; only the superclass is called.
                super.onAuthenticationFailed();
            }
        };
    }
}
