package gov.va.mobilehealth.movecoachmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler. Uncaught exceptions on threads without their
        // own handler are logged here and not passed on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

        startActivity(new Intent(this, MoveCoachActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    private class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e(TAG, "XQZ uncaughtException: ", ex);
        }
    }
}
