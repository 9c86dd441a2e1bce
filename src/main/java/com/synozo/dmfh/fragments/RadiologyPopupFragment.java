/*
 * Shows one radiology result in a full-screen dialog with a transparent window background. The
 * model is passed through the fragment arguments. The one-argument constructor stores it, onCreate
 * reads it back into a field, and onCreateView copies its test name, result text, entry date and
 * verify date into the layout's text views. onResume stretches the dialog window to match the
 * parent in both directions.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.Objects;

@SuppressWarnings("ALL")
public class RadiologyPopupFragment extends DialogFragment {
    /**
     * Read from the arguments in onCreate, before onCreateView uses it. It stays null if no model
     * was stored under the "radiologyModel" key.
     */
    private RadiologyModel radiologyModel;

    /**
     * The model is kept in the arguments, so a popup that the framework recreates through the
     * no-arg constructor gets it back in onCreate.
     */
    public RadiologyPopupFragment(RadiologyModel radiologyModel){
        Bundle arguments = new Bundle();
        arguments.putSerializable("radiologyModel", radiologyModel);
        setArguments(arguments);
    }

    /**
     * Used by the framework when it recreates the dialog. The arguments saved by the other
     * constructor are restored onto the new instance before onCreate runs.
     */
    public RadiologyPopupFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as the one-argument constructor does. An instance built only
        // through this class's no-arg constructor and never given arguments has no bundle to read.
        radiologyModel = (RadiologyModel) getArguments().getSerializable("radiologyModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is applied on resume, once the dialog's window exists. Each time the popup
        // returns to the foreground, it is stretched to fill the screen again.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The dialog already exists when onCreateView runs, so its window can take a transparent
        // background here. The inflated layout's own background then shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View radiologyList = inflater.inflate(R.layout.activity_radiology_detail, container, false);

        TextView tvReportname = radiologyList.findViewById(R.id.textReportname);
        TextView DoctoName = radiologyList.findViewById(R.id.textReportDesc);
        TextView tvScanDate = radiologyList.findViewById(R.id.textScanDateView);
        TextView tvScanTime = radiologyList.findViewById(R.id.textScanTimeView);
        TextView tvReportDate = radiologyList.findViewById(R.id.textReportDateView);
        TextView tvReportTime = radiologyList.findViewById(R.id.textReportTimeView);
        // Without a model, every text view keeps whatever the layout defines.
        if (radiologyModel != null) {
            DoctoName.setText(radiologyModel.getResult());
            tvReportname.setText(radiologyModel.getTestName());
            // The entry and verify timestamps share one input pattern, dd-MM-yyyy HH:mm:ss. Each
            // is shown twice: as a day-month-year date with the month name written out, and as a
            // 12-hour time with an AM/PM marker.
            tvScanDate.setText(""+StaticData.MultiLanDateFormatChange(radiologyModel.getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy"));
            tvScanTime.setText(""+StaticData.MultiLanDateFormatChange(radiologyModel.getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            tvReportDate.setText(""+StaticData.MultiLanDateFormatChange(radiologyModel.getVerifyDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy"));
            tvReportTime.setText(""+StaticData.MultiLanDateFormatChange(radiologyModel.getVerifyDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            if (radiologyModel.getVerifyBy() != null && !TextUtils.isEmpty(radiologyModel.getVerifyDateUTC())) {
                String verifiedBy = getResources().getString(R.string.verifiled_by);
                String verifiedByName = radiologyModel.getVerifyBy();
                String verifiedDate = StaticData.MultiLanDateFormatChange(radiologyModel.getVerifyDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a");
            } else if (TextUtils.isEmpty(radiologyModel.getVerifyDateUTC()) && radiologyModel.getVerifyBy() != null) {
                String verifiedBy = getResources().getString(R.string.verifiled_by);
                String verifiedByName = radiologyModel.getVerifyBy();
            } else if(radiologyModel.getVerifyBy() != null){
                String verifiedBy = getResources().getString(R.string.verifiled_by);
                String verifiedByName = radiologyModel.getVerifyBy();
            }
        }
        return radiologyList;
    }
}
