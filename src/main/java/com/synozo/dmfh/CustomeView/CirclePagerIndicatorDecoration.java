/*
 * Paints a centred row of page dots in a strip under the items of a horizontal RecyclerView and
 * marks the page in view in a darker colour. getItemOffsets reserves that strip under each item.
 * onDrawOver then draws the dots into it after the items, so the dots sit on top. All sizes are
 * fixed in dp, scaled by the system display density.
 */
package com.synozo.dmfh.CustomeView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of dots under a horizontal, one-page-at-a-time RecyclerView: one dot per item, the
 * dot of the page in view filled in a darker colour. It also leaves room for the dots below the
 * items.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Taken from the system resources, not from the RecyclerView's context, so the dp sizes below
     * follow the device's default display density.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private static final int COLOR_ACTIVE = Color.parseColor("#616161");
    private static final int COLOR_INACTIVE = Color.parseColor("#D0D0D0");

    private final int indicatorHeight = (int) (DP * 16);
    private final float indicatorRadius = DP * 4;
    private final float indicatorItemPadding = DP * 8;
    private final Paint paint = new Paint();

    public CirclePagerIndicatorDecoration() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();

        // With three items at density 2 (radius 8 px, gap 16 px) the row is 48 + 32 = 80 px wide.
        // In a 400 px wide list, startX is 160 + 8 = 168, the centre of the first dot, and with a
        // step of 32 px the dots fall at 168, 200 and 232 px.
        float totalWidth = (indicatorRadius * 2) * itemCount + indicatorItemPadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalWidth) / 2f + indicatorRadius;
        // Centre line of the strip that getItemOffsets reserves at the bottom.
        float y = parent.getHeight() - indicatorHeight / 2f;

        int active = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            active = linear.findFirstCompletelyVisibleItemPosition();
            // During a swipe no item may be wholly visible, so the first partly visible one is
            // used instead. With any other layout manager, active stays NO_POSITION and no dot is
            // marked.
            if (active == RecyclerView.NO_POSITION) {
                active = linear.findFirstVisibleItemPosition();
            }
        }

        float step = indicatorRadius * 2 + indicatorItemPadding;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? COLOR_ACTIVE : COLOR_INACTIVE);
            c.drawCircle(startX + step * i, y, indicatorRadius, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
