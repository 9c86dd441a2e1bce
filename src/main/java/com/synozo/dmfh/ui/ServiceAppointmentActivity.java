/*
 * Shows service appointments in two swipeable tabs, upcoming and past, each backed by its own
 * fragment, with toolbar buttons and shortcuts to find a doctor or book a new appointment.
 * onCreate builds the pager first, then the tab strip from it, then custom tab views whose text
 * colours a tab listener swaps as the selection changes. A stored flag, KEEP_BIO_LOGIN, is cleared
 * on create and set when the home button is pressed. onResume reads that flag and, when biometrics
 * are enabled and fingerprints are enrolled, locks the screen behind a biometric prompt. The
 * prompt is tied to a freshly generated Android Keystore EC key whose signature works only after
 * the user authenticates.
 */
package com.synozo.dmfh.ui;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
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
import com.synozo.dmfh.ui.fragment.ServicePastFragment;
import com.synozo.dmfh.ui.fragment.ServiceUpcomingFragment;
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
 * Handles the toolbar views registered in setToolbar through onClick; the find-doctor and booking
 * views use their own anonymous listeners.
 */
public class ServiceAppointmentActivity extends AppCompatActivity implements  View.OnClickListener

{

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tabOne;
    /**
     * Static, so it holds the badge view of the most recently created instance of this screen; it
     * is assigned in createTabIcons.
     */
    public static TextView badge_textView;
    private TextView tabTwo;
    private Button book_appointment_btn;
    private LinearLayout find_doctor_layout;
    private MyPreferences myPreferences;
    /**
     * Diagonal screen size in inches, computed in onCreate and used only to choose the tab text
     * size.
     */
    private double screenInches;
    private final String from_where ="";
    //biometric Varaibles
    private static final String KEY_NAME = ServiceAppointmentActivity.class.getName();
    private Signature signature;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric and signed in the success callback, so it must be set before the
     * prompt is shown.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt.PromptInfo promptInfo;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the language is applied before the layout is inflated.
        StaticData.setForceFullyLanguage(ServiceAppointmentActivity.this);
        setContentView(R.layout.activity_service_appointment);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each side is pixels divided by dots per inch, combined by Pythagoras; for example
        // 720x1280 px at 320 dpi gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) is about 4.59,
        // above the 4.0 threshold.
        screenInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
        myPreferences=new MyPreferences(this);
        // Cleared so the first onResume after opening this screen shows no prompt; only a later
        // home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {

                // A home press marks that the app was left, so the next onResume asks for
                // biometrics again.
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        // The listener above only has an effect once watching has started.
        mHomeWatcher.startWatch();
        book_appointment_btn = findViewById(R.id.book_appointment_btn);
        find_doctor_layout = findViewById(R.id.find_doctor_layout);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages and their titles; createTabIcons then relies on tabs 0 and 1 existing.
        createViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {

                // Tabs are matched by their text, which comes from the adapter page titles, so
                // these strings must stay the same as the ones passed to addFrag; the selected tab
                // turns blue and the other gray-brown.
                if(tabOne!=null)
                {
                    if(tab.getText().toString().equals(getResources().getString(R.string.upcoming_appt)))
                    {
                        tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                    }
                }

                if(tabTwo!=null)
                {
                    if(tab.getText().toString().equals(getResources().getString(R.string.past_appt)))
                    {
                        tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));
                        tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                    }
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // These are the reverse colour pairs; when the selection moves, the unselect and
                // select calls leave the same final colours.
                if(tabOne!=null)
                {
                    if(tab.getText().toString().equals(getResources().getString(R.string.upcoming_appt)))
                    {
                        tabOne.setTextColor(getResources().getColor(R.color.grayish_brown));
                        tabTwo.setTextColor(getResources().getColor(R.color.water_blue_color));
                    }
                }

                if(tabTwo!=null)
                {
                    if(tab.getText().toString().equals(getResources().getString(R.string.past_appt)))
                    {
                        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
                        tabOne.setTextColor(getResources().getColor(R.color.water_blue_color));
                    }
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        find_doctor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the shared "Resume" marker before leaving, as the booking button and
                // onBackPressed also do; onPause then runs as this screen is covered.
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ServiceAppointmentActivity.this, FindDoctorActivity.class));
            }
        });

        book_appointment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ServiceAppointmentActivity.this,FindDoctorNewAppointmentActivity1.class));
            }
        });

    }


    private void createTabIcons()
    {
        // Tab 0 uses the badge layout: R.id.tab holds the label and R.id.text is the badge exposed
        // through badge_textView.
        View v = LayoutInflater.from(this).inflate(R.layout.notification_badge,null);
        tabOne = v.findViewById(R.id.tab);
        badge_textView=v.findViewById(R.id.text);
        // Diagonals of 4.0 inches or less get 13sp text and larger screens 15sp; the same rule is
        // applied to tab two below.
        if(screenInches<=4.0) {
            //smallest screen inches

            tabOne.setTextSize(13);

        }
        else
        {
            tabOne.setTextSize(15);
        }
        tabOne.setText(getResources().getString(R.string.upcoming_appt));
        // getTabAt only returns a tab here because setupWithViewPager already made one per adapter
        // page.
        tabLayout.getTabAt(0).setCustomView(v);
        TextView v1 = (TextView) LayoutInflater.from(this).inflate(R.layout.upcoming_custom_tab,null);
        tabTwo = v1;
        if(screenInches<=4.0) {
            //smallest screen inches

            tabTwo.setTextSize(13);

        }
        else
        {
            tabTwo.setTextSize(15);
        }

        tabTwo.setText(getResources().getString(R.string.past_appt));
        // Tab two starts gray-brown because tab 0 is selected at first; later colour changes come
        // from the tab listener.
        tabTwo.setTextColor(getResources().getColor(R.color.grayish_brown));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void createViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ServiceUpcomingFragment(), getResources().getString(R.string.upcoming_appt));
        adapter.addFrag(new ServicePastFragment(),getResources().getString(R.string.past_appt));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where a list index is the page position;
     * addFrag must run before the adapter is attached so getCount and getPageTitle agree.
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

    /**
     * Handles clicks from the toolbar views registered in setToolbar; ids not listed in the switch
     * are ignored.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.img_sp:
                Intent sp = new Intent(this, SwitchPatientActivity.class);
                startActivity(sp);
                break;

            case R.id.iv_notification_blue:
                Intent intent_noti = new Intent(this, NotificationActivity.class);
                startActivity(intent_noti);
                break;

            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;

            case R.id.txtBack:
                // Back on the toolbar closes this screen.
                finish();
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value is something else.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
        {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the "Resume" marker is written afterwards.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Four checks must all pass: a home press since the last prompt, a stored biometric
        // setting of "True", API 23 or newer, and fingerprint hardware with at least one enrolled
        // fingerprint.
        if(myPreferences.isKEEP_BIO_LOGIN()) {
            if(myPreferences.getBioMetic().equals("True"))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext()
                            .getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared after the prompt is shown, so each home press leads to at most
                        // one prompt.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }

        }
    }



    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showBioMetric() {
        // Without strong biometrics the user only gets a toast, and the screen stays usable.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;

            try {
                String keyName = KEY_NAME;
                // A new key pair is generated each time under KEY_NAME before the message and
                // signature are prepared.
                KeyPair kp = generateKeyPair(keyName, true);
                String pubkey = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.URL_SAFE);
                // The message joins the URL-safe Base64 public key, the alias and a fixed suffix
                // with colons.
                mToBeSignedMessage = pubkey + ":" + keyName + ":12345";
                signature = initSignature(keyName);

            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked, which ends the activity
                // with an exception.
                throw new RuntimeException(e);
            }
            // initSignature returns null when the alias is absent; showBiometricPrompt then shows
            // nothing.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.P)
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Authentication callbacks are delivered on the executor passed here.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ").build();
        if (signature != null) {
            // Passing the signature as a CryptoObject ties it to this authentication; the key
            // requires user authentication, so it can sign only after success.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Checks for strong biometrics. Anything other than BIOMETRIC_SUCCESS (no
        // hardware, none enrolled, unavailable) counts as unusable.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    @SuppressLint("NewApi")
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // Asks the Android Keystore provider for an EC generator, so the private key is generated
        // and kept inside the keystore.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A P-256 key for signing only, with SHA-256/384/512 digests allowed, that can be used
            // only after user authentication.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Available from API 24 only; with true, enrolling a new biometric makes the key
            // unusable.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    @SuppressLint("NewApi")
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA uses SHA-256, one of the digests allowed when the key was generated.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with a null parameter, before its entries
        // can be read.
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


    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback()
    {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling or pressing the negative button shows the prompt again, so it repeats
                // until success or lockout; a lockout closes the screen, and other errors only
                // reach the superclass.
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

                if(result.getCryptoObject()!=null&&(result.getCryptoObject().getSignature()!=null))
                {

                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signing works here because successful authentication unlocked the
                        // private key behind this signature.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");

                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                }
                else{

                    // A success without a signature object stores "False" for the biometric
                    // setting and closes the screen.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised biometric keeps the prompt open for another try; nothing else
                // happens here.
                super.onAuthenticationFailed();

            }
        };
    }
    /**
     * Shows back, the contact icon and the switch-patient icon, hides home and notifications, and
     * sends their clicks to onClick.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView iv_home = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView img_notes = findViewById(R.id.img_sp);
        ImageView iv_notification = findViewById(R.id.iv_notification_blue);
        iv_notification.setVisibility(View.GONE);
        txtBack.setVisibility(View.VISIBLE);
        iv_home.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        img_notes.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
        img_notes.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
    }
}
