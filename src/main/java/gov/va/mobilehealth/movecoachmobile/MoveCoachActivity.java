/*
 * Main screen activity. On each onCreate it sends an app-launch metric to two logging services,
 * starts Joda time support, inflates the home layout and adds HomeFragment on a fresh start. It
 * also routes the menu's add-entry, help and settings actions to their activities.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.help.HelpActivity;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;
import gov.va.mobilehealth.movecoachmobile.utils.PermissionUtilCallback;
import gov.va.mobilehealth.movecoachmobile.utils.PulseTraceService;

import net.danlew.android.joda.JodaTimeAndroid;

public class MoveCoachActivity extends AppCompatActivity implements PermissionUtilCallback {

    public static final String KEY_GRAPH_SELECT = "KEY_GRAPH_SELECTION";
    private static final String TAG = "MoveCoachActivity";
    private static final String FEEDBACK_URL =
            "https://veteran.mobile.va.gov/feedback-web/v1/?appId=YOUR_APP_ID";

    private ProgressDialog mLoadingDialog;

    // For permissions
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 102;


    public CardView mCardView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate also runs when the activity is recreated, for example after rotation, so each
        // recreation sends the launch event again to both services.
        LoggerService loggerService = LoggerService.getInstance(this);
        loggerService.sendMetricEvent("feature-use", "App Launch", null);

        PulseTraceService pulseTraceService = PulseTraceService.getInstance(this);
        pulseTraceService.sendMetricEvent("feature-use", "App Launch", null);

        Log.d(TAG, "onCreate: ");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs before the layout and fragment are created, so any Joda time code they run finds
        // the library started.
        JodaTimeAndroid.init(this);
        setContentView(R.layout.fragment_home_graphs);
        // On recreation the fragment manager restores the fragment it already holds; adding
        // another here would stack a duplicate HomeFragment in the container.
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_screen_fragment, fragment).commit();
        }

        // Create the loading dialog
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitle("Loading...");
        mLoadingDialog.setMessage("Please wait");
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_fragment_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_entry: {
                // Opens the entry container in single-use mode on the fragment whose id is looked
                // up by the type name "WeightListEntryFragment", with the menu item's title as the
                // report title.
                Intent intent = EntryContainerActivity.newIntent(getApplicationContext(), true);
                intent.putExtra("singleUseOnly", true);
                intent.putExtra("singleUseFragmentId", EntryContainerActivity
                        .getFragmentIDForFragmentType("WeightListEntryFragment", getApplicationContext()));
                intent.putExtra("diaryDisplay", true);
                intent.putExtra("reportTitle", item.getTitle());
                startActivity(intent);
                break;
            }
            case R.id.action_help:
                startActivity(HelpActivity.newIntent(this));
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            // Items not handled here go to the superclass; handled ones fall through to return
            // true, which marks the event as consumed.
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void permissionAlreadyGranted(int requestCode)
    {

    }

}
