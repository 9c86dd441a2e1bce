/*
 * Displays one medication in a full-screen dialog: its name, remark, getRxyb value, frequency and
 * a start-to-end time. The model arrives through the arguments and is read in onCreate;
 * onCreateView fills the views, and onResume stretches the window each time the dialog comes back.
 * Tapping rlMainView, the close button or the close icon all dismiss it.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public class MedicationInformationFragment extends DialogFragment {
    private MedicationModel medicationModel;
    private View mainView;
    private TextView tvMedicineName;
    private TextView tvDetail;
    private TextView tvDoctorName;
    private TextView tvFrequency;
    private TextView tvDate;
    private RelativeLayout rlMainView;
    private MaterialButton btnClose;
    private ImageView ivClose;

    public MedicationInformationFragment() {
    }

    /**
     * The model is kept in the arguments, so a dialog that the framework recreates through the
     * no-arg constructor gets it back in onCreate.
     */
    public MedicationInformationFragment(MedicationModel medicationModel){
        Bundle arguments = new Bundle();
        arguments.putSerializable("medicationModel", medicationModel);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        medicationModel = (MedicationModel) getArguments().getSerializable("medicationModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists by now because the dialog is created before onResume. Its params are
        // set to match the parent on every resume.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainView = inflater.inflate(R.layout.dialog_medication_information, container, false);
        tvMedicineName = mainView.findViewById(R.id.tvMedicineName);
        tvDetail = mainView.findViewById(R.id.tvDetail);
        tvDoctorName = mainView.findViewById(R.id.tvDoctorName);
        rlMainView = mainView.findViewById(R.id.rlMainView);
        tvFrequency = mainView.findViewById(R.id.tvFrequency);
        tvDate = mainView.findViewById(R.id.tvDate);
        btnClose = mainView.findViewById(R.id.btnClose);
        ivClose = mainView.findViewById(R.id.ivClose);
        // With a null model, the text views keep their inflated content, but the dismiss listeners
        // below are still attached.
        if (medicationModel != null){
            tvMedicineName.setText(medicationModel.getMedicationName());
            // A null or empty remark shows the instruction_not_found string instead.
            if (medicationModel != null && TextUtils.isEmpty(medicationModel.getRemark())){
                tvDetail.setText(getResources().getString(R.string.instruction_not_found));
            } else {
                tvDetail.setText(medicationModel.getRemark());
            }
            tvDoctorName.setText(medicationModel.getRxyb());
            tvFrequency.setText(medicationModel.getFrequency());
            // Both dates are converted from "dd-MM-yyyy HH:mm:ss" to day, short month name, year
            // and 12-hour time with an AM/PM marker; the start is shown first.
            tvDate.setText(StaticData.MultiLanDateFormatChange(medicationModel.getStartDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));

            String startDate = StaticData.MultiLanDateFormatChange(medicationModel.getStartDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a");
            String endDate = StaticData.MultiLanDateFormatChange(medicationModel.getEndDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a");

            if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                if (!startDate.equalsIgnoreCase(endDate)) {
                    tvDate.append("\u200E" + getActivity().getString(R.string.to) + "\n" + endDate);
                }
            }
        }

        rlMainView.setOnClickListener(view -> {
            dismiss();
        });

        btnClose.setOnClickListener(view -> {
            dismiss();
        });

        ivClose.setOnClickListener(view -> {
            dismiss();
        });

        return mainView;
    }
}
