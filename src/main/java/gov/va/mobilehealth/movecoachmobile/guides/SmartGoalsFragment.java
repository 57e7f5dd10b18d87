/*
 * Shows and edits the user's two SMART goals of one kind, taken from the action data of the item
 * passed in the arguments. onCreateView inflates a layout that holds both the diet and the
 * physical activity inputs, maps the pair for the chosen kind to fields 1 and 2, and hides the
 * other pair. updateData loads the most recent goal from GoalsManager into the inputs and creates
 * a fresh SmartGoal for the text watchers to fill. saveData, called from onPause, stores that new
 * goal only when an edit was recorded. The screen also opens a calendar entry, a SMART goals video
 * and a help page named after the kind.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.VideoViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.CalendarUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

/**
 * Fragment for entering the two SMART goals of one type (dietary or physical activity).
 */

public class SmartGoalsFragment extends BaseFragment implements ContextualHelp {
    private static final String TAG = "SMART GOALS FRAGMENT";

    private static final String ARG_ITEM = "SMART_GOAL_ITEM";
    private final String HELP_FILE_BASE_NAME = "_smart_goals_help.html";
    private final String HELP_SCREEN_TITLE = "SMART Goals";
    /**
     * The text watchers set this flag and saveData clears it, so it decides whether onPause writes
     * anything.
     */
    private boolean isEdited = false;
    /**
     * Holds the goal that updateData loads; it is used only to prefill the inputs.
     */
    private SmartGoal mSmartGoal = null;
    /**
     * Collects the typed text and is the goal that gets saved. It stays null until updateData
     * runs, and while it is null the watchers record no edits.
     */
    private SmartGoal mNewSmartGoal = null;
    /**
     * Title text built from the type: for example, "Dietary" followed by the smartGoalBaseName
     * string and a trailing "s".
     */
    private String mSpecificGoalName = null;



    private View mView;
    private Resources mResources;
    private String mType;
    private GoalsManager mGoalsManager;
    /**
     * Layouts 1 and 2 wrap the inputs that are shown and layouts 3 and 4 the hidden ones,
     * following the same numbering as the edit texts.
     */
    private TextInputLayout smartGoal1layout;
    private TextInputLayout smartGoal2layout;
    private TextInputLayout smartGoal3layout;
    private TextInputLayout smartGoal4layout;
    private EditText mEditText1;
    private EditText mEditText2;
    private EditText mEditText3;
    private EditText mEditText4;

    private TextView mTitleTextView;
    private Button mCalendarButton;

    private ItemListItem mItem;
    /**
     * Request code passed when the video pager is started.
     */
    private static final int REQUEST_SMART_GOAL_VIDEO = 1;
    private Button mVideoButton;
    private static final String TRANSCRIPT_URL_BASE = "file:///android_asset/content/videoTranscripts";

    private TextView mExamplesTextView;

    private static final String FIRST_HINT = "Tap here to enter your first ";
    private static final String SECOND_HINT = "Tap here to enter your second ";

    public static SmartGoalsFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        SmartGoalsFragment fragment = new SmartGoalsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Because saving happens on pause, edits are written each time the fragment stops being in
        // the foreground, with no separate save step.
        saveData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


         mView = inflater.inflate(R.layout.fragment_smart_goals, container, false);


        mResources = getResources();

        Bundle args = getArguments();

        mGoalsManager = GoalsManager.get(getActivity());

        if (args != null) {
            mItem = (ItemListItem) args.getSerializable(ARG_ITEM);
        }

        if ((mItem != null) ){
            // The action data, such as "Dietary" or "Physical Activity", becomes the goal type
            // used for lookups, saving, the title and the help file name.
            mType = mItem.getActionData();


        }

        if((mType != null)){
            mSpecificGoalName = mType + mResources.getString(R.string.smartGoalBaseName)+"s";
        }


        mTitleTextView = (TextView) mView.findViewById(R.id.smart_goal_title);

        mCalendarButton = (Button) mView.findViewById(R.id.smart_goals_calendar_button);

        // Without a type there is no title and no calendar action: the title keeps the layout's
        // text and the button has no listener.
        if((mSpecificGoalName != null) && (mResources != null)) {

            mTitleTextView.setText(mSpecificGoalName);
            // Set the logic for the calendar button
            mCalendarButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The entry title is the calendarSmartGoalName string formatted with the goal
                    // name, and 14 is passed through to CalendarUtils as given.
                    startActivity(CalendarUtils.addCalendarEntry(null, mResources
                            .getString(R.string.calendarSmartGoalName, mSpecificGoalName), 14));
                }
            });

        }
        mVideoButton = (Button) mView.findViewById(R.id.smart_goals_video_button);
        mVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoLoc = getString(R.string.smart_goals_video_url);
                // Each tap builds a new one-item pager for the video, with its thumbnail and a
                // transcript page under the transcript base folder.
                VideoViewItem intentItem = new VideoViewItem(getContext(), videoLoc, "SMART Goals");
                intentItem.setVideoTitle("SMART Goals");
                intentItem.setThumbnailName("smart_goals");
                intentItem.setmTranscriptUrl(TRANSCRIPT_URL_BASE + "/" + "G1C4Transcript.html");

                final Intent intent = GenericContentPagerActivity
                        .newIntent(getActivity(), intentItem);
                startActivityForResult(intent, REQUEST_SMART_GOAL_VIDEO);
            }
        });

        mExamplesTextView = (TextView) mView.findViewById(R.id.smart_goal_examples);

        // mType must be non-null here, or contentEquals throws. Only the exact string "Dietary"
        // picks the diet inputs; any other action data, such as "Physical Activity", picks the
        // physical activity inputs. Fields 1 and 2 are always the pair shown, and 3 and 4 are the
        // other type's inputs, which are hidden below.
        if (mType.contentEquals("Dietary")) {
            mExamplesTextView.setText(R.string.smart_goal_diet_examples);
            mEditText1 = (EditText)mView.findViewById(R.id.diet_smart_goal_text_input_1);
            mEditText2 = (EditText)mView.findViewById(R.id.diet_smart_goal_text_input_2);
            mEditText3 = (EditText)mView.findViewById(R.id.pa_smart_goal_text_input_1);
            mEditText4 = (EditText)mView.findViewById(R.id.pa_smart_goal_text_input_2);
        }
        else {
            mExamplesTextView.setText(R.string.smart_goal_pa_examples);
            mEditText3 = (EditText)mView.findViewById(R.id.diet_smart_goal_text_input_1);
            mEditText4 = (EditText)mView.findViewById(R.id.diet_smart_goal_text_input_2);
            mEditText1 = (EditText)mView.findViewById(R.id.pa_smart_goal_text_input_1);
            mEditText2 = (EditText)mView.findViewById(R.id.pa_smart_goal_text_input_2);
        }
        // Each change copies the whole current text into the new goal, so the last text typed
        // wins. Changes made before updateData has created the new goal are not recorded.
        mEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mNewSmartGoal != null) {
                    mNewSmartGoal.setGoal1(s.toString());
                    isEdited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        mEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mNewSmartGoal != null) {
                    mNewSmartGoal.setGoal2(s.toString());
                    isEdited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        Log.d(TAG,"onCreateView: mType: " + mType);
        // Each label is found by its fixed diet or physical activity id and assigned to slot 1 to
        // 4 by the same rule as the edit texts, so slots 1 and 2 always hold the pair that is
        // shown.
        TextInputLayout textInputLayout = (TextInputLayout) mView.findViewById(R.id.diet_smart_goal_text_input_1_label);
        if (mType.contentEquals("Dietary")) {
            smartGoal1layout = textInputLayout;
        } else {
            smartGoal3layout = textInputLayout;
        }
        textInputLayout = (TextInputLayout) mView.findViewById(R.id.diet_smart_goal_text_input_2_label);
        if (mType.contentEquals("Dietary")) {
            smartGoal2layout = textInputLayout;
        } else {
            smartGoal4layout = textInputLayout;
        }
        textInputLayout = (TextInputLayout) mView.findViewById(R.id.pa_smart_goal_text_input_1_label);
        if (mType.contentEquals("Dietary")) {
            smartGoal3layout = textInputLayout;
        } else {
            smartGoal1layout = textInputLayout;
        }
        textInputLayout = (TextInputLayout) mView.findViewById(R.id.pa_smart_goal_text_input_2_label);
        if (mType.contentEquals("Dietary")) {
            smartGoal4layout = textInputLayout;
        } else {
            smartGoal2layout = textInputLayout;
        }

        // setLabelFor exists only from API 17, so older devices skip linking the visible labels to
        // their inputs for accessibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mType.contentEquals("Dietary")) {
                smartGoal1layout.setLabelFor(R.id.diet_smart_goal_text_input_1);
                smartGoal2layout.setLabelFor(R.id.diet_smart_goal_text_input_2);
            } else {
                smartGoal1layout.setLabelFor(R.id.pa_smart_goal_text_input_1);
                smartGoal2layout.setLabelFor(R.id.pa_smart_goal_text_input_2);
            }
        }
        // The other kind's inputs and labels are set to GONE, so they take no space in the layout.
        mEditText3.setVisibility(View.GONE);
        mEditText4.setVisibility(View.GONE);
        smartGoal3layout.setVisibility(View.GONE);
        smartGoal4layout.setVisibility(View.GONE);

        return mView;
    }

    /**
     * Must run after onCreateView, because it writes to the edit texts found there. The new goal
     * is created before the inputs are filled, so each setText fires a watcher. That copies the
     * loaded goal into the new one and marks it edited, so the next saveData stores it even if
     * nothing was typed.
     */
    public void updateData() {

        // When no goal is stored, an empty one of this type takes its place, and the checks below
        // fill only the inputs whose goals are set.
        mSmartGoal = (SmartGoal) mGoalsManager.getMostRecentGoal(mType);

        if(mSmartGoal == null) {
            mSmartGoal = new SmartGoal(mType);
        }
        mNewSmartGoal = new SmartGoal(mType);
        if(mSmartGoal.getGoal1() != null) {
            mEditText1.setText(mSmartGoal.getGoal1());
        }
        if(mSmartGoal.getGoal2() != null) {
            mEditText2.setText(mSmartGoal.getGoal2());
        }

    }

    /**
     * Writes at most once per run of edits: the flag is cleared after saving, so a second pause
     * without new typing stores nothing.
     */
    public void saveData() {
        if(isEdited == true) {

            mGoalsManager.setGoal(mNewSmartGoal);
            isEdited = false;
        }


    }
    /**
     * Spaces become underscores and the result is lower-cased. For example, "Physical Activity"
     * gives "physical_activity_smart_goals_help.html".
     */
    public String getHelpFileName() {
        // For example, "Dietary" gives "dietary_smart_goals_help.html".
        return mType.replace(' ', '_').toLowerCase() + HELP_FILE_BASE_NAME;
    }

    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }

}
