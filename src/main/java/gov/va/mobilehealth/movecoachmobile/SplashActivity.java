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
        // own handler are logged here and then passed on to the previous default handler. A later
        // splash in the same process keeps the handler already set, so nothing is logged twice.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }

        startActivity(new Intent(this, MoveCoachActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        ExceptionHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e(TAG, "XQZ uncaughtException: ", ex);
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
