/*
 * Checks logout: message 999 on MainActivity's shared handler makes Main start Splash and empties
 * the stored mobile number, and with no session Splash moves on to Introduction.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheSessionAndSplashShowsIntroduction() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        MainActivity.handler.sendEmptyMessage(999);
        // Splash is started from the intent Main fired, so it runs its own session check.
        SplashActivity splash = start(SplashActivity.class, next(main, SplashActivity.class));
        assertEquals("", Flay_SharedPrefersec.getInstance(main).getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE));
        next(splash, Introduction.class);
    }
}
