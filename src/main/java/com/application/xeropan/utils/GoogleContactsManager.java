package com.application.xeropan.utils;

import com.application.xeropan.models.dto.FetchGoogleContactsDTO;
import com.application.xeropan.models.dto.GoogleAuthCodeDTO;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the server the auth code of a Google sign-in that granted the contacts, so that the
 * server can read them.
 */
@EBean
public class GoogleContactsManager {

    @Bean
    protected WebServerService webServerService;

    /**
     * Resolves with the server's hint for the Google contacts tab once it took the auth code;
     * fails with the error.
     */
    public Promise<String, Object, Void> notifyServerAboutPermissionAdded(final String authCode) {
        final Deferred<String, Object, Void> deferred = new DeferredObject<>();
        webServerService.fetchGoogleContacts(new GoogleAuthCodeDTO(authCode), new Callback<FetchGoogleContactsDTO>() {
            @Override
            public void success(FetchGoogleContactsDTO fetchGoogleContactsDTO, Response response) {
                deferred.resolve(fetchGoogleContactsDTO.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }
}
