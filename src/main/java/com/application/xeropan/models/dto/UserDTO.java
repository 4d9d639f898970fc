/*
 * Holds one user's profile, decoded from the server's snake_case JSON keys, and derives views from
 * it. It picks a sign-in provider, reformats stored timestamps, and builds skill and profile
 * view-models. It also answers membership and payment questions. The level object is shared state:
 * getPoints prefers it over the stored points, and buildProfileFragmentVM reads it directly. The
 * DKT membership flag sits ahead of the social ids in the provider, auth and login decisions.
 */
package com.application.xeropan.models.dto;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatMessagePartner;
import com.application.xeropan.classroom.model.ClassroomInfo;
import com.application.xeropan.dkt.AuthProvider;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.SelectableLanguageRes;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserDTO extends DTO implements ChatMessagePartner {
    /**
     * May be null after decoding; read it through getAbInfo, which never returns null.
     */
    @SerializedName("ab_info")
    protected ABInfo abInfo;
    protected List<ContactDTO> contacts;
    @SerializedName("ab_test_onboarding_cancel_button")
    protected boolean abTestOnBoardingLargeSkipButton;
    @SerializedName("active_expressions_count")
    protected int activeExpressionsCount;
    @SerializedName("passive_expressions_count")
    protected int passiveExpressionsCount;
    @SerializedName("ad_free")
    protected boolean adFree;
    @SerializedName("apple_id")
    protected String appleId;
    /**
     * Decoded from the JSON key token. toString masks it.
     */
    @SerializedName("token")
    protected String accessToken;
    protected String name;
    @SerializedName("classroom_info")
    protected ClassroomInfo classroomInfo;
    @SerializedName("country_id")
    protected int countryId;
    @SerializedName("created_at")
    protected String createdAt;
    @SerializedName("current_achivements")
    protected List<AchievementDTO> currentAchievements;
    @SerializedName("current_achivement_level")
    protected int currentAchievementLevel;
    @SerializedName("current_island")
    protected int currentIsland;
    @SerializedName("current_stars")
    protected int currentStars;
    /**
     * Decoded from the JSON key user_variables.
     */
    @SerializedName("user_variables")
    protected DktInfo dktInfo;
    protected String email;
    @SerializedName("facebook_id")
    protected String facebookId;
    protected boolean followed;
    protected Integer goal;
    @SerializedName("google_plus_id")
    protected String googlePlusId;
    @SerializedName("invitation_code")
    protected String invitationCode;
    @SerializedName("has_discount")
    protected boolean hasDiscount;
    @SerializedName("is_able_to_watch_video")
    protected boolean isAbleToWatchVideo;
    @SerializedName("login_recommending")
    protected boolean loginRecommending;
    @SerializedName("language_code")
    protected String languageCode;
    @SerializedName("language_id")
    protected int languageId;
    @SerializedName("learned_language_code")
    protected String learnedLanguageCode;
    @SerializedName("level_number")
    protected int levelNumber;
    protected LevelDTO level;
    @SerializedName("is_classroom_member")
    protected boolean isClassroomMember;
    @SerializedName("is_dkt_member")
    protected boolean isDktMember;
    @SerializedName("is_nexus_member")
    protected boolean isNexusMember;
    @SerializedName("is_kozig_member")
    protected boolean isPublicAdministrationMember;
    /**
     * Used only when level is null; see getPoints.
     */
    protected int points;
    @SerializedName("profile_image_url")
    protected String profileImageUrl;
    /**
     * Defaults to empty rather than null so that isRegistered can call equals when no status was
     * set. The no-arg constructor runs this initializer when Gson builds the object.
     */
    @SerializedName("registration_status")
    protected String registrationStatus = "";
    @SerializedName("registration_date")
    protected String registrationDate;
    protected int score;
    @SerializedName("skill_point")
    protected SkillPointDTO skillPoint;
    protected UserStateDTO state;
    protected boolean mock = false;
    @SerializedName("top_10_league_badge_earned")
    protected boolean top10BadgeEarned;
    @SerializedName("tutorial_ab_info")
    protected ABInfo tutorialAbInfo;
    @SerializedName("user_level")
    protected Integer userLevel;
    @SerializedName("user_settings")
    protected OptionsDTO userSettings;
    @SerializedName("virtual_cash")
    protected int virtualCash;
    protected int placement;

    public UserDTO() {
    }

    /**
     * Same as the overloaded builder with an xp change of 0.
     */
    public ProfileFragmentVM buildProfileFragmentVM() {
        return buildProfileFragmentVM(0);
    }

    /**
     * Returns a new empty ABInfo on each call when none was decoded, so changes made to that
     * fallback are not kept.
     */
    public ABInfo getAbInfo() {
        if (abInfo != null)
            return abInfo;
        return new ABInfo();
    }

    /**
     * Parses createdAt as date, time, milliseconds and a numeric zone offset such as +0100. It
     * then reprints the value as date plus 12-hour time, without milliseconds, zone or AM/PM
     * marker, using the device's default zone. A null or unparsable createdAt throws inside the
     * try and yields "-".
     */
    public String getFormattedCreatedAt() {
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date date = inputDateFormat.parse(createdAt);

            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm:ss");
            return outputDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * The order of checks decides ties. DKT membership beats any social id, then Facebook, Google
     * and Apple are tried in that order. A user with both facebookId and appleId set gets
     * FACEBOOK. A user with no ids at all falls through to TRIAL.
     */
    public AuthProvider getProvider() {
        if (isDktMember)
            return AuthProvider.IDP;
        else if (facebookId != null)
            return AuthProvider.FACEBOOK;
        else if (googlePlusId != null)
            return AuthProvider.GOOGLE;
        else if (appleId != null)
            return AuthProvider.APPLE;
        else
            return AuthProvider.TRIAL;
    }

    /**
     * Returns the reformatted date, not the raw field, by the same parse-and-reprint as
     * getFormattedCreatedAt. So a raw value stored with setRegistrationDate comes back in a
     * different form, or as "-" if it doesn't match the input pattern.
     */
    public String getRegistrationDate() {
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date date = inputDateFormat.parse(registrationDate);

            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm:ss");
            return outputDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Builds five progress view-models in a fixed order: writing, reading, speaking, listening,
     * vocabulary. Each has an xp change of 0 and a localized label. skillPoint and all five of its
     * parts must be non-null, or a NullPointerException is thrown. Arrays.asList returns a
     * fixed-size list, so callers can't add or remove items.
     */
    public List<ProgressChangeVM> getSkillProgress(Resources resources) {
        return Arrays.asList(new ProgressChangeVM(
                        getSkillPoint().getWriting().getLevel(),
                        getSkillPoint().getWriting().getCurrentLevelPoints(),
                        getSkillPoint().getWriting().getNextLevelPoints(),
                        getSkillPoint().getWriting().getPoints(),
                        0,
                        resources.getString(R.string.writing),
                        ProgressChangeVM.SkillType.WRITING,
                        null
                ),
                new ProgressChangeVM(
                        getSkillPoint().getReading().getLevel(),
                        getSkillPoint().getReading().getCurrentLevelPoints(),
                        getSkillPoint().getReading().getNextLevelPoints(),
                        getSkillPoint().getReading().getPoints(),
                        0,
                        resources.getString(R.string.reading),
                        ProgressChangeVM.SkillType.READING,
                        null
                ),
                new ProgressChangeVM(
                        getSkillPoint().getSpeaking().getLevel(),
                        getSkillPoint().getSpeaking().getCurrentLevelPoints(),
                        getSkillPoint().getSpeaking().getNextLevelPoints(),
                        getSkillPoint().getSpeaking().getPoints(),
                        0,
                        resources.getString(R.string.speaking),
                        ProgressChangeVM.SkillType.SPEAKING,
                        null
                ),
                new ProgressChangeVM(
                        getSkillPoint().getListening().getLevel(),
                        getSkillPoint().getListening().getCurrentLevelPoints(),
                        getSkillPoint().getListening().getNextLevelPoints(),
                        getSkillPoint().getListening().getPoints(),
                        0,
                        resources.getString(R.string.listening),
                        ProgressChangeVM.SkillType.LISTENING,
                        null
                ),
                new ProgressChangeVM(
                        getSkillPoint().getVocabulary().getLevel(),
                        getSkillPoint().getVocabulary().getCurrentLevelPoints(),
                        getSkillPoint().getVocabulary().getNextLevelPoints(),
                        getSkillPoint().getVocabulary().getPoints(),
                        0,
                        resources.getString(R.string.vocabulary),
                        ProgressChangeVM.SkillType.VOCABULARY,
                        null
                )
        );
    }

    /**
     * getAbInfo falls back to an empty ABInfo, so the answer comes from that object's own default
     * when no A/B info was decoded.
     */
    public boolean hasTimeInLessonsLimit() {
        if (getAbInfo() != null)
            return getAbInfo().hasTimeInLessonsLimit();
        return false;
    }

    /**
     * Needs level, state and state's payment to be non-null; unlike isPro, nothing here guards
     * against null. xpChange goes only into the level progress view-model, and the pro flag is
     * read straight from the payment's proStatus field.
     */
    public ProfileFragmentVM buildProfileFragmentVM(int xpChange) {
        return new ProfileFragmentVM(getId(),
                getName(),
                getProfileImageUrl(),
                getPassiveExpressionsCount(), getActiveExpressionsCount(),
                new ProgressChangeVM(
                        getLevel().getLevel(),
                        getLevel().getCurrentLevelPoints(),
                        getLevel().getNextLevelPoints(),
                        getLevel().getPoints(),
                        xpChange,
                        getLevel()
                ),
                isTop10BadgeEarned(),
                getState().getPayment().proStatus);
    }

    /**
     * Sets just id, name and image URL; every other field keeps its default, including the empty
     * registrationStatus.
     */
    public UserDTO(int id, String name, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Sets only name, language code, image URL and level number.
     */
    public UserDTO(String name, String languageCode, String profileImageUrl, int levelNumber) {
        this.name = name;
        this.languageCode = languageCode;
        this.profileImageUrl = profileImageUrl;
        this.levelNumber = levelNumber;
    }

    /**
     * Sets only name, virtual cash and the two expression counts.
     */
    public UserDTO(String name, int virtualCash, int activeExpressionsCount, int passiveExpressionsCount) {
        this.name = name;
        this.virtualCash = virtualCash;
        this.activeExpressionsCount = activeExpressionsCount;
        this.passiveExpressionsCount = passiveExpressionsCount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getActiveExpressionsCount() {
        return activeExpressionsCount;
    }

    public ClassroomInfo getClassroomInfo() {
        return classroomInfo;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public int getCurrentAchievementLevel() {
        return currentAchievementLevel;
    }

    public List<AchievementDTO> getCurrentAchievements() {
        return currentAchievements;
    }

    public int getCurrentIsland() {
        return currentIsland;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public DktInfo getDktInfo() {
        return dktInfo;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public Integer getGoal() {
        return goal;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Falls back to "en" when no learned language was decoded. Callers such as
     * learnedLanguageIsEnpam rely on this to get a non-null value.
     */
    public String getLearnedLanguageCode() {
        if (learnedLanguageCode != null)
            return learnedLanguageCode;
        return "en";
    }

    public LevelDTO getLevel() {
        return level;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getPassiveExpressionsCount() {
        return passiveExpressionsCount;
    }

    public int getPlacement() {
        return placement;
    }

    /**
     * Level points win whenever level is set. With level holding 120 points and points set to 50,
     * this returns 120. Only with level null does it return 50.
     */
    public int getPoints() {
        return getLevel() != null ? getLevel().getPoints() : points;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public int getScore() {
        return score;
    }

    public SkillPointDTO getSkillPoint() {
        return skillPoint;
    }

    public UserStateDTO getState() {
        return state;
    }

    public ABInfo getTutorialAbInfo() {
        return tutorialAbInfo;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public OptionsDTO getUserSettings() {
        return userSettings;
    }

    public int getVirtualCash() {
        return virtualCash;
    }

    /**
     * False for DKT members, true for everyone else.
     */
    public boolean hasToFetchProducts() {
        return !isDktMember;
    }

    public boolean isAbTestOnBoardingLargeSkipButton() {
        return abTestOnBoardingLargeSkipButton;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isClassroomMember() {
        return isClassroomMember;
    }

    public boolean isClassroomOrNexusMember() {
        return isClassroomMember || isNexusMember;
    }

    public boolean isDktMember() {
        return isDktMember;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    /**
     * Compares against the raw learnedLanguageCode field, not the "en" fallback. So a missing
     * learned code gives false, and languageCode itself must be non-null.
     */
    public boolean isLanguageMatchesWithLearnedLanguage() {
        return languageCode.equals(learnedLanguageCode);
    }

    /**
     * DKT members never get a login recommendation, whatever the server flag says.
     */
    public boolean isLoginRecommending() {
        return !isDktMember() && loginRecommending;
    }

    public boolean isMock() {
        return mock;
    }

    public boolean isNexusMember() {
        return isNexusMember;
    }

    /**
     * Null-safe. A missing state or payment counts as not pro, not as an error.
     */
    public boolean isPro() {
        return state != null && state.getPayment() != null && state.getPayment().isProStatus();
    }

    public boolean isPublicAdministrationMember() {
        return isPublicAdministrationMember;
    }

    /**
     * Exact, case-sensitive match on the stored status string.
     */
    public boolean isRegistered() {
        return getRegistrationStatus().equals("registered");
    }

    /**
     * Counts only Google, Facebook and DKT sign-in; appleId is not checked here.
     */
    public boolean isRegisteredWithProvider() {
        return getGooglePlusId() != null || getFacebookId() != null || isDktMember();
    }

    public boolean isTop10BadgeEarned() {
        return top10BadgeEarned;
    }

    /**
     * Uses the defaulted getter, so a user with no learned language is compared as "en".
     */
    public boolean learnedLanguageIsEnpam() {
        return getLearnedLanguageCode().equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode());
    }

    public void setAbInfo(ABInfo abInfo) {
        this.abInfo = abInfo;
    }

    public void setAbTestOnBoardingLargeSkipButton(boolean value) {
        this.abTestOnBoardingLargeSkipButton = value;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setActiveExpressionsCount(int activeExpressionsCount) {
        this.activeExpressionsCount = activeExpressionsCount;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public void setClassroomMember(boolean classroomMember) {
        this.isClassroomMember = classroomMember;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public void setCurrentAchievementLevel(int currentAchievementLevel) {
        this.currentAchievementLevel = currentAchievementLevel;
    }

    public void setCurrentAchievements(List<AchievementDTO> currentAchievements) {
        this.currentAchievements = currentAchievements;
    }

    public void setCurrentIsland(int currentIsland) {
        this.currentIsland = currentIsland;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public void setDktMember(boolean dktMember) {
        this.isDktMember = dktMember;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGoal(Integer goal) {
        this.goal = goal;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setLearnedLanguageCode(String learnedLanguageCode) {
        this.learnedLanguageCode = learnedLanguageCode;
    }

    public void setLevel(LevelDTO level) {
        this.level = level;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassiveExpressionsCount(int passiveExpressionsCount) {
        this.passiveExpressionsCount = passiveExpressionsCount;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    /**
     * Has no visible effect on getPoints while level is non-null.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Expects the raw pattern that getRegistrationDate parses, with milliseconds and a numeric
     * zone offset.
     */
    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSkillPoint(SkillPointDTO skillPoint) {
        this.skillPoint = skillPoint;
    }

    public void setState(UserStateDTO state) {
        this.state = state;
    }

    public void setTop10BadgeEarned(boolean top10BadgeEarned) {
        this.top10BadgeEarned = top10BadgeEarned;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserSettings(OptionsDTO userSettings) {
        this.userSettings = userSettings;
    }

    public void setVirtualCash(int virtualCash) {
        this.virtualCash = virtualCash;
    }

    /**
     * True only when the user is not a DKT member and has neither a Google nor a Facebook id.
     */
    public boolean shouldDisplayAuth() {
        return !isDktMember() && getGooglePlusId() == null && getFacebookId() == null;
    }

    /**
     * Prints only name, virtual cash and whether a token exists. The token text is replaced by ***
     * so it doesn't leak into logs.
     */
    @Override
    public String toString() {
        return "UserDTO{" +
                "name='" + name + '\'' +
                ", virtualCash=" + virtualCash +
                ", accessToken=" + (accessToken != null ? "'***'" : "null") +
                '}';
    }
}
