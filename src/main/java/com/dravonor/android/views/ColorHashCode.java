/*
 * Derives a repeatable RGB color from a string's hashCode, dividing it by a different divisor for
 * each channel.
 */
package com.dravonor.android.views;

import android.graphics.Color;

public class ColorHashCode {


    private static final int R_RANDOMIZER = 3;
    private static final int G_RANDOMIZER = 23;
    private static final int B_RANDOMIZER = 67;
    public static int getAsColor(String string){
        return Color.rgb(getHash256(string, R_RANDOMIZER),
                getHash256(string, G_RANDOMIZER),
                getHash256(string, B_RANDOMIZER));
    }


    /**
     * The modulo keeps each channel in 0..219; e.g. hash 1000 gives red 1000/3 = 333, 333 % 220 =
     * 113.
     */
    private static int getHash256(String string, int randomizer){
        return Math.abs(string.hashCode())/randomizer % 220;
    }
}
