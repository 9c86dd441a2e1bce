/*
 * Turns one TimelineDetail into a collapsible list of sections. Each group's title is matched
 * case-insensitively against string resources. Chief-complaint and visit-summary sections are
 * shown as joined text in tvChild. Diagnosis-and-plan, cpoe, vital-sign and medication sections
 * hide that text and show a nested list backed by a new TimeLineDetailChildListAdepter. That
 * adapter gets a copy of the matching list and the group title as its type. The parent bind and
 * the child bind run the same title checks and fill their own holders, so a section's content
 * appears on both its header row and its expanded row. The displayed data always comes from the
 * timelineDetail field. The parent object and the child value that the library passes in are not
 * read.
 */
package com.synozo.dmfh.adapter.TimelineDetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.synozo.dmfh.R;
import com.synozo.dmfh.model.TimelineDetail.Cpoe;
import com.synozo.dmfh.model.TimelineDetail.DiagnosisNPlan;
import com.synozo.dmfh.model.TimelineDetail.ExpandableMainModel;
import com.synozo.dmfh.model.TimelineDetail.MedicationCPOE;
import com.synozo.dmfh.model.TimelineDetail.TimelineDetail;
import com.synozo.dmfh.model.TimelineDetail.VitalSign;

import java.util.ArrayList;

/**
 * Parents are ExpandableMainModel groups, children are Strings, and the header and expanded
 * holders come from this package.
 */
public class TimelineDetailAdapter extends ExpandableRecyclerAdapter<ExpandableMainModel, String, HeaderViewHolder, ExpandedViewHolder> {
    /**
     * The same list is handed to the library in the constructor and is read again here by position
     * to get each title.
     */
    private final ArrayList<ExpandableMainModel> groups;
    private final Activity activity;
    /**
     * Source of every section's content; each bind reads the list that the matched title selects.
     */
    private final TimelineDetail timelineDetail;


    public TimelineDetailAdapter(ArrayList<ExpandableMainModel> groups, Activity activity, TimelineDetail timelineDetail) {
        // The library builds its flattened parent/child positions from this list, so the positions
        // passed to the bind methods index into groups.
        super(groups);
        this.activity = activity;
        this.groups = groups;
        this.timelineDetail = timelineDetail;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Header rows use raw_timeline_details_header.
        View view = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.raw_timeline_details_header, parentViewGroup, false);

        return new HeaderViewHolder(view);
    }

    @NonNull
    @Override
    public ExpandedViewHolder onCreateChildViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Expanded rows use raw_timeline_details_expanded.
        View view = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.raw_timeline_details_expanded, parentViewGroup, false);
        return new ExpandedViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull HeaderViewHolder parentViewHolder, int parentPosition, @NonNull ExpandableMainModel parent) {
        if (groups != null) {
            // getTitle must be non-null, since equalsIgnoreCase is called on it. A title that
            // matches no resource string leaves the holder as it was from an earlier bind.
            if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.chiefComplaint))) {
                // The body is built with append, so it is cleared first. The nested list is hidden
                // because this section shows text only.
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                parentViewHolder.rvChild.setVisibility(View.GONE);
                // Complaints are joined with single line breaks: ["A", "B"] gives "A\nB".
                for (int i = 0; i < timelineDetail.getChiefComplaint().size(); i++) {
                    if (i == 0)
                        parentViewHolder.tvChild.append(timelineDetail.getChiefComplaint().get(i));
                    else
                        parentViewHolder.tvChild.append("\n" + timelineDetail.getChiefComplaint().get(i));
                }

                // An empty complaint list hides the body, leaving only the header title.
                if (timelineDetail.getChiefComplaint().size() > 0)
                    parentViewHolder.tvChild.setVisibility(View.VISIBLE);
                else
                    parentViewHolder.tvChild.setVisibility(View.GONE);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.diagnosisNPlan))) {
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                // List-backed sections hide the text body and show the nested list, so a recycled
                // holder from a text section does not keep showing its text.
                parentViewHolder.tvChild.setVisibility(View.GONE);
                parentViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<DiagnosisNPlan> data = new ArrayList<>();
                // The section list is copied into a fresh list before it goes to the child
                // adapter. The child adapter compares its type with the same resource string that
                // matched this title.
                data.addAll(timelineDetail.getDiagnosisNPlan());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                // A new child adapter is attached on every bind, which replaces whatever the
                // nested list showed before.
                parentViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.cpoe))) {

                // Same pattern as diagnosis-and-plan, backed by the cpoe list.
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                parentViewHolder.tvChild.setVisibility(View.GONE);
                parentViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<Cpoe> data = new ArrayList<>();
                data.addAll(timelineDetail.getCpoe());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                parentViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.vitalSigns))) {

                // Same pattern, backed by the vital-sign list; the child adapter uses entry dates
                // as row headings.
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                parentViewHolder.tvChild.setVisibility(View.GONE);
                parentViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<VitalSign> data = new ArrayList<>();
                data.addAll(timelineDetail.getVitalSigns());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                parentViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            }else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.medicationCPOE))) {

                // Same pattern, backed by the medication list.
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                parentViewHolder.tvChild.setVisibility(View.GONE);
                parentViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<MedicationCPOE> data = new ArrayList<>();
                data.addAll(timelineDetail.getMedicationCPOE());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                parentViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.visitSummary))) {

                // Visit summary is shown as text, with the nested list hidden.
                parentViewHolder.tvChild.setText("");
                parentViewHolder.tvHeader.setText(groups.get(parentPosition).getTitle());
                parentViewHolder.rvChild.setVisibility(View.GONE);
                // Entries after the first get a line break before and after them, so ["A", "B",
                // "C"] gives "A\nB\n\nC\n". That leaves a blank line between later entries and a
                // trailing newline.
                for (int i = 0; i < timelineDetail.getVisitSummary().size(); i++) {
                    if (i == 0)
                        parentViewHolder.tvChild.append(timelineDetail.getVisitSummary().get(i));
                    else
                        parentViewHolder.tvChild.append("\n" + timelineDetail.getVisitSummary().get(i) + "\n");
                }

                // An empty summary list hides the body.
                if (timelineDetail.getVisitSummary().size() > 0)
                    parentViewHolder.tvChild.setVisibility(View.VISIBLE);
                else
                    parentViewHolder.tvChild.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Expanded rows repeat the parent bind's title checks and content, without setting a header
     * title because this holder has no header view.
     */
    @Override
    public void onBindChildViewHolder(@NonNull ExpandedViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull String child) {
        if (groups != null) {
            if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.chiefComplaint))) {

                // Clearing is needed because the complaint text is built with append on a possibly
                // recycled holder.
                childViewHolder.tvChild.setText("");
                childViewHolder.rvChild.setVisibility(View.GONE);
                // Joined with single line breaks, the same as in the header.
                for (int i = 0; i < timelineDetail.getChiefComplaint().size(); i++) {
                    if (i == 0)
                        childViewHolder.tvChild.append(timelineDetail.getChiefComplaint().get(i));
                    else
                        childViewHolder.tvChild.append("\n" + timelineDetail.getChiefComplaint().get(i));
                }

                // Body is shown only when at least one complaint exists.
                if (timelineDetail.getChiefComplaint().size() > 0)
                    childViewHolder.tvChild.setVisibility(View.VISIBLE);
                else
                    childViewHolder.tvChild.setVisibility(View.GONE);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.diagnosisNPlan))) {

                // Switches the expanded row to its nested list and attaches a fresh child adapter
                // over a copy of the diagnosis list.
                childViewHolder.tvChild.setText("");
                childViewHolder.tvChild.setVisibility(View.GONE);
                childViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<DiagnosisNPlan> data = new ArrayList<>();
                data.addAll(timelineDetail.getDiagnosisNPlan());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                childViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.cpoe))) {
                // Same nested-list pattern over a copy of the cpoe list.
                childViewHolder.tvChild.setText("");
                childViewHolder.tvChild.setVisibility(View.GONE);
                childViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<Cpoe> data = new ArrayList<>();
                data.addAll(timelineDetail.getCpoe());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                childViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.vitalSigns))) {
                // Same nested-list pattern over a copy of the vital-sign list.
                childViewHolder.tvChild.setText("");
                childViewHolder.tvChild.setVisibility(View.GONE);
                childViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<VitalSign> data = new ArrayList<>();
                data.addAll(timelineDetail.getVitalSigns());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                childViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);
            }else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.medicationCPOE))) {

                // Same nested-list pattern over a copy of the medication list.
                childViewHolder.tvChild.setText("");
                childViewHolder.tvChild.setVisibility(View.GONE);
                childViewHolder.rvChild.setVisibility(View.VISIBLE);
                ArrayList<MedicationCPOE> data = new ArrayList<>();
                data.addAll(timelineDetail.getMedicationCPOE());
                TimeLineDetailChildListAdepter timeLineDetailChildListAdepter = new TimeLineDetailChildListAdepter(activity, data, groups.get(parentPosition).getTitle());
                childViewHolder.rvChild.setAdapter(timeLineDetailChildListAdepter);

            } else if (groups.get(parentPosition).getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.visitSummary))) {

                // Visit summary text, built with the same separators as in the header, so both
                // rows show identical text.
                childViewHolder.tvChild.setText("");
                childViewHolder.rvChild.setVisibility(View.GONE);
                for (int i = 0; i < timelineDetail.getVisitSummary().size(); i++) {
                    if (i == 0)
                        childViewHolder.tvChild.append(timelineDetail.getVisitSummary().get(i));
                    else
                        childViewHolder.tvChild.append("\n" + timelineDetail.getVisitSummary().get(i) + "\n");
                }

                // Body is hidden when there are no summary entries.
                if (timelineDetail.getVisitSummary().size() > 0)
                    childViewHolder.tvChild.setVisibility(View.VISIBLE);
                else
                    childViewHolder.tvChild.setVisibility(View.GONE);
            }

        }
    }
}
