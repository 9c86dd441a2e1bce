/*
 * Shows cancellation reasons as single-choice checkbox rows. A tap records the row's position and
 * rebinds every row, so only that row is checked. It then passes the English name, the Arabic name
 * and the id of the reason to GetReasonInteface. Each bind reads the applied language from
 * MyPreferences and labels the row in Arabic when it is "ar".
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.GetReasonInteface;
import com.synozo.dmfh.model.dmfhNew.ChooseReasonToCancelModel;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class ChooseReasonForCancelAdapter extends RecyclerView.Adapter<ChooseReasonForCancelAdapter.MyViewHolder> {

    private List<ChooseReasonToCancelModel> reasonToCancelModelList;
    /**
     * selectedPosition starts at -1, so no reason is checked until the user taps one.
     */
    private int selecteId, selectedPosition = -1;
    private MyPreferences preferences;
    private Activity activity;

    GetReasonInteface getReasonInteface;



    public ChooseReasonForCancelAdapter(Activity activity, List<ChooseReasonToCancelModel> reasonToCancelModelList, GetReasonInteface getReasonInteface) {
        this.activity = activity;
        this.reasonToCancelModelList = reasonToCancelModelList;
        this.getReasonInteface = getReasonInteface;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_clinic_name;

        public CheckBox radio_btn;

        public MyViewHolder(View view) {
            super(view);
            textView_clinic_name = view.findViewById(R.id.textView_clinic_name);
            radio_btn = view.findViewById(R.id.radio_btn);
        }
    }


    @Override
    public ChooseReasonForCancelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview_, parent, false);

        return new ChooseReasonForCancelAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChooseReasonForCancelAdapter.MyViewHolder holder, final int position) {
        final ChooseReasonToCancelModel reasonToCancelModel = reasonToCancelModelList.get(position);
        // Set on every bind so that a recycled row does not keep an old checked state.
        holder.radio_btn.setChecked(position == selectedPosition);


        // The listener serves both the row and its checkbox, so a tap anywhere on the row selects
        // that reason.
        View.OnClickListener onClickListener = v -> {
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            // Rebinding the whole range clears the previously checked row through the position
            // check above.
            notifyItemRangeChanged(0, reasonToCancelModelList.size());
            getReasonInteface.onSelectReason(reasonToCancelModel.getReason_name(), reasonToCancelModel.getReason_name_arabic(), reasonToCancelModel.getReason_id());
        };
        holder.itemView.setOnClickListener(onClickListener);
        holder.radio_btn.setOnClickListener(onClickListener);
        // The preferences field is created again from the activity on each bind and read straight
        // away for the label language.
        preferences = new MyPreferences(activity);
        if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            holder.textView_clinic_name.setText(reasonToCancelModel.getReason_name_arabic());
        }else {
            holder.textView_clinic_name.setText(reasonToCancelModel.getReason_name());
        }
    }

    @Override
    public int getItemCount() {
        return reasonToCancelModelList.size();
    }

}
