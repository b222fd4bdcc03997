/*
 * Tests the profile tab inside Main under native graphics, so real bitmaps can be decoded. The
 * edit icon toggles editing: the first press enables the fields and the second saves them. While
 * editing, the user picks a name, a gender from a dialog, a city from CitySelectionActivity and a
 * gallery photo. The saved values reach Firebase and come back when the user signs in again.
 * Further tests check that an empty name is refused, that the city picker works only while
 * editing, that offline saves and failed uploads show the failure message, and that three menu
 * entries open their screens.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.fragment.Fragment_seven_Profile;
import com.quariro.app.util.FlayConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTabTest {

    /**
     * The profile loads asynchronously; a filled city means the fields are populated before the
     * root view is returned.
     */
    static View profileTab(MainActivity main) throws Exception {
        View root = fragment(main, Fragment_seven_Profile.class).getView();
        waitFor(() -> !text(root, R.id.textviewCity).isEmpty());
        return root;
    }

    @Test
    public void editSavesNameGenderCityAndPhoto() throws Exception {
        String mobile = mobile();
        MainActivity main = newUserOnMain(mobile, "Asha");
        View root = profileTab(main);
        assertEquals("Asha Male Mumbai", text(root, R.id.edittextName) + " " + text(root, R.id.textviewGender) + " " + text(root, R.id.textviewCity));
        // The first press enters editing; the press further down saves the changes.
        root.findViewById(R.id.imageViewEdit).performClick();
        ((EditText) root.findViewById(R.id.edittextName)).setText("Asha Rao");
        root.findViewById(R.id.layoutGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtFemale).performClick();
        root.findViewById(R.id.textviewCity).performClick();
        // Robolectric does not run the result round trip. The picker is started from a copy of the
        // requested intent, and its result is then handed back to Main by hand.
        Intent pick = forResult(main);
        CitySelectionActivity cities = start(CitySelectionActivity.class, new Intent(pick));
        // Row 1 is the city expected later as "Delhi".
        row((RecyclerView) cities.findViewById(R.id.recyclerViewCitylist), 1).performClick();
        waitFor(cities::isFinishing);
        shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ImageView photo = root.findViewById(R.id.profile_image);
        // The current avatar is kept so its replacement can be detected.
        Object avatar = photo.getDrawable();
        galleryPhoto(main, photo);
        waitFor(() -> "Your profile picture is successfully updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The root is measured and laid out on every check, giving the ImageView a size, until its
        // drawable differs from the one before the upload.
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return photo.getDrawable() != avatar;
        });
        String image = MainActivity.currentUser.getUserImage();
        // The uploaded image is fetched from its URL and must be square.
        Bitmap served = BitmapFactory.decodeStream(new URL(image).openStream());
        assertEquals(served.getWidth(), served.getHeight());
        root.findViewById(R.id.imageViewEdit).performClick();
        String uid = "users/" + com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid() + "/credentials/";
        waitFor(() -> "Asha Rao".equals(firebase(uid + "name")));
        assertEquals(image, firebase(uid + "profilePicLink"));
        // Clearing the cached image means the value checked after signing in again must come from
        // the server.
        MainActivity.currentUser.setUserImage("");
        View again = profileTab(asUser(mobile));
        assertEquals("Asha Rao Female Delhi", text(again, R.id.edittextName) + " " + text(again, R.id.textviewGender) + " " + text(again, R.id.textviewCity));
        assertEquals(image, MainActivity.currentUser.getUserImage());
    }

    @Test
    public void emptyNameIsRefusedAndCityPicksOnlyWhileEditing() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        View root = profileTab(main);
        // With editing off, tapping the city starts nothing: the next intent started for result
        // stays the same object.
        Object last = shadowOf(main).peekNextStartedActivityForResult();
        root.findViewById(R.id.textviewCity).performClick();
        assertSame(last, shadowOf(main).peekNextStartedActivityForResult());
        root.findViewById(R.id.imageViewEdit).performClick();
        ((EditText) root.findViewById(R.id.edittextName)).setText("");
        // Saving with an empty name must show the failure message.
        root.findViewById(R.id.imageViewEdit).performClick();
        waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
    }

    @Test
    public void failedSaveAndPhotoUploadAreShown() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        View root = profileTab(main);
        // Editing is entered and pending work drained before going offline, so only the save press
        // below runs without a network.
        root.findViewById(R.id.imageViewEdit).performClick();
        idle();
        settled();
        offline(() -> {
            root.findViewById(R.id.imageViewEdit).performClick();
            waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
            return null;
        });
        // The failure dialog is dismissed so the upload's own failure message can be awaited.
        ShadowDialog.getLatestDialog().dismiss();
        root.findViewById(R.id.imageViewEdit).performClick();
        failing(() -> {
            galleryPhoto(main, root.findViewById(R.id.profile_image));
            waitForMessage(FlayConstant.FLAY_FAILED_MESSAGE);
            return null;
        });
    }

    @Test
    public void menuOpensAccountViewsAddDetailsAndSettings() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        View root = profileTab(main);
        root.findViewById(R.id.action_a).performClick();
        next(main, AccountViewActivity.class);
        root.findViewById(R.id.action_b).performClick();
        next(main, AddDetailsActivity.class);
        root.findViewById(R.id.action_c).performClick();
        next(main, SettingActivity.class);
    }
}
