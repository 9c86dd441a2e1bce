/*
 * Shows a full-screen dialog where the user picks up to ten templates from a searchable list and
 * hands the picked names back to the host. The caller's list of selected names is kept by
 * reference and edited in place as rows are toggled. Each TemplateModel's selected flag is kept in
 * step with that list so the adapter can draw the check marks. Typing in the search box filters
 * the adapter, and tapping a row comes back through onSelectItem. Apply reports the current list;
 * Clear empties it, reports the empty list and closes. The host context must implement
 * MultiSelectionDialogListner, because onCreate casts it.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.doctorui.TemplateSelectionAdepter;
import com.synozo.dmfh.interfaces.MultiSelectionDialogListner;
import com.synozo.dmfh.interfaces.TemplateSelectListListener;
import com.synozo.dmfh.model.doctoruimodel.TemplateModel;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MultiSelectionFilterFragment extends DialogFragment implements View.OnClickListener, TemplateSelectListListener {

    /**
     * Names of the chosen templates. The constructor replaces this with the caller's own list, so
     * every addition and removal made here shows in that list too.
     */
    private ArrayList<String> selectedTemplates=new ArrayList<>();
    private View nationalityView;
    private TemplateSelectionAdepter templateSelectionAdepter;
    private TextView txtSearchPhysicianClear;
    private MaterialButton btnApply;
    private EditText edtBookSearch;
    private MultiSelectionDialogListner multiSelectionDialogListner;
    private List<TemplateModel> templateList;
    /**
     * Upper bound on picks, used both by the limit check in onSelectItem and in the toast text
     * that explains the limit.
     */
    private final int maxItem=10;
    private String heading,maxMessage;


    public MultiSelectionFilterFragment() {
    }

    public MultiSelectionFilterFragment(String heading, ArrayList<String> selectedTemplates, List<TemplateModel> templateList, String maxMessage) {
        this.selectedTemplates = selectedTemplates;
        this.heading=heading;
        this.maxMessage=maxMessage;
        this.templateList = templateList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Casting the host context means a host that does not implement the listener fails here
        // with a ClassCastException.
        multiSelectionDialogListner = (MultiSelectionDialogListner) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nationalityView = inflater.inflate(R.layout.dialog_doctor_side_filter, container, false);
        initWidget();
        // setSelection must follow initWidget, because it refreshes the adapter that initWidget
        // creates.
        setSelection();

        txtSearchPhysicianClear.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        edtBookSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke filters the adapter again with the whole current text, not just
                // the changed characters.
                templateSelectionAdepter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /* call change keyboard languages of the device*/
        StaticData.setEnglishKeyboard(getActivity(), edtBookSearch);

        // Clear is offered only when something is already selected when the dialog opens;
        // onSelectItem keeps this in step afterwards.
        if (selectedTemplates!=null && selectedTemplates.size()>0){
            txtSearchPhysicianClear.setVisibility(View.VISIBLE);
        }else{
            txtSearchPhysicianClear.setVisibility(View.GONE);
        }

        // This replaces the listener set on btnApply above, so Apply never reaches onClick. It
        // reports the selected list as it stands and closes the dialog.
        btnApply.setOnClickListener(v -> {
            multiSelectionDialogListner.onDialogItemSelect(selectedTemplates);
            dismiss();
        });


        return nationalityView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Make the dialog fill the screen
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(layoutParams);
    }

    private void initWidget() {
        TextView txtHeaderText=nationalityView.findViewById(R.id.txtHeaderText);
        RecyclerView rcv_nationality=nationalityView.findViewById(R.id.recyclerSearch);
        edtBookSearch=nationalityView.findViewById(R.id.edtBookSearch);
        txtSearchPhysicianClear=nationalityView.findViewById(R.id.txtSearchPhysicianClear);
        btnApply=nationalityView.findViewById(R.id.btnApply);

        txtHeaderText.setText(heading);

        rcv_nationality.setHasFixedSize(true);
        rcv_nationality.setLayoutManager(new LinearLayoutManager(getContext()));
        templateSelectionAdepter = new TemplateSelectionAdepter(getContext(), templateList, this);
        rcv_nationality.setAdapter(templateSelectionAdepter);

    }

    /**
     * Marks each template as selected when its exact name is in selectedTemplates, so opening with
     * ["A"] checks only the row named A.
     */
    private void setSelection(){
        if (templateList!=null){
            for (int i=0;i<templateList.size();i++){
                templateList.get(i).setSelected(selectedTemplates.contains(templateList.get(i).getTemplateName()));
            }
        }

        templateSelectionAdepter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtSearchPhysicianClear) {
            setAllFalseSelection();
        }
    }


    @Override
    public void onSelectItem(String templateName) {

        if (templateList!=null){

            for (int i=0;i<templateList.size();i++){
                if (templateList.get(i).getTemplateName().equalsIgnoreCase(templateName)){
                    if (selectedTemplates.contains(templateName)){
                        templateList.get(i).setSelected(false);
                        selectedTemplates.remove(templateName);
                    }else {

                        if (selectedTemplates.size()>=maxItem){
                            Toast.makeText(getActivity(),getResources().getString(R.string.you_can_select_max)+" "+maxItem+" "+maxMessage+".", Toast.LENGTH_LONG).show();
                        }else {
                            templateList.get(i).setSelected(true);
                            selectedTemplates.add(templateName);
                        }

                    }
                }
            }
        }

        // Refreshes the Clear control after every tap, hiding it once the last pick is removed.
        if (selectedTemplates.size()>0){
            txtSearchPhysicianClear.setVisibility(View.VISIBLE);
        }else{
            txtSearchPhysicianClear.setVisibility(View.GONE);
        }

        templateSelectionAdepter.notifyDataSetChanged();
    }

    /**
     * Empties the list and every flag, then reports the empty list and closes, so Clear takes
     * effect at once without Apply.
     */
    private void setAllFalseSelection(){
        selectedTemplates.clear();
        if (templateList!=null){
            for (int i=0;i<templateList.size();i++){
                if (templateList.get(i).isSelected()){
                    templateList.get(i).setSelected(false);
                }
            }
        }
        multiSelectionDialogListner.onDialogItemSelect(selectedTemplates);
        dismiss();
    }
}
