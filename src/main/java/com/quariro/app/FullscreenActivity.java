/*
 * Shows one image full screen by reading an image path from the launching intent and loading it
 * into the layout's image view with Glide. The avatar drawable shows while the image loads and if
 * it fails.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quariro.app.util.FlayConstant;

public class FullscreenActivity extends Activity {

    String imgPath;
    Intent intent;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen);

        intent = getIntent();

        activity = this;

        // getStringExtra returns null when the launching intent carries no "imgPath" extra.
        imgPath = intent.getStringExtra("imgPath");

        ImageView img = findViewById(R.id.fullScreenImg);
        Glide.with(activity).load(imgPath).diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).dontAnimate().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(img);
    }
}
