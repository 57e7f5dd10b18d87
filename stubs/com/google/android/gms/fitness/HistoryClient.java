// Stand-in for the Google Fit API's HistoryClient, written for this project.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each account's inserted data sets in one process-wide history instead of sending them to a server. A client
 * made without a signed-in account has no history to write to, so its writes fail.
 */
public class HistoryClient {
    private static final Map<String, List<DataSet>> sHistory = new HashMap<>();

    private final GoogleSignInAccount mAccount;

    HistoryClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        if (mAccount == null) {
            return Tasks.forException(new IllegalStateException("No signed-in account"));
        }
        synchronized (sHistory) {
            getInsertedData(mAccount.getEmail()).add(dataSet);
        }
        return Tasks.forResult(null);
    }

    /** The data sets inserted so far for the account with this email, oldest first. Not part of the real API. */
    public static List<DataSet> getInsertedData(String email) {
        synchronized (sHistory) {
            List<DataSet> history = sHistory.get(email);
            if (history == null) {
                history = new ArrayList<>();
                sHistory.put(email, history);
            }
            return history;
        }
    }
}
