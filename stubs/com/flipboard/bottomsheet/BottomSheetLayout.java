// Stand-in for the flipboard BottomSheetLayout, written for this project.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that lays its own children out as usual and can show one sheet view pinned to
 * its bottom, over a dimmed backdrop. Tapping the backdrop or calling dismissSheet() hides it.
 */
public class BottomSheetLayout extends FrameLayout {

    private View mDim;
    private View mSheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View sheetView) {
        dismissSheet();
        mDim = new View(getContext());
        mDim.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mDim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(mDim, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSheetView = sheetView;
        if (mSheetView.getBackground() == null) {
            mSheetView.setBackgroundColor(Color.WHITE);
        }
        // Clicks on the sheet's empty parts must not reach the backdrop below it.
        mSheetView.setClickable(true);
        addView(mSheetView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (mSheetView != null) {
            removeView(mSheetView);
            removeView(mDim);
            mSheetView = null;
            mDim = null;
        }
    }
}
