/*
 * Shows a patient's visit timeline, with each card giving the visit purpose, doctor, designation
 * and date. The date is converted from UTC to the device time zone. The episode status picks a
 * coloured IP, OP or ER badge, using mirrored curve images when the applied language is Arabic. A
 * tap opens PdfViewerActivity for any other status, or PastAppointmentTimeDetailActivity for a
 * visit. Both get the model as an extra and use request code 6. Unless isForViewAll is set, at
 * most three cards are shown.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.PatientTimelineModel;
import com.synozo.dmfh.ui.PastAppointmentTimeDetailActivity;
import com.synozo.dmfh.ui.PdfViewerActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PatientTimeLineAdapter extends RecyclerView.Adapter<PatientTimeLineAdapter.PatientViewHolder> {

    private final Activity mContext;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter works on the
     * caller's list.
     */
    private List<PatientTimelineModel> timeLineList = new ArrayList<>();
    private boolean isForViewAll = false;
    /**
     * Created once in the constructor and read on every bind for the applied language.
     */
    private final MyPreferences preferences;


    public PatientTimeLineAdapter(Activity mContext, List<PatientTimelineModel> timeLineList, boolean isForViewAll) {
        this.mContext = mContext;
        this.timeLineList = timeLineList;
        this.isForViewAll = isForViewAll;
        preferences = new MyPreferences(mContext);

    }

    @Override
    public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_time_linenew, parent, false);
        return new PatientViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final PatientViewHolder holder, final int position) {
        // mutate() gives each bind its own drawable state, so tinting it does not change other
        // uses of the same resource; wrap() allows tinting on older platform versions.
        Drawable medicationDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_medication).mutate());
        Drawable patientTypeDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_patient_type).mutate());

        holder.tvDepartmentName.setText(timeLineList.get(position).getVisitPurpose());
        holder.textDoctornameView.setText(timeLineList.get(position).getDoctorName());
        holder.textDoctorspecialistView.setText(timeLineList.get(position).getDoctorDesignation());

        // The match is on the whole value in any letter case: "ip" and "IP" both give the
        // in-patient badge.
        if (timeLineList.get(position).getEpisodestatus().equalsIgnoreCase("IP")) {
            DrawableCompat.setTint(
                    medicationDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.in_patient)
            );
            DrawableCompat.setTint(
                    patientTypeDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.in_patient)
            );

            // The badge text is the same in both branches; only the curve image changes, to the
            // mirrored _op version for Arabic.
            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_blue_curve_op);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.ip));
            } else {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_blue_curve);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.ip));
            }

        } else if (timeLineList.get(position).getEpisodestatus().equalsIgnoreCase("OP")) {
            DrawableCompat.setTint(
                    medicationDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.out_patient)
            );
            DrawableCompat.setTint(
                    patientTypeDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.out_patient)
            );

            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_grenn_curve_op);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.op));
            } else {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_grenn_curve);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.op));
            }
        } else if (timeLineList.get(position).getEpisodestatus().equalsIgnoreCase("ER")) {
            DrawableCompat.setTint(
                    medicationDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.emergency)
            );
            DrawableCompat.setTint(
                    patientTypeDrawable,
                    ContextCompat.getColor(
                            mContext,
                            R.color.emergency)
            );

            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_pink_curve_op);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.er));
            } else {
                holder.iv_patient_type1.setBackgroundResource(R.drawable.img_timeline_pink_curve);
                holder.iv_patient_type1.setText(mContext.getResources().getString(R.string.er));
            }
        } else {
            // For an unknown status the background and text are cleared, so a recycled holder does
            // not show the previous row's badge.
            holder.iv_patient_type1.setBackground(null);
            holder.iv_patient_type1.setText("");
        }

        // Parsed as "dd-MM-yyyy HH:mm:ss" in UTC and shown as "dd MMM yyyy" in the device zone, so
        // the day can shift. For example, 22:00 UTC in a zone three hours ahead becomes 01:00 and
        // is shown as the next day.
        String date = uTCToLocal("dd-MM-yyyy HH:mm:ss", "dd MMM yyyy", timeLineList.get(position).getFromUTCTime());
        holder.tvDate.setText(date);
        holder.rlTimeLineCard.setOnClickListener(view -> {
            // Routing uses contains, which is case-sensitive, while the badge uses
            // equalsIgnoreCase. So a lowercase "ip" gets the IP badge but opens PdfViewerActivity,
            // while a status such as "IPD" goes to the detail screen.
            if (!timeLineList.get(position).getEpisodestatus().contains("ER") && !timeLineList.get(position).getEpisodestatus().contains("OP") && !timeLineList.get(position).getEpisodestatus().contains("IP")) {
                Intent intent = new Intent(mContext, PdfViewerActivity.class);
                // putExtra takes the model as an extra, so PatientTimelineModel has to be
                // Parcelable or Serializable.
                intent.putExtra("PatientTimeLineModel", timeLineList.get(position));
                // Both destinations use request code 6, so the activity's result handler cannot
                // tell them apart by code.
                mContext.startActivityForResult(intent, 6);

            } else {
                Intent intent = new Intent(mContext, PastAppointmentTimeDetailActivity.class);
                intent.putExtra("PatientTimeLineModel", timeLineList.get(position));
                StaticData.MultiLanDateFormatChange(timeLineList.get(position).getFromDate(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
                mContext.startActivityForResult(intent, 6);

            }
        });


    }

    @Override
    public int getItemCount() {
        // In view-all mode every item is counted; otherwise at most three are. For example, 7
        // entries show 3 and 1 shows 1.
        if (isForViewAll) {
            return timeLineList.size();
        } else {
            if (timeLineList.size() >= 3) {
                return 3;
            } else if (timeLineList.size() == 0) {
                return 0;
            } else {
                return timeLineList.size();
            }
        }
    }


    public static class PatientViewHolder extends RecyclerView.ViewHolder {
        TextView tvDepartmentName, tvDate, textDoctornameView, textDoctorspecialistView;
        TextView tvPatientType;
        ImageView ivPatientType, ivTimelineDetails;
        ImageView ivDepartmentType;
        TextView tvDoctorName;

        TextView tvFirstLine;
        RelativeLayout rlTimeLineCard;
        AppCompatButton iv_patient_type1;
        /**
         * Looks up only the six views that onBindViewHolder uses.
         */
        public PatientViewHolder(View itemView) {
            super(itemView);
            tvDepartmentName = itemView.findViewById(R.id.tv_department_name);
            tvDate = itemView.findViewById(R.id.tv_start_date);
            textDoctornameView = itemView.findViewById(R.id.textDoctornameView);
            textDoctorspecialistView = itemView.findViewById(R.id.textDoctorspecialistView);
            iv_patient_type1 = itemView.findViewById(R.id.iv_patient_type1);
            rlTimeLineCard = itemView.findViewById(R.id.rl_timeline_card);


        }
    }

    // Converts a UTC date string to the device time zone; returns the input unchanged if it cannot be parsed
    private String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateToBeConverted) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(dateFormatInPut);
        // The input is read as UTC; without this it would be read in the device zone, and no shift
        // would happen.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormatOutPut);
        // New formatters are built on each call, so they are not shared between binds. Month names
        // follow the device's default locale.
        outputFormat.setTimeZone(TimeZone.getDefault());

        String output = dateToBeConverted;
        try {
            output = outputFormat.format(inputFormat.parse(dateToBeConverted));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }
}
