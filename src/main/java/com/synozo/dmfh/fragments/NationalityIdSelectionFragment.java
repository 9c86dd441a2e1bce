/*
 * Shows a full-screen list of patient records tied to one national ID, so the user can pick which
 * account to log in with. The list, the keep-me-logged-in choice and the ID are read back from the
 * arguments in onCreate. The adapter reports a tapped record through onNationalityIdSelection, and
 * a record with a mobile number opens the OTP screen carrying that record's details. The close
 * icon finishes the whole host activity, not just the dialog.
 */
package com.synozo.dmfh.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.PatientNationalityIDAdapter;
import com.synozo.dmfh.interfaces.PatientNationalityIdSelectListListener;
import com.synozo.dmfh.model.PatientNationalityIdModel;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NationalityIdSelectionFragment extends DialogFragment implements View.OnClickListener, PatientNationalityIdSelectListListener {

    private View nationalityIdView;
    private PatientNationalityIDAdapter patientNationalityIDAdapter;
    private TextView txtShowNationalId;
    private List<PatientNationalityIdModel> patientNationalityList;
    /**
     * Passed through unchanged to the OTP screen as the isKeepMeLogin extra.
     */
    private boolean isKeepMeLogin = false;
    private String getNationalId;
private MyPreferences myPreferences;

    public NationalityIdSelectionFragment() {
    }

    /**
     * smsHiddenType is accepted but not stored. getNationalId is the ID shown in the header line.
     * The values are kept in the arguments, so a dialog that the framework recreates through the
     * no-arg constructor gets them back in onCreate.
     */
    public NationalityIdSelectionFragment(int smsHiddenType, List<PatientNationalityIdModel> model,boolean isKeepMeLogin,String getNationalId){
        Bundle arguments = new Bundle();
        // Copies the list into an ArrayList, so the stored value is Serializable whatever List
        // type the caller passes.
        arguments.putSerializable("patientNationalityList", new ArrayList<>(model));
        arguments.putBoolean("isKeepMeLogin", isKeepMeLogin);
        arguments.putString("getNationalId", getNationalId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The unchecked cast relies on the constructor having stored an ArrayList of
        // PatientNationalityIdModel under this key.
        patientNationalityList = (List<PatientNationalityIdModel>) getArguments().getSerializable("patientNationalityList");
        isKeepMeLogin = getArguments().getBoolean("isKeepMeLogin");
        getNationalId = getArguments().getString("getNationalId");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nationalityIdView = inflater.inflate(R.layout.dialog_nationality, container, false);
        initWidget();
        Window window = getActivity().getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.background_light_gray));

        // Created while the view is built, before any row can be tapped, because
        // onNationalityIdSelection uses it.
        myPreferences =new MyPreferences(getActivity());
        return nationalityIdView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Make the dialog fill the screen
        Window window = getDialog().getWindow();
        // getAttributes returns the window's own parameters, so these edits change them directly;
        // setAttributes then applies them to the window.
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(window.getAttributes());
    }

    private void initWidget() {

        TextView txtHeaderText = nationalityIdView.findViewById(R.id.txtHeaderText);
        RecyclerView rcv_nationality = nationalityIdView.findViewById(R.id.recyclerSearch);

        txtHeaderText.setText(getResources().getString(R.string.selectaccountinfo));
        rcv_nationality.setHasFixedSize(true);
        rcv_nationality.setLayoutManager(new LinearLayoutManager(getContext()));

        ImageView iv_close = nationalityIdView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);


        txtShowNationalId = nationalityIdView.findViewById(R.id.txtShowNationalId);
        patientNationalityIDAdapter = new PatientNationalityIDAdapter(getActivity(), patientNationalityList, this);
        rcv_nationality.setAdapter(patientNationalityIDAdapter);

        // The line shows the mrnlistinfo text, two spaces, then the national ID.
        txtShowNationalId.setText(getResources().getString(R.string.mrnlistinfo)+"  "+getNationalId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Finishes the host activity, not only the dialog, so closing leaves that screen
            // altogether.
            getActivity().finish();
        }
    }

    @Override
    public void onNationalityIdSelection(PatientNationalityIdModel model) {
        if (model != null) {

            if (!TextUtils.isEmpty(model.getMobileNo())) {
                Intent intent = new Intent(getActivity(), OTPActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mobilenumber", model.getMobileNo());
                intent.putExtra("mrnno", model.getMrno());
                intent.putExtra("refreshToken", model.getRefreshTokenNo());
                intent.putExtra("isKeepMeLogin", isKeepMeLogin);
                intent.putExtra("SwitchPatientOTP", "Login");
                intent.putExtra("NATIONALITY_ID_LOGIN",true);

                // Stores the fixed marker ParentMRN before the OTP screen starts.
                myPreferences.setStoreParent("ParentMRN");
                startActivity(intent);
                new MyPreferences(getActivity()).setUsername(model.getPatientName());

            }else {

                StaticData.showToast(getContext(),getContext().getResources().getString(R.string.mobile_not_register));

            }
        }
    }
}
