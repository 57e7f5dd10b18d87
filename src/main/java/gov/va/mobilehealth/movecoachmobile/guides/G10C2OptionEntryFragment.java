/*
 * Shows, for each event in the stored chain of events (up to 11), an editable list of free-text
 * options kept as GuideEntry records whose entry type is that event's id. onCreateView inflates
 * the page and calls populateOptions, which hides all eleven slot layouts and then calls
 * setUpExpandableLists for each event to show its slot, build or reuse its GenericAdapter and wire
 * its add button. Each slot is identified everywhere by a string made of the prefix
 * "g10c2_options_ExpandableList" plus its index. That string is the slot's resource id name, the
 * tag on each row and the key that picks the slot's adapter, list and add button. Add, edit and
 * delete dialogs change the slot's list in place, notify its adapter and then return accessibility
 * focus to that slot's add button.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Options Entry on Chain of Events Page in Guide 10,
 */
public class G10C2OptionEntryFragment extends Fragment {

    /**
     * Bundle key under which prepareArgs stores the ItemListItem passed to newInstance.
     */
    private static final String ARG_ITEM = "EXPANDABLE_list_item";
    /**
     * Tag for the debug log written in setUpExpandableLists.
     */
    private static String TAG = "G10C2_OPTIONS_ENTRY";

    /**
     * Resource id names of the eleven slot layouts. Each is the 28-character prefix
     * "g10c2_options_ExpandableList" followed by the slot index 0 to 10. populateOptions builds
     * the same string, and the row click handlers parse the index back out of it with
     * substring(28).
     */
    private static final String G10C2_EL0_LAYOUT_ID = "g10c2_options_ExpandableList0";
    private static final String G10C2_EL1_LAYOUT_ID = "g10c2_options_ExpandableList1";
    private static final String G10C2_EL2_LAYOUT_ID = "g10c2_options_ExpandableList2";
    private static final String G10C2_EL3_LAYOUT_ID = "g10c2_options_ExpandableList3";
    private static final String G10C2_EL4_LAYOUT_ID = "g10c2_options_ExpandableList4";
    private static final String G10C2_EL5_LAYOUT_ID = "g10c2_options_ExpandableList5";
    private static final String G10C2_EL6_LAYOUT_ID = "g10c2_options_ExpandableList6";
    private static final String G10C2_EL7_LAYOUT_ID = "g10c2_options_ExpandableList7";
    private static final String G10C2_EL8_LAYOUT_ID = "g10c2_options_ExpandableList8";
    private static final String G10C2_EL9_LAYOUT_ID = "g10c2_options_ExpandableList9";
    private static final String G10C2_EL10_LAYOUT_ID = "g10c2_options_ExpandableList10";

    /**
     * Used for three things: the text of each add button, the start of its content description,
     * and the title of the edit dialog through getTitle.
     */
    private static final String OPTIONS_HINT = "Add an option";


    /**
     * One adapter per slot, built once by getAdapter and reused on later calls; populateOptions
     * sets them all back to null so a new pass builds fresh ones.
     */
    private GenericAdapter mAdapter0, mAdapter1, mAdapter2, mAdapter3,
            mAdapter4, mAdapter5, mAdapter6, mAdapter7, mAdapter8,
            mAdapter9, mAdapter10;
    /**
     * mAddTextData is overwritten for every slot during setup; the numbered fields keep each
     * slot's own add button so focus can be sent back to it later.
     */
    private TextView mAddTextData,
            mAddTextData0, mAddTextData1, mAddTextData2, mAddTextData3,
            mAddTextData4, mAddTextData5, mAddTextData6, mAddTextData7,
            mAddTextData8, mAddTextData9, mAddTextData10;
    /**
     * Each list is the same object its slot's adapter was built with, so changing it here changes
     * what that adapter shows once it is notified.
     */
    private List<GuideEntry> mOptionsList0, mOptionsList1, mOptionsList2, mOptionsList3, mOptionsList4
            , mOptionsList5, mOptionsList6, mOptionsList7, mOptionsList8, mOptionsList9, mOptionsList10;
    /**
     * Source of both the chain events and each event's options; set in populateOptions before any
     * slot is set up.
     */
    private GuideEntryManager mGuideEntryManager;
    /**
     * Index i in this list drives slot i, and getListType reads the event id from the same index.
     */
    private List<GuideEntry> mChainOfEvents;
    /**
     * Root view of the fragment; every slot layout is looked up inside it.
     */
    private View mView;

    /**
     * Factory that attaches the selected item as an argument before the fragment is added.
     */
    public static G10C2OptionEntryFragment newInstance(ItemListItem item) {
        G10C2OptionEntryFragment fragment = new G10C2OptionEntryFragment();
        fragment.prepareArgs(item);
        return fragment;
    }

    /**
     * Must run before the fragment is attached, since setArguments is only allowed then.
     */
    protected void prepareArgs(ItemListItem item) {
        Bundle args = new Bundle();
        // Save the selected ItemListItem
        args.putSerializable(ARG_ITEM, item);
        setArguments(args);
    }

    // Global to this fragment so it doesn't need to be
    // retrieved every time a list is populated
    LinearLayout mLayout;

    /**
     * Inflates the page and fills it at once, so each time the view is created the lists are
     * rebuilt from stored entries.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_g10_c2_option_entry, container, false);

        // The Save handler of the input dialog uses this layout to look up slot views.
        mLayout = (LinearLayout) mView.findViewById(R.id.g10c2_option_entry_layout);

        // Must come after mView is set, because populateOptions finds every slot view inside
        // mView.
        populateOptions();

        return mView;
    }


    /**
     * Public so it can be called again to redraw all slots after the chain of events changes.
     * Every call clears the cached adapters and lists, so the options are read again from
     * GuideEntryManager.
     */
    public void populateOptions() {
        // Reset all lists and adapters and hide every layout;
        // only the layouts for existing chain events are shown again below
        mGuideEntryManager = null;
        mChainOfEvents = null;
        mOptionsList0 = null;
        mOptionsList1 = null;
        mOptionsList2 = null;
        mOptionsList3 = null;
        mOptionsList4 = null;
        mOptionsList5 = null;
        mOptionsList6 = null;
        mOptionsList7 = null;
        mOptionsList8 = null;
        mOptionsList9 = null;
        mOptionsList10 = null;

        mAdapter0 = null;
        mAdapter1 = null;
        mAdapter2 = null;
        mAdapter3 = null;
        mAdapter4 = null;
        mAdapter5 = null;
        mAdapter6 = null;
        mAdapter7 = null;
        mAdapter8 = null;
        mAdapter9 = null;
        mAdapter10 = null;

        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList0)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList1)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList2)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList3)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList4)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList5)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList6)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList7)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList8)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList9)).setVisibility(View.GONE);
        ((LinearLayout) mView.findViewById(R.id.g10c2_options_ExpandableList10)).setVisibility(View.GONE);


        // Taken again on each call rather than kept from an earlier one, since the reset above
        // cleared it.
        mGuideEntryManager = GuideEntryManager.get(getActivity());
        // Retrieve the chain_of_events data
        mChainOfEvents = mGuideEntryManager.getGuideEntries("chain_of_events");

        // Set a header name
        TextView headerTextView;
        int i = 0;
        // Logic to loop through the cof list and create a
        // custom expandable list view for each corresponding entry
        int listsForEntries = 0;

        // With no events, only the prompt header is set and all eleven slots stay hidden.
        if(mChainOfEvents.size() > 0) {

            headerTextView = (TextView) mView.findViewById(R.id.g10c2_option_entry_header_textview);
            headerTextView.setText("Brainstorm options by considering what else you could have done at each event.");

            // The footer is made visible only when there are more than 11 events; with 11 or fewer
            // it keeps the visibility the layout gives it.
            TextView footerTextView = (TextView) mView.findViewById(R.id.g10c2_option_entry_footer_textview);
            // If there are more chain entries
            // Allow up to as many expandable lists as layouts defined
            if(mChainOfEvents.size() > 11) {
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText("You may enter options for a maximum of 11 events in your chain.");
                // Capped at 11 because only eleven slot layouts exist. For example, 14 events set
                // up slots 0 to 10, and events 11 to 13 get no slot.
                listsForEntries = 11;
            } else {
                // With 1 to 11 events, each event gets exactly one slot, numbered from 0.
                listsForEntries = mChainOfEvents.size();
            }

            // Slot i shows event i. For i = 3 the slot name is "g10c2_options_ExpandableList3",
            // and the list title is that event's entry1 text.
            for (i = 0; i < listsForEntries; i++) {
                setUpExpandableLists("g10c2_options_ExpandableList" + i, OPTIONS_HINT,
                        mChainOfEvents.get(i).getEntry1(), i);
            }
        } else {
            // Same header view as in the branch above, but with a prompt asking the user to create
            // events first.
            headerTextView = (TextView) mView.findViewById(R.id.g10c2_option_entry_header_textview);
            headerTextView.setText("Please enter a Chain of Events");
        }
    }

    // Shows the expandable list for the chain event at pos and wires up its
    // adapter, its add button and the accessibility labels
    @SuppressLint("NewApi")
    private void setUpExpandableLists(String layoutId, String hint, String title, int pos) {
        // Turns the slot name string into its R.id value at runtime, so the name must match one of
        // the eleven ids hidden in populateOptions.
        int viewlayoutId = getResources().getIdentifier(layoutId, "id", getActivity().getPackageName());

        // The event id for this slot; new options added here are stored with it as their entry
        // type.
        String listType = getListType(pos);

        final LinearLayout layout = (LinearLayout) mView.findViewById(viewlayoutId);
        layout.setTag(layoutId);

        // always keep it visible
        layout.setVisibility(View.VISIBLE);

        // Create the layout for the expandable list view and set the linear layout manager
        final RecyclerView mExpandableRecyclerView =
                (RecyclerView) layout.findViewById(R.id.expandable_recycler_view);
        // Each slot has its own RecyclerView, each with its own vertical layout manager.
        mExpandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so this list does not scroll on its own apart from the
        // page around it.
        mExpandableRecyclerView.setNestedScrollingEnabled(false);

        // Returns the cached adapter for this slot if one exists, otherwise builds one over the
        // options stored for this event.
        final GenericAdapter adapter = getAdapter(layoutId, pos);
        mExpandableRecyclerView.setAdapter(adapter);

        final TextView titleTextView = (TextView) layout.findViewById(R.id.expandable_list_header_textview);
        titleTextView.setText(title);
        // This button text is set per slot from the hint, and the same hint begins its content
        // description below.
        mAddTextData = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        mAddTextData.setText(hint);

        Log.d(TAG, "setUpExpandableLists: layoutId: " + layoutId + " | hint: " + hint + " | title: " +
                title + " | pos: " + pos);

        // Gives a screen reader the button's purpose together with the event it belongs to, for
        // example "Add an option Button, for <event title>".
        mAddTextData.setContentDescription(hint + " Button, for " + title);
        // Final copies so the anonymous click listener below can capture them.
        final String newLayoutId = layoutId, newListType = listType;
        mAddTextData.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null message and position -1 open the dialog for a new item
                showTextInputDialog(title, null, newLayoutId, newListType, adapter, -1);
            }
        } );
        // setLabelFor only exists from API 17, which is why the method carries
        // @SuppressLint("NewApi").
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleTextView.setLabelFor(mAddTextData.getId());
        }


        // Keeps the add button in the field for its slot, so changeFocusToAddTextForLayout can
        // find it after a dialog closes. The comparison ignores case, like every slot-name
        // comparison in this class.
        if(layoutId.equalsIgnoreCase(G10C2_EL0_LAYOUT_ID)) {
            mAddTextData0 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL1_LAYOUT_ID)) {
            mAddTextData1 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL2_LAYOUT_ID)) {
            mAddTextData2 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL3_LAYOUT_ID)) {
            mAddTextData3 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL4_LAYOUT_ID)) {
            mAddTextData4 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL5_LAYOUT_ID)) {
            mAddTextData5 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL6_LAYOUT_ID)) {
            mAddTextData6 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL7_LAYOUT_ID)) {
            mAddTextData7 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL8_LAYOUT_ID)) {
            mAddTextData8 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL9_LAYOUT_ID)) {
            mAddTextData9 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL10_LAYOUT_ID)) {
            mAddTextData10 = (TextView) layout.findViewById(R.id.expandableListAddTextView);
        }

    }

    // Method to retrieve the adapter for an expandable list
    // that has added or edited an item
    // LayoutId is used to determine the proper adapter
    private GenericAdapter getAdapter(String layoutId, int pos) {
        // Stays null and is returned as null if layoutId matches none of the eleven slot names.
        GenericAdapter adapter = null;
        // Each list keeps its own adapter so notifyItemInserted/Changed/Removed
        // can be called on the right one; the adapter for a list is
        // created once and reused afterwards
        // The list is fetched on every call, but it is only kept when this slot's adapter is built
        // for the first time. After that, the adapter keeps the list it was created with.
        List<GuideEntry> list = mGuideEntryManager.getGuideEntries(getListType(pos));

        // Only the branch that matches the slot name runs, and it builds that slot's adapter only
        // if the field is still null.
        if(layoutId.equalsIgnoreCase(G10C2_EL0_LAYOUT_ID)) {

            if(mAdapter0 == null) {
                mOptionsList0 = list;
                mAdapter0 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter0;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL1_LAYOUT_ID)) {
            if(mAdapter1 == null) {
                mOptionsList1 = list;
                mAdapter1 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter1;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL2_LAYOUT_ID)) {
            if(mAdapter2 == null) {
                mOptionsList2 = list;
                mAdapter2 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter2;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL3_LAYOUT_ID)) {
            if(mAdapter3 == null) {
                mOptionsList3 = list;
                mAdapter3 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter3;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL4_LAYOUT_ID)) {
            if(mAdapter4 == null) {
                mOptionsList4 = list;
                mAdapter4 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter4;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL5_LAYOUT_ID)) {
            if(mAdapter5 == null) {
                mOptionsList5 = list;
                mAdapter5 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter5;
        } else if(layoutId.equalsIgnoreCase(G10C2_EL6_LAYOUT_ID)) {
            if(mAdapter6 == null) {
                mOptionsList6 = list;
                mAdapter6 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter6;
        }else if(layoutId.equalsIgnoreCase(G10C2_EL7_LAYOUT_ID)) {
            if(mAdapter7 == null) {
                mOptionsList7 = list;
                mAdapter7 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter7;
        }else if(layoutId.equalsIgnoreCase(G10C2_EL8_LAYOUT_ID)) {
            if(mAdapter8 == null) {
                mOptionsList8 = list;
                mAdapter8 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter8;
        }else if(layoutId.equalsIgnoreCase(G10C2_EL9_LAYOUT_ID)) {
            if(mAdapter9 == null) {
                mOptionsList9 = list;
                mAdapter9 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter9;
        }else if(layoutId.equalsIgnoreCase(G10C2_EL10_LAYOUT_ID)) {
            if(mAdapter10 == null) {
                mOptionsList10 = list;
                mAdapter10 = new GenericAdapter(list, layoutId);
            }
            adapter = mAdapter10;
        }

        return adapter;
    }

    /**
     * Shared by add and edit. A null message means add, and then editedPosition is not used. A
     * non-null message (even an empty string) means edit, and editedPosition is the row index in
     * the slot's list. entryKey is the event id used as the entry type for new items.
     */
    private void showTextInputDialog(String title, String message, String layoutId, String entryKey,
                                     GenericAdapter adapter, int editedPosition) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View alertDialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_alert_title_and_edittext, null, false);
        TextView titleTextView = (TextView) alertDialogLayout.findViewById(R.id.customAlertTitleAndEditTextTitle);
        TextView messageTextView = (TextView) alertDialogLayout.findViewById(R.id.customAlertTitleAndEditTextMessage);
        messageTextView.setVisibility(View.GONE);

        titleTextView.setText(title);

        final EditText edittext = (EditText) alertDialogLayout.findViewById(R.id.customAlertTitleAndEditTextEditText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleTextView.setLabelFor(R.id.customAlertTitleAndEditTextEditText);
        }
        // Picks both the branch that changes the list and the notification sent to the adapter
        // afterwards.
        final boolean edited = (message != null);

        if(edited) {
            edittext.setText(message);
        }

        alertDialogBuilder.setView(alertDialogLayout);

        // Create textbox input
        // Saving either edits the existing GuideEntry or
        // creates a new one for this list
        final String listType = entryKey;
        // Final copies captured by the Save and Cancel listeners, which run after this method has
        // returned.
        final String listId = layoutId;
        final GenericAdapter newAdapter = adapter;

        // The text is read only when Save is pressed, so the list and adapter are not touched
        // until then.
        alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retrieve the text the user entered
                String listItem = edittext.getText().toString();
                LinearLayout layout;

                // Chooses the slot's list by name; each branch below follows the same edit-or-add
                // pattern on its own list.
                if(listId.equalsIgnoreCase(G10C2_EL0_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);

                    // Edit changes the text of the existing GuideEntry object at editedPosition
                    // itself, so the adapter shows the new text when it rebinds that row.
                    if(edited) {
                        mOptionsList0.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList0.get(editedPosition);
                        mOptionsList0.set(editedPosition, entry);
                    } else {
                        // New entries get the event id as their type, the same key getAdapter
                        // passes to getGuideEntries for this slot.
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        // Handed to the manager before it is put into the on-screen list.
                        mGuideEntryManager.addGuideEntry(entry);
                        // Inserted at index 0 so the newest option appears at the top, which
                        // matches notifyItemInserted(0) below.
                        mOptionsList0.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL1_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList1.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList1.get(editedPosition);
                        mOptionsList1.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList1.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL2_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList2.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList2.get(editedPosition);
                        mOptionsList2.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList2.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL3_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList3.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList3.get(editedPosition);
                        mOptionsList3.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList3.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL4_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList4.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList4.get(editedPosition);
                        mOptionsList4.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList4.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL5_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList5.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList5.get(editedPosition);
                        mOptionsList5.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList5.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL6_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList6.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList6.get(editedPosition);
                        mOptionsList6.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList6.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL7_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList7.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList7.get(editedPosition);
                        mOptionsList7.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList7.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL8_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList8.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList8.get(editedPosition);
                        mOptionsList8.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList8.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL9_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList0);
                    if(edited) {
                        mOptionsList9.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList9.get(editedPosition);
                        mOptionsList9.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList9.add(0, entry);
                    }
                } else if(listId.equalsIgnoreCase(G10C2_EL10_LAYOUT_ID)) {
                    layout = (LinearLayout) mLayout.findViewById(R.id.g10c2_options_ExpandableList10);
                    if(edited) {
                        mOptionsList10.get(editedPosition).setEntry1(listItem);
                        GuideEntry entry = mOptionsList10.get(editedPosition);
                        mOptionsList10.set(editedPosition, entry);
                    } else {
                        GuideEntry entry = new GuideEntry();
                        entry.setEntryType(listType);
                        entry.setEntry1(listItem);
                        mGuideEntryManager.addGuideEntry(entry);
                        mOptionsList10.add(0, entry);
                    }
                }

                // The notification must come after the list change so the adapter's count and rows
                // match the list.
                if(edited) {
                    newAdapter.notifyItemChanged(editedPosition);
                } else {
                    // Existing rows move down by one. For example, 2 rows become 3, and the old
                    // rows 0 and 1 are now at 1 and 2; the last row is still last, so no other
                    // divider changes.
                    newAdapter.notifyItemInserted(0);
                }

                // After either button, focus goes back to the add button of the slot the dialog
                // belonged to.
                changeFocusToAddTextForLayout(listId);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeFocusToAddTextForLayout(listId);
            }
        });


        // Builds and shows the dialog in one call; nothing changes until the user picks a button.
        alertDialogBuilder.show();
    }

    /**
     * The id of the chain event at pos, as a string; it is the key under which that event's
     * options are loaded and saved.
     */
    private String getListType(int pos) {
        return mChainOfEvents.get(pos).getId().toString();
    }

    /**
     * Only the branch matching layoutId runs; it moves screen-reader focus to the add button
     * stored for that slot in setUpExpandableLists.
     */
    private void changeFocusToAddTextForLayout(String layoutId) {

        if(layoutId.equalsIgnoreCase(G10C2_EL0_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData0);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL1_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData1);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL2_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData2);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL3_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData3);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL4_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData4);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL5_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData5);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL6_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData6);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL7_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData7);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL8_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData8);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL9_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData9);
        }

        if(layoutId.equalsIgnoreCase(G10C2_EL10_LAYOUT_ID)) {
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextData10);
        }
    }

    /**
     * Returns the slot's list, the same object its adapter displays, so removing from it changes
     * what the adapter shows; returns null for an unknown slot name.
     */
    private ArrayList<GuideEntry> getCurrentArrayList(String listId) {
        if(listId.equalsIgnoreCase(G10C2_EL0_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList0;
        } else if(listId.equalsIgnoreCase(G10C2_EL1_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList1;
        } else if(listId.equalsIgnoreCase(G10C2_EL2_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList2;
        } else if(listId.equalsIgnoreCase(G10C2_EL3_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList3;
        } else if(listId.equalsIgnoreCase(G10C2_EL4_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList4;
        } else if(listId.equalsIgnoreCase(G10C2_EL5_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList5;
        } else if(listId.equalsIgnoreCase(G10C2_EL6_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList6;
        } else if(listId.equalsIgnoreCase(G10C2_EL7_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList7;
        } else if(listId.equalsIgnoreCase(G10C2_EL8_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList8;
        } else if(listId.equalsIgnoreCase(G10C2_EL9_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList9;
        } else if(listId.equalsIgnoreCase(G10C2_EL10_LAYOUT_ID)) {
            return (ArrayList<GuideEntry>) mOptionsList10;
        }
        return null;
    }

    /**
     * listId is ignored: every slot's edit dialog shares the same title.
     */
    private String getTitle(String listId) {
        // Every list shares the same dialog title
        return OPTIONS_HINT;
    }

    /**
     * Shows the entry1 text of each GuideEntry in one slot's list. It holds the list given to its
     * constructor, so the fragment's changes to that list show up here after the notify calls.
     */
    private class GenericAdapter extends RecyclerView.Adapter<GenericHolder> {

        private String mLayoutId;
        /**
         * This starting empty list is always replaced in the constructor.
         */
        private List<GuideEntry> mItems = new ArrayList<>();

        /**
         * layoutId is passed to each row when it is bound so the row's click handlers can tell
         * which slot they belong to.
         */
        public GenericAdapter(List<GuideEntry> items, String layoutId) {
            mItems = items;
            mLayoutId = layoutId;
        }

        @UiThread
        @Override
        public GenericHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View itemView = layoutInflater.inflate(R.layout.fragment_progress_review_item,
                    parent, false);
            return new GenericHolder(itemView);
        }

        @UiThread
        @Override
        public void onBindViewHolder(@NonNull GenericHolder holder, int position) {
            // Checks if item is the last one in list
            // so the divider bar can be hidden at the very bottom of the layout
            boolean isNotLast = (position != mItems.size() - 1);
            // Example: with 3 items, positions 0 and 1 show their divider and position 2 hides it.
            // The slot name is also passed so the row's cell layout gets tagged with it.
            holder.bindItem(mItems.get(position).getEntry1(), isNotLast, mLayoutId, position);

        }

        @Override
        public int getItemCount() {
            // Read straight from the shared list, so it is correct only if every list change is
            // followed by a notify call.
            return mItems.size();
        }


    }

    /* Holder class
    * Just use it as a container for the item views
    * Assigns the item name to the text item
    */
    private class GenericHolder extends RecyclerView.ViewHolder{

        /**
         * Shows the option text; the delete dialog also uses its text as its message.
         */
        private TextView mTextItem;
        /**
         * Hidden on the last row of a slot, as decided in onBindViewHolder.
         */
        private View mDividerView;
        /**
         * Its content description is rebuilt on each bind to name the option it deletes.
         */
        private ImageButton mDeleteButton;
        /**
         * Carries the slot name as its tag, set in bindItem; both click handlers read it.
         */
        private LinearLayout mCellLayout;

        /**
         * Listeners are set once per holder. Each click reads the row's current tag and adapter
         * position, so the listeners still work after the holder is rebound to another row or
         * slot.
         */
        public GenericHolder(View itemView) {
            super(itemView);
            mTextItem = (TextView) itemView
                    .findViewById(R.id.progressReviewExpandableListItemTextView);
            mDividerView = itemView.findViewById(R.id.dividerProgressReview);
            mDeleteButton = (ImageButton) itemView.
                    findViewById(R.id.delete_progress_review_item_button);
            // Finds the slot from the tag set when the row was bound, then asks for confirmation
            // before deleting anything.
            mDeleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String layoutId, listType;
                    final GenericAdapter adapter;
                    final int adapterPosition;
                    // The slot index is the part of the name after its 28-character prefix, for
                    // example "g10c2_options_ExpandableList10" gives 10.
                    layoutId = (String) mCellLayout.getTag();
                    // The list index follows the "g10c2_options_ExpandableList" prefix (28 chars)
                    listType = getListType(Integer.parseInt(layoutId.substring(28)));
                    // Returns the cached adapter for the slot that is already on screen, so the
                    // removal notice reaches the visible list.
                    adapter = getAdapter(layoutId, Integer.parseInt(layoutId.substring(28)));
                    // Taken when the button is clicked and used later in the confirm handler,
                    // after the dialog closes.
                    adapterPosition = getAdapterPosition();


                    // The dialog message is the option text itself, so the user can see which
                    // option will be deleted.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Confirm Deletion");
                    alertDialog.setMessage(mTextItem.getText());
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same list object the slot's adapter displays.
                            ArrayList<GuideEntry> items = getCurrentArrayList(layoutId);
                            // Removed from the manager first, while adapterPosition still points
                            // at this entry; once the entry is taken out of the list, that index
                            // would point at the next one.
                            mGuideEntryManager.removeGuideEntry(items.get(adapterPosition));
                            items.remove(adapterPosition);
                            // Tells the adapter which row left so the remaining rows shift up.
                            adapter.notifyItemRemoved(adapterPosition);
                            // When the last row is deleted, the new last row has to rebind so its
                            // divider is hidden. Example: 3 items, delete index 2; the size
                            // becomes 2, which equals 2, so row 1 is rebound as the last row.
                            if (adapterPosition > 0 && adapterPosition == items.size()) {
                                adapter.notifyItemChanged(adapterPosition - 1);
                            }
                            changeFocusToAddTextForLayout(layoutId);
                        }
                    });

                    // Cancel changes nothing and only returns focus to the slot's add button.
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeFocusToAddTextForLayout(layoutId);
                        }
                    });
                    alertDialog.show();


                }

            });

            // Opens up a fillable textbox that deals with the
            // editing of list items for this expandable list view
            mCellLayout = (LinearLayout) itemView
                    .findViewById(R.id.progressReviewItemLinearLayout);
            // Tapping the row opens the same input dialog in edit mode, filled with the row's
            // current text.
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String settingId, message, listType;
                    final GenericAdapter adapter;
                    final int position;

                    settingId = (String) mCellLayout.getTag();
                    // Here "position" is the slot index taken from the slot name, not the row
                    // index; the row index comes from getAdapterPosition below.
                    position = Integer.parseInt(settingId.substring(28));
                    listType = getListType(position);
                    adapter = getAdapter(settingId, position);
                    message = mTextItem.getText().toString();

                    // A non-null message puts the dialog into edit mode, and getAdapterPosition
                    // gives the row that Save will update.
                    showTextInputDialog(getTitle(settingId), message, settingId, listType, adapter, getAdapterPosition());
                }
            });
        }

        /**
         * Called from onBindViewHolder each time a row is reused, so every view state set here
         * must be set on every call.
         */
        public void bindItem(String item, boolean hasDivider, String layoutId, int pos) {
            mTextItem.setText(item);
            mDeleteButton.setContentDescription("Delete " + mTextItem.getText().toString());
            // Tags the cell with the slot name, which the delete and edit handlers parse to find
            // the slot's index, list and adapter.
            mCellLayout.setTag(layoutId);
            // GONE rather than INVISIBLE, so the last row takes up no space for the divider.
            mDividerView.setVisibility(hasDivider ? View.VISIBLE : View.GONE);
        }

    }


}
