package com.synozo.dmfh.ui;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseClinicDoctorAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistDeptrmentAdapter;
import com.synozo.dmfh.adapter.doctortimeslot.AdapterSectionRecycler;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

/**
 * Screen for choosing an appointment date and a doctor. It acts as the listener for its own
 * adapters, the spinner and clicks, so the dialogs below can pass `this`.
 */
public class FindDoctorNewAppointmentActivity1 extends AppCompatActivity implements
        ChooseClinic, ChooseClinicDr, ChooseClinicDoctorAdapter.ContactsAdapterListener,
        PatientAppointmentSelectListListener, AdapterSectionRecycler.ViewClickListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static Activity activity;
    ArrayList<String> years;
    ListView calendar_list;
    TextView textselectAppointmentDate;
    AppCompatButton save_btn;
    private List<SpecialistDoctorModel> specialistDoctorModelList;
    int firstposition;
    private int from;
    private SpecialistDeptrmentAdapter specialistDeptAdapter;
    private RecyclerView special_dr_rcv;
    int minYear = 1;
    String[] dateSpilt;
    LocalDate tomorrow;
    LocalDate datesLoc;
    Date datee;
    public String todayDDMM;
    private MyPreferences myPreferences;
    private String date, fromDate, toDate, fromDateSlash,
            fromDay;
    private CardView doctor_card;
    private AppCompatTextView getDoctorName;
    private AppCompatImageView imgdoctorListLeft, imgdoctorListRight;
    private AppCompatTextView textDate, textDateTop;
    private ListView calendarList;

    /**
     * Dialog with a year spinner and a list. It writes today's date into textDate and into
     * preferences before the dialog shows. Save then rebuilds the weekday string from the stored
     * value.
     */
    private void selectionDateNew(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater li = LayoutInflater.from(view.getContext());
        final View dialogView = li.inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = (Spinner) dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item, years);
        ImageView imgSpinnerdown = (ImageView) dialogView.findViewById(R.id.imgSpinnerdown);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });
        calendarList = (ListView) dialogView.findViewById(R.id.calendar_list);
        textselectAppointmentDate = (TextView) dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = (AppCompatButton) dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = (AppCompatButton) dialogView.findViewById(R.id.cancel_btn);
        // Locale.ENGLISH keeps the digits ASCII, so split("-") always gives [year, month, day].
        // For example, "2024-03-05" becomes textDate "05/03/2024".
        String todayDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        dateSpilt = todayDD.split("-");
        textDate.setText(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
        textDateTop.setVisibility(View.VISIBLE);
        // Save reads the date back from preferences, so this value is what Save restores unless
        // something else has written settextDate in between.
        myPreferences.settextDate(textDate.getText().toString());

        // The month part is always two digits ("01" to "12"), so exactly one of these branches
        // matches.
        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " January" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " February" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " March" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " April" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " May" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " June" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " July" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " Augest" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " September" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " October" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " November" + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " December" + dateSpilt[0]);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            datee = sdf.parse("2010-05-23T09:01:02");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LocalDate today = LocalDate.now();
            today.minusDays(1);

            datesLoc = LocalDate.parse("2022-01-08");//min year
            tomorrow = today.plusMonths(1);
        }
        minYear = monthsBetweenDates(2022, 1, 1);
        // Assigned outside the SDK check so datesLoc is set on every API level.
        datesLoc = LocalDate.parse("2022-01-08");//min year

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);
        final Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so one branch always sets
        // fromDay. The names here are English whatever the device locale is.
        int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayNumber == 1) {
            fromDay = "Sunday";
        }
        if (dayNumber == 2) {
            fromDay = "Monday";
        }
        if (dayNumber == 3) {
            fromDay = "Tuesday";
        }
        if (dayNumber == 4) {
            fromDay = "Wednesday";
        }
        if (dayNumber == 5) {
            fromDay = "Thursday";
        }
        if (dayNumber == 6) {
            fromDay = "Friday";
        }
        if (dayNumber == 7) {
            fromDay = "Saturday";
        }
        String date;
        if (Integer.parseInt(dateSpilt[1]) >= 10) {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        } else {
            date = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        }

        // Example: "Tuesday, 05/03/2024". It is stored before the dialog opens, so it holds even
        // if the user cancels.
        fromDateSlash = fromDay + ", " + date;
        myPreferences.setFromDateSlash(fromDateSlash);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textDate.setText(myPreferences.gettextDate());
                textDateTop.setVisibility(View.VISIBLE);
                // The text must come back in a form that "dd MMMM yyyy" can parse with the default
                // locale. Otherwise date stays null and the format call below throws.
                String datett = StaticData.MultiLanDateFormatChange(textDate.getText().toString(), "dd/MM/yyyy", "dd MMMM yyyy");
                Date date = null;
                SimpleDateFormat spf = new SimpleDateFormat("dd MMMM yyyy");
                try {
                    date = spf.parse(datett);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The weekday uses the device locale here, so after Save the stored string can
                // differ in language from the English one written when the dialog opened.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.getDefault());
                String day = formatter.format(date);
                fromDateSlash = day + ", " + textDate.getText().toString();
                myPreferences.setFromDateSlash(fromDateSlash);
                myPreferences.settextDate(textDate.getText().toString());
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * CalendarView dialog. Every day tap writes fromDate, toDate and fromDateSlash to preferences
     * straight away. Save only copies the picked date into textDate, and Cancel does not undo the
     * stored values.
     */
    private void selectionDate(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FindDoctorNewAppointmentActivity1.this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater li = LayoutInflater.from(view.getContext());
        final View dialogView = li.inflate(R.layout.custome_date_selection_view, viewGroup, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // A one-element array lets the anonymous listeners write a value that Save can read. It
        // stays null until a day is tapped, so pressing Save first writes the text "null".
        final String[] getDate = new String[1];
        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
        Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
        TextView textselectAppointmentDate = (TextView) dialogView.findViewById(R.id.textselectAppointmentDate);

        textselectAppointmentDate.setText(todayDDMM);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 6);
        calendar.set(Calendar.DAY_OF_MONTH, 9);
        calendar.set(Calendar.YEAR, 2021);

        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.YEAR, 1);
        final CalendarView calendar1 = (CalendarView) dialogView.findViewById(R.id.calendarView);
        // Backing off one second puts the minimum just before now. Today stays selectable and all
        // earlier days are blocked.
        calendar1.setMinDate(System.currentTimeMillis() - 1000);

        calendar1.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {

                textDateTop.setVisibility(View.VISIBLE);
                save_btn.setBackground(getResources().getDrawable(R.drawable.green_filled_bg));
                save_btn.setClickable(true);
                save_btn.setFocusable(true);
                save_btn.setEnabled(true);
                final Calendar calendar = Calendar.getInstance();
                // The month is zero-based, and the time of day stays at the current time.
                calendar.set(year, month, dayOfMonth); // New date
                int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);

                if (dayNumber == 1) {
                    fromDay = "Sunday";
                }
                if (dayNumber == 2) {
                    fromDay = "Monday";
                }
                if (dayNumber == 3) {
                    fromDay = "Tuesday";
                }
                if (dayNumber == 4) {
                    fromDay = "Wednesday";
                }
                if (dayNumber == 5) {
                    fromDay = "Thursday";
                }
                if (dayNumber == 6) {
                    fromDay = "Friday";
                }
                if (dayNumber == 7) {
                    fromDay = "Saturday";
                }
                // Example: picking 5 March 2024 gives month 2 and the string "5-3-2024". The input
                // pattern passed is "d-MM-yyyy" and the output pattern is "yyyy-MM-dd".
                date = dayOfMonth + "-" + (month + 1) + "-" + year;// month is zero-based
                fromDate = StaticData.getDateToPassServer(date, "d-MM-yyyy", "yyyy-MM-dd");
                // The day count is 90, counted from the fromDate just built.
                toDate = StaticData.addDays(calendar, fromDate, 90);
                myPreferences.setFromDate(fromDate);
                myPreferences.setToDate(toDate);

                // month is zero-based here (0 is January), unlike the "01" to "12" strings in
                // selectionDateNew.
                if (month == 0) {
                    textselectAppointmentDate.setText(dayOfMonth + " January " + " " + year);
                }
                if (month == 1) {
                    textselectAppointmentDate.setText(dayOfMonth + " Feburay " + " " + year);
                }
                if (month == 2) {
                    textselectAppointmentDate.setText(dayOfMonth + " March " + " " + year);
                }
                if (month == 3) {
                    textselectAppointmentDate.setText(dayOfMonth + " April " + " " + year);
                }
                if (month == 4) {
                    textselectAppointmentDate.setText(dayOfMonth + " May " + " " + year);
                }
                if (month == 5) {
                    textselectAppointmentDate.setText(dayOfMonth + " June " + " " + year);
                }
                if (month == 6) {
                    textselectAppointmentDate.setText(dayOfMonth + " July " + " " + year);
                }
                if (month == 7) {
                    textselectAppointmentDate.setText(dayOfMonth + " August " + " " + year);
                }
                if (month == 8) {
                    textselectAppointmentDate.setText(dayOfMonth + " September " + " " + year);
                }
                if (month == 9) {
                    textselectAppointmentDate.setText(dayOfMonth + " October " + " " + year);
                }
                if (month == 10) {
                    textselectAppointmentDate.setText(dayOfMonth + " November " + " " + year);
                }
                if (month == 11) {
                    textselectAppointmentDate.setText(dayOfMonth + " December " + " " + year);
                }
                // zero-pad single-digit months
                if (month + 1 >= 10) {
                    // The day is not padded. For example, month 10 gives "5/11/2024".
                    getDate[0] = dayOfMonth + "/" + (month + 1) + "/" + year;
                } else {
                    // Example: month 2 gives "5/03/2024".
                    getDate[0] = dayOfMonth + "/0" + (month + 1) + "/" + year;
                }
                // Example: "Tuesday, 5/03/2024". It overwrites the value stored by any earlier tap
                // in this dialog.
                fromDateSlash = fromDay + ", " + getDate[0];
                myPreferences.setFromDateSlash(fromDateSlash);

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDateTop.setVisibility(View.VISIBLE);
                textDate.setText("" + getDate[0]);

                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Fills the horizontal specialist list. In the two reschedule modes, the stored doctor name
     * and type decide whether the list and its arrows show.
     */
    private void openFrame() {
        specialistDeptAdapter = new SpecialistDeptrmentAdapter(FindDoctorNewAppointmentActivity1.this,
                specialistDoctorModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this);
        // reverseLayout is true, so item 0 is laid out at the far end of the row rather than the
        // start.
        special_dr_rcv.setLayoutManager(new LinearLayoutManager(FindDoctorNewAppointmentActivity1.this, RecyclerView.HORIZONTAL, true));
        special_dr_rcv.setItemAnimator(new DefaultItemAnimator());
        special_dr_rcv.setAdapter(specialistDeptAdapter);
        if (myPreferences.isEditRESCHEDULE() || myPreferences.isRESCHEDULE()) {

            // An "all doctors" booking shows no doctor list and no arrows.
            if (myPreferences.getDrName().equals(getResources().getString(R.string.text_all_doctors))) {
                special_dr_rcv.setVisibility(View.GONE);
                imgdoctorListLeft.setVisibility(View.GONE);
                imgdoctorListRight.setVisibility(View.GONE);
            } else if (myPreferences.getTextSignleDr().contains("Single")) {
                special_dr_rcv.setVisibility(View.VISIBLE);
                imgdoctorListLeft.setVisibility(View.VISIBLE);
                imgdoctorListRight.setVisibility(View.VISIBLE);
                doctor_card.setVisibility(View.GONE);
                try {
                    // The stored position is a string. If it is not a number, the exception is
                    // swallowed and the list stays where it is.
                    special_dr_rcv.scrollToPosition(Integer.parseInt(myPreferences.getFirstposition()));
                } catch (Exception e) {
                }

            } else {
                // Otherwise only the stored name is shown, on the card.
                getDoctorName.setText(myPreferences.getDrName());
            }
        } else {
            special_dr_rcv.setVerticalScrollbarPosition(firstposition);
        }
        // The cast holds because a LinearLayoutManager was set above.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) special_dr_rcv.getLayoutManager();
        specialistDeptAdapter.notifyDataSetChanged();
        // These positions can be RecyclerView.NO_POSITION (-1) when no layout pass has run since
        // the adapter was set.
        int current_visible_index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last_visible_index = linearLayoutManager.findLastVisibleItemPosition();
        int middle_index = linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

}
