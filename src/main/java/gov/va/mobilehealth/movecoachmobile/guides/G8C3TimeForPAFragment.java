/*
 * Shows the saved "time_for_pa" guide entries as a two-line list and opens an entry screen to add
 * or edit them. updateUI reads the entries from GuideEntryManager and either builds the adapter or
 * refreshes it. onCreateView and onResume both call it, so the list is read again each time the
 * fragment resumes, including after the entry screen closes. Each row shows the first entry string
 * as its title and the second, read as whole minutes, as hours and minutes. Tapping a row sends
 * that entry's id as a string extra, while the add button opens the same screen with no extra.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.util.List;

/**
 * Guide 8 Concept 3 DailyChallenge Guide Time for Physical Activity
 * This fragment uses 2 String entries to calculate time spent in physical activity
 */
public class G8C3TimeForPAFragment extends Fragment {

    /**
     * Key for the entry id that a row tap sends to the entry screen; the add button starts that
     * screen without it.
     */
    private static final String TIME_FOR_PA_EXTRA = "gov.va.mobilehealth.movecoachmobile.guides.g8c3timeforpaextra";

    private static final String TAG = "G8C3Fragment";
    private static final String ARG_ITEM = "item_list_item";
    private RecyclerView mTimeForPARecyclerView;
    private TimeForPAAdapter mAdapter;
    private Button mAddActivityButton;
    private Callbacks mCallbacks;

    /**
     * Needs mTimeForPARecyclerView to be set, so it may only run after onCreateView has inflated
     * the layout.
     */
    public void updateUI(){
        GuideEntryManager guideEntryManager = GuideEntryManager.get(getActivity());
        List<GuideEntry> guideEntries = guideEntryManager.getGuideEntries("time_for_pa");
        // The adapter is built only on the first call and attached whenever the current view
        // lacks it. Later calls swap in the freshly read list and redraw every row.
        if (mAdapter == null) {
            mAdapter = new TimeForPAAdapter(guideEntries);
            mTimeForPARecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.setGuideEntries(guideEntries);
            if (mTimeForPARecyclerView.getAdapter() != mAdapter) {
                mTimeForPARecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the list item in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static G8C3TimeForPAFragment newInstance(ItemListItem itemListItem){
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, itemListItem);

        G8C3TimeForPAFragment fragment = new G8C3TimeForPAFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_g8c3_time_for_pa, container, false);

        mTimeForPARecyclerView = (RecyclerView) view.findViewById(R.id.g8c3_time_for_pa_recycler_view);
        // A RecyclerView shows no rows without a layout manager; this one stacks them vertically.
        mTimeForPARecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        GuideEntryManager manager = GuideEntryManager.get(getActivity());
        List<GuideEntry> guideEntries = manager.getGuideEntries("time_for_pa");

        mAddActivityButton = (Button) view.findViewById(R.id.g8c3_time_for_pa_entry_button);
        mAddActivityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), G8C3TimeForPAEntryActivity.class);
                startActivity(intent);
            }
        });
        // On a recreated view the adapter already exists, so updateUI takes its else branch and
        // attaches it to the new RecyclerView.
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list when the fragment resumes.
        updateUI();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public interface Callbacks{
        void onGuideEntrySelected(GuideEntry guideEntry);
    }

    private class TimeForPAHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView mTitleTextView;
        private TextView mDetailTextView;
        private GuideEntry mGuideEntry;

        public TimeForPAHolder(View view){
            super(view);
            view.setOnClickListener(this);

            // simple_list_item_2 supplies the text1 and text2 views used for the title and detail.
            mTitleTextView = (TextView) view.findViewById(android.R.id.text1);
            mDetailTextView = (TextView) view.findViewById(android.R.id.text2);
        }

        public void bindEntry(GuideEntry guideEntry){
            mGuideEntry = guideEntry;
            mTitleTextView.setText(mGuideEntry.getEntry1());

            //XXX NOTE: for this to work the second info of the GuideEntry must be the time in minutes
            int totalMinutes = Integer.parseInt(mGuideEntry.getEntry2());
            // For example, 135 gives 2 hours and 15 minutes and the detail line "2 Hours, 15
            // Minutes"; 60 gives "1 Hour, 0 Minutes".
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;

            String hourString = hours+" Hours, ";
            // Under an hour the hour part is dropped, so 45 shows as "45 Minutes".
            if(hours < 1){
                hourString = "";
            }else if(hours == 1){
                hourString = hours+" Hour, ";
            }
            mDetailTextView.setText(hourString+minutes+" Minutes");
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), G8C3TimeForPAEntryActivity.class);
            // The id goes out as a string, so the receiver has to parse it back.
            intent.putExtra(TIME_FOR_PA_EXTRA, mGuideEntry.getId().toString());
            startActivity(intent);
        }
    }

    private class TimeForPAAdapter extends RecyclerView.Adapter<TimeForPAHolder>{
        private List<GuideEntry> mGuideEntries;

        public TimeForPAAdapter(List<GuideEntry> guideEntries){
            mGuideEntries = guideEntries;
        }

        @Override
        public TimeForPAHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            return new TimeForPAHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeForPAHolder timeForPAHolder, int position) {
            // The position is always below getItemCount, so it indexes the current list.
            GuideEntry guideEntry = mGuideEntries.get(position);
            timeForPAHolder.bindEntry(guideEntry);
        }
        /**
         * Removes the row from the list that the manager returned and notifies only that row, so
         * later rows move up one place with an animation.
         */
        public void removeItem(int position) {
            mGuideEntries.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return mGuideEntries.size();
        }

        /**
         * Only swaps the list reference and sends no notification, so the caller must refresh the
         * view, as updateUI does with notifyDataSetChanged.
         */
        public void setGuideEntries(List<GuideEntry> guideEntries) {
            mGuideEntries = guideEntries;
        }
    }
}
