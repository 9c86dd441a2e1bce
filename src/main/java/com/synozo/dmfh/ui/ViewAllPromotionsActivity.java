/*
 * Shows a paged list of videos, either promotional or health-education depending on the
 * "CheckIsPromotion" intent extra, and can ask for a fingerprint check when the user comes back
 * after pressing Home. onCreate sets up the header and requests page 0. Each server response
 * appends to promotionVideoList, and setAdapter refreshes the list, whose scroll listener requests
 * the next page until totalRecords items are held. The loadingMorePromotions flag and
 * currentPageNumber are shared by the scroll listener, setAdapter and the request's error handler.
 * On resume, a KEEP_BIO_LOGIN preference set by the Home watcher triggers showBioMetric, which
 * creates a keystore EC key and hands a signing Signature to a BiometricPrompt whose callback
 * signs a message on success.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.PromotionsAdepter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.PromotionalVideoModel;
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

public class ViewAllPromotionsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvPromotions;
    private TextView tvNoPromotionsFound;
    /**
     * Grows by appending each page and is never cleared here, so its size is the count of items
     * loaded so far; the adapter is built over this same list instance.
     */
    private final List<PromotionalVideoModel> promotionVideoList = new ArrayList<>();
    private PromotionsAdepter promotionsAdepter;
    /**
     * True shows promotional videos (type code 1) and false health-education videos (type code 2);
     * it is also passed to the adapter.
     */
    private boolean checkIspromotion;
    /**
     * True stops the scroll listener from requesting another page, either while one is in flight
     * or once every record is loaded; setAdapter recomputes it after each response.
     */
    private Boolean loadingMorePromotions = false;
    /**
     * currentPageNumber starts at 0 and is sent as CurrentPage; totalRecords stays 0 until a
     * response carries a totalRecords value.
     */
    private int lastVisiblePosition, currentPageNumber = 0, totalRecords;
    private LinearLayoutManager linearLayoutManager;
    private MyPreferences myPreferences;
    /**
     * A second MyPreferences over the same context; this one is read for language and login data,
     * while myPreferences holds the biometric and pause flags.
     */
    private MyPreferences preferences;
    private final String TAG = ViewAllPromotionsActivity.class.getName(); private String from_where = "";
    private BiometricPrompt mBiometricPrompt;
    /**
     * A fixed alias, the same for the whole process and after each restart.
     */
    private static final String
            KEY_NAME = ViewAllPromotionsActivity.class.getName();
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded, so
     * it is always set before authentication can succeed.
     */
    private String mToBeSignedMessage;
    /**
     * signature holds the authorized Signature taken from the prompt result.
     */
    private BiometricPrompt.PromptInfo promptInfo; private Signature signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_viewall_promotion);
        checkIspromotion = getIntent().getBooleanExtra("CheckIsPromotion", false);
        myPreferences = new MyPreferences(ViewAllPromotionsActivity.this);
        preferences = new MyPreferences(ViewAllPromotionsActivity.this);
        // Cleared at start so that a fresh open of this screen does not ask for a fingerprint;
        // only a Home press sets it again, and onResume reads it.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A short or a long Home press both mark that the next onResume should ask for the
        // fingerprint.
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
        rvPromotions = findViewById(R.id.rvPromotions);
        tvNoPromotionsFound = findViewById(R.id.tvNoPromotionsFound);
        TextView tvViewAllPromotion = findViewById(R.id.tvViewAllPromotion);
        ImageView ivViewAllPromotionIcon = findViewById(R.id.ivViewAllPromotionIcon);
        // Health-education mode replaces the header text and icon. Promotion mode keeps the
        // layout's own text and mirrors the icon for Arabic, since setScaleX(-1) flips it
        // horizontally for right-to-left reading.
        if (!checkIspromotion) {
            tvViewAllPromotion.setText(getResources().getString(R.string.health_education));
            ivViewAllPromotionIcon.setImageResource(R.drawable.ic_health_education);
        } else {
           if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                ivViewAllPromotionIcon.setScaleX(-1);
            }
            else{
                ivViewAllPromotionIcon.setScaleX(1);
            }
        }
        // Loads page 0; all later pages come from the scroll listener added in setAdapter.
        callViewAllPromotions(currentPageNumber, checkIspromotion);

        // With no extra the id is 0, and the mark-read call is still made with it.
        int notifId = getIntent().getIntExtra("notificationID", 0);
        callMarkReadApi(notifId);
        
    }

    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    private void setAdapter() {
        // Worked example: with totalRecords 25 and 10 items loaded, the flag is false and
        // scrolling can fetch page 1; at 25 items it becomes true and further requests stop. If
        // the list is empty and no total has arrived, 0 == 0 also gives true.
        loadingMorePromotions = promotionVideoList.size() == totalRecords;
        if (promotionVideoList.isEmpty()) {
            rvPromotions.setVisibility(View.GONE);
            tvNoPromotionsFound.setVisibility(View.VISIBLE);
        } else {
            rvPromotions.setVisibility(View.VISIBLE);
            tvNoPromotionsFound.setVisibility(View.GONE);
        }
        // The adapter, layout manager and scroll listener are created once, on the first response.
        // Later pages only notify the existing adapter, because the list it holds is the same
        // instance that was appended to.
        if (promotionsAdepter != null) {
            promotionsAdepter.notifyDataSetChanged();
        } else {
            promotionsAdepter = new PromotionsAdepter(ViewAllPromotionsActivity.this, promotionVideoList, true, checkIspromotion);
            rvPromotions.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(ViewAllPromotionsActivity.this);
            rvPromotions.setLayoutManager(linearLayoutManager);
            rvPromotions.setAdapter(promotionsAdepter);

            rvPromotions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls are checked. A page is requested when the last fully
                    // visible row is the last loaded item, no request is pending and fewer than
                    // totalRecords items are held. The page number is advanced and the flag set
                    // before the call, so a burst of scroll events sends one request.
                    if (dy > 0) {
                        lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (!loadingMorePromotions && lastVisiblePosition == (promotionVideoList.size() - 1) && (promotionVideoList.size() < totalRecords)) {
                            currentPageNumber++;
                            loadingMorePromotions = true;
                            callViewAllPromotions(currentPageNumber, checkIspromotion);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * call view all promotions
     */
    private void callViewAllPromotions(int currentPageNumber, boolean checkIspromotion) {
        if (Connectivity.isConnected(this)) {
            // The body carries MRNO when a logged-in user with a non-empty MRNO exists, the type
            // code from checkIspromotion and the page number; a JSONException here is only logged
            // and the request is still sent.
            JSONObject jsonObject = null; String url = "/api/Promotion/Mob_GetAllPromotion";
            try {
                jsonObject = new JSONObject();
                if (preferences.getUserloginData() != null && !TextUtils.isEmpty(preferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", preferences.getUserloginData().getMrno());
                }
                if (checkIspromotion) {
                    jsonObject.put("PromotionTypeCode", "1"); // 1 for Promotional Video
                } else {
                    jsonObject.put("PromotionTypeCode", "2"); // 2 for Health Education Videos
                }
                jsonObject.put("CurrentPage", currentPageNumber);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // The progress dialog opened here is cancelled on every response and error path below.
            StaticData.isProgressShow(ViewAllPromotionsActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(ViewAllPromotionsActivity.this);
            volleyClient.sendPostRequestWithJsonPara(this, url, jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // status arrives as a string and is read with Boolean.parseBoolean, so any
                        // value other than "true" (case ignored) counts as failure and shows
                        // statusMsg or a generic message.
                        if (Boolean.parseBoolean(jObject.getString("status"))) {
                            List<PromotionalVideoModel> promotionList = ResponseParser.getInstance().getPromotionList(jObject.getJSONArray("promotionDetails"));
                            // Results are appended rather than replaced, because each call fetches
                            // one more page; totalRecords keeps its previous value when the key is
                            // missing.
                            promotionVideoList.addAll(promotionList);
                            if (jObject.has("totalRecords")) {
                                totalRecords = Integer.parseInt(jObject.getString("totalRecords"));
                            }
                        } else {
                            if (jObject.has("statusMsg")) {
                                StaticData.showToast(ViewAllPromotionsActivity.this, jObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(ViewAllPromotionsActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                        StaticData.isProgressCancel();
                        // setAdapter runs for both status outcomes, refreshing the empty-list view
                        // and the loading flag; a JSONException thrown before it skips that
                        // refresh.
                        setAdapter();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(ViewAllPromotionsActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                // A failed next page is given back, so the next scroll asks for it again.
                if (currentPageNumber > 0) {
                    ViewAllPromotionsActivity.this.currentPageNumber = currentPageNumber - 1;
                    loadingMorePromotions = false;
                }
                StaticData.setErrorMessageFromVolley(ViewAllPromotionsActivity.this, error);
            });
        } else {
            StaticData.showToast(ViewAllPromotionsActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    private void callMarkReadApi(int nId) {
        // Marks the notification from the intent as read; the response status, or false on a
        // network error, is stored through StaticData.setCheckReadNotification.
        APICommunicator.getInstance().callMarkReadApi(ViewAllPromotionsActivity.this, nId, response -> {
            JSONObject jObject = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(jObject.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(ViewAllPromotionsActivity.this, error);
        });
    }
    @Override
    public void onBackPressed() {
        // Besides finishing, this records "Resume" as the dashboard pause state; the toolbar back
        // text handled in onClick finishes without this write.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
        finish();

    }

    @Override protected void onPause() {
        // Writes "onPause" only when a different value is stored.
        super.onPause(); if (!myPreferences.getDashboardPaused().equals("onPause")) {myPreferences.setDashboardPaused("onPause");}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three checks must pass: the Home flag, a stored biometric setting of exactly "True",
        // and, from API 23, fingerprint hardware with at least one enrolled finger. The flag is
        // cleared only when the prompt is shown, so if any check fails it stays set for the next
        // resume.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    FingerprintManager fm = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    private void showBioMetric() {
        // A keystore key that needs user authentication can only be unlocked through a
        // CryptoObject, which BiometricPrompt accepts only with strong biometrics, hence the
        // BIOMETRIC_STRONG check.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                KeyPair keyPair;
                // Each call generates a new key pair under the fixed alias and replaces the entry
                // stored earlier, so the message and the signature always refer to the current
                // key.
                keyPair = generateKeyPair(
                        KEY_NAME,
                        true
                );
                PublicKey publicKey = keyPair.getPublic();
                // The message joins the URL-safe Base64 public key, the alias and a fixed suffix
                // with colons.
                mToBeSignedMessage = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE
                ) + ":" + KEY_NAME
                        + ":" + "12345";
                //generate a signature with given key
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked, so the activity crashes
                // instead of showing a prompt.
                throw new RuntimeException(e);
            }

            showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric
            ), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null signature means the key was not found in the keystore, and then no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(
                this, getMainThreadExecutor(), authenticationCallback);
        // PromptInfo needs non-empty negative button text when device credential is not allowed,
        // and a single space meets that rule.
        promptInfo= new BiometricPrompt.PromptInfo.Builder()
                .setDescription(
                        "Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // Returns a new BiometricLoginActivity.MainThreadExecutor on each call; the prompt's
        // callbacks run on it.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);

        // Only BIOMETRIC_SUCCESS counts, so missing hardware, no enrolled biometric or any other
        // status gives false.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The spec fixes the curve to secp256r1 and allows SHA-256, SHA-384 and SHA-512
            // digests; initSignature uses SHA256withECDSA, which is among them. Below API 23 the
            // builder stays null and initialize is skipped.
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // From API 24 the builder is always non-null here, because it was created for API 23
            // and up.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        // Use the builder to create the spec, initialize the KeyPairGenerator and generate the key pair
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        // Reloads the pair from the keystore instead of taking generateKeyPair's result, so a
        // missing alias gives null.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // initSign itself needs no authentication; because the key requires it, sign only
            // works after the prompt has authorized this Signature.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }
    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with a null parameter, before its entries can be read.
        keyStore.load(null);
        // When the alias is present, the public key comes from the stored certificate and the
        // private key is fetched with no password; otherwise the method returns null.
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
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                // Cancelling does not close the check: showBioMetric starts the prompt again with
                // a fresh signature. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Error codes other than cancel and lockout only reach the base method, which
                // leaves the screen open with no prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Only an authorized Signature can sign. A missing CryptoObject or Signature sets
                // the biometric setting to "False" and closes the screen.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signs the bytes of mToBeSignedMessage, encoded with the platform default
                        // charset.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        // Storing "True" keeps onResume asking for the fingerprint after later
                        // Home presses.
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllPromotionsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A SignatureException from update or sign is rethrown unchecked and ends
                        // the activity.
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
