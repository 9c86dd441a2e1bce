/*
 * Lists appointment slot items with the upcoming-appointment row layout and opens
 * BookingConfirmedActivity when any row is tapped. onCreateViewHolder inflates the row and creates
 * the MyPreferences that the click listener uses. onBindViewHolder writes no text into the row, so
 * each row shows the layout's own content. getItemCount follows the list size.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;
import com.synozo.dmfh.ui.BookingConfirmedActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class SpecialistallDoctorAdapter1 extends RecyclerView.Adapter<SpecialistallDoctorAdapter1.MyViewHolder> {

    /**
     * Holds the caller's list object; only its size is read, by getItemCount and the bind loop, so
     * it must not be null.
     */
    private List<BookAppointmentDoctorSlotModel> viewAllDoctorAppointmentModel_;
    private Context context;
    private MyPreferences myPreferences;

    //Constructor
    public SpecialistallDoctorAdapter1(Context context,
                                       List<BookAppointmentDoctorSlotModel> viewAllDoctorAppointmentModel) {
        this.context = context;
        this.viewAllDoctorAppointmentModel_ = viewAllDoctorAppointmentModel;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_upcoming_view_adapter, parent, false);
        // Replaced with a fresh instance on every holder creation; each click uses the instance
        // made last.
        myPreferences = new MyPreferences(context);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        for (int i = 0; i < viewAllDoctorAppointmentModel_.size(); i++) {
        }

        // The listener is on the whole item view, and the Intent carries no extras, so every row
        // leads to the same screen without data about the tapped slot.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the dashboard paused state to "Resume" before the next screen opens.
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(context, BookingConfirmedActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a BookingConfirmedActivity is already in the
                // task, the activities above it are finished rather than a new instance being
                // stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewAllDoctorAppointmentModel_.size();
    }

    /**
     * Resolves the same view ids that the upcoming-appointment layout provides; this adapter
     * writes to none of them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView doctor_name_textView;
        public TextView doctor_special_textView;
        public AppCompatImageView doctor_imageView;
        public CardView doctor_card;
        public AppCompatTextView textAppointmentDateTime;
        public AppCompatImageView imageUpcomingDr;
        public AppCompatTextView textDate;
        public AppCompatTextView textMonth;

        public MyViewHolder(View view) {
            super(view);
            doctor_name_textView = view.findViewById(R.id.textDrName);
            doctor_special_textView = view.findViewById(R.id.textDrSpecialist);
            doctor_imageView = view.findViewById(R.id.imageUpcomingDr);
            textAppointmentDateTime = view.findViewById(R.id.textAppointmentDateTime);
            textDate = view.findViewById(R.id.textDate);
            textMonth = view.findViewById(R.id.textMonth);
            imageUpcomingDr = view.findViewById(R.id.imageUpcomingDr);
        }

    }
}
