/*
 * Edits an AddressModel in a full-screen dialog with three address lines, a zip code and cascading
 * country, state and city spinners. Country names come from the list passed in. Picking a country
 * posts a STATE request, and picking a fetched state posts a CITY request, to the drop-down
 * endpoint; each result rebuilds the next spinner. Names already saved in the model are
 * preselected by case-insensitive match. Done validates, writes the fields back into the same
 * model and passes it to the listener, while the cancel icon only dismisses and notifies.
 */
package com.synozo.dmfh.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.AddressSelectionListener;
import com.synozo.dmfh.model.guestuser.AddressAreaData;
import com.synozo.dmfh.model.guestuser.AddressModel;
import com.synozo.dmfh.model.guestuser.AreaListModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog must be shown with a tag, because setWidgets uses getTag() as the title text.
 */
public class NewMemberAddressFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag for the JSON errors caught while building or parsing the drop-down request.
     */
    private static final String TAG = "com.synozo.dmfh.fragments.NewMemberAddressFragment";
    private FieldValidation fieldValidation;
    private View newMemberAddressView;

    private EditText edtNewMemberAddressLine1, edtNewMemberAddressLine2, edtNewMemberAddressLine3, edtNewMemberZipCode;
    private Spinner spinnerNewMemberCountry, spinnerNewMemberState, spinnerNewMemberCity;
    private TextView tvNewMemberAddressTitle;
    private AddressModel addressModel;
    private AddressSelectionListener addressSelectionListener;

    /**
     * Area models behind the spinners; stateList and cityList start null and are replaced after
     * each successful fetch.
     */
    private List<AreaListModel> countryList;
    private List<AreaListModel> stateList;
    private List<AreaListModel> cityList;

    /**
     * Spinner labels where index 0 is a placeholder and index p holds the name of model p-1, so
     * position 3 maps to countryList.get(2).
     */
    private List<String> countryStringList;
    private List<String> stateStringList;
    private List<String> cityStringList;

    /**
     * Names of the current choices, where an empty string means none and checkValidation rejects
     * it; a new country clears state and city, and a fetched state clears city.
     */
    private String selectedCounty = "";
    private String selectedState = "";
    private String selectedCity = "";



    /**
     * Keeps references, not copies, so Done later writes into the caller's own AddressModel
     * instance.
     */
    public NewMemberAddressFragment(AddressModel addressModel, List<AreaListModel> countryList, AddressSelectionListener addressSelectionListener) {
        this.addressModel = addressModel;
        this.countryList = countryList;
        this.addressSelectionListener = addressSelectionListener;

    }

    /**
     * Leaves the model, country list and listener null, in which case setWidgets fills no fields
     * and builds no country spinner.
     */
    public NewMemberAddressFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fieldValidation = new FieldValidation();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        newMemberAddressView = inflater.inflate(R.layout.dilaog_new_member_address, container, false);
        // initWidget looks up children through newMemberAddressView, so the view must be stored
        // before it runs.
        initWidget();
        return newMemberAddressView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full screen width and height each time the fragment
        // resumes.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(params);
    }


    private void initWidget() {

        spinnerNewMemberCountry = newMemberAddressView.findViewById(R.id.spinnerNewMemberCountry);
        spinnerNewMemberState = newMemberAddressView.findViewById(R.id.spinnerNewMemberState);
        spinnerNewMemberCity = newMemberAddressView.findViewById(R.id.spinnerNewMemberCity);
        edtNewMemberAddressLine1 = newMemberAddressView.findViewById(R.id.edtNewMemberAddressLine1);
        edtNewMemberAddressLine2 = newMemberAddressView.findViewById(R.id.edtNewMemberAddressLine2);
        edtNewMemberAddressLine3 = newMemberAddressView.findViewById(R.id.edtNewMemberAddressLine3);
        tvNewMemberAddressTitle = newMemberAddressView.findViewById(R.id.tvNewMemberAddressTitle);
        edtNewMemberZipCode = newMemberAddressView.findViewById(R.id.edtNewMemberZipCode);
        ImageView ivCancel = newMemberAddressView.findViewById(R.id.ivNewMemberAddressCancel);

        Button btnDone = newMemberAddressView.findViewById(R.id.mbtnNewMemberAddressDone);
        btnDone.setOnClickListener(this);

        ivCancel.setOnClickListener(this);
        // Both run first so stateStringList and cityStringList exist before saved names are
        // appended below; with nothing fetched yet they hold only placeholders, plus the saved
        // city in setCity's fallback.
        setState();
        setCity();


        // The fresh state list holds only its placeholder, so the saved state is appended without
        // a duplicate check and the adapter is rebuilt to show it.
        if (addressModel != null && !TextUtils.isEmpty(addressModel.getState())) {
            stateStringList.add(addressModel.getState());
            spinnerNewMemberState.setAdapter(StaticData.getSpinnerAdepter(getContext(), stateStringList));
        }

        // setCity already appended the saved city when no city list existed, so the contains check
        // keeps it from appearing twice.
        if (addressModel != null && !TextUtils.isEmpty(addressModel.getCity()) && !cityStringList.contains(addressModel.getCity())) {
            cityStringList.add(addressModel.getCity());
            spinnerNewMemberCity.setAdapter(StaticData.getSpinnerAdepter(getContext(), cityStringList));
        }



        // Runs last because setCountrySpinner's listener can trigger fetches that rebuild the
        // state and city spinners set up above.
        setWidgets();
    }

    private void setWidgets(){
        tvNewMemberAddressTitle.setText(getTag());
        if (addressModel != null) {
            if (!TextUtils.isEmpty(addressModel.getAddressLine1())) {
                edtNewMemberAddressLine1.setText(addressModel.getAddressLine1());
            }
            if (!TextUtils.isEmpty(addressModel.getAddressLine2())) {
                edtNewMemberAddressLine2.setText(addressModel.getAddressLine2());
            }
            if (!TextUtils.isEmpty(addressModel.getAddressLine3())) {
                edtNewMemberAddressLine3.setText(addressModel.getAddressLine3());
            }

            if (!TextUtils.isEmpty(addressModel.getZipCode())) {
                edtNewMemberZipCode.setText(addressModel.getZipCode());
            }
            // Only built with a model, since the country listener writes the chosen country ID
            // into addressModel.
            setCountrySpinner();
        }

    }

    private void setCountrySpinner() {

        // A fresh list with the placeholder at index 0 keeps the position-to-model offset of one.
        countryStringList = new ArrayList<>();
        countryStringList.add(getResources().getString(R.string.select_county));
        if (!(countryList == null || countryList.isEmpty())) {
            for (AreaListModel listModel : countryList) {
                countryStringList.add(listModel.getListName());
            }
        }
        spinnerNewMemberCountry.setAdapter(StaticData.getSpinnerAdepter(getContext(), countryStringList));

        spinnerNewMemberCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so its text is greyed; getSelectedView can be
                // null before the spinner is laid out.
                if (position == 0) {
                    if ((TextView) spinnerNewMemberCountry.getSelectedView() != null) {
                        ((TextView) spinnerNewMemberCountry.getSelectedView()).setTextColor(getResources().getColor(R.color.bodytextgray));
                    }
                } else {
                    // A new country invalidates any earlier state and city choice, so both are
                    // cleared before the STATE fetch refills them.
                    selectedCity = "";
                    selectedState = "";
                    selectedCounty = countryStringList.get(position);
                    // The spinner position is one ahead of the model index because of the
                    // placeholder, e.g. position 1 reads countryList.get(0).
                    addressModel.setCountryID(countryList.get(position-1).getListId());
                    getStateAndCity(true, "STATE", countryList.get(position-1).getListId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Preselects the saved country by case-insensitive name and records it as chosen, so an
        // unchanged address passes the country check.
        if (countryStringList != null && !TextUtils.isEmpty(addressModel.getCountry())) {
            for (int i = 0; i < countryStringList.size(); i++) {
                if (addressModel.getCountry().equalsIgnoreCase(countryStringList.get(i))) {
                    spinnerNewMemberCountry.setSelection(i);
                    selectedCounty = countryStringList.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the state spinner from stateList, at start-up and after each STATE fetch; each call
     * replaces the labels, adapter and listener.
     */
    private void setState(){
        stateStringList = new ArrayList<>();
        stateStringList.add(spinnerNewMemberState.getResources().getString(R.string.select_state));
        if (!(stateList == null || stateList.isEmpty())) {
            for (AreaListModel state: stateList) {
                stateStringList.add(state.getListName());
            }
        }
        spinnerNewMemberState.setAdapter(StaticData.getSpinnerAdepter(spinnerNewMemberState.getContext(), stateStringList));

        spinnerNewMemberState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if ((TextView) spinnerNewMemberState.getSelectedView() != null) {
                        ((TextView) spinnerNewMemberState.getSelectedView()).setTextColor(getResources().getColor(R.color.bodytextgray));
                    }
                } else {
                    // The name is recorded even for a saved name with no model behind it, which is
                    // enough for checkValidation.
                    selectedState = stateStringList.get(position);

                    // The list may only hold the saved state name, without a fetched state list behind it
                    if (stateList != null && stateList.size() > position-1) {
                        // Only a state from the fetched list carries an ID, so only then is the
                        // old city dropped and a CITY fetch sent with that ID.
                        selectedCity = "";
                        addressModel.setStateID(stateList.get(position-1).getListId());
                        getStateAndCity(false, "CITY", stateList.get(position-1).getListId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reselects the saved state if the rebuilt list contains it, e.g. after a STATE fetch for
        // the saved country.
        editStateData();

    }


    /**
     * Rebuilds the city spinner from cityList, at start-up and after each CITY fetch.
     */
    private void setCity(){
        cityStringList = new ArrayList<>();
        cityStringList.add(spinnerNewMemberCity.getResources().getString(R.string.select_city));
        if (!(cityList == null || cityList.isEmpty())) {
            for (AreaListModel city : cityList) {
                cityStringList.add(city.getListName());
            }
        }else {
            // With no fetched cities, the saved city name alone keeps the spinner on the model's
            // current city.
            if (addressModel != null && cityStringList != null) {
                if (!TextUtils.isEmpty(addressModel.getCity()))
                    cityStringList.add(addressModel.getCity());
            }
        }
        spinnerNewMemberCity.setAdapter(StaticData.getSpinnerAdepter(spinnerNewMemberCity.getContext(), cityStringList));

        spinnerNewMemberCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if ((TextView) spinnerNewMemberCity.getSelectedView() != null) {
                        ((TextView) spinnerNewMemberCity.getSelectedView()).setTextColor(getResources().getColor(R.color.bodytextgray));
                    }
                } else {
                    // As with states, the name counts as chosen even when no fetched city model
                    // backs it.
                    selectedCity = cityStringList.get(position);
                    // The list may only hold the saved city name, without a fetched city list behind it
                    if (cityList != null && cityList.size() > position-1)
                    addressModel.setCityID(cityList.get(position-1).getListId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reselects the saved city by case-insensitive name when the rebuilt list contains it.
        editCityData();

    }
    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "ZIP Code MUST" becomes "Zip
     * code must"; needs at least one character.
     */
    private String convertFirstCapital(String line) {
        return line.substring(0, 1).toUpperCase() + line.substring(1).toLowerCase();
    }

    /**
     * Checks run in order and only the first failure is shown as a toast; returns true only when
     * every check passes.
     */
    private boolean checkValidation(){
        if (fieldValidation.isEditTextNull(edtNewMemberAddressLine1)) {
            StaticData.showToast(getContext(), getResources().getString(R.string.please_enter_address1));
        } else if (fieldValidation.checkMinChar(edtNewMemberAddressLine1, 2)) {
            // The message is joined from separate resource strings with the count 2, then
            // normalised by convertFirstCapital.
            String minimumCharructer = getResources().getString(R.string.addressline1) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getContext(), convertFirstCapital(minimumCharructer));
        }else if (!TextUtils.isEmpty(edtNewMemberAddressLine2.getText().toString()) && fieldValidation.checkMinChar(edtNewMemberAddressLine2, 2)) {
            String minimumCharructer = getResources().getString(R.string.addressline2) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getContext(), convertFirstCapital(minimumCharructer));
        }else if (!TextUtils.isEmpty(edtNewMemberAddressLine3.getText().toString()) && fieldValidation.checkMinChar(edtNewMemberAddressLine3, 2)) {
            String minimumCharructer = getResources().getString(R.string.addressline3) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getContext(), convertFirstCapital(minimumCharructer));
        }else if (TextUtils.isEmpty(selectedCounty)) {
            StaticData.showToast(getContext(), getResources().getString(R.string.select_county));
        }else if (TextUtils.isEmpty(selectedState)) {
            StaticData.showToast(getContext(), getResources().getString(R.string.select_state));
        }else if (TextUtils.isEmpty(selectedCity)) {
            StaticData.showToast(getContext(), getResources().getString(R.string.select_city));
        }else if (!TextUtils.isEmpty(edtNewMemberZipCode.getText().toString()) && fieldValidation.checkMinChar(edtNewMemberZipCode, 2)) {
            String minimumCharructer = getResources().getString(R.string.zip_code) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long);
            StaticData.showToast(getContext(), convertFirstCapital(minimumCharructer));
        }else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Done copies all fields and chosen names into addressModel before notifying the listener
        // and closing.
        if (v.getId() == R.id.mbtnNewMemberAddressDone){
           if (checkValidation()){
               addressModel.setAddressLine1(edtNewMemberAddressLine1.getText().toString());
               addressModel.setAddressLine2(edtNewMemberAddressLine2.getText().toString());
               addressModel.setAddressLine3(edtNewMemberAddressLine3.getText().toString());
               addressModel.setZipCode(edtNewMemberZipCode.getText().toString());
               addressModel.setCountry(selectedCounty);
               addressModel.setState(selectedState);
               addressModel.setCity(selectedCity);
               addressSelectionListener.onAddressSelect(addressModel);
               dismiss();
           }
        }else if (v.getId() == R.id.ivNewMemberAddressCancel){
            // Cancel leaves the model untouched; the dialog closes before the optional listener is
            // told.
            dismiss();
            if (addressSelectionListener != null)
                addressSelectionListener.onAddressDismiss();
        }
    }


    /**
     * Fetches states (ListType STATE with a country ID) or cities (CITY with a state ID);
     * isCountry selects which list and spinner the reply refills.
     */
    private void getStateAndCity(boolean isCountry, String ListType, int ListId){
        // Without a connection nothing is sent and only a toast is shown, so the spinners keep
        // their current lists.
        if (Connectivity.isConnected(getActivity())) {
            // The progress dialog is cancelled in both the response and the error callback.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            JSONObject object = new JSONObject();
            try {
                object.put("ListType", ListType);
                object.put("ListId", ListId);
            } catch (JSONException e) {
                Log.e(TAG,"JSONException", e);
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/DropDown/Mod_Get_CountryList", object, response -> {
                if (response != null) {
                    // The parsed object must carry a boolean "status"; if it does not, the
                    // JSONException is logged and no spinner changes.
                    JSONObject resultObj = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        boolean status = resultObj.getBoolean("status");
                        if (status) {
                            if (isCountry){
                                // A new state list also empties the city spinner, since the old
                                // cities belong to the previous country.
                                stateList = new ArrayList<>();
                                RefreshCitySpinner();
                                AddressAreaData  dataModel = ResponseParser.getInstance().GetCountryAndSubArea(resultObj);
                                stateList.addAll(dataModel.getMobCountryListModel());
                                setState();
                            }else {
                                // Rebuilt even when the reply holds no cities, in which case
                                // setCity falls back to the saved city name.
                                cityList = new ArrayList<>() ;
                                AddressAreaData  dataModel = ResponseParser.getInstance().GetCountryAndSubArea(resultObj);
                                cityList.addAll(dataModel.getMobCountryListModel());
                                setCity();
                            }
                        } else {
                            // A failed state fetch empties both dependent spinners and clears
                            // their choices, so validation forces a new pick.
                            if (isCountry){
                                stateList = new ArrayList<>();
                                setState();
                                RefreshCitySpinner();
                                selectedCity ="";
                                selectedState = "";
                               StaticData.showToast(getContext(), getResources().getString(R.string.state_list_not_fetched));
                            }else {
                                // A failed city fetch keeps the current city list and choice.
                                StaticData.showToast(getContext(), getResources().getString(R.string.city_list_not_fetched));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }

                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                // Runs after every non-error reply, including one whose parsing failed.
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
            });

        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }
    /**
     * Case-insensitive search of the state labels; the first match is selected and recorded as the
     * chosen state.
     */
    private void editStateData() {
        if (addressModel != null && stateStringList != null && !TextUtils.isEmpty(addressModel.getState())) {
            for (int i = 0; i < stateStringList.size(); i++) {
                if (addressModel.getState().equalsIgnoreCase(stateStringList.get(i))) {
                    spinnerNewMemberState.setSelection(i);
                    selectedState = stateStringList.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as editStateData, for the city spinner and selectedCity.
     */
    private void editCityData() {
        if (addressModel != null && cityStringList != null && !TextUtils.isEmpty(addressModel.getCity())) {
            for (int i = 0; i < cityStringList.size(); i++) {
                if (addressModel.getCity().equalsIgnoreCase(cityStringList.get(i))) {
                    spinnerNewMemberCity.setSelection(i);
                    selectedCity = cityStringList.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Resets only the city labels and adapter to the placeholder; selectedCity is not touched
     * here.
     */
    private void RefreshCitySpinner() {
        cityStringList = new ArrayList<>();
        cityStringList.add(spinnerNewMemberCity.getResources().getString(R.string.select_city));
        spinnerNewMemberCity.setAdapter(StaticData.getSpinnerAdepter(spinnerNewMemberCity.getContext(), cityStringList));
    }
}
