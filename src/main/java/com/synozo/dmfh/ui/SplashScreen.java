/*
 * Picks the app language, reads the installed version name, then on every resume asks a server for
 * the API base URL that fits this version and device type. If the JSON reply's "data" holds
 * "apiUrl", that URL is saved in preferences and the user is routed by login state and role, and
 * the splash finishes. If "data" is null, a non-cancellable update dialog opens that links to the
 * store listing. The preferences object created in onCreate serves every later step, and
 * currentVersion must be set in onCreate before onResume builds the request.
 */
package com.synozo.dmfh.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.synozo.dmfh.R;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.LocaleHelper;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    int splashTimeout = 1500;
    private final String TAG = SplashScreen.class.getName();
    private MyPreferences myPreferences;
    /**
     * Opened through ACTION_VIEW by the update dialog's only button.
     */
    private String playStoreAppUrl = "https://play.google.com/store/apps/details?id=com.synozo.dmfh&hl=en";
    /**
     * Filled in onCreate from the package info, then sent in the lookup query and shown inside the
     * update message.
     */
    private String currentVersion;
    /**
     * Replaced by a new dialog each time showUpdateDialog runs.
     */
    private AlertDialog appUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Drawing bar backgrounds and clearing translucent status are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));

        myPreferences = new MyPreferences(this);
        //Change app language; on first launch use the device language if it is Arabic, otherwise English
        if (!TextUtils.isEmpty(myPreferences.getAppliedLanguage())) {
            LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());
        } else {
            // Resources.getSystem gives the device configuration, not the app's, so a device set
            // to "ar" stores "ar" and a device set to "fr" stores "en".
            String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            if (deviceLanguage.equalsIgnoreCase("ar")) {
                myPreferences.setAppliedLanguage(deviceLanguage);
            } else {
                myPreferences.setAppliedLanguage("en");
            }
            LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());
        }

        StaticData.setForceFullyLanguage(this);


        // Set after the locale so the layout's strings resolve in the chosen language.
        setContentView(R.layout.activity_splashscreen);

        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package info, which includes versionName.
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error ", e);
        }
        currentVersion = packageInfo.versionName;
    }


    @Override
    protected void onResume() {
        super.onResume();

        myPreferences.setDashboardPaused("Resume");

        // Runs on each resume, so coming back from the store or after connectivity returns starts
        // a fresh lookup.
        getBaseURL();
    }


    private void showUpdateDialog() {
        String app_update_available = getResources().getString(R.string.new_version);
        String newVersionMessage = getResources().getString(R.string.forcefully_version_message);
        // Joins two string resources around the version, for example prefix + "2.1" + suffix.
        String message = app_update_available + currentVersion + newVersionMessage;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The title is set only when the resource is non-empty.
        if (!TextUtils.isEmpty(getResources().getString(R.string.app_update_available))) {
            alertDialog.setTitle(getResources().getString(R.string.app_update_available));
        }
        alertDialog.setMessage(message);
        // There is no negative button and cancelling is disabled, so this button is the only way
        // to dismiss the dialog.
        alertDialog.setPositiveButton(getResources().getString(R.string.update), (dialog, which) -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreAppUrl));
            startActivity(i);
            dialog.dismiss();
        });
        appUpdateDialog = alertDialog.create();
        appUpdateDialog.setCancelable(false);
        appUpdateDialog.setCanceledOnTouchOutside(false);
        if (appUpdateDialog != null && !appUpdateDialog.isShowing()) {
            appUpdateDialog.show();
        }
        // getButton returns the button only once the dialog is shown, so styling has to come after
        // show().
        Button positiveButton = appUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(Color.TRANSPARENT);
        // getColor(int, Theme) exists from API 23; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark, null));
        } else {
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Checks run in order: logged-in patient, then logged-in doctor, then any other logged-in
     * user, then guest. For a patient, a biometric flag of exactly "True" sends them to biometric
     * login. The third branch opens the patient home with promotion extras, and guests go to the
     * welcome screen. finish() keeps the splash off the back stack.
     */
    private void redirectUserToLoginOrMainActivity() {
        if (myPreferences.isLogin() && myPreferences.isPatient()) {
            if (myPreferences.getBioMetic().equals("True")) {
                Intent intent = new Intent(SplashScreen.this, BiometricLoginActivity.class);
                intent.putExtra("intent_from", "Splash");
                startActivity(intent);
            } else {
                Intent mainActivity = new Intent(SplashScreen.this, PatientHomeScreenActivity.class);
                mainActivity.putExtra("intent_from", "Splash");
                myPreferences.setDashboardPaused("Resume");
                startActivity(mainActivity);
            }
        } else if (myPreferences.isLogin() && myPreferences.isDoctor()) {
            myPreferences.setDashboardPaused("Resume");
            startActivity(new Intent(SplashScreen.this, DoctorHomeScreenActivity.class));
        } else if (myPreferences.isLogin()) {
            Intent intent = new Intent(SplashScreen.this, PatientHomeScreenActivity.class);
            intent.putExtra("show_promotion", true);
            intent.putExtra("from", "splash_screen");
            startActivity(intent);
        } else {
            startActivity(new Intent(SplashScreen.this, WelcomeActivity.class));
        }
        finish();
    }

    private void getBaseURL() {
        if (Connectivity.isConnected(this)) {
            // For version "2.1" the query becomes "AppVersion=2.1&Device=ANDROID" and is appended
            // to a base ending in "?".
            String URL = "AppVersion=" + currentVersion;
            URL += "&Device=" + "ANDROID";
            // A setting, the system property dmfh.baseUrlLookup, can point the lookup at another server.
            String baseURL = System.getProperty("dmfh.baseUrlLookup", "https://mobile.clinic-backend.example:2052/api/BaseURL/Mob_GetBaseURL?");
            String baseUrlURL = baseURL + URL;
            VolleyClient client = new VolleyClient(SplashScreen.this);
            client.sendGetRequestBaseUrl(this, baseUrlURL, response -> {
                StaticData.isProgressCancel();
                // A splash that the user has left (back) or that was rebuilt answers nothing more:
                // no dialog on its closed window and no screen opened after it.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (!TextUtils.isEmpty(response)) {
                    Utils.ShowLogReq("Base Url...", response.toString());
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(response);
                        // A JSON null prints as "null", so this string compare catches it. get
                        // throws JSONException when "data" is absent, which leads to the catch.
                        if (!jsonObject.get("data").toString().equalsIgnoreCase("null")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                // Without "apiUrl" nothing navigates, and the splash stays open.
                                if (data.has("apiUrl")) {
                                    String baseURL2 = data.getString("apiUrl");
                                    myPreferences.setBaseUrl(baseURL2);
                                    redirectUserToLoginOrMainActivity();
                                }
                            } else {
                                myPreferences.setBaseUrl("");
                            }
                        } else {
                            // A null "data" is treated as this version not being served, so the
                            // update dialog opens and the stored base URL is cleared.
                            showUpdateDialog();
                            myPreferences.setBaseUrl("");
                        }
                    } catch (JSONException e) {
                        // On a parse failure the stored URL is cleared and the user stays on the
                        // splash with no message.
                        Log.d(TAG, "error", e);
                        StaticData.isProgressCancel();
                        myPreferences.setBaseUrl("");
                    }
                } else {
                    StaticData.isProgressCancel();
                    // An empty reply shows a generic error toast and does not navigate.
                    StaticData.showToast(SplashScreen.this, getResources().getString(R.string.something_went_wrong));
                }

            }, error -> {
                StaticData.isProgressCancel();
                // Network or server failures are turned into a user message from the Volley error.
                StaticData.setErrorMessageFromVolley(SplashScreen.this, error);
            });
        } else {
            // When offline only a toast is shown; the next resume tries the lookup again.
            StaticData.showToast(SplashScreen.this, (getResources().getString(R.string.internetnotavailable)));
        }
    }

}
