package com.synozo.dmfh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synozo.dmfh.ui.SplashScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): launches SplashScreen against the stub server, follows each
 * screen the app opens, prints its activity and visible texts, and saves a screenshot of it under
 * target/screens/ (emptied first). -Dsteps="type:id=text;click:id;text:Label;back;dialog" drives the screens on the way,
 * in whichever window (the screen or a dialog of it, the top one first) holds the view; text:Label also picks a list's item or a
 * calendar's day drawn in one view (DatePicker), and tap:id[#N] touches the view's centre (rows that read touches);
 * push:TITLE=ID[,key=value...] delivers a push message (notification_title TITLE, commonid ID) to
 * the app, notification:TITLE taps the posted notification with that title (notification:TITLE#LABEL
 * its action LABEL, notification:TITLE#fullscreen its full-screen intent), select:ID=POSITION picks a spinner's item, show prints the screen again, grant:CAMERA,RECORD_AUDIO grants those permissions, join:IDENTITY has that party join the video room, sms delivers the last SMS code the server sent.
 * photo answers the app's camera or gallery request with a small picture, page has the WebView's page finish loading and hands the
 * app the page's answer (to the script the app calls on it, else its link, as the receipt page's Done), wait:MS lets the clock run on, home presses the device's Home and comes back,
 * restart reopens the app from SplashScreen, and fingerprint enrols a finger on the device and answers an open biometric prompt with it
 * (back closes the prompt). Services the app starts run, the screen below a new one pauses and stops, and a screen that finishes
 * hands its result back to the one below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = AppStart.Sensor.class)
public class AppStart extends AppTest {
    private int shot;
    private Activity current;
    private final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();
    private Dialog lastDialog;
    private Toast lastToast;

    @Test
    public void run() throws IOException {
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        new File("target/screens").mkdirs();
        // As on a phone, a spinner reports a new selection when it is laid out next, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // As on a phone, the app's own external folders (Android/data/...) lie under the external storage root.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        open(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        show();
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) {
                continue;
            }
            System.out.println("> " + step);
            String[] parts = step.split(":", 2);
            switch (parts[0]) {
                case "click":
                    view(parts[1]).performClick();
                    break;
                case "text":
                    clickText(parts[1]);
                    break;
                case "tap":
                    tap(view(parts[1]));
                    break;
                case "type":
                    String[] kv = parts[1].split("=", 2);
                    ((EditText) view(kv[0])).setText(kv[1]);
                    break;
                case "select":
                    String[] item = parts[1].split("=", 2);
                    ((android.widget.Spinner) view(item[0])).setSelection(Integer.parseInt(item[1]));
                    break;
                case "scroll":
                    String[] to = parts[1].split("=", 2);
                    ((androidx.recyclerview.widget.RecyclerView) view(to[0])).scrollToPosition(Integer.parseInt(to[1]));
                    break;
                case "back":
                    if (org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null) {
                        org.robolectric.shadows.ShadowBiometricPrompt.cancelCurrentSession(); // back closes the open prompt
                    } else {
                        current.onBackPressed();
                    }
                    break;
                case "dialog":
                    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
                    break;
                case "push":
                    String[] fields = parts[1].split(",");
                    String[] first = fields[0].split("=", 2);
                    com.google.firebase.messaging.RemoteMessage.Builder message = new com.google.firebase.messaging.RemoteMessage.Builder("app@fcm.googleapis.com")
                            .addData("notification_title", first[0]).addData("commonid", first[1])
                            .addData("notification_time", new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date()));
                    for (int i = 1; i < fields.length; i++) {
                        String[] f = fields[i].split("=", 2);
                        message.addData(f[0], f[1]);
                    }
                    org.robolectric.Robolectric.setupService(com.synozo.dmfh.fcm.MyFirebaseMessagingService.class).onMessageReceived(message.build());
                    break;
                case "notification":
                    tapNotification(parts[1]);
                    break;
                case "show":
                    show();
                    break;
                case "grant":
                    for (String permission : parts[1].split(",")) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + permission);
                    }
                    break;
                case "sms":
                    Intent sms = new Intent(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION);
                    sms.putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS, new com.google.android.gms.common.api.Status(0));
                    sms.putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE, server.store().get("lastOtpMessage"));
                    current.sendBroadcast(sms);
                    break;
                case "join":
                    com.twilio.video.Room.remoteParticipantJoined(parts[1]);
                    break;
                case "photo":
                    answerPicture();
                    break;
                case "page":
                    answerPage();
                    break;
                case "wait":
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(parts[1])));
                    break;
                case "home":
                    current.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    screens.peek().pause().stop().restart().resume();
                    show();
                    break;
                case "rotate":
                    AppTest.rotate(screens.peek());
                    current = screens.peek().get();
                    show();
                    break;
                case "restart":
                    screens.peek().pause().stop();
                    while (!screens.isEmpty()) {
                        screens.pop().destroy();
                    }
                    open(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
                    show();
                    break;
                case "fingerprint":
                    enrolFingerprint();
                    if (org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null) {
                        org.robolectric.shadows.ShadowBiometricPrompt.reset();
                        Sensor.finger.run();
                        show();
                    }
                    break;
                default:
                    throw new IllegalArgumentException(step);
            }
            settle();
        }
    }

    /** The device's biometric prompt: a finger on the sensor answers with the crypto object the app gave it (Robolectric's answers without). */
    @org.robolectric.annotation.Implements(android.hardware.biometrics.BiometricPrompt.class)
    public static class Sensor extends org.robolectric.shadows.ShadowBiometricPrompt {
        static Runnable finger;

        @org.robolectric.annotation.Implementation
        @Override
        protected void authenticate(android.hardware.biometrics.BiometricPrompt.CryptoObject crypto, android.os.CancellationSignal cancel,
                java.util.concurrent.Executor executor, android.hardware.biometrics.BiometricPrompt.AuthenticationCallback callback) {
            super.authenticate(crypto, cancel, executor, callback);
            finger = () -> executor.execute(() -> callback.onAuthenticationSucceeded(new android.hardware.biometrics.BiometricPrompt.AuthenticationResult(
                    crypto, android.hardware.biometrics.BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)));
        }
    }

    /** Brings up the screen; the one below pauses before and stops after, as on a device. */
    private void open(Class<? extends Activity> type, Intent intent) {
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        if (!screens.isEmpty()) {
            screens.peek().stop();
        }
        screens.push(controller);
        current = controller.get();
    }

    private static Class<?> type(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the content intent (or, after #, the action with that label) of the notification with this title. */
    private static void tapNotification(String what) {
        String[] at = what.split("#", 2);
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE_BIG, n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
            if (title != null && at[0].contentEquals(title)) {
                try {
                    if (at.length == 1) {
                        n.contentIntent.send();
                        return;
                    }
                    if (at[1].equals("fullscreen")) {
                        n.fullScreenIntent.send();
                        return;
                    }
                    for (android.app.Notification.Action action : n.actions) {
                        if (at[1].contentEquals(action.title)) {
                            action.actionIntent.send();
                            return;
                        }
                    }
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no notification " + what);
    }

    private View view(String idName) {
        String[] at = idName.split("#", 2);
        int id = current.getResources().getIdentifier(at[0], "id", current.getPackageName());
        for (View root : windows()) {
            java.util.List<View> found = new java.util.ArrayList<>();
            all(root, id, found);
            if (!found.isEmpty()) {
                return found.get(at.length > 1 ? Integer.parseInt(at[1]) : 0);
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    /** The current screen's windows, its showing dialogs (the latest first) above its own. */
    private java.util.List<View> windows() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && c != current) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == current) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    /** Clicks the shown view with the text in the top window showing it (a list's item through its list), or the calendar day drawn with it. */
    private void clickText(String text) {
        for (View root : windows()) {
            View v = withText(root, text);
            if (v == null) {
                if (find(root, host -> host.isShown() && host.getGlobalVisibleRect(new android.graphics.Rect()) && clickVirtual(host, text)) != null) {
                    return;
                }
                continue;
            }
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AbsListView)) {
                v = (View) v.getParent();
            }
            if (v.getParent() instanceof android.widget.AbsListView) {
                android.widget.AbsListView list = (android.widget.AbsListView) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
            } else {
                v.performClick();
            }
            return;
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    /** Clicks a part of the view that its accessibility provider reports with the text (the days a DatePicker's month draws). */
    private static boolean clickVirtual(View host, String text) {
        android.view.accessibility.AccessibilityNodeProvider provider = host.getAccessibilityNodeProvider();
        if (provider == null) {
            return false;
        }
        android.view.accessibility.AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(android.view.accessibility.AccessibilityNodeProvider.HOST_VIEW_ID);
        for (int i = 0; node != null && i < node.getChildCount(); i++) {
            int child = android.view.accessibility.AccessibilityNodeInfo.getVirtualDescendantId(node.getChildId(i));
            if (text.contentEquals(provider.createAccessibilityNodeInfo(child).getText())) {
                return provider.performAction(child, android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null);
            }
        }
        return false;
    }

    /** Answers the app's latest camera or gallery request as the device would, with a small picture. */
    private void answerPicture() throws IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(current).getNextStartedActivityForResult();
        } while (asked != null && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())
                && !Intent.ACTION_PICK.equals(asked.intent.getAction()));
        if (asked == null) {
            throw new IllegalStateException("the app asked for no picture");
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        Intent answer = new Intent();
        if (Intent.ACTION_PICK.equals(asked.intent.getAction())) {
            File file = new File(current.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "picture" + shot + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            answer.setData(galleryUri(current, file, shot));
        } else {
            try (java.io.OutputStream out = current.getContentResolver().openOutputStream(asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    /**
     * The shown WebView's page finishes loading and answers as on a phone: a script of the page that the app then calls with its
     * navigation (location.href worked out with the call's arguments), else (no call, or none the page has) with its own link
     * (the receipt page's Done).
     */
    private void answerPage() throws IOException {
        android.webkit.WebView web = (android.webkit.WebView) find(current.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView && v.isShown());
        String url = shadowOf(web).getLastLoadedUrl();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        String page;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("javascript:(\\w+)\\((.*)\\)").matcher(shadowOf(web).getLastLoadedUrl());
        java.util.regex.Matcher script = java.util.regex.Pattern.compile("function " + (call.matches() ? call.group(1) : "")
                + "\\(([^)]*)\\) \\{[^}]*location\\.href = ([^;]*);").matcher(page);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\"").matcher(page);
        String to = null;
        if (call.matches() && script.find()) {
            java.util.List<String> names = java.util.Arrays.asList(script.group(1).split(",\\s*"));
            java.util.List<String> values = new java.util.ArrayList<>();
            java.util.regex.Matcher value = java.util.regex.Pattern.compile("'([^']*)'|([^,]+)").matcher(call.group(2));
            while (value.find()) {
                values.add(value.group(1) != null ? value.group(1) : value.group(2));
            }
            StringBuilder href = new StringBuilder();
            java.util.regex.Matcher part = java.util.regex.Pattern.compile("'([^']*)'|(\\w+)").matcher(script.group(2));
            while (part.find()) {
                href.append(part.group(1) != null ? part.group(1) : values.get(names.indexOf(part.group(2))));
            }
            to = href.toString();
        } else if (link.find()) {
            to = link.group(1);
        }
        if (to != null) {
            System.out.println("   page answers: " + to);
            client.shouldOverrideUrlLoading(web, request(to));
        }
    }

    /** Each view with the id under the root, in layout order (click:ID#N takes the Nth from 0, such as a list's rows). */
    private static void all(View root, int id, java.util.List<View> found) {
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }

    /** Runs the app for a while, following each screen it starts. */
    private void settle() throws IOException {
        long quietUntil = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                open(type(started).asSubclass(Activity.class), started);
                show();
                quietUntil = System.currentTimeMillis() + 2500;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                org.robolectric.Robolectric.buildService(type(service).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                quietUntil = System.currentTimeMillis() + 2500;
            }
            if (current.isFinishing() && screens.size() > 1) {
                org.robolectric.android.controller.ActivityController<? extends Activity> done = screens.pop();
                done.pause().stop().destroy();
                while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                    screens.pop().destroy(); // finished while below (SplashScreen)
                }
                current = screens.peek().get();
                if (!current.isFinishing()) {
                    try {
                        shadowOf(current).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult
                    }
                    screens.peek().restart().resume();
                }
                show();
                quietUntil = System.currentTimeMillis() + 2500;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            Toast toast = ShadowToast.getLatestToast();
            if (dialog != lastDialog || toast != lastToast) {
                lastDialog = dialog;
                lastToast = toast;
                show();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void show() throws IOException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(current.getWindow().getDecorView(), texts);
        System.out.println("== " + current.getClass().getSimpleName() + ": " + texts);
        View root = windows().get(0);
        if (root != current.getWindow().getDecorView()) {
            StringBuilder d = new StringBuilder();
            collect(root, d);
            System.out.println("   dialog: " + d);
        }
        if (lastToast != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null) {
            System.out.println("   biometric prompt: " + org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(String.format(java.util.Locale.ROOT, "target/screens/%02d-%s.png", ++shot, current.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                t = "[" + ((EditText) view).getHint() + "]";
            }
            if (t.length() > 0) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
                texts.append(" | ").append(id).append(t);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
