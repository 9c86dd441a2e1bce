// Stand-in for the card-stack library's CardStackAdapter (com.yarhelthcare.cardstack): supplies
// the cards of a CardStackLayout and the animations that move them. Tapping a card brings it to
// the top and sends the others to the bottom; tapping it again, or restoreCards, puts every card
// back in the stack.
package com.yarhelthcare.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CardStackAdapter {
    private static final int DURATION = 400;

    private final Context context;
    private CardStackLayout layout;
    private final List<View> cards = new ArrayList<>();
    private int selected = -1;
    private boolean animating;

    public CardStackAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    /** The card for position; the layout is the parent. Returning the parent itself adds no card. */
    public abstract View createView(int position, ViewGroup parent);

    void attach(CardStackLayout layout) {
        this.layout = layout;
        cards.clear();
        selected = -1;
        for (int i = 0; i < getCount(); i++) {
            View card = createView(i, layout);
            if (card == null || card == layout)
                continue;
            final int index = cards.size();
            cards.add(card);
            layout.addView(card);
            if (!card.hasOnClickListeners())
                card.setOnClickListener(v -> onCardClick(index));
        }
    }

    void detach() {
        cards.clear();
        selected = -1;
        layout = null;
    }

    List<View> getCards() {
        return cards;
    }

    /** Index of the card brought forward, or -1 while all cards are in the stack. */
    public int getSelectedCardPosition() {
        return selected;
    }

    boolean isAnimating() {
        return animating;
    }

    boolean isCardSelected() {
        return selected != -1;
    }

    /** Brings the card at position forward, as a tap on it does. */
    public void openParticularCard(CardStackLayout layout, int position) {
        if (layout != this.layout || position < 0 || position >= cards.size() || position == selected)
            return;
        if (selected != -1)
            restoreCards();
        onCardClick(position);
    }

    private void onCardClick(int index) {
        if (animating || layout == null)
            return;
        if (selected == index) {
            restoreCards();
            return;
        }
        if (selected != -1)
            return;
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            if (i == index)
                animators.add(ObjectAnimator.ofFloat(card, View.Y, card.getY(), getScrollOffset() + layout.getPaddingTop()));
            else
                animators.add(getAnimatorForView(card, i, index));
        }
        selected = index;
        run(animators);
    }

    /** Puts every card back at its place in the stack. */
    void restoreCards() {
        if (layout == null || selected == -1)
            return;
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            animators.add(ObjectAnimator.ofFloat(card, View.Y, card.getY(), getScrollOffset() + getCardOriginalY(i)));
        }
        selected = -1;
        run(animators);
    }

    void animateIn() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++)
            animators.add(ObjectAnimator.ofFloat(cards.get(i), View.Y, layout.getHeight(), getCardOriginalY(i)));
        run(animators);
    }

    private void run(List<Animator> animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animating = true;
        set.start();
    }

    /**
     * The move of a card that is not the one tapped: card index goes to its place in the row at
     * the bottom. selectedIndex is the card brought forward.
     */
    protected Animator getAnimatorForView(View view, int index, int selectedIndex) {
        return ObjectAnimator.ofFloat(view, View.Y, view.getY(), getScrollOffset() + getCardFinalY(index));
    }

    /** How far the layout is scrolled. */
    protected int getScrollOffset() {
        return layout != null ? layout.getScrollY() : 0;
    }

    /** Top of card index while all cards are in the stack. */
    protected int getCardOriginalY(int index) {
        return (layout != null ? layout.getPaddingTop() : 0) + index * (layout != null ? layout.getCardGap() : 0);
    }

    /** Top of card index in the row at the bottom while another card is forward. */
    protected int getCardFinalY(int index) {
        if (layout == null)
            return 0;
        return layout.getHeight() - layout.getPaddingBottom() - (cards.size() - index) * layout.getCardGapBottom();
    }

    protected int getCardGapBottom() {
        return layout != null ? layout.getCardGapBottom() : 0;
    }

    protected Context getContext() {
        return context;
    }
}
