// Stand-in for the YouTube Android Player API's support fragment, written for this project.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a dark box naming the cued video and its state. Tapping it plays or pauses.
 * Nothing is streamed; the position only advances with the clock while "playing".
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player mPlayer = new Player();
    private TextView mStateText;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * Reports success at once and ignores the developer key, whereas the real fragment first
     * connects to the YouTube service and can report a failure.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStateText = new TextView(getActivity());
        mStateText.setBackgroundColor(Color.rgb(32, 32, 32));
        mStateText.setTextColor(Color.WHITE);
        mStateText.setGravity(Gravity.CENTER);
        mStateText.setMinHeight((int) (200 * getResources().getDisplayMetrics().density));
        mStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.play();
                }
            }
        });
        showState();
        return mStateText;
    }

    @Override
    public void onPause() {
        mPlayer.pause();
        super.onPause();
    }

    private void showState() {
        if (mStateText == null) {
            return;
        }
        if (mPlayer.mVideoId == null) {
            mStateText.setText("No video");
            return;
        }
        int seconds = mPlayer.getCurrentTimeMillis() / 1000;
        String time = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        mStateText.setText("Video " + mPlayer.mVideoId + "\n"
                + (mPlayer.isPlaying() ? "Playing from " : "Paused at ") + time
                + "\n(tap to " + (mPlayer.isPlaying() ? "pause" : "play") + ")");
    }

    private class Player implements YouTubePlayer {
        private String mVideoId;
        private int mPositionMillis;
        private long mPlayStartedAt = -1;

        @Override
        public void cueVideo(String videoId) {
            cueVideo(videoId, 0);
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            mVideoId = videoId;
            mPositionMillis = timeMillis;
            mPlayStartedAt = -1;
            showState();
        }

        @Override
        public void play() {
            if (mVideoId != null && !isPlaying()) {
                mPlayStartedAt = SystemClock.elapsedRealtime();
                showState();
            }
        }

        @Override
        public void pause() {
            if (isPlaying()) {
                mPositionMillis = getCurrentTimeMillis();
                mPlayStartedAt = -1;
                showState();
            }
        }

        @Override
        public boolean isPlaying() {
            return mPlayStartedAt >= 0;
        }

        @Override
        public int getCurrentTimeMillis() {
            if (!isPlaying()) {
                return mPositionMillis;
            }
            // The position keeps growing with the clock for as long as the player is playing,
            // whereas the real player stops at the end of the video.
            return mPositionMillis + (int) (SystemClock.elapsedRealtime() - mPlayStartedAt);
        }
    }
}
