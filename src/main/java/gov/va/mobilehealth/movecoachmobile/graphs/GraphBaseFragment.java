package gov.va.mobilehealth.movecoachmobile.graphs;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.GraphHost;
import gov.va.mobilehealth.movecoachmobile.Graphs;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.GraphUtilities;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * Base class for the individual graph fragments with common properties
 */
public abstract class GraphBaseFragment extends BaseFragment implements Graphs, Serializable, ContextualHelp {
    private static final float LEGEND_TEXT_SIZE = 18f;
    private static final String TAG = "GraphBaseFragment";

    protected View mView;
    protected TextView mGraphDateTextView;
    protected LocalDate mStartDate;
    protected LocalDate mEndDate;
    protected String mGraphLabelString;
    protected StringBuilder mGraphContentDescStringBuilder;
    protected String mGraphContentDescString;
    protected Chart chart;
    protected Typeface boldTypeface;
    protected boolean mIsDedicatedScreen;
    private boolean doesGraphHaveData = false;

    public GraphBaseFragment() {
        mGraphContentDescStringBuilder = new StringBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boldTypeface = Typeface.DEFAULT_BOLD;
        mGraphLabelString = "";
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume.
        new GetChartData().execute();
    }

    /**
     * Task to help us load our chart data.
     */
    public class GetChartData extends AsyncTask<Void, Void, Void> {
        ChartData mChartData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh builder on each load keeps descriptions from piling up across reloads.
            mGraphContentDescStringBuilder = new StringBuilder();

            // Runs on the UI thread before loading, so the chart is styled before any data
            // arrives.
            chart = getSpecificChart();
            chart.setBackgroundColor(Color.TRANSPARENT);

            Paint p = chart.getPaint(Chart.PAINT_INFO);
            p.setTextSize(100);
            p.setColor(Color.BLACK);
            // The built-in empty text is blanked because noDataFoundTextView shows the message
            // instead.
            chart.setNoDataText("");
            chart.setDescription(null);
            chart.getLegend().setTextSize(LEGEND_TEXT_SIZE);

            chart.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread, so getChartData must not touch views.
            mChartData = getChartData();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread. The activity is cast to GraphHost without a check, so the
            // host must implement it.
            super.onPostExecute(unused);
            // The user may have left the screen while the data loaded.
            if (getActivity() == null) {
                return;
            }

            //Set the data on the chart..
            chart.setData(mChartData);

            //Call our parent activity to set our label text accordingly.
            ((GraphHost) getActivity()).setGraphDateLabel(mGraphLabelString);

            //Set the desc used for accessibility as well when the no data is displayed if applicable.
            String accessibilityString = getAccessibilityString();

            //If the chart doesn't have data then we'll display the noDataFoundTextView
            final TextView noDataFoundTextView = (TextView) mView.findViewById(R.id.noDataFoundTextView);
            // Treated as empty when there is no data, or when the first data set has more than two
            // entries and its first three values are all zero. For example, Y values 0, 0, 0, 5
            // count as no data, while a set of only 0, 0 counts as having data.
            if (mChartData == null ||
                    (mChartData.getDataSetByIndex(0).getEntryCount() > 2 &&
                            (mChartData.getDataSetByIndex(0).getEntryForIndex(0).getY() == 0) &&
                            (mChartData.getDataSetByIndex(0).getEntryForIndex(1).getY() == 0) &&
                            (mChartData.getDataSetByIndex(0).getEntryForIndex(2).getY() == 0))) {

                noDataFoundTextView.setVisibility(View.VISIBLE);
                // With no data, accessibility announces the visible no-data message instead of the
                // subclass string.
                accessibilityString = noDataFoundTextView.getText().toString();
                doesGraphHaveData = false;

            } else {
                //Hide the no data found textview since we have data.
                noDataFoundTextView.setVisibility(View.GONE);
                doesGraphHaveData = true;
            }
            //Let the subclass set its labels
            setLabels();

            chart.invalidate();
            GraphUtilities.notifyListeners(accessibilityString);

            //Notify the GraphActivity that this callback is complete and
            //it's safe to dismiss the loading dialog.
            ((GraphHost) getActivity()).dismissLoadingDialog();

            /* We use the global layout listener here as a way to detect the initial layout
               of the chart so that we can perform an auto exit if the host requests it.
             */
            final ViewTreeObserver mViewTreeObserverForInit = chart.getViewTreeObserver();
            // This fires after each layout pass, so the auto exit happens only once the chart has
            // a real size to capture.
            mViewTreeObserverForInit.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //If the host requests an auto exit, take a screenshot of the chart
                    //once it has been laid out and finish the activity.
                    if (getActivity() instanceof GraphHost &&
                            ((GraphHost) getActivity()).isAutoExit()) {
                        getScreenshot();
                        getActivity().finish();
                    }
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_mgp_graphs_container, container, false);

        // setAccessibilityPaneTitle exists only from API 28.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mView.setAccessibilityPaneTitle("Weight Graph & BMI Graph");
        }

        return mView;
    }

    protected void getResetChartData() {
        new GetChartData().execute();
    }

    public boolean doesGraphHaveData() {
        return doesGraphHaveData;
    }

    /**
     * Sets the start and end dates in order to calculate the labels.  If null is passed
     * for the start date, then we'll default to one week before today and today.
     *
     * @param startDate the baseline date to use for starting our calculations
     * @param endDate   the baseline date to use for ending our calculations
     */
    @Override
    public void setDates(LocalDate startDate, LocalDate endDate) {
        // Only startDate is checked. When it is null, endDate is ignored and the range is today
        // minus one week through today.
        if (startDate == null) {
            mEndDate = new LocalDate();
            mStartDate = new LocalDate().minusWeeks(1);
        } else {
            mStartDate = startDate;
            mEndDate = endDate;
        }
    }

    public void setIsDedicatedScreen(boolean dedicatedScreen) {
        mIsDedicatedScreen = dedicatedScreen;
    }

    /* Takes a picture of the chart on a white background and
         saves it into a file.
         */
    public void getScreenshot() {
        // Before the first layout the chart has zero size, so nothing is saved then.
        if ((chart.getWidth() > 0)
                && (chart.getHeight() > 0)) {
            // The chart is drawn transparent on screen, so it is made white for the saved image
            // and then restored.
            chart.setBackgroundColor(Color.WHITE);
            chart.saveToPath("graphScreenShot", "");
            chart.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public boolean shouldShowHelpIcon() {
        // The help icon appears only when hosted by GraphActivity.
        return getActivity() instanceof GraphActivity;
    }

    @Override
    public String getAccessibilityString() {
        return "Not Done in Child Frag";
    }

    @Override
    public String getGraphLabel() {
        return "Not Done In Child Frag";
    }

    @Override
    public void setLabels() {
    }
}
