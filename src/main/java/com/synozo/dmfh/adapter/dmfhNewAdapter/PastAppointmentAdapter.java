/*
 * Lists past appointments as cards. Each card shows the doctor name, chosen by the applied
 * language, the department and the appointment date, shortened to day, month and year. Tapping a
 * card opens PastAppointmentDetailActivity with that appointment's identifier and its display
 * values as extras. filterList swaps the backing list for a filtered one and redraws every row,
 * and getItemCount always follows whichever list is current.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.PastAppoitmentModel;
import com.synozo.dmfh.ui.PastAppointmentDetailActivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

public class PastAppointmentAdapter extends RecyclerView.Adapter<PastAppointmentAdapter.MyViewHolder> {
    private Context context;

    /**
     * The filtered list replaces the reference and is not copied. notifyDataSetChanged then
     * rebinds every visible row and lets getItemCount read the new size.
     */
    public void filterList(ArrayList<PastAppoitmentModel> filteredList) {
        pastAppoitmentModelList =filteredList;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doctor_name_textView,doctor_special_textView,textView_date;
        public ImageView doctor_imageView;
        public CardView doctor_card;
        public LinearLayout appointment_type_layout;

        public MyViewHolder(View view) {
            super(view);
           doctor_name_textView = view.findViewById(R.id.doctor_name_textView);
           doctor_special_textView = view.findViewById(R.id.doctor_special_textView);
            textView_date = view.findViewById(R.id.textView_date);
            doctor_imageView = view.findViewById(R.id.doctor_imageView);
            doctor_card = view.findViewById(R.id.doctor_card);
            appointment_type_layout = view.findViewById(R.id.appointment_type_layout);

        }
    }
    private List<PastAppoitmentModel> pastAppoitmentModelList;
    private MyPreferences myPreferences;


    public PastAppointmentAdapter(Context context, List<PastAppoitmentModel> pastAppoitmentModelList) {
        this.context = context;
        this.pastAppoitmentModelList = pastAppoitmentModelList;
        
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.past_appoitment_card, parent, false);
        // Preferences are created when a holder is created. RecyclerView always creates a holder
        // before binding it, so the field is set before onBindViewHolder reads it.
        myPreferences=new MyPreferences(context);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PastAppoitmentModel pastAppoitmentModel=pastAppoitmentModelList.get(position);
        // Only a language value of exactly "ar" shows the Arabic doctor name on the row.
        if ("ar".equals(myPreferences.getAppliedLanguage())){
            holder.doctor_name_textView.setText(pastAppoitmentModel.getSpecialist_dr_name_in_arabic());
        }
        else {
            holder.doctor_name_textView.setText(pastAppoitmentModel.getSpecialist_dr_name());
        }
        holder.doctor_special_textView.setText(pastAppoitmentModel.getSpecialist_dr_dept());
        // The source pattern uses slashes, dd/MM/yyyy HH:mm:ss. The output dd MMM yyyy drops the
        // time.
        holder.textView_date.setText(StaticData.MultiLanDateFormatChange(pastAppoitmentModel.getAppointment_date(),"dd/MM/yyyy HH:mm:ss","dd MMM yyyy"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PastAppointmentDetailActivity.class);
                // The dashboard flag is set to "Resume" before leaving, as the other appointment
                // adapters do.
                myPreferences.setDashboardPaused("Resume");
                intent.putExtra("Apploc_id",pastAppoitmentModel.getAppLocId());
               // This check uses contains, so any language value with "ar" in it sends the Arabic
               // name, while the row text above needs exactly "ar".
               if (myPreferences.getAppliedLanguage().contains("ar"))
                   intent.putExtra("DrName",pastAppoitmentModel.getSpecialist_dr_name_in_arabic());
               else
                   intent.putExtra("DrName",pastAppoitmentModel.getSpecialist_dr_name());
                intent.putExtra("DrSpecial",pastAppoitmentModel.getSpecialist_dr_dept());
                // The detail screen receives the date text already formatted for display, not the
                // raw appointment date.
                intent.putExtra("ApptDate",holder.textView_date.getText().toString());
                context.startActivity(intent);
               
            }
        });
           
    }

    @Override
    public int getItemCount() {

        return pastAppoitmentModelList.size();
    }



}
