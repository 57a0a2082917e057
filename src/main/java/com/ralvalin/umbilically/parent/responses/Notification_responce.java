package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.NotificationResult;

import java.util.List;

/**
 * Gson model of the parent notification reply; callers check "status" themselves.
 */
public class Notification_responce {
    @SerializedName("result")
    @Expose
    private List<NotificationResult> result;

    public List<NotificationResult> getResult() {
        return result;
    }
}
