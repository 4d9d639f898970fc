/*
 * An Event subclass without fields; its type alone is the message.
 */
package com.application.xeropan.core.event;

public class WordCardPagerClosedEvent extends Event {
}
