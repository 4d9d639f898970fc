/*
 * Base screen for fill-the-gap tests, where the sentence is shown in a web view and the learner
 * picks words for its gaps from a list below it. initMain wires up the web view, the list,
 * optional audio and the checker button. The page's script then supplies the choices through
 * setAdapter and the gap counts through the parent class. The check button sends the answer back
 * to the script, whose result arrives in setTestInUI. Subclasses supply the script path, the
 * adapter, the click rules and the result handling, and clear releases the views and listeners
 * once the screen is done.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.SpacesItemDecoration;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.tests.adapters.BaseFillTheGapRecyclerAdapter;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_5_layout)
public abstract class BaseFillTheGapChoosingFragment extends FillTheGapParentFragment {

    /**
     * Reset to false each time initMain runs.
     */
    protected boolean isBound = false;

    /**
     * Set back to true whenever setAdapter installs a new list of choices.
     */
    protected boolean allowClick = true;
    /**
     * Fraction of the screen height given to each list row when the list height is fixed.
     */
    public static final double FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER = 0.05;

    @ViewById
    XWebView webView;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    LinearLayout check;
    @ViewById
    FrameLayout listViewRelative;
    @ViewById
    RelativeLayout audio;
    @ViewById
    ContentAudio contentAudio;
    @ViewById
    Checker checker;
    @ViewById
    FrameLayout webViewContainer;

    @ViewById
    ConstraintLayout rootLayout;

    /**
     * Replaced by a new adapter each time the script sends a new set of choices.
     */
    protected BaseFillTheGapRecyclerAdapter mAdapter;
    /**
     * Kept so that clear can remove the same listener that initMain added.
     */
    RecyclerView.OnItemTouchListener onItemTouchListener;

    protected abstract String getJsPath();

    @Override
    protected TestCorrectionView testCorrectionView() {
        return testCorrectionView;
    }

    protected abstract boolean getScrollFadingEnabled();

    @Override
    protected XWebView webView() {
        return this.webView;
    }

    protected abstract void selectItemView(TestType5ListItem ttli, int itemPosition);

    /**
     * Bound to the main looper in initMain.
     */
    protected Handler handler;

    @Override
    public void clear() {
        // The parent is cleared first. Each view is then released and its reference nulled, so
        // later callbacks that check for null skip their work.
        super.clear();

        if (checker != null) {
            checker.clear();
        }

        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        // The page is swapped for a blank one and the script bridge is removed before the view is
        // cleared, so the page can no longer call into this fragment.
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.clear();
            webView = null;
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        // The touch listener and the adapter are detached before the references are dropped.
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(onItemTouchListener);
            recyclerView.setAdapter(null);
            recyclerView = null;
            onItemTouchListener = null;
        }

        if (audio != null) {
            for (int i = 0; i < audio.getChildCount(); i++) {
                if (audio.getChildAt(i) instanceof ContentAudio) {
                    ((ContentAudio) audio.getChildAt(i)).clear();
                }
            }
        }

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // getFields sees only public fields, inherited ones included. The first field that cannot
        // be set to null throws, which ends the loop, and the exception is ignored.
        try {
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception e) {
        }

        // Only asks the runtime for a collection; it may not run at once.
        System.gc();
    }

    /**
     * Runs on the UI thread. Once every gap is filled, the choice list fades out and the check
     * button is enabled.
     */
    @Override
    @UiThread
    protected void enableCheckIfNeeded() {
        if (isReadyForCheck()) {
            AnimationHelper.alphaFadeOutAnimation(recyclerView);
            this.checker.enableCheck();
        }
    }

    /**
     * Runs after the annotated views are injected. Without a test, only a log line is written. The
     * list, audio and web view are fully set up only while the test is unchecked; otherwise only
     * the web view assets and the container references are set.
     */
    @AfterViews
    public void initMain() {
        handler = new Handler(Looper.getMainLooper());
        isBound = false;
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
        } else {
            this.webView.setAssets("test5", getJsPath());
            testHelpContainer = (TestHelpContainerView) this.getView().findViewById(R.id.helpTextContainer);
            testContainer = (FrameLayout) this.getView().findViewById(R.id.baseTestContainer);
            bottomButton = checker;
            checkerState = TestFragment.CheckerState.NEXT;
            // Renders the web view in software.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (this.getStatus().equals(TestFragment.TestStatus.NO_CHECKED)) {
                testDescription.setText(test, lesson);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getView().getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setScrollbarFadingEnabled(getScrollFadingEnabled());
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(mLayoutManager);

                // Row spacing uses the small gap dimension; the same value is counted four times
                // in the TestType5 height below.
                recyclerView.addItemDecoration(new SpacesItemDecoration((int) this.getResources().getDimension(R.dimen.gap_small)));
                mAdapter = getNewAdapter(null);
                recyclerView.setAdapter(mAdapter);

                // TestType5 shows exactly three items in its list
                if (this instanceof TestType5) {
                    // With a 2000px-tall screen and a 10px gap, this gives 2000 × 0.05 × 3 + 10 ×
                    // 4 = 340px.
                    recyclerView.getLayoutParams().height = (int) (UiUtils.getHeight(requireActivity()) * FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER * 3 + (int) this.getResources().getDimension(R.dimen.gap_small) * 4);
                }
                // Multiplying by 1f makes the list as wide as the screen.
                recyclerView.getLayoutParams().width = (int) (UiUtils.getWidth(requireActivity()) * 1f);

                onItemTouchListener = new RecyclerItemClickListener(this.getView().getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemTapped(View view, int itemPosition) {

                    }

                    @Override
                    public void onItemClick(View view, int itemPosition) {
                        // Taps that do not land on a row, or that the subclass rejects for that
                        // row, are dropped.
                        if (itemPosition != RecyclerView.NO_POSITION && isAllowClick(itemPosition)) {
                            onItemClicked(view, itemPosition);
                        }
                    }

                    @Override
                    public void onItemReleased(View view, int itemPosition) {
                    }
                });

                recyclerView.addOnItemTouchListener(onItemTouchListener);

                // Without audio, the audio block is hidden and its layout weight is added to the
                // list's, so weights of 3 and 1 become a list weight of 4.
                if (test.getAudio() == null) {
                    audio.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) listViewRelative.getLayoutParams();
                    LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) audio.getLayoutParams();
                    lpt.weight = lpt.weight + lpa.weight;
                    listViewRelative.setLayoutParams(lpt);
                } else {
                    audio.setVisibility(View.VISIBLE);
                    contentAudio.bind(new ContentAssetModel(test.getAudio()), this.getActivity(), getPageId());
                }
                // The page is loaded only after the list and the audio are set up.
                setWebView();

                // The check button starts disabled until enableCheckIfNeeded finds every gap
                // filled.
                checker.disableCheck();
                checker.upAnim(false);
            }
        }
    }

    protected abstract BaseFillTheGapRecyclerAdapter getNewAdapter(String adapterSelectValue);

    /**
     * Ignored once the answer has been checked. The list fades out over 200ms. Only then is a new
     * adapter built for the selected value s and filled with a shuffled copy of the choices; the
     * list then fades back in and is made clickable again.
     */
    @Override
    @UiThread
    public void setAdapter(final String[] array, final String s) {
        if (!isChecked) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0f);
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // clear may have nulled the list while the fade ran; in that case nothing is
                    // rebuilt.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                        mAdapter = getNewAdapter(s);
                        List<String> list = new ArrayList<>(Arrays.asList(array));
                        // The shuffle works on a copy, so the caller's array keeps its order.
                        Collections.shuffle(list);

                        mAdapter.addAll(list);
                        AnimationHelper.alphaFadeInAnimation(recyclerView);
                        recyclerView.setAdapter(mAdapter);
                        allowClick = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            oa.setDuration(200);
            oa.start();
        }

    }

    /**
     * Runs on the UI thread once the script reports the result. The list fades out, the checker
     * switches to Next and a checked event is posted for either outcome.
     */
    @Override
    @UiThread
    public void setTestInUI(boolean result, int selectedIndex, int correctIndex) {
        AnimationHelper.alphaFadeOutAnimation(recyclerView);
        checker.showNext();
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, result);
        }
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, result));
        if (result) {
            setStatus(TestStatus.CORRECT);

            // A correct result whose selected and correct indexes differ still posts a
            // wrong-answer event.
            if (selectedIndex != correctIndex) {
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }

            // The correction view is bound at most once; a view that is already bound is left as
            // it is.
            if (!testCorrectionView.isBound()) {
                hideAudioIfShown();
                testCorrectionView.bindForFillTheGap(test, getCorrectAnswerTranslation(), Boolean.TRUE, getRightAnswerTitle(), null, test.isGoogleTranslated());
                showCorrectAnswerView();
            }
            setTestResult(true);
        } else {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            setTestResult(false);
        }
        // Solved is set for both outcomes, after the subclass has handled the result.
        setSolved(true);
    }

    @Click(R.id.listview_check_button)
    public void checkClicked() {
        onCheckClicked();
    }

    @Click(R.id.listview_next_button)
    public void nextClicked() {
        doOnNextButtonClick();
    }

    /**
     * Only stores the test. initMain reads it, so bind must come before the views are set up for
     * the list to be built.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    /**
     * Asked on each row tap before onItemClicked.
     */
    protected abstract boolean isAllowClick(int itemPosition);

    protected abstract void onItemClicked(View view, int itemPosition);

    protected abstract void setTestResult(boolean isWCorrect);

}
