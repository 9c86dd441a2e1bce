/*
 * Runs the doctor dashboard: it fetches the doctor's lists, stores them in static fields and shows
 * a card stack built from a fixed set of titles. onCreate fills cardList and calls
 * callDoctorHomeScreenAPI(false); on success, on a server failure and offline alike, that call
 * then builds the stack through setupAdapter or rebuilds it through requestRestart. Returning from
 * a child screen calls it with true, which reloads the data and reopens the card that was open. A
 * HomeWatcher sets KEEP_BIO_LOGIN on Home, and onResume then raises a biometric prompt backed by
 * an Android Keystore EC key.
 */
package com.synozo.dmfh.ui.doctorui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.DoctorCardStackAdapter;
import com.synozo.dmfh.apicommunicator.Config;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnRestartRequest;
import com.synozo.dmfh.model.DoctorHomeScreen;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.model.doctoruimodel.DoctorProfileModel;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.synozo.dmfh.ui.BiometricLoginActivity;
import com.synozo.dmfh.ui.SettingsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DoctorProfileActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.Prefs;
import com.synozo.dmfh.utils.StaticData;
import com.yarhelthcare.cardstack.CardStackLayout;
import com.yarhelthcare.cardstack.utils.Units;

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

/**
 * Doctor dashboard. Shows the doctor's cards (upcoming appointments, current in-patients,
 * high-care patients, critical out-patients and the profile) in a card stack. The lists come from
 * the doctor home screen API and are kept in static fields, which DoctorCardStackAdapter reads
 * when it builds each card.
 */
public class DoctorHomeScreenActivity extends AppCompatActivity implements OnRestartRequest {
    /**
     * Codes 1 to 5 are the ones the doctor cards and their lists start screens with; returning
     * from any of them, or from settings, reloads the dashboard.
     */
    public static final int REQUEST_CODE_FOR_APPOINTMENT_DETAIL = 1;
    /**
     * Request code 2; see the shared note above the first code.
     */
    public static final int REQUEST_CODE_FOR_APPOINTMENT = 2;
    public static final int REQUEST_CODE_FOR_IN_PATIENT = 3;
    public static final int REQUEST_CODE_FOR_CRITICAL_OUT_PATIENT = 4;
    public static final int REQUEST_CODE_FOR_HIGH_CARE_PATIENT = 5;
    public static final int REQUEST_CODE_FOR_SETTING = 6;

    /**
     * Card keys in display order. The titles are the match_* strings themselves, so each one
     * selects its card in DoctorCardStackAdapter in every language.
     */
    private static final int[] DOCTOR_CARDS = {
            R.string.match_upcoming_appointment,
            R.string.match_current_in_patient,
            R.string.match_high_care_patient,
            R.string.match_critical_out_patient,
            R.string.match_profile
    };

    /**
     * Each list starts empty, so readers see an empty list before the first response. The setters
     * store the given reference without copying it.
     */
    private static List<UpcomingAppointmentList> upcomingAppointmentList = new ArrayList<>();
    private static List<UpcomingAppointmentList> vcUpcomingAppointmentList = new ArrayList<>();
    private static List<CurrentInPatientModel> currentInPatientList = new ArrayList<>();
    private static List<CriticalOutPatientModel> criticalOutPatientList = new ArrayList<>();
    private static List<HighCarePatientModel> highCarePatientModelList = new ArrayList<>();
    /**
     * Stays null until a response carries a profile.
     */
    private static DoctorProfileModel doctorProfileModel;

    public static List<UpcomingAppointmentList> getUpcomingAppointmentList() {
        return upcomingAppointmentList;
    }

    public static void setUpcomingAppointmentList(List<UpcomingAppointmentList> upcomingAppointmentLists) {
        upcomingAppointmentList = upcomingAppointmentLists;
    }

    public static List<UpcomingAppointmentList> getVcUpcomingAppointmentList() {
        return vcUpcomingAppointmentList;
    }

    public static void setVcUpcomingAppointmentList(List<UpcomingAppointmentList> vcUpcomingAppointmentLists) {
        vcUpcomingAppointmentList = vcUpcomingAppointmentLists;
    }

    public static List<CurrentInPatientModel> getCurrentInPatientList() {
        return currentInPatientList;
    }

    public static void setCurrentInPatientList(List<CurrentInPatientModel> currentInPatientLists) {
        currentInPatientList = currentInPatientLists;
    }

    public static List<CriticalOutPatientModel> getCriticalOutPatientList() {
        return criticalOutPatientList;
    }

    public static void setCriticalOutPatientList(List<CriticalOutPatientModel> criticalOutPatientLists) {
        criticalOutPatientList = criticalOutPatientLists;
    }

    public static List<HighCarePatientModel> getHighCarePatientModelList() {
        return highCarePatientModelList;
    }

    public static void setHighCarePatientModelList(List<HighCarePatientModel> highCarePatientModels) {
        highCarePatientModelList = highCarePatientModels;
    }

    public static DoctorProfileModel getDoctorProfileModel() {
        return doctorProfileModel;
    }

    public static void setDoctorProfileModel(DoctorProfileModel doctorProfile) {
        doctorProfileModel = doctorProfile;
    }

    private final String tag = DoctorHomeScreenActivity.class.getName();
    /**
     * Also the keystore alias; generating a key under an existing alias replaces the old key, so
     * each prompt works with a new key.
     */
    private static final String KEY_NAME = DoctorHomeScreenActivity.class.getName();
    /**
     * Rebuilt by addCardList; each card's id equals its index in DOCTOR_CARDS.
     */
    private final List<HomeCardModel> cardList = new ArrayList<>();
    private MyPreferences myPreferences;
    private CardStackLayout mCardStackLayout;
    private DoctorCardStackAdapter doctorCardStackAdapter;
    /**
     * Written by the API result handlers and read by setupAdapter to decide whether to reopen a
     * card.
     */
    private boolean isForRefresh = false;
    /**
     * -1 means no card is remembered, so nothing is reopened.
     */
    private int currentSelectedCard = -1;
    /**
     * Built in showBioMetric and signed in the success callback.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doctor_home_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        myPreferences = new MyPreferences(this);
        // A fresh start asks for no biometric check; only a Home key press sets the flag again.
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

        mCardStackLayout = findViewById(R.id.cardStack);
        ImageView iv_setting = findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(view -> {
            // The settings screen is started for a result with code 6, so returning from it
            // reloads the dashboard.
            myPreferences.setDashboardPaused("Resume");
            Intent mIntent = new Intent(DoctorHomeScreenActivity.this, SettingsActivity.class);
            startActivityForResult(mIntent, REQUEST_CODE_FOR_SETTING);
        });

        // Must run before the API call, because setupAdapter, reached from the response, hands
        // cardList to the adapter.
        addCardList();
        callDoctorHomeScreenAPI(false);
    }

    private void addCardList() {
        // Clearing first lets the method run again without duplicating cards.
        cardList.clear();
        for (int i = 0; i < DOCTOR_CARDS.length; i++) {
            HomeCardModel homeCardModel = new HomeCardModel();
            // For example, the profile card, fifth in DOCTOR_CARDS, gets id 4.
            homeCardModel.setId(i);
            homeCardModel.setTitle(getResources().getString(DOCTOR_CARDS[i]));
            cardList.add(homeCardModel);
        }
    }

    private void setupAdapter() {
        // The Prefs values are read on every build, so a change made in settings takes effect on
        // the next reload.
        mCardStackLayout.setShowInitAnimation(Prefs.isShowInitAnimationEnabled());
        mCardStackLayout.setParallaxEnabled(Prefs.isParallaxEnabled());
        mCardStackLayout.setParallaxScale(Prefs.getParallaxScale(this));
        // Gaps are given in dp and converted to pixels for the screen density; 50 dp is 100 px at
        // density 2.0.
        mCardStackLayout.setCardGap(Units.dpToPx(this, 50));
        mCardStackLayout.setCardGapBottom(Units.dpToPx(this, 12));
        // A new adapter for each build; it reads the static lists as it builds each card.
        doctorCardStackAdapter = new DoctorCardStackAdapter(this, cardList);
        mCardStackLayout.setAdapter(doctorCardStackAdapter);
        // Every build dismisses the progress dialog here, whichever path reached it.
        StaticData.isProgressCancel();
        // On a refresh the card that was open is opened again once the new stack is laid out.
        if (isForRefresh && currentSelectedCard != -1) {
            // currentSelectedCard is read when the runnable runs, 1500 ms later; if card 2 was
            // open before a reload, card 2 opens again.
            new Handler().postDelayed(() -> {
                mCardStackLayout.getAdapter().openParticularCard(mCardStackLayout, currentSelectedCard);
            }, 1500);
        }
    }

    @Override
    public void requestRestart() {
        // Removes the current adapter and builds a new one 200 ms later on the layout's own
        // message queue.
        mCardStackLayout.removeAdapter();
        mCardStackLayout.postDelayed(() -> setupAdapter(), 200);
    }

    /**
     * Loads the dashboard lists. false builds the stack for the first time; true rebuilds it and
     * reopens the card that was open.
     */
    public void callDoctorHomeScreenAPI(boolean isForSchedule) {
        // Offline skips the request entirely; the branch at the end handles it.
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObjectParam = new JSONObject();
            try {
                // EmployeeId is added only when login data with a user id exists; otherwise an
                // empty JSON object is sent.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getUserid())) {
                    jsonObjectParam.put("EmployeeId", myPreferences.getUserloginData().getUserid());
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }
            // Each outcome below cancels this dialog, either directly or through setupAdapter.
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this, Config.API_HOME_DATA_DOCTOR, jsonObjectParam, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Boolean.parseBoolean accepts only "true" in any case, so "TRUE" passes
                        // while "1" or "yes" count as failure.
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            DoctorHomeScreen doctorHomeScreen = ResponseParser.getInstance().getDoctorHomeScreenCardDetails(jsonObject.toString());
                            // Each list is replaced only when the response carries it.
                            if (doctorHomeScreen != null) {
                                if (doctorHomeScreen.getUpcomingAppointmentList() != null) {
                                    setUpcomingAppointmentList(doctorHomeScreen.getUpcomingAppointmentList());
                                }
                                if (doctorHomeScreen.getVcUpcomingAppointmentList() != null) {
                                    setVcUpcomingAppointmentList(doctorHomeScreen.getVcUpcomingAppointmentList());
                                }
                                if (doctorHomeScreen.getCurrentInPatientList() != null) {
                                    setCurrentInPatientList(doctorHomeScreen.getCurrentInPatientList());
                                }
                                if (doctorHomeScreen.getCriticalOutPatientList() != null) {
                                    setCriticalOutPatientList(doctorHomeScreen.getCriticalOutPatientList());
                                }
                                if (doctorHomeScreen.getHighCarePatientList() != null) {
                                    setHighCarePatientModelList(doctorHomeScreen.getHighCarePatientList());
                                }
                                if (doctorHomeScreen.getDoctorProfile() != null) {
                                    setDoctorProfileModel(doctorHomeScreen.getDoctorProfile());
                                }
                            }
                            StaticData.isProgressCancel();
                            // On a first load isForRefresh is false, so setupAdapter opens no
                            // card.
                            if (!isForSchedule) {
                                isForRefresh = false;
                                setupAdapter();
                            } else {
                                isForRefresh = true;
                                if (doctorCardStackAdapter != null) {
                                    // The selected position is taken from the old adapter before
                                    // the restart discards it; with no adapter yet, the previous
                                    // value, initially -1, stays.
                                    currentSelectedCard = doctorCardStackAdapter.getSelectedCardPosition();
                                }
                                requestRestart();
                            }
                        } else {
                            // The server's own message is preferred when it is present and not
                            // empty.
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                StaticData.showToast(this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                            // The stack is rebuilt from the lists already held, with no card
                            // reopened.
                            rebuildStack(isForSchedule);
                        }
                    } catch (JSONException e) {
                        // Reached when, for example, the response has no "status" key.
                        Log.d(tag, "error", e);
                        StaticData.isProgressCancel();
                        rebuildStack(isForSchedule);
                    }
                } else {
                    StaticData.isProgressCancel();
                    rebuildStack(isForSchedule);
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
            }, (VolleyError error) -> {
                StaticData.isProgressCancel();
                rebuildStack(isForSchedule);
                // The toast text is derived from the Volley error.
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            // Offline, the stack is still built so the cards show the data already held.
            StaticData.isProgressCancel();
            rebuildStack(isForSchedule);
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Shows the cards with the lists already held, building the stack the first time and
     * rebuilding it on a refresh.
     */
    private void rebuildStack(boolean isForSchedule) {
        // Cleared so the rebuild after a failure never reopens a card.
        isForRefresh = false;
        // A refresh with an adapter attached goes through requestRestart; a first load, or a
        // refresh with no adapter, builds directly.
        if (isForSchedule && mCardStackLayout.getAdapter() != null) {
            requestRestart();
        } else {
            setupAdapter();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The doctor dashboard has no rearranging and no notification list; only the profile item
        // is offered.
        menu.findItem(R.id.action_done).setVisible(false);
        menu.findItem(R.id.action_rearrange).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);
        // Profile is the only entry left visible, and the handler below opens it.
        menu.findItem(R.id.action_my_profile).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_my_profile) {
            myPreferences.setDashboardPaused("Resume");
            // Started without a request code, so returning from the profile does not reload the
            // dashboard.
            startActivity(new Intent(this, DoctorProfileActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any screen the dashboard opened reloads it, whatever the result code.
        if (requestCode == REQUEST_CODE_FOR_APPOINTMENT_DETAIL ||
                requestCode == REQUEST_CODE_FOR_APPOINTMENT ||
                requestCode == REQUEST_CODE_FOR_IN_PATIENT ||
                requestCode == REQUEST_CODE_FOR_CRITICAL_OUT_PATIENT ||
                requestCode == REQUEST_CODE_FOR_HIGH_CARE_PATIENT ||
                requestCode == REQUEST_CODE_FOR_SETTING) {
            // true reloads the data, rebuilds the stack and reopens the card that was open.
            callDoctorHomeScreenAPI(true);
        }
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        try {
            // Back closes an open card first; otherwise it goes to the launcher instead of
            // finishing the dashboard.
            if (mCardStackLayout.isCardSelected()) {
                // restoreCards closes the open card and leaves the dashboard in place.
                mCardStackLayout.restoreCards();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // Starting the home launcher moves this task to the background, leaving the
                // activity alive in the back stack.
                startActivity(intent);
            }
        } catch (Exception ignored) {
            // If the card stack throws, back falls back to the default behaviour, which finishes
            // the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a Home key press, with biometrics enabled and a fingerprint enrolled, the doctor
        // is asked to verify once on return.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached only when the stored biometric value is exactly "True" (so "true" fails) and
            // the SDK is 23 or higher, the level FingerprintManager requires.
            FingerprintManager mFingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                // Cleared once the prompt is raised, so a later onResume prompts again only after
                // another Home press.
                myPreferences.setKEEP_BIO_LOGIN(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    private void showBioMetric() {
        // A CryptoObject prompt needs a strong biometric class, so weaker methods go to the toast
        // instead.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature incomingSignature;
            try {
                // The key requires user authentication, so the signature below works only after
                // the prompt succeeds.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                // Base64.URL_SAFE without NO_WRAP still breaks lines every 76 characters and ends
                // with a newline, and these are part of the message.
                String publicKeyStr = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                // The message joins the public key text, the alias and a fixed suffix with colons.
                mToBeSignedMessage = publicKeyStr + ":" + KEY_NAME + ":" + "12345";
                // Reads the new key back from the keystore; a missing alias yields null, and then
                // no prompt is shown.
                incomingSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or signature error is rethrown unchecked and propagates out of
                // onResume.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(incomingSignature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    private void showBiometricPrompt(Signature signature) {
        // A new prompt is built for each call; its callbacks run through the main-thread executor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), getAuthenticationCallback());
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // With a null signature no prompt appears, and KEEP_BIO_LOGIN has already been cleared, so
        // no check runs on this return.
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The key may only sign, on the P-256 curve, with SHA-256, 384 or 512; SHA256withECDSA
            // below uses SHA-256.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Available from API 24; with true, enrolling a new biometric invalidates this
                // key.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore takes no load parameter or password.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Returns a handle to a key that stays in the keystore.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            KeyPair keyPair = new KeyPair(publicKey, privateKey);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // Initialised before authentication; the prompt's CryptoObject is what unlocks it for
            // signing.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling or the negative button does not skip the check: the prompt is raised
                // again. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    // A temporary or permanent lockout closes the dashboard.
                    finish();
                }
                // Error codes other than cancel, negative button and lockout only reach this call
                // and leave the screen open.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A success without a signature sets the biometric preference to "False" and
                // closes the screen.
                if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                    return;
                }
                try {
                    signature = result.getCryptoObject().getSignature();
                    // Signing succeeds only because the prompt has authorised the key; the
                    // biometric preference then stays "True".
                    signature.update(mToBeSignedMessage.getBytes());
                    Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                    myPreferences.setBioMetric("True");
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
