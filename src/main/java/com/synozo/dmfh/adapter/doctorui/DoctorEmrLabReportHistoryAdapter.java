/*
 * Lists the history of lab results for one test. Each row shows a coloured marker for the result's
 * variation, the entry date and time, and either the result value or an info icon for culture
 * services. The info icon opens PdfViewerActivity, passing the selected record and the medical
 * record number given to the constructor. Who reviewed the result, and when, appears only when
 * those strings are present. Review state is shown as a switch when review is required and as
 * plain text otherwise. When review is also allowed, a tap on the switch is passed to the listener
 * set through setClickListener.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.LabReportAdepterClickListener;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LabHistoryDetails;
import com.synozo.dmfh.ui.PdfViewerActivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorEmrLabReportHistoryAdapter extends RecyclerView.Adapter<DoctorEmrLabReportHistoryAdapter.ViewHolder> {
    private final List<LabHistoryDetails> labHistoryDetailsList;
    private final Activity mContext;
    /**
     * Set after construction through setClickListener; it must be set before a user can tap an
     * enabled review switch, since the switch's handler calls it directly.
     */
    private LabReportAdepterClickListener labReportAdepterClickListener;
    /**
     * Sent to the PDF viewer under the "MRNNO" extra key.
     */
    private String mrnNo = "";

    public void setClickListener(final LabReportAdepterClickListener labReportAdepterClickListener) {
        this.labReportAdepterClickListener = labReportAdepterClickListener;
    }

    // data is passed into the constructor
    public DoctorEmrLabReportHistoryAdapter(Activity mContext, List<LabHistoryDetails> labHistoryDetailsList, String mrNo) {
        this.mContext = mContext;
        this.labHistoryDetailsList = labHistoryDetailsList;
        this.mrnNo = mrNo;
    }

    // inflates the row layout from xml when needed
    @Override
    public DoctorEmrLabReportHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_doc_emr_lab_report_history, parent, false);
        return new DoctorEmrLabReportHistoryAdapter.ViewHolder(view);
    }

    // binds the data to the view for each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (labHistoryDetailsList != null) {

            // mutate() gives this view its own copy of the drawable, so setColor tints only this
            // row and not every view that shares the same background resource. The cast requires
            // the layout's background to be a GradientDrawable.
            GradientDrawable shape = (GradientDrawable) holder.rlLabTestColor.getBackground().mutate();

            if (labHistoryDetailsList.get(position).getVariation().equalsIgnoreCase("Normal")) {
                shape.setColor(mContext.getResources().getColor(R.color.normal));
            } else if (labHistoryDetailsList.get(position).getVariation().equalsIgnoreCase("Abnormal")) {
                shape.setColor(mContext.getResources().getColor(R.color.abnormal));
            } else if (labHistoryDetailsList.get(position).getVariation().equalsIgnoreCase("Critical")) {
                shape.setColor(mContext.getResources().getColor(R.color.critical));
            }

            // A culture service has no single result value, so the value is hidden and the info
            // icon is shown instead.
            if (labHistoryDetailsList.get(position).getIsCultureService()) {
                holder.tvResultValue.setVisibility(View.GONE);
                holder.imLabHistoryInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvResultValue.setVisibility(View.VISIBLE);
                holder.imLabHistoryInfo.setVisibility(View.GONE);
            }

            // Made visible here, but the review-required block below sets the switch's final
            // visibility.
            holder.swReviewNotReview.setVisibility(View.VISIBLE);

            holder.tvResultValue.setText(labHistoryDetailsList.get(position).getResultValue());
            holder.tvLabHistoryTestDate.setText(StaticData.MultiLanDateFormatChange(labHistoryDetailsList.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvLabHistoryTestTime.setText(StaticData.MultiLanDateFormatChange(labHistoryDetailsList.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

            // The review date and time block is shown only when a reviewed date string exists; a
            // null string counts as empty and hides it.
            if (!TextUtils.isEmpty(labHistoryDetailsList.get(position).getReviewedDateUTC())) {
                holder.tvDoctorReviewDate.setText(
                        StaticData.MultiLanDateFormatChange(
                                labHistoryDetailsList.get(position).getReviewedDateUTC(),
                                "dd-MM-yyyy HH:mm:ss",
                                "dd MMM yyyy"));
                holder.tvDoctorReviewTime.setText(
                        StaticData.MultiLanDateFormatChange(
                                labHistoryDetailsList.get(position).getReviewedDateUTC(),
                                "dd-MM-yyyy HH:mm:ss",
                                "hh:mm a"));
                holder.llLabHistoryDateTime.setVisibility(View.VISIBLE);
            } else {
                holder.llLabHistoryDateTime.setVisibility(View.GONE);
            }

            // The reviewer line is hidden independently of the date line, so either one can appear
            // without the other.
            if (!TextUtils.isEmpty(labHistoryDetailsList.get(position).getReviewedBy())) {
                holder.tvReviewByDoctorName.setText(labHistoryDetailsList.get(position).getReviewedBy());
                holder.llLabHistoryDoctorName.setVisibility(View.VISIBLE);
            } else {
                holder.llLabHistoryDoctorName.setVisibility(View.GONE);
            }

            // The record is put into the Intent as an extra, which requires LabHistoryDetails to
            // be Parcelable or Serializable. The viewer reads it back under the key
            // "DoctorSideLaboratoryHistory".
            holder.imLabHistoryInfo.setOnClickListener(view -> {
                Intent intentLabTest = new Intent(mContext, PdfViewerActivity.class);
                intentLabTest.putExtra("DoctorSideLaboratoryHistory", labHistoryDetailsList.get(position));
                intentLabTest.putExtra("MRNNO", mrnNo);
                mContext.startActivity(intentLabTest);
            });

            // Sets the switch's label and colour and whether the reviewed-by block shows. The
            // block that follows then decides whether the switch or the text label is visible.
            if (labHistoryDetailsList.get(position).getIsReview()) {
                holder.tvReviewNotReview.setVisibility(View.GONE);
                holder.swReviewNotReview.setText(mContext.getResources().getString(R.string.reviewed));
                holder.swReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.normal_report));
                holder.llDoctorReviewBy.setVisibility(View.VISIBLE);
            } else {
                holder.swReviewNotReview.setText(mContext.getResources().getString(R.string.not_reviewed));
                holder.swReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.critical_report));
                holder.llDoctorReviewBy.setVisibility(View.GONE);
            }

            // A result that needs review gets an interactive switch; one that doesn't gets a
            // read-only text label in the matching colour.
            if (labHistoryDetailsList.get(position).getReviewRequried()) {
                holder.swReviewNotReview.setVisibility(View.VISIBLE);
                holder.tvReviewNotReview.setVisibility(View.GONE);
                // The handler is attached only when reviewing is allowed. A Switch toggles before
                // its click listener runs, so isChecked() reports the state after the tap.
                if (labHistoryDetailsList.get(position).getAllowReview()) {
                    holder.swReviewNotReview.setClickable(true);
                    holder.swReviewNotReview.setOnClickListener(view -> labReportAdepterClickListener.onClickReviewUnReview(position, holder.swReviewNotReview.isChecked()));
                } else {
                    holder.swReviewNotReview.setClickable(false);
                }
                // Setting the checked state does not fire the click listener, so binding a row
                // never triggers a review call.
                holder.swReviewNotReview.setChecked(labHistoryDetailsList.get(position).getIsReview());
            } else {
                holder.swReviewNotReview.setVisibility(View.GONE);
                holder.tvReviewNotReview.setVisibility(View.VISIBLE);
                // Same label and colour choice as the switch above, shown as plain text.
                if (labHistoryDetailsList.get(position).getIsReview()) {
                    holder.tvReviewNotReview.setText(mContext.getResources().getString(R.string.reviewed));
                    holder.tvReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.normal_report));
                } else {
                    holder.tvReviewNotReview.setText(mContext.getResources().getString(R.string.not_reviewed));
                    holder.tvReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.critical_report));
                }
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Zero rows for a null list, so binding never runs without data.
        return labHistoryDetailsList == null ? 0 : labHistoryDetailsList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLabTestColor;
        TextView tvLabHistoryTestDate, tvLabHistoryTestTime;
        ImageView imLabHistoryInfo;
        Switch swReviewNotReview;
        TextView tvReviewNotReview, tvReviewByDoctorName, tvDoctorReviewDate, tvDoctorReviewTime, tvResultValue;
        LinearLayout llDoctorReviewBy, llLabHistoryDoctorName, llLabHistoryDateTime;

        /**
         * Resolves every child view once per inflated row for reuse across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rlLabTestColor = itemView.findViewById(R.id.rlLabTestColor);
            tvLabHistoryTestDate = itemView.findViewById(R.id.tvLabHistoryTestDate);
            tvLabHistoryTestTime = itemView.findViewById(R.id.tvLabHistoryTestTime);
            imLabHistoryInfo = itemView.findViewById(R.id.imLabHistoryInfo);
            swReviewNotReview = itemView.findViewById(R.id.swReviewNotReview);
            tvReviewNotReview = itemView.findViewById(R.id.tvReviewNotReview);
            tvReviewByDoctorName = itemView.findViewById(R.id.tvReviewByDoctorName);
            tvDoctorReviewDate = itemView.findViewById(R.id.tvDoctorReviewDate);
            tvDoctorReviewTime = itemView.findViewById(R.id.tvDoctorReviewTime);
            tvResultValue = itemView.findViewById(R.id.tvResultValue);
            llDoctorReviewBy = itemView.findViewById(R.id.llDoctorReviewBy);
            llLabHistoryDoctorName = itemView.findViewById(R.id.llLabHistoryDoctorName);
            llLabHistoryDateTime = itemView.findViewById(R.id.llLabHistoryDateTime);
        }
    }
}
