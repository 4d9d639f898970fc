/*
 * Declares a type with no fields or behaviour of its own.
 */
package com.application.xeropan.models;

public class ItemWithCheckBoxVM {
}
