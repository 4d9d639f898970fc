/*
 * Request body type for the text-to-speech speak call; it has no fields.
 */
package com.application.xeropan.chat.model;

public class SpeakRequest {
}
