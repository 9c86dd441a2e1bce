/*
 * Shows a series of readings, passed in as "value/status/month" strings, as a line chart whose
 * points are colored by status, with buttons that pick a 3-, 6- or 12-month date range. onCreate
 * stores the list before initWidget, because the axis ranges, the month labels and the entries
 * built in setData all read it. A shared preferences object carries flags between screens: a Home
 * press sets KEEP_BIO_LOGIN, and the next onResume opens a biometric prompt if biometric login is
 * on. showBioMetric makes a fresh keystore key and the message to sign. The prompt callback signs
 * that message once the user authenticates, and closes the screen on lockout or when the result
 * has no signature.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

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
import java.util.concurrent.Executor;

/**
 * Serves as its own click listener for the range buttons, the back text and the image, and as the
 * chart's point-selection listener, so all taps land in onClick and onValueSelected.
 */
public class LabDetailsChartActivity extends AppCompatActivity implements View.OnClickListener, OnChartValueSelectedListener {


    private LineChart chart;
    /**
     * Range bounds as dd/MM/yyyy strings, written by onClick; both start empty until a range
     * button is tapped.
     */
    private String passStartdate = "";
    private String passEnddate = "";
    private boolean fromFilter = false;
    private final String passDeptId = null;
    private ImageView iv_doc_image;
    /**
     * Readings in chart order, each "value/status/month"; an item's index is its X position. It
     * stays an empty list when the intent has no "listOfResult" extra.
     */
    private ArrayList<String> getGraphList = new ArrayList<>();
    private Button last_3_months_btn, last_6_months_btn, last_12_months_btn;
    /**
     * Compared with "Setting" after a successful biometric check; it starts empty.
     */
    private String from_where = "";
    /**
     * Holds the flags shared with other screens: KEEP_BIO_LOGIN, the biometric switch stored as
     * "True" or "False", and the dashboard pause state.
     */
    private MyPreferences myPreferences;

    /**
     * Both are rebuilt on every showBiometricPrompt call, so each prompt gets a new callback.
     */
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = LabDetailsChartActivity.class.getName();
    /**
     * Set from the authenticated result in the success callback; the local of the same name in
     * showBioMetric is a different variable.
     */
    private Signature signature;
    /**
     * Built by showBioMetric before the prompt opens and signed in the success callback, so it
     * must be set before authenticate is called.
     */
    private String mToBeSignedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_details_chart);

        myPreferences = new MyPreferences(this);
        // Cleared on every creation so a new screen doesn't ask for a biometric at once; only a
        // Home press sets it again, and onResume reads it.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher  = new HomeWatcher(this);
        // A short and a long Home press both mark the next onResume as needing a biometric check.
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

        // The list must be loaded before initWidget, which sets both axis ranges and builds the
        // entries from it.
        if (getIntent().hasExtra("listOfResult")) {
            getGraphList = getIntent().getExtras().getStringArrayList("listOfResult");
        }
        setToolbar();
        initWidget();
    }

    /**
     * Looks up the views, wires listeners, styles the chart and its axes, then fills the data; the
     * axis ranges are fixed here from getGraphList, and nothing in this class recomputes them.
     */
    private void initWidget() {

        chart = findViewById(R.id.reportingChart);
        iv_doc_image = findViewById(R.id.iv_doc_image);

        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);

        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);
        iv_doc_image.setOnClickListener(this);

        chart.setOnChartValueSelectedListener(this);

        // no description text
        chart.getDescription().setEnabled(false);

        // disable touch gestures
        chart.setTouchEnabled(false);

        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        chart.setPinchZoom(false);
        // set an alternative background color
        chart.setBackgroundColor(Color.WHITE);
        // Points are revealed from left to right over 1500 ms.
        chart.animateX(1500);


        // Must follow the findViewById for chart, since setLegends reads the chart's legend.
        setLegends();

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // The axis runs from the first reading to the last (at least from 0 to 3), with about
        // four labels, each on a whole number: the month of the reading at that index.
        xAxis.setAxisMaximum(Math.max(3f, getGraphList.size() - 1));
        xAxis.setAxisMinimum(0f);
        xAxis.setXOffset(10f);
        xAxis.setYOffset(10f);
        // With force set to false the chart picks about four labels, and granularity 1 below keeps
        // them on whole indexes. Example: two readings give an axis from 0 to 3, where the
        // formatter labels 0 and 1 and leaves 2 and 3 blank.
        xAxis.setLabelCount(4, false);
        ValueFormatter formatter = new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // The month follows the reading's status; a place without a reading has no label.
                String[] reading = (int) value < getGraphList.size() ? getGraphList.get((int) value).split("/") : new String[0];
                // A reading with fewer than three slash-separated parts also gets a blank label.
                return reading.length > 2 ? reading[2] : "";
            }
        };

        XAxis xAxisFormatted = chart.getXAxis();
        xAxisFormatted.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxisFormatted.setValueFormatter(formatter);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // The top of the Y axis is the largest numeric part of the entries. For example,
        // "7.5/NORMAL/Jan" gives 7.5. The entries must look like "number/status/month".
        float maxValue = 0f;
        for (String entry : getGraphList) {
            // A first field that isn't a number makes parseFloat throw NumberFormatException out
            // of onCreate. With an empty list the top stays 0, so the axis runs from 0 to 0;
            // otherwise the highest point sits on the top edge.
            maxValue = Math.max(maxValue, Float.parseFloat(entry.split("/")[0]));
        }
        leftAxis.setAxisMaximum(maxValue);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is drawn, matching the dataset's LEFT dependency in setData.
        rightAxis.setEnabled(false);

        // add data
        setData(10, 100);


    }

    private void setToolbar() {
        // The back text is shown and routed to onClick, which calls onBackPressed so the "Resume"
        // flag is written.
        TextView txtBack = findViewById(R.id.txtBack);

        txtBack.setVisibility(View.VISIBLE);

        txtBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each range button stores a start date that many months before now and an end date of
        // now, then styles itself as selected and the other two as not.
        switch (v.getId()) {
            case R.id.last_3_months_btn:
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                // Calendar.add also moves the year back when needed, and a day number the earlier
                // month lacks becomes that month's last day; for example, the 31st moved back into
                // a 30-day month lands on the 30th.
                c.add(Calendar.MONTH, -3);
                passStartdate = "" + df.format(c.getTime());
                Calendar c1 = Calendar.getInstance();
                // Only day, month and year are kept, so both strings drop the time of day.
                passEnddate = "" + new SimpleDateFormat("dd/MM/yyyy").format(c1.getTime());

                fromFilter = false;
                // The tapped button gets the filled background and white text, the others the
                // outlined background and blue text, so one button looks selected at a time.
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;

            case R.id.last_6_months_btn:
                Calendar c2 = Calendar.getInstance();
                SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
                c2.add(Calendar.MONTH, -6);
                passStartdate = "" + df1.format(c2.getTime());
                Calendar c3 = Calendar.getInstance();
                passEnddate = "" + new SimpleDateFormat("dd/MM/yyyy").format(c3.getTime());
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;

            case R.id.last_12_months_btn:
                Calendar c4 = Calendar.getInstance();
                SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                c4.add(Calendar.MONTH, -12);
                passStartdate = "" + df2.format(c4.getTime());
                Calendar c5 = Calendar.getInstance();
                passEnddate = "" + new SimpleDateFormat("dd/MM/yyyy").format(c5.getTime());
                fromFilter = false;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                break;

            case R.id.txtBack:
                onBackPressed();
                break;

            case R.id.iv_doc_image:
                // Closes directly without going through onBackPressed, so the "Resume" flag isn't
                // written on this path.
                finish();
                break;

        }


    }


    /**
     * Turns each reading into an Entry at X = its index and Y = its value, with a circle color
     * chosen by its status, then puts them into the chart's first dataset.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < getGraphList.size(); i++) {
            String s = getGraphList.get(i);

            // A reading without a slash makes values_s[1] throw ArrayIndexOutOfBoundsException.
            // Example: "12/critical/Mar" at index 2 becomes Entry(2, 12) with the critical color,
            // since the status match ignores case.
            String values_s[] = s.split("/"); // value/status/month

            String val = values_s[0];
            String status = values_s[1];

            values.add(new Entry(i, Float.parseFloat(val)));

            // Status is matched without regard to case. Any other status gets grey, so colors
            // always has one entry per value.
            if (status.equalsIgnoreCase("CRITICAL")) {
                colors.add(getResources().getColor(R.color.critical));
            } else if (status.equalsIgnoreCase("ABNORMAL")) {
                colors.add(getResources().getColor(R.color.abnormal));
            } else if (status.equalsIgnoreCase("NORMAL")) {
                colors.add(getResources().getColor(R.color.mid_green));
            } else {
                colors.add(Color.GRAY);
            }

        }

        LineDataSet set1;

        // On the call from initWidget the chart has no data yet, so the else branch builds the
        // dataset; the first branch only swaps values into an existing one.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            // The data recomputes its min and max first, then the chart recalculates its layout
            // from them.
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#213453"));
            // One color per entry in index order, so point i is drawn with colors.get(i).
            set1.setCircleColors(colors);
            set1.setLineWidth(5f);
            set1.setCircleRadius(5f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);


            // create a data object with the data sets
            LineData data = new LineData(set1);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            // set data
            chart.setData(data);
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Scrolls so the selected point is centered, animating over 500 ms, against the axis its
        // dataset depends on (the left one here).
        chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Swaps the automatic legend for three fixed squares whose colors match the status colors in
     * setData; the grey used for other statuses has no entry.
     */
    public void setLegends() {
        Legend l = chart.getLegend();
        l.getEntries();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setYOffset(10f);
        l.setXOffset(10f);
        l.setYEntrySpace(5f);
        l.setWordWrapEnabled(true);

        LegendEntry normal_l = new LegendEntry("Normal", Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.mid_green));
        LegendEntry abnormal_l = new LegendEntry("Abnormal", Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.abnormal));
        LegendEntry critical_l = new LegendEntry("Critical", Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.critical));

        LegendEntry[] legendEntries = {normal_l, abnormal_l, critical_l};

        // With a custom legend, its entries come from this array rather than from the datasets.
        l.setCustom(legendEntries);
        l.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes "onPause" only when the stored value differs, so repeated pauses don't rewrite
        // it.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {

            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Written after super.onBackPressed closes this screen; only the back path records
        // "Resume".
        myPreferences.setDashboardPaused("Resume");


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks again only when a Home press set KEEP_BIO_LOGIN and biometric login is on, stored
        // as the string "True".
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                // FingerprintManager exists only from API 23, hence the version check above.
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {

                    showBioMetric();
                    // Cleared right after the prompt opens, whatever its outcome, so later resumes
                    // don't ask again until the next Home press.
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }
            }
        }

    }

    /**
     * Makes a new key pair, builds the message to sign, prepares a signature with the stored
     * private key and opens the prompt; onResume calls it, and so does a cancel in the callback.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // Generating under the same alias replaces the previous entry, so the key signed
                // with is always the one just made.
                KeyPair key = generateKeyPair(keyName, true);
                String publicKeyBase64 = Base64.encodeToString(key.getPublic().getEncoded(), Base64.URL_SAFE);
                String username = "12345";
                // The message joins the URL-safe Base64 public key, the alias and a fixed username
                // with colons.
                mToBeSignedMessage = publicKeyBase64 + ":" + keyName + ":" + username;
                signature = initSignature(keyName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // If no key exists under the alias the signature is null, and showBiometricPrompt then
            // shows nothing.
            this.showBiometricPrompt(signature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {


        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        // Use CryptoObject if signature not null
        if (signature != null) {
            // The signature is handed over so that authentication authorizes this one operation
            // with the key, which was made to require user authentication.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }

    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(LabDetailsChartActivity.this);
        // Only strong (Class 3) biometrics count; a weaker biometric or a screen lock alone make
        // this false and lead to the toast.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates a P-256 EC signing key pair inside the Android keystore under keyName, whose private
     * key can only sign after the user authenticates.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        // KeyGenParameterSpec exists only from API 23, so below that the builder stays null and
        // initialize is skipped.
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
        // Generated keys will be invalidated if new biometric templates are enrolled on the device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 implies API 23, so builder was set above.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        // Reads the key back from the keystore instead of using the pair generateKeyPair returned;
        // returns null when the alias is missing.
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // initSign works before authentication; sign is what needs the user check, which is
            // why this object goes into the prompt.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // The Android keystore takes no stream or password, but load must run before any lookup.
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
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Each call makes a new key and message, replacing those the cancelled prompt
                    // held.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Other codes, such as a timeout or a hardware error, only reach the superclass
                // and leave the screen open.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Without a signature in the result the check counts as failed: biometric login is
                // switched off, which stops onResume from asking again, and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // The message is ASCII (Base64, a class name, colons and digits), so the
                        // default charset gives the same bytes.
                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);

                        // Stores "True", the value onResume checks before asking again.
                        myPreferences.setBioMetric("True");
                        // Only with from_where set to "Setting" does success close the screen;
                        // otherwise the user stays on the chart.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(LabDetailsChartActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();

                        }


                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked.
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
                // An unrecognized biometric leaves the prompt open for another try; nothing else
                // changes.
                super.onAuthenticationFailed();
            }
        };
    }

}
