/*
 * A generic RecyclerView adapter that shows a list of sections as one flat list, each header
 * followed by its children. The flat list of SectionWrapper entries is built from the section
 * list, and every position lookup, view-type choice and bind reads it. Subclasses create and bind
 * the header and child holders. The insert and remove methods change the section list or a
 * section's children, then rebuild the flat list and redraw everything.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionRecyclerViewAdapterNearest<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to choose a
     * header or a child holder.
     */
    private int SECTION_VIEW_TYPE = 1;
    private int CHILD_VIEW_TYPE = 2;
    private String sizeIs = "Size is";
    /**
     * A derived view of sectionItemList; it is stale until notifyDataChanged rebuilds it.
     */
    private List<SectionWrapper<S, C>> flatItemList;
    private List<S> sectionItemList;

    public SectionRecyclerViewAdapterNearest(Context context, List<S> sectionItemList) {

        this.sectionItemList = sectionItemList;
        this.flatItemList = generateFlatItemList(sectionItemList);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (isSectionViewType(viewType)) {
            return onCreateSectionViewHolder(parent, viewType);
        } else {
            return onCreateChildViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position > flatItemList.size()) {
            throw new IllegalStateException("Trying to bind item out of bounds, size " + flatItemList.size() + " flatPosition " + position + ". Was the data changed without a call to notify...()?");
        }

        // Each wrapper carries the section index, and for children the index within the section,
        // so subclasses receive positions relative to their section rather than flat positions.
        SectionWrapper<S, C> sectionItem = flatItemList.get(position);
        if (sectionItem.isSection()) {
            onBindSectionViewHolder((SVH) holder, sectionItem.getSectionPosition(), sectionItem.getSection());
        } else {
            onBindChildViewHolder((CVH) holder, sectionItem.getSectionPosition(), sectionItem.getChildPosition(), sectionItem.getChild());
        }
    }

    /**
     * Adds the header wrapper first, then one wrapper per child holding its index j within the
     * section.
     */
    private void generateSectionWrapper(List<SectionWrapper<S, C>> flatItemList, S section,
                                        int sectionPos) {
        flatItemList.add(new SectionWrapper(section, sectionPos));
        List<C> childList = section.getChildItems();
        for (int j = 0; j < childList.size(); ++j) {
            flatItemList.add(new SectionWrapper(childList.get(j), sectionPos, j));
        }
    }

    /**
     * Example: sections with 2 and 1 children give [S0, C0.0, C0.1, S1, C1.0], a size of 5. An
     * empty section still adds its header.
     */
    private List<SectionWrapper<S, C>> generateFlatItemList(List<S> sectionItemList) {
        List<SectionWrapper<S, C>> flatItemList = new ArrayList<>();
        for (int i = 0; i < sectionItemList.size(); ++i) {
            S section = sectionItemList.get(i);
            generateSectionWrapper(flatItemList, section, i);
        }
        return flatItemList;
    }

    /**
     * Displays all items in sections each with a section head
     */
    @Override
    public int getItemCount() {
        return flatItemList.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        // The flat list decides the type, so a header position always maps to SECTION_VIEW_TYPE
        // and a child position to CHILD_VIEW_TYPE.
        SectionWrapper sectionItem = flatItemList.get(flatPosition);
        if (sectionItem.isSection()) {
            return SECTION_VIEW_TYPE;
        } else {
            return CHILD_VIEW_TYPE;
        }
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup viewGroup, int viewType);

    public boolean isSectionViewType(int viewType) {
        return viewType == SECTION_VIEW_TYPE;
    }

    public abstract CVH onCreateChildViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPos,
                                                 S section);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPos,
                                               int childPos,
                                               C child);

    public void insertNewSection(S sectionItem) {
        // Appends: a position equal to the current size is accepted by the overload.
        insertNewSection(sectionItem, sectionItemList.size());
    }

    public void insertNewSection(S sectionItem, int position) {
        // Valid positions run from 0 to size inclusive; anything else throws before the list
        // changes.
        if (position > sectionItemList.size() || position < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + position + " , " + sizeIs + " " + sectionItemList.size());
        }

        sectionItemList.add(position, sectionItem);
        notifyDataChanged(sectionItemList);
    }

    public void removeSection(int position) {
        // Valid positions run from 0 to size - 1.
        if (position > sectionItemList.size() - 1 || position < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + position + " , " + sizeIs + " " + sectionItemList.size());
        }

        sectionItemList.remove(position);
        notifyDataChanged(sectionItemList);
    }

    public void insertNewChild(C childItem, int sectionPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " + sizeIs + " " + sectionItemList.size());
        }

        // Appends at the end of the section by passing the current child count as the position.
        insertNewChild(childItem, sectionPosition, sectionItemList.get(sectionPosition).getChildItems().size());
    }

    public void insertNewChild(C childItem, int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " + sizeIs + " " + sectionItemList.size());
        }
        // A child position may equal the child count, which appends; a negative position or one
        // beyond the count throws.
        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , " + sizeIs
                    + " " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        // Changes the section's own child list, which then feeds the rebuilt flat list.
        sectionItemList.get(sectionPosition).getChildItems().add(childPosition, childItem);

        notifyDataChanged(sectionItemList);
    }

    public void removeChild(int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " +
                    sizeIs + " " + sectionItemList.size());
        }
        // Removal needs an existing child: 0 to count - 1.
        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() - 1 || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , " + sizeIs + " "
                    + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().remove(childPosition);
        notifyDataChanged(sectionItemList);
    }

    /**
     * Rebuilds the flat list from the list passed in, not from the field, and redraws all rows
     * because there is no per-item notification.
     */
    public void notifyDataChanged(List<S> sectionItemList) {
        flatItemList = new ArrayList<>();
        flatItemList = generateFlatItemList(sectionItemList);
        notifyDataSetChanged();
    }

}
