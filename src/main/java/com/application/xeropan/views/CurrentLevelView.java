/*
 * Shows the user's current level as a title, a description and an icon, chosen from the
 * application's current island number, and opens the level chooser when tapped. When
 * learnedLanguageIsEnpam() is true, bind looks the island up in EnpamLevel, and otherwise in
 * Level. Both give the same three resource ids. init runs bind once the views are bound, and
 * refresh runs it again, so the host calls refresh after the island or the language changes.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.OpenLevelChooserEvent;
import com.application.xeropan.models.enums.EnpamLevel;
import com.application.xeropan.models.enums.Level;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_current_level)
public class CurrentLevelView extends FrameLayout {

    @App protected XeropanApplication app;

    @ViewById protected ImageView currentLevelImage;
    @ViewById protected TextView currentLevel;
    @ViewById protected TextView currentLevelDescription;

    public CurrentLevelView(Context context) {
        super(context);
    }

    public CurrentLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CurrentLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        bind();
    }

    private void bind(){
        // Skips binding before the views exist. Only currentLevel is checked, so the description
        // and image are assumed to be bound along with it.
        if (currentLevel != null) {
            int currentIsland = app.getCurrentIsland();

            if (app.getUser_2().learnedLanguageIsEnpam()) {
                // A null lookup means no level matches this island, and the views then keep
                // whatever they showed before.
                EnpamLevel levelType = EnpamLevel.getLevelType(currentIsland);
                if (levelType != null) {
                    currentLevel.setText(levelType.getCurrentLevelTitleRes());
                    currentLevelDescription.setText(levelType.getCurrentLevelNameRes());
                    currentLevelImage.setImageResource(levelType.getIconResource());
                }
            } else {
                Level levelType = Level.getLevelType(currentIsland);
                if (levelType != null) {
                    currentLevel.setText(levelType.getCurrentLevelTitleRes());
                    currentLevelDescription.setText(levelType.getCurrentLevelNameRes());
                    currentLevelImage.setImageResource(levelType.getIconResource());
                }
            }
        }
    }

    public void refresh(){
        bind();
    }

    /**
     * Both the button layout and the icon post an OpenLevelChooserEvent created with true on the
     * ServiceBus, rather than calling a listener.
     */
    @Click({R.id.currentLevelButtonLayout, R.id.currentLevelImage})
    protected void modifyYourLevelClick(){
        ServiceBus.triggerEvent(new OpenLevelChooserEvent(true));
    }
}
