/*
 * Carries one newsletter as Gson parses it. Each JSON key maps to one private String field that is
 * read back only through a getter, and nothing here converts or checks values. Because pdf is the
 * field that separates the two newsletter forms, a renamed or dropped pdf key changes how every
 * entry is read.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one newsletter. pdf must be present: "" marks a text newsletter, otherwise it is
 * the pdf file name and heading (non-null) is its title.
 */
public class GetNewsLetterResult {
    /**
     * A missing pdf key leaves this null rather than "", which is why the key must always be sent.
     */
    @SerializedName("pdf")
    @Expose
    private String pdf;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("theme")
    @Expose
    private String theme;
    @SerializedName("song")
    @Expose
    private String song;
    @SerializedName("tips")
    @Expose
    private String tips;
    @SerializedName("news")
    @Expose
    private String news;
    @SerializedName("reminders")
    @Expose
    private String reminders;
    @SerializedName("otherinfo")
    @Expose
    private String otherinfo;
    /**
     * date is kept as the raw text of the reply; no format is applied in this class.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("image")
    @Expose
    private String image;

    public String getPdf() {
        return pdf;
    }

    public String getHeading() {
        return heading;
    }

    public String getTheme() {
        return theme;
    }

    public String getSong() {
        return song;
    }

    public String getTips() {
        return tips;
    }

    public String getNews() {
        return news;
    }

    public String getReminders() {
        return reminders;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
