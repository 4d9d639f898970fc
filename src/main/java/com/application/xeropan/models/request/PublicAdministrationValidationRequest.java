/*
 * Wraps one auth string, fixed at construction, for a validation request.
 */
package com.application.xeropan.models.request;

public class PublicAdministrationValidationRequest {

    private final String auth;

    public PublicAdministrationValidationRequest(String auth)
    {
        this.auth = auth;
    }
}
