/*
 * Shows one row per critical outpatient with name, MRN, sex and age, location, and the date and
 * time of the last visit; tapping a row opens that patient's lab-work list. The list passed to the
 * constructor replaces the empty ArrayList the field starts with. getItemCount reports the list's
 * full size with no cap.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.ui.doctorui.doctorip.CriticalOPLabWorkListActivity;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

public class CriticalOutPatientsAdapter extends RecyclerView.Adapter<CriticalOutPatientsAdapter.ViewHolder> {

    private Activity mContext;
    private List<CriticalOutPatientModel> mCriticalOutPatientModelList = new ArrayList<>();

    public CriticalOutPatientsAdapter(Activity mContext, List<CriticalOutPatientModel> mCriticalOutPatientModelList) {
        this.mContext = mContext;
        this.mCriticalOutPatientModelList = mCriticalOutPatientModelList;
    }

    @Override
    public CriticalOutPatientsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_critical_out_patient, parent, false);

        return new CriticalOutPatientsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CriticalOutPatientsAdapter.ViewHolder holder, int position) {

        holder.tvPatientName.setText(mCriticalOutPatientModelList.get(position).getPatientName());

        // The localized MRN label and the patient's number are joined with a single space.
        holder.tvEmrNumber.setText(mContext.getResources().getString(R.string.mrn) + " "
                + mCriticalOutPatientModelList.get(position).getMrno());

        // Sex and age share one line separated by " | ", for example "M | 45".
        holder.tvGenderAndAge.setText(mCriticalOutPatientModelList.get(position).getSex() + " | "
                + mCriticalOutPatientModelList.get(position).getAge());

        // The last-visit timestamp in dd-MM-yyyy HH:mm:ss form is rendered twice: as day, short
        // month and year here, and as a 12-hour AM/PM time in the next view.
        holder.tvLastVisitDate.setText(StaticData.MultiLanDateFormatChange(
                mCriticalOutPatientModelList.get(position).getLastVisitDateTimeUTC(),
                "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));

        holder.tvLastVisitTime.setText(StaticData.MultiLanDateFormatChange(
                mCriticalOutPatientModelList.get(position).getLastVisitDateTimeUTC(),
                "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

        holder.tvlocation.setText(mCriticalOutPatientModelList.get(position).getLocation());

        // The whole patient model goes to CriticalOPLabWorkListActivity under the key
        // criticalOutPatient, so its type must be one that putExtra accepts, Serializable or
        // Parcelable. The position is the one captured at bind time.
        holder.llCriticalPatientClick.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CriticalOPLabWorkListActivity.class);
            intent.putExtra("criticalOutPatient", mCriticalOutPatientModelList.get(position));
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mCriticalOutPatientModelList.size();
    }

    /**
     * Non-static inner holder that caches the row's views when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llCriticalPatientClick;
        TextView tvPatientName, tvEmrNumber, tvGenderAndAge, tvLastVisitDate, tvLastVisitTime, tvlocation;

        public ViewHolder(View view) {
            super(view);

            this.llCriticalPatientClick = view.findViewById(R.id.llCriticalPatientClick);
            this.tvPatientName = view.findViewById(R.id.tvPatientName);
            this.tvEmrNumber = view.findViewById(R.id.tvEmrNumber);
            this.tvGenderAndAge = view.findViewById(R.id.tvGenderAndAge);
            this.tvLastVisitDate = view.findViewById(R.id.tvLastVisitDate);
            this.tvLastVisitTime = view.findViewById(R.id.tvLastVisitTime);
            this.tvlocation = view.findViewById(R.id.tvlocation);
        }
    }
}
