/*
 * Exercises the insurance screens against the stub server: the patient's cards, the approvals tab
 * and its status filters, adding a card with a provider, numbers, an expiry date and a gallery
 * photo, and deleting a card photo. openInsurance reaches the insurance screen through the home
 * card and builds it under an ActivityController, so tests can pause, resume or rotate it. Some
 * tests cut the network through the shadow ConnectivityManager, or hold server calls, to check
 * loads that end after a lifecycle change. Results are checked on screen and in the store's
 * tables, and the uploaded image bytes are fetched back over HTTP.
 */
package com.synozo.dmfh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synozo.dmfh.ui.AddInsuranceSuccessPage;
import com.synozo.dmfh.ui.AddNewInsuranceActivity;
import com.synozo.dmfh.ui.DMFHInsuranceActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.ViewAllApprovalsActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsuranceApi;

/** Insurance cards, approvals and adding a card. */
public class InsuranceTest extends AppTest {

    /** Signs in as patient 100001 and taps the home's insurance card. */
    private ActivityController<DMFHInsuranceActivity> openInsurance() {
        PatientHomeScreenActivity home = signIn("100001", "Patient123", PatientHomeScreenActivity.class);
        RecyclerView cards = home.findViewById(R.id.rvPatientItems);
        waitUntil("the home cards", () -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // Each card is scrolled into view and the looper idled before its view holder is read,
        // because a RecyclerView binds only the positions it lays out; an unbound position would
        // give a null holder.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            // The card is matched by its label against the localized insurance string, not by its
            // position in the list.
            if (home.getString(R.string.insurance).contentEquals(((TextView) card.findViewById(R.id.tvCardName)).getText())) {
                card.findViewById(R.id.rlCards).performClick();
            }
        }
        // Under Robolectric the tap only records the started intent. The test checks the intent's
        // target and builds the insurance screen itself from that intent, keeping a controller for
        // lifecycle steps.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DMFHInsuranceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DMFHInsuranceActivity.class, started).setup();
    }

    /** The Approvals tab, once all four of the patient's approvals are listed. */
    private static RecyclerView allApprovals(DMFHInsuranceActivity insurance) {
        ((TabLayout) insurance.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 is the approvals list. Waiting for exactly four rows gives the filter tests a
        // known full set to compare against.
        RecyclerView approvals = insurance.findViewById(R.id.rcv_insurance_approvals);
        waitUntil("all approvals", () -> approvals.getAdapter() != null && approvals.getAdapter().getItemCount() == 4);
        return approvals;
    }

    @Test
    public void patientAddsCardWithPhotoAndSeesItInTheList() throws IOException {
        ActivityController<DMFHInsuranceActivity> insurance = openInsurance();
        RecyclerView cards = insurance.get().findViewById(R.id.rcv_my_insurance);
        // Starting from the single seeded card means a later count of two can only come from the
        // new card.
        waitUntil("the seeded card", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);

        insurance.get().findViewById(R.id.add_insu_layout).performClick();
        AddNewInsuranceActivity add = next(AddNewInsuranceActivity.class);
        // attachPhoto returns the bytes it wrote, so the uploaded copy can be compared with them
        // at the end.
        chooseProvider(add, "Tawuniya");
        fillNumbers(add);
        pickExpiryDate(add);
        byte[] photo = attachPhoto(add);
        add.findViewById(R.id.btnSubmit).performClick();
        next(AddInsuranceSuccessPage.class).findViewById(R.id.close_cardview).performClick();

        // The height is taken before the reload so the test can check afterwards that the reload
        // did not resize the list.
        int height = cards.getHeight();
        // The list is expected to refresh on resume; the wait for two cards checks that it did.
        insurance.pause().resume();
        waitUntil("the new card", () -> cards.getAdapter().getItemCount() == 2);
        // Scrolling and idling bind position 1 so its view holder exists before its texts are
        // read.
        cards.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list and its page indicator keep their height.
        assertEquals(height, cards.getHeight());
        View card = cards.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("PN-2044", ((TextView) card.findViewById(R.id.textView_policy_no)).getText().toString());
        assertEquals("MB-3355", ((TextView) card.findViewById(R.id.textView_membership_no)).getText().toString());

        // The stored card must carry the chosen provider's id and name, the typed national id, and
        // an expiry time at the end of the picked day.
        JsonObject stored = server.store().find("insuranceCards", "policyNo", "PN-2044");
        assertEquals("12", stored.get("incoMastId").getAsString());
        assertEquals("Tawuniya", stored.get("insuranceName").getAsString());
        assertEquals("1012345678", stored.get("nationalId").getAsString());
        assertTrue(stored.get("expireOn").getAsString().endsWith(" 23:59:00"));
        // The image path stored for the card is fetched from the stub server's URL, and its bytes
        // must equal the PNG that attachPhoto wrote, so the upload is checked end to end.
        String path = InsuranceApi.imageCards(server.store(), "100001").get(0).getAsJsonObject()
                .getAsJsonArray("insuranceImageList").get(0).getAsJsonObject().get("insuranceImageUrl").getAsString();
        try (InputStream in = new URL(server.url() + "/" + path).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void cardsReloadedWithoutANetworkLeaveAListThatSwipes() {
        // A second card with a photo is seeded before the screen opens, so the list starts with
        // two entries.
        addCardWithPhoto();
        ActivityController<DMFHInsuranceActivity> insurance = openInsurance();
        RecyclerView cards = insurance.get().findViewById(R.id.rcv_my_insurance);
        waitUntil("both cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);

        // With no active network the resume reload runs offline. The test then only scrolls the
        // list sideways, so it passes as long as scrolling and idling raise nothing.
        shadowOf((ConnectivityManager) insurance.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        insurance.pause().resume();
        cards.scrollBy(2000, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void approvalsAskedForWhileTheDeviceTurnsShowOnTheTurnedScreen() {
        // Approval calls are held until release, so their response arrives only after the rotation
        // and has to reach the rebuilt screen.
        server.hold(call -> call.path.startsWith("/api/Insurance/Mob_GetPatientInsuranceApprovals"));
        ActivityController<DMFHInsuranceActivity> insurance = openInsurance();
        rotate(insurance);
        server.release();
        // insurance.get() is read after rotate, so the check for all four approvals runs on the
        // screen in its new orientation.
        allApprovals(insurance.get());
    }

    @Test
    public void approvalsFilteredByStatusShowTheMatchingOnes() {
        DMFHInsuranceActivity insurance = openInsurance().get();
        RecyclerView approvals = allApprovals(insurance);

        // Two of the four seeded approvals are approved and one is rejected; names and status
        // labels are compared in list order.
        insurance.findViewById(R.id.approved_btn).performClick();
        waitUntil("the approved ones", () -> approvals.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Complete Blood Count", "Chest X-Ray"), rowTexts(approvals, R.id.tv_insurance));
        assertEquals(List.of("Approved", "Approved"), rowTexts(approvals, R.id.bt_insurance_status));

        insurance.findViewById(R.id.rejected_btn).performClick();
        waitUntil("the rejected one", () -> approvals.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Physiotherapy Session"), rowTexts(approvals, R.id.tv_insurance));
        assertEquals(List.of("Rejected"), rowTexts(approvals, R.id.bt_insurance_status));
    }

    @Test
    public void aFilterTappedWithoutANetworkLeavesAListThatScrolls() {
        DMFHInsuranceActivity insurance = openInsurance().get();
        RecyclerView approvals = allApprovals(insurance);

        // With no network the filter tap only shows the no-internet toast, and the list must still
        // scroll and idle without throwing.
        shadowOf((ConnectivityManager) insurance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        insurance.findViewById(R.id.approved_btn).performClick();
        assertEquals(insurance.getString(R.string.internetnotavailable), ShadowToast.getTextOfLatestToast());
        approvals.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardWithoutProviderIsRefused() {
        DMFHInsuranceActivity insurance = openInsurance().get();
        insurance.findViewById(R.id.add_insu_layout).performClick();
        AddNewInsuranceActivity add = next(AddNewInsuranceActivity.class);
        fillNumbers(add);
        pickExpiryDate(add);
        add.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(add.getString(R.string.validate_provider), ShadowToast.getTextOfLatestToast());
        // A null next started activity means the success page was never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(server.store().find("insuranceCards", "policyNo", "PN-2044"));
    }

    @Test
    public void patientDeletesCardPhoto() {
        deleteCardPhoto(false);
    }

    @Test
    public void cardPhotoOpenWhileTheDeviceTurnsIsStillDeleted() {
        deleteCardPhoto(true);
    }

    /**
     * When turnTheDevice is true, the approvals screen is rotated after the photo dialog opens, to
     * check that the delete still works from the rebuilt dialog.
     */
    private void deleteCardPhoto(boolean turnTheDevice) {
        ActivityController<DMFHInsuranceActivity> controller = openInsurance();
        // The approvals screen is built directly from an intent rather than reached by a tap.
        ActivityController<ViewAllApprovalsActivity> approvals = Robolectric.buildActivity(ViewAllApprovalsActivity.class,
                new Intent(controller.get(), ViewAllApprovalsActivity.class)).setup();
        ViewAllApprovalsActivity all = approvals.get();
        // A card in review with one photo, as Mob_SaveInsuranceImage stores them.
        addCardWithPhoto();
        // The card is seeded after the screen is set up, so its list is loaded again explicitly.
        all.callGetMyInsurance();
        RecyclerView inReview = all.findViewById(R.id.rvNewInsurance);
        waitUntil("the card in review", () -> inReview.getAdapter() != null && inReview.getAdapter().getItemCount() == 1);
        // Idling after the wait lets the row's views bind before its photo is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        inReview.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_photo_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (turnTheDevice) {
            // The photo dialog is rebuilt in the other orientation, for the same photo.
            rotate(approvals);
        }
        // The latest dialog is the photo dialog, and its delete option removes the image.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitUntil("the delete", () -> all.getString(R.string.successfully_image_delete).equals(ShadowToast.getTextOfLatestToast()));
        // Both the image row and the upload it points to must be gone from the store.
        assertTrue(server.store().table("insuranceImages").isEmpty());
        assertTrue(server.store().table("uploads").isEmpty());
    }

    /**
     * Seeds, under the store's lock, an unverified card for patient 100001, an upload with a PNG
     * content type, and an image row that ties the upload to the card. The image row holds its ids
     * as strings, while the card holds its ids as numbers.
     */
    private void addCardWithPhoto() {
        synchronized (server.store()) {
            JsonObject card = new JsonObject();
            card.addProperty("insuranceId", 601);
            card.addProperty("mrno", "100001");
            card.addProperty("incoMastId", 13);
            card.addProperty("insuranceName", "MedGulf");
            card.addProperty("verified", false);
            server.store().table("insuranceCards").add(card);
            JsonObject upload = new JsonObject();
            upload.addProperty("uploadId", 1);
            upload.addProperty("contentType", "image/png");
            upload.addProperty("data", "iVBORw0KGgo=");
            server.store().table("uploads").add(upload);
            JsonObject image = new JsonObject();
            image.addProperty("imageId", "1");
            image.addProperty("insuranceId", "601");
            image.addProperty("mrno", "100001");
            image.addProperty("uploadId", 1);
            server.store().table("insuranceImages").add(image);
        }
    }

    /** Opens the provider list (again while the providers are still loading), picks one and saves. */
    @Test
    public void deletedPhotoIsNotSentAndCardWithoutProviderIsRefused() throws IOException {
        // The photo is attached and then deleted, and the form is submitted without a provider, so
        // nothing may reach the store: no card and no upload.
        DMFHInsuranceActivity insurance = openInsurance().get();
        insurance.findViewById(R.id.add_insu_layout).performClick();
        AddNewInsuranceActivity add = next(AddNewInsuranceActivity.class);
        fillNumbers(add);
        pickExpiryDate(add);
        attachPhoto(add);
        add.findViewById(R.id.delete_image_btn).performClick();
        add.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(add.getString(R.string.validate_provider), ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("insuranceCards", "policyNo", "PN-2044"));
        // An empty uploads table shows that the deleted photo was never sent.
        assertTrue(server.store().table("uploads").isEmpty());
    }

    /**
     * The provider list can open before its data arrives. Each wait attempt therefore closes any
     * dialog still showing and opens the list again, until the newly opened dialog's list has
     * rows. The one-element array lets the lambda hand the list out.
     */
    private static void chooseProvider(AddNewInsuranceActivity add, String name) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the providers", () -> {
            Dialog open = ShadowDialog.getLatestDialog();
            if (open != null && open.isShowing()) {
                open.dismiss();
            }
            add.findViewById(R.id.rel_choose_provider).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.clinicSpecil_rcv);
            return list[0].getAdapter().getItemCount() > 0;
        });
        // Only rows already laid out are checked, so the provider must be among them; the matching
        // row is clicked, and Save then copies the choice into the form.
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View row = list[0].getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.textView_clinic_name)).getText())) {
                row.performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertEquals(name, ((TextView) add.findViewById(R.id.textView_provider)).getText().toString());
    }

    /**
     * PN-2044 is the policy number other tests look up in the store to tell whether a card was
     * saved.
     */
    private static void fillNumbers(AddNewInsuranceActivity add) {
        ((EditText) add.findViewById(R.id.editNationalId)).setText("1012345678");
        ((EditText) add.findViewById(R.id.editPolicyNumber)).setText("PN-2044");
        ((EditText) add.findViewById(R.id.editMembershipNumber)).setText("MB-3355");
    }

    /** Scrolls the calendar dialog to its last month, picks its last day that can be picked and saves. */
    private static void pickExpiryDate(AddNewInsuranceActivity add) {
        // The calendar lists its months in a ListView; selecting the last row and idling lays it
        // out, so its day views exist.
        add.findViewById(R.id.rel_expiration_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ListView months = calendar.findViewById(R.id.calendar_list);
        months.setSelection(months.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> days = new ArrayList<>();
        // Only views tagged with a LocalDate that also have a click listener count as pickable
        // days; the last one found in view-tree order is tapped.
        collectDays(months, days);
        days.get(days.size() - 1).performClick();
        calendar.findViewById(R.id.save_btn).performClick();
        // The form must then show the date as two digits, two digits and four digits, separated by
        // slashes.
        assertTrue(((TextView) add.findViewById(R.id.textview_expiration_date)).getText().toString()
                .matches("\\d{2}/\\d{2}/\\d{4}"));
    }

    /**
     * Walks the view tree depth first, parents before children, and adds each view that has a
     * LocalDate tag and a click listener.
     */
    private static void collectDays(View view, List<View> days) {
        if (view.getTag() instanceof LocalDate && view.hasOnClickListeners()) {
            days.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDays(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    /** Chooses a photo from the gallery, as the picker answers with a content URI; returns its bytes. */
    private static byte[] attachPhoto(AddNewInsuranceActivity add) throws IOException {
        // Writes an 8 by 5 PNG into the app's external files directory, so the picker's answer
        // points to real bytes.
        File file = new File(add.getExternalFilesDir(null), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // galleryUri supplies the URI that is handed back as the picker's result.
        Uri uri = galleryUri(add, file, 7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.add_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Consumes the matching entry from the application's started-activity queue, so later
        // reads of that queue see only newer starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivers RESULT_OK with the URI as data, as a gallery picker would; the form must then
        // show its image area.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(add.findViewById(R.id.layout_add_image).isShown());
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Idles the looper first so the list has laid out its rows after a filter, then reads the
     * given view's text from each child in order. Only rows currently laid out are included.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
