package com.application.xeropan.views.Content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The switch above a content that has both a video and an audio: checked plays the audio. Not a
 * FrameLayout: ContentContainer's switch folds every FrameLayout of the page as the video's frame.
 */
@EViewGroup(R.layout.view_content_video_audio_switcher)
public class ContentVideoAudioSwitcher extends LinearLayout {

    @ViewById
    SwitchButton switchButton;

    public ContentVideoAudioSwitcher(Context context) {
        super(context);
    }

    public ContentVideoAudioSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentVideoAudioSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }
}
