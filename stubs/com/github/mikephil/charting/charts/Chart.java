// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws chart data. The layout (ranges, offsets, transformers) is worked out at the
 * start of every {@link #draw(Canvas)}, so subclasses overriding onDraw see it up to date.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {

    /** Paint used for the text shown when there is no data. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    protected XAxis mXAxis;
    protected Legend mLegend;
    protected Description mDescription;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mInfoPaint;
    protected Paint mTextPaint;
    private String mNoDataText;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called from the constructors; subclass fields set here must have no initialisers. */
    protected void init() {
        setWillNotDraw(false);
        mXAxis = new XAxis();
        mLegend = new Legend();
        mDescription = new Description();
        mViewPortHandler = new ViewPortHandler();
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(px(12f));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNoDataText = "No chart data available.";
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** A null description draws none. */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    /** Works out the content rectangle and value-to-pixel mapping for the current size and data. */
    protected abstract void calculateLayout();

    /** Draws axes, limit lines and data inside the content rectangle. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        calculateLayout();
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        drawChart(canvas);
        float height = layoutLegend(null, 0);
        layoutLegend(canvas, getHeight() - px(4f) - height);
        if (mDescription != null && !TextUtils.isEmpty(mDescription.getText())) {
            setTextPaint(10f, Color.BLACK, Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), mViewPortHandler.contentRight() - px(4f),
                    mViewPortHandler.contentBottom() - px(4f), mTextPaint);
        }
    }

    /** Height in pixels the legend takes up, with its margin. */
    protected float legendHeight() {
        return layoutLegend(null, 0) + px(4f);
    }

    /** Lays the legend out in rows from the left, from top down; draws it when canvas is set. Returns its height. */
    private float layoutLegend(Canvas canvas, float top) {
        List<LegendEntry> entries = mLegend.getCustom();
        if (entries == null) {
            entries = new ArrayList<>();
            for (int i = 0; mData != null && i < mData.getDataSetCount(); i++) {
                IDataSet set = mData.getDataSetByIndex(i);
                LegendEntry entry = new LegendEntry();
                entry.formColor = set.getColor();
                entry.label = set.getLabel();
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            return 0;
        }
        setTextPaint(mLegend.getTextSize(), mLegend.getTextColor(), Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = (fm.descent - fm.ascent) * 1.2f;
        float form = px(8f);
        float gap = px(6f);
        float left = px(8f);
        float x = left;
        float y = top;
        for (LegendEntry entry : entries) {
            String label = entry.label == null ? "" : entry.label;
            float width = form + gap + mTextPaint.measureText(label) + 2 * gap;
            if (mLegend.isWordWrapEnabled() && x > left && x + width > getWidth() - left) {
                x = left;
                y += lineHeight;
            }
            if (canvas != null) {
                float middle = y + lineHeight / 2f;
                Paint formPaint = new Paint();
                formPaint.setColor(entry.formColor);
                canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, formPaint);
                canvas.drawText(label, x + form + gap, middle - (fm.ascent + fm.descent) / 2f, mTextPaint);
            }
            x += width;
        }
        return y + lineHeight - top;
    }

    /** Sets the shared text paint; size is in dp. */
    protected void setTextPaint(float sizeDp, int color, Paint.Align align) {
        mTextPaint.setTextSize(px(sizeDp));
        mTextPaint.setColor(color);
        mTextPaint.setTextAlign(align);
    }

    protected float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Saves the chart as it is drawn now to {external storage}{subFolderPath}/{title}.png.
     *
     * @return whether the file was written
     */
    public boolean saveToPath(String title, String subFolderPath) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File file = new File(Environment.getExternalStorageDirectory().getPath() + subFolderPath, title + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
