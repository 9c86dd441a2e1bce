/*
 * Shows a bottom sheet with a short list of choices, reports the tapped one to the host activity,
 * then closes. The host comes from the attach context. For forScreen "dialog" it must implement
 * DialogSelectItemListner and gets the list position. Otherwise it must implement
 * BottomSheetNewInterface and gets the tapped label, routed by checktype. onAttach reads the
 * arguments before setupDialog builds the RecyclerView and calls setAdepter, which fills the list
 * and wires the click callback.
 */
package com.synozo.dmfh.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.BottomSheetAdepter;
import com.synozo.dmfh.interfaces.BottomSheetNewInterface;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    private BottomSheetNewInterface bottomsheetInterface;
    private DialogSelectItemListner dialogSelectItemListner;
    /**
     * A value of 1 sends the picked label to onGetLocationData; any other value sends it to
     * onGetConsultationType.
     */
    private int checktype;
    private String forScreen;
    private RecyclerView recyclerBottomSheet;
    /**
     * The adapter and the click callback share this list, so a tapped position indexes the same
     * label that was shown.
     */
    private final List<String> bottomSheetList = new ArrayList<>();

    public BottomSheetFragment() {

    }

    /**
     * onAttach and setAdepter call equalsIgnoreCase on forScreen, which onAttach reads from the
     * arguments set here, also for a sheet that the framework recreates through the no-arg
     * constructor. "dialog" in any case selects the appointment-action list.
     */
    public BottomSheetFragment(int checktype, String forScreen) {
        Bundle arguments = new Bundle();
        arguments.putInt("checktype", checktype);
        arguments.putString("forScreen", forScreen);
        setArguments(arguments);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        checktype = getArguments().getInt("checktype");
        forScreen = getArguments().getString("forScreen");
        if (forScreen.equalsIgnoreCase("dialog")){
            // The cast throws ClassCastException if the host does not implement the listener
            // chosen by forScreen.
            dialogSelectItemListner = (DialogSelectItemListner) context;
        }else {
            bottomsheetInterface = (BottomSheetNewInterface) context;
        }

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet, null);

        recyclerBottomSheet = contentView.findViewById(R.id.recyclerBottomSheet);

        recyclerBottomSheet.setHasFixedSize(true);

        recyclerBottomSheet.setLayoutManager(new LinearLayoutManager(getContext()));


        // Must follow the findViewById and layout manager calls, since setAdepter sets the adapter
        // on recyclerBottomSheet.
        setAdepter();


        dialog.setContentView(contentView);
    }

    private void setAdepter(){

        if (forScreen.equalsIgnoreCase("dialog")){
            bottomSheetList.add(getResources().getString(R.string.cancleappointment));
            bottomSheetList.add(getResources().getString(R.string.reschedule));
        }else {
            bottomSheetList.add("Hospital 1");
            bottomSheetList.add("Hospital 2");
            bottomSheetList.add("Hospital 3");
        }


        BottomSheetAdepter bottomSheetAdepter = new BottomSheetAdepter(getContext(), bottomSheetList, new PatientAppointmentSelectListListener() {
            @Override
            public void onSelectItem(int position) {

                if (forScreen.equalsIgnoreCase("dialog")){
                    // Only the position goes out here, as text: "0" for the cancel entry and "1"
                    // for reschedule.
                    dialogSelectItemListner.onDialogItemSelect(String.valueOf(position));
                }else {
                    if (checktype == 1){
                        bottomsheetInterface.onGetLocationData(bottomSheetList.get(position));
                    }else {
                        bottomsheetInterface.onGetConsultationType(bottomSheetList.get(position));
                    }
                }
                // Every branch closes the sheet after one pick.
                dismiss();
            }
        });

        recyclerBottomSheet.setAdapter(bottomSheetAdepter);
    }
}
