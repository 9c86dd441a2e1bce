/*
 * Lists departments with a checkbox each, in modes chosen by fromWhere. "Filter" and "LabFilter"
 * use square boxes driven by each model's selected flag, so several rows can be on. Any other
 * value uses round boxes with one choice by last tapped position. selecteId is text holding
 * department ids to preselect, matched through idPattern. In "LabFilter" mode a tap toggles the
 * model and edits the static listOfNames and listOfDeptId lists in
 * TimeLineFilterNewDialogFragment. Other modes clear selecteId and rebind all rows. Every tap
 * reports the department name and id to the ChooseClinic callback.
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
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;

import java.util.List;
import java.util.regex.Pattern;

public class ChooseMultipleClinicAdapter extends RecyclerView.Adapter<ChooseMultipleClinicAdapter.MyViewHolder> {

    private List<DepartmentPhysicianModel> clinicModelList;
    private String fromWhere = "";
    ChooseClinic chooseClinic;
    /**
     * Text of department ids to preselect. It is set to "" on any tap outside "LabFilter" mode,
     * and it loses one id on each deselect in that mode.
     */
    private String selecteId;
    private int selectedPosition=-1;

    public ChooseMultipleClinicAdapter(List<DepartmentPhysicianModel> physicianList, ChooseClinic chooseClinic, String selectedArrayListRadioBtn, String fromWhere) {
            this.clinicModelList= physicianList;
            this.chooseClinic=chooseClinic;
            this.selecteId=selectedArrayListRadioBtn;
            this.fromWhere= fromWhere;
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DepartmentPhysicianModel clinicModel = clinicModelList.get(position);
        // Filter modes read the model's own flag, so a selection survives recycling. Single-choice
        // mode compares against the last tapped position.
        if (fromWhere.equals("Filter") || fromWhere.equals("LabFilter")){
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greensquare_checkbox);
            holder.radio_btn.setChecked(clinicModel.isSelected());
        }else {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);
            holder.radio_btn.setChecked(position == selectedPosition);
        }
        // A row is preselected when its department id, as text, appears within selecteId as a
        // whole id, not as part of a longer number.
        // Preselection also marks the model selected, so later binds in filter mode keep it
        // checked. selecteId must not be null.
        if (idPattern(String.valueOf(clinicModelList.get(position).getDepartmentId())).matcher(selecteId).find()){
            holder.radio_btn.setChecked(true);
            clinicModelList.get(position).setSelected(true);
        }
        if (fromWhere.equals("LabFilter")){
            // The tag carries the bound position, which the listener reads back to find the model
            // to toggle.
            holder.radio_btn.setTag(position);
            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer)holder.radio_btn.getTag();
                    if (clinicModelList.get(pos).isSelected()) {
                        clinicModelList.get(pos).setSelected(false);
                        // The entry is removed by its index from indexOf, so the id must already
                        // be in listOfDeptId; indexOf gives -1 when it is absent.
                        int indexOfDeptId = TimeLineFilterNewDialogFragment.listOfDeptId.indexOf(clinicModel.getDepartmentId());
                        String departmentName = clinicModel.getDepartmentName();
                        TimeLineFilterNewDialogFragment.listOfNames.remove(departmentName);
                        TimeLineFilterNewDialogFragment.listOfDeptId.remove(indexOfDeptId );
                        // Dropping the id from selecteId keeps later binds from preselecting it again.
                        selecteId = idPattern(String.valueOf(clinicModel.getDepartmentId())).matcher(selecteId).replaceAll("");
                    } else {
                        clinicModelList.get(pos).setSelected(true);
                        TimeLineFilterNewDialogFragment.listOfNames.add(clinicModel.getDepartmentName());
                        TimeLineFilterNewDialogFragment.listOfDeptId.add(clinicModel.getDepartmentId());
                    }
                    // Fires on both selecting and deselecting, with the position captured at bind.
                    chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
                }
            });
        }else {
            View.OnClickListener onClickListener = v -> {
                // In "Filter" mode the model flag is toggled as well, so several rows can stay
                // checked. In other modes only the row at selectedPosition stays checked after the
                // rebind.
                selectedPosition = holder.getAdapterPosition();
                if (fromWhere.equals("Filter")) {
                    clinicModel.setSelected(!clinicModel.isSelected());
                }
                // Clearing selecteId stops preselection, so after the rebind only the tapped state
                // decides which rows are checked.
                selecteId = "";
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            };
            holder.itemView.setOnClickListener(onClickListener);
            holder.radio_btn.setOnClickListener(onClickListener);
        }
        holder.textView_clinic_name.setText(clinicModel.getDepartmentName());

    }

    @Override
    public int getItemCount() {
        return clinicModelList.size();
    }

    /**
     * Matches the id only when no digit touches it on either side. With id 12, "5,12,30" matches
     * but "112" and "123" do not. Removing it from "5,12,30" gives "5,,30", which still matches 5
     * and 30.
     */
    private static Pattern idPattern(String id) {
        return Pattern.compile("(?<!\\d)" + Pattern.quote(id) + "(?!\\d)");
    }
}
