/*
 * Lists current inpatients, one row per CurrentInPatientModel, showing name, MRN with bed number,
 * gender with age, admission date and nursing station. Tapping a row starts
 * InPatientDetailsActivity for a result and passes the visit number and location code. Each bind
 * also reads the applied language from MyPreferences and mirrors the row icon for Arabic.
 * getItemCount caps the list at three rows unless isForViewAll is set.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.ui.doctorui.doctorip.InPatientDetailsActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class CurrentInPatientAdepter extends RecyclerView.Adapter<CurrentInPatientAdepter.ViewHolder> {

    private final Activity mcontext;
    private final List<CurrentInPatientModel> currentPatientList;
    /**
     * When true every patient is listed; otherwise getItemCount shows at most the first three.
     */
    private boolean isForViewAll = false;

    public CurrentInPatientAdepter(Activity mcontext, List<CurrentInPatientModel> currentPatientList, boolean isForViewAll) {

        this.mcontext = mcontext;
        this.currentPatientList = currentPatientList;
        this.isForViewAll = isForViewAll;
    }

    @Override
    public CurrentInPatientAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_currentinpatient, parent, false);
        return new CurrentInPatientAdepter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CurrentInPatientAdepter.ViewHolder holder, int position) {
        if (this.currentPatientList != null) {
            holder.txtRawCurrentIPName.setText(currentPatientList.get(position).getPatientName());
            // Joins the MRN label and number, then the bed label and number, with " | " between
            // the two pairs.
            String mrnandbedno = mcontext.getString(R.string.mrn) + " " + currentPatientList.get(position).getMrno()
                    + " | " + mcontext.getString(R.string.bed) + " " + currentPatientList.get(position).getBedNumber();
            holder.tvRawCurrentIPMRN.setText(mrnandbedno);
            String genderanddate = currentPatientList.get(position).getGender()
                    + " | " + currentPatientList.get(position).getAge();
            holder.txtRawCurrentIPGender.setText(genderanddate);
            // U+200E is the Unicode left-to-right mark. Placed between the label and the date, it
            // keeps the date in left-to-right order when the label is in a right-to-left language.
            // The admission timestamp is reformatted from dd-MM-yyyy HH:mm:ss to day, short month
            // and year.
            String admissionDateUTC = mcontext.getResources().getString(R.string.admission_date_raw) + " \u200e " +

                    StaticData.MultiLanDateFormatChange(currentPatientList.get(position).getAdmissionDateUTC(),
                            "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");

            holder.tvRawCurrentIPDate.setText(admissionDateUTC);
            holder.txtRawCurrentNursingStation.setText(currentPatientList.get(position).getNursingStation());

            holder.rlCurrentInPatientRaw.setTag(position);
            // The details screen gets only these three extras from here: the visit number, the
            // location code and a localized title.
            holder.rlCurrentInPatientRaw.setOnClickListener(v -> {

                Intent intent = new Intent(mcontext, InPatientDetailsActivity.class);
                intent.putExtra("VISIT_NUMBER", currentPatientList.get(position).getVisitNumber());
                intent.putExtra("LOCATION_CODE", currentPatientList.get(position).getLocationCode());
                intent.putExtra("TITLE", mcontext.getString(R.string.current_in_patient));

                // The result returns to the host Activity's onActivityResult with request code 3.
                mcontext.startActivityForResult(intent, 3);

            });
        }
        // Runs on every bind, even when the list is null, and builds a new MyPreferences each time
        // to read the language. "ar" is matched case-insensitively.
        MyPreferences myPreferences = new MyPreferences(mcontext);
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            // A scaleX of -1 mirrors the icon horizontally for Arabic. The else branch resets it
            // to 1 because a recycled holder may still be flipped.
            holder.ivCurrentIPIcon.setScaleX(-1);
        } else {
            holder.ivCurrentIPIcon.setScaleX(1);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 7 patients give 7 with isForViewAll and 3 without; 2 patients give 2; an empty
        // list gives 0.
        if (isForViewAll) {
            return this.currentPatientList.size();
        } else if (currentPatientList.size() >= 3) {
            return 3;
        } else if (currentPatientList.size() == 0) {
            return 0;
        } else
            return this.currentPatientList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRawCurrentIPName, tvRawCurrentIPBedNo, tvRawCurrentIPMRN, tvRawCurrentIPDate, txtRawCurrentIPGender;
        RelativeLayout rlCurrentInPatientRaw;
        TextView txtRawCurrentNursingStation;
        ImageView ivCurrentIPIcon;

        ViewHolder(View view) {
            super(view);
            this.txtRawCurrentIPName = view.findViewById(R.id.txtRawCurrentIPName);
            this.tvRawCurrentIPMRN = view.findViewById(R.id.tvRawCurrentIPMRN);
            this.tvRawCurrentIPDate = view.findViewById(R.id.tvRawCurrentIPDate);
            this.txtRawCurrentIPGender = view.findViewById(R.id.txtRawCurrentIPGender);

            this.rlCurrentInPatientRaw = view.findViewById(R.id.rlCurrentInPatientRaw);
            this.txtRawCurrentNursingStation = view.findViewById(R.id.txtRawCurrentNursingStation);

            this.ivCurrentIPIcon = view.findViewById(R.id.ivCurrentIPIcon);
        }
    }

}
