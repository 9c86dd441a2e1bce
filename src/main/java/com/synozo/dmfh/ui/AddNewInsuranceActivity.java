/*
 * Collects one insurance record (provider, national id, policy and membership numbers, expiry date
 * and an optional card image) and uploads it as a multipart request. Setup fetches the provider
 * list, which the provider dialog shows. The adapter callback stores the pick in getProviderId and
 * getProviderName, the image flow sets filePath, and the calendar dialog sets selectedExpiryDate.
 * The year spinner and day listener work on views that only exist after selectionDateAppointment
 * builds its dialog. A Home press sets a preference flag, and the next onResume then asks for a
 * biometric check backed by an AndroidKeyStore EC key.
 */
package com.synozo.dmfh.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.HRCalendarListAdapter;
import com.synozo.dmfh.adapter.dmfhNewAdapter.ChooseInsuranceProviderAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.interfaces.ChooseInsuranceProvider;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.insurance.InsuranceProvider;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.HRDateUtil;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the screen's buttons, the receiver of provider picks from
 * ChooseInsuranceProviderAdapter, and the selection listener for the year spinner in the calendar
 * dialog.
 */
public class AddNewInsuranceActivity extends AppCompatActivity implements View.OnClickListener,
        ChooseInsuranceProvider, AdapterView.OnItemSelectedListener {
    private final String tag = AddNewInsuranceActivity.class.getName();
    private ImageView add_image_btn, insurance_image, delete_image_btn,find_back_img;
    /**
     * Request code sent with the runtime permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    private TextView textView_provider;
    private Button btnSubmit;
    Button save_insurance;
    private EditText editNationalId, editPolicyNumber, editMembershipNumber;
    private RelativeLayout rel_expiration_date,rel_choose_provider;
    private ChooseInsuranceProviderAdapter chooseInsuranceProviderAdapter;
    /**
     * Starts empty and is replaced as a whole when the provider response parses. Each opening of
     * the provider dialog builds a new adapter over whatever list is held at that moment.
     */
    private List<InsuranceProvider> chooseInsuranceProviderList = new ArrayList<>();
    /**
     * An empty filePath means no image is attached. selectedExpiryDate is written by the calendar
     * save button in dd/MM/yyyy form and sent unchanged as ExpiryDate.
     */
    private String selectedExpiryDate = "",filePath = "",getProviderName = "" ;
    /**
     * Zero means no provider has been picked, and isValidate rejects it while no image is
     * attached.
     */
    private int getProviderId = 0;
    private LinearLayout layout_add_image;
    private TextView textview_expiration_date;
    private final String identityImage = System.currentTimeMillis() + "_insurance.png";
    private MyPreferences myPreferences;
    private String from_where = "";
    /**
     * While this is 0, the next year selection builds the calendar adapter with its last argument
     * true and then sets it to 1. Later selections pass false until the dialog reopens or the
     * current year is picked again.
     */
    private int showcurrentMonth = 0;
    LocalDate datesLoc;
    LocalDate dates;
    AppCompatButton save_btn;
    /**
     * thisYear and addYear bound the spinner's year range. minYear is the month offset handed to
     * HRCalendarListAdapter.
     */
    int thisYear,minYear,addYear;
    private TextView textselectAppointmentDate;
    ArrayList<String> years;
    String dateSpilt[],imageName;
    /**
     * Array copy of years that onItemSelected indexes by spinner position.
     */
    String arr[];
    Date datee;
    private HRCalendarListAdapter HRCalendarListAdapter;
    LocalDate tomorrow;
    private final String calenderPurpose = "Appointment";
    private String fromDateSlash;
    /**
     * Year at the moment the calendar dialog was built. A spinner pick equal to it resets
     * showcurrentMonth.
     */
    private int getCheckCurrentYear;
    private final String drId = "", drName = "", drSpecialization = "";
    private final int from = -1;
    private String fromDate = "", toDate = "", fromDay = "";
    /**
     * Becomes true after the first provider pick and decides whether the provider dialog's save
     * button starts enabled when reopened.
     */
    private boolean button_enable = false;
    ListView calendar_list;
    private String date;
    /**
     * A fixed keystore alias, so every process run regenerates its key under the same entry
     * instead of adding a new one.
     */
    private static final String KEY_NAME = AddNewInsuranceActivity.class.getName();
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt mBiometricPrompt;
    /**
     * Text of the form publicKey:alias:deviceId, built before the prompt and signed once
     * authentication succeeds.
     */
    private String mToBeSignedMessage;
    /**
     * Holds the signature returned by a successful prompt, which the keystore has then authorized
     * for signing.
     */
    private Signature signature;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_insurance);
        // All view lookup, listener wiring and the provider request happen in setUpUi, so the
        // layout must be set first.
        setUpUi();
    }

    private void setUpUi() {
        // One preferences wrapper serves the biometric flags, login data, pause state and the
        // calendar's pending date for the whole screen.
        myPreferences = new MyPreferences(this);
        //++++++++++++++++++++++++Start Bio metric dialog open on home press++++++++++++++++++++++++++++
        myPreferences.setKEEP_BIO_LOGIN(false);
        // Both a Home press and a long Home press set KEEP_BIO_LOGIN, so returning to this screen
        // through onResume asks for a biometric check.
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
        //++++++++++++++++++++++++End Bio metric dialog open on home press++++++++++++++++++++++++++++
        add_image_btn = findViewById(R.id.add_image_btn);
        insurance_image = findViewById(R.id.insurance_image);
        delete_image_btn = findViewById(R.id.delete_image_btn);
        layout_add_image = findViewById(R.id.layout_add_image);
        find_back_img = findViewById(R.id.find_back_img);
        textView_provider = findViewById(R.id.textView_provider);
        editNationalId = findViewById(R.id.editNationalId);
        editPolicyNumber = findViewById(R.id.editPolicyNumber);
        editMembershipNumber = findViewById(R.id.editMembershipNumber);
        textview_expiration_date = findViewById(R.id.textview_expiration_date);
        rel_expiration_date = findViewById(R.id.rel_expiration_date);
        rel_choose_provider = findViewById(R.id.rel_choose_provider);
        btnSubmit = findViewById(R.id.btnSubmit);
        add_image_btn.setOnClickListener(this);
        delete_image_btn.setOnClickListener(this);
        layout_add_image.setOnClickListener(this);
        find_back_img.setOnClickListener(this);
        textView_provider.setOnClickListener(this);
        rel_expiration_date.setOnClickListener(this);
        rel_choose_provider.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The provider request carries only MRNO and UniqueKey from the stored login data.
        HashMap<String, String> map = new HashMap<>();
        map.put("MRNO", myPreferences.getUserloginData().getMrno());
        map.put("UniqueKey",myPreferences.getUserloginData().getUniqueKey());
        // Fetched once at setup. If it fails or returns nothing, the provider dialog shows an
        // empty list until the screen is recreated.
        getInsuranceProvider("/api/Insurance/Mob_GetInsuranceProviders", map);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed fall through without effect.
        switch (v.getId()) {
            case R.id.find_back_img:
                onBackPressed();
                break;
            case R.id.add_image_btn:
                // When a permission is missing, the request is sent instead, and
                // onRequestPermissionsResult opens the chooser once both are granted.
                if (checkAndRequestPermissions(this)) {
                    chooseImage(this);
                }
                break;
            case R.id.delete_image_btn:
                // Clearing filePath detaches the image. This also makes isValidate require every
                // text field again.
                filePath = "";
                layout_add_image.setVisibility(View.GONE);
                add_image_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_choose_provider:
                selectionOfInsuranceProvider(textView_provider);
                break;
            case R.id.btnSubmit:
                if (isValidate()) {
                    submitInsurance();
                }
                break;
            case R.id.rel_expiration_date:
                // Builds and shows the calendar dialog. Resetting the flag afterwards makes the
                // spinner's next selection pass true to the adapter.
                selectionDateAppointment(v);
                showcurrentMonth = 0;
                break;
        }
    }

    /**
     * All field checks run only when filePath is empty. With an image attached the method returns
     * true at once, so a submission can go out with provider id 0 and empty fields. Without an
     * image, the first missing value in the order provider, national id, policy, membership,
     * expiry text, stored expiry shows its own toast and stops.
     */
    private boolean isValidate() {
        if (filePath.equals("")) {
            if (getProviderId == 0) {
                StaticData.showToast(this, getString(R.string.validate_provider));
                return false;
            } else if (TextUtils.isEmpty(editNationalId.getText().toString())) {
                StaticData.showToast(this, getString(R.string.validate_national_id));
                return false;
            } else if (TextUtils.isEmpty(editPolicyNumber.getText().toString())) {
                StaticData.showToast(this, getString(R.string.validate_policy_number));
                return false;
            } else if (TextUtils.isEmpty(editMembershipNumber.getText().toString())) {
                StaticData.showToast(this, getString(R.string.validate_membership_number));
                return false;
            } else if (TextUtils.isEmpty(textview_expiration_date.getText().toString())) {
                StaticData.showToast(this, getString(R.string.validate_expiry));
                return false;
            }else if (selectedExpiryDate.equals("")) {
                StaticData.showToast(this, getString(R.string.choose_expiery));
                return false;
            }
        }
        return true;
    }

    /**
     * Offers camera, gallery or exit, matching the tapped entry against the localized strings, so
     * each branch depends on those three strings differing.
     */
    private void chooseImage(final Context context) {
        // setup the alert builder

        final CharSequence[] choice = {getString(R.string.take_photo), getString(R.string.choose_from_galeery), getString(R.string.exit)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(choice, (dialog, which) -> {
            // The preview area is shown and the add button hidden before any image arrives.
            // onActivityResult fills the preview later.
            if (choice[which].equals(getString(R.string.take_photo))) {
                layout_add_image.setVisibility(View.VISIBLE);
                add_image_btn.setVisibility(View.INVISIBLE);

                // A folder named after the app is created under the app's external files
                // directory. Failure only shows a toast and the capture still proceeds.
                File root = new File(getExternalFilesDir(null), getString(R.string.app_name));
                if (!root.exists() && !root.mkdirs()) {
                    StaticData.showToast(this, "Storage Not Found!");
                }
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                try {
                    File.createTempFile(
                            "IMG_",  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The capture target is an empty temp file in the app's external Pictures
                    // directory, with a unique name from createTempFile.
                    File image = File.createTempFile(
                            "IMG_",  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */
                    );

                    // FileProvider turns the file into a content URI the camera app may write to.
                    // The authority must match a provider declared with this exact authority,
                    // otherwise getUriForFile throws IllegalArgumentException.
                    Uri imageUri = FileProvider.getUriForFile(this, "pub.devrel.easypermissions.provider", image);
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Request code 0 marks a camera capture and 1 a gallery pick in
                    // onActivityResult.
                    startActivityForResult(intentCamera, 0);
                    // The path is kept so that onActivityResult can decode the full image the
                    // camera wrote, because EXTRA_OUTPUT means no bitmap comes back in the result
                    // intent.
                    filePath = image.getAbsolutePath();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (choice[which].equals(getString(R.string.choose_from_galeery))) {
                layout_add_image.setVisibility(View.VISIBLE);
                add_image_btn.setVisibility(View.INVISIBLE);
                // The gallery pick returns a content URI, which onActivityResult resolves to a
                // file path through the DATA column.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 1);

            } else if (choice[which].equals(getString(R.string.exit))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //Runtime permission check for file write and camera
    public static boolean checkAndRequestPermissions(Activity context) {
        // Static so other activities can call it. It returns true only when CAMERA and
        // WRITE_EXTERNAL_STORAGE are both granted. Otherwise it requests just the missing ones and
        // returns false: with camera granted and storage denied, the request array holds only the
        // storage permission.
        int WExstorePermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (WExstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Records the paused state in preferences, writing only when the stored value differs.
        if (!myPreferences.getDashboardPaused().equals("onPause")){
            myPreferences.setDashboardPaused("onPause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has handled the back press and marks the dashboard state as Resume.
        myPreferences.setDashboardPaused("Resume");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three must hold: the Home-press flag, a stored biometric setting of exactly True
        // (case-sensitive), and API 23 or later, where FingerprintManager exists.
        if (myPreferences.isKEEP_BIO_LOGIN() && myPreferences.getBioMetic()
                .equals("True") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FingerprintManager only checks for a sensor and enrolled fingerprints. The prompt
            // itself uses BiometricPrompt with a strong-biometric check of its own.
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().
                    getSystemService(Context.FINGERPRINT_SERVICE);

            //Check if the fingerprint sensor exists.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                //Check if any fingerprint is enrolled
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    showBioMetric();
                    // The flag is cleared once the prompt is requested, so a later resume without
                    // another Home press does not prompt again.
                    myPreferences.setKEEP_BIO_LOGIN(false);

                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read. The current grant state is checked again, so both permissions
        // must be held for the chooser to open, and either one missing shows the same toast.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getString(R.string.camera_file_permission), Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getString(R.string.camera_file_permission), Toast.LENGTH_SHORT).show();
                } else {
                    chooseImage(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera capture that did not complete leaves no image, so filePath is cleared. A
        // cancelled gallery pick leaves filePath as it was.
        if (requestCode == 0 && resultCode != RESULT_OK) {
            filePath = "";
        }
        // RESULT_CANCELED skips both cases. For camera, the earlier check has already cleared
        // filePath.
        if (resultCode != RESULT_CANCELED) {
            imageName = "" + System.currentTimeMillis();
            switch (requestCode) {
                case 0:
                    if (resultCode == RESULT_OK) {
                        // Decodes the whole file the camera wrote to filePath, at full size, into
                        // the preview.
                        Bitmap bm = BitmapFactory.decodeFile(filePath);
                        insurance_image.setImageBitmap(bm);
                    }
                    break;
                case 1:
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri uri = data.getData();
                            // Asks the resolver for the MediaStore DATA column to turn the picked
                            // URI into a file path that can be uploaded.
                            String[] imageData = {MediaStore.Images.Media.DATA};
                            if (uri != null) {
                                Cursor c = getContentResolver().query(uri, imageData, null, null, null);
                                if (c != null) {
                                    try {
                                        int columnIndex = c.getColumnIndex(imageData[0]);
                                        // With no row or no DATA column, filePath keeps its
                                        // previous value and the preview is not changed.
                                        if (c.moveToFirst() && columnIndex >= 0) {
                                            filePath = c.getString(columnIndex);
                                            Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
                                            insurance_image.setImageBitmap(thumbnail);
                                        }
                                    } finally {
                                        // The cursor is closed in finally, so it is released even
                                        // if decoding throws.
                                        c.close();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the provider list in a full-screen dialog. The adapter is built over the current list
     * with the current getProviderId preselected and reports taps back through
     * onClickOfInsuranceProvider.
     */
    private void selectionOfInsuranceProvider(final View view) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(view.
                getContext()).inflate(R.layout.custome_clinic_selection_view, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        // Stored in a field because onClickOfInsuranceProvider enables or disables this button
        // when a row is tapped.
        save_insurance = dialogView.findViewById(R.id.save_btn);
        RecyclerView recyclerView = dialogView.findViewById(R.id.clinicSpecil_rcv);
        tvTitle.setText(R.string.select_insurance_provider);

        chooseInsuranceProviderAdapter = new ChooseInsuranceProviderAdapter(chooseInsuranceProviderList,
                this, getProviderId,"Appointment", myPreferences);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chooseInsuranceProviderAdapter);

        // The button starts enabled only if a provider was picked during an earlier opening.
        // Otherwise it stays grey until a row is tapped.
        if (button_enable == true){
            save_insurance.setEnabled(true);
            save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        }else {
            save_insurance.setEnabled(false);
            save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));

        }
        save_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Recomputes the button state from the name, then copies the name to the
                    // screen. The id was already stored when the row was tapped.
                    if (getProviderName != null && !getProviderName.isEmpty()) {
                        save_insurance.setEnabled(true);
                        save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));

                    } else {
                        save_insurance.setEnabled(false);
                        save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));

                    }

                textView_provider.setText(getProviderName);
                alertDialog.dismiss();
            }
        });

        // Cancel only dismisses. A row tapped before cancelling has already set getProviderId,
        // even though the visible provider text is left unchanged.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onClickOfInsuranceProvider(InsuranceProvider insuranceProvider) {
        // Under the applied language ar (ignoring case) the Arabic name is used, otherwise the
        // default name.
        if (myPreferences.getAppliedLanguage().equalsIgnoreCase("ar")) {
            getProviderName = insuranceProvider.getArabiName();
        } else {
            getProviderName = insuranceProvider.getName();
        }
        // The id is stored immediately, before the save button is pressed.
        getProviderId = insuranceProvider.getIncoMastId();
        button_enable = true;

        // Save is enabled only for a non-empty name. For example, a provider with no Arabic name
        // keeps save grey in Arabic.
        if (getProviderName != null && !getProviderName.isEmpty()) {
            save_insurance.setEnabled(true);
            save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
        }else {
            save_insurance.setEnabled(false);
            save_insurance.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_grey));

        }

    }

    private void getInsuranceProvider(String url, HashMap<String, String> map) {
        // The progress dialog is shown before the connectivity check, and every path below cancels
        // it.
        StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
        if (Connectivity.isConnected(this)) {
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithMap(this, url, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // The data object is parsed into the provider list. A JSON error
                            // leaves the previous list in place.
                            chooseInsuranceProviderList = ResponseParser.getInstance()
                                    .getInsuranceProviderList(jsonObject.getJSONObject("data")).
                                            getInsuranceProviderArrayList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for empty and non-empty bodies alike, so the progress dialog closes
                    // even when nothing was parsed.
                    StaticData.isProgressCancel();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StaticData.isProgressCancel();
                }
            });
        } else {
            StaticData.isProgressCancel();
            StaticData.showToast(this,getResources().getString(R.string.internetnotavailable));
        }

    }
    /**
     * Native date picker starting at today, with earlier days blocked through setMinDate.
     */
    private void showDatePicker() {
        Calendar yearLimit = Calendar.getInstance();
        int year = yearLimit.get(Calendar.YEAR);
        int month = yearLimit.get(Calendar.MONTH);
        int day = yearLimit.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives 0-based, so 1 is added. Picking day 5 of March yields 3/5
                // followed by the year, unpadded and month first.
                selectedExpiryDate = (month + 1) + "/" + dayOfMonth + "/" + year;

                textview_expiration_date.setText(selectedExpiryDate);

            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                year, month, day);
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }


    /**
     * Called only after isValidate passes. Each value is read from fields and views at the moment
     * of the call.
     */
    private void submitInsurance() {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> map = new HashMap<>();
            try {
                // Sends 0 as IncoMastId when no provider was picked, which can happen once an
                // image is attached.
                map.put("IncoMastId", String.valueOf(getProviderId));
                map.put("NationalId", editNationalId.getText().toString());
                map.put("PolicyNo", editPolicyNumber.getText().toString());
                map.put("MembershipNo", editMembershipNumber.getText().toString());
                map.put("LocationCode", "01");
                map.put("ExpiryDate", selectedExpiryDate);
                map.put("InsuranceId", "");
                map.put("ImageId", "");
                map.put("MRNO", myPreferences.getUserloginData().getMrno());
                map.put("UserId", myPreferences.getUserloginData().getUserid());
                map.put("UniqueKey",myPreferences.getUserloginData().getUniqueKey());
            } catch (Exception ignored) {

            }
            // Accept-Language is always sent. Authorization joins token_type and access_token with
            // one space, for example Bearer followed by the token, and is added only when login
            // data exists.
            final Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", myPreferences.getAppliedLanguage());
            if (myPreferences.getUserloginData() != null) {
                headers.put("Authorization", (myPreferences.getUserloginData().getToken_type() + " "
                        + myPreferences.getUserloginData().getAccess_token()));
                headers.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                headers.put("UserType", myPreferences.getUserloginData().getUserType());
            }
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            // Multipart upload: filePath is sent as the part InsuranceImage alongside the text
            // fields and headers.
            volleyClient.uploadDataImage(this,
                    "/api/Insurance/Mob_SaveInsuranceImage",
                    filePath,
                    "InsuranceImage",
                    headers, map, new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // Response bytes are decoded with the platform default charset, UTF-8
                            // on Android.
                            String result = new String(response.data);
                            StaticData.isProgressCancel();
                            if (!TextUtils.isEmpty(result))
                                try {
                                    JSONObject object = ResponseParser.getInstance().ParseDataObject(result);
                                    // status arrives as a string. Boolean.parseBoolean accepts
                                    // only "true", ignoring case, so every other value takes the
                                    // failure branch. A missing status key throws and is reported
                                    // below.
                                    if (Boolean.parseBoolean(object.getString("status"))) {
                                        StaticData.isProgressCancel();
                                        StaticData.showToast(AddNewInsuranceActivity.this,
                                                getResources().getString(R.string.data_added_successfully));
                                        // On success the success page starts, the dashboard is
                                        // marked Resume and this screen finishes, so back does not
                                        // return to the filled form.
                                        Intent intent = new Intent(AddNewInsuranceActivity.this, AddInsuranceSuccessPage.class);
                                        startActivity(intent);
                                        myPreferences.setDashboardPaused("Resume");
                                        finish();
                                    } else {
                                        StaticData.isProgressCancel();
                                        // A non-empty statusMsg is shown as the failure text, and
                                        // an empty one falls back to the generic message. If the
                                        // key is missing, no toast appears.
                                        if (object.has("statusMsg")) {
                                            if (object.has("statusMsg") &&
                                                    !TextUtils.isEmpty(object.getString("statusMsg"))) {
                                                StaticData.showToast(AddNewInsuranceActivity.this, object.getString("statusMsg"));
                                            } else {
                                                StaticData.showToast(AddNewInsuranceActivity.this, getResources().getString(R.string.something_went_wrong));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse or key failure in the response shows the generic
                                    // error.
                                    StaticData.showToast(AddNewInsuranceActivity.this, getResources().getString(R.string.something_went_wrong));
                                }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only closes the progress dialog and shows no
                            // message.
                            StaticData.isProgressCancel();
                        }
                    });
        } else {
            StaticData.showToast(this,getResources().getString(R.string.internetnotavailable));
        }

    }


    /**
     * Builds the expiry calendar dialog: a year spinner, a list of months from
     * HRCalendarListAdapter, a header showing today's date, and a save button that copies the
     * pending date to the screen.
     */
    private void selectionDateAppointment(final View view) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this, R.style.AppBaseTheme);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(view.
                getContext()).inflate(R.layout.activity_vertical_calendar, viewGroup, false);
        Spinner spin = dialogView.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        // Holds eleven entries, from the current year Y up to Y+10 inclusive.
        years = new ArrayList<>();
        //creating a list of years from the current year up to ten years ahead
        Calendar cal = Calendar.getInstance();
        int getFirstYear = cal.get(Calendar.YEAR);
        thisYear = getFirstYear;
        getCheckCurrentYear = thisYear;
        addYear = thisYear + 10;
        for (int i = getFirstYear; i <= addYear; i++)
        {
            years.add(Integer.toString(i));
        }
        arr = new String[years.size()];
        int x = 0;
        for (String i : years) {
            arr[x] = i;
            x++;
        }
        System.out.println("Elements of int array...");
        for (String aNumber : arr) {
            System.out.println(aNumber);
        }

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);

        ImageView imgSpinnerdown = dialogView.findViewById(R.id.imgSpinnerdown);
        imgSpinnerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });

        calendar_list = dialogView.findViewById(R.id.calendar_list);

        // With day 1, monthsBetweenDates returns the current 0-based month index for this year.
        // The minus one lowers that by one before it is passed to the adapter.
        minYear = monthsBetweenDates(thisYear, 1, 1);
        minYear = minYear - 1;
        HRCalendarListAdapter = new HRCalendarListAdapter(this, listener, HRDateUtil.getTodaysDate(), null, minYear,
                calenderPurpose, true);
        calendar_list.setAdapter(HRCalendarListAdapter);






        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        textselectAppointmentDate = dialogView.findViewById(R.id.textselectAppointmentDate);
        save_btn = dialogView.findViewById(R.id.save_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        // English locale keeps the digits and the yyyy-MM-dd shape stable, so the split always
        // gives year, month, day in that order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

         dateSpilt = simpleDateFormat.format(new Date()).split("-");

        // Seeds the pending date with the current expiry text. Pressing save without tapping a day
        // keeps the earlier value, or empty text if none was chosen.
        myPreferences.settextDate(textview_expiration_date.getText().toString());
        // The header shows today as day, English month name, year, with the name chosen from the
        // two-digit month.
        if (dateSpilt[1].equals("01")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " January " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("02")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " February " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("03")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " March " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("04")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " April " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("05")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " May " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("06")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " June " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("07")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " July " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("08")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " August " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("09")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " September " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("10")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " October " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("11")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " November " + dateSpilt[0]);
        }
        if (dateSpilt[1].equals("12")) {
            textselectAppointmentDate.setText(dateSpilt[2] + " December " + dateSpilt[0]);
        }






        // Save is usable straight away, even before a day is tapped.
        save_btn.setClickable(true);
        save_btn.setFocusable(true);
        save_btn.setEnabled(true);


        Calendar calnd = Calendar.getInstance();
        // Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, and each value maps to
        // its English name.
        int day_of_week = calnd.get(Calendar.DAY_OF_WEEK);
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
        String updatedDate;

        if (Integer.parseInt(dateSpilt[1]) >= 10) {
             updatedDate = dateSpilt[2] + "/" + dateSpilt[1] + "/" +  dateSpilt[0];
        } else {
             updatedDate = dateSpilt[2] + "/" + dateSpilt[1] + "/" + dateSpilt[0];
        }
         // Stores today as weekday, dd/MM/yyyy in preferences as the initial from-date label.
         fromDateSlash = fromDay + ", " + updatedDate;
        myPreferences.setFromDateSlash(fromDateSlash);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the pending date (dd/MM/yyyy, written by the day listener or seeded on
                // open) into the screen text and selectedExpiryDate.
                textview_expiration_date.setText(myPreferences.gettextDate());

                selectedExpiryDate = textview_expiration_date.getText().toString();
                // The date is reformatted to dd MMMM yyyy and parsed to get its weekday name. If
                // parsing fails, the dialog stays open, but the text and selectedExpiryDate have
                // already been updated.
                String inputDate =  StaticData.MultiLanDateFormatChange(textview_expiration_date.getText().toString(),  "dd/MM/yyyy",  "dd MMMM yyyy");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

                Date selectedDate;
                try {
                    selectedDate = dateFormat.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    selectedDate = null;
                }

                if (selectedDate != null) {
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                    String dayOfWeek = dayFormat.format(selectedDate);
                    // The stored from-date label becomes the weekday name, a comma, then the
                    // dd/MM/yyyy text.
                    fromDateSlash = dayOfWeek + ", " + textview_expiration_date.getText().toString();
                    myPreferences.setFromDateSlash(fromDateSlash);
                    myPreferences.settextDate(textview_expiration_date.getText().toString());
                    alertDialog.dismiss();
                }
            }
        });


       // Cancel leaves the pending preference as the listener last set it. Reopening the dialog
       // overwrites it with the screen text.
       cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Counts months from the given year, 0-based month and day (at the current time of day) to
     * now, plus a one-month bump when today's day of month is not before the start day. Both
     * callers pass month 1, which Calendar reads as February, and day 1, so the bump is always
     * taken. The result is then the current 0-based month plus twelve times the years between.
     */
    private int monthsBetweenDates(int thisYear, int month, int day) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(thisYear, month, day);
        Calendar endCalendar = Calendar.getInstance();
        int diffminYear;
        if ((endCalendar.get(Calendar.DATE) - startCalendar.get(Calendar.DATE)) < 0) {
            // Only reached when today's day of month is below the start day. It adds the length of
            // the current month to decide between an offset of -1 and 0.
            int calculatedDays = endCalendar.getActualMaximum(Calendar.DATE) + endCalendar.get(Calendar.DATE) - startCalendar.get(Calendar.DATE);
            diffminYear = -1;
            if (calculatedDays > 0) {
                diffminYear = 0;
            }
        } else {
            diffminYear = 1;
        }
        diffminYear += endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        // Each year of difference adds twelve months. A future start year therefore gives a
        // negative count.
        diffminYear += (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12;
        return diffminYear;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes arr, which mirrors the spinner entries, so the value is the chosen
        // year.
        int val = Integer.parseInt(arr[position]);
        // Picking the year the dialog was opened in resets the flag, so that year's adapter is
        // built with true.
        if (getCheckCurrentYear == val) {
            showcurrentMonth = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            LocalDate.now().minusDays(1);
            dates = LocalDate.now();
        }
        // For the current year in month index 5 this gives 5. Three years ahead gives 5 - 36 =
        // -31.
        minYear = monthsBetweenDates(Integer.parseInt(arr[position]), 1, 1);
        // Both branches replace the list's adapter. Only the first build after a reset passes
        // true, and then the flag flips to 1.
        if (showcurrentMonth == 0) {
            HRCalendarListAdapter = new HRCalendarListAdapter(this, listener, HRDateUtil.getTodaysDate(), null, minYear,
                    calenderPurpose, true);
            calendar_list.setAdapter(HRCalendarListAdapter);

            showcurrentMonth = 1;
        } else {
            HRCalendarListAdapter = new HRCalendarListAdapter(this, listener, HRDateUtil.getTodaysDate(), null, minYear,
                    calenderPurpose, false);
            calendar_list.setAdapter(HRCalendarListAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Day click handler passed to every HRCalendarListAdapter. Each day view carries its Joda
     * LocalDate as its tag.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalDate currLocalDate = (LocalDate) v.getTag();
            // A Joda LocalDate prints in ISO form yyyy-MM-dd, so the split yields year, month,
            // day, each zero-padded.
            date = currLocalDate.toString();
            HRCalendarListAdapter.updateSelection(currLocalDate, null);
            String[] separated = date.split("-");
            String year = separated[0];
            String month = separated[1];
            String day = separated[2];

            Calendar calnd = Calendar.getInstance();

            fromDate = date;
            // The tapped date and the date 90 days after it, both from StaticData.addDays, are
            // stored as the from and to dates.
            toDate = StaticData.addDays(calnd, date, 90);
            myPreferences.setFromDate(fromDate);
            myPreferences.setToDate(toDate);



            save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_corner_green));
            save_btn.setClickable(true);
            // The pending date is reordered to dd/MM/yyyy. For example, month 03 and day 05 give
            // 05/03/ followed by the year. The save button reads this value.
            myPreferences.settextDate(day+"/"+month+"/"+year);
           // The header shows the tapped day with its English month name, chosen from the
           // two-digit month.
           if (month.equals("01"))
            {
                textselectAppointmentDate.setText(day+" January "+year);
            }
            if (month.equals("02"))
            {
                textselectAppointmentDate.setText(day+" February "+year);
            }
            if (month.equals("03"))
            {
                textselectAppointmentDate.setText(day+" March "+year);
            }
            if (month.equals("04"))
            {
                textselectAppointmentDate.setText(day+" April "+year);
            }
            if (month.equals("05"))
            {
                textselectAppointmentDate.setText(day+" May "+year);
            }
            if (month.equals("06"))
            {
                textselectAppointmentDate.setText(day+" June "+year);
            }
            if (month.equals("07"))
            {
                textselectAppointmentDate.setText(day+" July "+year);
            }
            if (month.equals("08"))
            {
                textselectAppointmentDate.setText(day+" August "+year);
            }
            if (month.equals("09"))
            {
                textselectAppointmentDate.setText(day+" September "+year);
            }
            if (month.equals("10"))
            {
                textselectAppointmentDate.setText(day+" October "+year);
            }
            if (month.equals("11"))
            {
                textselectAppointmentDate.setText(day+" November "+year);
            }
            if (month.equals("12"))
            {
                textselectAppointmentDate.setText(day+" December "+year);
            }
            HRCalendarListAdapter.updateSelection(currLocalDate, null);

        }


    };


    private void showBioMetric() {

        // Runs only when a strong biometric can be used. Otherwise a toast explains that
        // biometrics are unavailable.
        if (canAuthenticateWithStrongBiometrics()) {
            Signature signature;
            try {
                // KEY_NAME is a fixed alias. Every call here generates a new
                // pair under the same alias, replacing the previous one.
                String keyName = KEY_NAME;
                KeyPair keyPair;
                // A new EC pair is generated on every call, replacing any key stored under the
                // same alias.
                keyPair = generateKeyPair(keyName, true);
                PublicKey publicKey = keyPair.getPublic();
                byte[] publicKeyBytes = publicKey.getEncoded();

                // Flag 8 is Base64.URL_SAFE, so the encoded key uses - and _ instead of + and /.
                String encodedPublicKey = Base64.encodeToString(publicKeyBytes, 8);
                String deviceId = "12345";

                mToBeSignedMessage = encodedPublicKey + ":" + keyName + ":" + deviceId;

                // Reads the pair back from the keystore and readies SHA256withECDSA. It yields
                // null if the alias is missing, and then no prompt is shown.
                signature = initSignature(keyName);
            } catch (Exception e) {
                // Any keystore or crypto failure is rethrown unchecked and propagates out of
                // onResume.
                throw new RuntimeException(e);
            }
            showBiometricPrompt(signature);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.can_not_use_biometric), Toast.LENGTH_SHORT).show();
        }
    }


    public void showBiometricPrompt(Signature signature) {
        // Callbacks run on the main thread through the executor. The negative button text is a
        // single space, which the builder accepts as non-empty.
        BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
        mBiometricPrompt = new BiometricPrompt(this, getMainThreadExecutor(), authenticationCallback);
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Bio metric verification")
                .setTitle("DMFH")
                .setNegativeButtonText(" ")
                .build();
        if (signature != null) {
            // Authenticate with crypto only if the signing key was found.
            mBiometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        }

    }


    private Executor getMainThreadExecutor() {
        // Uses the main-thread executor class nested in BiometricLoginActivity.
        return new BiometricLoginActivity.MainThreadExecutor();
    }

    private boolean canAuthenticateWithStrongBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Only BIOMETRIC_SUCCESS counts. Missing hardware, no enrollment or any other status
        // returns false.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private KeyPair generateKeyPair(String keyName,
                                    boolean invalidatedByBiometricEnrollment) throws Exception {
        // The EC key is created inside AndroidKeyStore, so the private key stays in the keystore
        // and is used through Signature.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the key is P-256 (secp256r1), limited to signing with SHA-256,
            // 384 or 512, and needs user authentication for each use. Below API 23 the builder
            // stays null and the generator keeps its defaults.
            builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    // Require the user to authenticate with a biometric to authorize every use of the key
                    .setUserAuthenticationRequired(true);
        }


        // Generated keys will be invalidated if the biometric templates are added more to user device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, enrolling a new biometric invalidates the key when the flag is
            // true, as showBioMetric passes.
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyPairGenerator.initialize(builder.build());
        }

        // Generating under an existing alias replaces that entry, so only the latest pair remains.
        return keyPairGenerator.generateKeyPair();
    }

    private Signature initSignature(String keyName) throws Exception {
        KeyPair keyPair = getKeyPair(keyName);
        if (keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed at generation. initSign succeeds
            // now, but signing is only allowed after the prompt authenticates this object.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }


    private KeyPair getKeyPair(String keyName) throws Exception {
        // The AndroidKeyStore provider needs load(null) before use and takes no stream or
        // password.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // A missing alias returns null, which makes initSignature return null.
        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey =
                    keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey =
                    (PrivateKey) keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }


    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel or the blank negative button opens a fresh prompt through showBioMetric, so
                // neither ends the check; a lockout closes the screen.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    showBioMetric();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    finish();
                }
                // The base class call comes after the branch, so it runs on every error path,
                // including when a new prompt was started.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                if (result.getCryptoObject() != null &&
                        result.getCryptoObject().getSignature() != null) {
                    try {
                        // The signature returned here has been authorized by the authentication,
                        // so update and sign can run. Encoding uses the platform default charset.
                        signature = result.getCryptoObject().getSignature();

                        signature.update(mToBeSignedMessage.getBytes());
                        Base64.encodeToString(signature.sign(), 8);
                        // Storing True keeps biometric checks enabled for later resumes, which
                        // onResume tests.
                        myPreferences.setBioMetric("True");

                        if (from_where.equals("Setting")) {
                            Toast.makeText(AddNewInsuranceActivity.this, "Enabled finger print security", Toast.LENGTH_SHORT).show();
                            finish();

                        }

                    } catch (SignatureException e) {
                        // A signing failure is rethrown unchecked from the callback.
                        throw new RuntimeException(e);
                    }

                } else {
                    // Error
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    // Without a usable signature the biometric setting is switched off and the
                    // screen closes.
                    myPreferences.setBioMetric("False");
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A single failed match only reaches the base method. The prompt stays open for
                // another try.
                super.onAuthenticationFailed();
            }
        };
    }

}
