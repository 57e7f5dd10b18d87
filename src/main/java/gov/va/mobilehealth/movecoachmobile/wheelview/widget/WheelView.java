/*
 * A ListView driven by an ArrayWheelAdapter, whose padding rows or repeated rows let any item
 * reach the middle; the view measures itself to exactly wheelSize rows. While it scrolls,
 * updateCentre finds the child across the vertical midpoint, fades the others and reports a newly
 * centred item; when scrolling goes idle, snapToCentre eases that child into the middle.
 * mSelection (a data index) and mCentrePosition (a list position) are kept by refresh,
 * setSelection and onCentreChanged, and only onCentreChanged calls the selected listener. Until
 * setWheelAdapter is called, the settings are only stored.
 */
package gov.va.mobilehealth.movecoachmobile.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import gov.va.mobilehealth.movecoachmobile.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of wheelSize rows whose centre row is the selection; the other rows fade.
 * After scrolling stops the nearest row snaps to the centre. In loop mode the items repeat
 * without end.
 */
public class WheelView<T> extends ListView {

    /**
     * Common draws two gray lines at the top and bottom of the centre row; None draws nothing.
     */
    public enum Skin { Common, None }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final float FADED_ALPHA = 0.4f;

    private ArrayWheelAdapter<T> mAdapter;
    private List<T> mList = new ArrayList<>();
    private int mWheelSize = 5;
    private boolean mLoop;
    private Skin mSkin = Skin.None;
    /**
     * Taken from the same getItemHeight the adapter uses for its rows, so the measured height, the
     * skin lines and the snapping all agree.
     */
    private final int mItemHeight;
    private final Paint mSkinPaint = new Paint();

    /**
     * The data index now centred; refresh keeps it below the list size.
     */
    private int mSelection;
    /**
     * The list position now centred, or -1 with no data; onCentreChanged compares against it so
     * the listener is not called again for the same row.
     */
    private int mCentrePosition = -1;

    private OnWheelItemClickListener<T> mOnWheelItemClickListener;
    private OnWheelItemSelectedListener<T> mOnWheelItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = ArrayWheelAdapter.getItemHeight(context);
        mSkinPaint.setColor(Color.GRAY);
        mSkinPaint.setStrokeWidth(2);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToCentre();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateCentre();
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        refresh();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setWheelSize(int wheelSize) {
        // Any size below 1 becomes 1.
        mWheelSize = Math.max(1, wheelSize);
        refresh();
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        refresh();
    }

    public void setWheelData(List<T> list) {
        mList = (list == null) ? new ArrayList<T>() : list;
        // New data always starts on its first item.
        mSelection = 0;
        refresh();
    }

    public void setWheelClickable(boolean clickable) {
        if (!clickable) {
            setOnItemClickListener(null);
            return;
        }
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding rows map to -1 and are ignored; in loop mode every position wraps to a
                // real index.
                int index = mAdapter.getDataIndex(position);
                if (index >= 0 && mOnWheelItemClickListener != null) {
                    mOnWheelItemClickListener.onItemClick(index, mList.get(index));
                }
            }
        });
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        mOnWheelItemClickListener = listener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mOnWheelItemSelectedListener = listener;
    }

    /**
     * @return the centred item, or null while there is no data
     */
    public T getSelectionItem() {
        return mList.isEmpty() ? null : mList.get(mSelection);
    }

    public int getWheelCount() {
        return mList.size();
    }

    /**
     * Centres the item at index, wrapped into range, so negative or large indexes are fine.
     */
    @Override
    public void setSelection(int index) {
        int n = mList.size();
        if (mAdapter == null || n == 0) {
            return;
        }
        // Wraps the index into range: with 5 items, -1 becomes 4 and 7 becomes 2.
        int top = mAdapter.getTopPosition(((index % n) + n) % n);
        super.setSelection(top);
        // The row wheelSize/2 below the top is the centred one; the listener fires only if that
        // position differs from the current centre.
        onCentreChanged(top + mWheelSize / 2);
    }

    /**
     * Out of touch mode (TalkBack, a keyboard) the list goes back to its old selected row when
     * the data changes, dropping a selection asked for since, so the selection is centred again.
     */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        if (mAdapter != null && !mList.isEmpty()) {
            // Uses the framework's setSelection so that restoring the row calls no listener.
            super.setSelection(mAdapter.getTopPosition(mSelection));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored: 5 rows of 48dp give 240dp plus padding.
        int height = mItemHeight * mWheelSize + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Common) {
            // The centre row spans the middle of the view, so lines are drawn at its top and
            // bottom edges.
            int top = (getHeight() - mItemHeight) / 2;
            canvas.drawLine(0, top, getWidth(), top, mSkinPaint);
            canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mSkinPaint);
        }
    }

    /**
     * Hands the settings to the adapter and centres the current selection again, without calling
     * the selected listener.
     */
    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        // The adapter gets the same list object, so its data indexes are valid in mList.
        mAdapter.setWheel(mList, mLoop, mWheelSize);
        mAdapter.notifyDataSetChanged();
        if (mList.isEmpty()) {
            mCentrePosition = -1;
            return;
        }
        // Clamps when the list shrinks: a selection of 7 with 3 items becomes 2.
        mSelection = Math.min(mSelection, mList.size() - 1);
        int top = mAdapter.getTopPosition(mSelection);
        // The centre is recorded before scrolling, so an updateCentre that lands on this row does
        // not report it as a new selection.
        mCentrePosition = top + mWheelSize / 2;
        super.setSelection(top);
    }

    /**
     * @return the index of the child covering the vertical centre, or -1
     */
    private int getCentreChild() {
        int centreY = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The bottom edge is excluded, so a midpoint on a boundary belongs to exactly one
            // child.
            if (child.getTop() <= centreY && child.getBottom() > centreY) {
                return i;
            }
        }
        return -1;
    }

    private void updateCentre() {
        int centreChild = getCentreChild();
        if (mAdapter == null || centreChild < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is reset, so recycled rows that were centred before fade again.
            getChildAt(i).setAlpha(i == centreChild ? 1f : FADED_ALPHA);
        }
        // Child indexes count from the first visible row, so adding it gives the adapter position.
        onCentreChanged(getFirstVisiblePosition() + centreChild);
    }

    private void onCentreChanged(int position) {
        int index = mAdapter.getDataIndex(position);
        // Nothing happens when the centre is unchanged or is a padding row.
        if (position == mCentrePosition || index < 0) {
            return;
        }
        mCentrePosition = position;
        mSelection = index;
        if (mOnWheelItemSelectedListener != null) {
            mOnWheelItemSelectedListener.onItemSelected(index, mList.get(index));
        }
    }

    private void snapToCentre() {
        int centreChild = getCentreChild();
        if (centreChild >= 0) {
            View child = getChildAt(centreChild);
            // Example: height 240, row 48, child top 110 gives 110 − 96 = 14 px to scroll over 150
            // ms so the child's top lands at 96.
            int offset = child.getTop() - (getHeight() - child.getHeight()) / 2;
            if (offset != 0) {
                smoothScrollBy(offset, 150);
            }
        }
    }
}
