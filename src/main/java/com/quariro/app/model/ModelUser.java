/*
 * Holds the current user's profile: id, mobile number with country code and country id, date of
 * birth, city name and id, gender, full name and image. Every field starts as an empty string, and
 * setters store whatever they are given. The date of birth and the city id have setters but no
 * getters, so outside this package they can be written but not read back.
 */
package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get current user details
 * */

public class ModelUser {

    String userid = "";
    String userMobileNumber = "";
    String userCountryCode = "";
    String userCountryId = "";
    /**
     * Write-only from outside the package: with no getter, only code in com.quariro.app.model can
     * read it, through the package-private field.
     */
    String userDateofBirth = "";
    String userCityName = "";
    String userCityId = "";
    String userGender = "";
    String userFullName = "";
    String userImage = "";


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }

    public String getUserCountryId() {
        return userCountryId;
    }

    public void setUserCountryId(String userCountryId) {
        this.userCountryId = userCountryId;
    }

    public void setUserDateofBirth(String userDateofBirth) {
        this.userDateofBirth = userDateofBirth;
    }

    public String getUserCityName() {
        return userCityName;
    }

    public void setUserCityName(String userCityName) {
        this.userCityName = userCityName;
    }

    public void setUserCityId(String userCityId) {
        this.userCityId = userCityId;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
