/*
 * Holds shared constants: preference and intent keys, login type values, server and storage paths,
 * notification ids and app names. Fields without final can be reassigned at run time, and any
 * change is seen across the whole app.
 */
package com.ralvalin.umbilically.util;

public class Constant {
    public static String Login="login";
    public static String Diary="diary";
    public static String Pickup="pickup";
    public static String Medicine="medicine";
    public static String Absent="absent";
    public static String TEACHER="teach";
    public static String PARENTS="parent";

    public static String LOGIN_TYPE="login_type";
    public static String LOGIN_RESPONSE="login_data";
    public static String IS_LOGIN="is_login";

    public static String REG_ID = "regId";
    public static final String IMAGE_URL =  "https://service.example/assets/images/";
    public static final String IMAGE_PROD_URL = "https://service.example/assets/images/";

    public static final String THUMBNAILS_IMAGE_URL =  "https://service.example/assets/images/thumbnails/";
    public static final String THUMBNAILS_PROD_IMAGE_URL =  "https://service.example/assets/images/thumbnails/";
    public static final String PDF_URL =  "https://service.example/assets/pdf/";
    /**
     * CreatePackage.createFile appends this to the external storage root to form the PDF folder,
     * so it must start and end with a slash.
     */
    public static final String PDF_PATH = "/Umbilically/PDF/";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String IMG_PATH = "/storage/emulated/0/Pictures/";
    public static final String TOPIC_GLOBAL = "global";
    public static String IS_BABY_DIARY = "is_baby_diary";

    public static final String SERVER_KEY = "YOUR_SERVER_KEY";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Kept separate from NOTIFICATION_ID so that a notification posted with this id does not
     * replace one posted with the other.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static int SPLASH_TIMER = 3000;
    public static String APP_NAME = "Umbilically";
    public static String REG_NAME = "Umbilically_REG";

}
