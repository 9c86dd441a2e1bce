/*
 * Shows insurance approval requests as rows with the service name, the company name, the
 * last-updated date and a status button. The status is compared case-insensitively with
 * approvalSent, approved and rejected to pick the button text and its colored background. When the
 * applied language is "ar", the _op drawable variant is used. Any other status hides the button.
 * The language preference is read once, in the constructor.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

public class InsuranceApprovalAdapter extends RecyclerView.Adapter<InsuranceApprovalAdapter.PatientViewHolder> {
    /**
     * The empty list is replaced by the list passed to the constructor.
     */
    private List<InsuranceApprovalList> insuranceApprovalList = new ArrayList<>();
    private Activity mContext;
    private MyPreferences preferences ;


    public InsuranceApprovalAdapter(Activity mContext, List<InsuranceApprovalList> insuranceApprovalList) {
        this.mContext = mContext;
        this.insuranceApprovalList =insuranceApprovalList;
        preferences =new MyPreferences(mContext);
    }

    @Override
    public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_insurance_approval, parent, false);
        return new PatientViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PatientViewHolder holder, final int position) {
        holder.tvInsurance.setText (insuranceApprovalList.get(position).getServiceName());
        holder.tvApprovedBy.setText(insuranceApprovalList.get(position).getCompanyName());
        // Reformats from "dd-MM-yyyy HH:mm" to "dd MMM yyyy" and appends a trailing space.
        holder.tvDate.setText(StaticData.MultiLanDateFormatChange(insuranceApprovalList.get(position).getLastUpdatedOnUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy")+" ");
        // Recycled rows may have had the status hidden
        holder.bt_insurance_status.setVisibility(View.VISIBLE);

        // getCurrentStatus must not be null, since equalsIgnoreCase is called on it.
        if (insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("approvalSent")){
            // The two language branches set the same text. Only the background drawable differs,
            // with the _op variant for Arabic.
            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_blue_curve_op);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.sent_for_approval));
            } else {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_blue_curve);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.sent_for_approval));
            }
        } else if (insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("approved")){
            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_grenn_curve_op);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.approved));
            } else {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_grenn_curve);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.approved));
            }
        }else if (insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("rejected")){
            if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_pink_curve_op);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.rejected));
            } else {
                holder.bt_insurance_status.setBackgroundResource(R.drawable.img_timeline_pink_curve);
                holder.bt_insurance_status.setText(mContext.getResources().getString(R.string.rejected));
            }
        }else {
            // GONE also removes the button's space. The VISIBLE reset above brings it back when
            // this holder is reused for a row with a known status.
            holder.bt_insurance_status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return insuranceApprovalList.size();
    }

    /**
     * Looks up the row's views once per holder, so binds only set their values.
     */
    public static class PatientViewHolder extends RecyclerView.ViewHolder {
        TextView tvInsurance,tvApprovedBy,tvDate;
        AppCompatButton bt_insurance_status;
        public PatientViewHolder(View itemView) {
            super(itemView);
            bt_insurance_status = itemView.findViewById(R.id.bt_insurance_status);
            tvInsurance = itemView.findViewById(R.id.tv_insurance);
            tvApprovedBy = itemView.findViewById(R.id.tv_approved_by);
            tvDate = itemView.findViewById(R.id.tv_start_date);
        }
    }
}
