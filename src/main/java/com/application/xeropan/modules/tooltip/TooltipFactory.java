/*
 * Builds a ready-to-show tooltip view for a TooltipType. Each case fills a TooltipVM through its
 * Builder with message and button texts from string resources and picks one of three view kinds.
 * The model and click listeners are then bound to that view. The public method serves
 * single-button tooltips and takes an optional caller text and a ResourceManager for the few types
 * whose text is not a fixed resource. The package-private overload serves the two-button rating
 * tooltip. No fields are kept, so each call returns a new view.
 */
package com.application.xeropan.modules.tooltip;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.utils.CenteredImageSpan;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.TooltipBaseView;
import com.application.xeropan.views.TooltipDailyLessonView;
import com.application.xeropan.views.TooltipDailyLessonView_;
import com.application.xeropan.views.TooltipSimpleView;
import com.application.xeropan.views.TooltipSimpleView_;
import com.application.xeropan.views.TooltipWithIndicatorView;
import com.application.xeropan.views.TooltipWithIndicatorView_;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TooltipFactory {

    /**
     * Single-button path called by TooltipManager. The tooltipText argument is read only by
     * LEAGUE_LAST_WEEK_POSITION, and resourceManager only by MINI_GRAMMAR and LANGUAGE_COLLISION.
     * Other cases take all their text from resources, so those arguments may be null for them. The
     * listener is passed to the view's bind together with the model, so a click is reported to
     * whoever built the listener.
     */
    public static TooltipBaseView createTooltip(TooltipType tooltipType, Context context, View.OnClickListener listener, String tooltipText, ResourceManager resourceManager) {
        // Both start as null and are set by the chosen case; each handled case must assign both
        // before the bind call at the end.
        TooltipVM tooltipVM = null;
        TooltipBaseView tooltipView = null;

        // Each case chooses the message and button texts, any layout extras on the model, and the
        // view kind; most cases use the simple view.
        switch (tooltipType) {
            case EXPRESSION_LEARNER:
                // Fixed message and button strings with no extras on the model.
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Expression_Learner_Text))
                        .setButtonText(context.getResources().getString(R.string.expression_learner_tooltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case DAILY_LESSON:
                // The daily lesson text goes through emoji parsing; if anything in building the
                // model throws, the catch rebuilds it from the raw resource string so the tooltip
                // still gets a text.
                try {
                    tooltipVM = new TooltipVM.Builder()
                            .setTooltipText(StringUtils.parseEmoji(context.getResources().getString(R.string.daily_lesson_tutorial)).toString())
                            .setButtonText(context.getResources().getString(R.string.daily_lesson_tooltip_ok))
                            .build();
                } catch (Exception e) {
                    // The stack trace is printed and the fallback model keeps the same button
                    // text, differing only in the unparsed message.
                    e.printStackTrace();
                    tooltipVM = new TooltipVM.Builder()
                            .setTooltipText(context.getResources().getString(R.string.daily_lesson_tutorial))
                            .setButtonText(context.getResources().getString(R.string.daily_lesson_tooltip_ok))
                            .build();
                }

                // Daily lesson is the only type that gets the dedicated daily lesson view.
                tooltipView = createDailyLessonTooltipView(context);
                break;
            case EXPRESSION_LEARNER_ITEM:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Expression_Learner_Item_Text))
                        .setButtonText(context.getResources().getString(R.string.expression_learner_item_tooltip_ok))
                        .build();

                // The item tooltip is the only one that uses the view with an indicator.
                tooltipView = createTooltipWithIndicatorView(context);
                break;
            case LEVEL_LIST:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Level_List_Text))
                        .setButtonText(context.getResources().getString(R.string.level_list_tooltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case GRAMMAR:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Grammar_Text))
                        .setButtonText(context.getResources().getString(R.string.grammar_tooltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case THEMATIC_LESSON:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Thematic_Lesson_Text))
                        .setButtonText(context.getResources().getString(R.string.thematic_lesson_tooltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            // Catalogue is the only case that overrides the background drawable, here with the
            // white tooltip background.
            case CATALOGUE:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.Ux_Tooltip_Catalogue_Text))
                        .setButtonText(context.getResources().getString(R.string.catalogue_tootltip_ok))
                        .setBackgroundResId(R.drawable.basic_tooltip_background_white)
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case CERTIFICATION:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(StringUtils.parseEmoji(context.getResources().getString(R.string.Ux_Tooltip_Certifications_Text)).toString())
                        .setButtonText(context.getResources().getString(R.string.certification_tootltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            // The message comes from the caller instead of resources, and extra top text padding
            // and a larger button top margin are set from dimension resources, read as float pixel
            // values.
            case LEAGUE_LAST_WEEK_POSITION:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(tooltipText)
                        .setButtonText(context.getResources().getString(R.string.league_last_week_position_button))
                        .setTextTopPadding(context.getResources().getDimension(R.dimen.ux_tooltip_level_list_text_top_padding))
                        .setButtonTopMarginDimen(context.getResources().getDimension(R.dimen._16sdp))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case CHAT_BOT:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.chat_bot_tooltip))
                        .setButtonText(context.getResources().getString(R.string.chat_bot_tootltip_ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case LEAVE_THEMATIC:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(StringUtils.parseEmoji(context.getResources().getString(R.string.leave_thematic_tooltip_text)).toString())
                        .setButtonText(context.getResources().getString(R.string.leave_thematic_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);

                break;
            case CHAT_BOT_CLICKABLE_TEXT:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.chat_bot_clickable_text_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.chat_bot_clickable_text_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);

                break;
            case CHAT_BOT_VOICE_RECORDER:
                // A SpannableString is used so an image span can be laid over part of the text; a
                // plain string model could not carry the icon.
                SpannableString voiceRecorderSpannableText = new SpannableString(context.getResources().getString(R.string.chat_bot_voice_recorder_tooltip_text));

                // Length of the placeholder key, later used as the span width in characters; the
                // start index stays -1 until a match is found.
                int chat_bot_voice_recorder_tooltip_image_length = context.getResources().getString(R.string.chat_bot_voice_recorder_tooltip_image_key).length();
                int chat_bot_voice_recorder_tooltip_image_start = -1;

                // the image key placeholder in the text is replaced by the microphone icon
                Pattern chat_bot_voice_recorder_tooltip_image_pattern = Pattern.compile(context.getResources().getString(R.string.chat_bot_voice_recorder_tooltip_image_key));
                // The key is compiled as a regular expression and searched in the same resource
                // text the SpannableString was built from, so match positions line up with span
                // positions.
                Matcher matcher = chat_bot_voice_recorder_tooltip_image_pattern.matcher(context.getResources().getString(R.string.chat_bot_voice_recorder_tooltip_text));
                // Only the first occurrence is used; any later occurrence stays as plain text.
                if (matcher.find()) {
                    chat_bot_voice_recorder_tooltip_image_start = matcher.start();
                }

                // If the key is absent, the start stays -1 and the text is shown without an icon.
                if (chat_bot_voice_recorder_tooltip_image_start >= 0) {
                    // The icon size is the dimension resource rounded to whole pixels.
                    CenteredImageSpan chat_bot_voice_recorder_tooltip_image_span = new CenteredImageSpan(context, R.drawable.ic_mic_flag, Math.round(context.getResources().getDimension(R.dimen._13sdp)));
                    // Extra line space, also rounded to whole pixels, is set on the span before it
                    // is attached.
                    chat_bot_voice_recorder_tooltip_image_span.setExtraLineSpace(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_extraLineSpace)));
                    // The span runs from start to start plus key length; for example, a
                    // 5-character key found at index 12 covers characters 12 to 16, with end index
                    // 17 excluded. INCLUSIVE_EXCLUSIVE means text inserted at the start would join
                    // the span, while text inserted at the end would not.
                    voiceRecorderSpannableText.setSpan(chat_bot_voice_recorder_tooltip_image_span, chat_bot_voice_recorder_tooltip_image_start, chat_bot_voice_recorder_tooltip_image_start + chat_bot_voice_recorder_tooltip_image_length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }


                // This model carries spannable text instead of plain tooltip text.
                tooltipVM = new TooltipVM.Builder()
                        .setSpannableText(voiceRecorderSpannableText)
                        .setButtonText(context.getResources().getString(R.string.chat_bot_voice_recorder_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);

                break;
            case CHAT_BOT_VOICE_SPEED:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.chat_bot_voice_speed_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.chat_bot_voice_speed_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);

                break;
            case MINI_GRAMMAR:
                // The message comes from ResourceManager instead of a fixed string id and then
                // goes through emoji parsing.
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(StringUtils.parseEmoji(resourceManager.getMiniGrammarTooltipText(context)).toString())
                        .setButtonText(context.getResources().getString(R.string.mini_grammar_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case CLASSROOM_LIST:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.classroom_list_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.Ux_Tooltip_Got_It_Button_Text))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case CLASSROOM_RETRY_RESOLVE_ASSIGNMENT:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.retry_resolve_assignment_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.Ux_Tooltip_Got_It_Button_Text))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            // Marks the text as HTML for the view and sets top and bottom margins rounded to
            // pixels; the button reuses the mini grammar button string.
            case CHAT_BOT_THEMATIC:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.chat_bot_thematic_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.mini_grammar_tooltip_button))
                        .setHtmlTextType()
                        .setTopMargin(Math.round(context.getResources().getDimension(R.dimen._8sdp)))
                        .setBottomMargin(Math.round(context.getResources().getDimension(R.dimen._10sdp)))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case LANGUAGE_COLLISION:
                // Text supplied by ResourceManager, used as is without emoji parsing.
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(resourceManager.getLanguageCollisionTooltipText(context))
                        .setButtonText(context.getResources().getString(R.string.language_collision_tooltip_button))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            case DKT_ONBOARDING_ASSIGNMENT_LIST:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.ux_tooltip_dkt_onboarding_text))
                        .setButtonText(context.getResources().getString(R.string.ok))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            default:
                tooltipView = null;
                tooltipVM = null;
                break;
        }

        // Binding hands the model and listener to the new view; TooltipManager then adds the
        // returned view to its container.
        tooltipView.bind(tooltipVM, listener);
        return tooltipView;
    }

    /**
     * Two-button variant: both listeners are passed to bind alongside the model, whose main and
     * secondary button texts are set in the RATE_US case. Only RATE_US is handled here.
     */
    static TooltipBaseView createTooltip(TooltipType tooltipType, Context context, View.OnClickListener safeOnClickListenerCTA, View.OnClickListener safeOnClickListenerSecondaryCTA) {
        TooltipVM tooltipVM = null;
        TooltipBaseView tooltipView = null;

        switch (tooltipType) {
            // The only case that sets a secondary button text, which gives the rating tooltip its
            // second choice.
            case RATE_US:
                tooltipVM = new TooltipVM.Builder()
                        .setTooltipText(context.getResources().getString(R.string.review_tooltip_text))
                        .setButtonText(context.getResources().getString(R.string.review_tooltip_cta_yes))
                        .setSecondaryButtonText(context.getResources().getString(R.string.review_tooltip_cta_not))
                        .build();

                tooltipView = createSimpleTooltipView(context);
                break;
            default:
                tooltipView = null;
                tooltipVM = null;
                break;
        }

        tooltipView.bind(tooltipVM, safeOnClickListenerCTA, safeOnClickListenerSecondaryCTA);
        return tooltipView;
    }

    /**
     * Each helper returns a new view instance built by the matching builder class for the given
     * context.
     */
    private static TooltipDailyLessonView createDailyLessonTooltipView(Context context) {
        return TooltipDailyLessonView_.build(context);
    }

    /**
     * Shared by most types; each call creates a separate view, so no view instance is reused
     * between tooltips.
     */
    private static TooltipSimpleView createSimpleTooltipView(Context context) {
        return TooltipSimpleView_.build(context);
    }

    /**
     * Used only by EXPRESSION_LEARNER_ITEM.
     */
    private static TooltipWithIndicatorView createTooltipWithIndicatorView(Context context) {
        return TooltipWithIndicatorView_.build(context);
    }
}
