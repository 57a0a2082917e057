/*
 * Stand-in written for this project for the PickImage library (com.vansuita.pickimage), which no
 * registry here serves. Only the members the app calls. The app passes a default setup only.
 */
package com.vansuita.pickimage.bundle;

public class PickSetup {
}
