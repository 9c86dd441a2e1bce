/*
 * Binds one time-slot row of the booking list from a bookappointment Child and sends its taps to
 * AdapterSectionRecycler.ViewClickListener. bind chooses one of two forms for the row: a tappable
 * time chip when the slot has a UTC start time, or a message button built from the slot status and
 * the next available time when it does not. It also sets the walk-in label, the video icon and the
 * selected styling. The click lambdas capture the child, listener and positions of the bind that
 * set them, and each new bind replaces them.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.utils.StaticData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    private String tag= ChildViewHolder.class.getName();
    private View itemViewHolder;
    protected TextView tvSlotTime;
    private TextView tvWalkInAvailableSlotATClinic;
    protected AppCompatImageView doctorIcon;
    protected LinearLayout llTimeSlot;
    protected ImageView ivVideo;
    protected TextView btnNextAvailability;

    /**
     * Views are looked up once here and reused across binds. An id missing from the inflated
     * layout leaves its field null, and bind then stops at its catch.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
        this.itemViewHolder=itemView;
        llTimeSlot= itemViewHolder.findViewById(R.id.ll_time_slot);
        tvSlotTime= itemViewHolder.findViewById(R.id.tv_time_details);
        ivVideo= itemViewHolder.findViewById(R.id.iv_video);
        btnNextAvailability = itemViewHolder.findViewById(R.id.btn_next_availability);
        tvWalkInAvailableSlotATClinic = itemViewHolder.findViewById(R.id.tvWalkInAvailableSlotClinic);
        doctorIcon = itemView.findViewById(R.id.dmfh_dr_info);
    }

    public void bind(com.synozo.dmfh.model.bookappointment.Child child, AdapterSectionRecycler.ViewClickListener listener, int sectionPosition, int childPosition) {
        // Any exception while binding is caught and logged. The row then keeps the values from
        // its earlier bind, because holders are reused.
        try {
            if (!TextUtils.isEmpty(child.getFromTimeUTC())) {
                // An empty UTC start leaves the previous text in place; llTimeSlot is hidden below
                // in that same case. getFromTimeUTC must also be non-null, because the check below
                // calls isEmpty on it directly.
                tvSlotTime.setText(StaticData.appointmentTimeOnly(child.getFromTimeUTC()));
            }
            // getFromTime must be non-null, or the bind stops at the catch below. The walk-in
            // label shows only on a day whose slots are full or walk-in only (status "2").
            if (child.getFromTime().equalsIgnoreCase("WalkingSlot")) {
                if (!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")) {
                    tvWalkInAvailableSlotATClinic.setVisibility(View.VISIBLE);
                }else{
                    tvWalkInAvailableSlotATClinic.setVisibility(View.GONE);
                }
            } else {
                tvWalkInAvailableSlotATClinic.setVisibility(View.GONE);
            }

            // An empty UTC start marks a slot with no bookable time. The chip is hidden, and the
            // button shows a message chosen by the slot status and by whether getToTimeUTC holds a
            // next time.
            if (child.getFromTimeUTC().isEmpty()) {
                llTimeSlot.setVisibility(View.GONE);
                btnNextAvailability.setVisibility(View.VISIBLE);
                String btberText = "";
                // With no next time, status "3" gives the clinic-not-available text, "2" gives the
                // try-walk-in text, and any other status leaves the button text empty.
                if (child.getToTimeUTC().isEmpty()) {
                    if (!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("3")) {
                        btberText = itemViewHolder.getResources().getString(R.string.clinic_not_available);
                    } else if (!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")) {
                        btberText = itemViewHolder.getResources().getString(R.string.booking_slot_available_try_walking);
                    }
                } else {
                    // With a next time T, status "3" gives two lines: clinic not available, then
                    // the next-available-slot text followed by T. Status "2" starts with the
                    // booking-slot text and adds the you-may-try-walk text after T. Any other
                    // status shows only clinic not available.
                    if (!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("3")) {
                        btberText = itemViewHolder.getResources().getString(R.string.clinic_not_available) + "\n" +
                                itemViewHolder.getResources().getString(R.string.next_available_slot) + " " +
                                child.getToTimeUTC();
                    } else if (!TextUtils.isEmpty(child.getSlotStatus()) && child.getSlotStatus().equalsIgnoreCase("2")) {
                        btberText =
                                itemViewHolder.getResources().getString(R.string.booking_slot_available) + "\n" +
                                        itemViewHolder.getResources().getString(R.string.next_available_slot) + " " +
                                        child.getToTimeUTC() + " " +
                                        itemViewHolder.getResources().getString(R.string.you_may_try_walk);
                    } else {
                        btberText = itemViewHolder.getResources().getString(R.string.clinic_not_available);
                    }
                }
                btnNextAvailability.setText(btberText);
            } else {
                llTimeSlot.setVisibility(View.VISIBLE);
                btnNextAvailability.setVisibility(View.GONE);
            }
            // isVertual is a boxed Integer, so it is checked for null before the == comparisons,
            // which would unbox it. The values 1 and 2 show the icon; anything else hides it.
            if (child.getIsVertual() != null) {
                if (child.getIsVertual() == 1 || child.getIsVertual() == 2) {
                    ivVideo.setVisibility(View.VISIBLE);
                } else {
                    ivVideo.setVisibility(View.GONE);
                }

            } else {
                ivVideo.setVisibility(View.GONE);
            }

            // Both branches set the background, text colour and icon tint, so a recycled row does
            // not keep the look of the slot it showed before.
            if (child.isTimeSelected()){
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(),R.drawable.round_button_blue));
                tvSlotTime.setTextColor(itemViewHolder.getContext().getResources().getColor(R.color.white));
                ivVideo.setColorFilter(ContextCompat.getColor(itemViewHolder.getContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            }else {
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(),R.drawable.time_slot_corner_bg));
                tvSlotTime.setTextColor(itemViewHolder.getContext().getResources().getColor(R.color.colorAccent));
                ivVideo.setColorFilter(ContextCompat.getColor(itemViewHolder.getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            llTimeSlot.setOnClickListener(v -> {
                // The tap colours the chip at once, before the listener runs. isTimeSelected is
                // not changed here, so this look lasts only until the row is bound again.
                llTimeSlot.setBackground(ContextCompat.getDrawable(itemViewHolder.getContext(), R.drawable.round_button_blue));
                tvSlotTime.setTextColor(itemViewHolder.getResources().getColor(R.color.white));
                String date = "" + child.getFromTimeUTC();
                // Only the part before the first space is parsed. A value shaped like dd-MM-yyyy
                // HH:mm becomes an English weekday, day, short month and year. If parsing fails,
                // date becomes null and the listener is still called with it.
                String[] dateList = date.split(" ");
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date dateFrom = null;
                try {
                    dateFrom = dateFormatter.parse(dateList[0]);
                    dateFormatter.applyPattern("EEEE, dd MMM yyyy");
                    date = dateFormatter.format(dateFrom);
                 } catch ( ParseException e) {
                    e.printStackTrace();
                    date=null;
                }

                // The time sent is the text the chip displays, which is the appointmentTimeOnly
                // form, not the raw UTC value.
                listener.selectTimeSlot(sectionPosition, childPosition, date,tvSlotTime.getText().toString());
            });
            btnNextAvailability.setOnClickListener(v -> {
                // A message with no next time reports nothing, so tapping it has no effect.
                if (!TextUtils.isEmpty(child.getToTimeUTC()))
                    listener.nextAvailableSlot(child.getToTimeUTC());
            });
            tvWalkInAvailableSlotATClinic.setOnClickListener(v -> {
                // The listener is attached on every bind, though the label is visible only for
                // walk-in slots with status "2".
                listener.walkingSlot(sectionPosition, childPosition);
            });
        } catch (Exception e) {
            Log.e(tag, "Failed to bind time slot", e);
          }
    }





    /**
     * Reads a dd-MM-yyyy HH:mm:ss string as UTC and formats the same instant in GMT with the same
     * pattern. It returns "" for a null input or one that does not parse. Both zones have zero
     * offset, so a valid input comes back with the same fields; for example, 23:15:00 stays
     * 23:15:00.
     */
    public static String convertUtc2Local(String fromTime) {
        String strDate="",dd="dd",MM="MM",yyyy="yyyy",h="HH",m="mm";
        if (fromTime != null) {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail; for example, month 13 becomes January of the next year.
            SimpleDateFormat outputFormat = new SimpleDateFormat(dd + '-' + MM + '-' + yyyy + ' ' + h + ':' + m + ':' + "ss");
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date utcDate = null;
            try {
                utcDate = outputFormat.parse(fromTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return strDate;
            }


            DateFormat dateFormatter = new SimpleDateFormat(dd + '-' + MM + '-' + yyyy + ' ' + h + ':' + m + ':' + "ss");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            strDate = dateFormatter.format(utcDate.getTime());
        }
        return strDate;
    }
}
