/*
 * Callbacks around a login recommendation: close it with an animation listener, or report that the
 * login failed or succeeded.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.fragments.LoginAnimationListener;

public interface ProfileLoginRecommendationController {
    void closeLoginRecommendation(LoginAnimationListener listener);

    void loginFailed();

    void userLoggedIn();
}
