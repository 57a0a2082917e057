package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the getDiaryText reply. Callers check "status" as a boolean themselves.
 */
public class GetDiaryText {
    @SerializedName("result")
    @Expose
    private GetDiaryTextResult result;

    public GetDiaryTextResult getResult() {
        return result;
    }
}
