/*
 * Carries no data; subscribers tell it apart by its class alone.
 */
package com.application.xeropan.core;

import com.application.xeropan.core.event.Event;

public class ActionUpEvent extends Event {
}
