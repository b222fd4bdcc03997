package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void newUserSignsUpToMain() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Asha");
        assertEquals(7, ((ViewPager) main.findViewById(R.id.viewpager_icon_tabs)).getAdapter().getCount());
    }
}
