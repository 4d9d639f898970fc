/*
 * List row that shows a string and styles itself by the answer state passed to bind: selected,
 * inactive or unselected. Row height is set as a fraction of the height returned by
 * UiUtils.getHeight at bind time.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.test_type_5_list_item)
public class TestType5ListItem extends RelativeLayout {

    /**
     * Fraction of that height used for one row's test5item.
     */
    public static final double FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER = 0.05;

    @ViewById
    public FrameLayout itemContainer;

    @ViewById
    public AppCompatTextView text;

    @ViewById
    public LinearLayout test5item;

    public void bind(String s, boolean wasResponse, boolean answer) {
        // The cast truncates: a height of 1920 gives 1920 * 0.05 = 96, and 1930 gives 96.5, stored
        // as 96.
        test5item.getLayoutParams().height = (int) (UiUtils.getHeight(getContext()) * FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER);
        text.setText(s);
        // wasResponse decides whether answer matters: when it is false the row is unselected
        // whatever answer is; when true, answer true gives selected and false gives inactive.
        if (wasResponse){
            if (answer){
                makeSelected();
            }else{
                makeInactive();
            }
        }else{
            makeUnselected();
        }
    }

    public void makeInactive(){
        itemContainer.setBackgroundResource(R.drawable.test_item_inactive);
        text.setTextColor(getResources().getColor(R.color.inactive_test_option_text_color));
    }

    public void makeSelected(){
        itemContainer.setBackgroundResource(R.drawable.test_item_selected);
        text.setTextColor(getResources().getColor(R.color.white));

    }

    public void makeUnselected(){
        itemContainer.setBackgroundResource(R.drawable.test_border);
        text.setTextColor(getResources().getColor(R.color.grey1));
    }

    public TestType5ListItem(Context context) {
        super(context);
    }

    public String getText() {
        // Reads back the displayed text, so it reflects the last bind call.
        return text.getText().toString();
    }
}
