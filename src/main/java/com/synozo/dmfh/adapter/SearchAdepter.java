/*
 * Shows a selectable list of departments or physicians for appointment booking, and supports
 * filtering through CustomFilter. checkDepartment decides whether each row shows and reports
 * department data or doctor data. Tapping a row sends its id to
 * PatientAppointmentSelectListListener, and rows marked selected show a check image. setMyList can
 * swap the list being shown, while the filter is always built from the list given to the
 * constructor.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.utils.CustomFilter;

import java.util.List;

public class SearchAdepter extends RecyclerView.Adapter<SearchAdepter.MyViewHolder> implements Filterable {
    /**
     * The list currently shown. setMyList replaces it, and binding and counting read from it.
     */
    private List<DepartmentPhysicianModel> myList;
    private CustomFilter filter;
    private final Context mcontext;
    /**
     * Keeps the constructor's list reference and is what getFilter hands to CustomFilter.
     * setMyList does not change it.
     */
    private final List<DepartmentPhysicianModel> listFiltered;
    private final PatientAppointmentSelectListListener selectListListner;
    private final boolean checkDepartment;


    public SearchAdepter(Context mcontext, List<DepartmentPhysicianModel> model, boolean isDepartmentAvailable, PatientAppointmentSelectListListener patientAppointmentSelectListListener) {
        this.mcontext = mcontext;
        this.myList = model;
        listFiltered = model;
        selectListListner = patientAppointmentSelectListListener;
        checkDepartment = isDepartmentAvailable;
    }

    /**
     * Only swaps the reference. Callers must notify the adapter themselves for the rows to redraw.
     */
    public void setMyList(List<DepartmentPhysicianModel> myList){
        this.myList = myList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_search, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (myList != null) {
            // The mode decides which name appears. Department mode shows getDepartmentName,
            // otherwise getDoctorName.
            if (checkDepartment)
                holder.txtRawSearchTitle.setText(myList.get(position).getDepartmentName());
            else
                holder.txtRawSearchTitle.setText(myList.get(position).getDoctorName());

            // Visibility is set in both branches because a recycled holder may still show the
            // image from an earlier row.
            if (myList.get(position).isSelected())
                holder.imageViewRawSearch.setVisibility(View.VISIBLE);
            else
                holder.imageViewRawSearch.setVisibility(View.GONE);


            holder.txtRawSearchTitle.setOnClickListener(view -> {
                // In department mode, a null department id falls through to the doctor-id check,
                // so the row reports its doctor id if that is set. When both ids are null, nothing
                // is sent.
                if (checkDepartment && myList.get(position).getDepartmentId() != null) {
                    selectListListner.onSelectItem(myList.get(position).getDepartmentId());
                } else if (myList.get(position).getDoctorId() != null) {
                    selectListListner.onSelectItem(myList.get(position).getDoctorId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards, so it keeps the list and mode it was built
        // with.
        if (filter == null) {
            filter = new CustomFilter(checkDepartment, listFiltered, this);
        }
        return filter;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtRawSearchTitle;
        ImageView imageViewRawSearch;

        private MyViewHolder(View view) {
            super(view);
            txtRawSearchTitle = view.findViewById(R.id.txtRawSearchTitle);
            imageViewRawSearch = view.findViewById(R.id.imageViewRawSearch);
        }
    }

}
