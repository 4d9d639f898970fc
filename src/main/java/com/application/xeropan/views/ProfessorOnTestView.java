/*
 * A FrameLayout that shows a professor avatar, a container for an indicator, and a TextSwitcher
 * whose text changes with in and out animations. It also records whether the professor is in the
 * normal state or the wrong-answer state. Annotated fields are filled before init runs. init
 * installs the text factory and animations, then resets the avatar and state to normal. Callers
 * then switch the state, show or hide the indicator, set its text, and call clear to release the
 * views.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_professor_on_test)
public class ProfessorOnTestView extends FrameLayout {

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView professorIcon;
    @ViewById
    TextSwitcher indicatorText;
    @ViewById
    LinearLayout indicatorContainer;
    private boolean isAfterViews = false;
    private int size;
    private ViewFactory viewFactory;

    public enum State {
        NORMAL,
        WRONG_ANSWER
    }

    /**
     * Does nothing until the views are bound. Afterwards indicatorText is null, so
     * setIncidatorText must not be called after clear.
     */
    public void clear() {
        if(root!=null) {
            viewFactory = null;
            indicatorText = null;
            root.removeAllViews();
        }
    }

    public ProfessorOnTestView(Context context) {
        super(context);
    }

    public ProfessorOnTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfessorOnTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ProfessorOnTestView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts as NORMAL. init resets it to NORMAL again, so a setupCorrectionProf call made before
     * init does not survive.
     */
    protected State state= State.NORMAL;

    @AfterViews
    void init() {
        // The TextSwitcher calls makeView when setFactory runs, to build the two TextViews it
        // alternates between. The factory must be set before setText is used.
        viewFactory = new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // getDimension returns pixels, so the unit is PX to avoid scaling the size a
                // second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ProfessorOnTestView_indicator_text_size));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };
        indicatorText.setFactory(viewFactory);
        // These animations play on every setText, with the old text leaving as the new text
        // enters.
        indicatorText.setInAnimation(getContext(), R.anim.image_switcher_in);
        indicatorText.setOutAnimation(getContext(), R.anim.image_switcher_out);
        isAfterViews = true;
        setupNormalProf();
    }

    public void loadAvatarImage(String url) {
        // A null or empty url leaves the current icon unchanged.
        if(url!=null && !url.isEmpty())
            UiUtils.displayImage(url, professorIcon);
    }

    public void setupNormalProf() {
        // Puts back the default head image, replacing any avatar that loadAvatarImage set.
        professorIcon.setImageResource(R.drawable.test_doc_head);
        state = State.NORMAL;
    }

    public void setupCorrectionProf() {
        // Changes only the state; the icon and indicator stay as they were.
        state = State.WRONG_ANSWER;
    }
    
    public State getState() {
        return state;
    }

    public void showIndicator() {
        indicatorContainer.setVisibility(VISIBLE);
    }

    public void hideIndicator() {
        // GONE removes the container from layout as well as hiding it.
        indicatorContainer.setVisibility(GONE);
    }

    public void setIncidatorText(String text) {
        indicatorText.setText(text);
    }
}
