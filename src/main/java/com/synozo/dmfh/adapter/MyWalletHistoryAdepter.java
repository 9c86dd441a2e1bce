/*
 * Shows wallet transactions as rows with service name, transaction ID, amount and date, each
 * colored by its transaction type. The list, click listener and activity come in through the
 * constructor and are kept final. onBindViewHolder reads the entry at each position, formats its
 * fields and colors the amount and header. Dates are rewritten from day-month-year with 24-hour
 * time into a form with short month name and 12-hour time with an AM/PM marker.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.wallethistroy.WalletHistoryModelList;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class MyWalletHistoryAdepter extends RecyclerView.Adapter<MyWalletHistoryAdepter.MyViewHolder> {

    private final List<WalletHistoryModelList> mylist;
    private final OnItemClickListner itemClickListner;
    private final Activity activity;

    public MyWalletHistoryAdepter(Activity activity, List<WalletHistoryModelList> mylist,
                                  OnItemClickListner itemClickListner) {
        this.activity = activity;
        this.itemClickListner = itemClickListner;
        this.mylist = mylist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_wallet_history, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        if (mylist != null) {
            myViewHolder.tvTransactionId.setText(String.valueOf(mylist.get(i).getTransactionID()));
            myViewHolder.tvHeader.setText(mylist.get(i).getServiceName());

            // mutate() separates this row's header background from drawables shared with other
            // rows, so recoloring one header leaves the others unchanged.
            GradientDrawable gradientDrawable = (GradientDrawable) myViewHolder.rlHeader.getBackground().mutate();

            // Type 1 uses payment_paid and type 2 uses payment_added for both the amount text and
            // the header; other type values set neither color.
            if (mylist.get(i).getTransactionType() == 1) {
                myViewHolder.tvAmount.setTextColor(activity.getResources().getColor(R.color.payment_paid));
                gradientDrawable.setColor(activity.getResources().getColor(R.color.payment_paid));
            } else if (mylist.get(i).getTransactionType() == 2) {
                myViewHolder.tvAmount.setTextColor(activity.getResources().getColor(R.color.payment_added));
                gradientDrawable.setColor(activity.getResources().getColor(R.color.payment_added));
            }

            // The source string is read as day-month-year with 24-hour time and rewritten with
            // day, short month name, year and 12-hour time with an AM/PM marker.
            myViewHolder.tvDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(i).getVisiteDateTimeUTC(),
                    "dd-MM-yyyy HH:mm", "dd MMM yyyy hh:mm a"));
            // The amount string is shown as the model returns it, with no extra formatting here.
            myViewHolder.tvAmount.setText( mylist.get(i).getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }


    /**
     * Holds the five views a row binds, looked up once when the row layout is inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader, tvTransactionId, tvAmount, tvDate;
        RelativeLayout rlHeader;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            tvTransactionId = itemView.findViewById(R.id.tvTransactionId);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            rlHeader = itemView.findViewById(R.id.rlHeader);
        }
    }
}
