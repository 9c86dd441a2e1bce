/*
 * Shows the welcome screen, sending each tapped view to another screen, an in-app web view, a mail
 * chooser, a phone call or a language switch, and offers a biometric check when the user comes
 * back to it. onCreate clears the KEEP_BIO_LOGIN flag, and a Home-key watcher sets it again.
 * onResume runs showBioMetric only when that flag is set, the stored biometric setting is "True"
 * and a fingerprint is enrolled, and then clears the flag. showBioMetric creates an EC key pair in
 * the Android keystore, builds the message to sign, readies a Signature from the stored private
 * key and hands it to the prompt. The callback signs the message on success, reopens the prompt on
 * cancel and closes the screen on lockout or when no signature comes back.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.LocaleHelper;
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
 * Serves as the click listener for every view wired in initWidget, so onClick picks its branch by
 * the view id.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code sent with the CALL_PHONE permission request made when the contact number is
     * tapped.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE =1 ;
    LinearLayout lt_switchtodoctor;
    Button bt_login,bt_create_account,bt_find_doctor;
    ImageView iv_send_icon,iv_whatsappcontact,iv_instagram,iv_twitter,iv_linked_in,iv_facebook,iv_location;
    TextView tv_language,tv_email,tv_contactno;
    private final String from_where="";
    /**
     * The prompt and its settings are rebuilt on each showBiometricPrompt call and kept in these
     * two fields.
     */
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed alias, so each showBioMetric() call regenerates the key under the same alias.
     */
    private static final String KEY_NAME= WelcomeActivity.class.getName();
    /**
     * Set in showBioMetric before the prompt opens and read by the success callback, which signs
     * its bytes; if the callback ran first, getBytes would be called on null.
     */
    private String mToBeSignedMessage;
    /**
     * Only the success callback writes this field; showBioMetric uses a local variable of the same
     * name, which hides it.
     */
    private Signature signature;
    private String whatsappnumber;
    /**
     * Created in onCreate and again in initWidget; holds the biometric flags and the
     * DashboardPaused marker that are read across lifecycle calls.
     */
    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it applies is in place when the layout is
        // inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_welcome);

        myPreferences=new MyPreferences(this);
        // Cleared on each creation, so a fresh start, or the restart done by refreshActivity, does
        // not open the biometric prompt in onResume.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // The watcher sets the flag again on a Home press or long press, so a later return to this
        // screen reaches the biometric check in onResume if the other conditions hold.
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


        initWidget();
    }

    /**
     * Must run after setContentView, because each view is looked up in the inflated layout and a
     * missing view would make its setOnClickListener call throw.
     */
    public void initWidget(){

        myPreferences=new MyPreferences(WelcomeActivity.this);

        lt_switchtodoctor=findViewById(R.id.lt_switchtodoctor);
        bt_login=findViewById(R.id.bt_login);
        bt_create_account=findViewById(R.id.bt_create_account);
        bt_find_doctor=findViewById(R.id.bt_find_doctor);
        iv_send_icon=findViewById(R.id.iv_send_icon);
        iv_whatsappcontact=findViewById(R.id.iv_whatsappcontact);
        iv_instagram=findViewById(R.id.iv_instagram);
        iv_twitter=findViewById(R.id.iv_twitter);
        iv_linked_in=findViewById(R.id.iv_linked_in);
        iv_facebook=findViewById(R.id.iv_facebook);
        iv_location=findViewById(R.id.iv_location);
        tv_language=findViewById(R.id.tv_language);
        tv_email=findViewById(R.id.tv_email);
        tv_contactno=findViewById(R.id.tv_contactno);


        lt_switchtodoctor.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_create_account.setOnClickListener(this);
        bt_find_doctor.setOnClickListener(this);
        iv_send_icon.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_linked_in.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tv_language.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_contactno.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Every branch except the WhatsApp and language ones stores "Resume" in DashboardPaused
        // when it opens another screen; onPause then overwrites it with "onPause".
        switch (view.getId()){
            case R.id.lt_switchtodoctor:
                Intent intent7=new Intent(WelcomeActivity.this, DoctorLandingActivity.class);
                startActivity(intent7);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.bt_login:
                Intent intent8=new Intent(WelcomeActivity.this, Patient_Login_Activity.class);
                // The extra is a String, not an int, so the receiving screen has to read it with
                // getStringExtra.
                intent8.putExtra("positionForDocOrPatient","0");
                startActivity(intent8);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.bt_create_account:
                Intent intent2=new Intent(WelcomeActivity.this, NewAccountActivity.class);
                startActivity(intent2);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.bt_find_doctor:
                myPreferences.setDashboardPaused("Resume");
                Intent intent3=new Intent(WelcomeActivity.this,FindDoctorActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_send_icon:
                // The site, social and location icons all open WebviewActivity with the target
                // address in the SOCIAL_LINK extra; only the address differs between these
                // branches.
                Intent intent6=new Intent(WelcomeActivity.this,WebviewActivity.class);
                intent6.putExtra("SOCIAL_LINK","https://hospital.example/");
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent6);
                break;
            case R.id.iv_whatsappcontact:
                // All four texts are read from resources at tap time, so they follow whichever
                // locale is active then.
                StaticData.getWhatsApp(WelcomeActivity.this,getResources().getString(R.string.dmfh),getResources().getString(R.string.WhtasAppAlert),getResources().getString(R.string.whatsApp),getResources().getString(R.string.cancel));
                break;
            case R.id.iv_instagram:
                Intent intent20=new Intent(WelcomeActivity.this,WebviewActivity.class);
                intent20.putExtra("SOCIAL_LINK","https://www.instagram.com/examplehospital");
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent20);
                break;
            case R.id.iv_twitter:
                Intent intent21=new Intent(WelcomeActivity.this,WebviewActivity.class);
                intent21.putExtra("SOCIAL_LINK","https://twitter.com/examplehospital");
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent21);
                break;
            case R.id.iv_linked_in:
                Intent intent22=new Intent(WelcomeActivity.this,WebviewActivity.class);
                intent22.putExtra("SOCIAL_LINK","https://www.linkedin.com/company/examplehospital");
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent22);
                break;
            case R.id.iv_facebook:
                Intent intent23=new Intent(WelcomeActivity.this,WebviewActivity.class);
                myPreferences.setDashboardPaused("Resume");
                intent23.putExtra("SOCIAL_LINK","https://www.facebook.com/examplehospital");
                startActivity(intent23);
                break;
            case R.id.iv_location:
                Intent intent24=new Intent(WelcomeActivity.this,WebviewActivity.class);
                intent24.putExtra("SOCIAL_LINK","https://www.google.com/maps/place/Example+Hospital/@0.0,0.0,17z");
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent24);
                break;
            case R.id.tv_language:
                // Toggles between "ar" and "en" by the stored language. The locale is stored
                // first, so the recreated activity reads it in onCreate.
                if (!"ar".equals(myPreferences.getAppliedLanguage())) {
                    myPreferences.setAppliedLanguage("ar");
                    LocaleHelper.setLocale(WelcomeActivity.this,myPreferences.getAppliedLanguage());
                    refreshActivity();
                }
                else{
                    myPreferences.setAppliedLanguage("en");
                    LocaleHelper.setLocale(WelcomeActivity.this,myPreferences.getAppliedLanguage());
                    refreshActivity();
                }
                break;
            case R.id.tv_email:
                // Builds an ACTION_SEND mail with fixed To and CC addresses, an empty body and a
                // bare subject prefix, and offers it through a chooser.
                Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
                emailIntent1.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@hospital.example"});
                emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "Subject : ");
                emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent1.putExtra(Intent.EXTRA_CC, new String[] {"cc@hospital.example"});
                emailIntent1.setType("text/html");
                // setPackage limits the match to that one mail app package.
                emailIntent1.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent1, "Send mail"));
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.tv_contactno:
                // ACTION_CALL starts the call without asking the user to confirm, which is why the
                // CALL_PHONE permission is checked at runtime.
                String number = "tel:+15550100000";
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(number));
                myPreferences.setDashboardPaused("Resume");
                // When the permission is missing, this tap only asks for it and starts no call.
                if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
                        Manifest.permission.CALL_PHONE)!= android.content.pm.PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(WelcomeActivity.this,new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
                else
                {
                    // Catches a permission revoked between the check and the start; the exception
                    // is only printed.
                    try
                    {
                        startActivity(callIntent);
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
                                }


    }

    /**
     * Restarts this screen from its own launch intent with no transition animation, so the views
     * are inflated again with the locale just stored; finish removes the old instance from the
     * back stack.
     */
    public void refreshActivity(){
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // Stores "onPause" unless it is already stored; this runs after an onClick branch has
        // written "Resume", so leaving the screen ends with "onPause".
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All of these must hold: the watcher flag, a stored "True" biometric setting, API 23 or
        // later, fingerprint hardware, and at least one enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared once the prompt is opened, so a later onResume does not open it
                        // again unless Home is pressed again.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }


    /**
     * Each call makes a new key pair under KEY_NAME, which replaces the earlier keystore entry for
     * that alias, then reads the private key back by alias to ready the Signature. Any keystore or
     * crypto failure is rethrown as a RuntimeException, which nothing in this class catches.
     * Without a strong biometric, only a short toast is shown.
     */
    private void showBioMetric(){
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, /*invalidatedByBiometricEnrollment*/true);
                PublicKey publicKey = keyPair.getPublic();
                // URL_SAFE uses - and _ in place of + and /. Without NO_WRAP, line breaks stay in
                // the text: a 91-byte P-256 public key becomes 124 characters, with a newline
                // after the 76th and one at the end, and both become part of the signed message.
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE /* flags */);
                // Format is "<base64 public key>:<alias>:12345", with the alias being KEY_NAME
                // above.
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + "12345";
                // If initSignature returned null here, showBiometricPrompt would skip authenticate
                // and no prompt would appear.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);

        } else
            Toast.makeText(getApplicationContext(),getString(R.string.can_not_use_biometric),Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh prompt on every call and authenticates with the signature wrapped in a
     * CryptoObject, so the keystore lets the key sign only after the user passes the biometric
     * check; with a null signature nothing is shown.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(WelcomeActivity.this, getMainThreadExecutor(), authenticationCallback);
        // The builder requires negative button text when device credentials are not allowed; a tap
        // on that button reaches the callback as ERROR_NEGATIVE_BUTTON.
        promptInfo=new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("EXAMPLE").setNegativeButtonText(" ").build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Creates a new executor on each call; the prompt runs its callbacks on it.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Asks for BIOMETRIC_STRONG because only strong biometrics can unlock a keystore key through a
     * CryptoObject; any other result, such as no hardware or nothing enrolled, gives false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(WelcomeActivity.this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Generates a P-256 EC signing key in the Android keystore that can be used only after user
     * authentication; the listed digests must include SHA-256, because initSignature uses
     * SHA256withECDSA.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder1 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder1 = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        // setInvalidatedByBiometricEnrollment exists from API 24; with true, enrolling a new
        // biometric permanently invalidates the key, though the next showBioMetric replaces it
        // anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder1.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        // Initialized only from API 23, where KeyGenParameterSpec exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder1.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns null when the alias is missing. Otherwise initSign succeeds at once, but the key
     * still waits for the biometric check before sign can run.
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
     * load(null) is needed before any lookup in the Android keystore. The public key comes from
     * the certificate the keystore creates with the key; the private key is only a handle, and its
     * bytes cannot be read.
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


    /**
     * Returns a new callback for each prompt; its handlers run on the executor passed to the
     * prompt.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {

                // 10 is BiometricPrompt.ERROR_USER_CANCELED. On cancel or the negative button a new
                // key and signature are prepared and the prompt is opened again. A lockout closes
                // the screen.
                if(errorCode==BiometricPrompt.ERROR_USER_CANCELED||errorCode==BiometricPrompt.ERROR_NEGATIVE_BUTTON){
                    showBioMetric();
                }else if(errorCode==BiometricPrompt.ERROR_LOCKOUT||errorCode==BiometricPrompt.ERROR_LOCKOUT_PERMANENT){
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }


            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        // The Signature returned here has been unlocked by the biometric check for
                        // this one use, so update and sign must both run on it.
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        // sign can succeed only now, after the check has unlocked the key.
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE /* flags */);
                        // A signed message stores the biometric setting as "True", which onResume
                        // checks on later returns.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {

                        throw new RuntimeException(e);
                    }
                } else {
                    // A result without a signature stores "False", so later onResume calls stop
                    // offering the prompt, and the screen then closes.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger leaves the prompt open for another try; nothing else changes
                // here.
                super.onAuthenticationFailed();
            }
        };
    }
}
