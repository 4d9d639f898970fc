package com.application.xeropan.exceptions;

/**
 * A view was bound in a way its kind does not allow.
 */
public class BindFailureException extends RuntimeException {

    public BindFailureException(String message) {
        super(message);
    }
}
