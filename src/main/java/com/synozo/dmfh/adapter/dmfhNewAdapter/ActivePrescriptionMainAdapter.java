/*
 * Turns a list of ActivePrescriptionModel objects into RecyclerView rows, one row per
 * prescription, each inflated from active_prescription_itemview. onCreateViewHolder inflates a row
 * and MyViewHolder caches its views. onBindViewHolder then fills them from the prescription's
 * medication list, building either a summary row for several medications or a row for a single
 * one, and a tap on a row can open ActivePrescriptionDetailActivity with that prescription's data.
 * Dates, time and instruction come from the first medication only. When the applied language is
 * "ar", month abbreviations are swapped for string resources, and the fromVar flag decides whether
 * instructions show and whether a tap does anything.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.model.dmfhNew.ActivePrescriptionModel;
import com.synozo.dmfh.ui.ActivePrescriptionDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound from activePrescriptionModelList, which is held by reference. Every prescription
 * in it must have at least one medication, because each bind reads index 0 of its medication list
 * at least once.
 */
public class ActivePrescriptionMainAdapter extends RecyclerView.Adapter<ActivePrescriptionMainAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Scratch list reused across binds. It is cleared and refilled for each multi-medication row,
     * so its contents only describe the row bound last.
     */
    private ArrayList<String> listOfMedicine = new ArrayList<>();
    private List<ActivePrescriptionModel> activePrescriptionModelList;
    /**
     * Set once in the constructor. True shows each row's instruction text and makes a row tap do
     * nothing. False leaves the instruction views untouched and makes a tap open the detail
     * screen.
     */
    private boolean fromVar = false;
    /**
     * Replaced with a new MyPreferences on every bind. The click listener reads this field at tap
     * time, so it uses the instance made by the most recent bind, not one made for its own row.
     */
    MyPreferences myPreferences;


    /**
     * Looks up each row view once, at creation, so later binds reuse them. timeLayout is private
     * but still reachable from the adapter because the holder is an inner class of it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_prescriptionName, textView_prescriptionDosage, textView_prescriptionDate, textView_prescriptionTime, textView_instruction;
        public ImageView green_arrow_img;
        public View inst_view;
        private LinearLayout timeLayout;
        public RelativeLayout orange_layout;

        public MyViewHolder(View view) {
            super(view);
            textView_prescriptionName = view.findViewById(R.id.textView_prescriptionName);
            textView_prescriptionDosage = view.findViewById(R.id.textView_prescriptionDosage);
            textView_prescriptionDate = view.findViewById(R.id.textView_prescriptionDate);
            textView_prescriptionTime = view.findViewById(R.id.textView_prescriptionTime);
            textView_instruction = view.findViewById(R.id.textView_instruction);
            green_arrow_img = view.findViewById(R.id.green_arrow_img);
            inst_view = view.findViewById(R.id.inst_view);
            timeLayout = view.findViewById(R.id.timeLayout);
            orange_layout = view.findViewById(R.id.orange_layout);
        }
    }


    /**
     * Keeps the given list itself rather than a copy, so later changes to it show once the adapter
     * is notified. The same context is later used for string resources, for preferences and for
     * starting the detail activity.
     */
    public ActivePrescriptionMainAdapter(Context mContext, List<ActivePrescriptionModel> activePrescriptionModelList, boolean fromVar) {
        this.mContext = mContext;
        this.activePrescriptionModelList = activePrescriptionModelList;
        this.fromVar = fromVar;
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself. The
     * parent is still passed so the row's layout params are resolved against it.
     */
    @Override
    public ActivePrescriptionMainAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.active_prescription_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Holders are recycled, so the orange marker and the date text are reset first, before a
     * previous row's values can leak into this one. The medication count then picks how the name,
     * dosage and dates are filled. After that, time, instruction and click handling are set from
     * the first medication.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ActivePrescriptionModel activePrescriptionModel = activePrescriptionModelList.get(position);
        // A fresh preferences object is made on each bind. It is used to read the applied language
        // and by the click handler.
        myPreferences = new MyPreferences(mContext);
        holder.orange_layout.setVisibility(View.GONE);
        holder.textView_prescriptionDate.setText("");

        // More than one medication gives a summary row titled by prescription id, with all
        // medication names listed. Exactly one medication falls to the else branch, which reads
        // index 0 and so needs at least one entry.
        if (activePrescriptionModel.getMedicationModelList().size() > 1) {

            holder.green_arrow_img.setVisibility(View.VISIBLE);
            holder.textView_prescriptionName.setText("Prescription #" + activePrescriptionModel.getPrescription_id());

            // Clearing first keeps names from the previously bound multi-medication row out of
            // this row's list.
            listOfMedicine.clear();
            for (int i = 0; i < activePrescriptionModel.getMedicationModelList().size(); i++) {
                String prescription_name = activePrescriptionModel.getMedicationModelList().get(i).getMedicationName();
                // getIsEndingSoon() must not be null. The orange marker is shown if any medication
                // in the prescription is flagged "1". It is hidden at the start of each bind.
                if (activePrescriptionModel.getMedicationModelList().get(i).getIsEndingSoon().equals("1")) {
                    holder.orange_layout.setVisibility(View.VISIBLE);
                }
                listOfMedicine.add(prescription_name);

            }
            // String.valueOf on the list gives a bracketed, comma-and-space separated form, and
            // the regex then strips every [ and ]. So two medications named A and B become "A, B".
            // Any bracket inside a medication name is removed as well.
            String final_medicine_list = String.valueOf(listOfMedicine).replaceAll("\\[|\\]", "");
            // Two lines with a trailing ellipsis keep a long medication list from making the row
            // taller.
            holder.textView_prescriptionDosage.setMaxLines(2);
            holder.textView_prescriptionDosage.setEllipsize(TextUtils.TruncateAt.END);
            holder.textView_prescriptionDosage.setText(final_medicine_list);

            // Both dates must be non-empty. Otherwise the date text is not set here and the view
            // stays empty.
            if (!TextUtils.isEmpty(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC()) && !TextUtils.isEmpty(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC())) {

                // For Arabic, both formatted dates are rebuilt with localized month names. Any
                // other language shows the formatter output as it is.
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    String firstDate = StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC(),"dd-MM-yyyy HH:mm", "dd MMM yyyy");
                    String secondDate = StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC(),"dd-MM-yyyy HH:mm", "dd MMM yyyy");

                    // Each formatted date is expected as day, month abbreviation and year,
                    // separated by single spaces, so index 1 is the month and index 2 the year.
                    // Fewer than three parts would make these index reads throw.
                    final String s1[] = firstDate.split(" ");
                    final String s2[] = secondDate.split(" ");

                    // Stays empty if no English abbreviation matches the end date's month part. In
                    // that case the range ends with the to text and nothing after it.
                    String secondDateVal = "";
                    // Uses contains rather than equals. For example, a month part reading Mar
                    // becomes the day, the app_month_mar string and the year, joined by spaces.
                    if (s2[1].contains("Jan")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + s2[2];
                    }
                    if (s2[1].contains("Feb")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + s2[2];
                    }
                    if (s2[1].contains("Mar")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + s2[2];
                    }
                    if (s2[1].contains("Apr")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + s2[2];
                    }
                    if (s2[1].contains("May")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + s2[2];
                    }
                    if (s2[1].contains("Jun")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + s2[2];
                    }
                    if (s2[1].contains("Jul")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + s2[2];
                    }
                    if (s2[1].contains("Aug")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + s2[2];
                    }
                    if (s2[1].contains("Sep")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + s2[2];
                    }
                    if (s2[1].contains("Oct")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + s2[2];
                    }
                    if (s2[1].contains("Nov")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + s2[2];
                    }
                    if (s2[1].contains("Dec")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + s2[2];
                    }

                    // Each match replaces the text and then appends the end date, so only one
                    // month should match. If none matches, the start date is never written and the
                    // view stays empty.
                    if (s1[1].contains("Jan")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + s1[2]);
                        // U+200E is the Unicode left-to-right mark. Placed on both sides of the to
                        // text, it gives the neighbouring neutral characters a left-to-right
                        // direction in bidirectional layout.
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Feb")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Mar")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Apr")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("May")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Jun")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Jul")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Aug")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Sep")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Oct")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Nov")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Dec")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }

                } else {
                    // The non-Arabic path converts both dates with the same patterns, from
                    // dd-MM-yyyy HH:mm input to dd MMM yyyy output. It joins them with the same
                    // marks and to text as the Arabic path.
                    holder.textView_prescriptionDate.setText(StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                    holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                }
            }

        }
        else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout while hiding it.
            holder.green_arrow_img.setVisibility(View.INVISIBLE);

            // With one medication, the row is titled by that medication's name, and the dosage
            // line shows its frequency instead of a list of names.
            holder.textView_prescriptionName.setText(activePrescriptionModel.getMedicationModelList().get(0).getMedicationName());

            holder.textView_prescriptionDosage.setText(activePrescriptionModel.getMedicationModelList().get(0).getFrequency());
            // For a single medication, only its own flag decides the marker, compared against the
            // exact string "1".
            if (activePrescriptionModel.getMedicationModelList().get(0).getIsEndingSoon().equals("1")) {
                holder.orange_layout.setVisibility(View.VISIBLE);
            }

            // Mirrors the multi-medication date handling and reads the same first medication. A
            // change to one path's formatting has to be made in both places to keep the two row
            // types alike.
            if (!TextUtils.isEmpty(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC()) && !TextUtils.isEmpty(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC())) {
                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    String firstDate = StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy");
                    String secondDate = StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy");

                    // Same three-part split as in the multi branch: day at index 0, month
                    // abbreviation at index 1, year at index 2.
                    final String s1[] = firstDate.split(" ");
                    final String s2[] = secondDate.split(" ");

                    String secondDateVal = "";

                    if (s2[1].contains("Jan")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + s2[2];
                    }
                    if (s2[1].contains("Feb")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + s2[2];
                    }
                    if (s2[1].contains("Mar")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + s2[2];
                    }
                    if (s2[1].contains("Apr")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + s2[2];
                    }
                    if (s2[1].contains("May")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + s2[2];
                    }
                    if (s2[1].contains("Jun")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + s2[2];
                    }
                    if (s2[1].contains("Jul")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + s2[2];
                    }
                    if (s2[1].contains("Aug")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + s2[2];
                    }
                    if (s2[1].contains("Sep")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + s2[2];
                    }
                    if (s2[1].contains("Oct")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + s2[2];
                    }
                    if (s2[1].contains("Nov")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + s2[2];
                    }
                    if (s2[1].contains("Dec")) {
                        secondDateVal = s2[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + s2[2];
                    }

                    // As in the multi branch, a matching month overwrites the text with the
                    // localized start date. It then appends the end date built above.
                    if (s1[1].contains("Jan")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Feb")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Mar")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Apr")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("May")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Jun")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Jul")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Aug")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Sep")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Oct")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Nov")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }
                    if (s1[1].contains("Dec")) {
                        holder.textView_prescriptionDate.setText(s1[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + s1[2]);
                        holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + secondDateVal);
                    }

                } else {
                    // Same non-Arabic output as the multi branch: the start date, the marked to
                    // text, then the end date, each in dd MMM yyyy.
                    holder.textView_prescriptionDate.setText(StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                    holder.textView_prescriptionDate.append("\u200E" + mContext.getResources().getString(R.string.to) + "\u200E" + StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                }
            }
        }

        // Time is taken from the first medication only. getTimeOfMed() must be non-null for the
        // equals call, and an empty string hides the whole time layout.
        if (activePrescriptionModel.getMedicationModelList().get(0).getTimeOfMed().equals("")) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.textView_prescriptionTime.setText(activePrescriptionModel.getMedicationModelList().get(0).getTimeOfMed());
        }

        // Only the true case touches the instruction views. Because fromVar is fixed for the
        // adapter, with false these views keep whatever the inflated layout gives them.
        if (fromVar) {
            holder.inst_view.setVisibility(View.VISIBLE);
            holder.textView_instruction.setVisibility(View.VISIBLE);
            // The instruction shown is the first medication's remark, even on a multi-medication
            // row.
            holder.textView_instruction.setText(activePrescriptionModel.getMedicationModelList().get(0).getRemark());
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // bind. This way the captured activePrescriptionModel matches the row being shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fromVar is true, the tap does nothing.
                if(!fromVar) {
                    Intent mIntent = new Intent(mContext, ActivePrescriptionDetailActivity.class);
                    // The dashboard paused preference is set to Resume before the activity starts.
                    // It is written through the myPreferences field, which is the instance from
                    // the latest bind.
                    myPreferences.setDashboardPaused("Resume");
                    // The Dr_name extra holds getRxyb() of the first medication. The issue_date
                    // extra holds its start date in dd MMM yyyy, without the Arabic month
                    // rewriting used in the row.
                    mIntent.putExtra("Dr_name", activePrescriptionModel.getMedicationModelList().get(0).getRxyb());
                    mIntent.putExtra("issue_date", StaticData.MultiLanDateFormatChange(activePrescriptionModel.getMedicationModelList().get(0).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                    // The extra named medicine_name carries the prescription id, not a medication
                    // name.
                    mIntent.putExtra("medicine_name", activePrescriptionModel.getPrescription_id());
                    // The whole medication list is sent as one Serializable extra. The cast needs
                    // the list's runtime class to implement Serializable, and its elements must be
                    // serializable too when the extras are written.
                    mIntent.putExtra("medicineList", (Serializable) activePrescriptionModel.getMedicationModelList());
                    mContext.startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Row count is the current size of the list passed to the constructor, read each time the
     * RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return activePrescriptionModelList.size();
    }

}
