/*
 * Subclass of LeagueExpandableView that inflates view_league_expandable into itself, binds its
 * many child views to the parent's fields and then calls the parent's init. Constructors register
 * this object with a private OnViewChangedNotifier; onFinishInflate inflates once and fires it,
 * and onViewChanged does the lookups. Besides single views, it gathers seven ten-slot groups
 * (icons, rank texts, names, expression containers, name containers, rank containers, expression
 * views) into ordered lists. The countdown and showAdditionalViews overrides hand the parent's
 * code to UiThreadExecutor so it runs on the main thread whichever thread calls them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueExpandableView_
        extends LeagueExpandableView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the notifier fired at most once per
     * instance, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Has only this instance registered as listener, so firing it reaches this view's
     * onViewChanged and no other view's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Like every constructor here, it runs init_ after super, so the listener is registered before
     * any onFinishInflate call.
     */
    public LeagueExpandableView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because nothing else would call it for a view created with
     * new, so the returned view already has its children and bound fields.
     */
    public static LeagueExpandableView build(Context context) {
        LeagueExpandableView_ instance = new LeagueExpandableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier as the current one just long enough for the static
     * register call to attach this listener, then restores whatever was current before, which may
     * be another view's notifier still being set up.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Inflation happens here and not in the constructor, so it occurs only after init_ has
     * registered the listener that the notifier will call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Calls the static View.inflate through RelativeLayout with this as root, so the
            // layout's children become children of this view rather than a separate tree.
            RelativeLayout.inflate(getContext(), R.layout.view_league_expandable, this);
            // Fired only after inflation so every id looked up in onViewChanged can be found.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, so the parent's own finish step is not skipped on repeat calls.
        super.onFinishInflate();
    }

    /**
     * Fills every view field of the parent from the inflated tree, then calls init; an id absent
     * from the layout gives a null single field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // These single lookups assign straight to the parent's fields; each field's declared type
        // decides what internalFindViewById casts to.
        root = hasViews.internalFindViewById(R.id.root);
        titleContainer = hasViews.internalFindViewById(R.id.titleContainer);
        title = hasViews.internalFindViewById(R.id.title);
        titleTextContainer = hasViews.internalFindViewById(R.id.titleTextContainer);
        plusCoinContainer = hasViews.internalFindViewById(R.id.plusCoinContainer);
        arrowContainer = hasViews.internalFindViewById(R.id.arrowContainer);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        remainingTimeContainer = hasViews.internalFindViewById(R.id.remainingTimeContainer);
        remainingTime = hasViews.internalFindViewById(R.id.remainingTime);
        activeExpressionViewContainer = hasViews.internalFindViewById(R.id.activeExpressionViewContainer);
        selfUserContainer = hasViews.internalFindViewById(R.id.selfUserContainer);
        additionalWinners = hasViews.internalFindViewById(R.id.additionalWinners);
        selfUserIcon = hasViews.internalFindViewById(R.id.selfUserIcon);
        selfUserName = hasViews.internalFindViewById(R.id.selfUserName);
        selfUserRank = hasViews.internalFindViewById(R.id.selfUserRank);
        bestInMonth = hasViews.internalFindViewById(R.id.bestInMonth);
        bottomLine = hasViews.internalFindViewById(R.id.bottomLine);
        additionalWinnersCoin = hasViews.internalFindViewById(R.id.additionalWinnersCoin);
        selfUserExpressionActiveIcon = hasViews.internalFindViewById(R.id.selfUserExpressionActiveIcon);
        selfUserPoint = hasViews.internalFindViewById(R.id.selfUserPoint);
        selfUserContainerWithBackground = hasViews.internalFindViewById(R.id.selfUserContainerWithBackground);
        additionalWinnersCoinContainer = hasViews.internalFindViewById(R.id.additionalWinnersCoinContainer);
        headerCoin = hasViews.internalFindViewById(R.id.headerCoin);
        // Each ten-slot group below follows one pattern: look up the ten views by their numbered
        // ids, then add them to a list in slot order, skipping any that are null.
        ArrayList<LeagueCircleIcon> lViewResultSet = new ArrayList<>();


        // Slot order comes from the order of these lookups and of the adds below; index 0 holds
        // the view with the lowest-numbered id.
        LeagueCircleIcon lView0 = hasViews.internalFindViewById(R.id.userIcon1);
        LeagueCircleIcon lView1 = hasViews.internalFindViewById(R.id.userIcon2);
        LeagueCircleIcon lView2 = hasViews.internalFindViewById(R.id.userIcon3);
        LeagueCircleIcon lView3 = hasViews.internalFindViewById(R.id.userIcon4);
        LeagueCircleIcon lView4 = hasViews.internalFindViewById(R.id.userIcon5);
        LeagueCircleIcon lView5 = hasViews.internalFindViewById(R.id.userIcon6);
        LeagueCircleIcon lView6 = hasViews.internalFindViewById(R.id.userIcon7);
        LeagueCircleIcon lView7 = hasViews.internalFindViewById(R.id.userIcon8);
        LeagueCircleIcon lView8 = hasViews.internalFindViewById(R.id.userIcon9);
        LeagueCircleIcon lView9 = hasViews.internalFindViewById(R.id.userIcon10);
        ArrayList<TextView> lTextResultSet = new ArrayList<>();


        // Rank texts use word-named ids rather than numbered ones; the order written here is what
        // lines them up with the numbered groups.
        TextView lText0 = hasViews.internalFindViewById(R.id.first);
        TextView lText1 = hasViews.internalFindViewById(R.id.second);
        TextView lText2 = hasViews.internalFindViewById(R.id.third);
        TextView lText3 = hasViews.internalFindViewById(R.id.fourth);
        TextView lText4 = hasViews.internalFindViewById(R.id.fifth);
        TextView lText5 = hasViews.internalFindViewById(R.id.sixth);
        TextView lText6 = hasViews.internalFindViewById(R.id.seventh);
        TextView lText7 = hasViews.internalFindViewById(R.id.eight);
        TextView lText8 = hasViews.internalFindViewById(R.id.ninth);
        TextView lText9 = hasViews.internalFindViewById(R.id.tenth);



        ArrayList<TextView> lTextViewResultSet = new ArrayList<>();


        TextView lTextView0 = hasViews.internalFindViewById(R.id.userName1);
        TextView lTextView1 = hasViews.internalFindViewById(R.id.userName2);
        TextView lTextView2 = hasViews.internalFindViewById(R.id.userName3);
        TextView lTextView3 = hasViews.internalFindViewById(R.id.userName4);
        TextView lTextView4 = hasViews.internalFindViewById(R.id.userName5);
        TextView lTextView5 = hasViews.internalFindViewById(R.id.userName6);
        TextView lTextView6 = hasViews.internalFindViewById(R.id.userName7);
        TextView lTextView7 = hasViews.internalFindViewById(R.id.userName8);
        TextView lTextView8 = hasViews.internalFindViewById(R.id.userName9);
        TextView lTextView9 = hasViews.internalFindViewById(R.id.userName10);


        // Containers for each row's active expressions, looked up with the same one-to-ten
        // numbering as the icons.
        ArrayList<LinearLayout> lActiveExpressionsContainerResultSet = new ArrayList<>();


        LinearLayout lActiveExpressionsContainer0 = hasViews.internalFindViewById(R.id.activeExpression1);
        LinearLayout lActiveExpressionsContainer1 = hasViews.internalFindViewById(R.id.activeExpression2);
        LinearLayout lActiveExpressionsContainer2 = hasViews.internalFindViewById(R.id.activeExpression3);
        LinearLayout lActiveExpressionsContainer3 = hasViews.internalFindViewById(R.id.activeExpression4);
        LinearLayout lActiveExpressionsContainer4 = hasViews.internalFindViewById(R.id.activeExpression5);
        LinearLayout lActiveExpressionsContainer5 = hasViews.internalFindViewById(R.id.activeExpression6);
        LinearLayout lActiveExpressionsContainer6 = hasViews.internalFindViewById(R.id.activeExpression7);
        LinearLayout lActiveExpressionsContainer7 = hasViews.internalFindViewById(R.id.activeExpression8);
        LinearLayout lActiveExpressionsContainer8 = hasViews.internalFindViewById(R.id.activeExpression9);
        LinearLayout lActiveExpressionsContainer9 = hasViews.internalFindViewById(R.id.activeExpression10);


        ArrayList<LinearLayout> lUserNameContainResultSet = new ArrayList<>();


        LinearLayout lUserNameContainResult0 = hasViews.internalFindViewById(R.id.userNameContainer1);
        LinearLayout lUserNameContainResult1 = hasViews.internalFindViewById(R.id.userNameContainer2);
        LinearLayout lUserNameContainResult2 = hasViews.internalFindViewById(R.id.userNameContainer3);
        LinearLayout lUserNameContainResult3 = hasViews.internalFindViewById(R.id.userNameContainer4);
        LinearLayout lUserNameContainResult4 = hasViews.internalFindViewById(R.id.userNameContainer5);
        LinearLayout lUserNameContainResult5 = hasViews.internalFindViewById(R.id.userNameContainer6);
        LinearLayout lUserNameContainResult6 = hasViews.internalFindViewById(R.id.userNameContainer7);
        LinearLayout lUserNameContainResult7 = hasViews.internalFindViewById(R.id.userNameContainer8);
        LinearLayout lUserNameContainResult8 = hasViews.internalFindViewById(R.id.userNameContainer9);
        LinearLayout lUserNameContainResult9 = hasViews.internalFindViewById(R.id.userNameContainer10);



        ArrayList<LinearLayout> lUserRankContainerResultSet = new ArrayList<>();


        LinearLayout lUserRankContainResult0 = hasViews.internalFindViewById(R.id.userRankContainer1);
        LinearLayout lUserRankContainResult1 = hasViews.internalFindViewById(R.id.userRankContainer2);
        LinearLayout lUserRankContainResult2 = hasViews.internalFindViewById(R.id.userRankContainer3);
        LinearLayout lUserRankContainResult3 = hasViews.internalFindViewById(R.id.userRankContainer4);
        LinearLayout lUserRankContainResult4 = hasViews.internalFindViewById(R.id.userRankContainer5);
        LinearLayout lUserRankContainResult5 = hasViews.internalFindViewById(R.id.userRankContainer6);
        LinearLayout lUserRankContainResult6 = hasViews.internalFindViewById(R.id.userRankContainer7);
        LinearLayout lUserRankContainResult7 = hasViews.internalFindViewById(R.id.userRankContainer8);
        LinearLayout lUserRankContainResult8 = hasViews.internalFindViewById(R.id.userRankContainer9);
        LinearLayout lUserRankContainResult9 = hasViews.internalFindViewById(R.id.userRankContainer10);




        ArrayList<ActiveExpressionView> lActiveExpressionViewContainerResultSet = new ArrayList<>();


        // Expression views use the same numbering, so slot i holds the view whose id ends in i+1,
        // as in the other numbered groups.
        ActiveExpressionView lActiveExpressionViewContainerResult0 = hasViews.internalFindViewById(R.id.activeExpressionView1);
        ActiveExpressionView lActiveExpressionViewContainerResult1 = hasViews.internalFindViewById(R.id.activeExpressionView2);
        ActiveExpressionView lActiveExpressionViewContainerResult2 = hasViews.internalFindViewById(R.id.activeExpressionView3);
        ActiveExpressionView lActiveExpressionViewContainerResult3 = hasViews.internalFindViewById(R.id.activeExpressionView4);
        ActiveExpressionView lActiveExpressionViewContainerResult4 = hasViews.internalFindViewById(R.id.activeExpressionView5);
        ActiveExpressionView lActiveExpressionViewContainerResult5 = hasViews.internalFindViewById(R.id.activeExpressionView6);
        ActiveExpressionView lActiveExpressionViewContainerResult6 = hasViews.internalFindViewById(R.id.activeExpressionView7);
        ActiveExpressionView lActiveExpressionViewContainerResult7 = hasViews.internalFindViewById(R.id.activeExpressionView8);
        ActiveExpressionView lActiveExpressionViewContainerResult8 = hasViews.internalFindViewById(R.id.activeExpressionView9);
        ActiveExpressionView lActiveExpressionViewContainerResult9 = hasViews.internalFindViewById(R.id.activeExpressionView10);


        // A null lookup is dropped rather than added, so a list can be shorter than ten and later
        // entries move down: with userIcon3 missing, userIcon4 sits at index 2. Lists in different
        // groups stay aligned by index only while every id in each of them is present.
        if (lView0 != null) {
            lViewResultSet.add(lView0);
        }
        if (lView1 != null) {
            lViewResultSet.add(lView1);
        }
        if (lView2 != null) {
            lViewResultSet.add(lView2);
        }
        if (lView3 != null) {
            lViewResultSet.add(lView3);
        }
        if (lView4 != null) {
            lViewResultSet.add(lView4);
        }
        if (lView5 != null) {
            lViewResultSet.add(lView5);
        }
        if (lView6 != null) {
            lViewResultSet.add(lView6);
        }
        if (lView7 != null) {
            lViewResultSet.add(lView7);
        }
        if (lView8 != null) {
            lViewResultSet.add(lView8);
        }
        if (lView9 != null) {
            lViewResultSet.add(lView9);
        }


        // Same null filter for rank texts; a missing rank id shifts only this list, not the icon
        // list.
        if (lText0 != null) {
            lTextResultSet.add(lText0);
        }
        if (lText1 != null) {
            lTextResultSet.add(lText1);
        }
        if (lText2 != null) {
            lTextResultSet.add(lText2);
        }
        if (lText3 != null) {
            lTextResultSet.add(lText3);
        }
        if (lText4 != null) {
            lTextResultSet.add(lText4);
        }
        if (lText5 != null) {
            lTextResultSet.add(lText5);
        }
        if (lText6 != null) {
            lTextResultSet.add(lText6);
        }
        if (lText7 != null) {
            lTextResultSet.add(lText7);
        }
        if (lText8 != null) {
            lTextResultSet.add(lText8);
        }
        if (lText9 != null) {
            lTextResultSet.add(lText9);
        }


        // Name texts are filtered the same way; their index matches the icon and rank lists only
        // when no slot was dropped from any of them.
        if (lTextView0 != null) {
            lTextViewResultSet.add(lTextView0);
        }
        if (lTextView1 != null) {
            lTextViewResultSet.add(lTextView1);
        }
        if (lTextView2 != null) {
            lTextViewResultSet.add(lTextView2);
        }
        if (lTextView3 != null) {
            lTextViewResultSet.add(lTextView3);
        }
        if (lTextView4 != null) {
            lTextViewResultSet.add(lTextView4);
        }
        if (lTextView5 != null) {
            lTextViewResultSet.add(lTextView5);
        }
        if (lTextView6 != null) {
            lTextViewResultSet.add(lTextView6);
        }
        if (lTextView7 != null) {
            lTextViewResultSet.add(lTextView7);
        }
        if (lTextView8 != null) {
            lTextViewResultSet.add(lTextView8);
        }
        if (lTextView9 != null) {
            lTextViewResultSet.add(lTextView9);
        }


        // Each list is built independently, so a count of ten in one says nothing about the
        // others.
        if (lActiveExpressionsContainer0 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer0);
        }
        if (lActiveExpressionsContainer1 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer1);
        }
        if (lActiveExpressionsContainer2 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer2);
        }
        if (lActiveExpressionsContainer3 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer3);
        }
        if (lActiveExpressionsContainer4 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer4);
        }
        if (lActiveExpressionsContainer5 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer5);
        }
        if (lActiveExpressionsContainer6 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer6);
        }
        if (lActiveExpressionsContainer7 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer7);
        }
        if (lActiveExpressionsContainer8 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer8);
        }
        if (lActiveExpressionsContainer9 != null) {
            lActiveExpressionsContainerResultSet.add(lActiveExpressionsContainer9);
        }

        // Name containers in slot order; the list is empty if the layout has none of the ten ids.
        if (lUserNameContainResult0 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult0);
        }
        if (lUserNameContainResult1 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult1);
        }
        if (lUserNameContainResult2 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult2);
        }
        if (lUserNameContainResult3 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult3);
        }
        if (lUserNameContainResult4 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult4);
        }
        if (lUserNameContainResult5 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult5);
        }
        if (lUserNameContainResult6 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult6);
        }
        if (lUserNameContainResult7 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult7);
        }
        if (lUserNameContainResult8 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult8);
        }
        if (lUserNameContainResult9 != null) {
            lUserNameContainResultSet.add(lUserNameContainResult9);
        }

        // RANK RESULTSET
        if (lUserRankContainResult0 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult0);
        }
        if (lUserRankContainResult1 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult1);
        }
        if (lUserRankContainResult2 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult2);
        }
        if (lUserRankContainResult3 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult3);
        }
        if (lUserRankContainResult4 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult4);
        }
        if (lUserRankContainResult5 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult5);
        }
        if (lUserRankContainResult6 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult6);
        }
        if (lUserRankContainResult7 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult7);
        }
        if (lUserRankContainResult8 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult8);
        }
        if (lUserRankContainResult9 != null) {
            lUserRankContainerResultSet.add(lUserRankContainResult9);
        }

        // end RANK RESULTSET




        if (lActiveExpressionViewContainerResult0 != null) {
            // Expression views, the last group; this list becomes the parent's
            // activeExpressionViews below.
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult0);
        }
        if (lActiveExpressionViewContainerResult1 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult1);
        }
        if (lActiveExpressionViewContainerResult2 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult2);
        }
        if (lActiveExpressionViewContainerResult3 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult3);
        }
        if (lActiveExpressionViewContainerResult4 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult4);
        }
        if (lActiveExpressionViewContainerResult5 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult5);
        }
        if (lActiveExpressionViewContainerResult6 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult6);
        }
        if (lActiveExpressionViewContainerResult7 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult7);
        }
        if (lActiveExpressionViewContainerResult8 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult8);
        }
        if (lActiveExpressionViewContainerResult9 != null) {
            lActiveExpressionViewContainerResultSet.add(lActiveExpressionViewContainerResult9);
        }


        // All seven lists are assigned together only after every one is complete, so the parent
        // never sees a half-filled group; each is a fresh ArrayList every time onViewChanged runs.
        userIcons = lViewResultSet;
        ranks = lTextResultSet;
        userNames = lTextViewResultSet;
        activeExpressionsContainers = lActiveExpressionsContainerResultSet;
        userNameContainers = lUserNameContainResultSet;
        userRankContainers = lUserRankContainerResultSet;
        activeExpressionViews = lActiveExpressionViewContainerResultSet;

        // init runs last, after every single field and list is set, so it can read any of them.
        init();
    }

    /**
     * Same as the one-argument build, with XML attributes passed to the constructor.
     */
    public static LeagueExpandableView build(Context context, AttributeSet attrs) {
        LeagueExpandableView_ instance = new LeagueExpandableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The constructor Android's layout inflater uses for a view declared in XML, after which the
     * framework itself calls onFinishInflate.
     */
    public LeagueExpandableView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Three-argument form, passing the default style attribute on to the parent constructor before
     * inflating.
     */
    public static LeagueExpandableView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueExpandableView_ instance = new LeagueExpandableView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Four-argument form with an explicit style resource; like the others it returns the parent
     * type, so callers need not refer to this class.
     */
    public static LeagueExpandableView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeagueExpandableView_ instance = new LeagueExpandableView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueExpandableView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueExpandableView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Overrides the parent's countdown so the real work runs on the main thread: the parent's
     * version is wrapped in a Runnable and given to UiThreadExecutor with a delay of 0.
     */
    @Override
    public void countdown(final long seconds) {
        // seconds is final so the anonymous Runnable can capture it; the task sees the same value
        // the caller passed.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        // The qualified super call reaches the parent's countdown; a plain
                        // countdown call here would re-enter this override instead of running the
                        // parent's code.
                        LeagueExpandableView_.super.countdown(seconds);
                    }
                },
                0);
    }

    /**
     * Unchecked cast: T is inferred from the caller's assignment, so a wrong pairing of id and
     * type fails there with ClassCastException.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Keeps the parent's package-level access, since an override cannot narrow it; the call goes
     * through UiThreadExecutor the same way as countdown.
     */
    @Override
    void showAdditionalViews() {
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        // Qualified super call for the same reason as in countdown.
                        LeagueExpandableView_.super.showAdditionalViews();
                    }
                },
                0);
    }
}
