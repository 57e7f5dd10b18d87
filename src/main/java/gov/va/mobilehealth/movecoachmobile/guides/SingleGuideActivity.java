/*
 * Hosts one self-management guide: it reads the serialized Guide from its launch intent, shows it
 * in an ItemListFragment, and opens each chosen item in a screen picked by the item's type. Each
 * item is started for result with its request code. onActivityResult uses that code as an index
 * into the guide's sublist, marks a finished item Completed, saves guide progress through
 * GuidesProgress and refreshes that row. On first creation the activity also sends a usage metric
 * and flags the guide as accessed, and for two specific guides it offers an "Up the Ante" pager
 * whose result is ignored.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.RelatedHandouts;
import gov.va.mobilehealth.movecoachmobile.model.ResultCodes;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.List;

public class SingleGuideActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {

    /**
     * newIntent stores the Guide under this key, and every method here reads the guide back from
     * the launch intent with it.
     */
    private static final String EXTRA_GUIDE_ITEM = "gov.va.movecoach.guide_item";
    private static final String TAG = "SingleGuideActivity";
    // Items use their list position as request code; this one stays clear of those positions.
    private static final int UP_THE_ANTE = 1000;

    /**
     * Kept so that results can refresh one row; createFragment sets it on first launch, and
     * onCreate looks it up in the fragment manager after recreation.
     */
    private ItemListFragment mItemListFragment;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the list fragment is restored without createFragment, so the result
        // code and the fragment are taken up again here.
        if (savedInstanceState != null) {
            setResult(((Guide) getIntent().getSerializableExtra(EXTRA_GUIDE_ITEM)).getGuideId());
            mItemListFragment = (ItemListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected Fragment createFragment() {
        Guide guideItemIn =
                (Guide) getIntent().getSerializableExtra(EXTRA_GUIDE_ITEM);
        // The guide id becomes the activity's result code before anything else happens, so the
        // caller learns which guide was open even if the user only backs out.
        setResult(guideItemIn.getGuideId());
        mItemListFragment = ItemListFragment.newInstance(guideItemIn);
        // Track the usage of this guide
        String name = "Accessed SMG " + guideItemIn.getGuideId();
        if (guideItemIn.isUnlockedEarly()) {
            name += " Early";
        }
        LoggerService.getInstance(getApplicationContext()).sendMetricEvent("feature-use", "SMG", name);


        // Only the first opening changes the flag and saves progress; later openings skip the
        // save.
        if (!guideItemIn.hasAccessedInitially()) {
            guideItemIn.setAccessedInitially(true);
            GuidesProgress.updateProgress(this, guideItemIn);
        }

        // Guides 9 and 15 show this offer until the user taps Yes. Later leaves the flag unset, so
        // the offer returns the next time the guide is opened.
        if ((guideItemIn.getGuideId() == 9 || guideItemIn.getGuideId() == 15) &&
                !guideItemIn.isUpTheAnteUpped()) {
            AlertDialog dialog =  new AlertDialog.Builder(this).create();
            dialog.setTitle("Up the Ante!");
            dialog.setMessage("Would you like to update your Goals?");
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is saved before the pager starts, so the offer does not come back
                    // even if the user leaves the pager without changing anything.
                    guideItemIn.setUpTheAnteUpped(true);
                    GuidesProgress.updateProgress(getBaseContext(), guideItemIn);
                    // Setting up data
                    String[] items = {"file:///android_asset/content/guides/ante1.html",
                            "file:///android_asset/content/guides/ante2.html"};
                    ItemList itemList = new ItemList("Up the Ante!");
                    List<ItemListItem> mSubListItems = itemList.getSublistItems();
                    // Adding web views
                    final int count = items.length;
                    // The two web pages are added first, so they lead the pager, followed by the
                    // four goal screens in the order they are added.
                    for (int i = 0; i < count; i++) {
                        String item = items[i];
                        WebViewItem listItem = new WebViewItem(getBaseContext(), item, "FART");
                        mSubListItems.add(listItem);
                    }
                    CustomItem weightLossGoal = new CustomItem("G1C2P4WeightLossGoalFragment",
                            "Loss Goal");
                    weightLossGoal.setActionData("Weight Loss Goal");
                    mSubListItems.add(weightLossGoal);
                    CustomItem weightLossRate = new CustomItem("G1C2P5WeightLossRateFragment",
                            "Loss Goal");
                    weightLossRate.setActionData("Weight Loss Rate");
                    mSubListItems.add(weightLossRate);
                    // Adding physical Goal item
                    CustomItem physicalGoal = new CustomItem("SmartGoalsFragment",
                            "Loss Goal");
                    // The action data "Physical Activity" and "Dietary" become the goal type in
                    // SmartGoalsFragment; only "Dietary" picks the diet inputs there.
                    physicalGoal.setActionData("Physical Activity");
                    mSubListItems.add(physicalGoal);
                    // Adding diet Goal Item
                    CustomItem dietGoal = new CustomItem("SmartGoalsFragment",
                            "Dietary Goals");
                    dietGoal.setActionData("Dietary");
                    mSubListItems.add(dietGoal);

                    final Intent intent = GenericContentPagerActivity
                            .newIntent(getBaseContext(), itemList);
                    // Started under UP_THE_ANTE so that onActivityResult can tell this pager apart
                    // from guide items and skip its result.
                    startActivityForResult(intent, UP_THE_ANTE);
                }
            });
            dialog.show();
        }

        return mItemListFragment;
    }

    public static Intent newIntent(Context packageContext, Guide item) {
        Intent intent = new Intent(packageContext, SingleGuideActivity.class);
        intent.putExtra(EXTRA_GUIDE_ITEM, item);
        return intent;
    }

    @Override
    public void onItemSelected(ItemListItem item) {
        final Intent intent;

        // The tests run in this order, so an item that matches more than one goes to the first
        // match: handouts to the resource list, custom items to CustomActivity, and any other item
        // list to the pager.
        if (item instanceof RelatedHandouts) {
            intent = ResourceListActivity.newIntent(this, (ItemListInterface) item);
        }
        else if (item instanceof CustomItem) {
            intent = CustomActivity.newIntent(this, (CustomItem) item);
        }
        else if (item instanceof ItemListInterface) {
            intent = GenericContentPagerActivity.newIntent(this, (ItemListInterface) item);
        }
        else {
            // Items of any other type start nothing. The previous toast is cancelled first so that
            // repeated taps do not queue several messages.
            Log.e(TAG, "unknown object type for launching intent: "
                    + item.getClass().toString());
            if (mToast != null) { mToast.cancel(); }
            mToast = Toast.makeText(this
                    , "No intent handling implemented for: " + item.getClass().toString()
                    , Toast.LENGTH_LONG);
            mToast.show();
            return;
        }
        Log.d(TAG,"onItemSelected: starting " + intent.toString()
                + " for result: " + item.getRequestCode() + " " + item.getClass().toString());
        // The request code comes back in onActivityResult as an index into the guide's sublist, so
        // it must be the item's position there.
        startActivityForResult(intent, item.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-=-=-=-=-=-=-=-= onActivityResult - requestCode: " + requestCode + " resultCode: "
                + resultCode + " - data: " + data);
        // The Up the Ante pager is no item of this guide, so its result completes none.
        if (requestCode == UP_THE_ANTE) {
            return;
        }
        // Get Guide
        ItemListInterface guideItemIn =
                (ItemListInterface) getIntent().getSerializableExtra(EXTRA_GUIDE_ITEM);
        ItemListItem eChild = guideItemIn.getSublistItems().get(requestCode);


        if (eChild == null) {
            Log.e(TAG, "Something went very wrong. Blowing up so you can debug it.");
        }
        // Complete the activity
        if (resultCode == ResultCodes.SURVEY_FINISHED || resultCode == ResultCodes.ALL_PAGES_READ) {
            eChild.setStatus(Status.Completed);

            // The whole guide is passed so that its progress is saved together with the changed
            // child status.
            GuidesProgress.updateProgress(this, (Guide) guideItemIn);

            if (mItemListFragment != null) {
                // Only the returned row is refreshed, using the same position that served as the
                // sublist index.
                mItemListFragment.refreshList(requestCode);
            }
        }
    }
}
