/*
 * Shows a searchable, paged list of doctors and lets the user narrow it to one clinic, with a
 * biometric check when the app comes back from the background. onCreate builds an empty list
 * through openFrame, then asks the server for the clinic list (POST) and the first page of doctors
 * (GET). The scroll listener asks for each further page, and the loadingMoreDoctor flag and
 * labWorkTotalRecords gate those requests. Choosing a clinic replaces the doctor list with that
 * clinic's doctors. A home press sets a saved flag; onResume reads it to decide whether to sign a
 * message with a fingerprint-bound EC key under BiometricPrompt.
 */
package com.synozo.dmfh.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the ChooseClinic listener for the clinic dialog's adapter, which reports the picked
 * clinic through onClickOfClinic.
 */
public class FindDoctorActivity extends AppCompatActivity implements ChooseClinic, View.OnClickListener {

    /**
     * Request key under which locationCode is sent when the clinic list is fetched.
     */
    private final String LOCATION_CODE_KYE = "locationCode";
    private final String locationName = "";
    private final String locationCode = "01";
    private final String physicianID = "";
    private final int clickCount = 0;
    private final String from_where = "";
    private String getClinicname = "", noDoctorMessage = "";
    /**
     * Id of the clinic picked in the dialog; -1 until onClickOfClinic reports a choice.
     */
    private int getCliniId = -1;
    /**
     * Index of the last fully visible row, refreshed on each downward scroll and compared with the
     * last list index.
     */
    private int lastVisiblePositionDoctorList;
    /**
     * Starts at "8" and is overwritten with the picked clinic id when the dialog's save button is
     * pressed.
     */
    private String departmentID = "8";
    /**
     * Total doctor count reported by the server in totalRecords; paging stops once the list holds
     * this many. Reset to 0 when a clinic is picked.
     */
    private int labWorkTotalRecords;
    /**
     * Page index sent in currentPage; the first request uses 0 and each scroll to the end adds
     * one.
     */
    private int current_page = 0;
    /**
     * Guard that blocks a new page request while one is in flight or when no more pages remain.
     */
    private Boolean loadingMoreDoctor = false;

    /**
     * Clinics from the specialists request; each clinic dialog builds its adapter from whatever
     * list this field holds at that moment.
     */
    private List<DepartmentPhysicianModel> chooseClinicModelList = new ArrayList<>();
    /**
     * Doctors shown in the list. Pages are appended to this same object, while a clinic choice
     * replaces it with a new one and rebuilds the adapter.
     */
    private List<SpecialistDoctorModel> specialistDoctorModelList = new ArrayList<>();

    private RelativeLayout choose_clinic_layout, search_dr_name_layout;
    private RecyclerView special_dr_rcv;
    private Toolbar toolbar;
    private TextView textView_clinicType;
    private ImageView backPress_img;
    private ImageView iv_whatsappcontact;
    private SpecialistDeptAdapter specialistDeptAdapter;
    private ChooseClinicAdapter chooseClinicAdapter;
    //handling bio metric lock
    MyPreferences myPreferences;
    private EditText editText_doctorName;
    private FrameLayout doctor_frame;
    /**
     * Created in openFrame and read by the scroll listener, so openFrame has to run before any
     * scroll can happen.
     */
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply the selected app language
        StaticData.setForceFullyLanguage(FindDoctorActivity.this);
        setContentView(R.layout.activity_find_doctor);
        // permitAll turns off every StrictMode thread-policy check for the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //handling keep app in background and then back to app
        myPreferences = new MyPreferences(FindDoctorActivity.this);
        // Each time this screen opens, the all-doctors flag is stored as "Hide" and the home-press
        // flag is cleared, so opening it never shows the biometric prompt.
        myPreferences.setshowallDr_layout("Hide");
        myPreferences.setKEEP_BIO_LOGIN(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        // Pressing home (short or long) sets KEEP_BIO_LOGIN, which onResume reads to decide
        // whether the user must verify again.
        HomeWatcher homeWatcher = new HomeWatcher(FindDoctorActivity.this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        homeWatcher.startWatch();
        choose_clinic_layout = findViewById(R.id.choose_clinic_layout);
        search_dr_name_layout = findViewById(R.id.search_dr_name_layout);
        textView_clinicType = findViewById(R.id.textView_clinicType);
        special_dr_rcv = findViewById(R.id.special_dr_rcv);
        doctor_frame = findViewById(R.id.doctor_frame);
        editText_doctorName = findViewById(R.id.editText_doctorName);
        choose_clinic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionOfClinic(v);
            }
        });

        // The name field's text direction follows the saved language: right-to-left only for "ar",
        // left-to-right for anything else.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_RTL);
        }else {
            editText_doctorName.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        // Each change to the name field filters the full list again, so deleting text brings back
        // rows hidden earlier.
        editText_doctorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Only the location code is sent with the clinic list request.
        HashMap<String, String> params = new HashMap<>();
        params.put(LOCATION_CODE_KYE,locationCode);
        // The adapter and layout manager are created on the empty list before any reply comes in,
        // because the page reply calls filter, which needs the adapter, and the scroll listener
        // needs mLayoutManager. Both requests are asynchronous, so their replies may arrive in
        // either order.
        openFrame();
        // find dept physician
        getDepartmentPhysician(true, "/api/Slot/Mob_GetAllSpecialists",
                params);
        //get all doctors
        getAllDoctors_Pagination(true, "/api/Slot/Mob_GetAllDoctorList_V2?departmentId=0&currentPage=" + current_page
                + "&itemPerPage=20");
        // Loads the next page when the user drags the list up and the last row is fully in view.
        // For example, with 40 doctors loaded from two pages of 20 and totalRecords 45, row 39
        // being visible passes both checks and page 2 is requested.
        special_dr_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only upward content movement (dy > 0) is considered; scrolling back toward the
                // top never starts a request.
                if (dy > 0) {
                    lastVisiblePositionDoctorList = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (!loadingMoreDoctor) {
                        // This compares against the full list size, not the filtered one shown
                        // while a search is active.
                        if (lastVisiblePositionDoctorList == specialistDoctorModelList.size() - 1) {
                            // Once the list holds totalRecords items, no further page is
                            // requested.
                            if (specialistDoctorModelList.size() < labWorkTotalRecords) {
                                // The guard is set before the request is sent, so more scroll
                                // events can't queue a second copy of the same page. A failed
                                // request undoes both the page increment and the guard.
                                current_page++;
                                loadingMoreDoctor = true;
                                getAllDoctors_Pagination(true, "/api/Slot/Mob_GetAllDoctorList_V2?departmentId=0&currentPage="
                                        + current_page + "&itemPerPage=20");
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    /**
     * Keeps every loaded doctor whose name contains the text, ignoring case, and gives the result
     * to the adapter. An empty text matches every name, so the whole list is shown.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<SpecialistDoctorModel> filterlist = new ArrayList<>();

        for(SpecialistDoctorModel item:specialistDoctorModelList){
            // Both sides are lowercased in the device's default locale before the substring test,
            // so "ali" matches "Dr. Ali".
            if (item.getSpecialist_dr_name().toLowerCase().contains(text.toLowerCase())){
                filterlist.add(item);
            }
        }
        // The adapter receives a new list, so specialistDoctorModelList itself is never shrunk by
        // a search.
        specialistDeptAdapter.filterList(filterlist);
    }

    private void openFrame() {
        // This check, repeated in the page reply, is what releases the scroll guard. It stays set
        // once every record is loaded. Before the first page arrives both counts are 0, so paging
        // stays blocked. If a page reply leaves the list empty, the check is skipped there.
        if(specialistDoctorModelList.size()== labWorkTotalRecords){
            loadingMoreDoctor =true;
        }else {
            loadingMoreDoctor = false;
        }
        // A new adapter is built over the list object the field holds right now, which matters
        // after getDoctors has replaced that object.
        specialistDeptAdapter = new SpecialistDeptAdapter(FindDoctorActivity.this, specialistDoctorModelList);
        mLayoutManager = new LinearLayoutManager(FindDoctorActivity.this);
        special_dr_rcv.setLayoutManager(mLayoutManager);
        special_dr_rcv.setItemAnimator(new DefaultItemAnimator());
        special_dr_rcv.setAdapter(specialistDeptAdapter);
    }

    /**
     * Shows a dialog listing the clinics loaded by getDepartmentPhysician, with the current choice
     * passed in as getCliniId. Save loads that clinic's doctors and Cancel only closes the dialog.
     */
    private void selectionOfClinic(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorActivity.this,R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        StaticData.setForceFullyLanguage(FindDoctorActivity.this);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        final AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        final AppCompatButton save_btn = dialogView.findViewById(R.id.save_btn);
        RecyclerView clinicSpecil_rcv = dialogView.findViewById(R.id.clinicSpecil_rcv);
        // "FindDoctor" tells the shared adapter which screen is using it. Taps come back through
        // onClickOfClinic on this activity.
        chooseClinicAdapter = new ChooseClinicAdapter(chooseClinicModelList, FindDoctorActivity.this,getCliniId,"FindDoctor");
        clinicSpecil_rcv.setLayoutManager(new LinearLayoutManager(FindDoctorActivity.this));
        clinicSpecil_rcv.setItemAnimator(new DefaultItemAnimator());
        clinicSpecil_rcv.setAdapter(chooseClinicAdapter);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save uses whatever name and id onClickOfClinic last stored. If nothing was
                // picked, the id is -1 and the request carries departmentid=-1.
                textView_clinicType.setText(getClinicname);
                departmentID = String.valueOf(getCliniId);
                String clinicId= String.valueOf(getCliniId);
                HashMap<String, String> params = new HashMap<>();
                params.put("DepartmentId",departmentID);
                // The list and total are cleared before the request, so the scroll listener finds
                // nothing to page through while the clinic list is loading.
                specialistDoctorModelList.clear();
                labWorkTotalRecords = 0;
                // The clinic request uses the non-paged list endpoint. getDoctors replaces the
                // whole list and then calls openFrame.
                getDoctors(true, "/api/Slot/Mob_GetAllDoctorList?departmentid=" + clinicId);
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClickOfClinic(String clinicName, int CliniId) {
        getClinicname = clinicName;
        getCliniId = CliniId;
    }

    //get all Department of Physician
    private void getDepartmentPhysician(boolean shouldParseList, String method, HashMap<String, String> params) {
        // When offline, a toast is shown and no request is sent, so chooseClinicModelList stays as
        // it was (empty on first load).
        if (Connectivity.isConnected(FindDoctorActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FindDoctorActivity.this);
            volleyClient.sendPostRequestWithMap(FindDoctorActivity.this, method, params, response -> {
                // An empty response body is ignored completely, and the progress indicator is not
                // cancelled on that path.
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (shouldParseList) {
                        // The field is given a new list, and the next selectionOfClinic call
                        // builds its adapter from it. A dialog already open keeps the old one.
                        chooseClinicModelList = ResponseParser.getInstance().getDepartmentPhysician(jsonArray);
                    } else {
                        try {
                            // Cleared first so a reply without statusMsg can't leave an earlier
                            // message in place.
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    // Cancels the shared progress indicator kept in StaticData; this is separate
                    // from the local ProgressDialogs used by the doctor requests.
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(FindDoctorActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Fetches one clinic's doctors with a GET, shows a blocking "please wait" dialog while it
     * runs, and on success replaces the doctor list and rebuilds the adapter.
     */
    private void getDoctors(boolean shouldParseList, String method) {
        final ProgressDialog olddialog = new ProgressDialog(FindDoctorActivity.this);
        olddialog.setMessage(getString(R.string.pleasewait));
        olddialog.setCancelable(false);
        olddialog.setCanceledOnTouchOutside(false);
        olddialog.show();

        if (Connectivity.isConnected(FindDoctorActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FindDoctorActivity.this);
            volleyClient.sendGetRequest(FindDoctorActivity.this, method, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (shouldParseList) {
                        // This assigns a new list object, so the adapter built earlier no longer
                        // sees the data; openFrame right below builds one for the new list.
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        olddialog.dismiss();
                        // If the clinic has no doctors, openFrame sees 0 == 0 and sets the guard,
                        // so the empty list never pages.
                        openFrame();
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(response);
                            olddialog.dismiss();
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                olddialog.dismiss();
                StaticData.isProgressCancel();
            });
        } else {
            olddialog.dismiss();
            StaticData.showToast(FindDoctorActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Same as getDoctors, except the list is rebuilt only when the reply has at least one doctor.
     * Otherwise the old adapter stays on screen, still pointing at the old list object.
     */
    private void getAllDoctors(boolean shouldParseList, String method) {
        final ProgressDialog olddialog = new ProgressDialog(FindDoctorActivity.this);
        olddialog.setMessage(getString(R.string.pleasewait));
        olddialog.setCancelable(false);
        olddialog.setCanceledOnTouchOutside(false);
        olddialog.show();
        if (Connectivity.isConnected(FindDoctorActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FindDoctorActivity.this);
            volleyClient.sendGetRequest(FindDoctorActivity.this, method, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(response);
                    if (shouldParseList) {
                        specialistDoctorModelList = ResponseParser.getInstance().getDoctorList(jsonArray);
                        olddialog.dismiss();
                        // With zero doctors openFrame is skipped, and the screen keeps showing the
                        // previous adapter's rows.
                        if (specialistDoctorModelList.size() > 0) {
                            openFrame();
                        }
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject = new JSONObject(response);
                            olddialog.dismiss();
                            if (jsonObject.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
            });
        } else {
            olddialog.dismiss();
            StaticData.showToast(FindDoctorActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Fetches one page of the all-doctors list and appends it. Besides the list, the reply object
     * carries doctorList and totalRecords. The request URL already holds the page number, so
     * current_page must be updated before this is called.
     */
    private void getAllDoctors_Pagination(boolean shouldParseList, String method) {
        final ProgressDialog olddialog = new ProgressDialog(FindDoctorActivity.this);
        olddialog.setMessage(getString(R.string.pleasewait));
        olddialog.setCancelable(false);
        olddialog.setCanceledOnTouchOutside(false);
        olddialog.show();
        // When offline, the failure handling matches the network-error branch: the page number is
        // rolled back and the guard cleared, so the next scroll asks for the same page again.
        if (Connectivity.isConnected(FindDoctorActivity.this)) {
            VolleyClient volleyClient = new VolleyClient(FindDoctorActivity.this);
            volleyClient.sendGetRequest(FindDoctorActivity.this, method, response -> {
                if (!TextUtils.isEmpty(response)) {
                    // Unlike the other requests, the data here is read as an object, because the
                    // page reply wraps the array together with the total.
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response);
                    if (shouldParseList) {
                        // optJSONArray yields null when doctorList is missing or isn't an array,
                        // and whatever the parser returns for it is appended as is.
                        List<SpecialistDoctorModel> doctorModelList = ResponseParser.getInstance().getDoctorList(jsonObject.optJSONArray("doctorList"));
                        // The page is added to the same list object the adapter was built with, so
                        // rows already loaded keep their order.
                        specialistDoctorModelList.addAll(doctorModelList);
                        olddialog.dismiss();
                        // totalRecords is read as text and parsed as an int, so it must be numeric
                        // text or parseInt throws. If the key is missing, the previous total is
                        // kept.
                        if (jsonObject.has("totalRecords")){
                            labWorkTotalRecords = Integer.parseInt(jsonObject.optString("totalRecords"));
                        }
                        if (specialistDoctorModelList.size() > 0) {
                            // The adapter is kept so the scroll position and search text survive
                            // each page. The guard is set as in openFrame.
                            loadingMoreDoctor = specialistDoctorModelList.size() == labWorkTotalRecords;
                            filter(editText_doctorName.getText().toString());
                        }
                    } else {
                        try {
                            noDoctorMessage = "";
                            JSONObject jsonObject1 = new JSONObject(response);
                            olddialog.dismiss();
                            if (jsonObject1.has("statusMsg")) {
                                if (!TextUtils.isEmpty(jsonObject1.getString("statusMsg"))) {
                                    noDoctorMessage = jsonObject1.getString("statusMsg");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                olddialog.dismiss();
                // Takes back the increment made before the request, so page N is asked for again
                // rather than skipped. The first page stays at 0.
                if (current_page > 0) {
                    current_page--;
                }
                // Releasing the guard here is what lets a later scroll try again after a failed
                // page.
                loadingMoreDoctor = false;
                StaticData.isProgressCancel();
            });
        } else {
            olddialog.dismiss();
            if (current_page > 0) {
                current_page--;
            }
            loadingMoreDoctor = false;
            StaticData.showToast(FindDoctorActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
        finish();
    }

    //handle keep app in background and back to app
    @Override
    protected void onPause() {
        // The key is written only when it doesn't already hold "onPause", so repeated pauses don't
        // rewrite the same value.
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    // handle login when press home key button
    @Override
    protected void onUserLeaveHint() {
        // Runs when the user leaves by the home or recents action, not when another activity of
        // this app is started, and it always marks the pause.
        super.onUserLeaveHint();
        myPreferences.setDashboardPaused("onPause");
    }

    @Override
    protected void onResume() {
        // Shows the biometric prompt only when every check passes: a home press was recorded,
        // biometrics are turned on ("True") in preferences, the API level is 23 or higher, and
        // fingerprint hardware is present with at least one fingerprint enrolled.
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                // FingerprintManager first appeared in API 23, so older devices skip the check
                // entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // for marshmallow
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            //open bio metric popup
                            showBioMetric();
                            // Clearing the flag means that later resumes without another home
                            // press don't show the prompt again.
                            myPreferences.setKEEP_BIO_LOGIN(false);
                        }
                    }
                }
            }
        }
    }

    //bio metric start here
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = FindDoctorActivity.class.getName();
    private String mToBeSignedMessage;
    private Signature signature;

    /**
     * Makes a new signing key, builds the message to sign from its public key, then opens the
     * prompt with a Signature that only works after the user authenticates. When no strong
     * biometric is usable, a toast is shown instead.
     */
    private void showBioMetric() {

        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                String keyName = KEY_NAME;
                // Generating under the same alias each time replaces the earlier key, so each
                // prompt signs with a key made just before it. The true argument makes that key
                // invalid if a new biometric is enrolled.
                KeyPair keyPair = generateKeyPair(
                        keyName,
                        true);
                PublicKey key = keyPair.getPublic();

                // URL_SAFE uses '-' and '_' in place of '+' and '/'. Without NO_WRAP the encoder
                // adds line breaks and padding, and they become part of the signed message.
                String publicKey = Base64.encodeToString(key.getEncoded(), Base64
                        .URL_SAFE);
                String transaction = "12345";

                // The message is three parts joined by ':': the encoded public key, the alias and
                // the transaction string. onAuthenticationSucceeded signs exactly these bytes.
                mToBeSignedMessage = publicKey + ":" +
                        keyName + ":" +
                        transaction;

                // The key is read back from AndroidKeyStore by alias instead of taken from
                // keyPair, so it has to have been saved under keyName by the step above.
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked, which ends the activity on
                // the main thread.
                throw new RuntimeException(e);
            }
            // A null signature (alias not found) makes showBiometricPrompt return without showing
            // anything.
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Builds a new prompt and callback on each call and links the signature to the authentication
     * through a CryptoObject. The prompt is shown only when signature is non-null.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(FindDoctorActivity.this, getMainThreadExecutor(),
                authenticationCallback);
        // The builder requires non-empty negative button text when device credentials aren't
        // allowed, so a single space is enough to pass that check.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }


    /**
     * The prompt delivers its callbacks through this executor, which comes from
     * BiometricLoginActivity.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();

    }

    /**
     * True only for a Class 3 (strong) biometric that is present and enrolled; weak biometrics or
     * none at all return false, and the caller shows a toast.
     */
    private boolean canAuthenticateWithStrongBiometrics() {
        return BiometricManager.from(FindDoctorActivity.this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Makes a P-256 EC key pair in AndroidKeyStore for signing only. Its private key can be used
     * only after user authentication. On API 24 and higher it can be invalidated by a new
     * biometric enrollment.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = null;
        // KeyGenParameterSpec first appeared in API 23, so below that the builder stays null and
        // the generator is not initialized here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true);
        }
        // Generated keys will be invalidated if the biometric templates are added more to user
        // device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The builder is non-null here, since every API 24 device also met the API 23 check
            // above.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }


    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            // SHA-256 is one of the digests the key allows; initSign succeeds here, but the
            // Signature can't sign until the prompt has authenticated the user.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception {
        // AndroidKeyStore must be loaded, here with null parameters, before aliases can be looked
        // up. Its keys take no password, hence the null in getKey.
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
        // Null when the alias is missing; initSignature then returns null too, and the prompt is
        // not shown.
        return null;
    }

    /**
     * Handles the prompt's outcome: a successful signature keeps biometrics turned on; a result
     * without a signature turns them off and closes the screen.
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success counts only when the CryptoObject still holds its Signature, because
                // that proves the key-bound signature was unlocked by this authentication.
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // The bytes come from the default charset, and they must match the message
                        // built in showBioMetric.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64
                                .URL_SAFE);
                        // Biometrics stay "True", so the next home-press resume prompts again.
                        myPreferences.setBioMetric("True");
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Turning biometrics off here means later resumes skip the prompt until the
                    // preference is set to "True" again elsewhere.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A biometric that was read but not recognised ends up here; the prompt stays open
                // so the user can try again, and nothing else changes.
                super.onAuthenticationFailed();
            }
        };
    }
    //bio metric ended here...

    private void setToolbar() {
        // The toolbar views come from the shared toolbar layout. This screen shows only the back
        // text and the WhatsApp icon.
        final TextView txtBack = findViewById(R.id.txtBack);
        final ImageView ivHome = findViewById(R.id.img_home);
        final ImageView whats_App = findViewById(R.id.iv_whatsappcontact);
        final ImageView iv_sp = findViewById(R.id.img_sp);
        ImageView iv_not_Icon = findViewById(R.id.iv_notification_blue);
        //set visibility gone
        iv_not_Icon.setVisibility(View.GONE);
        iv_sp.setVisibility(View.GONE);
        //set click listenr
        iv_sp.setOnClickListener(this);
        //set visibility Visible
        txtBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.GONE);
        whats_App.setVisibility(View.VISIBLE);
        //set click listener
        txtBack.setOnClickListener(this);
        whats_App.setOnClickListener(this);
        iv_not_Icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sends each toolbar tap to its action by view id; ids without a case are ignored.
        switch (v.getId()) {
            // Back text only finishes the activity, without the DashboardPaused update that
            // onBackPressed makes.
            case R.id.txtBack:
                finish();
                break;
            case R.id.iv_whatsappcontact:
                // Asks StaticData to show the WhatsApp contact prompt with the app name, message
                // and button labels from string resources.
                StaticData.getWhatsApp(FindDoctorActivity.this, getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;
            // Opens notifications on top of this screen without finishing it.
            case R.id.iv_notification_blue:
                Intent notificationIntent = new Intent(FindDoctorActivity.this, NotificationActivity.class);
                startActivity(notificationIntent);
                break;
            // Opens patient switching on top of this screen; this activity stays on the back
            // stack.
            case R.id.img_sp:
                Intent switchPatient = new Intent(FindDoctorActivity.this, SwitchPatientActivity.class);
                startActivity(switchPatient);
                break;
        }
    }
}
