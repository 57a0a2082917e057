package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetPickupResult;

import java.util.List;

/**
 * Gson model of the pick-up list reply; callers check "status" themselves.
 */
public class GetPickupResponse {
    @SerializedName("result")
    @Expose
    private List<GetPickupResult> result;

    public List<GetPickupResult> getResult() {
        return result;
    }
}
