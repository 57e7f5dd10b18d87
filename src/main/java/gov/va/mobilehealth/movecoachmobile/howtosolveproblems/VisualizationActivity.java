/*
 * Hosts one exercise screen chosen by an integer id and a title passed as intent extras, and
 * offers a help dialog for it. newIntent packs the extras. createFragment reads them back, builds
 * the shared mTool with help and intro text resource ids, and returns either a relaxation exercise
 * fragment or a positive imagery fragment. The options menu adds a help action whose dialog reads
 * mTool, so createFragment must have run before that item is chosen.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;

public class VisualizationActivity extends SingleFragmentActivity
{
    private final static String         TAG = "VisualizationActivity";
    /**
     * The two extra keys are written by newIntent and read by createFragment; if one side changes
     * without the other, the id reads as 0 and the title as null.
     */
    private static final String EXTRA_VISUALIZATION_ID = "gov.va.movecoach.visual_id";
    private static final String EXTRA_VISUALIZATION_TITLE = "gov.va.movecoach.visual_title";
    /**
     * Set only in createFragment and read by onOptionsItemSelected for the help dialog's title and
     * message.
     */
    private Tool mTool;

    @Override
    protected Fragment createFragment() {
        int toolId = getIntent().getIntExtra(EXTRA_VISUALIZATION_ID, 0);
        String toolTitle =  getIntent().getStringExtra(EXTRA_VISUALIZATION_TITLE);
        Fragment fragment = null;
        mTool = new Tool(toolId,toolTitle,"");
        // 5 = deep breathing, 6 = progressive muscle relaxation, anything else is a visualization
        switch (toolId)
        {
            case RelaxationActivity.TOOL_DEEP_BREATHING:
                mTool.setHelpText(R.string.deep_breathing_help);
                mTool.setIntroText(R.string.deep_breathing_intro_text);
                fragment = RelaxExerciseFragment.newInstance(mTool);
                break;
            case RelaxationActivity.TOOL_MUSCLE_RELAXATION:
                mTool.setHelpText(R.string.progressive_relaxation_help);
                mTool.setIntroText(R.string.progressive_relaxation_intro_text);
                fragment = RelaxExerciseFragment.newInstance(mTool);
                break;
            // Every id that matches neither relaxation constant lands here, including 0 from a
            // missing extra. Only this branch sets a display title, and it sets no intro text.
            default:
                mTool.setDisplay_title("Visualize: ");
                mTool.setHelpText(R.string.visualization_help);
                fragment = PositiveImageryFragment.newInstance(mTool);
                break;
        }
        return fragment;
    }

    public static Intent newIntent(Context packageContext,int visualizationId, String contentTitle) {
        Intent intent = new Intent(packageContext, VisualizationActivity.class);
        intent.putExtra(EXTRA_VISUALIZATION_ID, visualizationId);
        intent.putExtra(EXTRA_VISUALIZATION_TITLE, contentTitle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.contextual_help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if ( item.getItemId() == R.id.action_contextual_help )
        {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.helpScreenTitle, mTool.getTitle()));
            // Each switch branch stores a help string resource id, so this lookup always has a
            // resource to resolve.
            alertDialog.setMessage(getString(mTool.getHelpText()));
            // Setting OK Button
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            // Showing Alert Message
            alertDialog.show();
        }
        // The help item is not consumed here: the call still goes to the superclass, for it and
        // for every other item.
        return super.onOptionsItemSelected(item);
    }
}
