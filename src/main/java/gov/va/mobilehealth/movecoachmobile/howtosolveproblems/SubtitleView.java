/*
 * Parses a SubRip raw resource into timed cues and, while the view is attached and has a player,
 * re-runs updateText every 200 ms on a Handler tied to the constructing thread's looper.
 * updateText shows the first cue whose half-open time range holds the player's position, or empty
 * text when there is none or captions are off. Polling is started by setPlayer or by attachment,
 * whichever comes last, and stopped by detachment. The loop also stops on its own once a released
 * player has been dropped.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the SubRip cue that covers the player's current position. It polls the player while
 * attached, and is shown only while the user has captions on (hidden at start). The fragments
 * release their player without telling this view, so a released player is simply dropped.
 */
public class SubtitleView extends TextView {
    private static final String TAG = "SubtitleView";
    private static final int POLL_DELAY_MS = 200;
    private static final String MIME_SUBRIP = "application/x-subrip";
    /**
     * Accepts a comma or a dot before the milliseconds and any number of hour digits; groups 1–4
     * give the start and 5–8 the end. The line is matched with find, so extra text around the
     * timing is tolerated.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private final Handler mHandler = new Handler();
    private MediaPlayer mPlayer;
    /**
     * Never null: it is replaced whole, never changed in place.
     */
    private List<Cue> mCues = new ArrayList<>();
    /**
     * Kept apart from visibility so that updateText can blank the text while captions are off.
     */
    private boolean mUserVisible;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            updateText();
            // The ticker reposts only while a player is held, so once updateText drops a released
            // player the loop ends.
            if (mPlayer != null) {
                mHandler.postDelayed(this, POLL_DELAY_MS);
            }
        }
    };

    public SubtitleView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void setPlayer(MediaPlayer player) {
        mPlayer = player;
        // Passing null cancels pending ticks and posts no new one.
        startPolling();
    }

    /**
     * Reads the cues from a raw resource. Only SubRip is understood; any other type clears them.
     */
    public void setSubSource(int rawResId, String mimeType) {
        // Cleared first, so a read error or an unknown type leaves no cues instead of the previous
        // ones.
        mCues = new ArrayList<>();
        if (MIME_SUBRIP.equals(mimeType)) {
            try {
                mCues = parseSubRip(getResources().openRawResource(rawResId));
            } catch (IOException e) {
                Log.e(TAG, "could not read subtitles", e);
            }
        }
        updateText();
    }

    public void setUserVisible(boolean visible) {
        mUserVisible = visible;
        setVisibility(visible ? VISIBLE : GONE);
        // Refreshes at once rather than waiting up to 200 ms for the next tick.
        updateText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the ticker stops the loop; onAttachedToWindow starts it again.
        mHandler.removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    private void startPolling() {
        // Removing first stops setPlayer and attachment from running two ticker chains at once.
        mHandler.removeCallbacks(mTicker);
        if (mPlayer != null && isAttachedToWindow()) {
            mHandler.post(mTicker);
        }
    }

    private void updateText() {
        String text = "";
        if (mPlayer != null && mUserVisible) {
            try {
                int position = mPlayer.getCurrentPosition();
                for (Cue cue : mCues) {
                    // Half-open: a 1000–2500 cue shows at 1000 and 2499 but not at 2500, so
                    // back-to-back cues never both match; with overlapping cues the earlier one in
                    // the file wins.
                    if (position >= cue.start && position < cue.end) {
                        text = cue.text;
                        break;
                    }
                }
            } catch (IllegalStateException e) {
                // The player was released; wait for a new one from setPlayer.
                mPlayer = null;
            }
        }
        // Skips setText when nothing changed, which spares a relayout every 200 ms.
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }

    private static List<Cue> parseSubRip(InputStream in) throws IOException {
        List<Cue> cues = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            Cue cue = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips a byte order mark so the first timing line still matches.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    // Example: "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
                    cue = new Cue(toMillis(m, 1), toMillis(m, 5));
                    cues.add(cue);
                } else if (line.isEmpty()) {
                    // A blank line closes the cue, so the cue-number line that follows is ignored
                    // because no cue is open.
                    cue = null;
                } else if (cue != null) {
                    // Multi-line cue text is joined with newlines.
                    cue.text = cue.text.isEmpty() ? line : cue.text + "\n" + line;
                }
            }
        } finally {
            // Closing the reader also closes the resource stream.
            reader.close();
        }
        return cues;
    }

    private static int toMillis(Matcher m, int group) {
        return Integer.parseInt(m.group(group)) * 3600000
                + Integer.parseInt(m.group(group + 1)) * 60000
                + Integer.parseInt(m.group(group + 2)) * 1000
                + Integer.parseInt(m.group(group + 3));
    }

    private static class Cue {
        final int start;
        final int end;
        String text = "";

        Cue(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
