/*
 * Shows shop-screen headings: a two-part main title (title and subTitle) built from string arrays,
 * and a single simpleTitle. In each, chosen words are either tinted gold or covered by a crown
 * image. Word positions come from findTargetTextStartIndex, and spans are laid onto a
 * SpannableString before it is set on the TextView. Each title records the mode it was last bound
 * in, and the change methods animate only when the requested mode differs from it.
 * shopScreenTitlePartials is filled only in init(), so the non-trial main title needs init() to
 * have run first.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShopTitleCenteredImageSpan;
import com.application.xeropan.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EViewGroup(R.layout.view_shop_section_title)
public class ShopSectionTitleView extends FrameLayout {

    /**
     * Used for both the fade-out and the fade-in, so a full title swap lasts twice this value.
     */
    private static final int CHANGE_MAIN_TITLE_BLOW_SPEED = 200;

    @Bean
    ResourceManager resourceManager;

    @ViewById
    protected AppCompatTextView title;
    @ViewById
    protected AppCompatTextView subTitle;
    @ViewById
    protected TextView simpleTitle;

    @StringArrayRes(R.array.shop_screen_title_highlighted_words)
    protected String[] highlightedWords;

    @StringArrayRes(R.array.shop_screen_trial_title_partials)
    protected String[] shopScreenTrialTitlePartials;

    @StringArrayRes(R.array.shop_screen_trial_title_highlighted_words)
    protected String[] highlightedTrialWords;


    /**
     * Unlike the arrays above, this one is not injected; init() loads it from ResourceManager.
     */
    protected String[] shopScreenTitlePartials;

    /**
     * These flags record the mode each title was last bound with, and the change methods compare
     * against them; both start false.
     */
    private boolean mainTitleInTrialMode;
    private boolean simpleTitleInTrialMode;

    public ShopSectionTitleView(Context context) {
        super(context);
    }

    public ShopSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopSectionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopSectionTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * partial[0] becomes the main title with matched words tinted gold; partial[1..] joined become
     * the subtitle with matched words covered by the crown. Only the first match of each word is
     * marked. Example: partial {"Go Pro", "Get ", "PRO", " now"} with words {"Pro", "PRO"} gives
     * gold over 3..6 of "Go Pro", and a crown over 4..7 of "Get PRO now".
     */
    public void bind(String[] partial, String[] words){


        if (partial[0] != null){
            SpannableString spannableString = new SpannableString(partial[0]);

            if (words != null && words.length != 0) {
                for (String word : words) {
                    Integer startIndex = findTargetTextStartIndex(word, partial[0]);
                    if (startIndex != null) {
                        // The span covers exactly startIndex to startIndex + word.length(), and
                        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge uncoloured.
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_gold_color)), startIndex, startIndex + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            title.setText(spannableString);
        }

        // The subtitle starts at index 1, so a one-element partial yields empty subtitle text.
        StringBuilder text = new StringBuilder();

        for (int i = 1; i < partial.length; i++){
            text.append(partial[i]);
        }

        SpannableString spannableString = new SpannableString(text);

        if (words != null && words.length != 0) {
            for (String word : words) {
                Integer startIndex = findTargetTextStartIndex(word, text.toString());
                if (startIndex != null) {
                    adjustImageSpan(spannableString, startIndex, startIndex + word.length());
                }
            }
            // The subtitle is set only inside this branch, so null or empty words leave it showing
            // its previous text.
            subTitle.setText(spannableString);
        }
    }

    @UiThread
    public void bindMainTitle(boolean trialMode){
        if (title != null){
            bind(
                    trialMode ? shopScreenTrialTitlePartials : shopScreenTitlePartials,
                    trialMode ? highlightedTrialWords : highlightedWords);
            // The flag changes only when the title view exists.
            mainTitleInTrialMode = trialMode;
        }
    }

    public void bindSimpleTitleWithCrownImage(String title, String[] words)
    {
        if (simpleTitle != null){

            // Emoji are parsed before matching, so the indices refer to the parsed text, not the
            // raw argument.
            title = StringUtils.parseEmoji(title).toString();

            SpannableString spannableString = new SpannableString(title);
            for (String word : words) {
                Integer startIndex = findTargetTextStartIndex(word, title);
                if (startIndex != null) {
                    adjustImageSpan(spannableString, startIndex, startIndex + word.length());
                }
            }
            simpleTitle.setText(spannableString);
        }
    }

    public void bindSimpleTitleWithoutCrownImage(String title, String[] words)
    {
        if (simpleTitle != null){

            title = StringUtils.parseEmoji(title).toString();

            SpannableString spannableString = new SpannableString(title);
            for (String word : words) {
                Integer startIndex = findTargetTextStartIndex(word, title);
                if (startIndex != null) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_gold_color)), startIndex, startIndex + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            simpleTitle.setText(spannableString);
        }
    }

    /**
     * Chooses the trial or non-trial heading and its single highlight word. The non-trial heading
     * comes from ResourceManager, the trial one directly from string resources.
     */
    public void bindSimpleTitleWithoutCrownImage(boolean trialMode)
    {
        String title;
        String[] words;

        if (trialMode)
        {
            title = getResources().getString(R.string.find_out_more_about_pro_screen_title_trial);
            words = new String[]{getResources().getString(R.string.find_out_more_about_pro_screen_title_trial_higlighted_word)};
        }
        else
        {
            title = resourceManager.getFindMoreAboutProScreenTitleNotTrial(getContext());
            words = new String[]{getResources().getString(R.string.find_out_more_about_pro_screen_title_not_trial_higlighted_word)};
        }

        bindSimpleTitleWithoutCrownImage(title, words);

        // Recorded even when simpleTitle is null and nothing was drawn.
        simpleTitleInTrialMode = trialMode;

    }
    @UiThread
    public void changeMainTitle(boolean trialMode){
        // Same as mainTitleInTrialMode != trialMode, so asking for the mode already shown does
        // nothing.
        if((mainTitleInTrialMode && !trialMode) ||
                (!mainTitleInTrialMode && trialMode)){
            animateMainTitleChange(trialMode);
        }
    }

    public void changeSimpleTitle(boolean trialMode){
        if((simpleTitleInTrialMode && !trialMode) ||
                (!simpleTitleInTrialMode && trialMode)){
            animateSimpleTitleChange(trialMode);
        }
    }

    /**
     * Runs once the views are bound, and needs resourceManager and a Context.
     */
    @AfterViews
    public void init(){
        shopScreenTitlePartials = resourceManager.getShopScreenTitlePartials(getContext());

    }

    private void animateMainTitleChange(boolean trialMode) {
        AnimationHelper.alphaFadeOutWithBlowAnimation(title, CHANGE_MAIN_TITLE_BLOW_SPEED,
                new AnimationHelper.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // The text is swapped while the title is faded out. bindMainTitle also
                        // updates mainTitleInTrialMode, so repeated change calls then compare
                        // against the new mode.
                        bindMainTitle(trialMode);
                        AnimationHelper.alphaFadeInWithBlowAnimation(title, CHANGE_MAIN_TITLE_BLOW_SPEED);
                    }
                });
    }

    private void animateSimpleTitleChange(boolean trialMode) {
        AnimationHelper.alphaFadeOutWithBlowAnimation(simpleTitle, CHANGE_MAIN_TITLE_BLOW_SPEED,
                new AnimationHelper.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        bindSimpleTitleWithoutCrownImage(trialMode);
                        AnimationHelper.alphaFadeInWithBlowAnimation(simpleTitle, CHANGE_MAIN_TITLE_BLOW_SPEED);
                    }
                });
    }

    public void setResizableTitleVisibility(boolean isVisible){
        if (title != null && subTitle != null){
            title.setVisibility(isVisible ? VISIBLE : GONE);
            subTitle.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
    public void setSimpleTitleVisibility(boolean isVisible){
        if (simpleTitle != null){
            simpleTitle.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the start of the first match, or null. targetFont is compiled as a regular
     * expression, so plain words match literally and case-sensitively, while characters with regex
     * meaning are interpreted. For example, ("PRO", "Get PRO now") gives 4 and ("pro", "Get PRO
     * now") gives null.
     */
    public Integer findTargetTextStartIndex(String targetFont, String wholeString) {
        String pattern = targetFont;
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(wholeString);

        if (matcher.find()) {
            Log.d("MATCHER-->", "Target String Found");
            return matcher.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
            return null;
        }
    }

    private void adjustImageSpan(Spannable spannable, int startOfString, int endOfString){
        Drawable b = getResources().getDrawable(R.drawable.crown_with_pro_hint);
        // Height and width come from separate dimensions, each rounded to whole pixels. They
        // become the drawable bounds, which set the size of the drawn image.
        int imageSize = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_height));
        int imageWidth = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_width));
        b.setBounds(0, 0, imageWidth, imageSize);

        ShopTitleCenteredImageSpan span = new ShopTitleCenteredImageSpan(b);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the word joins the span. The
        // image is drawn in place of the word's characters.
        spannable.setSpan(span, startOfString, endOfString, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
