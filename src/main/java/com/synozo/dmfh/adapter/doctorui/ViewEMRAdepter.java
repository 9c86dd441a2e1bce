/*
 * Renders one EMR summary row per ViewEMRModel in a RecyclerView, using the raw_viewemr layout.
 * Each bind writes the row title and blanks the vitals and count values. It then picks a helper by
 * position: position 0 goes to the vitals helper, position 1 fills the three count slots from the
 * shared PatientViewEMRModel lab record, and positions 2 to 4 fill the single "other" slot from
 * its radiology record. Panel visibility is changed only inside the lab and radiology helpers, so
 * a recycled holder keeps its last visibility until one of them runs. Tapping a row sends that
 * row's title to the EMRClickListner.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.EMRClickListner;
import com.synozo.dmfh.model.doctoruimodel.LaboratoryVariationCountModel;
import com.synozo.dmfh.model.doctoruimodel.PatientViewEMRModel;
import com.synozo.dmfh.model.doctoruimodel.ViewEMRModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class ViewEMRAdepter extends RecyclerView.Adapter<ViewEMRAdepter.MyViewHolder> {


    /**
     * The first lab-work bind sets this to true and nothing here clears it. It does not change
     * which branch a bind of position 1 takes.
     */
    private boolean isLabWorkReportFound = false;
    private final boolean isVitalReportFound = false;
    /**
     * The first radiology bind sets this to true and nothing here clears it. It does not limit
     * how often the radiology panel is filled.
     */
    private boolean isRadiologyReportFound = false;
    /**
     * Supplies the row count and each row's title; the patient data for every row comes from
     * patientViewEMRModel instead.
     */
    private final List<ViewEMRModel> mylist;
    private final Activity activity;
    /**
     * One record shared by all rows: the lab and radiology helpers read their counts and date from
     * it, not from mylist.
     */
    private final PatientViewEMRModel patientViewEMRModel;
    /**
     * Receives the title of a tapped row; it is called from the click listener set in each bind.
     */
    private final EMRClickListner onItemClickListener;


    /**
     * Keeps the caller's list and model objects as given, so later changes to them show up on the
     * next bind or item count.
     */
    public ViewEMRAdepter(Activity activity, List<ViewEMRModel> mylist, EMRClickListner onItemClickListener, PatientViewEMRModel patientViewEMRModel) {
        this.mylist = mylist;
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.patientViewEMRModel = patientViewEMRModel;
    }

    @NonNull
    @Override
    public ViewEMRAdepter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_viewemr, parent, false);

        return new ViewEMRAdepter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewEMRAdepter.MyViewHolder holder, final int position) {
        // With a null list, nothing in the holder is touched.
        if (mylist != null) {
            holder.tvRawViewEMRName.setText(mylist.get(position).getTitle());

            //////////////// set vitals value
            holder.tvRawViewEmrTemp.setText("");
            // Values are blanked on every bind because a holder recycled from another position
            // would otherwise keep that row's numbers; the three count titles are not cleared
            // here, only their values.
            holder.tvRawViewEmrPulse.setText("");
            holder.tvRawViewEmrRR.setText("");
            holder.tvRawViewEmrO2.setText("");
            holder.tvRawViewEmrBp.setText("");

            ///////////// three tap view textview value
            holder.tvRawViewEMRThreeTabOneValue.setText("");
            holder.tvRawViewEMRThreeTabTwoValue.setText("");
            holder.tvRawViewEMRThreeTabThreeValue.setText("");

            /////////////// other textview value
            holder.tvRawViewEMROtherTextValue.setText("");


            // Rows are dispatched by fixed position. Position 0 goes to vitals, and position 1
            // goes to lab work. Positions 2 to 4 go to radiology.
            if (position == 0) {
                setVitalRecordData(position, holder);
            } else if (position == 1 || position == 2 || position == 3 || position == 4) {
                if (position == 1) { /// leb work is here
                    setLebWorksRecordData(position, holder);
                } else {
                    setRadiologyRecordData(holder);
                }
            }

            // The lambda captures the bound position and reads the title from mylist when the row
            // is tapped, so it reports whatever title sits at that index at tap time.
            holder.llViewEMRRowClick.setOnClickListener(view -> onItemClickListener.onTapEMRItem(mylist.get(position).getTitle()));
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    /**
     * Writes a label into the first view and its value into the second; all three count slots and
     * the radiology slot are filled through it.
     */
    private void setTexTitleValue(TextView textView, TextView textView1, String s, String s1) {
        textView.setText(s);
        textView1.setText(s1);
    }

    /**
     * Runs only when the model, its lab record and a non-empty laboratory list all exist;
     * otherwise the row keeps its blank values and previous visibility. Each entry's variation is
     * matched case-insensitively to CRITICAL, ABNORMAL or NORMAL and goes to slot one, two or
     * three; any other variation is skipped, and a repeated variation overwrites the earlier
     * count. Example: entries CRITICAL 2 and NORMAL 5 show "2" in slot one and "5" in slot three,
     * and slot two keeps the empty value set in the bind.
     */
    private void setLebWorksRecordData(int position, MyViewHolder holder) {
        if (patientViewEMRModel != null && patientViewEMRModel.getLaboratoryRecord() != null && patientViewEMRModel.getLaboratoryRecord().getLaboratory() != null && patientViewEMRModel.getLaboratoryRecord().getLaboratory().size() > 0) {

            for (int i = 0; i < patientViewEMRModel.getLaboratoryRecord().getLaboratory().size(); i++) {
                holder.llRawViewEMRVitals.setVisibility(View.GONE);
                holder.tvRawViewEMRThreeTab.setVisibility(View.VISIBLE);
                holder.llRawViewEMROthers.setVisibility(View.GONE);
                holder.llEMRDate.setVisibility(View.VISIBLE);
                isLabWorkReportFound = true;
                // The entry date is passed with the pattern "dd MMM yyyy hh:mm a"; the same record
                // date is written on every pass of the loop.
                holder.llRAWViewEMRDate.setText(StaticData.appointmentDateOnly(patientViewEMRModel.getLaboratoryRecord().getEntryDateUTC(), "dd MMM yyyy hh:mm a"));
                LaboratoryVariationCountModel laboratoryVariationCountModel = patientViewEMRModel.getLaboratoryRecord().getLaboratory().get(i);
                if (laboratoryVariationCountModel.getVariation().equalsIgnoreCase("CRITICAL")) {
                    setTexTitleValue(holder.tvRawViewEMRThreeTabOneTitle, holder.tvRawViewEMRThreeTabOneValue,
                            activity.getResources().getString(R.string.critical), laboratoryVariationCountModel.getCount().toString());
                } else if (laboratoryVariationCountModel.getVariation().equalsIgnoreCase("ABNORMAL")) {
                    setTexTitleValue(holder.tvRawViewEMRThreeTabTwoTitle, holder.tvRawViewEMRThreeTabTwoValue,
                            activity.getResources().getString(R.string.abnormal), laboratoryVariationCountModel.getCount().toString());
                } else if (laboratoryVariationCountModel.getVariation().equalsIgnoreCase("NORMAL")) {
                    setTexTitleValue(holder.tvRawViewEMRThreeTabThreeTitle, holder.tvRawViewEMRThreeTabThreeValue,
                            activity.getResources().getString(R.string.normal), laboratoryVariationCountModel.getCount().toString());
                }
            }
        }
    }


    /**
     * Positions 2, 3 and 4 all reach this helper, so each of those rows shows the same radiology
     * count. With no radiology record the row keeps its cleared value and whatever panels were
     * visible before.
     */
    private void setRadiologyRecordData(MyViewHolder holder) {
        if (patientViewEMRModel.getRadiologyRecord() != null) {
            holder.llRawViewEMRVitals.setVisibility(View.GONE);
            holder.tvRawViewEMRThreeTab.setVisibility(View.GONE);
            holder.llRawViewEMROthers.setVisibility(View.VISIBLE);
            holder.llEMRDate.setVisibility(View.GONE);
            isRadiologyReportFound = true;
            setTexTitleValue(holder.tvRawViewEMROtherTextTitle, holder.tvRawViewEMROtherTextValue,
                    activity.getResources().getString(R.string.view_emr_report), patientViewEMRModel.getRadiologyRecord().getCount().toString());
        }

    }

    private void setVitalRecordData(int position, MyViewHolder holder) {


    }


    /**
     * Looks up every child view once per inflated row, so each bind reuses the cached references
     * instead of searching the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tvRawViewEMRThreeTab, llRawViewEMROthers, llViewEMRRowClick, llEMRDate;
        TextView llRAWViewEMRDate;
        TextView tvRawViewEMRName, tvRawViewEmrTemp, tvRawViewEmrPulse, tvRawViewEmrRR, tvRawViewEmrO2, tvRawViewEmrBp;
        LinearLayout llRawViewEMRVitals;
        TextView tvRawViewEMRThreeTabOneTitle, tvRawViewEMRThreeTabOneValue, tvRawViewEMRThreeTabTwoTitle, tvRawViewEMRThreeTabTwoValue,
                tvRawViewEMRThreeTabThreeTitle, tvRawViewEMRThreeTabThreeValue,
                tvRawViewEMROtherTextTitle, tvRawViewEMROtherTextValue;


        private MyViewHolder(View itemView) {
            super(itemView);

            tvRawViewEMRThreeTab = itemView.findViewById(R.id.tvRawViewEMRThreeTab);
            llRawViewEMROthers = itemView.findViewById(R.id.llRawViewEMROthers);
            llViewEMRRowClick = itemView.findViewById(R.id.llViewEMRRowClick);
            llEMRDate = itemView.findViewById(R.id.llEMRDate);
            llRAWViewEMRDate = itemView.findViewById(R.id.llRAWViewEMRDate);


            tvRawViewEMRName = itemView.findViewById(R.id.tvRawViewEMRName);


            tvRawViewEmrTemp = itemView.findViewById(R.id.tvRawViewEmrTemp);
            tvRawViewEmrPulse = itemView.findViewById(R.id.tvRawViewEmrPulse);
            tvRawViewEmrRR = itemView.findViewById(R.id.tvRawViewEmrRR);
            tvRawViewEmrO2 = itemView.findViewById(R.id.tvRawViewEmrO2);
            tvRawViewEmrBp = itemView.findViewById(R.id.tvRawViewEmrBp);

            llRawViewEMRVitals = itemView.findViewById(R.id.llRawViewEMRVitals);

            tvRawViewEMRThreeTabOneTitle = itemView.findViewById(R.id.tvRawViewEMRThreeTabOneTitle);
            tvRawViewEMRThreeTabOneValue = itemView.findViewById(R.id.tvRawViewEMRThreeTabOneValue);
            tvRawViewEMRThreeTabTwoTitle = itemView.findViewById(R.id.tvRawViewEMRThreeTabTwoTitle);
            tvRawViewEMRThreeTabTwoValue = itemView.findViewById(R.id.tvRawViewEMRThreeTabTwoValue);
            tvRawViewEMRThreeTabThreeTitle = itemView.findViewById(R.id.tvRawViewEMRThreeTabThreeTitle);
            tvRawViewEMRThreeTabThreeValue = itemView.findViewById(R.id.tvRawViewEMRThreeTabThreeValue);

            tvRawViewEMROtherTextTitle = itemView.findViewById(R.id.tvRawViewEMROtherTextTitle);
            tvRawViewEMROtherTextValue = itemView.findViewById(R.id.tvRawViewEMROtherTextValue);

        }
    }

}
