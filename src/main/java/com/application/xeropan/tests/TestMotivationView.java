/*
 * A RelativeLayout that builds its single centred TextView in code, with no layout file. Every
 * constructor runs init, so text exists before setText is called. TestMotivationController creates
 * it with the message constructor and hands it to a TestMotivationListener.
 */
package com.application.xeropan.tests;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;

/**
 * The motivation page that a test page shows in its help container: one encouraging sentence.
 */
public class TestMotivationView extends RelativeLayout {

    /**
     * Created in init and never replaced; setText writes to it.
     */
    private TextView text;

    public TestMotivationView(Context context) {
        super(context);
        init();
    }

    public TestMotivationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Delegates to the one-argument constructor first, so init has created the TextView before
     * setText uses it.
     */
    public TestMotivationView(Context context, String message) {
        this(context);
        setText(message);
    }

    private void init() {
        text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // The size is in scale-independent pixels, so it follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centred both ways; with full width and wrapped height, a long sentence wraps in the
        // middle of the page.
        params.addRule(CENTER_IN_PARENT);
        addView(text, params);
    }

    public void setText(String message) {
        text.setText(message);
    }
}
