/*
 * Collects GetImageResult entries under one date string. The constructor stores the date and a
 * first image, so the list starts with one entry, and addPhoto appends later ones in call order.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.ralvalin.umbilically.parent.responses.GetImageResult;

import java.util.ArrayList;

public class PhotosByMonth {

    private String date;
    private ArrayList<GetImageResult> imageResults = new ArrayList<>();

    public PhotosByMonth(String date, GetImageResult getImageResult) {
        this.date = date;
        imageResults.add(getImageResult);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<GetImageResult> getImageResults() {
        return imageResults;
    }

    public void setImageResults(ArrayList<GetImageResult> imageResults) {
        this.imageResults = imageResults;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void addPhoto(GetImageResult getImageResult) {
        imageResults.add(getImageResult);
    }
}
