/*
 * An Event subtype with no fields; its class is the whole message, and receivers match on the
 * type.
 */
package com.application.xeropan.shop.event;

import com.application.xeropan.core.event.Event;

public class ShopToProEvent extends Event {
}
