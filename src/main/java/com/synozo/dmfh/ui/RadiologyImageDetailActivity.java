/*
 * Shows one image full screen with Glide, or an empty-state text when no usable address arrives.
 * onCreate clears KEEP_BIO_LOGIN and starts a HomeWatcher whose Home callbacks set it back to
 * true. It then picks the image or the empty text from the incoming extra. Back writes "Resume" to
 * the dashboard pause preference.
 */
package com.synozo.dmfh.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

/**
 * Shows the radiology image whose URL RadiologyDetailActivity passes as "STRING_I_NEED", full
 * screen. A path without a host is joined to the base URL.
 */
public class RadiologyImageDetailActivity extends AppCompatActivity {

    /**
     * A field because onBackPressed writes to it after onCreate has returned.
     */
    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_radiology_image_detail);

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
        ImageView ivRadiologyImage = findViewById(R.id.ivRadiologyImage);
        TextView tvRadiologyImageEmpty = findViewById(R.id.tvRadiologyImageEmpty);

        String imageUrl = getIntent().getStringExtra("STRING_I_NEED");
        // Null, "" and the four-letter text "null" all count as missing and show the empty text
        // instead of the image.
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            ivRadiologyImage.setVisibility(View.GONE);
            tvRadiologyImageEmpty.setVisibility(View.VISIBLE);
        } else {
            tvRadiologyImageEmpty.setVisibility(View.GONE);
            // The image view keeps its default visibility here; Glide loads asynchronously and
            // ties the request to this activity's lifecycle.
            Glide.with(this).load(StaticData.appendBaseUrl(this, imageUrl)).into(ivRadiologyImage);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; finishing only schedules destruction, so the preference write after it
        // still runs.
        super.onBackPressed();
        myPreferences.setDashboardPaused("Resume");
    }
}
