/*
 * Checks the Settings screen's navigation. Four rows each open their own activity, Invite Friends
 * starts a chooser around an ACTION_SEND whose text ends with the app link, and back finishes the
 * screen. Contact Us offers a chooser around a mailto ACTION_SENDTO and closes on back.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void rowsOpenTheirScreensInviteSharesLinkBackCloses() throws Exception {
        SettingActivity settings = settings(newUserOnMain(mobile(), "Asha"));
        assertEquals("Settings", text(settings, R.id.textViewTitle));
        // rows and screens are parallel arrays. Index i pairs a row with the activity it must
        // open, so both must keep the same order and length.
        int[] rows = {R.id.textviewUnblock, R.id.textviewDelete, R.id.textviewRequests, R.id.textviewContactUs};
        Class<?>[] screens = {UnblockActivity.class, DeleteAccountActivity.class, RequestsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            // Each click is checked against the screen at the same index before the next row is
            // tapped.
            next(settings, screens[i]);
        }
        click(settings, R.id.textviewInviteFriends);
        // The started intent is a chooser, which wraps the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(FlayConstant.FLAY_APP_LINK));
        click(settings, R.id.imageViewBack);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void contactUsOffersMailToFlayAndBackCloses() throws Exception {
        ContactUsActivity contact = open(settings(newUserOnMain(mobile(), "Ravi")), R.id.textviewContactUs, ContactUsActivity.class);
        assertEquals("Contact Us", text(contact, R.id.textViewTitle));
        click(contact, R.id.buttonEmail);
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the mailto scheme is checked, not the address.
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        click(contact, R.id.imageViewBack);
        assertTrue(contact.isFinishing());
    }
}
