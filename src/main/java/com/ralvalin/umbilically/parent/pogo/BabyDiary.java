package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one baby diary entry. timediary is the entry time in epoch milliseconds and is
 * unboxed by the callers that compare or format it, so it must be present.
 */
public class BabyDiary {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("timediary")
    @Expose
    private Long timediary;
    @SerializedName("typediary")
    @Expose
    private String typediary;
    @SerializedName("message")
    @Expose
    private String message;

    public String getId() {
        return id;
    }

    public Long getTimediary() {
        return timediary;
    }

    public String getTypediary() {
        return typediary;
    }

    public String getMessage() {
        return message;
    }
}
