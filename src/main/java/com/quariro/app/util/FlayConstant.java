/*
 * Fixed values shared across the app: the server base URL, user-facing texts, the camera image
 * folder, the Glide disk-cache setting, keys and values for locally stored settings, parameter
 * values sent to the server, and item type tags. String constants with literal values are
 * compile-time constants that Java copies into every class that uses them, so after a change those
 * classes must be rebuilt. BASE_URL is built from a system property when this class loads, so it
 * can differ from one run to the next.
 */
package com.quariro.app.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class holding all constant values of the app
 * */

public class FlayConstant {

    // Flay server (the stand-in in stubs/flay-server on this machine; port 8095 unless the property flay.port says)
    public static final String BASE_URL = "http://localhost:" + System.getProperty("flay.port", "8095") + "/";

    public static final String FLAY_FAILED_MESSAGE = "Something went wrong, please try again.";
    public static final String FLAY_APP_LINK = "https://play.google.com/store/apps/details?id=com.quariro.app";

    // Folder (under the external storage directory) for the camera images
    public static final String LOCAL_IMAGE_FOLDER = "/Flay/";

    /**
     * DiskCacheStrategy.ALL makes Glide keep both the original downloaded data and the transformed
     * images in its disk cache.
     */
    public static final DiskCacheStrategy GLIDE_DISKCACHSTRATGY = DiskCacheStrategy.ALL;

    // Keys of the local data (Flay_SharedPrefersec)
    public static final String FLAY_LOCAL_DB_TAG_USER_ID = "flay_user_id";
    public static final String FLAY_LOCAL_DB_TAG_USER_MOBILE = "flay_user_mobile";
    public static final String FLAY_LOCAL_DB_TAG_USER_COUNTRY_ID = "flay_user_country_id";
    public static final String FLAY_LOCAL_DB_TAG_USER_COUNTRY_CODE = "flay_user_country_code";
    public static final String FLAY_LOCAL_DB_TAG_IS_PROFILE_SET = "flay_is_profile_set";
    public static final String FLAY_LOCAL_DB_TAG_REQUEST_MODE = "flay_request_mode";
    public static final String FLAY_LOCAL_DB_TAG_REQUEST_MODE_IS_SET = "flay_request_mode_is_set";
    public static final String FLAY_LOCAL_DB_TAG_REQUEST_AUTO_MODE = "flay_request_auto_mode";

    // Locally stored request mode values
    public static final String LOCAL_TAG_MANUALLY = "manually";
    public static final String LOCAL_TAG_AUTO = "auto";
    public static final String LOCAL_TAG_AUTO_ACCEPT = "auto_accept";
    public static final String LOCAL_TAG_AUTO_REJECT = "auto_reject";

    // Values sent to the Flay server
    public static final String FLAY_OS_MODE = "android";

    /**
     * Several server values share a string: both accept constants are "accept" and both reject
     * constants are "reject", so comparing a received value against one of them also matches the
     * other.
     */
    public static final String PRM_REQUEST_CONNECT = "connect";
    public static final String PRM_REQUEST_CHAT = "chat";
    public static final String PRM_RESPONCE_ACCEPT = "accept";
    public static final String PRM_RESPONCE_REJECT = "reject";
    public static final String PRM_REQUEST_MODE_ACCEPT = "accept";
    public static final String PRM_REQUEST_MODE_REJECT = "reject";
    /**
     * The manual mode has two forms. It is stored locally as "manually" (LOCAL_TAG_MANUALLY) but
     * sent as "manual", so a stored mode has to be mapped before it is sent rather than passed
     * through.
     */
    public static final String PRM_REQUEST_MODE_MANUALLY = "manual";
    public static final String PRM_UNBLOCK_USER = "unblock";
    public static final String PRM_DELETE_ACCOUNT = "delete";
    public static final String PRM_DETAILS_DOB = "dob";

    // Detail types
    public static final String TAG_MOVIE = "movie";
    public static final String TAG_CELEBRATY = "celebrity";
    public static final String TAG_POLITICAL = "political";
    public static final String TAG_HOLIDAY = "holiday";
    public static final String TAG_NEWS = "news";
    public static final String TAG_RESTAURANT = "restaurant";
    public static final String TAG_SCHOOL = "school";
    public static final String TAG_WORKPLACE = "workplace";
}
