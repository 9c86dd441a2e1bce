package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.PromotionalDetailsActivity;
import com.synozo.dmfh.ui.ViewAllPromotionsPageActivity;

import org.junit.Test;

/** Job 16: the promotions page lists the promotions and opens one; the sign-in promotion is marked visited. */
public class PromotionsTest extends AppTest {

    @Test
    public void promotionsPageListsAndOpensAPromotion() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        waitUntil("the view-all link", () -> home.findViewById(R.id.textViewall) != null && home.findViewById(R.id.textViewall).isShown());
        home.findViewById(R.id.textViewall).performClick();
        ViewAllPromotionsPageActivity page = next(ViewAllPromotionsPageActivity.class);
        RecyclerView list = page.findViewById(R.id.rvPromotions);
        waitUntil("the promotions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(1).findViewById(R.id.llRawPromotionsCard).performClick();
        PromotionalDetailsActivity details = next(PromotionalDetailsActivity.class);
        PromotionalVideoModel promotion = (PromotionalVideoModel) details.getIntent().getSerializableExtra("PromotionModel");
        assertEquals("20% off dental cleaning", promotion.getPromotionName());
        assertTrue(promotion.getImageUrl().startsWith("media/promotions/"));
    }

    @Test
    public void closingTheSignInPromotionMarksItVisited() {
        PatientHomeScreenActivity home = signIn("100002", "Patient456", PatientHomeScreenActivity.class);
        waitUntil("the promotion", () -> home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment") != null);
        DialogFragment promotion = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment");
        promotion.requireView().findViewById(R.id.ivPromotionalClose).performClick();
        waitUntil("the promotion to close", () -> home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment") == null);
        JsonObject dental = server.store().find("promotions", "promotionId", "302");
        assertEquals("[\"100002\"]", dental.getAsJsonArray("visitedBy").toString());
    }
}
