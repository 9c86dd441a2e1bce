/*
 * Shows the latest vital readings, one row each, with the test name, the value and a date and time
 * reformatted from the reading's stored date string. The header background and the value text both
 * take the colour that matches the reading's variation word: abnormal, normal or critical, matched
 * ignoring case. Tapping a row passes its position to the listener given to the constructor, which
 * maps it back to the list.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.vitals_model.Vital;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorEMRVitalsAdepter extends RecyclerView.Adapter<DoctorEMRVitalsAdepter.MyViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private final List<Vital> mylist;
    private final Activity activity;
    /**
     * Called from every row's click handler, so it must be non-null when rows are tapped.
     */
    private final OnItemClickListner itemClickListener;

    public DoctorEMRVitalsAdepter(Activity activity, List<Vital> mylist, OnItemClickListner itemClickListener) {
        this.mylist = mylist;
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_doctorvitallist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mylist != null) {
            holder.tvRawDoctorVitalName.setText(mylist.get(position).getTestName());
            holder.tvDoctorVitalValue.setText(mylist.get(position).getValue());
            // Both the date and the time labels come from the one stored string in "dd-MM-yyyy
            // HH:mm:ss" form; only the output pattern differs.
            holder.tvRawDoctorVitalDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getTestDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvRawDoctorVitalTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getTestDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            // Only these three words, in any case, change the colours; "NORMAL" and "normal" both
            // match the second branch.
            if (mylist.get(position).getVariation().equalsIgnoreCase("Abnormal")) {
                holder.rlDoctorVitalHeaderBg.setBackgroundColor(ContextCompat.getColor(activity, R.color.abnormal));
                holder.tvDoctorVitalValue.setTextColor(ContextCompat.getColor(activity, R.color.abnormal));
            } else if (mylist.get(position).getVariation().equalsIgnoreCase("Normal")) {
                holder.rlDoctorVitalHeaderBg.setBackgroundColor(ContextCompat.getColor(activity, R.color.normal));
                holder.tvDoctorVitalValue.setTextColor(ContextCompat.getColor(activity, R.color.normal));
            } else if (mylist.get(position).getVariation().equalsIgnoreCase("Critical")) {
                holder.rlDoctorVitalHeaderBg.setBackgroundColor(ContextCompat.getColor(activity, R.color.critical));
                holder.tvDoctorVitalValue.setTextColor(ContextCompat.getColor(activity, R.color.critical));
            }
            // Passes the position as it was when bound, not the item itself, so the listener must
            // read the same list to find the reading.
            holder.llDoctorViralListClick.setOnClickListener(v -> itemClickListener.OnItemClick(position));

        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list keeps binding from being called with no data.
        return mylist == null ? 0 : mylist.size();
    }

    /**
     * Caches the row's child views so binding does not search the layout each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvRawDoctorVitalName, tvRawDoctorVitalDate, tvRawDoctorVitalTime, tvDoctorVitalValue;
        RelativeLayout rlDoctorVitalHeaderBg;
        LinearLayout llDoctorViralListClick;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvRawDoctorVitalName = itemView.findViewById(R.id.tvRawDoctorVitalName);
            tvRawDoctorVitalDate = itemView.findViewById(R.id.tvRawDoctorVitalDate);
            tvRawDoctorVitalTime = itemView.findViewById(R.id.tvRawDoctorVitalTime);
            tvDoctorVitalValue = itemView.findViewById(R.id.tvDoctorVitalValue);
            rlDoctorVitalHeaderBg = itemView.findViewById(R.id.rlDoctorVitalHeaderBg);
            llDoctorViralListClick = itemView.findViewById(R.id.llDoctorViralListClick);

        }
    }
}
