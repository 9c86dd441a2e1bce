/*
 * Shows time-slot rows in a sectioned list. Each section header is inflated hidden, so only the
 * slot rows appear. Each row is created with its video icon shown or hidden by the checkVC flag
 * given at construction. Binding of rows is handed to ChildViewHolder.bind, together with the
 * listener set through setListener and the section and row positions. Slot taps, walk-in taps and
 * next-availability taps come back through ViewClickListener.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synozo.dmfh.R;

import java.util.List;

public class AdapterSectionRecycler extends SectionRecyclerViewAdapter<SectionHeader, com.synozo.dmfh.model.bookappointment.Child, SectionViewHolder, ChildViewHolder> {

     private Context context;
     /**
      * Each row captures the value held here when it is bound, so a listener set later reaches
      * only rows bound after that call.
      */
     private ViewClickListener listener;
     private boolean checkVC;

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public AdapterSectionRecycler(Context context, List<SectionHeader> sectionItemList, boolean checkVC) {
        super(context, sectionItemList);
        this.context=context;
        this.checkVC=checkVC;
    }

    @Override
    public SectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.doctor_slot_header_items,sectionViewGroup,false);
        // GONE headers take no space in the list, though onBindSectionViewHolder still writes
        // sectionText into them.
        view.setVisibility(View.GONE);
        return new SectionViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
       View view= LayoutInflater.from(context).inflate(R.layout.doctor_slot_view_items,childViewGroup,false);
        ImageView ivVideo= view.findViewById(R.id.iv_video);
        // This visibility is set only when the row is created. ChildViewHolder.bind later sets the
        // same icon again from the slot's own isVertual value, and that later value is the one
        // shown.
        if (checkVC){
            ivVideo.setVisibility(View.VISIBLE);
        }
        else {
            ivVideo.setVisibility(View.GONE);
        }
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder sectionViewHolder, int sectionPosition, SectionHeader section) {
        sectionViewHolder.getName().setText(section.sectionText);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder chldViewHolder, int sectionPosition, int childPosition, com.synozo.dmfh.model.bookappointment.Child child) {
        chldViewHolder.bind(child,listener,sectionPosition,childPosition);

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public interface ViewClickListener{
       void nextAvailableSlot(String time);
        void walkingSlot(int sectionPosition, int childPosition);
       void selectTimeSlot(int sectionPosition, int childPosition,String date,String timeSlot);
    }
}
