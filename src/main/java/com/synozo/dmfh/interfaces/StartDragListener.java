/*
 * Lets a row ask its owner to start dragging the given RecyclerView.ViewHolder.
 */
package com.synozo.dmfh.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
