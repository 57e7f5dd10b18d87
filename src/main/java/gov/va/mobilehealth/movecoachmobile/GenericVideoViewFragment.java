/*
 * Plays one video from a VideoViewItem in a child YouTube player fragment, with a title and a
 * transcript button above it. The host drives the player: loadVideo attaches and initializes it,
 * unloadVideo removes it, and pauseVideo saves the current position in default SharedPreferences
 * under the item's URL. A successful initialization reads that position and cues the video from
 * there. onDestroy resets it to zero, so a saved position only lasts while this fragment lives. A
 * recoverable initialization error shows the library's dialog and sets a flag so that onResume
 * initializes again.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeThumbnailView;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.VideoViewItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;

public class GenericVideoViewFragment extends Fragment {
    private static final String TAG = "GenericVideoViewFrg";
    private static final String ARG_ITEM = "item_list_item";
    private Toast mToast;
    private View mView;

    private YouTubePlayerSupportFragment mYouTubePlayerSupportFragment;
    private String mThumbnailName;
    private YouTubeThumbnailView mThumbnailView;
    private YouTubePlayer mVideoPlayer;
    private TextView mVideoTitleTextView;

    /**
     * Key passed to the player's initialize; it is filled from manifest metadata in onCreate and
     * keeps its initial value if the package lookup fails.
     */
    private String YOU_TUBE_KEY = "";

    private VideoViewItem mVideoViewItem;

    /**
     * Start position in milliseconds, read from preferences when the player initializes.
     */
    private int mCurrentVideoTime = 0;
    /**
     * Set just before the recovery dialog is shown; onResume clears it and retries initialization
     * once.
     */
    private boolean mIsErrorConditionRecovery = false;

    public static GenericVideoViewFragment newInstance(ItemListItem item){
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        GenericVideoViewFragment fragment = new GenericVideoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the argument to be a VideoViewItem even though newInstance accepts any
        // ItemListItem; any other subtype makes it throw ClassCastException.
        mVideoViewItem = (VideoViewItem) getArguments().getSerializable(ARG_ITEM);
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            YOU_TUBE_KEY = appInfo.metaData.getString("com.google.android.geo.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The player fragment is created once here and reused by every loadVideo and unloadVideo
        // call.
        mYouTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_youtube_video_player, container, false);

        String videoTitle = mVideoViewItem.getVideoTitle();
        mVideoTitleTextView = (TextView) mView.findViewById(R.id.video_title);
        mVideoTitleTextView.setText(videoTitle);
        // Screen readers announce the title together with the fact that the page holds a video.
        mVideoTitleTextView.setContentDescription("This page contains a video titled " + videoTitle);

        ImageButton transcriptButton = (ImageButton) mView.findViewById(R.id.transcript_button);
        transcriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + "TRANSCRIPT BUTTON TAPPED");
                // Opens the transcript URL in the generic web view; the transcript flag makes that
                // screen title its bar "Transcript".
                Intent transcriptIntent = GenericWebViewActivity.newIntent(getActivity(), new WebViewItem(getActivity(), mVideoViewItem.getmTranscriptUrl(), mVideoViewItem.getVideoTitle()));
                transcriptIntent.putExtra(GenericWebViewActivity.EXTRA_IS_TRANSCRIPT, true);
                startActivity(transcriptIntent);
            }
        });

        // A retained instance keeps the player fragment, the player and the saved time across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only runs after a user-recoverable failure, for example once the user returns from the
        // dialog that fixes the player service.
        if(mIsErrorConditionRecovery){
            mIsErrorConditionRecovery = false;
            initializeVideoFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the saved position to 0 so that the next instance of this video starts from the
        // beginning.
        SharedPreferences videoPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        videoPrefs.edit().putInt(mVideoViewItem.getUrl(), 0).apply();
    }

    public void loadVideo(){
        // The add is committed asynchronously, and initialize is called right after on the same
        // fragment object. Call loadVideo only while the player is not attached: adding a fragment
        // that is already added throws IllegalStateException.
        getChildFragmentManager().beginTransaction().add(R.id.youtube_video_frame, mYouTubePlayerSupportFragment).commit();
        initializeVideoFragment();
    }

    private void initializeVideoFragment(){
        mYouTubePlayerSupportFragment.initialize(YOU_TUBE_KEY, new YouTubePlayer.OnInitializedListener() {                @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
            SharedPreferences videoPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // getUrl is both the preference key and the video id given to cueVideo; the position
            // defaults to 0 if nothing was saved.
            mCurrentVideoTime = videoPrefs.getInt(mVideoViewItem.getUrl(), 0);
            mVideoPlayer = youTubePlayer;
            // b is the restored flag; a restored player keeps its own position, so cueing only
            // happens on a fresh player.
            if (!b) {
                youTubePlayer.cueVideo(mVideoViewItem.getUrl(), mCurrentVideoTime);
            }
        }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                // The number 1 is the request code for the error dialog.
                if(youTubeInitializationResult.isUserRecoverableError()){
                    mIsErrorConditionRecovery = true;
                    youTubeInitializationResult.getErrorDialog(GenericVideoViewFragment.this.getActivity(), 1).show();
                }else {
                    // Cancels the previous toast so that repeated failures replace the message
                    // instead of queueing more toasts.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getActivity(), "Error with you tube initialization", Toast.LENGTH_LONG);
                    mToast.show();
                }
            }
        });
    }

    public void unloadVideo() {
        getChildFragmentManager().beginTransaction().remove(mYouTubePlayerSupportFragment).commit();
    }

    public void pauseVideo(){
        // Stays 0 when the player never initialized, so pausing before load saves position 0.
        int videoTime = 0;

        // get and save current time to resume play if interrupted
        if (mVideoPlayer != null) {
            // Position in milliseconds; for example, pausing 90 seconds in stores 90000 under the
            // video's URL.
            videoTime = mVideoPlayer.getCurrentTimeMillis();
        }

        SharedPreferences videoPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        videoPrefs.edit().putInt(mVideoViewItem.getUrl(), videoTime).apply();
    }
}
