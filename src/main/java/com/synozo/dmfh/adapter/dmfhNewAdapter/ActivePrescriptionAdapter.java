/*
 * Renders a list of MedicationModel rows in a RecyclerView, each showing the name, frequency, a
 * formatted start-to-end date range, an optional time, a marker for rows that end soon and, in one
 * mode, a remark. The fromVar flag is chosen at construction and fixed for the adapter's life.
 * When it is true, every row shows its remark and taps do nothing. When it is false, a tap opens
 * ActivePrescriptionDetailActivity with three extras taken from the tapped row. Dates go through
 * StaticData.MultiLanDateFormatChange, and when the applied language is "ar" the English month
 * abbreviations are swapped for string resources.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.ui.ActivePrescriptionDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class ActivePrescriptionAdapter extends RecyclerView.Adapter<ActivePrescriptionAdapter.MyViewHolder> {
    /**
     * Recreated on every onBindViewHolder call from mContext. The click listeners read this field,
     * so a tap uses the instance from the most recent bind.
     */
    MyPreferences myPreferences;
    private Context mContext;
    private List<MedicationModel> activePrescriptionModelList;
    /**
     * Fixed per adapter, so every row gets the same treatment. True shows the instruction row and
     * disables navigation. False leaves the instruction views at their layout defaults and makes
     * rows tappable.
     */
    private boolean fromVar = false;

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row does not
     * repeat the findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_prescriptionName, textView_prescriptionDosage, textView_prescriptionDate, textView_prescriptionTime, textView_instruction;
        private LinearLayout timeLayout;
        public RelativeLayout orange_layout;
        public View inst_view;

        public MyViewHolder(View view) {
            super(view);
            textView_prescriptionName = view.findViewById(R.id.textView_prescriptionName);
            textView_prescriptionDosage = view.findViewById(R.id.textView_prescriptionDosage);
            textView_prescriptionDate = view.findViewById(R.id.textView_prescriptionDate);
            textView_prescriptionTime = view.findViewById(R.id.textView_prescriptionTime);
            textView_instruction = view.findViewById(R.id.textView_instruction);
            inst_view = view.findViewById(R.id.inst_view);
            timeLayout = view.findViewById(R.id.timeLayout);
            orange_layout = view.findViewById(R.id.orange_layout);
        }
    }


    /**
     * Keeps a reference to the caller's list rather than a copy. Binding and getItemCount read
     * whatever that list holds at the time of the call.
     */
    public ActivePrescriptionAdapter(Context mContext, List<MedicationModel> activePrescriptionModelList, boolean fromVar) {
        this.mContext = mContext;
        this.activePrescriptionModelList = activePrescriptionModelList;
        this.fromVar = fromVar;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params apply while RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_prescription_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position must be within the list bounds, which holds as long as getItemCount matches
        // the list size.
        MedicationModel medicationModel = activePrescriptionModelList.get(position);
        myPreferences = new MyPreferences(mContext);
        holder.textView_prescriptionName.setText(medicationModel.getMedicationName());
        holder.textView_prescriptionDosage.setText(medicationModel.getFrequency());
        // The date range is written only when both start and end dates are non-empty. Otherwise
        // the date text stays empty.
        holder.textView_prescriptionDate.setText("");
        if (!TextUtils.isEmpty(medicationModel.getStartDateUTC()) && !TextUtils.isEmpty(medicationModel.getEndDateUTC())) {

            // The language value is compared case-insensitively. This call requires
            // getAppliedLanguage to return non-null.
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                // Reformats from the "dd-MM-yyyy HH:mm" input pattern to "dd MMM yyyy", so the
                // time part is dropped.
                String startDate = StaticData.MultiLanDateFormatChange(medicationModel.getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy");
                String endDate = StaticData.MultiLanDateFormatChange(medicationModel.getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy");


                // Splitting on spaces gives day, month abbreviation and year at indexes 0, 1 and
                // 2. A result with fewer than three parts makes the index reads below throw
                // ArrayIndexOutOfBoundsException.
                String[] startDateString = startDate.split(" ");
                String[] endDateString = endDate.split(" ");
                // Stays empty if no abbreviation matches. The start-date branches would then
                // append the "to" text followed by nothing.
                String convertedEndDate = "";

                // Each month test is a separate if using a substring check, not an else-chain. If
                // more than one matched, the last assignment would win. Day and year are kept
                // as-is, and only the month token is replaced by its resource string.
                if (endDateString[1].contains("Jan")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Feb")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Mar")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Apr")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + endDateString[2];
                }
                if (endDateString[1].contains("May")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Jun")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Jul")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Aug")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Sep")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Oct")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Nov")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + endDateString[2];
                }
                if (endDateString[1].contains("Dec")) {
                    convertedEndDate = endDateString[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + endDateString[2];
                }

                // The start date is built with setText and the range is completed with append. If
                // no month matches the start date, the text stays empty from the earlier reset,
                // and the end date is not shown either.
                if (startDateString[1].contains("Jan")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + startDateString[2]);
                    // The U+200E left-to-right marks on both sides of the "to" string keep the
                    // pieces in order when the text contains right-to-left characters.
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Feb")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Mar")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }

                if (startDateString[1].contains("Apr")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("May")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Jun")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Jul")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Aug")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Sep")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Oct")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Nov")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }
                if (startDateString[1].contains("Dec")) {
                    holder.textView_prescriptionDate.setText(startDateString[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + startDateString[2]);
                    holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + convertedEndDate);
                }


            } else {
                // Outside "ar", both formatted dates are shown as returned by the helper, joined
                // by the same marked "to" separator.
                holder.textView_prescriptionDate.setText((StaticData.MultiLanDateFormatChange(medicationModel.getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy")));
                holder.textView_prescriptionDate.append("\u200e" + mContext.getResources().getString(R.string.to) + "\u200e" + (StaticData.MultiLanDateFormatChange(medicationModel.getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy")));


            }
        }
        // Only the exact string "1" shows the marker. getIsEndingSoon must not return null,
        // because equals is called on it. INVISIBLE keeps the marker's space, so row layout does
        // not shift between states.
        if (medicationModel.getIsEndingSoon().equals("1")) {
            holder.orange_layout.setVisibility(View.VISIBLE);
        } else {
            holder.orange_layout.setVisibility(View.INVISIBLE);

        }
        // An empty time hides the whole time row with GONE, which removes its space. A null value
        // would throw here. The time text is written only in the visible branch, so a recycled row
        // may keep stale text while it is hidden.
        if (medicationModel.getTimeOfMed().equals("")){
            holder.timeLayout.setVisibility(View.GONE);
        }else {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.textView_prescriptionTime.setText(medicationModel.getTimeOfMed());
        }
        // There is no else branch. When the flag is false, the instruction views are never touched
        // and keep their layout visibility.
        if (fromVar) {
            holder.inst_view.setVisibility(View.VISIBLE);
            holder.textView_instruction.setVisibility(View.VISIBLE);
            holder.textView_instruction.setText(medicationModel.getRemark());
        }

        // The listener captures this row's model, so a tap opens the item that was bound when the
        // listener was set.
        MedicationModel activePrescriptionModel = medicationModel;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fromVar true the listener is still attached, but it does nothing.
                if (!fromVar) {
                    Intent intent = new Intent(mContext, ActivePrescriptionDetailActivity.class);
                    // The dashboard preference is set to "Resume" before the detail screen starts.
                    myPreferences.setDashboardPaused("Resume");

                    // The detail screen receives "Dr_name" from getRxyb, "issue_date" as the start
                    // date in "dd MMM yyyy" form, and "medicine_name". The issue date is not
                    // converted to resource month names, even in "ar".
                    intent.putExtra("Dr_name", activePrescriptionModel.getRxyb());
                    intent.putExtra("issue_date", StaticData.MultiLanDateFormatChange(activePrescriptionModel.getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
                    intent.putExtra("medicine_name", activePrescriptionModel.getMedicationName());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * The count always equals the current size of the stored list, which must not be null.
     */
    @Override
    public int getItemCount() {
        return activePrescriptionModelList.size();
    }
}
