/*
 * Reports a click on a HUD menu item, with its position and its view.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.views.HudMenuItemView;

public interface HudItemClickListener {
    void onClick(int position, HudMenuItemView view);
}
