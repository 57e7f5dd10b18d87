// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.components;

/** Text written in the bottom right corner of the plotting area; empty by default. */
public class Description {

    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
