package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A settings row with an icon, the name given in its XML attributes and an on/off switch.
 */
@EViewGroup(R.layout.view_setting_toggle)
public class SettingToggleView extends SettingView {

    @ViewById
    ImageView settingIcon;
    @ViewById
    AppCompatTextView settingName;
    @ViewById
    SwitchCompat switchButton;
    @ViewById
    LinearLayout root;

    public SettingToggleView(Context context) {
        super(context);
    }

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The state is set before the listener is attached, so binding never fires the listener.
     */
    public void bindToggle(boolean state, CompoundButton.OnCheckedChangeListener listener) {
        setSettingName(settingName);
        settingIcon.setImageDrawable(icon);
        switchButton.setChecked(state);
        switchButton.setOnCheckedChangeListener(listener);
    }
}
