/*
 * Hosts FullScreenImageFragment for one image file. newIntent puts the File in an extra, and
 * createFragment reads the same extra back when the single fragment is created. The action bar
 * shows an up arrow; pressing it clears PhotoStore's full-screen flag and then finishes. Leaving
 * by any other route does not touch that flag here.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.model.PhotoStore;

import java.io.File;

public class FullScreenImageActivity extends SingleFragmentActivity {
    private static final String TAG = "Full Screen Photo";
    /**
     * Same text as the fragment's argument key, but the two constants are separate and this one
     * only keys the intent extra.
     */
    private static final String EXTRA_ITEM = "gov.va.movecoach.full_screen_photo_uri";

    private ActionBar actionBar;

    @Override
    protected Fragment createFragment() {

        File imageFile = (File) getIntent().getSerializableExtra(EXTRA_ITEM);

        return FullScreenImageFragment.newInstance(imageFile);
    }

    // Use this instead of creating an intent manually
    public static Intent newIntent(Context packageContext, File imageFile) {
        Intent intent = new Intent(packageContext, FullScreenImageActivity.class);
        intent.putExtra(EXTRA_ITEM, imageFile);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow clears the full-screen flag before finishing, so the flag is already
            // false when the previous screen resumes.
            case android.R.id.home:
                PhotoStore.setIsShowingFullScreen(false);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
