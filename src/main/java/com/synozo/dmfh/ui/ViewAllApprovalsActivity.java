/*
 * Shows a patient's insurance in two tabs: the insurance cards on file, and a paged, filterable
 * list of insurance approvals. onCreate sends three POST requests through VolleyClient: the first
 * approvals page, the filter options and the cards. It can also mark a notification as read. A
 * result from the filter screen resets paging and reloads the approvals, while a camera capture is
 * compressed, uploaded and followed by a reload of the cards. The approvals list, page number,
 * loading flag and total count are shared between the request callback and the scroll listener. On
 * resume after the home key, an Android Keystore EC key backs a biometric prompt that must be
 * passed again.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.ApprovalsInsuranceAdepter;
import com.synozo.dmfh.adapter.InsuranceImageAdapter;
import com.synozo.dmfh.adapter.MyHealthInsuranceAdepter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientHomeScreenCameraListener;
import com.synozo.dmfh.model.TimelineYearModel;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.model.insurance.InsuranceDetailsList;
import com.synozo.dmfh.model.insurance.InsuranceImageList;
import com.synozo.dmfh.model.insurance.InsuranceList;
import com.synozo.dmfh.model.insurance.MyInsurance;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.ImageFilePath;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import java.io.File;
import java.io.Serializable;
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
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllApprovalsActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner, PatientHomeScreenCameraListener {

    private final String TAG = ViewAllApprovalsActivity.class.getName();
    private RecyclerView rvApprovals, rvMyHealthInsurance, rvNewInsurance;
    private ApprovalsInsuranceAdepter approvalsInsuranceAdepter;
    /**
     * Accumulates every approvals page received. callApprovalsAPI appends to it, and it is cleared
     * only when a new filter arrives in onActivityResult. The same reference is passed to the
     * adapter, which setAdapter refreshes with notifyDataSetChanged.
     */
    private final List<InsuranceApprovalList> insuranceApprovalList = new ArrayList<>();
    private NestedScrollView nestedScrollView;
    /**
     * lastVisiblePositionApprovals is refreshed on each downward scroll, approvalsTotalRecords
     * holds the server's totalRecords, and notificationPosition is handed back to the caller in
     * onBackPressed.
     */
    private int lastVisiblePositionApprovals, approvalsTotalRecords, notificationPosition;
    private String from_where = "";
    /**
     * Guards pagination. It is true while a page request is in flight, and setAdapter also sets it
     * to true once the list size equals the server total, so no further page is requested.
     */
    private Boolean loadingMoreApprovals = false;
    /**
     * Sent as CurrentPage. It starts at 0, rises by one for each scroll-triggered load and returns
     * to 0 when a filter is applied.
     */
    private int currentPageNumber = 0;
    private final int serviceID = 0;
    /**
     * Filled by callGetInsuranceYearMonth and passed to FilterActivity as the choices for
     * year/month (YearModelsList) and service name (LabTestList).
     */
    private List<TimelineYearModel> YearModelsList = new ArrayList<>();
    private List<String> LabTestList = new ArrayList<>();
    /**
     * The active filter. An empty string, or a month of 0, means no filter, and callApprovalsAPI
     * then leaves that key out of the request.
     */
    private String selectedYear = "", selectedSerivceName = "";
    private int selectedMonth = 0;
    /**
     * Background drawables of the two tab buttons, recoloured by setButton. They are cast in
     * onCreate, so the layout must give both views a GradientDrawable background or a
     * ClassCastException follows.
     */
    private GradientDrawable tvMyHealthInsuranceShape, tvApprovalsShape;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Points to this activity once onCreate has run. It is handed to InsuranceImageAdapter so rows
     * can call back into openCameraRetakeInsurance and the other listener methods.
     */
    private PatientHomeScreenCameraListener homeScreenCameraListener;
    /**
     * newInsuranceLists feeds rvNewInsurance through InsuranceImageAdapter, and insuranceLists
     * feeds rvMyHealthInsurance through MyHealthInsuranceAdepter.
     */
    private List<InsuranceList> newInsuranceLists = new ArrayList<>();
    private List<InsuranceDetailsList> insuranceLists = new ArrayList<>();
    /**
     * Request codes for the camera, the permission request and the filter screen. They are
     * distinct so that onActivityResult and onRequestPermissionsResult can tell the results apart.
     */
    private final int TAKE_PHOTO_CODE = 4589, PERMISSION_FOR_CAMERA = 9854, FILTER_POPUP = 100;
    private MyPreferences myPreferences;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Cached outcome of the last permission check or permission result, and read by captureCamera.
     */
    private boolean isAllowCameraPermission = false;
    /**
     * File name at the root of external storage. cameraIntent points the camera at it, and
     * onActivityResult searches that directory for this exact name.
     */
    private final String tempImgKey = "insurance.jpg";
    /**
     * Identifiers sent with the next upload. The openCamera methods set them before capturing;
     * every shown assignment to locationCodeValue is the empty string.
     */
    private String insuranceIdValue = "", imageIdValue = "", locationCodeValue = "";
    private LinearLayout myHealthInsuranceCardLiner, approvalsInsuranceCardLiner;
    private TextView tvNoApprovalInsuranceFound, tvNoMyHeathInsuranceFound, tvMyHealthInsurance, tvApprovals, tvFilter;
    private FragmentManager fragmentManager;
    /**
     * Holds the signature handed back by a successful biometric authentication.
     */
    private Signature signature;
    /**
     * Text signed after authentication: the URL-safe Base64 public key, the key alias and a nonce,
     * joined by colons.
     */
    private String mToBeSignedMessage;
    /**
     * A fixed alias, so a later process regenerates its key under the same entry.
     */
    private static final String KEY_NAME = ViewAllApprovalsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_approvals_insurance);

        myPreferences = new MyPreferences(this);
        // Cleared on each creation. The HomeWatcher below sets it again when home is pressed, so
        // the next onResume after the user comes back shows the biometric prompt.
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
        // Starts listening for the home key. Until this call the listener set above receives
        // nothing.
        mHomeWatcher.startWatch();

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        rvApprovals = findViewById(R.id.rvApprovals);
        myHealthInsuranceCardLiner = findViewById(R.id.ll_my_health_insurance_card);
        approvalsInsuranceCardLiner = findViewById(R.id.ll_approvals_card);
        ImageView cardInsuranceIcon = findViewById(R.id.cardInsuranceIcon);
        LinearLayout addNewInsuranceLayout = findViewById(R.id.rlAddNewInsurance);
        rvMyHealthInsurance = findViewById(R.id.rvMyHealthInsurance);
        rvNewInsurance = findViewById(R.id.rvNewInsurance);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tvNoMyHeathInsuranceFound = findViewById(R.id.tv_no_my_health_insurance_found);
        tvNoApprovalInsuranceFound = findViewById(R.id.tv_no_approvals_insurance_found);
        tvMyHealthInsurance = findViewById(R.id.tvMyHealthInsurance);
        tvApprovals = findViewById(R.id.tvApprovals);
        tvFilter = findViewById(R.id.tvFilter);
        tvFilter.setOnClickListener(this);

        rvMyHealthInsurance.setNestedScrollingEnabled(false);
        rvNewInsurance.setNestedScrollingEnabled(false);
        tvMyHealthInsurance.setOnClickListener(this);
        tvApprovals.setOnClickListener(this);
        addNewInsuranceLayout.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();

        // Both casts depend on the views' backgrounds being GradientDrawable instances.
        tvMyHealthInsuranceShape = (GradientDrawable) tvMyHealthInsurance.getBackground();
        tvApprovalsShape = (GradientDrawable) tvApprovals.getBackground();

        // Mirrors the card icon horizontally when the app language is Arabic, so it points the
        // right way in a right-to-left layout.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            cardInsuranceIcon.setScaleX(-1);
        }else {
            cardInsuranceIcon.setScaleX(1);
        }

        // Registers this activity as the camera listener before callGetMyInsurance runs.
        // setupMyInsuranceAdapter later passes homeScreenCameraListener into
        // InsuranceImageAdapter, so it must be set by then.
        cameraListener(this);

        // Loads page 0 with no filter, since the filter fields still hold their initial empty
        // values.
        callApprovalsAPI(currentPageNumber);

        callGetInsuranceYearMonth();
        callGetMyInsurance();

        // When opened from an insurance notification, the item position is kept for the result in
        // onBackPressed and the notification is marked as read on the server.
        if (getIntent().getBooleanExtra("IS_FOR_INSURANCE_NOTIFICATION", false)) {
            notificationPosition = getIntent().getIntExtra("itemPosition", 0);
            callMarkReadNotificationAPi(getIntent().getIntExtra("notificationID", 0));
        }

        // Starts on the cards tab, with its button highlighted and the filter hidden.
        setButton(true, tvMyHealthInsurance, tvApprovals, tvMyHealthInsuranceShape, tvApprovalsShape);
    }


    /**
     * Shows the toolbar's back text and routes its click to onClick, which calls onBackPressed.
     */
    private void setToolbar() {
        TextView backButton = findViewById(R.id.txtBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs after every approvals response that parses. It refreshes the empty state, creates the
     * adapter and scroll listener on the first call, and closes the progress dialog.
     */
    private void setAdapter() {
        // Example with a total of 25 and pages of 10: after the first page the size is 10, so the
        // flag goes false and scrolling may fetch more. After the third page the size is 25, so
        // the flag stays true and loading stops. An empty result with a total of 0 also gives
        // true.
        loadingMoreApprovals = insuranceApprovalList.size() == approvalsTotalRecords;

        if (insuranceApprovalList.isEmpty()) {
            rvApprovals.setVisibility(View.GONE);
            tvNoApprovalInsuranceFound.setVisibility(View.VISIBLE);
        } else {
            rvApprovals.setVisibility(View.VISIBLE);
            tvNoApprovalInsuranceFound.setVisibility(View.GONE);
        }

        // The adapter and scroll listener are built only once. Later calls just notify the adapter
        // that the shared list has grown.
        if (approvalsInsuranceAdepter != null) {
            approvalsInsuranceAdepter.notifyDataSetChanged();
        } else {
            // This local FragmentManager shadows the field of the same name; both come from
            // getSupportFragmentManager.
            FragmentManager fragmentManager = getSupportFragmentManager();
            approvalsInsuranceAdepter = new ApprovalsInsuranceAdepter(ViewAllApprovalsActivity.this, insuranceApprovalList, true, fragmentManager);
            approvalsInsuranceAdepter.setClickListener(this);
            rvApprovals.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(ViewAllApprovalsActivity.this);
            rvApprovals.setLayoutManager(linearLayoutManager);
            rvApprovals.setAdapter(approvalsInsuranceAdepter);

            rvApprovals.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls can trigger a load; upward scrolls and layout passes
                    // with dy of 0 are ignored.
                    if (dy > 0) { //check for scroll down
                        lastVisiblePositionApprovals = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: 10 items loaded of 25, last fully visible index 9, no request
                        // pending. The page goes from 0 to 1 and the flag is set first, so further
                        // scroll events cannot send a duplicate request before the response.
                        if (!loadingMoreApprovals && lastVisiblePositionApprovals == (insuranceApprovalList.size() - 1) && insuranceApprovalList.size() < approvalsTotalRecords) {
                            currentPageNumber = currentPageNumber + 1;
                            loadingMoreApprovals = true;
                            callApprovalsAPI(currentPageNumber);
                        }
                    }
                }
            });

        }
        // Closes the dialog opened by callApprovalsAPI, which reaches here through its success
        // path.
        StaticData.isProgressCancel();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. Back, the filter, add-insurance and the two tab buttons
        // each register this activity as their listener.
        if (view.getId() == R.id.txtBack) {
            onBackPressed();
        }else if (view.getId() == R.id.tvFilter) {
            Intent iloc = new Intent(ViewAllApprovalsActivity.this, FilterActivity.class);
            // The two lists are sent as Serializable extras, so their runtime types must implement
            // Serializable or putExtra's cast fails.
            iloc.putExtra("yearsModel", (Serializable) YearModelsList);
            // Marks the dashboard as resumed, as onBackPressed does, before leaving for the filter
            // screen.
            myPreferences.setDashboardPaused("Resume");
            iloc.putExtra("filters", (Serializable) LabTestList);
            iloc.putExtra("selectedYear", selectedYear);
            iloc.putExtra("selectedMonth", selectedMonth);
            iloc.putExtra("selectedFilter", selectedSerivceName);
            iloc.putExtra("filterName", getResources().getString(R.string.service_name));
            iloc.putExtra("from", "patientApprovalsActivity");
            // The chosen filter comes back in onActivityResult under FILTER_POPUP.
            startActivityForResult(iloc, FILTER_POPUP);
        }else if (view.getId() == R.id.rlAddNewInsurance) {
            // An empty insurance id starts a capture for a new card rather than for an existing
            // one.
            homeScreenCameraListener.openCameraAddInsurance("");
        } else if (view.getId() == R.id.tvMyHealthInsurance) {
            // Switching tabs swaps which card container is visible. setButton recolours the
            // buttons and shows the filter only on the approvals tab.
            myHealthInsuranceCardLiner.setVisibility(View.VISIBLE);
            approvalsInsuranceCardLiner.setVisibility(View.GONE);
            setButton(true, tvMyHealthInsurance, tvApprovals, tvMyHealthInsuranceShape, tvApprovalsShape);
        } else if (view.getId() == R.id.tvApprovals) {
            myHealthInsuranceCardLiner.setVisibility(View.GONE);
            approvalsInsuranceCardLiner.setVisibility(View.VISIBLE);
            setButton(false, tvMyHealthInsurance, tvApprovals, tvMyHealthInsuranceShape, tvApprovalsShape);
        }
    }

    /**
     * Fetches the year/month and service-name choices for the filter screen. Unlike the other
     * requests it shows no progress dialog, and it does nothing when offline.
     */
    public void callGetInsuranceYearMonth() {
        if (Connectivity.isConnected(ViewAllApprovalsActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // MRNo is sent only when login data with a non-empty MRNo exists; otherwise the
                // body is an empty object.
                if (myPreferences != null && myPreferences.getUserloginData() != null &&
                        !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNo", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            VolleyClient VolleyClient = new VolleyClient(this);
            VolleyClient.sendPostRequestWithJsonPara(this, "/api/Insurance/Mob_InsuranceFilter", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // Boolean.parseBoolean is true only for the text "true" in any case, so a
                        // missing or odd status leaves both lists unchanged.
                        if (Boolean.parseBoolean(object.getString("status"))) {

                            // Each success replaces both lists outright. Any parse failure is
                            // logged by the catch below and the previous values are kept.
                            YearModelsList = ResponseParser.getInstance().getYearMonthFilter(object.get("year").toString());
                            LabTestList = ResponseParser.getInstance().getFilterList(object.get("serviceName").toString());

                        }
                        StaticData.isProgressCancel();
                    } catch (Exception e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();

            });
        }
    }

    /**
     * Requests one page of approvals for the current filter. Successful pages are appended to
     * insuranceApprovalList, and setAdapter then refreshes the view.
     */
    private void callApprovalsAPI(int currentPage) {
        if (Connectivity.isConnected(ViewAllApprovalsActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
                // The page index goes in every request; the filter keys that follow are optional.
                jsonObject.put("CurrentPage", currentPage);
                if (!TextUtils.isEmpty(selectedSerivceName)) {
                    jsonObject.put("ServiceName", selectedSerivceName);
                }
                // A month of 0 means all months, so Month is sent only when one was chosen.
                if (selectedMonth > 0) {
                    jsonObject.put("Month", selectedMonth);
                }
                if (!TextUtils.isEmpty(selectedYear)) {
                    jsonObject.put("Year", selectedYear);
                }

            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // Opened here and closed in setAdapter or in the callbacks below.
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient VolleyClient = new VolleyClient(this);
            VolleyClient.sendPostRequestWithJsonPara(this, "/api/Insurance/Mob_GetPatientInsuranceApprovals", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        boolean status = Boolean.parseBoolean(object.getString("status"));
                        if (status) {
                            List<InsuranceApprovalList> insuranceResponse = ResponseParser.getInstance().getInsuranceApprovalList(object.get("insuranceApprovals").toString());
                            // Pages are appended rather than replaced, so the list grows as the
                            // user scrolls; only onActivityResult clears it.
                            insuranceApprovalList.addAll(insuranceResponse);
                            // If totalRecords is absent, the total from the previous response
                            // stays in force.
                            if (object.has("totalRecords")) {
                                approvalsTotalRecords = Integer.parseInt(object.getString("totalRecords"));
                            }
                        } else if (object.has("statusMsg")) {
                            StaticData.showToast(this, object.getString("statusMsg"));
                        }else {
                            StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs for failed statuses too, so the empty-state view and the loading
                        // flag are recomputed from the list as it stands.
                        setAdapter();
                    } catch (JSONException e) {
                        Log.d(TAG, "error", e);
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(this, error);
            });
        } else
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
    }

    /**
     * Marks the notification as read and stores the server's status in StaticData; a network error
     * stores false.
     */
    private void callMarkReadNotificationAPi(int id) {
        APICommunicator.getInstance().callMarkReadApi(this, id, response -> {
            JSONObject responseJson = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(responseJson.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(ViewAllApprovalsActivity.this, error);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A filter result stores the new year, service and month. TextUtils.isEmpty treats null
        // string extras as no filter, and a missing month reads as 0.
        if (resultCode == RESULT_OK && data != null && requestCode == FILTER_POPUP) {
            selectedYear = data.getStringExtra("newYear");
            selectedSerivceName = data.getStringExtra("selectedFilter");
            selectedMonth = data.getIntExtra("newMonth", 0);

            // Paging restarts: the page goes back to 0 and the accumulated list is emptied before
            // page 0 is requested with the new filter.
            currentPageNumber = 0;
            insuranceApprovalList.clear();
            callApprovalsAPI(currentPageNumber);
        }else if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            // The camera writes to the fixed file set in cameraIntent. Any failure below,
            // including a missing directory listing, is logged and reported with a toast.
            try {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles returns null when the directory can't be read. requireNonNull turns
                // that into an exception, which the catch below reports.
                for (File temp : Objects.requireNonNull(f.listFiles())) {
                    // Only an entry whose name matches tempImgKey exactly is processed; other
                    // files in the directory are skipped.
                    if (temp.getName().equals(tempImgKey)) {
                        f = new File(Environment.getExternalStorageDirectory(), tempImgKey);
                        FileProvider.getUriForFile(
                                this,
                                "com.synozo.dmfh.provider",
                                temp);

                        String imagePath = f.getAbsolutePath();
                        // Builds a unique output path under the app-name folder, for example
                        // images/<current millis>.jpeg, so earlier compressed copies are not
                        // overwritten.
                        File compressFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name) + "/images/" + System.currentTimeMillis() + ".jpeg");
                        // Creates any missing parent folders. The boolean result is not checked,
                        // so a failure shows up later when the file is written.
                        compressFile.getParentFile().mkdirs();
                        // Writes a compressed copy of the captured photo to compressFile; the
                        // original file is left in place.
                        Utils.compressImage(this, imagePath, compressFile, 1500);

                        // The compressed file's path is resolved and uploaded with the identifiers
                        // saved by the openCamera methods.
                        String realPath = ImageFilePath.getPath(this, Uri.fromFile(compressFile));
                        uploadInsuranceImageAPI(realPath);
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, "error", e);
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        // Opened from a notification: when launched by the FCM service it restarts this activity
        // with FLAG_ACTIVITY_CLEAR_TOP. Otherwise it returns the item position to the caller with
        // result code 13 and closes.
        if (getIntent().getBooleanExtra("IS_FOR_INSURANCE_NOTIFICATION", false)) {
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent iReport = new Intent(ViewAllApprovalsActivity.this, ViewAllApprovalsActivity.class);
                iReport.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setDashboardPaused("Resume");
                startActivity(iReport);
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", notificationPosition);
                setResult(13, intent);
                finish();
            }
        } else
            finish();
    }

    @Override
    public void OnItemClick(int i) {

    }

    /**
     * Swaps accent and white between the two buttons' fill and text, so the selected tab is filled
     * with the accent colour. The filter is shown only when the approvals tab is selected.
     */
    private void setButton(boolean isMyHealthInsurance, TextView mVMyHealthInsurance, TextView mVApprovals, GradientDrawable mVMyHealthInsuranceShape, GradientDrawable mVApprovalsShape) {
        if (isMyHealthInsurance) {
            mVMyHealthInsuranceShape.setColor(getResources().getColor(R.color.colorAccent));
            mVMyHealthInsurance.setTextColor(getResources().getColor(R.color.white));
            mVApprovalsShape.setColor(getResources().getColor(R.color.white));
            mVApprovals.setTextColor(getResources().getColor(R.color.colorAccent));
            tvFilter.setVisibility(View.GONE);
        } else {
            mVMyHealthInsuranceShape.setColor(getResources().getColor(R.color.white));
            mVMyHealthInsurance.setTextColor(getResources().getColor(R.color.colorAccent));
            mVApprovalsShape.setColor(getResources().getColor(R.color.colorAccent));
            mVApprovals.setTextColor(getResources().getColor(R.color.white));
            tvFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets visibility for the cards tab from both lists and builds fresh adapters on each call.
     * Example: no new cards but some details leaves the text hidden and rvMyHealthInsurance
     * visible; rvNewInsurance is first made visible and then hidden by the else branch further
     * down.
     */
    private void setupMyInsuranceAdapter() {
        // The empty-state text is shown only when both lists are empty; the whole scroll view is
        // then hidden as well.
        if (newInsuranceLists != null && newInsuranceLists.isEmpty()) {
            if (insuranceLists != null && insuranceLists.isEmpty()) {
                tvNoMyHeathInsuranceFound.setVisibility(View.VISIBLE);
                rvMyHealthInsurance.setVisibility(View.GONE);
                rvNewInsurance.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
            } else {
                tvNoMyHeathInsuranceFound.setVisibility(View.GONE);
                rvMyHealthInsurance.setVisibility(View.VISIBLE);
                rvNewInsurance.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        }
        if (newInsuranceLists != null && !newInsuranceLists.isEmpty()) {
            tvNoMyHeathInsuranceFound.setVisibility(View.GONE);
            rvNewInsurance.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The camera listener lets image rows call back into this activity to retake or delete
            // an image.
            InsuranceImageAdapter insuranceImageAdapter = new InsuranceImageAdapter(ViewAllApprovalsActivity.this, newInsuranceLists, true, fragmentManager, homeScreenCameraListener);
            rvNewInsurance.setHasFixedSize(true);
            rvNewInsurance.setLayoutManager(new LinearLayoutManager(ViewAllApprovalsActivity.this));
            rvNewInsurance.setAdapter(insuranceImageAdapter);
        } else {
            rvNewInsurance.setVisibility(View.GONE);
        }

        if (insuranceLists != null && insuranceLists.isEmpty()) {
            rvMyHealthInsurance.setVisibility(View.GONE);
        } else {
            rvMyHealthInsurance.setVisibility(View.VISIBLE);
            if (insuranceLists != null) {
                // Uses the fragmentManager field set in onCreate, not a local one as the branch
                // above does.
                MyHealthInsuranceAdepter myHealthInsuranceAdepter = new MyHealthInsuranceAdepter(ViewAllApprovalsActivity.this, insuranceLists, true, fragmentManager);
                rvMyHealthInsurance.setHasFixedSize(true);
                rvMyHealthInsurance.setLayoutManager(new LinearLayoutManager(ViewAllApprovalsActivity.this));
                rvMyHealthInsurance.setAdapter(myHealthInsuranceAdepter);
            }
        }
    }

    /**
     * Stores the listener that setupMyInsuranceAdapter passes to InsuranceImageAdapter.
     */
    public void cameraListener(PatientHomeScreenCameraListener cameraListener) {
        this.homeScreenCameraListener = cameraListener;
    }

    /**
     * Saves the insurance id and clears the image and location ids, so the upload carries only the
     * insurance id, which is empty when started from the add button.
     */
    @Override
    public void openCameraAddInsurance(String insuranceId) {
        insuranceIdValue = insuranceId;
        imageIdValue = "";
        locationCodeValue = "";
        captureCamera();
    }

    /**
     * Keeps the existing image's insurance and image ids, so the upload that follows refers to
     * that image.
     */
    @Override
    public void openCameraRetakeInsurance(InsuranceImageList imagesDetailsNew) {
        insuranceIdValue = imagesDetailsNew.getInsuranceId();
        imageIdValue = imagesDetailsNew.getImageId();
        locationCodeValue = "";
        captureCamera();
    }

    /**
     * After a deletion, shows a toast and reloads the cards from the server; a false value does
     * nothing.
     */
    @Override
    public void deleteInsuranceImage(boolean isDelete) {
        if (isDelete) {
            StaticData.showToast(this, getResources().getString(R.string.successfully_image_delete));
            callGetMyInsurance();
        }
    }

    /**
     * checkPermissionForCamera also refreshes isAllowCameraPermission, and the camera opens only
     * when all three permissions are granted; otherwise they are requested.
     */
    private void captureCamera() {
        if (!checkPermissionForCamera()) {
            requestPermissionForCamera();
        } else {
            if (isAllowCameraPermission) {
                cameraIntent();
            } else {
                requestPermissionForCamera();
            }
        }
    }

    /**
     * Starts the camera app with a FileProvider URI for the fixed file, so the full-size photo is
     * written there and onActivityResult can find it.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStorageDirectory(), tempImgKey);
        // The authority string must match the provider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(
                this,
                "com.synozo.dmfh.provider",
                f);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setFlags replaces the flag added just above, leaving both read and write grants so
            // the camera app can write through the URI.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // If no app can take the picture, resolveActivity is null and nothing happens. An
            // ActivityNotFoundException instead shows a toast and closes the screen.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Returns true only when camera, read storage and write storage are all granted, and caches
     * that result in isAllowCameraPermission.
     */
    private boolean checkPermissionForCamera() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storageCheckPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        isAllowCameraPermission = cameraPermissionCheck == PackageManager.PERMISSION_GRANTED && storageCheckPermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
        return isAllowCameraPermission;
    }

    private void requestPermissionForCamera() {
        // If a rationale should be shown for any of the three permissions, the user is sent to
        // this app's system settings page instead of the permission dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.camera_permissions_needed, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            this.startActivity(intent);
        } else {
            // The three permissions are requested in this order, and onRequestPermissionsResult
            // checks them by index in the same order.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_FOR_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_FOR_CAMERA) {
            try {
                // The check expects camera, read and write at indexes 0 to 2 and all granted. A
                // shorter array throws an index exception, which the catch turns into a refusal.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        permissions[1].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        permissions[2].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    isAllowCameraPermission = true;
                    // When everything is granted the camera opens straight away, without another
                    // tap.
                    cameraIntent();

                } else {
                    isAllowCameraPermission = false;

                }
            } catch (Exception e) {
                Log.d(TAG, "error", e);
                isAllowCameraPermission = false;
            }
        }
    }

    /**
     * Uploads the image file in a multipart request with ids and user fields, then reloads the
     * cards on success.
     */
    private void uploadInsuranceImageAPI(String path) {
        if (Connectivity.isConnected(this)) {
            Map<String, String> params = new HashMap<>();
            // If login data is missing, the exception is logged and the request goes out with only
            // the params put before the failure.
            try {
                params.put("ImageId", imageIdValue);
                params.put("InsuranceId", insuranceIdValue);
                params.put("MRNO", myPreferences.getUserloginData().getMrno());
                params.put("LocationCode", locationCodeValue);
                params.put("UserId", myPreferences.getUserloginData().getUserid());
                params.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }
            String image_base64 = path;
            String image_name = "InsuranceImage";

            Map<String, String> headers = new HashMap<>();

            // Headers carry the language and, when logged in, the "token_type access_token"
            // Authorization value, the refresh token and the user type.
            headers.put("Accept-Language", myPreferences.getAppliedLanguage());

            if (myPreferences.getUserloginData() != null) {
                String auth = myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token();

                headers.put("Authorization", auth);
                headers.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                headers.put("UserType", myPreferences.getUserloginData().getUserType());

            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));

            // Initialize a new VolleyClient instance
            VolleyClient VolleyClient = new VolleyClient(this);

            VolleyClient.uploadDataImage(this, "/api/Insurance/Mob_SaveInsuranceImage", image_base64, image_name, headers, params,
                    response -> {
                        // The response body is decoded with the platform default charset.
                        String responseUplabData = new String(response.data);
                        StaticData.isProgressCancel();
                        if (!TextUtils.isEmpty(responseUplabData)) {
                            try {
                                JSONObject jsonObjectUplabData = ResponseParser.getInstance().ParseDataObject(responseUplabData);
                                boolean status = Boolean.parseBoolean(jsonObjectUplabData.getString("status"));
                                // On success, shows a toast and reloads the cards so the new image
                                // appears.
                                if (status) {
                                    StaticData.isProgressCancel();
                                    StaticData.showToast(this,getResources().getString(R.string.successfully_image_upload));

                                    callGetMyInsurance();
                                } else {
                                    StaticData.isProgressCancel();
                                    // A failure without a statusMsg key shows no message; an empty
                                    // statusMsg gives the generic error toast.
                                    if (jsonObjectUplabData.has("statusMsg")) {
                                        if (jsonObjectUplabData.has("statusMsg") && !TextUtils.isEmpty(jsonObjectUplabData.getString("statusMsg")))
                                            StaticData.showToast(this,jsonObjectUplabData.getString("statusMsg"));
                                        else {
                                            StaticData.showToast(this,getResources().getString(R.string.something_went_wrong));
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "UploadImageJSON EXCEPTION", e);
                            }
                        }
                    }, error -> {
                // A network error only closes the progress dialog; no message is shown.
                StaticData.isProgressCancel();
            });
        } else {
            StaticData.showToast(this,getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Loads the patient's cards and images into the two lists and rebuilds the cards tab. Failures
     * empty both lists so the empty state appears.
     */
    public void callGetMyInsurance() {
        if (Connectivity.isConnected(this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("MRNo", myPreferences.getUserloginData().getMrno());
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // Initialize a new VolleyClient instance
            StaticData.isProgressShowPastMedication(this, getResources().getString(R.string.pleasewait));
            VolleyClient VolleyClient = new VolleyClient(this);
            VolleyClient.sendPostRequestWithJsonPara(this, "/api/Insurance/Mob_GetPatientInsurance", jsonObject, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject responseJson = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (responseJson != null && responseJson.getBoolean("status")) {
                            MyInsurance list = ResponseParser.getInstance().getMyInsuranceList(responseJson);
                            // insuranceLists is replaced only when the response holds a non-empty
                            // details list; otherwise the earlier entries stay.
                            if (list.getInsuranceDetailsList() != null && !list.getInsuranceDetailsList().isEmpty()) {
                                insuranceLists.clear();
                                insuranceLists.addAll(list.getInsuranceDetailsList());
                            }
                            // newInsuranceLists is rebuilt on each success, so an empty response
                            // clears it.
                            newInsuranceLists = new ArrayList<>();
                            if (list.getInsuranceList() != null && !list.getInsuranceList().isEmpty()) {
                                newInsuranceLists.addAll(list.getInsuranceList());
                            }
                            setupMyInsuranceAdapter();
                        } else {
                            // A null parse result throws here; a missing statusMsg key throws a
                            // JSONException, which is only logged.
                            Objects.requireNonNull(responseJson);
                            if (!TextUtils.isEmpty(responseJson.getString("statusMsg"))) {
                                clearAndReloadAdepter();
                                StaticData.showToast(this, responseJson.getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                                clearAndReloadAdepter();
                            }

                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }
                    StaticData.isProgressCancelPastMedication();
                } else {
                    StaticData.isProgressCancelPastMedication();
                    clearAndReloadAdepter();
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancelPastMedication();
            }, error -> {
                StaticData.isProgressCancelPastMedication();
                clearAndReloadAdepter();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Replaces both lists with new empty ones and redraws, which shows the empty-state text.
     */
    private void clearAndReloadAdepter() {
        insuranceLists = new ArrayList<>();
        newInsuranceLists = new ArrayList<>();
        setupMyInsuranceAdapter();
    }

    /**
     * Records the paused state in preferences, writing only when it is not already "onPause".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }
    }

    /**
     * Asks for the biometric again only after the home key set KEEP_BIO_LOGIN and the stored
     * BioMetic preference is "True". It needs API 23 or later, fingerprint hardware and at least
     * one enrolled fingerprint.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                        // Device doesn't support fingerprint authentication
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        // User hasn't enrolled any fingerprints to authenticate with
                    } else {
                        // Everything is ready for fingerprint authentication
                        showBioMetric();
                        // Cleared right after the prompt is shown, so it appears once per return
                        // from home.
                        myPreferences.setKEEP_BIO_LOGIN(false);
                    }
                }
            }
        }
    }

    /**
     * Creates a signing key pair under KEY_NAME on each call, builds the message to sign and
     * starts a prompt bound to that key. Any keystore error is rethrown as a RuntimeException.
     */
    private void showBioMetric() {
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                final PublicKey publicKey = keyPair.getPublic();
                byte[] encodedPublicKey = publicKey.getEncoded();
                String publicKeyString = Base64.encodeToString(encodedPublicKey, Base64.URL_SAFE);
                String nonce = "12345";
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + nonce;
                // initSignature reads back the private key just generated. It returns null if the
                // alias is absent, in which case no prompt appears.
                signature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            // Devices without strong biometrics get a toast, and the screen stays open.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the prompt and authenticates with the signature as its CryptoObject. A null signature
     * shows nothing.
     */
    public void showBiometricPrompt(Signature signature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("HealthCare")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }
    }

    /**
     * Callbacks run on the executor supplied by BiometricLoginActivity.MainThreadExecutor.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        Context applicationContext = this;
        BiometricManager biometricManager = BiometricManager.from(applicationContext);

        // True only for BIOMETRIC_SUCCESS with strong authenticators, which keystore-bound
        // CryptoObject authentication needs.
        boolean canAuthenticateStrong = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        return canAuthenticateStrong;
    }

    /**
     * Generates a P-256 EC signing key in the Android Keystore that supports SHA-256, -384 and
     * -512 and needs user authentication for every use. On API 24 and later the flag also decides
     * whether enrolling a new biometric invalidates the key.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }

        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            keyPairGenerator.initialize(builder.build());

        return keyPairGenerator.generateKeyPair();

    }

    /**
     * Returns a SHA256withECDSA signature initialised with the stored private key, or null when
     * the alias is missing. Because the key needs authentication, signing succeeds only after the
     * prompt unlocks it.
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
        // The Android Keystore must be loaded with a null parameter before aliases can be read.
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
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {

                // Cancelling does not close the check: showBioMetric regenerates the key and
                // message and shows another prompt. A lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The super call runs after the handling above, including when finish has already
                // been requested.
                super.onAuthenticationError(errorCode, errString);

            }

            // On success the returned signature is updated with the message and signed. A
            // SignatureException is rethrown as a RuntimeException.
            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    {
                        try {
                            signature = result.getCryptoObject().getSignature();
                            signature.update(mToBeSignedMessage.getBytes());
                            Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                            // Records that biometric login works, which onResume reads on later
                            // returns.
                            myPreferences.setBioMetric("True");

                            // Closes the screen with a confirmation only when from_where is
                            // "Setting".
                            if (from_where.equals("Setting")) {
                                Toast.makeText(ViewAllApprovalsActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (SignatureException e) {
                            throw new RuntimeException(e);
                        }
                    }

                } else {
                    // Without a signature in the result, the preference is set to "False" and the
                    // screen closes.
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A biometric that is read but not recognised lands here; the prompt stays open for
            // another attempt.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }
}
