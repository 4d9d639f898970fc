/*
 * Draggable popup that shows either the correct answer after a wrong choice or a grammar note,
 * with an optional mini grammar area and a subscription tag. TestCorrectionPopupView_ fills its
 * views and the application object, and then init styles the tag. bind sets up touch and
 * long-press dragging, formats the answer and decides which extra parts show. bindForGrammar
 * reuses bind and then swaps the title. While attached to a window, the view listens on ServiceBus
 * for events that show or hide the tag, and a click on the mini grammar area records analytics and
 * posts ShowGrammar.
 */
package com.application.xeropan.tests.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LockMiniGrammarEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShowGrammar;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.tests.presenter.TestCorrectionDragTouchListener;
import com.application.xeropan.tests.presenter.TestCorrectionShadowBuilder;
import com.application.xeropan.utils.CustomTypefaceSpan;
import com.application.xeropan.views.SubscriptionStateTag;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_test_correction_popup)
public class TestCorrectionPopupView extends FrameLayout {

    @ViewById
    ConstraintLayout root;
    @ViewById
    TextView correctAnswer;
    @ViewById
    TextView title;
    @ViewById
    SubscriptionStateTag subscriptionStateTag;
    @ViewById
    ConstraintLayout miniGrammarContainer;
    @App
    XeropanApplication app;
    @ViewById
    RelativeLayout correctionContainer;
    @ViewById
    ImageView sideIndicator;
    /**
     * Becomes true on the first bind and stays true, because clear does not reset it.
     */
    private boolean isBound = false;

    public TestCorrectionPopupView(Context context) {
        super(context);
    }

    public TestCorrectionPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestCorrectionPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false only when all three hold: the lesson is not an onboarding lesson (or it or its
     * type is null), the user is missing or not pro, and the first free mini grammar has already
     * been shown. For example, an onboarding lesson always gives true, and a non-pro user on a
     * regular lesson gets true until that setting is set.
     */
    private boolean isMiniGrammarAvailable(LessonDTO lessonDTO) {
        return !((lessonDTO == null || lessonDTO.getLessonType() == null || !lessonDTO.getLessonType().equals(LessonType.ONBOARDING_LESSON))
                && (app.getUser_2() == null || !app.getUser_2().getState().getPayment().isProStatus()) && app.getSettings().isFirstFreeMiniGrammarShowed());
    }

    /**
     * True when a user exists, has time left in the lessons limit and is not pro.
     */
    private boolean lessonTimerAvailable(){
        return (app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit())
                && (app.getUser_2() != null && !app.getUser_2().isPro());
    }

    public void bind(TestDTO questionTest, String answer, int screenWidth, LessonDTO lessonDTO) {
        // The touch listener receives root's position at bind time, the screen width and the same
        // background drawable twice.
        root.setOnTouchListener(new TestCorrectionDragTouchListener(root.getX(), root.getY(), screenWidth, R.drawable.test_correction_popup_bg, R.drawable.test_correction_popup_bg));

        isBound = true;

        // A long press starts a system drag with this view as local state.
        // TestCorrectionShadowBuilder draws the shadow at the view's size with the touch point at
        // its centre. Returning false leaves the long click unconsumed.
        root.setOnLongClickListener(view -> {
            ClipData dragData = ClipData.newPlainText("", view.toString());

            // Instantiate the drag shadow builder.
            TestCorrectionShadowBuilder myShadow = new TestCorrectionShadowBuilder(view);

            // Start the drag.
            view.startDrag(dragData,  // The data to be dragged
                    myShadow,  // The drag shadow builder
                    view,      // Local state
                    0          // Flags
            );
            return false;
        });

        // Sentences are capitalized, other answers are left as they are
        if (answer.contains(".") || answer.contains("?") || answer.contains("!")) {
            String word = answer;
            // Only the first character changes, using US rules: "it is." becomes "It is.", while
            // "cat" has no sentence mark and stays as it is. This branch needs a mark, so the
            // answer has at least one character for substring.
            answer = word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1);
        }
        // The answer is parsed as HTML. Each link span gets a bold-font span over the same range
        // with underlining turned off, and the link span itself stays.
        Spannable content = (Spannable) Html.fromHtml(answer);
        for (URLSpan link : content.getSpans(0, content.length(), URLSpan.class)) {
            Typeface theFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
            CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", theFont) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            content.setSpan(boldSpan, content.getSpanStart(link), content.getSpanEnd(link), 0);
        }
        // The answer is the right one after a wrong choice: the title says so (a grammar note's
        // bind sets its own title after this).
        title.setText(R.string.test_correction_popup_view_wrong_answer);
        correctAnswer.setText(content);
        // A non-empty grammar helper shows the mini grammar area with the top-only background. The
        // tag appears only when neither the mini grammar rule nor the lesson timer allows access.
        // Otherwise the full popup background is used and both extras are hidden.
        if (questionTest.getGrammarHelper() != null && questionTest.getGrammarHelper().length() > 0) {
            correctionContainer.setBackgroundResource(R.drawable.test_correction_bg_top);
            miniGrammarContainer.setVisibility(VISIBLE);
            if (isMiniGrammarAvailable(lessonDTO) || lessonTimerAvailable()) {
                subscriptionStateTag.setVisibility(GONE);
            } else {
                subscriptionStateTag.setVisibility(VISIBLE);
            }
        } else {
            correctionContainer.setBackgroundResource(R.drawable.test_correction_popup_bg);
            miniGrammarContainer.setVisibility(GONE);
            subscriptionStateTag.setVisibility(GONE);
        }
    }

    public void bindForGrammar(TestDTO questionTest, String grammar, int screenWidth, LessonDTO lessonDTO) {
        // The empty answer has no sentence mark, so it is not capitalised. The title set by bind
        // is then replaced with the grammar text, and the answer line is hidden.
        bind(questionTest, "", screenWidth, lessonDTO);
        title.setText(grammar);
        correctAnswer.setVisibility(GONE);
    }

    /**
     * Removes every child of root, while the view fields keep pointing at the removed views.
     */
    public void clear() {
        if (root != null) {
            root.removeAllViews();
        }
    }

    @Click(R.id.miniGrammarContainer)
    void miniGrammarClicked() {
        // An analytics failure is printed and swallowed, so the ShowGrammar event is still posted.
        try {
            AnalyticsManager_.getInstance_(getContext())
                    .trackEvent(AnalyticsManager.CTAEvent.MINI_GRAMMAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceBus.triggerEvent(new ShowGrammar());
    }

    /**
     * Runs once the views are bound, so subscriptionStateTag is set.
     */
    @AfterViews
    protected void init() {
        subscriptionStateTag.setStyleForExpressionLearner();
    }

    public boolean isBound() {
        return isBound;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the two subscriber methods active
        // only while the view is in a window.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onLockMiniGrammarEvent(LockMiniGrammarEvent event) {
        // Shows the tag only for an event that carries a lesson for which both access checks fail;
        // this handler never hides it.
        if (event != null && subscriptionStateTag != null && event.getLessonDTO() != null &&
                !isMiniGrammarAvailable(event.getLessonDTO()) && !lessonTimerAvailable()) {
            subscriptionStateTag.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // Hides the tag when the event reports a pro user; this handler never shows it again.
        if (event != null && event.isUserPro() && correctionContainer != null) {
            if (subscriptionStateTag != null) {
                subscriptionStateTag.setVisibility(GONE);
            }
        }
    }
}
