/*
 * Stand-in written for this project for the PickImage library (com.vansuita.pickimage), which no
 * registry here serves. Only the members the app calls.
 */
package com.vansuita.pickimage.listeners;

public interface IPickCancel {
    void onCancelClick();
}
