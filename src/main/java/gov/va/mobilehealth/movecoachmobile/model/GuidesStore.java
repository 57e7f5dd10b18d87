/*
 * Singleton that loads the guide list from the guides JSON once and hands the same list to every
 * caller. reloadAndGetGuides refills that list in place, so references taken earlier from
 * getGuides see the new data. getGuideForNotification finds the first locked guide and the time to
 * announce it, based on the guide before it.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GuidesStore {
    private static final String TAG = "GuideStore";
    private static GuidesStore sGuidesStore;
    private List<Guide> mGuides;

    private GuidesStore(Context context) {
        mGuides = new ArrayList<Guide>(11);
        new GuideLoader(context).loadJson(mGuides);
        Log.d(TAG, "get: Modules are numbered:" + mGuides.size());
    }

    public static GuidesStore get(Context context) {
        if (sGuidesStore == null) {
            sGuidesStore = new GuidesStore(context);
        }
        return sGuidesStore;
    }

    public List<Guide> getGuides() {
        return mGuides;
    }
    /**
     * previousModule ends as the guide just before the first locked one, or as the last guide when
     * none is locked. A locked first guide leaves it null, and a previous guide with id 11 or more
     * ends the search; both return null. The time comes from the previous guide's unlock date,
     * moved to 15 seconds from now if already past: now 1,000,000 ms and unlock date 900,000 ms
     * give 1,015,000 ms.
     */
    public Guide getGuideForNotification(Context context) {
        Guide notificationGuide = new Guide();
        Guide previousModule = null;
        for (Guide guide: getGuides()) {
            if (guide.getStatus().equals(Status.Locked)) {
                notificationGuide.setGuideId(guide.getGuideId());
                notificationGuide.setIconResourceId(guide.getIconResourceId(context));
                notificationGuide.setTitle(guide.getOnlyTitle());
                break;
            }
            previousModule = guide; // Last guide before the first locked one
        }
        if (previousModule != null && previousModule.getGuideId() < 11) {
            long moduleCompleteDate = previousModule.getDateUnlockedCalendar().getTimeInMillis();
            long notifyDate = moduleCompleteDate;
            long now = System.currentTimeMillis();
            if (now > notifyDate) {
                notifyDate = now + 15000; // 15 seconds from now.
            }
            Log.d(TAG, "now: " + now + " notify: " + notifyDate + ", diff of: " + (notifyDate - now));
            notificationGuide.setStartDate(notifyDate);
        } else {
            // No earlier guide or the last one was reached, so no notification
            notificationGuide = null;
        }
        return notificationGuide;
    }
    
    /**
     * Uses list position, not the stored id: id 3 returns the element at index 2. Ids outside 1 to
     * 11 return null.
     */
    public Guide getGuideById(int guideId) {
        if (guideId >= 1 && guideId <= 11) {
            return mGuides.get(guideId - 1);
        } else {
            return null;
        }
    }

    public List<Guide> reloadAndGetGuides(Context context) {
        // loadJson clears and refills the existing list, so the list object stays the same.
        new GuideLoader(context).loadJson(mGuides);
        return mGuides;
    }

}
