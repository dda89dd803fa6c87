package com.dravonor.android.map;

/**
 * Point on a map image, in image pixels: a vertex of a stand polygon, or where the user tapped.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
