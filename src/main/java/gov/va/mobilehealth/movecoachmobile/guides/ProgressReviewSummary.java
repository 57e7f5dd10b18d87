/*
 * Shows a read-only summary of one guide's progress review: for each of the four lists and both
 * yes/no answers it loads the stored entries from ProgressReviewManager, using the same
 * "guideId_layoutId" keys as ProgressReview. Each entry becomes a row that reuses the editable row
 * layout with its delete button hidden. The rows are added to a fixed container in the layout. A
 * missing record shows a single placeholder row: "None" for a list, "No" for a yes/no answer.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewItem;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress Review Summary Fragment
 */
public class ProgressReviewSummary extends Fragment {

    private static final String ARG_GUIDE_ID = "guide_id";

    /**
     * These values must match ProgressReview's constants exactly, since they form the storage keys
     * being read.
     */
    private static final String REACHING_ACTIVITY_GOALS_ID = "reachingWeeklyActivityGoals";
    private static final String REACHING_DIET_GOALS_ID = "reachingWeeklyDietGoals";

    private static final String ACTIVITY_CHANGES_ID = "activityChangesExpandableList";
    private static final String ACTIVITY_IMPROVE_ID = "improveActivityGoalsExpandableList";

    private static final String HEALTHY_FOOD_CHANGES_ID = "healthyFoodChangesExpandableList";
    private static final String HEALTHY_FOOD_IMPROVE_ID = "improveFoodGoalsExpandableList";

    private static final String TAG = "ProgressReviewSummary";

    private View mView;

    private int mGuideId;

    private ProgressReviewManager mProgressReviewManager;

    public ProgressReviewSummary() {
    }

    public static ProgressReviewSummary newInstance(ItemListItem itemListItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GUIDE_ID, itemListItem.getGuideID());

        ProgressReviewSummary fragment = new ProgressReviewSummary();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same int cast as ProgressReview, so the argument must hold an Integer.
        mGuideId = (int) getArguments().getSerializable(ARG_GUIDE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_progress_review_summary, container, false);

        mProgressReviewManager = ProgressReviewManager.get(getActivity());

        populateExpandableListData(ACTIVITY_CHANGES_ID, R.id.activity_changes_layout, false);
        populateExpandableListData(HEALTHY_FOOD_CHANGES_ID, R.id.healthy_food_changes_layout, false);
        populateExpandableListData(ACTIVITY_IMPROVE_ID, R.id.activity_improve_goals_layout, false);
        populateExpandableListData(HEALTHY_FOOD_IMPROVE_ID, R.id.healthy_food_improve_goals_layout, false);
        // The yes/no answers go through the same row-building path; true only changes the
        // placeholder for a missing answer to "No".
        populateExpandableListData(REACHING_ACTIVITY_GOALS_ID, R.id.activity_goals_reaching_layout, true);
        populateExpandableListData(REACHING_DIET_GOALS_ID, R.id.healthy_food_goals_reaching_layout, true);

        Log.d(TAG, "onCreateView: ProgressReviewSummary");

        return mView;
    }

    /**
     * Adds one row per stored entry to the container given by id. Rows are appended, so calling it
     * twice for the same container would show each entry twice.
     */
    private void populateExpandableListData(String layoutId, int id, boolean yesNo) {
        ViewGroup listItem = (ViewGroup) mView.findViewById(id);
        List<String> items = new ArrayList<>();
        String listId = getListId(layoutId);

        // The placeholder is used only when no record exists; a record with an empty list adds no
        // rows at all.
        ProgressReviewItem pri = mProgressReviewManager.getProgressReviewItemForId(listId);
        if (pri != null)
            items = pri.getItems();
        else
            if (yesNo)
                items.add("No");
            else
                items.add("None");

        ArrayList<View> itemViews = new ArrayList<>();
        // Ends up holding the divider of the last inflated row, so hiding it after the loop
        // removes the divider under the final entry only; with no entries it stays null and
        // nothing is hidden.
        View dividerView = null;
        for (String item : items) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_progress_review_item, null);
            view.findViewById(R.id.delete_progress_review_item_button).setVisibility(View.GONE);

            TextView textView = (TextView) view.findViewById(R.id.progressReviewExpandableListItemTextView);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setText(item);

            dividerView = view.findViewById(R.id.dividerProgressReview);

            itemViews.add(view);
        }

        if (dividerView != null)
            dividerView.setVisibility(View.GONE);

        for (View item : itemViews) {
            listItem.addView(item);
        }
    }

    /**
     * Must produce the same key as ProgressReview.getListId, for example guide 3 gives
     * "3_reachingWeeklyDietGoals".
     */
    private String getListId(String layoutId) {
        return mGuideId + "_" + layoutId;
    }
}
