/*
 * Holds one physical activity: an id, a code, a METs value, a description, flags for aerobic,
 * strength, flexibility and favorite, and a use count. Getters and setters are unchecked. Identity
 * comes from the id alone, because equals and hashCode read nothing else. Two objects with the
 * same id are therefore equal even when their other fields differ.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class PhysicalActivity {
    private UUID mId;
    private String mCompcode;
    private float mMets;
    private String mDescription;
    /**
     * The Boolean wrappers start null until set, and unboxing a null one throws.
     */
    private Boolean mAerobic;
    private Boolean mStrength;
    private Boolean mFlexibility;
    private Boolean mFavorite;
    private int mTimesUsed;

    /**
     * New activities get a random UUID; pass a stored id to the other constructor to rebuild a
     * saved activity.
     */
    public PhysicalActivity() {
        this(UUID.randomUUID());
    }

    public PhysicalActivity(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }

    public void setId(UUID mId) {
        this.mId = mId;
    }

    public String getCompcode() {
        return mCompcode;
    }

    public void setCompcode(String compcode) {
        this.mCompcode = compcode;
    }

    public float getMets() {
        return mMets;
    }

    public void setMets(float mets) {
        this.mMets = mets;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public Boolean getAerobic() {
        return mAerobic;
    }

    public void setAerobic(Boolean aerobic) {
        this.mAerobic = aerobic;
    }

    public Boolean getStrength() {
        return mStrength;
    }

    public void setStrength(Boolean strength) {
        this.mStrength = strength;
    }

    public Boolean getFlexibility() {
        return mFlexibility;
    }

    public void setFlexibility(Boolean flexibility) {
        this.mFlexibility = flexibility;
    }

    public Boolean getFavorite() {
        return mFavorite;
    }

    public void setFavorite(Boolean favorite) {
        this.mFavorite = favorite;
    }

    public int getTimesUsed() {
        return mTimesUsed;
    }

    public void setTimesUsed(int timesUsed) {
        this.mTimesUsed = timesUsed;
    }

    /**
     * The same stored row read twice is the same activity, so it is compared by id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhysicalActivity && ((PhysicalActivity) o).mId.equals(mId);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so hash sets and maps find an activity by its id.
        return mId.hashCode();
    }
}
