/*
 * Shows the logged-in user's doctor profile. onCreate binds the views and then posts the Mrno
 * stored in MyPreferences, as EmployeeId, to the doctor profile endpoint. The response callback
 * parses the "profile" object into doctorProfileModel and calls setDoctorProfileData. That method
 * fills the text views, loads the photo with Glide and draws the employee id as a tappable QR
 * code. The toolbar's back and WhatsApp actions both go through onClick. The progress dialog
 * opened before the request is closed in both the success and the error callback.
 */
package com.synozo.dmfh.ui.doctorui.doctorip;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.model.doctoruimodel.DoctorProfileModel;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.google.zxing.EncodeHintType;

import java.util.HashMap;
import java.util.Objects;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = DoctorProfileActivity.class.getName();
    private TextView tvName, tvEID, tvDepartmentName, tvDesignation, tvSpeciality;
    private ImageView ivQRCode, ivProfilePic;
    /**
     * Set only by the request callback; it stays null until a response with status true parses
     * into a non-null model.
     */
    private DoctorProfileModel doctorProfileModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        StaticData.setForceFullyLanguage(DoctorProfileActivity.this);
        setContentView(R.layout.activity_doctor_profile);
        setToolbar();

        ivProfilePic = findViewById(R.id.ivProfilePic);
        ivQRCode = findViewById(R.id.imagqrcode);
        tvName = findViewById(R.id.tvName);
        tvEID = findViewById(R.id.tvEID);
        tvDepartmentName = findViewById(R.id.tvDepartmentName);
        tvSpeciality = findViewById(R.id.tvSpeciality);
        tvDesignation = findViewById(R.id.tvDesignation);

        // Must come after the findViewById calls, because the response callback writes straight
        // into these views.
        callDoctorProfileDetailsAPI();
    }

    private void setToolbar() {
        final TextView txtBack;
        ImageView imgHome, ivWhatsappcontact;
        txtBack = findViewById(R.id.txtBack);
        imgHome = findViewById(R.id.img_home);
        ivWhatsappcontact = findViewById(R.id.iv_whatsappcontact);
        // On this screen only back and WhatsApp are shown; the home icon is hidden.
        txtBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        ivWhatsappcontact.setVisibility(View.VISIBLE);
        txtBack.setOnClickListener(this);
        ivWhatsappcontact.setOnClickListener(this);
    }

    @Override
    public void onClick(View vi) {
        if (vi.getId() == R.id.txtBack) {
            finish();
        } else if (vi.getId() == R.id.iv_whatsappcontact) {
            // Passes four string resources to the shared WhatsApp helper; nothing else happens on
            // this screen.
            StaticData.getWhatsApp(this, getResources().getString(R.string.dmfh), getResources().getString(R.string.WhtasAppAlert), getResources().getString(R.string.whatsApp), getResources().getString(R.string.cancel));
        }
    }

    private void setDoctorProfileData() {
        if (doctorProfileModel != null) {
            if (doctorProfileModel.getProfilePhoto() != null) {
                // The placeholder vector is wrapped with DrawableCompat so it can be tinted black,
                // and requireNonNull fails fast if the resource cannot be resolved.
                Drawable vectorDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_userplaceholder);
                Objects.requireNonNull(vectorDrawable);
                Drawable wrapped = DrawableCompat.wrap(vectorDrawable);
                DrawableCompat.setTint(wrapped, Color.BLACK);
                // The tinted placeholder is loaded as a thumbnail request, so it fills
                // ivProfilePic while the real photo loads.
                Glide.with(this).load(doctorProfileModel.getProfilePhoto()).thumbnail(0.5f).thumbnail(Glide.with(this).load(wrapped)).into(ivProfilePic);
            }
            if (doctorProfileModel.getDoctorName() != null) {
                tvName.setText(doctorProfileModel.getDoctorName());
            }
            if (doctorProfileModel.getEmployeeId() != null) {
                tvEID.setText(doctorProfileModel.getEmployeeId());
                String barcode = doctorProfileModel.getEmployeeId();

                // The null check repeats the outer one; isEmpty is what stops an empty id, so ""
                // gets no QR code and no tap handler.
                if (barcode != null && !TextUtils.isEmpty(barcode)) {
                    // Encodes the employee id as a QR bitmap of 1000x1000 pixels with a quiet-zone
                    // margin of 1 module.
                    Bitmap myBitmap = QRCode.from(barcode).withHint(EncodeHintType.MARGIN, 1).withSize(1000, 1000).bitmap();
                    ivQRCode.setImageBitmap(myBitmap);
                    // The same bitmap object is handed to the enlarge helper, so the tap shows
                    // exactly what is drawn here.
                    ivQRCode.setOnClickListener(v ->
                            StaticData.setBarCodeEnlarge(this, myBitmap));
                }
            }
            // Joins the list with ", ": the first item replaces any existing text and later items
            // are appended, so ["A","B"] shows "A, B". A null or empty list leaves the layout's
            // text unchanged. The same pattern is used for designation and speciality.
            if (doctorProfileModel.getDepartment() != null && doctorProfileModel.getDepartment().size() > 0) {
                for (int i = 0; i < doctorProfileModel.getDepartment().size(); i++) {
                    if (i == 0) {
                        tvDepartmentName.setText(doctorProfileModel.getDepartment().get(i));
                    } else {
                        tvDepartmentName.append(", " + doctorProfileModel.getDepartment().get(i));
                    }
                }
            }
            if (doctorProfileModel.getDesignation() != null && doctorProfileModel.getDesignation().size() > 0) {
                for (int i = 0; i < doctorProfileModel.getDesignation().size(); i++) {
                    if (i == 0) {
                        tvDesignation.setText(doctorProfileModel.getDesignation().get(i));
                    } else {
                        tvDesignation.append(", " + doctorProfileModel.getDesignation().get(i));
                    }
                }
            }
            if (doctorProfileModel.getSpeciality() != null && doctorProfileModel.getSpeciality().size() > 0) {
                for (int i = 0; i < doctorProfileModel.getSpeciality().size(); i++) {
                    if (i == 0) {
                        tvSpeciality.setText(doctorProfileModel.getSpeciality().get(i));
                    } else {
                        tvSpeciality.append(", " + doctorProfileModel.getSpeciality().get(i));
                    }
                }
            }
        }
    }

    /**
     * When there is no connectivity, only a toast is shown and no request is sent. Otherwise the
     * request body is a form map with the single key EmployeeId.
     */
    private void callDoctorProfileDetailsAPI() {
        if (Connectivity.isConnected(this)) {
            HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("EmployeeId", new MyPreferences(this).getUserloginData().getMrno());
            StaticData.isProgressShow(this, getResources().getString(R.string.pleasewait));
            VolleyClient volleyClient = new VolleyClient(this);
            volleyClient.sendPostRequestWithMap(this, "/api/DoctorProfile/Mob_DoctorProfile", jsonObject, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject12 = ResponseParser.getInstance().ParseDataObject(response);
                    try {
                        // On status false, the server's statusMsg is shown when it is present and
                        // non-empty; otherwise a generic error is shown.
                        if (jsonObject12.getBoolean("status")) {
                            doctorProfileModel = ResponseParser.getInstance().getDoctorProfileDetails(jsonObject12.getJSONObject("profile"));
                            if (doctorProfileModel != null) {
                                setDoctorProfileData();
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            }
                        } else {
                            if (jsonObject12.has("statusMsg") && !TextUtils.isEmpty(jsonObject12.getString("statusMsg"))) {
                                StaticData.showToast(this, jsonObject12.getString("statusMsg"));
                            } else {
                                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged and no toast appears, but the
                        // progress dialog is still closed below.
                        Log.e(TAG, "JSONException", e);
                    }
                } else {
                    StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
                // Reached on every path of the success callback, because the JSONException is
                // caught above.
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                StaticData.showToast(this, getResources().getString(R.string.something_went_wrong));
            });
        } else {
            StaticData.showToast(this, getResources().getString(R.string.internetnotavailable));
        }
    }

}
