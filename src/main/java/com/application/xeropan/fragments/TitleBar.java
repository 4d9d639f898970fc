/*
 * A title bar fragment whose layout and views are bound by AndroidAnnotations; the host screen
 * configures it through one of the init overloads, the show/with methods and the setters, which
 * show, hide and restyle those views. Search mode is driven by a text watcher installed in the
 * search init overload: each keystroke cancels the pending search and schedules a new one after a
 * fixed delay, so the listener only receives a term once typing pauses. searchClick enters search
 * mode, and closeClicked or backButton leave it; searchViewIsActive, searchTerm and coinHidden are
 * kept as saved instance state across recreation. The countdown views report taps as timer events
 * on the service bus, and the friend button flips between add and remove on each tap and tells its
 * listener which one was pressed.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.interfaces.SearchInTitleListener;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import androidx.core.graphics.ColorUtils;

@EFragment(R.layout.layout_titlebar)
public class TitleBar extends Fragment {

    /**
     * Alpha for a dimmed search icon, used on the grammar screen and whenever search is disabled.
     */
    private static final float GRAMMAR_SEARCH_ICON_ALPHA = 0.5f;
    /**
     * Alpha out of 255 that setShadowColor applies to the shadow's start colour.
     */
    private static final int SHADOW_ALPHA = 75;

    /**
     * Milliseconds handleOnTextChange waits after a keystroke before calling search; each new
     * keystroke cancels the pending call and restarts this wait.
     */
    private static final long SEARCH_KEYSTROKE_DELAY = 600;

    @ViewById
    FrameLayout shadow;
    AlphaAnimation fadeOutAnimation;
    private InputMethodManager inputMethodManager;
    @ViewById
    LinearLayout rightIconLayout;
    @ViewById
    CardView remainingTimeUntilBlockContainer;
    @ViewById
    TextView remainingTimeUntilBlockInTest;
    @ViewById
    TextView remainingTimeUntilBlock;
    @ViewById
    CircularProgressView timerProgressBar;
    @ViewById
    TextView title;
    @ViewById
    LinearLayout backLayer;
    @ViewById
    RelativeLayout infoIconContainer;
    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout background;
    @ViewById
    ImageView back;
    @ViewById
    ImageView audioToggle;
    @ViewById
    LinearLayout more;
    /**
     * Locally held coin balance; updateCoin overwrites it from the user's virtual cash, or with 0
     * when there is no user, and purchase subtracts from it.
     */
    int coin = 100;
    @App
    XeropanApplication app;
    @ViewById
    TextView shareButton;
    /**
     * Created only by the search init overload; while it is null, handleOnTextChange ignores text
     * changes.
     */
    private Handler searchHandler;
    @ViewById
    EditText searchText;
    @ViewById
    ImageView searchIcon;
    private String titleString;
    /**
     * Set when the dropdown opens and cleared 300 ms after it is dismissed, so taps on settings
     * during that time do nothing.
     */
    private boolean isMenuOpened = false;

    /**
     * Latest search text, restored after recreation; the delayed search reads it when it fires, so
     * it searches the newest text rather than the text that scheduled it.
     */
    @InstanceState
    String searchTerm;
    private SearchInTitleListener searchCallback;
    @ViewById
    LinearLayout toShopButton;
    private View.OnClickListener infoButtonClickListener;
    /**
     * True from searchClick until the search is closed; backButton checks it to close the search
     * instead of leaving the screen.
     */
    @InstanceState
    boolean searchViewIsActive;
    /**
     * When true, backButton swaps the exit animation for the shop slide-out; setBackIcon turns it
     * on for one icon and setUpAndDownTransition sets it directly.
     */
    private boolean upAndDownTransition = false;

    private SimpleSuccessCallback shareCallback;
    @ViewById
    ImageView shareIcon;
    @ViewById
    TextView versionNumber;
    private List<DropDownModel> menuItems;
    private DropDownHelper.OnItemClicked itemClickListener;
    private boolean enableTapOnCoin = true;
    /**
     * Saved flag; onResume refreshes the coin only while it is false.
     */
    @InstanceState
    boolean coinHidden = false;

    @ViewById
    ImageView settings;

    @ViewById
    Button friendButton;

    /**
     * Null until showFriendButton sets it; the click listener and bindFriendButton both read it.
     */
    private FriendButtonState friendButtonState;

    public enum FriendButtonState{
        ADD,REMOVE
    }

    /**
     * Each tap flips the state first, then tells the listener which action was pressed, then
     * restyles the button. After tapping ADD, addFriendPushed runs and the button shows REMOVE.
     * showFriendButton must run before the first tap, because the state is read here.
     */
    public void listenToFriendButton(FriendButtonListener friendButtonListener){
        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friendButtonState.equals(FriendButtonState.ADD)){
                    friendButtonState = FriendButtonState.REMOVE;
                    friendButtonListener.addFriendPushed();
                }
                else {
                    friendButtonState = FriendButtonState.ADD;
                    friendButtonListener.removeFriendPushed();
                }
                bindFriendButton();
            }
        });
    }

    /**
     * Chooses which place the in-test timer tap reports from, read when the tap happens.
     */
    private boolean isAdvertisementScreen = false;
    /**
     * ADD shows blue text on the add background, and REMOVE shows white text on the remove
     * background.
     */
    private void bindFriendButton(){
        if (friendButtonState.equals(FriendButtonState.ADD)){
            friendButton.setBackgroundResource(R.drawable.titlebar_friends_button_add);
            friendButton.setTextColor(getResources().getColor(R.color.ux_general_blue));
            friendButton.setText(getResources().getString(R.string.Titlebar_add_friends_button_add));
        }else {
            friendButton.setBackgroundResource(R.drawable.titlebar_friends_button_remove);
            friendButton.setTextColor(getResources().getColor(R.color.white));
            friendButton.setText(getResources().getString(R.string.Titlebar_add_friends_button_remove));
        }
    }


    public interface FriendButtonListener {
        void addFriendPushed();
        void removeFriendPushed();
    }

    public ViewGroup getRemainingTimeUntilBlockContainer() {
        return remainingTimeUntilBlockContainer;
    }

    /**
     * The arrow and the larger backLayer area share the same back handling.
     */
    @Click({ R.id.back, R.id.backLayer }) void back() {
        backButton();
    }

    public View getBackButton(){
        return back;
    }

    public ImageView getBack(){
        return back;
    }

    @ViewById
    ImageView closeIcon;

    /**
     * Drops focus and hides the keyboard. With isRealClose false, as when Done is pressed, the
     * search stays open and the listener is not told.
     */
    private void closeSearch(boolean isRealClose) {
        if (searchText != null) {
            searchText.clearFocus();
            InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) {
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            }
            if (searchCallback != null && isRealClose) {
                searchCallback.searchClosed();
            }
        }
    }


    /**
     * Hides the more menu. The title is always stored, but setup runs only once the title view is
     * bound.
     */
    public void init(Activity a, String title) {
        if (more != null) {
            more.setVisibility(View.GONE);
        }
        titleString = title;
        if (this.title != null) {
            setup();
        }
    }

    /**
     * Nothing is stored unless both more and toShopButton are bound; when they are, the more menu
     * replaces the shop button.
     */
    public void init(Activity a, String title, List<DropDownModel> menuItems, DropDownHelper.OnItemClicked itemClickListener) {
        if (more != null && toShopButton != null) {
            more.setVisibility(View.VISIBLE);
            toShopButton.setVisibility(View.GONE);
            titleString = title;
            this.menuItems = menuItems;
            this.itemClickListener = itemClickListener;

            if (this.title != null) {
                setup();
            }
        }
    }

    /**
     * Needs the views bound, since searchIcon and searchText are used without null checks. It
     * installs the debounced watcher and a Done handler that hides the keyboard but keeps the
     * search open.
     */
    public void init(Activity a, String title, SearchInTitleListener callback) {
        searchCallback = callback;
        init(a, title);
        hideShadow();
        searchIcon.setVisibility(View.VISIBLE);
        searchHandler = new Handler();
        searchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleOnTextChange(s);
            }

            public void afterTextChanged(Editable s) {}
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Done is consumed; other actions return false so their default handling
                // still runs.
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeSearch(false);
                    consumed = true;
                }
                return consumed;
            }
        });

        // Here title is the String parameter, which hides the view field of the same name; on the
        // grammar screen the search icon is dimmed.
        if (title != null) {
            if (title.equals(getResources().getString(R.string.grammar))) {
                searchIcon.setAlpha(GRAMMAR_SEARCH_ICON_ALPHA);
            } else {
                searchIcon.setAlpha(1f);
            }
        }
    }

    /**
     * Trace: typing "c", "ca", "cat" less than 600 ms apart cancels each earlier runnable, so
     * search("cat") runs once, 600 ms after the last key. Empty text tells the listener at once
     * that it was cleared and schedules nothing.
     */
    private void handleOnTextChange(CharSequence s) {
        if (searchHandler != null) {
            // Passing null removes every pending runnable on this handler, which is only ever the
            // previously scheduled search.
            searchHandler.removeCallbacksAndMessages(null);
            searchTerm = s.toString();
            if (s.length() == 0) {
                searchCallback.searchTextCleared();
                closeIcon.setVisibility(View.GONE);
            } else {
                closeIcon.setVisibility(View.VISIBLE);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // searchTerm may have changed since scheduling, so it is checked again
                        // when the runnable fires.
                        if (!searchTerm.isEmpty()) {
                            searchCallback.search(searchTerm);
                        }
                    }
                }, SEARCH_KEYSTROKE_DELAY);
            }
        }
    }

    /**
     * Slides root down from 1000 px above while fading it from 0.4 to 1, both over 300 ms. Root is
     * made visible only when the set starts.
     */
    public void animateIn() {
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator transitionAnimation = ObjectAnimator.ofFloat(root, "translationY", -1000, 0);
        transitionAnimation.setDuration(300);
        transitionAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(root, "alpha", 0.4f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        as.playTogether(transitionAnimation, alphaAnimation);
        as.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                root.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {

            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
    }

    /**
     * While searching, back only closes the search; otherwise it forwards to the activity's back
     * press.
     */
    @UiThread
    public void backButton() {
        if (searchViewIsActive) {
            searchViewIsActive = false;
            closeClicked();
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                if (upAndDownTransition) {
                    // Called after onBackPressed so it replaces the animation of the activity that
                    // is finishing.
                    getActivity().overridePendingTransition(0, R.anim.shop_out_exit);
                }
            }
        }
    }

    /**
     * handleOnTextChange("") cancels any pending search and, when the search handler exists, tells
     * the listener the text was cleared. It then restores the title and search icon.
     */
    public void closeAndResetSearch(boolean isRealClose) {
        closeSearch(isRealClose);
        searchText.setText("");
        handleOnTextChange("");
        searchText.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        searchViewIsActive = false;
        inputMethodManager = null;
    }

    /**
     * Besides resetting the search, this undoes searchClick's other changes: it shows the coin
     * again and restores the share icon when a share callback is set.
     */
    @Click(R.id.closeIcon)
    void closeClicked() {
        closeAndResetSearch(true);
        showCoin();
        if (shareCallback != null) {
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arguments are colour resource IDs, not colour values. The back arrow is switched to
     * white, and nothing changes if background is unbound.
     */
    public void customizeToolbar(int bgColor, int txtColor) {
        if (background != null) {
            background.setBackgroundColor(getResources().getColor(bgColor));
            title.setTextColor(getResources().getColor(txtColor));
            back.setImageResource(R.drawable.new_back_arrow_white);
        }
    }

    /**
     * Ignored while the menu is open; the popup opens only when both menu items and a click
     * listener were supplied.
     */
    @Click(R.id.settingsToggle)
     public void handleSettingsClick() {
        if (isMenuOpened) {
            return;
        }
        if (menuItems != null && itemClickListener != null) {
            DropDownHelper_.getInstance_(getContext()).showPopup(getContext(), settings,
                menuItems, itemClickListener, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The flag stays set for 300 ms after dismissal, so a tap in that time
                        // does not reopen the menu.
                        RunTask.statTask(300, new RunTask.TimerCallback() {
                            @Override
                            public void complete() {
                                isMenuOpened = false;
                            }
                        });
                    }
                });
            isMenuOpened = true;
        }
    }

    @Click(R.id.share)
    void shareClick() {
        if (shareCallback != null) {
            shareCallback.success();
        }
    }

    public void hideShadow() {
        if (shadow != null) {
            shadow.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the share and search callbacks and cancels any pending delayed search, which would
     * otherwise call search on the listener that was just cleared.
     */
    public void removeShareCallbacks() {
        shareCallback = null;
        searchCallback = null;
        if (searchHandler != null) {
            try {
                searchHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the default gradient. The cast expects a GradientDrawable background, and any
     * exception is printed and ignored.
     */
    public void resetShadowColor() {
        if (shadow != null) {
            try {
                ((GradientDrawable) shadow.getBackground()).setColors(new int[]{
                    getResources().getColor(R.color.title_bar_shadow_default_start),
                    getResources().getColor(R.color.title_bar_shadow_default_end)
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetShareIcon() {
        // Only restores the icon when it is GONE and a share callback exists.
        if (shareIcon != null && shareCallback != null && shareIcon.getVisibility() == View.GONE) {
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs searchCallback set by the search init overload. It swaps the title for the focused
     * field, hides the coin and share icon, and asks for the keyboard.
     */
    @Click(R.id.titlebarSearchIcon)
    public void searchClick() {
        searchCallback.searchOpened();
        searchText.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        searchText.requestFocus();
        searchViewIsActive = true;
        hideCoin();
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (this.shareCallback != null) {
            shareIcon.setVisibility(View.GONE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setBackIcon(int resourceId) {
        // Choosing this drawable also turns on the up-and-down exit transition. Other icons leave
        // the flag as it is.
        if (resourceId == R.drawable.bezaras) {
            upAndDownTransition = true;
        }
        if (back != null) {
            back.setImageResource(resourceId);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        if (backLayer != null) {
            backLayer.setOnClickListener(listener);
        }
    }

    /**
     * Takes a colour resource ID, resolved through resources.
     */
    public void setBackgroundColor(int color) {
        if (background != null) {
            background.setBackgroundColor(getResources().getColor(color));
        }
    }

    public void setMuteCallback(View.OnClickListener callback) {
        if (audioToggle != null) {
            audioToggle.setOnClickListener(callback);
        }
    }


    /**
     * The first text after the label was hidden reveals it with a 200 ms fade and hides the
     * spinner. Later calls only change the text.
     */
    public void setRemainingTimeUntilBlock(String remainingTimeUntilBlockText) {
        if (isAdded() && remainingTimeUntilBlock != null) {
            remainingTimeUntilBlock.setText(remainingTimeUntilBlockText);
            if (remainingTimeUntilBlock.getVisibility() != View.VISIBLE) {
                remainingTimeUntilBlock.setVisibility(View.VISIBLE);
                timerProgressBar.setVisibility(View.GONE);
                AnimationHelper.alphaFadeInAnimation(remainingTimeUntilBlock, 200);
            }
        }
    }

    public void setRemainingTimeUntilBlockInTest(String remainingTimeUntilBlockText)
    {
        if (isAdded()) {
            remainingTimeUntilBlockInTest.setText(remainingTimeUntilBlockText);
        }
    }

    /**
     * Showing the in-test timer hides the audio toggle, and hiding the timer does not bring it
     * back.
     */
    public void setRemainingTimeUntilBlockInTestVisibility(boolean visible){
        if (isAdded()){
            if (visible){
                audioToggle.setVisibility(View.GONE);
            }
            remainingTimeUntilBlockInTest.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    public void setRemainingTimeUntilBlockVisibility(boolean visible){
        if (isAdded()){
            remainingTimeUntilBlockContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isRemainingTimeUntilBlockVisible() {
        return isAdded() && remainingTimeUntilBlockContainer != null
                && remainingTimeUntilBlockContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Both branches hide the label, keeping its space, and show the spinner; loading only delays
     * this by 300 ms. The delayed step checks the label is still bound, and
     * setRemainingTimeUntilBlock is what shows the label again.
     */
    public void setRemainingTimerUntilBlockLoading(boolean loading) {
        if (remainingTimeUntilBlockContainer != null) {
            if (loading) {
                new android.os.Handler().postDelayed(() -> {
                    if (remainingTimeUntilBlock != null) {
                        remainingTimeUntilBlock.setVisibility(View.INVISIBLE);
                        timerProgressBar.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                remainingTimeUntilBlock.setVisibility(View.INVISIBLE);
                timerProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A disabled icon uses the same dimmed alpha as the grammar screen.
     */
    public void setSearchEnabled(boolean enable) {
        if (searchIcon != null) {
            searchIcon.setEnabled(enable);
            searchIcon.setAlpha(enable ? 1f : GRAMMAR_SEARCH_ICON_ALPHA);
        }
    }

    public void setSearchIcon(int resourceId) {
        if (searchIcon != null) {
            searchIcon.setImageResource(resourceId);
        }
    }

    public void setSearchTextHint(String hint) {
        if (searchText != null && hint != null) {
            searchText.setHint(hint);
        }
    }

    public void setSettingsIconResource(int imageResource) {
        if (settings != null && getContext() != null) {
            settings.setImageResource(imageResource);
        }
    }

    public void setSettingsVisibility(boolean visibility) {
        if (settings != null) {
            settings.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isSettingsIconVisible() {
        return (settings != null &&settings.getVisibility() == View.VISIBLE);
    }

    /**
     * The parameter is a colour resource ID. It is resolved and its alpha is set to 75, so opaque
     * 0xFFFF0000 becomes 0x4BFF0000, and the gradient runs from that to transparent. Failures are
     * printed and ignored.
     */
    public void setShadowColor(int color) {
        if (shadow != null) {
            try {
                color = ColorUtils.setAlphaComponent(getResources().getColor(color), SHADOW_ALPHA);
                ((GradientDrawable) shadow.getBackground()).setColors(new int[] {
                    color, getResources().getColor(R.color.transparent)
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * INVISIBLE keeps the shadow's layout space, unlike hideShadow, which uses GONE.
     */
    public void setShadowInvisible(boolean invisible) {
        if (shadow != null) {
            shadow.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Needs shareIcon bound; the icon is shown as soon as a callback is set.
     */
    public void setShareCallback(SimpleSuccessCallback callback) {
        shareCallback = callback;
        shareIcon.setVisibility(View.VISIBLE);
    }

    /**
     * A null title is ignored; unlike setup, newlines are kept here.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleString = title;
            this.title.setText(titleString);
        }
    }

    /**
     * Returns early if the fragment is not added. Newlines are stripped, so "Daily\nTasks" shows
     * as "DailyTasks"; tablets get larger text, and both timers get tap handlers.
     */
    @UiThread
    public void setup() {
        if (!isAdded()) {
            return;
        }
        versionNumber.setVisibility(View.GONE);
        if (titleString != null) {
            title.setText(titleString.replace("\n", ""));
        }

        if (getActivity() != null && UiUtils.isTablet(getActivity())) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_x_large));
        }
        remainingTimeUntilBlockContainer.setOnClickListener(view -> {
            // The thematics countdown always reports the THEMATICS place.
            if (isAdded()) ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.THEMATICS,"thematics"));
        });
        remainingTimeUntilBlockInTest.setOnClickListener(view -> {
            if (isAdded()){
                // The in-test timer reports ADVERTISEMENT or LESSON from the flag's value at tap
                // time, so a later setAdvertisementScreen call still takes effect.
                if (isAdvertisementScreen) {
                    ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.ADVERTISEMENT, "lesson"));
                }
                else{
                    ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.LESSON, "lesson"));
                }
            }
        });

    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance without animation unless the coin was hidden.
        if (!coinHidden) {
            updateCoin(false);
        }
    }

    /**
     * Counts a TextView from the number it shows to a target over one second, slowing toward the
     * end. Text that is not a number counts from 0. With "40" shown and a target of 100, it stores
     * 40 and a delta of 60, showing 70 halfway through and 100 at the end.
     */
    public static class CounterAnimator extends Animation {
        TextView textView;
        int currentValue;
        int targetValue;
        public CounterAnimator(TextView textView, int targetValue) {
            setInterpolator(new DecelerateInterpolator());
            setDuration(1000);
            this.textView = textView;
            if (isInteger(textView.getText().toString())) {
                currentValue = Integer.parseInt(textView.getText().toString());
            } else {
                currentValue = 0;
            }
            // From here on, targetValue holds the difference to add, not the final number.
            this.targetValue = targetValue - currentValue;
        }

        @Override
        protected void applyTransformation(float per, Transformation t) {
            // Each frame shows the start value plus the delta scaled by progress, truncated to an
            // int.
            textView.setText(String.valueOf(currentValue + (int)(targetValue * per)));
            textView.invalidate();
        }

        public boolean isInteger(String input) {
            try {
                Integer.parseInt(input);
                return true;
            } catch(NumberFormatException | NullPointerException er) {
                return false;
            }
        }
    }

    public boolean isEnableTapOnCoin() {
        return enableTapOnCoin;
    }

    public void setEnableTapOnCoin(boolean enableTapOnCoin) {
        this.enableTapOnCoin = enableTapOnCoin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoinWithoutAnimation(int coin) {
        this.coin = coin;
    }

    /**
     * With a user, the coin is marked shown and takes the user's virtual cash. Without one, the
     * balance becomes 0 and coinHidden is left unchanged.
     */
    public void updateCoin(boolean animate) {
        if (app.getUser_2() != null) {
            showCoin();
            if (animate) {
                setCoin(app.getUser_2().getVirtualCash());
            } else {
                setCoinWithoutAnimation(app.getUser_2().getVirtualCash());
            }
        } else {
            if (animate) {
                setCoin(0);
            } else {
                setCoinWithoutAnimation(0);
            }
        }
    }

    /**
     * The screen shows its shop: the island's shop page, or the slide-up shop elsewhere.
     */
    @Click({ R.id.toShopButton, R.id.shopCoin, R.id.coinIcon })
    void showShop() {
        // Only XActivity hosts handle the tap; other hosts ignore it.
        if (getActivity() instanceof XActivity) {
            ((XActivity) getActivity()).showShop();
        }
    }

    /**
     * Deducts the price from the local balance and plays the spend sound. The balance is not
     * re-read from the user here.
     */
    public void purchase(int price) {
        coin = coin - price;
        EffectManager.playResource(getActivity(), R.raw.spend_coin);
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);
    }

    /**
     * Replaces the right-hand icons with the friend button and sets its starting state. It adds a
     * gap_enormous right margin to the title to make room for the button.
     */
    public void showFriendButton(boolean isRemove){
        rightIconLayout.setVisibility(View.GONE);
        friendButton.setVisibility(View.VISIBLE);
        if (isRemove){
            friendButtonState = FriendButtonState.REMOVE;
        }
        else {
            friendButtonState = FriendButtonState.ADD;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)title.getLayoutParams();
        params.setMargins(0,0, (int) getResources().getDimension(R.dimen.gap_enormous),0);
        bindFriendButton();
    }

    /**
     * Only sets the flag, which onResume and updateCoin consult.
     */
    public void hideCoin() {
        coinHidden = true;
    }

    public void showCoin() {
        coinHidden = false;
    }

    public void setUpAndDownTransition(boolean upAndDownTransition) {
        this.upAndDownTransition = upAndDownTransition;
    }

    public void removeListenerrs(){
    }

    public void setAdvertisementScreen(boolean advertisementScreen) {
        isAdvertisementScreen = advertisementScreen;
    }

    public void setBackgroundWithShadow(){
        root.setBackground(getResources().getDrawable(R.drawable.shadow_title_bar));
    }
    public void setBackgroundWithoutShadow() {
        root.setBackground(getResources().getDrawable(R.drawable.title_bar_background_without_shadow));
    }

    public void setMenuItems(List<DropDownModel> menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * The title comes from the second parameter. The coin, more menu and shop button are hidden,
     * and the info icon is shown and wired to the listener.
     */
    public void withInfoIcon(Activity fragmentActivity, String participationIncluded,
                             View.OnClickListener onTitlebarClicked) {
        hideCoin();
        more.setVisibility(View.GONE);
        toShopButton.setVisibility(View.GONE);
        infoIconContainer.setVisibility(View.VISIBLE);
        titleString = participationIncluded;
        this.infoButtonClickListener = onTitlebarClicked;
        if (onTitlebarClicked != null && infoIconContainer != null) {
            infoIconContainer.setOnClickListener(onTitlebarClicked);
        }
        if (title != null) {
            setup();
        }
    }

    /**
     * Hides the coin, left-aligns the title and shows the text share button with the given
     * listener.
     */
    public void showShareOption(View.OnClickListener clicked) {
        hideCoin();
        addLeftGravityToTitle();
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(clicked);
    }

    public void addLeftGravityToTitle() {
        title.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }

    public void showShadow(){
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the toggle to transparent, then makes it INVISIBLE, also on cancel. The start callback
     * resets alpha to 1 so the fade always starts from fully visible.
     */
    public void hideMuteIcon() {
        if (audioToggle != null) {
            audioToggle.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    audioToggle.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (audioToggle != null) {
                        audioToggle.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (audioToggle != null) {
                        audioToggle.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }
    /**
     * Makes the toggle visible at the start, then fades it to fully opaque. This replaces any
     * listener set earlier by hideMuteIcon.
     */
    public void showMuteIcon() {
        if (audioToggle != null) {
            audioToggle.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    audioToggle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }

    /**
     * Does nothing if more is unbound. When the in-test timer is showing, settings is hidden, the
     * timer gets content_progressbar_margin end padding and more stays visible; otherwise the
     * whole more group is hidden.
     */
    public void hideMoreIcons() {
        if (more == null) {
            return;
        }
        if (remainingTimeUntilBlockInTest != null && remainingTimeUntilBlockInTest.getVisibility() == View.VISIBLE) {
            settings.setVisibility(View.GONE);
            remainingTimeUntilBlockInTest.setPadding(remainingTimeUntilBlockInTest.getPaddingStart(), remainingTimeUntilBlockInTest.getPaddingTop(), Math.round(getResources().getDimension(R.dimen.content_progressbar_margin)), remainingTimeUntilBlockInTest.getPaddingBottom());
            if (more.getVisibility() != View.VISIBLE) {
                more.setVisibility(View.VISIBLE);
            }
        } else {
            more.setVisibility(View.GONE);
        }
    }
}
