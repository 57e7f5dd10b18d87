// Stand-in for the Google Fit API's Value, written for this project.
package com.google.android.gms.fitness.data;

/**
 * The value of one field of a data point.
 */
public final class Value {
    private float mFloat;

    Value() {
    }

    public void setFloat(float value) {
        mFloat = value;
    }

    public float asFloat() {
        return mFloat;
    }
}
