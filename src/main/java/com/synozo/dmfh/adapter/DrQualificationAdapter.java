/*
 * Feeds a list of DrQualification items to a list widget through ArrayAdapter, showing each item's
 * qualification text in a row_qualify layout. getView inflates a row only when no recycled view is
 * offered, stores a holder in the view's tag, and reuses that holder on later calls.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.DrQualification;

import java.util.ArrayList;

public class DrQualificationAdapter extends ArrayAdapter<DrQualification> {

    private ArrayList<DrQualification> dataSet;
    Context mContext;

    private static class ViewHolder {
        TextView txtQualify;
    }

    /**
     * The same list is handed to ArrayAdapter, which serves getItem, and is also kept in dataSet.
     */
    public DrQualificationAdapter(ArrayList<DrQualification> data, Context context) {
        super(context, R.layout.row_qualify, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DrQualification user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_qualify, parent, false);
            viewHolder.txtQualify = convertView.findViewById(R.id.txtQualify);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The text is set on every call, whether the row is new or reused, so a recycled row shows
        // the current item.
        viewHolder.txtQualify.setText(user.getQualification());

        return convertView;
    }

}
