/*
 * Shows a list of relaxation items taken from an ItemListInterface passed in the launching intent,
 * and opens VisualizationActivity for a selected RelaxationItem using its relax id and title. The
 * TOOL_ constants are the ids that RelaxExerciseFragment compares a tool against.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.RelaxationItem;

public class RelaxationActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {
	
	private static final String TAG = "RelaxationActivity";
	
	/**
	 * RelaxExerciseFragment checks only this id; any other tool id gets the muscle relaxation
	 * video, subtitles and background.
	 */
	public static final int TOOL_DEEP_BREATHING = 5;
	public static final int TOOL_MUSCLE_RELAXATION = 6;
	
	public static final int TOOL_POSITIVE_IMAGERY_BEACH = 21;
	public static final int TOOL_POSITIVE_IMAGERY_COUNTRY = 22;
	public static final int TOOL_POSITIVE_IMAGERY_FOREST = 23;
	
	/**
	 * newIntent and createFragment must use this same key, or the list arrives as null.
	 */
	private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";
	
	@Override
	protected Fragment createFragment() {
		return ItemListFragment.newInstance((ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEM_LIST));
	}

	public static Intent newIntent(Context packageContext, ItemListInterface item_list) {
		Intent intent = new Intent(packageContext, RelaxationActivity.class);
		intent.putExtra(EXTRA_ITEM_LIST, item_list);
		return intent;
	}

	@Override
	public void onItemSelected(ItemListItem item) {
		Log.d(TAG, "RelaxationActivity clicked something: " + item);
		// Only RelaxationItem carries a relax id; any other selected item is just logged.
		if (item instanceof RelaxationItem) {
			RelaxationItem relaxItem = (RelaxationItem) item;
			startActivity(VisualizationActivity.newIntent(this, relaxItem.getRelaxId(), item.getTitle()));
		}
	}
}
