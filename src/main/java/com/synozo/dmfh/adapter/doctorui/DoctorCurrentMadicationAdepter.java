/*
 * Shows a doctor's medication entries in a RecyclerView, one row per MedicationDatum, with name,
 * frequency, and a start date and time both reformatted from one UTC string. The isOnGoing flag
 * set at construction picks the color scheme. Ongoing rows are colored by their ending-soon flag
 * and report taps to the OnItemClickListner with the row position. Completed rows share one color
 * and get no row tap. Each row's info icon, visible only when a remark exists, opens a one-button
 * dialog showing that remark.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationDatum;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorCurrentMadicationAdepter extends RecyclerView.Adapter<DoctorCurrentMadicationAdepter.MyViewHolder> {

    /**
     * May be null: getItemCount then reports 0 and onBindViewHolder does nothing.
     */
    private final List<MedicationDatum> medicationData;
    private final Activity activity;
    /**
     * True for the ongoing list, false for completed. It decides both the row colors and whether
     * row taps are reported.
     */
    private final boolean isOnGoing;
    private final OnItemClickListner itemClickListner;

    public DoctorCurrentMadicationAdepter(Activity activity, List<MedicationDatum> medicationData, boolean isOnGoing, OnItemClickListner itemClickListner) {
        this.medicationData = medicationData;
        this.isOnGoing = isOnGoing;
        this.activity = activity;
        this.itemClickListner = itemClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_current_medication_doctor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (medicationData != null) {
            holder.tvMedicationName.setText(medicationData.get(position).getMedicationName());
            holder.tvFrequency.setText(medicationData.get(position).getFrequency());
            // The same start string is parsed with the pattern dd-MM-yyyy HH:mm:ss twice. It is
            // formatted once as day, short month name and year, and once as a 12-hour time with
            // AM/PM.
            holder.tvDate.setText(StaticData.MultiLanDateFormatChange(medicationData.get(position).getStartDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvTime.setText(StaticData.MultiLanDateFormatChange(medicationData.get(position).getStartDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            // TextUtils.isEmpty treats both a null and an empty remark as no remark, which hides
            // the info icon.
            if(TextUtils.isEmpty(medicationData.get(position).getRemark())){
                holder.ivSpecificComment.setVisibility(View.GONE);
            }else{
                holder.ivSpecificComment.setVisibility(View.VISIBLE);
            }

            // The icon drawable is loaded and mutated on every bind. Without mutate, tinting one
            // row could change the color of other icons that share the same drawable state.
            Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_info);
            drawable = DrawableCompat.wrap(drawable.mutate());

            if (isOnGoing) {
                // Only the exact text "1", in any case, marks a row as ending soon; any other
                // value gets the ongoing color. getIsEndingSoon must not return null for ongoing
                // rows, or this call throws.
                if (medicationData.get(position).getIsEndingSoon().equalsIgnoreCase("1")) {
                    holder.rlHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.current_medication_ending_soon));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(activity, R.color.current_medication_ending_soon));

                    holder.ivSpecificComment.setImageDrawable(drawable);
                } else {
                    holder.rlHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.current_medication_ongoing));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(activity, R.color.current_medication_ongoing));
                    holder.ivSpecificComment.setImageDrawable(drawable);
                }
                holder.cvMain.setOnClickListener(view -> {
                    // The lambda captures the position at bind time and reports it to the listener
                    // as the row index.
                    itemClickListner.OnItemClick(position);
                });
            } else {
                holder.rlHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.current_medication_completed));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(activity, R.color.current_medication_completed));
                holder.ivSpecificComment.setImageDrawable(drawable);
            }

            // The dialog has an empty title, the remark as its message, and an okay button that
            // only dismisses it.
            holder.ivSpecificComment.setOnClickListener(view -> {
                StaticData.showSingleButtonDialogWithCustomData(activity, "", medicationData.get(position).getRemark(),
                        activity.getResources().getString(R.string.okay),true , dialog -> {
                    dialog.dismiss();
                });
            });
        }
    }

    @Override
    public int getItemCount() {
        return medicationData == null ? 0 : medicationData.size();
    }

    /**
     * Caches the row's views once per holder, so binding does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMedicationName, tvFrequency, tvDate, tvTime;
        RelativeLayout rlHeader;
        ImageView ivSpecificComment;
        CardView cvMain;

        private MyViewHolder(View view) {
            super(view);
            tvMedicationName = view.findViewById(R.id.tvMedicationName);
            tvFrequency = view.findViewById(R.id.tvFrequency);
            tvDate = view.findViewById(R.id.tvDate);
            tvTime = view.findViewById(R.id.tvTime);
            rlHeader = view.findViewById(R.id.rlHeader);
            ivSpecificComment = view.findViewById(R.id.ivSpecificComment);
            cvMain = view.findViewById(R.id.cvMain);
        }
    }
}
