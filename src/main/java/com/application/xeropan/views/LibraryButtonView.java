/*
 * A library entry button that shows one of three kinds of content (title, description and icon), a
 * badge and an optional hint line, and swaps its icon for a spinner while a click is being
 * handled. bind fills the text and icon for the given Type and stores the caller's listener. It
 * then passes the BadgeInfo to updateBadge, which sets the badge from a flag and shows or hides
 * the hint from a count. A click on the root shows the spinner and calls the stored listener, and
 * hideProgress brings the icon back. The view fields and both managers are assigned by
 * LibraryButtonView_ once its layout is inflated, so bind must not run before that.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.models.dto.BadgeInfo;
import com.application.xeropan.net.AnalyticsManager;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_library_button)
public class LibraryButtonView extends RelativeLayout {

    @Bean
    protected AnalyticsManager analyticsManager;

    @Bean
    ResourceManager resourceManager;

    public enum Type {
        EXPRESSION_LEARNER, TEACH_BOT, GRAMMAR
    }

    @ViewById
    protected
    ConstraintLayout root, contentRoot;
    @ViewById
    protected
    CardView card;
    @ViewById
    protected
    ImageView buttonIcon;
    @ViewById
    protected
    TextView title, description;
    @ViewById
    protected
    CircularProgressView progressView;
    @ViewById
    protected
    ImageView badge;
    @ViewById
    protected
    TextView buttonHintText;
    @ViewById
    protected
    FrameLayout buttonHintContainer;

    /**
     * Set by bind and called by handleButtonClick without a null check, so bind must run before
     * the root can be clicked.
     */
    private View.OnClickListener clickListener;

    public LibraryButtonView(Context context) {
        super(context);
    }

    public void bind(Type type, BadgeInfo badgeInfo, View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        // All three types take their title from a fixed string resource. TEACH_BOT and GRAMMAR ask
        // ResourceManager for the description, while EXPRESSION_LEARNER uses a fixed string.
        switch (type){
            case EXPRESSION_LEARNER:
                title.setText(getContext().getResources().getString(R.string.library_expression_button_title));
                description.setText(getContext().getResources().getString(R.string.library_expression_button_description));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_library_expression_learner));
                break;
            case TEACH_BOT:
                title.setText(getContext().getResources().getString(R.string.library_teachbot_button_title));
                description.setText(resourceManager.getLibraryTeachbotButtonDescription(getContext()));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_library_teach_bot));
                break;
            case GRAMMAR:
                title.setText(getContext().getResources().getString(R.string.library_grammar_button_title));
                description.setText(resourceManager.getLibraryGrammarButtonDescription(getContext()));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_library_grammar));
                break;
        }

        // A null badgeInfo leaves the badge and hint exactly as an earlier bind or update left
        // them.
        updateBadge(badgeInfo);
        title.requestLayout();
    }

    @Click(R.id.root)
    protected void handleButtonClick() {
        // The spinner stays in place of the icon until hideProgress is called. The root is not
        // disabled here, so repeated clicks call the listener again unless
        // setButtonClickable(false) is used.
        progressView.setVisibility(View.VISIBLE);
        buttonIcon.setVisibility(View.GONE);
        clickListener.onClick(this);
    }

    public LibraryButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibraryButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LibraryButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        // 1 is TextViewCompat's uniform auto-size type, so the title text is scaled to fit its
        // bounds using the default size limits.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(title, 1);
    }

    public void setButtonClickable(boolean clickable) {
        // The click handler is attached to root, so disabling it stops handleButtonClick from
        // being reached by taps.
        root.setEnabled(clickable);
    }

    public void hideProgress() {
        // The null check lets this be called before the views are bound without throwing.
        if (progressView != null) {
            progressView.setVisibility(GONE);
            buttonIcon.setVisibility(VISIBLE);
        }
    }

    public void setButtonBadgeVisibility(boolean visible) {
        if (badge != null) {
            badge.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setButtonHintVisibility(boolean visible) {
        if (contentRoot != null) {
            // The container's show or hide is animated within contentRoot. When contentRoot is not
            // yet bound, both the animation and the visibility change are skipped.
            TransitionManager.beginDelayedTransition(contentRoot, new AutoTransition());
            buttonHintContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showButtonHint(String text, int passiveAmount) {
        // A count of 3 sets the text and reveals the hint; 0 or a negative count hides it and
        // leaves the old text. The visibility check skips a new transition when the hint is
        // already showing, so only the text changes.
        if (passiveAmount > 0) {
            buttonHintText.setText(text);
            if (buttonHintContainer.getVisibility() != VISIBLE) {
                setButtonHintVisibility(true);
            }
        } else {
            setButtonHintVisibility(false);
        }
    }

    public void updateBadge(BadgeInfo badgeInfo) {
        if (badgeInfo != null) {
            setButtonBadgeVisibility(badgeInfo.isExpressionLearnerBadge());
            // The count is used twice: it is formatted into the hint string and it decides whether
            // the hint shows. For example, a count of 4 shows a hint built from 4, and a count of
            // 0 hides the hint.
            showButtonHint(getResources().getString(R.string.passive_expressions_in_vocabulary_hint,badgeInfo.getExpressionLearnerBadgeCount()),badgeInfo.getExpressionLearnerBadgeCount());
        }
    }
}
