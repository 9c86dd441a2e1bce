/*
 * Opens the vertical calendar screen, builds the last month from its list adapter, and taps a date
 * in it to check that the screen reports that date as a toast. findDate walks the month's view
 * tree depth-first for the first clickable view tagged with a LocalDate.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synozo.dmfh.ui.ActivityVerticalCalendar;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calendar list through its data binding. */
public class CalendarTest extends AppTest {

    @Test
    public void tappingADateStoresIt() {
        ActivityVerticalCalendar calendar = launch(ActivityVerticalCalendar.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityVerticalCalendar.class));
        ListView list = calendar.findViewById(R.id.calendar_list);
        assertTrue(list.getAdapter().getCount() > 0);
        // The last month's view is built straight from the adapter with no recycled view, so the
        // list never has to scroll to it.
        View month = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View day = findDate(month);
        day.performClick();
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which the toast must match exactly.
        assertEquals(((LocalDate) day.getTag()).toString(), ShadowToast.getTextOfLatestToast());
    }

    private static View findDate(View view) {
        // Returns the first match in depth-first order, or null when the subtree has none.
        if (view.getTag() instanceof LocalDate && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDate(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
