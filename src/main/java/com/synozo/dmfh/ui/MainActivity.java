/*
 * Runs the patient home dashboard. It loads one combined home-screen response from the server,
 * copies each non-null section into static fields that other code reads through public static
 * accessors, and then builds a stacked card adapter over a card list kept in preferences. Guest
 * sessions get a fixed card set and load only appointments. Returning from any screen opened with
 * one of the reload request codes fetches the data again and reopens the card that was open.
 * Appointment cancel and reschedule, calendar sync, refill requests, insurance photo capture and
 * upload, a post-login promotion, and a biometric check on resume also live here.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyCardStackAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.BottomSheetFragment;
import com.synozo.dmfh.fragments.PromotionalVideoFragment;
import com.synozo.dmfh.interfaces.AlertDialogListner;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnRestartRequest;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.interfaces.PatientHomeScreenCameraListener;
import com.synozo.dmfh.interfaces.PatientHomeScreenListener;
import com.synozo.dmfh.interfaces.PromotionalDialogDismiss;
import com.synozo.dmfh.interfaces.RefillClickListener;
import com.synozo.dmfh.interfaces.SwipeDownListener;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.model.PatientHomeScreenDetails;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.model.TimelineOverViewModel;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.model.insurance.InsuranceDetailsList;
import com.synozo.dmfh.model.insurance.InsuranceImageList;
import com.synozo.dmfh.model.insurance.InsuranceList;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.ImageFilePath;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.Prefs;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yarhelthcare.cardstack.CardStackLayout;
import com.yarhelthcare.cardstack.utils.Units;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every interface method below is a callback from the card adapter or from a dialog or fragment
 * this activity opens; most of them end in a data reload, a confirmation dialog or the camera
 * flow.
 */
public class MainActivity extends AppCompatActivity implements OnRestartRequest, SwipeDownListener, DialogSelectItemListner, PatientAppointmentSelectListListener, PatientHomeScreenListener, PromotionalDialogDismiss, RefillClickListener, PatientHomeScreenCameraListener {
    /**
     * Request codes for screens launched with startActivityForResult. onActivityResult reloads the
     * dashboard for every one of them except REQUEST_CODE_FOR_PROMOTIONS, whatever result code
     * comes back. These values must stay distinct from TAKE_PHOTO_CODE so a photo result never
     * reaches the reload branch.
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
     * TAKE_PHOTO_CODE lies outside the 1 to 13 range, so a camera result only reaches the photo
     * branch of onActivityResult. PERMISSION_FOR_CAMERA identifies the answer to
     * requestPermissionForCamera in onRequestPermissionsResult.
     */
    int TAKE_PHOTO_CODE = 4589;
    int PERMISSION_FOR_CAMERA = 9854;
    private MyCardStackAdapter myCardStackAdapter;
    private CardStackLayout mCardStackLayout;

    /**
     * Home-screen data shared through the static accessors below. Because these fields are static,
     * they outlive this activity instance. callHomeScreenAPI replaces a field only when the
     * matching response section is non-null, so a section missing from a response keeps its
     * previous value instead of emptying the card.
     */
    private static List<ViewAllAppointmentModel> viewAllAppointmentModelList = new ArrayList<>();
    private static List<MedicationModel> pastMedicationModelArrayList = new ArrayList<>();
    private static List<MedicationModel> currentMedicationModelArrayList = new ArrayList<>();
    private static TimelineOverViewModel timelineOverViewModel = new TimelineOverViewModel();
    private static List<NotificationList> notificationList = new ArrayList<>();
    private static List<LaboratoryModel> laboratoryModels = new ArrayList<>();
    private static PatientProfileModel patientProfileModel = new PatientProfileModel();
    private static List<RadiologyModel> radiologyList = new ArrayList<>();
    private static List<PromotionalVideoModel> homePagePromotionList = new ArrayList<>();
    private static List<PromotionalVideoModel> healthEducationList = new ArrayList<>();
    private static List<NotificationList> feedbackList = new ArrayList<>();
    private static List<InsuranceDetailsList> insuranceLists = new ArrayList<>();
    private static List<InsuranceApprovalList> insuranceApprovalLists = new ArrayList<>();
    private static List<InsuranceList> newInsuranceLists = new ArrayList<>();


    /**
     * Set to true in onCreate and exposed through isActiveMainActivity; nothing in this class sets
     * it back to false.
     */
    private static boolean activeMainActivity = false;
    /**
     * Ordered card titles the adapter is built from. addCardList fills it, and setupAdapter reads
     * it each time it creates an adapter.
     */
    private static List<HomeCardModel> cardList = new ArrayList<>();
    /**
     * Overwritten from every successful home-screen response, including with false. This differs
     * from the data fields above, which keep their old values when a section is null.
     */
    private static boolean isEnableRefillRequest = false;
    private static boolean IsShowRefillRequest = false;
    /**
     * Cached outcome of the last permission check or request. captureCamera reads it;
     * checkPermissionForCamera and onRequestPermissionsResult write it.
     */
    boolean isAllowCameraPermission = false;

    public static boolean isActiveMainActivity() {
        return activeMainActivity;
    }

    public static void setActiveMainActivity(boolean activeMainActivity) {
        MainActivity.activeMainActivity = activeMainActivity;
    }

    public static boolean getEnableRefillRequest() {
        return isEnableRefillRequest;
    }

    public static void setEnableRefillRequest(boolean enableRefillRequest) {
        isEnableRefillRequest = enableRefillRequest;
    }

    public static boolean getShowRefillRequest() {
        return IsShowRefillRequest;
    }

    public static void setShowRefillRequest(boolean isShowRefillRequest) {
        IsShowRefillRequest = isShowRefillRequest;
    }

    public static List<HomeCardModel> getCardList() {
        return cardList;
    }

    /**
     * Replaces the reference only. An adapter that already exists keeps the list it was built with
     * until setupAdapter creates a new one.
     */
    public static void setCardList(List<HomeCardModel> cardList) {
        MainActivity.cardList = cardList;
    }

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * These getters return the stored list itself rather than a copy, so a caller that adds or
     * removes items changes the data every other reader sees.
     */
    public static List<ViewAllAppointmentModel> getViewAllAppointmentModelList() {
        return viewAllAppointmentModelList;
    }

    public static void setViewAllAppointmentModelList(List<ViewAllAppointmentModel> viewAllAppointmentModelList) {
        MainActivity.viewAllAppointmentModelList = viewAllAppointmentModelList;
    }

    public static PatientProfileModel getPatientProfileDetails() {
        return patientProfileModel;
    }

    public static void setPatientProfileDetails(PatientProfileModel patientProfileModels) {
        patientProfileModel = patientProfileModels;
    }

    public static TimelineOverViewModel getTimelineOverViewDetails() {
        return timelineOverViewModel;
    }

    public static void setTimelineOverViewDetails(TimelineOverViewModel timelineOverViewModels) {
        timelineOverViewModel = timelineOverViewModels;
    }

    public static List<MedicationModel> getPastMedicationModelArrayList() {
        return pastMedicationModelArrayList;
    }

    public static void setPastMedicationModelArrayList(List<MedicationModel> pastMedicationModelArrayList) {
        MainActivity.pastMedicationModelArrayList = pastMedicationModelArrayList;
    }

    public static List<MedicationModel> getCurrentMedicationModelArrayList() {
        return currentMedicationModelArrayList;
    }

    public static void setCurrentMedicationModelArrayList(List<MedicationModel> currentMedicationModelArrayList) {
        MainActivity.currentMedicationModelArrayList = currentMedicationModelArrayList;
    }

    public static List<NotificationList> getNotificationList() {
        return notificationList;
    }

    public static void setNotificationList(List<NotificationList> notificationLists) {
        notificationList = notificationLists;
    }

    public static List<LaboratoryModel> getLaboratoryModels() {
        return laboratoryModels;
    }

    public static void setLaboratoryModels(List<LaboratoryModel> laboratoryModel) {
        laboratoryModels = laboratoryModel;
    }


    public static List<RadiologyModel> getRadiologyList() {
        return radiologyList;
    }

    public static void setRadiologyList(List<RadiologyModel> radiologyModel) {
        radiologyList = radiologyModel;
    }

    public static List<PromotionalVideoModel> getPromotionsList() {
        return homePagePromotionList;
    }

    public static void setPromotionsList(List<PromotionalVideoModel> promotionList) {
        homePagePromotionList = promotionList;
    }

    public static List<PromotionalVideoModel> getHealthEducationList() {
        return healthEducationList;
    }

    public static void setHealthEducationList(List<PromotionalVideoModel> healthEducationLists) {
        healthEducationList = healthEducationLists;
    }

    public static List<NotificationList> getFeedbackList() {
        return feedbackList;
    }

    public static void setFeedbackList(List<NotificationList> feedbackLists) {
        feedbackList = feedbackLists;
    }

    public static List<InsuranceDetailsList> getInsuranceLists() {
        return insuranceLists;
    }

    public static void setInsuranceLists(List<InsuranceDetailsList> insuranceList) {
        insuranceLists = insuranceList;
    }

    public static List<InsuranceApprovalList> getInsuranceApprovalLists() {
        return insuranceApprovalLists;
    }

    public static void setInsuranceApprovalLists(List<InsuranceApprovalList> insuranceApprovals) {
        insuranceApprovalLists = insuranceApprovals;
    }

    public static List<InsuranceList> getNewInsuranceLists() {
        return newInsuranceLists;
    }

    public static void setNewInsuranceLists(List<InsuranceList> newInsuranceList) {
        newInsuranceLists = newInsuranceList;
    }

    /**
     * Empties the lists in place and swaps the timeline and profile models for new empty ones. The
     * promotion, health education and feedback lists, the card list and both refill flags are left
     * as they are, so a caller that needs those reset has to do it separately.
     */
    public static void clearHomeScreenData() {
        pastMedicationModelArrayList.clear();
        currentMedicationModelArrayList.clear();
        viewAllAppointmentModelList.clear();
        timelineOverViewModel = new TimelineOverViewModel();
        notificationList.clear();
        patientProfileModel = new PatientProfileModel();
        laboratoryModels.clear();
        radiologyList.clear();
        insuranceLists.clear();
        insuranceApprovalLists.clear();
        newInsuranceLists.clear();
    }

    /**
     * Points at the most recently created instance; onCreate assigns it and nothing in this class
     * clears it.
     */
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Created in onCreate. onResume, onPause and onBackPressed use it without a null check, so
     * they rely on onCreate having run first.
     */
    private MyPreferences myPreferences;
    /**
     * File name the camera writes to at the external storage root. cameraIntent builds the output
     * URI for it, and onActivityResult looks the file up by the same name.
     */
    String tempImgKey = "insurance.jpg";
    /**
     * Target record for the next uploaded photo. These are set just before the camera opens and
     * read in uploadInsuranceImageAPI after the photo comes back, so anything that reassigns them
     * in between changes which record the image is saved against.
     */
    String insuranceIdValue = "";
    String imageIdValue = "";
    String locationCodeValue = "";
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = MainActivity.class.getName();
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded,
     * which calls getBytes on it. The prompt therefore depends on showBioMetric having set it
     * first.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private Signature signature;
    /**
     * Compared with "Setting" after a successful biometric check; only that value adds a
     * confirmation toast and closes the activity.
     */
    private String from_where = "";
    private PromotionalVideoFragment promotionalVideoFragment;
    /**
     * Promotions from the last callPromotionApi response. onDialogDismiss reads its first element,
     * and a promotion dialog is opened only when this list has at least one item.
     */
    private List<PromotionalVideoModel> promotionalVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.cardstack_layout);
        setActiveMainActivity(true);

        // Published for the static getActivity accessor before any network call starts.
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only a true extra changes the guest flag; a false or missing extra leaves whatever
        // StaticData already holds. Guest mode is therefore settled here, before addCardList and
        // the initial load below.
        if (getIntent().getBooleanExtra("isforguestuser", false)) {
            StaticData.setCheckGuestUser(true);
        }

        myPreferences = new MyPreferences(this);
        // Cleared on every create so a fresh launch never prompts in onResume. The home-button
        // listener below sets it again, so the prompt appears on the first resume after the user
        // leaves with the home button.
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

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mCardStackLayout = findViewById(R.id.cardStack);
        ImageView iv_setting = findViewById(R.id.iv_setting);
        findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
        iv_setting.setOnClickListener(view -> {
            // Every in-app navigation writes "Resume" first. onPause then stores "onPause"
            // whenever the stored value differs, so leaving for one of these screens still ends
            // with "onPause" saved.
            myPreferences.setDashboardPaused("Resume");
            Intent mIntent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivityForResult(mIntent, REQUEST_CODE_FOR_SETTING);
        });
        // Must run after myPreferences exists, because the registered-user branch reads the stored
        // cards. It must also run before any setupAdapter call, because the adapter is built from
        // cardList.
        addCardList();

        StaticData.isProgressCancel();

        // Guests load only appointments, and that request's callback builds the adapter.
        // Registered users load the full home screen with isForSchedule false, which builds the
        // adapter without reopening a card. The promotion request runs alongside and opens its own
        // dialog when it answers.
        if (StaticData.isCheckGuestUser()) {
            callViewAllAppointment();
        } else {
            callHomeScreenAPI(false);
            if (getIntent().getBooleanExtra("show_promotion", false)) {
                callPromotionApi();
            }
        }
    }

    private void setupNotificationCountBadge() {
    }

    /**
     * Builds a new adapter over the current cardList each time it runs, after applying the display
     * settings from Prefs. Cards sit 50 dp apart; the bottom gap is 50 dp for guests and 12 dp
     * otherwise.
     */
    private void setupAdapter() {
        mCardStackLayout.setShowInitAnimation(Prefs.isShowInitAnimationEnabled());
        mCardStackLayout.setParallaxEnabled(Prefs.isParallaxEnabled());
        mCardStackLayout.setParallaxScale(Prefs.getParallaxScale(this));
        mCardStackLayout.setCardGap(Units.dpToPx(this, 50));
        if (StaticData.isCheckGuestUser()) {
            mCardStackLayout.setCardGapBottom(Units.dpToPx(this, 50));
        } else {
            mCardStackLayout.setCardGapBottom(Units.dpToPx(this, 12));
        }
        myCardStackAdapter = new MyCardStackAdapter(this, cardList, this);
        myCardStackAdapter.appointmentListListener(this);
        myCardStackAdapter.notificationListListener(this);
        myCardStackAdapter.cameraListener(this);
        mCardStackLayout.setAdapter(myCardStackAdapter);
        StaticData.isProgressCancel();
        // Reopens the card that was open before a refresh. Example: card 3 is open when a photo
        // upload finishes. callHomeScreenAPI(true) records 3, requestRestart drops the adapter,
        // setupAdapter runs 200 ms later, and card 3 opens 1500 ms after that. A stored value of
        // -1 skips the reopen.
        if (isForRefresh && currentSelectedCard != -1) {
            new Handler().postDelayed(() -> {
                mCardStackLayout.getAdapter().openParticularCard(mCardStackLayout, currentSelectedCard);
            }, 1500);
        }


    }


    /**
     * With a card open, back collapses the stack. Otherwise the launcher is brought to the front,
     * so this activity stays alive instead of finishing. If either path throws, the default back
     * handling runs, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        try {

            if (mCardStackLayout.isCardSelected()) {
                mCardStackLayout.restoreCards();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        } catch (Exception ignored) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_done).setVisible(false);

        // The notification item uses a custom action view, and Android does not route clicks on
        // such a view to onOptionsItemSelected. The frame therefore gets its own listener, which
        // opens the same screen as the matching menu branch below.
        final MenuItem menuItem = menu.findItem(R.id.action_notification);
        View actionView = MenuItemCompat.getActionView(menuItem);
        FrameLayout actionFrameLayout = actionView.findViewById(R.id.action_frame_notification);
        actionFrameLayout.setOnClickListener(view -> {
            myPreferences.setDashboardPaused("Resume");
            Intent intent = new Intent(MainActivity.this, ViewAllFeedbackNotificationActivity.class);
            intent.putExtra("typesofnotifications", true);
            startActivityForResult(intent, REQUEST_CODE_FOR_NOTIFICATIONSCARD);
        });
        setupNotificationCountBadge();
        // Guests see no rearrange, profile or notification items; the done item is hidden for
        // every user.
        if (StaticData.isCheckGuestUser()) {
            menu.findItem(R.id.action_rearrange).setVisible(false);
            menu.findItem(R.id.action_my_profile).setVisible(false);
            menu.findItem(R.id.action_notification).setVisible(false);
        } else {
            menu.findItem(R.id.action_rearrange).setVisible(true);
            menu.findItem(R.id.action_my_profile).setVisible(true);
            menu.findItem(R.id.action_notification).setVisible(true);
        }
        return true;
    }

    /**
     * Each branch uses startActivityForResult with a code from the reload list, so returning from
     * any of these screens refreshes the dashboard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rearrange) {
            myPreferences.setDashboardPaused("Resume");
            Intent mIntent = new Intent(MainActivity.this, RearrangementCardActivity.class);
            startActivityForResult(mIntent, REQUEST_CODE_FOR_ARRANGE_CARD);
        } else if (id == R.id.action_my_profile) {
            myPreferences.setDashboardPaused("Resume");
            Intent intent = new Intent(this, PatientProfileDetailsActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_PATIENT_PROFILE);
        } else if (id == R.id.action_notification) {
            myPreferences.setDashboardPaused("Resume");
            Intent intent = new Intent(MainActivity.this, ViewAllFeedbackNotificationActivity.class);
            intent.putExtra("typesofnotifications", true);
            startActivityForResult(intent, REQUEST_CODE_FOR_NOTIFICATIONSCARD);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Drops the current adapter and rebuilds it 200 ms later on the layout's own message queue.
     * Error paths call it too, so the cards are redrawn from whatever static data is already held.
     */
    @Override
    public void requestRestart() {
        mCardStackLayout.removeAdapter();
        mCardStackLayout.postDelayed(() -> setupAdapter(), 200);
    }

    /**
     * The biometric prompt appears only when all of these hold: the home-button flag is set, the
     * stored preference is exactly "True", the device runs API 23 or later, and it reports
     * fingerprint hardware with at least one enrolled fingerprint. The flag is cleared only when
     * the prompt is shown, so an unmet condition leaves it set for the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager mFingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (mFingerprintManager == null || !mFingerprintManager.isHardwareDetected()) {
                    } else if (!mFingerprintManager.hasEnrolledFingerprints()) {
                    } else {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }

            }
        }
        // Reloads once when another screen has asked for a refresh. Clearing the flag first keeps
        // later resumes from loading the same data again.
        if (StaticData.getIsRefreshAfterFeedback()) {
            StaticData.setIsRefreshAfterFeedback(false);
            callHomeScreenAPI(true);
        }

    }

    /**
     * Collapses an open card; with no card open, the swipe does nothing.
     */
    @Override
    public void swipeDown() {
        if (mCardStackLayout.isCardSelected()) {
            mCardStackLayout.restoreCards();
        }
    }

    private final int unreadNotificationCount = 9;
    private final String tag = MainActivity.class.getName();

    /**
     * Builds cardList. Guests always get the guest_user_cards titles with ids 0, 1, 2 and so on,
     * and these are never stored; a null cardList makes the guest branch build nothing. Registered
     * users get the stored list, and when nothing is stored, card_array supplies the defaults,
     * which are stored at once.
     */
    private void addCardList() {
        if (StaticData.isCheckGuestUser()) {
            if (cardList != null) {
                cardList = new ArrayList<>();
                String[] arr = getResources().getStringArray(R.array.guest_user_cards);
                for (int i = 0; i < arr.length; i++) {
                    HomeCardModel homeCardModel = new HomeCardModel();
                    homeCardModel.setId(i);
                    homeCardModel.setTitle(arr[i]);
                    cardList.add(homeCardModel);
                    setCardList(cardList);
                }
            }
        } else {
            cardList = myPreferences.getUserCard();
            if (cardList == null) {
                cardList = new ArrayList<>();
                String[] arr = getResources().getStringArray(R.array.card_array);
                for (int i = 0; i < arr.length; i++) {
                    HomeCardModel homeCardModel = new HomeCardModel();
                    homeCardModel.setId(i);
                    homeCardModel.setTitle(arr[i]);
                    cardList.add(homeCardModel);
                    setCardList(cardList);
                }
                myPreferences.storeUserCard(cardList);
            } else {
                // When the app version reports 2, titles in new_card_array that are missing from
                // the stored list are added at the front, matched without regard to case. Example:
                // stored [A, B] with new array [X, Y] gives [Y, X, A, B], since each missing title
                // goes to index 0 in turn. A new card's id is its index in new_card_array. Titles
                // merged on an earlier run are found again, so they are not added twice.
                if (Utils.getAppVersion(this) == 2 && cardList != null) {
                    String[] arr = getResources().getStringArray(R.array.new_card_array);
                    boolean isContainValue = false;
                    for (int i = 0; i < arr.length; i++) {
                        isContainValue = false;
                        for (int j = 0; j < cardList.size(); j++) {
                            if (cardList.get(j).getTitle().equalsIgnoreCase(arr[i])) {
                                isContainValue = true;
                                break;
                            }
                        }
                        if (!isContainValue) {
                            HomeCardModel homeCardModel = new HomeCardModel();
                            homeCardModel.setId(i);
                            homeCardModel.setTitle(arr[i]);
                            cardList.add(0, homeCardModel);
                            setCardList(cardList);
                        }
                    }
                    // Removes only the first card whose title matches each entry, so a title
                    // stored twice keeps its second copy. The result is stored even when nothing
                    // changed.
                    arr = getResources().getStringArray(R.array.remove_card_array);
                    for (int i = 0; i < arr.length; i++) {
                        for (int j = 0; j < cardList.size(); j++) {
                            if (cardList.get(j).getTitle().equalsIgnoreCase(arr[i])) {
                                cardList.remove(j);
                                break;
                            }
                        }
                    }
                    myPreferences.storeUserCard(cardList);
                }
            }
        }
    }

    /**
     * Screen results trigger a reload whatever resultCode says. The refresh-after-feedback flag is
     * cleared here because onActivityResult runs before onResume, which would otherwise load the
     * same data a second time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_ARRANGE_CARD ||
                requestCode == REQUEST_CODE_FOR_SETTING ||
                requestCode == REQUEST_CODE_FOR_APPOINTMENT ||
                requestCode == REQUEST_CODE_FOR_PATIENT_PROFILE ||
                requestCode == REQUEST_CODE_FOR_TIMELINE ||
                requestCode == REQUEST_CODE_FOR_MEDICATION ||
                requestCode == REQUEST_CODE_FOR_NOTIFICATIONSCARD ||
                requestCode == REQUEST_CODE_FOR_LAB_WORK ||
                requestCode == REQUEST_CODE_FOR_RADIOLOGY ||
                requestCode == REQUEST_CODE_FOR_FEEDBACK ||
                requestCode == REQUEST_CODE_FOR_INSURANCE ||
                requestCode == REQUEST_CODE_FOR_APPROVALS_INSURANCE) {
            StaticData.setIsRefreshAfterFeedback(false);
            if (StaticData.isCheckGuestUser()) {
                callViewAllAppointment();
            } else {
                callHomeScreenAPI(true);
            }
        }
        // Looks for the captured file by name at the external storage root. If listFiles returns
        // null, requireNonNull throws and the catch below only logs it, so no upload starts and
        // the user sees nothing.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            try {
                File[] files = new File(Environment.getExternalStorageDirectory().toString()).listFiles();

                for (File file : Objects.requireNonNull(files)) {
                    if (file.getName().equals(tempImgKey)) {
                        File f = new File(Environment.getExternalStorageDirectory(), tempImgKey);
                        FileProvider.getUriForFile(MainActivity.this, "com.synozo.dmfh.provider", file);

                        String yourRealPath = f.getAbsolutePath();
                        // The compressed copy goes into an images folder under a directory named
                        // by the app_name string, with the current time in milliseconds as the
                        // file name, so each capture gets its own file. mkdirs creates the folders
                        // on first use.
                        File compressedImageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name) + "/images/" + System.currentTimeMillis() + ".jpeg");
                        compressedImageFile.getParentFile().mkdirs();
                        Utils.compressImage(this, yourRealPath, compressedImageFile, 1500);
                        // The upload uses the ids stored when the camera was opened, not values
                        // carried by this result.
                        uploadInsuranceImageAPI(ImageFilePath.getPath(MainActivity.this, Uri.fromFile(compressedImageFile)));
                    }
                }
            } catch (Exception e) {
                Log.d(tag, "error", e);
            }
        }
    }

    //////////////////////////////////////////////PatientAppintmentCard///////////////////////////////
    private int selectedListPos;

    /**
     * A position of "0" means cancel; anything else means reschedule. selectedListPos must already
     * be set by onSelectItem, and the appointment is looked up only when the user confirms.
     * Reschedule opens booking with startActivity, passing the appointment under
     * BOOKED_APPOINTMENT, so returning from that screen does not trigger the onActivityResult
     * reload.
     */
    @Override
    public void onDialogItemSelect(String itemPosition) {
        StaticData.showDialogWithCustomData(MainActivity.this, "", itemPosition.equalsIgnoreCase("0") ?
                        getResources().getString(R.string.cancelappointmentdialog) :
                        getResources().getString(R.string.rescheduleppointmentdialog)
                , getResources().getString(R.string.yes), getResources().getString(R.string.no), dialogInterface -> {
                    if (itemPosition.equalsIgnoreCase("0")) {
                        dialogInterface.dismiss();
                        doCancelAppointment(viewAllAppointmentModelList.get(selectedListPos));
                    } else {
                        Intent intent = new Intent(MainActivity.this, BookAppointmentActivity.class);
                        intent.putExtra("BOOKED_APPOINTMENT", viewAllAppointmentModelList.get(selectedListPos));
                        startActivity(intent);
                        myPreferences.setDashboardPaused("Resume");
                    }
                }
        );
    }

    protected static boolean isNewAppointmentBooked;

    /**
     * Sends MRNO only when the login data holds one, so a guest request goes out with empty
     * parameters. The completion callback acts only for guests: it hides the progress, drops any
     * existing adapter and builds a new one from cardList.
     */
    public void callViewAllAppointment() {

        if (Connectivity.isConnected(this)) {

            HashMap<String, String> param = new HashMap<>();
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                param.put("MRNO", "" + myPreferences.getUserloginData().getMrno());
            }
            APICommunicator.getInstance().callViewAllAppointment(this, param, () -> {
                if (StaticData.isCheckGuestUser()) {
                    StaticData.isProgressCancel();
                    if (mCardStackLayout.getAdapter() != null) {
                        mCardStackLayout.removeAdapter();
                    }
                    setupAdapter();
                }
            });


        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }

    }

    /**
     * Stores the tapped appointment's position and then opens the bottom sheet; onDialogItemSelect
     * later reads this position.
     */
    @Override
    public void onSelectItem(int listPos) {
        selectedListPos = listPos;
        BottomSheetFragment bottomSheetDialogFragment = new BottomSheetFragment(1, "dialog");
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "TAG");
    }


    /**
     * Guests reload appointments only; registered users reload everything and keep the open card.
     */
    @Override
    public void refreshPatientHomeScreen() {
        if (StaticData.isCheckGuestUser()) {
            callViewAllAppointment();
        } else {
            callHomeScreenAPI(true);
        }
    }

    /**
     * Parameters are filled only when the login data holds an MRNO, and the appointment's own MRNO
     * is the one sent. IsVC and VCInfoId are added only when isVc returns 1 or 2; for any other
     * value, only the allocation id, MRNO and location code go out.
     */
    private void doCancelAppointment(ViewAllAppointmentModel viewAllAppointmentModel) {

        if (Connectivity.isConnected(this)) {

            HashMap<String, String> param = new HashMap<>();
            if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                param.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId().toString());
                param.put("MRNO", viewAllAppointmentModel.getMrno());
                param.put("LocationCode", viewAllAppointmentModel.getLocationCode());
                if (viewAllAppointmentModel.isVc() == 1 || viewAllAppointmentModel.isVc() == 2) {
                    param.put("IsVC", String.valueOf(viewAllAppointmentModel.isVc()));
                    param.put("VCInfoId", "" + viewAllAppointmentModel.getVcInfoId());
                }
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            // On success, the steps run in this order: analytics, toast, calendar cleanup, reload.
            // On failure, the message is statusMsg if present, then errorMessage, then the default
            // text; a JSON error or a network error also ends in the default text.
            APICommunicator.getInstance().callCancelAppointment(this, param, response -> {
                try {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                        if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            try {
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                                Bundle bundle = new Bundle();
                                mFirebaseAnalytics.logEvent("patient_cancel_appointment", bundle);
                            } catch (Exception e) {
                                Log.e("FirebaseAnalytics", e.toString());
                            }
                            if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                Toast.makeText(MainActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG).show();
                            }


                            String[] perms = {android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR};
                            // The event map is read before removeCalEvent deletes the entry, so
                            // the stored calendar event id is still available for removing the
                            // device event. Without both calendar permissions, neither the
                            // preference entry nor the device event is touched.
                            HashMap<String, String> mapAllCalEvent = myPreferences.getAllCalEvent();
                            if (EasyPermissions.hasPermissions(this, perms)) {
                                new MyPreferences(this).removeCalEvent(viewAllAppointmentModel.getApptAllocationId().toString());
                                StaticData.removeCalenderEvent(this, mapAllCalEvent.get(viewAllAppointmentModel.getApptAllocationId().toString()));
                            }
                            if (StaticData.isCheckGuestUser()) {
                                callViewAllAppointment();
                            } else {
                                callHomeScreenAPI(true);
                            }

                        } else if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                            Toast.makeText(MainActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                        } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                            Toast.makeText(MainActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                StaticData.isProgressCancel();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();

            });


        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Retake sends the existing image id along with the insurance id, while openCameraAddInsurance
     * sends an empty image id.
     */
    @Override
    public void openCameraRetakeInsurance(InsuranceImageList insuranceImageList) {
        insuranceIdValue = insuranceImageList.getInsuranceId();
        imageIdValue = insuranceImageList.getImageId();
        locationCodeValue = "";
        captureCamera();
    }

    /**
     * Only a true value shows the toast and reloads; false leaves the cards unchanged and shows
     * nothing.
     */
    @Override
    public void deleteInsuranceImage(boolean isDeleteImage) {
        if (isDeleteImage) {
            StaticData.showToast(this, getResources().getString(R.string.successfully_image_delete));
            callHomeScreenAPI(true);
        }
    }

    /**
     * Carried from callHomeScreenAPI to setupAdapter across the 200 ms restart delay.
     * currentSelectedCard keeps its last value when no adapter exists yet.
     */
    private boolean isForRefresh = false;
    private int currentSelectedCard = 0;

    /**
     * With isForSchedule false, the adapter is built directly and no card is reopened, which suits
     * the first load. With true, the open card is recorded and the rebuild goes through
     * requestRestart so setupAdapter can reopen it. Without a connection, the adapter is built at
     * once from whatever static data is held.
     */
    public void callHomeScreenAPI(boolean isForSchedule) {
        if (Connectivity.isConnected(this)) {

            JSONObject jsonObjectParam = null;
            try {
                jsonObjectParam = new JSONObject();
                if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObjectParam.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            VolleyClient mVolleyClient = new VolleyClient(this);
            final JSONObject finalJsonObjectParam = jsonObjectParam;
            // The status is read as a string and passed to Boolean.parseBoolean. A JSON true and
            // the text "true" in any letter case both count as success; anything else counts as
            // failure.
            mVolleyClient.sendPostRequestWithJsonPara(this, "/api/HomeScreen/Mob_GetHomeScreenDetail", finalJsonObjectParam, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            // homeScreenDetail arrives as a string that the parser turns into one
                            // details object holding every section read below.
                            PatientHomeScreenDetails patientHomeScreenDetails = ResponseParser.getInstance().getPatientHomeScreenCardDetails(jsonObject.getString("homeScreenDetail"));
                            if (patientHomeScreenDetails.getPatientProfileDetail() != null) {
                                setPatientProfileDetails(patientHomeScreenDetails.getPatientProfileDetail());
                            }
                            if (patientHomeScreenDetails.getTimelineOverList() != null) {
                                setTimelineOverViewDetails(patientHomeScreenDetails.getTimelineOverList());
                            }
                            if (patientHomeScreenDetails.getCurrentMedicationList() != null) {
                                setCurrentMedicationModelArrayList(patientHomeScreenDetails.getCurrentMedicationList());
                            }
                            if (patientHomeScreenDetails.getPastMedicationList() != null) {
                                setPastMedicationModelArrayList(patientHomeScreenDetails.getPastMedicationList());
                            }
                            // Upcoming appointments are also synced to the device calendar on each
                            // successful load. This adds events for new appointments and removes
                            // events for appointments no longer listed.
                            if (patientHomeScreenDetails.getUpComingAppointmentList() != null) {
                                setViewAllAppointmentModelList(patientHomeScreenDetails.getUpComingAppointmentList());
                                saveCalender(patientHomeScreenDetails.getUpComingAppointmentList());
                            }
                            if (patientHomeScreenDetails.getNotificationList() != null) {
                                setNotificationList(patientHomeScreenDetails.getNotificationList());
                            }
                            if (patientHomeScreenDetails.getLaboratoryList() != null) {
                                setLaboratoryModels(patientHomeScreenDetails.getLaboratoryList());
                            }
                            if (patientHomeScreenDetails.getRadiologyList() != null) {
                                setRadiologyList(patientHomeScreenDetails.getRadiologyList());
                            }
                            if (patientHomeScreenDetails.getPromotionList() != null) {
                                setPromotionsList(patientHomeScreenDetails.getPromotionList());
                            }
                            if (patientHomeScreenDetails.getHealthEducationList() != null) {
                                setHealthEducationList(patientHomeScreenDetails.getHealthEducationList());
                            }
                            if (patientHomeScreenDetails.getFeedbackNotificationList() != null) {
                                setFeedbackList(patientHomeScreenDetails.getFeedbackNotificationList());
                            }
                            if (patientHomeScreenDetails.getInsuranceDetailsList() != null) {
                                setInsuranceLists(patientHomeScreenDetails.getInsuranceDetailsList());
                            }
                            if (patientHomeScreenDetails.getInsuranceApprovalList() != null) {
                                setInsuranceApprovalLists(patientHomeScreenDetails.getInsuranceApprovalList());
                            }
                            if (patientHomeScreenDetails.getInsuranceImageList() != null) {
                                setNewInsuranceLists(patientHomeScreenDetails.getInsuranceImageList());
                            }
                            setEnableRefillRequest(patientHomeScreenDetails.isEnableRefillRequest());
                            setShowRefillRequest(patientHomeScreenDetails.isShowRefillRequest());


                            // The open card position is read before requestRestart removes the
                            // adapter, since the adapter being replaced is the only source of it.
                            if (!isForSchedule) {
                                isForRefresh = false;
                                setupAdapter();
                            } else {
                                isForRefresh = true;
                                if (myCardStackAdapter != null) {
                                    currentSelectedCard = myCardStackAdapter.getSelectedCardPosition();
                                }
                                StaticData.isProgressCancel();
                                requestRestart();
                            }


                            StaticData.isProgressCancel();
                        } else {
                            // A server-reported failure shows its message and still redraws the
                            // cards from the data held before the request.
                            if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                StaticData.showToast(this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
                            requestRestart();
                        }

                    } catch (JSONException e) {
                        Log.d(tag, "error", e);
                        StaticData.isProgressCancel();
                    }
                    StaticData.isProgressCancel();
                } else {
                    // An empty body rebuilds the adapter directly rather than through
                    // requestRestart, then shows the generic error text.
                    StaticData.isProgressCancel();
                    setupAdapter();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();

            }, (VolleyError error) -> {
                // A network error redraws the cards with the existing data before StaticData turns
                // the Volley error into a message.
                StaticData.isProgressCancel();
                requestRestart();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.isProgressCancel();
            setupAdapter();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Creates a new dialog fragment on each call and registers this activity for its dismiss
     * callback, so onDialogDismiss acts on whichever fragment was shown last.
     */
    private void showPromotionalVideo(boolean isPlaying, PromotionalVideoModel promotionslist) {
        promotionalVideoFragment = new PromotionalVideoFragment(this, isPlaying, promotionslist);
        promotionalVideoFragment.OnClickDismiss(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        promotionalVideoFragment.show(fragmentTransaction, "PromotionalVideoFragment");
    }

    /**
     * Runs without a progress indicator. Only the first promotion is used: a non-empty video URL
     * shows it in playing mode, otherwise a non-empty image URL shows it as an image, and with
     * neither, nothing appears.
     */
    private void callPromotionApi() {

        if (Connectivity.isConnected(this)) {

            JSONObject jsonObjectParam = null;
            try {
                jsonObjectParam = new JSONObject();
                if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObjectParam.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }

            VolleyClient mVolleyClient = new VolleyClient(this);
            final JSONObject finalJsonObjectParam = jsonObjectParam;
            mVolleyClient.sendPostRequestWithJsonPara(this, "/api/Promotion/Mob_GetPromotionAfterLogin", finalJsonObjectParam, response -> {

                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (jsonObject.getBoolean("status")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("promotionDetails");
                            promotionalVideoList = ResponseParser.getInstance().getPromotionList(jsonArray);
                            if (!promotionalVideoList.isEmpty() && !TextUtils.isEmpty(promotionalVideoList.get(0).getVideoUrl()))
                                showPromotionalVideo(true, promotionalVideoList.get(0));
                            else if (!promotionalVideoList.isEmpty() && !TextUtils.isEmpty(promotionalVideoList.get(0).getImageUrl()))
                                showPromotionalVideo(false, promotionalVideoList.get(0));

                        }

                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                        StaticData.isProgressCancel();
                    }

                } else {
                    StaticData.isProgressCancel();
                }
            }, (VolleyError error) -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.isProgressCancel();
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * After the dialog closes, the first promotion is shown again as an image when it has an image
     * URL.
     */
    @Override
    public void onDialogDismiss() {
        promotionalVideoFragment.dismiss();
        if (!TextUtils.isEmpty(promotionalVideoList.get(0).getImageUrl()))
            showPromotionalVideo(false, promotionalVideoList.get(0));
    }

    /**
     * Reconciles device calendar events with upcoming appointments, using stored entries keyed by
     * appointment id. Each appointment without a stored event gets a new one, and every listed id
     * is struck from the leftover list. Ids still left belong to appointments that are no longer
     * upcoming, so their events are deleted. Example: stored 101 and 102 with upcoming 102 and 103
     * adds an event for 103 and deletes the one for 101.
     */
    private void saveCalender(List<ViewAllAppointmentModel> viewAllAppointmentModels) {
        HashMap<String, String> mapAllCalEvent = myPreferences.getAllCalEvent();
        ArrayList<String> listAllCalendarEventId = new ArrayList<>();
        // The snapshot is taken before any event is added, so events created in this run never
        // land in the removal list.
        listAllCalendarEventId.addAll(mapAllCalEvent.keySet());

        String[] perms = {android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR};
        for (int i = 0; i < viewAllAppointmentModels.size(); i++) {
            ViewAllAppointmentModel model = viewAllAppointmentModels.get(i);
            // Without both calendar permissions, no event is added and no id is struck. The
            // removal loop below checks the same permissions, so nothing is deleted either.
            if (EasyPermissions.hasPermissions(this, perms)) {
                String eventID = myPreferences.getCalEvent("" + model.getApptAllocationId());
                if (eventID == null || eventID.length() == 0) {
                    String cal_id = StaticData.addEventInCalender(this, model.getAllocationDateUTC(), model.getDuration(), getResources().getString(R.string.appointment_with) + " " + model.getDoctorName());
                    myPreferences.setCalEvent(cal_id, "" + model.getApptAllocationId());
                }
                listAllCalendarEventId.remove(model.getApptAllocationId().toString());
            }
        }
        for (int i = 0; i < listAllCalendarEventId.size(); i++) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                myPreferences.removeCalEvent(listAllCalendarEventId.get(i));
                StaticData.removeCalenderEvent(this, mapAllCalEvent.get(listAllCalendarEventId.get(i)));
            }
        }
    }


    /**
     * Sends only MRNO, and the progress is hidden as soon as any response arrives. On success, it
     * logs an analytics event and reloads while keeping the open card. The server's statusMsg is
     * shown for success and failure alike; the generic text appears only when that key is absent.
     */
    public void callRefillRequestAPI() {
        if (Connectivity.isConnected(this)) {

            JSONObject jsonObjectParam = null;
            try {
                jsonObjectParam = new JSONObject();
                if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObjectParam.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d("JsonException", "error", e);
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));


            VolleyClient mVolleyClient = new VolleyClient(this);
            final JSONObject finalJsonObjectParam = jsonObjectParam;
            mVolleyClient.sendPostRequestWithJsonPara(this, "/api/Medication/Mob_MedicationRefillRequest", finalJsonObjectParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                try {
                                    if (firebaseAnalytics != null) {
                                        Bundle bundle = new Bundle();
                                        firebaseAnalytics.logEvent("request_for_refill", bundle);
                                    }
                                } catch (Exception e) {
                                    Log.e("FirebaseAnalytics", e.toString());
                                }
                                callHomeScreenAPI(true);
                            }
                            if (jsonObject.has("statusMsg")) {
                                StaticData.showToast(MainActivity.this, jsonObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(MainActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (JSONException e) {
                            Log.e("JsonException", "JSONException", e);
                        }
                    } else {
                        StaticData.showToast(MainActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                }
            }, (VolleyError error) -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Only the positive button of the confirmation dialog sends the refill request.
     */
    @Override
    public void onTapRefill() {
        StaticData.showDialogWithCustomData(this, "", getResources().getString(R.string.processing_refill_confirmation)
                , getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogListner() {

                    @Override
                    public void onPositiveButtonClick(DialogInterface dialogInterface) {
                        callRefillRequestAPI();
                    }

                });
    }


    ///////////////////////////////////////////////////////ADD INSURANCE/////////////////////////////////////////////
    @Override
    public void openCameraAddInsurance(String isInsuranceId) {
        // Clears the image id and location code, so the upload carries real values only for the
        // insurance id and MRNO.
        insuranceIdValue = isInsuranceId;
        imageIdValue = "";
        locationCodeValue = "";
        captureCamera();
    }

    /**
     * checkPermissionForCamera stores its result in isAllowCameraPermission, which the inner test
     * then reads. When permissions are missing, the camera opens later from
     * onRequestPermissionsResult rather than here.
     */
    private void captureCamera() {
        if (!checkPermissionForCamera()) {
            requestPermissionForCamera();
        } else {
            if (isAllowCameraPermission) {
                cameraIntent();
            } else {
                requestPermissionForCamera();
            }
        }
    }

    /**
     * The camera app writes the photo straight into tempImgKey through the content URI, and
     * onActivityResult then picks it up by name.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(android.os.Environment.getExternalStorageDirectory(), tempImgKey);
        // The authority must match the FileProvider authority that onActivityResult uses,
        // "com.synozo.dmfh.provider".
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this, "com.synozo.dmfh.provider", f));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags replaces the read flag added above with both read and write grants; the camera
        // app needs the write grant to store the photo at the URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int takeFlags = (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(takeFlags);
        }
        // If no app can handle the intent, resolveActivity returns null and nothing happens. Only
        // an ActivityNotFoundException shows the toast and closes this activity.
        try {
            if (intent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
                startActivityForResult(intent, TAKE_PHOTO_CODE);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * All three permissions must be granted; any single denial makes the result false.
     */
    private boolean checkPermissionForCamera() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int resulWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        isAllowCameraPermission = resultCamera == PackageManager.PERMISSION_GRANTED && resultStorage == PackageManager.PERMISSION_GRANTED && resulWriteStorage == PackageManager.PERMISSION_GRANTED;
        return isAllowCameraPermission;
    }

    /**
     * shouldShowRequestPermissionRationale returns true when the user denied a permission earlier
     * without choosing not to be asked again. In that case the user is sent to this app's system
     * settings page instead of being asked again. Otherwise the system request runs, and its
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, R.string.camera_permissions_needed, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_FOR_CAMERA);

        }
    }

    /**
     * Expects the answers in the order they were requested: camera, read storage, write storage.
     * Any denial, a different order, or fewer than three entries leaves the camera closed. One or
     * two entries throw out of bounds and land in the catch, and an empty array, as when the
     * request is interrupted, fails the length test.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_FOR_CAMERA) {
            try {
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        permissions[1].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        permissions[2].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    isAllowCameraPermission = true;
                    cameraIntent();
                } else {
                    isAllowCameraPermission = false;
                }
            } catch (Exception e) {
                Log.d(tag, "error", e);
                isAllowCameraPermission = false;
            }
        }
    }


    /**
     * Posts the image as a multipart request, with the file under the part name InsuranceImage and
     * the JSON fields in the single form field formData. The JSON gets ImageId, InsuranceId, MRNO
     * and LocationCode only when the login data holds an MRNO; otherwise formData is an empty
     * object. The auth headers are added only when login data exists.
     */
    private void uploadInsuranceImageAPI(String imgPath) {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObjectParam = new JSONObject();
            try {
                if (myPreferences != null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObjectParam.put("ImageId", imageIdValue);
                    jsonObjectParam.put("InsuranceId", insuranceIdValue);
                    jsonObjectParam.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObjectParam.put("LocationCode", locationCodeValue);
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }

            Map<String, String> mapFormData = new HashMap<>();
            mapFormData.put("formData", jsonObjectParam.toString());
            Map<String, String> header = new HashMap<>();
            header.put("Accept-Language", myPreferences.getAppliedLanguage());
            if (myPreferences.getUserloginData() != null) {
                // The Authorization value joins the token type and the access token with one
                // space.
                header.put("Authorization", myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token());
                header.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                header.put("UserType", myPreferences.getUserloginData().getUserType());
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient mVolleyClient = new VolleyClient(this);
            mVolleyClient.uploadDataImage(this, "/api/Insurance/Mob_SaveInsuranceImage", imgPath, "InsuranceImage", header, mapFormData, response -> {
                // The raw response bytes are decoded with the platform default charset, which is
                // UTF-8 on Android.
                String resultResponse = new String(response.data);
                StaticData.isProgressCancel();
                if (!TextUtils.isEmpty(resultResponse)) {
                    try {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(resultResponse);
                        // Success shows a toast and reloads while keeping the open card. On
                        // failure, a non-empty statusMsg is shown, an empty one gives the generic
                        // text, and a response without statusMsg shows nothing; parse errors are
                        // only logged.
                        if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                            StaticData.showToast(this, getResources().getString(R.string.successfully_image_upload));
                            callHomeScreenAPI(true);
                        } else {
                            if (jsonObject.has("statusMsg")) {
                                if (jsonObject.has("statusMsg") && !TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    StaticData.showToast(this, jsonObject.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(tag, "UploadImageJSON EXCEPTION", e);
                    }
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs, which avoids a preference write on every
        // pause.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Each call generates a fresh key pair under KEY_NAME that becomes invalid when a new
     * biometric is enrolled. It then builds the message from the Base64 public key, the alias and
     * a fixed suffix, joined by colons, and initialises the signature from the key read back out
     * of the keystore. Any failure is rethrown unchecked and propagates out of the caller. Without
     * strong biometrics, only a toast appears and no check happens.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature incomingSignature = null;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(keyName, true);
                String publicKeyStr = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                String username = keyName;
                mToBeSignedMessage = publicKeyStr + ":" + username + ":" + "12345";
                incomingSignature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(incomingSignature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The key requires user authentication, so the signature can sign only after this prompt
     * succeeds; binding it in a CryptoObject is what unlocks it. A null signature, which
     * initSignature returns when the alias is absent, means no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {

        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription(
                        "Bio metric verification"
                )
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_SUCCESS allows the prompt; missing hardware, nothing enrolled and every other
     * status return false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return false;
            default:
                return false;
        }
    }

    /**
     * Creates an EC key on the P-256 curve inside AndroidKeyStore. The key can only sign, only
     * with SHA-256, SHA-384 or SHA-512, and only after user authentication. On API 24 and later,
     * the flag decides whether enrolling a new biometric invalidates the key.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(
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
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The generator must be initialised with the spec before generateKeyPair, so that the
            // keystore entry gets the alias and constraints above.
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Reads the key back through the keystore rather than using the pair from generateKeyPair, so
     * it works for whatever entry the alias holds. SHA256withECDSA matches the SHA-256 digest
     * allowed on the key. The signature is only initialised here; signing waits for the prompt.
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
        // The AndroidKeyStore has to be loaded, with a null parameter, before any lookup. The
        // public key comes from the entry's certificate. The private key is a keystore handle that
        // can sign, while its material stays inside the keystore.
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
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            // Called when an unrecoverable error has been encountered and the operation is complete.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Error codes other than cancel, the negative button and lockout are only passed
                // on to the default handler.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // A result without a signature cannot complete the check. Biometric login is
                // switched off by storing "False", which onResume's test for "True" then skips,
                // and the activity closes.
                if (result.getCryptoObject() == null
                        || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(),
                            "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                    return;
                }

                try {
                    // Signing the message with the authenticated signature shows the unlock
                    // worked, and only then is the preference stored as "True". A
                    // SignatureException is rethrown unchecked.
                    signature = result.getCryptoObject().getSignature();
                    signature.update(mToBeSignedMessage.getBytes());
                    Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                    myPreferences.setBioMetric("True");
                    if (from_where.equals("Setting")) {
                        Toast.makeText(MainActivity.this,"Enabled finger print security",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a biometric that was read but not recognised. The prompt stays open
                // for another try, so nothing more is done here.
                super.onAuthenticationFailed();
            }
        };
    }

}
