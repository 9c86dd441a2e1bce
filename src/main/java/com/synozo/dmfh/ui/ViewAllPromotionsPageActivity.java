/*
 * Shows a list of promotions fetched from the server and asks again for a strong biometric when
 * the user comes back after pressing Home with biometric login turned on. onCreate sets up the
 * toolbar and a Home-button watcher, then, for users who are not guests, posts a request for page
 * 0. The response is appended to promotionVideoList, and setPromotionsAdapter then builds or
 * refreshes the RecyclerView. The Home watcher sets KEEP_BIO_LOGIN, and onResume reads that flag
 * to call showBioMetric. showBioMetric makes an EC key in Android Keystore, builds a string to
 * sign and opens a BiometricPrompt whose callback signs that string and stores the biometric
 * preference.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.PromotionsListAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.EqualSpacingItemDecoration;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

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

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Also acts as the click listener that setToolbar attaches to the toolbar icons.
 */
public class ViewAllPromotionsPageActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private String from_where = "";
    private AppCompatTextView textTitle;
    private TextView txtBack;
    ImageView toolBarLogo;
    IndefinitePagerIndicator recyclerIndicatorPager;
    private RecyclerView rvPromotions;
    ScrollingPagerIndicator recyclerIndicator;
    private PromotionsListAdepter promotionsAdapter;
    /**
     * Holds promotions from every page received. The adapter is built on this same list instance,
     * so adding items and then calling notifyDataSetChanged shows them without creating a new
     * adapter.
     */
    private List<PromotionalVideoModel> promotionVideoList = new ArrayList<>();
    private int currentPageNumber = 0;
    /**
     * Total count reported by the server. It stays 0 until a response carries "totalRecords".
     */
    private int totalRecords;
    private MyPreferences myPreferences;
    private int lastVisiblePosition;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set to true by setPromotionsAdapter once the list size equals totalRecords.
     */
    private Boolean loadingMorePromotions = false;
    private boolean checkIspromotion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_view_all_promotions_page);
        rvPromotions = findViewById(R.id.rvPromotions);
        recyclerIndicator = findViewById(R.id.indicator);
        myPreferences = new MyPreferences(this);

        // Clears the flag here so that the first onResume after creation does not prompt for a
        // biometric. Only a Home press, via the watcher below, sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both mark that the app was left, so the next onResume asks
        // for a biometric.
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

        textTitle = findViewById(R.id.textTitle);
        txtBack = findViewById(R.id.txtBack);
        toolBarLogo = findViewById(R.id.toolBarLogo);

        textTitle.setVisibility(View.VISIBLE);
        toolBarLogo.setVisibility(View.GONE);
        recyclerIndicatorPager = findViewById(R.id.recyclerview_pager_indicator);

        // Replaces the listener that setToolbar attached to this same view, so tapping back only
        // closes this screen.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Guest users get no request and the list stays hidden; everyone else starts at page 0.
        if (StaticData.isCheckGuestUser()) {
            rvPromotions.setVisibility(View.GONE);
        } else {
            callViewAllPromotions(0);
            boolean checkIspromotion = getIntent().getBooleanExtra("show_promotion",false);
            if(checkIspromotion) {
                callPromotionApi();
            }
        }
    }

    /**
     * Shows the back text, the notification icon and the contact icon, and hides the home icon.
     * All three visible controls send their clicks to onClick.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        ImageView ivWhatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView ivNotificationBlue = findViewById(R.id.iv_notification_blue);
        ivNotificationBlue.setVisibility(View.VISIBLE);
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        ivWhatsappcontact.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ivWhatsappcontact.setOnClickListener(this);
        ivNotificationBlue.setOnClickListener(this);

    }

    /**
     * When offline, only a toast is shown and no request is sent. The body always carries
     * PromotionTypeCode 1 and the requested page, and carries MRNO only when a logged-in user has
     * a non-empty one.
     */
    private void callViewAllPromotions(int currentPage) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                jsonObject.put("PromotionTypeCode", 1);
                jsonObject.put("CurrentPage", currentPage);

            } catch (JSONException e) {
            }

            // Posts the body and handles the reply on the callback. StaticData.isProgressCancel is
            // reached on the success, failure, empty-reply and network-error paths.
            new VolleyClient(ViewAllPromotionsPageActivity.this.getApplicationContext()).sendPostRequestWithJsonPara(this, "/api/Promotion/Mob_GetAllPromotion", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {
                        // Boolean.parseBoolean ignores case and treats anything other than "true"
                        // as false. For example, "True" gives true, while "1" or a missing word
                        // gives false.
                        if (Boolean.parseBoolean(jsonObject1.getString("status"))) {
                            List<PromotionalVideoModel> tempPromotionList = ResponseParser.getInstance().getPromotionList(jsonObject1.getJSONArray("promotionDetails"));
                            // Appends this page to the list rather than replacing it, so earlier
                            // pages stay in the list.
                            promotionVideoList.addAll(tempPromotionList);
                            if (jsonObject1.has("totalRecords"))
                                totalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));

                        } else if (jsonObject1.has("statusMsg")) {
                            // A failure status without a message, or with an empty one, shows
                            // nothing.
                            if (!TextUtils.isEmpty(jsonObject1.getString("statusMsg"))) {
                                StaticData.showToast(getApplicationContext(), jsonObject1.getString("statusMsg"));
                            }
                        }
                        StaticData.isProgressCancel();
                        // Runs after both a true and a false status, so the list visibility is
                        // updated even when the server refuses.
                        setPromotionsAdapter();
                    } catch (JSONException e) {
                        StaticData.showToast(getApplicationContext(), this.getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(getApplicationContext(), this.getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this.getApplicationContext(), error);
            });
        } else {
            StaticData.showToast(getApplicationContext(), this.getResources().getString(R.string.internetnotavailable));
        }
    }

    private void callPromotionApi() {
    }

    private void setPromotionsAdapter() {
        // For example, 10 items loaded with totalRecords 10 gives true, while 10 of 25 gives
        // false. If totalRecords was never set, an empty list also gives true.
        loadingMorePromotions = promotionVideoList.size() == totalRecords;
        if (promotionVideoList.isEmpty()) {
            rvPromotions.setVisibility(View.GONE);
        } else {
            rvPromotions.setVisibility(View.VISIBLE);
        }
        // Only the first call builds the adapter, the layout manager and the 16-unit spacing
        // decoration. Later calls just notify, so the decoration is not added twice.
        if (promotionsAdapter != null) {
            promotionsAdapter.notifyDataSetChanged();
        } else {

            promotionsAdapter = new PromotionsListAdepter(this, promotionVideoList, true,checkIspromotion);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvPromotions.setHasFixedSize(true);
            // The single-argument LinearLayoutManager lays items out vertically.
            rvPromotions.setLayoutManager(new LinearLayoutManager(this));
            rvPromotions.addItemDecoration(new EqualSpacingItemDecoration(16));
            rvPromotions.setAdapter(promotionsAdapter);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the dashboard marker to "Resume" after the default back handling, so the screen
        // that is shown next can read it.
        myPreferences.setDashboardPaused("Resume");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored marker differs, which avoids a preference write on
        // every pause.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A prompt needs four things: the Home flag, a stored biometric preference of "True", API
        // 23 or higher, and fingerprint hardware with at least one fingerprint enrolled.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager mFingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

                    if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Clears the flag once the prompt is shown, so a later resume that did not
                        // follow a Home press does not prompt again.
                        myPreferences.setKEEP_BIO_LOGIN(false);

                    }
                }


            }
        }
    }

    /**
     * One fixed alias, shared by every instance and every process.
     */
    private static final String KEY_NAME = ViewAllPromotionsPageActivity.class.getName();
    /**
     * Built in showBioMetric before the prompt opens and signed in the success callback, so it
     * must be set before authentication completes.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Holds the Signature returned inside the authenticated CryptoObject.
     */
    private Signature signature;



    /**
     * Each call generates a fresh key pair under the same alias, replacing any existing entry, and
     * then reads it back through initSignature. Any keystore or crypto exception is rethrown
     * unchecked. Without strong biometrics, only a toast is shown.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                final String keyName = KEY_NAME;
                final KeyPair keyPair = generateKeyPair(keyName, true);
                // The string to sign is the URL-safe Base64 public key, then ":", the alias, ":"
                // and the fixed suffix.
                mToBeSignedMessage = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE)
                        + ":"
                        + keyName
                        + ":"
                        + "12345";

                signature = initSignature(keyName);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // When initSignature returns null because the alias is absent, showBiometricPrompt
            // opens no prompt.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The prompt is tied to this activity, and its callbacks run on the executor from
     * getMainThreadExecutor. Passing the Signature as a CryptoObject lets the
     * user-authentication-bound private key sign only after a successful biometric.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }


    }

    private Executor getMainThreadExecutor() {
        // Uses the MainThreadExecutor nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Returns true only for BIOMETRIC_SUCCESS. Any other status, such as no hardware or nothing
     * enrolled, gives false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Makes a P-256 EC signing key in Android Keystore that allows SHA-256, SHA-384 and SHA-512
     * digests and needs user authentication for each use.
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
                    .setUserAuthenticationRequired(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, a true argument makes a new biometric enrollment invalidate the
            // key; showBioMetric always passes true.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a SHA256withECDSA Signature already initialised with the stored private key, or null
     * when the alias is missing. Because the key needs authentication, sign succeeds only after
     * the prompt passes.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);
        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return
                null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore must be loaded, here with no parameters, before any alias can be
        // queried.
        keyStore.load(null);
        // The public key comes from the alias's certificate, and the private key is fetched with
        // no password.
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
                // Cancelling or pressing the negative button reopens the prompt straight away, so
                // it cannot be dismissed that way. Lockouts close the screen, and other errors
                // only reach the base handler.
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
                // Signs the bytes of mToBeSignedMessage in the platform default charset and
                // Base64-encodes the result, then marks the biometric preference "True". A result
                // without a crypto object sets it to "False" and closes the screen.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        String message = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // Called for a biometric that does not match. The prompt stays open, so nothing more
            // is done here.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    /**
     * The back case closes this screen, sets the dashboard marker to "Resume" and opens
     * PatientHomeScreenActivity. The contact icon hands four resource strings to
     * StaticData.getWhatsApp, and the notification icon opens NotificationActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(this, PatientHomeScreenActivity.class));
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            case R.id.iv_notification_blue:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
        }

    }
}
