/*
 * Holds one scheduled activity as Gson parses it. Gson fills the private fields by reflection, and
 * the class offers only getters, so parsed values are not changed afterwards.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one scheduled extra-mural activity; image is a file name.
 */
public class GetMuralActivityResult {
    @SerializedName("name_activity")
    @Expose
    private String nameActivity;
    @SerializedName("venue_activity")
    @Expose
    private String venueActivity;
    /**
     * cost is kept as text, not as a number, so no parsing or rounding happens here. A missing key
     * leaves it null.
     */
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("schedule_activity")
    @Expose
    private String scheduleActivity;
    @SerializedName("image")
    @Expose
    private String image;

    public String getNameActivity() {
        return nameActivity;
    }

    public String getVenueActivity() {
        return venueActivity;
    }

    public String getCost() {
        return cost;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getScheduleActivity() {
        return scheduleActivity;
    }

    public String getImage() {
        return image;
    }
}
