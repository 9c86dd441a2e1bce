/*
 * Runs the side menu screen: every tappable view in activity_menu is routed through one onClick
 * switch that opens in-app web pages, social pages, settings, patient linking or switching, a
 * phone call, a messaging prompt, or a logout. The logout either clears guest data locally or
 * posts to the logout API. Before most navigations it writes a dashboard state string into
 * MyPreferences, and onPause then writes "onResume" or "onPause" depending on whether the click
 * set activitySwitchFlag. A home press seen by HomeWatcher sets a keep-bio-login flag that the
 * next onResume consumes. If that flag and the stored biometric preference are both set and
 * fingerprints are enrolled, it creates an EC signing key in the Android keystore and binds a
 * Signature to a BiometricPrompt; on success it signs a message built from the public key, while
 * failures either re-prompt or close the screen.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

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

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag for the JSON build error in doLogout.
     */
    private final String tag = MenuActivity.class.getName();
    LinearLayout lt_settings;
    ImageView iv_close;
    Button bt_logout;
    ImageView iv_send_icon;
    ImageView iv_instagram;
    ImageView iv_twitter;
    ImageView iv_linked_in;
    ImageView iv_facebook;
    ImageView iv_location;
    LinearLayout lt_about_us;
    LinearLayout lt_media_service;
    LinearLayout lt_media_center;
    LinearLayout lt_terms_conditions;
    LinearLayout lt_privacy_policy;
    LinearLayout lt_contact_us;
    /**
     * Set by clicks that leave for another screen and read once by onPause, which then resets it;
     * clicks that don't set it make the following pause count as a plain background pause.
     */
    boolean activitySwitchFlag = false;
    private  final String from_where="";
    private TextView tvAppVersion;
    private LinearLayout lt_link_patient;
    private LinearLayout lt_switch_patient;
    private TextView tv_whatsappnumber;
    /**
     * Request code passed with the CALL_PHONE permission request from the phone icon.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    ImageView iv_phone;
    ImageView iv_whatsapp;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = MenuActivity.class.getName();
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Receives the unlocked Signature from a successful prompt; the prompt itself is given the
     * local Signature built in showBioMetric.
     */
    private Signature signature;
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it must be set before any success callback can run.
     */
    private String mToBeSignedMessage;
    /**
     * Shared by every click, lifecycle and biometric path here, so it must be assigned in onCreate
     * before initWidget registers listeners and before onResume runs.
     */
    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flag changes come before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.white));

        /**
         * Force Fully language through Static method
         */
        StaticData.setForceFullyLanguage(this);

        setContentView(R.layout.activity_menu);

        myPreferences= new MyPreferences(this);
        // A fresh creation never prompts for biometrics; only a home press seen below sets this
        // flag again, and onResume clears it once it has shown the prompt.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // Both a short and a long home press mark the next return to this screen as one that needs
        // biometric re-login; startWatch must be called or the listener is never used.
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

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Binds each view from activity_menu and points every click at this activity, so all
     * navigation goes through the single switch in onClick; each id must exist in the layout or
     * setOnClickListener throws on a null view.
     */
    public void initWidget() {
        lt_settings = findViewById(R.id.lt_settings);

        // imageview
        iv_close = findViewById(R.id.iv_close);
        //Button
        bt_logout = findViewById(R.id.bt_logout);

        // social media imageview
        iv_send_icon = findViewById(R.id.iv_send_icon);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_twitter = findViewById(R.id.iv_twitter);
        iv_linked_in = findViewById(R.id.iv_linked_in);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_location = findViewById(R.id.iv_location);

        // LinearLayout

        lt_about_us = findViewById(R.id.lt_about_us);
        lt_media_service = findViewById(R.id.lt_media_service);
        lt_terms_conditions = findViewById(R.id.lt_terms_conditions);
        lt_privacy_policy = findViewById(R.id.lt_privacy_policy);
        lt_contact_us = findViewById(R.id.lt_contact_us);
        lt_media_center = findViewById(R.id.lt_media_center);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        tv_whatsappnumber = findViewById(R.id.tv_whatsappnumber);
        lt_link_patient = findViewById(R.id.lt_link_patient);
        lt_switch_patient = findViewById(R.id.lt_switch_patient);
        lt_link_patient.setOnClickListener(this);
        tv_whatsappnumber.setOnClickListener(this);
        iv_phone=findViewById(R.id.iv_phone);
        iv_whatsapp=findViewById(R.id.iv_whatsapp);
        iv_phone.setOnClickListener(this);
        iv_whatsapp.setOnClickListener(this);

        //Onclick listener
        lt_settings.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
        iv_send_icon.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_linked_in.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        lt_about_us.setOnClickListener(this);
        lt_media_service.setOnClickListener(this);
        lt_terms_conditions.setOnClickListener(this);
        lt_privacy_policy.setOnClickListener(this);
        lt_contact_us.setOnClickListener(this);
        lt_media_center.setOnClickListener(this);
        lt_switch_patient.setOnClickListener(this);


        // The version label is the string resource followed directly by the version name, with no
        // separator added here.
        String version = getResources().getString(R.string.app_version) + Utils.getAppVersionName(this);
        tvAppVersion.setText(version);

    }

    @Override
    public void onClick(View view) {
        // Most cases write "Resume" as the dashboard state before starting another screen; whether
        // they also set activitySwitchFlag decides what onPause writes next.
        switch (view.getId()) {
            case R.id.bt_logout:
                // The flag and state are set before the dialog is shown, so they apply even if the
                // user then declines.
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                // The callback chooses the path: a guest user is logged out locally with no
                // network call, and everyone else goes through the logout API in doLogout.
                StaticData.showDialogWithCustomData(this, getResources().getString(R.string.log_out), getResources().getString(R.string.logout_msg), getResources().getString(R.string.yes), getResources().getString(R.string.no), dialogInterface -> {
                    if(StaticData.isCheckGuestUser()){
                        StaticData.logoutAndClearData(this);
                    }else {
                        doLogout();
                    }

                });
                break;
            case R.id.iv_whatsapp:
                // Shows a dialog built from string resources only; no flag is set, so the pause
                // that may follow writes "onPause".
                StaticData.getWhatsApp(this,
                        getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;

            case R.id.iv_phone:
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why CALL_PHONE is checked first.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:+10000000000"));
                myPreferences.setDashboardPaused("Resume");
                // Without the permission this click only asks for it and places no call; the call
                // intent is started only by a click made while the permission is held.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {

                    // Permission has already been granted

                    try {
                        // The catch covers the permission being withdrawn between the check and
                        // the start; the exception is printed and no call is made.
                        startActivity(phoneIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.lt_link_patient:
                // Opens patient linking without touching the dashboard state or
                // activitySwitchFlag, so onPause writes "onPause".
                Intent intent = new Intent(this, LinkPatientActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_facebook:
                // Social links open inside WebviewActivity through the SOCIAL_LINK extra; this
                // case and the send icon leave activitySwitchFlag false, while the other social
                // icons set it.
                Intent faceBookIntent=new Intent(this,WebviewActivity.class);
                faceBookIntent.putExtra("SOCIAL_LINK","https://www.facebook.com/examplehospital");
                startActivity(faceBookIntent);
                break;
            case R.id.iv_twitter:
                Intent twitterIntent=new Intent(this,WebviewActivity.class);
                twitterIntent.putExtra("SOCIAL_LINK","https://twitter.com/examplehospital");
                // With the flag set, the pause that follows startActivity writes "onResume"
                // instead of "onPause".
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                startActivity(twitterIntent);
                break;
            case R.id.iv_send_icon:
                Intent sendIntent=new Intent(this,WebviewActivity.class);
                sendIntent.putExtra("SOCIAL_LINK","https://hospital.example/");
                startActivity(sendIntent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_linked_in:
                Intent inIntent=new Intent(this,WebviewActivity.class);
                inIntent.putExtra("SOCIAL_LINK","https://www.linkedin.com/company/examplehospital");
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                startActivity(inIntent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.iv_instagram:
                myPreferences.setDashboardPaused("Resume");
                Intent intent1=new Intent(this,WebviewActivity.class);
                intent1.putExtra("SOCIAL_LINK","https://www.instagram.com/examplehospital");
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent1);
                break;
            case R.id.iv_location:
                Intent intent2=new Intent(this,WebviewActivity.class);
                intent2.putExtra("SOCIAL_LINK","https://www.google.com/maps/place/Example+Hospital/@0.0,0.0,17z");
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent2);
                myPreferences.setDashboardPaused("Resume");
                break;

            case R.id.lt_about_us:
                myPreferences.setDashboardPaused("Resume");
                Intent intent4=new Intent(this, WebviewActivity.class);
                // The check is contains("ar"), so any applied language string holding those
                // letters, such as "ar" or "ar-SA", gets the Arabic page and every other value
                // gets the English one.
                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent4.putExtra("GENERAL_URL","https://hospital.example/%d9%85%d9%86-%d9%86%d8%ad%d9%86/");
                }else {
                    intent4.putExtra("GENERAL_URL","https://hospital.example/en/about-us/");
                }

                // TITLE carries the int resource id, not the text, so the receiving screen has to
                // resolve it.
                intent4.putExtra("TITLE",R.string.about_str);
                startActivity(intent4);
                break;
            case R.id.lt_media_service:
                myPreferences.setDashboardPaused("Resume");
                Intent intent5=new Intent(this,WebviewActivity.class);

                // Here activitySwitchFlag is set only in the Arabic branch; with language "en" the
                // flag stays false, so the pause after startActivity writes "onPause".
                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent5.putExtra("GENERAL_URL","https://hospital.example/%d8%a7%d9%84%d8%ae%d8%af%d9%85%d8%a7%d8%aa-%d8%a7%d9%84%d8%b7%d8%a8%d9%8a%d8%a9-%d8%a7%d9%84%d9%85%d8%b3%d8%a7%d9%86%d8%af%d8%a9/");
                    activitySwitchFlag = true;
                    myPreferences.setDashboardPaused("Resume");
                }else {
                    intent5.putExtra("GENERAL_URL","https://hospital.example/en/supporting-medical-services/");
                }
                intent5.putExtra("TITLE",R.string.medical_services);
                startActivity(intent5);
                break;
            case R.id.lt_terms_conditions:
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                Intent intent6=new Intent(this,WebviewActivity.class);

                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent6.putExtra("GENERAL_URL","https://hospital.example/%d8%a7%d9%84%d8%b4%d8%b1%d9%88%d8%b7-%d9%88%d8%a7%d9%84%d8%a7%d8%ad%d9%83%d8%a7%d9%85/");
                }else {
                    intent6.putExtra("GENERAL_URL","https://hospital.example/en/terms-conditions/");
                }
                intent6.putExtra("TITLE",R.string.terms_condition);
                startActivity(intent6);
                break;

            case R.id.lt_privacy_policy:
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                Intent intent7=new Intent(this,WebviewActivity.class);

                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent7.putExtra("GENERAL_URL","https://hospital.example/%d8%b3%d9%8a%d8%a7%d8%b3%d8%a9-%d8%a7%d9%84%d8%ae%d8%b5%d9%88%d8%b5%d9%8a%d8%a9/");
                }else {
                    intent7.putExtra("GENERAL_URL","https://hospital.example/en/privacy-policy/");
                }
                intent7.putExtra("TITLE",R.string.privacy_policy);
                startActivity(intent7);
                break;

            case R.id.lt_contact_us:
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                Intent intent8=new Intent(this,WebviewActivity.class);

                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent8.putExtra("GENERAL_URL","https://hospital.example/%d8%aa%d9%88%d8%a7%d8%b5%d9%84-%d9%85%d8%b9%d9%86%d8%a7/");
                }else {
                    intent8.putExtra("GENERAL_URL","https://hospital.example/en/contact/");
                }
                intent8.putExtra("TITLE",R.string.contactus);
                startActivity(intent8);
                break;

            case R.id.lt_media_center:
                activitySwitchFlag = true;
                myPreferences.setDashboardPaused("Resume");
                Intent intent9=new Intent(this,WebviewActivity.class);

                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    intent9.putExtra("GENERAL_URL","https://hospital.example/%d8%a7%d9%84%d9%85%d8%b1%d9%83%d8%b2-%d8%a7%d9%84%d8%a3%d8%b9%d9%84%d8%a7%d9%85%d9%8a/");
                }else {
                    intent9.putExtra("GENERAL_URL","https://hospital.example/en/media/");
                }
                intent9.putExtra("TITLE",R.string.media_center);
                startActivity(intent9);
                break;
            case R.id.iv_close:
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                Intent intent10=new Intent(this,PatientHomeScreenActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the whole back stack, this menu
                // included, and leaves the home screen as the only activity in the task.
                intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent10);
                break;

            case R.id.lt_settings:
                myPreferences.setDashboardPaused("Resume");
                activitySwitchFlag = true;
                Intent settingIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingIntent);
                break;

            case R.id.lt_switch_patient:
                // Like patient linking, this leaves the flag unset, so the pause that follows
                // writes "onPause".
                Intent switchPatient = new Intent(this, SwitchPatientActivity.class);
                startActivity(switchPatient);
                break;
        }


    }

    /**
     * Logout the user by calling api
     */
    private void doLogout() {
        // Offline, no request is made and no progress dialog is shown, only a toast.
        if (Connectivity.isConnected(this)) {
            JSONObject request = new JSONObject();
            try {
                // Order matters: patient and guest are checked before doctor, so a user who counts
                // as both is sent as type 1 with the MRNO; only a non-patient doctor sends type 2
                // with the user id in the MRNO field.
                if (myPreferences.isPatient() || StaticData.isCheckGuestUser()) {
                    request.put("UserType", 1);
                    request.put("MRNO", myPreferences.getUserloginData().getMrno());
                } else {
                    if (myPreferences.isDoctor()) {
                        request.put("UserType", 2);
                        request.put("MRNO", myPreferences.getUserloginData().getUserid());
                    } else {
                        request.put("UserType", 1);
                        request.put("MRNO", myPreferences.getUserloginData().getMrno());
                    }
                }
            } catch (JSONException e) {
                // The error is only logged, and the request is still posted with whatever keys
                // were put before the failure.
                Log.e(tag, "JSONException", e);
            }
            /**
             * showProgressDialog
             */
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            // The progress dialog opened just above is cancelled in both the success and the error
            // callback, so it never stays open after a reply.
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Mob_Logout", request, response -> {
                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                try {
                    // Data is cleared only when status is true; a false status leaves the user
                    // logged in with the dialog closed, and a missing or non-boolean status is
                    // swallowed by the empty catch.
                    boolean myStatus = jsonObject.getBoolean("status");
                    if (myStatus) {
                        StaticData.logoutAndClearData(this);
                    }
                } catch (JSONException e) {
                }
                /**
                 * isProgressCancel
                 */
                StaticData.isProgressCancel();
            }, error -> {
                /**
                 * isProgressCancel
                 */
                StaticData.isProgressCancel();
                // Network and server errors are handed to StaticData, which either shows a message
                // or logs the user out.
                StaticData.showErrorMSGOrLogout(this, error);
            });
        } else {
            /**
             * If internet is off this will call
             */
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause after a click that opens another screen writes "onResume" and resets the flag, so
        // a later pause in the background writes "onPause".
        if (activitySwitchFlag) {
            // After this write the flag is cleared, so a later background pause is counted as a
            // real pause.
            myPreferences.setDashboardPaused("onResume");
            activitySwitchFlag = false;
        }
        else {
            activitySwitchFlag = false;
            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both conditions are needed: a home press since the last check, and the stored biometric
        // preference equal to exactly "True", compared with case.
        if(myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")){
            // FingerprintManager exists only from Android M, so on older devices no prompt is
            // shown and the keep flag stays set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if(fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()){
                    showBioMetric();
                    // The flag is cleared after the prompt opens, so the next resume prompts again
                    // only after another home press.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }
    private void showBioMetric(){
        // Only strong biometrics are accepted, because the prompt is bound to a keystore
        // CryptoObject; otherwise a toast is shown and no key is made.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                // A new key pair is made under the same alias on each call, replacing the earlier
                // one; the Signature is then rebuilt from the keystore entry, not from this
                // in-memory pair.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                StringBuilder sb = new StringBuilder();
                // The message is the URL-safe Base64 public key, a colon, KEY_NAME, a colon and
                // "12345", e.g. "<key>:com.synozo.dmfh.ui.MenuActivity:12345"; without NO_WRAP the
                // encoded key also holds line breaks.
                sb.append(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE));
                sb.append(':');
                sb.append(KEY_NAME);
                sb.append(':');
                sb.append("12345");
                mToBeSignedMessage = sb.toString();
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or key generation failure is rethrown unchecked, so it is not
                // handled on this path.
                throw new RuntimeException(e);
            }
            // If initSignature returned null because the alias was not found, showBiometricPrompt
            // does nothing and no prompt appears.
            showBiometricPrompt(signature);
        } else {
            // Tell the user that biometrics can't be used
           Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a fresh prompt on each call and opens it only for a non-null signature; the signature
     * is wrapped in a CryptoObject so that a successful scan unlocks that Signature for one
     * signing.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("Hospital App")
                .setNegativeButtonText(" ")
                .build();

        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo,
                    new BiometricPrompt.CryptoObject(signature));

        }
    }

    private Executor getMainThreadExecutor() {
        // All authentication callbacks below are delivered through this executor, which is the
        // nested MainThreadExecutor of BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // BIOMETRIC_STRONG is the class that may unlock a keystore CryptoObject, so a weaker
        // biometric alone returns false here.
        return BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Makes a P-256 EC key in AndroidKeyStore for signing only, allowing SHA-256, SHA-384 and
     * SHA-512 digests; because user authentication is required, the private key can only sign
     * through an authenticated prompt.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // From Android N, passing true makes newly enrolled biometrics invalidate the key;
            // below N this setting is skipped.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Only from M is the generator given the spec, since KeyGenParameterSpec and this
            // builder exist only from that version.
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a Signature ready to sign with the stored private key, or null when the alias is
     * absent; initSign succeeds before authentication, but sign needs the prompt to unlock it.
     */
    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed when the key was made.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Reads the alias back from AndroidKeyStore, taking the public key from its certificate and
     * the private key as a handle with no password; returns null when the alias is not stored.
     */
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore must be loaded before any lookup; AndroidKeyStore takes null because it
        // needs no stream or password.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey =
                    keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey =
                    (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Re-prompting calls showBioMetric, which also makes a new key under the same
                    // alias before opening the prompt.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    // Lockout closes the menu; any other error code leaves the screen open with no
                    // new prompt.
                    finish();
                }
                // The superclass handler runs after each branch, including after finish.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Only a CryptoObject that still holds its Signature counts as a real key-bound
                // login; otherwise the user is treated as unverified.
                if (result.getCryptoObject() != null &&
                        result.getCryptoObject().getSignature() != null) {
                    try {
                        // Only the Signature returned in the result is authorised to sign. It is
                        // also kept in the signature field.
                        signature = result.getCryptoObject().getSignature();
                        // The message is turned into bytes with the platform default charset, and
                        // sign consumes the update, so the Signature must be updated again before
                        // another signing.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString =
                                Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // Keeps the biometric preference "True", so later home presses go on
                        // prompting on resume.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked instead of being shown to the
                        // user.
                        throw new RuntimeException(e);
                    }
                } else {
                    // The user has used their fingerprint, but fingerprints are not
                    // linked to keys in our app, so the crypto object will be null.
                    Toast.makeText(getApplicationContext(),"Something wrong",Toast.LENGTH_SHORT).show();
                    // Setting "False" stops onResume from prompting again, since it needs exactly
                    // "True", and the menu is then closed.
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A single failed scan keeps the prompt open for another try; nothing is changed
                // here.
                super.onAuthenticationFailed();
            }
        };
    }


}
