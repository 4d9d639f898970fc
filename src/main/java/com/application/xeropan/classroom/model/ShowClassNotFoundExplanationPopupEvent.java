/*
 * An Event subclass with no fields; only its type is used.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class ShowClassNotFoundExplanationPopupEvent extends Event {
}
