/*
 * Gson copies each key of a message into one private String, and callers read them through
 * getters. No value, the date included, is converted here.
 */
package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one chat message. email_parent must be present ("" when none): the teacher chat
 * compares it without a null check.
 */
public class GetChatResponse {
    /**
     * sender_id and teacher_id are separate keys; comparing them is left to the caller, since this
     * class holds no logic of its own.
     */
    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    @SerializedName("child_id")
    @Expose
    private String childId;
    @SerializedName("chat_message")
    @Expose
    private String chatMessage;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("email_parent")
    @Expose
    private String emailParent;

    public String getSenderId() {
        return senderId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getChildId() {
        return childId;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getDate() {
        return date;
    }

    public String getEmailParent() {
        return emailParent;
    }
}
