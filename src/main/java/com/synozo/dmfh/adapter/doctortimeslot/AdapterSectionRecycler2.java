/*
 * Shows section headers only. Each header's name view gets the plain sectionText, with no HTML
 * parsing and no click handling. It uses the same header layout as AdapterSectionRecycler1 but
 * leaves out the info-icon and doctor-id wiring, and its child callbacks do nothing.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synozo.dmfh.R;

import java.util.List;

public class AdapterSectionRecycler2 extends SectionRecyclerViewAdapter<SectionHeader, com.synozo.dmfh.model.bookappointment.Child, SectionViewHolder1, ChildViewHolder1> {

    private Context context;
    private ViewClickListener listener;

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public AdapterSectionRecycler2(Context context, List<SectionHeader> sectionItemList) {
        super(context, sectionItemList);
        this.context=context;
    }
    public interface ViewClickListener{
        void nextAvailableSlot(String time);
        void walkingSlot(int sectionPosition, int childPosition);
         void selectTimeSlot(int sectionPosition, int childPosition);
     }

    @Override
    public SectionViewHolder1 onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.doctor_slot_header_item,sectionViewGroup,false);
        return new SectionViewHolder1(view);
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder1 sectionViewHolder, int sectionPosition, SectionHeader section) {
        // The text is set as a plain String, so any HTML markup in sectionText appears as literal
        // characters rather than styling.
        sectionViewHolder.getName().setText(section.sectionText);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder1 chldViewHolder, int sectionPosition, int childPosition, com.synozo.dmfh.model.bookappointment.Child child) {

    }

    @Override
    public ChildViewHolder1 onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return null;
    }
}
