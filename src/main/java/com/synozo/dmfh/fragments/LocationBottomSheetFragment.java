/*
 * Shows a bottom sheet that lists GetLocationModel entries; a tap reports through the host
 * activity's BottomSheetNewInterface and then closes the sheet. The type and list travel in the
 * arguments and are read back in onCreate, and the list view is built in setupDialog.
 */
package com.synozo.dmfh.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.LocationBottomSheetAdepter;
import com.synozo.dmfh.interfaces.BottomSheetNewInterface;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.GetLocationModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.List;

public class LocationBottomSheetFragment extends BottomSheetDialogFragment {
    private RecyclerView recyclerLocationBottomSheet;
    private BottomSheetNewInterface bottomsheetInterface;
    private List<GetLocationModel> LocationList;
    private int checktype;

    public LocationBottomSheetFragment() {

    }


    /**
     * type selects what a pick reports (see onSelectItem). Both are kept in the arguments, so a
     * sheet that the framework recreates gets them back in onCreate; the list is not copied.
     */
    @SuppressLint("ValidFragment")
    public LocationBottomSheetFragment(int type, List<GetLocationModel> locationslist) {
        Bundle arguments = new Bundle();
        arguments.putInt("checktype", type);
        // The cast throws ClassCastException if the passed list is not Serializable.
        arguments.putSerializable("LocationList", (Serializable) locationslist);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checktype = getArguments().getInt("checktype");
        LocationList = (List<GetLocationModel>) getArguments().getSerializable("LocationList");
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement BottomSheetNewInterface, or this cast throws
        // ClassCastException on attach.
        bottomsheetInterface = (BottomSheetNewInterface) context;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent because dialog.setContentView attaches the view afterwards.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet, null);

        recyclerLocationBottomSheet = view.findViewById(R.id.recyclerBottomSheet);
        recyclerLocationBottomSheet.setHasFixedSize(true);
        recyclerLocationBottomSheet.setLayoutManager(new LinearLayoutManager(getContext()));

        setLocationAdepter();

        dialog.setContentView(view);
    }


    private void setLocationAdepter() {
        LocationBottomSheetAdepter mylocationadepter = new LocationBottomSheetAdepter(getContext(), LocationList, new PatientAppointmentSelectListListener() {
            @Override
            public void onSelectItem(int position) {

                // A checktype of 1 reports the tapped position as text, so the third row sends
                // "2". Any other type sends String.valueOf of the tapped model, whose text comes
                // from that model's toString.
                if (checktype == 1)
                    bottomsheetInterface.onGetLocationData(String.valueOf(position));
                else
                    bottomsheetInterface.onGetConsultationType(String.valueOf(LocationList.get(position)));


                // The sheet closes after every pick, whichever callback was used.
                dismiss();

            }
        });
        recyclerLocationBottomSheet.setAdapter(mylocationadepter);
    }

}
