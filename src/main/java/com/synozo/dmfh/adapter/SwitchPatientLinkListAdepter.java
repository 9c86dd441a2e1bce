/*
 * Binds a list of linked patients into selectable rows showing name, MRN, relation, a gender icon
 * and a checked or unchecked mark. Every tap on a row's views sends the item's relation type,
 * mobile, refresh token and position to the relation listener, which can be swapped through
 * setOnClick. showSelection flags one item as selected and redraws all rows, and the checked mark
 * follows that flag when the stored switch flag is "first". The preferences object is created in
 * onCreateViewHolder and read in onBindViewHolder, so binding relies on RecyclerView creating a
 * holder before it binds it.
 */
package com.synozo.dmfh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.interfaces.PatientReleationListListener;
import com.synozo.dmfh.model.RelationListModel;
import com.synozo.dmfh.model.SwitchtLinkListModel;
import com.synozo.dmfh.ui.SwitchPatientActivity;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class SwitchPatientLinkListAdepter extends RecyclerView.Adapter<SwitchPatientLinkListAdepter.ViewHolder> {

    private OnItemClickListner onItemClickListner;
    ArrayList<String> contacts = new ArrayList<String>();
    private int rowIndex = 0;

    private MyPreferences mypreferences;
    private Activity mcontext;
    /**
     * Items are held by reference, so showSelection changes the selected flags on the caller's own
     * objects.
     */
    private List<SwitchtLinkListModel> radiologyList;
    private List<RelationListModel> relationList;
    private boolean isForViewAll;
    private int ListCurentpos;
    /**
     * Receives every row tap. It is set by the constructor and can be replaced later by
     * setOnClick.
     */
    private PatientReleationListListener onClickRelation;

    /**
     * The activity is kept as a plain Activity, and onCreateViewHolder uses it to build the
     * preferences object.
     */
    public SwitchPatientLinkListAdepter(SwitchPatientActivity mcontext,
                                        List<SwitchtLinkListModel> radiologyList, boolean isForViewAll,
                                        int pos, PatientReleationListListener onClickListeners) {
        this.mcontext = mcontext;
        this.radiologyList = radiologyList;
        this.relationList = relationList;
        this.isForViewAll = isForViewAll;
        ListCurentpos = pos;
        onClickRelation = onClickListeners;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchpatient_link_listview, parent, false);
            // A new preferences object is made for each inflated row and replaces the field. The
            // bind code reads this field, which works because a holder is always created before it
            // is bound.
            mypreferences = new MyPreferences(mcontext);
            return new ViewHolder(view);

    }

    /**
     * Returns the default type, so every row uses the one layout inflated above.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The checked-mark rules run in order, and each later match overwrites the background set by
     * an earlier one. When the switch flag is "first", the selected-flag rule runs last and
     * decides alone. When no rule matches, the row shows the unchecked mark.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {



        holder.txtPatientLinkname.setText(radiologyList.get(position).getRelativE_NAME());
        holder.txtPatientLinkname.getLineCount();
        holder.txtPatientMrno.setText(radiologyList.get(position).getRelatioN_MRNO());
        holder.txtPatientReleation.setText(radiologyList.get(position).getRelatioN_NAME());
        // Holders are recycled, so the mark is reset first. Without this, a reused row could keep
        // the checked mark of the item it showed before.
        holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_unchecked);


        // Both comparisons call methods on the stored strings, so the item MRN and the switch flag
        // must be non-null. This rule checks the row for the logged-in user's own MRN on a
        // "firstvist" flag.
        if (radiologyList.get(position).getMrno().equals(mypreferences.getUserloginData().getMrno()) &&
                mypreferences.getSwitchPatientFirst().equalsIgnoreCase("firstvist")) {
            holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_checked);

        }


        // Under the "first" flag, the row whose MRN matches the stored relation MRN is checked.
        // The selected-flag rule further down can still overwrite this.
        if (radiologyList.get(position).getMrno().equals(mypreferences.getRELATIONMRN()) &&
                mypreferences.getSwitchPatientFirst().equalsIgnoreCase("first")) {
            holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_checked);

        }


        // Report the "Self" entry to the listener when it is the first row
        if (position == 0) {
            // This listener call runs during binding, so it fires again each time row 0 is
            // rebound, for example after showSelection calls notifyDataSetChanged. It passes the
            // age as the first argument, while the tap handlers below pass the relation type.
            if (radiologyList.get(position).getRelatioN_NAME().equalsIgnoreCase("Self")) {
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getAge(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);
            }
        }


        // The match ignores case, and any "Self" row is checked at whatever position it sits.
        if (radiologyList.get(position).getRelatioN_NAME().equalsIgnoreCase("Self")) {
            holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_checked);

        }


        // The selected flags come from showSelection. For example, after showSelection(2), only
        // row 2 shows the checked mark while this flag is "first".
        if (mypreferences.getSwitchPatientFirst().equalsIgnoreCase("first")) {
            if (radiologyList.get(position).isSelected()) {
                holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_checked);
            } else {
                holder.radiobtnRelation.setBackgroundResource(R.drawable.img_linkpatient_unchecked);
            }
        }


        // The match is exact and case-sensitive. Any other value, including "female", shows the
        // male icon.
        if (radiologyList.get(position).getGender().equals("Female")) {
            holder.imgGender.setBackgroundResource(R.drawable.img_linkpatient_female);
        } else {
            holder.imgGender.setBackgroundResource(R.drawable.img_linkpatient_male);
        }


        // Each handler reads the item at the position captured when the row was bound, so the list
        // must be rebound after items are added, removed or moved. The listener is read from the
        // field at tap time, so a later setOnClick also reaches rows that are already bound.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.switchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });
        holder.radiobtnRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.txtPatientLinkname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int poss = rowIndex;
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);


            }
        });

        holder.txtPatientMrno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.imgGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.txtPatientReleation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.linMRN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        holder.linName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });

        holder.mainaispinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickRelation.onItemClickPatientReleation(radiologyList.get(position).getRelatioN_TYPE(),
                        radiologyList.get(position).getMobile(),
                        radiologyList.get(position).getRefresH_TOKEN(), position);

            }
        });


        // The card is made visible again on every bind.
        holder.switchCard.setVisibility(View.VISIBLE);

    }

    /**
     * Sets selected on the item at pos and clears it on all the others. For example, pos 1 in a
     * list of three gives false, true, false, and a pos outside the list clears them all. The full
     * redraw also fires the row 0 "Self" callback again.
     */
    public void showSelection(int pos) {
        for (int i = 0; i < radiologyList.size(); i++) {
            radiologyList.get(i).setSelected(i == pos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return radiologyList.size();
    }

    public void setClickListener(OnItemClickListner itemClickListener) {
        this.onItemClickListner = itemClickListener;
    }

    public void setOnClick(PatientReleationListListener mItemClick) {
        onClickRelation = mItemClick;
    }


    /**
     * Each view is looked up once per inflated row and reused each time the row is bound again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPatientLinkname, txtPatientMrno, txtPatientReleation;
        ImageView imgGender;
        ImageView radiobtnRelation;
        Spinner spinner;
        LinearLayout main, linMRN, linName, mainaispinnerLayout, switchListlayout;
        CardView switchCard;

        ViewHolder(View view) {
            super(view);
            txtPatientLinkname = view.findViewById(R.id.txtPatientLinkname);
            txtPatientMrno = view.findViewById(R.id.txtPatientMrno);
            imgGender = view.findViewById(R.id.imgGender);
            spinner = view.findViewById(R.id.spinner);
            radiobtnRelation = view.findViewById(R.id.radiobtnRelation);
            main = view.findViewById(R.id.main);
            linMRN = view.findViewById(R.id.linMRN);
            linName = view.findViewById(R.id.linName);
            mainaispinnerLayout = view.findViewById(R.id.mainaispinnerLayout);
            txtPatientReleation = view.findViewById(R.id.txtPatientReleation);
            switchCard = view.findViewById(R.id.switchCard);
            switchListlayout = view.findViewById(R.id.switchListlayout);

        }

    }
}
