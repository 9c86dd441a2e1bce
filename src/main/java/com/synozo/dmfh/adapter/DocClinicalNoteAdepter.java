/*
 * Lists clinical notes with a template title, an author, an entry date and time, and a
 * countersignature state shown as a switch plus a colored label. Each text field falls back to an
 * empty string when its value is null or empty, so a recycled row does not keep the previous
 * note's text. The entry timestamp is formatted twice from the same source string, once as a date
 * and once as a time.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes.ClinicalNoteListData;
import com.synozo.dmfh.utils.StaticData;

import java.util.List;

public class DocClinicalNoteAdepter extends RecyclerView.Adapter<DocClinicalNoteAdepter.MyViewHolder> {
    private final List<ClinicalNoteListData> mylist;
    private final OnItemClickListner itemClickListener;
    private final Activity activity;

    public DocClinicalNoteAdepter(Activity activity, List<ClinicalNoteListData> mylist, OnItemClickListner itemClickListener) {
        this.mylist = mylist;
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_doctor_clinical_note, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (mylist.get(position).getTemplateName() != null && mylist.get(position).getTemplateName().length() > 0)
            holder.tvClinicalNoteTitle.setText(mylist.get(position).getTemplateName());
        else
            holder.tvClinicalNoteTitle.setText("");

        if (mylist.get(position).getEmployeeName() != null && mylist.get(position).getEmployeeName().length() > 0)
            holder.tvClinicalNoteDocName.setText(mylist.get(position).getEmployeeName());
        else
            holder.tvClinicalNoteDocName.setText("");

        // The date and time come from the same UTC string in the "dd-MM-yyyy HH:mm:ss" source
        // pattern. The date line uses "dd MMM yyyy" and the time line "hh:mm a", so 14:30 in the
        // source reads as 02:30 PM in the time pattern.
        if (mylist.get(position).getEntryDateUTC() != null && mylist.get(position).getEntryDateUTC().length() > 0)
            holder.tvRawClinicalNoteDate.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
        else
            holder.tvRawClinicalNoteDate.setText("");

        if (mylist.get(position).getEntryDateUTC() != null && mylist.get(position).getEntryDateUTC().length() > 0)
            holder.tvRawClinicalNoteTime.setText(StaticData.MultiLanDateFormatChange(mylist.get(position).getEntryDateUTC(), "dd-MM-yyyy HH:mm:ss", "hh:mm a"));
        else
            holder.tvRawClinicalNoteTime.setText("");

        // No listener is attached to the switch here; it is set checked or unchecked on every
        // bind, together with the matching label text and color (accent for countersigned, gray
        // for pending).
        if (mylist.get(position).isCounterSigned()) {
            holder.swClinicalNoteStatus.setChecked(true);
            holder.tvClinicalNoteStatus.setText(activity.getResources().getString(R.string.countersigned));
            holder.tvClinicalNoteStatus.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.swClinicalNoteStatus.setChecked(false);
            holder.tvClinicalNoteStatus.setText(activity.getResources().getString(R.string.pending));
            holder.tvClinicalNoteStatus.setTextColor(activity.getResources().getColor(R.color.bodytextgray));
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    /**
     * Caches the six row views (five text views and the switch), looked up by id when the row is
     * inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvClinicalNoteTitle, tvClinicalNoteDocName, tvRawClinicalNoteDate, tvRawClinicalNoteTime, tvClinicalNoteStatus;
        Switch swClinicalNoteStatus;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClinicalNoteTitle = itemView.findViewById(R.id.tvClinicalNoteTitle);
            tvClinicalNoteDocName = itemView.findViewById(R.id.tvClinicalNoteDocName);
            tvRawClinicalNoteDate = itemView.findViewById(R.id.tvRawClinicalNoteDate);
            tvRawClinicalNoteTime = itemView.findViewById(R.id.tvRawClinicalNoteTime);
            tvClinicalNoteStatus = itemView.findViewById(R.id.tvClinicalNoteStatus);
            swClinicalNoteStatus = itemView.findViewById(R.id.swClinicalNoteStatus);

        }
    }
}
