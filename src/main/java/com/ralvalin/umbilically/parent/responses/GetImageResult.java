package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one photo; it lives in responses because its users import it from here. image is
 * a file name, date is dd/MM/yyyy, approve "1" shows it to parents, marked_childs must be
 * present ("" or ",id,id,"). formattedDate and loaded are set on the client and are not JSON.
 */
public class GetImageResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("approve")
    @Expose
    private String approve;
    @SerializedName("marked_childs")
    @Expose
    private String markedChilds;
    private transient String formattedDate;
    private transient boolean loaded;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getApprove() {
        return approve;
    }

    public String getMarkedChilds() {
        return markedChilds;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
