/*
 * Lists every tooltip the app can show, together with how its shown state is stored and who may
 * see it. Most constants carry a settings key and a TooltipRequirement. LEAGUE_LAST_WEEK_POSITION
 * carries a UserActionType instead. TooltipManager checks that action type to decide how a
 * dismissed tooltip is recorded: as a user action, or as completed under its settings key.
 */
package com.application.xeropan.modules.tooltip;

import com.application.xeropan.models.enums.UserActionType;

import java.util.Arrays;
import java.util.List;

public enum TooltipType {
    EXPRESSION_LEARNER("tooltip_expression_learner_shown", TooltipRequirement.FOR_ALL_USERS),
    EXPRESSION_LEARNER_ITEM("tooltip_expression_learner_item_shown", TooltipRequirement.FOR_ALL_USERS),
    DAILY_LESSON("tooltip_daily_lesson_shown", TooltipRequirement.FOR_ALL_USERS),
    LEVEL_LIST("tooltip_level_list_shown", TooltipRequirement.FOR_ALL_USERS),
    GRAMMAR("tooltip_grammar_shown", TooltipRequirement.FOR_ALL_USERS),
    THEMATIC_LESSON("tooltip_thematic_lesson_shown", TooltipRequirement.FOR_2_4_USERS),
    CATALOGUE("tooltip_catalogue_shown", TooltipRequirement.FOR_2_4_USERS),
    CERTIFICATION("tooltip_certification_shown", TooltipRequirement.FOR_ALL_USERS),
    /**
     * Built by the second constructor, so its settings key and requirement stay null.
     */
    LEAGUE_LAST_WEEK_POSITION(UserActionType.USER_ACTION_SEE_LAST_WEEK_PLACEMENT),
    CHAT_BOT("tooltip_chat_bot_shown", TooltipRequirement.FOR_ALL_USERS),
    RATE_US("tooltip_rate_us", TooltipRequirement.FOR_ALL_USERS),
    LEAVE_THEMATIC("tooltip_leave_thematic", TooltipRequirement.FOR_ALL_USERS),
    CHAT_BOT_CLICKABLE_TEXT("tooltip_chat_bot_clickable_text", TooltipRequirement.FOR_ALL_USERS),
    CHAT_BOT_VOICE_RECORDER("tooltip_chat_bot_voice_recorder", TooltipRequirement.FOR_ALL_USERS),
    CHAT_BOT_VOICE_SPEED("tooltip_chat_bot_speed", TooltipRequirement.FOR_ALL_USERS),
    CHAT_BOT_THEMATIC("tooltip_chat_bot_thematic", TooltipRequirement.FOR_ALL_USERS),
    MINI_GRAMMAR("mini_grammar", TooltipRequirement.FOR_ALL_USERS),
    CLASSROOM_LIST("classroom_list", TooltipRequirement.FOR_ALL_USERS),
    DKT_ONBOARDING_ASSIGNMENT_LIST("tooltip_dkt_onboarding_assignment_list_shown", TooltipRequirement.FOR_ALL_USERS),
    CLASSROOM_RETRY_RESOLVE_ASSIGNMENT("tooltip_retry_resolve_assignment", TooltipRequirement.FOR_ALL_USERS),
    LANGUAGE_COLLISION("tooltip_language_collision", TooltipRequirement.FOR_ALL_USERS);

    private UserActionType userActionType;
    private String userSettingsKey;
    private TooltipRequirement requirement;

    /**
     * Leaves userActionType null, which sends these types down the completion path when they are
     * dismissed.
     */
    TooltipType(String userSettingsKey, TooltipRequirement requirement) {
        this.userSettingsKey = userSettingsKey;
        this.requirement = requirement;
    }

    TooltipType(UserActionType userActionType) {
        this.userActionType = userActionType;
    }

    /**
     * Returns a fixed-size list view over the array that values() creates.
     */
    public static List<TooltipType> getTypes(){
        return Arrays.asList(TooltipType.values());
    }

    public TooltipRequirement getRequirement() {
        return requirement;
    }

    public UserActionType getUserActionType() {
        return userActionType;
    }

    public String getUserSettingsKey() {
        return userSettingsKey;
    }
}
