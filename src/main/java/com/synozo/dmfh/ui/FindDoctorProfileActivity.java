/*
 * Shows one doctor's profile. It first draws a header from the name, id, department, designation
 * and photo URL in the launching intent. It then posts the id to a profile endpoint and fills in
 * the name, specialization, country, flag, about text, qualifications, memberships and special
 * cases from the reply. Several passes over the same reply fields set the visibility of each
 * section, so the last pass that touches a view decides it. A shared preferences object carries
 * flags between screens: KEEP_BIO_LOGIN is cleared on create, set by the home-button watcher and
 * read in onResume to decide whether to show a fingerprint prompt. That prompt unlocks an EC
 * signing key kept in the Android keystore. The booking button starts the appointment flow for a
 * logged-in user and otherwise opens a login dialog.
 */
package com.synozo.dmfh.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.DrQualificationAdapter;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.DrQualification;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the toolbar views wired in setToolbar send their taps to the
 * single onClick switch.
 */
public class FindDoctorProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private static DrQualificationAdapter adapter;
    ArrayList<DrQualification> dataModels;
    private TextView dot1, dot2, dot3;
    private ListView listQualifications;
    private TextView textview_name, textview_specilization, txt_Dr_about, textView_title2,textView_qualify_headline1,textView_qualify_headline2,textView_qualify_headline3,textView_about_us;
    private TextView textView_qualification1, textView_qualification_arabic, textView_country_name;
    private ImageView overlapImage, img_country_flag;
    private LinearLayout book_appointment_layout;
    private ListView listSpecialCases, listMembership;
    private TextView tv_membership, tv_membership_value, tv_specialCases, tv_specialCases_value;
    private ImageView find_back_img;
    private int Drid;
    private View view_Qualification;
    private View view_Membership, view_txt_Dr_about, view_tv_specialCases;
    /**
     * These four fields and idOfDr are copied from the intent extras in onCreate and are later
     * passed on by the booking click.
     */
    private String nameOfDr = "";
    private String drDept = "";
    private String drDesig = "";
    private String drImageUrl = "";
    private int idOfDr = 0;
    /**
     * Set to "ar" only when the applied language equals "ar"; later code checks
     * getAppliedLanguage().contains("ar") directly rather than reading this field.
     */
    private String selectedlang = "";
    private MyPreferences myPreferences;
    /**
     * Written only in the success callback with the signer returned by the prompt; showBioMetric
     * uses its own local signer.
     */
    private Signature signature;
    /**
     * Built in showBioMetric from the public key, the key alias and a fixed literal, and fed to
     * the signer after authentication succeeds.
     */
    private String mToBeSignedMessage;
    /**
     * Both prompt fields are recreated on every showBiometricPrompt call, so a retry after a
     * cancel gets a new prompt object.
     */
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Compared with "Setting" in the success callback; it starts as an empty string.
     */
    private String from_where = "";
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = FindDoctorProfileActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those in
        // setToolbar, or those lookups return null.
        setContentView(R.layout.activity_find_doctor_profile);

        // Lifts all StrictMode thread checks on the main thread, so blocking network or disk calls
        // made there are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        myPreferences = new MyPreferences(this);
        // Cleared here so the onResume that follows this create shows no fingerprint prompt; only
        // a later home press sets it again.
        myPreferences.setKEEP_BIO_LOGIN(false);

        setToolbar();
        //this will be called when you pressed home button and activity is not destory
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Records that the user left through the home button, so the next onResume can ask
                // for a fingerprint before the screen is used again.
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                // A long press is treated the same as a short one.
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();


        //set language
        if ("ar".equals(myPreferences.getAppliedLanguage())) {
            selectedlang = "ar";

        } else if ("en".equals(myPreferences.getAppliedLanguage())) {
            selectedlang = "en";
        } else {
            // A missing or unknown language value falls back to English.
            selectedlang = "en";
        }

        // getExtras() is read without a null check, so this screen has to be started with these
        // extras; getInt gives 0 when "doctorId" is absent.
        nameOfDr = getIntent().getExtras().getString("name");
        drDept = getIntent().getExtras().getString("doctorSpecilization");
        idOfDr = getIntent().getExtras().getInt("doctorId");
        drDesig = getIntent().getExtras().getString("doctorDesignation");
        drImageUrl = getIntent().getExtras().getString("doctorImageUrl");
        book_appointment_layout = findViewById(R.id.book_appointment_layout);
        find_back_img = findViewById(R.id.find_back_img);
        textview_name = findViewById(R.id.textview_name);
        textview_specilization = findViewById(R.id.textview_specilization);
        txt_Dr_about = findViewById(R.id.txt_Dr_about);
        textView_title2 = findViewById(R.id.textView_title2);
        textView_qualify_headline1 = findViewById(R.id.textView_qualify_headline1);
        textView_qualify_headline2 = findViewById(R.id.textView_qualify_headline2);
        textView_about_us = findViewById(R.id.textView_about_us);
        textView_qualification1 = findViewById(R.id.textView_qualification1);
        textView_qualification_arabic = findViewById(R.id.textView_qualification_arabic);
        textView_country_name = findViewById(R.id.textView_country_name);
        overlapImage = findViewById(R.id.overlapImage);
        tv_membership = findViewById(R.id.tv_membership);
        view_Membership = findViewById(R.id.view_Membership);
        tv_specialCases = findViewById(R.id.tv_specialCases);
        view_txt_Dr_about = findViewById(R.id.view_txt_Dr_about);
        view_tv_specialCases = findViewById(R.id.view_tv_specialCases);

        // Arabic labels are shown as they are, while English labels get a trailing " :" added.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            txt_Dr_about.setText(getResources().getString(R.string.dr_profile_speciality));
            tv_specialCases.setText(getResources().getString(R.string.dr_profile_casestreated));

        }else {
            txt_Dr_about.setText(getResources().getString(R.string.dr_profile_speciality)+ " :");
            tv_specialCases.setText(getResources().getString(R.string.dr_profile_casestreated)+ " :");
        }
        // Glide loads the intent's photo URL asynchronously and crops it to a circle; this is the
        // only place the photo view is set.
        Glide.with(this)
                .load(drImageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(overlapImage);
        img_country_flag = findViewById(R.id.img_country_flag);
        // A provisional header built from the intent, for example "Cardiology-Consultant"; the
        // reply later replaces it with department and designation joined by " - ".
        textview_specilization.setText(drDept + "-" + drDesig);
        view_Qualification = findViewById(R.id.view_Qualification);
        listQualifications = findViewById(R.id.listQualifications);
        book_appointment_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // For a logged-in user, the appointment-flow preferences are reset to blanks and
                // false flags so that no location, clinic, department or dates from an earlier
                // booking carry into this one; only the doctor name is kept.
                if (myPreferences.isLogin()) {
                    myPreferences.setisUpComing(false);
                    myPreferences.setRESCHEDULE(false);
                    myPreferences.setEditRESCHEDULE(false);
                    myPreferences.setLocationCode("");
                    myPreferences.setGetClinicname("");
                    myPreferences.setDepartmentID("");
                    myPreferences.setclinic("");
                    myPreferences.setFromDateSlash("");
                    myPreferences.setFromDate("");
                    myPreferences.setToDate("");
                    myPreferences.setDrName(nameOfDr);
                    myPreferences.setTextSignleDr("");
                    myPreferences.setDashboardPaused("Resume");
                    // The id is sent under "drId", not under the "doctorId" key this screen was
                    // started with.
                    Intent intent = new Intent(FindDoctorProfileActivity.this, FindDoctorNewAppointmentActivity1.class).putExtra("drId", idOfDr).putExtra("drName", nameOfDr).putExtra("drSpecialization", drDept).putExtra("doctorDesignation", drDesig);
                    startActivity(intent);
                } else {
                    // A guest gets a dialog offering login or sign-up instead of the booking flow.
                    openLoginDialog(view);
                }

            }
        });
        // The request starts last, after every view it writes to has been looked up, except the
        // two value views that the response handler looks up itself.
        getDoctorProfileAPI();

    }

    /**
     * Sets up the shared toolbar for this screen: the back text and the contact icon are shown,
     * and the logo, home and patient-switch icons are hidden. Even the hidden views get this
     * activity as their click listener.
     */
    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        ImageView img_home = findViewById(R.id.img_home);
        ImageView iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        ImageView img_sp = findViewById(R.id.img_sp);
        ImageView toolBarLogo = findViewById(R.id.toolBarLogo);
        toolBarLogo.setVisibility(View.GONE);
        img_sp.setVisibility(View.GONE);
        img_sp.setOnClickListener(this);
        txtBack.setVisibility(View.VISIBLE);
        img_home.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        iv_whatsappcontact.setOnClickListener(this);
        toolBarLogo.setOnClickListener(this);
    }

    /**
     * Opens an HTTP connection to src and decodes the body into a Bitmap on the calling thread.
     * Returns null on an IOException, and decodeStream also returns null when the bytes are not an
     * image. The return type is Object, so a caller must cast the result.
     */
    private Object getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already finishes the activity, so these writes run while it
        // closes: the dashboard state goes back to "Resume" and the single-doctor text is cleared.
        myPreferences.setDashboardPaused("Resume");
        myPreferences.setTextSignleDr("");
        myPreferences.setDashboardPaused("Resume");
        finish();

    }

    @Override
    public void onClick(View v) {
        // Any view id without a case, such as the toolbar logo, is ignored.
        switch (v.getId()) {
            case R.id.iv_notification_blue:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.iv_whatsappcontact:
                StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
                break;
            case R.id.txtBack:
                // Closes the screen directly, so the preference resets done in onBackPressed are
                // skipped on this path.
                finish();
                break;
            case R.id.img_sp:
                startActivity(new Intent(this, SwitchPatientActivity.class));
                break;
        }
    }


    /**
     * Reusing getIntent keeps the same doctor extras, so the restarted screen fetches the same
     * profile again.
     */
    public void refreshActivity() {
        // Get current activity intent
        Intent intent = getIntent();
        // End current activity
        finish();
        // Disable animation
        overridePendingTransition(0, 0);
        // Start activity
        startActivity(intent);
        // Restore animation
        overridePendingTransition(0, 0);
    }


    private void openLoginDialog(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The layout is inflated against the content root with attachToRoot false, so the dialog,
        // not the root, holds the view.
        View layoutDialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_redirect_to_login, viewGroup, false);
        dialogBuilder.setView(layoutDialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button btnLogin = layoutDialogView.findViewById(R.id.btnLogin);
        Button btnCreateAccount = layoutDialogView.findViewById(R.id.btnCreateAccount);

        ImageView close_img = layoutDialogView.findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                alertDialog.dismiss();
            }
        });
        // Each button starts its target screen and then dismisses the dialog; the close icon only
        // dismisses.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Set before leaving so the dashboard state reads "Resume" for the next screen.
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(FindDoctorProfileActivity.this, Patient_Login_Activity.class));
                alertDialog.dismiss();
            }
        });

        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                myPreferences.setDashboardPaused("Resume");
                startActivity(new Intent(FindDoctorProfileActivity.this, NewAccountActivity.class));
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void getDoctorProfileAPI() {
        // Without a connection only a toast is shown and no dialog or request is made. Otherwise a
        // progress dialog that can't be cancelled blocks the screen until a callback below
        // dismisses it.
        if (Connectivity.isConnected(this)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.pleasewait));
            dialog.show();

            JSONObject jsonBody = new JSONObject();
            try {
                // The id is sent as a string, so 42 becomes "42".
                jsonBody.put("EmployeeId", idOfDr + "");
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DoctorProfile/Mob_DoctorProfile_V2", jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            // A missing key in any getString read throws JSONException, which
                            // skips the remaining updates, though control still reaches the
                            // dismiss below. A JSON null comes back from getString as the text
                            // "null", which is why later checks look for that word.
                            JSONObject data1 = response.getJSONObject("data");
                            JSONObject profile = data1.getJSONObject("profile");
                            profile.getString("profilePhoto");
                            profile.getString("employeeId");
                            String about = profile.getString("about");
                            String country = profile.getString("countryName");
                            textView_country_name.setText(country);
                            // The flag address is the stored base URL and the relative flag path
                            // joined by one slash.
                            String strFlagImage = myPreferences.getBaseUrl() + "/" + profile.getString("countryFlagpath");

                            // Looked up here, before spiltspecialCases runs, because that method
                            // writes to this view.
                            tv_specialCases_value = findViewById(R.id.tv_specialCases_value);
                            String specialCases = profile.getString("specialCases");
                            tv_specialCases_value.setText(specialCases);
                            // The raw text is shown first; spiltspecialCases then rewrites it with
                            // one item per line and sets the visibility.
                            spiltspecialCases(specialCases);


                            String doctorName = profile.getString("doctorName");
                            textview_name.setText(doctorName);

                            // Net effect: the qualification title is visible only when
                            // employeeQualification is non-empty, and later blocks may change it
                            // again.
                            if (profile.getString("employeeQualification") == null && TextUtils.isEmpty(profile.getString("employeeQualification"))) {
                                textView_title2.setVisibility(View.GONE);
                            } else if (!profile.getString("employeeQualification").equals("") && !TextUtils.isEmpty(profile.getString("employeeQualification"))) {
                                textView_title2.setVisibility(View.VISIBLE);
                            } else {
                                textView_title2.setVisibility(View.GONE);

                            }

                            // Looked up before spiltMembership runs, because that method writes to
                            // this view.
                            tv_membership_value = findViewById(R.id.tv_membership_value);
                            String membership = profile.getString("membership");
                            tv_membership_value.setText(membership);
                            spiltMembership(membership);

                            // optString returns an empty string for a missing key, so these reads
                            // never throw; if both keys are missing the header reads " - ".
                            String department = profile.optString("department");
                            String designation = profile.optString("designation");
                            textview_specilization.setText(department + " - " + designation);

                            textView_about_us.setText(about);
                            // The about label and divider are hidden here when the text is empty
                            // and shown again further down when it is not, so both cases are
                            // covered.
                            if (TextUtils.isEmpty(about)) {
                                txt_Dr_about.setVisibility(View.GONE);
                                view_txt_Dr_about.setVisibility(View.GONE);
                            }
                            Glide.with(FindDoctorProfileActivity.this)
                                    .load(strFlagImage)
                                    .into(img_country_flag);

                            String str_qualification = profile.getString("employeeQualification");
                            textView_qualification1.setText(str_qualification);
                            if (!TextUtils.isEmpty(str_qualification)) {
                                view_Qualification.setVisibility(View.VISIBLE);
                            }
                            textView_qualification_arabic.setText(str_qualification);
                            // Splits on the exact separator " , " with spaces, so "MBBS , MD"
                            // gives two items while "MBBS,MD" stays as one.
                            List<String> stringList = new ArrayList<String>(Arrays.asList(str_qualification.split(" , ")));
                            StringBuilder sb = new StringBuilder();
                            // Builds sb with one item per line; both language branches append the
                            // same text.
                            for (int k = 0; k < stringList.size(); k++) {
                                if (stringList.get(k) != null || !stringList.get(k).contains("null")) {

                                    if (myPreferences.getAppliedLanguage().contains("ar")) {
                                        sb.append(stringList.get(k) + "\n");
                                    } else {
                                        sb.append(stringList.get(k) + "\n");
                                    }

                                }
                                // An empty qualification string still splits into one empty item,
                                // so the loop runs once and hides both text views.
                                if (TextUtils.isEmpty(str_qualification)) {
                                    textView_qualification1.setVisibility(View.GONE);
                                    textView_qualification_arabic.setVisibility(View.GONE);
                                }
                            }

                            // When the field was a JSON null, sb contains "null", so the English
                            // text view and the title are hidden.
                            if (sb.toString().contains("null")) {
                                textView_qualification1.setVisibility(View.GONE);
                                textView_title2.setVisibility(View.GONE);
                            }
                            // Chooses the qualification view by language; this can undo the hide
                            // just above, and later blocks hide it again when needed.
                            if (myPreferences.getAppliedLanguage().contains("ar")) {
                                textView_qualification1.setVisibility(View.GONE);
                                textView_qualification_arabic.setVisibility(View.VISIBLE);
                            } else {
                                textView_qualification1.setVisibility(View.VISIBLE);
                                textView_qualification_arabic.setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(profile.getString("employeeQualification"))) {
                                view_Qualification.setVisibility(View.GONE);

                            }

                            // The separate "qualification" key controls the whole section: null or
                            // empty hides the title, divider and both text views, whatever earlier
                            // blocks chose. isNull is also true for a missing key, so the
                            // getString calls after it never throw.
                            if (profile.isNull("qualification") || profile.getString("qualification").equals(null) || profile.getString("qualification").equals("")) {
                                textView_title2.setVisibility(View.GONE);
                                view_Qualification.setVisibility(View.GONE);
                                textView_qualification1.setVisibility(View.GONE);
                                textView_title2.setVisibility(View.GONE);
                                textView_qualification_arabic.setVisibility(View.GONE);

                            } else {
                                // More than one item means the joined text holds several
                                // qualifications; the list view stays hidden and the text views
                                // show them instead.
                                if (stringList.size() > 1) {
                                    listQualifications.setVisibility(View.GONE);
                                    if (myPreferences.getAppliedLanguage().contains("ar")) {
                                        textView_qualification1.setVisibility(View.GONE);
                                        textView_title2.setVisibility(View.GONE);
                                        textView_qualification_arabic.setVisibility(View.VISIBLE);
                                        view_Qualification.setVisibility(View.VISIBLE);
                                        textView_title2.setVisibility(View.VISIBLE);
                                    } else {
                                        textView_qualification1.setVisibility(View.VISIBLE);
                                        textView_qualification_arabic.setVisibility(View.GONE);
                                        view_Qualification.setVisibility(View.VISIBLE);
                                        textView_title2.setVisibility(View.VISIBLE);
                                    }

                                } else if (sb.toString().equals("null")) {
                                    textView_title2.setVisibility(View.GONE);
                                    view_Qualification.setVisibility(View.GONE);
                                    textView_qualification1.setVisibility(View.GONE);
                                    textView_qualification_arabic.setVisibility(View.GONE);
                                } else if (sb.toString().equals("")) {
                                    textView_title2.setVisibility(View.GONE);
                                    view_Qualification.setVisibility(View.GONE);
                                    textView_qualification1.setVisibility(View.GONE);
                                    textView_qualification_arabic.setVisibility(View.GONE);
                                } else {
                                    // Shows the text view for the current language together with
                                    // the title and divider.
                                    if (myPreferences.getAppliedLanguage().contains("ar")) {
                                        textView_qualification1.setVisibility(View.GONE);
                                        textView_qualification_arabic.setVisibility(View.VISIBLE);
                                        view_Qualification.setVisibility(View.VISIBLE);
                                        textView_title2.setVisibility(View.VISIBLE);
                                    } else {
                                        textView_qualification1.setVisibility(View.VISIBLE);
                                        textView_qualification_arabic.setVisibility(View.GONE);
                                        view_Qualification.setVisibility(View.VISIBLE);
                                        textView_title2.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                            // Final override: any "null" in the joined text hides the whole
                            // qualification section, whatever the branches above chose.
                            if (sb.toString().contains("null")) {
                                textView_title2.setVisibility(View.GONE);
                                view_Qualification.setVisibility(View.GONE);
                                textView_qualification1.setVisibility(View.GONE);
                                textView_qualification_arabic.setVisibility(View.GONE);
                            }
                            if (sb.toString().equals("null")) {
                                textView_title2.setVisibility(View.GONE);
                                view_Qualification.setVisibility(View.GONE);
                                textView_qualification1.setVisibility(View.GONE);
                                textView_qualification_arabic.setVisibility(View.GONE);
                            }

                            textView_about_us.setText(about);
                            textView_country_name.setText(country);
                            if (!TextUtils.isEmpty(about)) {
                                txt_Dr_about.setVisibility(View.VISIBLE);
                                view_txt_Dr_about.setVisibility(View.VISIBLE);
                            }
                            Glide.with(FindDoctorProfileActivity.this)
                                    .load(strFlagImage)
                                    .into(img_country_flag);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a successful parse and after a JSONException alike, so the
                        // dialog closes in both cases.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // A null body is handled like a network failure, with the same message.
                        StaticData.showToast(FindDoctorProfileActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog and shows a toast; the
                    // header from the intent stays on screen.
                    dialog.dismiss();
                    StaticData.showToast(FindDoctorProfileActivity.this, getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            // Nothing is queued in this case, so the screen keeps only the header drawn from the
            // intent extras.
            StaticData.showToast(FindDoctorProfileActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Rewrites the membership value with one item per line, for example "Society A , Society B"
     * becomes "Society A\nSociety B\n". Visibility is set for each item inside the loop, so the
     * last item decides it. An empty string splits into one empty item, which hides the label and
     * the value. The divider is only ever shown in this method, never hidden.
     */
    private void spiltMembership(String str_membership) {
        List<String> stringList = new ArrayList<String>(Arrays.asList(str_membership.split(" , ")));
        StringBuilder sb = new StringBuilder();
        if (stringList.size() == 0) {
            tv_membership.setVisibility(View.GONE);
        }
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i) != null || !stringList.get(i).contains("null")) {
                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    sb.append(stringList.get(i) + "\n");
                } else {
                    sb.append(stringList.get(i) + "\n");
                }
            }

            if (!TextUtils.isEmpty(stringList.get(i))) {
                tv_membership.setVisibility(View.VISIBLE);
                tv_membership_value.setVisibility(View.VISIBLE);
                view_Membership.setVisibility(View.VISIBLE);
            } else {
                tv_membership.setVisibility(View.GONE);
                tv_membership_value.setVisibility(View.GONE);
            }

        }

        // A "null" in the joined text hides the value but leaves the label as the loop set it.
        if (sb.toString().contains("null")) {
            tv_membership_value.setVisibility(View.GONE);
        } else {
            tv_membership_value.setText(sb.toString());
        }
    }


    /**
     * Same splitting as spiltMembership, but an empty item here also hides the divider, and again
     * the last item decides the visibility of the label, value and divider.
     */
    private void spiltspecialCases(String str_specialCases) {
        List<String> stringList = new ArrayList<String>(Arrays.asList(str_specialCases.split(" , ")));
        if (stringList.size() < 1) {
            tv_specialCases.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < stringList.size(); i++) {
            if (TextUtils.isEmpty(stringList.get(i))) {
                tv_specialCases.setVisibility(View.GONE);
                tv_specialCases_value.setVisibility(View.GONE);
                view_tv_specialCases.setVisibility(View.GONE);
            } else {
                tv_specialCases.setVisibility(View.VISIBLE);
                tv_specialCases_value.setVisibility(View.VISIBLE);
                view_tv_specialCases.setVisibility(View.VISIBLE);
            }
            if (stringList.get(i) != null || !stringList.get(i).contains("null")) {
                if (myPreferences.getAppliedLanguage().contains("ar")) {
                    sb.append(stringList.get(i) + "\n");
                } else {
                    sb.append(stringList.get(i) + "\n");
                }
            }
        }
        // A "null" in the joined text hides the value and divider but leaves the label as the loop
        // set it.
        if (sb.toString().contains("null")) {
            tv_specialCases_value.setVisibility(View.GONE);
            view_tv_specialCases.setVisibility(View.GONE);
        } else {
            tv_specialCases_value.setText(sb.toString());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores "onPause" as the dashboard state unless it already holds that value;
        // onBackPressed and the login dialog buttons set it back to "Resume".
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prompts only when the home-leave flag is set and biometric login is stored as "True". On
        // API 23 and above the FingerprintManager checks also require hardware and at least one
        // enrolled finger; the empty branches simply skip the prompt.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(FINGERPRINT_SERVICE);
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                    // Device doesn't support fingerprint authentication
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    // User hasn't enrolled any fingerprints to authenticate with
                } else {
                    showBioMetric();
                    // Cleared after showing, so one home leave gives one prompt, although a cancel
                    // re-prompts through the callback.
                    myPreferences.setKEEP_BIO_LOGIN(false);
                }
            }
        }
    }

    private void showBioMetric() {
        // Without a strong biometric, only a toast is shown. Otherwise each call generates a fresh
        // key pair under KEY_NAME, builds the message from its public key, and then reloads that
        // entry to set up a signer. Any keystore failure is rethrown as a RuntimeException.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // Message layout: the URL-safe Base64 of the encoded public key, then the alias,
                // then a fixed literal, separated by colons.
                mToBeSignedMessage = Base64.encodeToString(generateKeyPair(KEY_NAME, true).getPublic().getEncoded(), Base64.URL_SAFE) + ":" + KEY_NAME + ":" + "12345";
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // If the alias were missing, initSignature would return null and showBiometricPrompt
            // would show nothing.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        // The prompt is bound to this activity, and its callbacks run on the executor from
        // getMainThreadExecutor.
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH").setNegativeButtonText(" ").build();
        if (signature != null) {
            // Ties the authentication to the signer through a CryptoObject, so the key, which
            // requires user authentication, is unlocked for this signer only after a successful
            // scan.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    private Executor getMainThreadExecutor() {
        // Uses the executor class nested in BiometricLoginActivity, with a new instance on each
        // call.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS counts; missing hardware, no enrolled biometrics or a required
        // security update all return other codes and give false.
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        // Generates an EC signing key on curve secp256r1 inside the Android keystore under
        // keyName; generating again under the same alias replaces the earlier entry.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The allowed digests include SHA-256, which matches the SHA256withECDSA signer
            // created in initSignature.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)

                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);

        }
        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With true, a newly enrolled fingerprint makes the key unusable; showBioMetric
            // generates a new key on every call in any case.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }
        // The private half stays inside the keystore; the returned pair is used here only for its
        // public key.
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Loads the pair stored under keyName and prepares an ECDSA signer with its private key,
     * returning null when the alias is absent. The biometric check happens later, when the
     * prompt's CryptoObject unlocks this signer.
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
        // The public key comes from the certificate stored with the entry, and the private key is
        // read with a null password because keystore entries take none.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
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
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // Other errors, such as a timeout or a hardware error, leave the screen open
                // without a new prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A result without a signer counts as failure: biometric login is stored as
                // "False" and the screen closes.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // Feeds the message built in showBioMetric, as bytes in the platform
                        // default charset, into the signer unlocked by the prompt.
                        signature.update(mToBeSignedMessage.getBytes());

                        Base64.encodeToString(signature.sign(), Base64.URL_SAFE);


                        // A successful scan keeps biometric login on, so later onResume checks
                        // still prompt.
                        myPreferences.setBioMetric("True");


                        // Success closes the screen only when from_where is "Setting"; otherwise
                        // the user stays on the profile.
                        if (from_where.equals("Setting")) {
                            Toast.makeText(FindDoctorProfileActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (SignatureException e) {
                        // A signing failure is rethrown as an unchecked exception.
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
                // A rejected finger only triggers this notification; the prompt stays open for
                // another try.
                super.onAuthenticationFailed();
            }
        };
    }
}
