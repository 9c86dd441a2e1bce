/*
 * Fills one time-slot row of the sectioned booking list from a Child slot model. bind() does all
 * the work. A slot with a start time shows that time, formatted, in a tappable box. A slot without
 * one hides the box and shows a message built from the slot status and the next time. bind() also
 * sets the walk-in label and the video icon, paints the selected or unselected style, and sends
 * taps to the AdapterSectionRecycler.ViewClickListener with the section and child positions passed
 * to this bind.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.bookappointment.Child;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public  class ChildViewHolder1 extends RecyclerView.ViewHolder {
    protected TextView tvSlotTime;
    protected ImageView ivVideo;
    protected LinearLayout llTimeSlot;
    /**
     * A TextView, not a button: it shows the status message that replaces the slot box when the
     * slot has no start time.
     */
    protected TextView  btnNextAvailability;
    private String tag = ChildViewHolder1.class.getName();
    private View itemViewHolder;
    private TextView tvWalkInAvailableSlotATClinic;

    public ChildViewHolder1(View itemView) {
        super(itemView);
        itemViewHolder=itemView;
        llTimeSlot = itemViewHolder.findViewById(R.id.ll_time_slot);
        tvSlotTime = itemViewHolder.findViewById(R.id.tv_time_details);
        ivVideo=itemViewHolder.findViewById(R.id.iv_video);
        btnNextAvailability=itemViewHolder.findViewById(R.id.btn_next_availability);
        tvWalkInAvailableSlotATClinic = itemViewHolder.findViewById(R.id.tvWalkInAvailableSlotClinic);
        // Placeholder listener that only logs; every bind() replaces it with its own listener.
        btnNextAvailability.setOnClickListener(v -> Log.d(tag,"TODO ITEM"));
    }

    /**
     * Safe to call again when the holder is recycled: each visibility, colour and listener is set
     * again from the new child, and each listener captures this call's child and positions.
     */
    public void bind(Child child, AdapterSectionRecycler.ViewClickListener listener, int sectionPosition, int childPosition) {

        try {
            // Converts from the "dd-MM-yyyy HH:mm:ss" pattern to the 12-hour "hh:mm a" pattern for
            // display; an empty start time leaves the text from an earlier bind.
            if (!TextUtils.isEmpty(child.getFromTimeUTC())){
                tvSlotTime.setText(StaticData.MultiLanDateFormatChange( child.getFromTimeUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
            }
            // The walk-in label appears only for rows whose from-time is the literal
            // "WalkingSlot"; every other row hides it.
            if(child.getFromTime().equalsIgnoreCase("WalkingSlot")){
                if(!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")){
                    tvWalkInAvailableSlotATClinic.setVisibility(View.VISIBLE);
                }else {
                    tvWalkInAvailableSlotATClinic.setVisibility(View.VISIBLE);
                }
            }else {
                tvWalkInAvailableSlotATClinic.setVisibility(View.GONE);
            }
            // No start time means there is no bookable slot, so the row switches from the time box
            // to the message view.
            if (child.getFromTimeUTC().isEmpty()) {
                llTimeSlot.setVisibility(View.GONE);
                btnNextAvailability.setVisibility(View.VISIBLE);
                String bookAppointmentText="";
                // Without a next time the message depends only on the status: "3" gives the
                // clinic-not-available text, "2" gives the try-walk-in text, and any other status
                // gives an empty message.
                if (child.getToTimeUTC().isEmpty()) {
                    if(!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("3")){
                        bookAppointmentText=itemViewHolder.getResources().getString(R.string.clinic_not_available);
                    }else if(!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")){
                        bookAppointmentText=itemViewHolder.getResources().getString(R.string.booking_slot_available_try_walking);
                    }
                }
                else {
                    // With a next time, status "3" adds a line naming the next available slot;
                    // status "2" adds that line plus the walk-in hint. Any other status shows only
                    // the clinic-not-available text.
                    if(!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("3")){
                        bookAppointmentText=itemViewHolder.getResources().getString(R.string.clinic_not_available)+"\n";
                        bookAppointmentText=bookAppointmentText+itemViewHolder.getResources().getString(R.string.next_available_slot)+" "+ child.getToTimeUTC();
                    }else if(!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")){
                        bookAppointmentText=itemViewHolder.getResources().getString(R.string.booking_slot_available)+"\n";
                        bookAppointmentText=bookAppointmentText+itemViewHolder.getResources().getString(R.string.next_available_slot)+" "+ child.getToTimeUTC()+" "+itemViewHolder.getResources().getString(R.string.you_may_try_walk);
                    }else {
                        bookAppointmentText=itemViewHolder.getResources().getString(R.string.clinic_not_available);
                    }

                }
               btnNextAvailability.setText(bookAppointmentText);
            } else {
                llTimeSlot.setVisibility(View.VISIBLE);
                btnNextAvailability.setVisibility(View.GONE);
            }


            // The video icon shows only when getIsVertual() is 1 or 2; null or any other value
            // hides it.
            if (child.getIsVertual()!=null){
                if (child.getIsVertual()==1||child.getIsVertual()==2){
                    ivVideo.setVisibility(View.VISIBLE);
                }else {
                    ivVideo.setVisibility(View.GONE);
                }
            }else {
                ivVideo.setVisibility(View.GONE);
            }

            // The style comes from the model's selection flag: blue background and white text and
            // icon when selected, otherwise the corner background with accent colours.
            if (child.isTimeSelected()) {
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(), R.drawable.round_button_blue));
                tvSlotTime.setTextColor( itemViewHolder.getContext().getResources().getColor(R.color.white));
                ivVideo.setColorFilter(ContextCompat.getColor(itemViewHolder.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(), R.drawable.time_slot_corner_bg));
                tvSlotTime.setTextColor(itemViewHolder.getContext().getResources().getColor(R.color.colorAccent));
                ivVideo.setColorFilter(ContextCompat.getColor(itemViewHolder.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            }

            // A tap repaints only this row as selected. On the next bind the colours come from
            // isTimeSelected() again, so the listener has to update the model for the selection to
            // last.
            llTimeSlot.setOnClickListener(v -> {
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(),R.drawable.round_button_blue));
                tvSlotTime.setTextColor(itemViewHolder.getResources().getColor(R.color.white));
                String dateData=child.getFromTimeUTC()+"";
                // Keeps only the part before the first space, the "dd-MM-yyyy" date, and drops the
                // time.
                String [] date=dateData.split(" ");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                String dateFormat=null;
                try {
                    Date date1 = simpleDateFormat.parse(date[0]);
                    // Reuses the same formatter with a new pattern to turn the parsed date into a
                    // long weekday form.
                    simpleDateFormat.applyPattern("EEEE, d MMM yyyy");
                    dateFormat = simpleDateFormat.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The time passed is the text already shown in the row, not the raw UTC value.
                listener.selectTimeSlot(sectionPosition, childPosition, dateFormat , tvSlotTime.getText().toString());
            });

            btnNextAvailability.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(child.getToTimeUTC())) {

                }

            });
            // Tapping the walk-in label reports only the row's positions.
            tvWalkInAvailableSlotATClinic.setOnClickListener(v -> {
                listener.walkingSlot(sectionPosition, childPosition);

            });

        } catch (Exception e) {
            // Any exception in bind is logged and the remaining steps are skipped, so the row can
            // keep values from its previous bind.
            Log.e(tag, "Exception", e);
        }

    }
}
