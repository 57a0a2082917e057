/*
 * Holds one teacher notification: Gson copies name_notification and message into two private
 * Strings that are read through getters, and an absent key leaves its field null.
 */
package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one teacher notification.
 */
public class TeacherNotificationResult {
    @SerializedName("name_notification")
    @Expose
    private String nameNotification;
    @SerializedName("message")
    @Expose
    private String message;

    public String getNameNotification() {
        return nameNotification;
    }

    public String getMessage() {
        return message;
    }
}
