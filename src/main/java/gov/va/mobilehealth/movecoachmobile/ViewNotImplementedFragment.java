/*
 * Placeholder screen that shows the fixed text "Not Yet Implemented" in the platform's simple
 * dialog-item layout.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class ViewNotImplementedFragment  extends Fragment{

    private static final String TAG = "ViewNotImplementedFragment";
    private static final String ARG_ITEM = "item_list_item";

    private TextView mTextView;

    /**
     * Stores the item in the argument bundle under ARG_ITEM, so it travels with the fragment when
     * the system re-creates it; putSerializable requires ItemListItem to be Serializable.
     */
    public static ViewNotImplementedFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);

        ViewNotImplementedFragment fragment = new ViewNotImplementedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the platform layout, whose single TextView has the id text1.
        View view = inflater.inflate(android.R.layout.select_dialog_item, container, false);

        mTextView = (TextView) view.findViewById(android.R.id.text1);
        mTextView.setText("Not Yet Implemented");

        return view;
    }
}
