package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one medicine request. administered must be a JSON boolean and present, since the
 * parent list unboxes it. formattedDate is filled on the client and is not read from JSON.
 */
public class GetMedicineResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("medicine")
    @Expose
    private String medicine;
    @SerializedName("dosage")
    @Expose
    private String dosage;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    @SerializedName("parents_notes")
    @Expose
    private String parentsNotes;
    @SerializedName("administered")
    @Expose
    private Boolean administered;
    @SerializedName("date")
    @Expose
    private String date;
    private transient String formattedDate;

    public String getId() {
        return id;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getDosage() {
        return dosage;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getParentsNotes() {
        return parentsNotes;
    }

    public Boolean getAdministered() {
        return administered;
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
