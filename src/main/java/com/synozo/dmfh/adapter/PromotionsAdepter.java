/*
 * Shows promotional or educational items as cards, each with a title and a thumbnail loaded
 * through Glide, and opens PromotionalDetailsActivity for the item tapped. The constructor fixes
 * the list and two flags. isforviewall decides whether every item or only the first three are
 * shown, and isPromotion picks which analytics event a tap logs. onCreateViewHolder inflates a
 * row, MyViewHolder looks up its views once, and onBindViewHolder fills them for one list
 * position.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.ui.PromotionalDetailsActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class PromotionsAdepter extends RecyclerView.Adapter<PromotionsAdepter.MyViewHolder> {
    private final Context context;
    private final List<PromotionalVideoModel> promotionList;
    private final boolean isforviewall;
    private final boolean isPromotion;

    public PromotionsAdepter(Context context, List<PromotionalVideoModel> promotionList, boolean isforviewall, boolean
            isPromotion) {
        this.context = context;
        this.promotionList = promotionList;
        this.isforviewall = isforviewall;
        this.isPromotion = isPromotion;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_promotions_adepter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvRawPromotionsTitle.setText(promotionList.get(position).getPromotionName());
        // The stored thumbnail path goes through StaticData.appendBaseUrl before loading.
        // thumbnail(0.5f) first shows a half-resolution version of the image, and the placeholder
        // drawable stands in until either version arrives.
        Glide.with(context).load(StaticData.appendBaseUrl(context, promotionList.get(position).getThumbnailImageUrl()))
                .thumbnail(0.5f).placeholder(R.drawable.promotion_placeholder).into(holder.ivRawPromotions);
        holder.llRawPromotionsCard.setOnClickListener(view -> {
            // Analytics errors are caught and only logged, so a logging problem never stops the
            // navigation below.
            try {
                new MyPreferences(context);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                if (mFirebaseAnalytics != null) {

                    // isPromotion true logs marketing_view and false logs education_view. Both
                    // events carry an empty Bundle.
                    if (isPromotion) {
                        mFirebaseAnalytics.logEvent("marketing_view", new Bundle());
                    } else {
                        mFirebaseAnalytics.logEvent("education_view", new Bundle());
                    }
                }
            } catch (Exception ex) {
                Log.e("FirebaseAnalytics", ex.toString());
            }

            Intent intent = new Intent(context, PromotionalDetailsActivity.class);
            // The model is read from the list when the card is tapped, using the position captured
            // when the row was bound. The whole object goes in the PromotionModel extra for the
            // details screen to read.
            intent.putExtra("PromotionModel", promotionList.get(position));
            // The context must be able to start an activity directly; no new-task flag is added to
            // the intent.
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        if (isforviewall) {
            return promotionList.size();
        } else {
            // Outside view-all mode the count is capped at three. A list of 5 shows 3, a list of 2
            // shows 2, and an empty list shows 0.
            if (promotionList.size() >= 3)
                return 3;
            else if (promotionList.size() == 0)
                return 0;
            else
                return promotionList.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvRawPromotionsTitle;
        ImageView ivRawPromotions;
        LinearLayout llRawPromotionsCard;

        /**
         * Views are resolved once per holder, so rebinding a recycled row does not repeat
         * findViewById.
         */
        private MyViewHolder(View view) {
            super(view);
            tvRawPromotionsTitle = view.findViewById(R.id.tvRawPromotionsTitle);
            ivRawPromotions = view.findViewById(R.id.ivRawPromotions);
            llRawPromotionsCard = view.findViewById(R.id.llRawPromotionsCard);
        }
    }

}
