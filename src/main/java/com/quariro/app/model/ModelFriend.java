package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get friend details
 * */

public class ModelFriend {

    String friend_id = "";
    String friend_mobile_number = "";
    String friend_name = "";
    String friend_image = "";
    String friend_city = "";
    String firebase_id = "";


    boolean isFromFly = false; // this variable is used to check if the contact is a Flay user
    boolean isRequested = false; // this variable is used to get is request for connection is send and applied

    boolean isConnected = false; //this variable is used to check if user is connected to the user in contact list
    boolean isBloacked_Chat = false; //this variable is used to check if user has blocked chat to the user in contact list
    boolean isBloacked_Connect = false; // this variable is used to check if user has blocked connect to the user in contact list


    public boolean isBloacked_Connect() {
        return isBloacked_Connect;
    }

    public void setBloacked_Connect(boolean bloacked_Connect) {
        isBloacked_Connect = bloacked_Connect;
    }

    public boolean isBloacked_Chat() {
        return isBloacked_Chat;
    }

    public void setBloacked_Chat(boolean bloacked_Chat) {
        isBloacked_Chat = bloacked_Chat;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_mobile_number() {
        return friend_mobile_number;
    }

    public void setFriend_mobile_number(String friend_mobile_number) {
        this.friend_mobile_number = friend_mobile_number;
    }

    public boolean isFromFly() {
        return isFromFly;
    }

    public void setFromFly(boolean fromFly) {
        isFromFly = fromFly;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_image() {
        return friend_image;
    }

    public void setFriend_image(String friend_image) {
        this.friend_image = friend_image;
    }

    public String getFriend_city() {
        return friend_city;
    }

    public void setFriend_city(String friend_city) {
        this.friend_city = friend_city;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setRequested(boolean requested) {
        isRequested = requested;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
