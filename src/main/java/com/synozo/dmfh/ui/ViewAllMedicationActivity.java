/*
 * Shows a patient's ongoing and completed medications in two tabbed lists, loads them page by page
 * from a medication endpoint, lets the patient ask for a refill, and asks for a fingerprint again
 * after the app returns from the home screen. onCreate sends one request per list. Each response
 * appends to currentMedications or pastMedications, records the server's total and calls
 * fillDataInView, which shows the selected tab's list and creates or refreshes that list's adapter
 * and scroll paging. The tab state lives in the visibility of the two indicator layouts:
 * changeSelection sets it, and fillDataInView and OnItemClick read it. A home press sets a
 * preference flag that onResume consumes to run the keystore-backed biometric prompt.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.MyMedicationAdapter;
import com.synozo.dmfh.adapter.PatientPastMedicationAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.MedicationInformationFragment;
import com.synozo.dmfh.interfaces.AlertDialogListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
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
 * Acts as the click listener for the toolbar back view and as the item listener for both adapters,
 * so OnItemClick must work out which list a tapped position belongs to.
 */
public class ViewAllMedicationActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListner {

    private final static String TAG = OTPActivityNew.class.getName();
    /**
     * Views Initializations
     */

    private RecyclerView rvCurrentMedication;
    private RecyclerView rvPastMedication;
    private LinearLayout llOngoingMedicationIndicator;
    private LinearLayout llCompletedMedicationIndicator;
    private TextView tvPastPrescription;
    private TextView tvCurrentPrescription;
    private GradientDrawable tvPastPrescriptionShape;
    private GradientDrawable tvCurrentPrescriptionShape;
    private TextView tvNoCurrentMedicationFound;
    private TextView tvNoPastMedicationFound;
    private ImageView ivMedicationIcon;
    private CardView cvRefill;
    private TextView tvRefillText;
    /**
     * Both lists are owned here and passed by reference to the adapters, so pages added with
     * addAll appear after notifyDataSetChanged. Each page is appended and never replaces earlier
     * rows.
     */
    private final ArrayList<MedicationModel> currentMedications = new ArrayList<>();
    private final ArrayList<MedicationModel> pastMedications = new ArrayList<>();
    /**
     * Totals come from the server's totalRecords field and stay 0 until a response carries one;
     * paging stops once a list's size reaches its total.
     */
    private int currentMedicationTotalRecords;
    private int pastMedicationTotalRecords;

    /**
     * The starting tab comes from the isForCurrentMedication extra and defaults to the ongoing
     * tab.
     */
    private boolean isCurrentSelected = true;
    /**
     * Position of the notification that opened this screen, returned as the position extra when
     * leaving by back.
     */
    private int notificationPosition;
    /**
     * Zero-based page last requested for each list. The scroll listeners increment it before
     * requesting, and revertPageRequest steps it back when that request cannot be sent or fails.
     */
    private int pastPageNumber = 0;
    /**
     * True while a next page is in flight, or once every record is loaded; either way it stops the
     * scroll listener from sending another request.
     */
    private Boolean loadingMorePastMedication = false;
    private int currentPageNumber = 0;
    private Boolean loadingMoreCurrentMedication = false;

    private LinearLayoutManager pastLinearLayoutManager;
    private PatientPastMedicationAdapter pastMedicationAdapter;
    private LinearLayoutManager currentLinearLayoutManager;
    private MyMedicationAdapter currentMedicationAdapter;
    private FirebaseAnalytics firebaseAnalytics;
    private MyPreferences myPreferences;
    /**
     * The keystore alias is the fully qualified class name, so it is the same on every launch.
     */
    private static final String KEY_NAME = ViewAllMedicationActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    private String from_where = "";
    private BiometricPrompt mBiometricPrompt;
    /**
     * Text the unlocked signature signs on success: the Base64 public key, the alias and a fixed
     * suffix, joined by colons.
     */
    private String mToBeSignedMessage;
    private Signature signature;
    /**
     * Last fully visible row of each list, refreshed on downward scrolls and compared with the
     * list's last index to detect the end.
     */
    private int lastVisiblePositionPastMedication = 0;
    private int lastVisiblePositionCurrentMedication = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is forced before the layout is inflated, so resources resolve in the chosen
        // locale.
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_view_all_medication);

        rvCurrentMedication = findViewById(R.id.rvMedication);
        rvPastMedication = findViewById(R.id.rvPastMedication);
        llOngoingMedicationIndicator = findViewById(R.id.llOngoingMedicationIndicator);
        llCompletedMedicationIndicator = findViewById(R.id.llCompletedMedicationIndicator);
        tvPastPrescription = findViewById(R.id.tvPastPrescription);
        tvCurrentPrescription = findViewById(R.id.tvCurrentPrescription);
        // These backgrounds must be GradientDrawable shapes, because changeSelection recolours
        // them in place to mark the selected tab.
        tvPastPrescriptionShape = (GradientDrawable) tvPastPrescription.getBackground();
        tvCurrentPrescriptionShape = (GradientDrawable) tvCurrentPrescription.getBackground();
        tvNoCurrentMedicationFound = findViewById(R.id.tv_no_current_medication_found);
        tvNoPastMedicationFound = findViewById(R.id.tv_no_past_medication_found);
        ivMedicationIcon = findViewById(R.id.ivMedicationIcon);
        cvRefill = findViewById(R.id.cvRefill);
        tvRefillText = findViewById(R.id.tvRefillText);
        myPreferences = new MyPreferences(this);
        // Cleared on every creation. Only a home press or long press sets it again, and onResume
        // consumes it to decide whether to show the biometric prompt.
        myPreferences.setKEEP_BIO_LOGIN(false);
        HomeWatcher mHomeWatcher = new HomeWatcher(ViewAllMedicationActivity.this);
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

        firebaseAnalytics = FirebaseAnalytics.getInstance(ViewAllMedicationActivity.this);

        setSupportActionBar(findViewById(R.id.toolbar));
        setToolbar();

        isCurrentSelected = getIntent().getBooleanExtra("isForCurrentMedication", true);
        //Changes selected in tvCurrentPrescription and tvPastPrescription textview according to isCurrentSelected
        changeSelection();

        // The second argument decides the list: 0 fills pastMedications and 1 fills
        // currentMedications. The third argument only picks which progress indicator shows. Both
        // page numbers start at 0, so these calls load the first page of each list whichever tab
        // is selected.
        callGetCurrentPastMedicationAPI(currentPageNumber, 0, true);
        callGetCurrentPastMedicationAPI(pastPageNumber, 1, false);

        /**
         * Mark Notification Read Api call
         */

        if (getIntent().getBooleanExtra("IS_FOR_MEDICATION_NOTIFICATION", false)) {
            // When the screen is opened from a medication notification, the item's position is
            // kept for the back result and the notification is marked read on the server.
            notificationPosition = getIntent().getIntExtra("itemPosition", 0);
            callMarkReadApi(getIntent().getIntExtra("notificationID", 0));
        }

        tvCurrentPrescription.setOnClickListener(v -> {
            isCurrentSelected = true;
            changeSelection();
            // Switching tabs redraws from the list already loaded and sends no request; an empty
            // list shows that tab's empty-state text and hides both lists.
            if (currentMedications != null && currentMedications.size() > 0) {
                fillDataInView(currentMedications, true);
            } else {
                rvCurrentMedication.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);
                rvPastMedication.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.GONE);
            }

        });

        tvPastPrescription.setOnClickListener(v -> {
            isCurrentSelected = false;
            changeSelection();
            if (pastMedications != null && pastMedications.size() > 0) {
                fillDataInView(pastMedications, false);
            } else {
                rvPastMedication.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.VISIBLE);
                rvCurrentMedication.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);
            }
        });

        // The refill request is sent only after the user confirms the dialog.
        cvRefill.setOnClickListener(v -> StaticData.showDialogWithCustomData(ViewAllMedicationActivity.this, "", getResources().getString(R.string.processing_refill_confirmation), getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogListner() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface) {
                callRefillRequestAPI();
            }
        }));

        // For Arabic the icon is mirrored horizontally with a scale of -1; any other language
        // keeps it unmirrored.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
            ivMedicationIcon.setScaleX(-1);
        }else {
            ivMedicationIcon.setScaleX(1);
        }
    }

    /**
     * For set toolbar
     */

    private void setToolbar() {
        // Shows the back text view and routes its taps to onClick, which ends the screen.
        final TextView txtBack;
        txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    /**
     * fill data in view
     */

    private void fillDataInView(ArrayList<MedicationModel> medicationList, boolean isOnGoing) {
        // An empty list shows only its own empty-state text. A non-empty list is shown only when
        // its tab is selected; otherwise the selected tab's list or its empty text is shown
        // instead, because responses for both lists arrive whatever the selection.
        if (medicationList.isEmpty()) {
            if (isOnGoing) {
                rvCurrentMedication.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);
                rvPastMedication.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.GONE);
            } else {
                rvPastMedication.setVisibility(View.GONE);
                tvNoPastMedicationFound.setVisibility(View.VISIBLE);
                rvCurrentMedication.setVisibility(View.GONE);
                tvNoCurrentMedicationFound.setVisibility(View.GONE);
            }
        } else {
            if (isOnGoing) {
                // A visible completed indicator means the past tab is selected, so this ongoing
                // data stays hidden.
                if (llCompletedMedicationIndicator.getVisibility() == View.VISIBLE) {
                    rvCurrentMedication.setVisibility(View.GONE);
                    tvNoCurrentMedicationFound.setVisibility(View.GONE);
                    if (pastMedications != null && !pastMedications.isEmpty()) {
                        rvPastMedication.setVisibility(View.VISIBLE);
                        tvNoPastMedicationFound.setVisibility(View.GONE);
                    } else {
                        rvPastMedication.setVisibility(View.GONE);
                        tvNoPastMedicationFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvCurrentMedication.setVisibility(View.VISIBLE);
                    tvNoCurrentMedicationFound.setVisibility(View.GONE);
                    rvPastMedication.setVisibility(View.GONE);
                }
                // Recomputed after each load. For example, with 10 of 25 loaded the flag is false
                // and scrolling may fetch more; at 25 of 25 it is true and paging stops.
                loadingMoreCurrentMedication = currentMedications.size() == currentMedicationTotalRecords;
                // The adapter is built once over the currentMedications list itself; later pages
                // reach it through notifyDataSetChanged.
                if (currentMedicationAdapter != null) {
                    currentMedicationAdapter.notifyDataSetChanged();
                } else if (medicationList != null) {
                    currentMedicationAdapter = new MyMedicationAdapter(this, medicationList, true);
                    currentMedicationAdapter.setClickListener(this);

                    rvCurrentMedication.setHasFixedSize(true);
                    currentLinearLayoutManager = new LinearLayoutManager(this);
                    rvCurrentMedication.setLayoutManager(currentLinearLayoutManager);
                    rvCurrentMedication.setAdapter(currentMedicationAdapter);

                }
                // On a downward scroll, the next page is requested when the last fully visible row
                // is the list's last item and fewer rows than the total are loaded. With 10 of 25
                // loaded, reaching index 9 requests page 1 with IsOngoing 1, so the rows are
                // appended to currentMedications.
                rvCurrentMedication.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0) {
                            lastVisiblePositionCurrentMedication = currentLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (!loadingMoreCurrentMedication) {
                                if (lastVisiblePositionCurrentMedication == currentMedications.size() - 1 && currentMedications.size() < currentMedicationTotalRecords) {
                                    currentPageNumber++;
                                    loadingMoreCurrentMedication = true;
                                    callGetCurrentPastMedicationAPI(currentPageNumber, 1, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    }
                });

            } else {
                // A visible ongoing indicator means the ongoing tab is selected, so the past data
                // stays hidden and the ongoing list or its empty text is shown.
                if (llOngoingMedicationIndicator.getVisibility() == View.VISIBLE) {
                    rvPastMedication.setVisibility(View.GONE);
                    tvNoPastMedicationFound.setVisibility(View.GONE);
                    if (currentMedications != null && !currentMedications.isEmpty()) {
                        rvCurrentMedication.setVisibility(View.VISIBLE);
                        tvNoCurrentMedicationFound.setVisibility(View.GONE);
                    } else {
                        rvCurrentMedication.setVisibility(View.GONE);
                        tvNoCurrentMedicationFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvPastMedication.setVisibility(View.VISIBLE);
                    rvCurrentMedication.setVisibility(View.GONE);
                    tvNoCurrentMedicationFound.setVisibility(View.GONE);
                }
                // Same rule as for the ongoing list: true once every past record counted by
                // totalRecords has been loaded.
                loadingMorePastMedication = pastMedications.size() == pastMedicationTotalRecords;
                if (pastMedicationAdapter != null) {
                    pastMedicationAdapter.notifyDataSetChanged();
                } else {
                    pastMedicationAdapter = new PatientPastMedicationAdapter(this, medicationList, true);
                    pastMedicationAdapter.setClickListener(this);

                    rvPastMedication.setHasFixedSize(true);
                    pastLinearLayoutManager = new LinearLayoutManager(this);
                    rvPastMedication.setLayoutManager(pastLinearLayoutManager);
                    rvPastMedication.setAdapter(pastMedicationAdapter);

                }

                // Requests the next past page with IsOngoing 0, so the response appends to
                // pastMedications; the third argument only selects the progress indicator.
                rvPastMedication.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0) {
                            lastVisiblePositionPastMedication = pastLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (!loadingMorePastMedication) {
                                if (lastVisiblePositionPastMedication == pastMedications.size() - 1 && pastMedications.size() < pastMedicationTotalRecords) {
                                    pastPageNumber++;
                                    loadingMorePastMedication = true;
                                    callGetCurrentPastMedicationAPI(pastPageNumber, 0, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    }
                });
            }
        }
    }

    /**
     * Change selection according to isCurrentSelected
     */

    private void changeSelection() {
        // The selected tab gets an accent fill with white text and the other tab the reverse. The
        // indicator visibilities set here are the tab state that fillDataInView and OnItemClick
        // read.
        if (isCurrentSelected) {
            tvCurrentPrescriptionShape.setColor(getResources().getColor(R.color.colorAccent));
            tvCurrentPrescription.setTextColor(getResources().getColor(R.color.white));

            tvPastPrescriptionShape.setColor(getResources().getColor(R.color.white));
            tvPastPrescription.setTextColor(getResources().getColor(R.color.colorAccent));

            llOngoingMedicationIndicator.setVisibility(View.VISIBLE);
            llCompletedMedicationIndicator.setVisibility(View.GONE);
        } else {
            tvCurrentPrescriptionShape.setColor(getResources().getColor(R.color.white));
            tvCurrentPrescription.setTextColor(getResources().getColor(R.color.colorAccent));

            tvPastPrescriptionShape.setColor(getResources().getColor(R.color.colorAccent));
            tvPastPrescription.setTextColor(getResources().getColor(R.color.white));
            llOngoingMedicationIndicator.setVisibility(View.GONE);
            llCompletedMedicationIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The home case clears the activities above the patient home screen and sets the dashboard
        // preference to Resume; the back case ends this screen.
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.img_home:
                Intent intent = new Intent(ViewAllMedicationActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");


                break;

            case R.id.txtBack:
                finish();
                // onBackPressed adds the notification handling, including the result returned to a
                // notification caller.
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * callGetCurrentPastMedicationAPI for get current and past medication of patient
     */

    public void callGetCurrentPastMedicationAPI(int pageNumber, int isOnGoing, boolean isCurrent) {
        // Without a connection no request is sent, and a next-page request is given back through
        // revertPageRequest so a later scroll can try it again.
        if (Connectivity.isConnected(ViewAllMedicationActivity.this)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                // The body gets its fields only when a logged-in record with an MRNO exists;
                // otherwise an empty JSON object is sent.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    obj.put("MRNO", myPreferences.getUserloginData().getMrno());
                    obj.put("IsOngoing", isOnGoing);
                    obj.put("CurrentPage", pageNumber);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            if (isCurrent) {
                StaticData.isProgressShow(ViewAllMedicationActivity.this, getResources().getString(R.string.pleasewait));
            } else {
                StaticData.isProgressShowPastMedication(ViewAllMedicationActivity.this, getResources().getString(R.string.pleasewait));
            }

            VolleyClient client = new VolleyClient(ViewAllMedicationActivity.this);
            String apiName = "/api/Medication/Mob_GetMedication";
            client.sendPostRequestWithJsonPara(ViewAllMedicationActivity.this, apiName, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONObject jObj;
                    // The raw response goes through ResponseParser.ParseDataObject before any
                    // field is read.
                    if (!TextUtils.isEmpty(response.toString())) {
                        jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // Every response, for either list, updates the refill card. It is
                            // enabled with the request label when isEnableRefillRequest is true;
                            // otherwise it is disabled, grey and shows the processing label.
                            // isShowRefillRequest separately decides whether the card is shown at
                            // all.
                            if (jObj.has("isEnableRefillRequest") && jObj.getBoolean("isEnableRefillRequest")) {
                                cvRefill.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                cvRefill.setEnabled(true);
                                tvRefillText.setText(getResources().getString(R.string.request_to_refill));
                            } else {
                                cvRefill.setCardBackgroundColor(getResources().getColor(R.color.bodytextgray));
                                cvRefill.setEnabled(false);
                                tvRefillText.setText(getResources().getString(R.string.processing_refill));
                            }

                            if (jObj.has("isShowRefillRequest") && jObj.getBoolean("isShowRefillRequest")) {
                                cvRefill.setVisibility(View.VISIBLE);
                            } else {
                                cvRefill.setVisibility(View.GONE);
                            }

                            // status is read as a string and counts as true only for the text
                            // true, in any letter case.
                            if (Boolean.parseBoolean(jObj.getString("status"))) {
                                // isOnGoing 0 appends the page to pastMedications and any other
                                // value appends it to currentMedications; each branch then redraws
                                // through fillDataInView.
                                if (isOnGoing == 0) {
                                    List<MedicationModel> medicationList = ResponseParser.getInstance().getMedicationList(jObj.getString("medicationList"));
                                    pastMedications.addAll(medicationList);

                                    if (jObj.has("totalRecords")) {
                                        // totalRecords is stored only when present, so a response
                                        // without it keeps the earlier total.
                                        pastMedicationTotalRecords = Integer.parseInt(jObj.getString("totalRecords"));
                                    }

                                    StaticData.isProgressCancelPastMedication();
                                    fillDataInView(pastMedications, false);
                                } else {
                                    List<MedicationModel> medicationList = ResponseParser.getInstance().getMedicationList(jObj.getString("medicationList"));
                                    currentMedications.addAll(medicationList);

                                    if (jObj.has("totalRecords")) {
                                        currentMedicationTotalRecords = Integer.parseInt(jObj.getString("totalRecords"));
                                    }

                                    fillDataInView(currentMedications, true);
                                }
                                StaticData.isProgressCancel();
                                StaticData.isProgressCancelPastMedication();
                            } else {
                                // On a false status the list is still redrawn so earlier rows stay
                                // on screen, and the server's statusMsg is shown when present.
                                if (isOnGoing == 0) {
                                    fillDataInView(pastMedications, false);
                                } else {
                                    fillDataInView(currentMedications, true);
                                }
                                if (jObj.has("statusMsg")) {
                                    String message = jObj.getString("statusMsg");
                                    StaticData.showToast(ViewAllMedicationActivity.this, message);
                                } else {
                                    StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException", e);
                            StaticData.isProgressCancelPastMedication();
                            StaticData.isProgressCancel();
                        }
                    } else {
                        if (isOnGoing == 0) {
                            fillDataInView(pastMedications, false);
                        } else {
                            fillDataInView(currentMedications, true);
                        }
                        StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    // Both progress indicators are dismissed at the end of every response,
                    // whichever of them was shown.
                    StaticData.isProgressCancel();
                    StaticData.isProgressCancelPastMedication();
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.isProgressCancelPastMedication();
                // A failed next-page request is given back, so the same page can be requested on a
                // later scroll.
                revertPageRequest(pageNumber, isOnGoing);
                StaticData.setErrorMessageFromVolley(ViewAllMedicationActivity.this, error);
            });
        } else {
            revertPageRequest(pageNumber, isOnGoing);
            StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.internetnotavailable));
        }

    }

    /**
     * Gives back a next page that could not be loaded, so the next scroll asks for it again.
     */
    private void revertPageRequest(int pageNumber, int isOnGoing) {
        // Page 0 is never rolled back. For example, a failed past request for page 2 sets
        // pastPageNumber back to 1 and clears loadingMorePastMedication, so reaching the end again
        // requests page 2.
        if (pageNumber > 0 && isOnGoing == 0) {
            pastPageNumber = pageNumber - 1;
            loadingMorePastMedication = false;
        } else if (pageNumber > 0) {
            currentPageNumber = pageNumber - 1;
            loadingMoreCurrentMedication = false;
        }
    }

    /**
     * callRefillRequestAPI for refill request
     */

    public void callRefillRequestAPI() {
        // Sends only the patient's MRNO. On a true status an analytics event is logged and the
        // card is disabled with the processing label until a later medication response enables it
        // again.
        if (Connectivity.isConnected(ViewAllMedicationActivity.this)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    obj.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }

            StaticData.isProgressShow(ViewAllMedicationActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient client = new VolleyClient(ViewAllMedicationActivity.this);
            String apiName = "/api/Medication/Mob_MedicationRefillRequest";
            client.sendPostRequestWithJsonPara(ViewAllMedicationActivity.this, apiName, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONObject jObj;
                    if (!TextUtils.isEmpty(response.toString())) {
                        jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            if (Boolean.parseBoolean(jObj.getString("status"))) {
                                try {
                                    // Analytics errors are caught and logged so they do not stop
                                    // the card update below.
                                    if (firebaseAnalytics != null) {
                                        Bundle bundle = new Bundle();
                                        firebaseAnalytics.logEvent("request_for_refill", bundle);
                                    }
                                } catch (Exception e) {
                                    Log.e("FirebaseAnalytics", e.toString());
                                }
                                cvRefill.setCardBackgroundColor(getResources().getColor(R.color.bodytextgray));
                                cvRefill.setEnabled(false);
                                tvRefillText.setText(getResources().getString(R.string.processing_refill));
                            }

                            // The server's message is shown whether the request succeeded or not;
                            // without one, a generic error toast appears.
                            if (jObj.has("statusMsg")) {
                                String message = jObj.getString("statusMsg");
                                StaticData.showToast(ViewAllMedicationActivity.this, message);
                            } else {
                                StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();

                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException", e);
                            StaticData.isProgressCancel();
                        }
                    } else {
                        StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.setErrorMessageFromVolley(ViewAllMedicationActivity.this, error);
            });
        } else {
            StaticData.showToast(ViewAllMedicationActivity.this, getResources().getString(R.string.internetnotavailable));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied when the activity is destroyed; the adapters hold these same list
        // objects.
        currentMedications.clear();
        pastMedications.clear();
    }

    /**
     * Api call for Mark Read
     */

    private void callMarkReadApi(int notificationId) {
        // Stores the server's status in StaticData's read-notification flag; a failed call stores
        // false and shows the Volley error.
        APICommunicator.getInstance().callMarkReadApi(ViewAllMedicationActivity.this, notificationId, response -> {
            JSONObject jObj;
            jObj = ResponseParser.getInstance().ParseDataObject(response.toString());
            try {
                StaticData.setCheckReadNotification(jObj.getBoolean("status"));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }, error -> {
            StaticData.setCheckReadNotification(false);
            StaticData.setErrorMessageFromVolley(ViewAllMedicationActivity.this, error);

        });
    }


    /**
     * Back handle from where this activity is open
     */

    @Override
    public void onBackPressed() {
        // A notification opened by the FCM service leads to the patient home screen, started with
        // CLEAR_TOP. A notification opened in the app returns result code 3 with the
        // notification's position to the caller. Any other entry just finishes.
        myPreferences.setDashboardPaused("Resume");

        finish();

        if (getIntent().getBooleanExtra("IS_FOR_MEDICATION_NOTIFICATION", false)) {
            if (getIntent().getBooleanExtra("IS_FROM_FCM_SERVICE", false)) {
                Intent intent = new Intent(ViewAllMedicationActivity.this, PatientHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                myPreferences.setDashboardPaused("Resume");
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("position", notificationPosition);
                setResult(3, returnIntent);
                finish();
                myPreferences.setDashboardPaused("Resume");
            }

        } else {
            finish();
        }

    }

    @Override
    public void OnItemClick(int position) {
        ArrayList<MedicationModel> medicationList;
        // The visible indicator decides which list the tapped position indexes into; a bad
        // position or a fragment error is logged instead of crashing.
        if (llCompletedMedicationIndicator.getVisibility() == View.VISIBLE) {
            medicationList = pastMedications;
        } else {
            medicationList = currentMedications;
        }
        if (medicationList != null) {
            try {
                // Shows the tapped medication's details in a MedicationInformationFragment dialog.
                MedicationInformationFragment fragment = new MedicationInformationFragment(medicationList.get(position));
                fragment.show(getSupportFragmentManager().beginTransaction(), "MedicationInformationFragment");
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the dashboard preference as paused; the back, home and notification paths set it
        // back to Resume.
        if (!myPreferences.getDashboardPaused().equals("onPause")) {
            myPreferences.setDashboardPaused("onPause");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The prompt appears only when a home press set KEEP_BIO_LOGIN, biometric login is on, and
        // on API 23 or later fingerprint hardware exists with an enrolled fingerprint. The flag is
        // then cleared, so the prompt shows once per return.
        if (myPreferences.isKEEP_BIO_LOGIN()) {
            if (myPreferences.getBioMetic().equals("True")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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


    private void showBioMetric() {


        // A strong biometric is required; without one only a toast is shown and the screen stays
        // open.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature tempSignature;
            try {

                // A fresh key pair is generated under KEY_NAME on every call. KEY_NAME is a fixed
                // alias, so keys from earlier runs are replaced.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);
                PublicKey publicKey = keyPair.getPublic();
                String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE);

                // The signed text joins the public key, the alias and a fixed suffix, and the
                // signature is set up over the new private key. Any keystore error is rethrown
                // unchecked.
                mToBeSignedMessage = publicKeyString + ":" + KEY_NAME + ":" + "12345";
                tempSignature = initSignature(KEY_NAME);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            showBiometricPrompt(tempSignature);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The signature is wrapped in a CryptoObject so that a successful scan unlocks the key for
     * signing; with a null signature no prompt is shown. The negative button text is a single
     * space.
     */
    public void showBiometricPrompt(Signature tempSignature) {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(ViewAllMedicationActivity.this, getMainThreadExecutor(), authenticationCallback);

        promptInfo = new BiometricPrompt.PromptInfo.Builder().setDescription("Bio metric verification").setTitle("DMFH")
                .setNegativeButtonText(" ").build();

        if (tempSignature != null) {
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(tempSignature));

        }

    }

    /**
     * Returns a new BiometricLoginActivity.MainThreadExecutor, which the prompt uses to deliver
     * its callbacks.
     */
    private Executor getMainThreadExecutor() {
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        // Only BIOMETRIC_SUCCESS for BIOMETRIC_STRONG counts; any other status gives false.
        BiometricManager manager = BiometricManager.from(this);
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Creates an EC P-256 signing key in the Android keystore that allows SHA-256, SHA-384 and
     * SHA-512 digests and needs user authentication for each use. From API 24 the flag decides
     * whether enrolling a new biometric invalidates the key.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Uses SHA256withECDSA over the stored private key and returns null when the alias is absent.
     * Because the key needs authentication, the signature can sign only after the biometric prompt
     * succeeds.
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
     * The keystore must be loaded before use, and load(null) opens the Android keystore. The
     * public key is taken from the alias's certificate.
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


    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {
            // Cancelling, or pressing the blank negative button, reopens the prompt at once. A
            // temporary or permanent lockout closes the activity, and other errors leave the
            // prompt closed.
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // on authentication error
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                super.onAuthenticationError(errorCode, errString);
            }

            // On success the prepared message is signed and biometric login stays set to True. If
            // the result carries no signature, a toast is shown, biometric login is set to False
            // and the activity finishes.
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                if (result.getCryptoObject() != null && result.getCryptoObject().getSignature() != null) {
                    try {
                        signature = result.getCryptoObject().getSignature();
                        // mToBeSignedMessage was set in showBioMetric before the prompt, so it
                        // matches the key this signature was set up with.
                        signature.update(mToBeSignedMessage.getBytes());
                        String signatureString = Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                        myPreferences.setBioMetric("True");
                        if (from_where.equals("Setting")) {
                            Toast.makeText(ViewAllMedicationActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (SignatureException e) {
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
