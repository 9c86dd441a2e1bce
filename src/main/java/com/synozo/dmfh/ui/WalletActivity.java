/*
 * Shows the signed-in user's wallet balance and transaction history, optionally filtered by a date
 * range, and asks for a biometric check again when the user comes back after leaving through the
 * home button. onCreate wires the views and posts the history request at once with empty dates.
 * Picking a from date and then a to date posts it again with the range, and the response fills the
 * amount label and the list or shows the empty-state text. A HomeWatcher sets a stored flag on
 * home presses, and onResume reads that flag together with the stored biometric setting to start
 * the prompt. The prompt unlocks an EC signing key in the Android keystore, generated again under
 * a fixed alias each time it is shown, and a successful check stores the biometric setting as
 * "True".
 */
package com.synozo.dmfh.ui;

import android.app.DatePickerDialog;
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
import com.synozo.dmfh.adapter.MyWalletHistoryAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.wallethistroy.WalletHistoryDataModel;
import com.synozo.dmfh.model.wallethistroy.WalletHistoryModelList;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back label and both date labels, and as the row listener
 * handed to the history adapter.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {
    private final String tag = WalletActivity.class.getName();
    private RecyclerView rvWalletHistory;
    private TextView tvFromDate, tvToDate, tvAmount, tvNoData;
    private MyPreferences myPreferences;
    /**
     * Replaced by a new list on every response that is handled, never appended to, so rows from an
     * earlier range never linger; it stays null until the first response arrives, and
     * setWalletAdepter relies on it being set.
     */
    private List<WalletHistoryModelList> walletHistoryModelLists;
    /**
     * Both stay null until picked; choosing a new from date clears toDate, so a to date is always
     * picked after the current from date.
     */
    private Date fromDate, toDate;
    /**
     * Both stay empty for the first request from onCreate and are sent as they are until the user
     * picks dates.
     */
    private String PassFromDate = "";
    private String PassToDate = "";
    /**
     * Compared with "Setting" after a successful prompt to decide whether to show a toast and
     * close the screen.
     */
    private String from_where = "";
    private BiometricPrompt.PromptInfo promptInfo;

    private BiometricPrompt mBiometricPrompt;
    private Signature signature;
    /**
     * Set in showBioMetric before the prompt opens and read in the success callback, so the
     * callback depends on showBioMetric having run first.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed alias, the same for the life of the process and after every restart.
     */
    private static final String KEY_NAME = WalletActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_wallet);
        myPreferences = new MyPreferences(this);
        // Cleared on creation so the first onResume after opening this screen does not prompt;
        // only a home press sets it back to true.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // A true flag makes the next onResume, when the user returns to the app, run the
                // biometric check.
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        homeWatcher.startWatch();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        rvWalletHistory = findViewById(R.id.rvWalletHistory);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvAmount = findViewById(R.id.tvAmount);
        tvNoData = findViewById(R.id.tvNoData);

        rvWalletHistory.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvWalletHistory.setLayoutManager(mLayoutManager);

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);

        // The first request goes out with empty FromDate and ToDate values.
        callWalletHistoryApi();
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Written after super.onBackPressed has finished the activity; onPause writes "onPause" to
        // the same preference.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvFromDate) {
            showDatePicker(true, fromDate);
        } else if (v.getId() == R.id.tvToDate) {
            // The to-date picker uses fromDate.getTime() as its minimum, so a from date must exist
            // before it can open.
            if (fromDate != null) {
                showDatePicker(false, toDate);
            } else {
                Toast.makeText(this, getResources().getString(R.string.select_from_date_first), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * isFromto picks which end of the range is being set; the dialog opens on the given date, or
     * on today when that date is null.
     */
    private void showDatePicker(boolean isFromto, Date date) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            // The label gets the dd MMM yyyy form, and that text is passed to
            // StaticData.getDateToPassServer with the yyyy-MM-dd pattern to build the value sent
            // in the request.
            SimpleDateFormat dateofFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Calendar setDate = Calendar.getInstance();
            // Calendar.set changes only the date fields, and monthOfYear is zero-based just as
            // Calendar expects.
            setDate.set(year1, monthOfYear, dayOfMonth);
            if (isFromto) {
                // A new from date resets the to date and its label, so no request runs until a
                // matching to date is picked.
                tvToDate.setText(getResources().getString(R.string.to_date));
                toDate = null;
                fromDate = setDate.getTime();
                tvFromDate.setText(dateofFormat.format(fromDate));
                PassFromDate = StaticData.getDateToPassServer(tvFromDate.getText().toString(), "dd MMM yyyy", "yyyy-MM-dd");
            } else {
                toDate = setDate.getTime();
                tvToDate.setText(dateofFormat.format(toDate));
                PassToDate = StaticData.getDateToPassServer(tvToDate.getText().toString(), "dd MMM yyyy", "yyyy-MM-dd");
                // Only picking the to date sends the request, so a filtered request always carries
                // both ends of the range.
                callWalletHistoryApi();
            }
        }, year, month, day);
        // Dates after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTime().getTime());
        if (!isFromto) {
            // The to date cannot fall before the chosen from date.
            datePickerDialog.getDatePicker().setMinDate(fromDate.getTime());
        }
        datePickerDialog.show();
    }

    private void callWalletHistoryApi() {
        JSONObject jsonParams = new JSONObject();
        try {
            // When there is no login data or the MRNO is empty, the body stays an empty JSON
            // object and the request is still sent.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                jsonParams.put("MRNO", myPreferences.getUserloginData().getMrno());
                jsonParams.put("FromDate", PassFromDate);
                jsonParams.put("ToDate", PassToDate);
            }
        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }
        // When offline, only a toast is shown; the amount and list keep whatever they showed
        // before.
        if (Connectivity.isConnected(WalletActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(this);
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Payment/Mob_WalletHistory", jsonParams, response -> {
                // The progress dialog is dismissed first in both callbacks so it never stays up
                // after a response or error.
                StaticData.isProgressCancel();
                try {
                    // A "data" object is parsed into the model; a parsed result with a false
                    // status changes nothing and shows no toast, while a missing "data" shows the
                    // server's errorMessage or else a generic message.
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject != null) {
                        WalletHistoryDataModel getWalletHistory = ResponseParser.getInstance().getWalletHistory(jsonObject);
                        if (getWalletHistory != null && getWalletHistory.isStatus()) {
                            tvAmount.setText(getWalletHistory.getAvailableAmount());
                            walletHistoryModelLists = new ArrayList<>();
                            // A null history list leaves the new list empty, which makes
                            // setWalletAdepter show the empty-state text.
                            if (getWalletHistory.getWalletHistory() != null) {
                                walletHistoryModelLists.addAll(getWalletHistory.getWalletHistory());
                            }
                            setWalletAdepter();
                        }
                    } else if (response.has("errorMessage") && !TextUtils.isEmpty(response.getString("errorMessage"))) {
                        StaticData.showToast(WalletActivity.this, response.getString("errorMessage"));
                    } else {
                        StaticData.showToast(WalletActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }
            }, errorResponse -> {
                StaticData.isProgressCancel();
                // On a network error the list is emptied and the empty state is shown before the
                // error message is displayed.
                walletHistoryModelLists = new ArrayList<>();
                setWalletAdepter();
               StaticData.setErrorMessageFromVolley(this,errorResponse);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void setWalletAdepter() {
        // On an empty list the adapter is left as it was but the RecyclerView is hidden and the
        // empty-state text shown instead.
        if (!walletHistoryModelLists.isEmpty()) {
            MyWalletHistoryAdepter myWalletHistoryAdepter = new MyWalletHistoryAdepter(this, walletHistoryModelLists, this);
            rvWalletHistory.setAdapter(myWalletHistoryAdepter);
            tvNoData.setVisibility(View.GONE);
            rvWalletHistory.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvWalletHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnItemClick(int position) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the preference only when it holds a different value.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The prompt needs three things: the home-press flag, a stored biometric setting of
        // "True", and, on API 23 and above, fingerprint hardware with at least one enrolled print;
        // the flag is cleared once the prompt is shown, so a later resume prompts again only after
        // another home press.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            {
                if (myPreferences.getBioMetic().equals("True")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FingerprintManager fingerPrint = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                        if (fingerPrint != null && fingerPrint.isHardwareDetected() && fingerPrint.hasEnrolledFingerprints()) {
                            showBioMetric();
                            myPreferences.setKEEP_BIO_LOGIN(false);
                        }
                    }
                }

            }
        }
    }

    /**
     * Creates a new key pair under KEY_NAME, which replaces any key already stored under that
     * alias, builds the payload from the URL-safe Base64 public key, the alias and a number, then
     * loads the private key back from the keystore into a SHA256withECDSA Signature; any keystore
     * failure is rethrown unchecked.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                final KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                final String pubString = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                final String payload = pubString + ":" + KEY_NAME + ":" + 12345;
                mToBeSignedMessage = payload;
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // initSignature returns null when the alias is missing, and showBiometricPrompt then
            // opens no prompt.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // Callbacks are delivered through the executor that
        // BiometricLoginActivity.MainThreadExecutor supplies.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        if (signature != null) {
            // Wrapping the Signature in a CryptoObject ties its use to this prompt; because the
            // key requires user authentication, the keystore allows signing only after the check
            // succeeds.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // A new executor instance is created on each call.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // The strong check returns BIOMETRIC_SUCCESS only when hardware is present and a
        // biometric is enrolled.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * On API 23 and above the spec makes a signing-only P-256 key that allows SHA-256, SHA-384 or
     * SHA-512 digests and needs user authentication for each use; on API 24 and above the flag
     * also decides whether enrolling a new biometric invalidates the key. The spec is built and
     * applied only from API 23.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);

            // Generated keys will be invalidated if the biometric templates are added more to user device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kpg.initialize(builder.build());
        }

        return kpg.generateKeyPair();
    }

    /**
     * Returns null when no key exists under keyName; otherwise the Signature is ready to sign but
     * usable only after authentication.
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
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded with a null parameter before its entries can be read.
        ks.load(null);
        if (ks.containsAlias(keyName)) {
            // The public key comes from the certificate the keystore stores with the key, and the
            // private key is fetched with no password.
            PublicKey publicKey = ks.getCertificate(keyName).getPublicKey();
            PrivateKey privateKey = (PrivateKey) ks.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // Cancelling or pressing the negative button opens the prompt again through
                // showBioMetric, which generates a new key; a lockout closes the activity, and any
                // other error leaves the screen as it is.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // ErrorCode = 10, If User click on cancel button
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
                // The authenticated Signature signs the payload bytes in the platform default
                // charset, and the biometric setting is stored as "True".
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(WalletActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            WalletActivity.this.finish();
                        }
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    WalletActivity.this.finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A single rejected attempt keeps the prompt open so the user can try again.
                super.onAuthenticationFailed();
            }
        };
    }
}
