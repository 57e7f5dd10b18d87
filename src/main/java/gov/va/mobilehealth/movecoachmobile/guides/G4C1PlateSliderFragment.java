/*
 * Shows a plate-portion exercise: three sliders set the share of the plate for the three food
 * groups, each moving in 5% steps with a live percentage label. Pressing the report button records
 * that the report was viewed and enables the pager's Next button when the host is a
 * GenericContentPagerActivity. It then shows a dialog that compares the chosen shares with a fixed
 * 50/25/25 split.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

public class G4C1PlateSliderFragment  extends  Fragment  {
    private static final String TAG = "G4C1PlateSliderFragment";
    
    /**
     * Platform line separator placed between report lines.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Each slider step is worth 5 percent, so progress 10 reads as 50%.
     */
    private static final int STEP_SIZE = 5;
    
    /**
     * Shared by the three sliders. Each instance finds its label once and rewrites it on every
     * progress change, whether the user or code moved the slider.
     */
    static class PlateChangeListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView mProgressValue;
        
        PlateChangeListener(View v, int progressTextViewId ) {
            mProgressValue = (TextView)v.findViewById(progressTextViewId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Example: progress 7 shows "35% of plate.".
            mProgressValue.setText(progress*STEP_SIZE+"% of plate.");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
        
    public static G4C1PlateSliderFragment newInstance(ItemListItem item) {
        G4C1PlateSliderFragment fragment = new G4C1PlateSliderFragment();
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.g2c3p2_plate_slider, container, false);
        
        final SeekBar grainSeekBar = (SeekBar)v.findViewById(R.id.grain_seekbar);
        grainSeekBar.setOnSeekBarChangeListener(new PlateChangeListener(v, R.id.grain_text_view));
        
        final SeekBar fruitSeekBar = (SeekBar)v.findViewById(R.id.fruit_seekbar);
        fruitSeekBar.setOnSeekBarChangeListener(new PlateChangeListener(v, R.id.fruit_text_view));
        
        final SeekBar meatSeekBar = (SeekBar)v.findViewById(R.id.meat_seekbar);
        meatSeekBar.setOnSeekBarChangeListener(new PlateChangeListener(v, R.id.meat_text_view));

        final Button viewReport = (Button)v.findViewById(R.id.view_report_button);
        viewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("SJB", "clicked button");
                
                FragmentActivity activity = getActivity();
                
                // Enable the 'Next' button.
                GuidesProgress.setG2C3PlateReportViewed(activity);
                // The viewed flag is set first; the Next button is only touched when the host is
                // the pager activity.
                if ( activity instanceof GenericContentPagerActivity ) {
                    GenericContentPagerActivity gcpa = (GenericContentPagerActivity) activity;
                    gcpa.enableNextButton(true);
                }

                // Done returns accessibility focus to the report button.
                final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setTitle(R.string.plate_report_title)
                    .setCancelable(true)
                    .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          AccessibilityUtils.get(getContext()).setAccessibilityFocus(viewReport);
                        }
                    })
                    .setMessage(buildReport());
                adb.create().show();
            }
            // Sums the three slider progresses and scales by STEP_SIZE. For example, 10 + 6 + 6 =
            // 22 steps gives 110%, which adds the exceeded warning, while exactly 100% adds none.
            // Lines follow for the fruit, grain and meat shares, then the fixed recommendation of
            // 50%, 25% and 25% under the same labels.
            private String buildReport() {
                int percent = (fruitSeekBar.getProgress() + grainSeekBar.getProgress() + meatSeekBar.getProgress()) * STEP_SIZE;
                Log.d(TAG, "buildReport: percent: "+percent);
                String alternateMessage = new StringBuilder(percent>100?"Your plate has exceeded 100% "+NEW_LINE+NEW_LINE:"")
                .append("Your plate was filled by:"+NEW_LINE)
                .append(fruitSeekBar.getProgress()*STEP_SIZE + "% " + getText(R.string.plate_veggies_fruit) + NEW_LINE)
                .append(grainSeekBar.getProgress()*STEP_SIZE + "% " + getText(R.string.plate_grain_vegetables) + NEW_LINE)
                .append(meatSeekBar.getProgress()*STEP_SIZE + "% " + getText(R.string.plate_meat_proteins) + NEW_LINE)
                .append(NEW_LINE + "MOVE! recommends the following:" + NEW_LINE)
                .append("50%" + " " + getText(R.string.plate_veggies_fruit) + NEW_LINE)
                .append("25%" + " " + getText(R.string.plate_grain_vegetables) + NEW_LINE)
                .append("25%" + " " + getText(R.string.plate_meat_proteins) + NEW_LINE).toString();
                return alternateMessage;
            }
        });
        return v;
    }
}
