package com.application.xeropan.net;

/**
 * The envelope of every main-API reply: {"response": payload}. WebServerService hands its callers
 * the payload from getResponse().
 */
public class RestResponse<T> {

    private T response;

    public T getResponse() {
        return response;
    }
}
