package com.quariro.app.retrofit;

import com.quariro.app.util.FlayConstant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class APIclient {

    /**
     * This class gives the Retrofit client of the Flay server
     * (every API method returns ResponseBody, so no converter is needed)
     */

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(FlayConstant.BASE_URL)
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
