/*
 * Shows one picture from a local file full screen, with a time caption under it. onCreate reads
 * the optional IMAGE_PATH and IMAGE_TIME extras from the launching intent. A missing extra, a null
 * path or a file that does not exist leaves the image view empty. Any exception while loading or
 * formatting is only logged. Both the back row and the system back key leave through
 * supportFinishAfterTransition.
 */
package com.synozo.dmfh.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.utils.StaticData;

import java.io.File;

public class FullScreenImageActivity extends AppCompatActivity {

    /**
     * Handling on create method
     *
     * @param savedInstanceState of class type Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever configuration it applies is already in place
        // when the layout is inflated.
        StaticData.setForceFullyLanguage(FullScreenImageActivity.this);
        setContentView(R.layout.activity_full_screen_image);
        ImageView imgFullScreen = findViewById(R.id.ivImage);
        LinearLayout llBack = findViewById(R.id.llBack);
        TextView timeText = findViewById(R.id.tvTime);
        llBack.setOnClickListener(h -> {
            onBackPressed();
        });
        try {
            String photoPath = "";
            if (getIntent() != null && getIntent().hasExtra("IMAGE_PATH")) {
                photoPath = getIntent().getStringExtra("IMAGE_PATH");
                if (photoPath != null) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        // Glide loads the image asynchronously, tied to this activity's lifecycle,
                        // and shows the chat placeholder until the file is decoded.
                        Glide.with(FullScreenImageActivity.this).load(file).placeholder(R.drawable.chat_placeholder).into(imgFullScreen);
                    }
                }
            }

            if (getIntent() != null && getIntent().hasExtra("IMAGE_TIME")) {
                // The input and output patterns are both "hh:mm a", so the extra is read as a
                // 12-hour time such as 09:30 PM and is shown in that same form.
                timeText.setText(StaticData.MultiLanDateFormatChangeToLocalTimeZone(getIntent().getStringExtra("IMAGE_TIME"), "hh:mm a", "hh:mm a"));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        // Finishing through supportFinishAfterTransition lets a shared-element entry transition
        // play in reverse; the back row's click listener also ends up here.
        supportFinishAfterTransition();
    }
}
