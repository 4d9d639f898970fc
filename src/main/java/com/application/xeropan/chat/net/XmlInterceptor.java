/*
 * Rewrites each response so its body, with one exact XML declaration string removed, sits inside a
 * single root element and keeps the original content type.
 */
package com.application.xeropan.chat.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XmlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // string() reads the whole body into memory and consumes it, so a new body must be built.
        // The declaration is removed only on an exact match, single quotes included.
        ResponseBody responseBody = response.body();

        // Drops the XML declaration and wraps the body in a single root element
        String xml = "<root>" + responseBody.string().replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "") + "</root>";

        return response.newBuilder()
                .body(ResponseBody.create(responseBody.contentType(), xml))
                .build();
    }

}
