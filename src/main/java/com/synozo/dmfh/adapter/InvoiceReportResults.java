/*
 * Lists medical reports by name. Each row has a name view and a download icon. Tapping the icon
 * passes the report name to OnItemDownLoadClickListener, and tapping the name passes it to
 * OnItemViewClickListener. Either listener may be null, and then that tap does nothing. setList
 * swaps the whole list and rebinds every row.
 */
package com.synozo.dmfh.adapter;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.MedicalReportModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceReportResults extends RecyclerView.Adapter<InvoiceReportResults.MyViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private List<MedicalReportModel> myList = new ArrayList<>();
    private final OnItemDownLoadClickListener onItemDownLoadClickListener;
    private final OnItemViewClickListener onItemViewClickListener;

    public InvoiceReportResults(List<MedicalReportModel> myList, OnItemDownLoadClickListener onItemDownLoadClickListener, OnItemViewClickListener onItemViewClickListener) {
        this.myList = myList;
        this.onItemDownLoadClickListener = onItemDownLoadClickListener;
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_new_medical_report, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvInvoiceNo.setText(myList.get(position).getReportName());
        // OR-ing keeps the view's existing input-type flags and adds the text class with
        // sentence-capitalisation and multi-line flags.
        holder.tvInvoiceNo.setInputType(holder.tvInvoiceNo.getInputType() | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        holder.ivDownload.setOnClickListener(v -> {
            if (onItemDownLoadClickListener != null) {
                // The report name itself is what arrives as the pdfUrl argument; no separate URL
                // is read from the model.
                onItemDownLoadClickListener.onItemDownLoad(myList.get(position).getReportName());
            }
        });
        holder.tvInvoiceNo.setOnClickListener(v -> {
            if (onItemViewClickListener != null){
                onItemViewClickListener.onItemView(myList.get(position).getReportName());
            }
        });
    }


    /**
     * Stores the given list itself rather than a copy. notifyDataSetChanged rebinds every row, so
     * the positions captured by click lambdas are refreshed.
     */
    public void setList(ArrayList<MedicalReportModel> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvInvoiceNo;
        AppCompatImageView ivDownload;


        private MyViewHolder(View itemView) {
            super(itemView);
            tvInvoiceNo = itemView.findViewById(R.id.tvInvoiceNo);
            ivDownload = itemView.findViewById(R.id.ivDownload);
        }

    }

    public interface OnItemDownLoadClickListener {
        void onItemDownLoad(String pdfUrl);
    }

    public interface OnItemViewClickListener{
        void onItemView(String pdfUrl);

    }
}
