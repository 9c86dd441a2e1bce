// Stand-in for the card-stack library's CardStackLayout (com.yarhelthcare.cardstack): a
// FrameLayout that shows its adapter's cards stacked, each cardGap below the one before, the later
// card on top. A tap on a card's own area (or openParticularCard) brings it forward, and
// restoreCards puts it back. Parallax settings are kept; the stand-in does not scroll.
package com.yarhelthcare.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardStackLayout extends FrameLayout {
    private CardStackAdapter adapter;
    private boolean showInitAnimation;
    private boolean parallaxEnabled;
    private float parallaxScale;
    private int cardGap;
    private int cardGapBottom;
    private boolean pendingInitAnimation;

    public CardStackLayout(Context context) {
        super(context);
    }

    public CardStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowInitAnimation(boolean showInitAnimation) {
        this.showInitAnimation = showInitAnimation;
    }

    public void setParallaxEnabled(boolean parallaxEnabled) {
        this.parallaxEnabled = parallaxEnabled;
    }

    public void setParallaxScale(float parallaxScale) {
        this.parallaxScale = parallaxScale;
    }

    public void setCardGap(int cardGap) {
        this.cardGap = cardGap;
        requestLayout();
    }

    public int getCardGap() {
        return cardGap;
    }

    public void setCardGapBottom(int cardGapBottom) {
        this.cardGapBottom = cardGapBottom;
        requestLayout();
    }

    public int getCardGapBottom() {
        return cardGapBottom;
    }

    /** Shows the adapter's cards in place of any earlier ones. */
    public void setAdapter(CardStackAdapter adapter) {
        removeAdapter();
        this.adapter = adapter;
        adapter.attach(this);
        pendingInitAnimation = showInitAnimation;
        requestLayout();
    }

    public CardStackAdapter getAdapter() {
        return adapter;
    }

    public void removeAdapter() {
        if (adapter != null)
            adapter.detach();
        adapter = null;
        removeAllViews();
    }

    public boolean isCardSelected() {
        return adapter != null && adapter.isCardSelected();
    }

    public void restoreCards() {
        if (adapter != null)
            adapter.restoreCards();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || adapter.isCardSelected() || adapter.isAnimating())
            return;
        for (int i = 0; i < adapter.getCards().size(); i++)
            adapter.getCards().get(i).setY(adapter.getCardOriginalY(i));
        if (pendingInitAnimation && getHeight() > 0) {
            pendingInitAnimation = false;
            adapter.animateIn();
        }
    }
}
