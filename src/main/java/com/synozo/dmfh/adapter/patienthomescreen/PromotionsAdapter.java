/*
 * Shows one promotion card per PromotionalVideoModel, with the promotion name and a thumbnail
 * loaded by Glide. The thumbnail URL is passed through StaticData.appendBaseUrl before loading,
 * and a placeholder drawable is shown until the image arrives. Tapping a card opens
 * PromotionalDetailsActivity and places the whole model in the Intent. Each bind also stores
 * "Resume" through MyPreferences.setDashboardPaused.
 */
package com.synozo.dmfh.adapter.patienthomescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.ui.PromotionalDetailsActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.ViewHolder> {

    private final boolean isPromotion;
    private final String TAG = PromotionsAdapter.class.getName();
    private final Activity mContext;
    private final List<PromotionalVideoModel> promotionList;
    private final boolean isforviewall;
    private MyPreferences myPreferences;

    public PromotionsAdapter(Activity mContext, List<PromotionalVideoModel> promotionList, boolean isforviewall, boolean isPromotion) {
        this.mContext = mContext;
        this.promotionList = promotionList;
        this.isforviewall = isforviewall;
        this.isPromotion = isPromotion;
        myPreferences = new MyPreferences(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_promotion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Runs on every bind, including binds caused by scrolling.
        myPreferences.setDashboardPaused("Resume");
        if (promotionList != null) {
            holder.tvPromotionsTitle.setText(promotionList.get(position).getPromotionName());
            // thumbnail(0.5f) first shows a version of the image at half its size while the full
            // image loads. Glide cancels any earlier load aimed at a recycled ImageView, so an old
            // promotion's image does not land on a new row.
            Glide.with(mContext).load(StaticData.appendBaseUrl(mContext, promotionList.get(position).getThumbnailImageUrl())).thumbnail(0.5f).placeholder(R.drawable.promotion_placeholder).into(holder.ivPromotions);
            holder.llPromotionsCard.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, PromotionalDetailsActivity.class);
                // The model object itself is placed in the Intent, so its type must be one that
                // putExtra accepts, either Parcelable or Serializable.
                intent.putExtra("PromotionModel", promotionList.get(position));
                mContext.startActivity(intent);
            });
        }
    }


    @Override
    public int getItemCount() {
        return promotionList.size();
    }


    /**
     * Looks up the title, image and card container once per inflated row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvPromotionsTitle;
        private final ImageView ivPromotions;
        private final LinearLayout llPromotionsCard;


        ViewHolder(View itemView) {
            super(itemView);
            tvPromotionsTitle = itemView.findViewById(R.id.tvPromotionsTitle);
            ivPromotions = itemView.findViewById(R.id.ivPromotions);
            llPromotionsCard = itemView.findViewById(R.id.llPromotionsCard);

        }
    }
}
