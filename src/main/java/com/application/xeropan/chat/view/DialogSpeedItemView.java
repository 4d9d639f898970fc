/*
 * One row of the chat bot speed picker: bind stores a 0-based speed and its checked state, shows
 * the matching label and check icon, and keeps the callback. Tapping the audio sample reports the
 * speed to that callback and plays the sample clip for that speed in the user's learned language,
 * or in English.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.SoundManager;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_bot_speed_item)
public class DialogSpeedItemView extends RelativeLayout {

    @App
    protected XeropanApplication app;
    @Bean
    protected SessionManager sessionManager;
    @ViewById
    TextView name;
    @ViewById
    ImageView check;
    @ViewById
    ImageView audioSample;
    /**
     * 0-based; resource names use speed + 1.
     */
    private int speed;
    private boolean isChecked;
    private SimplePopupHelper.ChatBotSpeedCallback changeListener;

    public DialogSpeedItemView(Context context) {
        super(context);
    }

    public DialogSpeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogSpeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Must run before sampleClicked, which calls changeListener without a null check.
     */
    public void bind(int speed, boolean checked, SimplePopupHelper.ChatBotSpeedCallback changeListener) {
        this.speed = speed;
        this.isChecked = checked;
        this.changeListener = changeListener;
        // Example: speed 0 looks up the string named ChatBotActivity.DropDown.speed.1.
        name.setText(getResources().getString(UiUtils.getStringResName(getContext(), "ChatBotActivity.DropDown.speed." + (speed + 1))));
        if (checked) {
            check.setImageResource(R.drawable.chat_bot_speed_check_on);
        } else {
            check.setImageResource(R.drawable.chat_bot_speed_check_off);
        }
    }

    /**
     * Stops any sound already playing before the sample starts. Example: speed 2 plays the raw
     * resource chat_bot_speed_sample_3_ followed by the language code.
     */
    @Click(R.id.audioSample)
    void sampleClicked() {
        changeListener.onSpeedChanged(speed);
        SoundManager.getInstance(getContext()).stop();
        SoundManager.getInstance(getContext()).play(UiUtils.getRawResName(getContext(), "chat_bot_speed_sample_" + (speed + 1) + "_" + getLanguageCode()));
    }

    /**
     * English when there is no current user or the session is a public administration member;
     * otherwise the user's learned language.
     */
    private String getLanguageCode() {
        if (app.getCurrentUser() != null) {
            if (sessionManager.isPublicAdministrationMember())
                return SelectableLanguageRes.ENGLISH.getLanguageCode();
            else
                return app.getCurrentUser().getLearnedLanguageCode();
        } else return SelectableLanguageRes.ENGLISH.getLanguageCode();
    }
}
