package com.ralvalin.umbilically;

/**
 * Written by hand, since the Maven build generates no BuildConfig. PARENT and SCHOOL are the user
 * types sent by NewPersonActivity; the app has no HMS build.
 */
public final class BuildConfig {
    public static final Integer PARENT = 1;
    public static final Integer SCHOOL = 2;
    public static final boolean IS_HMS_ACTIVE = false;
}
