/*
 * Shows the result of a cancelled appointment: doctor name, department, weekday with date, and
 * time, all taken from the name, dept and date arguments. onCreate reads those arguments and the
 * stored language setting. onCreateView fills the texts, translating the month and weekday names
 * when the applied language is "ar", and closes any dialog tagged "Dialog" in the activity. The
 * home card finishes the host activity and restarts the app at the patient home screen.
 */
package com.synozo.dmfh.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.synozo.dmfh.R;
import com.synozo.dmfh.ui.ConfirmAppointmentActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CancelConfirmDialogFragment extends DialogFragment {

    private CardView home_cardView;
    private TextView textview_name,textview_specilization, textView_date, textView_time;

    /**
     * onCreateView reads this to choose between the Arabic and English date text, so onCreate must
     * create it first.
     */
    private MyPreferences myPreferences;

    private String strName="",strDept="",strDate="";


    public static CancelConfirmDialogFragment newInstance(String title) {
        CancelConfirmDialogFragment frag = new CancelConfirmDialogFragment();
        return frag;
    }

    public CancelConfirmDialogFragment() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);

        if (getArguments() != null) {
            Bundle bnd = getArguments();
            strName = bnd.getString("name");
            strDept = bnd.getString("dept");
            strDate = bnd.getString("date");
        }

        myPreferences = new MyPreferences(getActivity());
    }

    /**
     * Looks up a DialogFragment by the tag "Dialog" in the activity's support FragmentManager and
     * dismisses it; when no fragment has that tag, nothing happens.
     */
    private void dismissCancelBookingDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment prev = (DialogFragment) fm.findFragmentByTag("Dialog");
        if (prev != null) {
            prev.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the booking dialog, this one can be closed with the back button.
        setCancelable(true);
        View view = inflater.inflate(R.layout.dialog_fragment_booking_cancel_confirm, null, false);
        textview_name = view.findViewById(R.id.textview_name);
        textview_specilization = view.findViewById(R.id.textview_specilization);
        textView_date = view.findViewById(R.id.textView_date);
        textView_time = view.findViewById(R.id.textView_time);
        home_cardView = view.findViewById(R.id.home_cardView);

        textview_name.setText(strName);
        textview_specilization.setText(strDept);

        // The date text comes back with a full month name and is later parsed with a short-month
        // pattern. SimpleDateFormat accepts both forms when parsing, so a month such as March
        // parses and prints again as Mar.
        String dateString = StaticData.appointmentDateOnly(strDate, "dd MMMM yyyy");
        String strDateAtRecycler = null;
        String timeString = StaticData.appointmentTimeOnly(strDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            // The date is split on spaces into day, month and year. Index 1 must hold the English
            // month name, which is swapped for the localized month string while the day and year
            // stay as they are.
            String[] separated = dateString.split(" ");
            if (separated[1].contains("January")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_jan) + " " + separated[2];
            }
            if (separated[1].contains("February")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_feb) + " " + separated[2];
            }
            if (separated[1].contains("March")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_mar) + " " + separated[2];
            }
            if (separated[1].contains("April")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_apr) + " " + separated[2];
            }
            if (separated[1].contains("May")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_may) + " " + separated[2];
            }
            if (separated[1].contains("June")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_jun) + " " + separated[2];
            }
            if (separated[1].contains("July")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_jul) + " " + separated[2];
            }
            if (separated[1].contains("August")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_aug) + " " + separated[2];
            }
            if (separated[1].contains("September")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_sep) + " " + separated[2];
            }
            if (separated[1].contains("October")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_oct) + " " + separated[2];
            }
            if (separated[1].contains("November")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_nov) + " " + separated[2];
            }
            if (separated[1].contains("December")) {
                strDateAtRecycler = separated[0] + " " + getResources().getString(R.string.app_month_dec) + " " + separated[2];
            }
        }
        // Parsing gives a Date only to compute the weekday and, in the English branch, the
        // short-month date text.
        Date d = null;
        try {
            d = simpleDateFormat.parse(dateString);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        // EEEE with Locale.ENGLISH gives the full English weekday, such as Monday, so the Arabic
        // branch can match it against fixed English names whatever the device locale.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String dateName = simpleDateFormat1.format(d);

        // Each match replaces the weekday with its localized string and writes it with the
        // translated date. For example, a Monday becomes text_monday, a comma and the translated
        // day, month and year.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            if (dateName.contains("Monday")) {
                dateName = getResources().getString(R.string.text_monday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            if (dateName.contains("Tuesday")) {
                dateName = getResources().getString(R.string.text_tuesday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            if (dateName.contains("Wednesday")) {
                dateName = getResources().getString(R.string.text_wednesday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            if (dateName.contains("Thursday")) {
                dateName = getResources().getString(R.string.text_thursday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            if (dateName.contains("Friday")) {
                dateName = getResources().getString(R.string.text_friday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            // Saturday is matched through the Sat test.
            if (dateName.contains("Saturdat") || dateName.contains("Sat")) {
                dateName = getResources().getString(R.string.text_saturday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
            if (dateName.contains("Sunday")) {
                dateName = getResources().getString(R.string.text_sunday);
                textView_date.setText(dateName + ", " + strDateAtRecycler);
            }
        } else {
            // The English text is the weekday name, a comma, then the date with a three-letter
            // month, for example Monday, 15 Mar and the year.
            textView_date.setText(dateName + ", " + simpleDateFormat.format(d));
        }
        // The time comes from the same raw date argument, through StaticData.appointmentTimeOnly.
        textView_time.setText(timeString);

        // The host activity must be a ConfirmAppointmentActivity for the cast to succeed. After it
        // finishes, the home screen starts with NEW_TASK and CLEAR_TASK, so the task's existing
        // activities are cleared and home becomes its root; the dialog then dismisses itself.
        home_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ConfirmAppointmentActivity) getActivity()).finish();
                Intent intent = new Intent(getActivity(), PatientHomeScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getDialog().dismiss();
            }
        });

        // Runs on each view creation, so showing this dialog also closes a dialog that was shown
        // under the tag "Dialog".
        dismissCancelBookingDialog();
        return view;
    }
}
