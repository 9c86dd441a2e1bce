/*
 * Shows departments as clinic rows, each a name and a CheckBox, and reports clicks through the
 * ChooseClinic callback. The fromWhere string given at construction sets the mode. "LabFilter" is
 * multi-select: each model's selected flag holds the state, and the static name and id lists of
 * LabFilterDialogFragment follow it. Any other value is single-select through selectedPosition
 * plus an initial selecteId, and "Filter" differs only in its square drawable. Binding reads the
 * current selection into the row and installs listeners, and a single-select click changes that
 * state and rebinds every row.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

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

import java.util.List;

public class ChooseClinicAdapter extends RecyclerView.Adapter<ChooseClinicAdapter.MyViewHolder> {
    /**
     * Index of the row clicked in single-select mode; -1 means no row has been clicked yet.
     */
    private int selectedPosition = -1;
    /**
     * Department id shown as checked before any click; a click sets it to -1 so that only
     * selectedPosition stays checked.
     */
    private int selecteId;
    private final List<DepartmentPhysicianModel> clinicModelList;
    ChooseClinic chooseClinic;
    /**
     * Mode key compared with equals on every bind, so the constructor argument must not be null.
     */
    private String fromWhere = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;
        public CheckBox radio_btn;
        public MyViewHolder(View view) {
            super(view);
            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);
        }
    }

    public ChooseClinicAdapter(List<DepartmentPhysicianModel> clinicModelList, ChooseClinic chooseClinic, int selecteId, String s) {
        this.clinicModelList = clinicModelList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
        this.fromWhere = s;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DepartmentPhysicianModel clinicModel = clinicModelList.get(position);

        if(fromWhere.equals("Filter") || fromWhere.equals("LabFilter")){
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);

            // In "LabFilter" mode the check comes from the model, so several rows can be checked
            // at once; in "Filter" mode only selectedPosition is checked.
            holder.radio_btn.setChecked(fromWhere.equals("LabFilter") ? clinicModel.isSelected() : position == selectedPosition);
        }else {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);
            holder.radio_btn.setChecked(position == selectedPosition);  //Single select
            if (clinicModelList.get(position).getDepartmentId()== selecteId) {
                holder.radio_btn.setChecked(true);
            }
        }
        if (fromWhere.equals("LabFilter")){
            // The tag holds the index at bind time, and the click handler reads it back to find
            // the model.
            holder.radio_btn.setTag(position);
            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.radio_btn.getTag();
                    // The CheckBox flips its own checked state on click, and this flag keeps the
                    // model in step with it so later rebinds show the same state.
                    if (clinicModelList.get(pos).isSelected()) {
                        clinicModelList.get(pos).setSelected(false);
                       int mPosition = LabFilterDialogFragment.listOfDeptId.indexOf(clinicModel.getDepartmentId());
                       int mPositionName = LabFilterDialogFragment.listOfNames.indexOf(clinicModel.getDepartmentName());
                       // The two static lists are parallel, with a name and its id appended
                       // together, so both entries are removed when the name is present.
                       // Unselecting does not call the callback.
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
                // A full-range notify rebinds every row, so the old row unchecks and the new one
                // checks, and clearing selecteId stops the initial department from staying checked
                // as well. Example: built with selecteId 7, clicking row 2 leaves only row 2
                // checked.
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
