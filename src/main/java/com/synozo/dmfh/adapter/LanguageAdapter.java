/*
 * Lists languages to choose from and shows an icon on the row whose code matches, ignoring case,
 * the applied language saved in MyPreferences. Tapping a row's title reports its position to the
 * OnItemClickListner. The adapter does not store the new language or redraw rows itself.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnItemClickListner;
import com.synozo.dmfh.model.LanguageModel;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    private final List<LanguageModel> myList;
    private final MyPreferences myPreferences;
    private final OnItemClickListner selectListListener;


    public LanguageAdapter(Context context, List<LanguageModel> myList, OnItemClickListner selectListListener) {
        this.myList = myList;
        this.selectListListener = selectListListener;
        myPreferences = new MyPreferences(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_language, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtRawSearchTitle.setText(myList.get(position).getLanguageTitle());
        // For select the applied language
        if (!TextUtils.isEmpty(myPreferences.getAppliedLanguage())) {
            // The saved language is read from preferences on every bind, so a rebind after it
            // changes moves the icon.
            if (myPreferences.getAppliedLanguage().equalsIgnoreCase(myList.get(position).getLanguageCode())) {
                holder.imageViewRawSearch.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewRawSearch.setVisibility(View.GONE);
            }
        }
        // Only the title view is clickable, and the bind-time position is reported rather than the
        // language code.
        holder.txtRawSearchTitle.setOnClickListener(view -> selectListListener.OnItemClick(position));
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtRawSearchTitle;
        ImageView imageViewRawSearch;

        private MyViewHolder(View itemView) {
            super(itemView);
            txtRawSearchTitle = itemView.findViewById(R.id.txtRawSearchTitle);
            imageViewRawSearch = itemView.findViewById(R.id.imageViewRawSearch);
        }
    }
}
