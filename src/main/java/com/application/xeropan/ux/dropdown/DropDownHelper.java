/*
 * Shows a list popup of DropDownModel rows anchored to a view, and opens a new popup with the
 * sub-menu when a clicked row has sub-items. The popup being shown is kept in listPopupWindow so
 * that closePopup can dismiss it. Each popup's dismiss listener clears that field only if it still
 * holds that same popup, so an older popup's dismissal cannot drop a newer one. The caller's
 * dismiss listener runs on every dismissal, including the parent's when a sub-menu replaces it.
 */
package com.application.xeropan.ux.dropdown;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.model.DropDownAdapter;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * One instance is shared across the app. It keeps the popup while it is showing, so closePopup can dismiss
 * it from anywhere.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DropDownHelper {

	protected ListPopupWindow listPopupWindow;


	public interface OnItemClicked {

		void onItemClicked(DropDownModel item);
	}

	/**
	 * Builds an unshown popup; the adapter passes the callback to each row, but row clicks are
	 * reported through the click listener set in showPopup.
	 */
	private ListPopupWindow createListPopupWindow(Context context, View parent, int width, List<DropDownModel> items, final OnItemClicked callback) {
		ListPopupWindow popup = new ListPopupWindow(context);
		DropDownAdapter adapter = new DropDownAdapter(items, callback);
		popup.setAnchorView(parent);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drop_down_bg));
		popup.setWidth(width);
		popup.setAdapter(adapter);

		return popup;
	}

	public void closePopup() {
		try {
			if (listPopupWindow != null && listPopupWindow.isShowing()) {
				listPopupWindow.dismiss();
			}
		} catch (Exception e) {
			// dismissing may fail if the window is already detached; ignored
		}
	}

	public void showPopup(Context context, View parent, List<DropDownModel> items, final OnItemClicked callback, PopupWindow.OnDismissListener listener) {
		// The width is 70% of UiUtils.getWidth, truncated: 1080 gives 756.
		final ListPopupWindow popup = createListPopupWindow(context, parent, (int) (UiUtils.getWidth(context) * .7f), items, callback);
		listPopupWindow = popup;
		listPopupWindow.setOnItemClickListener((adapterView, view, position, id) -> {
			// Dismissing first also clears listPopupWindow and runs the caller's dismiss listener
			// before the callback runs.
			closePopup();

			// This cast holds because DropDownAdapter always returns DropDownListItemView rows.
			DropDownModel model = ((DropDownListItemView) view).getModel();

			callback.onItemClicked(model);
			if (model.getSubMenuItems() != null && model.getSubMenuItems().size() > 0 ) {
				// Reuses the same callback and listener, so the callback reports the parent row
				// and then any row picked from the sub-menu.
				showPopup(context, parent, model.getSubMenuItems(), callback, listener);
			}
		});
		listPopupWindow.setOnDismissListener(() -> {
			if (listPopupWindow == popup) {
				listPopupWindow = null;
			}
			if (listener != null) {
				listener.onDismiss();
			}
		});

		listPopupWindow.show();
	}
}
