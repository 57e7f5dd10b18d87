// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis label's value into its text. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
