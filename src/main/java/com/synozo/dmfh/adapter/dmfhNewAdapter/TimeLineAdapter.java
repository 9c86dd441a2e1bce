/*
 * Shows active prescriptions in a RecyclerView using the timeeline_list_blue_itemview row layout.
 * The holder resolves the name, dosage, date and time text views plus a time layout.
 * onBindViewHolder fetches the model at the position but sets none of those views, so rows show
 * the layout's own content. The row count is the list size.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list, kept without copying; it must be non-null because getItemCount calls size
     * on it.
     */
    private List<ActivePrescriptionModel> activePrescriptionModelList;

    /**
     * Caches the row's four text views and the timeLayout container once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_prescriptionName, textView_prescriptionDosage, textView_prescriptionDate, textView_prescriptionTime;
        private LinearLayout timeLayout;

        public MyViewHolder(View view) {
            super(view);
            textView_prescriptionName = view.findViewById(R.id.textView_prescriptionName);
            textView_prescriptionDosage = view.findViewById(R.id.textView_prescriptionDosage);
            textView_prescriptionDate = view.findViewById(R.id.textView_prescriptionDate);
            textView_prescriptionTime = view.findViewById(R.id.textView_prescriptionTime);
            timeLayout = view.findViewById(R.id.timeLayout);
        }
    }


    public TimeLineAdapter(Context mContext, List<ActivePrescriptionModel> activePrescriptionModelList) {
        this.mContext = mContext;
        this.activePrescriptionModelList = activePrescriptionModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeeline_list_blue_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // get(position) throws IndexOutOfBoundsException if the list shrank without the adapter
        // being notified.
        ActivePrescriptionModel activePrescriptionModel = activePrescriptionModelList.get(position);
    }

    @Override
    public int getItemCount() {
        return activePrescriptionModelList.size();
    }

}
