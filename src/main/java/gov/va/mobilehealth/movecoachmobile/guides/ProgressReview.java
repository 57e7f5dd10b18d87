/*
 * Lets the user answer two yes/no questions and keep four editable text lists for one guide,
 * storing each answer through ProgressReviewManager under a key made of the guide id and the
 * section's layout id. onCreateView inflates the layout and wires each section by turning that
 * layout id string into a view id at runtime. Each list section shows a RecyclerView whose
 * GenericAdapter holds the same List object kept in a field. Saves and deletes therefore update
 * the manager first, then that shared list, then tell the adapter. Adding, editing and deleting
 * run through AlertDialogs, and accessibility focus then returns to the section's add link.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewItem;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress Review Fragment
 */
public class ProgressReview extends Fragment {

    private static final String ARG_GUIDE_ID = "guide_id";
    private static final String TAG = "PROGRESS REVIEW";

    /**
     * These strings do two jobs: setUpYesNoWidget and setUpExpandableLists resolve them as view id
     * resource names with getIdentifier, and they also form the suffix of every storage key, so
     * renaming one breaks both the view lookup and the saved data.
     */
    public static final String REACHING_ACTIVITY_GOALS_ID = "reachingWeeklyActivityGoals";
    public static final String REACHING_DIET_GOALS_ID = "reachingWeeklyDietGoals";

    public static final String ACTIVITY_CHANGES_ID = "activityChangesExpandableList";
    public static final String ACTIVITY_IMPROVE_ID = "improveActivityGoalsExpandableList";

    public static final String HEALTHY_FOOD_CHANGES_ID = "healthyFoodChangesExpandableList";
    public static final String HEALTHY_FOOD_IMPROVE_ID = "improveFoodGoalsExpandableList";

    private View mView;
    /**
     * Loaded once in onCreateView and set as the end drawable of whichever yes/no option is
     * currently chosen in either widget.
     */
    private Drawable mCheckmark;

    private int mGuideId;

    private ProgressReviewManager mProgressReviewManager;

    /**
     * Reassigned for every list section in setUpExpandableLists, so after setup it points at the
     * add link of the last section wired, the healthy-food-improve list; the four per-section
     * fields below keep each link for expandableListFocus.
     */
    private TextView mAddTextData;
    private TextView mAddTextDataActivityChanges;
    private TextView mAddTextDataActivityImprove;
    private TextView mAddTextDataFoodImprove;
    private TextView mAddTextDataHealthyFoodChanges;

    /**
     * Each list is the same object passed to its adapter in getAdapter, so changing it changes
     * what the RecyclerView shows, as long as a matching notify call follows.
     */
    private List<String> activityChangesList;
    private List<String> healthyFoodChangesList;
    private List<String> activityImprovementsList;
    private List<String> healthyFoodImprovmentsList;

    /**
     * Built lazily by getAdapter on the first request for a section and returned unchanged on
     * every later request, including the ones made from row click handlers.
     */
    private GenericAdapter activityChangesAdapter;
    private GenericAdapter activityImprovementsAdapter;
    private GenericAdapter healthyFoodChangesAdapter;
    private GenericAdapter healthyFoodImprovementsAdapter;

    public ProgressReview() {
    }

    /**
     * Stores the guide id as a Serializable; onCreate casts it back to int, which only succeeds
     * when the stored value is an Integer.
     */
    public static ProgressReview newInstance(ItemListItem itemListItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GUIDE_ID, itemListItem.getGuideID());

        ProgressReview fragment = new ProgressReview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance, since getArguments is dereferenced
        // directly.
        mGuideId = (int) getArguments().getSerializable(ARG_GUIDE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_progress_review, container, false);
        mCheckmark = getContext().getResources().getDrawable(R.drawable.ic_check_dark_blue_24dp);

        mProgressReviewManager = ProgressReviewManager.get(getActivity());

        // Both helpers read mView and mProgressReviewManager, so they must run after the two
        // assignments above.
        setUpYesNoWidget(REACHING_ACTIVITY_GOALS_ID, R.string.pr_reaching_activity_goals_title);
        setUpYesNoWidget(REACHING_DIET_GOALS_ID, R.string.pr_reaching_diet_goals_title);

        setUpExpandableLists(ACTIVITY_CHANGES_ID, R.string.pr_activity_changes_hint, R.string.pr_activity_changes_title);
        setUpExpandableLists(HEALTHY_FOOD_CHANGES_ID, R.string.pr_healthy_food_changes_hint, R.string.pr_healthy_food_changes_title);
        setUpExpandableLists(ACTIVITY_IMPROVE_ID, R.string.pr_activity_improve_hint, R.string.pr_activity_improve_title);
        setUpExpandableLists(HEALTHY_FOOD_IMPROVE_ID, R.string.pr_healthy_food_improve_hint, R.string.pr_healthy_food_improve_title);

        Log.d(TAG, "onCreateView: ProgressReview");

        return mView;
    }

    /**
     * Wires one yes/no section: the layout id names the container view, and the storage key is the
     * guide id plus that layout id, for example guide 3 gives "3_reachingWeeklyActivityGoals". A
     * tap stores "Yes" or "No" with type "yesNo" and position 0, moves the checkmark, updates the
     * spoken descriptions and announces the selection.
     */
    private void setUpYesNoWidget(String layoutId, int title) {
        int viewResourceId = getResources().getIdentifier(layoutId, "id", getActivity().getPackageName());
        LinearLayout view = (LinearLayout) mView.findViewById(viewResourceId);
        view.setTag(layoutId);
        final String yesNoId = mGuideId + "_" + layoutId;

        TextView yesNoHeader = (TextView) view.findViewById(R.id.yes_no_header_textview);
        yesNoHeader.setText(title);

        final LinearLayout yesLayout = (LinearLayout) view.findViewById(R.id.yes_generic_layout_container);
        final LinearLayout noLayout = (LinearLayout) view.findViewById(R.id.no_generic_layout_container);
        final TextView yesTextView = (TextView) view.findViewById(R.id.yes_textview);
        final TextView noTextView = (TextView) view.findViewById(R.id.no_textview);
        final TextView yesSubtitle = (TextView) view.findViewById(R.id.yes_textview_subtitle);
        final TextView noSubtitle = (TextView) view.findViewById(R.id.no_textview_subtitle);

        // Default descriptions for the unanswered state; the restore step below replaces them when
        // an answer is already stored.
        yesLayout.setContentDescription("Yes, not selected");
        noLayout.setContentDescription("No, not selected");

        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckmark, null);
                noTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mProgressReviewManager.setProgressReviewItem("Yes", yesNoId, "yesNo", 0);
                yesLayout.setContentDescription("Yes, selected");
                noLayout.setContentDescription("No, not selected");
                yesLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                noTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckmark, null);
                mProgressReviewManager.setProgressReviewItem("No", yesNoId, "yesNo", 0);
                yesLayout.setContentDescription("Yes, not selected");
                noLayout.setContentDescription("No, selected");
                noLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });

        // Restores a stored answer by calling performClick, which runs the same listener as a real
        // tap, so the value is written back unchanged and the checkmark is drawn. Any value other
        // than exactly "Yes" or "No" leaves both options unchecked.
        String yesNoStatus = mProgressReviewManager.getYesNoStatusForId(yesNoId);
        if (yesNoStatus.equals("Yes")) {
            yesLayout.performClick();
            yesTextView.setContentDescription("Yes, selected");
            noTextView.setContentDescription("No, not selected");
        }
        else if (yesNoStatus.equals("No")) {
            noLayout.performClick();
            yesTextView.setContentDescription("Yes, not selected");
            noTextView.setContentDescription("No, selected");
        }
    }

    /**
     * Wires one list section: a RecyclerView fed by the section's cached adapter, a title, and an
     * add link that opens an empty input dialog. The storage key has the same "guideId_layoutId"
     * form as the yes/no widgets.
     */
    private void setUpExpandableLists(String layoutId, final int hint, final int titleResourceId) {
        int viewResourceId = getResources().getIdentifier(layoutId, "id", getActivity().getPackageName());
        final String listId = getListId(layoutId);
        LinearLayout view = (LinearLayout) mView.findViewById(viewResourceId);
        view.setTag(layoutId);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.expandable_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling for this RecyclerView, so it does not take part in its
        // parent's scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        GenericAdapter adapter = getAdapter(layoutId, listId);
        // A final copy lets the anonymous add-link listener below capture the adapter.
        final GenericAdapter finalAdapter = adapter;
        recyclerView.setAdapter(adapter);

        TextView titleTextView = (TextView) view.findViewById(R.id.expandable_list_header_textview);
        titleTextView.setText(titleResourceId);

        // Keeps a per-section reference to the add link so expandableListFocus can move
        // accessibility focus back to it after a dialog closes.
        if (layoutId.contentEquals(ACTIVITY_CHANGES_ID)) {
            mAddTextDataActivityChanges = (TextView) view.findViewById(R.id.expandableListAddTextView);
        }
        else if (layoutId.contentEquals(ACTIVITY_IMPROVE_ID)) {
            mAddTextDataActivityImprove = (TextView) view.findViewById(R.id.expandableListAddTextView);
        }
        else if (layoutId.contentEquals(HEALTHY_FOOD_CHANGES_ID)) {
            mAddTextDataHealthyFoodChanges = (TextView) view.findViewById(R.id.expandableListAddTextView);
        }
        else if (layoutId.contentEquals(HEALTHY_FOOD_IMPROVE_ID)) {
            mAddTextDataFoodImprove = (TextView) view.findViewById(R.id.expandableListAddTextView);
        }

        mAddTextData = (TextView) view.findViewById(R.id.expandableListAddTextView);
        mAddTextData.setText(hint);
        mAddTextData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null existing text marks a new entry. The manager receives position -1 for it.
                showTextInputDialog(titleResourceId, null, listId, finalAdapter, -1);
            }
        });

        // setLabelFor is only available from API 17, so older devices skip tying the title to the
        // add link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleTextView.setLabelFor(R.id.expandableListAddTextView);
        }
    }

    /**
     * Loads the stored entries for a section, or an empty ArrayList when nothing is stored. If the
     * section's adapter already exists, it is returned and the entries just loaded are ignored, so
     * every caller gets the adapter the RecyclerView is already using. A layout id that matches
     * none of the four sections returns null. The match ignores case.
     */
    private GenericAdapter getAdapter(String layoutId, String listId) {
        List<String> items = new ArrayList<>();
        ProgressReviewItem pri = mProgressReviewManager.getProgressReviewItemForId(listId);
        if (pri != null)
            items = pri.getItems();

        if (layoutId.equalsIgnoreCase(ACTIVITY_CHANGES_ID)) {
            if (activityChangesAdapter == null) {
                activityChangesList = items;
                activityChangesAdapter = new GenericAdapter(items, layoutId);
            }
            return activityChangesAdapter;
        }

        else if (layoutId.equalsIgnoreCase(HEALTHY_FOOD_CHANGES_ID)) {
            if (healthyFoodChangesAdapter == null) {
                healthyFoodChangesList = items;
                healthyFoodChangesAdapter = new GenericAdapter(items, layoutId);
            }
            return healthyFoodChangesAdapter;
        }

        else if (layoutId.equalsIgnoreCase(ACTIVITY_IMPROVE_ID)) {
            if (activityImprovementsAdapter == null) {
                activityImprovementsList = items;
                activityImprovementsAdapter = new GenericAdapter(items, layoutId);
            }
            return activityImprovementsAdapter;
        }

        else if (layoutId.equalsIgnoreCase(HEALTHY_FOOD_IMPROVE_ID)) {
            if (healthyFoodImprovementsAdapter == null) {
                healthyFoodImprovmentsList = items;
                healthyFoodImprovementsAdapter = new GenericAdapter(items, layoutId);
            }
            return healthyFoodImprovementsAdapter;
        }

        return null;

    }

    /**
     * Opens the add/edit dialog. A non-null existingText edits the entry at position; a null
     * existingText adds a new entry at the top of the list. Cancel changes nothing.
     */
    private void showTextInputDialog(int titleResourceId, final String existingText, final String listId, final GenericAdapter adapter, final int position) {
        // A null existingText means a new entry; every branch in the Save handler switches between
        // set and insert on this flag.
        final boolean edited = (existingText != null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog becomes its host through setView.
        final View alertLayout = layoutInflater.inflate(R.layout.custom_alert_title_and_edittext, null, false);
        TextView title = (TextView) alertLayout.findViewById(R.id.customAlertTitleAndEditTextTitle);
        TextView message = (TextView) alertLayout.findViewById(R.id.customAlertTitleAndEditTextMessage);
        // Only the title and edit field of this shared dialog layout are used here.
        message.setVisibility(View.GONE);
        title.setText(titleResourceId);
        final EditText edittext = (EditText) alertLayout.findViewById(R.id.customAlertTitleAndEditTextEditText);
        if (existingText != null)
            edittext.setText(existingText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            title.setLabelFor(R.id.customAlertTitleAndEditTextEditText);
        }

        alertDialogBuilder.setView(alertLayout);

        alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is saved to the manager first, with -1 as the position for a new entry,
                // then mirrored into the in-memory list. Adding "walk" to a two-item list puts it
                // at index 0 and gives size 3; editing position 1 replaces index 1 in place.
                final String inputText = edittext.getText().toString();
                mProgressReviewManager.setProgressReviewItem(inputText, listId, "expandableList", position);
                KeyboardUtils.hideKeyboard(getContext(), edittext);

                // contains works here because the list id is the guide-id prefix plus the layout
                // id.
                if (listId.contains(ACTIVITY_CHANGES_ID)) {
                    final LinearLayout editLayout = (LinearLayout) mView.findViewById(R.id.activityChangesExpandableList);
                    if (edited)
                        activityChangesList.set(position, inputText);
                    else
                        activityChangesList.add(0, inputText);

                }
                else if (listId.contains(HEALTHY_FOOD_CHANGES_ID)) {
                    final LinearLayout editLayout = (LinearLayout) mView.findViewById(R.id.healthyFoodChangesExpandableList);
                    if (edited)
                        healthyFoodChangesList.set(position, inputText);
                    else
                        healthyFoodChangesList.add(0, inputText);
                }
                else if (listId.contains(ACTIVITY_IMPROVE_ID)) {
                    final LinearLayout editLayout = (LinearLayout) mView.findViewById(R.id.improveActivityGoalsExpandableList);
                    if (edited)
                        activityImprovementsList.set(position, inputText);
                    else
                        activityImprovementsList.add(0, inputText);
                }
                else if (listId.contains(HEALTHY_FOOD_IMPROVE_ID)) {
                    final LinearLayout editLayout = (LinearLayout) mView.findViewById(R.id.improveFoodGoalsExpandableList);
                    if (edited)
                        healthyFoodImprovmentsList.set(position, inputText);
                    else
                        healthyFoodImprovmentsList.add(0, inputText);
                }

                // The notify call must match the list change above: a changed row for an edit, an
                // insert at 0 for a new entry. Otherwise the adapter's view of the list would no
                // longer match the list itself.
                if (edited)
                    adapter.notifyItemChanged(position);
                else
                    adapter.notifyItemInserted(0);

                expandableListFocus(listId);
            }
        });
        // Cancel only hides the keyboard and restores focus, leaving the manager and the lists
        // untouched.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideKeyboard(getContext(), edittext);
                expandableListFocus(listId);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Builds the storage key, for example guide 3 and "activityChangesExpandableList" give
     * "3_activityChangesExpandableList". It matches the key format ProgressReviewSummary uses to
     * read the same data.
     */
    private String getListId(String layoutId) {
        return mGuideId + "_" + layoutId;
    }

    /**
     * Maps a section's layout id to its title string resource for the edit dialog opened from a
     * row; an unknown id gives 0.
     */
    private int getTitle(String layoutID) {
        int title = 0;
        if (layoutID.equalsIgnoreCase(ACTIVITY_CHANGES_ID))
            title = R.string.pr_activity_changes_title;
        else if (layoutID.equalsIgnoreCase(HEALTHY_FOOD_CHANGES_ID))
            title = R.string.pr_healthy_food_changes_title;
        else if (layoutID.equalsIgnoreCase(ACTIVITY_IMPROVE_ID))
            title = R.string.pr_activity_improve_title;
        else if (layoutID.equalsIgnoreCase(HEALTHY_FOOD_IMPROVE_ID))
            title = R.string.pr_healthy_food_improve_title;

        return title;
    }

    /**
     * Returns the section's shared list, or null for an unknown id. The cast requires that list to
     * be an ArrayList.
     */
    private ArrayList<String> getCurrentArrayList(String layoutId) {
        ArrayList items = null;
        if (layoutId.equalsIgnoreCase(ACTIVITY_CHANGES_ID))
            items = (ArrayList) activityChangesList;
        else if (layoutId.equalsIgnoreCase(HEALTHY_FOOD_CHANGES_ID))
            items = (ArrayList) healthyFoodChangesList;
        else if (layoutId.equalsIgnoreCase(ACTIVITY_IMPROVE_ID))
            items = (ArrayList) activityImprovementsList;
        else if (layoutId.equalsIgnoreCase(HEALTHY_FOOD_IMPROVE_ID))
            items = (ArrayList) healthyFoodImprovmentsList;

        return items;
    }

    /**
     * Accepts either a full list id or a bare layout id, because both contain the layout id; the
     * delete handler passes the layout id and the input dialog passes the list id.
     */
    private void expandableListFocus(String listId) {
        if (listId.contains(ACTIVITY_CHANGES_ID))
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextDataActivityChanges);
        else if (listId.contains(ACTIVITY_IMPROVE_ID))
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextDataActivityImprove);
        else if (listId.contains(HEALTHY_FOOD_CHANGES_ID))
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextDataHealthyFoodChanges);
        else if (listId.contains(HEALTHY_FOOD_IMPROVE_ID))
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mAddTextDataFoodImprove);
    }

    /**
     * One list row. It has no section of its own: both click handlers read the layout id that
     * bindItem stores as the row's tag, and use it to find the key, the list and the cached
     * adapter.
     */
    private class GenericHolder extends RecyclerView.ViewHolder {

        private TextView mTextItem;
        private ImageButton mDeleteButton;
        private LinearLayout mCellLayout;
        private View mDividerView;

        public GenericHolder(View itemView) {
            super(itemView);

            mTextItem = (TextView) itemView.findViewById(R.id.progressReviewExpandableListItemTextView);
            mDividerView = itemView.findViewById(R.id.dividerProgressReview);
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_progress_review_item_button);

            // Registered before mCellLayout is assigned further down, but it only runs on a tap,
            // after the constructor has finished and bindItem has set the tag.
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String layoutId = (String) mCellLayout.getTag();
                    final String listId = getListId(layoutId);
                    final GenericAdapter finalAdapter = getAdapter(layoutId, listId);
                    // The row position is captured when the delete button is tapped, before the
                    // confirmation dialog opens, and that value is used if the user confirms.
                    final int finalPosition = getAdapterPosition();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Deletion");
                    builder.setMessage(mTextItem.getText());
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the entry from storage, then from the shared list, then
                            // tells the adapter. If the removed row was the last one and not the
                            // only one, the new last row is rebound so its divider hides. Example:
                            // with 3 rows, deleting index 2 leaves size 2, so row 1 is refreshed.
                            mProgressReviewManager.removeProgressReviewListDataItem(listId, finalPosition);
                            getCurrentArrayList(layoutId).remove(finalPosition);
                            finalAdapter.notifyItemRemoved(finalPosition);
                            if (finalPosition > 0 && finalPosition == getCurrentArrayList(layoutId).size()) {
                                finalAdapter.notifyItemChanged(finalPosition - 1);
                            }
                            expandableListFocus(layoutId);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            expandableListFocus(layoutId);
                        }
                    });
                    builder.show();
                }
            });

            mCellLayout = (LinearLayout) itemView.findViewById(R.id.progressReviewItemLinearLayout);
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the edit dialog, pre-filled with the row's text, at the
                    // row's current adapter position.
                    final String layoutId = (String) mCellLayout.getTag();
                    final String listId = getListId(layoutId);
                    final GenericAdapter finalAdapter = getAdapter(layoutId, listId);

                    showTextInputDialog(getTitle(layoutId), mTextItem.getText().toString(), listId, finalAdapter, getAdapterPosition());
                }
            });
        }

        /**
         * The tag set here is what the click handlers later read to find the section; the divider
         * flag comes from onBindViewHolder.
         */
        public void bindItem(String item, boolean showDividerView, String layoutId, int position) {
            mTextItem.setText(item);
            mDeleteButton.setContentDescription("Delete " + mTextItem.getText());
            mCellLayout.setTag(layoutId);

            mDividerView.setVisibility(showDividerView ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Shows a section's list as rows. It keeps a reference to the list it was given rather than a
     * copy, so it reflects changes made directly to the fragment's list fields.
     */
    private class GenericAdapter extends RecyclerView.Adapter<GenericHolder> {

        private List<String> mItems = new ArrayList<>();
        private String mLayoutId;

        public GenericAdapter(List<String> items, String layoutId) {
            mItems = items;
            mLayoutId = layoutId;
        }

        @Override
        public GenericHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.fragment_progress_review_item, parent, false);
            return new GenericHolder(view);
        }

        @Override
        public void onBindViewHolder(GenericHolder holder, int position) {
            boolean showDividerView = false;
            // Every row except the last shows a divider: with 3 items, rows 0 and 1 show it and
            // row 2 does not.
            if (position != mItems.size() - 1)
                showDividerView = true;

            String item = mItems.get(position);
            holder.bindItem(item, showDividerView, mLayoutId, position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
