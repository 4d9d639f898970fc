/*
 * Feeds DropDownModel rows to the popup list. Each getView call builds and inflates a new
 * DropDownListItemView rather than reusing convertView. It then binds the row's model and the
 * shared callback, and tells the row whether it is last so its separator can be hidden.
 */
package com.application.xeropan.ux.dropdown.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView_;

import java.util.List;

public class DropDownAdapter
		extends
		BaseAdapter {

	private List<DropDownModel> items;
	private final DropDownHelper.OnItemClicked callback;

	public DropDownAdapter(List<DropDownModel> items, DropDownHelper.OnItemClicked callback) {

		this.items = items;
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropDownListItemView view = DropDownListItemView_.build(parent.getContext());

		view.bind(getItem(position), callback, position == getCount() - 1);
		return view;
	}
	@Override
	public DropDownModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the model's id, which stays 0 unless setId was called.
		return getItem(position)
				.getId();
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
