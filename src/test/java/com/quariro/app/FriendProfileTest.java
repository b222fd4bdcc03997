/*
 * Drives the app as a first user through the UI (camera photo, birth date, one detail), then as a
 * second user opens the first user's profile. It checks the server data shown there, the connect
 * request, and the full-screen photo. It also checks that both failed profile loads end in the
 * failure message with no progress dialog left open. MainActivity.currentUser always holds the
 * user created last. So the first user's id and image are read before the second user is created.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quariro.app.fragment.Fragment_seven_Profile;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendProfileTest {

    /**
     * Joins a detail row's type label and value with one space; for example "Date of Birth" and
     * "17-5-1990" give "Date of Birth 17-5-1990".
     */
    static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.textViewTypeName)).getText() + " " + ((TextView) row.findViewById(R.id.textViewName)).getText();
    }

    @Test
    public void friendProfileShowsServerDataConnectsAndOpensPhoto() throws Exception {
        MainActivity mainA = newUserOnMain(mobile(), "Asha");
        // This must be read now, because currentUser is replaced when the second user is created
        // below.
        String idA = MainActivity.currentUser.getUserid();
        View tab = fragment(mainA, Fragment_seven_Profile.class).getView();
        tab.findViewById(R.id.imageViewEdit).performClick();
        cameraPhoto(mainA, tab.findViewById(R.id.profile_image));
        waitFor(() -> "Your profile picture is successfully updated.".equals(ShadowToast.getTextOfLatestToast()));
        String photo = MainActivity.currentUser.getUserImage();
        AddDetailsActivity details = profileMenu(mainA, R.id.action_b, AddDetailsActivity.class);
        // The month passed here is 4, but the row below reads 17-5-1990, so the picker's month
        // argument is zero-based.
        pickDate(details, 1990, 4, 17);
        pickDetail(details, R.id.layout2, "", 0);
        settled();
        drain();
        newUserOnMain(mobile(), "Ravi");
        Friend_profile_Activity profile = start(Friend_profile_Activity.class, new Intent().putExtra("user_id", idA).putExtra("from", "invite"));
        waitFor(() -> text(profile, R.id.textViewName).equals("Asha"));
        assertEquals("Male | Mumbai", text(profile, R.id.txtGender));
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        assertEquals("Date of Birth 17-5-1990", rowText(row(list, 0)));
        assertEquals("Last Seen Movie Inception", rowText(row(list, 1)));
        click(profile, R.id.buttonConnect);
        waitForMessage("Your connect request successfully sent.");
        // This queries the notification endpoint for the first user directly, so the check reads
        // the server's record and not any screen of the app.
        assertTrue(APIclient.getClient().create(APIinterFace.Flay_getNotificationList.class).responce(idA).execute()
                .body().string().contains("Ravi wants to connect with you."));
        click(profile, R.id.freind_profile_image);
        assertEquals(photo, next(profile, FullscreenActivity.class).getStringExtra("imgPath"));
        Intent again = new Intent().putExtra("user_id", idA).putExtra("from", "invite");
        // The same intent is started twice, once inside offline and once inside failing. Each run
        // must end in FLAY_FAILED_MESSAGE.
        offline(() -> start(Friend_profile_Activity.class, again));
        waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
        failing(() -> start(Friend_profile_Activity.class, again));
        waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
