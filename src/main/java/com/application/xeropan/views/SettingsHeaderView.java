/*
 * Draws a settings section header whose text and style come from XML attributes. The attribute
 * constructors read text and type from the SettingsHeaderView_ styleable. init, run once the views
 * are bound, puts the text into headerText and applies one of two restyled looks for type 1 or 2,
 * leaving the layout's own styling for any other type.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_settings_header)
public class SettingsHeaderView extends LinearLayout {

    /**
     * Null, with type 0, when built through the single-argument constructor, since only the
     * attribute constructors read them.
     */
    String text;
    int type;

    @ViewById TextView headerText;
    @ViewById LinearLayout root;

    public SettingsHeaderView(Context context) {
        super(context);
    }

    public SettingsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public SettingsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingsHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables(attrs);
    }

    private void initVariables(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsHeaderView_);
        text = a.getString(0);
        // Index 0 is the header text and index 1 the style type, which defaults to 0 when the
        // attribute is absent.
        type = a.getInt(1, 0);
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        a.recycle();
    }

    @AfterViews
    public void init() {
        headerText.setText(text);
        if(type == 1) {
            Typeface frontFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            headerText.setTypeface(frontFont);
            // getDimension yields pixels, so the size is set in PX units to avoid scaling it a
            // second time.
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ux_small_text_xl));
            headerText.setTextColor(getResources().getColor(R.color.ux_text_grey));
            headerText.setGravity(Gravity.CENTER);
            headerText.setAllCaps(false);
        } else if(type == 2) {
            Typeface frontFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            headerText.setTypeface(frontFont);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ux_small_text_xxl));
            headerText.setTextColor(getResources().getColor(R.color.ux_general_blue));
            headerText.setGravity(Gravity.CENTER);
            headerText.setAllCaps(false);
        }
    }

    /**
     * Works only after the views are bound; headerText is null before that.
     */
    public void setText(String text) {
        headerText.setText(text);
    }
}
