/*
 * Shows past medications as cards with the name, frequency, time taken, a pickup marker and a
 * start-to-end date line, each on a grey colour strip. Unless isForViewAll is set, it shows at
 * most the first three items. Icons are mirrored when the applied language is Arabic. A tap on a
 * card passes its position to the listener set through setClickListener, which must be set before
 * any card is tapped.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.MedicationModel;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class PatientPastMedicationAdapter extends RecyclerView.Adapter<PatientPastMedicationAdapter.ViewHolder> {

    private final List<MedicationModel> medicationModelList;
    private boolean isForViewAll = false;
    private int medicationType;
    private final Activity activity;
    private OnItemClickListner onItemClickListner;

    /**
     * The list is used as given; getItemCount needs it to be non-null even though onBindViewHolder
     * checks it for null.
     */
    public PatientPastMedicationAdapter(Activity activity, List<MedicationModel> medicationModelList, boolean isForViewAll) {
        this.activity = activity;
        this.medicationModelList = medicationModelList;
        this.isForViewAll = isForViewAll;
    }

    @Override
    public PatientPastMedicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_medication, parent, false);

        return new PatientPastMedicationAdapter.ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (medicationModelList != null) {
            holder.txtTableName.setText(medicationModelList.get(position).getMedicationName());
            holder.txtTableRoutine.setText(medicationModelList.get(position).getFrequency());
            // Only "1", in any letter case, shows the request marker; any other value hides it, so
            // recycled rows get reset.
            if ((medicationModelList.get(position).getIsPickedUp()).equalsIgnoreCase("1")) {
                holder.ivMedicationRequest.setVisibility(View.VISIBLE);
            } else {
                holder.ivMedicationRequest.setVisibility(View.GONE);
            }
            // The cast needs the strip's background to be a GradientDrawable in the layout; the
            // colour is set the same on every row.
            GradientDrawable bgShape = (GradientDrawable) holder.rlMedicationColor.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.bodytextgray));

            // Both branches of the visibility setup are set on every bind, so a recycled holder
            // never keeps another layout's visibility.
            holder.tvPastFrom.setVisibility(View.VISIBLE);
            holder.tvPastTo.setVisibility(View.GONE);
            holder.tvPastMedicationTime.setVisibility(View.GONE);
            holder.txtTableTiming.setVisibility(View.VISIBLE);
            // Cleared first because the end date is added with append; without this a recycled row
            // would keep its old text.
            holder.tvPastFrom.setText("");
            // Converts from the "dd-MM-yyyy HH:mm" pattern to "dd MMM yyyy", so the time of day is
            // dropped.
            if (!TextUtils.isEmpty(medicationModelList.get(position).getStartDateUTC())) {

                holder.tvPastFrom.setText(StaticData.MultiLanDateFormatChange(medicationModelList.get(position).getStartDateUTC(),
                         "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
            }

            // The "to" part is added only when both dates are present. With an end date but no
            // start date, the line stays empty.
            if (!TextUtils.isEmpty(medicationModelList.get(position).getStartDateUTC()) && !TextUtils.isEmpty(medicationModelList.get(position).getEndDateUTC())) {

                // Left-to-right mark keeps the date range ordered in RTL layouts
                holder.tvPastFrom.append("\u200e" + activity.getString(R.string.to));

                holder.tvPastFrom.append("\u200e" + StaticData.MultiLanDateFormatChange(medicationModelList.get(position).getEndDateUTC(),
                        "dd-MM-yyyy HH:mm", "dd MMM yyyy"));
            }

            holder.txtTableTiming.setText(medicationModelList.get(position).getTimeOfMed());
            // Reports the bound position. It needs setClickListener to have been called first,
            // because onItemClickListner starts as null.
            holder.medicationCardView.setOnClickListener(view -> {
                onItemClickListner.OnItemClick(position);
            });

            // The Arabic check is repeated on each bind. Both branches set the scale, so a
            // recycled icon is never left mirrored in the wrong language.
            MyPreferences myPreferences = new MyPreferences(activity);
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
              holder.ivDrug.setScaleX(-1);
              holder.ivMedicationRequest.setScaleX(-1);
            } else {
              holder.ivDrug.setScaleX(1);
              holder.ivMedicationRequest.setScaleX(1);
            }


        }
    }

    @Override
    public int getItemCount() {
        // In view-all mode every item is counted; otherwise the count is capped at three. For
        // example, 5 items show 3, 2 show 2 and 0 show 0.
        if (isForViewAll) {
            return medicationModelList.size();
        } else {
            if (medicationModelList.size() >= 3) {
                return 3;
            } else if (medicationModelList.size() == 0) {
                return 0;
            } else {
                return medicationModelList.size();
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTableName, txtTableRoutine, txtTableTiming, tvPastFrom, tvPastTo;
        LinearLayout llMedicationCard;
        RelativeLayout rlMedicationColor;
        ImageView ivMedicationInfo, ivMedicationRequest;
        TextView tvPastMedicationTime;
        CardView medicationCardView;
        ImageView ivDrug;

        public ViewHolder(View itemView) {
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
     * Must be called before the first tap, because the card handler calls this listener without a
     * null check.
     */
    public void setClickListener(OnItemClickListner itemClickListener) {
        this.onItemClickListner = itemClickListener;
    }
}
