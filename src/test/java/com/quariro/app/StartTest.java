/*
 * Runs the app's entry path with native graphics so a real screen can be drawn to a PNG. With no
 * session, SplashActivity leads to Introduction, its last page leads to LoginActivity, and the
 * country code dialog must list the server's seed codes. With a session, MainActivity is reached,
 * and starting it sets the user's onlineStatus to "1" in Firebase.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/** The app's start (README): SplashActivity, the screen it leads to with its screenshot, then the login screen's country codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void withoutSessionSplashLeadsToIntroductionThenLoginWithServerCountryCodes() throws Exception {
        // The server must be running before the login screen asks it for country codes.
        startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Introduction.class, next).setup().get();
        System.out.println("Flay started: SplashActivity reached " + screen.getClass().getSimpleName());
        screenshot(screen, "target/flay-start.png");
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(4);
        // Moving the pager to page 4 makes Introduction start LoginActivity, whose intent is then
        // used to start it.
        final LoginActivity login = start(LoginActivity.class, next(screen, LoginActivity.class));
        // The code label starts with "+" only once the server's codes have arrived.
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        click(login, R.id.textViewCountryCode);
        // The country code rows reuse the textViewCityName id for their text.
        List<String> codes = rows(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewCountryCodelist), R.id.textViewCityName);
        System.out.println("LoginActivity got the country codes from the server: " + codes);
        // The list must equal the seeded codes exactly, order included.
        assertEquals(seedCodes(), codes);
    }

    /** The app's data is cleared, then the number signs in again (its Firebase account exists) and leaves the profile unset. */
    @Test
    public void withSavedSessionSplashLeadsToMain() throws Exception {
        String mobile = mobile();
        // The first login creates the Firebase account and the server user.
        login(mobile);
        // Only local prefs are cleared. The in-memory FirebaseAuth keeps the account for this
        // process, so the next login signs in rather than signing up.
        Flay_SharedPrefersec.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        // Signing in again lands on the profile screen, since no profile was saved.
        assertEquals(ProfileActivity.class.getName(), login(mobile).getComponent().getClassName());
        // The second login stored the session again, which is why the splash now starts
        // MainActivity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        start(MainActivity.class, main);
        assertEquals("1", PresenceTest.credential(FirebaseAuth.getInstance().getCurrentUser().getUid(), "onlineStatus"));
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 by 800 to match the bitmap, so it
        // draws at that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is overwritten each run. If the target folder is missing, FileOutputStream
        // throws and fails the test.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
