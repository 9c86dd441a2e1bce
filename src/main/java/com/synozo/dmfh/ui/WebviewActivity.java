/*
 * Shows one web page, picked from the launching Intent's extras, inside a WebView, and asks for a
 * fingerprint again when the user comes back after pressing Home. The page choice, the progress
 * bar and the page clean-up script run from onCreate and from the WebViewClient callbacks. The
 * biometric path starts in onResume, creates a key, and opens a prompt bound to a Signature; the
 * result callback signs a message and records the outcome. Three preference values carry state
 * between screens: KEEP_BIO_LOGIN, BioMetric and DashboardPaused. HomeWatcher sets KEEP_BIO_LOGIN,
 * and onResume reads it and clears it.
 */
package com.synozo.dmfh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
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
import java.util.concurrent.Executor;

public class WebviewActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    /**
     * Set in onCreate: true only when a URL was found to load, and it decides whether the progress
     * bar starts visible.
     */
    private boolean isProgressShow = false;
    private WebView webView;
    private ImageView toolBarLogo;
    private AppCompatTextView textTitle;
    private MyPreferences myPreferences;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Holds the Signature handed back by a successful prompt; showBioMetric uses its own local
     * variable of the same name instead.
     */
    private Signature signature;
    /**
     * Built in showBioMetric before the prompt opens, then signed in onAuthenticationSucceeded, so
     * it must be set before any success callback.
     */
    private String mToBeSignedMessage;
    private ImageView iv_whatsappcontact;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_webview);
        myPreferences = new MyPreferences(this);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(this);
        // Cleared on every create so that opening this screen normally does not ask for a
        // fingerprint; only a Home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);
        // Both a Home press and a long press set KEEP_BIO_LOGIN, so the next onResume asks for a
        // fingerprint.
        HomeWatcher server_Paymetchecking_Service = new HomeWatcher(this);
        server_Paymetchecking_Service.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        server_Paymetchecking_Service.startWatch();
        setSupportActionBar(findViewById(R.id.toolbar));
        // Must run before the URL choice below, because setToolbar assigns toolBarLogo and
        // textTitle, which the GENERAL_URL branch uses.
        setToolbar();
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
        // Enable javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        // JavaScript has to stay on for the element-removal script that onPageFinished injects.
        webSettings.setJavaScriptEnabled(true);
        String doctorProfileUrl = getIntent().getStringExtra("DOCTOR_PROFILE_URL");
        String privacyPolicyUrl = getIntent().getStringExtra("PRIVACY_POLICY_URL");
        String socialLink = getIntent().getStringExtra("SOCIAL_LINK");
        String generalUrl = getIntent().getStringExtra("GENERAL_URL");
        String url = "";
        // Order of priority: doctor profile, then privacy policy, then general URL, then social
        // link. For example, if both PRIVACY_POLICY_URL and SOCIAL_LINK are set, the privacy page
        // loads and the social link is ignored.
        if (TextUtils.isEmpty(doctorProfileUrl)) {
            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                url = privacyPolicyUrl;
            } else if (!TextUtils.isEmpty(generalUrl)) {
                toolBarLogo.setVisibility(View.GONE);
                // A GENERAL_URL caller must also pass TITLE as a string resource id, which
                // replaces the logo in the toolbar.
                int title = getIntent().getIntExtra("TITLE", 0);
                String title1 = getString(title);
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title1);
                url = generalUrl;
            } else if (!TextUtils.isEmpty(socialLink)) {
                url = socialLink;
            }
        } else {
            url = doctorProfileUrl;
        }
        // If every extra is missing or empty, nothing is loaded and the progress bar stays hidden.
        if (!TextUtils.isEmpty(url)) {
            isProgressShow = true;
            webView.loadUrl(url);
        } else {
            isProgressShow = false;
        }
        progressBar = findViewById(R.id.progress);
        if (isProgressShow)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Shown again for every navigation, including links followed through
                // shouldOverrideUrlLoading below.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs inside the loaded page after each finish and removes, in order, the
                // elements with ids footer, header and booking_fixsed_block.
                view.loadUrl("javascript:var footer = document.getElementById(\"footer\"); footer.parentNode.removeChild(footer); var header = document.getElementById(\"header\"); header.parentNode.removeChild(header);var footer = document.getElementById(\"booking_fixsed_block\"); footer.parentNode.removeChild(booking_fixsed_block);");


                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hides the spinner on a load error, because onPageFinished is not relied on to
                // hide it in that case.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Finds the toolbar views and fills the toolBarLogo and textTitle fields. Only the back text
     * and the notification icon stay visible; the switch-patient and home icons are hidden but
     * still get this activity as their click listener.
     */
    private void setToolbar() {
        toolBarLogo = findViewById(R.id.toolBarLogo);
        textTitle = findViewById(R.id.textTitle);
        TextView txt_back = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView img_sp = findViewById(R.id.img_sp);
        ImageView iv_notification = findViewById(R.id.iv_notification_blue);
        iv_notification.setVisibility(View.VISIBLE);
        txt_back.setVisibility(View.VISIBLE);
        img_sp.setVisibility(View.GONE);
        img_home.setVisibility(View.GONE);
        txt_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        img_sp.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_sp:
                intent = new Intent(this, SwitchPatientActivity.class);
                startActivity(intent);
                break;
            case R.id.img_home:
                intent = new Intent(this, PatientHomeScreenActivity.class);
                // CLEAR_TOP brings back an existing home screen and closes the activities above
                // it, and the Resume marker tells that screen it is coming back to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_notification_blue:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onAuthenticationSucceeded compares this with "Setting" to decide whether to show a toast and
     * close after biometrics are turned on.
     */
    private String from_where="";

    @Override
    protected void onPause() {
        super.onPause();
        // Expects getDashboardPaused to return a non-null string. The marker is written only when
        // it differs from the current value.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // The call to super finishes the activity first; after that the marker is set to Resume
        // for the screen below.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks only when a Home press set the flag and the user has biometrics turned on (stored
        // as the string "True"). The flag is cleared after the prompt opens, so each return from
        // Home asks once.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    private void showBioMetric() {
        // The key must be usable by a strong-class biometric, which a prompt holding a
        // CryptoObject requires; otherwise only a toast is shown.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;

            try {
                // Creates a fresh key pair under the fixed alias on each call, and this replaces
                // any key already stored under that alias. Any failure is rethrown as an unchecked
                // exception.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                String publicKeyStr = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                // Gives "<base64 public key>:com.synozo.dmfh.ui.WebviewActivity:12345". URL_SAFE
                // without NO_WRAP inserts line breaks into the key text.
                mToBeSignedMessage = publicKeyStr + ":" + KEY_NAME + ":" + 12345;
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
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // A null signature (alias not found) means no prompt is shown at all.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Only an exact BIOMETRIC_SUCCESS counts; a missing sensor, no enrolled biometrics or a
        // needed security update all return false.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Builds a P-256 signing key in AndroidKeyStore whose private key works only after biometric
     * authentication. invalidatedByBiometricEnrollment controls whether enrolling a new biometric
     * destroys the key.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC",
                "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(
                            new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Any build at N or above also passed the M check, so builder has been set by this
            // point.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a SHA256withECDSA signer primed with the stored private key, or null if the alias is
     * missing. Because the key requires authentication, the signer can sign only once the prompt
     * has authorized it through the CryptoObject.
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

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before use, and it takes no input stream.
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

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Code 10 is BiometricPrompt.ERROR_USER_CANCELED. On that code or the negative
                // button showBioMetric generates a new key and opens another prompt. A lockout
                // closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The prompt returns the same Signature it was given, now authorized for use.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Uses the platform default charset for the message bytes, then signs; a
                        // SignatureException ends the app with an unchecked exception.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // The flag stays "True" after a success, so the next Home press causes
                        // another prompt.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(WebviewActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // Without a signature the result cannot be checked, so biometrics are turned
                    // off and the screen closes.
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A fingerprint that does not match leaves the prompt open for another try, and
                // nothing is recorded.
                super.onAuthenticationFailed();
            }
        };
    }

    /**
     * A fixed alias, so all prompts, in every process, share the same key alias.
     */
    private static final String KEY_NAME = WebviewActivity.class.getName();

}
