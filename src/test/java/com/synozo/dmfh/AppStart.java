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
 * target/screens/. -Dsteps="type:id=text;click:id;text:Label;back;dialog" drives the screens on the way.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    private int shot;
    private Activity current;
    private Dialog lastDialog;
    private Toast lastToast;

    @Test
    public void run() throws IOException {
        new File("target/screens").mkdirs();
        current = launch(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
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
                default:
                    throw new IllegalArgumentException(step);
            }
            settle();
        }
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
            all(current.getWindow().getDecorView(), id, found);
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
                try {
                    current = launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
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
