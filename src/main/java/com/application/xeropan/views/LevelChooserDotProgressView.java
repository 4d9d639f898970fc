/*
 * Row of progress dots, one per level of the selected language, with one dot drawn filled.
 * setBySelectedLanguage builds the dots and must run before bind or changeDotsGravity have any
 * effect, since both walk imageViews and levelCounter, which it fills. init, run after the layout
 * is bound, creates the list they share. Each dot is an ImageView centered in its own FrameLayout,
 * and every frame gets the same weight, so the dots spread evenly across dotRoot.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.SelectableLanguageRes;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.level_chooser_dot_progress_view)
public class LevelChooserDotProgressView
    extends LinearLayout
{

    @ViewById
    protected LinearLayout dotRoot;
    /**
     * Number of dots currently built; zero until setBySelectedLanguage runs.
     */
    protected int levelCounter;
    protected ArrayList<ImageView> imageViews;
    protected String savedLanguage = "";

    public LevelChooserDotProgressView(Context context) {
        super(context);
    }

    public LevelChooserDotProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelChooserDotProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
        imageViews = new ArrayList< ImageView >();
    }

    /**
     * Fills only the dot at index level and empties the rest; e.g. with 4 dots, bind(2) gives
     * empty, empty, filled, empty. A level outside 0..levelCounter-1 leaves every dot empty.
     */
    public void bind(int level) {
        for (int i = 0; i < levelCounter; i++) {
            imageViews.get(i).setImageResource(level == i ? R.drawable.progress_filled : R.drawable.progress_empty);
        }
    }

    public void changeDotsGravity(int gravity) {
        for (ImageView imageView :
                imageViews) {
            // The cast holds because every image sits in a FrameLayout built by
            // setBySelectedLanguage.
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            frameLayoutParams.gravity = gravity;
            imageView.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * The language must be non-null, since equals is called on it; repeating the saved language
     * returns without rebuilding, so the filled dot stays where it is.
     */
    public void setBySelectedLanguage(String language) {
        if (language.equals(this.savedLanguage)) {
            return;
        }
        this.savedLanguage = language;
        SelectableLanguageRes languageRes = SelectableLanguageRes.findByIdentifier(language);
        // Each dot count is one more than the seek bar maximum LevelChooserView sets for the same
        // language (6, 2, 3, 12), because a bar with max n has n+1 positions.
        switch (languageRes) {
            case GERMAN:
                this.levelCounter = 7;
                break;
            case FRENCH:
                this.levelCounter = 3;
                break;
            case SPANISH:
                this.levelCounter = 4;
                break;
            default:
                this.levelCounter = 13;
                break;
        }
        dotRoot.removeAllViews();
        imageViews.clear();
        // A weight sum of 10 per dot, with each frame weighted 10, gives every frame
        // 1/levelCounter of the width; e.g. 7 dots give a sum of 70, and each frame gets a
        // seventh.
        dotRoot.setWeightSum(levelCounter * 10);
        for (int i = 0; i < levelCounter; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Layout params are read only after addView, because adding the frame to dotRoot is
            // what gives it LinearLayout params to cast and edit.
            dotRoot.addView(frameLayout);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            linearLayoutParams.width = 0;
            linearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutParams.weight = 10;
            ImageView imageView = new ImageView(getContext());
            // A freshly built row always shows the first level as chosen.
            if (i == 0) {
                imageView.setImageResource(R.drawable.progress_filled);
            } else {
                imageView.setImageResource(R.drawable.progress_empty);
            }
            frameLayout.addView(imageView);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            frameLayoutParams.width = Math.round(getResources().getDimension(R.dimen.progressDotSize));
            frameLayoutParams.height = Math.round(getResources().getDimension(R.dimen.progressDotSize));
            frameLayoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(frameLayoutParams);
            imageViews.add(imageView);
        }
    }

}
