/*
 * Told, with the page's tag, when a page has finished binding its views.
 */
package com.application.xeropan.profile.controller;

public interface ProfilePageProvider {
    void viewBindingFinished(String tag);
}
