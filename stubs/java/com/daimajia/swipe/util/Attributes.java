// Stands in for com.daimajia.swipe.util.Attributes (daimajia's AndroidSwipeLayout library), which is not served here.
package com.daimajia.swipe.util;

public class Attributes {

    /** How many rows of a swipe adapter may be open at once; the app uses only Multiple (each row on its own). */
    public enum Mode {
        Multiple
    }
}
