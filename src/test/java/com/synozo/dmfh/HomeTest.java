/*
 * Signs in as a seeded patient and checks that the home screen shows the patient's name, six home
 * cards and the upcoming appointments HomeApi reports for that record number, including one
 * expected doctor among the row names.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.ui.PatientHomeScreenActivity;

import org.junit.Test;

import stubserver.HomeApi;

/** The patient home after sign-in. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsThePatientsOwnCardsAndAppointments() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        RecyclerView upcoming = home.findViewById(R.id.rvUpComingItems);
        // The expected count comes from the same store the server answers from, so the test
        // follows the seed data rather than a fixed number; the loop below reads exactly that many
        // rows.
        int expected = HomeApi.upcoming(server.store(), "100001").size();
        waitUntil("the upcoming appointments", () -> upcoming.getAdapter() != null && upcoming.getAdapter().getItemCount() == expected);
        assertEquals("Ahmed Alharbi", ((TextView) home.findViewById(R.id.textName)).getText().toString());
        RecyclerView cards = home.findViewById(R.id.rvPatientItems);
        assertEquals(6, cards.getAdapter().getItemCount());
        StringBuilder doctors = new StringBuilder();
        for (int i = 0; i < expected; i++) {
            doctors.append(((TextView) TimelineTest.row(upcoming, i).findViewById(R.id.textDrName)).getText()).append(';');
        }
        assertTrue(doctors.toString(), doctors.toString().contains("Dr. Mona Alshehri;"));
    }
}
