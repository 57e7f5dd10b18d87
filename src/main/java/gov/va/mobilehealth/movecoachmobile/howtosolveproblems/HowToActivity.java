/*
 * Opens the how-to screen by hosting HowToFragment; newIntent needs no extras because the fragment
 * is built without arguments.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;

public class HowToActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return HowToFragment.newInstance();
    }

	public static Intent newIntent(Context context){
		return new Intent(context, HowToActivity.class);
	}
}
