/*
 * Answers membership and locale questions about the current session by reading the user and
 * settings held by the application object. Most checks return false when no user is loaded.
 * isPublicAdministrationMember instead falls back to whether a public administration token is
 * stored in settings.
 */
package com.application.xeropan.dkt;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.SelectableLanguageRes;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SessionManager {

    @App
    XeropanApplication app;

    public boolean isClassroomMember() {
        if(app != null && app.getUser_2() != null) {
            return app.getUser_2().isClassroomMember();
        } else return false;
    }

    public boolean isDktMember() {
        // Assumes app has been injected; with a null app this throws NullPointerException rather
        // than returning false.
        if(app.getUser_2() != null) {
            return app.getUser_2().isDktMember();
        } else return false;
    }

    public boolean isHungarianOrEnglishLocale(){
        // Compares the app locale with the codes of the two selectable languages; getAppLocale
        // must not return null, or equals throws.
        return app.getAppLocale().equals(SelectableLanguageRes.HUNGARIAN.getLanguageCode()) || app.getAppLocale().equals(SelectableLanguageRes.ENGLISH.getLanguageCode());

    }

    public boolean isPublicAdministrationMember() {
        if(app != null && app.getUser_2() != null) {
            return app.getUser_2().isPublicAdministrationMember();
        } else return app != null && app.getSettings().getPublicAdministrationToken() != null;
    }

    public boolean learnedLanguageIsEnpam(){
        if(app != null && app.getUser_2() != null) {
            return app.getUser_2().learnedLanguageIsEnpam();
        } else return false;
    }

    /**
     * Both flags must hold; with no user loaded both are false, so this is false.
     */
    public boolean isIsDktUserWithClass() {
        return isDktMember() && isClassroomMember();
    }

    public boolean showDktLoginButtonOnOnBoarding(){
        return isHungarianOrEnglishLocale();
    }

}
