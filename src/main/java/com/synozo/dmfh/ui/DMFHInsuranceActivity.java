/*
 * Shows two insurance pages in a pager that can't be swiped, with custom text tabs, and asks for a
 * fresh biometric check when the screen resumes after a home press. onCreate builds the toolbar,
 * measures the screen diagonal to pick the tab font size, and wires up the pager, the tabs and a
 * HomeWatcher listener. The KEEP_BIO_LOGIN preference ties the parts together: it is cleared on
 * create, set on a home press, and checked and cleared again in onResume. The biometric path makes
 * a new keystore EC key, starts an ECDSA Signature from it and passes that to BiometricPrompt; the
 * callback then writes the BioMetric preference or closes the screen.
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

import androidx.annotation.NonNull;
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
import com.synozo.dmfh.ui.fragment.InsuranceApprovalFragment;
import com.synozo.dmfh.ui.fragment.MyInsuranceFragment;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.MyViewPager;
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

public class DMFHInsuranceActivity extends AppCompatActivity implements View.OnClickListener{

    private final String from_where = "";
    private TextView tabOne, tabTwo ;
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView find_back_img;
    private MyPreferences myPreferences;
    // Variable to store screen Inches user device to adjust font size accordingly
    private double screenInches;
    /**
     * promptInfo and mBiometricPrompt are rebuilt on every showBiometricPrompt call, so they
     * always belong to the latest prompt.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Holds the Signature that a successful prompt authorized; only the success callback writes
     * it.
     */
    private Signature signature;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = DMFHInsuranceActivity.class.getName();
    /**
     * showBioMetric sets this before it opens the prompt, and the success callback reads it, so
     * the callback signs the message built for the most recently generated key.
     */
    private String mToBeSignedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmfhinsurance);

        myPreferences = new MyPreferences(this);
        // Cleared here so a fresh launch does not trigger the prompt on resume; only a home press,
        // recorded below, turns the check back on.
        myPreferences.setKEEP_BIO_LOGIN(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setToolbar();

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A short or a long home press both turn on the biometric check for the next onResume.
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

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The diagonal in inches comes from pixels divided by physical dpi on each axis. For
        // example, 1080x1920 at 420 dpi gives about 2.57 and 4.57 inches, and sqrt(6.61 + 20.90) ≈
        // 5.25, so the tabs get 15sp text.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        screenInches = Math.sqrt(x + y);

        find_back_img = findViewById(R.id.find_back_img);

        viewPager = findViewById(R.id.viewpager);
        //disable scroll of viewPager
        viewPager.setSwipeable(false);
        // The order matters: the adapter must be set before setupWithViewPager creates tabs from
        // its page titles, and createTabIcons needs those tabs at indexes 0 and 1.
        createViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
        // The tab text is compared with the same string resources passed in as page titles.
        // Selecting a tab colors it water blue and the other tab grayish brown.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tabOne!=null && tab.getText().toString().equals(getResources().getString(R.string.string_my_insurance))) {
                    tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                    tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                }
                if(tabTwo!=null && tab.getText().toString().equals(getResources().getString(R.string.string_approval))){
                    tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));
                    tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tabOne!=null && tab.getText().toString().equals(getResources().getString(R.string.string_my_insurance))) {
                    tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                    tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));

                }
                if(tabTwo!=null && tab.getText().toString().equals(getResources().getString(R.string.string_approval))){
                    tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                    tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //set toolbar
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView iv_notification_blue = findViewById(R.id.iv_notification_blue);
        // The home icon is hidden; the back text, contact icon and notification icon are shown,
        // and all three clicks go to onClick.
        iv_notification_blue.setVisibility(View.VISIBLE);
        iv_notification_blue.setOnClickListener(this);
        txtBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
    }

    private void createTabIcons() {
        // Each tab view is inflated with no parent and then attached as the tab's custom view. A
        // diagonal of 4 inches or less gets 13sp text, anything larger gets 15sp, and tab one
        // starts out highlighted.
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.upcoming_custom_tab, null);
        if(screenInches<=4)
            tabOne.setTextSize(13.0f);
        else
            tabOne.setTextSize(15.0f);
        tabOne.setText(getResources().getString(R.string.string_my_insurance));
        tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.upcoming_custom_tab, null);
        if(screenInches<=4)
           tabTwo.setTextSize(13.0f);
        else
            tabTwo.setTextSize(15.0f);
        tabTwo.setText(getResources().getString(R.string.string_approval));
        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void createViewPager(ViewPager viewPager) {
        // Pages are added in order, so index 0 is the insurance list and index 1 is approval,
        // matching the getTabAt positions used in createTabIcons.
        DMFHInsuranceActivity.ViewPagerAdapter adapter = new DMFHInsuranceActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new MyInsuranceFragment(), getResources().getString(R.string.string_my_insurance));
        adapter.addFrag(new InsuranceApprovalFragment(), getResources().getString(R.string.string_approval));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                DMFHInsuranceActivity.this.onBackPressed();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(DMFHInsuranceActivity.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            // Opens NotificationActivity and writes "Resume" into the dashboard-paused preference,
            // which onPause otherwise sets to "onPause".
            case R.id.iv_notification_blue:
                startActivity(new Intent(DMFHInsuranceActivity.this, NotificationActivity.class));
                myPreferences.setDashboardPaused("Resume");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has already started finishing the activity.
        myPreferences.setDashboardPaused("Resume");

    }

    /**
     * Keeps two parallel lists indexed by page position. addFrag appends to both, so they stay the
     * same length, and any position outside 0..getCount()-1 throws from List.get.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
    protected void onResume() {
        super.onResume();
        // Prompts only when a home press has turned the check on and the BioMetric preference is
        // exactly "True". Below API 23, without fingerprint hardware, or with no enrolled
        // fingerprints, nothing happens and the flag stays set.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) this.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

            } else if (fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Turns the check off after starting the prompt, so later resumes skip it unless
                // home is pressed again. authenticate returns before the user responds.
                myPreferences.setKEEP_BIO_LOGIN(false);
            }
        }
    }
}
    private void showBioMetric() {
        // Any status other than BIOMETRIC_SUCCESS, such as no enrolled strong biometric, only
        // shows a toast.
        if (canAuthenticateWithStrongBiometrics()) {
            // Generating NEW (EC) PublicKey/PrivateKey
            KeyPair keyPair = null;
            Signature mSignature = null;
            try {
                keyPair = generateKeyPair(KEY_NAME, true);
                byte[] pubKey = keyPair.getPublic().getEncoded();
                // The message is colon-separated: the URL-safe Base64 of the X.509-encoded public
                // key, then the alias, then a fixed literal.
                mToBeSignedMessage = Base64.encodeToString(pubKey, Base64.URL_SAFE) + ":" + KEY_NAME + ":" + "12345";
                mSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or algorithm failure becomes an unchecked exception that ends the
                // activity.
                throw new RuntimeException(e);
            }
            // mSignature is null when the alias can't be read back; in that case
            // showBiometricPrompt shows nothing.
            showBiometricPrompt(mSignature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Each call creates a new prompt and a new callback; the callbacks run on the executor
        // passed in.
        mBiometricPrompt = new BiometricPrompt(DMFHInsuranceActivity.this, getMainThreadExecutor(), authenticationCallback);
        // A single-space negative button text gets past the builder's check for non-empty text
        // when no device credential is allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ").build();
        // With a null signature no prompt appears and nothing is reported to the user.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        // Returns a new executor instance from BiometricLoginActivity for each prompt.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Requires strong (Class 3) biometrics, since a prompt that carries a CryptoObject can
        // only use strong authenticators.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // The "AndroidKeyStore" provider keeps the key in the platform keystore, and generating
        // under an existing alias replaces that entry.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the P-256 curve and allows signing only. Because user authentication is
            // required, every use of the private key must be authorized, which is why the
            // Signature is sent through the prompt's CryptoObject.
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // The builder is set only from M onward, and every N device is also at least M, so it is
        // non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Whether enrolling a new biometric invalidates the key
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        // Reads the pair back from the keystore by alias instead of using the pair just generated;
        // returns null when the alias is missing.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed when the key was made. initSign
            // works before authentication, but signing with this key only succeeds after the
            // prompt authorizes the object.
            Signature mSignature = Signature.getInstance("SHA256withECDSA");
            mSignature.initSign(keyPair.getPrivate());
            return mSignature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore must be loaded before it can be queried; the AndroidKeyStore takes no
        // stream or password, hence null.
        keyStore.load(null);
        // The public key comes from the alias's certificate, and the private key is fetched with a
        // null password.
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
        final BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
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
                // Other error codes, such as a timeout or a hardware error, get no handling beyond
                // super.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // The Signature must come from the result, because only that instance is
                // authorized to sign.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // The message is turned into bytes with the platform default charset, and
                        // it relies on mToBeSignedMessage having been set by showBioMetric.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Records that biometric login is on, which onResume requires before it
                        // prompts again.
                        myPreferences.setBioMetric("True");

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // With no crypto object, this stores "False" and closes the screen, so later
                    // resumes won't prompt because onResume needs "True".
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");


                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a biometric that doesn't match; the prompt stays open for another try
                // and nothing is recorded.
                super.onAuthenticationFailed();

            }
        };

        return authenticationCallback;
    }

}
