/*
 * Shows high-care inpatients as rows with name, MRN and bed, gender and age, admission date, and
 * nursing station. Each bind builds the combined labels from localized resources and the model. A
 * row tap opens InPatientDetailsActivity with the visit number, location code and a high-care
 * title, started for a result with request code 3 so the hosting activity gets the outcome back.
 * The row icon is flipped horizontally when the applied language preference is "ar".
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.synozo.dmfh.ui.doctorui.doctorip.InPatientDetailsActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class HighCarePatientAdapter extends RecyclerView.Adapter<HighCarePatientAdapter.ViewHolder> {

    private final List<HighCarePatientModel> highCarePatientModelList;
    /**
     * An Activity is required rather than a plain Context, because it is used both for resource
     * strings and to call startActivityForResult.
     */
    private final Activity getActivity;

    public HighCarePatientAdapter(Activity activity, List<HighCarePatientModel> highCarePatientModelList) {
        this.getActivity = activity;
        this.highCarePatientModelList = highCarePatientModelList;
    }

    @NonNull
    @Override
    public HighCarePatientAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_high_care_patient, viewGroup, false);
        return new HighCarePatientAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final HighCarePatientAdapter.ViewHolder holder, final int position) {

        if (highCarePatientModelList != null) {
            holder.txtRawCurrentIPName.setText(highCarePatientModelList.get(position).getPatientName());
            // Builds "<mrn label> <mrno> | <bed label> <bed>", so MRN 1234 in bed 12 reads as the
            // MRN label, 1234, a bar, the bed label and 12.
            String Mrn = getActivity.getString(R.string.mrn) + " " + highCarePatientModelList.get(position).getMrno() + " | " + getActivity.getString(R.string.bed) + " " + highCarePatientModelList.get(position).getBedNumber();
            holder.tvRawCurrentIPMRN.setText(Mrn);

            // Gender and age are joined with " | "; for example, a gender value and age 45 show as
            // the gender, a bar, then 45.
            String strGenderAge = highCarePatientModelList.get(position).getGender() + " | " + highCarePatientModelList.get(position).getAge();
            holder.txtRawCurrentIPGender.setText(strGenderAge);
            String strDateTwo = getActivity.getResources().getString(R.string.admission_date_raw) + " \u200e" + " " + StaticData.MultiLanDateFormatChange(highCarePatientModelList.get(position).getAdmissionDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
            holder.tvRawCurrentIPDate.setText(strDateTwo);
            holder.txtRawCurrentNursingStation.setText(highCarePatientModelList.get(position).getNursingStation());

            holder.rlCurrentInPatientRaw.setTag(position);
            holder.rlCurrentInPatientRaw.setOnClickListener(v12 -> {
                // The extra keys must match the ones InPatientDetailsActivity reads; the values
                // come from the entry at the position captured at bind time.
                Intent intentIP = new Intent(getActivity, InPatientDetailsActivity.class);
                intentIP.putExtra("VISIT_NUMBER", highCarePatientModelList.get(position).getVisitNumber());
                intentIP.putExtra("LOCATION_CODE", highCarePatientModelList.get(position).getLocationCode());
                intentIP.putExtra("TITLE", getActivity.getString(R.string.high_care));
                // Request code 3 is the value the launching activity's onActivityResult receives
                // for this screen.
                getActivity.startActivityForResult(intentIP, 3);
            });


            // The language preference is read on every bind. A scaleX of -1 flips the icon; the
            // else branch sets 1 explicitly, so a reused holder never keeps a flip from an earlier
            // bind.
            if (new MyPreferences(getActivity).getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.ivHighCareIcon.setScaleX(-1);
            } else  holder.ivHighCareIcon.setScaleX(1);
        }
    }

    @Override
    public int getItemCount() {
        return highCarePatientModelList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRawCurrentIPAge;
        TextView tvRawCurrentIPBedNo;
        TextView txtRawCurrentIPName;
        TextView tvRawCurrentIPMRN;
        TextView tvRawCurrentIPDate;
        TextView txtRawCurrentIPGender;
        RelativeLayout rlCurrentInPatientRaw;
        TextView txtRawCurrentNursingStation;
        ImageView ivHighCareIcon;

        ViewHolder(View v) {
            super(v);

            txtRawCurrentIPName = v.findViewById(R.id.txtRawCurrentIPName);
            tvRawCurrentIPMRN = v.findViewById(R.id.tvRawCurrentIPMRN);
            tvRawCurrentIPDate = v.findViewById(R.id.tvRawCurrentIPDate);
            txtRawCurrentIPGender = v.findViewById(R.id.txtRawCurrentIPGender);
            rlCurrentInPatientRaw = v.findViewById(R.id.rlCurrentInPatientRaw);
            txtRawCurrentNursingStation = v.findViewById(R.id.txtRawCurrentNursingStation);
            ivHighCareIcon = v.findViewById(R.id.ivHighCareIcon);
        }
    }
}
