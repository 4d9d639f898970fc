/*
 * Card for one lesson in a list. bind stores the position, the LessonDTO and the centering flag,
 * and fills the child views only once they are injected and the DTO is non-null. init, the
 * after-views hook, sets isAfterViews and replays bind with the stored values, so bind can be
 * called before or after inflation with the same result. When filling, it sets the auto-resize
 * text bounds, writes the name, tag, read time and expression count, then shows either a cover
 * image or a bundled icon.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.UiUtils;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_daily_lesson_list_item)
public class DailyLessonListItemView extends LinearLayout {

    @ViewById
    LinearLayout root;
    @ViewById
    PercentRelativeLayout conteiner;
    @ViewById
    ImageView icon;
    @ViewById
    AutoResizeTextView title;
    @ViewById
    TextView tag;
    @ViewById
    AutoResizeTextView time;
    @ViewById
    AutoResizeTextView expressions;
    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;
    @ViewById
    SelectableRoundedImageView coverImage;

    LessonDTO dailyLessonDTO;

    /**
     * Stays false until init runs. Until then bind only records its arguments.
     */
    private boolean isAfterViews = false;
    int position;
    private boolean centerize = false;

    public DailyLessonListItemView(Context context) {
        super(context);
    }

    public void bind(int position, LessonDTO dailyLessonDTO, boolean centerize){
        this.position = position;
        this.dailyLessonDTO = dailyLessonDTO;
        this.centerize = centerize;
        if (isAfterViews && dailyLessonDTO != null){
            // When centerize is true, the container is centered in this LinearLayout and its top
            // margin is set to 0.
            if(centerize){
                ((LinearLayout.LayoutParams)conteiner.getLayoutParams()).gravity = Gravity.CENTER;
                ((MarginLayoutParams)conteiner.getLayoutParams()).topMargin = 0;
            }
            // minTitle/maxTitle (text_nano to text_large) are applied to time and expressions.
            // minProp/maxProp (text_nano to text_big) are applied to title.
            float minTitle = getResources().getDimension(R.dimen.text_nano);
            float maxTitle = getResources().getDimension(R.dimen.text_large);
            float minProp = getResources().getDimension(R.dimen.text_nano);
            float maxProp = getResources().getDimension(R.dimen.text_big);
            title.setMinTextSize(minProp);
            title.setMaxTextSize(maxProp);
            time.setMinTextSize(minTitle);
            time.setMaxTextSize(maxTitle);
            expressions.setMinTextSize(minTitle);
            expressions.setMaxTextSize(maxTitle);

            // Turns the two-character sequence backslash-n in the lesson name into a real line
            // break, so "Daily\nLesson" (written with a literal backslash) shows on two lines.
            title.setText(dailyLessonDTO.getName().replace("\\n", "\n"));
            tag.setText(dailyLessonDTO.getTagName());
            time.setText(getResources().getString(R.string.x_minute, dailyLessonDTO.getReadTime()));
            expressions.setText(getResources().getString(R.string.x_expression, dailyLessonDTO.getExpressionsNumber()));

            // Resizing runs after setText so each view fits its new text within the bounds set
            // above.
            title.resizeText();
            time.resizeText();
            expressions.resizeText();

            // A cover image takes precedence over an icon. The icon branch runs only when
            // getDrawableResName finds a nonzero resource id for the icon name. If neither
            // applies, both views keep whatever visibility they had before.
            if(dailyLessonDTO.getCoverImage() != null){
                coverImage.setVisibility(VISIBLE);
                icon.setVisibility(INVISIBLE);

                UiUtils.displayImage(dailyLessonDTO.getCoverImage(), coverImage, UiUtils.ImageOption.RECTANGLE);
            }else if (UiUtils.getDrawableResName(getContext(), dailyLessonDTO.getIcon()) != 0){
                coverImage.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                // The resource id is looked up a second time and the bitmap is scaled using the
                // icon_x_big dimension.
                icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), UiUtils.getDrawableResName(getContext(), dailyLessonDTO.getIcon()), R.dimen.icon_x_big));
            }


            root.setBackgroundResource(R.drawable.base_card);
        }
    }

    @AfterViews
    public void init(){
        isAfterViews = true;
        // Replays bind with any values stored before the views existed. If bind was never called,
        // dailyLessonDTO is null and nothing is filled.
        bind(position, dailyLessonDTO, centerize);
    }

    @Override
    public LinearLayout getRootView() {
        return root;
    }

    public View getFocusView() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
