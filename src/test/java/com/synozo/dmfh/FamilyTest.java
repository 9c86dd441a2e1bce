/*
 * Drives linking a child's record to a signed-in patient and switching to it, through the patient
 * screens and against the stub server's store. search signs in as patient 100001, opens the link
 * screen from the menu and submits an MRN. enterCode then reads the one-time code the store holds
 * for that MRN, types it on the OTP screen and, while it is open, keeps the screen below paused.
 * The tests cover a child linked and switched to, an adult refused, the icon of a female patient,
 * and an MRN with no patient.
 */
package com.synozo.dmfh;

import static com.synozo.dmfh.TimelineTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synozo.dmfh.ui.LinkPatientActivity;
import com.synozo.dmfh.ui.MenuActivity;
import com.synozo.dmfh.ui.OTPActivityNew;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SwitchPatientActivity;
import com.synozo.dmfh.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Linking a child to the account and switching to it. */
public class FamilyTest extends AppTest {

    private static RecyclerView shown(RecyclerView list, int count) {
        // Waits for exactly count rows and returns the list, so a lookup and its wait fit in one
        // expression.
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** A finger tap on the row, as the screens' RecyclerItemClickListener reads it. */
    private static void tap(RecyclerView list, int position) {
        tap(row(list, position));
    }

    /** Enters the code sent on the OTP screen opened over below; once it closes, below is back in front. */
    private void enterCode(String mrno, ActivityController<?> below) {
        OTPActivityNew otp = next(OTPActivityNew.class);
        // The screen below is paused while the OTP screen is in front and resumed only after that
        // screen finishes, so its lifecycle follows the order a device would give.
        below.pause();
        // The code exists in the store only after the server has sent it, so it is waited for
        // before being read into the field.
        waitUntil("the code sent", () -> server.store().otpFor(mrno) != null);
        ((EditText) otp.findViewById(R.id.editOtp)).setText(server.store().otpFor(mrno));
        otp.findViewById(R.id.btnOtpVerify).performClick();
        waitUntil("the code verified", otp::isFinishing);
        below.resume();
    }

    private ActivityController<LinkPatientActivity> search(String mrno) {
        // The controller is returned, not the activity, so enterCode can pause and resume the link
        // screen.
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_menu);
        MenuActivity menu = next(MenuActivity.class);
        menu.findViewById(R.id.lt_link_patient).performClick();
        ActivityController<LinkPatientActivity> link = nextController(LinkPatientActivity.class);
        ((EditText) link.get().findViewById(R.id.editEnterMRN)).setText(mrno);
        link.get().findViewById(R.id.btnLPSubmit).performClick();
        return link;
    }

    @Test
    public void childLinkedByMrnIsSwitchedToAndSignedIn() {
        ActivityController<LinkPatientActivity> linkScreen = search("100004");
        LinkPatientActivity link = linkScreen.get();
        RecyclerView found = shown(link.findViewById(R.id.rvPatientlinkList), 1);
        assertEquals("Yousef Alharbi", ((TextView) row(found, 0).findViewById(R.id.txtPatientLinkname)).getText().toString());
        tap(found, 0);
        // The relation choices arrive after the tap, so the wait is for the spinner to hold more
        // than its one initial entry.
        waitUntil("the relations", () -> ((Spinner) row(shown(link.findViewById(R.id.rvPatientlinkList), 1), 0)
                .findViewById(R.id.spinner)).getCount() > 1);
        Spinner relation = row(shown(link.findViewById(R.id.rvPatientlinkList), 1), 0).findViewById(R.id.spinner);
        // Every entry is checked, and the last one equal to "Son" is the one selected.
        for (int i = 0; i < relation.getCount(); i++) {
            if ("Son".equals(relation.getItemAtPosition(i))) {
                relation.setSelection(i);
            }
        }
        // Choosing Son stores relation type id "4" in the preferences, and the submit is made only
        // after that.
        waitUntil("the relation chosen", () -> "4".equals(new MyPreferences(link).getRelationTypeId()));
        link.findViewById(R.id.btnSubmit).performClick();
        enterCode("100004", linkScreen);
        // ProgressDialog is a kind of AlertDialog, so the wait excludes it to reach the
        // confirmation shown once the single link is stored.
        waitUntil("the link made", () -> server.store().table("patientLinks").size() == 1 && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("100004", Store.text(server.store().table("patientLinks").get(0).getAsJsonObject(), "relationMrno"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MenuActivity menu = next(MenuActivity.class);
        menu.findViewById(R.id.lt_switch_patient).performClick();
        ActivityController<SwitchPatientActivity> switchScreen = nextController(SwitchPatientActivity.class);
        SwitchPatientActivity switcher = switchScreen.get();
        // Two rows are listed: Self at index 0 and the linked child at index 1.
        RecyclerView family = shown(switcher.findViewById(R.id.rvPatientlinkList), 2);
        assertEquals("Self", ((TextView) row(family, 0).findViewById(R.id.txtPatientReleation)).getText().toString());
        tap(family, 1);
        switcher.findViewById(R.id.btnLPSubmit).performClick();
        // Switching to the child also asks for a code sent for the child's MRN, 100004.
        enterCode("100004", switchScreen);
        waitUntil("the switch", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PatientHomeScreenActivity child = next(PatientHomeScreenActivity.class);
        // After the switch the stored login data belongs to the child, and the home later shows
        // the child's name.
        assertEquals("100004", new MyPreferences(child).getUserloginData().getMrno());
        waitUntil("the child's home", () -> "Yousef Alharbi".equals(((TextView) child.findViewById(R.id.textName)).getText().toString()));
    }

    @Test
    public void anAdultIsNotLinked() {
        LinkPatientActivity link = search("100002").get();
        // 100002 is found but refused on tap with the below-eighteen message, and no link is
        // stored.
        tap(shown(link.findViewById(R.id.rvPatientlinkList), 1), 0);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(link.getString(R.string.txt_below_eighteen_linkpatient_msg)));
        assertEquals(0, server.store().table("patientLinks").size());
    }

    @Test
    public void aFemalePatientFoundShowsTheFemaleIcon() {
        LinkPatientActivity link = search("100002").get();
        View gender = row(shown(link.findViewById(R.id.rvPatientlinkList), 1), 0).findViewById(R.id.imgGender);
        // The row's gender image is checked by the resource its background was created from.
        assertEquals(R.drawable.img_linkpatient_female, shadowOf(gender.getBackground()).getCreatedFromResId());
    }

    @Test
    public void unknownMrnFindsNoPatient() {
        LinkPatientActivity link = search("999999").get();
        // An unknown MRN gets the server's refusal as a toast, and the link screen shows its empty
        // view.
        waitUntil("the refusal", () -> "No patient found to link".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, link.findViewById(R.id.tvLinkpatientEmpty).getVisibility());
    }
}
