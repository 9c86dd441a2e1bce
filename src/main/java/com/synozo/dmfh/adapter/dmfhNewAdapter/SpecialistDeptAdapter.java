/*
 * Lists specialist doctors as cards showing a name, a department and a circular photo, and opens a
 * doctor profile screen with that row's details when a card is tapped. The name comes from the
 * Arabic field when the stored language is "ar" and from the plain name field otherwise.
 * getItemCount and binding read whichever list was last set by the constructor or filterList. The
 * preferences helper made in onCreateViewHolder is the one that onBindViewHolder and the tap
 * handler use. Photos are loaded through Glide with a circle-crop transform.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synozo.dmfh.R;
import com.synozo.dmfh.model.dmfhNew.SpecialistDoctorModel;
import com.synozo.dmfh.ui.FindDoctorProfileActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class SpecialistDeptAdapter extends RecyclerView.Adapter<SpecialistDeptAdapter.MyViewHolder> {

    private Context context;
    private List<SpecialistDoctorModel> specialistDoctorModelList;
    private Bitmap bitmap;
    private MyPreferences myPreferences;

    /**
     * Replaces the backing list with the given object, uncopied, and redraws all rows; a position
     * taken before the call may point at a different doctor after it.
     */
    public void filterList(ArrayList<SpecialistDoctorModel> filteredList) {
        specialistDoctorModelList = filteredList;
        notifyDataSetChanged();
    }

    public SpecialistDeptAdapter(Context context, List<SpecialistDoctorModel> specialistDoctorModelList) {
        this.context = context;
        this.specialistDoctorModelList = specialistDoctorModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_doctor_cardview, parent, false);

        // onBindViewHolder reads this field, and RecyclerView always creates a holder before
        // binding it, so the field is set by then; each new holder replaces the shared instance.
        myPreferences = new MyPreferences(context);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SpecialistDoctorModel specialistDoctorModel = specialistDoctorModelList.get(position);

        // The constant is the receiver of equals, so a null stored language falls through to the
        // non-Arabic name instead of throwing.
        if ("ar".equals(myPreferences.getAppliedLanguage())) {
            holder.doctor_name_textView.setText(specialistDoctorModel.getSpecialist_dr_name_in_arabic());
        } else {
            holder.doctor_name_textView.setText(specialistDoctorModel.getSpecialist_dr_name());
        }

        holder.doctor_special_textView.setText(specialistDoctorModel.getSpecialist_dr_dept());

        // With a null URL no Glide request is made, and the image a recycled holder showed before
        // is cleared.
        if (specialistDoctorModel.getSpecialist_dr_image() != null) {

            Glide.with(context).load(specialistDoctorModel.getSpecialist_dr_image())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.doctor_imageView);
        } else {
            Glide.with(context).clear(holder.doctor_imageView);
            holder.doctor_imageView.setImageDrawable(null);
        }

        // A fresh listener is set on every bind, so it always captures the model this holder
        // currently shows, not one from an earlier position.
        holder.doctor_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myPreferences.setDashboardPaused("Resume");

                Intent intent = new Intent(context, FindDoctorProfileActivity.class);
                // The name extra always comes from the non-Arabic name field, whatever language is
                // applied; the image extra may be null when the row has no URL.
                intent.putExtra("name", specialistDoctorModel.getSpecialist_dr_name());
                intent.putExtra("doctorId", specialistDoctorModel.getSpecialist_id());
                intent.putExtra("doctorSpecilization", specialistDoctorModel.getSpecialist_dr_dept());
                intent.putExtra("doctorDesignation", specialistDoctorModel.getSpecialist_designation());
                intent.putExtra("doctorImageUrl", specialistDoctorModel.getSpecialist_dr_image());
                // context must be an Activity, since no new-task flag is added to the intent.
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return specialistDoctorModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doctor_name_textView, doctor_special_textView;
        public ImageView doctor_imageView;
        public CardView doctor_card;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            doctor_name_textView = itemView.findViewById(R.id.doctor_name_textView);
            doctor_special_textView = itemView.findViewById(R.id.doctor_special_textView);
            doctor_imageView = itemView.findViewById(R.id.doctor_imageView);
            doctor_card = itemView.findViewById(R.id.doctor_card);
        }
    }
}
