// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.List;

/** The legend under the chart; built from the data sets unless custom entries are set. */
public class Legend {

    private float mTextSize = 11f;
    private boolean mWordWrap = false;
    private List<LegendEntry> mCustom;

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    /** Whether items that do not fit go on to a new line. */
    public void setWordWrapEnabled(boolean enabled) {
        mWordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrap;
    }

    public void setCustom(List<LegendEntry> entries) {
        mCustom = entries;
    }

    public void resetCustom() {
        mCustom = null;
    }

    /** The custom entries, or null when the legend follows the data sets. */
    public List<LegendEntry> getCustom() {
        return mCustom;
    }
}
