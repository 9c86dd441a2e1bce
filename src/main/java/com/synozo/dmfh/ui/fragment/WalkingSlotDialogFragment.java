/*
 * Shows a full-screen dialog listing the walk-in time slots of one schedule, with a title naming
 * its location and a close button. The schedule model arrives through the two-argument constructor
 * and is read when the view is built, where the whole model goes to the slot adapter.
 */
package com.synozo.dmfh.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.WalkingSlotAdepter;
import com.synozo.dmfh.model.bookappointment.WalkInSlotScheduleDetailsModel;

import java.util.Objects;

public class WalkingSlotDialogFragment extends DialogFragment{
    private TextView tvWalkingTitle;
    private WalkInSlotScheduleDetailsModel walkInSlotScheduleDetailsModel;
    private Context context;

    /**
     * Keeps the context for the layout manager and the model for the title and adapter. When the
     * system recreates the fragment it uses the empty constructor, so both fields are null then.
     */
    public WalkingSlotDialogFragment(Context context,WalkInSlotScheduleDetailsModel walkInSlotScheduleDetailsModel){
        this.context = context;
        this.walkInSlotScheduleDetailsModel=walkInSlotScheduleDetailsModel;
    }

    public WalkingSlotDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the window to match the parent in both directions on every resume; by then the dialog
     * and its window exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = Objects.requireNonNull(dialog.getWindow());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = Objects.requireNonNull(getDialog());
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View walkingdialogView = inflater.inflate(R.layout.dialog_walkin_timeslote, container, false);
        ImageView ivClose = walkingdialogView.findViewById(R.id.ivClose);
        RecyclerView recyclerView = walkingdialogView.findViewById(R.id.rvWalkingFragmentDialog);
        tvWalkingTitle = walkingdialogView.findViewById(R.id.tvWalkingTitle);
        tvWalkingTitle.setText(getResources().getString(R.string.clinic_schedule));
        // Puts the location on a second line after the clinic schedule title and the at text.
        tvWalkingTitle.append("\n "+getResources().getString(R.string.at)+" "+walkInSlotScheduleDetailsModel.getLocationName());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(false);
        WalkingSlotAdepter walkingSlotAdepter = new WalkingSlotAdepter(getActivity(),walkInSlotScheduleDetailsModel);
        recyclerView.setAdapter(walkingSlotAdepter);
        // The close icon only dismisses the dialog; it passes nothing back.
        ivClose.setOnClickListener(v -> dismiss());
        return walkingdialogView;
    }
}
