/*
 * Tests deleting an account from Settings. The right OTP, read from the screen's str_otp field,
 * closes the delete, settings and main screens and clears the stored user id. The deleted user
 * then no longer shows in another user's search. Each wrong mobile or OTP input shows its own
 * message and leaves the screen open.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /** Delete account with its OTP asked; returns the OTP the server sent. */
    private static String askOtp(DeleteAccountActivity delete, String mobile) throws Exception {
        type(delete, R.id.edittextMobile, mobile);
        click(delete, R.id.buttonConfirm);
        // str_otp is read by reflection and starts empty; it is filled once the server answers,
        // and then the OTP box must be visible.
        waitFor(() -> !ReflectionHelpers.<String>getField(delete, "str_otp").isEmpty());
        assertEquals(View.VISIBLE, delete.findViewById(R.id.edittextOtp).getVisibility());
        return ReflectionHelpers.getField(delete, "str_otp");
    }

    @Test
    public void rightOtpDeletesAccountClearsSessionAndClosesSettingsAndMain() throws Exception {
        // The name contains the mobile, so only this user can match the later search.
        String other = mobile(), mine = mobile(), name = "Zed" + mine;
        newUserOnMain(other, "Asha");
        MainActivity main = newUserOnMain(mine, name);
        SettingActivity settings = settings(main);
        DeleteAccountActivity delete = open(settings, R.id.textviewDelete, DeleteAccountActivity.class);
        type(delete, R.id.edittextOtp, askOtp(delete, mine));
        click(delete, R.id.buttonDeleteAc);
        // Waits until all three screens are finishing, not just the delete screen.
        waitFor(() -> delete.isFinishing() && settings.isFinishing() && main.isFinishing());
        // getData returns an empty string when the key is not stored, so this shows the user id
        // was cleared.
        assertEquals("", Flay_SharedPrefersec.getInstance(main).getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID));
        View all = tab(asUser(other), 3);
        ((EditText) all.findViewById(R.id.edittextSearch)).setText(name);
        RecyclerView list = all.findViewById(R.id.recyclerViewAllUser);
        // The tab either sets an adapter or shows its no-friend frame; either ends the wait, and
        // any adapter must then be empty.
        waitFor(() -> list.getAdapter() != null || all.findViewById(R.id.FrameLayoutNodataForFriend).isShown());
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void emptyOrShortMobileAndEmptyShortOrWrongOtpShowTheirMessages() throws Exception {
        String mobile = mobile();
        DeleteAccountActivity delete = open(settings(newUserOnMain(mobile, "Ravi")), R.id.textviewDelete, DeleteAccountActivity.class);
        click(delete, R.id.buttonConfirm);
        assertEquals("Please enter your mobile number.", dialogMessage());
        // Dropping the first digit makes the number one digit short.
        type(delete, R.id.edittextMobile, mobile.substring(1));
        click(delete, R.id.buttonConfirm);
        assertEquals("Invalid mobile number.", dialogMessage());
        String otp = askOtp(delete, mobile);
        // The wrong OTP is 1000, or 1001 when the real one is 1000, so it never matches.
        String[] otps = {"", "12", otp.equals("1000") ? "1001" : "1000"};
        String[] messages = {"Please enter your OTP number.", "Invalid OTP number.", "Invalid OTP."};
        for (int i = 0; i < otps.length; i++) {
            type(delete, R.id.edittextOtp, otps[i]);
            click(delete, R.id.buttonDeleteAc);
            assertEquals(messages[i], dialogMessage());
        }
        // None of these inputs closes the screen.
        assertFalse(delete.isFinishing());
    }
}
