/*
 * Shows a hunger-to-fullness scale as a slider and displays the description that matches its
 * position, prefixed with a 1-based rating. Slider progress indexes hungerStrings directly through
 * getDescriptiveText, both when the view is built and on each change. At first the slider's spoken
 * description holds the current text plus the range wording; after any change it is emptied and
 * that wording is appended to the description text instead, which on API 19+ is a polite live
 * region.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.util.Locale;

public class G10HungerSliderFragment extends Fragment {
    private static final String TAG = "G10HungerSliderFragment";

    /**
     * Bundle key under which newInstance stores the whole ItemListItem.
     */
    private static final String ARG_ITEM = "item_list_item";

    private SeekBar mSeekBar;
    private TextView mDescription;

    /**
     * Ten descriptions from starving (index 0) to over full (index 9); getDescriptiveText indexes
     * this by raw progress, so the seek bar's progress must stay within 0 to 9.
     */
    String[] hungerStrings = {
            "You are light-headed, dizzy, feeling extremely uncomfortable.  Get something to eat, FAST!  And, try not to let yourself go this long without nourishing your body. ",
            "You’re feeling uncomfortable like you can eat everything in sight.  You’re very hungry and it might be causing you to feel anxious or irritable.",
            "You are experiencing clear signals that it is time to eat!  You are not yet uncomfortable, but you might want to consider having something to eat soon.",
            "Slightly hungry.  You might feel mild signals that your body needs food, but you can still wait to eat.",
            "We call this neutral.  You aren’t hungry and you aren’t full.  Your body feels content.",
            "You are starting to feel full.  You are still comfortable, but could stand to eat a few more bites.",
            "This is ideal fullness.  You are not stuffed or starving.  You are “just right!”",
            "You are on the high side of an acceptable comfort range.  You might be a little too full and you really should not go beyond this fullness. ",
            "You are a little fuller than you should be!  Your pants might feel like they need to be unbuttoned.  To avoid the uncomfortable feeling you’re experiencing, try putting down the fork a few times throughout your meal to determine how full you are getting.",
            "Uh oh!  Looks like you ate too much.  This is what we call “Thanksgiving full”.  You don’t need to feel uncomfortable or sickly after meals.  For your next meal, try to time yourself while eating.  Set an alarm for 20 minutes and eat mindfully so that you are around a 7."
    };

    public static G10HungerSliderFragment newInstance(ItemListItem itemListItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, itemListItem);
        G10HungerSliderFragment fragment = new G10HungerSliderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hunger_scale, container, false);

        mDescription = (TextView) view.findViewById(R.id.hunger_scale_selected_desc);
        mSeekBar = (SeekBar) view.findViewById(R.id.hunger_seek_bar);
        // Uses whatever starting progress the layout gives the seek bar.
        mDescription.setText(getDescriptiveText(mSeekBar.getProgress()));

        // No format arguments are passed, so the result is the literal text.
        final String seekbarRangeDescription =
                String.format(Locale.US, "  For a Hunger slider with range of 1 representing \"Starving\" to 10 representing \"Over Full\"");
        mSeekBar.setContentDescription(mDescription.getText() + seekbarRangeDescription);

        // A polite live region lets screen readers announce text changes without interrupting
        // current speech; the API exists only from KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mDescription.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // From the first change on, spoken feedback comes from the live-region text, which
                // now carries the range wording.
                mSeekBar.setContentDescription("");
                mDescription.setText(getDescriptiveText(progress) + seekbarRangeDescription);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    /**
     * Turns zero-based progress into a rating and its text: progress 0 gives "1 - You are
     * light-headed...", progress 6 gives "7 - This is ideal fullness...".
     */
    private String getDescriptiveText(int progress){
        return (progress + 1) + " - " + hungerStrings[progress];
    }
}
