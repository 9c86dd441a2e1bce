package com.synozo.dmfh.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same margin, in pixels, on every side of each item of a list laid out in the given
 * number of columns, without doubling it between neighbours.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
    private final int margin;
    private final int columns;

    public RecyclerViewMargin(int margin, int columns) {
        this.margin = margin;
        this.columns = Math.max(columns, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.right = margin;
        outRect.bottom = margin;
        // Only the first row gets a top margin and only the first column a left one; the others
        // take them from the right and bottom margins of their neighbours.
        if (position < columns) {
            outRect.top = margin;
        }
        if (position % columns == 0) {
            outRect.left = margin;
        }
    }
}
