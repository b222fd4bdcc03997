/*
 * Drives LoginActivity against the local server. The first test covers the country-code picker,
 * the Firebase sign-up and the Flay login that opens the OTP screen with a four-digit code. The
 * second test checks that an empty number is refused and that a failing request shows the failure
 * message.
 */
package com.quariro.app;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void pickedCodeAndNumberSignUpToFirebaseLogInToFlayAndOpenOtp() throws Exception {
        // The server must be running before the activity starts, because the country codes shown
        // in the picker come from it.
        startServer();
        final LoginActivity login = start(LoginActivity.class, null);
        // Country codes load asynchronously; until then the field does not start with "+", and
        // once loaded the first seeded code is the default.
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        assertEquals(seedCodes().get(0), text(login, R.id.textViewCountryCode));
        click(login, R.id.textViewCountryCode);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewCountryCodelist);
        // The picker lists exactly the seeded codes, in order, and tapping row 2 puts that code
        // back on the login screen.
        assertEquals(seedCodes(), rows(picker, R.id.textViewCityName));
        tap(picker, 2);
        assertEquals(seedCodes().get(2), text(login, R.id.textViewCountryCode));
        // The screen is resumed again and pending work is drained before the Firebase uid is read,
        // so the inequality at the end shows that a new Firebase user appeared from the Done step.
        getInstrumentation().callActivityOnResume(login);
        settled();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Clearing the static code means the match below can only pass on a value set by this
        // login.
        OtpActivity.STR_OTP_NUMBER = "";
        type(login, R.id.edittextMobilenumber, mobile());
        click(login, R.id.buttonDone);
        next(login, OtpActivity.class);
        assertTrue(OtpActivity.STR_OTP_NUMBER.matches("\\d{4}"));
        assertNotEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The user's stored country code lacks the leading "+" that the screen shows.
        assertEquals(seedCodes().get(2), "+" + MainActivity.currentUser.getUserCountryCode());
    }

    @Test
    public void emptyNumberIsRefused() throws Exception {
        startServer();
        final LoginActivity login = start(LoginActivity.class, null);
        // Done is pressed before any number is typed, and no activity may start.
        click(login, R.id.buttonDone);
        assertEquals("Please enter your contact number.", dialogMessage());
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        type(login, R.id.edittextMobilenumber, mobile());
        // Under failing, a well-formed number must end on the shared failure message instead of
        // opening the OTP screen.
        failing(() -> {
            click(login, R.id.buttonDone);
            waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
            return null;
        });
    }
}
