/*
 * Robolectric tests for the two invite screens. A fake contacts provider, registered under the
 * ContactsContract authority, serves the rows in the static contacts table to
 * InviteFriendActivity. The first test checks that a contact whose number belongs to a signed-up
 * user gets only a Connect button and other contacts get only Invite. Connect sends a request that
 * the server then lists for that user, Invite opens a chooser carrying the app link, and Skip
 * finishes the profile screen and opens Main. The second test covers InviteFriendsActivity's share
 * text and its Done button.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Rows of name and number that Contacts.query returns; they must be assigned before the
     * activity queries, because a null table makes the loop in query throw.
     */
    static String[][] contacts;

    /** The phone's contacts (name, number) for ContactsContract queries. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, projection, selection and sort order are all ignored, so every query returns
         * every row, in array order, with just the two columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] contact : contacts) cursor.addRow(contact);
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsOfFlayUsersConnectOthersGetTheLinkAndSkipOpensMain() throws Exception {
        // The friend signs up first and the id is read at once, because Asha's later signUp
        // replaces MainActivity.currentUser.
        String friend = mobile();
        signUp(friend, "Ravi");
        String friendId = MainActivity.currentUser.getUserid();
        // Ravi's number carries a "+91 " prefix and a space, so the Connect button asserted below
        // shows that the match with the friend's stored number tolerates that formatting.
        contacts = new String[][]{{"Ravi K", "+91 " + friend}, {"Zoe", "555 0100"}};
        // The provider is registered before the activity starts, so the contacts read made by the
        // screen reaches these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteFriendActivity invite = start(InviteFriendActivity.class, signUp(mobile(), "Asha"));
        RecyclerView list = invite.findViewById(R.id.recyclerViewFriendlist);
        View ravi = row(list, 0), zoe = row(list, 1);
        assertEquals(View.GONE, ravi.findViewById(R.id.buttonInvite).getVisibility());
        assertEquals(View.GONE, zoe.findViewById(R.id.buttonConnect).getVisibility());
        ravi.findViewById(R.id.buttonConnect).performClick();
        waitFor(() -> "Your connect request successfully sent.".equals(dialogMessage()));
        // The friend's notifications must list Asha as the first connect request, proving the
        // click reached the server.
        assertEquals("Asha", api("getNotification", "User_Id=" + friendId).getJSONArray("Connect_Request").getJSONObject(0).getString("Name"));
        zoe.findViewById(R.id.buttonInvite).performClick();
        // The started activity is a chooser, so the real share intent is read from its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FlayConstant.FLAY_APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        // The profile screen is opened before Skip so that the test can check Skip finishes it.
        ProfileActivity profile = start(ProfileActivity.class, null); // the profile screen under the invite step
        click(invite, R.id.textViewSkip);
        // next returns the intent that Skip fired for MainActivity, and that intent is started so
        // the seven tabs can be awaited.
        final MainActivity main = start(MainActivity.class, next(invite, MainActivity.class));
        assertTrue(profile.isFinishing());
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 7);
    }

    @Test
    public void inviteFriendsSharesTheLinkAndDoneOpensMain() throws Exception {
        InviteFriendsActivity invite = start(InviteFriendsActivity.class, null);
        click(invite, R.id.actInviteFriend_btn_invite);
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Get it now from link - https://invite-link.example/app"));
        // On this screen the skip control reads "Done" and still leads to Main.
        assertEquals("Done", text(invite, R.id.actInviteFriend_txt_skip));
        click(invite, R.id.actInviteFriend_txt_skip);
        next(invite, MainActivity.class);
    }
}
