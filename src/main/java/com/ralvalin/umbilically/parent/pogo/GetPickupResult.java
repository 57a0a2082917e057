/*
 * Holds one pick-up request as Gson parses it, plus one field that lives only on the client. The
 * server values are read-only through getters, while formattedDate is written by setFormattedDate
 * after parsing and read back by getFormattedDate.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one pick-up request. image must be present, "" when there is no photo.
 * formattedDate is filled on the client and is not read from JSON.
 */
public class GetPickupResult {
    @SerializedName("person")
    @Expose
    private String person;
    @SerializedName("relations")
    @Expose
    private String relations;
    @SerializedName("vehicle")
    @Expose
    private String vehicle;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("parent_notes")
    @Expose
    private String parentNotes;
    /**
     * An absent image key gives null, which is not the same as the "" that stands for no photo.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * transient keeps Gson from reading or writing this field, so it stays null until
     * setFormattedDate is called on the parsed object.
     */
    private transient String formattedDate;

    public String getPerson() {
        return person;
    }

    public String getRelations() {
        return relations;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getContact() {
        return contact;
    }

    public String getParentNotes() {
        return parentNotes;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }
}
