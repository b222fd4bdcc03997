/*
 * Plain holder for a country's id, code and name; each field starts as "", so one that is never
 * set reads as empty rather than null.
 */
package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get country details
 * */

public class ModelCountry {

    String countryId = "";
    String countryCode = "";
    String countryName = "";


    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
