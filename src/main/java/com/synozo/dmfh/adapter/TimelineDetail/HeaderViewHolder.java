/*
 * Header row for one collapsible timeline section, with a title, a text body, a nested list and an
 * arrow that turns as the section opens and closes. The expandable-list library calls expandView
 * and collapseView, and each first runs the library's own handling and then starts the matching
 * arrow animation.
 */
package com.synozo.dmfh.adapter.TimelineDetail;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.synozo.dmfh.R;

public class HeaderViewHolder extends ParentViewHolder {
    private final ImageView ivArrow;
    /**
     * Looked up under the id llMainHeader.
     */
    private final LinearLayout rlMainHeader;
    protected TextView tvHeader, tvChild;
    protected RecyclerView rvChild;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        tvHeader = itemView.findViewById(R.id.tvHeader);
        tvChild = itemView.findViewById(R.id.tvChild);
        ivArrow = itemView.findViewById(R.id.ivArrow);
        rlMainHeader = itemView.findViewById(R.id.llMainHeader);
        rvChild = itemView.findViewById(R.id.rvChild);
    }

    /**
     * The super call keeps the library's expand handling; the arrow turn runs only after it.
     */
    @Override
    protected void expandView() {
        super.expandView();
        animateExpand();
    }

    @Override
    protected void collapseView() {
        super.collapseView();
        animateCollapse();
    }

    /**
     * Turns the arrow from 0 to 180 degrees about its centre (0.5 of its own width and height)
     * over 300 ms.
     */
    private void animateExpand() {
        RotateAnimation rotate =
                new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        // Fill-after keeps the arrow at 180 degrees once the animation ends, so the collapse turn
        // starts from where this one stopped.
        rotate.setFillAfter(true);
        ivArrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        // Reverse of animateExpand: from 180 back to 0 degrees, with the same pivot and duration.
        RotateAnimation rotate =
                new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        ivArrow.setAnimation(rotate);
    }

}
