package com.synozo.dmfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.Patient_Login_Activity;
import com.synozo.dmfh.ui.SplashScreen;
import com.synozo.dmfh.ui.WelcomeActivity;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Runs the app from its start against a fresh stub backend for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("dmfh.baseUrlLookup", server.url() + "/api/BaseURL/Mob_GetBaseURL?");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** From the start, signs in through the welcome and sign-in screens; returns the screen it opens. */
    protected <T extends Activity> T signIn(String user, String password, Class<T> home) {
        launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        next(WelcomeActivity.class).findViewById(R.id.bt_login).performClick();
        Activity login = next(Patient_Login_Activity.class);
        ((EditText) login.findViewById(R.id.editLoginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editLoginPassword)).setText(password);
        login.findViewById(R.id.btnLoginSignIn).performClick();
        return next(home);
    }

    /** Waits for the app to start the next screen, checks which, and brings it up. */
    protected static <T extends Activity> T next(Class<T> expected) {
        return nextController(expected).get();
    }

    /** Like next(), keeping the screen's controller so it can come back to the front. */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** Turns the device: the screen is rebuilt in the other orientation, with its saved state and open dialogs. */
    static void rotate(ActivityController<? extends Activity> screen) {
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = turned.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? android.content.res.Configuration.ORIENTATION_PORTRAIT : android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned).visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (breadth first) that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        List<View> todo = new ArrayList<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (test.test(v)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** The shown text view under root with exactly this text, or null. */
    protected static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row (child of a RecyclerView) that holds the view. */
    protected static View rowOf(View v) {
        assertNotNull(v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The device has an enrolled fingerprint and its key store. */
    protected static void enrolFingerprint() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceKeyStore.install();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
    }

    /** The gallery's answer for a picture file: a content URI whose DATA column holds the file's path. */
    protected static Uri galleryUri(Context context, File file, int number) {
        Uri uri = Uri.parse("content://gallery.test/photos/" + number);
        shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int index) {
                return file.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    /** The page's navigation to the URL, as the WebView hands it to its client. */
    protected static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A finger's tap (down and up) at the view's centre, through its window. */
    protected static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Picks the day in the booking screen's calendar, its month scrolled into view, or the calendar's last day when the day lies
     * past the months it lists (in January it lists January only, from today on); returns the day picked.
     */
    protected static LocalDate pickDay(FindDoctorNewAppointmentActivity1 book, LocalDate day) {
        book.findViewById(R.id.dateLayout).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ListView months = calendar.findViewById(R.id.calendar_list);
        waitUntil("the calendar", () -> months.getChildCount() > 0);
        LocalDate last = ((LocalDate) months.getItemAtPosition(months.getCount() - 1)).dayOfMonth().withMaximumValue();
        LocalDate picked = day.isAfter(last) ? last : day;
        for (int i = 0; i < months.getCount(); i++) {
            if (picked.withDayOfMonth(1).equals(months.getItemAtPosition(i))) {
                months.setSelection(i);
            }
        }
        waitUntil("the day", () -> find(months, v -> picked.equals(v.getTag())) != null);
        View cell = find(months, v -> picked.equals(v.getTag()));
        cell.requestRectangleOnScreen(new Rect(0, 0, cell.getWidth(), cell.getHeight()), true);
        waitUntil("the day on screen", () -> cell.getGlobalVisibleRect(new Rect()));
        cell.performClick();
        calendar.findViewById(R.id.save_btn).performClick();
        assertEquals(picked.toString("dd/MM/yyyy"), text(book, R.id.textDate));
        return picked;
    }

    /** Taps the slot screen's next-day arrow (in the doctor's part, slots) until it shows the day, if the calendar stopped short of it. */
    protected static void showDay(View slots, LocalDate day) {
        String shown = day.toString("dd MMMM yyyy", Locale.ENGLISH);
        for (int i = 0; i < 7 && !shown.equals(text(slots, R.id.tv_doctor_slot_date)); i++) {
            slots.findViewById(R.id.iv_next_time_slot).performClick();
            waitUntil("the next day's slots", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(shown, text(slots, R.id.tv_doctor_slot_date));
    }
}
