/*
 * Returns localized strings, string arrays and string resource ids chosen by a language code. Each
 * lookup picks between resources whose names carry a language suffix (_de, _es, _fr, sometimes
 * _enpam) and an unsuffixed one used for English and for any unmatched code. Most public getters
 * pass a lambda to one of four private helpers, which resolve Resources from the given Context or
 * the injected application and then run it. Three helpers return an empty value when no user is
 * signed in. The language comes from the user's learned language, an argument, the app locale, or
 * two fields filled by the setters.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * With singleton scope the same instance, and so the same two language fields, is shared by every
 * caller. A value set by one screen stays in place until a setter replaces it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ResourceManager {

    /**
     * Lets the String getters hand their language switch to a helper and receive an already
     * resolved Resources, so none of them has to pick a Context themselves.
     */
    private interface Action{
        String executeAction(Resources resources);
    }
    /**
     * Same shape as Action but yields a resource id, so the helper can return 0 in place of an
     * empty string.
     */
    private interface ResIdAction{
        int executeAction(Resources resources);
    }

    /**
     * Array-returning counterpart of Action, used by the getters that read string-array resources.
     */
    private interface StringArrayAction{
        String[] executeAction(Resources resources);
    }


    /**
     * Injected application instance. It serves three roles: the source of the signed-in user, the
     * source of the app locale, and the Resources used when a caller passes a null Context.
     */
    @App
    protected XeropanApplication app;

    /**
     * Read only by getLanguageCollisionTooltipText as the second key of its nested switch. It
     * stays null until setAppLearnedLanguage is called.
     */
    protected String appLearnedLanguageCode;
    /**
     * Outer key of getLanguageCollisionTooltipText. It must be set through setLessonLanguage
     * before that method runs, since a switch on a null String throws NullPointerException.
     */
    protected String lessonLanguageCode;

    // Uses the given context's resources, falling back to the application's when no context is given
    private String provideWithSafeContext(Context context, Action action){
        // With no signed-in user the action never runs and "" comes back, so lambdas passed here
        // may dereference app.getUser_2() without their own null check.
        if(app.getUser_2() == null || action == null) return "";

        Resources resources = context != null ? context.getResources() : app.getResources();

        return action.executeAction(resources);
    }

    /**
     * Returns 0 when there is no user. Callers of getStringResIdRespectingLearningLanguage
     * therefore see the same 0 for "no user" as for "no resource by that name".
     */
    private int provideWithSafeContextForResId(Context context, ResIdAction action){
        if(app.getUser_2() == null || action == null) return 0;

        Resources resources = context != null ? context.getResources() : app.getResources();

        return action.executeAction(resources);
    }


    /**
     * With no user it returns a fresh zero-length array rather than null, so callers can loop over
     * the result without a null check.
     */
    private String[] provideWithSafeContextForStringArray(Context context, StringArrayAction action){
        if(app.getUser_2() == null || action == null) return new String[0];

        Resources resources = context != null ? context.getResources() : app.getResources();

        return action.executeAction(resources);
    }

    /**
     * This path skips the user check, so a lambda run through it must not assume app.getUser_2() is
     * non-null.
     */
    private String provideWithSafeContextWithoutUser(Context context, Action action){
        // Only a null action is refused here. The Resources are still resolved from the context or
        // the application, as in the other helpers.
        if(action == null) return "";

        Resources resources = context != null ? context.getResources() : app.getResources();

        return action.executeAction(resources);
    }


    /**
     * Chooses by the app locale rather than the learned language, and goes through the user-free
     * helper. It therefore works before anyone has signed in.
     */
    public String getOnboardingNotificationMessage(Context context){
        return provideWithSafeContextWithoutUser(context, (resources) -> {
            // Lower-casing lets a locale such as "DE" match "de". Any code other than de, es or
            // fr, including "en", gives the unsuffixed message.
            switch (app.getAppLocale().toLowerCase()){
                case "de":
                    return resources.getString(R.string.on_boarding_notification_message_de);
                case "es":
                    return resources.getString(R.string.on_boarding_notification_message_es);
                case "fr":
                    return resources.getString(R.string.on_boarding_notification_message_fr);
                case "en":
                default:
                    return resources.getString(R.string.on_boarding_notification_message);
            }
        });
    }

    /**
     * Only German has its own array here. A learned language of "es" or "fr" falls through to the
     * default array.
     */
    public String[] getIntro3_0Texts(Context context){
        return provideWithSafeContextForStringArray(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getStringArray(R.array.Intro3_0_Texts_de);
                case "en":
                default:
                    return resources.getStringArray(R.array.Intro3_0_Texts);
            }
        });
    }

    /**
     * Picks one of four arrays by the user's learned language. If no user is signed in, the helper
     * returns an empty array before the switch runs.
     */
    public String[] getOnboardingShopScreenProFunctionsText(Context context){
        return provideWithSafeContextForStringArray(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getStringArray(R.array.on_boarding_shop_screen_pro_functions_text_de);
                case "es":
                    return resources.getStringArray(R.array.on_boarding_shop_screen_pro_functions_text_es);
                case "fr":
                    return resources.getStringArray(R.array.on_boarding_shop_screen_pro_functions_text_fr);
                case "en":
                default:
                    return resources.getStringArray(R.array.on_boarding_shop_screen_pro_functions_text);
            }
        });
    }

    /**
     * Returns the partial strings for the shop title in the learned language. Codes other than de,
     * es or fr fall back to the unsuffixed array.
     */
    public String [] getShopScreenTitlePartials(Context context){
        return provideWithSafeContextForStringArray(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getStringArray(R.array.shop_screen_title_partials_de);
                case "es":
                    return resources.getStringArray(R.array.shop_screen_title_partials_es);
                case "fr":
                    return resources.getStringArray(R.array.shop_screen_title_partials_fr);
                case "en":
                default:
                    return resources.getStringArray(R.array.shop_screen_title_partials);
            }
        });
    }

    /**
     * xp and sharedLink are passed in that order as format arguments to getString. Every language
     * variant must therefore expect them in the same order.
     */
    public String getCertificationShareMessage(Context context, String xp, String sharedLink){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.Certification_Share_Message_de, xp, sharedLink);
                case "es":
                    return resources.getString(R.string.Certification_Share_Message_es, xp, sharedLink);
                case "fr":
                    return resources.getString(R.string.Certification_Share_Message_fr, xp, sharedLink);
                case "en":
                default:
                    return resources.getString(R.string.Certification_Share_Message, xp, sharedLink);
            }
        });
    }

    /**
     * sharedLink is the only format argument. Without a signed-in user the result is "" and the
     * link is never used.
     */
    public String getContactShareMessage(Context context, String sharedLink){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.contact_share_message_de, sharedLink);
                case "es":
                    return resources.getString(R.string.contact_share_message_es, sharedLink);
                case "fr":
                    return resources.getString(R.string.contact_share_message_fr, sharedLink);
                case "en":
                default:
                    return resources.getString(R.string.contact_share_message, sharedLink);
            }
        });
    }

    /**
     * The language is resolved in order: the argument, then the signed-in user's learned language,
     * then "en". Because the user-free helper is used, this works before sign-in.
     */
    public String getChatMessageOnboarding1Text(Context context, String learnedLanguage){
        return provideWithSafeContextWithoutUser(context, (resources)->{
            String languageCode = learnedLanguage;
            // Example: learnedLanguage null and no user gives "en", which takes the default branch
            // and returns ChatMessage_Onboarding_1. learnedLanguage "fr" skips the user entirely.
            if(languageCode == null){
                if(app.getUser_2() != null)
                    languageCode = app.getUser_2().getLearnedLanguageCode();
                else languageCode = "en";
            }

            switch (languageCode){
                case "de":
                    return resources.getString(R.string.ChatMessage_Onboarding_1_de);
                case "es":
                    return resources.getString(R.string.ChatMessage_Onboarding_1_es);
                case "fr":
                    return resources.getString(R.string.ChatMessage_Onboarding_1_fr);
                case "en":
                default:
                    return resources.getString(R.string.ChatMessage_Onboarding_1);
            }
        });
    }

    /**
     * Uses the same argument, then user, then "en" fallback chain as
     * getChatMessageOnboarding1Text, but for the fifth onboarding message.
     */
    public String getChatMessageOnboarding5(Context context, String learnedLanguage){
        return provideWithSafeContextWithoutUser(context, (resources)->{
            String languageCode = learnedLanguage;
            if(languageCode == null){
                if(app.getUser_2() != null)
                    languageCode = app.getUser_2().getLearnedLanguageCode();
                else languageCode = "en";
            }

            switch (languageCode){
                case "de":
                    return resources.getString(R.string.ChatMessage_Onboarding_5_de);
                case "es":
                    return resources.getString(R.string.ChatMessage_Onboarding_5_es);
                case "fr":
                    return resources.getString(R.string.ChatMessage_Onboarding_5_fr);
                case "en":
                default:
                    return resources.getString(R.string.ChatMessage_Onboarding_5);
            }
        });
    }

    /**
     * No user is needed. language must not be null, though, because switching on a null String
     * throws NullPointerException inside the lambda.
     */
    public String getBaseLevelChooserTitle(Context context, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{

            switch (language){
                case "es":
                    return resources.getString(R.string.base_level_chooser_title_es);
                case "fr":
                    return resources.getString(R.string.base_level_chooser_title_fr);
                case "de":
                    return resources.getString(R.string.base_level_chooser_title_de);
                case "en":
                default:
                    return resources.getString(R.string.base_level_chooser_title);
            }
        });
    }

    /**
     * Keyed purely on the language argument. An unmatched code such as "it" yields the unsuffixed
     * label.
     */
    public String getBaseLevelChooserHasExperienceLabel(Context context, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{

            switch (language){
                case "es":
                    return resources.getString(R.string.base_level_chooser_has_experience_label_es);
                case "fr":
                    return resources.getString(R.string.base_level_chooser_has_experience_label_fr);
                case "de":
                    return resources.getString(R.string.base_level_chooser_has_experience_label_de);
                case "en":
                default:
                    return resources.getString(R.string.base_level_chooser_has_experience_label);
            }
        });
    }

    /**
     * Returns "" when no user is signed in. An unmatched learned language gives the unsuffixed
     * tooltip.
     */
    public String getMiniGrammarTooltipText(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.mini_grammar_tooltip_text_de);
                case "es":
                    return resources.getString(R.string.mini_grammar_tooltip_text_es);
                case "fr":
                    return resources.getString(R.string.mini_grammar_tooltip_text_fr);
                case "en":
                default:
                    return resources.getString(R.string.mini_grammar_tooltip_text);
            }
        });
    }

    /**
     * Keyed on the two fields rather than on the user. It still goes through
     * provideWithSafeContext, so it returns "" without a signed-in user even though the lambda
     * never reads the user.
     */
    public String getLanguageCollisionTooltipText(Context context){
        return provideWithSafeContext(context, (resources)->{
            // Only the outer key is always read. appLearnedLanguageCode is read only when the
            // lesson language is de, es, fr or en.
            switch (lessonLanguageCode){
                case "de":
                    // Example: lesson "de" with app "fr" gives the _de_fr text. Lesson "de" with
                    // app "de" or "en" takes the inner default and gives the plain _de text.
                    switch (appLearnedLanguageCode){
                        case "es":
                            return resources.getString(R.string.language_collision_tooltip_text_de_es);
                        case "fr":
                            return resources.getString(R.string.language_collision_tooltip_text_de_fr);
                        case "en":
                        default:
                            return resources.getString(R.string.language_collision_tooltip_text_de);
                    }
                // Here the inner default, reached for "en" or any unmatched code, gives the _es_en
                // text rather than the unsuffixed one.
                case "es":
                    switch (appLearnedLanguageCode){
                        case "fr":
                            return resources.getString(R.string.language_collision_tooltip_text_es_fr);
                        case "de":
                            return resources.getString(R.string.language_collision_tooltip_text_es_de);
                        case "en":
                        default:
                            return resources.getString(R.string.language_collision_tooltip_text_es_en);
                    }
                case "fr":
                    switch (appLearnedLanguageCode){
                        case "es":
                            return resources.getString(R.string.language_collision_tooltip_text_fr_es);
                        case "de":
                            return resources.getString(R.string.language_collision_tooltip_text_fr_de);
                        case "en":
                        default:
                            return resources.getString(R.string.language_collision_tooltip_text_fr_en);
                    }
                // When the lesson language is English, "en" itself and unmatched codes share the
                // unsuffixed text. Only es and fr have their own pair.
                case "en":
                    {
                        switch (appLearnedLanguageCode){
                            case "es":
                                return resources.getString(R.string.language_collision_tooltip_text_en_es);
                            case "fr":
                                return resources.getString(R.string.language_collision_tooltip_text_en_fr);
                            default:
                                return resources.getString(R.string.language_collision_tooltip_text);
                        }
                    }
                // For any other lesson language the app language is never read. The unsuffixed
                // text comes back even if appLearnedLanguageCode is still null.
                default:
                    return resources.getString(R.string.language_collision_tooltip_text);
            }
        });
    }

    /**
     * Follows the same de/es/fr/unsuffixed pattern, keyed on the signed-in user's learned
     * language.
     */
    public String getExpressionLearnerInfoTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.expression_learner_intro_title_de);
                case "es":
                    return resources.getString(R.string.expression_learner_intro_title_es);
                case "fr":
                    return resources.getString(R.string.expression_learner_intro_title_fr);
                case "en":
                default:
                    return resources.getString(R.string.expression_learner_intro_title);
            }
        });
    }

    /**
     * Returns the teachbot button text in the learned language, or "" if there is no user.
     */
    public String getLibraryTeachbotButtonDescription(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.library_teachbot_button_description_de);
                case "es":
                    return resources.getString(R.string.library_teachbot_button_description_es);
                case "fr":
                    return resources.getString(R.string.library_teachbot_button_description_fr);
                case "en":
                default:
                    return resources.getString(R.string.library_teachbot_button_description);
            }
        });
    }

    /**
     * Mirrors getLibraryTeachbotButtonDescription, but for the grammar button strings.
     */
    public String getLibraryGrammarButtonDescription(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.library_grammar_button_description_de);
                case "es":
                    return resources.getString(R.string.library_grammar_button_description_es);
                case "fr":
                    return resources.getString(R.string.library_grammar_button_description_fr);
                case "en":
                default:
                    return resources.getString(R.string.library_grammar_button_description);
            }
        });
    }

    /**
     * Tutorial text b and c each have their own method. Both are keyed on the learned language and
     * share the same fallback.
     */
    public String getIslandTutorialTextB(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.island_4_0_tutorial_text_b_de);
                case "es":
                    return resources.getString(R.string.island_4_0_tutorial_text_b_es);
                case "fr":
                    return resources.getString(R.string.island_4_0_tutorial_text_b_fr);
                case "en":
                default:
                    return resources.getString(R.string.island_4_0_tutorial_text_b);
            }
        });
    }

    public String getIslandTutorialTextC(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.island_4_0_tutorial_text_c_de);
                case "es":
                    return resources.getString(R.string.island_4_0_tutorial_text_c_es);
                case "fr":
                    return resources.getString(R.string.island_4_0_tutorial_text_c_fr);
                case "en":
                default:
                    return resources.getString(R.string.island_4_0_tutorial_text_c);
            }
        });
    }

    /**
     * Maps the learned language code to a SelectableLanguageRes constant before choosing. This
     * lets ENGLISH_PA have its own notification title, which a plain "en" case could not express.
     */
    public String getLearnedLanguageTitleForNotification(Context context){
        return provideWithSafeContext(context, (resources)->{
            // Switching on an enum needs a non-null constant. Every constant other than the four
            // listed falls to the English title.
            switch (SelectableLanguageRes.findByIdentifier(app.getUser_2().getLearnedLanguageCode())){
                case GERMAN:
                    return resources.getString(R.string.learned_language_changed_to_de_notification_title);
                case SPANISH:
                    return resources.getString(R.string.learned_language_changed_to_es_notification_title);
                case FRENCH:
                    return resources.getString(R.string.learned_language_changed_to_fr_notification_title);
                case ENGLISH_PA:
                    return resources.getString(R.string.learned_language_changed_to_enpam_notification_title);
                default:
                    return resources.getString(R.string.learned_language_changed_to_en_notification_title);
            }
        });
    }

    /**
     * Returns the flame info text in the learned language. With no user the result is "".
     */
    public String getHudFlameInfo(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.Hud_Flame_info_de);
                case "es":
                    return resources.getString(R.string.Hud_Flame_info_es);
                case "fr":
                    return resources.getString(R.string.Hud_Flame_info_fr);
                case "en":
                default:
                    return resources.getString(R.string.Hud_Flame_info);
            }
        });
    }

    /**
     * The survey URL is picked from languageSelection, not from the user, so it works without
     * sign-in. ENGLISH_PA has no case and gets the unsuffixed URL.
     */
    public String getLanguageSurveyForSettings(Context context, String languageSelection){
        return provideWithSafeContextWithoutUser(context, (resources)->{
            switch (SelectableLanguageRes.findByIdentifier(languageSelection)){
                case GERMAN:
                    return resources.getString(R.string.googleFormsSurveyUrl_de);
                case SPANISH:
                    return resources.getString(R.string.googleFormsSurveyUrl_es);
                case FRENCH:
                    return resources.getString(R.string.googleFormsSurveyUrl_fr);
                default:
                    return resources.getString(R.string.googleFormsSurveyUrl);
            }
        });
    }

    /**
     * Returns the goal chooser title for settings in the learned language.
     */
    public String getSettingGoalChooserTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.Setting_GoalChooser_Title_de);
                case "es":
                    return resources.getString(R.string.Setting_GoalChooser_Title_es);
                case "fr":
                    return resources.getString(R.string.Setting_GoalChooser_Title_fr);
                case "en":
                default:
                    return resources.getString(R.string.Setting_GoalChooser_Title);
            }
        });
    }

    /**
     * Takes the language explicitly and skips the user check, so it can run before sign-in.
     * language must be non-null.
     */
    public String getNewLevelChooserTitle(Context context, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{

            switch (language){
                case "es":
                    return resources.getString(R.string.new_level_chooser_title_es);
                case "fr":
                    return resources.getString(R.string.new_level_chooser_title_fr);
                case "de":
                    return resources.getString(R.string.new_level_chooser_title_de);
                case "en":
                default:
                    return resources.getString(R.string.new_level_chooser_title);
            }
        });
    }

    /**
     * Same argument-driven pattern as getNewLevelChooserTitle. An unmatched code gives
     * new_goal_chooser_title.
     */
    public String getNewGoalChooserTitle(Context context, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{

            switch (language){
                case "es":
                    return resources.getString(R.string.new_goal_chooser_title_es);
                case "fr":
                    return resources.getString(R.string.new_goal_chooser_title_fr);
                case "de":
                    return resources.getString(R.string.new_goal_chooser_title_de);
                case "en":
                default:
                    return resources.getString(R.string.new_goal_chooser_title);
            }
        });
    }

    /**
     * Goes through the enum like getLearnedLanguageTitleForNotification, but has no ENGLISH_PA
     * case, so that constant gets the unsuffixed text.
     */
    public String getSocialLoginDefaultLoginText(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (SelectableLanguageRes.findByIdentifier(app.getUser_2().getLearnedLanguageCode())){
                case GERMAN:
                    return resources.getString(R.string.socialLogin_defaultLoginText_de);
                case SPANISH:
                    return resources.getString(R.string.socialLogin_defaultLoginText_es);
                case FRENCH:
                    return resources.getString(R.string.socialLogin_defaultLoginText_fr);
                default:
                    return resources.getString(R.string.socialLogin_defaultLoginText);
            }
        });
    }

    /**
     * The plain reminder title. getLearningReminderPopupTitle reads a separate _popup family of
     * resources with the same suffix rules.
     */
    public String getLearningReminderTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.LearningReminder_reminder_title_de);
                case "es":
                    return resources.getString(R.string.LearningReminder_reminder_title_es);
                case "fr":
                    return resources.getString(R.string.LearningReminder_reminder_title_fr);
                case "en":
                default:
                    return resources.getString(R.string.LearningReminder_reminder_title);
            }
        });
    }

    public String getLearningReminderPopupTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.LearningReminder_reminder_title_popup_de);
                case "es":
                    return resources.getString(R.string.LearningReminder_reminder_title_popup_es);
                case "fr":
                    return resources.getString(R.string.LearningReminder_reminder_title_popup_fr);
                case "en":
                default:
                    return resources.getString(R.string.LearningReminder_reminder_title_popup);
            }
        });
    }

    /**
     * The speech permission messages come as two families, this one and getSrPermissionMessage.
     * Both resolve the same way.
     */
    public String getSrGooglePermissionMessage(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.sr_google_permission_message_de);
                case "es":
                    return resources.getString(R.string.sr_google_permission_message_es);
                case "fr":
                    return resources.getString(R.string.sr_google_permission_message_fr);
                case "en":
                default:
                    return resources.getString(R.string.sr_google_permission_message);
            }
        });
    }

    public String getSrPermissionMessage(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.sr_permission_message_de);
                case "es":
                    return resources.getString(R.string.sr_permission_message_es);
                case "fr":
                    return resources.getString(R.string.sr_permission_message_fr);
                case "en":
                default:
                    return resources.getString(R.string.sr_permission_message);
            }
        });
    }

    /**
     * Returns the recommendation subtitle in the learned language, or "" with no user.
     */
    public String getNewLevelRecommendationSubTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.new_level_recommendation_subTitle_de);
                case "es":
                    return resources.getString(R.string.new_level_recommendation_subTitle_es);
                case "fr":
                    return resources.getString(R.string.new_level_recommendation_subTitle_fr);
                case "en":
                default:
                    return resources.getString(R.string.new_level_recommendation_subTitle);
            }
        });
    }

    /**
     * Gives the default ad header. Codes other than de, es or fr use the unsuffixed string.
     */
    public String getDefaultAdHeader(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.default_ad_header_de);
                case "es":
                    return resources.getString(R.string.default_ad_header_es);
                case "fr":
                    return resources.getString(R.string.default_ad_header_fr);
                case "en":
                default:
                    return resources.getString(R.string.default_ad_header);
            }
        });
    }

    public String getFindMoreAboutProScreenTitleNotTrial(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.find_out_more_about_pro_screen_title_not_trial_de);
                case "es":
                    return resources.getString(R.string.find_out_more_about_pro_screen_title_not_trial_es);
                case "fr":
                    return resources.getString(R.string.find_out_more_about_pro_screen_title_not_trial_fr);
                case "en":
                default:
                    return resources.getString(R.string.find_out_more_about_pro_screen_title_not_trial);
            }
        });
    }

    /**
     * Selected by the user's learned language. Like the other user-keyed getters, it is empty
     * before sign-in.
     */
    public String getPlacementTestCompletedOnLevelChooserText(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.placement_test_completed_on_level_chooser_text_de);
                case "es":
                    return resources.getString(R.string.placement_test_completed_on_level_chooser_text_es);
                case "fr":
                    return resources.getString(R.string.placement_test_completed_on_level_chooser_text_fr);
                case "en":
                default:
                    return resources.getString(R.string.placement_test_completed_on_level_chooser_text);
            }
        });
    }

    /**
     * Delegates with a null Resources, so the three-argument overload falls back to the Resources
     * resolved by the helper.
     */
    public String getPlacementTestDescriptionInstruction(Context context, String language){
        return getPlacementTestDescriptionInstruction(context, null, language);
    }

    /**
     * Returns an id and not text. No Resources are needed and no user is checked. Unlike the
     * Context overload below, ENGLISH_PA has no case here and gets the default id.
     */
    public int getAppLanguageChooserInstruction(String language){
        switch (SelectableLanguageRes.findByIdentifier(language)){
            case GERMAN:
                return R.string.Language_Chooser_App_Language_Description_OnBoarding_de;
            case SPANISH:
                return R.string.Language_Chooser_App_Language_Description_OnBoarding_es;
            case FRENCH:
                return R.string.Language_Chooser_App_Language_Description_OnBoarding_fr;
            default:
                return R.string.Language_Chooser_App_Language_Description_OnBoarding;
        }
    }

    /**
     * Text counterpart of the id overload above. This one maps ENGLISH_PA to its own enpam
     * description.
     */
    public String getAppLanguageChooserInstruction(Context context, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{
            switch (SelectableLanguageRes.findByIdentifier(language)){
                case GERMAN:
                    return resources.getString(R.string.Language_Chooser_App_Language_Description_OnBoarding_de);
                case SPANISH:
                    return resources.getString(R.string.Language_Chooser_App_Language_Description_OnBoarding_es);
                case FRENCH:
                    return resources.getString(R.string.Language_Chooser_App_Language_Description_OnBoarding_fr);
                case ENGLISH_PA:
                    return resources.getString(R.string.language_chooser_app_language_description_enpam);
                default:
                    return resources.getString(R.string.Language_Chooser_App_Language_Description_OnBoarding);
            }
        });
    }

    /**
     * A non-null resources argument overrides whatever the helper resolved from context. This lets
     * a caller read the strings from a Resources it prepared itself.
     */
    public String getPlacementTestDescriptionInstruction(Context context, Resources resources, String language){
        return provideWithSafeContextWithoutUser(context, (resolvedResources)->{

            // Example: context null and resources null means the application's Resources are used.
            // Passing a Resources object makes the context irrelevant to the result.
            Resources usedResources = resources != null ? resources : resolvedResources;

            switch (SelectableLanguageRes.findByIdentifier(language)){
                case GERMAN:
                    return usedResources.getString(R.string.placement_test_description_instruction_de);
                case SPANISH:
                    return usedResources.getString(R.string.placement_test_description_instruction_es);
                case FRENCH:
                    return usedResources.getString(R.string.placement_test_description_instruction_fr);
                default:
                    return usedResources.getString(R.string.placement_test_description_instruction);
            }
        });
    }

    /**
     * Chooses the language exam label by the learnedLanguage argument. It does not depend on a
     * signed-in user.
     */
    public String getNewGoalChooserLanguageExam(Context context, String learnedLanguage){
        return provideWithSafeContextWithoutUser(context, (resources)->{

            switch (learnedLanguage){
                case "es":
                    return resources.getString(R.string.new_goal_chooser_language_exam_es);
                case "fr":
                    return resources.getString(R.string.new_goal_chooser_language_exam_fr);
                case "de":
                    return resources.getString(R.string.new_goal_chooser_language_exam_de);
                case "en":
                default:
                    return resources.getString(R.string.new_goal_chooser_language_exam);
            }
        });
    }

    /**
     * The shop screen counterpart of getOnboardingShopScreenProFunctionsText, with the same
     * four-way choice and an empty array when no user is signed in.
     */
    public String[] getShopScreenProFunctionsText(Context context){
        return provideWithSafeContextForStringArray(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getStringArray(R.array.shop_screen_pro_functions_text_de);
                case "es":
                    return resources.getStringArray(R.array.shop_screen_pro_functions_text_es);
                case "fr":
                    return resources.getStringArray(R.array.shop_screen_pro_functions_text_fr);
                case "en":
                default:
                    return resources.getStringArray(R.array.shop_screen_pro_functions_text);
            }
        });
    }

    /**
     * Returns the pronunciation exercise description in the learned language, falling back to the
     * unsuffixed text.
     */
    public String getPronounciationLessonExcerciseDescription(Context context){
        return provideWithSafeContext(context, (resources)->{

            switch (app.getUser_2().getLearnedLanguageCode()){
                case "es":
                    return resources.getString(R.string.pronunciation_lesson_exercise_description_es);
                case "fr":
                    return resources.getString(R.string.pronunciation_lesson_exercise_description_fr);
                case "de":
                    return resources.getString(R.string.pronunciation_lesson_exercise_description_de);
                case "en":
                default:
                    return resources.getString(R.string.pronunciation_lesson_exercise_description);
            }
        });
    }

    /**
     * Builds a resource name from prefix and suffix at runtime. It reads it through context
     * directly and ignores the resolved Resources, so context must be non-null here even though
     * the helper would accept null.
     */
    public String getStringResIdRespectingContentLanguage(Context context, String prefix, String suffix, String language){
        return provideWithSafeContextWithoutUser(context, (resources)->{
            switch (language){
                case "es":
                    // Example: prefix "a_", suffix "b" and language "es" look up "a_b_es". If that
                    // lookup gives 0, it reads "a_b" instead. The fallback name is used without a
                    // check of its own.
                    if(UiUtils.getStringResName(context, prefix + suffix + "_es") != 0)
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix + "_es"));
                    else
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix));
                case "fr":
                    if(UiUtils.getStringResName(context, prefix + suffix + "_fr") != 0)
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix + "_fr"));
                    else
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix));
                case "de":
                    if(UiUtils.getStringResName(context, prefix + suffix + "_de") != 0)
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix + "_de"));
                    else
                        return context.getString(UiUtils.getStringResName(context, prefix + suffix));
                // For "en" and any unmatched code no suffixed name is tried at all.
                case "en":
                default:
                    return context.getString(UiUtils.getStringResName(context, prefix + suffix));
            }
        });
    }

    /**
     * Same name building as getStringResIdRespectingContentLanguage, but keyed on the user's
     * learned language. It returns the id itself, and 0 when there is no user.
     */
    public int getStringResIdRespectingLearningLanguage(Context context, String prefix, String suffix){
        return provideWithSafeContextForResId(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    // The suffixed name is looked up twice, once to test against 0 and once to
                    // return. A 0 from the first lookup means the code moves on to the unsuffixed
                    // name.
                    if(UiUtils.getStringResName(context, prefix + suffix + "_de") != 0)
                        return UiUtils.getStringResName(context, prefix + suffix + "_de");
                    else
                        return UiUtils.getStringResName(context, prefix + suffix );
                case "es":
                    if(UiUtils.getStringResName(context, prefix + suffix + "_es") != 0)
                        return UiUtils.getStringResName(context, prefix + suffix + "_es");
                    else
                        return UiUtils.getStringResName(context, prefix + suffix);
                case "fr":
                    if(UiUtils.getStringResName(context, prefix + suffix + "_fr") != 0)
                        return UiUtils.getStringResName(context, prefix + suffix + "_fr");
                    else
                        return UiUtils.getStringResName(context, prefix + suffix);
                case "en":
                default:
                    // The unsuffixed id is returned as is. It may be 0 if that name does not
                    // resolve, and callers must handle that.
                    return UiUtils.getStringResName(context, prefix + suffix);

            }
        });
    }

    /**
     * Returns the post-trial cancel popup text in the learned language.
     */
    public String getPurchaseCancelPopupAfterTrialText(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.purchase_cancel_popup_after_trial_text_de);
                case "es":
                    return resources.getString(R.string.purchase_cancel_popup_after_trial_text_es);
                case "fr":
                    return resources.getString(R.string.purchase_cancel_popup_after_trial_text_fr);
                case "en":
                default:
                    return resources.getString(R.string.purchase_cancel_popup_after_trial_text);
            }
        });
    }

    /**
     * Returns the custom content title for the level-up sales offer in the learned language.
     */
    public String getLevelUpSalesOfferCustomContentTitle(Context context){
        return provideWithSafeContext(context, (resources)->{
            switch (app.getUser_2().getLearnedLanguageCode()){
                case "de":
                    return resources.getString(R.string.level_up_sales_offer_custom_content_title_de);
                case "es":
                    return resources.getString(R.string.level_up_sales_offer_custom_content_title_es);
                case "fr":
                    return resources.getString(R.string.level_up_sales_offer_custom_content_title_fr);
                case "en":
                default:
                    return resources.getString(R.string.level_up_sales_offer_custom_content_title);
            }
        });
    }

    /**
     * Uses the same string whatever the language, yet still goes through the user-checked helper,
     * so it returns "" when no user is signed in.
     */
    public String getLearnedLanguageDescriptionForNotification(Context context){
        return provideWithSafeContext(context, (resources)->{
            return resources.getString(R.string.learned_language_changed_notification_description);
        });
    }

    /**
     * Bypasses the helpers. There is no user check and no fallback Context, so context and
     * language must both be non-null.
     */
    public String getIslandName(Context context, String language, int islandLevel){
        // Only an exact match with ENGLISH_PA's language code picks the enpam variant. Every other
        // language shares the plain names.
        if(language.equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode())){
            return context.getResources().getString(UiUtils.getStringResName(context, "island_level_name_" + islandLevel + "_enpam"));
        }

        // Example: islandLevel 3 reads "island_level_name_3", or "island_level_name_3_enpam" for
        // the ENGLISH_PA code.
        return context.getResources().getString(UiUtils.getStringResName(context, "island_level_name_" + islandLevel));
    }

    /**
     * Returns a resource name as a String, not an id. It reads app.getUser_2() without the null
     * check the helpers provide, so a user must be signed in.
     */
    public String getLearnedLanguageIconForNotification(){
        switch (app.getUser_2().getLearnedLanguageCode()){
            case "de":
                return "ux_login_flag_de";
            case "es":
                return "ux_login_flag_es";
            case "fr":
                return "ux_login_flag_fr";
            // Any code other than de, es or fr, including a null-safe unmatched value, maps to the
            // English flag name.
            case "en":
            default:
                return "ux_login_flag_en";
        }
    }

    /**
     * Same pattern as getIslandName, but with the level_chooser_level_title_ prefix.
     */
    public String getLevelChooserIslandName(Context context, String language, int islandLevel){
        if(language.equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode())) return context.getResources().getString(UiUtils.getStringResName(context, "level_chooser_level_title_" + islandLevel + "_enpam"));
        return context.getResources().getString(UiUtils.getStringResName(context, "level_chooser_level_title_" + islandLevel));
    }

    /**
     * Builds island_level_title_ plus the level, with _enpam appended for the ENGLISH_PA code.
     */
    public String getIslandTitle(Context context, String language, int islandLevel){
        if(language.equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode())) return context.getResources().getString(UiUtils.getStringResName(context, "island_level_title_" + islandLevel + "_enpam"));
        return context.getResources().getString(UiUtils.getStringResName(context, "island_level_title_" + islandLevel));
    }

    /**
     * Uses the level_chooser_level_name_ prefix. Its name and getLevelChooserIslandName read each
     * other's prefixes, so pick by the prefix, not the method name.
     */
    public String getLevelChooserIslandTitle(Context context, String language, int islandLevel){
        if(language.equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode())) return context.getResources().getString(UiUtils.getStringResName(context, "level_chooser_level_name_" + islandLevel + "_enpam"));
        return context.getResources().getString(UiUtils.getStringResName(context, "level_chooser_level_name_" + islandLevel));
    }

    /**
     * Stores the second key for getLanguageCollisionTooltipText. Because the instance is a
     * singleton, the value persists for later callers.
     */
    public void setAppLearnedLanguage(String appLearnedLanguageCode){
        this.appLearnedLanguageCode = appLearnedLanguageCode;
    }

    /**
     * Must be called with a non-null code before getLanguageCollisionTooltipText. That method's
     * outer switch throws NullPointerException on null.
     */
    public void setLessonLanguage(String lessonLanguageCode){
        this.lessonLanguageCode = lessonLanguageCode;
    }


}
