/*
 * Hosts the patient dashboard, where a bottom navigation bar swaps a home or profile fragment into
 * the container or opens the menu screen, and each choice writes a dashboard-paused string to
 * MyPreferences. A HomeWatcher started in onCreate sets the keep-bio-login preference when the
 * Home key is pressed. On the next onResume, that preference, biometric login set to "True" and
 * enrolled fingerprints together trigger a biometric check. The check generates an EC key pair in
 * the Android keystore under a fixed alias and loads it back to initialise a SHA256withECDSA
 * signature. It then hands that signature to a BiometricPrompt whose callback signs a message
 * built from the public key once the user authenticates.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.patienthomescreen.PatientHomeAdapter;
import com.synozo.dmfh.adapter.patienthomescreen.PromotionsAdapter;
import com.synozo.dmfh.fragments.PromotionalVideoFragment;
import com.synozo.dmfh.interfaces.IOnBackPressed;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.PromotionalDialogDismiss;
import com.synozo.dmfh.model.DataModel;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.ui.fragment.HomeFragment;
import com.synozo.dmfh.ui.fragment.ProfileFragment;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Both PromotionalDialogDismiss and OnClickListener are implemented, but their handlers here,
 * onDialogDismiss and onClick, have no effect on state.
 */
public class PatientHomeScreenActivity extends AppCompatActivity implements PromotionalDialogDismiss, View.OnClickListener {
    /**
     * Request codes; each constant holds a distinct value from 1 to 13.
     */
    public static final int REQUEST_CODE_FOR_ARRANGE_CARD = 1;
    public static final int REQUEST_CODE_FOR_SETTING = 2;
    public static final int REQUEST_CODE_FOR_NOTIFICATIONSCARD = 3;
    public static final int REQUEST_CODE_FOR_PATIENT_PROFILE = 4;
    public static final int REQUEST_CODE_FOR_APPOINTMENT = 5;
    public static final int REQUEST_CODE_FOR_TIMELINE = 6;
    public static final int REQUEST_CODE_FOR_MEDICATION = 7;
    public static final int REQUEST_CODE_FOR_LAB_WORK = 8;
    public static final int REQUEST_CODE_FOR_RADIOLOGY = 9;
    public static final int REQUEST_CODE_FOR_PROMOTIONS = 10;
    public static final int REQUEST_CODE_FOR_FEEDBACK = 11;
    public static final int REQUEST_CODE_FOR_INSURANCE = 12;
    public static final int REQUEST_CODE_FOR_APPROVALS_INSURANCE = 13;
    /**
     * Static, so the list is shared by every instance of this screen and outlives it;
     * clearHomeScreenData empties it.
     */
    private static final List<PromotionalVideoModel> homePagePromotionList = new ArrayList<>();
    /**
     * A fixed alias, so the key pair created by showBioMetric replaces the one from earlier runs
     * instead of adding a new keystore entry.
     */
    private static final String KEY_NAME = PatientHomeScreenActivity.class.getName();
    /**
     * Static so the flag survives the activity being recreated. It is set when the menu screen is
     * opened; the next onPause then leaves the dashboard-paused preference unchanged and clears it.
     */
    public static boolean activitySwitchFlag = false;
    /**
     * Static and exchanged by reference through getCardList and setCardList, so callers share the
     * list object itself rather than a copy.
     */
    private static List<HomeCardModel> cardList = new ArrayList<>();
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    protected static boolean isNewAppointmentBooked;
    private static ArrayList<DataModel> data;
    static View.OnClickListener myOnClickListener;
    private static ArrayList<Integer> removedItems;
    BottomNavigationView bottomNavigation;
    ScrollingPagerIndicator recyclerIndicator;
    IndefinitePagerIndicator recyclerIndicatorPager;
    private final String tag = PatientHomeScreenActivity.class.getName();
    private final Boolean loadingMorePromotions = false;
    private final int currentPageNumber = 0;
    private final List<PromotionalVideoModel> promotionVideoList = new ArrayList<>();
    private int val = 0;
    private String from_where = "";
    private boolean isonpause = true;
    private boolean checkIspromotion;
    /**
     * Set false by each navigation choice, and set true in onPause and in onResume after the Home
     * key was pressed.
     */
    private boolean shouldAllowBack = false;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.LayoutManager layoutManager;
    private int lastVisiblePosition;
    private int totalRecords;
    private PatientHomeAdapter patientHomeAdapter;
    private PromotionalVideoFragment promotionalVideoFragment;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Holds the signature handed back by the prompt on success, separate from the local signature
     * built in showBioMetric.
     */
    private Signature signature;
    private PromotionsAdapter promotionsAdapter;
    /**
     * The fragment put in the container on every onResume, so after a pause and resume the last
     * chosen tab is shown again.
     */
    Fragment selectedFragment = null;
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    // Home writes "onPause" and profile writes "Resume" to the dashboard-paused
                    // preference. An item id matched by no case falls through and re-commits the
                    // previous selectedFragment.
                    switch (item.getItemId()) {

                        case R.id.navigation_home:
                            selectedFragment = HomeFragment.newInstance("", "");
                            myPreferences.setDashboardPaused("onPause");
                            shouldAllowBack = false;

                            break;
                        case R.id.navigation_profile:
                            selectedFragment = ProfileFragment.newInstance("", "");
                            myPreferences.setDashboardPaused("Resume");
                            isonpause = false;
                            shouldAllowBack = false;
                            break;
                        // Opening the menu sets activitySwitchFlag, so the onPause that follows
                        // this screen being covered keeps "Resume" instead of overwriting it with
                        // "onPause".
                        case R.id.navigation_menu:
                            Intent intent = new Intent(PatientHomeScreenActivity.this, MenuActivity.class);
                            startActivity(intent);
                            myPreferences.setDashboardPaused("Resume");
                            isonpause = false;
                            activitySwitchFlag = true;
                            shouldAllowBack = false;

                            // Returns before the transaction, so the container keeps its current
                            // fragment while the menu screen is on top.
                            return true;
                    }
                    FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                    tran.replace(R.id.container, selectedFragment);
                    tran.commit();

                    return true;

                }
            };

    public static List<HomeCardModel> getCardList() {
        return cardList;
    }

    public static void setCardList(List<HomeCardModel> cardList) {
        // Replaces the shared reference for every instance rather than copying the items.
        PatientHomeScreenActivity.cardList = cardList;
    }

    public static void clearHomeScreenData() {
        homePagePromotionList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_fragment_hub);
        myPreferences = new MyPreferences(this);
        myPreferences.setDashboardPaused("onPause");

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Called before the listener is attached on the next lines, so this selection runs none of
        // the listener's preference writes; selectedFragment is set directly instead.
        bottomNavigation.setSelectedItemId(R.id.navigation_home);

        // Only chosen here; the transaction that shows it is committed in onResume.
        selectedFragment = HomeFragment.newInstance("", "");
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // A fresh launch starts with no pending biometric check; only a Home key press sets it
        // again.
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

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is consumed by exactly one onPause: it is cleared afterwards even when it
        // skipped the preference write.
        if (!activitySwitchFlag) {
            myPreferences.setDashboardPaused("onPause");
        }
        activitySwitchFlag = false;

        shouldAllowBack = true;
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container gets the back press first and consumes it only if it
        // implements IOnBackPressed and returns true; otherwise the default back handling runs.
        myPreferences.setDashboardPaused("Resume");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean backPressConsumed = (fragment instanceof IOnBackPressed) && ((IOnBackPressed) fragment).onBackPressed();
        if (!backPressConsumed) {
            super.onBackPressed();
        }
    }

    private MyPreferences myPreferences;
    private List<PromotionalVideoModel> promotionalVideoList;

    @Override
    protected void onResume() {
        super.onResume();
        // The check needs the keep-bio-login preference, the stored biometric string equal to
        // "True", API 23 or later for FingerprintManager, detected hardware and at least one
        // enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                    }
                }
            }
            shouldAllowBack = true;
        }

        // Runs on every resume, not only the first, so the container is reset to selectedFragment
        // each time.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.container, selectedFragment);
        tran.commit();

    }

    private String mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * Each call makes a new key pair under KEY_NAME before building the message
     * "publicKey:alias:12345", where publicKey is the Base64 encoding with no line wraps. Any
     * keystore or signature setup failure is rethrown unchecked. When strong biometrics are
     * unavailable, only a toast is shown.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                String tag2 = KEY_NAME;
                PublicKey publicKey = generateKeyPair(tag2, true /* invalidatedByBiometricChange */).getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                mToBeSignedMessage = publicKeyString + ":" + tag2 + ":12345";
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // initSignature returns null when the alias is absent, and showBiometricPrompt then
            // shows no prompt.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(PatientHomeScreenActivity.this, getMainThreadExecutor(), authenticationCallback);
        // Cleared before showing the prompt, so later resumes do not ask again unless the Home key
        // is pressed once more.
        myPreferences.setKEEP_BIO_LOGIN(false);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // Authenticating with a CryptoObject ties success to unlocking this signature's private
        // key, which requires user authentication for each use.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The prompt delivers its callbacks through this executor; a new instance is made for each
     * prompt.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only strong biometrics count; a device that offers weaker ones alone, or none enrolled, gets
     * false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Makes a secp256r1 signing key that allows SHA-256, SHA-384 or SHA-512 digests. On API 24 and
     * later it can be invalidated when new biometrics are enrolled. generateKeyPair stores it
     * under keyName, replacing any earlier entry with that alias.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // API 24 implies API 23, so the builder is non-null whenever this branch runs.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Generated keys will be invalidated if the biometric templates are added more to user device
            builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * initSign succeeds before authentication; only sign, reached after the prompt succeeds, needs
     * the user to have authenticated.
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
     * load(null) is required before reading entries from the Android keystore; the key is fetched
     * with a null password because these entries have none. Returns null when no entry exists
     * under keyName.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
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
                // Cancelling or pressing the negative button re-runs showBioMetric, which makes a
                // new key and shows the prompt again. Lockout, temporary or permanent, closes the
                // screen. Other errors only reach the default handler.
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
                // The message is signed only when the result carries the signature passed in. For
                // example, a result without a crypto object takes the else branch, which turns
                // biometric login off and closes the screen.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                        // Success keeps biometric login on; the screen finishes only when
                        // from_where equals "Setting".
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting"))
                        {
                            Toast.makeText(PatientHomeScreenActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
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
                super.onAuthenticationFailed();
            }
        };
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * Runs each command by posting it to a Handler on the main looper, so commands run on the UI
     * thread in the order they were posted.
     */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

}
