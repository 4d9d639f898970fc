/*
 * Shows the words learned in a lesson as a collapsible list whose header toggles it. bind stores a
 * LearnedWordsVM and, once the views and adapter exist, fills the active and passive counters,
 * sets up dividers and item animations, and computes the expanded list height; if bind comes too
 * early, init binds the stored model once the views are ready. Opening animates the list height
 * from zero to that size, rotates the arrow and scrolls the outer ScrollView, then inserts the
 * words one by one. Closing removes the words first and then animates back. setScrollView must be
 * called before the header is tapped, and the header click is detached while an animation runs.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.activities.WordCardPagerActivity_;
import com.application.xeropan.adapters.WordRecyclerAdapter;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.presentation.SimpleDividerItemDecoration;
import com.application.xeropan.utils.expressions.ExpressionDataHolder;
import com.application.xeropan.views.ToggleableScrollView;
import com.application.xeropan.views.WordLearnStateView;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_learned_words)
public class LearnedWordsFragment extends EvaluationViewFragment {
    /**
     * Outer container for the section. It is hidden entirely when the model has no expressions,
     * and its top is the scroll target when opening.
     */
    @ViewById
    LinearLayout root;

    @ViewById
    ImageView arrow;

    /**
     * Kept at zero height until opened. Its items exist only while it is expanded: they are added
     * after the open animation and removed when closing starts.
     */
    @ViewById
    RecyclerView wordsRecycleView;

    @ViewById
    WordLearnStateView active;

    @ViewById
    WordLearnStateView passive;

    @ViewById
    RelativeLayout recyclerViewHeader;

    @ViewById
    View endSeparator;

    /**
     * Model set by bind. init, addItemsToTheRecyclerView and removeItemsFromTheRycyclerView read
     * its expressions, so they need a bound model with a non-null list.
     */
    LearnedWordsVM learnedWordsVM;

    /**
     * Flipped in the header click before open or close starts, so during the animation it already
     * holds the target state.
     */
    private boolean isOpened = false;

    /**
     * Milliseconds for the whole open/close animation set. ADD_ITEM_ANIMATION_DURATION is the
     * per-item add and move time given to the item animator.
     */
    private static int ANIMATION_DURATION = 300;

    private static int ADD_ITEM_ANIMATION_DURATION = 500;

    /**
     * Full list height in pixels, (item height + divider height) × number of expressions. For
     * example, 3 words with 56px rows and 2px dividers give 3×56 + 3×2 = 174.
     */
    private int extendedRecyclerViewSize;

    private int dividerHeight;

    private ScrollView scrollView;

    /**
     * Scroll offset saved when opening, which close animates back to.
     */
    private int scrollViewScrollPosition;

    private int originalPositionInScrollview;


    private int originalSize;

    WordRecyclerAdapter wordRecyclerAdapter;

    /**
     * Checked only in init; when true, the end separator is made visible.
     */
    private boolean showEndSeparator = false;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @AfterViews
    public void init() {
        // Header taps are enabled as soon as the views exist, even before a model is bound.
        toggleLayoutListener(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordsRecycleView.setLayoutManager(linearLayoutManager);
        // Tapping a word publishes the adapter's whole list through ExpressionDataHolder and opens
        // the word card pager at the tapped item. Taps are ignored while the activity is not
        // started.
        wordRecyclerAdapter = new WordRecyclerAdapter(getContext(), item -> {
            if (getXActivity().isStarted()) {
                ExpressionDataHolder.setExpressions(wordRecyclerAdapter.provideItems());
                WordCardPagerActivity_.intent(getContext()).expressionDTO(item).start();
            }
        });
        wordsRecycleView.setAdapter(wordRecyclerAdapter);
        // The list moves with the outer ScrollView instead of scrolling on its own, and its height
        // is set explicitly by the animations.
        wordsRecycleView.setNestedScrollingEnabled(false);
        // Binds a model that arrived before the views, unless setup has already finished.
        if (!isSetupComplete && learnedWordsVM != null && learnedWordsVM.getExpressions() != null) {
            bind(learnedWordsVM);
        }
        if (showEndSeparator) {
            endSeparator.setVisibility(View.VISIBLE);
        }
    }


    public void open() {
        // Outer scrolling is disabled before positions are measured and the animation starts; only
        // a ToggleableScrollView supports this.
        if (scrollView instanceof ToggleableScrollView)
            ((ToggleableScrollView) scrollView).setScrollingEnabled(false);

        originalPositionInScrollview = (int) root.getY();
        // Saved so that close can restore the same scroll offset.
        scrollViewScrollPosition = scrollView.getScrollY();
        originalSize = root.getMeasuredHeight();

        // Each frame writes the animated value into the list's layout params height, growing it
        // from 0 to extendedRecyclerViewSize.
        ValueAnimator heightAnimation = ValueAnimator.ofInt(0, extendedRecyclerViewSize);
        heightAnimation.addUpdateListener(updatedAnimation -> {
            int animatedValue = (int) updatedAnimation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = wordsRecycleView.getLayoutParams();
            layoutParams.height = animatedValue;
            wordsRecycleView.setLayoutParams(layoutParams);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Removing the header listener stops a second tap from starting a competing
                // animation until this one ends.
                toggleLayoutListener(false);

                if (scrollView instanceof ToggleableScrollView)
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(false);

                wordsRecycleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Items are inserted only once the space is fully open, so each one slides in
                // through the SlideInUpAnimator.
                addItemsToTheRecyclerView();
                toggleLayoutListener(true);
                if (scrollView instanceof ToggleableScrollView)
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animatorSet.addListener(listener);

        List<Animator> animatorList = new ArrayList<>();

        int newScrollPosition = root.getTop();

        animatorList.add(heightAnimation);
        animatorList.add(ObjectAnimator.ofFloat(arrow, "rotation", 0f, 90f));
        // scrollY is animated from its current value to root's top, in parallel with the height
        // change and the arrow rotation over ANIMATION_DURATION.
        animatorList.add(ObjectAnimator.ofInt(scrollView, "scrollY", newScrollPosition));

        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    public void close() {
        ValueAnimator heightAnimation = ValueAnimator.ofInt(extendedRecyclerViewSize, 0);
        heightAnimation.addUpdateListener(updatedAnimation -> {
            int animatedValue = (int) updatedAnimation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = wordsRecycleView.getLayoutParams();
            layoutParams.height = animatedValue;
            wordsRecycleView.setLayoutParams(layoutParams);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toggleLayoutListener(false);
                if (scrollView instanceof ToggleableScrollView)
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
                // Items are removed before the shrink starts, and the list is made invisible while
                // the space collapses.
                removeItemsFromTheRycyclerView();
                wordsRecycleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Header taps and outer scrolling return only after the collapse completes.
                toggleLayoutListener(true);
                if (scrollView instanceof ToggleableScrollView)
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animatorSet.addListener(listener);

        List<Animator> animatorList = new ArrayList<>();

        animatorList.add(heightAnimation);
        animatorList.add(ObjectAnimator.ofInt(scrollView, "scrollY", scrollViewScrollPosition));
        animatorList.add(ObjectAnimator.ofFloat(arrow, "rotation", 90f, 0f));

        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    public void toggleLayoutListener(boolean on) {
        // true installs the open/close toggle on the header; false clears its click listener.
        if (on)
            recyclerViewHeader.setOnClickListener(v -> {
                if (isOpened) {
                    isOpened = false;
                    close();
                } else {
                    isOpened = true;
                    open();
                }
            });
        else {
            recyclerViewHeader.setOnClickListener(null);
        }
    }

    public void bind(LearnedWordsVM learnedWordsVM) {
        // Full setup needs the three views and the adapter; otherwise only the model is stored.
        if (!nullCheck(wordsRecycleView, active, passive) && wordRecyclerAdapter != null) {
            this.learnedWordsVM = learnedWordsVM;
            // An empty word list hides the whole section and returns without marking setup
            // complete.
            if (learnedWordsVM.getExpressions().size() == 0) {
                root.setVisibility(View.GONE);
                return;
            }
            passive.bind(WordLearnStateView.VocabularyType.PASSIVE, learnedWordsVM.getPassive());
            active.bind(WordLearnStateView.VocabularyType.ACTIVE, learnedWordsVM.getActive());
            wordsRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            wordsRecycleView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
            wordsRecycleView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
            wordsRecycleView.getItemAnimator().setAddDuration(ADD_ITEM_ANIMATION_DURATION);
            wordsRecycleView.getItemAnimator().setMoveDuration(ADD_ITEM_ANIMATION_DURATION);
            // Reads the theme's listDivider drawable to get the divider's pixel height, then
            // recycles the TypedArray.
            final int[] ATTRS = new int[]{android.R.attr.listDivider};
            TypedArray a = getActivity().obtainStyledAttributes(ATTRS);
            dividerHeight = a.getDrawable(0).getIntrinsicHeight();
            a.recycle();
            extendedRecyclerViewSize = getResources().getDimensionPixelSize(R.dimen.ExpressionListItemView_height) * learnedWordsVM.getExpressions().size();
            extendedRecyclerViewSize += dividerHeight * learnedWordsVM.getExpressions().size();
            // Marks setup as done so init does not bind again.
            isSetupComplete = true;
        } else {
            // Views or adapter not ready yet; init() binds the stored model later
            this.learnedWordsVM = learnedWordsVM;
        }
    }


    public void addItemsToTheRecyclerView() {
        // Inserts in ascending order and notifies each insertion separately, so the item animator
        // animates every row.
        for (int i = 0; i < learnedWordsVM.getExpressions().size(); i++) {
            wordRecyclerAdapter.addItem(i, learnedWordsVM.getExpressions().get(i));
            wordRecyclerAdapter.notifyItemInserted(i);
        }
    }

    public void removeItemsFromTheRycyclerView() {
        // Removes from the last index down so each index still points at an existing item; with 3
        // words it removes 2, then 1, then 0.
        for (int i = learnedWordsVM.getExpressions().size() - 1; i >= 0; i--) {
            wordRecyclerAdapter.removeItem(i);
            wordRecyclerAdapter.notifyItemRemoved(i);
        }
    }

}
