/*
 * Plays one of three guided-imagery audio tracks with a matching picture and optional captions.
 * The tool arrives through arguments or saved state in onCreate; onCreateView binds the views and
 * calls initialize, which picks the image, subtitle resource and asset file from the tool id and
 * starts asynchronous preparation. Only after onPrepared fires are play/pause taps honoured, the
 * seek bar given its range in seconds, and a handler loop started that refreshes time text and
 * progress once per second. onPause pauses playback, and onDestroy releases the player and stops
 * that loop.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.io.File;
import java.io.IOException;

public class PositiveImageryFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Same key for the creation arguments and the saved instance state, so both are read the same
     * way in onCreate.
     */
    private static final String ARG_SELECTED_TOOL = "selected_tool";

    private TextView txt, txt_time;
    private ImageView img;
    private FloatingActionButton img_play_pause;
    private SeekBar seekbar_time;
    private ImageButton btn_cc;
    private SubtitleView subView;

    private Tool selected_tool;

    private MediaPlayer mPlayer;
    private Toast mToast;
    /**
     * Set only in onPrepared; until then onClick ignores play/pause taps.
     */
    private boolean prepared = false;
    /**
     * Not saved in the instance state, so captions start off each time the fragment is created.
     */
    private boolean cc_enabled = false;

    /**
     * image_id, subtitle_id and audiofile_name are chosen together by the switch in initialize.
     */
    private int image_id;
    private int subtitle_id;
    private String audiofile_name;

    private Handler handlerSeekbar;
    private Runnable runnableSeekbar;

    public PositiveImageryFragment() {
        // Required empty public constructor
    }

    public static PositiveImageryFragment newInstance(Tool tool) {
        PositiveImageryFragment fragment = new PositiveImageryFragment();
        Bundle arguments = new Bundle();

        // putSerializable means Tool must implement Serializable to be stored here.
        arguments.putSerializable(ARG_SELECTED_TOOL, tool);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments; onSaveInstanceState writes the same key, so the
        // tool survives recreation.
        if (savedInstanceState != null) {
            selected_tool = (Tool) savedInstanceState.getSerializable(ARG_SELECTED_TOOL);
        } else if (getArguments() != null) {
            selected_tool = (Tool) getArguments().getSerializable(ARG_SELECTED_TOOL);
        }

        // The cast requires the host to be an AppCompatActivity with a support action bar.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The two parts are joined directly, with no separator added here.
        supportActionBar.setTitle(selected_tool.getDisplay_title() +
                selected_tool.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_positive_imagery, null);

        txt = (TextView) v.findViewById(R.id.positive_imagery_txt);
        txt_time = (TextView) v.findViewById(R.id.positive_imagery_txt_time);
        img = (ImageView) v.findViewById(R.id.positive_imagery_img);
        img_play_pause = (FloatingActionButton) v.findViewById(R.id.positive_imagery_play_pause);
        seekbar_time = (SeekBar) v.findViewById(R.id.positive_imagery_seekbar);
        btn_cc = (ImageButton) v.findViewById(R.id.positive_imagery_btn_cc);
        subView = (SubtitleView) v.findViewById(R.id.positive_imagery_subtitle_view);

        btn_cc.setOnClickListener(this);
        img_play_pause.setOnClickListener(this);
        seekbar_time.setOnSeekBarChangeListener(this);

        // Must run after the views above are bound, since initialize and its player callbacks use
        // img, subView, seekbar_time and img_play_pause.
        initialize();

        return v;
    }

    @Override
    public void onPause() {
        // Pauses rather than stops, so the position is kept; the button is switched to its play
        // state so the next tap resumes from there.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            img_play_pause.setImageResource(R.drawable.icon_play_white);
            img_play_pause.setContentDescription(getString(R.string.only_play_audio));

        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stopping and releasing frees the player; removing the callbacks ends the once-per-second
        // loop, which would otherwise keep reposting itself.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        if (handlerSeekbar != null && runnableSeekbar != null) {
            handlerSeekbar.removeCallbacks(runnableSeekbar);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ARG_SELECTED_TOOL, selected_tool);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View view) {
        // The first honoured tap also hides the text and shows the image; both stay that way
        // afterwards.
        if (view.getId() == img_play_pause.getId() && prepared) {
            txt.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    img_play_pause.setImageResource(R.drawable.icon_play_white);
                    img_play_pause.setContentDescription(getString(R.string.only_play_audio));
                    // The announcement names the action just taken, while the content description
                    // names the action the next tap will perform.
                    img_play_pause.announceForAccessibility(getString(R.string.only_pause_audio));

                } else {
                    mPlayer.start();
                    img_play_pause.setImageResource(R.drawable.icon_pause_white);
                    img_play_pause.setContentDescription(getString(R.string.only_pause_audio));
                    img_play_pause.announceForAccessibility(getString(R.string.only_play_audio));
                }
            }
        }

        // Checked separately from play/pause, so the caption toggle works even before the player
        // is prepared.
        if (view.getId() == btn_cc.getId()) {
            cc_enabled = !cc_enabled;
            if (cc_enabled) {
                btn_cc.setImageResource(R.drawable.closed_caption);
                btn_cc.setContentDescription(getString(R.string.closed_captions_enabled));
                btn_cc.announceForAccessibility(getString(R.string.closed_captions_enabled));
                subView.setUserVisible(true);
            } else {
                btn_cc.setImageResource(R.drawable.closed_caption_grey);
                btn_cc.setContentDescription(getString(R.string.closed_captions));
                btn_cc.announceForAccessibility(getString(R.string.closed_captions));
                subView.setUserVisible(false);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress is in seconds, so 75 becomes seekTo(75000) ms. Updates
        // from the handler loop pass fromUser as false and so never trigger a seek.
        if (mPlayer != null && fromUser) {
            mPlayer.seekTo(progress * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //required call; no implementation needed
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //required call; no implementation needed
    }

    public void initialize() {
        try {
            // Each case sets the picture, its spoken description, the subtitle resource and the
            // asset name for one imagery tool.
            switch (selected_tool.getId()) {
                case RelaxationActivity.TOOL_POSITIVE_IMAGERY_BEACH:
                    image_id = R.drawable.imagery_beach;
                    img.setContentDescription(getString(R.string.beach_image));
                    subtitle_id = R.raw.sub_imagery_beach;
                    audiofile_name = "imagery_beach.mp3";
                    break;
                case RelaxationActivity.TOOL_POSITIVE_IMAGERY_COUNTRY:
                    image_id = R.drawable.imagery_country_road;
                    img.setContentDescription(getString(R.string.country_road_image));
                    subtitle_id = R.raw.sub_imagery_country;
                    audiofile_name = "imagery_country.mp3";
                    break;
                case RelaxationActivity.TOOL_POSITIVE_IMAGERY_FOREST:
                    image_id = R.drawable.imagery_forest;
                    img.setContentDescription(getString(R.string.forest_image));
                    subtitle_id = R.raw.sub_imagery_forest;
                    audiofile_name = "imagery_forest.mp3";
                    break;
            }

            img.setImageResource(image_id);

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Cancelling the previous toast keeps repeated errors from stacking up;
                    // returning false lets MediaPlayer go on to call the completion listener.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getActivity(), R.string.this_file_cant_be_played,
                            Toast.LENGTH_LONG);
                    mToast.show();
                    return false;
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    img_play_pause.setImageResource(R.drawable.icon_play_white);
                    img_play_pause.setContentDescription(getString(R.string.only_play_audio));
                    img_play_pause.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    // Pushes the bar to its end on completion, since the once-per-second update
                    // may stop short of the last second.
                    seekbar_time.setProgress(seekbar_time.getMax());
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration is in milliseconds and the bar in whole seconds; for example 312500
                    // ms gives a maximum of 312.
                    seekbar_time.setMax(mp.getDuration() / 1000);
                    subView.setPlayer(mp);
                    // Captions are read from a raw resource in SubRip format and kept in step with
                    // the player passed just above.
                    subView.setSubSource(subtitle_id, "application/x-subrip");
                    // The refresh loop is started here, so it runs only after the duration and
                    // subtitles are ready.
                    initializeHandler();
                    prepared = true;
                }
            });

            // For the beach tool this opens "bpbs/imagery_beach.mp3" (with the platform separator)
            // from the app assets.
            AssetFileDescriptor afd = getAudioFromAssets("bpbs" + File.separator + audiofile_name);

            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }

            // MediaPlayer keeps its own reference to the descriptor, so closing afd right after
            // setDataSource is allowed.
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            // Returns at once; onPrepared runs later and only then is prepared set.
            mPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initializeHandler() {
        // new Handler() binds to the looper of the thread that calls this method.
        handlerSeekbar = new Handler();
        runnableSeekbar = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    try {
                        txt_time.setText(DateUtilities.getMediaPlayerTimeString(mPlayer.getCurrentPosition()));
                        // Integer division drops the milliseconds, so a position of 65400 ms sets
                        // progress 65.
                        int progress = mPlayer.getCurrentPosition() / 1000;
                        seekbar_time.setProgress(progress);
                        txt_time.setContentDescription(DateUtilities.getTimeTalkback(getActivity(), mPlayer.getCurrentPosition()));

                    } catch (Exception e) {
                    }

                }
                // Reposts every second whether or not audio is playing; only the removeCallbacks
                // in onDestroy ends the loop.
                handlerSeekbar.postDelayed(this, 1000);
            }
        };

        // Runs the first tick right away, so the time text shows before the first one-second
        // delay.
        getActivity().runOnUiThread(runnableSeekbar);
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace.
     */
    private AssetFileDescriptor getAudioFromAssets(String filename) {
        AssetFileDescriptor afd = null;

        try {
            afd = getContext().getAssets().openFd(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return afd;
    }
}
