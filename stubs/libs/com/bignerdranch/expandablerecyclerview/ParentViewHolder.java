// Stand-in for expandablerecyclerview (com.bignerdranch.expandablerecyclerview): the holder of a
// parent row. A tap on the row expands a collapsed parent (expandView) or collapses an expanded
// one (collapseView); the adapter then shows or hides its children.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParentViewHolder extends RecyclerView.ViewHolder {
    ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (expanded)
                collapseView();
            else
                expandView();
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    protected void expandView() {
        expanded = true;
        if (adapter != null)
            adapter.expandAt(getAdapterPosition());
    }

    protected void collapseView() {
        expanded = false;
        if (adapter != null)
            adapter.collapseAt(getAdapterPosition());
    }
}
