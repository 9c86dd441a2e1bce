package com.synozo.dmfh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.HRDateUtilNew;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.List;
import java.util.Locale;

/**
 * Backs the vertical calendar ListView: one row per month, oldest first, ending with the month of
 * today. Each row shows the month name and its days in weeks of seven. A day that can be picked
 * carries its LocalDate as the view tag and reports taps to the listener the screen passes in.
 */
public class HRCalendarListAdapter extends BaseAdapter {

    private static final int DAYS_PER_WEEK = 7;
    private static final int MAX_WEEKS = 6;
    private static final int COLOR_DAY = Color.parseColor("#212121");
    private static final int COLOR_DISABLED = Color.parseColor("#BDBDBD");
    private static final int COLOR_SELECTED = Color.parseColor("#2E7D32");

    private final Context context;
    private final View.OnClickListener listener;
    private final LocalDate today;
    private final boolean disablePastDays;
    private final List<LocalDate> months;
    private LocalDate selectedDate;
    private LocalDate selectedEndDate;

    /**
     * @param monthsBack      how many months before the month of today the list starts; a value
     *                        below zero lists only the month of today
     * @param purpose         the screen's use of the calendar ("Filter", "Appointment");
     *                        "Appointment" lists monthsBack months after today's instead
     * @param disablePastDays when true, days before today cannot be picked
     */
    public HRCalendarListAdapter(Context context, View.OnClickListener listener, LocalDate today,
                                 LocalDate selectedDate, int monthsBack, String purpose,
                                 boolean disablePastDays) {
        this.context = context;
        this.listener = listener;
        this.today = today;
        this.selectedDate = selectedDate;
        this.disablePastDays = disablePastDays;
        // A booking calendar lists the months from today's on; the others end with today's month.
        this.months = "Appointment".equals(purpose) ? HRDateUtil.getMonths(today.plusMonths(Math.max(monthsBack, 0)), monthsBack)
                : HRDateUtil.getMonths(today, monthsBack);
    }

    /**
     * Marks the picked day, or the days from selectedDate to selectedEndDate when an end is given,
     * and redraws the list.
     */
    public void updateSelection(LocalDate selectedDate, LocalDate selectedEndDate) {
        this.selectedDate = selectedDate;
        this.selectedEndDate = selectedEndDate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public LocalDate getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthHolder holder;
        if (convertView == null) {
            holder = new MonthHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (MonthHolder) convertView.getTag();
        }

        LocalDate month = months.get(position);
        holder.title.setText(DateTimeFormat.forPattern("MMMM yyyy")
                .withLocale(Locale.getDefault()).print(month));

        List<LocalDate> cells = HRDateUtil.getMonthCells(month);
        int weeks = cells.size() / DAYS_PER_WEEK;
        for (int w = 0; w < MAX_WEEKS; w++) {
            holder.weeks[w].setVisibility(w < weeks ? View.VISIBLE : View.GONE);
            for (int d = 0; d < DAYS_PER_WEEK; d++) {
                TextView cell = holder.days[w][d];
                int index = w * DAYS_PER_WEEK + d;
                bindDay(cell, index < cells.size() ? cells.get(index) : null);
            }
        }
        return convertView;
    }

    private void bindDay(TextView cell, LocalDate date) {
        cell.setBackground(null);
        cell.setOnClickListener(null);
        cell.setClickable(false);
        cell.setTag(null);
        if (date == null) {
            cell.setText("");
            return;
        }
        cell.setText(String.valueOf(date.getDayOfMonth()));
        cell.setTypeface(null, date.isEqual(today) ? Typeface.BOLD : Typeface.NORMAL);

        boolean enabled = !HRDateUtilNew.isAfterMax(date, today)
                && !(disablePastDays && date.isBefore(today));
        if (!enabled) {
            cell.setTextColor(COLOR_DISABLED);
            return;
        }
        cell.setTag(date);
        cell.setOnClickListener(listener);
        if (isSelected(date)) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLOR_SELECTED);
            cell.setBackground(circle);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setTextColor(COLOR_DAY);
        }
    }

    private boolean isSelected(LocalDate date) {
        if (selectedDate == null) {
            return false;
        }
        if (selectedEndDate == null) {
            return date.isEqual(selectedDate);
        }
        return !date.isBefore(selectedDate) && !date.isAfter(selectedEndDate);
    }

    /**
     * The views of one month row, built in code: a title over six week rows of seven day cells.
     */
    private static class MonthHolder {
        final LinearLayout root;
        final TextView title;
        final LinearLayout[] weeks = new LinearLayout[MAX_WEEKS];
        final TextView[][] days = new TextView[MAX_WEEKS][DAYS_PER_WEEK];

        MonthHolder(Context context) {
            int cellSize = dp(context, 40);
            int padding = dp(context, 8);

            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(padding, padding, padding, padding);

            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(COLOR_DAY);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int w = 0; w < MAX_WEEKS; w++) {
                LinearLayout week = new LinearLayout(context);
                week.setOrientation(LinearLayout.HORIZONTAL);
                for (int d = 0; d < DAYS_PER_WEEK; d++) {
                    TextView day = new TextView(context);
                    day.setGravity(Gravity.CENTER);
                    day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    week.addView(day, new LinearLayout.LayoutParams(0, cellSize, 1f));
                    days[w][d] = day;
                }
                weeks[w] = week;
                root.addView(week, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
