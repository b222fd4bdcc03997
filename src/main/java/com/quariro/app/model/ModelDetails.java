/*
 * Holds one item's id, name, image and type, each set and read through a paired getter and setter.
 * Every field starts as an empty string rather than null, so a getter returns "" until its setter
 * runs, and setters store any value they get, null included.
 */
package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get user detail (movie, celebrity, political party, ...)
 * */

public class ModelDetails {

    String itemid = "";
    String itemname = "";
    String itemImage = "";
    String itemtype = "";


    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }
}
