/*
 * Gives fragments that extend it an options menu with a Cancel item when accessibility is on and,
 * for fragments implementing ContextualHelp, a help icon. onCreate turns on the options menu and
 * registers for accessibility changes, and onDestroy unregisters. Each change stores the flag and
 * invalidates the activity's menu, so onCreateOptionsMenu runs again with it. Choosing help builds
 * a help-file path from the fragment's package and opens it with ContextualHelpUtils.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelpUtils;

import java.util.Locale;

public abstract class BaseFragment extends Fragment implements AccessibilityUtils.AccessibilityStateChangeListener {

    private static final String TAG = "Base Fragment";

    // Accessibility
    private boolean isAccessibilityEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        AccessibilityUtils.get(getActivity()).addAccessibilityStateChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccessibilityUtils.get(getActivity()).removeAccessibilityStateChangeListener(this);
    }

    protected boolean getIsAccessibilityEnabled() {
        return isAccessibilityEnabled;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isAccessibilityEnabled) {
            // The item is added without an id, so a tap on it reaches the default branch below.
            menu.add("Cancel");
        }

        // Subclasses can override shouldShowHelpIcon to hide the icon while still implementing
        // ContextualHelp.
        if (this instanceof ContextualHelp && shouldShowHelpIcon()) {
            inflater.inflate(R.menu.contextual_help_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_contextual_help:
                //Check to ensure that calling fragment implements the ContextualHelp interface
                if (this instanceof ContextualHelp) {
                    //Grab the last segment of the class package and append the slash character
                    final String[] activityPackage = this.getClass().getPackage().toString().split("\\.");
                    final String activityPackageNoPrepend = activityPackage[activityPackage.length - 1];
                    // A fragment in the base package yields "movecoachmobile" and so no folder;
                    // one in movecoachmobile.foo gets the prefix "foo/".
                    String packageChild = activityPackageNoPrepend.contains("movecoachmobile") ? "" : activityPackageNoPrepend + "/";

                    //If the package child equals mcmPackage, blank it out
                    if(packageChild.equals(getString(R.string.mcmPackage))) {
                        packageChild = "";
                    }

                    //Format the file path to include the package and file name
                    String mHelpFile = String.format(Locale.US, "%s%s", packageChild, ((ContextualHelp)this).getHelpFileName());

                    //Display the file and the support title
                    ContextualHelpUtils.displayHelp(getActivity(), mHelpFile, getString(R.string.helpScreenTitle, ((ContextualHelp)this).getHelpTitle()));
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Returns true by default, so any fragment implementing ContextualHelp shows the help icon.
     */
    public boolean shouldShowHelpIcon() {
        return true;
    }

    @Override
    public void onAccessibilityStateChanged(Boolean enabled) {
        isAccessibilityEnabled = enabled;
        // Invalidates the activity's menu, which makes onCreateOptionsMenu run again with the new
        // flag.
        getActivity().invalidateOptionsMenu();
    }
}
