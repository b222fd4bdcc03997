package com.quariro.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get local data of the app (SharedPreferences)
 * */

public class Flay_SharedPrefersec {

    private static final String PREF_NAME = "Flay_Pref";

    private static Flay_SharedPrefersec instance;
    private Context appContext;
    private SharedPreferences sharedPreferences;

    private Flay_SharedPrefersec(Context appContext) {
        this.appContext = appContext;
        sharedPreferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new application, as in each Robolectric test, gets a new one)
     */
    public static synchronized Flay_SharedPrefersec getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new Flay_SharedPrefersec(appContext);
        }
        return instance;
    }

    /**
     * @param key : key of the stored value
     * @return stored value, "" when nothing is stored
     */
    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Remove all local data (logout, delete account)
     */
    public void clearAll() {
        sharedPreferences.edit().clear().apply();
    }
}
