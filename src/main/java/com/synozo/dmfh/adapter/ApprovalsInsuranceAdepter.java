/*
 * Binds insurance approval records to RecyclerView rows. Each row shows the service name, the
 * company, the last update time, a billed marker, and a status badge whose tint and side stripe
 * color follow the record's current status. The constructor receives the backing list and a flag,
 * and getItemCount uses that flag either to show every record or to cap the list at three as a
 * preview. onBindViewHolder reads each record by position and sets the views on the recycled
 * holder, while the nested ViewHolder looks up the row's views once when the row is inflated.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class ApprovalsInsuranceAdepter extends RecyclerView.Adapter<ApprovalsInsuranceAdepter.ViewHolder> {

    private final FragmentManager fragmentManager;
    private final List<InsuranceApprovalList> insuranceApprovalList;
    private final Activity activity;
    private OnItemClickListner onItemClickListner;
/**
 * When true the adapter shows the whole list; when false getItemCount caps it at three rows. Only
 * the constructor sets it.
 */
private boolean isForViewAll=false;

    public ApprovalsInsuranceAdepter(Activity activity, List<InsuranceApprovalList> insuranceApprovalList,boolean isForViewAll, FragmentManager childFragmentManager) {

        this.activity = activity;
        this.insuranceApprovalList = insuranceApprovalList;
        this.isForViewAll = isForViewAll;
        this.fragmentManager = childFragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_approvals_insurance, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvApprovalInsuranceName.setText(insuranceApprovalList.get(position).getServiceName());
        holder.tvApprovalInsuranceCompanyName.setText(insuranceApprovalList.get(position).getCompanyName());
        // Passes the record's timestamp to the shared StaticData formatter with the source pattern
        // "dd-MM-yyyy HH:mm:ss" (24-hour clock) and the display pattern "dd MMM yyyy hh:mm a"
        // (12-hour clock with an AM/PM marker).
        holder.tvApprovalLastUpdated.setText(StaticData.MultiLanDateFormatChange(insuranceApprovalList.get(position).getLastUpdatedOnUTC(),"dd-MM-yyyy HH:mm:ss","dd MMM yyyy hh:mm a"));
        // The badge drawable is fetched and mutated on every bind, so each row gets its own drawable
        // state to tint.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(activity, R.drawable.insurance_button).mutate());
        // The status is compared case-insensitively against "Approved", "Rejected" and
        // "approvalsent". Each match tints the badge drawable, gives the row stripe the same color
        // and sets the localized label, so for these three statuses the badge and the stripe
        // always agree.
        if(insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("Approved"))
        {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(activity,R.color.approved));
            holder.tvInsuranceStatus.setBackground(drawable);
            holder.rlApprovalInsuranceColor.setBackgroundColor(ContextCompat.getColor(activity,R.color.approved));
            holder.tvInsuranceStatus.setText(activity.getResources().getString(R.string.approved_captial));
        }else if(insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("Rejected")) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(activity,R.color.rejected));
            holder.tvInsuranceStatus.setBackground(drawable);
            holder.rlApprovalInsuranceColor.setBackgroundColor(ContextCompat.getColor(activity,R.color.rejected));
            holder.tvInsuranceStatus.setText(activity.getResources().getString(R.string.rejected_captial));

        } else if (insuranceApprovalList.get(position).getCurrentStatus().equalsIgnoreCase("approvalsent")) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(activity,R.color.sent_for_approval));
            holder.tvInsuranceStatus.setBackground(drawable);
            holder.rlApprovalInsuranceColor.setBackgroundColor(ContextCompat.getColor(activity,R.color.sent_for_approval));
            holder.tvInsuranceStatus.setText(activity.getResources().getString(R.string.sent_for_approval_capital));
        }
        // The billed icon is set both ways on every bind because holders are recycled; setting
        // only VISIBLE would leave it showing on a later unbilled row.
        if(insuranceApprovalList.get(position).getIsBilled())
        holder.ivBilled.setVisibility(View.VISIBLE);
        else
            holder.ivBilled.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Example: with the flag false, a list of 5 yields 3 rows, a list of 2 yields 2 and an
        // empty list yields 0; with the flag true, a list of 5 yields 5.
        if(isForViewAll)
            return insuranceApprovalList.size();

        if (insuranceApprovalList.size()>= 3)
            return 3;
        if (insuranceApprovalList.size()== 0)
            return 0;

        return insuranceApprovalList.size();
    }


    /**
     * Holds the row's views, found once by id when the row is inflated, so binding does no
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvApprovalInsuranceName, tvApprovalInsuranceCompanyName, tvApprovalLastUpdated,tvInsuranceStatus;
        CardView cardApprovalInsurance;
        LinearLayout llApprovalInsurance;
        RelativeLayout rlApprovalInsuranceColor;
        ImageView ivBilled;

        public ViewHolder(final View view) {
            super(view);
            tvApprovalInsuranceName = view.findViewById(R.id.tv_approval_insurance);
            tvApprovalInsuranceCompanyName = view.findViewById(R.id.tv_approval_insurance_company_name);
            tvApprovalLastUpdated = view.findViewById(R.id.tv_approval_last_updated);
            cardApprovalInsurance = view.findViewById(R.id.card_view_approval_insurance);
            llApprovalInsurance = view.findViewById(R.id.llApprovalInsurance);
            tvInsuranceStatus = view.findViewById(R.id.tvInsuranceApprovalStatus);
            rlApprovalInsuranceColor = view.findViewById(R.id.rlApprovalInsuranceColor);
            ivBilled = view.findViewById(R.id.ivBilled);
        }
    }

    public void setClickListener(final OnItemClickListner itemClickListener) {
        this.onItemClickListner = itemClickListener;
    }
}
