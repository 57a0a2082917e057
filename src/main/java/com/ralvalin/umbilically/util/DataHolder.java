/*
 * Holds the signed-in session state in static fields, so any screen can read what another one
 * stored: the login response, the selected child, and the diary, chat and schedule data being
 * viewed. Most members are plain getters and setters with no checks. Storing a login response also
 * sets teacherVersion, true for a teacher and false for a parent. The parent login additionally
 * fills in the login email and the child list. Values last until they are overwritten or the
 * process ends, and nothing here persists them.
 */
package com.ralvalin.umbilically.util;

import android.util.Pair;

import com.ralvalin.umbilically.parent.pogo.BabyDiary;
import com.ralvalin.umbilically.parent.pogo.ChildInfoEntity;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;
import com.ralvalin.umbilically.teacher.pogo.ChildDiary;
import com.ralvalin.umbilically.teacher.responses.GetChatResponse;
import com.ralvalin.umbilically.teacher.responses.TeachLoginResponse;

import java.util.ArrayList;
import java.util.List;

public class DataHolder {
    private static List<ChildDiary> childDiary;
    private static List<ChildDiary> todayChildDiary;
    private static boolean diaryFlag=false;
    private static String date;
    private static String type,scheduleDate;
    private static String childName,emailParent,emailParent2,emailLogin;
    private static String childId;
    /**
     * Defaults to false and changes whenever a login response is stored, so the most recently
     * stored login wins.
     */
    private static boolean teacherVersion=false;
    private static String day;
    private static String childImage;
    private static String teacherId;
    private static TeachLoginResponse teachLoginResponse;
    private static ParentLoginResponse parentLoginResponse;
    /**
     * setOtherChilds builds this on parent login. There is no setter, so only
     * setParentLoginResponse replaces it.
     */
    private static List<ChildInfoEntity> listOfIdsWithNames;
    private static List<BabyDiary> babyDiary;
    private static String activityId;
    private static List<GetChatResponse> chats;
    private static String chatType;
    private static String selectedChildId;
    private static String schoolId;
    /**
     * Boxed, so it stays null until a parent login has been stored.
     */
    private static Boolean isSingleChild;
    private static String babyDiaryChildId;

    public static List<BabyDiary> getBabyDiary() {
        return babyDiary;
    }

    public static List<ChildInfoEntity> getListOfIdsWithNames() {
        return listOfIdsWithNames;
    }

    public static void setBabyDiary(List<BabyDiary> babyDiary) {
        DataHolder.babyDiary = babyDiary;
    }

    public static void setTeacherVersion(boolean teacherVersion) {
        DataHolder.teacherVersion = teacherVersion;
    }

    public static boolean isTeacherVersion() {
        return teacherVersion;
    }

    public static TeachLoginResponse getTeachLoginResponse() {
        return teachLoginResponse;
    }

    /**
     * Also marks the session as a teacher session; a later call to setTeacherVersion can override
     * that.
     */
    public static void setTeachLoginResponse(TeachLoginResponse teachLoginResponse) {
        DataHolder.teachLoginResponse = teachLoginResponse;
        teacherVersion=true;
    }

    public static ParentLoginResponse getParentLoginResponse() {
        return parentLoginResponse;
    }

    /**
     * Needs a non-null response with a non-null result, because both are dereferenced straight
     * away. Storing it sets the login email, rebuilds the child list and marks the session as a
     * parent session.
     */
    public static void setParentLoginResponse(ParentLoginResponse parentLoginResponse) {
        DataHolder.parentLoginResponse = parentLoginResponse;
        setEmailLogin(parentLoginResponse.getResult().getEmaillogin());
        setOtherChilds(parentLoginResponse.getResult().getListOfIdWithNames(),parentLoginResponse.getResult().getChildId());
        teacherVersion=false;
    }

    /**
     * Maps each (id, name) pair to a ChildInfoEntity whose third argument is true only when the
     * pair's id equals childId. For example, with the pairs ("7", "first") and ("9", "second") and
     * childId "9", the list holds "first" with false and "second" with true, and isSingleChild is
     * false.
     */
    private static void setOtherChilds(List<Pair<String, String>> listOfIdsWithName, String childId) {
        // A one-element list marks a single child. An empty list gives false, and a null list
        // throws before any field in this method changes.
        isSingleChild = (listOfIdsWithName.size() == 1);
        List<ChildInfoEntity> listOfChildInfoEntity = new ArrayList<>();
        for (Pair<String,String> idWithName : listOfIdsWithName) {
            // A null id in a pair throws here, because equals is called on it. A null childId only
            // makes every flag false.
            listOfChildInfoEntity.add(
                    new ChildInfoEntity(
                            idWithName.first,
                            idWithName.second,
                            idWithName.first.equals(childId)
                    )
            );
        }
        // Assigned only after the loop finishes, so a failure part way through leaves the previous
        // list in place.
        DataHolder.listOfIdsWithNames = listOfChildInfoEntity;
    }

    public static String getSchoolId() { return schoolId; }

    public static void setSchoolId(String schoolId) { DataHolder.schoolId = schoolId; }

    public static String getSelectedChildId() {
        return selectedChildId;
    }

    public static void setSelectedChildId(String selectedChildId) {
        DataHolder.selectedChildId = selectedChildId;
    }

    public static String getChatType() {
        return chatType;
    }

    public static void setChatType(String chatType) {
        DataHolder.chatType = chatType;
    }

    public static List<GetChatResponse> getGetChat() {
        return chats;
    }

    public static void setGetChat(List<GetChatResponse> chats) {
        DataHolder.chats = chats;
    }

    public static String getActivityId() {
        return activityId;
    }

    public static void setActivityId(String activityId) {
        DataHolder.activityId = activityId;
    }

    public static String getChildId() {
        return childId;
    }

    public static void setChildId(String childId) {
        DataHolder.childId = childId;
    }

    public static String getTeacherId() {
        return teacherId;
    }

    public static void setTeacherId(String teacherId) {
        DataHolder.teacherId = teacherId;
    }

    public static String getDate() {
        return date;
    }

    public static void setDate(String date) {
        DataHolder.date = date;
    }

    public static boolean isDiaryFlag() {
        return diaryFlag;
    }

    public static void setDiaryFlag(boolean diaryFlag) {
        DataHolder.diaryFlag = diaryFlag;
    }

    public static List<ChildDiary> getChildDiary() {
        return childDiary;
    }

    public static void setChildDiary(List<ChildDiary> childDiary) {
        DataHolder.childDiary = childDiary;
    }

    public static List<ChildDiary> getTodayChildDiary() {
        return todayChildDiary;
    }

    public static void setTodayChildDiary(List<ChildDiary> todayChildDiary) {
        DataHolder.todayChildDiary = todayChildDiary;
    }

    public static String getDay() {
        return day;
    }

    public static void setDay(String day) {
        DataHolder.day = day;
    }

    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        DataHolder.type = type;
    }

    public static String getChildName() {
        return childName;
    }

    public static void setChildName(String childName) {
        DataHolder.childName = childName;
    }

    public static String getChildImage() {
        return childImage;
    }

    public static void setChildImage(String childImage) {
        DataHolder.childImage = childImage;
    }

    public static String getScheduleDate() {
        return scheduleDate;
    }

    public static void setScheduleDate(String scheduleDate) {
        DataHolder.scheduleDate = scheduleDate;
    }

    public static String getEmailParent() {
        return emailParent;
    }

    public static void setEmailParent(String emailParent) {
        DataHolder.emailParent = emailParent;
    }

    public static String getEmailParent2() {
        return emailParent2;
    }

    public static void setEmailParent2(String emailParent2) {
        DataHolder.emailParent2 = emailParent2;
    }

    public static String getEmailLogin() {
        return emailLogin;
    }

    public static void setEmailLogin(String emailLogin) {
        DataHolder.emailLogin = emailLogin;
    }

    /**
     * Returns null until setParentLoginResponse has run, so unboxing the result directly into a
     * boolean throws.
     */
    public static Boolean getIsSingleChild() {
        return isSingleChild;
    }

    /**
     * Independent of childId and selectedChildId; nothing in this class keeps the three in step.
     */
    public static String getBabyDiaryChildId() {
        return babyDiaryChildId;
    }

    public static void setBabyDiaryChildId(String babyDiaryChildId) {
        DataHolder.babyDiaryChildId = babyDiaryChildId;
    }
}
