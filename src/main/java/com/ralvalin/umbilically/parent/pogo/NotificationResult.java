/*
 * Holds one notification entry: Gson copies event_name and message into two private Strings that
 * callers read through getters, and an absent key leaves its field null.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one parent notification.
 */
public class NotificationResult {
    @SerializedName("event_name")
    @Expose
    private String eventName;
    @SerializedName("message")
    @Expose
    private String message;

    public String getEventName() {
        return eventName;
    }

    public String getMessage() {
        return message;
    }
}
