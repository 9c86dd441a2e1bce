/*
 * Lists specialist doctors with a name, a department and a CheckBox, supports single selection,
 * and narrows the list through a text filter. The full list stays in clinicModelList while
 * contactListFiltered holds what is shown. The Filter computes a match list and then swaps it in,
 * carrying the selected doctor over to its new index. A click records the index in
 * selectedPosition, rebinds every row, stores the doctor's name in MyPreferences and reports it
 * through the ChooseClinicDr callback. Rows show the Arabic name when the applied language
 * contains "ar".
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
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class ChooseClinicDoctorAdapter extends RecyclerView.Adapter<ChooseClinicDoctorAdapter.MyViewHolder> implements Filterable {
    /**
     * Index into contactListFiltered, not into the full list; -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Doctor id shown as checked before any click; a click sets it to -1.
     */
    private int selecteId;
    private List<SpecialistDoctorModel> clinicModelList;
    /**
     * Starts as the same list object as clinicModelList and is replaced by each filter result.
     */
    private List<SpecialistDoctorModel> contactListFiltered;
    private ContactsAdapterListener listener;
    ChooseClinicDr chooseClinic;
    private MyPreferences myPreferences;
    private int checkboxPos;
    private boolean hideCheckbox;
    private int totalDrNamelist;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView textView_clinic_name;
        private TextView textView_clinic_deptname;
        public CheckBox radio_btn;
        public MyViewHolder(View view) {
            super(view);
            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);
            textView_clinic_deptname = view.findViewById(R.id.textView_clinic_deptname);
        }
    }

    public ChooseClinicDoctorAdapter(Context ctx, List<SpecialistDoctorModel> clinicModelList, ChooseClinicDr chooseClinic, int selecteId, int checkboxPos) {
        this.clinicModelList = clinicModelList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
        this.contactListFiltered = clinicModelList;
        this.checkboxPos = checkboxPos;
        this.ctx = ctx;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Runs on the Filter's worker thread. An empty query returns the full list object
                // itself, unfiltered.
                String charString = charSequence.toString();
                List<SpecialistDoctorModel> results;
                if (charString.isEmpty()) {
                    results = clinicModelList;
                } else {
                    List<SpecialistDoctorModel> filteredList = new ArrayList<>();
                    // Matching uses only the non-Arabic name, even when rows show the Arabic one.
                    // Example: the query "AB" matches any name containing "ab".
                    for (SpecialistDoctorModel row : clinicModelList) {

                        // match the doctor name, ignoring case
                        if (row.getSpecialist_dr_name().toLowerCase().contains(charString.toLowerCase()) || row.getSpecialist_dr_name().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Example: the doctor at index 3 is selected and the filter leaves one other
                // doctor followed by that one, so selectedPosition becomes 1. If the doctor is
                // filtered out, it becomes -1.
                SpecialistDoctorModel selected = selectedPosition >= 0 && selectedPosition < contactListFiltered.size()
                        ? contactListFiltered.get(selectedPosition) : null;
                // An empty query hands back clinicModelList itself, so the list given to the
                // constructor must be an ArrayList for this cast.
                contactListFiltered = (ArrayList<SpecialistDoctorModel>) filterResults.values;
                selectedPosition = selected == null ? -1 : contactListFiltered.indexOf(selected);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_drname_itemview, parent, false);
        // Created along with each holder, and read by both click handlers and by the language
        // check below.
        myPreferences = new MyPreferences(ctx);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SpecialistDoctorModel clinicModel = contactListFiltered.get(position);

            // Only selectedPosition, or a row whose id equals selecteId, ends up checked. After a
            // new filter, selectedPosition is moved to the selected doctor's new index, or -1.
            if (position == selectedPosition) {
                holder.radio_btn.setChecked(position == selectedPosition);
            } else {
                holder.radio_btn.setChecked(false);
            }

        // A matching selecteId checks the row on top of the selectedPosition check, until a click
        // clears it.
        if (clinicModel.getSpecialist_id() == selecteId) {
            holder.radio_btn.setChecked(true);
        }

        holder.itemView.setOnClickListener((View.OnClickListener) view -> {
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            // Rebinding the whole filtered range unchecks the previous row and checks this one.
            notifyItemRangeChanged(0, contactListFiltered.size());

            // Compares the live adapter position with the one captured at bind. If the row has
            // moved or is being removed (NO_POSITION, -1), no preferences are written and no
            // callback is made.
            if(selectedPosition == position){
                hideCheckbox = true;
                myPreferences.setselectedDrname("");
                myPreferences.setselectedGetDoctorName(contactListFiltered.get(position).getSpecialist_dr_name());
                myPreferences.setselectedDrname(contactListFiltered.get(position).getSpecialist_dr_name());
                // hideCheckbox is set true on every click and is passed along with the index in
                // the filtered list and the doctor's id.
                chooseClinic.onClickOfDrName(contactListFiltered.get(position).getSpecialist_dr_name(), selectedPosition, hideCheckbox,
                         totalDrNamelist, contactListFiltered.get(position).getSpecialist_id());
            }

        });

        // The CheckBox repeats the row handler, so a tap on either one selects the doctor.
        holder.radio_btn.setOnClickListener((View.OnClickListener) view -> {
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            notifyItemRangeChanged(0, contactListFiltered.size());
            if(selectedPosition == position){
                hideCheckbox = true;
                myPreferences.setselectedDrname("");
                myPreferences.setselectedGetDoctorName(contactListFiltered.get(position).getSpecialist_dr_name());
                myPreferences.setselectedDrname(contactListFiltered.get(position).getSpecialist_dr_name());
                chooseClinic.onClickOfDrName(contactListFiltered.get(position).getSpecialist_dr_name(), selectedPosition, hideCheckbox,
                         totalDrNamelist, contactListFiltered.get(position).getSpecialist_id());
            }
        });
        // Needs a non-null language string; any value containing "ar" selects the Arabic name.
        if (myPreferences.getAppliedLanguage().contains("ar")){
            holder.textView_clinic_name.setText(clinicModel.getSpecialist_dr_name_in_arabic());
        }else{
            holder.textView_clinic_name.setText(clinicModel.getSpecialist_dr_name());
        }
        holder.textView_clinic_deptname.setText(clinicModel.getSpecialist_dr_dept());

    }

    @Override
    public int getItemCount() {

        return contactListFiltered.size();
    }

    public interface ContactsAdapterListener {
        void onContactSelected(SpecialistDoctorModel contact);
    }
}
