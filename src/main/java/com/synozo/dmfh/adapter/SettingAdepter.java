/*
 * Renders the settings menu from a list of maps. Each map's value entry is both the row text and
 * what a tap reports to SettingItemListener. The change-language row also shows the currently
 * applied language on its right, read from MyPreferences. The final row is styled differently,
 * with the primary colour and no forward arrow. MyViewHolder saves the title's original colours so
 * recycled rows can be restored.
 */
package com.synozo.dmfh.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.SettingItemListener;
import com.synozo.dmfh.utils.MyPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SettingAdepter extends RecyclerView.Adapter<SettingAdepter.MyViewHolder> {
    private final Context mcontext;
    /**
     * Each map is read only through its value key.
     */
    private final List<HashMap<String, String>> myList;
    private final MyPreferences preferences;
    private final SettingItemListener itemListner;

    public SettingAdepter(Context mcontext, List<HashMap<String, String>> model,SettingItemListener itemListner) {
        this.mcontext = mcontext;
        this.myList = model;
        // One preferences instance is created per adapter, and every bind reads the applied
        // language from it.
        preferences = new MyPreferences(mcontext);
        this.itemListner=itemListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_settingadepter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvSettingAdepterTitle.setText(myList.get(position).get("value"));
        // The right-hand label appears only when a language has been applied and this row's text
        // matches the change_language string, ignoring case. Every other case hides it. An applied
        // code of ar shows the Arabic label, and any other code shows English. requireNonNull
        // throws if a row has no value entry while a language is applied.
        if (!(TextUtils.isEmpty(preferences.getAppliedLanguage()))) {
            if (Objects.requireNonNull(myList.get(position).get("value")).equalsIgnoreCase(mcontext.getResources().getString(R.string.change_language))) {
                if (preferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                    holder.tvSettingRight.setText(mcontext.getResources().getString(R.string.arabic));
                } else {
                    holder.tvSettingRight.setText(mcontext.getResources().getString(R.string.english));
                }
                holder.tvSettingRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvSettingRight.setVisibility(View.GONE);
            }
        }else {
            holder.tvSettingRight.setVisibility(View.GONE);
        }

        // The row's value string is looked up when the row is tapped and passed to the listener.
        holder.rlSettingRaw.setOnClickListener(view -> itemListner.onclickItem(myList.get(position).get("value")));
        // Only the last position gets the primary colour and a hidden arrow. INVISIBLE keeps the
        // arrow's space, so the text lines up with the other rows. The else branch resets both,
        // because a holder that showed the last row can be rebound to another position.
        if (position == (getItemCount() - 1)) {
            holder.tvSettingAdepterTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));
            holder.ivForwardArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.tvSettingAdepterTitle.setTextColor(holder.defaultTitleColors);
            holder.ivForwardArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSettingAdepterTitle;
        RelativeLayout rlSettingRaw;
        ImageView ivForwardArrow;
        TextView tvSettingRight;
        final ColorStateList defaultTitleColors;

        private MyViewHolder(View view) {
            super(view);
            tvSettingAdepterTitle = view.findViewById(R.id.tvSettingAdepterTitle);
            // Read right after the lookup, before any bind changes the colour, so it holds the
            // layout's default colours.
            defaultTitleColors = tvSettingAdepterTitle.getTextColors();
            rlSettingRaw = view.findViewById(R.id.rlSettingRaw);
            ivForwardArrow = view.findViewById(R.id.ivForwardArrow);
            tvSettingRight = view.findViewById(R.id.tvSettingRight);
        }
    }

}
