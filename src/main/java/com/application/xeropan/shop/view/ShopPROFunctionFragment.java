/*
 * Shows one PRO feature page, chosen by the position argument, in one of four styles picked by the
 * mode argument. After the views are bound, init loads the shop descriptions and dispatches on
 * mode. The two shop styles set icon, title and text from injected string arrays. The two
 * onboarding styles hide the icon, read their arrays when they bind, and switch to dark text. The
 * position is an index into the arrays of its mode, so it must be below their length.
 */
package com.application.xeropan.shop.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ProFunctionsViewPager;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_shop_pro_function)
public class ShopPROFunctionFragment extends XFragment {
    /**
     * Asset path given to Calligraphy for the title in the onboarding-with-timer style.
     */
    protected static final String BOLD_FONT_PATH = "fonts/Roboto-Bold.ttf";

    @Bean
    ResourceManager resourceManager;

    @FragmentArg
    protected int position;

    /**
     * Stays SHOP when no mode argument was passed.
     */
    @FragmentArg
    protected ProFunctionsViewPager.Mode mode = ProFunctionsViewPager.Mode.SHOP;

    @ViewById
    protected ImageView icon;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView text;

    @StringArrayRes(R.array.shop_screen_pro_functions_icon)
    protected String[] icons;

    @StringArrayRes(R.array.shop_screen_pro_functions_title)
    protected String[] titles;

    /**
     * Filled from the resource manager in init rather than from a string array resource.
     */
    protected String[] descriptions;

    @StringArrayRes(R.array.timer_functions_icon)
    protected String[] timerIcons;

    @StringArrayRes(R.array.timer_functions_title)
    protected String[] timerTitles;

    @StringArrayRes(R.array.timer_functions_text)
    protected String[] timerDescriptions;

    @AfterViews
    protected void init() {
        // Loaded on every init whatever the mode, though only bindForShop reads it.
        descriptions = resourceManager.getShopScreenProFunctionsText(getContext());
        switch (mode) {
            case ON_BOARDING_WITH_TIMER:
                bindForOnBoardingWithTimer();
                break;
            case SHOP_WITH_TIMER:
                bindForShopWithTimer();
                break;
            case ON_BOARDING:
                bindForOnBoarding();
                break;
            case SHOP:
                bindForShop();
                break;
            // Any mode not listed above falls back to the shop style.
            default:
                bindForShop();
                break;
        }
    }

    private void bindForOnBoardingWithTimer() {
        // Each bind method does nothing while the fragment is not added, so the resources and
        // context are only read with a host.
        if (isAdded()) {
            CalligraphyUtils.applyFontToTextView(getContext(), title, BOLD_FONT_PATH);
            // getDimension returns pixels, so autosizing uses pixel units with a 1 px step between
            // the two sizes.
            int minTextSize = Math.round(getResources().getDimension(R.dimen.ux_small_text_xxl));
            int maxTextSize = Math.round(getResources().getDimension(R.dimen.new_start_title_size));
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), Math.round(getResources().getDimension(R.dimen._2sdp)));
            // With pixel units applyDimension returns its input unchanged, so the extra line
            // spacing equals the _3sdp dimension in pixels.
            float spacingSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._3sdp), getResources().getDisplayMetrics());
            text.setLineSpacing(spacingSize, 1);
            title.setMaxLines(2);

            // These local arrays shadow the injected fields and are read through
            // getResourcesForString rather than the fragment's own resources.
            String[] titles = getResourcesForString().getStringArray(R.array.timer_functions_title);
            String[] descriptions = getResourcesForString().getStringArray(R.array.timer_functions_text);

            // A position outside the arrays throws ArrayIndexOutOfBoundsException here.
            String title = titles[position];
            String description = descriptions[position];

            this.title.setText(StringUtils.parseEmoji(title));
            text.setText(StringUtils.parseEmoji(description));

            icon.setVisibility(View.GONE);

            setDarkStyle();
        }
    }

    private void bindForOnBoarding() {
        if (isAdded()) {
            title.setMaxLines(2);
            String[] titles = getResourcesForString().getStringArray(R.array.on_boarding_shop_screen_pro_functions_title);
            String[] descriptions = resourceManager.getOnboardingShopScreenProFunctionsText(getContext());

            String title = titles[position];
            String description = descriptions[position];

            this.title.setText(StringUtils.parseEmoji(title));
            text.setText(StringUtils.parseEmoji(description));

            icon.setVisibility(View.GONE);

            setDarkStyle();
        }
    }

    private void bindForShopWithTimer() {
        if (isAdded()) {
            title.setText(timerTitles[position]);
            text.setText(timerDescriptions[position]);
            // Icon entries are names, which UiUtils turns into drawable ids before they are set.
            icon.setImageResource(UiUtils.getDrawableResName(getContext(),timerIcons[position]));
        }
    }

    private void bindForShop() {
        if (isAdded()) {
            title.setText(titles[position]);
            text.setText(descriptions[position]);
            icon.setImageResource(UiUtils.getDrawableResName(getContext(),icons[position]));
        }
    }

    private void setDarkStyle() {
        if (isAdded()) {
            title.setTextColor(getResources().getColor(R.color.ux_general_dark_text));
            // Only the top padding of the text changes; the other three sides keep their values.
            text.setPadding(text.getPaddingLeft(), Math.round(getResources().getDimension(R.dimen._3sdp)), text.getPaddingRight(), text.getPaddingBottom());
            text.setTextColor(getResources().getColor(R.color.ux_general_dark_text));
        }
    }


    /**
     * Reads from the base context of app when app is set, otherwise from the fragment's own
     * resources.
     */
    public Resources getResourcesForString() {
        if(app != null){
            return app.getBaseContext().getResources();
        }
        return super.getResources();
    }
}
