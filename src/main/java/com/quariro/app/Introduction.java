/*
 * Runs a five-page introduction slideshow. onCreate fills two static lists with five drawables and
 * five captions, attaches a ViewPagerAdapter to the pager, and highlights the first of five
 * indicator dots. A page-change listener keeps the dots in step with the current page. Reaching
 * the last page starts a 500 ms delay, after which this screen closes and LoginActivity opens with
 * a slide animation.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quariro.app.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class Introduction extends Activity {


    Activity activity;
    private ViewPager viewPager;
    /**
     * The two static lists live as long as the class, not one activity instance. The entries are
     * added in matching order, so index i of each list belongs to the same page.
     */
    public static ArrayList<Integer> imagepathArray = new ArrayList<>();
    public static ArrayList<String> screen_message = new ArrayList<>();
    /**
     * There is one indicator dot per page; img1 is the dot for page 0.
     */
    private ImageView img1, img2, img3, img4, img5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        activity = this;

        // The lists are static, so without clearing, a second onCreate (for example after a
        // rotation) would leave ten entries in each list instead of five.
        imagepathArray.clear();
        screen_message.clear();
        imagepathArray.add(R.drawable.image1);
        imagepathArray.add(R.drawable.image2);
        imagepathArray.add(R.drawable.image3);
        imagepathArray.add(R.drawable.image4);
        imagepathArray.add(R.drawable.image5);

        screen_message.add("Welcome to Flay!");
        screen_message.add("Connect ● Chat\n Ask for chat first!");
        // The countdown in this caption is fixed text and is never updated.
        screen_message.add("Idle requests will lead to deactivation at "+"\n0 days : 0hrs : 0min");
        screen_message.add("Share your views on hot topics!");
        screen_message.add("Ready for takeoff");

        img1 = (ImageView) findViewById(R.id.imageView1);
        img2 = (ImageView) findViewById(R.id.imageView2);
        img3 = (ImageView) findViewById(R.id.imageView3);
        img4 = (ImageView) findViewById(R.id.imageView4);
        img5 = (ImageView) findViewById(R.id.imageView5);

        viewPager = findViewById(R.id.viewPager);

        // The adapter is built only after both lists are filled.
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity);
        viewPager.setAdapter(adapter);

        // The listener is added only after this call and reacts to page changes, so the dots for
        // the starting page are set here directly.
        changeIndicator(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {

                changeIndicator(position);

                // Index 4 is the fifth and last page.
                if (position == 4) {
                    // The Handler is created on the UI thread, so run() executes there about 500
                    // ms after the last page is selected.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Calling finish() drops this screen from the back stack, so Back from
                            // the login screen does not return to the introduction.
                            finish();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            // This is called right after startActivity so the slide animations
                            // apply to this transition.
                            activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    }, 500);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Exactly one dot gets green_circle and the other four get green_dark_circle; for example,
     * position 2 highlights img3. A position outside 0–4 matches no case and leaves all dots
     * unchanged.
     */
    private void changeIndicator(int Position) {
        switch (Position) {
            case 0:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));

                break;
            case 1:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                break;
            case 2:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                break;
            case 3:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                break;
            case 4:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.green_dark_circle));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
                break;
        }
    }
}
