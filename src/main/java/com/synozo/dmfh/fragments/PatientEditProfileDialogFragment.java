/*
 * Lets a patient edit their phone, email, home address and emergency contact in an untitled
 * dialog, with the fields prefilled from the arguments bundle. Country, state and city spinners
 * form a chain. The country list loads when the view is built. Each selection looks its text up in
 * an id map and fetches the next level's list by that id. Saved values preselect items as each
 * list arrives. Save checks the two phone numbers, then either posts the profile directly when the
 * mobile number is unchanged or hands the built request to the OTP screen when it changed.
 */
package com.synozo.dmfh.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientEditProfileDialogFragment extends DialogFragment {

    private Spinner spinner_country, spinner_dist,spinner_city,spinner_relation;
    private Button cancel_btn , save_btn;
    private MyPreferences myPreferences;
    /**
     * Set only by newInstance and null-checked before use, so a fragment built another way simply
     * skips the callback.
     */
    public ProfileOnClickListener profileOnClickListener;
    private FieldValidation fieldValidation;
    /**
     * Each list holds display text in spinner order and backs that spinner's adapter, so a
     * position here is a spinner position.
     */
    private final ArrayList<String> listOfCountry = new ArrayList<>();
    private final ArrayList<String> listOfState = new ArrayList<>();
    private final ArrayList<String> listOfCity = new ArrayList<>();
    private final ArrayList<String> listOfRelation = new ArrayList<>();

    /**
     * Each map goes from a server listId to the text shown for it. The spinners hold only strings,
     * so the listeners search these values for the selected text to recover the id.
     */
    private final HashMap<Integer, String> countryMap = new HashMap<Integer,String>();
    private final HashMap<Integer, String> stateMap = new HashMap<Integer,String>();
    private final HashMap<Integer, String> cityMap = new HashMap<Integer,String>();
    private final HashMap<Integer, String> relationMap = new HashMap<Integer,String>();
    /**
     * Intent extra key, passed as true when a changed number is sent to OTPActivityNew.
     */
    final private String IS_FOR_PATIENT_PROFILE = "isforpatientprofile";

    private EditText editMobileNumber, editEmail, editAddress, editZipcode,editRelationName,editRelativeMobileNumber;

    /**
     * Filled by updatePatientProfile on each save. Because it is a field, a later save overwrites
     * the same keys in the same object.
     */
    JSONObject jsonParam = new JSONObject();
    /**
     * The patient fields hold the prefilled values from the arguments. The SelectedItem fields
     * hold spinner text and stay empty until the matching listener fires, in which case an empty
     * name is sent.
     */
    private String patientAddr="",patientNumber="",patientMRN="",emContactRowId="",patientCountry ="",
            patientState = "",patientCity = "",patientEmail="",patientRelation="", patientEName="",
            patientEnumber="", patientZip="",countrySelectedItem ="", stateSelectedItem = "",
            citySelectedItem = "", relationSelectedItem = "";
    /**
     * Relation id sent with the save. It stays 0 when no relation entry has matched a selection.
     */
    private int relationSelectedId = 0;

    /**
     * Only stores the listener. The bundle that onCreate reads through getArguments() must be
     * attached by the caller with setArguments.
     */
    public static PatientEditProfileDialogFragment newInstance(String mobileNumber, ProfileOnClickListener profileOnClickListener) {
        PatientEditProfileDialogFragment fragment = new PatientEditProfileDialogFragment();
        fragment.profileOnClickListener = profileOnClickListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
        // The mob_number key must be present, because patientNumber is later dereferenced without
        // a null check, both when the view is built and on save.
        patientNumber = getArguments().getString("mob_number");
        patientAddr = getArguments().getString("addr");
        patientMRN = getArguments().getString("mrn_no");
        emContactRowId = getArguments().getString("rowId");
        patientCountry = getArguments().getString("country") ;
        patientState = getArguments().getString("state") ;
        patientCity = getArguments().getString("city");
        patientEmail = getArguments().getString("email") ;
        patientRelation = getArguments().getString("relation") ;
        patientEName = getArguments().getString("eName") ;
        patientEnumber = getArguments().getString("eNumber") ;
        patientZip = getArguments().getString("zip") ;

        listOfCountry.clear();
        listOfState.clear();
        listOfCity.clear();
        listOfRelation.clear();
        countryMap.clear();
        stateMap.clear();
        cityMap.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        StaticData.setForceFullyLanguage(getContext());

        // The second argument is null, so the layout is inflated without a parent.
        View view = inflater.inflate(R.layout.fragment_dilog_edit_patient_profile, null, false);
        myPreferences = new MyPreferences(getActivity());

        fieldValidation = new FieldValidation();

        // Both requests go out before the views below are looked up. Their callbacks use
        // spinner_country and spinner_relation, so those lookups must stay in this method.
        getCounty();
        getRelationShipList();

        spinner_country = view.findViewById(R.id.spinner_country);
        spinner_dist = view.findViewById(R.id.spinner_dist);
        spinner_city = view.findViewById(R.id.spinner_city);
        spinner_relation = view.findViewById(R.id.spinner_relation);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        save_btn = view.findViewById(R.id.save_btn);
        editMobileNumber = view.findViewById(R.id.editMobileNumber);
        editEmail = view.findViewById(R.id.editEmail);
        editAddress = view.findViewById(R.id.editAddress);
        editZipcode = view.findViewById(R.id.editZipcode);
        editRelationName = view.findViewById(R.id.editRelationName);
        editRelativeMobileNumber = view.findViewById(R.id.editRelativeMobileNumber);

        patientNumber.split("");
        editMobileNumber.setText(patientNumber);
        editAddress.setText(patientAddr);
        editEmail.setText(patientEmail);
        editRelativeMobileNumber.setText(patientEnumber);
        editRelationName.setText(patientEName);
        editZipcode.setText(patientZip);
        // Arabic gives right-to-left text in every input. Any other language gives left-to-right.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            editMobileNumber.setTextDirection(View.TEXT_DIRECTION_RTL);
            editAddress.setTextDirection(View.TEXT_DIRECTION_RTL);
            editEmail.setTextDirection(View.TEXT_DIRECTION_RTL);
            editZipcode.setTextDirection(View.TEXT_DIRECTION_RTL);
            editRelationName.setTextDirection(View.TEXT_DIRECTION_RTL);
            editRelativeMobileNumber.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            editMobileNumber.setTextDirection(View.TEXT_DIRECTION_LTR);
            editAddress.setTextDirection(View.TEXT_DIRECTION_LTR);
            editEmail.setTextDirection(View.TEXT_DIRECTION_LTR);
            editZipcode.setTextDirection(View.TEXT_DIRECTION_LTR);
            editRelationName.setTextDirection(View.TEXT_DIRECTION_LTR);
            editRelativeMobileNumber.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a passing check reaches the save. A failing check has already shown its own
                // toast.
                if (checkValidation()) {
                    // updateProfile api
                    updatePatientProfile();
                }
            }
        });

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is stored for the save request, and the loop turns it back into a
                // country id. Example: with countryMap {5 → "X"}, choosing "X" clears the old
                // states and calls getState(5).
                countrySelectedItem = spinner_country.getAdapter().getItem(i).toString();
                for (Map.Entry<Integer, String> entry : countryMap.entrySet()) {
                    if (entry.getValue().equals(spinner_country.getSelectedItem().toString())) {
                        // Old states are cleared before the request so the new list does not
                        // append to the previous country's entries.
                        listOfState.clear(); stateMap.clear();
                        getState(entry.getKey());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                stateSelectedItem = spinner_dist.getAdapter().getItem(i).toString();
                for (Map.Entry<Integer, String> entry : stateMap.entrySet()) {
                    if (entry.getValue().equals(spinner_dist.getSelectedItem().toString())) {
                        // Clears the previous state's cities so the new list replaces them rather
                        // than adding to them.
                        listOfCity.clear(); cityMap.clear();
                        getCity(entry.getKey());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cities end the chain: only the text is kept, and it is sent as HomeCityName.
                citySelectedItem = spinner_city.getAdapter().getItem(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                relationSelectedItem = spinner_relation.getAdapter().getItem(i).toString();
                for (Map.Entry<Integer, String> entry : relationMap.entrySet()) {
                    if (entry.getValue().equals(spinner_relation.getSelectedItem().toString())) {
                        // If several entries share a text, the id kept is that of the last match
                        // in the map's iteration order.
                        relationSelectedId = entry.getKey();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Fetches countries with a fixed ListId of 1 and builds the list and map in the UI language.
     * It then preselects the saved country, whose selection starts the state load.
     */
    private void getCounty() {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("ListType", "COUNTRY");
                jsonParam.put("ListId", "1");
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_CountryList", jsonParam, result -> {
                // A list that comes after the dialog has closed has nothing to fill.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(result.toString());
                    try {
                        if (object.getBoolean("status")) {
                            JSONArray jsonArray = object.getJSONArray("mobCountryListModel");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                String mobCountryListModel;
                                // Arabic names are used whenever the applied language contains
                                // "ar". The map stores the same shown text so the country listener
                                // can match it.
                                if (myPreferences.getAppliedLanguage().contains("ar")) {
                                    mobCountryListModel = innerObj.getString("arabicListName");
                                } else {
                                    mobCountryListModel = innerObj.getString("listName");
                                }
                                int listId = innerObj.getInt("listId");
                                // An empty name is kept out of the spinner, though the map still
                                // records it under its id.
                                if (TextUtils.isEmpty(mobCountryListModel)) {
                                    listOfCity.clear();
                                } else {
                                    listOfCountry.add(mobCountryListModel);
                                }
                                countryMap.put(listId,mobCountryListModel);
                            }
                            if (listOfCountry != null || listOfCountry.size() > 0) {
                                spinner_country.setAdapter(StaticData.getSpinnerAdepter(getActivity(), listOfCountry));
                            }
                            if (patientCountry != null && !patientCountry.equals("")){
                                // The saved country is found only if it equals the shown text in
                                // the current language.
                                spinner_country.setSelection(listOfCountry.indexOf(patientCountry));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("Error", "JSONException", e);
                    }
                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                if (isAdded()) {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Loads the states of one country from the same endpoint as countries, with ListType STATE and
     * the country id as ListId. For example, country 5 sends {"ListType":"STATE","ListId":"5"}.
     */
    private void getState(int listParentId) {
        // A list that arrives after the dialog has closed still fills its spinner, whose selection
        // asks for the next list; a closed dialog loads nothing more.
        if (!isAdded()) {
            return;
        }
        if (Connectivity.isConnected(getActivity())) {
            // Both the result callback and the error callback close this progress indicator.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("ListType", "STATE");
                jsonParam.put("ListId", String.valueOf(listParentId));
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_CountryList", jsonParam, result -> {
                if (result != null) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(result.toString());
                    try {
                        if (object.getBoolean("status")) {
                            JSONArray jsonArray = object.getJSONArray("mobCountryListModel");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                String listName = innerObj.getString("listName");
                                // optString gives an empty string when arabicListName is absent.
                                // listName and listId are required: a missing one throws, which
                                // ends the loop and skips setting the adapter.
                                String arabicListName = innerObj.optString("arabicListName");
                                int listId = innerObj.getInt("listId");
                                if (myPreferences.getAppliedLanguage().contains("ar")) {
                                    listOfState.add(arabicListName);
                                } else {
                                    listOfState.add(listName);
                                }
                                // stateMap holds the same text the spinner shows, so the name
                                // lookup in the state listener matches in both languages.
                                stateMap.put(listId, listOfState.get(listOfState.size() - 1));
                            }
                            spinner_dist.setAdapter(StaticData.getSpinnerAdepter(spinner_dist.getContext(), listOfState));
                            if (patientState != null && !patientState.equals("")){
                                // Preselecting the saved state lets its listener request that
                                // state's cities.
                                spinner_dist.setSelection(listOfState.indexOf(patientState));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("Error", "JSONException", e);
                    }
                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                if (isAdded()) {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Loads the cities of one state the same way, with ListType CITY and the state id as ListId.
     */
    private void getCity(int listParentId) {
        // A list that arrives after the dialog has closed still fills its spinner, whose selection
        // asks for the next list; a closed dialog loads nothing more.
        if (!isAdded()) {
            return;
        }
        if (Connectivity.isConnected(getActivity())) {
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("ListType", "CITY");
                jsonParam.put("ListId", String.valueOf(listParentId));
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_CountryList", jsonParam, result -> {
                if (result != null) {
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(result.toString());
                    try {
                        if (object.getBoolean("status")) {
                            JSONArray jsonArray = object.getJSONArray("mobCountryListModel");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                String listName = innerObj.getString("listName");
                                String arabicListName = innerObj.optString("arabicListName");
                                int listId = innerObj.getInt("listId");
                                if (myPreferences.getAppliedLanguage().contains("ar")) {
                                    listOfCity.add(arabicListName);
                                } else {
                                    listOfCity.add(listName);
                                }
                                cityMap.put(listId,listName);
                            }
                            spinner_city.setAdapter(StaticData.getSpinnerAdepter(spinner_city.getContext(), listOfCity));
                            if (patientCity != null && !patientCity.equals("")){
                                // A city selection only records text, so no further request
                                // follows.
                                spinner_city.setSelection(listOfCity.indexOf(patientCity));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("Error", "JSONException", e);
                    }
                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                if (isAdded()) {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Relations come from their own endpoint with a fixed ListId of 1. They fill relationMap so
     * that a selection yields the RelationId sent on save.
     */
    private void getRelationShipList() {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("ListType", "RELATION");
                jsonParam.put("ListId", "1");
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            VolleyClient client = new VolleyClient(getActivity());
            client.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_RelationList", jsonParam, result -> {
                // A list that comes after the dialog has closed has nothing to fill.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    Utils.ShowLogReq("/api/DropDown/Mod_Get_RelationList", result.toString());
                    JSONObject object = ResponseParser.getInstance().ParseDataObject(result.toString());
                    try {
                        if (object.getBoolean("status")) {
                            JSONArray jsonArray = object.getJSONArray("mobRelationListModel");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                String relationListModel = innerObj.getString("listName");
                                String arabicListName = innerObj.optString("arabicListName");
                                int listId = innerObj.getInt("listId");
                                // Here Arabic is chosen only for an exact, case-insensitive "ar",
                                // whereas the place lists use a contains check.
                                if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
                                    listOfRelation.add(arabicListName);
                                } else {
                                    listOfRelation.add(relationListModel);
                                }
                                // relationMap holds the same text the spinner shows, so the
                                // lookup in the relation listener matches in both languages.
                                relationMap.put(listId, listOfRelation.get(listOfRelation.size() - 1));
                            }
                            spinner_relation.setAdapter(StaticData.getSpinnerAdepter(getActivity(), listOfRelation));
                            if (patientRelation != null && !patientRelation.equals("")){
                                spinner_relation.setSelection(listOfRelation.indexOf(patientRelation));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("Error", "JSONException", e);
                    }
                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }, error -> {
                if (isAdded()) {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Runs the checks in a fixed order: mobile empty, mobile short, relative's mobile empty,
     * relative's mobile short. It stops at the first failure with one toast. Email, address, zip
     * and the spinners are not checked here.
     */
    private boolean checkValidation() {
        boolean checkValid = false;
        if (fieldValidation.isEditTextNull(editMobileNumber)) {
            StaticData.showToast(getActivity(), getResources().getString(R.string.enter_phone_number));
        } else if (fieldValidation.checkMinChar(editMobileNumber,8)) {
            // The message is joined from three resources around " 8 " and then recased so that
            // only its first letter is capital.
            String s = getResources().getString(R.string.phone_number) + " " + getResources().getString(R.string.must_be_atleast) +
                    " 8 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getActivity(), convertFirstCapital(s));
        }
        else if (fieldValidation.isEditTextNull(editRelativeMobileNumber)) {
            StaticData.showToast(getActivity(), getResources().getString(R.string.invalid_relative_mobile_number));
        }
        else if (fieldValidation.checkMinChar(editRelativeMobileNumber,8)) {
            String s = getResources().getString(R.string.phone_number) + " " + getResources().getString(R.string.must_be_atleast) +
                    " 8 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getActivity(), convertFirstCapital(s));
        }
        else {
            checkValid = true;
        }
        return checkValid;
    }

    private String convertFirstCapital(String st) {
        // Example: "Phone Number Must Be" becomes "Phone number must be". The input is never empty
        // here, because both callers include " 8 ".
        return st.substring(0, 1).toUpperCase() + st.substring(1).toLowerCase();
    }

    /**
     * Implemented by the caller to refresh its data after a direct save. It is not called when a
     * changed number goes to OTP.
     */
    public interface ProfileOnClickListener {
        void updateData();
    }

    /**
     * Fills jsonParam from the inputs and spinner choices, then branches on whether the mobile
     * number changed. With no connection it returns without a message.
     */
    private void updatePatientProfile() {
        if (Connectivity.isConnected(getActivity())) {
            try {
                // Most keys are rebuilt on each call, so a repeated save sends the latest field
                // values.
                jsonParam.put("MRNO", patientMRN);
                jsonParam.put("MobileNumber", editMobileNumber.getText().toString());
                jsonParam.put("EmailType", "PERSONAL");
                jsonParam.put("Email", editEmail.getText().toString());
                // Address and every business field are always sent empty; the edited address is
                // the first home line, the other two are cleared.
                jsonParam.put("Address", "");
                jsonParam.put("AddressType", "HOME");
                jsonParam.put("HomeAddress1", editAddress.getText().toString());
                jsonParam.put("HomeAddress2", "");
                jsonParam.put("HomeAddress3", "");
                // These take whatever text the spinners last reported. A spinner that never fired
                // leaves an empty name.
                jsonParam.put("HomeCountryName", countrySelectedItem);
                jsonParam.put("HomeStateName", stateSelectedItem);
                jsonParam.put("HomeCityName", citySelectedItem);
                jsonParam.put("HomeZip", editZipcode.getText().toString());
                jsonParam.put("BusinessAddress1", "");
                jsonParam.put("BusinessAddress2", "");
                jsonParam.put("BusinessAddress3", "");
                jsonParam.put("BussCountryName", "");
                jsonParam.put("BussStateName", "");
                jsonParam.put("BussCityName", "");
                jsonParam.put("BussZip", "");
                jsonParam.put("EmergencyContactHomePhoneNumber", "");
                jsonParam.put("EmergencyContactRowID", emContactRowId);
                jsonParam.put("EmergencyContactName", editRelationName.getText().toString());
                jsonParam.put("EmergencyContactMobileNumber", editRelativeMobileNumber.getText().toString());
                jsonParam.put("RelationId", relationSelectedId);
                jsonParam.put("Relation", relationSelectedItem);
            } catch (JSONException e) {
                Log.e("Error", "JSONException", e);
            }
            // Compared as exact text with the number the dialog opened with, so any edit, even
            // added whitespace, goes through OTP.
            if(patientNumber.equals(editMobileNumber.getText().toString())) {

                // This non-cancelable dialog blocks input until the request returns. Both
                // callbacks dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.pleasewait));
                progressDialog.show();

                VolleyClient client = new VolleyClient(getActivity());
                client.sendPostRequestWithJsonPara(getActivity(), "/api/Mob_UpdatePatientProfile_V2", jsonParam, result -> {
                    if (result != null) {
                        JSONObject object = ResponseParser.getInstance().ParseDataObject(result.toString());
                        try {
                            // The server's statusMessage is shown and the dialog closes without
                            // reading a status flag. A response lacking statusMessage throws, is
                            // printed, and leaves this dialog open.
                            String status_message = object.getString("statusMessage");
                            Toast.makeText(getActivity(), status_message, Toast.LENGTH_SHORT).show();
                            StaticData.isProgressCancel();
                            getDialog().dismiss();
                            if (profileOnClickListener != null) {
                                profileOnClickListener.updateData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    progressDialog.dismiss();
                }, error -> {
                    progressDialog.dismiss();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                });

            } else {
                // A changed mobile number has to be verified by OTP first
                Intent intent = new Intent(getContext(), OTPActivityNew.class);
                // The OTP screen receives the whole request as JSON text, together with the stored
                // login's refresh token. In this branch the dialog sends no request itself.
                intent.putExtra(IS_FOR_PATIENT_PROFILE, true);
                intent.putExtra("mobilenumber", editMobileNumber.getText().toString());
                intent.putExtra("mrnno", patientMRN);
                intent.putExtra("refreshToken", myPreferences.getUserloginData().getRefresh_token());
                intent.putExtra("isKeepMeLogin", true);
                intent.putExtra("NATIONALITY_ID_LOGIN", true);
                intent.putExtra("SwitchPatientOTP", "Login");
                intent.putExtra("jsonParam", jsonParam.toString());
                startActivity(intent);
                // Closing right after startActivity leaves the OTP screen in front. The listener
                // is not called in this branch.
                getDialog().dismiss();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
