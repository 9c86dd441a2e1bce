/*
 * Lists specialist doctors with a checkbox per row, styled square when fromWhere is "Filter" or
 * "LabFilter" and round otherwise. In "LabFilter" mode a click toggles the doctor in the static
 * lists on TimeLineDialogFragment and reports it through onClickOfDoctor, without rebinding. In
 * every other mode a click moves a single selection to the clicked row, rebinds all rows and then
 * reports. The preset selecteId checks a matching row until the first click in that mode clears
 * it.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.TimeLineDialogFragment;
import com.synozo.dmfh.interfaces.ChooseDoctorInterface;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;

import java.util.List;

public class ChooseClinicTimelineDrFilterAdapter extends RecyclerView.Adapter<ChooseClinicTimelineDrFilterAdapter.MyViewHolder> {

    private List<SpecialistDoctorModel> clinicModelList;
    private int selectedPosition = -1;
    /**
     * Id of a doctor whose row is checked on bind; the first click outside "LabFilter" mode sets
     * it to -1.
     */
    private int selecteId;
    ChooseDoctorInterface chooseClinic;
    /**
     * Mode string from the constructor; bind calls equals on it, so it must not be null.
     */
    private String fromWhere = "";



    public ChooseClinicTimelineDrFilterAdapter(List<SpecialistDoctorModel> clinicList, ChooseDoctorInterface chooseClinic, int selecteId,String fromWhere) {
        this.clinicModelList = clinicList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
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

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SpecialistDoctorModel model = clinicModelList.get(position);
        if(fromWhere.equals("Filter") || fromWhere.equals("LabFilter")){
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);

        }
        else holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);

        // The position check runs first and the id match can only add a check, so a preset doctor
        // stays checked even when another row holds selectedPosition.
        holder.radio_btn.setChecked(position == selectedPosition);

        if(clinicModelList.get(position).getSpecialist_id() == selecteId){
            holder.radio_btn.setChecked(true);
        }
        if(fromWhere.equals("LabFilter")){
            holder.itemView.setOnClickListener(v->{
                // Both branches check the box, so in this mode a click always leaves it checked,
                // whatever its state before.
                if (holder.radio_btn.isChecked()) {
                    holder.radio_btn.setChecked(true);
                } else {
                    holder.radio_btn.setChecked(true);
                }

                // If the id is already listed, its entry is removed. The index found in
                // listOfDrNames is also used to remove from listOfDrId, so both lists are expected
                // to hold matching entries at the same index.
                if (TimeLineDialogFragment.listOfDrNames.contains(model.getSpecialist_id())) {
                    int indexOf = TimeLineDialogFragment.listOfDrNames.indexOf(model.getSpecialist_id());
                    int indexOf2 = TimeLineDialogFragment.listOfDrNames.indexOf(model.getSpecialist_id());
                    TimeLineDialogFragment.listOfDrNames.remove(indexOf2);
                    TimeLineDialogFragment.listOfDrId.remove(indexOf);
                } else {
                    // A new doctor is appended to listOfDrNames as its id in text form.
                    TimeLineDialogFragment.listOfDrNames.add("" + model.getSpecialist_id());
                }

                // Name and id come from the position captured at bind, not the row's current
                // adapter position.
                chooseClinic.onClickOfDoctor(clinicModelList.get(position).getSpecialist_dr_name(),clinicModelList.get(position).getSpecialist_id());

            });
            holder.radio_btn.setOnClickListener(v->{
                if (holder.radio_btn.isChecked()) {
                    holder.radio_btn.setChecked(true);
                } else {
                    holder.radio_btn.setChecked(true);
                }

                if (TimeLineDialogFragment.listOfDrNames.contains(model.getSpecialist_id())) {
                    int indexOf = TimeLineDialogFragment.listOfDrNames.indexOf(model.getSpecialist_id());
                    int indexOf2 = TimeLineDialogFragment.listOfDrNames.indexOf(model.getSpecialist_id());
                    TimeLineDialogFragment.listOfDrNames.remove(indexOf2);
                    TimeLineDialogFragment.listOfDrId.remove(indexOf);
                } else {
                    TimeLineDialogFragment.listOfDrNames.add("" + model.getSpecialist_id());
                }

                chooseClinic.onClickOfDoctor(clinicModelList.get(position).getSpecialist_dr_name(),clinicModelList.get(position).getSpecialist_id());

            });
        }else {
            holder.itemView.setOnClickListener(v->{
                // Records the clicked row and drops the preset id, so after the rebind only the
                // row at selectedPosition passes the position check.
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                // Rebinding runs before the callback, so every box is redrawn from the new
                // selection.
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfDoctor(clinicModelList.get(position).getSpecialist_dr_name(),clinicModelList.get(position).getSpecialist_id());
            });
            // A direct tap on the box takes the same path as a tap on the row.
            holder.radio_btn.setOnClickListener(v->{
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfDoctor(clinicModelList.get(position).getSpecialist_dr_name(),clinicModelList.get(position).getSpecialist_id());
            });
        }



        holder.textView_clinic_name.setText(model.getSpecialist_dr_name());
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
