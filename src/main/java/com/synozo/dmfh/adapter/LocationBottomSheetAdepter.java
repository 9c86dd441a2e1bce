/*
 * Shows each location's name as one row of a bottom-sheet list and reports a tapped row's position
 * to the supplied listener, which turns that index back into a location using the same list it
 * passed in.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.GetLocationModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LocationBottomSheetAdepter extends RecyclerView.Adapter<LocationBottomSheetAdepter.MyViewHolder> {

    private final PatientAppointmentSelectListListener selectListListner;
    private final Context mcontext;
    private final List<GetLocationModel> mylist;

    /**
     * Only the list reference is stored, so later changes to the caller's list show up once the
     * caller notifies the adapter.
     */
    public LocationBottomSheetAdepter(Context context, List<GetLocationModel> myList, PatientAppointmentSelectListListener selectListListner) {
        this.mcontext = context;
        this.mylist = myList;
        this.selectListListner = selectListListner;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_bottomsheetdialog, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull LocationBottomSheetAdepter.MyViewHolder holder, int position) {
        // Each row shows just the location name, and the click handler is set again on every bind
        // because holders are reused for different positions.
        if (mylist != null) {
            holder.txtRawBottomSheetDialog.setText(mylist.get(position).getLocationName());
            holder.txtRawBottomSheetDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position captured when the row was bound, not the
                    // model, so it must index the same list this adapter shows.
                    selectListListner.onSelectItem(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Every location gets a row; unlike the other list adapters, there is no cap.
        return mylist.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtRawBottomSheetDialog;

        private MyViewHolder(View itemView) {
            super(itemView);
            // This single text view both shows the name and takes the row's click.
            txtRawBottomSheetDialog = itemView.findViewById(R.id.txtRawBottomSheetDialog);
        }
    }
}
