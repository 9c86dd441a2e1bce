/*
 * Runs a sign-in screen whose patient or doctor mode is fixed once in onCreate from an intent
 * extra. That mode then decides the title, hint, hidden links, validation messages, the UserType
 * sent and the home screen opened afterwards. Clicks all arrive in onClick, which checks
 * connectivity and the form fields before starting one of three POST requests through
 * VolleyClient: sign-in, an MRN check for password reset, or a lookup of the records tied to a
 * national ID. Each request shows a progress dialog and cancels it first in both its success and
 * error callbacks, then either opens another screen or shows a toast built from the server's text
 * or a fallback string. A successful sign-in writes the session into MyPreferences before the home
 * screen starts in a cleared task.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.NationalityIdSelectionFragment;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PatientNationalityIdModel;
import com.synozo.dmfh.model.usermodule.CheckMRNDataModel;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in screen for patients and doctors. The "positionForDocOrPatient" extra is "0" (or absent)
 * for a patient, who signs in with an MRN or a national/iqama ID, and "1" for a doctor, who signs
 * in with a user name. A patient can also ask for a password reset (MRN check, OTP, new password)
 * or sign in with a national ID by OTP. The "mrn" extra, sent back after a password reset,
 * prefills the field.
 */
public class Patient_Login_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for the exceptions caught in the response callbacks; it holds the fully qualified
     * class name.
     */
    private final String tag = Patient_Login_Activity.class.getName();
    private EditText editLoginUserName;
    private EditText editLoginPassword;
    private CheckBox checkLoginRememberMe;
    private MyPreferences myPreferences;
    private final FieldValidation fieldValidation = new FieldValidation();
    /**
     * Set once in onCreate before initWidget runs, then read by the widget setup, the click
     * validation, doLogin and onLoginSuccess.
     */
    private boolean isDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets on this activity is in place before
        // the layout is inflated.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_patient_login);

        myPreferences = new MyPreferences(this);
        // Cleared on every creation of this screen; the HomeWatcher listener below sets it back to
        // true when a home press or long press is reported while watching.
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

        // Any value other than "1", including a missing extra, gives patient mode; calling equals
        // on the literal avoids a NullPointerException when the extra is null.
        isDoctor = "1".equals(getIntent().getStringExtra("positionForDocOrPatient"));
        // Has to run after isDoctor and myPreferences are assigned, because it reads both to pick
        // texts, hide links and preset the remember-me box.
        initWidget();
    }

    private void initWidget() {
        TextView txtBack = findViewById(R.id.txtBack);
        TextView tvLoginTitle = findViewById(R.id.tvLoginTitle);
        editLoginUserName = findViewById(R.id.editLoginUserName);
        editLoginPassword = findViewById(R.id.editLoginPassword);
        checkLoginRememberMe = findViewById(R.id.checkLoginRememberMe);
        Button btnLoginSignIn = findViewById(R.id.btnLoginSignIn);
        TextView tvLoginForgotPassword = findViewById(R.id.tvLoginForgotPassword);
        TextView tvLoginWithOtp = findViewById(R.id.tvLoginWithOtp);
        TextView tvLoginAsGuest = findViewById(R.id.tvLoginAsGuest);
        TextView tvLoginRegister = findViewById(R.id.tvLoginRegister);

        txtBack.setOnClickListener(this);
        btnLoginSignIn.setOnClickListener(this);
        tvLoginForgotPassword.setOnClickListener(this);
        tvLoginWithOtp.setOnClickListener(this);
        tvLoginAsGuest.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
        // The box starts from the stored keep-me-login value, which onLoginSuccess rewrites only
        // after a successful sign-in.
        checkLoginRememberMe.setChecked(myPreferences.isKeepMeLogin());

        if (isDoctor) {
            tvLoginTitle.setText(getResources().getString(R.string.login_title_doctor));
            editLoginUserName.setHint(getResources().getString(R.string.login_hint_user_name));
            // Password reset and OTP sign-in work on patient MRNs and IDs only.
            tvLoginForgotPassword.setVisibility(View.GONE);
            tvLoginWithOtp.setVisibility(View.GONE);
            tvLoginAsGuest.setVisibility(View.GONE);
            tvLoginRegister.setVisibility(View.GONE);
        } else {
            tvLoginTitle.setText(getResources().getString(R.string.login_title_patient));
            editLoginUserName.setHint(getResources().getString(R.string.login_hint_mrn_or_id));
        }
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so the field
        // keeps its hint in either case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("mrn"))) {
            editLoginUserName.setText(getIntent().getStringExtra("mrn"));
        }
        StaticData.setEnglishKeyboard(this, editLoginUserName);
        StaticData.setEnglishKeyboard(this, editLoginPassword);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the six views registered in initWidget; the branches compare view
        // ids, so a new clickable view needs both a registration there and a branch here.
        int id = view.getId();
        if (id == R.id.txtBack) {
            onBackPressed();
        } else if (id == R.id.btnLoginSignIn) {
            // Checks run in order and stop at the first failure: connectivity, then user name,
            // then password, so only one toast shows per tap.
            if (!Connectivity.isConnected(this)) {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            } else if (fieldValidation.isEditTextNull(editLoginUserName)) {
                StaticData.showToast(this, getResources().getString(isDoctor ? R.string.login_enter_user_name : R.string.enteremptymrnumber));
            } else if (fieldValidation.isEditTextNull(editLoginPassword)) {
                StaticData.showToast(this, getResources().getString(R.string.login_enter_password));
            } else {
                doLogin();
            }
        } else if (id == R.id.tvLoginForgotPassword) {
            if (!Connectivity.isConnected(this)) {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            } else if (fieldValidation.isEditTextNull(editLoginUserName)) {
                // Only emptiness is checked here; unlike OTP sign-in there is no format check, so
                // the server decides whether the text is a known MRN.
                StaticData.showToast(this, getResources().getString(R.string.enteremptymrnumber));
            } else {
                checkMrnForForgotPassword(editLoginUserName.getText().toString().trim());
            }
        } else if (id == R.id.tvLoginWithOtp) {
            if (!Connectivity.isConnected(this)) {
                StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
            } else if (!isNationalId(editLoginUserName.getText().toString().trim())) {
                StaticData.showToast(this, getResources().getString(R.string.enternationalidoriqama));
            } else {
                getMrnListOfNationalId(editLoginUserName.getText().toString().trim());
            }
        } else if (id == R.id.tvLoginAsGuest || id == R.id.tvLoginRegister) {
            // Guest and register share this path; this activity is not finished, so Back from
            // either screen returns here.
            myPreferences.setDashboardPaused("Resume");
            startActivity(new Intent(this, id == R.id.tvLoginAsGuest ? GuestLoginActivity.class : RegistrationActivity.class));
        }
    }

    /**
     * A Saudi ID or an iqama ID has ten digits and starts with 1 or 2.
     */
    private boolean isNationalId(String value) {
        // matches needs the whole string to fit: "1234567890" passes, "3234567890" fails on the
        // first digit and the nine-digit "123456789" fails on length. Callers trim before calling.
        return value.matches("[12][0-9]{9}");
    }

    /**
     * Signs in with the same form fields as PasswordActivity and SwitchPatientActivity. UserType
     * is "1" for a patient and "2" for a doctor.
     */
    private void doLogin() {
        HashMap<String, String> map = new HashMap<>();
        // The user name is trimmed but the password is not, so leading or trailing spaces stay
        // part of the password that is sent.
        map.put("userName", editLoginUserName.getText().toString().trim());
        map.put("password", StaticData.encryptStringData(editLoginPassword.getText().toString()));
        map.put("UserType", isDoctor ? "2" : "1");
        map.put("tokenId", myPreferences.getFcmToken());
        map.put("DeviceName", "ANDROID");
        map.put("grant_type", "password");
        map.put("client_id", "yasasiiMobile");
        // Both flags stay "0" on this password path.
        map.put("IsNewUser", "0");
        map.put("IsLoginWithNationalId", "0");

        // Shown before the request and cancelled at the start of both callbacks, so it closes on
        // every outcome, including a parse failure in the success callback.
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/MOB_AuthenticateUser", map,
                response -> {
                    StaticData.isProgressCancel();
                    try {
                        // A null or empty body is caught here because the JSONObject constructor
                        // would throw on it.
                        if (TextUtils.isEmpty(response)) {
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            return;
                        }
                        JSONObject object = new JSONObject(response);
                        LoginUserModel loginUserModel = ResponseParser.getInstance().getUserLogin(object);
                        // Boolean.TRUE.equals treats a null isvalid as a refusal without an
                        // unboxing NullPointerException; a null model also falls through to
                        // showServerMessage with the raw reply.
                        if (loginUserModel != null && Boolean.TRUE.equals(loginUserModel.getIsvalid())) {
                            onLoginSuccess(loginUserModel);
                        } else {
                            showServerMessage(object);
                        }
                    } catch (Exception e) {
                        Log.e(tag, "Exception", e);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                },
                error -> {
                    StaticData.isProgressCancel();
                    // Error replies go through showErrorMessage, which looks for an
                    // "error_description" in the body before the common reader.
                    showErrorMessage(error);
                });
    }

    private void onLoginSuccess(LoginUserModel loginUserModel) {
        myPreferences.storeUserLoginData(loginUserModel);
        myPreferences.setTokenType(loginUserModel.getToken_type());
        // All session values are written before the home screen starts, so they are stored by the
        // time it opens.
        myPreferences.setLogin(true);
        // Written only on success, so a failed attempt leaves the previous remember-me value
        // unchanged.
        myPreferences.setKeepMeLogin(checkLoginRememberMe.isChecked());
        // IsPatient and IsDoctor are always stored as opposites, and UserType 1 or 2 matches the
        // UserType sent in doLogin.
        myPreferences.setIsPatient(!isDoctor);
        myPreferences.setIsDoctor(isDoctor);
        myPreferences.setUserType(isDoctor ? 2 : 1);
        StaticData.setCheckGuestUser(false);
        if (!isDoctor) {
            // The account signed in here is the parent whose linked patients can be switched to.
            myPreferences.setParentMRN(loginUserModel.getMrno());
        }
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
        // a focused view supplies a window token.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        Intent intent;
        if (isDoctor) {
            intent = new Intent(this, DoctorHomeScreenActivity.class);
        } else {
            intent = new Intent(this, PatientHomeScreenActivity.class);
            intent.putExtra("show_promotion", true);
        }
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the home screen
        // does not return to this sign-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myPreferences.setDashboardPaused("Resume");
        startActivity(intent);
        finish();
    }

    /**
     * Password reset starts with the MRN check. A known MRN with a mobile number goes to the OTP
     * screen, which then opens PasswordActivity in forgot mode.
     */
    private void checkMrnForForgotPassword(String mrn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("MRNO", mrn);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/MOB_AuthenticateUserExists", map,
                response -> {
                    StaticData.isProgressCancel();
                    try {
                        // A null result from ParseDataObject is treated as a failed reply before
                        // Gson maps the data.
                        JSONObject data = ResponseParser.getInstance().ParseDataObject(response);
                        if (data == null) {
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            return;
                        }
                        CheckMRNDataModel checkMRN = new Gson().fromJson(data.toString(), CheckMRNDataModel.class);
                        // Both conditions must hold; an existing MRN without a mobile number falls
                        // to the statusMsg or mobile_not_register branch instead of the OTP
                        // screen.
                        if (Boolean.TRUE.equals(checkMRN.getMrnoIsExist()) && !TextUtils.isEmpty(checkMRN.getMobileNumber())) {
                            Intent intent = new Intent(this, OTPActivityNew.class);
                            // The MRN and mobile number are passed under these extra keys;
                            // changing a key here needs the same change wherever OTPActivityNew
                            // reads it.
                            intent.putExtra("IS_FOR_FORGOT", true);
                            intent.putExtra("mrnno", mrn);
                            intent.putExtra("mobilenumber", checkMRN.getMobileNumber());
                            myPreferences.setDashboardPaused("Resume");
                            startActivity(intent);
                        } else if (data.has("statusMsg") && !TextUtils.isEmpty(data.optString("statusMsg"))) {
                            StaticData.showToast(this, data.getString("statusMsg"));
                        } else {
                            StaticData.showToast(this, getResources().getString(R.string.mobile_not_register));
                        }
                    } catch (Exception e) {
                        Log.e(tag, "Exception", e);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                },
                error -> {
                    StaticData.isProgressCancel();
                    // Unlike doLogin, this error path skips the "error_description" lookup and
                    // goes straight to the common reader.
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    /**
     * OTP sign-in: the patient records of the national ID are listed in
     * NationalityIdSelectionFragment, which opens the OTP screen for the chosen record.
     */
    private void getMrnListOfNationalId(String nationalId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("NationalId", nationalId);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        new VolleyClient(this).sendPostRequestWithMap(this, "/api/Mob_GetMRNoListofNationalId", map,
                response -> {
                    StaticData.isProgressCancel();
                    JSONArray array = ResponseParser.getInstance().ParseDataArray(response);
                    // A null array leaves the list null; a null or empty list both go to the else
                    // branch and show the server's message.
                    List<PatientNationalityIdModel> list = array == null ? null : ResponseParser.getInstance().patientNationalityIdList(array.toString());
                    if (list != null && !list.isEmpty()) {
                        // The remember-me state is read when the reply arrives, not when the link
                        // was tapped.
                        new NationalityIdSelectionFragment(0, list, checkLoginRememberMe.isChecked(), nationalId)
                                .show(getSupportFragmentManager(), "NationalityIdSelectionFragment");
                    } else {
                        try {
                            // An empty body becomes an empty JSONObject so showServerMessage falls
                            // back to the generic text; a body that is not JSON throws and lands
                            // in the catch.
                            showServerMessage(TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response));
                        } catch (Exception e) {
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                    }
                },
                error -> {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    /**
     * Shows the message the server put in a refused answer: "error_description", "message" or
     * "statusMsg" (also inside "data").
     */
    private void showServerMessage(JSONObject object) {
        // Each optString fallback applies only when its key is missing, so a present but empty
        // value stops the chain: {"error_description":"","message":"x"} yields "" and "x" is never
        // read.
        String message = object.optString("error_description", object.optString("message", object.optString("statusMsg", "")));
        JSONObject data = object.optJSONObject("data");
        // The statusMsg inside "data" is consulted only when every top-level key gave an empty
        // result.
        if (TextUtils.isEmpty(message) && data != null) {
            message = data.optString("statusMsg", "");
        }
        StaticData.showToast(this, TextUtils.isEmpty(message) ? getResources().getString(R.string.something_went_wrong) : message);
    }

    /**
     * A refused sign-in comes back as an error reply whose body carries "error_description", as
     * SwitchPatientActivity reads it; other bodies go through the app's common reader.
     */
    private void showErrorMessage(VolleyError error) {
        // Volley leaves networkResponse null when no HTTP reply came back, such as on a timeout,
        // so those errors skip straight to the common reader.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The body bytes are decoded with the platform default charset before
            // Utils.trimMessage looks up "error_description".
            String errorMsg = Utils.trimMessage(new String(error.networkResponse.data), "error_description");
            if (!TextUtils.isEmpty(errorMsg)) {
                Utils.displayMessage(this, errorMsg);
                return;
            }
        }
        // Reached when there is no body or no "error_description" text in it.
        StaticData.setErrorMessageFromVolley(this, error);
    }

    @Override
    public void onBackPressed() {
        // Also reached from the txtBack click; the dashboard flag is set to "Resume" here just as
        // it is before each startActivity in this class.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
}
