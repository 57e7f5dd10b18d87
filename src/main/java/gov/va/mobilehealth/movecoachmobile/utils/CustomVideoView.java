/*
 * VideoView that reports start and pause to an optional listener and toggles playback from
 * onTouchEvent. Callers can store and read a ready-to-play flag, but the view itself never checks
 * it. On each layout, the surface holder is sized from the view's laid-out size.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class CustomVideoView  extends VideoView {

    public final static String TAG = "VIDEO VIEW";

    private PlayPauseListener mListener;

    /**
     * variable to keep track if the video is ready to be played
     */
    private boolean isReadyToPlay = false;

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        // Fires after super.pause, so the listener sees the player already paused; with no
        // listener set, nothing is reported.
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public void setIsReadyToPlay(boolean ready) {
        isReadyToPlay = ready;
    }

    public boolean isReadyToPlay() {
        return isReadyToPlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Keeps the parent's return value so the toggle below does not change how the touch is
        // reported as consumed.
        boolean returnVal = super.onTouchEvent (motionEvent);

        // Goes through this class's pause and start, so the listener also hears about touch-driven
        // changes.
        if (isPlaying()) {
            pause();
        }
        else {
            start();
        }

        return returnVal;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        SurfaceHolder videoHolder = getHolder();
        // Resizes the drawing surface to match the new layout bounds.
        videoHolder.setSizeFromLayout();
    }

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }
}
