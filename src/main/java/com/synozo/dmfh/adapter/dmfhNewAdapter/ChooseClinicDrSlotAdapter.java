/*
 * A RecyclerView adapter whose row count equals the number of date slots in a
 * BookAppointmentDoctorSlotModel. Each row inflates raw_date_appointments, and its holder looks up
 * a time-details text view and two doctor text views. Binding writes nothing into those views, so
 * each row keeps what the layout itself defines.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctortimeslot.SectionHeader;
import com.synozo.dmfh.interfaces.ChooseClinic;
import com.synozo.dmfh.model.bookappointment.BookAppointmentDoctorSlotModel;

import java.util.List;

public class ChooseClinicDrSlotAdapter extends RecyclerView.Adapter<ChooseClinicDrSlotAdapter.MyViewHolder> {

    /**
     * Slot model for the screen; the size of its date-slot list is the row count.
     */
    private BookAppointmentDoctorSlotModel clinicModelList;
    /**
     * Only the listener built in onBindViewHolder writes this field or selecteId.
     */
    private int selectedPosition = -1;
    private int selecteId;
    ChooseClinic chooseClinic;
    private List<SectionHeader> sectionHeaders;



    public ChooseClinicDrSlotAdapter(BookAppointmentDoctorSlotModel clinicList, ChooseClinic chooseClinic, int selecteId) {
        this.clinicModelList = clinicList;
        this.chooseClinic = chooseClinic;
        this.selecteId = selecteId;
    }

    @Override
    public int getItemCount() {
        // One row per date slot.
        return clinicModelList.getDateSlots().size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_date_appointments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listener is built but not attached to any view
        View.OnClickListener listener = v->{
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
        };
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;
        public AppCompatTextView textDrName,textDrSpecialist;

        public MyViewHolder(View view) {
            super(view);

            // The time-details view is held under the field name textView_clinic_name.
            textView_clinic_name = view.findViewById(R.id.tv_time_details);
            textDrName = view.findViewById(R.id.textDrName);
            textDrSpecialist = view.findViewById(R.id.textDrSpecialist);

        }
    }
}
