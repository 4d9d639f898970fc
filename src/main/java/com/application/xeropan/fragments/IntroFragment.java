/*
 * Shows a multi-page intro dialog: a ViewPager filled by IntroViewPagerAdapter for the chosen
 * IntroPopupType, sized to a fraction of the screen width on a transparent window. The bottom
 * buttons page forward and back, and on the last page the forward button dismisses the dialog. For
 * WELCOME, a page listener changes the buttons' visibility and label per page, and a transformer
 * scales each page's icon while swiping. The dialog also closes on cancel or when a
 * PopupClosedEvent arrives on ServiceBus, which it joins in onCreate and leaves in onDestroy.
 * setBgChanges switches the card, button and page colours between the two ColorMode values with
 * short animations.
 */
package com.application.xeropan.fragments;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.R;
import com.application.xeropan.adapters.IntroViewPagerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PopupClosedEvent;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_intro)
public class IntroFragment extends DialogFragment {

    /**
     * IntroPageFragment.setBgStyle uses the same value, so card, button text and page text colours
     * animate over the same duration.
     */
    public static final int COLOR_ANIM_DURATION = 200;

    @ViewById
    CardView cardRoot;

    @ViewById
    ViewPager viewPager;

    @ViewById
    ImageView okIcon;

    @ViewById
    ImageView back;
    @ViewById
    MaterialRippleLayout cancelButton;

    @ViewById
    TextView okText;

    @FragmentArg
    int expirationDay;

    @FragmentArg
    int remainingCoins;

    /**
     * Stays WELCOME when the argument bundle has no popup type.
     */
    @FragmentArg
    IntroPopupType introPopupType = IntroPopupType.WELCOME;

    @ViewById
    MaterialRippleLayout okButton;


    IntroViewPagerAdapter adapter;


    /**
     * Starts as WHITE, so a first setBgChanges(WHITE) returns at once without changing anything.
     */
    ColorMode colorMode = ColorMode.WHITE;

    private static final int MIN_EXPIRATION_DAY = 7;
    /**
     * Fraction of UiUtils.getWidth applied in onResume; for a width of 1080 the dialog gets
     * Math.round(935.28) = 935.
     */
    private static final float DIALOG_WIDTH_SCALE = 0.866F;

    /**
     * Needs init to have run first, because it reads adapter and casts every adapter item to
     * IntroPageFragment. DARK animates the card from white to purple and the OK text from the
     * popupButton colour to white. WHITE runs both animations in reverse and switches the back
     * arrow and ripple colours to match.
     */
    private void setBgChanges(ColorMode colorMode) {
        // Repeating the current mode returns early, so no animation starts for a mode already
        // shown.
        if (this.colorMode.equals(colorMode)) return;
        this.colorMode = colorMode;

        back.setImageDrawable(colorMode.equals(ColorMode.DARK) ? getResources().getDrawable(R.drawable.intro_prev_white) :getResources().getDrawable(R.drawable.intro_prev));
        okButton.setRippleColor(colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.rippelColor) :getResources().getColor(R.color.popupButton));
        cancelButton.setRippleColor(colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.rippelColor) :getResources().getColor(R.color.popupButton));
        // Each page updates its own close icon and text colours in IntroPageFragment.setBgStyle.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((IntroPageFragment)adapter.getItem(i)).setBgStyle(colorMode);
        }
        AnimationHelper.RGBAnimation(colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.ux_pro_purple),
                colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.ux_pro_purple) : getResources().getColor(R.color.white),
                COLOR_ANIM_DURATION, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        cardRoot.setCardBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
        AnimationHelper.RGBAnimation(colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.popupButton) : getResources().getColor(R.color.white),
                colorMode.equals(ColorMode.DARK) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.popupButton),
                COLOR_ANIM_DURATION, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        okText.setTextColor((int) animation.getAnimatedValue());
                    }
                });
    }

    @AfterViews
    void init() {
        // The window attributes are read first so the current height can be kept while only the
        // width changes.
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // custom width (80% of the screen), current height

        int deviceWidth = (int) (0.8 * getResources().getDisplayMetrics().widthPixels);
        // Example: a 1080 px wide display gives (int)(0.8 * 1080) = 864 px. onResume later
        // replaces this with its own width and a WRAP_CONTENT height.
        getDialog().getWindow().setLayout(deviceWidth, params.height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Leaves the window background transparent, so only the layout's own views are painted.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The child fragment manager nests the page fragments inside this dialog, so they follow
        // its lifecycle.
        adapter = new IntroViewPagerAdapter(getChildFragmentManager(), introPopupType);
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current page alive instead of destroying them
        // when they leave the screen.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);

        // Only WELCOME gets per-page button changes and icon scaling; the other types keep the
        // layout's buttons on every page.
        if(introPopupType == IntroPopupType.WELCOME) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The first page has nothing before it, so the back button is hidden there.
                    if (position == 0) {
                        cancelButton.setVisibility(View.GONE);
                    } else {
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                    // The last page turns the forward button into Done without its icon;
                    // nextButtonClicked then closes instead of advancing.
                    if (position == adapter.getCount() - 1) {
                        okIcon.setVisibility(View.GONE);
                        okText.setText(R.string.Intro3_0_Done);
                    } else {
                        okIcon.setVisibility(View.VISIBLE);
                        okText.setText(R.string.Intro3_0_Next);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    View icon = page.findViewById(R.id.icon);

                    // position is the page's offset from the centre: 0 gives (|0-1|)/2+0.5 = 1.0,
                    // ±0.5 gives 0.75 and ±1 gives 0.5, so icons shrink to half size as they slide
                    // off. At ±2 the formula climbs back to 1.0.
                    float scaleDegree = ((Math.abs(Math.abs(position) - 1)) / 2) + 0.5f;

                    // findViewById returns null for a page without an R.id.icon view, and the
                    // catch keeps that from stopping the transform.
                    try {
                        icon.setScaleX(scaleDegree);
                        icon.setScaleY(scaleDegree);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if (introPopupType == IntroPopupType.WELCOME_GERMAN) {
            // WELCOME_GERMAN shows a fixed label without the arrow icon on every page.
            okIcon.setVisibility(View.GONE);
            okText.setText(getResources().getString(R.string.welcome_german_popup_button));
        }

        // A back press or an outside touch goes through the same close path as the buttons.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
    }

    @Click(R.id.okButton)
    void nextButtonClicked() {
        // The views are nulled once the view is destroyed, so a late click just dismisses the
        // dialog.
        if (viewPager == null || adapter == null) {
            close();
            return;
        }
        // Advances with smooth scrolling until the last index. For example, with 3 pages, indexes
        // 0 and 1 move forward and index 2 closes.
        if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
            close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the dialog is built, since DialogFragment reads the style when it creates the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntroDialogStyle);

        // Registering lets onCloseEvent receive PopupClosedEvent; onDestroy undoes it.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);

        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();

        // Skips the resize when the fragment is detached or the dialog has no window yet.
        if(!isAdded() || getContext() == null || getDialog().getWindow() == null) return;

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Runs after init on every resume, so this width and the WRAP_CONTENT height are what the
        // dialog keeps.
        params.width = Math.round(DIALOG_WIDTH_SCALE * UiUtils.getWidth(getContext()));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Click(R.id.cancelButton)
    void prevButtonClicked() {
        // Index 0 is the lower bound, so a click there does nothing.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    // falls back to adding the dialog through a manual transaction if the regular show fails
    @Override
    public void show(final FragmentManager fm, final String tag) {
        // super.show throws IllegalStateException when the manager has already saved its state.
        // The fallback commits the same add with commitAllowingStateLoss and puts it on the back
        // stack. If that also throws, the first exception is logged and the dialog is not shown.
        try {
            super.show(fm, tag);
        } catch (final IllegalStateException e) {
            try {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, tag).addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e2) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }
    }

    /**
     * Converts days to weeks; anything below a week counts as one week.
     */
    private int convertExpirationDayToWeek(int expirationDay) {
        // Integer division truncates: 0 to 13 give 1, 14 gives 2 and 20 gives 2.
        return expirationDay < MIN_EXPIRATION_DAY ? 1 : expirationDay / 7;
    }

    /**
     * Single exit used by the OK button, the cancel listener and bus events.
     */
    void close() {
        dismiss();
    }

    /**
     * IntroPageFragment posts this event from its close icon, so tapping it on any page dismisses
     * this dialog, along with any other registered IntroFragment.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onCloseEvent(PopupClosedEvent event) {
        close();
    }

    /**
     * Passed to IntroViewPagerAdapter and IntroPageFragment; init treats WELCOME and
     * WELCOME_GERMAN specially.
     */
    public enum IntroPopupType {
        WELCOME,
        PRONUNCIATION,
        WELCOME_GERMAN,
        WELCOME_ES_FR
    }

    /**
     * Target colour scheme for setBgChanges and IntroPageFragment.setBgStyle.
     */
    public enum ColorMode {
        DARK,
        WHITE
    }
}
