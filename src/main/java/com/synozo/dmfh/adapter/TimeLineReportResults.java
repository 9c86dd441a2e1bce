/*
 * Shows sick leave reports as rows with the report ID, the leave date reformatted to
 * day-month-year, and the doctor's name, speciality and designation, in Arabic fields when the
 * applied language contains "ar". The download icon, the doctor block, the ID and the date each
 * build a file URL from the stored base URL, a slash and the item's file path. The download icon
 * sends that URL to the download listener, and the other three views send it to the view listener.
 */
package com.synozo.dmfh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.SickLeaveReport;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

public class TimeLineReportResults extends RecyclerView.Adapter<TimeLineReportResults.MyViewHolder> {


    /**
     * The empty list is replaced by the constructor and later by setList. The field holds the
     * caller's list, not a copy.
     */
    private List<SickLeaveReport> myList = new ArrayList<>();
    private final OnItemDownLoadClickListener onItemDownLoadClickListener;
    private final MyPreferences myPreferences;
    private final OnItemViewClickListener onItemViewClickListener;


    /**
     * Either listener may be null, and the tap handlers then do nothing.
     */
    public TimeLineReportResults(List<SickLeaveReport> myList, OnItemDownLoadClickListener onItemDownLoadClickListener, MyPreferences myPreferences, OnItemViewClickListener onItemViewClickListener) {
        this.myList = myList;
        this.onItemDownLoadClickListener = onItemDownLoadClickListener;
        this.myPreferences = myPreferences;
        this.onItemViewClickListener = onItemViewClickListener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_timeline_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        // Appending "" passes a String, so setText never takes the value as a resource ID.
        holder.tvInvoiceNo.setText((myList.get(position).getId() + ""));
        // The stored date has the ISO-like pattern with a literal T and is shown in day-month-year
        // order.
        holder.tvDate.setText(StaticData.MultiLanDateFormatChange(myList.get(position).getLeaveDate(),
                "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy"));
        // Any language code containing "ar" takes this branch. The layout params are changed in
        // place and set back so that the new margins take effect. The two-space padding is placed
        // on the opposite side for the name than for the other two fields.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_SLdrName.getLayoutParams();
            params.setMargins(20, 0, 100, 0);
            holder.tv_SLdrName.setLayoutParams(params);
            holder.tv_SLdrName.setText("  " + myList.get(position).getArabicDoctorName());
            holder.tv_SLConsultant.setText((myList.get(position).getArabicSpeciality()) + "  ");
            holder.tv_SLDepatrment.setText((myList.get(position).getArabicDesignation()) + "  ");
        } else {
            holder.tv_SLdrName.setText(myList.get(position).getDoctorName());
            holder.tv_SLConsultant.setText(myList.get(position).getSpeciality());
            holder.tv_SLDepatrment.setText(myList.get(position).getDesignation());
        }
        // The URL is built at tap time, so it uses the current base URL and list. For example,
        // base "B" and path "p/r" give "B/p/r".
        holder.ivDownload.setOnClickListener(view -> {

            String s = myPreferences.getBaseUrl() + "/";
            if (onItemDownLoadClickListener != null) {
                onItemDownLoadClickListener.onItemDownLoad(s + myList.get(position).getFilePath());
            }
        });

        holder.sick_dr_name_report.setOnClickListener(view -> {
            String s = myPreferences.getBaseUrl() + "/";
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemView(s + myList.get(position).getFilePath());
            }
        });
        holder.tvInvoiceNo.setOnClickListener(view -> {
            String s = myPreferences.getBaseUrl() + "/";
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemView(s + myList.get(position).getFilePath());
            }
        });
        holder.tvDate.setOnClickListener(view -> {
            String s = myPreferences.getBaseUrl() + "/";
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemView(s + myList.get(position).getFilePath());
            }
        });

    }

    /**
     * The whole list reference is swapped and every row is redrawn.
     */
    public void setList(ArrayList<SickLeaveReport> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvInvoiceNo, tvDate, tv_SLdrName, tv_SLConsultant, tv_SLDepatrment;
        ImageView ivDownload;
        LinearLayout sick_dr_name_report;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvInvoiceNo = itemView.findViewById(R.id.tvInvoiceNo);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            tv_SLdrName = itemView.findViewById(R.id.tv_SLdrName);
            tv_SLConsultant = itemView.findViewById(R.id.tv_SLConsultant);
            tv_SLDepatrment = itemView.findViewById(R.id.tv_SLDepatrment);
            sick_dr_name_report = itemView.findViewById(R.id.sick_dr_name_report);
        }
    }

    public interface OnItemDownLoadClickListener {
        void onItemDownLoad(String url);
    }

    public interface OnItemViewClickListener {
        void onItemView(String url);
    }

}
