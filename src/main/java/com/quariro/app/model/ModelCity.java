package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get city details
 * */

public class ModelCity {

    String city_id = "";
    String city_name = "";


    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
