/*
 * Renders one tile of a type-12 test, showing an image, an expression or its translation from the
 * bound model, with an overlay whose look follows the tile's State. bind sets the model, resets
 * the state to NONE, gives the TextSwitcher its view factory and animations, and then fills the
 * tile according to the model's mode. showTranslation and showOriginal swap the shown text later,
 * using the switcher's animations, and setState and showSolved change the overlay. The @ViewById
 * fields are filled by the generated subclass, so bind needs a view from that subclass.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.joooonho.SelectableRoundedImageView;
import com.kaushikthedeveloper.squarelayout.SquareLinearLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_12_item)
public class TestType12ItemView extends LinearLayout {

    /**
     * Each constant holds the drawable resource id used for the overlay; NONE's id is not used,
     * because setState turns NONE into a transparent background instead.
     */
    public enum State {
        NONE(R.drawable.test_12_item_empty), SELECTED(R.drawable.test_12_item_selected), BAD(R.drawable.test_12_item_incorrect), GOOD(R.drawable.test_12_item_correct);
        /**
         * Enum constants are single shared instances, so setColor changes the value seen by every
         * tile.
         */
        protected int color;

        State(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    protected TestType12Model model;
    protected State state;
    @ViewById
    SelectableRoundedImageView image;
    @ViewById
    SelectableRoundedImageView colorLayer;
    @ViewById
    SquareLinearLayout root;

    @ViewById
    SelectableRoundedImageView textBackground;
    @ViewById
    TextSwitcher text;


    public TestType12ItemView(Context context) {
        super(context);
    }

    public TestType12ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType12ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestType12Model getModel() {
        return model;
    }

    /**
     * The factory is set before any setText, because the switcher takes its text views from the
     * factory. For IMAGE, the image is loaded from the expression's image URL with the MEMORY_GAME
     * option, and the text parts are hidden.
     */
    public TestType12ItemView bind(TestType12Model model) {
        this.model = model;
        setState(State.NONE);

        text.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createItemView();
            }
        });
        text.setInAnimation(getContext(), R.anim.image_switcher_in);
        text.setOutAnimation(getContext(), R.anim.image_switcher_out);

        switch (model.getMode()) {
            case IMAGE:
                image.setVisibility(VISIBLE);
                textBackground.setVisibility(GONE);
                text.setVisibility(GONE);
                UiUtils.displayImage(model.getExpression().getImage().getUrl(), image, UiUtils.ImageOption.MEMORY_GAME);
                break;
            case EXPRESSION:
                image.setVisibility(GONE);
                textBackground.setVisibility(VISIBLE);
                text.setVisibility(VISIBLE);
                text.setText(model.getExpression().getExpression());
                break;
            case TRANSLATION:
                image.setVisibility(GONE);
                textBackground.setVisibility(VISIBLE);
                text.setVisibility(VISIBLE);
                text.setText(model.getExpression().getTranslatedExpression());
                break;
        }
        return this;
    }

    /**
     * Inflates the text item, turns on normal hyphenation and high-quality line breaking from API
     * 23, and makes the text fill the switcher and sit centred. Each call also decodes the
     * background bitmap and sets it on textBackground.
     */
    private View createItemView() {
        TextView textView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_12_text_item, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            textView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        }
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_type_12_text_background);
        textBackground.setImageBitmap(bitmap);

        return textView;
    }

    /**
     * Does nothing until the views are injected; after that it drops the image reference and
     * removes all children of root.
     */
    public void clear() {
        if (root != null) {
            image = null;
            root.removeAllViews();
        }
    }

    /**
     * NONE sets a transparent overlay at once; every other state animates the overlay to that
     * state's drawable.
     */
    public void setState(State state) {
        this.state = state;
        if (state.equals(State.NONE)) {
            colorLayer.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            AnimationHelper.drawableChangeAnim(colorLayer, getResources().getDrawable(state.getColor()));
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Marks the tile correct and fades the whole view in.
     */
    public void showSolved() {
        setState(State.GOOD);
        AnimationHelper.alphaFadeInAnimation(this);
    }

    /**
     * Shows the side opposite to the mode: EXPRESSION shows the translated text, and TRANSLATION
     * shows the expression. IMAGE has no case, so the tile does not change.
     */
    public void showTranslation() {
        switch (model.getMode()) {
            case EXPRESSION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
            case TRANSLATION:
                text.setText(model.getExpression().getExpression());
                break;
        }
    }

    /**
     * Restores the text that bind chose for the mode; IMAGE tiles are left unchanged.
     */
    public void showOriginal() {
        switch (model.getMode()) {
            case EXPRESSION:
                text.setText(model.getExpression().getExpression());
                break;
            case TRANSLATION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
        }
    }
}
