/*
 * Shows past readings of one vital sign: each row's date and time come from the reading's stored
 * date string, along with its value. The row background is coloured by the variation word. An info
 * icon appears only when the reading has a remark, and tapping it passes the row position to the
 * listener given to the constructor.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.TestHistory;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorEmrVitalsHistoryAdepter extends RecyclerView.Adapter<DoctorEmrVitalsHistoryAdepter.MyViewHolder> {
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private final List<TestHistory> mylist;
    private final Activity activity;
    private final OnItemClickListner itemClickListner;

    public DoctorEmrVitalsHistoryAdepter(Activity activity, List<TestHistory> mylist, OnItemClickListner itemClickListner) {
        this.mylist = mylist;
        this.activity = activity;
        this.itemClickListner = itemClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_emr_vitals_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mylist != null) {
            // The stored string must match "dd-MM-yyyy HH:mm:ss"; the same value feeds both the
            // day label and the 12-hour clock label.
            holder.tvRawDoctorVitalHistoryDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getTestDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvRawDoctorVitalHistoryTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getTestDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            holder.tvDoctorVitalHistoryValue.setText(mylist.get(position).getValue());
            // A null or empty remark hides the icon.
            if (!TextUtils.isEmpty(mylist.get(position).getRemark())) {
                holder.ivDoctorVitalHistoryInfo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row, so rows with and
                // without remarks are laid out the same way.
                holder.ivDoctorVitalHistoryInfo.setVisibility(View.INVISIBLE);
            }
            // Variation is matched ignoring case against "Abnormal", "Normal" and "Critical". Any
            // other value clears the background.
            if (mylist.get(position).getVariation().equalsIgnoreCase("Abnormal")) {
                holder.llDoctorVitalHistoryClick.setBackgroundColor(ContextCompat.getColor(activity, R.color.abnormal));
            } else if (mylist.get(position).getVariation().equalsIgnoreCase("Normal")) {
                holder.llDoctorVitalHistoryClick.setBackgroundColor(ContextCompat.getColor(activity, R.color.normal));
            } else if (mylist.get(position).getVariation().equalsIgnoreCase("Critical")) {
                holder.llDoctorVitalHistoryClick.setBackgroundColor(ContextCompat.getColor(activity, R.color.critical));
            } else {
                holder.llDoctorVitalHistoryClick.setBackground(null);
            }
            // Only the info icon is clickable, and only rows with a remark show it, so the
            // listener is reached just for readings that have a remark.
            holder.ivDoctorVitalHistoryInfo.setOnClickListener(v -> itemClickListner.OnItemClick(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so RecyclerView never binds a row.
        return mylist == null ? 0 : mylist.size();
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvRawDoctorVitalHistoryDate, tvRawDoctorVitalHistoryTime, tvDoctorVitalHistoryValue;
        LinearLayout llDoctorVitalHistoryClick;
        ImageView ivDoctorVitalHistoryInfo;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvRawDoctorVitalHistoryDate = itemView.findViewById(R.id.tvRawDoctorVitalHistoryDate);
            tvRawDoctorVitalHistoryTime = itemView.findViewById(R.id.tvRawDoctorVitalHistoryTime);
            tvDoctorVitalHistoryValue = itemView.findViewById(R.id.tvDoctorVitalHistoryValue);
            llDoctorVitalHistoryClick = itemView.findViewById(R.id.llDoctorVitalHistoryClick);
            ivDoctorVitalHistoryInfo = itemView.findViewById(R.id.ivDoctorVitalHistoryInfo);
        }
    }
}
