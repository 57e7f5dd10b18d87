/*
 * A fragment base class for one guide screen. It shows an HTML body in a WebView, a footer, and a
 * list of GuideEntry records of type mType that it loads from GuideEntryManager. Subclasses set
 * the protected text fields and mType before onCreateView runs. Tapping the add row or a list row
 * opens handleEnteringText, a one- or two-step dialog flow that collects answers into
 * textInputString1 and textInputString2. saveGuideData then inserts or updates the entry in
 * mDataSet and stores it through the manager. mEditingIndex is shared by these steps: -1 means a
 * new entry is being added, and any other value is the row being edited.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ExpandableListAbstractWebView extends BaseFragment {
    /**
     * Bundle key that prepareArgs stores the ItemListItem under.
     */
    private static final String ARG_ITEM = "EXPANDABLE_list_item";
    private static final String TAG = "EXP_LIST_ABS_FRAGMENT";
    /**
     * Type keys compared with mType to choose the workflow. REWARD_YOUR_SUCCESS and
     * BUSTING_BARRIERS save after one dialog. BARRIER_FIXES gets a second step with an add-another
     * button and builds a multi-line answer. SUPPORT_CONTACTS only changes the row labels.
     */
    protected static final String REWARD_YOUR_SUCCESS = "reward_your_success";
    protected static final String BUSTING_BARRIERS = "busting_barriers";
    protected static final String SUPPORT_CONTACTS = "support_contacts";
    protected static final String BARRIER_FIXES = "barrier_fixes";
    /**
     * Screen texts that subclasses fill in before calling super.onCreateView. onCreateView gives
     * default values to the button labels that are still null.
     */
    protected String body, footer, hint, buttonText1, buttonText2,
            buttonText3, buttonTextEdit1, buttonTextEdit2, buttonTextEdit3,
            textInputHeader1, textInputHeader2;
    /**
     * Answers from dialog step 1 and step 2. textInputString2 is null until a second answer
     * exists, and saveGuideData sets it back to null after every save.
     */
    private String textInputString1, textInputString2;
    /**
     * Selects which stored entries are loaded and which dialog workflow runs, so it must be set
     * before onCreateView. The default "" matches none of the type constants.
     */
    protected String mType = "";
    /**
     * Position in mDataSet of the entry being edited, or -1 when adding. It decides whether
     * saveGuideData inserts or updates.
     */
    private int mEditingIndex = -1;
    /**
     * Replaced in onCreateView by the manager's list. The adapter holds this same list object, so
     * changes made here appear in the list once a notify call is made.
     */
    private List<GuideEntry> mDataSet = new ArrayList<>();
    private GuideEntryManager mGuideEntryManager;
    private Adapter mAdapter;
    private TextView addTextData;
    /**
     * Saved as the entry's selected index tag. bindItem shows it in front of the subtitle.
     */
    private String mAlertExtraSubtitleText;
    /**
     * Extra message shown once under the next dialog title, then set back to null.
     */
    private String mAlertExtraMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Used by the subclasses' newInstance factories to attach the item as fragment arguments.
     */
    protected void prepareArgs(final ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The manager must be fetched before the entries are loaded further down.
        mGuideEntryManager = GuideEntryManager.get(getActivity());
        final View view = inflater.inflate(R.layout.fragment_expandable_list_webview, container, false);

        // Set footer text
        final TextView textViewFooter = (TextView) view.findViewById(R.id.fragment_expandable_list_footer_textview);
        textViewFooter.setText(footer);

        // Set body webview
        final WebView webView = (WebView) view.findViewById(R.id.fragment_expandable_list_webview);
        // The body is loaded as an HTML string with a null base URL.
        webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_expandable_recycler_view);

        // Assign defaults to blank strings
        if (buttonText1 == null) {
            buttonText1 = "Next";
        }

        if (buttonText2 == null) {
            buttonText2 = "Done";
        }

        if (buttonTextEdit1 == null) {
            buttonTextEdit1 = buttonText1;
        }

        if (buttonTextEdit2 == null) {
            buttonTextEdit2 = buttonText2;
        }

        if (buttonTextEdit3 == null) {
            buttonTextEdit3 = buttonText3;
        }

        addTextData = (TextView) view.findViewById(R.id.fragmentExpandableListAddTextView);
        addTextData.setText(hint);
        addTextData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add row always starts at step 1. It uses whatever mEditingIndex holds, which
                // every button path resets to -1.
                handleEnteringText(1);
            }
        });
        Log.d(TAG, "onCreateView: " + hint);
        // " Button" is added so screen readers announce this TextView as a button.
        addTextData.setContentDescription(hint + " Button");

        // Only entries of this screen's type are loaded into the list.
        mDataSet = mGuideEntryManager.getGuideEntries(mType);
        mAdapter = new Adapter(mDataSet);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Spawns a series of notifications to receive user text data
     */
    private void handleEnteringText(final int alertWorkflowIndex) {
        // Editing is decided only by mEditingIndex. A row tap sets it before this method is
        // called.
        final boolean isEditing = mEditingIndex > -1;
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Step 1 defaults. When the method is called for step 2, the header and neutral label are
        // replaced further down.
        String header = textInputHeader1;
        String neutralText = buttonText3;

        if (alertWorkflowIndex == 2) {
            if (mType.equals(BARRIER_FIXES)) {
                header = textInputHeader2;
            }
        }

        LayoutInflater alertViewLayoutInflater = LayoutInflater.from(getActivity());
        View baseAlertView = alertViewLayoutInflater.inflate(R.layout.custom_alert_title_and_edittext, null, false);
        TextView alertTitleTextView = (TextView) baseAlertView.findViewById(R.id.customAlertTitleAndEditTextTitle);
        alertTitleTextView.setText(header);
        TextView alertMessageTextView = (TextView) baseAlertView.findViewById(R.id.customAlertTitleAndEditTextMessage);
        alertMessageTextView.setVisibility(View.GONE);
        final EditText editText = (EditText) baseAlertView.findViewById(R.id.customAlertTitleAndEditTextEditText);
        // Every keystroke decides whether the dialog's buttons may be used. getButton is
        // null-checked because it can return null.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disable the positive button if the field is empty
                final Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button1 != null) {
                    button1.setEnabled((s.length() != 0));
                }
                // Show the add button on the second screen once text is entered for a new entry
                final Button button3 = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // The add-another button appears only on step 2 of a new BARRIER_FIXES entry, and
                // only once the user has typed something.
                if (button3 != null && alertWorkflowIndex == 2 &&
                        (mType.equals(BARRIER_FIXES) && !isEditing)) {
                    button3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When editing, there should already be content which we want to expose to the user
        if (isEditing) {
            // Fills the field from the entry being edited: entry1 for step 1, entry2 for step 2.
            final String input1 = mDataSet.get(mEditingIndex).getEntry1();
            editText.setText(alertWorkflowIndex == 2 ?
                    mDataSet.get(mEditingIndex).getEntry2() : input1);
        }

        // Picks the positive label. For example, editing at step 2 uses buttonTextEdit2, which
        // defaults to "Done" through buttonText2.
        String button1Text = isEditing ? buttonTextEdit1 : buttonText1;
        // Button 3 will only exist on the 2nd workflow
        if (alertWorkflowIndex == 2) {
            header = textInputHeader2;
            if (mType.equals(BARRIER_FIXES)) {
                // Retain the first entry in the heading of the second screen
                header = textInputHeader2 + " " + textInputString1;
            }
            button1Text = isEditing ? buttonTextEdit2 : buttonText2;
            neutralText = isEditing ? buttonTextEdit3 : buttonText3;
        }

        // Make sure to set the content description up front so TB can also refer to it
        alertTitleTextView.setContentDescription(header);

        // The title's content description includes the message, so the message view is hidden from
        // accessibility to avoid reading it twice. The message is cleared so later dialogs don't
        // show it again.
        if (mAlertExtraMessage != null) {
            alertMessageTextView.setText(mAlertExtraMessage);
            alertMessageTextView.setVisibility(View.VISIBLE);
            alertMessageTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Make sure to set the content description up front so TB can also refer to it
            alertTitleTextView.setContentDescription(header+".  "+mAlertExtraMessage);
            mAlertExtraMessage = null;
        }

        // Title text is set last
        alertTitleTextView.setText(header);

        alertDialog.setView(baseAlertView);
        // Popup is used repeatedly for each event for saving each sub-piece of the data
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button1Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideKeyboard(getContext(), editText);
                // Activated when user finishes first form
                if (alertWorkflowIndex == 1) {
                    textInputString1 = editText.getText().toString();

                    if (mType.equals(REWARD_YOUR_SUCCESS) ||
                            mType.equals(BUSTING_BARRIERS)) {
                        saveGuideData();
                        mEditingIndex = -1;
                    } else {
                        // Second screen needs to be handled at this point
                        handleEnteringText(2);
                    }
                } else if (textInputString2 == null) {
                    // Activated when user finishes second form
                    textInputString2 = editText.getText().toString();
                    saveGuideData();
                    mEditingIndex = -1;
                } else {
                    // Activated when user finishes a second form that already has entries
                    final String newString2 = editText.getText().toString();
                    if (newString2.isEmpty() || !mType.equals(BARRIER_FIXES)) {
                        textInputString2 = newString2;
                    } else {
                        textInputString2 = String.format(Locale.US, "%s\n%s", textInputString2,
                                newString2);
                    }

                    Log.d(TAG, "onClick: input 2: " + textInputString2);
                    saveGuideData();
                    mEditingIndex = -1;
                }
            }

        });

        // Activated when user chooses to add another
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideKeyboard(getContext(), editText);
                // Allow user to continue adding additional responses for second form
                if (mType.equals(BARRIER_FIXES)) {
                    final String newEntry = editText.getText().toString();
                    if (textInputString2 == null) {
                        textInputString2 = newEntry;
                    } else {
                        textInputString2 = String.format(Locale.US, "%s\n%s", textInputString2, newEntry);
                    }
                    handleEnteringText(2);
                }
            }
        });

        // For BARRIER_FIXES, Cancel saves only if both answers exist, that is, after at least one
        // fix was added with the neutral button. Cancel always resets the editing index.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideKeyboard(getContext(), editText);
                // If User pressed cancel before completion of the second step for barrier fixes
                // then just go ahead and save what was entered
                if (textInputString1 != null && textInputString2 != null
                        && mType.equals(BARRIER_FIXES)) {
                    saveGuideData();
                }
                mEditingIndex = -1;
                talkbackReturnToEntryButton();
            }
        });
        // setLabelFor needs API level 17 (JELLY_BEAN_MR1), so it is called only on those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertTitleTextView.setLabelFor(R.id.customAlertTitleAndEditTextEditText);
        }
        alertDialog.show();
        // Hide the edit text field briefly after the dialog is shown
        editText.setVisibility(View.GONE);
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(alertTitleTextView);
        // A dialog's buttons exist only after show(), so their state is set here. The positive
        // button starts enabled only when editing, because the field is already filled. The
        // neutral button starts hidden until the text watcher shows it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEditing);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Create and assign properties to a GuideEntry object and either save it to the database or
     * update the object saved in the database
     */
    private void saveGuideData() {
        // New entries go in at index 0, so the newest appears first. An edit changes the existing
        // object in place and refreshes the whole list. Both cases are then stored through the
        // manager. textInputString1 is not cleared here, only textInputString2.
        GuideEntry entry;
        if (mEditingIndex < 0) {
            entry = new GuideEntry(mType, textInputString1, textInputString2,
                    mAlertExtraSubtitleText);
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

        mGuideEntryManager.setGuideEntry(entry);

        // Empty the string as it may be used by another call of handleEnteringText()
        textInputString2 = null;
        talkbackReturnToEntryButton();
    }
    
    /**
     * Moves accessibility focus back to the add row after a dialog closes.
     */
    private void talkbackReturnToEntryButton() {
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(addTextData);
    }

    /**
     * Works on the fragment's mDataSet list object itself, so list changes made by the fragment
     * are what it displays.
     */
    private class Adapter extends RecyclerView.Adapter<Holder> {
        private List<GuideEntry> mItems = new ArrayList<>();

        public Adapter(List<GuideEntry> items) {
            mItems = items;
        }


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.fragment_expandable_list_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Don't show divider on last element
            boolean showDivider = position != mItems.size() - 1;
            holder.bindItem(mItems.get(position), showDivider);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView mMainTextView, mSubtitleTextView;
        private View mDividerView;
        private ImageButton mDeleteButton;
        private LinearLayout mCellLayout;

        public Holder(View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.expandableListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.expandableListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerExpandableList);


            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_expandable_list_item_button);

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Deletion");
                    builder.setMessage(mMainTextView.getText());
                    // The position is saved when the confirmation opens and is used later by the
                    // Delete handler.
                    final int adapterPosition = getAdapterPosition();
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remove any entries stored under this entry's id as well
                            List<GuideEntry> entries = mGuideEntryManager.getGuideEntries(mDataSet.get(adapterPosition).getId().toString());
                            for(int i=entries.size()-1; i>=0; i--) {
                                mGuideEntryManager.removeGuideEntry(entries.get(i));
                            }

                            mGuideEntryManager.removeGuideEntry(mDataSet.get(adapterPosition));
                            mDataSet.remove(adapterPosition);
                            mAdapter.notifyItemRemoved(adapterPosition);
                            // If the removed row was the last one, the new last row is rebound so
                            // its divider is hidden. For example, with size 3, removing position 2
                            // leaves size 2 and refreshes position 1.
                            if (adapterPosition > 0 && adapterPosition == mDataSet.size()) {
                                mAdapter.notifyItemChanged(adapterPosition - 1);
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
                    builder.show();
                }
            });

            mCellLayout = (LinearLayout) itemView.findViewById(R.id.expandableListItemLinearLayout);
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the row into the answer strings and starts editing at step 1. For
                    // BARRIER_FIXES the second answer is cleared, so step 2 replaces it instead of
                    // adding to it.
                    int adapterPosition = getAdapterPosition();
                    mEditingIndex = adapterPosition;
                    textInputString1 = mDataSet.get(adapterPosition).getEntry1();
                    textInputString2 = mDataSet.get(adapterPosition).getEntry2();
                    if (mType.equals(BARRIER_FIXES)) {
                        textInputString2 = null;
                    }
                    handleEnteringText(1);
                }
            });

            // Hide the subtitle for type list fragments as they are single entries and
            // do not need additional information outside of the main header
            if (mType.equals(REWARD_YOUR_SUCCESS) || mType.equals(BUSTING_BARRIERS)) {
                mSubtitleTextView.setVisibility(View.GONE);
            } else {
                mSubtitleTextView.setVisibility(View.VISIBLE);
            }
        }

        public void bindItem(GuideEntry item, boolean showDivider) {
            mMainTextView.setText(item.getEntry1());
            mDeleteButton.setContentDescription("Delete " + mMainTextView.getText().toString());
            // The selected index tag and a space go in front of entry2. For example, tag "Daily"
            // and entry2 "walk" show "Daily walk".
            String suffix = "";
            if (item.getSelectedIndexTag() != null) {
                suffix = item.getSelectedIndexTag() + " ";
            }
            final String entry2 = item.getEntry2();
            mSubtitleTextView.setText(String.format("%s%s", suffix, entry2));

            // BARRIER_FIXES and SUPPORT_CONTACTS replace both texts with formatted string
            // resources. They use the same entry1, suffix and entry2 values.
            if (mType.contentEquals(BARRIER_FIXES)) {
                mMainTextView.setText(getString(R.string.my_barrier,
                        item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.my_barrier_fix,
                        suffix, entry2));
            }

            if (mType.contentEquals(SUPPORT_CONTACTS)) {
                mMainTextView.setText(getString(R.string.my_support_contact,
                        item.getEntry1()));
                mSubtitleTextView.setText(getString(R.string.how_can_they_help, suffix, entry2));
            }

            // Holders are reused, so the divider is set both ways instead of only being hidden.
            if (!showDivider) {
                mDividerView.setVisibility(View.GONE);
            } else {
                mDividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
