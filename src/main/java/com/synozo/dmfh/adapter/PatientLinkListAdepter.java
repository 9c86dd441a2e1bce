/*
 * Binds a list of patients that can be linked, showing each one's name, MRNO and a gender image.
 * When isForViewAll is set, the row whose index equals Listposition is drawn as checked. That row
 * gets a spinner filled from relationList, with a title entry first, and it opens the spinner's
 * dropdown at once. Choosing a real relation passes its id, value and spinner index to the
 * PatientReleationListListener. Every other row is reset to unchecked, and its spinner is emptied.
 * Tapping the spinner area of any row opens that row's spinner.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientReleationListListener;
import com.synozo.dmfh.model.PatientLinkListModel;
import com.synozo.dmfh.model.RelationListModel;
import com.synozo.dmfh.ui.LinkPatientActivity;

import java.util.ArrayList;
import java.util.List;

public class PatientLinkListAdepter extends RecyclerView.Adapter<PatientLinkListAdepter.ViewHolder> {
    private List<PatientLinkListModel> radiologyList;
    private List<RelationListModel> relationList;
    private OnItemClickListner onItemClickListner;
    /**
     * Shared by all rows rather than kept per holder; it is refilled each time the checked row
     * binds.
     */
    ArrayList<String> contacts = new ArrayList<String>();
    private PatientReleationListListener onClickRelation;
    private Activity mcontext;
    private boolean isForViewAll;
    /**
     * Index of the row that shows the relation chooser. It is only read when isForViewAll is true.
     */
    private int Listposition;

    /**
     * The listener given here can be replaced later through setOnClick.
     */
    public PatientLinkListAdepter(LinkPatientActivity mcontext, List<PatientLinkListModel> radiologyList, List<RelationListModel> relationList, boolean isForViewAll, int listposition, PatientReleationListListener onClickRelation) {
        this.mcontext = mcontext;
        this.radiologyList = radiologyList;
        this.relationList = relationList;
        this.isForViewAll = isForViewAll;
        this.Listposition = listposition;
        this.onClickRelation = onClickRelation;
    }

    @Override
    public PatientLinkListAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_link_listview, parent, false);
        return new PatientLinkListAdepter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // When isForViewAll is false, this whole block is skipped, and only the name, MRNO, gender
        // and tap handler below are bound.
        if (isForViewAll) {
            if (Listposition == position) {
                holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_checked);
                holder.tvSpinnerTitle.setVisibility(View.GONE);
                holder.imgDownArrow.setVisibility(View.GONE);

                // Rebuild the spinner entries so a rebind does not duplicate them
                contacts.clear();
                for(int i = 0; i < relationList.size(); i++){
                    contacts.add(relationList.get(i).getRelationLookupValue());
                }
                // The title is inserted after the relations, so spinner index i maps to
                // relationList index i - 1. For example, with relations [A, B] the entries are
                // [title, A, B], and choosing B (i = 2) reads relationList.get(1).
                contacts.add(0,mcontext.getResources().getString(R.string.str_select_title));


                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontext, android.R.layout.simple_spinner_item, contacts);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.spinner.setAdapter(adapter);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Opens the dropdown as soon as the checked row is bound, so the user sees the
                // choices without a second tap.
                holder.spinner.performClick();


                // After an adapter is set, the spinner reports entry 0 as the first selection; the
                // i != 0 check below ignores that and the title entry.
                holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int  i, long l) {
                        adapterView.getItemAtPosition(i);
                        // Entry 0 is the "select" title, relations start at index 1
                        if (i != 0) {
                            adapterView.getItemAtPosition(i);
                            // The id and the value come from the same relation, and the value is
                            // passed twice; the last argument is the spinner index, not the
                            // relationList index.
                            onClickRelation.onItemClickPatientReleation(relationList.get(i - 1).getRelationLookupId(), relationList.get(i - 1).getRelationLookupValue(), relationList.get(i - 1).getRelationLookupValue(), i);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        adapterView.getItemAtPosition(position);
                    }
                });
            }else {
                // Puts back the background captured when the holder was built, so a recycled row
                // loses the checked image. The listener is removed before the adapter is cleared,
                // so this unchecked row reports no selection to onClickRelation.
                holder.radiobtnRelation.setBackground(holder.defaultRelationBackground);
                holder.spinner.setOnItemSelectedListener(null);
                holder.spinner.setAdapter(null);
                holder.tvSpinnerTitle.setVisibility(View.VISIBLE);
                holder.imgDownArrow.setVisibility(View.VISIBLE);
            }
        }
        holder.txtPatientLinkname.setText(radiologyList.get(position).getName());
        holder.txtPatientMrno.setText(radiologyList.get(position).getMrno());

        // The match is exact and case-sensitive: only "Female" gives the female image, and any
        // other value, including "female", shows the male one.
        if (radiologyList.get(position).getGender().equals("Female")) {
            holder.imgGender.setBackgroundResource(R.drawable.img_linkpatient_female);
        } else {
            holder.imgGender.setBackgroundResource(R.drawable.img_linkpatient_male);
        }

        // On unchecked rows the spinner has no adapter after the reset above, so this tap has no
        // entries to show there.
        holder.mainaispinnerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.spinner.performClick();

            }
        });

        holder.linkCardview.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // Every patient is shown; unlike the other list adapters, there is no three-row cap.
        return radiologyList.size();
    }

    public void setClickListener(OnItemClickListner itemClickListener) {
        this.onItemClickListner = itemClickListener;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtPatientLinkname,txtPatientMrno,tvSpinnerTitle;
        ImageView imgGender,radiobtnRelation,imgDownArrow;
        LinearLayout mainaispinnerLayout;
        CardView linkCardview;
        Spinner spinner;
        Drawable defaultRelationBackground;


        ViewHolder(View itemView) {
            super(itemView);
            txtPatientLinkname = itemView.findViewById(R.id.txtPatientLinkname);
            txtPatientMrno = itemView.findViewById(R.id.txtPatientMrno);
            imgGender = itemView.findViewById(R.id.imgGender);
            spinner = itemView.findViewById(R.id.spinner);
            radiobtnRelation = itemView.findViewById(R.id.radiobtnRelation);
            // Read before any bind changes it, so this holds the layout's own unchecked background
            // for later restores.
            defaultRelationBackground = radiobtnRelation.getBackground();
            mainaispinnerLayout = itemView.findViewById(R.id.mainaispinnerLayout);
            imgDownArrow = itemView.findViewById(R.id.imgDownArrow);
            tvSpinnerTitle = itemView.findViewById(R.id.tvSpinnerTitle);
            linkCardview = itemView.findViewById(R.id.linkCardview);
        }
    }
    /**
     * Replaces the relation listener passed to the constructor; later selections go to the new
     * one.
     */
    public void setOnClick(PatientReleationListListener onClickRelation){
        this.onClickRelation = onClickRelation;
    }
}
