/*
 * Shows a filter screen with a year spinner, a month spinner and a multi-select list of filter
 * names, and returns the choice to the caller as a result intent. The caller's extras supply the
 * available years with their months, the filter names and the previous selection, which init
 * copies into fields before the spinners are built. Picking a year rebuilds the month list, and
 * the spinner listeners write newYear and newMonth, which Apply returns along with
 * selectedFilters. A HomeWatcher sets a preference flag when the home key is pressed. The next
 * onResume then shows a biometric prompt backed by an EC signing key in the Android keystore, and
 * a successful signature stores the biometric setting as "True".
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.synozo.dmfh.CustomeView.CustomeSpinner;
import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.MultiSelectionFilterFragment;
import com.synozo.dmfh.interfaces.MultiSelectionDialogListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.TimelineMonth;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;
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

public class DoctorFilterActivity extends AppCompatActivity implements MultiSelectionDialogListner {

    private LinearLayout llFilterSelection;
    private CustomeSpinner spMonth;
    private Spinner spYear;
    private Button btnApply;
    private TextView tvClear;
    private TextView tvFilterText;
    /**
     * Replaced from the intent; year spinner row p maps to element p-1 here because row 0 is the
     * select_year prompt.
     */
    private List<TimelineYearModel> timelineYearModels = new ArrayList<>();
    /**
     * Final so each adapter keeps the same list; the list is cleared and refilled in place, then
     * the adapter is notified.
     */
    private final List<String> spinnerYearArray = new ArrayList<>();
    private final List<String> spinnerMonthArray = new ArrayList<>();
    private ArrayAdapter<String> spinnerYearArrayAdapter;
    private ArrayAdapter<String> spinnerMonthArrayAdapter;
    private List<String> department = new ArrayList<>();
    /**
     * Replaced by the intent extra and by onDialogItemSelect, and returned as the "selectedFilter"
     * extra on Apply or Clear.
     */
    private ArrayList<String> selectedFilters = new ArrayList<>();
    private final List<TemplateModel> templateList = new ArrayList<>();
    /**
     * selectedYear and selectedMonth hold the caller's previous choice, used only to preselect
     * rows; newYear and newMonth are what Apply returns, with "" and 0 meaning nothing chosen.
     */
    private String selectedYear = "";
    private String newYear = "";
    private String filterName = "";
    private String selectionMessage = "";
    private int selectedMonth = 0;
    private int newMonth = 0;
    /**
     * Makes the previous month get restored only on the first month list build, not after later
     * year changes.
     */
    private boolean  isForFirstTime = true;
    private final String TAG = FilterActivity.class.getName();
    private String maxMessage;
    private MyPreferences myPreferences;
    private String from_where = "";

    /*
     * Biometrics start
     * */
    private static final String KEY_NAME = DoctorFilterActivity.class.getName();
    private Signature signature;
    /**
     * Built in showBioMetric and signed in the success callback, so a prompt must be shown before
     * this is read.
     */
    private String mToBeSignedMessage;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /*
     * Biometrics end
     * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_doctor_filter);

        myPreferences = new MyPreferences(this);
        // Cleared at creation so the first onResume shows no prompt; the home-key callbacks below
        // set it so that the resume after returning to the app does.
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();

        // init must run before clickEvents and setClearButtonVisibility, because both use the
        // views it looks up.
        init();
        clickEvents();
        setClearButtonVisibility();
    }

    private void setToolbar() {
        TextView tvBack = findViewById(R.id.txtBack);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(v -> finish());
    }

    private void init() {
        llFilterSelection = findViewById(R.id.llFilterSelection);
        spMonth = findViewById(R.id.spMonth);
        spYear = findViewById(R.id.spYear);
        btnApply = findViewById(R.id.btnApply);
        tvFilterText = findViewById(R.id.tvFilterText);
        tvClear = findViewById(R.id.tvClear);

        try {
            // If the "from" extra is absent, equalsIgnoreCase is called on null and the catch
            // below logs the exception, leaving the empty defaults and no year adapter.
            if (getIntent() != null && getIntent().getStringExtra("from").equalsIgnoreCase("vitalFilter")) {
                timelineYearModels = (List<TimelineYearModel>) getIntent().getSerializableExtra("yearsModel");
                department = (List<String>) getIntent().getSerializableExtra("filters");
                selectedYear = getIntent().getStringExtra("selectedYear");
                selectedMonth = getIntent().getIntExtra("selectedMonth", 0);
                selectedFilters = getIntent().getStringArrayListExtra("selectedFilter");
                filterName = getIntent().getStringExtra("filterName");
                selectionMessage = getIntent().getStringExtra("selectionMessage");
                maxMessage = getIntent().getStringExtra("maxMessage");
                // For example, three selected filters show as "3 " followed by selectionMessage;
                // with none, the plain filterName is shown.
                if (selectedFilters.size() > 0) {
                    tvFilterText.setText(selectedFilters.size() + " " + selectionMessage);
                } else {
                    tvFilterText.setText(filterName);
                }
                setFilterDropDownForYearList();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    private void clickEvents() {
        // Returns the current spinner-derived values, so an untouched screen returns "" and 0
        // together with the filters chosen so far.
        btnApply.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("newYear", newYear);
            intent.putExtra("newMonth", newMonth);
            intent.putStringArrayListExtra("selectedFilter", selectedFilters);
            setResult(RESULT_OK, intent);
            finish();
        });

        tvClear.setOnClickListener(view -> {
            // Empties the list in place before returning it, so the caller gets no filters, an
            // empty year and month 0.
            selectedFilters.clear();
            Intent intent = new Intent();
            intent.putExtra("newYear", "");
            intent.putExtra("newMonth", 0);
            intent.putStringArrayListExtra("selectedFilter", selectedFilters);
            setResult(RESULT_OK, intent);
            finish();
        });

        llFilterSelection.setOnClickListener(view -> {
            try {
                // Rebuilt on each click so every template's selected flag matches the current
                // selectedFilters by name.
                templateList.clear();
                for (int i = 0; i < department.size(); i++) {
                    TemplateModel templateModel = new TemplateModel();
                    templateModel.setTemplateName(department.get(i));
                    templateModel.setSelected(selectedFilters.contains(templateModel.getTemplateName()));
                    templateList.add(templateModel);
                }
                // The activity implements MultiSelectionDialogListner, and the new selection comes
                // back through onDialogItemSelect below.
                MultiSelectionFilterFragment multiSelectionFragment = new MultiSelectionFilterFragment(filterName, selectedFilters, templateList, maxMessage);
                // A non-cancelable DialogFragment can't be dismissed with back or by touching
                // outside it.
                multiSelectionFragment.setCancelable(false);
                multiSelectionFragment.show(getSupportFragmentManager(), "MultiSelectionFilterFragment");
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }
        });
    }

    private void setFilterDropDownForYearList() {
        // Row 0 is the select_year prompt, so with years [2023, 2022] the rows are prompt, 2023
        // and 2022, and picking row 2 gives timelineYearModels[1].
        spinnerYearArray.clear();
        if (spinnerYearArray.isEmpty()) {
            spinnerYearArray.add(getResources().getString(R.string.select_year));
        }
        for (TimelineYearModel timelineModel : timelineYearModels) {
            spinnerYearArray.add(timelineModel.getYear());
        }
        // On a repeat call the adapter already exists; it is refreshed, and the month list is
        // rebuilt for the year still selected.
        if (spinnerYearArrayAdapter != null) {
            spinnerYearArrayAdapter.notifyDataSetChanged();
            int position = spinnerYearArrayAdapter.getPosition(spYear.getSelectedItem().toString());
            try {
                // The month list is rebuilt only if it was already built; row 0 of the year
                // spinner adds only the month prompt.
                if (spinnerMonthArray != null && !spinnerMonthArray.isEmpty() && spinnerMonthArrayAdapter != null) {
                    spinnerMonthArray.clear();
                    if (spinnerMonthArray.isEmpty()) {
                        spinnerMonthArray.add(getResources().getString(R.string.select_month));
                    }
                    if (position != 0) {
                        TimelineYearModel timelineYearModelLists = timelineYearModels.get(position - 1);
                        for (int i = 0; i < timelineYearModelLists.getMonth().size(); i++) {
                            spinnerMonthArray.add(timelineYearModelLists.getMonth().get(i).getMonthName());
                        }
                        spinnerMonthArrayAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "Resources.NotFoundException", exp);
            }
        } else {
            spinnerYearArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerYearArray) {
                @Override
                public boolean isEnabled(int position) {
                    return true;
                }
            };

            spinnerYearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spYear.setAdapter(spinnerYearArrayAdapter);
        }
        // Set on each call, replacing the earlier listener.
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A non-prompt row i maps to year i-1; newYear takes that year's text, and the
                // month list is filled from it.
                if (!spYear.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.select_year))) {
                    try {
                        newYear = timelineYearModels.get(i - 1).getYear();
                        setFilterDropDownForMonthList(false, timelineYearModels.get(i - 1));
                    } catch (Exception e) {
                        Log.e("exception", "JSONException", e);
                    }
                } else {
                    // Choosing the prompt clears newYear and resets the month list to its prompt
                    // row; the empty model is never read, because the reset list has no month
                    // rows.
                    newYear = "";
                    setFilterDropDownForMonthList(true, new TimelineYearModel());
                }
                setClearButtonVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Preselecting the previous year makes the listener above build that year's month list.
        if (!selectedYear.equalsIgnoreCase("")) {
            spYear.setSelection(spinnerYearArrayAdapter.getPosition(selectedYear));
        }
    }


    /**
     * With isReset true, only the select_month prompt is added; otherwise the given year's month
     * names follow it in order.
     */
    private void setFilterDropDownForMonthList(boolean isReset, TimelineYearModel timelineYearModelList) {
        spinnerMonthArray.clear();
        if (spinnerMonthArray.isEmpty()) {
            spinnerMonthArray.add(getResources().getString(R.string.select_month));
        }
        if (!isReset) {
            for (int i = 0; i < timelineYearModelList.getMonth().size(); i++) {
                spinnerMonthArray.add(timelineYearModelList.getMonth().get(i).getMonthName());
            }
        }
        if (spinnerMonthArrayAdapter != null) {
            // Selecting row 0 after a rebuild keeps a month row from the old year from staying
            // selected.
            spinnerMonthArrayAdapter.notifyDataSetChanged();
            if (spinnerMonthArray != null && !spinnerMonthArray.isEmpty()) {
                spMonth.setSelection(0);
            }
        } else {
            spinnerMonthArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerMonthArray) {
                @Override
                public boolean isEnabled(int position) {
                    return true;
                }
            };
            spinnerMonthArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spMonth.setAdapter(spinnerMonthArrayAdapter);
        }

        // Registered through CustomeSpinner's own setter; the listener captures this call's
        // isReset and timelineYearModelList, so rows are mapped against the year the list was
        // built from.
        spMonth.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spMonth.getSelectedItem().toString
                        ().equalsIgnoreCase(getResources().getString(R.string.select_month))) {
                    // Row i maps to month i-1, and newMonth stores that month's number, not the
                    // row; with months [Mar, Jun], row 2 gives Jun's number.
                    newMonth = timelineYearModelList.getMonth().get(i - 1).getMonthNumber();
                } else {
                    newMonth = 0;
                    // A toast appears only when the list was reset and no year is chosen, as when
                    // the month spinner is used before a year.
                    if (isReset && spYear.getSelectedItem().toString().equalsIgnoreCase
                            (getResources().getString(R.string.select_year))) {
                        StaticData.showToast(DoctorFilterActivity.this, getResources().getString(R.string.please_select_a_year_first));
                    }
                }
                setClearButtonVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The previous month is restored once, then the flag is cleared so a later year change
        // starts at the month prompt.
        if (selectedMonth != 0 && isForFirstTime) {
            setDefaultMonth();
        }
        isForFirstTime = false;
    }

    private void setDefaultMonth() {
        if (selectedMonth != 0) {
            // Finds the first year whose text equals selectedYear, then selects row j+1 for the
            // month whose number matches. For months numbered [1, 4, 7] and selectedMonth 4, j is
            // 1 and row 2 is selected.
            for (int i = 0; i < timelineYearModels.size(); i++) {
                if (timelineYearModels.get(i).getYear().equalsIgnoreCase(selectedYear)) {
                    for (int j = 0; j < timelineYearModels.get(i).getMonth().size(); j++) {
                        if (selectedMonth == timelineYearModels.get(i).getMonth().get(j).getMonthNumber()) {
                            spMonth.setSelection(j + 1);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void setClearButtonVisibility() {
        // Clear is hidden only when no filter is chosen and both spinners are on their prompt row
        // 0.
        if (selectedFilters.size() == 0 && spMonth.getSelectedItemPosition() == 0 && spYear.getSelectedItemPosition() == 0) {
            tvClear.setVisibility(View.GONE);
        } else {
            tvClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogItemSelect(ArrayList<String> selectedFilters) {
        // Replaces the field's reference, so Apply later returns this list.
        this.selectedFilters = selectedFilters;
        if (selectedFilters.size() > 0) {
            tvFilterText.setText(this.selectedFilters.size() + " " + selectionMessage);
        } else {
            tvFilterText.setText(filterName);
        }
        setClearButtonVisibility();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Written after finish; onPause writes "onPause", so the stored value tracks whether this
        // screen is paused.
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A prompt needs both the home-key flag and a stored biometric setting of exactly "True",
        // and on API 23+ also fingerprint hardware with at least one enrolled fingerprint.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                FingerprintManager fingerPrintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerPrintManager != null && fingerPrintManager.isHardwareDetected()) {
                    if (fingerPrintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        // Cleared so later resumes don't prompt again until the home key is
                        // pressed again.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }


    private void showBioMetric() {
        // BIOMETRIC_STRONG is required because the prompt authorizes a keystore key through a
        // CryptoObject.
        boolean isBiometricsSupported = canAuthenticateWithStrongBiometrics();
        if (isBiometricsSupported) {
            Signature signature;
            KeyPair keyPair = null;
            try {
                // Generates a key pair under the fixed alias KEY_NAME on each call, with
                // invalidation on new biometric enrollment requested.
                keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                String SessionToken = "12345";
                // The message is the URL-safe Base64 public key, KEY_NAME and the session token,
                // joined by colons.
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + SessionToken;

                // initSignature reads the key back from the keystore by alias and returns null if
                // the alias is missing.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or generation failure is rethrown unchecked and propagates out of
                // the caller.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            // Without strong biometrics only a toast is shown and no prompt appears.
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        Executor executor = getMainThreadExecutor();
        // A new prompt is bound to this activity on each call; its callbacks run on the executor
        // from getMainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature != null)
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
    }

    private Executor getMainThreadExecutor() {
        // Reuses the executor class nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        //check if biometric authentication is currently available
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // The "AndroidKeyStore" provider keeps the private key inside the platform keystore.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        // KeyGenParameterSpec requires API 23 (M), so the spec is built only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // setInvalidatedByBiometricEnrollment requires API 24 (N); with true, enrolling a new
        // biometric makes the key unusable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 the generator is not initialized with the spec.
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA256withECDSA uses the SHA-256 digest the key spec allows; because the key
            // requires user authentication, sign only succeeds after the prompt authenticates this
            // Signature.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with a null parameter, before aliases or
        // keys can be read.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        // Returns null when no key exists under the alias, so initSignature returns null and no
        // prompt is shown.
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // Cancel or the negative button shows a new prompt with a new key, so the prompt
                // can't be dismissed that way; lockout finishes the activity, and other errors do
                // nothing more.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {

                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Without a signature in the result, the stored biometric setting becomes "False"
                // and the activity finishes.
                if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT)
                            .show();
                    myPreferences.setBioMetric("False");
                    finish();
                } else {

                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Signing the stored message with the authorized key completes the check,
                        // after which the biometric setting is stored as "True".
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        // The activity finishes only when from_where is "Setting"; otherwise the
                        // user stays on the filter screen.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(DoctorFilterActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked from the callback.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a rejected attempt while the prompt stays open; only the default
                // behavior runs.
                super.onAuthenticationFailed();
            }
        };
    }
}
