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
        drain();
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

    /** The view of MainActivity's tab (0 to 6). */
    static View tab(MainActivity main, int i) {
        return ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) main
                .findViewById(R.id.viewpager_icon_tabs)).getAdapter()).getItem(i).getView();
    }

    /** Forgets the started activities not looked at (a picker's intent would be taken for the next screen). */
    static void drain() {
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** A known user logged in again through the app, on MainActivity. */
    static MainActivity onMain(String mobile) throws Exception {
        drain();
        final MainActivity main = start(MainActivity.class, login(mobile));
        waitFor(() -> ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
        return main;
    }

    /** Whether the latest dialog's message holds the text. */
    static boolean shows(String text) {
        try {
            return dialogMessage().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** The value at a path of the Firebase tree, read as the app reads it. */
    static Object fb(String path) throws Exception {
        final Object[] value = {null, null};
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

    /**
     * Two new users whose chat request was accepted through the app: B connects to A (tab 4), A accepts (tab 5)
     * and asks B for chat (tab 2), B accepts (tab 5), which creates the conversation. Returns A and B as
     * {mobile, name, Flay id, Firebase uid}, with A's MainActivity and B's, where B is logged in.
     */
    static Friends chatFriends() throws Exception {
        String[] a = {mobile(), "", "", ""}, b = {mobile(), "", "", ""};
        a[1] = "Asha" + a[0];
        b[1] = "Bina" + b[0];
        for (String[] u : new String[][]{a, b}) {
            drain();
            newUserOnMain(u[0], u[1]);
            u[2] = MainActivity.currentUser.getUserid();
            u[3] = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        MainActivity main = onMain(b[0]);
        final RecyclerView users = tab(main, 3).findViewById(R.id.recyclerViewAllUser);
        waitFor(() -> users.getAdapter() != null);
        ((EditText) tab(main, 3).findViewById(R.id.edittextSearch)).setText(a[1]);
        row(users, 0).findViewById(R.id.buttonConnect).performClick();
        waitFor(() -> shows("sent. " + a[1]));
        final MainActivity mainA = main = onMain(a[0]);
        final RecyclerView connects = tab(main, 4).findViewById(R.id.recyclerViewConnectRequest);
        row(connects, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> connects.getAdapter().getItemCount() == 0);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager_icon_tabs)).setCurrentItem(1);
        final RecyclerView connected = tab(main, 1).findViewById(R.id.recyclerViewAllUser);
        waitFor(() -> connected.getAdapter() != null && connected.getAdapter().getItemCount() == 1);
        row(connected, 0).findViewById(R.id.buttonAskforChat).performClick();
        waitFor(() -> shows("sent. " + b[1]));
        main = onMain(b[0]);
        tab(main, 4).findViewById(R.id.linearLayoutChatRequest).performClick();
        final RecyclerView chats = tab(main, 4).findViewById(R.id.recyclerViewChatRequest);
        row(chats, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> chats.getAdapter().getItemCount() == 0 && fb("users/" + a[3] + "/conversation/" + b[3]) != null);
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
}
