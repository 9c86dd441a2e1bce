/*
 * Lists specialist doctors as cards with a name, a department and a designation, and switches the
 * tick and image areas between an Arabic and a non-Arabic variant based on the stored language.
 * Each holder hides all four of those views when created. Each bind shows the pair for the current
 * language and hides the other, so a recycled holder never shows both. Every bind also clears the
 * stored selected doctor name in preferences, and tapping a card opens the doctor profile screen
 * with the row's name, id, department and designation as extras.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.ui.FindDoctorProfileActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class SpecialistDeptrmentAdapter extends RecyclerView.Adapter<SpecialistDeptrmentAdapter.MyViewHolder> {

    private Context context;
    private List<SpecialistDoctorModel> specialistDoctorModelList;
    private MyPreferences myPreferences;



    /**
     * The given list is held by reference, so after the caller changes it, a notify call on this
     * adapter is needed before the rows update.
     */
    public SpecialistDeptrmentAdapter(Context context, List<SpecialistDoctorModel> specialistDoctorModels) {
        this.context = context;
        this.specialistDoctorModelList = specialistDoctorModels;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_doctor_cardview_, parent, false);

        // Set before any bind, since RecyclerView creates a holder before binding it; each new
        // holder replaces the shared instance.
        myPreferences = new MyPreferences(context);

        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SpecialistDoctorModel specialistDoctorModel = specialistDoctorModelList.get(position);


        // Runs on every bind, including when rows scroll back into view, so the stored selected
        // name is null again after any refresh or scroll.
        myPreferences.setselectedGetDoctorName(null);

        // equals is called on the stored value, so getAppliedLanguage() must not return null here
        // or binding throws a NullPointerException.
        if (myPreferences.getAppliedLanguage().equals("ar")) {

            holder.doctor_name_textView.setText(specialistDoctorModelList.get(position).getSpecialist_dr_name_in_arabic());
            holder.doctor_special_textView_desc.setText(specialistDoctorModelList.get(position).getSpecialist_designation());
            // Both visibility pairs are set in each branch, because a holder last bound in the
            // other language would otherwise keep its old layout.
            holder.imgLayout.setVisibility(View.GONE);
            holder.imgLayoutArabic.setVisibility(View.VISIBLE);
            holder.imgDoctortickArabic.setVisibility(View.VISIBLE);
            holder.imgDoctortick.setVisibility(View.GONE);
        } else {

            // The English branch takes the name from this row's model.
            holder.doctor_name_textView.setText(specialistDoctorModelList.get(position).getSpecialist_dr_name());
            holder.doctor_special_textView_desc.setText(specialistDoctorModelList.get(position).getSpecialist_designation());
            holder.imgLayoutArabic.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.imgDoctortickArabic.setVisibility(View.GONE);
            holder.imgDoctortick.setVisibility(View.VISIBLE);
        }

        // The department text comes from the same field in both languages.
        holder.doctor_special_textView.setText(specialistDoctorModel.getSpecialist_dr_dept());

        // The listener is replaced on each bind and captures this row's model; the name extra is
        // the non-Arabic name even in Arabic mode, and no image URL extra is sent.
        holder.doctor_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myPreferences.setDashboardPaused("Resume");

                Intent intent = new Intent(context, FindDoctorProfileActivity.class);
                intent.putExtra("name", specialistDoctorModel.getSpecialist_dr_name());
                intent.putExtra("doctorId", specialistDoctorModel.getSpecialist_id());
                intent.putExtra("doctorSpecilization", specialistDoctorModel.getSpecialist_dr_dept());
                intent.putExtra("doctorDesignation", specialistDoctorModel.getSpecialist_designation());
                // context must be an Activity, because no new-task flag is added to the intent.
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return specialistDoctorModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doctor_name_textView, doctor_special_textView,doctor_special_textView_desc;
        public ImageView doctor_imageView;
        public CardView doctor_card;
        public LinearLayout imgLayoutArabic,imgLayout;
        public AppCompatImageView imgDoctortickArabic,imgDoctortick;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            doctor_name_textView = itemView.findViewById(R.id.doctor_name_textView);
            doctor_special_textView = itemView.findViewById(R.id.doctor_special_textView);
            doctor_special_textView_desc= itemView.findViewById(R.id.doctor_special_textView_desc);
            doctor_imageView = itemView.findViewById(R.id.doctor_imageView);
            doctor_card = itemView.findViewById(R.id.doctor_card);
            imgLayoutArabic = itemView.findViewById(R.id.imgLayoutArabic);
            imgLayout= itemView.findViewById(R.id.imgLayout);
            imgDoctortickArabic= itemView.findViewById(R.id.imgDoctortickArabic);
            imgDoctortick= itemView.findViewById(R.id.imgDoctortick);


            // Starting hidden means a holder shows neither variant until onBindViewHolder picks
            // one.
            imgLayout.setVisibility(View.GONE);
            imgLayoutArabic.setVisibility(View.GONE);
            imgDoctortickArabic.setVisibility(View.GONE);
            imgDoctortick.setVisibility(View.GONE);


        }
    }
}
