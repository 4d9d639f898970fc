/*
 * Reports a success that carries no result; there is no failure method.
 */
package com.application.xeropan.presentation;

public interface SimpleSuccessCallback {
    void success();
}
