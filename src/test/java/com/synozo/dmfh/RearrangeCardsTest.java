/*
 * Opens the card-rearranging screen from the main menu and moves the first card below the third.
 * It then checks that Save stores the new order and applies it to the home, while Back leaves the
 * stored order as it was. rearrange() builds this shared starting state for both tests.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.adapter.RearrangeListAdepter;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.ui.MainActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.RearrangementCardActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Rearranging the home cards. */
public class RearrangeCardsTest extends AppTest {

    private static List<String> titles(List<HomeCardModel> cards) {
        List<String> out = new ArrayList<>();
        for (HomeCardModel card : cards) {
            out.add(card.getTitle());
        }
        return out;
    }

    private RearrangementCardActivity rearrange() {
        signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_rearrange);
        RearrangementCardActivity rearrange = next(RearrangementCardActivity.class);
        RecyclerView cards = rearrange.findViewById(R.id.rvRearrangeCards);
        // a drag of the first card below the third, as ItemTouchHelper reports it
        ((RearrangeListAdepter) cards.getAdapter()).onRowMoved(0, 2);
        return rearrange;
    }

    @Test
    public void newOrderIsKeptForTheHome() {
        RearrangementCardActivity rearrange = rearrange();
        rearrange.findViewById(R.id.btnRearrangeSave).performClick();
        List<String> expected = List.of("LabWorks", "Medication", "Appointment", "Timeline", "Radiology", "Insurance");
        // The order is checked first in the preferences and then, after a relaunch, in
        // MainActivity's card list.
        assertEquals(expected, titles(new MyPreferences(rearrange).getUserCard()));
        launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(expected, titles(MainActivity.getCardList()));
    }

    @Test
    public void backKeepsTheOldOrder() {
        RearrangementCardActivity rearrange = rearrange();
        rearrange.findViewById(R.id.txtBack).performClick();
        // Back must leave Appointment, the card that was moved, still first in the stored order.
        assertEquals("Appointment", new MyPreferences(rearrange).getUserCard().get(0).getTitle());
    }
}
