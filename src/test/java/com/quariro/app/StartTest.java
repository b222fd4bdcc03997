package com.quariro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start (README): SplashActivity, the screen it leads to, and a screenshot of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void withoutSessionSplashLeadsToIntroduction() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Introduction.class, next).setup().get();
        System.out.println("Flay started: SplashActivity reached " + screen.getClass().getSimpleName());
        screenshot(screen, "target/flay-start.png");
    }

    @Test
    public void withSavedSessionSplashLeadsToMain() {
        Flay_SharedPrefersec prefs = Flay_SharedPrefersec.getInstance(RuntimeEnvironment.getApplication());
        prefs.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID, "1");
        prefs.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE, "9876543210");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
