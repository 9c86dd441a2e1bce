/*
 * Holds the views of an expanded timeline row: a text view for plain text and a nested list for
 * item lists, each filled in by TimelineDetailAdapter.onBindChildViewHolder.
 */
package com.synozo.dmfh.adapter.TimelineDetail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.synozo.dmfh.R;

public class ExpandedViewHolder extends ChildViewHolder {
    protected TextView tvChild;
    protected RecyclerView rvChild;

    public ExpandedViewHolder(View itemView) {
        super(itemView);
        tvChild = itemView.findViewById(R.id.tvChild);
        rvChild = itemView.findViewById(R.id.rvChild);
    }
}
