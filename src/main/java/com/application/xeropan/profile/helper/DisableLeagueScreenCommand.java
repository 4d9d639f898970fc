package com.application.xeropan.profile.helper;

import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.utils.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the league screen untouchable while a user's profile opens from it (a second tap would
 * open it twice); undo gives the views back the state they had.
 */
public class DisableLeagueScreenCommand implements Command {

    private final ViewGroup screenRoot;
    private final List<View> disabledViews = new ArrayList<>();

    public DisableLeagueScreenCommand(ViewGroup screenRoot) {
        this.screenRoot = screenRoot;
    }

    @Override
    public void execute() {
        if (screenRoot != null) {
            disable(screenRoot);
        }
    }

    @Override
    public void undo() {
        for (View view : disabledViews) {
            view.setEnabled(true);
        }
        disabledViews.clear();
    }

    private void disable(View view) {
        if (view.isEnabled()) {
            view.setEnabled(false);
            disabledViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disable(group.getChildAt(i));
            }
        }
    }
}
