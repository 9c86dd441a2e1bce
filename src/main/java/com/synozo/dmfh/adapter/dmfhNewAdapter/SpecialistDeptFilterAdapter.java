/*
 * Shows a selectable list of specialist doctors with a check box on each row, lets one doctor be
 * picked, and reports the pick through ChooseDoctorInterface with the doctor's name and id. The
 * selection is tracked two ways: selectedPosition holds the tapped row index and indexPos holds a
 * doctor id. indexPos starts as the constructor argument, so a doctor chosen earlier is checked
 * from the start. A tap updates both and rebinds every row, which clears the old check and shows
 * the new one, while filterList resets the position but keeps the id.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.ChooseDoctorInterface;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class SpecialistDeptFilterAdapter extends RecyclerView.Adapter<SpecialistDeptFilterAdapter.MyViewHolder> {

    private Context context;
    /**
     * -1 means no row is selected by position, so nothing is checked from this field.
     */
    private int selectedPosition = -1;
    /**
     * Compared against getSpecialist_id() during binding, so the constructor value must be a
     * doctor id, or a value matching no doctor such as -1, not a list index.
     */
    private int indexPos = -1;

    private List<SpecialistDoctorModel> specialistDoctorModelList;
    private MyPreferences myPreferences;
    /**
     * Called on every tap without a null check, so it must be non-null.
     */
    ChooseDoctorInterface chooseDoctorInterface;

    public SpecialistDeptFilterAdapter(Context context, ChooseDoctorInterface chooseDoctorInterface, List<SpecialistDoctorModel> specialistDoctorModelList, int indexPos) {
        this.context = context;
        this.chooseDoctorInterface = chooseDoctorInterface;
        this.specialistDoctorModelList = specialistDoctorModelList;
        this.indexPos = indexPos;
    }

    /**
     * Positions from the old list mean nothing in the new one, so the position is reset; indexPos
     * is kept, which lets the chosen doctor stay checked after filtering.
     */
    public void filterList(ArrayList<SpecialistDoctorModel> filteredList) {
        specialistDoctorModelList = filteredList;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_filter_doctor_cardview, parent, false);

        myPreferences = new MyPreferences(context);

        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SpecialistDoctorModel specialistDoctorModel = specialistDoctorModelList.get(position);

        // Set to true or false on every bind, because a recycled holder may still show the check
        // from another row.
        holder.radio_btn_doctor.setChecked(position == selectedPosition);

        if ("ar".equals(myPreferences.getAppliedLanguage())) {
            holder.doctor_name_textView.setText(specialistDoctorModel.getSpecialist_dr_name_in_arabic());
        } else {
            holder.doctor_name_textView.setText(specialistDoctorModel.getSpecialist_dr_name());
        }



        // Runs after the position check, so a row matching indexPos stays checked even when
        // the list was filtered. A click sets indexPos to the chosen doctor's id.
        if(specialistDoctorModelList.get(position).getSpecialist_id()==indexPos){
            holder.radio_btn_doctor.setChecked(true);
        }


        holder.doctor_special_textView.setText(specialistDoctorModel.getSpecialist_dr_dept());


        // Example: tapping the row at position 2 whose doctor id is 7 sets selectedPosition to 2
        // and indexPos to 7, and rebinding then checks only rows at position 2 or with id 7 and
        // unchecks the rest.
        View.OnClickListener click = v -> {
            selectedPosition = holder.getAdapterPosition();
            indexPos = specialistDoctorModel.getSpecialist_id();
            // Rebinding the whole range is what unchecks the previously selected row; updating
            // only the tapped row would leave two boxes checked.
            notifyItemRangeChanged(0, specialistDoctorModelList.size());

            chooseDoctorInterface.onClickOfDoctor(specialistDoctorModel.getSpecialist_dr_name(),specialistDoctorModel.getSpecialist_id());
        };

        // The row and its check box share one handler, so tapping either one selects the doctor in
        // the same way.
        holder.itemView.setOnClickListener(click);
        holder.radio_btn_doctor.setOnClickListener(click);

        if(specialistDoctorModelList.get(position).getSpecialist_id()==indexPos){
            holder.radio_btn_doctor.setChecked(true);
        }


    }

    @Override
    public int getItemCount() {
        return specialistDoctorModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doctor_name_textView, doctor_special_textView;
        public ImageView doctor_imageView;
        public LinearLayout doctor_card;
        public CheckBox radio_btn_doctor;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            doctor_name_textView = itemView.findViewById(R.id.doctor_name_textView);
            doctor_special_textView = itemView.findViewById(R.id.doctor_special_textView);
            doctor_imageView = itemView.findViewById(R.id.doctor_imageView);
            doctor_card = itemView.findViewById(R.id.doctor_card);
            radio_btn_doctor = itemView.findViewById(R.id.radio_btn_doctor);
        }
    }
}
