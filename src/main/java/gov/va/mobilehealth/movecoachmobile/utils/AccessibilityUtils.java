/*
 * Tracks whether the system accessibility manager is enabled, keeps the latest value in default
 * shared preferences and forwards each change to registered listeners. The first call to get
 * creates the single instance. Its constructor stores the current state and registers a system
 * listener that notifies the list and updates the stored flag. Adding a listener replays the
 * stored flag to it at once. Other helpers read the secure accessibility setting, log installed
 * services and post a delayed focus event.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {

    /**
     * Application context rather than the caller's, because the static instance outlives any one
     * activity.
     */
    private final Context mContext;
    /**
     * Created by the first get call and reused afterward.
     */
    private static AccessibilityUtils sAccessibilityUtils;
    private static final String IS_ACCESSIBILITY_ENABLED = "is_accessibility_enabled";
    private static final String TAG = "Accessibility Utils";
    private String mGraphContentDescString;
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and each remove call takes
     * out one occurrence.
     */
    private List<AccessibilityStateChangeListener> listeners = new ArrayList<>();


    /**
     * set the AccessibilityUtils to listen to Accessibility state changes and store in in preferences
     * @param context
     */
    private AccessibilityUtils(Context context) {
        mContext = context.getApplicationContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Seeds the stored flag so a listener added before any state change still gets the current
        // value.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(IS_ACCESSIBILITY_ENABLED,accessibilityManager.isEnabled()).apply();

        accessibilityManager.addAccessibilityStateChangeListener(new AccessibilityManager.AccessibilityStateChangeListener() {
            @Override
            public void onAccessibilityStateChanged(boolean enabled) {
                // Listeners are notified before the preference is written, so a listener that
                // reads the preference inside its callback sees the previous value.
                notifyListeners(enabled);
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(IS_ACCESSIBILITY_ENABLED,enabled).apply();
            }
        });
    }

    public static AccessibilityUtils get(Context context) {

        if(sAccessibilityUtils == null) {
            sAccessibilityUtils = new AccessibilityUtils(context);
        }

        return sAccessibilityUtils;
    }

    private void notifyListeners(Boolean enabled) {
        for(AccessibilityStateChangeListener listener : listeners) {
            listener.onAccessibilityStateChanged(enabled);
        }
    }

    public interface AccessibilityStateChangeListener {
        void onAccessibilityStateChanged(Boolean enabled);

    }

    public void addAccessibilityStateChangeListener(AccessibilityStateChangeListener listener) {
        // Registers first, then replays the stored flag, which defaults to false if it was never
        // written.
        listeners.add(listener);

        //Initial status when the listener is added
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(IS_ACCESSIBILITY_ENABLED,false);
        // A new listener is told the last stored state at once.
        listener.onAccessibilityStateChanged(enabled);
    }

    public void removeAccessibilityStateChangeListener(AccessibilityStateChangeListener listener) {
        listeners.remove(listener);
    }


    /**
     * Reads the general accessibility flag, so any enabled service makes this true. A missing
     * setting prints the stack trace and returns false.
     */
    public boolean isTalkbackOn(Context context) {
        boolean isTalkbackOn = false;
        try {
            int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabled == 1) {
                isTalkbackOn = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isTalkbackOn;
    }


    public void logInstalledAccessiblityServices(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> services = am.getInstalledAccessibilityServiceList();
        for(AccessibilityServiceInfo service: services) {
            Log.d(TAG,service.getId());
        }

    }

    public void setAccessibilityFocus(final View view){

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The focus event is sent 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        },500);

    }


}
