/*
 * Holds what the profile header shows for one user: id, name, picture URL, passive and active
 * expression counts, level progress and two badge flags. Every value is fixed at construction
 * except the picture URL. setProfileImage can replace the URL, so the header can show another
 * picture without the model being rebuilt.
 */
package com.application.xeropan.models;

/**
 * A user's profile header: name, picture, vocabulary counts, level progress and badges.
 */
public class ProfileFragmentVM {

    private int userId;
    private String name;
    private String profileImage;
    private int profileImageDrawable;
    private int passiveExpressionCount;
    private int activeExpressionCount;
    private ProgressChangeVM progressChangeVM;
    private boolean top10BadgeEarned;
    private boolean pro;
    private boolean youAreTheBest;

    /**
     * The passive count comes before the active count. Both are ints, so swapping them still
     * compiles but puts each count under the other's label. The progress model is stored by
     * reference, as given.
     */
    public ProfileFragmentVM(int userId, String name, String profileImage, int passiveExpressionCount, int activeExpressionCount,
                             ProgressChangeVM progressChangeVM, boolean top10BadgeEarned, boolean pro) {
        this.userId = userId;
        this.name = name;
        this.profileImage = profileImage;
        this.passiveExpressionCount = passiveExpressionCount;
        this.activeExpressionCount = activeExpressionCount;
        this.progressChangeVM = progressChangeVM;
        this.top10BadgeEarned = top10BadgeEarned;
        this.pro = pro;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * This is the only setter; every other field keeps its constructor value.
     */
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getProfileImageDrawable() {
        return profileImageDrawable;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public ProgressChangeVM getProgressChangeVM() {
        return progressChangeVM;
    }

    public boolean isTop10BadgeEarned() {
        return top10BadgeEarned;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isYouAreTheBest() {
        return youAreTheBest;
    }
}
