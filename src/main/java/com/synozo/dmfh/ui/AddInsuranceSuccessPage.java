/*
 * Shows the confirmation layout after an insurance card request is submitted, and its close card
 * finishes the activity, returning to the previous screen in the back stack.
 */
package com.synozo.dmfh.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.synozo.dmfh.R;

public class AddInsuranceSuccessPage extends AppCompatActivity {

    private CardView close_cardview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_card_submit_request);

        close_cardview = findViewById(R.id.close_cardview);

        close_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
