// Stand-in for expandablerecyclerview (com.bignerdranch.expandablerecyclerview) on AndroidX
// RecyclerView: lists the parents, and under each expanded parent its children. Subclasses make and
// bind the parent and child holders.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the parents into rows that follow the expanded flags. buildRows rebuilds the whole row
 * list after each expand or collapse, and the adapter then reports only the inserted or removed
 * child range to RecyclerView.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<P> parents;
    private final List<Boolean> expanded = new ArrayList<>();
    /** One row per shown item: {parent index, child index}, the child index -1 for a parent row. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        parents = parentList;
        for (P parent : parents)
            expanded.add(parent.isInitiallyExpanded());
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        while (expanded.size() < parents.size())
            expanded.add(parents.get(expanded.size()).isInitiallyExpanded());
        for (int p = 0; p < parents.size(); p++) {
            rows.add(new int[]{p, -1});
            if (expanded.get(p))
                for (int c = 0; c < childCount(p); c++)
                    rows.add(new int[]{p, c});
        }
    }

    private int childCount(int parentIndex) {
        List<C> children = parents.get(parentIndex).getChildList();
        return children != null ? children.size() : 0;
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Parent rows always get type 0 and child rows type 1 here, whereas the library asks the
        // overridable getParentViewType and getChildViewType.
        return rows.get(position)[1] == -1 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] == -1) {
            PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(expanded.get(row[0]));
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    /** Shows the children of the parent row at adapterPosition. */
    void expandAt(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= rows.size() || rows.get(adapterPosition)[1] != -1)
            return;
        int p = rows.get(adapterPosition)[0];
        if (expanded.get(p))
            return;
        expanded.set(p, true);
        buildRows();
        notifyItemRangeInserted(adapterPosition + 1, childCount(p));
    }

    /** Hides the children of the parent row at adapterPosition. */
    void collapseAt(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= rows.size() || rows.get(adapterPosition)[1] != -1)
            return;
        int p = rows.get(adapterPosition)[0];
        if (!expanded.get(p))
            return;
        int shown = 0;
        while (adapterPosition + 1 + shown < rows.size() && rows.get(adapterPosition + 1 + shown)[0] == p)
            shown++;
        expanded.set(p, false);
        buildRows();
        notifyItemRangeRemoved(adapterPosition + 1, shown);
    }
}
