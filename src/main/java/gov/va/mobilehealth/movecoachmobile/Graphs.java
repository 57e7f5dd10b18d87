/*
 * Contract for one chart type, declaring access to its chart, data set, entries and chart data,
 * plus a title, graph label, accessibility text, label setup and a start-to-end date range.
 */
package gov.va.mobilehealth.movecoachmobile;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public interface Graphs {
    ChartData getChartData();
    String getGraphLabel();
    ArrayList<? extends Entry> getData();
    void setLabels();
    void setDates(LocalDate startFromDate, LocalDate toDate);
    Chart getSpecificChart();
    DataSet getDataSet();
    String getTitle();
    String getAccessibilityString();
}
