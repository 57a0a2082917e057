/*
 * A callback with one no-argument method, through which code asks its implementer to request
 * permissions.
 */
package com.ralvalin.umbilically.util;

public interface AskPermissionListener {
    void askPermissions();
}
