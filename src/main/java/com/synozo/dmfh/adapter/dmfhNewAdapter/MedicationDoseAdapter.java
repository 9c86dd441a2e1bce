/*
 * Shows medication records as two-column rows, with the medication name in the first column and
 * its dose in the second. The adapter keeps the list it was given and reads it by position on each
 * bind. Each holder looks up its two views once when its row is inflated.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.MedicationDoseModel;

import java.util.List;

public class MedicationDoseAdapter extends RecyclerView.Adapter<MedicationDoseAdapter.MyViewHolder> {

    private Context mContext;
    private List<MedicationDoseModel> medicationDoseModelList;

    public MedicationDoseAdapter(Context context, List<MedicationDoseModel> medicationDoseModelList) {
        this.mContext = context;
        this.medicationDoseModelList = medicationDoseModelList;
    }

    @NonNull
    @Override
    public MedicationDoseAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medication_itemview, parent, false);
        return new MedicationDoseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MedicationDoseAdapter.MyViewHolder holder, final int position) {
        // Name and dose are shown as stored in the record, with no formatting.
        final MedicationDoseModel medicationDoseModel = medicationDoseModelList.get(position);
        holder.textView_colomn1.setText(medicationDoseModel.getMedication_name());
        holder.textView_colomn2.setText(medicationDoseModel.getMedication_dose());
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the list passed to the constructor.
        return medicationDoseModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Column 1 holds the name and column 2 the dose, both filled in onBindViewHolder.
         */
        public TextView textView_colomn1, textView_colomn2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_colomn1 = itemView.findViewById(R.id.textView_colomn1);
            textView_colomn2 = itemView.findViewById(R.id.textView_colomn2);
        }
    }
}
