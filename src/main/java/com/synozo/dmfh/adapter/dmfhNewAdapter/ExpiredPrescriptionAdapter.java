/*
 * Shows prescriptions as rows, one per ActivePrescriptionModel. A prescription with more than one
 * medication gets a title made of the medicationCPOE string, "#" and the prescription id. Its
 * second line lists the medication names, comma-joined and cut to two lines, and an arrow is
 * shown. With one medication the title is that medication's name, the second line is its
 * frequency, and the arrow is hidden. Both branches read medication 0 for the date range, so each
 * prescription needs at least one medication.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

public class ExpiredPrescriptionAdapter extends RecyclerView.Adapter<ExpiredPrescriptionAdapter.MyViewHolder> {

    private List<ActivePrescriptionModel> expiredPreList;
    private Context mContext;
    /**
     * A scratch list shared by all binds. It is cleared before each fill, so it holds only the
     * names of the row being bound.
     */
    private   ArrayList<String> listOfMedicine=new ArrayList<>();



    public ExpiredPrescriptionAdapter(Context mContext, List<ActivePrescriptionModel>  expiredPreList) {
        this.mContext = mContext;
        this.expiredPreList = expiredPreList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_prescriptionName, textView_prescriptionDosage, textView_prescriptionDate;

        public ImageView green_arrow_img;

        public MyViewHolder(View view) {
            super(view);
            textView_prescriptionName = view.findViewById(R.id.textView_prescriptionName);
            textView_prescriptionDosage = view.findViewById(R.id.textView_prescriptionDosage);
            textView_prescriptionDate = view.findViewById(R.id.textView_prescriptionDate);
            green_arrow_img =view.findViewById(R.id.green_arrow_img);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expired_prescription_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ActivePrescriptionModel expiredPreItemView = expiredPreList.get(position);
        if (expiredPreItemView.getMedicationModelList().size() > 1) {
            holder.green_arrow_img.setVisibility(View.VISIBLE);
            holder.textView_prescriptionName.setText(mContext.getResources().getString(R.string.medicationCPOE) +"#"+ expiredPreItemView.getPrescription_id());
            listOfMedicine.clear();
            for(int i=0;i<expiredPreItemView.getMedicationModelList().size();i++){
                String prescription_name=expiredPreItemView.getMedicationModelList().get(i).getMedicationName();
                listOfMedicine.add(prescription_name);
            }
            // The list prints as "[Aspirin, Ibuprofen]" and the regex strips the brackets to give
            // "Aspirin, Ibuprofen". Any bracket inside a name is stripped as well.
            String names = String.valueOf(listOfMedicine).replaceAll("\\[|\\]","");

            // The two-line limit and the end ellipsis stay on the view after recycling, because
            // the single-medication branch does not reset them.
            holder.textView_prescriptionDosage.setMaxLines(2);
            holder.textView_prescriptionDosage.setEllipsize(TextUtils.TruncateAt.END);
            holder.textView_prescriptionDosage.setText(names);

            // The date range uses the first medication's start and end. It is set only when both
            // are non-empty. Otherwise the date text is cleared.
            if (!TextUtils.isEmpty(expiredPreItemView.getMedicationModelList().get(0).getStartDateUTC()) && !TextUtils.isEmpty(expiredPreItemView.getMedicationModelList().get(0).getEndDateUTC())) {
                holder.textView_prescriptionDate.setText(StaticData.MultiLanDateFormatChange(expiredPreItemView.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                // Left-to-right marks around the "to" text keep the start, "to" and end in order
                // when the layout is right-to-left. Both dates go from "dd-MM-yyyy HH:mm" to "dd
                // MMM yyyy".
                holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to)+"\u200e" + StaticData.MultiLanDateFormatChange(expiredPreItemView.getMedicationModelList().get(0).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
            } else {
                holder.textView_prescriptionDate.setText("");
            }
        } else {
            // INVISIBLE keeps the arrow's space in the layout, so single and multi rows line up.
            holder.green_arrow_img.setVisibility(View.INVISIBLE);
            holder.textView_prescriptionName.setText(expiredPreItemView.getMedicationModelList().get(0).getMedicationName());
            holder.textView_prescriptionDosage.setText(expiredPreItemView.getMedicationModelList().get(0).getFrequency());
            // Same date rule as the multi-medication branch: the range is shown only when both
            // dates are non-empty, and the date text is cleared otherwise.
            if (!TextUtils.isEmpty(expiredPreItemView.getMedicationModelList().get(0).getStartDateUTC()) && !TextUtils.isEmpty(expiredPreItemView.getMedicationModelList().get(0).getEndDateUTC())) {
                holder.textView_prescriptionDate.setText(StaticData.MultiLanDateFormatChange(expiredPreItemView.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to)+"\u200e" + StaticData.MultiLanDateFormatChange(expiredPreItemView.getMedicationModelList().get(0).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
            } else {
                holder.textView_prescriptionDate.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        return expiredPreList.size();
    }

}
