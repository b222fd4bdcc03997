/*
 * Holds one notification list entry: its message, id, request date-time and firebase_id as
 * strings, plus two flags. The strings start as "" and both flags start false. The class has no
 * logic, so callers keep any rules between the fields.
 */
package com.quariro.app.model;

/*
* WHEN THIS CLASS IS USE************************************
*
* * Class to Set/Get "getNotification" Data
* */


///model class for all the NOTIFICATION LIST
public class ModelNotification {
    String notifi_message = "";
    String notifi_id = "";
    /**
     * Kept as a raw string. Nothing here parses or checks its format.
     */
    String requestDateTime = "";
    String firebase_id = "";

    /**
     * Two independent flags. Nothing here stops both from being true at once.
     */
    boolean blockforAsking = false;
    boolean AlwaysAllow = false;


    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public String getNotifi_message() {
        return notifi_message;
    }

    public void setNotifi_message(String notifi_message) {
        this.notifi_message = notifi_message;
    }

    public String getNotifi_id() {
        return notifi_id;
    }

    public void setNotifi_id(String notifi_id) {
        this.notifi_id = notifi_id;
    }

    public boolean isBlockforAsking() {
        return blockforAsking;
    }

    public void setBlockforAsking(boolean blockforAsking) {
        this.blockforAsking = blockforAsking;
    }

    public boolean isAlwaysAllow() {
        return AlwaysAllow;
    }

    public void setAlwaysAllow(boolean alwaysAllow) {
        AlwaysAllow = alwaysAllow;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }
}
