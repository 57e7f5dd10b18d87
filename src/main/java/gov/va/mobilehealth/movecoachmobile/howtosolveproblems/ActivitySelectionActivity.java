/*
 * Hosts one ActivitySelectionFragment for a single chosen activity. newIntent packs the model as a
 * serializable extra, and createFragment reads it back under the same key and hands it to the
 * fragment, so both must keep using EXTRA_SELECTION.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;

public class ActivitySelectionActivity extends SingleFragmentActivity {

    private static final String EXTRA_SELECTION = "gov.va.movecoach.selectionmodel";

    @Override
    protected Fragment createFragment() {
        return ActivitySelectionFragment.newInstance((ActivitySelectionModel) getIntent()
                .getSerializableExtra(EXTRA_SELECTION));
    }

    public static Intent newIntent(Context context, ActivitySelectionModel selection) {
        Intent intent = new Intent(context, ActivitySelectionActivity.class);
        intent.putExtra(EXTRA_SELECTION, selection);
        return intent;
    }

}
