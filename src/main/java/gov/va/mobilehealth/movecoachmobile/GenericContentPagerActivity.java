/*
 * Hosts a sequence of content pages in one swipeable pager, building each page's fragment by
 * reflection from the item list passed in the launching intent. The Next and Previous buttons and
 * swipes all arrive at a page-change listener. That listener moves mIndexNumber one step, stops
 * the page being left and starts the one now shown. The start and stop hooks check the page type
 * and set flags that onPrepareOptionsMenu reads to decide which menu items appear. The menu
 * handlers, the start/stop hooks and the baseline weight callback all look up fragments in the
 * shared map by the current index. Leaving through Done, Up or the back key reports whether the
 * last page was ever reached.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.guides.G10C2OptionEntryFragment;
import gov.va.mobilehealth.movecoachmobile.guides.G10C2OptionSelectFragment;
import gov.va.mobilehealth.movecoachmobile.guides.G1C2P4WeightLossGoalFragment;
import gov.va.mobilehealth.movecoachmobile.guides.G1C2P5WeightLossRateFragment;
import gov.va.mobilehealth.movecoachmobile.guides.G1C3P1InitialEntryFragment;
import gov.va.mobilehealth.movecoachmobile.guides.G4C1PlateSliderFragment;
import gov.va.mobilehealth.movecoachmobile.guides.GuidesProgress;
import gov.va.mobilehealth.movecoachmobile.guides.PhotoFragment;
import gov.va.mobilehealth.movecoachmobile.guides.SmartGoalsFragment;
import gov.va.mobilehealth.movecoachmobile.guides.SummaryPage2Fragment;
import gov.va.mobilehealth.movecoachmobile.guides.SummaryPage3Fragment;
import gov.va.mobilehealth.movecoachmobile.guides.UpdateBaselineWeightDialog;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhotoStore;
import gov.va.mobilehealth.movecoachmobile.model.ResultCodes;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.CustomViewPager;
import gov.va.mobilehealth.movecoachmobile.utils.ShareUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A departure from the {@link android.support.v4.app.FragmentActivity} pattern. 
 * Instead of creating a new activity for every new page of content, this activity allows users to progress through as many ViewFragments as needed. 
 * This is accomplished by passing in an {@link ItemListInterface} object with a sub-list of {@link ItemListItem}s. 
 * Each item supplies the fragment class used to build its page.
 *
 */
public class GenericContentPagerActivity extends BaseActivity implements UpdateBaselineWeightDialog.BaselineWeigthChangeListener {


    /**
     * Key under which newIntent stores the serializable item list; onCreate dereferences the value
     * without a null check, so the activity must be started with this extra, normally through
     * newIntent.
     */
    private static final String EXTRA_ITEMLIST = "gov.va.mobilehealth.movecoachmobile.items";

    /**
     * Use this key to identify whether the activity was started as contextual help
     */
    public static final String EXTRA_IS_CONTEXTUAL_HELP =
            "gov.va.mobilehealth.movecoachmobile.iscontexthelp";

    /**
     * Boolean extra consumed by startNewFragmentActions when the weight loss goal page becomes
     * current; when it is absent it counts as false.
     */
    public static final String EXTRA_DISPLAY_POPUP_AFTER_LAUNCH = "displayPopupAfterLaunch";

    /**
     * Use this key to identify whether the activity was started from initial start up
     */
    public static final String EXTRA_INITIAL_ENTRY =
            "gov.va.mobilehealth.movecoachmobile.initialdata";


    private static final String TAG = "Generic Content Pager";


    /**
     * Pager widget, used for fragments and paging controls.
     */
    private CustomViewPager mViewPager;

    /**
     * The object containing the list information for the entire {@link GenericContentPagerActivity}.
     */
    private List<ItemListItem> mItems;

    /**
     * The number of items in instance of {@link GenericContentPagerActivity}.
     */
    private int mItemsLength;

    /**
     * The current position of {@link #mViewPager}. The list mItems is pulled from using this number.
     */
    private int mIndexNumber = 0;

    /**
     * Display of the current page, as a fraction of the total number of pages.
     */
    public TextView mPageNumberTextView;

    /**
     * Designated to proceed to the next page of the entry.
     */
    public Button mNextButton;

    /**
     * Advances back to the previous fragment view.
     */
    private Button mPreviousButton;


    /**
     * Boolean to indicate if all objects in the array have been viewed.
     */
    private boolean mAllContentRead = false;

    /**
     * Declaring the ActionBar for the display of the title and back button.
     */
    private ActionBar actionBar;


    /**
     * Set while a PhotoFragment is current; onPrepareOptionsMenu then shows the photo actions, and
     * onOptionsItemSelected relies on the current page being a PhotoFragment when it casts.
     */
    private boolean mShowPhotoMenuItem = false;

    /**
     * Set while the weight loss goal page is current, which is what makes the
     * update_baseline_weight item visible.
     */
    private boolean mShowBaselineWeightButton = false;

    /**
     * Set only through showShareMenuOption and never cleared in this class; it takes effect at the
     * next menu preparation and ranks below the photo and baseline flags.
     */
    private boolean mShowShareMenuOption = false;


    /**
     * Menu kept from onCreateOptionsMenu for hideUnusedMenuOptions and togglePhotoView; it is null
     * until the options menu has been created.
     */
    private Menu menu;
    /**
     * Fragments created for each page, keyed by page position. Used to update the UI of the current page.
     */
    private Map<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();

    /**
     * Whether the last page change moved forward.
     */
    private boolean mIsNavigatingToNext = false;

    /**
     * True when launched for initial data entry; it removes the Up arrow and clears the whole
     * options menu.
     */
    private boolean mIsInitialEntry;
    public View mViewForAccessibilityFocus;

    /**
     * Static constructor that allows hosting activities to launch the {@link GenericContentPagerActivity}
     * with a specified {@link Intent}
     *
     * @param packageContext Context used for passing in parent activity class
     * @param itemList       The list of items needed to build the various fragments needed for the
     *                       passed in activity.
     * @return
     */
    public static Intent newIntent(Context packageContext, ItemListInterface itemList) {
        Intent intent = new Intent(packageContext, GenericContentPagerActivity.class);
        intent.putExtra(EXTRA_ITEMLIST, itemList);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_fragment_generic_container, menu);
        this.menu = menu;

        // Contextual help launches hide the add-entry action here, but onPrepareOptionsMenu sets
        // it visible again whenever a photo page is current and not comparing.
        if (getIntent().getBooleanExtra(EXTRA_IS_CONTEXTUAL_HELP, false)) {
            MenuItem addEntryButton = menu.findItem(R.id.action_add_entry_container);
            addEntryButton.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides one named group of items on the stored menu; names are compared ignoring case, and an
     * unknown name does nothing.
     */
    private void hideUnusedMenuOptions(String menuOptions) {
        if (menuOptions.equalsIgnoreCase("photoMenuOptions")) {
            menu.findItem(R.id.togglePhotoView).setVisible(false);
            menu.findItem(R.id.delete_photo).setVisible(false);
            menu.findItem(R.id.compare_photos).setVisible(false);
            menu.findItem(R.id.compare_photos_done).setVisible(false);
            menu.findItem(R.id.enlarge_photo).setVisible(false);
            menu.findItem(R.id.enlarge_photos_done).setVisible(false);
        } else if (menuOptions.equalsIgnoreCase("baselineWeightMenuOptions")) {
            menu.findItem(R.id.update_baseline_weight).setVisible(false);
        }else if (menuOptions.equalsIgnoreCase("shareButton")){
            menu.findItem(R.id.share_menu_button_item).setVisible(false);
        }
    }

    /**
     * Shows an error dialog offering to call the help desk, and logs the exception.
     */
    private void exceptionAlertCallHelpDesk(Exception e) {
        // Builds a two-button dialog: the positive button only dismisses, and the negative one
        // opens the dialer with the support number prefilled, using ACTION_DIAL so the user still
        // confirms the call.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setTitle("That's not right...");
        alertDialog.setMessage("Something unexpected happened.\nPlease Contact the Support Center at 1(555)010-0199 for assistance if this problem continues.");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100199"));
                startActivity(callIntent);
            }
        });
        alertDialog.show();
        // Logged after the dialog is shown so the full stack trace is still available in logcat.
        Log.e(TAG, "exception:", e);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cancel item is hidden first; the photo, baseline and share branches turn it back on
        // through showCancelOption.
        MenuItem cancel = menu.findItem(R.id.cancel_menu_button_item);
        if (cancel != null)
            cancel.setVisible(false);

        // Branch priority is initial entry, then photo page, then baseline weight page, then the
        // share flag, and only the first match applies; for example, a share flag set while a
        // photo page is current has no effect there.
        if (mIsInitialEntry) {
            menu.clear();
        } else if(mShowPhotoMenuItem) {
            hideUnusedMenuOptions("baselineWeightMenuOptions");
            hideUnusedMenuOptions("shareButton");
            super.showCancelOption(menu);

            // While two photos are being compared, only the compare-done action is offered and the
            // method returns early, skipping the selection-count logic below.
            if (PhotoStore.isComparing()) {
                menu.findItem(R.id.compare_photos_done).setVisible(true);

                menu.findItem(R.id.delete_photo).setVisible(false);
                menu.findItem(R.id.compare_photos).setVisible(false);
                menu.findItem(R.id.action_add_entry_container).setVisible(false);

                menu.findItem(R.id.enlarge_photo).setVisible(false);
                menu.findItem(R.id.enlarge_photos_done).setVisible(false);

                return super.onPrepareOptionsMenu(menu);
            }

            menu.findItem(R.id.action_add_entry_container).setVisible(true);
            menu.findItem(R.id.compare_photos_done).setVisible(false);
            menu.findItem(R.id.togglePhotoView).setVisible(true);
            menu.findItem(R.id.delete_photo).setVisible(true);
            menu.findItem(R.id.compare_photos).setVisible(true);
            menu.findItem(R.id.enlarge_photo).setVisible(true);
            menu.findItem(R.id.enlarge_photos_done).setVisible(false);

            // The enabled state follows the number of selected photos. One selected enables delete
            // and enlarge, two enable compare only, and none enables nothing. For example,
            // selecting a second photo disables delete and enlarge and enables compare at the next
            // menu refresh.
            boolean showDelete = false;
            boolean showCompare = false;
            boolean showEnlarge = false;
            switch (PhotoStore.getSelectedPhotoCount()) {
                case 0:
                    break;
                case 1:
                    showDelete = true;
                    showEnlarge = true;
                    break;
                case 2:
                    showCompare = true;
                default:
                    break; //can't be more than two

            }

            menu.findItem(R.id.delete_photo).setEnabled(showDelete);
            menu.findItem(R.id.compare_photos).setEnabled(showCompare);
            menu.findItem(R.id.enlarge_photo).setEnabled(showEnlarge);
        } else if(mShowBaselineWeightButton) {
            hideUnusedMenuOptions("photoMenuOptions");
            hideUnusedMenuOptions("shareButton");
            menu.findItem(R.id.update_baseline_weight).setVisible(true);
            super.showCancelOption(menu);
        } else if(mShowShareMenuOption) {
            hideUnusedMenuOptions("photoMenuOptions");
            hideUnusedMenuOptions("baselineWeightMenuOptions");
            menu.findItem(R.id.share_menu_button_item).setVisible(true);
            super.showCancelOption(menu);
        } else {
            // No special page is current, so every page-specific group is hidden.
            hideUnusedMenuOptions("baselineWeightMenuOptions");
            hideUnusedMenuOptions("photoMenuOptions");
            hideUnusedMenuOptions("shareButton");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Fragment of the current page; the photo and baseline cases cast it without a type check,
        // relying on those items being visible only while a matching page is current.
        Fragment fragment = mPageReferenceMap.get(mIndexNumber);
        switch (id) {
            case android.R.id.home:
                doneWithContent();
                return true;
            case R.id.action_add_entry_container:
                // Opens the entry screen with both the diaryDisplay and singleUseOnly extras set
                // to false.
                Intent result = EntryContainerActivity.newIntent(this);
                result.putExtra("diaryDisplay", false);
                result.putExtra("singleUseOnly", false);
                startActivity(result);
                return true;
            case R.id.togglePhotoView:
                togglePhotoView();
                return true;
            case R.id.delete_photo:
                ((PhotoFragment)fragment).deletePhoto();
                return true;
            case R.id.compare_photos:
                ((PhotoFragment)fragment).comparePhotos();
                return true;
            case R.id.compare_photos_done:
                ((PhotoFragment)fragment).comparePhotosDone();
                return true;
            case R.id.enlarge_photo:
                enlargePhoto();
                return true;
            case R.id.share_menu_button_item:
                // The congratulation text is formatted with the total weight lost as read from
                // WeightManager at the moment of the click.
                ShareUtil.getSocialChooserDialog(GenericContentPagerActivity.this, getString(R.string.congratulations),getString(R.string.congratulations_social, WeightManager.get(this).getTotalWeightLost()),getString(R.string.vhamove_hashtag), null);
                return true;
            case R.id.update_baseline_weight:
                ((G1C2P4WeightLossGoalFragment)fragment).displayUpdateBaselineWeightDialog(null);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Standard start up method, which populates and displays the fragments given to
     * this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_content_pager);

        // Read before the action bar and menu are set up, since both depend on it.
        mIsInitialEntry = getIntent().getBooleanExtra(EXTRA_INITIAL_ENTRY, false);

        mViewPager = (CustomViewPager) findViewById(R.id.generic_content_pager);


        ItemListInterface itemList = (ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEMLIST);
        // The sublist fixes the page count for the activity's lifetime; mItemsLength and getCount
        // both come from its size.
        mItems = itemList.getSublistItems();
        mItemsLength = mItems.size();

        // Keeping as many off-screen pages as there are items means no page is torn down while
        // paging, so fragments stored in mPageReferenceMap and the pager's child views stay in
        // place for the accessibility loops.
        mViewPager.setOffscreenPageLimit(mItemsLength);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(!mIsInitialEntry);

        // Titles that mention Goals, start with Help or Please, or contain no space are shown
        // unchanged. Otherwise the first word is kept and combined with the subtitle: a title "3
        // Eating Well" with subtitle "Portions" gives "Module 3 Portions". Without a subtitle the
        // raw title is used.
        if (itemList.getActionbarTitle().contains("Goals") ||
                itemList.getActionbarTitle().contains("Goals") ||
                itemList.getActionbarTitle().contains("Goals") ||
                itemList.getActionbarTitle().startsWith("Help") ||
                itemList.getActionbarTitle().startsWith("Please") ||
                itemList.getActionbarTitle().indexOf(' ') == -1) {
            actionBar.setTitle(itemList.getActionbarTitle());
        } else if(itemList.getActionbarSubtitle() != null){
            actionBar.setTitle(
                    "Module " +
                    itemList.getActionbarTitle().substring(0,itemList.getActionbarTitle().indexOf(' ')) +
                    " " +
                    itemList.getActionbarSubtitle());
        } else {
            actionBar.setTitle(itemList.getActionbarTitle());
        }


        // Registers the container so onShowKeyboard and onHideKeyboard below are called as the
        // keyboard appears and disappears.
        attachKeyboardListeners((ViewGroup)findViewById(R.id.generic_content_pager_container));

        FragmentManager fm = getSupportFragmentManager();

        //build each page's fragment through the static newInstance method of the item's action class.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {

                ItemListItem pageItem = mItems.get(position);
                Class actionClass = pageItem.getActionClass();
                try {
                    // Each action class must declare a public static newInstance(ItemListItem);
                    // for a static method the receiver passed to invoke is ignored. Any reflection
                    // failure is printed and the page gets a null fragment, which the start/stop
                    // hooks then treat as a plain page.
                    Method m = actionClass.getMethod("newInstance", ItemListItem.class);
                    Fragment f = (Fragment) m.invoke(actionClass, pageItem);
                    //try to put the reference to the fragment , it may be null.
                    mPageReferenceMap.put(position, f);
                    return f;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public int getCount() {
                return mItems.size();
            }
        });
        // Pane titles exist only from Android P, so older versions skip announcing the title as a
        // pane.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mViewPager.setAccessibilityPaneTitle(itemList.getActionbarTitle());
        }

        mPageNumberTextView = (TextView) findViewById(R.id.pager_page_number);

        mNextButton = (Button) findViewById(R.id.pager_next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button ends the flow instead of paging: with 4 items and
                // index 3, 3 + 1 == 4 finishes.
                if (mIndexNumber + 1 == mItems.size())
                    doneWithContent();
                else {
                    mViewPager.setCurrentItem(mIndexNumber + 1, true);
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
            }
        });

        mPreviousButton = (Button) findViewById(R.id.pager_previous_button);
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable from index 1 upward, since the button is invisible on the first
                // page.
                mViewPager.setCurrentItem(mIndexNumber - 1, true);

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                try {
                    //restore the disabled important for accessibility
                    if (mIndexNumber < position) {
                        // The index moves one step per selection rather than being set to
                        // position, matching the single-page moves made by the buttons.
                        mIndexNumber++;
                        mIsNavigatingToNext = true;
                        // Only the newly current page stays visible to accessibility services; all
                        // others hide their descendants so screen readers skip the off-screen
                        // pages kept alive by the offscreen limit.
                        for (int i = 0; i < mItemsLength; i++) {
                            if (i == mIndexNumber) {
                                mViewPager.getChildAt(mIndexNumber).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            } else {
                                mViewPager.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            }
                        }
                    } else {
                        // Going back only marks the new current page as important; the page just
                        // left keeps its setting until the delayed pass in setUpDisplayForNewPage
                        // hides it.
                        mIndexNumber--;
                        mViewPager.getChildAt(mIndexNumber).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        mIsNavigatingToNext = false;
                    }

                    // Must run after the index update, because stopCurrentFragmentActions derives
                    // the page just left from the new index.
                    stopCurrentFragmentActions(mIsNavigatingToNext);

                    setUpDisplayForNewPage();
                } catch (Exception e) {
                    // Any failure in the block above, such as a missing child view, shows the help
                    // desk dialog instead of crashing the activity.
                    exceptionAlertCallHelpDesk(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page's setup is posted rather than run inline, because startNewFragmentActions
        // needs the map entry that exists only once the adapter's getItem has built that fragment.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpDisplayForNewPage();
            }
        }, 500);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes everything tied to mIndexNumber: page-specific actions, the page counter, the Next
     * label, Previous visibility, the keyboard and, after a delay, accessibility order. Runs once
     * after launch and again after every page change.
     */
    private void setUpDisplayForNewPage() {
        startNewFragmentActions();

        // Example: with 5 items and index 1 the counter reads "2 of 5" and its description "Page 2
        // of 5"; a single-page flow shows no counter.
        int mFlowItemIndex = mIndexNumber + 1;
        if (mItemsLength == 1) {
            mPageNumberTextView.setText("");
            mPageNumberTextView.setContentDescription("");
        } else {
            mPageNumberTextView.setText(mFlowItemIndex + " of " + mItemsLength);
            mPageNumberTextView.setContentDescription("Page " + mFlowItemIndex + " of " + mItemsLength);
        }
        //Adjust the next button to match the position in the flow items.
        if (mFlowItemIndex == mItemsLength) {
            mNextButton.setText(R.string.webview_done);
            // Once the last page has been shown this stays true even if the user goes back, so the
            // parent still receives ALL_PAGES_READ.
            mAllContentRead = true;
        } else {
            mNextButton.setText(R.string.webview_next);
        }

        //Allow the back button to be visible when needed.
        if (mIndexNumber == 0) {
            //Hide the back button for the first page of content.
            mPreviousButton.setVisibility(View.INVISIBLE);
        } else {
            mPreviousButton.setVisibility(View.VISIBLE);
        }

        // Hides any keyboard left open by a text field on the previous page.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mViewPager.getApplicationWindowToken(), 0);

        final Handler handler = new Handler();
        //delay the accessibility setup until the pager has created its page views
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the pager still has no child views, the whole pass is skipped and is not
                // retried until the next page change.
                if (mViewPager.getChildCount() == 0) {
                    Log.d(TAG, "run: VIEW PAGER HAS NO CHILDREN, NOT SETTING ACCESSIBILITY");
                    return;
                }
                // Child index is taken to match item index; a missing child at an index is only
                // logged.
                for (int i = 0; i < mItems.size(); i++) {
                    if (mViewPager.getChildAt(i) != null) {
                        if (i == mIndexNumber) {
                            mViewPager.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        } else {
                            mViewPager.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        }
                    } else {

                        Log.d(TAG, "run: Post Delay Setting accessibility adn stuff is null *********************** i: " + i);
                        Log.d(TAG, "run: Map of Fragments size:" + mPageReferenceMap.size());
                    }
                }
                Log.d(TAG, "run: MINDEX: " + mIndexNumber);

                // Traversal ordering needs Android 5.1. On the first page the order is counter,
                // page content, Next; on later pages it is counter, Previous, page content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (mPreviousButton.getVisibility() == View.INVISIBLE) {
                        mPageNumberTextView.setAccessibilityTraversalBefore(mViewPager.getChildAt(mIndexNumber).getId());
                        mViewPager.getChildAt(mIndexNumber).setAccessibilityTraversalAfter(R.id.pager_page_number);
                        mNextButton.setAccessibilityTraversalAfter(mViewPager.getChildAt(mIndexNumber).getId());
                    } else {
                        mPreviousButton.setAccessibilityTraversalAfter(R.id.pager_page_number);
                        mViewPager.getChildAt(mIndexNumber).setAccessibilityTraversalAfter(R.id.pager_previous_button);
                    }
                }
            }
        }, 5000);
    }

    /**
     * Called when the pager finishes. Sends the result to the parent activity.
     * Code is different depending on whether all content has been read.
     */
    private void doneWithContent() {
        // Stops whatever the current page is running, such as a video, shake detection or unsaved
        // goals, before the activity finishes.
        stopFragmentActions(mPageReferenceMap.get(mIndexNumber));

        // The parent gets ALL_PAGES_READ when the last page was reached and MISSED_CONTENT
        // otherwise. No data intent is sent.
        int result = (mAllContentRead) ? ResultCodes.ALL_PAGES_READ : ResultCodes.MISSED_CONTENT;
        setResult(result, null);
        finish();
    }


    /**
     * Starts behaviour for the page now current, chosen by fragment type; a null or unlisted
     * fragment does nothing. Pages that gate progress (plate slider, initial entry, EULA) disable
     * Next and paging until their condition holds. When the user leaves such a page,
     * stopCurrentFragmentActions re-enables both.
     */
    private void startNewFragmentActions() {
        Fragment f = mPageReferenceMap.get(mIndexNumber);
        if (f instanceof GenericVideoViewFragment) {
            GenericVideoViewFragment gvv = (GenericVideoViewFragment) f;
            gvv.loadVideo();
        } else if (f instanceof PhotoFragment) {
            mShowPhotoMenuItem = true;
            // Invalidating makes onPrepareOptionsMenu run again with the updated flag.
            invalidateOptionsMenu();
        } else if (f instanceof ShakeGameFragment) {
            ((ShakeGameFragment) f).enableShake();
        } else if (f instanceof G1C2P4WeightLossGoalFragment) {
            G1C2P4WeightLossGoalFragment g14 = (G1C2P4WeightLossGoalFragment) f;
            g14.updateWeightGoalDisplay();
            mShowBaselineWeightButton = true;
            invalidateOptionsMenu();
            // The extra is cleared from the intent after use, so the goals are zeroed only the
            // first time this page becomes current.
            boolean displayPopupAfterLaunch = getIntent().getBooleanExtra(EXTRA_DISPLAY_POPUP_AFTER_LAUNCH,false);
            if(displayPopupAfterLaunch) {
                getIntent().removeExtra(EXTRA_DISPLAY_POPUP_AFTER_LAUNCH);
                Log.d(TAG, "startNewFragmentActions: POPUP DISPLAY HERE AND NOW **********************");
                g14.setGoalsToZero();
            }
        } else if (f instanceof G1C2P5WeightLossRateFragment) {
            G1C2P5WeightLossRateFragment g15 = (G1C2P5WeightLossRateFragment) f;
            // Calorie goal and goal date are recalculated each time the page appears, so they
            // reflect changes made on the goal page before it.
            g15.updateCalorieGoal(this);
            g15.updateGoalReachedDate(this);
            g15.lossRateUISetup();
        } else if (f instanceof G10C2OptionEntryFragment) {
            ((G10C2OptionEntryFragment) f).populateOptions();
        } else if (f instanceof G10C2OptionSelectFragment) {
            ((G10C2OptionSelectFragment) f).updateUI();
        } else if (f instanceof G4C1PlateSliderFragment) {
            // Next stays locked until the plate report has been viewed.
            boolean isViewed = GuidesProgress.isG2C3PlateReportViewed(this);
            enableNextButton(isViewed);
        }else if(f instanceof SmartGoalsFragment){
            ((SmartGoalsFragment) f).updateData();
        } else if(f instanceof SummaryPage3Fragment){
            ((SummaryPage3Fragment) f).updateUI();
        } else if (f instanceof G1C3P1InitialEntryFragment) {
            UserDataManager udManager = UserDataManager.get(getApplicationContext());
            boolean isComplete = udManager.hasUserEnteredInitialData();
            enableNextButton(isComplete);
        } else if(f instanceof EULAViewerFragment){
            ((EULAViewerFragment) f).displayButtons(this);
            enableNextButton(InitialUserData.isEulaAccepted(this));
        }
    }

    /**
     * Stops the actions of the previously shown fragment
     */
    private void stopCurrentFragmentActions(boolean isGoingForward) {
        // Next and swiping are re-enabled first, undoing any lock set by a gating page the user is
        // leaving.
        enableNextButton(true);

        //if there are no fragments shown yet, don't try to stop any actions
        if (mIndexNumber < 0) {
            return;
        }

        //need to retrieve the previous fragment
        int fragmentId = (isGoingForward) ? mIndexNumber - 1 : mIndexNumber + 1;
        // Example: moving forward from page 2 to 3, the index is already 3, so the fragment at 2
        // is stopped; moving back to 2 stops the fragment at 3.
        stopFragmentActions(mPageReferenceMap.get(fragmentId));
    }

    /**
     * Stops the actions of the given fragment
     */
    private void stopFragmentActions(Fragment f) {
        // The instanceof checks make a null fragment (failed reflection or an unbuilt page) a
        // no-op; a video is paused before it is unloaded.
        if (f instanceof GenericVideoViewFragment) {
            GenericVideoViewFragment gvv = (GenericVideoViewFragment) f;
            gvv.pauseVideo();
            gvv.unloadVideo();
        } else if (f instanceof PhotoFragment) {
            mShowPhotoMenuItem = false;
            invalidateOptionsMenu();
        } else if (f instanceof ShakeGameFragment) {
            ((ShakeGameFragment) f).disableShake();
        } else if(f instanceof SmartGoalsFragment) {
            ((SmartGoalsFragment) f).saveData();
        } else if (f instanceof G1C2P4WeightLossGoalFragment) {
            mShowBaselineWeightButton = false;
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        // The navigation bar is hidden while the keyboard is up, leaving room for input; it is
        // looked up again on each call.
        LinearLayout pager_navigation = (LinearLayout) findViewById(R.id.pager_navigation);
        pager_navigation.setVisibility(View.GONE);
    }

    @Override protected void onHideKeyboard() {
        LinearLayout pager_navigation = (LinearLayout) findViewById(R.id.pager_navigation);
        if(pager_navigation != null) {
            pager_navigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back key finishes the pager and reports the result to the parent activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and ends the flow through doneWithContent, so the parent
        // gets one of the two result codes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            doneWithContent();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the same flag to the pager's paging switch as well as the Next button, so swiping
     * follows the button state; the Previous button is not affected.
     */
    public void enableNextButton(boolean enable) {
        mNextButton.setEnabled(enable);
        mViewPager.setIsPagingEnabled(enable);
    }

    /**
     * Only sets the flag; the share item appears the next time the menu is prepared, since no
     * invalidation happens here.
     */
    protected void showShareMenuOption(){
        mShowShareMenuOption = true;
    }

    //PHOTO HELPER METHODS

    private void togglePhotoView() {
        // Reads the current layout before toggling. A list view switches to a two-column grid, and
        // the item then offers "Show as list". A grid switches to one column and the item offers
        // "Show as grid".
        Fragment f = mPageReferenceMap.get(mIndexNumber);
        int listSpan = 1;

        MenuItem item = menu.findItem(R.id.togglePhotoView);

        if (f instanceof PhotoFragment) {
            PhotoFragment pf =(PhotoFragment) f;

            if (pf.isListViewActive()) {
                listSpan = 2;
                item.setIcon(R.drawable.ic_action_list);
                item.setTitle("Show as list");
            } else {
                listSpan = 1;
                item.setIcon(R.drawable.ic_action_grid);
                item.setTitle("Show as grid");
            }

            pf.toggleIsListView();
            pf.updateStaggeredLayoutManager(listSpan);
        }
    }

    private void enlargePhoto() {
        // The full-screen flag is set before launching; the image is the first selected photo,
        // which is the only one while the enlarge item is enabled.
        PhotoStore.setIsShowingFullScreen(true);
        Intent intent = FullScreenImageActivity.newIntent(this, PhotoStore.getFileName(PhotoStore.getSelectedIndex(0)));
        startActivity(intent);
    }

    /**
     * From the BaselineWeigthChangeListener interface
     *
     * @param dialog The dialog that initiated the call
     */
    @Override
    public void onBaselineWeightUpdateDoneClicked(DialogFragment dialog) {

        // Refreshes whichever of the two pages that host the baseline dialog is current; any other
        // page ignores the callback.
        Fragment fragment =  mPageReferenceMap.get(mIndexNumber);

        if(fragment instanceof G1C2P4WeightLossGoalFragment){
            ((G1C2P4WeightLossGoalFragment) fragment).updateUI();
        } else if(fragment instanceof SummaryPage2Fragment){
            ((SummaryPage2Fragment) fragment).updateUI();
        }
    }

}
