/*
 * Static helpers for the screens: connectivity and foreground checks, message and progress
 * dialogs, hiding the keyboard, reading phone contacts, turning an image Uri into a file path, and
 * formatting or comparing times. The only shared state is the static progress dialog.
 * ShowProgressDialog closes any earlier one before it builds a new one, and DismissProgressDialog
 * closes it and clears the field, so at most one dialog is tracked at a time. The dialog helpers
 * need a live Activity and, like all Android view work, the main thread; the other helpers take a
 * Context or plain values.
 */
package com.quariro.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quariro.app.model.ModelFriend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class with the common methods of the app (connection, dialogs, keyboard, contacts, dates)
 * */

public class FlayUtil {

    // requests run out 10 days after they are sent
    private static final long REQUEST_VALID_MILLIS = 10L * 24 * 60 * 60 * 1000;

    private static ProgressDialog progressDialog;

    /**
     * @return true when there is an active internet connection
     */
    public static boolean checkConnection(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // below turns that into false; a network that exists but is still connecting also gives
        // false through isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return true when the app is in the foreground
     */
    public static boolean checkApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Both tests must pass: a process whose name equals the package name exactly, ranked
            // IMPORTANCE_FOREGROUND. A process of this package that is in the background gives
            // false.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void ShowProgressDialog(Activity activity, boolean cancelable) {
        // Without this step, a dialog that is already showing would stay on screen after the
        // static field is overwritten, and nothing could dismiss it.
        DismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void DismissProgressDialog() {
        if (progressDialog != null) {
            // dismiss can throw when the Activity that owned the dialog is already gone. The
            // exception is only logged, and the field is cleared in either case, so the next call
            // starts fresh.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    public static void showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Message box for the long notices (request sent, deactivation warning): stays until OK is pressed
     */
    public static void showMessageDialogBox(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Flay");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The other two message dialogs keep the default cancelable setting; this one ignores back
        // presses and touches outside it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public static void showInternetConnectionDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage("Please check your network connection.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // A new, unattached View stands in so that getWindowToken is never called on null; its
        // token is null, not the token of the current window.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return contacts of the phone (name and mobile number)
     */
    public static ArrayList<ModelFriend> getPhoneContacts(Activity activity) {
        ArrayList<ModelFriend> contactList = new ArrayList<>();
        ContentResolver contentResolver = activity.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The query reads phone-number rows, not contacts, so a person with several numbers yields
        // one ModelFriend per number, all sorted by display name, ascending.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (mobile == null) {
                    continue;
                }
                ModelFriend model = new ModelFriend();
                model.setFriend_name(name == null ? "" : name);
                // Only digits and '+' are kept, so "+1 (555) 010-2000" becomes "+15550102000".
                // Rows without a number were skipped above, and duplicates are kept, so a number
                // stored twice appears twice.
                model.setFriend_mobile_number(mobile.replaceAll("[^0-9+]", ""));
                contactList.add(model);
            }
            cursor.close();
        }
        return contactList;
    }

    /**
     * @return file path of the image uri
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // If the provider has no DATA column, getColumnIndexOrThrow throws, and the
                // exception reaches the caller.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        // When there is no cursor, no row or a null DATA value, the Uri's own path is returned
        // instead; for a content Uri that is not a file system path.
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * @return date as a string usable in a file name (e.g. IMG_20240131_153000.jpg)
     */
    public static String convertDateToString(long millis) {
        // The string uses the device's default time zone and has second resolution, so two calls
        // within the same second give the same string, and file names built from it can collide.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return format.format(new Date(millis));
    }

    /**
     * @return time of a chat message (e.g. 03:30 PM)
     */
    public static String getTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        return format.format(new Date(millis));
    }

    /**
     * @param requestDateTime : date time of the request (UTC, yyyy-MM-dd HH:mm:ss)
     * @return millis left until the request runs out (10 days after it was sent), 0 when past
     */
    public static long getDateDifference(String requestDateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The stored time is read as UTC; without this the device zone would move the deadline by
        // its offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date requestDate = format.parse(requestDateTime);
            // A request sent 9 days ago leaves 1 day, 86,400,000 ms; one sent 11 days ago gives a
            // negative difference, which is clamped to 0.
            long difference = requestDate.getTime() + REQUEST_VALID_MILLIS - System.currentTimeMillis();
            return difference > 0 ? difference : 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
