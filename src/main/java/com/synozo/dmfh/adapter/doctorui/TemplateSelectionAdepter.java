/*
 * Lists templates by name with a check mark on selected ones, and narrows the list through
 * Android's Filter. Two lists are kept: listFiltered holds the list passed in, and myList is what
 * rows are drawn from and is replaced by each filter result. A query runs performFiltering over
 * the full list on a worker thread, then publishResults swaps the result into myList and redraws
 * on the UI thread. A tap on a name passes that template's name to the TemplateSelectListListener.
 */
package com.synozo.dmfh.adapter.doctorui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.TemplateSelectListListener;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectionAdepter extends RecyclerView.Adapter<TemplateSelectionAdepter.NationalityFilterViewHolder> implements Filterable {

    private final Context mcontext;
    /**
     * Rows are drawn from this list; it starts as the list passed in and is replaced by each
     * filter result, so positions refer to the filtered view.
     */
    private List<TemplateModel> myList;
    /**
     * Same reference as the initial myList and never reassigned, so it keeps the unfiltered set
     * that every query searches.
     */
    private final List<TemplateModel> listFiltered;
    private final TemplateSelectListListener selectListListner;
    /**
     * Created lazily in getFilter and reused, so one filter instance serves every query.
     */
    private TemplateFilter filter;

    public TemplateSelectionAdepter(Context mcontext, List<TemplateModel> myList, TemplateSelectListListener listListener) {
        this.mcontext = mcontext;
        this.myList = myList;
        this.listFiltered = this.myList;
        selectListListner = listListener;
    }

    /**
     * Swaps the row source without notifying RecyclerView; publishResults calls
     * notifyDataSetChanged right after.
     */
    private void setMyNationalityList(List<TemplateModel> myList) {
        this.myList = myList;
    }

    @NonNull
    @Override
    public NationalityFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_language, parent, false);
        return new NationalityFilterViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NationalityFilterViewHolder holder, final int position) {
        if (myList != null) {

            holder.txtRawSearchTitle.setText(myList.get(position).getTemplateName());
            holder.txtRawSearchTitle.setTag(position);
            // The listener gets the template name rather than the position, so a selection made in
            // a filtered list still identifies the template.
            holder.txtRawSearchTitle.setOnClickListener(v -> selectListListner.onSelectItem(myList.get(position).getTemplateName()));

            // Both branches set visibility because holders are reused across rows; otherwise a
            // check mark could stay on an unselected template.
            if (myList.get(position).isSelected()) {
                holder.imageViewRawSearch.setVisibility(View.VISIBLE);
            } else holder.imageViewRawSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    @Override
    public Filter getFilter() {

        // Built on first request with listFiltered, the full list, so filtering always starts from
        // every template, not from the previous result.
        if (filter == null) {
            filter = new TemplateFilter(listFiltered, this);
        }
        return filter;
    }

    public class TemplateFilter extends Filter {

        private final TemplateSelectionAdepter adapter;
        private final List<TemplateModel> filterList;

        private TemplateFilter(List<TemplateModel> filterList, TemplateSelectionAdepter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();

                //STORE OUR FILTERED TEMPLATES
                ArrayList<TemplateModel> filteredBusiness = new ArrayList<>();
                // Matching is a case-insensitive substring test: the query is upper-cased above
                // and each name here, so "car" matches a template named "Cardiology Notes".
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getTemplateName().toUpperCase().contains(constraint)) {
                        //ADD TEMPLATE TO FILTERED TEMPLATES
                        filteredBusiness.add(filterList.get(i));
                    }
                }

                results.count = filteredBusiness.size();
                results.values = filteredBusiness;
            } else {
                // A null or empty query returns the full list object itself, not a copy, which
                // restores every template.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread, where the row list can be replaced and a redraw
            // requested; the unchecked cast holds because performFiltering only stores lists of
            // TemplateModel.
            adapter.setMyNationalityList((List<TemplateModel>) results.values);
            //REFRESH
            adapter.notifyDataSetChanged();
        }
    }

    class NationalityFilterViewHolder extends RecyclerView.ViewHolder {

        TextView txtRawSearchTitle;
        ImageView imageViewRawSearch;

        private NationalityFilterViewHolder(View v) {
            super(v);

            txtRawSearchTitle = v.findViewById(R.id.txtRawSearchTitle);
            imageViewRawSearch = v.findViewById(R.id.imageViewRawSearch);
        }
    }
}
