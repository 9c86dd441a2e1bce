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
 * target/screens/. -Dsteps="type:id=text;click:id;text:Label;back;dialog" drives the screens on the way;
 * push:TITLE=ID[,key=value...] delivers a push message (notification_title TITLE, commonid ID) to
 * the app, notification:TITLE taps the posted notification with that title (notification:TITLE#LABEL
 * its action LABEL, notification:TITLE#fullscreen its full-screen intent), select:ID=POSITION picks a spinner's item, show prints the screen again, grant:CAMERA,RECORD_AUDIO grants those permissions, join:IDENTITY has that party join the video room, sms delivers the last SMS code the server sent. Services the app starts
 * run, and a screen that finishes hands its result back to the one below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    private int shot;
    private Activity current;
    private final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();
    private Dialog lastDialog;
    private Toast lastToast;

    @Test
    public void run() throws IOException {
        new File("target/screens").mkdirs();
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
                    View v = byText(current.getWindow().getDecorView(), parts[1]);
                    while (v != null && !v.isClickable()) {
                        v = (View) v.getParent();
                    }
                    v.performClick();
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
                    current.onBackPressed();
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
                default:
                    throw new IllegalArgumentException(step);
            }
            settle();
        }
    }

    private void open(Class<? extends Activity> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = org.robolectric.Robolectric.buildActivity(type, intent).setup();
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

    private static View byText(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View view(String idName) {
        if (idName.contains("#")) {
            String[] at = idName.split("#", 2);
            int id = current.getResources().getIdentifier(at[0], "id", current.getPackageName());
            java.util.List<View> found = new java.util.ArrayList<>();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id, found);
            }
            if (found.isEmpty()) {
                all(current.getWindow().getDecorView(), id, found);
            }
            return found.get(Integer.parseInt(at[1]));
        }
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(id) : null;
        return v != null ? v : current.findViewById(id);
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
                current = screens.peek().get();
                try {
                    shadowOf(current).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without startActivityForResult
                }
                screens.peek().resume();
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
        View root = current.getWindow().getDecorView();
        if (lastDialog != null && lastDialog.isShowing()) {
            StringBuilder d = new StringBuilder();
            collect(lastDialog.getWindow().getDecorView(), d);
            System.out.println("   dialog: " + d);
            root = lastDialog.getWindow().getDecorView();
        }
        if (lastToast != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(String.format("target/screens/%02d-%s.png", ++shot, current.getClass().getSimpleName()));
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
