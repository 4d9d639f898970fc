/*
 * Builds one ExpressionDetailsView per expression passed in as a fragment argument, optionally
 * followed by an advertisement card, and pages them in a ViewPager through an inner adapter that
 * hands out those same prebuilt views. When a page is selected, the event goes on to the listener
 * the lesson set and that card plays its expression. The next button steps one page forward and,
 * on the last page, asks a ContentActivity host to move on. The cards list is shared by the
 * adapter, the page listener and the public helpers, so it only changes together with the adapter,
 * as init and clear do.
 */
package com.application.xeropan.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.core.event.ShowExpressionCardTutorialEvent;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The word cards of a lesson: one expression card a page, paged by swiping or by the next button.
 * The selected card plays its expression.
 */
@EFragment(R.layout.fragment_wordcards)
public class WordCardsFragment extends XFragment {

    @App
    XeropanApplication app;

    /**
     * Adds an advertisement card after the expression cards.
     */
    @FragmentArg
    @InstanceState
    boolean needToShowAdvertisement;

    /**
     * Null is tolerated: init then builds no expression cards, leaving at most the advertisement
     * card.
     */
    @FragmentArg
    ArrayList<ExpressionDTO> expressionDTOs;

    @ViewById
    ScrollStateSwitcherViewPager viewPager;
    @ViewById
    RelativeLayout next;
    @ViewById
    XTextView nextTextView;
    @ViewById
    LinearLayout rootLayout;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TextView becomeProBottomHint;
    @ViewById
    RelativeLayout becomeProBottomHintContainer;
    @ViewById
    UxMainButtonView nextButton;
    @ViewById
    Guideline guideline2;

    /**
     * The adapter returns these very view objects instead of inflating new ones, so a card is the
     * same view each time its page is shown.
     */
    private final List<ExpressionDetailsView> cards = new ArrayList<>();
    private LessonDTO lesson;
    private ViewPager.OnPageChangeListener contentActivityListener;

    @AfterViews
    void init() {
        // Emptied first, so a second run of init after the views are rebuilt does not append a
        // duplicate set of cards.
        cards.clear();
        if (expressionDTOs != null) {
            for (ExpressionDTO expressionDTO : expressionDTOs) {
                cards.add((ExpressionDetailsView) ExpressionDetailsView.buildForCard(getActivity(), expressionDTO));
            }
        }
        // The ad card sits after the last expression: with three expressions it is page 3, and
        // onLastPage counts it as the last page.
        if (needToShowAdvertisement) {
            cards.add(ExpressionDetailsView.buildForAdvertisement(getActivity(), 0.5f));
        }

        viewPager.setAdapter(new CardAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (contentActivityListener != null) {
                    contentActivityListener.onPageSelected(position);
                }
                // position indexes the same cards list the adapter reports its count from.
                cards.get(position).playExpression();
            }
        });
        nextButton.bind(v -> {
            if (!onLastPage()) {
                // Moving the pager fires onPageSelected, which plays the newly shown card.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else if (getActivity() instanceof ContentActivity) {
                // After the last card the lesson goes on to its next page.
                ((ContentActivity) getActivity()).next();
            }
        });

        // The swipe tutorial is asked for only when a second page exists; one card, or only the
        // advertisement, skips it.
        if (cards.size() > 1) {
            showNextCardTutorial();
        }
    }

    /**
     * Asks the lesson to show how to swipe to the next card.
     */
    @UiThread
    void showNextCardTutorial() {
        // @UiThread runs this post on the main thread even when called from another thread.
        EventBus.getDefault().post(new ShowExpressionCardTutorialEvent());
    }

    public boolean onLastPage() {
        // False before the views are injected; otherwise compares the pager's index with the last
        // card's index, e.g. four cards give last index 3.
        return viewPager != null && viewPager.getCurrentItem() == cards.size() - 1;
    }

    public void playFirstCard() {
        if (!cards.isEmpty()) {
            // ViewPager does not report its initial page 0 through onPageSelected, so the first
            // card is played through this call instead.
            cards.get(0).playExpression();
        }
    }

    /**
     * The last card plays at normal speed again when it is shown next.
     */
    public void resetLastItemSpeed() {
        if (!cards.isEmpty()) {
            cards.get(cards.size() - 1).resetMediaPlayer();
        }
    }

    public void setLesson(LessonDTO lesson) {
        // Only read by setTestDescription, which passes it along with the text when it is set.
        this.lesson = lesson;
    }

    /**
     * The lesson hears of every card selected.
     */
    public void setContentActivityListener(ViewPager.OnPageChangeListener contentActivityListener) {
        this.contentActivityListener = contentActivityListener;
    }

    public void setTestDescription(String text) {
        // Does nothing until the views are injected; a lesson set earlier selects the two-argument
        // setText.
        if (testDescription != null) {
            if (lesson != null) {
                testDescription.setText(text, lesson);
            } else {
                testDescription.setText(text);
            }
        }
    }

    /**
     * Stops and drops the cards.
     */
    public void clear() {
        // Each card's own clear runs before the references are dropped.
        for (ExpressionDetailsView card : cards) {
            card.clear();
        }
        cards.clear();
        contentActivityListener = null;
        if (viewPager != null) {
            // Detaching the adapter stops the pager from asking for pages from the now empty list.
            viewPager.setAdapter(null);
        }
    }

    /**
     * The page key object is the card view itself, which is why isViewFromObject compares by
     * identity.
     */
    private class CardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View card = cards.get(position);
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the card stays in cards and is added again
            // when its page returns.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
