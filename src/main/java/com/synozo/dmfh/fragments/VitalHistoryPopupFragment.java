/*
 * Shows a test name and its history remark in a transparent dialog that fills the screen, and
 * closes on a tap on the root layout. Both values come only through the two-argument constructor
 * and are not saved, so a dialog rebuilt through the empty constructor keeps the layout's own
 * texts.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.TestHistory;

import java.util.Objects;

public class VitalHistoryPopupFragment extends DialogFragment {

    /**
     * May be null; the description then keeps its layout text.
     */
    private  TestHistory testHistory;
    /**
     * Title text; a null or empty value leaves the layout title unchanged.
     */
    private  String TestName;


    public VitalHistoryPopupFragment(TestHistory testHistory,String TestName)
    {
        this.testHistory=testHistory;
        this.TestName=TestName;
    }
    public VitalHistoryPopupFragment()
    {

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The window attributes are WindowManager.LayoutParams, which the cast on setAttributes
        // relies on. Both dimensions match the parent, so the dialog covers the screen.
        ViewGroup.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes((android.view.WindowManager.LayoutParams) params);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_emr_vital_history,
                container, false);

        RelativeLayout rlMainView=view.findViewById(R.id.rlMainView);
        TextView tvVitalHistoryPopupTitle=view.findViewById(R.id.tvVitalHistoryPopupTitle);
        TextView tvVitalHistoryPopupDescription=view.findViewById(R.id.tvVitalHistoryPopupDescription);


        // show title only when present
        if (!TextUtils.isEmpty(TestName)){
            tvVitalHistoryPopupTitle.setText(TestName);
        }
        // show remark when history is available
        if (testHistory!=null){
            tvVitalHistoryPopupDescription.setText(testHistory.getRemark());
        }
        // Tapping the root layout dismisses the popup.
        rlMainView.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

}
