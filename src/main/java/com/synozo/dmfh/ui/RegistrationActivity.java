/*
 * Collects a new guest user's registration details and, once every field passes validation, starts
 * OTPActivityNew with them packed into a HashMap. The ID-type spinner, nationality picker, photo
 * chooser and address dialog each write into shared fields such as selectedId,
 * nationalityModelList, picUri and addressModel, and checkValidation and the submit branch of
 * onClick read those fields back. Nationalities and countries are fetched over Volley, and a
 * progress dialog shows while a request is open. Separately, a home press sets a preference that
 * makes the next onResume run a biometric prompt, which signs a message with an EC key from the
 * Android keystore.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.NationalityPatientAppointmentSelectFragment;
import com.synozo.dmfh.fragments.NewMemberAddressFragment;
import com.synozo.dmfh.fragments.NewMemberIDPhotoFragment;
import com.synozo.dmfh.interfaces.AddressSelectionListener;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.NewMemberCameraListener;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.guestuser.AddressAreaData;
import com.synozo.dmfh.model.guestuser.AddressModel;
import com.synozo.dmfh.model.guestuser.AreaListModel;
import com.synozo.dmfh.model.guestuser.NationalityModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the click handler for its own views and as the callback for three dialogs: the
 * nationality picker (onDialogItemSelect), the ID photo preview (onRetakePhoto) and the address
 * form (onAddressSelect and onAddressDismiss).
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, DialogSelectItemListner, NewMemberCameraListener, AddressSelectionListener {

    /**
     * Intent extra key; the submit branch of onClick always sets it to true on the intent it sends
     * to OTPActivityNew.
     */
    public static final String IS_FOR_GUEST_USER = "isforguestuser";
    /**
     * A fixed alias, so every process start uses the same keystore entry. showBioMetric generates
     * the pair under this alias and initSignature then looks it up by the same name.
     */
    private static final String KEY_NAME = RegistrationActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Replaced in onAuthenticationSucceeded by the Signature the prompt hands back, so it is the
     * instance that authentication has unlocked.
     */
    private Signature signature;
    /**
     * Rebuilt on every showBiometricPrompt call, so a prompt that is reopened after a cancel gets
     * a new instance.
     */
    private BiometricPrompt mBiometricPrompt;
    /**
     * selectedGender holds the checked radio button's label text, and that label is sent as
     * Gender. dobValue holds the server form of the birth date. picUri holds an absolute file
     * path, not a content URI. It stays empty until a photo is chosen, and checkValidation rejects
     * the form while it is empty.
     */
    private String selectedGender = "", dobValue = "", picUri = "";
    /**
     * The camera writes this file at the root of external storage, and the request-code-1 branch
     * of onActivityResult looks for the same name there.
     */
    private final String identityImage = "identity.png";
    private RadioGroup radioGroupGender;
    private EditText edtGuestFirstName, edtNewMemRegiFamilyName, edtGuestMobileNumber, edtNewMemberEmergencyFirstName;
    private EditText edtNewMemberEmergencyPhone, edtNewMemberSaudiOrIqama, edtNewMemberMiddleName;
    private TextView txtSelectDOB, txtNationality, tvNewMemberAddPhoto, tvNewMemberFullAddress;
    private FieldValidation fieldValidation;
    private Spinner spinnerSaudiOrIqamaID, spinnerNewMemberAddressSelection;
    private ImageView ivNewMemberRegistrationID;
    /**
     * selectedId is 0 until an ID type is picked, 1 for the Saudi ID entry and 2 for the Iqama
     * entry. selectedAddress is the address spinner index plus one, so 1 means home and 2 means
     * business.
     */
    private int selectedId = 0, selectedAddress = 1;
    private List<NationalityModel> nationalityModelList;
    /**
     * The index of the last nationality chosen in the picker. It defaults to 0, and choosing the
     * Iqama type clears the selected flag on this entry.
     */
    private int nationalityPosition;
    private MyPreferences myPreferences;
    private AddressModel addressModel;
    /**
     * Filled only by a successful getCounty response and passed as is to NewMemberAddressFragment.
     * It is still null if that request has not answered or failed.
     */
    private List<AreaListModel> countryList;

    private final String TAG = RegistrationActivity.class.getName();

    /**
     * Built in showBioMetric before the prompt opens, then fed to the unlocked Signature in
     * onAuthenticationSucceeded.
     */
    private String mToBeSignedMessage;

    /**
     * Compared with "Setting" after a successful biometric check to decide whether to show a toast
     * and close.
     */
    private String from_where="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the saved list is restored first, then the layout is set and the
        // widgets are bound, and only then are listeners attached to those fields.
        super.onCreate(savedInstanceState);
        // The nationalities loaded before the screen was rebuilt, which an open picker still lists.
        if (savedInstanceState != null) {
            // An unchecked cast of whatever onSaveInstanceState stored. A null list comes back as
            // null, so the next nationality tap fetches the list again.
            nationalityModelList = (List<NationalityModel>) savedInstanceState.getSerializable("nationalityModelList");
        }
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_registration);
        myPreferences = new MyPreferences(this);
        // Cleared so that the onResume that follows creation does not open the biometric prompt;
        // only a later home press sets the flag again.
        myPreferences.setKEEP_BIO_LOGIN(false);


        // Watches for home presses while this screen is open. Either kind of press arms the
        // biometric check that onResume runs when the user comes back.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);

            }

            @Override
            public void onHomeLongPressed() {
                myPreferences.setKEEP_BIO_LOGIN(true);
            }
        });
        mHomeWatcher.startWatch();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar();
        // Must run before the spinner and radio group setup below, because those lines use fields
        // that initWidget assigns.
        initWidget();

        // The array's positions are used as fixed meanings by the listener: 0 is the unselected
        // prompt, 1 is the Saudi ID and 2 is the Iqama ID.
        ArrayList<String> idTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.RegisterationIDsArray)));
        spinnerSaudiOrIqamaID.setAdapter(StaticData.getSpinnerAdepter(this, idTypes));

        spinnerSaudiOrIqamaID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A spinner also reports its initial selection, so position 0 only greys the
                // prompt text and leaves selectedId, hint and nationality unchanged.
                if (position == 0) {
                    ((TextView) spinnerSaudiOrIqamaID.getSelectedView()).setTextColor(getResources().getColor(R.color.bodytextgray));
                } else if (position == 1) {
                    // Set before getNationality runs, because that request's response reads
                    // selectedId to decide between filling in SAUDI and opening the picker.
                    selectedId = 1;
                    edtNewMemberSaudiOrIqama.setHint(getResources().getString(R.string.enter_saudi_Id));
                    tvNewMemberAddPhoto.setText(getResources().getString(R.string.attachSaudiId));
                    validateIDSelection();
                    // If the list is still missing, the fetch fills in the nationality when it
                    // answers. If the list is already loaded, it is searched at once.
                    if (nationalityModelList == null) {
                        getNationality();
                    } else {
                        setSaudiNationality();
                    }
                } else if (position == 2) {
                    selectedId = 2;
                    edtNewMemberSaudiOrIqama.setHint(getResources().getString(R.string.enter_iqama_id_hint));
                    tvNewMemberAddPhoto.setText(getResources().getString(R.string.attachIqamaID));
                    // Switching to Iqama clears any nationality that was filled in automatically,
                    // so the user has to pick one from the dialog.
                    txtNationality.setText("");
                    txtNationality.setHint(getResources().getString(R.string.nationality_lable));
                    if (nationalityModelList != null) {
                        // Unmarks the last picked entry so the picker does not show it as chosen.
                        // The index is still 0 if nothing was ever picked.
                        nationalityModelList.get(nationalityPosition).setSelected(false);
                    }
                    validateIDSelection();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        radioGroupGender.setOnCheckedChangeListener((group, checkedId) -> {
            // Stores the visible, possibly localised, label of the checked button and not its id,
            // so the Gender value depends on the app's language.
            selectedGender = ((RadioButton) findViewById(checkedId)).getText().toString();
        });

        // Requested at start-up so that countryList is ready before the user opens the address
        // form. Until the response arrives, the form receives null.
        getCounty();

    }


    private void setToolbar() {
        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
    }

    /**
     * Enables the ID number field once a type is chosen and moves focus to it. The add-photo link
     * is shown again only while no image has been chosen.
     */
    private void validateIDSelection() {
        edtNewMemberSaudiOrIqama.setEnabled(true);
        edtNewMemberSaudiOrIqama.setFocusableInTouchMode(true);
        edtNewMemberSaudiOrIqama.requestFocus();
        edtNewMemberSaudiOrIqama.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(picUri)) {
            tvNewMemberAddPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void initWidget() {
        radioGroupGender = findViewById(R.id.radioGroupGender);
        edtGuestFirstName = findViewById(R.id.edtGuestFirstName);
        edtNewMemRegiFamilyName = findViewById(R.id.edtNewMemRegiFamilyName);
        edtGuestMobileNumber = findViewById(R.id.edtGuestMobileNumber);
        txtSelectDOB = findViewById(R.id.txtSelectDOB);
        txtNationality = findViewById(R.id.txtNationality);
        Button btnRegisterGuestUserSubmit = findViewById(R.id.btnRegisterGuestUserSubmit);
        txtSelectDOB.setOnClickListener(this);
        txtNationality.setOnClickListener(this);
        fieldValidation = new FieldValidation();
        btnRegisterGuestUserSubmit.setOnClickListener(this);
        spinnerSaudiOrIqamaID = findViewById(R.id.spinnerSaudiOrIqamaID);
        edtNewMemberSaudiOrIqama = findViewById(R.id.edtNewMemberSaudiOrIqama);
        tvNewMemberAddPhoto = findViewById(R.id.tvNewMemberAddPhoto);
        spinnerNewMemberAddressSelection = findViewById(R.id.spinnerNewMemberAddressSelection);
        tvNewMemberFullAddress = findViewById(R.id.tvNewMemberFullAddress);
        ivNewMemberRegistrationID = findViewById(R.id.ivNewMemberRegistrationID);
        edtNewMemberEmergencyFirstName = findViewById(R.id.edtNewMemberEmergencyFirstName);
        edtNewMemberEmergencyPhone = findViewById(R.id.edtNewMemberEmergencyPhone);
        edtNewMemberMiddleName = findViewById(R.id.edtNewMemberMiddleName);
        // Restricts both phone fields to the ASCII digits 0 to 9 when typed, whatever keyboard is
        // shown.
        edtGuestMobileNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        edtNewMemberEmergencyPhone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        StaticData.setEnglishKeyboard(this, edtGuestFirstName);
        StaticData.setEnglishKeyboard(this, edtNewMemRegiFamilyName);
        StaticData.setEnglishKeyboard(this, edtGuestMobileNumber);
        StaticData.setEnglishKeyboard(this, edtNewMemberSaudiOrIqama);
        tvNewMemberAddPhoto.setOnClickListener(this);
        ivNewMemberRegistrationID.setOnClickListener(this);
        tvNewMemberFullAddress.setOnClickListener(this);
        // Starts with an empty model, so onAddressDismiss sees no first line and resets the
        // address type until the form is completed.
        addressModel = new AddressModel();
        selectAddressType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSelectDOB:
                showDatePicker();
                break;
            case R.id.txtBack:
                finish();
                break;
            case R.id.txtNationality:

                // With no list loaded, the fetch itself opens the picker when it answers. With a
                // list loaded, the picker opens only when the Saudi type is not chosen, because
                // that type fixes the nationality.
                if (nationalityModelList == null) {
                    getNationality();
                } else {
                    try {
                        if (selectedId != 1) {
                            new NationalityPatientAppointmentSelectFragment(0, nationalityModelList).show(getSupportFragmentManager(), "NationalityPatientAppointmentSelectFragment");
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "error", e);
                    }
                }
                break;
            case R.id.btnRegisterGuestUserSubmit:
                // Submission goes ahead only when checkValidation returns true, which means every
                // check passed and no toast was shown.
                if (checkValidation()) {
                    HashMap<String, String> guestUserModel = new HashMap<>();
                    try {

                        // The server codes are the reverse of selectedId: selectedId 1 (Saudi) is
                        // sent as "2" and selectedId 2 (Iqama) is sent as "1". When selectedId is
                        // 0, no NationalIdType key is put.
                        if (selectedId == 1) {
                            guestUserModel.put("NationalIdType", "2");
                        } else if (selectedId == 2) {
                            guestUserModel.put("NationalIdType", "1");
                        }
                        guestUserModel.put("NationalId", edtNewMemberSaudiOrIqama.getText().toString());
                        guestUserModel.put("FirstName", edtGuestFirstName.getText().toString());
                        guestUserModel.put("MiddleName", edtNewMemberMiddleName.getText().toString());
                        guestUserModel.put("FamilyName", edtNewMemRegiFamilyName.getText().toString());
                        guestUserModel.put("Gender", selectedGender);
                        guestUserModel.put("DOB", dobValue);
                        guestUserModel.put("Nationality", txtNationality.getText().toString());
                        // Any selectedAddress other than 1 is sent as BUSINESS.
                        if (selectedAddress == 1) {
                            guestUserModel.put("AddressType", "HOME");
                        } else {
                            guestUserModel.put("AddressType", "BUSINESS");
                        }
                        // These values come from the model most recently returned by
                        // onAddressSelect. The optional lines may be empty.
                        guestUserModel.put("Address1", addressModel.getAddressLine1());
                        guestUserModel.put("Address2", addressModel.getAddressLine2());
                        guestUserModel.put("Address3", addressModel.getAddressLine3());
                        guestUserModel.put("Country", addressModel.getCountry());
                        guestUserModel.put("State", addressModel.getState());
                        guestUserModel.put("City", addressModel.getCity());
                        guestUserModel.put("ZipCode", addressModel.getZipCode());
                        guestUserModel.put("MobileNumber", edtGuestMobileNumber.getText().toString());
                        guestUserModel.put("EmergencyContactName", edtNewMemberEmergencyFirstName.getText().toString());
                        guestUserModel.put("EmergencyContactNo", edtNewMemberEmergencyPhone.getText().toString());
                    } catch (Exception e) {
                        Log.d(TAG, "JSONException", e);
                    }

                    // Sent to OTPActivityNew as firebaseParams while still empty.
                    Bundle bundle = new Bundle();

                    // This activity is not finished here, so going back from the OTP screen
                    // returns to the filled-in form.
                    Intent intent = new Intent(RegistrationActivity.this, OTPActivityNew.class);
                    intent.putExtra(IS_FOR_GUEST_USER, true);
                    intent.putExtra("mobilenumber", edtGuestMobileNumber.getText().toString());
                    intent.putExtra("imageURI", picUri);
                    // HashMap is Serializable, so the whole field map travels as one intent extra.
                    intent.putExtra("guestUserParam", guestUserModel);
                    intent.putExtra("firebaseParams", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.ivNewMemberRegistrationID:
                try {
                    // The preview opens only once an image path exists. Passing this activity as
                    // the listener lets the preview's retake action reopen the camera or gallery
                    // chooser.
                    if (!TextUtils.isEmpty(picUri)) {
                        new NewMemberIDPhotoFragment(picUri, this).show(getSupportFragmentManager(), "NewMemberIDPhotoFragment");
                    }
                } catch (Exception e) {
                    Log.d(TAG, "error", e);
                }
                break;
            case R.id.tvNewMemberAddPhoto:
                // Request code 101 must match the code checked in onRequestPermissionsResult. If
                // the permissions are already held, the chooser opens at once.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    showImageDialog();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.camera_file_permission), 101, perms);
                }
                break;
            case R.id.tvNewMemberFullAddress:

                try {
                    // The fragment receives the current model for editing and the country list,
                    // which may still be null. Its tag follows selectedAddress, and any value
                    // other than 1 or 2 shows nothing.
                    NewMemberAddressFragment newMemberAddressFragment = new NewMemberAddressFragment(addressModel, countryList, this);
                    if (selectedAddress == 1) {
                        newMemberAddressFragment.show(getSupportFragmentManager().beginTransaction(), getResources().getString(R.string.home_address));
                    } else if (selectedAddress == 2) {
                        newMemberAddressFragment.show(getSupportFragmentManager().beginTransaction(), getResources().getString(R.string.business_address));
                    }
                } catch (Resources.NotFoundException e) {
                    Log.d(TAG, "error", e);
                }
                break;
            default:
        }
    }

    private void showDatePicker() {
        // The picker opens on today's date, and setMaxDate below stops future dates from being
        // chosen.
        Calendar mCurrentDate = Calendar.getInstance();
        int mYear = mCurrentDate.get(Calendar.YEAR);
        int mMonth = mCurrentDate.get(Calendar.MONTH);
        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        @SuppressLint("SetTextI18n") DatePickerDialog mDatePicker = new DatePickerDialog(RegistrationActivity.this, (datepicker, selectedYear, selectedMonth, selectedDay) -> {
            // Calendar months start at zero, hence the +1. For example, picking 5 March 2000 gives
            // "5-3-2000", which the pattern d-MM-yyyy is given to parse for both the display text
            // and the server value.
            String SelectedTime = selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;
            txtSelectDOB.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(SelectedTime, "d-MM-yyyy", "dd MMMM yyyy"));
            // The server value uses the yyyy-MM-dd pattern. Validation checks only the displayed
            // text, not this value.
            dobValue = StaticData.getDateToPassServer(SelectedTime, "d-MM-yyyy", "yyyy-MM-dd");
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
        mDatePicker.show();
    }

    private void getNationality() {
        // Without a connection, only a toast is shown and the list stays as it was.
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendGetRequest(this, "/api/DropDown/Mob_Get_Nationality", new Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(responseString);
                            nationalityModelList = ResponseParser.getInstance().getNationalityList(jsonArray);
                            // selectedId is read when the response arrives, not when the request
                            // was sent, so a type change while the request is in flight decides
                            // the outcome.
                            if (selectedId == 1) {
                                for (int i = 0; i < nationalityModelList.size(); i++) {
                                    if (nationalityModelList.get(i).getNationality().equalsIgnoreCase("SAUDI")) {
                                        txtNationality.setText(nationalityModelList.get(i).getNationality());
                                        break;
                                    }
                                }
                            } else {
                                try {
                                    new NationalityPatientAppointmentSelectFragment(0, nationalityModelList).show(getSupportFragmentManager(), "NationalityPatientAppointmentSelectFragment");
                                } catch (Exception e) {
                                    Log.d(TAG, "error", e);
                                }
                            }
                        } else {
                            // An empty body leaves nationalityModelList unchanged and only shows a
                            // toast.
                            StaticData.showToast(RegistrationActivity.this, getResources().getString(R.string.something_went_wrong));
                        }

                        // The progress dialog is closed on both paths of this response handler and
                        // again in the error listener below.
                        StaticData.isProgressCancel();
                    } catch (Resources.NotFoundException e) {
                        Log.d(TAG, "error", e);
                        StaticData.isProgressCancel();
                    }

                }
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });
        } else
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
    }

    /**
     * Matches SAUDI ignoring case and shows the spelling stored in the list. If no entry matches,
     * or the type is not Saudi, the text is left as it is.
     */
    private void setSaudiNationality() {
        if (nationalityModelList != null && selectedId == 1) {
            for (int i = 0; i < nationalityModelList.size(); i++) {
                if (nationalityModelList.get(i).getNationality().equalsIgnoreCase("SAUDI")) {
                    txtNationality.setText(nationalityModelList.get(i).getNationality());
                    break;
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads. The cast assumes the list returned by
        // ResponseParser is Serializable.
        outState.putSerializable("nationalityModelList", (Serializable) nationalityModelList);
    }

    @Override
    public void onDialogItemSelect(String s) {
        if (!TextUtils.isEmpty(s)) {
            // The string is an index into nationalityModelList, for example "3" selects the fourth
            // entry. Integer.parseInt throws on any non-numeric text, and empty text is ignored.
            int position = Integer.parseInt(s);
            String selectedNationality = String.valueOf(nationalityModelList.get(position).getNationality());
            nationalityPosition = position;
            txtNationality.setText(selectedNationality);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast; the method returns
     * true only when every check passes. A true result from checkMinChar is treated as too short,
     * since that branch reports a minimum length.
     */
    private boolean checkValidation() {
        boolean flag = false;
        if (fieldValidation.isEditTextNull(edtNewMemberSaudiOrIqama)) {
            if (selectedId == 1) {
                StaticData.showToast(this, getResources().getString(R.string.enter_valid_sauid_id));
            } else if (selectedId == 2) {
                StaticData.showToast(this, getResources().getString(R.string.enter_valid_iqama_id));

            } else {
                StaticData.showToast(this, getResources().getString(R.string.please_select_id_type));
            }
        } else if (fieldValidation.checkMinChar(edtNewMemberSaudiOrIqama, 10)) {
            // An ID number needs at least 10 characters. For example, 1234567890 passes this check
            // and also the Saudi first-digit check below.
            StaticData.showToast(this, getResources().getString(R.string.id_number) + " " + getResources().getString(R.string.must_be_atleast) + " 10 " + getResources().getString(R.string.characters_long));
        } else if (!fieldValidation.isEditTextNull(edtNewMemberSaudiOrIqama) && selectedId == 1 && !edtNewMemberSaudiOrIqama.getText().toString().trim().substring(0, 1).equalsIgnoreCase("1")) {
            StaticData.showToast(this, getResources().getString(R.string.enter_valid_sauid_id));
        } else if (!fieldValidation.isEditTextNull(edtNewMemberSaudiOrIqama) && selectedId == 2 && !edtNewMemberSaudiOrIqama.getText().toString().trim().substring(0, 1).equalsIgnoreCase("2")) {
            StaticData.showToast(this, getResources().getString(R.string.enter_valid_iqama_id));
        } else if (TextUtils.isEmpty(picUri)) {
            // An image from either the camera or the gallery is required before any name field is
            // checked.
            StaticData.showToast(this, getResources().getString(R.string.please_select_image));
        } else if (fieldValidation.isEditTextNull(edtGuestFirstName)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_first_name));
        } else if (fieldValidation.checkMinChar(edtGuestFirstName, 2)) {
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.first_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
        } else if (fieldValidation.isEditTextNull(edtNewMemberMiddleName)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_middle_name));
        } else if (fieldValidation.checkMinChar(edtNewMemberMiddleName, 2)) {
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.middle_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
        } else if (fieldValidation.isEditTextNull(edtNewMemRegiFamilyName)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_family_name));
        } else if (fieldValidation.checkMinChar(edtNewMemRegiFamilyName, 2)) {
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.family_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
        } else if (TextUtils.isEmpty(selectedGender)) {
            StaticData.showToast(this, getResources().getString(R.string.select_gender));
        } else if (TextUtils.isEmpty(txtSelectDOB.getText().toString())) {
            StaticData.showToast(this, getResources().getString(R.string.select_birthdate));
        } else if (TextUtils.isEmpty(txtNationality.getText().toString())) {
            StaticData.showToast(this, getResources().getString(R.string.select_nationality));
        } else if (TextUtils.isEmpty(tvNewMemberFullAddress.getText().toString())) {
            // Checks the summary text view, which only onAddressSelect fills. An address edited
            // but never confirmed does not pass.
            StaticData.showToast(this, getResources().getString(R.string.please_enter_address));
        } else if (fieldValidation.isEditTextNull(edtGuestMobileNumber)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_phone_number));
        } else if (fieldValidation.checkMinChar(edtGuestMobileNumber, 8)) {
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.phone_number) + " " + getResources().getString(R.string.must_be_atleast) + " 8 " + getResources().getString(R.string.characters_long)));
        } else if (fieldValidation.isEditTextNull(edtNewMemberEmergencyFirstName)) {
            StaticData.showToast(this, getResources().getString(R.string.enter_emergency_name));
        } else if (fieldValidation.checkMinChar(edtNewMemberEmergencyFirstName, 2)) {
            // The emergency contact's name reuses the first-name label in its length message.
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.first_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
        } else if (fieldValidation.isEditTextNull(edtNewMemberEmergencyPhone)) {
            StaticData.showToast(this, getResources().getString(R.string.please_enter_emergency_phone));
        } else if (fieldValidation.checkMinChar(edtNewMemberEmergencyPhone, 8)) {
            StaticData.showToast(this, convertFirstCapital(getResources().getString(R.string.phone_number) + " " + getResources().getString(R.string.must_be_atleast) + " 8 " + getResources().getString(R.string.characters_long)));
        } else {
            flag = true;
        }
        return flag;
    }

    private String convertFirstCapital(String to_convert_first_capital) {
        // Uppercases the first character and lowercases the rest. For example, "first name MUST be
        // at least 2 characters long" becomes "First name must be at least 2 characters long". An
        // empty string would throw an index exception.
        return (to_convert_first_capital.substring(0, 1).toUpperCase() + to_convert_first_capital.substring(1).toLowerCase());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            try {
                // Only the first result is checked, which is the CAMERA entry in the order the
                // permissions were requested. The storage grants are not checked before the
                // chooser opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageDialog();
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.camera_file_permission));
                }
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "error", e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, so picUri and the preview keep their previous
        // values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Scans the external storage root for the file the camera wrote to. requireNonNull
                // throws if that directory cannot be listed.
                for (File temp : Objects.requireNonNull(new File(Environment.getExternalStorageDirectory().toString()).listFiles())) {
                    if (temp.getName().equals(identityImage)) {
                        File f = new File(Environment.getExternalStorageDirectory(), identityImage);
                        FileProvider.getUriForFile(this, "com.synozo.dmfh.provider", temp);
                        String pt = f.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(pt);
                        // Stores the absolute path instead of a content URI. That path is what the
                        // preview fragment and OTPActivityNew receive.
                        picUri = pt;
                        setImageAndChangeButtons(bitmap);
                    }
                }
            } else if (requestCode == 2) {
                // Gallery pick: the returned content URI is resolved to a file path through the
                // DATA column.
                Uri contentURI = data.getData();
                String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                // Get the cursor
                Cursor cursor = getContentResolver().query(contentURI, filePathColumn, null, null, null);
                if (cursor != null) {
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgDecodableString = cursor.getString(columnIndex);
                    // If the DATA column gives no path, nothing changes and the user must pick
                    // again.
                    if (imgDecodableString != null) {
                        cursor.close();
                        Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                        setImageAndChangeButtons(bitmap);
                        picUri = imgDecodableString;
                    }
                }
            }
        }
    }

    private void showImageDialog() {
        // The tapped entry is matched by comparing its label with the same resource strings, so
        // the two labels must differ.
        final CharSequence[] items = {getResources().getString(R.string.camera), getResources().getString(R.string.gallery)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setItems(items, (dialog1, item) -> {
            if (items[item].equals(getResources().getString(R.string.camera))) {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size output to this FileProvider URI, which points at
                // the same file that the request-code-1 branch of onActivityResult reads.
                Uri photoURI = FileProvider.getUriForFile(this, "com.synozo.dmfh.provider", new File(Environment.getExternalStorageDirectory(), identityImage));
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request codes 1 (camera) and 2 (gallery) select the branches in
                // onActivityResult.
                startActivityForResult(pictureIntent, 1);
            } else if (items[item].equals(getResources().getString(R.string.gallery))) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 2);
            }
        });
        dialog.show();
    }

    /**
     * Swaps the add-photo link for the preview image once an image is loaded.
     */
    private void setImageAndChangeButtons(Bitmap bitmap) {
        ivNewMemberRegistrationID.setImageBitmap(bitmap);
        ivNewMemberRegistrationID.setVisibility(View.VISIBLE);
        tvNewMemberAddPhoto.setVisibility(View.GONE);
    }

    private void selectAddressType() {
        // Index 0 is home and index 1 is business. The listener turns these into selectedAddress
        // values 1 and 2, which onClick uses for both the fragment tag and AddressType.
        String[] items = {getResources().getString(R.string.home_address), getResources().getString(R.string.business_address)};

        // Setting a new adapter returns the spinner to its first entry. onAddressDismiss relies on
        // this when it calls the method again.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNewMemberAddressSelection.setAdapter(adapter);
        spinnerNewMemberAddressSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAddress = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onAddressSelect(AddressModel addressModel) {
        // Replaces the model, so the next submit and the next address dialog both use the values
        // just returned.
        this.addressModel = addressModel;
        StringBuilder address = new StringBuilder();
        address.append(this.addressModel.getAddressLine1());
        // Empty optional parts are skipped along with their separator. For example, lines A and C
        // with city X, state Y, country Z and zip 1 give "A, C" on one line and "X, Y, Z, 1" on
        // the next.
        if (!TextUtils.isEmpty(this.addressModel.getAddressLine2())) {
            address.append(", ").append(this.addressModel.getAddressLine2());
        }
        if (!TextUtils.isEmpty(this.addressModel.getAddressLine3())) {
            address.append(", ").append(this.addressModel.getAddressLine3());
        }
        address.append("\n").append(this.addressModel.getCity())
                .append(", ").append(this.addressModel.getState())
                .append(", ").append(this.addressModel.getCountry());

        if (!TextUtils.isEmpty(this.addressModel.getZipCode())) {
            address.append(", ").append(this.addressModel.getZipCode());
        }
        tvNewMemberFullAddress.setText(address);
    }

    @Override
    public void onAddressDismiss() {
        // A dismiss before any first line was entered resets the address type spinner. Once an
        // address exists, a dismiss leaves everything as it is.
        if (addressModel != null && TextUtils.isEmpty(addressModel.getAddressLine1())) {
            selectAddressType();
        }
    }

    @Override
    public void onRetakePhoto() {
        // Reached from the photo preview, and reopens the same camera or gallery chooser as the
        // add-photo link.
        showImageDialog();
    }

    private void getCounty() {
        if (Connectivity.isConnected(this)) {
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body asks for the COUNTRY list with ListId 1.
                jsonObject.put("ListType", "COUNTRY");
                jsonObject.put("ListId", "1");
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }

            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithJsonPara(this, "/api/DropDown/Mod_Get_CountryList", jsonObject, response -> {
                if (response != null) {
                    JSONObject jsonObject1 = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // A false status leaves countryList as it was (null on the first call), so
                        // the address form opens without countries.
                        if (jsonObject1.getBoolean("status")) {
                            countryList = new ArrayList<>();
                            AddressAreaData data = ResponseParser.getInstance().GetCountryAndSubArea(jsonObject1);
                            countryList.addAll(data.getMobCountryListModel());
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                // Outside the try, so the progress dialog closes even when status parsing throws.
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });

        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the value only when it differs, recording that this screen was paused for code
        // that reads the same preference.
        if (!myPreferences.getDashboardPaused().equals("onPause"))
            myPreferences.setDashboardPaused("onPause");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the stored state reads Resume once the user
        // leaves by back.
        myPreferences.setDashboardPaused("Resume");
    }
    @Override
    protected void onResume() {
        super.onResume();

        // All four conditions must hold: a home press armed the check, biometric login is stored
        // as "True", the API level is at least M, and the device has fingerprint hardware with
        // enrolled fingerprints.
        if (myPreferences.isKEEP_BIO_LOGIN())
        {

            if (myPreferences.getBioMetic().equals("True"))
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints())
                    {
                        showBioMetric();

                        // Cleared only when the prompt was actually requested, so a failed
                        // hardware check leaves the flag armed for the next resume.
                        myPreferences.setKEEP_BIO_LOGIN(false);

                    }
                }

            }

        }


    }
    private void showBioMetric()
    {
        // Strong biometrics are required because the prompt is authenticated with a CryptoObject,
        // which only class-3 biometrics can unlock.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // Creates a new pair under the same alias on every call, replacing any earlier
                // key. A prompt reopened after a cancel therefore signs with a new key.
                KeyPair keyPair = generateKeyPair(KEY_NAME, true);

                // With URL_SAFE and no NO_WRAP flag, Android's Base64 uses - and _ instead of +
                // and /, and may add line breaks to the output.
                String base64PublicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
                final String langCode = "12345";
                mToBeSignedMessage = base64PublicKey                             // 0
                        + ":"
                        + KEY_NAME                                                    // 1
                        + ":"
                        + langCode;

                // Must follow generateKeyPair, because it reads the entry back from the keystore
                // by the same alias and returns null if that entry is missing.
                signature = initSignature(KEY_NAME);

            } catch (Exception e) {
                // Any keystore or signature failure is rethrown unchecked and is not caught
                // anywhere in this activity.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);

        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBiometricPrompt(Signature signature)
    {
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();

        // The prompt is bound to this activity, and its callbacks run on the executor returned
        // below.
        mBiometricPrompt = new BiometricPrompt(this,
                getMainThreadExecutor(), authenticationCallback);

        // The library requires non-empty negative button text when device credentials are not
        // allowed, and a single space meets that rule while showing an almost blank button.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();

        // Displays the "log in" prompt.
        if (signature!= null) {
            // No prompt is shown when initSignature returned null, and nothing else tells the user
            // in that case.
            mBiometricPrompt.authenticate(promptInfo,
                    new BiometricPrompt.CryptoObject(signature));
        }


    }

    private Executor getMainThreadExecutor()
    {
        // Callbacks are delivered on an executor created from BiometricLoginActivity's nested
        // MainThreadExecutor class.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics()
    {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS;

    }

    /**
     * Returns a NIST P-256 (secp256r1) pair that is kept in the Android keystore and can only be
     * used for signing. Each use of the private key needs a fresh user authentication, which is
     * why signing goes through the prompt.
     */
    private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment)
            throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            // SHA-256 must be among these digests, since initSignature uses SHA256withECDSA.
            builder= new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true);
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // On N and later, passing true makes the key unusable once a new biometric is
            // enrolled. The builder is never null here, because N comes after M.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Below M, the generator is never initialised with a spec and produces a default key
            // pair.
            kpg.initialize(builder.build());
        }

        return kpg.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception
    {
        KeyPair keyPair = getKeyPair(keyName);

        if (keyPair != null) {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // initSign succeeds without authentication, but sign() on this key only works after
            // the prompt has unlocked it through the CryptoObject.
            signature.initSign(keyPair.getPrivate());
            return signature;
        }

        // Null when the alias is missing, and showBiometricPrompt then skips the prompt.
        return null;
    }

    private KeyPair getKeyPair(String keyName) throws Exception
    {
        // The AndroidKeyStore provider needs load(null) before its entries can be read.
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // Before the keystore can be accessed, it must be loaded.
        ks.load(null);
        // Rebuilds a KeyPair from the certificate's public key and the keystore's private key
        // handle. A missing alias gives null rather than an exception.
        if(ks.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = ks.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey) ks.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback()
    {
        // Callback for biometric authentication result
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {

                // A user cancel or the negative button reopens the prompt, so cancelling cannot
                // dismiss it. A lockout closes the screen; other error codes only close the
                // prompt.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // showBioMetric builds a new key pair and prompt.
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }

                // The default handling runs after the branch above for every error code.
                super.onAuthenticationError(errorCode, errString); }


            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Only a result that carries a CryptoObject with a Signature counts as success.
                // Anything else stores biometric login as "False" and closes the screen.
                if(result.getCryptoObject() != null) {
                    if(result.getCryptoObject().getSignature() != null) {
                        try {
                            signature = result.getCryptoObject().getSignature();
                            // Signs the colon-separated message that showBioMetric built, using
                            // the Signature the prompt unlocked. A SignatureException is rethrown
                            // unchecked.
                            signature.update(mToBeSignedMessage.getBytes());
                            Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
                            // Stores biometric login as enabled, which is the same preference
                            // onResume reads to decide whether to prompt.
                            myPreferences.setBioMetric("True");

                            // Only the Setting source shows a confirmation and closes the screen.
                            // Otherwise the user stays on the registration form.
                            if (from_where.equals("Setting")) {
                                Toast.makeText(RegistrationActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                                finish();

                            }

                        } catch (SignatureException e) {
                            throw new RuntimeException(e);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();

                        myPreferences.setBioMetric("False");
                        finish();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();

                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            // A finger that is not recognised only reaches this method. The prompt stays open for
            // another try, and no state changes.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed(); } };
    }
}
