// Stand-in for the MPAndroidChart API, written for this project from the app's own calls (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.Locale;

/** Draws line data sets against an x axis and a left and right y axis. */
public class LineChart extends Chart<LineData> {

    // Set in init(), which runs from the super constructor, so no field initialisers here.
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    /** Paint for the plotting area's background; that background is not drawn by this stand-in. */
    protected Paint mGridBackgroundPaint;
    protected Paint mLinePaint;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** Highest y value shown on either axis. */
    public float getYChartMax() {
        return Math.max(mAxisLeft.getAxisMaximum(), mAxisRight.getAxisMaximum());
    }

    /** Lowest y value shown on either axis. */
    public float getYChartMin() {
        return Math.min(mAxisLeft.getAxisMinimum(), mAxisRight.getAxisMinimum());
    }

    private Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    protected void calculateLayout() {
        if (mData == null) {
            // Nothing to plot: an empty content rectangle keeps anything drawn in it invisible.
            mViewPortHandler.setContentRect(0, 0, 0, 0);
            return;
        }
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (Float.isNaN(xMin)) {
            xMin = 0;
            xMax = 0;
        }
        if (xMin == xMax) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        mXAxis.calculate(xMin, xMax);
        calculateYAxis(mAxisLeft);
        calculateYAxis(mAxisRight);

        float pad = px(8f);
        float left = pad + yLabelWidth(mAxisLeft);
        float right = pad + yLabelWidth(mAxisRight);
        float bottom = pad + legendHeight();
        if (mXAxis.isEnabled()) {
            setTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            bottom += fm.descent - fm.ascent + px(4f);
            float[] entries = mXAxis.getEntries();
            if (entries.length > 0) {
                // Leave room for half of the last label, which is centred on its point.
                right = Math.max(right, mTextPaint.measureText(mXAxis.getFormattedLabel(entries.length - 1)) / 2f);
            }
        }
        mViewPortHandler.setContentRect(left, pad, getWidth() - right, getHeight() - bottom);
        mLeftAxisTransformer.setRanges(xMin, xMax, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.setRanges(xMin, xMax, mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
    }

    /** Range of the sets on this axis (or of all sets when none use it), with 10% space above and below. */
    private void calculateYAxis(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        if (Float.isNaN(min)) {
            min = mData.getYMin(null);
            max = mData.getYMax(null);
        }
        if (Float.isNaN(min)) {
            min = 0;
            max = 0;
        }
        float space = (max - min) * 0.1f;
        if (space == 0) {
            space = Math.max(1f, Math.abs(max) * 0.1f);
        }
        axis.calculate(min - space, max + space);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        setTextPaint(axis.getTextSize(), axis.getTextColor(), Paint.Align.LEFT);
        float width = 0;
        for (int i = 0; i < axis.getEntries().length; i++) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width + px(4f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas);

        drawLimitLines(canvas, true);
        // Every data set is drawn here; the library skips data sets marked not visible.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i), i);
        }
        drawLimitLines(canvas, false);
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        Transformer transformer = getTransformer(axis.getAxisDependency());
        setTextPaint(axis.getTextSize(), axis.getTextColor(), left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textX = left ? content.left - px(4f) : content.right + px(4f);
        setLinePaint(Color.rgb(200, 200, 200), 1f);
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float[] pt = {0, entries[i]};
            transformer.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mLinePaint);
            }
            canvas.drawText(axis.getFormattedLabel(i), textX, pt[1] - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(Color.GRAY, 1f);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        setTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), Paint.Align.CENTER);
        // Labels always go below the content rectangle in this stub; in the library the x axis
        // follows its position setting, which defaults to the top.
        float textY = content.bottom + px(4f) - mTextPaint.getFontMetrics().ascent;
        setLinePaint(Color.rgb(200, 200, 200), 1f);
        float[] entries = mXAxis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float[] pt = {entries[i], 0};
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mLinePaint);
            }
            canvas.drawText(mXAxis.getFormattedLabel(i), pt[0], textY, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(Color.GRAY, 1f);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mLinePaint);
        }
    }

    /** Draws the limit lines of both y axes that go behind (or in front of) the data. */
    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF content = mViewPortHandler.getContentRect();
        canvas.save();
        canvas.clipRect(content);
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
                continue;
            }
            for (LimitLine line : axis.getLimitLines()) {
                float[] pt = {0, line.getLimit()};
                getTransformer(axis.getAxisDependency()).pointValuesToPixel(pt);
                setLinePaint(line.getLineColor(), line.getLineWidth());
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mLinePaint);
                if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                    setTextPaint(12f, line.getLineColor(), Paint.Align.RIGHT);
                    canvas.drawText(line.getLabel(), content.right - px(4f), pt[1] - px(4f), mTextPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY();
        }
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);

        if (count > 1) {
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int i = 1; i < count; i++) {
                path.lineTo(pts[2 * i], pts[2 * i + 1]);
            }
            setLinePaint(set.getColor(), set.getLineWidth());
            mLinePaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, mLinePaint);
        }
        if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0) {
            float radius = px(set.getCircleRadius());
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < count; i++) {
                fill.setColor(set.getCircleColor());
                canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, fill);
                if (set.isDrawCircleHoleEnabled()) {
                    fill.setColor(Color.WHITE);
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius / 2f, fill);
                }
            }
        }
        // One chart-level flag decides for every set here; the library also checks each set's own
        // draw-values flag. It also draws no values once the entry count reaches the chart's
        // maximum visible count, 100 by default.
        if (mData.isDrawValuesEnabled()) {
            setTextPaint(9f, set.getColor(), Paint.Align.CENTER);
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : String.format(Locale.getDefault(), "%.1f", e.getY());
                canvas.drawText(text, pts[2 * i], pts[2 * i + 1] - px(6f), mTextPaint);
            }
        }
    }

    /** Sets the stroke paint; width is in dp. */
    private void setLinePaint(int color, float widthDp) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(px(widthDp));
    }
}
