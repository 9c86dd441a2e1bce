/*
 * Shows one promotional item from the launching intent as one or two swipeable pages (video first,
 * image second), with toolbar back and home actions and a contact link. After the user leaves with
 * the Home button and comes back, onResume asks for a strong biometric check. showBioMetric
 * creates a fresh signing key that needs user authentication, builds the message to sign and hands
 * an initialized signature to the prompt. The prompt's callback signs the message on success and
 * stores the outcome. Three stored preference values steer this flow: KEEP_BIO_LOGIN, BioMetric
 * and DashboardPaused.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.ViewPagerAdapter;
import com.synozo.dmfh.fragments.PromotionVideoDetailsFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.utils.CustomViewPager;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.tabs.TabLayout;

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

/**
 * Handles clicks on the toolbar back and home views itself; the other listeners are anonymous
 * classes.
 */
public class PromotionalDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Preference store read and written for three values: KEEP_BIO_LOGIN (prompt on the next
     * resume), BioMetric ("True" or "False" outcome of a check) and DashboardPaused ("Resume" or
     * "onPause").
     */
    private MyPreferences myPreferences;
    /**
     * Kept so the page listener can look up fragments by position; it stays null when there are no
     * pages.
     */
    private ViewPagerAdapter pageAdapter;
    /**
     * Read from the "PromotionModel" extra; it is null when the extra is absent, which yields no
     * pages.
     */
    private PromotionalVideoModel promotionalVideoModel;
    private ImageView toolBarLogo,iv_whatsappcontact;
    private String whatsappnumber;
    private final String from_where = "";
    /**
     * Set only by onBackPressed; once true, onPause stops writing "onPause".
     */
    private boolean keepResume;

    //BioMetric ***

    private Signature signature;
    /**
     * Built in showBioMetric and signed in the success callback, so it must be set before the
     * prompt is shown.
     */
    private String mToBeSignedMessage;
    /**
     * One fixed alias. Every showBioMetric call generates a new key pair under this same alias,
     * replacing the previous entry in the AndroidKeyStore.
     */
    private static final String KEY_NAME = PromotionalDetailsActivity.class.getName();
    /**
     * Both are rebuilt for each prompt in showBiometricPrompt.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before the theme and layout are set, so whatever it changes on this context is in
        // place when the views are inflated.
        StaticData.setForceFullyLanguage(this);

        setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_promotional_details);
        myPreferences = new MyPreferences(this);
        // Cleared on every creation, so a fresh launch never triggers the prompt in onResume; only
        // a Home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A short and a long Home press both arm the prompt for the next onResume.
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

        if (getIntent() != null)
        {
            promotionalVideoModel = (PromotionalVideoModel) getIntent().getSerializableExtra("PromotionModel");
        }

        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        setToolbar();

        CustomViewPager viewPager = findViewById(R.id.vpPromotionDetails);

        final TabLayout tabLayout = findViewById(R.id.tabPromotionPagerIndicator);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setVisibility(View.VISIBLE);

        // Prefixes "+" to the contactno string resource to form an international number; for
        // example, 15550100 becomes +15550100.
        whatsappnumber = "+"+getResources().getString(R.string.contactno);
        iv_whatsappcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumberWithCountryCode = whatsappnumber;
                // Puts the number into a messaging deep link and opens it through ACTION_VIEW,
                // letting the system pick a handler.
                String url = "https://api.whatsapp.com/send?phone="+phoneNumberWithCountryCode;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Forces left-to-right so tab order matches page order even when a right-to-left language
        // is in use.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        toolBarLogo = findViewById(R.id.toolBarLogo);
        toolBarLogo.setVisibility(View.GONE);

        viewPager.setPagingEnabled(true);

        List<Fragment> fragmentList = getFragments();
        // With no pages, no adapter is set and pageAdapter stays null.
        if (!fragmentList.isEmpty())
        {
            pageAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pageAdapter);

            // Tabs appear only when both the video page and the image page exist.
            if (fragmentList.size() > 1)
            {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

        // Page change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // Starts at 0 because the pager opens on its first page; it always holds the page
            // being left.
            int currentPosition = 0;
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Resumes the newly shown fragment before pausing the previous one. The casts hold
            // because getFragments creates only PromotionVideoDetailsFragment pages. For example,
            // swiping from 0 to 1 resumes page 1, pauses page 0, then sets currentPosition to 1.
            @Override
            public void onPageSelected(int newPosition) {
                ((PromotionVideoDetailsFragment)pageAdapter.getItem(newPosition)).onResumeFragment();
                ((PromotionVideoDetailsFragment)pageAdapter.getItem(currentPosition)).onPauseFragment();
                currentPosition = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Returns up to two pages from the model: a video page (flag true) when the video URL is
     * non-empty, then an image page (flag false) when the image URL is non-empty. A null model, or
     * two empty URLs, gives an empty list.
     */
    private List<Fragment> getFragments()
    {
        List<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        if (promotionalVideoModel != null)
        {
            fragmentArrayList = new ArrayList<Fragment>();
            if (!promotionalVideoModel.getVideoUrl().isEmpty())
            {
                fragmentArrayList.add(PromotionVideoDetailsFragment.newInstance(promotionalVideoModel, true));
            }
            if (!promotionalVideoModel.getImageUrl().isEmpty())
            {
                fragmentArrayList.add(PromotionVideoDetailsFragment.newInstance(promotionalVideoModel, false));
            }
        }

        return fragmentArrayList;
    }

    /**
     * Shows the back text and the title, hides the home icon, and routes clicks on both to
     * onClick.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        TextView textHeading = findViewById(R.id.textTitle);
        txtBack.setVisibility(View.VISIBLE);
        textHeading.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.img_home:

                // CLEAR_TOP returns to a PatientHomeScreenActivity already in the task and closes
                // the screens above it, instead of stacking a new one.
                Intent intent = new Intent(PromotionalDetailsActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Back sets "Resume" and keeps it. Any other departure leaves "onPause".
        if (!keepResume) {
            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed starts finishing and never cleared, so the "Resume"
        // written here is not replaced by onPause.
        keepResume = true;
        myPreferences.setDashboardPaused("Resume");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prompts only when a Home press armed KEEP_BIO_LOGIN and the stored outcome is "True"; a
        // stored "False" never prompts from here.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            {
                // The fingerprint hardware and enrollment checks need API 23, and below it nothing
                // happens. KEEP_BIO_LOGIN is reset only once showBioMetric has been reached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            showBioMetric();
                            myPreferences.setKEEP_BIO_LOGIN(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Regenerates the key pair on every call, replacing any earlier key under KEY_NAME, then reads
     * the new pair back from the keystore to initialize signing. The message has the form
     * <URL-safe Base64 public key>:<KEY_NAME>:12345. Any keystore or crypto exception propagates
     * as a RuntimeException. Without strong biometrics, only a toast appears.
     */
    private void showBioMetric() {
        Signature initializedSignature = null;
        if (canAuthenticateWithStrongBiometrics()) {
            try {
                String keyName = KEY_NAME;
                String publicKeyString = Base64.encodeToString(
                        generateKeyPair(keyName, true).getPublic().getEncoded(), Base64.URL_SAFE);
                String userName = "12345";
                mToBeSignedMessage = publicKeyString + ":"
                        + keyName + ":"
                        + userName;
                initializedSignature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(initializedSignature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The private key requires user authentication, so the signature passed in a CryptoObject is
     * unlocked only by a successful prompt. With a null signature, the prompt is built but never
     * shown.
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
        // A new executor instance is made for each prompt, taken from BiometricLoginActivity; the
        // authentication callbacks run on it.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * True only for BIOMETRIC_SUCCESS; every other status, such as missing hardware or no
     * enrollment, counts as unavailable.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 ECDSA signing key in AndroidKeyStore under keyName, usable with SHA-256,
     * SHA-384 or SHA-512 digests and only after user authentication. On API 24 and up, the flag
     * decides whether enrolling a new biometric invalidates the key; showBioMetric passes true.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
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
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is absent. Otherwise it returns a SHA256withECDSA signature in
     * sign mode, whose sign() still needs a successful authentication.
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
        // The AndroidKeyStore must be loaded, with a null parameter, before aliases can be
        // queried.
        keyStore.load(null);
        // The public key comes from the certificate stored with the entry; the private key is
        // fetched with no password.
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
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A user cancel or the negative button rebuilds the key and signature and prompts
                // again through showBioMetric. A lockout closes the screen. Other errors only
                // reach the default handler.
                int cd = BiometricPrompt.ERROR_USER_CANCELED;
                if (errorCode == cd || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A success without a signature-bearing CryptoObject counts as failure: BioMetric
                // becomes "False" and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signs the message built in showBioMetric with the authenticated
                        // signature; only when signing succeeds is BioMetric stored as "True".
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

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

            @Override
            public void onAuthenticationFailed() {
                // A single failed match only reaches the default handler; the prompt stays open
                // for another try.
                super.onAuthenticationFailed();
            }
        };
    }
}
