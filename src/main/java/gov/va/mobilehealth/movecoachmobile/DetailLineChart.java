package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import java.util.List;

/**
 * A line chart that fills horizontal colour bands behind the data, one band per left-axis limit
 * line, each in that line's colour.
 */
public class DetailLineChart extends LineChart {

    private static final String TAG = "DETAIL LINE CHART" ;

    public DetailLineChart(Context context) {
        super(context);
    }

    public DetailLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected Paint mYAxisSafeZonePaint;

    @Override
    protected void init() {
        super.init();
        mYAxisSafeZonePaint = new Paint();
        mYAxisSafeZonePaint.setStyle(Paint.Style.FILL);
        // Light grey grid background.
        mGridBackgroundPaint.setColor(Color.rgb(240,240,240));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LimitLine> yAxisLimits = mAxisLeft.getLimitLines();
        // Bands are drawn only when there are exactly six limit lines. They are assumed to run
        // from top to bottom, with band i spanning from limit i down to limit i+1.
        if (yAxisLimits != null && yAxisLimits.size() == 6) {

            float top = getYChartMax();
            float bottom = getYChartMin();
            // Loop to draw each safe zone
            for (int i = 0; i < yAxisLimits.size(); i++) {
                LimitLine ll = yAxisLimits.get(i);
                setSafeZoneColor(ll.getLineColor());
                float yFrom = ll.getLimit();
                if (i == 0) {// first limit is the top of the chart used for visual purposes
                    yFrom = top;
                }
                float yTo;
                // if last do not draw past the set bottom of the y axis
                if (i < yAxisLimits.size() - 1 ) {
                    if (yAxisLimits.get(i + 1).getLimit() > bottom) {
                        yTo = yAxisLimits.get(i + 1).getLimit();
                    } else {
                        yTo = bottom;
                        // last visual limit is the bottom of the chart used for visual purposes
                        // set index to length to break loop and prevent error when array index ++
                        i = yAxisLimits.size();
                    }
                } else {
                    yTo = bottom;
                }
                // Only the y values matter here; the x entries are placeholders for the
                // transformer.
                float[] vals = new float[4];// creates the coordinates
                vals[0] = 0;
                vals[1] = yFrom;
                vals[2] = 0;
                vals[3] = yTo;
                mLeftAxisTransformer.pointValuesToPixel(vals); // convert to pixels
                // draw rectangle to photo with color at member variable
                canvas.drawRect(mViewPortHandler.contentLeft(), vals[1], mViewPortHandler.contentRight(), vals[3],
                        mYAxisSafeZonePaint);
            }

        }
        // The bands are drawn before the chart so the grid and data paint over them.
        super.onDraw(canvas);
    }

    public void setSafeZoneColor(int color) {
        mYAxisSafeZonePaint.setColor(color);
    }
}
