/*
 * Shows the entries of one timeline section inside a header's nested list, one row per entry. The
 * type string passed in picks how each row is rendered, by matching it case-insensitively against
 * string resources. The matches cover diagnosis-and-plan, cpoe, medication and vital-sign entries.
 * For each entry a heading is placed in tvHeading and a multi-line body is built in tvChild. Rows
 * with no heading value are hidden. TimelineDetailAdapter builds a new instance of this adapter
 * each time it binds a section that uses a list.
 */
package com.synozo.dmfh.adapter.TimelineDetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.model.TimelineDetail.Cpoe;
import com.synozo.dmfh.model.TimelineDetail.DiagnosisNPlan;
import com.synozo.dmfh.model.TimelineDetail.MedicationCPOE;
import com.synozo.dmfh.model.TimelineDetail.VitalSign;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeLineDetailChildListAdepter extends RecyclerView.Adapter<TimeLineDetailChildListAdepter.ViewHolder> {
    private final Activity activity;
    /**
     * Raw list whose element type has to match type; the binder casts each element to the class of
     * the chosen branch.
     */
    private final ArrayList items;
    /**
     * Section title, compared with the string resources in onBindViewHolder; a value that matches
     * none of them leaves every row unbound.
     */
    private final String type;

    public TimeLineDetailChildListAdepter(Activity activity, ArrayList items, String type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_timeline_details_expanded_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (items != null) {

            // Resources are read on every bind, so the comparison follows the current locale's
            // strings.
            if (type.equalsIgnoreCase(activity.getResources().getString(R.string.diagnosisNPlan))) {

                ArrayList<DiagnosisNPlan> data = new ArrayList<>();
                // Unchecked copy into a typed list; an element of the wrong class fails only when
                // data.get casts it during this bind.
                data.addAll(items);
                // An entry with an empty title hides both views instead of showing a blank row.
                if (!TextUtils.isEmpty(data.get(position).getTitle())) {
                    holder.tvHeading.setText(data.get(position).getTitle());
                    // Clearing first matters because the body is built with append and the holder
                    // may be recycled from another row.
                    holder.tvChild.setText("");
                    if (data.get(position).getHeadingDetails() != null) {
                        for (int i = 0; i < data.get(position).getHeadingDetails().size(); i++) {
                            // An entry that has both a name and a status adds two lines. Otherwise
                            // a non-empty treatment plan adds one line, and an entry with neither
                            // adds nothing. For example {name A, status S} followed by {plan P}
                            // gives "A\nStatus: S\nP".
                            if (!TextUtils.isEmpty(data.get(position).getHeadingDetails().get(i).getName()) &&
                                    !TextUtils.isEmpty(data.get(position).getHeadingDetails().get(i).getStatus())) {
                                // The newline prefix depends on the index, not on whether anything
                                // was written yet. If entry 0 adds nothing, the text for entry 1
                                // still begins with "\n".
                                if (i == 0)
                                    holder.tvChild.append(data.get(position).getHeadingDetails().get(i).getName());
                                else
                                    holder.tvChild.append("\n" + data.get(position).getHeadingDetails().get(i).getName());
                                if (!TextUtils.isEmpty(data.get(position).getHeadingDetails().get(i).getStatus()))
                                    holder.tvChild.append("\n" + "Status: " + data.get(position).getHeadingDetails().get(i).getStatus());
                            } else if (!TextUtils.isEmpty(data.get(position).getHeadingDetails().get(i).getTreatmentPlan())) {
                                if (i == 0)
                                    holder.tvChild.append(data.get(position).getHeadingDetails().get(i).getTreatmentPlan());
                                else
                                    holder.tvChild.append("\n" + data.get(position).getHeadingDetails().get(i).getTreatmentPlan());
                            }
                        }

                        // Visibility follows the list size, not the text built. A non-empty list
                        // whose entries all add nothing still shows an empty body. When the detail
                        // list is null, the body is cleared but keeps the visibility left from the
                        // holder's earlier use.
                        if (data.get(position).getHeadingDetails().size() > 0)
                            holder.tvChild.setVisibility(View.VISIBLE);
                        else
                            holder.tvChild.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.get(position).getTitle()))
                        holder.tvHeading.setVisibility(View.VISIBLE);
                    else
                        holder.tvHeading.setVisibility(View.GONE);
                } else {
                    // No title, so the whole row is hidden.
                    holder.tvHeading.setVisibility(View.GONE);
                    holder.tvChild.setVisibility(View.GONE);
                }
            } else if (type.equalsIgnoreCase(activity.getResources().getString(R.string.cpoe))) {
                ArrayList<Cpoe> data = new ArrayList<>();
                data.addAll(items);
                if (!TextUtils.isEmpty(data.get(position).getTitle())) {
                    holder.tvHeading.setText(data.get(position).getTitle());
                    holder.tvChild.setText("");
                    if (data.get(position).getHeadingDetails() != null) {
                        for (int i = 0; i < data.get(position).getHeadingDetails().size(); i++) {
                            // Joins the non-empty service values with a blank line between them.
                            // For example ["X", "Y"] gives "X\n\nY". An empty value adds nothing,
                            // so ["X", ""] gives "X\n\n", because the separator is decided by
                            // index and not by what follows.
                            String test = "";
                            if (!TextUtils.isEmpty(data.get(position).getHeadingDetails().get(i).getService()))
                                test = data.get(position).getHeadingDetails().get(i).getService();

                            if (!TextUtils.isEmpty(test) && i < data.get(position).getHeadingDetails().size() - 1)
                                test = test + "\n\n";

                            holder.tvChild.append(test);
                        }

                        // Same visibility rule as the diagnosis branch: shown when the detail list
                        // has at least one entry.
                        if (data.get(position).getHeadingDetails().size() > 0)
                            holder.tvChild.setVisibility(View.VISIBLE);
                        else
                            holder.tvChild.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.get(position).getTitle()))
                        holder.tvHeading.setVisibility(View.VISIBLE);
                    else
                        holder.tvHeading.setVisibility(View.GONE);
                } else {
                    holder.tvHeading.setVisibility(View.GONE);
                    holder.tvChild.setVisibility(View.GONE);
                }

            } else if (type.equalsIgnoreCase(activity.getResources().getString(R.string.medicationCPOE))) {

                ArrayList<MedicationCPOE> data = new ArrayList<>();
                data.addAll(items);
                // Only the heading text depends on a non-empty title. The body below is built for
                // every entry, and the heading is then hidden when the title is empty.
                if (!TextUtils.isEmpty(data.get(position).getTitle()))
                    holder.tvHeading.setText(data.get(position).getTitle());

                    holder.tvChild.setText("");
                    if (data.get(position).getMedicationDetails() != null) {
                        for (int i = 0; i < data.get(position).getMedicationDetails().size(); i++) {
                            String test = "";
                            if (!TextUtils.isEmpty(data.get(position).getMedicationDetails().get(i).getMedicineName()))
                                test = data.get(position).getMedicationDetails().get(i).getMedicineName();

                            // Same index-based separator as the cpoe branch, applied to medicine
                            // names. For example ["M1", "M2", "M3"] gives "M1\n\nM2\n\nM3".
                            if (!TextUtils.isEmpty(test) && i < data.get(position).getMedicationDetails().size() - 1)
                                test = test + "\n\n";

                            holder.tvChild.append(test);
                        }

                        if (data.get(position).getMedicationDetails().size() > 0)
                            holder.tvChild.setVisibility(View.VISIBLE);
                        else
                            holder.tvChild.setVisibility(View.GONE);
                    }


                // An empty title hides only the heading; the medicine body can still show.
                if (!TextUtils.isEmpty(data.get(position).getTitle()))
                    holder.tvHeading.setVisibility(View.VISIBLE);
                else
                    holder.tvHeading.setVisibility(View.GONE);

            } else if (type.equalsIgnoreCase(activity.getResources().getString(R.string.vitalSigns))) {
                ArrayList<VitalSign> data = new ArrayList<>();
                data.addAll(items);
                // Vital-sign rows use the entry date as their heading, and a row with no date is
                // hidden.
                if (!TextUtils.isEmpty(data.get(position).getEntryDateUTC())) {
                    holder.tvChild.setText("");
                    // The timestamp is passed to StaticData.MultiLanDateFormatChange with the
                    // input pattern dd-MM-yyyy HH:mm:ss and the output pattern dd MMM yyyy hh:mm
                    // a.
                    holder.tvHeading.setText(StaticData.MultiLanDateFormatChange(data.get(position).getEntryDateUTC(),"dd-MM-yyyy HH:mm:ss","dd MMM yyyy hh:mm a"));
                    if (data.get(position).getSigns() != null) {
                        // Arrays.toString gives "[a, b]". Removing the first and last characters
                        // and turning ", " into line breaks gives "a\nb". A sign whose own text
                        // contains ", " is split across lines the same way. An empty list gives
                        // "[]", which becomes "".
                        String test = Arrays.toString(data.get(position).getSigns().toArray());
                        test = test.substring(1, test.length() - 1).replace(", ", "\n");
                        holder.tvChild.append(test);

                        // Body is shown only when at least one sign exists.
                        if (data.get(position).getSigns().size() > 0)
                            holder.tvChild.setVisibility(View.VISIBLE);
                        else
                            holder.tvChild.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.get(position).getEntryDateUTC()))
                        holder.tvHeading.setVisibility(View.VISIBLE);
                    else
                        holder.tvHeading.setVisibility(View.GONE);
                } else {
                    holder.tvHeading.setVisibility(View.GONE);
                    holder.tvChild.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // Row count is the full list size; entries hidden in onBindViewHolder still take a
        // position.
        return items.size();
    }

    /**
     * Binds the heading and body views from raw_timeline_details_expanded_child.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeading, tvChild;

        ViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvChild = itemView.findViewById(R.id.tvChild);
        }
    }
}
