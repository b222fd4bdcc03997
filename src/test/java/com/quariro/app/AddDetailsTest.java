/*
 * Checks the Add details screen reached from the profile tab. A date of birth set through the
 * picker, a detail found by search in ShowDetails, and a new detail typed in with a camera photo
 * all show at once. They show again when the screen is reopened, so they were saved on the server.
 * Results from ShowDetails are handed back by hand.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import toan.android.floatingactionmenu.FloatingActionsMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDetailsTest {

    @Test
    public void dateOfBirthAndSearchedDetailAreSavedAndShown() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        AddDetailsActivity details = profileMenu(main, R.id.action_b, AddDetailsActivity.class);
        // The month passed to updateDate is zero-based, so 4 is May and the screen shows
        // 17-5-1990.
        pickDate(details, 1990, 4, 17);
        // Searches for IN and picks position 1; the list then holds two rows, and the text check
        // below expects the picked one to be Interstellar.
        ShowDetails show = pickDetail(details, R.id.layout2, "IN", 1);
        assertEquals(2, ((RecyclerView) show.findViewById(R.id.recyclerViewCitylist)).getAdapter().getItemCount());
        assertEquals("17-5-1990 Interstellar", text(details, R.id.textViewDateOfBirth) + " " + text(details, R.id.textViewLastseenmovie));
        // Waits for the save request to finish; otherwise the reopened screen could load the
        // earlier values.
        settled();
        AddDetailsActivity again = profileMenu(main, R.id.action_b, AddDetailsActivity.class);
        assertEquals("17-5-1990 Interstellar", text(again, R.id.textViewDateOfBirth) + " " + text(again, R.id.textViewLastseenmovie));
    }

    @Test
    public void newDetailNeedsPhotoAndNameThenIsAddedAndSaved() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        AddDetailsActivity details = profileMenu(main, R.id.action_b, AddDetailsActivity.class);
        click(details, R.id.layout3);
        // forResult drops the plain started intent and keeps the one started for a result, which
        // also serves as ShowDetails' launch intent.
        Intent pick = forResult(details);
        ShowDetails show = start(ShowDetails.class, new Intent(pick));
        ((FloatingActionsMenu) show.findViewById(R.id.floatingActionmenubutton)).expand();
        assertEquals(View.VISIBLE, show.findViewById(R.id.layoutAddDetails).getVisibility());
        type(show, R.id.edittextDetail, "Zakir Khan");
        click(show, R.id.btnOk);
        // A name without a photo is refused first.
        assertEquals("Please select photo.", dialogMessage());
        cameraPhoto(show, show.findViewById(R.id.profile_image));
        // Clearing the text once a photo is set checks the second rule: an empty detail is refused
        // even with a photo.
        type(show, R.id.edittextDetail, "");
        click(show, R.id.btnOk);
        assertEquals("Please enter detail.", dialogMessage());
        type(show, R.id.edittextDetail, "Zakir Khan");
        click(show, R.id.btnOk);
        // The screen finishes after the upload and save replies. Its result's image URL must lie
        // under the server's uploads path.
        waitFor(show::isFinishing);
        Intent added = shadowOf(show).getResultIntent();
        assertTrue(added.getStringExtra("image").startsWith(FlayConstant.BASE_URL + "uploads/"));
        // The result is passed to AddDetailsActivity by hand, with the same request intent it
        // started.
        shadowOf(details).receiveResult(pick, shadowOf(show).getResultCode(), added);
        assertEquals("Zakir Khan", text(details, R.id.textViewCelebrity));
        settled();
        AddDetailsActivity again = profileMenu(main, R.id.action_b, AddDetailsActivity.class);
        assertEquals("Zakir Khan", text(again, R.id.textViewCelebrity));
    }
}
