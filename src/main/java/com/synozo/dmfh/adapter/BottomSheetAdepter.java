/*
 * Lists plain strings as tappable rows for a bottom sheet dialog, and reports the tapped row's
 * index, not its text, to a PatientAppointmentSelectListListener.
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

import java.util.List;

public class BottomSheetAdepter extends RecyclerView.Adapter<BottomSheetAdepter.MyViewHolder> {
   private final Context mcontext ;
   private final List<String> mylist;
   private final PatientAppointmentSelectListListener selectListListner;

    public BottomSheetAdepter(Context mcontext,  List<String> mylist, PatientAppointmentSelectListListener selectListListner){
        this.mcontext = mcontext;
        this.mylist = mylist;
        this.selectListListner = selectListListner;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_bottomsheetdialog,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.txtRawBottomSheetDialog.setText(mylist.get(position));
        // The click is set on the text view rather than the whole row, and it passes the position
        // captured at bind time; the string itself is not passed.
        holder.txtRawBottomSheetDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListListner.onSelectItem(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so an empty list shows no rows.
        return mylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtRawBottomSheetDialog;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtRawBottomSheetDialog = itemView.findViewById(R.id.txtRawBottomSheetDialog);
        }
    }
}
