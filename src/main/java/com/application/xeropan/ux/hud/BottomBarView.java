/*
 * Drives the four-tab bottom navigation bar of the game screen. It keeps which tab is selected,
 * animates the highlight between tabs and forwards tab taps to a GameController. setup groups each
 * tab's button, icon, label and spinner into a list indexed by ViewItem ordinal and maps those
 * lists by MenuItem, and all later visual steps look their views up through that map. bind
 * supplies the controller and turns clicking on. Until enable is called, a tap is only remembered
 * in deferredSelection with a spinner shown, and enable replays it. An accepted tap on a new tab
 * schedules the controller call after a short delay and, in the same pass, moves the highlight
 * with selectMenuItem, which also resets every other tab and logs an analytics event.
 */
package com.application.xeropan.ux.hud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.HideBubbleController;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.ux_view_bottom_bar)
public class BottomBarView extends RelativeLayout {
    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Duration in milliseconds of every scale and color animation here, passed to setDuration and
     * RGBAnimation.
     */
    protected static final int ANIM_TIME = 200;
    /**
     * Wait passed to RunTask.statTask before the controller is told about a tab change, so the
     * controller call runs after selectMenuItem has already started the highlight animations.
     */
    protected static final int CLICK_DELEGATION_DELAY_TIME = 100;
    /**
     * Scale of the selected tab's label; unselected labels sit at SCALE_DEFAULT.
     */
    protected static final float TEXT_SCALE = 1.2f;
    protected static final float ICON_SCALE = 1.3f;
    protected static final float SCALE_DEFAULT = 1.0f;
    protected static final float SCALE_MIN = 0.0f;
    protected static final String MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";
    protected static final String REGULAR_FONT_PATH = "fonts/RobotoRegular.ttf";

    @App
    XeropanApplication app;
    @ViewById PercentRelativeLayout bottomContainer;
    @ViewById ImageView shopIcon;
    @ViewById ImageView discountIndicator;
    @ViewById ImageView profileIcon;
    @ViewById ImageView profileBadge;
    @ViewById
    ImageView libraryIcon;
    @ViewById TextView shopText;
    @ViewById TextView profileText;
    @ViewById TextView libraryText;
    @ViewById RelativeLayout baseHudRoot;
    @Bean SessionManager sessionManager;
    @Bean SalesFlowManager salesFlowManager;

    protected GameController controller;
    protected HideBubbleController hideBubbleController;

    protected HudVM hudVM;
    /**
     * Holds at most one tab tapped while disabled. handleDisabledClick stores it and enable
     * replays and clears it.
     */
    protected MenuItem deferredSelection = null;

    public void setHideBubbleController(HideBubbleController hideBubbleController){
        this.hideBubbleController = hideBubbleController;
    }

    /**
     * When false, every click handler, levelChooserClick included, returns at once; bind sets it
     * back to true.
     */
    public void setBottomBarClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Ordinals double as list indices in each tab's view list (BUTTON 0, ICON 1, TEXT 2, LOADING
     * 3), so reordering the constants changes which view each lookup returns.
     */
    protected enum ViewItem {
        BUTTON,
        ICON,
        TEXT,
        LOADING
    }
    /**
     * LEVEL_CHOOSER has no views in menuItems. It only ever appears as a selectedItem value, and
     * selectMenuItem filters it out before any lookup.
     */
    public enum MenuItem {
        LEARNING,
        SKILLS,
        PROFILE,
        PRO,
        LEVEL_CHOOSER
    }

    /**
     * One list per tab, filled by setup in ViewItem order.
     */
    ArrayList<View> learningViewItems = new ArrayList<>();
    ArrayList<View> libraryViewItems = new ArrayList<>();
    ArrayList<View> profileViewItems = new ArrayList<>();
    ArrayList<View> shopViewItems = new ArrayList<>();

    /**
     * Holds four entries, one per tab. A get for LEVEL_CHOOSER returns null, so callers must keep
     * it out.
     */
    HashMap<MenuItem, ArrayList<View>> menuItems = new HashMap<>();
    /**
     * Starts at LEARNING so that bind highlights the learning tab on the first binding.
     */
    MenuItem selectedItem = MenuItem.LEARNING;

    private boolean buttonClicked = false;
    /**
     * clickable stays false until bind runs, and isEnabled stays false until enable runs, so early
     * taps are deferred rather than acted on.
     */
    private boolean clickable;
    private boolean isEnabled = false;

    public MenuItem getSelectedItem() {
        return selectedItem;
    }
    public void setSelectedItem(MenuItem menuItem){
        selectedItem = menuItem;
    }

    @AfterViews
    void setup() {
        // Public administration members see the shop tab relabeled and re-iconed as help; its
        // click still goes to shopClick.
        if(sessionManager.isPublicAdministrationMember()){
            shopText.setText(getResources().getString(R.string.bottom_nav_bar_help_title));
            shopIcon.setImageResource(R.drawable.ic_help);
        }
        // add(index, view) needs each index to be at most the current size, which the ordinal
        // order 0 to 3 satisfies. Any other order would throw IndexOutOfBoundsException.
        learningViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.learningButton));
        learningViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.learningIcon));
        learningViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.learningText));
        learningViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.learningLoading));

        libraryViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.libraryButton));
        libraryViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.libraryIcon));
        libraryViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.libraryText));
        libraryViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.libraryLoading));

        profileViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.profileButton));
        profileViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.profileIcon));
        profileViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.profileText));
        profileViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.profileLoading));

        shopViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.shopButton));
        shopViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.shopIcon));
        shopViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.shopText));
        shopViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.shopLoading));

        // SKILLS maps to the library views and PRO to the shop views; LEVEL_CHOOSER gets no entry.
        menuItems.put(MenuItem.LEARNING, learningViewItems);
        menuItems.put(MenuItem.SKILLS, libraryViewItems);
        menuItems.put(MenuItem.PROFILE, profileViewItems);
        menuItems.put(MenuItem.PRO, shopViewItems);

        // Set here and again in bind, so the indicator follows the user's discount flag on each
        // binding.
        discountIndicator.setVisibility(app.getUser_2().isHasDiscount() ? VISIBLE : GONE);
    }

    public void resume(){
        buttonClicked = false;
    }

    @UiThread
    public void delegateCallback(RunTask.TimerCallback callback){
        callback.complete();
    }

    @UiThread
    public void bind(HudVM hudVM, GameController controller){
        this.hudVM = hudVM;
        this.controller = controller;

        // Only the LEARNING state is drawn here. A null previous tab makes the single-label
        // animation enlarge the learning label, and the other three tabs are reset. Any other
        // selection is left as already drawn.
        if (selectedItem == MenuItem.LEARNING) {
            selectMenuItem(null, selectedItem);
        }
        discountIndicator.setVisibility(app.getUser_2().isHasDiscount() ? VISIBLE : GONE);

        // Both levels are null-checked, so missing island or badge info leaves the badge as it
        // was.
        if (hudVM.getIslandDTO() != null && hudVM.getIslandDTO().getBadgeInfo() != null) {
            setProfileBadgeVisibility(hudVM.getIslandDTO().getBadgeInfo().isProfileBadge());
        }

        // Clicks become possible only once a controller has been supplied.
        clickable = true;
    }

    public void setProfileBadgeVisibility(boolean show) {
        // Returns quietly if profileBadge has not been injected yet.
        if (profileBadge != null) {
            profileBadge.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void selectMenuItem(MenuItem previousSelectedItem, MenuItem newSelectedItem){

        // A null target only resets selectedItem to LEARNING. No tab is animated, and the loop
        // below resets every tab except previousSelectedItem.
        if(newSelectedItem == null) selectedItem = MenuItem.LEARNING;
        // Returning here means a move to the level chooser changes neither the highlight nor
        // selectedItem and logs nothing.
        if(MenuItem.LEVEL_CHOOSER.equals(newSelectedItem)) {
            return;
        }

        // When the target equals the previous tab no animation runs, but the other tabs are still
        // reset and the event is still logged.
        if(newSelectedItem != null && !newSelectedItem.equals(previousSelectedItem)) {
            selectedItem = newSelectedItem;
            // With a real previous tab, both tabs animate. For example, PROFILE to SKILLS shrinks
            // the profile label from 1.2 to 1.0 and grows the library label from 1.0 to 1.2, fades
            // the icon and text colors in opposite directions, and swaps the regular and medium
            // fonts.
            if(previousSelectedItem != null && !previousSelectedItem.equals(MenuItem.LEVEL_CHOOSER)){
                chooseMenuAnim(menuItems.get(previousSelectedItem).get(ViewItem.TEXT.ordinal()),
                        menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()),
                        TEXT_SCALE,
                        SCALE_DEFAULT);
                animateIconTint((ImageView) menuItems.get(previousSelectedItem).get(ViewItem.ICON.ordinal()),
                        getResources().getColor(R.color.ux_general_blue),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive));
                animateIconTint((ImageView) menuItems.get(newSelectedItem).get(ViewItem.ICON.ordinal()),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive),
                        getResources().getColor(R.color.ux_general_blue));
                animateText((TextView) menuItems.get(previousSelectedItem).get(ViewItem.TEXT.ordinal()),
                        getResources().getColor(R.color.ux_general_blue),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive));
                animateText((TextView) menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive),
                        getResources().getColor(R.color.ux_general_blue));
                CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(previousSelectedItem).get(ViewItem.TEXT.ordinal()), REGULAR_FONT_PATH);
                CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()), MEDIUM_FONT_PATH);
            }
            else {
                // With no previous tab, or when coming from the level chooser, only the target is
                // highlighted. The tab that was lit before the level chooser is reset by the loop
                // below.
                chooseMenuAnim(menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()),
                        TEXT_SCALE,
                        SCALE_DEFAULT);
                animateText((TextView) menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive),
                        getResources().getColor(R.color.ux_general_blue));
                animateIconTint((ImageView) menuItems.get(newSelectedItem).get(ViewItem.ICON.ordinal()),
                        getResources().getColor(R.color.ux_bottom_bar_view_text_inactive),
                        getResources().getColor(R.color.ux_general_blue));
                CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(newSelectedItem).get(ViewItem.TEXT.ordinal()), MEDIUM_FONT_PATH);
            }
        }
        // Every tab other than the previous and the new one is snapped to the inactive look
        // without animation, with its spinner hidden and its icon alpha restored to 1.
        ArrayList<MenuItem> toDefaultItems = new ArrayList<>(Arrays.asList(MenuItem.values()));
        toDefaultItems.remove(MenuItem.LEVEL_CHOOSER);
        if(previousSelectedItem != null) {
            toDefaultItems.remove(previousSelectedItem);
        }
        if(newSelectedItem != null){
            toDefaultItems.remove(newSelectedItem);
        }

        for (MenuItem item : toDefaultItems) {
            menuItems.get(item).get(ViewItem.LOADING.ordinal()).setVisibility(GONE);
            menuItems.get(item).get(ViewItem.ICON.ordinal()).setAlpha(1f);
            toDefault((ImageView)menuItems.get(item).get(ViewItem.ICON.ordinal()), (TextView)menuItems.get(item).get(ViewItem.TEXT.ordinal()));
        }
        // Tracks the tab by selectedItem's name. Any exception from the analytics call is dropped
        // so that selection still completes.
        try{
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.TAB_MENU.setCategory(selectedItem.name()));
        }catch (Exception e){}
    }

    /**
     * Applies the inactive look instantly. Storing the inactive color as the icon's tag makes a
     * later animateIconTint toward that color return early.
     */
    void toDefault(ImageView icon, TextView text) {
        text.setScaleX(SCALE_DEFAULT);
        text.setScaleY(SCALE_DEFAULT);
        text.setTextColor(getResources().getColor(R.color.ux_bottom_bar_view_text_inactive));
        icon.setColorFilter(getResources().getColor(R.color.ux_bottom_bar_view_text_inactive), android.graphics.PorterDuff.Mode.SRC_ATOP);
        icon.setTag(getResources().getColor(R.color.ux_bottom_bar_view_text_inactive));
        CalligraphyUtils.applyFontToTextView(getContext(), text, REGULAR_FONT_PATH);
    }

    /**
     * Enlarges a single label. Despite the parameter names, it animates from targetValue to
     * startValue, which is 1.0 to 1.2 with the arguments used here, and it does nothing if the
     * label is already at startValue.
     */
    void chooseMenuAnim(View textView1, float startValue, float targetValue) {
        if(textView1.getScaleX() == startValue){
            return;
        }
        // A bottom-center pivot keeps the label's base in place while it scales.
        // getMeasuredWidth() / 2 is integer division, so a width of 101 gives a pivot of 50.
        textView1.setPivotY(textView1.getMeasuredHeight());
        textView1.setPivotX(textView1.getMeasuredWidth() / 2);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animX1 = ObjectAnimator.ofFloat(textView1, "scaleX", targetValue, startValue);
        animX1.setInterpolator(new AccelerateDecelerateInterpolator());
        animX1.setDuration(ANIM_TIME);
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(textView1, "scaleY", targetValue, startValue);
        animY1.setInterpolator(new AccelerateDecelerateInterpolator());
        animY1.setDuration(ANIM_TIME);

        animatorSet.playTogether(animX1, animY1);
        animatorSet.start();
    }

    /**
     * Swaps emphasis between two labels: textView1 goes from startValue to targetValue and
     * textView2 goes the other way, with all four animators in one AnimatorSet over ANIM_TIME.
     * Only textView2 is checked, so if the new label is already enlarged, neither label animates.
     */
    void chooseMenuAnim(View textView1, View textView2, float startValue, float targetValue) {

        if(textView2.getScaleX() == startValue){
            return;
        }

        textView1.setPivotY(textView1.getMeasuredHeight());
        textView1.setPivotX(textView1.getMeasuredWidth() / 2);
        textView2.setPivotY(textView2.getMeasuredHeight());
        textView2.setPivotX(textView2.getMeasuredWidth() / 2);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animX1 = ObjectAnimator.ofFloat(textView1, "scaleX", startValue, targetValue);
        animX1.setInterpolator(new AccelerateDecelerateInterpolator());
        animX1.setDuration(ANIM_TIME);
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(textView1, "scaleY", startValue, targetValue);
        animY1.setInterpolator(new AccelerateDecelerateInterpolator());
        animY1.setDuration(ANIM_TIME);

        ObjectAnimator animX2 = ObjectAnimator.ofFloat(textView2, "scaleX", targetValue, startValue);
        animX2.setInterpolator(new AccelerateDecelerateInterpolator());
        animX2.setDuration(ANIM_TIME);
        ObjectAnimator animY2 = ObjectAnimator.ofFloat(textView2, "scaleY", targetValue, startValue);
        animY2.setInterpolator(new AccelerateDecelerateInterpolator());
        animY2.setDuration(ANIM_TIME);

        animatorSet.playTogether(animX1, animY1, animX2, animY2);
        animatorSet.start();
    }

    @Click(R.id.profileButton)
    @org.androidannotations.annotations.UiThread
    public void profileClick(){
        if(!clickable){
            return;
        }
        if (isEnabled) {
            // delegateClick must run before selectMenuItem because it compares against the old
            // selectedItem. Once selectMenuItem updates it, the tap would look like a reselect and
            // no navigation would be scheduled.
            delegateClick(MenuItem.PROFILE, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        // The badge is checked when the delayed callback fires, so the profile
                        // opens with notifications only if the badge is visible at that moment.
                        if (profileBadge.getVisibility() == VISIBLE) {
                            controller.showProfileAndNotifications();
                        } else {
                            controller.showProfile();
                        }
                    }
                }
            });
            selectMenuItem(selectedItem, MenuItem.PROFILE);
        } else {
            // handleDisabledClick asks the activity to build its pager and may remember this tab
            // for enable.
            handleDisabledClick(MenuItem.PROFILE);
        }
    }

    @Click(R.id.learningButton)
    @org.androidannotations.annotations.UiThread
    public void learningClick(){
        if(!clickable){
            return;
        }
        if (isEnabled) {
            delegateClick(MenuItem.LEARNING, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showIsland();
                    }
                }
            });
            // If LEARNING is already selected, delegateClick schedules nothing, though
            // selectMenuItem still resets the other tabs and logs the event.
            selectMenuItem(selectedItem, MenuItem.LEARNING);
        } else {
            handleDisabledClick(MenuItem.LEARNING);
        }
    }

    @Click(R.id.libraryButton)
    @org.androidannotations.annotations.UiThread
    public void libraryClick(){
        if(!clickable){
            return;
        }
        if (isEnabled) {
            // The library button stands for MenuItem.SKILLS, matching the SKILLS-to-library
            // mapping in setup.
            delegateClick(MenuItem.SKILLS, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showLibrary();
                    }
                }
            });
            selectMenuItem(selectedItem, MenuItem.SKILLS);
        } else {
            handleDisabledClick(MenuItem.SKILLS);
        }
    }

    @Click(R.id.shopButton)
    @org.androidannotations.annotations.UiThread
    public void shopClick(){
        if(!clickable){
            return;
        }
        if (isEnabled) {
            // The shop button stands for PRO; after the help relabeling in setup it still calls
            // showShop.
            delegateClick(MenuItem.PRO, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showShop();
                    }
                }
            });
            selectMenuItem(selectedItem, MenuItem.PRO);
        } else {
            handleDisabledClick(MenuItem.PRO);
        }
    }

    /**
     * Unlike the tab handlers, this ignores isEnabled and calls the controller at once with no
     * delay. It only records LEVEL_CHOOSER as selected and leaves every tab's visuals unchanged.
     */
    @UiThread
    public void levelChooserClick(){
        if(!clickable){
            return;
        }
        if (controller != null) {
            controller.showMap();
        }
        selectedItem = MenuItem.LEVEL_CHOOSER;
    }

    public void disable() {
        isEnabled = false;
    }

    /**
     * Replays the single deferred tap through its normal handler. isEnabled is set first so the
     * replay takes the enabled path instead of deferring again. The deferral is cleared even when
     * the handler returned early because clickable was false.
     */
    @UiThread
    public void enable() {
        isEnabled = true;
        if (deferredSelection != null) {
            switch (deferredSelection) {
                case LEARNING:
                    learningClick();
                    break;
                case SKILLS:
                    libraryClick();
                    break;
                case PROFILE:
                    profileClick();
                    break;
                case PRO:
                    shopClick();
                    break;
                case LEVEL_CHOOSER:
                    levelChooserClick();
                    break;
            }
            deferredSelection = null;
        }
    }

    /**
     * Animates as if PROFILE were the current tab, whatever selectedItem holds, and sets
     * selectedItem to LEARNING without calling any controller method.
     */
    public void resetFromProfileToLearning(){
        selectMenuItem(MenuItem.PROFILE, MenuItem.LEARNING);
    }

    @UiThread
    public void showMyClasses() {
        // Without a controller, neither the navigation nor the highlight change happens.
        if (controller != null) {
            controller.showMyClasses();
            selectMenuItem(selectedItem, MenuItem.PROFILE);
        }
    }

    /**
     * Does nothing when the tapped tab is already selected. Otherwise, after the delay, it runs
     * the callback through delegateCallback and hides the tab's spinner, which a deferred tap
     * leaves visible until then.
     */
    void delegateClick(final MenuItem clickedMenuItem, final RunTask.TimerCallback callback) {
        if (!clickedMenuItem.equals(selectedItem)) {
            RunTask.statTask(CLICK_DELEGATION_DELAY_TIME, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    delegateCallback(callback);
                    hideLoadingOnMenuItem(clickedMenuItem);
                }
            });
        }
    }

    private void setupPivotPoint(View... items) {
        for (View item : items) {
            item.setPivotY(item.getMeasuredHeight());
            item.setPivotX(item.getMeasuredWidth() / 2);
        }
    }

    /**
     * Casts the context to GameActivity, so this view must live in that activity. Only the first
     * tab tapped while disabled is kept, and a tap on the current tab is not kept.
     */
    void handleDisabledClick(MenuItem item) {
        ((GameActivity)getContext()).initViewPager();
        if (deferredSelection == null && !item.equals(selectedItem)) {
            deferredSelection = item;
            showLoadingOnMenuItem(item);
        }
    }

    /**
     * Shows the tab's spinner and dims its icon to 40% opacity. hideLoadingOnMenuItem and the
     * reset loop in selectMenuItem undo both.
     */
    void showLoadingOnMenuItem(MenuItem item) {
        menuItems.get(item).get(ViewItem.LOADING.ordinal()).setVisibility(VISIBLE);
        menuItems.get(item).get(ViewItem.ICON.ordinal()).setAlpha(0.4f);
    }

    @org.androidannotations.annotations.UiThread
    public void hideLoadingOnMenuItem(MenuItem item) {
        menuItems.get(item).get(ViewItem.LOADING.ordinal()).setVisibility(GONE);
        menuItems.get(item).get(ViewItem.ICON.ordinal()).setAlpha(1f);
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent event) {
    }

    @Override
    protected void onAttachedToWindow() {
        // Bus events such as LocaleChangeEvent reach this view only while it is attached: each
        // attach registers it and each detach unregisters it.
        super.onAttachedToWindow();
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }


    /**
     * Skipped when the icon's tag already equals the target color. Each frame writes the current
     * color to the tag, so after a finished animation the tag holds the target and the next call
     * toward that color returns early.
     */
    void animateIconTint(final ImageView icon, int from, int to){
        if (icon.getTag() != null && (int)icon.getTag() == to){
            return;
        }
        AnimationHelper.RGBAnimation(from, to, ANIM_TIME, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                // Tag for checking animation later
                icon.setTag(color);
            }
        });
    }

    void animateText(TextView textView, int from, int to) {

        // Skipped when the default text color already equals the target. Otherwise the from color
        // is applied first, then textColor is animated from it to the target with ArgbEvaluator,
        // so each color channel blends over ANIM_TIME.
        if (textView.getTextColors().getDefaultColor() == to)
            return;

        textView.setTextColor(from);
        ObjectAnimator animator = ObjectAnimator.ofObject(textView, "textColor", new ArgbEvaluator(), textView.getCurrentTextColor(), to);
        animator.setDuration(ANIM_TIME);
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {}
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        animator.start();
    }
}
