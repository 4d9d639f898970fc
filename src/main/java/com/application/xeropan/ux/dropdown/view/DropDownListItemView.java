/*
 * Draws one dropdown row from a DropDownModel. bind sets the title, which is resized between 7sdp
 * and 14sdp. It then shows at most one trailing control (check icon, switch or next arrow) and
 * lays the title out to the start of it. Last, it sets the separator and any text colour. The
 * model is kept so the popup's click listener can read it back with getModel.
 */
package com.application.xeropan.ux.dropdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.AutoResizeTextView;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_drop_down_list_item)
public class DropDownListItemView
		extends
		RelativeLayout {

	@ViewById
	AutoResizeTextView title;
	@ViewById
	ImageView checkIcon;
	@ViewById
	ImageView nextIcon;
	@ViewById
	SwitchButton switchButton;
	@ViewById
	View separator;

	private DropDownModel model;

	public DropDownListItemView(Context context) {
		super(context);
	}

	public DropDownListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DropDownListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DropDownModel getModel() {
		return model;
	}

	/**
	 * The views must already be injected, as DropDownListItemView_.build does, or these calls
	 * throw NullPointerException.
	 */
	public void bind(DropDownModel model, final DropDownHelper.OnItemClicked clicked, boolean isLast) {
		this.model = model;
		if (model.getLabel() != null && !model.getLabel()
				.isEmpty()) {
			title.setText(model.getLabel());
		} else {
			// setText with an int loads that string resource.
			title.setText(model.getStringResId());
		}

		title.setMinTextSize(getResources().getDimension(R.dimen._7sdp));
		title.setMaxTextSize(getResources().getDimension(R.dimen._14sdp));
		title.resizeText();

		if (model.getSelection() != null) {
			// A checkbox that is not checked shows no icon.
			if (model.getSelection().isCheckbox() && model.getSelection().isChecked()) {
				checkIcon.setVisibility(VISIBLE);
				((LayoutParams) title.getLayoutParams()).addRule(START_OF, R.id.checkIcon);

			} else if (model.getSelection().isRadioButton()) {
				((LayoutParams) title.getLayoutParams()).addRule(START_OF, R.id.switchButton);
				switchButton.setVisibility(VISIBLE);
				switchButton.setChecked(model.getSelection().isChecked());

				// Each toggle reports the model to the callback; nothing here updates the model's
				// Selection.
				switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
					clicked.onItemClicked(model);
				});
			}
		} else if (model.isHasNext()) {
			nextIcon.setVisibility(VISIBLE);
			((LayoutParams) title.getLayoutParams()).addRule(START_OF, R.id.nextIcon);
		}

		// isLast is true only for the adapter's final position, so the list has no trailing
		// separator.
		if (isLast) {
			separator.setVisibility(GONE);
		} else {
			separator.setVisibility(VISIBLE);
		}
		// The value is a colour resource id, resolved against the view's context.
		if (model.getTextColor() != 0) {
			title.setTextColor(ContextCompat.getColor(getContext(), model.getTextColor()));
		}
	}
}
