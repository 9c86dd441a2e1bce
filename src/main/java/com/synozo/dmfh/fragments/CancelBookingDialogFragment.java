/*
 * Lets a patient pick a reason and cancel one appointment, then hands over to a confirmation
 * dialog. onCreate reads the appointment, patient, location, video-call and display fields from
 * the arguments. onCreateView wires the buttons and starts getListOfReasons, which loads the
 * reason list from the server into the RecyclerView. Tapping a row calls onSelectReason, which
 * stores the reason id in reasonIDStr. The cancel button refuses to go on while reasonIDStr is
 * empty, asks for confirmation, then doCancelAppointment posts the request; on success
 * CancelConfirmDialogFragment is shown with the doctor, department and date, and this dialog
 * closes.
 */
package com.synozo.dmfh.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseReasonForCancelAdapter;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.GetReasonInteface;
import com.synozo.dmfh.model.dmfhNew.ChooseReasonToCancelModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelBookingDialogFragment extends DialogFragment implements GetReasonInteface {

    private AppCompatButton back_btn, cancel_bk_btn;
    private RecyclerView cancel_booking_rcv;

    private int apptId = 0;
    private String mrno = "";
    private String locCode = "";
    private int isVc = 0;
    private int VCid = 0;
    private String nameOfDoctor = "",nameOfDept="",dateOfAppt="";
    /**
     * Empty means no reason has been picked yet; onSelectReason sets it and a successful
     * cancellation resets it to empty.
     */
    private String reasonIDStr = "";
    private List<ChooseReasonToCancelModel> chooseReasonToCancelModelList = new ArrayList<>();

    private ChooseReasonForCancelAdapter chooseReasonForCancelAdapter;

    /**
     * The title is ignored and no arguments are set, so the fields keep their defaults: ids of 0
     * and empty strings.
     */
    public static CancelBookingDialogFragment newInstance(String title) {
        return new CancelBookingDialogFragment();
    }

    public CancelBookingDialogFragment() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);

        // Without arguments every field keeps its default. A missing int key gives 0; a missing
        // string key gives null, which then replaces the empty default.
        if (getArguments() != null) {
            Bundle bnd = getArguments();
            apptId = bnd.getInt("appointmentID", 0);
            mrno = bnd.getString("mrno");
            locCode = bnd.getString("locationCode");
            isVc = bnd.getInt("Isvc", 0);
            VCid = bnd.getInt("vcId", 0);
            nameOfDoctor = bnd.getString("dName");
            nameOfDept = bnd.getString("dept");
            dateOfAppt = bnd.getString("dateOfAppt");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches do not close this dialog; only back_btn or the outcome
        // of the cancel call does.
        setCancelable(false);
        View view = inflater.inflate(R.layout.cancel_booking_dialog_fragment, null, false);

        back_btn = view.findViewById(R.id.back_btn);
        cancel_bk_btn = view.findViewById(R.id.cancel_bk_btn);
        cancel_booking_rcv = view.findViewById(R.id.cancel_booking_rcv);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        cancel_bk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonIDStr.equals("")){
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancel_validation), Toast.LENGTH_SHORT).show();
                }else {

                    // A second, plain Dialog asks the user to confirm; its two texts act as the
                    // cancel and confirm buttons.
                    Dialog dialogCancel = new Dialog(getActivity());
                    dialogCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogCancel.setCanceledOnTouchOutside(false);
                    dialogCancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogCancel.setContentView(R.layout.alert_dialog_confirm);
                    dialogCancel.show();

                    TextView textView_confirm = dialogCancel.findViewById(R.id.textView_confirm);
                    TextView cancel_dialog_text = dialogCancel.findViewById(R.id.cancel_dialog_text);
                    cancel_dialog_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogCancel.dismiss();
                        }
                    });

                    textView_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The confirm dialog closes before the request starts.
                            // doCancelAppointment checks connectivity itself. The progress
                            // indicator is shown only when connected, and both the response and
                            // error handlers remove it through isProgressCancel.
                            dialogCancel.dismiss();
                            doCancelAppointment();
                            if (Connectivity.isConnected(getActivity())) {
                                StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
                            }
                        }
                    });

                }
            }
        });

        // The list is reset before each fetch; a successful fetch replaces it with the parsed
        // reasons.
        chooseReasonToCancelModelList.clear();
        getListOfReasons();
        return view;
    }

    @Override
    public void onSelectReason(String reasonName, String reasonCode, int reasonId) {
        // Only the id is kept, as text, for the ReasonId form field; for example, reasonId 7
        // becomes "7". The name and code are not stored.
        reasonIDStr = ""+reasonId;

    }

    /**
     * Posts ListType REASON and ListId 1 to the reason-list endpoint behind a non-cancelable
     * spinner. Each response path dismisses the spinner. A true status builds the adapter and
     * attaches it. A false status leaves the list empty with no message. A null response or a
     * Volley error shows a generic failure toast. Offline, only a toast is shown and no request is
     * made.
     */
    private void getListOfReasons() {
        if (Connectivity.isConnected(getActivity())) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.pleasewait));
            progressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ListType", "REASON");
                jsonObject.put("ListId", "1");
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_ReasonList", jsonObject, response -> {
                if (response != null) {
                    JSONObject jsonObject12 = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        if (jsonObject12.getBoolean("status")) {

                            JSONArray jsonArray = ResponseParser.getInstance().ParseReasonDataArray(jsonObject12.toString());
                            chooseReasonToCancelModelList = ResponseParser.getInstance().getReasonObjectParse(jsonArray);

                            // The adapter reports taps back through onSelectReason on this
                            // fragment, which is how reasonIDStr gets set.
                            chooseReasonForCancelAdapter = new ChooseReasonForCancelAdapter(getActivity(), chooseReasonToCancelModelList, this::onSelectReason);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            // The layout manager and animator are set here, when data arrives,
                            // rather than when the view is created.
                            cancel_booking_rcv.setLayoutManager(linearLayoutManager);
                            cancel_booking_rcv.setItemAnimator(new DefaultItemAnimator());
                            cancel_booking_rcv.setAdapter(chooseReasonForCancelAdapter);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", "JSONException", e);
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                progressDialog.dismiss();
                StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }


    /**
     * Sends the cancel request as string form fields. Numeric fields are turned into text, so with
     * no arguments ApptAllocationId, IsVC and VCInfoId go out as "0". ReasonId is the id picked in
     * the list; the only caller is the confirm click, which is reached only after the cancel
     * button checked it is not empty.
     */
    private void doCancelAppointment() {
        if (Connectivity.isConnected(getActivity())) {
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put("ApptAllocationId", "" + apptId);
            postParam.put("MRNO", mrno);
            postParam.put("LocationCode", locCode);
            postParam.put("IsVC", String.valueOf(isVc));
            postParam.put("VCInfoId", "" + VCid);
            postParam.put("ReasonId", reasonIDStr);


            APICommunicator.getInstance().callCancelAppointment(requireActivity(), postParam, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Utils.ShowLogReq("/api/Appointment/MOB_CancelAppointment", response.toString());
                    StaticData.isProgressCancel();
                    try {
                        // An empty body and a JSONException end the same way: a not-canceled
                        // toast, and the dialog closes.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObjectret = ResponseParser.getInstance().ParseDataObject(response);
                            String strMessage = jsonObjectret.getString("statusMsg");
                            // The success path clears the picked reason, shows the server message
                            // and opens the confirmation dialog. It passes the doctor, department
                            // and date under the keys name, dept and date, which
                            // CancelConfirmDialogFragment reads in its onCreate. Any other status
                            // also shows the server message but only closes this dialog.
                            if (jsonObjectret.getBoolean("status") && strMessage != "") {
                                reasonIDStr = "";
                                Toast.makeText(requireActivity(), strMessage, Toast.LENGTH_SHORT).show();
                                CancelConfirmDialogFragment cancelConfirmDialogFragment = new CancelConfirmDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("name",nameOfDoctor);
                                bundle.putString("dept",nameOfDept);
                                bundle.putString("date",dateOfAppt);
                                cancelConfirmDialogFragment.setArguments(bundle);
                                cancelConfirmDialogFragment.show(requireActivity().getSupportFragmentManager(),
                                        "DialogCancelled");
                                // This dialog closes in every branch of the response, whatever the
                                // status.
                                getDialog().dismiss();
                            } else {
                                Toast.makeText(requireActivity(), strMessage, Toast.LENGTH_SHORT).show();
                                getDialog().dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                            getDialog().dismiss();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                        getDialog().dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley error removes the progress indicator, reports that the appointment
                    // was not canceled, and closes the dialog.
                    StaticData.isProgressCancel();
                    Toast.makeText(getActivity(), getResources().getString(R.string.appointment_is_not_canceled), Toast.LENGTH_LONG).show();
                    getDialog().dismiss();
                }
            });
        } else {
            // Offline, no request is sent and the dialog stays open; the confirm click also skips
            // the progress indicator in this case.
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
}
