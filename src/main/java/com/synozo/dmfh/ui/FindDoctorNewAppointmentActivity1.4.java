package com.synozo.dmfh.ui;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * In the code shown, this activity lets the user pick an appointment date in a dialog and keeps
 * the result in MyPreferences.
 */
public class FindDoctorNewAppointmentActivity1
        extends AppCompatActivity
        implements ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener, PatientAppointmentSelectListListener,
        AdapterSectionRecycler.ViewClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

   private String fromDay;
    private MyPreferences myPreferences;
    private int from;
    private int getCheckCurrentYear;
    /**
     * Filled by selectionDateAppointment from today's date: index 0 is the year, 1 the month, 2
     * the day, all as strings.
     */
    String[] dateSpilt;
    String[] arr;
    ListView calendar_list;
    private String date;
    private AppCompatTextView textDateTop;
    private String fromDateSlash;
    private HRCalendarListAdapter HRCalendarListAdapter;
    private final View.OnClickListener listener;
    private AppCompatTextView textDate;
    TextView textselectAppointmentDate;


    int thisYear;
    int addYear;
    /**
     * Replaced every time the date dialog opens.
     */
    int minYear =1;

    /*--Year Selection*/
    ArrayList<String> years;
    AppCompatButton save_btn;

    /**
     * Builds and shows the appointment date dialog: a year spinner, a calendar list starting from
     * today, and save and cancel buttons. Each call inflates new views and reassigns the dialog
     * fields.
     */
    private void selectionDateAppointment(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this,R.style.AppBaseTheme);
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        // The parent supplies layout params only. attachToRoot is false because the dialog hosts
        // the view.
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
         Spinner spin=(Spinner)dialogView.findViewById(R.id.spinner);
        ImageView imageView=(ImageView)dialogView.findViewById(R.id.imgSpinnerdown);
        // Year selections go to this activity's onItemSelected.
        spin.setOnItemSelectedListener(this);
        years = new ArrayList<>();

        //Current Year
         thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Keeps the year the dialog was opened in.
        getCheckCurrentYear=thisYear;
        //SetMax Year
         addYear = thisYear+ 10;


        // Eleven entries: the current year through ten years ahead, both ends included.
        for (int i = thisYear; i <= addYear; i++) {
            years.add(Integer.toString(i));
        }


        // The ArrayAdapter below gets a plain array, so the list is copied into arr in the same
        // order.
        arr = new String[years.size()];
        int i = 0;
        for(String item: years)
        {
            arr[i] = item;
            i++;
        }
        System.out.println("Elements of int array...");
        for(String item: arr)
        {
            System.out.println(item);
        }

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
        spin.setAdapter(aa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lets the arrow icon open the same dropdown as tapping the spinner.
                spin.performClick();

            }
        });

        calendar_list = (ListView) dialogView.findViewById(R.id.calendar_list);

        // The start is month index 1, day 1, of the current year. In month index 5 this yields 5,
        // and the next line makes minYear 4. In January (index 0) it yields 0, and minYear becomes
        // -1.
        minYear = monthsBetweenDates(thisYear,1, 1);
        minYear = minYear - 1;

        HRCalendarListAdapter = new HRCalendarListAdapter(this, listener,
                HRDateUtil.getTodaysDate(),null,minYear, "Appointment",true );
        calendar_list.setAdapter(HRCalendarListAdapter);


        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        textselectAppointmentDate = (TextView) dialogView.findViewById(R.id.textselectAppointmentDate);
      save_btn = (AppCompatButton) dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = (AppCompatButton) dialogView.findViewById(R.id.cancel_btn);

        String formatType = "yyyy-MM-dd";
        // Locale.ENGLISH keeps the digits ASCII. The split below then always yields the year, a
        // two-digit month and a two-digit day, which the "01" to "12" checks and parseInt rely on.
        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.ENGLISH);
        String currentDate = sdf.format(new Date());
        String Date = currentDate.toString();
        dateSpilt = Date.split("-");

        textDateTop.setVisibility(View.VISIBLE);
        // The save button reads the date back from this stored value. Whatever is stored under
        // settextDate when save is pressed becomes the shown date.
        myPreferences.settextDate(textDate.getText().toString());


        if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
            textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);
        }


        // The text is the day, the localized month name and the year, separated by spaces. Month
        // parts are zero-padded, so only "01" to "12" can match and exactly one block runs.
        if(dateSpilt[1].equals("01")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jan)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("02")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_feb)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_feb)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("03")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_mar)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_mar)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("04")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_apr)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_apr)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("05")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_may)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_may)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("06")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jun)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jun)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("07")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jul)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_jul)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("08")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_aug)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_aug)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("09")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_sep)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_sep)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("10")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_oct)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_oct)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("11")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_nov)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_nov)+" "+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("12")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_dec)+" "+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+" "+getResources().getString(R.string.app_month_dec)+" "+dateSpilt[0]);

            }

        }



        // Enabled explicitly each time, since save_btn now refers to the newly inflated dialog's
        // button.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        //------Date Selection------

        final Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch
        // sets fromDay.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == 1) {
            fromDay = "Sunday";
        }
        if (day == 2) {
            fromDay = "Monday";
        }
        if (day == 3) {
            fromDay = "Tuesday";
        }
        if (day == 4) {
            fromDay = "Wednesday";
        }
        if (day == 5) {
            fromDay = "Thursday";
        }
        if (day == 6) {
            fromDay = "Friday";
        }
        if (day == 7) {
            fromDay = "Saturday";
        }

        String date = "";


        // Both branches give dd/MM/yyyy from the zero-padded split parts. For example, day "05"
        // and month "03" give "05/03/" followed by the year.
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        } else {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        }


        //Date
        fromDateSlash = fromDay + ", " + date;
        // Stored when the dialog opens, so a weekday and date are stored even if the user cancels.
        myPreferences.setFromDateSlash(fromDateSlash);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Overwrites textDate with the stored value before formatting. The weekday is then
                // computed from that text.
                textDate.setText(myPreferences.gettextDate());
                textDateTop.setVisibility(View.VISIBLE);

                String inputDateStr=StaticData.MultiLanDateFormatChange(textDate.getText().toString(),"dd/MM/yyyy","dd MMMM yyyy");
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMMM yyyy");
                try {
                    java.util.Date dateParse = inputFormat.parse(inputDateStr);


                    // The weekday name here follows the device locale, unlike the fixed English
                    // names used for the initial value.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                    String selected_date = outputFormat.format(dateParse);


                    fromDateSlash = selected_date + ", " + textDate.getText().toString();
                    myPreferences.setFromDateSlash(fromDateSlash);
                    myPreferences.settextDate(textDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                alertDialog.dismiss();

            }
        });
        // Cancel only closes the dialog. textDate keeps its value.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Needs dateSpilt and textselectAppointmentDate, which only selectionDateAppointment sets.
     * Calling this first throws NullPointerException. Unlike the dialog text, day, month name and
     * year are joined here with no spaces.
     */
    private void applyDate() {
        if(dateSpilt[1].equals("01")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jan)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jan)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("02")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_feb)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_feb)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("03")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_mar)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_mar)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("04")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_apr)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_apr)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("05")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_may)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_may)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("06")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jun)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jun)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("07")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jul)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_jul)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("08")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_aug)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_aug)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("09")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_sep)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_sep)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("10")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_oct)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_oct)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("11")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_nov)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_nov)+dateSpilt[0]);

            }

        }
        if(dateSpilt[1].equals("12")){
            if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_dec)+dateSpilt[0]);
            }else{
                textselectAppointmentDate.setText(dateSpilt[2]+getResources().getString(R.string.app_month_dec)+dateSpilt[0]);

            }

        }


    }

    /**
     * Counts months from the given start up to now, with the current month included. The month
     * argument goes straight to Calendar.set, which counts months from zero, so 1 means February.
     * The start keeps the current time of day, because only year, month and day are replaced.
     */
    private int monthsBetweenDates(int year, int month, int day){
        Calendar startDate=Calendar.getInstance();
        startDate.set(year,month,day);

        Calendar endDate= Calendar.getInstance();
        int diffYear=endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
        // The + 1 makes the count inclusive. For example, a start at month index 1 and a current
        // month index of 5 on day 15 gives -(1 - 5) + 1 = 5.
        int diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH)) + 1;

        // This branch runs only when the current day of month is before the start day. With start
        // day 1, as passed from selectionDateAppointment, it never runs, since days start at 1.
        if((endDate.get(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH)) < 0){
            diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH) + 1);
            int maxDay=endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: start at index 1, day 20, and now at index 5, day 10, in a 30-day month.
            // That gives 10 + 30 - 20 = 20 > 0, so diffMonth becomes 4 instead of the 3 set just
            // above.
            if(((endDate.get(Calendar.DAY_OF_MONTH) + maxDay) - startDate.get(Calendar.DAY_OF_MONTH))>0){
                diffMonth= -(startDate.get(Calendar.MONTH) - endDate.get(Calendar.MONTH));
            }
        }

        // For a start in the current year diffYear is 0, so the result is just diffMonth.
        int monthsBetween = diffYear * 12 + diffMonth;
        return monthsBetween;
    }

}
