/*
 * Tutorial screen that shows an animated swipe icon, a text and an OK button that closes the
 * screen through finishWithOk. When the alignToCenter extra is true, initUi rebuilds the
 * constraints so the three views form a vertically centred chain; otherwise the layout's own
 * constraints stay in place.
 */
package com.application.xeropan;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_cards_tutorial)
public class WordCardTutorialActivity extends XActivity {

    public static final int WORD_CARD_TUTORIAL_REQ = 3201;

    /**
     * If the intent does not carry this extra, it stays false and the layout is left as inflated.
     */
    @Extra
    boolean alignToCenter;

    @ViewById
    ImageView swipeIcon;

    @ViewById
    TextView textView4;

    @ViewById
    UxMainButtonView okButton;

    @ViewById
    ConstraintLayout root;

    @AfterViews
    public void initUi(){
        if(alignToCenter) {
            // Chain icon, text and button vertically between the parent's top and bottom
            ConstraintSet cSet = new ConstraintSet();
            cSet.clone(root);
            // The numbers are ConstraintSet constants: 3 is TOP, 4 is BOTTOM and 0 is PARENT_ID.
            // Each neighbouring pair is linked in both directions, which a chain needs.
            cSet.connect(swipeIcon.getId(), 3, 0, 3);
            cSet.connect(swipeIcon.getId(), 4, textView4.getId(), 3);
            cSet.connect(textView4.getId(), 3, swipeIcon.getId(), 4);
            cSet.connect(textView4.getId(), 4, okButton.getId(), 3);
            cSet.connect(okButton.getId(), 3, textView4.getId(), 4);
            cSet.connect(okButton.getId(), 4, 0, 4);
            // Style 2 is CHAIN_PACKED, so the three views sit together in the chain's centre;
            // applyTo then replaces root's constraints with the edited copy.
            cSet.setVerticalChainStyle(swipeIcon.getId(), 2);
            cSet.applyTo(root);
        }

        // The swipe animation plays whether or not the layout was re-chained.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.swipe_move_anim);
        swipeIcon.startAnimation(animation);

        okButton.bind(view -> finishWithOk());
    }


}
