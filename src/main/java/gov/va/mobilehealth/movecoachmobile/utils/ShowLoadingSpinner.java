/*
 * Shows a spinner dialog that the user cannot cancel while the task starts, then waits for the
 * entry screen to finish loading before closing it. doInBackground does no work, so onPostExecute
 * runs almost at once on the UI thread. It then checks the static
 * EntryContainerActivity.isLoadingComplete flag every 300 ms and dismisses the dialog once the
 * flag is true.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;

public class ShowLoadingSpinner extends AsyncTask<Void, Void, Void> {

    private ProgressDialog mLoadingDialog;
    private final Context mContext;
    private final String TAG = "LoadingSPinnner";

    public ShowLoadingSpinner(Context c) {
        mContext = c;
    }

    /**
     * Start the loading spinner on the main ui thread.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoadingDialog = new ProgressDialog(mContext);
        // Back presses cannot close the dialog, so only the polling loop in onPostExecute
        // dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitle("Loading...");
        mLoadingDialog.setMessage("Please wait");
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // This Handler is created on the UI thread, so every poll also runs on that thread.
        final Handler handler = new Handler();
        //poll every 300 ms until the entry screen reports loading complete
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EntryContainerActivity.isLoadingComplete) {
                    try {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "run: postExecute, notComplete, trying again in .3");
                    // Reposting the same Runnable keeps the check going with no limit until the
                    // flag becomes true.
                    handler.postDelayed(this, 300);
                }
            }
        }, 300);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
