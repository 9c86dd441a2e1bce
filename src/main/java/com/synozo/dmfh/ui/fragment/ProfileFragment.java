/*
 * Shows the logged-in patient's profile and reloads it from the server each time the fragment
 * resumes. onCreate captures the context and preferences, onCreateView binds the views and click
 * handlers, and onResume posts the stored MRN to the user details endpoint. Each response is used
 * twice: a set of raw string fields is copied straight from the JSON, and the same object is
 * parsed into a PatientProfileModel. setProfileData renders that model, showing "N/A" for blank
 * values and drawing a QR code of the MRN. Tapping the QR code opens an edit dialog seeded from
 * the raw strings, and its update callback repeats the request so the screen shows the saved
 * changes.
 */
package com.synozo.dmfh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.PatientEditProfileDialogFragment;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.ui.WalletActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.zxing.EncodeHintType;

import java.util.HashMap;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragment extends Fragment {

    /**
     * Set in onCreate from the host activity and used for connectivity checks, toasts and intents,
     * so every use assumes onCreate has already run.
     */
    private Context mContext;
    /**
     * Created in onCreate; it supplies the logged-in MRN, the applied language and the dashboard
     * flag.
     */
    private MyPreferences myPreferences;
    private static final String TAG = OTPActivityNew.class.getName();
    private String mParam1;
    private String mParam2;
    public static final String IS_FOR_PATIENT_PROFILE = "isforpatientprofile";
    /**
     * Reassigned on every non-empty response, including to null when parsing fails; in that case
     * the views keep their earlier text.
     */
    private PatientProfileModel patientProfileModel;
    private ImageView ivDetailsAddressField,ivDetailsActiveProblemField,ivMRNQRCode,ivMobileNumberEdit,ivAddressEdit,ivWave;
    private AppCompatTextView textPatientMailDetails,patientGender,textPatientIDno,patientUsername,patientLocation,textPatientMRNno,textPatientDOBDetails,textPatientMobileDetails,textPatientAddressDetails,
            textPatientEmergencyUName,textPatientEmergencyFatherMobno,textPatientHealthInfoDetails,textPatientHealthInformationDetails,textPatientEmergencyFAther;
    private AppCompatImageView patientDetailsQRCode;
    private Bitmap bitmap;
    /**
     * Raw mobile number from the last profile that had a non-empty number. It stays null until
     * such a response arrives, and it goes to the edit dialog without the +966 prefix.
     */
    private String patientNumber;
    /**
     * Raw values copied from the response for the edit dialog. They start as empty strings, so a
     * tap before the first response puts empty strings, not nulls, into the dialog's arguments;
     * countryStr is also used in the displayed address.
     */
    private String emergencyContactRowID = "",countryStr="",stateStr="",cityStr="",emailStr="",relationStr="",emergencyNumberStr="",emergencyNameStr="",zipCodeStr="",addressStr="";
    private TextView tvWalletAmount,tvPatientName,tvMrnNo,tvIdNumber,tvMobileNumber,tvAddress,tvIsVip,tvNationality,tvAllergy,tvClinicalWarning,tvShareMyAddress,tvAddressExpand,tvActiveProblem,tvActiveProblemExpand;
    private LinearLayout llWalletView;
    private RelativeLayout rlAddressExpandCollapse,rLActiveProblemExpandCollapse;


    public ProfileFragment() {

        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        // The arguments bundle is kept across fragment re-creation and is read back in onCreate.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * These are compile-time constants, so newInstance can use them even though they are declared
     * below it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        // The theme is set on the host activity here and set again in onCreateView before the
        // layout is inflated.
        getActivity().setTheme(R.style.AppTheme);
        StaticData.setForceFullyLanguage(getActivity());
        // mContext and myPreferences must be ready before the click handlers from onCreateView and
        // the request from onResume use them.
        mContext = getActivity();
        myPreferences = new MyPreferences(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the wallet screen or another
        // activity reloads the profile; onCreateView has already bound the views by this point.
        callPatientProfileDetailsAPI();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // Api call for the Patient profile details
    private void callPatientProfileDetailsAPI() {
        // When offline, only a toast is shown and the current views are left as they are.
        if (Connectivity.isConnected(mContext)) {
            final HashMap params = new HashMap<>();
            // With no login data or an empty MRN, the request is still sent, with an empty
            // parameter map.
            if (myPreferences != null && myPreferences.getUserloginData() != null) {
                if (!TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    params.put("MRNO", myPreferences.getUserloginData().getMrno());
                }

            }
            // The progress indicator shown here is cancelled at the end of onResponse on every
            // branch, and in the error listener.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            String url = "/api/Mob_GetUserDetails_V2";
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithMap(getActivity(), url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body skips parsing and shows the generic error.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject parseObject = ResponseParser.getInstance().ParseDataObject(response);
                        // optString gives "" for a missing key, so each field is read on its own
                        // and no field keeps a value from an earlier response. The catch lets the
                        // model parse below still run on the same object.
                        try {
                            emergencyContactRowID = parseObject.optString("emergencyContactRowID");
                            countryStr = parseObject.optString("homeCountyName");
                            cityStr = parseObject.optString("homeCityName");
                            stateStr = parseObject.optString("homeStateName");
                            emailStr = parseObject.optString("email");
                            relationStr = parseObject.optString("relation");
                            emergencyNumberStr = parseObject.optString("emergencyContactMobileNumber");
                            emergencyNameStr = parseObject.optString("emergencyContactName");
                            zipCodeStr = parseObject.optString("homeZipCode");
                            addressStr = parseObject.optString("address");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The model is parsed from the same object as the raw strings above, so
                        // the edit dialog and the rendered views come from one response.
                        patientProfileModel = ResponseParser.getInstance().getPatientProfileDetails(parseObject);
                        // On null, setProfileData is skipped and the views keep whatever the
                        // previous response set.
                        if (patientProfileModel != null) {
                            setProfileData();
                        } else {
                            StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                    }
                    // Cancelled after setProfileData, so the indicator stays up while the views
                    // and the QR bitmap are built.
                    StaticData.isProgressCancel();

                }
            }, error -> {
                // Network or server errors only hide the progress and show a toast; the cached
                // fields and views are not cleared.
                StaticData.isProgressCancel();
                StaticData.showToast(mContext, getResources().getString(R.string.something_went_wrong));
            });

        } else {
            StaticData.showToast(mContext, getResources().getString(R.string.internetnotavailable));
        }


    }

    /**
     * Copies the model into the bound views, falling back to "N/A" for most blank text values. It
     * writes to fields that onCreateView binds, so it must run after that method.
     */
    private void setProfileData() {
        if (patientProfileModel != null) {
            if (!TextUtils.isEmpty(patientProfileModel.getFullName())) {
                patientUsername.setText(patientProfileModel.getFullName());
            } else {
                patientUsername.setText("N/A");
            }
            // Any applied language string containing "ar" selects the Arabic nationality. For
            // example, "ar" shows getArabicNationality(), while "en" shows getNationality().
            if(myPreferences.getAppliedLanguage().contains("ar"))
            {
                if(!TextUtils.isEmpty(patientProfileModel.getArabicNationality()))
                {
                    patientLocation.setText(patientProfileModel.getArabicNationality());
                    }

                else{
                    patientLocation.setText("N/A");
                }


            }
            else
            {
                if(!TextUtils.isEmpty(patientProfileModel.getNationality()))
                {
                    patientLocation.setText(patientProfileModel.getNationality());
                }
                else
                {
                    patientLocation.setText("N/A");
                }
            }
            if(!TextUtils.isEmpty(patientProfileModel.getGender()))
            {
                patientGender.setText(patientProfileModel.getGender());
            }
            else
            {
                patientGender.setText("N/A");
            }

            if (!TextUtils.isEmpty(patientProfileModel.getIdNumber())) {
                textPatientIDno.setText(patientProfileModel.getIdNumber());
            } else {
                textPatientIDno.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getMrno())) {
                textPatientMRNno.setText(patientProfileModel.getMrno());
            } else {
                textPatientMRNno.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getDob())) {
                textPatientDOBDetails.setText(patientProfileModel.getDob());
            } else {
                textPatientDOBDetails.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getMobileNumber())) {
                // The number is stored raw for the dialog before it is formatted for display.
                patientNumber = patientProfileModel.getMobileNumber();
                // The +966 prefix is added only when "966" appears nowhere in the number. For
                // example, "501234567" becomes "+966 501234567", while "966501234567" is shown
                // unchanged.
                if (patientProfileModel.getMobileNumber().contains("966")) {
                    textPatientMobileDetails.setText("" + patientProfileModel.getMobileNumber());
                } else {
                    textPatientMobileDetails.setText("+966 " + patientProfileModel.getMobileNumber());
                }

            } else {
                textPatientMobileDetails.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getEmail())) {
                textPatientMailDetails.setText(patientProfileModel.getEmail());
            } else {
                textPatientMailDetails.setText("N/A");
            }
            // This line has no N/A fallback. The three address lines are joined by spaces, then
            // comes a newline, then city, state, country and zip joined by ", ". Country comes
            // from countryStr, the raw response field, not from the model. For example, lines
            // "L1", "L2", "L3" with city "A", state "B", country "C" and zip "1" give "L1 L2 L3"
            // and "A, B, C, 1".
            textPatientAddressDetails.setText( patientProfileModel.getHomeAddress1()+" "+patientProfileModel.getHomeAddress2()+" "+patientProfileModel.getHomeAddress3()   + "\n" + patientProfileModel.getHomeCityName() + ", " + patientProfileModel.getHomeStateName() + ", " + countryStr+", "+patientProfileModel.getHomeZipCode());
            if (!TextUtils.isEmpty(patientProfileModel.getEmergencyContactName())) {
                textPatientEmergencyUName.setText(patientProfileModel.getEmergencyContactName());
            } else {
                textPatientEmergencyUName.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getEmergencyContactMobileNumber())) {
                // Same prefix rule as the patient's own number: "+966 " is prepended unless "966"
                // already occurs in it.
                if (patientProfileModel.getEmergencyContactMobileNumber().contains("966")) {
                    textPatientEmergencyFatherMobno.setText("" + patientProfileModel.getEmergencyContactMobileNumber());
                } else {
                    textPatientEmergencyFatherMobno.setText("+966 " + patientProfileModel.getEmergencyContactMobileNumber());
                }

            } else {
                textPatientEmergencyFatherMobno.setText("N/A");
            }

            if (!TextUtils.isEmpty(patientProfileModel.getRelation())) {
                textPatientEmergencyFAther.setText(patientProfileModel.getRelation());
            } else {
                textPatientEmergencyFAther.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getActiveProblem())) {
                textPatientHealthInfoDetails.setText(patientProfileModel.getActiveProblem());
            } else {
                textPatientHealthInfoDetails.setText("N/A");
            }
            if (!TextUtils.isEmpty(patientProfileModel.getAllergy())) {
                textPatientHealthInformationDetails.setText(patientProfileModel.getAllergy());
            } else {
                textPatientHealthInformationDetails.setText("N/A");
            }
            // The wallet amount is set as it comes, with no N/A fallback.
            tvWalletAmount.setText(patientProfileModel.getWalletAmount());

            // The QR code encodes the MRN from the response, not the one held in the login data.
            String data = patientProfileModel.getMrno();
            if (data != null && !TextUtils.isEmpty(data)) {

                // Renders a 1000 by 1000 pixel bitmap with the ZXing MARGIN hint set to 1, and
                // keeps it in the bitmap field.
                bitmap = QRCode.from(data)
                        .withHint(EncodeHintType.MARGIN, 1)
                        .withSize(1000, 1000)
                        .bitmap();
                // Skipped when the MRN is empty, so the image view then keeps any earlier QR code.
                patientDetailsQRCode.setImageBitmap(bitmap);

            }


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Applied before inflate so the theme is in place when the layout is created.
        getActivity().setTheme(R.style.AppTheme);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Each view field is bound here. setProfileData writes to all of these, so a response must
        // not be rendered before this runs.
        patientUsername= view.findViewById(R.id.patientUsername) ;
        patientLocation=view.findViewById(R.id.patientLocation) ;
        patientGender=view.findViewById(R.id.patientGender) ;
        textPatientIDno=view.findViewById(R.id.textPatientIDno) ;
        textPatientMRNno=view.findViewById(R.id.textPatientMRNno) ;
        textPatientDOBDetails=view.findViewById(R.id.textPatientDOBDetails) ;
        textPatientMobileDetails=view.findViewById(R.id.textPatientMobileDetails) ;
        textPatientMailDetails=view.findViewById(R.id.textPatientMailDetails) ;
        textPatientAddressDetails=view.findViewById(R.id.textPatientAddressDetails) ;
        textPatientEmergencyUName=view.findViewById(R.id.textPatientEmergencyUName) ;
        textPatientEmergencyFatherMobno=view.findViewById(R.id.textPatientEmergencyFatherMobno) ;
        textPatientEmergencyFAther=view.findViewById(R.id.textPatientEmergencyFAther) ;
        textPatientHealthInfoDetails=view.findViewById(R.id.textPatientHealthInfoDetails) ;
        textPatientHealthInformationDetails=view.findViewById(R.id.textPatientHealthInformationDetails) ;
        patientDetailsQRCode=view.findViewById(R.id.patientDetailsQRCode);
        tvWalletAmount=view.findViewById(R.id.tvWalletAmount) ;
        llWalletView=view.findViewById(R.id.llWalletView) ;
        // Stores "Resume" through setDashboardPaused, then starts the wallet activity; on return,
        // onResume reloads the profile.
        llWalletView.setOnClickListener(v -> {
            myPreferences.setDashboardPaused("Resume");
            startActivity(new Intent(mContext, WalletActivity.class));
        });

        // Tapping the QR code opens the edit profile dialog with the current details
        patientDetailsQRCode.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // The callback reruns the profile request, so saved edits reload the screen and
               // refresh the raw strings used by the next dialog.
               PatientEditProfileDialogFragment myDialogFragment = PatientEditProfileDialogFragment.newInstance("", new PatientEditProfileDialogFragment.ProfileOnClickListener() {
                   @Override
                   public void updateData() {
                       callPatientProfileDetailsAPI();
                   }
               });
               // Values come from the last response's raw strings, except mob_number, which comes
               // from patientNumber, and mrn_no, which comes from the login data.
               Bundle bundle = new Bundle();
               bundle.putString("mob_number",patientNumber);
               bundle.putString("addr",addressStr);
               bundle.putString("mrn_no", myPreferences.getUserloginData().getMrno());
               bundle.putString("rowId",emergencyContactRowID);
               bundle.putString("country",countryStr);
               bundle.putString("state",stateStr);
               bundle.putString("city",cityStr);
               bundle.putString("email",emailStr);
               bundle.putString("relation",relationStr);
               bundle.putString("eNumber",emergencyNumberStr);
               bundle.putString("eName",emergencyNameStr);
               bundle.putString("zip",zipCodeStr);
               myDialogFragment.setArguments(bundle);

               // Shown on the activity's fragment manager with the tag "Dialog".
               myDialogFragment
                       .show(getActivity().getSupportFragmentManager(), "Dialog");

           }
       });
        return view;
    }
}
