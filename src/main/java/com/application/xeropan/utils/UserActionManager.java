/*
 * Keeps the app's local settings in step with the per-user flags stored on the server, and reports
 * user actions back to it. updateLocalSettings reads each known key from the user's settings and
 * writes it into app.getSettings(). When a key is absent, most flags are reset to a default, so
 * running it for a newly loaded user clears values left by an earlier one. sendUserAction posts an
 * action through webServerService and, when the reply holds a valid user, stores it on the app.
 */
package com.application.xeropan.utils;

import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Level;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton scope means every injection point shares one instance and therefore one app and one
 * webServerService.
 */
@EBean(scope= EBean.Scope.Singleton)
public class UserActionManager {

    /**
     * Application object whose getSettings() is the local store every branch of
     * updateLocalSettings writes to, and whose user sendUserAction replaces.
     */
    @App
    XeropanApplication app;
    /**
     * Client used only by sendUserAction to reach the server.
     */
    @Bean
    WebServerService webServerService;

    /**
     * Copies server-side user settings into local settings, key by key. Most keys follow one rule:
     * if contains(key) is true the stored value is copied, otherwise the local flag is reset to a
     * default, normally false. A few keys are copied only when present, so their local value
     * survives when the server omits them. The user must not be null, since getUserSettings() is
     * called on it without a check.
     */
    public void updateLocalSettings(final UserDTO user) {
        // With no settings object at all, nothing changes locally; even keys that would otherwise
        // be reset keep their current values.
        if (user.getUserSettings() != null) {
            //survey
            if ( user.getUserSettings().contains("survey_complete") ){
                // Example: settings holding survey_complete=true set the local flag to true; a
                // later call for a user without that key takes the else branch and turns it back
                // to false.
                app.getSettings().setSurveyCompleted(user.getUserSettings().getValue("survey_complete"));
            }else{
                app.getSettings().setSurveyCompleted(false);
            }
            //Like on Facebook
            if ( user.getUserSettings().contains("facebook_liked") ){
                // The Facebook like flag uses the same present-or-false rule, so a user record
                // without facebook_liked is treated as not having liked.
                app.getSettings().setUserLikedOnFacebook(user.getUserSettings().getValue("facebook_liked"));
            }else{
                app.getSettings().setUserLikedOnFacebook(false);
            }
            //RATING BOX
            if ( user.getUserSettings().contains("rating_complete") ){
                app.getSettings().setRatingCompleted(user.getUserSettings().getValue("rating_complete"));
            }else{
                app.getSettings().setRatingCompleted(false);
            }
            //BETA TESTING BOX
            if ( user.getUserSettings().contains("join_beta_tester_complete") ){
                app.getSettings().setJoinBetaTesterCompleted(user.getUserSettings().getValue("join_beta_tester_complete"));
            }else{
                app.getSettings().setJoinBetaTesterCompleted(false);
            }
            //EXPRESSION TUTORIAL
            if ( user.getUserSettings().contains("tutorial_expression_completed") ){
                // Each tutorial flag is independent, so the server may mark a later tutorial done
                // while an earlier one stays false.
                app.getSettings().setExpressionTutorialCompleted(user.getUserSettings().getValue("tutorial_expression_completed"));
            }else{
                app.getSettings().setExpressionTutorialCompleted(false);
            }
            //ISLAND TUTORIAL
            if ( user.getUserSettings().contains("tutorial_island_completed") ){
                app.getSettings().setIslandTutorialCompleted(user.getUserSettings().getValue("tutorial_island_completed"));
            }else{
                app.getSettings().setIslandTutorialCompleted(false);
            }
            //LEVEL JUMP TUTORIAL
            if ( user.getUserSettings().contains("tutorial_level_jump_completed") ){
                app.getSettings().setLevelJumpTutorialCompleted(user.getUserSettings().getValue("tutorial_level_jump_completed"));
            }else{
                app.getSettings().setLevelJumpTutorialCompleted(false);
            }
            //PROFILE TUTORIAL
            if ( user.getUserSettings().contains("tutorial_profile_completed") ){
                app.getSettings().setProfileTutorialCompleted(user.getUserSettings().getValue("tutorial_profile_completed"));
            }else{
                app.getSettings().setProfileTutorialCompleted(false);
            }
            //END OF FLOW
            if ( user.getUserSettings().contains("tutorial_flow_end") ){
                // tutorial_flow_end follows the same present-or-false rule as the tutorial flags
                // before it, so a user with none of these keys starts with every flag in this
                // block false.
                app.getSettings().setTutorialFlowEnd(user.getUserSettings().getValue("tutorial_flow_end"));
            }else{
                app.getSettings().setTutorialFlowEnd(false);
            }
            //TOO EASY NOTIFICATION
            if ( user.getUserSettings().contains("too_easy_notification") ){
                // Unlike the flags above, the too-easy, follower and practice-reminder
                // notification settings have no else branch, so an absent key leaves whatever
                // local value was there before.
                app.getSettings().setTooEasyNotification(user.getUserSettings().getValue("too_easy_notification"));
            }
            //FOLLOWER NOTIFICATION
            if( user.getUserSettings().contains("follower_notifications_enabled")){
                app.getSettings().setFollowerNotificationEnabled(user.getUserSettings().getValue("follower_notifications_enabled"));
            }
            //PRACTICE REMINDER NOTIFICATION
            if( user.getUserSettings().contains("practice_reminder")){
                app.getSettings().setPracticeReminderEnabled(user.getUserSettings().getValue("practice_reminder"));
            }
            //CHOSEN LEVEL
            if ( user.getUserSettings().contains("chosen_level_BEGINNER_I") ){
                // Every chosen_level key is tested in turn, and each match overwrites the previous
                // one. When several are present, the last match in this order wins: BEGINNER_I and
                // ADVANCED_II stored together give ADVANCED_II. Only the presence of the key
                // matters and its value is never read. With no such key, the chosen level is left
                // unchanged.
                app.getSettings().setChosenLevel(Level.BEGINNER_I.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_BEGINNER_II") ){
                app.getSettings().setChosenLevel(Level.BEGINNER_II.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_BEGINNER_III") ){
                app.getSettings().setChosenLevel(Level.BEGINNER_III.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_BEGINNER_IV") ){
                app.getSettings().setChosenLevel(Level.BEGINNER_IV.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_ADVANCED_I") ){
                app.getSettings().setChosenLevel(Level.ADVANCED_I.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_ADVANCED_II") ){
                app.getSettings().setChosenLevel(Level.ADVANCED_II.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_ADVANCED_III") ){
                app.getSettings().setChosenLevel(Level.ADVANCED_III.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_ADVANCED_IV") ){
                app.getSettings().setChosenLevel(Level.ADVANCED_IV.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_PROFESSIONAL_I") ){
                app.getSettings().setChosenLevel(Level.PROFESSIONAL_I.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_PROFESSIONAL_II") ){
                app.getSettings().setChosenLevel(Level.PROFESSIONAL_II.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_PROFESSIONAL_III") ){
                app.getSettings().setChosenLevel(Level.PROFESSIONAL_III.getValue());
            }
            if ( user.getUserSettings().contains("chosen_level_PROFESSIONAL_IV") ){
                app.getSettings().setChosenLevel(Level.PROFESSIONAL_IV.getValue());
            }
            //opt ins
            if ( user.getUserSettings().contains("opt_in_system") ){
                // Both opt-in flags fall back to false when the key is missing.
                app.getSettings().setUserOptionInSystem(user.getUserSettings().getValue("opt_in_system"));
            }else {
                app.getSettings().setUserOptionInSystem(false);
            }
            if ( user.getUserSettings().contains("opt_in_marketing") ){
                app.getSettings().setUserOptionInMarketing(user.getUserSettings().getValue("opt_in_marketing"));
            }else {
                app.getSettings().setUserOptionInMarketing(false);
            }
            if ( user.getUserSettings().contains("classroom_interest_chooser_shown") ){
                app.getSettings().setClassroomInterestChooserShown(user.getUserSettings().getValue("classroom_interest_chooser_shown"));
            }else {
                app.getSettings().setClassroomInterestChooserShown(false);
            }
            // Tooltip flags come from the TooltipType list rather than from fixed keys, so any
            // type that has a settings key is synced by this loop. Types whose
            // getUserSettingsKey() is null are skipped, and their local state is left alone.
            for ( TooltipType tooltipType : TooltipType.getTypes() ){
                if ( tooltipType.getUserSettingsKey() != null ){
                    if ( user.getUserSettings().contains(tooltipType.getUserSettingsKey()) ){
                        app.getSettings().setTooltipCompleted(user.getUserSettings().getValue(tooltipType.getUserSettingsKey()), tooltipType);
                        // The value is read again for the log message under the same key, so the
                        // log shows the value just stored.
                        Log.d("USER_SET-->",tooltipType.getUserSettingsKey() + " shown? :" + user.getUserSettings().getValue(tooltipType.getUserSettingsKey()));
                    }else {
                        // A missing key resets that tooltip to false, and the debug log records
                        // that the server had no value.
                        app.getSettings().setTooltipCompleted(false, tooltipType);
                        Log.d("USER_SET-->",tooltipType.getUserSettingsKey() + " not saved on server. So default: false");
                    }
                }
            }

            // The three version intro flags use the same present-or-false rule, and each logs
            // which branch was taken under the USER_SET--> tag.
            if ( user.getUserSettings().contains("intro_2_4_shown") ){
                app.getSettings().set2_4IntroCompleted(user.getUserSettings().getValue("intro_2_4_shown"));
                Log.d("USER_SET-->","intro_2_4_shown shown? :" + user.getUserSettings().getValue("intro_2_4_shown"));
            }else {
                app.getSettings().set2_4IntroCompleted(false);
                Log.d("USER_SET-->","intro_2_4_shown not saved on server. So default: false");
            }
            if ( user.getUserSettings().contains("intro_3_0_shown") ){
                app.getSettings().set3_0IntroCompleted(user.getUserSettings().getValue("intro_3_0_shown"));
                Log.d("USER_SET-->","intro_3_0_shown shown? :" + user.getUserSettings().getValue("intro_3_0_shown"));
            }else {
                app.getSettings().set3_0IntroCompleted(false);
                Log.d("USER_SET-->","intro_3_0_shown not saved on server. So default: false");
            }
            if ( user.getUserSettings().contains("intro_4_0_shown") ){
                app.getSettings().set4_0IntroCompleted(user.getUserSettings().getValue("intro_4_0_shown"));
                Log.d("USER_SET-->","intro_4_0_shown shown? :" + user.getUserSettings().getValue("intro_4_0_shown"));
            }else {
                app.getSettings().set4_0IntroCompleted(false);
                Log.d("USER_SET-->","intro_4_0_shown not saved on server. So default: false");
            }

            //WELCOME TUTORIAL
            if ( user.getUserSettings().contains("welcome_tutorial_done") ){
                // The welcome tutorial flags, the general one and the per-island ones, are set
                // only when the key exists. An absent key keeps the current local value and writes
                // no log line.
                app.getSettings().setWelcomeTutorialDone(user.getUserSettings().getValue("welcome_tutorial_done"));
                Log.d("USER_SET-->","welcome_tutorial_done :" + user.getUserSettings().getValue("welcome_tutorial_done"));
            }

            //WELCOME island 1 TUTORIAL
            if ( user.getUserSettings().contains("welcome_tutorial_done_enpam_island_1") ){
                app.getSettings().setWelcomeTutorialDoneEnpamIsland1(user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_1"));
                Log.d("USER_SET-->","welcome_tutorial_done_enpam_island_1 :" + user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_1"));
            }
            //WELCOME island 2 TUTORIAL
            if ( user.getUserSettings().contains("welcome_tutorial_done_enpam_island_2") ){
                app.getSettings().setWelcomeTutorialDoneEnpamIsland2(user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_2"));
                Log.d("USER_SET-->","welcome_tutorial_done_enpam_island_2 :" + user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_2"));
            }
            //WELCOME island 3 TUTORIAL
            if ( user.getUserSettings().contains("welcome_tutorial_done_enpam_island_3") ){
                app.getSettings().setWelcomeTutorialDoneEnpamIsland3(user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_3"));
                Log.d("USER_SET-->","welcome_tutorial_done_enpam_island_3 :" + user.getUserSettings().getValue("welcome_tutorial_done_enpam_island_3"));
            }

            //GOOGLE CONTACTS
            if ( user.getUserSettings().contains("google_contacts_fetched") ){
                // The Google and Facebook contact fetch flags reset to false when absent, so a
                // record that lacks them reads as not fetched.
                app.getSettings().setGoogleContactsFetched(user.getUserSettings().getValue("google_contacts_fetched"));
            }else {
                app.getSettings().setGoogleContactsFetched(false);
            }
            //FACEBOOK CONTACTS
            if ( user.getUserSettings().contains("facebook_contacts_fetched") ){
                app.getSettings().setFacebookContactsFetched(user.getUserSettings().getValue("facebook_contacts_fetched"));
            }else {
                app.getSettings().setFacebookContactsFetched(false);
            }
            //THEMATICS PROFICIENCY
            if ( user.getUserSettings().contains("LessonListTutorial_didrun") ){
                // This key defaults to true rather than false, so a user without
                // LessonListTutorial_didrun gets the thematic proficiency tutorial marked
                // completed locally.
                app.getSettings().setTutorialThematicProfCompleted(user.getUserSettings().getValue("LessonListTutorial_didrun"));
            }else {
                app.getSettings().setTutorialThematicProfCompleted(true);
            }

            //PRONUNICATION INrO
            if ( user.getUserSettings().contains("pronuncation_lesson_intro_shown") ){
                // Each lesson-type intro from here on stores the server value when present and
                // otherwise resets to false.
                app.getSettings().setPronunciationLessonIntroShown(user.getUserSettings().getValue("pronuncation_lesson_intro_shown"));
            }else {
                app.getSettings().setPronunciationLessonIntroShown(false);
            }

            //EXPRESSION LEARNER INtro
            if ( user.getUserSettings().contains("expression_learner_intro_shown") ){
                app.getSettings().setExpressionLearnerLessonIntroShown(user.getUserSettings().getValue("expression_learner_intro_shown"));
            }else {
                app.getSettings().setExpressionLearnerLessonIntroShown(false);
            }
            //TEACHBOT EXPRESSION LEARNER INTRO
            if ( user.getUserSettings().contains("teachbot_expression_learner_intro_shown") ){
                // The teachbot expression learner intro has its own key, separate from the plain
                // expression learner intro above, so the two can differ.
                app.getSettings().setTeachbotExpressionLearnerLessonIntroShown(user.getUserSettings().getValue("teachbot_expression_learner_intro_shown"));
            }else {
                app.getSettings().setTeachbotExpressionLearnerLessonIntroShown(false);
            }

            //VIDEO LESSON
            if ( user.getUserSettings().contains("video_lesson_intro_shown") ){
                app.getSettings().setVideoLessonIntroShown(user.getUserSettings().getValue("video_lesson_intro_shown"));
            }else {
                app.getSettings().setVideoLessonIntroShown(false);
            }
            //AUDIO LESSON
            if ( user.getUserSettings().contains("audio_lesson_intro_shown") ){
                app.getSettings().setAudioLessonIntroShown(user.getUserSettings().getValue("audio_lesson_intro_shown"));
            }else {
                app.getSettings().setAudioLessonIntroShown(false);
            }
            //GRAMMAR LESSON
            if ( user.getUserSettings().contains("grammar_lesson_intro_shown") ){
                app.getSettings().setGrammarLessonIntroShown(user.getUserSettings().getValue("grammar_lesson_intro_shown"));
            }else {
                app.getSettings().setGrammarLessonIntroShown(false);
            }

            //GRAMMAR LESSON WITHOUT CONTENT
            if ( user.getUserSettings().contains("grammar_lesson_no_content_intro_shown") ){
                // The no-content grammar intro is tracked apart from grammar_lesson_intro_shown,
                // so one can be true while the other is false.
                app.getSettings().setGrammarLessonNoContentIntroShown(user.getUserSettings().getValue("grammar_lesson_no_content_intro_shown"));
            }else {
                app.getSettings().setGrammarLessonNoContentIntroShown(false);
            }

            //TEACHBOT LESSON
            if ( user.getUserSettings().contains("teachbot_lesson_intro_shown") ){
                app.getSettings().setTeachbotLessonIntroShown(user.getUserSettings().getValue("teachbot_lesson_intro_shown"));
            }else {
                app.getSettings().setTeachbotLessonIntroShown(false);
            }

            //CHECKPOINT LESSON
            if ( user.getUserSettings().contains("checkpoint_lesson_intro_shown") ){
                app.getSettings().setCheckpointLessonIntroShown(user.getUserSettings().getValue("checkpoint_lesson_intro_shown"));
            }else {
                app.getSettings().setCheckpointLessonIntroShown(false);
            }

            //DAILY ENGLISH LESSON
            if ( user.getUserSettings().contains("daily_english_lesson_intro_shown") ){
                app.getSettings().setDailyEnglishLessonIntroShown(user.getUserSettings().getValue("daily_english_lesson_intro_shown"));
            }else {
                app.getSettings().setDailyEnglishLessonIntroShown(false);
            }

            //BONUS LESSON
            if ( user.getUserSettings().contains("bonus_lesson_intro_shown") ){
                app.getSettings().setBonusLessonIntroShown(user.getUserSettings().getValue("bonus_lesson_intro_shown"));
            }else {
                app.getSettings().setBonusLessonIntroShown(false);
            }

            //4.0 PRONUNICATION INrO
            if ( user.getUserSettings().contains("intro_4_0_pronunciation_shown") ){
                // intro_4_0_pronunciation_shown is a different key from intro_4_0_shown handled
                // earlier, and the two flags are synced independently.
                app.getSettings().set4_0_PronunciationShown(user.getUserSettings().getValue("intro_4_0_pronunciation_shown"));
            }else {
                app.getSettings().set4_0_PronunciationShown(false);
            }

            //GENERAL
            if ( user.getUserSettings().contains("need_lesson_intro") ){
                // need_lesson_intro is the only other key that defaults to true, so a user with no
                // stored value keeps needing lesson intros.
                app.getSettings().setNeedLessonIntro(user.getUserSettings().getValue("need_lesson_intro"));
            }else {
                app.getSettings().setNeedLessonIntro(true);
            }

            //TRANSLATION TOOLTIP
            if ( user.getUserSettings().contains("translation_tooltip_shown") ){
                app.getSettings().setTranslationTooltipShown(user.getUserSettings().getValue("translation_tooltip_shown"));
            }else {
                app.getSettings().setTranslationTooltipShown(false);
            }
            //Optional adaptive test
            if ( user.getUserSettings().contains("optional_adaptive_testing_enabled") ){
                // The adaptive testing switch and its first and second request markers are synced
                // independently, so any combination of the three can result; a missing key clears
                // only its own flag.
                app.getSettings().setOptionalAdaptiveTestingEnabled(user.getUserSettings().getValue("optional_adaptive_testing_enabled"));
            }else {
                app.getSettings().setOptionalAdaptiveTestingEnabled(false);
            }
            if ( user.getUserSettings().contains("optional_adaptive_testing_requested_first_time") ){
                app.getSettings().setOptionalAdaptiveTestingRequestedFirstTime(user.getUserSettings().getValue("optional_adaptive_testing_requested_first_time"));
            }else {
                app.getSettings().setOptionalAdaptiveTestingRequestedFirstTime(false);
            }
            if ( user.getUserSettings().contains("optional_adaptive_testing_requested_second_time") ){
                app.getSettings().setOptionalAdaptiveTestingRequestedSecondTime(user.getUserSettings().getValue("optional_adaptive_testing_requested_second_time"));
            }else {
                app.getSettings().setOptionalAdaptiveTestingRequestedSecondTime(false);
            }

            //TIMER floating tutorial
            if ( user.getUserSettings().contains("timer_floating_tutorial_shown") ){
                app.getSettings().setTimerFloatingTutorialShown(user.getUserSettings().getValue("timer_floating_tutorial_shown"));
            }else {
                app.getSettings().setTimerFloatingTutorialShown(false);
            }

            //welcome german shown
            if ( user.getUserSettings().contains("welcome_german_shown") ){
                // The German welcome and the Spanish/French welcome are tracked by separate flags,
                // and each resets to false when missing.
                app.getSettings().setWelcomeGermanShown(user.getUserSettings().getValue("welcome_german_shown"));
            }else {
                app.getSettings().setWelcomeGermanShown(false);
            }
            //welcome es fr shown
            if ( user.getUserSettings().contains("welcome_es_fr_shown") ){
                app.getSettings().setWelcomeEsFrShown(user.getUserSettings().getValue("welcome_es_fr_shown"));
            }else {
                app.getSettings().setWelcomeEsFrShown(false);
            }

            //A/B test: force tap on the first thematic of island 3
            if ( user.getUserSettings().contains("ab_test_force_to_tap_on_the_first_thematics_island_3") ){
                // The A/B test assignment comes from the server; without the key, the local flag
                // falls back to false.
                app.getSettings().setTapToFirstThematicOnIsland3(user.getUserSettings().getValue("ab_test_force_to_tap_on_the_first_thematics_island_3"));
            }else {
                app.getSettings().setTapToFirstThematicOnIsland3(false);
            }


        }
    }

    /**
     * Reports one action of the given type and value to the server and returns at once. The
     * outcome arrives later in the callback, and nothing here waits for it or returns it.
     */
    public void sendUserAction(final UserActionType type, int value) {
        // Type and value are passed to the server unchanged; this class does no range or validity
        // check on value.
        webServerService.sendUserAction(type, value, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                // Only a reply that passes isValid() replaces the app's current user, and an
                // invalid user object is dropped without notice. This method does not itself call
                // updateLocalSettings.
                if (user.isValid()) {
                    app.setUser(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {}
        });
    }

}
