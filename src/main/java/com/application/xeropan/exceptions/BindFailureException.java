package com.application.xeropan.exceptions;

public class BindFailureException {
}
