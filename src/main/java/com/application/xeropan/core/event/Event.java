/*
 * Empty base class that the event classes in this package extend.
 */
package com.application.xeropan.core.event;

public class Event {
}
