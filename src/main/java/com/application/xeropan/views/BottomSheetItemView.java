/*
 * Renders one bottom-sheet entry from a BottomBarVM. bind holds all the logic: it places and shows
 * the coin badge and the notification dot, wires or clears the click handler, fades the label when
 * the entry is unavailable, shows a tick for a selected entry, and picks icon and text by the
 * model's type. BottomSheetItemView_ fills the fields from layout ids of the same name, so bind
 * must be called only after inflation.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BottomBarVM;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_bottom_sheet_item)
public class BottomSheetItemView extends FrameLayout {

    /**
     * Shown as the price on every paid entry; bind never reads a price from the model.
     */
    private static final int GRAMMAR_COIN_VALUE = 1;

    @ViewById
    ImageView icon;

    @ViewById
    AutofitTextView text;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout coinContainer;

    @ViewById
    TextView coinValue;

    @ViewById
    ImageView selectedIcon;

    @ViewById
    FrameLayout notificationIndicator;

    public BottomSheetItemView(Context context) {
        super(context);
    }

    public BottomSheetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomSheetItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final BottomBarVM model){
        // Rules are edited on the existing params object and reapplied below, so a rule set by an
        // earlier bind stays unless it is removed here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)coinContainer.getLayoutParams();
        if(model.isNotification()){
            notificationIndicator.setVisibility(VISIBLE);
            // With the dot visible, the coin badge sits to its left; passing 0 for
            // ALIGN_PARENT_RIGHT removes that rule so the two placements don't compete.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.notificationIndicator);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        }else{
            notificationIndicator.setVisibility(GONE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if(model.isNeedToPay()){
            coinContainer.setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so free and paid rows lay out
            // alike.
            coinContainer.setVisibility(INVISIBLE);
        }
        coinContainer.setLayoutParams(lp);
        coinContainer.requestLayout();
        boolean available = model.isAvailable();
        if(available){
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the model at tap time, not when bind runs.
                    model.getOnClickListener().onClick(v);
                }
            });
        }else{
            // Null detaches the handler, so taps on an unavailable entry reach no listener.
            root.setOnClickListener(null);
        }
        coinValue.setText(String.valueOf(GRAMMAR_COIN_VALUE));
        int colorNormal = getResources().getColor(R.color.evaluationTextGrey1);
        int colorFade = getResources().getColor(R.color.evaluationTextGrey1Fade);
        if(available){
            text.setTextColor(colorNormal);
        }else{
            text.setTextColor(colorFade);
        }
        // Both flags must be true; a selected entry that is not selectable shows no tick.
        if(model.isSelectable() && model.isSelected()){
            selectedIcon.setVisibility(VISIBLE);
        }else{
            selectedIcon.setVisibility(GONE);
        }
        Resources res = getResources();
        switch (model.getType()){
            case HELP:
                // Each type has two drawables: the first for available entries and the second for
                // unavailable ones.
                if(available){
                    icon.setImageResource(R.drawable.segitseg);
                }else {
                    icon.setImageResource(R.drawable.segitseg2);
                }
                text.setText(res.getString(R.string.BottomBarView_ask_help));
                break;
            case METHODIC:
                if(available){
                    icon.setImageResource(R.drawable.metodika);
                }else {
                    icon.setImageResource(R.drawable.metodika2);
                }
                text.setText(res.getString(R.string.BottomBarView_description));
                break;
            case LESSON_CONTENT:
                if(available){
                    icon.setImageResource(R.drawable.lecke_szovege);
                }else {
                    icon.setImageResource(R.drawable.lecke_szovege2);
                }
                text.setText(res.getString(R.string.BottomBarView_lesson_text));
                break;
            // Other types leave icon and text as last set, so a reused view keeps its previous
            // entry's content.
            default:
                break;
        }
    }
}
