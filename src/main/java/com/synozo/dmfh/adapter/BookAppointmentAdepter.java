/*
 * Shows booking steps as rows, each with a title and a value read from the "datakey" and
 * "datavalue" entries of one map in the list, plus an icon chosen by row position. Tapping a row's
 * value hands its position to the OnBookingValue callback, which has to work out from the index
 * alone what that row holds. Row order therefore carries meaning: the first four positions map to
 * the calendar, location, stethoscope and doctor icons.
 */
package com.synozo.dmfh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnBookingValue;

import java.util.HashMap;
import java.util.List;

public class BookAppointmentAdepter extends RecyclerView.Adapter<BookAppointmentAdepter.MyViewHolder> {
    private final List<HashMap<String,String>> mylist;
    private final OnBookingValue onBookingValue;

    public BookAppointmentAdepter(List<HashMap<String,String>> mylist, OnBookingValue onBookingValue){
        this.mylist = mylist;
        this.onBookingValue = onBookingValue;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_bookappointment,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
    if (mylist!= null){

        holder.txtRowBookAppointmentTitle.setText(mylist.get(position).get("datakey"));
        holder.txtRowBookAppointmentValue.setText(mylist.get(position).get("datavalue"));
        // The listener captures the position from this bind, so a click reports the index the row
        // had when it was last bound, not a map key or the displayed text.
        holder.txtRowBookAppointmentValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookingValue.onBookingValueClick(position);
            }
        });

        // Positions 0 to 3 each get a fixed icon; a later position gets no setImageResource call
        // in this switch.
        switch (position){
            case 0:
                holder.imageViewRowBookAppointment.setImageResource(R.drawable.ic_calendar);
                break;
            case 1:
                holder.imageViewRowBookAppointment.setImageResource(R.drawable.ic_location);
                break;
            case 2:
                holder.imageViewRowBookAppointment.setImageResource(R.drawable.ic_stethoscope);
                break;
            case 3:
                holder.imageViewRowBookAppointment.setImageResource(R.drawable.ic_doctor);
                break;
        }
    }
    }

    @Override
    public int getItemCount() {

        return mylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtRowBookAppointmentTitle;
        TextView txtRowBookAppointmentValue;
        ImageView imageViewRowBookAppointment;
        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRowBookAppointmentTitle = itemView.findViewById(R.id.txtRowBookAppointmentTitle);
            txtRowBookAppointmentValue = itemView.findViewById(R.id.txtRowBookAppointmentValue);
            imageViewRowBookAppointment = itemView.findViewById(R.id.imageViewRowBookAppointment);
        }
    }
}
