/*
 * Renders a list of medication administration records as cards. Each card shows who gave the dose
 * and when, with the date and time both reformatted from one stored date string. The card's title,
 * the visibility of the name and the card colour are chosen from the record's given, due and
 * overdue flags, checked in that order. A comment icon appears only for given doses that carry a
 * remark, and tapping it opens a one-button dialog that shows the remark.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.CurrentMadication.MedicationTestHistory;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorCurrentMedicationHistoryAdepter extends RecyclerView.Adapter<DoctorCurrentMedicationHistoryAdepter.MyViewHolder> {
    /**
     * Held by reference and may be null; a null list gives zero rows, so binding never reaches it.
     */
    private final List<MedicationTestHistory> medicationData;
    private final Activity activity;
    private final OnItemClickListner itemClickListner;


    public DoctorCurrentMedicationHistoryAdepter(Activity activity, List<MedicationTestHistory> medicationData, OnItemClickListner itemClickListner) {
        this.medicationData = medicationData;
        this.activity = activity;
        this.itemClickListner = itemClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_current_medication_history_doctor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (medicationData != null) {
            holder.tvAdminName.setText(medicationData.get(position).getAdminName());
            // The same stored string is parsed twice with the pattern "dd-MM-yyyy HH:mm:ss": once
            // for the day label, and once for the clock label, where a stored 14:30:00 shows as
            // 02:30 PM.
            holder.tvDate.setText(StaticData.MultiLanDateFormatChange(medicationData.get(position).getAdminDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvTime.setText(StaticData.MultiLanDateFormatChange(medicationData.get(position).getAdminDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            // Both conditions are needed, because only administered doses have a remark worth
            // showing; TextUtils.isEmpty treats a null remark as empty, so a null remark hides the
            // icon too.
            if (medicationData.get(position).getIsGiven() && !TextUtils.isEmpty(medicationData.get(position).getRemark()))
                holder.ivSpecificComment.setVisibility(View.VISIBLE);
            else holder.ivSpecificComment.setVisibility(View.GONE);
            // The flags are tested in priority order, so a record marked both given and due is
            // drawn as given. The title, name visibility and colour are set in every branch
            // because holders are recycled between rows.
            if (medicationData.get(position).getIsGiven()) {
                holder.tvTitle.setText(activity.getResources().getString(R.string.last_administered_by));
                holder.tvAdminName.setVisibility(View.VISIBLE);
                holder.cvMain.setCardBackgroundColor(activity.getResources().getColor(R.color.current_medication_history_given));
            } else if (medicationData.get(position).getIsDue()) {
                holder.tvTitle.setText(activity.getResources().getString(R.string.was_planned_for));
                // A dose that is still due has no administrator yet, so the name line is hidden.
                holder.tvAdminName.setVisibility(View.GONE);
                holder.cvMain.setCardBackgroundColor(activity.getResources().getColor(R.color.current_medication_history_due));
            } else if (medicationData.get(position).getIsOverDue()) {
                holder.tvTitle.setText(activity.getResources().getString(R.string.was_planned_for));
                holder.tvAdminName.setVisibility(View.GONE);
                holder.cvMain.setCardBackgroundColor(activity.getResources().getColor(R.color.current_medication_history_overdue));
            }
            // The position captured at bind time picks the remark. The dialog gets an empty title,
            // the remark as its message and an "okay" button whose handler only dismisses it.
            holder.ivSpecificComment.setOnClickListener(v -> StaticData.showSingleButtonDialogWithCustomData(activity, "", medicationData.get(position).getRemark(), activity.getResources().getString(R.string.okay), true, DialogInterface::dismiss));
            holder.cvMain.setOnClickListener(v -> {

            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, which keeps RecyclerView from asking to bind any row.
        return medicationData == null ? 0 : medicationData.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvAdminName, tvDate, tvTime;
        ImageView ivSpecificComment;
        CardView cvMain;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAdminName = itemView.findViewById(R.id.tvAdminName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivSpecificComment = itemView.findViewById(R.id.ivSpecificComment);
            cvMain = itemView.findViewById(R.id.cvMain);
        }
    }
}
