package gov.va.mobilehealth.movecoachmobile;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

/**
 * A date selector dialog with an added graph-choice radio group. The listener must implement
 * DateDialogListener, or the cast in the radio callback throws.
 */
public class DateGraphSelectorDialogFragment extends DateSelectorDialogFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "DateGraphDialog";
	private int mGraphID;

	/**
	 * Callback interface notified when the selected graph changes.
	 * The subclassing activity will have to implement this listener interface.
	 */
	public interface DateDialogListener extends DialogListener {
		/**
		 * Callback method to be implemented by the caller when a graph is selected.
		 * @param id the id of the selected graph
		 */
		public void setGraphId(int id);
	}

	/**
	 * Factory method that just sets up arguments.
	 * @param title the title to be shown
	 * @param prefKey the preference key passed on to the arguments
	 * @param graphID the id of the graph
	 * @return Instance of the DateGraphDialog
	 */
    public static DateGraphSelectorDialogFragment newInstance(String title, String prefKey, int graphID) {
    	DateGraphSelectorDialogFragment f = new DateGraphSelectorDialogFragment();

        // The shared helper builds the title, preference key and graph id arguments. The last
        // argument is left null here.
        Bundle args = getBundleArgs(title, prefKey, graphID, null);
        f.setArguments(args);

        return f;
    }

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.graph_select_radio_group);
        RadioGroup.OnCheckedChangeListener graphRadioGroupListener
        = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every graph change is pushed to the host right away.
				mGraphID = checkedId;
				((DateDialogListener)mListener).setGraphId(mGraphID);

				// re-apply the All range so it is applied to the newly selected graph
				RadioGroup radioG = mDurationGroup;
				int viewId = radioG.getCheckedRadioButtonId();

			    if (viewId == R.id.all){
					// RadioGroup.check() does nothing when the id is already checked, so the group
					// is cleared first. This makes the duration listener fire again.
					radioG.clearCheck();
					radioG.check(viewId);
				}
			}
		};
		radioGroup.setOnCheckedChangeListener(graphRadioGroupListener);
	    // The check is made after the listener is attached, so the saved graph, or the weight
	    // graph by default, reaches the host when the dialog is created.
	    radioGroup.check(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("KEY_GRAPH_SELECTION", R.id.weight_graph_select));
		return dialog;
	}

	/**
	 * Gets the id of the graph selected
	 * @return the Id of the graph
	 */
	public int getSelectedGraphId() {
		return mGraphID;
	}
}
