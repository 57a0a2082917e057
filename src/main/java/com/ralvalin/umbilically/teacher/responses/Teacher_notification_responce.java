package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.TeacherNotificationResult;

import java.util.List;

/**
 * Gson model of the teacher notification reply; callers check "status" themselves.
 */
public class Teacher_notification_responce {
    @SerializedName("result")
    @Expose
    private List<TeacherNotificationResult> result;

    public List<TeacherNotificationResult> getResult() {
        return result;
    }
}
