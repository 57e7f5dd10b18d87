/*
 * Shows four free-text fields where the user records why they joined and what changes they expect,
 * backed by stored initial user data. manageEditText loads each field's saved value using the
 * field's view tag as the key and writes the current text back under that key whenever the field
 * gains or loses focus. On API 17+ each TextInputLayout is linked as the label of its field;
 * finally focus is cleared and the soft keyboard hidden so the page opens without an active field.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;

public class G1C1P4WhyIJoinedMoveFragment extends Fragment {
    private static final String TAG = "G1C3P1Fragment";

    private static final String ARG_ITEM = "item_list_item";

    /**
     * Host activity, cached when the view is created.
     */
    FragmentActivity activity;
    /**
     * Navigation bar found in the host activity's layout, not in this fragment's own view.
     */
    public LinearLayout navigationBar;
    private EditText mJoinedMOVE1;
    private EditText mJoinedMOVE2;
    private EditText mExpectedChange1;
    private EditText mExpectedChange2;
    private TextInputLayout mJoinedMOVE1TextView;
    private TextInputLayout mJoinedMOVE2TextView;
    private TextInputLayout mExpectedChange1TextView;
    private TextInputLayout mExpectedChange2TextView;
    private TextView mInitialText;

    public static G1C1P4WhyIJoinedMoveFragment newInstance(ItemListItem itemListItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, itemListItem);

        G1C1P4WhyIJoinedMoveFragment fragment = new G1C1P4WhyIJoinedMoveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_g1c3p1_why_i_joined_move, container, false);
        // Searched through the activity because the fragment's view is not attached to the
        // activity yet.
        navigationBar = (LinearLayout) getActivity().findViewById(R.id.pager_navigation);
        activity = getActivity();
        mJoinedMOVE1TextView = (TextInputLayout) view.findViewById(R.id.g1c3p1_joined_move_1_label);
        mJoinedMOVE2TextView = (TextInputLayout) view.findViewById(R.id.g1c3p1_joined_move_2_label);
        mExpectedChange1TextView = (TextInputLayout) view.findViewById(R.id.g1c3p1_expected_change_1_label);
        mExpectedChange2TextView = (TextInputLayout) view.findViewById(R.id.g1c3p1_expected_change_2_label);


        // Each call loads one field's saved value and wires its save-on-focus listener.
        manageEditText(view, R.id.g1c3p1_joined_move_1);
        manageEditText(view, R.id.g1c3p1_joined_move_2);
        manageEditText(view, R.id.g1c3p1_expected_change_1);
        manageEditText(view, R.id.g1c3p1_expected_change_2);

        // setLabelFor needs API 17; on older versions the fields have no linked label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mJoinedMOVE1TextView.setLabelFor(R.id.g1c3p1_joined_move_1);
            mJoinedMOVE2TextView.setLabelFor(R.id.g1c3p1_joined_move_2);
            mExpectedChange1TextView.setLabelFor(R.id.g1c3p1_expected_change_1);
            mExpectedChange2TextView.setLabelFor(R.id.g1c3p1_expected_change_2);
        }

        // Clearing focus and hiding the keyboard keep the page from opening with a field active.
        view.clearFocus();
        KeyboardUtils.hideKeyboard(getContext(), mJoinedMOVE1TextView);

        return view;

    }

    /**
     * The field's view tag is its storage key, so every EditText passed here must carry a String
     * tag, or the cast throws ClassCastException.
     */
    protected void manageEditText(View view, int resId) {
        final EditText editText = (EditText) view.findViewById(resId);
        final String editTextTag = (String) editText.getTag();
        editText.setText(InitialUserData.getInitialDataEditTextValue(getActivity(), editTextTag));
        // Persist the field's value whenever it gains or loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires on both focus gain and loss, so the current text is saved when the user
                // leaves the field, including an empty string.
                InitialUserData.setInitialDataEditTextTag(getActivity(), editTextTag, editText.getText().toString());
            }
        });
        // Called after the listener is set; if the field held focus, the resulting focus change
        // triggers one save.
        editText.clearFocus();
    }
}
