/*
 * Base class for fragments shown in EntryContainerActivity. Each subclass builds its view through
 * BaseFragment and then asks the host to launch a report if the launch action calls for one.
 * finishActivity and the RecyclerView padding helper also go through the host, so getActivity must
 * return an EntryContainerActivity, or the casts throw ClassCastException.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Date;

public abstract class EntryFragment extends BaseFragment {

    private static final String TAG = "ENTRY_FRAGMENT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        EntryContainerActivity activity = (EntryContainerActivity) getActivity();
        activity.launchReportIfReportAction();

        return v;
    }

    void finishActivity() {
        Log.d(TAG, "finishActivity: " +
                "FINISHING ACTIVITY");
        EntryContainerActivity activity = (EntryContainerActivity) getActivity();
        activity.finishActivity();
    }

    /**
     * Waits until the host's floating button is laid out, then pads the list bottom by the button
     * height plus three submenu margins, e.g. 56 px + 3 × 16 px = 104 px. The listener removes
     * itself on its first call, so the padding is set only once.
     */
    void addExtraSpaceToRecycleView(final RecyclerView recyclerView) {
        EntryContainerActivity activity = (EntryContainerActivity)getActivity();
        final FloatingActionButton fab = activity.getFab();
        fab.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                fab.getViewTreeObserver().removeOnPreDrawListener(this);
                                int fabBottomMargin = getResources().getDimensionPixelOffset(R.dimen.fab_submenu_margin_bottom) * 3;
                                int extraSpace = fab.getHeight() + fabBottomMargin;
                                recyclerView.setPadding(0, 0, 0, extraSpace);

                                return true;
                            }
                        });
    }

    /**
     * Subclasses reload their content for the given date.
     */
    public abstract void updateViewForDate(Date date);

    // Child fragments may override this to block exit
    boolean confirmExit() {
        return true;
    }

    /**
     * This default does nothing; subclasses may override it.
     */
    void scrollToDate() {}
}
