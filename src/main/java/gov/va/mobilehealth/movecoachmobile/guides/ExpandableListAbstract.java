package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ExpandableListAbstract
    extends BaseFragment
{
    /**
     * Key under which `prepareArgs` stores the list item in the fragment arguments bundle.
     */
    private static final String ARG_ITEM = "EXPANDABLE_list_item";
    /**
     * Values compared with `mType` to choose type-specific behaviour. Each is also the entry type
     * that `GuideEntryManager` stores and queries entries under. `PROBLEM_DESCRIPTION` is used
     * only for the single description entry of the chain-of-events screen.
     */
    protected static final String UNHEALTHY_FOOD = "unhealthy_food";
    protected static final String TRIGGERS_FIXES = "triggers_fixes";
    protected static final String FINDING_FAT = "finding_fats";
    protected static final String MAKE_PLAN = "make_plan";
    protected static final String CHAIN_OF_EVENTS = "chain_of_events";
    protected static final String PROBLEM_DESCRIPTION = "problem_description";
    protected static final String ADD_ACTIVITY = "time_for_pa";

    /**
     * Selects both the stored entry type and the dialog workflow. The empty default matches none
     * of the constants, so no extra views appear and text entry goes through both steps.
     */
    protected String mType = "";

    private static final String TAG = "EXP_LIST_ABS_FRAGMENT";

    /**
     * Entries on screen, newest first because `saveGuideData` inserts at index 0. `onCreateView`
     * replaces it with the manager's list and passes that same object to the `Adapter`, so every
     * change to it must be followed by an adapter notification.
     */
    private List<GuideEntry> mDataSet = new ArrayList<>();
    private Adapter mAdapter;
    /**
     * Index in `mDataSet` of the row being edited, or -1 while a new entry is being created. A row
     * tap sets it; save and cancel paths set it back to -1.
     */
    private int mEditingIndex = -1;
    /**
     * Labels for the step-one positive button, the step-two positive button and the step-two
     * neutral button. The `Edit` variants are used when an existing row is being edited and fall
     * back to these in `onCreateView`.
     */
    protected String buttonText1;
    protected String buttonText2;
    protected String buttonText3;
    protected String buttonTextEdit1;
    protected String buttonTextEdit2;
    protected String buttonTextEdit3;
    protected String hint;
    protected String header;
    protected String footer;

    /**
     * Messages for the three radio options, picked by the checked button's position in the radio
     * group; `handleSelectView` reassigns the array on each call.
     */
    protected String[] selectItemTitleAddOns;
    protected String selectItemHeader;
    protected String textInputHeader1;
    protected String textInputHeader2;
    /**
     * Spinner labels for the time dialog. The chosen minutes are position * 60 plus position * 5,
     * so item i in `HOURS_ARRAY` must mean i hours and item i in `MIN_ARRAY` must mean 5i minutes.
     */
    protected static String[] HOURS_ARRAY;
    protected static String[] MIN_ARRAY;
    private Spinner mMinSpinner;
    private Spinner mHourSpinner;

    /**
     * Text collected across the dialogs before saving. The second string is reset to null after
     * each save, and a null value tells step two to take the typed text instead of appending to
     * it.
     */
    private String textInputString1;
    private String textInputString2;
    private GuideEntryManager mGuideEntryManager;
    private TextView addTextData;
    /**
     * `mAlertExtraMessage` is set by the radio choice, shown once in the next text dialog and then
     * cleared. `mAlertExtraSubtitleText` is the chosen radio button's tag; it is saved as the
     * entry's selected index tag and prefixes the row subtitle.
     */
    private String mAlertExtraMessage;
    private String mAlertExtraSubtitleText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the fragment's arguments with a new bundle holding only the given item under
     * `ARG_ITEM`.
     */
    protected void prepareArgs(ItemListItem item)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ITEM, item);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Fetched on every view creation; all reads and writes below go through this manager.
        mGuideEntryManager = GuideEntryManager.get(getActivity());

        //inflate view hierarchy
        View v = inflater.inflate(R.layout.fragment_expandable_list, container, false);

        //set header label text
        TextView headerLabel = (TextView) v.findViewById(R.id.fragment_expandable_list_header_textview);
        headerLabel.setText(header);
        //set footer label text
        TextView footerLabel = (TextView) v.findViewById(R.id.fragment_expandable_list_footer_textview);
        footerLabel.setText(footer);

        //retrieve and setup recyclerView
        final RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_expandable_recycler_view);


        // Defaults apply only where the subclass left a label null. Chain of events saves after a
        // single dialog, so with no label set its step-one button reads "Done" rather than "Next".
        if (buttonText1 == null)
        {
            buttonText1 = "Next";
            if (mType.equals(CHAIN_OF_EVENTS))
            {
                buttonText1 = "Done";
            }
        }

        if (buttonText2 == null)
        {
            buttonText2 = "Done";
        }

        // Edit labels fall back to the plain ones. `buttonText3` gets no default, so
        // `buttonTextEdit3` can stay null.
        if (buttonTextEdit1 == null)
        {
            buttonTextEdit1 = buttonText1;
        }

        if (buttonTextEdit2 == null)
        {
            buttonTextEdit2 = buttonText2;
        }

        if (buttonTextEdit3 == null)
        {
            buttonTextEdit3 = buttonText3;
        }

        // Chain of events shows the problem description field plus Clear and Example buttons. The
        // description is stored as its own guide entry, separate from the list rows.
        if (mType.equals(CHAIN_OF_EVENTS))
        {
            final EditText chainOfEventsProblemDescription = (EditText) v.findViewById(R.id.g10c2p3_problem_description);
            TextView problemDescriptionText = (TextView) v.findViewById(R.id.g10c2p3_problem_description_text);
            LinearLayout problemDescriptionLayout = (LinearLayout)v.findViewById(R.id.g10c2p3_problem_description_layout);
            final Button chainOfEventsClearButton = (Button) v.findViewById(R.id.g10c2_chain_of_events_clear_data);
            final Button chainOfEventsExampleButton = (Button) v.findViewById(R.id.g10c2_chain_of_events_example);


            chainOfEventsExampleButton.setVisibility(View.VISIBLE);
            chainOfEventsClearButton.setVisibility(View.VISIBLE);
            problemDescriptionText.setVisibility(View.VISIBLE);
            problemDescriptionLayout.setVisibility(View.VISIBLE);
            chainOfEventsProblemDescription.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                problemDescriptionText.setLabelFor(R.id.g10c2p3_problem_description);
            }

            problemDescriptionText.setFocusable(false);
            // Takes the last entry the manager returns for the description type. If there is none,
            // a blank entry is created and persisted at once so the text watcher always has an
            // entry to update.
            List<GuideEntry> guideEntries = mGuideEntryManager.getGuideEntries(PROBLEM_DESCRIPTION);

            final GuideEntry problemDescription;
            if (guideEntries.size()>0)
            {
                problemDescription = guideEntries.get(guideEntries.size()-1);
                chainOfEventsProblemDescription.setText(problemDescription.getEntry1());
            }
            else
            {
                problemDescription = new GuideEntry();
                problemDescription.setEntryType(PROBLEM_DESCRIPTION);
                mGuideEntryManager.addGuideEntry(problemDescription);
            }

            // Every text change writes the whole text into the description entry and persists it
            // immediately; there is no separate save step.
            chainOfEventsProblemDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    problemDescription.setEntry1(s.toString());
                    mGuideEntryManager.updateGuideEntry(problemDescription);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Confirms before wiping the description text and every chain-of-events row.
            chainOfEventsClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Confirm Deletion");
                    builder.setMessage("Delete Chain of Events and Problem Description");

                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaces the problem description with an empty one and removes every
                            // list entry. The loop runs
                            // from the end so each removal leaves the indices still to be visited
                            // unchanged, and the positions passed to notifyItemRemoved stay
                            // correct.
                            mGuideEntryManager.removeGuideEntry(problemDescription);
                            chainOfEventsProblemDescription.setText("");
                            // The same description object is removed and added back after the
                            // field is cleared, so the blank entry stays in storage for later
                            // edits.
                            mGuideEntryManager.addGuideEntry(problemDescription);

                            //automatically delete chain of events link
                            for (int it = mDataSet.size()-1; it >= 0; it--){
                                // Entries stored under this row's id string are treated as linked
                                // children and removed before the row itself.
                                List<GuideEntry> guideEntries = mGuideEntryManager.getGuideEntries(mDataSet.get(it).getId().toString());

                                for (int i = guideEntries.size() - 1; i >= 0; i--) {
                                    mGuideEntryManager.removeGuideEntry(guideEntries.get(i));
                                }

                                mGuideEntryManager.removeGuideEntry(mDataSet.get(it));

                                mDataSet.remove(it);
                                mAdapter.notifyItemRemoved(it);
                                // Focus goes back to the Clear button after each removal, so it
                                // ends there once the list is empty.
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(chainOfEventsClearButton);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(chainOfEventsClearButton);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // Opens an example document through the intent that `PDFUtils` builds for the given
            // address.
            chainOfEventsExampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String googleDocsUrl = "http://docs.example/download/mobile/ChainOfEvents.pdf";
                    Intent intent = PDFUtils.intentInBrowserWithGoogleDocs(googleDocsUrl);
                    startActivity(intent);
                }
            });

        }else if (mType.equals(FINDING_FAT))
        {
            final Button fatExampleButton = (Button) v.findViewById(R.id.fattyFoodExamplesButton);
            fatExampleButton.setVisibility(View.VISIBLE);

            fatExampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // setup the alert builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Some Fatty Foods:");
                    builder.setMessage(getActivity().getResources().getString(R.string.fattyFoods));

                    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(fatExampleButton);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        else if (mType.equals(ADD_ACTIVITY))
        {
            // The import button is hidden here and again after a click.
            final Button importActivities = (Button) v.findViewById(R.id.importYesterdaysActivitiesButton);
            importActivities.setVisibility(View.GONE);

            PhysicalActivityEntryManager em = PhysicalActivityEntryManager.get(getActivity());
            final List<PhysicalActivityEntry> mPas = em.getPhysicalActivitiesForDate(DateUtilities.adjustDateByDay(new Date(), -1));

            final List<GuideEntry> guideEntries = mGuideEntryManager.getGuideEntries(ADD_ACTIVITY);


            importActivities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yesterday's activities are queried again at click time. Each is saved as a
                    // new entry: `mEditingIndex` -1 forces insertion, the description becomes the
                    // first string and the active minutes the second. Because each save inserts at
                    // the top, importing A (30) then B (15) leaves B above A.
                    List<PhysicalActivityEntry> mPas = PhysicalActivityEntryManager.get(getActivity()).getPhysicalActivitiesForDate(DateUtilities.adjustDateByDay(new Date(), -1));

                                     if (mPas.size() > 0) {
                        for (int i =0; i < mPas.size(); i++) {
                            mEditingIndex = -1;
                            textInputString1 = mPas.get(i).getDescription();
                            textInputString2 = Integer.toString(mPas.get(i).getActiveMinutes());
                            saveGuideData();
                        }
                    }
                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(addTextData);
                    importActivities.setVisibility(View.GONE);
                }
            });
        }

        //set add button label text, click listener
        addTextData = (TextView) v.findViewById(R.id.fragmentExpandableListAddTextView);
        addTextData.setText(hint);
        addTextData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEnteringText(1);
            }
        });
        Log.d(TAG, "onCreateView: "+hint);
        addTextData.setContentDescription(hint + " Button");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Makes the header the accessibility label of the add control.
            headerLabel.setLabelFor(addTextData.getId());
        }

        //get our guideEntries
        mDataSet = mGuideEntryManager.getGuideEntries(mType);

        mAdapter = new Adapter(mDataSet);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    private void handleSelectView()
    {
        // Text for radiogroup
        selectItemTitleAddOns = new String[]{"I will eat this food less often.\nSet a limit:","I will eat less of this food.\nSet an amount:","I will eat a different food.\nEnter a new food:"};
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_g6_ch1_radio_group, null, false);
        final RadioGroup mRadioGroup = (RadioGroup) mView.findViewById(R.id.g6c1_radio_group);
        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.g6ch1_layout_radiogroup);
        if (mEditingIndex > -1 ){
            //find the indexed radio button to set checked
            RadioButton item = (RadioButton) mRadioGroup.findViewWithTag(mDataSet.get(mEditingIndex).getSelectedIndexTag());
            item.setChecked(true);

        }

        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // add a list
        TextView title = (TextView) mView.findViewById(R.id.g6c1AlertTitle);
        title.setText(selectItemHeader + textInputString1 + ", I will:");
        builder.setView(layout);

        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Next with nothing checked reopens this same dialog instead of moving on, so a
                // choice is required.
                if (mRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    handleSelectView();
                    return;
                }
                int selectedIdIndex = mRadioGroup.indexOfChild(mView.findViewById(mRadioGroup.getCheckedRadioButtonId()));
                mAlertExtraMessage = selectItemTitleAddOns[selectedIdIndex];
                // The chosen button's tag is kept for `saveGuideData` and shown as the subtitle
                // prefix.
                mAlertExtraSubtitleText = mView.findViewById(mRadioGroup.getCheckedRadioButtonId()).getTag().toString();
                Log.d(TAG, "onClick: Extra Message: " + mAlertExtraMessage + " | subtitle: " + mAlertExtraSubtitleText);
                Log.d(TAG, "onClick: IH1: " + textInputHeader1 + " | IH2: " + textInputHeader2);
                handleEnteringText(2);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel leaves editing mode, so a later add starts a new entry.
                mEditingIndex = -1;
                talkbackReturnToEntryButton();
            }
        });
        builder.show();
    }

    /**
     * Builds a title-plus-text dialog for step 1 or 2 of entry. `isEditing` is fixed from
     * `mEditingIndex` when the dialog opens, and decides the labels, the preloaded text and the
     * initial button state.
     */
    private void handleEnteringText(final int alertWorkflowIndex) {
        final boolean isEditing;
        if (mEditingIndex > -1) {
            isEditing = true;
        } else {
            isEditing = false;
        }

        // setup the alert builder
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        //normal workflow unless at the second step of triggers workflow;
        String inputHeader = textInputHeader1;
        String nButtonText = buttonText3;
        if (alertWorkflowIndex == 2) {
            if (mType.equals(TRIGGERS_FIXES) || mType.equals(FINDING_FAT)) {
                inputHeader = textInputHeader2;
            }
        }

        //create the view
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_alert_title_and_edittext, null, false);

        TextView title = (TextView) mView.findViewById(R.id.customAlertTitleAndEditTextTitle);
        title.setText(inputHeader);
        final TextView mAlertMessage = (TextView) mView.findViewById(R.id.customAlertTitleAndEditTextMessage);
        mAlertMessage.setVisibility(View.GONE);
        final EditText edittext = (EditText) mView.findViewById(R.id.customAlertTitleAndEditTextEditText);
        // The positive button is enabled only while the field holds text. The neutral "add
        // another" button appears once text is typed, and only on step two of triggers and fixes
        // when creating a new entry. The null checks cover calls made before the dialog has
        // buttons, such as the preload below.
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setEnabled(s.length() != 0);
                }
                Button nButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (nButton != null) {
                    if (alertWorkflowIndex == 2 && mType.equals(TRIGGERS_FIXES) && !isEditing) {
                        nButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do Nothing
            }
        });


        //load existing text if in editing mode
        if (isEditing) {

            // In editing mode, step one preloads the entry's first string and step two its second.
            String desc1 = mDataSet.get(mEditingIndex).getEntry1();
            String desc2 = mDataSet.get(mEditingIndex).getEntry2();
            edittext.setText(alertWorkflowIndex == 2 ? desc2 : desc1);

        }

        String positiveButtonText = isEditing ? buttonTextEdit1 : buttonText1;
        // Step two uses the second header. For fats and triggers, the first string is appended:
        // header "Fix for" with first string "Stress" gives "Fix for Stress".
        if (alertWorkflowIndex == 2) {
            inputHeader = textInputHeader2;
            if (mType.equals(FINDING_FAT) || mType.equals(TRIGGERS_FIXES)) {
                inputHeader = inputHeader + " " + textInputString1;
            }
            positiveButtonText = isEditing ? buttonTextEdit2 : buttonText2;
            nButtonText = isEditing ? buttonTextEdit3 : buttonText3;
        }

        title.setContentDescription(inputHeader);



        // The extra message from the radio choice is shown once and then cleared, so later dialogs
        // do not show it again. The message view is hidden from accessibility, and its text goes
        // into the title's description instead.
        if (mAlertExtraMessage != null) {
            mAlertMessage.setText(mAlertExtraMessage);
            mAlertMessage.setVisibility(View.VISIBLE);
            mAlertMessage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            title.setContentDescription(inputHeader + ".  " + mAlertExtraMessage);
            mAlertExtraMessage = null;
        }
        title.setText(inputHeader);

        alertDialog.setView(mView);
        // add OK and Cancel buttons
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //Hide keyboard manually
                        KeyboardUtils.hideKeyboard(getContext(),edittext);

                        // Step one stores the typed text, then branches by type. Fats go to the
                        // radio choice, unhealthy food and chain of events save a single-string
                        // entry, and every other type opens step two.
                        if (alertWorkflowIndex == 1) {
                            textInputString1 = edittext.getText().toString();


                            if (mType.equals(FINDING_FAT)) {
                                handleSelectView();
                            } else if (mType.equals(UNHEALTHY_FOOD) || mType.equals(CHAIN_OF_EVENTS)) {
                                saveGuideData();
                                mEditingIndex = -1;
                            } else {
                                handleEnteringText(2);
                            }

                        } else {
                            // Step two takes the text directly when nothing has been gathered yet.
                            // For triggers and fixes, non-empty text is appended on a new line to
                            // fixes added with the neutral button, so "walk" then "call friend"
                            // gives "walk\ncall friend". Any other type replaces the gathered
                            // value.
                            if (textInputString2 == null) {
                                textInputString2 = edittext.getText().toString();
                            } else {
                                String newString = edittext.getText().toString();
                                if (!newString.isEmpty() && mType.equals(TRIGGERS_FIXES)) {
                                    textInputString2 = String.format(Locale.US, "%s\n%s", textInputString2, newString);
                                } else {
                                    textInputString2 = newString;
                                }
                                Log.d(TAG, "onClick: input 2: " + textInputString2);
                            }

                            saveGuideData();

                            mEditingIndex = -1;
                        }
                    }
                });


        //for the second step of the triggers workflow.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, nButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Hide keyboard manually
                KeyboardUtils.hideKeyboard(getContext(),edittext);

                //add in another input string
                if (mType.equals(TRIGGERS_FIXES)) {
                    String newString = edittext.getText().toString();
                    if (textInputString2 == null) {
                        textInputString2 = newString;
                    } else {
                        textInputString2 = String.format(Locale.US, "%s\n%s", textInputString2, newString);
                    }

                    handleEnteringText(2);
                }
            }
        });

        //Dismiss Alert and clear results
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Hide keyboard manually
                        KeyboardUtils.hideKeyboard(getContext(),edittext);

                        if (!isEditing) {
                            mEditingIndex = -1;
                        }

                        // For triggers and fixes, cancelling after at least one fix was added with
                        // the neutral button still saves what was gathered rather than dropping
                        // it.
                        if(textInputString1!=null && textInputString2 != null && mType.equals(TRIGGERS_FIXES))
                        {
                            saveGuideData();
                        }
                        mEditingIndex = -1;
                        talkbackReturnToEntryButton();
                    }
                });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            title.setLabelFor(R.id.customAlertTitleAndEditTextEditText);
        }

        alertDialog.show();

        // The field is hidden while the dialog appears and shown 100 ms later, while accessibility
        // focus goes to the title first.
        edittext.setVisibility(View.GONE);
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(title);
        // Positive starts enabled only when editing, since preloaded text may exist. For a new
        // entry it waits for the text watcher.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isEditing == true);
        // Neutral stays hidden until the watcher reveals it on step two of triggers and fixes.
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);

        //show the edittext after a short delay
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                edittext.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Asks for a duration with an hours spinner and a 5-minute spinner, then stores the total
     * minutes as the second string. The first string and the selected index tag are saved
     * unchanged. The shared spinner fields let each selection listener read the other spinner.
     */
    private void handleTimeEntryView() {
        // setup the alert builder
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();


        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_g8c3_time_entry_spinners, null, false);
        LinearLayout mLayout = (LinearLayout) mView.findViewById(R.id.g8_c3_layout_time_spinners);

        //set up the min and hour spinners
        mMinSpinner = (Spinner) mView.findViewById(R.id.g8c3_activity_time_minutes_spinner);
        mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHourSpinner = (Spinner) mView.findViewById(R.id.g8c3_activity_time_hours_spinner);

        //setup our item listeners
        mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //disable the Done button until we make some changes
                boolean enableDoneButton = (position != 0 || mHourSpinner.getSelectedItemPosition() != 0);

                mMinSpinner.setContentDescription("Time Spent in minutes, "+ mMinSpinner.getSelectedItem().toString());
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                okButton.setEnabled(enableDoneButton);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mMinSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //disable the Done button until we make some changes
                boolean enableDoneButton = (position != 0 || mMinSpinner.getSelectedItemPosition() != 0);

                mHourSpinner.setContentDescription("Time Spent in hours, "+ mHourSpinner.getSelectedItem().toString());
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                okButton.setEnabled(enableDoneButton);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //create adapters for the time fields
        ArrayAdapter<String> minutesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, MIN_ARRAY);
        mMinSpinner.setAdapter(minutesAdapter);
        ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
        mHourSpinner.setAdapter(hoursAdapter);

        int initialMinuteSelection = 0;
        int initialHourSelection = 0;

        // Splits the stored minutes into spinner positions. For example, 135 gives hour position 2
        // and remainder 15, and 15 / 5 puts the minute spinner at position 3. `parseInt` needs the
        // stored second string to be a whole number.
        if (mEditingIndex > -1) {
            String minutesString = mDataSet.get(mEditingIndex).getEntry2();
            int minutes = Integer.parseInt(minutesString);
            initialHourSelection = minutes / 60;
            minutes = minutes % 60;
            minutes /= 5;
            initialMinuteSelection = minutes;
        }
        //set the spinners to the default position
        mMinSpinner.setSelection(initialMinuteSelection);
        mHourSpinner.setSelection(initialHourSelection);

        //setup contentdescriptions on the select fields
        mMinSpinner.setContentDescription("Time Spent in minutes, "+ mMinSpinner.getSelectedItem().toString());
        mHourSpinner.setContentDescription("Time Spent in hours, "+ mHourSpinner.getSelectedItem().toString());

        alertDialog.setTitle(textInputHeader2);



        alertDialog.setView(mLayout);

        // add OK and Cancel buttons
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position-based total: hour position 2 and minute position 3 give 2 * 60 + 3 * 5
                // = 135.
                int minutesInt = (mHourSpinner.getSelectedItemPosition() * 60) + (mMinSpinner.getSelectedItemPosition() * 5);
                textInputString2 = Integer.toString(minutesInt);
                saveGuideData();
            }
        });

        //Dismiss Alert and clear results
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mEditingIndex = -1;
                        talkbackReturnToEntryButton();
                    }
                });


        alertDialog.show();
        //disable by default
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // Focus starts on the hours spinner. The minutes spinner is kept out of accessibility and
        // turned back on after 675 ms.
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);

        //setup delayed turn on for spinners importantForAccessibility
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }, 675);
    }

    /**
     * Without an editing index, builds a new entry from the shared fields and inserts it at the
     * top. Otherwise it rewrites the edited entry in place and rebinds all rows. Either way the
     * entry goes to `setGuideEntry`. Only the second string is reset here; the first string and
     * subtitle tag keep their values until they are next assigned.
     */
    private void saveGuideData()
    {
        GuideEntry entry;


        //check if we are replacing an existing item or creating a new one
        if (mEditingIndex < 0) {
            entry = new GuideEntry(mType,textInputString1,textInputString2,mAlertExtraSubtitleText);
            mDataSet.add(0, entry);
            mAdapter.notifyItemInserted(0);
        } else {
            entry = mDataSet.get(mEditingIndex);
            entry.setEntry1(textInputString1);
            entry.setEntry2(textInputString2);
            entry.setSelectedIndexTag(mAlertExtraSubtitleText);
            mDataSet.set(mEditingIndex, entry);
            mAdapter.notifyDataSetChanged();
        }

        //write entry to our GuideEntryManager
        mGuideEntryManager.setGuideEntry(entry);

        //clear the second input string
        textInputString2 = null;

        //return to the entry button
        talkbackReturnToEntryButton();
    }

    /**
     * Row view. The trash button deletes the row after confirmation, and tapping the row reopens
     * step one of the text dialog in editing mode.
     */
    private class Holder
        extends RecyclerView.ViewHolder
    {

        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        private LinearLayout mCellLayout;
        private ImageButton mDeleteButton;

        public Holder(View itemView)
        {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.expandableListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.expandableListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerExpandableList);
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_expandable_list_item_button);

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                     builder.setTitle("Confirm Deletion");
                     builder.setMessage(mMainTextView.getText());

                     // The position is taken when the trash button is tapped and used when Delete
                     // is confirmed.
                     final int position = getAdapterPosition();

                     builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // Entries stored under this row's id string are removed first, as
                             // linked children, then the row from storage and from the list.
                             List<GuideEntry> guideEntries = mGuideEntryManager.getGuideEntries(mDataSet.get(position).getId().toString());

                             for (int i = guideEntries.size() - 1; i >= 0; i--) {
                                 mGuideEntryManager.removeGuideEntry(guideEntries.get(i));
                             }

                             mGuideEntryManager.removeGuideEntry(mDataSet.get(position));

                             mDataSet.remove(position);
                             mAdapter.notifyItemRemoved(position);
                             // If the removed row was last, the new last row is rebound so its
                             // divider hides. For example, deleting position 2 of three rows
                             // leaves a size of 2, so row 1 is refreshed.
                             if (position > 0 && position == mDataSet.size()) {
                                 mAdapter.notifyItemChanged(position - 1);
                             }
                             talkbackReturnToEntryButton();
                         }
                     });
                     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             talkbackReturnToEntryButton();
                         }
                     });
                     AlertDialog alert = builder.create();
                     alert.show();
                }
            });

            mCellLayout = (LinearLayout) itemView.findViewById(R.id.expandableListItemLinearLayout);
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Enters editing mode for the tapped row and loads both of its strings into
                    // the shared fields.
                    final int position = getAdapterPosition();
                    mEditingIndex = position;

                    //load the required textstrings
                    textInputString1 = mDataSet.get(position).getEntry1();
                    textInputString2 = mDataSet.get(position).getEntry2();

                    // clear string for second step of triggers workflow so that it can
                    // start fresh in editing mode
                    if (mType.equals(TRIGGERS_FIXES)) {
                        textInputString2 = null;
                    }

                    handleEnteringText(1);
                }
            });

            //handle our layout and visibility here

            if (mType.equals(UNHEALTHY_FOOD))
            {
                mSubtitleTextView.setVisibility(View.GONE);
            }
            else
            {
                mSubtitleTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The main text is the first string. The subtitle is the selected index tag plus a space,
         * when there is one, followed by the second string; tag "Limit" with second string "once a
         * week" gives "Limit once a week".
         */
        public void bindItem(GuideEntry item, boolean isNotLastView)
        {
            mMainTextView.setText(item.getEntry1());
            mDeleteButton.setContentDescription("Delete " + mMainTextView.getText().toString());
            String subText1 = "";

            // If there is a selected index tag, use it to prefix the second string.
            if (item.getSelectedIndexTag() != null) {
                subText1 = item.getSelectedIndexTag() + " ";
            }
            String subText2 = item.getEntry2();

            //set subtitle text to the contents of desc2
            mSubtitleTextView.setText(String.format("%s%s", subText1, subText2));

            // Several types replace both texts with formatted string resources, passing the first
            // string, or the tag prefix and second string, as arguments.
            if (mType.contentEquals(MAKE_PLAN)) {
                mMainTextView.setText(getString(R.string.action_plan, item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.plan_reward, subText1, subText2));
            }
            if (mType.contentEquals(TRIGGERS_FIXES)) {
                mMainTextView.setText(getString(R.string.my_trigger, item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.my_trigger_fix, subText1, subText2));
            }
            if (mType.contentEquals(ADD_ACTIVITY)) {
                mMainTextView.setText(getString(R.string.activity_action_plan, item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.plan_reward, subText1, subText2));
            }
            if (mType.contentEquals(FINDING_FAT)) {
                mMainTextView.setText(getString(R.string.fat_identified, item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.my_action_plan, subText1, subText2));
            }
            if (mType.equals(CHAIN_OF_EVENTS))
            {
                mSubtitleTextView.setVisibility(View.GONE);
            }

            //hide the divider on the last cell
            if(!isNotLastView)
            {
                mDividerView.setVisibility(View.GONE);
            }
            else
            {
                mDividerView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Backed by the same list as `mDataSet`, so changes made through the fragment show here once
     * notified. Each bind passes whether the row is last, which hides its divider.
     */
    private class Adapter
        extends RecyclerView.Adapter<Holder>
    {
        private List<GuideEntry> mItems;

        public Adapter(List<GuideEntry> items)
        {
            mItems = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_expandable_list_item, parent, false);

            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position)
        {
            boolean isLast = position == mItems.size() - 1;
            holder.bindItem(mItems.get(position), !isLast);

        }

        @Override
        public int getItemCount()
        {
            return mItems.size();
        }


    }
    /**
     * Returns accessibility focus to the add control after a dialog closes or a row changes.
     */
    private void talkbackReturnToEntryButton()
    {
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(addTextData);

    }

}
