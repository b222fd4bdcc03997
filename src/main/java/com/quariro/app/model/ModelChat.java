/*
 * Holds one chat message between two users: sender and receiver ids, text, time, read flags,
 * attachment flag, both users' profile picture values and random-chat state. The class has no
 * logic and no checks. Every field except messageTime is public, so writes made through a field
 * and through its setter change the same state. String fields stay null until set, and boolean
 * fields start false.
 */
package com.quariro.app.model;

/*
*
*
* WHHN THIS CLASS IS USE************************************
* The class is use for Showing the chat messages between the User and Friends*/


public class ModelChat {
    /**
     * No initializers, so all three are null until set. isReadMessages is a String kept apart from
     * the boolean flags F_IsRead and T_IsRead, and nothing here keeps them in step.
     */
    public String fromId,toId,isReadMessages;


    public boolean isFirstMsg;

    public boolean isLocallyAdded;


    public String getChatUserProfilePic() {
        return chatUserProfilePic;
    }

    public void setChatUserProfilePic(String chatUserProfilePic) {
        this.chatUserProfilePic = chatUserProfilePic;
    }

    public String getCurrentUserProfilePic() {
        return currentUserProfilePic;
    }

    public void setCurrentUserProfilePic(String currentUserProfilePic) {
        this.currentUserProfilePic = currentUserProfilePic;
    }

    /**
     * Declared below the accessors that use them, which Java allows anywhere in the class body.
     * Both are null until set.
     */
    public String
            chatUserProfilePic,
            currentUserProfilePic;

    /**
     * The explicit false matches the default. The class never links either flag to fromId or toId,
     * so callers decide which side each one tracks.
     */
    public boolean F_IsRead = false;
    public boolean T_IsRead = false;



    public boolean isAttachment;
    public String ID;


    public boolean isF_IsRead() {
        return F_IsRead;
    }

    public void setF_IsRead(boolean f_IsRead) {
        F_IsRead = f_IsRead;
    }

    public boolean isT_IsRead() {
        return T_IsRead;
    }

    public void setT_IsRead(boolean t_IsRead) {
        T_IsRead = t_IsRead;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String message, number;


    /**
     * The only private field, so it is reachable only through getMessageTime and setMessageTime.
     * It starts at 0, and the class fixes no unit.
     */
    private long messageTime;



    public String randomChatKey;
    public boolean isEndedChat;
    public boolean isLovedChat;






    public String getRandomChatKey() {
        return randomChatKey;
    }

    public void setRandomChatKey(String randomChatKey) {
        this.randomChatKey = randomChatKey;
    }

    /**
     * Shares its name with the field isFirstMsg. Java keeps methods and fields in separate
     * namespaces, so this simply returns that field.
     */
    public boolean isFirstMsg() {
        return isFirstMsg;
    }

    public void setFirstMsg(boolean firstMsg) {
        isFirstMsg = firstMsg;
    }

    public boolean isLocallyAdded() {
        return isLocallyAdded;
    }

    public void setLocallyAdded(boolean locallyAdded) {
        isLocallyAdded = locallyAdded;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getIsReadMessages() {
        return isReadMessages;
    }

    public void setIsReadMessages(String isReadMessages) {
        this.isReadMessages = isReadMessages;
    }

    public boolean isAttachment() {
        return isAttachment;
    }

    public void setAttachment(boolean attachment) {
        isAttachment = attachment;
    }

    public boolean isEndedChat() {
        return isEndedChat;
    }

    public void setEndedChat(boolean endedChat) {
        isEndedChat = endedChat;
    }

    public boolean isLovedChat() {
        return isLovedChat;
    }

    public void setLovedChat(boolean lovedChat) {
        isLovedChat = lovedChat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
