/*
 * Shows a list of insurance cards in a RecyclerView. Each row shows the customer name, the policy
 * number and the membership number as text. It also loads the card picture with Glide from a URL
 * that StaticData.appendBaseUrl builds from the model's image path. The row count is always the
 * size of the list passed to the constructor.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.MyInsuranceModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class MyInsuranceAdapter extends RecyclerView.Adapter<MyInsuranceAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyInsuranceModel> myInsuranceModelList;


    /**
     * An inner, non-static holder that caches the three text views and the card image for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView  textView_patient_name,textView_policy_no,textView_membership_no;
        public ImageView card_imageView;

        public MyViewHolder(View view) {
            super(view);
            textView_patient_name = view.findViewById(R.id.textView_patient_name);
            textView_policy_no = view.findViewById(R.id.textView_policy_no);
            textView_membership_no = view.findViewById(R.id.textView_membership_no);
            card_imageView = view.findViewById(R.id.card_imageView);
        }
    }

    public MyInsuranceAdapter(Context mContext, List<MyInsuranceModel> myInsuranceModelList) {
        this.mContext = mContext;
        this.myInsuranceModelList = myInsuranceModelList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_my_insurance, parent, false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        MyInsuranceModel myInsuranceModel = myInsuranceModelList.get(position);
        holder.textView_patient_name.setText(myInsuranceModel.getInsurance_customer_name());
        holder.textView_policy_no.setText(myInsuranceModel.getInsurance_policy_no());

        holder.textView_membership_no.setText(myInsuranceModel.getInsurance_membership_no());

        // Glide requests a thumbnail at half size first and shows the placeholder until an image
        // arrives, so a slow load does not leave the row empty.
        Glide.with(mContext)
                .load(StaticData.appendBaseUrl(mContext, myInsuranceModel.getInsurance_image()))
                .thumbnail(0.5f)
                .placeholder(R.drawable.promotion_placeholder)
                .into(holder.card_imageView);


    }

    @Override
    public int getItemCount() {

        // The list is kept by reference, so a caller who changes it must notify the adapter before
        // the count and the rows agree again.
        return myInsuranceModelList.size();
    }


}
