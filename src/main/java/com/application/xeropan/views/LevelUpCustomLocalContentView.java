/*
 * Content block for a level-up sales offer. It shows a title in which the first match of a key
 * string is replaced visually by a crown image, plus a list of feature rows with icons. init fills
 * the title. Only when the user has a time-in-lessons limit does it rewrite the rows to the timer,
 * no-ads and languages wording, hide the expressions row and show a footer. setTitleVisibility can
 * toggle the title afterwards.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.utils.ShopTitleCenteredImageSpan;
import com.application.xeropan.utils.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EViewGroup(R.layout.view_level_up_custom_local_content)
public class LevelUpCustomLocalContentView extends FrameLayout {

    @App
    protected XeropanApplication app;

    @ViewById(R.id.titleTextView)
    protected TextView titleTextView;
    @ViewById(R.id.conversationsText)
    protected TextView conversationsText;
    @ViewById(R.id.expressionsText)
    protected TextView expressionsText;
    @ViewById(R.id.vocabularyText)
    protected TextView vocabularyText;
    @ViewById(R.id.grammarsText)
    protected TextView grammarsText;
    @ViewById(R.id.footerText)
    protected TextView footerText;
    @ViewById(R.id.vocabularyIcon)
    protected ImageView vocabularyIcon;
    @ViewById(R.id.grammarsIcon)
    protected ImageView grammarsIcon;
    @ViewById(R.id.conversationsIcon)
    protected ImageView conversationsIcon;
    @ViewById(R.id.expressionsIcon)
    protected ImageView expressionsIcon;
    @ViewById(R.id.customContainer)
    protected ConstraintLayout customContainer;
    /**
     * Index 2 of this array and of timerTexts is read in timer mode, so both arrays need at least
     * three entries.
     */
    @StringArrayRes(R.array.timer_functions_title)
    protected String[] timerTitles;

    @StringArrayRes(R.array.timer_functions_text)
    protected String[] timerTexts;

    @Bean
    ResourceManager resourceManager;

    public LevelUpCustomLocalContentView(Context context) {
        super(context);
    }

    public LevelUpCustomLocalContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpCustomLocalContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LevelUpCustomLocalContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Draws the crown drawable at the popup hint label's width and height over the characters from
     * start to end. The span renders the image in place of those characters.
     */
    private void adjustImageSpan(Spannable spanRange, int start, int end) {
        Drawable img = getResources().getDrawable(R.drawable.crown_with_pro_hint);

        int proPopupHintLabelHeight = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_height));
        int proPopupHintLabelWidth = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_width));

        img.setBounds(0, 0, proPopupHintLabelWidth, proPopupHintLabelHeight);

        ShopTitleCenteredImageSpan imgSpan = new ShopTitleCenteredImageSpan(img);

        spanRange.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * With no user, the lesson time limit is treated as absent.
     */
    private boolean hasTimeInLessonsLimit() {
        return app.getUser_2() != null ? app.getUser_2().hasTimeInLessonsLimit() : false;
    }

    /**
     * Reuses the conversations, grammars and vocabulary rows for the timer, no-ads and languages
     * features. It sets only the container's bottom margin, since the other three margins are
     * passed as null.
     */
    private void bindForLessonTimer() {
        conversationsText.setText(getResources().getString(R.string.sales_offer_custom_content_timer));
        grammarsText.setText(getResources().getString(R.string.sales_offer_custom_content_no_ads));
        vocabularyText.setText(timerTitles[2]);
        footerText.setText(timerTexts[2]);
        UiUtils.setMargin(customContainer, null, null, null, Math.round(getResources().getDimension(R.dimen._50sdp)));

        conversationsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sales_level_up_timer));
        grammarsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sales_level_up_no_ads));
        vocabularyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sales_level_up_languages));

        expressionsText.setVisibility(View.GONE);
        expressionsIcon.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
    }

    /**
     * The target is compiled as a regular expression, so any metacharacters in it are matched as
     * regex syntax, not as literal text. Returns the index of the first match, or null. For
     * example, target "ab" in "xxabyy" gives 2.
     */
    public Integer findTargetTextStartIndex(String targetString, String allString) {
        Pattern pattern = Pattern.compile(targetString);
        Matcher matcher = pattern.matcher(allString);
        Integer start = null;
        if (matcher.find()) {
            Log.d("MATCHER-->","Target String Found");
            start = matcher.start();
        } else {
            Log.d("MATCHER-->","Target String Not Found");
        }

        return start;
    }


    @AfterViews
    protected void init() {
        String LevelUpSalesOfferCustomTitle = resourceManager.getLevelUpSalesOfferCustomContentTitle(getContext());

        String imgKey = getResources().getString(R.string.pro_span_image_key);

        // The span covers startIndex to startIndex plus the key's length. This matches the found
        // text only when the key holds no regex metacharacters, since then the match length equals
        // the key length.
        Integer startIndex = findTargetTextStartIndex(imgKey, LevelUpSalesOfferCustomTitle);
        if(startIndex!=null) {
            Spannable spanRange = new SpannableString(LevelUpSalesOfferCustomTitle);
            adjustImageSpan(spanRange, startIndex, startIndex + imgKey.length());
            titleTextView.setText(spanRange);
        } else {
            titleTextView.setText(LevelUpSalesOfferCustomTitle);
        }

        if (hasTimeInLessonsLimit()) {
            bindForLessonTimer();
        }
    }

    /**
     * Checks for null so the call is harmless before the views are bound.
     */
    public void setTitleVisibility(boolean isVisible) {
        if (titleTextView != null) {
            titleTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
