/*
 * Narrows a list of department/physician models to those whose name contains a search string, then
 * hands the result to a SearchAdepter. The constructor flag picks once whether the department name
 * or the doctor name is compared. performFiltering builds the result and publishResults swaps it
 * into the adapter and asks the adapter to redraw. Each query scans the list given to the
 * constructor, because that field is never reassigned, so a search never narrows the previous
 * result.
 */
package com.synozo.dmfh.utils;

import android.widget.Filter;

import com.synozo.dmfh.adapter.SearchAdepter;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;

import java.util.ArrayList;
import java.util.List;

public class CustomFilter extends Filter {

    private SearchAdepter adapter;
    private List <DepartmentPhysicianModel> filterList;
    private boolean isCheckDepartment;



    public CustomFilter(boolean isCheckDepartment, List <DepartmentPhysicianModel> filterList, SearchAdepter adapter){
        this.adapter = adapter;
        this.filterList = filterList;
        this.isCheckDepartment = isCheckDepartment;

    }

    //FILTERING OCCURS
    @Override
    protected FilterResults performFiltering (CharSequence constraint){
        FilterResults results = new FilterResults();

        //CHECK CONSTRAINT VALIDITY
        if (constraint != null && constraint.length() > 0){
            //CHANGE TO UPPERCASE, OR LOWERCASE, TO AVOID CASE SENSITIVITY
            constraint = constraint.toString().toUpperCase();
            List <DepartmentPhysicianModel> filteredList = new ArrayList <>();

             // Both sides are upper-cased, so the match ignores case. For example, "car" becomes
             // "CAR", and "Cardiology" matches because "CARDIOLOGY" contains it.
             for (int i = 0; i < filterList.size(); i++) {
                //SEARCH BY DEPARTMENT NAME OR DOCTOR NAME
                String filter;
                if(isCheckDepartment){
                    filter = filterList.get(i).getDepartmentName();
                 }
                else{
                    filter = filterList.get(i).getDoctorName();
                 }

                if (filter.toUpperCase().contains(constraint)){
                    //add filtered data to List
                    filteredList.add(filterList.get(i));
                 }
             }

            results.count = filteredList.size();
            results.values = filteredList;
         } else{
            //SEARCH FIELD EMPTY, NOT CONTAIN WHATEVER, RETURN ORIGNAL LIST/RESULT
            results.count = filterList.size();
            // An empty or null query returns the source list object itself, not a copy.
            results.values = filterList;
         }

        return results;
     }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results){
        // Android's Filter calls this on the UI thread with whatever performFiltering returned.
        // Here that value is always a List of DepartmentPhysicianModel, so the cast holds.
        adapter.setMyList((List<DepartmentPhysicianModel>) results.values);
        adapter.notifyDataSetChanged();
     }
}
