/*
 * Collects a new guest user's details over two pages on one screen and then opens the OTP screen
 * with them. The first page takes names and gender; the second takes nationality, an ID number,
 * birth date and mobile number. Answers build up in paramObjectString across both pages and go out
 * as one map in the Intent extras. The birth date comes from a custom dialog: a year spinner
 * rebuilds a month list, a tapped day is saved to preferences, and Save reads it back into the
 * field. After the user leaves with Home and returns, a biometric prompt may appear; it signs a
 * message with a fresh Keystore EC key and records the outcome in preferences.
 */
package com.synozo.dmfh.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentManager;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.NationalityAdepter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.NationalityPatientAppointmentSelectFragment;
import com.synozo.dmfh.interfaces.DialogSelectItemListner;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.guestuser.NationalityModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.FieldValidation;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;
import org.json.JSONArray;

public class NewAccountActivity extends AppCompatActivity implements View.OnClickListener, DialogSelectItemListner, AdapterView.OnItemSelectedListener {

	/**
	 * Intent extra key; the OTP screen is always started with it set to true.
	 */
	public static final String IS_FOR_GUEST_USER = "isforguestuser";
	/**
	 * A fixed name. It serves as the Keystore alias and as part of the signed message, so each
	 * process run creates its key under the same alias.
	 */
	private static final String KEY_NAME = NewAccountActivity.class.getName();
	private HRCalendarListAdapter HRCalendarListAdapter;
	BottomSheetDialog mBottomDialogNotificationAction;
	/**
	 * Request fields shared by both pages. The Next button adds the names and gender, and Create
	 * Account adds the rest; the whole map is passed as the "guestUserParam" extra.
	 */
	HashMap<String, String> paramObjectString = new HashMap<>();
	AppCompatButton save_btn;
	ListView calendar_list;
	private ListView calendarList;
	private Context context;
	private String convertedDate;
	private String date;
	LocalDate dates, tomorrow;
	TextView textselectAppointmentDate;
	ArrayList<String> years;
	int thisYear, addYear;
	NationalityAdepter nationalityAdepter;
	/**
	 * Today's date split as year, month and day. It comes from a "yyyy-MM-dd" string formatted
	 * with the English locale, so the parts are always ASCII digits with the month zero-padded.
	 */
	String[] dateSpilt;
	String getYear = "2021";
	/**
	 * Month count handed to HRCalendarListAdapter. It is worked out by monthsBetweenDates from a
	 * chosen year up to today.
	 */
	int minYear = 1;
	LocalDate datesLoc;
	/**
	 * Year labels from 1900 to this year, in the same order as the dialog's spinner, so a spinner
	 * position indexes straight into this array.
	 */
	String[] arr;
	/**
	 * Set from the first ID digit when Create Account is pressed: 2 for '1', 1 for '2', 0
	 * otherwise. It stays 0 until then, so the nationality picker is shown on the first tap.
	 */
	private int selectedId;
	private LinearLayout lt_second_form;
	private LinearLayout lt_first_form;
	private TextView txtBack, txtNationality,
			editDob;
	private EditText edtNewMemberSaudiOrIqama, editMobileNumber;
	private EditText edtFirstName;
	private EditText edtMiddleName;
	private EditText edtLastName;
	private Button btnNext;
	Spinner spinnerGender;
	/**
	 * Only spinner positions 1 and 2 set this. Choosing position 0 again greys the text but leaves
	 * any earlier choice in place.
	 */
	private String selectedGender = "";
	private FieldValidation fieldValidation;
	private final String TAG = NewAccountActivity.class.getName();
	private boolean checkValidNationalID = false;
	private Button btnCreateAccount;
	private String mToBeSignedMessage;
	private BiometricPrompt mBiometricPrompt;
	private BiometricPrompt.PromptInfo promptInfo;
	MyPreferences myPreferences;
	private Signature signature;
	/**
	 * Birth date in "yyyy-MM-dd" form, as sent under "DOB". It is empty until a date is saved, and
	 * checkValidations tests the field's text, not this value.
	 */
	private String dobValue = "";
	private String fromDay = "";
	private final String calenderPurpose = "Filter";
	/**
	 * 0 means the next year selection is treated as the dialog's first. editDob resets it each
	 * time the dialog opens, and onItemSelected sets it to 1.
	 */
	private int getCheckCurrentYear, showcurrentMonth = 0;
	private String fromDate = "", toDate = "";
	private String passfromDate;
	private String passtoDate;
	private TextView prefix;
	private String from_where="";
	private ImageView iv_whatsappcontact;
	/**
	 * Null until the nationality request succeeds or saved state restores it. txtNationality uses
	 * null to decide between fetching and showing the picker.
	 */
	private List<NationalityModel> nationalityModelList;
	private int nationalityPosition;
	/**
	 * Filled only for IDs starting with '1' or '2'; any other first digit leaves the previous
	 * value, which starts as null.
	 */
	String NationalIdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The nationalities loaded before the screen was rebuilt, which an open picker still lists.
		if (savedInstanceState != null) {
			nationalityModelList = (List<NationalityModel>) savedInstanceState.getSerializable("nationalityModelList");
		}
		// Runs after super.onCreate, so the theme applies to the views inflated below.
		setTheme(R.style.AppTheme);
		myPreferences = new MyPreferences(this);
		// Cleared here so the first onResume shows no biometric prompt. Only the Home-button
		// listener below sets it again.
		myPreferences.setKEEP_BIO_LOGIN(false);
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
		StaticData.setForceFullyLanguage(this);
		// Any language tag containing "ar" gets the Arabic layout. Both layouts must define the
		// same view ids, because initWidget looks them all up.
		if (myPreferences.getAppliedLanguage().contains("ar")) {
			setContentView(R.layout.activity_new_account_ar);

		} else {
			setContentView(R.layout.activity_new_account);

		}
		initWidget();
		ArrayList<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.Gender)));
		spinnerGender.setAdapter(StaticData.getSpinnerAdepter(NewAccountActivity.this, list));
		spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if (position == 0) {
					TextView selectedText = (TextView) spinnerGender.getSelectedView();
					selectedText.setTextColor(getResources().getColor(R.color.bodytextgray));
				} else if (position == 1) {
					selectedGender = spinnerGender.getSelectedItem().toString();
				} else if (position == 2) {
					selectedGender = spinnerGender.getSelectedItem().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		edtNewMemberSaudiOrIqama.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks only the first typed character. For example, typing "3" as the first
				// character warns at once, while "1" or "2" pass. Both language branches show the
				// same string resource.
				if(s.toString().length() ==1 ){
					if(Integer.parseInt(s.toString()) > 2){
						if (myPreferences.getAppliedLanguage().contains("ar")) {
							StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.edit_id_validation));
						}else{
							StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.edit_id_validation));
						}

					}
				}
			}
		});
	}

	/**
	 * Returns true when the first character is either given digit; otherwise it shows a dialog
	 * with the ID-format message and returns false. The string must be non-empty, which
	 * checkValidations ensures by requiring at least 10 characters first.
	 */
	public boolean checkFirstChar(String string, char firstDigit, char secondDigit) {
		boolean result = false;
		if (string.charAt(0) == firstDigit || string.charAt(0) == secondDigit) {
			result = true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.createaccount));
			builder.setMessage(getResources().getString(R.string.edit_id_validation))
					.setCancelable(true)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return result;
	}

	/**
	 * Must run after setContentView, since every view comes from the inflated layout. It also
	 * fixes the starting state: first page shown, second hidden.
	 */
	public void initWidget() {
		fieldValidation = new FieldValidation();
		btnNext = findViewById(R.id.btnNext);
		txtBack = findViewById(R.id.txtBack);
		edtFirstName = findViewById(R.id.edtFirstName);
		edtMiddleName = findViewById(R.id.edtMiddleName);
		edtLastName = findViewById(R.id.edtLastName);
		spinnerGender = findViewById(R.id.spinnerGender);
		lt_second_form = findViewById(R.id.lt_second_form);
		lt_first_form = findViewById(R.id.lt_first_form);
		btnCreateAccount = findViewById(R.id.btnCreateAccount);
		txtBack = findViewById(R.id.txtBack);
		txtNationality = findViewById(R.id.txtNationality);
		edtNewMemberSaudiOrIqama = findViewById(R.id.edtNewMemberSaudiOrIqama);
		editDob = findViewById(R.id.editDob);
		editMobileNumber = findViewById(R.id.editMobileNumber);
		prefix = findViewById(R.id.prefix);
		btnCreateAccount.setOnClickListener(this);
		txtBack.setOnClickListener(this);
		txtNationality.setOnClickListener(this);
		edtNewMemberSaudiOrIqama.setOnClickListener(this);
		editDob.setOnClickListener(this);
		editMobileNumber.setOnClickListener(this);
		iv_whatsappcontact = findViewById(R.id.iv_whatsappcontact);
		iv_whatsappcontact.setOnClickListener(this);
		lt_first_form.setVisibility(View.VISIBLE);
		lt_second_form.setVisibility(View.GONE);
		btnNext.setOnClickListener(this);
		txtBack.setOnClickListener(this);
		edtFirstName.setOnClickListener(this);
		edtMiddleName.setOnClickListener(this);
		edtLastName.setOnClickListener(this);

		// Uses an exact, case-insensitive match on "ar", whereas onCreate uses contains. A tag
		// such as "ar-SA" would therefore get the Arabic layout but left-to-right text here.
		if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
			edtFirstName.setTextDirection(View.TEXT_DIRECTION_RTL);
			edtMiddleName.setTextDirection(View.TEXT_DIRECTION_RTL);
			edtLastName.setTextDirection(View.TEXT_DIRECTION_RTL);
			txtNationality.setTextDirection(View.TEXT_DIRECTION_RTL);
			edtNewMemberSaudiOrIqama.setTextDirection(View.TEXT_DIRECTION_RTL);
			editDob.setTextDirection(View.TEXT_DIRECTION_RTL);
			editMobileNumber.setTextDirection(View.TEXT_DIRECTION_RTL);
			prefix.setTextDirection(View.TEXT_DIRECTION_RTL);
		} else {
			edtFirstName.setTextDirection(View.TEXT_DIRECTION_LTR);
			edtMiddleName.setTextDirection(View.TEXT_DIRECTION_LTR);
			edtLastName.setTextDirection(View.TEXT_DIRECTION_LTR);
			txtNationality.setTextDirection(View.TEXT_DIRECTION_LTR);
			edtNewMemberSaudiOrIqama.setTextDirection(View.TEXT_DIRECTION_LTR);
			editDob.setTextDirection(View.TEXT_DIRECTION_LTR);
			editMobileNumber.setTextDirection(View.TEXT_DIRECTION_LTR);
			prefix.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNext:
				StaticData.hideKeyboard(NewAccountActivity.this);
				// The second page appears only when every first-page check passes. On failure,
				// checkValidation has already shown a toast.
				if (checkValidation()) {
					try {
						paramObjectString.put("FirstName", edtFirstName.getText().toString());
						paramObjectString.put("MiddleName", edtMiddleName.getText().toString());
						paramObjectString.put("LastName", edtLastName.getText().toString());
						paramObjectString.put("Gender", selectedGender);

					} catch (Exception e) {
						Log.d(TAG, "JSONException", e);
					}
					lt_first_form.setVisibility(View.GONE);
					lt_second_form.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.btnCreateAccount:
				if (checkValidations()) {
					// Safe to take the first character here, since checkValidations has already
					// required at least 10 characters.
					String firstDigit = edtNewMemberSaudiOrIqama.getText().toString().substring(0, 1);
					if(firstDigit.equals("1")){
						selectedId = 2;
						NationalIdType = "Saudi ID";
					}else if(firstDigit.equals("2")){
						selectedId  = 1;
						NationalIdType = "Iqama";
					}else{
						selectedId  = 0;
					}
					// All three branches call checkFirstChar with '1' and '2'. So, for example,
					// "1234567890" passes whatever the nationality text is, and "3234567890" shows
					// the error dialog.
					if (txtNationality.getText().toString().equals("SAUDI")) {
						if (selectedId == 2) {
							checkValidNationalID = checkFirstChar(edtNewMemberSaudiOrIqama.getText().toString(), '1', '2');
						} else {
							checkValidNationalID = checkFirstChar(edtNewMemberSaudiOrIqama.getText().toString(), '1', '2');
						}
					} else {
						checkValidNationalID = checkFirstChar(edtNewMemberSaudiOrIqama.getText().toString(), '1', '2');
					}
					try {
						paramObjectString.put("Nationality", txtNationality.getText().toString());
						paramObjectString.put("NationalIdType", NationalIdType);
						paramObjectString.put("NationalId", edtNewMemberSaudiOrIqama.getText().toString());
						paramObjectString.put("DOB", dobValue);
						paramObjectString.put("MobileNumber", editMobileNumber.getText().toString());
					} catch (Exception e) {
						Log.d(TAG, "JSONException", e);
					}

					// An empty Bundle, passed under "firebaseParams".
					Bundle params = new Bundle();
					// Nothing is sent on a failed ID check; the values just put into the map stay
					// there until the next press overwrites them.
					if(checkValidNationalID) {
						// Set before leaving, so that onPause sees "Resume" to overwrite.
						myPreferences.setDashboardPaused("Resume");
						Intent intent = new Intent(NewAccountActivity.this, OTPActivityNew.class);
						intent.putExtra(IS_FOR_GUEST_USER, true);
						intent.putExtra("guestUserParam", paramObjectString);
						intent.putExtra("mobilenumber", editMobileNumber.getText().toString());
						intent.putExtra("firebaseParams", params);
						intent.putExtra("SwitchPatientOTP", "Login");
						startActivity(intent);
					}
				}
				break;
			case R.id.editDob:
				showcurrentMonth = 0;
				selectionDate(v, "From");
				break;
			case R.id.txtNationality:
				// The first tap loads the list from the server, and getNationality opens the
				// picker itself once the data arrives. Later taps reuse the cached list.
				if (nationalityModelList == null){
					getNationality();
				}else{
					try {
						
						// When the last Create Account press saw an ID starting with '2', the
						// picker is not opened.
						if (selectedId != 1){
							NationalityPatientAppointmentSelectFragment nationalityPatientAppointmentSelectFragment = new NationalityPatientAppointmentSelectFragment(0, nationalityModelList);
							FragmentManager manager = getSupportFragmentManager();
							nationalityPatientAppointmentSelectFragment.show(manager, "NationalityPatientAppointmentSelectFragment");
							
						}
					} catch (Exception error) {
						Log.d(TAG, "error", error);
					}
				}
				break;
			case R.id.txtBack:
				finish();
				break;
			case R.id.iv_whatsappcontact:

				// Builds a chat link from the contact number string resource prefixed with "+",
				// then lets the system choose the app that opens it.
				String contact = "+"+getResources().getString(R.string.contactno);
				String url = "https://api.whatsapp.com/send?phone=" + contact;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
		}
	}

	/**
	 * Checks the first page in order (first, middle and last name, then gender) and stops at the
	 * first failure with a toast. A true result from checkMinChar counts as failing the
	 * 2-character minimum.
	 */
	private boolean checkValidation() {
		if (fieldValidation.isEditTextNull(edtFirstName)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enter_first_name));
			return false;
		} else if (fieldValidation.checkMinChar(edtFirstName, 2)) {
			// Joins the localized pieces, then makes only the first letter capital. For example,
			// "first name must be at least 2 characters long" becomes "First name must be at least
			// 2 characters long".
			StaticData.showToast(NewAccountActivity.this, convertFirstCapital(getResources().getString(R.string.first_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
			return false;
		} else if (fieldValidation.isEditTextNull(edtMiddleName)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enter_middle_name));
			return false;
		} else if (fieldValidation.checkMinChar(edtMiddleName, 2)) {
			StaticData.showToast(NewAccountActivity.this, convertFirstCapital(getResources().getString(R.string.middle_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
			return false;
		} else if (fieldValidation.isEditTextNull(edtLastName)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enter_last_name));
			return false;
		} else if (fieldValidation.checkMinChar(edtLastName, 2)) {
			StaticData.showToast(NewAccountActivity.this, convertFirstCapital(getResources().getString(R.string.last_name) + " " + getResources().getString(R.string.must_be_atleast) + " 2 " + getResources().getString(R.string.characters_long)));
			return false;
		}
		else if (TextUtils.isEmpty(selectedGender)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.select_gender));
			return false;
		}
		return true;
	}

	/**
	 * Checks the second page in order: nationality, ID present, ID at least 10 characters, birth
	 * date, mobile present, mobile at least 8 characters. The first failure shows its toast and
	 * returns false.
	 */
	private boolean checkValidations() {
		if (TextUtils.isEmpty(txtNationality.getText().toString())) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.select_nationality));
			return false;
		} else if (fieldValidation.isEditTextNull(edtNewMemberSaudiOrIqama)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enternationalidoriqama));
			return false;
		} else if (fieldValidation.checkMinChar(edtNewMemberSaudiOrIqama, 10)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.id_number) + " " + getResources().getString(R.string.must_be_atleast) + " 10 " + getResources().getString(R.string.characters_long));
			return false;
		} else if (fieldValidation.isEditTextNull(edtNewMemberSaudiOrIqama) && selectedId == 0) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enter_valid_sauid_id));
			return false;
		}
		else if (TextUtils.isEmpty(editDob.getText().toString())) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.select_birthdate));
			return false;
		} else if (fieldValidation.isEditTextNull(editMobileNumber)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.enter_mobile_number));
			return false;
		} else if (fieldValidation.checkMinChar(editMobileNumber, 8)) {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.mobile_number_validation));
			return false;
		}
		return true;
	}

	/**
	 * The input must be non-empty, because substring(0, 1) throws on an empty string. Everything
	 * after the first character is lower-cased, so mixed-case words in later positions lose their
	 * capitals.
	 */
	private String convertFirstCapital(String string) {
		return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
	}

	/**
	 * When selectedId is 1, puts the first list entry whose nationality equals "SAUDI" (ignoring
	 * case) into the field. It does nothing when the list has not been loaded.
	 */
	private void setSaudiNationality() {
		if (nationalityModelList != null) {
			if (selectedId == 1) {
				for (int count = 0; count < nationalityModelList.size(); count++) {
					if (nationalityModelList.get(count).getNationality().equalsIgnoreCase("SAUDI")) {
						txtNationality.setText(nationalityModelList.get(count).getNationality());
						break;
					}
				}
			}
		}
	}

	/**
	 * Makes the ID field visible, editable and focused, so the keyboard can go straight to it.
	 */
	private void validateIDSelection() {
		edtNewMemberSaudiOrIqama.setEnabled(true);
		edtNewMemberSaudiOrIqama.setFocusableInTouchMode(true);
		edtNewMemberSaudiOrIqama.requestFocus();
		edtNewMemberSaudiOrIqama.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the nationality list, then either fills in "SAUDI" automatically (when selectedId is
	 * 1) or opens the picker with the new list. The progress dialog is closed on every path:
	 * success, empty response, a missing resource and a request error.
	 */
	private void getNationality() {
		if (Connectivity.isConnected(NewAccountActivity.this)) {
			StaticData.isProgressShow(NewAccountActivity.this, getResources().getString(R.string.pleasewait));
			new VolleyClient(NewAccountActivity.this).sendGetRequest(NewAccountActivity.this, "/api/DropDown/Mob_Get_Nationality", stringResponse -> {
				try {
					// An empty response body counts as a failure. The list stays null, so the next
					// tap tries the request again.
					if (!TextUtils.isEmpty(stringResponse)) {
						JSONArray jsonArray = ResponseParser.getInstance().ParseDataArray(stringResponse);
						nationalityModelList = ResponseParser.getInstance().getNationalityList(jsonArray);
						int ff = selectedId;
						if (ff == 1) {
							for (int count = 0; count < nationalityModelList.size(); count++) {
								if (nationalityModelList.get(count).getNationality().equalsIgnoreCase("SAUDI")) {
									txtNationality.setText(nationalityModelList.get(count).getNationality());
									break;
								}
							}
						}else{
							try {
								// The picker reports its choice through onDialogItemSelect, which
								// this activity implements.
								NationalityPatientAppointmentSelectFragment nationalityPatientAppointmentSelectFragment = new NationalityPatientAppointmentSelectFragment(0, nationalityModelList);
								FragmentManager manager = getSupportFragmentManager();
								nationalityPatientAppointmentSelectFragment.show(manager, "NationalityPatientAppointmentSelectFragment");
								
							} catch (Exception error) {
								Log.d(TAG, "error", error);
							}
						}
					} else {
						StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.something_went_wrong));
					}
					StaticData.isProgressCancel();
				} catch (Resources.NotFoundException e) {
					Log.d(TAG, "error", e);
					StaticData.isProgressCancel();
				}
			}, error -> {
				StaticData.isProgressCancel();
				StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.something_went_wrong));
			});
		} else {
			StaticData.showToast(NewAccountActivity.this, getResources().getString(R.string.internetnotavailable));
		}
	}

	/**
	 * Opens a platform date picker set to today, with future dates blocked. The chosen date is
	 * shown in localized form and also stored for the server.
	 */
	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.datepicker, (view, year1, monthOfYear, dayOfMonth) -> {
			// Months from the picker start at 0, hence the +1. For example, 5 March 1990 becomes
			// "5-3-1990" before it is reformatted.
			String setDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year1;
			editDob.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(setDate, "d-MM-yyyy", "dd MMMM yyyy"));
			dobValue = StaticData.getDateToPassServer(setDate, "d-MM-yyyy", "yyyy-MM-dd");
		}, year, month, day);

		Date newDate = new Date();
		datePickerDialog.getDatePicker().setMaxDate(newDate.getTime());
		datePickerDialog.show();
	}


	/**
	 * Builds the birth-date dialog. It has a year spinner from 1900 to this year, a scrolling
	 * month list, a header showing the picked date, and Save and Cancel buttons. Today's date is
	 * stored as the default pick, so Save without tapping a day fills in today.
	 */
	private void selectionDate(View v, String from) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,R.style.AppBaseTheme);
		ViewGroup viewGroup = findViewById(android.R.id.content);

		View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
		final Spinner spin = dialogView.findViewById(R.id.spinner);
		// Found before the spinner's selection below, which reports to onItemSelected at once.
		calendar_list = dialogView.findViewById(R.id.calendar_list);
		// Registered before setSelection, so the year chosen below reaches onItemSelected, which
		// rebuilds the list for that year.
		spin.setOnItemSelectedListener(this);
		years = new ArrayList<String>();
		thisYear = Calendar.getInstance().get(Calendar.YEAR);
		addYear = 1900;
		for (int i = addYear; i <= thisYear; i++) {
			years.add(Integer.toString(i));
		}
		arr = new String[years.size()];

		int i = 0;
		for (String obj : years) {
			arr[i] = obj;
			i++;
		}
		System.out.println("Elements of int array...");
		for (String s : arr) {
			System.out.println(s);
		}

		ArrayAdapter ad = new ArrayAdapter(NewAccountActivity.this,android.R.layout.simple_spinner_item,arr);
		spin.setAdapter(ad);
		// Selects the last entry, which is the current year.
		spin.setSelection(years.size() - 1);
		ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
		imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spin.performClick();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			LocalDate date = LocalDate.now();
			date.minusDays(1);
			datesLoc = LocalDate.parse("2022-01-08");
			tomorrow = date.plusMonths(1);
		}
		// With start month 1 (February in Calendar) and day 1, on 15 March 2024 this gives 2.
		// After the two subtractions, 0 is passed to the adapter.
		minYear = monthsBetweenDates(thisYear, 1, 1);
		minYear = minYear - 1;
		HRCalendarListAdapter = new HRCalendarListAdapter(NewAccountActivity.this, listener, HRDateUtil.getTodaysDate(), null, minYear - 1, calenderPurpose, false);
		calendar_list.setAdapter(HRCalendarListAdapter);

		dialogBuilder.setView(dialogView);
		final AlertDialog alertDialog = dialogBuilder.create();
		textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
		save_btn = dialogView.findViewById(R.id.save_btn);
		AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);

		String df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());


		String datem = new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date());
		dateSpilt = df.split("-");

		// Stores today as "dd/MM/yyyy" under the text-date preference. Save reads that preference,
		// so this is the value used if no day is tapped. The day listener replaces it when a day
		// is tapped.
		myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
		if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
			textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt[0]);
		}
		// Each month block shows day, localized month string and year in the header. Both language
		// branches use the same resource, which takes its text from the app's locale.
		if (dateSpilt[1].equals("01")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt[0]);

			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("02")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_feb) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_feb) + " " + dateSpilt[0]);
			}
		}

		if (dateSpilt[1].equals("03")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_mar) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_mar) + " " + dateSpilt[0]);
			}
		}

		if (dateSpilt[1].equals("04")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_apr) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_apr) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("05")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_may) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_may) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("06")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jun) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jun) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("07")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jul) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jul) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("08")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_aug) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_aug) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("09")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_sep) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_sep) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("10")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_oct) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_oct) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("11")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_nov) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_nov) + " " + dateSpilt[0]);
			}
		}
		if (dateSpilt[1].equals("12")) {
			if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_dec) + " " + dateSpilt[0]);
			} else {
				textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_dec) + " " + dateSpilt[0]);
			}
		}

		save_btn.setClickable(true);
		save_btn.setFocusable(true);
		save_btn.setEnabled(true);
		Calendar calendar = Calendar.getInstance();
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers days of the week from 1 (Sunday) to 7 (Saturday), so exactly one of
		// these blocks sets fromDay.
		if (day_of_week == 1) {
			fromDay = "Sunday";
		}
		if (day_of_week == 2) {
			fromDay = "Monday";
		}
		if (day_of_week == 3) {
			fromDay = "Tuesday";
		}
		if (day_of_week == 4) {
			fromDay = "Wednesday";
		}
		if (day_of_week == 5) {
			fromDay = "Thursday";
		}
		if (day_of_week == 6) {
			fromDay = "Friday";
		}
		if (day_of_week == 7) {
			fromDay = "Saturday";
		}
		if (Integer.parseInt(dateSpilt[1]) >= 10) {
			String day = dateSpilt[2];
			String month = dateSpilt[1];
			String year = dateSpilt[0];
		} else {
			String day = dateSpilt[2];
			String month = dateSpilt[1];
			String year = dateSpilt[0];
		}


		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field first shows the stored "dd/MM/yyyy" text, which is then converted to
				// "dd MM yyyy" and split. For example, "08/01/1995" becomes "1995-01-08" in
				// dobValue and is shown as "08 January 1995" in English.
				editDob.setText(myPreferences.gettextDate());
				String[] splitDate = StaticData.MultiLanDateFormatChange(editDob.getText().toString(), "dd/MM/yyyy", "dd MM yyyy").split(" ");
				passfromDate = splitDate[2] + "-" + splitDate[1] + "-" + splitDate[0];
				dobValue = passfromDate;
				String[] dateSpilt1 = dobValue.split("-");
				// English shows literal month names here, while Arabic uses the month string
				// resources. The value sent to the server is dobValue, not this text.
				if (dateSpilt1[1].equals("01")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "January" + " " + dateSpilt1[0]);
					}
				}
				if (dateSpilt1[1].equals("02")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_feb) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "February" + " " + dateSpilt1[0]);
					}
				}
				if (dateSpilt1[1].equals("03")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_mar) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "March" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("04")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_apr) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "April" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("05")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_may) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "May" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("06")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_jun) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "June" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("07")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_jul) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "July" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("08")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_aug) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "August" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("09")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_sep) + " " + dateSpilt1[0]);

					}else{
						editDob.setText(dateSpilt1[2] + " " + "September" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("10")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_oct) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "October" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("11")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_nov) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "November" + " " + dateSpilt1[0]);
					}
					
				}
				if (dateSpilt1[1].equals("12")) {
					if(myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")){
						editDob.setText(dateSpilt1[2] + " " + getResources().getString(R.string.app_month_dec) + " " + dateSpilt1[0]);
					}else{
						editDob.setText(dateSpilt1[2] + " " + "December" + " " + dateSpilt1[0]);
					}
					
				}
				alertDialog.dismiss();


			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}

	Date datee;
	/**
	 * Handles a tap on a day in the month list. Each cell's tag must be a Joda LocalDate, whose
	 * toString gives "yyyy-MM-dd".
	 */
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			LocalDate temp = (LocalDate) v.getTag();
			date = temp.toString();

			String[] dateSpilt = date.split("-");
			Calendar calendar = Calendar.getInstance();
			fromDate = date;
			// The range end is 90 days after the tapped date, worked out by StaticData.addDays. It
			// is saved as the to-date preference next to the from-date.
			toDate = StaticData.addDays(calendar, date, 90);

			myPreferences.setFromDate(date);
			myPreferences.setToDate(toDate);
			save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
			save_btn.setClickable(true);
			// Reorders the parts to "dd/MM/yyyy" for Save. For example, a tap on 1995-01-08 stores
			// "08/01/1995".
			myPreferences.settextDate(dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0]);
			if (dateSpilt[1].equals("01")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jan) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("02")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_feb) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_feb) + " " + dateSpilt[0]);
				}
			}

			if (dateSpilt[1].equals("03")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_mar) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_mar) + " " + dateSpilt[0]);
				}
			}

			if (dateSpilt[1].equals("04")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_apr) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_apr) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("05")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_may) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_may) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("06")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jun) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jun) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("07")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jul) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_jul) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("08")) {

				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_aug) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_aug) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("09")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_sep) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_sep) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("10")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_oct) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_oct) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("11")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_nov) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_nov) + " " + dateSpilt[0]);
				}
			}
			if (dateSpilt[1].equals("12")) {
				if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_dec) + " " + dateSpilt[0]);
				} else {
					textselectAppointmentDate.setText(dateSpilt[2] + " " + getResources().getString(R.string.app_month_dec) + " " + dateSpilt[0]);
				}
			}
			// Lets the adapter highlight the tapped day; the null second argument matches how the
			// adapter is built here without a second date.
			HRCalendarListAdapter.updateSelection(temp, null);

		}
	};

	/**
	 * Counts months from the given start to now: 12 per whole year, plus the month difference,
	 * plus 1 when today's day-of-month is not earlier than the start day. Calendar months start at
	 * 0, so a start month of 1 means February. For example, with start day 20 and today 15 March,
	 * endLastDay is 31 and remainDay is 31 + 15 - 20 = 26, which is positive, so monthDay is 0.
	 */
	private int monthsBetweenDates(int startYear, int startMonth, int startDay) {
		Calendar start = Calendar.getInstance();
		start.set(startYear, startMonth, startDay);

		Calendar end = Calendar.getInstance();

		int monthDay = 0;
		int relativeMonth = 0;
		int monthsBetweenDates = 0;

		int yearCalc = end.get(Calendar.YEAR)- start.get(Calendar.YEAR);

		if ((end.get(Calendar.DATE) - start.get(Calendar.DATE)) < 0) {
			int endLastDay = end.getActualMaximum(Calendar.DAY_OF_MONTH);
			int remainDay = ((endLastDay + end.get(Calendar.DATE)) - start.get(Calendar.DATE));
			if (remainDay > 0) {
				monthDay = 0;
			} else {
				monthDay = -1;
			}
		} else {
			monthDay = 1;
		}

		relativeMonth = (end.get(Calendar.MONTH) - start.get(Calendar.MONTH));
		monthsBetweenDates = monthDay + relativeMonth + (yearCalc * 12);

		return monthsBetweenDates;
	}


	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the loaded list, so onCreate can restore it and an open picker still has its data
		// after the activity is rebuilt. A null list is saved as null.
		outState.putSerializable("nationalityModelList", (Serializable) nationalityModelList);
	}

	@Override
	public void onDialogItemSelect(String position) {
		if (!TextUtils.isEmpty(position)) {
			int selectedIndex  = Integer.parseInt(position);
			String nationality = String.valueOf(nationalityModelList.get(selectedIndex).getNationality());
			// In Arabic the field shows the Arabic name. The "SAUDI" comparison in the Create
			// Account handler then sees that text, but every branch there makes the same call.
			if (myPreferences.getAppliedLanguage().contains("ar")) {
				nationality = String.valueOf(nationalityModelList.get(selectedIndex).getArabicNationality());
			}
			nationalityPosition = selectedIndex;
			txtNationality.setText(nationality);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		int getSelectYear = Integer.parseInt(arr[position]);
		if (getCheckCurrentYear == getSelectYear) {
			showcurrentMonth = 0;
		}
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateInString = "2010-05-23T09:01:02";
		try {
			datee = formatter.parse(dateInString);
		} catch (ParseException p) {
			p.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			LocalDate.now().minusDays(1);
			dates = LocalDate.now();
		}
		// Example: choosing 2000 on 15 March 2024 gives 290.
		minYear = monthsBetweenDates(Integer.parseInt(arr[position]), 1, 1);
		if (showcurrentMonth == 0) {
			// Both branches build the same adapter with minYear unchanged, for example 290 for the
			// year 2000 on 15 March 2024. Only the first branch sets showcurrentMonth to 1.
			HRCalendarListAdapter = new HRCalendarListAdapter(NewAccountActivity.this, listener, HRDateUtil.getTodaysDate(), null, minYear, calenderPurpose, false);
			calendar_list.setAdapter(HRCalendarListAdapter);
			showcurrentMonth = 1;
		} else {
			HRCalendarListAdapter = new HRCalendarListAdapter(NewAccountActivity.this, listener, HRDateUtil.getTodaysDate(), null, minYear, calenderPurpose, false);
			calendar_list.setAdapter(HRCalendarListAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes "onPause" only when it is not already stored; the Create Account and back paths
		// set "Resume".
		if (!myPreferences.getDashboardPaused().equals("onPause")) {
			myPreferences.setDashboardPaused("onPause");
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, so the "Resume" value is written after the activity is
		// already finishing.
		super.onBackPressed();
		myPreferences.setDashboardPaused("Resume");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The prompt shows only after the Home-button listener set KEEP_BIO_LOGIN, and only when
		// biometric login is stored as "True". On M and later, the device must also report
		// fingerprint hardware with fingerprints enrolled.
		if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic().equals("True")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

				if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
					if (fingerprintManager.hasEnrolledFingerprints()) {
						showBioMetric();
						// Cleared once the prompt is shown, so it appears once per return from
						// Home.
						myPreferences.setKEEP_BIO_LOGIN(false);
					}
				}

			}
		}
	}

	/**
	 * Creates a new EC key under KEY_NAME, which replaces any earlier key with that alias. It then
	 * builds the message to sign from the URL-safe Base64 public key, the key name and a fixed
	 * suffix, and prompts with a Signature bound to the private key. Any Keystore failure is
	 * rethrown unchecked and ends the activity with a crash.
	 */
	private void showBioMetric() {
		if (canAuthenticateWithStrongBiometrics()) {
			Signature signature;
			try {
				String message = KEY_NAME;
				KeyPair keyPair = generateKeyPair(message, true);
				PublicKey publicKey = keyPair.getPublic();
				byte[] rawPublicKey = publicKey.getEncoded();
				mToBeSignedMessage = Base64.encodeToString(rawPublicKey, Base64.URL_SAFE) + ":" + message + ":" + "12345";
				signature = initSignature(message);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// getKeyPair can return null, which makes this signature null; showBiometricPrompt
			// then shows nothing.
			showBiometricPrompt(signature);
		} else {
			android.widget.Toast.makeText(getApplicationContext(),
					getString(R.string.can_not_use_biometric),
					android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The prompt carries a CryptoObject, so the signature can only sign after a successful strong
	 * biometric check. The negative button text is a single space, because the builder requires
	 * some negative text.
	 */
	public void showBiometricPrompt(Signature signature) {
		BiometricPrompt.AuthenticationCallback callback = getAuthenticationCallback();
		mBiometricPrompt = new BiometricPrompt(NewAccountActivity.this,
				getMainThreadExecutor(), callback);
		promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setDescription("Bio metric verification")
				.setTitle("DMFH")
				.setNegativeButtonText(" ").build();
		if (signature != null) {
			mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
		}
	}

	/**
	 * The executor on which the prompt's callbacks run. It comes from a nested class of
	 * BiometricLoginActivity.
	 */
	private Executor getMainThreadExecutor() {
		return new BiometricLoginActivity.MainThreadExecutor();
	}

	/**
	 * True only when the device reports strong-class biometrics as ready to use. Any other result,
	 * such as no hardware or nothing enrolled, returns false.
	 */
	private boolean canAuthenticateWithStrongBiometrics() {
		BiometricManager biometricManager = BiometricManager.from(NewAccountActivity.this);
		return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
	}

	/**
	 * Generates a P-256 EC signing key pair inside the Android Keystore with SHA-256, SHA-384 and
	 * SHA-512 digests allowed. Below M the builder stays null and the generator is not initialized
	 * with these settings.
	 */
	private KeyPair generateKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
				KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
		KeyGenParameterSpec.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			builder = new KeyGenParameterSpec.Builder(keyName,
					KeyProperties.PURPOSE_SIGN)
					.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
					.setDigests(KeyProperties.DIGEST_SHA256,
							KeyProperties.DIGEST_SHA384,
							KeyProperties.DIGEST_SHA512)
					// Require the user to authenticate with a fingerprint to authorize every use
					// of the private key
					.setUserAuthenticationRequired(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Available from N on. When true, enrolling a new biometric makes the key permanently
			// unusable, and a new key must be created.
			builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Must run before generateKeyPair so the key is created under the alias with these
			// settings; on M and later the builder is non-null here.
			keyPairGenerator.initialize(builder.build());
		}
		return keyPairGenerator.generateKeyPair();
	}

	/**
	 * Returns a SHA256withECDSA Signature ready to sign with the stored private key, or null when
	 * the alias does not exist. Because the key needs user authentication, signing only works once
	 * the prompt succeeds.
	 */
	private Signature initSignature(String keyName) throws Exception {
		KeyPair keyPair = getKeyPair(keyName);
		if (keyPair != null) {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(keyPair.getPrivate());
			return signature;
		}
		return null;
	}

	/**
	 * Returns the key pair (public, private) of the given key from the Android Keystore if present.
	 */
	private KeyPair getKeyPair(String keyName) throws Exception {
		java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
		// The Android Keystore must be loaded, with a null parameter, before aliases or keys can
		// be read.
		keyStore.load(null);
		if (keyStore.containsAlias(keyName)) {
			// Get public key
			java.security.PublicKey publicKey =
					keyStore.getCertificate(keyName).getPublicKey();
			// Get private key
			java.security.PrivateKey privateKey =
					(java.security.PrivateKey) keyStore.getKey(keyName, null);
			return new KeyPair(publicKey, privateKey);
		} else {  // No keys match the alias name
			return null;
		}
	}

	private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
		return new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				// Cancelling or tapping the negative button calls showBioMetric again, so the
				// prompt keeps coming back until it succeeds or a lockout ends the activity.
				if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
					// showBioMetric creates a new key and a new prompt.
					showBioMetric();
				} else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
					finish();
				}
				super.onAuthenticationError(errorCode, errString);
			}

			@Override
			public void onAuthenticationSucceeded(
					@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				// A result without a usable signature turns biometric login off in preferences and
				// closes the screen.
				if (result.getCryptoObject() == null || result.getCryptoObject().getSignature() == null) {
					android.widget.Toast.makeText(getApplicationContext(),
							"Something wrong",
							android.widget.Toast.LENGTH_SHORT).show();
					myPreferences.setBioMetric("False");
					finish();
				} else {
					try {
						signature = result.getCryptoObject().getSignature();
						// Signs the message built in showBioMetric, taking its bytes in the
						// platform's default charset. Completing the signature confirms the
						// biometric-bound key worked, and biometric login is then stored as
						// "True".
						signature.update(mToBeSignedMessage.getBytes());
						String signatureString =
								Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
						myPreferences.setBioMetric("True");
						// The activity closes after success only when from_where is "Setting";
						// otherwise the user stays on the form.
						if(from_where.equals("Setting")){
							android.widget.Toast.makeText(NewAccountActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
							finish();
						}

					} catch (SignatureException e) {
						throw new RuntimeException(e);
					}
				}
			}

			@Override
			public void onAuthenticationFailed() {
				// A single failed attempt leaves the prompt open for another try; only errors
				// reach onAuthenticationError.
				super.onAuthenticationFailed();
			}
		};
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
