/*
 * Navigation contract: showIsland returns a boolean, and six void methods show other screens.
 */
package com.application.xeropan.game.presentation;

public interface GameController {
    boolean showIsland();

    void showMap();

    void showLibrary();

    void showShop();

    void showProfile();

    void showMyClasses();

    void showProfileAndNotifications();
}
