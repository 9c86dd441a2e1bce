/*
 * Shows one string per row in the itemview_filtered_value layout by writing each string into
 * textView_filterd_deptName. The holder resolves only that text view, and the row count is the
 * list size.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;

import java.util.List;

public class TimeLineFilterDeptAdapter extends RecyclerView.Adapter<TimeLineFilterDeptAdapter.MyViewHolder> {

    private List<String> labFilterList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_filterd_deptName;
        public CheckBox radio_btn;

        public MyViewHolder(View view) {
            super(view);
            textView_filterd_deptName = view.findViewById(R.id.textView_filterd_deptName);
        }
    }

    public TimeLineFilterDeptAdapter(List<String> objects) {
        // Keeps the caller's list object, so changes to it appear only after the adapter is
        // notified, and it must not be null.
        this.labFilterList = objects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_filtered_value, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String filterDeptName = labFilterList.get(position);
        // The position indexes straight into the list, so rows appear in the same order as the
        // list.
        holder.textView_filterd_deptName.setText(filterDeptName);
    }

    @Override
    public int getItemCount() {
        return labFilterList.size();
    }
}
