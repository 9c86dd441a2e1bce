/*
 * Lists radiology entries with the test name and the entry time, shown as a local date and a local
 * time. The list is capped at three rows unless isForViewAll is set. Normally, tapping the card or
 * the info icon opens RadiologyDetailActivity for the entry's refId with request code 9. With
 * isInHistroy set, card taps do nothing, and the info icon reports the row index to the
 * OnItemClickListner given to setClickListener.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.RadiologyModel;
import com.synozo.dmfh.ui.RadiologyDetailActivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class RadiologyAdepter extends RecyclerView.Adapter<RadiologyAdepter.ViewHolder> {

    /**
     * Stays null until setClickListener is called. The history-mode info-icon handler checks for
     * null before using it.
     */
    private OnItemClickListner onItemClickListner;

    private final Activity mcontext;
    private final List<RadiologyModel> radiologyList;
    private final boolean isForViewAll;
    private final boolean isInHistroy;
    private CardView doctor_card;

    public RadiologyAdepter(Activity mcontext, List<RadiologyModel> radiologyList, boolean isForViewAll, boolean isInHistroy) {
        this.mcontext = mcontext;
        this.radiologyList = radiologyList;this.isForViewAll = isForViewAll; this.isInHistroy = isInHistroy;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.radiology_list_card, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.doctor_special_textView.setText(radiologyList.get(i).getTestName());
        // The UTC entry timestamp is parsed with the dd-MM-yyyy HH:mm:ss pattern and shown in
        // local time: as a date here, and as a 12-hour time with AM/PM on the next line. Joining
        // with an empty string turns a null result into the text null.
        holder.textView_date.setText(""+ StaticData.uTCToLocal("dd-MM-yyyy HH:mm:ss","dd MMM yyyy",radiologyList.get(i).getEntryDateUTC()));
        holder.textView_time.setText(""+ StaticData.uTCToLocal("dd-MM-yyyy HH:mm:ss","hh:mm a",radiologyList.get(i).getEntryDateUTC()));
        holder.imgRadioInfo.setOnClickListener(v -> {
            onItemClickListner.OnItemClick(i);
        });
        holder.doctor_card.setOnClickListener(view -> {
            // In history mode a card tap is ignored.
            if (!isInHistroy) {
                Intent intent = new Intent(mcontext, RadiologyDetailActivity.class);
                intent.putExtra("refId", radiologyList.get(i).getRefId());
                // Request code 9 is what the host activity's onActivityResult receives when the
                // detail screen returns.
                mcontext.startActivityForResult(intent, 9);
            }
        });
        // Outside history mode this opens the same detail screen as the card. In history mode it
        // forwards the row index to the listener when one is registered, and otherwise ignores the
        // tap.
        holder.imgRadioInfo.setOnClickListener(view -> {
            if (!isInHistroy){
                Intent intent = new Intent(mcontext, RadiologyDetailActivity.class);
                intent.putExtra("refId", radiologyList.get(i).getRefId());
                mcontext.startActivityForResult(intent, 9);
            } else if (onItemClickListner != null) {
                onItemClickListner.OnItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(isForViewAll){
            return radiologyList.size();
        } else {
            // The preview shows at most three entries. Five entries give 3, two give 2, and none
            // gives 0.
            if (radiologyList.size() >=3)
                return 3;
            else if (radiologyList.size()  == 0)
                return 0;
            else
                return radiologyList.size();
        }
    }

     protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView doctor_special_textView;
        TextView textView_date;
        TextView textView_time;
         ImageView imgRadioInfo;
        CardView doctor_card;
        ViewHolder(View v) {
            super(v);
            doctor_special_textView = v.findViewById(R.id.doctor_special_textView);
            textView_date = v.findViewById(R.id.textView_date);
            textView_time = v.findViewById(R.id.textView_time);
            imgRadioInfo = v.findViewById(R.id.imgRadioInfo);
            doctor_card = v.findViewById(R.id.doctor_card);
        }

    }

    /**
     * Must be called before a history-mode info icon is tapped, or that tap has no effect.
     */
    public void setClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;

    }
}
