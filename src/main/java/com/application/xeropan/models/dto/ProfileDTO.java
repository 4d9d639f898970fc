/*
 * Holds one user profile as read by Gson: the user, results, achievements, friends, contacts,
 * league, avatar lists, language progress, chart statistics, inviter details and star counts.
 * Nearly every member is a plain accessor. Two methods add logic: getUser copies the profile-level
 * current star count into the nested user before returning it, and buildChallengeList turns the
 * achievements into challenge list items. Fields with no SerializedName string take their JSON key
 * from the field name under Gson's naming policy.
 */
package com.application.xeropan.models.dto;

import android.content.Context;

import com.application.xeropan.models.BarChartVM;
import com.application.xeropan.models.ChallengeListItemVM;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileDTO extends DTO {

    protected UserDTO user;
    /**
     * Stored under the JSON key my_results, so the key string, not the Java field name, decides
     * what Gson fills here.
     */
    @SerializedName("my_results")
    protected MyResultsDTO myResults;
    protected List<AchievementDTO> achievements;
    protected List<FriendDTO> friends;
    protected List<ContactDTO> contacts;
    protected LeagueDTO league;
    @SerializedName("profile_avatars")
    protected List<AvatarDTO> profileAvatars;
    @SerializedName("test_avatars")
    protected List<AvatarDTO> testAvatars;
    protected boolean followed;
    @SerializedName("language_progress")
    protected List<LanguageProgressDTO> languageProgress;
    protected List<BarChartVM> statistics;
    /**
     * An int, so when the key is absent Gson leaves it at 0 rather than null.
     */
    @SerializedName("inviter_user_id")
    protected int inviterUserId;
    @SerializedName("inviter_user_name")
    protected String inviterUserName;
    /**
     * The profile's own star count, which getUser writes into the nested user object on every
     * call.
     */
    @SerializedName("current_stars")
    protected int currentStars;
    @SerializedName("challanger_user")
    protected UserDTO challangerUser;
    @SerializedName("max_stars")
    protected int maxStars;

    /**
     * Builds one item per achievement, in list order, by asking each AchievementDTO to build its
     * own item with the given Context. An empty achievements list yields an empty result, but
     * achievements must not be null, or the for-each throws NullPointerException.
     */
    public List<ChallengeListItemVM> buildChallengeList(Context context) {
        List<ChallengeListItemVM> list = new ArrayList<>();
        for (AchievementDTO item : achievements) {
            list.add(item.buildChallengeItem(context));
        }

        return list;
    }

    public UserDTO getUser() {
        // Overwrites the user's star count on each call, so a value set on the user directly is
        // replaced by the next getUser call. For example, with currentStars 12 the user is set to
        // 12 every time. A null user is returned as null and left untouched.
        if (user != null) user.setCurrentStars(currentStars);
        return user;
    }

    public List<AchievementDTO> getAchievements() {
        return achievements;
    }

    public UserDTO getChallangerUser() {
        return challangerUser;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    public int getInviterUserId() {
        return inviterUserId;
    }

    public String getInviterUserName() {
        return inviterUserName;
    }

    public List<LanguageProgressDTO> getLanguageProgress() {
        return languageProgress;
    }

    public LeagueDTO getLeague() {
        return league;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public MyResultsDTO getMyResults() {
        return myResults;
    }

    public List<AvatarDTO> getProfileAvatars() {
        return profileAvatars;
    }

    public List<BarChartVM> getStatistics() {
        return statistics;
    }

    public List<AvatarDTO> getTestAvatars() {
        return testAvatars;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setAchievements(List<AchievementDTO> achievements) {
        this.achievements = achievements;
    }

    public void setChallangerUser(UserDTO challangerUser) {
        this.challangerUser = challangerUser;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    /**
     * Reaches the nested user only at the next getUser call, not at once.
     */
    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public void setInviterUserId(int inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public void setLanguageProgress(List<LanguageProgressDTO> languageProgress) {
        this.languageProgress = languageProgress;
    }

    public void setLeague(LeagueDTO league) {
        this.league = league;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setMyResults(MyResultsDTO myResults) {
        this.myResults = myResults;
    }

    public void setProfileAvatars(List<AvatarDTO> profileAvatars) {
        this.profileAvatars = profileAvatars;
    }

    public void setStatistics(List<BarChartVM> statistics) {
        this.statistics = statistics;
    }

    public void setTestAvatars(List<AvatarDTO> testAvatars) {
        this.testAvatars = testAvatars;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
