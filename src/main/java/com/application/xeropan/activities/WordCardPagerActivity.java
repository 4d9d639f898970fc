/*
 * Shows a swipeable pager of expression cards built from the list in ExpressionDataHolder, opened
 * at the card that matches the expressionDTO extra. onCreate sets the window animation, centred
 * gravity and orientation. init runs once the views are bound: it builds the adapter and registers
 * a page callback that stops the current audio and plays the selected card's word when lesson
 * sounds are on. After 400 ms it plays the starting card and schedules a swipe tutorial, which is
 * cancelled when the user moves off the starting card. onDestroy removes pending posts,
 * unregisters the callback, clears the shared expression list and fires WordCardPagerClosedEvent.
 */
package com.application.xeropan.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.WordCardTutorialActivity_;
import com.application.xeropan.adapters.WordCardPagerAdapter;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.event.WordCardPagerClosedEvent;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.expressions.ExpressionDataHolder;
import com.application.xeropan.views.ExpressionDetailsView;

import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_card_pager)
public class WordCardPagerActivity extends XActivity {

    @Extra
    ExpressionDTO expressionDTO;

    @ViewById
    ViewPager2 viewPager;

    @ViewById
    ImageView closeButton;

    @ViewById
    ConstraintLayout wordCardPagerRoot;

    WordCardPagerAdapter adapter;

    /**
     * Adapter index of the expressionDTO extra; the code treats -1 as not found and then leaves
     * the pager on its default item.
     */
    int startingPosition;

    /**
     * Wait after the starting page is selected before the hidden pager fades in.
     */
    private static final long WORD_CARD_SCROLLING_DELAY = 500; // Milliseconds
    /**
     * Delay handed to RunTask.statTask before showNextCardTutorial runs.
     */
    private static final int WORD_CARD_TUTORIAL_DELAY = 5000; // Milliseconds

    ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Kept so that leaving the starting card or destroying the activity can cancel the pending
     * tutorial.
     */
    TimerTask nextCardTutorialStartTask;
    /**
     * Used only for the delayed start, so onDestroy can drop that post with
     * removeCallbacksAndMessages(null) without affecting other handlers.
     */
    private final Handler startHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAudioManager_.getInstance_(this).stopCurrent();
        getWindow().setWindowAnimations(R.style.wordCardAnim);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        // On API 26 the orientation is left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @AfterViews
    public void init() {
        setTopPadding();
        XAudioManager_.getInstance_(this).stopCurrent();

        adapter = new WordCardPagerAdapter(ExpressionDataHolder.getExpressions());
        viewPager.setAdapter(adapter);

        // Set before the callback is registered and before setCurrentItem, because the callback
        // compares each selected position against it.
        startingPosition = adapter.getItemIndexByExpression(expressionDTO);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reveals the pager only on the starting card and only while it is not yet
                // visible, so later returns to that card do not fade it in again.
                if (position == startingPosition && viewPager.getVisibility() != View.VISIBLE) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        AnimationHelper.alphaFadeInAnimation(viewPager);
                    }, WORD_CARD_SCROLLING_DELAY);
                }
                // The task exists only once the 400 ms start post has run; a swipe before that
                // finds null and cancels nothing.
                if (position != startingPosition && nextCardTutorialStartTask != null) {
                    nextCardTutorialStartTask.cancel();
                }
                // Stops the previous card's audio first so two words never play over each other.
                XAudioManager_.getInstance_(WordCardPagerActivity.this).stopCurrent();
                playWordIfEnabled(position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        closeButton.setOnClickListener(view -> finish());

        if (startingPosition != -1) {
            // Selecting the starting card fires onPageSelected, which plays its word and fades the
            // pager in.
            viewPager.setCurrentItem(startingPosition);
        }
        // playWordIfEnabled reaches the card through the pager's RecyclerView, so it can play only
        // a card whose view holder is already bound.
        startHandler.postDelayed(() -> {
            playWordIfEnabled(startingPosition);
            nextCardTutorialStartTask = RunTask.statTask(WORD_CARD_TUTORIAL_DELAY, this::showNextCardTutorial);
        }, 400L);
    }

    /**
     * The pager's first child is its inner RecyclerView; the holder at the adapter position
     * supplies an ExpressionDetailsView. A missing holder or a view of another type throws, the
     * stack trace is printed and no sound plays.
     */
    private void playWordIfEnabled(int position) {
        if (autoPlayEnabled(this)) {
            try {
                ((ExpressionDetailsView)
                        ((RecyclerView) viewPager.getChildAt(0))
                                .findViewHolderForAdapterPosition(position).itemView).playExpression();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The setting is read only when the context is a BaseContentActivity with a settings manager;
     * in every other case this returns true, so words play.
     */
    private boolean autoPlayEnabled(Context context) {
        if (context instanceof BaseContentActivity) {
            BaseContentActivity activity = (BaseContentActivity) context;
            if (activity.getLessonSettingsManager() != null) {
                return activity.getLessonSettingsManager().isLessonSoundsEnabled();
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed start so it cannot play audio or schedule the tutorial after
        // destruction.
        startHandler.removeCallbacksAndMessages(null);
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = null;
        if (nextCardTutorialStartTask != null) {
            nextCardTutorialStartTask.cancel();
        }
        nextCardTutorialStartTask = null;
        // Empties the shared list the adapter was built from, so the next pager must have it
        // filled again.
        ExpressionDataHolder.clear();
        ServiceBus.triggerEvent(new WordCardPagerClosedEvent());
        super.onDestroy();
    }

    /**
     * Tutorial nofication to show the end of the word card and swipying
     */
    @UiThread
    void showNextCardTutorial() {
        // Opens the tutorial only while the user is still on the starting card and the onboarding
        // count is zero. Raising the count right after starting it keeps it from opening a second
        // time.
        if (app != null
                && viewPager != null
                && viewPager.getCurrentItem() == startingPosition
                && app.getSettings().getExpressionCardOnboardingCount() == 0) {
            WordCardTutorialActivity_.intent(this).alignToCenter(true).startForResult(3201);
            app.getSettings().increaseExpressionCardOnboardingCount();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Statusbar height
    // -----------------------------------------------------------------------------------------------------------------

    // Falls back to the default status bar height in dp when the system dimension is not found.
    public int getStatusBarHeight(Context context) {
        // ChatBotActivity and ClassRoomPagerActivity contexts get a height of 0, which means no
        // top padding.
        if (context instanceof ChatBotActivity || context instanceof ClassRoomPagerActivity) {
            return 0;
        }

        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 24 dp on API 23 and newer and 25 dp below, rounded up to pixels; for
            // example, 25 dp at density 1.5 gives 37.5, which rounds up to 38 px.
            int sbHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
            result = (int) Math.ceil(sbHeight * resources.getDisplayMetrics().density);
        }
        return result;
    }

    /**
     * Pushes the root content below the status bar and keeps the left, right and bottom padding as
     * they are.
     */
    private void setTopPadding() {
        if (wordCardPagerRoot != null) {
            wordCardPagerRoot.setPadding(wordCardPagerRoot.getPaddingLeft(),
                    getStatusBarHeight(this),
                    wordCardPagerRoot.getPaddingRight(),
                    wordCardPagerRoot.getPaddingBottom());
        }
    }
}
