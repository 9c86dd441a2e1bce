package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.LabReportRemarkListener;
import com.synozo.dmfh.utils.StaticData;

import java.util.Objects;

/**
 * Full-screen dialog that collects a review or unreview remark for the lab report at the given
 * position.
 */
public class DocLabReportsRemarkPopupFragment extends DialogFragment {
    private int position;
    private LabReportRemarkListener labReportRemarkListener;
    private boolean isReviewUnReview;

    /**
     * The boolean picks the title and is passed back with the remark. Both values are kept in the
     * arguments, so a dialog that the framework recreates still answers for the same report.
     */
    public DocLabReportsRemarkPopupFragment(int position, boolean isReviewUnReview) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putBoolean("isReviewUnReview", isReviewUnReview);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the dialog; onCreate reads the values from the arguments.
     */
    public DocLabReportsRemarkPopupFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        isReviewUnReview = getArguments().getBoolean("isReviewUnReview");
        // The hosting context must implement LabReportRemarkListener, or this cast throws.
        labReportRemarkListener = (LabReportRemarkListener) getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        View view = inflater.inflate(R.layout.dialog_lab_report_remark, container, false);
        RelativeLayout rlMainView = view.findViewById(R.id.rlMainView);
        ImageView ivLabDialogReportClose = view.findViewById(R.id.ivLabDialogReportClose);
        TextView ivLabDialogReportTitle = view.findViewById(R.id.ivLabDialogReportTitle);
        EditText etDialogLabReportRemarks = view.findViewById(R.id.etDialogLabReportRemarks);
        Button btnDialogLabReportSubmitRemark = view.findViewById(R.id.btnDialogLabReportSubmitRemark);

        if (isReviewUnReview) {

            ivLabDialogReportTitle.setText(getResources().getString(R.string.review_remark));
        } else {

            ivLabDialogReportTitle.setText(getResources().getString(R.string.unreview_remark));
        }


        // Tapping the outer layout closes the dialog without submitting.
        rlMainView.setOnClickListener(view1 -> dismiss());

        ivLabDialogReportClose.setOnClickListener(view12 -> dismiss());

        btnDialogLabReportSubmitRemark.setOnClickListener(v -> {
            // Whitespace-only input is rejected, but accepted text is sent untrimmed. The dialog
            // is not dismissed here after a submit.
            if (etDialogLabReportRemarks.getText().toString().trim().length() > 0) {
                labReportRemarkListener.onSubmitButton(etDialogLabReportRemarks.getText().toString(), position, isReviewUnReview);
            } else {
                StaticData.showToast(getContext(), getResources().getString(R.string.please_enter_remark));
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every close, whether the dialog was submitted, closed or tapped away, so the
        // listener hears each close for this position. A rebuild for a configuration change, such
        // as a turn of the device, is no close: the host then keeps the dialog.
        if (!requireActivity().isChangingConfigurations()) {
            labReportRemarkListener.onDismissDialog(position);
        }
    }


}
