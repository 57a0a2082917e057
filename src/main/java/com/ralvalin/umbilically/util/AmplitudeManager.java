/*
 * Sends named analytics events for screens and user actions through the analytics client held in
 * App.amplitudeClient. Each public method passes one fixed event name through logEvent, together
 * with a single JSONObject that the whole class shares. Methods that carry a value put it under a
 * property key, log the event and then remove the key, so the shared object is left without it for
 * the next event. Callers need no instance, because every member is static.
 */
package com.ralvalin.umbilically.util;

import com.ralvalin.umbilically.App;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeManager {

    /**
     * This is the only event name visible outside the class; the others are reached through their
     * methods.
     */
    public static final String LAUNCHED_FIRST_TIME = "Launched First Time";
    private static final String SESSION_START = "Session Start";

    private static final String OPENED_LOGIN_SCREEN = "Opened Login Screen";
    private static final String LOGIN_SUCCEEDED = "Login Succeeded";
    private static final String OPENED_CHILD_SELECTION_SCREEN = "Opened Child Selection Screen";
    private static final String OPENED_DIARY = "Opened Diary";
    private static final String OPENED_CHAT = "Opened Chat";
    private static final String OPENED_CHILD_PROFILE = "Opened Child Profile";
    private static final String ADDED_PHOTO = "Added Photo";
    private static final String REMOVED_PHOTO = "Removed Photo";
    private static final String OPENED_PICKUP = "Opened Pickup";
    private static final String ADDED_PICKUP = "Added Pickup";
    private static final String OPENED_HOMEWORK = "Opened Homework";
    private static final String ADDED_HOMEWORK = "Added Homework";
    private static final String OPENED_MEDICINE = "Opened Medicine";
    private static final String ADDED_MEDICINE = "Added Medicine";
    private static final String OPENED_ABSENTEEISM_TRACKER = "Opened Absenteeism Tracker";
    private static final String ADDED_ABSENTEEISM_TRACKER = "Added Absenteeism Tracker";
    private static final String OPENED_EXTRA_MURAL_ACTIVITIES = "Opened Extra Mural Activities";
    private static final String SELECTED_MURAL_ACTIVITIES = "Selected Mural Activities";
    private static final String OPENED_NOTIFICATIONS = "Opened Notifications";
    private static final String OPENED_SETTINGS = "Opened Settings";

    private static final String OPENED_PHOTOS = "Opened Photos";
    private static final String OPENED_SCHEDULE_AND_EVENT = "Opened Schedule And Event";
    private static final String OPENED_NEWSLETTERS = "Opened Newsletters";
    private static final String OPENED_PDF_NEWSLETTERS = "Opened PDF Newsletters";
    private static final String ADDED_DIARY = "Added Diary";
    private static final String SELECTED_SWITCH_CHILD = "Selected Switch child";
    private static final String SENT_CHAT_MESSAGE = "Sent Chat Message";

    private static final String CHANGED_REMEMBER_ME = "Changed Remember Me";
    private static final String CHANGED_PUSH_NOTIFICATION = "Changed Push Notification";
    private static final String CHANGED_EMAIL = "Changed Email";
    private static final String LOGOUT = "Logout";
    private static final String CHANGED_PASSWORD = "Changed Password";

    private static final String CHANGE_BABY_TEACHER = "Change Baby Teacher";
    private static final String SENT_MESSAGE_TO_ALL = "Sent Message To All";

    /**
     * These property keys sit in the shared object for the span of a single call. TAB is shared by
     * the photos and schedule events, and VALUE by the three Boolean setting events.
     */
    private static final String LOGIN_TYPE = "Login Type";
    private static final String TAB = "Tab";
    private static final String DAY = "Day";
    private static final String COUNT = "Count";
    private static final String VALUE = "Value";

    /**
     * Stays empty between calls as long as each keyed method completes, because it adds its key
     * just before logging and removes it right after. Parameterless events pass the object as it
     * is, so they carry whatever keys it holds at that moment.
     */
    private static final JSONObject eventProperties = new JSONObject();

    /**
     * Every event reaches App.amplitudeClient through this method. It reads that static field on
     * each call, so the client must be assigned before any event method runs.
     */
    private static void logEvent(String sEventType, JSONObject eventProperties) {
        App.amplitudeClient.logEvent(sEventType, eventProperties);
    }

    /**
     * Parameterless events like this one log the shared object unchanged, with no property of
     * their own.
     */
    public static void launchedFirstTimeEvent(){
        logEvent(LAUNCHED_FIRST_TIME, eventProperties);
    }

    public static void sessionStartEvent(){
        logEvent(SESSION_START, eventProperties);
    }

    public static void openedLoginScreenEvent(){
        logEvent(OPENED_LOGIN_SCREEN, eventProperties);
    }

    /**
     * Adds LOGIN_TYPE, logs, then removes it. The removal must come after the log call, or a later
     * parameterless event such as logoutEvent would still carry the login type. Under Android's
     * org.json a null loginType adds no key, so the event is sent without it.
     */
    public static void loginSucceededEvent(String loginType){
        try {
            eventProperties.put(LOGIN_TYPE, loginType);
            logEvent(LOGIN_SUCCEEDED, eventProperties);
            eventProperties.remove(LOGIN_TYPE);
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Follows the same put, log, remove sequence with COUNT. The Integer goes through
     * JSONObject.put(String, Object), so passing 3 sends Count: 3 and passing null leaves the key
     * out.
     */
    public static void openedChildSelectionScreenEvent(Integer count){
        try {
            eventProperties.put(COUNT, count);
            logEvent(OPENED_CHILD_SELECTION_SCREEN, eventProperties);
            eventProperties.remove(COUNT);
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Logs the day under DAY for the diary event and removes it afterwards, as the other keyed
     * methods do.
     */
    public static void openedDiaryEvent(Integer day){
        try {
            eventProperties.put(DAY, day);
            logEvent(OPENED_DIARY, eventProperties);
            eventProperties.remove(DAY);
        } catch (JSONException e) {e.printStackTrace();}
    }

    public static void openedChatEvent(){
        logEvent(OPENED_CHAT, eventProperties);
    }

    /**
     * Reuses the TAB key that openedPhotosEvent also uses. Each call removes the key before
     * returning, so a tab value from one event does not leak into the other.
     */
    public static void openedScheduleAndEvent_Event(String tab){
        try {
            eventProperties.put(TAB, tab);
            logEvent(OPENED_SCHEDULE_AND_EVENT, eventProperties);
            eventProperties.remove(TAB);
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Records which photos tab was opened. For example, openedPhotosEvent("all") sends Tab: all
     * with the event and then drops the key.
     */
    public static void openedPhotosEvent(String tab){
        try {
            eventProperties.put(TAB, tab);
            logEvent(OPENED_PHOTOS, eventProperties);
            eventProperties.remove(TAB);
        } catch (JSONException e) {e.printStackTrace();}
    }

    public static void openedPickupEvent(){
        logEvent(OPENED_PICKUP, eventProperties);
    }

    public static void openedMedicineEvent(){
        logEvent(OPENED_MEDICINE, eventProperties);
    }

    public static void openedAbsenteeismTrackerEvent(){
        logEvent(OPENED_ABSENTEEISM_TRACKER, eventProperties);
    }

    public static void openedExtraMuralActivitiesEvent(){
        logEvent(OPENED_EXTRA_MURAL_ACTIVITIES, eventProperties);
    }

    public static void openedNewslettersEvent(){
        logEvent(OPENED_NEWSLETTERS, eventProperties);
    }

    public static void openedHomeworkEvent(){
        logEvent(OPENED_HOMEWORK, eventProperties);
    }

    public static void openedNotificationsEvent(){
        logEvent(OPENED_NOTIFICATIONS, eventProperties);
    }

    public static void openedSettingsEvent(){
        logEvent(OPENED_SETTINGS, eventProperties);
    }

    public static void sentChatMessageEvent(){
        logEvent(SENT_CHAT_MESSAGE, eventProperties);
    }

    public static void addedPickupEvent(){
        logEvent(ADDED_PICKUP, eventProperties);
    }

    public static void addedMedicineEvent(){
        logEvent(ADDED_MEDICINE, eventProperties);
    }

    public static void addedAbsenteeismTrackerEvent(){
        logEvent(ADDED_ABSENTEEISM_TRACKER, eventProperties);
    }

    public static void selectedMuralActivitiesEvent(){
        logEvent(SELECTED_MURAL_ACTIVITIES, eventProperties);
    }

    public static void openedPDFNewsletterEvent(){
        logEvent(OPENED_PDF_NEWSLETTERS, eventProperties);
    }

    /**
     * Sends the new Boolean setting under VALUE. That key is shared with the push notification and
     * teacher events and is cleared after each log.
     */
    public static void changedRememberMeEvent(Boolean value){
        try {
            eventProperties.put(VALUE, value);
            logEvent(CHANGED_REMEMBER_ME, eventProperties);
            eventProperties.remove(VALUE);
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Uses the same VALUE sequence as changedRememberMeEvent, for the push notification setting.
     */
    public static void changedPushNotificationEvent(Boolean value){
        try {
            eventProperties.put(VALUE, value);
            logEvent(CHANGED_PUSH_NOTIFICATION, eventProperties);
            eventProperties.remove(VALUE);
        } catch (JSONException e) {e.printStackTrace();}
    }

    public static void changedEmailEvent(){
        logEvent(CHANGED_EMAIL, eventProperties);
    }

    public static void selectedSwitchChildEvent(){
        logEvent(SELECTED_SWITCH_CHILD, eventProperties);
    }

    public static void logoutEvent(){
        logEvent(LOGOUT, eventProperties);
    }

    public static void changedPasswordEvent(){
        logEvent(CHANGED_PASSWORD, eventProperties);
    }

    /**
     * Logs under the CHANGE_BABY_TEACHER name with the Boolean under VALUE, which is cleared after
     * the call like in the other setting events.
     */
    public static void changedBabyTeacherEvent(Boolean value){
        try {
            eventProperties.put(VALUE, value);
            logEvent(CHANGE_BABY_TEACHER, eventProperties);
            eventProperties.remove(VALUE);
        } catch (JSONException e) {e.printStackTrace();}
    }

    public static void addedDiaryEvent(){
        logEvent(ADDED_DIARY, eventProperties);
    }

    public static void sentMessageToAllEvent(){
        logEvent(SENT_MESSAGE_TO_ALL, eventProperties);
    }

    public static void addedPhotoEvent(){
        logEvent(ADDED_PHOTO, eventProperties);
    }

    public static void removedPhotoEvent(){
        logEvent(REMOVED_PHOTO, eventProperties);
    }

    public static void addedHomeworkEvent(){
        logEvent(ADDED_HOMEWORK, eventProperties);
    }

    public static void openedChildProfileEvent(){
        logEvent(OPENED_CHILD_PROFILE, eventProperties);
    }

}
