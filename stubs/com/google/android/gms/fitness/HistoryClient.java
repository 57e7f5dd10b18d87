// Stand-in for the Google Fit API's HistoryClient, written for this project.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every inserted data set in one process-wide history instead of sending it to a server.
 */
public class HistoryClient {
    private static final List<DataSet> sHistory = new ArrayList<>();

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (sHistory) {
            sHistory.add(dataSet);
        }
        return Tasks.forResult(null);
    }

    /** The data sets inserted so far, oldest first. Not part of the real API. */
    public static List<DataSet> getInsertedData() {
        synchronized (sHistory) {
            return Collections.unmodifiableList(new ArrayList<>(sHistory));
        }
    }
}
