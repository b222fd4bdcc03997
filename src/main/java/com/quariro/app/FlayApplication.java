/*
 * Initializes Firebase when the application process starts, before any activity runs.
 */
package com.quariro.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class FlayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
