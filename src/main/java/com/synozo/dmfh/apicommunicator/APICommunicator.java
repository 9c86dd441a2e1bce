/*
 * Wraps the app's server calls in one shared instance that is created when first asked for. Each
 * method builds a VolleyClient for the given context and posts either a string map or a JSON
 * object to a fixed relative endpoint, passing the caller's listeners straight through.
 * callViewAllAppointment is the exception: it parses the reply itself, fills static appointment
 * lists on MainActivity and ViewAllAppointmentActivity, and keeps device calendar events in step
 * with the upcoming appointments through MyPreferences. callRefreshToken also reads login data
 * from MyPreferences and saves the token after a successful reply. Two calls choose a guest or
 * registered endpoint from StaticData.isCheckGuestUser() each time they run.
 */
package com.synozo.dmfh.apicommunicator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.SuccessResponseListner;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.ViewAllAppointmentActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class APICommunicator {
    /**
     * Created by the first getInstance call and reused afterwards. The only other field is the log
     * tag, so no request state is shared between calls.
     */
    private static APICommunicator instance;
    private final String tag = APICommunicator.class.getName();

    public static APICommunicator getInstance() {
        if (instance == null) {
            instance = new APICommunicator();
        }
        return instance;
    }

    /**
     * Fetches upcoming appointments and returns nothing; results reach callers only through the
     * static lists and successResponseListner.onResponseParse(). On a network error the listener
     * is not called; a toast is shown instead.
     */
    public void callViewAllAppointment(final Activity activity, Map<String, String> maps, final SuccessResponseListner successResponseListner) {
        final VolleyClient volleyClient = new VolleyClient(activity);
        //Check is it guest user or registered user.
        String endpoint = StaticData.isCheckGuestUser()?"/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest":"/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT";

        volleyClient.sendPostRequestWithMap(activity, endpoint, maps, response -> {
            List<ViewAllAppointmentModel> viewAllAppointmentModelListtempList = new ArrayList<>();

            // The shared list is emptied before parsing. If the reply holds no appointments, the
            // setters below never run, so MainActivity ends with an empty list while
            // ViewAllAppointmentActivity keeps its previous one.
            MainActivity.getViewAllAppointmentModelList().clear();

            MyPreferences myPreferences = new MyPreferences(activity);

            try {
                if (!TextUtils.isEmpty(response)) {

                    JSONObject json = new JSONObject(response);
                    JSONObject object = json.getJSONObject("data");

                    // The booking flag is only updated when the key is present; otherwise the
                    // activity keeps its earlier value.
                    if (object.has("isBookingAllowed"))
                        ViewAllAppointmentActivity.setBookingAllowed(object.getBoolean("isBookingAllowed"));

                    JSONArray jsonArray = object.getJSONArray("mobUpComingAppointmentList");
                    // Stored calendar entries map an appointment allocation id to a calendar event
                    // id. Every stored id starts as a candidate for removal; ids still present in
                    // this reply are struck off in the loop below.
                    final HashMap<String, String> calEvents = myPreferences.getAllCalEvent();

                    final ArrayList<String> calEventList = new ArrayList<>();
                    calEventList.addAll(calEvents.keySet());


                    String[] permission = new String[]{
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR
                    };

                    for (int index = 0; index < jsonArray.length(); index++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(index);
                        final ViewAllAppointmentModel viewAllAppointmentModel = ResponseParser.getInstance().getAllAppointmentList(jsonObject);



                        // Calendar work happens only when both calendar permissions are granted.
                        // Without them no event is added, and the id is not struck off. The
                        // cleanup loop checks the same permissions, so nothing is removed either.
                        if (EasyPermissions.hasPermissions(activity, permission)) {
                            // Already have permission, do the thing

                            final String cEvent = myPreferences.getCalEvent(viewAllAppointmentModel.getApptAllocationId() + "");

                            // An event is added only when none is stored for this allocation id,
                            // so fetching the list again does not create duplicate calendar
                            // entries.
                            if (cEvent == null || cEvent.length() == 0) {
                                final String eventId = StaticData.addEventInCalender(activity,
                                        viewAllAppointmentModel.getAllocationDateUTC(),
                                        viewAllAppointmentModel.getDuration(),
                                        activity.getResources().getString(R.string.appointment_with)
                                                + " " + viewAllAppointmentModel.getDoctorName());
                                // The new event id is saved under the allocation id, which the
                                // lookup above and the cleanup loop rely on.
                                myPreferences.setCalEvent(eventId, viewAllAppointmentModel.getApptAllocationId() + "");
                            }

                            // getApptAllocationId() must not be null here. A null would throw
                            // NullPointerException, which the second catch below handles. Example:
                            // stored ids 10 and 11 with a reply holding only 10 leaves 11 in the
                            // list for removal.
                            calEventList.remove(viewAllAppointmentModel.getApptAllocationId().toString());
                        }

                        viewAllAppointmentModelListtempList.add(viewAllAppointmentModel);
                        // Both activities receive the same list object on every pass, so each sees
                        // the appointments as they are appended.
                        MainActivity.setViewAllAppointmentModelList(viewAllAppointmentModelListtempList);
                        ViewAllAppointmentActivity.setViewAllAppointmentModelListActivity(viewAllAppointmentModelListtempList);

                    }

                    //Check if event is cancelled or rescheduled or completed then remove from calender
                    for (int index = 0; index < calEventList.size(); index++) {
                        // Ids left over here belong to appointments no longer returned. Each is
                        // dropped from preferences, and its stored calendar event id is passed to
                        // StaticData.removeCalenderEvent.
                        if (EasyPermissions.hasPermissions(activity, permission)) {
                            // Already have permission, do the thing
                            myPreferences.removeCalEvent(calEventList.get(index));
                            StaticData.removeCalenderEvent(activity, calEvents.get(calEventList.get(index)));
                        }
                    }

                    // Fires here once the whole array is parsed, and from the catch blocks below
                    // after a caught exception. It is skipped on an empty response.
                    successResponseListner.onResponseParse();
                    // The progress indicator is also cancelled again after the try block. That
                    // second call covers an empty response and both catch paths.
                    StaticData.isProgressCancel();
                }
            } catch (JSONException e) {
                Log.e(tag, "JSONException", e);
                StaticData.showToast(activity, activity.getResources().getString(R.string.something_went_wrong));
                successResponseListner.onResponseParse();
            }
            catch (NullPointerException e)
            {
                Log.e(tag, "NullPointerException", e);
                StaticData.showToast(activity, activity.getResources().getString(R.string.something_went_wrong));
                successResponseListner.onResponseParse();
            }
            StaticData.isProgressCancel();
        }, error -> {
            // Only the progress indicator and a generic toast are handled here. Volley's error is
            // not inspected or forwarded.
            StaticData.isProgressCancel();
            StaticData.showToast(activity, activity.getResources().getString(R.string.something_went_wrong));
        });
    }

    /**
     * The guest flag is read at call time, so the same caller reaches the guest or the V2
     * registered cancel endpoint depending on current state.
     */
    public void callCancelAppointment(Context mContext, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        //Check is it guest user or registered user.
        String endpoint = StaticData.isCheckGuestUser()?"/api/GuestUser/MOB_CancelAppointmentGuest":"/api/Appointment/MOB_CancelAppointment_V2";

        VolleyClient client = new VolleyClient(mContext);
        client.sendPostRequestWithMap(mContext, endpoint, param, listener, errorListener);
    }

    public void guestUserLogin(Context mContext, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient client = new VolleyClient(mContext);
        client.sendPostRequestWithMap(mContext, "/api/GuestUser/Mob_ContinueWithGuestUser", param, listener, errorListener);
    }

    public void getTimelineDetails(Context mContext, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient client = new VolleyClient(mContext);
        client.sendPostRequestWithMap(mContext, "/api/Appointment/Mob_GetPastAppointmentDetail", param, listener, errorListener);
    }


    //send the FCM TOKEN to the server
    public void callRefreshToken(Context mContext, String mToken) {

        MyPreferences mPreferences = new MyPreferences(mContext);
        // Nothing is sent unless the user is logged in, and the token is not stored locally in
        // that case.
        if (mPreferences.isLogin()) {
            JSONObject param = new JSONObject();
            try {
                param.put("DeviceName", "ANDROID");
                param.put("TokenId", mToken);

                // Patients send UserType 1 with their MRNO. Any other user sends UserType 2, with
                // the user id placed in the same MRNO field. The MRNO key is omitted when login
                // data or the value is missing.
                if (new MyPreferences(mContext).isPatient()) {
                    param.put("UserType", 1);
                    if (mPreferences.getUserloginData() != null && !TextUtils.isEmpty(mPreferences.getUserloginData().getMrno())) {
                        param.put("MRNO", mPreferences.getUserloginData().getMrno());
                    }
                } else {
                    param.put("UserType", 2);
                    if (mPreferences.getUserloginData() != null && !TextUtils.isEmpty(mPreferences.getUserloginData().getUserid())) {
                        param.put("MRNO", mPreferences.getUserloginData().getUserid());
                    }
                }


            } catch (JSONException e) {
                Log.e(tag, "JSONException", e);
            }
            // The request is still sent if building the parameters threw, carrying whatever keys
            // were already added.
            VolleyClient client = new VolleyClient(mContext);
            client.sendPostRequestWithJsonPara(mContext, "/api/MOB_RefreshToken", param, response -> {
                JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                try {
                    // The token is saved to preferences only when the parsed reply's status is
                    // true. A false status or a missing key leaves the previous stored token in
                    // place.
                    if (jsonObject.getBoolean("status")) {
                        mPreferences.setFcmToken(mToken);
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException", e);
                }

            }, error -> StaticData.setErrorMessageFromVolley(mContext, error));
        }
    }

    //Call mark read Api to update notification status
    public void callMarkReadApi(Context mContext, int NotificationId, Response.Listener<JSONObject> response, Response.ErrorListener errorListener) {

        MyPreferences myPreferences = new MyPreferences(mContext);
        JSONObject param = new JSONObject();

        try {
            // NotificationId and MRNO are added only together. Without login data or with an empty
            // MRNO, an empty JSON object is posted.
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                param.put("NotificationId", NotificationId);
                //MRNO No
                param.put("MRNO", myPreferences.getUserloginData().getMrno());
            }
        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }
        VolleyClient volleyclass = new VolleyClient(mContext);

        // The lambdas just forward to the caller's listeners, so the results match passing them
        // directly.
        volleyclass.sendPostRequestWithJsonPara(mContext, "/api/Appointment/Mob_NotificationRead", param, result -> response.onResponse(result), error -> errorListener.onErrorResponse(error));
    }

    public void callReadPromotion(Context mContext, JSONObject param, Response.Listener<JSONObject> response, Response.ErrorListener errorListener) {

        VolleyClient volleyclass = new VolleyClient(mContext);
        volleyclass.sendPostRequestWithJsonPara(mContext, "/api/Promotion/Mob_PromotionMarkVisited", param, response, errorListener);
    }

    //Update VC appointment status
    public void UpdateAppointmentStatus(Context mContext, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The status update is posted to the same endpoint used by endCallFromPatient; only the
        // parameters the caller supplies differ.
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Appointment/MOB_UpdateVCAppointmentStatus", params, listener, errorListener);
    }


    //cancel appointment from doctor app
    public void callDoctorCancelAppointment(Context mContext, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Appointment/MOB_CancelAppointmentByDoctor", params, listener, errorListener);
    }

    public void completeVCFromDoctor(Context context, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient volleyClient = new VolleyClient(context);
        volleyClient.sendPostRequestWithMap(context, "/api/DoctorAppointment/MOB_CompleteVCAppointmentByDoctor", param, listener, errorListener);
    }

    //api for end call from patient side
    public void endCallFromPatient(Context mContext, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Uses the same endpoint as UpdateAppointmentStatus. The doctor side below posts to
        // MOB_SaveVCAppointmentDetail instead.
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Appointment/MOB_UpdateVCAppointmentStatus", params, listener, errorListener);
    }
    public void endCallFromDoctor(Context mContext, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Appointment/MOB_SaveVCAppointmentDetail", params, listener, errorListener);
    }


    //Delete insurance image from the account
    public void callDeleteInsuranceImage(Context mContext, JSONObject param, Response.Listener<JSONObject> response, Response.ErrorListener errorListener) {
        VolleyClient volleyclass = new VolleyClient(mContext);
        volleyclass.sendPostRequestWithJsonPara(mContext,"/api/Insurance/Mob_DeleteInsuranceImage",param,response,errorListener);

    }

    //Start VC call from the doctor app
    public void startCall(Context mContext, Map<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Unlike most methods here, this one accepts any Map rather than a HashMap, matching
        // sendPostRequestWithMap's use in callViewAllAppointment.
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/DoctorAppointment/MOB_StartVcAppointment", param, listener, errorListener);
    }

    public void rejectVCCallFromPatient(Context mContext, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Appointment/Mob_PatientRejectedCall", param, listener, errorListener);
    }


    //Contract patient payment from app
    public void contractPatientPayment(Context mContext, HashMap<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClient volleyClient = new VolleyClient(mContext);
        volleyClient.sendPostRequestWithMap(mContext, "/api/Payment/Mob_GetContractPaymentResponse", param, listener, errorListener);

    }


}
