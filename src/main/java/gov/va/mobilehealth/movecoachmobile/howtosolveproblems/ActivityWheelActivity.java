/*
 * Lets the user pick an activity from a looping wheel of names, then opens its details in
 * ActivitySelectionActivity. The intent carries a map from display name to ActivitySelectionModel,
 * and onCreate sorts the names into the wheel's data. init wires the ways to choose: tapping a
 * wheel item, a random spin, and, when TalkBack is on, Previous/Next buttons plus a Go button.
 * Each path looks the chosen name up in the map. init must run before the TalkBack check, because
 * that check uses buttons that init assigns.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.wheelview.adapter.ArrayWheelAdapter;
import gov.va.mobilehealth.movecoachmobile.wheelview.util.WheelUtils;
import gov.va.mobilehealth.movecoachmobile.wheelview.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

public class ActivityWheelActivity extends AppCompatActivity {
    private static final String TAG = "ActivityWheelActivity";

    private static final String EXTRA_WHEEL_DATA = "gov.va.movecoach.wheelextra";
    private static final String EXTRA_TITLE = "gov.va.movecoach.extratitle";

    private WheelView<String> mCommonWheelView;

    /**
     * Keys are the wheel labels, and the same strings are used to get the model back, so every
     * label on the wheel must be a key here.
     */
    private Map<String, ActivitySelectionModel> mWheelOptionsMap;
    /**
     * Sorted copy of the map keys; wheel positions and mWheelIndex refer to this list's order.
     */
    private ArrayList<String> mWheelData;

    /**
     * Unbounded counter moved by Previous and Next. It is passed raw to setSelection and reduced
     * modulo the list size only to look up the label.
     */
    private int mWheelIndex; // Should actually be only used in accessibility mode

    private Button mPreviousButton;
    private Button mNextButton;
    private Button mGoButton;

    private Random mRandom = new Random();

    public ActivityWheelActivity() {
        // Required empty constructor
    }

    public static Intent newIntent(Context context, Map<String, ActivitySelectionModel> optionsMap, String title) {
        Intent i = new Intent(context, ActivityWheelActivity.class);
        // Casting to Serializable selects the Serializable overload of putExtra; a map type that
        // does not implement Serializable throws ClassCastException here.
        i.putExtra(EXTRA_WHEEL_DATA, (Serializable) optionsMap);
        i.putExtra(EXTRA_TITLE, title);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_activity);

        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        mWheelOptionsMap = (Map<String, ActivitySelectionModel>) getIntent().getSerializableExtra(EXTRA_WHEEL_DATA);
        // Copy the keys into a list so they can be sorted
        mWheelData = new ArrayList<>(mWheelOptionsMap.keySet());
        // Sorting puts the wheel in natural String order, whatever the map's iteration order was.
        Collections.sort(mWheelData);
        Log.d(TAG, "onCreate: wheelData: " + mWheelData.size() + " | " + mWheelData.toString());
        init();

        // With TalkBack on, the wheel size drops from 5 to 1 and the Previous, Next and Go buttons
        // become visible as the way to choose.
        if (AccessibilityUtils.get(this).isTalkbackOn(this)) {
            mCommonWheelView.setWheelSize(1);
            mGoButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            mPreviousButton.setVisibility(View.VISIBLE);
        } else {
            mGoButton.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
            mPreviousButton.setVisibility(View.GONE);
        }
    }

    private void init() {
        mCommonWheelView = (WheelView<String>) findViewById(R.id.common_wheelview);
        mCommonWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        mCommonWheelView.setSkin(WheelView.Skin.Common);
        mCommonWheelView.setWheelSize(5);
        mCommonWheelView.setLoop(true);
        mCommonWheelView.setWheelData(mWheelData);
        mCommonWheelView.setWheelClickable(true);
        mCommonWheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener<String>()  {
            @Override
            public void onItemClick(int position, String selectedItem) {
                launchSelectionActivity(selectedItem);
            }
        });

        mPreviousButton = (Button) findViewById(R.id.common_wheelview_previous_button);
        mNextButton = (Button) findViewById(R.id.common_wheelview_next_button);
        // Starts at a random position. With an empty map, nextInt(0) throws
        // IllegalArgumentException, so the map must hold at least one entry.
        mWheelIndex = mRandom.nextInt(mWheelData.size());
        mCommonWheelView.setSelection(mWheelIndex);
        int selectedItem = mWheelIndex % mWheelData.size();

        mPreviousButton.setContentDescription("Previous Activity");
        mNextButton.setContentDescription("Next Activity");

        mPreviousButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheelIndex--;
                // Wrap around so the index never goes negative
                int selectedItem = ((mWheelIndex % mWheelData.size()) + mWheelData.size()) % mWheelData.size();

                mCommonWheelView.setSelection(mWheelIndex);
                Log.d(TAG, "onClick: selectedItem: " + mWheelData.get(selectedItem).toString());
                // The announcement and the rewritten button descriptions let the screen reader
                // speak the newly selected label.
                mCommonWheelView.announceForAccessibility(mWheelData.get(selectedItem).toString() + " Selected.  Select GO Button to proceed.");

                mPreviousButton.setContentDescription(mWheelData.get(selectedItem) + " Selected.  Previous");
                mNextButton.setContentDescription(mWheelData.get(selectedItem) + " Selected.  Next");
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheelIndex++;
                // Wrap around so the index maps back into range: with 5 items, index 7
                // selects item 2.
                int selectedItem = ((mWheelIndex % mWheelData.size()) + mWheelData.size()) % mWheelData.size();

                mCommonWheelView.setSelection(mWheelIndex);
                Log.d(TAG, "onClick: selectedItem: " + mWheelData.get(selectedItem));
                mCommonWheelView.announceForAccessibility(mWheelData.get(selectedItem) + " Selected.  Select GO Button to proceed.");

                mPreviousButton.setContentDescription(mWheelData.get(selectedItem) + " Selected.  Previous");
                mNextButton.setContentDescription(mWheelData.get(selectedItem) + " Selected.  Next");
            }
        });

        mGoButton = (Button) findViewById(R.id.go_button);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the wheel's own current item rather than mWheelIndex, so the label looked
                // up is whatever the wheel reports as selected.
                ActivitySelectionModel selectedActivity = mWheelOptionsMap.get(mCommonWheelView.getSelectionItem());
                startActivity(ActivitySelectionActivity.newIntent(ActivityWheelActivity.this, selectedActivity));
            }
        });

        final Handler handler = new Handler();
        final Button randomButton = (Button) findViewById(R.id.random_button);
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a value below the wheel count. On newer platforms it sets the fling
                // strength below rather than a target index.
                int random = mRandom.nextInt(mCommonWheelView.getWheelCount());
                Log.d(TAG, "random: " + random);
                // The listener is installed only when a spin starts, so ordinary scrolling
                // launches nothing; launchSelectionActivity removes it again.
                mCommonWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, final String data) {
                        // Disabling the button blocks a second spin until the delayed launch runs
                        // and re-enables it.
                        randomButton.setEnabled(false);
                        WheelUtils.log("selected:" + position);
                        // Each selection event while the wheel settles cancels the pending launch,
                        // so only the last item selected opens, 1300 ms after its event.
                        handler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "onItemSelected: data: " + data);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launchSelectionActivity(data);
                                randomButton.setEnabled(true);
                            }
                        }, 1300);
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Fling velocity grows with the random value: 0 gives 350, and 2 gives 1050.
                    mCommonWheelView.fling(350 * (random + 1));
                } else {
                    // Before Lollipop the wheel jumps straight to the random index instead of
                    // spinning.
                    mCommonWheelView.setSelection(random);
                }
            }
        });
    }

    private void launchSelectionActivity(String itemToLaunch) {
        // Clearing the listener stops later selection changes from launching the detail screen
        // again.
        mCommonWheelView.setOnWheelItemSelectedListener(null);
        startActivity(ActivitySelectionActivity.newIntent(ActivityWheelActivity.this, mWheelOptionsMap.get(itemToLaunch)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_entry_only_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens a new diary entry screen from the menu.
            case R.id.action_add_entry:
                startActivity(EntryContainerActivity.newIntent(this));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
