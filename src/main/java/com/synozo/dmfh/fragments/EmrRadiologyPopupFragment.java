/*
 * Shows one radiology result in a full-screen dialog: the test name, or a given title instead, the
 * result text and who released it. The model and title live only in fields set by the constructor,
 * and onCreateView copies them into the layout. Tapping the root layout closes the dialog.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.RadiologyModel;

import java.util.Objects;

public class EmrRadiologyPopupFragment extends DialogFragment {

    private RadiologyModel radiologyModel;
    private String title;

    /**
     * Values are held in fields only, not in arguments, so they are not carried over when the
     * framework recreates the dialog through the empty constructor.
     */
    public EmrRadiologyPopupFragment(RadiologyModel radiologyModel, String title) {
        this.radiologyModel = radiologyModel;
        this.title = title;
    }

    public EmrRadiologyPopupFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to fill the screen each time the dialog resumes, once the
        // window exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_emr_radiology, container, false);
        RelativeLayout rlMainView = view.findViewById(R.id.rlMainView);
        TextView tvDialogEmrRadiologyTestName = view.findViewById(R.id.tvDialogEmrRadiologyTestName);
        TextView tvDialogEmrRadiologyDescription = view.findViewById(R.id.tvDialogEmrRadiologyDescription);
        TextView tvDialogEmrRadiologyReleaseBy = view.findViewById(R.id.tvDialogEmrRadiologyReleaseBy);


        // With no model, as after such a recreation, the text views keep what the layout gives
        // them.
        if (radiologyModel != null) {
            // A non-empty title overrides the model's test name; TextUtils.isEmpty treats null and
            // an empty string alike.
            if (TextUtils.isEmpty(title)) {
                tvDialogEmrRadiologyTestName.setText(radiologyModel.getTestName());
            } else {
                tvDialogEmrRadiologyTestName.setText(title);
            }
            tvDialogEmrRadiologyDescription.setText(radiologyModel.getResult());
            // An empty or null releaser leaves the layout's own text in place.
            if (!TextUtils.isEmpty(radiologyModel.getReleasedBy())) {
                tvDialogEmrRadiologyReleaseBy.setText(radiologyModel.getReleasedBy());
            }

        }

        // Tapping the root layout closes the popup.
        rlMainView.setOnClickListener(view1 -> {
            dismiss();
        });

        return view;
    }
}
