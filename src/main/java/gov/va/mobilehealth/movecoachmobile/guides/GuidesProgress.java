/*
 * Keeps each guide's progress in the default shared preferences as Gson JSON under the key "guide"
 * plus the guide id, beside two boolean flags. updateProgress copies a Guide into the nested
 * snapshot class and stores it. getProgress reads it back and writes the values onto the Guide
 * passed in, so a guide is restored only if updateProgress ran for that id earlier. When the
 * stored item count no longer matches the guide's item list, only that guide's entry is removed
 * and the guide keeps its in-memory values. resetAllGuidesProgress removes a numbered range of
 * entries and clears the started flag.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuidesProgress {

    private static final String TAG = "GuidesProgress";

    /**
     * All keys live in the default shared preferences, and both boolean flags read as false while
     * absent.
     */
    private static final String PREF_IS_GUIDES_STARTED = "isGuidesStarted";
    private static final String PREF_G2C3_PLATE_REPORT_VIEWED = "g2c3viewed";
    private static final String PREF_GUIDE_NO_ID = "guide";

    /**
     * Stays false until setGuidesStarted runs, and resetAllGuidesProgress sets it back to false.
     */
    public static boolean isGuidesStarted(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_GUIDES_STARTED,false);
    }
    public static void setGuidesStarted(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean(PREF_IS_GUIDES_STARTED,true).apply();
    }
    public static boolean isG2C3PlateReportViewed(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_G2C3_PLATE_REPORT_VIEWED,false);
    }
    public static void setG2C3PlateReportViewed(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean(PREF_G2C3_PLATE_REPORT_VIEWED,true).apply();
    }

    /**
     * Overwrites any earlier snapshot for this guide, so a guide with id 3 always has one entry,
     * "guide3", holding its latest state.
     */
    public static void updateProgress(Context context, Guide guide){
        Gson gson = new Gson();
        GuideProgressStatus statusSet = new GuideProgressStatus(guide);
        String statusJson = gson.toJson(statusSet);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GUIDE_NO_ID + guide.getGuideId(),statusJson).apply();
    }

    /**
     * Returns nothing; its result is the change made to the guide object. With no stored entry,
     * the guide is left exactly as passed in.
     */
    public static void getProgress(Context context,Guide guide){
        Gson gson = new Gson();
        String statusJson = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GUIDE_NO_ID + guide.getGuideId(),null);
        if(statusJson != null){
            GuideProgressStatus statusSet = gson.fromJson(statusJson,GuideProgressStatus.class);
            // Gson's fromJson yields null when the stored text holds no JSON object, which is
            // logged here and otherwise ignored.
            if(statusSet != null){
                try{
                    statusSet.updateStatuses(guide); //attach statuses from sharedprefs to modules datastructure
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Log.e(TAG,"resetting progress for module " + guide.getGuideId());
                    resetGuideProgress(context,guide.getGuideId());  //only reset the specified module
                }
            }else{Log.e(TAG,"probably blew up here, getting status from shared prefs is null");}
        }
    }

    /**
     * Removes keys for ids 1 through the given count only, so with a count of 8 it removes
     * "guide1" to "guide8" and any id above 8 keeps its entry. A count of zero removes none but
     * still clears the flag and sends the metric.
     */
    public static void resetAllGuidesProgress(Context context,int numberGuidesToReset){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        //remove stored prefs
        Log.d(TAG, "resetting all module progress by removing prefs");
        for (int i = 1; i <= numberGuidesToReset; i++) { editor.remove(PREF_GUIDE_NO_ID + i); }
        editor.putBoolean(PREF_IS_GUIDES_STARTED,false);
        editor.apply();
        // Sent on every call, after the edits are applied.
        LoggerService.getInstance(context).sendMetricEvent("feature-use","SMG","SMG Reset");
    }

    /**
     * Removes a single guide's entry and leaves the flags alone, and getProgress is its only
     * caller.
     */
    private static void resetGuideProgress(Context context, int guideID){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        //remove stored prefs
        editor.remove(PREF_GUIDE_NO_ID + guideID);
        editor.apply();
    }


    // Snapshot of a guide's progress, stored as JSON in shared prefs
    private static class GuideProgressStatus implements Serializable {
        /**
         * Gson writes these field names as the JSON keys. Renaming one means older stored JSON no
         * longer fills it, and for the item list that leaves it null.
         */
        Status mStatus;
        long mDateStarted;
        boolean mIsUnlockedEarly;
        boolean mIsAccessedInitally;
        boolean mIsAnteUpped;
        /**
         * One status per sublist item in list order, so position i belongs to item i.
         */
        ArrayList<Status> mItemStatuses;

        /**
         * Needs a non-null sublist, and an empty sublist gives an empty status list.
         */
        GuideProgressStatus(Guide guide){
            mStatus = guide.getStatus();
            mDateStarted = guide.getStartDate();
            mIsUnlockedEarly = guide.isUnlockedEarly();
            mIsAccessedInitally = guide.hasAccessedInitially();
            mIsAnteUpped = guide.isUpTheAnteUpped();
            List<ItemListItem> statuses = guide.getSublistItems();
            mItemStatuses = new ArrayList<>(statuses.size());
            for(ItemListItem item : statuses){ mItemStatuses.add(item.getStatus()); }
        }

        /**
         * Returns the same guide it was given, changed in place. If the stored list is null it
         * returns it unchanged. If the counts differ, for example 5 stored against 6 current
         * items, it throws before changing anything.
         */
        Guide updateStatuses(Guide guide){
            List<ItemListItem> statuses = guide.getSublistItems();
            if(mItemStatuses == null){
                Log.e(TAG,"null statuses.  did you rename something?");
                return guide;
            }else if(statuses.size() != mItemStatuses.size()){
                Log.e(TAG,"Status array size mismatch!");
                //This will get thrown if a guide has a different number of item list items
                //than the shared prefs where the old item statuses are stored
                throw new RuntimeException("number of module items for module " + guide.getGuideId() + " doesn't match number stored in shared prefs.");
            }else {
                // Matches by position only, so reordered items receive each other's stored
                // statuses.
                for (int i = 0; i < statuses.size(); i++){ statuses.get(i).setStatus(mItemStatuses.get(i)); }
                guide.setStatus(mStatus);
                guide.setStartDate(mDateStarted);
                guide.setUnlockedEarly(mIsUnlockedEarly);
                guide.setAccessedInitially(mIsAccessedInitally);
                guide.setUpTheAnteUpped(mIsAnteUpped);
            }
            return guide;
        }
    }

}
