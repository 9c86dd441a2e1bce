/*
 * Shows department rows with a name and a CheckBox and reports clicks through the ChooseClinic
 * callback, in a mode set by the fromWhere string. "LabFilter" is multi-select: each model's
 * selected flag holds the state, and the static name and id lists of LabFilterDialogFragment are
 * updated with it. Selecting a row there reports every currently selected name joined by commas,
 * not a single name. Other modes are single-select through selectedPosition and an initial
 * selecteId, with "Filter" only switching to a square drawable. A single-select click rebinds
 * every row so the check marks follow selectedPosition.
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

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChooseClinicAdapterLab extends RecyclerView.Adapter<ChooseClinicAdapterLab.MyViewHolder> {
    /**
     * Holds the last comma-joined list of selected clinic names sent to the callback. It is
     * rebuilt only when a row gets selected, so after an unselect it still holds the older list.
     */
    public  String storeLabClinic;
    public ArrayList<String> alldata;
    String  StrigItem;
    String str;
    /**
     * Row clicked in single-select mode; it stays -1 until the first click.
     */
    private int selectedPosition = -1;
    /**
     * Department id checked before any click; every single-select click sets it to -1.
     */
    private int selecteId;
    private final List<DepartmentPhysicianModel> clinicModelList;
    ChooseClinic chooseClinic;
    /**
     * Compared with equals on every bind, so the constructor argument must not be null.
     */
    private String fromWhere = "";
    private int clicnipos = 0;
    private int clicniLabpos = 0;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;
        public CheckBox radio_btn;
        public MyViewHolder(View view) {
            super(view);
            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);
        }
    }

    public ChooseClinicAdapterLab(List<DepartmentPhysicianModel> clinicModelList, ChooseClinic chooseClinic, int selecteId, String s) {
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

            // "LabFilter" reads each model's flag and so allows several checked rows; "Filter"
            // checks only selectedPosition.
            holder.radio_btn.setChecked(fromWhere.equals("LabFilter") ? clinicModel.isSelected() : position == selectedPosition);
        }else {
            holder.radio_btn.setButtonDrawable(R.drawable.custom_greenround_checkbox);
            holder.radio_btn.setChecked(position == selectedPosition);  //Single select
            // Example: built with selecteId 7, the row for department 7 is checked while
            // selectedPosition is still -1.
            if (clinicModelList.get(position).getDepartmentId()== selecteId) {
                holder.radio_btn.setChecked(true);
            }
        }
        if (fromWhere.equals("LabFilter")){
            // Index at bind time, read back in the click handler to find the model.
            holder.radio_btn.setTag(position);
            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.radio_btn.getTag();
                    // The CheckBox toggles itself when clicked, and this flag keeps the model
                    // matching it for later rebinds.
                    if (clinicModelList.get(pos).isSelected()) {
                        clinicModelList.get(pos).setSelected(false);
                       int mPosition = LabFilterDialogFragment.listOfDeptId.indexOf(clinicModel.getDepartmentId());
                       int mPositionName = LabFilterDialogFragment.listOfNames.indexOf(clinicModel.getDepartmentName());
                       // Names and ids are appended in pairs, so a found name also removes the id
                       // at its own index. Unselecting sends no callback.
                       if(mPositionName >= 0){
                           LabFilterDialogFragment.listOfNames.remove(mPositionName);
                           LabFilterDialogFragment.listOfDeptId.remove(mPosition);
                       }

                    } else {
                        clinicModelList.get(pos).setSelected(true);
                        LabFilterDialogFragment.listOfNames.add(clinicModel.getDepartmentName());
                        LabFilterDialogFragment.listOfDeptId.add(clinicModel.getDepartmentId());


                        String data = clinicModel.getDepartmentName();
                        StringWriter out = new StringWriter();
                        Set<String> s = new TreeSet<String>();
                        s.add(clinicModel.getDepartmentName());
                        StringBuilder buffer=new StringBuilder();
                        for(int i=0; i < s.size(); i++) {
                            String sep="";
                            for(String abc:s) {
                                buffer.append(sep);
                                buffer.append(abc);
                                sep=",";
                            }
                        }
                        String str=buffer+"";

                        // Build the comma-separated list of currently selected clinics
                        StringBuilder selectedNames = new StringBuilder();
                        // Walks the whole list in list order, not just the rows on screen.
                        // Example: with rows A, B, C and A and C selected, the result is "A,C";
                        // with only the clicked row selected it is just that row's name.
                        for (DepartmentPhysicianModel model : clinicModelList) {
                            if (model.isSelected()) {
                                if (selectedNames.length() > 0) {
                                    selectedNames.append(",");
                                }
                                selectedNames.append(model.getDepartmentName());
                            }
                        }
                        storeLabClinic = selectedNames.toString();
                        // Becomes 1 after the first lab selection and is not reset anywhere in
                        // this class.
                        clicnipos = 1;

                        // The id belongs to the clicked row, while the name string covers every
                        // selected row.
                        chooseClinic.onClickOfClinic(storeLabClinic, clinicModelList.get(position).getDepartmentId());
                    }
                }
            });
        }else {
            holder.itemView.setOnClickListener((View.OnClickListener) view -> {
                // Clearing selecteId and rebinding the full range unchecks the old choice,
                // including the initial department, and checks the clicked row. Example: built
                // with selecteId 7, clicking row 2 leaves only row 2 checked.
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(), clinicModelList.get(position).getDepartmentId());
            });

            holder.radio_btn.setOnClickListener((View.OnClickListener) view -> {
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, clinicModelList.size());
                chooseClinic.onClickOfClinic(clinicModelList.get(position).getDepartmentName(),
                        clinicModelList.get(position).getDepartmentId());
            });
        }
        holder.textView_clinic_name.setText(clinicModel.getDepartmentName());

    }

    @Override
    public int getItemCount() {
        return clinicModelList.size();
    }

}
