/*
 * Static helpers shared by the screens, with state that lasts as long as the process: three
 * progress dialog slots, each replaced and dismissed on its own, and flags for guest use, read
 * notifications and a refresh after feedback. Most date helpers go through convert, which parses
 * with English digits, optionally in UTC, and formats in a chosen locale, returning the input
 * unchanged when it cannot be parsed. Encryption and decryption share one AES routine that returns
 * "" on any failure. Volley errors end in a toast, and a 403 reply also clears stored data and
 * restarts at the welcome screen.
 */
package com.synozo.dmfh.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synozo.dmfh.R;
import com.synozo.dmfh.interfaces.AlertDialogListner;
import com.synozo.dmfh.ui.WelcomeActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the app: toasts, progress dialogs, dialogs, the forced language, the guest
 * flag, date conversions, calendar events, request encryption and the Volley error handling.
 * Server dates come as "dd-MM-yyyy HH:mm:ss" in UTC.
 */
public class StaticData {
    private static final String TAG = StaticData.class.getName();
    /**
     * Shared by the appointment helpers, dateToUTC and addEventInCalender; a value looks like
     * "05-03-2021 14:30:00".
     */
    private static final String SERVER_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    /**
     * Request encryption shared with the server: AES/CBC/PKCS5Padding, Base64 without line breaks.
     */
    private static final byte[] KEY = "Dmfh@Request#Key".getBytes(StandardCharsets.UTF_8);
    /**
     * The IV must stay 16 bytes, the AES block size, and the key 16, 24 or 32 bytes, or
     * cipher.init throws and crypt returns ""; both must also match what the server uses.
     */
    private static final byte[] IV = "Dmfh@Request#IV0".getBytes(StandardCharsets.UTF_8);
    private static final String WHATSAPP_NUMBER = "15550100000";

    /**
     * Each slot holds the last dialog shown through its own show and cancel pair, so closing one
     * slot leaves the other two open.
     */
    private static ProgressDialog progressDialog;
    private static ProgressDialog progressDialogPastMedication;
    private static ProgressDialog progressDialogVCCallUi;
    /**
     * Held in memory only: each flag starts false in a new process and this class writes none of
     * them to storage.
     */
    private static boolean checkGuestUser;
    private static boolean checkReadNotification;
    private static boolean isRefreshAfterFeedback;

    private StaticData() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLongDuration(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The slot's previous dialog is dismissed first, so repeated shows do not stack dialogs. For
     * an activity that is finishing the dialog is built but not shown, and it is still returned,
     * so a later cancel finds nothing showing and does nothing.
     */
    private static ProgressDialog showProgress(ProgressDialog dialog, Context context, String message) {
        cancel(dialog);
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(false);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            progress.show();
        }
        return progress;
    }

    private static void cancel(ProgressDialog dialog) {
        // A null or already hidden dialog is left alone, so cancelling twice does nothing the
        // second time.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The dialog's window is already gone with its activity.
            Log.e(TAG, "dismiss", e);
        }
    }

    public static void isProgressShow(Context context, String message) {
        progressDialog = showProgress(progressDialog, context, message);
    }

    public static void isProgressCancel() {
        cancel(progressDialog);
    }

    public static void isProgressShowPastMedication(Context context, String message) {
        progressDialogPastMedication = showProgress(progressDialogPastMedication, context, message);
    }

    public static void isProgressCancelPastMedication() {
        cancel(progressDialogPastMedication);
    }

    public static void isProgressShowVCCallUi(Context context, String message) {
        progressDialogVCCallUi = showProgress(progressDialogVCCallUi, context, message);
    }

    public static void isProgressCancelShowVCCallUi() {
        cancel(progressDialogVCCallUi);
    }

    /**
     * Shows the "message" of the server's error reply, or a general message when there is none.
     */
    public static void setErrorMessageFromVolley(Context context, VolleyError error) {
        String message = null;
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject json = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                // Reads "message" first and falls back to "Message"; a body that is not JSON, or
                // has neither key, leaves message null.
                message = json.optString("message", json.optString("Message", null));
            } catch (Exception e) {
                Log.e(TAG, "error body", e);
            }
        }
        // isEmpty also catches an empty "message", so a blank reply still gets the general text.
        showToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.something_went_wrong) : message);
    }

    /**
     * No reply at all means no connection; a 403 means the session is no longer valid, so the user
     * is signed out.
     */
    public static void showErrorMSGOrLogout(Context context, VolleyError error) {
        // Closes only the main progress slot, not the past-medication or video-call one.
        isProgressCancel();
        // Unlike setErrorMessageFromVolley, this reads error with no null check, so callers must
        // pass one.
        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
            showToast(context, context.getString(R.string.session_expired));
            logoutAndClearData(context);
        } else {
            showToast(context, context.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Clears everything stored but the chosen language and the API base URL (which only the splash
     * screen looks up) and opens the welcome screen on a new task.
     */
    public static void logoutAndClearData(Context context) {
        MyPreferences myPreferences = new MyPreferences(context);
        // Both values are read before clearPreferences and written back after it; read afterwards
        // they would already be gone.
        String language = myPreferences.getAppliedLanguage();
        String baseUrl = myPreferences.getBaseUrl();
        myPreferences.clearPreferences();
        myPreferences.setAppliedLanguage(language);
        myPreferences.setBaseUrl(baseUrl);
        // The guest flag is a static field, not a preference, so clearing preferences does not
        // reset it.
        setCheckGuestUser(false);
        Intent intent = new Intent(context, WelcomeActivity.class);
        // CLEAR_TASK with NEW_TASK ends every activity of the task and leaves the welcome screen
        // as its only one; NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void setForceFullyLanguage(Context context) {
        LocaleHelper.setLocale(context, new MyPreferences(context).getAppliedLanguage());
    }

    public static boolean isCheckGuestUser() {
        return checkGuestUser;
    }

    public static void setCheckGuestUser(boolean guestUser) {
        checkGuestUser = guestUser;
    }

    public static void setCheckReadNotification(boolean readNotification) {
        checkReadNotification = readNotification;
    }

    public static boolean getIsRefreshAfterFeedback() {
        return isRefreshAfterFeedback;
    }

    public static void setIsRefreshAfterFeedback(boolean refresh) {
        isRefreshAfterFeedback = refresh;
    }

    public static String encryptStringData(String data) {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    public static String decryptStringData(String data) {
        // Takes the Base64 text encryptStringData makes. Bad Base64, wrong padding or a different
        // key all end in "", the same result as null or empty input, so callers cannot tell these
        // cases apart.
        return crypt(Cipher.DECRYPT_MODE, data);
    }

    private static String crypt(int mode, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // A new Cipher per call means no cipher state is shared between calls or threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "crypt", e);
            return "";
        }
    }

    /**
     * Joins the stored base URL and a path from the server.
     */
    public static String appendBaseUrl(Context context, String path) {
        // Full http and https URLs pass through as they are, and null stays null.
        if (path == null || path.startsWith("http")) {
            return path;
        }
        // A slash is added only when the path lacks one: base B with "img/a.png" gives B +
        // "/img/a.png".
        return new MyPreferences(context).getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * A colour other than -1 fills the view behind the image while it loads.
     */
    public static void setImageFromServer(Context context, String path, int color, ImageView imageView) {
        // -1 means no colour; as an int, opaque white is also -1, so white cannot be passed here.
        if (color != -1) {
            imageView.setBackgroundColor(color);
        }
        // Going through appendBaseUrl lets both relative server paths and full URLs load; the
        // launcher icon shows until the image arrives.
        Glide.with(context).load(appendBaseUrl(context, path)).placeholder(R.drawable.ic_launcher).into(imageView);
    }

    public static void setImageFromServerInsurance(Context context, String path, int color, ImageView imageView) {
        setImageFromServer(context, path, color, imageView);
    }

    /**
     * Shows the code bitmap large in a dialog.
     */
    public static void setBarCodeEnlarge(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        new AlertDialog.Builder(context).setView(imageView)
                .setPositiveButton(context.getString(R.string.okay), (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Marks the first of two switch buttons selected when first is true, else the second.
     */
    public static void setButton(Context context, boolean first, TextView tvOne, TextView tvTwo, GradientDrawable drawableOne, GradientDrawable drawableTwo) {
        int selected = ContextCompat.getColor(context, R.color.colorPrimary);
        int plain = ContextCompat.getColor(context, R.color.white);
        // With first true, the first button is filled with the primary colour and has white text,
        // and the second is white with primary text; false swaps them.
        drawableOne.setColor(first ? selected : plain);
        drawableTwo.setColor(first ? plain : selected);
        tvOne.setTextColor(first ? plain : selected);
        tvTwo.setTextColor(first ? selected : plain);
    }

    public static void changeStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // Drawing system bar backgrounds, with translucent status cleared, is what lets
        // setStatusBarColor take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
    }

    public static void showDialogWithCustomData(Context context, String title, String message, String positive, String negative, AlertDialogListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The positive button hands the dialog to the listener without dismissing it, so the
        // listener closes it; the negative one only dismisses. Back and outside touches do not
        // close it.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositiveButtonClick(dialog))
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss()).show();
    }

    public static void showSingleButtonDialogWithCustomData(Context context, String title, String message, String positive, boolean cancelable, AlertDialogListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositiveButtonClick(dialog)).show();
    }

    public static void showSingleButtonDialogWithCustomData(Context context, String title, String message, String positive, boolean cancelable, DialogInterface.OnClickListener listener) {
        // Adapts a plain click listener so it is called with BUTTON_POSITIVE, as a normal positive
        // button click would be.
        showSingleButtonDialogWithCustomData(context, title, message, positive, cancelable, dialog -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Asks before leaving for a WhatsApp chat with the hospital.
     */
    public static void getWhatsApp(Context context, String title, String message, String positive, String negative) {
        showDialogWithCustomData(context, title, message, positive, negative, dialog -> {
            // Dismissed here because showDialogWithCustomData leaves that to the listener.
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + WHATSAPP_NUMBER));
            // With no app to handle the link, startActivity would throw ActivityNotFoundException,
            // so a toast is shown instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                showToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The keyboard is hidden through the focused view's window token; with nothing focused
        // nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the keyboard for English (Latin digits) whatever the app language is.
     */
    public static void setEnglishKeyboard(Context context, EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only a hint, from API 24; the keyboard may ignore it, and older devices keep the
            // active one.
            editText.setImeHintLocales(new LocaleList(Locale.ENGLISH));
        }
    }

    public static ArrayAdapter<String> getSpinnerAdepter(Context context, List<String> list) {
        // The list is copied, so later changes to the caller's list do not reach the spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>(list));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static String setDoubleValue(double value) {
        // English keeps a dot and Latin digits under an Arabic default: 3.14159 gives "3.14" and 2
        // gives "2.00".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static Locale appLocale() {
        // Follows the default locale LocaleHelper set: "ar" gives Arabic and any other language
        // English.
        return Locale.getDefault().getLanguage().equals("ar") ? new Locale("ar") : Locale.ENGLISH;
    }

    /**
     * The parser is English so server digits are read whatever the default locale is. fromUtc sets
     * UTC on the parser only; the formatter keeps the device's zone, which is what turns UTC into
     * local time: at UTC+3, 14:30 UTC comes out as 17:30. Null or empty gives "", and unreadable
     * input or a bad pattern returns the input unchanged.
     */
    private static String convert(String date, String inFormat, String outFormat, Locale outLocale, boolean fromUtc) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.ENGLISH);
            if (fromUtc) {
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date parsed = in.parse(date);
            return new SimpleDateFormat(outFormat, outLocale).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            Log.e(TAG, "date " + date, e);
            return date;
        }
    }

    /**
     * Reformats a date for display in the app's language.
     */
    public static String MultiLanDateFormatChange(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, appLocale(), false);
    }

    /**
     * Reads a UTC date and shows it in the device's time zone and the app's language.
     */
    public static String MultiLanDateFormatChangeToLocalTimeZone(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, appLocale(), true);
    }

    /**
     * Reformats a date in English, the form the server takes.
     */
    public static String getDateToPassServer(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.ENGLISH, false);
    }

    public static String getDateToPassServerTimeLine(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.ENGLISH, false);
    }

    public static String getDateToShowInDoctorList(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, appLocale(), false);
    }

    /**
     * Formats come first and the date last here, unlike the other date helpers.
     */
    public static String uTCToLocal(String inFormat, String outFormat, String date) {
        return convert(date, inFormat, outFormat, appLocale(), true);
    }

    public static String appointmentDateOnly(String date, String outFormat) {
        // Parsed and formatted in the same device zone, so the time stays as written: 14:30:00
        // gives "02:30 PM" from appointmentTimeOnly.
        return convert(date, SERVER_DATE_FORMAT, outFormat, Locale.ENGLISH, false);
    }

    public static String appointmentTimeOnly(String date) {
        return convert(date, SERVER_DATE_FORMAT, "hh:mm a", Locale.ENGLISH, false);
    }

    /**
     * "05-03-2021 14:30" becomes "05 Mar 2021".
     */
    public static String dateFormatChange(String date) {
        return convert(date, "dd-MM-yyyy HH:mm", "dd MMM yyyy", appLocale(), false);
    }

    /**
     * Adds days to a "yyyy-MM-dd" date, using the calendar given.
     */
    public static String addDays(Calendar calendar, String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // When the date cannot be parsed, the days are added to whatever time the calendar
            // already held. The calendar is changed in place either way, so the caller sees the
            // new date in it too.
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            Log.e(TAG, "addDays " + date, e);
        }
        // add rolls over months and years: the 27th of a 28-day February plus 3 gives the 2nd of
        // March.
        calendar.add(Calendar.DATE, days);
        return format.format(calendar.getTime());
    }

    private static String moveDay(String date, int days) {
        // Full English month names are needed, so a date written in Arabic does not parse and
        // comes back unchanged.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            Log.e(TAG, "date " + date, e);
            return date;
        }
    }

    /**
     * The day before a "dd MMMM yyyy" date, in English.
     */
    public static String previousDate(String date) {
        return moveDay(date, -1);
    }

    public static String nextDate(String date) {
        return moveDay(date, 1);
    }

    public static String dateToUTC(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        // Writes the instant as UTC in the server format; at UTC+3 a local 17:30 comes out as
        // 14:30:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String getChatTime(Date date) {
        return new SimpleDateFormat("hh:mm a", appLocale()).format(date);
    }

    /**
     * Adds the appointment to the device's first calendar and returns the event id, or "" when
     * there is no calendar or the date can't be read.
     */
    public static String addEventInCalender(Context context, String dateUTC, Integer duration, String title) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long start = format.parse(dateUTC).getTime();
            // A null duration becomes 15 minutes; the end is start plus minutes times 60,000 ms,
            // so 30 minutes add 1,800,000 ms.
            long minutes = duration == null ? 15 : duration;
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, start + minutes * 60000L);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Without calendar write permission this throws a SecurityException, a
            // RuntimeException, which ends in "".
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // The last path segment is the new event's row id, which removeCalenderEvent appends
            // to the events Uri to delete it.
            return uri == null ? "" : uri.getLastPathSegment();
        } catch (ParseException | RuntimeException e) {
            Log.e(TAG, "calendar", e);
            return "";
        }
    }

    public static void removeCalenderEvent(Context context, String eventId) {
        // An empty id, which addEventInCalender returns on failure, is skipped; a failed delete is
        // only logged.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "calendar", e);
        }
    }
}
