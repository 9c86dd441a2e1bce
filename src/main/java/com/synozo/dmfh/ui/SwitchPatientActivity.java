/*
 * Shows the patient profiles linked to a parent record and lets the user switch the signed-in
 * profile to one of them. On start it loads the relation list for the stored parent MRN and marks
 * the signed-in patient's row. Tapping a row copies that row's MRN, mobile, refresh token, age and
 * relation type into fields, and enables or disables Submit. Submit passes these to the OTP
 * screen. When the stored relation-link preference contains CallAPI, onResume ends the switch on
 * the server, then logs in as the chosen relation with its encrypted refresh token as the password
 * and opens the home screen.
 */
package com.synozo.dmfh.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.SwitchPatientLinkListAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientReleationListListener;
import com.synozo.dmfh.interfaces.RecyclerItemClickListener;
import com.synozo.dmfh.model.RelationListModel;
import com.synozo.dmfh.model.SwitchtLinkListModel;
import com.synozo.dmfh.model.usermodule.LoginUserModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded relation list, the selected row's details, and the flags that the click
 * handlers and the three network requests share.
 */
public class SwitchPatientActivity extends AppCompatActivity implements OnItemClickListner, PatientReleationListListener {

    private EditText editEnterMRN, editEnterSaudiId, editEnterIqamaId;
    private Button btnLPSubmit;
    private TextView txtBack, ORtxtfirst, ORtxtsecond, tvSwitchpatientEmpty;
    private RecyclerView rvPatientlinkList;

    private SwitchPatientLinkListAdepter switchPatientLinkListAdepter;
    /**
     * Selection state copied from the tapped row. The Submit handler, the logout request and
     * doLogin read it later, and refreshToken also serves as the login password.
     */
    private String TAG = SwitchPatientActivity.class.getName(), refreshToken, getRELATION_MRNO, strType, strID,
            getRelationName, getRELATION_MobileNo;
    /**
     * One list instance for the whole activity: callApi clears and refills it, and each new
     * adapter and every row tap read from it.
     */
    private List<SwitchtLinkListModel> patientlinklistmodel = new ArrayList<>();
    private List<RelationListModel> relationListModel = new ArrayList<>();
    private MyPreferences myPreferences;
    private int relationId, getRelationTypeId, getSwitchpatientAge;

    private FieldValidation fieldValidation = new FieldValidation();
    private ImageView imgPatientsTitle, iv_whatsappcontact;
    /**
     * ListCurentpos and isForViewAll start as 0 and false. Each adapter built in setAdapterforList
     * gets their current values, so a list rebuilt after a tap keeps the tapped position.
     */
    private int ListCurentpos;
    private boolean isForViewAll;
    /**
     * Only doLogin sets this, to true, just before its request, so the login response always
     * stores the keep-me-logged-in flags.
     */
    private boolean isKeepMeLogin = false;
    /**
     * callSwitchPatient is 0 when the MRN compared is the signed-in patient's own and 1 otherwise.
     * onCreate, callApi and each row tap overwrite it, and Submit branches on it.
     */
    private int getRelationTYPE, callSwitchPatient = 0;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_patient);
        myPreferences = new MyPreferences(this);
        // Resets the relation-link flag so onResume skips the logout-switch request until the
        // stored value is changed to contain CallAPI.
        myPreferences.setRelationLink("Dontcall");
        // If the parent MRN equals the signed-in MRN, the signed-in patient is the parent record
        // and the flag is 0. Any other pairing gives 1.
        if (myPreferences.getParentMRN().equals(myPreferences.getUserloginData().getMrno())) {
            callSwitchPatient = 0;
        } else {
            callSwitchPatient = 1;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initID();

        // Bind the BroadcastReceiver to the Activity
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("otpVerified"));

        // Runs with position 0 and false because no row has been tapped yet. The list appears only
        // when the response arrives.
        callApi(ListCurentpos, isForViewAll);

        btnLPSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the button text is exactly Submit.
                if (!btnLPSubmit.getText().toString().equals("Submit")) {

                    // A selected relation aged 18 or under, when it is not the signed-in patient,
                    // goes to the OTP screen with its MRN and mobile. The relation MRN is also
                    // stored in preferences.
                    if (getSwitchpatientAge <= 18 && callSwitchPatient == 1) {
                        Intent intent = new Intent(SwitchPatientActivity.this, OTPActivityNew.class);
                        intent.putExtra("SwitchPatientOTP", "SwitchPatient");
                        intent.putExtra("mrnno", getRELATION_MRNO);
                        intent.putExtra("mobilenumber", getRELATION_MobileNo);
                        intent.putExtra("NATIONALITY_ID_LOGIN", true);
                        startActivity(intent);
                        myPreferences.setRELATIONMRN(getRELATION_MRNO);
                    } else if (getRelationTYPE == 0 && callSwitchPatient == 0) {
                        // Reached when the chosen row has relation type 0 and is the signed-in
                        // patient. It only shows an informational dialog, and the dialog's button
                        // adds no action.
                        StaticData.showSingleButtonDialogWithCustomData(SwitchPatientActivity.this, getResources().getString(R.string.item_txt_switch_patient), getResources().getString(R.string.another_switch_patient), getResources().getString(R.string.okay), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    } else if (callSwitchPatient == 1) {
                        // Same OTP launch as the first branch, here for relations over 18 who are
                        // not the signed-in patient.
                        Intent intent = new Intent(SwitchPatientActivity.this, OTPActivityNew.class);
                        intent.putExtra("SwitchPatientOTP", "SwitchPatient");
                        intent.putExtra("mrnno", getRELATION_MRNO);
                        intent.putExtra("mobilenumber", getRELATION_MobileNo);
                        intent.putExtra("NATIONALITY_ID_LOGIN", true);
                        startActivity(intent);
                        myPreferences.setRELATIONMRN(getRELATION_MRNO);
                    } else if (callSwitchPatient == 0) {
                        // Same OTP launch again, for the signed-in patient's own row when its
                        // relation type is not 0.
                        Intent intent = new Intent(SwitchPatientActivity.this, OTPActivityNew.class);
                        intent.putExtra("SwitchPatientOTP", "SwitchPatient");
                        intent.putExtra("mrnno", getRELATION_MRNO);
                        intent.putExtra("mobilenumber", getRELATION_MobileNo);
                        intent.putExtra("NATIONALITY_ID_LOGIN", true);
                        startActivity(intent);
                        myPreferences.setRELATIONMRN(getRELATION_MRNO);
                    } else {
                        StaticData.showToast(SwitchPatientActivity.this, getResources().getString(R.string.txt_below_eighteen) + " " + getSwitchpatientAge + ". " + getResources().getString(R.string.txt_below_eighteen_msg));
                    }
                }
            }
        });


        rvPatientlinkList.addOnItemTouchListener(new RecyclerItemClickListener(this, rvPatientlinkList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                myPreferences.setSwitchPatientFirst("first");
                // Copies the tapped row into the fields used by Submit, the logout request and
                // doLogin. The MRN also goes into preferences.
                getRELATION_MRNO = patientlinklistmodel.get(position).getRelatioN_MRNO();
                getRELATION_MobileNo = patientlinklistmodel.get(position).getMobile();
                myPreferences.setApp_getRELATION_MRNO(getRELATION_MRNO);
                refreshToken = patientlinklistmodel.get(position).getRefresH_TOKEN();
                getSwitchpatientAge = patientlinklistmodel.get(position).getAge();
                getRelationName = patientlinklistmodel.get(position).getRelatioN_NAME();
                getRelationTYPE = patientlinklistmodel.get(position).getRelatioN_TYPE();
                // Recorded so that a later list rebuild in setAdapterforList passes the tapped
                // position to the new adapter.
                isForViewAll = true;
                ListCurentpos = position;
                switchPatientLinkListAdepter.showSelection(position);
                // Recomputes the flag for the tapped row, comparing MRNs without regard to case.
                if (patientlinklistmodel.get(position).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                    callSwitchPatient = 0;
                } else {
                    callSwitchPatient = 1;
                }
                // With no parent MRN and the tapped row being the signed-in patient, Submit is
                // enabled; both position branches give the same result.
                if (myPreferences.getParentMRN().equals("") && patientlinklistmodel.get(position).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                    if (position == 0) {
                        btnLPSubmit.setEnabled(true);
                        btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnLPSubmit.setEnabled(true);
                        btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (!myPreferences.getParentMRN().equals("") && patientlinklistmodel.get(position).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                    // With a parent MRN set and the row being the signed-in patient, the button
                    // ends up disabled and grey for any position, because the two statements after
                    // the position check run last.
                    if (position == 0) {
                        btnLPSubmit.setEnabled(true);
                        btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnLPSubmit.setEnabled(false);
                        btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                    }

                    btnLPSubmit.setEnabled(false);
                    btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));

                } else {
                    // Any row other than the signed-in patient enables Submit.
                    btnLPSubmit.setEnabled(true);
                    btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Binds the views, points the back link at finish() and makes the contact icon open a
     * StaticData chat prompt. Must run before callApi and the listeners set in onCreate, which use
     * these fields.
     */
    private void initID() {
        editEnterMRN = findViewById(R.id.editEnterMRN);
        ORtxtfirst = findViewById(R.id.ORtxtfirst);
        editEnterSaudiId = findViewById(R.id.editEnterSaudiId);
        ORtxtsecond = findViewById(R.id.ORtxtsecond);
        editEnterIqamaId = findViewById(R.id.editEnterIqamaId);
        btnLPSubmit = findViewById(R.id.btnLPSubmit);
        rvPatientlinkList = findViewById(R.id.rvPatientlinkList);
        imgPatientsTitle = findViewById(R.id.imgPatientsTitle);

        txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        tvSwitchpatientEmpty = findViewById(R.id.tvSwitchpatientEmpty);
        // The empty-state text stays hidden unless a list response reports a false status.
        tvSwitchpatientEmpty.setVisibility(View.GONE);
        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticData.getWhatsApp(SwitchPatientActivity.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the server to end the switch for the signed-in MRN and the selected relation MRN. Only
     * a true status leads on, through the success dialog, to doLogin. When offline, nothing
     * happens and no message is shown.
     */
    private void callSwitchPatientLogout() {
        if (Connectivity.isConnected(SwitchPatientActivity.this)) {
            JSONObject paramObject = null;

            try {
                paramObject = new JSONObject();
                // Without stored login data or an MRN, an empty JSON object is sent.
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    paramObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    paramObject.put("RELATION_MRNO", getRELATION_MRNO);
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(SwitchPatientActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(SwitchPatientActivity.this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Mob_LogOutSwitch", paramObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // status arrives as a string, so only text that parseBoolean reads as
                            // true counts as success.
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                if (myPreferences.getParentMRN().equalsIgnoreCase("")) {
                                    getRELATION_MRNO.equalsIgnoreCase(myPreferences.getUserloginData().getMrno());
                                }
                                String title = getResources().getString(R.string.str_patient_switch_success);
                                String itemName = getResources().getString(R.string.item_txt_switch_patient);
                                StaticData.showSingleButtonDialogWithCustomData(SwitchPatientActivity.this, itemName, title, getResources().getString(R.string.okay), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The relation login starts only after the user dismisses
                                        // the success dialog.
                                        doLogin();
                                    }
                                });
                            } else {
                                // A server-supplied statusMsg takes priority over the generic
                                // error text.
                                if (jsonObject.has("statusMsg"))
                                    StaticData.showToast(SwitchPatientActivity.this, jsonObject.getString("statusMsg"));
                                else
                                    StaticData.showToast(SwitchPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                            }


                            StaticData.isProgressCancel();

                        } catch (Exception e) {
                        }

                        StaticData.isProgressCancel();


                    } else {

                        StaticData.isProgressCancel();


                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors only close the progress dialog; no message is
                    // shown.
                    StaticData.isProgressCancel();
                }
            });
        }
    }

    /**
     * Registered for otpVerified in onCreate and unregistered in onDestroy. Its handler is empty,
     * so that broadcast causes no action here.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Logs in as the selected relation with a password-grant form. The user name is the relation
     * MRN, and the password is refreshToken passed through StaticData.encryptStringData. A valid
     * result replaces the stored login data, keeps the session and opens the patient home screen.
     */
    private void doLogin() {
        if (Connectivity.isConnected(this)) {
            final VolleyClient client = new VolleyClient(this);
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            isKeepMeLogin = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", getRELATION_MRNO);
            String encryptedPawd = StaticData.encryptStringData(refreshToken);
            map.put("password", encryptedPawd);
            map.put("UserType", "1");
            map.put("tokenId", myPreferences.getFcmToken());
            map.put("DeviceName", "ANDROID");
            map.put("grant_type", "password");
            map.put("client_id", "your-client-id");
            map.put("IsNewUser", "0");
            map.put("IsLoginWithNationalId", "1");
            client.sendPostRequestWithMap(
                    SwitchPatientActivity.this,
                    "/api/MOB_AuthenticateUser",
                    map,
                    response -> {
                        try {
                            // An empty or non-JSON body makes this constructor throw before the
                            // emptiness check. The exception is swallowed, and only the progress
                            // dialog is closed below.
                            JSONObject paramObject = new JSONObject(response);
                            if(!TextUtils.isEmpty(response)) {
                                LoginUserModel userLogin = ResponseParser.getInstance().getUserLogin(paramObject);
                                // Only a valid login replaces the stored login data and opens the
                                // home screen.
                                if (userLogin.getIsvalid()) {
                                    myPreferences.storeUserLoginData(userLogin);
                                    if (isKeepMeLogin) {
                                        myPreferences.setLogin(true);
                                        myPreferences.setKeepMeLogin(true);
                                        myPreferences.setIsPatient(true);
                                    } else {
                                        myPreferences.setLogin(false);
                                        myPreferences.setKeepMeLogin(false);
                                        myPreferences.setIsPatient(false);
                                    }
                                    // Hides the keyboard only when some view has focus, because
                                    // the window token comes from getCurrentFocus.
                                    if (getCurrentFocus() != null) {
                                        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        methodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    }
                                    if (mFirebaseAnalytics != null) {
                                        Bundle bundle = new Bundle();
                                        // Logs only the event name; the bundle carries no
                                        // parameters.
                                        mFirebaseAnalytics.logEvent("login_by_patient", bundle);
                                    }
                                    Intent intent = new Intent(SwitchPatientActivity.this, PatientHomeScreenActivity.class);
                                    intent.putExtra("show_promotion", true);
                                    intent.putExtra("from", "splash_screen");
                                    startActivity(intent);
                                }
                            }

                        } catch (JSONException ignored) {

                        }
                        StaticData.isProgressCancel();
                    },
                    error -> {
                        StaticData.isProgressCancel();
                        // A message appears only when the error carries a response body. The body
                        // becomes the text of a new VolleyError, Utils.trimMessage extracts its
                        // error_description, and that text is displayed when not null.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                            if (!TextUtils.isEmpty(volleyError.getMessage())) {
                                String errorMsg = Utils.trimMessage(volleyError.getMessage(), "error_description");
                                if (errorMsg != null)
                                    Utils.displayMessage(this, errorMsg);

                            }
                        }
                    });
        } else {
            // Offline, this request shows a toast; the other two requests return silently instead.
            StaticData.showToast(SwitchPatientActivity.this, getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Loads the relation list for the stored parent MRN, marks the signed-in patient's row as
     * selected, then rebuilds the adapter. Offline, nothing is requested.
     */
    private void callApi(final int ListCurentpos, final boolean isForViewAll) {
        if (Connectivity.isConnected(SwitchPatientActivity.this)) {
            JSONObject paramObject = null;

            try {
                paramObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    // The guard checks the stored login data, but the value sent is the parent
                    // MRN. Without login data the body is an empty object.
                    paramObject.put("MRNO", myPreferences.getParentMRN());
                }
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            StaticData.isProgressShow(SwitchPatientActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(SwitchPatientActivity.this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Patient/Mob_GetPatientRelationList", paramObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                                // Cleared before refilling, so repeated loads replace the rows
                                // instead of appending duplicates.
                                patientlinklistmodel.clear();
                                List<SwitchtLinkListModel> list = ResponseParser.getInstance().getSwitchPatientLinkList(jsonObject.get("mobPatientRelationList").toString());

                                patientlinklistmodel.addAll(list);
                                // Stops at the first row whose MRN matches the signed-in MRN,
                                // ignoring case, and marks it selected with the flag at 0.
                                // Example: rows A, B, C with B signed in give 1 after A, then 0
                                // and a break at B. With no match the flag ends at 1, and an empty
                                // list leaves it unchanged.
                                for (int i = 0; i < patientlinklistmodel.size(); i++) {
                                    if (patientlinklistmodel.get(i).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                                        callSwitchPatient = 0;
                                    } else {
                                        callSwitchPatient = 1;
                                    }
                                    // Both conditions select the same matching row, so the parent
                                    // MRN check does not change the outcome.
                                    if (!myPreferences.getParentMRN().equalsIgnoreCase("") && patientlinklistmodel.get(i).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                                        patientlinklistmodel.get(i).setSelected(true);
                                        break;
                                    } else if (patientlinklistmodel.get(i).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                                        patientlinklistmodel.get(i).setSelected(true);
                                        break;
                                    }
                                }
                                tvSwitchpatientEmpty.setVisibility(View.GONE);
                            } else {
                                // A false status shows the empty-state text and hides the list.
                                tvSwitchpatientEmpty.setVisibility(View.VISIBLE);
                                rvPatientlinkList.setVisibility(View.GONE);
                                if (jsonObject.has("statusMsg"))
                                    StaticData.showToast(SwitchPatientActivity.this, jsonObject.getString("statusMsg"));
                                else
                                    StaticData.showToast(SwitchPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                            }


                            StaticData.isProgressCancel();
                            // Runs after either status. Any exception above, for example a missing
                            // status key, skips it and leaves the previous adapter in place.
                            setAdapterforList();

                        } catch (Exception e) {
                        }

                        StaticData.isProgressCancel();


                    } else {
                        StaticData.isProgressCancel();
                    }
                    StaticData.isProgressCancel();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                }
            });
        }
    }

    /**
     * Builds a new adapter over the shared patientlinklistmodel on every call, passing the current
     * isForViewAll and ListCurentpos fields and this activity as click listener. It then attaches
     * the adapter with a fresh vertical LinearLayoutManager.
     */
    private void setAdapterforList() {
        switchPatientLinkListAdepter = new SwitchPatientLinkListAdepter(this, patientlinklistmodel, isForViewAll, ListCurentpos, this);
        rvPatientlinkList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPatientlinkList.setLayoutManager(layoutManager);
        rvPatientlinkList.setAdapter(switchPatientLinkListAdepter);
        switchPatientLinkListAdepter.notifyDataSetChanged();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Uses contains, not equals, so any stored value that includes CallAPI triggers the
        // logout-switch request on each resume until the flag changes.
        if (myPreferences.getRelationLink().contains("CallAPI")){
            callSwitchPatientLogout();
        }

    }

    /**
     * Adapter callbacks left empty; row selection is handled by the RecyclerItemClickListener
     * added in onCreate.
     */
    @Override
    public void OnItemClick(int position) {

    }

    @Override
    public void onItemClickPatientReleation(int pos, String relationmrno, String mobilenumber, int relationtype) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver registered in onCreate does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
