/*
 * Shows the details of one surgical procedure in a full-screen dialog. The three-argument
 * constructor stores the location code, register id and surgery name in the arguments Bundle, and
 * onCreate reads them back into fields. onCreateView makes the window background transparent,
 * binds the text views and posts the detail request. onResume then stretches the dialog window to
 * fill the screen. On a true status the parsed model goes to fillSurgicalData, which writes each
 * field, or an empty string when the field is null. A progress indicator from StaticData is shown
 * before the request, and each response or error callback cancels it.
 */
package com.synozo.dmfh.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.SurgicalProcedureDetailModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DocSurgicalProcedureDetailFragment extends DialogFragment {
    /**
     * Log tag: the fully qualified class name, from getName.
     */
    private final String TAG = DocSurgicalProcedureDetailFragment.class.getName();

    /**
     * Bound in initViews before the request is sent, so fillSurgicalData can write to all of them
     * when the reply arrives.
     */
    private TextView tvSurgeryName,tvprocedure_start_time,tvprocedure_end_time,tvpre_op_planned,tvpost_op_planned, tvsurgeon,tvtechnician,
            tvcirculatingNurse,tvanesthetist,tvscrubNurse,tvtechnicalDetailsOfPerformedProcedure,tvcomplications,
            tvcollectedPatientTissue,tvbloodLoss,tvintraOPTransfusion,tvdiscrepancyInGauze,tvwoundClass,tvasaScore;

    /**
     * Set only when the response status is true; it stays null after a false status or a failed
     * request.
     */
    private SurgicalProcedureDetailModel surgicalProcedureDetailModel;

    /**
     * Boxed Integer, so it can go through putSerializable and getSerializable and may be null.
     */
    private Integer otMastRegisterId;
    private String locationCode;
    private String surgeryName;

    /**
     * The framework uses this constructor when it recreates the fragment. onCreate then reads
     * locationCode, otMastRegisterId and surgeryName from the arguments.
     */
    public DocSurgicalProcedureDetailFragment(){

    }
    /**
     * Puts the values into the arguments Bundle instead of only into fields, so they survive when
     * the framework recreates the fragment through the no-argument constructor.
     */
    public DocSurgicalProcedureDetailFragment(String locationCode, Integer otMastRegisterId, String surgeryName){
        Bundle arguments = new Bundle();
        arguments.putString("locationCode", locationCode);
        arguments.putSerializable("otMastRegisterId", otMastRegisterId);
        arguments.putString("surgeryName", surgeryName);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance made with the no-argument constructor and never
        // given arguments, and this line would then throw; the fragment must be created with the
        // three-argument constructor or have arguments set.
        otMastRegisterId = (Integer) getArguments().getSerializable("otMastRegisterId");
        locationCode = getArguments().getString("locationCode");
        surgeryName = getArguments().getString("surgeryName");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, when the dialog window exists. Width and height set to MATCH_PARENT
        // make the dialog cover the screen. getAttributes returns WindowManager.LayoutParams,
        // which is why the cast when the attributes are set back succeeds.
        ViewGroup.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes the window background transparent, so only the inflated layout's own background
        // shows. requireNonNull throws if the fragment is shown without a dialog, since
        // getDialog() is then null.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View mView = inflater.inflate(R.layout.dialog_surgical_procedure, container, false);
        initViews(mView);
        // Runs on each onCreateView, so a recreated view sends the request again.
        callSurgicalProcedureDetailAPI();
        return mView;
    }

    private void initViews(View view){
        tvSurgeryName=view.findViewById(R.id.tvSurgeryName);
        tvprocedure_start_time=view.findViewById(R.id.tvprocedure_start_time);
        tvprocedure_end_time=view.findViewById(R.id.tvprocedure_end_time);
        tvpre_op_planned=view.findViewById(R.id.tvpre_op_planned);
        tvpost_op_planned=view.findViewById(R.id.tvpost_op_planned);
        tvsurgeon=view.findViewById(R.id.tvsurgeon);
        tvtechnician=view.findViewById(R.id.tvtechnician);
        tvcirculatingNurse=view.findViewById(R.id.tvcirculatingNurse);
        tvanesthetist=view.findViewById(R.id.tvanesthetist);
        tvscrubNurse=view.findViewById(R.id.tvscrubNurse);
        tvtechnicalDetailsOfPerformedProcedure=view.findViewById(R.id.tvtechnicalDetailsOfPerformedProcedure);
        tvcomplications=view.findViewById(R.id.tvcomplications);
        tvcollectedPatientTissue=view.findViewById(R.id.tvcollectedPatientTissue);
        tvbloodLoss=view.findViewById(R.id.tvbloodLoss);
        tvintraOPTransfusion=view.findViewById(R.id.tvintraOPTransfusion);
        tvdiscrepancyInGauze=view.findViewById(R.id.tvdiscrepancyInGauze);
        tvwoundClass=view.findViewById(R.id.tvwoundClass);
        tvasaScore=view.findViewById(R.id.tvasaScore);
    }

    /**
     * Posts LocationCode and otMastRegisterId and fills the views from the reply. The reply
     * arrives in the listeners after this method has returned.
     */
    private void callSurgicalProcedureDetailAPI() {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                // With org.json, putting a null value removes the key, so a null locationCode or
                // otMastRegisterId is left out of the body rather than sent as null.
                jsonObj.put("LocationCode",locationCode);
                jsonObj.put("otMastRegisterId",otMastRegisterId);
            } catch (JSONException e) {
                Log.d(TAG, "error", e);
            }
            // The progress indicator is shown only on the connected path; the offline branch shows
            // a toast and never opens it.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/SurgicalProcedure/MobSurgicalProcedureDetails", jsonObj, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                        try {

                            Boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                            // Boolean.parseBoolean returns true only for "true", in any letter
                            // case. "TRUE" counts as success, but "1" or a missing word counts as
                            // failure and leads to the message branch.
                            if (status) {
                                JSONObject surgicalProcedureDetails = jsonObject.getJSONObject("surgicalProcedureDetails");
                                surgicalProcedureDetailModel = ResponseParser.getInstance().getSurgicalProcedureDetails(surgicalProcedureDetails.toString());

                                fillSurgicalData(surgicalProcedureDetailModel);
                            }else {
                                // Shows the server's statusMsg when the key is present, and the
                                // generic error string otherwise.
                                if (jsonObject.has("statusMsg")) {
                                    StaticData.showToast(getActivity(), jsonObject.getString("statusMsg"));
                                }else {
                                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                                }
                            }

                            StaticData.isProgressCancel();
                        } catch (JSONException e) {
                            Log.d(TAG, "error", e);
                        }
                    } else {
                        StaticData.isProgressCancel();
                        StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    // Runs on every path of this listener, including after a JSONException, so the
                    // progress indicator is closed however parsing ends.
                    StaticData.isProgressCancel();
                }
            }, new Response.ErrorListener() {
                // A network or server error closes the progress indicator first, then passes the
                // error to StaticData to report.
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                    StaticData.setErrorMessageFromVolley(getActivity(), error);
                }
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }

    }

    /**
     * Does nothing when the model is null. Each nullable field maps to its view, and a null
     * becomes an empty string. The whole body sits in one catch, so an exception partway, for
     * example from date conversion, is logged and leaves the later views unset.
     */
    private void fillSurgicalData(SurgicalProcedureDetailModel surgicalProcedureDetailModel){
        try{

            if (surgicalProcedureDetailModel!=null){

                // The title comes from the constructor arguments, not from the response.
                tvSurgeryName.setText(surgeryName);

                if (surgicalProcedureDetailModel.getProcedureStartTimeUTC() != null) {
                    // The start time is read with the pattern dd-MM-yyyy HH:mm:ss and converted
                    // twice, to a date (dd MMM yyyy) and a 12-hour time (hh:mm a). The two results
                    // fill the placeholders of procedure_date_placeholder; in pattern terms,
                    // 14:30:00 becomes 02:30 PM.
                    tvprocedure_start_time.setText(getString(R.string.procedure_date_placeholder,
                            StaticData.MultiLanDateFormatChange(surgicalProcedureDetailModel.getProcedureStartTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"),
                            StaticData.MultiLanDateFormatChange(surgicalProcedureDetailModel.getProcedureStartTimeUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a")
                    ));
                } else {
                    tvprocedure_start_time.setText("");
                }

                if (surgicalProcedureDetailModel.getProcedureEndTimeUTC() != null) {
                    // Same two-part conversion as the start time, applied to the end time.
                    tvprocedure_end_time.setText(getString(R.string.procedure_date_placeholder,
                            StaticData.MultiLanDateFormatChange(surgicalProcedureDetailModel.getProcedureEndTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"),
                            StaticData.MultiLanDateFormatChange(surgicalProcedureDetailModel.getProcedureEndTimeUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a")
                    ));
                } else {
                    tvprocedure_end_time.setText("");
                }

                if (surgicalProcedureDetailModel.getPreOperationPlannedProcedure() != null) {
                    tvpre_op_planned.setText(surgicalProcedureDetailModel.getPreOperationPlannedProcedure());
                } else {
                    tvpre_op_planned.setText("");
                }

                if (surgicalProcedureDetailModel.getPostOperationActualProcedure() != null) {
                    tvpost_op_planned.setText(surgicalProcedureDetailModel.getPostOperationActualProcedure());
                } else {
                    tvpost_op_planned.setText("");
                }

                if (surgicalProcedureDetailModel.getSurgeon() != null) {
                    // Commas become line breaks, so "A,B" shows A and B on separate lines. There
                    // is no trimming, so "A, B" keeps a leading space on the second line.
                    tvsurgeon.setText(surgicalProcedureDetailModel.getSurgeon().replace(",","\n"));
                } else {
                    tvsurgeon.setText("");
                }

                if (surgicalProcedureDetailModel.getTechnician() != null) {
                    tvtechnician.setText(surgicalProcedureDetailModel.getTechnician());
                } else {
                    tvtechnician.setText("");
                }

                if (surgicalProcedureDetailModel.getCirculatingNurse() != null) {
                    tvcirculatingNurse.setText(surgicalProcedureDetailModel.getCirculatingNurse());
                } else {
                    tvcirculatingNurse.setText("");
                }

                if (surgicalProcedureDetailModel.getAnesthetist() != null) {
                    tvanesthetist.setText(surgicalProcedureDetailModel.getAnesthetist());
                } else {
                    tvanesthetist.setText("");
                }

                if (surgicalProcedureDetailModel.getScrubNurse() != null) {
                    tvscrubNurse.setText(surgicalProcedureDetailModel.getScrubNurse());
                } else {
                    tvscrubNurse.setText("");
                }

                if (surgicalProcedureDetailModel.getTechnicalDetailsOfPerformedProcedure() != null) {
                    // Html.fromHtml turns markup in this field into styled text, so tags are not
                    // shown as raw characters.
                    tvtechnicalDetailsOfPerformedProcedure.setText(Html.fromHtml(surgicalProcedureDetailModel.getTechnicalDetailsOfPerformedProcedure()));
                } else {
                    tvtechnicalDetailsOfPerformedProcedure.setText("");
                }

                if (surgicalProcedureDetailModel.getComplications() != null) {
                    tvcomplications.setText(surgicalProcedureDetailModel.getComplications());
                } else {
                    tvcomplications.setText("");
                }

                if (surgicalProcedureDetailModel.getCollectedPatientTissue() != null) {
                    tvcollectedPatientTissue.setText(surgicalProcedureDetailModel.getCollectedPatientTissue());
                } else {
                    tvcollectedPatientTissue.setText("");
                }

                if (surgicalProcedureDetailModel.getBloodLoss() != null) {
                    tvbloodLoss.setText(surgicalProcedureDetailModel.getBloodLoss());
                } else {
                    tvbloodLoss.setText("");
                }

                if (surgicalProcedureDetailModel.getIntraOPTransfusion() != null) {
                    tvintraOPTransfusion.setText(surgicalProcedureDetailModel.getIntraOPTransfusion());
                } else {
                    tvintraOPTransfusion.setText("");
                }

                if (surgicalProcedureDetailModel.getDiscrepancyInGauze() != null) {
                    tvdiscrepancyInGauze.setText(surgicalProcedureDetailModel.getDiscrepancyInGauze());
                } else {
                    tvdiscrepancyInGauze.setText("");
                }

                if (surgicalProcedureDetailModel.getWoundClass() != null) {
                    tvwoundClass.setText(surgicalProcedureDetailModel.getWoundClass());
                } else {
                    tvwoundClass.setText("");
                }

                if (surgicalProcedureDetailModel.getAsaScore() != null) {
                    tvasaScore.setText(surgicalProcedureDetailModel.getAsaScore());
                } else {
                    tvasaScore.setText("");
                }
            }

        }catch(Exception e){
            // Any exception from filling the views is only logged; views already set keep their
            // new text.
            Log.d(TAG, "error", e);
        }
    }
}
