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

    /** A known user logged in again through the app, on MainActivity. */
    static MainActivity main(String mobile) throws Exception {
        final MainActivity main = start(MainActivity.class, login(mobile));
        waitFor(() -> ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
        return main;
    }

    /** The view of the fragment at the tab position (several tabs share view ids). */
    static View tab(MainActivity main, int position) throws Exception {
        final android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewpager_icon_tabs);
        waitFor(() -> pager.getAdapter() != null);
        final android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** Selects the tab position as a tap on it does. */
    static void open(MainActivity main, int position) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
    }

    /** A name of letters only, unique for this run. */
    static String name(String first) {
        StringBuilder name = new StringBuilder(first);
        for (long n = System.nanoTime() / 1000; n > 0; n /= 26) name.append((char) ('a' + n % 26));
        return name.toString();
    }

    /** A new user signed up through the app's screens as in signUp (its picker intent taken off the queue); on MainActivity. */
    static MainActivity user(String mobile, String name) throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, login(mobile));
        type(profile, R.id.edittextName, name);
        click(profile, R.id.layoutGender);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMale).performClick();
        click(profile, R.id.textviewCity);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        CitySelectionActivity cities = start(CitySelectionActivity.class, new Intent(pick));
        row((RecyclerView) cities.findViewById(R.id.recyclerViewCitylist), 0).performClick();
        waitFor(cities::isFinishing);
        shadowOf(profile).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        click(profile, R.id.buttonSave);
        InviteFriendActivity invite = start(InviteFriendActivity.class, next(profile, InviteFriendActivity.class));
        click(invite, R.id.textViewSkip);
        return start(MainActivity.class, next(invite, MainActivity.class));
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

    static void yes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list in the tab, once loaded with rows. */
    static RecyclerView list(MainActivity main, int position, int id) throws Exception {
        final RecyclerView list = tab(main, position).findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Types the name in the search box of tab 2 or 4; returns the one row left. */
    static View search(MainActivity main, int position, String name) throws Exception {
        final RecyclerView list = list(main, position, R.id.recyclerViewAllUser);
        ((EditText) tab(main, position).findViewById(R.id.edittextSearch)).setText(name);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return row(list, 0);
    }

    /** The user on main asks the one named to connect (tab 4), who accepts it (tab 5); returns the second one's main. */
    static MainActivity connect(MainActivity main, String mobile, String name) throws Exception {
        search(main, 3, name).findViewById(R.id.buttonConnect).performClick();
        waitFor(() -> shown().contains(name));
        MainActivity other = main(mobile);
        final RecyclerView requests = list(other, 4, R.id.recyclerViewConnectRequest);
        row(requests, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 0);
        return other;
    }

    /** The user on main asks the connected one named for a chat (tab 2, reloaded by opening it). */
    static void ask(MainActivity main, String name) throws Exception {
        open(main, 4);
        open(main, 1);
        search(main, 1, name).findViewById(R.id.buttonAskforChat).performClick();
        waitFor(() -> shown().contains(name));
    }

    /** The value at the path in the Firebase stand-in's tree, read as the app reads it. */
    static Object firebase(String path) throws Exception {
        final Object[] value = {null, null};
        com.google.firebase.database.DatabaseReference ref = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        for (String child : path.split("/")) ref = ref.child(child);
        ref.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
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

    /** mobile(), a millisecond apart, so numbers made one after the other differ. */
    static String phone() throws Exception {
        Thread.sleep(1);
        return mobile();
    }
}
