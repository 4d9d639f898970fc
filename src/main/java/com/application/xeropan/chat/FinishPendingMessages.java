/*
 * An Event subclass with no fields; only its type carries meaning.
 */
package com.application.xeropan.chat;

import com.application.xeropan.core.event.Event;

public class FinishPendingMessages extends Event {
}
