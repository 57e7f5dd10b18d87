/*
 * Hosts GenericWebViewFragment for the ItemListItem that newIntent puts in the intent. Callers may
 * add EXTRA_IS_TRANSCRIPT or EXTRA_IS_BORG; onCreate reads them and sets the action bar title to
 * "Transcript" or "About Borg Scale". If both flags are true, the Borg title wins because it is
 * set second. The up arrow finishes the activity.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class GenericWebViewActivity extends SingleFragmentActivity {
    private static final String TAG = "GenericWebViewActivity";
    private static final String EXTRA_ITEM = "gov.va.movecoach.item_list_item";
    /**
     * Boolean extras set by callers after newIntent; when an extra is missing, the default title
     * stays.
     */
    public static final String EXTRA_IS_TRANSCRIPT = "is_transcript";
    public static final String EXTRA_IS_BORG = "is_borg";

    @Override
    protected Fragment createFragment() {
        ItemListItem item = (ItemListItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        return GenericWebViewFragment.newInstance(item);
    }

    public static Intent newIntent(Context packageContext, ItemListItem item) {
        Intent intent = new Intent(packageContext, GenericWebViewActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isTranscript = false;
        boolean isBorg = false;
        Bundle extras = getIntent().getExtras();


        // A missing or null extras bundle leaves the flag false, and so does an extra that is
        // present but false.
        if (extras != null && extras.containsKey(EXTRA_IS_TRANSCRIPT)) {
            isTranscript = extras.getBoolean(EXTRA_IS_TRANSCRIPT, false);
        }

        if (extras != null && extras.containsKey(EXTRA_IS_BORG)) {
            isBorg = extras.getBoolean(EXTRA_IS_BORG, false);
        }

        // getSupportActionBar returns null without an action bar theme, so this screen needs a
        // theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (isTranscript) {
            actionBar.setTitle("Transcript");
        }
        // Checked after the transcript flag, so it decides the title when both are set.
        if (isBorg) {
            actionBar.setTitle("About Borg Scale");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true without inflating anything, so the menu shows no items of its own; fragments
     * may still add items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
