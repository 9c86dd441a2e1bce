/*
 * Lists the history of radiology orders, pairing who ordered each one and when with who released
 * it and when. Each bind fills six text fields from the entry at the position, splitting each of
 * the two UTC timestamps into a date and a time. Only the info icon is clickable, and it reports
 * the position to an OnItemClickListner; the row itself gets no click handler.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class EmrRadiologyHistoryAdepter extends RecyclerView.Adapter<EmrRadiologyHistoryAdepter.MyViewHolder> {

    /**
     * This is the caller's list reference, read directly by every bind and by the item count.
     */
    private final List<RadiologyModel> mylist;
    private final OnItemClickListner itemClickListner;

    public EmrRadiologyHistoryAdepter(List<RadiologyModel> mylist, OnItemClickListner itemClickListner) {
        this.mylist = mylist;
        this.itemClickListner = itemClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_emr_radiology_history_adepter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (mylist != null) {

            holder.tvRawEmrRadiologyHistoryOrderedBy.setText(mylist.get(position).getOrderBy());
            // The order timestamp is parsed with "dd-MM-yyyy HH:mm:ss" and shown as "dd MMM yyyy";
            // the next line reuses it for a 12-hour time, so hour 09 minute 05 shows as 09:05 with
            // the morning marker.
            holder.tvRawEmrRadiologyHistoryOrderedByDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getOrderDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvRawEmrRadiologyHistoryOrderedByTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getOrderDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

            // The release fields follow the same date and time split but read the release
            // timestamp, so a row can show different ordered and released moments.
            holder.tvRawEmrRadiologyHistoryReleaseBy.setText(mylist.get(position).getReleasedBy());
            holder.tvRawEmrRadiologyHistoryReleasedDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getReleasedDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvRawEmrRadiologyHistoryReleasedTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getReleasedDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            // Only the info icon gets a listener here; the lambda captures the position as bound,
            // not as the row's current adapter position.
            holder.ivDoctorEMRRadiologyHistoryInfo.setOnClickListener(v -> itemClickListner.OnItemClick(position));

        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Two triples of name, date and time: one for the ordering side and one for the releasing
         * side.
         */
        TextView tvRawEmrRadiologyHistoryOrderedBy, tvRawEmrRadiologyHistoryOrderedByDate, tvRawEmrRadiologyHistoryOrderedByTime,
                tvRawEmrRadiologyHistoryReleaseBy, tvRawEmrRadiologyHistoryReleasedDate, tvRawEmrRadiologyHistoryReleasedTime;
        ImageView ivDoctorEMRRadiologyHistoryInfo;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRawEmrRadiologyHistoryOrderedBy = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryOrderedBy);
            tvRawEmrRadiologyHistoryOrderedByDate = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryOrderedByDate);
            tvRawEmrRadiologyHistoryOrderedByTime = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryOrderedByTime);
            ivDoctorEMRRadiologyHistoryInfo = itemView.findViewById(R.id.ivDoctorEMRRadiologyHistoryInfo);
            tvRawEmrRadiologyHistoryReleaseBy = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryReleaseBy);
            tvRawEmrRadiologyHistoryReleasedDate = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryReleasedDate);
            tvRawEmrRadiologyHistoryReleasedTime = itemView.findViewById(R.id.tvRawEmrRadiologyHistoryReleasedTime);
        }
    }
}
