/*
 * Lists specialist doctors with a checkbox per row, starting with the rows whose ids appear in the
 * drId string checked. In "Filter" and "LabFilter" modes the box is square and follows each
 * model's selected flag, so several rows can be checked. Otherwise it is round and follows
 * selectedPosition, so only one can be. In "LabFilter" mode only the box listens, and it toggles
 * the model flag and the static name and id lists on TimeLineFilterNewDialogFragment. In the other
 * modes a row or box click moves the selection, clears the preset ids and rebinds all rows before
 * reporting through onClickOfDr.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.TimeLineFilterNewDialogFragment;
import com.synozo.dmfh.interfaces.ChooseClinicDrForFilter;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;

import java.util.Arrays;
import java.util.List;

public class ChooseDrAdapter extends RecyclerView.Adapter<ChooseDrAdapter.MyViewHolder> {

    private List<SpecialistDoctorModel> clinicModelList;
    /**
     * Adapter position of the last click, or -1; it sets the round box outside the two filter
     * modes.
     */
    private int selectedPosition = -1;
    ChooseClinicDrForFilter chooseClinicDr;
    private String fromWhere = "";


    public ChooseDrAdapter(List<SpecialistDoctorModel> clinicList, ChooseClinicDrForFilter chooseClinicDr, String selectedDoctorName, String drId, String fromWhere) {
        this.clinicModelList = clinicList;
        this.chooseClinicDr = chooseClinicDr;
        this.selectedDoctorName = selectedDoctorName;
        this.selectedDoctorId = drId;
        this.fromWhere = fromWhere;
    }

    @Override
    public int getItemCount() {
        return clinicModelList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Preset doctor ids as one string; bind splits it on every pass, so it must not be null. A
     * click outside "LabFilter" mode sets it to "".
     */
    private String selectedDoctorName, selectedDoctorId;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SpecialistDoctorModel clinicModel = clinicModelList.get(position);

        if (fromWhere.equals("Filter") || fromWhere.equals("LabFilter")) {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);
            // Multi-select modes take the check from the model's own flag, which persists across
            // rebinds and scrolling.
            holder.radio_btn.setChecked(clinicModel.isSelected());
        } else {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);
            // Single-select mode checks only the row at the last clicked position.
            holder.radio_btn.setChecked(position == selectedPosition);
        }

        // drId is split into whole ids, so a drId of "12" checks only the row whose id is 12. A
        // match is also written into the model as selected.
        if (Arrays.asList(selectedDoctorId.split("[^A-Za-z0-9]+")).contains(String.valueOf(clinicModelList.get(position).getSpecialist_id()))) {
            holder.radio_btn.setChecked(true);
            clinicModelList.get(position).setSelected(true);
        }
        if (fromWhere.equals("LabFilter")) {
            holder.radio_btn.setTag(position); // This line is important. The Tag will be used to find which position was clicked.

            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is reset on every bind, so clickedPos always equals the position
                    // this row was last bound at.
                    int clickedPos = ((Integer) holder.radio_btn.getTag()).intValue();
                    // Toggles the flag. On deselect the name is removed by value, and the id is
                    // removed at the index it holds in listOfDoctorId, so the two lists need not
                    // share an order.
                    if (clinicModelList.get(clickedPos).isSelected()) {
                        clinicModelList.get(clickedPos).setSelected(false);
                        int indexOf = TimeLineFilterNewDialogFragment.listOfDoctorId.indexOf(clinicModel.getSpecialist_id());
                        String unmarkedItem = clinicModel.getSpecialist_dr_name();
                        TimeLineFilterNewDialogFragment.listOfDoctorNames.remove(unmarkedItem);
                        TimeLineFilterNewDialogFragment.listOfDoctorId.remove(indexOf);
                    } else {
                        // Selecting appends the name and the id to their two lists together.
                        clinicModelList.get(clickedPos).setSelected(true);
                        TimeLineFilterNewDialogFragment.listOfDoctorNames.add(clinicModel.getSpecialist_dr_name());
                        TimeLineFilterNewDialogFragment.listOfDoctorId.add(clinicModel.getSpecialist_id());
                    }

                    chooseClinicDr.onClickOfDr(clinicModelList.get(position).getSpecialist_dr_name(), clinicModelList.get(position).getSpecialist_id());
                }
            });

        } else {
            holder.itemView.setOnClickListener(v -> {
                selectedPosition = holder.getAdapterPosition();
                // In "Filter" mode the click flips the model's flag, which the rebind below shows
                // in the square box.
                if (fromWhere.equals("Filter")) {
                    // The index is the row's current adapter position, while the callback below
                    // uses the bind-time position.
                    clinicModelList.get(selectedPosition).setSelected(!clinicModelList.get(selectedPosition).isSelected());
                }
                selectedDoctorId = "";
                // Rebinds every row so each box is set again from selectedPosition or the model
                // flags.
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinicDr.onClickOfDr(clinicModelList.get(position).getSpecialist_dr_name(), clinicModelList.get(position).getSpecialist_id());
            });
            holder.radio_btn.setOnClickListener(v -> {
                selectedPosition = holder.getAdapterPosition();
                if (fromWhere.equals("Filter")) {
                    // A tap on the box follows the same steps as a tap on the row.
                    clinicModelList.get(selectedPosition).setSelected(!clinicModelList.get(selectedPosition).isSelected());
                }
                selectedDoctorId = "";
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinicDr.onClickOfDr(clinicModelList.get(position).getSpecialist_dr_name(), clinicModelList.get(position).getSpecialist_id());
            });
        }
        holder.textView_clinic_name.setText(clinicModel.getSpecialist_dr_name());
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
