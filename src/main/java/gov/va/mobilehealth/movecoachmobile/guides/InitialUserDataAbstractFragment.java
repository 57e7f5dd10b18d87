/*
 * Base fragment for the initial user data screens: it binds spinners and edit texts to values kept
 * by InitialUserData, using each view's String tag as the storage key. A spinner's choice is saved
 * as soon as it is selected, and edit text is saved whenever its focus changes. When the fragment
 * is a G1C2P5WeightLossRateFragment, a spinner choice also recalculates the calorie goal and
 * reached date. The medical calorie adjustment spinner also updates its spoken description and
 * warns when the adjusted daily goal falls below 1200.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.Set;

public class InitialUserDataAbstractFragment extends BaseFragment {

	@SuppressWarnings("unused")
	private static final String TAG = "InitDataAbstFragment";

    private Set<String> mCheckedIssues = null;
    
	private static final String ARG_ITEM = "item_list_item";
	private ItemListItem mItem;
    /**
     * Baseline position for the calorie warning: set when the spinner is bound and moved when the
     * user accepts the warning, so the selection callback Android sends for the restored position
     * raises no dialog.
     */
    private int mcaStartPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so this fragment receives the home item in onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button closes the whole activity.
		case android.R.id.home:
			getActivity().finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The spinner's tag must be a String: it is the storage key and is compared on every
	 * selection. The defaultPosition is used only when nothing has been saved under that tag.
	 */
	protected void manageSpinner(View view, int spinnerResId, final String[] spinnerDataArray, final int defaultPosition){
		final Spinner spinner = (Spinner) view.findViewById(spinnerResId);
		final String spinnerTag = (String) spinner.getTag();

		// Creating adapter for spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout,spinnerDataArray);

		// attaching data adapter to spinner
		spinner.setAdapter(spinnerAdapter);
	
		// get the default/saved value
		spinner.setSelection(InitialUserData.getInitialDataSpinnerPositionValue(getActivity(), spinnerTag, defaultPosition));
        // Read after setSelection, so it holds the restored or default position.
        mcaStartPosition=spinner.getSelectedItemPosition();
        // If this is a MCA spinner, add the setContentDescriptionValue to the default spinner'
        // So that the voice over plays the description when the spinner is accessibility focused
        if(spinnerTag.contentEquals("g1c3p5_medical_calorie_adjustment")) { // Medical Calorie Adjustment
            // Gives the screen reader the current value before the user changes anything.
            spinner.setContentDescription("Medical Calorie Adjustment of " + spinnerDataArray[spinner.getSelectedItemPosition()]);
        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
    	public void onItemSelected(final AdapterView<?> parent, View view,
			final int position, long id) {
             // Saves on every callback, including the first one fired for the restored position,
             // before the goal is read below.
             InitialUserData.setInitialDataSpinnerPositionValue(getActivity(), spinnerTag, position);

			// Additional actions when a drop-down list is selected should happen on a case-by-case basis if possible
			if (InitialUserDataAbstractFragment.this instanceof G1C2P5WeightLossRateFragment) {
				((G1C2P5WeightLossRateFragment)InitialUserDataAbstractFragment.this).updateCalorieGoal(getActivity());				
				((G1C2P5WeightLossRateFragment)InitialUserDataAbstractFragment.this).updateGoalReachedDate(getActivity());				
			}

          //if g1c3p5-Medical Calorie Adjustment, Set the contentDescription so we can give a better context
            if(spinnerTag.contentEquals("g1c3p5_medical_calorie_adjustment")) { //Medical Calorie Ajustment


                 // The description goes on the spinner itself, then the focus event and
                 // accessibility focus make the new value heard at once.
                 parent.setContentDescription("Medical Calorie Adjustment of " + spinnerDataArray[position]);
                parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);

                // The goal is read after the new position was saved, so it reflects this choice.
                // The warning needs both a goal under 1200 and a move away from the baseline.
                if (GoalsManager.getDailyCalorieGoalWithAdjustment(getContext())< 1200  ) {
                    if(position!=mcaStartPosition ) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // The dialog is built first and then given its title, message and button
                        // directly.
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("Warning!!");
                        alertDialog.setMessage("A minimum of 1200 Calories per day is recommended to meet basic nutritional needs.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only pressing OK moves the baseline to this position,
                                        // and any later move away from it while the goal is under
                                        // 1200 warns again.
                                        mcaStartPosition = position;
                                    }
                                });
                        alertDialog.show();
                    }

                }
            }

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
		});
	}	

	/**
	 * The edit text's String tag is its storage key. Text is saved both when the view gains focus
	 * and when it loses focus, so the saved value is whatever was present at the last focus
	 * change.
	 */
	protected void manageEditText(View view, int editTextResdId){
		
		final EditText editTextView = (EditText) view.findViewById(editTextResdId);
		final String editTextTag = (String) editTextView.getTag();
		// Load saved ediText value
		editTextView.setText(InitialUserData.getInitialDataEditTextValue(getActivity(), editTextTag));
				
		editTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        // save the current text whenever focus changes
		        InitialUserData.setInitialDataEditTextTag(getActivity(), editTextTag, editTextView.getText().toString());
		    }
		});
	}
}
