/*
 * Hosts G8C3TimeForPAEntryFragment as its only fragment inside activity_single_fragment; newIntent
 * adds no extras, so the fragment opens in new-entry mode.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;

public class G8C3TimeForPAEntryActivity extends SingleFragmentActivity {
    public G8C3TimeForPAEntryActivity(){}

    public static Intent newIntent(Context currentContext){
        Intent intent = new Intent(currentContext, G8C3TimeForPAEntryActivity.class);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new G8C3TimeForPAEntryFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }
}
