/*
 * Shows insurance providers as single-choice checkbox rows and passes the tapped provider to a
 * ChooseInsuranceProvider callback. A row is checked when its position is the last tapped one or
 * its IncoMastId equals selecteId, the id passed in for preselection. The first tap sets selecteId
 * to -1 and rebinds every row, so from then on only the tapped row stays checked. The row label is
 * the Arabic name when the applied language is "ar", and the plain name otherwise.
 */
package com.synozo.dmfh.adapter.dmfhNewAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.ChooseInsuranceProvider;
import com.synozo.dmfh.model.insurance.InsuranceProvider;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class ChooseInsuranceProviderAdapter extends RecyclerView.Adapter<ChooseInsuranceProviderAdapter.MyViewHolder> {

    private List<InsuranceProvider> insuranceProvider;
    private String fromWhere = "";
    ChooseInsuranceProvider chooseInsuranceProvider;
    /**
     * selectedPosition starts at -1 so that no row is checked by position until the user taps one;
     * selecteId holds the preselected provider id.
     */
    private int selecteId,selectedPosition=-1;
    private MyPreferences myPreferences;

    public ChooseInsuranceProviderAdapter(List<InsuranceProvider> insuranceProvider, ChooseInsuranceProvider chooseInsuranceProvider, int selectedArrayListRadioBtn, String fromWhere,MyPreferences preferences) {

        this.insuranceProvider = insuranceProvider;
        this.chooseInsuranceProvider = chooseInsuranceProvider;
        this.selecteId = selectedArrayListRadioBtn;
        this.fromWhere = fromWhere;
        this.myPreferences = preferences;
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
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinic_name_itemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InsuranceProvider mInsuranceProvider = insuranceProvider.get(position);
        // Checked state is set on every bind because recycled rows keep their old state; a
        // matching preselected id then overrides it to checked.
        holder.radio_btn.setChecked(position == selectedPosition);
        if (insuranceProvider.get(position).getIncoMastId() == selecteId){
            holder.radio_btn.setChecked(true);
        }
        holder.radio_btn.setTag(position);
        View.OnClickListener onClickListener = v -> {
            // getAdapterPosition is the holder's position at tap time. The callback fires only
            // when it still equals the position captured at bind, for example bound and tapped at
            // 3.
            selectedPosition = holder.getAdapterPosition();
            selecteId = -1;
            // Rebinding the full range reruns the checks above, so the previously checked row is
            // cleared and the new one is checked.
            notifyItemRangeChanged(0, insuranceProvider.size());
            if (selectedPosition==position){
                chooseInsuranceProvider.onClickOfInsuranceProvider(insuranceProvider.get(position));
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
        holder.radio_btn.setOnClickListener(onClickListener);
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            holder.textView_clinic_name.setText(mInsuranceProvider.getArabiName());
        }else {
            holder.textView_clinic_name.setText(mInsuranceProvider.getName());
        }
    }

    @Override
    public int getItemCount() {
        return insuranceProvider.size();
    }

}
