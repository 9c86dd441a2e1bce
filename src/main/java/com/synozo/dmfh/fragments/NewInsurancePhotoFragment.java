/*
 * Shows an uploaded insurance image in a full-width dialog and offers to retake or delete it. The
 * image model comes from the arguments, and its URL is built from the stored base URL. Retaking
 * closes the dialog and asks the listener to open the camera for that image. Deleting checks
 * connectivity, then posts the image ID to the server behind a blocking spinner. A successful
 * status closes the dialog and tells the listener the image was deleted, while failures leave the
 * dialog open and show the server's message where one is sent.
 */
package com.synozo.dmfh.fragments;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.APICommunicator;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.interfaces.PatientHomeScreenCameraListener;
import com.synozo.dmfh.model.insurance.InsuranceImageList;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInsurancePhotoFragment extends DialogFragment {

    /**
     * Log tag, set to the class's full name.
     */
    private final String TAG = NewInsurancePhotoFragment.class.getName();
    private MyPreferences myPreferences;
    private InsuranceImageList insuranceImage;
    private PatientHomeScreenCameraListener homeScreenCameraListener;

    public NewInsurancePhotoFragment() {
    }

    /**
     * The image is kept in the arguments. A dialog that the framework recreates gets it back in
     * onCreate and answers the host activity, which is the listener that the callers pass.
     */
    public NewInsurancePhotoFragment(InsuranceImageList insuranceImage, PatientHomeScreenCameraListener homeScreenCameraListener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("insuranceImage", insuranceImage);
        setArguments(arguments);
        this.homeScreenCameraListener = homeScreenCameraListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insuranceImage = (InsuranceImageList) getArguments().getSerializable("insuranceImage");
        // A listener passed to the constructor is already set before onCreate and is kept; the
        // host activity is used only when none was passed.
        if (homeScreenCameraListener == null) {
            homeScreenCameraListener = (PatientHomeScreenCameraListener) getActivity();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width, height wrapped to content
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams layoutParams =Objects.requireNonNull(window).getAttributes();
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_retake_photo, container, false);

        RelativeLayout rlMainView = view.findViewById(R.id.rlMainView);
        ImageView ivInsurancePhoto = view.findViewById(R.id.ivInsurancePhoto);
        TextView tvRetake = view.findViewById(R.id.tvRetake);
        TextView tvDelete = view.findViewById(R.id.tvDelete);
        /* get preference instance */
        myPreferences = new MyPreferences(getContext());

        // Joins the base URL, a slash and the image's relative path, so base B and path img/1.jpg
        // give B/img/1.jpg.
        String baseURL = myPreferences.getBaseUrl() + "/";
        String url = baseURL + insuranceImage.getInsuranceImageUrl();
        StaticData.setImageFromServerInsurance(getContext(), url, -1, ivInsurancePhoto);

        // A tap on the root layout closes the dialog without changing anything.
        rlMainView.setOnClickListener(v -> {
            dismiss();
        });

        tvRetake.setOnClickListener(v -> {
            // Closes the dialog first, then asks the listener to open the camera for this same
            // image.
            dismiss();
            homeScreenCameraListener.openCameraRetakeInsurance(insuranceImage);

        });

        tvDelete.setOnClickListener(v -> {

            // Without a connection only a toast is shown and no request is sent.
            if (Connectivity.isConnected(getContext())) {

                callDeleteInsuranceImageApi();
            } else {
                StaticData.showToast(getContext(), getResources().getString(R.string.internetnotavailable));
            }
        });


        return view;
    }

    private void callDeleteInsuranceImageApi() {
        // The body is {"ImageId": id}. If the image is null the object stays empty and is still
        // sent.
        JSONObject param = new JSONObject();
        try {
            if (insuranceImage != null) {
                param.put("ImageId", insuranceImage.getImageId());
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // It cannot be cancelled, so the spinner stays until one of the callback paths below closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        APICommunicator.getInstance().callDeleteInsuranceImage(getContext(), param, response -> {

            // An empty response text closes the spinner and shows the generic error.
            if (!TextUtils.isEmpty(response.toString())) {
                JSONObject mainObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                try {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // parseBoolean treats only the text true, in any letter case, as success. A
                    // missing status key throws and lands in the catch, which closes the spinner
                    // without a message.
                    if (Boolean.parseBoolean(mainObject.getString("status"))) {
                        // On success the dialog closes before the listener is told the image is
                        // gone.
                        dismiss();
                        homeScreenCameraListener.deleteInsuranceImage(true);
                    } else {
                        // With no statusMsg key no message is shown; with an empty one the generic
                        // error is shown instead.
                        if (mainObject.has("statusMsg")) {
                            if (mainObject.has("statusMsg") && !TextUtils.isEmpty(mainObject.getString("statusMsg"))) {
                                StaticData.showToast(getContext(), mainObject.getString("statusMsg"));
                            } else {
                                StaticData.showToast(getContext(), getResources().getString(R.string.something_went_wrong));
                            }

                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "error", e);
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                StaticData.showToast(getContext(), getResources().getString(R.string.something_went_wrong));
            }

        }, error -> {
            // A network error only closes the spinner and shows the user no message.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }
}
