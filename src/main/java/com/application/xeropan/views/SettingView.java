/*
 * Serves as the base LinearLayout for settings rows, reading an icon, a label text and a toggle
 * flag from the SettingView_ styled attributes when built from XML. Subclasses use these values
 * when binding, and setSettingName copies the text into a name view.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

public class SettingView extends LinearLayout {

    protected Drawable icon;
    protected String text;

    View.OnClickListener onClickListener;

    protected boolean isToggleButton;
    /**
     * Subclasses set this; SettingLinkView sets it when its reveal animation ends.
     */
    protected boolean isComplete;

    /**
     * No attributes are read here, so icon and text stay null and isToggleButton stays false.
     */
    public SettingView(Context context) {
        super(context);
    }

    private void initVariables(AttributeSet attrs) {
        // Missing attributes give a null icon, null text and a false flag. The TypedArray is
        // recycled as soon as the values are read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingView_);

        icon = a.getDrawable(1);
        text = a.getString(2);
        isToggleButton = a.getBoolean(0, false);

        a.recycle();
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVariables(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables(attrs);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * The context must be an XActivity or the cast throws ClassCastException. The text is set
     * through runOnUiThread, so callers off the main thread can use this.
     */
    public void setSettingName(final AppCompatTextView settingName){
        ((XActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingName.setText(text);
            }
        });
    }

}
