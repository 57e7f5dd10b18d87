/*
 * Shows the self-management guides in a RecyclerView and walks the user through unlocking and
 * completing them in order. onCreate fills the shared guides list from GuideLoader, and the
 * adapter reads that same list object. Until GuidesProgress reports the guides as started, the
 * list is dimmed and hidden from accessibility, and an animated button leads to an intro pager.
 * When the intro returns with ALL_PAGES_READ, the first guide unlocks. Tapping a guide row either
 * unlocks it, offers an early-unlock dialog, or opens SingleGuideActivity. That activity's result
 * code is the guide id, which drives completion, summary storage and unlocking the next guide.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.UserPreferences;
import gov.va.mobilehealth.movecoachmobile.help.HelpActivity;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GuideLoader;
import gov.va.mobilehealth.movecoachmobile.model.GuideProgressManager;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummary;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryManager;
import gov.va.mobilehealth.movecoachmobile.model.HelpItemList;
import gov.va.mobilehealth.movecoachmobile.model.HelpSystemLoader;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.ResultCodes;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;
import gov.va.mobilehealth.movecoachmobile.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that hosts the smg (guide) list, (SMG=Self Management Guides)
 */
public class GuidesFragment extends BaseFragment {

    private static final String TAG = "GuidesFragment";

    /**
     * Request codes that onActivityResult dispatches on (10 for the intro pager, 11 for a single
     * guide); any other code is passed to super.
     */
    private static final int REQUEST_ABOUT_GUIDES = 10;
    private static final int REQUEST_ENTER_GUIDE = REQUEST_ABOUT_GUIDES + 1;

    private RecyclerView guidesRecyclerView;
    private GuideAdapter guideAdapter;
    /**
     * Shared by the fragment and GuideAdapter, so changes to this list show after
     * notifyDataSetChanged. The code assumes index i holds the guide whose id is i + 1 (see
     * guideId - 1 below and guides.get(guideId) in setAlertForNextGuide).
     */
    private List<Guide> guides = new ArrayList<>(16);
    private TextView lockedGuidesView;
    private ImageButton startGuidesButton;

    /**
     * Kept so that a new start-guides toast first cancels the one still showing, instead of
     * queuing behind it.
     */
    private Toast mToast;

    public static GuidesFragment newInstance() {
        Log.d(TAG, "newInstance: ");
        return new GuidesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_guides, container, false);

        guidesRecyclerView = (RecyclerView) view.findViewById(R.id.guides_recycler_view);
        lockedGuidesView = (TextView) view.findViewById(R.id.locked_guides_view);
        startGuidesButton = (ImageButton) view.findViewById(R.id.start_guides_button);
        startGuidesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAboutGuides(true);
            }
        });
        guidesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The guides were already loaded in onCreate, which runs before onCreateView, so the first
        // bind sees a filled list.
        updateUI();

        return view;
    }

    /**
     * Switches between the locked look (dimmed list, visible pulsing start button) and the started
     * look. It reuses one adapter across view recreation, refreshes the rows, and rebuilds the
     * options menu so its enabled states follow the started flag.
     */
    private void updateUI() {
        if (GuidesProgress.isGuidesStarted(getActivity())) {
            // Stops the pulsing animation that the locked branch starts, so it does not keep
            // running on a hidden button.
            startGuidesButton.clearAnimation();
            lockedGuidesView.setVisibility(View.GONE);
            startGuidesButton.setVisibility(View.GONE);
            guidesRecyclerView.setAlpha(1.0f);
            guidesRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        else {
            lockedGuidesView.setVisibility(View.VISIBLE);
            startGuidesButton.setVisibility(View.VISIBLE);
            guidesRecyclerView.setAlpha(0.2f);  // shade out the background...reduce the "clickable" effect on the guides
            // Screen readers skip the dimmed list while guides are locked, which leaves the start
            // button as the only target.
            guidesRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.start_button_animator);
            startGuidesButton.startAnimation(a);
        }

        // Created once per fragment instance and kept across view recreation; it always wraps the
        // same guides list.
        if (guideAdapter == null) {
            guideAdapter = new GuideAdapter(guides);
        }
        // After onCreateView runs again, the new RecyclerView has no adapter, so the existing one
        // is attached to it.
        if (guidesRecyclerView.getAdapter() != guideAdapter) {
            guidesRecyclerView.setAdapter(guideAdapter);
        }

        guideAdapter.notifyDataSetChanged();
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so About and Reset become
        // enabled once the guides are started.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // this is the fragment's menu, NOT the handled by the activity this fragment is attached to

        // Loading here, before any view exists, means updateUI in onCreateView binds real data.
        loadGuides();
    }


    /**
     * About and Reset are enabled only after the guides are started. Unlock and Reset are shown
     * only when the test-mode preference is true (default false), so a normal user sees About but
     * not Reset.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_fragment_guides, menu);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean inTestMode = sharedPref.getBoolean(getString(R.string.pref_test_mode), false);

        MenuItem aboutItem = menu.findItem(R.id.action_about_guides);
        aboutItem.setEnabled(GuidesProgress.isGuidesStarted(getActivity()));

        MenuItem resetItem = menu.findItem(R.id.action_reset_guides);
        resetItem.setEnabled(GuidesProgress.isGuidesStarted(getActivity()));

        MenuItem unlockItem = menu.findItem(R.id.action_unlock_guides);
        unlockItem.setVisible(inTestMode);

        resetItem.setVisible(inTestMode);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens EntryContainerActivity in single-use mode, limited to the weight list entry
            // fragment. The fragment id is looked up by type name, and the menu title is passed as
            // the report title.
            case R.id.action_add_entry:
                Intent intent = EntryContainerActivity.newIntent(getActivity(), true);

                intent.putExtra("singleUseOnly", true);
                int fragmentId = EntryContainerActivity.getFragmentIDForFragmentType(
                        "WeightListEntryFragment", getActivity());
                intent.putExtra("singleUseFragmentId", fragmentId);

                intent.putExtra("diaryDisplay", true);
                intent.putExtra("reportTitle", item.getTitle());
                startActivity(intent);
                return true;

            case R.id.action_about_guides:
                launchAboutGuides(false);
                return true;

            // Test-mode shortcut: marks the program started, then unlocks and persists every
            // guide, so all rows become enterable.
            case R.id.action_unlock_guides:
                GuidesProgress.setGuidesStarted(getActivity());
                for (Guide guide : guides) {
                    guide.unlock();
                    GuidesProgress.updateProgress(getActivity(), guide);
                }
                updateUI();
                return true;

            // Clears the stored progress for guides.size() guides, then reloads from GuideLoader
            // so the refreshed rows reflect the reset.
            case R.id.action_reset_guides:
                GuidesProgress.resetAllGuidesProgress(getActivity(), guides.size());
                loadGuides();
                updateUI();
                return true;

            // Builds the whole help tree from JSON just to open one branch. The cast and get(1)
            // require the loaded tree to have at least two top-level items, with the second being
            // a HelpItemList.
            case R.id.self_management_help: {
                HelpSystemLoader helpSystemLoader = new HelpSystemLoader(getActivity());
                ItemListInterface helpList = new ItemList("Help");
                helpSystemLoader.loadJson(helpList);
                // get the guides list, which is the second item in the Help webview item list
                HelpItemList list = (HelpItemList) helpList.getSublistItems().get(1);
                Intent helpIntent = HelpActivity.newIntent(getActivity(), list);
                startActivity(helpIntent);

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Every refresh of guide data goes through this: onCreate, reset, return from a guide, and the
     * early-unlock dialog. The loader writes into the existing list object, which the adapter also
     * holds.
     */
    private void loadGuides() {
        Log.d(TAG, "*** Loading Modules");
        GuideLoader guideLoader = new GuideLoader(getActivity());
        guideLoader.loadJson(guides);
    }


    /**
     * Opens a pager of three bundled HTML pages for a result handled under REQUEST_ABOUT_GUIDES.
     * startingGuides (true from the start button, false from the About menu) picks the title and
     * decides whether the start toast is shown.
     */
    private void launchAboutGuides(boolean startingGuides) {
        final int titleStringId;
        if (startingGuides) {
            titleStringId = R.string.action_start_guides;
        }
        else {
            titleStringId = R.string.action_about_guides;
        }

        // The button stops pulsing before leaving; updateUI starts the animation again if the user
        // comes back without finishing.
        startGuidesButton.clearAnimation();

        if (startingGuides) {
            // Cancelling the previous toast keeps repeated taps from stacking long toasts.
            if (mToast != null) {
                mToast.cancel();
            }

            mToast = Toast.makeText(getActivity(), R.string.start_smg_toast, Toast.LENGTH_LONG);
            mToast.show();
        }

        ItemList itemList = new ItemList(getString(titleStringId), getString(R.string.title_smg));
        List<ItemListItem> webViewList = itemList.getSublistItems();

        String[] pageUrls = new String[] {
                "file:///android_asset/content/guides/programWarning.html",
                "file:///android_asset/content/guides/guideInfo.html",
                "file:///android_asset/content/guides/guideSuccess.html"
        };

        // Each page gets the same title id, so the pager shows one title throughout.
        for (int i = 0; i < pageUrls.length; i++) {
            WebViewItem item = new WebViewItem(getActivity(), pageUrls[i], titleStringId);
            webViewList.add(item);
        }

        Intent intent = GenericContentPagerActivity.newIntent(getActivity(), itemList);
        startActivityForResult(intent, REQUEST_ABOUT_GUIDES);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

        if (requestCode == REQUEST_ABOUT_GUIDES) {
            // Reading every intro page unlocks guide index 0, schedules the notification for the
            // guide after it, then persists the started flag and that guide's progress.
            if (resultCode == ResultCodes.ALL_PAGES_READ) {
                // first "unlock" the first guide
                Guide guide = guides.get(0);
                guide.unlock();

                // start an alarm; when past, get the notification
                setAlertForNextGuide(guide);

                GuidesProgress.setGuidesStarted(getActivity());
                GuidesProgress.updateProgress(getActivity(), guide);
            } else {
                // Leaving the intro early while not yet started shows the start toast again as a
                // reminder; already-started users get no toast.
                if (!GuidesProgress.isGuidesStarted(getActivity())) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    mToast = Toast.makeText(getActivity(), R.string.start_smg_toast, Toast.LENGTH_LONG);
                    mToast.show();
                }
            }

            updateUI();
        }
        else if (requestCode == REQUEST_ENTER_GUIDE) {
            Log.d(TAG, "came back from module: " + resultCode);
            // The result code carries the guide id, not a standard result. 0 is the value of
            // Activity.RESULT_CANCELED, so a return that set no result, such as Back, lands in the
            // error branch and nothing is updated.
            final int guideId = resultCode;

            if (guideId == 0) {
                Log.e(TAG, "Got some result of 0 instead of the module id.  What did you just do???");
            } else {
                // Guides are re-read through GuideLoader before their status is checked below.
                loadGuides();   // load guide info

                // Ids start at 1 and the list at 0; guide id 3 becomes index 2.
                int indexOfGuideId = guideId - 1;
                Guide g = guides.get(indexOfGuideId);

                Log.d(TAG, "module complete? " + g.isAllItemsComplete());

                // Completion runs only for an Active guide with all items done, so a guide that is
                // already Completed does not store a second summary or metric. It still reaches
                // the next-guide check below.
                if ((g.getStatus() == Status.Active) && g.isAllItemsComplete()) {
                    // 1. mark guide as complete, and complete date
                    g.markComplete();
                    // 2. store guide progress information
                    //      a. summary information is created, to save history
                    GuideSummary summary = createGuideSummary(g);

                    //      b. update guide progress status
                    GuidesProgress.updateProgress(getActivity(), g);

                    // 3. store guide data for future use (GUIDE summary view)
                    GuideProgressManager guideProgressManager = GuideProgressManager.get(getContext());
                    guideProgressManager.updateProgress(g);
                    // 4. store the summary information in the database
                    GuideSummaryManager guideSummaryManager = GuideSummaryManager.get(getContext());
                    guideSummaryManager.storeSummary(summary);

                    // 5. track in analytics data that this user has completed the guide
                    LoggerService.getInstance(getActivity()).sendMetricEvent(
                            "feature-use",
                            "SMG",
                            "SMG " + g.getGuideId() + " Complete");
                }

                // check to see if next module should be "unlocked"
                if (g.getStatus() == Status.Completed) {
                    // Example: completing guide id 3 (index 2) looks at index 3, guide id 4. The
                    // last guide has no next index, so nothing is unlocked.
                    int indexOfNextGuide = indexOfGuideId + 1;
                    if (indexOfNextGuide < guides.size()) {
                        Guide nextGuide = guides.get(indexOfNextGuide);
                        // if locked by timer, BUT it failed to be completed before the lock-out time is over (e.g. closed app), unlock it.
                        if (nextGuide.getStatus() == Status.Locked) {
                            // A locked next guide is unlocked here only when the finished guide's
                            // duration is already over; otherwise it waits for its timer or the
                            // early-unlock dialog.
                            if (g.isGuideDurationOver()) {
                                nextGuide.unlock();
                                GuidesProgress.updateProgress(getActivity(), nextGuide);
                                // track in analytics data that this user has gone beyond alloted time for this guide
                                LoggerService.getInstance(getActivity()).sendMetricEvent(
                                        "feature-use",
                                        "SMG",
                                        "SMG" + g.getGuideId() + " Not Completed In Time");
                            }
                        }
                    }
                }

                // Refresh runs for any non-zero guide id, whether or not anything changed.
                updateUI();
            }
        }
        else {
            Log.d(TAG, "supering");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Snapshots the state at guide completion: current and baseline weight, BMI for odd ids,
     * guide-specific plan entries for ids 6, 8 and 9, the adjusted calorie goal, provider loss
     * rate and calorie adjustment, and the latest weight, activity and diet goals.
     */
    private GuideSummary createGuideSummary(Guide g) {
        Context context = getContext();
        GoalsManager goalManager = GoalsManager.get(context);
        WeightManager weightManager = WeightManager.get(context);
        GuideEntryManager guideEntryManager = GuideEntryManager.get(context);

        int id = g.getGuideId();
        GuideSummary summary = new GuideSummary();

        summary.setGuideId(id);
        summary.setDateStarted(g.getStartDate());
        summary.setDateComplete(g.getCompleteDate());

        // save current weight
        summary.setWeight(weightManager.getCurrentWeight().getWeight());
        // save baseline weight
        summary.setBaselineWeight(weightManager.getCurrentBaselineWeight().getWeight());
        // save bmi, only for odd guide ids
        if (id % 2 > 0) {
            summary.setBmi(WeightManager.getBMI(context));
        }

        // save some guide specific info
        switch (id) {
            case 9:
                summary.setGuideExtraTitle1(getString(R.string.summary_trigger_title));
                List<GuideEntry> triggers = guideEntryManager.getGuideEntries("triggers_fixes");
                for (GuideEntry e : triggers) {
                    e.setEntry1(getString(R.string.my_trigger, e.getEntry1()));
                    // The empty string fills the first format argument, which guide 6 fills with
                    // the entry's selected index tag instead.
                    e.setEntry2(getString(R.string.my_trigger_fix, "", e.getEntry2()));
                }
                summary.setGuideExtras1(triggers);
                break;

            case 8:
                summary.setGuideExtraTitle1(getString(R.string.summary_action_plan_title));
                List<GuideEntry> plans = guideEntryManager.getGuideEntries("make_plan");
                for (GuideEntry e : plans) {
                    e.setEntry1(getString(R.string.action_plan, e.getEntry1()));
                    e.setEntry2(getString(R.string.plan_reward, "", e.getEntry2()));
                }
                summary.setGuideExtras1(plans);
                summary.setGuideExtraTitle2(getString(R.string.summary_activity_plan_title));
                List<GuideEntry> activities = guideEntryManager.getGuideEntries("time_for_pa");
                for (GuideEntry e : activities) {
                    e.setEntry1(getString(R.string.activity_action_plan, e.getEntry1()));
                    e.setEntry2(getString(R.string.plan_reward, "", e.getEntry2()));
                }
                summary.setGuideExtras2(activities);
                break;

            case 6:
                summary.setGuideExtraTitle1(getString(R.string.summary_reduce_fat_title));
                List<GuideEntry> entries = guideEntryManager.getGuideEntries("finding_fats");
                for (GuideEntry e : entries) {
                    e.setEntry1(getString(R.string.fat_identified, e.getEntry1()));
                    e.setEntry2(getString(R.string.plan_reward, e.getSelectedIndexTag(), e.getEntry2()));
                }
                summary.setGuideExtras1(entries);
                break;
        }

        // save calorie goal
        summary.setCalorieGoal(GoalsManager.getDailyCalorieGoalWithAdjustment(context));

        // save health provider info
        summary.setLossRate(InitialUserData.getWeightLossRate(context));
        summary.setMca(InitialUserData.getMedicalCalorieAdjustment(context));

        // save the most recent goals set from the goals section
        WeightGoal lastWeightGoal = (WeightGoal) goalManager.getMostRecentGoal("weight");
        summary.setWeightGoal(lastWeightGoal);

        SmartGoal lastActivityGoal = (SmartGoal) goalManager.getMostRecentGoal("Physical Activity");
        summary.setActivitySmartGoal(lastActivityGoal);

        SmartGoal lastDietGoal = (SmartGoal) goalManager.getMostRecentGoal("Dietary");
        summary.setDietSmartGoal(lastDietGoal);

        return summary;
    }

    /**
     * Because ids are 1-based and the list is 0-based, guides.get(guideId) is the next guide: id 1
     * gives guides.get(1), which is guide id 2. The bound check skips the last guide; with 10
     * guides, id 10 is not below 10.
     */
    private void setAlertForNextGuide(Guide guide) {
        if (guide.getGuideId() < guides.size()) {
            Guide nextGuide = guides.get(guide.getGuideId()); // no +1 since the list is zero based
            if (nextGuide.getStatus() == Status.Locked) {
                if (UserPreferences.getGuideNotifications(getContext())) {
                    long guideUnlockTime = guide.getDateUnlockedCalendar().getTimeInMillis();
                    // The time comes from the current guide's unlock calendar. A time already past
                    // schedules nothing, so the notification only fires for a lock that is still
                    // pending.
                    if (guideUnlockTime > System.currentTimeMillis()) { // only schedule for unlock times in the future
                        // A throwaway Guide carries the next guide's id, title and icon, with the
                        // pending unlock time as its start date, to build the notification.
                        Guide notificationTempGuide = new Guide();
                        notificationTempGuide.setGuideId(nextGuide.getGuideId());
                        notificationTempGuide.setTitle(nextGuide.getOnlyTitle());
                        notificationTempGuide.setStartDate(guideUnlockTime);
                        notificationTempGuide.setIconResourceId(nextGuide.getIconResourceId(getContext()));

                        NotificationUtils.scheduleGuideAvailableNotification(getContext(), notificationTempGuide);
                    }
                }
            }
        }
    }


    // *******************************************************************************

    private class GuideAdapter extends RecyclerView.Adapter<GuideHolder> {

        /**
         * The same list object as the fragment's guides field, so both see loader updates.
         */
        List<Guide> guides;

        GuideAdapter(List<Guide> guides) {
            this.guides = guides;
        }

        @Override
        public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.list_item_guide, parent, false);
            return new GuideHolder(view);
        }

        @Override
        public void onBindViewHolder(GuideHolder holder, int position) {
            Guide guide = guides.get(position);
            // The position doubles as the list index; bindGuide receives it but does not use it.
            holder.bindGuide(guide, position);
        }

        @Override
        public int getItemCount() {
            return guides.size();
        }
    }


    // *******************************************************************************

    private class GuideHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Set by bindGuide and read by onClick, so a click always acts on the guide last bound to
         * this recycled row.
         */
        private Guide guide;
        private TextView titleTextView;
        private TextView subtitleTextView;
        private ImageView iconImageView;
        private ImageView statusImageView;

        GuideHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            titleTextView = (TextView) itemView.findViewById(R.id.list_item_guide_title);
            subtitleTextView = (TextView) itemView.findViewById(R.id.list_item_guide_subtitle);
            iconImageView = (ImageView) itemView.findViewById(R.id.list_item_guide_icon);
            statusImageView = (ImageView) itemView.findViewById(R.id.list_item_status);
        }

        @Override
        public void onClick(View view) {
            Log.d(TAG, "clicked module: " + guide.getTitle());

            if (!GuidesProgress.isGuidesStarted(getActivity())) {
                return;
            }

            Status s = guide.getStatus(); // the current status of this module

            // This default message offers an override. It is replaced by the unlock date when the
            // previous guide is completed but its duration is not yet over.
            String message = getString(R.string.guide_override_unlock);

            // check locked guides and auto-unlock them if the previous guide is completed and its duration is over
            if (s == Status.Locked) {
                // Example: guide id 3 gives index 2 and checks index 1 (guide id 2). Guide id 1
                // gives -1, so it skips the auto-unlock check and goes straight to the dialog.
                int indexOfCheckedGuide = guide.getGuideId() - 1;
                int indexOfPrevGuide = indexOfCheckedGuide - 1;

                if (indexOfPrevGuide >= 0) {
                    Guide g = guides.get(indexOfPrevGuide);
                    if (g.getStatus() == Status.Completed) {
                        if (g.isGuideDurationOver()) {
                            guide.unlock();
                            GuidesProgress.updateProgress(getActivity(), guide);
                            s = guide.getStatus(); // reset status and allow entering the guide (below)
                        } else {
                            message = getString(R.string.selected_guide_will_unlock, g.getUnlockDate());
                        }
                    }
                }

                // create an alert dialog in case the user wants to unlock early; a guide that is no
                // longer locked falls through into the guide
                if (s == Status.Locked) {
                    // Confirming unlocks the guide early, flags and persists that, switches off
                    // guide notifications, refreshes the rows and reloads the guides. The user
                    // must tap the row again to enter the guide.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setTitle("Unlock Module Now?")
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    guide.unlock();
                                    guide.setUnlockedEarly(true);
                                    GuidesProgress.updateProgress(getActivity(), guide);

                                    // should turn off if already set
                                    NotificationUtils.switchOffGuideNotifications(getActivity());

                                    guideAdapter.notifyDataSetChanged();

                                    loadGuides();
                                }
                            })
                            .setNegativeButton("Cancel", null) // close the dialog on cancel (default behavior)
                            .setCancelable(true) // clicking the back button will close the dialog
                            .setIcon(R.drawable.icon_unlock)
                            .create()
                            .show();
                    // The return keeps a still-locked guide from opening on this click.
                    return;
                }
            }

            // status is available or still open
            GuidesProgress.getProgress(getActivity(), guide);

            // schedule the notification for the next guide
            setAlertForNextGuide(guide);

            Intent intent = SingleGuideActivity.newIntent(getActivity(), guide);
            // The returned result code is this guide's id and is handled under
            // REQUEST_ENTER_GUIDE.
            startActivityForResult(intent, REQUEST_ENTER_GUIDE);
        }

        void bindGuide(Guide g, int position) {

            this.guide = g;

            Resources res = getResources();

            titleTextView.setText(g.getTitle());
            subtitleTextView.setText(g.getSubtitle());

            int iconResourceId = g.getIconResourceId(GuidesFragment.this.getContext());
            if (iconResourceId > 0) {
                iconImageView.setImageDrawable(res.getDrawable(iconResourceId));
            }
            else {
                Log.e(TAG, "GuideHolder:bindGuide - No icon found for module iconName: " + g.getTrimmedIconName());
            }

            Log.d(TAG, "bindGuide: original guideStatus: " + g.getOriginalStatus() + " - guideEnumStatus: " + g.getStatus());

            statusImageView.setImageDrawable(res.getDrawable(g.getStatus().getIconResourceId()));
            // The content description lets screen readers announce the status that the image shows
            // only visually.
            statusImageView.setContentDescription(getText(g.getStatus().getDescriptionResourceId()));
        }
    }
}
