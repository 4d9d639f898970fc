/*
 * Card in the daily lesson list that shows a special offer. bind records the position and click
 * listener, hides contentRoot, and for PRO_OFFER sets the recommendation text with emoji parsed
 * and passes contentRoot to addAnimation. It then calls startCardAnimations from LessonCardView. A
 * click on contentRoot is reported to the listener with the OPEN_PRO_OFFER action and the stored
 * position.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_daily_lesson_special)
public class DailyLessonSpecialCardView extends LessonCardView{
    @ViewById
    protected ConstraintLayout contentRoot;

    @ViewById
    protected TextView specialCardText;

    protected int position;

    /**
     * May be null. In that case clicks on the card are ignored.
     */
    protected DailyLessonItemClickListener clickListener;

    public enum SpecialCardType {
        PRO_OFFER
    }

    public DailyLessonSpecialCardView(Context context) {
        super(context);
    }

    public DailyLessonSpecialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonSpecialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonSpecialCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(int position, SpecialCardType specialCardType, DailyLessonItemClickListener clickListener){
        this.position = position;
        this.clickListener = clickListener;
        // Content is hidden before the animations start. bind needs the views injected, because
        // contentRoot and specialCardText are dereferenced directly.
        contentRoot.setVisibility(GONE);
        // specialCardType must be non-null because equals is called on it. PRO_OFFER is the only
        // value, so any non-null argument takes this branch.
        if(specialCardType.equals(SpecialCardType.PRO_OFFER)) {
            specialCardText.setText(StringUtils.parseEmoji(getResources().getString(R.string.pro_recommendation_text)));
            addAnimation(contentRoot);
        }
        startCardAnimations();
    }

    @AfterViews
    protected void init(){
        // The card starts hidden as soon as its views are injected, even before any bind call.
        contentRoot.setVisibility(GONE);
    }

    @Click(R.id.contentRoot)
    protected void cardIsClicked(){
        // The card itself is passed as the source view along with the position stored by the last
        // bind.
        if(clickListener != null) clickListener.onClick(this, this.position, DailyLessonBasicCardView.ClickAction.OPEN_PRO_OFFER);
    }


}
