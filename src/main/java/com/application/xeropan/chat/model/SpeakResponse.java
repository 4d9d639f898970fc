/*
 * Response type of the text-to-speech speak call; it has no fields.
 */
package com.application.xeropan.chat.model;

public class SpeakResponse {
}
