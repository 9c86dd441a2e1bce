package com.synozo.dmfh.CustomeView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that can also report picking the item that is already selected. A plain Spinner
 * stays silent then, so a screen could not react to the same month being picked again.
 */
public class CustomeSpinner extends AppCompatSpinner {

    private OnItemSelectedListener listener;

    public CustomeSpinner(Context context) {
        super(context);
    }

    public CustomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener gets every selection change, as with setOnItemSelectedListener, and also each
     * selection of the position already selected.
     */
    public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        reportIfUnchanged(unchanged, position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        reportIfUnchanged(unchanged, position);
    }

    private void reportIfUnchanged(boolean unchanged, int position) {
        // A changed selection is reported by the Spinner itself, through the listener set above.
        if (unchanged && listener != null && getAdapter() != null && position >= 0
                && position < getAdapter().getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
