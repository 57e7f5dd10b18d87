/*
 * A guide entry in a list that holds a guide's objectives, homework and get-ready pages from
 * per-guide asset folders, along with its chapters, status and start and completion times.
 * setGuideId must be called before the link setters, because they build the asset path from the
 * id, and those setters and getDateUnlockedCalendar also need the Context passed to the
 * constructor. getSublistItems builds the item list once from these parts and caches it, and
 * isAllItemsComplete checks that list. The unlock date is startDate plus one or two weeks, or the
 * same number of minutes when the time-warp test preference is on.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Guide extends ItemListItem implements ItemListInterface, Serializable {

	/**
	 * The guide id and file name are appended, giving one folder per guide, such as guide3/
	 * followed by the file name.
	 */
	private static final String GUIDE_URL_BASE = "file:///android_asset/content/guides/guide";
	
	private ItemListItem homework;
	private ItemListItem objectives;
	private ItemListItem questionnaire;
	private ItemListItem getReady;
	
	private int guideId;
	private String stringStatus; // for saving purposes

	private long startDate = 0;
	private long completeDate = 0;
	private List<Chapter> chapters = new ArrayList<Chapter>();
	/**
	 * Because the field is transient, it is null after deserialization and after the no-argument
	 * constructor; the link setters, setNextGuide and getDateUnlockedCalendar dereference it.
	 */
	private transient Context mContext; // mark as transient to mark as "not
										// part of serialization" i.e. dont
										// serialize this variable
	private boolean unlockedEarly = false;
    private boolean accessedInitially = false;
	private boolean upTheAnteUpped = false; // whether the user activated upTheAnte
	/**
	 * Cache filled by the first getSublistItems call; links or chapters set after that are not
	 * added.
	 */
	private List<ItemListItem> guideItems = new ArrayList<ItemListItem>();

	public Guide() {
	}

	public Guide(Context context) {
		mContext = context;
	}

	public int getGuideId() {
		return guideId;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public void setHomeworkLink(String fileName) {
		// Uses the current guideId, so the id has to be set before this call.
		String fullPath = GUIDE_URL_BASE + guideId + "/" + fileName;
		homework = new WebViewItem(mContext, fullPath,
				R.string.guide_homework);
		// getTitle already carries the guide id prefix, so the action bar title shows, for
		// example, "4 Eat" when the id is 4 and the title is "Eat".
		homework.setActionbarTitle(getTitle());		
		homework.setActionbarSubtitle(homework.getTitle());
	}

	public void setObjectivesLink(String fileName) {
		String fullPath = GUIDE_URL_BASE + guideId + "/" + fileName;
		objectives = new WebViewItem(mContext, fullPath,
				R.string.guide_objectives);
		objectives.setActionbarTitle(getTitle());
		objectives.setActionbarSubtitle(objectives.getTitle());
	}

	public String getOriginalStatus() {
		return stringStatus;
	}

	public void setStatus(String status) {
		stringStatus = status;
		// These are case-sensitive substring tests, checked in this order, so a string matching
		// "un" or "complete" becomes Completed even if it also contains "active". Anything that
		// matches none of them becomes Locked, and the raw text is kept for getOriginalStatus.
		if (status.contains("un") || status.contains("complete")) { // "Completed" 
			setStatus(Status.Completed);
		} else if (status.contains("active")) {// "Active"
			setStatus(Status.Active);
		} else {
			// "Locked"
			setStatus(Status.Locked);
		}

	}

	/**
	 * Methods needed to save List<Chapter>
	 */
	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}

	@Override
	public String getTitle() {
		// Example: guide id 4 with base title "Eat" gives "4 Eat"; getOnlyTitle returns just
		// "Eat".
		return getGuideId()+" "+(super.getTitle());
	}
	
    public String getOnlyTitle() {
        return super.getTitle();
    }

	 /***
	   * Next Guide link, where user will go after current guide is completed
	   * 
	   */
	public ItemListItem getGetReady() {
		return getReady;
	}

	public void setNextGuide(String nextGuideTitle, String fileName,
			String customText) {
		// Custom text takes precedence over the file. If both are empty, getReady keeps its
		// earlier value, and if none was ever set it is null at setSubtitle below.
		if (!customText.isEmpty()) {
			getReady = new CustomItem(customText,
					mContext.getString(R.string.guide_get_ready));
		} else if (!fileName.isEmpty()) {
			String fullPath = GUIDE_URL_BASE + guideId + "/" + fileName;
			getReady = new WebViewItem(mContext, fullPath,
					R.string.guide_get_ready);
		}
		getReady.setSubtitle(nextGuideTitle);

		getReady.setActionbarTitle(getTitle());

		// fileName is checked here even when the custom text branch built the item.
		if (fileName.contains("G11Congrats")) {
			getReady.setActionbarSubtitle("Congratulations!");
		} else {
			getReady.setActionbarSubtitle(getReady.getTitle());
		}

	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long currentTimeInMillis) {
		startDate = currentTimeInMillis;
	}

	public long getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(long currentTimeInMillis) {
		completeDate = currentTimeInMillis;
	}

	public void unlock() {
		setStatus(Status.Active);
		// The start date is what getDateUnlockedCalendar counts from, so unlocking restarts the
		// guide's timer.
		setStartDate((new Date()).getTime());
		setUnlockedEarly(false);
	}

	public void markComplete() {
		setStatus(Status.Completed);
		setCompleteDate((new Date()).getTime());
	}
	
	public boolean isAllItemsComplete() {
		boolean isAllItemsComplete = true;
		// Items with a null status, such as spacers, are skipped, so an empty list or a list of
		// only status-less items returns true.
		for (ItemListItem item : getSublistItems()) {
			Log.d("GUIDE", "item: " + item + ", status: " + item.getStatus());
			// Items without a status are ignored
			if (item.getStatus() != null) { 
				if (item.getStatus() != Status.Completed) {
					isAllItemsComplete = false;
					break;
				}
			}
		}
		return isAllItemsComplete;
	}
	
	public Calendar getDateUnlockedCalendar() {
		Calendar c = Calendar.getInstance(); 
		c.setTimeInMillis(startDate);
		
		int amount
		;
		// Example: guide 5 started at time T unlocks at T plus 2 weeks, and guide 3 at T plus 1
		// week; with time warp these become 2 and 1 minutes.
		if (guideId > 3) {
			amount = 2;
		} else {
			amount = 1;
		}
		
		// Check for Quick Test Mode Preference
		boolean quickTestModeOn = PreferenceManager.getDefaultSharedPreferences(mContext).
				getBoolean(mContext.getString(R.string.pref_test_time_warp),false);
		
		Log.d("GUIDE","quick test mode (time warp): "+quickTestModeOn);
		
		if (quickTestModeOn) {
			c.add(Calendar.MINUTE, amount);
		} else {
			c.add(Calendar.WEEK_OF_YEAR, amount);
		}


		
		return c;
		
	}
	
	public boolean isGuideDurationOver() {
		Calendar unlockDate = getDateUnlockedCalendar();
		Calendar now = Calendar.getInstance();
		
		// after is strict, so the result is false when the current time equals the unlock time
		// exactly.
		return now.after(unlockDate);
		
	}
	
	public String getUnlockDate() {
		Date unlockDate = getDateUnlockedCalendar().getTime();
		return DateUtilities.formatUnlockedGuideDate(unlockDate);
	}
	
	@Override
	public List<ItemListItem> getSublistItems() {
        // Order is objectives, homework, spacer, questionnaire, chapters, spacer, get-ready;
        // removeAll then drops every null entry, such as a link that was never set.
        if (guideItems.isEmpty()) {
            guideItems.add(objectives);
            guideItems.add(homework);
    		guideItems.add(new SpacerItem());
    		guideItems.add(questionnaire);
    		guideItems.addAll(chapters);
    		guideItems.add(new SpacerItem());
    		guideItems.add(getReady);
    		// remove any null entries - questionnaire may be null
    		guideItems.removeAll(Collections.singleton(null));
        }
        return guideItems;
	}

	public boolean isUnlockedEarly() {
		return unlockedEarly;
	}

	public void setUnlockedEarly(boolean unlockedEarly) {
		this.unlockedEarly = unlockedEarly;
	}

    public boolean hasAccessedInitially() {
        return accessedInitially;
    }

    public void setAccessedInitially(boolean accessedInitially) {
        this.accessedInitially = accessedInitially;
    }

	public boolean isUpTheAnteUpped() {
		return upTheAnteUpped;
	}

	public void setUpTheAnteUpped(boolean upTheAnteUpped) {
		this.upTheAnteUpped = upTheAnteUpped;
	}

}
