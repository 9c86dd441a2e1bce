/*
 * Shows applied lab filter values as rows, each with a delete icon. A delete hides that row's
 * container and reports the shown text to ClearLabFilter. It passes 0 when the row was bound at
 * position 0 and 1 for any other position. The adapter does not change labFilterList itself, so
 * the item count changes only when the caller updates the list and the adapter.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.ClearLabFilter;
import com.synozo.dmfh.interfaces.LabworkFilterInterface;

import java.util.List;

public class LabFilterDeptAdapter extends RecyclerView.Adapter<LabFilterDeptAdapter.MyViewHolder> {
    private final List<String> labFilterList;
    LabworkFilterInterface labworkFilterInterface;
    private final ClearLabFilter clearLabFilter;

    public LabFilterDeptAdapter(List<String> labfilterList_, ClearLabFilter clearLabFilter_) {
        labFilterList = labfilterList_;
        this.clearLabFilter = clearLabFilter_;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_filterd_deptName;
        public RelativeLayout dept_filter;
        public CheckBox radio_btn;
        public ImageView imageView_delete;

        public MyViewHolder(View view) {
            super(view);
            textView_filterd_deptName = view.findViewById(R.id.textView_filterd_deptName);
            imageView_delete = view.findViewById(R.id.imageView_delete);
            dept_filter = view.findViewById(R.id.dept_filter);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_filtered_value, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String mFilterList = labFilterList.get(position);
        holder.textView_filterd_deptName.setText(mFilterList);

        holder.imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.dept_filter.setVisibility(View.GONE);
                // Uses the position captured at bind. For example, deleting the first chip sends 0
                // and deleting the third sends 1.
                if (position==0){
                    clearLabFilter.onClickOfClearClinicFilter(holder.textView_filterd_deptName.getText().toString(),0);
                }else {
                    clearLabFilter.onClickOfClearClinicFilter(holder.textView_filterd_deptName.getText().toString(),1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labFilterList.size();
    }
}
