/*
 * Wraps a UxMainButtonView with optional extras: an underlined discount link, a discount badge and
 * a fine-print line. Methods that touch the extras do nothing when their view is absent. bind,
 * setEnableProgressBar and setText forward to the inner button and assume it is already bound.
 * buttonType is a ButtonType tag owned by callers, which the view stores but never reads.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_button)
public class ButtonView extends LinearLayout {

    @ViewById
    UxMainButtonView button;

    @ViewById
    protected TextView discountCommunicationText;

    @ViewById
    DiscountLabel buttonDiscountLabel;

    @ViewById
    TextView finePrintLabel;

    @ViewById
    ConstraintLayout buttonRoot;

    @ViewById
    LinearLayout finePrintLabelContainer;

    private ButtonType buttonType;

    public ButtonView(Context context) {
        super(context);
    }

    public void clear() {
        // Does nothing before the views are bound.
        if (button != null)
            button.clear();
    }

    public void initPriceCommunication(final SimpleSuccessCallback callback) {
        if (this.discountCommunicationText != null) {
            this.discountCommunicationText.setVisibility(VISIBLE);
            // ORing in the flag keeps the existing paint flags and adds the underline.
            this.discountCommunicationText.setPaintFlags(this.discountCommunicationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            discountCommunicationText.setOnClickListener(
                    view -> {
                        // Runs the callback on each tap, not just the first.
                        callback.success();

                    });
        }
    }

    public void setDiscountLabel(int discount) {
        if (buttonDiscountLabel != null) {
            // Zero hides the badge; any other value, for example 15, is formatted into
            // short_discount_label and shown.
            if (discount != 0) {
                buttonDiscountLabel.bind(getResources().getString(R.string.short_discount_label, discount));
                buttonDiscountLabel.setVisibility(VISIBLE);
            } else {
                buttonDiscountLabel.setVisibility(GONE);
            }
        }
    }

    public void setFinePrintLabel(String text) {
        // Null or empty text leaves the label as it was, including any earlier text and its
        // visibility.
        if (finePrintLabel != null && text != null && !text.isEmpty()) {
            finePrintLabel.setText(text);
            finePrintLabel.setVisibility(VISIBLE);
        }
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @UiThread
    public void bind(String title, View.OnClickListener onClickListener) {
        button.bind(title, onClickListener);
    }

    public UxMainButtonView getButton() {
        return button;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setEnableProgressBar(boolean enableProgressBar) {
        button.setEnableProgressBar(enableProgressBar);
    }

    public void setText(String newText) {
        button.bindTitle(newText);
    }

    public enum ButtonType {
        DONE_BUTTON,
        RETRY_BUTTON,
        SHARE_BUTTON,
    }
}
