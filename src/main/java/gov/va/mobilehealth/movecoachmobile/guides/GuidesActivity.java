/*
 * Hosts GuidesFragment as the one fragment of a SingleFragmentActivity, while newIntent builds an
 * explicit Intent with no extras for starting this screen.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;

public class GuidesActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return GuidesFragment.newInstance();
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, GuidesActivity.class);
        return intent;
    }
}
