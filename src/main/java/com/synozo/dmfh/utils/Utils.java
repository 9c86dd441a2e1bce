/*
 * Stateless helpers shared across the app: debug logging behind a config flag, dp-to-pixel
 * conversion, app version lookup, reading one field of a JSON error body, long toasts, downscaling
 * an image into a JPEG file, and showing or hiding a view by changing its height. Both version
 * getters use one package lookup, which gives 0 or an empty name when it fails.
 */
package com.synozo.dmfh.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.synozo.dmfh.apicommunicator.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers: request logging, units, app version, image compression and expanding views.
 */
public class Utils {
    private static final String TAG = Utils.class.getName();

    private Utils() {
    }

    /**
     * Logs at debug level only while Config.IS_LOG_SHOW is true; otherwise the message is dropped.
     */
    public static void ShowLogReq(String tag, String message) {
        if (Config.IS_LOG_SHOW) {
            Log.d(tag, message);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a context's, so at density 1.5 a value of 15
        // gives 22.5, rounded to 23.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns null when the package manager cannot find this app's own package, after logging the
     * error.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package", e);
            return null;
        }
    }

    public static int getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Reads one field of a JSON error body, or null when it is not there.
     */
    public static String trimMessage(String json, String key) {
        try {
            // A malformed body or a missing key both throw JSONException, so either case yields
            // null.
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            Log.e(TAG, "trimMessage", e);
            return null;
        }
    }

    public static void displayMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the image at path into target as a JPEG whose longer side is at most maxSize pixels.
     */
    public static void compressImage(Context context, String path, File target, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The scale never goes above 1, so smaller images keep their size: 4000x3000 with maxSize
        // 1000 gives 0.25 and a 1000x750 result.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(target)) {
            // Quality 80 of 100.
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e(TAG, "compressImage", e);
            // Do not leave an empty or partial file behind for the caller to use.
            if (target.exists() && !target.delete()) {
                Log.e(TAG, "compressImage: could not remove " + target);
            }
        }
    }

    public static void expandByViewHeight(View view) {
        setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void collapseByViewHeight(View view) {
        setHeight(view, 0);
    }

    /**
     * The view must already have layout params; passing them back through setLayoutParams makes
     * the new height take effect on the next layout.
     */
    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
