/*
 * Groups GetPickupResult entries under one date string. Construction stores the date with a first
 * pickup, and addPickup appends further ones in call order.
 */
package com.ralvalin.umbilically.parent.pogo;

import java.util.ArrayList;

public class PickupByDay {

    private String date;
    private ArrayList<GetPickupResult> pickupResults = new ArrayList<>();

    public PickupByDay(String date, GetPickupResult getPickupResult) {
        this.date = date;
        pickupResults.add(getPickupResult);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the live list, so edits made by callers change this group directly.
     */
    public ArrayList<GetPickupResult> getPickupResults() {
        return pickupResults;
    }

    public void setPickupResults(ArrayList<GetPickupResult> pickupResults) {
        this.pickupResults = pickupResults;
    }

    public void addPickup(GetPickupResult getPickupResult) {
        pickupResults.add(getPickupResult);
    }
}
