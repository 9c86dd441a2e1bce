/*
 * Binds each home card to a label and icon, and sends taps to the matching doctor screen. For each
 * row, the card title is checked in a fixed order against five "match_*" string resources using a
 * substring test. The first match sets the label and icon in onBindViewHolder, and the same
 * ordered test in the click listener picks the Activity to open. Since both chains use the same
 * order, the label a card shows and the screen it opens come from the same branch.
 */
package com.synozo.dmfh.adapter.doctorui;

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
import com.synozo.dmfh.adapter.patienthomescreen.PatientHomeAdapter;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.ui.doctorui.ViewAllDoctorAppointmentActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.DoctorProfileActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllCriticalOutPatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllHighCarePatientsActivity;
import com.synozo.dmfh.ui.doctorui.doctorip.ViewAllIPActivity;

import java.util.List;

public class DoctorHomeAdapter extends RecyclerView.Adapter<DoctorHomeAdapter.ViewHolder> {
    /**
     * Log entries from this adapter appear under PatientHomeAdapter's class name, not this
     * class's.
     */
    private final String TAG = PatientHomeAdapter.class.getName();
    private final List<HomeCardModel> cardList;
    /**
     * Declared as an Activity rather than a Context because the click handler calls
     * startActivityForResult, which only Activity provides.
     */
    private final Activity mContext;

    public DoctorHomeAdapter(Activity mContext, List<HomeCardModel> cardList) {
        this.mContext = mContext;
        this.cardList = cardList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_patient_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // set image
        try {
            // set text
            if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_current_in_patient))) {
                holder.cardName.setText(mContext.getResources().getString(R.string.current_in_patient));
                holder.ivCardIcon.setImageResource(R.drawable.ic_profile);
            }
            else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_upcoming_appointment))) {
                holder.cardName.setText(mContext.getResources().getString(R.string.upcomingappointment));
                holder.ivCardIcon.setImageResource(R.drawable.ic_appointment);
            }
            else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_high_care_patient))) {
                holder.cardName.setText(mContext.getResources().getString(R.string.high_care));
                holder.ivCardIcon.setImageResource(R.drawable.high_care);
            }
            else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_critical_out_patient))) {
                holder.cardName.setText(mContext.getResources().getString(R.string.critical_out_patient));
                holder.ivCardIcon.setImageResource(R.drawable.ic_critical_op);
            }
            else if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_profile))) {
                holder.cardName.setText(mContext.getResources().getString(R.string.profile));
                holder.ivCardIcon.setImageResource(R.drawable.ic_profile);
            }

        } catch (Resources.NotFoundException e) {
            Log.d(TAG, "error ", e);
        }

        // The position is captured when the row is bound, and the match is recomputed on every
        // tap.
        holder.rlCards.setOnClickListener(v -> {
            if (cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_current_in_patient))) {
                Intent intent;
                intent = new Intent(mContext, ViewAllIPActivity.class);
                // Request codes 3, 2, 5 and 4 let the host Activity tell apart which list screen
                // is returning a result.
                mContext.startActivityForResult(intent,3);
            }
            else if(cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_upcoming_appointment))){
                Intent intent;
                intent = new Intent(mContext, ViewAllDoctorAppointmentActivity.class);
                mContext.startActivityForResult(intent,2);
            }
            else if(cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_high_care_patient))){
                Intent intent;
                intent = new Intent(mContext, ViewAllHighCarePatientsActivity.class);
                mContext.startActivityForResult(intent,5);
            }else if(cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_critical_out_patient))){
                Intent intent;
                intent = new Intent(mContext, ViewAllCriticalOutPatientsActivity.class);
                mContext.startActivityForResult(intent,4);
            }else if(cardList.get(position).getTitle().contains(mContext.getResources().getString(R.string.match_profile))){
                Intent intent;
                intent = new Intent(mContext, DoctorProfileActivity.class);
                // The profile screen is started without a request code, so no result comes back
                // for it.
                mContext.startActivity(intent);
            }

        });
    }
    @Override
    public int getItemCount () {
        return cardList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView cardName;
        private final ImageView ivCardIcon;
        private final RelativeLayout rlCards;

        ViewHolder (View view){
        super(view);
        cardName = view.findViewById(R.id.tvCardName);
        ivCardIcon = view.findViewById(R.id.ivCardIcon);
        rlCards = view.findViewById(R.id.rlCards);

        }
    }
}
