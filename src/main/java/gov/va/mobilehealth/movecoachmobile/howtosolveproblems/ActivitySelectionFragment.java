/*
 * Displays one selected activity: its instructions, content, content source and an optional image,
 * plus menu actions to add a diary entry or read contextual help. newInstance stores the model in
 * the fragment arguments, and onCreate restores it and sets the action bar title from it.
 * onCreateView and the menu handlers then read only that restored field. Keeping the model in the
 * arguments Bundle lets Android rebuild it when the fragment is recreated.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.MoveCoachActivity;
import gov.va.mobilehealth.movecoachmobile.R;

public class ActivitySelectionFragment extends Fragment {

    private static final String TAG = "ActivitySelectionFrag";

    private static final String ARG_SELECTION = "arg_selection";
    // TODO make an interface for this, to get more reuse out of this
    private ActivitySelectionModel mSelection;

    public ActivitySelectionFragment() {
        // Required empty public constructor
    }

    public static ActivitySelectionFragment newInstance(ActivitySelectionModel selection) {
        ActivitySelectionFragment fragment = new ActivitySelectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTION, selection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the add and
        // help actions do not appear.
        setHasOptionsMenu(true);

        mSelection = (ActivitySelectionModel) getArguments().getSerializable(ARG_SELECTION);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(mSelection.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wheel_selection, container, false);

        TextView instructionText = (TextView) v.findViewById(R.id.instructions);
        instructionText.setText(mSelection.getInstructions());

        TextView contentText = (TextView) v.findViewById(R.id.content);
        contentText.setText(mSelection.getContent());

        TextView contentSource = (TextView) v.findViewById(R.id.content_source);
        contentSource.setText(mSelection.getContentSource());

        // Look up the drawable from the image name
        ImageView imageLogo = (ImageView) v.findViewById(R.id.imageView);
        String packageName = MoveCoachActivity.class.getPackage().getName();
        // getIdentifier returns 0 when no drawable has that name, and the check below relies on
        // this. Resolving in MoveCoachActivity's package ties the lookup to the app's own
        // resources.
        int imageResId = this.getResources().getIdentifier(mSelection.getImageName(), "drawable", packageName);
        // Check if a valid drawable ID was found for the name
        if (imageResId > 0) {
            // Valid ID was found, set image to ImageView
            imageLogo.setImageDrawable(this.getResources().getDrawable(imageResId));
        }

        return v;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_and_help_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add_entry:
                Intent intent = new Intent(getActivity(), EntryContainerActivity.class);
                intent.putExtra("diaryDisplay", false); // Set display as entry not display mode
                startActivity(intent);
                return true;

            case R.id.action_contextual_help:
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

                // helpScreenTitle is a format string, and the activity's title fills its
                // placeholder.
                alertDialog.setTitle(getString(R.string.helpScreenTitle, mSelection.getTitle()));
                alertDialog.setMessage(mSelection.getContextHelp());

                alertDialog.setButton(
                        AlertDialog.BUTTON_NEUTRAL,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                // Unlike the add action, the help case does not return true; it falls through and
                // returns the superclass result.
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
