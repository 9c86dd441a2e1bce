/*
 * Shows department rows with a name and a CheckBox, reports clicks through ChooseClinic, and
 * preselects the clinic whose name is stored in MyPreferences. The fromWhere string sets the mode.
 * "LabFilter" is multi-select, held in each model's selected flag and mirrored into
 * LabFilterDialogFragment's static name and id lists. Other values are single-select through
 * selectedPosition and an initial selecteId. The stored-name preselect sets selectedPosition and
 * fires the callback during binding, just as a click would. myPreferences is created along with
 * each holder, which happens before any bind reads it.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.fragments.LabFilterDialogFragment;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class ChooseClinicAdapterNew extends RecyclerView.Adapter<ChooseClinicAdapterNew.MyViewHolder> {
    /**
     * Row chosen by a click or by the stored-name preselect. A value of -1 means neither has
     * happened yet, and that is also what lets the preselect run.
     */
    private int selectedPosition = -1;
    /**
     * Department id checked before any click; a single-select click sets it to -1.
     */
    private int selecteId;
    private final List<DepartmentPhysicianModel> clinicModelList;
    ChooseClinic chooseClinic;
    private String fromWhere = "";
    private Context ctx;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder to get the stored clinic name.
     */
    private MyPreferences myPreferences;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;
        public CheckBox radio_btn;
        public MyViewHolder(View view) {
            super(view);
            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);
        }
    }

    public ChooseClinicAdapterNew(Context ctx, List<DepartmentPhysicianModel> clinicModelList, ChooseClinic chooseClinic, int selecteId, String s) {
        this.clinicModelList = clinicModelList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
        this.fromWhere = s;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);
        // A new MyPreferences is made for each holder created, and it replaces the field each
        // time.
        myPreferences = new MyPreferences(ctx);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DepartmentPhysicianModel clinicModel = clinicModelList.get(position);

        if(fromWhere.equals("Filter") || fromWhere.equals("LabFilter")){
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);

            // "LabFilter" takes the model's flag, so several rows can be checked; "Filter" checks
            // only selectedPosition.
            holder.radio_btn.setChecked(fromWhere.equals("LabFilter") ? clinicModel.isSelected() : position == selectedPosition);
        }else {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);
            holder.radio_btn.setChecked(position == selectedPosition);  //Single select
            if (clinicModelList.get(position).getDepartmentId()== selecteId) {
                holder.radio_btn.setChecked(true);
            }
        }
        // Preselect the clinic stored in preferences
        if (selectedPosition == -1 && clinicModelList.get(position).getDepartmentName().equals(myPreferences.getselectedClinicname())){
            // This runs only while no row is selected, so later rebinds, including the
            // full-range refresh a click triggers, neither reselect this row nor fire the
            // callback again. getDepartmentName must be non-null here.
            selectedPosition = position;
            holder.radio_btn.setChecked(position == selectedPosition);
            // The preselect happens only when the stored clinic's row is actually bound, so the
            // callback does not fire while that row has not been laid out.
            chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
        }
        if (fromWhere.equals("LabFilter")){
            // Index at bind time, read back on click to find the model.
            holder.radio_btn.setTag(position);
            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.radio_btn.getTag();
                    // The CheckBox toggles itself on click, and the model flag follows it so that
                    // rebinds agree.
                    if (clinicModelList.get(pos).isSelected()) {
                        clinicModelList.get(pos).setSelected(false);
                       int mPosition = LabFilterDialogFragment.listOfDeptId.indexOf(clinicModel.getDepartmentId());
                       int mPositionName = LabFilterDialogFragment.listOfNames.indexOf(clinicModel.getDepartmentName());
                       // Names and ids are added in pairs, so both go when the name is found.
                       // Unselecting sends no callback.
                       if(mPositionName >= 0){
                           LabFilterDialogFragment.listOfNames.remove(mPositionName);
                           LabFilterDialogFragment.listOfDeptId.remove(mPosition);
                       }

                    } else {
                        clinicModelList.get(pos).setSelected(true);
                        LabFilterDialogFragment.listOfNames.add(clinicModel.getDepartmentName());
                        LabFilterDialogFragment.listOfDeptId.add(clinicModel.getDepartmentId());
                        chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
                    }
                }
            }); 
        }else {
            holder.itemView.setOnClickListener((View.OnClickListener) view -> {
                // Clearing selecteId and rebinding every row leaves only the clicked row checked.
                // Example: built with selecteId 7, clicking row 2 unchecks department 7 and checks
                // row 2.
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });

            holder.radio_btn.setOnClickListener((View.OnClickListener) view -> {
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });
        }
        holder.textView_clinic_name.setText(clinicModel.getDepartmentName());

    }

    @Override
    public int getItemCount() {
        return clinicModelList.size();
    }

}
