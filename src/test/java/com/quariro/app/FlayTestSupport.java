package com.quariro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the Flay server stand-in (stubs/flay-server) once per test run and drives the app's own screens. */
public class FlayTestSupport {

    static final int PORT = Integer.parseInt(System.getProperty("flay.port", "8095"));

    static void startServer() throws Exception {
        if (isUp()) return;
        final Process server = new ProcessBuilder("python3", "stubs/flay-server/flay_server.py", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/flay-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !isUp(); i++) Thread.sleep(100);
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, 100 ms of app time a step, until the condition holds (server replies arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, checked to be of the given class. */
    static Intent next(Activity from, Class<?> expected) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The row at position in a RecyclerView, once the list has that many rows laid out. */
    static View row(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs in with the mobile number (first seed country) through LoginActivity and OtpActivity; returns the screen OTP opens. */
    static Intent login(String mobile) throws Exception {
        startServer();
        final LoginActivity login = start(LoginActivity.class, null);
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        type(login, R.id.edittextMobilenumber, mobile);
        click(login, R.id.buttonDone);
        OtpActivity otp = start(OtpActivity.class, next(login, OtpActivity.class));
        type(otp, R.id.edittextOTPnumber, OtpActivity.STR_OTP_NUMBER);
        click(otp, R.id.buttonGo);
        return shadowOf(otp).getNextStartedActivity();
    }

    /** Signs a new user up through the app: login, OTP, profile (name, gender, the country's first city); returns the invite step. */
    static Intent signUp(String mobile, String name) throws Exception {
        Intent profileIntent = login(mobile);
        assertEquals(ProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        ProfileActivity profile = start(ProfileActivity.class, profileIntent);
        type(profile, R.id.edittextName, name);
        click(profile, R.id.layoutGender);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMale).performClick();
        click(profile, R.id.textviewCity);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).getNextStartedActivity();
        CitySelectionActivity cities = start(CitySelectionActivity.class, new Intent(pick.intent));
        row((RecyclerView) cities.findViewById(R.id.recyclerViewCitylist), 0).performClick();
        waitFor(cities::isFinishing);
        shadowOf(profile).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        click(profile, R.id.buttonSave);
        return next(profile, InviteFriendActivity.class);
    }

    /** A new user through the whole sign-up, skipping the invite step, on MainActivity. */
    static MainActivity newUserOnMain(String mobile, String name) throws Exception {
        InviteFriendActivity invite = start(InviteFriendActivity.class, signUp(mobile, name));
        click(invite, R.id.textViewSkip);
        final MainActivity main = start(MainActivity.class, next(invite, MainActivity.class));
        waitFor(() -> ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
        return main;
    }

    /** A unique mobile number for this run. */
    static String mobile() {
        return String.valueOf(9000000000L + (System.nanoTime() / 1000) % 999999999L);
    }

    /** The MainActivity tab fragment of the given class. */
    static <T extends android.support.v4.app.Fragment> T fragment(MainActivity main, Class<T> type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** Writes a real 64x40 JPEG to the file. */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The screen the host just started for a result, taken off both lists of started screens. */
    static Intent forResult(Activity host) {
        shadowOf(host).getNextStartedActivity();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Taps the photo, picks the gallery and answers it with a new JPEG, then crops it. */
    static void galleryPhoto(Activity host, View photo) throws Exception {
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        Intent pick = forResult(host);
        File file = jpeg(new File(host.getCacheDir(), "gallery" + System.nanoTime() + ".jpg"));
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        crop(host);
    }

    /** Taps the photo, picks the camera and writes a JPEG where it asked, then crops it. */
    static void cameraPhoto(Activity host, View photo) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCamera).performClick();
        Intent camera = forResult(host);
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()));
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        crop(host);
    }

    /** The media scanner a camera intent's file Uri passes through on Android (targetSdk < 30): keeps the Uri. */
    public static class MediaScanner extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the CropActivity the host started and hands its result back. */
    static void crop(Activity host) throws Exception {
        Intent intent = forResult(host);
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        CropActivity crop = start(CropActivity.class, new Intent(intent));
        click(crop, R.id.buttonCrop);
        shadowOf(host).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The value at the path of the Firebase stand-in's tree. */
    static Object firebase(String path) throws Exception {
        final Object[] value = new Object[2];
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                        value[1] = true;
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        waitFor(() -> value[1] != null);
        return value[0];
    }

    /** Waits for the app's message dialog with that text. */
    static void waitForMessage(String message) throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && dialog.isShowing() && message.equals(text.getText().toString());
        });
    }

    /** Waits until the progress dialog the screen just showed is gone. */
    static void waitForLoad() throws Exception {
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** Sets aside the screens started so far, so that login's next(..) sees only its own. */
    static void setAside() {
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Logs in again as a known user, on MainActivity. */
    static MainActivity loginOnMain(String mobile) throws Exception {
        setAside();
        return onMain(login(mobile));
    }

    /** Waits until every request the app sent to the server is answered. */
    static void settled() throws Exception {
        waitFor(() -> ((okhttp3.OkHttpClient) com.quariro.app.retrofit.APIclient.getClient().callFactory())
                .dispatcher().runningCallsCount() == 0);
    }

    /** Starts MainActivity from the intent and waits for its seven tabs. */
    static MainActivity onMain(Intent intent) throws Exception {
        final MainActivity main = start(MainActivity.class, intent);
        waitFor(() -> ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
        return main;
    }

    /** Opens the screen behind tab 7's menu button. */
    static <T extends Activity> T profileMenu(MainActivity main, int button, Class<T> type) throws Exception {
        fragment(main, com.quariro.app.fragment.Fragment_seven_Profile.class).getView().findViewById(button).performClick();
        T screen = start(type, next(main, type));
        waitForLoad();
        return screen;
    }

    /** Sets the date of birth through Add details' date picker. */
    static void pickDate(AddDetailsActivity details, int year, int month, int day) {
        click(details, R.id.layout1);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens ShowDetails from the Add details row, searches, picks the row and hands the result back. */
    static ShowDetails pickDetail(AddDetailsActivity details, int layout, String search, int position) throws Exception {
        click(details, layout);
        Intent pick = forResult(details);
        ShowDetails show = start(ShowDetails.class, new Intent(pick));
        type(show, R.id.edittextSearch, search);
        row((RecyclerView) show.findViewById(R.id.recyclerViewCitylist), position).performClick();
        waitFor(show::isFinishing);
        shadowOf(details).receiveResult(pick, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        return show;
    }
}
