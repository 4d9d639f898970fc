/*
 * Keeps the app's per-user state in one preference store named "default", reached through
 * PreferenceHelper. Each key is a string constant, and most methods read or write one key with a
 * fixed default. A few values are compound, and each has its own serializer and parser: the user
 * and the student as Gson JSON, the pushed-notification ids as comma-joined integers, and chat
 * pushes as Gson JSON entries joined by '/'. After setUser, the user is also held in memory, so
 * getUser can skip parsing. Two setters write more than one key: setUser also records the user's
 * current island, and setStuckInClass sets the onboarding-message flag when it gets a non-empty
 * code.
 */
package com.application.xeropan.android;

import android.content.Context;
import android.text.TextUtils;

import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.push.PushNotification;
import com.application.xeropan.utils.ChosenLevelWrapper;
import com.application.xeropan.utils.GsonProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rl.PreferenceHelper;

/**
 * Each instance opens its own helper and holds its own cachedUser, so a user set through one
 * instance is not seen in memory by another instance. That other instance only sees it by parsing
 * the stored JSON.
 */
public class Settings {
    /**
     * Holds the pushed-notification ids as integers joined by commas, for example "3,7". The empty
     * string means cleared; storePushNotifications(null) writes it, and getPushNotifications reads
     * it as an empty list.
     */
    private static final String PUSH_NOTIFICATIONS = "push_notifications";
    /**
     * Holds the chat pushes as Gson JSON entries joined by '/'. The empty string means none, and
     * it is also what getChatPushes writes back after a failed read.
     */
    private static final String CHAT_PUSHES = "chat_pushes";

    /**
     * Holds the Gson JSON of the current UserDTO, written by setUser. getUser reads it only when
     * cachedUser is null.
     */
    public static final String USER = "user";
    public static final String LANGUAGE = "language";
    public static final String CHOSEN_GOAL = "chosen_goal";
    /**
     * setChosenLevel writes this key as an int. getChosenLevel also accepts a string stored under
     * the same key and converts it through ChosenLevelWrapper.
     */
    public static final String CHOSEN_LEVEL = "chosen_level";
    public static final String CHOSEN_LEVEL_KEY_ADVANCED_I = "chosen_level_ADVANCED_I";
    public static final String CHOSEN_LEVEL_KEY_ADVANCED_II = "chosen_level_ADVANCED_II";
    public static final String CHOSEN_LEVEL_KEY_ADVANCED_III = "chosen_level_ADVANCED_III";
    public static final String CHOSEN_LEVEL_KEY_ADVANCED_IV = "chosen_level_ADVANCED_IV";
    public static final String CHOSEN_LEVEL_KEY_BEGINNER_I = "chosen_level_BEGINNER_I";
    public static final String CHOSEN_LEVEL_KEY_BEGINNER_II = "chosen_level_BEGINNER_II";
    public static final String CHOSEN_LEVEL_KEY_BEGINNER_III = "chosen_level_BEGINNER_III";
    public static final String CHOSEN_LEVEL_KEY_BEGINNER_IV = "chosen_level_BEGINNER_IV";
    public static final String CHOSEN_LEVEL_KEY_PROFESSIONAL_I = "chosen_level_PROFESSIONAL_I";
    public static final String CHOSEN_LEVEL_KEY_PROFESSIONAL_II = "chosen_level_PROFESSIONAL_II";
    public static final String CHOSEN_LEVEL_KEY_PROFESSIONAL_III = "chosen_level_PROFESSIONAL_III";
    public static final String CHOSEN_LEVEL_KEY_PROFESSIONAL_IV = "chosen_level_PROFESSIONAL_IV";
    public static final String FORCE_REDOWNLOAD_MAPS = "force_redownload_maps_";
    public static final String TEST_MOTIVATION_ENABLED = "motivation_enabled";
    public static final String TEST_TYPE_12_COUNTER = "test_type_12_counter";
    public static final String SLOW_SOUND_PLAY_ENABLED = "slow_sound_play_enabled";

    /**
     * Holds the id of a pending learned-language change as a string. The empty string means
     * nothing is pending: the clear method writes it, the getter defaults to it, and
     * hasPendingLanguageChange tests for it.
     */
    private static final String PENDING_LEARNED_LANGUAGE_CHANGE = "pending_learned_language_change";
    private static final String PENDING_LEARNED_LANGUAGE_CHANGE_SHOW_LEVEL_CHOOSER = "pending_learned_language_change_show_level_chooser";

    public static final String INTRO_2_4_SHOWN = "intro_2_4_shown";
    public static final String INTRO_3_0_SHOWN = "intro_3_0_shown";
    public static final String INTRO_4_0_SHOWN = "intro_4_0_shown";
    public static final String INTRO_4_0_PRONUNCIATION_SHOWN = "intro_4_0_pronunciation_shown";

    public static final String IS_FALLBACK = "is_fallback_needed";
    public static final String FIRST_COMIC_SEEN = "first_comic_seen";
    public static final String AD_COUNTER = "ad_counter";
    public static final String AD_EVALUATION_COUNTER = "ad_evaluation_counter";
    public static final String LAST_RESOLVED_LESSON_ID = "last_resolved_lesson_id";
    public static final String LAST_RESOLVED_LESSON_RESULT = "last_resolved_lesson_result";

    private static final String SHOW_2A_ONBOARDING_MESSAGE = "show_2a_onboarding_message";
    /**
     * The value -1 means no island. clearLastVisitedIsland writes -1 and getLastVisitedIsland
     * defaults to -1, so a cleared value and a never-set value read the same.
     */
    public static final String LAST_VISITED_ISLAND ="last_visited_island_id";
    /**
     * Stored as an int with three states instead of a boolean: -1 when it was never set, and 0 or
     * 1 once setTooEasyNotification has run.
     */
    public static final String TOO_EASY_NOTIFICATION ="too_easy_notification";


    public static final String TUTORIAL_MENU_COMPLETED = "tutorial_menu_completed";
    public static final String TUTORIAL_EXPRESSION_COMPLETED = "tutorial_expression_completed";
    public static final String TUTORIAL_ISLAND_COMPLETED = "tutorial_island_completed";
    public static final String TUTORIAL_PROFILE_COMPLETED = "tutorial_profile_completed";
    public static final String TUTORIAL_LEVEL_JUMP_COMPLETED = "tutorial_level_jump_completed";
    /**
     * This key's text does not follow the "tutorial_..._completed" pattern of its neighbours.
     * Changing the text would leave values already stored under the old key unread. Its getter
     * defaults to true, not false.
     */
    public static final String TUTORIAL_THEMATIC_PROF_COMPLETED = "LessonListTutorial_didrun";

    public static final String NOTIFICATION_BADGE_COUNT = "notification_badge_count";

    private static final String LESSON_TIMER_SESSION_STARTED = "lesson_timer_session_started";
    private static final String TIME_IN_LESSONS = "time_in_lessons";
    private static final String TIME_IN_LESSONS_START_TIMESTAMP = "time_in_lessons_start_timestamp";


    public static final String USER_FOLLOWED_TWITTER = "twitter_followed";
    public static final String USER_LIKED_ON_FACEBOOK = "facebook_liked";

    public static final String AD_SHOWING = "ad_showing";
    private static final String IS_EU_COUNTRY = "is_eu_country";

    public static final String TUTORIAL_FLOW_END = "tutorial_flow_end";

    public static final String WELCOME_TUTORIAL_DONE = "welcome_tutorial_done";
    public static final String WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_1 = "welcome_tutorial_done_enpam_island_1";
    public static final String WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_2 = "welcome_tutorial_done_enpam_island_2";
    public static final String WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_3 = "welcome_tutorial_done_enpam_island_3";
    private static final String SETTINGS_LESSON_SOUNDS = "settings_lesson_sounds";
    /**
     * Preference keys are case-sensitive, so the capital letter in this key's text is part of the
     * key. Existing values are stored under exactly this spelling.
     */
    private static final String SETTINGS_ISLAND_SOUNDS = "settings_Island_sounds";
    private static final String SETTINGS_NOTIFICATIONS = "settings_notifications";

    public static final String SETTINGS_PRACTICE_REMINDER = "practice_reminder";
    public static final String SETTINGS_FACEBOOK_SHARE = "settings_facebook_share";
    private static final String SETTINGS_ANIMATIONS = "settings_animations";
  
    public static final String SETTINGS_NOTIFICATION_OTHER = "other";
    public static final String SETTINGS_NOTIFICATION_STUDY_GROUP = "study_group";
    public static final String SETTINGS_NOTIFICATION_WEEKEND = "weekend";
    private static final String DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED = "daily_task_is_showed_when_app_opened";
    public static final String SETTINGS_SURVEY_COMPLETED = "survey_complete";
    public static final String SETTINGS_JOIN_BETA_TESTER_COMPLETED = "join_beta_tester_complete";
    public static final String SETTINGS_RATING_COMPLETED = "rating_complete";

    /**
     * Holds the access token. Its getter returns null when none is stored, as do the getters for
     * the classroom code, the invitation values and the FCM token, while getEmail returns "".
     */
    private static final String SETTINGS_ACCESS_TOKEN = "settings_access_token";
    private static final String CLASSROOM_CODE = "classroom_code";
    private static final String INVITATION_TOKEN = "invitation_token";
    /**
     * The FCM token getter and setter both use this key, so values stored earlier under it are
     * read back as the FCM token.
     */
    private static final String SETTINGS_GCM_TOKEN = "settings_gcm_token";

    public static final String DEEPLINK_INVITATION_CODE = "deeplink_invitation_code";
    private static final String SETTINGS_EMAIL = "settings_email";

    private static final String SETTINGS_FACEBOOK_TOKEN = "settings_facebook_token";
    public static final String PRONUNCIATION_LESSON_INTRO_SHOWN = "pronuncation_lesson_intro_shown";
    public static final String EXPRESSION_LEARNER_LESSON_INTRO_SHOWN = "expression_learner_intro_shown";

    public static final String TRANSLATION_TOOLTIP_SHOWN = "translation_tooltip_shown";
    public static final String CONTENT_ACTIVITY_RUNNING = "content_activity_running";

    public static final String CLASSROOM_TO_JOIN_AUTOMATICALLY = "classroom_to_join";
    public static final String NEEDS_TO_JOIN_TO_A_CLASS = "needs_to_join_to_a_class";

    public static final String NEED_LESSON_INTRO = "need_lesson_intro";
    public static final String ON_BOARDING_PRO_OFFER_SHOWN = "on_boarding_pro_offer_shown";
    public static final String STUDENT = "student";
    /**
     * Holds a class code. Any non-empty value makes isStuckInClass true, and clearStuckInClass
     * writes "".
     */
    private static final String STUCK_IN_CLASS = "stuck_in_class";
    /**
     * Equals the -1 default that getChosenLevel passes when the chosen-level key is absent, so
     * callers can compare the result against it.
     */
    public final static int NO_LEVEL = -1;

    public static final String BONUS_LESSON_INTRO_SHOWN = "bonus_lesson_intro_shown";

    public static final String GRAMMAR_LESSON_INTRO_SHOWN = "grammar_lesson_intro_shown";
    public static final String GRAMMAR_LESSON_NO_CONTENT_INTRO_SHOWN = "grammar_lesson_no_content_intro_shown";
    public static final String VIDEO_LESSON_INTRO_SHOWN = "video_lesson_intro_shown";
    public static final String AUDIO_LESSON_INTRO_SHOWN = "audio_lesson_intro_shown";

    public static final String CURRENT_TUTORIAL = "current_tutorial";

    public static final String CHAT_BOT_SPEED_OVERRIDE = "chat_bot_speed_override";

    public static final String CHAT_BOT_ONBOARDING_DONE = "chat_bot_onboarding_done";

    public static final String CHAT_BOT_EVALUATION_OPENED = "chat_bot_evaluation_opened";

    public static final String CHAT_BOT_VOICE_RECOGNITION_TOOLTIP_ON_SCREEN = "chat_bot_voice_recognition_tooltip_on_screen";
    public static final String CHAT_BOT_VOICE_SPEED_TOOLTIP_ON_SCREEN = "chat_bot_voice_speed_tooltip_on_screen";
    public static final String EXPRESSION_CARD_ONBOARDING_COUNTER = "expression_card_onboarding_counter";
    public static final String STREAK_FLAMES = "streak_flames";
    public static final String TIME_IN_APP = "time_in_app";
    public static final String SETTINGS_FACEBOOK_CONTACTS_FETCHED = "facebook_contacts_fetched";
    public static final String SETTINGS_GOOGLE_CONTACTS_FETCHED = "google_contacts_fetched";
    public static final String PUBLIC_ADMINISTRATION_TOKEN = "public_administration_token";
    /**
     * Despite its name, the value under this key is an int push id, written by setReceivedPushId.
     * It is not a boolean.
     */
    private static final String IS_PUSH_RECEIVED = "is_push_received";
    public static final String IS_2_4_USER = "is_2_4_user";
    public static final String TEACHBOT_LESSON_INTRO_SHOWN = "teachbot_lesson_intro_shown";
    public static final String TEACHBOT_EXPRESSION_LEARNER_LESSON_INTRO_SHOWN = "teachbot_expression_learner_intro_shown";
    public static final String DAILY_ENGLISH_LESSON_INTRO_SHOWN = "daily_english_lesson_intro_shown";
    public static final String TIMER_FLOATING_TUTORIAL_SHOWN = "timer_floating_tutorial_shown";
    public static final String CLASSROOM_INTEREST_CHOOSER_SHOWN = "classroom_interest_chooser_shown";

    public static final String NEED_TO_SEND_CHARGED_ALERT = "need_to_send_charged_alert";
    public static final String FIRST_TIME_ISLAND_ANALYTICS_SENT = "first_time_island_analytics_sent";

    public static final String WELCOME_GERMAN_SHOWN = "welcome_german_shown";
    public static final String WELCOME_ES_FR_SHOWN = "welcome_es_fr_shown";

    public static final String SWITCH_TO_PUBLIC_ADMINISTRATION_IN_PROGRESS = "switch_to_public_administration_in_progress";
    public static final String FONT_SIZE_SCALE_POPUP_SHOWN = "font_size_scale_popup_shown";

    public static final String CHECKPOINT_LESSON_INTRO_SHOWN = "checkpoint_lesson_intro_shown";

    public static final String EXPRESSION_FAVOURITE_ONBOARDING_DONE = "expression_favourite_onboarding_done";

    public static final String OPTION_IN_MARKETING = "opt_in_marketing";
    public static final String OPTION_IN_SYSTEM = "opt_in_system";

    public static final String FOLLOWER_NOTIFICATIONS_ENABLED = "follower_notifications_enabled";

    public static final String CONTENT_LANGUAGE = "content_language";

    public static final String FIRST_FREE_MINI_GRAMMAR_SHOWED = "first_free_mini_grammar_showed";

    public static final String FIRST_WRONG_ANSWER_MOTIVATION_SHOWN = "first_wrong_answer_motivation_shown";

    public static final String DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED = "drag_n_drop_letter_test_cursor_showed";

    public static final String OPTION_ADAPTIVE_TESTING_ENABLED = "optional_adaptive_testing_enabled";
  
    public static final String OPTION_ADAPTIVE_TESTING_REQUESTED_FIRST_TIME = "optional_adaptive_testing_requested_first_time";

    public static final String OPTION_ADAPTIVE_TESTING_REQUESTED_SECOND_TIME = "optional_adaptive_testing_requested_second_time";

    public static final String FORCE_TAP_TO_FIRST_THEMATIC_ON_ISLAND_3 = "ab_test_force_to_tap_on_the_first_thematics_island_3";

    public static final String FORCE_TAP_TO_FIRST_THEMATIC_SHOWN = "shown_ab_test_force_to_tap_on_the_first_thematics";

    /**
     * The only store every key in this class goes through. It is created once in the constructor
     * and never reassigned.
     */
    private final PreferenceHelper dPreference;

    /**
     * Set by setUser, including to null, and returned by getUser whenever it is non-null. getUser
     * never fills it itself, so until setUser runs, each getUser call parses the stored JSON
     * again.
     */
    private UserDTO cachedUser;

    /**
     * Every instance built from any Context opens the same store name, "default", so separate
     * instances read and write the same keys.
     */
    public Settings(Context context) {
        dPreference = new PreferenceHelper(context, "default");
    }

    /**
     * Parses the comma-joined form produced by serializeIntArray. Entries that Integer.parseInt
     * rejects are logged and dropped instead of failing the whole read. Example: "3,x,7" gives [3,
     * 7], and " 4" is dropped because parseInt does not trim spaces.
     */
    private ArrayList<Integer> parseIntArray(String json) {
        ArrayList<Integer> result = new ArrayList<>();
        // String.split drops trailing empty strings, so "1,2," gives ["1","2"]. An empty string
        // gives [""], which parses to nothing; callers check for empty input before calling.
        ArrayList<String> keys = new ArrayList<>(Arrays.asList(json.split(",")));
        for (String key: keys) {
            try {
                result.add(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Joins each value's text with commas: [3, 7] becomes "3,7", and an empty list becomes "". A
     * null element is written as "null", which parseIntArray later drops as unparsable.
     */
    private String serializeIntArray(List<Integer> list) {
        List<String> stringList = new ArrayList<>();
        for (Integer value: list) {
            stringList.add(String.valueOf(value));
        }
        return TextUtils.join(",", stringList);
    }

    /**
     * Returns an empty list both when nothing is stored (null or "") and when parsing throws. In
     * the failing case, the stored value is also reset, so the next call returns quickly.
     */
    public ArrayList<PushNotification> getChatPushes() {
        String serializedPushedNotifications = dPreference.getString(CHAT_PUSHES, null);
        try {
            if (!(serializedPushedNotifications == null || "".equals(serializedPushedNotifications))) {
                // Entries that fail one by one are dropped inside parsePushArray. Only an
                // exception that escapes it reaches the catch below.
                return parsePushArray(serializedPushedNotifications);
            }

            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            // Writing "" through storeChatPush(null) means later reads take the empty branch above
            // instead of failing again on the same text.
            storeChatPush(null);
            return new ArrayList<>();
        }
    }

    /**
     * Reverses setChatbotSpeedOverride, which stores the enum constant's name. It returns null
     * when no override was ever stored. Enum.valueOf needs the stored text to equal a constant
     * name exactly, including case.
     */
    public ChatBotSpeed getChatbotSpeedOverride(){
        String speed = dPreference.getString(CHAT_BOT_SPEED_OVERRIDE, null);

        if(speed != null){
            return ChatBotSpeed.valueOf(speed);
        }

        return null;
    }

    /**
     * Reads the level as an int and returns -1 (NO_LEVEL) when the key is absent. The catch
     * handles a value stored under the same key as a string: it reads that string and lets
     * ChosenLevelWrapper turn it into an int.
     */
    public int getChosenLevel() {
        try {
            return dPreference.getInt(CHOSEN_LEVEL, -1);
        }
        catch (ClassCastException e1) {
            return ChosenLevelWrapper.parseLevelFromStringToInt(dPreference.getString(CHOSEN_LEVEL, null));
        }
    }

    /**
     * Works the same way as getChatPushes but with integer ids: null or "" gives an empty list,
     * and an exception during parsing logs, clears the key and gives an empty list.
     */
    public ArrayList<Integer> getPushNotifications() {
        String serializedPushedNotifications = dPreference.getString(PUSH_NOTIFICATIONS, null);
        try  {
            if (!(serializedPushedNotifications == null || "".equals(serializedPushedNotifications))) {
                return parseIntArray(serializedPushedNotifications);
            }

            return new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the key to "" makes the next call return an empty list without parsing the
            // same bad text again.
            storePushNotifications(null);
            return new ArrayList<>();
        }
    }

    /**
     * Returns the in-memory user when setUser stored a non-null one. Otherwise it parses the
     * stored JSON on every call, and this method does not cache the result.
     */
    public UserDTO getUser() {
        if (cachedUser != null) {
            return cachedUser;
        }

        // Gson returns null for a null JSON string, so this gives null when no user was ever
        // stored. After setUser(null), the stored text is "null", which also parses to null.
        return GsonProvider.getGson().fromJson(dPreference.getString(USER, null), UserDTO.class);
    }

    /**
     * True for any non-empty stored code. clearStuckInClass stores "", which makes this false
     * again.
     */
    public boolean isStuckInClass() {
        return !dPreference.getString(STUCK_IN_CLASS, "").isEmpty();
    }

    /**
     * Only a non-null, non-empty code turns the 2a onboarding flag on. Clearing with "" or null
     * leaves that flag as it was, so clearing the stuck state does not switch the message off.
     */
    public void setStuckInClass(final String classCode) {
        if(classCode != null && !classCode.isEmpty()){
            show2aOnboardingMessage(true);
        }

        dPreference.putString(STUCK_IN_CLASS, classCode);
    }

    /**
     * Updates the in-memory copy before writing the JSON, so getUser returns this exact object
     * afterwards. A null user is cached as null and stored as "null", and the last visited island
     * is left untouched.
     */
    public void setUser(UserDTO user) {
        this.cachedUser = user;
        dPreference.putString(USER, GsonProvider.getGson().toJson(user));
        if (user != null) {
            // Each non-null user overwrites the last visited island with its current island,
            // replacing any value set by setLastVisitedIsland or clearLastVisitedIsland.
            setLastVisitedIsland(user.getCurrentIsland());
        }
    }

    /**
     * Reverses serializePush: entries are separated by '/' outside JSON strings, so a '/' inside a
     * string value stays part of its entry. An entry that fails to parse is logged and skipped, and
     * the rest are still returned, so one bad entry does not empty the list.
     */
    private ArrayList<PushNotification> parsePushArray(String json) {
        ArrayList<PushNotification> result = new ArrayList<>();
        // The list is split on '/' outside JSON strings. A stored value with no such '/' yields a single entry.
        ArrayList<String> notifications = new ArrayList<>(splitPushEntries(json));
        for (String notification: notifications) {
            try {
                result.add(GsonProvider.getGson().fromJson(notification, PushNotification.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Scans the text once. It flips inString at each double quote that is not escaped, skips the
     * character after a backslash inside a string, and cuts at '/' only outside strings. Example:
     * {"u":"a/b"}/{"n":1} gives two entries, and the first keeps "a/b" whole.
     */
    private static List<String> splitPushEntries(String json) {
        List<String> entries = new ArrayList<>();
        boolean inString = false;
        boolean escaped = false;
        int start = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // Skips the character after a backslash, so an escaped quote (\") neither opens nor
            // closes a string, and an escaped backslash (\\) does not escape what follows it.
            if (escaped) {
                escaped = false;
            } else if (inString && c == '\\') {
                escaped = true;
            } else if (c == '"') {
                inString = !inString;
            } else if (c == '/' && !inString) {
                entries.add(json.substring(start, i));
                start = i + 1;
            }
        }
        // Adds the text after the last separator. With no separator at all, this is the whole
        // input as one entry.
        entries.add(json.substring(start));
        // Drops trailing empty entries but always keeps at least one. "A/" gives ["A"], "/" gives
        // [""], and "" stays [""]. Leading or middle empty entries, as in "/A", are kept and
        // passed to the parser.
        while (entries.size() > 1 && entries.get(entries.size() - 1).isEmpty()) {
            entries.remove(entries.size() - 1);
        }
        return entries;
    }

    /**
     * Writes each push with Gson and joins the results with '/'. An empty list becomes "". Any '/'
     * inside a JSON string value is left for splitPushEntries to keep within its entry.
     */
    private String serializePush(List<PushNotification> list) {
        List<String> stringList = new ArrayList<>();
        for (PushNotification pushNotification: list) {
            stringList.add(GsonProvider.getGson().toJson(pushNotification, PushNotification.class));
        }
        return TextUtils.join("/", stringList);
    }

    /**
     * The setter overload of show2aOnboardingMessage; the no-argument overload reads the flag.
     * setStuckInClass also calls this setter, with true, for a non-empty code.
     */
    public void show2aOnboardingMessage(boolean value){
        dPreference.putBoolean(SHOW_2A_ONBOARDING_MESSAGE, value);
    }

    /**
     * Null writes "", which getChatPushes reads as an empty list. An empty list serializes to ""
     * as well, so null and empty store the same value.
     */
    public void storeChatPush(List<PushNotification> list) {
        if (list == null) {
            dPreference.putString(CHAT_PUSHES, "");
        } else {
            dPreference.putString(CHAT_PUSHES, serializePush(list));
        }
    }

    /**
     * Null and an empty list both store "", which getPushNotifications reads back as an empty
     * list.
     */
    public void storePushNotifications(List<Integer> list) {
        if (list == null) {
            dPreference.putString(PUSH_NOTIFICATIONS, "");
        } else {
            dPreference.putString(PUSH_NOTIFICATIONS, serializeIntArray(list));
        }
    }

    /**
     * Defaults to false, so the message stays off until this setter or setStuckInClass with a
     * non-empty code turns it on.
     */
    public boolean show2aOnboardingMessage(){
        return dPreference.getBoolean(SHOW_2A_ONBOARDING_MESSAGE, false);
    }

    public boolean IsExpressionTutorialCompleted() { return dPreference.getBoolean(TUTORIAL_EXPRESSION_COMPLETED, false); }

    public boolean IsIslandTutorialCompleted() {
        return dPreference.getBoolean(TUTORIAL_ISLAND_COMPLETED, false);
    }

    public boolean IsJoinBetaTesterCompleted() {
        return dPreference.getBoolean(SETTINGS_JOIN_BETA_TESTER_COMPLETED, false);
    }

    public boolean IsProfileTutorialCompleted() {
        return dPreference.getBoolean(TUTORIAL_PROFILE_COMPLETED, false);
    }

    public boolean IsRatingCompleted() { return dPreference.getBoolean(SETTINGS_RATING_COMPLETED, false); }

    public boolean IsSurveyCompleted() {
        return dPreference.getBoolean(SETTINGS_SURVEY_COMPLETED, false);
    }

    public boolean IsUserFollowedOnTwitter() {
        return dPreference.getBoolean(USER_FOLLOWED_TWITTER, false);
    }

    public boolean IsUserLikedOnFacebook() {
        return dPreference.getBoolean(USER_LIKED_ON_FACEBOOK, false);
    }

    /**
     * Writes -1, the same value the getter falls back to, so callers cannot tell a cleared island
     * from one that was never set.
     */
    public void clearLastVisitedIsland() {
        dPreference.putInt(LAST_VISITED_ISLAND, -1);
    }

    /**
     * Resets to 0, the getter's default, so incrementNotificationBadgeCount starts counting again
     * from 1.
     */
    public void clearNotificationBadgeCount() {
        dPreference.putInt(NOTIFICATION_BADGE_COUNT, 0);
    }

    /**
     * Writes "" through the setter. This makes hasPendingLanguageChange false but does not touch
     * the level-chooser flag for the pending change.
     */
    public void clearPendingLearnedLanguageChangeLanguageId() {
        setPendingLearnedLanguageChangeLanguageId("");
    }

    /**
     * Goes through setStuckInClass with "", so the stuck state is cleared and the 2a onboarding
     * flag is left as it was.
     */
    public void clearStuckInClass() {
        setStuckInClass("");
    }

    /**
     * Writes 0, the same as getLastResolvedLessonResult's default, so a deleted result reads like
     * one that was never stored. The lesson id key is not touched.
     */
    public void deleteLastResolvedLessonResult() {
        dPreference.putInt(LAST_RESOLVED_LESSON_RESULT, 0);
    }

    public String getAccessToken() {
        return dPreference.getString(SETTINGS_ACCESS_TOKEN, null);
    }

    public int getAdCount() {
        return dPreference.getInt(AD_COUNTER, 0);
    }

    public int getAdEvaluationCount() {
        return dPreference.getInt(AD_EVALUATION_COUNTER, 0);
    }

    /**
     * Defaults to true, so animations stay on until they are explicitly turned off. The island
     * sounds, lesson sounds, notifications and practice reminder getters also default to true.
     */
    public boolean getAnimationsEnabled() {
        return dPreference.getBoolean(SETTINGS_ANIMATIONS, true);
    }

    /**
     * When no goal is stored, returns the value of Goal.SKIP instead of a sentinel like -1.
     */
    public int getChosenGoal() {
        return dPreference.getInt(CHOSEN_GOAL, Goal.SKIP.getGoalValue());
    }

    public String getClassRoomCode() {
        return dPreference.getString(CLASSROOM_CODE, null);
    }

    /**
     * Defaults to "", not null, so callers get an empty string when no content language is stored.
     */
    public String getContentLanguage() { return dPreference.getString(CONTENT_LANGUAGE, ""); }

    /**
     * Defaults to 1 when no tutorial type was ever stored through setCurrentTutorial.
     */
    public int getCurrentTutorial() {
        return dPreference.getInt(CURRENT_TUTORIAL, 1);
    }

    public boolean getDailyTaskIsShowedWhenAppOpened() {
        return dPreference.getBoolean(DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED, false);
    }

    public boolean getDragNDropLetterTestCursorShowed() {
        return dPreference.getBoolean(DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED, false);
    }

    /**
     * Defaults to "", while the token getters around it default to null. An empty result here
     * therefore means no email is stored.
     */
    public String getEmail() {
        return dPreference.getString(SETTINGS_EMAIL, "");
    }

    public int getExpressionCardOnboardingCount(){
        return dPreference.getInt(EXPRESSION_CARD_ONBOARDING_COUNTER, 0);
    }

    public String getFacebookToken() {
        return dPreference.getString(SETTINGS_FACEBOOK_TOKEN, null);
    }

    /**
     * Reads the same key that setFcmToken writes, so values stored earlier under that key are
     * returned here as well.
     */
    public String getFcmToken() {
        return dPreference.getString(SETTINGS_GCM_TOKEN, null);
    }

    public int getFlames() { return dPreference.getInt(STREAK_FLAMES, 0); }

    /**
     * Defaults to true, so follower notifications count as enabled until
     * setFollowerNotificationEnabled(false) runs.
     */
    public boolean getFollowerNotificationEnabled() {
        return dPreference.getBoolean(FOLLOWER_NOTIFICATIONS_ENABLED, true);
    }

    public boolean getFontSizeScalePopupShown() { return dPreference.getBoolean(FONT_SIZE_SCALE_POPUP_SHOWN, false); }

    public String getInvitationCode() {
        return dPreference.getString(DEEPLINK_INVITATION_CODE, null);
    }

    public String getInvitationToken() {
        return dPreference.getString(INVITATION_TOKEN, null);
    }

    public boolean getIslandSoundsEnabled() {
        return dPreference.getBoolean(SETTINGS_ISLAND_SOUNDS, true);
    }

    public String getLanguage() {
        return dPreference.getString(LANGUAGE, null);
    }

    public int getLastResolvedLessonId() {
        return dPreference.getInt(LAST_RESOLVED_LESSON_ID, 0);
    }

    public int getLastResolvedLessonResult() {
        return dPreference.getInt(LAST_RESOLVED_LESSON_RESULT, 0);
    }

    /**
     * Returns -1 both after clearLastVisitedIsland and when nothing was stored. setUser with a
     * non-null user also updates this value.
     */
    public int getLastVisitedIsland() {
        return  dPreference.getInt(LAST_VISITED_ISLAND, -1);
    }

    public boolean getLessonSoundsEnabled() {
        return dPreference.getBoolean(SETTINGS_LESSON_SOUNDS, true);
    }

    public boolean getLessonTimerSessionStarted() {
        return dPreference.getBoolean(LESSON_TIMER_SESSION_STARTED, false);
    }

    public int getNotificationBadgeCount() {
        return dPreference.getInt(NOTIFICATION_BADGE_COUNT, 0);
    }

    public boolean getNotificationsEnabled() {
        return dPreference.getBoolean(SETTINGS_NOTIFICATIONS, true);
    }

    public boolean getPracticeReminderEnabled() {
        return dPreference.getBoolean(SETTINGS_PRACTICE_REMINDER, true);
    }

    public String getPublicAdministrationToken() {
        return dPreference.getString(PUBLIC_ADMINISTRATION_TOKEN, null);
    }

    /**
     * Returns "" when the user is not stuck, or the class code stored by setStuckInClass.
     * isStuckInClass is the same test expressed as a boolean.
     */
    public String getStuckInClass() {
        return dPreference.getString(STUCK_IN_CLASS, "");
    }

    /**
     * Parses the stored JSON on every call, with no cache, unlike getUser. It returns null when
     * nothing was stored, because Gson gives null for a null string.
     */
    public Student getStudent() {
        return GsonProvider.getGson().fromJson(dPreference.getString(STUDENT, null), Student.class);
    }

    public int getTestType12Count() {
        return dPreference.getInt(TEST_TYPE_12_COUNTER, 0);
    }

    /**
     * Returns the value last written by storeTimeInApp, which replaces the stored value rather
     * than adding to it. It is 0 when nothing was stored.
     */
    public long getTimeInApp() {
        return dPreference.getLong(TIME_IN_APP, 0L);
    }

    public boolean getTimerFloatingTutorialShown() {
        return dPreference.getBoolean(TIMER_FLOATING_TUTORIAL_SHOWN, false);
    }

    /**
     * Returns "" when no change is pending, either because nothing was stored or because the clear
     * method wrote "".
     */
    public String getPendingLearnedLanguageChangeLanguageId() {
        return dPreference.getString(PENDING_LEARNED_LANGUAGE_CHANGE, "");
    }

    public boolean getTranslationTooltipShown() {
        return dPreference.getBoolean(TRANSLATION_TOOLTIP_SHOWN, false);
    }

    /**
     * Returns -1 when never set, otherwise 1 for true and 0 for false, as written by
     * setTooEasyNotification.
     */
    public int getTooEasyNotification(){
        return dPreference.getInt(TOO_EASY_NOTIFICATION, -1);
    }

    public boolean getUserOptionInMarketing() {
        return dPreference.getBoolean(OPTION_IN_MARKETING, false);
    }

    public boolean getUserOptionInSystem() {
        return dPreference.getBoolean(OPTION_IN_SYSTEM, false);
    }

    /**
     * The null test covers a null stored by setPendingLearnedLanguageChangeLanguageId(null). The
     * empty test matches what clearPendingLearnedLanguageChangeLanguageId writes.
     */
    public boolean hasPendingLanguageChange() {
        return getPendingLearnedLanguageChangeLanguageId() != null && !getPendingLearnedLanguageChangeLanguageId().isEmpty();
    }

    /**
     * Reads the count and then writes it plus one, starting from the default of 0. On a fresh
     * store, the first call stores 1. resetAdCount sets it back to 0.
     */
    public void increaseAdCount() {
        dPreference.putInt(AD_COUNTER, getAdCount() + 1);
    }

    /**
     * Same read-then-write pattern as increaseAdCount, on its own key. resetAdEvaluationCount sets
     * it back to 0.
     */
    public void increaseAdEvaluationCount() {
        dPreference.putInt(AD_EVALUATION_COUNTER, getAdEvaluationCount() + 1);
    }

    /**
     * Same read-then-write pattern on the expression-card counter. No method here resets it.
     */
    public void increaseExpressionCardOnboardingCount() {
        dPreference.putInt(EXPRESSION_CARD_ONBOARDING_COUNTER, getExpressionCardOnboardingCount() + 1);
    }

    /**
     * Same read-then-write pattern on the type-12 test counter. No method here resets it.
     */
    public void increaseTestType12Count() {
        dPreference.putInt(TEST_TYPE_12_COUNTER, getTestType12Count() + 1);
    }

    /**
     * Same read-then-write pattern. clearNotificationBadgeCount sets it back to 0.
     */
    public void incrementNotificationBadgeCount() {
        dPreference.putInt(NOTIFICATION_BADGE_COUNT, getNotificationBadgeCount() + 1);
    }

    public boolean is2_4IntroCompleted() {
        return dPreference.getBoolean(INTRO_2_4_SHOWN, false);
    }

    public boolean is2_4User() { return dPreference.getBoolean(IS_2_4_USER, false); }

    public boolean is3_0IntroCompleted() {
        return dPreference.getBoolean(INTRO_3_0_SHOWN, false);
    }

    public boolean is4_0IntroCompleted() {
        return dPreference.getBoolean(INTRO_4_0_SHOWN, false);
    }
  
    public boolean is4_0_PronunciationShown() {
        return dPreference.getBoolean(INTRO_4_0_PRONUNCIATION_SHOWN, false);
    }

    public boolean isAudioLessonIntroShown() {
        return dPreference.getBoolean(AUDIO_LESSON_INTRO_SHOWN, false);
    }

    public boolean isBonusLessonIntroShown() {
        return dPreference.getBoolean(BONUS_LESSON_INTRO_SHOWN, false);
    }

    public boolean isChatBotEvaluationOpened() {
        return dPreference.getBoolean(CHAT_BOT_EVALUATION_OPENED, false);
    }

    public boolean isChatBotOnboardingDone() {
        return dPreference.getBoolean(CHAT_BOT_ONBOARDING_DONE, false);
    }

    public boolean isChatBotVoiceRecognitionTooltipOnScreen(){
        return dPreference.getBoolean(CHAT_BOT_VOICE_RECOGNITION_TOOLTIP_ON_SCREEN, false);
    }

    public boolean isChatBotVoiceSpeedTooltipOnScreen() {
        return dPreference.getBoolean(CHAT_BOT_VOICE_SPEED_TOOLTIP_ON_SCREEN, false);
    }

    public boolean isCheckpointLessonIntroShown() {
        return dPreference.getBoolean(CHECKPOINT_LESSON_INTRO_SHOWN, false);
    }

    public boolean isClassroomInterestChooserShown() {
        return dPreference.getBoolean(CLASSROOM_INTEREST_CHOOSER_SHOWN, false);
    }

    public boolean isContentActivityRunning() {
        return dPreference.getBoolean(CONTENT_ACTIVITY_RUNNING, false);
    }

    public boolean isDailyEnglishLessonIntroShown() {
        return dPreference.getBoolean(DAILY_ENGLISH_LESSON_INTRO_SHOWN, false);
    }

    public boolean isEuCountry() {
        return dPreference.getBoolean(IS_EU_COUNTRY, false);
    }

    public boolean isExpressionFavouriteOnboardingDone() {
        return dPreference.getBoolean(EXPRESSION_FAVOURITE_ONBOARDING_DONE, false);
    }

    public boolean isExpressionLearnerLessonIntroShown() {
        return dPreference.getBoolean(EXPRESSION_LEARNER_LESSON_INTRO_SHOWN, false);
    }

    public boolean isFacebookContactsFetched() {
        return dPreference.getBoolean(SETTINGS_FACEBOOK_CONTACTS_FETCHED, false);
    }


    public boolean isFacebookShareCompleted() {
        return dPreference.getBoolean(SETTINGS_FACEBOOK_SHARE, false);
    }

    public boolean isFallbackStored() {
        return dPreference.getBoolean(IS_FALLBACK, false);
    }

    public boolean isFirstComicSeen() {
        return dPreference.getBoolean(FIRST_COMIC_SEEN, false);
    }

    public boolean isFirstFreeMiniGrammarShowed() { return dPreference.getBoolean(FIRST_FREE_MINI_GRAMMAR_SHOWED, false); }

    public boolean isFirstTimeIslandAnalyticsSent() {
        return dPreference.getBoolean(FIRST_TIME_ISLAND_ANALYTICS_SENT, false);
    }

    public boolean isFirstWrongAnswerMotivationShown() { return dPreference.getBoolean(FIRST_WRONG_ANSWER_MOTIVATION_SHOWN, false); }

    public boolean isForceRedownloadMaps() { return dPreference.getBoolean(FORCE_REDOWNLOAD_MAPS, false); }

    public boolean isGoogleContactsFetched() {
        return dPreference.getBoolean(SETTINGS_GOOGLE_CONTACTS_FETCHED, false);
    }

    public boolean isGrammarLessonIntroShown() {
        return dPreference.getBoolean(GRAMMAR_LESSON_INTRO_SHOWN, false);
    }

    public boolean isGrammarLessonNoContentIntroShown() {
        return dPreference.getBoolean(GRAMMAR_LESSON_NO_CONTENT_INTRO_SHOWN, false);
    }

    public boolean isLevelJumpTutorialCompleted() {
        return dPreference.getBoolean(TUTORIAL_LEVEL_JUMP_COMPLETED, false);
    }

    public boolean isNeedsToJoinClassAfterRestart() {
        return dPreference.getBoolean(NEEDS_TO_JOIN_TO_A_CLASS, false);
    }

    /**
     * Defaults to true, unlike most "shown" flags here, so the offer counts as shown until
     * setOnBoardingProOfferShown(false) runs.
     */
    public boolean isOnBoardingProOfferShown() {
        return dPreference.getBoolean(ON_BOARDING_PRO_OFFER_SHOWN, true);
    }

    public boolean isOptionalAdaptiveTestingEnabled() { return dPreference.getBoolean(OPTION_ADAPTIVE_TESTING_ENABLED, false); }

    public boolean isOptionalAdaptiveTestingRequestedFirstTime() { return dPreference.getBoolean(OPTION_ADAPTIVE_TESTING_REQUESTED_FIRST_TIME, false); }

    public boolean isOptionalAdaptiveTestingRequestedSecondTime() { return dPreference.getBoolean(OPTION_ADAPTIVE_TESTING_REQUESTED_SECOND_TIME, false); }

    public boolean isPronunciationLessonIntroShown() {
        return dPreference.getBoolean(PRONUNCIATION_LESSON_INTRO_SHOWN, false);
    }

    /**
     * The push id stored by setReceivedPushId, or -1 when none has been stored.
     */
    public int getReceivedPushId() {
        return dPreference.getInt(IS_PUSH_RECEIVED, -1);
    }

    public boolean isShowAds() {
        return dPreference.getBoolean(AD_SHOWING, false);
    }

    /**
     * Defaults to true, so slow playback is enabled until setSlowSoundPlayEnabled(false) runs.
     */
    public boolean isSlowSoundPlayEnabled() { return dPreference.getBoolean(SLOW_SOUND_PLAY_ENABLED, true); }

    public boolean isSwitchToPublicAdministrationInProgress() {
        return dPreference.getBoolean(SWITCH_TO_PUBLIC_ADMINISTRATION_IN_PROGRESS, false);
    }

    public boolean isTeachbotExpressionLearnerLessonIntroShown() {
        return dPreference.getBoolean(TEACHBOT_EXPRESSION_LEARNER_LESSON_INTRO_SHOWN, false);
    }

    public boolean isTeachbotLessonIntroShown() {
        return dPreference.getBoolean(TEACHBOT_LESSON_INTRO_SHOWN, false);
    }

    /**
     * Defaults to true, so test motivation is on until setTestMotivationEnabled(false) runs.
     */
    public boolean isTestMotivationEnabled() {
        return dPreference.getBoolean(TEST_MOTIVATION_ENABLED, true);
    }

    /**
     * The key comes from the TooltipType, so every type has its own flag, which reads false until
     * setTooltipCompleted writes it.
     */
    public boolean isTooltipCompleted(TooltipType type) {
        return dPreference.getBoolean(type.getUserSettingsKey(), false);
    }

    public boolean isTutorialFlowEnd() {
        return dPreference.getBoolean(TUTORIAL_FLOW_END, false);
    }

    public boolean isTutorialMenuCompleted() {
        return dPreference.getBoolean(TUTORIAL_MENU_COMPLETED,false);
    }

    /**
     * Defaults to true, so this tutorial counts as completed until it is explicitly set to false.
     */
    public boolean isTutorialThematicProfCompleted() {
        return dPreference.getBoolean(TUTORIAL_THEMATIC_PROF_COMPLETED, true);
    }

    public boolean isVideoLessonIntroShown() {
        return dPreference.getBoolean(VIDEO_LESSON_INTRO_SHOWN, false);
    }

    public boolean isWelcomeEsFrShown() { return dPreference.getBoolean(WELCOME_ES_FR_SHOWN, false); }

    public boolean isWelcomeGermanShown() { return dPreference.getBoolean(WELCOME_GERMAN_SHOWN, false); }

    public boolean isWelcomeTutorialDone() {
        return dPreference.getBoolean(WELCOME_TUTORIAL_DONE, false);
    }

    public boolean isWelcomeTutorialDoneEnpamIsland1() {
        return dPreference.getBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_1, false);
    }

    public boolean isWelcomeTutorialDoneEnpamIsland2() {
        return dPreference.getBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_2, false);
    }

    public boolean isWelcomeTutorialDoneEnpamIsland3() {
        return dPreference.getBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_3, false);
    }

    /**
     * Defaults to true, so the lesson intro is needed until setNeedLessonIntro(false) runs.
     */
    public boolean needLessonIntro() {
        return dPreference.getBoolean(NEED_LESSON_INTRO, true);
    }

    /**
     * Pairs with the pending learned-language id, but clearing that id does not reset this flag,
     * so it has to be cleared through its own setter.
     */
    public boolean needShowLevelChooserForPendingLearnedLanguageChange() {
        return dPreference.getBoolean(PENDING_LEARNED_LANGUAGE_CHANGE_SHOW_LEVEL_CHOOSER, false);
    }

    /**
     * Sets the ad counter back to 0, the same as its default, so the next increaseAdCount stores
     * 1.
     */
    public void resetAdCount() {
        dPreference.putInt(AD_COUNTER, 0);
    }

    public void resetAdEvaluationCount() {
        dPreference.putInt(AD_EVALUATION_COUNTER, 0);
    }

    public void set2_4IntroCompleted(boolean done) {
        dPreference.putBoolean(INTRO_2_4_SHOWN, done);
    }

    public void set2_4User(boolean value) { dPreference.putBoolean(IS_2_4_USER, value); }

    public void set3_0IntroCompleted(boolean done) {
        dPreference.putBoolean(INTRO_3_0_SHOWN, done);
    }

    public void set4_0IntroCompleted(boolean done) {
        dPreference.putBoolean(INTRO_4_0_SHOWN, done);
    }

    public void set4_0_PronunciationShown(boolean done) {
        dPreference.putBoolean(INTRO_4_0_PRONUNCIATION_SHOWN, done);
    }

    public void setAccessToken(String accessToken) {
        dPreference.putString(SETTINGS_ACCESS_TOKEN, accessToken);
    }

    public void setAdShowing(boolean value) {
        dPreference.putBoolean(AD_SHOWING, value);
    }

    public void setAnimationsEnabled(boolean enabled) {
        dPreference.putBoolean(SETTINGS_ANIMATIONS, enabled);
    }

    public void setAudioLessonIntroShown(boolean shown) {
        dPreference.putBoolean(AUDIO_LESSON_INTRO_SHOWN, shown);
    }

    public void setBonusLessonIntroShown(boolean shown) {
        dPreference.putBoolean(BONUS_LESSON_INTRO_SHOWN, shown);
    }

    public void setChatBotEvaluationOpened(boolean status) {
        dPreference.putBoolean(CHAT_BOT_EVALUATION_OPENED, status);
    }

    public void setChatBotOnboardingDone(boolean chatBotOnboardingDone) {
        dPreference.putBoolean(CHAT_BOT_ONBOARDING_DONE, chatBotOnboardingDone);
    }

    public void setChatBotVoiceRecognitionTooltipOnScreen(boolean status) {
        dPreference.putBoolean(CHAT_BOT_VOICE_RECOGNITION_TOOLTIP_ON_SCREEN, status);
    }

    public void setChatBotVoiceSpeedTooltipOnScreen(boolean onScreen) { dPreference.putBoolean(CHAT_BOT_VOICE_SPEED_TOOLTIP_ON_SCREEN, onScreen); }

    /**
     * Stores the constant's name, which getChatbotSpeedOverride turns back into the enum with
     * valueOf.
     */
    public void setChatbotSpeedOverride(ChatBotSpeed chatBotSpeed){
        dPreference.putString(CHAT_BOT_SPEED_OVERRIDE, chatBotSpeed.name());
    }

    public void setCheckpointLessonIntroShown(boolean value) {
        dPreference.putBoolean(CHECKPOINT_LESSON_INTRO_SHOWN, value);
    }

    public void setChosenGoal(int value) {
        dPreference.putInt(CHOSEN_GOAL, value);
    }

    /**
     * Always writes an int, so from then on getChosenLevel reads the int directly and does not go
     * through its string fallback.
     */
    public void setChosenLevel(int value) {
        dPreference.putInt(CHOSEN_LEVEL, value);
    }

    public void setClassRoomCode(String classRoomCode) {
        dPreference.putString(CLASSROOM_CODE, classRoomCode);
    }

    public void setClassroomInterestChooserShown(boolean shown) {
        dPreference.putBoolean(CLASSROOM_INTEREST_CHOOSER_SHOWN, shown);
    }

    public void setContentActivityRunning(boolean isContentActivityRunning) {
        dPreference.putBoolean(CONTENT_ACTIVITY_RUNNING, isContentActivityRunning);
    }

    public void setContentLanguage(String lang) {
        dPreference.putString(CONTENT_LANGUAGE, lang);
    }

    public void setCurrentTutorial(int tutorialType) {
        dPreference.putInt(CURRENT_TUTORIAL, tutorialType);
    }

    public void setDailyEnglishLessonIntroShown(boolean shown) {
        dPreference.putBoolean(DAILY_ENGLISH_LESSON_INTRO_SHOWN, shown);
    }

    /**
     * Whatever value is passed, whatever its parameter name, is stored under the daily-task key
     * that getDailyTaskIsShowedWhenAppOpened reads.
     */
    public void setDailyTaskIsShowedWhenAppOpened(boolean chatBotOnboardingDone) {
        dPreference.putBoolean(DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED, chatBotOnboardingDone);
    }

    public void setDragNDropLetterTestCursorShowed(boolean value) {
        dPreference.putBoolean(DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED, value);
    }
    public void setEmail(String email) {
        dPreference.putString(SETTINGS_EMAIL, email);
    }

    public void setExpressionFavouriteOnboardingDone(boolean done) {
        dPreference.putBoolean(EXPRESSION_FAVOURITE_ONBOARDING_DONE, done);
    }

    public void setExpressionLearnerLessonIntroShown(boolean shown) {
        dPreference.putBoolean(EXPRESSION_LEARNER_LESSON_INTRO_SHOWN, shown);
    }

    public void setExpressionTutorialCompleted(boolean isCompleted) {
        dPreference.putBoolean(TUTORIAL_EXPRESSION_COMPLETED,isCompleted);
    }

    public void setFacebookContactsFetched(boolean enabled) {
        dPreference.putBoolean(SETTINGS_FACEBOOK_CONTACTS_FETCHED, enabled);
    }

    public void setFacebookShareCompleted(boolean enabled) {
        dPreference.putBoolean(SETTINGS_FACEBOOK_SHARE, enabled);
    }

    public void setFacebookToken(String token) {
        dPreference.putString(SETTINGS_FACEBOOK_TOKEN, token);
    }

    /**
     * Writes the key that getFcmToken reads, so the token set here is what getFcmToken returns.
     */
    public void setFcmToken(String gcmToken) {
        dPreference.putString(SETTINGS_GCM_TOKEN, gcmToken);
    }

    public void setFirstComicSeen(boolean isFirstComicSeen) {
        dPreference.putBoolean(FIRST_COMIC_SEEN, isFirstComicSeen);
    }

    public void setFirstFreeMiniGrammarShowed(boolean isFirstFreeMiniGrammarShowed) { dPreference.putBoolean(FIRST_FREE_MINI_GRAMMAR_SHOWED, isFirstFreeMiniGrammarShowed); }

    public void setFirstTimeIslandAnalyticsSent(boolean isFirstTimeIslandAnalyticsSent) {
        dPreference.putBoolean(FIRST_TIME_ISLAND_ANALYTICS_SENT, isFirstTimeIslandAnalyticsSent);
    }

    public void setFirstWrongAnswerMotivationShown(boolean isFirstWrongAnswerMotivationShown) {
        dPreference.putBoolean(FIRST_WRONG_ANSWER_MOTIVATION_SHOWN, isFirstWrongAnswerMotivationShown);
    }

    public void setFlames(int numberOfFlames) { dPreference.putInt(STREAK_FLAMES, numberOfFlames); }

    public void setFollowerNotificationEnabled(boolean enabled) {
        dPreference.putBoolean(FOLLOWER_NOTIFICATIONS_ENABLED, enabled);
    }

    public void setFontSizeScalePopupShown(boolean fontSizeScalePopupShown) {
        dPreference.putBoolean(FONT_SIZE_SCALE_POPUP_SHOWN, fontSizeScalePopupShown); }

    public void setForceRedownloadMaps(boolean forceRedownloadMaps) { dPreference.putBoolean(FORCE_REDOWNLOAD_MAPS, forceRedownloadMaps); }

    public void setGoogleContactsFetched(boolean enabled) {
        dPreference.putBoolean(SETTINGS_GOOGLE_CONTACTS_FETCHED, enabled);
    }

    public void setGrammarLessonIntroShown(boolean shown) {
        dPreference.putBoolean(GRAMMAR_LESSON_INTRO_SHOWN, shown);
    }

    public void setGrammarLessonNoContentIntroShown(boolean shown) {
        dPreference.putBoolean(GRAMMAR_LESSON_NO_CONTENT_INTRO_SHOWN, shown);
    }

    /**
     * Stores the deeplink invitation code. It is kept apart from the invitation token stored by
     * setInvitationToken.
     */
    public void setInvitationCode(String invitationCode) {
        dPreference.putString(DEEPLINK_INVITATION_CODE, invitationCode);
    }

    /**
     * Despite its parameter name, stores the value under the invitation token key, not the
     * deeplink invitation code key.
     */
    public void setInvitationToken(String invitationCode) {
        dPreference.putString(INVITATION_TOKEN, invitationCode);
    }

    public void setIsEuCountry(boolean isEuCountry) {
        dPreference.putBoolean(IS_EU_COUNTRY, isEuCountry);
    }

    public void setIsFallbackStored(boolean isFallbackStored) {
        dPreference.putBoolean(IS_FALLBACK, isFallbackStored);
    }

    /**
     * Overwrites any earlier id. getReceivedPushId returns -1 until this has been called once.
     */
    public void setReceivedPushId(int pushID) {
        dPreference.putInt(IS_PUSH_RECEIVED, pushID);
    }

    public void setIslandSoundsEnabled(boolean enabled) {
        dPreference.putBoolean(SETTINGS_ISLAND_SOUNDS, enabled);
    }

    public void setIslandTutorialCompleted(boolean isCompleted) {
        dPreference.putBoolean(TUTORIAL_ISLAND_COMPLETED,isCompleted);
    }

    public void setJoinBetaTesterCompleted(boolean isCompleted) {
        dPreference.putBoolean(SETTINGS_JOIN_BETA_TESTER_COMPLETED,isCompleted);
    }

    public void setLanguage(String language) {
        dPreference.putString(LANGUAGE, language);
    }

    public void setLastResolvedLessonId(int lastResolvedLessonId) {
        dPreference.putInt(LAST_RESOLVED_LESSON_ID, lastResolvedLessonId);
    }

    public void setLastResolvedLessonResult(int lastResolvedLessonResult) {
        dPreference.putInt(LAST_RESOLVED_LESSON_RESULT, lastResolvedLessonResult);
    }

    /**
     * Also called by setUser with the user's current island. clearLastVisitedIsland writes -1 to
     * the same key.
     */
    public void setLastVisitedIsland(int id) {
        dPreference.putInt(LAST_VISITED_ISLAND, id);
    }

    public void setLessonSoundsEnabled(boolean enabled) {
        dPreference.putBoolean(SETTINGS_LESSON_SOUNDS, enabled);
    }

    public void setLessonTimerSessionStarted(boolean sessionStarted) {
        dPreference.putBoolean(LESSON_TIMER_SESSION_STARTED, sessionStarted);
    }

    public void setLevelJumpTutorialCompleted(boolean levelJumpTutorialCompleted) {
        dPreference.putBoolean(TUTORIAL_LEVEL_JUMP_COMPLETED, levelJumpTutorialCompleted);
    }

    public void setNeedLessonIntro(boolean needTutorial) {
        dPreference.putBoolean(NEED_LESSON_INTRO, needTutorial);
    }

    public void setNeedShowLevelChooserForPendingLearnedLanguageChange(boolean needsToShowLevelChooser) {
        dPreference.putBoolean(PENDING_LEARNED_LANGUAGE_CHANGE_SHOW_LEVEL_CHOOSER, needsToShowLevelChooser);
    }

    public void setNeedsToJoinClassAfterRestart(boolean needsToJoinToClassAfterRestart) {
        dPreference.putBoolean(NEEDS_TO_JOIN_TO_A_CLASS, needsToJoinToClassAfterRestart);
    }

    public void setNotificationsEnabled(boolean enabled) {
        dPreference.putBoolean(SETTINGS_NOTIFICATIONS, enabled);
    }

    public void setOnBoardingProOfferShown(boolean shown) {
        dPreference.putBoolean(ON_BOARDING_PRO_OFFER_SHOWN, shown);
    }

    public void setOptionalAdaptiveTestingEnabled(boolean enabled) { dPreference.putBoolean(OPTION_ADAPTIVE_TESTING_ENABLED, enabled); }

    public void setOptionalAdaptiveTestingRequestedFirstTime(boolean enabled) { dPreference.putBoolean(OPTION_ADAPTIVE_TESTING_REQUESTED_FIRST_TIME, enabled); }

    public void setOptionalAdaptiveTestingRequestedSecondTime(boolean enabled) { dPreference.putBoolean(OPTION_ADAPTIVE_TESTING_REQUESTED_SECOND_TIME, enabled); }

    /**
     * Passing "" has the same effect as clearPendingLearnedLanguageChangeLanguageId, and
     * hasPendingLanguageChange is false afterwards.
     */
    public void setPendingLearnedLanguageChangeLanguageId(String pendingLanguageId) {
        dPreference.putString(PENDING_LEARNED_LANGUAGE_CHANGE, pendingLanguageId);
    }

    public void setPracticeReminderEnabled(boolean enabled) {
        dPreference.putBoolean(SETTINGS_PRACTICE_REMINDER, enabled);
    }

    public void setProfileTutorialCompleted(boolean isCompleted) {
        dPreference.putBoolean(TUTORIAL_PROFILE_COMPLETED,isCompleted);
    }

    public void setPronunciationLessonIntroShown(boolean shown) {
        dPreference.putBoolean(PRONUNCIATION_LESSON_INTRO_SHOWN, shown);
    }

    public void setPublicAdministrationToken(String publicAdministrationToken) {
        dPreference.putString(PUBLIC_ADMINISTRATION_TOKEN, publicAdministrationToken);
    }

    public void setRatingCompleted(boolean isCompleted) {
        dPreference.putBoolean(SETTINGS_RATING_COMPLETED,isCompleted);
    }

    public void setSlowSoundPlayEnabled(boolean slowSoundPlayEnabled) { dPreference.putBoolean(SLOW_SOUND_PLAY_ENABLED, slowSoundPlayEnabled); }

    /**
     * Stored as Gson JSON for getStudent to parse. A null student is stored as "null", which
     * parses back to null.
     */
    public void setStudent(Student student) {
        dPreference.putString(STUDENT, GsonProvider.getGson().toJson(student));
    }

    public void setSurveyCompleted(boolean isCompleted) {
        dPreference.putBoolean(SETTINGS_SURVEY_COMPLETED,isCompleted);
    }

    public void setSwitchToPublicAdministrationInProgress(boolean switchImmediately) {
        dPreference.putBoolean(SWITCH_TO_PUBLIC_ADMINISTRATION_IN_PROGRESS, switchImmediately);
    }

    /**
     * Writes the same key that tapToFirstThematicOnIsland3 reads.
     */
    public void setTapToFirstThematicOnIsland3(boolean shown) {
        dPreference.putBoolean(FORCE_TAP_TO_FIRST_THEMATIC_ON_ISLAND_3, shown);
    }

    public boolean tapToFirstThematicOnIsland3() {
        return dPreference.getBoolean(FORCE_TAP_TO_FIRST_THEMATIC_ON_ISLAND_3, false);
    }

    public void setTeachbotExpressionLearnerLessonIntroShown(boolean shown) {
        dPreference.putBoolean(TEACHBOT_EXPRESSION_LEARNER_LESSON_INTRO_SHOWN, shown);
    }

    public void setTeachbotLessonIntroShown(boolean shown) {
        dPreference.putBoolean(TEACHBOT_LESSON_INTRO_SHOWN, shown);
    }

    public void setTestMotivationEnabled(boolean testMotivationEnabled) { dPreference.putBoolean(TEST_MOTIVATION_ENABLED, testMotivationEnabled); }

    public void setTimerFloatingTutorialShown(boolean shown) {
        dPreference.putBoolean(TIMER_FLOATING_TUTORIAL_SHOWN, shown);
    }

    /**
     * Maps the boolean to 1 or 0. After any call, getTooEasyNotification no longer returns the -1
     * "never set" value.
     */
    public void setTooEasyNotification(boolean value){
        dPreference.putInt(TOO_EASY_NOTIFICATION, value ? 1 : 0);
    }

    /**
     * Writes the flag under the key the TooltipType supplies, the same key isTooltipCompleted
     * reads for that type.
     */
    public void setTooltipCompleted(boolean isCompleted, TooltipType type) {
        dPreference.putBoolean(type.getUserSettingsKey(), isCompleted);
    }

    public void setTranslationTooltipShown(boolean isTranslationTooltipShown) {
        dPreference.putBoolean(TRANSLATION_TOOLTIP_SHOWN, isTranslationTooltipShown);
    }

    public void setTutorialFlowEnd(boolean isTutorialEnded) {
        dPreference.putBoolean(TUTORIAL_FLOW_END,isTutorialEnded);
    }

    /**
     * Takes no argument and always writes true. No method here sets this flag back to false.
     */
    public void setTutorialMenuCompleted() {
        dPreference.putBoolean(TUTORIAL_MENU_COMPLETED, true);
    }

    public void setTutorialThematicProfCompleted(boolean isCompleted) {
        dPreference.putBoolean(TUTORIAL_THEMATIC_PROF_COMPLETED,isCompleted);
    }

    public void setUserFollowedOnTwitter(boolean isFollowed) {
        dPreference.putBoolean(USER_FOLLOWED_TWITTER, isFollowed);
    }

    public void setUserLikedOnFacebook(boolean isLiked) {
        dPreference.putBoolean(USER_LIKED_ON_FACEBOOK, isLiked);
    }

    public void setUserOptionInMarketing(boolean userOptIn) {
        dPreference.putBoolean(OPTION_IN_MARKETING, userOptIn);
    }

    public void setUserOptionInSystem(boolean userOptIn) {
        dPreference.putBoolean(OPTION_IN_SYSTEM, userOptIn);
    }

    public void setVideoLessonIntroShown(boolean shown) {
        dPreference.putBoolean(VIDEO_LESSON_INTRO_SHOWN, shown);
    }

    public void setWelcomeEsFrShown(boolean shown) { dPreference.putBoolean(WELCOME_ES_FR_SHOWN, shown); }

    public void setWelcomeGermanShown(boolean shown) { dPreference.putBoolean(WELCOME_GERMAN_SHOWN, shown); }

    public void setWelcomeTutorialDone(boolean welcomeTutorialDone) {
        dPreference.putBoolean(WELCOME_TUTORIAL_DONE, welcomeTutorialDone);
    }

    public void setWelcomeTutorialDoneEnpamIsland1(boolean welcomeTutorialDone) {
        dPreference.putBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_1, welcomeTutorialDone);
    }

    public void setWelcomeTutorialDoneEnpamIsland2(boolean welcomeTutorialDone) {
        dPreference.putBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_2, welcomeTutorialDone);
    }

    public void setWelcomeTutorialDoneEnpamIsland3(boolean welcomeTutorialDone) {
        dPreference.putBoolean(WELCOME_TUTORIAL_DONE_ENPAM_ISLAND_3, welcomeTutorialDone);
    }

    /**
     * Replaces the stored value instead of adding to it, so callers pass the full value they want
     * getTimeInApp to return.
     */
    public void storeTimeInApp(long statisticTimestamp) {
        dPreference.putLong(Settings.TIME_IN_APP, statisticTimestamp);
    }
}
