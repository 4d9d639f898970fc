/*
 * A loading screen styled by level. init(level) takes the colour and background for that level
 * from a table built once from IslandRes, picks a random title and description, tints the texts,
 * dots and continue button, and shows the loading container with the continue button hidden.
 * setupContinue later replaces the container with the continue button. setup loads the two text
 * arrays and must run before init. While the view is attached it listens on ServiceBus, and on a
 * locale change it reruns setup and then init with the stored level, so the texts come from the
 * new locale.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.utils.IslandRes;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_loading)
public class LoadingView  extends RelativeLayout {
    @ViewById
    RelativeLayout root;
    @ViewById
    LinearLayout loadingContainer;
    @ViewById
    TextView loadingDescription, loadingTitle, loadingText, continueText;
    @ViewById
    LinearLayout continueButton;
    @ViewById
    ImageView bg;
    @ViewById(R.id.dot_progress_bar)
    DotProgressBar dotProgressBar;
    /**
     * The last level passed to init, reused when the locale changes. It is 0 until init is first
     * called.
     */
    int level;

    private String[] texts, motivationTexts;

    /**
     * Keyed by IslandRes ordinal and shared by all instances.
     */
    private static HashMap<Integer, IslandStyle> islandColors = new LinkedHashMap();

    static {
        // One style per level (the islands are listed in level order): the island's colour, over
        // its illustration background.
        for (IslandRes island : IslandRes.values()) {
            islandColors.put(island.ordinal(), new IslandStyle(island.getPrimaryColorRes(), island.getIllustrationBackgroundRes()));
        }
    }

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(int level) {
        Random rand = new Random();
        this.level = level;
        IslandStyle currentIslandStyle;
        // A level of -1 uses the style at key 0, and other levels use their own key. The level
        // must be -1 or an IslandRes ordinal, because a missing key gives a null style and the
        // colour lookups below would fail.
        int previousLevel = level == -1 ? 0 : level;
        currentIslandStyle = islandColors.get(previousLevel);
        // Levels 0 and 1 always show a plain text, chosen from the first two entries only, so
        // loadingTexts needs at least two items. Level -1 is not in this branch and falls to the
        // coin flip below.
        if(level == 0 || level == 1) {
            loadingDescription.setText(texts[rand.nextInt(2)]);
            loadingTitle.setText(getResources().getString(R.string.loading_title));
        } else {
            // The index works out to rand.nextInt(length), because min is 0 and max plus 1 is the
            // length. For a 5-item array, nextInt(5) picks 0 to 4. An empty array makes nextInt(0)
            // throw IllegalArgumentException.
            if(rand.nextBoolean()) {
                final int min = 0;
                final int max = motivationTexts.length - 1;
                final int randomMotivationTextID = rand.nextInt((max - min) + 1) + min;
                loadingDescription.setText(motivationTexts[randomMotivationTextID]);
                loadingTitle.setText(getResources().getString(R.string.loading_title_motivation));
            } else {
                final int min = 0;
                final int max = texts.length - 1;
                final int randomMotivationTextID = rand.nextInt((max - min) + 1) + min;
                loadingDescription.setText(texts[randomMotivationTextID]);
                loadingTitle.setText(getResources().getString(R.string.loading_title));
            }
        }
        loadingDescription.setTextColor(getResources().getColor(currentIslandStyle.getColor()));
        loadingText.setTextColor(getResources().getColor(currentIslandStyle.getColor()));
        loadingTitle.setTextColor(getResources().getColor(currentIslandStyle.getColor()));
        continueText.setTextColor(getResources().getColor(currentIslandStyle.getColor()));

        bg.setBackgroundResource(currentIslandStyle.getBackground());

        continueText.setText(R.string.loadingContinue);
        loadingText.setText(R.string.loading_text);
        dotProgressBar.setStartColor(getResources().getColor(currentIslandStyle.getColor()));
        dotProgressBar.setEndColor(getResources().getColor(currentIslandStyle.getColor()));

        Drawable d = getResources().getDrawable(R.drawable.loading_continue_button_bg);
        // SRC_IN keeps the drawable's shape and alpha but fills its visible pixels with the level
        // colour.
        d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(currentIslandStyle.getColor()), PorterDuff.Mode.SRC_IN));
        continueButton.setBackground(d);
        // Every init returns to the loading state, so a locale change after setupContinue brings
        // the loading container back and hides the continue button again.
        loadingContainer.setVisibility(VISIBLE);
        continueButton.setVisibility(GONE);
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent event){
        // The arrays are reloaded first so that init picks texts from the new locale's resources.
        setup();
        init(level);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events reach the view only while it is attached; the matching unregister happens on
        // detach.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @AfterViews
    void setup(){
        texts = getResources().getStringArray(R.array.loadingTexts);
        motivationTexts = getResources().getStringArray(R.array.motivationTexts);
    }

    public void setupContinue(OnClickListener listener) {
        // Hides the loading texts and shows only the continue button. A second call replaces the
        // earlier listener.
        loadingContainer.setVisibility(GONE);
        continueButton.setVisibility(VISIBLE);
        continueButton.setOnClickListener(listener);
    }

    /**
     * A pair of resource ids: a colour used for text, dots and button tint, and a drawable used as
     * the background.
     */
    private static class IslandStyle {
        private int color, background;

        private IslandStyle(int color, int background) {
            this.color = color;
            this.background = background;
        }

        public int getBackground() {
            return background;
        }

        public int getColor() {
            return color;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
