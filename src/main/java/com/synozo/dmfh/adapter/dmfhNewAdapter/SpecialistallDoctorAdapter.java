/*
 * Shows doctor appointments in a RecyclerView, one row per item of the list given to the
 * constructor, and opens ConfirmAppointmentActivity when a row is tapped. onCreateViewHolder
 * inflates the row and creates the MyPreferences instance that onBindViewHolder and the click
 * listener both use. RecyclerView only binds holders it has created, so that instance exists
 * before any bind. Binding builds the date line from the UTC allocation date through StaticData
 * helpers. English rows show the date as formatted, while other languages get localized month and
 * AM/PM strings. A tap writes flags and doctor, department and time values to MyPreferences and
 * passes the appointment's fields as Intent extras.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.viewappointment.ViewAllDoctorAppointmentModel;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class SpecialistallDoctorAdapter extends RecyclerView.Adapter<SpecialistallDoctorAdapter.MyViewHolder> {

    /**
     * Kept as the caller's list object, not a copy, so the caller must call the adapter's notify
     * methods after changing it; getItemCount and every bind read it by position.
     */
    private final List<ViewAllDoctorAppointmentModel> viewAllDoctorAppointmentModel_;
    private final Context context;
    /**
     * Null until the first onCreateViewHolder call; onBindViewHolder and the click listener
     * dereference it and rely on that ordering.
     */
    private MyPreferences myPreferences;

    //Constructor
    public SpecialistallDoctorAdapter(Context context, List<ViewAllDoctorAppointmentModel> viewAllDoctorAppointmentModel_) {
        this.context = context;
        this.viewAllDoctorAppointmentModel_ = viewAllDoctorAppointmentModel_;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_upcoming_view_adapter, parent, false);
        // Each new holder replaces this field with a fresh MyPreferences built on the
        // constructor's context, and later binds and clicks use whichever instance was made last.
        myPreferences = new MyPreferences(context);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every bind writes "Resume" as the dashboard paused state.
        myPreferences.setDashboardPaused("Resume");
        for (int i = 0; i < viewAllDoctorAppointmentModel_.size(); i++) {
            // The part of the raw allocation date before the first space is split on "/", and
            // splited[0] later fills textDate; for a value like "05/03/2024 10:30", time1 is
            // "05/03/2024" and splited[0] is "05".
            String appointmentTime = viewAllDoctorAppointmentModel_.get(position).getAllocationDate();
            String[] time = appointmentTime.split(" ");
            String time1 = time[0];
            String[] splited = time1.split("/");
            // The UTC allocation date is parsed with the pattern dd-MM-yyyy HH:mm:ss and written
            // as dd MMMM yyyy, so in an English locale "05-03-2024 14:30:00" would read "05 March
            // 2024"; this string feeds splt, s and the non-English month lookup.
            String appointmentTimeutc = StaticData.MultiLanDateFormatChange("" + viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMMM yyyy");
            StaticData.appointmentTimeOnly(viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC());
            String s = appointmentTimeutc;
            myPreferences.getTextgetTime();
            // Splitting the formatted date on spaces puts the month word at splt[1], which fills
            // textMonth below; with "05 March 2024" that is "March".
            String[] splt = appointmentTimeutc.split(" ");
            Integer.parseInt(time1.split("/")[1]);

            // English rows show the formatted date, a bar padded by two spaces on each side, then
            // the time from appointmentTimeOnly, for example "05 March 2024  |  02:30 PM" if the
            // helper returns "02:30 PM".
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("en")){
                holder.textAppointmentDateTime.setText(s+"  |  "+StaticData.appointmentTimeOnly(viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC()));
            }else {
                // For other languages the time string is split on spaces and gcS[1] must exist, so
                // a time without a space throws ArrayIndexOutOfBoundsException. A marker
                // containing "AM" gets txt_show_am and anything else gets txt_show_pm, so "02:30
                // PM" becomes "02:30" followed by the localized PM text.
                String gS=StaticData.appointmentTimeOnly(viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC());
                String[] gcS = gS.split(" ");
                String value=null;
                if (gcS[1].contains("AM")){
                    value=gcS[0]+" "+context.getResources().getString(R.string.txt_show_am);
                }else{
                    value=gcS[0]+" "+context.getResources().getString(R.string.txt_show_pm);
                }

                // splt1[1] is tested against English three-letter month abbreviations with
                // contains, each in its own if; an English month name contains only its own
                // abbreviation, so at most one branch runs. For example, "05 March 2024" becomes
                // "05", the app_month_mar string, "2024", the bar and the localized time. If
                // nothing matches, setText is not called and the view keeps its earlier text.
                String[] splt1 = s.split(" ");
                if (splt1[1].contains("Jan")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_jan)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Feb")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_feb)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Mar")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_mar)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Apr")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_apr)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("May")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_may)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Jun")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_jun)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Jul")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_jul)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Aug")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_aug)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Sep")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_sep)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Oct")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_oct)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Nov")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_nov)+" "+splt1[2]+"  |  " +value);
                }
                if (splt1[1].contains("Dec")){
                    holder.textAppointmentDateTime.setText(splt1[0]+" "+context.getResources().getString(R.string.app_month_dec)+" "+splt1[2]+"  |  " +value);
                }
            }

            // textDate comes from the slash-separated allocation date while textMonth comes from
            // the reformatted UTC date, so the two tiles read different fields of the model.
            holder.textDate.setText("" + splited[0]);
            holder.textMonth.setText("" + splt[1]);
            if (myPreferences.getAppliedLanguage() == "ar") {
                holder.doctor_name_textView.setText(viewAllDoctorAppointmentModel_.get(position).getDoctorName());
            } else {
                holder.doctor_name_textView.setText(viewAllDoctorAppointmentModel_.get(position).getDoctorName());
            }
            // TextUtils.isEmpty treats null and "" alike, so either one shows the NA string
            // resource instead of a blank designation.
            if (TextUtils.isEmpty(viewAllDoctorAppointmentModel_.get(position).getDesignation())){
                holder.doctor_special_textView.setText( ""+context.getResources().getString(R.string.NA));
            }else{
                holder.doctor_special_textView.setText( ""+viewAllDoctorAppointmentModel_.get(position).getDesignation());
            }
        }


        // The listener is attached to activity_landing rather than the whole item view and reads
        // the list at the position passed to this bind.
        holder.activity_landing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upcoming flag is set and the reschedule flag cleared before the activity
                // starts.
                myPreferences.setisUpComing(true);
                myPreferences.setRESCHEDULE(false);
                // The same UTC date is parsed with the same input pattern but written as hh:mm a,
                // a 12-hour time such as "02:30 PM", and sent as the apptDate extra.
                String appdate = StaticData.MultiLanDateFormatChange("" + viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a");
                Intent conformAppo = new Intent(context, ConfirmAppointmentActivity.class);
                myPreferences.setDashboardPaused("Resume");
                // These extra keys are the contract with ConfirmAppointmentActivity; renaming one
                // here means the activity no longer finds that value under its key.
                conformAppo.putExtra("appointmentID", viewAllDoctorAppointmentModel_.get(position).getApptAllocationId());
                conformAppo.putExtra("mrno", viewAllDoctorAppointmentModel_.get(position).getMrno());
                conformAppo.putExtra("locationCode", viewAllDoctorAppointmentModel_.get(position).getLocationCode());
                conformAppo.putExtra("Isvc", viewAllDoctorAppointmentModel_.get(position).getIsVc());
                conformAppo.putExtra("vcId", viewAllDoctorAppointmentModel_.get(position).getVcInfoId());
                conformAppo.putExtra("doctorName", viewAllDoctorAppointmentModel_.get(position).getDoctorName());
                conformAppo.putExtra("doctorDept", viewAllDoctorAppointmentModel_.get(position).getDepartmentName());
                conformAppo.putExtra("doctorDept", viewAllDoctorAppointmentModel_.get(position).getDepartmentName());
                conformAppo.putExtra("doctorDesignation", viewAllDoctorAppointmentModel_.get(position).getDesignation());
                conformAppo.putExtra("doctorDept", viewAllDoctorAppointmentModel_.get(position).getDepartmentName());
                conformAppo.putExtra("apptDate", appdate);
                conformAppo.putExtra("Date", viewAllDoctorAppointmentModel_.get(position).getAllocationDate());
                conformAppo.putExtra("getToken", viewAllDoctorAppointmentModel_.get(position).getTokenNo());
                conformAppo.putExtra("sessionType", viewAllDoctorAppointmentModel_.get(position).getSessionType());
                conformAppo.putExtra("locationAddr", viewAllDoctorAppointmentModel_.get(position).getLocationAddress());
                conformAppo.putExtra("textgetDrId", viewAllDoctorAppointmentModel_.get(position).getDoctorId());
                conformAppo.putExtra("doctorSpecilization", viewAllDoctorAppointmentModel_.get(position).getDepartmentName());
                // With FLAG_ACTIVITY_CLEAR_TOP, if a ConfirmAppointmentActivity is already in the
                // task, the activities above it are finished rather than another instance being
                // stacked on top.
                conformAppo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myPreferences.setsavetextgetDrId("" + viewAllDoctorAppointmentModel_.get(position).getDoctorId());
                // The constructor's context starts the activity, so it has to be a context that is
                // able to launch activities.
                context.startActivity(conformAppo);
                myPreferences.setDepartmentID("" + viewAllDoctorAppointmentModel_.get(position).getDepartmentId());
                myPreferences.setGetClinicname("" + viewAllDoctorAppointmentModel_.get(position).getDepartmentName());

                // The tapped appointment's time is saved through setTextgetTime, the value that
                // getTextgetTime reads back.
                String getAppotime = StaticData.appointmentTimeOnly(viewAllDoctorAppointmentModel_.get(position).getAllocationDateUTC());
                myPreferences.setTextgetTime(getAppotime);

            }
        });

    }

    @Override
    public int getItemCount() {

        // The count is the list's size, so the list passed to the constructor must not be null.
        return viewAllDoctorAppointmentModel_.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that each bind only sets text;
     * doctor_imageView and imageUpcomingDr are both found by R.id.imageUpcomingDr, so they refer
     * to the same view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView doctor_name_textView;
        public TextView doctor_special_textView;
        public AppCompatImageView doctor_imageView;
        public CardView doctor_card;
        private int pos;
        public AppCompatTextView textAppointmentDateTime;
        public RelativeLayout activity_landing;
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
            // activity_landing is the view that receives the click listener in onBindViewHolder.
            activity_landing = view.findViewById(R.id.activity_landing);

        }

    }
}
