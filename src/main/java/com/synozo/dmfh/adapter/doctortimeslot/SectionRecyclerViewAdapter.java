package com.synozo.dmfh.adapter.doctortimeslot;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The section adapter the slot screens extend. The flattening, binding and insert/remove work is
 * shared with SectionRecyclerViewAdapterNearest, so it is written once there.
 */
public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends SectionRecyclerViewAdapterNearest<S, C, SVH, CVH> {

    public SectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        super(context, sectionItemList);
    }
}
