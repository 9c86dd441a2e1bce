/*
 * Lists departments with a checkbox per row, square for "Filter" and "LabFilter" modes and round
 * otherwise, keyed by department id. In "LabFilter" mode a click toggles the department in the
 * static lists on TimeLineDialogFragment and reports it through onClickOfClinic, leaving other
 * rows as drawn. Other modes keep a single selection in selectedPosition. A click there clears the
 * preset id, rebinds every row and then reports the department name and id.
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
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;

import java.util.List;

public class ChooseClinicTimelineFilterAdapter extends RecyclerView.Adapter<ChooseClinicTimelineFilterAdapter.MyViewHolder> {

    private List<DepartmentPhysicianModel> clinicModelList;
    private int selectedPosition = -1;
    /**
     * Preset department id; any row whose department id equals it is checked on bind until the
     * first click outside "LabFilter" mode sets it to -1.
     */
    private int selecteId;
    ChooseClinic chooseClinic;
    /**
     * Mode string; it must be non-null because bind compares it with equals.
     */
    private String fromWhere = "";



    public ChooseClinicTimelineFilterAdapter(List<DepartmentPhysicianModel> clinicList, ChooseClinic chooseClinic, int selecteId,String fromWhere) {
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
        DepartmentPhysicianModel model = clinicModelList.get(position);
        if(fromWhere.equals("Filter")  || fromWhere.equals("LabFilter")){
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);

        }
        else holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);

        // The position check comes first and the id match only adds a check, so a preset
        // department and a clicked one can both show checked.
        holder.radio_btn.setChecked(position == selectedPosition);

        if(clinicModelList.get(position).getDepartmentId() == selecteId){
            holder.radio_btn.setChecked(true);
        }
        if(fromWhere.equals("LabFilter")){
            holder.itemView.setOnClickListener(v->{
                // Either branch checks the box, so in this mode a click always leaves it checked.
                if (holder.radio_btn.isChecked()) {
                    holder.radio_btn.setChecked(true);
                } else {
                    holder.radio_btn.setChecked(true);
                }

                // Membership is tested on listOfDrId. Removal then searches each list on its own:
                // the id in listOfDrId and the name in listOfDrNames. The name must therefore be
                // present whenever the id is, or its removal gets index -1.
                if (TimeLineDialogFragment.listOfDrId.contains(model.getDepartmentId())) {
                    int indexOf = TimeLineDialogFragment.listOfDrId.indexOf(model.getDepartmentId());
                    int indexOf2 = TimeLineDialogFragment.listOfDrNames.indexOf(model.getDepartmentName());
                    TimeLineDialogFragment.listOfDrNames.remove(indexOf2);
                    TimeLineDialogFragment.listOfDrId.remove(indexOf);
                } else {
                    // Selecting a new department appends only its id to listOfDrId.
                    TimeLineDialogFragment.listOfDrId.add(model.getDepartmentId());
                }
                // Name and id come from the bind-time position.
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });
            holder.radio_btn.setOnClickListener(v->{
                if (holder.radio_btn.isChecked()) {
                    holder.radio_btn.setChecked(true);
                } else {
                    holder.radio_btn.setChecked(true);
                }

                // A direct tap on the box runs the same toggle as a tap on the row.
                if (TimeLineDialogFragment.listOfDrId.contains(model.getDepartmentId())) {
                    int indexOf = TimeLineDialogFragment.listOfDrId.indexOf(model.getDepartmentId());
                    int indexOf2 = TimeLineDialogFragment.listOfDrNames.indexOf(model.getDepartmentName());
                    TimeLineDialogFragment.listOfDrNames.remove(indexOf2);
                    TimeLineDialogFragment.listOfDrId.remove(indexOf);
                } else {
                    TimeLineDialogFragment.listOfDrId.add(model.getDepartmentId());
                }
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });
        }else {
            holder.itemView.setOnClickListener(v->{
                // Single-select: the clicked row becomes selectedPosition and the preset id is
                // dropped, so the rebind that follows checks only this row by position.
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                // Every row is rebound before the callback, so the previously checked row is
                // cleared on screen.
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });
            holder.radio_btn.setOnClickListener(v->{
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });
        }




        holder.textView_clinic_name.setText(model.getDepartmentName());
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
