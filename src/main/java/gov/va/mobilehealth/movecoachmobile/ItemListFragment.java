/*
 * Shows an item list passed in at creation as a scrolling RecyclerView, titles the action bar from
 * that list, and hands row taps to the hosting activity through Callbacks. newInstance stores the
 * list and an optional menu resource id in the fragment arguments, and onCreate reads them back.
 * onCreate must run before onCreateView, which uses mItemList, and onAttach must have stored the
 * host as Callbacks before any row is tapped. ItemAdapter binds each item into an ItemHolder,
 * which sets the row's looks and a spoken description for screen readers. Tapping a report row
 * first checks for write permission on external storage, and the options menu shows or hides
 * entries based on the list's type, a test-mode preference and the list's size.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.guides.GuidesProgress;
import gov.va.mobilehealth.movecoachmobile.help.HelpActivity;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.HelpItemList;
import gov.va.mobilehealth.movecoachmobile.model.HelpSystemLoader;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.SpacerItem;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.model.TextItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.FileUtils;

import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/***
 * ItemListFragment is the base implementation for displaying a list of ItemListItems.
 */
public class ItemListFragment extends BaseFragment {
    private static final String APP_PACKAGE_NAME = MoveCoachActivity.class.getPackage().getName();

    /**
     * The host activity implements this: onAttach casts the attaching context to Callbacks, so a
     * host that does not implement it fails with a ClassCastException when the fragment attaches.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(ItemListItem itemListItem);
    }

    private static final String TAG = "ItemListFragment";

    /**
     * Bundle keys for the arguments written by newInstance and read back in onCreate.
     */
    private static final String ARG_ITEM_LIST = "item_list";

    private static final String ARG_FRAG_MENU = "fragment_menu";

    private RecyclerView guideItemRecyclerView;
    private ItemAdapter adapter;

    private ItemListInterface mItemList;
    /**
     * Zero means no custom menu was given, and onCreateOptionsMenu then inflates the default list
     * menu.
     */
    private int mMenuId;

    private Callbacks mCallbacks;

    /***
     * Creates a new instance of the fragment with the provided ItemListInterface.
     */
    public static ItemListFragment newInstance(ItemListInterface itemList) {
        // Passes menu id 0, so onCreateOptionsMenu falls back to R.menu.menu_fragment_itemlist.
        return newInstance(itemList, 0);
    }

    /**
     * The list goes into the arguments as a Serializable, which only compiles because
     * ItemListInterface is Serializable. Because it lives in the arguments, the framework can
     * supply it again when it recreates the fragment.
     */
    public static ItemListFragment newInstance(ItemListInterface itemList, int menuId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM_LIST, itemList);
        args.putInt(ARG_FRAG_MENU, menuId);

        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        guideItemRecyclerView = (RecyclerView) view.findViewById(R.id.empty_recycler_view);
        guideItemRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Assumes the host is an AppCompatActivity with a support action bar set. The title and
        // subtitle come from the list, not from the item that was tapped.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(mItemList.getActionbarTitle());
        actionBar.setSubtitle(mItemList.getActionbarSubtitle());
        // setAccessibilityPaneTitle exists only from API 28, hence the version check. It lets
        // screen readers announce the pane change.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        	view.setAccessibilityPaneTitle(mItemList.getActionbarTitle());
        }
        
        // Only a list whose subtitle is exactly "Links to Modules" gets the bottom navigation bar.
        // Its Next button just acts like the back key, returning to the previous screen.
        if(mItemList.getActionbarSubtitle() != null && mItemList.getActionbarSubtitle().contentEquals("Links to Modules")){
        	LinearLayout navLayout = (LinearLayout) view.findViewById(R.id.recycler_navigation);
            navLayout.setVisibility(View.VISIBLE);
            Button nextButton = (Button) view.findViewById(R.id.recycler_next_button);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 getActivity().onBackPressed();					
				}
			});          
        }
        // Must come after the RecyclerView is found, because updateUI attaches the adapter to it.
        updateUI();

        return view;
    }

    private void updateUI() {
        // The adapter is built only once per fragment instance. invalidateOptionsMenu makes the
        // host rebuild the menu, so onCreateOptionsMenu runs again with the current list.
        if (adapter == null) {
            adapter = new ItemAdapter(mItemList.getSublistItems());
            guideItemRecyclerView.setAdapter(adapter);
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // getArguments is expected to be non-null, which holds when the fragment is made through
        // newInstance.
        mItemList = (ItemListInterface) getArguments().getSerializable(ARG_ITEM_LIST);
        mMenuId = getArguments().getInt(ARG_FRAG_MENU);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // For example, newInstance(list) stores 0, so this picks R.menu.menu_fragment_itemlist.
        // newInstance(list, R.menu.x) inflates R.menu.x instead.
        int menuId = mMenuId > 0 ? mMenuId : R.menu.menu_fragment_itemlist;
        inflater.inflate(menuId, menu);

        // hide the complete guide entry unless this is a guide and testing is enabled
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean testing = sharedPrefs.getBoolean(getString(R.string.pref_test_mode), false);
        // The entry is hidden unless both conditions hold. For example, a Guide with test mode
        // off, or any non-Guide list with test mode on, hides it. findItem returns null when the
        // inflated menu has no such entry, so the null check covers custom menus.
        if (!(mItemList instanceof Guide) || !testing) {
            MenuItem menuItem = menu.findItem(R.id.action_complete_guide);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // Check the lists to determine if the context help about menu item should be visible.
        if (!(mItemList instanceof HelpItemList) &&
                (mItemList.getSublistItems().size() == 12 || mItemList.getSublistItems().size() == 16)) {
            MenuItem menuItem = menu.findItem(R.id.action_help_about);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, meaning the item was handled here. Only the default branch replaces it
        // with the superclass's answer.
        boolean result = true;
        Intent intent;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up/home closes the whole host activity rather than popping a fragment.
                getActivity().finish();
                break;
            case R.id.action_add_entry:
                // Opens EntryContainerActivity in single-use diary mode, showing only the fragment
                // that getFragmentIDForFragmentType resolves for "WeightListEntryFragment". The
                // tapped menu item's title serves as the report title.
                intent = EntryContainerActivity.newIntent(getActivity(), true);
                intent.putExtra("singleUseOnly", true);
                intent.putExtra("diaryDisplay", true);
                intent.putExtra("reportTitle", item.getTitle());
                int fragmentResourceId = EntryContainerActivity.getFragmentIDForFragmentType("WeightListEntryFragment", getActivity());
                intent.putExtra("singleUseFragmentId", fragmentResourceId);
                startActivity(intent);
                break;
            case R.id.action_complete_guide:
                completeGuideTestMethod();
                break;
            case R.id.action_help_about:
                // Builds a one-page list on the spot: the help title, with
                // FileUtils.getVersionInfo() as the second constructor argument. Its only entry is
                // a WebViewItem for the bundled about page, and the extra flags the pager launch
                // as context help.
                ItemList aboutHelpList = new ItemList(getString(R.string.home_help_title), FileUtils.getVersionInfo());
                aboutHelpList.getSublistItems().add(new WebViewItem(getActivity(),
                        "file:///android_asset/content/help/about_mcm.html", R.string.action_help_about));
                Intent mHelpIntent = GenericContentPagerActivity.newIntent(getActivity(), aboutHelpList);
                mHelpIntent.putExtra("gov.va.mobilehealth.movecoachmobile.iscontexthelp", true);
                startActivity(mHelpIntent);
                break;
            case R.id.tools_help:
                // Each help case loads the whole help tree from JSON into a new ItemList and opens
                // one entry by a fixed index: 3 for tools, 4 for support, 2 for tracker and 5 for
                // resources. The indexes and the casts must match the order and types in the help
                // JSON. Otherwise get() or the cast throws.
                HelpSystemLoader loader5 = new HelpSystemLoader(getActivity());

                ItemListInterface manageYourTools = new ItemList("Help");
                loader5.loadJson(manageYourTools);

                Intent intent4 = GenericContentPagerActivity.newIntent(getActivity(), (WebViewItem) manageYourTools.getSublistItems().get(3));
                startActivity(intent4);
                
                break;
            case R.id.support_help:
                HelpSystemLoader loader = new HelpSystemLoader(getActivity());

                ItemListInterface getYourFriendsInvolved = new ItemList("Help");
                loader.loadJson(getYourFriendsInvolved);
                Intent intent3 = GenericContentPagerActivity.newIntent(getActivity(), (WebViewItem) getYourFriendsInvolved.getSublistItems().get(4));
                startActivity(intent3);
                break;
            case R.id.tracker_help:
                HelpSystemLoader loader8 = new HelpSystemLoader(getActivity());

                ItemListInterface trackYourProgress = new ItemList("Help");
                loader8.loadJson(trackYourProgress);

                // The tracker entry is cast to HelpItemList, a nested list, so it opens in
                // HelpActivity. The other three cases cast their entry to WebViewItem and show
                // that single page in GenericContentPagerActivity.
                Intent intent7 = HelpActivity.newIntent(getActivity(), (HelpItemList) trackYourProgress.getSublistItems().get(2));
                startActivity(intent7);

                break;
            case R.id.resources_help:
                HelpSystemLoader loader6 = new HelpSystemLoader(getActivity());

                ItemListInterface additionalResources = new ItemList("Help");
                loader6.loadJson(additionalResources);
                
                Intent intent5 = GenericContentPagerActivity.newIntent(getActivity(), (WebViewItem) additionalResources.getSublistItems().get(5));
                startActivity(intent5);
                break;
            default:
                // Any id not handled above is passed up so the superclass or activity can handle
                // it.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Test helper reached only from the complete-guide menu entry, which onCreateOptionsMenu shows
     * only for a Guide in test mode; the cast to Guide depends on that. It marks every item
     * Completed, stores the guide's progress, then redraws every row so the status icons update.
     */
    private void completeGuideTestMethod() {
        List<ItemListItem> items = mItemList.getSublistItems();

        for (ItemListItem item : items) {
            item.setStatus(Status.Completed);
        }

        GuidesProgress.updateProgress(getContext(), (Guide) mItemList);

        adapter.notifyDataSetChanged();
    }

    /**
     * One row of the list. The child views are looked up once in the constructor. bindItem sets
     * listItem, and onClick reads it, so a click always acts on the item most recently bound to
     * this recycled row.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout outerLayout;

        private TextView titleTextView;
        /**
         * The layout's title size in pixels, recorded before any binding. A TextItem changes the
         * title to 22sp, so non-text rows use this value to restore the size when a recycled
         * holder is bound again.
         */
        private float defaultTitleTextSize;
        private TextView subtitleTextView;
        private ImageView statusImageView;
        private ImageView iconImageView;
        private View listItemView;
        private View spacerView;
        private ItemListItem listItem;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            titleTextView = (TextView) itemView.findViewById(R.id.list_item_guide_title);
            defaultTitleTextSize = titleTextView.getTextSize();
            subtitleTextView = (TextView) itemView.findViewById(R.id.list_item_guide_subtitle);
            statusImageView = (ImageView) itemView.findViewById(R.id.list_item_status);
            spacerView = itemView.findViewById(R.id.list_item_spacer);
            listItemView = itemView.findViewById(R.id.list_item_group);
            iconImageView = (ImageView) itemView.findViewById(R.id.list_item_guide_icon);
            outerLayout = (LinearLayout) itemView.findViewById(R.id.outer_layout);
        }

        @Override
        public void onClick(View view) {
            // Taps on non-actionable items do nothing.
            if (listItem.isActionable()) {
                Log.d(TAG, "onClick: ONLCLICK***********************");
                // Titles that contain "Report", except exactly "My Reports", need write access to
                // external storage. For example, a title "Weight Report" goes through the
                // permission check, while "My Reports" goes straight to the callback.
                if (listItem.getTitle().contains("Report") && !listItem.getTitle().contentEquals("My Reports")){
                    //check for permissions for external storage
                    if (ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        Log.d(TAG, "Permission not granted....");

                        // When Android says a rationale should be shown, an indefinite snackbar
                        // explains why, and its OK button asks again. Otherwise the request is
                        // made at once. Neither branch calls onItemSelected, so the item opens
                        // only on a tap made while the permission is held.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE)){
                            Log.d(TAG, "Show request permission rationale");
                        //pop up to notify user

                            Log.d(TAG, "view for snackbar: " + view);
                            // The snackbar is anchored on the tapped row's view.
                            Snackbar snackbar = Snackbar.make(view, R.string.external_storage_permission_report_rationale,
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            //request permission again
                                            requestPermissions();
                                        }
                                    })
                                    .setActionTextColor(getResources().getColor(R.color.white));

                            snackbar.show();
                            // Moves accessibility focus to the snackbar so a screen reader reads
                            // the rationale right away.
                            AccessibilityUtils.get(getContext())
                                    .setAccessibilityFocus(snackbar.getView());

                        } else {
                            Log.d(TAG, "requesting permission");
                            requestPermissions();
                        }
                    }else{
                        Log.d(TAG, "permission to access ext storage has been granted");
                        //permission granted continue method as normal
                        mCallbacks.onItemSelected(listItem);
                    }
                } else {
                    //permission is not required here, continue as normal
                    mCallbacks.onItemSelected(listItem);
                }
            }
        }

        /**
         * First picks a content description by checking the title and subtitle against a chain of
         * patterns in order; the first branch that matches wins. It then sets the row's
         * visibility, colours, text, status and icon. Every branch sets or clears the description,
         * so nothing carries over from the previous item a recycled holder showed.
         */
        public void bindItem(ItemListItem listItem) {
            this.listItem = listItem;

            // Subtitles starting with one of the listed two-character prefixes are read as
            // handouts. For example, subtitle "B2" and title "Walking" give: Handout B2, " Walking
            // ", Button, followed by the external viewer notice.
            if(listItem.getSubtitle() != null && (listItem.getSubtitle().startsWith("S0") || listItem.getSubtitle().startsWith("S1") ||
            listItem.getSubtitle().startsWith("B0") || listItem.getSubtitle().startsWith("B1") || listItem.getSubtitle().startsWith("B2") || listItem.getSubtitle().startsWith("B3")
            || listItem.getSubtitle().startsWith("N0") || listItem.getSubtitle().startsWith("N1") || listItem.getSubtitle().startsWith("N2") || listItem.getSubtitle().startsWith("N3")
            || listItem.getSubtitle().startsWith("P0") || listItem.getSubtitle().startsWith("P1") || listItem.getSubtitle().startsWith("P2") || listItem.getSubtitle().startsWith("P3")
            || listItem.getSubtitle().startsWith("M0") || listItem.getSubtitle().startsWith("M1"))){
            	itemView.setContentDescription(String.format(Locale.US, "Handout %s, \" %s \", Button.  This will take you to an external viewer or browser.",  listItem.getSubtitle(), listItem.getTitle()));
            }
            else if(listItem.getSubtitle() != null && listItem.getSubtitle().startsWith("www.")){
            	itemView.setContentDescription(String.format(Locale.US, "%s, %s, Button.  This will take you to an external viewer or browser.",  listItem.getTitle(), listItem.getSubtitle()));
            	if(listItem.getTitle().startsWith("VA Prev")){
                	itemView.setContentDescription(String.format(Locale.US, "V.A. Prevention, %s, Button.  This will take you to an external viewer or browser.", listItem.getSubtitle()));
            	}
                if(listItem.getTitle().startsWith("USDA")){
                	itemView.setContentDescription(String.format(Locale.US, "U.S.D.A. Choose My Plate.gov, %s, Button.  This will take you to an external viewer or browser.", listItem.getSubtitle()));
                }
            }
            else if(listItem.getTitle() != null && listItem.getTitle().startsWith("VHA National Center for Health")){
            	itemView.setContentDescription(String.format(Locale.US, "Veterans Health Administration National Center for Health Promotion and Disease Prevention, Button.  This will take you to an external viewer or browser."));
            }
            else if(listItem.getTitle() != null && listItem.getTitle().startsWith("1-877-927-8387")){
            	itemView.setContentDescription(String.format(Locale.US, "Veteran Combat Call Center, %s, Button.  This will take you to your phone app to place this call.", listItem.getTitle()));
            }
            else if(listItem.getTitle() != null && listItem.getTitle().startsWith("1-800-273-8255")){
            	itemView.setContentDescription(String.format(Locale.US, "Veteran Crisis Line, %s, Button.  This will take you to your phone app to place this call.", listItem.getTitle()));
            }
            //In the Goals and Progress list, section headers (REPORTS, DIARIES, SUMMARIES, ...) are described differently than the buttons
            else if(listItem.getTitle() != null && mItemList.getActionbarTitle().startsWith("Goals") && mItemList.getActionbarTitle().contains("Progress")){
            	if(!listItem.getTitle().contentEquals("My Diaries") && !listItem.getTitle().contentEquals("My Goals") && !listItem.getTitle().contentEquals("Graphs") &&
            	!listItem.getTitle().contentEquals("Calculation Tools") && !listItem.getTitle().contentEquals("My Summaries") && !listItem.getTitle().contentEquals("My Reports")){
	            	// The BMI row gets a spelled-out description so the abbreviation is read
	            	// clearly.
	            	if(listItem.getTitle().contains("(BMI)")){
	            		String newTitle = "Body Mass Index, B.M.I. Button";
	                	itemView.setContentDescription(newTitle);
	            	}
	            	else{	
		                String newTitle = listItem.getTitle();
		            	itemView.setContentDescription(String.format(Locale.US, "%s, Button", newTitle));
	            	}
            	}
            	else{
	            	String newTitle = listItem.getTitle();
	            	itemView.setContentDescription(String.format(Locale.US, "%s, Header", newTitle));
            	}
            }
            else if(listItem.getTitle() != null && listItem.getTitle().length() > 29){
                String newTitle = listItem.getTitle();
                itemView.setContentDescription(String.format(Locale.US, "%s, Button.  This will take you to an external viewer or browser.", newTitle));
            }
            else {
                // Clearing the description lets the row's visible text be read, and it drops any
                // description left from the previous item this holder showed.
                itemView.setContentDescription(null);
            }

            // Spacer rows hide the content group, show only the spacer, and are hidden from
            // accessibility services so screen readers skip them.
            if (listItem instanceof SpacerItem) {
                listItemView.setVisibility(View.GONE);
                spacerView.setVisibility(View.VISIBLE);
                outerLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                listItemView.setVisibility(View.VISIBLE);
                spacerView.setVisibility(View.GONE);
                // Restores normal accessibility for a holder that may last have been bound to a
                // spacer or a TextItem.
                outerLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                // Subtitle is hidden when null so that no empty line takes up space.
                if (listItem.getSubtitle() == null) {
                    subtitleTextView.setVisibility(View.GONE);
                } else {
                    subtitleTextView.setVisibility(View.VISIBLE);
                }

                titleTextView.setText(listItem.getTitle());
                subtitleTextView.setText(listItem.getSubtitle());

                Resources resources = getResources();

                // TextItem rows are plain headings: they get a transparent background, a 22sp
                // title and no accessibility focus. Any other row restores the list background and
                // the recorded pixel size, undoing a previous TextItem binding.
                if (listItem instanceof TextItem) {
                    listItemView.setBackgroundColor(resources.getColor(android.R.color.transparent));
                    titleTextView.setTextSize(22);
                    outerLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                } else {
                    listItemView.setBackgroundColor(resources.getColor(R.color.listItemBackground));
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleTextSize);
                }

                // With no status, the icon is cleared. Otherwise both the icon and its spoken
                // description come from the Status value's resource ids.
                if (listItem.getStatus() == null) {
                    statusImageView.setImageDrawable(null);
                } else {
                    statusImageView.setImageDrawable(resources.getDrawable(listItem.getStatus().getIconResourceId()));
                    statusImageView.setContentDescription(getText(listItem.getStatus().getDescriptionResourceId()));
                }

                if(listItem.getTitle() != null && mItemList.getActionbarTitle().startsWith("Goals") && mItemList.getActionbarTitle().contains("Progress") &&
                        !listItem.getTitle().contentEquals("My Diaries") && !listItem.getTitle().contentEquals("My Goals") && !listItem.getTitle().contentEquals("Graphs") &&
                        !listItem.getTitle().contentEquals("Calculation Tools") && !listItem.getTitle().contentEquals("My Summaries")
                        && !listItem.getTitle().contentEquals("My Reports")){
                }
                // A value of 0 or less means no icon resource was found for the item. In that case
                // the image is cleared, so a recycled row shows no stale icon, and the trimmed
                // icon name is logged.
                int iconResId = listItem.getIconResourceId(getContext());
                if (iconResId > 0) {
                    iconImageView.setImageDrawable(resources.getDrawable(iconResId));
                } else {
                    iconImageView.setImageDrawable(null);
                    Log.e(TAG, "ItemHolder:bindItem - No icon found for iconName: " + listItem.getTrimmedIconName());
                }
           }
        }
    }

    /**
     * Adapter over the list it is given, with no copy made, so rows reflect changes to those item
     * objects once a notify call redraws them.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        List<ItemListItem> items;

        public ItemAdapter(List<ItemListItem> items) {
            this.items = items;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_guide, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            ItemListItem item = items.get(position);
            // The request code is overwritten on every bind, so it always holds the item's current
            // row index.
            item.setRequestCode(position);
            holder.bindItem(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Rebinds a single row, for example after its item changed. It requires the adapter, so it
     * only works after onCreateView has run.
     */
    public void refreshList(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails here if the host activity does not implement Callbacks.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that the fragment keeps no reference to a host it has left.
        mCallbacks = null;
    }

    /**
     * Identifies this permission request when the result comes back.
     */
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 101;

    /**
     * Runtime permission requests exist only from API 23. On older versions the permission is
     * granted at install time, so nothing is requested. The call inside resolves to the fragment's
     * two-argument requestPermissions, not to this method.
     */
    private void requestPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }
    }
}
