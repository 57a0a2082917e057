/*
 * Holds one meal row as Gson parses it, read only through getters; every value, time included, is
 * kept as the reply's text.
 */
package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one meal row: the day columns like DailyScheduleResult, with the menu and time.
 */
public class MealScheduleResult {
    /**
     * The day keys are capitalised, such as "Monday", so the JSON must use exactly that case for
     * Gson to fill these fields.
     */
    @SerializedName("Monday")
    @Expose
    private String monday;
    @SerializedName("Tuesday")
    @Expose
    private String tuesday;
    @SerializedName("Wednesday")
    @Expose
    private String wednesday;
    @SerializedName("Thursday")
    @Expose
    private String thursday;
    @SerializedName("Friday")
    @Expose
    private String friday;
    /**
     * menu and time use lower-case keys, unlike the day columns above.
     */
    @SerializedName("menu")
    @Expose
    private String menu;
    @SerializedName("time")
    @Expose
    private String time;

    public String getMonday() {
        return monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public String getFriday() {
        return friday;
    }

    public String getMenu() {
        return menu;
    }

    public String getTime() {
        return time;
    }
}
