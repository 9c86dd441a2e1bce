// Stand-in for the card-stack library's Units (com.yarhelthcare.cardstack.utils): dp to pixels.
package com.yarhelthcare.cardstack.utils;

import android.content.Context;

public final class Units {

    private Units() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
