/*
 * Runs a payment web page inside a WebView and passes it the signed-in patient's session plus the
 * payment details from the launching Intent. Once a page on the configured base URL finishes
 * loading, a javascript: URL calls initializePayment a single time, or calls redirectToReceipt
 * when wallet or insurance covers the whole amount. The page reports back by navigating to custom
 * schemes such as paymentsuccess:, authorizationfailed: or disablebackbutton:, and these decide
 * whether the screen returns to the one that launched the payment, logs out, or blocks the back
 * action. Downloads the page starts go through a storage permission check and then
 * DownloadManager. On resume after the home button, if biometric login is on, a biometric prompt
 * bound to a keystore signature is shown.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

/**
 * Keeps every payment input in fields so both JavaScript builders can read them after any page
 * load. Flags set from the page's URL schemes decide whether back navigation closes the screen.
 */
public class WebViewPaymentControllerActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = WebViewPaymentControllerActivity.class.getName();
    private TextView txtBack;
    private ImageView imghome;
    private MyPreferences myPreferences;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set true only when a payment URL is loaded. It decides whether the progress bar starts
     * visible.
     */
    private boolean isProgressShow = false;
    /**
     * Guards initializePayment so it runs on the first finished base-URL page only, and not again
     * when the same host reloads or navigates.
     */
    private boolean isAuthorizationDone = false;
    private String accessToken;
    private String refreshToken;
    private String mrnNo;
    private boolean isUsedWalletAmount;
    private double amount;
    private String location;
    private int appAllocationId;
    private String providerId;
    /**
     * Request code for the storage permission dialog, matched again in onRequestPermissionsResult.
     */
    private final int writeExternalStoragePermissionCode = 123;
    /**
     * Holds the URL of the download that triggered a permission request, so the download can
     * resume once permission is granted.
     */
    private String downloadPdfUrl = "";
    private boolean isFullPaymentUsingWallet = false;
    private boolean isFromVCAppointment;
    private double usedWalletAmount;

    /**
     * Once this flag or disablebackbutton is true, onBackPressed stops finishing the activity and
     * only hides the back text.
     */
    private boolean authorizationfailed = false;
    private boolean disablebackbutton = false;

    private boolean isInsurancePayment = false;
    private String insuranceID = "";
    private boolean isFullPaymentUsingInsurance = false;

    /**
     * Marks which screen launched the payment. redirectToPatientHomeScreen checks the VC flag
     * first, then these three in order.
     */
    private boolean isForViewAll = false;
    private boolean isForMain = false;
    private boolean isForConfirmation = false;

    private BiometricPrompt.PromptInfo promptInfo;
    private String from_where = "";
    /**
     * Built in showBioMetric and signed after a successful biometric authentication.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    private Signature signature;
    /**
     * Keystore alias that generateKeyPair writes and getKeyPair reads back. Both must use this
     * same value.
     */
    private static final String KEY_NAME = WebViewPaymentControllerActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(WebViewPaymentControllerActivity.this);

        setContentView(R.layout.activity_appointment_payment_controller);

        myPreferences = new MyPreferences(this);
        // Cleared on creation so that a biometric prompt appears only after the home watcher
        // reports a home press and onResume then sees the flag.
        myPreferences.setKEEP_BIO_LOGIN(false);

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

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        setWebViewSettings();
        isFromVCAppointment = getIntent().getBooleanExtra("vcAppointmentDetails", false);

        // Token type and access token joined by one space. Both tokens and the MRN are pasted into
        // the JavaScript calls without escaping.
        accessToken = myPreferences.getUserloginData().getToken_type() +" "+ myPreferences.getUserloginData().getAccess_token();
        refreshToken = myPreferences.getUserloginData().getRefresh_token();
        mrnNo = myPreferences.getUserloginData().getMrno();

        isUsedWalletAmount = getIntent().getBooleanExtra("IS_USED_WALLET_AMOUNT", false);
        // A missing extra defaults to 0.0. The value is written into the JavaScript call as Java's
        // double text, for example 150.0.
        amount = getIntent().getDoubleExtra("FINAL_AMOUNT_TO_BE_PAY", 0.0);
        location = getIntent().getStringExtra("LOCATION");
        appAllocationId = getIntent().getIntExtra("APP_ALLOCATION_ID", 0);
        providerId = getIntent().getStringExtra("PROVIDER_ID");

        isFullPaymentUsingWallet = getIntent().getBooleanExtra("IS_FULL_PAYMENT_USING_WALLET", false);
        usedWalletAmount = getIntent().getDoubleExtra("USED_WALLET_AMOUNT", 0.0);
        isInsurancePayment = getIntent().getBooleanExtra("IS_INSURANCE_PAYMENT", false);
        // This is null when the extra is absent. escapeJs then renders it as the text null inside
        // quotes.
        insuranceID = getIntent().getStringExtra("INSURANCE_ID");
        isFullPaymentUsingInsurance = getIntent().getBooleanExtra("IS_FULL_PAYMENT_USING_INSURANCE", false);

        isForViewAll = getIntent().getBooleanExtra("IS_FROM_APPOINTMENT", false);
        isForMain = getIntent().getBooleanExtra("IS_FROM_MAIN", false);
        isForConfirmation = getIntent().getBooleanExtra("IS_FROM_CONFIRMATION", false);
        // The language query is ar only when the applied language equals "ar" ignoring case, so
        // "AR" also gives ?lang=ar. Every other language gets ?lang=en.
        String urlPayment = myPreferences.getBaseUrl() + "/YasasiiPayment/Payment";
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            urlPayment = urlPayment + "?lang=ar";
        } else {
            urlPayment = urlPayment + "?lang=en";
        }
        if (!TextUtils.isEmpty(urlPayment)) {
            isProgressShow = true;
            webView.loadUrl(urlPayment);
        } else {
            isProgressShow = false;
        }
        if (isProgressShow)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // For full wallet or full insurance payments, the receipt redirect runs on every
            // finished base-URL page. Otherwise initializePayment runs once. Pages on other hosts
            // get neither call, and the progress bar is hidden after every page.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                boolean isPaymentPage = isBaseUrlPage(url);
                if (isFullPaymentUsingWallet) {
                    // Since the full-wallet flag is set, onBackPressed does not close the screen
                    // here. It only hides the back text so the user cannot leave mid-redirect.
                    onBackPressed();
                    if (isPaymentPage) {
                        webView.loadUrl(sendRedirectToReceiptJavaScript());
                    }
                } else if (isFullPaymentUsingInsurance) {
                    onBackPressed();
                    if (isPaymentPage) {
                        webView.loadUrl(sendRedirectToReceiptJavaScript());
                    }
                } else if(!isAuthorizationDone && isPaymentPage) {
                    webView.loadUrl(sendPaymentDataToJavaScript());
                    isAuthorizationDone = true;
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (request.getUrl().toString().startsWith("paymentsuccess:")) {
                    redirectToPatientHomeScreen();
                } else if (request.getUrl().toString().startsWith("paymentfailed:")) {
                    redirectToPatientHomeScreen();
                } else if (request.getUrl().toString().startsWith("paymentreceipturl:")) {
                    // substring(19) drops the first 19 characters: the 18-character prefix
                    // paymentreceipturl: plus one more. For example, paymentreceipturl:x/Receipt/5
                    // leaves /Receipt/5, which is then appended to the base URL.
                    String receiptPath = request.getUrl().toString().substring(19);
                    String receiptUrl = myPreferences.getBaseUrl() + receiptPath;


                    webView.loadUrl(receiptUrl);
                }
                else if(request.getUrl().toString().startsWith("authorizationfailed:")){
                    // The flag is set before onBackPressed so that call hides the back text
                    // instead of finishing. The logout then clears the stored session.
                    authorizationfailed = true;
                    onBackPressed();
                    StaticData.logoutAndClearData(WebViewPaymentControllerActivity.this);
                }
                else if(request.getUrl().toString().startsWith("disablebackbutton:")){
                    disablebackbutton = true;
                    onBackPressed();
                }
                else {
                    // Any other URL also blocks closing through onBackPressed, and is then loaded
                    // in this same WebView.
                    authorizationfailed = true;
                    onBackPressed();
                    view.loadUrl(request.getUrl().toString());
                }

                return true;
            }


        });
    }

    /**
     * The back text is shown and wired up. The home image is hidden but still gets the click
     * listener.
     */
    private void setToolbar() {
        txtBack = findViewById(R.id.txtBack);
        imghome = findViewById(R.id.img_home);
        txtBack.setVisibility(View.VISIBLE);
        imghome.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);
        imghome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Home clears the stack down to the patient home screen and marks the dashboard "Resume".
        // The back text calls finish directly, so it skips the flag checks in onBackPressed.
        switch (v.getId()) {
            case R.id.img_home:
                Intent intentB = new Intent(this, PatientHomeScreenActivity.class);
                intentB.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentB);
                myPreferences.setDashboardPaused("Resume");
                break;

            case R.id.txtBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The true argument also clears the disk cache, not only the memory cache.
        webView.clearCache(true);
    }

    private void setWebViewSettings() {
        webView.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
        // JavaScript must stay enabled because the whole payment handshake runs through
        // javascript: URLs built below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearCache(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSaveFormData(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The URL is stored before the permission check, so the permission result can restart the
        // same download.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadPdfUrl = url;
                if(!checkPermissionForWriteExternalStorage()) {
                    requestPermissionForWriteExternalStorage();
                }
                else {
                    downloadPdfOrFile(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins matching the base URL's scheme and
                // authority, and the false argument means the grant is not remembered.
                callback.invoke(origin, isBaseUrlPage(origin), false);
            }

        });
        webView.getSettings().setGeolocationDatabasePath(getApplication().getFilesDir().getPath() );
    }

    private boolean isBaseUrlPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(myPreferences.getBaseUrl());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getAuthority() != null && page.getAuthority().equalsIgnoreCase(base.getAuthority());
    }

    /**
     * Builds an initializePayment call with eleven arguments in a fixed order that the page
     * expects. Strings and appAllocationId are single-quoted, while booleans and doubles are bare,
     * for example ...,true,150.0,'loc',.... Only location, providerId and insuranceID pass through
     * escapeJs.
     */
    private String sendPaymentDataToJavaScript() {
        String url = "javascript:initializePayment('";
        url = url + accessToken + "','";
        url = url + refreshToken + "','";
        url = url + mrnNo + "',";
        url = url + isUsedWalletAmount + ",";
        url = url + amount + ",'";
        url = url + escapeJs(location) + "','";
        url = url + appAllocationId + "','";
        url = url + escapeJs(providerId) + "',";
        url = url + usedWalletAmount + ",";
        url = url + isInsurancePayment + ",'";
        url = url + escapeJs(insuranceID)  + "')";
        return url;

    }

    /** The value as it reads inside a single-quoted JavaScript string, e.g. O'Hara as O\'Hara. */
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added for each quote would itself be doubled, turning ' into \\' instead of \'.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Builds a redirectToReceipt call with six arguments. appAllocationId is quoted and
     * usedWalletAmount is a bare number. It is used when wallet or insurance pays the full amount.
     */
    private String sendRedirectToReceiptJavaScript() {
        String url = "javascript:redirectToReceipt('";
        url = url + accessToken + "','";
        url = url + refreshToken + "','";
        url = url + mrnNo + "','";
        url = url + escapeJs(location) + "','";
        url = url + appAllocationId + "',";
        url = url + usedWalletAmount + ")";
        return url;

    }

    /**
     * Closes the payment details screen, then picks the launcher by the first true flag in the
     * order VC, view all, main, confirmation. That screen's existing instance is finished and a
     * new one started with the appointment id and IS_FOR_PAYMENT_STATUS true, and then this
     * activity finishes. If no flag is set, only the payment details screen closes. Any exception
     * is logged and skips the remaining steps.
     */
    private void redirectToPatientHomeScreen() {
        try {
            PaymentDetailsActivity.getActivity().finish();
            Intent intentObj = null;
            if (isFromVCAppointment) {
                myPreferences.setDashboardPaused("Resume");
                VCAppointmentDetailActivity.getVcAppointmentDetailActivity().finish();
                intentObj = new Intent(this, VCAppointmentDetailActivity.class);
            } else if (isForViewAll) {
                myPreferences.setDashboardPaused("Resume");
                ViewAllAppointmentActivity.getActivity().finish();
                intentObj = new Intent(this, ViewAllAppointmentActivity.class);
            } else if (isForMain) {
                myPreferences.setDashboardPaused("Resume");
                MainActivity.getActivity().finish();
                intentObj = new Intent(this, MainActivity.class);
            } else if (isForConfirmation) {
                myPreferences.setDashboardPaused("Resume");
                ConfirmAppointmentActivity.getActivity().finish();
                intentObj = new Intent(this, ConfirmAppointmentActivity.class);
            }

            if (intentObj != null) {
                myPreferences.setDashboardPaused("Resume");
                intentObj.putExtra("APPOINTMENT_ID", appAllocationId);
                intentObj.putExtra("IS_FOR_PAYMENT_STATUS", true);
                startActivity(intentObj);
                finish();
            }

        } catch (Exception ex) {
            Log.d(TAG, "error", ex);
        }
    }

    private boolean checkPermissionForWriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale should be shown, the user is sent to this app's settings
     * page with a toast instead of being asked again. Otherwise the standard permission dialog is
     * shown with this activity's request code.
     */
    private void requestPermissionForWriteExternalStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, R.string.permissions_needed_to_download, Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    writeExternalStoragePermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == writeExternalStoragePermissionCode) {
            try {
                // Only the first permission entry is checked. On a grant, the download saved in
                // downloadPdfUrl is retried.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPdfOrFile(downloadPdfUrl);
                }

            } catch (Exception ex) {
                Log.d(TAG, "error", ex);
            }
        }
    }

    /**
     * The file name is the receipt name string, then appAllocationId, then the extension string.
     * It is saved in the public Downloads folder with a notification on completion. A null or
     * empty URL only shows the failure toast.
     */
    private void downloadPdfOrFile(String url) {
        if (url != null && !TextUtils.isEmpty(url)) {

            String title = getResources().getString(R.string.payment_receipt_name) + appAllocationId + getResources().getString(R.string.pdf_extension);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            manager.enqueue(request);
        } else {
            StaticData.showToast(WebViewPaymentControllerActivity.this, getResources().getString(R.string.pdf_download_fail));
        }
    }

    /**
     * The dashboard is always marked "Resume". The screen closes only when none of the four
     * blocking flags is set; otherwise the back text is hidden and the user stays. The page
     * callbacks also call this just to hide the back text.
     */
    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        if(!isFullPaymentUsingWallet && !authorizationfailed && !disablebackbutton && !isFullPaymentUsingInsurance) {
            txtBack.setVisibility(View.VISIBLE);
            finish();
        }else{
            txtBack.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs, which avoids a redundant preference
        // write.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // The prompt needs a home press flagged by the watcher, the biometric preference "True",
        // Android M or later, fingerprint hardware, and at least one enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }

            }
        }
        // Reset whatever the branch above did, so the next prompt again needs a fresh home press.
        myPreferences.setKEEP_BIO_LOGIN(false);
        // A new watcher is registered on every resume, so a home press during this visit re-arms
        // the prompt.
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

    /**
     * Generates a fresh key pair under KEY_NAME on each call and builds the message from the
     * public key and alias. It then reads the private key back to initialise the signature. Any
     * keystore failure is rethrown unchecked.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {

            Signature signature = null;
            try {
                String keyName = KEY_NAME;

                KeyPair keyPair = generateKeyPair(keyName, true);

                PublicKey publicKey = keyPair.getPublic();
                byte[] pubKeyBytes = publicKey.getEncoded();
                String pubKeyBase64 = Base64.encodeToString(pubKeyBytes, Base64.URL_SAFE);
                // The message is the URL-safe Base64 public key, the alias, and a fixed suffix,
                // separated by colons.
                mToBeSignedMessage = pubKeyBase64 + ":" + keyName + ":" + "12345";
                signature = initSignature(keyName);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The CryptoObject ties the signature to this authentication, so it can sign only after the
     * user passes. A null signature means the prompt is never shown.
     */
    public void showBiometricPrompt(Signature s) {
        BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), callback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("Patient Portal").setNegativeButtonText(" ").build();
        if (s != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(s));
    }

    private Executor getMainThreadExecutor() {
        // A new executor instance is created on every call; the prompt's callbacks run on it.
        return new BiometricLoginActivity.MainThreadExecutor();
    }


    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Only strong biometrics count, because the keystore key requires user authentication for
        // each use.
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates an EC key on secp256r1, for signing only, with SHA-256, SHA-384 or SHA-512 digests.
     * Every use needs biometric authentication.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The builder is non-null here because any version at N or above is also at M or
            // above.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);

        }
        // The key spec builder is only available on Android M and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            keyPairGenerator.initialize(builder.build());
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches the EC key and its allowed SHA-256 digest. Returns null when the
     * alias is absent, and the prompt is then skipped.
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
     * Rebuilds a KeyPair from the alias's certificate public key and private key. Returns null
     * when the alias does not exist.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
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

        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancel or the negative button reopens the prompt, which also generates a new
                // key. Lockouts close the screen. Other errors leave the screen as it is.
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

                // The signature is computed over the message, but its Base64 text is not stored.
                // Success sets the biometric preference to "True", and the screen closes only when
                // from_where equals "Setting".
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());

                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(WebViewPaymentControllerActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    // With no signature in the result, biometric login is turned off and the
                    // screen closes.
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
