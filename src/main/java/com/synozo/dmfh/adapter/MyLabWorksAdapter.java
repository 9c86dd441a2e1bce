/*
 * Lists lab orders, showing for each one the department name, order number, test date with a
 * localized month name, test time and a badge for new orders. The department name is the Arabic
 * one when the applied language is "ar" and an Arabic name exists, and the English one otherwise.
 * When reference-range display is on, tapping a row opens LabResultsDetailActivity with that
 * order's details and the whole list, using request code 8 so the calling activity can recognise
 * the result. At most three rows are shown unless the adapter was built for a full view.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.LaboratoryModel;
import com.synozo.dmfh.ui.LabResultsDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
import java.util.List;

public class MyLabWorksAdapter extends RecyclerView.Adapter<MyLabWorksAdapter.ViewHolder> {

    private final Activity mContext;
    private MyPreferences myPreferences;
    private final List<LaboratoryModel> laboratoryModels;
    private boolean isForViewAll = false, isReferenceRangeShow = false;

    /**
     * Both flags are fixed at construction: isForViewAll controls the row cap, and
     * isReferenceRangeShow controls whether rows open the detail screen.
     */
    public MyLabWorksAdapter(Activity mContext, List<LaboratoryModel> foldingCellListObjects, boolean isForViewAll, boolean isReferenceRangeShow) {
        this.mContext = mContext;
        this.laboratoryModels = foldingCellListObjects;
        this.isForViewAll = isForViewAll;
        this.isReferenceRangeShow = isReferenceRangeShow;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_labworks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The click lambda reads this field, so a tap uses the preferences instance created by the
        // most recent bind of any row.
        myPreferences = new MyPreferences(mContext);
        if (new MyPreferences(mContext).getAppliedLanguage().equalsIgnoreCase("ar")) {
            // TextUtils.isEmpty treats null and "" alike, so a missing Arabic name falls back to
            // the English department.
            if (!TextUtils.isEmpty(laboratoryModels.get(position).getArabicDepartment())) {
                holder.tvLabTest.setText(laboratoryModels.get(position).getArabicDepartment());
            } else {
                holder.tvLabTest.setText(laboratoryModels.get(position).getDepartment());
            }
        } else {
            holder.tvLabTest.setText(laboratoryModels.get(position).getDepartment());
        }

        // The localized label and the order id are joined with " :", for example the label
        // followed by " :" and 1234.
        holder.tvOrderNo.setText(mContext.getResources().getText(R.string.order_no) + " :" + laboratoryModels.get(position).getOrderID());

        // The date and time texts set here are only a first pass; the month branches below and the
        // appointmentTimeOnly call replace them, so the final text comes from those later steps.
        holder.tvLabTestDate.setText(StaticData.MultiLanDateFormatChange(laboratoryModels.get(position).getTestDateTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
        StaticData.MultiLanDateFormatChange(laboratoryModels.get(position).getTestDateTimeUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
        holder.tvLabTestTiming.setText(StaticData.MultiLanDateFormatChange(laboratoryModels.get(position).getTestDateTimeUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));

        String[] dateFormat = laboratoryModels.get(position).getTestDateTimeUTC().split(" ");
        // Assuming the dd-MM-yyyy HH:mm:ss form, the date part splits into day, month and year.
        // For example, month token 03 picks app_month_mar and the row reads day, localized month
        // and year. A value without a space or with fewer than two hyphens throws
        // ArrayIndexOutOfBoundsException.
        String[] dateTime = dateFormat[0].split("-");
        String amPm = laboratoryModels.get(position).getTestDateTimeUTC().split(" ")[1].contains("AM") ? mContext.getResources().getString(R.string.txt_show_am) : mContext.getResources().getString(R.string.txt_show_pm);

        // This replaces the timing text set above, so the shown time is whatever
        // StaticData.appointmentTimeOnly returns for the raw value.
        holder.tvLabTestTiming.setText(StaticData.appointmentTimeOnly(laboratoryModels.get(position).getTestDateTimeUTC()));

        // Replace the numeric month with its localized name
        if (dateTime[1].equals("01")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_jan) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("02")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_feb) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("03")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_mar) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("04")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_apr) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("05")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_may) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("06")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_jun) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("07")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_jul) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("08")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_aug) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("09")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_sep) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("10")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_oct) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("11")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_nov) + " " + dateTime[2]);
        }
        if (dateTime[1].equals("12")) {
            holder.tvLabTestDate.setText(dateTime[0] + " " + mContext.getResources().getString(R.string.app_month_dec) + " " + dateTime[2]);
        }


        DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_pdf));
        // The badge is shown for new orders and hidden otherwise.
        if (laboratoryModels.get(position).getNew()) {
            holder.ivLabWorkNew.setVisibility(View.VISIBLE);
        } else {
            holder.ivLabWorkNew.setVisibility(View.GONE);
        }


        // The click handler uses the captured position rather than this tag, so both refer to the
        // position at bind time.
        holder.llLabWork.setTag(position);
        holder.llLabWork.setOnClickListener(v -> {

            // With reference ranges off, the row still takes taps but does nothing.
            if (isReferenceRangeShow) {
                myPreferences.setDashboardPaused("Resume");
                Intent intent = new Intent(mContext, LabResultsDetailActivity.class);
                intent.putExtra("lab_test_name", holder.tvLabTest.getText());
                intent.putExtra("lab_issued_date", laboratoryModels.get(position).getTestDateTimeUTC());
                intent.putExtra("lab_report_date", laboratoryModels.get(position).getReportDateTimeUTC());
                // The whole list is cast to Serializable, so at runtime the list object must
                // implement Serializable or the cast throws ClassCastException. The receiving
                // screen gets every order, and the OrderNo extra tells it which one was tapped.
                intent.putExtra("listOfLabTest", (Serializable) laboratoryModels);
                intent.putExtra("OrderNo", laboratoryModels.get(position).getOrderID());
                // Request code 8 is the value the hosting activity's onActivityResult must check
                // to recognise this return.
                mContext.startActivityForResult(intent, 8);
            }

        });
    }

    /**
     * Examples: in preview mode 10 orders give 3 rows and 2 give 2, while full mode returns the
     * list size.
     */
    @Override
    public int getItemCount() {
        // Show at most three lab works unless all are requested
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


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabTest, tvOrderNo, tvLabTestDate, tvLabTestTiming;
        CardView llLabWork;
        AppCompatButton ivLabWorkNew;

        /**
         * These ids are looked up in raw_labworks once per inflated row, and the card itself,
         * llLabWork, is the view that takes the tap.
         */
        public ViewHolder(@NonNull View itemview) {
            super(itemview);
            tvLabTest = itemview.findViewById(R.id.tv_lab_test_name);
            tvOrderNo = itemview.findViewById(R.id.tv_lab_orderNo);
            tvLabTestDate = itemview.findViewById(R.id.tv_lab_test_date);
            tvLabTestTiming = itemview.findViewById(R.id.tv_lab_test_timing);
            llLabWork = itemview.findViewById(R.id.llLabWork);
            ivLabWorkNew = itemview.findViewById(R.id.ivLabWorkNew);
        }
    }
}
