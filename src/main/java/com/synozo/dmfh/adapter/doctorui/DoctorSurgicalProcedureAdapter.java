/*
 * Binds a list of surgical procedure records to card rows in a RecyclerView, one row per list
 * entry. onCreateViewHolder inflates the row layout, and the holder looks up its views once.
 * onBindViewHolder then fills the name, schedule date and time, location, surgeons and status for
 * the row's position, and shows a surgery date and time only for procedures marked done. A tap on
 * the card passes the position to the supplied listener.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure.SurgicalProcedureModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DoctorSurgicalProcedureAdapter extends RecyclerView.Adapter<DoctorSurgicalProcedureAdapter.MyViewHolder> {

    /**
     * The adapter reads this list directly, so after the caller changes it, the adapter must be
     * notified for the rows to match.
     */
    private final List<SurgicalProcedureModel> surgicalProcedureData;
    private final Activity activity;
    private final OnItemClickListner itemClickListner;

    public DoctorSurgicalProcedureAdapter(Activity activity, List<SurgicalProcedureModel> surgicalProcedureData, OnItemClickListner itemClickListner) {
        this.surgicalProcedureData = surgicalProcedureData;
        this.activity = activity;
        this.itemClickListner = itemClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout parameters are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_surgical_procedure_doctor, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (surgicalProcedureData != null) {
            holder.tvSurgeryName.setText(surgicalProcedureData.get(position).getSurgeryName());
            // The same UTC schedule string is parsed twice with the pattern "dd-MM-yyyy HH:mm:ss".
            // "dd MMM yyyy" gives the day, short month name and year, and "hh:mm a" gives a
            // 12-hour time, so hour 14 and minute 30 show as 02:30 with the afternoon marker.
            holder.tvScheduleDate.setText(StaticData.MultiLanDateFormatChange(surgicalProcedureData.get(position).getScheduleDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            holder.tvScheduleTime.setText(StaticData.MultiLanDateFormatChange(surgicalProcedureData.get(position).getScheduleDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

            holder.tvSurgeryLocation.setText(surgicalProcedureData.get(position).getSurgeryLocation());
            // Surgeon names arrive comma-separated; each comma becomes a line break, so "A,B"
            // shows A on one line and B below it.
            holder.tvSurgeonName.setText(surgicalProcedureData.get(position).getSurgeonName().replace(",", "\n"));
            holder.tvSurgeryStatus.setText(surgicalProcedureData.get(position).getSurgeryStatus());

            // Only a done procedure has a surgery timestamp to show; it is split into a date and a
            // time the same way as the schedule timestamp.
            if (surgicalProcedureData.get(position).getSurgeryDone()) {
                holder.tvSurgeryDate.setText(StaticData.MultiLanDateFormatChange(surgicalProcedureData.get(position).getSurgeryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
                holder.tvSurgeryTime.setText(StaticData.MultiLanDateFormatChange(surgicalProcedureData.get(position).getSurgeryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
                // recycled views may have been hidden by a previous item
                holder.tvSurgeryDate.setVisibility(View.VISIBLE);
                holder.tvSurgeryTime.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the fields from the layout rather than leaving blank space, so rows
                // for pending procedures are shorter.
                holder.tvSurgeryDate.setVisibility(View.GONE);
                holder.tvSurgeryTime.setVisibility(View.GONE);
            }


            // A new listener is made on each bind and captures the position at bind time; the
            // listener supplied to the constructor receives that number.
            holder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListner.OnItemClick(position);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return surgicalProcedureData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvSurgeryName, tvSurgeonName, tvSurgeryDate, tvScheduleDate, tvScheduleTime, tvSurgeryLocation, tvSurgeryTime, tvSurgeryStatus;
        RelativeLayout rlHeader;
        CardView cvMain;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSurgeryName = itemView.findViewById(R.id.tvSurgeryName);
            tvScheduleDate = itemView.findViewById(R.id.tvScheduleDate);
            tvScheduleTime = itemView.findViewById(R.id.tvScheduleTime);
            tvSurgeryLocation = itemView.findViewById(R.id.tvSurgeryLocation);
            rlHeader = itemView.findViewById(R.id.rlHeader);
            tvSurgeonName = itemView.findViewById(R.id.tvSurgeonName);
            tvSurgeryDate = itemView.findViewById(R.id.tvSurgeryDate);
            tvSurgeryTime = itemView.findViewById(R.id.tvSurgeryTime);
            tvSurgeryStatus = itemView.findViewById(R.id.tvSurgeryStatus);
            cvMain = itemView.findViewById(R.id.cvMain);
        }
    }
}
