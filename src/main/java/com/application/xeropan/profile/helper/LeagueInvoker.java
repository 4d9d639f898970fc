/*
 * Turns a league screen on or off through a command built on the given root view; an enabled flag
 * makes execute run only on an enabled-to-disabled change and undo only on the reverse.
 */
package com.application.xeropan.profile.helper;

import android.view.ViewGroup;

public class LeagueInvoker {
    private DisableLeagueScreenCommand command;
    private ViewGroup screenRoot;
    private boolean screenEnabled = true;

    public interface ScreenCallback {
        void disableScreen();
    }

    public LeagueInvoker(ViewGroup root) {
        this.screenRoot = root;
        command = new DisableLeagueScreenCommand(screenRoot);
    }

    public void setScreenEnabled(boolean enable) {
        if(command != null) {
            // Asking for the current state does nothing, which keeps execute and undo paired.
            if(screenEnabled && !enable) {
                screenEnabled = false;
                command.execute();
            }else
            if(!screenEnabled && enable) {
                screenEnabled = true;
                command.undo();
            }
        }
    }
}
