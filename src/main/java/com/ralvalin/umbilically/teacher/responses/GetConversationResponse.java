/*
 * Carries one chat-list entry as Gson parses it: six private Strings, each read through a getter,
 * with no conversion or defaults, so any key absent from the element leaves its field null.
 */
package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one conversation of the teacher's chat list (an element of the top-level array
 * that getConversation returns).
 */
public class GetConversationResponse {
    @SerializedName("child_id")
    @Expose
    private String childId;
    @SerializedName("child_name")
    @Expose
    private String childName;
    @SerializedName("chat_message")
    @Expose
    private String chatMessage;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * email and email2 are two separate keys with their own getters; this class does not merge
     * them or pick one.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("email2")
    @Expose
    private String email2;

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail2() {
        return email2;
    }
}
