/*
 * Lets the user drag the home cards into a new order and save it. The list comes from
 * MyPreferences, or from MainActivity's static list when nothing is stored, and is copied into
 * cardList, which the adapter reorders in place. ItemMoveCallback turns drag gestures into adapter
 * moves, and the adapter starts a drag through requestDrag. Save persists cardList and pushes a
 * copy to MainActivity; back returns RESULT_CANCELED and discards the moves.
 */
package com.synozo.dmfh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.RearrangeListAdepter;
import com.synozo.dmfh.interfaces.OnHomePressedListener;
import com.synozo.dmfh.interfaces.StartDragListener;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.utils.HomeWatcher;
import com.synozo.dmfh.utils.ItemMoveCallback;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag the home cards into a new order. Save stores the order with
 * MyPreferences.storeUserCard and returns RESULT_OK to MainActivity, which reloads the home.
 */
public class RearrangementCardActivity extends AppCompatActivity implements StartDragListener, View.OnClickListener {

    private MyPreferences myPreferences;
    /**
     * Set in onCreate before the adapter can call requestDrag, which depends on it.
     */
    private ItemTouchHelper touchHelper;
    /**
     * The same list instance is handed to the adapter, so its moves change this list directly.
     */
    private final List<HomeCardModel> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(this);
        setContentView(R.layout.activity_rearrangement_card);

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

        List<HomeCardModel> stored = myPreferences.getUserCard();
        // Only a null stored list falls back to MainActivity; an empty stored list is kept and
        // shows an empty screen.
        if (stored == null) {
            stored = MainActivity.getCardList();
        }
        // If both sources are null, cardList stays empty.
        if (stored != null) {
            cardList.addAll(stored);
        }

        TextView txtBack = findViewById(R.id.txtBack);
        Button btnRearrangeSave = findViewById(R.id.btnRearrangeSave);
        txtBack.setOnClickListener(this);
        btnRearrangeSave.setOnClickListener(this);

        RecyclerView rvRearrangeCards = findViewById(R.id.rvRearrangeCards);
        rvRearrangeCards.setLayoutManager(new LinearLayoutManager(this));
        RearrangeListAdepter adapter = new RearrangeListAdepter(cardList, this, this);
        touchHelper = new ItemTouchHelper(new ItemMoveCallback(adapter));
        touchHelper.attachToRecyclerView(rvRearrangeCards);
        rvRearrangeCards.setAdapter(adapter);
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached through the StartDragListener given to the adapter; startDrag begins a drag on
        // that row without waiting for a long press.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRearrangeSave) {
            // The adapter moved the rows of cardList itself, so it already holds the new order.
            myPreferences.storeUserCard(cardList);
            // A copy, so MainActivity's list is not the one this adapter keeps moving.
            MainActivity.setCardList(new ArrayList<>(cardList));
            myPreferences.setDashboardPaused("Resume");
            // The result is set before finish so it reaches the caller.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (view.getId() == R.id.txtBack) {
            // Routed through onBackPressed so leaving by the text also sets RESULT_CANCELED.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        myPreferences.setDashboardPaused("Resume");
        // Set before super.onBackPressed, which finishes the activity and delivers this result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
