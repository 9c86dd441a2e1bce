/*
 * Rings an incoming video call on the patient's side. The screen wakes the device, shows over the
 * lock screen, plays a looping ringtone with a repeating vibration, and loads the appointment
 * whose id arrives in the launching intent so the doctor's name, department and photo can be
 * shown. The 40-second timer and the reject button post a missed-call notification and, once the
 * appointment is loaded, start RejectNoPickupCallService. Back starts only that service, and the
 * doctor-side broadcast only posts the notification. Pickup checks camera and microphone
 * permission, asks the server to start the call, and opens VideoCallingActivity when chat and
 * video tokens come back. Static fields give other classes the newest instance, the foreground
 * flag and the current appointment id, and a home-key round trip can trigger a keystore-backed
 * biometric prompt.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.VC.ChatDetail;
import com.synozo.dmfh.model.VC.VideoDetail;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.services.RejectNoPickupCallService;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks; initComponent wires both the pickup and reject buttons to this
 * instance.
 */
public class VCCallUiActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String DoctorDisconnectCallBeforePatientJoin = "DoctorDisconnectCallBeforePatientJoin";
    private final String TAG = VCCallUiActivity.class.getName();
    private final String notificationchannelid = "DMFH Messaging";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int PERMISSION_FOR_CAMERA_AND_AUDIO = 459;
    /**
     * Waveform used with repeat index 0: 500 ms off, then 500 ms on, repeated from the start until
     * vibrator.cancel is called.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};
    /**
     * Ring timeout in milliseconds: 40000 ms is 40 seconds before disconnectCallNotPickupTimeOut
     * runs.
     */
    private final int timeOutTime = 40000;
    /**
     * Filled from the appointment-details response and null until it arrives; both pickup and the
     * reject service need it.
     */
    private ViewAllAppointmentModel viewallAppointmentModel;
    /**
     * This holds the latest created instance so DoctorRejectCallBeforeJoinCallReceiver can reach
     * it. onDestroy clears it when that instance is destroyed.
     */
    private static VCCallUiActivity vcCallUiActivity;
    /**
     * Created in getAndPlayDefaultRingtone; every path that ends the ringing stops it, but only
     * onDestroy releases it and sets it to null.
     */
    private MediaPlayer defaultRingtonePlayer;
    private Vibrator vibrator;
    /**
     * Handler on the thread that ran onCreate, holding the 40-second timeout; each
     * removeCallbacksAndMessages(null) on it cancels that timeout.
     */
    private Handler handler;
    /**
     * Static foreground flag, set true in onResume and false in onPause, read by other classes
     * through isVCUiCallingScreenRunning.
     */
    private static boolean isVCCallingScreenRunning = false;
    /**
     * Refreshed by checkPermissionForCameraAndMicrophone and by the permission result callback.
     */
    private boolean isAllowCameraRecordAudioPermission = false;
    /**
     * Guard that lets this instance start RejectNoPickupCallService at most once, even when
     * timeout, reject and back all run.
     */
    private boolean isRejectNoPickupCallService = false;
    /**
     * Static so other classes can read it; set first from the intent's appId, then overwritten by
     * the id in the loaded appointment.
     */
    private static int appointmentId;
    //bio metric
    private MyPreferences myPreferences;
    /**
     * Text signed after a successful biometric check; showBioMetric builds it from the new public
     * key, the alias and a fixed number.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed alias: every call to showBioMetric, in any process run, generates a key under this
     * same alias.
     */
    private static final String KEY_NAME = VCCallUiActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Holds the signature returned by the successful authentication.
     */
    private Signature signature;
    /**
     * doctorName holds the name extra from the launching intent; from_where is compared with
     * "Setting" after a successful biometric check.
     */
    private String doctorName = "", from_where = "";
    //end

    public static boolean isVCUiCallingScreenRunning() {
        return isVCCallingScreenRunning;
    }

    public static void setVCCallingScreenRunning(boolean showingScreen) {
        isVCCallingScreenRunning = showingScreen;
    }

    public static int getAppointmentIdFromVideoUIScreen() {
        return appointmentId;
    }

    public static void setAppointmentId(int appointmentId) {
        VCCallUiActivity.appointmentId = appointmentId;
    }

    /**
     * Returns the newest instance, or null once that instance has been destroyed.
     */
    public static VCCallUiActivity getVCCallUiActivity() {
        return vcCallUiActivity;
    }

    public static void setVCCallUiActivity(VCCallUiActivity vcCallUiActivity) {
        VCCallUiActivity.vcCallUiActivity = vcCallUiActivity;
    }

    private ImageButton btnCallPickup, btnCallReject;
    private TextView tvDoctorName, tvDoctorSpeciality;
    private RoundedImageView ivDoctorPic;
    /**
     * Notification id counter, incremented before each missed-call notification, so this
     * instance's first notification uses id 1.
     */
    private int count = 0;
    /**
     * In-layout error banner; each error path sets its text before calling showCustomToast, which
     * only toggles visibility.
     */
    private TextView mCustomToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_ui);
        // Window flags that show the ringing screen over the lock screen, turn the display on,
        // dismiss a non-secure keyguard and keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers this as the newest instance for the receiver; onDestroy clears it only when no
        // newer instance has replaced it.
        setVCCallUiActivity(this);
        initComponent();
        // initComponent may already have called finish when the intent lacks the call-join flag;
        // finish does not end onCreate, so the ringtone still starts here and onDestroy stops and
        // releases it.
        getAndPlayDefaultRingtone();
    }

    //initialize the component
    private void initComponent() {
        myPreferences = new MyPreferences(this);
        // Cleared on each start, so the biometric prompt in onResume only appears after the user
        // leaves with the home key and comes back.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A press or a long press of home marks that the next onResume should ask for biometric
        // verification.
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
        btnCallPickup = findViewById(R.id.btnCallPickup);
        btnCallReject = findViewById(R.id.btnCallReject);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        tvDoctorSpeciality = findViewById(R.id.tvDoctorSpeciality);
        ivDoctorPic = findViewById(R.id.ivDoctorPic);
        mCustomToast = findViewById(R.id.tvErrorToast);
        // Both labels stay blank until details arrive, except that the name extra from the intent
        // fills the doctor name first.
        tvDoctorName.setText("");
        tvDoctorSpeciality.setText("");
        btnCallPickup.setOnClickListener(this);
        btnCallReject.setOnClickListener(this);

        //create a vibration
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26; older devices use the deprecated pattern
        // overload with the same repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
        } else {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        handler = new Handler();
        // The ringing flow runs only when IS_FOR_CALL_JOIN is present and true; otherwise the
        // screen closes at once.
        if (getIntent().hasExtra("IS_FOR_CALL_JOIN") && getIntent().getBooleanExtra("IS_FOR_CALL_JOIN", false)) {
            // Defaults to 0 when absent and is only passed on to getAppointmentDetails.
            int notificationId = getIntent().getIntExtra("notificationID", 0);
            // Without appId no details are fetched and the model stays null: pickup then shows an
            // error, and the timeout and reject paths post the notification but skip the reject
            // service.
            if (getIntent().hasExtra("appId")) {
                appointmentId = getIntent().getIntExtra("appId", 0);
                doctorName = getIntent().getStringExtra("doctorName");
                tvDoctorName.setText(doctorName);
                setAppointmentId(appointmentId);
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationId);
            }
            //after 40 sec show the miss call notification
            handler.postDelayed(this::disconnectCallNotPickupTimeOut, timeOutTime);
        } else {
            // The vibration started above keeps running until onDestroy cancels it.
            finish();
        }
    }

    //get and play the default ringtone for the device
    private void getAndPlayDefaultRingtone() {
        // Prefers the user's default ringtone; MediaPlayer.create returns null when the uri is
        // missing or cannot be prepared, so the bundled ringtonecall resource is the fallback.
        Uri ringTone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        if (ringTone != null) {
            defaultRingtonePlayer = MediaPlayer.create(this, ringTone);
        }
        if (defaultRingtonePlayer == null) {
            defaultRingtonePlayer = MediaPlayer.create(this, R.raw.ringtonecall);
        }
        // If both sources fail, the screen rings with vibration only.
        if (defaultRingtonePlayer != null) {
            // Plays on the music stream and loops until one of the stop calls.
            defaultRingtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            defaultRingtonePlayer.setLooping(true);
            defaultRingtonePlayer.start();
        }
    }

    //disconnect the current call perform the below task
    private void disconnectCallNotPickupTimeOut() {
        // Shared by the 40-second timer and the reject button: it stops the ringing, posts the
        // missed-call notification, starts the reject service at most once, then closes.
        if (defaultRingtonePlayer != null) {
            defaultRingtonePlayer.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        //the call was missed, show the notification to resume the call
        showMissCallNotification();
        // Skipped inside when the appointment details never loaded, while the notification above
        // is still posted.
        rejectNotPickUpVCCallService();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCallPickup:
                // Cancels the pending timeout first, so the call cannot be marked missed while
                // permission dialogs or the start-call request are pending.
                handler.removeCallbacksAndMessages(null);
                if (defaultRingtonePlayer != null) {
                    defaultRingtonePlayer.stop();
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
                // The check also refreshes isAllowCameraRecordAudioPermission; when a permission
                // is missing, onRequestPermissionsResult starts the call once both are granted.
                if (!checkPermissionForCameraAndMicrophone()) {
                    requestPermissionForCameraAndMicrophone();
                } else {
                    if (isAllowCameraRecordAudioPermission) {
                        //on call join
                        startCallFromPatient(viewallAppointmentModel);
                    } else {
                        requestPermissionForCameraAndMicrophone();
                    }
                }
                break;

            case R.id.btnCallReject:
                // Clears the timer and stops the ringing before running the same teardown the
                // timeout uses.
                handler.removeCallbacksAndMessages(null);
                if (defaultRingtonePlayer != null) {
                    defaultRingtonePlayer.stop();
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
                //on disconnect the call
                disconnectCallNotPickupTimeOut();
                break;
        }
    }

    //handle the back press
    @Override
    public void onBackPressed() {
        // Starts the reject service before the activity finishes; unlike the timeout path, no
        // missed-call notification is posted.
        rejectNotPickUpVCCallService();
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    //bio metric
    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when a home press set KEEP_BIO_LOGIN and biometric login is stored as
        // "True"; FingerprintManager needs API 23.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

                // only when fingerprint hardware is present and fingerprints are enrolled
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared straight after showing, so coming back again without another
                        // home press does not prompt a second time.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
        //only in the foreground
        setVCCallingScreenRunning(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, so repeated pauses skip the write.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
        setVCCallingScreenRunning(false);
    }

    //below values are used for cryptographic object
    private void showBioMetric() {
        // A strong biometric must be usable now; otherwise only a toast is shown and no key is
        // made.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature initSignature;
            try {
                // Generates a new EC key pair on every prompt under the one fixed alias;
                // initSignature reads it back from the keystore.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey key = keyPair.getPublic();
                // Message to sign: URL-safe Base64 of the public key's encoded bytes, a colon, the
                // alias, a colon and the fixed number 12345.
                mToBeSignedMessage =
                        Base64.encodeToString(key.getEncoded(), Base64.URL_SAFE) +
                                ":" +
                                KEY_NAME +
                                ":" +
                                12345;
                initSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked; nothing in this class
                // catches it.
                throw new RuntimeException(e);
            }
            // A null signature reaches showBiometricPrompt, which builds the prompt but does not
            // show it.
            showBiometricPrompt(initSignature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks are delivered on the executor from BiometricLoginActivity; each call builds a
        // new prompt object.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        // The builder rejects empty negative text, so a single space is given; pressing that
        // button reports ERROR_NEGATIVE_BUTTON, which the callback answers by prompting again.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // With no signature there is nothing to bind the authentication to, so no prompt is shown.
        if (signature == null) {
            return;
        }
        // Binding the signature makes the successful result carry a Signature unlocked for the
        // authentication-bound key.
        mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts; the codes for missing hardware, no enrolment or
        // unavailable hardware all give false.
        int canAuthenticate = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception {
        KeyPairGenerator keyPairGenerator = null;
        KeyGenParameterSpec.Builder builder = null;
        // The EC key pair is generated inside the Android keystore, so the private key stays in
        // the keystore.
        keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23: a P-256 signing key that allows SHA-256, SHA-384 and SHA-512 digests
            // and can be used only after user authentication.
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        // From API 24 the key can be tied to the current enrolment; showBioMetric passes true, so
        // enrolling a new biometric invalidates the key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        // Below API 23 no spec is applied; showBioMetric is reached only from the API 23+ branch
        // of onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);
        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed on the key; initSign is done
            // before the prompt, and signing succeeds only after the prompt unlocks it.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore takes no input stream, so load(null) only makes it ready for
        // queries.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        // Null means no key exists under the alias; initSignature passes that on as a null
        // signature.
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // One callback instance is made for each prompt built in showBiometricPrompt.
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // Error code 10 is the library's user-cancel code. On it, or the negative button,
                // a fresh key and prompt are built, so cancelling does not dismiss verification.
                // A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                try {
                    // A result with no CryptoObject signature counts as a failure: biometric login
                    // is switched off and the screen closes.
                    if (result.getCryptoObject() != null
                            && result.getCryptoObject().getSignature() != null) {
                        signature = result.getCryptoObject().getSignature();
                        // Signs the message built in showBioMetric with the unlocked key; a
                        // SignatureException is rethrown unchecked.
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] signatureBytes = signature.sign();
                        Base64.encodeToString(signatureBytes, Base64.URL_SAFE);
                        // Reached only after signing succeeds, so biometric login stays on.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(VCCallUiActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                        myPreferences.setBioMetric("False");
                        finish();
                    }
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected biometric is not terminal; the prompt stays open for another try and
                // nothing changes here.
                super.onAuthenticationFailed();
            }
        };
    }
//end bio metric

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the reference, so no later stop call runs on a released
        // player.
        if (defaultRingtonePlayer != null) {
            defaultRingtonePlayer.stop();
            defaultRingtonePlayer.release();
            defaultRingtonePlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // Removes a pending timeout, so a screen closed before 40 seconds never runs the timeout
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        // Clears the static reference only while it still points here; a newer call screen that
        // replaced it stays reachable by the receiver.
        if (getVCCallUiActivity() == this) {
            setVCCallUiActivity(null);
        }
    }

    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // True only when both camera and microphone are granted; the result is stored in the field
        // as well as returned.
        isAllowCameraRecordAudioPermission = resultCamera == PackageManager.PERMISSION_GRANTED
                && resultMic == PackageManager.PERMISSION_GRANTED;
        return isAllowCameraRecordAudioPermission;
    }

    //requesting now the permission
    private void requestPermissionForCameraAndMicrophone() {
        // Once the user has declined before, a toast says the permissions are needed and they are
        // asked for again. When the system refuses without asking (denied for good),
        // onRequestPermissionsResult opens the app settings page.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this,
                    R.string.permissions_needed,
                    Toast.LENGTH_LONG).show();
        }
        // Always asks for both permissions together and in this order; onRequestPermissionsResult
        // relies on camera at index 0 and audio at index 1.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                PERMISSION_FOR_CAMERA_AND_AUDIO);
    }

    //open the app settings page, with a toast saying the permissions are needed, when a
    //permission was denied for good
    private void openSettingsIfPermanentlyDenied(String[] permissions, int[] grantResults) {
        // Bounded by both arrays so mismatched lengths cannot overrun; with empty arrays, as when
        // the request is interrupted, nothing happens.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // A denied permission with no rationale to show means the system will not ask again,
            // so only the settings page can grant it.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                Toast.makeText(this,
                        R.string.permissions_needed,
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Returns after the first such permission, so settings opens once even when both
                // are denied for good.
                return;
            }
        }
    }


    //get the appointment details of the selected appointment
    //api call to get the appointment details
    private void getAppointmentDetails(int AppointmentAllocation_ID, int notificationId) {
        // Offline, no request is sent, and the error appears as a toast and, on a locked device,
        // as the banner.
        if (Connectivity.isConnected(this)) {
            JSONObject request = new JSONObject();
            try {
                // Fields are added only for a logged-in user with a non-empty MRNO; otherwise an
                // empty JSON body is still posted.
                if (myPreferences.getUserloginData() != null) {
                    if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        request.put("MRNO", myPreferences.getUserloginData().getMrno());
                        request.put("IsCancelAppt", false);
                        request.put("ApptAllocationId", AppointmentAllocation_ID);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "error ", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            StaticData.isProgressShowVCCallUi(this, getResources().getString(R.string.call_connecting));
            // Guest users go to the guest endpoint; the response is parsed the same way for both.
            volleyClient.sendPostRequestWithJsonPara(this, StaticData.isCheckGuestUser() ? "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest" : "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT",
                    request, response -> {
                        try {
                            JSONObject jsonResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                            JSONArray allAppointmentList = jsonResponse.getJSONArray("mobUpComingAppointmentList");
                            // Each entry overwrites the model and redraws the screen, so the last
                            // one wins: with three entries, the third appointment is the one
                            // picked up or rejected.
                            if (allAppointmentList.length() > 0) {
                                for (int i = 0; i < allAppointmentList.length(); i++) {
                                    try {
                                        JSONObject details = allAppointmentList.getJSONObject(i);
                                        viewallAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(details);
                                        showVCDetails();
                                    } catch (JSONException e) {
                                        Log.d(TAG, "error ", e);
                                        StaticData.isProgressCancelShowVCCallUi();
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            // A missing mobUpComingAppointmentList key lands here before any entry
                            // is read, leaving the model null.
                            Log.d(TAG, "error ", e1);
                            StaticData.showToast(VCCallUiActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                        // The progress dialog is closed on every outcome of the success callback,
                        // an empty list included.
                        StaticData.isProgressCancelShowVCCallUi();

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On network or HTTP failure the dialog closes and the Volley error is
                            // shown; the model stays null.
                            StaticData.isProgressCancelShowVCCallUi();
                            StaticData.setErrorMessageFromVolley(VCCallUiActivity.this, error);
                        }
                    });
        } else {
            StaticData.showToast(this,
                    getResources().getString(R.string.internetnotavailable));
            // The banner text is set first, because showCustomToast only toggles visibility.
            mCustomToast.setText(getResources().getString(R.string.internetnotavailable));
            showCustomToast();
        }
    }

    //show the VC details
    private void showVCDetails() {
        // Closes the progress dialog for each entry; it is closed again after the loop.
        StaticData.isProgressCancelShowVCCallUi();
        if (viewallAppointmentModel != null) {
            // The id from the server replaces the intent's appId, both here and for other classes.
            appointmentId = viewallAppointmentModel.getApptAllocationId();
            setAppointmentId(appointmentId);
            tvDoctorName.setText(viewallAppointmentModel.getDoctorName());
            tvDoctorSpeciality.setText(viewallAppointmentModel.getDepartmentName());
            // The placeholder is tinted black and loaded as a thumbnail request while the profile
            // photo loads; requireNonNull fails at once if the drawable cannot be loaded.
            Drawable userPlaceholder = AppCompatResources.getDrawable(this,
                    R.drawable.ic_userplaceholder);
            userPlaceholder = DrawableCompat.wrap(Objects.requireNonNull(userPlaceholder));
            DrawableCompat.setTint(userPlaceholder, Color.BLACK);
            Glide.with(this)
                    .load(viewallAppointmentModel.getProfilePhotoUrl())
                    .thumbnail(0.5f)
                    .thumbnail(Glide.with(this).load(userPlaceholder))
                    .into(ivDoctorPic);
        }
    }

    //patient picks up the call - perform the below task
    private void startCallFromPatient(ViewAllAppointmentModel viewallAppointmentModel) {
        // The appointment must be loaded and carry an id; otherwise a generic error is shown and
        // nothing is sent.
        if (viewallAppointmentModel != null && viewallAppointmentModel.getApptAllocationId() != null) {
            if (Connectivity.isConnected(this)) {
                HashMap<String, String> data = new HashMap<>();
                if (viewallAppointmentModel != null) {
                    data.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
                    data.put("LocationCode", viewallAppointmentModel.getLocationCode());
                    // String concatenation turns a null VCInfoId into the text "null" instead of
                    // throwing.
                    data.put("VCInfoId", viewallAppointmentModel.getVcInfoId() + "");
                    // Marks the appointment as in progress and names the caller as the patient,
                    // not the doctor.
                    data.put("ApptStatus", "InProgress");
                    data.put("IsDoctor", "false");
                    data.put("EmpId", viewallAppointmentModel.getEmpId());
                    data.put("MRNO", viewallAppointmentModel.getMrno());
                }
                //start the call from the patient side - api
                StaticData.isProgressShowVCCallUi(this, getResources().getString(R.string.verifying_appointment));
                // Both callbacks close the progress dialog first.
                APICommunicator.getInstance().startCall(this, data, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            StaticData.isProgressCancelShowVCCallUi();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                                // status true is the success case; otherwise statusMsg, then
                                // errorMessage, then a generic message is shown, in that order of
                                // preference.
                                if (jsonObject != null && jsonObject.has("status") &&
                                        jsonObject.getBoolean("status")) {
                                    // getJSONObject throws when chatDetail or videoDetail is
                                    // missing, and the catch below then shows the generic error.
                                    String returndata_str = jsonObject.getJSONObject("chatDetail").toString();
                                    String videoDetails = jsonObject.getJSONObject("videoDetail").toString();
                                    Gson gson = new Gson();
                                    if (!TextUtils.isEmpty(returndata_str) && !TextUtils.isEmpty(videoDetails)) {
                                        ChatDetail chatDetail = gson.fromJson(returndata_str, ChatDetail.class);
                                        VideoDetail videoDetail = gson.fromJson(videoDetails, VideoDetail.class);
                                        myPreferences.setDashboardPaused("Resume");
                                        if (chatDetail != null && videoDetail != null) {
                                            // Both tokens must be non-empty before the video
                                            // screen opens; after an error the pickup button still
                                            // works for another try.
                                            if (!TextUtils.isEmpty(chatDetail.getChatToken()) &&
                                                    !TextUtils.isEmpty(videoDetail.getVideoToken())) {
                                                Intent intent = new Intent(VCCallUiActivity.this, VideoCallingActivity.class);
                                                // Passes the loaded appointment and both tokens,
                                                // flagged as a patient call coming from this screen.
                                                intent.putExtra("appointmentDetails", VCCallUiActivity.this.viewallAppointmentModel);
                                                intent.putExtra("VCVideoCallToken", videoDetail.getVideoToken());
                                                intent.putExtra("VCChatToken", chatDetail.getChatToken());
                                                intent.putExtra("isFromVCCallUIScreen", true);
                                                intent.putExtra("isPatient", true);
                                                startActivityForResult(intent, 100);
                                                myPreferences.setDashboardPaused("Resume");
                                                // This screen closes straight after launching the
                                                // call, so no ringing screen stays behind the video
                                                // screen.
                                                finish();

                                            } else {
                                                Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();

                                            }

                                        } else {
                                            Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                    }

                                } else if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                    Toast.makeText(VCCallUiActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                    mCustomToast.setText(jsonObject.getString("statusMsg"));
                                    showCustomToast();
                                } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                    Toast.makeText(VCCallUiActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                    mCustomToast.setText(jsonObject.getString("errorMessage"));
                                    showCustomToast();
                                } else {
                                    Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                    mCustomToast.setText(getResources().getString(R.string.can_not_start_video_call));
                                    showCustomToast();
                                }
                            } else {
                                Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                                mCustomToast.setText(getResources().getString(R.string.can_not_start_video_call));
                                showCustomToast();
                            }
                        } catch (JSONException e1) {
                            // Missing keys or wrong value types in the response end here with the
                            // generic error.
                            Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                            mCustomToast.setText(getResources().getString(R.string.can_not_start_video_call));
                            showCustomToast();
                            StaticData.isProgressCancelShowVCCallUi();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticData.isProgressCancelShowVCCallUi();
                        Toast.makeText(VCCallUiActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG).show();
                        mCustomToast.setText(getResources().getString(R.string.can_not_start_video_call));
                        showCustomToast();
                    }
                });

            } else {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
                mCustomToast.setText(getResources().getString(R.string.internetnotavailable));
                showCustomToast();
            }
        } else {
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            mCustomToast.setText(getResources().getString(R.string.something_went_wrong));
            showCustomToast();
        }
    }

    private void showMissCallNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        count = count + 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel; the same id is registered each time,
            // with lights and a short vibration.
            NotificationChannel mChannel = new NotificationChannel(
                    notificationchannelid, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            mChannel.enableLights(true);
            long[] vibrate = new long[]{100, 250};
            mChannel.setVibrationPattern(vibrate);
            mChannel.enableVibration(true);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        // Tapping the notification opens VCAppointmentDetailActivity with the call-join flag and
        // the static appointment id.
        Intent resultIntent = new Intent(this, VCAppointmentDetailActivity.class);
        resultIntent.putExtra("IS_FOR_CALL_JOIN", true);
        myPreferences.setDashboardPaused("Resume");
        resultIntent.putExtra("appId", appointmentId);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getResources().
                getString(R.string.reject_missed_call_for_notification));
        bigTextStyle.bigText(getResources().
                getString(R.string.doctor_missed_call));
        // Request code 0 with FLAG_UPDATE_CURRENT lets a newer notification's extras replace those
        // of an earlier pending intent; FLAG_ONE_SHOT makes it usable once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationchannelid)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setStyle(bigTextStyle)
                .setVibrate(new long[]{100, 250})
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // High priority applies before API 26; on newer versions the channel's default importance
        // governs.
        builder.setPriority(Notification.PRIORITY_HIGH);
        // The id is the per-instance counter, so ids restart at 1 with each new call screen and a
        // later notification replaces an earlier one with the same id.
        mNotifyMgr.notify(count, builder.build());
    }

    //handle the camera and microphone permission result
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super.
        if (requestCode == PERMISSION_FOR_CAMERA_AND_AUDIO) {
            try {
                // Expects camera at index 0 and audio at index 1, as requested; a one-element
                // result throws on index 1 and falls into the catch, leaving the flag false.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[1].equalsIgnoreCase
                        (Manifest.permission.RECORD_AUDIO) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isAllowCameraRecordAudioPermission = true;
                    // With both granted the call starts directly, so the user need not tap pickup
                    // again.
                    startCallFromPatient(viewallAppointmentModel);
                } else {
                    isAllowCameraRecordAudioPermission = false;
                    openSettingsIfPermanentlyDenied(permissions, grantResults);
                }
            } catch (Exception e) {
                isAllowCameraRecordAudioPermission = false;
                Log.d(TAG, "error", e);
            }
        }
    }

    //when the call is not picked up or is rejected
    private void rejectNotPickUpVCCallService() {
        // Needs the loaded appointment for its id and MRNO; before the details arrive no service
        // is started.
        if (viewallAppointmentModel != null) {
            if (!isRejectNoPickupCallService) {
                isRejectNoPickupCallService = true;
                Intent rejectIntent = new Intent(this, RejectNoPickupCallService.class);
                rejectIntent.putExtra("VcAppointmentId", viewallAppointmentModel.getApptAllocationId());
                rejectIntent.putExtra("Mrno", viewallAppointmentModel.getMrno());
                rejectIntent.putExtra("isPatient", true);
                // ContextCompat uses startForegroundService from API 26 and plain startService
                // below it.
                ContextCompat.startForegroundService(this, rejectIntent);
                myPreferences.setDashboardPaused("Resume");
            }
        }
    }


    /**
     * show custom toast in error condition
     */
    private void showCustomToast() {
        // The banner is shown only while the keyguard is locked; when the device is unlocked,
        // callers rely on the regular toast they already showed.
        if (IsDeviceSecured()) {
            if (mCustomToast != null) {
                // If the banner is already showing, this returns, so only one hide timer is
                // pending at a time.
                if (mCustomToast.getVisibility() == View.VISIBLE) {
                    return;
                }
                mCustomToast.setVisibility(View.VISIBLE);
                // Hides the banner again after 2000 ms.
                mCustomToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCustomToast.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    }

    /**
     * check whether the device is locked
     *
     * @return true if the keyguard is locked otherwise false
     */
    private boolean IsDeviceSecured() {
        KeyguardManager myKM = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.isKeyguardLocked();
    }

    /**
     * Called by the receiver; the intent's content is not read.
     */
    private void onReceiverGet(Intent vaule) {
        // Posts the missed-call notification and closes without starting the reject service.
        showMissCallNotification();
        finish();
    }

    /**
     * Static nested receiver with no activity reference of its own; it reaches the screen only
     * through the static getter.
     */
    public static class DoctorRejectCallBeforeJoinCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This forwards to the most recently created call screen, if it is still alive, which
            // shows the missed-call notification and closes.
            VCCallUiActivity activity = getVCCallUiActivity();
            if (activity != null) {
                activity.onReceiverGet(intent);
            }
        }
    }
}
