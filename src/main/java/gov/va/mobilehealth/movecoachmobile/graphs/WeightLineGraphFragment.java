/*
 * Builds the weight-or-BMI line chart that GraphBaseFragment hosts, and can switch between the two
 * modes on a dedicated screen. The graph is built through a call chain: getChartData calls
 * getDataSet, which calls getData. getData loads the weights for the selected dates and fills the
 * axis labels, the accessibility text, the point count and the target and baseline data sets.
 * getDataSet and getChartData then read that state to style the main line and add limit lines and
 * a custom legend. setLabels afterwards formats the axes from the labels gathered in getData.
 */
package gov.va.mobilehealth.movecoachmobile.graphs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;

import gov.va.mobilehealth.movecoachmobile.DetailLineChart;
import gov.va.mobilehealth.movecoachmobile.GraphHost;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("CanBeFinal")
public class WeightLineGraphFragment extends GraphBaseFragment
{
    /**
     * Log tag used when a weight fails to process in getData and in the help-desk alert.
     */
    private final static String      TAG                                = "Graph_Weight_BMI";
    private final String             HELP_FILE_NAME                     = "weight_graph_help.html";
    private final String             HELP_SCREEN_TITLE                  = "Weight & BMI Graph";
    /**
     * Holds one X label per plotted entry, in index order. getData replaces it and setLabels hands
     * it to the axis formatter.
     */
    private       ArrayList<String>  mAxisLabels                        = new ArrayList<>();
    /**
     * Upper BMI bounds for each band, drawn as horizontal limit lines on the left axis. The top
     * band uses 100 so its line sits above any normal reading.
     */
    private final static float       BMI_OBESITY_EXTREME_VALUE          = 100;
    private final static float       BMI_OBESITY_TWO_MAX_VALUE          = (float) 39.9;
    private final static float       BMI_OBESITY_ONE_MAX_VALUE          = (float) 34.9;
    private final static float       BMI_OVERWEIGHT_MAX_VALUE           = (float) 29.9;
    private final static float       BMI_NORMAL_MAX_VALUE               = (float) 24.9;
    private final static float       BMI_UNDERWEIGHT_MAX_VALUE          = (float) 18.5;
    /**
     * Chooses between plotting BMI and weight. It is set by setBMIGraph and flipped by the toggle
     * button, and it is read by getData, getDataSet and getChartData.
     */
    private              boolean     isBMIGraph                         = false;
    private              DetailLineChart mLineChart;
    private              YAxis       mLeftAxis;
    private              GoalsManager mGoalsManager;
    private              WeightManager mWeightManager;
    /**
     * Target and baseline series. getData rebuilds them on every call, so getChartData must run
     * after getDataSet has called getData, or these would be null or stale.
     */
    private              LineDataSet targetWeightDataSet;
    private              LineDataSet baselineWeightDataSet;
    private              String      graphTitle;
    /**
     * Parallel lists filled by setLimitLineForMaxAndColor, so that index i of colors matches index
     * i of titles in the BMI legend.
     */
    private              List< Integer > mObesityColors;
    private              List< String >  mObesityTitles;
    /**
     * Number of main entries from the most recent getData call. The value 1 switches to
     * single-point styling, and values above 50 switch to a thinner line without circles.
     */
    private              int         mDataSize = 0;
    private              String      mGraphLabelAccessibilityString;


    /**
     * Maps X axis values to their labels, falling back to the last label for values past the end.
     */
    private class MyXAxisValueFormatter implements IAxisValueFormatter
    {
        /**
         * Labels indexed by the integer part of the axis value.
         */
        private String[] mValues;

        public MyXAxisValueFormatter( String[] values )
        {

            this.mValues = values;

        }

        /**
         * Truncates the axis value to an index. For example, with labels [a, b, c], the value 1.7
         * gives b, 5 gives c (the last label), and -1 gives an empty string. When there is exactly
         * one label, it is returned for every value, even negative ones.
         */
        @Override
        public String getFormattedValue( float value, AxisBase axis )
        {
            int size = mValues.length;

            // A single label is used for every value; otherwise index into the labels
            if( size == 1 )
            {
                return mValues[ 0 ];
            } else if( value < 0 )
            {
                return "";
            } else if( value < size )
            {
                return mValues[ ( int ) value ];
            } else
            {
                if( size == 0 )
                {
                    return "";
                } else
                {
                    return mValues[ size - 1 ];
                }
            }
        }

        public int getDecimalDigits()
        {
            return 0;
        }
    }

    /**
     * Formats point values with one decimal and grouping, so 1234.56 becomes "1,234.6".
     * getChartData turns value drawing off, so this only matters if values are shown.
     */
    public class MyValueFormatter implements IValueFormatter
    {
        private DecimalFormat mFormat;

        public MyValueFormatter()
        {
            mFormat = new DecimalFormat( "###,###,##0.0" );
        }

        @Override
        public String getFormattedValue( float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler )
        {

            return mFormat.format( value );
        }
    }

    /**
     * Create the layout.
     *
     * @param inflater           layout inflater to use in case a custom layout is needed.
     * @param container          container view needed (to attach) for custom layouts.
     * @param savedInstanceState The saved state for configuration changes and view recreations.
     * @return The created view.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The managers are fetched before the base view is created, because getData uses them for
        // goal and baseline lookups.
        mGoalsManager = GoalsManager.get( getActivity() );
        mWeightManager = WeightManager.get( getActivity() );
        return super.onCreateView( inflater, container, savedInstanceState );
    }

    @Override
    public Chart getSpecificChart()
    {
        // The per-point accessibility text is cleared here, because getData only ever appends to
        // it.
        mGraphContentDescString = "";
        mLineChart = ( DetailLineChart ) mView.findViewById( R.id.weight_line_chart );

        // The title picks weight or BMI. getDataSet also uses it as the label of the main data
        // set.
        graphTitle = getActivity().getString( R.string.displayWeight );
        if( isBMIGraph )
        {
            graphTitle = getActivity().getString( R.string.displayBmi );
        }
        if( this.mIsDedicatedScreen )
        {
            ( ( GraphHost ) getActivity() ).setGraphTitle( getString( R.string.graphTitle, graphTitle ) );
            LinearLayout weightBmiLayout = ( LinearLayout ) mView.findViewById( R.id.weight_bmi_layout );
            weightBmiLayout.setVisibility( View.VISIBLE );
            mView.findViewById( R.id.weight_bmi_line ).setVisibility( View.VISIBLE );

            // The button text names the mode it switches to. In BMI mode it reads "weight".
            // Otherwise it keeps its layout text.
            final Button weightBmiToggle = ( Button ) mView.findViewById( R.id.weight_bmi_toggle_button );
            if( isBMIGraph )
            {
                weightBmiToggle.setText( R.string.weight );
            }
            if( isBMIGraph )
            {
                weightBmiToggle.setContentDescription( "Toggle to weight graph" );
            } else
            {
                weightBmiToggle.setContentDescription( "Toggle to Body Mass Index graph" );
            }
            weightBmiToggle.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // The text and description are updated from the current mode before the flag
                    // is flipped, so they describe the other mode. The chart is then rebuilt for
                    // the new mode.
                    if( isBMIGraph )
                    {
                        weightBmiToggle.setText( R.string.bmi );
                        weightBmiToggle.setContentDescription( "Toggle to Body Mass Index graph" );
                    } else
                    {
                        weightBmiToggle.setText( R.string.weight );
                        weightBmiToggle.setContentDescription( "Toggle to weight graph" );
                    }

                    isBMIGraph = !isBMIGraph;
                    getResetChartData();
                }
            } );
        }

        return mLineChart;
    }

    @Override
    public ChartData getChartData()
    {
        // getDataSet runs getData first, which refreshes mDataSize and the target and baseline
        // sets that the rest of this method reads.
        final LineDataSet set = getDataSet();
        if( set.getEntryCount() == 0 )
        {
            // No points means no chart data. The null return is left for the caller to handle.
            return null;
        }

        mLeftAxis = ( ( DetailLineChart ) chart ).getAxisLeft();
        // Old limit lines are cleared so that switching modes or reloading does not stack BMI
        // bands or single-point lines.
        mLeftAxis.removeAllLimitLines();
        mLeftAxis.setDrawLimitLinesBehindData( true );


        List< ILineDataSet > dataSets = new ArrayList<>();
        dataSets.add( set );
        Legend legend = mLineChart.getLegend();
        legend.resetCustom();

        if( isBMIGraph )
        {
            // The lists are re-created before the six limit lines, because
            // setLimitLineForMaxAndColor appends to them. The legend below then has one BMI entry
            // followed by the six bands, from the highest band down.
            mObesityColors = new ArrayList<>();
            mObesityTitles = new ArrayList<>();
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.extremeObesity ), BMI_OBESITY_EXTREME_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_over_40 ) ) );
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.obesityClass2 ), BMI_OBESITY_TWO_MAX_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_35_40 ) ) );
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.obesityClass1 ), BMI_OBESITY_ONE_MAX_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_30_35 ) ) );
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.overweight ), BMI_OVERWEIGHT_MAX_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_25_30 ) ) );
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.normal ), BMI_NORMAL_MAX_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_18_5_25 ) ) );
            mLeftAxis.addLimitLine( setLimitLineForMaxAndColor( getString( R.string.underweight ), BMI_UNDERWEIGHT_MAX_VALUE, ContextCompat.getColor( getActivity(), R.color.bmi_under_18_5 ) ) );

            List< LegendEntry > legendCustom = new ArrayList<>();
            LegendEntry bmi = new LegendEntry();
            bmi.formColor = ContextCompat.getColor( getActivity(), R.color.black );
            bmi.label = getString( R.string.bmi );
            legendCustom.add( bmi );

            for( int i = 0; i < mObesityTitles.size(); i++ )
            {
                LegendEntry obesity = new LegendEntry();
                obesity.formColor = mObesityColors.get( i );
                obesity.label = mObesityTitles.get( i );
                legendCustom.add( obesity );
            }
            legend.setWordWrapEnabled( true );
            legend.setCustom( legendCustom );
        } else
        {
            // In weight mode, the target and baseline series are drawn only when at least one
            // plotted date has a goal or a baseline.
            if( targetWeightDataSet.getEntryCount() > 0 )
            {
                dataSets.add( targetWeightDataSet );
            }
            if( baselineWeightDataSet.getEntryCount() > 0 )
            {
                dataSets.add( baselineWeightDataSet );
            }
            // With a single point, each series has one entry and cannot draw a line. Their values
            // are therefore also shown as full-width horizontal limit lines in the same colors.
            if( mDataSize == 1 )
            {
                float targetWeight;
                if( targetWeightDataSet.getEntryCount() > 0 )
                {
                    targetWeight = targetWeightDataSet.getValues().get( 0 ).getY();
                    LimitLine targetLimitLine = new LimitLine( targetWeight );
                    targetLimitLine.setLineColor( ContextCompat.getColor( getActivity(), R.color.flexibility_color ) );
                    targetLimitLine.setLineWidth( 2f );
                    mLeftAxis.addLimitLine( targetLimitLine );
                }

                if( baselineWeightDataSet.getEntryCount() > 0 )
                {
                    targetWeight = baselineWeightDataSet.getValues().get( 0 ).getY();
                    LimitLine baselineLimitLine = new LimitLine( targetWeight );
                    baselineLimitLine.setLineColor( ContextCompat.getColor( getActivity(), R.color.aerobic_color ) );
                    baselineLimitLine.setLineWidth( 2f );

                    mLeftAxis.addLimitLine( baselineLimitLine );
                }
            }
        }

        final ChartData<ILineDataSet> lineData;
        lineData = new LineData( dataSets );
        lineData.setDrawValues( false );
        return lineData;
    }

    @Override
    public LineDataSet getDataSet()
    {
        // Calling getData here sets mDataSize before the styling choices below read it.
        final LineDataSet lineDataSet = new LineDataSet( getData(), graphTitle );
        lineDataSet.setDrawFilled( false );
        lineDataSet.setAxisDependency( YAxis.AxisDependency.LEFT );

        int mainColor = ContextCompat.getColor( getActivity(), R.color.strength_color );
        int circleColor = Color.BLACK;

        // BMI mode draws a black line without circles, so it stands out against the colored band
        // lines.
        if( isBMIGraph )
        {
            mainColor = Color.BLACK;
            circleColor = Color.BLACK;
        }

        boolean drawCircles = !isBMIGraph;
        float mainLineWidth = 3f;
        float circleRadius = 3f;
        // Styling depends on the point count. One point gets a single circle with radius 6 and no
        // line. More than 50 points get no circles and a 2-pixel line. Anything else keeps the
        // 3-pixel line, with circles only in weight mode.
        if( mDataSize == 1 )
        {
            // When a single day is present, we don't want a line, only a larger circle
            drawCircles = true;
            if( !isBMIGraph )
            {
                circleColor = ContextCompat.getColor( getActivity(), R.color.strength_color );
            } else
            {
                circleColor = Color.BLACK;
            }
            circleRadius = 6f;
        } else if( mDataSize > 50 )
        {
            drawCircles = false;
            circleRadius = 0f;
            mainLineWidth = 2f;
        }


        lineDataSet.setCircleColor( circleColor );
        lineDataSet.setColor( mainColor );
        lineDataSet.setLineWidth( mainLineWidth );
        lineDataSet.setCircleRadius( circleRadius );
        lineDataSet.setDrawCircles( drawCircles );
        lineDataSet.setDrawCircleHole( false );
        lineDataSet.setValueFormatter( new MyValueFormatter() );
        return lineDataSet;
    }

    /**
     * @return ArrayList of values for the graph
     */
    @Override
    public ArrayList< Entry > getData()
    {

        boolean          isSameDay;
        WeightManager    manager  = WeightManager.get( getActivity() );
        ArrayList<Entry> entries  = new ArrayList<>();
        ArrayList< Weight > weights  = new ArrayList<>();
        ArrayList< Entry >  targets  = new ArrayList<>();
        ArrayList< Entry >  baseline = new ArrayList<>();
        String           startDateStr;
        String           endDateStr;

        // A one-day range loads every weight of that day and labels them by time. A longer range
        // loads the weights returned by getSingleWeightsForDates and labels them by month and day.
        if( mStartDate.equals( mEndDate ) )
        {
            weights = ( ArrayList< Weight > ) manager.getWeightsForDate( mStartDate.toDate() );
            isSameDay = true;
        } else
        {
            weights = ( ArrayList< Weight > ) manager.getSingleWeightsForDates( mStartDate, mEndDate );
            isSameDay = false;
        }

        // The date range comes from the first and last weights, or from the requested range when there are none
        if( weights.isEmpty() )
        {
            startDateStr = DateUtilities.formatDateVeryShort( mStartDate );
            endDateStr = DateUtilities.formatDateVeryShort( mEndDate );
        } else
        {
            startDateStr = DateUtilities.formatDateVeryShort( weights.get( 0 ).getDate() );
            endDateStr = DateUtilities.formatDateVeryShort( weights.get( weights.size() - 1 ).getDate() );
        }
        // When the first and last dates format the same, a single date is shown instead of a "from
        // - to" pair. The accessibility version uses "to" instead of a dash.
        if( startDateStr.equals( endDateStr ) )
        {
            mGraphLabelString = String.format( "%s", startDateStr );
            mGraphLabelAccessibilityString = String.format( Locale.US, "%s", startDateStr );
        } else
        {
            mGraphLabelString = String.format( "%s - %s", startDateStr, endDateStr );
            mGraphLabelAccessibilityString = String.format( Locale.US, "%s to %s", startDateStr, endDateStr );
        }

        int index = 0;
        mAxisLabels = new ArrayList<>();

        // X values are sequential indexes, not dates, so points are evenly spaced. mAxisLabels
        // gets the matching label at the same index.
        for( Weight weight : weights )
        {
            try
            {
                float weightValue = weight.getWeight();
                float bmiValue = manager.getBMI( weightValue );
                String bmiAccessibilityStringForBmi = manager.getBmiAccessibilityStringForBmi( bmiValue );
                Date   date = weight.getDate();
                if( isBMIGraph )
                {
                        entries.add( new Entry( index, bmiValue ) );
                } else
                {
                        entries.add( new Entry( index, weightValue ) );

                    // For each weight date, the goal and the baseline in effect are looked up.
                    // Dates without one simply add no point to that series, so the target and
                    // baseline lines may cover fewer indexes than the main line.
                    WeightGoal goal = mGoalsManager.getWeightGoalForDate( date );
                    if( goal != null )
                    {
                        targets.add( new Entry( index, goal.getTargetWeight() ) );
                    }

                    Weight baselineWeight = mWeightManager.getBaselineWeightForDate( date );
                    if( baselineWeight != null )
                    {
                        baseline.add( new Entry( index, baselineWeight.getWeight() ) );
                    }
                }

                if( isSameDay )
                {
                    mAxisLabels.add( DateUtilities.extractTime( date ) );
                } else
                {
                    mAxisLabels.add( DateUtilities.formatDateShortMonthAndDayOnly( date ) );
                }

                // Each weight adds one line of spoken text with its date, weight and BMI
                // description, whichever mode is shown.
                mGraphContentDescString += getString( R.string.weightGraphContentDesc, DateUtilities.formatDateSimple( date ), weightValue, bmiAccessibilityStringForBmi );
                // Mention the target weight when it first appears and whenever it changes
                if( targets.size() == 1 )
                {
                    mGraphContentDescString += getString( R.string.targetWeightContentDesc, targets.get( targets.size() - 1 ).getY() );
                } else if( targets.size() > 1 )
                {
                    if( targets.get( targets.size() - 1 ).getY() !=
                        targets.get( targets.size() - 2 ).getY() )
                    {
                        mGraphContentDescString += getString( R.string.targetWeightUpdatedContentDesc, targets.get( targets.size() - 1 ).getY() );
                    }
                }

                // Mention the baseline weight when it first appears and whenever it changes
                if( baseline.size() == 1 )
                {
                    mGraphContentDescString += getString( R.string.baselineWeightContentDesc, baseline.get( baseline.size() - 1 ).getY() );
                } else if( baseline.size() > 1 )
                {
                    if( baseline.get( baseline.size() - 1 ).getY() !=
                        baseline.get( baseline.size() - 2 ).getY() )
                    {
                        mGraphContentDescString += getString( R.string.baselineWeightUpdatedContentDesc, baseline.get( baseline.size() - 1 ).getY() );
                    }
                }

                mGraphContentDescString += "\n";

                // The index only advances after the whole step succeeds. If an exception is
                // thrown, it is logged and the loop moves on to the next weight.
                index++;
            } catch( Exception e )
            {
                Log.e( TAG, "getData: ", e );
            }
        }

        // The chart library expects entries ordered by X. mDataSize is taken after the loop, so it
        // counts only the entries that were actually added.
        Collections.sort( entries, new EntryXComparator() );
        mDataSize = entries.size();
        Collections.sort( targets, new EntryXComparator() );
        Collections.sort( baseline, new EntryXComparator() );

        // The target and baseline sets use thin lines without circles, in fixed colors that match
        // the limit lines getChartData draws for a single point.
        targetWeightDataSet = new LineDataSet( targets, getString( R.string.Target ) );
        targetWeightDataSet.setMode( LineDataSet.Mode.LINEAR );
        targetWeightDataSet.setCircleRadius( 0 );
        targetWeightDataSet.setLineWidth( 2 );
        targetWeightDataSet.setDrawCircles( false );
        targetWeightDataSet.setColor( ContextCompat.getColor( getActivity(), R.color.flexibility_color ) );

        baselineWeightDataSet = new LineDataSet( baseline, getString( R.string.Baseline ) );
        baselineWeightDataSet.setMode( LineDataSet.Mode.LINEAR );
        baselineWeightDataSet.setCircleRadius( 0 );
        baselineWeightDataSet.setLineWidth( 2 );
        baselineWeightDataSet.setDrawCircles( false );
        baselineWeightDataSet.setColor( ContextCompat.getColor( getActivity(), R.color.aerobic_color ) );

        return entries;
    }

    @Override
    public String getTitle()
    {
        return getString( R.string.graphTitle, graphTitle );
    }

    /**
     * Configure the X axis labels and the Y axes of the graph
     */
    @SuppressWarnings("MagicNumber")
    @Override
    public void setLabels()
    {
        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition( XAxis.XAxisPosition.BOTTOM );
        xAxis.setTextSize( 14 );
        xAxis.setTextColor( Color.BLACK );
        xAxis.setDrawAxisLine( true );
        xAxis.setDrawGridLines( false );
        // The granularity is only derived when the chart already holds data. It uses integer
        // division, so 20 entries give 20 / 6 + 1 = 4, which labels every fourth point. Fewer than
        // 6 entries give 1.
        if( this.chart != null &&
                this.chart.getData() != null &&
                this.chart.getData().getDataSetCount() > 0 &&
                this.chart.getData().getDataSetByIndex( 0 ).getEntryCount() > 0 )
        {
            // granularity = (dataset size/6) + 1
            xAxis.setGranularity( ( this.chart.getData().getDataSetByIndex( 0 ).getEntryCount() / 6 ) + 1 );
        } else
        {
            xAxis.setGranularity( 1 );
        }
        // The formatter gets a snapshot of the labels from the last getData call, so setLabels
        // must run after the data is built.
        xAxis.setValueFormatter( new MyXAxisValueFormatter( getListValuesAsArray( mAxisLabels ) ) );
        LineChart lineChart = ( LineChart ) this.chart;
        YAxis yAxisLeft = lineChart.getAxis( YAxis.AxisDependency.LEFT );
        yAxisLeft.setTextSize( 14 );
        YAxis yAxisRight = lineChart.getAxis( YAxis.AxisDependency.RIGHT );
        // The right axis is hidden, and every data set here depends on the left axis.
        yAxisRight.setEnabled( false );
    }

    /**
     * Helper function to convert a list of values to an array of the values
     *
     * @param values The collection that needs to be an array
     * @return The array of values
     */
    private String[] getListValuesAsArray( ArrayList< String > values )
    {
        return values.toArray( new String[ values.size() ] );
    }

    @Override
    public String getGraphLabel()
    {
        return mGraphLabelString;
    }

    public void setBMIGraph( boolean BMIEnabled )
    {
        this.isBMIGraph = BMIEnabled;

    }

    /**
     * Besides building the line, this records the color and label for the BMI legend. It therefore
     * needs mObesityColors and mObesityTitles to exist, which getChartData ensures by creating
     * them first.
     */
    private LimitLine setLimitLineForMaxAndColor( String label, float value, int color )
    {
        mObesityColors.add( color );
        mObesityTitles.add( label );
        // The line itself has an empty label, because the band names appear only in the custom
        // legend.
        LimitLine box = new LimitLine( value, "" );
        box.setLineColor( color );
        box.setLineWidth( 1f );

        return box;
    }

    @Override
    public String getAccessibilityString()
    {
        // Adds a date-range header, the point count and the per-point text built in getData. The
        // two branches differ only in the header string.
        if( isBMIGraph )
        {
            mGraphContentDescStringBuilder.append( getString( R.string.bmiAccessibilityStringDate, mGraphLabelString ) );
            mGraphContentDescStringBuilder.append( getString( R.string.weightAccessibilityStringCount, mDataSize ) );
            mGraphContentDescStringBuilder.append( mGraphContentDescString );
        } else
        {
            mGraphContentDescStringBuilder.append( getString( R.string.weightAccessibilityStringDate, mGraphLabelString ) );
            mGraphContentDescStringBuilder.append( getString( R.string.weightAccessibilityStringCount, mDataSize ) );
            mGraphContentDescStringBuilder.append( mGraphContentDescString );
        }
        return mGraphContentDescStringBuilder.toString();
    }

    /**
     * Shows an alert offering to dismiss it or to open the dialer with the support number, then
     * logs the exception.
     */
    private void exceptionAlertCallHelpDesk( Exception e )
    {
        final AlertDialog alertDialog = new AlertDialog.Builder( getContext() ).create();
        // The positive button is labeled "Cancel", and its listener does nothing, because pressing
        // any AlertDialog button already closes the dialog.
        alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                // dismiss the dialog when the cancel button is clicked
            }
        } );

        alertDialog.setTitle( "That's not right..." );
        alertDialog.setMessage( "Something unexpected happened.\nPlease Contact the Support Help Desk at 1(555)010-0199 for assistance if this problem continues." );
        alertDialog.setButton( DialogInterface.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
                // permission is needed.
                Intent callIntent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:15550100199" ) );
                startActivity( callIntent );
            }
        } );
        alertDialog.show();

        Log.e( TAG, "exception:", e );
    }

    @Override
    public String getHelpFileName()
    {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle()
    {
        return HELP_SCREEN_TITLE;
    }
}
