/*
 * Shows two paged lists fetched from the same endpoint: notifications (NotificationType 0) and
 * pending feedback (NotificationType 1). Two tab-like TextViews switch which RecyclerView or
 * empty-data message is visible. Each onResume bumps the reloads counter, clears both lists and
 * requests page 0 of each. Replies append to the matching list and pass control to
 * setNotificationAdepterAndData or setFeedbackAdepterAndData, which create the adapter and a
 * scroll listener on the first call and afterwards only notify it. Scrolling to the last fully
 * visible row asks for the next page while fewer rows than the server's totalRecords are loaded. A
 * preference flag set by a home-button press makes the next onResume open a biometric prompt
 * backed by an Android Keystore EC key.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.FeedbackListAdepter;
import com.synozo.dmfh.adapter.NotificationsListAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.notifications.FeedbackDataModel;
import com.synozo.dmfh.model.notifications.NotificationDataModel;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllFeedbackNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this class, equal to the fully qualified class name.
     */
    private final String TAG = ViewAllFeedbackNotificationActivity.class.getName();
    private MyPreferences myPreferences;
    private RecyclerView rvViewAllNotifications;
    private NotificationsListAdepter notificationsListAdepter;
    private LinearLayoutManager linearLayoutManager;
    private int lastVisiblePositionNotifications;
    /**
     * Both lists are final and handed to the adapter constructors, so the code only clears and
     * appends to them and never replaces them; the tab handlers and scroll listeners read their
     * sizes directly.
     */
    private final List<NotificationList> feedbackList = new ArrayList<>();
    private final List<NotificationList> notificationList = new ArrayList<>();
    private TextView tvNotifications, tvFeedback;
    /**
     * True while the notifications tab is selected; the reply handlers read it to decide whether
     * an empty reply should reveal that tab's empty-data text and toast.
     */
    private boolean ischecknotification = false;
    private TextView tvDataNotFound,tvDataNotFoundFeedback;
    /**
     * Guards the scroll listener against asking for another page. It is set true when a page
     * request starts and recomputed only in setNotificationAdepterAndData, that is, after a
     * non-empty page arrives.
     */
    private Boolean loadingMoreNotifications = false;
    /**
     * Zero-based page index sent as CurrentPage; reset to 0 on every onResume and increased by one
     * per scroll-triggered request.
     */
    private int currentPageNumber = 0;
    /**
     * Row count reported by the server's totalRecords field; it stays 0 until a reply carries it.
     */
    private int notificationTotalRecords;
    /**
     * The tabs' own background drawables, recoloured in place by setButton so no new background is
     * set.
     */
    private GradientDrawable tvNotificationPrescriptionShape, tvFeedbackPrescriptionShape;
    private LinearLayoutManager linearLayoutManagerFeedback;
    private int lastVisiblePositionFeedback;
    private Boolean loadingMoreFeedback = false;
    private int currentPageNumberFeedback = 0;
    /** Counts onResume reloads, so a reply to a request sent before the latest reload is dropped. */
    private int reloads = 0;
    private int feedbackTotalRecords;
    /**
     * Makes the back text visible and routes its clicks to onClick, which finishes the activity.
     */
    private void setToolbar() {
        TextView mToolbarTitle = findViewById(R.id.txtBack);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setOnClickListener(this);
    }
    private RecyclerView rvViewAllFeedback;
    private FeedbackListAdepter feedbackListAdepter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.view_all_notifications);
        myPreferences = new MyPreferences(this);
        // Cleared on create so the first onResume does not prompt; only a home-button press below
        // sets it true again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        // A home press or long press sets the flag, so when the user returns, onResume asks for
        // biometric verification before the screen is used.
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        initWidget();
    }

    private void initWidget() {
        rvViewAllNotifications = findViewById(R.id.rvViewAllNotifications);
        rvViewAllFeedback=findViewById(R.id.rvViewAllFeedback);
        tvDataNotFoundFeedback= findViewById(R.id.tvDataNotFoundFeedback);
        tvNotifications = findViewById(R.id.tvNotifications);
        tvFeedback = findViewById(R.id.tvFeedback);
        tvDataNotFound = findViewById(R.id.tvDataNotFound);
        // The casts require the two tab backgrounds in the layout to be GradientDrawables; any
        // other drawable type throws ClassCastException here.
        tvNotificationPrescriptionShape = (GradientDrawable) tvNotifications.getBackground();
        tvFeedbackPrescriptionShape = (GradientDrawable) tvFeedback.getBackground();



        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManagerFeedback = new LinearLayoutManager(this);
        rvViewAllNotifications.setLayoutManager(linearLayoutManager);
        rvViewAllFeedback.setLayoutManager(linearLayoutManagerFeedback);
        // All lists and messages start hidden, and nothing has loaded yet. The branch below shows
        // only the selected tab's list, and the reply handlers decide later whether an empty
        // message replaces it.
        rvViewAllNotifications.setVisibility(View.GONE);
        rvViewAllFeedback.setVisibility(View.GONE);
        tvDataNotFound.setVisibility(View.GONE);
        tvDataNotFoundFeedback.setVisibility(View.GONE);
        // The intent extra picks the starting tab; when it is absent the default false opens the
        // feedback tab.
        if (getIntent().getBooleanExtra("typesofnotifications",false)) {
            setButton(true, tvNotifications, tvFeedback, tvNotificationPrescriptionShape, tvFeedbackPrescriptionShape);
            ischecknotification = true;
        } else {
            setButton(false, tvNotifications, tvFeedback, tvNotificationPrescriptionShape, tvFeedbackPrescriptionShape);
            ischecknotification = false;

        }
        if (ischecknotification) {
            rvViewAllNotifications.setVisibility(View.VISIBLE);
            tvDataNotFound.setVisibility(View.GONE);
            rvViewAllFeedback.setVisibility(View.GONE);
            tvDataNotFoundFeedback.setVisibility(View.GONE);

        } else {
            rvViewAllNotifications.setVisibility(View.GONE);
            tvDataNotFound.setVisibility(View.GONE);
            rvViewAllFeedback.setVisibility(View.VISIBLE);
            tvDataNotFoundFeedback.setVisibility(View.GONE);

        }
        // Switching tabs sends no request; it only chooses between the list and the empty message
        // based on what the list already holds.
        tvNotifications.setOnClickListener(view -> {
            setButton(true, tvNotifications, tvFeedback, tvNotificationPrescriptionShape, tvFeedbackPrescriptionShape);
            ischecknotification = true;
            if (!notificationList.isEmpty()) {
                rvViewAllNotifications.setVisibility(View.VISIBLE);
                tvDataNotFound.setVisibility(View.GONE);
                rvViewAllFeedback.setVisibility(View.GONE);
                tvDataNotFoundFeedback.setVisibility(View.GONE);

            } else {
                tvDataNotFound.setText(getResources().getString(R.string.notification_not_found));
                tvDataNotFound.setVisibility(View.VISIBLE);
                rvViewAllNotifications.setVisibility(View.GONE);
                rvViewAllFeedback.setVisibility(View.GONE);
                tvDataNotFoundFeedback.setVisibility(View.GONE);

            }


        });
        // Feedback counterpart of the handler above, using the feedback list and its empty text.
        tvFeedback.setOnClickListener(view -> {
            setButton(false, tvNotifications, tvFeedback, tvNotificationPrescriptionShape, tvFeedbackPrescriptionShape);
            ischecknotification = false;
            if(!feedbackList.isEmpty())
            {
                rvViewAllFeedback.setVisibility(View.VISIBLE);
                tvDataNotFoundFeedback.setVisibility(View.GONE);
                rvViewAllNotifications.setVisibility(View.GONE);
                tvDataNotFound.setVisibility(View.GONE);

            }
            else {
                tvDataNotFoundFeedback.setText(getResources().getString(R.string.no_pending_feedback_found));
                tvDataNotFoundFeedback.setVisibility(View.VISIBLE);
                rvViewAllFeedback.setVisibility(View.GONE);
                rvViewAllNotifications.setVisibility(View.GONE);
                tvDataNotFound.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Called after a non-empty notifications page has been appended. It closes the progress
     * dialog, then either refreshes the existing adapter or, on the first call, creates it and
     * attaches the paging scroll listener.
     */
    private void setNotificationAdepterAndData() {
        StaticData.isProgressCancel();
        // Loading stays blocked once every record is present. Example: with totalRecords 25 and
        // pages of 10, 10 and 5, the size reaches 25 after the third page, so the flag becomes
        // true and scrolling requests nothing more.
        loadingMoreNotifications = notificationList.size() == notificationTotalRecords;
        if (notificationsListAdepter != null) {
            notificationsListAdepter.notifyDataSetChanged();
        } else {
            notificationsListAdepter = new NotificationsListAdepter(this, notificationList, true);
            rvViewAllNotifications.setAdapter(notificationsListAdepter);
            // The listener is added only in the branch that creates the adapter, so one listener
            // exists however many pages arrive.
            rvViewAllNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolls (positive dy) can trigger paging.
                    if (dy > 0) {
                        lastVisiblePositionNotifications = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: 10 rows loaded, and the last completely visible index is 9,
                        // which equals size - 1. Because 10 < 25, page currentPageNumber + 1 is
                        // requested and the flag blocks repeats until that page arrives.
                        if (!loadingMoreNotifications && lastVisiblePositionNotifications == notificationList.size() - 1) {
                            if (notificationList.size() < notificationTotalRecords) {
                                currentPageNumber = currentPageNumber + 1;
                                loadingMoreNotifications = true;
                                callNotificationsApi(currentPageNumber);
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });
        }


    }

    /**
     * Feedback version of the method above. It also corrects visibility when the adapter already
     * exists, because the adapter callback can clear and reload the feedback list.
     */
    private void setFeedbackAdepterAndData() {
        StaticData.isProgressCancelPastMedication();
        loadingMoreFeedback=feedbackList.size()==feedbackTotalRecords;
        if (feedbackListAdepter != null) {
            feedbackListAdepter.notifyDataSetChanged();
            // Visibility changes only while the feedback tab is selected, so an update arriving
            // while notifications are shown leaves that tab's views alone.
            if (!ischecknotification && feedbackList.isEmpty()) {
                tvDataNotFoundFeedback.setVisibility(View.VISIBLE);
                tvDataNotFoundFeedback.setText(getResources().getString(R.string.no_pending_feedback_found));
                rvViewAllFeedback.setVisibility(View.GONE);
            } else if (!ischecknotification) {
                tvDataNotFoundFeedback.setVisibility(View.GONE);
                rvViewAllFeedback.setVisibility(View.VISIBLE);
            }

        } else {
            // The adapter reports a JSON result for a row. When status is true, the feedback list
            // is reloaded from page 0. When it is false, only StaticData's read-notification flag
            // is cleared. A missing status key lands in the catch and is only logged.
            feedbackListAdepter = new FeedbackListAdepter(this, feedbackList, true, (object, position) -> {

                try {
                    if (object.getBoolean("status")) {
                        // Resetting the page and clearing before the request makes the reply fill
                        // the list from scratch rather than appending to stale rows.
                        currentPageNumberFeedback = 0;
                        feedbackList.clear();
                        callFeedbackApi(currentPageNumberFeedback);
                    } else {
                        StaticData.setCheckReadNotification(false);


                    }

                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            });
            rvViewAllFeedback.setAdapter(feedbackListAdepter);

            if (!ischecknotification && !feedbackList.isEmpty()) {
                tvDataNotFoundFeedback.setVisibility(View.GONE);
                rvViewAllFeedback.setVisibility(View.VISIBLE);
            }

            rvViewAllFeedback.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0) {
                        lastVisiblePositionFeedback = linearLayoutManagerFeedback.findLastCompletelyVisibleItemPosition();
                        if (!loadingMoreFeedback && lastVisiblePositionFeedback == feedbackList.size() - 1) {
                                // Same paging rule as the notifications listener, applied to
                                // feedbackTotalRecords.
                                if(feedbackList.size()< feedbackTotalRecords) {
                                currentPageNumberFeedback = currentPageNumberFeedback + 1;
                                loadingMoreFeedback = true;
                                callFeedbackApi(currentPageNumberFeedback);
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });
        }


    }

    /**
     * The parameter shadows the field of the same name. With true, the first view gets an accent
     * fill with white text and the second a white fill with accent text; with false, the colours
     * swap. Every caller passes tvNotifications first, so false highlights the feedback tab.
     */
    private void setButton(boolean ischecknotification, TextView tvActive, TextView tvInactive, GradientDrawable tvActiveShape, GradientDrawable tvInactiveShape) {
        if (ischecknotification) {
            tvActiveShape.setColor(getResources().getColor(R.color.colorAccent));
            tvActive.setTextColor(getResources().getColor(R.color.white));
            tvInactiveShape.setColor(getResources().getColor(R.color.white));
            tvInactive.setTextColor(getResources().getColor(R.color.colorAccent));

        } else {
            tvActiveShape.setColor(getResources().getColor(R.color.white));
            tvActive.setTextColor(getResources().getColor(R.color.colorAccent));
            tvInactiveShape.setColor(getResources().getColor(R.color.colorAccent));
            tvInactive.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt needs both the one-shot home-press flag and a stored biometric setting of
        // exactly the string "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager exists from API 23 on. The prompt opens only with fingerprint
            // hardware and at least one enrolled fingerprint, and only then is the flag cleared,
            // so otherwise it stays set for the next resume.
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
        // Incrementing before the new requests makes every reply still in flight from an earlier
        // resume fail its reload check and be ignored, so old pages cannot append to the freshly
        // cleared lists.
        reloads++;
        currentPageNumber=0;
        notificationList.clear();
        currentPageNumberFeedback=0;
        feedbackList.clear();
        // Both first pages are requested together, each with its own progress dialog
        // (isProgressShow versus isProgressShowPastMedication), so closing one does not close the
        // other.
        callNotificationsApi(currentPageNumber);
        callFeedbackApi(currentPageNumberFeedback);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.txtBack) {
            finish();
        }
    }

    /**
     * Posts one notifications page. Without connectivity it only shows a toast, and a
     * scroll-triggered call leaves loadingMoreNotifications true. When there is no login data or
     * MRNO, the body stays an empty JSON object and is still sent.
     */
    private void callNotificationsApi(int currentpage) {

        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    // Type 0 selects notifications; callFeedbackApi posts to the same endpoint
                    // with type 1.
                    jsonObject.put("NotificationType", 0);
                    jsonObject.put("CurrentPage",currentpage);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            StaticData.isProgressShow(ViewAllFeedbackNotificationActivity.this, getResources().getString(R.string.pleasewait));
            // Captures the counter at send time. Example: sent while reloads is 3, then onResume
            // raises it to 4, so the reply sees 3 != 4 and returns before touching the list.
            final int reload = reloads;
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Mob_GetNotification", jsonObject, object -> {
                if (reload != reloads) return;
                try {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(object.toString());
                    NotificationDataModel notificationDataModel = ResponseParser.getInstance().getNotificationDataModel(jsonObject1);
                    // A failed status or an empty page takes the else branch, including for later
                    // pages. The empty text and toast appear only if the notifications tab is
                    // selected at that moment.
                    if (notificationDataModel.getStatus() && !notificationDataModel.getNotificationList().isEmpty()) {
                        notificationList.addAll(notificationDataModel.getNotificationList());
                        // totalRecords is read as a string and parsed; a non-numeric value throws
                        // NumberFormatException, which the outer catch logs before closing the
                        // progress dialog.
                        if (jsonObject1.has("totalRecords")) {
                            try {
                                notificationTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                            } catch (JSONException exception) {
                                Log.e(TAG, "JSONException", exception);
                            }
                        }
                        tvDataNotFound.setVisibility(View.GONE);
                        setNotificationAdepterAndData();
                    } else {
                        tvDataNotFound.setText(getResources().getString(R.string.notification_not_found));
                        if(ischecknotification) {
                            tvDataNotFound.setVisibility(View.VISIBLE);
                            StaticData.showToast(ViewAllFeedbackNotificationActivity.this, notificationDataModel.getStatusMsg());
                        }
                    }
                    // Closes the dialog on both branches; the data branch has already closed it
                    // once through setNotificationAdepterAndData.
                    StaticData.isProgressCancel();
                } catch (Exception e) {
                    Log.d(TAG, "error ", e);
                    StaticData.isProgressCancel();
                }

            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(ViewAllFeedbackNotificationActivity.this, error);
            });
        } else {
            StaticData.showToast(ViewAllFeedbackNotificationActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Feedback counterpart of callNotificationsApi: type 1, the feedback list and totals, and the
     * separate progress-dialog pair.
     */
    private void callFeedbackApi(int currentpage) {

        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("NotificationType", 1);
                    jsonObject.put("CurrentPage",currentpage);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            StaticData.isProgressShowPastMedication(this, getResources().getString(R.string.pleasewait));
            final int reload = reloads;
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Mob_GetNotification", jsonObject, object -> {
                if (reload != reloads) return;
                try {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(object.toString());
                    FeedbackDataModel feedbackDataModel = ResponseParser.getInstance().getFeedbackDataModel(jsonObject1);
                    if (feedbackDataModel.getStatus() && !feedbackDataModel.getNotificationList().isEmpty()) {
                        feedbackList.addAll(feedbackDataModel.getNotificationList());
                        if (jsonObject1.has("totalRecords")) {
                            try {
                                feedbackTotalRecords = Integer.parseInt(jsonObject1.getString("totalRecords"));
                            } catch (JSONException exception) {
                                Log.e(TAG, "JSONException", exception);
                            }
                        }
                        tvDataNotFoundFeedback.setVisibility(View.GONE);
                        setFeedbackAdepterAndData();
                    } else {
                        tvDataNotFoundFeedback.setText(getResources().getString(R.string.no_pending_feedback_found));
                        // Unlike the notifications handler, this also hides the feedback list, and
                        // it toasts only when the status message is non-empty.
                        if(!ischecknotification) {
                            tvDataNotFoundFeedback.setVisibility(View.VISIBLE);
                            rvViewAllFeedback.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(feedbackDataModel.getStatusMsg())) {
                                StaticData.showToast(ViewAllFeedbackNotificationActivity.this, feedbackDataModel.getStatusMsg());
                            }
                        }

                    }
                    StaticData.isProgressCancelPastMedication();
                } catch (Exception e) {
                    Log.d(TAG, "error ", e);
                    StaticData.isProgressCancelPastMedication();
                }
            }, error -> {
                StaticData.isProgressCancelPastMedication();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Stores "Resume" as the dashboard state after the superclass has handled the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        myPreferences.setDashboardPaused("Resume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when a different value is stored, which avoids a redundant
        // preference write on repeated pauses.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }



    /**
     * Built by showBioMetric from the new public key and the alias, and signed in
     * onAuthenticationSucceeded once the prompt unlocks the key.
     */
    private String mToBeSignedMessage;
    private String from_where = "";
    /**
     * A fixed keystore alias, so keys made in earlier runs are replaced under the same entry.
     */
    private static final String KEY_NAME = ViewAllFeedbackNotificationActivity.class.getName();
    /**
     * Holds the signature taken from the successful authentication result; showBioMetric uses its
     * own local variable instead.
     */
    private Signature signature;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;


    //bio metric login
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                KeyPair keyPair = generateKeyPair(
                        keyName,
                        true
                );

                // Message layout: URL-safe Base64 of the encoded public key, a colon, the alias, a
                // colon, then a fixed suffix.
                mToBeSignedMessage = Base64.encodeToString(
                        keyPair.getPublic().getEncoded(),
                        Base64.URL_SAFE
                ) + ":" +
                        keyName +
                        ":" +
                        "12345";

                // Returns null if the alias is absent from the keystore, in which case
                // showBiometricPrompt opens nothing.
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Wrapping the signature in a CryptoObject ties the prompt to the key, whose
     * user-authentication requirement lets it sign only after a successful biometric check.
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

    /**
     * Supplies a new BiometricLoginActivity.MainThreadExecutor on each call, used to deliver
     * prompt callbacks.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Only BIOMETRIC_SUCCESS yields true; no hardware, hardware unavailable, nothing enrolled and
     * every other status give false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return false;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return false;
            default:
                return false;
        }
    }

    /**
     * Creates an EC key on curve secp256r1 inside AndroidKeyStore, limited to signing with
     * SHA-256, SHA-384 or SHA-512. Below API 23 the builder stays null and initialize is skipped,
     * so the generator runs with its defaults.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator;
        keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The builder is non-null here because API 24 also satisfies the API 23 check above.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        // Generating under an alias that already exists replaces the stored entry, so each
        // showBioMetric call leaves one key under KEY_NAME.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Uses SHA256withECDSA, matching the EC key and its SHA-256 digest; the signature is
     * initialised here but can only sign after the prompt succeeds.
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
        // AndroidKeyStore must be loaded, with a null parameter, before aliases can be queried.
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
     * Builds the callbacks the prompt reports to; they run on the executor from
     * getMainThreadExecutor.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Error code 10 and the negative button run showBioMetric, which generates a new
                // key and opens another prompt. A lockout closes the screen. Any other error only
                // reaches the superclass.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The signature is present only when the prompt was opened with a CryptoObject,
                // which showBiometricPrompt always supplies.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        byte[] signed = signature.sign();
                        Base64.encodeToString(
                                signed,
                                Base64.URL_SAFE
                        );
                        // A successful signature stores "True", which keeps the prompt enabled on
                        // later resumes.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllFeedbackNotificationActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }


                } else {
                    // Without a crypto result the setting is stored as "False", so onResume stops
                    // prompting, and the screen closes.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A rejected biometric only reaches the superclass; BiometricPrompt keeps the dialog
            // open so the user can retry.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
