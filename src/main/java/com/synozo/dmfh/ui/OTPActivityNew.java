/*
 * onCreate reads the number and record extras into shared fields, registers the SMS receiver and
 * sends the first code. startResendTimer hides the resend link each time a code is sent. Both a
 * typed code and an SMS-read code pass through verifyOtp, where isVerifying lets only one request
 * run at a time. A verified answer reaches onOtpVerified, which tests the intent flags in a fixed
 * order so that only the first match runs. The branch it picks chains into further requests and
 * callbacks that close the screen or open the next one. onDestroy stops the timer and unregisters
 * the receiver that onCreate set up.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OTPReceiveListener;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.guestuser.SaveGuestUserModel;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.synozo.dmfh.receiver.SMSReceiver;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a one-time code to the "mobilenumber" extra (Mob_SendOTP), reads it from the SMS when
 * the SMS Retriever delivers it or lets the user type it, verifies it (Mob_VerifyOTP), and then
 * carries on as the opening screen expects:
 * IS_FOR_FORGOT - PasswordActivity in forgot mode;
 * isforpatientprofile - saves the profile with the verified mobile number and closes;
 * SwitchPatientOTP "SwitchPatient" / "LinkPatient" - marks the relation link for the calling
 * screen's onResume, broadcasts "otpVerified" / "otpVerifiedLinkPatient" and closes;
 * isForMrnGuestLogin - stores the guest session from the verify answer and opens the guest home;
 * isforguestuser - registers the "guestUserParam" map and opens PasswordActivity to set a password;
 * SwitchPatientOTP "Login" - signs in with the "refreshToken" extra (national ID sign-in).
 */
public class OTPActivityNew extends AppCompatActivity implements View.OnClickListener, OTPReceiveListener {

    /**
     * The class's full name is used as the log tag for every message this screen writes.
     */
    private final String tag = OTPActivityNew.class.getName();
    /**
     * This is 60 000 ms, or one minute. With the 1000 ms tick, the text shows millisUntilFinished
     * / 1000, which truncates, so a tick at 59 400 ms shows 59.
     */
    private static final long RESEND_WAIT_MS = 60000;
    private EditText editOtp;
    private TextView tvOtpResend;
    private TextView tvOtpTimer;
    private MyPreferences myPreferences;
    private SMSReceiver smsReceiver;
    private CountDownTimer resendTimer;
    /**
     * mobileNumber and mrnNo are read once from the extras and are then reused by every request
     * this screen builds.
     */
    private String mobileNumber;
    private String mrnNo;
    /**
     * The SMS auto-read and the verify button can both call verifyOtp. This flag lets only the
     * first request run and is reset in both of its callbacks.
     */
    private boolean isVerifying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_otp_new);

        myPreferences = new MyPreferences(this);
        // The keep-biometric flag is cleared while this screen is open. HomeWatcher sets it again
        // only when the user leaves through the home button.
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

        // Either extra may be missing. A null number is replaced by an empty string in the info
        // text and in the request map, and mrnno is sent only when it is not empty.
        mobileNumber = getIntent().getStringExtra("mobilenumber");
        mrnNo = getIntent().getStringExtra("mrnno");

        TextView txtBack = findViewById(R.id.txtBack);
        TextView tvOtpInfo = findViewById(R.id.tvOtpInfo);
        editOtp = findViewById(R.id.editOtp);
        Button btnOtpVerify = findViewById(R.id.btnOtpVerify);
        tvOtpResend = findViewById(R.id.tvOtpResend);
        tvOtpTimer = findViewById(R.id.tvOtpTimer);
        txtBack.setOnClickListener(this);
        btnOtpVerify.setOnClickListener(this);
        tvOtpResend.setOnClickListener(this);
        tvOtpInfo.setText(getString(R.string.otp_sent_to, mobileNumber == null ? "" : mobileNumber));
        StaticData.setEnglishKeyboard(this, editOtp);

        // Starting the retriever before the send request goes out means a quickly arriving SMS
        // still finds the receiver registered.
        startSmsRetriever();
        sendOtp();
    }

    /**
     * Listens for the code SMS through Play services. Without Play services the user types the
     * code.
     */
    private void startSmsRetriever() {
        smsReceiver = new SMSReceiver();
        smsReceiver.setOTPListener(this);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // From Android 13, runtime registration takes an export flag. RECEIVER_EXPORTED lets the
        // broadcast from Play services, which runs in a separate process, reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsReceiver, filter);
        }
        // getClient can throw when Play services is missing, and a failure reported later goes to
        // the listener. Both cases are only logged, and typing the code still works.
        try {
            SmsRetriever.getClient(this).startSmsRetriever()
                    .addOnFailureListener(e -> Log.e(tag, "SMS retriever not started", e));
        } catch (Exception e) {
            Log.e(tag, "SMS retriever not available", e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtBack) {
            onBackPressed();
        } else if (id == R.id.btnOtpVerify) {
            // An empty or blank entry only shows a toast. Otherwise the same trimmed text is sent,
            // so spaces around a pasted code do not reach the server.
            if (TextUtils.isEmpty(editOtp.getText().toString().trim())) {
                StaticData.showToast(this, getResources().getString(R.string.otp_enter_code));
            } else {
                verifyOtp(editOtp.getText().toString().trim());
            }
        } else if (id == R.id.tvOtpResend) {
            // The old code is cleared before a new one is requested, so a stale entry cannot be
            // verified against the new code.
            editOtp.setText("");
            sendOtp();
        }
    }

    /**
     * A new map is built on every call, so the OTP key that verifyOtp adds never leaks into a
     * later send. For example, number "0500" with no MRN gives {MobileNumber=0500}.
     */
    private HashMap<String, String> otpParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("MobileNumber", mobileNumber == null ? "" : mobileNumber);
        if (!TextUtils.isEmpty(mrnNo)) {
            map.put("MRNO", mrnNo);
        }
        return map;
    }

    private void sendOtp() {
        // When offline, the method returns before the timer starts, so the resend link keeps
        // whatever visibility it had.
        if (!Connectivity.isConnected(this)) {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            return;
        }
        // The timer starts before the answer arrives. A failed send therefore still hides the
        // resend link until the minute runs out.
        startResendTimer();
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/Mob_SendOTP", otpParams(),
                response -> {
                    StaticData.isProgressCancel();
                    JSONObject data = ResponseParser.getInstance().ParseDataObject(response);
                    if (data == null) {
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    } else if (!Boolean.parseBoolean(data.optString("status"))) {
                        showStatusMessage(data);
                    }
                },
                error -> {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    /**
     * Resend stays hidden for a minute after each send.
     */
    private void startResendTimer() {
        // The previous countdown is cancelled so that two timers never update the same views.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        tvOtpResend.setVisibility(View.GONE);
        tvOtpTimer.setVisibility(View.VISIBLE);
        resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvOtpTimer.setText(getString(R.string.otp_resend_in, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvOtpTimer.setVisibility(View.GONE);
                tvOtpResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void verifyOtp(String otp) {
        if (!Connectivity.isConnected(this)) {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            return;
        }
        // The connectivity check runs first, so going offline never sets the flag. A call made
        // while a request is in flight is dropped with no message.
        if (isVerifying) {
            return;
        }
        isVerifying = true;
        // The OTP is added to a fresh copy of the send parameters, so the verify request carries
        // the same number and MRN the code was sent to.
        HashMap<String, String> map = otpParams();
        map.put("OTP", otp);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/Mob_VerifyOTP", map,
                response -> {
                    isVerifying = false;
                    StaticData.isProgressCancel();
                    JSONObject data = ResponseParser.getInstance().ParseDataObject(response);
                    if (data == null) {
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    } else if (Boolean.parseBoolean(data.optString("status"))) {
                        onOtpVerified(data);
                    } else {
                        showStatusMessage(data);
                    }
                },
                error -> {
                    isVerifying = false;
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    private void onOtpVerified(JSONObject data) {
        // Cancelling here stops onFinish from showing the resend link after the code is accepted.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        Intent intent = getIntent();
        // otpFor may be null, and "X".equals(null) is false, so the string branches are then
        // skipped.
        String otpFor = intent.getStringExtra("SwitchPatientOTP");
        // The branches are tested in order, and only the first match runs. For example, an intent
        // with IS_FOR_FORGOT true and SwitchPatientOTP "Login" takes the forgot path and never
        // signs in.
        if (intent.getBooleanExtra("IS_FOR_FORGOT", false)) {
            Intent next = new Intent(this, PasswordActivity.class);
            next.putExtra("IS_FOR_FORGOT", true);
            // The record number and mobile number are handed on as extras, so PasswordActivity
            // receives the same values that were just verified.
            next.putExtra("mrnno", mrnNo);
            next.putExtra("mobilenumber", mobileNumber);
            myPreferences.setDashboardPaused("Resume");
            startActivity(next);
            finish();
        } else if (intent.getBooleanExtra(PatientProfileDetailsActivity.IS_FOR_PATIENT_PROFILE, false)) {
            updateProfile();
        } else if ("SwitchPatient".equals(otpFor)) {
            // SwitchPatientActivity's onResume starts the switch once the link value holds "CallAPI".
            myPreferences.setRelationLink("CallAPI");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("otpVerified"));
            finish();
        } else if ("LinkPatient".equals(otpFor)) {
            // LinkPatientActivity's onResume posts the link once the link value holds "CallAPI".
            myPreferences.setRelationLink("CallAPI");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("otpVerifiedLinkPatient"));
            finish();
        } else if (intent.getBooleanExtra(GuestLoginActivity.IS_FOR_MRN_GUEST_LOGIN, false)) {
            openGuestHome(data);
        } else if (intent.getBooleanExtra(NewAccountActivity.IS_FOR_GUEST_USER, false)) {
            registerNewUser();
        } else if ("Login".equals(otpFor)) {
            loginWithRefreshToken();
        } else {
            // When no flag matches, the screen returns RESULT_OK to a caller that started it for a
            // result.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * With the prepared "jsonParam" body (PatientEditProfileDialogFragment) the V2 update is
     * posted; otherwise (PatientProfileDetailsActivity) the number and "patientaddress" are.
     */
    private void updateProfile() {
        // The presence of jsonParam chooses between the JSON update and the form-map update.
        String jsonParam = getIntent().getStringExtra("jsonParam");
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        if (!TextUtils.isEmpty(jsonParam)) {
            JSONObject body;
            try {
                body = new JSONObject(jsonParam);
                // put replaces any MobileNumber already in jsonParam, so the verified number
                // always wins.
                body.put("MobileNumber", mobileNumber);
            } catch (Exception e) {
                Log.e(tag, "JSONException", e);
                StaticData.isProgressCancel();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                return;
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Mob_UpdatePatientProfile_V2", body,
                    response -> onProfileUpdated(ResponseParser.getInstance().ParseDataObject(response.toString())),
                    error -> {
                        StaticData.isProgressCancel();
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("MRNO", mrnNo);
            map.put("MobileNumber", mobileNumber);
            map.put("Address", getIntent().getStringExtra("patientaddress"));
            new VolleyClient(this).sendPostRequestWithMap(this, "/api/Mob_UpdatePatientProfile", map,
                    response -> onProfileUpdated(ResponseParser.getInstance().ParseDataObject(response)),
                    error -> {
                        StaticData.isProgressCancel();
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        }
    }

    private void onProfileUpdated(JSONObject data) {
        StaticData.isProgressCancel();
        if (data == null) {
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            return;
        }
        // statusMessage is preferred, with statusMsg as the fallback. The message is shown before
        // the status check, so a failure still explains itself and leaves the screen open for
        // another try.
        String message = data.optString("statusMessage", data.optString("statusMsg", ""));
        if (!TextUtils.isEmpty(message)) {
            StaticData.showToast(this, message);
        }
        // Only a true status closes the screen with RESULT_OK.
        if (Boolean.parseBoolean(data.optString("status"))) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A guest's session comes with the verify answer, in the same fields as the sign-in answer.
     * It is not kept past this run of the app.
     */
    private void openGuestHome(JSONObject data) {
        LoginUserModel guest = ResponseParser.getInstance().getUserLogin(data);
        // Either a null model or an empty access token stops the path here, so a session without a
        // token is never stored.
        if (guest == null || TextUtils.isEmpty(guest.getAccess_token())) {
            showStatusMessage(data);
            return;
        }
        myPreferences.storeUserLoginData(guest);
        // The guest is stored with login, patient and doctor all false but user type 1. StaticData
        // then flags the guest mode for the screens that follow.
        myPreferences.setLogin(false);
        myPreferences.setIsPatient(false);
        myPreferences.setIsDoctor(false);
        myPreferences.setUserType(1);
        StaticData.setCheckGuestUser(true);
        Intent intent = new Intent(this, PatientHomeScreenActivity.class);
        intent.putExtra("isforguestuser", true);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home screen cannot
        // return to this screen or the ones before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myPreferences.setDashboardPaused("Resume");
        startActivity(intent);
        finish();
    }

    /**
     * Registers the sign-up map. RegistrationActivity also passes the ID photo ("imageURI", a file
     * path), which goes as a multipart upload to the new-patient registration; NewAccountActivity's
     * map goes to the guest-user save. Both answer with the new profile, whose password is then set
     * in PasswordActivity.
     */
    @SuppressWarnings("unchecked")
    private void registerNewUser() {
        // The extra is read as a Serializable and cast without a check. When it is missing, an
        // empty map is still posted.
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra("guestUserParam");
        if (params == null) {
            params = new HashMap<>();
        }
        String imagePath = getIntent().getStringExtra("imageURI");
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        VolleyClient client = new VolleyClient(this);
        // The photo is used only when the path names an existing file. If it does not, the request
        // goes to the guest-user save, even when the caller sent an image path.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            Map<String, String> header = new HashMap<>();
            // Only the multipart request adds the Accept-Language header, taken from the
            // applied-language preference.
            header.put("Accept-Language", myPreferences.getAppliedLanguage());
            client.uploadDataImage(this, "/api/GuestUser/Mob_NewPatientRegistration", imagePath, "IDImage", header, params,
                    response -> onRegistered(new String(response.data)),
                    error -> {
                        StaticData.isProgressCancel();
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        } else {
            client.sendPostRequestWithMap(this, "/api/GuestUser/Mob_Save_Guest_USer", params,
                    this::onRegistered,
                    error -> {
                        StaticData.isProgressCancel();
                        StaticData.setErrorMessageFromVolley(this, error);
                    });
        }
    }

    private void onRegistered(String response) {
        StaticData.isProgressCancel();
        JSONObject data = ResponseParser.getInstance().ParseDataObject(response);
        if (data == null) {
            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            return;
        }
        SaveGuestUserModel saved = ResponseParser.getInstance().getSaveUserModel(data);
        // String.valueOf on a missing profileId gives the text "null". That is why the check below
        // also rejects the literal "null".
        String profileId = saved == null ? "" : String.valueOf(saved.getProfileId());
        if (saved != null && Boolean.TRUE.equals(saved.getStatus()) && !TextUtils.isEmpty(profileId) && !"null".equals(profileId)) {
            if (!TextUtils.isEmpty(saved.getStatusMsg())) {
                StaticData.showToast(this, saved.getStatusMsg());
            }
            Intent intent = new Intent(this, PasswordActivity.class);
            // The new profile id goes to PasswordActivity under the mrnno key, where the password
            // for that profile is then set.
            intent.putExtra("mrnno", profileId);
            // The saved mobile number is preferred, and the number the code was sent to is used
            // only when the answer's number is empty.
            intent.putExtra("mobilenumber", TextUtils.isEmpty(saved.getMobileNumber()) ? mobileNumber : saved.getMobileNumber());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myPreferences.setDashboardPaused("Resume");
            startActivity(intent);
            finish();
        } else {
            showStatusMessage(data);
        }
    }

    /**
     * National ID sign-in (NationalityIdSelectionFragment): the record's refresh token is the
     * password, with the same fields SwitchPatientActivity sends.
     */
    private void loginWithRefreshToken() {
        // The keep-me-logged-in choice from the opening screen is read now and stored only after a
        // valid sign-in.
        boolean isKeepMeLogin = getIntent().getBooleanExtra("isKeepMeLogin", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", mrnNo);
        // The refresh token extra is passed through StaticData.encryptStringData before being sent
        // as the password.
        map.put("password", StaticData.encryptStringData(getIntent().getStringExtra("refreshToken")));
        map.put("UserType", "1");
        map.put("tokenId", myPreferences.getFcmToken());
        map.put("DeviceName", "ANDROID");
        // grant_type "password" posts the fields as an OAuth password-grant form, which is why the
        // answer carries access and refresh tokens.
        map.put("grant_type", "password");
        map.put("client_id", "yasasiiMobile");
        map.put("IsNewUser", "0");
        map.put("IsLoginWithNationalId", "1");
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/MOB_AuthenticateUser", map,
                response -> {
                    StaticData.isProgressCancel();
                    try {
                        // The whole response is parsed as one object rather than through
                        // ParseDataObject, because the token fields are read from its top level.
                        JSONObject object = new JSONObject(response);
                        LoginUserModel userLogin = ResponseParser.getInstance().getUserLogin(object);
                        // A missing isvalid reads as null and fails this check like false, so
                        // nothing is stored for an unclear answer.
                        if (userLogin != null && Boolean.TRUE.equals(userLogin.getIsvalid())) {
                            myPreferences.storeUserLoginData(userLogin);
                            // The token type is also saved on its own, alongside the whole model.
                            myPreferences.setTokenType(userLogin.getToken_type());
                            myPreferences.setLogin(true);
                            myPreferences.setKeepMeLogin(isKeepMeLogin);
                            myPreferences.setIsPatient(true);
                            myPreferences.setIsDoctor(false);
                            myPreferences.setUserType(1);
                            StaticData.setCheckGuestUser(false);
                            // The parent MRN is overwritten only when the stored parent marker is
                            // exactly "ParentMRN".
                            if ("ParentMRN".equals(myPreferences.getStoreParent())) {
                                myPreferences.setParentMRN(userLogin.getMrno());
                            }
                            openHomeAfterLogin();
                        } else {
                            // The message falls back from error_description to message to the
                            // generic text, so the user always sees something.
                            String message = object.optString("error_description", object.optString("message", ""));
                            StaticData.showToast(this, TextUtils.isEmpty(message) ? getResources().getString(R.string.something_went_wrong) : message);
                        }
                    } catch (Exception e) {
                        Log.e(tag, "Exception", e);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                },
                error -> {
                    StaticData.isProgressCancel();
                    // An HTTP error body is searched for error_description. If one is found, it is
                    // shown and the method returns, and only otherwise does the shared Volley
                    // error text appear.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        String errorMsg = Utils.trimMessage(new String(error.networkResponse.data), "error_description");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Utils.displayMessage(this, errorMsg);
                            return;
                        }
                    }
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    /**
     * Offers biometric sign-in (BiometricLoginActivity's "OTP" mode) unless it is already on.
     */
    private void openHomeAfterLogin() {
        Intent intent;
        // The biometric preference must equal "True" exactly, case included. Any other value leads
        // to the biometric offer instead of the home screen.
        if ("True".equals(myPreferences.getBioMetic())) {
            intent = new Intent(this, PatientHomeScreenActivity.class);
            intent.putExtra("show_promotion", true);
        } else {
            intent = new Intent(this, BiometricLoginActivity.class);
            intent.putExtra("intent_from", "OTP");
        }
        // The back stack is cleared here as well, so Back cannot return to the sign-in flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myPreferences.setDashboardPaused("Resume");
        startActivity(intent);
        finish();
    }

    private void showStatusMessage(JSONObject data) {
        // statusMsg is tried before statusMessage, the reverse of the order used by
        // onProfileUpdated. A null object or an empty message falls back to the generic text.
        String message = data == null ? "" : data.optString("statusMsg", data.optString("statusMessage", ""));
        StaticData.showToast(this, TextUtils.isEmpty(message) ? getResources().getString(R.string.something_went_wrong) : message);
    }

    @Override
    public void onOTPReceived(String otp) {
        // The read code is shown in the field and then verified. If a typed code is already being
        // checked, the isVerifying guard drops this call.
        editOtp.setText(otp);
        verifyOtp(otp);
    }

    @Override
    public void onOTPTimeOut() {
        // A timeout is only logged, and the user can still type the code and press verify.
        Log.d(tag, "SMS retriever timed out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        Log.e(tag, error);
    }

    @Override
    public void onBackPressed() {
        // The dashboard preference is set after the default back handling has already started
        // closing the screen.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from touching views after the screen is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (smsReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is logged and ignored, so destroy always finishes.
            try {
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(tag, "receiver", e);
            }
        }
    }
}
