/*
 * Renders the patient home screen cards from a list of HomeCardModel. On each bind the card title
 * is tested, in a fixed order, for containing one of the match_* strings, and the first hit picks
 * the card's name, icon and description. The click handler repeats the same test in the same order
 * to choose the activity to open. Timeline and radiology are opened for a result with request
 * codes 6 and 9, so the hosting activity can tell their results apart. Every bind also stores
 * "Resume" through MyPreferences.setDashboardPaused.
 */
package com.synozo.dmfh.adapter.patienthomescreen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.ui.DMFHInsuranceActivity;
import com.synozo.dmfh.ui.LabWorkMainActivity;
import com.synozo.dmfh.ui.ServiceAppointmentActivity;
import com.synozo.dmfh.ui.ServiceMedicationActivity;
import com.synozo.dmfh.ui.TimeLineNewActivity;
import com.synozo.dmfh.ui.ViewAllRadiologyActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class PatientHomeAdapter extends RecyclerView.Adapter<PatientHomeAdapter.ViewHolder> {

    private final boolean isForCurrentMedication = true;
    /**
     * Log tag used when a string resource lookup fails during a bind.
     */
    private final String TAG = PatientHomeAdapter.class.getName();
    private final Activity mContext;
    private final List<HomeCardModel> cardList;
    /**
     * Created once in the constructor from the hosting activity and written on every bind.
     */
    private MyPreferences myPreferences;

    public PatientHomeAdapter(Activity mContext, List<HomeCardModel> cardList) {
        this.mContext = mContext;
        this.cardList = cardList;
        this.myPreferences = new MyPreferences(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_patient_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Runs on every bind, including binds caused by scrolling, and it runs even when cardList
        // is null.
        myPreferences.setDashboardPaused("Resume");
        if (cardList != null) {
            try {
                // The first branch whose match string is contained in the title wins, so a title
                // containing both the appointment and labworks strings is shown as an appointment.
                // A title that matches no string leaves the recycled holder's previous name, icon
                // and description in place.
                if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_appointment))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.appointment));
                    holder.ivCardIcon.setImageResource(R.drawable.cardview_calender);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_appointment_desc));
                } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_labworks))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.labwork));
                    holder.ivCardIcon.setImageResource(R.drawable.cardview_lab);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_lab_desc));
                } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_medication))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.medication));
                    holder.ivCardIcon.setImageResource(R.drawable.cardview_medicine);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_medications_desc));
                } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_timeline))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.timeline));
                    // The timeline card uses the same cardview_lab icon as the lab card.
                    holder.ivCardIcon.setImageResource(R.drawable.cardview_lab);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_timeline_desc));
                } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_radiology))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.radiology));
                    holder.ivCardIcon.setImageResource(R.drawable.dmfh_home_card_radiology);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_radio_desc));
                } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_insurance))) {
                    holder.cardName.setText(mContext.getResources().getString(R.string.insurance));
                    holder.ivCardIcon.setImageResource(R.drawable.cardview_insurance);
                    holder.tvCardNameDesc.setText(mContext.getResources().getString(R.string.card_insurance_desc));
                }
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "error ", e);
            }
        }

        // The match is worked out again at tap time from the captured position, using the same
        // order as the bind above, so the card's label and the activity it opens agree.
        holder.rlCards.setOnClickListener(view -> {
            if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_appointment))) {
                mContext.startActivity(new Intent(mContext, ServiceAppointmentActivity.class));
            } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_labworks))) {
                mContext.startActivity(new Intent(mContext, LabWorkMainActivity.class));
            } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_medication))) {
                mContext.startActivity(new Intent(mContext, ServiceMedicationActivity.class));
            } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_timeline))) {
                Intent intent = new Intent(mContext, TimeLineNewActivity.class);
                // Request code 6 marks the timeline screen's result for the hosting activity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 6);
            } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_radiology))) {
                Intent intent = new Intent(mContext, ViewAllRadiologyActivity.class);
                // Request code 9 marks the radiology screen's result in the same way.
                mContext.startActivityForResult(intent, 9);
            } else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_insurance))) {
                Intent intent = new Intent(mContext, DMFHInsuranceActivity.class);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * Caches the four card views once per inflated row so that each bind only sets their content.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView cardName;
        private final TextView tvCardNameDesc;
        private final ImageView ivCardIcon;
        private final RelativeLayout rlCards;

        ViewHolder(View itemView) {
            super(itemView);
            cardName = itemView.findViewById(R.id.tvCardName);
            tvCardNameDesc = itemView.findViewById(R.id.tvCardNameDesc);
            ivCardIcon = itemView.findViewById(R.id.ivCardIcon);
            rlCards = itemView.findViewById(R.id.rlCards);
        }
    }
}
