package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.ParentLoginResult;

/**
 * Gson model of the parent login (and profile update) reply; callers check "status" themselves.
 */
public class ParentLoginResponse {
    @SerializedName("result")
    @Expose
    private ParentLoginResult result;

    public ParentLoginResult getResult() {
        return result;
    }
}
