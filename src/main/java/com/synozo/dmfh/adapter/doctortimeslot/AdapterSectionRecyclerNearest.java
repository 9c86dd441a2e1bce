/*
 * Shows nearest-doctor headers where one string, sectionText1, carries both the specialist text
 * and a trailing doctor id. onBindSectionViewHolder splits that string, shows the text part and
 * stores the id as the tag of the header's info icon. The click handler created in
 * onCreateSectionViewHolder reads the tag back and opens FindDoctorProfileActivity with it. The
 * tag is set again on each bind, so a recycled header opens the doctor it currently shows.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.ui.FindDoctorProfileActivity;

import java.util.List;

public class AdapterSectionRecyclerNearest extends SectionRecyclerViewAdapter<SectionHeader, com.synozo.dmfh.model.bookappointment.Child, SectionViewHolder1, ChildViewHolder1> {
    AppCompatTextView textDrSpecialist,textNearestDrID;
    private Context context;
    String getDrID;
    private ViewClickListener listener;

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public AdapterSectionRecyclerNearest(Context context, List<SectionHeader> sectionItemList) {
        super(context, sectionItemList);
        this.context=context;
    }
    public interface ViewClickListener{
        void nextAvailableSlot(String time);
        void walkingSlot(int sectionPosition, int childPosition);
         void selectTimeSlot(int sectionPosition, int childPosition);
     }

    @Override
    public SectionViewHolder1 onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.doctor_slot_header_item_nearest,sectionViewGroup,false);
        AppCompatImageView dmfhDrInfo=view.findViewById(R.id.dmfh_dr_info);
        // These fields are overwritten by each new header and so hold only the latest one; binding
        // works through the holder's own views instead.
        textDrSpecialist = view.findViewById(R.id.textDrSpecialist);
        textNearestDrID = view.findViewById(R.id.textNearestDrID);
        dmfhDrInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the tag set on this icon when its header was bound, and
                // that id must parse as an int.
                context.startActivity(new Intent(context, FindDoctorProfileActivity.class).putExtra("doctorId",Integer.parseInt((String) v.getTag())));

            }
        });
        return new SectionViewHolder1(view);
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder1 sectionViewHolder, int sectionPosition, SectionHeader section) {
        sectionViewHolder.getName().setText(Html.fromHtml(section.sectionText),TextView.BufferType.SPANNABLE);
        // The last three characters of sectionText1 hold the doctor id
        String sectionText =Html.fromHtml(section.sectionText1)+"";
        sectionText.substring(0,sectionText.length()-2);
      String convertedStr= sectionText.substring(0,sectionText.length()-3);
        // For example, "Cardiologist105" gives convertedStr "Cardiologist" and getDrID "105". The
        // id must be exactly three characters, and text shorter than three characters makes
        // substring throw StringIndexOutOfBoundsException.
        getDrID= sectionText.substring(sectionText.length()-3);
        sectionViewHolder.itemView.findViewById(R.id.dmfh_dr_info).setTag(getDrID);

        // The holder's own view is used here, so each header keeps its own text whatever the
        // adapter fields point to.
        sectionViewHolder.getTextDrSpecialist().setText(convertedStr,TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder1 chldViewHolder, int sectionPosition, int childPosition, com.synozo.dmfh.model.bookappointment.Child child) {

    }

    @Override
    public ChildViewHolder1 onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return null;
    }
}
