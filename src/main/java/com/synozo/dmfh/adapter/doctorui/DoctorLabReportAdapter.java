/*
 * Shows a list of laboratory tests as folding cells, each with a folded and an unfolded face
 * filled from the same LaboratoryTest. The strip, result text and PDF icon are coloured by the
 * test's variation. Culture-service tests show a PDF icon in place of a result value, and tapping
 * it opens PdfViewerActivity with the test and the MRN. Review state appears as a switch when
 * review is required, or as plain text otherwise. Switch toggles and the history button are
 * forwarded to the listener from setClickListener. The adapter keeps the last tapped cell so that
 * opening one cell by tap folds the previously opened one.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.LabReportAdepterClickListener;
import com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory.LaboratoryTest;
import com.synozo.dmfh.ui.PdfViewerActivity;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.List;

public class DoctorLabReportAdapter extends RecyclerView.Adapter<DoctorLabReportAdapter.ViewHolder> {
    private final Activity mContext;
    private final List<LaboratoryTest> laboratoryTests;
    /**
     * Last cell toggled by a tap, shared across all rows. Kept so a tap on a different cell can
     * fold this one first.
     */
    private FoldingCell previousCell;
    /**
     * Null until setClickListener is called. The history button and review switch invoke it
     * without a null check, so it must be set before those taps.
     */
    private LabReportAdepterClickListener labReportAdepterClickListener;
    /**
     * Forwarded with every PDF intent under the "MRNNO" extra.
     */
    private String mrnNo = "";

    public DoctorLabReportAdapter(Activity mContext, List<LaboratoryTest> laboratoryTests, String mrnNo) {
        this.mContext = mContext;
        this.laboratoryTests = laboratoryTests;
        this.mrnNo = mrnNo;
    }

    public void setClickListener(LabReportAdepterClickListener labReportAdepterClickListener) {
        this.labReportAdepterClickListener = labReportAdepterClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_labwork_report, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // getItemCount returns 0 for a null list, so this bind body only runs when data exists.
        if (laboratoryTests != null) {
            holder.fcLabReport.setOnClickListener(v -> {
                try {
                    // The identity check skips the tapped cell itself, so tapping an open cell
                    // just closes it instead of being folded here and reopened below.
                    if (previousCell != null && previousCell != holder.fcLabReport && previousCell.isUnfolded()) {
                        previousCell.fold(false);
                    }
                    if (holder.fcLabReport.isUnfolded()) {
                        holder.fcLabReport.fold(false);

                    } else {
                        holder.fcLabReport.unfold(false);
                    }
                    previousCell = holder.fcLabReport;
                } catch (Exception e) {
                    // Any exception from the fold library during a toggle is logged with an empty
                    // tag and the tap is dropped.
                    Log.e("", "Exception", e);
                }
            });

            // mutate() gives this row its own copy of the shape, so setting its colour does not
            // spread through shared drawable state to other rows inflated from the same resource.
            // The cast requires the strip backgrounds to be GradientDrawable.
            GradientDrawable bgShape = (GradientDrawable) holder.rlLabTestColorFold.getBackground().mutate();
            GradientDrawable bgShapeUnfold = (GradientDrawable) holder.rlLabTestColorUnfold.getBackground().mutate();

            Drawable pdfIcon = AppCompatResources.getDrawable(mContext, R.drawable.ic_pdf);
            // A fresh, mutated and wrapped icon per bind keeps the tint confined to this row's
            // copy of ic_pdf.
            Drawable pdfIconWrapped = DrawableCompat.wrap(pdfIcon.mutate());

            // Variation is compared case-insensitively with Normal, Abnormal and Critical. Any
            // other value restores the layout's grey strip and result colours and shows the PDF
            // icon untinted.
            if (laboratoryTests.get(position).getVariation().equalsIgnoreCase("Normal")) {
                bgShape.setColor(mContext.getResources().getColor(R.color.normal));
                holder.tvLabTestResultFold.setTextColor(ContextCompat.getColor(mContext, R.color.normal));

                bgShapeUnfold.setColor(mContext.getResources().getColor(R.color.normal));
                holder.tvLabTestResultUnfold.setTextColor(ContextCompat.getColor(mContext, R.color.normal));

                DrawableCompat.setTint(pdfIconWrapped, ContextCompat.getColor(mContext, R.color.normal));
                holder.ivLabWorkPdfUnfold.setImageDrawable(pdfIconWrapped);
            } else if (laboratoryTests.get(position).getVariation().equalsIgnoreCase("Abnormal")) {
                bgShape.setColor(mContext.getResources().getColor(R.color.abnormal));
                holder.tvLabTestResultFold.setTextColor(ContextCompat.getColor(mContext, R.color.abnormal));

                bgShapeUnfold.setColor(mContext.getResources().getColor(R.color.abnormal));
                holder.tvLabTestResultUnfold.setTextColor(ContextCompat.getColor(mContext, R.color.abnormal));

                DrawableCompat.setTint(pdfIconWrapped, ContextCompat.getColor(mContext, R.color.abnormal));
                holder.ivLabWorkPdfUnfold.setImageDrawable(pdfIconWrapped);
            } else if (laboratoryTests.get(position).getVariation().equalsIgnoreCase("Critical")) {
                bgShape.setColor(mContext.getResources().getColor(R.color.critical));
                holder.tvLabTestResultFold.setTextColor(ContextCompat.getColor(mContext, R.color.critical));

                bgShapeUnfold.setColor(mContext.getResources().getColor(R.color.critical));
                holder.tvLabTestResultUnfold.setTextColor(ContextCompat.getColor(mContext, R.color.critical));

                DrawableCompat.setTint(pdfIconWrapped, ContextCompat.getColor(mContext, R.color.critical));
                holder.ivLabWorkPdfUnfold.setImageDrawable(pdfIconWrapped);
            } else {
                bgShape.setColor(mContext.getResources().getColor(R.color.gray_color));
                // Restores the colours captured in the ViewHolder constructor, undoing a tint a
                // recycled row may carry from an earlier bind.
                holder.tvLabTestResultFold.setTextColor(holder.defaultResultFoldColors);

                bgShapeUnfold.setColor(mContext.getResources().getColor(R.color.gray_color));
                holder.tvLabTestResultUnfold.setTextColor(holder.defaultResultUnfoldColors);

                // A newly loaded, untinted icon replaces any tinted one left on a recycled row.
                holder.ivLabWorkPdfUnfold.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_pdf));
            }

            holder.tvLabTestNameFold.setText(laboratoryTests.get(position).getTestName());
            holder.tvLabTestNameUnfold.setText(laboratoryTests.get(position).getTestName());

            // An empty range clears the text rather than showing the label alone, and also wipes a
            // range left by an earlier bind. getNormalRange must not return null here.
            if (!laboratoryTests.get(position).getNormalRange().equalsIgnoreCase("")) {
                // The label resource is joined directly to the range value with no separator
                // added.
                String normalRange = mContext.getResources().getString(R.string.reference_range) + laboratoryTests.get(position).getNormalRange();
                holder.tvReferenceRangeUnfold.setText(normalRange);
            } else {
                holder.tvReferenceRangeUnfold.setText("");
            }

            // Each call passes the stored input pattern "dd-MM-yyyy HH:mm:ss" and an output
            // pattern. By the usual pattern letters, "dd MMM yyyy" gives day, short month name and
            // year. "hh:mm a" gives a 12-hour time, so 14:30:00 would read as 02:30 PM.
            holder.tvLabTestDateFold.setText(StaticData.MultiLanDateFormatChange(laboratoryTests.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvLabTestDateUnfold.setText(StaticData.MultiLanDateFormatChange(laboratoryTests.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvLabTestTimingFold.setText(StaticData.MultiLanDateFormatChange(laboratoryTests.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            holder.tvLabTestTimingUnfold.setText(StaticData.MultiLanDateFormatChange(laboratoryTests.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

            holder.tvLabTestResultFold.setText(laboratoryTests.get(position).getResultValue());
            holder.tvLabTestResultUnfold.setText(laboratoryTests.get(position).getResultValue());


            // Culture services have a report rather than a single value, so both PDF icons are
            // shown and both result texts hidden. Other tests get the reverse. Both faces are set
            // every time so recycled rows do not keep the wrong mix.
            if (laboratoryTests.get(position).getIsCultureService()) {
                holder.ivLabWorkPdfUnfold.setVisibility(View.VISIBLE);
                holder.ivLabWorkPdfFold.setVisibility(View.VISIBLE);

                holder.tvLabTestResultFold.setVisibility(View.GONE);
                holder.tvLabTestResultUnfold.setVisibility(View.GONE);

            } else {
                holder.ivLabWorkPdfUnfold.setVisibility(View.GONE);
                holder.ivLabWorkPdfFold.setVisibility(View.GONE);

                holder.tvLabTestResultFold.setVisibility(View.VISIBLE);
                holder.tvLabTestResultUnfold.setVisibility(View.VISIBLE);

            }

            holder.btnViewHistory.setOnClickListener(v -> {
                // Reports the adapter position captured at bind time; the listener resolves which
                // test it means.
                labReportAdepterClickListener.onLabReportItemClick(position);
            });

            holder.ivLabWorkPdfUnfold.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PdfViewerActivity.class);
                // putExtra with a LaboratoryTest compiles only because the type is Serializable or
                // Parcelable.
                intent.putExtra("DoctorSideLaboratoryTests", laboratoryTests.get(position));
                intent.putExtra("MRNNO", mrnNo);
                mContext.startActivity(intent);
            });
            holder.ivLabWorkPdfFold.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PdfViewerActivity.class);
                intent.putExtra("DoctorSideLaboratoryTests", laboratoryTests.get(position));
                intent.putExtra("MRNNO", mrnNo);
                mContext.startActivity(intent);
            });
            /*
            Review Checkbox logic
             */
            if (laboratoryTests.get(position).getIsReview()) {
                holder.tvReviewNotReview.setVisibility(View.GONE);
                holder.swReviewNotReview.setText(mContext.getResources().getString(R.string.reviewed));
                holder.swReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.normal_report));

                holder.tvReviewStatus.setText(mContext.getResources().getString(R.string.reviewed));
                holder.tvReviewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.normal_report));
            } else {
                holder.swReviewNotReview.setText(mContext.getResources().getString(R.string.not_reviewed));
                holder.swReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.critical_report));

                holder.tvReviewStatus.setText(mContext.getResources().getString(R.string.not_reviewed));
                holder.tvReviewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.critical_report));
            }


            // Review-required tests show the switch; others show the static text view coloured by
            // the same review flag.
            if (laboratoryTests.get(position).getReviewRequried()) {
                holder.swReviewNotReview.setVisibility(View.VISIBLE);
                holder.tvReviewNotReview.setVisibility(View.GONE);

                if (laboratoryTests.get(position).getAllowReview()) {
                    // Only tests that allow review get a clickable switch. The listener sends the
                    // checked state after Switch has toggled it on click.
                    holder.swReviewNotReview.setClickable(true);

                    holder.swReviewNotReview.setOnClickListener(v -> {
                        labReportAdepterClickListener.onClickReviewUnReview(position, holder.swReviewNotReview.isChecked());
                    });
                } else {
                    holder.swReviewNotReview.setClickable(false);
                }
                // setChecked runs after the click listener is attached but does not fire it, since
                // only clicks reach onClickReviewUnReview, so binding never reports a review
                // change.
                holder.swReviewNotReview.setChecked(laboratoryTests.get(position).getIsReview());
            } else {
                holder.swReviewNotReview.setVisibility(View.GONE);
                holder.tvReviewNotReview.setVisibility(View.VISIBLE);

                if (laboratoryTests.get(position).getIsReview()) {
                    holder.tvReviewNotReview.setText(mContext.getResources().getString(R.string.reviewed));
                    holder.tvReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.normal_report));
                } else {
                    holder.tvReviewNotReview.setText(mContext.getResources().getString(R.string.not_reviewed));
                    holder.tvReviewNotReview.setTextColor(ContextCompat.getColor(mContext, R.color.critical_report));
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from being called for it.
        return laboratoryTests == null ? 0 : laboratoryTests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FoldingCell fcLabReport;

        FrameLayout flUnFoldCell;

        RelativeLayout rlLabTestColorUnfold;

        LinearLayout llLabWorkUnfold;
        TextView tvLabTestNameUnfold;
        Switch swReviewNotReview;
        TextView tvReviewNotReview;
        TextView tvReferenceRangeUnfold;
        TextView tvLabTestDateUnfold;
        TextView tvLabTestTimingUnfold;
        TextView tvLabTestResultUnfold;
        ImageView ivLabWorkPdfUnfold;

        Button btnViewHistory;

        CardView cardViewLabReportUnfold;

        LinearLayout llLabWorkFold;

        RelativeLayout rlLabTestColorFold;
        TextView tvLabTestNameFold;
        TextView tvReviewStatus;
        TextView tvLabTestDateFold;
        TextView tvLabTestTimingFold;
        TextView tvLabTestResultFold;
        ImageView ivLabWorkPdfFold;

        CardView cardViewLabReportFold;

        /**
         * Text colours the result views had straight from the layout, kept so a row whose
         * variation matches none of the three known values can return to them.
         */
        ColorStateList defaultResultFoldColors;
        ColorStateList defaultResultUnfoldColors;

        public ViewHolder(View itemView) {
            super(itemView);

            fcLabReport = itemView.findViewById(R.id.fcLabReport);

            flUnFoldCell = itemView.findViewById(R.id.flUnFoldCell);

            rlLabTestColorUnfold = itemView.findViewById(R.id.rlLabTestColorUnfold);
            llLabWorkUnfold = itemView.findViewById(R.id.llLabWorkUnfold);
            tvLabTestNameUnfold = itemView.findViewById(R.id.tv_lab_test_name_unfold);
            swReviewNotReview = itemView.findViewById(R.id.swReviewNotReview);
            tvReviewNotReview = itemView.findViewById(R.id.tvReviewNotReview);
            tvReferenceRangeUnfold = itemView.findViewById(R.id.tv_reference_range_unfold);
            tvLabTestDateUnfold = itemView.findViewById(R.id.tv_lab_test_date_unfold);
            tvLabTestTimingUnfold = itemView.findViewById(R.id.tv_lab_test_timing_unfold);
            ivLabWorkPdfUnfold = itemView.findViewById(R.id.ivLabWorkPdfUnfold);
            tvLabTestResultUnfold = itemView.findViewById(R.id.tv_lab_test_result_unfold);
            btnViewHistory = itemView.findViewById(R.id.btnViewHistory);
            cardViewLabReportUnfold = itemView.findViewById(R.id.card_view_lab_report_unfold);

            llLabWorkFold = itemView.findViewById(R.id.llLabWorkFold);
            rlLabTestColorFold = itemView.findViewById(R.id.rlLabTestColorFold);
            tvLabTestNameFold = itemView.findViewById(R.id.tv_lab_test_name_fold);
            tvReviewStatus = itemView.findViewById(R.id.tv_review_status);
            tvLabTestDateFold = itemView.findViewById(R.id.tv_lab_test_date_fold);
            tvLabTestTimingFold = itemView.findViewById(R.id.tv_lab_test_timing_fold);
            tvLabTestResultFold = itemView.findViewById(R.id.tv_lab_test_result_fold);
            ivLabWorkPdfFold = itemView.findViewById(R.id.ivLabWorkPdfFold);

            cardViewLabReportFold = itemView.findViewById(R.id.card_view_lab_report_fold);

            defaultResultFoldColors = tvLabTestResultFold.getTextColors();
            defaultResultUnfoldColors = tvLabTestResultUnfold.getTextColors();


            // Fixed heights set in code replace the layout's values, with the unfolded card at 284
            // dp, exactly twice the folded card's 142 dp. Utils.dpToPx converts both to pixels.
            cardViewLabReportUnfold.getLayoutParams().height = Utils.dpToPx(284);
            cardViewLabReportFold.getLayoutParams().height = Utils.dpToPx(142);

        }
    }
}
