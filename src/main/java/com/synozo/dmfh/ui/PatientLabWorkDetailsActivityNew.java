/*
 * Shows the result history of one lab test over the last 3, 6 or 12 months, as a list and as a
 * line chart. onCreate reads the test model and month choice from the intent, sets the date range
 * and the highlighted period button, then posts the first page request. Each response appends rows
 * to laboratoryLists, feeding the RecyclerView, and "value/status/month" strings to
 * graphDetailList, which graphdetails and setData turn into coloured chart points. The period
 * buttons clear both lists and reload through callAPI, and scrolling to the last row asks for the
 * next page. After a home-button press, onResume may ask for a biometric check that signs a
 * message with a key from the Android keystore.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.LabWorkDetailAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.DisplayMonth;
import com.synozo.dmfh.model.LaboratoryListHistory;
import com.synozo.dmfh.model.LaboratoryListModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the toolbar, filter icon and period buttons, and its
 * own chart selection listener. All paging, chart and biometric state lives in the fields below
 * and is shared across the request callbacks.
 */
public class PatientLabWorkDetailsActivityNew extends AppCompatActivity implements View.OnClickListener, OnChartValueSelectedListener {

    private final String TAG = PatientLabWorkDetailsActivityNew.class.getName();
    private RecyclerView rvLabWorks;
    private ImageView filter_image;
    private TextView noLabWorkFound;
    private LaboratoryListModel laboratoryModel;
    /**
     * While true, the scroll listener does not ask for another page. It is set when a page is
     * requested and recomputed by setAdapter after each response.
     */
    private Boolean loadingMoreLabWork = false;
    /**
     * labWorkTotalRecords comes from "totalRecords" in a successful response. Paging stops once
     * laboratoryLists holds that many rows.
     */
    private int lastVisiblePositionLabWork, labWorkTotalRecords;
    private LabWorkDetailAdapter myLabWorksAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvLabTest, tvLabTestReferenceRange;
    /**
     * Page index sent as CurrentPage. It starts at 0, goes up by one per scroll-triggered load,
     * and callAPI resets it to 0.
     */
    private int currentPageNumber = 0;
    /**
     * Read from the "monthselection" extra. Only 3, 6 and 12 pick their own period; any other
     * value, including 0 when the extra is absent, gets the 3-month branch.
     */
    private int monthID = 0;
    private final List<LaboratoryListHistory> laboratoryLists = new ArrayList<>();
    /**
     * Each entry is "cleanedResult/status/monthLabel", added in response order and only for rows
     * whose cleaned result is not empty. It can therefore hold fewer entries than laboratoryLists.
     */
    private final ArrayList<String> graphDetailList = new ArrayList<>();
    private LineChart chart;
    /**
     * Both dates use the dd/MM/yyyy pattern in an English locale. The start is today moved back by
     * the chosen number of months and the end is today; both go into every page request.
     */
    private String passStartdate = "";
    private String passEnddate = "";
    private String[] getXaxisMonth, getXaxisMonths;
    private boolean fromFilter = false;
    private ArrayList<String> getGraphList = new ArrayList<>();
    /**
     * Month labels for the x axis, one per row of the most recent response page, in that page's
     * order. They are read through the axis formatters set in graphdetails.
     */
    private ArrayList<String> listXAxisMnt;
    private ArrayList<String> updatableList;
    private Button last_3_months_btn, last_6_months_btn, last_12_months_btn;
    private CardView noDataCardview;
    private LinearLayout ll_lab_work_card;
    /**
     * Holds the flags this screen reads and writes: KEEP_BIO_LOGIN, the dashboard pause state, the
     * biometric switch and the applied language.
     */
    private MyPreferences myPreferences;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Built in showBioMetric before the prompt opens and signed in onAuthenticationSucceeded. It
     * must therefore be set before the prompt can succeed.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed key alias, shared by every instance and every process run.
     */
    private final static String KEY_NAME = PatientLabWorkDetailsActivityNew.class.getName();
    /**
     * Assigned only on a successful authentication, from the crypto object the prompt returns. The
     * local variable of the same name in showBioMetric is a different variable.
     */
    private Signature signature;
    /**
     * Starts empty. Only the value "Setting" makes a successful authentication show a toast and
     * close the screen.
     */
    private String from_where = "";
    private BiometricPrompt.PromptInfo promptInfo;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(PatientLabWorkDetailsActivityNew.this);
        setContentView(R.layout.activity_patient_labwork_detailsnew);
        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        myPreferences = new MyPreferences(PatientLabWorkDetailsActivityNew.this);
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true); }
            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true); }});
        mHomeWatcher.startWatch();
        // The analytics event is wrapped so that a failure in getting the instance or logging is
        // only written to the log and does not stop the screen from building.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(PatientLabWorkDetailsActivityNew.this);
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("lab_report_view", bundle);
        } catch (Exception e) {
            Log.e("FirebaseAnalytics", e.toString());
        }

        // If the extra is missing, laboratoryModel stays null and the block further down is
        // skipped. No request is sent and only the empty layout is shown.
        if (getIntent() != null && (getIntent().hasExtra("laboratoryModels"))) {
            laboratoryModel = (LaboratoryListModel) getIntent().getSerializableExtra("laboratoryModels");
        }
        // This requires the intent to carry extras. A missing "monthselection" key reads as 0.
        monthID = getIntent().getExtras().getInt("monthselection");
        chart = findViewById(R.id.reportingChart);
        tvLabTest = findViewById(R.id.tv_lab_test_name);
        tvLabTestReferenceRange = findViewById(R.id.tv_reference_range);
        // The reference-range text and the no-data card start hidden. Only a non-numeric result
        // found in graphdetails or setData makes them visible.
        tvLabTestReferenceRange.setVisibility(View.GONE);
        noLabWorkFound = findViewById(R.id.tv_no_labwork_found);
        rvLabWorks = findViewById(R.id.rvLabWorks);
        filter_image = findViewById(R.id.filter_image);
        filter_image.setOnClickListener(this);
        noDataCardview = findViewById(R.id.noDataCardview);
        noDataCardview.setVisibility(View.GONE);
        ll_lab_work_card = findViewById(R.id.ll_lab_work_card);
        last_3_months_btn = findViewById(R.id.last_3_months_btn);
        last_6_months_btn = findViewById(R.id.last_6_months_btn);
        last_12_months_btn = findViewById(R.id.last_12_months_btn);

        last_3_months_btn.setOnClickListener(this);
        last_6_months_btn.setOnClickListener(this);
        last_12_months_btn.setOnClickListener(this);
        if (laboratoryModel != null) {
            // The test name is lower-cased and joined with the localized "lab result" string.
            // setAllCaps(false) keeps that lower-case text from being shown upper-cased.
            tvLabTest.setText(laboratoryModel.getTestName().toLowerCase()+" "+getString(R.string.lab_result));
            tvLabTest.setAllCaps(false);

            // Calendar.add moves back by calendar months and clamps the day when needed. For
            // example, day 31 becomes day 30 when the target month has only 30 days.
            if (monthID == 3) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                cal.add(Calendar.MONTH, -3);
                String lastdate = sdf.format(cal.getTime());
                passStartdate = "" + lastdate;

                Calendar cals = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdate = sdfs.format(cals.getTime());
                passEnddate = "" + currentdate;

                // The chosen period's button gets the filled background and white text; the other
                // two get the outlined background and blue text. The same styling is repeated in
                // each branch and in onClick.
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
            } else if (monthID == 6) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                cal.add(Calendar.MONTH, -6);
                String lastdate = sdf.format(cal.getTime());
                passStartdate = "" + lastdate;

                Calendar cals = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdate = sdfs.format(cals.getTime());
                passEnddate = "" + currentdate;

                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
            } else if (monthID == 12) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                cal.add(Calendar.MONTH, -12);
                String lastdate = sdf.format(cal.getTime());
                passStartdate = "" + lastdate;

                Calendar cals = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdate = sdfs.format(cals.getTime());
                passEnddate = "" + currentdate;

                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
            }else {

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                cal.add(Calendar.MONTH, -3);
                String lastdate = sdf.format(cal.getTime());
                passStartdate = "" + lastdate;

                Calendar cals = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdate = sdfs.format(cals.getTime());
                passEnddate = "" + currentdate;

                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
            }
            // The dates must be set before this call because the request body reads passStartdate
            // and passEnddate.
            callGetLabWorkDetails(currentPageNumber);
        }
    }
    /**
     * Called once for every point added to graphDetailList, so the chart is configured and redrawn
     * repeatedly while a page is processed. The y axis is scaled from the newest entry only.
     */
    private void graphdetails() {
        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.animateX(1500);
        // The extra top offset leaves space for the legend, which setLegends places at the top
        // left.
        chart.setExtraOffsets(5, 30, 5, 15);
        setLegends();
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        chart.getXAxis().setGranularityEnabled(false);
        // The visible x range is fixed to index positions 0 through 3, no matter how many points
        // exist.
        xAxis.setAxisMaximum(3f);
        xAxis.setAxisMinimum(0f);
        xAxis.setXOffset(10f);
        xAxis.setYOffset(10f);
        // This formatter maps an x index to the label at the same position in listXAxisMnt.
        ValueFormatter xAxisFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return listXAxisMnt.get((int) value);
            }
        };
        XAxis xAxis1 = chart.getXAxis();
        xAxis1.setGranularity(1f);
        xAxis1.setValueFormatter(xAxisFormatter);

        // Setting an IndexAxisValueFormatter on the same axis afterwards makes it the formatter in
        // effect, labelling index i with listXAxisMnt entry i.
        xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(listXAxisMnt));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);

        // The default keeps the y maximum at 200 when the newest value is not numeric.
        String limitValue = "0.0";
        // This relies on graphDetailList being non-empty. In the shown code, graphdetails is
        // called only right after an entry has been added.
        String valuesText = graphDetailList.get(graphDetailList.size() - 1);
        // Each entry is "value/status/month". The value must not contain '/', because index 1 is
        // read as the status.
        String[] valuesArray = valuesText.split("/");
        String value = valuesArray[0];
        // Results longer than five characters, equal to "Nil", or not a number, are treated as
        // non-numeric.
        if (value.length() > 5 || value.equals("Nil") || !value.matches("\\d*\\.?\\d+")) {
            chart.setVisibility(View.GONE);
            ll_lab_work_card.setVisibility(View.GONE);
            noDataCardview.setVisibility(View.VISIBLE);
            tvLabTestReferenceRange.setVisibility(View.VISIBLE);
        } else {
            limitValue = valuesArray[0];
        }

        // The y maximum is the newest value plus 200, and the minimum is 0. A newest value of 95.4
        // gives an axis from 0 to 295.4.
        float range = 200;
        leftAxis.setAxisMaximum(Float.parseFloat(limitValue) + range);
        leftAxis.setAxisMinimum(0.0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // setData builds the points from graphDetailList and does not read the two arguments
        // passed here.
        setData(10, 100);

        chart.invalidate();
    }

    private void setData2(int count, int range) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add((i) + " day");
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * (range / 2f)) + 50;
            yVals.add(new Entry(val, i));
        }
    }

    /**
     * Each point's x is its index in graphDetailList. A skipped non-numeric entry therefore leaves
     * a gap instead of shifting later points left.
     */
    private void setData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        ArrayList<Integer> circle_colors = new ArrayList<Integer>();

        for (int i = 0; i < graphDetailList.size(); i++) {
            String valuesText = graphDetailList.get(i);
            // With limit -1, trailing empty fields are kept, so "5/NORMAL/" still splits into
            // three parts. Index 1 always exists because every entry is built with two slashes.
            String[] valuesArray = valuesText.split("/", -1);
            String value = valuesArray[0];
            String status = valuesArray[1];
            // A single non-numeric entry anywhere in the list hides the chart and the lab card and
            // shows the no-data card, even if other entries are numeric.
            if (value.length() > 5 || value.equals("Nil") || !value.matches("\\d*\\.?\\d+")) {
                tvLabTestReferenceRange.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
                ll_lab_work_card.setVisibility(View.GONE);
                noDataCardview.setVisibility(View.VISIBLE);
            } else {
                values.add(new Entry(i, Float.parseFloat(value)));
                // A colour is added only for CRITICAL, ABNORMAL and NORMAL, matching the legend
                // colours, and in the same order as the points.
                if (status.equals("CRITICAL")) {
                    int red = getResources().getColor(R.color.critical);
                    circle_colors.add(red);
                } else if (status.equals("ABNORMAL")) {
                    int yellow = getResources().getColor(R.color.abnormal);
                    circle_colors.add(yellow);
                } else if (status.equals("NORMAL")) {
                    int green = getResources().getColor(R.color.mid_green);
                    circle_colors.add(green);
                }
            }
        }

        // Once the chart already has a data set, later calls replace its points and circle colours
        // in place and notify the chart. The styling below is applied only when the first data set
        // is created.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setColor(Color.parseColor("#213453"));
            set1.setCircleColors(circle_colors);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            // The set label is not what users see as the legend, because setLegends installs
            // custom legend entries.
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#213453"));
            set1.setCircleColors(circle_colors);
            set1.setLineWidth(5f);
            set1.setCircleRadius(5f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);
            LineData data = new LineData(set1);
            XAxis xAxis = chart.getXAxis();
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            chart.setData(data);
            chart.invalidate();
        }
    }

    /**
     * The back text closes the screen and the home icon is hidden. The contact icon opens a dialog
     * built by StaticData with localized title, message and button texts.
     */
    private void setToolbar() {
        TextView backText = findViewById(R.id.txtBack);
        ImageView homeImage = findViewById(R.id.img_home);
        backText.setVisibility(View.VISIBLE);
        homeImage.setVisibility(View.GONE);
        backText.setOnClickListener(this);
        ImageView whatsAppImage = findViewById(R.id.iv_whatsappcontact);
        whatsAppImage.setVisibility(View.VISIBLE);
        whatsAppImage.setOnClickListener(this);
    }

    /**
     * Three custom square entries, normal, abnormal and critical, use the same colour resources as
     * the point colours in setData. Both language branches build the same entries, and the text
     * comes from localized resources.
     */
    public void setLegends() {
        Legend mLegend = chart.getLegend();
        LegendEntry[] entries = mLegend.getEntries();
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setYOffset(10f);
        mLegend.setXOffset(10f);
        mLegend.setYEntrySpace(5f);
        mLegend.setWordWrapEnabled(true);
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            mLegend.setCustom(new LegendEntry[]{
                    new LegendEntry(getResources().getString(R.string.normal), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.mid_green)),
                    new LegendEntry(getResources().getString(R.string.abnormal), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.abnormal)),
                    new LegendEntry(getResources().getString(R.string.critical), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.critical))
            });
        } else {
            mLegend.setCustom(new LegendEntry[]{
                    new LegendEntry(getResources().getString(R.string.normal), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.mid_green)),
                    new LegendEntry(getResources().getString(R.string.abnormal), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.abnormal)),
                    new LegendEntry(getResources().getString(R.string.critical), Legend.LegendForm.SQUARE, 10f, 2f, null, getResources().getColor(R.color.critical))
            });
        }
        mLegend.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        // The period buttons share one pattern: compute a new start date, restyle the three
        // buttons, then call callAPI to clear the old data and load page 0.
        switch (v.getId()) {
            case R.id.filter_image:
                Intent I = new Intent(PatientLabWorkDetailsActivityNew.this, LabDetailsChartActivity.class);
                // The chart screen receives the raw "value/status/month" strings.
                I.putStringArrayListExtra("listOfResult", graphDetailList);
                // onPause writes "onPause" over this value when this screen is paused by the new
                // activity.
                myPreferences.setDashboardPaused("Resume");
                startActivity(I);
                break;
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(PatientLabWorkDetailsActivityNew.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            case R.id.last_12_months_btn:
                // The end date is always today, so each period is counted back from the moment of
                // the click.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                cal.add(Calendar.MONTH, -12);
                String lastdate = sdf.format(cal.getTime());
                passStartdate = "" + lastdate;

                Calendar cals = Calendar.getInstance();
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdate = sdfs.format(cals.getTime());
                passEnddate = "" + currentdate;

                fromFilter = false;
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));

                callAPI();
                break;
            case R.id.last_3_months_btn:
                Calendar call = Calendar.getInstance();
                SimpleDateFormat sdfl = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                call.add(Calendar.MONTH, -3);
                String lastdate3 = sdfl.format(call.getTime());
                passStartdate = "" + lastdate3;

                Calendar calll = Calendar.getInstance();
                SimpleDateFormat sdfll = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String currentdatel = sdfll.format(calll.getTime());
                passEnddate = "" + currentdatel;

                fromFilter = false;
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
            case R.id.last_6_months_btn:
                Calendar call6months = Calendar.getInstance();
                SimpleDateFormat sdf6months = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                call6months.add(Calendar.MONTH, -6);
                String last6months = sdf6months.format(call6months.getTime());
                passStartdate = "" + last6months;

                Calendar call6monthss = Calendar.getInstance();
                SimpleDateFormat sdf6monthss = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String current6months = sdf6monthss.format(call6monthss.getTime());
                passEnddate = "" + current6months;

                fromFilter = false;
                last_6_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.blue_filter_filled_bg));
                last_6_months_btn.setTextColor(getResources().getColor(R.color.white));
                last_3_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_3_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                last_12_months_btn.setBackground(ContextCompat.getDrawable(PatientLabWorkDetailsActivityNew.this, R.drawable.white_filter_bg));
                last_12_months_btn.setTextColor(getResources().getColor(R.color.water_blue_color));
                callAPI();
                break;
        }
    }

    private void setAdapter() {
        // With 25 total records and 10 loaded this is false, so scrolling may ask for the next
        // page. Once the list size equals the total it stays true and paging stops. An empty list
        // with a total of 0 also gives true.
        loadingMoreLabWork = laboratoryLists.size() == labWorkTotalRecords;
        if (laboratoryLists.isEmpty()) {
            rvLabWorks.setVisibility(View.GONE);
            noLabWorkFound.setVisibility(View.VISIBLE);
        } else {
            rvLabWorks.setVisibility(View.VISIBLE);
            noLabWorkFound.setVisibility(View.GONE);
        }
        // The adapter and scroll listener are created only on the first response. Later responses
        // only notify the adapter, because it is bound to the same laboratoryLists instance that
        // receives the new rows.
        if (myLabWorksAdapter != null) {
            myLabWorksAdapter.notifyDataSetChanged();
        } else {
            myLabWorksAdapter = new LabWorkDetailAdapter(PatientLabWorkDetailsActivityNew.this, laboratoryLists, true, false);
            rvLabWorks.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(PatientLabWorkDetailsActivityNew.this);
            rvLabWorks.setLayoutManager(linearLayoutManager);
            rvLabWorks.setAdapter(myLabWorksAdapter);
            rvLabWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls are checked, so scrolling up never triggers a load.
                    if (dy > 0) {
                        lastVisiblePositionLabWork = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Another page is requested only when no load is pending, the last row is
                        // fully visible and fewer rows are loaded than the server reported in
                        // total.
                        if (!(loadingMoreLabWork) && (lastVisiblePositionLabWork == (laboratoryLists.size() - 1)) && (laboratoryLists.size() < labWorkTotalRecords)) {
                            currentPageNumber++;
                            loadingMoreLabWork = true;
                            callGetLabWorkDetails(currentPageNumber);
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
     * Posts the date range, the test's service ID and the page asked for. The response is
     * appended to laboratoryLists and graphDetailList rather than replacing them.
     */
    public void callGetLabWorkDetails(int pageNumber) {
        // Without a network connection, only a toast is shown and no request or progress dialog is
        // started.
        if (Connectivity.isConnected(this)) {
            JSONObject labWorksUserPostData = null;
            try {
                labWorksUserPostData = new JSONObject();
                // When no login data or MRNO is stored, no fields are added, and an empty JSON
                // object is still posted.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    labWorksUserPostData.put("MRNO", myPreferences.getUserloginData().getMrno());
                    labWorksUserPostData.put("ServiceId", laboratoryModel.getServiceID());
                    labWorksUserPostData.put("CurrentPage", pageNumber);
                    labWorksUserPostData.put("StartDate", passStartdate);
                    labWorksUserPostData.put("EndDate", passEnddate);
                    labWorksUserPostData.put("UserId", myPreferences.getUserloginData().getUserid());
                    labWorksUserPostData.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
                }
            } catch (JSONException jex) {
                Log.d(TAG, "error", jex);
            }

            // The progress dialog opens before the request. Every response branch and the error
            // listener close it.
            StaticData.isProgressShow(PatientLabWorkDetailsActivityNew.this, getResources().getString(R.string.pleasewait));
            VolleyClient apiintegration = new VolleyClient(PatientLabWorkDetailsActivityNew.this);
            apiintegration.sendPostRequestWithJsonPara(PatientLabWorkDetailsActivityNew.this, "/api/Laboratory/Mob_GetLaboratoryTestHistory", labWorksUserPostData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // Boolean.parseBoolean returns true only for "true", ignoring case.
                            // Any other status text takes the failure branch and shows statusMsg
                            // or a generic message.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                List<LaboratoryListHistory> laboratoryListHistories = ResponseParser.getInstance().getLaboratoryListHistory(jsonObject.get("laboratoryTestHistoryList").toString());
                                // For each returned row, the inner loop rebuilds the month labels
                                // for every row of this page. After the loop, listXAxisMnt and
                                // strings hold one label per row of the current page, indexed the
                                // same way.
                                for (int i = 0; i < laboratoryListHistories.size(); i++) {
                                    getXaxisMonth = StaticData.MultiLanDateFormatChange(laboratoryListHistories.get(i).getTestDateTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy").split(" ");
                                    listXAxisMnt = new ArrayList<String>();
                                    new DisplayMonth().setMonthsName(getXaxisMonth[1]);
                                    String[] strings = new String[laboratoryListHistories.size()];
                                    for (int j = 0; j < laboratoryListHistories.size(); j++) {
                                        // The UTC date in dd-MM-yyyy HH:mm:ss is reformatted to dd
                                        // MMM yyyy and split on spaces. Index 1 is the month word,
                                        // for example "Mar".
                                        getXaxisMonth = StaticData.MultiLanDateFormatChange(laboratoryListHistories.get(j).getTestDateTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy").split(" ");
                                        // Under Arabic, the English month word is swapped for a
                                        // localized resource by substring match. A month word
                                        // matching none of the twelve leaves that slot null.
                                        if (myPreferences.getAppliedLanguage().contains("ar")) {
                                            if (getXaxisMonth[1].contains("Jan")) {
                                                strings[j] = getResources().getString(R.string.app_month_jan);
                                            }
                                            if (getXaxisMonth[1].contains("Feb")) {
                                                strings[j] = getResources().getString(R.string.app_month_feb);
                                            }
                                            if (getXaxisMonth[1].contains("Mar")) {
                                                strings[j] = getResources().getString(R.string.app_month_mar);
                                            }
                                            if (getXaxisMonth[1].contains("Apr")) {
                                                strings[j] = getResources().getString(R.string.app_month_apr);
                                            }
                                            if (getXaxisMonth[1].contains("May")) {
                                                strings[j] = getResources().getString(R.string.app_month_may);
                                            }
                                            if (getXaxisMonth[1].contains("Jun")) {
                                                strings[j] = getResources().getString(R.string.app_month_jun);
                                            }
                                            if (getXaxisMonth[1].contains("Jul")) {
                                                strings[j] = getResources().getString(R.string.app_month_jul);
                                            }
                                            if (getXaxisMonth[1].contains("Aug")) {
                                                strings[j] = getResources().getString(R.string.app_month_aug);
                                            }
                                            if (getXaxisMonth[1].contains("Sep")) {
                                                strings[j] = getResources().getString(R.string.app_month_sep);
                                            }
                                            if (getXaxisMonth[1].contains("Oct")) {
                                                strings[j] = getResources().getString(R.string.app_month_oct);
                                            }
                                            if (getXaxisMonth[1].contains("Nov")) {
                                                strings[j] = getResources().getString(R.string.app_month_nov);
                                            }
                                            if (getXaxisMonth[1].contains("Dec")) {
                                                strings[j] = getResources().getString(R.string.app_month_dec);
                                            }
                                        } else {
                                            // Other languages use the month word exactly as the
                                            // date helper formatted it.
                                            strings[j] = getXaxisMonth[1];
                                        }
                                        listXAxisMnt = new ArrayList<String>(Arrays.asList(strings));
                                    }
                                    String value = laboratoryListHistories.get(i).getResult();
                                    // Sign, comparison, colon, caret and comma characters are
                                    // stripped. "<5.0" becomes "5.0", "1,200" becomes "1200" and
                                    // "-3" becomes "3".
                                    value = value.replaceAll("[-+^:,><=]", "");
                                    String status = laboratoryListHistories.get(i).getVariation();
                                    // Rows whose result becomes empty after cleaning get no graph
                                    // entry but are still added to laboratoryLists below.
                                    if (!(value.equals(""))) {
                                        // strings[i] is this row's month label from the inner
                                        // loop. graphdetails runs after each added entry, so the
                                        // chart is redrawn once per graphed row.
                                        graphDetailList.add(value + "/" + status + "/" + strings[i]);
                                        graphdetails();
                                    }
                                    // The filter icon is shown once any graph entry exists. The
                                    // screen with the other chart receives graphDetailList, so
                                    // there is nothing to send while it is empty.
                                    if (graphDetailList.size() > 0) {
                                        filter_image.setVisibility(View.VISIBLE);
                                    } else {
                                        filter_image.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Rows are appended, not replaced, so the list grows page by page
                                // until callAPI clears it.
                                laboratoryLists.addAll(laboratoryListHistories);
                                // The total is updated only when the key is present. Otherwise,
                                // the previous value, initially 0, stays in use for paging.
                                if (jsonObject.has("totalRecords")) {
                                    labWorkTotalRecords = Integer.parseInt(jsonObject.getString("totalRecords"));
                                }
                            } else {
                                if (jsonObject.has("statusMsg")) {
                                    StaticData.showToast(PatientLabWorkDetailsActivityNew.this, jsonObject.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(PatientLabWorkDetailsActivityNew.this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();
                            // setAdapter runs on both the success and the failure status, but not
                            // when a JSONException is thrown during parsing.
                            setAdapter();
                        } catch (JSONException jex) {
                            Log.d(TAG, "error", jex);
                        }
                        StaticData.isProgressCancel();
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(PatientLabWorkDetailsActivityNew.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors close the progress dialog and let StaticData turn the error
                    // into a message. loadingMoreLabWork is not reset here.
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(PatientLabWorkDetailsActivityNew.this, error);
                }
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list when the activity is destroyed drops the rows held by the adapter.
        laboratoryLists.clear();
    }

    private void callAPI() {
        // Both lists are emptied and paging restarts before the new range loads, so rows and points
        // from the previous range are not kept.
        laboratoryLists.clear();
        graphDetailList.clear();
        currentPageNumber = 0;
        // The chart, lab card and hidden views are restored to their starting state, because a
        // non-numeric value in the previous range may have hidden the chart.
        chart.setVisibility(View.VISIBLE);
        ll_lab_work_card.setVisibility(View.VISIBLE);
        noDataCardview.setVisibility(View.GONE);
        tvLabTestReferenceRange.setVisibility(View.GONE);
        callGetLabWorkDetails(currentPageNumber);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Centres the view on the selected point with a 500 ms animation, using the axis
        // dependency of the data set that owns the highlight.
        chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    protected void onPause() {
        // The preference is written only when it is not already "onPause".
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        // The preference is set after super.onBackPressed, so it is written as this screen is
        // leaving.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompting needs three things: the flag set by a home press, the biometric switch stored
        // as "True", and API 23 or higher with fingerprint hardware and at least one enrolled
        // fingerprint. The flag is cleared after prompting, so the next resume asks again only
        // after another home press.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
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
        }
    }

    /**
     * Each call creates a fresh key pair under the same alias before prompting. The message to
     * sign is the URL-safe Base64 public key, the alias and a fixed suffix, joined with colons.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature = null;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                byte[] publicKey = Base64.encode(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = new String(publicKey) + ":" + KEY_NAME + ":" + "12345";
                // The signature is initialised from the key read back from the keystore under that
                // alias, so it uses the pair just generated.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked, and the prompt is not
                // shown.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            // A device without strong biometric support gets only a toast, and the screen stays
            // open.
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title, description and a single-space negative button text are passed to the prompt.
     * With a null signature, no prompt is shown.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(PatientLabWorkDetailsActivityNew.this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ").build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Authentication callbacks are delivered through the executor provided by
     * BiometricLoginActivity.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * Returns true only when BiometricManager reports BIOMETRIC_SUCCESS for strong (class 3)
     * authenticators.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Generates a P-256 (secp256r1) EC key pair in the Android keystore. It is for signing only,
     * allows SHA-256, SHA-384 and SHA-512 digests, and every use needs user authentication. On API
     * 24 and above, the flag decides whether enrolling a new biometric invalidates the key;
     * showBioMetric passes true.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate to authorize every use
                    // of the private key
                    .setUserAuthenticationRequired(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(builder.build());
        }

        return generator.generateKeyPair();
    }

    /**
     * SHA256withECDSA matches one of the digests allowed at generation. Returns null when the
     * alias is absent, which makes showBiometricPrompt skip the prompt.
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
     * The Android keystore is loaded with null parameters. The private key is read without a
     * password and paired with the certificate's public key.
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
     * Callbacks are shared by every prompt this screen shows, and all of them read the activity's
     * fields.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // A user cancel or the negative button calls showBioMetric, which creates a new
                // key and signature and prompts again. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // super is called after the screen's own handling, so a lockout still reaches it
                // after finish has been requested.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A success without a usable signature turns the biometric switch off and closes
                // the screen.
                if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                } else {
                    try {
                        PatientLabWorkDetailsActivityNew.this.signature = result.getCryptoObject().getSignature();
                        // The authorized signature signs the message built in showBioMetric. The
                        // URL-safe Base64 result is kept only in a local variable, and the switch
                        // is set to "True".
                        signature.update(mToBeSignedMessage.getBytes());
                        String encryptData = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(PatientLabWorkDetailsActivityNew.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
