/*
 * Lists nationalities with a single-choice checkbox and a text filter that matches either the
 * English or the Arabic name. The constructor starts both lists as the same list. listFiltered
 * stays the full source that every filter pass searches, while myList is replaced by each filter
 * result and is what rows bind and count. When a filter result arrives, setMyNationalityList
 * carries the checked item over by object, so the check follows the nationality rather than the
 * row index. Selections are reported to the listener as country IDs.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.guestuser.NationalityModel;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NationalityAdepter extends RecyclerView.Adapter<NationalityAdepter.NationalityFilterViewHolder> implements Filterable {
    /**
     * Keeps the list given to the constructor, so a broader query after a narrow one can bring
     * back rows the narrow query removed.
     */
    private final List<NationalityModel> listFiltered;
    private final Context mcontext;
    private List<NationalityModel> myList;
    private NationalityFilter filter;
    private final PatientAppointmentSelectListListener selectListListner;
    /**
     * Index into myList of the checked row, or -1 when no row is checked.
     */
    private int selectedPosition = -1;
    private int selecteId;
    MyPreferences myPreferences;


    public NationalityAdepter(Context mcontext, List<NationalityModel> myList,
                              PatientAppointmentSelectListListener selectListListner) {
        this.mcontext = mcontext;
        this.myList = myList;
        this.listFiltered = myList;
        this.selectListListner = selectListListner;
    }

    /**
     * Reads the checked item from the old list before swapping lists, then finds its index in the
     * new list with indexOf. If the checked item was at index 4 and a query leaves it at index 1,
     * selectedPosition becomes 1. If the query drops it, indexOf returns -1 and no row is checked.
     */
    private void setMyNationalityList(List<NationalityModel> myNationalityList) {
        NationalityModel selected = myList != null && selectedPosition >= 0 && selectedPosition < myList.size()
                ? myList.get(selectedPosition) : null;
        this.myList = myNationalityList;
        selectedPosition = selected == null ? -1 : myNationalityList.indexOf(selected);
    }

    @NonNull
    @Override
    public NationalityFilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_search_check, viewGroup, false);

        return new NationalityFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NationalityFilterViewHolder holder, int i) {


        if (myList != null) {
            // The Arabic name is used when the device's default locale language is "ar"; otherwise
            // the English name is shown.
            if ("ar".equals(Locale.getDefault().getLanguage())) {
                holder.txtRawSearchTitle.setText(myList.get(i).getArabicNationality());


            } else {

                holder.txtRawSearchTitle.setText(myList.get(i).getNationality());
            }
            holder.txtRawSearchTitle.setTag(i);
            // Tapping the title reports the country ID but does not change which row is checked.
            holder.txtRawSearchTitle.setOnClickListener(v -> {
                selectListListner.onSelectItem(myList.get(i).getCountryID());
            });
            holder.imageViewRawSearch.setChecked(i == selectedPosition);

            View.OnClickListener clickListener = v -> {
                // Row and checkbox taps store the holder's current adapter position. All rows are
                // then rebound, so the earlier check clears and only the new row shows as checked,
                // before the listener is told.
                selectedPosition = holder.getAdapterPosition();
                selecteId = -1;
                notifyItemRangeChanged(0, myList.size());
                selectListListner.onSelectItem(myList.get(i).getCountryID());
            };

            holder.itemView.setOnClickListener(clickListener);
            holder.imageViewRawSearch.setOnClickListener(clickListener);

        }
    }

    @Override
    public int getItemCount() {

        return myList.size();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and reused, and it always searches the full
        // list.
        if (filter == null) {
            filter = new NationalityFilter(listFiltered, this);
        }
        return filter;
    }


    public class NationalityFilter extends Filter {

        private final NationalityAdepter adapter;
        private final List<NationalityModel> filterList;

        private NationalityFilter(List<NationalityModel> filterList, NationalityAdepter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;

        }


        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();
            // A null or empty query returns the full list unchanged.
            if (charSequence != null && charSequence.length() > 0) {
                // Uppercasing the query and both names makes the contains test ignore case, so
                // "ind" matches "India".
                charSequence = charSequence.toString().toUpperCase();
                List<NationalityModel> filteredFilterList = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    String titleAr;
                    titleAr = filterList.get(i).getArabicNationality();

                    if (filterList.get(i).getNationality().toUpperCase().contains(charSequence) || titleAr.toUpperCase().contains(charSequence)) {

                        filteredFilterList.add(filterList.get(i));
                    }
                }
                results.count = filteredFilterList.size();
                results.values = filteredFilterList;


            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the bound list through setMyNationalityList so the selection is remapped,
            // then redraws every row.
            adapter.setMyNationalityList((List<NationalityModel>) filterResults.values);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Holds the title and checkbox of one row, looked up once per inflated layout.
     */
    class NationalityFilterViewHolder extends RecyclerView.ViewHolder {
        TextView txtRawSearchTitle;
        CheckBox imageViewRawSearch;

        private NationalityFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRawSearchTitle = itemView.findViewById(R.id.txtRawSearchTitle);
            imageViewRawSearch = itemView.findViewById(R.id.imageViewRawSearch);
        }

    }
}
