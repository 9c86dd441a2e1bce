/*
 * Lists the patients found for a nationality ID, showing each one's name and MRNO. Tapping a row's
 * detail cell hands that row's model to the selection listener.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientNationalityIdSelectListListener;
import com.synozo.dmfh.model.PatientNationalityIdModel;

import java.util.List;

public class PatientNationalityIDAdapter extends RecyclerView.Adapter<PatientNationalityIDAdapter.NationalityIDViewHolder> {

    private final List<PatientNationalityIdModel> myList;
    private final Context mcontext;
    private final PatientNationalityIdSelectListListener patientNationalityIdSelectListListener;

    /**
     * The list reference is stored as it is given, so later changes to it show only after the
     * adapter is notified.
     */
    public PatientNationalityIDAdapter(Context mcontext, List<PatientNationalityIdModel> myList, PatientNationalityIdSelectListListener patientNationalityIdSelectListListener) {
        this.mcontext = mcontext;
        this.myList = myList;
        this.patientNationalityIdSelectListListener = patientNationalityIdSelectListListener;
    }

    static class NationalityIDViewHolder extends RecyclerView.ViewHolder {
        TextView txtUserName, txtMrno;
        ImageView imageViewRawSearch;
        LinearLayout rlUserMrnoCell,llDetailCell;

        private NationalityIDViewHolder(View convertView) {
            super(convertView);
            txtUserName = convertView.findViewById(R.id.txtUserName);
            txtMrno = convertView.findViewById(R.id.txtMrno);
            imageViewRawSearch = convertView.findViewById(R.id.imageViewRawSearch);
            rlUserMrnoCell = convertView.findViewById(R.id.rlUserMrnoCell);
            llDetailCell = convertView.findViewById(R.id.llDetailCell);
        }
    }

    @Override
    public NationalityIDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_nationality_id, parent, false);
        return new NationalityIDViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(NationalityIDViewHolder holder, final int position) {
        // A null list skips binding, but getItemCount reads the list directly and so still needs
        // it to be non-null.
        if (myList != null) {
            holder.txtUserName.setText(myList.get(position).getPatientName());
            // Stores the row index on the name view for code that reads tags.
            holder.txtUserName.setTag(position);
            holder.txtMrno.setText(myList.get(position).getMrno());
            // The lambda keeps the position from this bind. If the list changes without a rebind,
            // the tap reports whatever model is then at that index.
            holder.llDetailCell.setOnClickListener(v -> {
                patientNationalityIdSelectListListener.onNationalityIdSelection(myList.get(position));
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, with no three-row cap, unlike the medication and
        // timeline adapters.
        return myList.size();
    }

}
