/*
 * FrameLayout card, laid out from view_learned_language by AndroidAnnotations, that shows how many
 * stars the user has collected and which language they are learning, and opens the language picker
 * when either change control is tapped. The library injects the application and the three child
 * views; bind writes to those views, so it must run after that injection. The star count comes
 * from the profile passed in, while the language comes from the application's current user.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_learned_language)
public class LearnedLanguageView extends FrameLayout {

    @App
    protected XeropanApplication app;
    @ViewById
    protected TextView collectedStarsByLanguage;
    @ViewById
    protected ImageView learnedLanguageImage;
    @ViewById
    protected TextView learnedLanguage;
    /**
     * Last non-null profile passed to bind.
     */
    protected ProfileDTO profile;

    public LearnedLanguageView(Context context) {
        super(context);
    }

    public LearnedLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearnedLanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LearnedLanguageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null profile leaves every view and the stored profile as they were. Example: 42 collected
     * stars are formatted into profile_language_collected_stars as its single argument.
     */
    public void bind(ProfileDTO profile) {
        if (profile != null) {
            this.profile = profile;
            int collectedStars = profile.getMyResults().getCollectedStars();
            collectedStarsByLanguage.setText(getResources().getString(R.string.profile_language_collected_stars, collectedStars));

            // Looked up by the learned-language code of the app's user, not taken from the profile
            // argument.
            SelectableLanguageRes languageRes = SelectableLanguageRes.findByIdentifier(app.getUser_2().getLearnedLanguageCode());

            learnedLanguageImage.setImageResource(languageRes.getLanguageIconRes());
            learnedLanguage.setText(getResources().getString(languageRes.getLanguageTranslatedTitleRes()));

        }
    }

    @Click({R.id.changeLanguageButton, R.id.changeLangWithIcon})
    public void onChangeLanguageClick() {
        LanguagesActivity_.intent(getContext()).start();
        // Tracking runs after the screen is started, and any exception from it is caught and
        // printed, so an analytics failure cannot block the navigation or the transition below.
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.LEARN_OTHER_LANGUAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // overridePendingTransition needs an activity and applies to the start just made; from any
        // other context the default animation is used.
        if (getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity)getContext()).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }

    }
}
