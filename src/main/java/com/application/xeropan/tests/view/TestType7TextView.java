/*
 * Auto-resizing text view with a fixed look: centred text, bordered background, grey text and a
 * Roboto Medium font loaded from assets. Its size is fitted again between two dimension bounds
 * each time it is attached to a window and each time its text is set. It also carries a helperChar
 * flag that it stores but does not read itself.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

public class TestType7TextView extends AutoResizeTextView {

    private boolean helperChar;

    public TestType7TextView(final Context context) {
        super(context);
        init();
    }

    private void resize(){
        // getDimension returns pixels, so the fitted size stays between text_tiny and _16ssp after
        // scaling.
        setMaxTextSize(getResources().getDimension(R.dimen._16ssp));
        setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        // Bounds are set before resizeText so each fit uses the current limits.
        resizeText();
    }

    public void init(){
        setGravity(Gravity.CENTER);
        setBackground(getResources().getDrawable(R.drawable.test_border));
        setTextColor(getResources().getColor(R.color.grey1));
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/RobotoMedium.ttf"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resize();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Runs after super.setText so the size is fitted to the new text rather than the old one.
        resize();
    }

    public TestType7TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestType7TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void clearBackground() {
        // Removes the border that init set; the text itself is unchanged.
        setBackground(null);
    }

    public boolean isHelperChar() {
        return helperChar;
    }

    public void setHelperChar(boolean helperChar) {
        this.helperChar = helperChar;
    }
}
