/*
 * Shows a lab test's history as rows of date, reference range, unit plus result, and a coloured
 * status. Row backgrounds alternate by position. The date is rebuilt from the first
 * space-separated token of the stored UTC string, split on hyphens, with the middle part replaced
 * by a localized month name from string resources. The status text and colour come from the
 * variation value NORMAL, ABNORMAL or CRITICAL. Outside view-all mode at most three rows are
 * shown.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.LaboratoryListHistory;

import java.util.List;

public class LabWorkDetailAdapter extends RecyclerView.Adapter<LabWorkDetailAdapter.ViewHolder> {

    private final List<LaboratoryListHistory> laboratoryModels;
    private final Activity mContext;
    /**
     * Holds the date text built in onBindViewHolder, which sets the date view from it right away.
     */
    private String showLabDate;
    /**
     * isForViewAll true shows every entry; false caps the row count at three.
     */
    private boolean isForViewAll = false, isReferenceRangeShow = false;

    public LabWorkDetailAdapter(Activity context, List<LaboratoryListHistory> laboratoryModels, boolean isForViewAll, boolean isReferenceRangeShow) {
        this.mContext = context;
        this.laboratoryModels = laboratoryModels;
        this.isForViewAll = isForViewAll;
        this.isReferenceRangeShow = isReferenceRangeShow;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_lab_range_result_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Odd positions are white and even ones get the tinted colour, so row 0 is tinted and row
        // 1 is white.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFAF8FD"));
        }
        String stringResultDate = laboratoryModels.get(position).getTestDateTimeUTC();
        // Keeps the part before the first space and splits it on hyphens, so a value "AA-07-BB
        // rest" gives parts AA, 07 and BB. The string must be non-null and have at least three
        // hyphen parts, or the indexing below throws.
        String[] dateParts = stringResultDate.split(" ")[0].split("-");

        // Only zero-padded two-digit months match. The text keeps the first and third parts in
        // stored order around the month name, so AA-07-BB gives AA, the app_month_jul string, then
        // BB.
        if (dateParts[1].equals("01")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + dateParts[2];
        if (dateParts[1].equals("02")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + dateParts[2];
        if (dateParts[1].equals("03")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + dateParts[2];
        if (dateParts[1].equals("04")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + dateParts[2];
        if (dateParts[1].equals("05")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + dateParts[2];
        if (dateParts[1].equals("06")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + dateParts[2];
        if (dateParts[1].equals("07")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + dateParts[2];
        if (dateParts[1].equals("08")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + dateParts[2];
        if (dateParts[1].equals("09")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + dateParts[2];
        if (dateParts[1].equals("10")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + dateParts[2];
        if (dateParts[1].equals("11")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + dateParts[2];
        if (dateParts[1].equals("12")) showLabDate = dateParts[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + dateParts[2];

        holder.textView_testName.setText(showLabDate);

        // TextUtils.isEmpty covers both null and "", and either case shows 0.0.
        if (!TextUtils.isEmpty(laboratoryModels.get(position).getNormalRange())) {
            holder.textView_refRange.setText(laboratoryModels.get(position).getNormalRange());
        } else {
            holder.textView_refRange.setText("0.0");
        }
        // The unit comes before the value with a space between them. String concatenation turns a
        // null unit or result into the text null.
        holder.textView_result.setText(laboratoryModels.get(position).getUnit() + " " + laboratoryModels.get(position).getResult());
        // The variation must be non-null because equals is called on it. A value other than the
        // three leaves the status view's text and colour as they were before this bind.
        if (laboratoryModels.get(position).getVariation().equals("NORMAL")) {
            holder.textView_status.setText(R.string.normal);
            holder.textView_status.setTextColor(Color.parseColor("#4CB748"));
        } else if (laboratoryModels.get(position).getVariation().equals("ABNORMAL")) {
            holder.textView_status.setText(R.string.abnormal);
            holder.textView_status.setTextColor(Color.parseColor("#F78C24"));
        } else if (laboratoryModels.get(position).getVariation().equals("CRITICAL")) {
            holder.textView_status.setText(R.string.critical);
            holder.textView_status.setTextColor(Color.parseColor("#A72646"));
        }
    }

    @Override
    public int getItemCount() {
        // Preview mode works like min(size, 3): size 4 gives 3, size 2 gives 2.
        if (isForViewAll) {
            return laboratoryModels.size();
        } else {
            if (laboratoryModels.size() >= 3) {
                return 3;
            } else if (laboratoryModels.size() == 0) {
                return 0;
            } else {
                return laboratoryModels.size();
            }
        }
    }

    /**
     * Finds the four text views once per inflated row. llLabWork is not looked up here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView_testName, textView_refRange, textView_status, textView_result;
        LinearLayout llLabWork;

        public ViewHolder(View itemView) {
            super(itemView);
            textView_testName = itemView.findViewById(R.id.textView_testName);
            textView_refRange = itemView.findViewById(R.id.textView_refRange);
            textView_result = itemView.findViewById(R.id.textView_result);
            textView_status = itemView.findViewById(R.id.textView_status);
        }

    }
}
