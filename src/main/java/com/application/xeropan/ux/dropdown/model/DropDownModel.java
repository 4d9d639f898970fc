/*
 * Holds the data for one dropdown row: its text, an optional text colour, a next-arrow flag, an
 * optional check or switch state and optional sub-menu rows. The row view reads these to decide
 * what it shows. The popup helper reads subMenuItems to decide whether a click opens another
 * popup.
 */
package com.application.xeropan.ux.dropdown.model;

import java.util.List;

public class DropDownModel {

	/**
	 * The row view shows the check icon only when isCheckbox and isChecked are both true. When
	 * isRadioButton is set instead, it shows a switch set to isChecked.
	 */
	public static class Selection {
		protected boolean isRadioButton;
		protected boolean isCheckbox;
		protected boolean isChecked;

		public Selection(boolean isRadioButton, boolean isCheckbox, boolean isChecked) {
			this.isRadioButton = isRadioButton;
			this.isCheckbox = isCheckbox;
			this.isChecked = isChecked;
		}

		public boolean isCheckbox() {
			return isCheckbox;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public boolean isRadioButton() {
			return isRadioButton;
		}

		public void setCheckbox(boolean checkbox) {
			isCheckbox = checkbox;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public void setRadioButton(boolean radioButton) {
			isRadioButton = radioButton;
		}
	}

	/**
	 * No constructor sets this, so it is 0 unless setId is called.
	 */
	protected int id;
	protected int stringResId;
	/**
	 * A non-null, non-empty label is shown in place of stringResId.
	 */
	protected String label;
	/**
	 * 0 keeps the layout's own colour; any other value is read as a colour resource id.
	 */
	protected int textColor;
	/**
	 * The next arrow appears only when selection is null.
	 */
	protected boolean hasNext;
	protected Selection selection;
	/**
	 * A non-empty list makes a click open a new popup listing these rows.
	 */
	protected List<DropDownModel> subMenuItems;

	public DropDownModel(int stringResId, String label) {
		this.stringResId = stringResId;
		this.label = label;
	}

	public DropDownModel(int stringResId, String label, int textColor) {
		this.stringResId = stringResId;
		this.label = label;
		this.textColor = textColor;
	}

	/**
	 * This constructor sets no label, so the row shows the text of stringResId.
	 */
	public DropDownModel(int stringResId, boolean hasNext, Selection selection, List<DropDownModel> subMenuItems) {
		this.stringResId = stringResId;
		this.subMenuItems = subMenuItems;
		this.hasNext = hasNext;
		this.selection = selection;
	}

	public DropDownModel(int stringResId, String label, boolean hasNext, Selection selection) {
		this.stringResId = stringResId;
		this.label = label;
		this.hasNext = hasNext;
		this.selection = selection;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public Selection getSelection() {
		return selection;
	}

	public int getStringResId() {
		return stringResId;
	}

	public List<DropDownModel> getSubMenuItems() {
		return subMenuItems;
	}

	public int getTextColor() {
		return textColor;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelection(Selection selection) {
		this.selection = selection;
	}

	public void setStringResId(int stringResId) {
		this.stringResId = stringResId;
	}

	public void setSubMenuItems(List<DropDownModel> subMenuItems) {
		this.subMenuItems = subMenuItems;
	}
}
