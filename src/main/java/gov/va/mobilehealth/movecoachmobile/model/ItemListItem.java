/*
 * Holds the display and action data of one list row: titles, status, icon, and what happens on
 * selection. The icon can be given as a file-like name that is trimmed to a drawable name and
 * resolved lazily to a cached resource id. equals and hashCode compare the same fields, leaving
 * out the cached icon id.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.MoveCoachActivity;

import java.io.Serializable;

/**
 * Base list item class for use in a list. It adds many attributes common to list items so they don't
 * need to be redefined for each item that inherits from ItemListItem. In addition to getters and
 * setters, class also includes generic constructors.
 */
public class ItemListItem implements Serializable {
    private String title;
    private String subtitle;
    private String actionbarTitle;
    private String actionbarSubtitle;
    private Status status;
    private String iconName;
    /**
     * 0 means not yet resolved; getIconResourceId caches its lookup result here.
     */
    private int iconResourceId = 0;
    private int guideID;
    private Object actionData;                  // The data associated with the ItemListItem.
    private String performAction;               // The action that will be performed when clicking on an ItemListItem
    private Class actionClass;                  // The activity/class associated with the ItemListItem (Class, activity.class)
    private int mRequestCode = 0;
    /**
     * Items are actionable unless a caller turns this off.
     */
    private boolean actionable = true;

    public ItemListItem() {
    }

    public ItemListItem(Context context, int titleResId) {
        // Passes null action data and subtitle id 0, so no subtitle is set.
        this(context, null, titleResId, 0);
    }

    public ItemListItem(Context context, String actionData, int titleResId) {

        this(context, actionData, titleResId, 0);
    }

    /**
     * These constructors mark the item Active; the subtitle is looked up only for a positive
     * resource id, since 0 means none.
     */
    public ItemListItem(Context context, String actionData, int titleResId,
                        int subtitleResId) {
        setActionData(actionData);
        setStatus(Status.Active);
        setTitle(context.getString(titleResId));

        if (subtitleResId > 0) {
            setSubtitle(context.getString(subtitleResId));
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionbarSubtitle() {
        return actionbarSubtitle;
    }

    public void setActionbarSubtitle(String actionbarSubtitle) {
        this.actionbarSubtitle = actionbarSubtitle;
    }

    public String getActionbarTitle() {
        return actionbarTitle;
    }

    public void setActionbarTitle(String actionbarTitle) {
        this.actionbarTitle = actionbarTitle;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTrimmedIconName() {
        if (iconName == null) {
            return null;
        }
        int startIndex = iconName.lastIndexOf('/') + 1;
        int lastIndex = (iconName.contains("@")) ? iconName.lastIndexOf('@') : iconName.lastIndexOf('.');
        if (lastIndex < 0) {
            lastIndex = iconName.length();
        }

        return iconName.substring(startIndex, lastIndex);
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Resolves the trimmed name as a drawable, first in the app package and then in the Android
     * framework. A found id is cached, but a failed lookup leaves 0 and is retried on the next
     * call.
     */
    public int getIconResourceId(Context context) {
        if (iconResourceId == 0 && iconName != null) {

            iconResourceId = context.getResources().getIdentifier(getTrimmedIconName(),
                    "drawable", MoveCoachActivity.class.getPackage().getName());
            if (iconResourceId == 0) {
                iconResourceId = context.getResources().getIdentifier(getTrimmedIconName(),
                        "drawable", "android");
            }
        }

        return iconResourceId;
    }

    /**
     * A non-zero id set here skips the name lookup in getIconResourceId.
     */
    public void setIconResourceId(int resourceId) {
        iconResourceId = resourceId;
    }

    /**
     * @return The associated action data (as a string)
     */
    public String getActionData() {
        // Returns the toString form of whatever object was stored, or null.
        return actionData != null ? actionData.toString() : null;
    }

    /**
     * @return The associated action data (as an object)
     */
    public Object getActionDataObject() {
        return actionData;
    }

    /**
     * @param actionData The data associated with the ItemListItem
     */
    public void setActionData(Object actionData) {
        this.actionData = actionData;
    }

    /**
     * @return The intent-based  action associated with the ItemListItem
     */
    public String getPerformAction() {
        return performAction;
    }

    /**
     * @param performAction The intent-based  action associated with the ItemListItem
     */
    public void setPerformAction(String performAction) {
        this.performAction = performAction;
    }

    /**
     * @return The activity/class associated with the ItemListItem
     */
    public Class getActionClass() {
        return actionClass;
    }

    /**
     * @param actionClass The activity/class associated with the ItemListItem
     */
    public void setActionClass(Class actionClass) {
        this.actionClass = actionClass;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public boolean isActionable() {
        return actionable;
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
    }

    public int getGuideID() {
        return guideID;
    }

    public void setGuideID(int guideID) {
        this.guideID = guideID;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base ItemListItem, even
     * with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ItemListItem that = (ItemListItem) o;

        if (mRequestCode != that.mRequestCode) {
            return false;
        }
        if (actionable != that.actionable) {
            return false;
        }
        if (guideID != that.guideID) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) {
            return false;
        }
        if (actionbarTitle != null ? !actionbarTitle.equals(that.actionbarTitle)
                : that.actionbarTitle != null) {
            return false;
        }
        if (actionbarSubtitle != null ? !actionbarSubtitle.equals(that.actionbarSubtitle)
                : that.actionbarSubtitle != null) {
            return false;
        }
        // Status is an enum, so comparing references is enough.
        if (status != that.status) {
            return false;
        }
        if (iconName != null ? !iconName.equals(that.iconName) : that.iconName != null) {
            return false;
        }
        if (actionData != null ? !actionData.equals(that.actionData) : that.actionData != null) {
            return false;
        }
        if (performAction != null ? !performAction.equals(that.performAction) : that
                .performAction != null) {
            return false;
        }
        return actionClass != null ? actionClass.equals(that.actionClass)
                : that.actionClass == null;
    }

    /**
     * Uses the same fields as equals, leaving out iconResourceId, so equal items hash alike
     * whether or not their icons have been resolved.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (actionbarTitle != null ? actionbarTitle.hashCode() : 0);
        result = 31 * result + (actionbarSubtitle != null ? actionbarSubtitle.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (iconName != null ? iconName.hashCode() : 0);
        result = 31 * result + (actionData != null ? actionData.hashCode() : 0);
        result = 31 * result + (performAction != null ? performAction.hashCode() : 0);
        result = 31 * result + (actionClass != null ? actionClass.hashCode() : 0);
        result = 31 * result + mRequestCode;
        result = 31 * result + (actionable ? 1 : 0);
        result = 31 * result + guideID;
        return result;
    }
}
