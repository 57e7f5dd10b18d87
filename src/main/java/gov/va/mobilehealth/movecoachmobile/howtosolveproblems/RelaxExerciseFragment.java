/*
 * Plays the relaxation video for one Tool on a SurfaceView, with play/pause, a seek bar, elapsed
 * time and optional subtitles. The tool comes in as a serialized argument from newInstance and is
 * restored from saved state in onCreate. The player is never built directly: onCreateView
 * registers the fragment as the surface callback, and surfaceCreated calls initialize, which
 * prepares a MediaPlayer asynchronously. Its prepared listener sizes the surface, seeks to
 * curTime, attaches subtitles and starts the once-a-second seek bar updater. onPause saves the
 * position, releases the player and hides the surface; onResume shows it again once playback has
 * started, so the surface and player are rebuilt.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.io.IOException;

public class RelaxExerciseFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener{
	
	// EXTRA keys
    private static final String ARG_SELECTED_TOOL = "selected_tool";
       
	private TextView txt;
	private Button btn_start;
	
	private SurfaceHolder holder;
    private MediaPlayer mediaPlayer;
    private SurfaceView videoSurface;
    /**
     * Playback position in milliseconds, taken in onPause just before release and restored by
     * seekTo in the prepared listener; 0 on the first preparation.
     */
    private int curTime = 0;
    /**
     * True only between onPrepared and the release in onPause; play/pause taps and the seek bar
     * updater do nothing while it is false.
     */
    private boolean prepared = false;
    /**
     * Kept only in the instance, not in the Bundle, and reapplied to the button and subtitles in
     * every onResume.
     */
    private boolean cc_enabled = false;
    /**
     * Set after the first preparation; later preparations then skip the auto-start, and onResume
     * uses it to decide whether to show the surface.
     */
    private Boolean started = false;
    /**
     * The last error toast is held so a new error cancels it rather than stacking toasts.
     */
    private Toast mToast;

    private ImageButton btn_cc;
    private SubtitleView subView;
    private RelativeLayout layout_video;
    private LinearLayout layout_controls;
    private SeekBar seekBar;
    private TextView txt_time;
    private Handler handlerSeekbar;
    private Runnable runnableSeekbar;
    private FloatingActionButton fab_play_pause;
    
	private Tool selected_tool;
	
	public static RelaxExerciseFragment newInstance(Tool selected_tool){
		RelaxExerciseFragment fragment = new RelaxExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_TOOL, selected_tool);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments; one of them must supply a Tool, because the title
		// line below dereferences it.
		if(savedInstanceState != null) selected_tool = (Tool) savedInstanceState.getSerializable(ARG_SELECTED_TOOL);
		else if(getArguments() != null) selected_tool = (Tool) getArguments().getSerializable(ARG_SELECTED_TOOL);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(selected_tool.getDisplay_title() + selected_tool.getTitle());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_relax_exercise, null);
		
		txt = (TextView) view.findViewById(R.id.deep_breathing_txt);
		txt.setText(selected_tool.getIntroText());

		btn_start = (Button) view.findViewById(R.id.deep_breathing_btn_start);
		
        videoSurface = (SurfaceView) view.findViewById(R.id.deep_breathing_video_surface);
        btn_cc = (ImageButton) view.findViewById(R.id.deep_breathing_btn_cc);
        subView = (SubtitleView) view.findViewById(R.id.deep_breathing_subtitle_view);
        layout_video = (RelativeLayout) view.findViewById(R.id.deep_breathing_animation_layout);
        layout_controls = (LinearLayout) view.findViewById(R.id.deep_breathing_layout_controls);
        fab_play_pause = (FloatingActionButton)view. findViewById(R.id.deep_breathing_play_pause);
        seekBar = (SeekBar)view. findViewById(R.id.deep_breathing_seekbar);
        txt_time = (TextView)view. findViewById(R.id.deep_breathing_txt_time);
		
		btn_cc.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		fab_play_pause.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);

        holder = videoSurface.getHolder();
        // From here on, initialize runs every time the surface is created, which happens each time
        // videoSurface becomes visible (after the start button or on resume).
        holder.addCallback(this);

		return view;
	}
	
	@Override
	public void onResume() {
		// Making the surface visible again recreates it, and surfaceCreated then builds a fresh
		// player that seeks to curTime.
		if(started) videoSurface.setVisibility(View.VISIBLE);
		
		if(cc_enabled){
			btn_cc.setImageResource(R.drawable.closed_caption);
			btn_cc.setContentDescription(getString(R.string.closed_captions_enabled));
			btn_cc.announceForAccessibility(getString(R.string.closed_captions_enabled));
			subView.setUserVisible(true);
		}
		else{
			btn_cc.setImageResource(R.drawable.closed_caption_grey);
			btn_cc.setContentDescription(getString(R.string.closed_captions));
			btn_cc.announceForAccessibility(getString(R.string.closed_captions));
			subView.setUserVisible(false);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(mediaPlayer != null) {
			// The position must be read before release; after release the player can no longer be
			// queried.
			curTime = mediaPlayer.getCurrentPosition();
			if(mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
			// The button is reset to play because the next preparation will not auto-start, as
			// started is already true.
			fab_play_pause.setImageResource(R.drawable.icon_play_white);
			fab_play_pause.setContentDescription(getString(R.string.only_play_video));
			fab_play_pause.announceForAccessibility(getString(R.string.only_play_video));
			videoSurface.setVisibility(View.GONE);
        }
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
            	mediaPlayer.stop();
            	mediaPlayer.release();
            }
            videoSurface.destroyDrawingCache();
		}
		// Stops the repeating updater, which would otherwise keep reposting itself after the
		// fragment is gone.
		if(handlerSeekbar != null && runnableSeekbar != null) handlerSeekbar.removeCallbacks(runnableSeekbar);
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(ARG_SELECTED_TOOL, selected_tool);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch compares view ids, so a click matches at most one of the three buttons.
		if(v.getId() == fab_play_pause.getId()){
			// A tap is ignored while no prepared player exists, for example before the surface is
			// created or while preparation is still running.
			if(mediaPlayer != null && prepared) {
                if (mediaPlayer.isPlaying()){
                	mediaPlayer.pause();
                    fab_play_pause.setImageResource(R.drawable.icon_play_white);
                    fab_play_pause.setContentDescription(getString(R.string.only_play_video));
                    fab_play_pause.announceForAccessibility(getString(R.string.only_play_video));
                }
                else {
                	mediaPlayer.start();
                    fab_play_pause.setImageResource(R.drawable.icon_pause_white);
                    fab_play_pause.setContentDescription(getString(R.string.only_pause_video));
                    fab_play_pause.announceForAccessibility(getString(R.string.only_pause_video));
                }
            }
		}
		// Only the visibility changes here; the surface creation that follows calls initialize,
		// which starts playback.
		if(v.getId() == btn_start.getId()){
			txt.setVisibility(View.GONE);
			btn_start.setVisibility(View.GONE);
        	videoSurface.setVisibility(View.VISIBLE);
		}
		if(v.getId() == btn_cc.getId()){
			// Toggles captions and applies the same icon, description and subtitle visibility that
			// onResume uses.
			cc_enabled = !cc_enabled;
			if(cc_enabled){
				btn_cc.setImageResource(R.drawable.closed_caption);
				btn_cc.setContentDescription(getString(R.string.closed_captions_enabled));
				btn_cc.announceForAccessibility(getString(R.string.closed_captions_enabled));
				subView.setUserVisible(true);
			}
			else{
				btn_cc.setImageResource(R.drawable.closed_caption_grey);
				btn_cc.setContentDescription(getString(R.string.closed_captions));
				btn_cc.announceForAccessibility(getString(R.string.closed_captions));
				subView.setUserVisible(false);
			}
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is in seconds (the max is duration/1000), so it is scaled to milliseconds:
		// progress 75 seeks to 75000. fromUser skips the updates made by the updater itself.
		if (mediaPlayer != null && fromUser) mediaPlayer.seekTo(progress*1000);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

	/**
	 * Player setup is tied to surface creation because setDisplay needs a live holder.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) { initialize(); }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }
	
	/**
     * Initialize the MediaPlayer for this media file.
     */
    public void initialize() {
        try
        {
        	// Hidden again here too, since the surface can also be created through the resume
        	// path.
        	txt.setVisibility(View.GONE);
        	btn_start.setVisibility(View.GONE);
        	layout_controls.setVisibility(View.VISIBLE);
        	
        	if(selected_tool.getId() == RelaxationActivity.TOOL_DEEP_BREATHING) layout_video.setBackgroundResource(R.color.grey_for_deep_breathing);
        	else layout_video.setBackgroundResource(android.R.color.black);
        	
        	// A new player is built on every surface creation; the previous one was released in
        	// onPause.
        	mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer player)
                {
                    // For a 1280x720 video the ratio is about 1.778.
                    float video_ratio = (float)mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();//This is the aspect ratio of the video.
                    int max_video_width = videoSurface.getWidth();//This is the max width this video surface can be.
                    int max_video_height = videoSurface.getHeight();//This is the max height this video surface can be.
                    int video_width = max_video_width;//Our new width. We're going to try the max width possible.
                    int video_height = max_video_height;//Our new height. We're going to try the max height possible.
                    if(selected_tool.getId() == RelaxationActivity.TOOL_DEEP_BREATHING){
	                    // Deep breathing uses a box of the surface size divided by 2.2, e.g. a
	                    // 1080x1320 surface gives a 490x600 box; other tools use the full surface.
	                    video_width = (int) (max_video_width / 2.2);//We are going to eventually have width/2.2 for deep breathing
	                    video_height = (int) (max_video_height / 2.2);//We are going to eventually have height/2.2 for deep breathing.
                    }
                    else{
                    	video_width = max_video_width / 1;
	                    video_height = max_video_height / 1;
                    }
                    float max_video_ratio = (float)video_width / video_height;//This is the aspect ratio of the surface.
                    
                    //If/else statement determines if the surface is very narrow (top and bottom will be letterbox)
                    //or if it is very wide (left and right will be letterbox)
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
                    // A video wider than the box fills its width and is letterboxed: ratio 1.778
                    // against a 490x600 box (0.817) gives 490x275. Otherwise the height is filled
                    // and the width is scaled by the ratio.
                    if(video_ratio > max_video_ratio){
                        layoutParams.width = video_width;
                        layoutParams.height = (int)(video_width / video_ratio);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    else{
                        layoutParams.width = (int)(video_height * video_ratio);
                        layoutParams.height = video_height;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    videoSurface.setLayoutParams(layoutParams);
                    
                    // Resumes from the position saved in onPause; 0 on first play.
                    mediaPlayer.seekTo(curTime);
                    prepared = true;
                    subView.setPlayer(player);
                    if(selected_tool.getId() == RelaxationActivity.TOOL_DEEP_BREATHING) subView.setSubSource(R.raw.sub_deep_breathing, "application/x-subrip");
                    else subView.setSubSource(R.raw.sub_muscle_relaxation, "application/x-subrip");
                    // Only the first preparation starts playback; after a resume the user must tap
                    // play.
                    if(!started) {
                    	mediaPlayer.start();
                        fab_play_pause.setImageResource(R.drawable.icon_pause_white);
                        fab_play_pause.setContentDescription(getString(R.string.only_pause_video));
                        fab_play_pause.announceForAccessibility(getString(R.string.only_pause_video));
                    }
                    started = true;
                    // Called only after preparation, because getDuration needs a prepared player.
                    initializeHandler();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    //We need to recognize that the video play has been completed.
                    fab_play_pause.setImageResource(R.drawable.icon_play_white);
                    fab_play_pause.setContentDescription(getString(R.string.only_play_video));
                    fab_play_pause.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    // Fills the bar at the end, since the once-a-second updater may not have
                    // reached the last second.
                    seekBar.setProgress(seekBar.getMax());
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
                {
                    //There was an error playing the file
                    if(mToast != null){
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getActivity(), getString(R.string.this_file_cant_be_played), Toast.LENGTH_LONG);
                    mToast.show();
                    // Returning false makes MediaPlayer call the completion listener next, so the
                    // button is reset to play.
                    return false;
                }
            });

            mediaPlayer.setScreenOnWhilePlaying(true);
            // The display is bound to the holder of the surface that is currently live.
            mediaPlayer.setDisplay(holder);
            String path = "";
            
            // Builds an android.resource URI from the package name and the raw resource id; any
            // tool other than deep breathing gets the muscle relaxation video.
            if(selected_tool.getId() == RelaxationActivity.TOOL_DEEP_BREATHING) path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.deep_breathing;
            else path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.muscle_relaxation;
            mediaPlayer.setDataSource(getActivity(), Uri.parse(path));
            
            // Returns at once; the prepared listener above runs later with the rest of the setup.
            mediaPlayer.prepareAsync();
        }
        catch(IOException ioe)
        {
        	ioe.printStackTrace();
        }
    }
    
    public void initializeHandler(){
        // The max is in whole seconds: a duration of 185400 ms gives 185.
        seekBar.setMax(mediaPlayer.getDuration()/1000);
        // Removing the old runnable keeps only one update loop posting at a time across repeated
        // preparations.
        if(handlerSeekbar != null && runnableSeekbar != null) handlerSeekbar.removeCallbacks(runnableSeekbar);
        handlerSeekbar = new Handler();
        runnableSeekbar = new Runnable() {
            @Override
            public void run() {
                // While no prepared player exists the loop skips its update but keeps
                // rescheduling; only onDestroy stops it.
                if(mediaPlayer != null && prepared) {
                    try {
                        txt_time.setText(DateUtilities.getMediaPlayerTimeString(mediaPlayer.getCurrentPosition()));
                        int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                        seekBar.setProgress(mCurrentPosition);
                        txt_time.setContentDescription(DateUtilities.getTimeTalkback(getActivity(), mediaPlayer.getCurrentPosition()));
                    } catch (Exception e) {}
                }
                handlerSeekbar.postDelayed(this, 1000);
            }
        };
        // The first run happens at once on the UI thread, and each run then reposts itself after
        // 1000 ms.
        getActivity().runOnUiThread(runnableSeekbar);
    }
	
}
