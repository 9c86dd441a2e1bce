/*
 * Shows medical service records as two-line rows. The service title is the headline, and the
 * subline is taken from the description: only its last comma-separated part, trimmed, is kept.
 * Rows are inflated once per holder and refilled by position on each bind.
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
import com.synozo.dmfh.model.dmfhNew.MedicalServiceModel;

import java.util.List;

public class MedicalServiceAdapter extends RecyclerView.Adapter<MedicalServiceAdapter.MyViewHolder> {

    private Context mContext;
    private List<MedicalServiceModel> medicalServiceModelList;

    public MedicalServiceAdapter(Context context, List<MedicalServiceModel> medicalServiceModelList) {
        this.mContext = context;
        this.medicalServiceModelList = medicalServiceModelList;
    }

    @NonNull
    @Override
    public MedicalServiceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_services_itemview, parent, false);
        return new MedicalServiceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MedicalServiceAdapter.MyViewHolder holder, final int position) {
        final MedicalServiceModel medicalServiceModel = medicalServiceModelList.get(position);
        holder.textView_headline.setText(medicalServiceModel.getService_title());
        // Show only the text after the last comma of the description
        String str = medicalServiceModel.getService_desc();
        // Without a comma, lastIndexOf gives -1, so substring(0) keeps the whole description.
        int index = str.lastIndexOf(',');
        // For "Cardiology, ECG, Echo" the last comma sits before " Echo", which the trim below
        // turns into "Echo".
        String name = str.substring(index + 1);
        name = name.trim();
        // setText replaces any text the view already holds with the name.
        holder.textView_subline.setText(name);
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the list passed to the constructor.
        return medicalServiceModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once per inflated row and reused on every bind.
         */
        public TextView textView_headline, textView_subline;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_headline = itemView.findViewById(R.id.textView_headline);
            textView_subline = itemView.findViewById(R.id.textView_subline);
        }
    }
}
