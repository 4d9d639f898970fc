package com.application.xeropan.dkt;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides in which order the sign-in buttons of the auth screens stand (BaseAuthFragment sorts
 * its buttons by this list and may fold the last one behind its footer). One shared instance;
 * the generated subclass fills in sessionManager.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AuthProviderManager {

    @Bean
    SessionManager sessionManager;

    /**
     * A school IdP member sees the IdP first. Otherwise Google and Facebook come first, and the IdP
     * follows only where its button is offered at all (the locales of the onboarding's IdP button).
     */
    public List<AuthProvider> provideAuthMethodOrder() {
        List<AuthProvider> authProviders = new ArrayList<>();
        if (sessionManager.isDktMember()) {
            authProviders.add(AuthProvider.IDP);
            authProviders.add(AuthProvider.GOOGLE);
            authProviders.add(AuthProvider.FACEBOOK);
        } else {
            authProviders.add(AuthProvider.GOOGLE);
            authProviders.add(AuthProvider.FACEBOOK);
            if (sessionManager.showDktLoginButtonOnOnBoarding()) {
                authProviders.add(AuthProvider.IDP);
            }
        }
        return authProviders;
    }
}
