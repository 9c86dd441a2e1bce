package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.ui.DMFHInsuranceActivity;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 14: insurance cards, approvals and adding a card. */
public class InsuranceTest extends AppTest {

    private DMFHInsuranceActivity openInsurance() {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        Activity login = next(Patient_Login_Activity.class);
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText("100001");
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText("Patient123");
        login.findViewById(R.id.btnLoginSignIn).performClick();
        waitUntil("the home", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        return launch(DMFHInsuranceActivity.class, new Intent(RuntimeEnvironment.getApplication(), DMFHInsuranceActivity.class));
    }

    @Test
    public void cardsShow() {
        DMFHInsuranceActivity insurance = openInsurance();
        RecyclerView cards = insurance.findViewById(R.id.rcv_my_insurance);
        waitUntil("the cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertEquals(1, cards.getAdapter().getItemCount());
    }
}
