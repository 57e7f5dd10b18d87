/*
 * Tracks accessibility state and soft keyboard visibility for the activities that extend it.
 * onCreate registers with AccessibilityUtils and onDestroy unregisters; each state change stores
 * the flag and invalidates the options menu, so showCancelOption can show or hide the cancel item.
 * A subclass calls attachKeyboardListeners with its root layout; from then on, every global layout
 * pass compares heights, updates isKeyboardShowing through overridable hooks and sends a local
 * broadcast.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

public class BaseActivity extends AppCompatActivity implements AccessibilityUtils.AccessibilityStateChangeListener {

    private static final String TAG = "BaseActivity";

    // Accessibility
    private boolean isAccessibilityEnabled = false;

    // Keyboard
    protected boolean isKeyboardShowing = false;
    /**
     * Set once by attachKeyboardListeners and read by the layout listener and onDestroy.
     */
    private ViewGroup rootLayout;
    private boolean keyboardListenersAttached = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // This is the height of the root view left over after subtracting rootLayout and the
            // top offset of the window content area.
            int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();
            // Example: root view 1920, rootLayout 1000, content top 75 give 845, which is above
            // 1920 / 6 = 320, so it counts as keyboard shown.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight() - contentViewTop;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
            // A difference above a sixth of the root view counts as shown, so status and navigation
            // bars do not. Listeners get "KeyboardWillShow" with the difference in the
            // "KeyboardHeight" extra; otherwise they get "KeyboardWillHide".
            if (heightDiff > rootLayout.getRootView().getHeight() / 6) { // Keyboard is likely visible.
                // The show or hide hook and the broadcast run on every layout pass, not only when
                // visibility changes.
                onShowKeyboard(heightDiff);
                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", heightDiff);
                localBroadcastManager.sendBroadcast(intent);
            } else { // Keyboard is hidden.
                onHideKeyboard();
                localBroadcastManager.sendBroadcast(new Intent("KeyboardWillHide"));
            }
        }
    };

    // *************************************************************************
    // AppCompatActivity
    // *************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the shared AccessibilityUtils instance keeps no
        // reference after this activity is destroyed.
        AccessibilityUtils.get(this).addAccessibilityStateChangeListener(this);
    }

    // *************************************************************************
    // AccessibilityUtils.AccessibilityStateChangeListener
    // *************************************************************************
    @Override
    public void onAccessibilityStateChanged(Boolean enabled) {
        isAccessibilityEnabled = enabled;
        // Rebuilds the options menu so that subclasses calling showCancelOption pick up the new
        // flag.
        invalidateOptionsMenu();
    }

    /**
     * The menu must contain cancel_menu_button_item; without it findItem returns null and
     * setVisible throws.
     */
    protected void showCancelOption(Menu menu) {
        MenuItem cancelItem = menu.findItem(R.id.cancel_menu_button_item);
        cancelItem.setVisible(isAccessibilityEnabled);
    }

    // *************************************************************************
    // Keyboard
    // *************************************************************************
    @Deprecated
    public boolean isKeyboardVisible() {
        return isKeyboardShowing;
    }

    /**
     * Subclasses that override this or onHideKeyboard must call super, or isKeyboardShowing stops
     * tracking the keyboard.
     */
    protected void onShowKeyboard(int keyboardHeight) {
        isKeyboardShowing = true;
    }

    protected void onHideKeyboard() {
        isKeyboardShowing = false;
    }

    /**
     * Only the first call takes effect; later calls are ignored even with a different layout.
     */
    protected void attachKeyboardListeners(ViewGroup rootLayout) {
        if (keyboardListenersAttached) {
            return;
        }

        this.rootLayout = rootLayout;
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed only if it was attached, since rootLayout is null otherwise.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }

        AccessibilityUtils.get(this).removeAccessibilityStateChangeListener(this);
    }
}
