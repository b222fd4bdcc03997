/*
 * Declares the app's server calls as Retrofit service interfaces, each nested interface with one
 * method for one POST endpoint. A caller passes a nested interface to Retrofit.create and then
 * runs the returned Call with execute or enqueue. The relative path in each @POST is resolved
 * against that Retrofit instance's base URL. Every method returns Call<ResponseBody>, so the raw
 * body arrives unparsed and each caller decodes it. Most endpoints send form-encoded @Field pairs;
 * the two upload interfaces send multipart parts instead.
 */
package com.quariro.app.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The outer class has no members besides the nested interfaces. Retrofit.create must be given one
 * of the nested interfaces, not this class.
 */
public class APIinterFace {


    /**
     * This class has Method for the API methods
     */


    public interface Flay_getCountry {

        @FormUrlEncoded
        @POST("getcountry")
        Call<ResponseBody> responce(
                @Field("empty") String uuid);
    }

    public interface Flay_getCity {

        /**
         * The key sent to the server comes from the annotation, not the Java parameter name, so
         * uuid goes out as Country_Code.
         */
        @FormUrlEncoded
        @POST("getcity")
        Call<ResponseBody> responce(
                @Field("Country_Code") String uuid);
    }

    public interface Flay_login {

        /**
         * Sends four keys. Only the annotation strings reach the server, so renaming a Java
         * parameter is harmless, but changing an annotation value changes the request.
         */
        @FormUrlEncoded
        @POST("login_api")
        Call<ResponseBody> responce(
                @Field("Mode") String Mode,
                @Field("Mobile_No") String Mobile_No,
                @Field("Country_Code") String Country_Code,
                @Field("Device_token") String Device_token);
    }

    public interface Flay_AddUserProfile {

        @FormUrlEncoded
        @POST("add_profile")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("fullname") String fullname,
                @Field("Gender") String Gender,
                @Field("City_Id") String City_Id,
                @Field("Firebase_Id") String Firebase_Id);
    }

    /**
     * Contact_Data is one string. The caller must serialise the whole contact list into it before
     * the call.
     */
    public interface Flay_getFilterFlayUser {
        @FormUrlEncoded
        @POST("checkisflayuser")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Contact_Data") String Contact_Data);
    }

    public interface Flay_getSingleUserProfile {


        @FormUrlEncoded
        @POST("getSingleProfile")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    /**
     * Shares User_Id, Friend_Id and Request_Status with send_response further down, which adds
     * Response_Status.
     */
    public interface Flay_sendRequest {
        @FormUrlEncoded
        @POST("send_request")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Request_Status") String Request_Status);
    }

    public interface Flay_getQuestionList {

        @FormUrlEncoded
        @POST("questionlist")
        Call<ResponseBody> responce(
                @Field("Country_Id") String Country_Id,
                @Field("User_Id") String User_Id);
    }

    /**
     * Keys must match character for character. Here it is Qustion_Id, while VoteAnswer below sends
     * Question_id.
     */
    public interface Flay_likeQuestion {

        @FormUrlEncoded
        @POST("Like_Question")
        Call<ResponseBody> responce(
                @Field("Qustion_Id") String Qustion_Id,
                @Field("User_Id") String User_Id);
    }

    public interface Flay_voteAnswer {

        @FormUrlEncoded
        @POST("VoteAnswer")
        Call<ResponseBody> responce(
                @Field("Question_id") String Question_id,
                @Field("User_Id") String User_Id,
                @Field("Answer_Id") String Answer_Id);
    }

    public interface Flay_getConnectedUserList {

        @FormUrlEncoded
        @POST("connecteduserlist")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getUserFriendList {

        @FormUrlEncoded
        @POST("getUserFriends")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getChatUserList {
        @FormUrlEncoded
        @POST("chatlist")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getAllUserList {
        @FormUrlEncoded
        @POST("alluser_list")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getAccountView {
        @FormUrlEncoded
        @POST("get_account_view")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getNotificationList {
        @FormUrlEncoded
        @POST("getNotification")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_sendResponceForRequest {
        @FormUrlEncoded
        @POST("send_response")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Request_Status") String Request_Status,
                @Field("Response_Status") String Response_Status);
    }

    /**
     * Sends the status and both options as strings, so the caller chooses how a true or false
     * value is written.
     */
    public interface Flay_allowBlockForRequest {

        @FormUrlEncoded
        @POST("setBlockUser")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Status") String Status,
                @Field("isBlockForAsking") String isBlockForAsking,
                @Field("isAlwaysAllow") String isAlwaysAllow);
    }

    public interface Flay_getUserRequestMode {

        @FormUrlEncoded
        @POST("getRequestMode")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_setUserRequestMode {

        @FormUrlEncoded
        @POST("setRequestMode")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("requestmode") String requestmode);
    }

    public interface Flay_getBlockUserList {

        @FormUrlEncoded
        @POST("getBlockUserList")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    public interface Flay_getAddDetailList {

        @FormUrlEncoded
        @POST("getAddDetail")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id);
    }

    /**
     * Posts to update_profile. Type and Update_Parameter are passed through unchanged, with no
     * pairing enforced here.
     */
    public interface Flay_setAddDetail {

        @FormUrlEncoded
        @POST("update_profile")
        Call<ResponseBody> responce(

                @Field("User_Id") String User_Id,
                @Field("Type") String Type,
                @Field("Update_Parameter") String Update_Parameter);
    }

    public interface Flay_sendOTP {


        @FormUrlEncoded
        @POST("sendotp")
        Call<ResponseBody> responce(

                @Field("User_Id") String User_Id,
                @Field("Mobile_No") String Mobile_No,
                @Field("Country_Code") String Country_Code);
    }

    public interface Flay_deleteUserAccount {


        @FormUrlEncoded
        @POST("Delete_Account")
        Call<ResponseBody> responce(

                @Field("User_Id") String User_Id,
                @Field("Flag") String Flag);
    }

    /**
     * Posts to setBlockUnblockUser with a Flag key. This is a different endpoint and field set
     * from setBlockUser above.
     */
    public interface Flay_unblockUser {


        @FormUrlEncoded
        @POST("setBlockUnblockUser")
        Call<ResponseBody> responce(

                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Status") String Status,
                @Field("Flag") String Flag);
    }

    public interface Flay_addAccountView {
        // Add views to the account view.
        @FormUrlEncoded
        @POST("add_account_view")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Visit_User_Id") String Visit_User_Id);
    }

    public interface Flay_endChat {
        // end chat between 2 users which are in chat list .

        @FormUrlEncoded
        @POST("endChat")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id);
    }

    public interface Flay_lastMessage {
        // last message sent between 2 users which are in chat list .
        @FormUrlEncoded
        @POST("setLastMessage")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Msg") String Msg);
    }

    public interface Flay_loveThisChat {
        // love chat between 2 users which are in chat list .
        @FormUrlEncoded
        @POST("setLoveThisChat")
        Call<ResponseBody> responce(
                @Field("User_Id") String User_Id,
                @Field("Friend_Id") String Friend_Id,
                @Field("Status") String Status);
    }

    /*********IMAGE UPLOAD INTERFACES*****************/

    public interface UploadSingleImage {
        @Multipart
        @POST("upload_profile_picture")
        Call<ResponseBody> uploadMultipleFiles(
                @Part("User_Id") RequestBody User_Id,
                @Part MultipartBody.Part img);
    }

    public interface addExtraDetails {
        /**
         * Three named text parts followed by one file part, which brings its own name as in
         * UploadSingleImage.
         */
        @Multipart
        @POST("setExtraDetails")
        Call<ResponseBody> uploadMultipleFiles(
                @Part("User_Id") RequestBody User_Id,
                @Part("Type") RequestBody Type,
                @Part("Name") RequestBody Name,
                @Part MultipartBody.Part file);
    }

    public interface Flay_getNotificationCount {

        /**
         * The method is named response, not responce as in most other interfaces, so callers of
         * this interface and of the next one must use that name.
         */
        @FormUrlEncoded
        @POST("get_notification_count")
        Call<ResponseBody> response(
                @Field("User_Id") String User_Id);

    }

    public interface Flay_removeNotificationCount {

        /**
         * Sends User_Id with a Type key. Its value is passed through as given, and no accepted
         * values are fixed here.
         */
        @FormUrlEncoded
        @POST("remove_notification_count")
        Call<ResponseBody> response(
                @Field("User_Id") String User_Id,
                @Field("Type") String Type);

    }


}
