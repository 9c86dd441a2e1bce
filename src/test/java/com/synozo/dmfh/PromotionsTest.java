/*
 * Checks the promotions the app receives from the server. The view-all page must list each image
 * promotion and open it with its model, and closing the promotion offered at sign-in must record
 * the patient as a visitor. Expected data comes straight from the store's promotions table, and
 * each test waits on the screen before it asserts. A visited video promotion is checked across a
 * log-out and a second sign-in, where the next offer shows the add image instead of the player.
 * Holding the sign-in promotion request until the Profile tab is open shows that a late answer
 * registers no dialog.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.PromotionalDetailsActivity;
import com.synozo.dmfh.ui.ViewAllPromotionsPageActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The promotions page shows each promotion and opens it; the sign-in promotion is marked visited. */
public class PromotionsTest extends AppTest {

    @Test
    public void promotionsPageShowsEachPromotionAndOpensIt() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // The link is clicked only once it exists and is shown on the home.
        waitUntil("the view-all link", () -> home.findViewById(R.id.textViewall) != null && home.findViewById(R.id.textViewall).isShown());
        home.findViewById(R.id.textViewall).performClick();
        ViewAllPromotionsPageActivity page = next(ViewAllPromotionsPageActivity.class);
        RecyclerView list = page.findViewById(R.id.rvPromotions);
        // Only promotions whose promotionTypeCode is "1" are expected on the page, in table order,
        // so row i is compared with the i-th such entry.
        List<JsonObject> served = new ArrayList<>();
        server.store().table("promotions").forEach(p -> {
            if ("1".equals(p.getAsJsonObject().get("promotionTypeCode").getAsString())) {
                served.add(p.getAsJsonObject());
            }
        });
        // The row count must match before any row is read, so that the loop can index every row.
        waitUntil("the promotions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == served.size());
        for (int i = 0; i < served.size(); i++) {
            JsonObject promotion = served.get(i);
            View row = TimelineTest.row(list, i);
            assertEquals(promotion.get("promotionName").getAsString(), text(row, R.id.tvRawPromotionsTitle));
            ImageView picture = row.findViewById(R.id.ivRawPromotions);
            // The served picture, fitted by Glide to the view (the placeholder keeps its own size). Its colour
            // can't be read here: without native graphics (none for Linux on Arm) the crop draws no pixels.
            waitUntil("the picture of " + promotion.get("promotionName"), () -> picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getWidth()
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == picture.getHeight());

            // Each click starts the details screen. next takes that screen, and the loop goes on
            // with the list page's views for the next row.
            row.findViewById(R.id.llRawPromotionsCard).performClick();
            PromotionalDetailsActivity details = next(PromotionalDetailsActivity.class);
            // The details screen receives the whole model as the serializable extra
            // "PromotionModel".
            PromotionalVideoModel opened = (PromotionalVideoModel) details.getIntent().getSerializableExtra("PromotionModel");
            assertEquals(promotion.get("promotionName").getAsString(), opened.getPromotionName());
            // Video promotions, those with a videoTypeName, carry an empty image URL. Others point
            // to the image endpoint with their id, so id 302 gives media/promotions/image?id=302.
            assertEquals(promotion.has("videoTypeName") ? "" : "media/promotions/image?id=" + promotion.get("promotionId").getAsString(),
                    opened.getImageUrl());
        }
    }

    @Test
    public void closingTheSignInPromotionMarksItVisited() {
        // Patient 100002 is offered a promotion right after sign-in.
        PatientHomeScreenActivity home = signIn("100002", "Patient456", PatientHomeScreenActivity.class);
        waitUntil("the promotion", () -> home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment") != null);
        DialogFragment promotion = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment");
        promotion.requireView().findViewById(R.id.ivPromotionalClose).performClick();
        waitUntil("the promotion to close", () -> home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment") == null);
        JsonObject dental = server.store().find("promotions", "promotionId", "302");
        // visitedBy must hold exactly this one patient, compared as the JSON array's text.
        assertEquals("[\"100002\"]", dental.getAsJsonArray("visitedBy").toString());
    }

    @Test
    public void aSignInPromotionThatComesAfterTheProfileTabOpenedShowsNothing() {
        // The request is held before sign-in, so its answer can be released only after the Profile
        // tab is open.
        server.hold(call -> call.path.startsWith("/api/Promotion/Mob_GetPromotionAfterLogin"));
        PatientHomeScreenActivity home = signIn("100002", "Patient456", PatientHomeScreenActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        waitUntil("the profile tab", () -> home.findViewById(R.id.textPatientMRNno) != null);
        server.release();
        // The test waits two seconds after the release so the answer has time to arrive. After
        // that, no fragment may be registered under the promotion's tag.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil("the promotion's answer", () -> System.currentTimeMillis() > answered);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment"));
    }

    @Test
    public void aClosedVideoPromotionIsNotOfferedAgain() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        // Patient 100001's first offer is a video and shows the player view.
        DialogFragment video = offered(home);
        assertTrue(video.requireView().findViewById(R.id.exoPlayerPromotions).isShown());
        video.requireView().findViewById(R.id.ivPromotionalClose).performClick();
        JsonObject heart = server.store().find("promotions", "promotionId", "301");
        // The visit is recorded through a request after the close, so it is polled under the
        // store's monitor.
        waitUntil("the video promotion marked visited", () -> {
            synchronized (server.store()) {
                return heart.getAsJsonArray("visitedBy").toString().contains("100001");
            }
        });

        // Signing out through settings and back in gives a new home. Its offer must hide the
        // player and show the add image instead.
        SettingsTest.logOut(SettingsTest.settings(home));
        DialogFragment next = offered(signIn("100001", "Patient123", PatientHomeScreenActivity.class));
        assertFalse(next.requireView().findViewById(R.id.exoPlayerPromotions).isShown());
        assertTrue(next.requireView().findViewById(R.id.ivPromotionalAdd).isShown());
    }

    /** The promotion the home offers after sign-in. */
    private static DialogFragment offered(PatientHomeScreenActivity home) {
        // The result is cast to DialogFragment, so callers rely on the fragment under this tag
        // being one.
        waitUntil("the promotion", () -> home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment") != null);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PromotionalVideoFragment");
    }
}
