/*
 * Holds one row of the friend or chat list: the friend's ids, name, image, last message and time,
 * online and favourite flags, and block and allow status. Every String field starts as "" rather
 * than null, so an unset value reads as empty until a setter stores something else, which may
 * include null. Counters and statuses are kept as strings, so turning them into numbers or states
 * is left to callers. Fields are package-private, so code outside this package reaches them only
 * through the accessors.
 */
package com.quariro.app.model;

/*
* WHEN THIS CLASS IS USE************************************
*
* Class to Set/Get "getUserFriends" & "chatlist" Response
**/


///model class for the all the chat list details
public class ModelFriendChat {
    String friend_id = "";
    String flay_user_id = "";
    String friend_mobile_number = "";
    String friend_name = "";
    String friend_image = "";
    String friend_msg = "";
    String friend_time = "";
    boolean isOnline = false;
    /**
     * This is the only boolean that defaults to true. A new object therefore reads as ended
     * through isEnd_Chat until setEnd_Chat(false) is called.
     */
    boolean End_Chat = true;
    boolean isFavourite = false;
    /**
     * QuickBloxid, Firebase_Id, Firebase_User_Token and firebase_toId are independent strings.
     * None is derived from another, so each must be set on its own.
     */
    String QuickBloxid = "";
    String Firebase_Id = "";
    String Firebase_User_Token = "";
    String friend_conversation_key = "";
    /**
     * Kept as text. A caller parsing it must handle the default "", because Integer.parseInt("")
     * throws NumberFormatException.
     */
    String unreadMsgCounter = "";
    String firebase_toId = "";



    /**
     * Free-form status strings. The class puts no limit on their values and starts them as empty.
     */
    String blockChatStatus = "";
    String alwaysAllowStatus ="";

    public String getAlwaysAllowStatus() {
        return alwaysAllowStatus;
    }

    public void setAlwaysAllowStatus(String alwaysAllowStatus) {
        this.alwaysAllowStatus = alwaysAllowStatus;
    }

    public String getBlockChatStatus() {
        return blockChatStatus;
    }

    public void setBlockChatStatus(String blockChatStatus) {
        this.blockChatStatus = blockChatStatus;
    }

    public String getFirebase_toId() {
        return firebase_toId;
    }

    public void setFirebase_toId(String firebase_toId) {
        this.firebase_toId = firebase_toId;
    }

    public String getUnreadMsgCounter() {
        return unreadMsgCounter;
    }

    public void setUnreadMsgCounter(String unreadMsgCounter) {
        this.unreadMsgCounter = unreadMsgCounter;
    }

    public String getFlay_user_id() {
        return flay_user_id;
    }

    public void setFlay_user_id(String flay_user_id) {
        this.flay_user_id = flay_user_id;
    }

    public String getFriend_conversation_key() {
        return friend_conversation_key;
    }

    public void setFriend_conversation_key(String friend_conversation_key) {
        this.friend_conversation_key = friend_conversation_key;
    }

    public String getFirebase_User_Token() {
        return Firebase_User_Token;
    }

    /**
     * No this. is needed because the field name differs in case from the parameter:
     * Firebase_User_Token versus firebase_User_Token. The same holds for the other capitalised
     * fields.
     */
    public void setFirebase_User_Token(String firebase_User_Token) {
        Firebase_User_Token = firebase_User_Token;
    }

    public String getFirebase_Id() {
        return Firebase_Id;
    }

    public void setFirebase_Id(String firebase_Id) {
        Firebase_Id = firebase_Id;
    }

    public String getFriend_msg() {
        return friend_msg;
    }

    public void setFriend_msg(String friend_msg) {
        this.friend_msg = friend_msg;
    }

    public String getFriend_time() {
        return friend_time;
    }

    public void setFriend_time(String friend_time) {
        this.friend_time = friend_time;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Writes the field isOnline. The getter isOnline() shares that name, and Java keeps the two
     * apart.
     */
    public void setOnline(boolean online) {
        isOnline = online;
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

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getQuickBloxid() {
        return QuickBloxid;
    }

    public void setQuickBloxid(String quickBloxid) {
        QuickBloxid = quickBloxid;
    }

    public boolean isEnd_Chat() {
        return End_Chat;
    }

    public void setEnd_Chat(boolean end_Chat) {
        End_Chat = end_Chat;
    }
}
