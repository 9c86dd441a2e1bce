/*
 * Full-screen picker dialog that lists either departments or physicians and reports the chosen row
 * back to the host. The constructor's int flag picks the mode (0 for departments, 1 for
 * physicians) and which of the two list fields holds the given list. initWidget builds the adapter
 * on that list, and each change in the search box is passed to the adapter's filter. A picked row
 * comes back through onSelectItem, which marks only the matching entries selected, while the clear
 * button unmarks all of them. Both paths pass a string to the host, which must implement
 * DialogSelectItemListner, and then dismiss.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.SearchAdepter;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.bookappointment.DepartmentPhysicianModel;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("ALL")
public class SearchDepartmentPhysicianFragment extends DialogFragment implements View.OnClickListener,
        PatientAppointmentSelectListListener {
    private View departmentPhysicianView;
    private SearchAdepter adapter;
    /**
     * 0 means departments and 1 means physicians. The flag decides the list, the header text, the
     * adapter mode and the branch taken in every handler below.
     */
    private int isFromDepartment;

    private List<DepartmentPhysicianModel> physicianList = new ArrayList<>();
    private List<DepartmentPhysicianModel> departmentList = new ArrayList<>();
    private EditText edtBookSearch;
    private TextView txtSearchPhysicianClear;
    private TextView tvNoDoctorMessage;
    /**
     * Shown in place of the list when the physician list is null or empty. When this text is
     * empty, the layout's own text is kept.
     */
    private String noDoctorMessage;

    /**
     * Leaves the flag at 0 and both lists empty. onCreate closes such an instance when it comes
     * back from saved state.
     */
    public SearchDepartmentPhysicianFragment() {

    }

    /**
     * The list is stored by reference, not copied, so the selection flags this dialog sets are
     * seen in the caller's list as well.
     */
    public SearchDepartmentPhysicianFragment(int isFromDepartment, List<DepartmentPhysicianModel> list, String noDoctorMessage) {
        this.isFromDepartment = isFromDepartment;
        if (isFromDepartment == 0) {
            this.departmentList = list;
        } else {
            this.physicianList = list;
        }
        this.noDoctorMessage = noDoctorMessage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag and the lists live only in fields, not in arguments, so an instance recreated
        // after a configuration change has none of them. A dialog restored from saved state is
        // therefore closed instead of being shown empty.
        if (savedInstanceState != null) {
            dismiss();
        }
        // The hosting context must implement the listener. Otherwise this cast throws
        // ClassCastException when the dialog is created.
        dialogSelectItemListner = (DialogSelectItemListner) getContext();
    }

    private DialogSelectItemListner dialogSelectItemListner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        departmentPhysicianView = inflater.inflate(R.layout.activity_searchphysician, container, false);
        initWidget();
        edtBookSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change re-filters the adapter with the whole current text, so deleting back
                // to an empty box passes an empty string.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        StaticData.setEnglishKeyboard(getContext(), edtBookSearch);

        return departmentPhysicianView;
    }

    @Override
    public void onResume() {
        // As in the other popups, the window is sized on every resume, after the dialog window
        // exists, to fill the screen.
        super.onResume();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }

    private void initWidget() {
        TextView headerText = departmentPhysicianView.findViewById(R.id.txtHeaderText);
        RecyclerView recyclerSearch = departmentPhysicianView.findViewById(R.id.recyclerSearch);
        edtBookSearch = departmentPhysicianView.findViewById(R.id.edtBookSearch);
        txtSearchPhysicianClear = departmentPhysicianView.findViewById(R.id.txtSearchPhysicianClear);
        tvNoDoctorMessage= departmentPhysicianView.findViewById(R.id.tvNoDoctorMessage);

        recyclerSearch.setHasFixedSize(true);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));

        if (isFromDepartment == 0) {
            headerText.setText(getResources().getString(R.string.department));
            // The boolean passed to SearchAdepter is true for the department list and false for
            // the physician list.
            adapter = new SearchAdepter(getContext(), departmentList, true, this);
            recyclerSearch.setAdapter(adapter);
        } else if (isFromDepartment == 1) {
            headerText.setText(getResources().getString(R.string.physician));
            adapter = new SearchAdepter(getContext(), physicianList, false, this);
            recyclerSearch.setAdapter(adapter);
            // For physicians, a null or empty list hides the recycler and shows the no-doctor
            // message instead. The custom message replaces the layout's text only when it is
            // non-empty.
            if (physicianList != null && !physicianList.isEmpty()) {
                recyclerSearch.setVisibility(View.VISIBLE);
                tvNoDoctorMessage.setVisibility(View.GONE);
                adapter = new SearchAdepter(getContext(), physicianList, false, this);
                recyclerSearch.setAdapter(adapter);
            } else {
                recyclerSearch.setVisibility(View.GONE);
                tvNoDoctorMessage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(noDoctorMessage)) {
                    tvNoDoctorMessage.setText(noDoctorMessage);
                }
            }
        }
        // Called after the adapter is set, so the clear button reflects any selection the caller's
        // list already carries.
        showHideVisibilityOfClear();
        txtSearchPhysicianClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtSearchPhysicianClear) {
            if (isFromDepartment == 0) {
                // Clearing works on the list for the current mode and ends by notifying the host
                // and closing the dialog.
                setAllFalseSelection(departmentList);
            } else if (isFromDepartment == 1) {
                setAllFalseSelection(physicianList);
            }
        }
    }

    @Override
    public void onSelectItem(int doctorIdOrDepartmentId) {
        // position starts at 0, so if no entry carries the id, the host still receives "0".
        // Example: department ids 5, 9 and 12 with id 9 mark only the second entry selected and
        // send "1". If ids repeat, every match is marked and the index of the last one is sent.
        int position = 0;
        if (isFromDepartment == 0) {
            for (int i = 0; i < departmentList.size(); i++) {
                if (doctorIdOrDepartmentId == departmentList.get(i).getDepartmentId()) {
                    departmentList.get(i).setSelected(true);
                    position = i;
                } else
                    departmentList.get(i).setSelected(false);
            }
        } else if (physicianList != null) {
            // Any flag other than 0 reaches this branch. Physicians are matched on doctor id
            // instead of department id.
            for (int i = 0; i < physicianList.size(); i++) {
                if (doctorIdOrDepartmentId == physicianList.get(i).getDoctorId()) {
                    physicianList.get(i).setSelected(true);
                    position = i;
                } else {
                    physicianList.get(i).setSelected(false);
                }
            }
        }
        // The host receives the list index as a string, after the flags are updated, and the
        // dialog closes right after.
        dialogSelectItemListner.onDialogItemSelect(String.valueOf(position));
        dismiss();
    }

    /**
     * This method only makes the clear button visible, when at least one entry is selected.
     * Otherwise the button keeps the visibility the layout gives it.
     */
    private void showHideVisibilityOfClear() {
        if (isFromDepartment == 0) {
            if (departmentList != null) {
                for (int i = 0; i < departmentList.size(); i++) {
                    if (departmentList.get(i).isSelected()) {
                        txtSearchPhysicianClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (isFromDepartment == 1) {
            if (physicianList != null) {
                for (int i = 0; i < physicianList.size(); i++) {
                    if (physicianList.get(i).isSelected()) {
                        txtSearchPhysicianClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Unmarks every selected entry, then sends an empty string to the host in place of an index,
     * and closes the dialog. A null list skips the loop but still notifies and dismisses.
     */
    private void setAllFalseSelection(List<DepartmentPhysicianModel> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    list.get(i).setSelected(false);
                }
            }
        }
        dialogSelectItemListner.onDialogItemSelect("");
        dismiss();
    }
}
