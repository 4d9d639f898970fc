package com.application.xeropan.chat.net;

import java.io.IOException;

import http.HttpInterceptor;
import http.HttpResponse;
import http.HttpResponseBody;

public class XmlInterceptor implements HttpInterceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpResponse response = chain.proceed(chain.request());

        // The response is rebuilt around the new string and keeps the original content type. A
        // declaration written in any other form is left inside the root element.
        HttpResponseBody responseBody = response.body();

        // Drops the XML declaration and wraps the body in a single root element
        String xml = "<root>" + responseBody.string().replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "") + "</root>";

        return response.newBuilder()
                .body(HttpResponseBody.create(responseBody.contentType(), xml))
                .build();
    }

}
