package com.synozo.dmfh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.LanguageAdapter;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.model.LanguageModel;
import com.synozo.dmfh.ui.doctorui.DoctorHomeScreenActivity;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.LocaleHelper;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick English or Arabic, as SettingsActivity's language dialog does: the choice is
 * stored and applied, and a real change restarts the home screen (patient or doctor) with
 * CLEAR_TOP so the screens are rebuilt in the new language.
 */
public class LanguageSettingActivity extends AppCompatActivity {

    private MyPreferences myPreferences;
    private final List<LanguageModel> languageModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_language_setting);

        myPreferences = new MyPreferences(this);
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

        TextView txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(v -> onBackPressed());

        LanguageModel languageModel = new LanguageModel();
        languageModel.setLanguageTitle(getResources().getString(R.string.english));
        languageModel.setLanguageCode("en");
        languageModelList.add(languageModel);

        languageModel = new LanguageModel();
        languageModel.setLanguageTitle(getResources().getString(R.string.arabic));
        languageModel.setLanguageCode("ar");
        languageModelList.add(languageModel);

        RecyclerView rvLanguageSetting = findViewById(R.id.rvLanguageSetting);
        rvLanguageSetting.setHasFixedSize(true);
        rvLanguageSetting.setLayoutManager(new LinearLayoutManager(this));
        rvLanguageSetting.setAdapter(new LanguageAdapter(this, languageModelList, this::onLanguageSelected));
    }

    private void onLanguageSelected(int position) {
        // Read before the preference is overwritten, so picking the applied language is detected.
        String langCode = myPreferences.getAppliedLanguage();

        FirebaseAnalytics firebaseAnalytic = FirebaseAnalytics.getInstance(this);
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        Bundle bundle = new Bundle();
        bundle.putString("time", timeStamp);

        if (languageModelList.get(position).getLanguageTitle().equalsIgnoreCase(getResources().getString(R.string.english))) {
            myPreferences.setAppliedLanguage("en");
            bundle.putString("language", "english");
        } else if (languageModelList.get(position).getLanguageTitle().equalsIgnoreCase(getResources().getString(R.string.arabic))) {
            myPreferences.setAppliedLanguage("ar");
            bundle.putString("language", "arabic");
        }

        if (!TextUtils.isEmpty(myPreferences.getAppliedLanguage())) {
            LocaleHelper.setLocale(this, myPreferences.getAppliedLanguage());
            if (languageModelList.get(position).getLanguageCode().equalsIgnoreCase(langCode)) {
                finish();
            } else {
                if (firebaseAnalytic != null) {
                    firebaseAnalytic.logEvent("language_change", bundle);
                }
                // User type 1 returns to the patient home; every other type to the doctor home.
                Intent intent;
                if (myPreferences.getUserType() == 1) {
                    intent = new Intent(this, PatientHomeScreenActivity.class);
                } else {
                    intent = new Intent(this, DoctorHomeScreenActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myPreferences.setDashboardPaused("Resume");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
}
