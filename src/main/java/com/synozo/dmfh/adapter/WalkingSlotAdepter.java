/*
 * Lists walk-in schedule days, one row per schedule date, each showing "weekday | day month year"
 * and that day's time slots. Each slot shows a "from to" pair of 12-hour times, and the slots are
 * separated by blank lines. All dates and times pass through StaticData.MultiLanDateFormatChange
 * from the "dd-MM-yyyy HH:mm:ss" pattern.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.bookappointment.WalkInSlotScheduleDetailsModel;
import com.synozo.dmfh.utils.StaticData;

public class WalkingSlotAdepter extends RecyclerView.Adapter<WalkingSlotAdepter.MyViewHolder> {


    /**
     * getItemCount reads getScheduleDate().size() without a null check, so the model and its date
     * list must be non-null once the adapter is attached.
     */
    private final WalkInSlotScheduleDetailsModel walkInSlotScheduleDetailsModel;
    private final Context mContext;


    public WalkingSlotAdepter(Context mContext, WalkInSlotScheduleDetailsModel walkInSlotScheduleDetailsModel) {
        this.walkInSlotScheduleDetailsModel = walkInSlotScheduleDetailsModel;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public WalkingSlotAdepter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_walking_slot_adepter, parent, false);
        return new WalkingSlotAdepter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WalkingSlotAdepter.MyViewHolder holder, final int position) {


        if (walkInSlotScheduleDetailsModel != null && walkInSlotScheduleDetailsModel.getScheduleDate() != null) {

            // The same UTC string is formatted twice, once as the full weekday name and once as
            // "dd MMM yyyy", and the two are joined with " | ".
            String dateAndDayToDisplay = StaticData.MultiLanDateFormatChange(walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getScheduleDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "EEEE") + " | " + StaticData.MultiLanDateFormatChange(walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getScheduleDateUTC(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            holder.tvWalkingSlotRowDateDay.setText(dateAndDayToDisplay);

            // Slots are appended one by one, so the text is cleared first, also for a date
            // without slots. Otherwise a reused holder would keep the previous row's slots.
            holder.tvWalkingSlotRowTimeSlots.setText("");
            if (walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getWalkInTimeSlotModel() != null) {
                String fromAndToTime;
                for (int i = 0; i < walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getWalkInTimeSlotModel().size(); i++) {

                    String finalFromTime = StaticData.MultiLanDateFormatChange(walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getWalkInTimeSlotModel().get(i).getFromTimeUTC(),
                            "dd-MM-yyyy HH:mm:ss", "hh:mm a");
                    String finalToTime = StaticData.MultiLanDateFormatChange(walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getWalkInTimeSlotModel().get(i).getToTimeUTC(),
                            "dd-MM-yyyy HH:mm:ss", "hh:mm a");
                    // A slot is left out when either of its times formats to an empty string.
                    if (!TextUtils.isEmpty(finalFromTime) && !TextUtils.isEmpty(finalToTime)) {
                        // The left-to-right marks around the localized "to" word keep the two
                        // times in order when the surrounding text runs right to left.
                        String fromTimeFinalToDisplay = finalFromTime + "\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + finalToTime;
                        fromAndToTime = fromTimeFinalToDisplay;

                        // Separate each slot from the next one
                        if (!TextUtils.isEmpty(fromAndToTime) && i < walkInSlotScheduleDetailsModel.getScheduleDate().get(position).getWalkInTimeSlotModel().size() - 1)
                            fromAndToTime = fromAndToTime + "\n\n";
                        // With three slots, indices 0 and 1 get the blank-line separator and index
                        // 2 is appended without one.
                        holder.tvWalkingSlotRowTimeSlots.append(fromAndToTime);
                    }

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of schedule dates, so each row is one day.
        return walkInSlotScheduleDetailsModel.getScheduleDate().size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvWalkingSlotRowDateDay, tvWalkingSlotRowTimeSlots;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvWalkingSlotRowDateDay = itemView.findViewById(R.id.tvWalkingSlotRowDateDay);
            tvWalkingSlotRowTimeSlots = itemView.findViewById(R.id.tvWalkingSlotRowTimeSlots);
        }
    }
}
