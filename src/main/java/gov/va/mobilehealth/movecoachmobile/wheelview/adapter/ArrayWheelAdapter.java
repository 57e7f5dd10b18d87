package gov.va.mobilehealth.movecoachmobile.wheelview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView, each showing an item's toString() centred. In loop mode the count is large
 * and position % size picks the item; otherwise blank rows pad both ends so that the first and
 * last items can reach the centre row.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private static final int LOOP_COUNT = 100000;
    private static final int ITEM_HEIGHT_DP = 48;

    private final Context mContext;
    private List<T> mList = new ArrayList<>();
    private boolean mLoop;
    private int mWheelSize = 1;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public static int getItemHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setWheel(List<T> list, boolean loop, int wheelSize) {
        mList = (list == null) ? new ArrayList<T>() : list;
        mLoop = loop;
        mWheelSize = wheelSize;
    }

    /**
     * @return the data index shown at a list position, or -1 for a padding row
     */
    public int getDataIndex(int position) {
        int n = mList.size();
        if (n == 0) {
            return -1;
        }
        if (mLoop) {
            return position % n;
        }
        int index = position - mWheelSize / 2;
        return (index >= 0 && index < n) ? index : -1;
    }

    /**
     * @return the list position to put at the top so that the item at dataIndex is centred
     */
    public int getTopPosition(int dataIndex) {
        if (mLoop) {
            int n = mList.size();
            int base = LOOP_COUNT / 2 - (LOOP_COUNT / 2) % n;
            return base + dataIndex - mWheelSize / 2;
        }
        return dataIndex;
    }

    @Override
    public int getCount() {
        if (mList.isEmpty()) {
            return 0;
        }
        return mLoop ? LOOP_COUNT : mList.size() + (mWheelSize / 2) * 2;
    }

    @Override
    public T getItem(int position) {
        int index = getDataIndex(position);
        return index < 0 ? null : mList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(mContext)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        T item = getItem(position);
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }
}
