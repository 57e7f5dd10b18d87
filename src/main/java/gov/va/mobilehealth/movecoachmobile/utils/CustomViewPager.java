package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off. setCurrentItem still works while it is off.
 */
public class CustomViewPager extends ViewPager {

    private boolean mIsPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPagingEnabled(boolean isPagingEnabled) {
        mIsPagingEnabled = isPagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Also turns off the accessibility scroll actions, which page through this check.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return mIsPagingEnabled && super.canScrollHorizontally(direction);
    }
}
