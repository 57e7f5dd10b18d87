// Stand-in for the YouTube Android Player API's player interface, written for this project.
package com.google.android.youtube.player;

/**
 * Controls one video: cue it by id, play, pause and read the playback position.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void cueVideo(String videoId, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    /**
     * Something that can hand out a player, such as YouTubePlayerSupportFragment.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
