package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;

/**
 * Shows the full End User License Agreement and Privacy Statement, read-only. The accept page is
 * EULAViewerFragment, not this activity.
 */
public class EulaActivity extends GenericWebViewActivity {
    private static final String EULA_URL = "file:///android_asset/content/eula.html";

    public static Intent newIntent(Context context) {
        WebViewItem item = new WebViewItem(context, EULA_URL, context.getString(R.string.cl_eula_title));
        return GenericWebViewActivity.newIntent(context, item).setClass(context, EulaActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.cl_eula_title);
    }
}
