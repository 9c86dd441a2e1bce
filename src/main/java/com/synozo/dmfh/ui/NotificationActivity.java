/*
 * Shows the signed-in user's notifications fetched from the server and, when the user comes back
 * to this screen after pressing Home with biometric login turned on, asks for a strong biometric
 * before carrying on. onCreate clears the KEEP_BIO_LOGIN flag and starts a HomeWatcher that sets
 * it again on any Home press; onResume reads that flag and calls showBioMetric. showBioMetric
 * creates an EC key in the Android KeyStore, builds the message to sign, initialises a Signature
 * and hands it to BiometricPrompt; the callback signs the message on success. Separately,
 * callNotificationsApi posts the request, appends the results to the shared notificationList and
 * lets setNotificationAdepterAndData build the adapter once or refresh it.
 */
package com.synozo.dmfh.ui;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.NotificationsListAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.notifications.NotificationDataModel;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.EqualSpacingItemDecoration;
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

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = NotificationActivity.class.getName();
    private RecyclerView rvNotifications;
    private TextView txtBack, tvDataNotFound, tvDataNotFoundHead;
    /**
     * The adapter is built over this same list instance, so clearing or appending here and then
     * notifying the adapter is how the rows change.
     */
    private final List<NotificationList> notificationList = new ArrayList<>();
    private NotificationsListAdepter notificationsListAdepter;
    private final boolean ischecknotification = false;
    private ImageView toolBarLogo, iv_whatsappcontact, iv_empty_notification;
    private AppCompatTextView textTitle;
    /**
     * notificationTotalRecords is filled from the response's "totalRecords" value;
     * currentPageNumber starts at page 0.
     */
    private int notificationTotalRecords, currentPageNumber = 0;

    /**
     * Created in onCreate; onResume, onPause and onBackPressed all read it, which works because
     * onCreate always runs before them.
     */
    private MyPreferences myPreferences;

    private BiometricPrompt mBiometricPrompt;
    /**
     * Written in showBioMetric before the prompt opens and read by the success callback, which
     * signs exactly this text.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed keystore alias: every showBioMetric call regenerates the key under this same alias
     * and replaces the old one.
     */
    private static final String KEY_NAME = NotificationActivity.class.getName();
    /**
     * Holds the authorised Signature taken from the last successful biometric result.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Compared with "Setting" in the success callback to decide whether the screen closes after
     * biometrics are enabled.
     */
    private String from_where = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        myPreferences = new MyPreferences(this);
        // Cleared on creation so that the first onResume after opening the screen does not prompt;
        // only a Home press sets it back to true.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A short or a long Home press both mark that the next resume must ask for a biometric.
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


        initWidget();
        // Requests page 0. The onResume that follows finds the adapter still null, so it only
        // clears the list and sends no second request; the response, which arrives later, appends
        // to the emptied list.
        callNotificationsApi(currentPageNumber);
    }

    /**
     * Looks up the views, sends both clickable views to onClick and switches the toolbar from the
     * logo to the title text.
     */
    public void initWidget() {

        rvNotifications = findViewById(R.id.rvNotifications);
        textTitle = findViewById(R.id.textTitle);
        txtBack = findViewById(R.id.txtBack);
        toolBarLogo = findViewById(R.id.toolBarLogo);
        tvDataNotFound = findViewById(R.id.tvDataNotFound);
        tvDataNotFoundHead = findViewById(R.id.tvDataNotFoundhead);
        iv_empty_notification = findViewById(R.id.iv_empty_notification);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);

        iv_whatsappcontact.setOnClickListener(this);

        txtBack.setOnClickListener(this);
        toolBarLogo.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_notification_blue).setVisibility(View.GONE);
        textTitle.setText(R.string.notifications);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id: the back text closes the screen, and the WhatsApp icon passes the
        // app name, alert text and button labels to StaticData.getWhatsApp.
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has handled back, recording "Resume" as the dashboard state;
        // onPause writes "onPause" into the same preference.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold: a Home press since the last check, and the stored biometric
        // setting equal to the exact string "True" that the success callback writes.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager only exists from API 23, so older devices never get the prompt
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared only after a prompt has been started, so later resumes do not prompt
                    // again until the next Home press; without enrolled fingerprints the flag
                    // stays true.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
        // Paging state restarts at page 0 on every resume. The list is refilled by
        // callNotificationsApi, from onCreate and here once the adapter exists.
        currentPageNumber = 0;
        notificationList.clear();
        if (notificationsListAdepter != null) {
            notificationsListAdepter.notifyDataSetChanged();
            // Refetches only once the adapter exists, that is after an earlier response has
            // delivered a non-empty list.
            callNotificationsApi(currentPageNumber);
        }
    }

    //get notification list
    private void callNotificationsApi(int currentPageNumber) {

        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null) {
                    if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                        jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                        // Sends NotificationType 0 together with the requested page number.
                        jsonObject.put("NotificationType", 0);
                        jsonObject.put("CurrentPage", currentPageNumber);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }

            VolleyClient client = new VolleyClient(this);

            // The progress dialog opens before the request; the success, exception and error paths
            // each close it.
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            client.sendPostRequestWithJsonPara(this, "/api/Mob_GetNotification", jsonObject, response -> {

                try {
                    JSONObject jsonObjectData = ResponseParser.getInstance().ParseDataObject(response.toString());

                    NotificationDataModel model = ResponseParser.getInstance().getNotificationDataModel(jsonObjectData);

                    // Rows are added only when the status is true and the page has entries; a true
                    // status with an empty page still shows the empty-state views, and entries
                    // already in the list stay where they are.
                    if (model.getStatus() && !model.getNotificationList().isEmpty()) {
                        notificationList.addAll(model.getNotificationList());
                        if (jsonObjectData.has("totalRecords")) {
                            try {
                                // The value is read as a string and parsed, so "25" becomes 25; a
                                // non-numeric value throws NumberFormatException, which the outer
                                // catch handles, so the views are not updated for that response.
                                notificationTotalRecords = Integer.parseInt(jsonObjectData.getString("totalRecords"));
                            } catch (JSONException e) {
                                Log.e(TAG, "JSONException", e);
                            }
                        }
                        tvDataNotFound.setVisibility(View.GONE);
                        tvDataNotFoundHead.setVisibility(View.GONE);
                        iv_empty_notification.setVisibility(View.GONE);
                        setNotificationAdepterAndData();
                    } else {
                        tvDataNotFoundHead.setVisibility(View.VISIBLE);
                        iv_empty_notification.setVisibility(View.VISIBLE);
                        tvDataNotFound.setVisibility(View.VISIBLE);
                        tvDataNotFound.setText (getResources().getString(R.string.all_notification_appear));
                    }

                    StaticData.isProgressCancel();
                } catch (Exception e) {
                    // Any failure while parsing or binding the response is logged, and the
                    // progress dialog is closed.
                    Log.d(TAG, "error ", e);
                    StaticData.isProgressCancel();
                }

            }, error -> {
                // On a network or server error the dialog closes and StaticData turns the Volley
                // error into a message for the user.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * The first call creates the adapter over notificationList and wires up the RecyclerView;
     * later calls only notify it. This keeps the spacing decoration from being added more than
     * once.
     */
    private void setNotificationAdepterAndData() {

        StaticData.isProgressCancel();

        if (notificationsListAdepter != null) {
            notificationsListAdepter.notifyDataSetChanged();
        } else {
            notificationsListAdepter = new NotificationsListAdepter(this, notificationList, true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvNotifications.setHasFixedSize(true);
            // The default LinearLayoutManager is vertical and not reversed.
            rvNotifications.setLayoutManager(new LinearLayoutManager(this));
            rvNotifications.addItemDecoration(new EqualSpacingItemDecoration(16));
            rvNotifications.setAdapter(notificationsListAdepter);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Goes ahead only on devices where strong biometrics can authenticate; otherwise it only shows
     * a toast. Each call creates the key again under KEY_NAME, and any keystore failure is
     * rethrown unchecked.
     */
    private void showBioMetric() {

        Signature cryptoObject = null;

        if (canAuthenticateWithStrongBiometrics()) {

            try {
                final KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                // The message is the Base64 of the X.509-encoded public key, then ":", the class
                // name, ":" and a fixed digit string.
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP) + ":" + KEY_NAME + ":" + "12345";

                // Returns null if the alias is missing, and showBiometricPrompt then opens no
                // prompt.
                cryptoObject = initSignature(KEY_NAME);


            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            showBiometricPrompt(cryptoObject);

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();

        }
    }

    public void showBiometricPrompt(Signature cryptoObject) {
        // Builds a new prompt and callback each time. The single-space negative text keeps the
        // button label non-empty, which the PromptInfo builder requires when device credentials
        // are not allowed.
        BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();

        mBiometricPrompt =
                new BiometricPrompt(this, getMainThreadExecutor(), callback);

        promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setDescription("Bio metric verification")
                        .setTitle("DMFH")
                        .setNegativeButtonText(" ")
                        .build();

        // Tying the Signature to the authentication is what authorises its key for the sign call
        // in the success callback.
        if (cryptoObject != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cryptoObject));
        }
    }

    private Executor getMainThreadExecutor() {
        // Callbacks from the prompt are delivered through this executor from
        // BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only Class 3 (strong) biometrics are accepted, because a CryptoObject-bound prompt needs
        // them.
        return BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator =
                KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        // Stays null below API 23, and then the generator is used without a KeyGenParameterSpec.
        KeyGenParameterSpec.Builder builder = null;

        // Signing key stored in the Android KeyStore under the given alias
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 is above API 23, so the builder is always non-null here.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }


        // Generating under an alias that already exists replaces the earlier entry, so the public
        // key in the message always matches the private key used for signing.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Initialize the {@link Signature} instance with the private key stored under the given alias.
     */
    private Signature initSignature(String keyName) throws Exception {
        // Reads the key just generated back from the keystore under the same alias.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest that the key spec allows.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // initSign works before authentication; only the later sign call needs the biometric,
            // which is why an initialised but not yet authorised Signature can be handed to the
            // prompt.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }

        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // The Android KeyStore has to be loaded, with a null parameter, before any alias can be
        // queried.
        keyStore.load(null);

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
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // A user cancel or the negative button runs showBioMetric again, which
                // regenerates the key and prompts once more. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The superclass handler runs after this screen's handling.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                // Success counts only when the result carries the Signature that was passed into
                // the prompt.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // The message holds only Base64, class-name and digit characters, so the
                        // platform default charset gives the same bytes.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                        // Stores "True", which is the exact value onResume checks before
                        // prompting.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(NotificationActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT)
                            .show();
                    // Stores "False" so that onResume stops prompting, then closes the screen.
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that was not recognised leaves the prompt open for another try; nothing
                // else happens here.
                super.onAuthenticationFailed();

            }
        };
    }

}
