/*
 * Shows one video-consultation appointment for the signed-in or guest patient and lets them
 * confirm it, cancel or reschedule it, pay for it, view its receipt, or join the call. init picks
 * an appointment id from the launch intent, getAppointmentDetails loads the record from the
 * server, and showVCDetails uses the returned status text and payment code to decide which panel
 * and payment controls to show. The model field is the shared state that the click handlers, the
 * network calls and the call-result handler all read and update. Static fields keep the live
 * instance, a foreground flag and the current appointment id, so the broadcast receiver and later
 * refetches can reach them. An optional biometric prompt, backed by an Android Keystore EC key,
 * can be shown from onResume.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.BottomSheetFragment;
import com.synozo.dmfh.fragments.VCCallSummaryFragment;
import com.synozo.dmfh.interfaces.AlertDialogListner;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.model.VC.ChatDetail;
import com.synozo.dmfh.model.VC.VideoDetail;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the toolbar, header, panel and payment views through onClick. As
 * DialogSelectItemListner it receives the choice made in the cancel/reschedule bottom sheet
 * through onDialogItemSelect.
 */
public class VCAppointmentDetailActivity extends AppCompatActivity implements View.OnClickListener, DialogSelectItemListner {
    private ImageView ivVcIcon;
    private TextView txtBackButton, txtConfirmAppointmentDocName, txtConfirmAppointmentDepartment, txtConfirmAppointmentDate, txtConfirmAppointmentTime, tvConfirmAvailability, tvPayNow, tvPaymentStatus, tvViewReceipt;
    /**
     * The appointment on screen. It starts as the serializable "appointmentDetails" extra, which
     * can be null when the screen is opened from a notification. After that, every successful
     * detail fetch replaces it, and confirm, the doctor broadcast and the call result change its
     * status locally.
     */
    private ViewAllAppointmentModel viewallAppointmentModel;
    /**
     * isForFirstTime makes the first onResume skip a refetch, because init has already started
     * one. onActivityResult sets it back to true so the resume that follows a video call also
     * skips it. isPassedTime is set when the "passed or cancelled" dialog is acknowledged, and it
     * makes callMarkReadApi close the screen.
     */
    private boolean isForFirstTime = true, isPassedTime = false;
    private LinearLayout llAwaitingAppointment, llConfirmAppointment, llJoinNow, llCompletedAppointment, llPaymentStatus;
    private Button btnConfirm, btnCancel, btnJoinNow;
    private ImageView ivDoctorPic, imageViewCancel, ivDoctorInfo, ivSandClock;
    @SuppressLint("StaticFieldLeak")
    private static VCAppointmentDetailActivity vcAppointmentDetailActivity;
    private MyPreferences myPreferences;
    /**
     * Read only after a successful biometric authentication. When it equals "Setting", the screen
     * shows a confirmation toast and closes itself.
     */
    private String from_where = "";

    public static final String DoctorStartCallBroadcastReceiver = "DoctorStartCallBroadcastReceiver";
    private DoctorStartCallReceiver doctorStartCallReceiver;
    private static final String TAG = VCAppointmentDetailActivity.class.getName();
    /**
     * True from onResume until onPause. Through its static accessors, other code can tell whether
     * this screen is currently in the foreground.
     */
    private static boolean isVCDetailRunning;
    /**
     * Static appointment id. init sets it from notification extras and showVCDetails sets it from
     * each loaded record. onResume passes it to getAppointmentDetails when refetching.
     */
    private static int appointmentId;
    //BioMetric
    private Signature signature;
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed alias. Every showBioMetric call generates a key pair under this same alias.
     */
    private static final String KEY_NAME = VCAppointmentDetailActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    private CardView cvPayNow, cvViewReceipt;
    public static boolean isIsVCDetailRunning() {
        return isVCDetailRunning;
    }

    public static void setIsVCDetailRunning(boolean isVCDetailRunning) {
        VCAppointmentDetailActivity.isVCDetailRunning = isVCDetailRunning;
    }

    /**
     * Static nested receiver that holds no activity state of its own. It hands each intent to
     * whichever instance the static getter returns at that moment.
     */
    public static class DoctorStartCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VCAppointmentDetailActivity.getVcAppointmentDetailActivity().onReceiverGet(intent);
        }
    }

    public static int getAppointmentId() {
        return appointmentId;
    }

    public static void setAppointmentId(int appointmentId) {
        VCAppointmentDetailActivity.appointmentId = appointmentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated by setContentView.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_vc_appointment_detail);
        viewallAppointmentModel = (ViewAllAppointmentModel) getIntent().getSerializableExtra("appointmentDetails");
        // Stored before init starts any request, so the receiver already has an instance to
        // forward to.
        setVcAppointmentDetailActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        init();
        myPreferences = new MyPreferences(this);
        // Writes the same "onPause" marker that onPause writes. Actions that navigate away write
        // "Resume" instead.
        myPreferences.setDashboardPaused("onPause");
    }

    public static VCAppointmentDetailActivity getVcAppointmentDetailActivity() {
        return vcAppointmentDetailActivity;
    }

    public static void setVcAppointmentDetailActivity(VCAppointmentDetailActivity vcAppointmentDetailActivity) {
        VCAppointmentDetailActivity.vcAppointmentDetailActivity = vcAppointmentDetailActivity;
    }

    /**
     * Shows both the back text and the home image and sends their clicks to onClick, where the
     * back text calls onBackPressed and the home image opens the home screen.
     */
    private void setToolbar() {
        ImageView imageviewHome;
        txtBackButton = findViewById(R.id.txtBack);
        imageviewHome = findViewById(R.id.img_home);
        txtBackButton.setVisibility(View.VISIBLE);
        imageviewHome.setVisibility(View.VISIBLE);

        txtBackButton.setOnClickListener(this);
        imageviewHome.setOnClickListener(this);
    }

    /**
     * Binds every view first, because the fetch started at the end calls showVCDetails, which
     * needs them. Then it checks the launch flags in a fixed order and the first true one wins.
     * The five notification flags read "appId" and "notificationID" and store the id in the static
     * field. The payment-status flag reads "APPOINTMENT_ID" with no notification id. If nothing
     * matches, the passed-in model is used.
     */
    private void init() {
        txtConfirmAppointmentDocName = findViewById(R.id.txtConfirmAppointmentDocName);
        txtConfirmAppointmentDocName.setOnClickListener(this);
        txtConfirmAppointmentDepartment = findViewById(R.id.txtConfirmAppointmentDepartment);
        txtConfirmAppointmentDate = findViewById(R.id.txtConfirmAppointmentDate);
        txtConfirmAppointmentTime = findViewById(R.id.txtConfirmAppointmentTime);
        ivDoctorPic = findViewById(R.id.ivDoctorPic);
        ivDoctorPic.setOnClickListener(this);
        ivDoctorInfo = findViewById(R.id.ivDoctorInfo);
        ivDoctorInfo.setOnClickListener(this);

        llAwaitingAppointment = findViewById(R.id.llAwaitingAppointment);
        llConfirmAppointment = findViewById(R.id.llConfirmAppointment);
        llJoinNow = findViewById(R.id.llJoinNow);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnJoinNow = findViewById(R.id.btnJoinNow);
        btnJoinNow.setOnClickListener(this);

        ivVcIcon = findViewById(R.id.ivVcIcon);
        imageViewCancel = findViewById(R.id.imageViewCancel);
        imageViewCancel.setOnClickListener(this);

        tvConfirmAvailability = findViewById(R.id.tvConfirmAvailability);
        tvConfirmAvailability.setOnClickListener(this);

        llCompletedAppointment = findViewById(R.id.llCompletedAppointment);
        cvPayNow = findViewById(R.id.cvPayNow);
        cvPayNow.setOnClickListener(this);
        cvViewReceipt = findViewById(R.id.cvViewReceipt);
        cvViewReceipt.setOnClickListener(this);

        tvPayNow = findViewById(R.id.tvPayNow);
        tvPaymentStatus = findViewById(R.id.tvPaymentStatus);
        tvViewReceipt = findViewById(R.id.tvViewReceipt);
        llPaymentStatus = findViewById(R.id.llPaymentStatus);

        myPreferences = new MyPreferences(this);
        // For the Arabic setting, a scaleX of -1 mirrors the cancel icon horizontally. Other
        // languages reset it to 1, the normal orientation.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            imageViewCancel.setScaleX(-1.0f);
        } else {
            imageViewCancel.setScaleX(1.0f);
        }
        // This check is separate from the else-if chain below, so a confirmation launch still
        // continues into one of those branches, usually the final model fallback, and loads the
        // details.
        if (getIntent().hasExtra("IS_FOR_CONFIRMATION") && getIntent().getBooleanExtra("IS_FOR_CONFIRMATION", false)) {
            txtBackButton.setVisibility(View.GONE);
            StaticData.showToast(this, this.getResources().getString(R.string.successfully_appointment_booked));
        }
        if (getIntent().hasExtra("IS_FOR_CALL_JOIN") && getIntent().getBooleanExtra("IS_FOR_CALL_JOIN", false)) {
            // A missing "notificationID" gives 0, which getAppointmentDetails reads as "nothing to
            // mark read".
            int notificationID = getIntent().getIntExtra("notificationID", 0);
            // When the flag is true but "appId" is absent, nothing is fetched and the panels keep
            // their layout defaults.
            if (getIntent().hasExtra("appId")) {
                // The inner assignment and the setter write the same static field with the same
                // value. For example, appId 42 stores 42 and then fetches appointment 42.
                setAppointmentId(appointmentId = getIntent().getIntExtra("appId", 0));
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationID);
            }
        } else if (getIntent().hasExtra("IS_FOR_CANCEL_NOTIFICATION") && getIntent().getBooleanExtra("IS_FOR_CANCEL_NOTIFICATION", false)) {
            int notificationID = getIntent().getIntExtra("notificationID", 0);
            if (getIntent().hasExtra("appId")) {
                setAppointmentId(appointmentId = getIntent().getIntExtra("appId", 0));
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationID);
            }
        } else if (getIntent().hasExtra("IS_FOR_CONFIRM_VC") && getIntent().getBooleanExtra("IS_FOR_CONFIRM_VC", false)) {
            int notificationID = getIntent().getIntExtra("notificationID", 0);
            if (getIntent().hasExtra("appId")) {
                setAppointmentId(appointmentId = getIntent().getIntExtra("appId", 0));
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationID);
            }
        } else if (getIntent().hasExtra("JUST_BEFORE_CALL") && getIntent().getBooleanExtra("JUST_BEFORE_CALL", false)) {
            int notificationID = getIntent().getIntExtra("notificationID", 0);
            if (getIntent().hasExtra("appId")) {
                setAppointmentId(appointmentId = getIntent().getIntExtra("appId", 0));
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationID);
            }
        } else if (getIntent().getBooleanExtra("IS_FOR_PAYMENT_STATUS", false)) {
            // The back text is hidden here, as in the confirmation case, and onBackPressed sends
            // both of these launch types to the home screen.
            txtBackButton.setVisibility(View.GONE);
            getAppointmentDetails(getIntent().getIntExtra("APPOINTMENT_ID", 0), 0);
        } else if (getIntent().hasExtra("IS_FOR_DUE_AMOUNT") && getIntent().getBooleanExtra("IS_FOR_DUE_AMOUNT", false)) {
            int notificationID = getIntent().getIntExtra("notificationID", 0);
            if (getIntent().hasExtra("appId")) {
                setAppointmentId(appointmentId = getIntent().getIntExtra("appId", 0));
                getAppointmentDetails(getIntent().getIntExtra("appId", 0), notificationID);
            }
        } else if (viewallAppointmentModel != null) {
            getAppointmentDetails(viewallAppointmentModel.getApptAllocationId(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                onBackPressed();
                break;
            // The cancel icon and the cancel button open the same bottom sheet. The option the
            // user picks comes back through onDialogItemSelect, where "0" means cancel.
            case R.id.imageViewCancel:
            case R.id.btnCancel:
                try {
                    new BottomSheetFragment(1, "dialog").show(getSupportFragmentManager(), "BottomSheetFragment");
                } catch (Exception e) {
                    Log.d(TAG, "error", e);
                }
                break;
            case R.id.img_home:
                // CLEAR_TOP brings an existing home screen to the front and removes the activities
                // above it, including this one, when home is already on the back stack.
                Intent intent = new Intent(this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.btnJoinNow:
                // The call needs both permissions. If either is missing this tap only asks for
                // them, and the call starts on a later tap once both are granted.
                if (!checkPermissionForCameraAndMicrophone()) {
                    requestPermissionForCameraAndMicrophone();
                } else {
                    startCallFromPatient(viewallAppointmentModel);
                }
                break;
            // The disclaimer dialog has only a positive button. Dismissing it any other way leaves
            // the appointment unconfirmed.
            case R.id.btnConfirm: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle((this.getResources().getString(R.string.virtual_appointment)));
                dialogBuilder.setMessage((this.getResources().getString(R.string.confirmed_appointment_disclaimer)));
                dialogBuilder.setPositiveButton(this.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmAppointment(viewallAppointmentModel);
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
            break;
            // The photo, the doctor name and the info icon all open the doctor profile page. If
            // the profile URL is empty, nothing happens.
            case R.id.ivDoctorPic:
            case R.id.txtConfirmAppointmentDocName:
            case R.id.ivDoctorInfo:
                Intent refer_intent = new Intent(this, WebviewActivity.class);
                if (!TextUtils.isEmpty(viewallAppointmentModel.getProfileUrl())) {
                    refer_intent.putExtra("DOCTOR_PROFILE_URL", viewallAppointmentModel.getProfileUrl());
                    startActivity(refer_intent);
                    myPreferences.setDashboardPaused("Resume");
                }
                break;
            case R.id.cvPayNow:
                // Contract patients do not go through the payment form. The server returns a
                // document path and getReceiptURL opens it straight away.
                if (myPreferences.getUserloginData().isContractPatient()) {
                    getReceiptURL(viewallAppointmentModel);
                } else {
                    Intent i = new Intent(VCAppointmentDetailActivity.this, PaymentDetailsActivity.class);
                    i.putExtra("appointmentDetails", viewallAppointmentModel);
                    i.putExtra("vcAppointmentDetails", true);
                    // Tells the payment screen whether this is a due-amount payment: code 3 gives
                    // true and every other code gives false.
                    i.putExtra("dueAmount", viewallAppointmentModel.getPaymentStatusCode() == 3);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    myPreferences.setDashboardPaused("Resume");
                }
                break;
            case R.id.cvViewReceipt:
                // The receipt opens only when the record carries a non-empty URL. The allocation
                // id is passed along with it.
                if (!TextUtils.isEmpty(viewallAppointmentModel.getPaymentReceiptUrl())) {
                    Intent intent2 = new Intent(this, PaymentReceiptWebView.class);
                    intent2.putExtra("PAYMENT_RECEIPT_URL", viewallAppointmentModel.getPaymentReceiptUrl());
                    intent2.putExtra("APP_ALLOCATION_ID", viewallAppointmentModel.getApptAllocationId());
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    myPreferences.setDashboardPaused("Resume");
                }
                break;
        }
    }

    /**
     * Sends the cancel request for the given record. With no connection it only shows a toast.
     * With a null record it does nothing at all, not even showing the progress dialog. On success
     * it logs an analytics event, shows the server's message or a default one, and returns to the
     * home screen.
     */
    private void doCancelAppointment(ViewAllAppointmentModel viewallAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> cancel_params = new HashMap<>();
            if (viewallAppointmentModel != null) {
                cancel_params.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
                cancel_params.put("MRNO", viewallAppointmentModel.getMrno());
                cancel_params.put("LocationCode", viewallAppointmentModel.getLocationCode());
                // String.valueOf turns the flag into the text "true" or "false", and the
                // empty-string concatenation turns the info id into text for the string map.
                cancel_params.put("IsVC", String.valueOf(viewallAppointmentModel.isVc()));
                cancel_params.put("VCInfoId", viewallAppointmentModel.getVcInfoId() + "");
                StaticData.isProgressShow(this, this.getResources().getString(R.string.pleasewait));
                APICommunicator.getInstance().callCancelAppointment(this, cancel_params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress dialog is dismissed before any parsing, so every path
                            // that reaches this point hides it, including the JSONException path.
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                    Bundle eventBundle = new Bundle();
                                    try {
                                        // Analytics failures are caught on their own so that they
                                        // cannot stop the toast or the move to the home screen.
                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(VCAppointmentDetailActivity.this);
                                        mFirebaseAnalytics.logEvent("patient_cancel_appointment", eventBundle);
                                    } catch (Exception e) {
                                        Log.e("FirebaseAnalytics", e.toString());
                                    }
                                    if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG);
                                        toast.show();
                                    }

                                    Intent intent_response = new Intent(VCAppointmentDetailActivity.this, PatientHomeScreenActivity.class);
                                    intent_response.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The home screen is opened with CLEAR_TOP, so this screen is
                                    // dropped if home is already lower in the back stack.
                                    myPreferences.setDashboardPaused("Resume");
                                    startActivity(intent_response);
                                } else {
                                    // Failure messages are checked in this order: the server's
                                    // statusMsg, then errorMessage, then the local "not canceled"
                                    // text. Only non-empty strings count.
                                    if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } else {
                                Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticData.isProgressCancel();
                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });

            }
        } else {
            StaticData.showToast(this, this.getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Sends a status update with ApptStatus "Confirmed". On success it updates the model locally
     * instead of refetching. A null record or no connection sends nothing, and no connection shows
     * a toast.
     */
    private void confirmAppointment(ViewAllAppointmentModel viewallAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            if (viewallAppointmentModel != null) {
                HashMap<String, String> cancel_params = new HashMap<>();
                cancel_params.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
                cancel_params.put("LocationCode", viewallAppointmentModel.getLocationCode());
                cancel_params.put("ApptStatus", "Confirmed");
                cancel_params.put("VCInfoId", viewallAppointmentModel.getVcInfoId() + "");
                cancel_params.put("MRNO", viewallAppointmentModel.getMrno());
                cancel_params.put("EmpId", viewallAppointmentModel.getEmpId() + "");
                StaticData.isProgressShow(this, this.getResources().getString(R.string.pleasewait));
                APICommunicator.getInstance().UpdateAppointmentStatus(this, cancel_params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                    if (jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.consultation_confirm), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    // Updates the field rather than the parameter. They are the
                                    // same object when called from the confirm dialog. The panel
                                    // then matches the "Confirmed" branch of showVCDetails, with
                                    // Join Now visible but disabled until the doctor starts the
                                    // call.
                                    VCAppointmentDetailActivity.this.viewallAppointmentModel.setVcApptStatus("Confirmed");
                                    showJoinNow();
                                    setJoinNowButton(false);
                                } else {
                                    if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } else {
                                Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticData.isProgressCancel();
                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
        } else {
            StaticData.showToast(this, this.getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Asks the server to move the appointment to "InProgress" on the patient's side. The reply
     * must carry a chatDetail object and a videoDetail object, each with a non-empty token. Only
     * then does VideoCallingActivity open with request code 100, which onActivityResult handles.
     */
    private void startCallFromPatient(ViewAllAppointmentModel viewallAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> cancel_params = new HashMap<>();
            if (viewallAppointmentModel != null) {
                cancel_params.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
                cancel_params.put("LocationCode", viewallAppointmentModel.getLocationCode());
                cancel_params.put("VCInfoId", viewallAppointmentModel.getVcInfoId() + "");
                cancel_params.put("ApptStatus", "InProgress");
                cancel_params.put("IsDoctor", "false");
                cancel_params.put("EmpId", viewallAppointmentModel.getEmpId());
                cancel_params.put("MRNO", viewallAppointmentModel.getMrno());
                StaticData.isProgressShow(this, this.getResources().getString(R.string.verifying_appointment));
                APICommunicator.getInstance().startCall(this, cancel_params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                    // getJSONObject throws JSONException when either object is
                                    // missing. The catch below turns that into the "can not start
                                    // video call" toast.
                                    String chatTokenString = jsonObject.getJSONObject("chatDetail").toString();
                                    String videoTokenString = jsonObject.getJSONObject("videoDetail").toString();
                                    Gson gson = new Gson();
                                    if (!TextUtils.isEmpty(chatTokenString) && !TextUtils.isEmpty(videoTokenString)) {
                                        ChatDetail chatDetail = gson.fromJson(chatTokenString, ChatDetail.class);
                                        myPreferences.setDashboardPaused("Resume");
                                        VideoDetail videoDetail = gson.fromJson(videoTokenString, VideoDetail.class);
                                        // Both decoded objects and both tokens must be non-empty.
                                        // If either token is empty the call screen is not opened.
                                        if (chatDetail != null && videoDetail != null && !TextUtils.isEmpty(chatDetail.getChatToken()) && !TextUtils.isEmpty(videoDetail.getVideoToken())) {
                                            Intent intent = new Intent(VCAppointmentDetailActivity.this, VideoCallingActivity.class);
                                            intent.putExtra("appointmentDetails", VCAppointmentDetailActivity.this.viewallAppointmentModel);
                                            intent.putExtra("VCVideoCallToken", videoDetail.getVideoToken());
                                            intent.putExtra("VCChatToken", chatDetail.getChatToken());
                                            intent.putExtra("isPatient", true);
                                            // Request code 100 is what onActivityResult checks to
                                            // show the call summary and reset the panel.
                                            startActivityForResult(intent, 100);
                                            myPreferences.setDashboardPaused("Resume");
                                        } else {
                                            Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                } else {
                                    if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } else {
                                Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticData.isProgressCancel();
                        Toast toast = Toast.makeText(VCAppointmentDetailActivity.this, getResources().getString(R.string.can_not_start_video_call), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
        } else {
            StaticData.showToast(this, this.getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Posts a JSON body that has the MRNO only when the stored login has one, along with a cancel
     * flag of false and the allocation id. The URL path depends on whether the user is a guest.
     * The response list fills the model and drives showVCDetails. A non-zero notification id is
     * marked read after the list is handled.
     */
    private void getAppointmentDetails(int apptAllocationId, int notificationID) {
        JSONObject cancel_params = new JSONObject();
        try {
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))
                cancel_params.put("MRNO", myPreferences.getUserloginData().getMrno());
            cancel_params.put("IsCancelAppt", false);
            cancel_params.put("ApptAllocationId", apptAllocationId);
        } catch (JSONException e) {
            Log.d(TAG, "error", e);
        }
        VolleyClient volleyClient = new VolleyClient(VCAppointmentDetailActivity.this);
        StaticData.isProgressShow(this, this.getResources().getString(R.string.pleasewait));
        // The guest check runs when the request is sent, so the endpoint follows the user type at
        // that moment.
        volleyClient.sendPostRequestWithJsonPara(VCAppointmentDetailActivity.this, StaticData.isCheckGuestUser() ? "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest" : "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT", cancel_params, response -> {
            try {
                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                // getJSONArray throws when the key is missing. The outer catch then logs the error
                // and shows a generic toast.
                JSONArray jsonArrayUpcooingAppoinment = jsonObject.getJSONArray("mobUpComingAppointmentList");
                if (jsonArrayUpcooingAppoinment.length() > 0) {
                    // Each entry replaces the model and redraws the screen, so with two entries
                    // the second one is what the user sees. A single bad entry is logged and
                    // skipped without stopping the loop.
                    for (int i = 0; i < jsonArrayUpcooingAppoinment.length(); i++) {
                        try {
                            JSONObject object = jsonArrayUpcooingAppoinment.getJSONObject(i);
                            this.viewallAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(object);
                            showVCDetails();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                    }
                    if (notificationID != 0) {
                        callMarkReadApi(notificationID);
                    }
                } else {
                    // An empty list means the appointment can no longer be shown. The dialog's OK
                    // button sets isPassedTime. With a notification id, the screen closes in
                    // callMarkReadApi after the read call succeeds; without one, it closes
                    // immediately.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(VCAppointmentDetailActivity.this);
                    dialog.setMessage(getResources().getString(R.string.appointment_passed_or_cancelled));
                    dialog.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isPassedTime = true;
                            if (notificationID != 0) {
                                callMarkReadApi(notificationID);
                            } else {
                                finish();
                            }
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "error", e);
                StaticData.showToast(VCAppointmentDetailActivity.this, getResources().getString(R.string.something_went_wrong));
            }
            // Placed after the try, so the progress dialog is dismissed whether parsing succeeded
            // or failed.
            StaticData.isProgressCancel();
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are turned into a message by the shared Volley error
                // helper. The screen stays open.
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(VCAppointmentDetailActivity.this, error);
            }
        });
    }

    @Override
    public void onDialogItemSelect(String selectedDialogValue) {
        StaticData.showDialogWithCustomData(this, "", selectedDialogValue.equalsIgnoreCase("0") ? this.getResources().getString(R.string.cancelappointmentdialog) : this.getResources().getString(R.string.rescheduleppointmentdialog), this.getResources().getString(R.string.yes), this.getResources().getString(R.string.no), new AlertDialogListner() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                if (selectedDialogValue.equalsIgnoreCase("0")) { // cancel appointment
                    dialog.dismiss();
                    doCancelAppointment(viewallAppointmentModel);
                } else { // re-schedule appointment
                    Intent intent = new Intent(VCAppointmentDetailActivity.this, BookAppointmentActivity.class);
                    intent.putExtra("BOOKED_APPOINTMENT", viewallAppointmentModel);
                    finish();
                    myPreferences.setDashboardPaused("Resume");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns true only when both camera and microphone are granted. One granted permission alone
     * is not enough.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForCameraAndMicrophone() {
        // This returns true when the user has denied an earlier request but not chosen "don't ask
        // again". In that case the app explains by toast and opens its own settings page instead
        // of asking again. Otherwise it shows the system request with code 458.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this,
                    R.string.permissions_needed,
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO},
                    458);
        }
    }

    /**
     * Shows only the Join Now panel and leaves the cancel icon and the button's enabled state to
     * the caller. The awaiting and confirm helpers below do make the cancel icon visible.
     */
    private void showJoinNow() {
        llAwaitingAppointment.setVisibility(View.GONE);
        llJoinNow.setVisibility(View.VISIBLE);
        llConfirmAppointment.setVisibility(View.GONE);
        llCompletedAppointment.setVisibility(View.GONE);
    }

    private void showAwaiting() {
        imageViewCancel.setVisibility(View.VISIBLE);
        llAwaitingAppointment.setVisibility(View.VISIBLE);
        llJoinNow.setVisibility(View.GONE);
        llConfirmAppointment.setVisibility(View.GONE);
        llCompletedAppointment.setVisibility(View.GONE);
    }

    private void showConformation() {
        imageViewCancel.setVisibility(View.VISIBLE);
        llAwaitingAppointment.setVisibility(View.GONE);
        llJoinNow.setVisibility(View.GONE);
        llConfirmAppointment.setVisibility(View.VISIBLE);
        llCompletedAppointment.setVisibility(View.GONE);
    }

    /**
     * Enabled with the accent tint, or disabled with the gray tint. A disabled button ignores
     * clicks, so onClick never sees a Join Now tap while it is gray.
     */
    private void setJoinNowButton(boolean setActive) {
        if (setActive) {
            btnJoinNow.setEnabled(true);
            btnJoinNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));
        } else {
            btnJoinNow.setEnabled(false);
            btnJoinNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.bodytextgray));
        }
    }

    /**
     * Draws the payment section, then the header and photo, then one status panel. Guests get no
     * payment controls. Payment codes 0 to 3 each set their own layout, and any other code leaves
     * the current visibility and shows only the label. Status matching ignores case, and any
     * unrecognized status shows the awaiting panel with the cancel icon hidden.
     */
    private void showVCDetails() {
        try {
            if (viewallAppointmentModel != null) {
                if (StaticData.isCheckGuestUser()) {
                    cvPayNow.setVisibility(View.GONE);
                    cvViewReceipt.setVisibility(View.GONE);
                    tvPaymentStatus.setVisibility(View.GONE);
                    llPaymentStatus.setVisibility(View.GONE);
                } else {
                    // The status line is built from the "payment status" label followed by the
                    // word for the code.
                    String paymentStatus = getString(R.string.payment_status);
                    //Payment Status
                    //PaymentStatus      0 =Pending, 1 =Paid, 2 =Free, 3 =Due Amount
                    if (viewallAppointmentModel.getPaymentStatusCode() == 0) {
                        paymentStatus = paymentStatus + getResources().getString(R.string.pending);
                        tvPayNow.setText(getString(R.string.pay_now));
                        cvPayNow.setVisibility(View.VISIBLE);
                        cvViewReceipt.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        llPaymentStatus.setVisibility(View.VISIBLE);
                    } else if (viewallAppointmentModel.getPaymentStatusCode() == 1) { //Paid
                        paymentStatus = paymentStatus + getResources().getString(R.string.paid);
                        tvViewReceipt.setText(getString(R.string.view_receipt));
                        cvPayNow.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        llPaymentStatus.setVisibility(View.VISIBLE);
                        cvViewReceipt.setVisibility(View.VISIBLE);
                    } else if (viewallAppointmentModel.getPaymentStatusCode() == 2) {
                        paymentStatus = paymentStatus + getResources().getString(R.string.free);
                        cvPayNow.setVisibility(View.GONE);
                        cvViewReceipt.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.GONE);
                        llPaymentStatus.setVisibility(View.GONE);
                    } else if (viewallAppointmentModel.getPaymentStatusCode() == 3) {
                        paymentStatus = paymentStatus + getResources().getString(R.string.appointment_payment_due);
                        // For code 3 the button reads the "pay" text, a space, the due amount,
                        // then the currency text. For example, a due amount of 150 shows as pay
                        // text + " 150" + currency text.
                        String tvPayNowText = getResources().getString(R.string.pay) + " " + viewallAppointmentModel.getDueAmount() + getResources().getString(R.string.sar);
                        tvPayNow.setText(tvPayNowText);
                        tvPaymentStatus.setText(paymentStatus);
                        cvPayNow.setVisibility(View.VISIBLE);
                        cvViewReceipt.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        llPaymentStatus.setVisibility(View.VISIBLE);
                    }
                    // Runs for every non-guest, so the card is re-enabled with the accent tint
                    // even for codes where it is hidden.
                    setPayNowButton(true);
                    tvPaymentStatus.setText(paymentStatus);
                }
                // Keeps the static id in step with the loaded record, so that the refetch in
                // onResume asks for the same appointment.
                setAppointmentId(viewallAppointmentModel.getApptAllocationId());
                txtConfirmAppointmentDocName.setText(viewallAppointmentModel.getDoctorName());
                txtConfirmAppointmentDepartment.setText(viewallAppointmentModel.getDepartmentName());
                // The allocation time string is parsed with the "dd-MM-yyyy HH:mm:ss" pattern and
                // reformatted into a full-month date here and a 12-hour time with AM/PM on the
                // next line.
                txtConfirmAppointmentDate.setText(StaticData.MultiLanDateFormatChange(viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy"));
                txtConfirmAppointmentTime.setText(StaticData.MultiLanDateFormatChange(viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
                tvConfirmAvailability.setText(this.getResources().getString(R.string.confirm_availability) + " " + StaticData.MultiLanDateFormatChange(viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy"));
                Drawable placeholder = AppCompatResources.getDrawable(this, R.drawable.ic_userplaceholder);
                // Throws at once if the placeholder drawable cannot be loaded, before Glide is set
                // up.
                Objects.requireNonNull(placeholder);
                Drawable mPlaceHolderDrawable = DrawableCompat.wrap(placeholder);
                // Tints a wrapped copy of the placeholder black. It is used as the thumbnail
                // request, so it is what shows while the profile photo loads.
                DrawableCompat.setTint(mPlaceHolderDrawable, Color.BLACK);
                Glide.with(this)
                        .load(viewallAppointmentModel.getProfilePhotoUrl())
                        .thumbnail(0.5f)
                        .thumbnail(Glide.with(this).load(mPlaceHolderDrawable))
                        .into(ivDoctorPic);

                // "Pending" chooses between the confirm panel and the awaiting panel based on the
                // server's isShowConfirm flag. In both cases Join Now stays disabled and
                // cancelling is allowed.
                if (viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("Pending")) {
                    if (viewallAppointmentModel.isShowConfirm()) {
                        showConformation();
                    } else {
                        showAwaiting();
                    }
                    setJoinNowButton(false);
                    imageViewCancel.setVisibility(View.VISIBLE);
                } else if (viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("OnHold")) {
                    showJoinNow();
                    setJoinNowButton(false);
                    imageViewCancel.setVisibility(View.INVISIBLE);
                } else if (viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("Confirmed")) {
                    showJoinNow();
                    setJoinNowButton(false);
                    imageViewCancel.setVisibility(View.VISIBLE);
                } else if (viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("InProgress")) {
                    showJoinNow();
                    setJoinNowButton(true);
                    imageViewCancel.setVisibility(View.INVISIBLE);
                } else if (viewallAppointmentModel.getVcApptStatus().equalsIgnoreCase("Completed")) {
                    llAwaitingAppointment.setVisibility(View.GONE);
                    llJoinNow.setVisibility(View.GONE);
                    llConfirmAppointment.setVisibility(View.GONE);
                    llCompletedAppointment.setVisibility(View.VISIBLE);
                    imageViewCancel.setVisibility(View.INVISIBLE);
                } else {
                    showAwaiting();
                    imageViewCancel.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Resources.NotFoundException exp) {
            Log.d(TAG, "error", exp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                showBioMetric();
                myPreferences.setKEEP_BIO_LOGIN(false);
            }
        }
        setIsVCDetailRunning(true);
        if (!isForFirstTime) {
            getAppointmentDetails(getAppointmentId(), 0);
        } else {
            isForFirstTime = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
        setIsVCDetailRunning(false);
    }

    /**
     * Runs when the doctor-start broadcast arrives. It marks the model "InProgress" and shows the
     * notification "body" text in a dialog that a touch outside cannot dismiss. It enables Join
     * Now straight away, without fetching from the server.
     */
    private void onReceiverGet(Intent intent) {
        if (viewallAppointmentModel != null)
            viewallAppointmentModel.setVcApptStatus("InProgress");
        AlertDialog.Builder dialog = new AlertDialog.Builder(VCAppointmentDetailActivity.this);
        dialog.setMessage(intent.getStringExtra("body"));
        // The OK handler is empty. The button only closes the dialog.
        dialog.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        showJoinNow();
        setJoinNowButton(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing timestamp defaults to the current time. If both are missing the
                    // duration is 0 and the summary reads "00.00".
                    Date startCallDate = new Date(data.getLongExtra("startDate", new Date().getTime()));
                    Date endCallDate = new Date(data.getLongExtra("endDate", new Date().getTime()));
                    long different = endCallDate.getTime() - startCallDate.getTime();
                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    // Seconds are kept within 0 to 59; minutes include whole hours. Example: 125000 ms gives
                    // minutes 125000 / 60000 = 2 and seconds 125 % 60 = 5, shown as "02.05".
                    int elapsedMinutes = (int) (different / minutesInMilli);
                    long elapsedSeconds = (int) ((different / secondsInMilli) % 60);
                    if (viewallAppointmentModel != null && !TextUtils.isEmpty(viewallAppointmentModel.getDoctorName())) {
                        String vcMessage = getResources().getString(R.string.vc_lasted_for) + " " + String.format("%02d", elapsedMinutes) + "." + String.format("%02d", elapsedSeconds) + " " + getResources().getString(R.string.mins_with) + " <b>" + viewallAppointmentModel.getDoctorName() + "</b>";
                        new VCCallSummaryFragment(vcMessage).show(getSupportFragmentManager().beginTransaction(), "VCCallSummaryFragment");
                    }

                }
                // onActivityResult runs before the onResume that follows, so this makes that
                // resume skip its refetch and keep the local "OnHold" state.
                isForFirstTime = true;
                if (viewallAppointmentModel != null)
                    viewallAppointmentModel.setVcApptStatus("OnHold");
                showJoinNow();
                setJoinNowButton(false);
            } catch (Resources.NotFoundException exp) {
                Log.d(TAG, "error", exp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        if (getIntent().hasExtra("IS_FOR_CONFIRMATION") || getIntent().hasExtra("IS_FOR_PAYMENT_STATUS")) {
            // Static flag on the home screen, set just before navigating there.
            PatientHomeScreenActivity.isNewAppointmentBooked = true;
            Intent intent = new Intent(VCAppointmentDetailActivity.this, PatientHomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            myPreferences.setDashboardPaused("Resume");
        } else finish();

    }

    /**
     * Marks a notification as read and stores the server's status flag in StaticData. The screen
     * is closed only when the "passed or cancelled" dialog was acknowledged, so a normal load
     * stays open. A failed request stores false and shows the Volley error text.
     */
    private void callMarkReadApi(int notificationId) {
        APICommunicator.getInstance().callMarkReadApi(VCAppointmentDetailActivity.this, notificationId, response -> {
            JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(jsonObject.getBoolean("status"));
                if (isPassedTime) {
                    finish();
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(VCAppointmentDetailActivity.this, error);
        });
    }

    /**
     * Same enabled/tint pattern as setJoinNowButton, applied to the pay card.
     */
    private void setPayNowButton(boolean setActive) {
        if (setActive) {
            cvPayNow.setEnabled(true);
            cvPayNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));
        } else {
            cvPayNow.setEnabled(false);
            cvPayNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.bodytextgray));
        }
    }

    /**
     * Used for contract patients from the pay card. It sends the record's ids to the payment
     * endpoint, and on success opens the returned "filePath" in the receipt web view. Failures
     * follow the statusMsg, errorMessage, generic order. `this` inside the lambdas is the
     * activity, which the toasts and the intent rely on.
     */
    private void getReceiptURL(ViewAllAppointmentModel viewallAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> cancel_params = new HashMap<>();
            cancel_params.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId().toString());
            cancel_params.put("MRNO", viewallAppointmentModel.getMrno());
            cancel_params.put("LocationCode", viewallAppointmentModel.getLocationCode());
            cancel_params.put("EmpId", viewallAppointmentModel.getEmpId());
            StaticData.isProgressShow(this, this.getResources().getString(R.string.pleasewait));
            APICommunicator.getInstance().contractPatientPayment(this, cancel_params, response -> {
                try {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                        if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            // getString throws JSONException when "filePath" is missing, and the
                            // catch turns that into the generic error toast.
                            String url = jsonObject.getString("filePath");
                            Intent intent = new Intent(this, PaymentReceiptWebView.class);
                            intent.putExtra("PAYMENT_RECEIPT_URL", url);
                            myPreferences.setDashboardPaused("Resume");
                            intent.putExtra("APP_ALLOCATION_ID", this.viewallAppointmentModel.getApptAllocationId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            if (jsonObject != null && jsonObject.has("statusMsg") && jsonObject.getString("statusMsg").length() > 0) {
                                Toast toast = Toast.makeText(this, jsonObject.getString("statusMsg"), Toast.LENGTH_LONG);
                                toast.show();
                            } else if (jsonObject != null && jsonObject.has("errorMessage") && jsonObject.getString("errorMessage").length() > 0) {
                                Toast toast = Toast.makeText(this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(this, this.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (JSONException e) {
                    Toast toast = Toast.makeText(this, this.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                    toast.show();
                }
            }, error -> {
                StaticData.isProgressCancel();
                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
                toast.show();
            });
        } else {
            StaticData.showToast(this, this.getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Only runs with strong biometrics available. It creates a fresh key pair under the fixed
     * alias, builds the message to sign from the URL-safe Base64 public key, the alias and a fixed
     * suffix joined by colons, and then loads a Signature for that alias. Any keystore failure is
     * rethrown as a RuntimeException and stops the app.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature mSignature = null;
            try {
                KeyPair keypair = generateKeyPair(KEY_NAME, true);
                mToBeSignedMessage = Base64.encodeToString(keypair.getPublic().getEncoded(), Base64.URL_SAFE) + ":" + KEY_NAME + ":12345";
                mSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(mSignature);
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new prompt and callback on each call. The negative button text is a single space
     * because the prompt rejects empty text. If the signature is null, because the alias could not
     * be found, no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(VCAppointmentDetailActivity.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ").build();
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    /**
     * Creates a new BiometricLoginActivity.MainThreadExecutor for each prompt. The prompt delivers
     * its callbacks through it.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Returns true only when a strong-class biometric is enrolled and usable. Every other status
     * from canAuthenticate gives false.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(VCAppointmentDetailActivity.this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC signing key pair in the Android Keystore on the named curve with
     * SHA-256/384/512 digests. Because user authentication is required, the private key can only
     * be used through an authenticated prompt. Any previous pair under the same alias is replaced.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        // Below API 23 the builder stays null and the initialize call is skipped, so the generator
        // runs with its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512).setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Guarded by API 24, which implies the API 23 branch already created the builder, so
            // it is not null here.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a SHA256withECDSA signer initialised with the stored private key, or null when the
     * alias is absent. The keystore only allows the actual signing after the biometric prompt
     * succeeds with this object.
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
     * The Android Keystore needs load(null) before any lookup. When the alias exists, the pair is
     * rebuilt from the certificate's public key and the key entry's private key; otherwise the
     * method returns null.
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
     * Returns the prompt callback. Error codes other than cancel, negative and lockout only reach
     * super, so the prompt closes and the screen stays as it is.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // When the user cancels or taps the negative button, the full prompt is rebuilt
                // with a new key. A lockout closes the screen.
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

                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(VCAppointmentDetailActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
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

}
