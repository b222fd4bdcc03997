/*
 * Maps the active network to a status string, first checking that it is connected.
 */
package com.quariro.app.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * @return "0" no connection, "1" wifi, "2" mobile data
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A connected network of any other type, such as Ethernet, falls through to "0" just like
        // no connection.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "2";
            }
        }
        return "0";
    }
}
