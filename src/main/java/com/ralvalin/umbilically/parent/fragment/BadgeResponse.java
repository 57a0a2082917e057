/*
 * Gson envelope pairing a BadgeInfo result with a boolean status flag.
 */
package com.ralvalin.umbilically.parent.fragment;

import com.google.gson.annotations.SerializedName;

class BadgeResponse {

    @SerializedName("result")
    public BadgeInfo result;
    @SerializedName("status")
    public boolean status;
}
