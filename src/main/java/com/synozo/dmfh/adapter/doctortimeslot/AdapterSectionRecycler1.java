/*
 * Shows one header per doctor section. The header name is rendered from the HTML in sectionText,
 * and the textDrSpecialist view receives sectionText1. Tapping the info icon opens
 * FindDoctorProfileActivity with that view's text as the doctorId extra. The id therefore travels
 * from the bound section, through the view's text, to the click handler, so it exists only once
 * onBindSectionViewHolder has run for that holder.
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

public class AdapterSectionRecycler1 extends SectionRecyclerViewAdapter<SectionHeader, com.synozo.dmfh.model.bookappointment.Child, SectionViewHolder1, ChildViewHolder1> {
    AppCompatTextView textDrSpecialist;
    private Context context;
    private ViewClickListener listener;

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public AdapterSectionRecycler1(Context context, List<SectionHeader> sectionItemList) {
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
        View view= LayoutInflater.from(context).inflate(R.layout.doctor_slot_header_item,sectionViewGroup,false);
        AppCompatImageView dmfhDrInfo=view.findViewById(R.id.dmfh_dr_info);
        // This single adapter field holds the view from the most recently created header. The
        // click handler and onBindSectionViewHolder use each holder's own view instead.
        final AppCompatTextView drSpecialistView = view.findViewById(R.id.textDrSpecialist);
        textDrSpecialist = drSpecialistView;
        dmfhDrInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, not when the header is created, so it reflects the
                // section the recycled header was last bound to. Text that is not a plain integer,
                // including an empty view, makes parseInt throw NumberFormatException.
                context.startActivity(new Intent(context, FindDoctorProfileActivity.class).putExtra("doctorId",Integer.parseInt(drSpecialistView.getText().toString())));

            }
        });
        return new SectionViewHolder1(view);
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder1 sectionViewHolder, int sectionPosition, SectionHeader section) {
        // Html.fromHtml turns the markup in sectionText into styled spans, and SPANNABLE lets the
        // TextView keep them as a Spannable.
        sectionViewHolder.getName().setText(Html.fromHtml(section.sectionText),TextView.BufferType.SPANNABLE);
        TextView drSpecialistView = sectionViewHolder.itemView.findViewById(R.id.textDrSpecialist);
        // Whatever is written here is what the info-icon click later parses as the doctor id. For
        // example, "42" opens the profile with doctorId 42.
        drSpecialistView.setText(section.sectionText1);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder1 chldViewHolder, int sectionPosition, int childPosition, com.synozo.dmfh.model.bookappointment.Child child) {

    }

    @Override
    public ChildViewHolder1 onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return null;
    }
}
