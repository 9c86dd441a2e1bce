/*
 * Binds a patient's laboratory tests into RecyclerView rows, one LaboratoryModel per row, and lets
 * the host Activity open either a detail screen or a PDF viewer for a test. onBindViewHolder fills
 * in the name, reference range, date, time and result. It then colours a status swatch, the result
 * text and a PDF icon by the test's variation. The CriticalOutPatientModel is never shown in a
 * row; it is only passed on with the click intents. getItemCount caps the list at three rows
 * unless the adapter was built for the full view.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.ui.PdfViewerActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkDetailActivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class CriticalOPLabWorkAdapter extends RecyclerView.Adapter<CriticalOPLabWorkAdapter.ViewHolder> {

    private Activity mContext;
    private CriticalOutPatientModel currentCriticalOPatient;
    private List<LaboratoryModel> laboratoryModels;
    /**
     * isForViewAll lifts the three-row cap in getItemCount. isReferenceRangeShow sets the first
     * visibility of the reference-range line and decides whether tapping a row opens the detail
     * screen.
     */
    private boolean isForViewAll = false, isReferenceRangeShow = false;

    public CriticalOPLabWorkAdapter(Activity mContext, List<LaboratoryModel> laboratoryModels,
                                    boolean isForViewAll, boolean isReferenceRangeShow,
                                    CriticalOutPatientModel currentCriticalOPatient) {
        this.mContext = mContext;
        this.laboratoryModels = laboratoryModels;
        this.isForViewAll = isForViewAll;
        this.isReferenceRangeShow = isReferenceRangeShow;
        this.currentCriticalOPatient = currentCriticalOPatient;
    }

    @Override
    public CriticalOPLabWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_labwork_critical_op, parent, false);

        return new CriticalOPLabWorkAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CriticalOPLabWorkAdapter.ViewHolder holder, int position) {
        // This visibility holds only when the list is null; otherwise the culture and normal-range
        // check further down sets it again.
        if (isReferenceRangeShow) {
            holder.tvLabTestReferenceRange.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabTestReferenceRange.setVisibility(View.GONE);
        }
        if (this.laboratoryModels != null) {

            // A culture service shows the PDF icon instead of the result text, and any other test
            // shows the text and hides the icon. Both branches set both views, so a recycled row
            // never keeps the previous row's state.
            if (this.laboratoryModels.get(position).getIsCultureService()) {
                holder.ivLabWorkInfo.setVisibility(View.VISIBLE);
                holder.tvLabTestResult.setVisibility(View.GONE);
            } else {
                holder.ivLabWorkInfo.setVisibility(View.GONE);
                holder.tvLabTestResult.setVisibility(View.VISIBLE);
            }

            // The reference range is hidden for culture services and for an empty normal range,
            // whatever isReferenceRangeShow says. getNormalRange must not return null here.
            if (this.laboratoryModels.get(position).getIsCultureService() ||
                    this.laboratoryModels.get(position).getNormalRange().equalsIgnoreCase("")) {
                holder.tvLabTestReferenceRange.setVisibility(View.GONE);
            } else {
                holder.tvLabTestReferenceRange.setVisibility(View.VISIBLE);
            }

            holder.tvLabTest.setText(this.laboratoryModels.get(position).getTestName());
            holder.tvLabTestReferenceRange.setText(mContext.getResources().getString(R.string.reference_range)
                    + this.laboratoryModels.get(position).getNormalRange());
            holder.rlLabTestColor.setTag(position);
            // The swatch background must be a GradientDrawable or this cast fails. mutate gives
            // this view its own drawable state, so setColor below does not recolour other rows
            // built from the same resource.
            GradientDrawable drawable = (GradientDrawable) holder.rlLabTestColor.getBackground().mutate();

            // The UTC timestamp is expected in dd-MM-yyyy HH:mm:ss form and is reformatted twice:
            // once to day, short month and year, and once to a 12-hour time with AM/PM.
            holder.tvLabTestDate.setText(StaticData.MultiLanDateFormatChange(this.laboratoryModels.get(position).getTestDateTimeUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvLabTestTiming.setText(StaticData.MultiLanDateFormatChange(this.laboratoryModels.get(position).getTestDateTimeUTC(),
                    "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            holder.tvLabTestResult.setText(this.laboratoryModels.get(position).getResult());

            // A fresh mutated copy of the PDF icon is wrapped on each bind, so the tint set below
            // stays on this row only.
            Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_pdf).mutate());

            // Variation is matched case-insensitively against three labels, so "critical" takes
            // the third branch just as "Critical" does. Each branch sets the swatch, the result
            // text and the icon to the same colour resource.
            if (this.laboratoryModels.get(position).getVariation().equalsIgnoreCase("Normal")) {
                drawable.setColor(mContext.getResources().getColor(R.color.normal));
                holder.tvLabTestResult.setTextColor(ContextCompat.getColor(mContext, R.color.normal));

                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(mContext, R.color.normal));
                holder.ivLabWorkInfo.setImageDrawable(wrapDrawable);
            } else if (this.laboratoryModels.get(position).getVariation().equalsIgnoreCase("Abnormal")) {
                drawable.setColor(mContext.getResources().getColor(R.color.abnormal));
                holder.tvLabTestResult.setTextColor(ContextCompat.getColor(mContext, R.color.abnormal));

                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(mContext, R.color.abnormal));
                holder.ivLabWorkInfo.setImageDrawable(wrapDrawable);
            } else if (this.laboratoryModels.get(position).getVariation().equalsIgnoreCase("Critical")) {
                drawable.setColor(mContext.getResources().getColor(R.color.critical));
                holder.tvLabTestResult.setTextColor(ContextCompat.getColor(mContext, R.color.critical));

                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(mContext, R.color.critical));
                holder.ivLabWorkInfo.setImageDrawable(wrapDrawable);
            }

            holder.llLabWork.setTag(position);
            // A row tap acts only when isReferenceRangeShow is set. It then sends the tapped test
            // and the patient to the detail screen as intent extras.
            holder.llLabWork.setOnClickListener(v -> {
                if (isReferenceRangeShow) {
                    Intent intent = new Intent(mContext, CriticalOPLabWorkDetailActivity.class);
                    intent.putExtra("laboratoryModels", this.laboratoryModels.get(position));
                    intent.putExtra("criticalOutPatientModel", this.currentCriticalOPatient);
                    // The outcome returns to the host Activity's onActivityResult with request
                    // code 8.
                    mContext.startActivityForResult(intent, 8);
                }
            });

            holder.ivLabWorkInfo.setTag(position);
            // Opens the PDF viewer with the tapped test and the patient's MRN. The icon is GONE
            // for tests that are not culture services, so only culture rows can reach this
            // listener. currentCriticalOPatient must be non-null here.
            holder.ivLabWorkInfo.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PdfViewerActivity.class);
                intent.putExtra("DoctorSideCriticalOutPatientTest", this.laboratoryModels.get(position));
                intent.putExtra("MRNNO", this.currentCriticalOPatient.getMrno());
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 tests give 5 with isForViewAll and 3 without; 2 tests give 2; an empty list
        // gives 0.
        if (this.isForViewAll) {
            return this.laboratoryModels.size();
        } else if (this.laboratoryModels.size() >= 3) {
            return 3;
        } else if (this.laboratoryModels.size() == 0) {
            return 0;
        } else {
            return this.laboratoryModels.size();
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLabTest,
                tvLabTestDate, tvLabTestReferenceRange, tvLabTestTiming,
                tvLabTestResult;
        RelativeLayout rlLabTestColor;
        LinearLayout llLabWork;
        ImageView ivLabWorkInfo;

        public ViewHolder(View view) {
            super(view);

            this.tvLabTest = view.findViewById(R.id.tv_lab_test_name);
            this.tvLabTestDate = view.findViewById(R.id.tv_lab_test_date);
            this.tvLabTestReferenceRange = view.findViewById(R.id.tv_reference_range);
            this.tvLabTestTiming = view.findViewById(R.id.tv_lab_test_timing);
            this.rlLabTestColor = view.findViewById(R.id.rlLabTestColor);
            this.tvLabTestResult = view.findViewById(R.id.tv_lab_test_result);
            this.llLabWork = view.findViewById(R.id.llLabWork);
            this.ivLabWorkInfo = view.findViewById(R.id.ivLabWorkInfo);
        }
    }
}
