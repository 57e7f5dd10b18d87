// Stand-in for the YouTube Android Player API's base activity, written for this project.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * A plain framework Activity; the video itself is shown by YouTubePlayerSupportFragment.
 */
public class YouTubeBaseActivity extends Activity {
}
