/*
 * Shows a two-page tabbed screen of active and expired prescriptions, with a toolbar for going
 * back, opening notifications and a contact prompt, and asks for a biometric check again when the
 * user comes back from the home screen. onCreate builds the toolbar, the pager with its two
 * fragments, and the custom tab views, whose text size depends on the screen diagonal worked out
 * just before. A home-button watcher sets the KEEP_BIO_LOGIN preference, which onResume reads
 * along with the stored biometric flag to decide whether to prompt. The prompt path creates an EC
 * key under a fixed keystore alias, builds a signing Signature from it and hands it to
 * BiometricPrompt, whose callback signs a message on success.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.ui.fragment.ActivePrescriptionFragment;
import com.synozo.dmfh.ui.fragment.ExpiredPrescriptionFragment;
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

public class ServiceMedicationActivity extends AppCompatActivity implements View.OnClickListener {

    private final String from_where = "";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private ImageView find_back_img;
    private MyPreferences myPreferences;
    /**
     * Diagonal in inches, computed in onCreate before createTabIcons reads it to pick the tab text
     * size.
     */
    private double screenInches;
    private TextView tabOne, tabTwo;
    /**
     * Static so other classes can reach the badge inside the first tab; each run of createTabIcons
     * replaces it with a view from the newest instance.
     */
    public static TextView medicine_badge_textView;

    //Biometric
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed alias: every prompt, in this process or a later one, uses the same alias.
     */
    private static final String KEY_NAME = ServiceMedicationActivity.class.getName();
    /**
     * Public key text, key alias and a fixed suffix joined by colons; set in showBioMetric and
     * read in onAuthenticationSucceeded, so a success callback depends on showBioMetric having run
     * first in this instance.
     */
    private String mToBeSignedMessage;
    /**
     * Holds the Signature that comes back from the prompt after authentication, not the local one
     * built in showBioMetric.
     */
    private Signature signature;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_medication);
        myPreferences = new MyPreferences(this);
        // Cleared on every creation so a fresh screen does not prompt; only the home listener
        // below sets it to true again, so onResume prompts only after the user has left through
        // the home button.
        myPreferences.setKEEP_BIO_LOGIN(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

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

        // Check Screen Size
        DisplayMetrics dm = new DisplayMetrics();
        ServiceMedicationActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height in inches are pixels divided by dots per inch; for example 1080 px at
        // 400 dpi is 2.7 in and 2160 px at 400 dpi is 5.4 in, so the diagonal is sqrt(7.29 +
        // 29.16), about 6.04 in.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);// screen size


        find_back_img = findViewById(R.id.find_back_img);
        viewPager = findViewById(R.id.viewpager);
        // The pager needs its adapter before setupWithViewPager, because the tabs are built from
        // the adapter's pages.
        createViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must come after setupWithViewPager, since getTabAt(0) and getTabAt(1) return null until
        // the tabs exist.
        createTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabOne != null) {
                    // Tabs are told apart by comparing their text with the two title strings,
                    // which are the same resources passed to the adapter as page titles; selecting
                    // one tab turns it blue and the other brown.
                    if (tab.getText().toString().equals(getResources().getString(R.string.str_active_prescription))) {
                        tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                    }
                }
                if (tabTwo != null) {
                    if (tab.getText().toString().equals(getResources().getString(R.string.str_epired_prescription))) {
                        tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));
                        tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselecting a tab sets the same colours as selecting the other one, so the tabs
                // end up in the same state whichever order the two callbacks arrive in.
                if (tabOne != null) {
                    if (tab.getText().toString().equals(getResources().getString(R.string.str_active_prescription))) {
                        tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                        tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));
                    }
                }
                if (tabTwo != null) {
                    if (tab.getText().toString().equals(getResources().getString(R.string.str_epired_prescription))) {
                        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                        tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setToolbar() {
        TextView findBackName = findViewById(R.id.txtBack);
        ImageView homeImg = findViewById(R.id.img_home);
        ImageView whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView notificationImg = findViewById(R.id.iv_notification_blue);
        // This and the other two listeners below route to onClick, which tells them apart by view
        // id.
        notificationImg.setVisibility(View.VISIBLE);
        notificationImg.setOnClickListener(this);
        findBackName.setVisibility(View.VISIBLE);
        homeImg.setVisibility(View.GONE);
        whatsappcontact.setVisibility(View.VISIBLE);
        findBackName.setOnClickListener(this);
        whatsappcontact.setOnClickListener(this);
    }

    private void createTabIcons() {
        // The first tab uses a layout that holds both the title and a badge text, while the second
        // tab is a plain TextView.
        View badgeLayout = LayoutInflater.from(this).inflate(R.layout.notification_badge, null);
        tabOne = badgeLayout.findViewById(R.id.tab);
        medicine_badge_textView = badgeLayout.findViewById(R.id.text);
        // Screens of 4.0 inches or less get 13 sp text and larger ones get 15 sp; for example 3.9
        // in gives 13 and 6.04 in gives 15.
        if (screenInches <= 4.0) {
            tabOne.setTextSize(13);
        } else {
            tabOne.setTextSize(15);
        }

        tabOne.setText(getResources().getString(R.string.str_active_prescription));
        tabLayout.getTabAt(0).setCustomView(badgeLayout);

        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.upcoming_custom_tab, null);
        if (screenInches <= 4.0) {
            tabTwo.setTextSize(13);
        } else {
            tabTwo.setTextSize(15);
        }

        tabTwo.setText(getResources().getString(R.string.str_epired_prescription));
        // Only the second tab is made brown here; the first keeps its layout's own colour until a
        // tab event recolours it.
        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void createViewPager(ViewPager viewPager) {
        // The order of addFrag calls sets the tab order, with active at index 0 and expired at
        // index 1, which createTabIcons and the tab listener rely on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ActivePrescriptionFragment(), getResources().getString(R.string.str_active_prescription));
        adapter.addFrag(new ExpiredPrescriptionFragment(), getResources().getString(R.string.str_epired_prescription));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFrag must append to both to keep a
     * position's fragment and title together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFrag; FragmentPagerAdapter calls this only when
            // the fragment manager has no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            case R.id.iv_notification_blue:
                startActivity(new Intent(this, NotificationActivity.class));
                myPreferences.setDashboardPaused("Resume");
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs from it; the getter must not return
        // null here, or equals would throw.
        if (myPreferences.getDashboardPaused().equals("onPause")) {
        } else {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    //=========Biometric Start===========
    @Override
    protected void onResume() {
        super.onResume();
        // All three must hold: the home flag, a stored biometric value of exactly "True", and API
        // 23 or later, where FingerprintManager exists.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // With no fingerprint hardware or no enrolled fingerprint, nothing happens and the
            // flag is left set.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            } else {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                } else {
                    showBioMetric();
                    // Cleared once the prompt starts, so a later resume, such as after the dialog
                    // closes, does not prompt again until home is pressed again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    //Initialization of biometriv process
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // Generating under the same alias replaces any key already stored there, so each
                // prompt uses a new key pair, which initSignature then reads back from the
                // keystore.
                String publicKeyString = Base64.encodeToString(generateKeyPair(KEY_NAME, true).getPublic().getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + "12345";
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    //To show biometric dialog
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // A new prompt is built on each call with this activity as host, and its callbacks are
        // delivered through the executor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // initSignature returns null when the alias is missing from the keystore, and in that case
        // no dialog is shown.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    //Get main executor to pass callback messages to main thread
    private Executor getMainThreadExecutor() {
        // Callbacks are delivered through an executor class nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    //Check that device can use biometric authentication
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Only BIOMETRIC_SUCCESS counts; any other status, such as no hardware or nothing
        // enrolled, leads to the toast in showBioMetric.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    //Generate a simple ECDSA key pair
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        final KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requiring user authentication means the private key can sign only after a successful
            // prompt, which is why the Signature goes through BiometricPrompt as a CryptoObject.
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // When true, as passed by showBioMetric, enrolling a new biometric makes this key
            // unusable.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    //Initial Signature instance for crypto operations
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA-256 is one of the digests allowed when the key was created; the keystore rejects
            // a digest that was not listed there.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    //Get key pair from the key store
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore is opened with load(null), since it takes no stream or password.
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

    //Provide callback when system authenticated
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling or pressing the negative button reopens the prompt at once, with
                // another new key. Lockout closes the screen, and any other error leaves the
                // dialog closed and the screen open.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
                super.onAuthenticationSucceeded(authenticationResult);
                // The CryptoObject carries the Signature that authentication unlocked, and only
                // that instance can use the private key for update and sign.
                if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getSignature() != null) {
                    try {
                        signature = authenticationResult.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset, so the signed bytes depend
                        // on it.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // The flag is stored as "True", the exact value onResume checks before
                        // prompting again.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // Storing "False" stops onResume from prompting again later, and the screen
                    // then closes.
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
    //=========Biometric End===========
}
