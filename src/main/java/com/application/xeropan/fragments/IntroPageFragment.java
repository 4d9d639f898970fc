/*
 * One page of the intro dialog. After the views are bound, init fills the title, text and icon
 * from the page index, and formats the text with coin and week counts when expirationWeek is
 * given. From page 3 on it enlarges the icon, and for WELCOME_GERMAN and WELCOME_ES_FR it swaps in
 * their own title, text and illustration. The close icon posts PopupClosedEvent for IntroFragment
 * to dismiss the dialog, and setBgStyle lets IntroFragment animate the text colours for its
 * ColorMode.
 */
package com.application.xeropan.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.core.event.PopupClosedEvent;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_intro_page)
public class IntroPageFragment extends Fragment {

    /**
     * Image name used at PRO_PAGE_POSITION in place of the page-numbered name.
     */
    private static final String PRO_IMAGE_RES_NAME = "intro_01";

    private static final int PRO_PAGE_POSITION = 4;

    /**
     * Index into titles and texts; it must be below the length of both arrays.
     */
    @FragmentArg
    int page;

    /**
     * Null selects the unformatted text; a value turns on String.format with coins and weeks.
     */
    @FragmentArg
    Integer expirationWeek;

    @FragmentArg
    int remainingCoins;


    @FragmentArg
    IntroFragment.IntroPopupType introPopupType;

    @StringArrayRes(R.array.Intro3_0_Titles)
    String[] titles;

    /**
     * Loaded in init from ResourceManager rather than through a resource annotation.
     */
    String[] texts;

    @ViewById
    TextView title;

    @ViewById
    TextView description;

    @ViewById
    ImageView icon;

    @ViewById
    ImageView closeIcon;

    @ViewById
    FrameLayout closeIconContainer;

    @Bean
    ResourceManager resourceManager;

    @AfterViews
    void init() {
         texts = resourceManager.getIntro3_0Texts(getContext());
        title.setText(titles[page]);
        if (expirationWeek != null) {
            // The arguments go in as coins first, then weeks, so each text's placeholders must
            // take them in that order; the result is parsed as HTML.
            String text = String.format(texts[page], remainingCoins, expirationWeek);
            description.setText(Html.fromHtml(text));
        } else {
            description.setText(texts[page]);
        }
        // Pages other than 4 use "intro_0" + (page + 1): page 0 gives intro_01 and page 2 gives
        // intro_03, while page 4 gives intro_01 rather than intro_05.
        icon.setImageResource(UiUtils.getDrawableResName(getContext(), page != PRO_PAGE_POSITION ? "intro_0" + (page + 1) : PRO_IMAGE_RES_NAME));
        // Pages below index 3 keep the layout's icon size and never get the type-specific content
        // below.
        if (page >= 3) {
            icon.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._165sdp));
            icon.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen._165sdp));
            // PRONUNCIATION only adds bottom padding to the description.
            if (introPopupType != null && introPopupType == IntroFragment.IntroPopupType.PRONUNCIATION)
                description.setPadding(description.getPaddingLeft(), description.getPaddingTop(), description.getPaddingRight(), Math.round(getResources().getDimension(R.dimen._32sdp)));
            else if(introPopupType != null && introPopupType == IntroFragment.IntroPopupType.WELCOME_GERMAN) {
                // Emoji codes are parsed first, then the string is read as HTML; the title also
                // drops to a minimum of one line and gets right padding.
                this.title.setText(Html.fromHtml(StringUtils.parseEmoji(getResources().getString(R.string.welcome_german_popup_title)).toString()));
                this.title.setMinLines(1);
                this.title.setPadding(this.title.getPaddingLeft(), this.title.getPaddingTop(), Math.round(getResources().getDimension(R.dimen.intro_popup_side_margin)), this.title.getPaddingBottom());
                description.setText(getResources().getString(R.string.welcome_german_popup_description));
                icon.setImageResource(R.drawable.ic_welcome_german);
                icon.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._202sdp));
                icon.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen._202sdp));
                UiUtils.setMargin(icon, null, Math.round(getResources().getDimension(R.dimen._2sdp)), null, null);
                // The close icon is hidden for this type, so only the dialog's own buttons can
                // close it.
                closeIconContainer.setVisibility(View.GONE);
                UiUtils.setMargin(description, null, Math.round(getResources().getDimension(R.dimen._minus16sdp)), null, null);
            }else if(introPopupType != null && introPopupType == IntroFragment.IntroPopupType.WELCOME_ES_FR) {
                // Same layout changes as WELCOME_GERMAN, with the ES/FR title, text and
                // illustration.
                this.title.setText(Html.fromHtml(StringUtils.parseEmoji(getResources().getString(R.string.welcome_es_fr_popup_title)).toString()));
                this.title.setMinLines(1);
                this.title.setPadding(this.title.getPaddingLeft(), this.title.getPaddingTop(), Math.round(getResources().getDimension(R.dimen.intro_popup_side_margin)), this.title.getPaddingBottom());
                description.setText(getResources().getString(R.string.welcome_es_fr_popup_description));
                icon.setImageResource(R.drawable.welcome_es_fr_illustartion);
                icon.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._202sdp));
                icon.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen._202sdp));
                UiUtils.setMargin(icon, null, Math.round(getResources().getDimension(R.dimen._2sdp)), null, null);
                closeIconContainer.setVisibility(View.GONE);
                UiUtils.setMargin(description, null, Math.round(getResources().getDimension(R.dimen._minus16sdp)), null, null);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays registered on ServiceBus for the whole fragment lifetime; onDestroy unregisters
        // it.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);

        super.onDestroy();
    }

    /**
     * Empty handler, so events delivered here have no effect.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(Event event) {

    }

    @Click(R.id.closeIcon)
    void closeClicked() {
        // IntroFragment.onCloseEvent receives this event and dismisses the dialog.
        ServiceBus.triggerEvent(new PopupClosedEvent());
    }


    /**
     * Reads closeIcon, title and description, so the page's views must already be bound. DARK
     * fades the title and description from dark text to white and shows the white close icon;
     * WHITE does the reverse.
     */
    public void setBgStyle(IntroFragment.ColorMode colorMode) {
        closeIcon.setImageDrawable(colorMode.equals(IntroFragment.ColorMode.DARK) ? getResources().getDrawable(R.drawable.intro_close_white) : getResources().getDrawable(R.drawable.intro_close));
        AnimationHelper.RGBAnimation(colorMode.equals(IntroFragment.ColorMode.DARK) ? getResources().getColor(R.color.ux_general_dark_text) : getResources().getColor(R.color.white),
                colorMode.equals(IntroFragment.ColorMode.DARK) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.ux_general_dark_text),
                IntroFragment.COLOR_ANIM_DURATION, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Both views take the same colour on each frame, so they stay in step.
                        title.setTextColor((int)animation.getAnimatedValue());
                        description.setTextColor((int)animation.getAnimatedValue());
                    }
                });
    }

    /**
     * Null before the views are bound.
     */
    public ImageView getCloseIcon() {
        return closeIcon;
    };
}
