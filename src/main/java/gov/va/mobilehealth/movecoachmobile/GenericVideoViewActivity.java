/*
 * A YouTubeBaseActivity that registers itself as the player's initialization listener. On success
 * it cues one fixed video unless the player restored its own state; a failure is only logged.
 * newIntent and createFragment share EXTRA_ITEM: one puts the ItemListItem in the intent, the
 * other reads it back and wraps it in a GenericVideoViewFragment.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class GenericVideoViewActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = "Generic Video View Act";
    private static final String EXTRA_ITEM = "gov.va.movecoach.item_list_item";
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        Log.d(TAG, "onInitializationSuccess: ");
        // When wasRestored is true the player already has its video and position, and cueing again
        // would reset them; cueVideo loads the video without starting playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo("fhWaJi1Hsfo");
        }
    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Log.d(TAG, "onInitializationFailure: ");
    }
    protected Fragment createFragment() {
        ItemListItem item = (ItemListItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        return GenericVideoViewFragment.newInstance(item);
    }

    public static Intent newIntent(Context packageContext, ItemListItem item) {
        Intent intent = new Intent(packageContext, GenericVideoViewActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }
}
