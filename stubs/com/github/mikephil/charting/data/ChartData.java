// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart shows. */
public abstract class ChartData<T extends IDataSet> {

    private final List<T> mDataSets;
    private boolean mDrawValues = true;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Whether each point's value is written next to it. */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public float getXMin() {
        return extreme(true, false, null);
    }

    public float getXMax() {
        return extreme(true, true, null);
    }

    /** Lowest y of the sets on that axis (all sets when axis is null); NaN when there is none. */
    public float getYMin(YAxis.AxisDependency axis) {
        return extreme(false, false, axis);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return extreme(false, true, axis);
    }

    private float extreme(boolean x, boolean max, YAxis.AxisDependency axis) {
        float result = Float.NaN;
        for (T set : mDataSets) {
            if (axis != null && set.getAxisDependency() != axis) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                if (Float.isNaN(result) || (max ? v > result : v < result)) {
                    result = v;
                }
            }
        }
        return result;
    }
}
