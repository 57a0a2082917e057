/*
 * Gson model for per-feature badge counts (diary, baby diary, chat, photo, homework, newsletter
 * and notification) plus two schedule lists; BadgeResponse carries it as its result. Each field
 * maps a snake_case JSON key through SerializedName.
 */
package com.ralvalin.umbilically.parent.fragment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * With no no-argument constructor, Gson creates the object without running any constructor. A key
 * missing from the JSON therefore leaves its count at 0 and its list null.
 */
class BadgeInfo {
    @SerializedName("diary_count")
    private int diaryCount;
    @SerializedName("babydiary_count")
    private int babydiaryCount;
    @SerializedName("chat_count")
    private int chatCount;
    @SerializedName("photo_count")
    private int photoCount;
    @SerializedName("homework_count")
    private int homeworkCount;
    @SerializedName("newsletter_count")
    private int newsletterCount;
    @SerializedName("notification_count")
    private int notificationCount;
    /**
     * The two schedule lists are read as separate arrays, and nothing here checks that their
     * lengths match.
     */
    @SerializedName("schedule_name")
    private List<String> scheduleName;
    @SerializedName("schedule_time")
    private List<String> scheduleTime;

    /**
     * Used when building the object in code; it stores the lists as given.
     */
    public BadgeInfo(int diaryCount, int babydiaryCount, int chatCount, int photoCount, int homeworkCount, int newsletterCount, int notificationCount, List<String> scheduleName, List<String> scheduleTime) {
        this.diaryCount = diaryCount;
        this.babydiaryCount = babydiaryCount;
        this.chatCount = chatCount;
        this.photoCount = photoCount;
        this.homeworkCount = homeworkCount;
        this.newsletterCount = newsletterCount;
        this.notificationCount = notificationCount;
        this.scheduleName = scheduleName;
        this.scheduleTime = scheduleTime;
    }

    /**
     * Plain accessors; the setters change only this object and send nothing anywhere.
     */
    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public int getChatCount() {
        return chatCount;

    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getHomeworkCount() {
        return homeworkCount;
    }

    public void setHomeworkCount(int homeworkCount) {
        this.homeworkCount = homeworkCount;
    }

    public int getNewsletterCount() {
        return newsletterCount;
    }

    public void setNewsletterCount(int newsletterCount) {
        this.newsletterCount = newsletterCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public List<String> getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(List<String> scheduleName) {
        this.scheduleName = scheduleName;
    }

    public List<String> getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(List<String> scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public int getBabydiaryCount() {
        return babydiaryCount;
    }

    public void setBabydiaryCount(int babydiaryCount) {
        this.babydiaryCount = babydiaryCount;
    }
}
