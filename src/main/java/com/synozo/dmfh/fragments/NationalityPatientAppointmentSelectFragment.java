/*
 * Shows a full-screen, searchable list of nationalities and reports the position of the one the
 * user taps to the host. The list comes from the arguments and is reordered so that an entry
 * containing SAUDI sits first. Its selected flags are set in place so that only the tapped entry
 * is marked. Typing filters the adapter, and both buttons simply close the dialog. The host
 * context must implement DialogSelectItemListner, because onCreate casts it.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.NationalityAdepter;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.PatientAppointmentSelectListListener;
import com.synozo.dmfh.model.guestuser.NationalityModel;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NationalityPatientAppointmentSelectFragment extends DialogFragment implements View.OnClickListener, PatientAppointmentSelectListListener {

    private View nationalityView;
    private NationalityAdepter nationalityAdepter;
    private AppCompatButton save_btn, cancel_btn;
    private EditText edtBookSearch;
    private DialogSelectItemListner dialogSelectItemListner;
    private List<NationalityModel> nationalityList;

    public NationalityPatientAppointmentSelectFragment() {
    }

    /**
     * smsHiddenType is accepted but not stored. The given list is reordered and its selection
     * flags are changed in place. It is kept in the arguments, so a dialog that the framework
     * recreates still lists it.
     */
    public NationalityPatientAppointmentSelectFragment(int smsHiddenType, List<NationalityModel> model){
        Bundle arguments = new Bundle();
        arguments.putSerializable("nationalityList", (Serializable) model);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the language is forced before the fragment's own creation
        // steps.
        StaticData.setForceFullyLanguage(getContext());
        super.onCreate(savedInstanceState);
        nationalityList = (List<NationalityModel>) getArguments().getSerializable("nationalityList");
        // A host context that does not implement the listener fails here with a
        // ClassCastException.
        dialogSelectItemListner = (DialogSelectItemListner) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nationalityView = inflater.inflate(R.layout.custom_nationality_selection_view, container, false);
        initWidget();

        edtBookSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke filters the adapter again with the whole current text.
                nationalityAdepter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /* call change keyboard languages of the device*/
        StaticData.setEnglishKeyboard(getContext(), edtBookSearch);
        return nationalityView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Make the dialog fill the screen
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(window.getAttributes());
    }

    private void initWidget() {
        RecyclerView rcv_nationality = nationalityView.findViewById(R.id.rcv_nationality);
        edtBookSearch = nationalityView.findViewById(R.id.editText_countryName);
        cancel_btn = nationalityView.findViewById(R.id.cancel_btn);
        save_btn = nationalityView.findViewById(R.id.save_btn);

        rcv_nationality.setHasFixedSize(true);
        rcv_nationality.setLayoutManager(new LinearLayoutManager(getContext()));
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save and Cancel both only dismiss; the choice was already reported when the row
                // was tapped.
                getDialog().dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // Finds the last entry whose nationality contains the exact upper-case text SAUDI. If
        // there is none, showSaudiItemNo stays 0.
        try {
            for (int i = 0; i < nationalityList.size(); i++) {

                if (nationalityList.get(i).getNationality() != null && nationalityList.get(i).getNationality().contains("SAUDI")) {
                    showSaudiItemNo = i;
                }

            }
        } catch (Exception e) {

        }
        nationalityAdepter = new NationalityAdepter(getContext(), nationalityList, this);
        rcv_nationality.setAdapter(nationalityAdepter);

        // Swaps that entry with the first one and tells the adapter. With SAUDI at index 7, the
        // entries at 0 and 7 trade places; with index 0 the swap changes nothing.
        Collections.swap(nationalityList, showSaudiItemNo, 0);
        nationalityAdepter.notifyItemMoved(showSaudiItemNo, 0);



    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Index of the Saudi entry found in initWidget; 0 until then.
     */
    private int showSaudiItemNo = 0;

    @Override
    public void onSelectItem(int countryId) {
        int tempCount = 0;
        if (nationalityList != null) {
            for (int i = 0; i < nationalityList.size(); i++) {
                if (countryId == nationalityList.get(i).getCountryID()) {
                    nationalityList.get(i).setSelected(true);
                    tempCount = i;
                } else {
                    nationalityList.get(i).setSelected(false);
                }
            }
        }


        dialogSelectItemListner.onDialogItemSelect(String.valueOf(tempCount));


    }


}
