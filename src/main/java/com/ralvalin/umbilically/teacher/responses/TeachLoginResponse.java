package com.ralvalin.umbilically.teacher.responses;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.TeachLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Gson model of the teacher login (and settings update) reply; callers check "status" themselves.
 */
public class TeachLoginResponse {
    /** The form of a password kept as a hash: "pbkdf2:" salt ":" hash, both in Base64. */
    private static final String HASHED = "pbkdf2:";

    @SerializedName("result")
    @Expose
    private TeachLoginResult result;

    public TeachLoginResult getResult() {
        return result;
    }

    /**
     * The reply as the app keeps it: the result's password, which the server sends in plain text,
     * replaced by a salted hash that isPassword checks. A reply that holds no result is returned
     * as it is.
     */
    public static String withHashedPassword(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            JSONObject login = json.getJSONObject("result");
            String password = login.optString("password");
            if (password.startsWith(HASHED)) {
                return reply;
            }
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            login.put("password", HASHED + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(password, salt));
            return json.toString();
        } catch (JSONException e) {
            return reply;
        }
    }

    /** Whether the typed password is the one whose hash withHashedPassword kept. */
    public static boolean isPassword(String password, String kept) {
        String[] parts = kept.split(":");
        return kept.startsWith(HASHED) && parts.length == 3
                && hash(password, Base64.decode(parts[1], Base64.NO_WRAP)).equals(parts[2]);
    }

    private static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
