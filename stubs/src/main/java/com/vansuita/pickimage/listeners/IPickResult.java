/*
 * Stand-in written for this project for the PickImage library (com.vansuita.pickimage), which no
 * registry here serves. Only the members the app calls.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
