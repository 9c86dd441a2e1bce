/*
 * Shows a list of specialist doctors with a checkbox per row, plus a text filter over doctor
 * names. The filter replaces contactListFiltered with either the full list or a new list of
 * matching rows. Counting, binding and click handling all read that filtered list. A click on a
 * row or on its box records the position and clears the preset id. It then reports the name,
 * position, checked flag, row count and id to the ChooseClinicDr callback, and rebinds every row
 * so each box is worked out again from the new selection.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.ChooseClinicDr;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseClinicDoctorAdapter1 extends RecyclerView.Adapter<ChooseClinicDoctorAdapter1.MyViewHolder> implements Filterable {

    /**
     * Full, unfiltered list; every filter pass scans it.
     */
    private List<SpecialistDoctorModel> clinicModelList;
    /**
     * The rows shown are drawn from this list. It starts as the same list object as
     * clinicModelList and is replaced by each filter result.
     */
    private List<SpecialistDoctorModel> contactListFiltered;
    private ContactsAdapterListener listener;
    /**
     * Adapter position of the last clicked row, or -1 before any click; a row bound at this
     * position starts checked.
     */
    private int selectedPosition = -1;
    /**
     * Id of a doctor whose row is checked on bind. The first click sets it to -1, so after that
     * the check follows selectedPosition alone.
     */
    private int selecteId;
    ChooseClinicDr chooseClinic;
    /**
     * Checked flag sent to the callback with each click.
     */
    private boolean hideCheckbox;
    /**
     * Size of the filtered list at the latest bind, passed to the callback as the row count.
     */
    private int totalDrNamelist;
    /**
     * When 0, each bind clears the box and gives it the unchecked drawable. This overrides
     * selectedPosition but not the id match that follows.
     */
    private int checkboxPos;
    private Context ctx;

    public ChooseClinicDoctorAdapter1(Context locationListActivity, List<SpecialistDoctorModel> clinicList, ChooseClinicDr chooseClinic, int selecteId, int pos) {
        this.clinicModelList = clinicList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
        this.contactListFiltered = clinicList;
        this.checkboxPos = pos;
        this.ctx = locationListActivity;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<SpecialistDoctorModel> resultList;
                // An empty query shows the full list again, reusing clinicModelList itself rather
                // than a copy.
                if (charString.isEmpty()) {
                    resultList = clinicModelList;
                } else {
                    List<SpecialistDoctorModel> filteredList = new ArrayList<>();
                    for (SpecialistDoctorModel row : clinicModelList) {
                        // Lowercasing both sides makes the match case-insensitive, so a query of
                        // "sha" keeps a row named "Dr Shah"; the second test checks the query
                        // exactly as typed.
                        if (row.getSpecialist_dr_name().toLowerCase().contains(charString.toLowerCase()) || row.getSpecialist_dr_name().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after performFiltering; the result replaces the shown list and every row is
                // redrawn from it.
                contactListFiltered = (ArrayList<SpecialistDoctorModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SpecialistDoctorModel clinicModel = contactListFiltered.get(position);
        // The box is set in three steps, in this order: checked if this is the clicked position,
        // cleared when checkboxPos is 0, then checked again if the id equals selecteId.
        holder.radio_btn.setChecked(position == selectedPosition);
        totalDrNamelist = contactListFiltered.size();

        if (checkboxPos == 0) {
            holder.radio_btn.setChecked(false);
            holder.radio_btn.setButtonDrawable(ctx.getDrawable(R.drawable.green_radio_unchecked));
        }

        if (contactListFiltered.get(position).getSpecialist_id() == selecteId) {
            holder.radio_btn.setChecked(true);
        }
        holder.itemView.setOnClickListener(v->{
            // getAdapterPosition gives the row's current place, while the name and id sent below
            // come from the position captured at bind.
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            // For a row click the box has not toggled yet, so this inverts its state before the
            // click. For the box's own listener below, CompoundButton toggles before calling the
            // listener, so it reads the new state. Both report the same value for the same action.
            if (!holder.radio_btn.isChecked())
                hideCheckbox = true;
             else {
                hideCheckbox = false;
            }

            chooseClinic.onClickOfDrName(contactListFiltered.get(position).getSpecialist_dr_name(), selectedPosition, hideCheckbox, totalDrNamelist, contactListFiltered.get(position).getSpecialist_id());
            // Rebinding every row works out each box again from the new selectedPosition, so the
            // row that was checked before is redrawn too.
            notifyItemRangeChanged(0, contactListFiltered.size());
        });

        holder.radio_btn.setOnClickListener(v->{
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            if (holder.radio_btn.isChecked())
                hideCheckbox = true;
             else {
                hideCheckbox = false;
            }

            chooseClinic.onClickOfDrName(contactListFiltered.get(position).getSpecialist_dr_name(), selectedPosition, hideCheckbox, totalDrNamelist, contactListFiltered.get(position).getSpecialist_id());
            notifyItemRangeChanged(0, contactListFiltered.size());
        });


        holder.textView_clinic_name.setText(clinicModel.getSpecialist_dr_name());
    }

    public interface ContactsAdapterListener {
        void onContactSelected(SpecialistDoctorModel contact);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;
        public CheckBox radio_btn;

        public MyViewHolder(View view) {
            super(view);

            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);

        }
    }
}
