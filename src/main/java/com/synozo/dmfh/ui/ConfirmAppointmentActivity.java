/*
 * Shows one appointment for the logged-in patient, either as a booking waiting for confirmation or
 * as an upcoming appointment, with actions to confirm, cancel, reschedule, pay, view a receipt,
 * add a calendar event or enlarge a QR code. onCreate picks a path from the stored isUpComing
 * flag: the booking path copies intent extras into fields that setValues renders, and the upcoming
 * path copies extras that onResume renders. initWidget also calls checkScreenUsed, which fetches
 * the appointment by id and passes the parsed model to setWidgetsValue. Confirming posts a save or
 * reschedule request and, on success, swaps the pre-confirmation layout for the confirmed one.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.BottomSheetFragment;
import com.synozo.dmfh.fragments.CancelBookingDialogFragment;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.UpcomingAppointmentList;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.EncodeHintType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives clicks from every view registered with setOnClickListener(this) in one switch, and
 * receives the cancel-or-reschedule choice through onDialogItemSelect, where "0" means cancel and
 * any other value means reschedule.
 */
public class ConfirmAppointmentActivity extends AppCompatActivity implements View.OnClickListener, DialogSelectItemListner {
    /**
     * Log tag: the fully qualified class name.
     */
    private final String tag = ConfirmAppointmentActivity.class.getName();
    private TextView txtBackButton;
    private TextView txtConfirmAppointmentDocName;
    private TextView txtConfirmAppointmentDepartment;
    private TextView txtConfirmAppointmentLocation;
    private TextView txtConfirmAppointmentDate;
    private TextView txtConfirmAppointmentTime;
    private TextView txtConfirmAppointmentToken;
    private UpcomingAppointmentList dataModel;
    private ImageView imageViewCancel;
    private AppCompatImageView imageViewAppointmentDetailsQRCode;
    private MyPreferences myPreferences;
    /**
     * layoutappointmentBook holds the card shown before confirmation; layoutappointmentConfirmed
     * replaces it after a save or reschedule succeeds, or when onResume renders an upcoming
     * appointment.
     */
    private ConstraintLayout layoutappointmentBook, layoutappointmentConfirmed;
    private AppCompatTextView textDrNameConfirmed, textReschedule, textSpecialistDr, textDrSpecialistConfirmDate,
            text_appt_confirm_plus, textNewAppointmentTitleConfirm, textConfirmedDate,
            textNewAppointmentSubTitle, textconfirmTime,
            textconfirmedBookTime, textAppointmnetConfirmedTitle, textConfirmedBookDate,
            textTokennumber, textDrSpecialistConfirmView, textCancel,textConfirmDrSpecialist,textConfirmDrname,
            text_appt_confirm_building, textConformSuccess;
    private AppCompatButton btnConfirmBook, btnConfirmModify, btnHome, btnAddtoCalender, textConfirmDays;
    private AppCompatImageView dmfh_dr_info,imgReschedule,imgAppointmentCancel;
    /**
     * Booking-path values read from intent extras in onCreate; textscheduleDay arrives as a digit
     * string and is replaced by an English day name, and scheduleDtlsId is later overwritten from
     * preferences.
     */
    private String textgetDrname, textgetDesc, textgetDrId, textisVCSelected, textgetTitle, textgetLocationcode,
            textisReschedule, textgetDate, textscheduleDate, textgetTime, scheduleDtlsId, textgetDrSpecialist, textscheduleDay,DrDesignation;
    private Intent intent;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Text signed after a successful biometric check: the Base64 public key, the key alias and a
     * fixed suffix joined by colons, built in showBioMetric.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = ConfirmAppointmentActivity.class.getName();
    /**
     * Receives the unlocked Signature from the authentication result; showBioMetric declares a
     * local of the same name, so this field is only written in onAuthenticationSucceeded.
     */
    private Signature signature;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Server-side view of the appointment. It is first taken from the "appointmentDetails" extra,
     * then replaced by getAppointmentDetails or the save response, and read by the cancel,
     * reschedule, payment, receipt and calendar actions.
     */
    private ViewAllAppointmentModel viewAllAppointmentModel;
    private CardView cvPayNow,cvViewReceipt;
    private ImageView ivDoctorPic, ivDoctorInfo;
    private TextView tvViewReceipt, tvPayNow, tvSuccessBookingMessage,tvPaymentStatus;
    private LinearLayout llPaymentStatus;
    /**
     * Position of the notification row that opened the screen, copied from the "itemPosition"
     * extra by checkScreenUsed.
     */
    private int notificationReadPosition = 0;
    /**
     * QR code bitmap built by setWidgetsValue and reused when the code is tapped for enlargement;
     * null until a model has been rendered.
     */
    private Bitmap bitmap;
    /**
     * Most recently created instance, assigned in onCreate and returned by getActivity; onClick
     * uses it as the context of the add-to-calendar dialog.
     */
    private static Activity activity;
    private boolean isPassedTime = false;
    /**
     * Set for payment-notification launches, so that an empty details response shows the
     * link-expired message in its dialog.
     */
    private boolean isForPaymentReminder = false;

    /**
     * Upcoming-path values, filled from extras in onCreate and rendered in onResume; the
     * empty-string defaults are replaced by whatever the extras hold, which is null when a key is
     * absent.
     */
    private int apptId = 0;
    private String desig = "";
    private String mrno = "";
    private String locCode = "";
    private int isVc = 0;
    private int VCid = 0;
    private String nameOfDoctor = "";
    private String nameOfDept = "";
    private String dateOfAppt = "";
    private String dteOfAppt = "";
    /**
     * Day-count label written by numOfDays; still null when onCreate first sets it on the upcoming
     * path, because numOfDays only runs later in onResume.
     */
    private String getDaysDiff;
    private String tokenOfAppt = "";
    private String sessionType = "";
    private String locationAddr = "";
    private String from_where = "";
    /**
     * Allocation id returned by a successful save or reschedule; cancelslot sends it on the
     * booking path, so it stays null until one of those requests succeeds.
     */
    private Integer getCancelAppId;



    /**
     * Returns the last instance that ran onCreate, which may already be finished.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Set true after a successful cancellation and exposed through the static accessors below, so
     * the value outlives this instance.
     */
    private static boolean checkAppointmentCanceled;

    public static boolean isCheckAppointmentCanceled() {
        return checkAppointmentCanceled;
    }

    public static void setCheckAppointmentCanceled(boolean checkAppointmentCanceled) {
        ConfirmAppointmentActivity.checkAppointmentCanceled = checkAppointmentCanceled;
    }

    /**
     * Builds the screen in a fixed order: language and theme before inflation, view binding in
     * initWidget (which already starts the details request), then the path-specific extras, the
     * toolbar, the static instance and finally setWidgetsValue with the model from the intent.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before setContentView, so the layout inflates under the forced language.
        StaticData.setForceFullyLanguage(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.confirm_appointment);
        myPreferences = new MyPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Cleared on every creation; the home listener below sets it true, and onResume shows the
        // biometric prompt only while it is true.
        myPreferences.setKEEP_BIO_LOGIN(false);
        //handling home button
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // Both a short and a long home press arm the biometric prompt, so coming back to the
        // screen afterwards asks for a fingerprint.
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
        // Must precede the rest of onCreate, because it binds the views that the listeners and
        // setValues use.
        initWidget();
        textReschedule = findViewById(R.id.textReschedule);
        textAppointmnetConfirmedTitle =  findViewById(R.id.textAppointmnetConfirmedTitle);
        textConformSuccess= findViewById(R.id.textConformSuccess);
        textConfirmDays = findViewById(R.id.textConfirmDays);
        textCancel = findViewById(R.id.textCancel);
        textconfirmTime = findViewById(R.id.textconfirmTime);
        textConfirmDays.setVisibility(View.GONE);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        dmfh_dr_info = findViewById(R.id.dmfh_dr_info);
        imgReschedule=findViewById(R.id.imgReschedule);
        imgAppointmentCancel=findViewById(R.id.imgAppointmentCancel);
        // Any applied language containing "ar" uses the Arabic display name. The subtitle is
        // strFor, a space, the name, a comma and space, the age, then strYr with no space before
        // it.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));

        } else {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }
        textConfirmedBookDate = findViewById(R.id.textConfirmedBookDate);
        textconfirmedBookTime = findViewById(R.id.textconfirmedBookTime);
        textNewAppointmentTitleConfirm = findViewById(R.id.textNewAppointmentTitleConfirm);
        textTokennumber = findViewById(R.id.textTokennumber);
        text_appt_confirm_building = findViewById(R.id.text_appt_confirm_building);
        textNewAppointmentSubTitle = findViewById(R.id.textNewAppointmentSubTitle);
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayNameArabic() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));

        } else {
            textNewAppointmentSubTitle.setText(getString(R.string.strFor) + " " + myPreferences.getUserloginData().getDisplayName() + ", " + myPreferences.getpatientAge() + getString(R.string.strYr));
        }
        dmfh_dr_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(ConfirmAppointmentActivity.this, FindDoctorProfileActivity.class);
                intent.putExtra("name",textConfirmDrname.getText().toString());
                // The doctor id comes from preferences, not from this screen's extras;
                // Integer.parseInt throws NumberFormatException if the stored value is empty or
                // not numeric.
                intent.putExtra("doctorId",Integer.parseInt(myPreferences.getsavetextgetDrId()));
                intent.putExtra("doctorSpecilization",myPreferences.getGetClinicname());
                intent.putExtra("doctorDesignation",textSpecialistDr.getText().toString());
                // Every navigation in this class writes "Resume" first, so the following onPause
                // sees a different value and writes "onPause".
                myPreferences.setDashboardPaused("Resume");
                startActivity(intent);
            }
        });

        // Both cancel controls open the same CancelBookingDialogFragment through cancelslot.
        imgAppointmentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelslot();
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelslot();
            }
        });

        myPreferences = new MyPreferences(this);
        //comming from booking of appointment
        if (!myPreferences.isUpComing()) {
            // Booking path: the screen was opened from the appointment search rather than from the
            // upcoming list.
            textscheduleDay = getIntent().getStringExtra("textscheduleDay");
            textisVCSelected = getIntent().getStringExtra("textisVCSelected");
            textisReschedule = getIntent().getStringExtra("textisReschedule");
            textgetDrname = getIntent().getStringExtra("textgetDrname");
            textscheduleDate = getIntent().getStringExtra("textscheduleDate");
            scheduleDtlsId = getIntent().getStringExtra("scheduleDtlsId");
            textgetDrSpecialist = getIntent().getStringExtra("textgetDrSpecialist");
            DrDesignation = getIntent().getStringExtra("DrDesignation");
            // On a fresh start the doctor id comes from the intent extras (null when there are
            // none); after recreation it is read back from the saved-state bundle.
            if (bundle == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    textgetDrId = null;
                } else {
                    textgetDrId = extras.getString("textgetDrId");
                }
            } else {
                textgetDrId = (String) bundle.getSerializable("textgetDrId");
            }
            textgetTitle = getIntent().getStringExtra("textgetTitle");
            textgetDesc = getIntent().getStringExtra("textgetDesc");
            textgetLocationcode = getIntent().getStringExtra("textgetLocationcode");
            textgetDate = getIntent().getStringExtra("textgetDate");
            textgetTime = getIntent().getStringExtra("textgetTime");

            // Each test uses contains and later tests override earlier ones, so a single digit
            // maps 1 to Sunday through 7 to Saturday, while a value such as "17" ends as Saturday
            // because the "7" test runs last. A value with no digit 1 to 7 stays as it arrived.
            if (textscheduleDay != null) {
                if (textscheduleDay.contains("1")) {
                    textscheduleDay = "Sunday";
                }
                if (textscheduleDay.contains("2")) {
                    textscheduleDay = "Monday";
                }
                if (textscheduleDay.contains("3")) {
                    textscheduleDay = "Tuesday";
                }
                if (textscheduleDay.contains("4")) {
                    textscheduleDay = "Wednesday";
                }
                if (textscheduleDay.contains("5")) {
                    textscheduleDay = "Thursday";
                }
                if (textscheduleDay.contains("6")) {
                    textscheduleDay = "Friday";
                }
                if (textscheduleDay.contains("7")) {
                    textscheduleDay = "Saturday";
                }
            }

            // Replaces the extra read above with the id held in preferences; this is the id the
            // confirm button sends.
            scheduleDtlsId = myPreferences.getScheduleDtlsId();
            setValues();
            textConfirmDays.setVisibility(View.GONE);
            // The booking path shows the success banner and hides the day counter.
            textConformSuccess.setVisibility(View.VISIBLE);

        } else {

            //coming from an upcoming appointment
            textAppointmnetConfirmedTitle.setText(R.string.str_upcoming_appointment);
            // Upcoming path: the day counter is shown instead of the success banner, and the card
            // is filled later in onResume.
            textConformSuccess.setVisibility(View.GONE);
            textConfirmDays.setVisibility(View.VISIBLE);
            textConfirmDays.setText(getDaysDiff);
            apptId = getIntent().getIntExtra("appointmentID", 0);
            desig = getIntent().getStringExtra("doctorDesignation");
            // getExtras() is dereferenced directly here, so this path expects the launching intent
            // to carry extras; without any, these calls throw NullPointerException.
            isVc = getIntent().getExtras().getInt("Isvc", 0);
            VCid = getIntent().getExtras().getInt("vcId", 0);
            mrno = getIntent().getExtras().getString("mrno");
            locCode = getIntent().getExtras().getString("locationCode");
            nameOfDoctor = getIntent().getExtras().getString("doctorName");
            nameOfDept = getIntent().getExtras().getString("doctorDept");
            dateOfAppt = getIntent().getExtras().getString("apptDate");
            tokenOfAppt = getIntent().getExtras().getString("getToken");
            sessionType = getIntent().getExtras().getString("sessionType");
            locationAddr = getIntent().getExtras().getString("locationAddr");
            dteOfAppt = getIntent().getExtras().getString("Date");

            if (bundle == null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    extras.getString("textgetDrId");
                }
            } else {
                String serializedDrId = (String) bundle.getSerializable("textgetDrId");
            }

        }

        if (myPreferences.isRESCHEDULE()) {
            // The title changes to the reschedule text only when the pre-confirmation title is on
            // screen.
            if (textNewAppointmentTitleConfirm.getVisibility() == View.VISIBLE) {
                textNewAppointmentTitleConfirm.setText(getString(R.string.reschedule));
            }
        }
        // Both reschedule controls go through rescheuldeSlot.
        imgReschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescheuldeSlot();
            }
        });

        textReschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               rescheuldeSlot();
            }
        });

        // Null when the launcher passed no model; setWidgetsValue then does nothing, and the
        // details fetched by checkScreenUsed fill the card once they arrive.
        viewAllAppointmentModel = (ViewAllAppointmentModel) getIntent().getSerializableExtra("appointmentDetails");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        // Assigned before setWidgetsValue and before any click can happen, since the
        // add-to-calendar handler builds its dialog from getActivity().
        activity = this;
        setWidgetsValue();

    }

    /**
     * Builds the arguments for the cancel dialog. On the upcoming path the id comes from apptId
     * and on the booking path from getCancelAppId; MRNO, location, doctor, department and date
     * always come from viewAllAppointmentModel, so that model must be set when this runs.
     */
    private void cancelslot(){
        CancelBookingDialogFragment dialog = new CancelBookingDialogFragment();
        Bundle bundle = new Bundle();
        if (myPreferences.isUpComing()) {
            bundle.putInt("appointmentID", apptId);
        } else {
            bundle.putInt("appointmentID", getCancelAppId);
        }
        bundle.putString("mrno", viewAllAppointmentModel.getMrno());
        bundle.putString("locationCode", viewAllAppointmentModel.getLocationCode());
        bundle.putInt("Isvc", isVc);
        bundle.putInt("vcId", VCid);
        bundle.putString("dName", viewAllAppointmentModel.getDoctorName());
        bundle.putString("dept", viewAllAppointmentModel.getDepartmentName());
        bundle.putString("dateOfAppt", viewAllAppointmentModel.getAllocationDateUTC());

        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "Dialog");
    }

    private void rescheuldeSlot(){
        // Both flags are written before the next activity starts, so they are in place when it
        // reads them; this screen's onResume also checks RESCHEDULE.
        myPreferences.setRESCHEDULE(true);
        myPreferences.setisUpComing(false);

        // The search screen receives the reschedule flag, the appointment and doctor ids and the
        // VC values read in onCreate.
        intent = new Intent(ConfirmAppointmentActivity.this, FindDoctorNewAppointmentActivity1.class);
        intent.putExtra("isReschedule", true);
        // The appointment being rescheduled travels as "apptId" (as from BookingConfirmedActivity)
        // and its doctor as "doctorId", for the doctor card; the doctor id is also stored as the
        // physician id for the search screen.
        intent.putExtra("apptId", viewAllAppointmentModel.getApptAllocationId());
        intent.putExtra("doctorId", viewAllAppointmentModel.getDoctorId());

        myPreferences.setPhysicianID("" + viewAllAppointmentModel.getDoctorId());

        intent.putExtra("Isvc", isVc);
        intent.putExtra("vcId", VCid);

        myPreferences.setDashboardPaused("Resume");
        startActivity(intent);
        if( myPreferences.getAppliedLanguage().contains("ar")) {
            myPreferences.setDrName(viewAllAppointmentModel.getDoctorName());

        }
        else{
            myPreferences.setDrName(viewAllAppointmentModel.getDoctorName());
        }
        // Finishing removes this screen from the back stack, so back from the search screen does
        // not return here.
        finish();
    }

    /**
     * Computes whole days between today and the date part of a "dd/MM/yyyy HH:mm:ss" string and
     * writes the label to both getDaysDiff and textConfirmDays. Math.abs makes past and future
     * dates count the same. Example: two days apart gives 172,800,000 ms / 86,400,000 = 2, shown
     * as "2" followed by str_days; 0 shows str_today and 1 uses the singular str_day. Any parse or
     * format failure is swallowed and leaves the label unchanged.
     */
    private void numOfDays(String allocationDateUTC) {

        // Today is formatted to dd/MM/yyyy and parsed back, which drops the time of day so both
        // dates fall at local midnight.
        Date todayDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String stringDate = formatter.format(todayDate);
        // Only the part before the first space, the date, is parsed; the time is ignored.
        String[] str = allocationDateUTC.split(" ");
        String finalStringValue ="";

        try {
            Date date1;
            Date date2;
            SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
            date1 = dates.parse(stringDate);
            date2 = dates.parse(str[0]);
            //Comparing dates
            long difference = Math.abs(date1.getTime() - date2.getTime());
            // 24 * 60 * 60 * 1000 = 86,400,000 ms per day; integer division drops any remainder.
            long differenceDates = difference / (24 * 60 * 60 * 1000);

            // Comparing the string form with "0" or "1" is the same as comparing the number.
            if (Long.toString(differenceDates).equals("0")) {
                finalStringValue = getString(R.string.str_today);
                getDaysDiff = finalStringValue;
                textConfirmDays.setText(finalStringValue);

            } else if (Long.toString(differenceDates).equals("1")) {
                finalStringValue = Long.toString(differenceDates) + getString(R.string.str_day);
                getDaysDiff = finalStringValue;
                textConfirmDays.setText(finalStringValue);

            } else {
                finalStringValue = Long.toString(differenceDates) + getString(R.string.str_days);
                getDaysDiff = finalStringValue;
                textConfirmDays.setText(finalStringValue);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Fills the pre-confirmation card and the confirmed card from the booking extras and
     * preferences, then stores the confirmed date, doctor name and specialty back into preferences
     * for later screens.
     */
    private void setValues() {
        if (!TextUtils.isEmpty(textgetDrname)) {
            textConfirmDrname.setText(textgetDrname);
        }
        if (!TextUtils.isEmpty(DrDesignation)) {
            textConfirmDrSpecialist.setText(DrDesignation);
        } else textConfirmDrSpecialist.setText(getResources().getText(R.string.NA));

        // Arabic puts the clinic word before the specialty and other languages after it; a null
        // specialty is concatenated as the text "null".
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            textDrSpecialistConfirmView.setText(getResources().getString(R.string.clinic_str) + " " + textgetDrSpecialist);
        } else {
            textDrSpecialistConfirmView.setText(textgetDrSpecialist + " " +getResources().getString(R.string.clinic_str));
        }

        // If getArabicDate throws, the raw date extra is shown instead.
        try {
            getArabicDate(textscheduleDate);
        } catch (Exception exce) {
            textConfirmedDate.setText(textgetDate);
        }

        // Expects a time with a space before its AM/PM marker: "10:30 AM" becomes "10:30 " plus
        // txt_show_am, any marker without "AM" is treated as PM, and a time without a space throws
        // ArrayIndexOutOfBoundsException.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            String gettextgetTime = textgetTime;
            String[] parts = gettextgetTime.split(" ");
            String string = "";
            if (parts[1].contains("AM")) {
                string = parts[0] + " " + getResources().getString(R.string.txt_show_am);
            } else {
                string = parts[0] + " " + getResources().getString(R.string.txt_show_pm);
            }
            textconfirmTime.setText(string);
        } else {
            textconfirmTime.setText(textgetTime);
        }
        // Both branches show the same date from getDate_ddMMMMYYYY. The reschedule branch also
        // derives a weekday from the stored date; a ParseException there leaves date null, and
        // format then throws.
        if (myPreferences.isRESCHEDULE()) {


            String strDate = StaticData.MultiLanDateFormatChange(myPreferences.gettextDate(), "dd/MM/yyyy", "dd MMM yyyy");
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date date = null;
            try {
                date = inputDateFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String outputText = outputDateFormat.format(date);

            String Get_date=getDate_ddMMMMYYYY(textscheduleDate);
            textConfirmedBookDate.setText(Get_date);
        } else {
            String Get_date=getDate_ddMMMMYYYY(textscheduleDate);
            textConfirmedBookDate.setText(Get_date);
        }

        // The confirmed-card time comes from preferences, not from the textgetTime extra, and is
        // localised by its AM/PM marker in the same way.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            String gettextgetTime = myPreferences.getTextgetTime();
            String[] parts = gettextgetTime.split(" ");
            String string = "";
            if (parts[1].contains("AM")) {
                string = parts[0] + " " + getResources().getString(R.string.txt_show_am);
            } else {
                string = parts[0] + " " + getResources().getString(R.string.txt_show_pm);
            }
            textconfirmedBookTime.setText(string);
        } else {
            textconfirmedBookTime.setText(myPreferences.getTextgetTime());
        }

        textDrNameConfirmed.setText(textgetDrname);
        if (!TextUtils.isEmpty(DrDesignation)){
            textSpecialistDr.setText(DrDesignation);
        } else textSpecialistDr.setText(getResources().getText(R.string.NA));
        text_appt_confirm_plus.setText(textgetDrSpecialist);
        text_appt_confirm_plus.setAllCaps(false);

        // Saved as the day name, a comma and the reformatted date; textscheduleDay is still the
        // raw extra if it held no digit from 1 to 7.
        myPreferences.settextConfirmedDate(textscheduleDay + "," + StaticData.dateFormatChange(textscheduleDate));
        myPreferences.settextDrNameConfirmed(textgetDrname);
        myPreferences.settextSpecialist(textgetDrSpecialist);
    }


    /**
     * Shows the weekday and long date in textConfirmedDate. In Arabic the English weekday name is
     * matched and replaced with its localised resource; otherwise the day name comes from
     * getDayNameFromLocal in the device language. The non-Arabic branch reads the textscheduleDate
     * field rather than the dateStr argument.
     */
    private void getArabicDate(String dateStr) {
        String getdateFormat = StaticData.appointmentDateOnly(dateStr, "EEEE");

        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            if (getdateFormat.contains("Monday")) {
                getdateFormat = getResources().getString(R.string.text_monday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " +  Get_date);
            }
            if (getdateFormat.contains("Tuesday")) {
                getdateFormat = getResources().getString(R.string.text_tuesday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);
            }
            if (getdateFormat.contains("Wednesday")) {
                getdateFormat = getResources().getString(R.string.text_wednesday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);
            }
            if (getdateFormat.contains("Thursday")) {
                getdateFormat = getResources().getString(R.string.text_thursday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);
            }
            if (getdateFormat.contains("Friday")) {
                getdateFormat = getResources().getString(R.string.text_friday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);

            }
            // Any value containing "Sat" matches, so "Saturday" is caught by this test.
            if (getdateFormat.contains("Saturdat") || getdateFormat.contains("Sat")) {
                getdateFormat = getResources().getString(R.string.text_saturday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);


            }
            // After a replacement, getdateFormat holds the localised name, so the later tests
            // compare against that text.
            if (getdateFormat.contains("Sunday")) {
                getdateFormat = getResources().getString(R.string.text_sunday);
                String Get_date=getDate_ddMMMMYYYY(dateStr);
                textConfirmedDate.setText(getdateFormat + ", " + Get_date);
            }
        } else {
            String getdateFormat1 = getDayNameFromLocal(textscheduleDate);
            String dateFormat = StaticData.appointmentDateOnly(textscheduleDate, "dd MMM yyyy");
            textConfirmedDate.setText(getdateFormat1 + dateFormat);
        }
    }

    /**
     * Returns the weekday name in the device locale followed by ", ", or an empty string on a
     * ParseException. The date is reformatted to dd-MM-yyyy, split and rebuilt through
     * Integer.parseInt, which drops leading zeros (day "05" becomes "5"); the dd-MM-yyyy parser
     * still accepts single digits. An empty formatted date yields one empty part, and parseInt
     * throws NumberFormatException.
     */
    private String getDayNameFromLocal(String dateStr) {
        String getdateFormataa = StaticData.appointmentDateOnly(dateStr, "dd-MM-yyyy");
        String[] str=getdateFormataa.split("-");
        int num1=Integer.parseInt(str[0]);
        int num3=Integer.parseInt(str[1]);
        int num2=Integer.parseInt(str[2]);

        String finalDate = "";
        String dayOfTheWeek = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d = sdf.parse(num1+"-"+num3+"-"+num2);

            SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.getDefault());
            dayOfTheWeek = simpledateformat.format(d);
            finalDate = dayOfTheWeek + ", ";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Returns the date as day, full month name and year. In Arabic the English month name is
     * swapped for its resource: day "07" with "March" becomes "07 " + app_month_mar + " " + the
     * year part. The January test's else clears the result first, so a month matching none of the
     * twelve names gives an empty string, and input that splits into fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getDate_ddMMMMYYYY(String strDate) {
        String strDate_ddMMMMYYYY = "";
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            strDate_ddMMMMYYYY = StaticData.appointmentDateOnly(strDate, "dd MMMM yyyy");
            String strDate_[] = strDate_ddMMMMYYYY.split(" ");
            if (strDate_[1].contains("January")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_jan) + " " + strDate_[2];
            } else {
                strDate_ddMMMMYYYY = "";
            }
            if (strDate_[1].contains("February")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_feb) + " " + strDate_[2];
            }
            if (strDate_[1].contains("March")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_mar) + " " + strDate_[2];
            }
            if (strDate_[1].contains("April")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_apr) + " " + strDate_[2];
            }
            if (strDate_[1].contains("May")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_may) + " " + strDate_[2];
            }
            if (strDate_[1].contains("June")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_jun) + " " + strDate_[2];
            }
            if (strDate_[1].contains("July")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_jul) + " " + strDate_[2];
            }
            if (strDate_[1].contains("August")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_aug) + " " + strDate_[2];
            }
            if (strDate_[1].contains("September")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_sep) + " " + strDate_[2];
            }
            if (strDate_[1].contains("October")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_oct) + " " + strDate_[2];
            }
            if (strDate_[1].contains("November")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_nov) + " " + strDate_[2];
            }
            if (strDate_[1].contains("December")) {
                strDate_ddMMMMYYYY = strDate_[0] + " " + getResources().getString(R.string.app_month_dec) + " " + strDate_[2];
            }
        } else {
            strDate_ddMMMMYYYY = StaticData.appointmentDateOnly(strDate, "dd MMMM yyyy");
        }
        return strDate_ddMMMMYYYY;
    }

    /**
     * Shows back and home and routes both taps to onClick.
     */
    private void setToolbar() {
        txtBackButton = findViewById(R.id.txtBack);
        ImageView imgHome = findViewById(R.id.img_home);
        txtBackButton.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        txtBackButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    /**
     * Binds views and sets listeners; checkScreenUsed runs last because it hides or fills views
     * bound here.
     */
    private void initWidget() {
        textConfirmDrname=findViewById(R.id.textConfirmDrname);
        textConfirmDrSpecialist=findViewById(R.id.textConfirmDrSpecialist);
        textDrSpecialistConfirmView = findViewById(R.id.textDrSpecialistConfirmView);
        textDrSpecialistConfirmDate = findViewById(R.id.textDrSpecialistConfirmDate);
        btnConfirmModify = findViewById(R.id.btnConfirmModify);
        imageViewAppointmentDetailsQRCode = findViewById(R.id.imageViewAppointmentDetailsQRCode);
        imageViewAppointmentDetailsQRCode.setOnClickListener(this);
        imageViewCancel = findViewById(R.id.imageViewCancel);
        imageViewCancel.setOnClickListener(this);
        txtConfirmAppointmentDocName = findViewById(R.id.txtConfirmAppointmentDocName);
        txtConfirmAppointmentDepartment = findViewById(R.id.txtConfirmAppointmentDepartment);
        txtConfirmAppointmentLocation = findViewById(R.id.txtConfirmAppointmentLocation);
        txtConfirmAppointmentLocation.setOnClickListener(this);
        txtConfirmAppointmentDate = findViewById(R.id.txtConfirmAppointmentDate);
        txtConfirmAppointmentTime = findViewById(R.id.txtConfirmAppointmentTime);
        txtConfirmAppointmentToken = findViewById(R.id.txtConfirmAppointmentToken);
        tvSuccessBookingMessage = findViewById(R.id.tv_success_booking_message);

        ivDoctorPic = findViewById(R.id.ivDoctorPic);
        ivDoctorPic.setOnClickListener(this);

        ivDoctorInfo = findViewById(R.id.ivDoctorInfo);
        ivDoctorInfo.setOnClickListener(this);

        cvPayNow = findViewById(R.id.cvPayNow);
        cvPayNow.setOnClickListener(this);

        cvViewReceipt = findViewById(R.id.cvViewReceipt);
        cvViewReceipt.setOnClickListener(this);

        tvPayNow = findViewById(R.id.tvPayNow);
        tvPaymentStatus = findViewById(R.id.tvPaymentStatus);

        tvViewReceipt = findViewById(R.id.tvViewReceipt);
        llPaymentStatus = findViewById(R.id.llPaymentStatus);

        layoutappointmentBook = findViewById(R.id.layoutappointmentBook);
        layoutappointmentConfirmed = findViewById(R.id.layoutappointmentConfirmed);
        textDrNameConfirmed = findViewById(R.id.textDrNameConfirmed);
        textSpecialistDr = findViewById(R.id.textSpecialistDr);
        text_appt_confirm_plus = findViewById(R.id.text_appt_confirm_plus);
        textConfirmedDate = findViewById(R.id.textConfirmedDate);
        btnConfirmBook = findViewById(R.id.btnConfirmBook);
        btnHome = findViewById(R.id.btnHome);
        btnAddtoCalender = findViewById(R.id.btnAddtoCalender);
        btnAddtoCalender.setOnClickListener(this);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings an existing home screen forward and closes screens above it in
                // the task; this screen also finishes itself.
                startActivity(new Intent(ConfirmAppointmentActivity.this, PatientHomeScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                myPreferences.setDashboardPaused("Resume");
            }
        });
        btnConfirmModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and reopens the search screen without extras, so the booking
                // starts over.
                finish();
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(ConfirmAppointmentActivity.this, FindDoctorNewAppointmentActivity1.class));
            }
        });
        btnConfirmBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog uses the title and description extras. After a yes,
                // connectivity is checked, and the static reschedule flag of the search screen
                // chooses between the reschedule and save requests, both sent with scheduleDtlsId.
                StaticData.showDialogWithCustomData(ConfirmAppointmentActivity.this, textgetTitle, textgetDesc, getResources().getString(R.string.yes), getResources().getString(R.string.no), di -> {
                    if (Connectivity.isConnected(ConfirmAppointmentActivity.this)) {
                        if (FindDoctorNewAppointmentActivity1.checkIsReschedule){
                            RescheduleAppointmentApi(scheduleDtlsId);
                        }else {
                            callSaveOrRescheduleAppointmentApi(scheduleDtlsId);
                        }

                    } else {
                        StaticData.showToast(getApplicationContext(), getResources().getString(R.string.internetnotavailable));
                    }
                });
            }
        });

        // Mirrored horizontally for Arabic, a right-to-left layout.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            imageViewCancel.setScaleX(-1);
        } else {
            imageViewCancel.setScaleX(1);
        }

        // Bound here because checkScreenUsed may hide it, and setToolbar only runs later in
        // onCreate.
        txtBackButton = findViewById(R.id.txtBack);
        checkScreenUsed();
    }

    /**
     * Fills the detail card, payment controls, QR code and doctor photo from
     * viewAllAppointmentModel, and does nothing when it is null. It runs from onCreate and again
     * after each details response.
     */
    private void setWidgetsValue() {
        if (viewAllAppointmentModel != null) {
            txtConfirmAppointmentDocName.setText(viewAllAppointmentModel.getDoctorName());
            txtConfirmAppointmentDepartment.setText(viewAllAppointmentModel.getDepartmentName());
            txtConfirmAppointmentLocation.setText(viewAllAppointmentModel.getLocationAddress());
            // The server time is "dd-MM-yyyy HH:mm:ss"; one value supplies both the long date and
            // a 12-hour time.
            txtConfirmAppointmentDate.setText(StaticData.MultiLanDateFormatChange(viewAllAppointmentModel.getAllocationDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy"));
            txtConfirmAppointmentTime.setText(StaticData.MultiLanDateFormatChange(viewAllAppointmentModel.getAllocationDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            txtConfirmAppointmentToken.setText(viewAllAppointmentModel.getTokenNo());
            txtConfirmAppointmentDocName.setOnClickListener(this);
            // Guest users see no payment controls at all.
            if (StaticData.isCheckGuestUser()) {
                cvPayNow.setVisibility(View.GONE);
                cvViewReceipt.setVisibility(View.GONE);
                tvPaymentStatus.setVisibility(View.GONE);
                llPaymentStatus.setVisibility(View.GONE);
            } else {
                //hide payment when coming for cancel reminder notification
                if (!getIntent().getBooleanExtra("IS_FOR_CANCEL_NOTIFICATION", false)) {
                    imageViewCancel.setVisibility(View.VISIBLE);
                    String paymentStatus = this.getString(R.string.payment_status);

                    //for PayNow option
                    int patPaymentStatus = viewAllAppointmentModel.getPaymentStatusCode();
                    // Payment codes: 0 (pending) shows Pay now, 1 (paid) shows View receipt, and 2
                    // (free) hides every payment view. Any other code leaves visibilities as they
                    // were, and the status text then holds only the label.
                    if (patPaymentStatus == 0) {
                        paymentStatus += getResources().getString(R.string.pending);
                        tvPayNow.setText(getString(R.string.pay_now));
                        cvPayNow.setVisibility(View.VISIBLE);
                        cvViewReceipt.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        llPaymentStatus.setVisibility(View.VISIBLE);
                    } else if (patPaymentStatus == 1) {
                        paymentStatus += getResources().getString(R.string.paid);
                        tvViewReceipt.setText(getString(R.string.view_receipt));
                        cvPayNow.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        llPaymentStatus.setVisibility(View.VISIBLE);
                        cvViewReceipt.setVisibility(View.VISIBLE);
                    } else if (patPaymentStatus == 2) {
                        paymentStatus += getResources().getString(R.string.free);
                        cvPayNow.setVisibility(View.GONE);
                        cvViewReceipt.setVisibility(View.GONE);
                        tvPaymentStatus.setVisibility(View.GONE);
                        llPaymentStatus.setVisibility(View.GONE);
                    }

                    // Enables or greys out Pay now from the model's isShowPayment, applied after
                    // the visibility choice above.
                    setPayNowButton(viewAllAppointmentModel.isShowPayment());
                    tvPaymentStatus.setText(paymentStatus);
                } else {
                    //disable cancel appointment for notification-cancel
                    imageViewCancel.setVisibility(View.GONE);
                    // Cancel-notification launches hide both the cancel control and every payment
                    // view.
                    cvPayNow.setVisibility(View.GONE);
                    cvViewReceipt.setVisibility(View.GONE);
                    tvPaymentStatus.setVisibility(View.GONE);
                    llPaymentStatus.setVisibility(View.GONE);
                }
            }
            //Create QR code data string
            String qrCodeData = "#";
            // QR payload: "#", then "1" for guests or "0" otherwise, the location code id, "||",
            // MRNO, "||", allocation id, "||", the date as dd-MM-yyyy and a closing "#". Example
            // for a signed-in patient with location id 3, MRNO M1 and id 42: "#03||M1||42||" +
            // date + "#".
            if (StaticData.isCheckGuestUser()) {
                qrCodeData = qrCodeData + "1" + viewAllAppointmentModel.getLocationCodeId();
            } else {
                qrCodeData = qrCodeData + "0" + viewAllAppointmentModel.getLocationCodeId();
            }
            qrCodeData = qrCodeData + "||" + viewAllAppointmentModel.getMrno() + "||" + viewAllAppointmentModel.getApptAllocationId() + "||";
            qrCodeData += StaticData.appointmentDateOnly(viewAllAppointmentModel.getAllocationDateUTC(), "dd-MM-yyyy") + "#";
            // Rendered at 1000 x 1000 pixels with a one-module margin and kept in the field for
            // the enlarge view.
            bitmap = QRCode.from(qrCodeData).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000).bitmap();
            imageViewAppointmentDetailsQRCode.setImageBitmap(bitmap);
            // A black-tinted placeholder is loaded as the thumbnail request while the profile
            // photo downloads; requireNonNull throws at once if the placeholder resource cannot be
            // loaded.
            Drawable unwrappedDrawable = AppCompatResources.getDrawable(ConfirmAppointmentActivity.this, R.drawable.ic_userplaceholder);
            Objects.requireNonNull(unwrappedDrawable);
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, Color.BLACK);
            Glide.with(ConfirmAppointmentActivity.this)
                    .load(viewAllAppointmentModel.getProfilePhotoUrl())
                    .thumbnail(0.5f)
                    .thumbnail(Glide.with(ConfirmAppointmentActivity.this).load(wrappedDrawable))
                    .into(ivDoctorPic);

            //hide back button when coming from notification
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                txtBackButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Dispatches clicks from the views registered with this listener, keyed by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtBack:
                // finish is followed by onBackPressed, which finishes again and starts the home or
                // search screen depending on isUpComing.
                this.finish();
                onBackPressed();
                break;
            case R.id.btnAddtoCalender:
                // One-button confirmation; the calendar event is written only when OK is tapped,
                // not when the dialog appears.
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.alert_dialog_confirm);
                dialog.show();

                TextView textviewConfirmtitle = dialog.findViewById(R.id.textHead);
                TextView textviewConfirmdesc = dialog.findViewById(R.id.textDesc);
                TextView agree = dialog.findViewById(R.id.textView_confirm);
                TextView textviewcancel = dialog.findViewById(R.id.cancel_dialog_text);
                View view_line = dialog.findViewById(R.id.view_line);
                textviewcancel.setVisibility(View.GONE);
                agree.setText(R.string.okay);
                textviewConfirmtitle.setText(R.string.sucess);
                textviewConfirmdesc.setText(R.string.addedtocalender);
                view_line.setVisibility(View.GONE);
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event URI is stored under the allocation id, so a later cancellation
                        // can look it up and delete the event.
                        HashMap<String, String> addEvent = myPreferences.getAllCalEvent();
                        String eventUri = StaticData.addEventInCalender(ConfirmAppointmentActivity.this, viewAllAppointmentModel.getAllocationDateUTC(), viewAllAppointmentModel.getDuration(), getApplicationContext().getResources().getString(R.string.appointment_with) + " " + viewAllAppointmentModel.getDoctorName());
                        myPreferences.setCalEvent(eventUri, viewAllAppointmentModel.getApptAllocationId() + "");
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.img_home:
                Intent home = new Intent(this, PatientHomeScreenActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                myPreferences.setDashboardPaused("Resume");
                break;
            case R.id.imageViewAppointmentDetailsQRCode:
                // Enlarges the bitmap built in setWidgetsValue; it is null until a model has been
                // rendered.
                StaticData.setBarCodeEnlarge(this, bitmap);
                break;
            case R.id.imageViewCancel:
                try {
                    // Exceptions while showing the sheet are logged, not rethrown.
                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(1, "dialog");
                    bottomSheetFragment.show(getSupportFragmentManager(), "BottomSheetFragment");
                } catch (Exception e) {
                    Log.d(tag, "error", e);
                }
                break;
            case R.id.txtConfirmAppointmentLocation:
                Intent intentMap = null;
                // Uses the coordinates when both are present, otherwise a fixed place-name search,
                // with Uri.encode escaping the spaces; startActivity throws
                // ActivityNotFoundException if no installed app handles the URI.
                if (viewAllAppointmentModel != null && viewAllAppointmentModel.getLocationLatitude() != null && viewAllAppointmentModel.getLocationLongitude() != null) {
                    intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + viewAllAppointmentModel.getLocationLatitude() + "," + viewAllAppointmentModel.getLocationLongitude()));
                } else {
                    intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("Example Clinic, Example City")));
                }
                startActivity(intentMap);
                break;
            case R.id.txtConfirmAppointmentDocName:
            case R.id.ivDoctorPic:
            case R.id.ivDoctorInfo:
                // Three views open the same profile page, and only when the model has a non-empty
                // profile URL.
                if (viewAllAppointmentModel != null && !TextUtils.isEmpty(viewAllAppointmentModel.getProfileUrl())) {
                    Intent intentProfile = new Intent(this, WebviewActivity.class);
                    intentProfile.putExtra("DOCTOR_PROFILE_URL", viewAllAppointmentModel.getProfileUrl());
                    startActivity(intentProfile);
                    myPreferences.setDashboardPaused("Resume");
                }
                break;
            case R.id.cvPayNow:
                // Non-contract patients go to the payment screen with the model; contract patients
                // fetch a receipt URL instead.
                if (!(myPreferences.getUserloginData().isContractPatient())) {
                    Intent intentPayNow = new Intent(this, PaymentDetailsActivity.class);
                    intentPayNow.putExtra("appointmentDetails", viewAllAppointmentModel);
                    intentPayNow.putExtra("IS_FROM_CONFIRMATION", true);
                    intentPayNow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentPayNow);
                    myPreferences.setDashboardPaused("Resume");
                } else {
                    // contract patients get the receipt directly
                    getReceiptURL(viewAllAppointmentModel);
                }
                break;
            case R.id.cvViewReceipt:
                // Nothing happens when the receipt URL is empty.
                if (!TextUtils.isEmpty(viewAllAppointmentModel.getPaymentReceiptUrl())) {
                    Intent intentPayNow = new Intent(this, PaymentReceiptWebView.class);
                    intentPayNow.putExtra("PAYMENT_RECEIPT_URL", viewAllAppointmentModel.getPaymentReceiptUrl());
                    intentPayNow.putExtra("APP_ALLOCATION_ID", viewAllAppointmentModel.getApptAllocationId());
                    intentPayNow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentPayNow);
                    myPreferences.setDashboardPaused("Resume");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the appointment's ids to the contract-payment endpoint. On a true status it opens the
     * returned filePath with request code 100, so onActivityResult reloads the details afterwards.
     * Otherwise it shows statusMsg, then errorMessage, then a generic message, checked in that
     * order; JSON and network errors show the generic message.
     */
    private void getReceiptURL(ViewAllAppointmentModel viewAllAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId().toString());
            mParams.put("MRNO", viewAllAppointmentModel.getMrno());
            mParams.put("LocationCode", viewAllAppointmentModel.getLocationCode());
            mParams.put("EmpId", viewAllAppointmentModel.getEmpId());
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            APICommunicator.getInstance().contractPatientPayment(this, mParams,
                    response -> {
                        try {
                            // The progress dialog closes before parsing, so it is already gone
                            // when a JSONException reaches the catch.
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject rootObject = ResponseParser.getInstance().ParseDataObject(response);
                                if (rootObject != null && rootObject.has("status") && rootObject.getBoolean("status")) {
                                    String filePath = rootObject.getString("filePath");
                                    Intent intentPayNow = new Intent(this, PaymentReceiptWebView.class);
                                    intentPayNow.putExtra("PAYMENT_RECEIPT_URL", filePath);
                                    intentPayNow.putExtra("APP_ALLOCATION_ID", viewAllAppointmentModel.getApptAllocationId());
                                    intentPayNow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    myPreferences.setDashboardPaused("Resume");
                                    startActivityForResult(intentPayNow, 100);
                                } else if (rootObject != null && rootObject.has("statusMsg") && rootObject.getString("statusMsg").length() > 0) {
                                    Toast.makeText(this, rootObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                } else if (rootObject != null && rootObject.has("errorMessage") && rootObject.getString("errorMessage").length() > 0) {
                                    Toast.makeText(this, rootObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException je) {
                            Log.e(tag, "JSONException", je);
                            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }, error -> {
                StaticData.isProgressCancel();
                Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Writes "onPause" only when the stored value differs, skipping a redundant preference write.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Shows the biometric prompt if the home button armed it and biometrics are enabled, then
     * renders the upcoming or reschedule state from fields and preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            // FingerprintManager needs API 23; detected hardware and at least one enrolled
            // fingerprint are both required.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager =
                        (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // Cleared after the prompt is shown, so the next resume does not prompt again
                    // unless home is pressed again.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }

        }


        // The payment status return opens this screen without the upcoming row's extras.
        if (myPreferences.isUpComing() && dteOfAppt != null) {
            // Shows the confirmed card filled from the upcoming extras read in onCreate.
            layoutappointmentBook.setVisibility(View.GONE);
            layoutappointmentConfirmed.setVisibility(View.VISIBLE);
            textConformSuccess.setVisibility(View.GONE);
            textDrNameConfirmed.setText(nameOfDoctor);
            if (!TextUtils.isEmpty(desig)){
                textSpecialistDr.setText(desig);
            } else textSpecialistDr.setText(getResources().getText(R.string.NA));
            text_appt_confirm_plus.setText(nameOfDept);
            textTokennumber.setText(tokenOfAppt);
            // dteOfAppt is "dd/MM/yyyy HH:mm:ss": part 0 is the date and part 1 the time.
            String str[]=dteOfAppt.split(" ");
            text_appt_confirm_building.setText(locationAddr);
            if (dteOfAppt!=null){
                numOfDays(dteOfAppt);
            }

            // Stores the bare dd/MM/yyyy date; the reschedule branch below reads it back.
            myPreferences.settextDate("" + str[0]);
            // The date is split on "/" and rebuilt as day-month-year, dropping leading zeros
            // before parsing.
            String[] dateRepresentation=str[0].split("/");
            int num1=Integer.parseInt(dateRepresentation[0]);
            int num2=Integer.parseInt(dateRepresentation[1]);
            int num3=Integer.parseInt(dateRepresentation[2]);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String dayOfTheWeek = "";
            try {
                Date d = sdf.parse(num1+"-"+num2+"-"+num3);
                SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.getDefault());
                dayOfTheWeek= simpledateformat.format(d);
                if (num2==1){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==2){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==3){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==4){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==5){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==6){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==7){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==8){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==9){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==10){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==11){
                    String dayOfMonth = dateRepresentation[0];
                }if (num2==12){
                    String dayOfMonth = dateRepresentation[0];
                }

                // Converts the UTC appointment time into the device time zone before formatting
                // the displayed date.
                String Get_date=getDate_ddMMMMYYYY(appointmentDateOnly(dteOfAppt,"dd-MM-yyyy hh:mm:ss"));
                textConfirmedBookDate.setText(Get_date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String textp_textmorn = String.valueOf(str[1].subSequence(0, 2));
            Integer intint = Integer.parseInt(textp_textmorn);

            // The time text again comes from preferences and is localised by its AM/PM marker.
            if (myPreferences.getAppliedLanguage().contains("ar")) {
                String gettextgetTime = myPreferences.getTextgetTime();
                String[] parts = gettextgetTime.split(" ");
                String string = "";
                if (parts[1].contains("AM")) {
                    string = parts[0] + " " + getResources().getString(R.string.txt_show_am);
                } else {
                    string = parts[0] + " " + getResources().getString(R.string.txt_show_pm);
                }
                textconfirmedBookTime.setText(string);
            } else {
                textconfirmedBookTime.setText(myPreferences.getTextgetTime());
            }

        }

        // The reschedule state shows the pre-confirmation card with the doctor and specialty saved
        // by setValues, and redraws the weekday date only when a stored date exists.
        if (myPreferences.isRESCHEDULE()) {
            layoutappointmentBook.setVisibility(View.VISIBLE);
            layoutappointmentConfirmed.setVisibility(View.GONE);
            textConformSuccess.setVisibility(View.GONE);

            textDrNameConfirmed.setText(myPreferences.gettextDrNameConfirmed());
            if (!TextUtils.isEmpty(DrDesignation)) {
                textSpecialistDr.setText(DrDesignation);
            } else {
                textSpecialistDr.setText(getResources().getText(R.string.NA));
            }
            text_appt_confirm_plus.setText(myPreferences.gettextSpecialistDr());
            if (!myPreferences.gettextDate().isEmpty() && myPreferences.gettextDate() != null) {
                String strDate = StaticData.MultiLanDateFormatChange(myPreferences.gettextDate(), "dd/MM/yyyy", "dd MMMM yyyy");
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date date = null;
                try {
                    date = inputDateFormat.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String outputText = outputDateFormat.format(date);
                 // Redraws textConfirmedDate from the textscheduleDate field set in onCreate.
                 getArabicDate(textscheduleDate);
            }
        }
    }

    /**
     * Parses "dd/MM/yyyy HH:mm:ss" as UTC and formats it in the device's default zone with the
     * given pattern and English names. Example: 10:00:00 UTC with pattern "hh:mm:ss" on a device
     * at UTC+3 gives "01:00:00". Empty or null input, or a parse failure (logged), returns "".
     */
    public String appointmentDateOnly(final String appointmentDate, final String dateFormat) {
        String appointmentDateOnly = "";
        if (!TextUtils.isEmpty(appointmentDate)) {
            SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = utcFormat.parse(appointmentDate);
                SimpleDateFormat myFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                myFormat.setTimeZone(TimeZone.getDefault());
                appointmentDateOnly = myFormat.format(date);
            } catch (Exception exception) {
                Log.e("Error", "ParseException", exception);
            }
        }
        return appointmentDateOnly;
    }


    /**
     * Asks for confirmation with a cancel or reschedule message. On yes, "0" cancels through
     * doCancelAppointment; any other value opens BookAppointmentActivity with the model and
     * finishes this screen.
     */
    @Override
    public void onDialogItemSelect(String action) {

        StaticData.showDialogWithCustomData(this, "",
                action.equalsIgnoreCase("0") ? this.getResources().getString(R.string.cancelappointmentdialog) : this.getResources().getString(R.string.rescheduleppointmentdialog),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                di -> {
                    if (action.equalsIgnoreCase("0")) {
                        di.dismiss();
                        doCancelAppointment(viewAllAppointmentModel);
                    } else {
                        Intent intent = new Intent(this, BookAppointmentActivity.class);
                        intent.putExtra("BOOKED_APPOINTMENT", viewAllAppointmentModel);
                        this.finish();
                        startActivity(intent);
                        myPreferences.setDashboardPaused("Resume");
                    }
                });
    }

    /**
     * Cancels through the API. On a true status it logs an analytics event, sets both static
     * cancellation flags, shows the server message or a default, removes the calendar event when
     * both calendar permissions are held, and opens the home screen with CLEAR_TOP. Failures show
     * statusMsg, errorMessage or a default, checked in that order.
     */
    private void doCancelAppointment(ViewAllAppointmentModel viewAllAppointmentModel) {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("ApptAllocationId", viewAllAppointmentModel.getApptAllocationId().toString());
            mParams.put("MRNO", viewAllAppointmentModel.getMrno());
            mParams.put("LocationCode", viewAllAppointmentModel.getLocationCode());
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            APICommunicator.getInstance().callCancelAppointment(this, mParams,
                    response -> {
                        try {
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject rootObject = ResponseParser.getInstance().ParseDataObject(response);
                                if (rootObject != null && rootObject.has("status") && rootObject.getBoolean("status")) {
                                    try {
                                        Bundle bundle1 = new Bundle();
                                        FirebaseAnalytics.getInstance(this).logEvent("patient_cancel_appointment", bundle1);
                                    } catch (Exception e) {
                                        Log.e("FirebaseAnalytics", e.toString());
                                    }
                                    ConfirmAppointmentActivity.setCheckAppointmentCanceled(true);
                                    ViewAllAppointmentActivity.isAppointmentCanceled = true;
                                    if (rootObject.has("statusMsg") && rootObject.getString("statusMsg").length() > 0) {
                                        Toast.makeText(this, rootObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.appointment_is_canceled), Toast.LENGTH_LONG).show();
                                    }
                                    //delete the calendar event if exists
                                    String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                                    // The stored events are read before the entry is removed, so
                                    // the event URI is still in the map when removeCalenderEvent
                                    // needs it.
                                    HashMap<String, String> addEvent = new MyPreferences(this).getAllCalEvent();
                                    if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                                        new MyPreferences(this).removeCalEvent(viewAllAppointmentModel.getApptAllocationId().toString());
                                        StaticData.removeCalenderEvent(this, addEvent.get(viewAllAppointmentModel.getApptAllocationId().toString()));
                                    }
                                    Intent intentPatientHome = new Intent(this, PatientHomeScreenActivity.class);
                                    intentPatientHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    myPreferences.setDashboardPaused("Resume");
                                    startActivity(intentPatientHome);
                                } else if (rootObject != null && rootObject.has("statusMsg") && rootObject.getString("statusMsg").length() > 0) {
                                    Toast.makeText(this, rootObject.getString("statusMsg"), Toast.LENGTH_LONG).show();
                                } else if (rootObject != null && rootObject.has("errorMessage") && rootObject.getString("errorMessage").length() > 0) {
                                    Toast.makeText(this, rootObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException je) {
                            Log.e(tag, "JSONException", je);
                            Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                        }
                    }, error -> {
                StaticData.isProgressCancel();
                Toast.makeText(this, getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Does not call super; it finishes and opens the home screen for upcoming appointments or the
     * search screen for a booking.
     */
    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        if (myPreferences.isUpComing()) {
            this.finish();
            Intent intent = new Intent(ConfirmAppointmentActivity.this, PatientHomeScreenActivity.class);
            startActivity(intent);
            myPreferences.setDashboardPaused("Resume");
        } else {
            this.finish();
            Intent intent = new Intent(ConfirmAppointmentActivity.this, FindDoctorNewAppointmentActivity1.class);
            startActivity(intent);
            myPreferences.setDashboardPaused("Resume");
        }
    }

    /**
     * Chooses what to load from the launch extras. The first matching flag wins, in this order:
     * confirmation, cancel notification, reminder notification, payment notification, payment
     * status, then the default.
     */
    private void checkScreenUsed() {
        // A confirmation launch only hides views and shows a toast; it fetches no details.
        if (getIntent().hasExtra("IS_FOR_CONFIRMATION") && getIntent().getBooleanExtra("IS_FOR_CONFIRMATION", false)) {
            txtBackButton.setVisibility(View.GONE);
            tvSuccessBookingMessage.setVisibility(View.GONE);
            StaticData.showToast(this, getResources().getString(R.string.successfully_appointment_booked));
        } else if (getIntent().getBooleanExtra("IS_FOR_CANCEL_NOTIFICATION", false)) {
            imageViewCancel.setVisibility(View.GONE);
            int appId = getIntent().getIntExtra("appId", 0);
            int notificationId = getIntent().getIntExtra("notificationID", 0);
            notificationReadPosition = getIntent().getIntExtra("itemPosition", 0);
            // Only the cancel notification sends IsCancelAppt as true.
            getAppointmentDetails(appId, notificationId, true);
            tvSuccessBookingMessage.setText(getResources().getString(R.string.your_appointment_cancel));
        } else if (getIntent().getBooleanExtra("IS_FOR_REMINDER_NOTIFICATION", false)) {
            int appId = getIntent().getIntExtra("appId", 0);
            int notificationId = getIntent().getIntExtra("notificationID", 0);
            notificationReadPosition = getIntent().getIntExtra("itemPosition", 0);
            getAppointmentDetails(appId, notificationId, false);
            tvSuccessBookingMessage.setVisibility(View.GONE);
        } else if (getIntent().getBooleanExtra("IS_FOR_PAYMENT_NOTIFICATION", false)) {
            getAppointmentDetails(getIntent().getIntExtra("appId", 0), getIntent().getIntExtra("notificationID", 0), false);
            notificationReadPosition = getIntent().getIntExtra("itemPosition", 0);
            tvSuccessBookingMessage.setVisibility(View.GONE);
            isForPaymentReminder = true;
        } else if (getIntent().getBooleanExtra("IS_FOR_PAYMENT_STATUS", false)) {
            getAppointmentDetails(getIntent().getIntExtra("APPOINTMENT_ID", 0), 0, false);
            notificationReadPosition = getIntent().getIntExtra("itemPosition", 0);
            tvSuccessBookingMessage.setVisibility(View.GONE);
            txtBackButton.setVisibility(View.GONE);
        } else {
            tvSuccessBookingMessage.setVisibility(View.GONE);
            // Takes "APPOINTMENT_ID", falling back to "appointmentID", then to 0.
            getAppointmentDetails(getIntent().getIntExtra("APPOINTMENT_ID", getIntent().getIntExtra("appointmentID", 0)), 0, false);
        }
    }

    /**
     * @param appointmentId APPOINTMENT ID
     */
    private void getAppointmentDetails(int appointmentId, int notificationId, boolean isForCancel) {
        // MRNO, the cancel flag and the id are added only when a logged-in MRNO exists; otherwise
        // the request body is an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            if ((myPreferences.getUserloginData() != null) && (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))) {
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                jsonObject.put("IsCancelAppt", isForCancel);
                jsonObject.put("ApptAllocationId", appointmentId);
            }
        } catch (JSONException je) {
            Log.e(tag, "JSONException", je);
        }
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(this,
                StaticData.isCheckGuestUser() ? "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest" : "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT", jsonObject,
                response -> {
                    try {
                        JSONObject parsedResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                        // getJSONArray throws if the list key is missing, and the catch below
                        // shows the generic error.
                        JSONArray upcomingAppointmentArray = parsedResponse.getJSONArray("mobUpComingAppointmentList");
                        if (upcomingAppointmentArray.length() > 0) {
                            // Each element overwrites the model, so the last one that parses wins;
                            // an element that fails to parse leaves the previous value.
                            for (int i = 0; i < upcomingAppointmentArray.length(); i++) {
                                try {
                                    JSONObject jsonObjectA = upcomingAppointmentArray.getJSONObject(i);
                                    viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(jsonObjectA);
                                } catch (JSONException exception) {
                                    Log.e(tag, "JSONException", exception);
                                }
                            }
                            // Renders the model and marks the notification read; notificationId is
                            // 0 for launches that did not come from a notification.
                            setWidgetsValue();
                            callMarkReadApi(notificationId);
                        } else {
                            // An empty list shows a dialog with only an OK button, with a message
                            // only for payment reminders; OK records isPassedTime and still marks
                            // the notification read.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            if (isForPaymentReminder) {
                                builder.setMessage(getResources().getString(R.string.link_expired));
                            }
                            builder.setPositiveButton(getResources().getString((R.string.okay)), (dialog, which) -> {
                                isPassedTime = true;
                                callMarkReadApi(notificationId);
                            });
                            builder.create().show();
                        }
                    } catch (Exception exception) {
                        Log.e(tag, "Exception", exception);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                    // Also reached after the exception above, so the progress dialog
                    // always closes on a response.
                    StaticData.isProgressCancel();
                }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(this, error);
        });
    }

    /**
     * Stores the server's status as the read-notification flag. A network error stores false and
     * reports the Volley error; a JSON error is only logged, leaving the flag as it was.
     */
    private void callMarkReadApi(int notificationId) {
        APICommunicator.getInstance().callMarkReadApi(this, notificationId,
                response -> {
                    JSONObject parsedResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        StaticData.setCheckReadNotification(parsedResponse.getBoolean("status"));
                    } catch (JSONException exception) {
                        Log.e(tag, "JSONException", exception);
                    }
                }, error -> {
                    StaticData.setCheckReadNotification(false);
                    StaticData.setErrorMessageFromVolley(this, error);
                });
    }

    /**
     * Enabled shows colorAccent; disabled shows bodytextgray and ignores taps.
     */
    private void setPayNowButton(boolean isEnabled) {
        if (isEnabled) {
            cvPayNow.setEnabled(true);
            cvPayNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAccent));
        } else {
            cvPayNow.setEnabled(false);
            cvPayNow.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.bodytextgray));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the receipt launch from getReceiptURL; returning from it reloads the appointment
        // by the current model's id.
        if (requestCode == 100) {
            getAppointmentDetails(viewAllAppointmentModel.getApptAllocationId(), 0, false);
        }

    }

    /**
     * Saves a new booking. The body carries MRNO when logged in, the guest flag, the schedule
     * detail id and fixed location and VC values, and guests use the guest endpoint.
     */
    private void callSaveOrRescheduleAppointmentApi(String scheduleDetailsId) {

        String method = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if ((myPreferences.getUserloginData() != null) && (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))) {
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
            jsonObject.put("IsGuestUser", StaticData.isCheckGuestUser());
            method = StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_SaveAppointmentGuest" : "/api/eAppointment/Mob_SaveAppointment";
            jsonObject.put("scheduleSettingsDtlsId", scheduleDetailsId);
            jsonObject.put("locationCode", "01");
            jsonObject.put("IsVc", 0);
        } catch (JSONException exception) {
            Log.e(tag, "JSONException", exception);
        }
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(this, method , jsonObject,
                response -> {
                    try {
                        if (response != null) {
                            // A non-null "data" object means success; anything else is reported
                            // through errorMessage.
                            if (!response.isNull("data")) {
                                // The parsed model replaces the current one, and its allocation id
                                // becomes getCancelAppId for cancelslot on the booking path.
                                viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(response.getJSONObject("data"));
                                //cancel id
                                getCancelAppId = viewAllAppointmentModel.getApptAllocationId();
                                if (viewAllAppointmentModel != null) {
                                    if (mFirebaseAnalytics != null) {
                                        // Reschedule versus booking analytics is chosen by the
                                        // textisReschedule extra equalling "true".
                                        if (textisReschedule.equals("true")) {
                                            Bundle bundle = new Bundle();
                                            mFirebaseAnalytics.logEvent("reschedule_appointment", bundle);
                                        } else {
                                            Bundle bundle1 = new Bundle();
                                            mFirebaseAnalytics.logEvent("book_appointment", bundle1);
                                        }
                                    }
                                    // The calendar event is added automatically when both calendar
                                    // permissions are already held, keyed by allocation id as in
                                    // the manual add.
                                    String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                                    if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                                        if (myPreferences == null) {
                                            myPreferences = new MyPreferences(this);
                                        }
                                        HashMap<String, String> addEvent = myPreferences.getAllCalEvent();
                                        String eventUri = StaticData.addEventInCalender(this, viewAllAppointmentModel.getAllocationDateUTC(),
                                                viewAllAppointmentModel.getDuration(), getApplicationContext().getResources().getString(R.string.appointment_with) + " " +
                                                        viewAllAppointmentModel.getDoctorName());
                                        myPreferences.setCalEvent(eventUri, viewAllAppointmentModel.getApptAllocationId() + "");
                                    }
                                    myPreferences.setTextgetLocationAddress(viewAllAppointmentModel.getLocationAddress());
                                    myPreferences.setTextgetToken(viewAllAppointmentModel.getTokenNo());

                                    // Fills the confirmed card from the response, then swaps the
                                    // layouts.
                                    text_appt_confirm_building.setText(viewAllAppointmentModel.getLocationAddress());
                                    text_appt_confirm_plus.setText(viewAllAppointmentModel.getDepartmentName());
                                    textTokennumber.setText(viewAllAppointmentModel.getTokenNo());
                                    layoutappointmentBook.setVisibility(View.GONE);
                                    layoutappointmentConfirmed.setVisibility(View.VISIBLE);

                                }
                            } else {
                                // getString throws JSONException when errorMessage is missing,
                                // which the catch below turns into the generic toast.
                                String errorMessage = response.getString("errorMessage");
                                if (response.has("apptAllocationDate")) {
                                    String apptAllocationDate = response.getString("apptAllocationDate");
                                    // The @@DateTime@@ placeholder in the message is replaced by
                                    // the allocation time as "dd MMM yyyy hh:mm a", unless that
                                    // field is blank or the literal "null".
                                    if (apptAllocationDate != null && !TextUtils.isEmpty(apptAllocationDate) && !apptAllocationDate.equalsIgnoreCase("null")) {
                                        errorMessage = errorMessage.replace("@@DateTime@@", StaticData.MultiLanDateFormatChange(apptAllocationDate, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
                                    }
                                }
                                StaticData.showToast(this, errorMessage);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                    // Runs after both the success path and the reported JSON error, so the
                    // progress dialog closes whenever a response arrives.
                    StaticData.isProgressCancel();
                }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(this, error);
        });
    }

    /**
     * Reschedules through the API, reading the old appointment id and VC values from static fields
     * of FindDoctorNewAppointmentActivity1.
     */
    private void RescheduleAppointmentApi(String scheduleDetailsId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if ((myPreferences.getUserloginData() != null) && (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno()))) {
                jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
            jsonObject.put("scheduleSettingsDtlsId", scheduleDetailsId);
            jsonObject.put("locationCode", "01");
            jsonObject.put("IsGuestUser", StaticData.isCheckGuestUser());
            jsonObject.put("IsReschedule", true);
            // The appointment being replaced is the one the reschedule started from.
            jsonObject.put("ReApptAllocationId", FindDoctorNewAppointmentActivity1.str_appt_id);
            // The new booking's VC values come from the search screen, while the old appointment's
            // VC flag and location are fixed values.
            jsonObject.put("IsVc", FindDoctorNewAppointmentActivity1.str_isvc);
            jsonObject.put("OldApptIsVc", 0);
            jsonObject.put("VCInfoId", FindDoctorNewAppointmentActivity1.str_vcId);
            jsonObject.put("OldLocationCode", "01");
        } catch (JSONException exception) {
            Log.e(tag, "JSONException", exception);
        }
        VolleyClient volleyClient = new VolleyClient(this);
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        volleyClient.sendPostRequestWithJsonPara(this,
                StaticData.isCheckGuestUser() ? "/api/GuestUser/Mob_Reschedule_AppointmentGuest" : "/api/eAppointment/Mob_Reschedule_Appointment", jsonObject,
                response -> {
                    try {
                        if (response != null) {
                            if (!response.isNull("data")) {
                                //cancel id
                                getCancelAppId = ResponseParser.getInstance().getAllAppointmentList(response.getJSONObject("data")).getApptAllocationId();
                                // Only the new allocation id is kept; viewAllAppointmentModel is
                                // left as it was before the layouts swap.
                                layoutappointmentBook.setVisibility(View.GONE);
                                layoutappointmentConfirmed.setVisibility(View.VISIBLE);
                                // Reset so the next confirm on this flow uses the save request.
                                FindDoctorNewAppointmentActivity1.checkIsReschedule = false;
                            } else {
                                StaticData.showToast(this, response.getString("errorMessage"));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                        StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                    }
                    // Closes the progress dialog after both success and handled JSON errors.
                    StaticData.isProgressCancel();
                }, error -> {
            StaticData.isProgressCancel();
            StaticData.setErrorMessageFromVolley(this, error);
        });
    }



//    Bio metric

    private void showBioMetric() {
        // Runs only with strong biometrics. A fresh key pair is generated under KEY_NAME, the
        // message to sign is built from its Base64 public key, and a signature is initialised from
        // the stored private key. Any failure is rethrown as RuntimeException, which propagates
        // out of onResume.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                final KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + "12345";
                signature = initSignature(KEY_NAME);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The negative button text is a single space because PromptInfo.Builder.build() rejects empty
     * negative text when device credential is not allowed. The prompt appears only when a
     * signature is supplied, bound as a CryptoObject.
     */
    public void showBiometricPrompt(Signature signature) {
        androidx.biometric.BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new androidx.biometric.BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("Clinic App")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            BiometricPrompt.CryptoObject co = new BiometricPrompt.CryptoObject(signature);
            mBiometricPrompt.authenticate(promptInfo, co);
        }
    }


    private Executor getMainThreadExecutor() {
        // Authentication callbacks are delivered through this executor.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    /**
     * BIOMETRIC_STRONG is required because authenticating with a CryptoObject needs a strong
     * biometric.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }


    /**
     * Creates a P-256 EC signing key in the Android keystore that needs user authentication for
     * every use, allowing SHA-256, SHA-384 and SHA-512 digests. Below API 23 no spec is set and
     * the generator uses its defaults.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if new biometrics are enrolled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reached only from API 24, where the builder above is already set; new enrollments
            // then invalidate the key when the flag is true.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        // Use the builder specification to generate the key
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Returns a SHA256withECDSA signature for the stored private key, or null if the alias is
     * absent. Because the key requires authentication, the signature can only sign after the
     * biometric prompt unlocks it.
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
        // load(null) must run before the AndroidKeyStore can be queried; the public key comes from
        // the alias's certificate.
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
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // Reopens the prompt, which also generates a new key pair and message.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The superclass call runs after the error has been handled.
                super.onAuthenticationError(errorCode, errString);
            }

            // On success the unlocked signature signs the message bytes and biometrics are marked
            // enabled; a result without a crypto object marks them disabled and finishes the
            // screen.
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (null != result.getCryptoObject() && null != result.getCryptoObject().getSignature()) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // getBytes uses the platform default charset; the message is the
                        // colon-joined text from showBioMetric.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ConfirmAppointmentActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked and is not caught in this class.
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A rejected attempt leaves the prompt open for another try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
