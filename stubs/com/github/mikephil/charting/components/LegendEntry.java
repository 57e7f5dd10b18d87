// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.components;

/** One legend item: a coloured square and its text. */
public class LegendEntry {

    public int formColor;
    public String label;
}
