/*
 * Hides or shows the soft keyboard for a view through the InputMethodManager obtained from the
 * given context, logging each call.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Convenience class for showing and hiding the soft keyboard.
 */
public class KeyboardUtils {

    private static final String TAG = "KEYBOARD UTILS: ";

    public static void hideKeyboard(Context mContext, View view) {
        Log.d(TAG, "hideKeyboard: ***************");
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window; flag 0
        // requests no special hide behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context mContext, View view) {
        Log.d(TAG, "showKeyboard: Showing Soft keyboard from KeyboardUtils for view: "+view.toString());
        InputMethodManager inputMethodManager =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and the view normally needs
        // focus for the request to take effect.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
