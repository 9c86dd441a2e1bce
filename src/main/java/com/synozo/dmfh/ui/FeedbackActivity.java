/*
 * Collects a whole-star rating and a free-text remark for one notification, posts them to the
 * feedback endpoint and, when the server accepts them, marks that notification read before leaving
 * the screen. The notification comes either as a serialized object under the "feedbackData" extra
 * or is rebuilt from separate string extras. The KEEP_BIO_LOGIN preference links the lifecycle to
 * a biometric check: onCreate clears it, a home press sets it, and the next onResume uses it to
 * show a prompt once. That prompt signs a message with a fresh Android Keystore EC key, and
 * generateKeyPair must run before initSignature because initSignature reads the key back by alias.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.button.MaterialButton;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = FeedbackActivity.class.getName();
    private RatingBar ratingFeedback;
    /**
     * Sent as UserRating; the listener set in onCreate never lets it drop below 1.
     */
    private int starRating = 0;
    private EditText edtFeedbackInput;
    private MaterialButton btnFeedbackSubmit;
    private TextView tvFeedbackPatientName, tvFeedbackDescription, tvFeedbackDoctorName;
    /**
     * Supplies the subject shown on screen plus the FeedbackTypeCode and NotificationId used by
     * both API calls.
     */
    private NotificationList notificationList;

    private MyPreferences myPreferences;
    private String from_where = "";

    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it must be set before any success callback arrives.
     */
    private String mToBeSignedMessage ;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = FeedbackActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    private BiometricPrompt mBiometricPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        myPreferences = new MyPreferences(FeedbackActivity.this);
        // onResume runs right after onCreate, so clearing the flag here stops a prompt on first
        // launch; only a later home press re-arms it.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(FeedbackActivity.this);
        // Both a short and a long home press re-arm the prompt, so returning to the app after
        // either one asks for a biometric.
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
        this.tvFeedbackPatientName = findViewById(R.id.txtFeedbackPatientName);
        this.tvFeedbackPatientName.setText("");
        this.tvFeedbackDescription = findViewById(R.id.txtFeedbackDescription);
        this.tvFeedbackDescription.setText("");
        this.tvFeedbackDoctorName = findViewById(R.id.txtFeedbackDoctorName);
        this.tvFeedbackDoctorName.setText("");
        this.tvFeedbackDoctorName.setVisibility(View.GONE);
        this.ratingFeedback = findViewById(R.id.ratingFeedback);
        // A step of 1 and a start of 1 keep the bar on whole stars and keep starRating in step
        // with it before the user touches the bar.
        this.ratingFeedback.setStepSize(1);
        this.ratingFeedback.setRating(1);
        this.starRating = 1;
        this.edtFeedbackInput = findViewById(R.id.edtFeedbackInput);
        this.btnFeedbackSubmit = findViewById(R.id.btnFeedbackSubmit);
        this.btnFeedbackSubmit.setOnClickListener(this);
        this.notificationList = (NotificationList) getIntent().getSerializableExtra("feedbackData");
        // This fallback needs notificationID, notificationType and feedbackTypeCode as decimal
        // strings, because Integer.parseInt throws NumberFormatException on a missing or
        // non-numeric value.
        if(notificationList==null){
            this.notificationList = new NotificationList();
            int notificationId = Integer.parseInt(getIntent().getStringExtra("notificationID"));
            int notificationType = Integer.parseInt(getIntent().getStringExtra("notificationType"));
            String feedbackSubject = getIntent().getStringExtra("feedbackSubject");
            int feedbackTypeCode = Integer.parseInt(getIntent().getStringExtra("feedbackTypeCode"));
            boolean isRefresh = (getIntent().getBooleanExtra("isRefresh",false));
            // The refresh flag is stored only on this path; redirectToHome later resets it to
            // false.
            StaticData.setIsRefreshAfterFeedback(isRefresh);
            this.notificationList.setNotificationId(notificationId);
            this.notificationList.setFcmNotificationType(notificationType);
            this.notificationList.setFeedbackSubject(feedbackSubject);
            this.notificationList.setFeedbackTypeCode(feedbackTypeCode);
        }
        this.tvFeedbackDescription.setText(notificationList.getFeedbackSubject());
        // The cast truncates the float rating, so with step 1 it yields whole stars; a drag to 0
        // is pushed back, setting both the bar and starRating to 1.
        this.ratingFeedback.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            starRating = (int) ratingBar.getRating();
            if (starRating < 1) {
                starRating = 1;
                ratingFeedback.setRating(1);
            }
        });
    }

    private void setToolbar() {
        TextView tvBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        tvBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtBack) {
            onBackPressed();
        } else if (id == R.id.img_home) {
            redirectToHome();
        } else if (id == R.id.btnFeedbackSubmit) {
            callSubmitFeedbackApi();
        }
    }

    /**
     * The request body is filled only when stored login data has a non-empty MRNO; otherwise the
     * empty JSON object is still posted. A JSONException is logged and the request goes out with
     * whatever fields were already put.
     */
    private void callSubmitFeedbackApi() {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null
                        && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("UserType", 1);
                    jsonObject.put("UserRating", starRating);
                    jsonObject.put("FeedbackRemark", edtFeedbackInput.getText());
                    jsonObject.put("FeedbackTypeCode", notificationList.getFeedbackTypeCode());
                    jsonObject.put("NotificationId", notificationList.getNotificationId());
                }
            } catch (JSONException exception) {
                Log.e(TAG, "JSONException", exception);
            }
            VolleyClient volleyClient = new VolleyClient(FeedbackActivity.this);
            // Every branch of both callbacks cancels this progress dialog, including a parse
            // exception.
            StaticData.isProgressShow(FeedbackActivity.this, getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithJsonPara(FeedbackActivity.this, "/api/Feedback/Mob_SaveFeedback", jsonObject, response -> {
                try {
                    JSONObject jsonResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                    StaticData.isProgressCancel();
                    // A true status chains to the mark-read call, which closes the screen. A false
                    // status keeps the user here and shows the server's statusMsg.
                    if (jsonResponse.getBoolean("status")) {
                        ReadNotification();
                    } else {
                        StaticData.showToast(this, jsonResponse.getString("statusMsg"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "error ", e);
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(FeedbackActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * A second request marks the same notification read. Only a true status leaves the screen; a
     * network error also clears the check-read flag in StaticData.
     */
    private void ReadNotification() {
        StaticData.isProgressShow(FeedbackActivity.this, getResources().getString(R.string.pleasewait));
        APICommunicator.getInstance().callMarkReadApi(FeedbackActivity.this, notificationList.getNotificationId(), response -> {
            JSONObject jsonResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
            StaticData.isProgressCancel();
            try {
                if (jsonResponse.getBoolean("status")) {
                    onBackPressed();
                }
            } catch (Exception e) {
                Log.d(TAG, "error ", e);
            }
        }, error -> {
            StaticData.isProgressCancel();
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(FeedbackActivity.this, error);
        });
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        if (MainActivity.isActiveMainActivity()) {
            finish();
        } else {
            redirectToHome();
        }
    }

    private void redirectToHome() {
        StaticData.setIsRefreshAfterFeedback(false);
        myPreferences.setDashboardPaused("Resume");
        Intent intent = new Intent(FeedbackActivity.this, PatientHomeScreenActivity.class);
        // With CLEAR_TOP, an existing PatientHomeScreenActivity in the task is brought forward and
        // the activities above it are removed, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Writes the paused marker only when it differs; onBackPressed and redirectToHome set it
        // back to "Resume".
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // All three must hold: re-armed by a home press, biometrics stored as "True", and API 23
        // or later, which FingerprintManager needs. The flag is cleared after showing, so the
        // prompt appears once per return.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }
    /**
     * Re-creates the key on every call, so a cancelled prompt that reopens through the callback
     * signs with a new key. The message joins the URL-safe Base64 public key, the alias and a
     * fixed suffix with colons. Any keystore or crypto exception is rethrown unchecked.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            final Signature signatureForBiometric;
            try {
                // KEY_NAME goes into the parameter named algorithm, which generateKeyPair uses as
                // the keystore alias.
                final PublicKey publicKey = generateKeyPair(KEY_NAME, true).getPublic();
                final String signature = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = new StringBuilder().append(signature).append(":").append(KEY_NAME).append(":")
                        .append("12345").toString();
                signatureForBiometric = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signatureForBiometric);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }
    public void showBiometricPrompt(Signature signature) {
        final BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks run on the executor given here, so the callback code can touch views and show
        // toasts directly.
        mBiometricPrompt = new BiometricPrompt(FeedbackActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification")
                .setTitle("DMFH").setNegativeButtonText(" ").build();

        // initSignature returns null when the alias is missing from the keystore; in that case no
        // prompt is shown at all.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC key pair inside the Android Keystore for signing only, allowing SHA-256,
     * SHA-384 and SHA-512 digests and requiring user authentication for each use. Generating under
     * an alias that already exists replaces that entry, so only one key lives under KEY_NAME.
     */
    private KeyPair generateKeyPair(String algorithm, boolean invalidatedByBiometricsEnrollment) throws Exception {

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(algorithm, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Passing true means enrolling a new biometric makes the key unusable, so a later initSign
        // or sign on it fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Generated keys will be invalidated if the biometric templates are added more to user device
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricsEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches the SHA-256 digest allowed at generation. Because the key requires
     * authentication, this Signature can only sign after the prompt authenticates the CryptoObject
     * that wraps it.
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
     * Rebuilds the pair from the stored entry: the public key from its certificate and the private
     * key as a handle with no password. It returns null when the alias is absent.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            final PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            final PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Any other error code, for example a hardware or timeout error, falls through to
                // here with no action taken.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success is accepted only when the authenticated CryptoObject carries a
                // Signature. That object is the one created in showBioMetric and is now authorized
                // to sign mToBeSignedMessage.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset; the message is ASCII, since
                        // it is built from Base64 text, a class name and digits.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(FeedbackActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // A success without a signature turns the stored biometric setting off and
                    // closes the screen.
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
}
