package com.quariro.app.classes;

public class GalleryAction {


    /**
     * request for choosing a picture
     */
    public static final String ACTION_PICK = "FLAY.ACTION_PICK";
    /**
     * request for multiple pick picture
     */
    public static final String ACTION_MULTIPLE_PICK = "FLAY.ACTION_MULTIPLE_PICK";

    public static final String ACTION_PICK_DETAILS= "FLAY.ACTION_PICK_DETAILS";
    public static final String ACTION_PICK_CITY= "FLAY.ACTION_PICK_CITY";

}
