/*
 * Shows an empty-state panel with an icon, a title and a subtitle. The GrammarSearchEmptyView_
 * subclass looks up these views after it inflates the layout. Callers set the icon and the texts,
 * and setOnEmptyTeachBotList moves the icon above the text block. setText keeps the subtitle's
 * original top margin in subTitleTopMargin, so the title can be hidden and shown again in any
 * order.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_grammar_search_empty)
public class GrammarSearchEmptyView extends LinearLayout {

    /**
     * Vertical bias set on the icon: with 0.125, an eighth of the spare vertical space goes above
     * it and seven eighths below.
     */
    private static final float EMPTY_TEACH_BOT_VERTICAL_BIAS = 0.125f;
    /**
     * Icon width as a fraction of the parent constraint layout's width, here 52.5 percent.
     */
    private static final float EMPTY_TEACH_BOT_WIDTH = 0.525f;

    @ViewById
    ConstraintLayout root;
    @ViewById
    ImageView emptyIcon;
    @ViewById
    TextView mainTitle;
    @ViewById
    TextView subTitle;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    Guideline imageTopGuideline;

    /**
     * Stays null until the title is first hidden, so showing a title before any hide leaves the
     * subtitle margin untouched.
     */
    private Integer subTitleTopMargin;

    public GrammarSearchEmptyView(Context context) {
        super(context);
    }

    public GrammarSearchEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrammarSearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmptyIcon(Drawable drawable){
        if(drawable != null && emptyIcon != null){
            emptyIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Starts from the root's current constraints and changes only the icon's width, bottom link,
     * chain style and bias, then writes them back. The text container's top margin comes from the
     * _38sdp dimension, rounded to whole pixels, and the other margin arguments are left null.
     * Does nothing while emptyIcon is unbound.
     */
    public void setOnEmptyTeachBotList(){
        if(emptyIcon != null){
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(root);
            constraintSet.constrainPercentWidth(R.id.emptyIcon, EMPTY_TEACH_BOT_WIDTH);
            // bottom side of the icon to the top side of the text container
            constraintSet.connect(R.id.emptyIcon, ConstraintSet.BOTTOM, R.id.textContainer, ConstraintSet.TOP);
            constraintSet.setVerticalChainStyle(R.id.emptyIcon, ConstraintSet.CHAIN_PACKED);
            constraintSet.setVerticalBias(R.id.emptyIcon, EMPTY_TEACH_BOT_VERTICAL_BIAS);
            constraintSet.applyTo(root);

            UiUtils.setMargin(textContainer, null, Math.round(getResources().getDimension(R.dimen._38sdp)), null, null);
        }
    }

    /**
     * A null text hides its view, and nothing happens while either text view is unbound. For
     * example, with an original margin of 16 px, setText(null, s) stores 16 and sets 0, and
     * setText(t, s) puts 16 back.
     */
    public void setText(String mainTitleText, String subTitleText){
        if(mainTitle != null && subTitle != null){
            if(mainTitleText != null){
                mainTitle.setText(mainTitleText);
                mainTitle.setVisibility(VISIBLE);
                if(subTitleTopMargin != null){
                    ((ViewGroup.MarginLayoutParams)subTitle.getLayoutParams()).topMargin = subTitleTopMargin;
                }
            }
            else{
                // The subtitle's top margin is zeroed so it sits at the top. A later call with a
                // title gives the original margin back.
                mainTitle.setVisibility(GONE);
                ViewGroup.MarginLayoutParams subTitleParams = (ViewGroup.MarginLayoutParams)subTitle.getLayoutParams();
                if(subTitleTopMargin == null){
                    subTitleTopMargin = subTitleParams.topMargin;
                }
                subTitleParams.topMargin = 0;
            }
            if(subTitleText != null){
                subTitle.setText(subTitleText);
                subTitle.setVisibility(VISIBLE);
            }
            else{
                subTitle.setVisibility(GONE);
            }
        }
    }
}
