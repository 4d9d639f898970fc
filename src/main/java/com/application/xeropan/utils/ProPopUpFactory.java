/*
 * Builds the upgrade popups shown when a paid feature or a locked lesson is reached, and picks
 * which popup fits a lesson. getProPopupTypeByLessonType and getProPopupTypeForBlockedLessons turn
 * a LessonVM into a Type, and createDialogVM turns a Type into a ready UXDialogManager.
 * createDialogVM chooses only the icon, title and subtitle per Type, then hands that model to
 * createDialogManager, which applies the styling, button texts and callbacks common to every
 * popup. No state is kept between calls, so the methods can be called in any order.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.UxDialogProVM;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.viewmodel.LessonVM;

public class ProPopUpFactory {

    /**
     * Popup variants. The BLOCKED_ ones share one locked-lesson title and differ only in icon and
     * message. Most of the others share the generic pro subtitle and differ in icon and title.
     * Adding a constant without a case in createDialogVM sends it to the default branch there.
     */
    public enum Type {
        EXPRESSION_LEARNER,
        FAVOURITES_PRO,
        EXPRESSION_CATEGORIES_PRO,
        MINI_GRAMMAR_PRO,
        SPEAK_BOT_TALK_PRO,
        CATALOGUE_PRO,
        GRAMMAR_PRO,
        SPEAK_BOT_EXP_LEARNER_PRO,
        CHECKPOINT_PRO,
        CONTENT_LESSON,
        BLOCKED_EXPRESSION_LEARNER,
        BLOCKED_CONTENT_LESSON,
        BLOCKED_GRAMMAR,
        BLOCKED_SPEAK_BOT_EXP_LEARNER,
        BLOCKED_SPEAK_BOT_TALK,
        PRONUNCIATION_PRO,
        CLASSROOM_ASSIGNMENT_PRO,
        TIMER_PRO
    }

    /**
     * Returns null only for a null type; any other type needs a non-null context, because every
     * branch reads resources from it. nextBtnText, nextButtonInfoText and both callbacks are
     * passed through to the builder unchanged. classroomSubtitle is read only for
     * CLASSROOM_ASSIGNMENT_PRO.
     */
    public static UXDialogManager createDialogVM(Type type, Context context, String nextBtnText, String nextButtonInfoText,
                                                 String classroomSubtitle, UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback dialogNextCallback,
                                                 UXDialogManager.DialogWithCheckBoxHandler.DialogSecondaryButtonCallback dialogSecondaryButtonCallback) {

        UxDialogProVM model = null;
        // Checked before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (type == null) {
            return null;
        }

        // Each case builds one UxDialogProVM as item type, icon resource, title and subtitle. For
        // example, GRAMMAR_PRO gives the grammar icon, the grammar title and the shared
        // pro_popup_subtitle.
        switch (type) {
            case EXPRESSION_LEARNER:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_expression_categories_icon,
                        context.getResources().getString(R.string.pro_popup_expression_learner_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case CONTENT_LESSON:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_content_lesson_icon,
                        context.getResources().getString(R.string.pro_popup_content_lesson_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case PRONUNCIATION_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_pronunciation_icon,
                        context.getResources().getString(R.string.pro_popup_pronunciation_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case GRAMMAR_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_grammar_icon,
                        context.getResources().getString(R.string.pro_popup_grammar_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case SPEAK_BOT_EXP_LEARNER_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_speak_bot_exp_learner_icon,
                        context.getResources().getString(R.string.pro_popup_speak_bot_exp_learner_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case FAVOURITES_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_favourite_icon,
                        context.getResources().getString(R.string.pro_popup_favourites_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case MINI_GRAMMAR_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_mini_grammar_icon,
                        context.getResources().getString(R.string.pro_popup_mini_grammar_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case SPEAK_BOT_TALK_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_speak_bot_talk_icon,
                        context.getResources().getString(R.string.pro_popup_speak_bot_talk_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case EXPRESSION_CATEGORIES_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_expression_categories_icon,
                        context.getResources().getString(R.string.pro_popup_expression_categories_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case CHECKPOINT_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_checkpoint_icon,
                        context.getResources().getString(R.string.pro_popup_checkpoint_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            case CATALOGUE_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_catalogue_icon,
                        context.getResources().getString(R.string.pro_popup_catalogue_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
            // Locked variants reuse the icon of their unlocked counterpart but swap the title for
            // the common locked-lesson title and the subtitle for a message specific to the lesson
            // kind.
            case BLOCKED_EXPRESSION_LEARNER:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_expression_categories_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_expression_learner_locked_message));
                break;
            case BLOCKED_CONTENT_LESSON:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_content_lesson_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_content_lesson_locked_message));
                break;
            case BLOCKED_GRAMMAR:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_grammar_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_grammar_locked_message));
                break;
            case BLOCKED_SPEAK_BOT_EXP_LEARNER:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_speak_bot_exp_learner_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_speak_bot_expression_learner_locked_message));
                break;
            case BLOCKED_SPEAK_BOT_TALK:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_speak_bot_talk_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_speak_bot_locked_message));
                break;
            // The only case that uses the constructor taking three strings and no drawable
            // resource. It passes the classroom title and subtitle resources plus the caller's
            // classroomSubtitle as the third value.
            case CLASSROOM_ASSIGNMENT_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        context.getResources().getString(R.string.pro_popup_classroom_title),
                        context.getResources().getString(R.string.pro_popup_classroom_subtitle),
                        classroomSubtitle);
                break;
            // The subtitle is a format string whose argument is filled with the
            // pro_popup_time_until_unblock_loading text rather than a time value, so the dialog
            // shows that text in place of a duration.
            case TIMER_PRO:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_run_out_time_icon,
                        context.getResources().getString(R.string.pro_popup_run_out_time_title),
                        context.getResources().getString(R.string.pro_popup_time_until_unblock, context.getResources().getString(R.string.pro_popup_time_until_unblock_loading)));
                break;
            // Reached only by a Type constant that has no case above. It falls back to the
            // content-lesson icon with the locked title and generic subtitle.
            default:
                model = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO,
                        R.drawable.pro_content_lesson_icon,
                        context.getResources().getString(R.string.pro_popup_locked_lesson_title),
                        context.getResources().getString(R.string.pro_popup_subtitle));
                break;
        }
        // Classroom popups always get a null secondary-button callback, whatever the caller
        // passed, so the "find out more" button there has no handler wired in.
        if (type == Type.CLASSROOM_ASSIGNMENT_PRO) {
            dialogSecondaryButtonCallback = null;
        }
        return createDialogManager(model, context, nextBtnText, nextButtonInfoText,
                dialogNextCallback, dialogSecondaryButtonCallback);
    }

    /**
     * Every popup gets the same look here. That means one dialog item, the fixed skip text on the
     * cancel button, the pro background and white font, the gold-styled secondary button with a
     * fixed title, and the info label container switched on. Dimension resources come back as
     * float pixels and are rounded to int margins, so 12.6 px becomes 13. The title top padding is
     * forced to 0.
     */
    private static UXDialogManager createDialogManager(UxDialogProVM model, Context context, String nextBtnText,
                                                       String nextButtonInfoText, UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback dialogNextCallback,
                                                       UXDialogManager.DialogWithCheckBoxHandler.DialogSecondaryButtonCallback dialogSecondaryButtonCallback) {
        return new UXDialogManager.Builder()
                .addDialogItem(model)
                .setNextButtonText(nextBtnText)
                .setCancelButtonText(context.getResources().getString(R.string.pro_popup_skip))
                .setCustomBgRes(R.drawable.pro_popup_bg)
                .setCustomFontColor(R.color.white)
                .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.pro_popup_next_button_top_margin)))
                .setNextButtonBottomMargin(Math.round(context.getResources().getDimension(R.dimen.pro_popup_next_button_bottom_margin)))
                .setNextButtonListener(dialogNextCallback)
                .setBottomMargin(Math.round(context.getResources().getDimension(R.dimen.pro_popup_bottom_margin)))
                .setTitleTopPadding(0)
                .setNextButtonBgRes(R.drawable.pro_button_selector)
                .setNextButtonTextColorRes(R.color.pro_popup_cta_text_color)
                .setSecondaryButtonBgRes(R.drawable.shop_button_unselected_selector)
                .setSecondaryButtonTextColor(R.color.shop_cta_gold)
                .setSecondaryButtonTitle(context.getResources().getString(R.string.find_out_more_about_pro_button))
                .setSecondaryButtonCallback(dialogSecondaryButtonCallback)
                .setNextButtonInfoLabelText(nextButtonInfoText)
                .setNextButtonInfoLabelContainerVisibility(true)
                .build();
    }

    /**
     * Maps a lesson to the upsell popup for its type. DAILY maps to CATALOGUE_PRO,
     * PRONUNCIATION_LESSON to PRONUNCIATION_PRO, GRAMMAR to GRAMMAR_PRO, CHAT_BOT to
     * SPEAK_BOT_TALK_PRO and CHECKPOINT to CHECKPOINT_PRO. EXPRESSION_LEARNER splits on
     * isSpeakBotExpressionLearner.
     */
    public static Type getProPopupTypeByLessonType(LessonVM lesson) {
        // The default holds for a null lesson, a null lesson type and any lesson type not listed
        // in the switch.
        Type ret = Type.CONTENT_LESSON;

        if (lesson != null) {
            LessonType lessonType = lesson.getLessonType();
            if (lessonType != null) {
                switch (lessonType) {
                    case DAILY:
                        ret = Type.CATALOGUE_PRO;
                        break;
                    case EXPRESSION_LEARNER:
                        // An expression-learner lesson flagged as speak bot gets
                        // SPEAK_BOT_EXP_LEARNER_PRO; otherwise it gets EXPRESSION_LEARNER.
                        ret = lesson.isSpeakBotExpressionLearner() ? Type.SPEAK_BOT_EXP_LEARNER_PRO : Type.EXPRESSION_LEARNER;
                        break;
                    case PRONUNCIATION_LESSON:
                        ret = Type.PRONUNCIATION_PRO;
                        break;
                    case GRAMMAR:
                        ret = Type.GRAMMAR_PRO;
                        break;
                    case CHAT_BOT:
                        ret = Type.SPEAK_BOT_TALK_PRO;
                        break;
                    case CHECKPOINT:
                        ret = Type.CHECKPOINT_PRO;
                        break;
                }
            }
        }

        return ret;
    }

    /**
     * The locked-lesson counterpart of the lookup above, with fewer distinctions. Only
     * EXPRESSION_LEARNER, GRAMMAR and CHAT_BOT get their own locked Type.
     */
    public static Type getProPopupTypeForBlockedLessons(LessonVM lesson) {
        // Every other case falls back to BLOCKED_CONTENT_LESSON. That includes DAILY,
        // PRONUNCIATION_LESSON, CHECKPOINT, a null lesson and a null lesson type.
        Type ret = Type.BLOCKED_CONTENT_LESSON;

        if (lesson != null) {
            LessonType lessonType = lesson.getLessonType();
            if (lessonType != null) {
                switch (lessonType) {
                    case EXPRESSION_LEARNER:
                        ret = lesson.isSpeakBotExpressionLearner() ? Type.BLOCKED_SPEAK_BOT_EXP_LEARNER : Type.BLOCKED_EXPRESSION_LEARNER;
                        break;
                    case GRAMMAR:
                        ret = Type.BLOCKED_GRAMMAR;
                        break;
                    case CHAT_BOT:
                        ret = Type.BLOCKED_SPEAK_BOT_TALK;
                        break;
                }
            }
        }

        return ret;
    }
}
