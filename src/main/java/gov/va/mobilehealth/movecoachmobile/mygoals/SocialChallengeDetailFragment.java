/*
 * Shows one social challenge (weight loss, activity or diet) and lets the user share a challenge
 * message. The challenge type is the action data of the CustomItem passed through newInstance; it
 * is shown as the label and is the key into two maps of header and example texts that are filled
 * at the start of onCreateView. The row, the arrow, and the Twitter and Facebook buttons all end
 * in launchShareDialog, which logs a metric event and hands the message, hashtag and a selection
 * id to ShareUtil.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;
import gov.va.mobilehealth.movecoachmobile.utils.ShareUtil;

import java.util.HashMap;

public class SocialChallengeDetailFragment extends Fragment {

    private static final String TAG = "SocialDetail";
    private static final String ARG_ITEM = "SOCIAL_CHALLENGE_DETAIL_ITEM";

    /**
     * These strings act both as the map keys and as the expected action data; a type other than
     * these three gives null from both map lookups.
     */
    public static final String WEIGHT_CHALLENGE = "Weight Loss Challenge";
    public static final String ACTIVITY_CHALLENGE = "Activity Challenge";
    public static final String DIET_CHALLENGE = "Diet Challenge";

    /**
     * Set in onCreateView and read by launchShareDialog, so sharing uses whatever type the last
     * created view loaded.
     */
    private String challengeType;

    /**
     * Header and footer text per challenge type, keyed by the constants above.
     */
    private HashMap<String, String> headerTexts;
    private HashMap<String, String> footerTexts;

    private boolean isFacebook = false;

    /**
     * The maps are only created here; their entries are added later in onCreateView.
     */
    public SocialChallengeDetailFragment(){
        headerTexts = new HashMap<>();
        footerTexts = new HashMap<>();
    }

    /**
     * The item goes into the arguments bundle so it survives fragment recreation; onCreateView
     * casts it to CustomItem, so callers must pass a CustomItem.
     */
    public static SocialChallengeDetailFragment newInstance(ItemListItem item){
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);

        SocialChallengeDetailFragment fragment = new SocialChallengeDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before the lookups below; put replaces existing keys, so recreating the view does
        // not grow the maps.
        populateHeaderAndFooterHashes();

        View view = inflater.inflate(R.layout.fragment_social_challenge_detail, container, false);

        // A non-CustomItem argument fails here with a ClassCastException.
        CustomItem item = (CustomItem) getArguments().getSerializable(ARG_ITEM);
        challengeType = item.getActionData();

        Log.d(TAG, "onCreateView: CHALLENGE TYPE: " + challengeType);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.social_challenge_detail_linear_layout);
        // Tapping anywhere on the row opens the same chooser as the arrow button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Need to launch picker to choose ");
                launchShareDialog();
            }
        });
        TextView challengeTextView = (TextView) view.findViewById(R.id.social_challenge_detail_textview);
        challengeTextView.setText(challengeType);

        ImageButton arrowButton = (ImageButton) view.findViewById(R.id.social_challenge_detail_arrow_button);
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Arrow launch chooser");
                launchShareDialog();
            }
        });
        ImageButton twitterButton = (ImageButton) view.findViewById(R.id.social_challenge_detail_twitter_button);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the Twitter choice's id instead of the arrow's, so ShareUtil receives
                // which target was tapped.
                launchShareDialog(R.id.twitter_select_button);
            }
        });

        ImageButton facebookButton = (ImageButton) view.findViewById(R.id.social_challenge_detail_facebook_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchShareDialog(R.id.fb_select_button);
            }
        });
        TextView titleTextView = (TextView) view.findViewById(R.id.social_challenge_detail_title);
        TextView footerTextView = (TextView) view.findViewById(R.id.social_challenge_detail_footer);

        // Looked up by challengeType; for an unmatched type both lookups return null.
        titleTextView.setText(headerTexts.get(challengeType));
        footerTextView.setText(footerTexts.get(challengeType));

        return view;
    }

    /**
     * The no-argument form uses the arrow button's id as the selection id.
     */
    private void launchShareDialog() {
        launchShareDialog(R.id.social_challenge_detail_arrow_button);
    }

    private void launchShareDialog(int chooserSelectionId){
        // The metric is sent before sharing, with challengeType as its label.
        LoggerService.getInstance(getContext()).sendMetricEvent("feature-use", "Challenge Your Friends", challengeType);
        // The message body is the type plus a colon, e.g. "Diet Challenge:", with the hashtag
        // string passed as a separate argument.
        ShareUtil.launchTextSharingIntent(getActivity(), "Challenge Your Friends!", challengeType+":",getString(R.string.vhamove_hashtag), chooserSelectionId);
    }

    private void launchShareSelect() {
    }
    private void populateHeaderAndFooterHashes(){
        headerTexts.put(WEIGHT_CHALLENGE, "Challenge your friends to lose weight with you.");
        headerTexts.put(ACTIVITY_CHALLENGE, "Challenge your friends to move more.");
        headerTexts.put(DIET_CHALLENGE, "Challenge your friends to eat wisely.");

        // Each footer shows a full sample message in the hashtag, type, colon, text form that
        // sharing starts from.
        footerTexts.put(WEIGHT_CHALLENGE,"Example:\n"+
                "#VHAMOVE Weight Loss Challenge: "+
                "I challenge you to lose 2 pounds per week for the next 4 weeks.");
        footerTexts.put(ACTIVITY_CHALLENGE,"Example:\n"+
                "#VHAMOVE Activity Challenge: "+
                "I challenge you to take a 3 mile walk 3 times per week.");
        footerTexts.put(DIET_CHALLENGE,"Example:\n"+
                "#VHAMOVE Diet Challenge: "+
                "I challenge you to limit your sodas to one a day.");
    }
}
