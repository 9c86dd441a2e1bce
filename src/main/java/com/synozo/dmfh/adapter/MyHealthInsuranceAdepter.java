/*
 * Renders health insurance entries as cards showing the insurance name, company, membership
 * number, policy number, expiry and plan details. The expiry is converted by
 * StaticData.MultiLanDateFormatChange from a 24-hour input pattern to a display pattern with an
 * AM/PM marker. Like the other list adapters, it shows at most three cards unless it was built for
 * a full view. A click listener can be supplied after construction through setClickListener.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.insurance.InsuranceDetailsList;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class MyHealthInsuranceAdepter extends RecyclerView.Adapter<MyHealthInsuranceAdepter.ViewHolder> {
    private final Activity activity;
    private final List<InsuranceDetailsList> insuranceDetailsList;
    private OnItemClickListner onItemClickListner;
    private final FragmentManager fragmentManager;
    private boolean isForViewAll = false;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it or
     * the row count and the bound data can disagree.
     */
    public MyHealthInsuranceAdepter(Activity activity, List<InsuranceDetailsList> insuranceDetailsList, boolean isForViewAll, FragmentManager fragmentManager) {
        this.activity = activity;
        this.insuranceDetailsList = insuranceDetailsList;
        this.isForViewAll = isForViewAll;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyHealthInsuranceAdepter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_my_health_insurance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHealthInsuranceAdepter.ViewHolder holder, int position) {

        if (insuranceDetailsList != null) {
            // Each get(position) call returns the same model; every text field is set on every
            // bind, so a recycled card never keeps another policy's values.
            holder.tvInsuranceName.setText(insuranceDetailsList.get(position).getInsuranceName());
            holder.tvInsuranceCompanyName.setText(insuranceDetailsList.get(position).getCompanyName());
            holder.tvMembershipNo.setText(insuranceDetailsList.get(position).getMembershipNo());
            holder.tvPolicyNo.setText(insuranceDetailsList.get(position).getPolicyNo());
            // Going by the pattern strings, an input time of 14:05:00 is shown as 02:05 PM after
            // the day, abbreviated month and year. The input must match dd-MM-yyyy HH:mm:ss for
            // the conversion to apply.
            holder.tvExpiresOn.setText(StaticData.MultiLanDateFormatChange(insuranceDetailsList.get(position).getExpireOnUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
            holder.tvPlanDetails.setText(insuranceDetailsList.get(position).getPlanDetails());
        }
    }

    /**
     * Examples: in preview mode 7 insurances give 3 rows, 1 gives 1 and an empty list gives 0,
     * while full mode shows all of them.
     */
    @Override
    public int getItemCount() {
        // Show at most three insurances unless all are requested
        if (isForViewAll) {
            return insuranceDetailsList.size();
        } else {
            if (insuranceDetailsList.size() >= 3) {
                return 3;
            } else if (insuranceDetailsList.size() == 0) {
                return 0;
            } else {
                return insuranceDetailsList.size();
            }
        }
    }

    /**
     * Replaces any listener set earlier; it can be called before or after the adapter is attached.
     */
    public void setClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvInsuranceName, tvInsuranceCompanyName, tvMembershipNo, tvPolicyNo, tvExpiresOn, tvPlanDetails;
        ImageView ivDsfmc, ivDsnuz, ivDsfh, ivThagar;
        LinearLayout llMyHealthInsurance;
        CardView cardMyHealthInsurance;

        /**
         * The ids come from raw_my_health_insurance, and each lookup runs once per inflated card
         * rather than once per bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvInsuranceName = itemView.findViewById(R.id.tv_insurance);
            tvInsuranceCompanyName = itemView.findViewById(R.id.tv_insurance_company_name);
            tvMembershipNo = itemView.findViewById(R.id.tv_membership_no);
            tvPolicyNo = itemView.findViewById(R.id.tv_policy_no);
            tvExpiresOn = itemView.findViewById(R.id.tv_expires_on);
            tvPlanDetails = itemView.findViewById(R.id.tv_plan_details);
            cardMyHealthInsurance = itemView.findViewById(R.id.card_view_my_health_insurance);
            llMyHealthInsurance = itemView.findViewById(R.id.llMyHealthInsurance);
        }
    }


}
