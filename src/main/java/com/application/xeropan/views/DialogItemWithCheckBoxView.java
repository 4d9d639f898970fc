/*
 * Renders one dialog row, a checkbox with an HTML title, driven by a DialogItemWithCheckBoxVM.
 * bind stores the model, sets the title, and installs a check listener. The listener writes the
 * state into the current model and forwards it to the model's custom callback or to the callback
 * passed in. customiseSettingsItemView then applies the model's builder options, which can turn
 * part of the title into a link through setClickableString and adjustClickableText. reloadData
 * swaps the model and rebuilds the title behind a fade, and a disabled model dims and locks the
 * row.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_with_check_box_item_view)
public class DialogItemWithCheckBoxView extends RelativeLayout {

    /**
     * Opacity for the whole row when it is disabled; 0.3 leaves it 30% visible.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    @ViewById
    protected TextView checkBoxTitle;

    @ViewById
    protected AppCompatCheckBox checkBox;

    @ViewById
    protected View titleDivider;

    /**
     * Replaced by bind and reloadData. The check listener and the link color read it at the moment
     * they run.
     */
    private DialogItemWithCheckBoxVM model;

    public DialogItemWithCheckBoxView(Context context) {
        super(context);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The span runs from start, inclusive, to end, exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge out of the link.
     */
    private void adjustClickableText(Spannable spannable, int startIndexOfLink, int endIndexOfLink, final Context context, final ClickableStringCallback clickableStringCallback) {
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickableStringCallback != null) {
                    clickableStringCallback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // A non-zero value from getClickableStringColorRes is passed to setColor as-is;
                // zero falls back to the gray color resource. The model is read at draw time, so
                // this uses the current one.
                ds.setColor(model.getClickableStringColorRes() != 0 ? model.getClickableStringColorRes() : context.getResources().getColor(R.color.gdpr_dialog_gray));
                ds.setUnderlineText(true);
            }
        }, startIndexOfLink, endIndexOfLink,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setClickableString() {
        // Built from the formatted title, so this replaces the text set in bind
        // and keeps its markup.
        final SpannableString s = new SpannableString(Html.fromHtml(model.getTitle()));
        String clickableText = model.getClickableText() != null ? model.getClickableText() : s.toString();
        // The text is matched literally, so metacharacters in it have no special meaning. Only
        // the first match becomes clickable. Without clickable text, the whole title is the
        // pattern.
        Pattern pattern = Pattern.compile(Pattern.quote(clickableText));
        Matcher matcher = pattern.matcher(s.toString());
        if (matcher.find()) {
            Log.d("MATCHER-->", "Clickable String Found");
            adjustClickableText(s, matcher.start(), matcher.end(), getContext(), model.getClickableStringCallback());
        } else {
            Log.d("MATCHER-->", "Clickable String Not Found");
        }
        // LinkMovementMethod routes taps on the title to the span's onClick.
        checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxTitle.setText(s);
    }

    private void setDisabled() {
        checkBox.setEnabled(false);
        checkBoxTitle.setFocusable(false);
        checkBoxTitle.setClickable(false);
        // Removing the movement method stops taps from reaching any clickable span in the title.
        checkBoxTitle.setMovementMethod(null);
        setAlpha(DISABLED_ALPHA);
    }

    public void bind(final DialogItemWithCheckBoxVM model, final UXDialogManager.DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback callback) {
        this.model = model;
        checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxTitle.setText(Html.fromHtml(model.getTitle()));
        // The listener reads the current model, so after reloadData later checks go to the new
        // model. callback must be non-null when the model has no
        // custom callback. checkItem also fires this listener when the state changes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DialogItemWithCheckBoxVM current = this.model;
            current.setChecked(isChecked);
            if (current.getCustomCallback() != null)
                current.getCustomCallback().checkBoxClicked(current, isChecked);
            else
                callback.checkBoxClicked(current, isChecked);
        });
        // This may replace the title just set with a linked version. The disabled check comes
        // afterwards so that setDisabled removes the movement method setClickableString installs.
        customiseSettingsItemView(model);
        if (model.isDisabled()) {
            setDisabled();
        }
    }

    /**
     * All options are skipped when the model has no builder, so the link and the highlighted
     * checkbox need one too. A non-zero bottom padding also sets the title's left, top and right
     * padding to 0.
     */
    public void customiseSettingsItemView(DialogItemWithCheckBoxVM model) {
        if (model.getBuilder() != null) {
            int paddingBottom = model.getBuilder().getBottomPadding();
            int dividerBottomMargin = model.getBuilder().getDividerBottomMargin();

            if (paddingBottom != 0)
                checkBoxTitle.setPadding(0, 0, 0, paddingBottom);
            if (model.getBuilder().hasTopDivider())
                titleDivider.setVisibility(View.VISIBLE);
            if (model.getClickableStringCallback() != null)
                setClickableString();
            if (dividerBottomMargin != 0)
                UiUtils.setMargin(titleDivider, null, null, null, dividerBottomMargin);
            if (model.isHighlighted())
                checkBox.setButtonDrawable(R.drawable.ux_blue_checkbox_selector);
        }
    }

    /**
     * Setting the state the checkbox already has fires no listener.
     */
    public void checkItem(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    /**
     * The model is replaced at once, so checks made during the fade already go to it. The title
     * change waits until the fade-out completes.
     */
    public void reloadData(final DialogItemWithCheckBoxVM model){
        this.model = model;
        AnimationHelper.alphaFadeOutAnimation(checkBoxTitle, 100, () -> {
            customiseSettingsItemView(model);
            // These lines reset the title that customiseSettingsItemView may have linked, which is
            // why the link is applied again just below.
            checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());
            checkBoxTitle.setText(Html.fromHtml(model.getTitle()));
            if (model.getClickableStringCallback() != null)
                setClickableString();
            // setDisabled runs last so that the link's movement method is removed again.
            if (model.isDisabled())
                setDisabled();
            AnimationHelper.alphaFadeInAnimation(checkBoxTitle, 100);
        });
    }

    public DialogItemWithCheckBoxVM getModel() {
        return model;
    }
}
