package com.quariro.app;

import android.app.Application;

public class FlayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
