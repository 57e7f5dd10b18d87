// Stand-in for the Google Fit API's DataType, written for this project.
package com.google.android.gms.fitness.data;

/**
 * A kind of health data and the fields its points carry. Weight is in kilograms, height in meters.
 */
public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", Field.FIELD_WEIGHT);
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", Field.FIELD_HEIGHT);

    private final String mName;
    final Field[] mFields;

    private DataType(String name, Field... fields) {
        mName = name;
        mFields = fields;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
