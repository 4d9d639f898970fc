/*
 * Renders one BottomSheetItemVM as a tappable row. bind copies the item's title into the label and
 * gives the item's click listener to the root view, so a tap anywhere on the row runs the item's
 * action.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A text row of the chat bottom sheet, with a divider under it.
 */
@EViewGroup(R.layout.view_bottom_sheet_chat_item)
public class BottomSheetChatItemView extends FrameLayout {

    @ViewById
    TextView label;
    @ViewById
    View root;
    @ViewById
    View divider;

    public BottomSheetChatItemView(Context context) {
        super(context);
    }

    public BottomSheetChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
        // The divider is set visible once AndroidAnnotations has bound the layout's views,
        // whatever visibility the layout itself gives it.
        divider.setVisibility(VISIBLE);
    }

    public void bind(BottomSheetItemVM item) {
        label.setText(item.getTitle());
        // The listener goes on root, not on the label, so the whole row is the touch target. A
        // null listener clears any listener set by an earlier bind.
        root.setOnClickListener(item.getOnClickListener());
    }
}
