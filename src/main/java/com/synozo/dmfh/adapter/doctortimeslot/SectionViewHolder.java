/*
 * Holds the header row views of the sectioned list, looked up once from the inflated item view.
 * Getters and setters expose them to the adapter that binds them.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private View itemViewHolder;
    private TextView textDrSpecialist;
    private AppCompatTextView textDrName;
    private AppCompatImageView dmfh_dr_info;

    /**
     * Only the name and specialist views are looked up here. The other view fields hold only what
     * their setters store.
     */
    public SectionViewHolder(View itemView) {
        super(itemView);
        itemViewHolder=itemView;
        name =  itemViewHolder.findViewById(R.id.textDrName);
        textDrSpecialist =  itemViewHolder.findViewById(R.id.textDrSpecialist);

    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getTextDrSpecialist() {
        return textDrSpecialist;
    }

    public void setTextDrSpecialist(TextView textDrSpecialist) {
        this.textDrSpecialist = textDrSpecialist;
    }

    /**
     * Returns whatever setDmfh_dr_info stored; the constructor never assigns it.
     */
    public AppCompatImageView getDmfh_dr_info() {
        return dmfh_dr_info;
    }

    public void setDmfh_dr_info(AppCompatImageView dmfh_dr_info) {
        this.dmfh_dr_info = dmfh_dr_info;
    }
}
