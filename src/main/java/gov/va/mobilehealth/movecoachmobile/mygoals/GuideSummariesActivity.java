/*
 * Shows a list of guide summaries and, when the user picks an unlocked entry, writes a PDF summary
 * for it once external storage write permission is held. The list travels as a serializable intent
 * extra: newIntent stores it and createFragment reads it back to build the ItemListFragment.
 * onItemSelected keeps the chosen item in mItem. It then takes one of three paths: build the PDF
 * at once, request permission, or show a snackbar rationale whose OK button requests permission.
 * onRequestPermissionsResult resumes the work through createAndShowPdf, which reads mItem, so the
 * item must be stored before any permission request is made.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.utils.PdfReportCreatorActivity;
import gov.va.mobilehealth.movecoachmobile.utils.SummaryPdfCreator;

public class GuideSummariesActivity extends SingleFragmentActivity implements PdfReportCreatorActivity, ItemListFragment.Callbacks {

    private static final String TAG = "GuideSummariesActivity";
    /**
     * Key shared by newIntent, which writes the list, and createFragment, which reads it.
     */
    private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 101;
    /**
     * Most recently selected unlocked item, kept in a field because the PDF may only be built
     * later, in the permission callback.
     */
    private ItemListItem mItem;

    @Override
    protected Fragment createFragment() {
        // Callers must pass a GuideSummaryItemList to newIntent even though its parameter type is
        // the wider ItemListInterface, otherwise this cast throws ClassCastException.
        GuideSummaryItemList itemList = (GuideSummaryItemList) getIntent().getSerializableExtra(EXTRA_ITEM_LIST);
        return ItemListFragment.newInstance(itemList);
    }

    public static Intent newIntent(Context packageContext, ItemListInterface itemList) {
        Intent intent = new Intent(packageContext, GuideSummariesActivity.class);
        intent.putExtra(EXTRA_ITEM_LIST, itemList);
        return intent;
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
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
    public void onItemSelected(ItemListItem item) {
        // only do something if the item is available.
        if (item.getStatus() == Status.Locked) return;

        // Assigned before the permission check so both the immediate path and the deferred
        // callback path find the same item.
        mItem = item;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "Permission not granted....");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Log.d(TAG, "Show request permission rationale");
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                // show snackbar
                Log.d(TAG, "view for snackbar: " + rootView);
                // An indefinite snackbar stays on screen until its OK action is tapped, and only
                // that tap leads to the permission request.
                Snackbar.make(rootView, R.string.external_storage_permission_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestPermissions();
                            }
                        })
                        .setActionTextColor(getResources().getColor(R.color.white))
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                Log.d(TAG, "requesting permission");
                requestPermissions();
            }
        } else {
            // Permission has already been granted
            Log.d(TAG, "permission to access ext storage has been granted");
            createAndShowPdf();
        }
    }

    /**
     * Below API 23 this does nothing and no result callback follows, so no PDF is produced along
     * this path.
     */
    private void requestPermissions() {
        // runtime permissions only exist from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }
    }

    private void createAndShowPdf() {

        if (mItem == null) {
            // shouldn't be here without an item.
            Log.d(TAG, "item is null.  not sure why.");
            return;
        }
        // Guide items go straight to createSummary by guide id. For other items, a positive id
        // such as 3 gives createReview(3), while 0 or a negative id gives createAll.
        if (mItem instanceof Guide) {
            SummaryPdfCreator helper = new SummaryPdfCreator(this);
            Log.d(TAG, "module id: " + ((Guide) mItem).getGuideId());
            helper.createSummary(((Guide) mItem).getGuideId());
        } else {
            // see if there is a module id. if so, create just that one.  if not, create all of them.
            SummaryPdfCreator helper = new SummaryPdfCreator(this);
            int moduleID = mItem.getGuideID();
            Log.d(TAG, "module ID: " + moduleID);
            if (moduleID > 0) {
                helper.createReview(mItem.getGuideID());
            } else {
                helper.createAll();
            }
        }
    }




    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");

        // There is no default branch and no super call, so results for other request codes are
        // dropped.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, create the pdf.

                    createAndShowPdf();

                } else {

                    // permission denied, tell the user why nothing happens.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.no_permission_summaries)
                            .setTitle(R.string.no_permission_title)
                            .setNeutralButton(android.R.string.ok, null)
                            .create().show();
                }
                return;
            }
        }
    }

    /**
     * Required by PdfReportCreatorActivity; nothing further happens here when a report is
     * finished.
     */
    @Override
    public void finishReport() {
        // don't need to do anything here....
    }

    @Override
    public Context getContext() {
        // Hands the activity itself out as the Context required by the PdfReportCreatorActivity
        // interface.
        return this;
    }
}
