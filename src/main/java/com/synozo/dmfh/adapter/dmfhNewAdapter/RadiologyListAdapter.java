/*
 * Shows a list of past-appointment models as cards with only the date text filled in, and opens
 * the radiology detail screen when a row is tapped. The list reference given to the constructor or
 * to filterList is read directly by getItemCount and onBindViewHolder. The preferences helper
 * created in onCreateViewHolder is the one the click handlers use later, so binding relies on
 * creation having run first, which RecyclerView guarantees.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.PastAppoitmentModel;
import com.synozo.dmfh.ui.RadiologyDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class RadiologyListAdapter extends RecyclerView.Adapter<RadiologyListAdapter.MyViewHolder> {

    private Context context;
    private List<PastAppoitmentModel> pastAppoitmentModelList;
    private MyPreferences myPreferences;

    /**
     * Swaps in the given list object itself, not a copy, and redraws every row, so a later change
     * to that list by the caller shows up on the next bind.
     */
    public void filterList(ArrayList<PastAppoitmentModel> filteredList) {
        pastAppoitmentModelList = filteredList;
        notifyDataSetChanged();
    }

    public RadiologyListAdapter(Context context, List<PastAppoitmentModel> pastAppoitmentModelList) {
        this.context = context;
        this.pastAppoitmentModelList = pastAppoitmentModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.radiology_list_card, parent, false);

        // Recreated for each new holder, and every holder's click handler reads this field when
        // clicked, so they all share whichever instance was made last.
        myPreferences = new MyPreferences(context);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Splits the appointment date's string form on single whitespace characters, so "A B" puts
        // "A" on the card. The string must hold at least one whitespace: with none, split gives a
        // one-element array and reading index 1 throws ArrayIndexOutOfBoundsException.
        String appointmentDateAndTime = pastAppoitmentModelList.get(position).getAppointment_date().toString();
        String[] splitDateAndTime = appointmentDateAndTime.split("\\s");
        String date = splitDateAndTime[0];
        String time = splitDateAndTime[1];

        holder.textView_date.setText(date);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the detail screen with an intent that has no extras, then stores "Resume"
                // as the dashboard-paused value; context must be an Activity, since no new-task
                // flag is added.
                context
                        .startActivity(new Intent(context, RadiologyDetailActivity.class));
                myPreferences.setDashboardPaused("Resume");
            }
        });

    }

    @Override
    public int getItemCount() {
        return pastAppoitmentModelList.size();
    }

    /**
     * Caches the card's views once per holder, so binding does not repeat the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doctor_name_textView, doctor_special_textView, textView_date;
        public ImageView doctor_imageView;
        public CardView doctor_card;
        public LinearLayout appointment_type_layout;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            doctor_name_textView = itemView.findViewById(R.id.doctor_name_textView);
            doctor_special_textView = itemView.findViewById(R.id.doctor_special_textView);
            textView_date = itemView.findViewById(R.id.textView_date);
            doctor_imageView = itemView.findViewById(R.id.doctor_imageView);
            doctor_card = itemView.findViewById(R.id.doctor_card);
            appointment_type_layout = itemView.findViewById(R.id.appointment_type_layout);
        }
    }
}
