/*
 * Builds an expandable league card. Collapsed, it shows a strip of overlapping top-player avatars;
 * expanded, it lays out a ten-row leaderboard with ranks, names and scores, an extra-winners row
 * after third place, and the viewer's own row. bind sizes every child from the display width and
 * fills it from a LeagueDTO; init replays bind once AndroidAnnotations has injected the views. A
 * click on root runs open or close, which animate root's height, the host ScrollView's offset and
 * each avatar's translation together. open records the sizes and scroll offset that close later
 * animates back to, and a CountDownTimer keeps the remaining-time label current until the view
 * detaches.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.utils.RunTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_league_expandable)
public class LeagueExpandableView extends LinearLayout {
    /**
     * Host scroll view supplied through setScrollView; close does nothing while it is null, and
     * open scrolls it to this card and reads its measured height for the full-screen expansion.
     */
    private ScrollView scrollView;

    /**
     * itemSize is the side length of each avatar and the height of each leaderboard row (one sixth
     * of the display width); itemSizeWithoutGap is the visible horizontal step between overlapping
     * avatars, computed in open.
     */
    private int itemSize, itemSizeWithoutGap;

    /**
     * headerHeight is the space above the first leaderboard row (remaining-time container plus
     * title), set by setPositions; originalPositionInScrollview is this card's Y, which open
     * scrolls to.
     */
    private int originalPositionInScrollview, headerHeight;
    private int closedSkillContainerSize, extendedLeagueContainerSize, additionalWinnerContainerSize;
    /**
     * Height root grows to in open and starts from in close.
     */
    private int extendedRootSize;
    /**
     * Scroll offset captured by open before expanding, so close can scroll the host back to it.
     */
    private int scrollViewScrollPosition;
    /**
     * Measured height of the collapsed card, captured by open and used by close as the final root
     * height.
     */
    private int originalSize;
    private int displayWidth, displayHeight;
    private LeagueDTO league;
    /**
     * Zero-based rank of the viewing user; values 0 to 9 index directly into the ten-element view
     * lists, and 10 or more means the user is outside the top ten.
     */
    private int userPosition;
    /**
     * Negative left margin that makes each avatar after the first overlap its neighbour; computed
     * in bind.
     */
    private int negativeMargin;
    private CountDownTimer countDownTimer;
    /**
     * isAfterViews turns true in init once views are injected; before that, bind only stores its
     * arguments. expandToScreenSize chooses between filling the scroll view and a height computed
     * from the row count.
     */
    private boolean isAfterViews = false, expandToScreenSize = true;
    /**
     * Changed only by the root click listener, so direct calls to open or close do not update it.
     */
    private boolean isOpened = false;
    private int titleTextContainerWidth;
    private int gapNormal;
    private int margin;
    private int gapSmall;
    private int gapBig;
    private int remainingTimeContainerHeight;

    /**
     * Each constructor loads the same gap and time-container dimensions; margin is always
     * gapSmall, and every later size calculation relies on these being set before bind runs.
     */
    public LeagueExpandableView(Context context) {
        super(context);
        gapSmall = (int) getResources().getDimension(R.dimen.gap_small);
        gapBig = (int) getResources().getDimension(R.dimen.gap_x_normal);
        gapNormal = (int) getResources().getDimension(R.dimen.gap_normal);
        margin = gapSmall;
        remainingTimeContainerHeight = (int) getResources().getDimension(R.dimen.LeagueExpandableView_time_container_size);
    }

    public LeagueExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapSmall = (int) getResources().getDimension(R.dimen.gap_small);
        gapBig = (int) getResources().getDimension(R.dimen.gap_x_normal);
        gapNormal = (int) getResources().getDimension(R.dimen.gap_normal);
        margin = gapSmall;
        remainingTimeContainerHeight = (int) getResources().getDimension(R.dimen.LeagueExpandableView_time_container_size);
    }

    public LeagueExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gapSmall = (int) getResources().getDimension(R.dimen.gap_small);
        gapBig = (int) getResources().getDimension(R.dimen.gap_x_normal);
        gapNormal = (int) getResources().getDimension(R.dimen.gap_normal);
        margin = gapSmall;
        remainingTimeContainerHeight = (int) getResources().getDimension(R.dimen.LeagueExpandableView_time_container_size);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeagueExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        gapSmall = (int) getResources().getDimension(R.dimen.gap_small);
        gapBig = (int) getResources().getDimension(R.dimen.gap_x_normal);
        gapNormal = (int) getResources().getDimension(R.dimen.gap_normal);
        margin = gapSmall;
        remainingTimeContainerHeight = (int) getResources().getDimension(R.dimen.LeagueExpandableView_time_container_size);
    }

    /**
     * Duration in milliseconds of the expand and collapse animations; open also passes it to
     * RunTask before the secondary views fade in.
     */
    private static int TOGGLE_ANIM_TIME = 400;
    /**
     * Length in milliseconds of the fade-in run by showAdditionalViews after the main expand.
     */
    private static int ADDITIONAL_TOGGLE_ANIM_TIME = 150;

    @ViewById
    RelativeLayout root, titleContainer, plusCoinContainer, arrowContainer, activeExpressionViewContainer, additionalWinnersCoinContainer, selfUserContainer,
            selfUserContainerWithBackground, additionalWinners;

    /**
     * Ten rank labels in leaderboard order. This list and the other ten-id lists below are indexed
     * by the same row number, which is why userPosition below 10 can address them directly.
     */
    @ViewsById({R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth, R.id.sixth, R.id.seventh, R.id.eight,
            R.id.ninth, R.id.tenth})
    List<TextView> ranks;

    @ViewById
    ImageView headerCoin, arrow, additionalWinnersCoin, selfUserExpressionActiveIcon;

    @ViewById
    TextView remainingTime, selfUserPoint, selfUserName;

    @ViewById
    AutofitTextView title, selfUserRank;

    @ViewsById({R.id.activeExpressionView1, R.id.activeExpressionView2, R.id.activeExpressionView3, R.id.activeExpressionView4, R.id.activeExpressionView5,
            R.id.activeExpressionView6, R.id.activeExpressionView7, R.id.activeExpressionView8, R.id.activeExpressionView9, R.id.activeExpressionView10})
    List<ActiveExpressionView> activeExpressionViews;

    @ViewById
    View bottomLine;

    @ViewById
    LinearLayout bestInMonth, titleTextContainer, remainingTimeContainer;

    @ViewsById({R.id.userIcon1, R.id.userIcon2, R.id.userIcon3, R.id.userIcon4, R.id.userIcon5, R.id.userIcon6,
            R.id.userIcon7, R.id.userIcon8, R.id.userIcon9, R.id.userIcon10})
    List<LeagueCircleIcon> userIcons;

    @ViewById
    LeagueCircleIcon selfUserIcon;


    @ViewsById({R.id.userNameContainer1, R.id.userNameContainer2, R.id.userNameContainer3, R.id.userNameContainer4, R.id.userNameContainer5,
            R.id.userNameContainer6, R.id.userNameContainer7, R.id.userNameContainer8, R.id.userNameContainer9, R.id.userNameContainer10})
    List<LinearLayout> userNameContainers;

    @ViewsById({R.id.userName1, R.id.userName2, R.id.userName3, R.id.userName4, R.id.userName5,
            R.id.userName6, R.id.userName7, R.id.userName8, R.id.userName9, R.id.userName10})
    List<TextView> userNames;


    @ViewsById({R.id.activeExpression1, R.id.activeExpression2, R.id.activeExpression3, R.id.activeExpression4, R.id.activeExpression5,
            R.id.activeExpression6, R.id.activeExpression7, R.id.activeExpression8, R.id.activeExpression9, R.id.activeExpression10})
    List<LinearLayout> activeExpressionsContainers;


    @ViewsById({R.id.userRankContainer1, R.id.userRankContainer2, R.id.userRankContainer3, R.id.userRankContainer4, R.id.userRankContainer5,
            R.id.userRankContainer6, R.id.userRankContainer7, R.id.userRankContainer8, R.id.userRankContainer9, R.id.userRankContainer10})
    List<LinearLayout> userRankContainers;


    /**
     * Installs or removes the root tap handler. open and close remove it when their animation
     * starts and reinstall it when it ends, so taps during an animation are ignored; isOpened
     * flips right after the animation is started.
     */
    private void toggleLayoutListener(boolean listen) {
        if (listen) {
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ANUIMATIOOON", "click " + isOpened);
                    if (isOpened) {
                        close();
                        isOpened = false;
                    } else {
                        open();
                        isOpened = true;
                    }
                }
            });
        } else {
            root.setOnClickListener(null);
        }

    }

    /**
     * position is one-based and is stored zero-based, so position 1 becomes userPosition 0. The
     * activity cast requires the context to be an XActivity. If the views are not injected yet,
     * only the league, position and display size are stored and init calls bind again later.
     */
    public void bind(int position, LeagueDTO league) {
        this.league = league;
        this.userPosition = position - 1;
        Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;
        if (isAfterViews) {
            // With a 1080-pixel-wide display, itemSize is 180.
            itemSize = displayWidth / 6;

            // the user icons overlap each other through a negative left margin
            int hiddenWidth = displayWidth * 50 / 100 / 8;
            // Continuing with 1080 wide: hiddenWidth is 1080*50/100/8 = 67, so negativeMargin is
            // (180-67)*-1 = -113, and each avatar starts 113 pixels into its left neighbour,
            // leaving a visible step of 67.
            negativeMargin = (itemSize - hiddenWidth) * -1;
            selfUserIcon.bind(league.getUser().getProfileImageUrl(), league.getUser().getLanguageCode(), true);
            selfUserPoint.setText(getResources().getString(R.string.ActiveExpressionView_text, String.valueOf(league.getUser().getScore())));
            selfUserIcon.getLayoutParams().width = itemSize;
            selfUserIcon.getLayoutParams().height = itemSize;
            selfUserName.setText(league.getUser().getName());
            selfUserRank.setText(userRank(league.getUser().getScore()));
            // Indexes getTopUsers by every avatar position, so the league must carry at least as
            // many top users as there are avatars (ten); the name and score loops below rely on
            // the same.
            for (int i = 0; i < userIcons.size(); i++) {
                userIcons.get(i).bind(league.getTopUsers().get(i).getProfileImageUrl(), league.getTopUsers().get(i).getLanguageCode(), false);
            }
            for (int i = 0; i < userIcons.size(); i++) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) userIcons.get(i).getLayoutParams();
                // The first avatar anchors the strip and gets no overlap; every later one gets the
                // negative left margin.
                if (i == 0) {
                    rlp.setMargins(0, 0, 0, 0);
                } else {
                    rlp.setMargins(negativeMargin, 0, 0, 0);
                }
                userIcons.get(i).getLayoutParams().height = itemSize;
                userIcons.get(i).getLayoutParams().width = itemSize;
                userIcons.get(i).setLayoutParams(rlp);
                userIcons.get(i).requestLayout();
            }
            for (int i = 0; i < userNames.size(); i++) {
                userNames.get(i).setText(league.getTopUsers().get(i).getName());
                userNames.get(i).requestLayout();
            }
            for (int i = 0; i < ranks.size(); i++) {
                // Labels are always 1 to 10 by slot, independent of the user data.
                ranks.get(i).setText(getResources().getString(R.string.LeagueExpandableView_rank, String.valueOf(i + 1)));
                ranks.get(i).requestLayout();
            }
            for (int i = 0; i < activeExpressionsContainers.size(); i++) {
                activeExpressionsContainers.get(i).getLayoutParams().height = itemSize;
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) activeExpressionsContainers.get(i).getLayoutParams();
                // Score containers sit 3% of the display width in from the right edge, matching
                // the self row and the shared score container below.
                rlp.setMargins(0, 0, displayWidth * 3 / 100, 0);
                activeExpressionsContainers.get(i).setLayoutParams(rlp);
                activeExpressionsContainers.get(i).requestLayout();

            }
            for (int i = 0; i < userNameContainers.size(); i++) {
                // Name columns take 30% of the display width and one row height.
                userNameContainers.get(i).getLayoutParams().width = displayWidth * 30 / 100;
                userNameContainers.get(i).getLayoutParams().height = itemSize;

                userNameContainers.get(i).requestLayout();
            }
            for (int i = 0; i < userRankContainers.size(); i++) {
                userRankContainers.get(i).getLayoutParams().width = gapBig;
                userRankContainers.get(i).getLayoutParams().height = itemSize;

                userRankContainers.get(i).requestLayout();
            }


            for (int i = 0; i < activeExpressionViews.size(); i++) {
                // Each score view gets its user's score and an icon size of 8% of the display
                // width, the same iconSize used for the coins below.
                activeExpressionViews.get(i).bind(league.getTopUsers().get(i).getScore(), displayWidth * 8 / 100);
            }
            int fixTextWidth = (int) getResources().getDimension(R.dimen.fix_text_width);
            int gapMini = (int) getResources().getDimension(R.dimen.gap_mini);
            // Right padding is the 6% score-icon area plus a small gap and the fixed text width,
            // so the extra-winners coin lines up with the score coins in the rows.
            additionalWinnersCoinContainer.setPadding(0, 0, displayWidth * 6 / 100 + gapMini + fixTextWidth, 0);

            int iconSize = displayWidth * 8 / 100;
            additionalWinnersCoin.getLayoutParams().width = iconSize;
            additionalWinnersCoin.getLayoutParams().height = iconSize;
            additionalWinnersCoin.requestLayout();

            selfUserExpressionActiveIcon.getLayoutParams().width = iconSize;
            selfUserExpressionActiveIcon.getLayoutParams().height = iconSize;
            selfUserExpressionActiveIcon.requestLayout();

            headerCoin.getLayoutParams().width = iconSize;
            headerCoin.getLayoutParams().height = iconSize;
            headerCoin.requestLayout();

            bestInMonth.getLayoutParams().height = itemSize;
            bestInMonth.requestLayout();

            RelativeLayout.LayoutParams rpl = (RelativeLayout.LayoutParams) activeExpressionViewContainer.getLayoutParams();
            rpl.setMargins(0, 0, displayWidth * 3 / 100, 0);
            activeExpressionViewContainer.setLayoutParams(rpl);
            activeExpressionViewContainer.requestLayout();

            RelativeLayout.LayoutParams rpl2 = (RelativeLayout.LayoutParams) selfUserContainer.getLayoutParams();
            rpl2.setMargins(0, 0, displayWidth * 3 / 100, 0);
            selfUserContainer.setLayoutParams(rpl2);
            selfUserContainerWithBackground.setPadding(0, 0, displayWidth * 3 / 100, 0);
            selfUserContainer.requestLayout();
            // Hides the separator for users well outside the top ten; open animates it into place
            // for userPosition 10 and above.
            if (userPosition > 10) {
                bottomLine.setVisibility(View.GONE);
            }
            // Starts a new timer on every bound view; getCompetitionEnds is treated as seconds
            // remaining.
            countdown(league.getCompetitionEnds());
            additionalWinners.getLayoutParams().height = itemSize;
            additionalWinners.requestLayout();

            // The extra-winners row is one row tall; setPositions, open and close add this height
            // to every row from index 3 on.
            additionalWinnerContainerSize = itemSize;

            selfUserContainer.getLayoutParams().height = itemSize;
            selfUserContainer.requestLayout();

            titleTextContainer.getLayoutParams().height = itemSize;
            titleTextContainer.requestLayout();

            plusCoinContainer.getLayoutParams().height = itemSize;
            plusCoinContainer.requestLayout();

            arrowContainer.getLayoutParams().height = itemSize;
            arrowContainer.requestLayout();

            // Pushes the remaining-time container one row down, below the header row.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) remainingTimeContainer.getLayoutParams();
            lp2.setMargins(0, itemSize, 0, 0);
            remainingTimeContainer.setLayoutParams(lp2);
            remainingTimeContainer.requestLayout();
        }
    }

    /**
     * Reverses open. Root height goes from extendedRootSize back to originalSize, the host scrolls
     * back to the saved offset, and each avatar animates from its expanded offset to zero
     * translation. It only makes sense after open has filled those fields. Flags are hidden first
     * so none show on the collapsed strip.
     */
    public void close() {
        if (scrollView != null) {
            for (int i = 0; i < userIcons.size(); i++) {
                userIcons.get(i).setSmallCircleIconVisible(false);
            }
            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Secondary views are hidden at the start so only the avatars and the
                    // shrinking root are animated; avatars 7 to 9 exist only in the expanded list.
                    toggleLayoutListener(false);
                    selfUserContainer.setVisibility(View.GONE);
                    additionalWinners.setVisibility(View.GONE);
                    remainingTimeContainer.setVisibility(View.GONE);
                    userIcons.get(7).setVisibility(View.GONE);
                    userIcons.get(8).setVisibility(View.GONE);
                    userIcons.get(9).setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                    titleTextContainer.setVisibility(View.VISIBLE);
                    bestInMonth.setVisibility(View.GONE);
                    // open made the user's own avatar invisible because selfUserContainer stood in
                    // for it; restore it when the user is in the top ten.
                    if (userPosition < 10) {
                        userIcons.get(userPosition).setVisibility(View.VISIBLE);
                        ranks.get(userPosition).setVisibility(View.VISIBLE);
                        userNames.get(userPosition).setVisibility(View.VISIBLE);
                    }
                    activeExpressionViewContainer.setVisibility(View.GONE);
                    for (int i = 0; i < userNameContainers.size(); i++) {
                        userNameContainers.get(i).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < userRankContainers.size(); i++) {
                        userRankContainers.get(i).setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scrolling is re-enabled only after the collapse finishes, so the host cannot
                    // move while heights are changing.
                    toggleLayoutListener(true);
                    if (scrollView instanceof ToggleableScrollView) {
                        ((ToggleableScrollView) scrollView).setScrollingEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ValueAnimator animator = ValueAnimator.ofInt(extendedRootSize, originalSize);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    layoutParams.height = val;
                    root.setLayoutParams(layoutParams);
                }
            });
            List<Animator> animators = new ArrayList<Animator>();
            animators.add(animator);
            animators.add(ObjectAnimator.ofInt(scrollView, "scrollY", scrollViewScrollPosition));
            // Start offsets must equal the end values in open, or avatars would jump at the start
            // of the collapse; indexes past 6 share the index-6 offset.
            for (int i = 0; i < userIcons.size(); i++) {
                if (i <= 6) {
                    animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", ((titleTextContainerWidth + itemSizeWithoutGap * i - gapBig) * -1), 0));
                } else {
                    animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", ((titleTextContainerWidth + itemSizeWithoutGap * 6 - gapBig) * -1), 0));
                }
            }

            // Same row formula as setPositions: rows 0 to 2 sit directly under the header and
            // later rows are shifted down by the extra-winners row.
            for (int i = 0; i < userIcons.size(); i++) {
                if (i <= 2) {
                    animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationY", headerHeight + (itemSize * i), 0));
                } else {
                    animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationY", additionalWinnerContainerSize + headerHeight + (itemSize * i), 0));
                }
            }
            animators.add(ObjectAnimator.ofFloat(arrow, "rotation", 90, 0));

            set.playTogether(animators);
            set.setDuration(TOGGLE_ANIM_TIME);
            set.start();
        }
    }

    @UiThread
    public void countdown(long time) {
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining whole seconds into units. For 90061000 ms: 90061 s gives 1
                // day, 25-24 = 1 hour, 1501-1500 = 1 minute and 90061-90060 = 1 second.
                int days = (int) TimeUnit.SECONDS.toDays(millisUntilFinished / 1000);
                long hours = TimeUnit.SECONDS.toHours(millisUntilFinished / 1000) - (days * 24);
                long minute = TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000) - (TimeUnit.SECONDS
                        .toHours(millisUntilFinished /
                                1000) * 60);
                long second = TimeUnit.SECONDS.toSeconds(millisUntilFinished / 1000) - (TimeUnit.SECONDS
                        .toMinutes(millisUntilFinished /
                                1000) * 60);
                ((XActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Under one minute, only seconds are shown; otherwise days, hours and
                        // minutes are shown and seconds are dropped.
                        if (days == 0 && hours == 0 && minute == 0) {
                            remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time_sec, second));
                        } else {
                            remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time, days, hours, minute));
                        }
                    }
                });

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    /**
     * Runs after AndroidAnnotations injects the views. A bind that arrived earlier was only
     * stored, so it is replayed here by converting userPosition back to the one-based argument.
     * Clicking is enabled only from here, since root is null before.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        if (league != null) {
            bind(userPosition + 1, league);
        }
        root.requestLayout();
        toggleLayoutListener(true);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks so they no longer try to update a detached view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Expands the card in two stages: this set animates root height, scroll position, the self row
     * and every avatar's translation for TOGGLE_ANIM_TIME, then showAdditionalViews fades in
     * names, ranks and scores. setPositions must run first because the row offsets used here
     * depend on headerHeight.
     */
    public void open() {
        if (scrollView != null) {
            setPositions();
            closedSkillContainerSize = itemSize;
            if (expandToScreenSize) {
                // Full-screen mode: root takes the scroll view's whole height, and the list area
                // is what remains after the title, time container and extra-winners row.
                extendedLeagueContainerSize = scrollView.getMeasuredHeight() - titleContainer.getMeasuredHeight() - remainingTimeContainerHeight - additionalWinnerContainerSize;
                extendedRootSize = scrollView.getMeasuredHeight();
            } else {
                if (userPosition < 10) {
                    // Fixed mode for top-ten users: ten rows plus the time container,
                    // extra-winners row and a small gap. For itemSize 180 the rows alone give
                    // 1800.
                    extendedLeagueContainerSize = closedSkillContainerSize * 10 + remainingTimeContainerHeight + additionalWinnerContainerSize + gapSmall;
                    extendedRootSize = extendedLeagueContainerSize + titleContainer.getMeasuredHeight();
                } else {
                    // Users outside the top ten need an eleventh row for their own entry, plus the
                    // normal gap and margin that separate it from the leaderboard.
                    extendedLeagueContainerSize = closedSkillContainerSize * 11 + remainingTimeContainerHeight + additionalWinnerContainerSize + gapSmall + gapNormal + margin;
                    extendedRootSize = extendedLeagueContainerSize + titleContainer.getMeasuredHeight();
                }
            }
        }
        if (scrollView instanceof ToggleableScrollView) {
            ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
        }
        // Scrolling to this card's Y inside its parent brings the card to the top of the host
        // while it grows; the current offset is saved so close can restore it.
        originalPositionInScrollview = (int) this.getY();
        scrollViewScrollPosition = scrollView.getScrollY();
        originalSize = this.getMeasuredHeight();

        // Starts from root's current measured height, so the growth begins from whatever size the
        // collapsed card had.
        final ValueAnimator animator = ValueAnimator.ofInt(root.getMeasuredHeight(), extendedRootSize);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = val;
                root.setLayoutParams(layoutParams);
            }
        });


        AnimatorSet set = new AnimatorSet();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("ANIMATIOOON", "start");
                selfUserContainer.setVisibility(View.VISIBLE);
                userIcons.get(7).setVisibility(View.VISIBLE);
                userIcons.get(8).setVisibility(View.VISIBLE);
                userIcons.get(9).setVisibility(View.VISIBLE);
                titleTextContainer.setVisibility(View.INVISIBLE);
                bestInMonth.setVisibility(View.VISIBLE);
                if (userPosition < 10) {
                    // The self row is drawn in the user's leaderboard slot, so the user's own
                    // avatar is hidden to avoid showing it twice.
                    userIcons.get(userPosition).setVisibility(View.INVISIBLE);
                }
                toggleLayoutListener(false);
                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("ANUIMATIOOON", "end");
                toggleLayoutListener(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        titleTextContainerWidth = titleTextContainer.getWidth();

        // With the 1080-wide figures, 180 + -113 = 67, the step between avatars in the collapsed
        // strip; moving avatar i left by i such steps plus the title width stacks all of them in
        // one column.
        itemSizeWithoutGap = itemSize + negativeMargin;
        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        animators.add(ObjectAnimator.ofInt(scrollView, "scrollY", originalPositionInScrollview));
        if (userPosition < 10) {
            // Slides the self row onto the user's slot. For userPosition 4 it moves down by
            // additionalWinnerContainerSize + headerHeight + 720; positions 0 to 2 skip the
            // extra-winners row because it sits after third place.
            animators.add(ObjectAnimator.ofFloat(selfUserContainer, "translationY", 0, (userPosition < 3 ? 0 : additionalWinnerContainerSize) + headerHeight + (userPosition * itemSize)));
        } else {
            // Outside the top ten, the self row goes below all ten rows with a normal gap between.
            animators.add(ObjectAnimator.ofFloat(selfUserContainer, "translationY", 0, (userPosition < 3 ? 0 : additionalWinnerContainerSize) + headerHeight + (itemSize * 10) + gapNormal));
        }
        for (int i = 0; i < userNameContainers.size(); i++) {
            // Name columns shift left by the title width, less the small and big gaps, so they sit
            // beside the avatars once those have moved into the column.
            animators.add(ObjectAnimator.ofFloat(userNameContainers.get(i), "translationX", 0, ((titleTextContainerWidth - gapSmall - gapBig) * -1)));
        }
        for (int i = 0; i < userIcons.size(); i++) {
            if (i <= 6) {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, ((titleTextContainerWidth + (itemSizeWithoutGap * i) - gapBig) * -1)));
            } else {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, ((titleTextContainerWidth + (itemSizeWithoutGap * 6) - gapBig) * -1)));
            }
        }

        for (int i = 0; i < userIcons.size(); i++) {
            if (i <= 6) {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, ((titleTextContainerWidth + (itemSizeWithoutGap * i) - gapBig) * -1)));
            } else {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, ((titleTextContainerWidth + (itemSizeWithoutGap * 6) - gapBig) * -1)));
            }
        }

        // Drops each avatar onto its row using the same formula setPositions applies to the name,
        // rank and score containers.
        for (int i = 0; i < userIcons.size(); i++) {
            if (i <= 2) {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationY", 0, (headerHeight + (itemSize * i))));
            } else {
                animators.add(ObjectAnimator.ofFloat(userIcons.get(i), "translationY", 0, (additionalWinnerContainerSize + headerHeight + (itemSize * i))));
            }
        }
        if (userPosition >= 10) {
            // Places the separator just under the tenth row (10 pixels below it) when the self row
            // is shown below the leaderboard.
            animators.add(ObjectAnimator.ofFloat(bottomLine, "translationY", 0, additionalWinnerContainerSize + headerHeight + (itemSize * 10) + 10));
        }

        // The self row and avatars 7 to 9 fade in as they become visible in onAnimationStart,
        // since the collapsed strip did not show them.
        animators.add(ObjectAnimator.ofFloat(selfUserContainer, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(userIcons.get(7), "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(userIcons.get(8), "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(userIcons.get(9), "alpha", 0, 1));

        animators.add(ObjectAnimator.ofFloat(arrow, "rotation", 0, 90));


        set.playTogether(animators);
        set.setDuration(TOGGLE_ANIM_TIME);
        set.start();
        // RunTask is given the same TOGGLE_ANIM_TIME as the expand set, together with a callback
        // that starts the second fade-in stage.
        RunTask.statTask(TOGGLE_ANIM_TIME, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showAdditionalViews();
            }
        });
    }


    /**
     * Shows the small circle icon on every top-ten avatar except the user's own; when userPosition
     * is 10 or more, all ten get it.
     */
    public void setFlagsVisible() {
        for (int i = 0; i < 10; i++) {
            if (i != userPosition) {
                userIcons.get(i).setSmallCircleIconVisible(true);
            }
        }
    }

    /**
     * Places the name, rank and score containers absolutely at their expanded row positions. It
     * reads the title container's current height and width, so it only gives useful values after
     * layout; open calls it first and the animations in open and close assume the same offsets.
     */
    public void setPositions() {
        int titleHeight = titleTextContainer.getHeight();
        headerHeight = remainingTimeContainerHeight + titleHeight;
        titleTextContainerWidth = titleTextContainer.getWidth();
        for (int i = 0; i < activeExpressionsContainers.size(); i++) {
            if (i <= 2) {
                activeExpressionsContainers.get(i).setY(headerHeight + (itemSize * i));
            } else {
                activeExpressionsContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));
            }
        }
        // The extra-winners row takes slot index 3, right after third place, which is why later
        // rows add its height.
        additionalWinners.setY(headerHeight + (itemSize * 3));
        for (int i = 0; i < userRankContainers.size(); i++) {
            if (i <= 2) {
                userRankContainers.get(i).setY(headerHeight + (itemSize * i));

            } else {
                userRankContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));

            }
        }


        for (int i = 0; i < userNameContainers.size(); i++) {
            if (i <= 2) {
                userNameContainers.get(i).setY(headerHeight + (itemSize * i));
            } else {
                userNameContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));

            }
        }
    }


    /**
     * Second expand stage, run through the generated UI-thread wrapper: fades the score container,
     * time, extra-winners row, separator and every other user's name and rank from transparent to
     * opaque over ADDITIONAL_TOGGLE_ANIM_TIME.
     */
    @UiThread
    void showAdditionalViews() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(activeExpressionViewContainer, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(remainingTimeContainer, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(additionalWinners, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(bottomLine, "alpha", 0, 1));
        for (int i = 0; i < 10; i++) {
            // The user's own name and rank are skipped because selfUserContainer already shows
            // them in that slot.
            if (i != userPosition) {
                animators.add(ObjectAnimator.ofFloat(userNameContainers.get(i), "alpha", 0, 1));
                animators.add(ObjectAnimator.ofFloat(userRankContainers.get(i), "alpha", 0, 1));
            }
        }
        set.playTogether(animators);
        set.setDuration(ADDITIONAL_TOGGLE_ANIM_TIME);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at the start so the views are on screen while their alpha
                // rises from 0; close sets them back to GONE.
                activeExpressionViewContainer.setVisibility(View.VISIBLE);
                remainingTimeContainer.setVisibility(View.VISIBLE);
                additionalWinners.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    if (i != userPosition) {
                        userNameContainers.get(i).setVisibility(View.VISIBLE);
                        userRankContainers.get(i).setVisibility(View.VISIBLE);
                        userIcons.get(i).setSmallCircleIconVisible(true);
                    }
                }
                // The separator is shown only when the self row sits below the leaderboard.
                if (userPosition >= 10) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        Log.d("ANUIMATIOOON", "additionals showed");

    }

    /**
     * Builds the rank label. A zero score gives the infinity string; otherwise the number is
     * shortened by size. userPosition 500 gives "501.", userPosition 1500 gives "1.5k", 2050 gives
     * "2k", 2500000 gives "2.5m", and anything past 999999999 gives "1b".
     */
    public String userRank(int score) {

        if (score == 0) {
            return getResources().getString(R.string.LeagueExpandableView_infinite);
        }
        if (userPosition < 1000) {
            return String.valueOf(userPosition + 1) + ".";
        }
        if (userPosition > 999999) {
            if (userPosition > 999999999) {
                return "1b";
            }
            // One decimal is shown only when the remainder reaches a tenth of a unit: 1050000 has
            // remainder 50000, so it prints "1m", while 1500000 prints "1.5m". String.format uses
            // the default locale, so the decimal separator may be a comma.
            if (userPosition % 1000000 < 100000) {
                return String.format("%.0f", userPosition / 1000000f) + "m";
            } else {
                return String.format("%.1f", userPosition / 1000000f) + "m";
            }
        } else {
            if (userPosition % 1000 < 100) {
                return String.format("%.0f", userPosition / 1000f) + "k";
            } else {
                return String.format("%.1f", userPosition / 1000f) + "k";
            }
        }
    }

    /**
     * Reflects click toggles only; open and close called from outside leave it unchanged.
     */
    public boolean getIsOpened() {
        return isOpened;
    }

    /**
     * Hides the whole card by setting root to GONE; nothing here makes it visible again.
     */
    public void hideBind() {
        root.setVisibility(GONE);
    }


    /**
     * Read only by open, so a change takes effect on the next expand.
     */
    public void setExpandToScreenSize(boolean expandToScreenSize) {
        this.expandToScreenSize = expandToScreenSize;
    }

    /**
     * Required before the expand and collapse animations can work; a ToggleableScrollView also has
     * its scrolling turned off while the card is open.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
