package com.quariro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the Flay server stand-in (stubs/flay-server) once per test run and drives the app's own screens. */
public class FlayTestSupport {

    /**
     * The port comes from the flay.port system property, 8095 when it is unset.
     */
    static final int PORT = Integer.parseInt(System.getProperty("flay.port", "8095"));

    static void startServer() throws Exception {
        // Anything already listening on the port is reused, so one server serves every test in the
        // JVM.
        if (isUp()) return;
        final Process server = new ProcessBuilder("python3", "stubs/flay-server/flay_server.py", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/flay-server.log")).start();
        // The server process is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 × 100 ms, about 10 s. A server that never starts fails later calls, not
        // this one.
        for (int i = 0; i < 100 && !isUp(); i++) Thread.sleep(100);
    }

    private static boolean isUp() {
        // Any accepted connection counts as up.
        try (Socket socket = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, 100 ms of app time a step, until the condition holds (server replies arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 steps. Each runs 100 ms of looper time and sleeps 20 ms of real time, about 10
        // s of sleeping in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            // The real sleep gives network threads time to post their replies to the looper.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A fixed 10 steps: 1 s of looper time and about 200 ms of real sleep, with no condition.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, checked to be of the given class. */
    static Intent next(Activity from, Class<?> expected) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] next = new Intent[1];
        // A one-element array, because the lambda can only capture effectively final locals.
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
        // Throws when no dialog has been shown yet; shown() catches that.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The row at position in a RecyclerView, once the list has that many rows laid out. */
    static View row(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> {
            // Robolectric does no layout of its own, so the list is measured at 480 × 4000 px to
            // bind its first rows.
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
        // The country code arrives from the server, so the number is only typed once it shows a
        // "+" code.
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        type(login, R.id.edittextMobilenumber, mobile);
        click(login, R.id.buttonDone);
        OtpActivity otp = start(OtpActivity.class, next(login, OtpActivity.class));
        // The OTP typed is the app's own STR_OTP_NUMBER constant.
        type(otp, R.id.edittextOTPnumber, OtpActivity.STR_OTP_NUMBER);
        click(otp, R.id.buttonGo);
        // Not waited for: this is whatever OTP started on the click, null if nothing has started
        // yet.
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
        // The city picker's intent is cleared from the started list, so next() below finds
        // InviteFriendActivity.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).clearNextStartedActivities();
        CitySelectionActivity cities = start(CitySelectionActivity.class, new Intent(pick.intent));
        row((RecyclerView) cities.findViewById(R.id.recyclerViewCitylist), 0).performClick();
        waitFor(cities::isFinishing);
        // The picker's result is handed back by hand, as the activities do not pass results to
        // each other.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        click(profile, R.id.buttonSave);
        return next(profile, InviteFriendActivity.class);
    }

    /** A new user through the whole sign-up, skipping the invite step, on MainActivity. */
    static MainActivity newUserOnMain(String mobile, String name) throws Exception {
        InviteFriendActivity invite = start(InviteFriendActivity.class, signUp(mobile, name));
        click(invite, R.id.textViewSkip);
        return onMain(next(invite, MainActivity.class));
    }

    private static long last;

    /** A unique mobile number for this run. */
    static synchronized String mobile() {
        // At least one more than the last value, so two calls in the same microsecond still
        // differ.
        last = Math.max(last + 1, System.nanoTime() / 1000);
        // Always 10 digits starting with 9: 9000000000 plus a remainder from 0 to 999999998.
        return String.valueOf(9000000000L + last % 999999999L);
    }

    /** The value at a path of the Firebase stand-in's tree (null when none). */
    static Object firebase(String path) throws Exception {
        // value[1] turns true only in onDataChange. A cancelled read leaves it false, and waitFor
        // times out.
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    /** Gives the device a Firebase messaging token: saved in firebase-iid's store, where getToken() reads it. */
    static void deviceToken(String token) throws Exception {
        // getInstance() runs first, before the static store below is read with get(null).
        FirebaseInstanceId.getInstance();
        Field store = FirebaseInstanceId.class.getDeclaredField("zzb");
        Method sender = Class.forName("com.google.firebase.iid.zzai").getDeclaredMethod("zza", FirebaseApp.class);
        Method save = store.getType().getDeclaredMethod("zza", String.class, String.class, String.class, String.class, String.class);
        store.setAccessible(true);
        sender.setAccessible(true);
        save.setAccessible(true);
        save.invoke(store.get(null), "", sender.invoke(null, FirebaseApp.getInstance()), "*", token, "1");
    }

    /** Taps a row of a RecyclerView with a touch (lists clicked through RecyclerItemClickListener). */
    static void tap(RecyclerView list, int position) throws Exception {
        View row = row(list, position);
        // 5 px inside the row's top-left corner, in the list's coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        // Down at 0 ms and up at 10 ms: a short tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts of a RecyclerView's rows (the view with the given id in each). */
    static List<String> rows(RecyclerView list, int id) throws Exception {
        List<String> texts = new ArrayList<>();
        // Every row is fetched through row(), so all of them must fit in its 4000 px layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The country codes of stubs/flay-server/seed.json, as the login screen shows them ("+91"). */
    static List<String> seedCodes() throws Exception {
        JSONArray countries = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/flay-server/seed.json"))))
                .getJSONArray("countries");
        List<String> codes = new ArrayList<>();
        // Each code gets a "+", to match the login screen's format.
        for (int i = 0; i < countries.length(); i++) codes.add("+" + countries.getJSONObject(i).getString("code"));
        return codes;
    }

    /** Posts a form to the Flay server stand-in and returns its JSON reply. */
    static JSONObject api(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + "/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is sent as given, so the caller must URL-encode it.
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** The view of MainActivity's tab at index, made the ViewPager's current item. */
    static View tab(MainActivity main, int index) throws Exception {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewpager_icon_tabs);
        pager.setCurrentItem(index);
        // Idling lets the newly current page create its view before it is read.
        idle();
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** A known user logged in again through the app, on MainActivity. */
    static MainActivity asUser(String mobile) throws Exception {
        // Earlier started activities are dropped first, so login's next() lookups see only its own
        // screens.
        drain();
        return onMain(login(mobile));
    }

    /** The screen the view with the id opens from the given one. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        click(from, id);
        return start(type, next(from, type));
    }

    /** SettingActivity, opened by the profile tab's settings button. */
    static SettingActivity settings(MainActivity main) throws Exception {
        // Index 6 is the seventh tab, the profile tab.
        tab(main, 6).findViewById(R.id.action_c).performClick();
        return start(SettingActivity.class, next(main, SettingActivity.class));
    }

    /** Clicks the view, then waits for the next dialog (a server reply's message); returns it. */
    static Dialog clickForDialog(View view) throws Exception {
        // Compared by identity, so a new dialog with the same text as the last still counts.
        final Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest (support) alert dialog. */
    static void yes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The first row of the RecyclerView (by id) in the tab with index, narrowed by its search box to the name. */
    static View search(MainActivity main, int index, int list, String name) throws Exception {
        View tab = tab(main, index);
        ((EditText) tab.findViewById(R.id.edittextSearch)).setText(name);
        return row((RecyclerView) tab.findViewById(list), 0);
    }

    /** Sends a connect request from main's user to the user with the name, from tab 4; waits for the reply. */
    static void connect(MainActivity main, String name) throws Exception {
        clickForDialog(search(main, 3, R.id.recyclerViewAllUser, name).findViewById(R.id.buttonConnect));
    }

    /** The view of MainActivity's tab (0 to 6), once made, without changing the current tab. */
    static View tabView(MainActivity main, int position) throws Exception {
        final android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewpager_icon_tabs);
        // The pager gets its adapter only after MainActivity's setup, so both the adapter and the
        // fragment's view are waited for.
        waitFor(() -> pager.getAdapter() != null);
        final android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** Forgets the started activities not looked at (a picker's intent would be taken for the next screen). */
    static void drain() {
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Two new users whose chat request was accepted through the app: B connects to A (tab 4), A accepts (tab 5)
     * and asks B for chat (tab 2), B accepts (tab 5), which creates the conversation. Returns A and B as
     * {mobile, name, Flay id, Firebase uid}, with A's MainActivity and B's, where B is logged in.
     */
    static Friends chatFriends() throws Exception {
        // Each array is {mobile, name, Flay id, Firebase uid}. Names carry the mobile number to
        // stay unique.
        String[] a = {mobile(), "", "", ""}, b = {mobile(), "", "", ""};
        a[1] = "Asha" + a[0];
        b[1] = "Bina" + b[0];
        for (String[] u : new String[][]{a, b}) {
            drain();
            newUserOnMain(u[0], u[1]);
            u[2] = MainActivity.currentUser.getUserid();
            // The Firebase uid is read from the signed-in user right after each sign-up.
            u[3] = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        MainActivity main = asUser(b[0]);
        final RecyclerView users = tabView(main, 3).findViewById(R.id.recyclerViewAllUser);
        waitFor(() -> users.getAdapter() != null);
        ((EditText) tabView(main, 3).findViewById(R.id.edittextSearch)).setText(a[1]);
        row(users, 0).findViewById(R.id.buttonConnect).performClick();
        // The reply dialog names the user the request went to.
        waitFor(() -> shown().contains("sent. " + a[1]));
        final MainActivity mainA = main = asUser(a[0]);
        final RecyclerView connects = tabView(main, 4).findViewById(R.id.recyclerViewConnectRequest);
        row(connects, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> connects.getAdapter().getItemCount() == 0);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager_icon_tabs)).setCurrentItem(1);
        final RecyclerView connected = tabView(main, 1).findViewById(R.id.recyclerViewAllUser);
        waitFor(() -> connected.getAdapter() != null && connected.getAdapter().getItemCount() == 1);
        row(connected, 0).findViewById(R.id.buttonAskforChat).performClick();
        waitFor(() -> shown().contains("sent. " + b[1]));
        main = asUser(b[0]);
        tabView(main, 4).findViewById(R.id.linearLayoutChatRequest).performClick();
        final RecyclerView chats = tabView(main, 4).findViewById(R.id.recyclerViewChatRequest);
        row(chats, 0).findViewById(R.id.textViewAccept).performClick();
        // Also waits for the conversation to appear in A's Firebase tree, not just for the request
        // row to go.
        waitFor(() -> chats.getAdapter().getItemCount() == 0 && firebase("users/" + a[3] + "/conversation/" + b[3]) != null);
        return new Friends(a, b, mainA, main);
    }

    static class Friends {
        final String[] a, b;
        final MainActivity mainA, main;

        Friends(String[] a, String[] b, MainActivity mainA, MainActivity main) {
            this.a = a;
            this.b = b;
            this.mainA = mainA;
            this.main = main;
        }
    }

    /** The MainActivity tab fragment of the given class. */
    static <T extends android.support.v4.app.Fragment> T fragment(MainActivity main, Class<T> type) {
        // Fails with the class's simple name when no fragment of that class is attached.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** Writes a real 64x40 JPEG to the file. */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 64 × 40 red bitmap, compressed as JPEG at quality 90.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The screen the host just started for a result, taken off both lists of started screens. */
    static Intent forResult(Activity host) {
        // A start for a result also lands on the plain started list; it is taken off there too, so
        // next() does not find it later.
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
        // Registers MediaScanner under the MediaStore authority before the camera is chosen.
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCamera).performClick();
        Intent camera = forResult(host);
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The JPEG is written at the EXTRA_OUTPUT path the camera intent names.
        jpeg(new File(out.getPath()));
        // The camera result carries no data; the app is left to read the file it asked for.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        crop(host);
    }

    /** The media scanner a camera intent's file Uri passes through on Android (as Android does for a file Uri): keeps the Uri. */
    public static class MediaScanner extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Answers every call with the file Uri of its argument, under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the CropActivity the host started and hands its result back. */
    static void crop(Activity host) throws Exception {
        Intent intent = forResult(host);
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        CropActivity crop = start(CropActivity.class, new Intent(intent));
        click(crop, R.id.buttonCrop);
        shadowOf(host).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Waits for the app's message dialog with that text. */
    static void waitForMessage(String message) throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing dialog or a missing message view counts as not yet shown.
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && dialog.isShowing() && message.equals(text.getText().toString());
        });
    }

    /** Waits until the progress dialog the screen just showed is gone. */
    static void waitForLoad() throws Exception {
        // Must run right after the screen shows its progress dialog, since the latest dialog is
        // captured here.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** Runs the step with every call of the app failing: unanswered (a closed port), or answered with an HTTP error (no body). */
    static void offline(Callable<?> step) throws Exception {
        // Nothing listens on port 1, so every call fails to connect.
        withServer("http://localhost:1/", step);
    }

    static void failing(Callable<?> step) throws Exception {
        // The live server under an unknown path answers every call with an HTTP error.
        withServer("http://localhost:" + PORT + "/missing/", step);
    }

    static void withServer(String url, Callable<?> step) throws Exception {
        Field field = com.quariro.app.retrofit.APIclient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        // The current client is read before the field is replaced, so it can be restored.
        Object client = com.quariro.app.retrofit.APIclient.getClient();
        // Retrofit needs a base URL that ends in "/".
        field.set(null, new retrofit2.Retrofit.Builder().baseUrl(url).build());
        try {
            step.call();
        } finally {
            field.set(null, client);
        }
    }

    /** Waits until every request the app sent to the server is answered. */
    static void settled() throws Exception {
        waitFor(() -> runningCalls() == 0);
    }

    private static int runningCalls() {
        // Counts the in-flight calls on the OkHttp dispatcher behind the current client.
        return ((okhttp3.OkHttpClient) com.quariro.app.retrofit.APIclient.getClient().callFactory()).dispatcher().runningCallsCount();
    }

    /** Waits until the app's calls are answered, their replies left queued on the main looper. */
    static void answered() throws Exception {
        // The looper is not run here, so the replies' callbacks stay queued. Gives up silently
        // after 500 × 20 ms, about 10 s.
        for (int i = 0; i < 500 && runningCalls() > 0; i++) Thread.sleep(20);
    }

    /** Starts MainActivity from the intent and waits for its seven tabs. */
    static MainActivity onMain(Intent intent) throws Exception {
        final MainActivity main = start(MainActivity.class, intent);
        // All seven tabs, indexes 0 to 6, exist once the TabLayout reports 7.
        waitFor(() -> ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
        return main;
    }

    /** Opens the screen behind tab 7's menu button. */
    static <T extends Activity> T profileMenu(MainActivity main, int button, Class<T> type) throws Exception {
        fragment(main, com.quariro.app.fragment.Fragment_seven_Profile.class).getView().findViewById(button).performClick();
        T screen = start(type, next(main, type));
        // Waits on the dialog the new screen shows while it loads its data.
        waitForLoad();
        return screen;
    }

    /** Sets the date of birth through Add details' date picker. */
    static void pickDate(AddDetailsActivity details, int year, int month, int day) {
        click(details, R.id.layout1);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 here.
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

    /** A name of letters only, unique for this run. */
    static String name(String first) {
        StringBuilder name = new StringBuilder(first);
        // Appends the current microseconds as base-26 letters, lowest digit first. For example, n
        // = 27 gives "bb", so "Ann" becomes "Annbb".
        for (long n = System.nanoTime() / 1000; n > 0; n /= 26) name.append((char) ('a' + n % 26));
        return name.toString();
    }
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
    /** The latest dialog's message, "" while there is none. */
    static String shown() {
        try {
            return dialogMessage();
        } catch (Exception e) {
            return "";
        }
    }
    /** The list in the tab, once loaded with rows. */
    static RecyclerView list(MainActivity main, int position, int id) throws Exception {
        final RecyclerView list = tabView(main, position).findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }
    /** Types the name in the search box of tab 2 or 4; returns the one row left. */
    static View searchOne(MainActivity main, int position, String name) throws Exception {
        final RecyclerView list = list(main, position, R.id.recyclerViewAllUser);
        ((EditText) tabView(main, position).findViewById(R.id.edittextSearch)).setText(name);
        // Waits for exactly one row. A name that matches two users never gets there and times out.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return row(list, 0);
    }
    /** The user on main asks the one named to connect (tab 4), who accepts it (tab 5); returns the second one's main. */
    static MainActivity connected(MainActivity main, String mobile, String name) throws Exception {
        searchOne(main, 3, name).findViewById(R.id.buttonConnect).performClick();
        // The reply dialog names the user the request went to.
        waitFor(() -> shown().contains(name));
        MainActivity other = asUser(mobile);
        final RecyclerView requests = list(other, 4, R.id.recyclerViewConnectRequest);
        row(requests, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 0);
        return other;
    }
    /** The user on main asks the connected one named for a chat (tab 2, reloaded by opening it). */
    static void ask(MainActivity main, String name) throws Exception {
        select(main, 4);
        select(main, 1);
        searchOne(main, 1, name).findViewById(R.id.buttonAskforChat).performClick();
        waitFor(() -> shown().contains(name));
    }
    /** Selects the tab position as a tap on it does. */
    static void select(MainActivity main, int position) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
    }
}
