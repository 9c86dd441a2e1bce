/*
 * Shows the payment breakdown for one appointment and lets the patient settle it by insurance, by
 * advance wallet, by card, or by a wallet and card split. onCreate reads the appointment from the
 * intent and starts two server calls. The wallet-detail response fills paymentDetailModel, and
 * setPaymentData turns it into the wallet share and card share. The insurance-list response fills
 * the spinner and selects a tab, and picking an insurance reloads the breakdown from the insurance
 * endpoint. The pay button either records a wallet payment on the server and then opens the web
 * payment screen, or opens that screen directly with the computed amounts as extras. After a Home
 * press, when biometrics are enabled, onResume shows a key-backed biometric prompt.
 */
package com.synozo.dmfh.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.payment.InsuranceListModel;
import com.synozo.dmfh.model.payment.PaymentDetailModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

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
 * Handles clicks for the toolbar, both payment tabs and the pay button. The amount fields below
 * are shared between setPaymentData, the two checkbox listeners, onClick and the request and
 * redirect methods, so they always hold the values from the latest breakdown and checkbox state.
 */
public class PaymentDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Logging tag for the JSON and network errors below. They are logged and otherwise ignored.
     */
    private final String TAG = PaymentDetailsActivity.class.getName();

    /**
     * Advance wallet balance parsed from the latest breakdown. If the server field is empty it
     * keeps its previous value, because setPaymentData does not reset it.
     */
    private double walletAmount = 0.0;
    /**
     * Balance shown in the "available wallet balance" label after a checkbox change. It is only
     * displayed and never sent anywhere.
     */
    private double remainWalletAmount = 0.0;
    /**
     * True while the insurance tab is active. It is sent as PaidByInsurance and
     * IS_INSURANCE_PAYMENT, and it decides whether INSURANCE_ID carries the chosen insurance.
     */
    private boolean isPaymentDoneUsingInsurance = false;
    private boolean isFromVCAppointment = false;

    /**
     * Amount due from the latest breakdown. Like walletAmount, it keeps its old value when the
     * field comes back empty.
     */
    private double amountToBePaid = 0.0;
    /**
     * Card share. onClick treats 0 as "the wallet covers everything" and records a wallet payment
     * before redirecting; any other value goes straight to the payment screen.
     */
    private double payUsingCard = 0.0;
    /**
     * Wallet share, the smaller of amountToBePaid and walletAmount, computed in setPaymentData. It
     * is sent as PaidAmount and USED_WALLET_AMOUNT.
     */
    private double payAmountUsingWalletAmount;
    /**
     * Amount the web payment screen is asked to charge, passed as FINAL_AMOUNT_TO_BE_PAY. The
     * wallet checkbox listener lowers it by the wallet share.
     */
    private double finalAmountToBePay = 0.0;

    private TextView tvDiscountAmount, tvVATAmount, tvSponsorAmount, tvPatientAmount, tvAmountToBePaid,
            tvWalletAmount, tvCardAmount, tvGrossAmount, tvAvailableWalletBalance;
    private Spinner spinnerInsuranceLabel;
    private Button btnPayment;
    private TextView tvInsuranceLabel, tvWalletLabel;
    private ImageView ivCard, ivWallet, ivInsurance;
    private CardView cvInsurance, cvWallet;
    private CheckBox checkAdvancedWallet, checkCardPayment;
    /**
     * Written just before each redirect, either directly in onClick or from the wallet-update
     * response, and passed as IS_FULL_PAYMENT_USING_WALLET.
     */
    private boolean isFullPaymentUsingWallet = false;
    private LinearLayout llInsurance, llWallet, llFromWallet, llFromCard, llCalculateLoginPayment,
            llNetAmount, llDiscountRaw;
    private RelativeLayout rlInsuranceSelection;

    private PaymentDetailModel paymentDetailModel;
    private ViewAllAppointmentModel viewallAppointmentModel;
    /**
     * Last created instance, set in onCreate. The progress dialogs in the insurance calls are
     * built on it, so it must be set before those requests run.
     */
    private static Activity activity;
    /**
     * A fixed alias, shared by every instance and every process run. Each prompt generates a
     * fresh key pair under this alias, replacing the previous one.
     */
    private static final String KEY_NAME = PaymentDetailsActivity.class.getName();
    private MyPreferences myPreferences;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Signature returned by a successful biometric authentication. It is used once to sign
     * mToBeSignedMessage.
     */
    private Signature signature;
    /**
     * Text signed after authentication: the public key in URL-safe Base64, the alias and a fixed
     * suffix, joined with colons. It is built in showBioMetric before the prompt opens.
     */
    private String mToBeSignedMessage;
    private final boolean isForDueAmount = false;
    /**
     * True while the card/wallet tab is active. onClick uses it to choose the pay path, and
     * changePaymentType compares against it to detect a real tab switch.
     */
    private boolean cardAndWalletTabSelected = false;

    /**
     * Set by changePaymentType to whether the requested tab differs from the current one. It gates
     * the breakdown reload.
     */
    private boolean isTabChanged = false;
    /**
     * Becomes true only after Mob_InitializeInsurancePayment succeeds. The insurance-tab pay path
     * requires it together with a chosen insurance ID.
     */
    private boolean isInsuranceChangeSuccess = false;
    /**
     * True when the insurance breakdown reports no copay. The pay button then posts a wallet
     * update with isFullPaymentUsingWallet false instead of opening card payment.
     */
    private boolean completePaymentViaInsurance = false;
    private boolean isInsuranceChange = false;
    /**
     * Spinner text at the previous selection. The listener compares the new text against it to
     * tell a real change from a repeat.
     */
    private String currentInsuranceSelected = "";
    /**
     * Insurance ID chosen in the spinner; -1 means none. selectedInsuranceIDValue holds the same
     * ID as text for the INSURANCE_ID extra.
     */
    private int selectedInsuranceID = -1;
    private String selectedInsuranceIDValue = "";
    private List<InsuranceListModel> insuranceList;
    /**
     * Net amount from the latest breakdown, reset to 0 on each load. On the card/wallet tab the
     * pay button refuses to proceed unless it is above 0.
     */
    private double netAmount = 0.0;
    private boolean isForViewAll = false;
    private boolean isForMain = false;
    private boolean isForConfirmation = false;
    /**
     * Compared against "Setting" after a successful biometric check; only that value closes the
     * screen there.
     */
    private String from_where = "";

    /**
     * Returns the instance stored in onCreate. It is used as the context for the ProgressDialogs
     * below.
     */
    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_payment_details);

        setToolbar();
        init();
        activity = this;
        myPreferences = new MyPreferences(this);
        // Clears the flag on entry so opening this screen does not itself trigger a prompt. Only
        // the Home listener below sets it, and onResume clears it again once a prompt is shown.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // A Home press or long press marks that the app went to the background, so the next
        // onResume asks for biometric verification.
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

        // Insurance controls start visible. The insurance-list failure path hides them when the
        // server reports an error message.
        llInsurance.setVisibility(View.VISIBLE);
        rlInsuranceSelection.setVisibility(View.VISIBLE);
        spinnerInsuranceLabel.setVisibility(View.VISIBLE);

        // Starts with no tab highlighted and the pay button hidden. The insurance-list response
        // later picks a tab.
        setUnSelected();
        // The model may be null. The wallet-detail request then goes out with an empty JSON body.
        viewallAppointmentModel = (ViewAllAppointmentModel) getIntent().getSerializableExtra("appointmentDetails");
        getAppointmentPaymentDetailsAPICall(viewallAppointmentModel);
        isFromVCAppointment = getIntent().getBooleanExtra("vcAppointmentDetails", false);

        isForViewAll = getIntent().getBooleanExtra("IS_FROM_APPOINTMENT", false);
        isForMain = getIntent().getBooleanExtra("IS_FROM_MAIN", false);
        isForConfirmation = getIntent().getBooleanExtra("IS_FROM_CONFIRMATION", false);
        // Runs alongside the wallet-detail request. The two responses can arrive in either order
        // because they write different fields, apart from the shared breakdown views.
        callInsuranceListAPI();

    }

    /**
     * Shows the back and home buttons in the toolbar; both route through onClick.
     */
    private void setToolbar(){

        TextView txtBack = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);

        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
     }


    /**
     * Binds views and registers this activity as click listener for both tabs and the pay button.
     * All amount labels are blanked so nothing stale shows before the first response.
     */
    private void init() {

        llWallet = findViewById(R.id.llWallet);
        llInsurance = findViewById(R.id.llInsurance);
        ivInsurance = findViewById(R.id.ivInsurance);
        ivWallet = findViewById(R.id.ivWallet);
        ivCard = findViewById(R.id.ivCard);

        tvInsuranceLabel = findViewById(R.id.tvInsuranceLabel);
        tvWalletLabel = findViewById(R.id.tvWalletLabel);

        rlInsuranceSelection = findViewById(R.id.rlInsuranceSelection);
        spinnerInsuranceLabel = findViewById(R.id.spinnerInsuranceLabel);

        llFromWallet = findViewById(R.id.llFromWallet);
        llFromCard = findViewById(R.id.llFromCard);

        btnPayment = findViewById(R.id.btnPayment);
        btnPayment.setOnClickListener(this);

        cvInsurance = findViewById(R.id.cvInsurance);
        cvWallet = findViewById(R.id.cvWallet);

        llWallet.setOnClickListener(this);
        llInsurance.setOnClickListener(this);

        tvDiscountAmount = findViewById(R.id.tvDiscountAmount);
        tvVATAmount = findViewById(R.id.tvVATAmount);
        tvSponsorAmount = findViewById(R.id.tvSponsorAmount);
        tvPatientAmount = findViewById(R.id.tvPatientAmount);
        tvAmountToBePaid = findViewById(R.id.tvAmountToBePaid);
        tvWalletAmount = findViewById(R.id.tvWalletAmount);
        tvCardAmount = findViewById(R.id.tvCardAmount);
        tvGrossAmount = findViewById(R.id.tvGrossAmount);
        checkAdvancedWallet = findViewById(R.id.checkAdvancedWallet);
        checkCardPayment = findViewById(R.id.checkCardPayment);
        tvAvailableWalletBalance = findViewById(R.id.tvAvailableWalletBalance);
        llCalculateLoginPayment = findViewById(R.id.llCalculateLoginPayment);
        llNetAmount = findViewById(R.id.llNetAmount);
        llDiscountRaw = findViewById(R.id.llDiscountRaw);

        btnPayment.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));

        tvDiscountAmount.setText("");
        tvVATAmount.setText("");
        tvSponsorAmount.setText("");
        tvPatientAmount.setText("");
        tvAmountToBePaid.setText("");
        tvGrossAmount.setText("");
        tvAvailableWalletBalance.setText("");
        tvWalletAmount.setText("");
        tvCardAmount.setText("");
     }

    /**
     * Fills the breakdown views from paymentDetailModel and rebuilds the wallet and card checkbox
     * logic. isFromInsurance is true only for the insurance-initialisation response, where a
     * breakdown without copay enables paying right away. Both checkboxes are cleared and the pay
     * button disabled on every call.
     */
    private void setPaymentData(boolean isFromInsurance) {
        if (paymentDetailModel != null) {
            // These unchecks can fire listeners left by an earlier call. Their unchecked branch
            // writes payUsingCard, finalAmountToBePay and the labels, and those values are
            // overwritten further down.
            checkAdvancedWallet.setChecked(false);
            checkCardPayment.setChecked(false);
            setPayNowButton(false);
            String discount = "";
            //Discount
            if (!TextUtils.isEmpty(paymentDetailModel.getDiscount())) {
                // The parsed value is not used, but a non-numeric server string still throws
                // NumberFormatException out of this method. The label shows the raw string plus
                // the currency suffix, not a reformatted number.
                double val = Double.parseDouble(paymentDetailModel.getDiscount());
                discount = paymentDetailModel.getDiscount() + getResources().getString(R.string.sar);
            }
            tvDiscountAmount.setText(discount);

            //VAT
            String vatAmt = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getVat())) {
                double val = Double.parseDouble(paymentDetailModel.getVat());
                vatAmt = paymentDetailModel.getVat() + getResources().getString(R.string.sar);
            }
            tvVATAmount.setText(vatAmt);

            //Sponser
            String sponser = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getSponsor())) {
                double val = Double.parseDouble(paymentDetailModel.getSponsor());
                sponser = paymentDetailModel.getSponsor() + getResources().getString(R.string.sar);
            }
            tvSponsorAmount.setText(sponser);

            //Patient
            String patient = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getPatient())) {
                double val = Double.parseDouble(paymentDetailModel.getPatient());
                patient = paymentDetailModel.getPatient() + getResources().getString(R.string.sar);
            }
            tvPatientAmount.setText(patient);

            //Amount To be paid
            String amountToBePaidStr = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getAmountToBePaid())) {
                // Unlike the plain text fields above, the amount due is kept as a number and
                // reformatted through StaticData.setDoubleValue for display.
                amountToBePaid = Double.parseDouble(paymentDetailModel.getAmountToBePaid());
                amountToBePaidStr = StaticData.setDoubleValue(amountToBePaid) + getResources().getString(R.string.sar);
            }
            tvAmountToBePaid.setText(amountToBePaidStr);

            // gross Amount
            netAmount = 0.0;
            String netAmountStr = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getNetAmount())) {
                netAmount = Double.parseDouble(paymentDetailModel.getNetAmount());
                netAmountStr = StaticData.setDoubleValue(netAmount) + getResources().getString(R.string.sar);
            }
            tvGrossAmount.setText(netAmountStr);

            //Wallet amount
            String walletAmountStr = "";
            if (!TextUtils.isEmpty(paymentDetailModel.getAdvanceWallet())) {
                walletAmount = Double.parseDouble(paymentDetailModel.getAdvanceWallet());
                walletAmountStr = getResources().getString(R.string.available_wallet_balance) + " " + StaticData.setDoubleValue(walletAmount) + getResources().getString(R.string.sar);
            }
            // The parentheses are added even when the wallet field was empty, which leaves just
            // "()".
            tvAvailableWalletBalance.setText("(" + walletAmountStr + ")");

            //Amount payable from wallet
            if (amountToBePaid > walletAmount) {
                payAmountUsingWalletAmount = walletAmount;
            } else {
                payAmountUsingWalletAmount = amountToBePaid;
            }
            // Default state with no checkbox ticked: the full amount is still owed, and the card
            // label shows it. payUsingCard stays 0 until a checkbox listener runs.
            finalAmountToBePay = amountToBePaid;
            payUsingCard = 0;

            tvWalletAmount.setText(StaticData.setDoubleValue(payAmountUsingWalletAmount) + getResources().getString(R.string.sar));
            tvCardAmount.setText(StaticData.setDoubleValue(amountToBePaid) + getResources().getString(R.string.sar));

            setPayNowButton(false);

            // Does nothing when the wallet share is 0 (empty wallet or nothing due), so ticking
            // the box then changes no amounts.
            checkAdvancedWallet.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String walletBalance = getResources().getString(R.string.available_wallet_balance) + " ";
                if (payAmountUsingWalletAmount > 0) {

                    if (isChecked) {
                        String remainWalletBalance;
                        // setChecked with the state the box already has does not notify the
                        // listener again, so this call cannot loop.
                        checkAdvancedWallet.setChecked(true);
                        // Partial cover. For example, 150 due and 100 in the wallet gives card 50
                        // and final 50, and the balance line still shows 100. The button is not
                        // enabled here, so the card checkbox must also be ticked.
                        if (amountToBePaid > walletAmount) {
                            remainWalletAmount = walletAmount;
                            payUsingCard = amountToBePaid - walletAmount;
                            finalAmountToBePay = payUsingCard;
                            tvCardAmount.setText(StaticData.setDoubleValue(payUsingCard) + getResources().getString(R.string.sar));

                        } else {
                            // Full cover. For example, 150 due and 200 in the wallet gives card 0,
                            // final 0 and 50 left. The pay button is enabled, and onClick then
                            // takes the wallet-only path.
                            setPayNowButton(true);
                            remainWalletAmount = walletAmount - amountToBePaid;
                            payUsingCard = 0;
                            finalAmountToBePay = 0;
                            tvCardAmount.setText(StaticData.setDoubleValue(payUsingCard) + getResources().getString(R.string.sar));

                        }
                        remainWalletBalance = walletBalance + StaticData.setDoubleValue(remainWalletAmount) + getResources().getString(R.string.sar);
                        tvAvailableWalletBalance.setText("(" + remainWalletBalance + ")");

                    } else {
                        checkAdvancedWallet.setChecked(false);
                        String remainWalletBalance;
                        // Unticking restores the full amount to card payment, and the button
                        // follows the card checkbox alone.
                        remainWalletAmount = walletAmount;
                        payUsingCard = amountToBePaid;
                        finalAmountToBePay = amountToBePaid;
                        tvCardAmount.setText(StaticData.setDoubleValue(payUsingCard) + getResources().getString(R.string.sar));
                        remainWalletBalance = walletBalance + StaticData.setDoubleValue(remainWalletAmount) + getResources().getString(R.string.sar);
                        tvAvailableWalletBalance.setText("(" + remainWalletBalance + ")");
                        setPayNowButton(checkCardPayment.isChecked());

                    }

                }
            });

            checkCardPayment.setOnCheckedChangeListener((buttonView, isChecked) -> {

                // Reads as payUsingCard > 0 OR (amountToBePaid > 0 AND finalAmountToBePay > 0).
                // When the wallet already covers everything, both are 0 and toggling the card box
                // does nothing.
                if (payUsingCard > 0 || amountToBePaid > 0 && finalAmountToBePay > 0) {
                    // Sets payUsingCard to the full amount due, not the remaining card share. With
                    // 150 due and a 100 wallet share it becomes 150, while finalAmountToBePay
                    // stays 50.
                    payUsingCard = amountToBePaid;
                    setPayNowButton(isChecked);
                }
            });

            // An insurance breakdown without copay is settled entirely by insurance. The button is
            // enabled with no checkbox, and onClick sends the wallet-update request instead of
            // opening card payment.
            if (isFromInsurance) {
                if (!paymentDetailModel.isCopay()) {
                    completePaymentViaInsurance = true;
                    setPayNowButton(true);
                } else {
                    completePaymentViaInsurance = false;
                }
            } else {
                completePaymentViaInsurance = false;
            }

            // Nothing due enables the button whatever the checkboxes say. On the card/wallet tab,
            // netAmount then decides between paying and the zero-payment toast.
            if(amountToBePaid==0.0){
                setPayNowButton(true);
            }
        }

    }

    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.txtBack){
            finish();
        }else if(view.getId()==R.id.img_home){
            // CLEAR_TOP returns to an existing home screen instance and drops the activities above
            // it, including this one.
            Intent mIntent = new Intent(PaymentDetailsActivity.this, PatientHomeScreenActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myPreferences.setDashboardPaused("Resume");
            startActivity(mIntent);
        }
        else if (view.getId() == R.id.llInsurance) {
            // true marks a user tap, so an actual tab switch reloads the breakdown. The
            // insurance-list response passes false.
            changePaymentType(0, true);
        } else if (view.getId() == R.id.llWallet) {
            changePaymentType(1, true);
        } else if (view.getId() == R.id.btnPayment) {

            // Analytics events carry an empty bundle and only record which payment methods were
            // used.
            FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(PaymentDetailsActivity.this);
            Bundle bundle=new Bundle();
            if(cardAndWalletTabSelected){
                if(checkAdvancedWallet.isChecked()){
                    firebaseAnalytics.logEvent("used_wallet",bundle);
                }
                // Card/wallet tab: a card share of 0 means the wallet pays it all. The wallet
                // payment is recorded on the server first, and its success response does the
                // redirect. Otherwise the wallet share travels to the payment screen as extras.
                if(netAmount>0d){
                    if(payUsingCard==0){
                        isFullPaymentUsingWallet = true;
                        updateWalletAmountAPICall(viewallAppointmentModel, true);
                    }else{
                        isFullPaymentUsingWallet = false;
                        redirectToThePaymentScreen();
                    }
                }else{
                    StaticData.showToast(PaymentDetailsActivity.this,getResources().getString(R.string.zero_appointment_payment));
                }


            }else{

                // Insurance tab: paying needs a successful insurance initialisation and a chosen
                // insurance ID. Without them only the "select insurance or card" toast is shown.
                if(isInsuranceChangeSuccess && selectedInsuranceID!=-1){
                    if(firebaseAnalytics!=null){
                        if(checkAdvancedWallet.isChecked()){
                            firebaseAnalytics.logEvent("used_wallet",bundle);
                        }
                        firebaseAnalytics.logEvent("used_insurance",bundle);
                    }
                    // Full insurance cover still goes through the wallet-update endpoint, with
                    // PaidByInsurance true, before the redirect.
                    if(completePaymentViaInsurance){
                        isFullPaymentUsingWallet = false;
                        updateWalletAmountAPICall(viewallAppointmentModel, false);
                    }else{
                        if(payUsingCard==0){
                            isFullPaymentUsingWallet = true;
                            updateWalletAmountAPICall(viewallAppointmentModel, true);
                        }else{
                            isFullPaymentUsingWallet = false;
                            redirectToThePaymentScreen();
                        }
                    }
                }
                else{
                    StaticData.showToast(PaymentDetailsActivity.this,getResources().getString(R.string.select_insurance_or_card_test));

                }
            }
        }
    }

    /**
     * Highlights one tab (0 insurance, 1 card/wallet; any other value changes nothing) and greys
     * the other. When isChangePayment is true and the tab really changed, it also reloads the
     * breakdown. The layout backgrounds of both tabs must be GradientDrawables for the casts to
     * succeed. Icons are wrapped so tinting them does not affect other users of the same drawable.
     */
    private void changePaymentType(int paymentType, boolean isChangePayment) {

        GradientDrawable dInsurance = (GradientDrawable) llInsurance.getBackground();
        GradientDrawable dWallet = (GradientDrawable) llWallet.getBackground();
        Drawable SrcDrawableWallet = AppCompatResources.getDrawable(this, R.drawable.ic_my_wallet);
        Drawable wrappedDrawableWallet = DrawableCompat.wrap(SrcDrawableWallet);
        Drawable SrcDrawableCard = AppCompatResources.getDrawable(this, R.drawable.ic_card);
        Drawable wrappedDrawableCard = DrawableCompat.wrap(SrcDrawableCard);
        Drawable SrcDrawableInsurance = AppCompatResources.getDrawable(this, R.drawable.ic_insurance);
        Drawable wrappedDrawableInsurance = DrawableCompat.wrap(SrcDrawableInsurance);

        switch (paymentType) {
            case 0:
                // True only when leaving the card/wallet tab. Coming from the initial unselected
                // state counts as no change.
                isTabChanged = cardAndWalletTabSelected;
                cardAndWalletTabSelected = false;
                cvInsurance.setElevation(Utils.dpToPx(5));
                cvWallet.setElevation(0);
                dInsurance.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.colorAccent));
                dWallet.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.bodytextgray));
                DrawableCompat.setTint(wrappedDrawableInsurance, ContextCompat.getColor(this, R.color.colorAccent));
                ivInsurance.setImageDrawable(wrappedDrawableInsurance);
                // The card icon belongs to the card/wallet tab, so it is greyed here and tinted
                // with that tab in case 1.
                DrawableCompat.setTint(wrappedDrawableCard, ContextCompat.getColor(this, R.color.bodytextgray));
                ivCard.setImageDrawable(wrappedDrawableCard);
                DrawableCompat.setTint(wrappedDrawableWallet, ContextCompat.getColor(this, R.color.bodytextgray));
                ivWallet.setImageDrawable(wrappedDrawableWallet);

                tvInsuranceLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                tvWalletLabel.setTextColor(getResources().getColor(R.color.bodytextgray));

                rlInsuranceSelection.setVisibility(View.VISIBLE);
                llCalculateLoginPayment.setVisibility(View.VISIBLE);
                btnPayment.setText(getResources().getString(R.string.pay_now));
                btnPayment.setVisibility(View.VISIBLE);
                llNetAmount.setVisibility(View.VISIBLE);
                isPaymentDoneUsingInsurance = true;
                selectedInsuranceIDValue = "";
                // If an insurance was chosen before the switch, resetting the spinner to the
                // prompt fires its listener. Since the previous text differs from the prompt, that
                // listener reloads the wallet breakdown, so no direct call is needed.
                if (spinnerInsuranceLabel.getSelectedItemPosition() > 0) {
                    if (isTabChanged) {
                        isInsuranceChange = true;
                        spinnerInsuranceLabel.setSelection(0);
                    }
                } else {
                    // With no insurance chosen, the reload is done directly, but only for a user
                    // tap. The insurance-list response passes false because onCreate already
                    // requested the breakdown.
                    if (isTabChanged && isChangePayment) {
                        getAppointmentPaymentDetailsAPICall(viewallAppointmentModel);
                    }
                }
                break;
            case 1:
                // True when coming from the insurance tab or from the initial unselected state,
                // since cardAndWalletTabSelected starts false.
                isTabChanged = !cardAndWalletTabSelected;
                cardAndWalletTabSelected = true;
                cvWallet.setElevation(Utils.dpToPx(5));
                cvInsurance.setElevation(0);

                dWallet.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.colorAccent));
                dInsurance.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.bodytextgray));
                DrawableCompat.setTint(wrappedDrawableWallet, ContextCompat.getColor(this, R.color.colorAccent));
                ivWallet.setImageDrawable(wrappedDrawableWallet);
                DrawableCompat.setTint(wrappedDrawableCard, ContextCompat.getColor(this, R.color.colorAccent));
                ivCard.setImageDrawable(wrappedDrawableCard);
                DrawableCompat.setTint(wrappedDrawableInsurance, ContextCompat.getColor(this, R.color.bodytextgray));
                ivInsurance.setImageDrawable(wrappedDrawableInsurance);

                tvWalletLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                tvInsuranceLabel.setTextColor(getResources().getColor(R.color.bodytextgray));

                // The insurance picker is hidden on this tab. A previously chosen ID still stays
                // in selectedInsuranceID, but the redirect sends an empty INSURANCE_ID because
                // isPaymentDoneUsingInsurance is now false.
                rlInsuranceSelection.setVisibility(View.GONE);
                llCalculateLoginPayment.setVisibility(View.VISIBLE);
                btnPayment.setText(getResources().getString(R.string.pay_now));
                btnPayment.setVisibility(View.VISIBLE);
                llNetAmount.setVisibility(View.VISIBLE);
                isPaymentDoneUsingInsurance = false;
                selectedInsuranceIDValue = "";


                // Reloads from the wallet endpoint so an insurance-based breakdown is replaced by
                // the plain one.
                if (isTabChanged && isChangePayment) {
                    getAppointmentPaymentDetailsAPICall(viewallAppointmentModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabled state and tint always change together, so a greyed button cannot be pressed.
     */
    private void setPayNowButton(boolean isEnable) {
        if (isEnable) {
            btnPayment.setEnabled(true);
            btnPayment.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));

        } else {
            btnPayment.setEnabled(false);
            btnPayment.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.bodytextgray));

        }
    }

    /**
     * Initial look before any tab is chosen: both tabs and icons grey, pay button hidden. The net
     * amount row is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setUnSelected() {
        GradientDrawable dInsurance = (GradientDrawable) llInsurance.getBackground();
        GradientDrawable dWallet = (GradientDrawable) llWallet.getBackground();
        Drawable SrcDrawableWallet = AppCompatResources.getDrawable(this, R.drawable.ic_my_wallet);
        Drawable wrappedDrawableWallet = DrawableCompat.wrap(SrcDrawableWallet);
        Drawable SrcDrawableCard = AppCompatResources.getDrawable(this, R.drawable.ic_card);
        Drawable wrappedDrawableCard = DrawableCompat.wrap(SrcDrawableCard);
        Drawable SrcDrawableInsurance = AppCompatResources.getDrawable(this, R.drawable.ic_insurance);
        Drawable wrappedDrawableInsurance = DrawableCompat.wrap(SrcDrawableInsurance);

        dInsurance.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.bodytextgray));
        dWallet.setStroke(Utils.dpToPx(3), this.getResources().getColor(R.color.bodytextgray));
        DrawableCompat.setTint(wrappedDrawableInsurance, ContextCompat.getColor(this, R.color.bodytextgray));
        ivInsurance.setImageDrawable(wrappedDrawableInsurance);
        DrawableCompat.setTint(wrappedDrawableCard, ContextCompat.getColor(this, R.color.bodytextgray));
        ivCard.setImageDrawable(wrappedDrawableCard);
        DrawableCompat.setTint(wrappedDrawableWallet, ContextCompat.getColor(this, R.color.bodytextgray));
        ivWallet.setImageDrawable(wrappedDrawableWallet);

        tvInsuranceLabel.setTextColor(getResources().getColor(R.color.bodytextgray));
        tvWalletLabel.setTextColor(getResources().getColor(R.color.bodytextgray));

        btnPayment.setVisibility(View.GONE);
        llNetAmount.setVisibility(View.INVISIBLE);
        cardAndWalletTabSelected = false;

    }

    /**
     * Get appointment payment detail
     */
    private void getAppointmentPaymentDetailsAPICall(final ViewAllAppointmentModel viewAllAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            final JSONObject mJsonObject = new JSONObject();
            // With a null appointment the request is still sent, with an empty body.
            if (viewAllAppointmentModel != null) {

                try {
                    mJsonObject.put("ProviderId", viewAllAppointmentModel.getEmpId());
                    mJsonObject.put("MRNO", viewAllAppointmentModel.getMrno());
                    mJsonObject.put("LocationCode", viewAllAppointmentModel.getLocationCode());
                    mJsonObject.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId());
                } catch (JSONException e) {
                    Log.d(TAG, "error", e);
                }
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            // The progress indicator is the shared one in StaticData. Every response branch
            // cancels it, including repeated cancels on the same path.
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Payment/Mob_GetPatientWalletDetail", mJsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {

                    JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {
                        // Boolean.parseBoolean accepts "true" in any letter case. Anything else,
                        // including a missing value, counts as failure.
                        if (Boolean.parseBoolean(jsonObjectResult.getString("status"))) {
                            paymentDetailModel = ResponseParser.getInstance().getPaymentDetail(jsonObjectResult);
                            // false here means completePaymentViaInsurance is cleared, since this
                            // is the non-insurance breakdown.
                            setPaymentData(false);
                            StaticData.isProgressCancel();
                        } else {
                            if (jsonObjectResult.has("statusMsg")) {
                                if (jsonObjectResult.has("statusMsg") && !TextUtils.isEmpty(jsonObjectResult.getString("statusMsg"))) {
                                    StaticData.showToast(PaymentDetailsActivity.this, jsonObjectResult.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                                StaticData.isProgressCancel();
                            }
                            StaticData.isProgressCancel();

                        }
                        StaticData.isProgressCancel();

                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        StaticData.isProgressCancel();
                    }

                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                }

            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(PaymentDetailsActivity.this, error);
            });
        } else {
            StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * update wallet amount API call
     */
    private void updateWalletAmountAPICall(final ViewAllAppointmentModel viewAllAppointmentModel, final boolean isFullPaymentUsingWallet) {
        if (Connectivity.isConnected(this)) {
            final JSONObject mJsonObject = new JSONObject();
            if (viewAllAppointmentModel != null) {

                try {
                    mJsonObject.put("EmpId", viewAllAppointmentModel.getEmpId());
                    mJsonObject.put("MRNO", viewAllAppointmentModel.getMrno());
                    mJsonObject.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId());
                    mJsonObject.put("LocationCode", viewAllAppointmentModel.getLocationCode());
                    // Sends the wallet share, not the card share. For example, 150 due with 200 in
                    // the wallet sends 150, and with 100 in the wallet it sends 100.
                    mJsonObject.put("PaidAmount", payAmountUsingWalletAmount);
                    // True on the insurance tab, so the full-insurance path records its payment
                    // through this same endpoint.
                    mJsonObject.put("PaidByInsurance", isPaymentDoneUsingInsurance);
                } catch (JSONException e) {
                    Log.d(TAG, "error", e);
                }
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Payment/Mob_WalletPayment", mJsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {

                    JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (Boolean.parseBoolean(jsonObjectResult.getString("status"))) {
                            StaticData.isProgressCancel();
                            // The field must be set before the redirect, because
                            // redirectToThePaymentScreen reads it for
                            // IS_FULL_PAYMENT_USING_WALLET.
                            this.isFullPaymentUsingWallet = isFullPaymentUsingWallet;
                            redirectToThePaymentScreen();
                        } else {
                            if (jsonObjectResult.has("statusMsg")) {
                                if (jsonObjectResult.has("statusMsg") && !TextUtils.isEmpty(jsonObjectResult.getString("statusMsg"))) {
                                    StaticData.showToast(PaymentDetailsActivity.this, jsonObjectResult.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                                StaticData.isProgressCancel();
                            }
                            StaticData.isProgressCancel();
                        }
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        StaticData.isProgressCancel();
                    }
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(PaymentDetailsActivity.this, error);
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Redirect to the payment screen
     */
    private void redirectToThePaymentScreen() {
        // Sets the shared pause marker to "Resume" before leaving, as the home button and back
        // press also do.
        myPreferences.setDashboardPaused("Resume");
        Intent webviewPaymentScreen = new Intent(PaymentDetailsActivity.this, WebViewPaymentControllerActivity.class);
        webviewPaymentScreen.putExtra("vcAppointmentDetails", isFromVCAppointment);
        webviewPaymentScreen.putExtra("IS_USED_WALLET_AMOUNT", checkAdvancedWallet.isChecked());
        webviewPaymentScreen.putExtra("FINAL_AMOUNT_TO_BE_PAY", finalAmountToBePay);
        webviewPaymentScreen.putExtra("LOCATION", viewallAppointmentModel.getLocationCode());
        webviewPaymentScreen.putExtra("APP_ALLOCATION_ID", viewallAppointmentModel.getApptAllocationId());
        webviewPaymentScreen.putExtra("PROVIDER_ID", viewallAppointmentModel.getEmpId());
        webviewPaymentScreen.putExtra("IS_FULL_PAYMENT_USING_WALLET", isFullPaymentUsingWallet);
        webviewPaymentScreen.putExtra("USED_WALLET_AMOUNT", payAmountUsingWalletAmount);
        webviewPaymentScreen.putExtra("IS_INSURANCE_PAYMENT", isPaymentDoneUsingInsurance);
        webviewPaymentScreen.putExtra("IS_FULL_PAYMENT_USING_INSURANCE", completePaymentViaInsurance);
        webviewPaymentScreen.putExtra("IS_FROM_APPOINTMENT", isForViewAll);
        webviewPaymentScreen.putExtra("IS_FROM_MAIN", isForMain);
        webviewPaymentScreen.putExtra("IS_FROM_CONFIRMATION", isForConfirmation);
        // The insurance ID is sent only from the insurance tab; otherwise an empty string goes.
        if(isPaymentDoneUsingInsurance){
            webviewPaymentScreen.putExtra("INSURANCE_ID", selectedInsuranceIDValue);
        }
        else{
            webviewPaymentScreen.putExtra("INSURANCE_ID", "");

        }
        startActivity(webviewPaymentScreen);
    }


    // Check Appointment For Physical or Virtual
    private void checkPhysicalVirtualAppointmentShowMessage() {
        String message = "";
        if (viewallAppointmentModel != null && viewallAppointmentModel.isVc() == 0) {
            message = getResources().getString(R.string.thank_you_for_selecting_insurance_as_payment_for_physical_appointment);
        } else if (viewallAppointmentModel != null && viewallAppointmentModel.isVc() == 1) {
            message = getResources().getString(R.string.thank_you_for_selecting_insurnace_as_a_payment_option);
        } else if (viewallAppointmentModel != null && viewallAppointmentModel.isVc() == 2) {
            message = getResources().getString(R.string.thank_you_for_selecting_insurnace_as_a_payment_option);
        }


        StaticData.showSingleButtonDialogWithCustomData(PaymentDetailsActivity.this, "", message, getResources().getString(R.string.okay), false, dialog -> {
            dialog.dismiss();
            Intent mIntent = new Intent(PaymentDetailsActivity.this, PatientHomeScreenActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myPreferences.setDashboardPaused("Resume");
            startActivity(mIntent);
        });


    }


    /**
     * Builds the spinner from insuranceList with a prompt at position 0, so spinner position p
     * maps to list index p - 1. A null list gives a spinner holding only the prompt. Installing a
     * new adapter also resets the spinner to the prompt, which is how a failed insurance
     * initialisation clears the choice.
     */
    private void setAdapterForInsuranceList() {

        List<String> mInsuranceList;
        if (insuranceList != null) {

            mInsuranceList = new ArrayList<>();
            mInsuranceList.add(getResources().getString(R.string.select_insurance));
            for (int i = 0; i < insuranceList.size(); i++) {
                mInsuranceList.add(insuranceList.get(i).getInsuranceName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, mInsuranceList);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInsuranceLabel.setAdapter(adapter);

        } else {
            mInsuranceList = new ArrayList<>();
            mInsuranceList.add(getResources().getString(R.string.select_insurance));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, mInsuranceList);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerInsuranceLabel.setAdapter(adapter);

        }
        spinnerInsuranceLabel.setSelection(Integer.MIN_VALUE, true);

        spinnerInsuranceLabel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                try {
                    // True when the newly selected text equals the previous one (ignoring case),
                    // so the prompt position only reloads when it is a real change.
                    isInsuranceChange = spinnerInsuranceLabel.getSelectedItem().toString().equalsIgnoreCase(currentInsuranceSelected);

                    // Going back to the prompt clears the insurance choice and reloads the plain
                    // wallet breakdown. The first callback also counts as a change, because
                    // currentInsuranceSelected starts empty.
                    if (position == 0 && !isInsuranceChange) {
                        isInsuranceChangeSuccess = false;
                        selectedInsuranceID = -1;
                        selectedInsuranceIDValue = "";
                        getAppointmentPaymentDetailsAPICall(viewallAppointmentModel);
                    } else if (position > 0) {
                        final String mOptionValue = mInsuranceList.get(position);
                        if (insuranceList != null) {
                            // The name check guards against the adapter and insuranceList
                            // disagreeing. If the names differ, nothing is requested.
                            if (insuranceList.get(position-1).getInsuranceName().equalsIgnoreCase(mOptionValue)) {
                                selectedInsuranceID = insuranceList.get(position-1).getInsuranceId();
                                selectedInsuranceIDValue = String.valueOf(selectedInsuranceID);
                                if(selectedInsuranceID!=-1){
                                    int selectedInsuranceIDValue = insuranceList.get(position-1).getInsuranceId();
                                    callInsurancePayment(selectedInsuranceIDValue);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "error", e);
                }
                // Runs after the try block, so the next callback compares against this selection
                // even when handling it failed.
                currentInsuranceSelected = spinnerInsuranceLabel.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Get patient insurance list
     */
    private void callInsuranceListAPI() {
        if (Connectivity.isConnected(this)) {
            final JSONObject mJsonObject = new JSONObject();
            try {
                // The MRNO comes from the saved login rather than the appointment. Without login
                // data the body is sent empty.
                if (myPreferences.getUserloginData() != null && myPreferences.getUserloginData().getMrno() != null) {
                    mJsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    // The appointment date is converted from the dd-MM-yyyy HH:mm pattern to
                    // yyyy-MM-dd before sending.
                    mJsonObject.put("ApptAllocationDate", StaticData.getDateToPassServer(viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm", "yyyy-MM-dd"));
                    if (viewallAppointmentModel != null) {
                        mJsonObject.put("LocationCode", viewallAppointmentModel.getLocationCode());
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // A local dialog, separate from the StaticData indicator, so it is managed
            // independently of the wallet-detail request that onCreate starts at the same time.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Insurance/Mob_GetPatientInsuranceList", mJsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {

                    JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {
                        if (Boolean.parseBoolean(jsonObjectResult.getString("status"))) {
                            insuranceList = ResponseParser.getInstance().getPatientInsuranceList(jsonObjectResult.get("patientInsuranceList").toString());
                            setAdapterForInsuranceList();
                            // false selects the insurance tab without a second breakdown request.
                            // The spinner's first selection callback may still trigger one.
                            changePaymentType(0, false);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            if (jsonObjectResult.has("statusMsg")) {
                                llInsurance.setVisibility(View.GONE);
                                rlInsuranceSelection.setVisibility(View.GONE);
                                spinnerInsuranceLabel.setVisibility(View.GONE);
                                // Insurance is unavailable, so its controls are hidden and the
                                // card/wallet tab is selected without reloading.
                                changePaymentType(1, false);
                                if (jsonObjectResult.has("statusMsg") && !TextUtils.isEmpty(jsonObjectResult.getString("statusMsg"))) {
                                    StaticData.showToast(PaymentDetailsActivity.this, jsonObjectResult.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                }

            }, error -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                StaticData.setErrorMessageFromVolley(PaymentDetailsActivity.this, error);
            });
        } else {
            StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Initialize insurance payment for the selected insurance
     */
    private void callInsurancePayment(final int insuranceId) {
        if (Connectivity.isConnected(this)) {
            final JSONObject mJsonObject = new JSONObject();
            try {
                if (viewallAppointmentModel != null) {
                    mJsonObject.put("MRNO", viewallAppointmentModel.getMrno());
                    mJsonObject.put("ApptAllocationId", viewallAppointmentModel.getApptAllocationId());
                    mJsonObject.put("ApptAllocationDate", StaticData.getDateToPassServer(viewallAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy HH:mm", "yyyy-MM-dd"));
                    mJsonObject.put("LocationCode", viewallAppointmentModel.getLocationCode());
                    mJsonObject.put("ProviderId", viewallAppointmentModel.getEmpId());
                    mJsonObject.put("InsuranceId", insuranceId);

                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Insurance/Mob_InitializeInsurancePayment", mJsonObject, response -> {

                if (!TextUtils.isEmpty(response.toString())) {

                    JSONObject jsonObjectResult = ResponseParser.getInstance().ParseDataObject(response.toString());

                    try {
                        if (Boolean.parseBoolean(jsonObjectResult.getString("status"))) {
                            // isInsuranceChangeSuccess is set only after setPaymentData finishes,
                            // so a NumberFormatException there leaves it false.
                            paymentDetailModel = ResponseParser.getInstance().getPaymentDetail(jsonObjectResult);
                            setPaymentData(true);
                            isInsuranceChangeSuccess = true;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {

                            if (jsonObjectResult.has("statusMsg") && !TextUtils.isEmpty(jsonObjectResult.getString("statusMsg"))) {
                                StaticData.showToast(PaymentDetailsActivity.this, jsonObjectResult.getString("statusMsg"));
                            } else {
                                StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            isInsuranceChangeSuccess = false;
                            // Rebuilding the adapter puts the spinner back on the prompt, so a
                            // rejected insurance does not stay selected.
                            setAdapterForInsuranceList();
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        isInsuranceChangeSuccess = false;
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    isInsuranceChangeSuccess = false;
                    StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.something_went_wrong));
                }

            }, error -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                isInsuranceChangeSuccess = false;
                StaticData.setErrorMessageFromVolley(PaymentDetailsActivity.this, error);
            });
        } else {
            StaticData.showToast(PaymentDetailsActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // The marker is set after super, so it is written once the activity has started finishing.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        showBioMetric();
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }

    }

    /**
     * Generates a fresh key pair, builds the message to sign and opens the prompt. This only
     * happens when strong biometrics are available; otherwise a toast is shown. Any key store
     * failure is rethrown unchecked, ending the app.
     */
    private void showBioMetric() {
        KeyPair keyPair;
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                keyPair = generateKeyPair(
                        KEY_NAME,
                        true);
                byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
                String publicKeyString = Base64.encodeToString(publicKeyBytes, Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString
                        + ":" +
                        KEY_NAME
                        + ":" +
                        "12345";
                // Reads the key back from the key store by alias. The result is null only if the
                // alias is missing, and in that case showBiometricPrompt opens nothing.
                signature = initSignature(KEY_NAME);
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }

            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Binds the signature to the prompt through a CryptoObject. The key requires user
     * authentication, so the signature can only sign after this prompt succeeds.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        mBiometricPrompt = new BiometricPrompt(PaymentDetailsActivity.this,
                getMainThreadExecutor(), authenticationCallback);

        // The negative button text is a single space because PromptInfo.Builder rejects an empty
        // negative text when device credentials are not allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification").setTitle("DMFH")
                .setNegativeButtonText(" ").build();

        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo,
                    new BiometricPrompt.CryptoObject(signature));
        }

    }

    /**
     * Callbacks are delivered through the executor class nested in BiometricLoginActivity.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }


    /**
     * CryptoObject-based authentication requires Class 3 (BIOMETRIC_STRONG) biometrics, so weaker
     * sensors are refused here.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates a P-256 EC signing key in AndroidKeyStore that needs user authentication for each
     * use. Only onResume calls this, and only on API 23+, so the builder is never null when the
     * API 24 block dereferences it.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator;

        keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");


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
            // With true, enrolling a new biometric permanently invalidates this key, so the next
            // prompt must generate a new one.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches the SHA-256 digest allowed on the key. initSign works before
     * authentication, but sign() only works after the prompt succeeds.
     */
    private Signature initSignature(String keyAlias) throws Exception {
        KeyPair keyPair = getKeyPair(keyAlias);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * AndroidKeyStore is loaded with a null parameter, and its private keys are fetched with a
     * null password. The public key comes from the certificate stored with the key.
     */
    private KeyPair getKeyPair(String keyAlias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (keyStore.containsAlias(keyAlias)) {
            PublicKey publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }


    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                // ERROR_USER_CANCELED and the negative button call showBioMetric again, which
                // generates yet another key.
                super.onAuthenticationError(errorCode, errString);

                // 10 is BiometricPrompt.ERROR_USER_CANCELED. A user cancel or the negative button
                // re-opens verification; a lockout closes the screen; any other error just closes
                // the prompt.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }

            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // On success the message is signed and biometrics stay enabled. The encoded
                // signature is not stored anywhere. A result without a signature disables
                // biometrics and closes the screen.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(),
                                Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(PaymentDetailsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();

                        }


                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked, ending the app.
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
                // A rejected finger leaves the system prompt open for another try, and nothing is
                // changed here.
                super.onAuthenticationFailed();

            }
        };
    }


}
