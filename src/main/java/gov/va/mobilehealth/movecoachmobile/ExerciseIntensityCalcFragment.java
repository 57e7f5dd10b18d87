/*
 * Shows three exercise intensity levels as tappable rows, each with a matching info button. Every
 * row and button calls launchAlert with one of three action keys; that key picks a fixed title and
 * message for a dialog. Pressing OK in the dialog moves accessibility focus back to the view that
 * was tapped, so each listener passes in its own view. A separate button opens a bundled HTML page
 * in GenericWebViewActivity with the Borg flag set. While resumed, the fragment hides the host
 * pager's next button and page number, and it serves its help file and title through
 * ContextualHelp.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

public class ExerciseIntensityCalcFragment extends BaseFragment implements ContextualHelp{
    private static final String TAG = "EI Borg CALC FRAGMENT";
    /**
     * Bundle key under which newInstance stores the list item; nothing in this class reads it
     * back.
     */
    private static final String ARG_ITEM = "EI_CALC_ITEM";
    private View mView;
    private Resources mResources;

    private LinearLayout mLightIntesityLayout, mModerateIntensityLayout, mVigorusIntensityLayout;
    private Button mLightIntesityButton;
    private Button mModerateIntensityButton;
    private Button mVigorusIntensityButton;

    /**
     * Action keys for launchAlert; they are compared with contentEquals, so only their text
     * matters, not which constant instance is passed.
     */
    private static final String LIGHT_ALERT = "LIGHT_ALERT";
    private static final String MODERATE_ALERT = "MODERATE_ALERT";
    private static final String VIGORUS_ALERT = "VIGORUS_ALERT";

    /**
     * Returned as they are by getHelpFileName and getHelpTitle to satisfy ContextualHelp.
     */
    private final String HELP_FILE_NAME = "borg_cdc.html";
    private final String HELP_SCREEN_TITLE = "Exertion";

    public ExerciseIntensityCalcFragment() {
    }

    /**
     * Holds the most recently built dialog; each call to launchAlert overwrites it with a new one.
     */
    AlertDialog alertDialog;

    /* New Instance */
    public static ExerciseIntensityCalcFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so ItemListItem must implement Serializable for
        // this to compile.
        args.putSerializable(ARG_ITEM, item);

        ExerciseIntensityCalcFragment fragment = new ExerciseIntensityCalcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* Inflate view */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_exercise_intensity, container, false);
        mResources = getResources();

        /* Refer views by ID */
        mLightIntesityLayout = (LinearLayout) mView.findViewById(R.id.borg_light_mod_activity_layout);

        mModerateIntensityLayout = (LinearLayout) mView.findViewById(R.id.borg_mod_activity_layout);
        mVigorusIntensityLayout = (LinearLayout) mView.findViewById(R.id.borg_vigorus_activity_layout);
        mLightIntesityButton = (Button) mView.findViewById(R.id.borg_light_mod_activity_info_button);
        mModerateIntensityButton = (Button) mView.findViewById(R.id.borg_mod_activity_info_button);
        mVigorusIntensityButton = (Button) mView.findViewById(R.id.borg_vigorus_activity_info_button);

        /* onClicks */
        mLightIntesityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(LIGHT_ALERT, v);
            }
        });

        mModerateIntensityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(MODERATE_ALERT, v);
            }
        });

        mVigorusIntensityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(VIGORUS_ALERT, v);

            }
        });


        // Buttons
        mLightIntesityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(LIGHT_ALERT, v);
            }
        });

        mModerateIntensityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(MODERATE_ALERT, v);
            }
        });

        mVigorusIntensityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlert(VIGORUS_ALERT, v);

            }
        });

        // Opens the bundled asset page in the generic web view screen instead of a dialog.
        Button aboutBorgBtn = (Button) mView.findViewById(R.id.about_borg_button);
        aboutBorgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ABOUT BORG BUTTON TAPPED");
                Intent aboutIntent = GenericWebViewActivity.newIntent(getActivity(), new WebViewItem(getActivity(), "file:///android_asset/content/BorgCDC.html", "Borg Scale"));
                // This flag makes GenericWebViewActivity title its bar "About Borg Scale".
                aboutIntent.putExtra(GenericWebViewActivity.EXTRA_IS_BORG, true);
                startActivity(aboutIntent);
            }
        });
        return mView;
    }

    /**
     * The host must be a GenericContentPagerActivity; any other host makes the casts below throw
     * ClassCastException. The pager controls are hidden on every resume, not just the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GenericContentPagerActivity) getActivity()).mNextButton.setVisibility(View.GONE);
        ((GenericContentPagerActivity) getActivity()).mPageNumberTextView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     Launches Alert Dialog describing the selected activity intensity
     @param action action that caused Alert to be launched
     @param view view that was tapped to cause this activity to happen. Needed for accessibility to know which button to return
     to when done with the Alert
     */
    private void launchAlert(String action, final View view) {
        final String alertTitle, alertText;
        String okButtonText = "OK";

        // Only LIGHT_ALERT and MODERATE_ALERT are matched; any other key, VIGORUS_ALERT included,
        // gets the vigorous text.
        if (action.contentEquals(LIGHT_ALERT)) {
            alertTitle = "Light-Moderate Intensity Activity";
            alertText = "Easy breathing.\nAt this activity level, you should be able to sing.";
        } else if (action.contentEquals(MODERATE_ALERT)) {
            alertTitle = "Moderate Intensity Activity";
            alertText = "Increased breathing.\n" +
                    "At this activity level, you should be unable to sing, but can talk.";
        } else {
            // VIGOROUS_ALERT
            alertTitle = "Vigorous Intensity Activity";
            alertText = "Heavy breathing.\n" +
                    "At this activity level, you should be unable to sing or talk.";
        }

        // A new dialog is built on each tap, so tapping twice quickly can stack two dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        alertDialog = builder.create();
        alertDialog.setTitle(alertTitle);
        alertDialog.setMessage(alertText);


        // Dialog Buttons
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // return accessibility focus to the tapped view
                AccessibilityUtils accessibilityUtils = AccessibilityUtils.get(getContext());
                accessibilityUtils.setAccessibilityFocus(view);
            }
        });


        alertDialog.show();
    }

    /**
     * Help content for this screen, looked up through ContextualHelp.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
