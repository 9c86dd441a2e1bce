/*
 * Renders key-value detail rows, each a HashMap whose "datakey" entry fills the title and whose
 * "datavalue" entry fills the value. Only the first two rows show their icon, and position alone
 * decides it.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;

import java.util.HashMap;
import java.util.List;

public class CurrentIPDetailsAdepter extends RecyclerView.Adapter<CurrentIPDetailsAdepter.MyViewHolder> {

    /**
     * Each map is read only by the keys datakey and datavalue, and any other entries are ignored.
     */
    private final List<HashMap<String, String>> mylist;

    public CurrentIPDetailsAdepter(List<HashMap<String, String>> list) {
        this.mylist = list;
    }

    @Override
    public CurrentIPDetailsAdepter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_current_ip_details, parent, false);
        return new CurrentIPDetailsAdepter.MyViewHolder(itemView);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvRowCurrentIPDetailsTitle, tvRowCurrentIPDetailsValue;
        ImageView ivRowCurrentIPDetailsIcon;

        private MyViewHolder(View view) {
            super(view);

            this.tvRowCurrentIPDetailsTitle = view.findViewById(R.id.tvRowCurrentIPDetailsTitle);
            this.tvRowCurrentIPDetailsValue = view.findViewById(R.id.tvRowCurrentIPDetailsValue);
            this.ivRowCurrentIPDetailsIcon = view.findViewById(R.id.ivRowCurrentIPDetailsIcon);
        }
    }

    @Override
    public void onBindViewHolder(final CurrentIPDetailsAdepter.MyViewHolder myViewHolder, int i) {

        if (this.mylist != null) {
            myViewHolder.tvRowCurrentIPDetailsTitle.setText(this.mylist.get(i).get("datakey"));
            myViewHolder.tvRowCurrentIPDetailsValue.setText(this.mylist.get(i).get("datavalue"));

            myViewHolder.ivRowCurrentIPDetailsIcon.setTag(i);
            // Positions 0 and 1 show the icon and every later row hides it. Both branches set the
            // visibility, so a recycled holder never carries over the wrong state.
            if (i == 0 || i == 1) {
                myViewHolder.ivRowCurrentIPDetailsIcon.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.ivRowCurrentIPDetailsIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

}
