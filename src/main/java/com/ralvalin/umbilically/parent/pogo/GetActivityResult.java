package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one extra-mural activity type; image is a file name.
 */
public class GetActivityResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("activity_type")
    @Expose
    private String activityType;
    @SerializedName("image")
    @Expose
    private String image;

    public String getId() {
        return id;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getImage() {
        return image;
    }
}
