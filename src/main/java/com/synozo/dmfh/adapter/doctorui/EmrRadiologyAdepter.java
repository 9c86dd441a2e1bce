/*
 * Shows radiology orders as rows, each with the test name, order date, order time and who ordered
 * it. The holder finds its views once, and each bind fills them from the list entry at that
 * position. Each bind also wires two taps to the EmrRadiologyListner: a tap on the row body calls
 * OnTapItem, and a tap on the info icon calls onTapInfoButton, both with the bound position.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.EmrRadiologyListner;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class EmrRadiologyAdepter extends RecyclerView.Adapter<EmrRadiologyAdepter.MyViewHolder> {

    /**
     * Held by reference and read at every bind, so the row count is this list's size at the moment
     * getItemCount runs.
     */
    private final List<RadiologyModel> mylist;
    private final EmrRadiologyListner itemClickListner;

    public EmrRadiologyAdepter(List<RadiologyModel> mylist, EmrRadiologyListner listner) {
        this.mylist = mylist;
        itemClickListner = listner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_emr_radiology_adepter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (mylist != null) {

            holder.tvRawEmrRadiologyTestName.setText(mylist.get(position).getTestName());
            // The date and time both come from the one order timestamp, parsed as "dd-MM-yyyy
            // HH:mm:ss" and written once as "dd MMM yyyy" and once as a 12-hour "hh:mm a" time.
            holder.tvRawEmrRadiologyDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getOrderDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvRawEmrRadiologyTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getOrderDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            holder.tvRawEmrRadiologyOrderedBy.setText(mylist.get(position).getOrderBy());
            // The row and the info icon report to different callbacks, so the caller can tell a
            // row tap from an info tap; both lambdas capture the position at bind time.
            holder.llDoctorEmrRadiology.setOnClickListener(v -> itemClickListner.OnTapItem(position));
            holder.ivDoctorEMRRadiologyInfo.setOnClickListener(v -> itemClickListner.onTapInfoButton(position));

        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvRawEmrRadiologyTestName, tvRawEmrRadiologyOrderedBy, tvRawEmrRadiologyDate, tvRawEmrRadiologyTime;
        LinearLayout llDoctorEmrRadiology;
        ImageView ivDoctorEMRRadiologyInfo;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRawEmrRadiologyTestName = itemView.findViewById(R.id.tvRawEmrRadiologyTestName);
            tvRawEmrRadiologyOrderedBy = itemView.findViewById(R.id.tvRawEmrRadiologyOrderedBy);
            tvRawEmrRadiologyDate = itemView.findViewById(R.id.tvRawEmrRadiologyDate);
            tvRawEmrRadiologyTime = itemView.findViewById(R.id.tvRawEmrRadiologyTime);
            llDoctorEmrRadiology = itemView.findViewById(R.id.llDoctorEmrRadiology);
            ivDoctorEMRRadiologyInfo = itemView.findViewById(R.id.ivDoctorEMRRadiologyInfo);
        }
    }
}
