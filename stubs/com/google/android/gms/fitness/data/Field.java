// Stand-in for the Google Fit API's Field, written for this project.
package com.google.android.gms.fitness.data;

/**
 * One named value of a data point.
 */
public final class Field {
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_HEIGHT = new Field("height");

    private final String mName;

    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
