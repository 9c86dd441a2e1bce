/*
 * Backs a drag-to-reorder list of home-screen cards. It implements
 * ItemMoveCallback.ItemTouchHelperContract so a touch helper can report when rows move, are picked
 * up and are released. Each row shows a localized label derived from its card's title. Moving a
 * row reorders the shared data list in place, so whoever passed that list in sees the new order. A
 * picked-up row turns gray and goes back to white when released.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.StartDragListener;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.utils.ItemMoveCallback;

import java.util.Collections;
import java.util.List;

public class RearrangeListAdepter extends
        RecyclerView.Adapter<RearrangeListAdepter.MyViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    private final StartDragListener mStartDragListener;
    /**
     * Held by reference, not copied. onRowMoved rearranges this list directly.
     */
    private final List<HomeCardModel> data;
    private final Activity mContext;

    public RearrangeListAdepter(List<HomeCardModel> applicationList, StartDragListener dragListener, Activity
            context) {
        mStartDragListener = dragListener;
        data = applicationList;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_rearrangeadepter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The label is recomputed from the title on every bind. After a move, a recycled row shows
        // the name of whatever item now sits at its position.
        holder.mTitle.setText(getNameFromPosition(position,mContext));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // The move is done with adjacent swaps, so every item between the two positions shifts by
        // one instead of only two entries trading places. For example, moving from 1 to 3 swaps
        // (1,2) and then (2,3). The item from index 1 ends at 3, and the old items at 2 and 3 move
        // to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            // Moving upward mirrors the loop above. For example, from 3 to 1 swaps (3,2) and then
            // (2,1), so the moved item lands at 1 and the items in between move down one.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // The list is changed before the notification, so the adapter's contents already match the
        // move RecyclerView animates.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        // Marks the row being dragged.
        myViewHolder.rowView.setBackgroundColor(Color.GRAY);

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        // Resets to plain white, not to whatever background the row had before it was selected.
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Maps a card title to its display string by checking, in a fixed order, whether the title
     * contains each match_ resource string. The first match wins, so a title that contains two
     * match strings gets the earlier one's label. A title that matches none yields an empty
     * string. A null title makes contains throw.
     */
    private String getNameFromPosition(int pos, Context mContext) {
        if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_appointment))) {
            return mContext.getResources().getString(R.string.appointment);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_profile))) {
            return mContext.getResources().getString(R.string.profile);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_labworks))) {
            return mContext.getResources().getString(R.string.labwork);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_medication))) {
            return mContext.getResources().getString(R.string.medication);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_timeline))) {
            return mContext.getResources().getString(R.string.timeline);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_radiology))) {
            return mContext.getResources().getString(R.string.radiology);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_reports))) {
            return mContext.getResources().getString(R.string.reports);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_notifications))) {
            return mContext.getResources().getString(R.string.notifications);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_promotions))) {
            return mContext.getResources().getString(R.string.promotions);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_health_education))) {
            return mContext.getResources().getString(R.string.health_education);
        } else if (data.get(pos).getTitle().contains(mContext.getResources().getString(R.string.match_insurance))) {
            return mContext.getResources().getString(R.string.insurance);
        } else {
            return "";
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        private final TextView mTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            // rowView keeps the whole item view so the selection colour covers the entire row.
            rowView = itemView;
            mTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
