/*
 * Shows the social challenge menu and opens the detail screen for the weight loss challenge. On
 * each tap the weight button writes the weight challenge type into a CustomItem and starts
 * GenericContentPagerActivity with it; SocialChallengeDetailFragment later reads that action data
 * as its challenge type. It also supplies the help file name and title through ContextualHelp.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

public class SocialChallengeFragment extends BaseFragment implements ContextualHelp {
    private static final String TAG = "SMART GOALS FRAGMENT";
    private static final String ARG_ITEM = "SOCIAL_CHALLENGE_ITEM";

    private SocialChallengeDetailFragment detailFragment;
    private CustomItem item;

    private final String HELP_FILE_NAME = "social_challenge_help.html";
    private final String HELP_SCREEN_TITLE = "Social Challenge";


    public static SocialChallengeFragment newInstance(ItemListItem item){
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);

        SocialChallengeFragment fragment = new SocialChallengeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailFragment = new SocialChallengeDetailFragment();
        // Rebuilt on every onCreateView; the button handler overwrites its action data and bar
        // title before each launch.
        item = new CustomItem("SocialChallengeDetailFragment","gov.va.mobilehealth.movecoachmobile.mygoals.","TEST TITLE");

        View view = inflater.inflate(R.layout.fragment_social_challenge, container, false);

        Button weightChallengeButton = (Button) view.findViewById(R.id.weight_challenge_button);
        weightChallengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This action data becomes challengeType in the detail fragment and selects its
                // header and footer texts.
                item.setActionData(SocialChallengeDetailFragment.WEIGHT_CHALLENGE);
                item.setActionbarTitle(SocialChallengeDetailFragment.WEIGHT_CHALLENGE);
                launchDetailFragment();
            }
        });

        return view;
    }

    private void launchDetailFragment() {
        // Plain startActivity, so no result comes back to this fragment.
        Intent intent = GenericContentPagerActivity.newIntent(getActivity(), item);
        startActivity(intent);
    }

    @Override
    public String getHelpFileName() {
        // Name of the help page shown for this screen through ContextualHelp.
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
