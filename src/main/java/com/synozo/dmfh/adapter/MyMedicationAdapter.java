/*
 * Binds medication records into RecyclerView cards showing name, frequency, time, a date range, a
 * request icon and a colored marker. In view-all mode every record is shown; otherwise at most the
 * first three appear as a dashboard preview. onBindViewHolder reads each record by position and
 * sets text, visibility, color and mirroring on recycled views, so each branch sets both states.
 * Card taps go to the listener passed through setClickListener, which must be set before any card
 * is tapped.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class MyMedicationAdapter extends RecyclerView.Adapter<MyMedicationAdapter.ViewHolder> {

    private final List<MedicationModel> medicationModelList;
    private final Activity activity;
    /**
     * When false, getItemCount shows at most three rows; the value is fixed by the constructor.
     */
    private boolean isForViewAll = false;

    public MyMedicationAdapter(Activity activity, List<MedicationModel> medicationModelList, boolean isForViewAll) {
        this.activity = activity;
        this.medicationModelList = medicationModelList;
        this.isForViewAll = isForViewAll;
    }

    /**
     * Gets the bound position when a card is tapped; it is assigned only through setClickListener.
     */
    private OnItemClickListner onItemClickListner;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_medication, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTableName.setText(medicationModelList.get(position).getMedicationName());
        holder.txtTableRoutine.setText(medicationModelList.get(position).getFrequency());

        // The request icon shows only when the picked-up flag equals "1" ignoring case; any other
        // value, such as "0", hides it. Both branches are needed because a recycled holder keeps
        // its last visibility.
        if (medicationModelList.get(position).getIsPickedUp().equalsIgnoreCase("1")) {
            holder.ivMedicationRequest.setVisibility(View.VISIBLE);
        } else {
            holder.ivMedicationRequest.setVisibility(View.GONE);
        }

        holder.rlMedicationColor.setTag(position);
        // mutate() gives this row its own drawable state, so setting its color below does not
        // recolor other rows inflated from the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.rlMedicationColor.getBackground().mutate();

        holder.txtTableTiming.setVisibility(View.VISIBLE);
        holder.txtTableTiming.setText(medicationModelList.get(position).getTimeOfMed());
        holder.tvPastFrom.setVisibility(View.VISIBLE);
        holder.tvPastTo.setVisibility(View.GONE);

        // Records flagged "1" as ending soon get the primary color; all others get the out_patient
        // color.
        if (medicationModelList.get(position).getIsEndingSoon().equalsIgnoreCase("1")) {
            gradientDrawable.setColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            gradientDrawable.setColor(activity.getResources().getColor(R.color.out_patient));
        }

        // The range shows only when both start and end strings are non-empty; otherwise the text
        // is cleared so a recycled view keeps no stale range. Each date is rewritten from
        // day-month-year with 24-hour time into day, short month name and year. The two dates are
        // joined by the localized "to" string between left-to-right marks, so their order holds in
        // Arabic layouts.
        if (!TextUtils.isEmpty(medicationModelList.get(position).getStartDateUTC()) && !TextUtils.isEmpty(medicationModelList.get(position).getEndDateUTC())) {
            holder.tvPastFrom.setText(StaticData.MultiLanDateFormatChange(medicationModelList.get(position).getStartDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
            holder.tvPastFrom.append("\u200E" + activity.getString(R.string.to) + "\u200E" + StaticData.MultiLanDateFormatChange(medicationModelList.get(position).getEndDateUTC(), "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
        } else {
            holder.tvPastFrom.setText("");
        }


        // The lambda captures this bind's position and passes it straight to the listener.
        holder.medicationCardView.setOnClickListener(view -> onItemClickListner.OnItemClick(position));

        // If current language is Arabic RTL the flip Image for correct layout
        if (new MyPreferences(activity).getAppliedLanguage().equalsIgnoreCase("ar")) {
            // A scaleX of -1 mirrors the icons horizontally for Arabic. The else branch resets it
            // to 1 because the holder may have been mirrored on an earlier bind.
            holder.ivDrug.setScaleX(-1);
            holder.ivMedicationRequest.setScaleX(-1);
        } else {
            holder.ivDrug.setScaleX(1);
            holder.ivMedicationRequest.setScaleX(1);
        }

    }


    @Override
    public int getItemCount() {
        // Dashboard mode returns min(size, 3): 5 records give 3, 2 give 2, and an empty list gives
        // 0.
        if (isForViewAll) return medicationModelList.size();
            // Dashboard code start here
        else if (medicationModelList.size() >= 3) {
            return 3;
        } else if (medicationModelList.size() == 0) {
            return 0;
        } else {
            return medicationModelList.size();
        }
        // dashboard code end here
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTableName, txtTableRoutine, txtTableTiming,tvPastFrom,tvPastTo;
        LinearLayout llMedicationCard;
        CardView medicationCardView;
        ImageView ivDrug;
        TextView tvPastMedicationTime;
        RelativeLayout rlMedicationColor;
        ImageView ivMedicationInfo,ivMedicationRequest;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTableName = itemView.findViewById(R.id.tv_medication_name);
            txtTableRoutine = itemView.findViewById(R.id.tv_tablet_routine);
            txtTableTiming = itemView.findViewById(R.id.tv_tablet_timing);
            tvPastFrom = itemView.findViewById(R.id.tv_past_from);
            tvPastTo = itemView.findViewById(R.id.tv_past_to);

            llMedicationCard = itemView.findViewById(R.id.ll_medication_card);
            rlMedicationColor = itemView.findViewById(R.id.rlMedicationColor);
            ivMedicationInfo = itemView.findViewById(R.id.ivMedicationInfo);
            ivMedicationRequest = itemView.findViewById(R.id.ivMedicationRequest);
            tvPastMedicationTime = itemView.findViewById(R.id.tvPastMedicationTime);
            medicationCardView = itemView.findViewById(R.id.card_view_medication);
            ivDrug = itemView.findViewById(R.id.ivDrug);


        }
    }

    /**
     * Call this before any card can be tapped, because the click lambda calls the listener
     * directly.
     */
    public void setClickListener(OnItemClickListner onItemClickListener) {
        this.onItemClickListner = onItemClickListener;
    }
}
