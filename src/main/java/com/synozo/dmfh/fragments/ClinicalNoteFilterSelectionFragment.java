/*
 * Shows a full-screen dialog listing clinical-note templates, with a search box whose text goes to
 * the adapter's filter and a link that clears the choice. The heading, current template name and
 * list travel in the arguments and are read back in onCreate. onCreateView then builds the list
 * and hooks up the search box and the clear link. Picking a row marks that template as the only
 * selected one, hands its name to the host activity through DialogSelectItemListner and closes the
 * dialog. The clear link unmarks every template, hands an empty name over and closes.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.TemplateSelectionAdepter;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.TemplateSelectListListener;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;
import com.synozo.dmfh.utils.StaticData;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ClinicalNoteFilterSelectionFragment extends DialogFragment implements View.OnClickListener, TemplateSelectListListener {

    private View rootView;
    private String templateName, heading;
    private DialogSelectItemListner dialogSelectItemListner;
    private List<TemplateModel> templateList;
    private EditText edtBookSearch;
    private TextView txtSearchPhysicianClear;
    private TemplateSelectionAdepter templateSelectionAdepter;

    /**
     * Empty constructor the framework uses when it recreates the dialog; the values then come from
     * the arguments saved by the other constructor.
     */
    public ClinicalNoteFilterSelectionFragment() {
    }

    /**
     * The values are kept in the arguments, so a dialog that the framework recreates through the
     * empty constructor gets them back in onCreate.
     */
    public ClinicalNoteFilterSelectionFragment(String heading,String TemplateName,List<TemplateModel> templateList) {
        Bundle arguments = new Bundle();
        arguments.putString("heading", heading);
        arguments.putString("templateName", TemplateName);
        arguments.putSerializable("templateList", (Serializable) templateList);
        setArguments(arguments);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateName = getArguments().getString("templateName");
        heading = getArguments().getString("heading");
        // The list comes back from the arguments; the selection flags set later are written on
        // these TemplateModel objects.
        templateList = (List<TemplateModel>) getArguments().getSerializable("templateList");
        // The cast throws a ClassCastException if the host context does not implement
        // DialogSelectItemListner, so every host activity must implement it.
        dialogSelectItemListner = ((DialogSelectItemListner)this.getContext());

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = layoutInflater.inflate(R.layout.activity_searchphysician, viewGroup, false);
        initWidget();
        setOnClickListner();
        edtBookSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every text change, deletions included, hands the whole current text to the
                // adapter's filter.
                templateSelectionAdepter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        StaticData.setEnglishKeyboard(getActivity(),edtBookSearch);

        // The clear link only appears when a template name came in with the arguments; an empty
        // name hides it.
        if (templateName.length() > 0) {
            txtSearchPhysicianClear.setVisibility(View.VISIBLE);
        } else {
            txtSearchPhysicianClear.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens here because the dialog window exists by now; it is stretched to the full
        // screen width and height each time the dialog resumes.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    private void initWidget() {
        TextView txtHeaderText = rootView.findViewById(R.id.txtHeaderText);
        RecyclerView recyclerSearch = rootView.findViewById(R.id.recyclerSearch);
        edtBookSearch = rootView.findViewById(R.id.edtBookSearch);
        txtSearchPhysicianClear = rootView.findViewById(R.id.txtSearchPhysicianClear);
        txtHeaderText.setText(heading);
        recyclerSearch.setHasFixedSize(true);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment passes itself as the TemplateSelectListListener, which is how a row choice
        // reaches onSelectItem.
        templateSelectionAdepter  = new TemplateSelectionAdepter(getContext(), templateList, ClinicalNoteFilterSelectionFragment.this);
        recyclerSearch.setAdapter(templateSelectionAdepter );

    }

    private void setOnClickListner() {
        txtSearchPhysicianClear.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Only the clear link is registered with this listener.
        switch (view.getId()) {
            case R.id.txtSearchPhysicianClear:
                setAllFalseSelection();
                break;

        }
    }

    @Override
    public void onSelectItem(String name) {
        if (templateList != null) {
            // Starts at 0, so if no name matches, the first template's name is still reported.
            int selectedIndex = 0;
            for (int i = 0; i < templateList.size(); i++) {
                // Matching ignores case and leaves every other template unselected; with names A,
                // B, C and name "b", only B is marked, index 1 is kept and the stored spelling "B"
                // is sent. With duplicate names each match is marked and the last one's index
                // wins.
                if (templateList.get(i).getTemplateName().equalsIgnoreCase(name)) {
                    templateList.get(i).setSelected(true);
                    selectedIndex = i;
                } else {
                    templateList.get(i).setSelected(false);
                }
            }
            dialogSelectItemListner.onDialogItemSelect(templateList.get(selectedIndex).getTemplateName());
        }
        // Dismisses even when the list is null, in which case the host gets no callback.
        dismiss();
    }

    private void setAllFalseSelection() {
        if (templateList != null) {
            for (int i = 0; i < templateList.size(); i++) {
                if (templateList.get(i).isSelected()) {
                    templateList.get(i).setSelected(false);
                }
            }
        }
        // The host receives an empty name even when the list is null, and then the dialog closes.
        dialogSelectItemListner.onDialogItemSelect("");
        dismiss();

    }

}
