package com.application.xeropan.models.enums;

/**
 * The code names no constant of this type; it is only passed through.
 */
public enum ImageHintType {
}
