/*
 * Lets the logged-in user find another patient by MRN, Saudi ID or Iqama ID, choose a relationship
 * for a listed patient under 18, and confirm the link through the OTP screen. Submitting the
 * search form sends two requests. One fetches the user's existing relations and records any
 * relation names containing "Mother" or "Father". The other fetches the patients matching the
 * entered ID and fills the RecyclerView. Tapping a listed minor loads relation choices for that
 * patient's gender, and the adapter reports the user's pick back through
 * onItemClickPatientReleation, which enables or disables both submit buttons. The related MRNO and
 * relation type id are kept in MyPreferences, and onResume posts the link only when the stored
 * relation-link flag contains "CallAPI".
 */
package com.synozo.dmfh.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.PatientLinkListAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientReleationListListener;
import com.synozo.dmfh.interfaces.RecyclerItemClickListener;
import com.synozo.dmfh.model.PatientLinkListModel;
import com.synozo.dmfh.model.RelationListModel;
import com.synozo.dmfh.model.SwitchtLinkListModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkPatientActivity extends AppCompatActivity implements OnItemClickListner, PatientReleationListListener {

    private ImageView imgPatientsTitle;
    private RecyclerView rvPatientlinkList;
    private TextView tvLinkpatientEmpty, txtBack, tv_linkpatientTitle;
    private LinearLayout headingLayout, LayoutGrey;
    private PatientLinkListAdepter radiologyAdepter;
    private String TAG = LinkPatientActivity.class.getName();
    /**
     * Relation choices for the tapped patient. callGetRelationListApi clears and refills this
     * list, and it is handed to the adapter so each row can offer these options.
     */
    private List<RelationListModel> relationListModel = new ArrayList<>();
    private FieldValidation fieldValidation = new FieldValidation();
    private MyPreferences myPreferences;
    /**
     * Gender code sent as "RelationId": 0 when the tapped patient's gender is exactly "Female", 1
     * for any other value.
     */
    private int relationId;
    /**
     * Stays empty until the adapter reports a choice. A row tap resets it to empty, and so does a
     * refused mother or father choice, so a new valid pick is needed before either submit path
     * continues.
     */
    private String selectedRelation = "";
    private int getRelationTypeId;
    /**
     * Search results from callApi(). New results are appended without clearing, and row-tap
     * positions index into this list.
     */
    private List<PatientLinkListModel> patientlinklistmodel = new ArrayList<>();
    /**
     * The user's existing relations. The success branch of callApi(int, boolean) clears and
     * refills this list.
     */
    private List<SwitchtLinkListModel> switchpatientlinklistmodel = new ArrayList<>();
    /**
     * strType is set by whichever ID field was edited last ("IQAMA", "SAUDI" or "MRNO") and is
     * sent as "Type" in the search request.
     */
    private String strID, strType;
    /**
     * Listposition holds the most recently tapped row. It is passed to the adapter when the list
     * is rebuilt.
     */
    private int Listposition, ListCurentpos;
    /**
     * Set to true by a row tap and to false by a successful search. The adapter receives it
     * whenever it is rebuilt.
     */
    private boolean isForViewAll;
    /**
     * Mobile number of the tapped patient, forwarded to the OTP screen as "mobilenumber".
     */
    private String getRELATION_MobileNo;
    private int getPatientAge;

    /**
     * Text of the last-edited ID field, later overwritten by the tapped patient's MRNO. It is sent
     * as "ID" in the search request and as the "mrnno" extra to the OTP screen.
     */
    private String getRELATION_MRNO;

    private EditText editEnterMRN, editEnterSaudiId, editEnterIqamaId;
    private TextView ORtxtfirst, ORtxtsecond;
    private AppCompatButton btnLPSubmit, btnSubmit;
    private ImageView iv_whatsappcontact;
    /**
     * Relation names from the user's existing relations that contain "Mother" or "Father". Both
     * stay null until callApi(int, boolean) succeeds in parsing that list, and
     * onItemClickPatientReleation uses them to refuse a second mother or father link.
     */
    private String strMotherReleationship;
    private String strFatherReleationship;
    /**
     * Guards registration of the broadcast receiver. The field starts at 0 on every new instance,
     * so each onCreate registers once, and onDestroy unregisters it.
     */
    private int callonetime = 0;

    private RelativeLayout mainLPLayout;

    boolean isAPiCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_patient);

        // "single" lets the first row tap start a relation-list request. "Dontcall" keeps onResume
        // from posting a link until that preference is changed to contain "CallAPI".
        myPreferences=new MyPreferences(this);
        myPreferences.setDoubleLoading("single");
        myPreferences.setRelationLink("Dontcall");
        if(callonetime==0) {
            callonetime=1;
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("otpVerifiedLinkPatient"));
        }
        // Must run before the listeners below, because they are attached to views that initID
        // looks up.
        initID();


        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three ID fields are exclusive: entering text in one clears the other two. Clearing a
        // field fires that field's own watcher with empty text, which briefly overwrites
        // getRELATION_MRNO and strType.
        editEnterIqamaId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing only happens for non-empty input. The watchers of the fields cleared
                // here see length 0, so they do not clear anything in turn.
                if (editable.length() != 0) {
                    editEnterSaudiId.setText("");
                    editEnterMRN.setText("");
                }

                // Lengths 2 to 10 enable submit, but only while its label equals R.string.submit.
                // Above 10 a toast is shown and the button is disabled. For example, an
                // 11-character ID shows the toast, and backing off to 10 enables the button again.
                if (editable.length() > 1) {

                    if (editable.length() > 10) {

                        if (myPreferences.getAppliedLanguage().contains("ar")) {
                            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_maximum));
                            btnLPSubmit.setEnabled(false);
                        } else {
                            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_maximum));
                            btnLPSubmit.setEnabled(false);
                        }

                    } else {
                        if (btnLPSubmit.getText().toString().equals(getString(R.string.submit))) {
                            btnLPSubmit.setEnabled(true);
                            btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
                // These assignments run after the clearing calls above, so they replace the values
                // the cleared fields' watchers wrote. The field the user is typing in therefore
                // always ends up as the one that is sent.
                getRELATION_MRNO = editable.toString();
                strType = "IQAMA";
            }
        });
        editEnterSaudiId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    editEnterIqamaId.setText("");
                    editEnterMRN.setText("");
                }

                if (editable.length() > 1) {

                    if (editable.length() > 10) {

                        if (myPreferences.getAppliedLanguage().contains("ar")) {
                            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_maximum));
                            btnLPSubmit.setEnabled(false);
                        } else {
                            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_maximum));
                            btnLPSubmit.setEnabled(false);
                        }

                    } else {
                        if (btnLPSubmit.getText().toString().equals(getString(R.string.submit))) {
                            btnLPSubmit.setEnabled(true);
                            btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
                getRELATION_MRNO = editable.toString();
                strType = "SAUDI";
            }
        });
        // The MRN field has no length check here. Its length is checked later in isValidate.
        editEnterMRN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the other watchers: non-empty MRN input clears both national-ID fields,
                // then records its own text and type last.
                if (editable.length() != 0) {
                    editEnterSaudiId.setText("");
                    editEnterIqamaId.setText("");
                }
                getRELATION_MRNO = editable.toString();
                strType = "MRNO";

                // The text turns white on every edit, including when the field is emptied, but the
                // enabled state is not changed here.
                btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty selectedRelation means no accepted relationship was chosen. Both submit paths
                // refuse to continue without one.
                if (selectedRelation.equals("")) {
                    StaticData.showToast(LinkPatientActivity.this, getString(R.string.please_select_relationship_first));
                } else {
                    // Starts OTP verification for the chosen patient. The extras carry the flow
                    // name "LinkPatient", the related MRNO and the related mobile number.
                    Intent intent = new Intent(LinkPatientActivity.this, OTPActivityNew.class);
                    intent.putExtra("SwitchPatientOTP", "LinkPatient");
                    intent.putExtra("mrnno", getRELATION_MRNO);
                    intent.putExtra("mobilenumber", getRELATION_MobileNo);
                    intent.putExtra("NATIONALITY_ID_LOGIN", true);
                    LinkPatientActivity.this.startActivity(intent);
                }
            }
        });

        // Two-mode button. While its label equals R.string.submit_cap it runs the search; after
        // the search switches the label to the link text, a tap takes the OTP path below instead.
        btnLPSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MRN field is compared with the logged-in user's MRN. Entering one's own
                // MRN shows a toast and stops here.
                if (myPreferences.getUserloginData().getMrno().equals(editEnterMRN.getText().toString())) {
                    if (myPreferences.getAppliedLanguage().contains("ar")) {
                        StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_same));
                    } else {
                        StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_id_same));
                    }
                } else {
                    if (btnLPSubmit.getText().toString().equals(getString(R.string.submit_cap))) {
                        // isValidate shows its own toast on failure, so nothing happens here when
                        // it returns false.
                        if (isValidate()) {
                            if (editEnterIqamaId.length() < 0) {
                                strID = editEnterIqamaId.getText().toString();
                            } else if (editEnterSaudiId.length() < 0) {
                                strID = editEnterSaudiId.getText().toString();
                            } else {
                                strID = editEnterMRN.getText().toString();
                            }

                            hideKeyboard(LinkPatientActivity.this);

                            // Both requests are asynchronous Volley calls sent back to back. Their
                            // responses can arrive in either order, and the UI changes below
                            // happen right away without waiting for them.
                            callApi(ListCurentpos, isForViewAll);

                            callApi();
                            txtBack.setVisibility(View.VISIBLE);
                            imgPatientsTitle.setVisibility(View.VISIBLE);
                            tv_linkpatientTitle.setVisibility(View.VISIBLE);

                            // Switches to list mode: the ID inputs and "OR" separators are hidden,
                            // and the list and its header are shown.
                            editEnterMRN.setVisibility(View.GONE);
                            ORtxtfirst.setVisibility(View.GONE);
                            editEnterSaudiId.setVisibility(View.GONE);
                            ORtxtsecond.setVisibility(View.GONE);
                            editEnterIqamaId.setVisibility(View.GONE);

                            // Changing the label moves later taps to the OTP branch. The button is
                            // also hidden and disabled until a relation is picked.
                            btnLPSubmit.setText(getResources().getString(R.string.item_txt_link_patient));
                            rvPatientlinkList.setVisibility(View.VISIBLE);
                            headingLayout.setVisibility(View.VISIBLE);
                            imgPatientsTitle.setVisibility(View.GONE);
                            tv_linkpatientTitle.setVisibility(View.GONE);
                            btnLPSubmit.setVisibility(View.GONE);
                            LayoutGrey.setVisibility(View.VISIBLE);
                            btnLPSubmit.setEnabled(false);
                            btnLPSubmit.setTextColor(getResources().getColor(R.color.gray_color));
                        }

                    } else {
                        // Same OTP hand-off as btnSubmit, reached once the label is no longer
                        // R.string.submit_cap.
                        if (selectedRelation.equals("")) {
                            StaticData.showToast(LinkPatientActivity.this, getString(R.string.please_select_relationship_first));
                        } else {
                            Intent intent = new Intent(LinkPatientActivity.this, OTPActivityNew.class);
                            intent.putExtra("SwitchPatientOTP", "LinkPatient");
                            intent.putExtra("mrnno", getRELATION_MRNO);
                            intent.putExtra("mobilenumber", getRELATION_MobileNo);
                            intent.putExtra("NATIONALITY_ID_LOGIN", true);
                            LinkPatientActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the link between the logged-in user's MRNO and the related MRNO with the chosen
     * relation type. ISGUARDIAN is fixed at 0, ISVALID at 1 and GEN_AUDIT_ID at 0. When no login
     * MRNO is stored, the body is sent as an empty object. When offline, nothing is sent and no
     * message is shown.
     */
    private void callInsertPatientRelationLink(String mrno, int releationID) {
        if (Connectivity.isConnected(LinkPatientActivity.this)) {
            callonetime = 1;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", myPreferences.getUserloginData().getMrno());
                    jsonObject.put("RELATION_MRNO", mrno);
                    jsonObject.put("RELATION_TYPE", releationID);
                    jsonObject.put("ISGUARDIAN", 0);
                    jsonObject.put("ISVALID", 1);
                    jsonObject.put("GEN_AUDIT_ID", 0);
                }
            } catch (JSONException ex) {
                Log.d(TAG, "error", ex);

            }

            // The progress dialog opened here is cancelled on every response and error path below.
            StaticData.isProgressShow(LinkPatientActivity.this, getResources().getString(R.string.pleasewait));
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Patient/Mob_InsertPatientRelationLink", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Request_LPRes", "--->" + response);
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonobj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case, so any other status value counts as failure.
                            if (Boolean.parseBoolean(jsonobj.getString("status"))) {
                                if (jsonobj.has("statusMsg")) {
                                    String message = getResources().getString(R.string.str_patient_link_success);
                                    String title = getResources().getString(R.string.item_txt_link_patient);
                                    // The success dialog appears only when "statusMsg" is present.
                                    // Its OK button dismisses the dialog and opens MenuActivity on
                                    // top of this screen.
                                    StaticData.showSingleButtonDialogWithCustomData(LinkPatientActivity.this, title, message, getResources().getString(R.string.okay), false, dialog -> {
                                        dialog.dismiss();
                                        Intent intent=new Intent(LinkPatientActivity.this, MenuActivity.class);
                                        startActivity(intent);
                                    });

                                }
                            } else {

                                if (jsonobj.has("statusMsg")) {
                                    isAPiCalled=false;
                                    // On a failed status, the server message is shown as a toast.
                                    StaticData.showToast(LinkPatientActivity.this, jsonobj.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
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
                    // On a network or server error a generic message is shown.
                    isAPiCalled=false;
                    StaticData.isProgressCancel();
                    StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                }
            });
        }
    }

    /**
     * Loads the relations already linked to the account. It sends the stored parent MRN when one
     * exists; otherwise it sends the login MRNO. For example, when getParentMRN() is "", the login
     * MRNO is sent.
     */
    private void callApi(int position, boolean flag) {

        if (Connectivity.isConnected(LinkPatientActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("MRNO", (myPreferences.getParentMRN().equalsIgnoreCase("") ? myPreferences.getUserloginData().getMrno() : myPreferences.getParentMRN()));
                }
            } catch (JSONException ex) {
                Log.d(TAG, "error", ex);
            }
            Log.e("Request_LParam1", "" + jsonObject);
            new VolleyClient(this).sendPostRequestWithJsonPara(this, "/api/Patient/Mob_GetPatientRelationList", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Request_LPRes1", "" + response);

                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonobj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            // This scan runs before the status check. A name matches by
                            // case-sensitive substring, and a later match replaces an earlier one,
                            // so with "Mother" then "Step Mother" the stored value is "Step
                            // Mother".
                            JSONArray relatioN_NAME = jsonobj.getJSONArray("mobPatientRelationList");
                            for (int i = 0; i < relatioN_NAME.length(); i++) {
                                String relationName = relatioN_NAME.getJSONObject(i).getString("relatioN_NAME");

                                if (relationName.contains("Mother")) {
                                    strMotherReleationship = relationName;
                                }
                                if (relationName.contains("Father")) {
                                    strFatherReleationship = relationName;
                                }
                            }
                            // On success the ID inputs are hidden and switchpatientlinklistmodel
                            // is rebuilt from the same array that was scanned above.
                            if (Boolean.parseBoolean(jsonobj.getString("status"))) {
                                tv_linkpatientTitle.setVisibility(View.GONE);
                                imgPatientsTitle.setVisibility(View.GONE);
                                editEnterMRN.setVisibility(View.GONE);
                                editEnterSaudiId.setVisibility(View.GONE);
                                editEnterIqamaId.setVisibility(View.GONE);
                                switchpatientlinklistmodel.clear();
                                List<SwitchtLinkListModel> relationList = ResponseParser.getInstance().getSwitchPatientLinkList(jsonobj.get("mobPatientRelationList").toString());
                                switchpatientlinklistmodel.addAll(relationList);

                                // Mark the entry matching the logged-in patient as selected
                                for (int a = 0; a < switchpatientlinklistmodel.size(); a++) {
                                    if (!myPreferences.getParentMRN().equalsIgnoreCase("")
                                            && switchpatientlinklistmodel.get(a).getRelatioN_MRNO().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                                        patientlinklistmodel.get(a).setSelected(true);
                                        break;
                                    }
                                    if (patientlinklistmodel.get(a).getMrno().equalsIgnoreCase(myPreferences.getUserloginData().getMrno())) {
                                        patientlinklistmodel.get(a).setSelected(true);
                                        break;
                                    }

                                }
                            } else {
                                // A failed status hides the result list and shows the server's
                                // message, or a generic one if there is none.
                                rvPatientlinkList.setVisibility(View.GONE);
                                if (jsonobj.has("statusMsg")) {
                                    StaticData.showToast(LinkPatientActivity.this, jsonobj.getString("statusMsg"));
                                } else
                                    StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();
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
     * Fetches the relation choices for one gender code, 0 or 1 as chosen by the row tap. The body
     * holds only "RelationId" and stays empty when no login MRNO is stored.
     */
    private void callGetRelationListApi(int relationId) {
        if (Connectivity.isConnected(LinkPatientActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("RelationId", relationId);
                }
            } catch (JSONException ex) {
                Log.d(TAG, "error", ex);
            }

            StaticData.isProgressShow(LinkPatientActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            Log.e("Request_LParam2", "" + jsonObject);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DropDown/Mob_Get_RelationList", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Request_LPRes2", "" + response);
                    StaticData.isProgressCancel();
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonobj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            if (Boolean.parseBoolean(jsonobj.getString("status"))) {
                                // Resetting DoubleLoading to "single" lets the next row tap start
                                // another request. The error listener also resets it. An empty
                                // response or an offline device leaves it at "double", so later
                                // taps are ignored.
                                myPreferences.setDoubleLoading("single");
                                relationListModel.clear();
                                List<RelationListModel> relationList = ResponseParser.getInstance().getRelationList(jsonobj.get("mobRelationListModel").toString());
                                relationListModel.addAll(relationList);
                            } else {
                                myPreferences.setDoubleLoading("single");
                                if (jsonobj.has("statusMsg")) {
                                    StaticData.showToast(LinkPatientActivity.this, jsonobj.getString("statusMsg"));
                                } else
                                    StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                            }
                            StaticData.isProgressCancel();

                            // Rebuilds the adapter so the tapped row can show the new relation
                            // choices. It runs after both success and failure status, but not when
                            // parsing throws.
                            setAdapterforList(isForViewAll);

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
                    StaticData.isProgressCancel();
                    myPreferences.setDoubleLoading("single");
                }
            });
        }
    }

    /**
     * Searches for patients by the last-entered ID and its type, sending the logged-in MRNO as
     * "LoggedMRNO". The body is empty when no login MRNO is stored.
     */
    private void callApi() {
        if (Connectivity.isConnected(LinkPatientActivity.this)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    jsonObject.put("ID", getRELATION_MRNO);
                    jsonObject.put("Type", strType);
                    jsonObject.put("LoggedMRNO", myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException ex) {
                Log.d(TAG, "error", ex);

            }
            StaticData.isProgressShow(LinkPatientActivity.this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            Log.e("Request_LParam3", "" + jsonObject);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/Patient/Mob_GetPatientLinkList", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Request_LPRes3", "" + response);
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonobj = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {
                            if (Boolean.parseBoolean(jsonobj.getString("status"))) {
                                // A successful search greys and disables the submit button and
                                // hides the empty-state text. Results are appended to
                                // patientlinklistmodel.
                                btnLPSubmit.setEnabled(false);
                                btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_extra_light));
                                tvLinkpatientEmpty.setVisibility(View.GONE);
                                isForViewAll = false;
                                List<PatientLinkListModel> relationList = ResponseParser.getInstance().getPatientLinkList(jsonobj.get("mobPatientLinkList").toString());
                                patientlinklistmodel.addAll(relationList);
                            } else {
                                // With no match, the empty-state text is shown, together with the
                                // server's message or a generic one.
                                tvLinkpatientEmpty.setVisibility(View.VISIBLE);
                                if (jsonobj.has("statusMsg")) {
                                    StaticData.showToast(LinkPatientActivity.this, jsonobj.getString("statusMsg"));
                                } else {
                                    StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.something_went_wrong));
                                }
                            }
                            StaticData.isProgressCancel();

                            // The adapter is rebuilt in both cases, so a failed search still shows
                            // whatever patientlinklistmodel already holds.
                            setAdapterforList(isForViewAll);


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
     * Creates a new adapter on every call, so the current lists, flag and tapped position are all
     * read again. Passing this as the last argument lets the adapter report relation picks to
     * onItemClickPatientReleation.
     */
    private void setAdapterforList(boolean isForViewAll) {
        radiologyAdepter = new PatientLinkListAdepter(this, patientlinklistmodel, relationListModel, isForViewAll, Listposition, this);
        rvPatientlinkList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        rvPatientlinkList.setLayoutManager(mLayoutManager1);
        rvPatientlinkList.setAdapter(radiologyAdepter);
    }

    @Override
    public void OnItemClick(int position) {

    }


    /**
     * Hides the soft keyboard using the window token of the focused view.
     */
    private void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View is used so the call still has a view to
        // take a token from.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The checks run in order and the first failure shows its message and returns false. All three
     * fields empty fails first; then a non-empty MRN for which checkMinChar(…, 3) returns true;
     * then a non-empty Saudi ID or Iqama ID that fails its validity check or its 10-character
     * check. Because the watchers keep only one field filled, at most one of the last three checks
     * usually applies.
     */
    private boolean isValidate() {
        if (fieldValidation.isEditTextNull(editEnterMRN) && fieldValidation.isEditTextNull(editEnterSaudiId) && fieldValidation.isEditTextNull(editEnterIqamaId)) {
            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.enteremptymrnumber));
            return false;
        }else if(!fieldValidation.isEditTextNull(editEnterMRN) && fieldValidation.checkMinChar(editEnterMRN, 3)){
            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.mrn_maxLength));
            return false;
            }
        else if (!fieldValidation.isEditTextNull(editEnterSaudiId) && (!fieldValidation.checkValidSaudiID(editEnterSaudiId) || !fieldValidation.checkSaudiIDChar(editEnterSaudiId, 10))) {
            StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.saudi_id_length));
            return false;
        } else if(!fieldValidation.isEditTextNull(editEnterIqamaId) && (!fieldValidation.checkValidIqamaID(editEnterIqamaId) || !fieldValidation.checkIqamaIDChar(editEnterIqamaId, 10))) {
        StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.iqama_id_length));
        return false;
        }
        return true;
    }

    private void initID() {
        editEnterMRN = findViewById(R.id.editEnterMRN);
        ORtxtfirst = findViewById(R.id.ORtxtfirst);
        editEnterSaudiId = findViewById(R.id.editEnterSaudiId);
        ORtxtsecond = findViewById(R.id.ORtxtsecond);
        editEnterIqamaId = findViewById(R.id.editEnterIqamaId);
        btnLPSubmit = findViewById(R.id.btnLPSubmit);
        btnSubmit = findViewById(R.id.btnSubmit);
        rvPatientlinkList = findViewById(R.id.rvPatientlinkList);
        // The result list stays hidden until a search is submitted.
        rvPatientlinkList.setVisibility(View.GONE);

        imgPatientsTitle = findViewById(R.id.imgPatientsTitle);
        txtBack = findViewById(R.id.txtBack);
        tv_linkpatientTitle = findViewById(R.id.tv_linkpatientTitle);
        tvLinkpatientEmpty = findViewById(R.id.tvLinkpatientEmpty);
        headingLayout = findViewById(R.id.headingLayout);
        LayoutGrey = findViewById(R.id.LayoutGrey);

        iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
        iv_whatsappcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticData.getWhatsApp(LinkPatientActivity.this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
            }
        });
        // A row tap starts choosing a relationship for that patient. Listposition is recorded
        // first so the rebuilt adapter knows which row was tapped.
        rvPatientlinkList.addOnItemTouchListener(new RecyclerItemClickListener(this, rvPatientlinkList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                isForViewAll = true;
                Listposition = position;

                getPatientAge = patientlinklistmodel.get(position).getAge();
                // "single" means no relation-list request is pending. Setting "double" below makes
                // further taps do nothing until callGetRelationListApi resets the flag.
                if (myPreferences.getDoubleLoading().equals("single")) {
                    // Only patients under 18 can be linked. For example, age 17 loads relation
                    // choices, while age 18 shows a toast that includes the age.
                    if (getPatientAge < 18) {
                        myPreferences.setDoubleLoading("double");
                        getRELATION_MRNO = patientlinklistmodel.get(position).getMrno();

                        // The MRNO is also stored in preferences, because onResume and the
                        // broadcast receiver read it from there rather than from this field.
                        myPreferences.setRELATION_MRNO(getRELATION_MRNO);
                        getRELATION_MobileNo = patientlinklistmodel.get(position).getMobile();
                        // The match is exact and case-sensitive: only "Female" sends 0, and any
                        // other gender value sends 1.
                        if (patientlinklistmodel.get(position).getGender().equals("Female")) {
                            relationId = 0;
                            callGetRelationListApi(relationId);
                        } else {
                            relationId = 1;
                            callGetRelationListApi(relationId);
                        }
                        // Clears any earlier pick, so submit needs a fresh choice for this
                        // patient.
                        selectedRelation = "";
                    } else {
                        StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.txt_below_eighteen_linkpatient) + " " + getPatientAge + ". " + getResources().getString(R.string.txt_below_eighteen_linkpatient_msg));
                    }
                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onItemClickPatientReleation(int relationTypeId, String selectedRelation, String relationType, int posi) {
        getRelationTypeId = relationTypeId;
        myPreferences.setRelationTypeId(getRelationTypeId+"");
        this.selectedRelation = selectedRelation;

        Log.e("getRelationTypeId", getRelationTypeId+"");

        // With no mother or father relation on record, every pick is accepted.
        if (TextUtils.isEmpty(strMotherReleationship) && TextUtils.isEmpty(strFatherReleationship)) {
            btnLPSubmit.setEnabled(true);
            btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
            btnSubmit.setEnabled(true);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
        } else if (TextUtils.isEmpty(strMotherReleationship)) {
            if (!TextUtils.isEmpty(strFatherReleationship) && selectedRelation.equals(strFatherReleationship)) {
                btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnLPSubmit.setEnabled(false);
                btnSubmit.setEnabled(false);
                this.selectedRelation = "";
                StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_father_releation));
            } else if (TextUtils.isEmpty(strMotherReleationship) && selectedRelation.equals(strMotherReleationship)) {
                btnLPSubmit.setEnabled(true);
                btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnLPSubmit.setEnabled(true);
                btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (TextUtils.isEmpty(strFatherReleationship)) {
            if (!TextUtils.isEmpty(strMotherReleationship) && selectedRelation.equals(strMotherReleationship)) {
                btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnLPSubmit.setEnabled(false);
                btnSubmit.setEnabled(false);
                this.selectedRelation = "";
                StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_mother_releation));
            } else {
                btnLPSubmit.setEnabled(true);
                btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            // When both names are recorded, the mother check runs first and the father check after
            // it. A father match can therefore disable buttons that the first check had just
            // enabled.
            if (!TextUtils.isEmpty(strMotherReleationship) && selectedRelation.equals(strMotherReleationship)) {
                btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnLPSubmit.setEnabled(false);
                btnSubmit.setEnabled(false);
                this.selectedRelation = "";
                StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_mother_releation));
            } else {
                btnLPSubmit.setEnabled(true);
                btnLPSubmit.setTextColor(getResources().getColor(R.color.white));
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(getResources().getColor(R.color.white));
            }

            if (!TextUtils.isEmpty(strFatherReleationship) && selectedRelation.equals(strFatherReleationship)) {
                btnLPSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnSubmit.setTextColor(getResources().getColor(R.color.grey_normal));
                btnLPSubmit.setEnabled(false);
                btnSubmit.setEnabled(false);
                this.selectedRelation = "";
                StaticData.showToast(LinkPatientActivity.this, getResources().getString(R.string.error_father_releation));
            }
        }
    }

    /**
     * On the "otpVerifiedLinkPatient" local broadcast, only the stored related MRNO is logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("getRELATION_MRNO(", myPreferences.getRELATION_MRNO() + "");
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Posts the link when the relation-link preference contains "CallAPI", using the MRNO and
        // type id stored before the OTP screen opened. Integer.parseInt throws
        // NumberFormatException if the stored type id is not a whole number.
        if(myPreferences.getRelationLink().contains("CallAPI")) {
            callInsertPatientRelationLink(myPreferences.getRELATION_MRNO(), Integer.parseInt(myPreferences.getRelationTypeId()));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
