/*
 * A stateless singleton TypedOutput reached through INSTANCE, since the constructor is private: it
 * reports zero length, a JSON UTF-8 mime type and no file name, and writeTo writes nothing.
 */
package com.application.xeropan.net;

import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * The empty request body of the POST calls that send nothing.
 */
public final class EmptyOutput implements TypedOutput {

    public static final EmptyOutput INSTANCE = new EmptyOutput();

    private EmptyOutput() {
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public long length() {
        return 0;
    }

    @Override
    public void writeTo(OutputStream out) {
    }
}
