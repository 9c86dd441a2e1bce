/*
 * Lists promotional or educational items as rows with a title and a thumbnail loaded through
 * Glide. Tapping a row logs an analytics event and opens PromotionalDetailsActivity with that
 * item. isforviewall chooses between showing the whole list and only its first three entries.
 * isPromotion chooses the event name. Rows come from the raw_promotions_list_adepter layout, and
 * MyViewHolder caches their views for onBindViewHolder.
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

public class PromotionsListAdepter extends RecyclerView.Adapter<PromotionsListAdepter.MyViewHolder> {
    private final Context context;
    private final List<PromotionalVideoModel> promotionList;
    private final boolean isforviewall;
    private final boolean isPromotion;

    public PromotionsListAdepter(Context context, List<PromotionalVideoModel> promotionList, boolean isforviewall, boolean
            isPromotion) {
        this.context = context;
        this.promotionList = promotionList;
        this.isforviewall = isforviewall;
        this.isPromotion = isPromotion;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_promotions_list_adepter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvRawPromotionsTitle.setText(promotionList.get(position).getPromotionName());
        // The thumbnail path is prefixed via StaticData.appendBaseUrl. Glide first shows a
        // half-size preview from thumbnail(0.5f) and the promotion placeholder until the image
        // loads.
        Glide.with(context).load(StaticData.appendBaseUrl(context, promotionList.get(position).getThumbnailImageUrl()))
                .thumbnail(0.5f).placeholder(R.drawable.promotion_placeholder).into(holder.ivRawPromotions);
        holder.llRawPromotionsCard.setOnClickListener(view -> {
            // Any exception from the analytics step is logged and swallowed, so the details screen
            // still opens.
            try {
                new MyPreferences(context);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                if (mFirebaseAnalytics != null) {

                    // A promotion tap logs marketing_view. Any other tap logs education_view, with
                    // no event parameters.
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
            // The item is looked up at tap time by the bound position and attached whole under the
            // PromotionModel key.
            intent.putExtra("PromotionModel", promotionList.get(position));
            // The context must be able to start an activity directly, because no new-task flag is
            // set on the intent.
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        if (isforviewall) {
            return promotionList.size();
        } else {
            // Without view-all the list shows at most three rows. For example 7 items give 3, 1
            // item gives 1, and 0 items give 0.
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
         * The three views are found once here, and each later bind reuses them.
         */
        private MyViewHolder(View view) {
            super(view);
            tvRawPromotionsTitle = view.findViewById(R.id.tvRawPromotionsTitle);
            ivRawPromotions = view.findViewById(R.id.ivRawPromotions);
            llRawPromotionsCard = view.findViewById(R.id.llRawPromotionsCard);
        }
    }

}
