/*
 * Shows a scrolling list of month calendars through HRCalendarListAdapter and reacts to a tapped
 * day. A tap reads the LocalDate stored in the day view's tag, keeps its string form in date,
 * shows it in a toast and tells the adapter to highlight that day.
 */
package com.synozo.dmfh.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.databinding.ActivityVerticalCalendarBinding;
import com.synozo.dmfh.utils.HRDateUtil;

import org.joda.time.LocalDate;

public class ActivityVerticalCalendar extends AppCompatActivity  {

    private Context context;
    // Our "chosen" date.
    private String month, date;
    /**
     * The listener that responds to date selections.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View dateButton) {
            // Each day view must carry a LocalDate tag; any other tag type throws
            // ClassCastException here.
            LocalDate date = (LocalDate) dateButton.getTag();
            ActivityVerticalCalendar.this.date = date.toString();
            Toast.makeText(getApplicationContext(),""+ActivityVerticalCalendar.this.date,Toast.LENGTH_LONG).show();
            // The field named like the adapter class obscures the class name, so this call goes
            // through the adapter instance held in the field.
            HRCalendarListAdapter.updateSelection(date, null);
        }
    };
    ActivityVerticalCalendarBinding binding;
    private HRCalendarListAdapter HRCalendarListAdapter;
    private ListView calendarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vertical_calendar);
        context = this;
        calendarList = findViewById(R.id.calendar_list);
        // A year of months up to this one.
        HRCalendarListAdapter = new HRCalendarListAdapter(this, listener, HRDateUtil.getTodaysDate(), null, 12, "Calendar", false);
        calendarList.setAdapter(HRCalendarListAdapter);
    }
}
