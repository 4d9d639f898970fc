/*
 * A settings row pairing a text label with a SwitchCompat, whose child views are set from
 * R.layout.view_new_setting_toggle by NewSettingToggleView_.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_setting_toggle)
public class NewSettingToggleView extends LinearLayout {

    @ViewById TextView settingName;
    @ViewById SwitchCompat switchButton;
    @ViewById LinearLayout root;

    public NewSettingToggleView(Context context) {
        super(context);
    }

    /**
     * The checked state is set before the new listener is attached, so that listener is not told
     * of the initial state. A listener left from an earlier bindToggle call would still fire. A
     * null state throws when unboxed.
     */
    public void bindToggle(String name, Boolean state, CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setChecked(state);
        switchButton.setOnCheckedChangeListener(listener);
        settingName.setText(name);
        // Type 1 is TextViewCompat's uniform auto-size, so the label shrinks to fit its bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(settingName, 1);
    }
    public NewSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchCompat getSwitchButton() {
        return switchButton;
    }

    /**
     * Changes only the label; the switch and its listener stay as they are.
     */
    public void setText(String text) {
        settingName.setText(text);
    }
}
