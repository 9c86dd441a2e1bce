/*
 * A header row holder with the name and specialist views found in the item layout. It also has an
 * EmployeID view slot that the adapter can read or assign through its getter and setter.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;

public  class SectionViewHolder1 extends RecyclerView.ViewHolder {
    private TextView name;
    private View itemViewHolder;
    /**
     * Only textDrSpecialist is looked up in the constructor; EmployeID is set only through
     * setEmployeID.
     */
    private TextView textDrSpecialist,EmployeID;
    private AppCompatTextView textDrName;

    public SectionViewHolder1(View itemView) {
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
     * Returns the view stored by setEmployeID, or null if none was set.
     */
    public TextView getEmployeID() {
        return EmployeID;
    }
    public void setEmployeID(TextView name) {
        this.EmployeID = name;
    }

}
