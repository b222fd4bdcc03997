package com.quariro.app.model;

import java.util.ArrayList;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get who viewed the account on a date
 * */

public class ModelAccountView {

    String viewDate = "";
    ArrayList<String> viewUserlist = new ArrayList<>(); // each user as a JSON string {"name","id"}


    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public ArrayList<String> getViewUserlist() {
        return viewUserlist;
    }

    public void setViewUserlist(ArrayList<String> viewUserlist) {
        this.viewUserlist = viewUserlist;
    }
}
