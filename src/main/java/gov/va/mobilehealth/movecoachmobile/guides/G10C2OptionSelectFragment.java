/*
 * Builds a page that lists every option entered for each event of a saved chain of events, and
 * lets the user mark exactly one of them. updateUI loads the "chain_of_events" entries and then,
 * for each event, the entries whose type is that event's id string, flattening them into
 * mOptionsList in chain order. The adapter, the row holders and the click handler all share
 * mOptionsList and mChainList: rows index into the first and look up their event name in the
 * second. A click clears entry2 on every option, sets "selected" on the tapped one, persists each
 * change through GuideEntryManager and rebuilds the adapter so all rows rebind.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class G10C2OptionSelectFragment extends Fragment {
    private static final String TAG = "G10C2OptionSelectFrag";

    /**
     * Bundle key under which newInstance stores the guide ID that onCreate reads back.
     */
    private static final String ARG_GUIDE_ID = "item_list_item";

    private TextView mInstructionText;
    private View mView;
    private LinearLayout mProblemLayout;
    private TextView mProblemHeader;
    private TextView mProblemDescriptionText;
    private LinearLayout mRecyclerLayout;
    private RecyclerView mRecyclerView;
    private OptionsAdapter mAdapter;



    /**
     * Chain-of-events entries loaded by updateUI; bindItem searches them to find the event that
     * owns each option.
     */
    List<GuideEntry> mChainList;
    /**
     * Flattened options of all events; the adapter wraps this same list object, so an adapter
     * position is also an index here.
     */
    List<GuideEntry> mOptionsList;

    private int mGuideId;
    /**
     * Loaded once in onCreateView and set on the check image of every row holder.
     */
    private Drawable mCheckmark;
    GuideEntryManager mGuideEntryManager;

    /**
     * Only the item's guide ID is put in the arguments, not the whole item.
     */
    public static G10C2OptionSelectFragment newInstance(ItemListItem itemListItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GUIDE_ID, itemListItem.getGuideID());
        G10C2OptionSelectFragment fragment = new G10C2OptionSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast unboxes the stored value, so the saved guide ID must be an Integer or this
        // throws ClassCastException.
        mGuideId = (int) getArguments().getSerializable(ARG_GUIDE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView=inflater.inflate(R.layout.fragment_g10_c2_option_select, container, false);
        mInstructionText = (TextView)mView.findViewById(R.id.g10c2_option_select_header_textview);

        mProblemHeader = (TextView) mView.findViewById(R.id.g10c2p5_problem_description_header_textview);
        mProblemHeader.setText("Problem Description:");
        mProblemDescriptionText = (TextView) mView.findViewById(R.id.g10c2p5_problem_description_textview);
        mProblemLayout = (LinearLayout) mView.findViewById(R.id.g10c2p5_pd_layout);

        mRecyclerLayout = (LinearLayout)mView.findViewById(R.id.g10c2p5_recycler_layout);
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.g10c2p5_recycler_view);
        // The manager must be set before updateUI, which reads all its data through it.
        mGuideEntryManager = GuideEntryManager.get(getActivity());

        mCheckmark = getContext().getResources().getDrawable(R.drawable.ic_check_dark_blue_24dp);

        // Runs on every view creation, so the list is reloaded from storage each time the view is
        // rebuilt.
        updateUI();
        return mView;
    }


    /**
     * Rebuilds both lists from storage, chooses which sections and instruction text to show, and
     * installs a fresh adapter.
     */
    public void updateUI(){
        Log.d(TAG, "updateUI: ");
        mChainList = mGuideEntryManager.getGuideEntries("chain_of_events");
        mOptionsList = new ArrayList<>();
        List<GuideEntry> problemDescriptionEntries = mGuideEntryManager.getGuideEntries("problem_description");


        // The problem section appears only when the first "problem_description" entry has
        // non-empty entry1 text; a null list, an empty list or a blank entry all hide it.
        if(problemDescriptionEntries != null && problemDescriptionEntries.size() > 0){

            if(problemDescriptionEntries.get(0).getEntry1() != null && problemDescriptionEntries.get(0).getEntry1().length() > 0){
                mProblemDescriptionText.setVisibility(View.VISIBLE);
                mProblemDescriptionText.setText(problemDescriptionEntries.get(0).getEntry1());
                mProblemHeader.setVisibility(View.VISIBLE);
                mProblemLayout.setVisibility(View.VISIBLE);
            }else{
                mProblemHeader.setVisibility(View.GONE);
                mProblemLayout.setVisibility(View.GONE);
            }
        }else{
            mProblemHeader.setVisibility(View.GONE);
            mProblemLayout.setVisibility(View.GONE);
        }


        // Three outcomes: no events gives the page-3 message, events with no options gives the
        // page-4 message, otherwise the list is shown. For example, two events with one and two
        // options give a three-row list in chain order.
        if(mChainList.size() > 0){
            for(int i =0; i< mChainList.size(); i++){
                // Options for an event are stored under an entry type equal to that event's id
                // string; bindItem relies on the same link in reverse.
                List<GuideEntry> options = mGuideEntryManager.getGuideEntries(mChainList.get(i).getId().toString());
                if(options.size() >0){
                    for(int j=0; j< options.size(); j++){
                        mOptionsList.add(options.get(j));
                    }
                }

            }
            if(mOptionsList.size()>0){
                mInstructionText.setText("Select an option below that you could use to 'Break the Chain' in this chain of events:");
                // The layout manager is set only in the branch that shows the list, because in the
                // other branches the recycler is hidden.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerLayout.setVisibility(View.VISIBLE);
            }else{
                mInstructionText.setText("Please return to page 4 and enter options for your events.");
                mRecyclerLayout.setVisibility(View.GONE);
            }

        }else{
            mInstructionText.setText("Please return to page 3 and enter a chain of events.");
            mRecyclerLayout.setVisibility(View.GONE);
        }
        // An adapter is set in every branch, so an empty list still yields a recycler with zero
        // rows.
        mAdapter = new OptionsAdapter(mOptionsList);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Keeps the reference it is given rather than a copy, so changes made through mOptionsList
     * show up on the next bind.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsHolder>{

        private List<GuideEntry> mEntries;

        public OptionsAdapter(List<GuideEntry> entries){
            mEntries = entries;
        }
        @Override
        public OptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.fragment_chain_option_select_item, parent, false);
            return new OptionsHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionsHolder holder, int position) {
            boolean addDivider = true;
            // The last row gets no divider; with three entries, only position 2 omits it.
            if(position==mEntries.size() -1){
                addDivider = false;
            }
            GuideEntry entry = mEntries.get(position);

            holder.bindItem(entry, addDivider);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    private class OptionsHolder extends RecyclerView.ViewHolder{
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        private ImageView mChecked;
        private LinearLayout mCellLayout;

        public OptionsHolder(View itemView) {
            super(itemView);
            mMainTextView = (TextView) itemView.findViewById(R.id.chainOptionItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.chainOptionItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerChainOption);
            mChecked = (ImageView)itemView.findViewById(R.id.chainOptionCheckView);
            // Every row shares the one checkmark drawable loaded by the fragment.
            mChecked.setImageDrawable(mCheckmark);
            mCellLayout = (LinearLayout)itemView.findViewById(R.id.chainOptionItemLinearLayout);

            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick: ");
                    // Used directly as an index into mOptionsList, which is valid because the
                    // adapter wraps that list.
                    int position = getAdapterPosition();

                    // Only one option can be selected at a time
                    for(int i = 0; i < mOptionsList.size(); i++ ){
                        mOptionsList.get(i).setEntry2(null);
                        mGuideEntryManager.updateGuideEntry(mOptionsList.get(i));
                    }

                    // Set after the clearing loop so that this entry ends up as the only one
                    // marked.
                    mOptionsList.get(position).setEntry2("selected");
                    mGuideEntryManager.updateGuideEntry(mOptionsList.get(position));

                    // A new adapter forces every row to rebind, so each checkmark and spoken
                    // description reflects the updated entry2 values.
                    mAdapter = new OptionsAdapter(mOptionsList);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        }

        /**
         * Fills one row with the option text, its event name, the checkmark state and the spoken
         * description.
         */
        public void bindItem(GuideEntry entry, boolean addDivider){
            mMainTextView.setText(entry.getEntry1());
            String eventName = "";
            // Matches the entry type to event ids ignoring case; if none match the name stays
            // empty, and if several match the last one wins.
            for(int i = 0; i< mChainList.size(); i++){
                if(entry.getEntryType().equalsIgnoreCase(mChainList.get(i).getId().toString())){
                    eventName = mChainList.get(i).getEntry1();
                }

            }
            mSubtitleTextView.setText("Event: " + eventName);

            // Defaults to "not selected"; only the selected branch below overwrites it.
            String talkback = mMainTextView.getText() + ", " + mSubtitleTextView.getText() + ", not selected";
            mCellLayout.setContentDescription(talkback);


            if(entry.getEntry2() != null){
                // Only the exact value "selected" shows the check; any other non-null value hides
                // it like null does.
                if(entry.getEntry2().contentEquals("selected")){
                    mChecked.setVisibility(View.VISIBLE);
                    talkback = mMainTextView.getText() + ", "+ mSubtitleTextView.getText() + ", selected";
                    mCellLayout.setContentDescription(talkback);
                    // Moves accessibility focus to the selected row, so after a click rebuilds the
                    // list the screen reader lands on the chosen option.
                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                }else{
                    mChecked.setVisibility(View.GONE);
                }

            }else{
                mChecked.setVisibility(View.GONE);
            }



            // Visibility is set in both branches because recycled holders may keep a state from an
            // earlier row.
            if(!addDivider){
                mDividerView.setVisibility(View.GONE);
            }else{
                mDividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
