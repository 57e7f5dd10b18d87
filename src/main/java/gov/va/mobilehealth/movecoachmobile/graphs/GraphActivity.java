/*
 * Runs a full-screen graph for one graph item over a date range, picking the item and range from
 * saved state, then intent extras, then a default of the last seven days. A single graph fragment
 * is kept in the card by tag and receives the dates; the fragment calls back through the GraphHost
 * methods for the title, subtitle, auto-exit flag and date limits. Picking new dates shows a
 * loading dialog and a date selector, and a positive click pushes the new range into the fragment
 * and reloads it. Sharing needs the graph to have data and storage permission, and then opens a
 * share chooser with a screenshot and a weight-lost message.
 */
package gov.va.mobilehealth.movecoachmobile.graphs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.DateSelectorDialogFragment;
import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.GraphHost;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GraphItem;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.TitleBarTextView;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.GraphUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.PermissionUtil;
import gov.va.mobilehealth.movecoachmobile.utils.PermissionUtilCallback;
import gov.va.mobilehealth.movecoachmobile.utils.ShareUtil;

import java.io.File;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Registered as an accessibility-string listener with GraphUtilities from onCreate until
 * onDestroy, and as the permission callback for PermissionUtil.
 */
public class GraphActivity extends AppCompatActivity implements DateSelectorDialogFragment.DialogListener,
                                                                GraphHost,
                                                                GraphUtilities.graphAccessibilityStringChangedListener,
                                                                PermissionUtilCallback {
    private static final String TAG = "graphActivity";

    /**
     * Graph type values matched against mGraphItem.getGraphType() in createFragment and
     * getMaxStartDate; createFragment builds a fragment only for WEIGHT.
     */
    public static final String WEIGHT = "weight";
    public static final String ACTIVITY = "activity";
    public static final String DIET = "diet";
    public static final String ENERGY_BALANCE = "energy_balance";


    private GraphItem mGraphItem;
    private LocalDate mStartDate;
    private LocalDate mEndDate;
    private ProgressDialog mLoadingDialog;
    private GraphBaseFragment mFragment;
    private TitleBarTextView mTitleBarView;
    /**
     * Read back by the fragment through isAutoExit and carried across recreation in the saved
     * state.
     */
    private boolean mAutoExit = false;

    /**
     * Looked up again on each resume; onAccessibilityStringChangedListener writes its content
     * description.
     */
    public CardView mCardView;

    /**
     * Default-preferences flag that keeps the weight graph scroll alert to a single showing.
     */
    private static final String GRAPH_SCROLL_ALERT_SHOWN = "graphScrollAlertShown";
    private static final String GRAPH_BASE_FRAGMENT_TAG = "graphBaseFragmentTag";
    private static final String EXTRA_ITEM = "gov.va.movecoach.item_list_item";
    private static final String KEY_GRAPH_ITEM = "key_graph_item";
    private static final String KEY_START_DATE = "key_start_date";
    private static final String KEY_END_DATE = "key_end_date";
    private static final String KEY_GRAPH_THEN_EXIT = "key_graph_then_exit";
    /**
     * Request code passed to PermissionUtil and matched in both permissionAlreadyGranted and
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_mgp_graphs_container);

        // Saved state wins over the launching intent, so a rotation keeps a range the user picked
        // rather than the range the screen was opened with.
        if ( savedInstanceState != null ) {
            mGraphItem = (GraphItem) savedInstanceState.getSerializable(KEY_GRAPH_ITEM);
            mStartDate = (LocalDate) savedInstanceState.getSerializable(KEY_START_DATE);
            mEndDate = (LocalDate) savedInstanceState.getSerializable(KEY_END_DATE);
            mAutoExit = savedInstanceState.getBoolean(KEY_GRAPH_THEN_EXIT, false);
        } else {
            Bundle args = getIntent().getExtras();
            if ( args != null ) {
                mGraphItem = (GraphItem) args.getSerializable(KEY_GRAPH_ITEM);
                mStartDate = (LocalDate) args.getSerializable(KEY_START_DATE);
                mEndDate = (LocalDate) args.getSerializable(KEY_END_DATE);
                mAutoExit = args.getBoolean(KEY_GRAPH_THEN_EXIT, false);
            } else {
                mEndDate = LocalDate.now();
                // Default range is seven days inclusive: if today is a Wednesday, the start is one
                // week back plus one day, which is the previous Thursday.
                mStartDate = mEndDate.minusWeeks(1).plusDays(1);
            }
        }


        // Checks if the Fragment has already been attached and re-attaches it if necessary
        FragmentManager fm = getSupportFragmentManager();
        // Finding the fragment by tag after a recreation stops a second graph from being added to
        // graphsCard.
        mFragment = (GraphBaseFragment) fm.findFragmentByTag(GRAPH_BASE_FRAGMENT_TAG);
        if ( mFragment == null ) {
            // Attach graph fragment if it hasn't been created yet.
            mFragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.graphsCard, mFragment, GRAPH_BASE_FRAGMENT_TAG)
                    .commit();
        }

        // Paired with the removal in onDestroy, so the listener lives only as long as this
        // activity.
        GraphUtilities.addGraphAccessibilityStringChangeListener(this);

        // Not cancelable, so it stays up while the date selector is open; it is closed by
        // onDialogNegativeClick or dismissLoadingDialog.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitle("Loading...");
        mLoadingDialog.setMessage("Please wait");
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mTitleBarView = new TitleBarTextView(this);
        // mGraphItem must be set by this point, either by one of the branches above or by
        // createFragment.
        mTitleBarView.setTitle(mGraphItem.getTitle());
    }


    @Override
    public void onResume() {

        super.onResume();
        //Show alert as new info on first run
        if ( mGraphItem.getGraphType().equals(WEIGHT) &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GRAPH_SCROLL_ALERT_SHOWN, false)) {
            // The flag is saved before the dialog is shown, so the alert never comes back even if
            // it is dismissed without tapping OK; this is why the button handler is empty.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(GRAPH_SCROLL_ALERT_SHOWN, true).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.weight_graph);
            builder.setMessage(R.string.weight_graph_alert);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing since we already set the flag to true.
                }
            });
            builder.create().show();
        }

        //Set up the card view
       mCardView = (CardView) mFragment.getView().findViewById(R.id.graphsCard);

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG,"onPause: about to close ");
        Log.d(TAG,"onPause: DONE closing DB");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a showing progress dialog from outliving the activity window.
        dismissLoadingDialog();
        GraphUtilities.removeAccessibilityStringChangeListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Preserve data on rotation & activity state change
        outState.putSerializable(KEY_GRAPH_ITEM, mGraphItem);
        // These keys are the ones onCreate reads back from savedInstanceState.
        outState.putSerializable(KEY_START_DATE, mStartDate);
        outState.putSerializable(KEY_END_DATE, mEndDate);
        outState.putSerializable(KEY_GRAPH_THEN_EXIT, mAutoExit);
    }

    /**
     * Puts the item only under EXTRA_ITEM, which createFragment reads when it builds the fragment.
     */
    public static Intent newIntent( Context c, GraphItem item ) {
        Intent i = new Intent(c, GraphActivity.class);
        i.putExtra(EXTRA_ITEM, item);

        return i;
    }

    /**
     * Also stores the item, dates and auto-exit flag under the KEY_ constants, which onCreate
     * reads from the intent extras.
     */
    public static Intent newIntent( Context c, GraphItem item, LocalDate startDate, LocalDate endDate, boolean graphThenExit) {
        Intent i = newIntent(c, item);
        i.putExtra(KEY_GRAPH_ITEM, item);
        i.putExtra(KEY_START_DATE, startDate);
        i.putExtra(KEY_END_DATE, endDate);
        i.putExtra(KEY_GRAPH_THEN_EXIT, graphThenExit);

        return i;
    }

    @Override
    public void setGraphDateLabel(String dateString) {
        // Called by the fragment; the subtitle also gets the "start - end" label set in drawChart.
        mTitleBarView.setSubtitle(dateString);
    }

    @Override
    public void setGraphTitle(String title) {
        mTitleBarView.setTitle(title);
    }

    @Override
    public boolean isAutoExit() {
        return mAutoExit;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mgp_graphs_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, the add entry item opens the entry screen, and the share and
        // date items follow the flows below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_entry: {
                Intent i = EntryContainerActivity.newIntent(this);
                startActivity(i);
                return true;
            }
            case R.id.menu_Share: {
                 /*
                     If the graph has data, then we get a screenshot of the graph, and prompt for sharing
                     otherwise, we show an error message
                  */

                if(!mFragment.doesGraphHaveData()){

                  /*Alert the user that the graph has no data */
                    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(GraphActivity.this).create();

                    dialog.setTitle(getString(R.string.noDataFound));
                    dialog.setMessage(getString(R.string.populateDataMsg));
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show();
                    return true;
                }
                // The result comes back either through permissionAlreadyGranted or through
                // onRequestPermissionsResult, and both lead to launchSocialDialog.
                PermissionUtil.checkAndRequestPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,getString(R.string.FileStorageGraphScreenshotRational),MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                 return true;
            }
            case R.id.menu_item_date_select: {
                // The spinner stays up until the date dialog reports a positive or a negative
                // click.
                mLoadingDialog.show();
                DialogFragment df = DateSelectorDialogFragment.newInstance(
                        getString(R.string.title_date_selection),
                        getString(R.string.change_graph),
                        0,
                        null);
                df.setCancelable(false);
                df.show(getSupportFragmentManager(), "NoticeDialogFragment");

                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
    @Override
    public void permissionAlreadyGranted(int permCode)
    {
        // Only the storage request code leads to sharing; any other code does nothing.
        switch (permCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                launchSocialDialog();
                break;

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // An empty grantResults array, as Android returns when the request is interrupted,
                // is handled the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Allow sharing of graph activity, since the Screen shot can be read
                    launchSocialDialog();
                } else {
                    //Permission not granted for file storage, hence no screen shot
                    android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this)
                            .setMessage(R.string.no_permission_screenshots)
                            .setTitle(R.string.no_permission_title)
                            .setNeutralButton(android.R.string.ok, null)
                            .create();
                    alert.show();
                }

            }
            break;


        }
    }

    private void launchSocialDialog(){
        // Asks the fragment for a screenshot, then shares graphScreenShot.png from external
        // storage through the FileProvider authority; Locale.US keeps the weight-lost number
        // format the same on every device.
        mFragment.getScreenshot();
        WeightManager wm = WeightManager.get(this);
        String tweet = String.format(Locale.US, getString(R.string.weightLost), wm.getTotalWeightLost());
        Uri ss = FileProvider.getUriForFile(this, "gov.va.mobilehealth.FileProvider",
                new File(Environment.getExternalStorageDirectory(), "graphScreenShot.png"));
        ShareUtil.getSocialChooserDialog(this, "Sharing My Progress", tweet, getString(R.string.vhamove_hashtag), ss);
    }

    /**
     * Builds the dedicated-screen fragment and settles the item and dates before the fragment is
     * attached.
     */
    protected GraphBaseFragment createFragment() {
        mGraphItem = (GraphItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        mStartDate = (mStartDate == null) ? (LocalDate) getIntent().getSerializableExtra(KEY_START_DATE) : mStartDate;
        mEndDate = (mEndDate == null) ? (LocalDate) getIntent().getSerializableExtra(KEY_END_DATE) : mEndDate;

        mFragment = null;
        switch (mGraphItem.getGraphType()) {
            case WEIGHT: {
                mFragment = new WeightLineGraphFragment();
                break;
            }
            default:
                break;
        }

        // If no start date could be found, both dates are reset to the default seven-day range, so
        // any end date from the intent is also replaced.
        if ( mStartDate == null ) {
            mEndDate = LocalDate.now();
            mStartDate = mEndDate.minusWeeks(1).plusDays(1);
        }
        // The dates are set before the fragment is added, so its first load uses this range.
        mFragment.setDates(mStartDate, mEndDate);
        mFragment.setIsDedicatedScreen(true);
        return mFragment;
    }

    @Override
    public void onDialogPositiveClick(final DateSelectorDialogFragment dialog) {
        // The dialog's dates replace the current range, and drawChart pushes them to the fragment,
        // updates the subtitle and asks the fragment to reload.
        mStartDate = dialog.getStartDate();
        mEndDate = dialog.getEndDate();
        dialog.dismiss();

        drawChart();
    }

    private void drawChart() {
        mFragment.setDates(mStartDate, mEndDate);

        mTitleBarView.setSubtitle(DateUtilities.formatDateVeryShort(mStartDate) + " - " + DateUtilities.formatDateVeryShort(mEndDate));

        mFragment.getResetChartData();
    }

    @Override
    public void dismissLoadingDialog() {
        // The null and isShowing checks let this be called more than once, or before the dialog
        // exists.
        if ( mLoadingDialog != null && mLoadingDialog.isShowing() ) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDialogNegativeClick(final DateSelectorDialogFragment dialog) {
        mLoadingDialog.dismiss();
    }

    @Override
    public LocalDate getMaxEndDate() {
        // Today is the latest date a range may end on.
        return LocalDate.now();
    }

    /**
     * Earliest date allowed for the range: the oldest activity or food entry, or the initial
     * weight's date for weight and any other type.
     */
    @Override
    public LocalDate getMaxStartDate() {
        LocalDate result = LocalDate.now();

        switch (mGraphItem.getGraphType()) {
            case ACTIVITY: {
                PhysicalActivityEntryManager mgr = PhysicalActivityEntryManager.get(this);
                result = mgr.getOldestPhysicalActivityDate();

                // With no activity entries the limit falls back to today, so only a range that
                // ends today is possible.
                if ( result == null ) {
                    result = LocalDate.now();
                }
                break;
            }
            case DIET: {
                FoodEntryManager mgr = FoodEntryManager.get(this);
                result = mgr.getOldestFoodEntryDate();

                // Same fallback as for activity: with no food entries the earliest allowed date is
                // today.
                if ( result == null ) {
                    result = LocalDate.now();
                }
            	break;
            }
            case WEIGHT:
            default: {
                WeightManager wMgr = WeightManager.get(this);
                // Converts the initial weight's date into a LocalDate; this branch has no null
                // fallback.
                result = new LocalDate(wMgr.getInitialWeight().getDate());

            	break;
            }
        }

        return result;
    }


    @Override
    public void onAccessibilityStringChangedListener(String newString){

        // The new description is set on the card and focus is moved to it, so accessibility
        // services pick up the updated graph description.
        mCardView.setContentDescription(newString);

        AccessibilityUtils.get(this).setAccessibilityFocus(mCardView);

    }

}
