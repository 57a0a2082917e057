/*
 * Holds the signed-in teacher's account values as Gson parses them. All are Strings exposed only
 * through getters, so flags such as babyDiary and noti_status reach callers as text, not as
 * numbers or booleans.
 */
package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in teacher (TeachLoginResponse's result). babyDiary is "1" or "0" and
 * must be present; noti_status is "1" (on) or "2" (off).
 */
public class TeachLoginResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A null from a missing key would match neither "1" nor "0".
     */
    @SerializedName("babyDiary")
    @Expose
    private String babyDiary;
    /**
     * The off value here is "2", not "0" as for babyDiary.
     */
    @SerializedName("noti_status")
    @Expose
    private String notiStatus;
    /**
     * Held just as it comes in the reply; nothing in this class transforms it.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getBabyDiary() {
        return babyDiary;
    }

    public String getNotiStatus() {
        return notiStatus;
    }

    public String getPassword() {
        return password;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
