package com.ralvalin.umbilically.util;

import android.util.Patterns;

public class Validation {

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password must have more than 6 symbols.
     */
    public static boolean checkPassword(String password) {
        return password != null && password.length() > 6;
    }

    /**
     * True when the text is not empty.
     */
    public static boolean checkNull(String text) {
        return text != null && !text.isEmpty();
    }
}
